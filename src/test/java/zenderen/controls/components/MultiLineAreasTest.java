/*
 * Tests the multi-line check box, combobox and image areas by showing each in a frame and
 * dispatching mouse presses at line positions on the EDT. show makes the area exactly tall enough
 * for all its lines, and press aims at the vertical middle of a line, so tests address lines by
 * index. The image tests load lines from the class path, from a local HTTP server and from a
 * temporary folder added to picpath, and build a JPEG with an EXIF segment inserted. Each test
 * disposes its frame in finally, and the image tests undo the option changes they make.
 */
package zenderen.controls.components;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import zenderen.Gui;
import zenderen.controls.PduiImage;
import zenderen.controls.PduiMatchedEdit;
import zenderen.controls.PduiMultiLineControl;

class MultiLineAreasTest
{
	@TempDir
	File dir;

	static void onEdt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * The preferred height is lineCount × cellHeight: 3 lines of 20 px give 60, so every line is
	 * visible; the width is fixed at 240.
	 */
	static JFrame show(JGScrollableArea area) throws Exception
	{
		JFrame frame=new JFrame("Zeilen");
		onEdt(() -> {
			frame.add(area.getControl().getComponent());
			area.setPreferredSize(new java.awt.Dimension(240, area.getLineCount()*area.getCellHeight()));
			frame.pack();
			frame.setVisible(true);
		});
		return frame;
	}

	static void press(JGScrollableArea area, int x, int line) throws Exception
	{
		onEdt(() -> area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				x, line*area.getCellHeight()+area.getCellHeight()/2, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void checkBoxLinesToggleOneByOne() throws Exception
	{
		JGCheckBoxArea area=new JGCheckBoxArea(new PduiMultiLineControl(null));
		area.setCapacity(3);
		area.setTextLine("1", 1);
		area.setLabel("bezahlt");
		JFrame frame=show(area);
		try
		{
			press(area, 20, 0);
			press(area, 20, 2);
			press(area, 20, 1);
			onEdt(area::stopEditing);
			assertEquals(List.of("1", "0", "1"), List.of(area.getLine(0), area.getLine(1), area.getLine(2)));
			onEdt(() -> area.setEditable(false));
			assertFalse(area.getRenderer().isEnabled(), "the disabled look");
			press(area, 20, 0);
			assertEquals("1", area.getLine(0), "a locked area does not toggle");
		}
		finally
		{
			onEdt(frame::dispose);
		}
	}

	@Test
	void comboboxLinesKeepTextAndContentApart() throws Exception
	{
		JGComboboxArea area=new JGComboboxArea(new PduiMultiLineControl(new Gui()));
		area.setCapacity(3);
		PduiMatchedEdit articles=new PduiMatchedEdit(10, 40);
		// Each choice pairs a key (the content) with the text that is shown.
		articles.addChoice("10001", "Schraube M4");
		articles.addChoice("10003", "Mutter M4");
		area.setComboboxOpener(articles);
		JFrame frame=show(area);
		try
		{
			// the button opens the list directly below its line; a pick sets text and content
			int width=area.getWidth(), h=area.getCellHeight();
			press(area, width-3, 1);
			// The open popup is the first element of the menu selection path.
			JPopupMenu list=(JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			Point at=list.getLocationOnScreen(), origin=area.getLocationOnScreen();
			assertEquals(new Point(width-h, 2*h), new Point(at.x-origin.x, at.y-origin.y));
			// Item index 1 is the second choice, Mutter M4 with key 10003.
			onEdt(((JMenuItem) list.getComponent(1))::doClick);
			assertEquals("Mutter M4", area.getLine(1));
			assertEquals("10003", area.getContent(1));
			area.setTextLine("frei", 0);
			area.setTextLine("zwei", 2);
			onEdt(() -> area.insertLines(0, 2));
			assertEquals(5, area.getLineCount());
			assertEquals(List.of("frei", "", "", "Mutter M4", "zwei"), lines(area));
			assertEquals("10003", area.getContent(3), "the content moves with its line");
			onEdt(() -> area.removeLine(1));
			assertEquals(List.of("frei", "", "Mutter M4", "zwei"), lines(area));
			assertEquals("10003", area.getContent(2));
		}
		finally
		{
			onEdt(frame::dispose);
		}
	}

	static List<String> lines(JGScrollableArea area)
	{
		List<String> result=new ArrayList<>();
		for(int i=0; i<area.getLineCount(); i++) result.add(area.getLine(i));
		return result;
	}

	/**
	 * Prepares the renderer for one line on the EDT and returns its icon; the array carries the
	 * value out of the lambda.
	 */
	static ImageIcon rendered(JGImageArea area, int line) throws Exception
	{
		ImageIcon[] icon=new ImageIcon[1];
		onEdt(() -> icon[0]=(ImageIcon) ((JGImageCell) area.prepareRenderer(line)).getIcon());
		return icon[0];
	}

	@Test
	void imageLinesFromClassPathUrlAndPicpath() throws Exception
	{
		File pics=new File(dir, "bilder");
		pics.mkdirs();
		// A 200 x 100 BMP, twice as wide as it is high, in the folder that picpath will name.
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "bmp", new File(pics, "quer.bmp"));
		BufferedImage red=new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB);
		red.getGraphics().setColor(Color.red);
		File changing=new File(pics, "wechsel.png");
		ImageIO.write(red, "png", changing);
		// The same string, separator included, is removed in finally.
		Gui.getOptions().picpath.add(pics.getPath()+File.separator);
		HttpServer http=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] body=Files.readAllBytes(changing.toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		JGImageArea area=new JGImageArea(new PduiImage(null, 60, false));
		area.setCapacity(4);
		JFrame frame=show(area);
		try
		{
			area.setTextLine("icons/valdato.png", 0);
			area.setTextLine("http://127.0.0.1:"+http.getAddress().getPort()+"/bild.png", 1);
			area.setTextLine("quer.bmp", 2);
			area.setTextLine("wechsel.png", 3);
			for(int line=0; line<4; line++) assertNotNull(rendered(area, line), "line "+line);
			ImageIcon bmp=rendered(area, 2);
			// The 200 x 100 BMP must keep its 2:1 shape and be at most 57 px high.
			assertTrue(bmp.getIconHeight()<=57 && bmp.getIconWidth()==2*bmp.getIconHeight(), bmp.getIconWidth()+"x"+bmp.getIconHeight());
			ImageIcon wide=rendered(area, 3);
			// wechsel.png is 100 x 50, also 2:1; the tolerance of 1 px allows for rounding when it
			// is scaled.
			assertEquals(2*wide.getIconHeight(), wide.getIconWidth(), 1, "scaled into the cell, the sides kept");
			assertTrue(wide.getIconHeight()<60);

			// a changed file is loaded again
			ImageIO.write(new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB), "png", changing);
			area.setTextLine("wechsel.png", 3);
			ImageIcon portrait=rendered(area, 3);
			assertTrue(portrait.getIconHeight()>portrait.getIconWidth());

			// image data handed in for a line is shown
			ImageIcon supplied=new ImageIcon(red);
			// For a line given as ImageData, the area must show the object's own icon rather than
			// a copy.
			area.setImageDataLine(new JGImageArea.ImageData() {
				public ImageIcon getScaledImage(java.awt.Dimension dim) { return supplied; }
				public String getFilename() { return null; }
				public String getMd5() { return null; }
			}, 0);
			assertSame(supplied, rendered(area, 0));
		}
		finally
		{
			http.stop(0);
			Gui.getOptions().picpath.remove(pics.getPath()+File.separator);
			onEdt(frame::dispose);
		}
	}

	@Test
	void exifRotation() throws Exception
	{
		File jpeg=new File(dir, "hoch.jpg");
		java.io.ByteArrayOutputStream plain=new java.io.ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", plain);
		byte[] jpg=plain.toByteArray();
		byte[] exif= {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'I', 'I', 0x2A, 0, 8, 0, 0, 0,
				1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0};
		java.io.ByteArrayOutputStream out=new java.io.ByteArrayOutputStream();
		// The segment is placed right after the file's first two bytes, ahead of the encoder's own
		// segments.
		out.write(jpg, 0, 2);
		out.write(exif);
		out.write(jpg, 2, jpg.length-2);
		Files.write(jpeg.toPath(), out.toByteArray());
		// Enables EXIF reading for this test, together with the PduiImage flag below; it is reset
		// in finally.
		Gui.getOptions().readImageExifData=true;
		JGImageArea area=new JGImageArea(new PduiImage(null, 60, true));
		area.setCapacity(1);
		JFrame frame=show(area);
		try
		{
			area.setTextLine(jpeg.getPath(), 0);
			ImageIcon turned=rendered(area, 0);
			// The stored image is 80 x 40, so only a rotation makes it taller than wide.
			assertTrue(turned.getIconHeight()>turned.getIconWidth(), "turned upright by the orientation 6");
		}
		finally
		{
			Gui.getOptions().readImageExifData=false;
			onEdt(frame::dispose);
		}
	}
}
