package midevia.excel.objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of a SpreadsheetML part, made in the part's document.
 */
public abstract class ExcelObject {

	protected Document document;

	protected String tagName;

	protected Element element;

	public ExcelObject(Document document, String tagName) {
		this.document = document;
		this.tagName = tagName;
		this.element = document.createElement(tagName);
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Creates an element holding the text, e.g. <xdr:col>3</xdr:col>
	 */
	public Element createNodeValueElement(Document doc, String name, String text) {
		Element result = doc.createElement(name);
		result.appendChild(doc.createTextNode(text));
		return result;
	}
}
