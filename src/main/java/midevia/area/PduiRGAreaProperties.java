/*
 * Builds the panel for an area's container settings: the constructor fills the fields from the
 * area's values and the getters read them back. Distances are shown in millimetres but are passed
 * in and returned in points, converted by mm and points.
 */
package midevia.area;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import midevia.PduiRGFunctions;
import midevia.XYLayout;

/** The container settings of an area: shape, data address, distances (mm) and translation */
public class PduiRGAreaProperties
{
	private final JPanel myPanel=new JPanel(new XYLayout(404, 245));
	private final JComboBox<String> myShapeField=new JComboBox<>(PduiRGArea.SHAPE_NAME);
	private final JTextField myAddressField;
	private final JTextField myXDistanceField;
	private final JTextField myYDistanceField;
	private final JCheckBox myIsTranslateableField;
	private final JLabel myIDLabel=new JLabel();

	public PduiRGAreaProperties(int shape, String address, double xDistance, double yDistance, boolean isTranslateable)
	{
		// JComboBox throws IllegalArgumentException for a shape index outside SHAPE_NAME.
		myShapeField.setSelectedIndex(shape);
		myAddressField=new JTextField(address, 18);
		// The document refuses any text that is not a plain non-negative decimal, so typed letters
		// are dropped.
		myXDistanceField=new JTextField(new PositiveFloatDocument(), mm(xDistance), 6);
		myYDistanceField=new JTextField(new PositiveFloatDocument(), mm(yDistance), 6);
		myIsTranslateableField=new JCheckBox("\u00dcbersetzen", isTranslateable);
		myPanel.add("20,16", new JLabel("Form:"));
		myPanel.add("115,16", myShapeField);
		myPanel.add("20,50", new JLabel("Adresse:"));
		myPanel.add("115,50", myAddressField);
		myPanel.add("20,84", new JLabel("Abstand X (mm):"));
		myPanel.add("130,84", myXDistanceField);
		myPanel.add("20,114", new JLabel("Abstand Y (mm):"));
		myPanel.add("130,114", myYDistanceField);
		myPanel.add("20,150", myIsTranslateableField);
		myPanel.add("20,190", myIDLabel);
	}

	private static String mm(double points)
	{
		// Points to millimetres rounded to two decimals, e.g. 72 points are 2.54 cm, shown as
		// "25.4".
		return Double.toString(PduiRGFunctions.roundToDecimals(PduiRGFunctions.pointToCm(points)*10, 2));
	}

	private static double points(JTextField mm)
	{
		// Millimetres back to points, no number counting as 0: "25,4" gives 2.54 cm, i.e. 72
		// points; the rounding in mm can shift a value by up to 0.005 mm.
		return PduiRGFunctions.cmToPoint(PduiRGFunctions.stringToDouble(mm.getText(), 0)/10);
	}

	public void showID(int id)
	{
		myIDLabel.setText("ID: "+id);
	}

	/** The distance fields can be changed (false when the report places the area) */
	public void setEnabledSizeFields(boolean enabled)
	{
		myXDistanceField.setEnabled(enabled);
		myYDistanceField.setEnabled(enabled);
	}

	public Component getPanel()
	{
		return myPanel;
	}

	public int getShape()
	{
		return myShapeField.getSelectedIndex();
	}

	public String getAddress()
	{
		return myAddressField.getText();
	}

	public double getXDistance()
	{
		return points(myXDistanceField);
	}

	public double getYDistance()
	{
		return points(myYDistanceField);
	}

	public boolean getIsTranslateable()
	{
		return myIsTranslateableField.isSelected();
	}
}
