package garvinia;

/** The thread that runs one program's event loop. */
public class JGThread extends Thread
{
	public JGThread(ThreadGroup group, Runnable loop)
	{
		super(group, loop, "eventloop");
	}
}
