/*
 * Holds one set of colour adjustment values as ten int fields carried through the Packetable
 * protocol. It also keeps a transient three-element array for a decoded display colour, which
 * never travels in a packet. The static tag and name arrays describe the protocol fields in the
 * same order as the instance fields, and the Packetable getters hand back these shared static
 * values unchanged. Either setOutputDisplayRGB overload fills the decoded array, later calls reuse
 * it, and dispose drops it. update and sameAs work only on the protocol ints, never on the decoded
 * array.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.ColourFlags;

// ICCTWEAK
//
/////////////////////////////////////////////////////////////////

public class ICCTWEAK extends Packetable {

    /**
     * Shared by every instance and returned as is by getToObjectMethod; it stays null unless
     * something outside this class assigns it.
     */
    public static Method toObjectMethod = null;
    /**
     * Returned by getAllFields; like the lookup tables below it is static, so one assignment
     * serves all instances, and it is null until set.
     */
    public static java.lang.reflect.Field[] fields = null;
    /**
     * Returned by getFieldTagLUT and null until assigned elsewhere.
     */
    public static long ftLUT[][] = null;
    public static long ltLUT[][] = null;

    /**
     * Parallel to field_name_array, so the tag at index i belongs to the name at index i: 427 goes
     * with "rgb". Both follow the declaration order of the int fields below, and reordering one
     * array without the other breaks the pairing.
     */
    public static final long field_tag_array[] = { 425, 426, 427, 428, 429, 430, 431, 432, 433, 434 };
    public static final String field_name_array[] = { "id", "cmyk", "rgb", "displayrgb", "influence", "falloff", "brightness", "cyanred", "magentagreen", "yellowblue" };

    /**
     * Empty because this type carries no vector fields, so the list getters return these
     * zero-length arrays rather than null.
     */
    public static final long list_tag_array[] = { };
    public static final String list_name_array[] = { };

    /**
     * update does not copy this field, so a tweak keeps its own id when other settings are merged
     * in.
     */
    public int id;
    public int cmyk;
    public int rgb;
    public int displayrgb;
    public int influence;
    public int falloff;
    public int brightness;
    public int cyanred;
    public int magentagreen;
    public int yellowblue;


////////////////////////////////////////////////////////////////////////////////
//
// SPECIAL FIELDS
//
////////////////////////////////////////////////////////////////////////////////

    // create this.output_display_rgb from short[] arguement
    // this will allocate the array if needed (if not already alloc'd)
    // [TODO] make a polling array gen scheme to avoid gc stress here?
    public boolean setOutputDisplayRGB(short[] initrgb) {
        // Starts as success and is cleared on either rejected input, so the caller can tell
        // whether the array was written.
        boolean retv = true;

        if((initrgb != null)) {
            // A too-short array is rejected without touching output_display_rgb, so a previous
            // decoded value survives; elements beyond index 2 are ignored.
            if(initrgb.length < 3) { retv = false; } else {
                // Allocated only on first use and reused afterwards, so any caller holding the
                // array sees later writes.
                if(output_display_rgb == null) { output_display_rgb = new int[3]; }

                // Each short widens to int with its sign kept, so a short of -1 is stored as -1,
                // not 65535.
                output_display_rgb[0] = initrgb[0];
                output_display_rgb[1] = initrgb[1];
                output_display_rgb[2] = initrgb[2];
            }
        } else { retv = false; }

        return retv;
    }

    // int[3] - not part of protocol packet, allocated by setOutputDisplayRGB(...)
    // [TODO] make a polling array gen scheme to avoid gc stress here?
    public transient int[] output_display_rgb = null;

    // akin to setOutputDisplayRGB(...) except this init's output_display_rgb
    // by decoding a 24-bit RGB value
    public void setOutputDisplayRGB(int displayrgbVal) {
        // Same lazy allocation as the short[] overload, so both overloads write into one shared
        // array.
        if(output_display_rgb == null)
            { output_display_rgb = new int[3]; }

        // ColourFlags.decodeRGB is handed the reused array and the packed value; the array must
        // exist first, which the check above ensures.
        ColourFlags.decodeRGB(output_display_rgb, displayrgbVal);
    }

    // update this with icctweak params
    // NOTE this does NOT update output_display_rgb
    public void update(ICCTWEAK icctweak) {
        // A null argument is ignored and leaves every field as it was.
        if(icctweak != null) {
            // Copies nine of the ten protocol ints and leaves id alone.
            this.cmyk = icctweak.cmyk;
            this.rgb = icctweak.rgb;
            this.displayrgb = icctweak.displayrgb;
            this.influence = icctweak.influence;
            this.falloff = icctweak.falloff;
            this.brightness = icctweak.brightness;
            this.cyanred = icctweak.cyanred;
            this.magentagreen = icctweak.magentagreen;
            this.yellowblue = icctweak.yellowblue;
        }
    }

    public String toString() {
        // Builds a one-line text of the protocol values in declaration order; the decoded
        // output_display_rgb array is not included.
        return (new StringBuffer())
                .append("ss.data.ICCTWEAK[id=").append(this.id)
                .append(", ").append("cmyk=").append(this.cmyk)
                .append(", ").append("rgb=").append(this.rgb)
                .append(", ").append("influence=").append(this.influence)
                .append(", ").append("falloff=").append(this.falloff)
                .append(", ").append("brightness=").append(this.brightness)
                .append(", ").append("cyanred=").append(this.cyanred)
                .append(", ").append("magentagreen=").append(this.magentagreen)
                .append(", ").append("yellowblue=").append(this.yellowblue)
                .append("]")
                .toString();
    }

    // this mehod will compare this object's fields against icctweak's fields
    // - returns true if all fields are the same
    // - returns false upon the first field that is determined to be different
    // (i.e. <icctweak.id> is different than <this>.id fails the method immediately)
    public boolean sameAs(ICCTWEAK icctweak) {
        // A compile-time constant false, so every diagnostic print below is skipped; setting it
        // true prints which field first differed.
        final boolean debugGuard = false;

        // A null argument never counts as the same.
        if(icctweak == null) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: null argument")
                        .toString());
            }
            return false;
        }

        // Fields are checked in declaration order and the first mismatch returns at once, so later
        // fields are not examined. Tweaks that differ in both id and rgb report only id in debug
        // output.
        if(this.id != icctweak.id) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: id >")
                        .append(this.id).append("< this VS >")
                        .append(icctweak.id).append("<")
                        .toString());
            }
            return false;
        }
        if(this.cmyk != icctweak.cmyk) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: cmyk >")
                        .append(this.cmyk).append("< this VS >")
                        .append(icctweak.cmyk).append("<")
                        .toString());
            }
            return false;
        }
        if(this.rgb != icctweak.rgb) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: rgb >")
                        .append(this.rgb).append("< this VS >")
                        .append(icctweak.rgb).append("<")
                        .toString());
            }
            return false;
        }
        if(this.displayrgb != icctweak.displayrgb) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: displayrgb >")
                        .append(this.displayrgb).append("< this VS >")
                        .append(icctweak.displayrgb).append("<")
                        .toString());
            }
            return false;
        }
        if(this.influence != icctweak.influence) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: influence >")
                        .append(this.influence).append("< this VS >")
                        .append(icctweak.influence).append("<")
                        .toString());
            }
            return false;
        }
        if(this.falloff != icctweak.falloff) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: falloff >")
                        .append(this.falloff).append("< this VS >")
                        .append(icctweak.falloff).append("<")
                        .toString());
            }
            return false;
        }
        if(this.brightness != icctweak.brightness) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: brightness >")
                        .append(this.brightness).append("< this VS >")
                        .append(icctweak.brightness).append("<")
                        .toString());
            }
            return false;
        }
        if(this.cyanred != icctweak.cyanred) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: cyanred >")
                        .append(this.cyanred).append("< this VS >")
                        .append(icctweak.cyanred).append("<")
                        .toString());
            }
            return false;
        }
        if(this.magentagreen != icctweak.magentagreen) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: magentagreen >")
                        .append(this.magentagreen).append("< this VS >")
                        .append(icctweak.magentagreen).append("<")
                        .toString());
            }
            return false;
        }
        if(this.yellowblue != icctweak.yellowblue) {
            if(debugGuard) {
                System.err.println((new StringBuffer())
                        .append(this.getClass())
                        .append(" -- sameAs() failed: yellowblue >")
                        .append(this.yellowblue).append("< this VS >")
                        .append(icctweak.yellowblue).append("<")
                        .toString());
            }
            return false;
        }

        // All ten protocol ints matched; output_display_rgb is not compared, so tweaks with
        // different decoded display colours still count as the same.
        return true;
    }

    /**
     * Drops only the decoded array and keeps the protocol ints; a later setOutputDisplayRGB call
     * allocates a new array.
     */
    public void dispose() {
        this.output_display_rgb = null;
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
        // Returns the shared static table, which is null until assigned.
        return ftLUT;
    }

    // two-way LUT of list (vector) tags/names
    public long[][] getListTagLUT() {
        return ltLUT;
    }

    // tag array of protocol fields
    public long[] getFieldTagArray() {
        // Returns the static array itself, not a copy, so a caller writing into it changes it for
        // all instances.
        return field_tag_array;
    }

    // tag array of protocol lists (vectors)
    // empty for this packetable (no lists)
    public long[] getListTagArray() {
        return list_tag_array;
    }

    // string name array of protocol fields
    public String[] getFieldNameArray() {
        return field_name_array;
    }

    // string name array of protocol lists (vectors)
    // empty for this packetable (no lists)
    public String[] getListNameArray() {
        return list_name_array;
    }


////////////////////////////////////////////////////////////////////////////////
//
// CONSTRUCTORS
//
////////////////////////////////////////////////////////////////////////////////

    public ICCTWEAK(int id,
                    int cmyk,
                    int rgb,
                    int displayrgb,
                    int influence,
                    int falloff,
                    int brightness,
                    int cyanred,
                    int magentagreen,
                    int yellowblue)
    {
        // Copies the arguments straight into the fields with no range check; output_display_rgb
        // stays null until a setter fills it.
        this.id = id;
        this.cmyk = cmyk;
        this.rgb = rgb;
        this.displayrgb = displayrgb;
        this.influence = influence;
        this.falloff = falloff;
        this.brightness = brightness;
        this.cyanred = cyanred;
        this.magentagreen = magentagreen;
        this.yellowblue = yellowblue;
    }

    /**
     * Leaves every int at zero and the decoded array null, for code that fills the fields
     * afterwards.
     */
    public ICCTWEAK() {}

}
