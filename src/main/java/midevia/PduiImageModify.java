package midevia;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** Resamples an image to a size, sharp edges kept (for barcode images) */
public class PduiImageModify
{
	private BufferedImage myInImg;
	private Image myOutImg;
	private int myImgWidth;
	private int myImgHeight;

	/**
	 * @param filename the image file, when the image is not set with setInImg
	 * @param mode unused resampling mode */
	public PduiImageModify(String filename, int mode)
	{
	}

	public void setInImg(BufferedImage image)
	{
		myInImg=image;
	}

	public void setImgWidth(int width)
	{
		myImgWidth=width;
	}

	public void setImgHeight(int height)
	{
		myImgHeight=height;
	}

	/** The input image at the set width and height (its own where none is set) times the scale */
	public Image resizeImage(double scale)
	{
		int width=myImgWidth>0 ? myImgWidth : myInImg.getWidth(), height=myImgHeight>0 ? myImgHeight : myInImg.getHeight();
		int w=Math.max(1, (int) Math.round(width*scale)), h=Math.max(1, (int) Math.round(height*scale));
		BufferedImage result=new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g=result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(myInImg, 0, 0, w, h, null);
		g.dispose();
		return result;
	}

	public void setOutImg(Image image)
	{
		myOutImg=image;
	}

	public Image getOutImg()
	{
		return myOutImg;
	}
}
