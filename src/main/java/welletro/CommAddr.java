package welletro;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import garvinia.JGInputStream;

import zenderen.decorations.ProgressViewer;
import zenderen.misc.Messages;

/**
 * <h2> Kurzbeschreibung: </h2>
 * <p>Kapselt ein Socket
 */
public class CommAddr
{

	private InputStream myInputStream;
	private OutputStream myOutputStream;
	private StringBuffer myBuffer;


	/**
	 * Helper-Methode. Ermöglicht das sichere Encoden von Strings, z.B. wenn diese in einem
	 * StringBuffer zwischengespeichert werden sollen.
	 * 
	 * @param s Der zu encodende String
	 * @param o Wird ignoriert
	 * @return Wohldefinierter byte[]. Kann OHNE weitere Prüfungen geschickt werden
	 */
	public static byte[] encodeString(String s, OutputStream o)
	{
		return (Integer.toString(s.getBytes().length) + " " + s).getBytes();
	}

	private int read() throws IOException { return myInputStream.read(); }
	private int read(byte[] buffer, int start, int count) throws IOException { return myInputStream.read(buffer, start, count); }

	/** Baut eine Verbindung zu der angegebenen Adresse auf.
	 *
	 * @param ipAndPort IP & Port
	 * @param preferSSL Wenn true, wird der Plain-Socket nachträglich in einen SSL-Socket umgewandelt, dessen Zertifikat zum Host passen muss. Schlägt das fehl, wird der Socket geschlossen und die IOException geworfen.
	 * @throws IOException Beim Aufbau der Verbindung trat irgendein Fehler auf
	 */
	public CommAddr(String ipAndPort, boolean preferSSL) throws IOException {
		// Zuerst den Socket erzeugen
		InetAddress host = getInetAddressFromString(ipAndPort);
		int port = getPortFromString(ipAndPort);
		mySocket = new Socket(host, port);
		mySocket.setKeepAlive(true);
		mySocket.setSoTimeout(SO_TIMEOUT_VALUE);
		myInputStream = mySocket.getInputStream();
		myOutputStream = mySocket.getOutputStream();
		myBuffer = new StringBuffer();

		// Dann "Start"-Nachricht schicken
		try {
			sendBytes(encode4ByteInt(preferSSL ? 2 : 0));
			if (!preferSSL)
				sendBytes(encode4ByteInt(0));
			flush();
		} catch (IOException ex) {
			mySocket.close();
			throw ex;
		}

		if (preferSSL) {
			try {
				// Das Zertifikat wird gegen den Host geprüft, wie er angegeben ist: Name oder Adresse
				String peerHost = host.toString().split("/")[0];
				SSLSocket s = (SSLSocket) theSSLContext.getSocketFactory().createSocket(mySocket, peerHost.isEmpty() ? host.getHostAddress() : peerHost, port, true);
				SSLParameters parameters = s.getSSLParameters();
				parameters.setEndpointIdentificationAlgorithm("HTTPS");
				s.setSSLParameters(parameters);
				s.setSoTimeout(SO_TIMEOUT_VALUE);
				s.startHandshake();
				mySocket = s;
				myInputStream = mySocket.getInputStream();
				myOutputStream = mySocket.getOutputStream();
			} catch (IOException ex) {
				System.out.println("Could not create SSL socket");
				mySocket.close();
				throw ex;
			}
		}
	}

	public boolean isSecure() { return mySocket instanceof SSLSocket; }

	public void skip(int n) throws IOException {
		if (n > 0) myInputStream.skip(n); 
	}
	public String getLocalIp() {
		StringTokenizer st = new StringTokenizer(mySocket.getLocalAddress().getHostAddress(), ".");
		String result = st.nextToken();
		while (st.hasMoreTokens()) result += " " + st.nextToken();
		return result;
	}

	public int getLocalPort() {
		return mySocket.getLocalPort();
	}

	public String getRemoteIP() {
		StringTokenizer st = new StringTokenizer(mySocket.getInetAddress().getHostAddress(), ".");
		String result = st.nextToken();
		while (st.hasMoreTokens()) result += " " + st.nextToken();
		return result;
	}

	public int getRemotePort() {
		return mySocket.getPort();
	}

	public boolean isConnected() {
		return mySocket.isConnected() && !mySocket.isClosed();
	}
	public int available() {
		int result = 0;
		try {
			result = myInputStream.available();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/** Versendet byte[] als Packet ohne Prefix
	 * @param b Das zu versendende Byte-Array
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public synchronized void sendBytes(byte[] b) throws IOException {
		flush();
		myOutputStream.write(b);
		myOutputStream.flush();
	}

	/** Liest 4 Bytes aus dem aktuellen InputStream und konvertiert
	 * diese in einen Int (Highbyte zuerst)
	 * @return Den Integer-Wert
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public int read4ByteInt() throws IOException
	{
		int result = 0;
		for (int i = 3; i >= 0; i--) {
			int b = read();
			if (b < 0) throw new EOFException();
			result |= b << (i*8);
		}
		return result;
	}

	private Socket mySocket;

	public static final String NW = "Not Waiting";

	/** Setzt das SO_REUSEADDR  Flag
	 * 
	 */
	public void setReuseAddress(boolean v)
	{
		try {
			mySocket.setReuseAddress(v);
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}

	public void setTcpNoDelay(boolean v)
	{
		try {
			mySocket.setTcpNoDelay(v);
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
	}


	/** Erzeugt ein 4Byte-Packet für den übergebenen Integer
	 * 
	 * @param n Integerwert, der in 4 Byte konvertiert werden soll
	 * @return byte[]
	 */
	private static byte[] encode4ByteInt(int n)
	{
		byte[] packet = new byte[4];
		packet[0] = (byte)(n >> 24);
		packet[1] = (byte)(n >> 16);
		packet[2] = (byte)(n >> 8);
		packet[3] = (byte)n;
		return packet;
	}

	private static SSLContext theSSLContext = null;
	
	private static final int SO_TIMEOUT_VALUE = 30000;
	
	
	static {
		try {
			theSSLContext = SSLContext.getInstance("SSL");

			theSSLContext.init(null, null, new SecureRandom());
		} catch ( Exception ex ) {
			theSSLContext = null;
		}
	}

	/**
	 * Prüft ob c ein Whitespace ist
	 * @param c Zu testendes Zeichen
	 * @return true/false
	 */
	private static boolean isWhiteSpace(char c)
	{
		return c == ' ' || c == (char)9 || c == '\n';
	}

	/** Liest ein Token aus dem aktuellen InputStream. Whitespace zeigt ein Token-Ende an
	 *
	 * @return String; Das gelesene Token
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	private String readToken() throws IOException {
		boolean leadInSkipped = false;
		String result = "";
		while (true)
		{
			int b = read();
			if (b < 0) return result;
			if (isWhiteSpace((char)b))
			{
				if (leadInSkipped) return result; // Wenn Lead-In bereits gelesen wurde, Token beenden
				continue; // sonst Whitespace überspringen
			}
			leadInSkipped = true;
			result += (char) b;
		}
	}

	/** Liest Bytes aus dem InputStream. Gibt an, wie viele Bytes gelesen werden sollen
	 *
	 * @param n Anzahl zu lesender Bytes
	 * @return Eingelesenes byte[]
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	private byte[] readBytes(int n) throws IOException {
		ProgressViewer pv = new ProgressViewer(Messages.getString("CommAddr.Datentransfer"), Messages.getString("CommAddr.BitteWarten"), n); //$NON-NLS-1$ //$NON-NLS-2$

		byte[] result = new byte[n];
		int bytesRead = 0;
		try
		{
			while (bytesRead < n)
			{
				int newBytes = read(result, bytesRead, n - bytesRead);
				if (newBytes < 0) {
					pv.dispose();
					throw new IOException("End of socket"); //$NON-NLS-1$
				}
				bytesRead += newBytes;
				pv.setProgress(bytesRead);

			}
		} 
		catch (IOException ex)
		{
			ex.printStackTrace();
			pv.dispose();
			throw ex;
		}

		pv.dispose();
		return result;
	}

	/** Liest ein wohldefiniertes Paket aus dem InputStream
	 * 
	 * @return byte[]
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public byte[] readBytes() throws IOException
	{
		String s = ""; //$NON-NLS-1$
		int length = 0;

		try
		{
			s = readToken();
			length = Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			if (s.length() > 0) {
				System.out.println("Token read was \"" + s + "\""); //$NON-NLS-1$ //$NON-NLS-2$
				ex.printStackTrace();
			}
			throw new IOException("Protocol error"); //$NON-NLS-1$
		}

		return readBytes(length);
	}

	/** Liest ein Paket definierter Länge aus dem InputStream
	 * @return String
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public String readString() throws IOException {
		try {
			return new String(readBytes());
		} catch (Exception ex) {
			if (ex instanceof IOException)
				throw (IOException)ex;
			ex.printStackTrace();
			return ""; //$NON-NLS-1$
		}
	}

	/** Liest einen Boolean-Wert aus dem aktuellen InputStream
	 * @return boolean
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public boolean readBool() throws IOException {
		return readInt() != 0;
	}

	/** Liest einen Integer-Wert aus dem aktuellen InputStream
	 * @return int
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public int readInt() throws IOException
	{
		String token = readToken();
		int result = 0;
		if (token.length() > 0)
		{
			result = Integer.parseInt(token);
		} 
		else
		{
			close();
		}

		return result;
	}

	/** Liest einen Long-Wert aus dem aktuellen InputStream
	 * @return long
	 * @throws IOException Es trat ein Fehler auf (z.B. Timeout)
	 */
	public long readLong() throws IOException
	{
		String token = readToken();
		long result = 0;

		if (token.length() > 0)
		{
			result = Long.parseLong(token);
		} 
		else
		{
			close();
		}
		return result;
	}

	/** Hängt einen Int-Wert mit Leerzeichen an den Buffer dieser Adresse an
	 * 
	 * @param n Der anzuhängende Int-Wert
	 */
	public synchronized void sendInt(int n)
	{
		myBuffer.append(Integer.toString(n) + " "); //$NON-NLS-1$
	}

	/** Hängt einen String an den Buffer dieser Adresse an
	 * 
	 * @param s Der anzuhängende String
	 */
	public synchronized void sendString(String s)
	{
		if (s == null) return;
		// Länge in Bytes, da die Gegenseite Bytes liest
		myBuffer.append(Integer.toString(s.getBytes().length) + " " + s); //$NON-NLS-1$
	}

	/** Liest eine IPv4-Adresse oder einen Hostnamen aus dem String
	 *
	 * @param ipAndPort Der zu analysierende String
	 * @return InetAddress; 
	 * @throws IOException Der String war keine gültige InetAddress
	 */
	public static InetAddress getInetAddressFromString(String ipAndPort) throws IOException
	{
		ipAndPort = ipAndPort.replaceAll(":", " "); //$NON-NLS-1$ //$NON-NLS-2$
		JGInputStream stream = new JGInputStream(new ByteArrayInputStream(ipAndPort.getBytes()));

		// Die IP-ersten Tokens holen
		String token = stream.readToken();
		try {
			int octet1 = Integer.parseInt(token);
			int octet2 = stream.readInt();
			int octet3 = stream.readInt();
			int octet4 = stream.readInt();
			return InetAddress.getByName(Integer.toString(octet1) + "." + Integer.toString(octet2) + "." + Integer.toString(octet3) + "." + Integer.toString(octet4)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (NumberFormatException ex) {
			return InetAddress.getByName(token);
		}
	}

	/** Schließt den Socket
	 * 
	 */
	public void close()
	{
		try {
			mySocket.close();
		} catch ( IOException ex ) {
		}
	}

	/** Extrahiert eine gültige Port-Adresse aus einem String
	 * 
	 * @param ipAndPort String mit IP & Port
	 * @return int; Gültiger Port
	 * @throws IOException Der String war keine gültiger Port
	 */
	public static int getPortFromString(String ipAndPort) throws IOException
	{
		ipAndPort = ipAndPort.replaceAll(":", " "); //$NON-NLS-1$ //$NON-NLS-2$
		JGInputStream stream = new JGInputStream(new ByteArrayInputStream((ipAndPort + " ").getBytes())); //$NON-NLS-1$

		// Die IP-ersten Tokens holen
		String token = stream.readToken();
		int port = 0;
		try {
			int i = Integer.parseInt(token);
			for (i = 0; i < 4; i++) {
				port = stream.readInt();
			}
		} catch (NumberFormatException ex) {
			port = stream.readInt();
		}
		return port;
	}

	public synchronized void flush() throws IOException {
		try {
			if (myBuffer.length() > 0) {
				myOutputStream.write(myBuffer.toString().getBytes());
				myBuffer = new StringBuffer();
			}
			myOutputStream.flush();
		} catch ( Exception ex ) {
			if (ex instanceof IOException)
				throw (IOException)ex;
		}
	}

}
