/*
 * A server socket that reports its local addresses in an internal format: the four IPv4 octets and
 * the port, separated by spaces. getAddress uses the local host address, and getAllAddresses
 * covers every IPv4 address of the local host name. Both exit the JVM if the local host cannot be
 * resolved.
 */
package welletro;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * <h2> Kurzbeschreibung: </h2>
 * <p>Kontakt zum KommunikationsNetzwerk
 */
public class WelleTro extends ServerSocket
{

	public WelleTro() throws IOException
	{
		// Port 0 lets the system choose a free port, which getLocalPort then reports.
		super(0);
	}

	public WelleTro(int port) throws IOException
	{
		super(port);
	}

	private static String ipToInternalFormat(InetAddress ip, int port)
	{
		if (ip instanceof Inet6Address) {
			throw new IllegalArgumentException("No IPv6 Support: " + ip.getHostAddress());
		}

		String tmp = ip.getHostAddress() + "."; //$NON-NLS-1$
		String result = ""; //$NON-NLS-1$
		int oldDot = -1;
		for (int i = 0; i < 4; i++) {
			int dot = tmp.indexOf(".", oldDot + 1);  //$NON-NLS-1$
			result += tmp.substring(oldDot + 1, dot) + " ";  //$NON-NLS-1$
			oldDot = dot;
		}

		result += Integer.toString(port);
		return result;
	}

	/** Liefert Ip:Port im internen Format zurück.
	 * @return String; IP:Port im internen Format;
	 */
	public String getAddress()
	{
		try {
			return ipToInternalFormat(InetAddress.getLocalHost(), getLocalPort());
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			System.exit(1);
			return ""; //$NON-NLS-1$
		}
	}


	public String[] getAllAddresses() {
		try {
			String hostname = InetAddress.getLocalHost().getHostName();
			InetAddress[] ips = InetAddress.getAllByName(hostname);


			ArrayList<String> result = new ArrayList<String>();
			for (int i=0; i<ips.length; i++) {
				// IPv6 addresses are skipped here because ipToInternalFormat throws for them.
				if (ips[i] instanceof Inet4Address) {
					result.add(ipToInternalFormat(ips[i], getLocalPort()));
				}
			}

			return result.toArray(new String[result.size()]);
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			System.exit(1);
			return null;
		}
	}
}
