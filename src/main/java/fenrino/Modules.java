package fenrino;

import com.google.zxing.oned.OneDimensionalCodeWriter;

/** Helpers for the one-dimensional barcodes: zxing's module arrays as bar strings, and check digits */
final class Modules
{
	private Modules()
	{
	}

	/** '1' for every bar module, '0' for every space */
	static String of(boolean[] modules)
	{
		StringBuilder bars=new StringBuilder(modules.length);
		for(boolean module : modules) bars.append(module ? '1' : '0');
		return bars.toString();
	}

	/** The bars that zxing's writer makes of the text; null when the writer refuses it */
	static String encode(OneDimensionalCodeWriter writer, String text)
	{
		try
		{
			return of(writer.encode(text));
		}
		catch(IllegalArgumentException notEncodable)
		{
			return null;
		}
	}

	/** The EAN/UPC check digit: weights 3 and 1 alternate from the rightmost digit */
	static int checkDigit(String digits)
	{
		int sum=0;
		for(int i=digits.length()-1, weight=3; i>=0; i--, weight=4-weight) sum+=(digits.charAt(i)-'0')*weight;
		return (10-sum%10)%10;
	}

	/** The number completed by its check digit when it lacks one (length short by one) and completing is wanted */
	static String complete(String number, int fullLength, boolean completeIfNeeded)
	{
		if(completeIfNeeded && number!=null && number.length()==fullLength-1 && number.matches("\\d+")) return number+checkDigit(number);
		return number;
	}
}
