package midevia;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** OK and Cancel of a report generator dialog; both close the dialog */
public class PduiRGButtonPanel
{
	private final JPanel myPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private boolean myIsButtonOK=false;

	/**
	 * @param okAction run when OK is pressed, may be null
	 * @param dialog the dialog the buttons close */
	public PduiRGButtonPanel(Runnable okAction, JDialog dialog)
	{
		JButton ok=new JButton("OK");
		JButton cancel=new JButton("Abbrechen");
		ok.addActionListener(e -> {
			myIsButtonOK=true;
			if(okAction!=null) okAction.run();
			dialog.dispose();
		});
		cancel.addActionListener(e -> dialog.dispose());
		myPanel.add(ok);
		myPanel.add(cancel);
		dialog.getRootPane().setDefaultButton(ok);
	}

	public Component getPanel()
	{
		return myPanel;
	}

	public boolean isButtonOK()
	{
		return myIsButtonOK;
	}
}
