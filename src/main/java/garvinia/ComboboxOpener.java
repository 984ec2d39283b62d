package garvinia;

import java.awt.Point;

import javax.swing.JComponent;

/** Opens the drop-down list of one line of a multi-line combobox. */
public interface ComboboxOpener
{
	/**
	 * @param area the combobox area
	 * @param origin where the list opens (below the line's button)
	 * @param height row height of the line
	 * @param line the line whose list is opened */
	void openCombobox(JComponent area, Point origin, int height, int line);
}
