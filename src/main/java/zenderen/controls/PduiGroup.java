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
}
