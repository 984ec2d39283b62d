package zenderen.controls.components;

import javax.swing.JComponent;

/** The components that show the lines of an area: the renderer paints them, the editor edits one */
public interface JGScrollableCell
{
	JComponent getEditor();

	JComponent getRenderer();
}
