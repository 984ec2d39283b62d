package garvinia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpServer;

class GarviNiaTest
{
	@TempDir
	File dir;

	@Test
	void windowBoundsAreMovedIntoTheScreen()
	{
		Rectangle screen=new Rectangle(0, 20, 1000, 700);
		Rectangle above=GarviNia.validateWindowBounds(screen, new Rectangle(100, -300, 400, 300));
		assertEquals(new Rectangle(100, 20, 400, 300), above);
		Rectangle below=GarviNia.validateWindowBounds(screen, new Rectangle(100, 600, 1200, 300));
		assertEquals(new Rectangle(100, 420, 1000, 300), below);
		assertEquals(new Rectangle(1, 2, 3, 4), GarviNia.parseRectangle(GarviNia.rectangleToString(new Rectangle(1, 2, 3, 4))));
	}

	@Test
	void validateWindowBoundsLeavesTheFoundScreenAsItWas()
	{
		Rectangle window=new Rectangle(10, 10, 200, 100);
		Rectangle screen=new Rectangle(GarviNia.findMaximumWindowBounds(window));
		GarviNia.validateWindowBounds(window);
		assertEquals(screen, GarviNia.findMaximumWindowBounds(window));
		assertTrue(screen.width>0 && screen.height>0, "largest screen found: "+screen);
	}

	@Test
	void validation()
	{
		assertTrue(GarviNia.isValidMailAddress("max.muster@example.de"));
		assertFalse(GarviNia.isValidMailAddress("max@"));
		assertTrue(GarviNia.isValidPhoneNumber("+49 511/123-45"));
		assertFalse(GarviNia.isValidPhoneNumber("0511 abc"));
		assertTrue(GarviNia.isValidHyperlink("https://example.de/x"));
		assertFalse(GarviNia.isValidHyperlink(""));
	}

	@Test
	void fileHelpers() throws IOException
	{
		File a=new File(dir, "a.TXT");
		GarviNia.byteArray2File("inhalt".getBytes(), a);
		assertArrayEquals("inhalt".getBytes(), GarviNia.file2ByteArray(a));
		assertNull(GarviNia.file2ByteArray(new File(dir, "none")));
		assertTrue(GarviNia.copyFile(a.getPath(), dir.getPath()+File.separator+"sub"+File.separator));
		assertEquals("inhalt", Files.readString(new File(dir, "sub/a.TXT").toPath()));
		assertEquals("txt", GarviNia.getExtension(a));
		assertEquals("brief.pdf", GarviNia.checkAndAddFileExtension("pdf", "brief.doc"));
		ArrayList<String> path=new ArrayList<>(List.of(dir.getPath()+"/none/", dir.getPath()+"/sub/"));
		assertEquals(new File(dir, "sub/a.TXT"), GarviNia.findFileInPath("a.TXT", path));
		assertThrows(IOException.class, () -> GarviNia.findFileInPath("b.txt", path));
		File temp=GarviNia.createTempFile("pre", ".tmp", dir);
		assertTrue(temp.getName().matches("pre\\d+\\.tmp"), temp.getName());
		assertEquals("Aerger_mit_Groesse.pdf", GarviNia.convertMailAttachmentWhitespace(GarviNia.convertMailAttachmentName("Ärger mit Größe.pdf")));
	}

	@Test
	void bz2RoundTripAndSystemBzip2() throws Exception
	{
		byte[] data=new byte[200000];
		for(int i=0; i<data.length; i++) data[i]=(byte) (i*7%251);
		File plain=new File(dir, "data.bin"), packed=new File(dir, "data.bin.bz2"), back=new File(dir, "back.bin");
		Files.write(plain.toPath(), data);
		assertTrue(GarviNia.compressBz2File(plain, packed));
		assertEquals(0, new ProcessBuilder("bzip2", "-t", packed.getPath()).start().waitFor(), "bzip2 accepts the file");
		assertTrue(GarviNia.extractBz2File(packed, back));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));

		File text=new File(dir, "system.txt");
		Files.writeString(text.toPath(), "vom System gepackt");
		assertEquals(0, new ProcessBuilder("bzip2", "-k", text.getPath()).start().waitFor());
		File unpacked=new File(dir, "unpacked.txt");
		assertTrue(GarviNia.extractBz2File(new File(dir, "system.txt.bz2"), unpacked));
		assertEquals("vom System gepackt", Files.readString(unpacked.toPath()));
	}

	@Test
	void textWireFormat() throws IOException
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		GarviNia.writeString(out, "hä\r\nx", StandardCharsets.UTF_8);
		GarviNia.writeInt(out, 42);
		GarviNia.writeBool(out, true);
		GarviNia.println(out, "zeile");
		String nl=System.lineSeparator();
		assertEquals("5 hä\nx42"+nl+"1"+nl+"zeile"+nl, out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void listsCsvAndTags()
	{
		assertEquals(List.of("a", "b", "c"), GarviNia.csv2list("a, b,c"));
		assertEquals(List.of("a", "b"), GarviNia.csv2list(GarviNia.list2csv(new ArrayList<>(List.of("a", "b")))));
		assertArrayEquals(new String[] {"prg", "mit leer", "x"}, GarviNia.parseArguments("prg \"mit leer\" x"));
		assertTrue(GarviNia.isXMLTag("img", "<img>bild.png</img>"));
		assertEquals(Arrays.asList("<img;>agsayan2</img>", "Tasdas", "asdkjasd", "sadasad<img;>agsayan</img>"),
				GarviNia.splitStringWithoutTags("<img;>agsayan2</img>Tasdas;asdkjasd;sadasad<img;>agsayan</img>", ";"));
		assertEquals("  ab", GarviNia.trimRight("  ab  "));
	}

	@Test
	void hex()
	{
		assertEquals("ff", GarviNia.int2hex(255));
		assertEquals(26, GarviNia.hex2int("1a"));
		assertThrows(NumberFormatException.class, () -> GarviNia.hex2int("1g"));
	}

	@Test
	void xmlStringAndDocument() throws Exception
	{
		Document doc=GarviNia.xmlString2Document("<a><b x=\"1\">t</b></a>");
		assertEquals("t", doc.getElementsByTagName("b").item(0).getTextContent());
		String back=GarviNia.xmlDocument2String(doc);
		assertTrue(back.contains("<b x=\"1\">t</b>"), back);
	}

	@Test
	void md5() throws IOException
	{
		// MD5("abc") = 900150983cd24fb0d6963f7d28e17f72, written as a signed number
		assertEquals("-6ffeaf67c32db04f2969c082d71e808e", GarviNia.getMD5Hash("abc"));
		File f=new File(dir, "abc");
		Files.writeString(f.toPath(), "abc");
		assertEquals(GarviNia.getMD5Hash("abc"), GarviNia.getMD5Hash(f));
	}

	@Test
	void logFileAndTimestampedConsole() throws IOException
	{
		PrintStream out=System.out, err=System.err;
		File log=new File(dir, "client.log");
		try
		{
			GarviNia.setLogfile(log.getPath());
			System.out.println("ins Log");
			System.err.println("Fehler ins Log");
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		List<String> lines=Files.readAllLines(log.toPath());
		assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} ins Log"), lines.toString());
		assertTrue(lines.get(1).endsWith(" Fehler ins Log"));
	}

	@Test
	void wgetAndCanConnectWithUrl() throws IOException
	{
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body=ex.getRequestURI().getPath().getBytes();
			ex.getResponseHeaders().add("Content-Type", ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "text/plain");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().contains("missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try
		{
			String base="http://127.0.0.1:"+server.getAddress().getPort();
			File noExt=GarviNia.wget(base+"/noext");
			assertEquals("/noext", Files.readString(noExt.toPath()));
			assertTrue(noExt.getName().endsWith(".dat"));
			File png=GarviNia.wget(base+"/dir/bild.png");
			assertTrue(png.getName().endsWith(".png"));
			assertEquals("/dir/bild.png", Files.readString(png.toPath()));
			assertTrue(GarviNia.canConnectWithUrl(base+"/updater.txt"));
			assertFalse(GarviNia.canConnectWithUrl(base+"/missing.txt"));
			assertNull(GarviNia.wget(base+"/missing.txt"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	void threadDumps()
	{
		String dump=GarviNia.getThreadDumps();
		assertTrue(dump.contains(Thread.currentThread().getName()));
		assertTrue(dump.contains("threadDumps"), dump);
	}

	@Test
	void resizeImage() throws IOException
	{
		File src=new File(dir, "gross.png"), dest=new File(dir, "klein.jpg");
		ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", src);
		assertTrue(GarviNia.resizeImage(src.getPath(), dest.getPath(), 800));
		BufferedImage small=ImageIO.read(dest);
		assertEquals(800, small.getWidth());
		assertEquals(600, small.getHeight());
		assertFalse(GarviNia.resizeImage(new File(dir, "none.png").getPath(), dest.getPath(), 800));
	}
}
