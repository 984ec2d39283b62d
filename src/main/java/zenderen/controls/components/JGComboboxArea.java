/*
 * Provides a scrollable multi-line area whose lines are edited through a combobox editor with a
 * button at the right edge. Two lists indexed by line run parallel to the line texts: the last
 * generated text and the value that getContent returns. ensureCapacity keeps both lists as long as
 * the line count, and insertLines and removeLine shift all per-line data through copyLine.
 * getContent and stopEditing take the editor text as the content value unless it equals a nonempty
 * last generated text. A mouse press on the button strip asks the ComboboxOpener to open at that
 * line.
 */
package zenderen.controls.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.border.Border;

import garvinia.Assertion;
import garvinia.ComboboxOpener;

import zenderen.Gui;
import zenderen.PduiOptions;
import zenderen.controls.PduiMultiLineControl;
import zenderen.synth.LaF4Painter;

public class JGComboboxArea extends JGScrollableArea implements JGScrollableCell {
  private JGComboboxEditor  myEditor;
  private JGComboboxRenderer myRenderer;
  private ComboboxOpener      myComboboxOpener;
  /**
   * Kept the same length as this list by ensureCapacity.
   */
  private ArrayList<String> myLastGeneratedTexts = new ArrayList<String>();
  private ArrayList<String> myGetContentValues = new ArrayList<String>();

  public JGComboboxArea(PduiMultiLineControl control) {
    myEditor = new JGComboboxEditor(this);
    myRenderer = new JGComboboxRenderer(this);
    myComboboxOpener = null;
    initialize(this, control);
    setFocusHighlight(Gui.getOptions().highlightedFocus);
  }

  @Override
  public void addMouseListener(MouseListener l) {
    super.addMouseListener(l);
    // myEditor stays null until the constructor body assigns it, so earlier calls register only on
    // this component.
    if (myEditor != null)
      myEditor.addMouseListener(l);
  }

  @Override
  public void removeMouseListener(MouseListener l) {
    super.removeMouseListener(l);
    if (myEditor != null)
      myEditor.removeMouseListener(l);
  }

  @Override
  protected int getMaxTextWidth(){
    Rectangle r;
    r = getCellRect(0);
    // The cell height is taken off the width to leave room for the button. A cell 120 wide and 20
    // high allows 100.
    return r.width - r.height;
  }
  
  @Override
  protected void ensureCapacity(int n) {
    super.ensureCapacity(n);
    // Field initializers run only after the superclass constructor, so if this override is reached
    // from there the lists are still null.
    if (myLastGeneratedTexts == null)
      myLastGeneratedTexts = new ArrayList<String>();
    if (myGetContentValues == null)
      myGetContentValues = new ArrayList<String>();
    Assertion.enforce(myLastGeneratedTexts.size() == myGetContentValues.size(), "Mismatch in array sizes");
    // New lines get empty strings and surplus entries are trimmed from the end, which keeps both
    // lists at getLineCount.
    while (myLastGeneratedTexts.size() < getLineCount()) {
      myLastGeneratedTexts.add("");
      myGetContentValues.add("");
    }
    while (myLastGeneratedTexts.size() > getLineCount()) {
      myLastGeneratedTexts.remove(myLastGeneratedTexts.size() - 1);
      myGetContentValues.remove(myGetContentValues.size() - 1);
    }
  }

  @Override
  public void setTextLine(String text, int line) {
    super.setTextLine(text, line);
    // Any text set on a line also becomes that line's content value.
    setGetContentValue(text, line);
  }
  
  public void setGetContentValue(String value, int cell) {
    myGetContentValues.set(cell, value);
  }

  public String getContent(int cell) {
    // The check runs only for a cell being edited. If the last generated text is "Berlin" and the
    // editor shows "Berlin", the stored value stays; if it shows "Bern", "Bern" is stored.
    new JGSwingCmd() {
      public void run() {
        if (isEditingCell(cell)) {
          String content = JGComboboxArea.super.getLine(cell);
          String lastGeneratedText = getLastGeneratedText(cell);
          if (lastGeneratedText.equals("") || !content.equals(lastGeneratedText))
            setGetContentValue(content, cell);
        }
      }
    }.go();
    return myGetContentValues.get(cell);
  }
  
  private void copyLine(int from, int to) {
    myGetContentValues.set(to, myGetContentValues.get(from));
    myLastGeneratedTexts.set(to, myLastGeneratedTexts.get(from));
    // This uses the superclass setter so that the content value copied just above is not
    // overwritten by the line text.
    super.setTextLine(getLine(from), to);
    int align = getHorizontalAlignment(from);
    setHorizontalAlignment(align, to);
  }

  @Override
  public void insertLines(int l, int n) {
    setCapacity(getLineCount()+n);
    for (int i = getLineCount() - 1; i > l + n; i--)
      copyLine(i - n, i);
    // The alignment of index -1 serves as the default for the new lines.
    int align = getHorizontalAlignment(-1);
    for (int i = 1; i <= n; i++) {
      myLastGeneratedTexts.set(l+i, "");
      setTextLine("", l+i);
      setHorizontalAlignment(align, l+i);
    }
  }
  
  public void removeLine(int l) {
    for (int i = l + 1; i < getLineCount(); i++)
      copyLine(i, i - 1);
    int align = getHorizontalAlignment(-1);
    int last = getLineCount()-1;
    if (last >= 0) {
      myLastGeneratedTexts.set(last,"");
      setTextLine("",last);
      setHorizontalAlignment(align, last);
      setCapacity(getLineCount() - 1);
    }
  }
  @Override
  public synchronized void stopEditing() {
    super.stopEditing();
    int cell = getSelectedLine();
    String content = super.getLine(cell);
    // The same rule applies as in getContent, except that taking the editor text also resets the
    // last generated text to empty.
    if (getLastGeneratedText(cell).length() == 0 || !content.equals(getLastGeneratedText(cell))) {
      setGetContentValue(content, cell);
      setLastGeneratedText("",cell);
    }
  }

  public void setLastGeneratedText(String text, int cell) {
    // Newlines are stored as spaces, and getContent and stopEditing compare this stored form with
    // the editor text.
    myLastGeneratedTexts.set(cell, text.replaceAll("\n", " "));
  }
  public String getLastGeneratedText(int cell) {
    return myLastGeneratedTexts.get(cell);
  }

  /**
   * sets the combobox -opener
   * @param opener the combobox-opener
   */
  public void setComboboxOpener(ComboboxOpener opener) {
    myComboboxOpener = opener;
  }

  public JComponent getEditor(){
    return myEditor;
  }

  public Rectangle getCellRect(int index) {
    Insets insets = getInsets();
    // For top inset 2, cell height 20, scroll offset 3 and index 5, y = 2 + 2*20 = 42.
    return (new Rectangle(insets.left, insets.top
      + (index - getScrollOffset()) * getCellHeight(), getBounds().width - insets.left
      - insets.right, getCellHeight()));
    }
  public JComponent getRenderer() {
    return myRenderer;
  }

  /**
   * sets the editor caret-position
   * @param n the new position
   */
  public void setCaretPos(int n){
    myEditor.setCaretPos(n);
  }

  /**
   * gets the size of the button
   * displayed within a cell
   * @return the Dimension size
   */
  public Dimension getButtonSize(){
    return myEditor.getButtonSize();
  }

  /**
   * handles the "button click" action
   * @see java.awt.event.MouseEvent
   * @param e the mouse event
   */
  protected void processMouseEvent(MouseEvent e) {
    // The press is consumed even when no opener is set, so the superclass never sees a press on
    // the button.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && isOnButton(e.getPoint())) {
      e.consume();
      requestFocusInWindow();
      if (myComboboxOpener != null)
        openCombobox( getLineFromMouseEvent( e ) );
    } else
      super.processMouseEvent(e);
  }

  /**
   * Opens the combobox.
   */
  public void openCombobox(int line) {
    // Nothing opens while the area is not editable.
    if (!isEditable())
      return;

    Dimension mySize = getSize();    
    Dimension buttonSize = getButtonSize();
    Point origin = new Point(mySize.width - buttonSize.width, (line - getScrollOffset()) * buttonSize.height);
    myComboboxOpener.openCombobox(this, origin, buttonSize.height, line);
  }
  /**
   * determines wether the <code>Point p</code> is
   * on the combobox-button
   * @param p the point in questin
   * @return true if the point is on a button, otherwise false
   */
  private boolean isOnButton(Point p){
    // Only x and y are changed, so within component coordinates the box is the strip of button
    // width at the right edge, on every line.
    Rectangle buttonBox = getBounds();
    Dimension buttonSize = myRenderer.getButtonSize();
    // The editor's button size is used when the renderer reports a width of 0.
    if (buttonSize.width == 0)
      buttonSize = myEditor.getButtonSize();
    buttonBox.x = buttonBox.width-buttonSize.width;
    buttonBox.y = 0;
    return buttonBox.contains(p);
  }
  
    @Override
              protected void paintBorder(Graphics g) {
              // A missing border from LaF4Painter paints nothing in this branch.
              if (Gui.getOptions().getLookAndFeel() == PduiOptions.LOOK_AND_FEEL_MODERN && Gui.getOptions().isInDevelopment) {
                Border border = LaF4Painter.getBorder(this.getClass().getSimpleName());
                if (border != null)
                  border.paintBorder(this,g,0,0,getWidth(),getHeight());
              }
              else if (Gui.getLookAndFeel().isValdatoUI()) {
                boolean editable = isEditable() && isEnabled();
                // A single locked line makes the border look non-editable.
                if(this.getLineCount() == 1 && isLocked(0))
                  editable = false;
                
                Gui.getLookAndFeel().paintBorderForPduiMatchedEdit(this, g, getWidth()-1,getHeight()-1,
                        editable,isEditingCell(),
                        this.getButtonSize().height);
              }
                
              else super.paintBorder(g);
  }
  
  
  @Override
  public Component prepareRenderer(int index){
       JGComboboxEditor renderer = (JGComboboxEditor) super.prepareRenderer(index);
    if (Gui.getLookAndFeel().isValdatoUI())
      renderer.getButton().setVisible(!getControl().getGui().isConnected() || isEditable() && this.isEnabled() && !isLocked(index));
    return renderer;
  }
}
