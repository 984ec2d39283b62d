package zenderen.events;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.swing.SwingUtilities;

import cyvafen.PduiWorkPacket;
import garvinia.TicketMap;
import welletro.Connection;
import welletro.TunnelClient;
import welletro.request.Request;
import zenderen.Gui;
import zenderen.decorations.PduiTreeMenu;

/**
 * Runs one backend program: reads the program's commands from the DAYLIGHT channel and carries
 * them out, until the program says exit or the tunnel ends.
 */
public class EventLoop implements Runnable
{
	/** The replies that request runs wait for, by the ticket passed to the backend program */
	public static final TicketMap<Request> REQUEST_TICKETS=new TicketMap<>();

	private final Gui myGui;
	private final String myProgram;
	private TunnelClient myTunnelClient=null;
	private Connection myDaylight=null;
	private Connection myDirectLink=null;
	private volatile int myProtocol=0;

	public EventLoop(Gui gui, String program) throws IOException
	{
		myGui=gui;
		myProgram=program;
	}

	public void registerTunnelClient(TunnelClient tunnelClient)
	{
		myTunnelClient=tunnelClient;
	}

	public void setBackendConnection(Connection daylight, Connection directLink)
	{
		myDaylight=daylight;
		myDirectLink=directLink;
	}

	/** The backend's protocol version; 0 until the backend has sent it */
	public int getProtocol()
	{
		return myProtocol;
	}

	public TunnelClient getTunnelClient()
	{
		return myTunnelClient;
	}

	/** Sends an event of the client on the direct link */
	public void sendEventDirect(String type, String argument) throws IOException
	{
		myDirectLink.sendString(type);
		myDirectLink.sendString(argument);
		myDirectLink.flush();
	}

	@Override
	public void run()
	{
		System.out.println("EventLoop: program "+myProgram+" started");
		try
		{
			while(!myDaylight.isClosed() && handleCommand(myDaylight.readString()))
			{
				// each command is carried out by handleCommand
			}
		}
		catch(IOException|RuntimeException ex)
		{
			System.out.println("EventLoop: connection to the backend ended: "+ex);
		}
		System.out.println("EventLoop: program "+myProgram+" ended");
		myTunnelClient.quit();
	}

	/** Carries out one command of the backend; false when the program ended */
	private boolean handleCommand(String command) throws IOException
	{
		switch(command)
		{
		case "protocol":
			myProtocol=myDaylight.readInt();
			return true;
		case "menu":
			ByteBuffer menu=myDaylight.readBytes();
			byte[] streamedMenu=new byte[menu.remaining()];
			menu.get(streamedMenu);
			if(Gui.getOptions().useTreeMenu) SwingUtilities.invokeLater(() -> new PduiTreeMenu(myGui, streamedMenu));
			return true;
		case "reply":
			fillReply(myDaylight.readString(), myDaylight.readBytes());
			return true;
		case "workpacket":
			runWorkPacket(myDaylight.readString(), myDaylight.readString());
			return true;
		case "exit":
			return false;
		default:
			System.err.println("EventLoop: unknown command \""+command+"\"");
			return true;
		}
	}

	/** Fills the reply that a request run waits for under the ticket, and wakes its waiter */
	private void fillReply(String ticket, ByteBuffer request) throws IOException
	{
		Request reply=REQUEST_TICKETS.get(ticket);
		if(reply==null)
		{
			System.err.println("EventLoop: no request waits for ticket "+ticket);
			return;
		}
		byte[] bytes=new byte[request.remaining()];
		request.get(bytes);
		synchronized(reply)
		{
			reply.readFrom(new ByteArrayInputStream(bytes));
			REQUEST_TICKETS.remove(ticket);
			reply.notifyAll();
		}
	}

	/** Runs the packet and answers its result; a packet that cannot be made answers "" */
	private void runWorkPacket(String className, String argument) throws IOException
	{
		Object result="";
		try
		{
			PduiWorkPacket packet=(PduiWorkPacket) Class.forName(className).getDeclaredConstructor().newInstance();
			packet.setArgument(argument);
			result=packet.execute();
		}
		catch(ReflectiveOperationException|ClassCastException ex)
		{
			System.err.println("EventLoop: no work packet "+className+": "+ex);
		}
		myDaylight.sendString("result");
		myDaylight.sendString(String.valueOf(result));
		myDaylight.flush();
	}
}
