/*
 * Describes one user-interface gadget as a Packetable. The type code (0 to 7) decides which of
 * valueint, valuefloat, valuestring and the strings list carry its value. clone gives the copy its
 * own strings holder, and sameAs compares every value and the list. getInfoString and printGadget
 * format a gadget per type for display or standard error.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

public class UGGADGET extends Packetable
{
	public int type;	/*  tag: 181*/
	public int id;	/*  tag: 182*/
	public int flag;	/*  tag: 183*/
	public int position;	/*  tag: 184*/
	public String label;	/*  tag: 185*/
	public String secondarylabel;	/*  tag: 186*/
	/**
	 * Holds the tag 187 list: the data array with a no_elements count kept beside it.
	 */
	public class INNER_strings	/*   tag: 187*/
	{
		public long no_elements;
		public String[] data;
	} public INNER_strings strings = new INNER_strings ();
	public int valueint;	/*  tag: 188*/
	public double valuefloat;	/*  tag: 189*/
	public String valuestring;	/*  tag: 190*/

	/**
	 * super.clone copies the fields shallowly, so strings would otherwise be shared; the copy gets
	 * a new holder and a new array. When data is null, the copy's no_elements stays at its default
	 * of 0 rather than being copied.
	 */
	public Object clone ()
	{
		UGGADGET t = (UGGADGET) super.clone ();

		// deep-copy the inner strings object
		t.strings = new INNER_strings ();

		if (strings.data == null)
		{
			// no strings to copy
		}
		else
		{
			t.strings.data = new String [strings.data.length];

			for (int idx = 0; idx < strings.data.length; ++ idx)
			{
				t.strings.data[idx] = strings.data[idx];
			}

			t.strings.no_elements = strings.no_elements;
		}

		return t;
	}

	/**
	 * Checks the scalars and strings first, then the list. A null list and an empty list count as
	 * equal. Elements of this gadget's array must be non-null because equals is called on each of
	 * them.
	 */
	public boolean sameAs (UGGADGET other)
	{
		if (other == null)
		{
			return false;
		}

		if (type != other.type)
		{
			return false;
		}
		if (id != other.id)
		{
			return false;
		}
		if (flag != other.flag)
		{
			return false;
		}
		if (position != other.position)
		{
			return false;
		}
		if (valueint != other.valueint)
		{
			return false;
		}
		if (valuefloat != other.valuefloat)
		{
			return false;
		}

		if (!Misc.compare (valuestring, other.valuestring))
		{
			return false;
		}
		if (!Misc.compare (label, other.label))
		{
			return false;
		}
		if (!Misc.compare (secondarylabel, other.secondarylabel))
		{
			return false;
		}

		// and the sublist

		if (strings.data == null)
		{
			if (other.strings.data == null || other.strings.data.length == 0)
			{
				return true;
			}

			else
			{
				return false;
			}
		}

		else if (other.strings.data == null)
		{
			if (strings.data.length == 0)
			{
				return true;
			}

			else
			{
				return false;
			}
		}

		if (strings.data.length != other.strings.data.length)
		{
			return false;
		}

		for (int count = 0; count < strings.data.length; count ++)
		{
			if (! strings.data [count].equals ((other.strings.data) [count]))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Text pieces that getInfoString joins into its lines.
	 */
	private static final String
		SEMICOLON = ": ",
		SEP = "---",
		NL = "\n",
		ON = "On",
		OFF = "Off";

	/**
	 * Builds one or more newline-ended lines per type; unknown types yield an empty string. Type 0
	 * uses valueint as an index into strings.data, so valueint must lie within its bounds.
	 */
	public String getInfoString ()
	{
		StringBuffer INFORMATION = new StringBuffer (1024);

		switch (type)
		{
			case 0:	/* choice */	INFORMATION.append (label).append (SEMICOLON).append (strings.data [valueint]).append (NL); break;
			case 1:	/* float */	INFORMATION.append (label).append (SEMICOLON).append (valuefloat).append (NL); break;
			case 2:	/* int */	INFORMATION.append (label).append (SEMICOLON).append (valueint).append (NL); break;
			case 3:	/* label */	INFORMATION.append (label).append (NL); break;
	
			case 4:	/* exclusive */
			case 5:	/* non-exclusive */
				{
					// Types 4 and 5 read valueint as a bitmask with bit i for strings.data[i], so
					// valueint 5 (binary 101) with three entries prints On, Off, On.
					int current = valueint;
					final int len = strings.data.length;
		
					for (int i = 0; i < len; i ++)
					{
						INFORMATION.append (strings.data [i]).append (SEMICOLON).append (((current & (1 << i)) != 0 ? ON : OFF)).append (NL);
					}
				}
	
				break;
	
			case 6:	/* separator */	INFORMATION.append (SEP).append (NL); break;
			case 7:	/* text */	INFORMATION.append (label).append (SEMICOLON).append (valuestring).append (NL); break;
	
			default:
		}	

		return INFORMATION.toString ();
	}

	/**
	 * Writes one line to standard error per gadget. Types 0 and 4 index strings.data by valueint,
	 * while type 5 prints valueint as the raw bit pattern.
	 */
	public static void printGadget (UGGADGET gadget)
	{
		if (gadget != null)
		{
			String Tab = "     ";

			switch (gadget.type)
			{
				case 0:
					System.err.println (Tab + "(choice) " + gadget.label + " >" + 
						gadget.strings.data [gadget.valueint] + "<");
	
					break;
	
				case 1:
					System.err.println (Tab + "(float) " + gadget.label + " >" + 
						gadget.valuefloat + "<");
	
					break;
	
				case 2:
					System.err.println (Tab + "(int) " + gadget.label + " >" + 
						gadget.valueint + "<");
	
					break;
	
				case 3:
					System.err.println (Tab + "(label) " + gadget.label);
	
					break;
	
				case 4:
					System.err.println (Tab + "(exclusive) " + gadget.label + " >" + 
						gadget.strings.data [gadget.valueint] + "<");
	
					break;
	
				case 5:
					System.err.println (Tab + "(non-exclusive) " + gadget.label + " >" + 
						gadget.valueint + "< bit encoded choices stored in strings");
	
					break;
	
				case 6:
					System.err.println (Tab + "(sep)");
	
					break;
	
				case 7:
					System.err.println (Tab + "(text) " + gadget.label + " >" + 
						gadget.valuestring + "<");
	
					break;
	
				default:
					System.err.println (Tab + "<Unknown type>");
	
					break;
			} 
		}

		else
		{
			System.err.println ("NULL gadget");
		}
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
         * "strings" appears both here and in the list arrays under tag 187, marking that field as
         * a list.
         */
        static public final long[] field_tag_array = { 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, };
        static public final String[] field_name_array = { "type", "id", "flag", "position", "label", "secondarylabel", "strings", "valueint", "valuefloat", "valuestring", };
        static public final long[] list_tag_array = { 187, };
        static public final String[] list_name_array = { "strings", };
}
