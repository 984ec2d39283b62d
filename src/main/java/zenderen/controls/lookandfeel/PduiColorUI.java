package zenderen.controls.lookandfeel;

import java.awt.Color;

import javax.swing.JComponent;

import zenderen.PduiOptions;

/**
 * The colour sets a user can choose for the menu and the search windows. Set 0 means the colours of
 * the look and feel; the chosen set is shared by all windows.
 */
public class PduiColorUI
{
	/** Per set: panel background light, panel background dark, first line, second line */
	private static final Color[][] COLORSETS={
			null,
			{new Color(225, 234, 247), new Color(190, 206, 232), new Color(255, 255, 255), new Color(235, 240, 255)},
			{new Color(227, 242, 227), new Color(192, 222, 192), new Color(255, 255, 255), new Color(234, 246, 234)},
			{new Color(236, 236, 236), new Color(208, 208, 208), new Color(255, 255, 255), new Color(242, 242, 242)},
			{new Color(250, 236, 218), new Color(236, 208, 170), new Color(255, 255, 255), new Color(252, 243, 230)}};

	private static int theColorsetID=0;
	private final PduiOptions myOptions;

	public PduiColorUI(PduiOptions options)
	{
		myOptions=options;
	}

	public int getColorsetID()
	{
		return theColorsetID;
	}

	/** Whether id names a colour set of its own */
	public boolean changeIsValid(int id)
	{
		return id>0 && id<COLORSETS.length;
	}

	/**
	 * @param id the set; an unknown one means the look and feel's colours, or the configured set
	 *        when the user's preferences did not name it
	 * @param fromUserPrefs whether the user's stored choice or the configuration named it */
	public void setColorsetID(int id, boolean fromUserPrefs)
	{
		if(!fromUserPrefs && !changeIsValid(id)) id=PduiOptions.defaultColorset;
		theColorsetID=changeIsValid(id) ? id : 0;
	}

	/** Paints the component in the light panel colour of the current set */
	public void changeColorset(JComponent component)
	{
		if(changeIsValid(theColorsetID)) component.setBackground(COLORSETS[theColorsetID][0]);
	}

	public Color getCustomPanelBackgroundDark(int id)
	{
		return changeIsValid(id) ? COLORSETS[id][1] : null;
	}

	public Color getCustomFirstLineHighlight_AsColorObj(int id)
	{
		return changeIsValid(id) ? COLORSETS[id][2] : null;
	}

	public Color getCustomSecondLineHighlight_AsColorObj(int id)
	{
		return changeIsValid(id) ? COLORSETS[id][3] : myOptions.secondLineHighlight;
	}
}
