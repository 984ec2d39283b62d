package zenderen.controls;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import garvinia.ComboboxOpener;
import zenderen.controls.components.JGComboboxArea;

/**
 * An input field with a list of values to choose from; free editable, any text may be typed. It
 * also opens its list for a line of a multi-line combobox area: the chosen entry's text is shown
 * there, its value is the line's content.
 */
public class PduiMatchedEdit extends PduiControl implements ComboboxOpener
{
	private final ArrayList<String[]> myChoices=new ArrayList<>();

	public PduiMatchedEdit(int size, int maxLength)
	{
		super(new JComboBox<String>());
		JTextField editor=(JTextField) getCombobox().getEditor().getEditorComponent();
		editor.setDocument(PduiEditText.limited(maxLength));
		editor.setColumns(size);
	}

	@SuppressWarnings("unchecked")
	private JComboBox<String> getCombobox()
	{
		return (JComboBox<String>) getComponent();
	}

	public void setFreeEditable(boolean freeEditable)
	{
		getCombobox().setEditable(freeEditable);
	}

	@Override
	public String getValue()
	{
		return getCombobox().isEditable() ? getCombobox().getEditor().getItem().toString() : (String) getCombobox().getSelectedItem();
	}

	@Override
	public void setValue(String value)
	{
		getCombobox().setSelectedItem(value);
	}

	/** Adds an entry of the list: the value the backend gets, the text the user sees */
	public void addChoice(String value, String text)
	{
		myChoices.add(new String[] {value, text});
		getCombobox().addItem(text);
	}

	@Override
	public void openCombobox(JComponent area, Point origin, int height, int line)
	{
		JGComboboxArea lines=(JGComboboxArea) area;
		JPopupMenu list=new JPopupMenu();
		for(String[] choice : myChoices)
		{
			JMenuItem item=new JMenuItem(choice[1]);
			item.addActionListener(e -> {
				lines.setTextLine(choice[1], line);
				lines.setLastGeneratedText(choice[1], line);
				lines.setGetContentValue(choice[0], line);
				lines.repaint();
			});
			list.add(item);
		}
		list.show(area, origin.x, origin.y+height);
	}
}
