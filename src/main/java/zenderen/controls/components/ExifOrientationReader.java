/*
 * Reads the orientation value from a JPEG file's EXIF data and rotates an ImageIcon to match it.
 * read scans for the APP1 marker, takes the byte order from the TIFF header, jumps to the first
 * directory and lets getThisExifData search its entries for tag 274. convert decodes byte groups
 * with the byte order that read leaves in isIntelFormat, so it depends on read having set that
 * field first. Results are cached per absolute path, and rotateimage turns the value into one or
 * two quarter-turn passes.
 */
package zenderen.controls.components;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class ExifOrientationReader {
    private File file;
    private boolean isIntelFormat = false;
    /**
     * Equal to orientation value 1, which rotateimage treats as "no rotation".
     */
    private static final int ERR = 1;

/**
 * Static, so it is shared by every instance and keyed by absolute path. It holds 0 for a missing
 * file, ERR for a non-JPEG file or one without APP1, and otherwise the parsed value.
 */
private static HashMap<String, Integer> imageCacheMap = new HashMap<String, Integer>();

    public ExifOrientationReader(String filename) {
        file = new File(filename);
    }

    public int read() throws IOException {
        
        if(imageCacheMap.containsKey(file.getAbsolutePath())) {
            return imageCacheMap.get(file.getAbsolutePath());
        }
        
        if(!file.exists()) {
            System.out.println("ExifOrientationReader::Read()::File not Found / No Access >> " + file.getAbsolutePath());
            imageCacheMap.put(file.getAbsolutePath(), 0);
            return 0;
        }
        
        RandomAccessFile raf = new RandomAccessFile(file, "r");

        // readShort is big-endian, so this matches the bytes FF D8 at the start of the file.
        boolean isJPEG = raf.readShort() == (short) 0xFFD8;

        if (!isJPEG) {
            raf.close();
            imageCacheMap.put(file.getAbsolutePath(), ERR);
            return ERR;
        }

        // Find Exif tag
        boolean exifFound = false;
        // Each pass reads two bytes and then steps back one, so the net advance is one byte. A
        // marker starting at any offset is found, and the last read starts at length-2.
        for (long i = raf.getFilePointer(); i < (raf.length()-1); i++) {
            short current = raf.readShort();
            if (current == (short) 0xFFE1) {
                exifFound = true;
                break;
            }

            raf.seek(raf.getFilePointer() - 1);
        }

        // Exif tag not found
        if (!exifFound) {
            raf.close();
            imageCacheMap.put(file.getAbsolutePath(), ERR);
            return ERR;
        }

        // Skip some tags
        raf.skipBytes(8);

        // What byte order are we using?
        short getByteOrder = raf.readShort();
        // The 8 skipped bytes are the segment length and the six-byte Exif identifier, so the TIFF
        // header starts here. 0x4949 ("II") selects little-endian, and any other value leaves
        // big-endian.
        isIntelFormat = getByteOrder == 0x4949;

        //Do we have the right tag
        short rightTag = raf.readShort();
        if (rightTag == (short) 0x2A00) {
        }

        // Get offset
        byte[] offsetBytes = new byte[4];
        raf.readFully(offsetBytes);
        // The directory offset counts from the start of the TIFF header, of which 8 bytes are
        // already read. The usual offset 8 therefore skips 0 bytes.
        int offset = convert(offsetBytes) - 0x00000008; // We have read 8 bytes

        //Skip some more
        raf.skipBytes(offset);

        // Number of Exif entries
        int nEntries = convert(raf.readByte(), raf.readByte());

        // Get the orientation value
        int orientation = getThisExifData(raf, nEntries);

        //Close the file, were done reading
        raf.close();
        imageCacheMap.put(file.getAbsolutePath(), orientation);
        return orientation; // what we need
    }

    // Convert bytes to int
    private int convert(byte... bytes) {

        // A ByteBuffer starts big-endian, so only the Intel case needs a change of order.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        if (isIntelFormat) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }

        // Two bytes are read as a signed short and widened, so FF FF gives -1.
        if (bytes.length == 2) {
            return buffer.getShort();
        } else {
            return buffer.getInt();
        }
    }

    // Get the EXIF tag
    private int getThisExifData(RandomAccessFile raf, int nEntries) throws IOException {

        // Do we have the right tag
        for (int i = 0; i < nEntries; i++) {

            // Exif TAG is 12 bytes long
            byte[] entry = new byte[12];
            // Each directory entry is 2 bytes of tag, 2 of type, 4 of count and 4 of value, so
            // bytes 8 to 11 hold the value.
            raf.readFully(entry);

            // What tag is this
            int tag = convert(entry[0], entry[1]);

            int value = 0;

            // Is it "the" tag
            if (tag == 274) {
                // Return the tag value
                if (isIntelFormat) {
                    // Big-endian bytes 00 06 00 00 have entry[11]==0, so 00 06 gives 6. Intel
                    // bytes 06 00 00 00 take the four-byte little-endian path and also give 6.
                    if (entry[8] == 0) {
                        value = convert(entry[8], entry[9]);
                    } else {
                        value = convert(entry[8], entry[9], entry[10], entry[11]);
                    }
                } else {
                    if (entry[11] == 0) {
                        value = convert(entry[8], entry[9]);
                    } else {
                        value = convert(entry[8], entry[9], entry[10], entry[11]);
                    }
                }
                return value;
            }
        }

        // 0 when no entry carries tag 274.
        return 0;
    }

/**
 * Orientation 1 and unknown values give no rotation. 6 gives one 90° pass, 8 gives one 270° pass,
 * and 3 gives two 90° passes, for 180° in total.
 */
public ImageIcon rotateimage(int orientation, ImageIcon image){
    
    int angle = 0;
    int rotationcount = 1;
        switch (orientation) {
            case 1:
		angle = 0;
                break;
            case 3:
		angle = 90;
                rotationcount++;
                break;
	    case 6:
		angle = 90;
		break;
            case 8:
		angle = 270;
                break;
            default:
		angle = 0;
                break;
        }

    if(angle > 0){
		
	if(angle == 180){	
			angle = 90;	
		}		    	

	// Each pass draws into an RGB image with swapped sides, so alpha is dropped. For w=400 and
	// h=300 the new image is 300x400, and the shift (-50,50) recentres the image after it is
	// rotated about (200,150).
	for(int zahler = 0; zahler < rotationcount;zahler++){	
		int w = image.getIconWidth();
		int h = image.getIconHeight();
		int type = BufferedImage.TYPE_INT_RGB;  // other options, see api
		BufferedImage imagerotated = new BufferedImage(h, w, type);
		Graphics2D g2 = imagerotated.createGraphics();
		double x = (h - w);
		x = x/2;
		double y = (w - h);
		y = y/2;
				
		AffineTransform at =AffineTransform.getTranslateInstance(x,y);
		at.rotate(Math.toRadians(angle), w/2.0, h/2.0);
		g2.drawImage(image.getImage(),at,null);
		g2.dispose();	image	= new ImageIcon(imagerotated);		
	}
   }
	 // With angle 0 the icon passed in is returned as it is.
	 return image;		
}    
}
