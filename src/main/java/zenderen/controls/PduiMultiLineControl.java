package zenderen.controls;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import zenderen.Gui;
import zenderen.controls.components.JGScrollableArea;

/** A control of several lines (a screen array column): its area shows and edits the lines */
public class PduiMultiLineControl extends PduiControl
{
	private final Gui myGui;

	public PduiMultiLineControl(Gui gui)
	{
		super(new JPanel(new BorderLayout()));
		myGui=gui;
	}

	public Gui getGui()
	{
		return myGui;
	}

	/** The area that shows the lines; it is made with this control */
	public void setArea(JGScrollableArea area)
	{
		getComponent().removeAll();
		getComponent().add(area, BorderLayout.CENTER);
	}
}
