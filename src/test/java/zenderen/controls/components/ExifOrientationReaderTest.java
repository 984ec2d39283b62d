/*
 * Checks that ExifOrientationReader reports orientation 1 for a small PNG written by ImageIO,
 * which has no EXIF data.
 */
package zenderen.controls.components;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The reading of a JPEG's orientation is checked through MultiLineAreasTest.exifRotation */
class ExifOrientationReaderTest
{
	@TempDir
	File dir;

	@Test
	void anImageWithoutExifIsUpright() throws Exception
	{
		// A blank 4 x 4 image; only the missing EXIF data matters here.
		File png=new File(dir, "plain.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		assertEquals(1, new ExifOrientationReader(png.getPath()).read());
	}
}
