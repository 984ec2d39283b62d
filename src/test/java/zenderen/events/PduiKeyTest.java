/*
 * Tests PduiKey's mapping between key names, virtual key codes, the control modifier and event
 * codes, and the writing of keys to a stream and reading them back through JGInputStream.
 */
package zenderen.events;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import garvinia.JGInputStream;

class PduiKeyTest
{
	@Test
	void nameKeyCodeAndEventCode()
	{
		PduiKey f7=new PduiKey("F7");
		// Names are stored in lower case, so "F7" comes back as "f7".
		assertEquals("f7", f7.getName());
		assertEquals(KeyEvent.VK_F7, f7.getVirtualKey());
		assertEquals(f7, new PduiKey(KeyEvent.VK_F7, false));
		assertEquals(92+15, f7.getEventCode());
		// An unknown name such as f99 throws IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new PduiKey("f99"));
	}

	@Test
	void controlLetters()
	{
		// The boolean argument adds Control; the name becomes "control_" plus the key, with Delete
		// named "entf".
		PduiKey ctrlA=new PduiKey(KeyEvent.VK_A, true);
		assertEquals("control_a", ctrlA.getName());
		assertEquals(new PduiKey("control_a"), ctrlA);
		assertEquals("control_z", new PduiKey(KeyEvent.VK_Z, true).getName());
		assertEquals("control_entf", new PduiKey(KeyEvent.VK_DELETE, true).getName());
		assertEquals(KeyEvent.CTRL_MASK, ctrlA.getModifiers());
		assertEquals(KeyEvent.VK_A, ctrlA.getVirtualKey());
	}

	@Test
	void extendedFunctionKeysRoundTrip()
	{
		// Each name from f25 to f70 must map to a virtual key and back to the same name.
		for(String name : new String[] {"f25", "f29", "f30", "f34", "f35", "f49", "f50", "f70"})
		{
			PduiKey key=new PduiKey(name);
			assertEquals(name, new PduiKey(key.getVirtualKey(), false).getName(), name+" -> "+key.getVirtualKey());
		}
	}

	@Test
	void writeAndRead() throws IOException
	{
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		new PduiKey("control_q").write(out);
		new PduiKey("f12").write(out);
		JGInputStream in=new JGInputStream(new ByteArrayInputStream(out.toByteArray()));
		// Empty keys are filled by read, in the order in which they were written.
		PduiKey first=new PduiKey(), second=new PduiKey();
		first.read(in);
		second.read(in);
		assertEquals("control_q", first.getName());
		assertEquals("f12", second.getName());
	}
}
