/*
 * Models a keyboard key as a position in the static name table allPossibleKeys, so that one int
 * identifies a key for name lookup, Java key events, persistence, equality and ordering. Keys are
 * built from a lower-cased name or from a Java key code plus the control flag, or are read back as
 * a bare index. The name, key-code and read paths each derive an event code as 92 plus the index,
 * and callers may overwrite it. Conversions back to names, Java virtual keys, short labels,
 * modifier masks and FGL codes all start from that index and the name stored at it. The index must
 * therefore lie inside the table before any of those conversions or toString are called.
 */
package zenderen.events;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;

import garvinia.Assertion;
import garvinia.GarviNia;
import garvinia.JGInputStream;

import zenderen.Gui;
import zenderen.misc.FglKeyVal;

/**
 * Represents a key, including its control state.
 * The idea is to identify any keyboard state which can show up in a FGL "action(...)" keyword here.
 * 
 * The key can be given as "f1", "control_z" and so on, which is then stored as its index
 * in {@link #allPossibleKeys}.
 */
public class PduiKey implements Comparable<PduiKey>, Cloneable {
    /**
     * Position of this key's name in allPossibleKeys, or -1 for no key, as left by the no-argument
     * constructor or an unmatched key code. It alone decides equals, hashCode, compareTo and what
     * write stores.
     */
    private int   myNameIndex;
    /**
     * Event code sent for this key. It defaults to EVENT_CODE_BASE plus the index, setEventCode
     * can replace it, and read recomputes it from the index.
     */
    private int   myEventCode;
    /**
     * Set by setEventCode; once set, only clearEventCode resets it, and the no-argument
     * constructor leaves it false.
     */
    private boolean myHasEventCode;
    private String myMenuText;           // translated text shown for this key in menus
    /**
     * Added to the name index to form the default event code: "f1" at index 9 gives 101,
     * "control_a" at 58 gives 150 and "f70" at 110 gives 202.
     */
    private static final int EVENT_CODE_BASE = 92;

    @Override
    public PduiKey clone() {
        try {
            // Object.clone already gives a field-by-field copy, the assignments below copy the
            // same four fields again, and the menu text String is shared rather than duplicated.
            PduiKey result = (PduiKey) super.clone();
            result.myEventCode = myEventCode;
            result.myHasEventCode = myHasEventCode;
            result.myNameIndex = myNameIndex;
            result.myMenuText = myMenuText;
            return result;
        }
        catch (CloneNotSupportedException ex) {
            // Because the class implements Cloneable, Object.clone does not throw for it, so this
            // null return is not reached while that interface stays declared.
            ex.printStackTrace();
            return null;
        }
    }
    
    public PduiKey(String name) {
        // Lower-casing makes the lookup case-insensitive, so "F1" and "f1" give the same key; the
        // search is linear and stops at the first match.
        name = name.toLowerCase();
        myNameIndex = -1;
        myHasEventCode = false;
        myMenuText = "";

        for (int i = 0; i < allPossibleKeys.length; ++i) {
            // The name "return" appears twice in the table, at 5 and 85, and this loop always
            // stops at 5, while the key-code constructor gives VK_ENTER index 85; equals compares
            // indices, so those two keys differ.
            if (allPossibleKeys[i].equals(name)) {
                myNameIndex = i;
                setEventCode(EVENT_CODE_BASE + i);
                break;
            }
        }
        
        // An unknown name is rejected here by Assertion.enforce with the lower-cased name in the
        // message; the index is still -1 at that point and no event code has been set.
        Assertion.enforce(myNameIndex>=0, "Invalid key name \"" + name + "\"");
    }

    /**
     * Turn a java key code into a PduiKey.
     * 
     * A Java key is a key plus a description of its control state (shift, alt and control).
     * A PduiKey is equivalent to an FGL key (and DISPLAY can translate these).
     * By using PduiKeys here, we can transfer keys easily internally and to other classes.
     * 
     * @param keyCode       Java key code
     * @param isControlDown If the control key is pressed
     */
    public PduiKey(int keyCode, boolean isControlDown) {
        myHasEventCode = false;
        myMenuText = "";

        // These offsets, like the literal indices in the switch below, must match positions in
        // allPossibleKeys; inserting or reordering table entries shifts every key this constructor
        // produces.
        final int extendedKeyBase  = 33; // index of "f25" in allPossibleKeys
        final int firstFunctionKey = 9;  // index of "f1" in allPossibleKeys
        final int controlA         = 58; // index of "control_a" in allPossibleKeys

        // Every code at or above 403 is taken as an extended function key counted from f25: 403
        // gives index 33 ("f25"), 427 gives 57 ("f49") and 460 gives 90 ("f50"), matching the
        // codes getVirtualKey returns for those names; codes 428 to 459 land on indices 58 to 89.
        if (keyCode >= EXTENDED_KEY_CODES_BASE) {
            myNameIndex = extendedKeyBase + (keyCode - EXTENDED_KEY_CODES_BASE);
        } else {
            switch (keyCode) {
            case KeyEvent.VK_ENTER:
                // Enter takes the later "return" entry at 85, whose default event code is 177.
                myNameIndex = 85;
                break;
            case KeyEvent.VK_PAGE_UP:
                myNameIndex = 7;
                break;
            case KeyEvent.VK_PAGE_DOWN:
                myNameIndex = 8;
                break;
            // F1 to F12 sit contiguously from index 9, so F5 becomes 9 + 4 = 13 ("f5"); the
            // control flag is ignored for these keys and for Enter, the page keys and Insert.
            case KeyEvent.VK_F1:
                myNameIndex = firstFunctionKey + 0;
                break;
            case KeyEvent.VK_F2:
                myNameIndex = firstFunctionKey + 1;
                break;
            case KeyEvent.VK_F3:
                myNameIndex = firstFunctionKey + 2;
                break;
            case KeyEvent.VK_F4:
                myNameIndex = firstFunctionKey + 3;
                break;
            case KeyEvent.VK_F5:
                myNameIndex = firstFunctionKey + 4;
                break;
            case KeyEvent.VK_F6:
                myNameIndex = firstFunctionKey + 5;
                break;
            case KeyEvent.VK_F7:
                myNameIndex = firstFunctionKey + 6;
                break;
            case KeyEvent.VK_F8:
                myNameIndex = firstFunctionKey + 7;
                break;
            case KeyEvent.VK_F9:
                myNameIndex = firstFunctionKey + 8;
                break;
            case KeyEvent.VK_F10:
                myNameIndex = firstFunctionKey + 9;
                break;
            case KeyEvent.VK_F11:
                myNameIndex = firstFunctionKey + 10;
                break;
            case KeyEvent.VK_F12:
                myNameIndex = firstFunctionKey + 11;
                break;
            case KeyEvent.VK_INSERT:
                myNameIndex = 4;
                break;
            // Any other code, letters included, stays unmatched unless the control branch below
            // claims it.
            default:
                myNameIndex = -1;
            }

            // Reached only when nothing above matched and control is held: A to Z map onto
            // control_a to control_z, so control plus C gives 58 + 2 = 60, and Delete gives 84
            // ("control_entf"); without control a letter stays at -1.
            if (myNameIndex == -1 && isControlDown) {
                
                switch (keyCode) {
                case KeyEvent.VK_A:
                    myNameIndex = controlA + 0;
                    break;
                case KeyEvent.VK_B:
                    myNameIndex = controlA + 1;
                    break;
                case KeyEvent.VK_C:
                    myNameIndex = controlA + 2;
                    break;
                case KeyEvent.VK_D:
                    myNameIndex = controlA + 3;
                    break;
                case KeyEvent.VK_E:
                    myNameIndex = controlA + 4;
                    break;
                case KeyEvent.VK_F:
                    myNameIndex = controlA + 5;
                    break;
                case KeyEvent.VK_G:
                    myNameIndex = controlA + 6;
                    break;
                case KeyEvent.VK_H:
                    myNameIndex = controlA + 7;
                    break;
                case KeyEvent.VK_I:
                    myNameIndex = controlA + 8;
                    break;
                case KeyEvent.VK_J:
                    myNameIndex = controlA + 9;
                    break;
                case KeyEvent.VK_K:
                    myNameIndex = controlA + 10;
                    break;
                case KeyEvent.VK_L:
                    myNameIndex = controlA + 11;
                    break;
                case KeyEvent.VK_M:
                    myNameIndex = controlA + 12;
                    break;
                case KeyEvent.VK_N:
                    myNameIndex = controlA + 13;
                    break;
                case KeyEvent.VK_O:
                    myNameIndex = controlA + 14;
                    break;
                case KeyEvent.VK_P:
                    myNameIndex = controlA + 15;
                    break;
                case KeyEvent.VK_Q:
                    myNameIndex = controlA + 16;
                    break;
                case KeyEvent.VK_R:
                    myNameIndex = controlA + 17;
                    break;
                case KeyEvent.VK_S:
                    myNameIndex = controlA + 18;
                    break;
                case KeyEvent.VK_T:
                    myNameIndex = controlA + 19;
                    break;
                case KeyEvent.VK_U:
                    myNameIndex = controlA + 20;
                    break;
                case KeyEvent.VK_V:
                    myNameIndex = controlA + 21;
                    break;
                case KeyEvent.VK_W:
                    myNameIndex = controlA + 22;
                    break;
                case KeyEvent.VK_X:
                    myNameIndex = controlA + 23;
                    break;
                case KeyEvent.VK_Y:
                    myNameIndex = controlA + 24;
                    break;
                case KeyEvent.VK_Z:
                    myNameIndex = controlA + 25;
                    break;
                case KeyEvent.VK_DELETE:
                    myNameIndex = controlA + 26;
                    break;
                }
            }
        }

        // An unmatched code leaves myNameIndex at -1, which gives event code 91 and a key with no entry
        // in allPossibleKeys; getName() and toString() would then index outside the array.
        setEventCode(EVENT_CODE_BASE + myNameIndex);
    }

    /**
     * The name sets the index and a default event code, which the given code then replaces.
     */
    public PduiKey(String name, int eventCode) {
        this(name);
        setEventCode(eventCode);
        myMenuText = "";
    }

    public PduiKey(String name, int eventCode, String menuText) {
        this(name);
        setEventCode(eventCode);
        // The menu text is passed through the translation table of the current Gui options before
        // it is stored; the key name itself is not translated.
        myMenuText = Gui.getOptions().translationTable.translate(menuText);
    }

    /**
     * Leaves the index at -1 with no event code, so a key built here needs a valid index, for
     * example from read, before getName, toString, getModifiers or getVirtualKey index the table
     * with it.
     */
    public PduiKey() {
        myNameIndex = -1;
        myMenuText = "";
    }

    public String getName() {
        return allPossibleKeys[myNameIndex];
    }

    public String getMenuText() {
        return myMenuText;
    }

    /**
     * A key's modifiers are determined by its name, which can include e.g. "control_z".
     * 
     * @return a KeyEvent control-bitmap representing control-alt-shift
     */
    public int getModifiers() {
        // Modifiers come only from substrings of the name, and in the table as it stands only the
        // 27 names starting with control_ contain any of the three words. Those keys yield
        // CTRL_MASK and every other key yields 0.
        int result = 0;

        if (getName().indexOf("control") >= 0) {
            result |= KeyEvent.CTRL_MASK;
        }
        if (getName().indexOf("alternate") >= 0) {
            result |= KeyEvent.ALT_MASK;
        }
        if (getName().indexOf("shift") >= 0) {
            result |= KeyEvent.SHIFT_MASK;
        }

        return result;
    }

    public void write(OutputStream out) throws IOException {
        // Only the index is written; the event code, its flag and the menu text are not.
        GarviNia.println(out, myNameIndex);
    }

    public void read(JGInputStream in) throws IOException {
        // The int read becomes the index directly and the event code is rebuilt as 92 plus it. A
        // code set through setEventCode before writing comes back as the default, and the menu
        // text keeps whatever this object already held.
        myNameIndex = in.readInt();
        setEventCode(EVENT_CODE_BASE + myNameIndex);
    }

    @Override
    public String toString() {
        return allPossibleKeys[myNameIndex];
    }

    @Override
    public boolean equals(Object key) {
        // Equality rests on the index alone, so keys with different event codes or menu texts
        // still compare equal.
        return (key instanceof PduiKey && this.myNameIndex == ((PduiKey) key).myNameIndex);
    }

    @Override
    public int hashCode() {
        // The index alone, as in equals().
        return myNameIndex;
    }

    @Override
    public int compareTo(PduiKey other) {
        // Orders keys by table position, not alphabetically: "f49" (57) sorts before "control_a"
        // (58), which sorts before "f50" (90).
        if (myNameIndex < other.myNameIndex) {
            return -1;
        }
        if (myNameIndex > other.myNameIndex) {
            return 1;
        }
        return 0;
    }

    public int getVirtualKey() {
        // Maps a name back to a Java virtual key by string comparison. Control names return the
        // bare letter, so the control state has to come from getModifiers, and the names up, down,
        // left and right fall through to VK_UNDEFINED.
        String name = allPossibleKeys[myNameIndex];

        if (name.equals("help"))
            return KeyEvent.VK_HELP;
        if (name.equals("accept"))
            return KeyEvent.VK_ACCEPT;
        if (name.equals("interrupt"))
            return KeyEvent.VK_CANCEL;
        if (name.equals("delete"))
            return KeyEvent.VK_DELETE;
        if (name.equals("insert"))
            return KeyEvent.VK_INSERT;
        if (name.equals("return"))
            return KeyEvent.VK_ENTER;
        if (name.equals("escape"))
            return KeyEvent.VK_ESCAPE;
        if (name.equals("prevpage"))
            return KeyEvent.VK_PAGE_UP;
        if (name.equals("nextpage"))
            return KeyEvent.VK_PAGE_DOWN;

        if (name.equals("f1"))
            return KeyEvent.VK_F1;
        if (name.equals("f2"))
            return KeyEvent.VK_F2;
        if (name.equals("f3"))
            return KeyEvent.VK_F3;
        if (name.equals("f4"))
            return KeyEvent.VK_F4;
        if (name.equals("f5"))
            return KeyEvent.VK_F5;
        if (name.equals("f6"))
            return KeyEvent.VK_F6;
        if (name.equals("f7"))
            return KeyEvent.VK_F7;
        if (name.equals("f8"))
            return KeyEvent.VK_F8;
        if (name.equals("f9"))
            return KeyEvent.VK_F9;
        if (name.equals("f10"))
            return KeyEvent.VK_F10;
        if (name.equals("f11"))
            return KeyEvent.VK_F11;
        if (name.equals("f12"))
            return KeyEvent.VK_F12;

        if (name.equals("f13"))
            return KeyEvent.VK_F13;
        if (name.equals("f14"))
            return KeyEvent.VK_F14;
        if (name.equals("f15"))
            return KeyEvent.VK_F15;
        if (name.equals("f16"))
            return KeyEvent.VK_F16;
        if (name.equals("f17"))
            return KeyEvent.VK_F17;
        if (name.equals("f18"))
            return KeyEvent.VK_F18;
        if (name.equals("f19"))
            return KeyEvent.VK_F19;
        if (name.equals("f20"))
            return KeyEvent.VK_F20;
        if (name.equals("f21"))
            return KeyEvent.VK_F21;
        if (name.equals("f22"))
            return KeyEvent.VK_F22;
        if (name.equals("f23"))
            return KeyEvent.VK_F23;
        if (name.equals("f24"))
            return KeyEvent.VK_F24;
        // KeyEvent defines constants only up to VK_F24, so f25 to f49 use 403 to 427 and f50 to
        // f70 use 460 to 480. The key-code constructor turns each of these back into the same
        // index through EXTENDED_KEY_CODES_BASE.
        if (name.equals("f25"))
            return 403;
        if (name.equals("f26"))
            return 404;
        if (name.equals("f27"))
            return 405;
        if (name.equals("f28"))
            return 406;
        if (name.equals("f29"))
            return 407;
        if (name.equals("f30"))
            return 408;
        if (name.equals("f31"))
            return 409;
        if (name.equals("f32"))
            return 410;
        if (name.equals("f33"))
            return 411;
        if (name.equals("f34"))
            return 412;
        if (name.equals("f35"))
            return 413;
        if (name.equals("f36"))
            return 414;
        if (name.equals("f37"))
            return 415;
        if (name.equals("f38"))
            return 416;
        if (name.equals("f39"))
            return 417;
        if (name.equals("f40"))
            return 418;
        if (name.equals("f41"))
            return 419;
        if (name.equals("f42"))
            return 420;
        if (name.equals("f43"))
            return 421;
        if (name.equals("f44"))
            return 422;
        if (name.equals("f45"))
            return 423;
        if (name.equals("f46"))
            return 424;
        if (name.equals("f47"))
            return 425;
        if (name.equals("f48"))
            return 426;
        if (name.equals("f49"))
            return 427;
        if (name.equals("f50"))
            return 460;
        if (name.equals("f51"))
            return 461;
        if (name.equals("f52"))
            return 462;
        if (name.equals("f53"))
            return 463;
        if (name.equals("f54"))
            return 464;
        if (name.equals("f55"))
            return 465;
        if (name.equals("f56"))
            return 466;
        if (name.equals("f57"))
            return 467;
        if (name.equals("f58"))
            return 468;
        if (name.equals("f59"))
            return 469;
        if (name.equals("f60"))
            return 470;
        if (name.equals("f61"))
            return 471;
        if (name.equals("f62"))
            return 472;
        if (name.equals("f63"))
            return 473;
        if (name.equals("f64"))
            return 474;
        if (name.equals("f65"))
            return 475;
        if (name.equals("f66"))
            return 476;
        if (name.equals("f67"))
            return 477;
        if (name.equals("f68"))
            return 478;
        if (name.equals("f69"))
            return 479;
        if (name.equals("f70"))
            return 480;

        if (name.equals("control_a"))
            return KeyEvent.VK_A;
        if (name.equals("control_b"))
            return KeyEvent.VK_B;
        if (name.equals("control_c"))
            return KeyEvent.VK_C;
        if (name.equals("control_d"))
            return KeyEvent.VK_D;
        if (name.equals("control_e"))
            return KeyEvent.VK_E;
        if (name.equals("control_f"))
            return KeyEvent.VK_F;
        if (name.equals("control_g"))
            return KeyEvent.VK_G;
        if (name.equals("control_h"))
            return KeyEvent.VK_H;
        if (name.equals("control_i"))
            return KeyEvent.VK_I;
        if (name.equals("control_j"))
            return KeyEvent.VK_J;
        if (name.equals("control_k"))
            return KeyEvent.VK_K;
        if (name.equals("control_l"))
            return KeyEvent.VK_L;
        if (name.equals("control_m"))
            return KeyEvent.VK_M;
        if (name.equals("control_n"))
            return KeyEvent.VK_N;
        if (name.equals("control_o"))
            return KeyEvent.VK_O;
        if (name.equals("control_p"))
            return KeyEvent.VK_P;
        if (name.equals("control_q"))
            return KeyEvent.VK_Q;
        if (name.equals("control_r"))
            return KeyEvent.VK_R;
        if (name.equals("control_s"))
            return KeyEvent.VK_S;
        if (name.equals("control_t"))
            return KeyEvent.VK_T;
        if (name.equals("control_u"))
            return KeyEvent.VK_U;
        if (name.equals("control_v"))
            return KeyEvent.VK_V;
        if (name.equals("control_w"))
            return KeyEvent.VK_W;
        if (name.equals("control_x"))
            return KeyEvent.VK_X;
        if (name.equals("control_y"))
            return KeyEvent.VK_Y;
        if (name.equals("control_z"))
            return KeyEvent.VK_Z;
        if (name.equals("control_entf"))
            return KeyEvent.VK_DELETE;

        return KeyEvent.VK_UNDEFINED;
    }

    /**
      * Convert the help and F1,F2 names to [HELP],[F1],[F2].
      *
      * @return bracketed name for help and F1 to F12, otherwise an empty string
      */
    public String getShortName() {
        // Matching uses the lower-case table name and the label is upper-cased by hand; f13 and
        // above, the control keys and the arrows all get the empty string.
        String name = allPossibleKeys[myNameIndex];

        if (name.equals("help"))
            return "[HELP]";

        if (name.equals("f1"))
            return "[F1]";
        if (name.equals("f2"))
            return "[F2]";
        if (name.equals("f3"))
            return "[F3]";
        if (name.equals("f4"))
            return "[F4]";
        if (name.equals("f5"))
            return "[F5]";
        if (name.equals("f6"))
            return "[F6]";
        if (name.equals("f7"))
            return "[F7]";
        if (name.equals("f8"))
            return "[F8]";
        if (name.equals("f9"))
            return "[F9]";
        if (name.equals("f10"))
            return "[F10]";
        if (name.equals("f11"))
            return "[F11]";
        if (name.equals("f12"))
            return "[F12]";

        return "";
    }

    public int getFglCode() {
        // Goes through getVirtualKey, so keys that map to VK_UNDEFINED there, such as the arrow
        // names, pass that value to FglKeyVal.getKeyVal.
        return FglKeyVal.getKeyVal(getVirtualKey());
    }

    /**
     * Sets the event code of this key and marks it as having one.
     * 
     * @param code the event code
     */
    public void setEventCode(int code) {
        // Overwrites any earlier code, including the default derived from the index by the
        // constructors and read.
        myEventCode = code;
        myHasEventCode = true;
    }

    /**
     * @return event code assigned using setEventCode().
     */
    public int getEventCode() {
        return myEventCode;
    }    
    
    /**
     * Marks this key as having no event code.
     * 
     *  @see #setEventCode(int)
     */
    public void clearEventCode() {
        // Leaves myEventCode unchanged, so getEventCode still returns the old value and only
        // hasEventCode reports the change.
        myHasEventCode = false;
    }

    public boolean hasEventCode() {
        // The key-code constructor and read set this flag even when the index is -1, so it says
        // nothing about whether the key itself is valid.
        return myHasEventCode;
    }

    /**
     * Names of all keys; the index of a name here is the key's internal number.
     */
    public static final String[] allPossibleKeys;
    public static final int DOUBLECLICK = 156;
    public static final int PERSISTANT_FIELDS_FILL = 255;    
    /**
     * Subtracted from an incoming key code and added to index 33 in the key-code constructor; it
     * equals the code getVirtualKey returns for f25.
     */
    private static final int EXTENDED_KEY_CODES_BASE = 403; // for F25 and so on
    
    static {
        Assertion.enforce(true, "Too few extended key codes available");

        // Positions here are part of a key's identity: write stores them, equals compares them,
        // and the constructors' fixed offsets (4, 7 and 8 for insert and the page keys, 9 for f1,
        // 33 for f25, 58 for control_a, 85 for Enter) point at them. Inserting or reordering
        // entries therefore changes stored and compared keys. f50 sits at 90 so that 33 + (460 -
        // 403) lines up with getVirtualKey.
        allPossibleKeys = new String[] {
                "help",
                "accept",
                "interrupt",
                "delete",
                "insert",
                "return",
                "escape",
                "prevpage",
                "nextpage",
                "f1",
                "f2",
                "f3",
                "f4",
                "f5",
                "f6",
                "f7",
                "f8",
                "f9",
                "f10",
                "f11",
                "f12",
                "f13",
                "f14",
                "f15",
                "f16",
                "f17",
                "f18",
                "f19",
                "f20",
                "f21",
                "f22",
                "f23",
                "f24",
                "f25",
                "f26",
                "f27",
                "f28",
                "f29",
                "f30",
                "f31",
                "f32",
                "f33",
                "f34",
                "f35",
                "f36",
                "f37",
                "f38",
                "f39",
                "f40",
                "f41",
                "f42",
                "f43",
                "f44",
                "f45",
                "f46",
                "f47",
                "f48",
                "f49",

                "control_a",
                "control_b",
                "control_c",
                "control_d",
                "control_e",
                "control_f",
                "control_g",
                "control_h",
                "control_i",
                "control_j",
                "control_k",
                "control_l",
                "control_m",
                "control_n",
                "control_o",
                "control_p",
                "control_q",
                "control_r",
                "control_s",
                "control_t",
                "control_u",
                "control_v",
                "control_w",
                "control_x",
                "control_y",
                "control_z",

                "control_entf",
                
                "return",
                "up",           
                "down",
                "left",
                "right",

                "f50",
                "f51",
                "f52",
                "f53",
                "f54",
                "f55",
                "f56",
                "f57",
                "f58",
                "f59",

                "f60",
                "f61",
                "f62",
                "f63",
                "f64",
                "f65",
                "f66",
                "f67",
                "f68",
                "f69",

                "f70", 
        };
    }
}
