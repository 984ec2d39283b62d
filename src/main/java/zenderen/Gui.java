package zenderen;

/** The client program. */
public class Gui
{
	private static final PduiOptions theOptions=new PduiOptions();

	/** The options of this client, shared by all its parts */
	public static PduiOptions getOptions()
	{
		return theOptions;
	}
}
