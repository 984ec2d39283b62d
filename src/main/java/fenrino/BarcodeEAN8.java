package fenrino;

import com.google.zxing.oned.EAN8Writer;

/** EAN-8: 8 digits, the last one the check digit (added to 7 digits when completing) */
public class BarcodeEAN8 extends Barcode
{
	public BarcodeEAN8(String barcode, boolean completeIfNeeded)
	{
		barcodeType=CODETYPE_EAN8;
		guardPattern="101"+repeatString("0", 28)+"01010"+repeatString("0", 28)+"101";
		setBarcode(Modules.complete(barcode, 8, completeIfNeeded));
	}

	@Override
	protected String getBars()
	{
		return barcode!=null && barcode.matches("\\d{8}") ? Modules.encode(new EAN8Writer(), barcode) : null;
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
