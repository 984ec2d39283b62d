/*
 * Checks the CSV-to-XLSX conversion in two ways: through the CreateXLSX packet and through
 * PduiXLSXGen.exportCSVToXLSX. A semicolon CSV with a quoted cell, a German-style number, a date,
 * a leading zero and two image cells is written into the JUnit temp directory and converted. The
 * resulting zip parts are then read back as strings. The test ends by having LibreOffice (soffice
 * on the PATH) convert the workbook back to CSV.
 */
package midevia.excel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cyvafen.CreateXLSX;

class XlsxTest
{
	@TempDir
	File dir;

	private static Map<String, String> entries(File xlsx) throws Exception
	{
		Map<String, String> result=new HashMap<>();
		try(ZipFile zip=new ZipFile(xlsx))
		{
			// Each entry is decoded with the default charset, including the PNG; that is enough
			// for the containment checks made here.
			for(ZipEntry e : java.util.Collections.list(zip.entries())) result.put(e.getName(), new String(zip.getInputStream(e).readAllBytes()));
		}
		return result;
	}

	private File csv(String name) throws Exception
	{
		File image=new File(dir, "logo.png");
		// A real 120x80 PNG lets the first image cell embed, while the second row points at a file
		// that does not exist.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", image);
		File csv=new File(dir, name);
		// The quotes keep "Schraube; M4" in one cell. "1.234,5" should become the number 1234.5,
		// while "0815" and the date should stay text. Images are given both as a src attribute and
		// as element text.
		Files.writeString(csv.toPath(), "Artikel;Preis;Datum;Bild\n\"Schraube; M4\";1.234,5;17.12.2026;<img src='"+image.getPath()+"'>\nMutter;0815;01.02.2026;<img>"+dir.getPath()+"/fehlt.png</img>\n");
		return csv;
	}

	@Test
	void createXlsxPacketWritesTheWholePackage() throws Exception
	{
		// The CSV is named .xlsx, and the packet overwrites that same path with the workbook,
		// which entries(source) then opens as a zip.
		File source=csv("liste.xlsx");
		CreateXLSX packet=new CreateXLSX();
		packet.setArgument(source.getPath());
		packet.execute();
		assertEquals(source.getPath()+" has been created!", packet.getResult());
		Map<String, String> zip=entries(source);
		// The image from row 2, column D is stored as D2.png.
		assertTrue(zip.keySet().containsAll(java.util.List.of("[Content_Types].xml", "_rels/.rels", "xl/workbook.xml", "xl/_rels/workbook.xml.rels",
				"xl/worksheets/sheet1.xml", "xl/worksheets/_rels/sheet1.xml.rels", "xl/drawings/drawing1.xml", "xl/drawings/_rels/drawing1.xml.rels", "xl/media/D2.png")), zip.keySet().toString());
		String sheet=zip.get("xl/worksheets/sheet1.xml");
		assertTrue(sheet.contains("<c r=\"A2\" t=\"inlineStr\"><is><t xml:space=\"preserve\">Schraube; M4</t></is></c>"), sheet);
		assertTrue(sheet.contains("<c r=\"B2\" t=\"n\"><v>1234.5</v></c>"), sheet);
		assertTrue(sheet.contains("17.12.2026</t>"), "a date stays text: "+sheet);
		assertTrue(sheet.contains("0815</t>"), "a leading zero stays text");
		assertTrue(sheet.contains("Kein Bild: "+dir.getPath()+"/fehlt.png"));
		assertTrue(zip.get("xl/drawings/_rels/drawing1.xml.rels").contains("Target=\"../media/D2.png\""));
		assertTrue(zip.get("xl/drawings/drawing1.xml").contains("r:embed=\"rId1\""));
		// A missing input file yields false rather than an exception.
		assertFalse(PduiXLSXGen.exportCSVToXLSX(new File(dir, "fehlt.csv").getPath(), new File(dir, "x.xlsx").getPath()));

		// a file that holds no image is left out, and so is the column width it would have set
		File noImage=new File(dir, "kaputt.png");
		Files.writeString(noImage.toPath(), "kein Bild");
		File onlyThat=new File(dir, "kaputt.csv");
		Files.writeString(onlyThat.toPath(), "Bild\n<img src='"+noImage.getPath()+"'>\n");
		assertTrue(PduiXLSXGen.exportCSVToXLSX(onlyThat.getPath(), new File(dir, "kaputt.xlsx").getPath()));
		assertFalse(entries(new File(dir, "kaputt.xlsx")).get("xl/worksheets/sheet1.xml").contains("<cols"));

		// LibreOffice reads the sheet
		Process lo=new ProcessBuilder("soffice", "--headless", "-env:UserInstallation=file://"+dir.getPath()+"/lo", "--convert-to", "csv", "--outdir", dir.getPath(), source.getPath())
				.redirectErrorStream(true).start();
		// The merged output is read to its end before waitFor, so that a full pipe cannot stall
		// the child.
		String log=new String(lo.getInputStream().readAllBytes());
		assertEquals(0, lo.waitFor(), log);
		String text=Files.readString(new File(dir, "liste.csv").toPath());
		assertTrue(text.startsWith("Artikel,Preis,Datum,Bild"), text);
		// LibreOffice writes commas and leaves the cell with the semicolon unquoted.
		assertTrue(text.contains("Schraube; M4,1234.5,17.12.2026,"), text);
	}
}
