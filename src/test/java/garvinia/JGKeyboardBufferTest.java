package garvinia;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import zenderen.PduiInputManager;

class JGKeyboardBufferTest
{
	@Test
	void keysTypedWhileBufferingAreReplayedAfterwards() throws Exception
	{
		PduiInputManager im=new PduiInputManager();
		GarviNia.setFocusManager(im);
		JTextField field=new JTextField(10);
		JFrame frame=new JFrame("buffer");
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				frame.add(field);
				frame.pack();
				frame.setVisible(true);
				field.requestFocus();
			});
			for(int i=0; i<50 && !field.isFocusOwner(); i++) Thread.sleep(100);
			assertTrue(field.isFocusOwner());

			im.beginEventTransaction();
			for(char c : "abc".toCharArray())
			{
				EventQueue.invokeAndWait(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
			}
			assertEquals("", field.getText());
			im.endEventTransaction();
			assertEquals("abc", field.getText());
		}
		finally
		{
			frame.dispose();
			GarviNia.setFocusManager(null);
		}
	}
}
