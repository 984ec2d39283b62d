package zenderen.misc;

import java.util.ArrayList;

import zenderen.events.PduiKey;

/** The function key table: per F-key its keys, whether it is on the toolbar, its label and its command. */
public class PduiHotkeyOptions
{
	/** One function key */
	public static class Hotkey
	{
		public final PduiKey key;
		public final PduiKey alias;
		public final boolean enabled;
		public final String menuText;
		public final String command;
		public final int position;

		Hotkey(PduiKey key, PduiKey alias, boolean enabled, String menuText, String command, int position)
		{
			this.key=key;
			this.alias=alias;
			this.enabled=enabled;
			this.menuText=menuText;
			this.command=command;
			this.position=position;
		}
	}

	private final ArrayList<Hotkey> myHotkeys=new ArrayList<>();

	/** Adds a function key; one added before at the same position is replaced */
	public void add(PduiKey key, PduiKey alias, boolean enabled, String menuText, String command, int position)
	{
		myHotkeys.removeIf(h -> h.position==position);
		myHotkeys.add(new Hotkey(key, alias, enabled, menuText, command, position));
		myHotkeys.sort((a, b) -> Integer.compare(a.position, b.position));
	}

	/** The function keys, ordered by position */
	public ArrayList<Hotkey> getHotkeys()
	{
		return myHotkeys;
	}
}
