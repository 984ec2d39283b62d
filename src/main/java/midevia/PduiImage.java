package midevia;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import garvinia.GarviNia;

/** An image by file name, class-path name or URL. */
public class PduiImage
{
	private final Image myImage;

	/**
	 * @param path file name, URL, or a name looked up under icons/ on the class path
	 * @param fromClasspath look the name up on the class path first */
	public PduiImage(String path, boolean fromClasspath)
	{
		URL url=fromClasspath ? GarviNia.getURLFromFilename(path) : null;
		if(url==null && path.matches("\\w+://.*"))
		{
			url=GarviNia.getURLFromFilename(path);
		}
		myImage=url!=null ? Toolkit.getDefaultToolkit().createImage(url) : Toolkit.getDefaultToolkit().createImage(path);
	}

	/** The image; it may still be loading (wait with a MediaTracker) */
	public Image getImage()
	{
		return myImage;
	}
}
