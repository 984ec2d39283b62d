package fenrino;

import com.google.zxing.oned.EAN13Writer;

/** EAN-13: 13 digits, the last one the check digit (added to 12 digits when completing) */
public class BarcodeEAN13 extends Barcode
{
	public BarcodeEAN13(String barcode, boolean completeIfNeeded)
	{
		barcodeType=CODETYPE_EAN13;
		guardPattern="101"+repeatString("0", 42)+"01010"+repeatString("0", 42)+"101";
		setBarcode(Modules.complete(barcode, 13, completeIfNeeded));
	}

	@Override
	protected String getBars()
	{
		return barcode!=null && barcode.matches("\\d{13}") ? Modules.encode(new EAN13Writer(), barcode) : null;
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
