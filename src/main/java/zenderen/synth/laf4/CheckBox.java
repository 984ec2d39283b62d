/*
 * Paints check box backgrounds for a Synth look and feel. Each call to paintCheckBoxBackground
 * first saves the context, graphics and bounds in instance fields through setMyContext.
 * paintCheckBox then reads those fields, picks a branch by the canonical name from
 * getCanonicalName and by the component state, and fills the bounds in the light neutral colour
 * with square corners. Unmatched states are logged to standard error and unmatched names to
 * standard output, and neither is painted. getContext hands back the same stored context.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class CheckBox extends LaF4Painter implements SynthUI {
    /**
     * Context of the most recent paint call; it stays null until the first call, so getContext
     * returns null before then.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4CheckBox";
    private Graphics myGraphic;
    /**
     * Bounds of the last call as x, y, width, height, read by index in paintCheckBox.
     */
    private int[] myPosition;
    public CheckBox() {
        super(mySimpleName);
    }

    @Override
    public void paintCheckBoxBackground(
        SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
       // Must run first because paintCheckBox reads only the stored fields; without it the helper
       // would use the previous call's graphics and bounds, or throw on a null context.
       setMyContext(context, graphics, x, y, w, h);
        paintCheckBox(false);
    }

    /**
     * Returns the context saved by the last paint call, whatever component is passed in; returns
     * null before any paint call or when that call's state was -1.
     */
    @Override
    public SynthContext getContext(JComponent c) {
        if (myContext == null) {
            return null;
        }
        if (myComponentState == -1) {
            return null;
        }
        return myContext;
    }

    @Override
    public void paintBorder(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // Passes the painter's name to getBorder; the given graphics and bounds are not used here.
        getBorder(mySimpleName);
    }
    private void setMyContext(
        SynthContext context, Graphics graphics,
        int x, int y, int w, int h) {
        myContext = context;
        // A null context throws NullPointerException here, after myContext has already been
        // replaced.
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[]{x, y, w, h};
    }
    private void paintCheckBox(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        int state = myContext.getComponentState();
        switch (canonicalName) {
            case ".JCheckBox":
                // States match as exact bit sets once focus, mouse-over and pressed are left out:
                // the background stays the same for them.
                switch (state & ~(FOCUSED | MOUSE_OVER | PRESSED)) {
                    // Example: ENABLED | MOUSE_OVER | SELECTED reduces under the mask to ENABLED |
                    // SELECTED and is painted, while DISABLED alone falls to default.
                    case ENABLED:
                    case ENABLED | SELECTED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".JGCheckBoxEditor":
                // Matched exactly, without the mask used above, so ENABLED | MOUSE_OVER reaches
                // default and is only logged.
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                    case ENABLED | SELECTED:
                    case ENABLED | FOCUSED | SELECTED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".JGCheckBoxRenderer":
                switch (state) {
                    case ENABLED:
                    case ENABLED | SELECTED:
                    // A disabled but selected renderer gets the same background as an enabled one.
                    case SELECTED | DISABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    case DISABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;default:
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
}
