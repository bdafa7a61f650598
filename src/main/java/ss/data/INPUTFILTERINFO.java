/*
 * Describes one input filter as a Packetable record: its name, version, library file name, a flag
 * word and a list of job types. The parallel static arrays pair each wire tag with a field name by
 * position. Tag 141 also appears in the list arrays because jobtypes is carried as a list inside
 * the INNER_jobtypes holder. The static reflection and lookup-table fields are shared by every
 * instance and are returned as they are by the getters, which yield null until something assigns
 * them. The IFI_ constants decode the flags word.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class INPUTFILTERINFO   extends Packetable {
    public static Method toObjectMethod=null;
    
    public static Field[] fields=null;
    public static long[][] ftLUT=null;
    public static long[][] ltLUT=null;
    
    /**
     * Entry i here belongs with entry i of field_name_array, e.g. 139 goes with dllfilename; the
     * declaration order of the fields below does not follow this order.
     */
    public final static long[] field_tag_array={
		137L,
		138L,
		139L,
		140L,
		141L,
	     };
    
    public final static String[] field_name_array={
		"filtername",
		"version",
		"dllfilename",
		"flags",
		"jobtypes",
	     };
    
    public final static long[] list_tag_array={
		141L,
	     };
    
    public final static String[] list_name_array={
		"jobtypes",
	     };
    
    public Field[] getAllFields(){ return fields; }
    public Method getToObjectMethod(){ return toObjectMethod; }
    public long[][] getFieldTagLUT(){ return ftLUT; }
    public long[][] getListTagLUT(){ return ltLUT; }
    public long[] getFieldTagArray(){ return field_tag_array; }
    public long[] getListTagArray(){ return list_tag_array; }
    public String[] getFieldNameArray(){ return field_name_array; }
    public String[] getListNameArray(){ return list_name_array; }
    

    // this public class holds the jobtypes list
    public class INNER_jobtypes    {
	public long no_elements;
	public int[] data;

    }
    // now for the fields themselves

    // Field_Id: 137
    //  Field_Name: filtername
    //  Type: String
    public String filtername;
    
    // Field_Id: 139
    //  Field_Name: dllfilename
    //  Type: String
    public String dllfilename;
    
    // Field_Id: 138
    //  Field_Name: version
    //  Type: String
    public String version;
    
    // Field_Id: 140
    //  Field_Name: flags
    //  Type: int
    public int flags;
    
    // Field_Id: 141
    //  Field_Name: jobtypes
    //  Type: Object
    public INNER_jobtypes jobtypes;
    
    public INPUTFILTERINFO()
    {
    	// INNER_jobtypes is a non-static inner class, so it can only be built with an enclosing
    	// instance; creating it here means jobtypes is not null on a new object, though its data
    	// array starts null and no_elements starts at 0.
    	jobtypes = new INNER_jobtypes();
    }
    
    /**
     * Each _MASK equals 1 shifted left by its _BIT, so a flag is tested with (flags & MASK) != 0;
     * e.g. flags 4104 = 4096 + 8 has CANDONEGATIVE and DISPLAYNEGATIVE set and nothing else.
     */
    public static final int IFI_SCREENED_BIT=0;
    public static final int IFI_SCREENED_MASK=1;
    
    public static final int IFI_CTLW_BIT=1;
    public static final int IFI_CTLW_MASK=2;
    
    public static final int IFI_DISPLAYLPI_BIT=2;
    public static final int IFI_DISPLAYLPI_MASK=4;
    
    public static final int IFI_DISPLAYNEGATIVE_BIT=3;
    public static final int IFI_DISPLAYNEGATIVE_MASK=8;
    
    public static final int IFI_DISPLAYMIRROR_BIT=4;
    public static final int IFI_DISPLAYMIRROR_MASK=16;
    
    public static final int IFI_SPECIFYSTRIPEPATHS_BIT=5;
    public static final int IFI_SPECIFYSTRIPEPATHS_MASK=32;
    
    public static final int IFI_SPECIFYPATH_BIT=6;
    public static final int IFI_SPECIFYPATH_MASK=64;
    
    public static final int IFI_MULTIPLEPATHS_BIT=7;
    public static final int IFI_MULTIPLEPATHS_MASK=128;
    
    public static final int IFI_NONSEPSWAPPLATES_BIT=8;
    public static final int IFI_NONSEPSWAPPLATES_MASK=256;
    
    public static final int IFI_SPECIALSINNONSEP_BIT=9;
    public static final int IFI_SPECIALSINNONSEP_MASK=512;
    
    public static final int IFI_CUSTOMGUI_BIT=10;
    public static final int IFI_CUSTOMGUI_MASK=1024;
    
    public static final int IFI_HAVEINIT_BIT=11;
    public static final int IFI_HAVEINIT_MASK=2048;
    
    public static final int IFI_CANDONEGATIVE_BIT=12;
    public static final int IFI_CANDONEGATIVE_MASK=4096;
    
    public static final int IFI_HAVEIMPOSITION_BIT=13;
    public static final int IFI_HAVEIMPOSITION_MASK=8192;
    
    public static final int IFI_DOGENIPOLL_BIT=14;
    public static final int IFI_DOGENIPOLL_MASK=16384;
    
    public static final int IFI_GENIPOLLOPTIONAL_BIT=15;
    public static final int IFI_GENIPOLLOPTIONAL_MASK=32768;
    


}
