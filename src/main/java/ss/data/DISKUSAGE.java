/*
 * Reports disk space for five areas (spool, print, product temp, OS temp and drop) as a Packetable
 * record, with a total, a used amount and a path for each area. The static arrays tag the ten
 * doubles first and the five paths after, with tags and names in matching positions. There are no
 * lists, so the list arrays are empty, and the getters only return the static tables.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class DISKUSAGE extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    277, 278, 279, 280, 281, 282, 283, 284, 285, 286, 510, 511, 512, 513, 514
  };
  public static final String[] field_name_array = {
    "total_spool", "used_spool", "total_print", "used_print", "total_producttemp", "used_producttemp", "total_ostemp", "used_ostemp", "total_drop", "used_drop", "path_spool", "path_print", "path_producttemp", "path_ostemp", "path_drop"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  /**
   * No free-space field exists; callers derive it from the matching total and used pair, such as
   * total_spool minus used_spool.
   */
  public double total_spool,used_spool,total_print,used_print;
  public double total_producttemp,used_producttemp,total_ostemp,used_ostemp;
  public double total_drop,used_drop;
  public String path_spool,path_print,path_producttemp,path_ostemp,path_drop;

  // Packetable required methods
  public Field[] getAllFields()                            { return fields; }
  public Method getToObjectMethod()                        { return toObjectMethod; }
  public long[][] getFieldTagLUT()                         { return ftLUT; }
  public long[][] getListTagLUT()                          { return ltLUT; }
  public long[] getFieldTagArray()                         { return field_tag_array; }
  public long[] getListTagArray()                          { return list_tag_array; }
  public String[] getFieldNameArray()                      { return field_name_array; }
  public String[] getListNameArray()                       { return list_name_array; }
}
