/*
 * Runs each work packet as its caller does: set a string argument, execute, read the result.
 * Covers unzipping, merging PDFs, printing, reading a scale, opening a browser and testing a ZVT
 * connection, using files made in a temporary folder. Failures are expected as an empty string or
 * 0 rather than an exception.
 */
package cyvafen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cyvafen.pos.TestZVTConnection;
import testsupport.StandIn;

class WorkPacketsTest
{
	@TempDir
	File dir;

	private static Object runPacket(PduiWorkPacket packet, String argument)
	{
		packet.setArgument(argument);
		packet.execute();
		return packet.getResult();
	}

	/**
	 * Each entry holds "Inhalt von" plus its own name, so the unpacked content can be checked per
	 * file.
	 */
	private File zip(String name, String... entries) throws Exception
	{
		File zip=new File(dir, name);
		try(ZipOutputStream out=new ZipOutputStream(new FileOutputStream(zip)))
		{
			for(String entry : entries)
			{
				out.putNextEntry(new ZipEntry(entry));
				out.write(("Inhalt von "+entry).getBytes());
			}
		}
		return zip;
	}

	@Test
	void unzipNextToTheArchive() throws Exception
	{
		File zip=zip("paket.zip", "a.txt", "unter/b.txt");
		String result=(String) runPacket(new UnzipFile(), zip.getPath());
		assertEquals(2, result.split(";").length, result);
		assertEquals("Inhalt von unter/b.txt", Files.readString(new File(dir, "unter/b.txt").toPath()));
		// An entry that climbs out with ../ must give an empty result and write nothing into the
		// folder above; a missing archive also gives an empty result.
		assertEquals("", runPacket(new UnzipFile(), zip("boese.zip", "../ausbruch.txt").getPath()));
		assertFalse(new File(dir.getParentFile(), "ausbruch.txt").exists());
		assertEquals("", runPacket(new UnzipFile(), new File(dir, "fehlt.zip").getPath()));
	}

	private File pdf(String name, int pages) throws Exception
	{
		File f=new File(dir, name);
		try(PDDocument doc=new PDDocument())
		{
			for(int i=0; i<pages; i++) doc.addPage(new PDPage());
			doc.save(f);
		}
		return f;
	}

	@Test
	void mergeTwoPdfs() throws Exception
	{
		// The paths go in ;-separated; files of 2 and 3 pages must merge into one of 5, and the
		// result is the merged file's path.
		String merged=(String) runPacket(new MergePdf(), pdf("a.pdf", 2).getPath()+";"+pdf("b.pdf", 3).getPath());
		try(PDDocument doc=PDDocument.load(new File(merged)))
		{
			assertEquals(5, doc.getNumberOfPages());
		}
		assertEquals("", runPacket(new MergePdf(), new File(dir, "fehlt.pdf").getPath()));
	}

	@Test
	void printToANamedPrinter() throws Exception
	{
		File file=pdf("druck.pdf", 1);
		File output=new File(System.getProperty("user.home"), "PDF");
		// Counts the files in ~/PDF before printing, because the job finishes later; the loop
		// below polls up to 200×100 ms, about 20 s, for one more file.
		int printed=output.exists() ? output.list().length : 0;
		// The part before ; names the printer, and a lower-case name must still find it; an
		// unknown printer, a missing file or no file part give 0.
		assertEquals(1, runPacket(new PrintFileToPrinter(), "pdf;"+file.getPath()));
		for(int i=0; i<200 && (!output.exists() || output.list().length==printed); i++) Thread.sleep(100);
		assertEquals(printed+1, output.list().length, "the printer wrote the file");
		assertEquals(0, runPacket(new PrintFileToPrinter(), "GibtEsNicht;"+file.getPath()));
		assertEquals(0, runPacket(new PrintFileToPrinter(), "PDF;"+new File(dir, "fehlt.pdf").getPath()));
		assertEquals(0, runPacket(new PrintFileToPrinter(), "PDF"));
	}

	@Test
	void readAWeight() throws Exception
	{
		File g=new File(dir, "g");
		Files.writeString(g.toPath(), " 431.0 g\r\n");
		// Readings come back as whole grams: 431.0 g gives 431, and 0.752 kg below gives 752; a
		// missing file gives 0.
		assertEquals(431, runPacket(new RetrieveWeight(), g.getPath()));
		assertEquals(0, runPacket(new RetrieveWeight(), new File(dir, "fehlt").getPath()));

		File fifo=new File(dir, "waage");
		// mkfifo makes a named pipe, so this part needs a system with that command.
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		Thread scale=new Thread(() -> {
			try(OutputStream out=new FileOutputStream(fifo))
			{
				// First an unreadable reading, then after 300 ms a valid one, so the packet must
				// keep reading until a line parses.
				out.write(" ? kg\r\n".getBytes());
				out.flush();
				Thread.sleep(300);
				out.write(" 0.752 kg\r\n".getBytes());
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		scale.start();
		assertEquals(752, runPacket(new RetrieveWeight(), fifo.getPath()));
		scale.join();
	}

	@Test
	void openBrowserWithoutABrowseAction() throws Exception
	{
		OpenBrowser browser=new OpenBrowser();
		// The packet runs on its own thread because it is expected to show an error dialog; the
		// loop closes that dialog for up to about 10 s so the thread can end with result 0.
		Thread run=new Thread(() -> runPacket(browser, "example.invalid"));
		run.start();
		for(int i=0; i<100 && run.isAlive(); i++)
		{
			for(Window w : Window.getWindows())
			{
				if(w instanceof JDialog && w.isShowing() && "Fehler beim Starten des Browsers".equals(((JDialog) w).getTitle())) w.dispose();
			}
			Thread.sleep(100);
		}
		run.join(1000);
		assertFalse(run.isAlive());
		assertEquals(0, browser.getResult());
	}

	@Test
	void testZvtConnection() throws Exception
	{
		int port=StandIn.freePort(), refusingPort=StandIn.freePort();
		try(StandIn terminal=new StandIn("listening", "stubs/ZvtTerminal.java", ""+port);
			StandIn refusing=new StandIn("listening", "stubs/ZvtTerminal.java", ""+refusingPort, "6C"))
		{
			// The argument is host;port;the third value as passed to ZVTClient;amount. An empty
			// result means success, and the log must show a frame starting like Registration's.
			assertEquals("", runPacket(new TestZVTConnection(), "127.0.0.1;"+port+";000000;9.99"));
			assertTrue(terminal.output().contains("received 06 00"), "registered first");
			// The second terminal is started with 6C, and the returned text must end with the
			// abort message that code gives.
			String refused=(String) runPacket(new TestZVTConnection(), "127.0.0.1;"+refusingPort+";000000;9.99");
			assertTrue(refused.endsWith("Error:\nabort via timeout or abort-key"), refused);
		}
		// Both terminals are closed here, so the same port now refuses the connection; a
		// non-numeric port is reported before any connection.
		String unreachable=(String) runPacket(new TestZVTConnection(), "127.0.0.1;"+port+";000000;9.99");
		assertTrue(unreachable.startsWith("The ZVT Terminal cannot be reached"), unreachable);
		assertTrue(((String) runPacket(new TestZVTConnection(), "127.0.0.1;x;000000;1")).startsWith("Invalid port"));
	}
}
