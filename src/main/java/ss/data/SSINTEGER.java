/*
 * Wraps one int so it can travel as a packet with a single tagged field, tag 441 named value.
 * Small helpers read, write and print the value. The Packetable getters return the shared static
 * tables, whose reflection and lookup slots start null.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSINTEGER extends Packetable {

	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	public static final long[] field_tag_array = { (long) 441 };
	public static final String[] field_name_array = { "value" };
	public static final long[] list_tag_array = {};
	public static final String[] list_name_array = {};

	public int value;

	public String toString() {
		return (Integer.toString(value));
	}

	public void set(int _value) {
		value = _value;
	}

	/**
	 * Copies the other wrapper's value. A null argument resets this one to 0 instead of throwing.
	 */
	public void set(SSINTEGER _val) {
		if (_val != null)
			value = _val.value;
		else
			value = 0;
	}

	public int get() {
		return (value);
	}

	/**
	 * Sets the value directly. The no-argument form leaves it at the int default of 0.
	 */
	public SSINTEGER(int i) {
		value = i;
	}

	// required
	public SSINTEGER() {
	}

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
