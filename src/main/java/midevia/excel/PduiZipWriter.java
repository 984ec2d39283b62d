package midevia.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import zenderen.Gui;

/**
 * Writes a zip file entry by entry (the file is created with the first entry), and unzips
 * documents into the temp folder "valdatoWord" where the Word merge edits them.
 */
public class PduiZipWriter {

	private static final String UNZIP_FOLDER = "valdatoWord";

	private final String zipFilePath;

	private ZipOutputStream zip = null;

	public PduiZipWriter(String zipFilePath) {
		this.zipFilePath = zipFilePath;
	}

	private ZipOutputStream getZip() throws IOException {
		if (zip == null) {
			zip = new ZipOutputStream(new FileOutputStream(zipFilePath));
		}
		return zip;
	}

	/**
	 * Adds the file under the entry name, e.g. xl/media/B3.png
	 */
	public void addFile(String entryName, String sourceFilePath) {
		try {
			getZip().putNextEntry(new ZipEntry(entryName));
			Files.copy(Path.of(sourceFilePath), getZip());
			getZip().closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Adds the folder's files with their paths below it, under the parent entry (null: at the root)
	 */
	public void addDirToZipArchive(File dir, String parentEntry) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			throw new IOException("No folder: " + dir);
		}
		for (File child : children) {
			String entry = parentEntry == null ? child.getName() : parentEntry + "/" + child.getName();
			if (child.isDirectory()) {
				addDirToZipArchive(child, entry);
			} else {
				addFile(entry, child.getPath());
			}
		}
	}

	public void closeAndCreateFile() throws IOException {
		getZip().close();
	}

	/**
	 * Extracts the zip into the temp folder valdatoWord; an entry that would leave it is refused
	 */
	public void unzipFile(String zipPath) throws IOException {
		Path target = Path.of(Gui.getOptions().tempdir + UNZIP_FOLDER).toAbsolutePath().normalize();
		try (InputStream in = Files.newInputStream(Path.of(zipPath)); ZipInputStream zis = new ZipInputStream(in)) {
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				Path file = target.resolve(entry.getName()).normalize();
				if (!file.startsWith(target)) {
					throw new IOException("Bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(file);
				} else {
					Files.createDirectories(file.getParent());
					Files.copy(zis, file, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public void deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		dir.delete();
	}
}
