/*
 * Defines a Synth look and feel whose constructor first writes fixed settings into the shared Gui
 * options object and then loads a series of XML style files from the class path. The options step
 * sets login flags, the input and toolbar fonts and the allowed font-size range, which other code
 * such as LaF4Painter.getArc reads later. The loading step calls SynthLookAndFeel.load once per
 * file, each with its own resource base class, in a fixed order starting with the general
 * laf4.xml.
 */
package zenderen.synth;

import java.awt.Font;
import java.text.ParseException;

import javax.swing.plaf.synth.SynthLookAndFeel;

import zenderen.Gui;
import zenderen.synth.laf4.Button;
import zenderen.synth.laf4.CheckBox;
import zenderen.synth.laf4.ComboBox;
import zenderen.synth.laf4.Label;
import zenderen.synth.laf4.Panel;
import zenderen.synth.laf4.PasswordField;
import zenderen.synth.laf4.ScrollBar;
import zenderen.synth.laf4.Slider;
import zenderen.synth.laf4.TabbedPane;
import zenderen.synth.laf4.Table;
import zenderen.synth.laf4.TextField;
import zenderen.synth.laf4.Tree;

public class LookAndFeel4 extends SynthLookAndFeel {

	private static final long serialVersionUID = -7544475589839475373L;
	
	/**
	 * -----------------------------------------------------------------------
	 *  Custom-Options for LookAndFeel 4	
	 * -----------------------------------------------------------------------
	 */
	public static String myMenuImage = "menu_background.jpg"; 
	
	/**
	 * Runs the options step before the loading step, so the shared settings are in place before
	 * any style file is parsed.
	 */
	public LookAndFeel4() {
		
		System.out.println("[Synth] LookAndFeel4 wird initialisiert:");

		/** (1) Optionen setzen **/
		setOptions();

		/** (2) XML-Dateien laden **/
		loadXmlFiles();
	}

	/**
	 * Overwrites the shared options each time a LookAndFeel4 is constructed, so a second
	 * construction writes the same values again.
	 */
	private void setOptions() {
		
		/** Optional Options... **/
		
		Gui.getOptions().miniLogin = true;
		Gui.getOptions().enableLafDlg = false;
		
		/** Fonts **/
		
		String fontToUse = "SourceSansPro_Regular";
		
		int fontStyle = Font.PLAIN; //PLAIN, BOLD, ITALIC
		int defaultFontSize = 12; 
		// Both fonts share one family and style and differ only in size, 12 for input and 10 for
		// the toolbar; LaF4Painter.getArc uses the input size, 12, when it has no component.
		Gui.getOptions().inputFont = new Font(fontToUse, fontStyle, defaultFontSize);
		
		int smallFontSize = 10;
		Gui.getOptions().toolBarFont = new Font(fontToUse, fontStyle, smallFontSize);

		// The allowed range runs from 8 to 16, which brackets both sizes set above.
		Gui.getOptions().minFontSize = 8;
		Gui.getOptions().maxFontSize = 16;
	
		/** DEBUG ONLY FÜR LOGIN !!! **/
		/** DEBUG ONLY FÜR LOGIN !!! **/

		Gui.getOptions().password = "PASSWORD_PLACEHOLDER";
		Gui.getOptions().user = "InFoRmIx";		
	}

	/**
	 * Each file is loaded in its own try block, so a parse error in one is logged to standard
	 * error and the rest still load. The second argument is the resource base Synth uses to
	 * resolve paths inside that XML, so each component file resolves them relative to its own
	 * class. A missing file gives a null stream from getResourceAsStream, which load rejects with
	 * an IllegalArgumentException that these catch blocks do not handle, so it leaves the
	 * constructor.
	 */
	private void loadXmlFiles() {

		/** Default-Properties der LaF4 **/
		try {
			// Loaded first with LaF4Painter as its base, so the shared defaults are read before
			// any per-component file.
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4.xml"), LaF4Painter.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: laf4.xml");
		}

		/** Allgemeine Properties für PANEL **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/panel.xml"), Panel.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: panel.xml");
		}

		/** Allgemeine Properties für BUTTON **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/button.xml"), Button.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: button.xml");
		}

		/** Allgemeine Properties für TEXTFIELD **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/textfield.xml"), TextField.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: textfield.xml");
		}
 
		/** Allgemeine Properties für PASSWORDFIELD **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/passwordfield.xml"), PasswordField.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: passwordfield.xml");
		}

		/** Allgemeine Properties für TABBEDPANE **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/tabbedpane.xml"), TabbedPane.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: tabbedpane.xml");
		}
		
		/** Allgemeine Properties für COMBOBOX **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/combobox.xml"), ComboBox.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: combobox.xml");
		}

		/** Allgemeine Properties für CHECKBOX **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/checkbox.xml"), CheckBox.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: checkbox.xml");
		}

		/** Allgemeine Properties für SCROLLBAR **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/scrollbar.xml"), ScrollBar.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: scrollbar.xml");
		}

		/** Allgemeine Properties für SLIDER **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/slider.xml"), Slider.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: slider.xml");
		}

		/** Allgemeine Properties für LABEL **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/label.xml"), Label.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: label.xml");
		}

		/** Allgemeine Properties für TREE **/
		try {
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/tree.xml"), Tree.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: tree.xml");
		}
		
		/** Allgemeine Properties für TABLE **/
		try {
			// The last file in the sequence; another component file would need its own block like
			// these, with its own resource base class.
			load(LaF4Painter.class.getClassLoader().getResourceAsStream("synth/laf4/table.xml"), Table.class);
		} catch (ParseException ex) {
			System.err.println("[SYNTH] Could not load: table.xml");
		}

		
	}


}
