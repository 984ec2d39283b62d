/*
 * Wraps text in a Swing label; PduiGroup.makeSameSize("_isStaticText") widens these labels alike.
 */
package zenderen.controls;

import javax.swing.JLabel;

/** A label */
public class PduiStaticText extends PduiControl
{
	public PduiStaticText(String text)
	{
		super(new JLabel(text));
	}
}
