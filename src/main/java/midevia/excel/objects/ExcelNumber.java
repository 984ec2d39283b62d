/*
 * Numeric cell: setValue appends a v element holding the text, and getValue parses the cell's
 * whole text content as a double.
 */
package midevia.excel.objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A number cell: <c t="n"><v>12.5</v></c>
 */
public class ExcelNumber extends ExcelCell {

	public ExcelNumber(Document document, int rowPos, int columnPosition, double value) {
		super(document, Typ.Number, rowPos, columnPosition, Double.toString(value));
	}

	@Override
	public Double getValue() {
		// Empty or non-numeric text throws NumberFormatException.
		return Double.valueOf(element.getTextContent());
	}

	@Override
	public void setValue(String value) {
		Element v = document.createElement("v");
		v.setTextContent(value);
		element.appendChild(v);
	}
}
