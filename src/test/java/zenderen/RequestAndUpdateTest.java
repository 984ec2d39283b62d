package zenderen;

import static org.junit.jupiter.api.Assertions.*;
import static zenderen.GuiLoginTest.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import testsupport.StandIn;
import welletro.request.Request;

/** Request-server mode, gateserver redirection and the update check */
class RequestAndUpdateTest
{
	/**
	 * Shared by all tests; its output() text is the log that assertions search, so tests note its
	 * length before acting.
	 */
	static StandIn gateserver;
	static int port;
	@TempDir
	static File dir;
	static File ini;

	@BeforeAll
	static void startGateserver() throws Exception
	{
		port=StandIn.freePort();
		gateserver=new StandIn("listening", "stubs/GateServer.java", ""+port, "stubs/gateserver", "12");
		ini=new File(dir, "request.ini");
		Files.writeString(ini.toPath(), "server = \"127.0.0.1 "+port+"\"\ndatabase = \"Testdatenbank\" \"db1\"\nloginCommand = \"GUID\" \"guid\"\n"
				+"updaterURL = \"\"\nuseSSL = false\n");
	}

	@org.junit.jupiter.api.BeforeEach
	void freshOptions()
	{
		// Gui options are static state, so each test starts from the values resetOptions sets
		// rather than those a previous test left.
		resetOptions();
	}

	@AfterAll
	static void stop()
	{
		gateserver.close();
		// Set back to true and 0 so test classes that run later do not inherit this class's option
		// values.
		Gui.getOptions().useSSL=true;
		Gui.getOptions().usePort=0;
	}

	@Test
	void aRequestIsRunByTheBackendAndAnsweredOnTheSameSocket() throws Exception
	{
		int requestPort=StandIn.freePort();
		// The "-p" argument starts the Gui in request-server mode, listening on requestPort
		// instead of showing the login.
		Thread server=start(new Gui(), ini.getPath(), "-p", ""+requestPort);
		Request request=new Request("anna", "geheim", "db1", "echo", "test", 1);
		request.addString("Hallo");
		request.addInt(21);
		Request reply=null;
		// The server may not be listening yet, so the connect is retried up to 100 times, 100 ms
		// apart (about 10 s); only ConnectException is caught, any other I/O error fails the test.
		for(int i=0; i<100 && reply==null; i++)
		{
			try(Socket socket=new Socket())
			{
				socket.connect(new InetSocketAddress("127.0.0.1", requestPort));
				request.writeToStream(socket.getOutputStream());
				reply=new Request(socket.getInputStream());
			}
			catch(java.net.ConnectException notYet)
			{
				Thread.sleep(100);
			}
		}
		assertNotNull(reply);
		assertTrue(reply.isOk());
		// The echo stub answers a fixed string, then the string it was sent, then the number
		// doubled: 21 becomes 42.
		assertEquals("Antwort von echo", reply.getString());
		assertEquals("Hallo", reply.getString());
		assertEquals(42, reply.getInt());
		assertTrue(gateserver.output().matches("(?s).*LOGIN user=anna db=db1 prg=echo args=\\[request, \\S+\\.req, \\d+\\].*"), gateserver.output());

		// a program that ends without replying: the request is answered with an error, the socket closed
		try(Socket socket=new Socket("127.0.0.1", requestPort))
		{
			// Without a timeout, a missing reply would block the read forever instead of failing
			// the test.
			socket.setSoTimeout(20000);
			new Request("anna", "geheim", "db1", "guid", "test", 1).writeToStream(socket.getOutputStream());
			Request unanswered=new Request(socket.getInputStream());
			assertEquals(welletro.request.RequestErrorCode.PDRQ_ERROR_ANY, unanswered.getErrorCode());
			// A read of -1 shows the server closed the socket after sending the error reply.
			assertEquals(-1, socket.getInputStream().read());
		}

		// a failed login closes the socket without a reply
		Request wrong=new Request("anna", "falsch", "db1", "echo", "test", 1);
		try(Socket socket=new Socket("127.0.0.1", requestPort))
		{
			socket.setSoTimeout(20000);
			wrong.writeToStream(socket.getOutputStream());
			// the login's error message (the request server has a display here)
			javax.swing.JDialog error=awaitWindow(javax.swing.JDialog.class, d -> "Fehler bei der Autorisierung".equals(d.getTitle()));
			onEdt(error::dispose);
			assertEquals(-1, socket.getInputStream().read());
		}
	}

	@Test
	void aRedirectFromThePreferencesSendsTheLoginElsewhere() throws Exception
	{
		Preferences redirects=Preferences.userRoot().node("/valdato/GateserverRedirector");
		redirects.put("alt@127.0.0.1 1", "db1@127.0.0.1 "+port);
		File old=new File(dir, "old.ini");
		Files.writeString(old.toPath(), "server = \"127.0.0.1 1\"\ndatabase = \"Alte Datenbank\" \"alt\"\nloginCommand = \"GUID\" \"guid\"\nupdaterURL = \"\"\nuseSSL = false\n");
		try
		{
			Thread program=start(new Gui(), old.getPath());
			int mark=gateserver.output().length();
			login(loginDialog(), "anna", "geheim", 0);
			awaitAfter(gateserver, mark, "LOGIN user=anna db=db1 prg=guid");
			cancel(loginDialog(), program);
		}
		finally
		{
			// Removed in finally so that the redirect does not stay in the user's preferences when
			// the test fails.
			redirects.remove("alt@127.0.0.1 1");
		}
	}

	@Test
	void theUpdateCheckDownloadsOnlyANewerVersion() throws Exception
	{
		// A one-element array lets the handler lambda see the version that the loop below sets.
		String[] offered= {""};
		HttpServer http=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			String path=ex.getRequestURI().getPath();
			// updater.txt answers a download URL for the offered file, .jar paths answer the body
			// "JAR", and anything else gets 404 with no body; paths containing /zenderen/ also get
			// 404.
			byte[] body=path.endsWith("updater.txt") ? ("http://127.0.0.1:"+http.getAddress().getPort()+"/download/"+offered[0]+"\n").getBytes()
					: path.endsWith(".jar") ? "JAR".getBytes() : null;
			ex.sendResponseHeaders(body==null || path.contains("/zenderen/") ? 404 : 200, body==null ? -1 : body.length);
			if(body!=null && !path.contains("/zenderen/")) ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		String userDir=System.getProperty("user.dir");
		// Downloads land in user.dir, so it is pointed at the temporary directory and restored in
		// finally.
		System.setProperty("user.dir", dir.getPath());
		try
		{
			Gui.theGui=new Gui();
			String url="http://127.0.0.1:"+http.getAddress().getPort();
			// 100a and 099b are offered in turn and neither may be saved; 102a must be saved with
			// the server's body.
			for(String version : new String[] {"zenderen100a.jar", "zenderen099b.jar"})
			{
				offered[0]=version;
				new AutoUpdater(url, "db1").downloadUpdate();
				assertFalse(new File(dir, version).exists(), version);
			}
			offered[0]="zenderen102a.jar";
			new AutoUpdater(url, "db1").downloadUpdate();
			assertEquals("JAR", Files.readString(new File(dir, "zenderen102a.jar").toPath()));
		}
		finally
		{
			System.setProperty("user.dir", userDir);
			http.stop(0);
		}
	}
}
