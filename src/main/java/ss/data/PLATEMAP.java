/*
 * Maps an input plane number to an output plane number, exposing both as tagged fields through the
 * same Packetable array and lookup-table getters used by the other data classes.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class PLATEMAP extends Packetable {

  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
  public int inputplane;       //   tag: 0x0001
  public int outputplane;      //   tag: 0x0002

  // not used
  public boolean not_used = true;

  public Field[] getAllFields() {
    return this.fields;
  }
  public Method getToObjectMethod() {
    return PLATEMAP.toObjectMethod;
  }
  public long[][] getFieldTagLUT() {
    return PLATEMAP.ftLUT;
  }
  public long[][] getListTagLUT() {
    return PLATEMAP.ltLUT;
  }

  /**
   * Tag 0x0001 pairs with inputplane and 0x0002 with outputplane by array position; not_used
   * appears in neither array, so it carries no tag.
   */
  public static final long[] field_tag_array = {
    0x0001, 0x0002
  };
  public static final String[] field_name_array = {
    "inputplane", "outputplane"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  public long[] getFieldTagArray() {
    return PLATEMAP.field_tag_array;
  }
  public long[] getListTagArray() {
    return PLATEMAP.list_tag_array;
  }
  public String[] getFieldNameArray() {
    return PLATEMAP.field_name_array;
  }
  public String[] getListNameArray() {
    return PLATEMAP.list_name_array;
  }

} // PLATEMAP class
