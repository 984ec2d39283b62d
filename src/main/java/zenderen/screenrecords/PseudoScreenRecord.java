package zenderen.screenrecords;

import java.util.Arrays;
import java.util.stream.Collectors;

import zenderen.matchcode.PduiMatchcodeTable;

/** The result table of a search as a screen record: its value is the chosen rows */
public class PseudoScreenRecord extends PduiScreenRecord
{
	private final PduiMatchcodeTable myTable;

	public PseudoScreenRecord(String name, PduiMatchcodeTable table)
	{
		super(name);
		myTable=table;
	}

	/** The chosen rows (0-based, in the order the backend sent them), comma separated */
	public String getValue()
	{
		return Arrays.stream(myTable.getUnsortedSelectedRows()).mapToObj(Integer::toString).collect(Collectors.joining(","));
	}
}
