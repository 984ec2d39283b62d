package zenderen;

import static org.junit.jupiter.api.Assertions.*;
import static zenderen.GuiLoginTest.*;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.StandIn;
import zenderen.decorations.PduiTreeMenu;
import zenderen.matchcode.PduiMatchcodeFrame;
import zenderen.matchcode.PduiMatchcodeTable;

/** The search window that the backend opens, against stubs/GateServer.java */
class MatchcodeTest
{
	static StandIn gateserver;
	@TempDir
	static File dir;
	static File ini;

	@BeforeAll
	static void startGateserver() throws Exception
	{
		int port=StandIn.freePort();
		gateserver=new StandIn("listening", "stubs/GateServer.java", ""+port, "stubs/gateserver");
		ini=new File(dir, "search.ini");
		// defaultColorset = 2 gives the row stripe colour checked below. AfterAll resets it.
		Files.writeString(ini.toPath(), "server = \"127.0.0.1 "+port+"\"\ndatabase = \"Testdatenbank\" \"db1\"\n"
				+"loginCommand = \"Hauptmen\u00fc\" \"hauptmenue\"\nupdaterURL = \"\"\nmenuAutoClose = false\ndefaultColorset = 2\n");
	}

	@AfterAll
	static void stop()
	{
		gateserver.close();
		// The ini sets a static field that later test classes would otherwise inherit.
		PduiOptions.defaultColorset=0;
	}

	@BeforeEach
	void freshOptions()
	{
		resetOptions();
	}

	static PduiMatchcodeFrame awaitSearch(List<PduiMatchcodeFrame> before) throws InterruptedException
	{
		// Waits for a search frame whose wrapper is not in the list. Callers add each found frame,
		// so a reopened window is found as a new one.
		PduiMatchcodeFrame.JFrameWrapper w=awaitWindow(PduiMatchcodeFrame.JFrameWrapper.class, f -> !before.contains(f.getPduiFrame()));
		return (PduiMatchcodeFrame) w.getPduiFrame();
	}

	static void key(Component c, int keyCode, int modifiers) throws Exception
	{
		// A key press with no character, dispatched straight to the component on the event
		// dispatch thread.
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The visible labels of the sum row, polled until they read the expected text */
	static String sums(javax.swing.JTable table, String expected) throws Exception
	{
		AtomicReference<String> sumText=new AtomicReference<>();
		for(int i=0; i<50 && !expected.equals(sumText.get()); i++)
		{
			Thread.sleep(100);
			sumText.set(null);
			onEdt(() -> {
				// Climbs three parents from the table to the container of the sum panel and
				// appends the text of every visible label, each after a "|". Because the start
				// value is null, the first piece reads "null", as the expected texts show.
				for(Component c : table.getParent().getParent().getParent().getComponents())
					if(c instanceof javax.swing.JPanel) for(Component l : ((javax.swing.JPanel) c).getComponents())
						if(l instanceof javax.swing.JLabel && l.isVisible()) sumText.set(sumText.get()+"|"+((javax.swing.JLabel) l).getText());
			});
		}
		return sumText.get();
	}

	@Test
	void searchChooseCancelAndTools() throws Exception
	{
		// Menus that already exist are listed so that awaitMenu returns the one this login opens.
		List<PduiTreeMenu> menus=new ArrayList<>(PduiTreeMenu.returnInstances());
		Thread program=start(new Gui(), ini.getPath());
		int mark=gateserver.output().length();
		login(loginDialog(), "anna", "geheim", 0);
		PduiTreeMenu menu=TreeMenuTest.awaitMenu(menus);
		String session=awaitAfter(gateserver, mark, "LOGIN OK user=anna session=");
		JTree tree=(JTree) find(menu.getContentPane(), JTree.class);
		List<PduiMatchcodeFrame> searches=new ArrayList<>();

		// the menu entry opens the search window with its match fields and target columns
		TreeMenuTest.mouse(tree, TreeMenuTest.path(tree, "Artikel", "Suchen"), 2, false);
		PduiMatchcodeFrame search=awaitSearch(searches);
		searches.add(search);
		PduiMatchcodeTable table=search.getTable();
		assertEquals("Artikelnr|Bezeichnung|Preis|Bestand", String.join("|", columnNames(table)));
		assertEquals("Suche (Mehrfachauswahl)", search.getFrame().getTitle());
		JTextField number=(JTextField) find(search.getFrame().getContentPane(), JTextField.class);
		JComboBox<?> name=(JComboBox<?>) find(search.getFrame().getContentPane(), JComboBox.class);

		// criteria and F7: the backend filters and fills the table
		onEdt(() -> ((JTextField) name.getEditor().getEditorComponent()).setText("schraube"));
		onEdt(number::requestFocusInWindow);
		// Waits for focus so that F7 reaches the search field.
		for(int i=0; i<50 && !number.isFocusOwner(); i++) Thread.sleep(100);
		key(number, KeyEvent.VK_F7, 0);
		awaitAfter(gateserver, mark, "EVENT "+session+" zc 107 targetArray= Artikelnr= Bezeichnung=schraube");
		for(int i=0; i<50 && table.getRowCount()<2; i++) Thread.sleep(100);
		assertEquals(2, table.getRowCount());
		assertEquals("10002", table.getValueAt(1, 0));
		assertEquals("Schraube M5", table.getModel().getValueAt(1, 1));
		AtomicReference<java.awt.Color> stripe=new AtomicReference<>();
		onEdt(() -> stripe.set(table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground()));
		assertEquals(new java.awt.Color(234, 246, 234), stripe.get(), "the configured colour set 2");

		// tools: sums (F11), clipboard (F12), zoom (Ctrl+K / Ctrl+M), save
		JButton sums=(JButton) search.getToolBar().getComponentAtIndex(10);
		assertEquals("Summen", sums.getText());
		// Preis 0,12 + 0,15 = 0,27 and Bestand 5000 + 3200 = 8.200,00, taken from the rows copied
		// below, in German number format.
		assertEquals("null|0,27|8.200,00", sums(table, "null|0,27|8.200,00"), "the sums of Preis and Bestand");
		key(table, KeyEvent.VK_F12, 0);
		assertEquals("Artikelnr\tBezeichnung\tPreis\tBestand\n10001\tSchraube M4\t0,12\t5000\n10002\tSchraube M5\t0,15\t3200\n",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		float font=table.getFont().getSize2D();
		onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_K, 'k')));
		// Ctrl+K grows the table font by one point and Ctrl+M shrinks it back.
		assertEquals(font+1, table.getFont().getSize2D());
		onEdt(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_M, 'm')));
		assertEquals(font, table.getFont().getSize2D());
		// invokeLater, because the click opens a file dialog that must not hold the test thread.
		javax.swing.SwingUtilities.invokeLater(() -> ((JButton) search.getToolBar().getComponentAtIndex(4)).doClick());
		JDialog save=awaitWindow(JDialog.class, d -> find(d.getContentPane(), JFileChooser.class)!=null);
		File csv=new File(dir, "treffer.csv");
		onEdt(() -> {
			JFileChooser chooser=(JFileChooser) find(save.getContentPane(), JFileChooser.class);
			chooser.setSelectedFile(csv);
			chooser.approveSelection();
		});
		for(int i=0; i<50 && !csv.exists(); i++) Thread.sleep(100);
		// The saved file separates columns with semicolons and starts with the header row.
		assertTrue(Files.readString(csv.toPath()).startsWith("Artikelnr;Bezeichnung;Preis;Bestand\n10001;Schraube M4;"));

		// print: the print dialog, then the default printer (the PDF queue) writes the table
		File printed=new File(System.getProperty("user.home"), "PDF");
		// The number of files in the home PDF folder before printing. One more is expected
		// afterwards.
		int before=printed.exists() ? printed.list().length : 0;
		javax.swing.SwingUtilities.invokeLater(() -> ((JButton) search.getToolBar().getComponentAtIndex(5)).doClick());
		JDialog print=awaitWindow(JDialog.class, d -> "Print".equals(d.getTitle()));
		GuiLoginTest.clickIn(print, "Print");
		for(int i=0; i<200 && (!printed.exists() || printed.list().length==before); i++) Thread.sleep(100);
		assertEquals(before+1, printed.list().length, "printed");

		// a second search replaces the first one's rows, so the rows are the backend's
		onEdt(sums::doClick);
		onEdt(() -> {
			((JTextField) name.getEditor().getEditorComponent()).setText("");
			number.setText("2000");
			number.requestFocusInWindow();
		});
		for(int i=0; i<50 && !number.isFocusOwner(); i++) Thread.sleep(100);
		// A new mark, so that only the second search's FOUND line counts.
		int second=gateserver.output().length();
		key(number, KeyEvent.VK_F7, 0);
		awaitAfter(gateserver, second, "FOUND "+session+" 2 rows");
		for(int i=0; i<50 && !"20001".equals(table.getValueAt(0, 0)); i++) Thread.sleep(100);
		assertEquals(2, table.getRowCount());
		assertEquals("20001", table.getValueAt(0, 0));
		Thread.sleep(1500); // the sums' refresh timer runs out while the row is hidden
		onEdt(sums::doClick);
		// 4,30 and 195,00 include the chosen row's 1,90 and 120, so the other new row holds 2,40
		// and 75.
		assertEquals("null|4,30|195,00", sums(table, "null|4,30|195,00"), "the sum row shown again sums the new rows");

		// Enter on a row sends F4 with the chosen row; the backend closes the window
		java.awt.Rectangle bounds=new java.awt.Rectangle(123, 45, 820, 660);
		onEdt(() -> search.getFrame().setBounds(bounds));
		onEdt(table::requestFocusInWindow);
		for(int i=0; i<50 && !table.isFocusOwner(); i++) Thread.sleep(100);
		onEdt(() -> {
			table.changeSelection(0, 0, false, false);
			// Press and release are both dispatched so that Enter is handled as a complete
			// keystroke.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// The chosen row's cells, joined by "|", must reach the backend.
		awaitAfter(gateserver, mark, "CHOSEN "+session+" 20001|Winkel 40x40|1,90|120");
		for(int i=0; i<50 && search.getFrame().isDisplayable(); i++) Thread.sleep(100);
		assertFalse(search.getFrame().isDisplayable(), "closed");

		// opened again at the same place; closing the window sends F8
		int beforeSecond=gateserver.output().length();
		TreeMenuTest.mouse(tree, TreeMenuTest.path(tree, "Artikel", "Suchen"), 2, false);
		PduiMatchcodeFrame again=awaitSearch(searches);
		assertEquals(bounds, again.getFrame().getBounds());
		// WINDOW_CLOSING acts like the window's close button.
		onEdt(() -> again.getFrame().dispatchEvent(new WindowEvent(again.getFrame(), WindowEvent.WINDOW_CLOSING)));
		awaitAfter(gateserver, beforeSecond, "EVENT "+session+" zc 108");
		for(int i=0; i<50 && again.getFrame().isDisplayable(); i++) Thread.sleep(100);
		assertFalse(again.getFrame().isDisplayable());

		// Closing the menu and sending exit brings the login dialog back, and cancelling it ends
		// the start thread.
		onEdt(menu::dispose);
		gateserver.command("send exit");
		cancel(loginDialog(), program);
	}

	static List<String> columnNames(PduiMatchcodeTable table)
	{
		List<String> names=new ArrayList<>();
		// Names are read in the table's column order, which the first assertion compares.
		for(int i=0; i<table.getColumnCount(); i++) names.add(table.getColumnName(i));
		return names;
	}
}
