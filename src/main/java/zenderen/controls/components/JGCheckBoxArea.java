package zenderen.controls.components;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

import garvinia.DiffColor;

import zenderen.Gui;
import zenderen.PduiOptions;
import zenderen.controls.PduiMultiLineControl;
import zenderen.synth.LaF4Painter;

/**
 * The scrollable area for toggle button controls
 */
public class JGCheckBoxArea extends JGScrollableArea implements JGScrollableCell {
  /**
   * The renderer is a JGCheckBoxRenderer held in a JGCheckBoxEditor field.
   */
  private JGCheckBoxEditor  myRenderer  = new JGCheckBoxRenderer();
  private JGCheckBoxEditor  myEditor;

	/**
	 * the constructor
	 * @param control the controller
	 */
	public JGCheckBoxArea(PduiMultiLineControl control) {
    Gui.getLookAndFeel().applyPduiCheckBox(myRenderer);
    // The minimum height is one text line of the current font; setFont repeats this for a new
    // font.
    myRenderer.setMinimumSize(new Dimension(myRenderer.getMinimumSize().width,myRenderer.getFontMetrics(myRenderer.getFont()).getHeight()));

    myEditor = new JGCheckBoxEditor();
    Gui.getLookAndFeel().applyPduiCheckBox(myEditor);
    myEditor.setMinimumSize(new Dimension(myEditor.getMinimumSize().width,myEditor.getFontMetrics(myEditor.getFont()).getHeight()));
		initialize(this, control);
	}
	
  @Override
  public void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    // The editor is null until this class's constructor body runs, for example while the
    // superclass is still constructing.
    if (myEditor != null)
      myEditor.addMouseListener(l);
  }

  @Override
  public void removeMouseListener(MouseListener l) {
    super.removeMouseListener(l);
    if (myEditor != null)
      myEditor.removeMouseListener(l);
  }

  public JComponent getEditor(){
    return myEditor;
  }

  /**
   * Definition of the highlight behaviour
   * of the second line of a control.
   * @return the color for the background position of a second line of a control
   */
  public DiffColor getSecondLineHighlight() {
    return new DiffColor(0, 0, 0);
  }

  public JComponent getRenderer() {
    return myRenderer;
  }

	/**
	 * sets the label of the control
	 * @param text the new label
	 */
	public void setLabel(String text) {
    myRenderer.setLabel(text);
    myEditor.setLabel(text);
	}
	
	/**
	 * gets the label of the control
	 * @return the label name of the control
	 */
	public String getLabel() {
    return myRenderer.getLabel();
	}
		
  public void setFont(Font f) {
    super.setFont(f);
    myEditor.setFont(f);
    myEditor.setMinimumSize(new Dimension(myEditor.getMinimumSize().width,
      myEditor.getFontMetrics(f).getHeight()));
    myRenderer.setFont(f);
    myRenderer.setMinimumSize(new Dimension(myRenderer.getMinimumSize().width,
      myRenderer.getFontMetrics(f).getHeight()));
  }
  
  @Override
  public void setEnabled(boolean flag){
    super.setEnabled(flag);
    // The renderer looks enabled only when the area is both editable and enabled; both overrides
    // recompute it from the current state.
    myRenderer.setEnabled(isEditable() && isEnabled());
  }
  
  @Override
  public void setEditable(boolean flag){
    super.setEditable(flag);
    myRenderer.setEnabled(isEditable() && isEnabled());
  }
  
  protected void paintBorder(Graphics g) {
     // Look-and-feel 4 in development mode uses a border looked up by class name. If none is
     // found, no border is painted.
     if (Gui.getOptions().getLookAndFeel() == PduiOptions.LOOK_AND_FEEL_MODERN && Gui.getOptions().isInDevelopment) {
       Border border = LaF4Painter.getBorder(this.getClass().getSimpleName());
       if (border != null)
         border.paintBorder(this,g,0,0,getWidth(),getHeight());
     }
     else super.paintBorder(g);
  }
}
