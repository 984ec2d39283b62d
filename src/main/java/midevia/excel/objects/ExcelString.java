/*
 * Inline text cell: setValue nests the text in is and t elements, and getValue returns the cell's
 * concatenated text content.
 */
package midevia.excel.objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A text cell, written inline: <c t="inlineStr"><is><t>text</t></is></c>
 */
public class ExcelString extends ExcelCell {

	public ExcelString(Document document, int rowPos, int columnPosition, String value) {
		super(document, Typ.String, rowPos, columnPosition, value);
	}

	@Override
	public String getValue() {
		return element.getTextContent();
	}

	@Override
	public void setValue(String value) {
		Element is = document.createElement("is");
		Element t = document.createElement("t");
		// Keeps the leading and trailing spaces of the text when the sheet is read.
		t.setAttribute("xml:space", "preserve");
		t.setTextContent(value);
		is.appendChild(t);
		element.appendChild(is);
	}
}
