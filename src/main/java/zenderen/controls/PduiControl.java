package zenderen.controls;

import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import zenderen.PduiFrame;

/** A control of a form: it wraps the Swing component that shows it. */
public abstract class PduiControl
{
	private final JComponent myComponent;
	private final ArrayList<String> myAttributes=new ArrayList<>();
	private String myName="";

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

	public String getName()
	{
		return myName;
	}

	public void setName(String name)
	{
		myName=name;
	}

	public boolean isEnabled()
	{
		return myComponent.isEnabled();
	}

	public void enable()
	{
		myComponent.setEnabled(true);
	}

	/** The value the control sends to the backend; null for controls without one */
	public String getValue()
	{
		return null;
	}

	/** Shows a value that the backend sent */
	public void setValue(String value)
	{
	}

	/** Gives the control the keyboard focus */
	public void getFocus()
	{
		myComponent.requestFocusInWindow();
	}

	/** Adapts the control to a scaled window; most controls keep their size */
	public void scale(double factorX, double factorY)
	{
	}

	/** The form the control is shown in, null before it is shown in one */
	public PduiFrame getFrame()
	{
		Window window=SwingUtilities.getWindowAncestor(myComponent);
		return window instanceof PduiFrame.JFrameWrapper ? ((PduiFrame.JFrameWrapper) window).getPduiFrame() : null;
	}

	/**
	 * Sends an event of this control (e.g. "zc" with the event code of a function key) to the
	 * backend, with the current values of the form's fields
	 * @param sync wait until the backend has answered (the keys typed meanwhile are buffered) */
	public void fireEvent(String type, String code, boolean sync)
	{
		PduiFrame frame=getFrame();
		if(frame!=null) frame.sendEvent(type, code, sync);
	}
}
