/*
 * Groups three lists of ICCTWEAK objects, one per rendering intent, with two string fields and a
 * packed int of flags, and exposes them through the Packetable protocol. The flags int holds three
 * three-bit subfields: input profile type in bits 0–2, output profile type in bits 3–5 and
 * rendering intent in bits 6–8. Each subfield is read by masking and then shifting down, and
 * written by clearing it before OR-ing in the new value. sameAs compares the scalars first and
 * then the lists position by position through ICCTWEAK.sameAs. clone rebuilds the lists from
 * element clones, and dispose disposes each element, then empties and nulls the lists.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.util.Misc;

// ICCTWEAKSET
//
/////////////////////////////////////////////////////////////////

public class ICCTWEAKSET extends Packetable {

    /**
     * Static and shared by all instances; returned by getToObjectMethod and null until assigned.
     */
    public static Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    public static long ftLUT[][] = null;
    public static long ltLUT[][] = null;

    /**
     * Parallel to field_name_array, so tag i names field i: 435 goes with "iccinput".
     */
    public static final long field_tag_array[] = { 455, 435, 436 };
    public static final String field_name_array[] = { "flags", "iccinput", "iccoutput" };

    /**
     * Parallel to list_name_array and to the three Vector fields in declaration order, so 438 goes
     * with "colorimetric".
     */
    public static final long list_tag_array[] = { 437, 438, 439 };
    public static final String list_name_array[] = { "perceptual", "colorimetric", "saturation" };

    // bit allocation of integer used to house ICC input/output types and rendering intent
    public static final int ICCTS_INPUTICCTYPE_SHIFT = 0;
    /**
     * Covers bits 0–2; because the shift is 0, the input type needs no shifting.
     */
    public static final int ICCTS_INPUTICCTYPE_MASK = 0x0007;
    public static final int ICCTS_OUTPUTICCTYPE_SHIFT = 3;
    /**
     * 0x0038 is 0x0007 shifted left by 3, covering bits 3–5.
     */
    public static final int ICCTS_OUTPUTICCTYPE_MASK = 0x0038;
    public static final int ICCTS_RENDERINGINTENT_SHIFT = 6;
    /**
     * 0x01C0 is 0x0007 shifted left by 6, covering bits 6–8; input 3, output 1 and intent 2 pack
     * to 3 + (1 << 3) + (2 << 6) = 139.
     */
    public static final int ICCTS_RENDERINGINTENT_MASK = 0x01C0;


    /**
     * The setters below only ever write its low nine bits, leaving bits above 8 untouched.
     */
    public int flags;

    /**
     * Compared through Misc.compare in sameAs and set to null by dispose.
     */
    public String iccinput;
    public String iccoutput;

    // each is a vector of ICCTWEAK objects
    public Vector perceptual;
    /**
     * Like perceptual and saturation, this list may be null, for example after dispose or before
     * init, and every method here that walks the lists checks for null first.
     */
    public Vector colorimetric;
    public Vector saturation;

////////////////////////////////////////////////////////////////////////////////
//
// CUSTOM METHODS
//
////////////////////////////////////////////////////////////////////////////////

    public int getInputICCType() {
        // Masking before the shift keeps the neighbouring subfields out: for flags 139, 139 & 7 =
        // 3.
        int mask = ICCTS_INPUTICCTYPE_MASK;
        return ((this.flags & mask) >>> ICCTS_INPUTICCTYPE_SHIFT);
    }

    public void setInputICCType(int iccinputtype) {
        int mask, value;

        // Any type other than MONITOR or MATCH is replaced by MONITOR, so only 0 or 3 is ever
        // stored; SCANNER (2) is stored as 0.
        if((iccinputtype != ICCTYPES.ICCTYPE_MONITOR) && (iccinputtype != ICCTYPES.ICCTYPE_MATCH))
            { iccinputtype = ICCTYPES.ICCTYPE_MONITOR; }

        mask = ICCTS_INPUTICCTYPE_MASK;
        value = iccinputtype & 0x0f;

        // Clearing the old bits first matters, because storing 0 over a stored 3 would otherwise
        // leave 3.
        this.flags &= ~mask; 
        this.flags |= value;
    }

    public int getOutputICCType() {
        // For flags 139, 139 & 0x38 = 8, and shifting right by 3 gives 1.
        int mask = ICCTS_OUTPUTICCTYPE_MASK;
        return ((this.flags & mask) >>> ICCTS_OUTPUTICCTYPE_SHIFT);
    }

    public void setOutputICCType(int iccoutputtype) {
        int mask, value;

        // Every argument is coerced to PRINTER, so after this call the output subfield always
        // reads 1.
        if(iccoutputtype != ICCTYPES.ICCTYPE_PRINTER)
            { iccoutputtype = ICCTYPES.ICCTYPE_PRINTER; }

        mask = ICCTS_OUTPUTICCTYPE_MASK; 
        value = iccoutputtype & 0x0f;

        this.flags &= ~mask;
        // Shifted into bits 3–5 after the old value there has been cleared.
        this.flags |= (value << ICCTS_OUTPUTICCTYPE_SHIFT);
    }

    public boolean isRGBInput() {
        int inputICCType, result;
        boolean isRGBInput = false;

        inputICCType = this.getInputICCType();

        // XOR is zero only when both values are equal, so the result is true exactly when the
        // stored input type is MONITOR.
        result = (inputICCType ^ ICCTYPES.ICCTYPE_MONITOR);
        if(result == 0) { isRGBInput = true; }

        return isRGBInput;
    }



    public int getRenderingIntent() {
        int mask = ICCTS_RENDERINGINTENT_MASK;
        // For flags 139, 139 & 0x1C0 = 128, and 128 >>> 6 = 2.
        return ((this.flags & mask) >>> ICCTS_RENDERINGINTENT_SHIFT);

    }
    // only intents 0, 1 and 2 are accepted; other values leave flags unchanged
    public void setRenderingIntent(int renderingintent) {
        int mask, value;

        if( (renderingintent == 0) ||
            (renderingintent == 1) ||
            (renderingintent == 2) )
        {
            mask = ICCTS_RENDERINGINTENT_MASK; 
            value = renderingintent & 0x0f;

            // Clearing first stops intents from mixing: setting 2 over a stored 1 without it would
            // leave 3.
            this.flags &= ~mask;
            this.flags |= (value << ICCTS_RENDERINGINTENT_SHIFT);
        }
    }

    // checks for null vectors and initializes to new vector when null
    public void init() {
        // Only null lists are replaced, so existing contents are kept; call this before adding
        // tweaks to a set whose lists may be null.
        if(this.perceptual == null) { this.perceptual = new Vector(); }
        if(this.colorimetric == null) { this.colorimetric = new Vector(); }
        if(this.saturation == null) { this.saturation = new Vector(); }
    }


    // std output to stderr
    public void debugOutput() {
        System.err.println("------------------------");
        System.err.println("ICCTWEAKSET fields:");
        System.err.println("    --------------------");
        // Prints the flags in decimal and then in base 2, so 139 appears as "139, b10001011".
        System.err.println((new StringBuffer())
                .append("    int flags:          ")
                .append(this.flags)
                .append(", b").append(Integer.toString(this.flags,2))
                .toString());
        System.err.println((new StringBuffer("    String iccinput:    "))
                .append(this.iccinput)
                .toString());
        System.err.println((new StringBuffer("    String iccoutput:   "))
                .append(this.iccoutput)
                .toString());

        System.err.println("    Vector perceptual:");
        // The helper prints each list and handles null and empty lists itself.
        debugTweakVec(this.perceptual);

        System.err.println("    Vector colorimetric:");
        debugTweakVec(this.colorimetric);

        System.err.println("    Vector saturation:");
        debugTweakVec(this.saturation);
        System.err.println("------------------------");
    }

    // little helper for debugOutput()
    private final void debugTweakVec(Vector v) {
        ICCTWEAK icctweak;

        String tab = "        ";
        if(v == null) {
            System.err.println((new StringBuffer())
                    .append(tab)
                    .append("<null> tweak vector")
                    .toString());
        } else if(v.size() == 0) {
            System.err.println((new StringBuffer())
                    .append(tab)
                    .append("empty tweak vector")
                    .toString());
        } else {
            for(int vi=0; vi < v.size(); vi++) {
                // Every element is cast to ICCTWEAK, so any other element type throws
                // ClassCastException here.
                icctweak = (ICCTWEAK)v.elementAt(vi);
                System.err.println((new StringBuffer())
                    .append(tab).append(vi).append(": ")
                    .append(icctweak.toString())
                    .toString());
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////
//
//// this mehod will compare this object's fields against icctweakset's fields
    // - returns true if all fields are the same
    // - returns false upon the first field that is determined to be different
    // (i.e. <icctweakset.flags> is different than <this>.flags fails the method immediately)
    // - uses Misc.compare() for string comparison
    // - uses compareTweaks() for vector tweak comparison
    public boolean sameAs(ICCTWEAKSET icctweakset) {
        // Constant false, so the diagnostic prints are skipped unless this is edited to true.
        final boolean debugGuard = false;

        if(icctweakset == null) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: null parameter to compare with")
                        .toString());
            }
            return false;
        }

        // check fields
        if(this.flags != icctweakset.flags) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: flags >").append(this.flags)
                        .append("< this VS >").append(icctweakset.flags).append("<")
                        .toString());
            }
            // Flags are compared as one int, so all three packed subfields must match before the
            // strings are checked.
            return false;
        }
        // Misc.compare decides string equality here, including how null strings are treated.
        if(!Misc.compare(this.iccinput, icctweakset.iccinput)) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: iccinput >").append(this.iccinput)
                        .append("< this VS >").append(icctweakset.iccinput).append("<")
                        .toString());
            }
            return false;
        }
        if(!Misc.compare(this.iccoutput, icctweakset.iccoutput)) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: iccoutput >").append(this.iccoutput)
                        .append("< this VS >").append(icctweakset.iccoutput).append("<")
                        .toString());
            }
            return false;
        }

        // check tweak vectors
        if(!compareTweaks(this.perceptual, icctweakset.perceptual)) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed comparing perceptual intent tweaks")
                        .toString());
            }
            // Lists are compared in the order perceptual, colorimetric, saturation, and the first
            // mismatch returns.
            return false;
        }
        if(!compareTweaks(this.colorimetric, icctweakset.colorimetric)) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed comparing colorimetric intent tweaks")
                        .toString());
            }
            return false;
        }
        if(!compareTweaks(this.saturation, icctweakset.saturation)) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed comparing saturation intent tweaks")
                        .toString());
            }
            return false;
        }

        return true;
    }

    // null and empty vectors count as equal
    // will return true if and only if the contents of both are *the same*
    private final boolean compareTweaks(Vector v1, Vector v2) {
        // The first switch prints size and emptiness mismatches and the second prints the
        // differing element pair; both are false, so nothing prints.
        final boolean debugGuard = false;
        final boolean debugGuardSuper = false;

        boolean retValue = true;

        ICCTWEAK t1, t2;
        int vi, vlen;
        String tab = "        ";

        // Null and zero size both count as empty, which is what lets a null list match an empty
        // one.
        boolean v1Empty = (v1 == null)?(true):((v1.size() == 0)?(true):(false));
        boolean v2Empty = (v2 == null)?(true):((v2.size() == 0)?(true):(false));

        if(v1Empty & v2Empty) { retValue = true; }
        else if(!v1Empty & !v2Empty) {
            // Comparison is by position, so the same tweaks in a different order do not match: [a,
            // b] against [b, a] gives false.
            if(v1.size() == v2.size()) {
                vlen = v1.size();
                for(vi=0; vi < vlen; vi++) {
                    t1 = (ICCTWEAK)v1.elementAt(vi);
                    t2 = (ICCTWEAK)v2.elementAt(vi);
                    // A null element in v2 makes ICCTWEAK.sameAs return false, while a null
                    // element in v1 throws NullPointerException here.
                    if(!t1.sameAs(t2)) {
                        if(debugGuardSuper) {
                            System.err.println((new StringBuffer())
                                    .append(tab)
                                    .append("elements at ")
                                    .append(vi)
                                    .append(" are different")
                                    .toString());
                            System.err.println((new StringBuffer())
                                    .append(tab)
                                    .append("from v1: ")
                                    .append(t1)
                                    .toString());
                            System.err.println((new StringBuffer())
                                    .append(tab)
                                    .append("from v2: ")
                                    .append(t2)
                                    .toString());
                        }
                        // Setting the index to the length ends the loop at the first mismatch.
                        vi = vlen;
                        retValue = false;
                    }
                }
            }
            // both are supposed to be of same length
            else {
                if(debugGuard) {
                    System.err.println((new StringBuffer())
                            .append(tab)
                            .append("v1 contains ")
                            .append(v1.size())
                            .append(" elements, v2 contains ")
                            .append(v2.size())
                            .toString());
                }
                retValue = false;
            }
        }
        else {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(tab)
                        .append((v1Empty)?("v1 empty"):("v1 contains elements"))
                        .append(", ")
                        .append((v2Empty)?("v2 empty"):("v2 contains elements"))
                        .toString());
            }
            // One list is empty and the other is not, so they differ.
            retValue = false;
        }

        return retValue;
    }

    // deep copy
    private final Vector cloneTweaks(Vector op) {
        ICCTWEAK t1, t2;
        Vector vnew = null;

        // A null source gives a null result rather than an empty list, so null and empty stay
        // distinct in the copy.
        if(op != null) {
            vnew = new Vector();
            for(int vi=0; vi < op.size(); vi++) {
                // Each element is cast to ICCTWEAK and its clone method is called; the new list
                // holds what those calls return, not the original elements.
                vnew.addElement(((ICCTWEAK)op.elementAt(vi)).clone());
            }
            t1 = t2 = null;
        }
        return vnew;
    }

    // deep copy
    public Object clone() {
        ICCTWEAKSET cicct;

        // super.clone supplies the copy's flags and strings; the list fields are then handled one
        // by one below.
        cicct = (ICCTWEAKSET)super.clone();

        // do copies ...
        if(cicct.perceptual != null) {
            // Only a list that is non-null on the copy is rebuilt from this object's list; a null
            // list stays null.
            cicct.perceptual = null;
            cicct.perceptual = cloneTweaks(this.perceptual);
        }
        if(cicct.colorimetric != null) {
            cicct.colorimetric = null;
            cicct.colorimetric = cloneTweaks(this.colorimetric);
        }
        if(cicct.saturation != null) {
            cicct.saturation = null;
            cicct.saturation = cloneTweaks(this.saturation);
        }

        return cicct;
    }

    // free string memory, free & null vectors, call ICCTWEAK.dispose() on each element
    public void dispose() {
        int vi;
        ICCTWEAK icctweak;

        // Strings are dropped first, then each list is handled only if present.
        this.iccinput = null;
        this.iccoutput = null;

        if(this.perceptual != null) {
            for(vi=0; vi < this.perceptual.size(); vi++) {
                icctweak = (ICCTWEAK)this.perceptual.elementAt(vi);
                // Disposing clears each element's decoded display array, and any other holder that
                // references the same element object sees that too.
                icctweak.dispose();
            }
            // Emptied as well as nulled, so any other reference to this Vector object also finds
            // no elements.
            this.perceptual.removeAllElements();
            this.perceptual = null;
        }

        if(this.colorimetric != null) {
            for(vi=0; vi < this.colorimetric.size(); vi++) {
                icctweak = (ICCTWEAK)this.colorimetric.elementAt(vi);
                icctweak.dispose();
            }
            this.colorimetric.removeAllElements();
            this.colorimetric = null;
        }

        if(this.saturation != null) {
            for(vi=0; vi < this.saturation.size(); vi++) {
                icctweak = (ICCTWEAK)this.saturation.elementAt(vi);
                icctweak.dispose();
            }
            this.saturation.removeAllElements();
            this.saturation = null;
        }
    }


////////////////////////////////////////////////////////////////////////////////
//
// INTERFACE PACKETABLE OVERRIDDEN METHODS ...
//
////////////////////////////////////////////////////////////////////////////////

    // java fields
    public Field[] getAllFields() {
        // Returns the shared static array, which is null until assigned.
        return fields;
    }

    // to object method [TODO] used?
    public Method getToObjectMethod() {
        return toObjectMethod;
    }


////////////////////////////////////////////////////////////////////////////////
//
// INTERFACE PACKETABLE ...
//
////////////////////////////////////////////////////////////////////////////////

    // two-way LUT of field tags/names
    public long[][] getFieldTagLUT() {
        return ftLUT;
    }

    // two-way LUT of list (vector) tags/names
    public long[][] getListTagLUT() {
        return ltLUT;
    }

    // tag array of protocol fields
    public long[] getFieldTagArray() {
        // The returned arrays are the static ones, not copies, so writing into them affects every
        // instance.
        return field_tag_array;
    }

    // tag array of protocol lists (vectors)
    public long[] getListTagArray() {
        // Three tags, one for each Vector field.
        return list_tag_array;
    }

    // string name array of protocol fields
    public String[] getFieldNameArray() {
        return field_name_array;
    }

    // string name array of protocol lists (vectors)
    public String[] getListNameArray() {
        return list_name_array;
    }

}
