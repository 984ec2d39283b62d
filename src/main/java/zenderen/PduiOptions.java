/*
 * Holds the client's configuration: display colours and fonts, login dialog choices, mail, fax,
 * signature, PDF, printing, update and debug settings. Almost every setting is a public mutable
 * field with a default, read and written directly by other code. A few setters validate, split or
 * derive their input. Some accessors forward to static state in AbstractMailer, BalloonTip,
 * TimestampPrintStream and GarviNia, so those values are global rather than per instance. The
 * constructor registers the twelve function-key hotkeys and a macOS mail command. clone builds a
 * fresh instance and then copies the source's field values onto it one by one.
 */
package zenderen;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import garvinia.DiffColor;
import garvinia.GarviNia;
import garvinia.TimestampPrintStream;
import garvinia.TranslationTable;

import mail.AbstractMailer;

import zenderen.decorations.BalloonTip;
import zenderen.events.PduiKey;
import zenderen.misc.PduiHotkeyOptions;

/**
 * Static fields and the accessors backed by other classes' static state are shared by every
 * instance, so setting them through one options object also changes them for every other object
 * and for any clone.
 */
public class PduiOptions {

  /**
   * Dunkle Panel-Hintergrundfarbe des Look and Feel
   */
  public Color lf_panel_background_dark;
  
  /**
   * Hintergrundfarbe fuer deaktivierte Textfelder im Look and Feel
   */
  public Color lf_text_background_disabled;
  
	public String  valdatoIcon = "valdato.png";
	
	/**
	 * Ends with the platform separator, so paths can be appended directly. Other fields such as
	 * barcodeQR_Filepath, sshKnownHosts and sshPrivateKey are built from it during initialization.
	 * That only works because this field is declared above them: if it moved below, they would be
	 * built from null, giving the text "null" as prefix. Changing userHome later does not update
	 * those derived paths.
	 */
	public String	 userHome = System.getProperty("user.home") + File.separator;

	public Color		highlightedMode = new Color (202, 255, 255);
	public DiffColor	highlightedLineBackground = new DiffColor(181, 210, 255);
	public Color		highlightedLineForeground = new Color(0, 0, 0);
	public Color		highlightedFocus = new Color (202, 255, 255);

	public Color	reverseForeground = new Color(255, 255, 255);
	public Color	reverseBackground = new Color(0, 255, 0);
	public Color	defaultBackground = Color.white;
	public Color	defaultForeground = Color.black;
	/**
	 * SystemColor constants follow the desktop's colour scheme rather than fixed RGB values,
	 * unlike the neighbouring colours.
	 */
	public Color	disabledForeground = SystemColor.textText;
	public Color	disabledBackground = SystemColor.control;
	
	/**
	 * per default nicht nach dem reload / letztes Regel bei Tablisten
	 */
	public boolean  keepLineSelected = false;

	/*
	 * Optionen fuer den Login-Dialog
	 */
	public boolean	askDatabases = true;
	public boolean	askCommands = false;
	public boolean	askParams = false;
	public boolean	askServers = false;
	public boolean	askVersions = false;

	public String	loginCaption;
	/**
	 * These login lists start empty. clone passes the same list objects to the copy, so adding to
	 * one instance's list is also seen through the other.
	 */
	public ArrayList<String> loginCommandsText = new ArrayList<String>();
	public ArrayList<String> loginCommandsPrg = new ArrayList<String>();
	public ArrayList<String> loginParams = new ArrayList<String>();
	public ArrayList<ArrayList<String>> loginParamsNames = new ArrayList<ArrayList<String>>();
	public ArrayList<ArrayList<String>> loginParamsValues = new ArrayList<ArrayList<String>>();

	public boolean  loginSendUserName = false;
	public boolean	loginAlwaysOnTop = true;

	public ArrayList<String> picpath = new ArrayList<String>();
	public String	htmlViewer;

	public String	printPrg = "midevia";
	public boolean writePdfa = true;

	/**
	 * A Font whose family is not installed falls back to a default logical font, so the "arial"
	 * name is not checked here.
	 */
	public Font		inputFont     = new Font("arial", Font.PLAIN, 12);
	public Font		toolBarFont   = new Font("arial", Font.PLAIN, 10);
	/**
	 * With the defaults, minFontSize and maxFontSize are both 12 and the toolbar minimum is 10,
	 * matching the sizes of inputFont and toolBarFont.
	 */
	public int maxFontSize = 12;
	public int minTbFontSize = 10;
	public int minFontSize = 12;
	/**
	 * A mutable array that clone shares with the copy, so changing an element in one instance
	 * changes it in both.
	 */
	public char[] matchZoomKeys = new char[] { 'k', 'm' };
	
	/**
	 * Starts empty at field initialization; the constructor body then adds the F1 to F12 entries.
	 */
	public PduiHotkeyOptions hotKeys = new PduiHotkeyOptions ();

	/**
	 * zB. "Windows-NTLM", "Basic Authentication" oder "" fuer Kerberos
	 */
	public String authenticationMethod		  = "";

	/**
	 * Static, so one value applies to all instances rather than being part of a single
	 * configuration object.
	 */
	public static int defaultColorset=0;
	
	public boolean customColorMenu = false;
	public DiffColor secondLineHighlight=new DiffColor(235,240,255);
	
	public String pdfFontDir = null;

	/**
	 * Zeichenbreite in Pixel fuer Terminalclient
	 */
	public int cellWidth = 7;
	/**
	 * Zeichenhoehe in Pixel fuer Terminalclient
	 */
	public int cellHeight = 15;
	
	
	/** wenn ungleich 0 der Kommandozeilenparameter -p wurde verwendet */
	public int			usePort = 0;
	
	public boolean     comboboxLoadDelayed = false;
	public boolean     comboboxForceReload = false;
	
	public String      sendDbPrefixArg;
	public boolean     allowsDemo		= false;
	public boolean     compressFields   = false;
	/**
	 * Evaluated once when the object is created. It is false whenever GarviNia.isRDPSession()
	 * returns true at that moment.
	 */
	public boolean     useTreeMenu	      	= ! GarviNia.isRDPSession();
	public boolean     menuAutoClose	      = true;
	public boolean     loopLoginDlg      = true;
	public boolean     miniLogin        = true;
	public String      helpBaseURL		  = "";
	public boolean     sendNullEvents   = false;
	public boolean     debugTransactions = false;
	public boolean debugMailSessions = false;
	public boolean		debugDatev = false;
	
	public String		datevClientId = null;
	public String		datevMandantId = null;

	/**
	 * Zeichen, mit dem Passwoerter im Login-Dialog verschleiert werden
	 */
	public char       echoChar	      = '*';

	public int        socketTimeoutSecs = 120;
	public TranslationTable translationTable = new TranslationTable();
	/**
	 * For example, a temp directory of /tmp gives "/tmp/" here and "/tmp/imageCache/" for
	 * imageCacheDir. Both are fixed when the object is created.
	 */
	public String     tempdir           = System.getProperty("java.io.tmpdir") + File.separator;
	public String     imageCacheDir     = System.getProperty("java.io.tmpdir") + File.separator + "imageCache" + File.separator;

	public int			urlConnectionTimeout = 5000;

	/**
	 * Verzeichnis wo die auf dem Client erzeugten QR Code Bilder liegen
	 */
	public String		barcodeQR_Filepath = userHome + "hub" + File.separator + "img" + File.separator;

	public boolean scrollPages = true;
	
	/**
	 * udpdate scale base when mouse enter/leave field (for keep same zoom when changing dialog)
	 */
	public boolean updateScaleBase = false;

	/**
	 * Off =	No Monitor Change Handling
	 * On =	Always Needs to Reopen
	 */
	public boolean oneMonitorMode = false;

	/**
	 * Optionen, wie Desktop-Rechner realisiert werden.
	 */
	public int desktopAddedWidth = 0;
	public int desktopAddedHeight = 0;

	/**
	 * Erzeugt Desktop-Rechner passend zu einem breitbild-Monitor.
	 */
	public boolean desktopWidescreen = true;

	/**
	 * liest Bildinformationen falls der Import-Befehl dieses unterstuetzt
	 */
	public boolean readImageExifData = false;

	/**
	 * per defaut zu Verbindungen per Datenbank wird https genutzt.
	 */
	public boolean httpsIsDefaultProtocol = true;
	
	/**
	 * Datumsformat fuer Zehn-Stellen-Datumsfelder
	 */
	public String dateFormat10 = null;
	
	/**
	 * Datumsformat fuer Acht-Stellen-Datumsfelder
	 */
	public String dateFormat8 = null;

	/**
	 * per defaut immer SSL an
	 */
	public boolean		useSSL = true;
	
	public double pdfImageDpi = 0;
	
	public double			pdfImageScale = 4;
	public double			pdfBarcodeScale  = 2;
	
	public double			scaleFont = 1;

	/*
	 * ComboBox-Felder, Textanzeige:
	 */
	public static final int COMBOTEXT_UNDEFINED = 0;
	/**
	 * Values for comboboxText; the default below is COMBOTEXT_BOTH, that is 3.
	 */
	public static final int COMBOTEXT_KEY       = 1;
	public static final int COMBOTEXT_LABEL     = 2;
	public static final int COMBOTEXT_BOTH      = 3;

	public int		comboboxText = COMBOTEXT_BOTH;
	public int		comboboxToolTip = 30;

	public String	emailHost;
	public String	emailUser;
	public String	emailPassword;
	public String	emailFromAddress;
	public String	emailLogfile;
	public boolean	emailPopBeforeSmtp = false;
	public boolean	emailUseTLS = true;
	public boolean	splitEmailUser = false;
	public boolean	forceSetSmtpUser = false;
	public boolean ignoreMapiMailer = false;
	public boolean replaceMailAttachmentUmlauts = false;
	public boolean replaceMailAttachmentWhitespace = false;
	public boolean includeSenderInCC = false;

	/**
	 * Externer Befehl zum Versenden von E-Mails.
	 * Unter macOS wird ohne Vorgabe ein AppleScript verwendet.
	 */
	public String		emailCommand;
	
	/**
	 * Alias accessors that read and write emailUser, so "from user" and emailUser are one value.
	 */
	public String getEmailFromUser () 
	{
		return emailUser;
	}

	public void setEmailFromUser (String value) 
	{
		emailUser = value;
	}

	/**
	 * The BCC address is not held in this object but in AbstractMailer's global state, so it
	 * applies to all mailers and every options instance. clone does not need to copy it.
	 */
	public String getEmailBCC ()
	{
		return AbstractMailer.getGlobalBccAddress ();
	}
	
	public void setEmailBCC (String address)
	{
		AbstractMailer.setGlobalBccAddress (address);
	}	
	
	/**
	 * Same global delegation as the BCC accessors, for the CC address.
	 */
	public String getEmailCC ()
	{
		return AbstractMailer.getGlobalCcAddress ();
	}
	
	public void setEmailCC (String address)
	{
		AbstractMailer.setGlobalCcAddress (address);
	}	

	/**
	 * einstellbare Parameter der Favoriten
	 */
	public String favoritesFile = "faves.pcf";
	public String favoritesLocation = System.getProperty ("user.home");
	public int       treeMenuFontSize  = 12;
	public boolean   showButtonBar = true;
	public boolean   centerLoginDialog = true;
	public String password;
	public String user;

	public boolean limitGateserverProtocol = true;
	/**
	 * Der Name der Firma.
	 * Direct-Konfigurationseintrag ohne setter
	 */
	public String companyName;
	
	public boolean	menuShowDatabasename = false;
	public boolean	menuShowGateserverAddress = false;
	public String	menuTitle = "Valdato@Net";
	public boolean	menuShowLogo = true;
	/**
	 * angezeigtes Logo, Pfad zur Datei
	 */
	public String	menuLogoImagePath;

	/**
	 * Alpha : 0..255
	 */
	public Color menuTransparentBackground = new Color (255, 255, 255, 176);
	public boolean logNetworkEvents = false;
	public boolean logTranslations  = false;
	public Color defaultBackgroundColor = null;
	public int   instanceCheckPort = 0;

	public double  maxLogSize        = 1024;
	public boolean enableBalloonTips = false;
	public String  helpModule        = "";
	public int     debugServer       = -1;
	public boolean useDesignShapes	  = false;
	/**
	 * The colour lives in BalloonTip's static state, so it is global rather than a property of
	 * this options instance.
	 */
	public Color getBalloonTipColor()
	{
		return BalloonTip.getColor ();
	}

	public void setBalloonTipColor (Color value)
	{
		BalloonTip.setColor (value);
	}

	private String logfile;
	/**
	 * Returns the stored prefix exactly as set, not the host-specific file name that setLogfile
	 * derives from it.
	 */
	public String getlogfile() { return logfile; }
	/**
	 * Stores the value as a prefix and sends prefix + local host name + ".log" to GarviNia. For
	 * example, "C:\logs\pdui_" on host "ws01" becomes "C:\logs\pdui_ws01.log". When the value is
	 * null or empty it is only stored, and GarviNia is not called. If the host name cannot be
	 * resolved, the stack trace is printed and the stored value is kept.
	 */
	public void setLogfile (String value)
	{
		logfile=value;
		if ( logfile!=null && logfile.length()>0)
		{
			try
			{
				GarviNia.setLogfile (logfile+InetAddress.getLocalHost().getHostName()+".log");
			} catch (UnknownHostException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Konfiguration des Faxens via Tobit
	 */
	public int         	tobitTimeout = 5*60*1000; // 5 Minuten
	public String      	tobitMailControlFileExtension = ".mail";
	public String      	tobitMailFolder;
	public String      	tobitFaxFolder;
	public String		tobitFaxControlFileExtension = ".fax";
	public String		tobitFaxOwner;
	public String	   	tobitFaxNumberOverride;
	public String	  	tobitMailAddressOverride;
	public String		tobitDebugFolder;
	public String		tobitCopyFolder;

	public boolean     tobitFaxNoWait = false;
	public boolean     tobitWaitTillSend = true;

	public String      tobitFaxIncludeFile;
	public String      tobitMailIncludeFile;
	/**
	 * Splits on File.pathSeparator, which is ";" on Windows and ":" on Unix-like systems. For
	 * example, "fax.txt;mail.txt" on Windows sets the fax file to fax.txt and the mail file to
	 * mail.txt, while a single "both.txt" is used for both. A third part, as in "a;b;c", is
	 * ignored. A null argument throws NullPointerException from split. An empty string sets both
	 * files to "".
	 */
	public void setTobitIncludeFile (String filename) {
		String[] filenames = filename.split (File.pathSeparator);
		tobitFaxIncludeFile  = filenames[0];
		tobitMailIncludeFile = filenames.length >1 ? filenames[1] : filenames[0];
	}
	public String getTobitIncludeFile () {
		// Rebuilds the joined form that setTobitIncludeFile accepts, so a value read here can be
		// set again unchanged. A part that was never set appears as the text "null".
		return tobitFaxIncludeFile + File.pathSeparator + tobitMailIncludeFile;
	}

	/**
	 * Konfiguration des DigiSeal zur digitalen Unterschrift
	 */
	public String		digiSealInputFolder;
	public String		digiSealOutputFolder;
	public int			digiSealServerPort = 3999;
	public int			digiSealServerThreads = 5;
	public int			digiSealTimeout = 20000;
	public String		digiSealServer;

	public String      signotecPath;

	public String		softPhoneCommand;

	public boolean oldPrintDialog = false;
	public boolean doublePrintWarning = false;

	/**
	 *  nur fuer die Debugkonfiguration:
	 */
	public boolean     logAllTraffic    = false;
	public boolean     showServersTab    = true;
	public boolean     showDatabasesTab  = true;
	public boolean     showLoginTab      = true;
	public boolean     showTranslationTab = true;
	public boolean     enableLafDlg     = false;
	
	/**
	 * @see #RESIZE_SHOWMORE und #RESIZE_SHOWLARGER
	 */
	public static int RESIZE_SHOWMORE=1;
	/**
	 * Possible values for resizeMode. They are static and not final, so other code can reassign
	 * them.
	 */
	public static int RESIZE_SHOWLARGER=2;
	
	/**
	 * Starts as RESIZE_SHOWMORE, which is 1 unless the static value was changed before this object
	 * was created.
	 */
	public int resizeMode = RESIZE_SHOWMORE;
	
	/**
	 * Private, so it can only be written through setValidDateRange or copied by clone. Any stored
	 * non-null value has therefore passed the format check.
	 */
	private String validDateRange;
	public boolean doSetup;
	/**
	 * konfiguriere den gueltigen Zeitraum fuer die Nutzung der Software
	 * 
	 * Syntax: 01.01.2000-31.12.2020
	 */
	public void setValidDateRange(String range) {
		// The check covers the digit pattern only. Each day must start with 0 to 3, each month
		// with 0 or 1, and each year must have four digits, with a hyphen between the two dates.
		// "01.01.2000-31.12.2020" passes, while "1.1.2000-31.12.2020" throws and leaves the
		// previous range in place.
		if ((null!=range) && !range.matches("[0-3]\\d\\.[0-1]\\d\\.\\d{4}-[0-3]\\d\\.[0-1]\\d\\.\\d{4}"))
			throw new IllegalArgumentException("No Valid Date Range: " + range + "\nNeeds to be like 01.01.2000-31.12.2020");
		// null skips the check and clears any previous range.
		validDateRange = range;
	}
	/**
	 * Returns the range string as stored, or null if none was set.
	 */
	public String getValidDateRand () {
		return validDateRange;
	}
	
	private boolean developerMode = false;
	
	/**
	 * Timestamps in TimestampPrintStream output are turned off while developer mode is on and back
	 * on when it is turned off. That switch is static, so it affects all output, not just this
	 * instance.
	 */
	public void setDeveloperMode (boolean developerMode) {
		this.developerMode = developerMode;
		TimestampPrintStream.setWriteTimeStamp(!developerMode);
	}
	public boolean getDeveloperMode () {
		return this.developerMode;
	}
	public boolean isInDevelopment = false;
	
	public boolean debugMessages = false;
	
	public boolean useOfflineImage = false;
	public boolean loadImagesDirect = false;
	
	/**
	 *  nur fuer ine Print Option Dialog anzuzeigen
	 */
	public boolean showPrintingButtonDialog = false;

	public boolean proprtAutoOrientation = true;
	public String proprtDebugFolder;
	public String printerResolutionFile;
	public String saveAllMergefiles;
	public boolean autostartFavorites = false;
	public String updaterURL = "https://updates.example/download/";
	public String testerURL = "https://updates.example/download/tester.txt";
	public boolean onlyStable = true;
	
	public String fiskalyJarPath = "";
	public int beepSoundType = 0;
	public boolean imageFixAlpha = true;
	public boolean resizePdfImage = true;
	public double pdfImageCompressionQuality = 1;
	public boolean pdfImageUpscalingIsAllowed = false;
	public boolean fixRgClipping = false;
	public boolean printFullClassPath = true;
	
	public int pageScrollDelay = 6;
	public double excelImgHeight = -1;
	public double excelImgWidth  = -1;
	/**
	 * These two SSH paths append with a literal "/" rather than File.separator. For example, a
	 * home of /home/u gives "/home/u/.ssh/known_hosts".
	 */
	public String sshKnownHosts  = userHome + ".ssh/known_hosts";
	public String sshPrivateKey  = userHome + ".ssh/id_rsa";
	public String sshPrivateKeyPwd = "";
	
	public boolean useOfficeDLL = true;
	public boolean forcefullyPrintCopies = false;
  public boolean enableZVTDebugMode = false;
  public boolean enableZVTRegistration = true;
  public boolean withRemoveXLSXDuplicates = true;
  public boolean enableNewXLSXLogic = true;
  public boolean useMainTrayPrintOnly = true;
  public boolean consumeMousePressedOnImageControls = false;
  
  /**
   * Values for lookAndFeel, numbered 0 to 4; the default below is LOOK_AND_FEEL_VALDATO, that is
   * 3.
   */
  public static final int LOOK_AND_FEEL_SYSTEM    = 0;
  public static final int LOOK_AND_FEEL_METAL     = 1;
  public static final int LOOK_AND_FEEL_MOTIF     = 2;
  public static final int LOOK_AND_FEEL_VALDATO  = 3;
  public static final int LOOK_AND_FEEL_MODERN   = 4;
	
	public int lookAndFeel = LOOK_AND_FEEL_VALDATO;

	public int getLookAndFeel ()
	{
		return lookAndFeel;
	}

	/**
	 * Stores the value without checking it against the LOOK_AND_FEEL constants.
	 */
	public void setLookAndFeel (int lf)
	{
		lookAndFeel = lf;
	}

	/**
	 * Field initializers run before this body, so hotKeys already exists here and emailCommand,
	 * which has no initializer, is still null.
	 */
	public PduiOptions () {
		// Each call registers one function key, F1 through F12 in order. The same key name is
		// passed twice, followed by a flag, a German label, a command string and the key's number.
		// F9, F10 and F6 to F12 without a command pass empty strings. Changing the order or
		// numbers changes the defaults every new instance and every clone starts from.
		hotKeys.add(new PduiKey ("f1" ), new PduiKey ("f1" ), false, "Hilfe", "HELP", 1);
		hotKeys.add(new PduiKey ("f2" ), new PduiKey ("f2" ), true , "Ende", "EXIT", 2);
		hotKeys.add(new PduiKey ("f3" ), new PduiKey ("f3" ), false, "Neu", "MODIFY", 3);
		hotKeys.add(new PduiKey ("f4" ), new PduiKey ("f4" ), true , "Ok", "OK", 4);
		hotKeys.add(new PduiKey ("f5" ), new PduiKey ("f5" ), true , "Speichern", "GO", 5);
		hotKeys.add(new PduiKey ("f6" ), new PduiKey ("f6" ), true , "Match", "", 6);
		hotKeys.add(new PduiKey ("f7" ), new PduiKey ("f7" ), true , "Suchen", "SEARCH", 7);
		hotKeys.add(new PduiKey ("f8" ), new PduiKey ("f8" ), false, "Zur\u00fcck", "CANCEL", 8);
		hotKeys.add(new PduiKey ("f9" ), new PduiKey ("f9" ), false, "", "", 9);
		hotKeys.add(new PduiKey ("f10"), new PduiKey ("f10"), false, "", "", 10);
		hotKeys.add(new PduiKey ("f11"), new PduiKey ("f11"), true , "L\u00f6schen", "", 11);
		hotKeys.add(new PduiKey ("f12"), new PduiKey ("f12"), true , "Einf\u00fcgen", "", 12);
    // On a fresh object emailCommand is always null at this point, so on macOS the AppleScript
    // command is always set. Its s$, c$, a$ and r$ tokens mark where subject, content, attachment
    // and recipient go.
    if (GarviNia.isMac() && (emailCommand==null || emailCommand.isEmpty()))
      emailCommand = "./prodressmail.applescript s$subject c$content a$attachment r$recipient";
  }

	@Override
	public PduiOptions clone () {
		// The constructor runs for the copy, which again evaluates the RDP check, adds the hotkeys
		// and may set the macOS mail command. The assignments below then replace those values
		// where a field is copied.
		PduiOptions result = new PduiOptions ();
		result.lf_panel_background_dark = lf_panel_background_dark;
		result.lf_text_background_disabled = lf_text_background_disabled;
		result.valdatoIcon = valdatoIcon;
		result.userHome = userHome;
		result.highlightedMode = highlightedMode;
		result.highlightedLineBackground = highlightedLineBackground;
		result.highlightedLineForeground = highlightedLineForeground;
		result.highlightedFocus = highlightedFocus;
		result.reverseForeground = reverseForeground;
		result.reverseBackground = reverseBackground;
		result.defaultBackground = defaultBackground;
		result.defaultForeground = defaultForeground;
		result.disabledForeground = disabledForeground;
		result.disabledBackground = disabledBackground;
		result.askDatabases = askDatabases;
		result.askCommands = askCommands;
		result.askServers = askServers;
		result.askParams = askParams;
		result.askVersions = askVersions;
		result.loginCaption = loginCaption;
		// Lists, fonts, colours, arrays and other objects are copied by reference, not duplicated,
		// so the original and the copy share the same mutable objects.
		result.loginCommandsText = loginCommandsText;
		result.loginCommandsPrg = loginCommandsPrg;
		result.loginParams = loginParams;
		result.loginParamsNames = loginParamsNames;
		result.loginParamsValues = loginParamsValues;
		result.loginSendUserName = loginSendUserName;
		result.loginAlwaysOnTop = loginAlwaysOnTop;
		result.picpath = picpath;
		result.htmlViewer = htmlViewer;
		result.printPrg = printPrg;
		result.writePdfa = writePdfa;
		result.inputFont = inputFont;
		result.toolBarFont = toolBarFont;
		result.minFontSize = minFontSize;
		result.maxFontSize = maxFontSize;
		result.minTbFontSize = minTbFontSize;
		// Replaces the hotkey set the copy's constructor just built with the source's own object.
		// Both instances then share one hotkey set.
		result.hotKeys = hotKeys;
		result.authenticationMethod = authenticationMethod;
		result.customColorMenu = customColorMenu;
		PduiOptions.defaultColorset = defaultColorset;
		result.secondLineHighlight = secondLineHighlight;
		result.pdfFontDir = pdfFontDir;
		result.cellWidth = cellWidth;
		result.cellHeight = cellHeight;
		result.usePort = usePort;
		result.comboboxLoadDelayed = comboboxLoadDelayed;
		result.comboboxForceReload = comboboxForceReload;
		result.sendDbPrefixArg = sendDbPrefixArg;
		result.allowsDemo = allowsDemo;
		result.compressFields = compressFields;
		// Takes the source's value, so the copy keeps the RDP result from when the source was
		// created, or any later change to it, instead of its own fresh check.
		result.useTreeMenu = useTreeMenu;
		result.menuAutoClose = menuAutoClose;
		result.loopLoginDlg = loopLoginDlg;
		result.miniLogin = miniLogin;
		result.helpBaseURL = helpBaseURL;
		result.sendNullEvents = sendNullEvents;
		result.debugTransactions = debugTransactions;
		result.echoChar = echoChar;
		result.socketTimeoutSecs = socketTimeoutSecs;
		// The translation table is shared, so entries added through either instance are seen by
		// both.
		result.translationTable = translationTable;
		result.tempdir = tempdir;
		result.imageCacheDir = imageCacheDir;
		result.urlConnectionTimeout = urlConnectionTimeout;
		result.barcodeQR_Filepath = barcodeQR_Filepath;
		result.oneMonitorMode = oneMonitorMode;
		result.comboboxText = comboboxText;
		result.comboboxToolTip = comboboxToolTip;
		result.emailHost = emailHost;
		result.emailUser = emailUser;
		result.emailPassword = emailPassword;
		result.emailFromAddress = emailFromAddress;
		result.emailLogfile = emailLogfile;
		result.emailPopBeforeSmtp = emailPopBeforeSmtp;
		// Overwrites the macOS default set by the copy's constructor, so a null or custom command
		// on the source is carried over as it is.
		result.emailCommand = emailCommand;
		result.ignoreMapiMailer = ignoreMapiMailer;
		result.forceSetSmtpUser = forceSetSmtpUser;
		result.favoritesFile = favoritesFile;
		result.favoritesLocation = favoritesLocation;
		result.treeMenuFontSize = treeMenuFontSize;
		result.showButtonBar = showButtonBar;
		result.centerLoginDialog = centerLoginDialog;
		result.password = password;
		result.user = user;
		result.limitGateserverProtocol = limitGateserverProtocol;
		result.companyName = companyName;
		result.menuShowDatabasename = menuShowDatabasename;
		result.menuShowGateserverAddress = menuShowGateserverAddress;
		result.menuTitle = menuTitle;
		result.menuShowLogo  = menuShowLogo;
		result.menuLogoImagePath = menuLogoImagePath;
		result.menuTransparentBackground = menuTransparentBackground;
		result.logNetworkEvents = logNetworkEvents;
		result.defaultBackgroundColor = defaultBackgroundColor;
		result.instanceCheckPort = instanceCheckPort;
		result.maxLogSize = maxLogSize;
		result.enableBalloonTips = enableBalloonTips;
		result.helpModule = helpModule;
		result.debugServer = debugServer;
		result.useDesignShapes = useDesignShapes;
		// The log file prefix is assigned directly without going through setLogfile, so
		// GarviNia.setLogfile is not called again for the copy.
		result.logfile = logfile;
		result.tobitTimeout = tobitTimeout;
		result.tobitMailControlFileExtension = tobitMailControlFileExtension;
		result.tobitMailFolder = tobitMailFolder;
		result.tobitFaxFolder = tobitFaxFolder;
		result.tobitFaxControlFileExtension = tobitFaxControlFileExtension;
		result.tobitFaxOwner = tobitFaxOwner;
		result.tobitFaxNumberOverride = tobitFaxNumberOverride;
		result.tobitMailAddressOverride = tobitMailAddressOverride;
		result.tobitDebugFolder = tobitDebugFolder;
		result.tobitCopyFolder = tobitCopyFolder;
		result.tobitWaitTillSend = tobitWaitTillSend;
		result.tobitFaxIncludeFile = tobitFaxIncludeFile;
		result.tobitMailIncludeFile = tobitMailIncludeFile;
		result.digiSealInputFolder = digiSealInputFolder;
		result.digiSealOutputFolder = digiSealOutputFolder;
		result.digiSealServerPort = digiSealServerPort;
		result.digiSealServerThreads = digiSealServerThreads;
		result.digiSealTimeout = digiSealTimeout;
		result.digiSealServer = digiSealServer;
		result.signotecPath = signotecPath;
		result.softPhoneCommand = softPhoneCommand;
		result.oldPrintDialog = oldPrintDialog;
		result.doublePrintWarning = doublePrintWarning;
		result.logAllTraffic = logAllTraffic;
		result.logTranslations = logTranslations;
		result.showServersTab = showServersTab;
		result.showDatabasesTab = showDatabasesTab;
		result.showLoginTab = showLoginTab;
		result.showTranslationTab = showTranslationTab;
		result.enableLafDlg = enableLafDlg;
		// Bypasses setValidDateRange's check, which is safe to skip here only because the source
		// field could only have been set through that setter.
		result.validDateRange = validDateRange;
		result.resizeMode = resizeMode;
		result.doSetup = doSetup;
		// Assigned directly, so TimestampPrintStream is not switched again; its timestamp setting
		// is static and already reflects the source's last setDeveloperMode call.
		result.developerMode = developerMode;
		result.useOfflineImage = useOfflineImage;
		result.loadImagesDirect = loadImagesDirect;
		result.showPrintingButtonDialog = showPrintingButtonDialog;
		result.proprtAutoOrientation = proprtAutoOrientation;
		result.proprtDebugFolder = proprtDebugFolder;
		result.printerResolutionFile = printerResolutionFile;
		result.saveAllMergefiles = saveAllMergefiles;
		result.autostartFavorites = autostartFavorites;
		result.updaterURL = updaterURL;
		result.lookAndFeel = lookAndFeel;
		result.tobitFaxNoWait = tobitFaxNoWait;
		result.useSSL = useSSL;
		result.pdfImageDpi = pdfImageDpi;
		result.pdfImageScale = pdfImageScale;
		result.pdfBarcodeScale = pdfBarcodeScale;
		result.scaleFont = scaleFont;
		result.fiskalyJarPath = fiskalyJarPath;
		result.beepSoundType = beepSoundType;
		result.imageFixAlpha = imageFixAlpha;
		result.resizePdfImage = resizePdfImage;
		result.pdfImageCompressionQuality = pdfImageCompressionQuality;
		result.pdfImageUpscalingIsAllowed = pdfImageUpscalingIsAllowed;
		result.splitEmailUser = splitEmailUser;
		result.readImageExifData = readImageExifData;
		result.matchZoomKeys = matchZoomKeys;
		result.scrollPages = scrollPages;
		result.replaceMailAttachmentUmlauts = replaceMailAttachmentUmlauts;
		result.replaceMailAttachmentWhitespace = replaceMailAttachmentWhitespace;
		result.includeSenderInCC = includeSenderInCC;
		result.keepLineSelected = keepLineSelected;
		result.fixRgClipping = fixRgClipping;
		result.updateScaleBase = updateScaleBase;
		result.printFullClassPath = printFullClassPath;
		result.onlyStable = onlyStable;
		result.testerURL = testerURL;
		// showAutomailPopup is declared after this method. Field position does not matter for
		// access from a method, and its initializer still runs before any constructor body.
		result.showAutomailPopup = showAutomailPopup;
		result.sshKnownHosts = sshKnownHosts;
		result.sshPrivateKey = sshPrivateKey;
		result.sshPrivateKeyPwd = sshPrivateKeyPwd;
		result.dateFormat10 = dateFormat10;
		result.dateFormat8 = dateFormat8;
		result.isInDevelopment = isInDevelopment;
		result.useOfficeDLL = useOfficeDLL;
		result.forcefullyPrintCopies = forcefullyPrintCopies;
		result.enableZVTDebugMode = enableZVTDebugMode;
		result.enableZVTRegistration = enableZVTRegistration;
		result.withRemoveXLSXDuplicates = withRemoveXLSXDuplicates;
		result.enableNewXLSXLogic = enableNewXLSXLogic;
		result.useMainTrayPrintOnly = useMainTrayPrintOnly;
		result.debugMessages = debugMessages;
		result.pageScrollDelay = pageScrollDelay;
		result.excelImgHeight = excelImgHeight;
		result.excelImgWidth = excelImgWidth;
		result.debugDatev = debugDatev;
		result.datevClientId = datevClientId;
		result.datevMandantId = datevMandantId;
		result.desktopAddedWidth = desktopAddedWidth;
		result.desktopAddedHeight = desktopAddedHeight;
		result.desktopWidescreen = desktopWidescreen;
		result.emailUseTLS = emailUseTLS;
		result.debugMailSessions = debugMailSessions;
		result.httpsIsDefaultProtocol = httpsIsDefaultProtocol;
		result.consumeMousePressedOnImageControls = consumeMousePressedOnImageControls;
		return result;
	}
	
	/**
	 * Default off; clone copies it like the fields declared above the method.
	 */
	public boolean showAutomailPopup = false;
}
