/*
 * Shows a tree-shaped program menu in its own frame, built from a token stream, with a
 * user-ordered favorites list below a draggable divider. The constructor parses the stream into a
 * JTree, loads favorites and the divider position from a per-user file or Preferences, builds the
 * header, divider and icon panes, then places the frame at its stored position. MenuMapper links
 * each leaf node to its command string and context-menu entries. Favorites store only command
 * strings, and display and sorting look them up through MenuMapper. A double click, Enter or a
 * popup entry sends a command to the Gui, and closing asks whether to save favorites, stores
 * window geometry, then quits or disposes.
 */
package zenderen.decorations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import garvinia.GarviNia;
import garvinia.JGStringTokenizer;

import midevia.PduiImage;

import zenderen.Gui;
import zenderen.PduiOptions;
import zenderen.PduiScale;
import zenderen.controls.components.JGSwingCmd;
import zenderen.controls.lookandfeel.PduiColorUI;
import zenderen.misc.Messages;
import zenderen.misc.PduiIcon;

/**
 * The frame is also the ActionListener for the header, divider and icon-pane buttons, and
 * actionPerformed dispatches on their action command strings.
 */
@SuppressWarnings({"serial"})
public class PduiTreeMenu extends JFrame implements ActionListener {

	// Default frame size, used as the minimum size when expanded and as the size restored by a
	// forced position reset in ensureFrameIsInBounds.
	private static final int MAINFRAME_DEFAULT_WIDTH = 396;
	private static final int MAINFRAME_DEFAULT_HEIGHT = 694;
	// Reference width for scaling the image pane in validate: IMG_WIDTH * width / 470, so a 470
	// wide frame gets a 76 wide image pane.
	private static final int FRAME_DEFAULT_WIDTH = 470;
	// Also the header height and the top offset at which the background image is drawn.
	public static final int FRAME_MIN_HEIGHT = 24;
	public static final int FRAME_MIN_HEIGHT_APPLET = 48;
	private static final int IMG_WIDTH = 76;
	private static final int ICONPANE_WIDTH = 32;
	// Used by isValidDividerPosition; revalidateScrollPanesPane declares a local of the same name
	// computed from the pane height.
	private static final int DIVIDER_HEIGHT = 24;
	private static final int DEFAULT_DIVIDER_POSITION = 400;
	// Lower bound for both the tree pane height above the divider and the favorites pane height
	// below it.
	private static final int MIN_SCROLLPANE_HEIGHT = 108;

	private static final Color PRODATA_COLOR = new Color(0xf8fcfd);
	private static final Color PRODATA_COLOR_DARKER = new Color(0xc6e2f0);
	private static final Color BORDER_SELECTION_COLOR = Color.darkGray;
	// Alpha 128 makes the selection half transparent, so the background image or gradient stays
	// visible behind selected rows.
	private static final Color ITEM_SELECTION_COLOR = new Color(0xf8, 0xfc, 0xfd, 128);

	private static final Border DFLT_BORDER = new LineBorder(Color.gray, 1);
	// Loaded once per class and shared by the tree cell renderer and the favorites list renderer.
	private static final ImageIcon ITEM_ICON = PduiIcon.getIcon("treenode.png");
	private static final ImageIcon FOLDER_ICON = PduiIcon.getIcon("treefolder.png");
	private static final Insets BUTTON_INSETS = new Insets(0, 0, 0, 0);
	private static final Font BUTTON_FONT = new Font("Arial", Font.PLAIN, 10);
	private static final Color BUTTON_COLOR = new Color(0xDF, 0xD4, 0xCA);
	private static final Color BUTTON_ROLLOVER_COLOR = new Color(0xf3, 0xf3, 0xe7);

	// Drag and Drop Quellen
	private static final int DS_NONE = 0;
	// Records which component started the current drag; both drop targets receive the same kind of
	// StringSelection, so only this field tells a tree drag from a list drag.
	private static final int DS_TREE = 1;
	private static final int DS_LIST = 2;

	// Autoscroll starts within 25 pixels of the viewport edge and scrolls by the distance into
	// that band times the step.
	private static final int AUTOSCROLL_BORDER = 25;
	private static final float AUTOSCROLL_STEP = 1.0f;

	private static final String BACKGROUND_IMAGE = "menu_background.jpg";

	// One node per database holds window position, scroll-pane size, favorites and the colorset
	// id.
	private final Preferences prefs;
	// Static, so every new instance overwrites it with its own database node, and the content pane
	// of any instance reads that latest node.
	private static Preferences colorPref = null;
	// Created after the content pane is installed; the content pane's paintComponent dereferences
	// it, so it must exist before the first paint.
	private PduiColorUI colorChanger;

	// Must be filled by initMainTree before initFavesList runs, because loaded favorites are kept
	// only when the mapper knows their command.
	private MenuMapper myMenuMapper;

	private Gui myGui;
	private PduiScale scale=new PduiScale();

	private JTree myMenuTree;
	private DNDList myFavesList;

	private JButton myExpandWindowButton;
	private JButton myExitProgramButton;
	private JToggleButton myFavesButton;
	// True while the tree and favorites panes are shown; only setExpanded changes it.
	private boolean myIsExpanded = true;

	// Offset of the mouse press inside the touch pane, subtracted while dragging so the frame
	// keeps the same point under the cursor.
	private int myTouchPointX;
	private int myTouchPointY;

	// Mouse y inside the divider grip at press time; myDividerPos is the divider's top edge in
	// myScrollPanesPane coordinates.
	private int myDividerTouchPoint;
	private int myDividerPos;

	private JScrollPane myMainScrollPane;
	private JScrollPane myFavesScrollPane;
	private JPanel myHeadPane;
	private JPanel myDividerPane;
	// Holds command strings in display order; the list is reset to this same model instance after
	// each change.
	private DefaultListModel<String> myFaves;

	private boolean myIsRunningAsApplet;

	private JPanel myIconPane;
	private JPanel myImagePane;
	private JPanel myScrollPanesPane;

	private Font myItemFont;

	// Set by add, remove and reorder, and by any contentsChanged event; closeApp offers to save
	// only when it is set.
	private boolean myIsFavesModified;

	private int myDragSource;

	private JPanel myCompanyWindow;

	// Stays null when the logo is off or an alternate logo fails to load, and the content pane
	// then paints a gradient.
	private Image myBackgroundImage;

	// Built once in the constructor from the options and null when no company name, database or
	// gate server address is shown.
	private final String companyName;

	private JPanel dividerMovePane;

	// Each constructed menu is appended here and this class removes none of them.
	private static List<PduiTreeMenu> instances = new ArrayList<PduiTreeMenu>();

	public static List<PduiTreeMenu> returnInstances() {
		return instances;
	}

	@SuppressWarnings("deprecation")
	public PduiTreeMenu(Gui gui, byte[] streamedMenu) {

		instances.add(this);

		// Both fields point to the same Preferences path.
		prefs = Preferences.userRoot().node("/valdato/" + gui.getDatabase());
		colorPref = Preferences.userRoot().node("/valdato/" + gui.getDatabase());

		gui.getUsername();
		
		myMenuMapper = new MenuMapper();
		myGui = gui;
				
		// Undecorated unless resizing is allowed; the touch pane then serves as the drag handle
		// and title bar replacement.
		setUndecorated(!allowResize());
		
		// Default divider position, which initFavesList may replace with the stored value.
		myDividerPos = DEFAULT_DIVIDER_POSITION;

		myFaves = new DefaultListModel<String>();
		
		myIsRunningAsApplet = Gui.isApplet();
		myItemFont = new Font("Arial", Font.PLAIN, Gui.getOptions().treeMenuFontSize);

		myIsFavesModified = false;
		myDragSource = DS_NONE;
		
		// Replaces the content pane with one that keeps the frame's default BorderLayout, which
		// the BorderLayout constraints used below depend on.
		setContentPane(new JPanel(getContentPane().getLayout())
		{

			// Paints the background below all children: the stretched logo image or a vertical
			// gradient, then checks the colorset on every paint.
			@Override
			protected void paintComponent(Graphics g) {
				if (myBackgroundImage != null) {
					g.setColor(getBackground());
					g.fillRect(0, 0, getWidth(), getHeight());
					// The image is stretched over the whole pane except the header strip of
					// FRAME_MIN_HEIGHT pixels at the top.
					g.drawImage(myBackgroundImage, 0, FRAME_MIN_HEIGHT, getWidth(), getHeight() - FRAME_MIN_HEIGHT,
							this);
				}
				else {
					// Farbverlauf als Hintergrund, Linie für Linie
					ColorGradiator cg = new ColorGradiator(Color.white, PRODATA_COLOR_DARKER, getHeight());
					// One line per pixel row: the gradiator has height steps and each next()
					// advances one, so for a 100 pixel pane row 1 is 1% and row 99 is 99% of the
					// way to the target color.
					for (int i = 1; i < getHeight(); i++) {
						g.setColor(cg.next());
						g.drawLine(0, i, getWidth(), i);
					}
				}
				
				// If the active colorset is valid but differs from the stored "colorset"
				// preference, it is replaced; otherwise the current colors are reapplied to the
				// divider and company panes.
				int cid = colorChanger.getColorsetID();
				// Weicht das Farbset von den gespeicherten Einstellungen ab, neu setzen, sonst Farben nochmal setzen
				if (colorChanger.changeIsValid(cid) && (cid != colorPref.getInt("colorset", PduiOptions.defaultColorset))) {
					// An ini default of 0 applies the stored preference, any other value applies
					// the ini colorset; the two calls differ in their boolean argument.
					if(PduiOptions.defaultColorset==0){	// Colorset ID aus User Prefs lesen
						colorChanger.setColorsetID(colorPref.getInt("colorset", PduiOptions.defaultColorset), true);					
					}
					else{	// Colorset ID aus ini Datei lesen
						colorChanger.setColorsetID(PduiOptions.defaultColorset, false);					
					}
				}
				else{
					repaintColorset();
				}
				
			}
		});
		
		colorChanger=new PduiColorUI(Gui.getOptions());	
		
		// Title is menuTitle plus " - " and the joined parts, for example company "C", database
		// "D" and gate server "G" give "T - C / D @ G"; a blank company name counts as absent.
		String title = Gui.getOptions().menuTitle;
		String tmp = Gui.getOptions().companyName;
		if (tmp != null) {
			tmp = tmp.trim();
			if (tmp.equals("")) {
				tmp = null;
			}
		}
		if (Gui.getOptions().menuShowDatabasename) {
			if (tmp != null) {
				tmp = tmp + " / " + myGui.getDatabase();
			}
			else {
				tmp = myGui.getDatabase();
			}
		}
		if (Gui.getOptions().menuShowGateserverAddress) {
			if (tmp != null) {
				tmp = tmp + " @ " + myGui.getGateserverAddress();
			}
			else {
				tmp = myGui.getGateserverAddress();
			}
		}
		companyName = tmp;
		if (companyName != null) {
			title += " - " + companyName;
		}
		setTitle(title);

		// Closing is left to closeApp, which can be cancelled by the user, so the frame itself
		// does nothing on close.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				closeApp();
			}

			// Every activation pulls the frame back onto the screen without forcing a reset.
			public void windowActivated(WindowEvent e) {
				ensureFrameIsInBounds(false);
			}
		});

		// QuitHandler per Reflection registrieren, da java.awt.desktop nicht überall vorhanden ist
		if (Desktop.isDesktopSupported()) {
			// The quit handler type is looked up at runtime, and when the class or method is
			// absent the menu simply has no quit hook.
			Desktop desktop = Desktop.getDesktop();
			Class<?> quitHandlerClass;
			try {
				quitHandlerClass = Class.forName("java.awt.desktop.QuitHandler");
				Method setQuitHandler = desktop.getClass().getMethod("setQuitHandler", quitHandlerClass);

				// The proxy reacts only to handleQuitRequestWith and returns null for every other
				// method; closeApp may still return without quitting if the user cancels.
				Object quitHandler = Proxy.newProxyInstance(quitHandlerClass.getClassLoader(),
						new Class<?>[] { quitHandlerClass }, new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								if (method.getName().equals("handleQuitRequestWith")) {
									closeApp(); // Call the shut down
								}
								return null;
							}
						});
				setQuitHandler.invoke(desktop, quitHandler);
			}
			catch (NoSuchMethodException e) {
				// QuitHandler nicht verfügbar, ignorieren
			}
			catch (ClassNotFoundException e) {
				// Wenn Klasse nicht vorhanden ignorieren
			}
			catch (InvocationTargetException e) {
				// Wenn Methode nicht ausgeführt werden kann ignorieren
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Order matters: the tree and mapper must exist before favorites are loaded, and the icon
		// pane attaches a selection listener to the favorites list created by initFavesList.
		initMainTree(streamedMenu);
		boolean isFavesPaneOn = initFavesList();
		initIconPane();

		setIconImage(PduiIcon.getValdatoIcon());

		// Created without text; setExpanded sets its show or hide label later in the constructor.
		myExpandWindowButton = createRollOverJButton(null, null);
		myFavesButton = createRollOverJToggleButton(Gui.getOptions().translationTable.translate(Messages
				.getString("PduiTreeMenu.button.favorites")));
		myExitProgramButton = createRollOverJButton(Gui.getOptions().translationTable.translate(Messages
				.getString("PduiTreeMenu.button.exit")), null);
		myFavesButton.setSelected(isFavesPaneOn);
		
		// In applet mode the favorites toggle is left out, so the header grid has two columns
		// instead of three.
		JPanel buttonPane = new JPanel(new GridLayout(1, myIsRunningAsApplet ? 2 : 3, 0, 0));
		
		buttonPane.add(myExpandWindowButton);
		
		if (!myIsRunningAsApplet) {
			buttonPane.add(myFavesButton);
		}
		
		buttonPane.add(myExitProgramButton);
		
		myExpandWindowButton.setActionCommand("expand");
		myExpandWindowButton.addActionListener(this);

		myFavesButton.setActionCommand("faves");
		myFavesButton.addActionListener(this);

		myExitProgramButton.setActionCommand("exit");
		myExitProgramButton.addActionListener(this);
		
		// The touch pane paints its grip image centered; the ImageIcon is built only to read the
		// image size.
		final Image touchImage = PduiIcon.getIcon("touch_img.gif").getImage();
		JPanel touchPane = new JPanel(null)
		{

			public void paint(Graphics g) {
				ImageIcon ii = new ImageIcon(touchImage);
				int pX = (getWidth() - ii.getIconWidth()) / 2;
				int pY = (getHeight() - ii.getIconHeight()) / 2;
				g.drawImage(touchImage, pX, pY, this);
			}
		};
		touchPane.setPreferredSize(new Dimension(IMG_WIDTH, DIVIDER_HEIGHT));
		touchPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		myCompanyWindow = new JPanel();
		myCompanyWindow.setVisible(false);

		// A company name of one character or less shows no company window.
		if (companyName != null && companyName.length() > 1)
		{
			JLabel lbl = new JLabel(companyName, JLabel.CENTER);
			lbl.setFont(BUTTON_FONT);

			int h = myIsRunningAsApplet ? FRAME_MIN_HEIGHT_APPLET : FRAME_MIN_HEIGHT;
			myCompanyWindow.add(lbl, BorderLayout.CENTER);
			myCompanyWindow.setBounds(getX(), h,
					MAINFRAME_DEFAULT_WIDTH, lbl.getPreferredSize().height);
			myCompanyWindow.setVisible(true);
		}

		// Double click toggles collapse, press records the grab offset, and drag moves the whole
		// frame.
		touchPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					setExpanded(!myIsExpanded);
				}
			}

			public void mousePressed(MouseEvent e) {
				myTouchPointX = e.getX();
				myTouchPointY = e.getY();
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		touchPane.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				setLocation(e.getLocationOnScreen().x - myTouchPointX, e.getLocationOnScreen().y - myTouchPointY);
			}
		});

		myHeadPane = new JPanel(new BorderLayout(0, 0));
		myHeadPane.setBorder(DFLT_BORDER);

		// The touch pane is added only when the frame is undecorated, since otherwise the system
		// title bar moves the window.
		if (!allowResize()) {
			myHeadPane.add(touchPane, BorderLayout.WEST);
		}
		myHeadPane.add(buttonPane, BorderLayout.CENTER);
		myHeadPane.setPreferredSize(new Dimension(0, FRAME_MIN_HEIGHT));

		// Bild links fuer die Auswahl der Eintraege
		myImagePane = new JPanel(null);
		// Logo nur anzeigen wenn gewünscht
		if (Gui.getOptions().menuShowLogo) {

			// An alternate logo is loaded through MediaTracker, which blocks until loading ends;
			// any load error leaves the image null, and an interrupt is ignored.
			String altLogoPath = Gui.getOptions().menuLogoImagePath;
			Image img;
			if (altLogoPath != null && !altLogoPath.equals("")) {
				PduiImage pduiImage = new PduiImage(altLogoPath, false);
				img = pduiImage.getImage();

				MediaTracker mt = new MediaTracker(this);
				mt.addImage(img, 0);

				try {
					mt.waitForID(0);
				}
				catch (InterruptedException e) {

				}

				if (mt.isErrorAny()) {
					img = null;
				}
			}
			else {
				img = PduiIcon.getIcon(BACKGROUND_IMAGE).getImage();
			}

			myBackgroundImage = img;
		}
		// Overwritten further down once the scroll pane size is known.
		myImagePane.setPreferredSize(new Dimension(IMG_WIDTH, 387));
		myImagePane.setBorder(DFLT_BORDER);
		myImagePane.setOpaque(false);

		myMainScrollPane = new JScrollPane(myMenuTree);
		myMainScrollPane.setBorder(DFLT_BORDER);

		myFavesScrollPane = new JScrollPane(myFavesList);
		myFavesScrollPane.setBorder(DFLT_BORDER);

		// With this look and feel, the scroll pane's enabled border painter is replaced by one
		// that draws nothing, leaving only DFLT_BORDER visible.
		if (Gui.getLookAndFeel().isValdatoUI()) {
			UIDefaults uid = new UIDefaults();

			uid.put("ScrollPane[Enabled].borderPainter", new Painter<JScrollPane>() {
				public void paint(Graphics2D g, JScrollPane object, int width, int height) {
					// nichts tun, also border nicht zeichnen
				}
			});

			myMainScrollPane.putClientProperty("Nimbus.Overrides", uid);
			myFavesScrollPane.putClientProperty("Nimbus.Overrides", uid);
		}

		String text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.add"));
		JButton addFavButton = createRollOverJButton(text, PduiIcon.getIcon("fav_down.png"));
		addFavButton.setActionCommand("add_to_faves");
		addFavButton.addActionListener(this);

		text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.remove"));
		JButton delFavButton = createRollOverJButton(text, PduiIcon.getIcon("fav_up.png")); 
		delFavButton.setActionCommand("remove_from_faves");
		delFavButton.addActionListener(this);

		// Grip pattern: every 2 pixels inside a 6 pixel margin, a white vertical pair above a
		// black dot offset by one pixel.
		dividerMovePane = new JPanel(null)
		{
			public void paint(Graphics g) {
				super.paint(g);
				g.setColor(Color.black);
				for (int i = 6; i < getWidth() - 5; i += 2)
					for (int j = 6; j < getHeight() - 5; j += 2) {
						g.setColor(Color.white);
						g.drawLine(i, j, i, j + 1);
						g.setColor(Color.black);
						g.drawLine(i + 1, j + 1, i + 1, j + 1);
					}
			}
		};

		dividerMovePane.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// New position is the old one plus the drag distance from the press point, for
				// example 400 + (30 - 10) = 420; values outside the valid range are ignored, and
				// validate lays the panes out again.
				int newDP = myDividerPos + e.getY() - myDividerTouchPoint;
				if (isValidDividerPosition(newDP)) {
					myDividerPos = newDP;
					validate();
				}
			}
		});

		dividerMovePane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				myDividerTouchPoint = e.getY();
			}
		});

		dividerMovePane.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

		myDividerPane = new JPanel(new GridLayout(1, 3, 0, 0));
		myDividerPane.setBorder(DFLT_BORDER);
		myDividerPane.add(addFavButton);
		myDividerPane.add(delFavButton);
		myDividerPane.add(dividerMovePane);

		// Every layer between the background and the rows is made non-opaque so the logo or
		// gradient shows through tree and list.
		myMenuTree.setOpaque(false);
		myMainScrollPane.setOpaque(false);
		myMainScrollPane.getViewport().setOpaque(false);
		myFavesScrollPane.setOpaque(false);
		myFavesScrollPane.getViewport().setOpaque(false);
		myFavesList.setOpaque(false);
		// Null layout: revalidateScrollPanesPane sets the bounds of all four children by hand.
		myScrollPanesPane = new JPanel(null)
		{
			// Text antialiasing is set on the Graphics before the children paint, so tree and list
			// text use it.
			public void paint(Graphics g)
			{
				// Anti-Aliased Fonts bei geöffnetem Menü
				if (g instanceof Graphics2D) {
					Graphics2D g2 = (Graphics2D) g;
					g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				}

				super.paint(g);
			}

			// Transparenten Hintergrund selbst zeichnen
			public void paintComponent(Graphics g)
			{
				// Fills with the configured background color instead of calling super, so a
				// translucent color keeps the frame background visible.
				g.setColor(Gui.getOptions().menuTransparentBackground);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		myScrollPanesPane.add(myMainScrollPane);
		myScrollPanesPane.add(myDividerPane);
		myScrollPanesPane.add(myFavesScrollPane);
		myScrollPanesPane.add(myIconPane);
		myScrollPanesPane.setOpaque(false);
		// Default is 332 by 670 (694 - 24); when resizing is allowed, the size saved at close
		// replaces it.
		Dimension scrollPanesPaneSize = new Dimension(332, MAINFRAME_DEFAULT_HEIGHT
				- FRAME_MIN_HEIGHT);
		if (allowResize()) {
			scrollPanesPaneSize.width = prefs.getInt("menu.width", scrollPanesPaneSize.width);
			scrollPanesPaneSize.height = prefs.getInt("menu.height", scrollPanesPaneSize.height);
		}

		// Ratios derived from the default: 332 * 0.8375 gives 278, 332 * 1.195 gives 396 (the
		// default frame width) and 670 * 0.035 gives 23.
		myImagePane.setPreferredSize(new Dimension((int) (scrollPanesPaneSize.width * 0.8375), scrollPanesPaneSize.height));
		myHeadPane.setPreferredSize(new Dimension((int) (scrollPanesPaneSize.width * 1.195), (int) (scrollPanesPaneSize.height * 0.035)));
		myScrollPanesPane.setPreferredSize(scrollPanesPaneSize);
		myCompanyWindow.setPreferredSize(new Dimension((int) (scrollPanesPaneSize.width * 1.195), 20));

		getContentPane().add(myHeadPane, BorderLayout.NORTH);
		getContentPane().add(myScrollPanesPane, BorderLayout.CENTER);

		getContentPane().add(myImagePane, BorderLayout.WEST);
		getContentPane().add(myCompanyWindow, BorderLayout.SOUTH);

		// Drag and drop needs both the tree and the favorites list to exist.
		initAddFaveDNDOp();
		initRemoveFaveDNDOp();

		// -1 is the fallback when no position is stored; the frame has no real size yet, and pack
		// in setExpanded gives it one.
		Point location = new Point(prefs.getInt("menu.x", -1), prefs.getInt("menu.y", -1));

		setBounds(location.x, location.y, getWidth(), getHeight());
		setVisible(true);
		
		// After setExpanded packs the frame its height is known, so the stored divider position
		// can now be checked against the upper bound as well.
		setExpanded(true); 
		if (!isValidDividerPosition(myDividerPos)) {
			myDividerPos = DEFAULT_DIVIDER_POSITION;
			revalidateScrollPanesPane();
		}

		// On every resize: colors are reapplied, buttons rescaled, and header and divider heights
		// recomputed before revalidating.
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				repaintColorset();

				scale.treeMenue(buttonPane);
				scale.treeMenue(myDividerPane);

				// From 694 pixels up the header and divider take 3.5% of the pane height, for
				// example 28 at 800; below that they get the fixed defaults.
				if (myScrollPanesPane.getHeight() >= MAINFRAME_DEFAULT_HEIGHT) {
					// Aktualisiere Werte für Änderung
					myScrollPanesPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), myScrollPanesPane.getHeight()));
					myDividerPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), (int) (myScrollPanesPane.getHeight() * 0.035)));
					myHeadPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), (int) (myScrollPanesPane.getHeight() * 0.035)));

				}
				else { // Setze Standardwerte
					myScrollPanesPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), MAINFRAME_DEFAULT_HEIGHT - 24));
					myDividerPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), 20));
					myHeadPane.setPreferredSize(new Dimension((int) myScrollPanesPane.getSize().getWidth(), 20));
				}

				// Aktualisiere Image Pane um Rand statisch zu behalten
				myImagePane.setPreferredSize(myImagePane.getSize());
				// The image pane keeps its current size as preferred size, so the relayout leaves
				// its width unchanged.
				revalidate();
			}

		});

		// Each favorite is started in a later Swing task; fi is a final copy of the loop index for
		// the anonymous class.
		if (Gui.getOptions().autostartFavorites) {
			for (int i = 0; i < myFaves.getSize(); i++) {
				final int fi = i;
				(new JGSwingCmd()
				{
					public void run()
					{
						startChosenProgram(myFaves.get(fi));
					}
				}).goLater(true);
			}
		}
		
		// Gives the tree keyboard focus so Enter and Ctrl+F5 work at once.
		myMenuTree.grabFocus();
	} // PduiTreeMenu
	
	// repaint colors
	public void repaintColorset() {
		// Recolors the divider panes only for a valid colorset, and the company window only when a
		// company text exists.
		if(colorChanger.changeIsValid(colorChanger.getColorsetID())){
			colorChanger.changeColorset(dividerMovePane);
			colorChanger.changeColorset(myDividerPane);	
			// Companyname
			if(companyName!=null){
				colorChanger.changeColorset(myCompanyWindow);	
			}
		}	
	}

	// Nur bei abweichender Schriftgröße ist das Menü in der Größe veränderbar
	private boolean allowResize() {
		// Resizing is allowed only when the tree font size is not 12; with 12 the frame is
		// undecorated and validate keeps it at its minimum height.
		return Gui.getOptions().treeMenuFontSize != 12;
	}

	// Lets a tree leaf be dragged onto the favorites list and lets favorites be dragged within it.
	// The drag source listener ignores all events but must be passed to startDrag.
	private void initAddFaveDNDOp()
	{
		final DragSourceListener dsl = new DragSourceListener()
		{
			public void dragDropEnd(DragSourceDropEvent dsde) {
			}

			public void dragEnter(DragSourceDragEvent dsde) {
			}

			public void dragExit(DragSourceEvent dse) {
			}

			public void dragOver(DragSourceDragEvent dsde) {
			}

			public void dropActionChanged(DragSourceDragEvent dsde) {
			}

		};

		final DragSource ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(myMenuTree, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener()
		{

			public void dragGestureRecognized(DragGestureEvent e) {
				// Folders have no mapped command, so dragging a folder starts no drag.
				String cmd = myMenuMapper.getCommandByItem(myMenuTree.getLastSelectedPathComponent());
				if (cmd != null) {
					StringSelection ss = new StringSelection(cmd);
					myDragSource = DS_TREE;
					ds.startDrag(e, null, ss, dsl);
				}
			}
		});

		// The favorites drop target handles both tree drags (insert) and list drags (reorder),
		// told apart by myDragSource.
		new DropTarget(myFavesList, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetListener()
		{

			public void dragEnter(DropTargetDragEvent dtde) {
				if (myDragSource == DS_TREE) {
					myFavesList.clearSelection(); // Nicht den selektierten Eintrag anhaengen
				}
			}

			public void dragExit(DropTargetEvent dte) {
				// A null point hides the insertion line.
				myFavesList.dragOver(null);
			}

			public void dragOver(DropTargetDragEvent dtde) {
				myFavesList.dragOver(dtde.getLocation());
			}

			public void drop(DropTargetDropEvent dtde) {
				myFavesList.dragOver(null); // Kill cursor on drop point
				if (myDragSource == DS_TREE) {
					// Uses the insert index computed by the last dragOver call.
					addItemToFaves(myFavesList.getInsertIndex());
				}
				else {
					changeFavePosition(myFavesList.getInsertIndex());
				}
			}

			public void dropActionChanged(DropTargetDragEvent dtde) {
			}

		});
	}

	// Lets a favorite be dragged back onto the tree to remove it; the drop target on the tree
	// ignores drops that did not start in the list.
	public void initRemoveFaveDNDOp()
	{
		final DragSourceListener dsl = new DragSourceListener()
		{
			public void dragDropEnd(DragSourceDropEvent dsde) {
			}

			public void dragEnter(DragSourceDragEvent dsde) {
			}

			public void dragExit(DragSourceEvent dse) {
			}

			public void dragOver(DragSourceDragEvent dsde) {
			}

			public void dropActionChanged(DragSourceDragEvent dsde) {
			}

		};

		final DragSource ds = new DragSource();
		ds.createDefaultDragGestureRecognizer(myFavesList, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener()
		{

			public void dragGestureRecognized(DragGestureEvent e) {
				String cmd = myFavesList.getSelectedValue();
				if (cmd != null) {
					StringSelection ss = new StringSelection(cmd);
					myDragSource = DS_LIST;
					ds.startDrag(e, null, ss, dsl);
				}
			}
		});

		// Keeps the list disabled while the mouse is dragged and enables it again on the next
		// plain move, so the list's own drag handling does not change the selection while a
		// favorite is dragged.
		myFavesList.addMouseMotionListener(new MouseMotionListener()
		{

			public void mouseMoved(MouseEvent e) {
				myFavesList.setEnabled(true);
			}

			public void mouseDragged(MouseEvent e) {
				myFavesList.setEnabled(false);
			}
		});

		new DropTarget(myMenuTree, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetListener()
		{

			public void dragEnter(DropTargetDragEvent dtde) {
			}

			public void dragExit(DropTargetEvent dte) {
			}

			public void dragOver(DropTargetDragEvent dtde) {
			}

			// Drops that started in the tree land here too and are ignored.
			public void drop(DropTargetDropEvent dtde) {
				if (myDragSource == DS_LIST) {
					removeItemFromFaves();
				}
			}

			public void dropActionChanged(DropTargetDragEvent dtde) {
			}

		});
	}

	// Builds the column of move-up, move-down and sort buttons to the right of the favorites list,
	// using GridBag rows 0 to 3 with equal weights so they share the pane height.
	private void initIconPane()
	{
		String text;

		GridBagLayout iconPaneLayout = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		myIconPane = new JPanel(iconPaneLayout);
		myIconPane.setBorder(DFLT_BORDER);

		text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.move_up"));
		final JButton upButton = createGraphicRollOverButton(text, "fav_up.png");

		text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.move_down"));
		final JButton downButton = createGraphicRollOverButton(text, "fav_down.png");

		text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.sort_ascending"));
		JButton azButton = createGraphicRollOverButton(text, "fav_az.png");

		text = Gui.getOptions().translationTable.translate(Messages.getString("PduiTreeMenu.button.sort_descending"));
		JButton zaButton = createGraphicRollOverButton(text, "fav_za.png");

		myFavesList.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent e) {
				// With no selection (-1) up is disabled and down is enabled only if the list is
				// not empty; at the last row down is disabled.
				int i = myFavesList.getSelectedIndex();
				upButton.setEnabled(i > 0);
				downButton.setEnabled(i < myFaves.size() - 1);
			}
		});

		// Layout für die Icons
		c.fill = GridBagConstraints.BOTH;
		// Gleichmäßiger Rand von 2 Pixeln
		c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 0.5;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;

		// All four buttons share column 0 and only gridy changes between them.
		c.gridx = 0;

		upButton.setActionCommand("move_up_fave");
		upButton.addActionListener(this);
		// Damit Button nicht auf Mindestgröße schnurren
		upButton.setMinimumSize(new Dimension(upButton.getWidth(), upButton.getHeight()));
		c.gridy = 0;
		// The inner add returns the same button; adding it again moves it to the end with the
		// constraints, so each button appears once.
		myIconPane.add(myIconPane.add(upButton), c);

		downButton.setActionCommand("move_down_fave");
		downButton.addActionListener(this);
		// Damit Button nicht auf Mindestgröße schnurren
		downButton.setMinimumSize(new Dimension(downButton.getWidth(), downButton.getHeight()));
		c.gridy = 1;
		myIconPane.add(myIconPane.add(downButton), c);

		azButton.setActionCommand("sort_faves_az");
		azButton.addActionListener(this);
		// Damit Button nicht auf Mindestgröße schnurren
		azButton.setMinimumSize(new Dimension(azButton.getWidth(), azButton.getHeight()));
		c.gridy = 2;
		myIconPane.add(myIconPane.add(azButton), c);

		zaButton.setActionCommand("sort_faves_za");
		zaButton.addActionListener(this);
		// Damit Button nicht auf Mindestgröße schnurren
		zaButton.setMinimumSize(new Dimension(zaButton.getWidth(), zaButton.getHeight()));
		c.gridy = 3;
		myIconPane.add(myIconPane.add(zaButton), c);
	} // iconPane

	private void moveUpFave()
	{
		// Swaps the selected favorite with its predecessor and keeps it selected, so [a, b, c]
		// with c selected becomes [a, c, b] with index 1 selected.
		String cmd = myFavesList.getSelectedValue();
		if (cmd == null) {
			return;
		}
		// indexOf finds the right entry because addItemToFaves never inserts duplicates.
		int index = myFaves.indexOf(cmd);
		if (index > 0) {
			myFaves.setElementAt(myFaves.elementAt(index - 1), index);
			myFaves.setElementAt(cmd, index - 1);
			myFavesList.setModel(myFaves);
			myFavesList.setSelectedIndex(index - 1);
		}
	}

	private void moveDownFave()
	{
		// Mirrors moveUpFave; the selected entry at the last index stays in place.
		String cmd = myFavesList.getSelectedValue();
		if (cmd == null) {
			return;
		}
		int index = myFaves.indexOf(cmd);
		if (index < myFaves.size() - 1) {
			myFaves.setElementAt(myFaves.elementAt(index + 1), index);
			myFaves.setElementAt(cmd, index + 1);
			myFavesList.setModel(myFaves);
			myFavesList.setSelectedIndex(index + 1);
		}
	}

	private void sortFavorites(boolean incr)
	{
		// Empty list: nothing to sort, and the loops below would not run anyway.
		if (myFaves.size() == 0) {
			return;
		}

		String s;
		String selected = myFavesList.getSelectedValue();
		Collator col = Collator.getInstance();
		int i, j;

		// BubbleSort nach angezeigtem Text
		for (j = 1; j < myFaves.size(); j++) {
			// Each pass bubbles from the end toward index j - 1, comparing the node texts of
			// neighbouring commands with the default locale's Collator.
			for (i = myFaves.size() - 1; i >= j; i--) {
				String s1 = (String) ((DefaultMutableTreeNode) myMenuMapper.getItemByCommand(myFaves
						.elementAt(i))).getUserObject();
				String s2 = (String) ((DefaultMutableTreeNode) myMenuMapper.getItemByCommand(myFaves
						.elementAt(i - 1))).getUserObject();
				// Swaps when (s1 > s2) XOR incr: ascending swaps unless the later text is greater,
				// for example ["b", "a"] compares "a" to "b", gets false, XORs with true and swaps
				// to ["a", "b"].
				if ((col.compare(s1, s2) > 0) ^ incr) {
					s = myFaves.elementAt(i);
					myFaves.setElementAt(myFaves.elementAt(i - 1), i);
					myFaves.setElementAt(s, i - 1);
				}
			}
		}

		// Reselects the previously selected command by value and scrolls it into view.
		myFavesList.setModel(myFaves);
		if (selected != null) {
			myFavesList.setSelectedValue(selected, true);
		}
	}

	private boolean isValidDividerPosition(int divPos) {
		// Strictly between 108 and the frame height minus header, divider and 108; for a 718 high
		// frame the valid range is 109 to 561.
		return divPos > MIN_SCROLLPANE_HEIGHT
				&& divPos < getHeight() - FRAME_MIN_HEIGHT - DIVIDER_HEIGHT - MIN_SCROLLPANE_HEIGHT;
	}

	private void addItemToFaves() {
		// With no selection the command is appended; otherwise it is inserted before the selected
		// favorite.
		int i = myFavesList.getSelectedIndex();
		if (i == -1) {
			i = myFaves.size();
		}
		addItemToFaves(i);
	}

	// Drag and Drop: Methode oben um Position erweitert
	private void addItemToFaves(int index) {
		// Only a mapped leaf that is not already a favorite is added; afterwards it is selected
		// and marked as modified.
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) myMenuTree.getLastSelectedPathComponent();
		String s = myMenuMapper.getCommandByItem(dmtn);
		if (s != null && myFaves.indexOf(s) < 0) {
			myFaves.insertElementAt(s, index);
			myFavesList.setModel(myFaves);
			myFavesList.setSelectedValue(s, true);
			myIsFavesModified = true;
		}

	}

	private void removeItemFromFaves() {

		// After removal the same index is selected again, or the previous one if the last entry
		// was removed: removing c from [a, b, c] selects b; removing the only entry selects
		// nothing.
		String s = myFavesList.getSelectedValue();
		int index = myFavesList.getSelectedIndex();
		if (index != -1) {
			myFaves.removeElement(s);
			myFavesList.setModel(myFaves);

			if (index > myFaves.size() - 1)
				index--;
			if (index >= 0) {
				myFavesList.setSelectedIndex(index);
			}

			myIsFavesModified = true;
		}
	}

	// Drag and Drop: Einträge umpositionieren
	private void changeFavePosition(int destIndex) {
		// destIndex is a position in the list before the entry is removed, so moving down needs
		// one less: moving a from [a, b, c, d] to insert index 3 removes it, inserts at 2 and
		// gives [b, c, a, d].
		String s = myFavesList.getSelectedValue();
		int index = myFavesList.getSelectedIndex();

		if (index != -1) {
			myFaves.removeElement(s);
			int i = index < destIndex ? destIndex - 1 : destIndex;

			myFaves.insertElementAt(s, i);
			myFavesList.setModel(myFaves);
			myFavesList.setSelectedIndex(i);
			myIsFavesModified = true;
		}
	}

	private void revalidateScrollPanesPane() {
		// Divider height and icon-pane width come from the pane's preferred height: for 332 by 670
		// that is 23 and 33.
		int DIVIDER_HEIGHT = (int) (myScrollPanesPane.getPreferredSize().getHeight() * 0.035);
		int ICONPANE_WIDTH = (int) (myScrollPanesPane.getPreferredSize().getHeight() * 0.05);
		int w = (int) myScrollPanesPane.getPreferredSize().getWidth();
		int i = myDividerPos + DIVIDER_HEIGHT;
		int j = (int) myScrollPanesPane.getPreferredSize().getHeight();

		boolean b = myFavesButton.isSelected();
		// With favorites shown and divider at 400: tree 0 to 400, divider 400 to 423, favorites
		// and icons from 423 with height 247, favorites width 299. With favorites hidden the tree
		// takes all 670 pixels and the rest get height 0.
		myMainScrollPane.setBounds(0, 0, w, b ? myDividerPos : j);
		myDividerPane.setBounds(0, myDividerPos, w, b ? DIVIDER_HEIGHT : 0);
		myFavesScrollPane.setBounds(0, i, w - ICONPANE_WIDTH, b ? j - i : 0);
		myIconPane.setBounds(w - ICONPANE_WIDTH, i, ICONPANE_WIDTH, b ? j - i : 0);
	}

	// Builds a popup from the node's context-menu entries; each entry sends its own text followed
	// by the command, so entry "P" with command "7" sends "P7".
	private void showPopup(final LinkedList<String> menu, final String cmd, Component parent, Point pos) {
		if (menu == null || menu.isEmpty()) {
			return;
		}

		JPopupMenu popup = new JPopupMenu();
		for (final String s : menu) {
			popup.add(new AbstractAction(s) {
				@Override
				public void actionPerformed(ActionEvent e) {
					myGui.sendEventDirect(null, "menu", s + cmd);
				}
			});
		}
		// An empty or missing context menu returns early, so no empty popup is shown.
		popup.show(parent, pos.x, pos.y);
	}

	private void initMainTree(byte[] streamedMenu) {
		// The root is labelled with the menu title; the stream holds a top-level entry count
		// followed by that many entries, read recursively.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Gui.getOptions().menuTitle);

		myMenuTree = createJTree(root);
		myMenuTree.setFont(myItemFont);
		myMenuTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The popup is checked on both press and release because platforms differ in which
				// event reports the popup trigger.
				TreePath currentPath = myMenuTree.getPathForLocation(e.getPoint().x, e.getPoint().y);
				if (e.isPopupTrigger() && currentPath != null) {
					showPopup(myMenuMapper.getMenuByItem(currentPath.getLastPathComponent()),
							myMenuMapper.getCommandByItem(currentPath.getLastPathComponent()), e.getComponent(), e
									.getPoint());
				}

			}

			@Override
			public void mousePressed(MouseEvent e) {
				TreePath currentPath = myMenuTree.getPathForLocation(e.getPoint().x, e.getPoint().y);
				if (e.isPopupTrigger()) {
					if (currentPath != null) {
						showPopup(myMenuMapper.getMenuByItem(currentPath.getLastPathComponent()),
								myMenuMapper.getCommandByItem(currentPath.getLastPathComponent()), e.getComponent(), e
										.getPoint());
					}
					return;
				}

				// A double click on a folder yields a null command, so nothing is sent.
				if (e.getClickCount() == 2) {
					if (currentPath != null) {
						String cmd = myMenuMapper.getCommandByItem(currentPath.getLastPathComponent());
						startChosenProgram(cmd);
					}
				}
			}
		});

		myMenuTree.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// falls Knoten selektiert, diesen aufklappen bzw. zumachen
					Object selectedObject = myMenuTree.getLastSelectedPathComponent();
					// Enter opens or closes a selected folder and then also calls
					// startChosenProgram, which sends something only for a leaf.
					if (selectedObject instanceof TreeNode) {
						if (!((TreeNode) selectedObject).isLeaf()) {
							if (myMenuTree.isCollapsed(myMenuTree.getSelectionPath())) {
								myMenuTree.expandPath(myMenuTree.getSelectionPath());
							}
							else {
								myMenuTree.collapsePath(myMenuTree.getSelectionPath());
							}
						}
					}
					startChosenProgram();
				}
				else if (((e.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK)
						|| ((e.getModifiers() & KeyEvent.META_MASK) == KeyEvent.META_MASK)) {
					// Ctrl+F5 or Meta+F5 forces the frame back onto the screen at default size.
					switch (e.getKeyCode()) {
						case KeyEvent.VK_F5:
							// Position zurücksetzen
							ensureFrameIsInBounds(true);
							break;
					}
				}

			}
		});

		JGStringTokenizer stream = new JGStringTokenizer(streamedMenu);
		if (stream.hasMoreTokens()) {
			// An empty stream leaves a tree with only the root; otherwise the root is expanded and
			// selected.
			int entries = Integer.parseInt(stream.nextToken());
			for (int i = 0; i < entries; i++) {
				DefaultMutableTreeNode item = readMenuItem(stream);
				root.add(item);
			}
			myMenuTree.expandRow(0);
			myMenuTree.addSelectionRow(0);
		}
	}

	private void startChosenProgram() {
		// Starts whatever is selected in the tree; folders and no selection give a null command.
		String cmd = myMenuMapper.getCommandByItem(myMenuTree.getLastSelectedPathComponent());
		startChosenProgram(cmd);
	}

	private void startChosenProgram(String cmd) {
		if (cmd != null) {
			myGui.sendEventDirect(null, "menu", cmd);
		}

		// Auto-close collapses the frame only after a command was actually sent.
		if (cmd != null && myIsExpanded && Gui.getOptions().menuAutoClose)
		{
			setExpanded(false);
		}

	}

	// Creates the favorites list, loads stored favorites outside applet mode, and returns the
	// stored "favorites pane shown" flag, which is false when nothing could be read.
	private boolean initFavesList() {
		myFavesList = new DNDList();
		myFavesList.setBackground(PRODATA_COLOR);
		myFavesList.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// Right-click first selects the row under the cursor, so popup and later
					// actions refer to it; on an empty list the command is null and showPopup
					// returns at once.
					int index = myFavesList.locationToIndex(e.getPoint());
					myFavesList.setSelectedIndex(index);
					String cmd = myFavesList.getSelectedValue();
					showPopup(myMenuMapper.getMenuByItem(myMenuMapper.getItemByCommand(cmd)), cmd, e.getComponent(), e
							.getPoint());
				}
			}

			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					int index = myFavesList.locationToIndex(e.getPoint());
					myFavesList.setSelectedIndex(index);
					String cmd = myFavesList.getSelectedValue();
					showPopup(myMenuMapper.getMenuByItem(myMenuMapper.getItemByCommand(cmd)), cmd, e.getComponent(), e
							.getPoint());
					return;
				}
				if (e.getClickCount() == 2) {
					String cmd = myFavesList.getSelectedValue();
					startChosenProgram(cmd);
				}
			}
		});

		// Reordering and sorting go through setElementAt, which fires contentsChanged; inserts and
		// removals set the flag themselves, so loading with addElement does not mark the list as
		// modified.
		myFaves.addListDataListener(new ListDataListener() {
			public void contentsChanged(ListDataEvent e) {
				myIsFavesModified = true;
			}

			public void intervalAdded(ListDataEvent e) {
			}

			public void intervalRemoved(ListDataEvent e) {
			}
		});

		boolean isFavesPaneOn = false;
		if (!myIsRunningAsApplet) {
			InputStream is = null;
			DataInputStream dis = null;

			// Stays 0 if reading fails, which the check after the loop rejects.
			int dividerPos = 0;
			try {

				// Favoriten aus Datei lesen, sonst aus den Preferences
				byte[] favoritesData = null;
				// File name joins the favorites folder with user, database and configured file
				// name, for example user "u" and database "d" give "u_d_" plus the file name.
				final String saveFileAbsolutePath = Gui.getOptions().favoritesLocation + File.separator + Gui.myConnectedUser + "_" + Gui.myConnectedDB + "_" + Gui.getOptions().favoritesFile;
				File saveFile = new File(saveFileAbsolutePath);
				if (saveFile.exists()) {
					if (saveFile.canRead()) { // lesen des files im local folder
						// A non-empty file wins; an empty file falls back to the shared
						// "favorites" key in Preferences.
						favoritesData = Files.readAllBytes(Paths.get(saveFile.getAbsolutePath()));
						if (favoritesData.length>0) {
							System.out.println("Favoriten aus Datei '" + saveFile.getAbsolutePath() + "' geladen");
						}
						else if (favoritesData.length>0 && Gui.myConnectedUser != null && prefs.getByteArray("favorites.user." + Gui.myConnectedUser, null) != null) {
							favoritesData = prefs.getByteArray("favorites.user." + Gui.myConnectedUser, new byte[0]);
							System.out.println("Favoriten von Benutzer " + Gui.myConnectedUser + " geladen");
						}
						else {
							favoritesData = prefs.getByteArray("favorites", new byte[0]);
							if (favoritesData.length>0)
								System.out.println("Favoriten geladen");
							else
								System.out.println("Keine Favoriten zum laden vorhanden");
						}
					}
					else { // Problem beim Lesen
						// An unreadable file leaves favoritesData null, so building the stream
						// below fails and the catch keeps the defaults.
						System.err.println("Gespeicherte Datei mit Favoriten kann nicht gelesen werden. Bitte Leseberechtigungen prüfen: '" + saveFile.getAbsoluteFile() + "'");
						if (!saveFile.canWrite()) {
							System.err.println("Gespeicherte Datei mit Favoriten kann nicht wieder ausgelesen werden. Bitte Schreibberechtigungen prüfen: '" + saveFile.getAbsoluteFile() + "'");
						}
					}
				}
				else { // keine Datei vorhanden, aus den Preferences lesen
					// Without a file the per-user Preferences key is tried first, then the shared
					// "favorites" key.
					favoritesData = prefs.getByteArray("favorites.user." + Gui.myConnectedUser, new byte[0]);
					if (favoritesData.length>0 && Gui.myConnectedUser != null) {
						favoritesData = prefs.getByteArray("favorites.user." + Gui.myConnectedUser, new byte[0]);
						System.out.println("Favoriten von Benutzer " + Gui.myConnectedUser + " geladen");
					}
					else {
						favoritesData = prefs.getByteArray("favorites", new byte[0]);
						if (favoritesData.length>0)
							System.out.println("Favoriten geladen");
						else
							System.out.println("Keine Favoriten zum laden vorhanden");
					}
				}

				is = new ByteArrayInputStream(favoritesData);
				// Format written by closeApp: boolean favorites-pane flag, int divider position,
				// int count, then count longs; any read error stops loading, and entries read
				// before it are kept.
				dis = new DataInputStream(is);

				isFavesPaneOn = dis.readBoolean();
				dividerPos = dis.readInt();
				int countFaves = dis.readInt();
				for (int i = 0; i < countFaves; i++) {
					String cmd = Long.toString(dis.readLong());
					// nur in Liste uebernehmen wenn Eintrag (Programm) existiert
					if (myMenuMapper.getItemByCommand(cmd) != null) {
						myFaves.addElement(cmd);
					}
				}

			}
			catch (Exception e) {
			}
			finally {
				if (dis != null) {
					try {
						dis.close();
					}
					catch (Exception e) {
					}
				}
				if (is != null) {
					try {
						is.close();
					}
					catch (Exception e) {
					}
				}
			}

			// The model is set even when loading failed, so the list always shows this model.
			myFavesList.setModel(myFaves);

			// dividerPos stays 0 when it could not be read, and 0 is never valid, so the default
			// position is kept. The frame has no height yet: the constructor checks the upper
			// bound once it has.
			if (dividerPos > MIN_SCROLLPANE_HEIGHT) {
				// Only the lower bound can be checked here.
				myDividerPos = dividerPos;
			}

		}

		myFavesList.setCellRenderer(new ListCellRenderer<String>() {

			public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
					final boolean isSelected, final boolean cellHasFocus) {
				// A command without a mapped node renders as null.
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) myMenuMapper.getItemByCommand(value);
				if (dmtn == null) {
					return null;
				}
				// The label is transparent and draws its own half-transparent selection fill and
				// border before the text.
				JLabel label = new JLabel((String) dmtn.getUserObject(), ITEM_ICON, SwingConstants.LEFT) {

					public void paint(Graphics g) {
						if (isSelected) {
							g.setColor(ITEM_SELECTION_COLOR);
							g.fillRect(0, 0, getWidth(), getHeight());
							g.setColor(BORDER_SELECTION_COLOR);
							g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
						}
						super.paint(g);
					}

				};
				label.setOpaque(false);
				label.setFont(myItemFont);
				return label;
			}
		});

		return isFavesPaneOn;
	}

	private DefaultMutableTreeNode readMenuItem(JGStringTokenizer stream) {
		String userData = stream.nextToken();
		// Each entry has a command token, a display string translated through the translation
		// table, context-menu entries (present only from protocol 102 on) and a submenu flag.
		String text = stream.readString();
		text = Gui.getOptions().translationTable.translate(text);

		LinkedList<String> contextMenu = new LinkedList<String>();
		// Hole Contextmenu nur wenn Server dies unterstützt
		if (myGui.getFrontServer().getProtocol() >= 102) {
			for (int n = Integer.parseInt(stream.nextToken()); n > 0; n--) {
				contextMenu.add(stream.readString());
			}
		}

		// Flag 0 makes a leaf registered in the mapper; any other value reads a submenu, whose
		// command token is read but not registered, so folders have no command.
		int hasSubmenu = Integer.parseInt(stream.nextToken());
		if (hasSubmenu == 0) {
			DefaultMutableTreeNode result = new DefaultMutableTreeNode(text);
			myMenuMapper.addMenuItem(result, userData, contextMenu);
			return result;
		}
		else {
			return readSubMenu(text, stream);
		}
	}

	private DefaultMutableTreeNode readSubMenu(String menuText, JGStringTokenizer stream) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(menuText);
		// A count followed by that many entries, each of which may itself be a submenu.
		int entries = Integer.parseInt(stream.nextToken());
		for (int i = 0; i < entries; i++) {
			result.add(readMenuItem(stream));
		}
		return result;
	}

	public JFrame getMainFrame() {
		return this;
	}

	public Window getWindow() {
		return this;
	}

	public void setExpanded(boolean isExpanded) {
		// Expanding sets the minimum size to 396 by 694 + 24 (+20 with company window) and allows
		// resizing. Collapsing first stores current sizes as preferred sizes, so the next pack
		// restores them.
		if (isExpanded) {
			myExpandWindowButton.setText(Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.button.hide")));
			Dimension minimumSize = new Dimension(MAINFRAME_DEFAULT_WIDTH, MAINFRAME_DEFAULT_HEIGHT + FRAME_MIN_HEIGHT
					+ (myCompanyWindow.isVisible() ? 20 : 0));
			getMainFrame().setMinimumSize(minimumSize);

			toFront();

			getMainFrame().setResizable(true);
		}
		else {
			myExpandWindowButton.setText(Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.button.show")));
			// Aktuelle Größen für späteres Aufklappen merken
			myScrollPanesPane.setPreferredSize(myScrollPanesPane.getSize());
			myImagePane.setPreferredSize(myImagePane.getSize());
			myHeadPane.setPreferredSize(myHeadPane.getSize());
			myCompanyWindow.setPreferredSize(myCompanyWindow.getSize());

			Dimension minimumSize;
			// Collapsed minimum height: 48 + 28 or 8 when resizable; otherwise 24 + 20 or 0, for
			// example 24 without a company window, which is just the header.
			if (allowResize()) {
				minimumSize = new Dimension(MAINFRAME_DEFAULT_WIDTH, FRAME_MIN_HEIGHT_APPLET
						+ (myCompanyWindow.isVisible() ? 28 : 8));
			}
			else {
				minimumSize = new Dimension(MAINFRAME_DEFAULT_WIDTH, FRAME_MIN_HEIGHT
						+ (myCompanyWindow.isVisible() ? 20 : 0));
			}

			getMainFrame().setMinimumSize(minimumSize);
			// The company window is shown again on collapse when there is a company text.
			if (companyName != null && companyName.length() > 1) {
				myCompanyWindow.setVisible(true);
			}

			getMainFrame().setResizable(false);
		}
		// The favorites toggle is only active while expanded, and pack then sizes the frame to the
		// visible panes.
		myFavesButton.setEnabled(isExpanded);
		myScrollPanesPane.setVisible(isExpanded);
		myImagePane.setVisible(isExpanded);
		pack();
		myIsExpanded = isExpanded;
	}

	@Override
	public void validate() {
		// associate old values with bounds:
		int x = getX();
		// Reads the current bounds, limits the height to the minimum height when resizing is off,
		// and lays out the image pane and scroll panes by hand before the normal validation.
		int y = getY();
		int newHeight = getHeight();
		int newWidth = getWidth();

		// Ohne Resize auf die Mindestgröße begrenzen
		if (getMainFrame().getMinimumSize().height >= FRAME_MIN_HEIGHT && newHeight > getMainFrame().getMinimumSize().height
				&& !allowResize()) {
			newHeight = getMainFrame().getMinimumSize().height;
		}

		if (getMainFrame().getMinimumSize().width >= FRAME_DEFAULT_WIDTH && newWidth > getMainFrame().getMinimumSize().width
				&& !allowResize()) {
			newWidth = getMainFrame().getMinimumSize().width;
		}

		// resize the image pane
		if (myImagePane != null && myIsExpanded) {
			int width;

			// Image pane width scales with the frame: for a 396 wide frame, 76 * 396 / 470 = 64.
			width = (IMG_WIDTH * newWidth / FRAME_DEFAULT_WIDTH);

			myImagePane.setPreferredSize(new Dimension(width, newHeight));
			super.setBounds(x, y, newWidth, newHeight);

			revalidateScrollPanesPane();
		}

		else {
			// When collapsed only the bounds are reapplied; the scroll panes are hidden.
			super.setBounds(x, y, newWidth, newHeight);
		}

		super.validate();

	} // validate

	public void closeFromExtern() {
		ensureFrameIsInBounds(false);
		// Same geometry saving and shutdown as closeApp, but without asking the user or saving
		// favorites.
		prefs.putInt("menu.x", getX());
		prefs.putInt("menu.y", getY());
		prefs.putInt("menu.width", myScrollPanesPane.getSize().width);
		prefs.putInt("menu.height", myScrollPanesPane.getSize().height);

		// Im Applet nur das Fenster schließen
		if (this.myIsRunningAsApplet) {
			(new JGSwingCmd() {
				// In applet mode only this frame is disposed, inside a Swing task.
				public void run() {
					PduiTreeMenu.this.dispose();
				}
			}).go();
		}
		else {
			myGui.quit();
			System.exit(0);
		}

	}

	private void closeApp() {

		// Fragen ob Favoriten gespeichert werden sollen
		boolean save = true;
		// Modified favorites give a yes, no or cancel choice: yes saves, no quits without saving,
		// cancel keeps the menu open. Otherwise a plain exit confirmation is shown and save stays
		// true, so favorites are written on every confirmed exit.
		if (myIsFavesModified && !myIsRunningAsApplet) {

			String text1 = Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.question.save_favorites"));
			String text2 = Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.question.save_title"));

			int answer = JOptionPane.showConfirmDialog(this.myExitProgramButton, text1, text2, JOptionPane.YES_NO_CANCEL_OPTION);

			save = answer == JOptionPane.YES_OPTION;

			if (answer == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}
		else {
			String text1 = Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.question.exit_really"));
			String text2 = Gui.getOptions().translationTable.translate(Messages
					.getString("PduiTreeMenu.question.exit_program"));

			int answer = JOptionPane.showConfirmDialog(this.myExitProgramButton, text1, text2, JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if (answer != JOptionPane.YES_OPTION) {
				return;
			}
		}

		if (save) {
			ByteArrayOutputStream bos = null;
			DataOutputStream dos = null;
			FileOutputStream fos = null;

			// Favoriten in Datei und Preferences speichern
			try {
				bos = new ByteArrayOutputStream();
				dos = new DataOutputStream(bos);

				// Same layout initFavesList reads: pane flag, divider position, count, then each
				// command parsed as a long.
				dos.writeBoolean(myFavesButton.isSelected());
				dos.writeInt(myDividerPos);
				dos.writeInt(myFaves.size());
				for (int i = 0; i < myFaves.size(); i++) {
					dos.writeLong(Long.parseLong(myFaves.elementAt(i)));
				}

				// The file and Preferences are written only when there is at least one favorite.
				if(myFaves.size()>=1){					
					final String saveFileAbsolutePath = Gui.getOptions().favoritesLocation + File.separator + Gui.myConnectedUser + "_" + Gui.myConnectedDB + "_" + Gui.getOptions().favoritesFile;
					final File saveFile = new File(saveFileAbsolutePath);
					// A missing file is created first; FileOutputStream then replaces any old
					// content.
					if (!saveFile.exists()) { // file anlegen
						saveFile.createNewFile();
					}
					fos = new FileOutputStream(saveFile);
					
					if(fos!=null){
						fos.write(bos.toByteArray());
					}
					
					// Auf Fehler prüfen
					if (saveFile.canWrite()) {
						// canWrite is checked only after writing and serves only to print a
						// message about the result.
						System.out.println("Favoriten erfolgreich in Datei gespeichert: " + saveFile.getAbsoluteFile());
					}
					else { // Problem beim schreiben
						System.err.println("Gespeicherte Datei mit Favoriten kann nicht beschrieben werden. Bitte Schreibberechtigungen prüfen: '" + saveFile.getAbsoluteFile() + "'");
						if (!saveFile.canRead()) {
							System.err.println("Gespeicherte Datei mit Favoriten kann nicht ausgelesen werden. Bitte Leseberechtigungen prüfen: '" + saveFile.getAbsoluteFile() + "'");
						}
					}
					
					// A known user gets a per-user Preferences key, otherwise the shared
					// "favorites" key is used.
					if (Gui.myConnectedUser != null) {
						prefs.putByteArray("favorites.user." + Gui.myConnectedUser, bos.toByteArray());
						System.out.println("Favoriten für Benutzer " + Gui.myConnectedUser + " gespeichert.");
					}
					else {
						prefs.putByteArray("favorites", bos.toByteArray());
						System.out.println("Favoriten gespeichert.");
					}
				}
				dos.close();
				fos.close();
				bos.close();

			}
			catch (Exception e) {
				// The error is reported only when there were favorites to save.
				if(myFaves.size()>=1){
					System.err.println("Fehler (" + e.getMessage() + ") beim speichern der Favoriten in: " + prefs.toString());
				}
			}
			finally {
				if (dos != null) {
					try {
						dos.close();
					}
					catch (Exception e) {
					}
				}
				if (bos != null) {
					try {
						bos.close();
					}
					catch (Exception e) {
					}
				}
				if (fos != null) {
					try{
						fos.close();
					} catch (Exception e) {

					}
				}
			}
		}

		// Geometry is saved after the frame is pulled onto the screen; width and height are the
		// scroll panes pane size, which the constructor restores when resizing is allowed.
		ensureFrameIsInBounds(false);
		prefs.putInt("menu.x", getX());
		prefs.putInt("menu.y", getY());
		prefs.putInt("menu.width", myScrollPanesPane.getSize().width);
		prefs.putInt("menu.height", myScrollPanesPane.getSize().height);

		// Im Applet nur das Fenster schließen
		if (this.myIsRunningAsApplet) {
			(new JGSwingCmd() {
				public void run() {
					PduiTreeMenu.this.dispose();
				}
			}).go();
		}
		else {
			myGui.quit();
			System.exit(0);
		}

	}

	private void ensureFrameIsInBounds(boolean resetPositionWhenOutOfArea) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Usable area is the maximum window bounds, widened by the configured extra desktop width
		// and height unless one-monitor mode is set.
		Rectangle bounds = ge.getMaximumWindowBounds();

		Toolkit tk = Toolkit.getDefaultToolkit();
		int desktopMaxWidth = (int) tk.getScreenSize().getWidth();
		int desktopMaxHeight = (int) tk.getScreenSize().getHeight();

		// Erweiterte Fenstergrenzen
		if (!Gui.getOptions().oneMonitorMode) {
			bounds.width += Gui.getOptions().desktopAddedWidth;
			bounds.height += Gui.getOptions().desktopAddedHeight;
		}

		// On macOS a position beyond the main screen size recomputes the desktop size as the sum
		// of all display sizes (widescreen) or their largest.
		if (GarviNia.isMac())
		{
			if (getY() >= 0 && getY() > desktopMaxHeight) {
				desktopMaxHeight = 0;
				GraphicsDevice[] gs = ge.getScreenDevices();
				if (Gui.getOptions().desktopWidescreen) {
					for (int i = 0; i < gs.length; i++) { // alle Bildschirme rechnen
						desktopMaxHeight += gs[i].getDisplayMode().getHeight();
					}
				}
				else {
					for (int i = 0; i < gs.length; i++) {
						desktopMaxHeight = Math.max(desktopMaxHeight, gs[i].getDisplayMode().getHeight());
					}
				}
			}

			if (getX() >= 0 && getX() > desktopMaxWidth) {
				desktopMaxWidth = 0;
				GraphicsDevice[] gs = ge.getScreenDevices();
				if (Gui.getOptions().desktopWidescreen) {
					for (int i = 0; i < gs.length; i++) { // alle Bildschirme rechnen
						desktopMaxWidth += gs[i].getDisplayMode().getWidth();
					}
				}
				else {
					for (int i = 0; i < gs.length; i++) {
						desktopMaxWidth = Math.max(desktopMaxWidth, gs[i].getDisplayMode().getWidth());
					}
				}
			}
		}

		// X position
		int x = Math.max(bounds.x, Math.min(getX(), bounds.width + bounds.x - getWidth()));
		// A position within 0 to bounds width is kept. Beyond the desktop or negative, the clamp
		// above applies: x 2500 with bounds 0 to 1920 and frame width 400 becomes 1520.
		if (getX() <= bounds.width && getX() >= 0) {
			x = getX();
		}
		else if (getX() >= 0 && getX() < desktopMaxWidth) {
			// Between bounds and desktop width, a suggested extra desktop width is printed, then
			// the position is kept or, on reset, set to half the bounds width minus the frame
			// width.
			if (Gui.getOptions().desktopAddedWidth - bounds.width == bounds.width) {
				int desktopAddedWidth = desktopMaxWidth - bounds.width + 1;

				System.out.println("#PduiTreeMenu is out of bounds! '" + getX() + "' >> Your desktop width is "
						+ desktopMaxWidth + ". Set'desktopAddedWidth=" + desktopAddedWidth
						+ "' (without ' brackets) in your zenderen.ini to solve window positioning issues. Press CTRL+F5 to reset the position");
			}
			else {
				int desktopAddedWidth = desktopMaxWidth - (bounds.width - Gui.getOptions().desktopAddedWidth) + 1;
				System.out.println("#PduiTreeMenu is out of bounds! '" + getX() + "' >> Your desktop width is "
						+ desktopMaxWidth + ". Set'desktopAddedWidth=" + desktopAddedWidth
						+ "' (without ' brackets) in your zenderen.ini to solve window positioning issues. Press CTRL+F5 to reset the position");
			}

			if (!resetPositionWhenOutOfArea) {
				x = getX(); // Nur absolute Positionen wählen
			}
			else {
				x = bounds.width / 2 - getWidth();
			}

			// A reset result that is negative or past the desktop falls back to 0.
			if (x < 0 || x > desktopMaxWidth) {
				x = 0;
			}
		}

		// Y position
		int y = Math.max(bounds.y, Math.min(getY(), bounds.height + bounds.y - getHeight()));
		// Same rules as for x, applied to height and y.
		if (getY() <= bounds.height && getY() >= 0) {
			y = getY();
		}
		else if (getY() >= 0 && getY() < desktopMaxHeight) {
			if (Gui.getOptions().desktopAddedHeight - bounds.height == bounds.height) {
				int desktopAddedHeight = desktopMaxHeight - bounds.height + 1;

				System.out.println("#PduiTreeMenu is out of bounds! '" + getY() + "' >> Your desktop height is "
						+ desktopMaxHeight + ". Set'desktopAddedHeight=" + desktopAddedHeight
						+ "' (without ' brackets) in your zenderen.ini to solve window positioning issues. Press CTRL+F5 to reset the position");

			}
			else {
				int desktopAddedHeight = desktopMaxHeight - (bounds.height - Gui.getOptions().desktopAddedHeight) + 1;
				System.out.println("#PduiTreeMenu is out of bounds! '" + getY() + "' >> Your desktop height is "
						+ desktopMaxHeight + ". Set'desktopAddedHeight=" + desktopAddedHeight
						+ "' (without ' brackets) in your zenderen.ini to solve window positioning issues. Press CTRL+F5 to reset the position");
			}

			if (!resetPositionWhenOutOfArea) {
				y = getY(); // Nur absolute Positionen wählen
			}
			else {
				y = bounds.height / 2 - getHeight();
			}

			if (y < 0 || y > desktopMaxHeight) {
				y = 0;
			}
		}

		// The frame is never made larger than the usable area.
		int width = Math.min(getWidth(), bounds.width);
		int height = Math.min(getHeight(), bounds.height);

		// A reset also leaves the maximized state and shrinks an oversized frame to the default
		// size.
		if (resetPositionWhenOutOfArea && (getSize().width > MAINFRAME_DEFAULT_WIDTH || getSize().height > MAINFRAME_DEFAULT_HEIGHT)) {
			setExtendedState(Frame.NORMAL);
			width = MAINFRAME_DEFAULT_WIDTH;
			height = MAINFRAME_DEFAULT_HEIGHT;
		}

		setBounds(x, y, width, height);
		repaint();
	}

	private MouseListener myMouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {

			Component c = e.getComponent();
			// Shared by all buttons; only enabled buttons change color, so disabled ones keep
			// their look.
			if (c.isEnabled()) {
				e.getComponent().setBackground(BUTTON_ROLLOVER_COLOR);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			Component c = e.getComponent();
			if (c.isEnabled()) {
				c.setBackground(BUTTON_COLOR);
			}
		}
	};

	private JButton createRollOverJButton(String s, Icon icon) {
		JButton button = new JButton(s, icon);
		// Clicks do not move focus away from the tree.
		button.setRequestFocusEnabled(false);
		button.setRolloverEnabled(true);
		button.setMargin(BUTTON_INSETS);
		button.setFont(BUTTON_FONT);
		button.addMouseListener(myMouseListener);
		button.setBackground(BUTTON_COLOR);

		return button;
	}

	// Graphische Buttons statt Textbuttons
	private JButton createGraphicRollOverButton(String s, String imgFile) {
		JButton button = new JButton();
		button.setRequestFocusEnabled(false);
		button.setRolloverEnabled(true);
		button.setMargin(BUTTON_INSETS);
		button.setToolTipText(s);
		button.setIcon(PduiIcon.getIcon(imgFile));
		// The 24 by 24 size is what initIconPane reads back for the minimum size before any layout
		// has run.
		button.setSize(24, 24);

		button.addMouseListener(myMouseListener);
		button.setBackground(BUTTON_COLOR);

		return button;
	}

	private JToggleButton createRollOverJToggleButton(String s) {
		// Same styling as createRollOverJButton, for the favorites toggle, which stays selected or
		// deselected.
		JToggleButton button = new JToggleButton(s);
		button.setRequestFocusEnabled(false);
		button.setRolloverEnabled(true);
		button.setMargin(BUTTON_INSETS);
		button.setFont(BUTTON_FONT);
		button.addMouseListener(myMouseListener);
		button.setBackground(BUTTON_COLOR);
		return button;
	}

	private JTree createJTree(TreeNode root) {
		JTree tree = new JTree(root);
		tree.setBackground(Gui.getOptions().menuTransparentBackground);

		// Single selection, which getLastSelectedPathComponent, dragging and adding favorites rely
		// on.
		DefaultTreeSelectionModel dtsm = new DefaultTreeSelectionModel();
		dtsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(dtsm);

		DefaultTreeCellRenderer cr = new DefaultTreeCellRenderer();
		cr.setIcon(ITEM_ICON);
		cr.setDisabledIcon(ITEM_ICON);
		cr.setLeafIcon(ITEM_ICON);
		cr.setOpenIcon(FOLDER_ICON);
		cr.setClosedIcon(FOLDER_ICON);
		cr.setBackgroundSelectionColor(ITEM_SELECTION_COLOR);
		// Transparent non-selected background lets the menu background show behind rows.
		cr.setBackgroundNonSelectionColor(new Color(0, 0, 0, 0));
		cr.setBorderSelectionColor(BORDER_SELECTION_COLOR);
		cr.setTextSelectionColor(Color.black);
		tree.setCellRenderer(cr);

		return tree;
	} // createJTree

	// Favoritenliste mit Drag and Drop
	private class DNDList extends JList<String> implements Autoscroll {
		/**
		 * myY is the y of the insertion line and myInsertIndex the model index where a drop
		 * inserts; both are set by dragOver.
		 */
		private boolean myIsDragOver = false;
		private int myY;
		private int myInsertIndex;

		public void paint(Graphics g) {
			super.paint(g);

			// Dotted line one pixel below the insertion y, from x 20 to 4 pixels before the right
			// edge, drawn as diagonal pixel pairs.
			if (myIsDragOver && getModel().getSize() > 0) {
				// gepunktete Einfügelinie zeichnen
				int y = myY + 1;
				for (int t = 20; t < this.getWidth() - 4; t += 2) {
					g.drawLine(t, y, t, y);
					g.drawLine(t + 1, y + 1, t + 1, y + 1);
				}
			}
		}

		/**
		 * Walks the rows summing renderer preferred heights, finds the row containing point.y, and
		 * inserts before it in its upper half or after it in its lower half.
		 */
		public void dragOver(Point point) {
			myIsDragOver = (point != null);
			if (myIsDragOver) {
				int h = 0;
				int heightOfNextItem = 0;
				ListModel<String> lm = this.getModel();
				ListCellRenderer<? super String> lcr = this.getCellRenderer();

				findRow: if (lm.getSize() > 0) {
					for (int i = -1; i < lm.getSize() - 1; i++) {
						if (i >= 0) {
							h += lcr.getListCellRendererComponent(this, lm.getElementAt(i), i, this
									.getSelectedIndex() == i, false).getPreferredSize().height;
						}

						heightOfNextItem = lcr.getListCellRendererComponent(this, lm.getElementAt(i + 1),
								i + 1, this.getSelectedIndex() == i + 1, false).getPreferredSize().height;

						// For rows 20 high and y 35: row 1 spans 20 to 40 and 35 is past its
						// middle 30, so the line goes at 40 with insert index 2; a point below the
						// last row keeps the previous values.
						if (h <= point.y && (h + heightOfNextItem) > point.y) {
							// obere Hälfte: vor dem Eintrag einfügen, untere Hälfte: dahinter
							if ((int) (h + (heightOfNextItem / 2.0f)) > point.y) {
								myY = h;
								myInsertIndex = i + 1;
							}
							else {
								myY = h + heightOfNextItem;
								myInsertIndex = i + 2;
							}
							break findRow;
						}
					}
				}
				else {
					myY = 0;
					myInsertIndex = 0;
				}
			}
			this.repaint();
		}

		public int getInsertIndex() {
			return myInsertIndex;
		}

		/**
		 * The autoscroll insets are derived from the visible part of the favorites viewport.
		 */
		public Insets getAutoscrollInsets() {
			Rectangle vr = myFavesScrollPane.getViewport().getViewRect();
			return new Insets(vr.y + AUTOSCROLL_BORDER, 0, myFavesScrollPane.getHeight() - vr.y + vr.height
					+ AUTOSCROLL_BORDER, 0);
		}

		public void autoscroll(Point cursorLocn) {
			JViewport vp = myFavesScrollPane.getViewport();
			// y is measured from the visible top; 10 pixels into the top band scrolls up by 25 -
			// 10 = 15, and the bottom band scrolls down in the same way.
			int y = cursorLocn.y - vp.getViewPosition().y;
			JScrollBar vsb = myFavesScrollPane.getVerticalScrollBar();
			if (y <= AUTOSCROLL_BORDER) {
				vsb.setValue(vsb.getValue() - (int) (AUTOSCROLL_STEP * (AUTOSCROLL_BORDER - y)));
			}
			else if (y >= vp.getViewRect().height - AUTOSCROLL_BORDER) {

				vsb.setValue(vsb.getValue() + (int) (AUTOSCROLL_STEP * (y - vp.getViewRect().height + AUTOSCROLL_BORDER)));
			}
		}

	}

	public void actionPerformed(ActionEvent e) {
		// Unknown commands are ignored; "faves" only revalidates, since revalidateScrollPanesPane
		// reads the toggle state.
		String ac = e.getActionCommand();
		if (ac.equals("expand")) {
			setExpanded(!myIsExpanded);
		}
		else if (ac.equals("faves")) {
			// Shows or hides the favorites pane according to the toggle.
			validate();
		}
		else if (ac.equals("exit")) {
			closeApp();
		}
		else if (ac.equals("add_to_faves")) {
			addItemToFaves();
		}
		else if (ac.equals("remove_from_faves")) {
			removeItemFromFaves();
		}
		else if (ac.equals("move_up_fave")) {
			moveUpFave();
		}
		else if (ac.equals("move_down_fave")) {
			moveDownFave();
		}
		else if (ac.equals("sort_faves_az")) {
			sortFavorites(true);
		}
		else if (ac.equals("sort_faves_za")) {
			sortFavorites(false);
		}
	}

	// Ein Klasse um den Bezug zum Objekt und zum Sendebefehl aufrecht zu erhalten
	private class MenuMapper {
		// Lists for mapping
		private ArrayList<Object> item; // Baumknoten
		/**
		 * Three parallel lists with one index per registered leaf; every add appends to all three,
		 * so an index found in one is valid in the others.
		 */
		private ArrayList<String> command;
		private ArrayList<LinkedList<String>> contextMenu;

		public MenuMapper() {
			this.item = new ArrayList<Object>();
			this.command = new ArrayList<String>();
			this.contextMenu = new ArrayList<LinkedList<String>>();
		}

		public void addMenuItem(Object itm, String cmd, LinkedList<String> menu) {
			this.item.add(itm);
			this.command.add(cmd);
			this.contextMenu.add(menu);
		}

		public String getCommandByItem(Object itm) {
			// indexOf uses equals, which for tree nodes is object identity; unknown or null
			// lookups return null, and with duplicate commands the first match wins.
			int i = this.item.indexOf(itm);
			return i >= 0 ? this.command.get(i) : null;
		}

		public LinkedList<String> getMenuByItem(Object itm) {
			int i = this.item.indexOf(itm);
			return i >= 0 ? this.contextMenu.get(i) : null;
		}

		public Object getItemByCommand(String cmd) {
			int i = this.command.indexOf(cmd);
			return i >= 0 ? this.item.get(i) : null;
		}

	}

	// Klasse die Interpolation moeglichst einfach macht
	private class ColorGradiator {
		/**
		 * Interpolates linearly from the start color to the target in steps equal steps, stopping
		 * at the target.
		 */
		private Color initColor;
		private int steps; // Anzahl der Schritte bis zur Zielfarbe
		private int currentStep;
		private int r, g, b;

		public ColorGradiator(Color from, Color to, int steps) {
			this.initColor = from;
			this.steps = steps;
			this.currentStep = 0;

			// Per-channel differences, for example 255 to 198 gives -57, so halfway the channel is
			// 255 - 28.5, truncated to 226.
			r = to.getRed() - this.initColor.getRed();
			g = to.getGreen() - this.initColor.getGreen();
			b = to.getBlue() - this.initColor.getBlue();
		}

		public Color next() {
			if (this.currentStep < this.steps) {
				this.currentStep++;
			}
			// The step stops increasing at steps, so extra calls keep returning the target color.
			double cs = (double) this.currentStep / this.steps;
			return new Color((int) (this.initColor.getRed() + (cs * r)), (int) (this.initColor.getGreen() + (cs * g)),
					(int) (this.initColor.getBlue() + (cs * b)));
		}
	}

}
