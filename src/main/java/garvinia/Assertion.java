package garvinia;

/** Design-by-contract check: a broken condition is reported and ends the current operation. */
public class Assertion
{
	/** Throws an IllegalStateException with the message if the condition is false */
	public static void enforce(boolean condition, String message)
	{
		if(!condition)
		{
			System.err.println("Assertion failed: "+message);
			throw new IllegalStateException(message);
		}
	}
}
