/*
 * Carries one log entry as a Packetable record with module, routine, message, date and error
 * level. Tags 495 to 499 pair with the names by position, and there are no list fields. The static
 * reflection and lookup-table members are shared by every instance and start null. debugOutput
 * dumps the five fields to standard error for inspection.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class LOGMESSAGE   extends Packetable {
    public static Method toObjectMethod=null;
    
    public static Field[] fields=null;
    public static long[][] ftLUT=null;
    public static long[][] ltLUT=null;
    
    public final static long[] field_tag_array={
		495L,
		496L,
		497L,
		498L,
		499L,
	     };
    
    public final static String[] field_name_array={
		"module",
		"routine",
		"message",
		"date",
		"errlevel",
	     };
    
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
     * Not among field_name_array, so it is no packet field, and transient keeps it out of Java
     * serialization; it starts false on each new message.
     */
    public transient boolean backlog = false;
    
    /**
     * Prints each field as it is, so null strings show as null and date appears as its raw long.
     */
    public void debugOutput()
    {
	System.err.println("--------------");
	System.err.println("LOGMESSAGE");
	System.err.println("    __________");
	System.err.println("    module:   "+module);
	System.err.println("    routine:  "+routine);
	System.err.println("    message:  "+message);
	System.err.println("    date:     "+date);
	System.err.println("    errlevel: "+errlevel);
	System.err.println("--------------");
    }
    // now for the fields themselves

    // Field_Id: 495
    //  Field_Name: module
    //  Type: String
    public String module;
    
    // Field_Id: 496
    //  Field_Name: routine
    //  Type: String
    public String routine;
    
    // Field_Id: 497
    //  Field_Name: message
    //  Type: String
    public String message;
    
    // Field_Id: 498
    //  Field_Name: date
    //  Type: long
    public long date;
    
    // Field_Id: 499
    //  Field_Name: errlevel
    //  Type: int
    public int errlevel;
    

}
