package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

/**
 * Parameters for submitting a job, as a tagged packet with four int fields and no list members.
 */
public class RIPJOBSUBMITINFO extends Packetable
{
	public int inputfilterid;
	public int pagesetupid;
	public int jobid;
	public int copies;
	
	
	
	/*
	 * here for normal run time reflection 
	 */
	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	/**
	 * Index-aligned with field_name_array. Tag 201 comes before 200, so the order follows the
	 * names, not the tag values.
	 */
	public final static long field_tag_array[] = {
		201,	/*	(field tag)		inputfilterid	*/
		200,	/*	(field tag)		pagesetupid	*/
		27,	/*	(field tag)		jobid	*/
		357	/*	(field tag)		copies	*/
	};
	public final static String field_name_array[] = {
		"inputfilterid",
		"pagesetupid",
		"jobid",
		"copies"
	};
	/**
	 * Empty rather than null because there are no list members, so loops over it need no null
	 * check.
	 */
	public final static long list_tag_array[] = {
	};
	public final static String list_name_array[] = {
	};
	public	Field[]		getAllFields()
	{
		return	fields;
	
	}//	end	inline	const	Field[]			RIPJOBSUBMITINFO.getAllFields()
	public	Method		getToObjectMethod()
	{
		return	toObjectMethod;
	
	}//	end	inline	const	Method			RIPJOBSUBMITINFO.getToObjectMethod()
	public	long[][]	getFieldTagLUT()
	{
		return	ftLUT;
	
	}//	end	inline	const	long[][]	RIPJOBSUBMITINFO.getFieldTagLUT()
	public	long[][]	getListTagLUT()
	{
		return	ltLUT;
	
	}//	end	inline	const	long[][]	RIPJOBSUBMITINFO.getListTagLUT()
	public	long[]	getFieldTagArray()
	{
		return	field_tag_array;
	
	}//	end	inline	const	long[]	RIPJOBSUBMITINFO.getFieldTagArray()
	public	long[]	getListTagArray()
	{
		return	list_tag_array;
		
	}//	end	inline	const	long[]	RIPJOBSUBMITINFO.getListTagArray()
	public	String[]	getFieldNameArray()
	{
		return	field_name_array;
	
	}//	end	inline	const	String[]	RIPJOBSUBMITINFO.getFieldNameArray()
	public	String[]	getListNameArray()
	{
		return	list_name_array;
	
	}//	end	inline	const	String[]	RIPJOBSUBMITINFO.getListNameArray()
}//	end	public class RIPJOBSUBMITINFO
