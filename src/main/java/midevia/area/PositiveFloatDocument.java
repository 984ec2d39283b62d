/*
 * Checks each insertion against the whole text it would produce, so a paste is refused as a unit.
 */
package midevia.area;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text document that takes only a positive decimal number */
public class PositiveFloatDocument extends PlainDocument
{
	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		String result=getText(0, getLength()).substring(0, offset)+text+getText(offset, getLength()-offset);
		// Allows digits with one optional '.' or ',', such as "3," or ",5".
		if(result.matches("\\d*([.,]\\d*)?")) super.insertString(offset, text, attributes);
	}
}
