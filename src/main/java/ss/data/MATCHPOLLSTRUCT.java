/*
 * Holds four numeric settings and five ordered lists of MATCHSTRUCT entries, with parallel tables
 * that pair each setting and each list with a numeric tag and a member field name. clone produces
 * a copy whose lists are new Vectors of cloned entries. sameAs compares two instances scalar by
 * scalar, then list by list in a fixed order, and stops at the first difference. The reflection
 * and lookup-table fields are static and start as null. The getter methods return them unchanged,
 * so every instance shares the same objects.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import ss.basis.Packetable;

public class MATCHPOLLSTRUCT extends Packetable
{
    /**
     * Shared by every instance and null as declared; getToObjectMethod returns it unchanged, so it
     * yields null until something assigns it.
     */
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    /**
     * Lookup tables for scalar tags and list tags, static and null as declared; getFieldTagLUT and
     * getListTagLUT return them without building them.
     */
    public static long[][] ftLUT = null, ltLUT = null;

    // 'constant field' -> 'member field' map
    public static final long[] field_tag_array = {0x12a, 0x12b, 0x12c, 0x12d};
    /**
     * Parallel to field_tag_array by index, so tag 0x12a pairs with flags and 0x12d with
     * nofilesmatched. Each string spells a scalar member field declared below, so renaming a field
     * or reordering either array breaks the pairing.
     */
    public static final String[] field_name_array = {"flags", "minfilestomatch", "ftpretrycount", "nofilesmatched"};
    public static final long[] list_tag_array = {0x125, 0x126, 0x127, 0x128, 0x129};
    /**
     * Parallel to list_tag_array by index: 0x125 pairs with ignorefiles through 0x129 with
     * matchfiles, each naming a Vector member field below.
     */
    public static final String[] list_name_array = {"ignorefiles", "ignoredirs", "descenddirs", "matchfilesindirs", "matchfiles"};

    public MATCHPOLLSTRUCT() { super(); }

    /**
     * Returns a copy whose five lists are fresh Vectors of cloned entries, so adding, removing or
     * changing an entry in the copy leaves this object's lists untouched; a null list stays null
     * in the copy.
     */
    public Object clone()
    {
        // The base copy carries the scalar values; each list field is then overwritten so the copy
        // does not share this object's Vector instances.
        MATCHPOLLSTRUCT result = (MATCHPOLLSTRUCT)super.clone();

        if(this.ignorefiles != null) {
            result.ignorefiles = new Vector();
            for(int i = 0; i < this.ignorefiles.size(); ++i) {
                // Each element is cast to MATCHSTRUCT, so a list holding any other type throws
                // ClassCastException here; element order is preserved in the copy.
                result.ignorefiles.addElement(((MATCHSTRUCT)this.ignorefiles.elementAt(i)).clone());
            }
        }
        else result.ignorefiles = null;

        if(this.ignoredirs != null) {
            result.ignoredirs = new Vector();
            for(int i = 0; i < this.ignoredirs.size(); ++i) {
                result.ignoredirs.addElement(((MATCHSTRUCT)this.ignoredirs.elementAt(i)).clone());
            }
        }
        else result.ignoredirs = null;

        if(this.descenddirs != null) {
            result.descenddirs = new Vector();
            for(int i = 0; i < this.descenddirs.size(); ++i) {
                result.descenddirs.addElement(((MATCHSTRUCT)this.descenddirs.elementAt(i)).clone());
            }
        }
        else result.descenddirs = null;

        if(this.matchfilesindirs != null) {
            result.matchfilesindirs = new Vector();
            for(int i = 0; i < this.matchfilesindirs.size(); ++i) {
                result.matchfilesindirs.addElement(((MATCHSTRUCT)this.matchfilesindirs.elementAt(i)).clone());
            }
        }
        else result.matchfilesindirs = null;

        if(this.matchfiles != null) {
            result.matchfiles = new Vector();
            for(int i = 0; i < this.matchfiles.size(); ++i) {
                result.matchfiles.addElement(((MATCHSTRUCT)this.matchfiles.elementAt(i)).clone());
            }
        }
        else result.matchfiles = null;

        return result;
    }

    /**
     * Compares flags, minfilestomatch, ftpretrycount and nofilesmatched, then ignorefiles,
     * ignoredirs, descenddirs, matchfilesindirs and matchfiles, returning false at the first
     * difference. The argument must be non-null: a null argument throws NullPointerException at
     * the flags read. Lists are compared position by position, so the same entries in another
     * order count as different; for example [a, b] against [b, a] fails at index 0.
     */
    public boolean sameAs(MATCHPOLLSTRUCT that)
    {
        MATCHSTRUCT tmp_x, tmp_y;

        if(this.flags != that.flags) {
            return(false);
        }
        if(this.minfilestomatch != that.minfilestomatch) {
            return(false);
        }
        if(this.ftpretrycount != that.ftpretrycount) {
            return(false);
        }
        if(this.nofilesmatched != that.nofilesmatched) {
            return(false);
        }

        Object x = null, y = null;

        x = this.ignorefiles;
        y = that.ignorefiles;
        // Exactly one side null means different, so a null list and an empty Vector are not equal;
        // both null counts as equal and skips the entry loop.
        if(x == null && y != null
          || x != null && y == null) {
            if(print_debug) System.err.println(getClass() + " --> DIFF ignorefiles");
            return(false);
        }
        // both are non-null
        if(x != null && y != null) {
            // A size mismatch ends the comparison before any entry is compared; for example 2
            // entries against 3 returns false at once.
            if(((Vector)x).size() != ((Vector)y).size()) {
                if(print_debug) System.err.println(getClass() + " --> DIFF ignorefiles.size()");
                return(false);
            }
            // Both enumerations advance together, so entry i of this list is paired with entry i
            // of the other list.
            Enumeration ext = ((Vector)y).elements();
            Enumeration enm = ((Vector)x).elements();
            while(enm.hasMoreElements()) {
                tmp_x = (MATCHSTRUCT)enm.nextElement();
                tmp_y = null;
                if(ext.hasMoreElements()) {
                    tmp_y = (MATCHSTRUCT)ext.nextElement();
                    // Entry comparison is delegated to MATCHSTRUCT.sameAs, which returns false
                    // when the other list's entry is null; a null entry in this list throws
                    // NullPointerException here instead.
                    if(tmp_x.sameAs(tmp_y) == false) {
                        if(print_debug) System.err.println(getClass() + " --> DIFF ignorefiles MATCHSTRUCT");
                        return(false);
                    }
                }
                else {
                    if(print_debug) System.err.println(getClass() + " --> DIFF ignorefiles length");
                    return(false);
                }
            }
        }

        x = this.ignoredirs;
        y = that.ignoredirs;
        if(x == null && y != null
          || x != null && y == null) {
            if(print_debug) System.err.println(getClass() + " --> DIFF ignoredirs");
            return(false);
        }
        // both are non-null
        if(x != null && y != null) {
            if(((Vector)x).size() != ((Vector)y).size()) {
                if(print_debug) System.err.println(getClass() + " --> DIFF ignoredirs.size()");
                return(false);
            }
            Enumeration ext = ((Vector)y).elements();
            Enumeration enm = ((Vector)x).elements();
            while(enm.hasMoreElements()) {
                tmp_x = (MATCHSTRUCT)enm.nextElement();
                tmp_y = null;
                if(ext.hasMoreElements()) {
                    tmp_y = (MATCHSTRUCT)ext.nextElement();
                    if(tmp_x.sameAs(tmp_y) == false) {
                        if(print_debug) System.err.println(getClass() + " --> DIFF ignoredirs MATCHSTRUCT");
                        return(false);
                    }
                }
                else {
                    if(print_debug) System.err.println(getClass() + " --> DIFF ignoredirs length");
                    return(false);
                }
            }
        }

        x = this.descenddirs;
        y = that.descenddirs;
        if(x == null && y != null
          || x != null && y == null) {
            if(print_debug) System.err.println(getClass() + " --> DIFF descenddirs");
            return(false);
        }
        // both are non-null
        if(x != null && y != null) {
            if(((Vector)x).size() != ((Vector)y).size()) {
                if(print_debug) System.err.println(getClass() + " --> DIFF descenddirs.size()");
                return(false);
            }
            Enumeration ext = ((Vector)y).elements();
            Enumeration enm = ((Vector)x).elements();
            while(enm.hasMoreElements()) {
                tmp_x = (MATCHSTRUCT)enm.nextElement();
                tmp_y = null;
                if(ext.hasMoreElements()) {
                    tmp_y = (MATCHSTRUCT)ext.nextElement();
                    if(tmp_x.sameAs(tmp_y) == false) {
                        if(print_debug) System.err.println(getClass() + " --> DIFF descenddirs MATCHSTRUCT");
                        return(false);
                    }
                }
                else {
                    if(print_debug) System.err.println(getClass() + " --> DIFF descenddirs length");
                    return(false);
                }
            }
        }

        x = this.matchfilesindirs;
        y = that.matchfilesindirs;
        if(x == null && y != null
          || x != null && y == null) {
            if(print_debug) System.err.println(getClass() + " --> DIFF matchfilesindirs");
            return(false);
        }
        // both are non-null
        if(x != null && y != null) {
            if(((Vector)x).size() != ((Vector)y).size()) {
                if(print_debug) System.err.println(getClass() + " --> DIFF matchfilesindirs.size()");
                return(false);
            }
            Enumeration ext = ((Vector)y).elements();
            Enumeration enm = ((Vector)x).elements();
            while(enm.hasMoreElements()) {
                tmp_x = (MATCHSTRUCT)enm.nextElement();
                tmp_y = null;
                if(ext.hasMoreElements()) {
                    tmp_y = (MATCHSTRUCT)ext.nextElement();
                    if(tmp_x.sameAs(tmp_y) == false) {
                        if(print_debug) System.err.println(getClass() + " --> DIFF matchfilesindirs MATCHSTRUCT");
                        return(false);
                    }
                }
                else {
                    if(print_debug) System.err.println(getClass() + " --> DIFF matchfilesindirs length");
                    return(false);
                }
            }
        }

        // The remaining lists follow the same null, size and per-entry rules as ignorefiles.
        x = this.matchfiles;
        y = that.matchfiles;
        if(x == null && y != null
          || x != null && y == null) {
            if(print_debug) System.err.println(getClass() + " --> DIFF matchfiles");
            return(false);
        }
        // both are non-null
        if(x != null && y != null) {
            if(((Vector)x).size() != ((Vector)y).size()) {
                if(print_debug) System.err.println(getClass() + " --> DIFF matchfiles.size()");
                return(false);
            }
            Enumeration ext = ((Vector)y).elements();
            Enumeration enm = ((Vector)x).elements();
            while(enm.hasMoreElements()) {
                tmp_x = (MATCHSTRUCT)enm.nextElement();
                tmp_y = null;
                if(ext.hasMoreElements()) {
                    tmp_y = (MATCHSTRUCT)ext.nextElement();
                    if(tmp_x.sameAs(tmp_y) == false) {
                        if(print_debug) System.err.println(getClass() + " --> DIFF matchfiles MATCHSTRUCT");
                        return(false);
                    }
                }
                else {
                    if(print_debug) System.err.println(getClass() + " --> DIFF matchfiles length");
                    return(false);
                }
            }
        }

        // Reached only when every scalar matches and each of the five lists is either null on both
        // sides or equal entry for entry.
        return(true);
    }

    // BEGIN 'member fields'
    public Vector ignorefiles;
    /**
     * Each list holds MATCHSTRUCT entries, as the casts in clone and sameAs require; null marks a
     * list that is absent, which sameAs treats as different from an empty one.
     */
    public Vector ignoredirs;
    public Vector descenddirs;
    public Vector matchfilesindirs;
    public Vector matchfiles;
    /**
     * The four scalars are compared by value in sameAs and appear in field_name_array in this same
     * order.
     */
    public int flags;
    public long minfilestomatch;
    public long ftpretrycount;
    public long nofilesmatched;
    // END 'member fields'

    public Field[] getAllFields() { return(this.fields); }
    /**
     * Each accessor returns this class's static value, so every instance hands out the same
     * object.
     */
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


} // end MATCHPOLLSTRUCT
