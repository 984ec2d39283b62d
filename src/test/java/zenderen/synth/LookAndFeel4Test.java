package zenderen.synth;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import zenderen.Gui;
import zenderen.PduiOptions;
import zenderen.controls.lookandfeel.PduiLookAndFeel;

class LookAndFeel4Test
{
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
		c.setSize(c.getPreferredSize().width+40, Math.max(30, c.getPreferredSize().height));
		c.doLayout();
		BufferedImage image=new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		// the tree painter fills the tree white, also right of its rows
		if(c instanceof JTree) return image.getRGB(c.getWidth()-5, 5)==LaF4Painter.PD_NEUTRAL_WHITE.getRGB();
		for(int x=0; x<image.getWidth(); x++)
		{
			for(int y=0; y<image.getHeight(); y++)
			{
				for(Color p : PALETTE) if(image.getRGB(x, y)==p.getRGB()) return true;
			}
		}
		return false;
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
			for(JComponent c : components) painted.put(c.getClass().getName(), paintsPalette(c));
		});
		assertFalse(painted.containsValue(false), painted.toString());
	}
}
