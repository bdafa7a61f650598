/*
 * Holds one match entry: a pattern string, its match type, a length, flags and a status, which are
 * the five tagged fields, plus an untagged mode code. The mode's named values 0 to 4 match the
 * names of the five lists in MATCHPOLLSTRUCT. sameAs compares only the tagged fields. The mode and
 * type getters turn the integer codes into labels and array positions through EnumKit.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.guikits.EnumKit;
import ss.util.Misc;

public class MATCHSTRUCT extends Packetable
{
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    public static long[][] ftLUT = null, ltLUT = null;

    // 'constant field' -> 'member field' map
    public static final long[] field_tag_array = {0x120, 0x121, 0x122, 0x123, 0x124};
    public static final String[] field_name_array = {"matchstr", "matchtype", "matchstrlen", "flags", "status"};
    /**
     * Empty, so this type has no list fields to pair with tags.
     */
    public static final long[] list_tag_array = {};
    public static final String[] list_name_array = {};

    public MATCHSTRUCT() { super(); }
    /**
     * Returns matchstr as is, which is null when no pattern has been set.
     */
    public String toString() { return(matchstr); }

    /**
     * Returns false for a null argument, then compares the five fields of field_name_array in
     * order and stops at the first difference. mode is not compared, so two entries that differ
     * only in mode count as the same.
     */
    public boolean sameAs(MATCHSTRUCT that)
    {
        if(that == null) return(false);

        if(Misc.compare(this.matchstr, that.matchstr) == false) {
            if(print_debug) System.err.println(getClass() + " --> DIFF matchstr");
            return(false);
        }
        if(this.matchtype != that.matchtype) {
            if(print_debug) System.err.println(getClass() + " --> DIFF matchtype");
            return(false);
        }
        if(this.matchstrlen != that.matchstrlen) {
            if(print_debug) System.err.println(getClass() + " --> DIFF matchstrlen");
            return(false);
        }
        if(this.flags != that.flags) {
            if(print_debug) System.err.println(getClass() + " --> DIFF flags");
            return(false);
        }
        if(this.status != that.status) {
            if(print_debug) System.err.println(getClass() + " --> DIFF status");
            return(false);
        }

        return(true);
    }

    // BEGIN 'member fields'
    public String matchstr;
    /**
     * Together with matchstrlen, flags and status, this is compared by value in sameAs; matchstr
     * goes through Misc.compare instead.
     */
    public int matchtype;
    public long matchstrlen;
    public int flags;
    public int status;
    // END 'member fields'

    public static final int MODE_IGNOREFILES = 0;
    public static final int MODE_IGNOREDIRS = 1;
    public static final int MODE_DESCENDDIRS = 2;
    public static final int MODE_MATCHFILESINDIRS = 3;
    public static final int MODE_MATCHFILES = 4;

    /**
     * -1 lies outside the MODE_ values 0 to 4 and is the value held until a mode is assigned.
     */
    public int mode = -1;
    // 200 and 201 are the EnumKit label tables for match modes and match types
    public String getModeString() { return(EnumKit.getLabel(200, mode)); }
    public String getTypeString() { return(EnumKit.getLabel(201, matchtype)); }
    /**
     * These return positions within the EnumKit value arrays, found by looking up the stored code,
     * rather than the codes themselves.
     */
    public int getModeIndex() { return(EnumKit.getIndex(EnumKit.MATCHSTRUCT_mode_values, mode)); }
    public int getTypeIndex() { return(EnumKit.getIndex(EnumKit.STRMATCHTYPES_values, matchtype)); }

    public Field[] getAllFields() { return(this.fields); }
    public Method getToObjectMethod() { return(this.toObjectMethod); }
    public long[][] getFieldTagLUT() { return(ftLUT); }
    public long[][] getListTagLUT() { return(ltLUT); }

    // 'constant field' -> 'member field' map
    public long[] getFieldTagArray() { return(this.field_tag_array); }
    public long[] getListTagArray() { return(this.list_tag_array); }
    public String[] getFieldNameArray() { return(this.field_name_array); }
    public String[] getListNameArray() { return(this.list_name_array); }

    /**
     * Nothing in this class sets this to true, so the diagnostic prints in sameAs stay off.
     */
    private boolean print_debug = false;


} // end MATCHSTRUCT
