package zenderen;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;

import garvinia.JGKeyboardBuffer;

/**
 * The client's focus manager. Every key event passes it first; while an event waits for the
 * backend (an event transaction) typed keys are buffered and replayed afterwards.
 */
public class PduiInputManager extends DefaultFocusManager
{
	private final JGKeyboardBuffer myKeyboardBuffer=new JGKeyboardBuffer();
	private volatile boolean myIsInEventTransaction=false;

	public boolean isInEventTransaction()
	{
		return myIsInEventTransaction;
	}

	/** An event was sent to the backend: keys are buffered until its answer has been handled */
	public void beginEventTransaction()
	{
		myIsInEventTransaction=true;
		myKeyboardBuffer.startBuffering();
	}

	/** The backend's answer has been handled: the buffered keys are replayed */
	public void endEventTransaction()
	{
		myIsInEventTransaction=false;
		myKeyboardBuffer.stopBuffering();
	}

	@Override
	public void processKeyEvent(Component focusedComponent, KeyEvent e)
	{
		myKeyboardBuffer.processKeyEvent(focusedComponent, e);
		if(!e.isConsumed()) super.processKeyEvent(focusedComponent, e);
	}
}
