/*
 * Holds product identity strings (name, version, host, OS, product type and display name) as a
 * Packetable whose fields are paired with numeric tags by index in field_tag_array and
 * field_name_array. The two version helpers read only the version string, split it on dots and
 * parse one token, returning -1 when the string is missing, too short or not numeric. The common
 * getters hand out the static tables, which start null.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import ss.basis.Packetable;

public class SSPRODUCTINFO extends Packetable
{
	public String productname;	/*  tag:142 */
	public String version;	/*  tag:143 */
	public String hostname;	/*  tag:144 */
	public String osname;	/*  tag:145 */
	public String producttype;	/*  tag:304 */
	public String displayname;	/*  tag:424 */

	/**
	 * Parses the first dot-separated token, so "10.2.3" gives 10. The caught NumberFormatException
	 * turns "x.2" into -1, and null or "" also give -1. StringTokenizer skips empty tokens, so
	 * ".5" yields 5.
	 */
	public int getMajorVersionNumber ()
	{
		if (version == null || version.length () <= 0)
		{
			return -1;
		}

		StringTokenizer st = new StringTokenizer (version, ".", false);

		if (!st.hasMoreTokens ())
		{
			return -1;	// quit early
		}

		String pvers = st.nextToken ();
		int major_version = 0;

		try
		{
			major_version = Integer.parseInt (pvers);
		}
		catch (NumberFormatException nfe)
		{
			major_version = -1;
		}

		return major_version;
	}

	/**
	 * Needs at least two tokens and parses the second: "10.2.3" gives 2, while "10" and "10.beta"
	 * give -1.
	 */
	public int getMinorVersionNumber ()
	{
		if (version == null || version.length () <= 0)
		{
			return -1;
		}

		StringTokenizer st = new StringTokenizer (version, ".", false);

		if (st.countTokens () < 2)
		{
			return -1;	// quit early
		}

		st.nextToken ();
		String pvers = st.nextToken ();
		int minor_version = 0;

		try
		{
			minor_version = Integer.parseInt (pvers);
		}
		catch (NumberFormatException nfe)
		{
			minor_version = -1;
		}

		return minor_version;
	}

	// ------- common functions

	public Field[] getAllFields () { return fields; }
	public Method getToObjectMethod () { return toObjectMethod; }
	public long[][] getFieldTagLUT () { return ftLUT; }
	public long[][] getListTagLUT () { return ltLUT; }
	public long[] getFieldTagArray () { return field_tag_array; }
	public long[] getListTagArray () { return list_tag_array; }
	public String[] getFieldNameArray () { return field_name_array; }
	public String[] getListNameArray () { return list_name_array; }

	static public Method toObjectMethod = null;
	static public Field[] fields = null;
	static public long[][] ftLUT = null;
	static public long[][] ltLUT = null;
        /**
         * Paired by index with field_name_array, so tag 143 maps to "version"; this class has no
         * list fields.
         */
        static public final long[] field_tag_array = { 142, 143, 144, 145, 304, 424, };
        static public final String[] field_name_array = { "productname", "version", "hostname", "osname", "producttype", "displayname", };
        static public final long[] list_tag_array = { };
        static public final String[] list_name_array = { };
}
