package midevia.excel;

import midevia.excel.objects.ExcelFile;

/**
 * The relationships part of a package part, numbered rId1, rId2, ... in the order they are added
 */
public class Relationships extends ExcelFile {

	public enum Typ {
		OFFICE_DOCUMENT("officeDocument"), WORKSHEET("worksheet"), DRAWING("drawing"), IMAGE("image");

		private final String uri;

		Typ(String name) {
			uri = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/" + name;
		}

		public String getUri() {
			return uri;
		}
	}

	private int count = 0;

	/**
	 * @param partPath the part these relationships belong to, e.g. xl/workbook.xml; "" for the package
	 */
	public Relationships(String partPath) {
		super("Relationships");
		element.setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
		int slash = partPath.lastIndexOf('/');
		setXlsxFilePath(partPath.substring(0, slash + 1) + "_rels/" + partPath.substring(slash + 1) + ".rels");
	}

	public void addReference(Typ type, String target) {
		org.w3c.dom.Element relationship = document.createElement("Relationship");
		relationship.setAttribute("Id", "rId" + (++count));
		relationship.setAttribute("Type", type.getUri());
		relationship.setAttribute("Target", target);
		element.appendChild(relationship);
	}
}
