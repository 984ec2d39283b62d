/*
 * Shows a matchcode search window: a row of match input fields above a table of target columns,
 * with an optional row of per-column sums under the table. The constructor builds the frame. It
 * registers two screen records, "matchrecord" for the inputs and "targetArray" for the table, so
 * that the base frame's input handling reaches both. Incoming data is split by the "target" name
 * prefix between the table and the ordinary form fields. Row selection, window closing and hotkeys
 * are sent as "zc" events through the table control, using the event codes of the F4 and F8 keys
 * from the active control set. Window position and size are stored in preferences under a key
 * built from the database and a hash of the field names, and are clamped to the desktop when the
 * window is shown, disposed or Ctrl+F5 is pressed.
 */
package zenderen.matchcode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import garvinia.GarviNia;

import zenderen.Gui;
import zenderen.PduiFrame;
import zenderen.PduiOptions;
import zenderen.controls.PduiControl;
import zenderen.controls.PduiControlSwing;
import zenderen.controls.PduiEditText;
import zenderen.controls.PduiGroup;
import zenderen.controls.PduiMatchedEdit;
import zenderen.controls.PduiStaticText;
import zenderen.controls.components.JGSwingCmd;
import zenderen.controls.lookandfeel.PduiColorUI;
import zenderen.controls.lookandfeel.PduiLookAndFeel;
import zenderen.events.PduiKey;
import zenderen.misc.DisplayAttributes;
import zenderen.misc.Messages;
import zenderen.misc.PduiHotkeyOptions;
import zenderen.screenrecords.PduiScreenRecord;
import zenderen.screenrecords.PduiScreenRecordManager;
import zenderen.screenrecords.PseudoScreenRecord;
import zenderen.synth.LaF4Painter;

public class PduiMatchcodeFrame extends PduiFrame implements ActionListener, PduiFrame.JFrameWrapperListener {
	/**
	 * Widest preferred width, in pixels, that one line of match fields may reach; a single field
	 * wider than this is capped to it.
	 */
	private static final int			MAX_WIDTH						= 1000;
	private static final Dimension		MATCHCODE_FRAME_DEFAULTSIZE			= new Dimension(800, 640);
	private static final int			MIN_FRAME_HEIGHT			= 640;

	private static final int			MIN_FRAME_WIDTH				= 800;
	/**
	 * Supplies an optional custom colour set for table rows and the sum panel; a colour set is
	 * used only while changeIsValid accepts its id.
	 */
	private PduiColorUI		colorChanger						= null;

	private PduiMatchcodeTable					table;
	private PduiControlSwing					tableControl;

	/**
	 * One right-aligned label per target field, indexed by the column's model index rather than
	 * its view position, so labels follow the columns when they are reordered.
	 */
	private JLabel[] sumFields;
	private JPanel sumPanel;

	/**
	 * Static, so toggling it in one matchcode window changes the starting visibility for windows
	 * created later and whether sums are computed in every open window; only the toggling window's
	 * own panel is shown or hidden.
	 */
	private static boolean sumFieldsVisible = true;
	/**
	 * Fires actionPerformed one second after the last restart, so a burst of table-model changes
	 * produces a single sum computation.
	 */
	private Timer sumFieldRefreshTimer = new Timer(1000, this);

	private String myFormfileName;
	
	/**
	 * Create a Matchcode-Frame.
	 * @param gui the Gui in which this frame is shown
	 * @param formName name of the form that wants to provide this matchcode
	 * @param matchFieldNames names of fields in which the matchings are entered
	 * @param matchFieldSizes length of match-text-fields
	 * @param isCombobox whether each match field is a combobox
	 * @param targetFieldNames names of fields from which data is returned after a match has been made
	 * @param targetFieldSizes table-width of the target-fields
	 * @param multiLineSelection whether several rows can be selected
	 */
	public PduiMatchcodeFrame(Gui gui, String formName, String[] matchFieldNames, int[] matchFieldSizes, boolean[] isCombobox, String[] targetFieldNames, int[] targetFieldSizes, boolean multiLineSelection){
		// The main group overrides scale with an empty body, so a scaling request leaves the
		// matchcode layout untouched.
		super(new PduiGroup(2, 10, true){
				@Override
				public void scale(double factorX, double factorY){
					// Do nothing ->  configuration of matchcode-Frame not scalable
				}
			}, 
			Messages.getString("PduiMatchcodeFrame.window.title")+(multiLineSelection? Messages.getString("PduiMatchcodeFrame.windows.title-multiselection"):""), false, true, gui, formName);
		// Closing the window does not dispose it directly; the window listener added below turns
		// the close into an F8 "zc" event instead.
		getFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		getFrame().setPackEnabled(false);
		// Must run before any window position is saved or restored, because the preference keys
		// include the form-file name and getFormFileName returns null until it is set.
		createFormfileName(matchFieldNames, targetFieldNames);
		final PduiOptions options = Gui.getOptions();

		this.colorChanger = new PduiColorUI(options);

		table = new PduiMatchcodeTable(getFrame(), targetFieldNames);
		table.setFieldSizes(targetFieldSizes);

		InputMap im = table.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// The zoom keys are Ctrl plus the characters configured in matchZoomKeys. They are bound
		// with WHEN_IN_FOCUSED_WINDOW, so they work while any component of this window has focus.
		im.put(KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(Gui.getOptions().matchZoomKeys[0]), KeyEvent.CTRL_DOWN_MASK), "zoom in");
		im.put(KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(Gui.getOptions().matchZoomKeys[1]), KeyEvent.CTRL_DOWN_MASK), "zoom out");
		table.getActionMap().put("zoom in", new PduiMatchcodeTableZoom(true, table));
		table.getActionMap().put("zoom out", new PduiMatchcodeTableZoom(false, table));

		//Backgroundcolor and backgroundcolor on highlight
		int cid = colorChanger.getColorsetID();
		// With no valid custom colour set, the alternating row colours come from one of three
		// fallbacks: a fixed white/light-blue pair if the table has no background, the LaF4Painter
		// pair and row height in modern look-and-feel during development, or the table background
		// plus the configured second-line colour.
		if(this.colorChanger==null || !colorChanger.changeIsValid(cid)){
			//FirstLineHighlight
			if(table.getBackground()==null){
				System.err.println("PduiMatchcodeFrame::Const::Error -> table.getBackground() is NULL - Using default-secondline-color");
				table.setLineBackgrounds(new Color[]{new Color(255,255,255), new Color(235,240,255)});
			}else if(Gui.getOptions().getLookAndFeel()==PduiOptions.LOOK_AND_FEEL_MODERN && Gui.getOptions().isInDevelopment){
				table.setLineBackgrounds(new Color[]{LaF4Painter.firstMatchcodeRow,LaF4Painter.secondMatchcodeRow});
				table.setRowHeight(LaF4Painter.MATCHCODE_ROW_HEIGHT);
			}else{
				Color scndLineColor = new Color(Gui.getOptions().secondLineHighlight.getRed(),
						Gui.getOptions().secondLineHighlight.getGreen(), Gui.getOptions().secondLineHighlight.getBlue());
				// A configured second-line colour of exactly (0,5,20) is swapped for (235,240,255)
				// before use. Only red, green and blue are copied above, so alpha does not affect
				// this comparison.
				if(scndLineColor.equals(new Color(0,5,20))){
					scndLineColor = new Color(235,240,255);
					System.out.println("PduiMatchcodeFrame::secondLineHighlight-Color was 0,5,20 >> corrected into 235,240,255");
				}
				table.setLineBackgrounds(new Color[]{table.getBackground(), scndLineColor});
			}
		}else{
			table.setLineBackgrounds(new Color[]{colorChanger.getCustomFirstLineHighlight_AsColorObj(cid), colorChanger.getCustomSecondLineHighlight_AsColorObj(cid)});
		}
		
		if(Gui.getOptions().getLookAndFeel()!=PduiOptions.LOOK_AND_FEEL_MODERN){
			// Outside the modern look-and-feel, the selection colour is the configured highlight
			// combined with the table background through plus.
			table.setSelectionBackground(options.highlightedLineBackground.plus(table.getBackground()));
		}else{
			table.setSelectionBackground(LaF4Painter.matchcodeSelectedColumnColor);
		}
		table.setSelectionForeground(options.highlightedLineForeground);

		if (multiLineSelection) table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		if(Gui.getOptions().isInDevelopment){
			JTableHeader tableHeader = table.getTableHeader();
			tableHeader.setPreferredSize(new Dimension(tableHeader.getWidth(),
					LaF4Painter.MATCHCODE_HEADER_HEIGHT));
			DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)table.getTableHeader().getDefaultRenderer();
			renderer.setHorizontalAlignment(LaF4Painter.MATCHCODE_HEADER_ALIGN);
		}

		// The horizontal scrollbar is disabled, so all target columns share the viewport width.
		JScrollPane scrollPane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		if(Gui.getLookAndFeel().isValdatoUI()) scrollPane.getViewport().setBackground(PduiLookAndFeel.getConstants().getTextBackgroundDisabled());
		scrollPane.setPreferredSize(table.getPreferredScrollableViewportSize());

		// The null layout means each sum label is placed only by the setBounds calls in
		// replaceSumFields.
		sumPanel = new JPanel(null);
		sumPanel.setPreferredSize(new Dimension(0, 18));
		sumPanel.setBackground(colorChanger.getCustomPanelBackgroundDark(cid));
		sumPanel.setVisible(sumFieldsVisible);
		sumFields = new JLabel[targetFieldNames.length];
		for(int i=0; i<targetFieldNames.length; i++){
			sumFields[i] = new JLabel();
			sumFields[i].setName(""+i);
			// Labels start hidden; actionPerformed shows a label only when the model delivers a
			// non-null sum for its column.
			sumFields[i].setVisible(false);
			sumFields[i].setHorizontalAlignment(SwingConstants.RIGHT);
			sumPanel.add(sumFields[i]);
		}
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
			public void columnAdded(TableColumnModelEvent e){
				// nothing to do
			}
			public void columnRemoved(TableColumnModelEvent e){
				// nothing to do
			}
			// Moving a column or changing column widths changes the x positions of the columns, so
			// the sum labels are laid out again to stay under their columns.
			public void columnMoved(TableColumnModelEvent e){
				replaceSumFields();
			}
			public void columnMarginChanged(ChangeEvent e){
				replaceSumFields();
			}
			public void columnSelectionChanged(ListSelectionEvent e){
				// nothing to do
			}
		});
		table.getModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				// Every model change restarts the debounce timer instead of computing sums right
				// away.
				refreshSumFields();
			}
		});

		JPanel tablePanel = new JPanel(new BorderLayout());
		Gui.getLookAndFeel().applyPduiGroup(tablePanel);
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		tablePanel.add(sumPanel, BorderLayout.SOUTH);

		// named control wrapping the table panel
		tableControl = new PduiControlSwing(tablePanel){
			@Override
			public void getFocus(){
				// Focus requests aimed at the wrapping panel control are passed on to the table
				// itself.
				table.requestFocus();
			}
		};
		tableControl.setName("targetTable");
		table.addMouseListener(new MouseAdapter(){
			// A double click that is not a popup trigger selects the row, just like Enter in the
			// key listener below.
			public void mouseClicked(MouseEvent e){
				if (!e.isPopupTrigger() && e.getClickCount() == 2){
					fireTableSelected();
				}
			}
		});
		table.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				// Reacting on key release means the Enter press has already been handled by the
				// table before the selection event fires.
				if (e.getKeyCode() == KeyEvent.VK_ENTER){
					fireTableSelected();
				}
			}
		});
		table.addFocusListener(new FocusAdapter(){
			@Override
			public void focusGained(FocusEvent e){
				// Reports table focus to the input manager as the table control, keeping the
				// frame's focus tracking in line with mouse-driven focus changes.
				getInputManager().setFocusTo(tableControl, 1, true, true, 0, false);
			}
		});

		// Hold target fields in a ScreenRecord.
		PduiScreenRecord record = new PseudoScreenRecord("targetArray", table);
		// The pseudo record holds only the table control's name, linking the "targetArray" record
		// to the table data.
		record.add(tableControl.getName());
		getScreenRecordManager().add(record);

		
		
		// Add Controls to this frame
		super.getMainGroup().add(createMatchGroup(getScreenRecordManager(), matchFieldNames, matchFieldSizes, isCombobox));
		super.getMainGroup().add(tableControl);
		super.rehashMembers();

		// add search-hotkey
		PduiHotkeyOptions keys = getHotkeyOptions();
		PduiKey search = new PduiKey("f7");
		// Registers F7 as the search hotkey with a translated label; the trailing 7 is passed to
		// the hotkey options unchanged.
		keys.add(search, search, true, Messages.getString("PduiMatchcodeFrame.button.search"), "", 7);
		setHotkeyOptions(keys);
		
		// add Windowlistener
		super.getFrame().addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we){
				ArrayList<Object> controlSet = getActiveControlSet();
				// Looks up the F8 key in the active control set and fires its event code as a "zc"
				// event from the table control.
				PduiKey key = (PduiKey) controlSet.get(controlSet.indexOf(new PduiKey("f8")));
				tableControl.fireEvent("zc", key.getEventCode()+"", false);
			}
		});
		
		// In a headless environment, the frame listener and the toolbar, which need a real window,
		// are not set up.
		if(!GraphicsEnvironment.isHeadless()){
			getFrame().addListener(this);
			refreshToolbar();
		}
	}

	private void createFormfileName(String[] matchFieldNames, String[] targetFieldNames){
		String fieldlist = "";
		// Each name is followed by "/"; for match names {"a"} and target names {"b","c"} the
		// hashed text is "a/b/c/". Any window with the same field lists therefore shares stored
		// window positions within one database.
		for (String s : matchFieldNames) fieldlist += s + "/";
		for (String s : targetFieldNames) fieldlist += s + "/";
		myFormfileName = GarviNia.getMD5Hash(fieldlist);
	}
	
	@Override
	public void frameDisposed(){
		// The frame is clamped first, without centering, so the bounds that are saved lie inside
		// the desktop.
		ensureFrameIsInBounds(false);
		saveWindowPos();
		super.frameDisposed();
	}
	
	@Override
	public void frameShown(){
		// On show, a frame outside the visible area is re-centered, and a frame below the minimum
		// size is reset to 800x640.
		ensureFrameIsInBounds(true);
	}

	@Override
	protected void restoreWindowPos(){
		// Defaults are the minimum size at the screen center; they are used only when no
		// preference is stored yet.
		Dimension size = new Dimension(MIN_FRAME_WIDTH, MIN_FRAME_HEIGHT);
		Dimension maxScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Point pos = new Point(maxScreenSize.width / 2, maxScreenSize.height / 2);
		boolean centerMatchcode = false;

		pos.x = PREFS.getInt("window.x."+getGui().getDatabase()+"."+this.getFormFileName(), (int) pos.getX());
		pos.y = PREFS.getInt("window.y."+getGui().getDatabase()+"."+this.getFormFileName(), (int) pos.getY());
		// Width and height are stored as doubles and x and y as ints; these types must match those
		// in saveWindowPos, or the stored values are not read back.
		size.width = (int) PREFS.getDouble("window.w."+getGui().getDatabase()+"."+this.getFormFileName(), MIN_FRAME_WIDTH);
		size.height = (int) PREFS.getDouble("window.h."+getGui().getDatabase()+"."+this.getFormFileName(), MIN_FRAME_HEIGHT);

		// A stored size below the minimum or a negative position sets the flag. Both branches
		// still apply the stored bounds, but the flagged branch catches and logs
		// IllegalComponentStateException and leaves platform positioning unchanged.
		if (size.width < MIN_FRAME_WIDTH || size.height < MIN_FRAME_HEIGHT || pos.x < 0 || pos.y < 0){
			centerMatchcode = true;
		}

		if (centerMatchcode){
			try{
				getFrame().pack();
				getFrame().setBounds( pos.x, pos.y, size.width, size.height);
			}catch (IllegalComponentStateException e){
				System.err.println("IllegalComponentStateException >> posX="+pos.x+", posY="+pos.y+", sizeW="+size.getWidth()+", sizeH="+size.getHeight()+
						" frame="+getFrame().getClass().getCanonicalName());
			}
		}else{
			getFrame().setLocationByPlatform(false);
			getFrame().pack();
			getFrame().setBounds( pos.x, pos.y, size.width, size.height);
		}
	}

	@Override
	protected void saveWindowPos(){
		Rectangle pos = getFrame().getBounds();
		PREFS.putInt("window.x."+getGui().getDatabase()+"."+getFormFileName(), pos.x);
		PREFS.putInt("window.y."+getGui().getDatabase()+"."+getFormFileName(), pos.y);
		PREFS.putDouble("window.w."+getGui().getDatabase()+"."+getFormFileName(), pos.getWidth());
		PREFS.putDouble("window.h."+getGui().getDatabase()+"."+getFormFileName(), pos.getHeight());
	}

	private void ensureFrameIsInBounds(boolean resetPositionWhenOutOfArea){
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// The maximum window bounds exclude areas reserved by the desktop such as taskbars. Unless
		// oneMonitorMode is set, they are widened by the configured extra desktop width and
		// height.
		Rectangle bounds = ge.getMaximumWindowBounds();
		Toolkit tk = Toolkit.getDefaultToolkit();
		int desktopMaxWidth = (int)tk.getScreenSize().getWidth();
		int desktopMaxHeight = (int)tk.getScreenSize().getHeight();
		if(!Gui.getOptions().oneMonitorMode){
			bounds.width += Gui.getOptions().desktopAddedWidth;
			bounds.height += Gui.getOptions().desktopAddedHeight;
		}
		if(GarviNia.isMac()){
			// On macOS, a frame lying past the primary screen recomputes the desktop extent from
			// all displays: their sum when desktopWidescreen is set, otherwise the largest one.
			if(getFrame().getY()>=0 && getFrame().getY()>desktopMaxHeight){
				desktopMaxHeight = 0;
				GraphicsDevice[] gs = ge.getScreenDevices();
				if(Gui.getOptions().desktopWidescreen){
					for(int i=0; i<gs.length; i++){
						desktopMaxHeight += gs[i].getDisplayMode().getHeight();
					}
				}else{
					for(int i=0; i<gs.length; i++){
						desktopMaxHeight = Math.max(desktopMaxHeight, gs[i].getDisplayMode().getHeight());
					}
				}
			}
			if(getFrame().getX()>=0 && getFrame().getX()>desktopMaxWidth){
				desktopMaxWidth = 0;
				GraphicsDevice[] gs = ge.getScreenDevices();
				if(Gui.getOptions().desktopWidescreen){
					for(int i=0; i<gs.length; i++){
						desktopMaxWidth += gs[i].getDisplayMode().getWidth();
					}
				}else{
					for(int i=0; i<gs.length; i++){
						desktopMaxWidth = Math.max(desktopMaxWidth, gs[i].getDisplayMode().getWidth());
					}
				}
			}
		}
		// This default clamps x into [bounds.x, bounds.x+bounds.width-frameWidth]. With bounds
		// width 1920 and frame width 800, x=-50 becomes 0. It is kept only when neither branch
		// below replaces it.
		int x = Math.max(bounds.x, Math.min(getFrame().getX(), bounds.width + bounds.x - getFrame().getWidth()));
		// An x between 0 and the bounds width is kept as is, even if the frame's right edge then
		// passes the bounds.
		if(getFrame().getX() <= bounds.width && getFrame().getX() >=0){
			x = getFrame().getX();
		}else if(getFrame().getX() >=0 && getFrame().getX() < desktopMaxWidth){
			if((Gui.getOptions().desktopAddedWidth-bounds.width)==bounds.width){
			}
			if(!resetPositionWhenOutOfArea){
				x = getFrame().getX();
			}else{
				// Re-centering example: with bounds width 1920, frame width 800 and x=2500 inside
				// a 3840-wide desktop, x becomes 960-800=160. Any result below 0 or past the
				// desktop width falls back to 0.
				x = (bounds.width)/2-getFrame().getWidth();
			}
			if(x<0 || x>desktopMaxWidth) x = 0;
		}
		// Same rules as for x, applied to y against the bounds height and the desktop height.
		int y = Math.max(bounds.y, Math.min(getFrame().getY(), bounds.height + bounds.y - getFrame().getHeight()));
		if(getFrame().getY() <= bounds.height && getFrame().getY() >=0){
			y = getFrame().getY();
		}else if(getFrame().getY() >=0 && getFrame().getY() < desktopMaxHeight){
			if((Gui.getOptions().desktopAddedHeight-bounds.height)==bounds.height){
			}
			if(!resetPositionWhenOutOfArea){
				y = getFrame().getY();
			}else{
				y = (bounds.height)/2-getFrame().getHeight();
			}
			if(y<0 || y>desktopMaxHeight) y = 0;
		}
		// The size is capped to the bounds. When resetting, a frame below 800x640 is first taken
		// out of any maximized state and then forced to exactly the minimum size.
		int width = Math.min(getFrame().getWidth(), bounds.width);
		int height = Math.min(getFrame().getHeight(), bounds.height);
		if(resetPositionWhenOutOfArea){
			if(getFrame().getSize().width < MIN_FRAME_WIDTH || getFrame().getSize().height < MIN_FRAME_HEIGHT){
				getFrame().setExtendedState(Frame.NORMAL);
				width = MIN_FRAME_WIDTH;
				height = MIN_FRAME_HEIGHT;
			}
		}
		getFrame().setBounds(x,y,width,height);
		getFrame().repaint();
	}

	@Override
	public String getFormFileName(){
		return myFormfileName;
	}
	
	/**
	 * Creates a control that contains all match-fields.
	 */
	private static PduiControl createMatchGroup(PduiScreenRecordManager recordManager, String[] matchFieldNames, int[] matchFieldSizes, boolean[] isCombobox){
		PduiGroup matchGroup = new PduiGroup(1, 10, true);
		PduiScreenRecord record = new PduiScreenRecord("matchrecord");
		record.setDim(1);
		record.setDesignedWithScrollbar(false);


		PduiControl[] matchFields = new PduiControl[matchFieldNames.length];
		for (int i = 0; i < matchFieldNames.length; i++){
			// Each match field is created together with its label, and its name is listed in the
			// match record so input to that name reaches the edit control.
			matchFields[i] = createMatchField(matchFieldNames[i], matchFieldSizes[i], isCombobox[i]);
			record.add(matchFieldNames[i]);
		}

		// computeMatchLines decides how many fields go into each subgroup, not how many subgroups
		// there are.
		int lines = computeMatchLines(matchFields);
		
		if (lines == 1){
			// Only one group is needed.
			for (int i = 0; i < matchFields.length; i++){
				matchGroup.add(matchFields[i]);
			}
		}else{
			// Several groups are needed.
			PduiGroup group = null;
			for (int i = 0; i < matchFields.length; i++){
				// Consecutive fields are chunked into groups of size lines. With 5 fields and
				// lines=2 the groups hold fields {0,1}, {2,3} and {4}. Each group is finished with
				// makeSameSize before it is added.
				if (i % lines == 0){
					if (group != null) {
						group.makeSameSize("_isStaticText");
						matchGroup.add(group);
					}
					group = new PduiGroup(2);
				}
				group.add(matchFields[i]);
			}
			// The last group is still pending when the loop ends, so it is finished and added
			// here.
			if (group != null && group.getMemberCount() > 0) {
				group.makeSameSize("_isStaticText");
				matchGroup.add(group);
			}
		}

		recordManager.add(record);
		
		return matchGroup;
	}
	
	private static int computeMatchLines(PduiControl[] fields){
		int[] width = new int[fields.length];

		// Widths come from each control's current preferred size, so the controls must be fully
		// created before this is called.
		for (int i = 0; i < fields.length; i++){
			width[i] = fields[i].getComponent().getPreferredSize().width;
			if (width[i] > MAX_WIDTH){ 
				System.out.println("Warning: Field too large in matchcode.");
				width[i] = MAX_WIDTH;
			}
		}

		// Tries l=1,2,… and deals field i to line i%l. Widths 400, 500 and 300 give 1200 for l=1,
		// which is too wide; for l=2 they give lines of 700 and 500, so 2 is returned. The loop
		// always ends, because once l reaches the field count each line holds one capped width; no
		// fields returns 1.
		int l = 1;
		while (true){
			int[] lineWidth = new int[l];
			int longestLine = 0;
			for (int i = 0; i < width.length; i++){
				lineWidth[i % l]+= width[i];
				longestLine = Math.max(longestLine, lineWidth[i % l]);
			}
			if (longestLine <= MAX_WIDTH) return l;
			l++;
		}
	}

	/**
	 * Creates a single matchfield. This mean a textFieldControl with an
	 * associated textLabel.
	 * 
	 * @param name the name of this control.
	 * @param size the size of the textfield.
	 * @return The created control.
	 */
	private static PduiControl createMatchField(String name, int size, boolean isCombobox){
		// The label is the translated field name followed by ": ".
		PduiStaticText label = new PduiStaticText(Gui.getOptions().translationTable.translate(name) + ": ");
		PduiControl edit = null;
		if(isCombobox){
			// A combobox field becomes a freely editable PduiMatchedEdit, and any other field
			// becomes a plain text edit; both receive the given size and 255.
			edit = new PduiMatchedEdit(size, 255);
			((PduiMatchedEdit)edit).setFreeEditable(true);
		}else edit = new PduiEditText(size, 255);
		// The edit, not the wrapping group, carries the field name that the match record refers
		// to.
		edit.setName(name);
		if (!edit.isEnabled()) edit.enable();
		PduiGroup group = new PduiGroup(1);
		group.add(label);
		group.add(edit);
		return group;
	}

	//////////////////////////////
	// Member for sumFieldsonTab
	//////////////////////////////
	
	private void replaceSumFields(){
		int xPos = 0;
		// Columns are walked in view order, and each sum label is placed at the running x offset
		// with its column's width. For columns 100 and 150 pixels wide, the labels span 0–100 and
		// 100–250.
		for(int i=0; i<table.getColumnCount(); i++){
			TableColumn tc = table.getColumnModel().getColumn(i);
			sumFields[tc.getModelIndex()].setBounds(xPos, 0, tc.getWidth(), 20);
			xPos += tc.getWidth();
		}
	}

	private void refreshSumFields(){
		sumFieldRefreshTimer.restart();
	}

	@Override
	public void actionPerformed(ActionEvent e){
		// Stopping the repeating timer makes each restart fire only once.
		sumFieldRefreshTimer.stop();
		if(sumFieldsVisible){
			PduiMatchcodeTableModel model = table.getModel();
			// getSumData receives the column model and returns one entry per model column. A null
			// entry means that column has no sum, and its label is hidden.
			String[] sumData = model.getSumData(table.getColumnModel());
			for(int i=0; i<sumFields.length; i++){
				sumFields[i].setText(sumData[i]);
				sumFields[i].setVisible(sumData[i] != null);
			}
		}
	}
	
	/**
	 * Implements an matchcode-selection using the tableControl with zc-Event 4 (F4)
	 */
	private void fireTableSelected(){
		try{
			ArrayList<Object> controlSet = getActiveControlSet();
			// The F4 key's event code is fired as a "zc" event. Any exception, including a missing
			// F4 key in the active set, is dropped, so no selection event is sent.
			PduiKey key = (PduiKey) controlSet.get(controlSet.indexOf(new PduiKey("f4")));
			tableControl.fireEvent("zc", key.getEventCode() + "", false);
		}catch(Exception e){}
	}

	/*
	 * (non-Javadoc)
	 * @see zenderen.PduiFrame#refreshToolbar()
	 */
	@Override
	public void refreshToolbar(){
		final PduiMatchcodeFrame thisFrame = this;
		
		new JGSwingCmd(){
			public void run(){
				// rebuild the toolbar first
				PduiMatchcodeFrame.super.refreshToolbar();
				
				JToolBar bar = PduiMatchcodeFrame.super.getToolBar();

				// Indices 4, 5, 10 and 11 are cast to JButton, so this depends on the base
				// toolbar's button order.
				JButton saveButton = (JButton)bar.getComponentAtIndex(4);
				JButton printButton = (JButton)bar.getComponentAtIndex(5);
				JButton copyButton = (JButton)bar.getComponentAtIndex(11);
				JButton sumButton = (JButton)bar.getComponentAtIndex(10);

				saveButton.setText(Messages.getString("PduiMatchcodeFrame.button.save"));
				saveButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						table.openSaveDialog(thisFrame.getFrame());
					}});
				
				printButton.setText(Messages.getString("PduiMatchcodeFrame.button.print"));
				printButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						table.openReportGenerator();
					}});

				// The custom colour set is re-checked on every refresh, so later colour changes
				// reach the table rows and the sum panel.
				if(PduiMatchcodeFrame.this.colorChanger != null && PduiMatchcodeFrame.this.colorChanger.changeIsValid(PduiMatchcodeFrame.this.colorChanger.getColorsetID())){
					int cid = PduiMatchcodeFrame.this.colorChanger.getColorsetID();
					table.setLineBackgrounds(new Color[]{PduiMatchcodeFrame.this.colorChanger.getCustomFirstLineHighlight_AsColorObj(cid), PduiMatchcodeFrame.this.colorChanger.getCustomSecondLineHighlight_AsColorObj(cid)});
					sumPanel.setBackground(PduiMatchcodeFrame.this.colorChanger.getCustomPanelBackgroundDark(cid));
				}
				
				sumButton.setText(Messages.getString("PduiMatchcodeFrame.button.sumFields"));
				sumButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						// The static flag is toggled before the timer restarts; while hidden,
						// actionPerformed skips the sum computation.
						sumFieldsVisible = !sumFieldsVisible;
						sumPanel.setVisible(sumFieldsVisible);
						// sums are not computed while hidden
						refreshSumFields();
					}});

				copyButton.setText(Messages.getString("PduiMatchcodeFrame.button.clipboard"));
				copyButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						table.copyToClipboard();
					}});
				
	    		// Scales the rebuilt toolbar before the four buttons are enabled.
	    		PduiMatchcodeFrame.this.scale.frameToolbarOld(bar);
				
				saveButton.setEnabled(true);
				printButton.setEnabled(true);
				copyButton.setEnabled(true);
				sumButton.setEnabled(true);
			}
		}.go();
	}
	
	@Override
	public void keyPressed(KeyEvent e){
		if(!e.isConsumed()){
			// Ctrl+F5 or Meta+F5 forces re-centering and the minimum size. Plain F5 is consumed
			// below without any other action.
			if((e.getModifiers() & KeyEvent.CTRL_MASK)==KeyEvent.CTRL_MASK || (e.getModifiers() & KeyEvent.META_MASK)==KeyEvent.META_MASK){
				switch(e.getKeyCode()){
				case KeyEvent.VK_F5: // CTRL+F5
					ensureFrameIsInBounds(true);
					break;
				}
			}
			if(e.getKeyCode()==KeyEvent.VK_F5){
				e.consume();
			}else if(e.getKeyCode()==KeyEvent.VK_F6){
				table.openReportGenerator();
				e.consume();
			}else if(e.getKeyCode()==KeyEvent.VK_F11){
				// F11 toggles the sum row like the toolbar button but does not consume the key.
				// super.keyPressed always runs, and sees the other keys already consumed.
				sumFieldsVisible = !sumFieldsVisible;
				sumPanel.setVisible(sumFieldsVisible);
				refreshSumFields();
			}else if(e.getKeyCode()==KeyEvent.VK_F12){
				table.copyToClipboard();
				e.consume();
			}
		}
		super.keyPressed(e);
	}
		
	/**
	 * Shows the given data inside the table, in place of the result before. The names of the fields must start with the string "target".
	 * The given attributes are ignored.
	 */
	@Override
	public void displayData(ArrayList<String> fieldNames, ArrayList<String> values, ArrayList<String> fieldTypes,
															ArrayList<DisplayAttributes> attributes, boolean syncFields){
		// The table is cleared before the new values are set, so the previous result is replaced
		// rather than extended.
		table.getModel().clear();
		ArrayList<String> otherNames = new ArrayList<String>(), otherValues = new ArrayList<String>(), otherTypes = new ArrayList<String>();
		for (int i = 0; i < fieldNames.size(); i++){
			String fieldName = fieldNames.get(i);
			String value = values.get(i);
			// The six-character "target" prefix is removed to get the column name, so "targetName"
			// sets the type and value of column "Name".
			if (fieldName.startsWith("target")){
				table.setDbType(fieldName.substring(6), fieldTypes.get(i));
				table.setData(fieldName.substring(6), value);
			}else{
				otherNames.add(fieldName);
				otherValues.add(value);
				otherTypes.add(fieldTypes.get(i));
			}
		}
		// The other fields go to the form once.
		if (!otherNames.isEmpty()) super.displayData(otherNames, otherValues, otherTypes, attributes, syncFields);
	}
	
	/* 
	 * Passes "targetXXX" fields to the table.
	 */
	public void setData(String address, String aValue){
		// Addresses without the "target" prefix are ignored here.
		if (address.startsWith("target")){
			table.setData(address.substring(6), aValue);
		}
	}
	
	public void adjustArrayColumns(final int[] sizes){
		new JGSwingCmd(){
			public void run(){
				// The new widths are applied through JGSwingCmd.go.
				table.setFieldSizes(sizes);
			}
		}.go();
	}
	
	public void setTableDescription(String description){
		table.setDescription(description);
	}
	
	public String getTableDescription(){
		return table.getDescription();
	}
	
	/**
	 * Returns all currently selected rows.
	 */
	public int[] getSelectedRows(){
		// Returns the row indices given by the table's getUnsortedSelectedRows.
		return table.getUnsortedSelectedRows();
	}
	
	/**
	 * A null font, or a table not yet created, leaves the font unchanged; the change is queued
	 * with goLater.
	 */
	private void setFont(final Font f){
		if(table!=null){
			new JGSwingCmd(){
				public void run(){
					if(f!=null) table.setFont(f);
				}
			}.goLater();
		}
	}

	@Override
	public void componentResized(ComponentEvent e){
		// Each resize rebuilds the toolbar and sets the minimum size to 800x640 again.
		refreshToolbar();
		getFrame().setMinimumSize(MATCHCODE_FRAME_DEFAULTSIZE);
	}


	public PduiMatchcodeTable getTable() {
		return table;
	}

}
