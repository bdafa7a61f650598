/*
 * Holds one job-name rule as a Packetable record: which field to take, whether to use the
 * directory name, how much to strip on each side, size limits, justification, prefix, suffix and a
 * conversion code. Its eleven tags pair with the eleven names by position, and the empty list
 * arrays mean it carries no list fields. The static reflection and lookup-table members are shared
 * across instances and start null. sameAs gives a field-by-field equality test over all eleven
 * values.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

public class JOBNAMESPEC   extends Packetable {
    public static Method toObjectMethod=null;
    
    public static Field[] fields=null;
    public static long[][] ftLUT=null;
    public static long[][] ltLUT=null;
    
    public final static long[] field_tag_array={
		377L,
		378L,
		379L,
		380L,
		381L,
		382L,
		383L,
		384L,
		385L,
		386L,
		387L,
	     };
    
    public final static String[] field_name_array={
		"fieldno",
		"flags",
		"usedirname",
		"stripleft",
		"stripright",
		"minfieldsize",
		"maxfieldsize",
		"justify",
		"prefix",
		"suffix",
		"jnsconvert",
	     };
    
    /**
     * Empty, so getListTagArray and getListNameArray return zero-length arrays, not null.
     */
    public final static long[] list_tag_array={
	     };
    
    public final static String[] list_name_array={
	     };
    
    public Field[] getAllFields(){ return fields; }
    public Method getToObjectMethod(){ return toObjectMethod; }
    public long[][] getFieldTagLUT(){ return ftLUT; }
    public long[][] getListTagLUT(){ return ltLUT; }
    public long[] getFieldTagArray(){ return field_tag_array; }
    public long[] getListTagArray(){ return list_tag_array; }
    public String[] getFieldNameArray(){ return field_name_array; }
    public String[] getListNameArray(){ return list_name_array; }
    
    /**
     * Returns false for null, otherwise stops at the first differing field; the nine numeric and
     * boolean fields use ==, while prefix and suffix go through Misc.compare instead of ==, which
     * on String would only test identity.
     */
    public boolean sameAs (JOBNAMESPEC other)
    {
    	if (other == null)
    		return false;
    	
    	if (fieldno != other.fieldno)
    		return false;
    	
    	if (flags != other.flags)
    		return false;
    	
    	if (usedirname != other.usedirname)
    		return false;
    	
    	if (stripleft != other.stripleft)
    		return false;
    	
    	if (stripright != other.stripright)
    		return false;
    	
    	if (minfieldsize != other.minfieldsize)
    		return false;
    	
    	if (maxfieldsize != other.maxfieldsize)
    		return false;
    	
    	if (justify != other.justify)
    		return false;
    	
    	if (Misc.compare (prefix, other.prefix) == false)
    		return false;
    	
    	if (Misc.compare (suffix, other.suffix) == false)
    		return false;
    	
    	if (jnsconvert != other.jnsconvert)
    		return false;
    	
    	return true;
    }
    // now for the fields themselves

    // Field_Id: 377
    //  Field_Name: fieldno
    //  Type: long
    public long fieldno;
    
    // Field_Id: 382
    //  Field_Name: minfieldsize
    //  Type: long
    public long minfieldsize;
    
    // Field_Id: 383
    //  Field_Name: maxfieldsize
    //  Type: long
    public long maxfieldsize;
    
    // Field_Id: 384
    //  Field_Name: justify
    //  Type: int
    public int justify;
    
    // Field_Id: 385
    //  Field_Name: prefix
    //  Type: String
    public String prefix;
    
    // Field_Id: 386
    //  Field_Name: suffix
    //  Type: String
    public String suffix;
    
    // Field_Id: 387
    //  Field_Name: jnsconvert
    //  Type: int
    public int jnsconvert;
    
    // Field_Id: 379
    //  Field_Name: usedirname
    //  Type: boolean
    public boolean usedirname;
    
    // Field_Id: 380
    //  Field_Name: stripleft
    //  Type: long
    public long stripleft;
    
    // Field_Id: 381
    //  Field_Name: stripright
    //  Type: long
    public long stripright;
    
    // Field_Id: 378
    //  Field_Name: flags
    //  Type: int
    public int flags;
    
    
    
    
    /**
     * Sets only these three fields; every other field keeps its Java default of 0, false or null,
     * so suffix is null and the strip and size values are zero.
     */
    public JOBNAMESPEC (boolean t_usedirname, long t_fieldno, String t_prefix)
    {
    	usedirname = t_usedirname;
    	fieldno = t_fieldno;
    	prefix = t_prefix;
    }
    
    /**
     * Leaves every field at its Java default.
     */
    public JOBNAMESPEC ()
    {
    }

}
