/*
 * Supplies fixed border, background and foreground colors for the mouse-over state through static
 * getters and paints nothing itself. The constructors only chain to SynthPainter and print a log
 * line.
 */
package zenderen.synth.laf4.states;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class MouseoverState 
	extends 
		SynthPainter
{

	public MouseoverState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Mouseover-State initiated");
	}

	public MouseoverState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Mouseover-Painter initiated");
	}

	public MouseoverState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Mouseover-Component found!");
	}


	//
	// MOUSEOVER STATE
	//

	// Colors

	private static Color MOUSEOVER_BORDERLINE = LaF4Painter.PD_NEUTRAL_DARK;
	private static Color MOUSEOVER_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;
	/**
	 * These three colors equal those of the focused, pressed and selected states; of the state
	 * classes here, only the enabled one differs, in its foreground.
	 */
	private static Color MOUSEOVER_FOREGROUND = LaF4Painter.PD_NEUTRAL_BLACK;

	// Methods

	public static Color getBorder() {
		return MOUSEOVER_BORDERLINE;
	}

	public static Color getBackground() {
		return MOUSEOVER_BACKGROUND;
	}

	public static Color getForeground() {
		return MOUSEOVER_FOREGROUND;
	}
        
}
