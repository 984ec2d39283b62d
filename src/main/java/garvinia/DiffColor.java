package garvinia;

import java.awt.Color;

/**
 * A colour meant relative to a background: its difference to white is added to the background
 * colour, so on a white background it is exactly the configured colour.
 */
public class DiffColor extends Color
{
	public DiffColor(int r, int g, int b)
	{
		super(r, g, b);
	}

	/** Returns the base colour shifted by this colour's difference to white */
	public Color plus(Color base)
	{
		return new Color(clamp(base.getRed()+getRed()-255), clamp(base.getGreen()+getGreen()-255), clamp(base.getBlue()+getBlue()-255));
	}

	private static int clamp(int v)
	{
		return Math.max(0, Math.min(255, v));
	}
}
