package zenderen.controls.components;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/** A command that runs on the event dispatch thread. run() may leave a result in jgresult. */
public abstract class JGSwingCmd implements Runnable
{
	protected Object jgresult=null;

	@Override
	public abstract void run();

	/** Runs the command on the EDT, waits for it and returns its result */
	public Object go()
	{
		if(SwingUtilities.isEventDispatchThread()) run();
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(this);
			}
			catch(InterruptedException | InvocationTargetException ex)
			{
				ex.printStackTrace();
			}
		}
		return jgresult;
	}

	/** Runs the command on the EDT without waiting: at once if called there */
	public void goLater()
	{
		goLater(false);
	}

	/** Runs the command on the EDT without waiting
	 * @param alwaysQueue if true the command is queued even when called on the EDT */
	public void goLater(boolean alwaysQueue)
	{
		if(!alwaysQueue && SwingUtilities.isEventDispatchThread()) run();
		else SwingUtilities.invokeLater(this);
	}
}
