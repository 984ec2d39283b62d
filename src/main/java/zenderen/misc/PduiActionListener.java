package zenderen.misc;

import zenderen.controls.PduiControl;

/** Told when a control was actuated */
public interface PduiActionListener
{
	/**
	 * @param c the control
	 * @param d when it happened (the event's time stamp) */
	void actionOccured(PduiControl c, long d);
}
