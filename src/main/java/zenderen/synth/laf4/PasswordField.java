/*
 * Paints password field backgrounds for a Synth look and feel. paintPasswordFieldBackground saves
 * the context, graphics and bounds through setMyContext and calls paintPasswordField with rounding
 * on. Both recognised canonical names are handled the same way. For ENABLED, with or without
 * FOCUSED, they get a white rounded fill followed by a one-pixel grey rounded border. Other states
 * are logged to standard error and other names to standard output.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class PasswordField extends LaF4Painter implements SynthUI {
    /**
     * Context of the last paint call; getContext returns null until one has happened.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4PasswordField";
    private Graphics myGraphic;
    private int[] myPosition;
    public PasswordField() {
        super(mySimpleName);
    }

    @Override
    public void paintPasswordFieldBackground(
        SynthContext context, Graphics graphics, int x, int y, int w, int h
    ) {
        setMyContext(context, graphics, x, y, w, h);
        // true: the fill and the border both get the rounded flag, so their corners are drawn the
        // same way.
        paintPasswordField(true);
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
        // A null context throws NullPointerException here.
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[]{x, y, w, h};
    }
    private void paintPasswordField(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        int state = myContext.getComponentState();
        switch (canonicalName) {
            case ".JPasswordField":
                // Exact state match: ENABLED | MOUSE_OVER goes to default and is only logged.
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        // The border comes after the fill so the fill does not cover it.
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            // A cell with this name is painted exactly like the field itself.
            case ".JGTextAreaCell":
                switch (state) {
                    case ENABLED:
                    case ENABLED | FOCUSED:
                    GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                    GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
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
