package fenrino;

import com.google.zxing.WriterException;

import java.io.IOException;

/**
 * The factory for creating barcodes. Use this class to generate specific
 * barcode images.
 */
public final class BarcodeFactory
{

	/**
	 * Creates a barcode.
	 * 
	 * @param barcodeNumber    Barcode number. Required.
	 * @param barcodeType      Barcode type. Use the Barcode.CODETYPE_ constants. Required.
	 * @param completeIfNeeded Complete the barcode number if needed.
	 * @throws IllegalArgumentException An invalid barcode number or type has been
	 *                                  given.
	 * @return A specific Barcode element as an object.
	 */
	public static Barcode getInstance (String barcodeNumber, int barcodeType, boolean completeIfNeeded) throws IllegalArgumentException, WriterException, IOException
	{

		// QR and Data Matrix need a resolution and have their own methods. Their type codes reach
		// default here and throw.
		switch (barcodeType)
		{
			case Barcode.CODETYPE_EAN13:

				return new BarcodeEAN13(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_EAN8:
				return new BarcodeEAN8(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_UPCA:
				return new BarcodeUPCA(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_2OF5:
				return new Barcode2Of5(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_CODE39:
				return new BarcodeCode39(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_CODE128:

				return new BarcodeCode128(barcodeNumber, completeIfNeeded);

			case Barcode.CODETYPE_GS1_128:
				return new BarcodeGS1_128(barcodeNumber, completeIfNeeded);

			default:
				throw new IllegalArgumentException("Invalid barcode type");
		}

	}
	
	public static Barcode getInstanceQRCode(String qrCodeNumber, int errorCorrectionLevel, int resolution) throws IllegalArgumentException, WriterException, IOException
	{
		// Arguments are passed through unchanged.
		return new BarcodeQRCode(qrCodeNumber, errorCorrectionLevel, resolution);
	}
	
	public static Barcode getInstanceDataMatrix(String dataMatrixCode, int resolution) throws IllegalArgumentException, WriterException, IOException
	{
		return new BarcodeDataMatrix(dataMatrixCode, resolution);
	}

	/**
	 * Creates a barcode.
	 * 
	 * @param barcodeNumber Barcode number. Required.
	 * @param barcodeType   Barcode type. Use the Barcode.CODETYPE_ constants. Required.
	 * @throws IllegalArgumentException An invalid barcode number or type has been
	 *                                  given.
	 * @return A specific Barcode element as an object. The barcode number is not completed.
	 */
	public static Barcode getInstance (String barcodeNumber, int barcodeType) throws IllegalArgumentException, WriterException, IOException
	{
		// Numbers are never completed through this overload.
		return getInstance(barcodeNumber, barcodeType, false);
	}

}
