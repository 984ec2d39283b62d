package midevia.pdf;

import java.awt.Font;

/** Finds the fonts of a report by name */
public class PduiRGFontMapper
{
	/** The font of that name and style at size 1 (callers derive the size); null if there is none */
	public Font getFontByName(String name, int style)
	{
		Font font=new Font(name, style, 1);
		return font.getFamily().equalsIgnoreCase(name) || Font.DIALOG.equals(font.getFamily()) ? font : null;
	}
}
