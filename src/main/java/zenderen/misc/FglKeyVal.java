package zenderen.misc;

import java.awt.event.KeyEvent;

/** Maps Java virtual key codes to the key values of the 4GL backend (fgl_keyval). */
public class FglKeyVal
{
	private static final int EXTENDED_KEY_CODES_BASE=403; // PduiKey's code for f25

	public static int getKeyVal(int virtualKey)
	{
		if(virtualKey>=KeyEvent.VK_F1 && virtualKey<=KeyEvent.VK_F12) return 3000+virtualKey-KeyEvent.VK_F1;
		if(virtualKey>=KeyEvent.VK_F13 && virtualKey<=KeyEvent.VK_F24) return 3012+virtualKey-KeyEvent.VK_F13;
		if(virtualKey>=EXTENDED_KEY_CODES_BASE) return 3024+virtualKey-EXTENDED_KEY_CODES_BASE;
		// Letters only come from control keys
		if(virtualKey>=KeyEvent.VK_A && virtualKey<=KeyEvent.VK_Z) return 1+virtualKey-KeyEvent.VK_A;
		switch(virtualKey)
		{
		case KeyEvent.VK_UP: return 2000;
		case KeyEvent.VK_DOWN: return 2001;
		case KeyEvent.VK_LEFT: return 2002;
		case KeyEvent.VK_RIGHT: return 2003;
		case KeyEvent.VK_PAGE_DOWN: return 2005;
		case KeyEvent.VK_PAGE_UP: return 2006;
		case KeyEvent.VK_INSERT: return 2014;
		case KeyEvent.VK_DELETE: return 2015;
		case KeyEvent.VK_ENTER: return 13;
		case KeyEvent.VK_ESCAPE: return 27;
		case KeyEvent.VK_TAB: return 9;
		default: return virtualKey;
		}
	}
}
