/*
 * Declares a packet type holding an error report: three int codes and a message string, each with
 * a numeric tag. The Packetable getters return static tables shared by every instance, and the
 * reflection and lookup slots stay null unless assigned.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSERROR extends Packetable {

	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	/**
	 * Tags are in the same order as field_name_array, so tag 59 pairs with category and tag 62
	 * with message.
	 */
	public static final long[] field_tag_array = { (long) 59, (long) 60,
			(long) 61, (long) 62 };
	public static final String[] field_name_array = { "category", "id",
			"display_flags", "message" };
	public static final long[] list_tag_array = {};
	public static final String[] list_name_array = {};

	public int category;
	public int id;
	public int display_flags;
	public String message;

	/**************************************************************************/
	// used for Packetable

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

	/**************************************************************************/

}
