/*
 * Plain Packetable record describing a database file, with eight public fields whose tags and
 * names are listed in matching positions in the static arrays. There are no list fields, so both
 * list arrays are empty, and the getters only return these static tables.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class DBASEFILEINFO extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    35, 36, 37, 39, 53, 54, 55, 56
  };
  /**
   * Same length as field_tag_array, position by position; it ends size, dbkey, while the
   * declarations below put dbkey before size.
   */
  public static final String[] field_name_array = {
    "packettype", "flags", "id", "name", "path", "datafile", "size", "dbkey"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  public int packettype;
  public int flags;
  public int id;
  public String name;
  public String path;
  public String datafile;
  public SSKEY_ELEMENT dbkey;
  public long size;

  public DBASEFILEINFO()
  {
    // dbkey starts null, so readers must check it before use; the other fields keep Java defaults.
    dbkey = null;
  }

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
