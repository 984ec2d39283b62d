package cyvafen;

/** A local job that the backend asks the client to run: it takes an argument and leaves a result. */
public abstract class PduiWorkPacket implements Runnable
{
	private Object myArgument=null;
	private Object myResult=null;

	public void setArgument(Object argument)
	{
		myArgument=argument;
	}

	public Object getArgument()
	{
		return myArgument;
	}

	public void setResult(Object result)
	{
		myResult=result;
	}

	public Object getResult()
	{
		return myResult;
	}

	/** Runs the packet in the caller's thread; a failure is logged and leaves the result as it was */
	public Object execute()
	{
		try
		{
			run();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		return myResult;
	}
}
