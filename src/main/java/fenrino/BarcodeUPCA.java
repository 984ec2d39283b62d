package fenrino;

import com.google.zxing.oned.EAN13Writer;

/** UPC-A: 12 digits, the last one the check digit; its bars are those of the EAN-13 with a leading 0 */
public class BarcodeUPCA extends Barcode
{
	public BarcodeUPCA(String barcode, boolean completeIfNeeded)
	{
		barcodeType=CODETYPE_UPCA;
		guardPattern="101"+repeatString("0", 42)+"01010"+repeatString("0", 42)+"101";
		setBarcode(Modules.complete(barcode, 12, completeIfNeeded));
	}

	@Override
	protected String getBars()
	{
		return barcode!=null && barcode.matches("\\d{12}") ? Modules.encode(new EAN13Writer(), "0"+barcode) : null;
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
