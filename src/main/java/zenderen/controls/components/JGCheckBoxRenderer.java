package zenderen.controls.components;

/** The check box that paints the lines of a check box area */
public class JGCheckBoxRenderer extends JGCheckBoxEditor
{
}
