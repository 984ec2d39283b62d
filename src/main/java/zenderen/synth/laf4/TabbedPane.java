/*
 * Paints the backgrounds and borders of a JTabbedPane and its parts for a Synth look and feel.
 * Each of the four Synth paint callbacks first stores the context, graphics and bounds in instance
 * fields through setMyContext, and then calls paintTabbedPane. paintTabbedPane reads those fields,
 * chooses a branch by the region's canonical name and the Synth component state, and passes fill
 * and border colors to GlobalState. Only tab backgrounds are drawn with rounded corners.
 * getContext returns whatever context the most recent paint call stored.
 */
package zenderen.synth.laf4;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

/**
 * PduiSynth TabbedPane Painter, painting JTabbedPane.
 * 
 */
public class TabbedPane extends LaF4Painter implements SynthUI {
    
    /**
     * Synth state bit mask from the last paint call. setMyContext sets it and paintTabbedPane
     * reads it again; getContext treats -1 as no usable context.
     */
    private int myComponentState;
    private SynthContext myContext;
    private Graphics myGraphic;
    /**
     * Bounds of the current paint request as {x, y, w, h}, replaced by a new array on every call.
     */
    private int[] myPosition;
    /**
     * Name passed to the superclass, used in log messages and in the border lookup.
     */
    private static String mySimpleName = "LaF4TabbedPane";
    
    public TabbedPane() {
        super(mySimpleName);
    }
    
    @Override
    public void paintTabbedPaneBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTabbedPane(false);
    }
    
    /**
     * The result depends only on the stored state and bounds, not on tabIndex or orientation. This
     * is the one callback here that asks for rounded corners.
     */
    @Override
    public void paintTabbedPaneTabBackground(SynthContext context, Graphics g,
                                             int x, int y, int w, int h, int tabIndex, int orientation) {
        setMyContext(context, g, x, y, w, h);
        paintTabbedPane(true);
    }
    
    @Override
    public void paintTabbedPaneTabAreaBackground(SynthContext context, Graphics g,
                                                 int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTabbedPane(false);
    }
    
    @Override
    public void paintTabbedPaneContentBackground(SynthContext context, Graphics g,
                                                 int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTabbedPane(false);
    }
    
    
    /**
     * Ignores c and returns the context from the most recent paint call. Returns null if no paint
     * call has happened yet or the stored state is -1.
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
        LaF4Painter.getBorder(mySimpleName);
    }
    
    /**
     * Must run before paintTabbedPane, which dereferences myContext and myPosition. A null context
     * throws a NullPointerException at getComponentState.
     */
    private void setMyContext(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        myContext = context;
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[] {x, y, w, h};
    }
    
    /**
     * Builds a new 12 point italic Font on every call. If no font with this family name is
     * installed, AWT substitutes its default font.
     */
    public static Font getFont() {
        return new Font("SourceSansPro_Regular", Font.ITALIC, 12);
    }
    
    private void paintTabbedPane(boolean paintRounded) {
        String canonicalName = LaF4Painter.getCanonicalName(myContext);
        // Reads the state again just before choosing colors, so the switch below sees the
        // context's current value.
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case "#TabbedPane":
            case "#TabbedPaneTabArea":
            case "#TabbedPaneContent":
                switch (myComponentState) {
                    // Synth state masks: 1 is ENABLED and 257 is ENABLED plus FOCUSED (1 + 256).
                    // Container regions get the light fill and a grey one-pixel border.
                    case 1:
                    case 257:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, LaF4Painter.PD_NEUTRAL_LIGHT);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        // Any other state, for example DISABLED (8), paints nothing and is only
                        // logged on standard error.
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case "#TabbedPaneTab":
                switch (myComponentState) {
                    case 1:         // ENABLED
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, LaF4Painter.PD_NEUTRAL_LIGHT);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    // Every mask in this group includes ENABLED plus MOUSE_OVER (2) or SELECTED
                    // (512). For example, 775 = 1 + 2 + 4 + 256 + 512 adds PRESSED and FOCUSED.
                    // Hovered or selected tabs get a white fill and a dark border.
                    case 3:         // ENABLED + MOUSE_OVER
                    case 513:       // ENABLED + SELECTED
                    case 515:
                    case 519:
                    case 769:       // ENABLED + FOCUSED + SELECTED
                    case 771:
                    case 773:
                    case 775:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, LaF4Painter.PD_NEUTRAL_WHITE);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_DARK);
                        break;
                    // Disabled tabs keep the light fill but use PD_ACCENT_08 for the border.
                    case 8:         // DISABLED
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, LaF4Painter.PD_NEUTRAL_LIGHT);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_ACCENT_08);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            default:
                // Unknown region names paint nothing and are reported on standard output rather
                // than standard error.
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
}
