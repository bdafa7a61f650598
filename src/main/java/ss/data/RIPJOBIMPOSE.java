/*
 * Carries one page's imposition record as public fields, with class-wide tables that pair each
 * field name with a numeric tag by index. The 22 tags and 22 names line up one to one, and the
 * list arrays are empty, so no field is treated as a list. The static method, field and
 * lookup-table slots start null and nothing here sets them, so the getters return whatever they
 * hold when called. debugOutput writes field values to standard error.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

/**
 * Imposition data for a page of a RIP job.
 **/
public class RIPJOBIMPOSE extends Packetable
{
  public String imposeidname;
  public long imposeidnamelen1;
  public long pagepathid;
  public String jobpagepath;
  public long pagewidth;
  public long pageheight;
  public long size;
  public int pageflags;
  public int imposeflags;
  public double xtl;
  public double ytl;
  public double xbr;
  public double ybr;
  public double xtrim;
  public double ytrim;
  public double xsize;
  public double ysize;
  public int alignment;
  public int orientation;
  public double xtrimright;
  public double ytrimbottom;
  public long instance;
  // Statics
  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
	// arrays
	public static final long[] field_tag_array = {
	0x00000133, 0x0000013D, 0x00000132, 0x0000013C, 0x0000000F, 0x00000010,
	0x0000000C, 0x000000B3, 0x00000134, 0x00000135, 0x00000136, 0x0000013E,
	0x0000013F, 0x00000137, 0x00000138, 0x00000145, 0x00000146, 0x00000139,
	0x00000140, 0x0000014C, 0x0000014D, 0x00000153
	};
	/**
	 * Entry i names the field under field_tag_array[i], e.g. index 4 pairs pagewidth with 0x0F and
	 * index 21 pairs instance with 0x153.
	 */
	public static final String[] field_name_array = {
	"imposeidname",
	"imposeidnamelen1",
	"pagepathid",
	"jobpagepath",
	"pagewidth",
	"pageheight",
	"size",
	"pageflags",
	"imposeflags",
	"xtl",
	"ytl",
	"xbr",
	"ybr",
	"xtrim",
	"ytrim",
	"xsize",
	"ysize",
	"alignment",
	"orientation",
	"xtrimright",
	"ytrimbottom",
	"instance"
	};
	/**
	 * Empty, so the list getters return zero-length arrays rather than null.
	 */
	public static final long[] list_tag_array = {
	};
	public static final String[] list_name_array = {
	};
	/**
	 * Prints the fields from imposeidname through orientation, one per line between dashed rules,
	 * to System.err only.
	 */
	public void debugOutput ()
	{
		System.err.println ("---------------------------");
			System.err.println ("RipJobImpose fields:");
		System.err.println ("    _______________________");
		System.err.println ("    String imposeidname:   "+imposeidname);
		System.err.println ("    long imposeidnamelen1: "+imposeidnamelen1);
		System.err.println ("    long pagepathid:       "+pagepathid);
		System.err.println ("    String jobpagepath:    "+jobpagepath);
		System.err.println ("    long pagewidth:        "+pagewidth);
		System.err.println ("    long pageheight:       "+pageheight);
		System.err.println ("    long size:             "+size);
		System.err.println ("    int pageflags:         "+pageflags);
		System.err.println ("    int imposeflags:       "+imposeflags);
		System.err.println ("    double xtl:            "+xtl);
		System.err.println ("    double ytl:            "+ytl);
		System.err.println ("    double xbr:            "+xbr);
		System.err.println ("    double ybr:            "+ybr);
		System.err.println ("    double xtrim:          "+xtrim);
		System.err.println ("    double ytrim:          "+ytrim);
		System.err.println ("    double xsize:          "+xsize);
		System.err.println ("    double ysize:          "+ysize);
		System.err.println ("    int alignment:         "+alignment);
		System.err.println ("    int orientation:       "+orientation);
		System.err.println ("---------------------------");

	} // end debugOutput ()
	/**
	 * These getters return the shared static arrays themselves, so a change made through one is
	 * seen by every RIPJOBIMPOSE.
	 */
	public Method getToObjectMethod ()
	{
		return toObjectMethod;
	}
	public Field[] getAllFields ()
	{
		return fields;
	}
	public long[][] getFieldTagLUT ()
	{
		return ftLUT;
	}
	public long[][] getListTagLUT ()
	{
		return ltLUT;
	}
	public long[] getFieldTagArray ()
	{
		return field_tag_array;
	}
	public long[] getListTagArray ()
	{
		return list_tag_array;
	}
	public String[] getFieldNameArray ()
	{
		return field_name_array;
	}
	public String[] getListNameArray ()
	{
		return list_name_array;
	}
} // end class RIPJOBIMPOSE
