package zenderen.screenrecords;

import java.util.ArrayList;
import java.util.List;

/** A group of fields of a form that the backend addresses together, named like the 4GL screen record */
public class PduiScreenRecord
{
	private final String myName;
	private final List<String> myControlNames=new ArrayList<>();
	private int myDim=1;
	private boolean myIsDesignedWithScrollbar=false;

	public PduiScreenRecord(String name)
	{
		myName=name;
	}

	public String getName()
	{
		return myName;
	}

	/** The number of lines of the record */
	public void setDim(int dim)
	{
		myDim=dim;
	}

	public int getDim()
	{
		return myDim;
	}

	public void setDesignedWithScrollbar(boolean withScrollbar)
	{
		myIsDesignedWithScrollbar=withScrollbar;
	}

	public boolean isDesignedWithScrollbar()
	{
		return myIsDesignedWithScrollbar;
	}

	/** Adds the field of that control name */
	public void add(String controlName)
	{
		myControlNames.add(controlName);
	}

	public List<String> getControlNames()
	{
		return myControlNames;
	}
}
