package zenderen.controls;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** An input field with a list of values to choose from; free editable, any text may be typed */
public class PduiMatchedEdit extends PduiControl
{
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
}
