/*
 * Paints scroll bar, track and thumb backgrounds for a Synth look and feel. Each entry point first
 * saves the context, graphics and bounds through setMyContext. The bar and track entries share
 * paintScrollBar, which gives an ENABLED bar a white fill and a grey border. The thumb entry uses
 * paintScrollBarThumb, which gives a dark fill and adds the border only on MOUSE_OVER. Nothing is
 * rounded, and both helpers refresh myComponentState from the context and switch on it directly.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

public class ScrollBar extends LaF4Painter implements SynthUI {
    /**
     * Context of the latest paint call; every entry point overwrites it, together with the
     * graphics and bounds.
     */
    private SynthContext myContext;
    private int myComponentState;
    private static String mySimpleName = "LaF4ScrollBar";
    private Graphics myGraphic;
    private int[] myPosition;
    public ScrollBar() {
        super(mySimpleName);
    }

    @Override
    public void paintScrollBarBackground(
        SynthContext context, Graphics g, int x, int y, int w, int h
    ) {
       // The bar and the track both end in paintScrollBar, so they are drawn alike.
       setMyContext(context, g, x, y, w, h);
       paintScrollBar(false);
   }

   @Override
   public void paintScrollBarThumbBackground(
           SynthContext context, Graphics g, int x, int y, int w, int h,
           int orientation
   ) {
            // orientation is not used, so horizontal and vertical thumbs look the same.
            setMyContext(context, g, x, y, w, h);
            paintScrollBarThumb(false);
        }

    @Override
    public void paintScrollBarTrackBackground(
            SynthContext context, Graphics g, int x, int y, int w, int h
    ) {
        setMyContext(context, g, x, y, w, h);
        paintScrollBar(false);
    }

    /**
     * Returns the last stored context for any component, or null before the first paint call or
     * when that call's state was -1.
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
    private void paintScrollBar(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        // Refreshes the cached state, which here is both the switch key and the value in the log
        // lines.
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case ".ScrollBar":
            case ".JScrollBar":
                // Exact match: only ENABLED is painted, and a bar with MOUSE_OVER or PRESSED set
                // is logged instead.
                switch (myComponentState) {
                    case ENABLED:                   //		1
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            default:
                // For an unknown name, the context is dumped through printContext before the
                // one-line message.
                printContext(myContext, true);
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
    private void paintScrollBarThumb(boolean paintRounded) {
        String canonicalName =  getCanonicalName(myContext);
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case ".ScrollBar":
            case ".JScrollBar":
                switch (myComponentState) {
                    case ENABLED:                   //		1
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_DARK);
                        break;
                    // Matches MOUSE_OVER alone, without ENABLED; ENABLED | MOUSE_OVER is logged
                    // rather than painted.
                    case MOUSE_OVER:    //		2
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_DARK);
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
