/*
 * Paints the one-pixel rounded outline of a component in its default state: a component with the
 * Synth FOCUSED bit gets its style's focus color, any other gets the fixed DEFAULT_BORDER. The
 * constructors only chain to SynthPainter and print a log line, and drawBorderLine is static, so
 * it needs no instance.
 */
package zenderen.synth.laf4.states;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.plaf.synth.ColorType;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class DefaultState
	extends 
		SynthPainter
{

	public DefaultState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Default-State initiated");
	}

	public DefaultState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Default-Painter initiated");
	}

	public DefaultState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Default-Component found!");
	}


	//
	// DEFAULT STATE
	//

	// Borders

	private static Color DEFAULT_BORDER = LaF4Painter.PD_NEUTRAL_DARK;

	// Methods
	
	public static void drawBorderLine(SynthContext context, Graphics g, int x, int y, int w, int h) 
	{
		Graphics2D g2 = (Graphics2D) g;
		int arc = LaF4Painter.getArc(context);
		boolean isFocused = (context.getComponentState() & SynthConstants.FOCUSED) != 0;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if (isFocused)
			g2.setColor(context.getStyle().getColor(context, ColorType.FOCUS));
		else
			g2.setColor(context.getStyle().getColor(context, ColorType.BACKGROUND));
		
	    g2.setStroke(new BasicStroke(1));

		// An unfocused border ends up in DEFAULT_BORDER, which replaces the style background color
		// chosen above.
		if (!isFocused)
			g2.setColor(DEFAULT_BORDER);
		
		// Width and height minus one keep the one-pixel line inside the area: x=0 and w=10 stroke
		// columns 0 through 9.
		g2.drawRoundRect(x, y, w-1, h-1, arc, arc);
		
	}
        
}
