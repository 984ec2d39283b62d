/*
 * Checks that a ZVT terminal can be reached and can take a payment, using a semicolon-separated
 * argument, and reports the outcome through setResult. It first opens and closes a plain TCP
 * socket to see whether the terminal answers. Only if that works does it build a client and send
 * the amount, and an empty result means success.
 */
package cyvafen.pos;

import com.valdato.zvt.ZVTClient;

import java.net.InetSocketAddress;
import java.net.Socket;

import zenderen.Gui;

import cyvafen.PduiWorkPacket;

public class TestZVTConnection extends PduiWorkPacket
{
	private static final int TIMEOUT_IN_SECONDS = 10;
	private static final String ARGUMENT_DELIMITER = ";";

	@Override
	public void run()
	{		
		// Fields after the fourth are ignored, so "host;20007;pw;1.50;x" gives port 20007 and
		// amount 1.50.
		String[] arguments = getArgument().toString().split(ARGUMENT_DELIMITER);

		if (arguments.length < 4)
		{
			setResult("Invalid arguments. Expected format: <ip>;<port>;<password>;<amount>");
			return;
		}

		String ip = arguments[0];
		String password = arguments[2];
		int port;
		double amount;

		try
		{
			port = Integer.parseInt(arguments[1]);
		}
		catch (NumberFormatException e)
		{
			setResult("Invalid port number: " + arguments[1]);
			return;
		}

		try
		{
			amount = Double.parseDouble(arguments[3]);
		}
		catch (NumberFormatException e)
		{
			setResult("Invalid amount: " + arguments[3]);
			return;
		}
		
		try
		{
			Socket socket = new Socket();
			// The connect timeout is in milliseconds, so 10 seconds becomes 10000.
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT_IN_SECONDS * 1000);
			socket.close();
		}
		catch (Exception e)
		{
			setResult("The ZVT Terminal cannot be reached with IP " + ip + " and port " + port + "!\nThe following error occurred: " + e.getMessage());
			e.printStackTrace();
			return;
		}

		ZVTClient zvtClient = getZVTClient(ip, port, password);
		zvtClient.pay(amount);
		String errorMessage = zvtClient.getErrorMessage();
		
		if (!errorMessage.isEmpty())
		{
			setResult("The ZVT Terminal can be reached, but the amount could not be transferred to terminal! Error:\n" + errorMessage);
		}
		else
		{
			setResult("");
		}
	}

	private ZVTClient getZVTClient(String ip, int port, String password)
	{
		boolean enableZVTDebugMode = Gui.getOptions().enableZVTDebugMode;
		boolean enableZVTRegistration = Gui.getOptions().enableZVTRegistration;
		
		// The debug and registration flags come from the global GUI options, read anew on each
		// call.
		ZVTClient zvt = new ZVTClient(ip, port, password, enableZVTDebugMode);
		
		// Registration runs before the client is returned, so with the option set, pay() runs on
		// an already registered client.
		if (enableZVTRegistration)
		{
			zvt.register();
		}
		
		return zvt;
	}
}
