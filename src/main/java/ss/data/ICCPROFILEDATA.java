/*
 * Carries a file name, an int type code and a short array of file data. Static tag and name tables
 * cover those three members, the list tables are empty, and getters expose all of them.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class ICCPROFILEDATA extends Packetable {
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;
    /**
     * Three tags, paired by position with field_name_array. Tags 163 and 165 pair with filename
     * and type, exactly as in ICCPROFILEINFO.
     */
    public static final long[] field_tag_array = new long[] {
        163L,
        165L,
        423L,
    };
    public static final String[] field_name_array = new String[] {
        "filename",
        "type",
        "filedata",
    }; 
    public static final long[] list_tag_array = new long[] {
    };
    public static final String[] list_name_array = new String[] {
    }; 
    public String filename;
    public int type;
    public short[] filedata;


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
