/*
 * Holds one settings record: scalar options, a bit-flag word, an array of MATCHPOLLSTRUCT entries,
 * Vectors of RIPSPECELEMENT and JOBNAMESPEC objects, and two string arrays. Static tag and name
 * tables are exposed through getters. sameAs walks the members in a fixed order and stops at the
 * first difference, handing nested entries to their own sameAs. clone rebuilds every array, Vector
 * and wrapper so the copy owns its containers. Array members live in inner wrappers that keep a
 * data array beside a separate no_elements count, and both methods carry that count along.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import ss.basis.Packetable;
import ss.util.Misc;

public class GENIPOLL extends Packetable {
    /**
     * These class-wide slots are shared by every instance and start null. Nothing in this class
     * assigns them, so the matching getters return null until other code fills them.
     */
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;
    /**
     * Holds 21 entries, like field_name_array. At index 16, tag 403 lines up with inputmap, the
     * same pairing list_tag_array uses, so these tables are read by position.
     */
    public static final long[] field_tag_array = new long[] {
        415L,
        388L,
        416L,
        417L,
        390L,
        391L,
        394L,
        395L,
        396L,
        397L,
        398L,
        399L,
        400L,
        410L,
        401L,
        402L,
        403L,
        404L,
        405L,
        406L,
        407L
    };
    public static final String[] field_name_array = new String[] {
        "name",
        "flags",
        "minfilenamelen",
        "maxfilenamelen",
        "parsebackwards",
        "ripspeccasesensitive",
        "platenametype",
        "prefixnumbers",
        "prefixfornumbers",
        "platecasesensitive",
        "lowercase",
        "havespecials",
        "specialprefix",
        "firstspecialindex",
        "startplateno",
        "ordercmyk",
        "inputmap",
        "outputmap",
        "mapsorted",
        "mapsortdescending",
        "mapcasesensitive"
    };
    /**
     * Tags for the collection members, paired by position with list_name_array. inputmap and
     * outputmap appear here and in the field tables with the same tags, 403 and 404.
     */
    public static final long[] list_tag_array = new long[] {
        389L,
        392L,
        393L,
        403L,
        404L
    };
    public static final String[] list_name_array = new String[] {
        "genimpoll",
        "ripspeclist",
        "jobnamespec",
        "inputmap",
        "outputmap"
    };    
    /**
     * These are non-static inner wrappers, so each instance is tied to an enclosing GENIPOLL.
     * no_elements is stored apart from data.length, and nothing here derives one from the other.
     */
    public class INNER_genimpoll {
        public long no_elements;
        public MATCHPOLLSTRUCT[] data;
    }
    public class INNER_inputmap {
        public long no_elements;
        public String[] data;
    }
    public class INNER_outputmap {
        public long no_elements;
        public String[] data;
    }

    public String name;
    /**
     * The *_BIT constants below give bit positions in this word. The matching *_MASK values are 1,
     * 2, 4 and 8, for testing the word directly.
     */
    public int flags;
    public static final int GENIFLAG_JOBINONEDIR_BIT = 0;
    public static final int GENIFLAG_JOBINONEDIR_MASK = (1 << GENIFLAG_JOBINONEDIR_BIT);
    public static final int GENIFLAG_ALSODOCMYK_BIT = 1;
    public static final int GENIFLAG_ALSODOCMYK_MASK = (1 << GENIFLAG_ALSODOCMYK_BIT);
    public static final int GENIFLAG_STRIPLEADING_BIT = 2;
    public static final int GENIFLAG_STRIPLEADING_MASK = (1 << GENIFLAG_STRIPLEADING_BIT);
    public static final int GENIFLAG_SHOWDETAILEDLOG_BIT = 3;
    public static final int GENIFLAG_SHOWDETAILEDLOG_MASK = (1 << GENIFLAG_SHOWDETAILEDLOG_BIT);
    
    /**
     * Takes a bit position such as GENIFLAG_STRIPLEADING_BIT, not a mask. From flags 0, setFlag(2,
     * true) gives 4, and setFlag(2, false) clears it back to 0. Passing a mask value such as 4
     * would change bit 4 instead. Java uses only the low five bits of a shift count, so index 32
     * acts like 0.
     */
    public void setFlag(int index, boolean on_off) {
        if (on_off) {
            flags = flags | (1 << index);
        } else {
            flags = flags & ~(1 << index);
        }        
    }
    
    /**
     * Tests the same bit position that setFlag writes. With flags 5 (bits 0 and 2 set),
     * getFlagState(2) is true and getFlagState(1) is false.
     */
    public boolean getFlagState(int index) {
        return (flags & (1 << index)) == 0 ? false : true;
    }
    
    /**
     * The field initializers create the genimpoll, inputmap and outputmap wrappers with null data
     * and zero counts. Only the constructor argument decides whether genimpoll gets an entry.
     */
    public INNER_genimpoll genimpoll = new INNER_genimpoll();
    public long minfilenamelen;
    public long maxfilenamelen;
    public boolean parsebackwards;
    public boolean ripspeccasesensitive;
    /**
     * sameAs and clone cast ripspeclist elements to RIPSPECELEMENT and jobnamespec elements to
     * JOBNAMESPEC, so any other element type raises ClassCastException.
     */
    public Vector ripspeclist;
    public Vector jobnamespec;
    public int platenametype;
    public boolean prefixnumbers;
    public String prefixfornumbers;
    public boolean platecasesensitive;
    public boolean lowercase;
    public boolean havespecials;
    public String specialprefix;
    public long firstspecialindex;
    public long startplateno;
    public boolean ordercmyk;
    public INNER_inputmap inputmap = new INNER_inputmap();
    public INNER_outputmap outputmap = new INNER_outputmap();
    public boolean mapsorted;
    public boolean mapsortdescending;
    public boolean mapcasesensitive;
    
    /**
     * Returns name unchanged, which is null until name is set.
     */
    public String toString() {
        return name;
    }
    
    /**
     * When true, sameAs writes the first differing member to System.err. Only the checks up to
     * jobnamespec log; later mismatches return false without output.
     */
    private boolean print_debug = false;
	/**
	 * Returns false for a null argument, then compares members in declaration order and returns at
	 * the first mismatch. A null container matches only another null. Non-null arrays must agree
	 * in length, in no_elements and element by element.
	 */
	public boolean sameAs(GENIPOLL that) {
        if (that == null) {
            return false;
        }
        
        Enumeration this_elements = null;
        Enumeration that_elements = null;
        
        if (!Misc.compare(name, that.name)) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF this name: "+name+", that name: "+that.name); return false; }
        if (flags != that.flags) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF this flags: "+flags+", that flags: "+that.flags); return false; }
        if ( (genimpoll.data != null && that.genimpoll.data == null) ||
            (genimpoll.data == null && that.genimpoll.data != null)) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF genimpoll.data"); return false; } 
        
        if ( (genimpoll.data != null) && (that.genimpoll.data != null)) {
            if (genimpoll.data.length != that.genimpoll.data.length) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF genimpoll.data.length"); return false; }
            
            if (genimpoll.no_elements != that.genimpoll.no_elements) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF genimpoll.no_elements"); return false; }
            // Every element is compared, position by position.
            for(int i=0;i<genimpoll.data.length;i++) {
                if (!genimpoll.data[i].sameAs(that.genimpoll.data[i])) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF genimpoll.data["+i+"]"); return false; }
            }
        }
        if (minfilenamelen != that.minfilenamelen) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF minfilenamelen"); return false; }
        if (maxfilenamelen != that.maxfilenamelen) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF maxfilenamelen"); return false; }
        if (parsebackwards != that.parsebackwards) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF parsebackwards"); return false; }
        if (ripspeccasesensitive != that.ripspeccasesensitive) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF ripspeccasesensitive"); return false; }
        
        Vector rs_this, rs_that;
        rs_this = ripspeclist;
        rs_that = that.ripspeclist;
        
        // Two null Vectors count as equal; exactly one null is a difference.
        if ( (rs_this == null && rs_that != null) ||
             (rs_this != null && rs_that == null) ) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF ripspeclist"); return false; }
        
        RIPSPECELEMENT rse= null;
        if ( (rs_this != null) && (rs_that != null) ) {
            // Sizes are checked first, so the two enumerations then step through the same number
            // of elements and pair them by index.
            if (rs_this.size() != rs_that.size()) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF ripspeclist.size()"); return false; }
            that_elements = rs_that.elements();
            for(this_elements = rs_this.elements();this_elements.hasMoreElements();) {
                rse = (RIPSPECELEMENT)this_elements.nextElement();
                if (that_elements.hasMoreElements()) {
                    if (!rse.sameAs((RIPSPECELEMENT)that_elements.nextElement())) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF rse"); return false; }
                } else { if (print_debug) System.err.println(getClass()+" --> "+"DIFF rse length"); return false; }                
            }
        }
        
        Vector js_this, js_that;
        js_this = jobnamespec;
        js_that = that.jobnamespec;
        
        if ( (js_this == null && js_that != null) ||
             (js_this != null && js_that == null) ) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF jobnamespec vector"); return false; }
        
        JOBNAMESPEC js= null;
        if ( (js_this != null) && (js_that != null) ) {
            if (js_this.size() != js_that.size()) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF jobnamespec.size()"); return false; }
            that_elements = js_that.elements();
            for(this_elements = js_this.elements();this_elements.hasMoreElements();) {
                js = (JOBNAMESPEC) this_elements.nextElement();
                if (that_elements.hasMoreElements()) {
                    if (!js.sameAs((JOBNAMESPEC) that_elements.nextElement())) { if (print_debug) System.err.println(getClass()+" --> "+"DIFF jobnamespec"); return false; }
                } else { if (print_debug) System.err.println(getClass()+" --> "+"DIFF jobnamespec vector length"); return false; }
            }
        }

        // The string members prefixfornumbers and specialprefix go through Misc.compare; the
        // primitive members use !=.
        if (platenametype != that.platenametype) { return false; }
        if (prefixnumbers != that.prefixnumbers) { return false; }
        if (!Misc.compare(prefixfornumbers, that.prefixfornumbers)) { return false; }
        if (platecasesensitive != that.platecasesensitive) { return false; }
        if (lowercase != that.lowercase) { return false; }
        if (havespecials != that.havespecials) { return false; }
        if (!Misc.compare(specialprefix, that.specialprefix)) { return false; }
        if (firstspecialindex != that.firstspecialindex) { return false; }
        if (startplateno != that.startplateno) { return false; }
        if (ordercmyk != that.ordercmyk) { return false; }
        
        // Each map is checked in layers: wrapper, then data array, then length, no_elements and
        // each String through Misc.compare.
        if ( (inputmap == null && that.inputmap != null) ||
             (inputmap != null && that.inputmap == null) ) { return false; }
        
        if ( (inputmap != null) && (that.inputmap != null) ) {
            if ( (inputmap.data == null && that.inputmap.data != null) ||
                 (inputmap.data != null && that.inputmap.data == null) ) { return false; }
            
            if ( (inputmap.data != null) && (that.inputmap.data != null) ) {
                if (inputmap.data.length != that.inputmap.data.length) { return false; }
                if (inputmap.no_elements != that.inputmap.no_elements) { return false; }
                for(int i=0;i<inputmap.data.length;i++) {
                    if (!Misc.compare(inputmap.data[i], that.inputmap.data[i])) { return false; }
                }
            }
        }

        if ( (outputmap == null && that.outputmap != null) ||
             (outputmap != null && that.outputmap == null) ) { return false; }
        
        if ( (outputmap != null) && (that.outputmap != null) ) {
            if ( (outputmap.data == null && that.outputmap.data != null) ||
                 (outputmap.data != null && that.outputmap.data == null)) { return false; }
            
            if ( (outputmap.data != null) && (that.outputmap.data != null) ) {
                if (outputmap.data.length != that.outputmap.data.length) { return false; }
                if (outputmap.no_elements != that.outputmap.no_elements) { return false; }
                for(int i=0;i<outputmap.data.length;i++) {
                    if (!Misc.compare(outputmap.data[i], that.outputmap.data[i])) { return false; }
                }
            }
        }
        
        if (mapsorted != that.mapsorted) { return false; }
        if (mapsortdescending != that.mapsortdescending) { return false; }
        if (mapcasesensitive != that.mapcasesensitive) { return false; }        
        
        return true;
    }
    
    public void printDebug() {
        printDebug(this);
    }    
    /**
     * Prints the argument's name, genimpoll array length and count, and whether each entry is
     * null, to System.err. It reads genimpoll.data.length, so it expects a non-null array, such as
     * the true-argument constructor provides.
     */
    public void printDebug(GENIPOLL this_GENIPOLL) {
        GENIPOLL ap = this_GENIPOLL;
        
        System.err.println(getClass()+" --> "+"name: "+ap.name);
        System.err.println(getClass()+" --> "+"genimpoll.data length: "+ap.genimpoll.data.length);
        System.err.println(getClass()+" --> "+"genimpoll.no_elements: "+ap.genimpoll.no_elements);
        for(int i=0;i<ap.genimpoll.data.length;i++) {
            if (ap.genimpoll.data[i] == null) {
                System.err.println(getClass()+" --> "+"genimpoll.data["+i+"] == null");
            } else {
                System.err.println(getClass()+" --> "+"genimpoll.data["+i+"] is OK");
            }
        }
    }

    /**
     * Starts from super.clone(), then replaces every container with a new one, so the copy shares
     * no arrays, Vectors or wrappers with this object. Null members stay null, and null genimpoll
     * entries stay null. MATCHPOLLSTRUCT, RIPSPECELEMENT and JOBNAMESPEC entries are copied
     * through their own clone.
     */
    public Object clone() {
        GENIPOLL res = (GENIPOLL) super.clone();
        int i;
        
        if (genimpoll == null) {
            res.genimpoll = null;
        } else {   
            if (genimpoll.data != null) {
                i=genimpoll.data.length;
                // The wrapper is created inside this instance method, so Java binds it to this
                // object as its enclosing instance, not to res.
                res.genimpoll = new INNER_genimpoll();
                res.genimpoll.no_elements = genimpoll.no_elements;
                res.genimpoll.data = new MATCHPOLLSTRUCT[i];
                for(i=0;i<genimpoll.data.length;i++) {
                    if (genimpoll.data[i] != null) {
                        res.genimpoll.data[i] = (MATCHPOLLSTRUCT) genimpoll.data[i].clone();
                    }
                }
            } else {
                res.genimpoll = new INNER_genimpoll();
                res.genimpoll.data = null;
            }
            // Copies the count in both branches, so it is kept even when data is null.
            res.genimpoll.no_elements = genimpoll.no_elements;
        }

        if (ripspeclist == null) {
            res.ripspeclist = null;
        } else {
            // The capacity is preset to the source size. Elements are added in order, keeping the
            // positions that sameAs pairs up.
            res.ripspeclist = new Vector(ripspeclist.size());
            for(i=0;i<ripspeclist.size();i++) {
                res.ripspeclist.addElement(((RIPSPECELEMENT)(ripspeclist.elementAt(i))).clone());
            }
        }
        if (jobnamespec == null) {
            res.jobnamespec = null;
        } else {
            res.jobnamespec = new Vector();
            for(i=0;i<jobnamespec.size();i++) {
                res.jobnamespec.addElement(((JOBNAMESPEC)(jobnamespec.elementAt(i))).clone());
            }
        }
        
        if (inputmap == null) {
            res.inputmap = null;
        } else {
            res.inputmap = new INNER_inputmap();
            if (inputmap.data == null) {
                res.inputmap.data = null;
            } else {
                res.inputmap.data = new String[inputmap.data.length];
                for(i=0;i<inputmap.data.length;i++) {
                    // new String throws NullPointerException for a null entry, so inputmap and
                    // outputmap must hold no null strings when cloned.
                    res.inputmap.data[i] = new String(inputmap.data[i]);
                }
            }
            res.inputmap.no_elements = inputmap.no_elements;
        }
        
        if (outputmap == null) {
            res.outputmap = null;
        } else {
            res.outputmap = new INNER_outputmap();
            if (outputmap.data == null) {
                res.outputmap.data = null;
            } else {
                res.outputmap.data = new String[outputmap.data.length];
                for(i=0;i<outputmap.data.length;i++) {
                    res.outputmap.data[i] = new String(outputmap.data[i]);
                }
            }
            res.outputmap.no_elements = outputmap.no_elements;
        }
        
        return (Object) res;
    }
    
    public void dispose() {
    }
    
    /**
     * These getters return the static class-wide tables, so every instance reports the same
     * arrays.
     */
    public Field[] getAllFields() {
        return fields;
    }
    public Method getToObjectMethod() {
        return toObjectMethod;
    }
    public long[][] getFieldTagLUT() {
        return ftLUT;
    }
    public long[][] getListTagLUT() {
        return ltLUT;
    }
    public long[] getFieldTagArray() {
        return field_tag_array;
    }
    public long[] getListTagArray() {
        return list_tag_array;
    }
    public String[] getFieldNameArray() {
        return field_name_array;
    }
    public String[] getListNameArray() {
        return list_name_array;
    }
    
    /**
     * With b true, genimpoll gets one default MATCHPOLLSTRUCT and a count of 1, and ripspeclist
     * starts as an empty Vector. jobnamespec stays null and both map wrappers keep null data. With
     * b false, the result matches the no-argument constructor.
     */
    public GENIPOLL(boolean b) {
        if (b) {
            genimpoll.data = new MATCHPOLLSTRUCT[1];
            genimpoll.data[0] = new MATCHPOLLSTRUCT();
            genimpoll.no_elements = 1;
            ripspeclist = new Vector();
        }
    }
    
    /**
     * Leaves every collection at its initial value: wrappers with null data and count 0, and null
     * ripspeclist and jobnamespec.
     */
    public GENIPOLL() {
    }
    
}
