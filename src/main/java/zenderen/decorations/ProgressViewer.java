package zenderen.decorations;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A small progress window for a long transfer. It is made for every transfer, from any thread, so
 * it shows itself only once a transfer takes longer than half a second, and never without a display.
 */
public class ProgressViewer
{
	private static final long SHOW_AFTER_MSECS=500;

	private final String myTitle;
	private final String myText;
	private final int myMax;
	private final long myStart=System.currentTimeMillis();
	private volatile boolean myIsDisposed=false;
	private volatile boolean myIsShowing=false;
	private JWindow myWindow=null;
	private JProgressBar myBar=null;

	public ProgressViewer(String title, String text, int max)
	{
		myTitle=title;
		myText=text;
		myMax=max;
	}

	public void setProgress(int value)
	{
		if(myIsDisposed || GraphicsEnvironment.isHeadless() || System.currentTimeMillis()-myStart<SHOW_AFTER_MSECS) return;
		myIsShowing=true;
		SwingUtilities.invokeLater(() -> {
			if(myIsDisposed) return;
			if(myWindow==null)
			{
				myWindow=new JWindow();
				myBar=new JProgressBar(0, myMax);
				myBar.setStringPainted(true);
				myWindow.getContentPane().add(new JLabel(myTitle+" "+myText), BorderLayout.NORTH);
				myWindow.getContentPane().add(myBar, BorderLayout.CENTER);
				myWindow.pack();
				myWindow.setLocationRelativeTo(null);
				myWindow.setVisible(true);
			}
			myBar.setValue(value);
		});
	}

	public void dispose()
	{
		myIsDisposed=true;
		if(myIsShowing) SwingUtilities.invokeLater(() -> {
			if(myWindow!=null) myWindow.dispose();
		});
	}
}
