package midevia;

/** Unit conversions and parsing of the report generator */
public class PduiRGFunctions
{
	private static final double POINTS_PER_CM=72d/2.54d;

	public static double cmToPoint(double cm)
	{
		return cm*POINTS_PER_CM;
	}

	public static double pointToCm(double point)
	{
		return point/POINTS_PER_CM;
	}

	public static double roundToDecimals(double value, int decimals)
	{
		double factor=Math.pow(10, decimals);
		return Math.round(value*factor)/factor;
	}

	/** The number in the text ("," or "." as decimal point), or the default for no number */
	public static double stringToDouble(String text, double defaultValue)
	{
		try
		{
			return Double.parseDouble(text.trim().replace(',', '.'));
		}
		catch(NumberFormatException|NullPointerException e)
		{
			return defaultValue;
		}
	}
}
