/*
 * Checks whether a newer program build exists and, if so, passes its URL to the GUI for download.
 * downloadUpdate obtains a candidate URL from determineNewVersionsURL. That method reads a general
 * updater list and, when it is reachable, a database-specific one, and keeps the URL that carries
 * the newer version. Version codes are taken from the last path segment of a URL and compared with
 * Gui.VERSION. Each failure prints a console message and ends the update without throwing.
 */
package zenderen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garvinia.GarviNia;

public class AutoUpdater
{
	private final String DATABASE_PARENT_DIRECTORY = "zenderen";
	private final String UPDATER_FILENAME = "updater.txt";
	private final String VERSION_PATTERN = "\\d+[a-z]?";

	private final String updaterURL;
	private final String database;
	
	public AutoUpdater(String updaterURL, String database)
	{
		this.updaterURL = updaterURL;
		// The stored path always ends with a slash, so a database name "x" becomes "zenderen/x/".
		this.database = DATABASE_PARENT_DIRECTORY + "/" + database + "/";
	}
	
	private String determineNewVersionsURL()
	{
		String fallbackUpdateURL = updaterURL;
		String updateURLOfDatabase = updaterURL + "/" + database;
		// The general list is always read first, so its URL is available as the result whenever
		// the database list cannot be used.
		String fallbackVersionURL = getVersionsURLFrom(fallbackUpdateURL + "/" + UPDATER_FILENAME);
		boolean canCheckUpdatesForDatabase = !database.isEmpty() && GarviNia.canConnectWithUrl(updateURLOfDatabase + "/" + UPDATER_FILENAME);
		if (!canCheckUpdatesForDatabase)
			return fallbackVersionURL;
		String databaseVersionUrl = getVersionsURLFrom(updateURLOfDatabase + "/" + UPDATER_FILENAME);
		String fallbackVersionCode = extractVersionFromURL(fallbackVersionURL);
		String databaseVersionCode = extractVersionFromURL(databaseVersionUrl);
		// When either code is missing, compareVersions yields null and the database URL wins. When
		// both codes are equal strings, the general URL is returned.
		String latestVersion = compareVersions(fallbackVersionCode, databaseVersionCode);
		if (latestVersion != null && latestVersion.equals(fallbackVersionCode))
			return fallbackVersionURL;
		return databaseVersionUrl;
	}
	
	// Returns the last line before the first blank line (or end of file) of the updater list.
	private String getVersionsURLFrom(String updaterURL)
	{
		String newVersionURL = null;
		// An unreachable or unreadable list is only logged, and the method then returns null or
		// the last line read before the failure.
		try (BufferedReader listReader = new BufferedReader(new InputStreamReader(new URL(updaterURL).openStream())))
		{
			String listEntry;
			while ((listEntry = listReader.readLine()) != null)
				if (listEntry.trim().length() == 0)
					break;
				else newVersionURL = listEntry;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return newVersionURL;
	}
	
	private String extractVersionFromURL(String url)
	{
		if (url == null || url.isEmpty())
			return null;
		String[] parts = url.split("/");
		if (parts.length == 0)
			return null;
		String lastPart = parts[parts.length - 1];
		if (lastPart == null || lastPart.isEmpty())
			return null;
		Pattern pattern = Pattern.compile(VERSION_PATTERN);
		Matcher matcher = pattern.matcher(lastPart);
		if (!matcher.find())
			return null;
		return matcher.group();
	}
	
	// Returns the newer of both versions, or null if they are missing; of two lengths the longer is newer.
	// Versions are compared by their last character when the rest is equal, otherwise by the rest as a number.
	private String compareVersions(String currentVersion, String newVersion)
	{
		if (currentVersion == null || newVersion == null)
			return null;
		if (currentVersion.length() == 0 || newVersion.length() == 0)
			return null;
		// For example, "9" against "10a" returns "10a" because it has three characters against
		// one.
		if (currentVersion.length() != newVersion.length())
			return currentVersion.length() > newVersion.length() ? currentVersion : newVersion;
		String currentVersionNumber = currentVersion.substring(0, currentVersion.length() - 1);
		String newVersionNumber = newVersion.substring(0, newVersion.length() - 1);
		// For single-character versions such as "7" and "8", both prefixes are empty, so the last
		// characters decide.
		if (currentVersionNumber.equals(newVersionNumber))
		{
			char currentVersionChar = currentVersion.charAt(currentVersion.length() - 1);
			char newVersionChar = newVersion.charAt(newVersion.length() - 1);
			if (currentVersionChar > newVersionChar)
				return currentVersion;
			else return newVersion;
		}
		else
		{
			// Equal lengths with differing prefixes fall back to a numeric comparison of the
			// prefixes, so "12a" against "13a" compares 12 with 13.
			if (Integer.parseInt(currentVersionNumber) > Integer.parseInt(newVersionNumber))
				return currentVersion;
			else return newVersion;
		}
	}
	
	public void downloadUpdate()
	{
		String newVersionURL = determineNewVersionsURL();
		if (newVersionURL == null || newVersionURL.isEmpty())
		{
			System.err.println("Die Updater-URL konnte nicht bestimmt werden!");
			return;
		}
		if (!GarviNia.canConnectWithUrl(newVersionURL))
		{
			System.err.println("Netzwerkfehler: Es kann nicht nicht Ã¼berprÃ¼ft werden, ob ein Update vorhanden ist.\nDie URL \"" + newVersionURL + "\" ist nicht erreichbar.");
			return;
		}
		// The installed version acts as the current side of the comparison, so a tie returns a
		// string equal to it and counts as no update.
		String currentVersionCode = Gui.VERSION;
		String newVersionCode = extractVersionFromURL(newVersionURL);
		if (newVersionCode == null)
		{
			System.err.println("Die Version konnte nicht aus der URL \"" + newVersionURL + "\" extrahiert werden");
			return;
		}
		System.out.println("Update von \"" + currentVersionCode + " auf \"" + newVersionCode + "\" wird geprÃ¼ft...");
		String latestVersion = compareVersions(currentVersionCode, newVersionCode);
		if (latestVersion == null || latestVersion.equals(currentVersionCode))
		{
			System.out.println("Kein Update verfÃ¼gbar");
			return;
		}
		System.out.println("Update von \"" + currentVersionCode + "\" auf \"" + newVersionCode + "\" wird gestartet...");
		
		if (newVersionURL == null || newVersionURL.isEmpty())
		{
			System.err.println("Die URL der neuen Version konnte nicht bestimmt werden");
			return;
		}
		// Downloading is delegated to the shared GUI instance, and "Update abgeschlossen" is
		// printed after that call returns.
		Gui.theGui.download(newVersionURL);
		System.out.println("Update abgeschlossen");
	}
}
