package midevia.pdf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;

import midevia.area.PduiRGArea;

/** The drawing surface of a report: a Graphics2D of the screen, a printer or an image */
public class PduiRGGraphics
{
	private final Graphics2D myGraphics;
	private final PduiRGFontMapper myFontMapper=new PduiRGFontMapper();

	public PduiRGGraphics(Graphics2D graphics)
	{
		myGraphics=graphics;
	}

	public void fillRect(Rectangle2D rect, Color color)
	{
		myGraphics.setColor(color);
		myGraphics.fill(rect);
	}

	public void setFont(Font font)
	{
		myGraphics.setFont(font);
	}

	public Font getFont()
	{
		return myGraphics.getFont();
	}

	public Rectangle2D getStringBounds(String text)
	{
		return getFont().getStringBounds(text, myGraphics.getFontRenderContext());
	}

	public void drawString(String text, float x, float y)
	{
		myGraphics.drawString(text, x, y);
	}

	public float getFontAscent()
	{
		return getFont().getLineMetrics("0", myGraphics.getFontRenderContext()).getAscent();
	}

	public float getFontHeight()
	{
		return getFont().getLineMetrics("0", myGraphics.getFontRenderContext()).getHeight();
	}

	/**
	 * Draws the image of a QR or Data Matrix code into the box; the caller has already turned the
	 * surface by the rotation.
	 */
	public void drawQRImage(Image image, double x, double y, int w, int h, PduiRGArea.Rotation rotation)
	{
		myGraphics.drawImage(image, (int) Math.round(x), (int) Math.round(y), w, h, null);
	}

	public PduiRGFontMapper getFontMapper()
	{
		return myFontMapper;
	}

	public void rotate(double theta, double x, double y)
	{
		myGraphics.rotate(theta, x, y);
	}

	public void setColor(Color color)
	{
		myGraphics.setColor(color);
	}

	public void drawRect(Rectangle2D rect, Color color, float width)
	{
		myGraphics.setColor(color);
		myGraphics.setStroke(new java.awt.BasicStroke(width));
		myGraphics.draw(rect);
	}
}
