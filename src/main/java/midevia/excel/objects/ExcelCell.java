package midevia.excel.objects;

import java.io.File;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import garvinia.GarviNia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import midevia.excel.PduiXLSXGen;

/**
 * All functions, attributes and methods that cells in Excel share, described by the standard set by Microsoft
 *
 */
public abstract class ExcelCell extends ExcelObject {
	/**
	 * Name of the type attribute in excel
	 */
	private final String  TYPE_ATTRIBUTE = "t";
	/**
	 * Name of the row position attribute in excel
	 */
	private final String ROW_POS_ATTRIBUTE = "r";

	/**
	 * How many pixels an image should occupy in a point unit
	 */
	protected final double PIXEL_IN_POINT=0.75;
	/**
	 * how many pixels an image should occupy in a character width unit, in img object
	 */
	protected final double PIXEL_IN_EXCEL_CHARACTER_WIDTH=0.13171875;
	/**
	 * The value, that the position attribute of the cell element should hold
	 */
	protected String excelPosition;
	
	/**
	 * DATE and IMAGE have no type string, so setType writes t="" for them.
	 */
	protected enum Typ {
		String,Number,BOOLEAN,DATE,IMAGE;
		
		public String getTypStr() {
			switch (this) {
			case Number:
				return "n";
			case BOOLEAN:
				return "b";
			case String:
				return "inlineStr";
			default:
				return "";
			}
		}
	}
	
	/**
	 * The current position of the cell indexed as rows for row 
	 */
	protected int rowPos,
	/**
	 * The current position of the cell indexed as columns for row
	 */
	colPos;

	/**
	 * Stores, how high an object (e.g. image or word wrapped string) is and how high the row should be
	 */
	private double height;
	
	/**
	 * Stores, how wide an object (e.g. image or word wrapped string) is and how wide the row should be
	 */
	private double width;

	/**
	 * rowPos arrives 0-based and is stored and written 1-based, while colPos stays 0-based, e.g.
	 * rowPos 0 and column 1 give "B1". setValue runs before rowPos and colPos are assigned and
	 * before a subclass's own field initializers, so an override must not rely on them.
	 */
	public ExcelCell(Document document,Typ type, int rowPos,int columnPosition, String value) {
		super(document,"c");
		setType(type);
		//because of index starting at 0
		rowPos++;
		//to know where to place cell
		excelPosition = (toExcelColumnName(columnPosition)+rowPos);
		setPos(excelPosition);
		setValue(value);
		this.rowPos = rowPos;
		this.colPos = columnPosition;
	}

	/**
	 * Gives the excel column name for a column index (e.g. B)
	 * 
	 * @param number	The column-position (indexed starting by 0)
	 * @return	Gives the excel column letters of the column
	 */
	private String toExcelColumnName(int number) {
		//because of index starting at 0
	    ++number;
	    //base 26 calculation
	    StringBuilder sb = new StringBuilder();
	    // Decrementing before each digit gives bijective base 26 with no zero digit: index 25
	    // gives Z, 26 gives AA, 701 gives ZZ, 702 gives AAA. Digits come out least significant
	    // first, hence the reverse.
	    while (number-- > 0) {
	        sb.append((char) ('A' + (number % 26)));
	        number /= 26;
	    }
	    return sb.reverse().toString();
	}
	
	public String getType() {
		return element.getAttribute(TYPE_ATTRIBUTE);
	}

	public void setType(Typ type) {
		if (type != null)
			element.setAttribute(TYPE_ATTRIBUTE, type.getTypStr());
	}

	public String getPos() {
		return element.getAttribute(ROW_POS_ATTRIBUTE);
	}

	public void setPos(String pos) {
		if (pos != null)
			element.setAttribute(ROW_POS_ATTRIBUTE, pos);
	}

	abstract public Object getValue();

	abstract public void setValue(String value);
	
	public int getRowPos() {
		return rowPos;
	}
	
	public int getColPos() {
		return colPos;
	}
	
	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
	
	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}
	
	/**
	 * Non-lenient parsing rejects out-of-range fields, but parse only has to match a prefix, so
	 * text after a matching start still counts as a date.
	 */
	private static boolean isDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
		dateFormat.setLenient(false);
		
		try {
			//if not valid, it will throw ParseException
			dateFormat.parse(date.trim());
		} catch (ParseException pe) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns NaN for values that should stay text: empty, a leading zero (so "0,5" and "007" stay
	 * strings), or a date. Every '.' is dropped as a thousands separator; a single ',' becomes the
	 * decimal point and two or more commas are all dropped. E.g. "1.234,5" gives 1234.5,
	 * "1,234,567" gives 1234567, and "1.5" gives 15.
	 */
	private static double parseGermanNumber(String cell) {
		if (cell == null || cell.isEmpty())
			return Double.NaN;
		if (cell.startsWith("0")) // values with a leading 0 are kept as text
			return Double.NaN;
		if (isDate(cell))
			return Double.NaN;
		String GERMAN_DECIMAL_SEPARATOR = ",";
		String GERMAN_THOUSAND_SEPARATOR = ".";
		String ENGLISH_DECIMAL_SEPARATOR = ".";
		
		boolean hasThousandSeparator = cell.contains(GERMAN_THOUSAND_SEPARATOR);
		
		if (hasThousandSeparator)
			cell = cell.replace(GERMAN_THOUSAND_SEPARATOR, "");
		
		boolean hasMultipleCommas = cell.split(GERMAN_DECIMAL_SEPARATOR).length>2;
		String result;
		if (hasMultipleCommas)
			result =  cell.replaceAll(GERMAN_DECIMAL_SEPARATOR, "");
		else
			result = cell.replaceAll(GERMAN_DECIMAL_SEPARATOR, ENGLISH_DECIMAL_SEPARATOR);
		
		try {
			// if it fails, it will throw NumberFormatException
			return Double.parseDouble(result);
		}
		catch (NumberFormatException e) {
			return Double.NaN;			
		}
	}
	
	/**
	 * Without a closing </img>, the value is read as a one-tag HTML image: '>' becomes '/>' so the
	 * XML parser accepts it and src is taken. If that yields nothing, the <img>path</img> form is
	 * stripped to the bare path.
	 */
	private static File extractImageFile(String cellValue) {
		String path = "";
		if (!cellValue.contains("</img"))
			path = getTagAttribute(cellValue.replace(">", "/>"), "src");
		if (path.isEmpty())
			//the last one formats our own format <img>path</img>
			path = cellValue.replace("<img>", "").replace("</img>", "");
		if(path.contains("file://"))
			path = path.replace("file://", "");
		return new File(path);
	}

	/**
	 * Gives the attribute value for a specified attribute in a html tag
	 * @param input the html tag string
	 * @param attr the attribute to search
	 * @return the content of the attribute string
	 */
	private static String getTagAttribute(String input, String attr)
	{
		// Any parse failure, including a DOCTYPE, gives an empty string, which the caller treats
		// as having no src.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// no DOCTYPE, so no external entities can be resolved
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document document = builder.parse(new InputSource(new StringReader(input)));
	        Element element = (Element) document.getFirstChild();
	        return element.getAttribute(attr);
		} catch (Exception e)
		{
			return "";
		}
	}
	
	/**
	 * Determines the type of the set string
	 * 
	 * @param xlsxGen
	 * @param document
	 * @param rowPos
	 * @param cellPos
	 * @param value
	 * @return a typical cell. e.g. excel string, excel number, excel img
	 */
	public static ExcelCell createCell(PduiXLSXGen xlsxGen, Document document, int rowPos, int cellPos, String value) {
		// The greedy pattern removes everything from the first <c> to the last </c> on the same
		// line.
		if (value.contains("<c>"))
			value = value.replaceAll("<c>.*</c>", "");
		// The number check runs first, so a numeric value never becomes an image or a string cell.
		double v = parseGermanNumber(value); // Kann ein Datum erkennen
		if (!Double.isNaN(v))
			return new ExcelNumber(document, rowPos, cellPos, v);
				if (GarviNia.isXMLTag("img", value)) {
					File file = extractImageFile(value);
					// A missing image file still yields a cell: a string naming the path.
					if (file.exists())
						return new ExcelImage(xlsxGen, rowPos, cellPos, file.getPath());
					else
						return new ExcelString(document, rowPos, cellPos, "Kein Bild: "+ file.getPath());
				}
				return new ExcelString(document, rowPos, cellPos, value);
	}
	
	
	
}
