package fenrino;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import midevia.area.PduiRGBarcode;

import zenderen.Gui;

/**
 * This class represents a DataMatrix also known as "2D Code"
 * </br>The Barcode is created by a class called com.google.zxing.datamatrix.DataMatrixWriter
 * </br>The size of the matrix is given by the resolution, falling back to 256 if it is out of range
 * </br> -> Supported Resolutions [32 to 16384 ]px x [32 to 16384 ]px
 */
public class BarcodeDataMatrix extends Barcode
{	
    public BarcodeDataMatrix ( String barcodeNumber, int resolution ) throws IllegalArgumentException, WriterException, IOException
    {
        this.barcodeType = Barcode.CODETYPE_DMATRIX;
        this.barcode = barcodeNumber; 
        int tempRes;
        
        // The requested value is kept even when out of range; only tempRes is clamped.
        this.myQR_CustomRes = resolution;
        
        if ( this.myQR_CustomRes >= 32 && this.myQR_CustomRes <= PduiRGBarcode.QRCODE_MAX_RESOLUTION ) //Supported Resolutions [32 to 16384 ]px x [32 to 16384 ]px
        {
            tempRes = this.myQR_CustomRes;
        }
        else
        {
            tempRes = 256;
            System.err.println ( "QR-Code-Auflösung außerhalb der definierten grenze >> min:32x32 , max 16384x16384 (Biggest value is not recommended but possible) Aufl.Erzwungen: 256x256) " );
        }
        
            // Encoding exceptions propagate out of the constructor.
            this.myBufferedImage = this.createDataMatrix ( barcodeNumber, tempRes );
        
        if ( this.myBufferedImage == null )
        {
            System.out.println ( "DataMatrix fehlerhaft!" );
        }
    }
    
    private BufferedImage createDataMatrix( String barcodeNumber, int tempRes) throws WriterException, IOException
    {
        if(barcodeNumber == null || barcodeNumber.isEmpty() || barcodeNumber.length() < 1)
        {
            // Null or empty input is encoded as the literal text "<empty>".
            barcodeNumber = "<empty>";
        }
        if ( Gui.getOptions().debugMessages)
        {
            System.out.println ( "DataMatrix-Info =\nAuflösung:\t" + tempRes + "x" + tempRes + "\nBarcodeNumber:\t" + barcodeNumber );
        }
        DataMatrixWriter dmWriter = new DataMatrixWriter();
        // The width of the returned matrix, not tempRes, sets the image size.
        BitMatrix bitMatrix = dmWriter.encode ( barcodeNumber, BarcodeFormat.DATA_MATRIX, tempRes, tempRes );
            
        int matrixWidth = bitMatrix.getWidth();
        // The image has the matrix's size; a Data Matrix may be rectangular.
        BufferedImage theBufferedImage = new BufferedImage ( matrixWidth, bitMatrix.getHeight(), BufferedImage.TYPE_INT_RGB );
        theBufferedImage.createGraphics();

                   
            Graphics2D qrGraphic = ( Graphics2D ) theBufferedImage.getGraphics();
            qrGraphic.setColor ( Color.WHITE );
            // White background first, so only set modules need painting black.
            qrGraphic.fillRect ( 0, 0, theBufferedImage.getWidth(), theBufferedImage.getHeight() );
            qrGraphic.setColor ( Color.BLACK );

        
        //NUN DIE MATRIX VORBEREITEN
        //Von Oben Links < - > Unten Rechts
        for ( int i = 0; i < theBufferedImage.getWidth(); i++)
        {
            for ( int j = 0; j < theBufferedImage.getHeight(); j++)
            {
                // i is the column and j the row.
                if (bitMatrix.get ( i, j) ) 
                { 
                    qrGraphic.fillRect(i, j, 1, 1); 
                }
            }
        }
        qrGraphic.dispose();

        return theBufferedImage;
    }


	@Override
	public boolean isValid()
	{
        // Validity depends only on an image having been built.
        if ( this.myBufferedImage == null )
        {
            return false;
        }
		return true;
	}

	@Override
	protected String getBars() 
	{
		// There is no bar pattern. This type is drawn as an image through drawQRCode, and draw
		// would fail on null bars.
		return null;
	}
}
