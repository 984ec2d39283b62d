/*
 * Wraps one picture file as a sheet cell: the constructor works out its size in the sheet and
 * copies the file into the xlsx media folder, and getImage later builds the drawing anchor that
 * places it. The same object carries the cell's zero-based row and column, its height and width
 * for sizing the row, and the media file name returned by getValue.
 */
package midevia.excel.objects;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import midevia.excel.PduiXLSXGen;
import midevia.excel.PduiZipWriter;

import zenderen.Gui;

public class ExcelImage extends ExcelCell {
	/**
	 * The xlsx folder, where the file should be inserted
	 */
	private String xlsxMediaFolder = "xl/media/";
	private String filename;

	public ExcelImage(PduiXLSXGen xlsxGen, int rowPos, int cellPos, String filename) {
		super(xlsxGen.getWorkSheet().document, Typ.IMAGE, rowPos, cellPos, "");
		// The superclass stores the row after adding one, so this restores the zero-based index
		// that the drawing anchors in getImage expect; excelPosition keeps the one-based name,
		// e.g. row 2, column 1 gives "B3".
		this.rowPos--;
		// Assigned after super because the superclass calls setValue, which ignores its argument
		// here.
		this.filename = filename;
		addImage(xlsxGen, filename);
	}

	/**
	 * Add the image to the specified zip writer
	 * @param path the path of the image that should be displayed
	 */
	public void addImage(PduiXLSXGen xlsxGen, String path) {
		PduiZipWriter writer = xlsxGen.getZipWriter();
		String[] dirs = path.split("/");
		String name = dirs[dirs.length-1];
		
		try {
			// An option of -1 means use the image's own size: pixels divided by 10 with integer
			// division, so a 640x480 image gives width 64 and height 48.
			double height = Gui.getOptions().excelImgHeight;
			double width = Gui.getOptions().excelImgWidth;
			if(height == -1)
				height=ImageIO.read(new File(path)).getHeight()/10; 
			if(width == -1)
				width=ImageIO.read(new File(path)).getWidth()/10; 
			// Continuing the example, 48 * 0.75 = 36 points of height and 64 * 0.13171875 = 8.43
			// character widths.
			setHeight(height*PIXEL_IN_POINT);
			setWidth(width*PIXEL_IN_EXCEL_CHARACTER_WIDTH);
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException | NullPointerException e) {
			//image cannot be rendered by Java ImageIO library (it reads no image from the file)
			return;
		}
		
		// The media name comes from the cell position, e.g. "B3.png", so each cell yields its own
		// entry in xl/media.
		filename = excelPosition + "." + getFileExtension(name);
		String xlsxZipPath = xlsxMediaFolder + filename;
		writer.addFile(xlsxZipPath,path);
	}

	/**
	 * Gives the specified Image element
	 * 
	 * @param doc
	 * @param id The Content identifier relative to the specified drawing
	 * @return
	 */
	public Element getImage(Document doc, int id) {
		Element twoCellElement = doc.createElement("xdr:twoCellAnchor");
		twoCellElement.setAttribute("editAs", "twoCell");

		Element fromElement = doc.createElement("xdr:from");
		Element toElement = doc.createElement("xdr:to");
		Element picElement = doc.createElement("xdr:pic");

		// The anchor runs from this cell's top-left to the next row and column, so the picture
		// fills exactly one cell, stretched by a:stretch below.
		Element col = createNodeValueElement(doc, "xdr:col", "" + getColPos());
		Element colOff = createNodeValueElement(doc, "xdr:colOff", "6145");
		Element row = createNodeValueElement(doc, "xdr:row", "" + getRowPos());
		Element rowOff = createNodeValueElement(doc, "xdr:rowOff", "5135");

		fromElement.appendChild(col);
		fromElement.appendChild(colOff);
		fromElement.appendChild(row);
		fromElement.appendChild(rowOff);

		col = createNodeValueElement(doc, "xdr:col", "" + (getColPos() + 1));
		colOff = createNodeValueElement(doc, "xdr:colOff", "6145");
		rowOff = createNodeValueElement(doc, "xdr:rowOff", "5135");
		row = createNodeValueElement(doc, "xdr:row", "" + (getRowPos() + 1));

		toElement.appendChild(col);
		toElement.appendChild(colOff);
		toElement.appendChild(row);
		toElement.appendChild(rowOff);

		Element nvPicPr = doc.createElement("xdr:nvPicPr");
		Element cNvPr = doc.createElement("xdr:cNvPr");
		cNvPr.setAttribute("id", "4");
		cNvPr.setAttribute("name", "Picture " + getPos());

		Element aExtLst = doc.createElement("a:extLst");
		Element aExt = doc.createElement("a:ext");
		aExt.setAttribute("uri", "{FF2B5EF4-FFF2-40B4-BE49-F238E27FC236}");
		Element a16 = doc.createElement("a16:creationId");
		a16.setAttribute("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
		a16.setAttribute("id", "{F993E618-623F-4FA5-850F-57BEA3634841}");
		aExt.appendChild(a16);
		aExtLst.appendChild(aExt);
		cNvPr.appendChild(aExtLst);

		Element cNvPicPr = doc.createElement("xdr:cNvPicPr");
		Element aPicLocks = doc.createElement("a:picLocks");
		aPicLocks.setAttribute("noChangeAspect", "1");
		cNvPicPr.appendChild(aPicLocks);

		nvPicPr.appendChild(cNvPr);
		nvPicPr.appendChild(cNvPicPr);

		Element blipFill = doc.createElement("xdr:blipFill");
		
		// Bildbereich
		Element aBlip = doc.createElement("a:blip");
		aBlip.setAttribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		// The id must match the relationship id that the drawing's rels part gives this media
		// file.
		aBlip.setAttribute("r:embed", "rId" + id);
		
		Element aExtLst2 = doc.createElement("a:extLst");
		Element aExt2 = doc.createElement("a:ext");
		aExt2.setAttribute("uri", "{28A0092B-C50C-407E-A947-70E740481C1C}");
		Element a14 = doc.createElement("a14:useLocalDpi");
		a14.setAttribute("xmlns:a14", "http://schemas.microsoft.com/office/drawing/2010/main");
		a14.setAttribute("val", "0");
		aExt2.appendChild(a14);
		aExtLst2.appendChild(aExt2);
		aBlip.appendChild(aExtLst2);
		Element aStretch = doc.createElement("a:stretch");
		Element aFillRect = doc.createElement("a:fillRect");
		aStretch.appendChild(aFillRect);
		blipFill.appendChild(aBlip);
		blipFill.appendChild(aStretch);
		
		// Bildposition
		Element spPr = doc.createElement("xdr:spPr");
		
		Element xfrm = doc.createElement("a:xfrm");
		Element aOff = doc.createElement("a:off");
		aOff.setAttribute("x", "0");
		aOff.setAttribute("y", "0");
		Element ext = doc.createElement("a:ext");
		ext.setAttribute("cx", "613522");
		ext.setAttribute("cy", "407720");
		xfrm.appendChild(aOff);
		xfrm.appendChild(ext);
		Element prstGeom = doc.createElement("a:prstGeom");
		prstGeom.setAttribute("prst", "rect");
		Element aAvList = doc.createElement("a:avLst");
		prstGeom.appendChild(aAvList);
		
		spPr.appendChild(xfrm);
		spPr.appendChild(prstGeom);

		picElement.appendChild(nvPicPr);
		picElement.appendChild(blipFill);
		picElement.appendChild(spPr);

		Element clientData = doc.createElement("xdr:clientData");
		clientData.setAttribute("fLocksWithSheet", "0");

		twoCellElement.appendChild(fromElement);
		twoCellElement.appendChild(toElement);
		twoCellElement.appendChild(picElement);
		twoCellElement.appendChild(clientData);

		return twoCellElement;
	}
	
	/**
	 * This gives the extension for the specified file path
	 * @param filename
	 * @return
	 */
	private String getFileExtension(String filename) {
		int i = filename.lastIndexOf('.');
		// Greater than zero, not -1 or 0, so "photo" and ".png" both give an empty extension.
		if(i > 0) {
			return filename.substring(i+1);
		}
		return "";
	}
	
	public String getPath() {
		// Holds the media file name after a successful addImage, otherwise the source path.
		return getValue();
	}

	@Override
	public String getValue() {
		return this.filename;
	}
	
	@Override
	public void setValue(String value) {
	}
}
