/*
 * Carries one path entry (name, size, time, directory flag and short name) as a Packetable. Its
 * public fields are matched to numeric tags through the parallel tag and name arrays. The common
 * getters return the static per-class tables.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSSIMPLEPATH extends Packetable
{
	public String name;	/*  tag:40 */
	public long size;	/*  tag:47 */
	public long ctime;	/*  tag:52 */
	public boolean isdir;	/*  tag:58 */
	public String shortname;	/*  tag:302 */

	// ------- common functions

	public Field[] getAllFields () { return fields; }
	public Method getToObjectMethod () { return toObjectMethod; }
	public long[][] getFieldTagLUT () { return ftLUT; }
	public long[][] getListTagLUT () { return ltLUT; }
	public long[] getFieldTagArray () { return field_tag_array; }
	public long[] getListTagArray () { return list_tag_array; }
	public String[] getFieldNameArray () { return field_name_array; }
	public String[] getListNameArray () { return list_name_array; }

	/**
	 * Static, so every instance shares these tables; they start null.
	 */
	static public Method toObjectMethod = null;
	static public Field[] fields = null;
	static public long[][] ftLUT = null;
	static public long[][] ltLUT = null;
        /**
         * Tags pair with field_name_array by index, so 40 maps to "name" and 58 to "isdir".
         */
        static public final long[] field_tag_array = { 40, 47, 52, 58, 302, 303, };
        static public final String[] field_name_array = { "name", "size", "ctime", "isdir", "shortname", "head", };
        static public final long[] list_tag_array = { };
        static public final String[] list_name_array = { };
}
