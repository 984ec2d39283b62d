package zenderen;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;

import garvinia.JGKeyboardBuffer;
import zenderen.controls.PduiControl;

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
		if(!e.isConsumed() && e.getID()==KeyEvent.KEY_PRESSED && (e.getKeyCode()==KeyEvent.VK_ENTER || e.getKeyCode()>=KeyEvent.VK_F1 && e.getKeyCode()<=KeyEvent.VK_F12))
		{
			java.awt.Window window=javax.swing.SwingUtilities.getWindowAncestor(focusedComponent);
			if(window instanceof PduiFrame.JFrameWrapper) ((PduiFrame.JFrameWrapper) window).getPduiFrame().keyPressed(e);
		}
		if(!e.isConsumed()) super.processKeyEvent(focusedComponent, e);
	}

	/**
	 * A form tells which control got the focus directly. Function keys are sent for the whole
	 * form (PduiFrame.keyPressed), so nothing here depends on the focused control.
	 * @param control the control
	 * @param line its line (multi-line controls) */
	public void setFocusTo(PduiControl control, int line, boolean selectText, boolean fromForm, int column, boolean silent)
	{
	}
}
