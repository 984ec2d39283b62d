/*
 * One-line text field whose document cuts each inserted text to the room left under maxLength;
 * getValue and setValue read and replace the field's text.
 */
package zenderen.controls;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A one-line input field */
public class PduiEditText extends PduiControl
{
	/**
	 * @param size visible width in characters
	 * @param maxLength the most characters it takes */
	public PduiEditText(int size, int maxLength)
	{
		super(new JTextField(limited(maxLength), "", size));
	}

	static PlainDocument limited(int maxLength)
	{
		return new PlainDocument()
		{
			@Override
			public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
			{
				// Example: with maxLength 10 and 8 characters present, the first 2 characters of a
				// 5-character paste are kept; a full field inserts an empty string.
				if(text!=null && getLength()+text.length()>maxLength) text=text.substring(0, Math.max(0, maxLength-getLength()));
				super.insertString(offset, text, attributes);
			}
		};
	}

	@Override
	public String getValue()
	{
		return ((JTextField) getComponent()).getText();
	}

	@Override
	public void setValue(String value)
	{
		((JTextField) getComponent()).setText(value);
	}
}
