/*
 * Carries one named colour with its id, flags, CMYK channels, Lab values, a packed rgb int and a
 * curve element. It describes its fields to the Packetable base through static tag and name tables
 * that are matched by position. Both list tables are empty.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class CMYKCOLOUR extends Packetable
{
	public  String	name;
	public  int		id;
	public  int		flags;

	/**
	 * The channels are 16-bit unsigned char values.
	 */
	public  char	k;
	public  char	c;
	public  char	m;
	public  char	y;

	public	double	l;
	public	double	a;
	public	double	b;
	public  int		rgb;
	public	SSKEY_ELEMENT curve;

	// ##########################################################################################
	// Packetable field description tables


	public	static	Method		toObjectMethod 		= null;
	public  static	Field		fields[] 			= null;

	/**
	 * These start null and are not assigned in this class; the getters return whatever they hold
	 * at call time.
	 */
	public  static  long	 	ftLUT[][]  			= null;
	public  static	long 		ltLUT[][]  			= null;

	// Field tags, in the same order as the field names below

	public  static	final long	field_tag_array[]	=
	{
		3L,			// name
		4L,			// id
		5L,			// flags
		6L,			// k
		7L,			// c
		8L,			// m
		9L,			// y
		210L,		// l
		211L,		// a
		212L,		// b
		125L,		// rgb
		355L		// curve
    };

	/**
	 * Names pair with field_tag_array by position, and the tags are not in ascending order; for
	 * example, "rgb" at index 10 goes with 125, which follows 212.
	 */
	public  static	final String	field_name_array[]	=
	{
		"name",
		"id",
		"flags",
		"k",
		"c",
		"m",
		"y",
		"l",
		"a",
		"b",
		"rgb",
		"curve"
    };

	public  static	final long	list_tag_array[]	= {  };
	public  static	final String	list_name_array[]	= {  };


	public	Field[]		getAllFields()			{ return fields; }
	public	Method		getToObjectMethod()		{ return toObjectMethod; }

	public	long[][]	getFieldTagLUT()		{ return ftLUT; }
	public	long[][]	getListTagLUT()			{ return ltLUT; }

	public 	long[] 		getFieldTagArray()		{ return field_tag_array; }
	public 	long[]		getListTagArray()		{ return list_tag_array; }

	public 	String[] 	getFieldNameArray()		{ return field_name_array; }
	public 	String[]	getListNameArray()		{ return list_name_array; }

	// ##########################################################################################

}
