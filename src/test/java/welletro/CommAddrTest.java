package welletro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class CommAddrTest
{
	interface Steps
	{
		void run(Socket socket) throws Exception;
	}

	/** A peer on loopback: takes one connection and runs the steps on it */
	static void serve(ServerSocket server, Steps steps)
	{
		new Thread(() -> {
			try(Socket socket=server.accept())
			{
				steps.run(socket);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}).start();
	}

	@Test
	void aFailedHandshakeAndABrokenTransferAreErrors() throws Exception
	{
		try(ServerSocket server=new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			String address="127.0.0.1 "+server.getLocalPort();
			// the peer answers the start message in plain text instead of TLS
			serve(server, socket -> {
				socket.getInputStream().readNBytes(4);
				socket.getOutputStream().write("kein TLS\n".getBytes(StandardCharsets.UTF_8));
				Thread.sleep(500);
			});
			assertThrows(IOException.class, () -> new CommAddr(address, true), "no fall back to plain text");

			// 20 of 100 bytes, the second part after the progress window has come up, then a reset
			serve(server, socket -> {
				socket.getInputStream().readNBytes(8);
				OutputStream out=socket.getOutputStream();
				out.write("100 0123456789".getBytes(StandardCharsets.UTF_8));
				Thread.sleep(700);
				out.write("0123456789".getBytes(StandardCharsets.UTF_8));
				Thread.sleep(300);
				socket.setSoLinger(true, 0);
			});
			CommAddr connection=new CommAddr(address, false);
			assertThrows(IOException.class, connection::readBytes);
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> {
				for(java.awt.Window w : java.awt.Window.getWindows()) assertFalse(w instanceof JWindow && w.isShowing(), "the progress window is gone");
			});
			connection.close();
		}
	}
}
