package zenderen.events;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;

import cyvafen.PduiWorkPacket;
import garvinia.TicketMap;
import welletro.Connection;
import welletro.TunnelClient;
import welletro.request.Request;
import zenderen.Gui;
import zenderen.PduiFrame;
import zenderen.PduiInputManager;
import zenderen.controls.components.JGSwingCmd;
import zenderen.matchcode.PduiMatchcodeFrame;
import zenderen.misc.DisplayAttributes;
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
	private PduiFrame myCurrentFrame=null;
	/** The menus this program opened (used on the EDT only) */
	private final List<PduiTreeMenu> myMenus=new ArrayList<>();

	public EventLoop(Gui gui, String program) throws IOException
	{
		myGui=gui;
		myProgram=program;
	}

	/** The tunnel of this program; for the front program its user and database are the connected ones */
	public void registerTunnelClient(TunnelClient tunnelClient)
	{
		myTunnelClient=tunnelClient;
		if(myGui.getFrontServer()==this)
		{
			Gui.myConnectedUser=tunnelClient.getUsername();
			Gui.myConnectedDB=tunnelClient.getDatabase();
		}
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

	/** Sends an event of a form on DAYLIGHT: type, code and the form's field values */
	public void sendEvent(String type, String code, List<String> names, List<String> values) throws IOException
	{
		myDaylight.sendString(type);
		myDaylight.sendString(code);
		myDaylight.sendInt(names.size());
		for(int i=0; i<names.size(); i++)
		{
			myDaylight.sendString(names.get(i));
			myDaylight.sendString(values.get(i));
		}
		myDaylight.flush();
	}

	@Override
	public void run()
	{
		System.out.println("EventLoop: program "+myProgram+" started");
		try
		{
			while(!myDaylight.isClosed() && handleCommand(myDaylight.readString()))
			{
				// The backend has answered: keys typed meanwhile are replayed
				SwingUtilities.invokeLater(() -> {
					if(FocusManager.getCurrentManager() instanceof PduiInputManager && ((PduiInputManager) FocusManager.getCurrentManager()).isInEventTransaction())
						((PduiInputManager) FocusManager.getCurrentManager()).endEventTransaction();
				});
			}
		}
		catch(IOException|RuntimeException ex)
		{
			System.out.println("EventLoop: connection to the backend ended: "+ex);
		}
		System.out.println("EventLoop: program "+myProgram+" ended");
		// The ended program's menus go with it; the process goes on (a new login may follow)
		SwingUtilities.invokeLater(() -> myMenus.forEach(PduiTreeMenu::dispose));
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
			if(Gui.getOptions().useTreeMenu) SwingUtilities.invokeLater(() -> myMenus.add(new PduiTreeMenu(myGui, streamedMenu)));
			return true;
		case "matchcode":
			openMatchcode();
			return true;
		case "display":
			ArrayList<String> names=new ArrayList<>(), types=new ArrayList<>(), values=new ArrayList<>();
			for(int n=myDaylight.readInt(); n>0; n--)
			{
				names.add(myDaylight.readString());
				types.add(myDaylight.readString());
				values.add(myDaylight.readString());
			}
			PduiFrame frame=myCurrentFrame;
			if(frame!=null) SwingUtilities.invokeLater(() -> frame.displayData(names, values, types, new ArrayList<DisplayAttributes>(), false));
			return true;
		case "close":
			PduiFrame closed=myCurrentFrame;
			myCurrentFrame=null;
			if(closed!=null) SwingUtilities.invokeLater(closed::dispose);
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

	/**
	 * Opens a search window: form name; the match fields (name, size, combobox); the target fields
	 * (name, size); whether several rows may be chosen
	 */
	private void openMatchcode() throws IOException
	{
		String formName=myDaylight.readString();
		int n=myDaylight.readInt();
		String[] matchNames=new String[n];
		int[] matchSizes=new int[n];
		boolean[] isCombobox=new boolean[n];
		for(int i=0; i<n; i++)
		{
			matchNames[i]=myDaylight.readString();
			matchSizes[i]=myDaylight.readInt();
			isCombobox[i]=myDaylight.readBool();
		}
		int m=myDaylight.readInt();
		String[] targetNames=new String[m];
		int[] targetSizes=new int[m];
		for(int i=0; i<m; i++)
		{
			targetNames[i]=myDaylight.readString();
			targetSizes[i]=myDaylight.readInt();
		}
		boolean multiSelection=myDaylight.readBool();
		myCurrentFrame=(PduiFrame) new JGSwingCmd()
		{
			@Override
			public void run()
			{
				PduiMatchcodeFrame frame=new PduiMatchcodeFrame(myGui, formName, matchNames, matchSizes, isCombobox, targetNames, targetSizes, multiSelection);
				frame.show();
				jgresult=frame;
			}
		}.go();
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

	/** Runs the packet and answers its result; a packet that cannot be made or fails answers "" */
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
		myDaylight.sendString(result==null ? "" : String.valueOf(result));
		myDaylight.flush();
	}
}
