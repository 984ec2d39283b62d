/*
 * Paints the background and border of a JTable and its header for a Synth look and feel. Both
 * paint callbacks store the context, graphics and bounds in instance fields, and then call
 * paintTable. paintTable branches on the region's canonical name and the Synth state mask. It
 * delegates drawing to GlobalState with a white fill, a grey one-pixel border and square corners.
 * getContext returns the context stored by the latest paint call.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

/**
 * PduiSynth Table Painter, painting JTable.
 * 
 */
public class Table extends LaF4Painter implements SynthUI {
    
    /**
     * Synth state mask of the last paint call. A value of -1 makes getContext return null.
     */
    private int myComponentState;
    private SynthContext myContext;
    private Graphics myGraphic;
    private int[] myPosition;
    private static String mySimpleName = "LaF4Table";
    
    public Table() {
        super(mySimpleName);
    }
    
    @Override
    public void paintTableHeaderBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTable(false);
        
    }
    
    @Override
    public void paintTableBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTable(false);
        
    }
    
    
    /**
     * Ignores c and returns the context cached by the last paint call, or null when nothing has
     * been painted yet or the state is -1.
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
     * Must run before paintTable, because paintTable reads these fields without null checks.
     */
    private void setMyContext(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        myContext = context;
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[] {x, y, w, h};
    }
    
    private void paintTable(boolean paintRounded) {
        String canonicalName = LaF4Painter.getCanonicalName(myContext);
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case ".JTable":
            // A table reporting .PduiMatchcodeTable shares the plain table look.
            case ".PduiMatchcodeTable":
                switch (myComponentState) {
                    // 1 is ENABLED and 257 is ENABLED plus FOCUSED (1 + 256); both are painted the
                    // same way.
                    case 1:
                    case 257:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            case ".JTableHeader":
                switch (myComponentState) {
                    // The header is painted only in the plain ENABLED state (1). A focused header,
                    // 257, falls through to the default branch and is only logged.
                    case 1:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        GlobalState.drawBorderNew(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, 1, PD_NEUTRAL_GREY);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            default:
                // Unknown names are passed to printContext and then logged on standard output. No
                // background or border is drawn for them.
                printContext(myContext, true);
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                
                break;
        }
    }
}
