/*
 * Holds a worksheet's rows: addRow appends each row's element and increments a counter that
 * getNumberOfRows returns.
 */
package midevia.excel.objects;

import org.w3c.dom.Document;

/**
 * The rows of a worksheet: <sheetData>
 */
public class SheetData extends ExcelObject {

	private int numberOfRows = 0;

	public SheetData(Document document) {
		super(document, "sheetData");
	}

	public void addRow(ExcelRow row) {
		element.appendChild(row.getElement());
		numberOfRows++;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}
}
