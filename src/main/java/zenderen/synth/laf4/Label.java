/*
 * Paints label backgrounds for a Synth look and feel. paintLabelBackground saves the context,
 * graphics and bounds through setMyContext, and paintLabel then branches on the canonical name and
 * the exact component state, never rounding. Plain labels get the light fill, while the combo
 * renderer and image cell names get white. Several names have empty branches that paint nothing
 * and write no log line. Any other name is logged to standard output, and an unmatched state for a
 * painted name is logged to standard error.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class Label extends LaF4Painter implements SynthUI {
    /**
     * Context of the last paint call, returned by getContext until the next call replaces it.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4Label";
    private Graphics myGraphic;
    private int[] myPosition;
    public Label() {
        super(mySimpleName);
    }

    @Override
    public void paintLabelBackground(
        SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
        setMyContext(context, graphics, x, y, w, h);
        // false: labels are filled as square rectangles.
        paintLabel(false);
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
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[]{x, y, w, h};
    }
    private void paintLabel(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        int state = myContext.getComponentState();
        switch (canonicalName) {
            case ".JLabel":
                // Only a state of exactly ENABLED is painted; a focused or mouse-over label is
                // logged instead.
                switch (state) {
                    case ENABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_LIGHT);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".SynthComboBoxRenderer":
                switch (state) {
                    case ENABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            // These names are recognised but paint nothing, which keeps them out of the
            // undefined-name log.
            case ".FileRenderer":
            case ".FilePane":
                break;
            case ".JGImageCell":
                switch (state) {
                    case ENABLED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".DefaultTreeCellRenderer":
                break;
            case ".SynthTableCellRenderer":
                break;
            case ".AlignedLabel":
                break;
            case ".HeaderRenderer":
                break;
            case "#Label":
                break;
            default:
                // Reached for any name not listed above, which is then left without a background.
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
}
