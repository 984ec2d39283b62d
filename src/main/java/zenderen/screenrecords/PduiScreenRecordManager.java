/*
 * Keeps a form's screen records in the order added; getRecords returns that same list, not a copy.
 */
package zenderen.screenrecords;

import java.util.ArrayList;
import java.util.List;

/** The screen records of a form */
public class PduiScreenRecordManager
{
	private final List<PduiScreenRecord> myRecords=new ArrayList<>();

	public void add(PduiScreenRecord record)
	{
		myRecords.add(record);
	}

	public List<PduiScreenRecord> getRecords()
	{
		return myRecords;
	}
}
