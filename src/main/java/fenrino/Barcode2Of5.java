package fenrino;

import com.google.zxing.oned.ITFWriter;

/** 2 of 5 interleaved: an even number of digits, at most 80; completing adds a leading 0 to an odd count */
public class Barcode2Of5 extends Barcode
{
	public Barcode2Of5(String barcode, boolean completeIfNeeded)
	{
		barcodeType=CODETYPE_2OF5;
		if(completeIfNeeded && barcode!=null && barcode.length()%2==1 && isInteger(barcode)) barcode="0"+barcode;
		setBarcode(barcode);
	}

	@Override
	protected String getBars()
	{
		return barcode!=null && !barcode.isEmpty() && isInteger(barcode) ? Modules.encode(new ITFWriter(), barcode) : null;
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
