/*
 * Paints panel backgrounds for a Synth look and feel. paintPanelBackground keeps the context,
 * graphics and bounds in fields through setMyContext, and paintPanel then picks a fill colour from
 * the canonical name and the exact state, never rounding. The named panel, tab panel and cropped
 * edge cases get the light fill, the combo box editor and renderer panels get white, and the plain
 * JPanel case paints nothing. Unknown states go to standard error and unknown names to standard
 * output.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class Panel extends LaF4Painter implements SynthUI {
    /**
     * Context of the last paint call, handed out by getContext.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4Panel";
    private Graphics myGraphic;
    private int[] myPosition;


    public Panel() {
        super(mySimpleName);
    }

    @Override
    public void paintPanelBackground(
        SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
        setMyContext(context, graphics, x, y, w, h);
        // false: panels are filled with square corners.
        paintPanel(false);
    }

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
        getBorder(mySimpleName);
    }
    private void setMyContext(
        SynthContext context, Graphics graphics,
        int x, int y, int w, int h) {
        myContext = context;
        // Cached only for the log lines; paintPanel reads the state again from the context.
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[]{x, y, w, h};
    }
    private void paintPanel(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        int state = myContext.getComponentState();
        switch (canonicalName) {
            // Recognised with an empty branch, so nothing is drawn and nothing is logged for plain
            // panels.
            case ".JPanel":
                break;
            // Two names share one branch: ENABLED, with or without FOCUSED, gets the light fill.
            case "#Panel":
            case ".ScrollableTabPanel":
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".CroppedEdge":
                // Only exactly ENABLED is matched, so a focused edge is logged instead of painted.
                switch (state) {
                    case ENABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            // Editor and renderer panels get white instead of the light fill used above.
            case ".JGComboboxEditor":
            case ".JGComboboxRenderer":
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            default:
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
}
