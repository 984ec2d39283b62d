/*
 * Loads an image through ImageIO from a file or a byte array. ImageIO.read returns null when no
 * reader understands the data, and both constructors turn that into an IOException, so getImage
 * never returns null.
 */
package garvinia;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** A Windows bitmap, read from a file or from its bytes. */
public class BMP
{
	private Image myImage;

	public BMP(String filename) throws IOException
	{
		myImage=ImageIO.read(new File(filename));
		if(myImage==null) throw new IOException("No bitmap: "+filename);
	}

	public BMP(byte[] data) throws IOException
	{
		InputStream in=new ByteArrayInputStream(data);
		myImage=ImageIO.read(in);
		if(myImage==null) throw new IOException("No bitmap data");
	}

	public Image getImage()
	{
		return myImage;
	}
}
