/*
 * Packs a key element and an int flags word as a packet with tags 348 and 349, using the same
 * static table getters as the other data types. The one-argument constructor sets flags to 0 and
 * substitutes the shared NULL key for a null argument. The no-argument constructor leaves itemid
 * null and flags at 0, and toString prints null for that case.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSKEYLIST extends Packetable {

	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	public static final long[] field_tag_array = { (long) 348, (long) 349 };
	public static final String[] field_name_array = { "itemid", "flags" };
	public static final long[] list_tag_array = {};
	public static final String[] list_name_array = {};

	public SSKEY_ELEMENT itemid;
	public int flags;

	public String toString() {
		// itemid may be null, as the no-argument constructor leaves it unset.
		return "ss.data.SSKEYLIST[" + "key=" + (itemid == null ? "null" : "" + itemid.key) + "," + "hostkey="
				+ (itemid == null ? "null" : "" + itemid.hkey) + ", " + "flags=" + flags + "]";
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

	// itemid is never left null; a null key becomes SSKEY_ELEMENT.NULL
	public SSKEYLIST(SSKEY_ELEMENT _key) {

		flags = 0;

		if (_key == null) {
			// This is the single shared NULL instance, not a copy. Mutating it through itemid,
			// e.g. with matchNUpdate, changes SSKEY_ELEMENT.NULL for every holder.
			itemid = SSKEY_ELEMENT.NULL;
		} else {
			itemid = _key;
		}

	}

	// required
	public SSKEYLIST() {
	}

}
