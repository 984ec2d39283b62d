/*
 * Paints the backgrounds of Synth buttons by choosing a background value and a border value for
 * each button and passing them to GlobalState.drawBackground and GlobalState.drawBorderNew. The
 * choice depends on the button's canonical name and its Synth component state. Each public paint
 * entry point first stores the context, graphics, state and bounds in instance fields through
 * setMyContext, and then calls paintButton, which reads only those fields. The fields are
 * therefore shared state, and the store must come before the painting. Plain JButtons are matched
 * by a chain of independent predicate checks that can paint more than once. Arrow, toggle, combo
 * box and scrollable tab buttons are matched by exact state values in switch tables, and any value
 * not listed there only prints a diagnostic. getContext returns whatever context the last paint
 * call stored.
 */
package zenderen.synth.laf4;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.synth.SynthContext;
import javax.swing.plaf.synth.SynthUI;

import zenderen.synth.LaF4Painter;
import zenderen.synth.laf4.states.GlobalState;

/**
 * An UI delegate for {@link javax.swing.JButton}
 */
public class Button extends LaF4Painter implements SynthUI {
    /**
     * component state
     */
    private int myComponentState;

    /**
     * instance of SynthContext
     */
    private SynthContext myContext;

    /**
     * instance of Graphic object
     */
    private Graphics myGraphic;

    /**
     * instance of Position array
     */
    private int[] myPosition;

    /**
     * instance of name of class
     */
    private static String mySimpleName = "LaF4Button";

    /**
     * UI delegate constructor
     */
    public Button() {
        // The static mySimpleName goes to the LaF4Painter constructor. The same value is passed to
        // getBorder in paintBorder and printed in every diagnostic line of paintButton, so
        // changing it changes all three uses. The field is static and not final, so a reassignment
        // would reach instances created afterwards as well as the messages of instances that
        // already exist.
        super(mySimpleName);
    }

    /**
     * Paints the background of a {@code JButton}
     * @param context the context for the button
     * @param graphics graphic object of the button
     * @param x the X coordinate of the button
     * @param y the Y coordinate of the button
     * @param w the width of the button
     * @param h the height of the button
     */
    @Override
    public void paintButtonBackground(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        // The store has to come first because paintButton takes the context, state, graphics and
        // bounds only from the fields and never from these parameters. If paintButton ran without
        // this call, it would work either on null fields or on the values left over from the
        // previous paint call on this instance.
        this.setMyContext(context, graphics, x, y, w, h);
        // The canonical name is looked up here to choose paintRounded and looked up again inside
        // paintButton to choose the branch. Both lookups read the context that was just stored, so
        // they see the same component. For example, a .ComboBoxButton that reaches this entry
        // point is painted with paintRounded false, while a .JButton or .JToggleButton is painted
        // with paintRounded true.
        if (getCanonicalName(this.myContext).equals(".ComboBoxButton")) {
            // This false is passed unchanged to every drawBackground and drawBorderNew call in the
            // .ComboBoxButton branch of paintButton.
            this.paintButton(false);
        } else {
            // Every other name gets true, including names that paintButton does not recognise. For
            // an unknown name the flag is never used, because the default branch only prints a
            // line and draws nothing.
            this.paintButton(true);
        }
    }

    /**
     * Paints the background of a arrow button
     *
     * @param context the context for the arrow button
     * @param graphics graphic object of the button
     * @param x the X coordinate of the button
     * @param y the Y coordinate of the button
     * @param w the width of the button
     * @param h the height of the button
     */
    @Override
    public void paintArrowButtonBackground(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        // This entry point overwrites the same four fields as the other entry points, so whatever
        // this instance stored for an earlier component is replaced before any drawing starts.
        this.setMyContext(context, graphics, x, y, w, h);
        // paintRounded is always false here, whatever the name is. The name still selects the
        // branch: #ArrowButton and .SynthArrowButton go to the exact-value arrow table, a
        // .ComboBoxButton goes to its own table, and a .JButton reached this way is also painted
        // square.
        this.paintButton(false);
    }

    /**
     * Paints the background of a toggle button
     * @param context the context for the button
     * @param graphics graphic object of the button
     * @param x the X coordinate of the button
     * @param y the Y coordinate of the button
     * @param w the width of the button
     * @param h the height of the button
     */
    @Override
    public void paintToggleButtonBackground(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        // Like the other entry points, this one refreshes the shared fields before painting, so
        // the stored state is the one reported for this call.
        this.setMyContext(context, graphics, x, y, w, h);
        // No name check is made here, so paintRounded is true for every name that reaches this
        // method. A .ComboBoxButton painted through this path is rounded, unlike the same button
        // painted through paintButtonBackground.
        this.paintButton(true);
    }

    /**
     * Returns the SynthContext used to obtain the Region and StyleSynth.
     * @param component component of the context
     * @return the SynthContext for the specified component
     */
    @Override
    public SynthContext getContext(JComponent component) {
        // The component argument is never used. The answer depends only on what the last
        // setMyContext call on this instance left in the fields. Before any paint call, myContext
        // is still null, so null is returned.
        if (myContext == null) {
            return null;
        } else if (myComponentState == -1) {
            // A cached state of -1 also returns null, even though a context is stored.
            // myComponentState is assigned only from getComponentState in setMyContext, so this
            // case depends on the value the context reported at the last paint.
            return null;
        } else {
            // Otherwise the method returns the exact SynthContext object that was last passed to a
            // paint method. If this delegate painted several components, that object can belong to
            // a component other than the one asked about.
            return myContext;
        }
    }

    /**
     * Paints the border of the button
     * @param context the context for the button
     * @param graphics graphics object
     * @param x position
     * @param y position
     * @param w width
     * @param h height
     */
    @Override
    public void paintBorder(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        // Only mySimpleName is passed to the inherited getBorder. The context, graphics and bounds
        // received here are not passed on. The outlines you see on the buttons come from the
        // drawBorderNew calls in paintButton.
        this.getBorder(mySimpleName);
    }

    /**
     * Sets the object instance of the context of the button
     * @param context the context for the button
     * @param graphics graphics object
     * @param x position
     * @param y position
     * @param w width
     * @param h height
     */
    private void setMyContext(SynthContext context, Graphics graphics, int x, int y, int w, int h) {
        // Every paint entry point passes through here, so this is the one place that refreshes the
        // shared fields. A null context is stored first and then throws NullPointerException on
        // the next line. In that case myContext is left null while the state, graphics and bounds
        // keep the previous call's values, and getContext then returns null.
        this.myContext = context;
        // The state is read once and cached as an int. paintButton switches on this copy, so a
        // change to the component's state after this point does not affect the paint that is
        // already running.
        this.myComponentState = this.myContext.getComponentState();
        // Only a reference to the Graphics is kept. Every draw call in paintButton paints through
        // this object, so it has to be the graphics passed to the current paint method.
        this.myGraphic = graphics;
        // A new four-element array is built on each call, always in the order x, y, width, height.
        // paintButton reads indices 0 to 3 in that same order for every draw call, so the order
        // here and there must stay in step. Example: bounds (4, 2, 80, 24) become {4, 2, 80, 24},
        // and index 2 supplies the width 80.
        this.myPosition = new int[] {x, y, w, h};
    }

    /**
     * Paints the background of the button depending on its canonical name and state
     */
    private void paintButton(boolean paintRounded) {
        // The branch is chosen by exact string equality, including the leading dot or hash. A name
        // such as JButton without the dot matches no case and falls through to the default branch.
        String canonicalName = getCanonicalName(this.myContext);
        // A switch on a String calls hashCode on its value, so a null name would throw
        // NullPointerException here before any case is tried.
        switch (canonicalName) {
            // Plain buttons are not matched by exact state values. Instead, each inherited
            // predicate is tested in its own if, not in an else-if. When several predicates accept
            // the same state, every matching block paints over the same rectangle in turn. The
            // last matching block in this order decides the final look: enabled, mouse over,
            // pressed, disabled, focused, selected, default.
            case ".JButton":
                // This is the first layer, a PD_NEUTRAL_WHITE background with a PD_NEUTRAL_GREY
                // border. If isMouseOver or isPressed also accepts the state, the next blocks
                // cover this layer with the PD_NEUTRAL_LIGHT background.
                if (super.isEnabled(this.myComponentState)) {
                    // Every draw call in this method takes the stored bounds in x, y, width,
                    // height order, the paintRounded value chosen by the entry point, and one PD_
                    // value inherited from LaF4Painter.
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_WHITE
                    );
                    // The border is drawn after the background, so the outline is laid on top of
                    // the fill. The literal 1 is the same in every drawBorderNew call in this
                    // file.
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_NEUTRAL_GREY
                    );
                }

                // This block paints PD_NEUTRAL_LIGHT over whatever the enabled block drew. The
                // border value stays PD_NEUTRAL_GREY, so only the background differs from the
                // enabled layer.
                if (super.isMouseOver(this.myComponentState)) {
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_LIGHT
                    );
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_NEUTRAL_GREY
                    );
                }

                // This block uses the same pair of values as the mouse-over block. If both
                // predicates accept a state, the same light background is painted twice, and the
                // result matches a single pass.
                if (super.isPressed(this.myComponentState)) {
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_LIGHT
                    );
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_NEUTRAL_GREY
                    );
                }

                // This is the only block in the file whose border uses PD_ACCENT_08 instead of
                // PD_NEUTRAL_GREY. The accent border stays visible only when isFocused, isSelected
                // and isDefault all reject the state, because any of those later blocks repaints
                // both layers with the grey border.
                if (super.isDisabled(this.myComponentState)) {
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_WHITE
                    );
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_ACCENT_08
                    );
                }

                // This block resets the background to PD_NEUTRAL_WHITE. It comes after the
                // mouse-over and pressed blocks, so whenever isFocused also accepts the state it
                // covers their light background. Example: a state accepted by isMouseOver and
                // isFocused ends up white, not light.
                if (super.isFocused(this.myComponentState)) {
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_WHITE
                    );
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_NEUTRAL_GREY
                    );
                }

                // The selected block draws the same white and grey pair as the focused block, so
                // when isSelected accepts a state it likewise covers any earlier light or accent
                // layer.
                if (super.isSelected(this.myComponentState)) {
                    GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                    );
                    GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                    );
                }

                // The default block is the last check, so when it applies its white and grey pair
                // is the final paint for the button, whatever the earlier blocks drew.
                if (super.isDefault(this.myComponentState)) {
                    GlobalState.drawBackground(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        super.PD_NEUTRAL_WHITE
                    );
                    GlobalState.drawBorderNew(
                        this.myContext,
                        this.myGraphic,
                        this.myPosition[0],
                        this.myPosition[1],
                        this.myPosition[2],
                        this.myPosition[3],
                        paintRounded,
                        1,
                        super.PD_NEUTRAL_GREY
                    );
                }
                // If no predicate accepts the state, this branch draws nothing and, unlike every
                // other branch, prints no diagnostic.
                break;

            // #ArrowButton and .SynthArrowButton share one table. The hash-prefixed label is the
            // only name in this switch that does not start with a dot.
            case "#ArrowButton":
            case ".SynthArrowButton":
                // The whole state value must match a case exactly, so any extra bit changes the
                // value and sends it to the default case. In SynthConstants, ENABLED is 1,
                // MOUSE_OVER 2, PRESSED 4, DISABLED 8, FOCUSED 256, SELECTED 512 and DEFAULT 1024.
                // A focused, enabled arrow button therefore reports 257, which is not listed and
                // only prints a diagnostic.
                switch (this.myComponentState) {
                    // 1 is ENABLED alone, the resting state, painted with the PD_NEUTRAL_WHITE
                    // background.
                    case 1:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 2 is MOUSE_OVER without ENABLED. Across this table, the PD_NEUTRAL_LIGHT
                    // background is chosen exactly when the value contains MOUSE_OVER, PRESSED or
                    // DISABLED, and the border is PD_NEUTRAL_GREY in every drawing case.
                    case 2:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 3 = ENABLED + MOUSE_OVER, the usual state of an enabled button under the
                    // pointer. It gets the light background.
                    case 3:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 4 is PRESSED alone. It gets the same light background as the hover states,
                    // so pressing and hovering look the same here.
                    case 4:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 5 = ENABLED + PRESSED, painted like 4.
                    case 5:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 6 = MOUSE_OVER + PRESSED without ENABLED, painted like 2 and 4.
                    case 6:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 7 = ENABLED + MOUSE_OVER + PRESSED, the value reported while the mouse
                    // button is held down over an enabled button. It gets the light background.
                    case 7:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 8 is DISABLED. It gets the light background with the same grey border as
                    // every other case in this table, unlike the accent border that the .JButton
                    // branch uses for disabled buttons.
                    case 8:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // The values 16 to 23 repeat 0 to 7 with 16 added. 16 and 17 (16 + ENABLED)
                    // get the white background, and 18 to 23, which add MOUSE_OVER or PRESSED, get
                    // the light background. The added 16 therefore never changes the choice.
                    case 16:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 17 = 16 + ENABLED, painted exactly like 1.
                    case 17:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 18 = 16 + MOUSE_OVER, painted exactly like 2.
                    case 18:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 19 = 16 + ENABLED + MOUSE_OVER, painted exactly like 3.
                    case 19:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 20 = 16 + PRESSED, painted exactly like 4.
                    case 20:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 21 = 16 + ENABLED + PRESSED, painted exactly like 5.
                    case 21:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 22 = 16 + MOUSE_OVER + PRESSED, painted exactly like 6.
                    case 22:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 23 = 16 + ENABLED + MOUSE_OVER + PRESSED, painted exactly like 7.
                    case 23:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 32 draws no background and no border, and it prints nothing either. It is
                    // the only listed value in this table with no drawing at all.
                    case 32:
                        break;

                    // 64 gets the resting white background, the same pair as 1.
                    case 64:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1, super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 513 = SELECTED + ENABLED and 1025 = DEFAULT + ENABLED. A selected or default
                    // arrow button at rest is painted exactly like state 1.
                    case 513:
                    case 1025:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 515 = SELECTED + MOUSE_OVER + ENABLED and 1027 = DEFAULT + MOUSE_OVER +
                    // ENABLED. Hovering over a selected or default arrow button gives the light
                    // background. SELECTED or DEFAULT combined with PRESSED, such as 517, is not
                    // listed.
                    case 515:
                    case 1027:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // Any other value, such as 257 (ENABLED + FOCUSED), draws nothing and writes
                    // one line to standard error naming the class, the canonical name and the raw
                    // state. A state that stays unlisted prints this line again on every repaint
                    // of the button.
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + this.myComponentState + " ]");
                        break;
                }
                // This break ends the arrow branch. Without it, control would fall into the
                // .JToggleButton case and run that table as well.
                break;

            // Toggle buttons reach this branch with paintRounded true when painted through
            // paintToggleButtonBackground or paintButtonBackground.
            case ".JToggleButton":
                // Toggle buttons use the same exact-value table as arrow buttons, but with their
                // own SELECTED entries. Focus does not change the look, so FOCUSED is left out of
                // the match. 1025 and 1027 are not listed here and go to the default branch.
                switch (this.myComponentState & ~FOCUSED) {
                    // The mask clears only bit 256. A focused, selected, hovered, enabled toggle
                    // reports 771 (512 + 256 + 2 + 1), which becomes 515 and takes the light case
                    // further down, while 257 becomes 1. Every other bit is kept, so DEFAULT 1024
                    // still changes the value.
                    case 1:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 2 after masking is MOUSE_OVER alone, which is also reached from 258 when the
                    // toggle has focus.
                    case 2:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 3 = ENABLED + MOUSE_OVER, the usual hover state of an unselected toggle. It
                    // gets the light background.
                    case 3:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 4 is PRESSED alone, which 260 also reaches once FOCUSED is cleared.
                    case 4:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 5 = ENABLED + PRESSED, painted like 4.
                    case 5:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 6 = MOUSE_OVER + PRESSED, painted like 4.
                    case 6:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 7 = ENABLED + MOUSE_OVER + PRESSED, the held-down state of an enabled
                    // toggle. 263 also maps here.
                    case 7:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 8 is DISABLED. As in the arrow table, it gets the light background and the
                    // grey border.
                    case 8:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 16 and 17 are white, as in the arrow table. The FOCUSED mask leaves bit 16
                    // untouched, so 272 (16 + 256) matches this case.
                    case 16:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 17 = 16 + ENABLED, painted like 1.
                    case 17:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 18 = 16 + MOUSE_OVER, painted like 2.
                    case 18:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 19 = 16 + ENABLED + MOUSE_OVER, painted like 3.
                    case 19:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 20 = 16 + PRESSED, painted like 4.
                    case 20:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 21 = 16 + ENABLED + PRESSED, painted like 5.
                    case 21:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 22 = 16 + MOUSE_OVER + PRESSED, painted like 6.
                    case 22:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 23 = 16 + ENABLED + MOUSE_OVER + PRESSED, painted like 7.
                    case 23:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 32 draws nothing after masking, so 288 (32 + 256) also ends here with no
                    // drawing and no message.
                    case 32:
                        break;

                    // 64 gets the white background, and its focused form 320 maps here too.
                    case 64:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 513 = SELECTED + ENABLED. A toggle that is on but idle keeps the white
                    // background, so selection alone does not change its look. 769, the focused
                    // form, lands here as well.
                    case 513:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // SELECTED together with MOUSE_OVER (514, 515), PRESSED (516), MOUSE_OVER +
                    // PRESSED (518) or DISABLED (520) gives the light background. 517 and 519,
                    // which are SELECTED with ENABLED + PRESSED, are not listed and go to the
                    // default case.
                    case 514:
                    case 515:
                    case 516:
                    case 518:
                    case 520:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // The diagnostic prints the unmasked state, so a logged value can include 256
                    // even though the match ignored that bit. Subtract 256 to get the value that
                    // was actually compared.
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + this.myComponentState + " ]");
                        break;
                }
                // This break stops control from falling into the .ComboBoxButton table.
                break;

            // Combo box buttons arrive with paintRounded false through paintButtonBackground or
            // paintArrowButtonBackground, and with true through paintToggleButtonBackground.
            case ".ComboBoxButton":
                // The same exact-value rule and the same light-or-white choice as the arrow table
                // apply here, but without 32 and without any SELECTED or DEFAULT value. 513, for
                // instance, falls to the default case in this table.
                switch (this.myComponentState) {
                    // 1 is ENABLED alone, with the white background and the grey border, as for
                    // the other button kinds.
                    case 1:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY);
                        break;

                    // 2 is MOUSE_OVER alone. From here to 8, every value gets the light
                    // background.
                    case 2:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 3 = ENABLED + MOUSE_OVER, the hover state of an enabled combo box button.
                    case 3:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 4 is PRESSED alone, painted like the hover states.
                    case 4:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 5 = ENABLED + PRESSED, painted like 4.
                    case 5:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 6 = MOUSE_OVER + PRESSED, painted like 4.
                    case 6:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 7 = ENABLED + MOUSE_OVER + PRESSED, the held-down state of an enabled combo
                    // box button.
                    case 7:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 8 is DISABLED, with the light background and the grey border.
                    case 8:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 16 and 17 get the white background, as in the arrow table.
                    case 16:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 17 = 16 + ENABLED, painted like 1.
                    case 17:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 18 = 16 + MOUSE_OVER, painted like 2.
                    case 18:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 19 = 16 + ENABLED + MOUSE_OVER, painted like 3.
                    case 19:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 20 = 16 + PRESSED, painted like 4.
                    case 20:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 21 = 16 + ENABLED + PRESSED, painted like 5.
                    case 21:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 22 = 16 + MOUSE_OVER + PRESSED, painted like 6.
                    case 22:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 23 = 16 + ENABLED + MOUSE_OVER + PRESSED, painted like 7.
                    case 23:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // 64 gets the white background. It is the last listed value, since this table
                    // has no 32 case.
                    case 64:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // Values not listed here, such as 32, 257 or 513, draw nothing and write the
                    // class, the name and the raw state to standard error.
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + this.myComponentState + " ]");
                        break;
                }
                // This break keeps control from running into the .SynthScrollableTabButton table.
                break;

            // ENABLED (1), the hovered and pressed states (2 to 7) and DISABLED (8) are handled.
            case ".SynthScrollableTabButton":
                // The raw state is matched with no masking. Only 1 to 8 are listed, so every other
                // value, including 0, 16 and any value that carries FOCUSED, reaches the default
                // case.
                switch (this.myComponentState) {
                    // 1 is ENABLED alone, with the white background and the grey border.
                    case 1:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_WHITE
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // A hovered or pressed tab button gets the light fill with the grey border.
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        GlobalState.drawBorderNew(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            1,
                            super.PD_NEUTRAL_GREY
                        );
                        break;

                    // For 8 (DISABLED), only the light background is drawn and no drawBorderNew
                    // call follows. This is the one case in the file where a background is painted
                    // without a border.
                    case 8:
                        GlobalState.drawBackground(
                            this.myContext,
                            this.myGraphic,
                            this.myPosition[0],
                            this.myPosition[1],
                            this.myPosition[2],
                            this.myPosition[3],
                            paintRounded,
                            super.PD_NEUTRAL_LIGHT
                        );
                        break;

                    // Any unlisted value, such as 257, draws nothing and prints one line to
                    // standard error.
                    default:
                        System.err.println("No painter method for: [ " + mySimpleName + " : " + canonicalName + " : state " + this.myComponentState + " ]");
                        break;
                }
                // This break ends the tab button branch before the default label.
                break;

            // This label is reached by any name not listed above. Nothing is drawn, and the
            // message goes to standard output rather than to standard error like the state
            // diagnostics. As the last label, it needs no break.
            default:
                // The line carries mySimpleName and the unmatched name, so the log shows which
                // lookup failed. It prints again on every repaint of such a component.
                System.out.println(mySimpleName + " >>CanonicalClassName nicht definiert: " + canonicalName);
        }
    }
}
