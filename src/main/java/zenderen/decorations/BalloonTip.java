package zenderen.decorations;

import java.awt.Color;

/** Balloon tool tips; their colour is shared by all of them. */
public class BalloonTip
{
	private static Color theColor=new Color(255, 255, 225);

	public static Color getColor()
	{
		return theColor;
	}

	public static void setColor(Color color)
	{
		theColor=color;
	}
}
