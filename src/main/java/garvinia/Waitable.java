package garvinia;

import java.util.concurrent.Semaphore;

/** Counting signal: every signal lets exactly one waitForSignal return. Interrupts do not end a wait. */
public class Waitable
{
	private final Semaphore mySignals=new Semaphore(0);

	/** Waits until a signal is available and consumes it */
	public void waitForSignal()
	{
		mySignals.acquireUninterruptibly();
	}

	/** Adds one signal */
	public void signal()
	{
		mySignals.release();
	}
}
