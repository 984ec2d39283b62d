/*
 * Supplies fixed border, background and foreground colors for the selected state through static
 * getters and paints nothing itself. The constructors only chain to SynthPainter and print a log
 * line.
 */
package zenderen.synth.laf4.states;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class SelectedState 
	extends 
		SynthPainter
{

	public SelectedState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Selected-State initiated");
	}

	public SelectedState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Selected-Painter initiated");
	}

	public SelectedState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Selected-Component found!");
	}


	//
	// SELECTED STATE
	//

	// Colors

	private static Color SELECTED_BORDERLINE = LaF4Painter.PD_NEUTRAL_DARK;
	private static Color SELECTED_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;
	/**
	 * The getters return these static fields directly, so reassigning one changes the color for
	 * every later caller; the values currently equal the focused ones.
	 */
	private static Color SELECTED_FOREGROUND = LaF4Painter.PD_NEUTRAL_BLACK;

	// Methods

	public static Color getBorder() {
		return SELECTED_BORDERLINE;
	}

	public static Color getBackground() {
		return SELECTED_BACKGROUND;
	}

	public static Color getForeground() {
		return SELECTED_FOREGROUND;
	}
        
}
