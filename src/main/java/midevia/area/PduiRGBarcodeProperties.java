package midevia.area;

import com.google.zxing.WriterException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import midevia.PduiRGFunctions;
import midevia.XYLayout;

import fenrino.Barcode;
import fenrino.BarcodeFactory;


/**
 * Builds and holds the barcode property panel. Field values are taken once in the constructor, and
 * the getters read the Swing components rather than the stored fields.
 */
public class PduiRGBarcodeProperties
{
	private String         	myBarcode;					// Barcode-Nr. as string
	private boolean        	myAcceptShorterNumbers;		// Barcode-Nr. is ggf. ergänzen (true or false)
	private int            	myBarcodeType;				// Barcode-Type
	private PduiRGArea.Rotation	myRotation;				// Angle of the Barcode-Text
	private int            	myBarcodeDimension;			// 0 := free definition; 1 := Standard 1; 2 := Standard 2...
	private boolean        	myIsNumberVisible;			// Barcode-Number visible under the barcode
	private double         	myWidth;					// Width: if barcodedimension == 0 (free definition) : myWidth := width //otherwise: width := standard Width
	private double         	myHeight;					// Height: if barcodedimension == 0 (free definition) : myHeight := height //otherwise: height := standard Height
	private int            	myQR_ECLevel;				// QRCode only: defines the error correction level
	private int				myQR_FileType;				// QRCode only: defines the image filetype
	private int            	myQR_Resolution;			// QRCode only: defines the resolution of the image
	private int				myQR_CustomRes;				// QRCode only: defines own min width of the image
	private String         	myQR_FilePath;				// QRCode only: defines the path, where the barcodes are saved
	private String         	myQR_FileName;				// QRCode only: defines the file name for the image
	private JPanel	       	myPanel;
	private JTextField     	myBarcodeField;
	private JCheckBox      	myAcceptShorterNumbersField;
	private JComboBox<String>	myBarcodeTypeField;
	private JComboBox<String>	myRotationField;
	private JCheckBox      	myIsNumberVisibleField;		// if true: barcode-number is shown
	private JCheckBox      	myDoCreateImageFile;		// QRCode only: if true, barcode is saved as image
	// custom size: definition of own Barcode-width and -height
	private JTextField     	myFontSizeField = new JTextField(new PositiveFloatDocument(), "", 5);
	private JComboBox<String>	myStandardDimensionField = new JComboBox<String>(
		PduiRGBarcode.DIMENSION_STANDARD);
	private JTextField     	myWidthField = new JTextField(5);
	private JTextField    	myHeightField = new JTextField(5);
	private JLabel         	labelBcSize, labelBcNum, labelBcTyp, labelBcFontSize, labelBcRotation,
							labelBcWidth, labelBcHeight, labelBcMM, labelBcECLevel, labelBcFileType, labelBcResolution,
							labelBcNewResolution, labelBcFileExtension;
	private JComboBox<String>	myBarcodeECLevel, myBarcodeFileType, myBarcodeResolution;
	private JTextField		myBarcodeCustomRes;
	private JTextField		myQRSaveToField;
	private JTextField		myQRSaveAsField;


	public  PduiRGBarcodeProperties(String barcode, boolean acceptShorterNumbers, int barcodetype,
		boolean isnumbervisible, int barcodedimension, double width, double height,
		PduiRGArea.Rotation rotation, float fontSize, int qrECLevel, int qrResolution, int qrFileType,
		String qrFilePath, int qrCustomRes)
		throws IllegalArgumentException, WriterException, IOException
	{
		super();
		myBarcode = new String(barcode);
		myAcceptShorterNumbers = acceptShorterNumbers;
		myBarcodeType = barcodetype;
		myBarcodeDimension = barcodedimension;
		myIsNumberVisible = isnumbervisible;
		myRotation = rotation;
		myWidth = width;
		myHeight = height;
		myQR_ECLevel = qrECLevel;
		myQR_Resolution = qrResolution;
		myQR_CustomRes = qrCustomRes;
		myQR_FileType = qrFileType;
		myQR_FilePath = qrFilePath;
		myQR_FileName = myBarcode;

		myPanel = new JPanel();
		myPanel.setLayout(new XYLayout(404, 245));

		myBarcodeField = new JTextField(myBarcode, 18);
		myAcceptShorterNumbersField = new JCheckBox("ggf. erg\u00e4nzen", myAcceptShorterNumbers);
		myBarcodeTypeField = new JComboBox<String>(PduiRGBarcode.BARCODE_NAME);
		myRotationField = new JComboBox<String>(PduiRGBarcode.ROTATION_NAME);

		// setSelectedIndex throws IllegalArgumentException for an index outside the list, which is
		// one reason the constructor declares it.
		myBarcodeTypeField.setSelectedIndex(myBarcodeType);
		// The rotation combo is indexed by enum ordinal, so ROTATION_NAME must follow Rotation's
		// declaration order; getRotation relies on the same mapping.
		myRotationField.setSelectedIndex(myRotation.ordinal());
		myFontSizeField.setText("" + fontSize);
		myStandardDimensionField.setSelectedIndex(myBarcodeDimension);
		myIsNumberVisibleField = new JCheckBox("Barcode-Nr. anzeigen", myIsNumberVisible);

		// QRCode: dependent barcode settings
		myDoCreateImageFile = new JCheckBox("Bilddatei abspeichern", Barcode.myQR_CreateImage);
		// QRCODE: bottom combo - boxes for choose the error correction level
		myBarcodeECLevel = new JComboBox<String>(PduiRGBarcode.QRCODE_ECLEVEL);
		myBarcodeFileType = new JComboBox<String>(PduiRGBarcode.QRCODE_FILETYPE);
		myBarcodeResolution = new JComboBox<String>(PduiRGBarcode.QRCODE_RESOLUTION);
		myBarcodeCustomRes = new JTextField(5);
		myQRSaveToField = new JTextField(13);
		myQRSaveAsField = new JTextField(9);
		myQR_FileName = barcode;

		//QRCODE: get preselected values to dropdown-menues
		myBarcodeECLevel.setSelectedIndex(myQR_ECLevel); 												// Qualität auf Index der QRCODE_ECLEVEL zuweisen
		// QRCODE: get preselected values to dropdown-menues
		myBarcodeResolution.setSelectedIndex(0); 														// Aufloesung auf Index 0 der QRCODE_RESOLUTION setzen
		// QRCODE: Set filetype (combo-box)
		myBarcodeFileType.setSelectedIndex(myQR_FileType); 												// FileType auf Index der QRCODE_FILETYPE zuweisen

		myBarcodeCustomRes.setText(Integer.toString(myQR_CustomRes));
		myQRSaveToField.setText(myQR_FilePath);
		// Dots are stripped from the proposed image file name; the extension is shown separately
		// in labelBcFileExtension.
		myQRSaveAsField.setText(myQR_FileName.replace(".", ""));

		myBarcodeECLevel.setPreferredSize(myBarcodeTypeField.getPreferredSize());
		myBarcodeResolution.setPreferredSize(myBarcodeTypeField.getPreferredSize());
		myBarcodeFileType.setPreferredSize(myBarcodeTypeField.getPreferredSize());

		// QRCODE: set preselected values to textfield
		if (myQR_CustomRes < 32 || myQR_CustomRes > PduiRGBarcode.QRCODE_MAX_RESOLUTION) {
			myBarcodeCustomRes.setText("256"); 															// eigene Breite auf 256 setzen
		}
		else {
			myBarcodeCustomRes.setText(Integer.toString(myQR_CustomRes)); 								// eigene Breite auf Eintrag setzen
		}
		labelBcSize = new JLabel("Gr\u00f6\u00dfe:");
		labelBcNum = new JLabel("Barcode-Nr.:");
		labelBcTyp = new JLabel("Barcode-Typ:");
		labelBcFontSize = new JLabel("Schriftgr\u00f6\u00dfe:");
		labelBcRotation = new JLabel("Drehwinkel:");
		labelBcWidth = new JLabel("Breite:");
		labelBcHeight = new JLabel("H\u00f6he:");
		labelBcMM = new JLabel("mm");
		labelBcECLevel = new JLabel("Korrekturlevel:");
		labelBcResolution = new JLabel("Aufl\u00f6sung:"); 												// Aufloesung Label setzen
		labelBcFileType = new JLabel("Dateityp:"); 														// Filetyp Label setzen
		labelBcNewResolution = new JLabel("pixel\u00b2"); 													// Enter-Resolution Label setzen
		// Built from the current file type and kept in step by barcodeFileTypeListener.
		labelBcFileExtension = new JLabel("." + myBarcodeFileType.getSelectedItem().toString().toLowerCase());

		myPanel.add("20,16", labelBcNum);
		myPanel.add("115,16", myBarcodeField);
		myPanel.add("115,42", myAcceptShorterNumbersField);
		myPanel.add("20,60", labelBcTyp);
		myPanel.add("115,60", myBarcodeTypeField);
		myPanel.add("20,90", labelBcECLevel); 				// QRCodes: add Errorcorrection
		myPanel.add("115,90", myBarcodeECLevel); 			// QRCodes: add Errorcorrection
		myPanel.add("20,120", labelBcResolution); 			// QRCodes: add Resolution
		myPanel.add("115,120", myBarcodeCustomRes); 		// QRCodes: add the own resolution
		myPanel.add("300,128", labelBcNewResolution); 		// QRCodes: add pixel²
		myPanel.add("20,150", labelBcFileType); 			// QRCodes: add Filetype
		myPanel.add("115,150", myBarcodeFileType); 			// QRCodes: add Filetype
		// Font size and rotation share the coordinates of the QR correction-level and resolution
		// rows. barcodeSettingsView shows only one set per type and moves rows where needed.
		myPanel.add("20,90", labelBcFontSize);
		myPanel.add("115,90", myFontSizeField);
		myPanel.add("20,120", labelBcRotation);
		myPanel.add("115,120", myRotationField);
		myPanel.add("280,100", labelBcSize);
		myPanel.add("250,122", myStandardDimensionField);
		myPanel.add("250,150", labelBcWidth);
		myPanel.add("290,147", myWidthField);
		myPanel.add("370,150", labelBcMM);
		myPanel.add("250,175", labelBcHeight);
		myPanel.add("290,172", myHeightField);
		// A component has one position in its container, so this second add moves the "mm" label
		// to the height row.
		myPanel.add("370,175", labelBcMM);
		myPanel.add("20,180", myIsNumberVisibleField);
		myPanel.add("20,190", myDoCreateImageFile); 		// QRCODE: create Image-File
		myPanel.add("20,210", myQRSaveToField); 			// QRCODE: textfield for setting path, if image-file is saved
		myPanel.add("190,210", myQRSaveAsField); 				// QRCODE: textfield for setting the name of the image-file
		myPanel.add("310,217", labelBcFileExtension);

		// add listener
		myBarcodeTypeField.addActionListener(barcodeTypeListener);
		myStandardDimensionField.addActionListener(barcodeTypeListener);
		myBarcodeResolution.addActionListener(barcodeSizeListener);
		myDoCreateImageFile.addActionListener(barcodeSaveFileListener);
		myBarcodeFileType.addActionListener(barcodeFileTypeListener);

		// first set of QR-Code-Parameters
		labelBcECLevel.setVisible(false); 				// QRCODE: dependent settings of barcodes
		labelBcResolution.setVisible(false); 			// QRCODE: dependent settings of barcodes
		labelBcNewResolution.setVisible(false); 		// QRCODE: dependent settings of barcodes
		labelBcFileType.setVisible(false); 				// QRCODE: dependent settings of barcodes
		myBarcodeECLevel.setVisible(false); 			// QRCODE: combo-box: ECLevel
		myBarcodeFileType.setVisible(false); 			// QRCODE: combo-box: FileType
		myBarcodeResolution.setVisible(false); 			// QRCODE: combo-box: Resolution
		myBarcodeCustomRes.setVisible(false); 			// QRCODE: textfield: custom Resolution
		labelBcFileExtension.setVisible(false); 		// QRCODE: label: file extension of the image-file
		// setSelected on the checkbox fires no ActionEvent, so the save area is synced by an
		// explicit call here and after each reset.
		turnOnOffFileSaving(); 							// show or hide the save-area

		barcodeTypeChanged();

	}

	ActionListener barcodeTypeListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				barcodeTypeChanged();
			}
			catch (IllegalArgumentException | WriterException | IOException e1)
			{
				e1.printStackTrace();
			}
		}
	};

	ActionListener barcodeSizeListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			setOwnBarcodeResolution();
		}

	};

	ActionListener barcodeFileTypeListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			labelBcFileExtension.setText("." + myBarcodeFileType.getSelectedItem().toString().toLowerCase());
		}
	};

	ActionListener barcodeSaveFileListener	= new ActionListener()
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			turnOnOffFileSaving();
		}

	};

	// Get the width or height of the barcode
	public static double getDimension(Barcode barcode, int barcodedimension, int xory)
	{
		// barcodedimension ist 1-basiert: vorhergehende Eintraege im String ueberspringen
		StringTokenizer st = new StringTokenizer(PduiRGBarcode.SIZESTANDARD[barcode.getBarcodeType()],
			",");
		for (int i=1; i < barcodedimension; i++)
			st.nextToken();
		String tempstring = st.nextToken();
		st = new StringTokenizer(tempstring, "x");
		double x = Double.parseDouble((st.nextToken()).trim());
		double y = Double.parseDouble((st.nextToken()).trim());
		Barcode.Insets2D insets = barcode.getInsetsFromArea(x, y);
		// xory 2 selects the height and any other value the width, each reduced by the insets the
		// barcode reports for that area.
		if (xory==2)
			return y-insets.top-insets.bottom;
		else
			return x-insets.left-insets.right;
	}

	/**
	 * Reads the type from the combo and then applies visibility before the size fields, because
	 * the size logic depends on the dimension index that the type may force.
	 */
	private void barcodeTypeChanged() throws IllegalArgumentException, WriterException, IOException
	{
		myBarcodeType = myBarcodeTypeField.getSelectedIndex();
		barcodeSettingsView(myBarcodeType);

		// 2 of 5 and Code 39 always use the free definition, so the standard size is forced to
		// index 0 and locked. Changing the selection can fire barcodeTypeListener and re-enter
		// this method.
		if ((myBarcodeType==Barcode.CODETYPE_2OF5) || (myBarcodeType==Barcode.CODETYPE_CODE39))
		{
			myStandardDimensionField.setSelectedIndex(0);
			myStandardDimensionField.setEnabled(false);
		}
		else
		{
			myStandardDimensionField.setEnabled(true);
		}
		myBarcodeDimension = myStandardDimensionField.getSelectedIndex();

		// Standard sizes apply only where SIZESTANDARD has an entry for this type. Otherwise the
		// fields stay editable and show the stored size.
		if ((myBarcodeDimension > 0)
			&& (myBarcodeType < PduiRGBarcode.SIZESTANDARD.length))
		{
			myWidthField.setEnabled(false);
			myHeightField.setEnabled(false);
			Barcode bc = BarcodeFactory.getInstance(myBarcode, myBarcodeType);
			myWidthField.setText(
				String.valueOf(getDimension(bc, myBarcodeDimension, 1)));
			myHeightField.setText(
				String.valueOf(getDimension(bc, myBarcodeDimension, 2)));
		}
		else
		{
			myWidthField.setEnabled(true);
			myHeightField.setEnabled(true);
			// Größe in point → Umrechnung in mm
			myWidthField.setText(Double.toString(PduiRGFunctions.roundToDecimals(PduiRGFunctions.pointToCm(myWidth*10),2)));
			myHeightField
				.setText(Double.toString(PduiRGFunctions.roundToDecimals(PduiRGFunctions.pointToCm(myHeight*10),2)));
		}

	}


	private void barcodeSettingsView(int myBarcodeType)
	{
		switch(myBarcodeType)
		{
		// check if the selected barcode is a qr-code
			case Barcode.CODETYPE_QRCODE: //ggf. in PduiRGBarcode vereinheitlichen
				myAcceptShorterNumbersField.setVisible(false);
				labelBcFontSize.setVisible(false);
				myFontSizeField.setVisible(false);
				labelBcSize.setVisible(false);
				myStandardDimensionField.setVisible(false);
				labelBcWidth.setVisible(false);
				myWidthField.setVisible(false);
				labelBcHeight.setVisible(false);
				myHeightField.setVisible(false);
				labelBcMM.setVisible(false);
				myIsNumberVisibleField.setVisible(false);
				// Resets the checkbox from the shared Barcode.myQR_CreateImage value each time the
				// type is chosen.
				myDoCreateImageFile.setSelected(Barcode.myQR_CreateImage);

				// QRCODE: set QR-Code specific elements visible and not-visible
				turnOnOffFileSaving();
				labelBcECLevel.setVisible(true);
				labelBcResolution.setVisible(true);
				myBarcodeECLevel.setVisible(true);
				myBarcodeResolution.setVisible(true);
				myDoCreateImageFile.setVisible(true);
				// The save path is read back from the field whenever the QR type is selected.
				myQR_FilePath = myQRSaveToField.getText();

				// set the position for the labels
    			myPanel.remove(labelBcRotation);
    			myPanel.add(labelBcRotation, "20,150");
    			myPanel.remove(myRotationField);
    			myPanel.add(myRotationField, "115,150");
    			myPanel.remove(labelBcResolution);
    			myPanel.add(labelBcResolution, "20,120");
    			myPanel.remove(myBarcodeCustomRes);
    			myPanel.add(myBarcodeCustomRes, "115,120");
    			myPanel.remove(labelBcNewResolution);
    			myPanel.add(labelBcNewResolution, "180,120");
    			labelBcNewResolution.setVisible(true);
    			myBarcodeCustomRes.setVisible(true);

				break;
			// This type shows rotation and the custom width only, with the width moved up to row
			// 90.
			case Barcode.CODETYPE_DMATRIX: //ggf. in PduiRGBarcode vereinheitlichen
				myAcceptShorterNumbersField.setVisible(false);
				labelBcFontSize.setVisible(false);
				myFontSizeField.setVisible(false);
				labelBcRotation.setVisible(true);
				myRotationField.setVisible(true);
				labelBcSize.setVisible(false);
				myStandardDimensionField.setVisible(false);
				labelBcWidth.setVisible(false);
				myWidthField.setVisible(false);
				labelBcHeight.setVisible(false);
				myHeightField.setVisible(false);
				labelBcMM.setVisible(false);
				myIsNumberVisibleField.setVisible(false);

				// QRCODE: set QR-Code specific elements visible and not-visible
				labelBcECLevel.setVisible(false);
				labelBcResolution.setVisible(true);
				labelBcNewResolution.setVisible(true);
				labelBcFileType.setVisible(false);
				myBarcodeECLevel.setVisible(false);
				myBarcodeFileType.setVisible(false);
				myBarcodeResolution.setVisible(false);
				myBarcodeCustomRes.setVisible(true);
				myDoCreateImageFile.setVisible(false);
				myQRSaveToField.setVisible(false);
				myQRSaveAsField.setVisible(false);
				labelBcFileExtension.setVisible(false);

				// set the position for the labels
        		myPanel.remove(labelBcResolution);
        		myPanel.add(labelBcResolution, "20,90");
        		myPanel.remove(myBarcodeCustomRes);
        		myPanel.add(myBarcodeCustomRes, "115,90");
        		myPanel.remove(labelBcNewResolution);
        		myPanel.add(labelBcNewResolution, "180,90");

				break;
			// Every other type gets the plain barcode controls, and all QR controls are hidden.
			default:
				myAcceptShorterNumbersField.setVisible(true);
				labelBcFontSize.setVisible(true);
				myFontSizeField.setVisible(true);
				labelBcRotation.setVisible(true);
				myRotationField.setVisible(true);
				labelBcSize.setVisible(true);
				myStandardDimensionField.setVisible(true);
				labelBcWidth.setVisible(true);
				myWidthField.setVisible(true);
				labelBcHeight.setVisible(true);
				myHeightField.setVisible(true);
				labelBcMM.setVisible(true);
				myIsNumberVisibleField.setVisible(true);

				//QRCode: Not-visible components
				labelBcECLevel.setVisible(false);
				labelBcResolution.setVisible(false);
				labelBcNewResolution.setVisible(false);
				labelBcFileType.setVisible(false);
				myBarcodeECLevel.setVisible(false);
				myBarcodeFileType.setVisible(false);
				myBarcodeResolution.setVisible(false);
				myBarcodeCustomRes.setVisible(false);
				myDoCreateImageFile.setVisible(false);
				myQRSaveToField.setVisible(false);
				myQRSaveAsField.setVisible(false);
				labelBcFileExtension.setVisible(false);

				break;
			}
		}

	private void setOwnBarcodeResolution()
	{
		// Index 0 is the custom-width entry; any other resolution hides the pixel field.
		if (myBarcodeResolution.getSelectedIndex() == 0)
		{
			labelBcNewResolution.setVisible(true);
			myBarcodeCustomRes.setVisible(true);
		} else {
			labelBcNewResolution.setVisible(false);
			myBarcodeCustomRes.setVisible(false);
		}
	}

	private void turnOnOffFileSaving()
	{
		if (myDoCreateImageFile.isSelected())
		{
			labelBcFileExtension.setVisible(true);
			myQRSaveToField.setVisible(true);
			myQRSaveToField.setEditable(true);
			myQRSaveAsField.setVisible(true);
			// Each time saving is switched on, the file name is reset to the current barcode text.
			// As in the constructor, dots are dropped from the shown name.
			myQR_FileName = myBarcodeField.getText();
			myQRSaveAsField.setText(myQR_FileName.replace(".", ""));
		} else {
			labelBcFileExtension.setVisible(false);
			myQRSaveToField.setVisible(false);
			myQRSaveAsField.setVisible(false);
		}
	}

	public JPanel getPanel()
	{
		return myPanel;
	}
	public String getBarcodeNumber()
	{
		return myBarcodeField.getText();
	}

	public float getFontSize()
	{
		try
		{
			// Empty or non-numeric text yields 0 after printing the stack trace.
			return (Float.parseFloat(myFontSizeField.getText()));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
	} // getFontSize

	/*
	* getValues for the different options from the barcode properties panel
	* for the config
	*/

	public int getQRCodeECLevel()
	{
		return myBarcodeECLevel.getSelectedIndex();
	}

	public int getQRCodeFileType()
	{
		return myBarcodeFileType.getSelectedIndex();
	}

	public int getQRCodeResolution()
	{

		// Always 0, the only resolution the constructor selects.
		return 0;
	}

	public int getQRCodeCustomRes()
	{
		try
		{
			// Non-numeric text yields 0. The 32..16384 range is checked only when the panel is
			// built.
			return (Integer.parseInt(myBarcodeCustomRes.getText()));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getQRCodeCreateImageOption()
	{
		return myDoCreateImageFile.isSelected();
	}

	public String getQRCodeSaveToPath()
	{
		return myQRSaveToField.getText();
	}

	public String getQRCodeSaveFileAs()
	{
		return myQRSaveAsField.getText();
	}

	/**
	 * These setters only store values. The combos and fields already built are not updated, except
	 * the checkbox in setLastSelectedCreateImageOption.
	 */
	public void setLastSelectedECLevel(int index)
	{
		myQR_ECLevel = index;
	}

	public void setLastSelectedResolution(int index)
	{
		myQR_Resolution = index;
	}

	public void setLastDefinedCustomRes(int value)
	{
		myQR_CustomRes = value;
	}

	public void setLastSelectedFileType(int index)
	{
		myQR_FileType = index;
	}

	public void setLastSelectedCreateImageOption(boolean isEnabled)
	{
		myDoCreateImageFile.setSelected(isEnabled);
	}

	public int getBarcodeType()
	{	return myBarcodeTypeField.getSelectedIndex();	}
	public PduiRGArea.Rotation getRotation()
	{	return PduiRGArea.Rotation.values()[myRotationField.getSelectedIndex()];	}
	public int getBarcodeDimension()
	{	return myStandardDimensionField.getSelectedIndex();	}
	public boolean getNumberVisibility()
	{	return myIsNumberVisibleField.isSelected();	}
	public double getWidth()
	{
		// Größe in mm → Umrechnung in point
		return PduiRGFunctions.cmToPoint(PduiRGFunctions.stringToDouble(myWidthField.getText(),PduiRGFunctions.pointToCm(myWidth)*10)/10);
	}
	public double getHeight()
	{
		// Größe in mm → Umrechnung in point
		return PduiRGFunctions.cmToPoint(PduiRGFunctions.stringToDouble(myHeightField.getText(),PduiRGFunctions.pointToCm(myHeight)*10)/10);
	}
	public boolean getAcceptShorterNumbers()
	{	return myAcceptShorterNumbersField.isSelected();	}
}
