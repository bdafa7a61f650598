package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

/**
 * One file needed by a page, with its plate mappings and custom data. It is tagged the same way as
 * RIPJOBPAGE.
 */
public class RIPJOBPATH extends Packetable
{
	public String pathname;
	/**
	 * Created non-null. clone and RIPJOBPAGE.debugPathVec read plates.data directly.
	 */
	public INNER_plates plates = new INNER_plates();
	public long size;
	public int flags;
	public long id;
	public long ctime;
	public INNER_customdata customdata = new INNER_customdata();
	public long pathname_length;
	//start of inner classes
	public class INNER_plates
	{
		public long	no_elements;	//	nuber of elements in list
		public	PLATEMAP[] data;
	}//	end	public class RIPJOBPATH.INNER_plates
	public class INNER_customdata
	{
		public long	no_elements;	//	nuber of elements in list
		public	String[] data;
	}//	end	public class RIPJOBPATH.INNER_customdata
	/**
	 * When plates has data, rebuilds plates with a new array of cloned PLATEMAP entries.
	 * customdata is left as super.clone() returned it.
	 */
	public	Object	clone()
	{	
		RIPJOBPATH newPath =	(RIPJOBPATH)super.clone();
		if ( this.plates.data != null )
		{
			newPath.plates = new INNER_plates();
			newPath.plates.data = new PLATEMAP[this.plates.data.length]; 
			// The count comes from the array length, not from this.plates.no_elements.
			newPath.plates.no_elements = this.plates.data.length;
			for ( int w  = 0;w < this.plates.data.length;w++)
				newPath.plates.data[w] = (PLATEMAP) this.plates.data[w].clone();
		}//	end	if got plates
		return	newPath;
	}//	end	public	Object	RIPJOBPATH.clone()

	
	/*
	 * here for normal run time reflection 
	 */
	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	public final static long field_tag_array[] = {
		10,	/*	(field tag)		pathname	*/
		11,	/*	(field tag)		size	*/
		52,	/*	(field tag)		ctime	*/
		305,	/*	(field tag)		flags	*/
		306,	/*	(field tag)		id	*/
		413,	/*	(field tag)		customdata	*/
		482 /*	(field tag)		pathname_length	*/
	};
	public final static String field_name_array[] = {
		"pathname",
		"size",
		"ctime",
		"flags",
		"id",
		"customdata",
		"pathname_length"
	};
	/**
	 * Tag 14 is plates and tag 413 is customdata; 413 is also in field_tag_array.
	 */
	public final static long list_tag_array[] = {
		14,
		413
	};
	public final static String list_name_array[] = {
		"plates",
		"customdata"
	};
	public	Field[]		getAllFields()
	{
		return	fields;
	
	}//	end	inline	const	Field[]			RIPJOBPATH.getAllFields()
	public	Method		getToObjectMethod()
	{
		return	toObjectMethod;
	
	}//	end	inline	const	Method			RIPJOBPATH.getToObjectMethod()
	public	long[][]	getFieldTagLUT()
	{
		return	ftLUT;
	
	}//	end	inline	const	long[][]	RIPJOBPATH.getFieldTagLUT()
	public	long[][]	getListTagLUT()
	{
		return	ltLUT;
	
	}//	end	inline	const	long[][]	RIPJOBPATH.getListTagLUT()
	public	long[]	getFieldTagArray()
	{
		return	field_tag_array;
	
	}//	end	inline	const	long[]	RIPJOBPATH.getFieldTagArray()
	public	long[]	getListTagArray()
	{
		return	list_tag_array;
		
	}//	end	inline	const	long[]	RIPJOBPATH.getListTagArray()
	public	String[]	getFieldNameArray()
	{
		return	field_name_array;
	
	}//	end	inline	const	String[]	RIPJOBPATH.getFieldNameArray()
	public	String[]	getListNameArray()
	{
		return	list_name_array;
	
	}//	end	inline	const	String[]	RIPJOBPATH.getListNameArray()
}//	end	public class RIPJOBPATH
