/*
 * Supplies fixed border, background and foreground colors for the focused state through static
 * getters and paints nothing itself. The constructors only chain to SynthPainter and print a log
 * line.
 */
package zenderen.synth.laf4.states;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class FocusedState 
	extends 
		SynthPainter
{

	public FocusedState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Focused-State initiated");
	}

	public FocusedState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Focused-Painter initiated");
	}

	public FocusedState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Focused-Component found!");
	}


	//
	// FOCUSED STATE
	//

	// Colors

	private static Color FOCUSED_BORDERLINE = LaF4Painter.PD_NEUTRAL_DARK;
	private static Color FOCUSED_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;
	/**
	 * Text uses neutral black here, whereas the enabled state uses neutral dark; the border and
	 * background match the enabled state.
	 */
	private static Color FOCUSED_FOREGROUND = LaF4Painter.PD_NEUTRAL_BLACK;
	
	// Methods
	
	public static Color getBorder() {
		return FOCUSED_BORDERLINE;
	}
	
	public static Color getBackground() {
		return FOCUSED_BACKGROUND;
	}

	public static Color getForeground() {
		return FOCUSED_FOREGROUND;
	}
        
}
