package zenderen;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.text.JTextComponent;

import garvinia.GarviNia;
import zenderen.controls.PduiControl;
import zenderen.controls.PduiGroup;
import zenderen.events.PduiKey;
import zenderen.misc.DisplayAttributes;
import zenderen.misc.PduiHotkeyOptions;
import zenderen.screenrecords.PduiScreenRecord;
import zenderen.screenrecords.PduiScreenRecordManager;
import zenderen.screenrecords.PseudoScreenRecord;

/**
 * A form of the backend in a window: its controls, the function key bar (F1 to F12) and the
 * screen records. Function keys and the bar's buttons send their event codes to the backend with
 * the values of the form's fields.
 */
public class PduiFrame
{
	/** Window positions of the forms */
	public static Preferences PREFS=Preferences.userRoot().node("/valdato/forms");

	/** Told what happens to the window of a form */
	public interface JFrameWrapperListener
	{
		void frameShown();

		void frameDisposed();

		void componentResized(ComponentEvent e);
	}

	/** The window of a form */
	public static class JFrameWrapper extends JFrame
	{
		private final PduiFrame myPduiFrame;
		private final List<JFrameWrapperListener> myListeners=new ArrayList<>();
		private boolean myIsPackEnabled=true;

		JFrameWrapper(PduiFrame frame, String title)
		{
			super(title);
			myPduiFrame=frame;
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					for(JFrameWrapperListener l : new ArrayList<>(myListeners)) l.componentResized(e);
				}
			});
		}

		public PduiFrame getPduiFrame()
		{
			return myPduiFrame;
		}

		/** Whether pack() sizes the window to its content; a form with stored bounds turns it off */
		public void setPackEnabled(boolean packEnabled)
		{
			myIsPackEnabled=packEnabled;
		}

		@Override
		public void pack()
		{
			if(myIsPackEnabled) super.pack();
		}

		public void addListener(JFrameWrapperListener listener)
		{
			myListeners.add(listener);
		}

		@Override
		public void dispose()
		{
			if(isDisplayable()) for(JFrameWrapperListener l : new ArrayList<>(myListeners)) l.frameDisposed();
			super.dispose();
		}
	}

	protected PduiScale scale=new PduiScale();

	private final Gui myGui;
	private final PduiGroup myMainGroup;
	private final String myFormName;
	private final JFrameWrapper myFrame;
	private final JToolBar myToolBar=new JToolBar();
	private final PduiScreenRecordManager myScreenRecords=new PduiScreenRecordManager();
	private final Map<String, PduiControl> myMembers=new HashMap<>();
	private final ArrayList<Object> myActiveControlSet=new ArrayList<>();
	private PduiHotkeyOptions myHotkeys=new PduiHotkeyOptions();

	/**
	 * @param mainGroup the controls of the form
	 * @param title the window title
	 * @param modal unused: forms are not modal
	 * @param withToolbar show the function key bar
	 * @param gui the client
	 * @param formName the backend's name of the form */
	public PduiFrame(PduiGroup mainGroup, String title, boolean modal, boolean withToolbar, Gui gui, String formName)
	{
		myGui=gui;
		myMainGroup=mainGroup;
		myFormName=formName;
		myFrame=new JFrameWrapper(this, title);
		myFrame.setIconImage(zenderen.misc.PduiIcon.getValdatoIcon());
		myFrame.getContentPane().add(mainGroup.getComponent(), BorderLayout.CENTER);
		if(withToolbar) myFrame.getContentPane().add(myToolBar, BorderLayout.NORTH);
		myToolBar.setFloatable(false);
		for(PduiHotkeyOptions.Hotkey h : Gui.getOptions().hotKeys.getHotkeys()) myHotkeys.add(h.key, h.alias, h.enabled, h.menuText, h.command, h.position);
		setHotkeyOptions(myHotkeys);
		getInputManager();
	}

	public JFrameWrapper getFrame()
	{
		return myFrame;
	}

	public Gui getGui()
	{
		return myGui;
	}

	public PduiGroup getMainGroup()
	{
		return myMainGroup;
	}

	public PduiScreenRecordManager getScreenRecordManager()
	{
		return myScreenRecords;
	}

	/** The input manager of the client, installed as the focus manager if it is not yet */
	public PduiInputManager getInputManager()
	{
		if(!(FocusManager.getCurrentManager() instanceof PduiInputManager)) GarviNia.setFocusManager(new PduiInputManager());
		return (PduiInputManager) FocusManager.getCurrentManager();
	}

	/** Learns the named controls of the form after controls were added */
	public void rehashMembers()
	{
		myMembers.clear();
		hash(myMainGroup);
	}

	private void hash(PduiGroup group)
	{
		for(PduiControl c : group.getMembers())
		{
			if(c instanceof PduiGroup) hash((PduiGroup) c);
			else if(!c.getName().isEmpty()) myMembers.put(c.getName(), c);
		}
	}

	public PduiHotkeyOptions getHotkeyOptions()
	{
		return myHotkeys;
	}

	/** The function keys of the form; their keys become the active control set */
	public void setHotkeyOptions(PduiHotkeyOptions hotkeys)
	{
		myHotkeys=hotkeys;
		myActiveControlSet.clear();
		for(PduiHotkeyOptions.Hotkey h : hotkeys.getHotkeys()) myActiveControlSet.add(h.key);
	}

	/** The keys the form reacts to, with their event codes */
	public ArrayList<Object> getActiveControlSet()
	{
		return myActiveControlSet;
	}

	public JToolBar getToolBar()
	{
		return myToolBar;
	}

	/** Builds the function key bar anew: a button for each of F1 to F12, at index 0 to 11 */
	public void refreshToolbar()
	{
		myToolBar.removeAll();
		for(int f=1; f<=12; f++)
		{
			PduiHotkeyOptions.Hotkey hotkey=null;
			for(PduiHotkeyOptions.Hotkey h : myHotkeys.getHotkeys()) if(h.position==f) hotkey=h;
			JButton button=new JButton(hotkey==null || hotkey.menuText.isEmpty() ? "F"+f : hotkey.menuText);
			button.setFocusable(false);
			button.setEnabled(hotkey!=null && hotkey.enabled);
			if(hotkey!=null)
			{
				PduiKey key=hotkey.key;
				button.addActionListener(e -> sendEvent("zc", Integer.toString(key.getEventCode()), false));
			}
			myToolBar.add(button);
		}
		myToolBar.revalidate();
		myToolBar.repaint();
	}

	/** Shows the window at its stored position */
	public void show()
	{
		refreshToolbar();
		restoreWindowPos();
		myFrame.setVisible(true);
		for(JFrameWrapperListener l : new ArrayList<>(myFrame.myListeners)) l.frameShown();
	}

	public void dispose()
	{
		myFrame.dispose();
	}

	/** Places the window; a form without stored bounds is packed and centred */
	protected void restoreWindowPos()
	{
		myFrame.pack();
		myFrame.setLocationRelativeTo(null);
	}

	protected void saveWindowPos()
	{
	}

	public String getFormFileName()
	{
		return myFormName;
	}

	/** Called when the window was disposed */
	public void frameDisposed()
	{
	}

	/**
	 * A key pressed in the form: a function key sends its event code, Enter in a text field moves
	 * to the next field; in a table it keeps the row, which the form takes when the key is released
	 */
	public void keyPressed(KeyEvent e)
	{
		if(e.isConsumed()) return;
		if(e.getKeyCode()>=KeyEvent.VK_F1 && e.getKeyCode()<=KeyEvent.VK_F12)
		{
			int index=myActiveControlSet.indexOf(new PduiKey(e.getKeyCode(), false));
			if(index>=0) sendEvent("zc", Integer.toString(((PduiKey) myActiveControlSet.get(index)).getEventCode()), false);
			e.consume();
		}
		else if(e.getKeyCode()==KeyEvent.VK_ENTER && e.getComponent() instanceof JTextComponent)
		{
			e.getComponent().transferFocus();
			e.consume();
		}
		else if(e.getKeyCode()==KeyEvent.VK_ENTER && e.getComponent() instanceof JTable) e.consume();
	}

	/** Shows the values the backend sent in the named fields */
	public void displayData(ArrayList<String> fieldNames, ArrayList<String> values, ArrayList<String> fieldTypes,
			ArrayList<DisplayAttributes> attributes, boolean syncFields)
	{
		for(int i=0; i<fieldNames.size(); i++)
		{
			PduiControl control=myMembers.get(fieldNames.get(i));
			if(control!=null) control.setValue(values.get(i));
		}
	}

	/**
	 * Sends an event to the backend with the values of the form's screen records
	 * @param sync the backend answers it: keys typed until the answer are buffered */
	public void sendEvent(String type, String code, boolean sync)
	{
		ArrayList<String> names=new ArrayList<>(), values=new ArrayList<>();
		for(PduiScreenRecord record : myScreenRecords.getRecords())
		{
			if(record instanceof PseudoScreenRecord)
			{
				names.add(record.getName());
				values.add(((PseudoScreenRecord) record).getValue());
				continue;
			}
			for(String name : record.getControlNames())
			{
				PduiControl control=myMembers.get(name);
				if(control!=null && control.getValue()!=null)
				{
					names.add(name);
					values.add(control.getValue());
				}
			}
		}
		if(sync) getInputManager().beginEventTransaction();
		try
		{
			myGui.getFrontServer().sendEvent(type, code, names, values);
		}
		catch(java.io.IOException ex)
		{
			if(sync) getInputManager().endEventTransaction();
			ex.printStackTrace();
		}
	}
}
