/*
 * Carries descriptive text, a file name, a size, a type and three triples of double values. Static
 * tag and name tables cover all fourteen members, the list tables are empty, and getters expose
 * them. toString shows the file name.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class ICCPROFILEINFO extends Packetable {  

    public String description;     // Describes the profile
    public String copyright;       // Copyright label
    
    
    public String filename;	       // Filename of the profile
    public long size;				       // Size of the profile file
    public int type;				       // Type of profile

    public double Xw, Yw, Zw;      // White point
    public double Xb, Yb, Zb;      // Black point
    public double Xi, Yi, Zi;

    /**
     * These class-wide slots start null. Nothing here assigns them, so getAllFields,
     * getToObjectMethod and the two LUT getters return null until other code sets them.
     */
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;
    /**
     * The tags are not in ascending order and pair by position with field_name_array. So 175
     * belongs to size, and 163 belongs to filename, a pairing shared with ICCPROFILEDATA.
     */
    public static final long[] field_tag_array = new long[] {
        162L,
        164L,
        163L,
        175L,
        165L,
        166L,
        167L,
        168L,
        169L,
        170L,
        171L,
        172L,
        173L,
        174L,
    };
    public static final String[] field_name_array = new String[] {
       "description",
       "copyright",
       "filename",
       "size",
       "type",
       "Xw",
       "Yw",
       "Zw",
       "Xb",
       "Yb",
       "Zb",
       "Xi",
       "Yi",
       "Zi",
    };
    public static final long[] list_tag_array = new long[] {
    };
    public static final String[] list_name_array = new String[] {
    };
    
    /**
     * Returns filename unchanged, which is null when unset.
     */
    public String toString() {
        return filename;
    }
    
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

}
