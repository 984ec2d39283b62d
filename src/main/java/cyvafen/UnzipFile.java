/*
 * Extracts every entry of the .zip archive named by the argument into the directory that holds the
 * archive. The result is the extracted file paths joined by semicolons, or an empty string on
 * failure. run checks the source, derives the target directory and calls unzipFile, which passes
 * each entry through zipSlipProtect before creating directories or writing files.
 */
package cyvafen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipFile extends PduiWorkPacket
{
    private final String SEPARATOR = ";";

    /**
     * Extrahiert alle Dateien aus einem Zip-Archiv
     */
    @Override
    public void run()
	{
        String filename = (String) super.getArgument();

        File zipFile = new File(filename);
        if (!zipFile.exists())
		{
            System.err.println("UnzipFile::run -> source file " + filename + " does not exist!");
            super.setResult("");
            return;
        }

        // The extension test is case-sensitive, so "DATA.ZIP" is rejected.
        if (!filename.endsWith(".zip"))
		{
            System.err.println("UnzipFile::run -> source file " + filename + " is not a zip file!");
            super.setResult("");
            return;
        }

        // Using the absolute, normalized path gives zipSlipProtect a target prefix that matches
        // the normalized entry paths it compares against.
        String targetDirectory = zipFile.toPath().toAbsolutePath().normalize().getParent().toString();
        List<String> unzippedFiles = unzipFile(filename, targetDirectory);

        super.setResult(String.join(SEPARATOR, unzippedFiles));
    }

    private List<String> unzipFile(String sourceFilePath, String targetExtractionPath)
	{
        List<String> unzippedFiles = new ArrayList<String>();
        Path source = new File(sourceFilePath).toPath();
        Path target = new File(targetExtractionPath).toPath();

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(source.toFile())))
		{
            boolean isDirectory;
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null)
			{
                isDirectory = false;
                // Zip-Einträge verwenden immer "/" als Trenner
                if (zipEntry.getName().endsWith("/"))
                    isDirectory = true;

                // This runs for every entry before anything is written for it. An IOException from
                // it, or from any other I/O step, ends the whole extraction and returns an empty
                // list. Files written for earlier entries stay on disk.
                Path newPath = this.zipSlipProtect(zipEntry, target);

                if (isDirectory)
				{
                    Files.createDirectories(newPath);
                }
				else
				{
                    if (newPath.getParent() != null)
					{
                        if (Files.notExists(newPath.getParent()))
                            Files.createDirectories(newPath.getParent());
                    }
                    // Copies only the current entry's bytes, because the zip stream ends at the
                    // entry boundary; existing files are overwritten. Directories are never added
                    // to the result list.
                    Files.copy(zis, newPath, StandardCopyOption.REPLACE_EXISTING);
                    unzippedFiles.add(newPath.toString());
                }
                zipEntry = zis.getNextEntry();
            }
            zis.closeEntry();
            return unzippedFiles;
        }
		catch (IOException e)
		{
            System.err.println("UnzipFile::unzipFolder -> ZipSlibProtection! Die Datei wird nicht entpackt: " + source);
            return new ArrayList<>();
        }
    }

    private Path zipSlipProtect(ZipEntry zipEntry, Path targetDir) throws IOException 
	{
        // Example: with target /data, entry "../x.txt" normalizes to /x.txt, which does not start
        // with /data and is rejected. "sub/a.txt" becomes /data/sub/a.txt and passes.
        Path targetDirResolved = targetDir.resolve(zipEntry.getName());
        Path normalizedPath = targetDirResolved.normalize();
        if (!normalizedPath.startsWith(targetDir))
            throw new IOException("Bad zip entry: " + zipEntry.getName());
        return normalizedPath;
    }

	public static void main(String[] args)
	{
		UnzipFile unzipper = new UnzipFile();
		unzipper.setArgument(args[0]);
		unzipper.run();
		System.out.println(unzipper.getResult());
	}
}
