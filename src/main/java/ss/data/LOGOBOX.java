/*
 * Describes a logo box as a Packetable record: an image file name, position and alignment codes,
 * and width, height and inset as doubles. setDefaults defines the default state, isDefault tests
 * for it, and copyFrom falls back to it when given null. sameAs compares two boxes, treating a
 * null other as equal to a default box and comparing the three sizes only after conversion to the
 * caller's current units. As in the other records, the static reflection members are shared and
 * start null.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

public class LOGOBOX   extends Packetable {
    public static Method toObjectMethod=null;
    
    public static Field[] fields=null;
    public static long[][] ftLUT=null;
    public static long[][] ltLUT=null;
    
    public final static long[] field_tag_array={
		502L,
		503L,
		504L,
		505L,
		506L,
		507L,
	     };
    
    public final static String[] field_name_array={
		"filename",
		"position",
		"alignment",
		"width",
		"height",
		"inset",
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
	 * Copies all six fields; the filename String is shared by reference, which is harmless because
	 * strings are immutable. A null source resets this box to defaults instead of leaving it
	 * unchanged.
	 */
	public void copyFrom (LOGOBOX other)
	{
		if (other != null)
		{
			this.filename = other.filename;
			this.position = other.position;
			this.alignment = other.alignment;
			this.width = other.width;
			this.height = other.height;
			this.inset = other.inset;
		}
		else
		{
			setDefaults();
		}
	}
    
	/**
	 * The default is no file, position 1, alignment 3 and zero sizes; isDefault and sameAs rely on
	 * these same values.
	 */
	public void setDefaults()
	{
		filename = null;
		position = 1;
		alignment = 3;
		width = 0.0;
		height = 0.0;
		inset = 0.0;
	}
	
    public void debugOutput()
    {
	System.err.println("----------------------------------");
	System.err.println("LogoBox fields:");
	System.err.println("    _________________");
	System.err.println("    String filename: "+filename);
	System.err.println("    int position:    "+position);
	System.err.println("    int alignment:   "+alignment);
	System.err.println("    double width:    "+width);
	System.err.println("    double height:   "+height);
	System.err.println("    double inset:    "+inset);
	System.err.println("---------------------");
    }
    
	/**
	 * A filename that is null or only whitespace counts as none. Position is ignored, so a box set
	 * to defaults except position 2 still reports true, while alignment must be 3.
	 */
	public boolean isDefault()
	{
	
	if ((filename != null) &&
			(filename.trim().length() > 0))
		return false;
		
		if (width      != 0.0)	return false;
		if (height     != 0.0)	return false;
		if (inset      != 0.0)	return false;
		// position is not taken into account
		if (position   != 1)	{}
		if (alignment  != 3)return false;
		
		return true;
	}
	
    public boolean sameAs (LOGOBOX other, int current_units)
    {
    	// A constant false, so the diagnostic prints below never run unless it is changed here.
    	final boolean debug = false;
    	
    	// With a null other, the result is just isDefault(), e.g. a box that differs from the
    	// defaults only in position equals null but not a non-null default box.
    	if ((other == null) &&
    		(isDefault() != true))
    	{
    		if (debug)
    			System.err.println (getClass ()+" -- sameAs() failed: logobox is not initialised with defaults VS null");
    		return false;
    	}
    	
    	// null counts as equal to a default logobox
    	if (other == null)
    		return true;
    		
    	if (Misc.compare (filename, other.filename) == false)
    	{
    		if (debug)
    			System.err.println (getClass ()+" -- sameAs() failed: filename >"+filename+"< this VS >"+other.filename+"<");
    		return false;
		}
	
	if (position != other.position)
	{
		if (debug)
			System.err.println (getClass ()+" -- sameAs() failed: position >"+position+"< this VS >"+other.position+"<");
		
		return false;
	}
	
	if (alignment != other.alignment)
	{
		if (debug)
			System.err.println (getClass ()+" -- sameAs() failed: alignment >"+alignment+"< this VS >"+other.alignment+"<");
			
		return false;
	}
	
	// Sizes are compared after BM_UNITS.getDisplayUnits converts them to current_units, not as raw
	// doubles, so two sizes count equal whenever their converted values match.
	if (BM_UNITS.getDisplayUnits (width, current_units) != BM_UNITS.getDisplayUnits (other.width, current_units))
	{
		if (debug)
			System.err.println (getClass ()+" -- sameAs() failed: width >"+width+"< this VS >"+other.width+"<");
		
		return false;
	}
	
	if (BM_UNITS.getDisplayUnits (height, current_units) != BM_UNITS.getDisplayUnits (other.height, current_units))
	{
		if (debug)
			System.err.println (getClass ()+" -- sameAs() failed: height >"+height+"< this VS >"+other.height+"<");
			
		return false;
	}
	
	if (BM_UNITS.getDisplayUnits (inset, current_units) != BM_UNITS.getDisplayUnits (other.inset, current_units))
	{
		if (debug)
			System.err.println (getClass ()+" -- sameAs() failed: inset >"+inset+"< this VS >"+other.inset+"<");
		return false;
	}
	
	return true;
}

    // now for the fields themselves

    // Field_Id: 502
    //  Field_Name: filename
    //  Type: String
    public String filename;
    
    // Field_Id: 505
    //  Field_Name: width
    //  Type: double
    public double width;
    
    // Field_Id: 506
    //  Field_Name: height
    //  Type: double
    public double height;
    
    // Field_Id: 503
    //  Field_Name: position
    //  Type: int
    public int position;
    
    // Field_Id: 504
    //  Field_Name: alignment
    //  Type: int
    public int alignment;
    
    // Field_Id: 507
    //  Field_Name: inset
    //  Type: double
    public double inset;
    

}
