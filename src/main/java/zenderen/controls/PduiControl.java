package zenderen.controls;

import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JComponent;

/** A control of a form: it wraps the Swing component that shows it. */
public abstract class PduiControl
{
	private final JComponent myComponent;
	private final ArrayList<String> myAttributes=new ArrayList<>();

	protected PduiControl(JComponent component)
	{
		myComponent=component;
	}

	public JComponent getComponent()
	{
		return myComponent;
	}

	public void setFont(Font font)
	{
		myComponent.setFont(font);
	}

	public void setVisible(boolean visible)
	{
		myComponent.setVisible(visible);
	}

	/** Adds a layout attribute such as "rightSide" */
	public void addAttribute(String attribute)
	{
		myAttributes.add(attribute);
	}

	public boolean hasAttribute(String attribute)
	{
		return myAttributes.contains(attribute);
	}
}
