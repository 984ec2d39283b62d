/*
 * Models a node in a tree of report areas: each area joins its parent's child list when
 * constructed, and clearData, setData and writeChildren walk that list downward while getBuilder
 * walks up to the root. Settings are saved by writeData and loaded by read, which sends each line
 * to readData for the keys shared by all areas and otherwise to the subclass's readMyValue,
 * stopping at "<end>". Colours are stored as ARGB integers.
 */
package midevia.area;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import midevia.PduiRGRectangleProperties;
import midevia.pdf.PduiRGGraphics;

/**
 * An area of a report: a box (in points) with a frame, a data address that fills it and child
 * areas. Its settings are written as lines "<key>value" and read back the same way.
 */
public abstract class PduiRGArea
{
	/** Turns in steps of 90 degrees; the ordinal is what is stored */
	public enum Rotation
	{
		ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
	}

	/**
	 * Labels in the order of the Rotation constants, so an ordinal indexes its label.
	 */
	public static String[] ROTATION_NAME= {"0\u00b0", "90\u00b0", "180\u00b0", "270\u00b0"};

	/**
	 * The index held in myShape and chosen in the properties combo box selects one of these
	 * labels.
	 */
	public static final String[] SHAPE_NAME= {"Rechteck", "Abgerundetes Rechteck"};

	/** The report generator that holds the area */
	public static class Builder
	{
		private final Component myFrame;

		public Builder(Component frame)
		{
			myFrame=frame;
		}

		/** The window of the report generator, the owner of its dialogs (may be null) */
		public Component getFrame()
		{
			return myFrame;
		}
	}

	/**
	 * The id is written, but "<id>" lines are skipped when reading, so it comes only from the
	 * constructor.
	 */
	private final int myID;
	private final PduiRGArea myParent;
	private final List<PduiRGArea> myChildren=new ArrayList<>();
	private double myX, myY, myWidth, myHeight;
	private double myBorderWidth=1;
	private Color myBorderColor=Color.black;
	private Color myFillColor=Color.white;
	private boolean myIsFilled=false;
	private int myShape=0;
	private String myAddress="";
	private double myXDistance, myYDistance;
	protected boolean myIsTranslateable=false;

	public PduiRGArea(int id, double x, double y, PduiRGArea parent)
	{
		myID=id;
		myX=x;
		myY=y;
		myParent=parent;
		if(parent!=null) parent.myChildren.add(this);
	}

	public abstract void write(PrintWriter f);

	public abstract void readMyValue(String address, String value);

	/** Reads the lines after the area's opening tag up to its "<end>" */
	public void read(BufferedReader in) throws IOException
	{
		// A null line, the end of the stream, also ends the loop, so a missing "<end>" reads to
		// the end of the reader without error.
		for(String line=in.readLine(); line!=null && !line.trim().equals("<end>"); line=in.readLine())
		{
			// Lines without '>' are skipped; the key keeps its brackets, e.g. "<x>12.5" gives key
			// "<x>" and value "12.5".
			int end=line.indexOf('>');
			if(end<0) continue;
			String key=line.substring(0, end+1).trim(), value=line.substring(end+1);
			if(!readData(key, value)) readMyValue(key, value);
		}
	}

	private boolean readData(String key, String value)
	{
		// Returns true for a shared key; a bad value such as "<x>abc" throws NumberFormatException
		// out of read.
		switch(key)
		{
		case "<id>": return true;
		case "<x>": myX=Double.parseDouble(value); return true;
		case "<y>": myY=Double.parseDouble(value); return true;
		case "<width>": myWidth=Double.parseDouble(value); return true;
		case "<height>": myHeight=Double.parseDouble(value); return true;
		case "<borderwidth>": myBorderWidth=Double.parseDouble(value); return true;
		// The alpha flag keeps the alpha byte that getRGB wrote, e.g. -16777216 reads back as
		// opaque black.
		case "<bordercolor>": myBorderColor=new Color(Integer.parseInt(value), true); return true;
		case "<fillcolor>": myFillColor=new Color(Integer.parseInt(value), true); return true;
		case "<isfilled>": myIsFilled=Boolean.parseBoolean(value); return true;
		case "<shape>": myShape=Integer.parseInt(value); return true;
		case "<address>": myAddress=value; return true;
		case "<xdistance>": myXDistance=Double.parseDouble(value); return true;
		case "<ydistance>": myYDistance=Double.parseDouble(value); return true;
		case "<translateable>": myIsTranslateable=Boolean.parseBoolean(value); return true;
		default: return false;
		}
	}

	/** Writes the settings every area has */
	protected void writeData(PrintWriter f)
	{
		// read looks keys up by name, so the order of these lines does not matter for reading
		// back.
		writeValue(f, "id", myID);
		writeValue(f, "x", Double.toString(myX));
		writeValue(f, "y", Double.toString(myY));
		writeValue(f, "width", Double.toString(myWidth));
		writeValue(f, "height", Double.toString(myHeight));
		writeValue(f, "borderwidth", Double.toString(myBorderWidth));
		writeValue(f, "bordercolor", myBorderColor.getRGB());
		writeValue(f, "fillcolor", myFillColor.getRGB());
		writeValue(f, "isfilled", myIsFilled);
		writeValue(f, "shape", myShape);
		writeValue(f, "address", myAddress);
		writeValue(f, "xdistance", Double.toString(myXDistance));
		writeValue(f, "ydistance", Double.toString(myYDistance));
		writeValue(f, "translateable", myIsTranslateable);
	}

	protected void writeChildren(PrintWriter f)
	{
		// Each child writes itself through its own subclass's write, so the output follows the
		// tree.
		for(PduiRGArea child : myChildren) child.write(f);
	}

	protected void writeValue(PrintWriter f, String key, String value)
	{
		f.println("<"+key+">"+value);
	}

	protected void writeValue(PrintWriter f, String key, boolean value)
	{
		writeValue(f, key, Boolean.toString(value));
	}

	protected void writeValue(PrintWriter f, String key, int value)
	{
		writeValue(f, key, Integer.toString(value));
	}

	protected void writeValue(PrintWriter f, String key, float value)
	{
		writeValue(f, key, Float.toString(value));
	}

	protected void writeValue(PrintWriter f, String key, Rotation value)
	{
		// Stored by ordinal, e.g. ROTATION_180 as 2; reordering the constants changes what saved
		// files mean.
		writeValue(f, key, value.ordinal());
	}

	/** Forgets the data of the last fill, in the children too */
	public void clearData()
	{
		for(PduiRGArea child : myChildren) child.clearData();
	}

	/** Hands the data of an address to the children */
	public void setData(String address, String content)
	{
		for(PduiRGArea child : myChildren) child.setData(address, content);
	}

	public boolean isMyAddress(String address)
	{
		// An empty address never matches, not even an empty request.
		return !myAddress.isEmpty() && myAddress.equals(address);
	}

	/** Whether only the frame is printed; never here */
	public boolean isShowBoundsOnly()
	{
		return false;
	}

	/** Draws the box: filled when it is to be filled, then its frame */
	public void draw(PduiRGGraphics g, boolean boundsOnly)
	{
		// The fill goes first so the frame stays on top; a width of 0 or less draws no frame.
		if(myIsFilled && !boundsOnly) g.fillRect(getBorderRect(), myFillColor);
		if(myBorderWidth>0) g.drawRect(getBorderRect(), myBorderColor, (float) myBorderWidth);
	}

	/** Draws the frame over the content that the area has drawn */
	public void draw(PduiRGGraphics g, boolean isPrinting, boolean isVisible)
	{
		// Unlike the other draw, this one never fills.
		if(isVisible && myBorderWidth>0) g.drawRect(getBorderRect(), myBorderColor, (float) myBorderWidth);
	}

	public Rectangle2D getBorderRect()
	{
		return new Rectangle2D.Double(myX, myY, myWidth, myHeight);
	}

	public Builder getBuilder()
	{
		// Walks up to the root; a parentless area makes a new Builder on each call, whose getFrame
		// returns null.
		return myParent!=null ? myParent.getBuilder() : new Builder(null);
	}

	public PduiRGRectangleProperties createRectangleProperties()
	{
		return new PduiRGRectangleProperties(myBorderWidth, myBorderColor, myIsFilled, myFillColor);
	}

	public void setValuesFromRectangleProperties(PduiRGRectangleProperties properties)
	{
		// The width from the dialog is 1 when its field holds no number.
		myBorderWidth=properties.getBorderWidth();
		myBorderColor=properties.getBorderColor();
		myIsFilled=properties.getIsFilled();
		myFillColor=properties.getFillColor();
	}

	public int getID()
	{
		return myID;
	}

	public void setWidth(double width)
	{
		myWidth=width;
	}

	public void setHeight(double height)
	{
		myHeight=height;
	}

	public void setBorderWidth(double width)
	{
		myBorderWidth=width;
	}

	public void setBorderColor(Color color)
	{
		myBorderColor=color;
	}

	public void setFillColor(Color color)
	{
		myFillColor=color;
	}

	public void setIsFilled(boolean filled)
	{
		myIsFilled=filled;
	}

	public int getShape()
	{
		return myShape;
	}

	public void setShape(int shape)
	{
		myShape=shape;
	}

	public String getAddress()
	{
		return myAddress;
	}

	public void setAddress(String address)
	{
		myAddress=address;
	}

	public double getXDistance()
	{
		return myXDistance;
	}

	public void setXDistance(double distance)
	{
		myXDistance=distance;
	}

	public double getYDistance()
	{
		return myYDistance;
	}

	public void setYDistance(double distance)
	{
		myYDistance=distance;
	}
}
