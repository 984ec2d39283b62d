package zenderen.controls.components;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/** Shows the image of a line of an image area */
public class JGImageCell extends JLabel
{
	boolean myIsScalable=true;
	boolean myIsSymetricalScale=true;

	public JGImageCell()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * @param image the image, null for none
	 * @param filename its name, as tool tip */
	public void setImage(ImageIcon image, String filename)
	{
		setIcon(image);
		setToolTipText(filename);
	}

	/** A transparent cell shows no background of its own */
	public void setTransparent(boolean transparent)
	{
		setOpaque(!transparent);
	}
}
