/*
 * Merges the PDF files listed in the argument, separated by semicolons, into one new temporary PDF
 * with PDFBox. The result is the merged file's absolute path, or an empty string on failure.
 */
package cyvafen;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.multipdf.PDFMergerUtility;

public class MergePdf extends PduiWorkPacket
{
	@Override
	public void setArgument(Object arg) 
	{
		super.setArgument(arg);
	}
	
	@Override
	public void run() 
	{
		String[] pdfFilepaths = this.getArgument().toString().split(";");
		// split drops trailing empty strings, so only an argument made solely of semicolons, such
		// as ";;", gives length 0; an empty argument yields one empty path instead.
		if (pdfFilepaths.length == 0)
		{
			super.setResult("");
			return;
		}
			
		PDFMergerUtility merger = new PDFMergerUtility();
		try
		{
			File tempFile = File.createTempFile("tmp", ".pdf");
			merger.setDestinationFileName(tempFile.getAbsolutePath());
			// Sources are merged in the order they were listed.
			for (String filepath : pdfFilepaths)
				merger.addSource(filepath);
			merger.mergeDocuments(null);
			super.setResult(tempFile.getAbsolutePath());
		} 
		catch (IOException e)
		{
			super.setResult("");
		}
	}
	
	public static void main(String[] args) 
	{
		MergePdf merger = new MergePdf();
		merger.setArgument(String.join(";", args));
		merger.run();
	}

}
