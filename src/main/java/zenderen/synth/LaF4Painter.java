/*
 * Serves as the shared Synth painter base for the laf4 look, holding a fixed colour palette,
 * table-row settings, resource path prefixes and helpers for reading component state bits,
 * choosing corner arcs and naming components. Both printContext and getArc store their
 * SynthContext in the static myContext, so every instance shares the last context seen, and the
 * private printContext(int[]) reads it back. The isX helpers each mask an int state and may print
 * it. getCanonicalName turns a context into a short key, and getFkeyIcon maps function-key names
 * to icon paths under myIconRessources.
 */
package zenderen.synth;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JToggleButton;
import javax.swing.border.Border;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthPainter;

import zenderen.Gui;
import zenderen.events.PduiKey;

public class LaF4Painter extends SynthPainter {

	/**
	 * Starts true and is read by the isX helpers below, so while it stays true each check whose
	 * bit is set prints a line to standard output.
	 */
	private boolean printDebug = true;

	/**
	 * CONTEXT
	 */
	protected static SynthContext myContext;
	/**
	 * getFkeyIcon appends file names straight onto this prefix, so it must keep its trailing
	 * slash.
	 */
	protected static final String myIconRessources = "synth/laf4/gfx/icons/";
	protected static final String myGfxRessources = "synth/laf4/gfx/";

	/**
	 * COLORPALETTE
	 */
	public static final Color PD_PRIMARY_LIGHT = new Color(0xb6ced0);
	public static final Color PD_PRIMARY_DARK = new Color(0x526264);

	public static final Color PD_ACCENT_01 = new Color(0xd0c6b8);
	public static final Color PD_ACCENT_02 = new Color(0x8d867c);

	public static final Color PD_ACCENT_03 = new Color(0xfac7af);
	public static final Color PD_ACCENT_04 = new Color(0xc9644c);

	public static final Color PD_ACCENT_05 = new Color(0xc5e5ca);
	public static final Color PD_ACCENT_06 = new Color(0x66a182);

	public static final Color PD_ACCENT_07 = new Color(0xebbab9);
	public static final Color PD_ACCENT_08 = new Color(0xcd8987);

	public static final Color PD_ACCENT_09 = new Color(0xbaa1a7);
	public static final Color PD_ACCENT_10 = new Color(0x6b4e71);

	public static final Color PD_NEUTRAL_BLACK = new Color(0x000000);
	public static final Color PD_NEUTRAL_DARK = new Color(0x878f99);
	public static final Color PD_NEUTRAL_GREY = new Color(0xdddddd);
	public static final Color PD_NEUTRAL_LIGHT = new Color(0xfafafa);
	public static final Color PD_NEUTRAL_WHITE = new Color(0xffffff);
	
	/**
	 * Unlike the palette, these table settings are public, static and not final, so any code can
	 * change them at run time and every later reader sees the new value.
	 */
	public static int MATCHCODE_ROW_HEIGHT = 27;
	public static int MATCHCODE_HEADER_HEIGHT = 23;
	public static int MATCHCODE_HEADER_ALIGN = 0;
	public static Color firstMatchcodeRow = new Color(0xfafafa);
	public static Color secondMatchcodeRow = new Color(0xf5f5f5);
	/**
	 * Shares the PD_NEUTRAL_WHITE instance, which has to be initialised first, as its earlier
	 * declaration ensures.
	 */
	public static Color matchcodeSelectedColumnColor = PD_NEUTRAL_WHITE;


	public LaF4Painter() {
	}

	/**
	 * Only logs the given name and sets no state, so otherwise it acts like the no-argument
	 * constructor.
	 */
	public LaF4Painter(String simpleName) {
		System.out.println("[Synth] init " + simpleName);
	}

	/**
	 * Stores the context in the shared static myContext before printing, so it also changes what
	 * later calls read. With printAnyState true every state is printed; otherwise a state is
	 * skipped only when its whole value equals one of 1, 2, 4, 8, 16, 32 or 64, so a combined
	 * value such as 3 is still printed.
	 */
	public void printContext(SynthContext context, boolean printAnyState) {

		setMyContext(context);

		if (printAnyState) {

			/** DON'T exclude any states **/
			int[] excludedStates = {};
			printContext(excludedStates);

		} else {

			/** exclude the following states **/
			int[] excludedStates = { 1, 2, 4, 8, 16, 32, 64 };
			printContext(excludedStates);
		}

	}

	/**
	 * Returns -1 for a null context without touching myContext; otherwise it records the context
	 * and takes the arc from its component, so a button with a 12-point font gets 12.
	 */
	public static int getArc(SynthContext context) {
		if (context == null) {
			return -1;
		}

		setMyContext(context);
		
		return getArc(context.getComponent());
	}

	/**
	 * Lists get 0, and any other non-null component gets its own font size, the button branches
	 * giving the same result as the general one. A null component falls back to the size of Gui's
	 * inputFont, which LookAndFeel4 sets to 12.
	 */
	private static int getArc(Component component) {

		if (component instanceof JList) {
			return 0;
		} else if (component instanceof JButton) {
			return component.getFont().getSize();
		} else if (component instanceof JToggleButton) {
			return component.getFont().getSize();
		} else if (component != null) {
			return component.getFont().getSize();
		} else {
			return Gui.getOptions().inputFont.getSize();
		}
	}

	/**
	 * Compares the whole state with each excluded value and stops at the first match; an empty
	 * array excludes nothing.
	 */
	private void printContext(int[] excludedStates) {

		// The public overload sets myContext just before calling here, so this branch is taken
		// when that overload was handed null.
		if (!hasMyContext()) {

			System.err.println("LaF4Painter::printContext::Error >> Context is null");
			return;
		}

		boolean excludeState = false;

		for (int state : excludedStates) {
			if (myContext.getComponentState() == state) {
				excludeState = true;
				break;
			}
		}

		if (excludeState != true) {
			System.out.println("Component-Class  = " + myContext.getComponent().getClass().getCanonicalName());
			System.out.println("Component-Region = " + myContext.getRegion());
			System.out.println("Component-State  = " + myContext.getComponentState());
			System.out.println("Component-Detail = " + myContext.getComponent().toString());
			System.out.println("***");
		}
	}

	private static void setMyContext(SynthContext context) {
		myContext = context;
	}

	private static boolean hasMyContext() {
		if (myContext == null) {
			return false;
		}
		return true;

	}

	/**
	 * Each isX helper masks state with one bit and returns whether it is set; the print happens
	 * only for a set bit and only while printDebug is true, so a cleared bit returns false
	 * silently.
	 */
	protected boolean isEnabled(int state) {
		if ((state & SynthConstants.ENABLED) != 0) {
			if (printDebug) {
				System.out.println("isEnabled-State = " + state + " -> " + ((state & SynthConstants.ENABLED) != 0));
			}
		}

		return (state & SynthConstants.ENABLED) != 0;
	}

	protected boolean isMouseOver(int state) {
		if ((state & SynthConstants.MOUSE_OVER) != 0) {
			if (printDebug) {
				System.out.println("isMouseOver-State = " + state + " -> " + ((state & SynthConstants.MOUSE_OVER) != 0));
			}
		}

		return (state & SynthConstants.MOUSE_OVER) != 0;
	}

	protected boolean isPressed(int state) {
		if ((state & SynthConstants.PRESSED) != 0) {
			if (printDebug) {
				System.out.println("isPressed-State = " + state + " -> " + ((state & SynthConstants.PRESSED) != 0));
			}
		}

		return (state & SynthConstants.PRESSED) != 0;
	}

	protected boolean isDisabled(int state) {
		if ((state & SynthConstants.DISABLED) != 0) {
			if (printDebug) {
				System.out.println("isDisabled-State = " + state + " -> " + ((state & SynthConstants.DISABLED) != 0));
			}
		}

		return (state & SynthConstants.DISABLED) != 0;
	}

	/**
	 * Uses literal masks here and in the next two helpers rather than SynthConstants names; for
	 * example state 0x30 makes this and isSelected true and isDefault false.
	 */
	protected boolean isFocused(int state) {
		if ((state & 0x10) != 0) {
			if (printDebug) {
				System.out.println("isFocused-State = " + state + " -> " + ((state & 0x10) != 0));
			}
		}

		return (state & 0x10) != 0;
	}

	protected boolean isSelected(int state) {
		if ((state & 0x20) != 0) {
			if (printDebug) {
				System.out.println("isSelected-State = " + state + " -> " + ((state & 0x20) != 0));
			}
		}

		return (state & 0x20) != 0;
	}

	protected boolean isDefault(int state) {
		if ((state & 0x40) != 0) {
			if (printDebug) {
				System.out.println("isDefault-State = " + state + " -> " + ((state & 0x40) != 0));
			}
		}

		return (state & 0x40) != 0;
	}
	
	/**
	 * Returns the class name of the context's component, starting at its last dot,
	 * or "#" followed by the region if no class name is available.
	 */
	public static String getCanonicalName(SynthContext myContext) {
		
		// Stays null until step one succeeds; step two tests it to decide whether the region is
		// needed.
		String canonicalName = null;
		
		/**
		 * #1 If we can't generate our Canonical-Name, we use our Region
		 */
		if (myContext != null && myContext.getComponent() != null) {
			
			Class<?> componentClass = myContext.getComponent().getClass();
			if (componentClass != null) {

				// Class.getCanonicalName returns null for anonymous and local classes, which sends
				// such components to the region fallback.
				String fullCanonicalName =  componentClass.getCanonicalName();
				
				if (fullCanonicalName != null) {
					
					// A dot leads the simple name, so "javax.swing.JButton" yields ".JButton" and a
					// class in the default package gets one too.
					int lastIndexOfDot = fullCanonicalName.lastIndexOf(".");
					canonicalName = "." + fullCanonicalName.substring(lastIndexOfDot + 1);
				}
				
			}

		}
		
		/**
		 * #2 We build our Canonical-Name of the Region, if we can't generate it from the Class itself.
		 */
		if (canonicalName == null) {
			
			// A null context yields null, while a context with no component still gets a name from
			// its region.
			if (myContext == null) {
				return null;
			}
			
			canonicalName = "#" + myContext.getRegion().toString();
		}
		
		return canonicalName;
	}

	/**
	 * Default-Path for Icons
	 */
	
	public String getFkeyIcon(PduiKey key) {
		
		        // Matches exact, case-sensitive names: "f5" gives myIconRessources plus
		        // icon-speichern.png, while "F5", "f7", "f9" and "f10" fall through to an empty
		        // string.
		        if  (key.getName().equals("f1")) { return (myIconRessources + "icon-hilfe.png"); }
		   else if  (key.getName().equals("f2")) { return (myIconRessources + "icon-ende.png"); }
		   else if  (key.getName().equals("f3")) { return (myIconRessources + "icon-neu.png"); }
		   else if  (key.getName().equals("f4")) { return (myIconRessources + "icon-ok.png"); }
		   else if  (key.getName().equals("f5")) { return (myIconRessources + "icon-speichern.png"); }
		   else if  (key.getName().equals("f6")) { return (myIconRessources + "icon-suche.png"); }
		   else if  (key.getName().equals("f8")) { return (myIconRessources + "icon-zurueck.png"); }
		   else if  (key.getName().equals("f11")) { return (myIconRessources + "icon-loeschen.png"); }
		   else if  (key.getName().equals("f12")) { return (myIconRessources + "icon-einfuegen.png"); }   
		   else { return ""; }
	}

	/**
	 * Ignores its argument and returns null for every name.
	 */
	public static Border getBorder(String simpleName)
	{
		return null;
	}

}
