package garvinia;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.FocusManager;

import zenderen.PduiInputManager;
import zenderen.controls.components.JGSwingCmd;

/** Manages incoming keyevents. The events can be buffered, and will redispatched later, when buffering is stopped.
 * */
public class JGKeyboardBuffer
{
	/**
	 * A distinct subclass marks events that were replayed from the buffer.
	 */
	public class BufferedKeyEvent extends KeyEvent
	{
		public BufferedKeyEvent(Component source, int id, long when, int modifiers, int keycode, char keychar)
		{
			super(source, id, when, modifiers, keycode, keychar);
		}
	}
	
	private boolean myIsBuffering=false; //True, keys will be buffered. False, keys will just dispatched
	private ArrayList<KeyEvent> myBuffer=new ArrayList<KeyEvent>();
	
	/** Buffering is being started */
	public void startBuffering()
	{
		new JGSwingCmd()
		{
			@Override
			public void run()
			{
				myIsBuffering=true;
			}
		}.goLater(true);
	}

	private void sendEvent(KeyEvent e, PduiInputManager im)
	{
		Component focusOwner=FocusManager.getCurrentManager().getFocusOwner();
		// Enter, F1 to F12 and Tab go to the input manager when one exists. All other keys, or
		// every key when im is null, go to the current focus owner.
		if(e.getKeyChar()!='\n'
		&&e.getKeyCode()!=KeyEvent.VK_F1
		&&e.getKeyCode()!=KeyEvent.VK_F2
		&&e.getKeyCode()!=KeyEvent.VK_F3
		&&e.getKeyCode()!=KeyEvent.VK_F4
		&&e.getKeyCode()!=KeyEvent.VK_F5
		&&e.getKeyCode()!=KeyEvent.VK_F6
		&&e.getKeyCode()!=KeyEvent.VK_F7
		&&e.getKeyCode()!=KeyEvent.VK_F8
		&&e.getKeyCode()!=KeyEvent.VK_F9
		&&e.getKeyCode()!=KeyEvent.VK_F10
		&&e.getKeyCode()!=KeyEvent.VK_F11
		&&e.getKeyCode()!=KeyEvent.VK_F12
		&&e.getKeyCode()!=KeyEvent.VK_TAB
		|| im==null)
		{
			// Replay targets whoever has focus now, not the event's original source.
			focusOwner.dispatchEvent(e);
		}
		else
		{
			im.processKeyEvent(e.getComponent(), e);
		}
	}
	
	/** Buffering is stopped and the buffered events are dispatched */
	public void stopBuffering()
	{
		new JGSwingCmd() 
		{
			@Override
			public void run()
			{
				// Cleared first so that replayed events pass through processKeyEvent without being
				// buffered again.
				myIsBuffering=false;
				// A copy is iterated because the loop below may add events back into myBuffer.
				ArrayList<KeyEvent> eventlist=new ArrayList<KeyEvent>(myBuffer); //Copy the event list and clear it
				myBuffer.clear();
				
				// With no focus owner the buffered events are discarded, since the buffer was
				// already cleared.
				if(FocusManager.getCurrentManager().getFocusOwner()==null) return;
				PduiInputManager im=null;
				if(FocusManager.getCurrentManager() instanceof PduiInputManager) im=(PduiInputManager) FocusManager.getCurrentManager();
				for (int i=0; i < eventlist.size(); i++)
				{
					// During an input-manager event transaction, remaining events go back into the
					// buffer and wait for the next stopBuffering.
					if(im!=null && im.isInEventTransaction()) myBuffer.add(eventlist.get(i));
					else sendEvent(eventlist.get(i), im);
				}
			}
		}.go();
	}
	
	/** Returns true if method is in buffering mode */
	public boolean isBuffering() { return myIsBuffering; }
	
    /** Buffers and consumes the key event while in buffering mode */
	public void processKeyEvent(Component c, KeyEvent e)
	{
		// Already consumed events were handled elsewhere and are not replayed.
		if(!myIsBuffering || e.isConsumed()) return; //Do not buffer, if event has been processed already
		// A fresh copy is stored because the original is consumed below.
		KeyEvent copy=new BufferedKeyEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
		myBuffer.add(copy);
		e.consume();
	}

}
