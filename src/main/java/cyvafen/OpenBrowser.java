/*
 * Opens the URL given as argument in the default browser through java.awt.Desktop, which is looked
 * up by reflection, and sets the result to 1 on success or 0 otherwise. Any exception is printed
 * and handed to a JGSwingCmd, whose run shows an error dialog and sets the result to 0.
 */
package cyvafen;

import java.lang.reflect.Method;
import java.net.URI;

import javax.swing.JOptionPane;

import zenderen.controls.components.JGSwingCmd;

/**
 * Öffnet die angegebene URL mit dem Standard-Browser
 */
public class OpenBrowser extends PduiWorkPacket
{
	@Override
	public void run()
	{
		try
		{
			// Looking the class up by reflection turns a missing Desktop class into a
			// ClassNotFoundException, which the handler below maps to its own message.
			Class<?> desktop = Class.forName("java.awt.Desktop");
			Method isDesktopSupported = desktop.getMethod("isDesktopSupported");
			Method getDesktop = desktop.getMethod("getDesktop");
			Method browse = desktop.getMethod("browse", URI.class);

			// Desktop ist nicht vorhanden
			if (!(Boolean) isDesktopSupported.invoke(null))
			{
				super.setResult(0);
				return;
			}
			String url = (String) super.getArgument();

			if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
				url = "http://" + url;

			browse.invoke(getDesktop.invoke(null), new URI(url));
			super.setResult(1);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			// Erzeuge ein Swingkommando
			new JGSwingCmd()
			{
				@Override
				public void run()
				{
					// Fehlermeldung ausgeben
					final String text = (ex instanceof ClassNotFoundException) ? "Java 1.6 oder höher erforderlich!" //
							: ex.getMessage();

					JOptionPane.showMessageDialog(null, text, "Fehler beim Starten des Browsers", JOptionPane.ERROR_MESSAGE);
					OpenBrowser.this.setResult(0);
				}
			}.go();
		}
	}

	public static void main(String[] args)
	{
		OpenBrowser browser = new OpenBrowser();
		browser.setArgument("http://www.heise.de");
		browser.execute();
		System.out.println("Result: " + browser.getResult());
	}
}
