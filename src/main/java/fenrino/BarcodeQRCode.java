/*
 * Builds a QR code image for a given text with ZXing. When the inherited myQR_CreateImage flag is
 * set, it also writes the image to the file named by the inherited path and name fields. The
 * constructor stores the text, error correction level and resolution in Barcode fields, picks the
 * file type and clamps the size. It then calls createQRCode and keeps the image in
 * myBufferedImage, and isValid reports whether that image exists.
 */
package fenrino;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;

import midevia.area.PduiRGBarcode;

import zenderen.Gui;

/**
 * CLASS BARCODEQRCODE
 *
 * Creates a QRCode Image with the information number created on construction
 * Parameter: String barcodeNumber
 */
public class BarcodeQRCode extends Barcode{

    /**
     * Set by createQRCode only when an image is to be written; it chooses the console message, not
     * whether the file is written.
     */
    private boolean fileExists = false;

    BarcodeQRCode(String barcodeNumber, int errorCorrectionLevel, int resolution) throws IllegalArgumentException, WriterException, IOException {

        super.barcodeType = CODETYPE_QRCODE;
        super.barcode = barcodeNumber;
        super.myQR_ECLevel = errorCorrectionLevel;
        super.myQR_CustomRes = resolution;
        String fileType;

        // myQR_FileType is not assigned in this constructor, so its value comes from the Barcode
        // state. Values 0 and 1 index PduiRGBarcode.QRCODE_FILETYPE, and anything else falls back
        // to PNG.
        switch(myQR_FileType){
            case 0:
                fileType = PduiRGBarcode.QRCODE_FILETYPE[0];
                break;
            case 1:
                fileType = PduiRGBarcode.QRCODE_FILETYPE[1];
                break;
            default:
                fileType = "PNG";
        }

        int size;
        //32x32 = min. size; 16384x16384 = max. size (Biggest value is not recommended but possible), otherwise 256x256
        if (super.myQR_CustomRes >= 32 && super.myQR_CustomRes <= PduiRGBarcode.QRCODE_MAX_RESOLUTION){
            size = super.myQR_CustomRes;
        } else {
            System.err.println("QR-Code-Auflösung außerhalb der definierten grenze >> min:32x32 , max 16384x16384 (Biggest value is not recommended but possible) Aufl.Erzwungen: 256x256) ");
            size = 256;
        }

        super.myBufferedImage = this.createQRCode(barcodeNumber, size, fileType);
        // A null image means the text was null or empty; encoding and file errors propagate as
        // exceptions instead.
        if(super.myBufferedImage == null ){
            System.out.println("QR-Code fehlerhaft!");
        }
    }

    private BufferedImage createQRCode(String barcodeNumber, int size, String fileType) throws WriterException, IOException {

        File qrImageFile = null;

        if(super.myQR_CreateImage) {
            // The lower-cased type becomes the extension, e.g. name "label" with type PNG gives
            // "label.png". This is appended directly to myQR_FilePath with no separator added.
            String filePath = super.myQR_FilePath + super.myQR_FileName.concat("." + fileType.toLowerCase());
            qrImageFile = new File(filePath);
            if (qrImageFile.exists()) {
                fileExists = true;
            } else {
                fileExists = false;
            }
        }

        if(barcodeNumber == null || barcodeNumber.isEmpty() || barcodeNumber.length() < 1) {
            return null;
        } else {
            if (Gui.getOptions().debugMessages) {
                System.out.println("Barcode-QRCode =" +
                        "\nFehlerkorrektur:" + PduiRGBarcode.QRCODE_ECLEVEL[super.myQR_ECLevel] +
                        "\nAuflösung:\t" + size + "x" + size +
                        "\nDateityp:\t" + PduiRGBarcode.QRCODE_FILETYPE[super.myQR_FileType] +
                        "\nDateipfad:\t" + super.myQR_FilePath +
                        "\nDateiname:\t" + super.myQR_FileName +
                        "\nBarcodeNumber:\t" + barcodeNumber
                );
            }

            Map<EncodeHintType, Object> hintMap = new Hashtable<>();

            // Index 0 selects the strongest correction, H, and 3 the weakest, L; any other value
            // uses H.
            switch (myQR_ECLevel) {
                case 0:
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    break;
                case 1:
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
                    break;
                case 2:
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                    break;
                case 3:
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
                    break;
                default:
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }

            // A margin of 0 leaves no quiet zone around the code in the matrix.
            hintMap.put(EncodeHintType.MARGIN, 0);
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");

            //write QR Code
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(barcodeNumber, BarcodeFormat.QR_CODE, size, size, hintMap);
            // The side length is taken from the matrix and used for both dimensions, since the
            // request is square.
            int matrixWidth = bitMatrix.getWidth();
            BufferedImage image = new BufferedImage(matrixWidth, matrixWidth, BufferedImage.TYPE_INT_RGB);
            image.createGraphics();
            Graphics2D qrGraphic = (Graphics2D) image.getGraphics();
            qrGraphic.setColor(Color.WHITE);
            qrGraphic.fillRect(0, 0, image.getWidth(), image.getWidth());
            qrGraphic.setColor(Color.BLACK);

            // Copies the matrix pixel by pixel: each set bit becomes a black 1x1 square on the
            // white background.
            for (int i = 0; i < image.getWidth(); i++) {
                for (int j = 0; j < image.getWidth(); j++) {
                    if (bitMatrix.get(i, j)) {
                        qrGraphic.fillRect(i, j, 1, 1);
                    }
                }
            }

            qrGraphic.dispose();

            String message = "";

            // Both branches write the image and replace any existing file; fileExists only changes
            // the message.
            if(super.myQR_CreateImage){
                if(!fileExists){
                    ImageIO.write(image, fileType, qrImageFile);
                    message = "Die Datei [" + super.myQR_FileName + "." + fileType + "] wurde in [" + super.myQR_FilePath + "] erstellt.";
                }
                else if(fileExists){
                    ImageIO.write(image, fileType, qrImageFile);
                    message = "Die vorhandene Datei [" + super.myQR_FileName + "." + fileType + "] wurde überschrieben,";
                    message = message + "\n weil eine gleichnamige Datei bereits im Dateipfad [" + super.myQR_FilePath + "] vorhanden ist.";
                }
                System.out.println(message); //output console
            }
            return image;
        }

    }

    @Override
    protected String getBars(){
        return null;
    }

    @Override
    public boolean isValid(){
        // True once the constructor has stored a non-null image.
        if(super.myBufferedImage == null){
            return false;
        }
        else{
            return true;
        }
    }
}
