package zenderen;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.StandIn;

/** The program's start through Gui, DlgLogin, TunnelClient and EventLoop against stubs/GateServer.java */
class GuiLoginTest
{
	static StandIn gateserver;
	static int port;
	@TempDir
	static File dir;
	static File ini;

	@BeforeAll
	static void startGateserver() throws Exception
	{
		port=StandIn.freePort();
		gateserver=new StandIn("listening", "stubs/GateServer.java", ""+port, "stubs/gateserver");
		ini=new File(dir, "test.ini");
		// The ini lists one server, one database as shown name then key, and two login commands as
		// shown text then program. Tests choose a command by its index in this order.
		Files.writeString(ini.toPath(), "# test\nserver = \"127.0.0.1 "+port+"\"\ndatabase = \"Testdatenbank\" \"db1\"\n"
				+"loginCommand = \"GUID erzeugen\" \"guid\"\nloginCommand = \"Hauptmen\u00fc\" \"hauptmenue\"\naskCommands = true\nupdaterURL = \"\"\n");
	}

	@AfterAll
	static void stop()
	{
		gateserver.close();
	}

	@BeforeEach
	void freshOptions()
	{
		// The options are static, so a user set by one test's command line would otherwise carry
		// over into the next test.
		resetOptions();
	}

	/** Login options that the tests' ini files and command lines set again */
	static void resetOptions()
	{
		Gui.getOptions().user=null;
		Gui.getOptions().password=null;
		Gui.getOptions().loginCommandsText.clear();
		Gui.getOptions().loginCommandsPrg.clear();
	}

	/**
	 * Holds the windows that existed before a start plus every login dialog already handed out, so
	 * loginDialog returns only a newly shown one.
	 */
	static final java.util.Set<Window> known=new java.util.HashSet<>();

	/** Runs the program's start in its own thread, as main does */
	static Thread start(Gui gui, String... args)
	{
		// Taking the snapshot before the start keeps dialogs still open from earlier runs from
		// being taken for this run's dialog.
		known.addAll(Arrays.asList(Window.getWindows()));
		Gui.theGui=gui;
		Thread t=new Thread(() -> {
			try
			{
				gui.start(args);
			}
			catch(Exception e)
			{
				// An exception here ends the start thread but does not fail the test by itself.
				// The test notices it only through its own waits running out.
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	static <T extends Window> T awaitWindow(Class<T> type, Predicate<T> which) throws InterruptedException
	{
		// Polls up to 200 times at 100 ms, about 20 seconds, for a showing window of the type that
		// passes the predicate. The first match in getWindows order wins.
		for(int i=0; i<200; i++)
		{
			for(Window w : Window.getWindows())
			{
				if(type.isInstance(w) && w.isShowing() && which.test(type.cast(w))) return type.cast(w);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window "+type.getSimpleName());
	}

	/** A login dialog that was not there before */
	static DlgLogin loginDialog() throws InterruptedException
	{
		DlgLogin dlg=awaitWindow(DlgLogin.class, d -> !known.contains(d));
		// Recording the dialog makes the next call wait for a later one, such as the dialog shown
		// again after the backend program ends.
		known.add(dlg);
		return dlg;
	}

	static void onEdt(Runnable r) throws Exception
	{
		// Blocks until the task has run on the event dispatch thread, so the reads that follow see
		// its effect. invokeAndWait throws when it is called from that thread itself.
		SwingUtilities.invokeAndWait(r);
	}

	static void clickIn(JDialog dialog, String text) throws Exception
	{
		onEdt(() -> {
			// Clicks every button in the content pane, nested panels included, whose text is
			// exactly the given one.
			for(JButton b : buttons(dialog.getContentPane())) if(text.equals(b.getText())) b.doClick();
		});
	}

	static java.util.List<JButton> buttons(java.awt.Container c)
	{
		java.util.List<JButton> result=new java.util.ArrayList<>();
		for(java.awt.Component child : c.getComponents())
		{
			if(child instanceof JButton) result.add((JButton) child);
			if(child instanceof java.awt.Container) result.addAll(buttons((java.awt.Container) child));
		}
		return result;
	}

	/** Waits for a line with the text that the stand-in prints after the mark; returns the rest of that line */
	static String awaitAfter(StandIn standIn, int mark, String text) throws InterruptedException
	{
		// substring(mark) keeps lines printed before the mark out of the search. The loop waits up
		// to about 20 seconds.
		for(int i=0; i<200 && !standIn.output().substring(mark).contains(text); i++) Thread.sleep(100);
		String after=standIn.output().substring(mark);
		assertTrue(after.contains(text), "no \""+text+"\" in "+after);
		String rest=after.substring(after.indexOf(text)+text.length());
		// Example: with output "x session=17\nNEXT" and text "session=", the result is "17".
		// Without a following newline the whole rest is returned.
		return rest.contains("\n") ? rest.substring(0, rest.indexOf('\n')) : rest;
	}

	static void login(DlgLogin dlg, String user, String password, int program) throws Exception
	{
		onEdt(() -> {
			// All four steps run in one event dispatch task, so the dialog has every field filled
			// when OK is clicked.
			dlg.cbCommands.setSelectedIndex(program);
			dlg.txtPassword.setText(password);
			dlg.txtUserName.setText(user);
			((AbstractButton) dlg.btnOk.getComponent()).doClick();
		});
	}

	static void cancel(DlgLogin dlg, Thread program) throws Exception
	{
		onEdt(() -> ((AbstractButton) dlg.btnCancel.getComponent()).doClick());
		// A caller passes null when it joins the start thread itself, or when the dialog belongs
		// to another client.
		if(program==null) return;
		// After the cancel, the start thread is expected to end within 10 seconds.
		program.join(10000);
		assertFalse(program.isAlive());
	}

	@Test
	void startLogInRunAWorkPacketAndSayGoodbye() throws Exception
	{
		Thread program=start(new Gui(), ini.getPath());
		DlgLogin dlg=loginDialog();
		AtomicReference<String> items=new AtomicReference<>();
		// The combo boxes must show the ini entries in order: the server text, the database's
		// shown name and both command texts.
		onEdt(() -> items.set(dlg.cbServers.getItemAt(0)+"|"+dlg.cbDatabases.getItemAt(0)+"|"+dlg.cbCommands.getItemAt(0)+"|"+dlg.cbCommands.getItemAt(1)));
		assertEquals("127.0.0.1 "+port+"|Testdatenbank|GUID erzeugen|Hauptmen\u00fc", items.get());

		login(dlg, "anna", "geheim", 0);
		assertTrue(gateserver.await("LOGIN user=anna db=db1 prg=guid args=[]"), gateserver.output());
		assertTrue(gateserver.await("RESULT "), gateserver.output());
		// The greedy (?s).* picks the last "RESULT " in the output, and the group takes the second
		// word after it, which must be 36 hex digits and dashes.
		String guid=gateserver.output().replaceAll("(?s).*RESULT \\S+ (\\S+).*", "$1");
		assertTrue(guid.matches("[0-9a-f-]{36}"), guid);
		assertEquals("anna", Gui.myConnectedUser);
		assertEquals("db1", Gui.myConnectedDB);
		// the backend program ended: goodbye, and the login dialog is shown again
		assertTrue(gateserver.await("GOODBYE"), gateserver.output());
		// After the goodbye, loginDialog finds the dialog that is shown again because it is not
		// yet in known.
		cancel(loginDialog(), program);
	}

	@Test
	void eachLoginParameterTakesItsOwnChoice() throws Exception
	{
		PduiOptions options=Gui.getOptions();
		options.askParams=true;
		options.loginParams.addAll(java.util.List.of("Adresse", "Filiale"));
		// Names and values are parallel lists, one pair per parameter, matched by index.
		options.loginParamsNames.add(new java.util.ArrayList<>(java.util.List.of("Zentrale", "Lager")));
		options.loginParamsNames.add(new java.util.ArrayList<>(java.util.List.of("Nord", "S\u00fcd")));
		options.loginParamsValues.add(new java.util.ArrayList<>(java.util.List.of("/ADRESSE=1", "/ADRESSE=2")));
		options.loginParamsValues.add(new java.util.ArrayList<>(java.util.List.of("/FILIALE=N", "/FILIALE=S")));
		try
		{
			Thread program=start(new Gui(), ini.getPath());
			DlgLogin dlg=loginDialog();
			// Only the second parameter's choice is changed, so the first keeps its first entry
			// and the server is expected to see /ADRESSE=1 and /FILIALE=S.
			onEdt(() -> dlg.cbParams.setSelectedItem("S\u00fcd"));
			login(dlg, "anna", "geheim", 0);
			assertTrue(gateserver.await("LOGIN user=anna db=db1 prg=guid args=[/ADRESSE=1, /FILIALE=S]"), gateserver.output());
			cancel(loginDialog(), program);
		}
		finally
		{
			// The options are static, so the parameters are removed again even when an assertion
			// fails.
			options.askParams=false;
			options.loginParams.clear();
			options.loginParamsNames.clear();
			options.loginParamsValues.clear();
		}
	}

	@Test
	void aCloneKeepsDateFormatsKeyPasswordAndDevelopmentFlag()
	{
		PduiOptions options=new PduiOptions();
		options.dateFormat8="ddMMyyyy";
		options.dateFormat10="dd.MM.yyyy";
		options.sshPrivateKeyPwd="schluessel";
		options.isInDevelopment=true;
		PduiOptions copy=options.clone();
		// Joining the four copied fields into one string lets a single assertion show all of them
		// when one differs.
		assertEquals("ddMMyyyy dd.MM.yyyy schluessel true", copy.dateFormat8+" "+copy.dateFormat10+" "+copy.sshPrivateKeyPwd+" "+copy.isInDevelopment);
	}

	@Test
	void wrongPasswordKeepsTheDialog() throws Exception
	{
		// The -user argument must fill the user field of the dialog.
		Thread program=start(new Gui(), ini.getPath(), "-user", "bernd");
		DlgLogin dlg=loginDialog();
		assertEquals("bernd", dlg.txtUserName.getText());
		login(dlg, "bernd", "falsch", 0);
		JDialog error=awaitWindow(JDialog.class, d -> "Fehler bei der Autorisierung".equals(d.getTitle()));
		assertTrue(gateserver.output().contains("LOGIN REFUSED user=bernd"));
		onEdt(error::dispose);
		// After the error dialog closes, the test waits up to 5 seconds for OK to be enabled again
		// and the login dialog to stay open.
		for(int i=0; i<50 && !dlg.btnOk.getComponent().isEnabled(); i++) Thread.sleep(100);
		assertTrue(dlg.isShowing());
		assertTrue(dlg.btnOk.getComponent().isEnabled());
		cancel(dlg, program);
	}

	@Test
	void passwordInTheUserFieldAndEndingTheOldSession() throws Exception
	{
		Thread first=start(new Gui(), ini.getPath());
		DlgLogin dlg=loginDialog();
		onEdt(() -> dlg.cbCommands.setSelectedIndex(1));
		// typing the token logs in at once
		onEdt(() -> dlg.txtUserName.setText("bernd!0!passwort"));
		assertTrue(gateserver.await("LOGIN OK user=bernd"), gateserver.output());
		assertTrue(gateserver.output().contains("LOGIN user=bernd db=db1 prg=hauptmenue"));

		// a second client: bernd is still logged in, so the old session is ended (-14)
		Thread second=start(new Gui(), ini.getPath());
		DlgLogin dlg2=loginDialog();
		login(dlg2, "bernd", "passwort", 1);
		JDialog question=awaitWindow(JDialog.class, d -> "Dieser Benutzer ist bereits angemeldet".equals(d.getTitle()));
		clickIn(question, "Ja");
		assertTrue(gateserver.await("KILL_SESSION user=bernd"), gateserver.output());
		String loggedInAgain="(?s).*KILL_SESSION user=bernd.*LOGIN OK user=bernd.*";
		for(int i=0; i<100 && !gateserver.output().matches(loggedInAgain); i++) Thread.sleep(100);
		assertTrue(gateserver.output().matches(loggedInAgain), gateserver.output());
		cancel(loginDialog(), null);
		gateserver.command("send exit");
		cancel(loginDialog(), null);
		first.join(10000);
		second.join(10000);
		assertFalse(first.isAlive() || second.isAlive());
	}

	@Test
	void tunnelReconnectsAndResendsWhatWasNotAcknowledged() throws Exception
	{
		Gui gui=new Gui();
		Thread program=start(gui, ini.getPath());
		int mark=gateserver.output().length();
		login(loginDialog(), "anna", "geheim", 1);
		String session=awaitAfter(gateserver, mark, "LOGIN OK user=anna session=");
		awaitAfter(gateserver, mark, "SEND "+session+" menu");
		gateserver.command("deaf");
		gateserver.command("send workpacket cyvafen.GuidGenerator \"\"");
		assertTrue(gateserver.await("RESULT "+session), gateserver.output());
		gateserver.command("drop");
		assertTrue(gateserver.await("RECONNECT "+session), gateserver.output());
		assertTrue(gateserver.await("DUPLICATE "+session), "the unacknowledged answer was sent again: "+gateserver.output());
		assertFalse(gateserver.output().contains("OUT OF ORDER"));
		gateserver.command("send workpacket cyvafen.GuidGenerator \"\"");
		// Splitting on the marker gives one piece more than there are matches, so 3 pieces means
		// two RESULT lines for this session.
		for(int i=0; i<100 && gateserver.output().split("RESULT "+session).length<3; i++) Thread.sleep(100);
		assertEquals(3, gateserver.output().split("RESULT "+session).length, gateserver.output());
		// quit must send a goodbye with the same session.
		gui.quit();
		assertTrue(gateserver.await("GOODBYE "+session), gateserver.output());
		gateserver.command("send exit");
		cancel(loginDialog(), program);
	}

	@Test
	void optionsFromAGateserverOfProtocol10() throws Exception
	{
		File data=new File(dir, "gs10");
		data.mkdirs();
		Files.writeString(new File(data, "users.txt").toPath(), "anna geheim\n");
		Files.writeString(new File(data, "guid.txt").toPath(), "protocol 12\nexit\n");
		Files.writeString(new File(data, "options.txt").toPath(), "# vom Gateserver\nmenuTitle = \"Vom Gateserver\"\ntreeMenuFontSize = 17\n");
		int port10=StandIn.freePort();
		Gui.getOptions().useSSL=false;
		// the options are fetched once per program run; a request test may have done so already
		java.lang.reflect.Field once=welletro.TunnelClient.class.getDeclaredField("theNeedOptionsFromGateserver");
		once.setAccessible(true);
		// Setting the static flag to true through reflection makes this run fetch the options
		// again.
		once.set(null, true);
		try(StandIn gateserver10=new StandIn("listening", "stubs/GateServer.java", ""+port10, data.getPath(), "10"))
		{
			// -server replaces the ini's server and takes host and port joined by a colon.
			Thread program=start(new Gui(), ini.getPath(), "-server", "127.0.0.1:"+port10);
			login(loginDialog(), "anna", "geheim", 0);
			assertTrue(gateserver10.await("OPTIONS db=db1"), gateserver10.output());
			// The options from the gateserver are applied asynchronously, so the test polls up to
			// 5 seconds.
			for(int i=0; i<50 && !"Vom Gateserver".equals(Gui.getOptions().menuTitle); i++) Thread.sleep(100);
			assertEquals("Vom Gateserver", Gui.getOptions().menuTitle);
			assertEquals(17, Gui.getOptions().treeMenuFontSize);
			cancel(loginDialog(), program);
		}
		finally
		{
			Gui.getOptions().useSSL=true;
		}
	}

	@Test
	void versionSwitchStartsTheChosenJar() throws Exception
	{
		File src=new File(dir, "fake/zenderen/Gui.java");
		src.getParentFile().mkdirs();
		// The compiled class only writes its arguments and the PDUI_PASSWORD environment value
		// into a file named after its class path plus ".args", so the test can see how it was
		// started.
		Files.writeString(src.toPath(), "package zenderen; public class Gui { public static void main(String[] a) throws Exception {"
				+" java.nio.file.Files.writeString(java.nio.file.Path.of(System.getProperty(\"java.class.path\")+\".args\"), String.join(\" \", a)+\" \"+System.getenv(\"PDUI_PASSWORD\")); } }");
		// A result of 0 from the system compiler means the class compiled.
		assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		File jar=new File(dir, "zenderen-200a.jar");
		try(java.util.jar.JarOutputStream out=new java.util.jar.JarOutputStream(new java.io.FileOutputStream(jar)))
		{
			out.putNextEntry(new java.util.jar.JarEntry("zenderen/Gui.class"));
			out.write(Files.readAllBytes(new File(dir, "fake/zenderen/Gui.class").toPath()));
		}
		File versions=new File(dir, "versions.ini");
		// The jar has the same name as the last part of the version entry and lies in the
		// directory that is made user.dir below.
		Files.writeString(versions.toPath(), Files.readString(ini.toPath())+"askVersions = true\nversion = \"http://files.example/download/zenderen-200a.jar\"\n");
		String userDir=System.getProperty("user.dir");
		// user.dir is changed only for the start and is restored in finally.
		System.setProperty("user.dir", dir.getPath());
		try
		{
			Thread program=start(new Gui(), versions.getPath());
			DlgLogin dlg=loginDialog();
			onEdt(() -> dlg.ckbVersion.setSelected(true));
			login(dlg, "anna", "geheim", 0);
			program.join(20000);
			assertFalse(program.isAlive(), "the dialog closed");
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		File args=new File(jar.getPath()+".args");
		for(int i=0; i<100 && args.length()==0; i++) Thread.sleep(100);
		// Expected: the ini path, then user, server, database and program as options. The password
		// is not among the arguments; it comes last because the started class reads it from the
		// environment.
		assertEquals(versions.getPath()+" -user anna -server 127.0.0.1:"+port+" -database db1 -prg guid geheim", Files.readString(args.toPath()), "the password in the environment");
	}

	@Test
	void anUnknownLoginAnswerIsNoLogin() throws Exception
	{
		try(java.net.ServerSocket fake=new java.net.ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress()))
		{
			Thread server=new Thread(() -> {
				try
				{
					// Serves two connections. Each skips 8 bytes, reads a 4-byte command, answers
					// "2 -6" with "1 7" and any other command with "2 2 OK", then holds the socket
					// for 300 ms before closing.
					for(int i=0; i<2; i++)
					{
						try(java.net.Socket s=fake.accept())
						{
							s.getInputStream().readNBytes(8);
							String command=new String(s.getInputStream().readNBytes(4));
							s.getOutputStream().write(command.equals("2 -6") ? "1 7".getBytes() : "2 2 OK".getBytes());
							s.getOutputStream().flush();
							Thread.sleep(300);
						}
					}
				}
				catch(Exception e)
				{
					// test ends
				}
			});
			server.start();
			welletro.TunnelClient client=new welletro.TunnelClient("anna", "geheim", "db1", "127.0.0.1 "+fake.getLocalPort());
			// login is expected to return false when the answer to the login is not one it
			// recognises.
			assertFalse(client.login(new zenderen.events.EventLoop(new Gui(), "guid"), new garvinia.JGThread(null, () -> {}), "guid", new String[0], null, true));
			server.join(5000);
		}
	}

	@Test
	void lookAndFeelChooserSwitchesTheDialog() throws Exception
	{
		// The chooser button needs both the dialog option and developer mode. finally restores
		// both, together with the default look and feel.
		Gui.getOptions().enableLafDlg=true;
		Gui.getOptions().setDeveloperMode(true);
		try
		{
			Thread program=start(new Gui(), ini.getPath());
			DlgLogin dlg=loginDialog();
			assertTrue(Gui.getLookAndFeel().isValdatoUI());
			// invokeLater rather than invokeAndWait, so that the test thread is not held while the
			// chooser the click opens is showing.
			SwingUtilities.invokeLater(() -> ((AbstractButton) dlg.btnLaf.getComponent()).doClick());
			JDialog chooser=awaitWindow(JDialog.class, d -> "Look and Feel".equals(d.getTitle()));
			onEdt(() -> {
				javax.swing.JComboBox<?> list=(javax.swing.JComboBox<?>) find(chooser.getContentPane(), javax.swing.JComboBox.class);
				list.setSelectedItem("Look & Feel - ProModern");
			});
			clickIn(chooser, "OK");
			// Polls up to 5 seconds until UIManager reports the newly chosen look and feel.
			for(int i=0; i<50 && !(UIManager.getLookAndFeel() instanceof zenderen.synth.LookAndFeel4); i++) Thread.sleep(100);
			assertTrue(UIManager.getLookAndFeel() instanceof zenderen.synth.LookAndFeel4);
			assertFalse(Gui.getLookAndFeel().isValdatoUI());
			AtomicReference<String> ui=new AtomicReference<>();
			onEdt(() -> ui.set(dlg.txtUserName.getUI().getClass().getSimpleName()));
			// The already open dialog's field must have switched to the Synth UI, so the switch
			// updated existing components too.
			assertEquals("SynthTextFieldUI", ui.get());
			cancel(dlg, program);
		}
		finally
		{
			Gui.getOptions().setDeveloperMode(false);
			Gui.getOptions().enableLafDlg=false;
			Gui.getOptions().lookAndFeel=PduiOptions.LOOK_AND_FEEL_VALDATO;
			new zenderen.controls.lookandfeel.PduiLookAndFeel(PduiOptions.LOOK_AND_FEEL_VALDATO);
		}
	}

	/**
	 * Depth-first search in child order. Returns the first component of the type, or null when
	 * none matches.
	 */
	static java.awt.Component find(java.awt.Container c, Class<?> type)
	{
		for(java.awt.Component child : c.getComponents())
		{
			if(type.isInstance(child)) return child;
			if(child instanceof java.awt.Container && find((java.awt.Container) child, type)!=null) return find((java.awt.Container) child, type);
		}
		return null;
	}
}
