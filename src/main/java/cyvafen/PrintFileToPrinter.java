/*
 * Sends a file to a named printer through the javax.print service API. The argument holds the
 * printer name and the file path, separated by a semicolon. run checks both, finds the matching
 * print service and submits the raw file stream with an auto-sensed format. The result is 1 on
 * success and 0 on any failure.
 */
package cyvafen;

import java.io.File;
import java.io.FileInputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

public class PrintFileToPrinter extends PduiWorkPacket
{
    private static final String ARGUMENT_DELIMITER = ";";

    @Override
    public void run() 
	{
        String[] arguments = super.getArgument().toString().split(ARGUMENT_DELIMITER);
        // Exactly two fields are required, so a path that itself contains a semicolon, or a
        // missing path, is rejected with result 0.
        if (arguments.length != 2) 
		{
            super.setResult(0);
            return;
        }

        String printerName = arguments[0];
        File fileToPrint = new File(arguments[1]);
        
        if (fileToPrint.exists() == false || fileToPrint.isDirectory()) 
		{
            System.err.println("File " + fileToPrint.getPath() + " does not exist or is a directory!");
            super.setResult(0);
            return;
        }

        try (FileInputStream fis = new FileInputStream(fileToPrint)) 
		{
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            Doc doc = new SimpleDoc(fis, flavor, null);
            // Only services that accept the auto-sensed flavor are listed; the first one whose
            // name matches, ignoring case, is used.
            PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
            PrintService internalPrinter = null;
            for (PrintService service : services) 
			{
                if (service.getName().equalsIgnoreCase(printerName)) 
				{
                    internalPrinter = service;
                    break;
                }
            }

            if (internalPrinter == null) 
			{
                System.err.println("Printer not found: " + printerName);
                super.setResult(0);
                return;
            }

            DocPrintJob job = internalPrinter.createPrintJob();
            // Errors raised while printing, including a refused document format, are caught below
            // and give result 0.
            job.print(doc, null);
            fis.close();
            super.setResult(1);
        } 
		catch (Exception e) 
		{
            super.setResult(0);
            e.printStackTrace();
        }
    }

	public static void main(String[] args) 
	{
		PrintFileToPrinter p = new PrintFileToPrinter();
		p.setArgument("PDF;/home/jdoe/versand-beleg-2025-09-10.pdf");

		p.execute();
		System.out.println(p.getResult());
	}
}
