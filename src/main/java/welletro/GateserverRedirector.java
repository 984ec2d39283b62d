package welletro;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import garvinia.GarviNia;

public class GateserverRedirector {
	/**
	 * Not final, because readConfig replaces it with the second host when the first check fails,
	 * so later reads see that host.
	 */
	private static String SERVERURL = "https://updater.sample-host.example/download/gateserverredirector.ini";

	/**
	 * Keeps every mapping read from the remote file, so getRedirection can still redirect when the
	 * remote read fails or times out.
	 */
	private static final Preferences PREFS = Preferences.userRoot().node("/valdato/GateserverRedirector");

	public class ConnectInfo {
		private static final String SEPARATOR = "@";
		public String ipAndPort;
		public String database;

		public ConnectInfo(String server, String db) {
			ipAndPort = server;
			database = db;
		}

		public ConnectInfo(String dbAtIpAndPort) {
			String[] parts = dbAtIpAndPort.split(SEPARATOR);
			if (parts.length == 2) {
				database = parts[0];
				ipAndPort = parts[1];
			}
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ConnectInfo))
				return false;
			ConnectInfo ci = (ConnectInfo) o;
			// Both fields must match, which lets ConnectInfo serve as a HashMap key together with
			// hashCode.
			return ci.ipAndPort.equals(ipAndPort) && ci.database.equals(database);
		}

		public int hashCode() {
			return ipAndPort.hashCode() + database.hashCode();
		}

		public String asString() {
			return database + SEPARATOR + ipAndPort;
		}
	}

	/**
	 * Each new instance starts its own fetch at construction, so the download runs while the
	 * caller is still setting up.
	 */
	private Future<HashMap<ConnectInfo, ConnectInfo>> myMappings = Executors.newSingleThreadExecutor()
			.submit(new Callable<HashMap<GateserverRedirector.ConnectInfo, GateserverRedirector.ConnectInfo>>() {

				@Override
				public HashMap<ConnectInfo, ConnectInfo> call() { // Start reading in the config from remote
																	// asynchronously
					return readConfig();

				}
			});

	private HashMap<ConnectInfo, ConnectInfo> readConfig() {

		HashMap<ConnectInfo, ConnectInfo> result = new HashMap<>();
		
		if (GarviNia.canConnectWithUrl(SERVERURL)) {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(new URL(SERVERURL).openStream()))) {
				String line;
	
				// Each line is "sourceIpPort;sourceDb;targetIpPort;targetDb"; lines with fewer
				// than four fields are skipped, and a repeated source replaces the earlier target.
				for (line = r.readLine(); line != null; line = r.readLine()) {
					String[] fields = line.split(";");
					if (fields.length >= 4) {
						ConnectInfo key = new ConnectInfo(fields[0], fields[1]);
						ConnectInfo value = new ConnectInfo(fields[2], fields[3]);
						result.put(key, value);
						// Stored as "db@ipAndPort" strings, the same form getRedirection looks up.
						PREFS.put(key.asString(), value.asString());
					}
				}
			} catch (Exception e) {

				// Only logged; mappings read before the error stay in the returned map.
				e.printStackTrace();
			}
		}
		else {
			SERVERURL = "https://updater2.sample-host.example/download/gateserverredirector.ini";
			try (BufferedReader r = new BufferedReader(new InputStreamReader(new URL(SERVERURL).openStream()))) {
				String line;
	
				for (line = r.readLine(); line != null; line = r.readLine()) {
					String[] fields = line.split(";");
					if (fields.length >= 4) {
						ConnectInfo key = new ConnectInfo(fields[0], fields[1]);
						ConnectInfo value = new ConnectInfo(fields[2], fields[3]);
						result.put(key, value);
						PREFS.put(key.asString(), value.asString());
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		return result;

	}

	public ConnectInfo getRedirection(String ipAndPort, String database) {
		
		ConnectInfo source = new ConnectInfo(ipAndPort, database);
		ConnectInfo dest = null;
		// A timeout or a failed fetch throws here and is caught, leaving dest null so the
		// Preferences lookup runs.
		try {
			// Wait at most 5 seconds for the remote mappings, otherwise fall back to Prefs
			dest = myMappings.get(5, TimeUnit.SECONDS).get(source);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (dest == null) {

			String destString = PREFS.get(source.asString(), null);
			if (destString != null) {
				dest = new ConnectInfo(destString);
			}

		}

		// With no mapping found anywhere, the caller gets its own server and database back
		// unchanged.
		if (dest == null) {
			System.out.println("Using server as requested: " + ipAndPort + "/" + database);
			return source;
		}
		System.out.println("Redirecting " + ipAndPort + "/" + database + " to " + dest.ipAndPort + "/" + dest.database);
		return dest;
	}
}
