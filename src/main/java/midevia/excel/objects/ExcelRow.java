/*
 * Wraps one worksheet row element: the zero-based index becomes the one-based r attribute, and
 * each added cell's element goes under it while the row height grows to its tallest cell.
 */
package midevia.excel.objects;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class ExcelRow extends ExcelObject {
	private final String ROW_POS = "r";

	private ArrayList<ExcelCell> cells;

	private double height;

	public ExcelRow(Document doc, int rowPos) {
		super(doc, "row");
		tagName = "row";
		rowPos++;
		setRowPos(rowPos);
	}

	public int getRowPos() {
		return Integer.parseInt(element.getAttribute(ROW_POS));
	}

	public void setRowPos(int rowPos) {
		element.setAttribute(ROW_POS, Integer.toString(rowPos));
	}

	public void setHeight(double height) {
		// Height only rises: zero or any value not above the current one is ignored, so after
		// several addCell calls ht holds the largest cell height.
		if(height == 0)
			return;
		if(height <= this.height)
			return;
		this.height = height;
		element.setAttribute("customFormat", "false");
		element.setAttribute("hidden", "false");
		element.setAttribute("customHeight", "true");
		element.setAttribute("outlineLevel", "0");
		element.setAttribute("collapsed", "false");
		element.setAttribute("ht", Double.toString(height));
	}

	public double getHeight() {
		return this.height;
	}

	public ArrayList<ExcelCell> getCells() {
		return cells;
	}

	public void setCells(ArrayList<ExcelCell> cells) {
		this.cells = cells;
	}

	public void addCell(ExcelCell cell) {
		// Height is taken before the element is appended; cells of zero height, such as plain
		// text, leave ht unset.
		setHeight(cell.getHeight());
		element.appendChild(cell.getElement());
	}
}
