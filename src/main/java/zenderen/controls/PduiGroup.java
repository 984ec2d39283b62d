package zenderen.controls;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Lays out its member controls in a row (orientation 1) or a column (orientation 2). */
public class PduiGroup extends PduiControl
{
	public static final int HORIZONTAL=1;
	public static final int VERTICAL=2;

	private final ArrayList<PduiControl> myMembers=new ArrayList<>();

	public PduiGroup(int orientation)
	{
		this(orientation, 5, false);
	}

	/**
	 * @param orientation HORIZONTAL or VERTICAL
	 * @param gap space between the members
	 * @param transparent the group paints no background of its own */
	public PduiGroup(int orientation, int gap, boolean transparent)
	{
		super(new JPanel());
		JPanel panel=(JPanel) getComponent();
		if(orientation==HORIZONTAL) panel.setLayout(new FlowLayout(FlowLayout.LEFT, gap, 0));
		else panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(!transparent);
	}

	public void add(PduiControl control)
	{
		myMembers.add(control);
		getComponent().add(control.getComponent());
	}

	public int getMemberCount()
	{
		return myMembers.size();
	}

	/**
	 * Gives the controls with the property, in this group and the groups in it, the same width:
	 * the widest of them
	 * @param property "_isStaticText": the labels; otherwise an attribute of the controls */
	public void makeSameSize(String property)
	{
		java.util.List<PduiControl> controls=new ArrayList<>();
		collect(property, controls);
		int width=0;
		for(PduiControl c : controls) width=Math.max(width, c.getComponent().getPreferredSize().width);
		for(PduiControl c : controls) c.getComponent().setPreferredSize(new java.awt.Dimension(width, c.getComponent().getPreferredSize().height));
	}

	private void collect(String property, java.util.List<PduiControl> result)
	{
		for(PduiControl member : myMembers)
		{
			if(member instanceof PduiGroup) ((PduiGroup) member).collect(property, result);
			else if(property.equals("_isStaticText") ? member instanceof PduiStaticText : member.hasAttribute(property)) result.add(member);
		}
	}

	/** The member controls, groups included */
	public java.util.List<PduiControl> getMembers()
	{
		return myMembers;
	}
}
