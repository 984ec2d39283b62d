package fenrino;

import com.google.zxing.oned.Code39Writer;

/** Code 39: at most 80 characters; characters outside its set are written as full-ASCII pairs */
public class BarcodeCode39 extends Barcode
{
	public BarcodeCode39(String barcode, boolean completeIfNeeded)
	{
		barcodeType=CODETYPE_CODE39;
		setBarcode(barcode);
	}

	@Override
	protected String getBars()
	{
		return barcode!=null && !barcode.isEmpty() ? Modules.encode(new Code39Writer(), barcode) : null;
	}

	@Override
	public boolean isValid()
	{
		return bars!=null;
	}
}
