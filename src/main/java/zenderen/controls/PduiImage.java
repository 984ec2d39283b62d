package zenderen.controls;

import zenderen.Gui;

/** A column of images: each line names an image (class path, URL or a file in picpath) */
public class PduiImage extends PduiMultiLineControl
{
	private final int myCellHeight;
	private final boolean myHasStaticImage;

	/**
	 * @param cellHeight the height of one line
	 * @param staticImage the images are decoration: drawn without frame and background */
	public PduiImage(Gui gui, int cellHeight, boolean staticImage)
	{
		super(gui);
		myCellHeight=cellHeight;
		myHasStaticImage=staticImage;
	}

	public int getCellHeight()
	{
		return myCellHeight;
	}

	public boolean hasStaticImage()
	{
		return myHasStaticImage;
	}
}
