/*
 * Supplies fixed border, background and foreground colors for the enabled state through static
 * getters and paints nothing itself. The constructors only chain to SynthPainter and print a log
 * line.
 */
package zenderen.synth.laf4.states;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class EnabledState 
	extends 
		SynthPainter
{

	public EnabledState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Enabled-State initiated");
	}

	public EnabledState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Enabled-Painter initiated");
	}

	public EnabledState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Enabled-Component found!");
	}


	//
	// ENABLED STATE
	//

	// Colors

	private static Color ENABLED_BORDERLINE = LaF4Painter.PD_NEUTRAL_DARK;
	/**
	 * Unlike the focused, mouse-over, pressed and selected states, the enabled foreground uses the
	 * same neutral dark as the border rather than neutral black.
	 */
	private static Color ENABLED_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;
	private static Color ENABLED_FOREGROUND = LaF4Painter.PD_NEUTRAL_DARK;

	// Methods

	public static Color getBorder() {
		return ENABLED_BORDERLINE;
	}
	
	public static Color getBackground() {
		return ENABLED_BACKGROUND;
	}
	
	public static Color getForeground() {
		return ENABLED_FOREGROUND;
	}
        
}
