package zenderen.controls.components;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExifOrientationReaderTest
{
	@TempDir
	File dir;

	/** A 40x20 JPEG with an Exif block (Intel byte order) holding only the orientation */
	private File jpeg(String name, int orientation) throws Exception
	{
		ByteArrayOutputStream plain=new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", plain);
		byte[] jpg=plain.toByteArray();
		byte[] exif= {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
				'I', 'I', 0x2A, 0, 8, 0, 0, 0,
				1, 0, 0x12, 0x01, 3, 0, 1, 0, 0, 0, (byte) orientation, 0, 0, 0, 0, 0, 0, 0};
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		out.write(jpg, 0, 2);
		out.write(exif);
		out.write(Arrays.copyOfRange(jpg, 2, jpg.length));
		File f=new File(dir, name);
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	@Test
	void orientationIsReadAndTheImageRotated() throws Exception
	{
		File rotated=jpeg("rotated.jpg", 6);
		ExifOrientationReader reader=new ExifOrientationReader(rotated.getPath());
		assertEquals(6, reader.read());
		ImageIcon turned=reader.rotateimage(6, new ImageIcon(rotated.getPath()));
		assertEquals(20, turned.getIconWidth());
		assertEquals(40, turned.getIconHeight());
		assertEquals(3, new ExifOrientationReader(jpeg("upside.jpg", 3).getPath()).read());
		File png=new File(dir, "plain.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals(1, new ExifOrientationReader(png.getPath()).read());
	}
}
