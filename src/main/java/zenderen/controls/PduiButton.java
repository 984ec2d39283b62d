/*
 * Push-button control whose Swing action events reach a PduiActionListener with the button itself
 * and the event's timestamp.
 */
package zenderen.controls;

import javax.swing.JButton;

import zenderen.misc.PduiActionListener;

/** A push button */
public class PduiButton extends PduiControl
{
	public PduiButton(String text)
	{
		super(new JButton(text));
	}

	public void addActionListener(PduiActionListener listener)
	{
		((JButton) getComponent()).addActionListener(e -> listener.actionOccured(this, e.getWhen()));
	}
}
