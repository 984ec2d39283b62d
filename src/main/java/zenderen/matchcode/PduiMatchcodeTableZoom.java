package zenderen.matchcode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes the font and the rows of a result table one point larger or smaller */
public class PduiMatchcodeTableZoom extends AbstractAction
{
	private static final int MIN_FONT_SIZE=6;

	private final boolean myIsZoomIn;
	private final PduiMatchcodeTable myTable;

	public PduiMatchcodeTableZoom(boolean zoomIn, PduiMatchcodeTable table)
	{
		myIsZoomIn=zoomIn;
		myTable=table;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		float size=Math.max(MIN_FONT_SIZE, myTable.getFont().getSize2D()+(myIsZoomIn ? 1 : -1));
		myTable.setFont(myTable.getFont().deriveFont(size));
		myTable.setRowHeight(myTable.getFontMetrics(myTable.getFont()).getHeight()+4);
	}
}
