package midevia.area;

import com.google.zxing.WriterException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import midevia.PduiImageModify;
import midevia.PduiRGButtonPanel;
import midevia.PduiRGFunctions;
import midevia.PduiRGRectangleProperties;
import midevia.XYLayout;
import midevia.pdf.PduiRGGraphics;

import zenderen.Gui;

import fenrino.Barcode;
import fenrino.BarcodeFactory;

/**
 *         Objekt for a single Barcode in PduiRGReport
 * 
 */

public class PduiRGBarcode extends PduiRGArea {

	/*
	 * preference settings for special barcode drawing
	 */
	private static final double NUMBER_DISTANCE_FACTOR = 0.85;
	private final double WIDTH2HEIGHT_RELATION = 6; // the width factor above
													// which the barcode number
													// isn't shown

	/*
	 * Constants Barcode Types and standard sizes (TYPE, SC0, SC1)
	 */
	public static final String[] BARCODE_NAME = { "EAN-13", "EAN-8", "UPC-A", "2 of 5 Interleaved", "Code 39",
			"Code 128", "GS1-128", "QR-Code", "Data-Matrix" };
	/**
	 * myBarcodeDimension indexes this array: 0 is a free size, and 1 is SC0.
	 */
	public static String[] DIMENSION_STANDARD = { "Frei skalierbar", "SC0", "SC1", "SC2", "SC3", "SC4", "SC5", "SC6",
			"SC7", "SC8", "SC9" };
	/**
	 * Each entry lists ten "w x h" sizes for SC0 to SC9 and belongs to the type with the same
	 * index.
	 */
	public static final String[] SIZESTANDARD = {
			"30.58 x 21.53, 33.93 x 23.90, 37.29 x 26.26, 41.02 x 28.88,"
					+ "45.12 x 31.78, 50.71 x 35.17, 56.68 x 39.91, " + "62.27 x 43.85,67.87 x 47.79, 73.46 x 51.73", // EAN-13
			"21.92 x 17.74, 24.32 x 19.69, 26.73 x 21.64, 29.40 x 23.80," + "32.34 x 26.19, 36.35 x 29.43, 40.63 x 32.89, "
					+ "44.64 x 36.14,48.65 x 39.38, 52.66 x 42.63", // EAN-8
			"30.58 x 21.53, 33.93 x 23.90, 37.29 x 26.26, 41.02 x 28.88,"
					+ "45.12 x 31.78, 50.71 x 35.17, 56.68 x 39.91, " + "62.27 x 43.85,67.87 x 47.79, 73.46 x 51.73" }; // UPC-A

	/**
	 * The index of this array is stored as myQR_ECLevel; the default 0 is the highest level.
	 */
	public static final String[] QRCODE_ECLEVEL = { "Sehr Hoch 30%", "Hoch 25%", "Mittel 15%", "Niedrig 7%" };
	public static final String[] QRCODE_FILETYPE = { "PNG", "JPG" };
	public static final String[] QRCODE_RESOLUTION = { "Auflösung" };
	public static final int QRCODE_MAX_RESOLUTION = 16384;

	private String myCode; // Number to show
	private boolean myCompleteIfNeeded; // if true add 0 (in code 128) or
										// e.g.(EAN)
	private int myCodeType; // Type of the Barcode
	private Rotation myRotation = Rotation.ROTATION_0;
	private int myBarcodeDimension; // 0=user defined (default), > 0 = Standard
									// Barcode sizes
	private boolean myIsNumberVisible; // if true the barcode number is shown
	// no need to store
	private double myX;
	private double myY; // calculated position of barcode within its border box
	private double myWidth;
	private double myHeight;
	private Barcode myBarcode;
	private float myFontSize; // Fontsize of the numbers-text

	// needed global values for qrcode
	private String myQR_FilePath;
	private int myQR_ECLevel;
	private int myQR_Resolution;
	private int myQR_CustomRes;
	private int myQR_FileType;

	// --- methods ----------------------------------------------------------------------------------------------------------

	public PduiRGBarcode(int id, double x, double y, PduiRGArea parent) {
		super(id, x, y, parent);
		this.myQR_FilePath = Gui.getOptions().barcodeQR_Filepath;
		this.myQR_ECLevel = 0;
		this.myQR_Resolution = 1;
		this.myQR_CustomRes = 256;
		this.myQR_FileType = 0;

		// preference settings
		super.setBorderWidth(1); // default 1 PduiRGArea, Border
		super.setIsFilled(false); // default 2 PduiRGArea, fill
		super.setBorderColor(Color.black);
		super.setFillColor(Color.white);

		this.myCodeType = 0;
		this.myCode = "0000000000000";
		this.myCompleteIfNeeded = true;
		this.myRotation = Rotation.ROTATION_0;
		this.myBarcodeDimension = 0;
		this.myIsNumberVisible = true;
	}

	/**
	 * This constructor has no parent and id 0; the code is copied from the argument.
	 */
	public PduiRGBarcode(double x, double y, double w, double h, String code) {
		// used by xml import
		this(0, x, y, null);
		super.setWidth(w);
		super.setHeight(h);
		this.myCode = new String(code);
	}

	// --- Import/Export ----------------------------
	// graphic data is NOT stored
	// ----------------------------------------------

	public void write(PrintWriter f) {

		String dimensionValue = "";
		if (this.myBarcodeDimension > 0) {
			// The format must match readMyValue: "STND3" for standard size 3, otherwise the
			// current width and height joined by "x".
			dimensionValue = "STND" + Integer.toString(this.myBarcodeDimension);
		} else {
			dimensionValue = Double.toString(this.myWidth) + "x" + Double.toString(this.myHeight);
		}
		try {
			f.println("<areabarcode>"); // lokales Objekttag PduiRGBarcode

			super.writeData(f);

			writeValue(f, "barcodenumber", this.myCode);
			writeValue(f, "docomplete", this.myCompleteIfNeeded);
			writeValue(f, "rotation", this.myRotation);

			writeValue(f, "barcodetype", this.myCodeType);

			writeValue(f, "barcodedimension", dimensionValue);
			writeValue(f, "isnumbervisible", this.myIsNumberVisible);
			writeValue(f, "fontsize", this.myFontSize);

			writeValue(f, "qreclevel", this.myQR_ECLevel);
			writeValue(f, "qrresolution", this.myQR_Resolution);
			writeValue(f, "qrcustomres", this.myQR_CustomRes);

			super.writeChildren(f);

			f.println("<end>"); // end Objekttag PduiRGBarcode
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void readMyValue(String address, String value) {

		if (address.equals("<barcodenumber>")) {
			this.myCode = new String(value);

		} else if (address.equals("<docomplete>")) {
			this.myCompleteIfNeeded = Boolean.parseBoolean(value);

		} else if (address.equals("<rotation>")) {
			try {
				// Rotation is stored as its ordinal; if it does not parse as a number, it is read
				// as an enum name.
				this.myRotation = Rotation.values()[Integer.parseInt(value)];
			} catch (NumberFormatException ex) {
				// keep the old behaviour for loading old files with strings
				this.myRotation = Rotation.valueOf(value);
			}

		} else if (address.equals("<barcodetype>")) {
			this.myCodeType = Integer.parseInt(value);

		} else if (address.equals("<barcodedimension>")) {
			// "STND<n>" stores a standard size index. Width and height are then rebuilt from the
			// size table, and getDimension's value is divided by 10 before cmToPoint.
			if (value.substring(0, 4).equals("STND")) {
				// getDimension takes the barcode object, so it is built first.
				this.createBarcode(); // if not already created
				this.myBarcodeDimension = Integer.parseInt(value.substring(4));
				this.myWidth = PduiRGFunctions
						.cmToPoint(PduiRGBarcodeProperties.getDimension(this.myBarcode, this.myBarcodeDimension, 1) / 10.0);
				this.myHeight = PduiRGFunctions
						.cmToPoint(PduiRGBarcodeProperties.getDimension(this.myBarcode, this.myBarcodeDimension, 2) / 10.0);
			} else {
				// A free size is stored as "<width>x<height>" in points, for example "85.0x40.0".
				StringTokenizer st = new StringTokenizer(value, "x");
				this.myWidth = Double.parseDouble(st.nextToken());
				this.myHeight = Double.parseDouble(st.nextToken());
			}

		} else if (address.equals("<isnumbervisible>")) {
			this.myIsNumberVisible = Boolean.parseBoolean(value);

		} else if (address.equals("<fontsize>")) {
			this.myFontSize = Float.parseFloat(value);

		} else if (address.equals("<qreclevel>")) {
			this.myQR_ECLevel = Integer.parseInt(value);

		} else if (address.equals("<qrresolution>")) {
			this.myQR_Resolution = Integer.parseInt(value);

		} else if (address.equals("<qrcustomres>")) {
			this.myQR_CustomRes = Integer.parseInt(value);
		}

	}

	// --- Daten ------------------------------------

	@Override
	public void clearData() { // used when getting new data
		super.clearData();
		// An empty code makes neededHeight return 0 and suppresses the invalid-value message.
		this.myCode = "";
		this.myBarcode = null;
	}

	@Override
	public void setData(String address, String content) { // Sets data to myCode
		// Only data for this area's own address replaces the code. The barcode is dropped so the
		// next draw rebuilds it from the new content.
		if (super.isMyAddress(address)) {
			this.myCode = content;
			this.myBarcode = null; // reset barcode
		}
		super.setData(address, content);
	}

	public double neededHeight(PduiRGGraphics g) {
		// no code, no height
		if (myCode.isEmpty()) {
			return 0.0;
		} else {
			// the height of the area, which draw fits to a barcode of fixed size
			return super.getBorderRect().getHeight();
		}
	}

	// --- Methoden ---------------------------------

	private void createBarcode() {

		// The barcode is built only when it is null. setData, clearData and editProperties null it
		// to force a rebuild. If building throws, the trace is printed and the field may stay
		// null, and then draw returns early.
		if (this.myBarcode == null) { // reset
			try {
				if (this.myCodeType == Barcode.CODETYPE_QRCODE) {
					this.myBarcode = BarcodeFactory.getInstanceQRCode(this.myCode, this.myQR_ECLevel, this.myQR_CustomRes);
				} else if (this.myCodeType == Barcode.CODETYPE_DMATRIX) {
					this.myBarcode = BarcodeFactory.getInstanceDataMatrix(this.myCode, this.myQR_CustomRes);
				} else { // barcode
					this.myBarcode = BarcodeFactory.getInstance(this.myCode, this.myCodeType, this.myCompleteIfNeeded);
					this.myBarcode.setNumberDistanceFactor(NUMBER_DISTANCE_FACTOR);
				}

				// decide if resize is desired, valid and buffered image is
				// available
				// if all true -> resize image
				if ((this.myCodeType == Barcode.CODETYPE_QRCODE | this.myCodeType == Barcode.CODETYPE_DMATRIX) && this.myBarcode.isValid()
						&& Gui.getOptions().resizePdfImage == true) {
					PduiImageModify pim = new PduiImageModify("", 1); // dummy arguments

					// set width and height from barcode before resize
					pim.setInImg(this.myBarcode.getBcQR_BufferedImage());
					pim.setImgHeight((int) this.myHeight);
					pim.setImgWidth((int) this.myWidth);

					// now do the resize with the given scale factor
					pim.setOutImg(pim.resizeImage(Gui.getOptions().pdfBarcodeScale));

					// set the barcode old buffered image with the new one
					this.myBarcode.myBufferedImage = (BufferedImage) pim.getOutImg();
				} // end of resizing
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} // end of making a barcode
	}

	public void draw(PduiRGGraphics g, boolean isPrinting, boolean isVisible) {
		// Only draw bounds
		if (this.isShowBoundsOnly() && isPrinting) {
			super.draw(g, true);
			return;
		}

		// recreate barcode if needed / possible
		this.createBarcode();

		// no barcode? no drawing! fires NPE's if not escaped
		if (this.myBarcode == null) {
			// When building failed, neither the barcode nor the border is drawn.
			return;
		}

		/*
		 * set his font (for getting barcode number width)
		 */
		Font font = g.getFontMapper().getFontByName("Arial", Font.PLAIN);
		// The font is used only for measuring the number, and its size is replaced by
		// setStaticFontSize before drawing.
		if (font == null) {
			font = new Font("Arial", Font.PLAIN, 1);
			System.err.println("Could not get a usable Font from PduiRGFontMapper. Using 'Arial' instead.");
		}

		myBarcode.setFont(font);

		// Rotation of image: convert from 90° steps to radians
		double rotation = myRotation.ordinal() * Math.PI / 2;

		double rotationPointX, rotationPointY; // variable to store rotation
												// point
		if (this.myBarcodeDimension != 0) {
			/*
			 * Case 1: Draw the barcode with given width and height AND resize
			 * the container.
			 */
			// fit the PduiRGBarcode width and height to the borderBox - perhaps
			// the insets must be subtracted
			Barcode.Insets2D insets = this.myBarcode.getInsetsFromBarcode(this.myWidth, this.myHeight);

			// set the container width and height, maybe with some adjustments
			if ((this.myRotation == Rotation.ROTATION_0) || (this.myRotation == Rotation.ROTATION_180)) {
				// insets exist on both sides in each case
				super.setWidth(this.myWidth + insets.left + insets.right);
				super.setHeight(this.myHeight + insets.top + insets.bottom);
			} else {
				// insets are now inverted
				super.setWidth(this.myHeight + insets.top + insets.bottom);
				super.setHeight(this.myWidth + insets.left + insets.right);
			}

			// set myX and myY
			this.myX = super.getBorderRect().getX() + insets.left;
			if ((this.myRotation == Rotation.ROTATION_180) || (this.myRotation == Rotation.ROTATION_270)) {
				this.myY = super.getBorderRect().getY() + insets.top
						+ Math.abs(super.getBorderRect().getWidth() - super.getBorderRect().getHeight());
			} else {

				this.myY = super.getBorderRect().getY() + insets.top;
			}

			// get the bigger value from width and height
			double max = Math.max(getBorderRect().getWidth(), getBorderRect().getHeight());
			// The pivot is the centre of a square whose side is the larger border dimension, not
			// the centre of the box; the Y offset for 180 and 270 degrees above depends on this.
			rotationPointX = super.getBorderRect().getX() + (max / 2);
			rotationPointY = super.getBorderRect().getY() + (max / 2);
		} else { // user-defined size
			/*
			 * Case 2: Draw the barcode with given container size AND resize the
			 * barcode image to fill up the area.
			 */
			// fit the image to the borderBox - perhaps the insets must be
			// subtracted
			Barcode.Insets2D insets = this.myBarcode.getInsetsFromArea(super.getBorderRect().getWidth(),
					super.getBorderRect().getHeight());

			// set the PduiRGBarcode width and height for drawing, but no
			// setWidth or setHeight!
			this.myWidth = (super.getBorderRect().getWidth() - insets.left - insets.right);
			this.myHeight = (super.getBorderRect().getHeight() - insets.top - insets.bottom);

			// The image is drawn unrotated and then turned, so at 90 and 270 degrees its own width
			// and height are the box's height and width.
			if ((this.myRotation == Rotation.ROTATION_90) || (this.myRotation == Rotation.ROTATION_270)) { // change
				double tmp = this.myHeight;
				this.myHeight = this.myWidth;
				this.myWidth = tmp;
			}

			// set the image position (defines top left corner)
			this.myX = super.getBorderRect().getX() + ((super.getBorderRect().getWidth() - this.myWidth) / 2);
			this.myY = super.getBorderRect().getY() + ((super.getBorderRect().getHeight() - this.myHeight) / 2);
			rotationPointX = super.getBorderRect().getX() + (super.getBorderRect().getWidth() / 2);
			rotationPointY = super.getBorderRect().getY() + (super.getBorderRect().getHeight() / 2);
		}

		if (this.myBarcode.isValid()) {

			// This overrides the font size that the barcode would calculate itself.
			this.myBarcode.setStaticFontSize(this.myFontSize); // overwrite
																// calculated
																// fontsize by
																// barcode

			// rotate the picture
			if (this.myRotation != Rotation.ROTATION_0) {
				// The negative angle must be undone by the positive rotate below, with the same
				// pivot, or everything drawn later on g stays rotated.
				g.rotate(-rotation, rotationPointX, rotationPointY); // rotate
																						// routine
			}

			// set the color to black
			g.setColor(Color.black);

			// barcode is certainly a little bit longer than we need
			// so we have to hide the number manually

			boolean isNumberVisible = this.myIsNumberVisible;
			// A wide, flat code hides its number even when it is set visible. Example: 120 x 15
			// gives a ratio of 8, which is above 6, so the number is hidden.
			if (isNumberVisible && ((this.myWidth / this.myHeight) > WIDTH2HEIGHT_RELATION)) {

				isNumberVisible = false;
			}
			this.myBarcode.setBarcodeNumberVisible(isNumberVisible); // set
																				// state
			if ((this.myBarcode.getBarcodeType() == Barcode.CODETYPE_QRCODE) || this.myBarcode.getBarcodeType() == Barcode.CODETYPE_DMATRIX) {
				// handle QR-Code and Data Matrix
				this.myBarcode.drawQRCode(g, this.myBarcode.getBcQR_BufferedImage(), this.myX, this.myY, (int) this.myWidth,
						(int) this.myHeight, this.myRotation);

			} else {
				// and finaly draw the rotated picture
				this.myBarcode.draw(g, this.myX, this.myY, this.myWidth, this.myHeight);
			}

			// rotate back
			if (this.myRotation != Rotation.ROTATION_0) {
				g.rotate(rotation, rotationPointX, rotationPointY);
			}
		} else { // write an "invalid value!" message to the barcode position
			// An empty code draws no message, only the border.
			if (!this.myCode.equalsIgnoreCase("")) {
				String wrongbarcode = "Invalid value!";
				g.setFont(font.deriveFont(Font.PLAIN, 8));
				// The message is drawn only when the box is more than 10 wider than the text and
				// more than 2 taller than the font; otherwise nothing is written.
				if (super.getBorderRect().getWidth() > (g.getStringBounds(wrongbarcode).getWidth() + 10)
						&& super.getBorderRect().getHeight() > (g.getFontHeight() + 2)) {
					g.setColor(Color.red);
					g.drawString(wrongbarcode, (float) super.getBorderRect().getX() + 5,
							(float) super.getBorderRect().getY() + 10);
				}
			}
		}

		super.draw(g, isPrinting, isVisible);

	} // end method

	public void setRotationAngle(int angle) {
		switch (angle) {
		/*
		 * RotationAngle is given in degrees (0 ... 270) myRotation must become
		 * a value between 0 and 3.
		 */
		case 90:
			myRotation = Rotation.ROTATION_90;
			break;
		case 180:
			myRotation = Rotation.ROTATION_180;
			break;
		case 270:
			myRotation = Rotation.ROTATION_270;
			break;
		default:
			myRotation = Rotation.ROTATION_0;
		}
	}// end of method setRotationAngle

	public void editProperties(Graphics2D g, boolean enableSizeFields)
			throws IllegalArgumentException, WriterException, IOException {

		// create dialog for general properties
		JDialog d = new JDialog((Frame) null, "Barcode Eigenschaften");

		Container contentPane = d.getContentPane();
		contentPane.setLayout(new XYLayout(430, 345));
		PduiRGAreaProperties ap = new PduiRGAreaProperties(getShape(), getAddress(), getXDistance(), getYDistance(),
				myIsTranslateable);


		ap.showID(super.getID()); //enableID Debug
		ap.setEnabledSizeFields(enableSizeFields);

		PduiRGRectangleProperties rp = createRectangleProperties();


		PduiRGBarcodeProperties ip = new PduiRGBarcodeProperties(this.myCode, this.myCompleteIfNeeded, this.myCodeType,
				this.myIsNumberVisible, this.myBarcodeDimension, this.myWidth, this.myHeight, this.myRotation,
				this.myFontSize, this.myQR_ECLevel, this.myQR_Resolution, this.myQR_FileType, this.myQR_FilePath,
				this.myQR_CustomRes);

		PduiRGButtonPanel bp = new PduiRGButtonPanel(null, d);

		JTabbedPane tabp = new JTabbedPane();
		tabp.addTab("Container", ap.getPanel());
		tabp.setSelectedIndex(0);
		rp.deactivateLineWidthFields();
		tabp.addTab("Rahmen", rp.getPanel());
		tabp.addTab("Barcode", ip.getPanel());


		// set tabp position to top left
		tabp.setBounds(10, 10, 404, 265);

		contentPane.add(tabp);
		contentPane.add("20,275", bp.getPanel());


		d.setBounds(0, 0, 430, 345);
		d.setResizable(false);
		d.setLocationRelativeTo(getBuilder().getFrame());
		d.setModal(true);
		// The dialog is modal, so the lines below run after it closes, and the values are taken
		// over only when OK was pressed.
		d.setVisible(true);

		if (bp.isButtonOK()) {
			super.setShape(ap.getShape());

			super.setAddress(ap.getAddress());
			setValuesFromRectangleProperties(rp);

			super.setXDistance(ap.getXDistance());
			super.setYDistance(ap.getYDistance());
			myIsTranslateable = ap.getIsTranslateable();

			this.myCode = ip.getBarcodeNumber();
			this.myCompleteIfNeeded = ip.getAcceptShorterNumbers();
			this.myCodeType = ip.getBarcodeType();
			this.myRotation = ip.getRotation();
			
			this.myWidth = ip.getWidth();
			this.myHeight = ip.getHeight();
			
			// general stuff
			this.myFontSize = ip.getFontSize();
			this.myIsNumberVisible = ip.getNumberVisibility();
			this.myBarcodeDimension = ip.getBarcodeDimension();
			this.myQR_ECLevel = ip.getQRCodeECLevel();
			this.myQR_Resolution = ip.getQRCodeResolution();
			this.myQR_CustomRes = ip.getQRCodeCustomRes();
			this.myQR_FileType = ip.getQRCodeFileType();

			// reset to dynamic dimension for every type without standard sizes
			if (this.myCodeType >= SIZESTANDARD.length) {
				this.myBarcodeDimension = 0;
			}

			// write custom resolution to lastDefinedCustomRes if valid
			if (this.myCodeType == Barcode.CODETYPE_DMATRIX) {
				this.myQR_CustomRes = ip.getQRCodeCustomRes();
				// The last custom resolution is remembered only when it lies between 32 and 4096.
				if (ip.getQRCodeCustomRes() >= 32 && ip.getQRCodeCustomRes() <= 4096) {
					ip.setLastDefinedCustomRes(this.myQR_CustomRes);
				}
			}

			// set the qrcode global values
			if (this.myCodeType == Barcode.CODETYPE_QRCODE) {
				this.myQR_ECLevel = ip.getQRCodeECLevel();
				ip.setLastSelectedECLevel(this.myQR_ECLevel);
				// These Barcode fields are static, so they are shared by all barcodes and hold the
				// values of the QR code edited last.
				Barcode.myQR_FileType = ip.getQRCodeFileType();
				ip.setLastSelectedFileType(this.myQR_FileType);
				this.myQR_Resolution = ip.getQRCodeResolution();
				ip.setLastSelectedResolution(this.myQR_Resolution);

				// write custom resolution to lastDefinedCustomRes if valid
				if (this.myQR_Resolution == 3) {
					this.myQR_CustomRes = ip.getQRCodeCustomRes();
					if (ip.getQRCodeCustomRes() >= 32 && ip.getQRCodeCustomRes() <= 4096) {
						ip.setLastDefinedCustomRes(this.myQR_CustomRes);
					}
				}

				Barcode.myQR_FilePath = ip.getQRCodeSaveToPath();
				Barcode.myQR_FileName = ip.getQRCodeSaveFileAs();
				Barcode.myQR_CreateImage = ip.getQRCodeCreateImageOption();
			}

			this.myBarcode = null; // reset barcode
		} // end of saving the dialog entries

	}

}
