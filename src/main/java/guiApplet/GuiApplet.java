package guiApplet;

import java.applet.Applet;

/** The applet host of the client. The desktop program runs without one. */
@SuppressWarnings({"deprecation", "removal"})
public class GuiApplet extends Applet
{
	private static GuiApplet theMainApplet=null;

	@Override
	public void init()
	{
		theMainApplet=this;
	}

	public static boolean isRunningAsApplet()
	{
		return theMainApplet!=null;
	}

	public static GuiApplet getMainApplet()
	{
		return theMainApplet;
	}
}
