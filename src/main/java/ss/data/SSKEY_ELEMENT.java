/*
 * Pairs two ints that are compared by value. The pair 0/0 counts as the null key, sameAs checks
 * both parts, and matchNUpdate overwrites this pair in place when it matches.
 */
package ss.data;

import ss.basis.SSObject;

//------------------------------------------------------------------------------
// class SSKEY_ELEMENT
//
// - wrapper to represent a key/hostkey pair
//
//------------------------------------------------------------------------------
public class SSKEY_ELEMENT extends SSObject {

	/**
	 * Shared 0/0 instance whose public fields remain mutable.
	 */
	public static final SSKEY_ELEMENT NULL = new SSKEY_ELEMENT(0, 0);

	public int key;
	public int hkey;

	public SSKEY_ELEMENT() {
	}

	public SSKEY_ELEMENT(int _key, int _hkey) {

		key = _key;
		hkey = _hkey;
	}

	public boolean isNULLKey() {
		return ((key == 0 && hkey == 0) ? true : false);
	}

	/**
	 * A null reference counts the same as a 0/0 key.
	 */
	public static boolean isNULLKey(SSKEY_ELEMENT _k) {
		return ((_k == null ? true : _k.isNULLKey()));
	}

	public boolean sameAs(SSKEY_ELEMENT k) {

		if (k == null)
			return false;

		return (k.key == key && k.hkey == hkey ? true : false);
	}

	/**
	 * On a match this copies _old into this object, so _old must then be non-null. A null _key
	 * never matches.
	 */
	public boolean matchNUpdate(SSKEY_ELEMENT _key, SSKEY_ELEMENT _old)
	// compare and modify if match
	{
		if (this.sameAs(_key)) {
			hkey = _old.hkey;
			key = _old.key;
			return (true);
		}

		return (false);
	}

	public String toString() {
		return "ss.data.SSKEY_ELEMENT[" + "key=" + key + "," + "hostkey="
				+ hkey + "]";
	}

}
