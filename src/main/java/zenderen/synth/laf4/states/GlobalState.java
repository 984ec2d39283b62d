/*
 * Collects colors and static painting helpers for several kinds of area. The helpers draw outlines
 * in a fixed or caller-given color and thickness, solid fills for general, hotkey-bar,
 * matchcode-table and table-header areas, and an image scaled over the area. Each helper casts the
 * given Graphics to Graphics2D, and every helper except the image one reads the corner arc from
 * LaF4Painter.getArc. The border helpers turn on antialiasing and set the stroke on the caller's
 * Graphics, leaving them changed; only the image helper works on a copy.
 */
package zenderen.synth.laf4.states;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public class GlobalState 
	extends 
		SynthPainter
{


	//
	// GLOBAL STATE
	//

	// Colors
	
	private static Color GLOBAL_BORDERLINE = LaF4Painter.PD_PRIMARY_DARK;

	private static Color GLOBAL_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;

	private static Color GLOBAL_HOTKEYBARBUTTONBACKGROUND = LaF4Painter.PD_PRIMARY_DARK;

	private static Color GLOBAL_TABLE_HEADER_BORDER = LaF4Painter.PD_PRIMARY_DARK;
	private static Color GLOBAL_TABLE_HEADER_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;

	private static Color GLOBAL_MATCHCODE_TABLE_BACKGROUND = LaF4Painter.PD_NEUTRAL_LIGHT;

	// Methods

	public static void drawBorderNew(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded, int thickness, Color color) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    // BasicStroke centers the line on the outline, so any thickness above one spreads half of
	    // it outside the w-1 by h-1 rectangle: a thickness of 3 reaches 1.5 pixels past each edge.
	    g2.setStroke(new BasicStroke(thickness));

		g2.setColor(color);

		if (rounded == true)
			g2.drawRoundRect(x, y, w-1, h-1, arc, arc);
		else
			g2.drawRect(x, y, w-1, h-1);
		
	}

	public static void drawBorder(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    g2.setStroke(new BasicStroke(1));

		g2.setColor(GLOBAL_BORDERLINE);

		if (rounded == true)
			g2.drawRoundRect(x, y, w-1, h-1, arc, arc);
		else
			g2.drawRect(x, y, w-1, h-1);
		
	}

	public static void drawBackgroundImageIcon(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded, ImageIcon imgIcon) 
	{
	    
	    // A null icon or a null image draws nothing and only logs to standard error.
	    if (imgIcon != null && imgIcon.getImage() != null)
	    {

	    	Image image = imgIcon.getImage();

	        boolean shouldDraw = false;

	        // A BufferedImage already has its pixels in memory, so it is drawn at once.
	        if (image instanceof BufferedImage) 
	        {
				shouldDraw = true;
	        } 
	        else 
	        {
	            // Wait until a non-buffered image has finished loading
	            MediaTracker tracker = new MediaTracker(new JPanel());
	            tracker.addImage(image, 0);

	            try 
	            {
	                // waitForID blocks the painting thread until image 0 has finished loading or
	                // has failed; a failed load still sets shouldDraw.
	                tracker.waitForID(0);
	                shouldDraw = true;
	            } 
	            catch (InterruptedException e) 
	            {
	                // When the thread is interrupted, the image is skipped on this paint, and the
	                // exception has already cleared the thread's interrupt status.
	                System.err.println("Error while loading the image.");
	                e.printStackTrace();
	            }
	        }

			if (shouldDraw)
			{

	    		// A copy of the caller's Graphics, so that disposing it leaves the caller's intact.
	    		Graphics2D g2 = (Graphics2D) g.create();

	    		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			    g2.setStroke(new BasicStroke(1));

	    		// The image is scaled to exactly w by h with no observer, so later pixel updates
	    		// trigger no repaint; this is why loading is awaited above.
	    		g2.drawImage(image, x, y, w, h, null);

				g2.dispose();

			}

	    } 
	    else 
	    {
	        System.err.println("ImageIcon is null or does not contain an image.");
	    }
		
	}

	public static void drawBackground(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded, Color color) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setColor(color);

		// An arc of -1 from getArc, or rounded set to false, gives a square fill; unlike the other
		// fills here, this one covers the full w by h.
		if ((rounded == true) && (arc != -1))
			g2.fillRoundRect(x, y, w, h, arc, arc);
		else
			g2.fillRect(x, y, w, h);
		
	}

	public static void drawHotkeyBarButtonBackground(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setColor(GLOBAL_HOTKEYBARBUTTONBACKGROUND);
		
		// With x=0 and w=10, the rounded fill covers columns 1 to 9 and the square fill covers
		// columns 0 to 8.
		if (rounded == true)
			g2.fillRoundRect(x+1, y+1, w-1, h-1, arc, arc);
		else
			g2.fillRect(x, y, w-1, h-1);
		
	}

	public static void drawMatchcodeTableBackground(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setColor(GLOBAL_MATCHCODE_TABLE_BACKGROUND);
		
		// Uses the same one-pixel inset as the hotkey-bar fill, in the light matchcode table
		// color.
		if (rounded == true)
			g2.fillRoundRect(x+1, y+1, w-1, h-1, arc, arc);
		else
			g2.fillRect(x, y, w-1, h-1);
		
	}

	public static void drawTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setColor(GLOBAL_TABLE_HEADER_BACKGROUND);
		
		if (rounded == true)
			g2.fillRoundRect(x+1, y+1, w-1, h-1, arc, arc);
		else
			g2.fillRect(x, y, w-1, h-1);
		
	}

	public static void drawTableHeaderBorder(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    g2.setStroke(new BasicStroke(1));

		g2.setColor(GLOBAL_TABLE_HEADER_BORDER);

		if (rounded == true)
			g2.drawRoundRect(x, y, w-1, h-1, arc, arc);
		else
			g2.drawRect(x, y, w-1, h-1);
		
	}

	/**
	 * Only the general background, border, matchcode and header background colors have getters;
	 * the hotkey-bar color and the header border color are reachable only through their paint
	 * methods.
	 */
	public static Color getBackground() {
		return GLOBAL_BACKGROUND;
	}

	public static Color getBorder() {
		return GLOBAL_BORDERLINE;
	}

	public static Color getMatchcodeTableBackground() {
		return GLOBAL_MATCHCODE_TABLE_BACKGROUND;
	}

	public static Color getTableHeaderBackground() {
		return GLOBAL_TABLE_HEADER_BACKGROUND;
	}
        
}
