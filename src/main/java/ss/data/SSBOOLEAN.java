/*
 * Wraps a boolean as an int packet field tagged 442, storing 1 for true and 0 for false, and has
 * no list fields.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSBOOLEAN extends Packetable
{
  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;

  public static final long[] field_tag_array =
  {
    442,
  };

  public static final String[] field_name_array =
  {
    "value",
  };

  public static final long[] list_tag_array =
  {
  };

  public static final String[] list_name_array =
  {
  };

  public int value;            // Field 442

  public boolean get()
  {
    // Any nonzero value counts as true, so a received value of 2 also reads as true.
    return value != 0;
  }

  public void set(boolean b)
  {
    value = b ? 1 : 0;
  }

  public void set()
  {
    value = 1;
  }

  public void set(SSBOOLEAN sss)
  {
    // Copies the raw int, so a nonzero value other than 1 is kept as it is; a null argument clears
    // the flag.
    if (sss != null)
      value = sss.value;
    else
      value = 0;
  }
  public void clear()
  {
    value = 0;
  }

  public Field[] getAllFields(){return fields;}
  public Method getToObjectMethod(){return toObjectMethod;}
  public long[][] getFieldTagLUT(){return ftLUT;}
  public long[][] getListTagLUT(){return ltLUT;}
  public long[] getFieldTagArray(){return field_tag_array;}
  public long[] getListTagArray(){return list_tag_array;}
  public String[] getFieldNameArray(){return field_name_array;}
  public String[] getListNameArray(){return list_name_array;}

  public SSBOOLEAN(boolean b)
  {
    value = b ? 1 : 0;
  }

  /**
   * Leaves value at the int default of 0, so get() returns false.
   */
  public SSBOOLEAN()
  {
  }
}
