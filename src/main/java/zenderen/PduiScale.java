package zenderen;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/** Derives font sizes from the size of windows when they are resized. */
public class PduiScale
{
	/**
	 * Font size for the login dialog: the given part of the height of one row of the panel
	 * @param panel the panel with the login fields
	 * @param factor part of the row height */
	public int loginDlg(JPanel panel, double factor)
	{
		int rows=1;
		if(panel.getLayout() instanceof GridLayout) rows=Math.max(1, ((GridLayout) panel.getLayout()).getRows());
		return (int) Math.round(panel.getHeight()/(double) rows*factor);
	}

	/** Scales a pane of the tree menu; its layout sizes it already, so nothing is changed */
	public void treeMenue(JComponent pane)
	{
	}

	/** Scales the function key bar of a form; its buttons keep their size */
	public void frameToolbarOld(JToolBar bar)
	{
	}
}
