/*
 * Builds and runs a modal login dialog where the user enters name and password and picks server,
 * database, program, parameters and, optionally, another program version. On OK, either a
 * background thread logs in through the gate-server redirector and a TunnelClient, or a new Java
 * process is started for the chosen version. jbInit lays the form out from the global options and
 * runs again to rebuild it when the look-and-feel mode changes; the grid row count it computes
 * must match the rows it adds. doLogin shows the dialog and blocks until dispose hides it, then
 * returns the flag that the login thread set. getExtraArgs turns the parameter selections into
 * extra login arguments.
 */
package zenderen;

import welletro.GateserverRedirector;
import welletro.TunnelClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import zenderen.controls.PduiButton;
import zenderen.controls.PduiControl;
import zenderen.controls.PduiControlSwing;
import zenderen.controls.PduiGroup;
import zenderen.controls.PduiStaticText;
import zenderen.controls.components.JGSwingCmd;
import zenderen.controls.lookandfeel.PduiColorUI;
import zenderen.controls.lookandfeel.PduiLookAndFeel;
import zenderen.misc.Messages;
import zenderen.misc.PduiActionListener;
import zenderen.misc.PduiIcon;
import zenderen.misc.Server;

public class DlgLogin extends JDialog implements DocumentListener
{
  /**
   * Separator inside the user name: the text after it becomes the password, and typing it starts
   * the login at once (see changedUpdate).
   */
  private static final String PASSWORD_START_TOKEN = "!0!";

  private Gui          myGui      = null;
  private PduiColorUI   colorChanger = new PduiColorUI(Gui.getOptions());
  private PduiScale     scale        = new PduiScale();

  /**
   * Written by the login thread in Connector and read by doLogin once the modal dialog is hidden;
   * doLogin resets it to false before each showing.
   */
  private boolean loggedIn = false;
  /**
   * Lets processWindowEvent trigger dispose only once for a window close.
   */
  private boolean disposed = false;

  /**
   * Holds one entry per login parameter, and getExtraArgs reads entry i for parameter i. jbInit
   * puts the same shared cbParams box in every slot, while createParamFields puts a separate box
   * in each.
   */
  private ArrayList<JComboBox<String>> myParamBoxes = new ArrayList<JComboBox<String>>();

  /**
   * The key "LookAndFeel3" under this node stores the layout choice between runs and is read by
   * the constructor.
   */
  private final Preferences myPrefs;

  PduiButton btnOk;
  PduiButton btnCancel;
  PduiButton btnLaf;
  JComboBox<Server>      cbServers;
  JComboBox<String>      cbDatabases;
  JComboBox<String>      cbCommands;
  JComboBox<String>      cbParams;
  JComboBox<String>      cbVersions;
  JCheckBox     ckbVersion;
  JTextField txtUserName;
  JPasswordField txtPassword;
  JLabel lblInfo = new JLabel();
  JPanel panel;
  JPanel mainPanel;
  JPanel infoPanel;
  JPanel buttonsPanel;

  //---------------------------------------------
  private Dimension windowSize = new Dimension(290, 320);
  //---------------------------------------------

  ArrayList<Server>    myServers;
  /**
   * Names shown in the database box; myDbOriginalNames at the same index holds the name actually
   * sent, so both lists must stay parallel.
   */
  ArrayList<String> myDbCustomNames;
  ArrayList<String> myDbOriginalNames;
  /**
   * Version entries: the display strips a fixed download prefix, but the full entry is what
   * downloadVersion receives.
   */
  ArrayList<String> myVersions;

  /**
   * True when the options selected the system look and feel at construction time.
   */
  private final boolean showCbLookAndFeel;

  //---------------------------------------------------------------------------
  public DlgLogin(Gui theGui, ArrayList<Server> servers, ArrayList<String> databases, ArrayList<String> databaseOriginalNames, ArrayList<String> versions)
  {
    // The owner is an unshown frame that carries the application icon, so the dialog shows that
    // icon too.
    super(getIconFrame());
    myGui = theGui;
    myPrefs = Preferences.userRoot().node("/valdato");

    //werte speichern
    myServers = servers;
    myDbCustomNames = databases;
    myDbOriginalNames = databaseOriginalNames;
    myVersions = versions;

    showCbLookAndFeel = Gui.getOptions().getLookAndFeel() == PduiOptions.LOOK_AND_FEEL_SYSTEM;

    try
    {
      // Classic layout is used only when the look and feel is neither of the two named constants
      // and no stored preference asks for the newer layout; for example, the system look and feel
      // with no stored key gives true.
      boolean useOldLf = Gui.getOptions().getLookAndFeel() != PduiOptions.LOOK_AND_FEEL_VALDATO
                         && Gui.getOptions().getLookAndFeel() != PduiOptions.LOOK_AND_FEEL_MODERN
                         && !myPrefs.getBoolean("LookAndFeel3", false);
      jbInit(useOldLf);
      if (Gui.getOptions().centerLoginDialog) setLocationRelativeTo(null);

      // When a user name is already filled in, for example from the options, focus goes straight
      // to the password.
      if (txtUserName.getText().trim().length() != 0)
          txtPassword.requestFocus();
    }
    catch(Exception e)
    {
      // Any failure while building is only printed; the constructor still completes, possibly with
      // a partly built form.
      e.printStackTrace();
    }

    addComponentListener(new ComponentAdapter(){
      @Override
      public void componentResized(ComponentEvent componentEvent){
        // Fonts fall back to the configured input font size only when the dialog is smaller than
        // the base size in both width and height; any other size takes the size that
        // PduiScale.loginDlg derives from the main panel with factor 0.33.
        if ( (getSize().width < windowSize.width && getSize().height < windowSize.height) ||
             (getSize().width < windowSize.width && getSize().height < windowSize.height) )
        {
          int fontSize = Gui.getOptions().inputFont.getSize();
          scaleFonts(fontSize, mainPanel);
          scaleFonts(fontSize, infoPanel);
          scaleFonts(fontSize, buttonsPanel);
        }
        else if (Gui.getOptions().lookAndFeel != PduiOptions.LOOK_AND_FEEL_VALDATO)
        {
          int fontSize = scale.loginDlg(mainPanel, 0.33);
          scaleFonts(fontSize, mainPanel);
          scaleFonts(fontSize, infoPanel);
          scaleFonts(fontSize, buttonsPanel);
        }
        else
        {
           int fontSize = scale.loginDlg(mainPanel, 0.33);
           scaleFonts(fontSize, mainPanel);
           scaleFonts(fontSize, infoPanel);
           scaleFonts(fontSize, buttonsPanel);
        }
      }
    });
  }

  /**
   * Clamps the requested size to the options' minimum and maximum and then, only in
   * RESIZE_SHOWLARGER mode, applies it to each direct child of the panel, but only if it is at
   * least the input font size. Example with min 10, max 20 and input 12: a request of 25 becomes
   * 20 and is applied, while a request of 8 becomes 10 and is skipped, so fonts never drop below
   * the input font. Components nested deeper keep their fonts.
   */
  private void scaleFonts(int newFontSize, JPanel panel)
  {
    for (int i=0; i< panel.getComponentCount(); i++)
    {
      Component component = panel.getComponent(i);

      int min = Gui.getOptions().minFontSize;
      int max = Gui.getOptions().maxFontSize;
      int dfltSize = Gui.getOptions().inputFont.getSize();

      if (newFontSize > max) newFontSize = max;
      if (newFontSize < min) newFontSize = min;

      Font fnt = component.getFont().deriveFont(newFontSize);
      if (Gui.getOptions().resizeMode == PduiOptions.RESIZE_SHOWLARGER)
      {
        fnt = component.getFont().deriveFont((float)newFontSize);

        if (fnt.getSize()>=dfltSize && fnt.getSize()<=max)
        {
          component.setFont(fnt);
        }
      }
    }
  }

  /**
   * Hides and flags the dialog instead of releasing it. Hiding a modal dialog ends the blocking
   * setVisible(true) in doLogin, and the same instance can be shown again later.
   */
  @Override
  public void dispose()
  {
    disposed = true;
    setVisible(false);
  }

  @Override
  protected void processWindowEvent(WindowEvent e)
  {
    super.processWindowEvent(e);
    // The superclass runs first so normal window handling still happens before the close is mapped
    // to dispose.
    if (!disposed && e.getID()==WindowEvent.WINDOW_CLOSING) dispose();
  }

  //---------------------------------------------------------------------------
  private void jbInit(boolean useOldLookAndFeel)
  {
    // Builds every component fresh and replaces the content pane, so it serves both the
    // constructor and the rebuild after a mode switch; text already typed into the user and
    // password fields is carried over.
    JCheckBox cbLookAndFeel = new JCheckBox(Messages.getString("DlgLogin.CLASSIC_GUI"));
    cbLookAndFeel.setFont(Gui.getOptions().inputFont);
    cbLookAndFeel.setSelected(useOldLookAndFeel);
    cbLookAndFeel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (e.getSource() instanceof JCheckBox)
          changeLookAndFeel( (JCheckBox) e.getSource() );
      }
    });
    // Brings the options into line with the checkbox. If they differ, the call switches the mode
    // and runs jbInit again, and that nested call returns here at once, so there is at most one
    // nested rebuild. Example: system look and feel with useOldLookAndFeel false switches to the
    // other constant, stores true and rebuilds with false; the inner check (false == false) then
    // returns.
    changeLookAndFeel(cbLookAndFeel);

    txtUserName = PduiLookAndFeel.createJTextField( txtUserName != null ? txtUserName.getText() : "");
    txtUserName.setPreferredSize(new Dimension(160, txtUserName.getPreferredSize().height));

    //override the user if set (forward)
    if (Gui.getOptions().user != null)
      txtUserName.setText(Gui.getOptions().user);

    // When no input font is configured, the text field's default font becomes the input font, and
    // every later setFont depends on this.
    if (Gui.getOptions().inputFont == null)
      Gui.getOptions().inputFont = txtUserName.getFont();

    // From here on, edits to the user name drive the OK button and the token shortcut through the
    // DocumentListener methods.
    txtUserName.getDocument().addDocumentListener(this);
    txtUserName.setFont(Gui.getOptions().inputFont);

    // OK starts enabled only when a trimmed user name is already present.
    btnOk = new PduiButton(Messages.getString("DlgLogin.OK"));
    ((AbstractButton) btnOk.getComponent()).setMnemonic('O');
    ((AbstractButton) btnOk.getComponent()).setEnabled(txtUserName.getText().trim().length() != 0);
    btnOk.addActionListener(new PduiActionListener()
    {
      public void actionOccured(PduiControl c, long d)
      {
        btnOk_actionPerformed();
      }
    });
    btnOk.setFont(Gui.getOptions().inputFont);

    btnCancel = new PduiButton(Messages.getString("DlgLogin.CANCEL"));
    ((AbstractButton) btnCancel.getComponent()).setMnemonic('A');
    btnCancel.addActionListener(new PduiActionListener()
    {
      public void actionOccured(PduiControl c, long d)
      {
        btnCancel_actionPerformed();
      }
    });
    btnCancel.setFont(Gui.getOptions().inputFont);

    //keep the previous password field content if present
    txtPassword = PduiLookAndFeel.createJPasswordField((txtPassword != null ? (new String(txtPassword.getPassword())) : ""));
    txtPassword.setFont(Gui.getOptions().inputFont);

    // This button joins the button row only in developer mode with enableLafDlg set.
    btnLaf = new PduiButton("Look & Feel");
    ((AbstractButton) btnLaf.getComponent()).setMnemonic('L');
    btnLaf.addActionListener(new PduiActionListener()
    {
      public void actionOccured(PduiControl c, long d)
      {
        changeLookAndFeel();
      }
    });
    btnLaf.setFont(Gui.getOptions().inputFont);

    lblInfo.setText("");
    lblInfo.setFont(Gui.getOptions().inputFont);

    setResizable(true);
    // Modal, so setVisible(true) in doLogin blocks until the dialog is hidden.
    setModal(true);

    setAlwaysOnTop(Gui.getOptions().loginAlwaysOnTop);
    String windowTitle = Gui.getOptions().loginCaption;
    if (windowTitle == null)
    {
      windowTitle = Messages.getString("DlgLogin.CAPTION");
    }
    setTitle(windowTitle + " (Version " + Gui.VERSION + ")");

    lblInfo.setForeground(Color.black);
    lblInfo.setText(Messages.getString("DlgLogin.INITIAL_INFO"));

    JLabel userlbl = new JLabel(Messages.getString("DlgLogin.USER"));
    userlbl.setPreferredSize(userlbl.getMinimumSize());

    JLabel passlbl = new JLabel(Messages.getString("DlgLogin.PASSWORD"));
    passlbl.setPreferredSize(passlbl.getMinimumSize());

    cbDatabases = new JComboBox<String>();
    cbDatabases.setFont(Gui.getOptions().inputFont);
    // Only the display names go into the box; btnOk_actionPerformed maps the selected index to
    // myDbOriginalNames.
    for( int i=0; i<myDbCustomNames.size(); i++ )
    {
      cbDatabases.addItem( myDbCustomNames.get(i));
    }
    JLabel dblbl  = new JLabel(Messages.getString("DlgLogin.DATABASE"));
    dblbl.setPreferredSize(dblbl.getMinimumSize());

    cbServers = new JComboBox<Server>();
    cbServers.setFont(Gui.getOptions().inputFont);
    for( int i=0; i<myServers.size(); i++ )
    {
      cbServers.addItem( myServers.get(i));
    }
    JLabel cblbl  = new JLabel(Messages.getString("DlgLogin.SERVER"));
    cblbl.setPreferredSize(cblbl.getMinimumSize());

    cbCommands = new JComboBox<String>();

    PduiControlSwing commandFrame = new PduiControlSwing(cbCommands);
    commandFrame.addAttribute("rightSide");

    for( int i=0; i<Gui.getOptions().loginCommandsText.size(); i++ )
    {
      cbCommands.addItem( Gui.getOptions().loginCommandsText.get(i));
    }
    JLabel commandslbl  = new JLabel(Messages.getString("DlgLogin.PROGRAM"));
    commandslbl.setPreferredSize(commandslbl.getMinimumSize());

    cbParams = new JComboBox<String>();

    PduiControlSwing paramsFrame = new PduiControlSwing(cbParams);
    paramsFrame.addAttribute("rightSide");
    // The names of every parameter are appended to the single cbParams box, and that box is
    // registered once per parameter; getExtraArgs uses running offsets to tell which range belongs
    // to which parameter. Example: names [A,B,C] and [D,E] give a box listing A to E and two list
    // entries pointing at it.
    myParamBoxes.clear();
    for (int i=0; i<Gui.getOptions().loginParams.size(); i++)
    {
      myParamBoxes.add(cbParams);
      ArrayList<String> names = Gui.getOptions().loginParamsNames.get(i);
      for( int j=0; j<names.size(); j++ )
      {
        cbParams.addItem(names.get(j));
      }
    }

    JLabel paramslbl  = new JLabel(Messages.getString("DlgLogin.PARAMETER"));
    paramslbl.setPreferredSize(paramslbl.getMinimumSize());

    cbVersions = new JComboBox<String>();
    ckbVersion = new JCheckBox();
    for( int i=0; i<myVersions.size(); i++ )
    {
      // Removing the prefix changes only the display, so box index i still matches myVersions
      // index i.
      cbVersions.addItem( myVersions.get(i).replace("http://files.example/download/",""));
    }
    JLabel versionlbl  = new JLabel(Messages.getString("DlgLogin.VERSION"));
    versionlbl.setPreferredSize(versionlbl.getMinimumSize());
    JLabel version_wechsellbl  = new JLabel(Messages.getString("DlgLogin.VERSION_WECHSEL"));
    version_wechsellbl.setPreferredSize(versionlbl.getMinimumSize());

    //verbleibende Hoehe des Dialogs
    int remainingHeight = windowSize.height;

    // Two-column grid: each row counted below must be added later under exactly the same
    // condition, otherwise the grid's row count and its content disagree.
    int mpRows = 0, mpCols = 2, mpHgap = 1, mpVgap = 10;

    mpRows++; //for username

    // The password row appears only when the options preset no password.
    if (Gui.getOptions().password == null)
      mpRows++; //for password

    // Each optional row needs both its ask option and at least one entry in its box.
    if (Gui.getOptions().askDatabases && cbDatabases.getItemCount() >= 1)
      mpRows++;

    if (Gui.getOptions().askServers && cbServers.getItemCount() >= 1)
      mpRows++;

    if (Gui.getOptions().askCommands && cbCommands.getItemCount() >= 1)
      mpRows++;

    if (Gui.getOptions().askParams && cbParams.getItemCount() >= 1)
      mpRows++;

    // Versions take two rows, one for the selection and one for the switch checkbox.
    if (Gui.getOptions().askVersions && cbVersions.getItemCount() >= 1)
      mpRows+=2;

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    // Replacing the content pane drops the components of any earlier build.
    setContentPane(panel);

    //panel: status information
    infoPanel = new JPanel(new FlowLayout());
    infoPanel.setBorder(BorderFactory.createEtchedBorder());
    // Caps the info strip at 40 pixels so the vertical BoxLayout does not stretch it.
    infoPanel.setMaximumSize(new Dimension(infoPanel.getMaximumSize().width, 40));
    infoPanel.setName("infoPanel");
    infoPanel.add(lblInfo, 0);

    //panel: buttons
    buttonsPanel = new JPanel(new GridLayout(1, 2, 20, 0));
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(10, 60, 10, 60));
    buttonsPanel.setName("buttonsPanel");
    buttonsPanel.setMaximumSize(new Dimension(windowSize.width*2, 120));
    if (Gui.getOptions().enableLafDlg && Gui.getOptions().getDeveloperMode())
      buttonsPanel.add((JButton) btnLaf.getComponent());

    buttonsPanel.add((JButton) btnOk.getComponent());
    buttonsPanel.add((JButton) btnCancel.getComponent());

    //panel: main stuff
    mainPanel = new JPanel(new GridLayout(mpRows, mpCols, mpHgap, mpVgap));
    mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
    mainPanel.setName("mainPanel");
    mainPanel.setMaximumSize(new Dimension(windowSize.width*2, windowSize.height));

    mainPanel.add(userlbl);
    mainPanel.add(txtUserName);

    if (Gui.getOptions().password == null)
    {
      mainPanel.add(passlbl);
      mainPanel.add(txtPassword);
    }

    if (Gui.getOptions().askDatabases && cbDatabases.getItemCount() >= 1)
    {
      mainPanel.add(dblbl);
      mainPanel.add(cbDatabases);
    }

    if (Gui.getOptions().askServers  && cbServers.getItemCount() >= 1)
    {
      mainPanel.add(cblbl);
      mainPanel.add(cbServers);
    }

    if (Gui.getOptions().askCommands && cbCommands.getItemCount() >= 1)
    {
      mainPanel.add(commandslbl);
      mainPanel.add(cbCommands);
    }

    if (Gui.getOptions().askParams && cbParams.getItemCount() >= 1)
    {
      mainPanel.add(paramslbl);
      mainPanel.add(cbParams);
    }

    if (Gui.getOptions().askVersions && cbVersions.getItemCount() >= 1)
    {
      mainPanel.add(versionlbl);
      mainPanel.add(cbVersions);
      mainPanel.add(version_wechsellbl);
      mainPanel.add(ckbVersion);
    }

    //finally: build the dialog
    panel.add(mainPanel);
    panel.add(infoPanel);
    panel.add(buttonsPanel);
    // Pressing Enter in the dialog activates OK.
    getRootPane().setDefaultButton((JButton)btnOk.getComponent());

    // remainingHeight ends as the base height minus the three panels' minimum heights and 48 for
    // margins; for example, minimums of 180, 40 and 50 give 320 − 270 − 48 = 2.
    remainingHeight -= infoPanel.getMinimumSize().height;
    remainingHeight -= buttonsPanel.getMinimumSize().height;
    remainingHeight -= mainPanel.getMinimumSize().height;
    remainingHeight -= 48; //rand der inneren panels (vertikal)

    // In mini mode the minimum height, windowSize.height − remainingHeight, equals the sum of the
    // minimums plus 48 (318 in the example above); the width is fixed at 290 and may grow to at
    // most 370.
    if (Gui.getOptions().miniLogin)
    {
      setMaximumSize(new Dimension(windowSize.width+80, windowSize.height));
      setMinimumSize(new Dimension(windowSize.width, windowSize.height-remainingHeight));
      setPreferredSize(getMinimumSize());
    }
    else
    {
      setMaximumSize(new Dimension(windowSize.width*2, windowSize.height*2));
      // Otherwise the minimum height is the current preferred height plus remainingHeight, and
      // pack sizes the window.
      setMinimumSize(new Dimension(getPreferredSize().width, getPreferredSize().height+remainingHeight));
      pack();
    }

    // Starts from the smallest configured size; scaleFonts applies it only where it reaches the
    // input font size.
    int fontSize = Gui.getOptions().minFontSize;
    scaleFonts(fontSize, mainPanel);
    scaleFonts(fontSize, infoPanel);
    scaleFonts(fontSize, buttonsPanel);
  }

  /**
   * Alternative parameter layout: one labelled combo box per parameter inside the given group,
   * registered in myParamBoxes in parameter order. A group with fewer than two names offers no
   * choice and is hidden. With separate boxes, getExtraArgs applies no offset.
   */
  private void createParamFields(PduiGroup main)
  {
    myParamBoxes.clear();
    for (int i=0; i<Gui.getOptions().loginParams.size(); i++)
    {
      JComboBox<String> cb = new JComboBox<String>();
      myParamBoxes.add(cb);

      PduiControlSwing cbFrame = new PduiControlSwing(cb);
      cbFrame.addAttribute("rightSide");

      PduiGroup group = new PduiGroup(1, 10, true);
      group.add(new PduiStaticText(Gui.getOptions().loginParams.get(i)));
      group.add(cbFrame);
      main.add(group);

      ArrayList<String> names = Gui.getOptions().loginParamsNames.get(i);
      for( int j=0; j<names.size(); j++ )
      {
        cb.addItem(names.get(j));
      }
      if (names.size()<2)
        group.setVisible(false);
    }
  }

  //---------------------------------------------------------------------------
  public void btnCancel_actionPerformed()
  {
    // Cancel only hides the dialog; loggedIn stays false, so doLogin returns false.
    dispose();
  }

  //---------------------------------------------------------------------------
  private void changeLookAndFeel(JCheckBox oldLF)
  {
    // Returns when the options already agree with the checkbox: checked means the system look and
    // feel, unchecked means the other constant.
    if ( (Gui.getOptions().getLookAndFeel()==PduiOptions.LOOK_AND_FEEL_SYSTEM) == oldLF.isSelected() )
      return;

    Gui.getOptions().lookAndFeel = oldLF.isSelected() ? PduiOptions.LOOK_AND_FEEL_SYSTEM : PduiOptions.LOOK_AND_FEEL_VALDATO;
    // The stored key is the inverse of the checkbox, matching how the constructor reads it.
    myPrefs.putBoolean("LookAndFeel3", !oldLF.isSelected() );

    //LaF für den Login-Dialog setzen (frische Komponenten!)
    myGui.useOptions();
    // Rebuilding after useOptions gives the dialog fresh components that pick up the new look and
    // feel.
    jbInit(oldLF.isSelected());
  }


  //---------------------------------------------------------------------------
  public void enableOkButton(boolean flag)
  {
    // Called from the document events, from btnOk_actionPerformed and from the login thread's UI
    // update.
    btnOk.getComponent().setEnabled(flag);
  }

  //---------------------------------------------------------------------------
  public void btnOk_actionPerformed()
  {
    // Disabled first so that Enter or further typing cannot start a second login while one is
    // running; Connector enables it again.
    enableOkButton(false);

    // Requires a selected server, a selected database (index −1 would fail the list lookup) and at
    // least one entry in loginCommandsPrg.
    String ipAndPort = ((Server)cbServers.getSelectedItem()).getIpAndPort();
    int dbIndex = cbDatabases.getSelectedIndex();

    // the user name may carry the password after PASSWORD_START_TOKEN, which then replaces this one
    String password = Gui.getOptions().password;
    if (password == null)
      password = new String(txtPassword.getPassword());

    // Index 0 or no selection uses the first program; any other index picks the program at the
    // same position as its text.
    String prg = Gui.getOptions().loginCommandsPrg.get(0);
    if (cbCommands.getSelectedIndex() > 0)
    {
      prg = Gui.getOptions().loginCommandsPrg.get(cbCommands.getSelectedIndex());
    }

    String userName = txtUserName.getText();
    // Example: "u1!0!pw" becomes user "u1" and password "pw", overriding both the preset and the
    // password field. The split happens only at the first token, so any later tokens stay in the
    // password.
    if (userName.contains(PASSWORD_START_TOKEN))
    {
      int pos = userName.indexOf(PASSWORD_START_TOKEN);
      password = userName.substring(pos + PASSWORD_START_TOKEN.length());
      userName = userName.substring(0, pos);
    }

    // Switch to the selected version in a new process
    if (Gui.getOptions().askVersions && cbVersions.getItemCount() >= 1 && ckbVersion.isSelected())
    {
      // The chosen entry is downloaded, its path under the working directory with the prefix
      // removed becomes the classpath, and a new process starts with the same login data;
      // cancelling afterwards makes doLogin in this process return false.
      Gui gui = new Gui();
      gui.downloadVersion(myVersions.get(cbVersions.getSelectedIndex()));
      String selectedVersion = System.getProperty("user.dir")+"/"+myVersions.get(cbVersions.getSelectedIndex());
      selectedVersion = selectedVersion.replace("http://files.example/download/","");
      String ini = Gui.getConfigFilename();

      changeVersion(userName,
                    password,
                    myDbOriginalNames.get(dbIndex),
                    ipAndPort,
                    prg,
                    selectedVersion,
                    ini);

      btnCancel_actionPerformed();

    } else
    {
      //Login starten
      Connector c = new Connector(this, ipAndPort, userName, password, myDbOriginalNames.get(dbIndex), prg, getExtraArgs());
      // The login runs on its own thread; its outcome comes back through loggedIn and the UI
      // update in Connector.
      new Thread(c, "login thread").start();
    }
  }

  /**
   * Starts the chosen version as a separate JVM with a fixed heap size, encoding and German
   * locale, passing the config file and login data as arguments; only an IOException from start is
   * caught and printed.
   */
  public void changeVersion(String userName, String password, String database, String ipAndPort, String prg, String version, String ini)
  {
    // The server text separates host and port with a space, and the new process receives a colon
    // instead: "host 5000" becomes "host:5000".
    ipAndPort = ipAndPort.replace(" ", ":");

    // Build Process with exe-String
    ProcessBuilder builder = new ProcessBuilder();
    // The child process starts with the same login data and the chosen program; the password goes
    // in its environment, where other users cannot read it. Its output is not read, and this call
    // does not wait for it.
    builder.environment().put(Gui.PASSWORD_VARIABLE, password);
    builder.command("java",
                    "-Xmx512m",
                    "-Dfile.encoding=windows-1252",
                    "-Duser.language=de",
                    "-Duser.region=de",
                    "-cp", version, "zenderen.Gui",
                    ini,
                    "-user", userName,
                    "-server", ipAndPort,
                    "-database", database,
                    "-prg", prg);
    try
    {
      // Start Process
      builder.start();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  //---------------------------------------------------------------------------
  public boolean doLogin()
  {
    // Reset so that a result from an earlier showing is not returned again.
    loggedIn = false;
    Gui.getOptions();
    colorChanger.setColorsetID(0, false);
    if (lblInfo != null)
    {
      lblInfo.setText(Messages.getString("DlgLogin.INITIAL_INFO"));
    }

    // Blocks, since the dialog is modal, until a successful login, Cancel or a window close hides
    // it; loggedIn then holds the login thread's result.
    setVisible(true);
    return loggedIn;
  }

  //---------------------------------------------------------------------------
  public void insertUpdate(final DocumentEvent e)
  {
    // Insert and remove both delegate here, so every edit to the user name runs the same check.
    changedUpdate(e);
  }

  //---------------------------------------------------------------------------
  public void removeUpdate(final DocumentEvent e)
  {
    changedUpdate(e);
  }

  //---------------------------------------------------------------------------
  public void changedUpdate(final DocumentEvent e)
  {
    // OK is enabled exactly when the user name document is non-empty; whitespace alone counts as
    // non-empty here, unlike the trimmed check in jbInit.
    enableOkButton( e.getDocument().getLength() > 0 );
    // As soon as the token appears in the name, the login starts without OK being pressed.
    if (txtUserName.getText().contains( PASSWORD_START_TOKEN ))
    {
      btnOk_actionPerformed();
    }
  }

  //---------------------------------------------------------------------------
  public void displayInfo(final String s)
  {
    // Callable from the login thread; the label change is passed to a JGSwingCmd instead of
    // touching the label directly.
    new JGSwingCmd()
    {
      public void run()
      {
        lblInfo.setText(s);
      }
    }.go();
  }

  //---------------------------------------------------------------------------
  private String[] getExtraArgs()
  {
    //These are the current parameters (like "/ADRESSE=12345") from the ini-file
    int params = Gui.getOptions().loginParams.size();

    //use the user name first if enabled
    String[] result;
    // With loginSendUserName, slot 0 gets the raw user-name text, including anything after a
    // token. Either way, pos = result.length − params + i places parameter i after it.
    if (Gui.getOptions().loginSendUserName)
    {
      result = new String[params+1];
      result[0] = txtUserName.getText();
    }
    else
    {
      result = new String[params];
    }

    // where the names of parameter i begin in the one box that lists the names of all parameters
    int first = 0;
    for (int i=0; i<params; i++)
    {
      ArrayList<String> values = Gui.getOptions().loginParamsValues.get(i);
      // With no boxes registered, the parameter slots stay null.
      if (!myParamBoxes.isEmpty())
      {
        JComboBox<String> control = myParamBoxes.get(i);
        int pos = result.length-params+i;
        // For the shared cbParams box, the offset of earlier parameters is subtracted. With names
        // [A,B,C] and [D,E] and E selected (index 4): for i=0, selected is 4, which is not below
        // 3, so the first value is used; for i=1, selected is 4 − 3 = 1, which picks that
        // parameter's second value.
        int selected = control.getSelectedIndex() - (control == cbParams ? first : 0);
        first += Gui.getOptions().loginParamsNames.get(i).size();

        // User select item, when it is one of this parameter's
        if (selected > 0 && selected < values.size())
        {
          result[pos] = values.get(selected);
        }
        // Use first item as default
        else
        {
          // Index 0, no selection (-1) and another parameter's entry fall back to the first
          // value; values must run parallel to loginParamsNames.
          result[pos] = values.get(0);
        }
      }
    }

    return result;
  }

  /**
   * erzeugt einen modalen JOptionPane-Dialog mit allen moeglichen Look & Feels.
   */
  public void changeLookAndFeel()
  {
    // List positions double as look-and-feel ids: getLookAndFeel() chooses the preselected entry,
    // and the chosen position i becomes the new id, so the option must lie between 0 and 4.
    final ArrayList<String> lookAndFeelsDisplay = new ArrayList<String>();

    lookAndFeelsDisplay.add("Look & Feel - GTK");
    lookAndFeelsDisplay.add("Look & Feel - Metal");
    lookAndFeelsDisplay.add("Look & Feel - Motif");
    lookAndFeelsDisplay.add("Look & Feel - ProNimbus (disabled)");
    lookAndFeelsDisplay.add("Look & Feel - ProModern");

    // Change Look and Feel
    String changeLook = (String) JOptionPane.showInputDialog(this, "Verf\u00fcgbare Look and Feel's", "Look and Feel",
        JOptionPane.QUESTION_MESSAGE, null, lookAndFeelsDisplay.toArray(), lookAndFeelsDisplay.get(Gui.getOptions().getLookAndFeel()));

    if (changeLook != null)
    {
      for (int i = 0; i < lookAndFeelsDisplay.size(); i++)
      {
        if (changeLook.equals(lookAndFeelsDisplay.get(i)))
        {
          // Choosing the current entry changes nothing.
          if (Gui.getOptions().getLookAndFeel() == i)
            return;

          //ProNimbus cannot be switched at runtime, only via the ini file
          if (i==PduiOptions.LOOK_AND_FEEL_VALDATO)
          {
            System.out.println("Theme deaktiviert - Setze es stattdessen per Parameter \"lookAndFeel=3\" in der zenderen.ini und starte die Anwendung erneut");
            return;
          }

          Gui.getOptions().setLookAndFeel(i);
          // Creating PduiLookAndFeel with the id applies it, and updateComponentTreeUI then
          // refreshes only this dialog's components.
          new PduiLookAndFeel(Gui.getOptions().getLookAndFeel());
          SwingUtilities.updateComponentTreeUI(this);
          return;
        }
      }
    }
  }

  //---------------------------------------------------------------------------
  private class Connector implements Runnable
  {
    /**
     * Holds the data of one login attempt, captured on the calling thread before the thread
     * starts, so later edits in the dialog do not affect it.
     */
    DlgLogin myParent;
    String    myIpAndPort;
    String    myUser;
    String    myPassword;
    String    myDatabase;
    String    myPrg;
    String[]  myArgs;

    public Connector(DlgLogin parent, String ipAndPort, String user, String password, String database, String prg, String[] args)
    {
      myParent = parent;
      myIpAndPort = ipAndPort;
      myUser = user;
      myPassword = password;
      myDatabase = database;
      myPrg = prg;
      myArgs = args;
    }
    /**
     * The redirector may replace the address and the database before TunnelClient logs in with the
     * front server, main thread, program, extra arguments and this dialog; the result is stored
     * before the UI update is posted.
     */
    public void run()
    {
      //Vor dem Login Umleitungen bearbeiten
      GateserverRedirector.ConnectInfo ci = Gui.getGateserverRedirector().getRedirection(myIpAndPort, myDatabase);
      myIpAndPort = ci.ipAndPort;
      myDatabase = ci.database;

      //photonlogin mit den angegebenen Daten
      TunnelClient tc = new TunnelClient(myUser, myPassword, myDatabase, myIpAndPort);
      // Writes the enclosing dialog's loggedIn field, which doLogin returns after the dialog is
      // hidden.
      loggedIn = tc.login(myParent.myGui.getFrontServer(), myParent.myGui.getMainThread(), myPrg, myArgs, myParent, false);

      new JGSwingCmd()
      {
        public void run()
        {
          // The button is re-enabled after either outcome. On failure the info text is reset and
          // the dialog stays open for another try; on success dispose hides it, so doLogin returns
          // true.
          myParent.enableOkButton(true);
          if (!loggedIn)
          {
            myParent.lblInfo.setText(Messages.getString("DlgLogin.INITIAL_INFO"));
          }
          else
          {
            myParent.dispose();
          }
        }
      }.go();
    }
  }

  /**
   * creates a frame with the application icon as owner of the login dialog
   * @return JFrame
   */
  public static JFrame getIconFrame()
  {
    // The frame is never shown; it serves only as an owner that carries the icon.
    JFrame result = new JFrame();
    result.setIconImage(PduiIcon.getValdatoIcon());
    return result;
  }
}
