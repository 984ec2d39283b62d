/*
 * Reads the CSV rows with CSVReader, turns each value into a cell of one worksheet and collects
 * the image cells for a drawing part, then builds the workbook, package relationships and content
 * types as XML parts. Each part is written to a temporary file and added to the zip under its
 * package path, and closing the writer finishes the file. exportCSVToXLSX catches I/O and runtime
 * failures, prints them and returns false, so callers see only the result flag.
 */
package midevia.excel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import midevia.excel.objects.ExcelCell;
import midevia.excel.objects.ExcelFile;
import midevia.excel.objects.ExcelImage;
import midevia.excel.objects.ExcelRow;
import midevia.excel.objects.SheetData;
import midevia.excel.objects.WorkSheet;

/**
 * Converts a ';'-separated CSV file into an XLSX package with one worksheet: numbers, texts and
 * images (cells such as <img src='path'>).
 */
public class PduiXLSXGen {

	private static final String MAIN_NS = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";

	private final WorkSheet workSheet = new WorkSheet();

	private final PduiZipWriter zipWriter;

	private PduiXLSXGen(String xlsxPath) {
		zipWriter = new PduiZipWriter(xlsxPath);
	}

	public WorkSheet getWorkSheet() {
		return workSheet;
	}

	public PduiZipWriter getZipWriter() {
		return zipWriter;
	}

	/**
	 * @return true when the XLSX file was written
	 */
	public static boolean exportCSVToXLSX(String csvPath, String xlsxPath) {
		try {
			// A new generator is made per export, so its worksheet and zip writer serve one file
			// only.
			new PduiXLSXGen(xlsxPath).write(new CSVReader(csvPath).readCSV());
			return true;
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void write(List<String[]> rows) throws IOException {
		Document sheetDoc = workSheet.getDocument();
		SheetData sheetData = new SheetData(sheetDoc);
		Map<Integer, Double> columnWidths = new HashMap<>();
		List<ExcelImage> images = new ArrayList<>();
		for (int r = 0; r < rows.size(); r++) {
			ExcelRow row = new ExcelRow(sheetDoc, r);
			String[] values = rows.get(r);
			for (int c = 0; c < values.length; c++) {
				ExcelCell cell = ExcelCell.createCell(this, sheetDoc, r, c, values[c]);
				if (cell instanceof ExcelImage) {
					images.add((ExcelImage) cell);
					// A column holding images is as wide as its widest image, e.g. widths 80 and
					// 120 in one column give 120; columns with only text get no entry.
					columnWidths.merge(c, cell.getWidth(), Math::max);
				}
				row.addCell(cell);
			}
			sheetData.addRow(row);
		}
		workSheet.addSheetData(sheetData, columnWidths);
		workSheet.addDrawingTag();

		ExcelFile drawing = part("xdr:wsDr", "xl/drawings/drawing1.xml");
		drawing.getElement().setAttribute("xmlns:xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		drawing.getElement().setAttribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
		for (int i = 0; i < images.size(); i++) {
			// The numbers passed to getImage and the relationship ids rId1, rId2, ... created just
			// after both start at 1 and advance together, since the drawing's relationships are
			// new and receive only these references.
			drawing.getElement().appendChild(images.get(i).getImage(drawing.getDocument(), i + 1));
			drawing.getRel().addReference(Relationships.Typ.IMAGE, "../media/" + images.get(i).getPath());
		}

		ExcelFile workbook = part("workbook", "xl/workbook.xml");
		workbook.getElement().setAttribute("xmlns", MAIN_NS);
		workbook.getElement().setAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		Element sheets = workbook.getDocument().createElement("sheets");
		Element sheet = workbook.getDocument().createElement("sheet");
		sheet.setAttribute("name", "Tabelle1");
		sheet.setAttribute("sheetId", "1");
		// "rId1" holds because the workbook's relationships get the worksheet as their first and
		// only reference below.
		sheet.setAttribute("r:id", "rId1");
		sheets.appendChild(sheet);
		workbook.getElement().appendChild(sheets);
		workbook.getRel().addReference(Relationships.Typ.WORKSHEET, "worksheets/sheet1.xml");

		// The empty path gives the package-level "_rels/.rels": lastIndexOf returns -1, so the
		// folder prefix is empty.
		Relationships packageRel = new Relationships("");
		packageRel.addReference(Relationships.Typ.OFFICE_DOCUMENT, "xl/workbook.xml");

		// Each part is serialized to a temporary file first; exceptions from exportAsTmpFile or
		// addFile are unchecked and land in exportCSVToXLSX.
		for (ExcelFile file : new ExcelFile[] {workSheet, workSheet.getRel(), drawing, drawing.getRel(), workbook, workbook.getRel(), packageRel, contentTypes()}) {
			zipWriter.addFile(file.getXlsxFilePath(), file.exportAsTmpFile());
		}
		// ZipOutputStream writes the zip's central directory only on close, so without it the file
		// cannot be opened.
		zipWriter.closeAndCreateFile();
	}

	private static ExcelFile part(String rootTag, String path) {
		ExcelFile file = new ExcelFile(rootTag);
		file.setXlsxFilePath(path);
		// The part path also sets the relationships path, e.g. xl/workbook.xml gives
		// xl/_rels/workbook.xml.rels.
		file.setRel(path);
		return file;
	}

	private static ExcelFile contentTypes() {
		ExcelFile types = new ExcelFile("Types");
		types.setXlsxFilePath("[Content_Types].xml");
		types.getElement().setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
		// element, its key attribute, the key, the content type
		String[][] entries = {{"Default", "Extension", "rels", "application/vnd.openxmlformats-package.relationships+xml"},
				{"Default", "Extension", "xml", "application/xml"}, {"Default", "Extension", "png", "image/png"},
				{"Default", "Extension", "jpg", "image/jpeg"}, {"Default", "Extension", "jpeg", "image/jpeg"},
				{"Default", "Extension", "gif", "image/gif"}, {"Default", "Extension", "bmp", "image/bmp"},
				{"Override", "PartName", "/xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"},
				{"Override", "PartName", "/xl/worksheets/sheet1.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml"},
				{"Override", "PartName", "/xl/drawings/drawing1.xml", "application/vnd.openxmlformats-officedocument.drawing+xml"}};
		// Each row becomes an element such as Default with Extension "png" and ContentType
		// "image/png".
		for (String[] entry : entries) {
			Element e = types.getDocument().createElement(entry[0]);
			e.setAttribute(entry[1], entry[2]);
			e.setAttribute("ContentType", entry[3]);
			types.getElement().appendChild(e);
		}
		return types;
	}
}
