/*
 * Fills the background of a JTree and its cells for a Synth look and feel, without drawing a
 * border. Both paint callbacks store the context, graphics and bounds via setMyContext. paintTree
 * then reads them, checks the canonical name and state mask, and asks GlobalState for a white fill
 * with square corners. getContext returns the context stored by the most recent paint call.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

/**
 * PduiSynth Tree Painter, painting JTree.
 * 
 */
public class Tree extends LaF4Painter implements SynthUI {
    
    private int myComponentState;
    private SynthContext myContext;
    private Graphics myGraphic;
    private int[] myPosition;
    private static String mySimpleName = "LaF4Tree";
    
    public Tree() {
        super(mySimpleName);
    }
    
    @Override
    public void paintTreeBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTree(false);
        
    }
    
    /**
     * Follows the same path as the tree background, so a cell is painted only if its context also
     * yields the .JTree name.
     */
    @Override
    public void paintTreeCellBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        setMyContext(context, g, x, y, w, h);
        paintTree(false);
        
    }
    
    
    /**
     * Ignores c and returns the context cached by the last paint call, or null before any paint or
     * when the state is -1.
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
     * Must run before paintTree, because paintTree reads these fields directly.
     */
    private void setMyContext(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        myContext = context;
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[] {x, y, w, h};
    }
    
    private void paintTree(boolean paintRounded) {
        String canonicalName = LaF4Painter.getCanonicalName(myContext);
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case ".JTree":
                switch (myComponentState) {
                    // Accepted masks are 1 ENABLED, 257 ENABLED + FOCUSED, 513 ENABLED + SELECTED
                    // and 769 ENABLED + FOCUSED + SELECTED; all get the same white fill.
                    case 1:
                    case 257:
                    case 513:
                    case 769:
                        GlobalState.drawBackground(myContext, myGraphic, myPosition[0], myPosition[1], myPosition[2], myPosition[3], paintRounded, PD_NEUTRAL_WHITE);
                        break;
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + myComponentState + " ]");
                }
                break;
            default:
                // Any other region name paints nothing and is logged on standard output.
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
                break;
        }
    }
}
