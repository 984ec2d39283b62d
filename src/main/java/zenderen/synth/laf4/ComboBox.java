/*
 * Paints combo box and list backgrounds for a Synth look and feel. Both paintComboBoxBackground
 * and paintListBackground save the context, graphics and bounds through setMyContext and then call
 * paintComboBox with rounding on, so a single helper serves both. The helper branches on the
 * canonical name and the exact component state. The combo itself gets a white fill and a one-pixel
 * grey border, while the list names get only the white fill. States or names it does not know are
 * logged and left unpainted.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class ComboBox extends LaF4Painter implements SynthUI {
    /**
     * Context of the last paint call; getContext returns it whatever component it is asked about.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4ComboBox";
    private Graphics myGraphic;
    private int[] myPosition;
    public ComboBox() {
        super(mySimpleName);
    }

    @Override
    public void paintComboBoxBackground(
        SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
        setMyContext(context, graphics, x, y, w, h);
        paintComboBox(true);
    }

    @Override
    public void paintListBackground(
            SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
        setMyContext(context, graphics, x, y, w, h);
        // Goes through the same helper as the combo background, which tells the two apart only by
        // canonical name.
        paintComboBox(true);
    }

    @Override
    public SynthContext getContext(JComponent c) {
        // Before any paint call there is no context to return.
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
        // Kept for the log messages; the helper reads the state from the context again for
        // matching.
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[]{x, y, w, h};
    }
    private void paintComboBox(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        int state = myContext.getComponentState();
        switch (canonicalName) {
            case ".JComboBox":
                // Exact match, so MOUSE_OVER or PRESSED bits send the state to default. For
                // example, ENABLED | MOUSE_OVER is logged, not painted.
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        // Drawn after the fill so the one-pixel border sits on top of it.
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case "#List":
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".DNDList":
                switch (state) {
                    case ENABLED:
                    // Unlike the other list name, a disabled list here still gets the white fill.
                    case DISABLED:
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
