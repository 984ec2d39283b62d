package zenderen.misc;

/** A gateserver of the configuration, as "a b c d port", "a:b:c:d:port" or "host port". */
public class Server
{
	private final String myIpAndPort;

	public Server(String ipAndPort)
	{
		myIpAndPort=ipAndPort;
	}

	public String getIpAndPort()
	{
		return myIpAndPort;
	}

	@Override
	public String toString()
	{
		return myIpAndPort;
	}
}
