package garvinia;

import java.util.HashMap;

/** Translates user texts; a text without an entry stays as it is. */
public class TranslationTable
{
	private final HashMap<String, String> myTexts=new HashMap<>();

	public synchronized void put(String text, String translation)
	{
		myTexts.put(text, translation);
	}

	public synchronized String translate(String text)
	{
		String result=text==null ? null : myTexts.get(text);
		return result==null ? text : result;
	}
}
