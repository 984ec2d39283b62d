package zenderen.controls;

import javax.swing.JComponent;

/** Any Swing component as a control */
public class PduiControlSwing extends PduiControl
{
	public PduiControlSwing(JComponent component)
	{
		super(component);
	}
}
