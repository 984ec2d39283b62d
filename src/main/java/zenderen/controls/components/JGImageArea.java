package zenderen.controls.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import garvinia.BMP;
import garvinia.GarviNia;

import zenderen.Gui;
import zenderen.controls.PduiImage;
import zenderen.controls.PduiMultiLineControl;

/**
 * implements a scrollable area
 */
public class JGImageArea extends JGScrollableArea implements JGScrollableCell {

    /*
     * If we are drawing on top of the background, we should make the image
     * smaller, to allow some reasonable space all around the images.
     */
    private final double DIMENSION_REDUCTION_FACTOR = 0.05;

    private JGImageCell myRenderer = new JGImageCell();
    private PduiImage myControl;

    /**
     * The tricky thing with the list is to always return with a correct object
     * @see JGImageArea.FileImageData
     */
    private class ImageList extends ArrayList<ImageData> {
        public ImageData set(int index, String filename) {			
            ensureSize(index + 1);
            return super.set(index, new FileImageData(filename));
        }
        
        @Override
        public ImageData get(int index) {
            // Pads with nulls up to the index and swaps a null slot for an empty FileImageData, so
            // callers never get null. That entry has no filename or checksum and yields no image.
            ensureSize(index + 1);
            if (super.get(index) == null) {
                set(index, new FileImageData());
            }
            return super.get(index);
        }

        /**
         * A blank filename never triggers a load. Any failure, such as an unreadable file or the
         * null checksum of an empty entry, counts as changed and forces a reload.
         */
        public boolean need2Load(int index, String filename) {
            try {
                return (filename.trim().length() > 0) &&
                       !get(index).getMd5().equals(GarviNia.getMD5Hash(new File(filename)));
            }
            catch (Exception ex) {
                return true;
            }
        }
        
        public void ensureSize(int size) {
            /*
             * in certain cases this list has not the correct number of lines
             * (pedal pages).
             */
            while (size() < size)
                super.add(null);            
        }
    }

    /**
     * Implementation of {@see ImageData} backed by an image file.
     * It does also some caching to avoid re-reading the file to often.
     * It should be replaces by a softreference of some sort.
     */
    private class FileImageData implements ImageData {
        private String myFilename = null;
        private ImageIcon myScaledImage = null;
        private Dimension myScaleFactor = null;
        private String myMd5;

        public FileImageData(String filename) {
            myFilename = filename;
            myMd5 = GarviNia.getMD5Hash(new File(filename));
        }
        
        /**
         * A Null object.
         * It is needed in case some hasn't set a texline but an image.
         */
        public FileImageData() {            
        }

        public String getFilename() {
            return myFilename;
        }
        
        public String getMd5() {
            return myMd5;
        }

        /**
         * @param dim The area intended for the scaled image.
         * @return A cached version of an image, if possible.
         */
        public ImageIcon getScaledImage(Dimension dim) {
            if (myFilename == null)
                return null;
            
            int orientation = 0;
            // An orientation of 0 means no rotation. A read error falls back to it.
            if (Gui.getOptions().readImageExifData) {
               ExifOrientationReader or=new ExifOrientationReader(myFilename); 
              if(or != null){
                 try {
                    orientation = or.read();
                 }
                 catch (IOException e) {
                    orientation = 0;
                  }
                }
            }
            // The cached image is reused only while the requested size stays equal. Any other size
            // rescales from the file.
            if ((myScaledImage == null) || !dim.equals(myScaleFactor)) {
                ImageIcon image = createImageIcon(myFilename);
                if (image == null) {
                    return null;
                }
                if (Gui.getOptions().readImageExifData && (orientation != 0)) {
                  image = new ExifOrientationReader(myFilename).rotateimage(orientation,image);
                }	
                myScaledImage = scaleImage(image, dim);
                myScaleFactor = dim;
            }
            return myScaledImage;
        }

    }

    private ImageList myImageList = new ImageList();

    public JGImageArea(PduiMultiLineControl control) {
        super();
        initialize(this, control);
        // The control must be a PduiImage, or this cast throws ClassCastException. It is assigned
        // only after initialize has run.
        myControl = (PduiImage) control;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public JComponent getEditor() {
        // Editor and renderer are the same shared instance.
        return myRenderer;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public JComponent getRenderer() {
        return myRenderer;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public int getCellHeight() {
        return myControl.getCellHeight();
    }

    /**
     * Is this cell scalable.
     * @return true if scalable.
     */
    public boolean isScalable() {
        return myRenderer.myIsScalable;
    }

    /**
     * Is this cell scalable symmetrical.
     * @return true if scalable.
     */
    public boolean isSymetricalScaling() {
        return myRenderer.myIsSymetricalScale;
    }

    /**
     * Do we react on scaling.
     * @param scalable true to enable scaling.
     */
    public void setScalable(boolean scalable) {
        myRenderer.myIsScalable = scalable;
    }

    /**
     * Shall we keep the image proportions while scaling.
     * @param symetric True to keep the proportions.
     */
    public void setSymetricalScaling(boolean symetric) {
        myRenderer.myIsSymetricalScale = symetric;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public boolean isEditingCell(int line) {
        /*
         * Image cells are never edited.
         */
        return false;
    }

    /*
     * Loads the image list.
     */
    @Override
    public synchronized void setTextLine(String text, int line) {
        // Lines beyond the line count are ignored. The text is stored first, and the image is
        // reloaded only when its checksum differs.
        if (line >= getLineCount())
            return;
        super.setTextLine(text, line);
        if (myImageList.need2Load(line, text))
            myImageList.set(line, text);
        if (isLineVisible(line)) {
            repaintCell(line);
        }
    }
    
    public void setImageDataLine(ImageData d, int line) {
        if (line >= getLineCount())
            return;
        // The line text becomes empty while the supplied image data takes the slot and is shown.
        super.setTextLine("", line);
        myImageList.ensureSize(line + 1);
        myImageList.set(line, d);
        if (isLineVisible(line)) {
            repaintCell(line);
        }
    }

    /**
     * Prepares the image im myRenderer.
     */
    @Override
    public synchronized Component prepareRenderer(int line) {
        JGImageCell renderer = (JGImageCell) super.prepareRenderer(line);
        // A blank line clears the renderer's image, unless image data was supplied for it.
        // Transparency follows whether the control has a static image.
        if (getLine(line).trim().length() > 0 || !(myImageList.get(line) instanceof FileImageData)) {
            ImageData data = myImageList.get(line);
            renderer.setImage(data.getScaledImage(getCellDims()), data.getFilename());
        }
        else {
            renderer.setImage(null, null);
        }
        renderer.setTransparent(myControl.hasStaticImage());
        return renderer;
    }

    /**
     * Creates an icon from a resource.
     *
     * @param filename The filename to load the image from.
     * @return The loaded image, or null
     * if an error occured.
     */
    public static ImageIcon createImageIcon(String filename) {

        ImageIcon result = null;

        // The file fetch already consults the classpath first, so this fallback is reached only
        // when neither source gave data.
        byte[] imageData = fetchImageDataFromFile(filename);
        if (imageData == null) {
            imageData = fetchImageDataFromClassPath(filename);
        }

        if (imageData != null) {
            // BMP data is decoded through BMP, and a failure there leaves the result null. Other
            // formats go straight to ImageIcon.
            if(filename.toLowerCase().endsWith(".bmp")){
               try {
                  result = new ImageIcon(new BMP(imageData).getImage());
               }
               catch(Exception ex) {
                  ex.printStackTrace();
               }
            } else {
               result = new ImageIcon(imageData);
            }
        }
        return result;
    }
    
    private static byte[] fetchImageDataFromClassPath(String filename) {
        if (filename.isEmpty())
            return null;
        else {
            /*
             * HACK: Make this filepath FS independent
             */
            while (filename.startsWith("/"))
                filename = filename.substring(1);

            /*
             * XXX: Hack try to read the image also without the
             * _ for backwards compatibility.
             */
            if (filename.startsWith("_") &&
                 (filename.endsWith(".png") ||
                  filename.endsWith(".gif") ||
                  filename.endsWith(".jpg"))) {
                    // A leading underscore is dropped for png, gif and jpg names, so "/_logo.png"
                    // is looked up as "logo.png".
                    filename = filename.substring(1);
                }
        }

        InputStream in = GarviNia.getSystemResourceAsStream(filename);

        if (in == null) {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int c = 0;
        // Copies one byte at a time until read returns -1. A read error discards everything and
        // returns null.
        do {
            try {
                c = in.read();
            }
            catch (IOException ex) {
                return null;
            }

            if (c >= 0) {
                buffer.write(c);
            }
        }
        while (c >= 0);

        return buffer.toByteArray();

    }

    private static byte[] fetchImageDataFromFile(String filename)
    {
        if (filename.isEmpty())
            return null;

        // The classpath is tried before the file system, so a resource shadows a file of the same
        // name.
        byte[] result = fetchImageDataFromClassPath(filename);
        if (result != null)
            return result;

        try
        {
            InputStream in;
            if (filename.startsWith("http://") || filename.startsWith("https://"))
            {
                //workaround to convert windows file names to server notation
                StringBuffer fn=new StringBuffer(filename);
                // Backslashes become slashes before the URL is built.
                for (int i = 0; i < fn.length(); i++)
                {
                    if (fn.charAt(i) == '\\')
                    {
                        fn.setCharAt(i, '/');
                    }
                }
                filename=fn.toString();
                URL u = new URL(filename);
                in = u.openStream();
            }
            else
            {
                File f = GarviNia.findFileInPath(filename, Gui.getOptions().picpath);
                in = new FileInputStream(f);
            }
            byte[] buffer = new byte[20000];
            result = new byte[0];

            int read = in.read(buffer);

            // Reads in 20000-byte chunks and grows the result by copying on each chunk. An
            // IOException yields null after printing the filename.
            while (read > 0) {
                byte[] target = new byte[read + result.length];
                System.arraycopy(result, 0, target, 0, result.length);
                System.arraycopy(buffer, 0, target, result.length, read);
                result = target;
                read = in.read(buffer);
            }
            in.close();
        }
        catch (IOException ex)
        {
            /* Nothing to do here. We could not read the image, for whatever reason. */
            System.out.println("Could not read image: \"" + filename + "\"");
            result = null;
        }

        return result;
    }

    /**
     * Scales the image.
     * @param image The image to be scaled.
     * @param dims The dimensions of the target area.
     * @return A scaled image.
     */
    private ImageIcon scaleImage(ImageIcon image, Dimension dims) {
        ImageIcon icon = image;
        if (icon == null)
            return null;

        Image myImage = icon.getImage();
        int w = dims.width, h = dims.height;
        // A zero-sized cell or disabled scaling returns the unscaled original.
        if (myImage != null && isScalable() && w != 0 && h != 0) {
            if (isSymetricalScaling()) {
                Dimension imageSize = new Dimension(image.getIconWidth(), image.getIconHeight());
                /*
                 * Calculate the symmetric scale factor
                 */
                double scaleFactor = w / imageSize.getWidth();
                // The smaller ratio keeps the whole image inside the cell. For a 200x100 cell and
                // a 400x100 image the ratios are 0.5 and 1.0, so the result is 200x50.
                scaleFactor = Math.min(scaleFactor, h / imageSize.getHeight());
                /*
                 * Adjust the width/height, so as to keep "symmetry":
                 */
                w = (int) (imageSize.width * scaleFactor);
                h = (int) (imageSize.height * scaleFactor);
            }
            // Both sides shrink by 5% with truncation, so 200x50 becomes 190x48 (10 and 2
            // subtracted).
            int widthReduction = (int) (w * DIMENSION_REDUCTION_FACTOR);
            int heightReduction = (int) (h * DIMENSION_REDUCTION_FACTOR);
            /*
             * Adjust the dimensions of the scaled image by the reduction factor
             */
            w -= widthReduction;
            h -= heightReduction;
            icon = new ImageIcon(myImage.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING));

            return icon;
        }
        return icon;
    }

    /*
     * Override to paint drawn components for some LAFs
     */
    @Override
    protected void paintBorder(Graphics g) {
        // The look-and-feel draws the border only in that UI and only without a static image.
        if (Gui.getLookAndFeel().isValdatoUI() &&
                    !myControl.hasStaticImage())
            Gui.getLookAndFeel().paintBorderForPduiImage(this, g, getWidth() - 1, getHeight() - 1);
        else
            super.paintBorder(g);
    }

    /**
     * getScaledImage may return null when no file is set or the image cannot be loaded.
     */
    public interface ImageData {
        ImageIcon getScaledImage(Dimension dim);
        String getFilename();
        String getMd5();
    }
}
