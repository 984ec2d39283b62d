/*
 * Tests the modern look and feel's painters by painting into off-screen images and comparing pixel
 * colours with LaF4Painter's palette. One test calls the laf4 Button and CheckBox painters
 * directly, with SynthContexts built by hand for combined states, and reads the centre pixel. The
 * other paints a set of standard Swing components and requires each to leave at least one palette
 * colour, or for JTree white near its right edge. After all tests the user and password options
 * are cleared and the Valdato look is set again by constructing PduiLookAndFeel.
 */
package zenderen.synth;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.plaf.synth.Region;
import javax.swing.plaf.synth.SynthConstants;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthLookAndFeel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import zenderen.Gui;
import zenderen.PduiOptions;
import zenderen.controls.lookandfeel.PduiLookAndFeel;
import zenderen.synth.laf4.Button;
import zenderen.synth.laf4.CheckBox;
import zenderen.synth.laf4.states.GlobalState;

class LookAndFeel4Test
{
	/**
	 * Finding any one of these colours counts as painting by the look and feel.
	 */
	private static final Color[] PALETTE= {LaF4Painter.PD_NEUTRAL_GREY, LaF4Painter.PD_NEUTRAL_LIGHT, LaF4Painter.PD_NEUTRAL_DARK,
			LaF4Painter.PD_PRIMARY_LIGHT, LaF4Painter.PD_PRIMARY_DARK, LaF4Painter.PD_ACCENT_08};

	@AfterAll
	static void back()
	{
		Gui.getOptions().user=null;
		Gui.getOptions().password=null;
		new PduiLookAndFeel(PduiOptions.LOOK_AND_FEEL_VALDATO);
	}

	private static boolean paintsPalette(JComponent c)
	{
		// Preferred width plus 40 and at least 30 px high: a 60 x 20 preferred size is painted as
		// 100 x 30.
		c.setSize(c.getPreferredSize().width+40, Math.max(30, c.getPreferredSize().height));
		c.doLayout();
		BufferedImage image=new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		// the tree painter fills the tree white, also right of its rows
		if(c instanceof JTree) return image.getRGB(c.getWidth()-5, 5)==LaF4Painter.PD_NEUTRAL_WHITE.getRGB();
		// Every pixel is scanned, stopping at the first palette match; an image with no palette
		// colour returns false.
		for(int x=0; x<image.getWidth(); x++)
		{
			for(int y=0; y<image.getHeight(); y++)
			{
				for(Color p : PALETTE) if(image.getRGB(x, y)==p.getRGB()) return true;
			}
		}
		return false;
	}

	/**
	 * Uses the style the look and feel assigns to the component and region, with the given state
	 * flags, so a painter can be called without a UI delegate.
	 */
	private static SynthContext context(JComponent c, Region region, int state)
	{
		return new SynthContext(c, region, SynthLookAndFeel.getStyle(c, region), state);
	}

	/** The colour that a painting leaves in the middle of a 60 x 24 image */
	private static int centre(Consumer<Graphics> painting)
	{
		// The pixel read is (30, 12).
		BufferedImage image=new BufferedImage(60, 24, BufferedImage.TYPE_INT_RGB);
		painting.accept(image.getGraphics());
		return image.getRGB(30, 12);
	}

	@Test
	void focusedHoveredAndPressedStatesKeepTheirBackground() throws Exception
	{
		// Set before any component is created, so the components get the modern UI.
		new PduiLookAndFeel(PduiOptions.LOOK_AND_FEEL_MODERN);
		int light=LaF4Painter.PD_NEUTRAL_LIGHT.getRGB();
		SwingUtilities.invokeAndWait(() -> {
			Button buttons=new Button();
			JToggleButton toggle=new JToggleButton("An");
			// Even with hover, focus and selection combined, the toggle button's background must
			// stay neutral light.
			int clickedAndFocused=SynthConstants.ENABLED|SynthConstants.MOUSE_OVER|SynthConstants.FOCUSED|SynthConstants.SELECTED;
			assertEquals(light, centre(g -> buttons.paintToggleButtonBackground(context(toggle, Region.TOGGLE_BUTTON, clickedAndFocused), g, 0, 0, 60, 24)));

			JCheckBox box=new JCheckBox("Haken");
			assertEquals(light, centre(g -> new CheckBox().paintCheckBoxBackground(context(box, Region.CHECK_BOX,
					SynthConstants.ENABLED|SynthConstants.MOUSE_OVER), g, 0, 0, 60, 24)));

			JTabbedPane tabs=new JTabbedPane();
			// With the scroll layout, the tabbed pane adds arrow buttons as children, and the one
			// whose simple class name is SynthScrollableTabButton is picked.
			tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			JComponent scroll=null;
			for(Component c : tabs.getComponents()) if(c.getClass().getSimpleName().equals("SynthScrollableTabButton")) scroll=(JComponent) c;
			SynthContext hovered=context(scroll, Region.ARROW_BUTTON, SynthConstants.ENABLED|SynthConstants.MOUSE_OVER);
			assertEquals(light, centre(g -> buttons.paintButtonBackground(hovered, g, 0, 0, 60, 24)));

			// a background image leaves the caller's graphics usable
			assertEquals(Color.red.getRGB(), centre(g -> {
				GlobalState.drawBackgroundImageIcon(null, g, 0, 0, 10, 10, false, new ImageIcon(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
				g.setColor(Color.red);
				g.fillRect(0, 0, 60, 24);
			}));
		});
	}

	@Test
	void everyPainterPaintsItsComponent() throws Exception
	{
		new PduiLookAndFeel(PduiOptions.LOOK_AND_FEEL_MODERN);
		Map<String, Boolean> painted=new LinkedHashMap<>();
		SwingUtilities.invokeAndWait(() -> {
			JScrollBar bar=new JScrollBar(JScrollBar.VERTICAL, 10, 20, 0, 100);
			bar.setPreferredSize(new Dimension(16, 120));
			JComponent[] components= {new JButton("Ok"), new JToggleButton("An"), new JTextField("Text"), new JPasswordField("geheim"),
					new JComboBox<>(new String[] {"eins", "zwei"}), new JCheckBox("Haken"), bar, new JSlider(), new JPanel() {},
					new JTabbedPane() {}, new JTable(new Object[][] {{"a", "b"}}, new Object[] {"A", "B"}).getTableHeader(), new JTree()};
			((JTabbedPane) components[9]).addTab("Reiter", new JPanel());
			// Keyed by class name, so the failure message lists which components painted no
			// palette colour.
			for(JComponent c : components) painted.put(c.getClass().getName(), paintsPalette(c));
		});
		assertFalse(painted.containsValue(false), painted.toString());
	}
}
