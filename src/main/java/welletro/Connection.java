/*
 * One logical channel over a TunnelClient, identified by a tunnel ID. Incoming bytes are pushed in
 * through append and read back from a pipe using a token protocol: whitespace-terminated decimal
 * tokens, and byte blocks prefixed by their length. Outgoing ints and strings are queued and
 * handed to the tunnel on flush, and sendBytes triggers that flush first. Every instance shares
 * one charset for encoding and decoding. Blocks of 5,000,000 bytes or more are held in mapped temp
 * files, which close releases.
 */
package welletro;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.SortedMap;

import garvinia.GarviNia;

import zenderen.decorations.ProgressViewer;
import zenderen.misc.Messages;

public class Connection {
	private static Charset charSet = Charset.defaultCharset();

	private PipedInputStream myInputStream;
	/**
	 * append writes into this end of the pipe, and the read methods drain myInputStream. A pipe
	 * writer blocks while the pipe's buffer is full, so append and the reads must not run on the
	 * same thread.
	 */
	private PipedOutputStream myInputBuffer;
	/**
	 * Pending outgoing pieces, kept in order until flush sends them.
	 */
	private LinkedList<byte[]> myBuffer = new LinkedList<byte[]>();
	private ArrayList<RandomAccessFile> myOpenFiles = new ArrayList<RandomAccessFile>();
	private TunnelClient myTunnelClient;
	private int myTunnelID;
	private boolean myIsClosed = false;
	
	public Connection(TunnelClient tunnelClient, int tunnelID) {
		super();
		
		myTunnelClient = tunnelClient;
		myTunnelID = tunnelID;

		try {
			myInputBuffer = new PipedOutputStream();
			myInputStream = new PipedInputStream(myInputBuffer);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public void append(byte[] bytes) throws IOException {
		myInputBuffer.write(bytes);
		myInputBuffer.flush();
	}

	public InputStream getInputStream() {
		return myInputStream;
	}

	public void skip(int n) throws IOException {
		if (n > 0) myInputStream.skip(n);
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

	/**
	 * Flushing first makes queued ints and strings go out ahead of b. b itself is sent without a
	 * length prefix.
	 */
	public void sendBytes(byte[] b, boolean waitTillSent) throws IOException {
		flush();
		try {
			myTunnelClient.sendToTunnel(myTunnelID, b, waitTillSent);
		} catch ( Exception ex ) {
			if (ex instanceof IOException)
				throw (IOException)ex;
		}
	}

	public int read4ByteInt(InputStream in) throws IOException
	{
		// Locking the stream keeps the four bytes of one value together when threads share the
		// stream.
		synchronized (in)
		{
			int result = 0;
			for (int i = 3; i >= 0; i--) {
				int b = in.read();
				if (b < 0) throw new IOException();
				// High byte first: the bytes 00 00 01 02 give 258.
				result |= b << (i * 8);
			}
			return result;
		}
	}

	public int read4ByteInt() throws IOException
	{
		return read4ByteInt(myInputStream);
	}


	public static byte[] encode4ByteInt(int n)
	{
		byte[] packet = new byte[4];
		packet[0] = (byte)(n >> 24);
		packet[1] = (byte)(n >> 16);
		packet[2] = (byte)(n >> 8);
		packet[3] = (byte)(n & 255);
		return packet;
	}

	/**
	 * Prüft ob c ein Whitespace ist
	 * @param c Zu testendes Zeichen
	 * @return true/false
	 */
	public static boolean isWhiteSpace(char c)
	{
		return c == ' ' || c == (char)9 || c == '\n';
	}

	/**
	 * Skips leading whitespace and ends at the first whitespace after a token character, consuming
	 * that whitespace. At end of stream it returns what it has read so far, which may be "". Each
	 * byte becomes one char.
	 */
	private String readToken(InputStream stream) throws IOException {
		synchronized (stream) {
			boolean leadInSkipped = false;
			String result = ""; //$NON-NLS-1$
			while (true)
			{
				int b = stream.read();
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
	}

	private ByteBuffer readBytes(int n, InputStream stream) throws IOException {
		synchronized (stream) {
			ProgressViewer pv = new ProgressViewer(Messages.getString("Connection.Datentransfer"), Messages.getString("Connection.BitteWarten"), n); //$NON-NLS-1$ //$NON-NLS-2$

			ByteBuffer result;
			// A small block is allocated on the heap. A larger one is mapped from a temp file,
			// which stays open in myOpenFiles until close.
			if (n < 5000000) { // Weniger 5MegaByte im Memory
				result = ByteBuffer.allocate(n);
			} else { // Als Memory-Mapped-File
				File tempFile = File.createTempFile("buffer", null);
				tempFile.deleteOnExit();
				RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
				// A PRIVATE mapping is copy-on-write, so the puts below change only this view and
				// are not written to the file.
				result = raf.getChannel().map(FileChannel.MapMode.PRIVATE, 0, n);
				myOpenFiles.add(raf);
			}

			// Each read is capped at the remaining count, so no bytes that follow this block are
			// consumed.
			byte[] chunk = new byte[2000];
			int bytesRead = 0;
			while (bytesRead < n) {
				int read = stream.read(chunk, 0, Math.min(chunk.length, n-bytesRead));
				if (read < 0) {
					pv.dispose();
					throw new EOFException("End of stream after " + bytesRead + " of " + n + " bytes");
				}
				bytesRead +=  read;

				result.put(chunk, 0, read);
				pv.setProgress(bytesRead);
			}
			// Moves the position back to 0 so the caller reads from the start; the limit stays at
			// n.
			result.rewind();

			pv.dispose();
			return result;
		}
	}

	public ByteBuffer readBytes(InputStream stream) throws IOException {
		String s = ""; //$NON-NLS-1$
		int length = 0;

		try {
			s = readToken(stream);
			// For example, "5 hello" yields the token "5", and readToken has already consumed the
			// space, so exactly "hello" is read next.
			length = Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			System.out.println("Token read was \"" + s + "\""); //$NON-NLS-1$ //$NON-NLS-2$
			ex.printStackTrace();
			throw new IOException("Protocol error"); //$NON-NLS-1$
		}

		return readBytes(length, stream);
	}


	/**
	 * Prints the name of each charset the runtime provides, one per line.
	 */
	public static void main(String[] args) {
		SortedMap<String,Charset> sets = Charset.availableCharsets();
		for ( String s : sets.keySet()) {
			System.out.println(s);
		}
	}


	public String readString() throws IOException {
		try {
			// a large string lies in a memory-mapped buffer, which has no array of its own
			ByteBuffer buffer = readBytes(myInputStream);
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			// Both branches decode with charSet, either through the Charset object or through its
			// name.
			if (GarviNia.isJavaNewer("1.6"))
				return new String(bytes, charSet);
			return new String(bytes, charSet.name());
		} catch ( Exception ex ) {
			if (ex instanceof IOException)
				throw (IOException)ex;
			ex.printStackTrace();
		}
		return ""; //$NON-NLS-1$
	}

	public ByteBuffer readBytes() throws IOException {
		try {
			return readBytes(myInputStream);
		} catch ( Exception ex ) {
			if (ex instanceof IOException)
				throw (IOException)ex;
			ex.printStackTrace();
		}
		// Failures other than IOException end here with an empty buffer.
		return ByteBuffer.allocate(0);
	}

	public boolean readBool() throws IOException {
		return readInt() != 0;
	}

	public int readInt() throws IOException {
		// At end of stream the token is "", and parsing it throws NumberFormatException.
		return Integer.parseInt(readToken(myInputStream));
	}

	public void sendInt(int n)
	{
		// The trailing space ends the token, as readToken requires.
		myBuffer.add((n + " ").getBytes()); //$NON-NLS-1$
	}

	/**
	 * The prefix counts encoded bytes, not chars: in UTF-8, "ä" queues "2 " followed by two bytes,
	 * which matches what readBytes(InputStream) expects.
	 */
	public void sendString(String s)
	{
		if (s == null) return;
		byte[] stringData;
		if (GarviNia.isJavaNewer("1.6")) {

			stringData = s.getBytes(charSet);
		} else {
			// If encoding by name fails, this empty array remains and "0 " is queued.
			stringData = new byte[]{};
			try {
				stringData = s.getBytes(charSet.name());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		myBuffer.add((stringData.length + " ").getBytes()); //$NON-NLS-1$
		myBuffer.add(stringData);
	}

	public TunnelClient getTunnelClient() {
		return myTunnelClient;
	}

	public void flush() throws IOException {
		try {
			while (myBuffer.size() > 0) {
				byte[] buffer = myBuffer.poll();
				// poll removes pieces from the head in queue order, and each is sent with
				// waitTillSent set to true; empty pieces are skipped.
				if (buffer.length > 0)
					myTunnelClient.sendToTunnel(myTunnelID, buffer, true);
			}
		} catch ( Exception ex ) {
			if (ex instanceof IOException)
				throw (IOException)ex;
		}
	}

	public void close() {
		for (RandomAccessFile raf : myOpenFiles) {
			try {
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only the temp files are closed here; the pipe and the tunnel are left as they are.
		myIsClosed = true;
	}

	public boolean isClosed() {
		return myIsClosed;
	}

	/**
	 * The charset is static, so a change affects sending and reading on every Connection.
	 */
	public static void setCharset(Charset c) {
		charSet = c;
	}

	public static Charset getCharset() {
		return charSet;
	}
}
