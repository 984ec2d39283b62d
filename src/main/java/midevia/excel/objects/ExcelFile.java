package midevia.excel.objects;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import midevia.excel.Relationships;

/**
 * One XML part of the XLSX package: its own document with the root element, the part's path in
 * the package and the relationships of the part.
 */
public class ExcelFile extends ExcelObject {

	private String xlsxFilePath;

	private Relationships rel;

	public ExcelFile(String rootTag) {
		super(newDocument(), rootTag);
		document.appendChild(element);
	}

	private static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Document getDocument() {
		return document;
	}

	public String getXlsxFilePath() {
		return xlsxFilePath;
	}

	public void setXlsxFilePath(String xlsxFilePath) {
		this.xlsxFilePath = xlsxFilePath;
	}

	/**
	 * The part gets relationships of its own, at <dir>/_rels/<name>.rels
	 */
	public void setRel(String partPath) {
		rel = new Relationships(partPath);
	}

	public Relationships getRel() {
		return rel;
	}

	/**
	 * Writes the part to a temporary file
	 * @return the file's path
	 */
	public String exportAsTmpFile() {
		try {
			File file = File.createTempFile("xlsxpart", ".xml");
			file.deleteOnExit();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(file));
			return file.getPath();
		} catch (IOException | TransformerException e) {
			throw new IllegalStateException("Could not write " + xlsxFilePath, e);
		}
	}
}
