package zenderen.controls.components;

/** Paints the lines of a combobox area */
public class JGComboboxRenderer extends JGComboboxEditor
{
	public JGComboboxRenderer(JGScrollableArea area)
	{
		super(area);
	}
}
