/*
 * Paints slider backgrounds for a Synth look and feel. paintSliderBackground saves the context,
 * graphics and bounds, fills the full bounds with a rounded light background straight from its
 * arguments, and then calls paintSlider. paintSlider paints only for the canonical name ".404",
 * where a state of exactly ENABLED gets a square white fill and a grey border on top. Every other
 * name is logged to standard output.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class Slider extends LaF4Painter implements SynthUI {
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4Slider";
    private Graphics myGraphic;
    private int[] myPosition;
    public Slider() {
        super(mySimpleName);
    }

    @Override
    public void paintSliderBackground(
        SynthContext context, Graphics g, int x, int y, int w, int h
    ) {
       setMyContext(context, g, x, y, w, h);
        // Drawn unconditionally from the arguments, so the slider keeps this rounded light fill
        // even when paintSlider matches nothing.
        GlobalState.drawBackground(context, g, x, y, w, h, true, PD_NEUTRAL_LIGHT);
        paintSlider(false);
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
    private void paintSlider(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        // Refreshes the cached state used both for matching and in the log line.
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case ".404":
                switch (myComponentState) {
                    // Only exactly ENABLED is matched; any other state is logged to standard error
                    // and leaves just the light fill.
                    case ENABLED:                   //		1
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
