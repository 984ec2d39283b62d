package zenderen;

import static org.junit.jupiter.api.Assertions.*;
import static zenderen.GuiLoginTest.*;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.StandIn;
import zenderen.decorations.PduiTreeMenu;

/** The tree menu that the backend sends, against stubs/GateServer.java */
class TreeMenuTest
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
		ini=new File(dir, "menu.ini");
		// favoritesLocation is the temporary directory, which is where the second test expects
		// anna_db1_faves.pcf.
		Files.writeString(ini.toPath(), "server = \"127.0.0.1 "+port+"\"\ndatabase = \"Testdatenbank\" \"db1\"\n"
				+"loginCommand = \"Hauptmen\u00fc\" \"hauptmenue\"\nupdaterURL = \"\"\nfavoritesLocation = \""+dir.getPath()+"\"\n");
	}

	@org.junit.jupiter.api.BeforeEach
	void freshOptions()
	{
		resetOptions();
	}

	@AfterAll
	static void stop()
	{
		gateserver.close();
	}

	/**
	 * Polls up to 200 times, 100 ms apart (about 20 s), for a showing menu missing from the
	 * snapshot, so menus left by earlier tests are not returned.
	 */
	static PduiTreeMenu awaitMenu(List<PduiTreeMenu> before) throws InterruptedException
	{
		for(int i=0; i<200; i++)
		{
			for(PduiTreeMenu m : PduiTreeMenu.returnInstances()) if(!before.contains(m) && m.isShowing()) return m;
			Thread.sleep(100);
		}
		throw new AssertionError("no menu");
	}

	/**
	 * Walks from the root, matching each name against the children's toString; a name without a
	 * matching child leaves the path at the current node.
	 */
	static TreePath path(JTree tree, String... names)
	{
		TreePath result=new TreePath(tree.getModel().getRoot());
		for(String name : names)
		{
			TreeNode node=(TreeNode) result.getLastPathComponent();
			for(int i=0; i<node.getChildCount(); i++) if(node.getChildAt(i).toString().equals(name)) result=result.pathByAddingChild(node.getChildAt(i));
		}
		return result;
	}

	/**
	 * Expands the parent first so that the row has bounds, then presses 5 px inside it; only
	 * MOUSE_PRESSED is sent, so a double click is one press with a click count of 2, and popup
	 * selects button 3 and the popup-trigger flag.
	 */
	static void mouse(JTree tree, TreePath path, int clicks, boolean popup) throws Exception
	{
		onEdt(() -> {
			tree.expandPath(path.getParentPath());
			Rectangle r=tree.getPathBounds(path);
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
					r.x+5, r.y+5, clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
		});
	}

	/**
	 * The model is read on the EDT, and its elements are returned as they are; the tests compare
	 * them with id strings.
	 */
	static List<Object> faves(JList<?> list) throws Exception
	{
		List<Object> result=new ArrayList<>();
		onEdt(() -> {
			for(int i=0; i<list.getModel().getSize(); i++) result.add(list.getModel().getElementAt(i));
		});
		return result;
	}

	@Test
	void entriesContextMenuAndFavourites() throws Exception
	{
		// A snapshot of the menus that already exist, for awaitMenu.
		List<PduiTreeMenu> before=new ArrayList<>(PduiTreeMenu.returnInstances());
		Gui.getOptions().menuShowGateserverAddress=true;
		Thread program=start(new Gui(), ini.getPath());
		int mark=gateserver.output().length();
		login(loginDialog(), "anna", "geheim", 0);
		PduiTreeMenu menu=awaitMenu(before);
		// The session returned here is used to match the later EVENT, RESULT and GOODBYE lines of
		// this login.
		String session=awaitAfter(gateserver, mark, "LOGIN OK user=anna session=");
		JTree tree=(JTree) find(menu.getContentPane(), JTree.class);
		JList<?> faves=(JList<?>) find(menu.getContentPane(), JList.class);

		AtomicReference<String> shape=new AtomicReference<>();
		// The tree model is read on the EDT, and the shape is flattened to a string so that one
		// assertion checks it.
		onEdt(() -> {
			TreeNode root=(TreeNode) tree.getModel().getRoot();
			TreeNode artikel=root.getChildAt(1);
			shape.set(root+": "+root.getChildAt(0)+", "+artikel+" ("+artikel.getChildAt(0)+", "+artikel.getChildAt(1)+" ("+artikel.getChildAt(1).getChildAt(0)+")), "+root.getChildAt(2));
		});
		assertEquals(Gui.getOptions().menuTitle+": Kunden, Artikel (Suchen, Preise (Ansehen)), GUID", shape.get());

		// Enter on an entry starts its program; the menu then collapses (menuAutoClose)
		int expandedHeight=menu.getHeight();
		onEdt(() -> {
			tree.setSelectionPath(path(tree, "GUID"));
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// The GUID entry sends id 300, and the RESULT line shows the program ran.
		awaitAfter(gateserver, mark, "EVENT "+session+" direct menu 300");
		awaitAfter(gateserver, mark, "RESULT "+session);
		// Waits up to 5 s for the menu to shrink.
		for(int i=0; i<50 && menu.getHeight()>=expandedHeight; i++) Thread.sleep(100);
		assertTrue(menu.getHeight()<expandedHeight, "collapsed");
		// "expand" restores the tree; the next mouse press needs it on screen to get row bounds.
		onEdt(() -> menu.actionPerformed(new ActionEvent(menu, 0, "expand")));
		for(int i=0; i<50 && !tree.isShowing(); i++) Thread.sleep(100);

		// The double-clicked leaf Artikel > Preise > Ansehen sends id 203.
		mouse(tree, path(tree, "Artikel", "Preise", "Ansehen"), 2, false);
		awaitAfter(gateserver, mark, "EVENT "+session+" direct menu 203");
		for(int i=0; i<50 && menu.getHeight()>=expandedHeight; i++) Thread.sleep(100);
		onEdt(() -> menu.actionPerformed(new ActionEvent(menu, 0, "expand")));
		for(int i=0; i<50 && !tree.isShowing(); i++) Thread.sleep(100);

		// the context menu of protocol 102
		mouse(tree, path(tree, "Kunden", "Suchen"), 1, true);
		// The popup opened by the right press on Kunden > Suchen; its first item sends "Drucken"
		// with that entry's id, 101.
		JPopupMenu popup=(JPopupMenu) awaitComponent(JPopupMenu.class);
		onEdt(() -> ((JMenuItem) popup.getComponent(0)).doClick());
		awaitAfter(gateserver, mark, "EVENT "+session+" direct menu Drucken 101");

		// favourites: add, sort, move, remove
		onEdt(() -> {
			tree.setSelectionPath(path(tree, "GUID"));
			menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
			tree.setSelectionPath(path(tree, "Kunden", "Suchen"));
			menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
			menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
			tree.setSelectionPath(path(tree, "Artikel"));
			menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
		});
		assertEquals(List.of("101", "300"), faves(faves), "inserted at the selected favourite; a folder and a duplicate are not added");
		// Sorting is by entry name: GUID comes before Suchen, so the ids read 300, 101.
		onEdt(() -> menu.actionPerformed(new ActionEvent(menu, 0, "sort_faves_az")));
		assertEquals(List.of("300", "101"), faves(faves), "GUID before Suchen");
		onEdt(() -> menu.actionPerformed(new ActionEvent(menu, 0, "sort_faves_za")));
		assertEquals(List.of("101", "300"), faves(faves), "Suchen before GUID");
		// Moving index 1 (300) up turns [101, 300] into [300, 101].
		onEdt(() -> {
			faves.setSelectedIndex(1);
			menu.actionPerformed(new ActionEvent(menu, 0, "move_up_fave"));
		});
		assertEquals(List.of("300", "101"), faves(faves));
		// Removing index 0 (300) leaves [101].
		onEdt(() -> {
			faves.setSelectedIndex(0);
			menu.actionPerformed(new ActionEvent(menu, 0, "remove_from_faves"));
		});
		assertEquals(List.of("101"), faves(faves));

		// no company name: the title shows the gateserver's address alone
		assertEquals(Gui.getOptions().menuTitle+" - 127.0.0.1 "+port, menu.getTitle());
		// Set back so that later tests see the flag's usual value.
		Gui.getOptions().menuShowGateserverAddress=false;

		// Ctrl+F5 puts a menu that is off the screen back on it
		onEdt(() -> {
			// The window is placed partly off screen at (-300, -50); Ctrl+F5 on the tree must
			// bring x and y to 0 or more.
			menu.setLocation(-300, -50);
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED));
		});
		assertTrue(menu.getX()>=0 && menu.getY()>=0, menu.getLocation().toString());

		onEdt(menu::dispose);
		gateserver.command("send exit");
		cancel(loginDialog(), program);
	}

	/**
	 * Searches the layered pane of each showing Swing window, which holds lightweight popups, and
	 * a heavyweight popup's own window is searched the same way; it gives up after about 5 s.
	 */
	static java.awt.Component awaitComponent(Class<?> type) throws Exception
	{
		for(int i=0; i<50; i++)
		{
			for(java.awt.Window w : java.awt.Window.getWindows())
			{
				if(w.isShowing() && w instanceof javax.swing.RootPaneContainer)
				{
					java.awt.Component c=find(((javax.swing.RootPaneContainer) w).getLayeredPane(), type);
					if(c!=null && c.isShowing()) return c;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no "+type.getSimpleName());
	}

	/**
	 * A new JVM with the same class path, German as its language and its own preferences root
	 * under the temporary directory, so the user's real preferences are not touched; stdout and
	 * stderr go to one file.
	 */
	static Process client(File ini, String action, File output) throws Exception
	{
		return new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-Duser.language=de", "-Djava.util.prefs.userRoot="+new File(dir, "prefs"),
				"-cp", System.getProperty("java.class.path"), MenuClient.class.getName(), ini.getPath(), action).redirectErrorStream(true).redirectOutput(output).start();
	}

	@Test
	void favouritesAreSavedOnExitLoadedAndStartedNextTime() throws Exception
	{
		File out1=new File(dir, "client1.txt"), out2=new File(dir, "client2.txt");
		int mark=gateserver.output().length();
		// The "favourites" action runs the client and exits; with no stored file yet it prints an
		// empty list.
		Process first=client(ini, "favourites", out1);
		assertTrue(first.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(0, first.exitValue(), Files.readString(out1.toPath()));
		assertTrue(Files.readString(out1.toPath()).contains("FAVES []"));
		String session=awaitAfter(gateserver, mark, "LOGIN OK user=anna session=");
		// GOODBYE shows the client logged out on exit, and the favourites file must then be
		// written.
		awaitAfter(gateserver, mark, "GOODBYE "+session);
		assertTrue(new File(dir, "anna_db1_faves.pcf").length()>0);
		// the stored divider position: the favourites list begins one divider below it
		try(java.io.DataOutputStream stored=new java.io.DataOutputStream(new java.io.FileOutputStream(new File(dir, "anna_db1_faves.pcf"))))
		{
			stored.writeBoolean(true);
			stored.writeInt(250);
			stored.writeInt(2);
			stored.writeLong(101);
			stored.writeLong(300);
		}

		File autostart=new File(dir, "autostart.ini");
		// A copy of the ini with autostartFavorites added, so the stored favourites start after
		// login.
		Files.writeString(autostart.toPath(), Files.readString(ini.toPath())+"autostartFavorites = true\n");
		mark=gateserver.output().length();
		// The "wait" action keeps the client running until its menu is closed.
		Process second=client(autostart, "wait", out2);
		session=awaitAfter(gateserver, mark, "LOGIN OK user=anna session=");
		// Both stored favourites are started, 101 first, then 300.
		awaitAfter(gateserver, mark, "EVENT "+session+" direct menu 101");
		awaitAfter(gateserver, mark, "EVENT "+session+" direct menu 300");
		// Polls the output file for up to 10 s until the client prints its list.
		for(int i=0; i<100 && !Files.readString(out2.toPath()).contains("FAVES"); i++) Thread.sleep(100);
		assertTrue(Files.readString(out2.toPath()).contains("FAVES [101, 300]"), Files.readString(out2.toPath()));
		// Takes the number after "DIVIDER" in the client's output.
		int divider=Integer.parseInt(Files.readString(out2.toPath()).replaceAll("(?s).*DIVIDER (\\d+).*", "$1"));
		assertTrue(divider>250 && divider<300, "the list below the stored divider: "+divider);
		// the gateserver's KILL_PAMMENU closes the menu, and with it the client
		gateserver.command("kill");
		assertTrue(second.waitFor(30, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(0, second.exitValue());
		awaitAfter(gateserver, mark, "GOODBYE "+session);
	}
}
