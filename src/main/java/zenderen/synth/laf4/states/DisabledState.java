/*
 * Holds the disabled-state color and paints disabled backgrounds and borders, both in the same
 * accent color, as square or rounded shapes whose corner arc comes from LaF4Painter.getArc. The
 * constructors only call the SynthPainter constructor and log a line, and the painting methods are
 * static.
 */
package zenderen.synth.laf4.states;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class DisabledState 
	extends 
		SynthPainter
{

	public DisabledState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Disabled-State initiated");
	}

	public DisabledState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Disabled-Painter initiated");
	}

	public DisabledState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Disabled-Component found!");
	}


	//
	// DISABLED STATE
	//

	// Colors
	
	private static Color DISABLED_BACKGROUND = LaF4Painter.PD_ACCENT_04;

	// Borders	

	private static Color DISABLED_BORDER = LaF4Painter.PD_ACCENT_04;

	// Methods
	
	public static void drawBackground(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);
	
		g2.setColor(DISABLED_BACKGROUND);
		
		// The rounded fill starts one pixel in: with x=0 and w=10 it covers columns 1 to 9, while
		// the square fill covers columns 0 to 8.
		if (rounded == true)
			g2.fillRoundRect(x+1, y+1, w-1, h-1, arc, arc);
		else
			g2.fillRect(x, y, w-1, h-1);
		
	}

	public static void drawBorder(SynthContext context, Graphics g, int x, int y, int w, int h, boolean rounded) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);
		
		// The antialiasing hint and the stroke are set on the caller's Graphics itself, so they
		// stay in effect after this method returns.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	    g2.setStroke(new BasicStroke(1));

		g2.setColor(DISABLED_BORDER);
		
		if (rounded == true)
			g2.drawRoundRect(x, y, w-1, h-1, arc, arc);
		else
			g2.drawRect(x, y, w-1, h-1);
		
	}

	public static Color getBackground() {
		return DISABLED_BACKGROUND;
	}
        
}
