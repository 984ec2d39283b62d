package fenrino;

import midevia.pdf.PduiRGGraphics;

/**
 * GS1-128 barcode symbol.
 * A Code 128 symbol with the FNC1 character following the start code.
 * The printed barcode number shows the Application Identifiers (AI)
 * in parentheses.
 */
public class BarcodeGS1_128 extends BarcodeCode128
{
	/**
	 * Creates a GS1-128 barcode.
	 * 
	 * @param barcode          The barcode content.
	 * @param completeIfNeeded Complete the barcode number if needed.
	 */
	public BarcodeGS1_128 (String barcode, boolean completeIfNeeded) throws IllegalArgumentException
	{
		super(barcode, completeIfNeeded);
		// Assigned after super returns, so it replaces whatever type the parent constructor set.
		barcodeType = CODETYPE_GS1_128;
	}

	/**
	 * Creates a GS1-128 barcode without completing the barcode number.
	 * 
	 * @param barcode The barcode content.
	 */
	public BarcodeGS1_128 (String barcode) throws IllegalArgumentException
	{
		this(barcode, false);
	}
	
	@Override
	protected synchronized String getStartCode()
	{
		//FNC1 (value 102) follows the start code
		myChecksum += FNC1 * myCheckMulti++;
        return super.getStartCode() + ( BAR_MASK[ FNC1 ] );
	}

	@Override
	protected void drawBarcodeNumber(PduiRGGraphics g2d, String bcAsItShouldAppear, double x, double y, double w, double h)
	{
		// Only the printed text is formatted; the encoded bars stay unchanged.
		String bc = formatBarcode(bcAsItShouldAppear);

		super.drawBarcodeNumber(g2d, bc, x, y, w, h);
	}

	/**
	 * Puts the Application Identifiers of the barcode string in parentheses "()".
	 * The first AI is taken as two characters, further ones follow a group separator.
	 * 
	 * @param barcode Raw barcode string
	 * @return Formatted barcode string
	 */
	public static String formatBarcode(String barcode)
	{
		StringBuilder formatedBc = new StringBuilder();
		// The first two characters are taken as the first AI, so input needs at least two
		// characters. Example: "0112345" gives "(01)12345".
		formatedBc.append("(").append(barcode.substring(0, 2)).append(")")
			.append(barcode.substring(2));

		for(int i = 0; i < formatedBc.length(); i++)
		{
			// The group separator marks the start of each further AI.
			if(formatedBc.charAt(i) == GROUP_SEPARATOR)
			{
				formatedBc.setCharAt(i, '(');
				String aiIdentifier = null;
				// A three-character AI is tried first, then a two-character one.
				if((i + 3) < formatedBc.length())
				{
					aiIdentifier = formatedBc.substring(i + 1, i + 4);
				}
				Ai ai =
						aiIdentifier != null ? //
						Ai.getByIdentifier(aiIdentifier) : //
						null;
				if(ai == null)
				{
					if((i + 2) < formatedBc.length())
					{
						aiIdentifier = formatedBc.substring(i + 1, i + 3);
						ai =
						   Ai.getByIdentifier(aiIdentifier);
					}
				}
				if(ai != null)
				{
					// After the closing parenthesis is inserted, i rests on it and the loop moves
					// past.
					formatedBc.insert(i + 1 + ai.ai.length(), ")");
					i += (1 + ai.ai.length());
				}
				else if(aiIdentifier != null && aiIdentifier.length() == 3)
				{
					formatedBc.insert(i + 4, ")");
					i += 4;
				}
				else
				{
					// When no AI is recognised, two characters are bracketed, or what is left of
					// the text.
					formatedBc.insert(Math.min(i + 3, formatedBc.length()), ")");
					i += 3;
				}
			}
		}

		return formatedBc.toString();
	}

}
