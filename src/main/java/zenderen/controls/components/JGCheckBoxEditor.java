package zenderen.controls.components;

import javax.swing.JCheckBox;

/** The check box that edits a line of a check box area */
public class JGCheckBoxEditor extends JCheckBox
{
	public JGCheckBoxEditor()
	{
		setFocusable(false);
	}
}
