package zenderen.misc;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

import garvinia.GarviNia;
import zenderen.Gui;

/** Loads the client's icons: a bare name comes from the folder icons/ on the class path. */
public class PduiIcon
{
	/** The icon, or an empty one when there is no such image */
	public static ImageIcon getIcon(String name)
	{
		URL url=GarviNia.getURLFromFilename(name);
		if(url==null)
		{
			System.err.println("PduiIcon: no image "+name);
			return new ImageIcon();
		}
		return new ImageIcon(url);
	}

	/** The application icon (option valdatoIcon) */
	public static Image getValdatoIcon()
	{
		return getIcon(Gui.getOptions().valdatoIcon).getImage();
	}
}
