/*
 * Renders each barcode type and reads it back with the ZXing MultiFormatReader, checking the
 * decoded format and text, so added check digits, padding and GS1 separators must really end up in
 * the printed code. Also covers an unknown type, a long Data Matrix at a small resolution and the
 * text form of GS1 application identifiers.
 */
package fenrino;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import midevia.pdf.PduiRGGraphics;

class BarcodeFactoryTest
{
	/** Draws the barcode with a quiet zone and reads it back */
	static Result read(Barcode barcode, DecodeHintType hint) throws Exception
	{
		BufferedImage code=barcode.getBcQR_BufferedImage();
		// Matrix codes come as an image and are scaled by a whole factor so their longer side
		// nears 288 px: a 25-pixel code gets 288/25=11, so 275 px; the extra 80 px give a 40 px
		// white border on each side as quiet zone.
		int scale=code==null ? 0 : Math.max(1, 288/Math.max(code.getWidth(), code.getHeight()));
		BufferedImage image=code==null ? new BufferedImage(700, 260, BufferedImage.TYPE_INT_RGB)
				: new BufferedImage(code.getWidth()*scale+80, code.getHeight()*scale+80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// Nearest-neighbour scaling keeps the module edges hard instead of blurring them to grey.
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		// Codes without an image are drawn through PduiRGGraphics into a 580×200 area, leaving
		// white margins on the 700×260 canvas.
		if(code!=null) g.drawImage(code, 40, 40, code.getWidth()*scale, code.getHeight()*scale, null);
		else barcode.draw(new PduiRGGraphics(g), 60, 30, 580, 200);
		int[] pixels=image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		BinaryBitmap bitmap=new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
		// The single hint is passed as true; decode throws when it finds no code, which fails the
		// test.
		return new MultiFormatReader().decode(bitmap, Map.of(hint, true));
	}

	static void assertReads(String text, BarcodeFormat format, Barcode barcode) throws Exception
	{
		// The barcode's own text is the failure message, so a refused input shows what was built.
		assertTrue(barcode.isValid(), barcode.getBarcode());
		Result result=read(barcode, DecodeHintType.TRY_HARDER);
		assertEquals(format, result.getBarcodeFormat());
		assertEquals(text, result.getText());
	}

	@Test
	void everyTypeReadsBackAsItsData() throws Exception
	{
		// With true a check digit is added: 12 EAN digits read back as 13 and 11 UPC-A digits as
		// 12; for 2 of 5 and Code 128 the text read back has a leading zero.
		assertReads("4006381333931", BarcodeFormat.EAN_13, BarcodeFactory.getInstance("400638133393", Barcode.CODETYPE_EAN13, true));
		assertReads("96385074", BarcodeFormat.EAN_8, BarcodeFactory.getInstance("96385074", Barcode.CODETYPE_EAN8));
		assertReads("036000291452", BarcodeFormat.UPC_A, BarcodeFactory.getInstance("03600029145", Barcode.CODETYPE_UPCA, true));
		assertReads("01234567", BarcodeFormat.ITF, BarcodeFactory.getInstance("1234567", Barcode.CODETYPE_2OF5, true));
		assertReads("ABC-1234", BarcodeFormat.CODE_39, BarcodeFactory.getInstance("ABC-1234", Barcode.CODETYPE_CODE39));
		assertReads("Hallo 128!", BarcodeFormat.CODE_128, BarcodeFactory.getInstance("Hallo 128!", Barcode.CODETYPE_CODE128));
		assertReads("012345", BarcodeFormat.CODE_128, BarcodeFactory.getInstance("12345", Barcode.CODETYPE_CODE128, true));
		// GS1: FNC1 first, and FNC1 for the group separator
		Barcode gs1=BarcodeFactory.getInstance("0104012345678901\u001D21XYZ", Barcode.CODETYPE_GS1_128);
		assertEquals("]C10104012345678901\u001D21XYZ", read(gs1, DecodeHintType.ASSUME_GS1).getText());
		assertReads("Gr\u00fc\u00dfe \u20ac", BarcodeFormat.QR_CODE, BarcodeFactory.getInstanceQRCode("Gr\u00fc\u00dfe \u20ac", 0, 256));
	}

	@Test
	void anUnknownTypeIsRefused()
	{
		// Type 9 is none of the known types, so the factory must throw rather than return a
		// barcode.
		assertThrows(IllegalArgumentException.class, () -> BarcodeFactory.getInstance("1", 9));
	}

	@Test
	void aLongDataMatrixInASmallResolution() throws Exception
	{
		String text="Lieferschein 2026-12-17 Kunde 4711 Paket";
		// A long text must still fit and read back at a resolution of 32.
		assertReads(text, BarcodeFormat.DATA_MATRIX, BarcodeFactory.getInstanceDataMatrix(text, 32));
	}

	@Test
	void gs1TextWithApplicationIdentifiers()
	{
		// The first four characters after (01) and (00) show fixed lengths: 01 takes 14 digits, 00
		// takes 18 and 3103 six; the separator ends a variable field such as 21 or 99.
		assertEquals("(01)04012345678901(21)XYZ(99)abc", BarcodeGS1_128.formatBarcode("0104012345678901\u001D21XYZ\u001D99abc"));
		assertEquals("(00)123456789012345678(3103)000123", BarcodeGS1_128.formatBarcode("00123456789012345678\u001D3103000123"));
		assertEquals("(01)04012345678901(9)", BarcodeGS1_128.formatBarcode("0104012345678901\u001D9"));
	}
}
