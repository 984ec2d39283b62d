package fenrino;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import midevia.area.PduiRGArea;
import midevia.pdf.PduiRGGraphics;

import zenderen.Gui;

/**
 * This abstract class is a generic base class for the particular barcode
 * implementations.
 * </br>Additionally, the GS1 (ehemals EAN) implementations are also based on this class
 */
public abstract class Barcode {
	
	/**
	 * The constant for the barcode type EAN13
	 */
	public static final int CODETYPE_EAN13 = 0;

	/**
	 * The constant for the barcode type EAN8
	 */
	public static final int CODETYPE_EAN8 = 1;

	/**
	 * The constant for the barcode type UPC-A
	 */
	public static final int CODETYPE_UPCA = 2;

	/**
	 * The constant for the barcode type 2 of 5
	 */
	public static final int CODETYPE_2OF5 = 3;

	/**
	 * The constant for the barcode type Code39
	 */
	public static final int CODETYPE_CODE39 = 4;

	/**
	 * The constant for the barcode type Code128
	 */
	public static final int CODETYPE_CODE128 = 5;

	/**
	 * The constant for the barcode type GS1-128
	 */
	public static final int CODETYPE_GS1_128 = 6;
	
	/**
	 * The constant for the barcode type QR-Code
	 */
	public static final int CODETYPE_QRCODE = 7;
	
	/**
	 * The constant for the barcode type Data-Matrix
	 */
	public static final int CODETYPE_DMATRIX = 8;

	
	/**
	 * A blank area at the edges of the barcode.
	 */
	public static final double MYCELLSPACING = 0.12;

	/**
	 * The barcode type used by this barcode element.
	 */
	protected int barcodeType;

	/**
	 * The barcode number that is translated into barcode lines.
	 */
	protected String barcode;

	/**
	 * The lines for this barcode element.
	 */
	protected String bars;

	/**
	 * The guard pattern for the barcode lines.
	 */
	protected String guardPattern;

	
	/**
	 * A generic Insets class implementation with double-precision coordinates instead
	 * of integer precision.
	 *
	 */
	public static class Insets2D {
		public double left = 0, right = 0, top = 0, bottom = 0;
	}

	/**
	 * Should the barcode number be printed or not.
	 */
	protected boolean isBarcodeNumberVisible = true;

	/**
	 * The size of the font of the barcode number.
	 */
	protected float staticFontSize = 0;

	/**
	 * The distance of the barcode number below the bars, as a multiple
	 * of the font ascent.
	 */
	protected double numberDistanceFactor = 1d;
	
	protected Font font;	
	
    /**
     * Static fields are shared by every barcode instance.
     */
    public static boolean myQR_CreateImage = false;
    public static int myQR_FileType = 0;
    public int myQR_Resolution = 1;
    public int myQR_CustomRes = 256;
    public int myQR_ECLevel = 0;
    public BufferedImage myBufferedImage = null;
    /**
     * Read once when the class loads; later changes to the option are not seen.
     */
    public static String myQR_FilePath = Gui.getOptions().barcodeQR_Filepath;
    public static String myQR_FileName = "<NO-FILENAME>";  
	
	/*
	 * Translates the barcode number into the bar pattern ('1' = bar).
	 */
	protected abstract String getBars();


	/**
	 * Defines the barcode number and converts it to the barcode lines.
	 * @param	barcode	Barcode Number
	 * @throws	IllegalArgumentException
	 */
	public final void setBarcode(String barcode) throws IllegalArgumentException
	{
		// barcode is assigned before getBars runs. If getBars throws, barcode holds the new value
		// while bars keeps the old one.
		this.barcode = barcode;
		bars = getBars();
	}



	/**
	 * Returns the actual Barcode number.
	 */
	public final String getBarcode() {
		return barcode;
	}

	/**
	 * Returns the barcode type.
	 */
	public final int getBarcodeType()
	{
		return this.barcodeType;
	}


	/**
	 * Sets the font for the bar denotator. If a certain font size is needed, please
	 * use {@link #setStaticFontSize(float)}.
	 * @param	font	A font for writing the barcode number.
	 */
	public final void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Sets the font size for the bar denotator font. A value of 0 fits the
	 * font size to the barcode width.
	 * @param	fontSize	Font size
	 */
	public final void setStaticFontSize(float fontSize)
	{
		this.staticFontSize = fontSize;
	}
	
	public final float getStaticFontSize()
	{
		return this.staticFontSize;
	}

	public abstract boolean isValid();

	/**
	 * Sets if the bar denotator number should be printed or not.
	 * @param	isBarcodeNumberVisible	a boolean value if the barcode number should be written or not.
	 */
	public final void setBarcodeNumberVisible(boolean isBarcodeNumberVisible)
	{
		this.isBarcodeNumberVisible = isBarcodeNumberVisible;
	}
	

	/**
	 * Sets the denotator number distance from the barcode graphics,
	 * as a multiple of the font ascent.
	 * @param	numberDistanceFactor	0d = directly below the bars
	 * 							The higher the value the further below the bars
	 */
	public final void setNumberDistanceFactor(double numberDistanceFactor)
	{
		this.numberDistanceFactor = numberDistanceFactor;
	}
	
	public BufferedImage getBcQR_BufferedImage()
	{
		return this.myBufferedImage;
	}
	
	
	/**
	 * 
	 * @param	g2d	GraphicsContainer
	 * @param	x	x -coordinate Barcode
	 * @param	y	y -coordinate Barcode
	 * @param	w	Graphics width area
	 * @param	h	Graphics height area
	 */
	public final void draw(PduiRGGraphics g2d, double x, double y, double w, double h)
	{
		// Bars share the width evenly, and w/15 is kept free below them for the number. Example:
		// w=150, h=40 gives bars 30 high.
		double widthOfASingleBar = w / bars.length();
		double guardBarHeight = h - (w / 15d);

		for (int i = 0; i < bars.length(); i++)
		{
			if (bars.charAt(i) == '1')
			{
				double barHeight = guardBarHeight;

				// Bars reach full height when no number is printed or the guard pattern marks
				// them. guardPattern must be at least as long as bars.
				if (!isBarcodeNumberVisible
						|| (guardPattern != null && guardPattern.charAt(i) == '1'))
				{
					barHeight = h;
				}

				Rectangle2D rect = new Rectangle2D.Double(x + widthOfASingleBar * i, y,
						widthOfASingleBar, barHeight);
				g2d.fillRect(rect, Color.black);
			}
		}

		if (isBarcodeNumberVisible)
		{
			// The number starts below the shortened bars, not below h.
			drawBarcodeNumber(g2d, barcode, x, y, w, guardBarHeight);
		}
	}
	
	public final void drawQRCode(PduiRGGraphics g, Image image, double x, double y, int w, int h, PduiRGArea.Rotation myRotation)
	{
		g.drawQRImage(image, x, y, w, h, myRotation);
	}
	


	/**
	 * Draw the barcode number under the barcode lines. The method works around
	 * a few messy things in order to print the barcode number accurately in terms
	 * of measurements.
	 * @param	g2d	GraphicsContainer
	 * @param	bcAsItShouldAppear	The barcode number as it is printed
	 * @param	x	x -coordinate Barcode
	 * @param	y	y -coordinate Barcode
	 * @param	w	Graphics width area
	 * @param	h	Graphics height area
	 */
	protected void drawBarcodeNumber(PduiRGGraphics g2d, String bcAsItShouldAppear, double x, double y, double w,double h) 
	{
		if (font != null)
		{
			g2d.setFont(font);
		}

		// calculate font-size that fits exactly over the barcode-width
		float fs = staticFontSize;
		// Grows the size by 1 until the text reaches w, then steps back one. The loop only ends
		// for non-empty text and positive w.
		if (staticFontSize == 0)
		{
			do
			{
			    fs++;
				g2d.setFont ( g2d.getFont().deriveFont ( fs ) );
			}
			while( g2d.getStringBounds(bcAsItShouldAppear).getWidth() < w );
	
			fs--;
		}
		// Applied for both fixed and fitted sizes. Text is centred in w, with its baseline
		// numberDistanceFactor ascents below the bars.
		g2d.setFont ( g2d.getFont().deriveFont ( fs ) );

		// draw number
		g2d.drawString(bcAsItShouldAppear,
				(float) (x + ((w - g2d.getStringBounds(bcAsItShouldAppear).getWidth())
						/ 2d)),
				(float) (y + h + ((g2d.getFontAscent())) * numberDistanceFactor));
	}

	/**
	 * Check if the incoming string only consists of characters from 0-9.
	 * </br>If not, it returns false.
	 * </br>If yes, it returns true.
	 * </br>(Extended ASCII ranging from 48 to 57)
	 * @param	str	Data to be checked.
	 */
	protected static final boolean isInteger(String str)
	{
		for(int i=0;i<str.length();i++)
		{
			int j = str.charAt(i);
			// Only ASCII '0' to '9' pass. An empty string returns true.
			if (j < 48 || j > 57) { return false; }
		}
		return true;
	}

	/**
	 * StringBuffer method. What it says, the method just takes the incoming 
	 * string and rerepeats it as much a specified.
	 * @param	stringToRepeat	the string that needs to be repeated
	 * @param	howManyTimes	how often stringToRepeat is repeated
	 */
	protected static final String repeatString(String stringToRepeat, int howManyTimes) {
		// Capacity is sized up front. Zero repeats give "", and a negative count makes the
		// constructor throw.
		StringBuffer s = new StringBuffer(stringToRepeat.length() * howManyTimes);

		for (int i = 0; i < howManyTimes; i++) {
			s.append(stringToRepeat);
		}

		return s.toString();
	}

	/*
	 * Reports the insets of the barcode: a share of MYCELLSPACING of its size,
	 * none for QR-Codes and Data-Matrix codes.
	 */
	public Insets2D getInsetsFromBarcode(double width, double height)
	{
		Insets2D i = new Insets2D();

		// MYCELLSPACING on each side. Example: width 100 gives 12 left and 12 right. Unknown types
		// get these insets too.
		switch(this.barcodeType)
		{
			case Barcode.CODETYPE_CODE128:
			case Barcode.CODETYPE_2OF5:
			case Barcode.CODETYPE_CODE39:
			case Barcode.CODETYPE_UPCA:
			case Barcode.CODETYPE_EAN8:
			case Barcode.CODETYPE_EAN13:
			case Barcode.CODETYPE_GS1_128:
			default:
				{
		
					i.left = width * MYCELLSPACING;
					i.right = i.left;
					i.top = height * MYCELLSPACING;
					i.bottom = i.top;
					
				};break;
			// Matrix codes are drawn edge to edge without a quiet zone.
			case Barcode.CODETYPE_QRCODE:
		    case Barcode.CODETYPE_DMATRIX:
                {
                    i.left = 0.0d;
                    i.right = 0.0d;
                    i.top = 0.0d;
                    i.bottom = 0.0d;
                };break;
		}
		
		

		return i;

	}
	
	/*
	 * Reports the insets of the barcode within the area of the cell,
	 * none for QR-Codes and Data-Matrix codes.
	 */
	public Insets2D getInsetsFromArea(double width, double height)
	{
		Insets2D i = new Insets2D();
		
		switch(this.barcodeType)
		{
			case Barcode.CODETYPE_CODE128:
			case Barcode.CODETYPE_2OF5:
			case Barcode.CODETYPE_CODE39:
			case Barcode.CODETYPE_UPCA:
			case Barcode.CODETYPE_EAN8:
			case Barcode.CODETYPE_EAN13:
			case Barcode.CODETYPE_GS1_128:
			default:
				{
		
					// The cell is the barcode plus 0.12 on each side, i.e. 1.24 times the barcode.
					// Example: width 124 gives a barcode of 100 and 12 per side.
					i.left = ( width - ( width/1.24d ) ) / 2d;
					i.right = i.left;	
					i.top = ( height - ( height/1.24d ) ) / 2d;
					i.bottom = i.top; 
			
				};break;
			case Barcode.CODETYPE_QRCODE:
		    case Barcode.CODETYPE_DMATRIX:
                {
                    i.left = 0.0d;
                    i.right = 0.0d;
                    i.top = 0.0d;
                    i.bottom = 0.0d;
                };break;
		}

		return i;

	}

}
