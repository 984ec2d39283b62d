package zenderen.controls.components;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

/** A line of a combobox area: its text and, at the right, the button that opens the list */
public class JGComboboxEditor extends JPanel
{
	private final JTextField myText=new JTextField();
	private final JButton myButton=new BasicArrowButton(BasicArrowButton.SOUTH);
	private final JGScrollableArea myArea;

	public JGComboboxEditor(JGScrollableArea area)
	{
		super(new BorderLayout());
		myArea=area;
		myText.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		myButton.setFocusable(false);
		add(myText, BorderLayout.CENTER);
		add(myButton, BorderLayout.EAST);
	}

	public String getText()
	{
		return myText.getText();
	}

	public void setText(String text)
	{
		myText.setText(text);
	}

	public void setCaretPos(int position)
	{
		myText.setCaretPosition(Math.min(position, myText.getText().length()));
	}

	/** The size of the button: as wide as the line is high */
	public Dimension getButtonSize()
	{
		int h=myArea.getCellHeight();
		return new Dimension(h, h);
	}

	public AbstractButton getButton()
	{
		return myButton;
	}

	@Override
	public void doLayout()
	{
		myButton.setPreferredSize(getButtonSize());
		super.doLayout();
	}
}
