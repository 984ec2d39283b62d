/*
 * Exercises the barcode area end to end: it draws onto a white 400x400 image and counts black or
 * red pixels, round-trips the saved text through write and read, decodes a QR symbol with ZXing,
 * and drives the properties dialog. Both tests share the helpers draw, count, saved and load. The
 * dialog test runs editProperties on a thread of its own and expects that call to return once OK
 * is clicked on the event thread.
 */
package midevia.area;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import midevia.pdf.PduiRGGraphics;

class PduiRGBarcodeTest
{
	static BufferedImage draw(PduiRGBarcode area)
	{
		// The RGB image is filled white, so any pixel counted as black (0) or red (0xFF0000) came
		// from the area's drawing.
		BufferedImage image=new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 400);
		area.draw(new PduiRGGraphics(g), true, true);
		return image;
	}

	static int count(BufferedImage image, int rgb)
	{
		int n=0;
		// getRGB returns ARGB, and masking off the alpha byte lets callers pass plain 0xRRGGBB
		// values. The loop visits all 160000 pixels of a 400x400 image.
		for(int x=0; x<image.getWidth(); x++) for(int y=0; y<image.getHeight(); y++) if((image.getRGB(x, y)&0xFFFFFF)==rgb) n++;
		return n;
	}

	static String saved(PduiRGArea area)
	{
		StringWriter out=new StringWriter();
		area.write(new PrintWriter(out, true));
		return out.toString();
	}

	static PduiRGBarcode load(String saved) throws Exception
	{
		BufferedReader in=new BufferedReader(new StringReader(saved));
		// write puts this tag line first, and read gets the reader positioned just after it.
		assertEquals("<areabarcode>", in.readLine());
		// An empty area with zero size and no content, whose values read is expected to replace.
		PduiRGBarcode area=new PduiRGBarcode(0, 0, 0, null);
		area.read(in);
		return area;
	}

	@Test
	void drawsBindsSavesAndLoads() throws Exception
	{
		PduiRGBarcode area=new PduiRGBarcode(10, 20, 300, 120, "4006381333931");
		// Sets the type through the same tag and value path that loading uses.
		area.readMyValue("<barcodetype>", "5");
		area.setAddress("artikel.nummer");
		area.setData("artikel.nummer", "ART-0815");
		BufferedImage image=draw(area);
		// More than 2000 of the 160000 pixels must be black for the bars to count as drawn.
		assertTrue(count(image, 0)>2000, "bars are drawn");
		for(int angle : new int[] {90, 180, 270})
		{
			area.setRotationAngle(angle);
			assertTrue(count(draw(area), 0)>2000, "drawn at "+angle);
			// The reported height stays 120 at every angle, because rotation only changes how the
			// content is laid out inside the area.
			assertEquals(120, area.neededHeight(null), 0.001, "the area's height at "+angle);
		}
		// The angle is reset so that the round trip below runs on the unrotated form.
		area.setRotationAngle(0);

		String saved=saved(area);
		assertTrue(saved.contains("<barcodenumber>ART-0815"), saved);
		PduiRGBarcode loaded=load(saved);
		// Saving the loaded area must give identical text, so every value that write emits must
		// also be read back.
		assertEquals(saved, saved(loaded));

		area.setData("artikel.nummer", "12");
		area.readMyValue("<barcodetype>", "0");
		// The value "12" under type 0 is expected to be rejected, with the error text drawn in
		// pure red.
		assertTrue(count(draw(area), 0xFF0000)>0, "Invalid value! in red");

		// a new QR area draws a readable symbol at once
		PduiRGBarcode qr=new PduiRGBarcode(20, 20, 360, 360, "LS-2026-4711");
		qr.readMyValue("<barcodetype>", "7");
		BufferedImage symbol=draw(qr);
		// With offset 0 and scan width 400, the array is row-major, which is the layout
		// RGBLuminanceSource(400, 400, ...) expects.
		int[] pixels=symbol.getRGB(0, 0, 400, 400, null, 0, 400);
		assertEquals("LS-2026-4711", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(400, 400, pixels)))).getText());
	}

	@Test
	void propertiesDialogChangesTypeSizeAndRotation() throws Exception
	{
		PduiRGBarcode area=new PduiRGBarcode(0, 0, 0, null);
		// A standard size is set first so the test can check that switching to Code 128 drops it.
		area.readMyValue("<barcodedimension>", "STND3");
		assertTrue(saved(area).contains("<barcodedimension>STND3"));
		Thread edit=new Thread(() -> {
			try
			{
				area.editProperties(null, true);
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		edit.start();
		JDialog dialog=null;
		// Polls up to 100 times at 100 ms, about 10 s, for the showing dialog with this title.
		for(int i=0; i<100 && dialog==null; i++)
		{
			for(Window w : Window.getWindows()) if(w instanceof JDialog && w.isShowing() && "Barcode Eigenschaften".equals(((JDialog) w).getTitle())) dialog=(JDialog) w;
			Thread.sleep(100);
		}
		assertNotNull(dialog);
		JDialog d=dialog;
		SwingUtilities.invokeAndWait(() -> {
			// The content pane holds the tabbed pane at index 0 and the button row at index 1; the
			// barcode settings sit on the third tab.
			JTabbedPane tabs=(JTabbedPane) d.getContentPane().getComponent(0);
			java.awt.Container barcodeTab=(java.awt.Container) tabs.getComponentAt(2);
			@SuppressWarnings("unchecked")
			JComboBox<String> type=(JComboBox<String>) barcodeTab.getComponent(findCombo(barcodeTab, PduiRGBarcode.BARCODE_NAME[0]));
			type.setSelectedItem("Code 128");
			@SuppressWarnings("unchecked")
			JComboBox<String> rotation=(JComboBox<String>) barcodeTab.getComponent(findCombo(barcodeTab, PduiRGArea.ROTATION_NAME[0]));
			// Index 1 is what is saved as "<rotation>1".
			rotation.setSelectedIndex(1);
			for(java.awt.Component c : ((java.awt.Container) d.getContentPane().getComponent(1)).getComponents())
				if(c instanceof JButton && "OK".equals(((JButton) c).getText())) ((JButton) c).doClick();
		});
		edit.join(5000);
		// If the thread is still alive after 5 s, OK did not close the dialog and editProperties
		// did not return.
		assertFalse(edit.isAlive());
		String saved=saved(area);
		assertTrue(saved.contains("<barcodetype>5"), saved);
		assertTrue(saved.contains("<rotation>1"), saved);
		assertFalse(saved.contains("STND"), "Code 128 has no standard sizes: "+saved);
		// The changed text must still load without error.
		load(saved);
	}

	/**
	 * Returns the child index of the first combo box whose item 0 equals firstItem, or fails the
	 * test if there is none.
	 */
	private static int findCombo(java.awt.Container c, String firstItem)
	{
		for(int i=0; i<c.getComponentCount(); i++)
			if(c.getComponent(i) instanceof JComboBox && firstItem.equals(((JComboBox<?>) c.getComponent(i)).getItemAt(0))) return i;
		throw new AssertionError("no combo box starting with "+firstItem);
	}
}
