package zenderen;

import static zenderen.GuiLoginTest.*;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import zenderen.decorations.PduiTreeMenu;

/**
 * The client in a JVM of its own, for what ends the JVM: logs in as anna, prints the favourites
 * it loaded and then, with "favourites", adds two and exits through the menu (saving them);
 * otherwise it waits until the gateserver closes the menu.
 */
public class MenuClient
{
	public static void main(String[] args) throws Exception
	{
		start(new Gui(), args[0]);
		login(loginDialog(), "anna", "geheim", 0);
		PduiTreeMenu menu=TreeMenuTest.awaitMenu(new ArrayList<>());
		JList<?> faves=(JList<?>) find(menu.getContentPane(), JList.class);
		System.out.println("FAVES "+TreeMenuTest.faves(faves));
		System.out.println("DIVIDER "+faves.getParent().getParent().getY());
		if(args[1].equals("favourites"))
		{
			JTree tree=(JTree) find(menu.getContentPane(), JTree.class);
			onEdt(() -> {
				tree.setSelectionPath(TreeMenuTest.path(tree, "GUID"));
				menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
				tree.setSelectionPath(TreeMenuTest.path(tree, "Kunden", "Suchen"));
				menu.actionPerformed(new ActionEvent(menu, 0, "add_to_faves"));
			});
			SwingUtilities.invokeLater(() -> menu.actionPerformed(new ActionEvent(menu, 0, "exit")));
			clickIn(awaitWindow(JDialog.class, d -> "Favoriten speichern".equals(d.getTitle())), "Ja");
		}
		Thread.sleep(60000);
		System.exit(1);
	}
}
