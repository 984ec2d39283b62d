/*
 * Paints the rounded background and border of a text field for a Synth look and feel.
 * paintTextFieldBackground stores the context, graphics and bounds through setMyContext, and then
 * paintTextField reads them. It accepts the two canonical names listed and, for state 1 or 257,
 * asks GlobalState for a white fill and a grey one-pixel border. getContext returns the last
 * stored context.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

/**
 * PduiSynth TextField Painter, painting JTextField.
 * 
 */
public class TextField extends LaF4Painter implements SynthUI {
    
    private int myComponentState;
    private SynthContext myContext;
    private Graphics myGraphic;
    private int[] myPosition;
    private static String mySimpleName = "LaF4TextField";
    
    public TextField() {
        super(mySimpleName);
    }
    
    @Override
    public void paintTextFieldBackground(SynthContext context, Graphics g, int x, int y, int w, int h) {
        // Always passes true, so both the fill and the border get rounded corners.
        setMyContext(context, g, x, y, w, h);
        paintTextField(true);
    }
    
    /**
     * Ignores c and returns the cached context from the last paint, or null before the first paint
     * or when the state is -1.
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
     * Must precede paintTextField, which dereferences myContext and myPosition.
     */
    private void setMyContext(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        myContext = context;
        myComponentState = myContext.getComponentState();
        myGraphic = graphics;
        myPosition = new int[] {x, y, w, h};
    }
    
    private void paintTextField(boolean paintRounded) {
        String canonicalName = LaF4Painter.getCanonicalName(myContext);
        myComponentState = myContext.getComponentState();
        switch (canonicalName) {
            case "#TextField":
            case ".JTextField":
                switch (myComponentState) {
                    // 1 is ENABLED and 257 adds FOCUSED (256). A disabled field (8) or any other
                    // mask is only logged on standard error.
                    case 1:
                    case 257:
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
