/*
 * Holds system-wide settings as a Packetable: user colours, registration strings, units, a
 * bit-flag word, an encoding code and memory and timing limits. flags is read through the BIT/MASK
 * pairs, getEncoding turns the encoding code into a name, and sameAs compares two settings objects
 * field by field. privateusercolours is a list tag kept in the list arrays, apart from the plain
 * field tags.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.util.Misc;

public class SYSTEMSETTINGS extends Packetable
{
	public SSKEY_ELEMENT usercolours;	/*  tag:209 */
	public String contact;	/*  tag:220 */
	public String company;	/*  tag:221 */
	public String registration;	/*  tag:222 */
	public String authorisation;	/*  tag:223 */
	public String bmserialno;	/*  tag:224 */
	public String lastknowndate;	/*  tag:225 */
	public Vector privateusercolours;	/*  tag:251 */
	public int units;	/*  tag:253 */
	public int flags;	/*  tag:327 */
	public int encoding;	/*  tag:328 */
	public long psripmaxmem;	/*  tag:340 */
	public long pollsleeptime;	/*  tag:361 */
	public long rotatemaxmem;	/*  tag:367 */
	public long iccaccuracy;	/*  tag:422 */

	/**
	 * Each MASK is 1 shifted by its BIT, so the quick-preview mask is 2; test a setting with
	 * (flags & MASK) != 0.
	 */
	public final static int SYSTEM_JIS_TO_UNICODE_BIT 				= 0;
	public final static int SYSTEM_JIS_TO_UNICODE_MASK 				= (1 << SYSTEM_JIS_TO_UNICODE_BIT);
	public final static int SYSTEM_QUICKPREVIEW_BIT 				= 1;
	public final static int SYSTEM_QUICKPREVIEW_MASK 				= (1 << SYSTEM_QUICKPREVIEW_BIT);
	public final static int SYSTEM_APPLYICCTOCMYKSPOTS_BIT 			= 2;
	public final static int SYSTEM_APPLYICCTOCMYKSPOTS_MASK 		= (1 << SYSTEM_APPLYICCTOCMYKSPOTS_BIT);

	/**
	 * Delegates the lookup of the int encoding code to LANGUAGE_ENCODING.getEncoding.
	 */
	public String getEncoding ()
	{
		return LANGUAGE_ENCODING.getEncoding (encoding);
	}

	/**
	 * Compares the ints and longs first, then the strings and usercolours through Misc.compare,
	 * and returns false at the first difference. rotatemaxmem, iccaccuracy and privateusercolours
	 * are not compared.
	 */
	public boolean sameAs (SYSTEMSETTINGS other)
	{
		// A nonzero value makes each failing check print the differing field and both values to
		// standard error.
		int debug = 0;

		if (other == null)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: null parameter to compare with");
			}

			return false;
		}

		if (units != other.units)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: units >" + units + "< this VS >" + other.units + "<");
			}

			return false;
		}

		if (flags != other.flags)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: flags >" + flags + "< this VS >" + other.flags + "<");
			}

			return false;
		}
		if (encoding != other.encoding)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: encoding >" + encoding + "< this VS >" + other.encoding + "<");
			}

			return false;
		}
		if (psripmaxmem != other.psripmaxmem)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: psripmaxmem >" + psripmaxmem + "< this VS >" + other.psripmaxmem + "<");
			}

			return false;
		}
		if (pollsleeptime != other.pollsleeptime)
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: pollsleeptime >" + pollsleeptime + "< this VS >" + other.pollsleeptime + "<");
			}

			return false;
		}

		if (!Misc.compare (contact, other.contact))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: contact >" + contact + "< this VS >" + other.contact + "<");
			}

			return false;
		}
		if (!Misc.compare (company, other.company))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: company >" + company + "< this VS >" + other.company + "<");
			}

			return false;
		}
		if (!Misc.compare (registration, other.registration))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: registration >" + registration + "< this VS >" + other.registration + "<");
			}

			return false;
		}
		if (!Misc.compare (authorisation, other.authorisation))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: authorisation >" + authorisation + "< this VS >" + other.authorisation + "<");
			}

			return false;
		}
		if (!Misc.compare (bmserialno, other.bmserialno))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: bmserialno >" + bmserialno + "< this VS >" + other.bmserialno + "<");
			}

			return false;
		}
		if (!Misc.compare (lastknowndate, other.lastknowndate))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: lastknowndate >" + lastknowndate + "< this VS >" + other.lastknowndate + "<");
			}

			return false;
		}

		if (!Misc.compare (usercolours, other.usercolours))
		{
			if (debug != 0)
			{
				System.err.println (this.getClass () + " -- sameAs() failed: usercolours >" + usercolours + "< this VS >" + other.usercolours + "<");
			}

			return false;
		}

		return true;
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
        static public final long[] field_tag_array = { 209, 220, 221, 222, 223, 224, 225, 253, 327, 328, 340, 361, 367, 422, };
        static public final String[] field_name_array = { "usercolours", "contact", "company", "registration", "authorisation", "bmserialno", "lastknowndate", "units", "flags", "encoding", "psripmaxmem", "pollsleeptime", "rotatemaxmem", "iccaccuracy", };
        /**
         * privateusercolours, a Vector, is carried under list tag 251 and is absent from the field
         * arrays.
         */
        static public final long[] list_tag_array = { 251, };
        static public final String[] list_name_array = { "privateusercolours", };
}
