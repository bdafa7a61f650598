/*
 * Records a job's file entry: job name and id, an identifier, two path names each with size and
 * timestamp, current and previous status with a count, flags, a page number, and lists of plates
 * and colours. Scalar fields are described by the parallel tag and name arrays and the two lists
 * by the list arrays, all exposed through the getters.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class POLLCACHE extends Packetable {

  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
  public String jobname;       //   tag: 0x001a
  public int jobid;            //   tag: 0x001b
  public String identifier;    //   tag: 0x0104
  public String pathname;      //   tag: 0x000a
  public long pathsize;        //   tag: 0x000b
  public long pathtimestamp;   //   tag: 0x001c
  public String anotherpathpathname;//  tag: 0x0100
  public long anotherpathsize; //   tag: 0x00ff
  public long anotherpathtimestamp;//  tag: 0x0101
  public int status;           //   tag: 0x00b1
  public int prevstatus;       //   tag: 0x00b2
  public long statuscount;     //   tag: 0x0103
  public int flags;            //   tag: 0x0102
  public long pagenumber;      //   tag: 0x0013

  /**
   * Each tag pairs with the name at the same index in field_name_array, for example 0x0104 with
   * identifier; the tags are not in numeric order, so both arrays must be edited together.
   */
  public static final long[] field_tag_array = {
    0x001a, 0x001b, 0x0104, 0x000a, 0x000b, 0x001c,
    0x0100, 0x00ff, 0x0101, 0x00b1, 0x00b2, 0x0103,
    0x0102, 0x0013
  };
  public static final String[] field_name_array = {
    "jobname", "jobid", "identifier", "pathname",
    "pathsize", "pathtimestamp", "anotherpathpathname", "anotherpathsize",
    "anotherpathtimestamp", "status", "prevstatus", "statuscount",
    "flags", "pagenumber"
  };
  /**
   * 0x000e names plates and 0x0019 names colours; this order differs from the order in which the
   * list holders are declared below.
   */
  public static final long[] list_tag_array = {
    0x000e, 0x0019
  };
  public static final String[] list_name_array = {
    "plates", "colours"
  };

  /**
   * The list holder starts empty, with no_elements 0 and data null until filled. As a non-static
   * inner class, each instance belongs to a POLLCACHE.
   */
  public class INNER_colours {

    public long no_elements;
    public CMYKCOLOUR[] data;
    public INNER_colours() {
      this.no_elements = 0;
      this.data = null;
    }
  }
  public INNER_colours colours = new INNER_colours();

  public class INNER_plates {

    public long no_elements;
    public PLATEMAP[] data;
    public INNER_plates() {
      this.no_elements = 0;
      this.data = null;
    }
  }
  public INNER_plates plates = new INNER_plates();

  public Field[] getAllFields() {
    return this.fields;
  }
  public Method getToObjectMethod() {
    return POLLCACHE.toObjectMethod;
  }
  public long[][] getFieldTagLUT() {
    return POLLCACHE.ftLUT;
  }
  public long[][] getListTagLUT() {
    return POLLCACHE.ltLUT;
  }
  public long[] getFieldTagArray() {
    return POLLCACHE.field_tag_array;
  }
  public long[] getListTagArray() {
    return POLLCACHE.list_tag_array;
  }
  public String[] getFieldNameArray() {
    return POLLCACHE.field_name_array;
  }
  public String[] getListNameArray() {
    return POLLCACHE.list_name_array;
  }

} // POLLCACHE class
