/*
 * Converts the CSV file named by the work packet's argument into an XLSX file. run first moves the
 * source into a fresh temporary directory. It then passes that moved file and the target name to
 * PduiXLSXGen.exportCSVToXLSX and stores a success or failure message as the result.
 */
package cyvafen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import midevia.excel.PduiXLSXGen;

public class CreateXLSX extends PduiWorkPacket
{
    /**
     * Moves rather than copies, so the original path no longer exists afterwards. Returns the new
     * path, or null after printing the stack trace if creating the directory or the move fails.
     */
    private static String moveFileToTemp(String sourceFilePath) 
	{
        try {
            // Pfad der Quelle
            File sourceFile = new File(sourceFilePath);
            Path sourcePath = sourceFile.toPath();

            // Temporäres Verzeichnis mit zufälligem Namen
            Path tempDir = Files.createTempDirectory("tempDirPrefix");

            // Pfad am Ziel
            Path destinationPath = tempDir.resolve(sourcePath.getFileName());

            // Verschiebe die Datei zum Zielpfad
            Files.move(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING);
            return destinationPath.toString();

        } catch (IOException e)
		{
            e.printStackTrace();
		}

        return null;
    }

    /**
     * Konvertiert eine csv-Datei in eine xlsx-Datei
     */
    @Override
    public void run()
	{
		String csvFile = (String) super.getArgument();
		String xlsxFile = csvFile.replace(".xlsx", "") + ".xlsx";
		String tempCSVFile = moveFileToTemp(csvFile);

		boolean succesful = PduiXLSXGen.exportCSVToXLSX(tempCSVFile, xlsxFile);
		if (succesful)
			super.setResult(xlsxFile + " has been created!");
		else
			super.setResult(xlsxFile + " could not be created!");
    }
}
