/*
 * Builds a panel for editing an area's frame: the constructor takes the current line width,
 * colours and fill flag, and the getters read the edited values back after the dialog closes. Each
 * colour sits in a field that its chooser button replaces only when a colour is picked, so a
 * cancelled chooser keeps the earlier colour.
 */
package midevia;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The frame of an area: line width and colour, fill and fill colour */
public class PduiRGRectangleProperties
{
	/**
	 * Components are placed by the "x,y" strings given to add, and the panel asks for 404 by 245
	 * pixels.
	 */
	private final JPanel myPanel=new JPanel(new XYLayout(404, 245));
	private final JTextField myLineWidthField;
	private final JLabel myLineWidthLabel=new JLabel("Linienst\u00e4rke:");
	private final JCheckBox myIsFilledField;
	private Color myBorderColor;
	private Color myFillColor;

	public PduiRGRectangleProperties(double borderWidth, Color borderColor, boolean isFilled, Color fillColor)
	{
		myBorderColor=borderColor;
		myFillColor=fillColor;
		myLineWidthField=new JTextField(Double.toString(borderWidth), 5);
		myIsFilledField=new JCheckBox("F\u00fcllen", isFilled);
		JButton borderColorButton=new JButton("Linienfarbe ...");
		borderColorButton.addActionListener(e -> {
			// showDialog returns null when the chooser is cancelled, which the check below relies
			// on.
			Color c=JColorChooser.showDialog(myPanel, "Linienfarbe", myBorderColor);
			if(c!=null) myBorderColor=c;
		});
		JButton fillColorButton=new JButton("F\u00fcllfarbe ...");
		fillColorButton.addActionListener(e -> {
			Color c=JColorChooser.showDialog(myPanel, "F\u00fcllfarbe", myFillColor);
			if(c!=null) myFillColor=c;
		});
		myPanel.add("20,16", myLineWidthLabel);
		myPanel.add("115,16", myLineWidthField);
		myPanel.add("20,50", borderColorButton);
		myPanel.add("20,90", myIsFilledField);
		myPanel.add("115,90", fillColorButton);
	}

	/** The line width is not set here (areas whose frame is always one line) */
	public void deactivateLineWidthFields()
	{
		myLineWidthField.setEnabled(false);
		myLineWidthLabel.setEnabled(false);
	}

	public Component getPanel()
	{
		return myPanel;
	}

	public double getBorderWidth()
	{
		// Text that is not a number, such as an empty field, gives a width of 1; "0,5" reads as
		// 0.5.
		return PduiRGFunctions.stringToDouble(myLineWidthField.getText(), 1);
	}

	public Color getBorderColor()
	{
		return myBorderColor;
	}

	public boolean getIsFilled()
	{
		return myIsFilledField.isSelected();
	}

	public Color getFillColor()
	{
		return myFillColor;
	}
}
