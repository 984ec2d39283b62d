package zenderen;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import garvinia.GarviNia;
import garvinia.JGThread;
import guiApplet.GuiApplet;
import welletro.GateserverRedirector;
import welletro.TunnelClient;
import welletro.request.RequestServer;
import zenderen.controls.lookandfeel.PduiLookAndFeel;
import zenderen.events.EventLoop;
import zenderen.misc.Server;

/**
 * The client program: reads the ini file and the command line, installs the look and feel and
 * logs the user in at a gateserver; the backend program then drives the client through the
 * event loop.
 *
 * Start: zenderen.Gui &lt;ini-file&gt; [-user U] [-pw P] [-server HOST:PORT] [-database DB] [-prg PRG] [-p PORT]
 */
public class Gui
{
	/** The client's version: digits and an optional letter, as the update server names them */
	public static final String VERSION="100a";
	/** The environment variable in which a client that switches the version hands on the password */
	public static final String PASSWORD_VARIABLE="PDUI_PASSWORD";

	public static Gui theGui=null;
	/** User and database of the current login */
	public static String myConnectedUser=null;
	public static String myConnectedDB=null;

	private static final PduiOptions theOptions=new PduiOptions();
	private static GateserverRedirector theGateserverRedirector=null;
	private static String theConfigFilename="zenderen.ini";
	private static final ThreadGroup theEventLoopGroup=new ThreadGroup("eventloops");
	private static final List<JGThread> theEventLoops=new ArrayList<>();

	private final ArrayList<Server> myServers=new ArrayList<>();
	private final ArrayList<String> myDbNames=new ArrayList<>();
	private final ArrayList<String> myDbOriginalNames=new ArrayList<>();
	private final ArrayList<String> myVersions=new ArrayList<>();
	private EventLoop myFrontServer=null;
	private JGThread myMainThread=null;

	/** The options of this client, shared by all its parts */
	public static PduiOptions getOptions()
	{
		return theOptions;
	}

	public static Gui getTheGui()
	{
		return theGui;
	}

	/** The installed look and feel; the one of the options is installed if there is none yet */
	public static synchronized PduiLookAndFeel getLookAndFeel()
	{
		if(PduiLookAndFeel.getInstalled()==null) new PduiLookAndFeel(theOptions.lookAndFeel);
		return PduiLookAndFeel.getInstalled();
	}

	public static boolean isApplet()
	{
		return GuiApplet.isRunningAsApplet();
	}

	/** The one redirector of the process; it starts fetching its list when it is made */
	public static synchronized GateserverRedirector getGateserverRedirector()
	{
		if(theGateserverRedirector==null) theGateserverRedirector=new GateserverRedirector();
		return theGateserverRedirector;
	}

	public static String getConfigFilename()
	{
		return theConfigFilename;
	}

	/** Registers the thread of a further event loop (a request run) */
	public static void addEventLoop(JGThread eventLoop)
	{
		synchronized(theEventLoops)
		{
			theEventLoops.add(eventLoop);
		}
	}

	public static void main(String[] args)
	{
		theGui=new Gui();
		try
		{
			theGui.start(args);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		theGui.quit();
		System.exit(0);
	}

	void start(String[] args) throws IOException, InterruptedException
	{
		int first=0;
		if(args.length>0 && !args[0].startsWith("-"))
		{
			theConfigFilename=args[0];
			first=1;
		}
		if(new File(theConfigFilename).exists())
		{
			try(Reader reader=new FileReader(theConfigFilename))
			{
				readConfigFile(new StreamTokenizer(reader));
			}
		}
		else System.err.println("Configuration file not found: "+theConfigFilename);
		if(System.getenv(PASSWORD_VARIABLE)!=null) theOptions.password=System.getenv(PASSWORD_VARIABLE);
		for(int i=first; i+1<args.length; i+=2) useArgument(args[i], args[i+1]);
		if(myServers.isEmpty() || myDbNames.isEmpty())
		{
			System.err.println("No server or no database: name them in "+theConfigFilename+" or with -server and -database");
			return;
		}

		useOptions();
		GateserverRedirector redirector=getGateserverRedirector();
		if(theOptions.usePort!=0)
		{
			new RequestServer(theOptions.usePort, redirector.getRedirection(myServers.get(0).getIpAndPort(), myDbOriginalNames.get(0))).run();
			return;
		}
		do
		{
			myFrontServer=new EventLoop(this, theOptions.loginCommandsPrg.isEmpty() ? "" : theOptions.loginCommandsPrg.get(0));
			myMainThread=new JGThread(theEventLoopGroup, myFrontServer);
			if(!new DlgLogin(this, myServers, myDbNames, myDbOriginalNames, myVersions).doLogin()) return;
			if(theOptions.updaterURL!=null && !theOptions.updaterURL.isEmpty()) new AutoUpdater(theOptions.updaterURL, myConnectedDB).downloadUpdate();
			myMainThread.join();
		}
		while(theOptions.loopLoginDlg);
	}

	/** A command-line value overrides the ini file; server, database and program are preselected */
	private void useArgument(String name, String value)
	{
		switch(name)
		{
		case "-user":
			theOptions.user=value;
			break;
		case "-pw":
			theOptions.password=value;
			break;
		case "-server":
			myServers.removeIf(s -> s.getIpAndPort().replace(' ', ':').equals(value.replace(' ', ':')));
			myServers.add(0, new Server(value));
			break;
		case "-database":
			int db=Math.max(myDbOriginalNames.indexOf(value), myDbNames.indexOf(value));
			String shown=db<0 ? value : myDbNames.remove(db);
			String original=db<0 ? value : myDbOriginalNames.remove(db);
			myDbNames.add(0, shown);
			myDbOriginalNames.add(0, original);
			break;
		case "-prg":
			int prg=theOptions.loginCommandsPrg.indexOf(value);
			String text=prg<0 ? value : theOptions.loginCommandsText.remove(prg);
			if(prg>=0) theOptions.loginCommandsPrg.remove(prg);
			theOptions.loginCommandsText.add(0, text);
			theOptions.loginCommandsPrg.add(0, value);
			break;
		case "-p":
			theOptions.usePort=Integer.parseInt(value);
			break;
		default:
			System.err.println("Unknown argument "+name);
		}
	}

	/**
	 * Reads configuration text: one "key = value [value]" a line, '#' starts a comment, values with
	 * spaces are quoted. A key names a field or setter of PduiOptions, or one of the lists server,
	 * database, loginCommand and version. The gateserver sends the same text.
	 */
	public void readConfigFile(StreamTokenizer st) throws IOException
	{
		st.resetSyntax();
		st.wordChars(33, 255);
		st.whitespaceChars(0, ' ');
		st.ordinaryChar('=');
		st.quoteChar('"');
		st.commentChar('#');
		st.eolIsSignificant(true);
		String key=null;
		ArrayList<String> values=new ArrayList<>();
		for(int t=st.nextToken(); ; t=st.nextToken())
		{
			if(t==StreamTokenizer.TT_EOL || t==StreamTokenizer.TT_EOF)
			{
				if(key!=null) configure(key, values);
				key=null;
				values.clear();
				if(t==StreamTokenizer.TT_EOF) return;
			}
			else if(t=='=') continue;
			else if(key==null) key=st.sval;
			else values.add(st.sval);
		}
	}

	private void configure(String key, List<String> values)
	{
		String value=values.isEmpty() ? "" : values.get(0);
		String second=values.size()>1 ? values.get(1) : value;
		switch(key)
		{
		case "server":
			myServers.add(new Server(value));
			return;
		case "database":
			myDbNames.add(value);
			myDbOriginalNames.add(second);
			return;
		case "loginCommand":
			theOptions.loginCommandsText.add(value);
			theOptions.loginCommandsPrg.add(second);
			return;
		case "version":
			myVersions.add(value);
			return;
		default:
			if(!setOption(key, value)) System.err.println("Unknown configuration entry: "+key);
		}
	}

	/** Sets a public field of the options, or calls their setter, with the value converted */
	@SuppressWarnings("unchecked")
	private static boolean setOption(String key, String value)
	{
		try
		{
			String setter="set"+Character.toUpperCase(key.charAt(0))+key.substring(1);
			for(Method m : PduiOptions.class.getMethods())
			{
				if(m.getName().equals(setter) && m.getParameterCount()==1 && convert(value, m.getParameterTypes()[0])!=null)
				{
					m.invoke(theOptions, convert(value, m.getParameterTypes()[0]));
					return true;
				}
			}
			Field f=PduiOptions.class.getField(key);
			if(Modifier.isStatic(f.getModifiers()) && Modifier.isFinal(f.getModifiers())) return false;
			if(f.getType()==ArrayList.class) ((ArrayList<String>) f.get(theOptions)).add(value);
			else if(convert(value, f.getType())!=null) f.set(theOptions, convert(value, f.getType()));
			else return false;
			return true;
		}
		catch(NoSuchFieldException ex)
		{
			return false;
		}
		catch(ReflectiveOperationException|RuntimeException ex)
		{
			System.err.println("Configuration entry "+key+" = "+value+": "+ex);
			return true;
		}
	}

	private static Object convert(String value, Class<?> type)
	{
		if(type==String.class) return value;
		if(type==int.class) return Integer.valueOf(value);
		if(type==boolean.class) return Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true"));
		if(type==double.class) return Double.valueOf(value);
		if(type==char.class) return value.isEmpty() ? null : Character.valueOf(value.charAt(0));
		return null;
	}

	/** Applies the options: installs the look and feel before any window is built */
	void useOptions()
	{
		new PduiLookAndFeel(theOptions.lookAndFeel);
	}

	/** The event loop of the program that the user logged in to */
	public EventLoop getFrontServer()
	{
		return myFrontServer;
	}

	/** The not yet started thread of the front event loop */
	public JGThread getMainThread()
	{
		return myMainThread;
	}

	private TunnelClient getTunnelClient()
	{
		return myFrontServer==null ? null : myFrontServer.getTunnelClient();
	}

	public String getDatabase()
	{
		return getTunnelClient()==null ? null : getTunnelClient().getDatabase();
	}

	public String getUsername()
	{
		return getTunnelClient()==null ? null : getTunnelClient().getUsername();
	}

	public String getGateserverAddress()
	{
		return getTunnelClient()==null ? null : getTunnelClient().getGateserverAddress();
	}

	/** Whether the front program is running */
	public boolean isConnected()
	{
		return myMainThread!=null && myMainThread.isAlive();
	}

	/** Sends an event (e.g. "menu" with the command of a menu entry) to the front program */
	public void sendEventDirect(Object source, String type, String argument)
	{
		try
		{
			myFrontServer.sendEventDirect(type, argument);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/** Ends the session: the gateserver is told goodbye */
	public void quit()
	{
		if(getTunnelClient()!=null) getTunnelClient().quit();
	}

	/** Downloads a newer client jar into the working directory */
	public void download(String url)
	{
		File file=GarviNia.wget(url);
		if(file==null) return;
		File target=new File(System.getProperty("user.dir"), url.substring(url.lastIndexOf('/')+1));
		try
		{
			Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("Downloaded "+url+" to "+target);
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/** Downloads the client jar of another version into the working directory */
	public void downloadVersion(String versionUrl)
	{
		download(versionUrl);
	}
}
