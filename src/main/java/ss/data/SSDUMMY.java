/*
 * Declares a packet type with one int field, ssdummy, and exposes its tag and name tables plus
 * class-wide reflection and lookup slots through the Packetable getters. Those static slots start
 * null and are returned as they stand, so callers get null unless something assigns them.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSDUMMY extends Packetable {

  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
  /**
   * Tag 254 and the name ssdummy share index 0; the empty list arrays mean this type carries no
   * lists.
   */
  public static final long[] field_tag_array = { (long) 254 };
  public static final String[] field_name_array = { "ssdummy" };
  public static final long[] list_tag_array = {};
  public static final String[] list_name_array = {};

  public int ssdummy;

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
