package mail;

/** Base of the mailers: the CC and BCC addresses that every mail gets. */
public abstract class AbstractMailer
{
	private static String theGlobalCcAddress="";
	private static String theGlobalBccAddress="";

	public static String getGlobalCcAddress()
	{
		return theGlobalCcAddress;
	}

	public static void setGlobalCcAddress(String address)
	{
		theGlobalCcAddress=address;
	}

	public static String getGlobalBccAddress()
	{
		return theGlobalBccAddress;
	}

	public static void setGlobalBccAddress(String address)
	{
		theGlobalBccAddress=address;
	}
}
