package zenderen.controls.lookandfeel;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import zenderen.PduiOptions;
import zenderen.synth.LookAndFeel4;

/**
 * Installs one of the client's looks and feels (PduiOptions.LOOK_AND_FEEL_*) and paints the parts
 * that the product's own look (3, Nimbus in the product's colours) draws itself.
 */
public class PduiLookAndFeel
{
	/** The colours of the product's look */
	public static class Constants
	{
		private final Color myBase=new Color(45, 85, 150);
		private final Color myFocus=new Color(90, 140, 215);
		private final Color myTextBackgroundDisabled=new Color(236, 240, 246);

		public Color getBase()
		{
			return myBase;
		}

		public Color getFocus()
		{
			return myFocus;
		}

		public Color getTextBackgroundDisabled()
		{
			return myTextBackgroundDisabled;
		}
	}

	private static final Constants theConstants=new Constants();
	private static PduiLookAndFeel theInstalled=null;
	private final int myLookAndFeel;

	/** Installs the look and feel; components made afterwards use it */
	public PduiLookAndFeel(int lookAndFeel)
	{
		myLookAndFeel=lookAndFeel;
		try
		{
			switch(lookAndFeel)
			{
			case PduiOptions.LOOK_AND_FEEL_METAL:
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				break;
			case PduiOptions.LOOK_AND_FEEL_MOTIF:
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				break;
			case PduiOptions.LOOK_AND_FEEL_VALDATO:
				UIManager.put("nimbusBase", theConstants.getBase());
				UIManager.put("nimbusFocus", theConstants.getFocus());
				UIManager.put("nimbusSelectionBackground", theConstants.getBase());
				UIManager.put("control", new Color(242, 244, 248));
				UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
				break;
			case PduiOptions.LOOK_AND_FEEL_MODERN:
				UIManager.setLookAndFeel(new LookAndFeel4());
				break;
			default:
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}
		catch(Exception ex)
		{
			System.err.println("Look and feel "+lookAndFeel+" could not be installed: "+ex);
		}
		theInstalled=this;
	}

	/** The look and feel installed last, null before the first */
	public static PduiLookAndFeel getInstalled()
	{
		return theInstalled;
	}

	public static Constants getConstants()
	{
		return theConstants;
	}

	public static JTextField createJTextField(String text)
	{
		return new JTextField(text);
	}

	public static JPasswordField createJPasswordField(String text)
	{
		return new JPasswordField(text);
	}

	/** Whether the product's own look is installed */
	public boolean isValdatoUI()
	{
		return myLookAndFeel==PduiOptions.LOOK_AND_FEEL_VALDATO;
	}

	public void applyPduiCheckBox(JCheckBox checkBox)
	{
		if(isValdatoUI()) checkBox.setOpaque(false);
	}

	public void applyPduiGroup(JComponent group)
	{
		if(isValdatoUI()) group.setBackground(theConstants.getTextBackgroundDisabled());
	}

	/** The border of a field with a button: the focus colour while a line is edited */
	public void paintBorderForPduiMatchedEdit(JComponent c, Graphics g, int width, int height, boolean editable, boolean editing, int buttonHeight)
	{
		g.setColor(editing ? theConstants.getFocus() : editable ? theConstants.getBase() : Color.lightGray);
		g.drawRoundRect(0, 0, width, height, 6, 6);
	}

	public void paintBorderForPduiImage(JComponent c, Graphics g, int width, int height)
	{
		g.setColor(theConstants.getBase());
		g.drawRect(0, 0, width, height);
	}
}
