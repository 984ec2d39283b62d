package zenderen.misc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The client's user texts, from the bundle zenderen.misc.messages. */
public class Messages
{
	private static final String BUNDLE_NAME="zenderen.misc.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE=ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/** The text of the key; "!key!" when the bundle has none */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch(MissingResourceException e)
		{
			return '!'+key+'!';
		}
	}
}
