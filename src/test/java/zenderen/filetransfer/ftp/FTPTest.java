/*
 * Tests the FTP class against a MockFtpServer with an in-memory Unix file system on a free port.
 * The first test checks that send replaces an existing remote file and that a wrong password makes
 * connect return false. The second checks that connect can be retried on the same object after a
 * failed login, that relative targets resolve from the home folder, and that send returns false
 * for a folder target and after the server stops.
 */
package zenderen.filetransfer.ftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

class FTPTest
{
	@TempDir
	File dir;

	/** An FTP server on a free port of this machine with the given files */
	static FakeFtpServer started(UnixFakeFileSystem files)
	{
		FakeFtpServer server=new FakeFtpServer();
		// Port 0 lets the server choose a free port; getServerControlPort reports the real one
		// after start.
		server.setServerControlPort(0);
		server.setFileSystem(files);
		server.start();
		return server;
	}

	@Test
	void uploadReplacesTheRemoteFile() throws Exception
	{
		UnixFakeFileSystem files=new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/data/out"));
		files.add(new FileEntry("/data/out/target.txt", "alt"));
		FakeFtpServer server=started(files);
		// The account's home folder is /data, and the test uses absolute paths below it.
		server.addUserAccount(new UserAccount("versand", "geheim", "/data"));
		try
		{
			File local=new File(dir, "lieferschein.txt");
			Files.writeString(local.toPath(), "neuer Inhalt");
			FTP ftp=new FTP("127.0.0.1", "versand", "geheim", server.getServerControlPort());
			assertTrue(ftp.connect());
			assertTrue(ftp.send(local.getPath(), "/data/out/target.txt"));
			ftp.logout();
			FileEntry uploaded=(FileEntry) files.getEntry("/data/out/target.txt");
			assertEquals("neuer Inhalt", new String(uploaded.createInputStream().readAllBytes()));
			assertFalse(files.exists("/data/out/lieferschein.txt"), "stored under the local name, then renamed");

			assertFalse(new FTP("127.0.0.1", "versand", "falsch", server.getServerControlPort()).connect());
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	void failedStepsAreReportedAndTheSessionGoesOn() throws Exception
	{
		UnixFakeFileSystem files=new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/data/out/ordner"));
		FakeFtpServer server=started(files);
		try
		{
			File local=new File(dir, "lieferschein.txt");
			Files.writeString(local.toPath(), "Inhalt");
			FTP ftp=new FTP("127.0.0.1", "neu", "geheim", server.getServerControlPort());
			// No account exists yet, so this login fails; the account is then added to the running
			// server.
			assertFalse(ftp.connect());
			server.addUserAccount(new UserAccount("neu", "geheim", "/data"));
			assertTrue(ftp.connect(), "a failed login leaves no connection behind");

			// "out/a.txt" is resolved from the home folder /data, as the check on /data/out/b.txt
			// shows.
			assertTrue(ftp.send(local.getPath(), "out/a.txt"));
			assertTrue(ftp.send(local.getPath(), "out/b.txt"), "the relative folder is found again");
			assertTrue(files.exists("/data/out/b.txt"));
			// The target out/ordner is an existing folder, so the step fails and send returns
			// false.
			assertFalse(ftp.send(local.getPath(), "out/ordner"), "the rename onto a folder is refused");

			server.stop();
			// With the server stopped, send must return false.
			assertFalse(ftp.send(local.getPath(), "out/c.txt"));
		}
		finally
		{
			server.stop();
		}
	}
}
