package midevia.excel.objects;

import java.util.Map;

import org.w3c.dom.Element;

import midevia.excel.Relationships;

public class WorkSheet extends ExcelFile {

	/**
	 * The path name that should be added to the rels of the worksheet
	 */
	private final String XLSX_DRAWING_PATH = "../drawings/drawing1.xml";

	private Element pageMarginsElement;

	private Element sheetFormatPrElement;

	private Element drawingElement;

	private Element dimensionElement;
	
	private Element sheetViewsElement;

	private Element sheetViewElement;
	
	/**
	 * The default row height
	 */
	private double defaultRowHeight = 15;

	public WorkSheet() {
		super("worksheet");
		setXlsxFilePath("xl/worksheets/sheet1.xml");
		setRel(getXlsxFilePath());
	}

	public String getDefaultRowHeight() {
		return Double.toString(defaultRowHeight);
	}

	/**
	 * Sets the essential elements e.g. dimension, sheetViews ...
	 */
	private void setElements() {
		element.setAttribute("xmlns", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
		element.setAttribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
		element.setAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		element.setAttribute("xmlns:x14ac", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac");
		element.setAttribute("xmlns:xr", "http://schemas.microsoft.com/office/spreadsheetml/2014/revision");
		element.setAttribute("xmlns:xr2", "http://schemas.microsoft.com/office/spreadsheetml/2015/revision2");
		element.setAttribute("xmlns:xr3", "http://schemas.microsoft.com/office/spreadsheetml/2016/revision3");
		element.setAttribute("mc:Ignorable", "x14ac xr xr2 xr3");

		element.setAttribute("xr:uid", "{F01F404A-CEC5-42CD-806F-CE27FBEDE601}");

		pageMarginsElement = document.createElement("pageMargins");
		// Must follow the createElement above, since setPageMargin writes into pageMarginsElement.
		// Because setElements recreates it, margins only take effect when set after addSheetData.
		setPageMargin(0.75, 0.3, 0.3, 0.7, 0.7, 0.75);

		sheetFormatPrElement = document.createElement("sheetFormatPr");
		sheetFormatPrElement.setAttribute("defaultRowHeight", getDefaultRowHeight());

		drawingElement = document.createElement("drawing");
		drawingElement.setAttribute("r:id", "rId1");

		dimensionElement = document.createElement("dimension");
		
		sheetViewsElement = document.createElement("sheetViews");
		sheetViewElement = document.createElement("sheetView");
		sheetViewElement.setAttribute("workbookViewId", "0");
		sheetViewElement.setAttribute("tabSelected", "true");
		sheetViewsElement.appendChild(sheetViewElement);
	}

	/**
	 * Adds the drawing tag <drawing r:id="rId1" /> to the worksheet
	 */
	public void addDrawingTag() {
		// Call only after addSheetData, so drawing follows pageMargins as the SpreadsheetML child
		// order requires.
		element.appendChild(drawingElement);
	}

	/**
	 * Changes the attributes of the page margin element
	 */
	public void setPageMargin(double bottom, double footer, double header, double left, double right, double top) {
		pageMarginsElement.setAttribute("bottom", Double.toString(bottom));
		pageMarginsElement.setAttribute("footer", Double.toString(footer));
		pageMarginsElement.setAttribute("header", Double.toString(header));
		pageMarginsElement.setAttribute("left", Double.toString(left));
		pageMarginsElement.setAttribute("right", Double.toString(right));
		pageMarginsElement.setAttribute("top", Double.toString(top));
	}
	
	/**
	 * Gives the cols element based on the map
	 * @param columnWidths contains the column as index key and the value is the width
	 * @return an cols element with valid children
	 */
	private Element getColsElement(Map<Integer,Double> columnWidths) {
		// With no map the caller leaves cols out. Zero widths are skipped; every other 0-based key
		// becomes a one-column range, e.g. key 2 with width 18.5 gives min=max=3.
		if(columnWidths == null || columnWidths.size() == 0)
			return null;
		Element cols = document.createElement("cols");
		for(int columnIndex : columnWidths.keySet()) {
			Element col = document.createElement("col");
			double width =   columnWidths.get(columnIndex);
			if(width == 0)
				continue;
			//because of index starting at 0
			columnIndex++;
			col.setAttribute("customWidth", "true");
			col.setAttribute("max",  Integer.toString(columnIndex));
			col.setAttribute("min", Integer.toString(columnIndex));
			col.setAttribute("width", Double.toString(width));
			cols.appendChild(col);
		}
		// cols without a col is invalid, so it is left out when every width is zero
		return cols.hasChildNodes() ? cols : null;
	}

	/**
	 * This is basically a wrapper method for {@link addSheetData(SheetData sheetData, Map<Integer,Double> columnWidths)}
	 * @see WorkSheet#addSheetData(SheetData sheetData, Map<Integer,Double> columnWidths)
	 */
	public void addSheetData(SheetData sheetData) {
		addSheetData(sheetData, null);
	}
	/**
	 * Adds the sheet data, the column widths and the page margins to the worksheet and the drawing reference to the rels.
	 * 
	 * @param sheetData
	 */
	public void addSheetData(SheetData sheetData,Map<Integer,Double> columnWidths) {
		// Children are appended in the schema order: dimension, sheetViews, sheetFormatPr, cols,
		// sheetData, pageMargins.
		Element cols = getColsElement(columnWidths);
		setElements();
		// removes the current one
		if (element.getFirstChild() != null)
			element.removeChild(element.getFirstChild());
		// The range always covers column A only, e.g. 20 rows give "A1:A20".
		dimensionElement.setAttribute("ref", "A1:A" + sheetData.getNumberOfRows());
		element.appendChild(dimensionElement);
		element.appendChild(sheetViewsElement);
		element.appendChild(sheetFormatPrElement);
		if(cols != null)
			element.appendChild(cols);
		element.appendChild(sheetData.getElement());
		element.appendChild(pageMarginsElement);
		// just inserts the current path as an rel for our drawing element
		getRel().addReference(Relationships.Typ.DRAWING, XLSX_DRAWING_PATH);
	}
	
	@Override
	public Element getElement() {		
		return super.getElement();
	}

	/**
	 * Builds 15,999 rows of eight identical string cells and writes the sheet to a temporary file.
	 */
	public static String exportTestSheet() {
		WorkSheet sheet = new WorkSheet();
		SheetData sheetData = new SheetData(sheet.getDocument());
		for (int row = 1; row < 16000; row++) {
			ExcelRow rows = new ExcelRow(sheet.getDocument(), row);
			for (int cell = 0; cell < 8; cell++) {
				ExcelString st = new ExcelString(sheet.getDocument(), row, cell, "ew");
				rows.addCell(st);
			}
			sheetData.addRow(rows);
		}
		sheet.addSheetData(sheetData, null);
		return sheet.exportAsTmpFile();
	}
	public static void main(String[] args) {
		System.out.println(exportTestSheet());
	}
}
