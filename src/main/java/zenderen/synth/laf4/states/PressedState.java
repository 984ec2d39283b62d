/*
 * Supplies fixed border, background and foreground colors for the pressed state through static
 * getters and paints nothing itself. The constructors only chain to SynthPainter and print a log
 * line.
 */
package zenderen.synth.laf4.states;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthLookAndFeel;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.synth.LaF4Painter;

public final class PressedState 
	extends 
		SynthPainter
{

	public PressedState(SynthLookAndFeel synthLaF) 
	{
		super();
		System.out.println("[Synth] Pressed-State initiated");
	}

	public PressedState(LaF4Painter paintUtil) 
	{
		super();
		System.out.println("[Synth] Pressed-Painter initiated");
	}

	public PressedState(JComponent component) 
	{
		super();
		System.out.println("[Synth] Pressed-Component found!");
	}


	//
	// PRESSED STATE
	//

	// Colors

	private static Color PRESSED_BORDERLINE = LaF4Painter.PD_NEUTRAL_DARK;
	/**
	 * Pressed shares its border and background with the enabled state; only the foreground
	 * differs, neutral black instead of neutral dark.
	 */
	private static Color PRESSED_BACKGROUND = LaF4Painter.PD_NEUTRAL_WHITE;
	private static Color PRESSED_FOREGROUND = LaF4Painter.PD_NEUTRAL_BLACK;

	// Methods

	public static Color getBorder() {
		return PRESSED_BORDERLINE;
	}

	public static Color getBackground() {
		return PRESSED_BACKGROUND;
	}

	public static Color getForeground() {
		return PRESSED_FOREGROUND;
	}
        
}
