package zenderen.controls.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

import garvinia.DiffColor;
import zenderen.Gui;
import zenderen.controls.PduiMultiLineControl;

/**
 * The lines of a multi-line control, one below the other. The cell's renderer paints them; a
 * click puts the cell's editor on the line to edit it (a check box line is toggled at once). Lines
 * have their own alignment.
 */
public abstract class JGScrollableArea extends JComponent
{
	private static final int DEFAULT_CELL_HEIGHT=22;

	private final ArrayList<String> myLines=new ArrayList<>();
	private final ArrayList<Integer> myAlignments=new ArrayList<>();
	private final CellRendererPane myRendererPane=new CellRendererPane();
	private PduiMultiLineControl myControl;
	private int myDefaultAlignment=SwingConstants.LEADING;
	private boolean myIsEditable=true;
	private int mySelectedLine=-1;
	private int myEditingLine=-1;
	private final int myScrollOffset=0;
	private Color myFocusHighlight=null;

	/** Joins the area with its cell and its control; the control gets the area */
	protected void initialize(JGScrollableCell cell, PduiMultiLineControl control)
	{
		myControl=control;
		setLayout(null);
		add(myRendererPane);
		setOpaque(true);
		setBackground(Color.white);
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
		ensureCapacity(getLineCount());
		if(control!=null) control.setArea(this);
	}

	public PduiMultiLineControl getControl()
	{
		return myControl;
	}

	public abstract JComponent getEditor();

	public abstract JComponent getRenderer();

	public boolean isEditable()
	{
		return myIsEditable;
	}

	public void setEditable(boolean editable)
	{
		myIsEditable=editable;
		if(!editable && isEditingCell()) stopEditing();
		repaint();
	}

	/** The background of every second line; black means none */
	public DiffColor getSecondLineHighlight()
	{
		return Gui.getOptions().secondLineHighlight;
	}

	/** The frame of the selected line while the area has the focus */
	public void setFocusHighlight(Color color)
	{
		myFocusHighlight=color;
	}

	/** The width the text of a line may take */
	protected int getMaxTextWidth()
	{
		return getCellDims().width;
	}

	/** Makes the per-line stores as long as the lines */
	protected void ensureCapacity(int n)
	{
		while(myLines.size()<n)
		{
			myLines.add("");
			myAlignments.add(null);
		}
		while(myLines.size()>n)
		{
			myLines.remove(myLines.size()-1);
			myAlignments.remove(myAlignments.size()-1);
		}
	}

	public int getLineCount()
	{
		return myLines.size();
	}

	/** Sets the number of lines */
	public void setCapacity(int n)
	{
		if(myEditingLine>=n && isEditingCell()) stopEditing();
		ensureCapacity(n);
		revalidate();
		repaint();
	}

	public void setTextLine(String text, int line)
	{
		myLines.set(line, text==null ? "" : text);
		if(line==myEditingLine) setEditorValue(getEditor(), myLines.get(line));
		repaintCell(line);
	}

	/** The text of the line; for the line being edited the editor's current text */
	public String getLine(int line)
	{
		return line==myEditingLine ? editorValue(getEditor()) : myLines.get(line);
	}

	public boolean isEditingCell(int line)
	{
		return line==myEditingLine;
	}

	public boolean isEditingCell()
	{
		return myEditingLine>=0;
	}

	/** The alignment of the line (SwingConstants); line -1 gives the default */
	public int getHorizontalAlignment(int line)
	{
		Integer align=line<0 ? null : myAlignments.get(line);
		return align==null ? myDefaultAlignment : align;
	}

	/** Sets the alignment of the line; line -1 sets the default */
	public void setHorizontalAlignment(int align, int line)
	{
		if(line<0) myDefaultAlignment=align;
		else myAlignments.set(line, align);
		repaint();
	}

	/** A locked line cannot be edited; no line is locked here */
	public boolean isLocked(int line)
	{
		return false;
	}

	/** Inserts n empty lines after line l */
	public void insertLines(int l, int n)
	{
		if(isEditingCell()) stopEditing();
		for(int i=0; i<n; i++)
		{
			myLines.add(l+1, "");
			myAlignments.add(l+1, null);
		}
		repaint();
	}

	/** Takes the editor's value into its line and removes the editor */
	public synchronized void stopEditing()
	{
		if(myEditingLine<0) return;
		myLines.set(myEditingLine, editorValue(getEditor()));
		remove(getEditor());
		myEditingLine=-1;
		repaint();
	}

	/** Puts the editor on the line; a check box line is toggled. Cells whose editor is their renderer are not edited. */
	public void startEditing(int line)
	{
		if(isEditingCell()) stopEditing();
		mySelectedLine=line;
		if(!isEditable() || !isEnabled() || isLocked(line) || getEditor()==getRenderer()) return;
		JComponent editor=getEditor();
		setEditorValue(editor, myLines.get(line));
		editor.setFont(getFont());
		editor.setBounds(getCellRect(line));
		add(editor);
		myEditingLine=line;
		editor.validate();
		if(editor instanceof AbstractButton)
		{
			((AbstractButton) editor).setSelected(!((AbstractButton) editor).isSelected());
			myLines.set(line, editorValue(editor));
		}
		repaint();
	}

	public int getSelectedLine()
	{
		return mySelectedLine;
	}

	public int getScrollOffset()
	{
		return myScrollOffset;
	}

	public int getCellHeight()
	{
		return getFont()==null ? DEFAULT_CELL_HEIGHT : Math.max(DEFAULT_CELL_HEIGHT, getFontMetrics(getFont()).getHeight()+6);
	}

	public Dimension getCellDims()
	{
		Insets insets=getInsets();
		return new Dimension(getWidth()-insets.left-insets.right, getCellHeight());
	}

	/** The place of a line in the area */
	protected Rectangle getCellRect(int line)
	{
		Insets insets=getInsets();
		return new Rectangle(insets.left, insets.top+(line-myScrollOffset)*getCellHeight(), getCellDims().width, getCellHeight());
	}

	/** The line under the mouse, -1 for none */
	public int getLineFromMouseEvent(MouseEvent e)
	{
		int line=(e.getY()-getInsets().top)/getCellHeight()+myScrollOffset;
		return line>=0 && line<getLineCount() ? line : -1;
	}

	public boolean isLineVisible(int line)
	{
		Rectangle r=getCellRect(line);
		return line>=myScrollOffset && r.y<getHeight();
	}

	public void repaintCell(int line)
	{
		if(line>=0 && line<getLineCount() && isLineVisible(line)) repaint(getCellRect(line));
	}

	/** The renderer, made up for the line: its value, alignment, font and background */
	public Component prepareRenderer(int line)
	{
		JComponent renderer=getRenderer();
		setEditorValue(renderer, myLines.get(line));
		renderer.setFont(getFont());
		renderer.setEnabled(isEnabled() && isEditable());
		Color stripe=getSecondLineHighlight();
		boolean striped=line%2==1 && stripe!=null && (stripe.getRGB()&0xFFFFFF)!=0;
		renderer.setBackground(striped ? stripe : getBackground());
		if(renderer instanceof javax.swing.JLabel) ((javax.swing.JLabel) renderer).setHorizontalAlignment(getHorizontalAlignment(line));
		if(renderer instanceof AbstractButton) ((AbstractButton) renderer).setHorizontalAlignment(getHorizontalAlignment(line));
		return renderer;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		for(int line=myScrollOffset; line<getLineCount() && isLineVisible(line); line++)
		{
			if(line==myEditingLine) continue;
			Rectangle r=getCellRect(line);
			myRendererPane.paintComponent(g, prepareRenderer(line), this, r.x, r.y, r.width, r.height, true);
		}
		if(myFocusHighlight!=null && hasFocus() && mySelectedLine>=0 && isLineVisible(mySelectedLine))
		{
			Rectangle r=getCellRect(mySelectedLine);
			g.setColor(myFocusHighlight);
			g.drawRect(r.x, r.y, r.width-1, r.height-1);
		}
	}

	@Override
	public Dimension getPreferredSize()
	{
		if(isPreferredSizeSet()) return super.getPreferredSize();
		Insets insets=getInsets();
		return new Dimension(200, Math.max(1, getLineCount())*getCellHeight()+insets.top+insets.bottom);
	}

	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		if(e.getID()==MouseEvent.MOUSE_PRESSED && !e.isConsumed())
		{
			int line=getLineFromMouseEvent(e);
			if(line>=0) startEditing(line);
		}
		super.processMouseEvent(e);
	}

	private static String editorValue(JComponent editor)
	{
		if(editor instanceof AbstractButton) return ((AbstractButton) editor).isSelected() ? "1" : "0";
		if(editor instanceof JGComboboxEditor) return ((JGComboboxEditor) editor).getText();
		if(editor instanceof JTextComponent) return ((JTextComponent) editor).getText();
		if(editor instanceof javax.swing.JLabel) return ((javax.swing.JLabel) editor).getText();
		return "";
	}

	private static void setEditorValue(JComponent editor, String value)
	{
		if(editor instanceof AbstractButton) ((AbstractButton) editor).setSelected(value.equals("1") || value.equalsIgnoreCase("true"));
		else if(editor instanceof JGComboboxEditor) ((JGComboboxEditor) editor).setText(value);
		else if(editor instanceof JTextComponent) ((JTextComponent) editor).setText(value);
	}
}
