package garvinia;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/** Worker thread. Encapsulates creating and starting threads and queuing runnable objects after each other
 * */	

// ToDo: JGWorkerThread Maybe use threadpool library, if this gets more complex
public class JGWorkerThread extends Thread
{
	/**
	 * Every addPacket and quit signals after adding to myPackages, so a signal follows each queued
	 * entry.
	 */
	private Waitable myWaitable=new Waitable(); //Used to signal: waits for a signal or automatically sends a signal, if packet was added
	private ArrayList<Runnable> myPackages=new ArrayList<>();
	private boolean myIsSerializing;

	/** Creates this thread and starts it automatically
	 * @param name Name of the thread
	 * @param serialize If true, objects are run after each other. If false, every new processed object is run in a new thread (use for heavy calculations) */
	public JGWorkerThread(String name, boolean serialize)
	{
		this(name, serialize, Thread.NORM_PRIORITY);
	}

	/** Creates this thread and starts it automatically
	 * @param name Name of the thread
	 * @param serialize If true, objects are run after each other. If false, every new processed object is run in a new thread (use for heavy calculations) */
	public JGWorkerThread(String name, boolean serialize, int priority)
	{
		super(name);
		// This must be set before start(), which reads it to decide whether to run this thread at
		// all.
		myIsSerializing=serialize;
		setPriority(priority);
		start();
	}

	@Override
	public void start()
    {
	  // In non-serializing mode this thread never runs. Each packet gets its own thread in
	  // addPacket.
	  if(myIsSerializing) super.start();
    }
	
	@Override
	public void run()
	{
		if(!myIsSerializing) return;
		// A null packet, queued by quit, ends the loop and the thread.
		for (Runnable r=getNextPacket(); r!=null; r=getNextPacket())
		{
			if(myIsSerializing) r.run();
		}
	}

	private Runnable getNextPacket()
	{
    	myWaitable.waitForSignal();
	    synchronized (myPackages) {
	    	// Taking index 0 keeps packets in FIFO order.
	    	Runnable p=myPackages.get(0);
	    	myPackages.remove(0);
	    	return p;
		}	   
		
	}

	/** Quits the thread */
	public void quit()
	{
		if(!myIsSerializing) return;
		synchronized (myPackages)
		{
			// The null sentinel is queued behind pending packets, so those still run before the
			// thread ends.
			myPackages.add(null);
		}
		myWaitable.signal(); 
	}
	
	/** Adds a new job-packet to this thread's list */
	public void addPacket(Runnable r)
	{
		// Unbounded: each call starts a new thread with no ordering between packets.
		if(!myIsSerializing) new Thread(r).start();
		else 
		{
			synchronized (myPackages)
			{
				myPackages.add(r);
			}
			myWaitable.signal();
		}
	}
	
	/** Waits till all packages have been processed
	 * @throws InterruptedException */
	public void waitTillEmpty() throws InterruptedException 
	{	
		 CountDownLatch latch = new CountDownLatch(1);
		 // The latch packet runs after everything queued before it. If called after quit, it never
		 // runs and this call does not return.
		 Runnable r = () -> latch.countDown();
		 addPacket(r);
		 latch.await();
	}
	
	/** Waits till all packages have been processed. Raises its priority to maximum while waiting
	 * @throws InterruptedException */
	public void fastWaitTillEmpty() throws InterruptedException 
	{	int oldPriority=getPriority();
		// This raises the worker's own priority, not the caller's.
		setPriority(Thread.MAX_PRIORITY);
		waitTillEmpty();
		setPriority(oldPriority);
	}

}
