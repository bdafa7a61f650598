/*
 * Describes an available destination driver as a Packetable record with name, version, dllfilename
 * and flags. dllfilename and flags carry tags 159 and 116, the same tags DESTINATION uses for its
 * fields of those names. The class also defines a bit position and a mask for each of nine
 * features, from path through custom GUI.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class DESTINATIONINFO extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    157, 158, 159, 116
  };
  public static final String[] field_name_array = {
    "name", "version", "dllfilename", "flags"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  /**
   * Each MASK equals 1 shifted left by its BIT, so DESTINFO_PORTID_BIT 5 gives 0x20; a pair stays
   * consistent only while both are changed together, since a value may be tested with (x & MASK)
   * or with (x >> BIT) & 1.
   */
  public static final int DESTINFO_PATH_BIT           = 0;
  public static final int DESTINFO_PATH_MASK          = 0x01;
  public static final int DESTINFO_HOSTNAME_BIT       = 1;
  public static final int DESTINFO_HOSTNAME_MASK      = 0x02;
  public static final int DESTINFO_IPADDRESS_BIT      = 2;
  public static final int DESTINFO_IPADDRESS_MASK     = 0x04;
  public static final int DESTINFO_USERNAME_BIT       = 3;
  public static final int DESTINFO_USERNAME_MASK      = 0x08;
  public static final int DESTINFO_PASSWORD_BIT       = 4;
  public static final int DESTINFO_PASSWORD_MASK      = 0x10;
  public static final int DESTINFO_PORTID_BIT         = 5;
  public static final int DESTINFO_PORTID_MASK        = 0x20;
  public static final int DESTINFO_CHOOSER_BIT        = 6;
  public static final int DESTINFO_CHOOSER_MASK       = 0x40;
  public static final int DESTINFO_PRINTCHOOSER_BIT   = 7;
  public static final int DESTINFO_PRINTCHOOSER_MASK  = 0x80;
  public static final int DESTINFO_CUSTOMGUI_BIT      = 8;
  public static final int DESTINFO_CUSTOMGUI_MASK     = 0x100;

  /**
   * No constructor or initialiser, so the strings start null and flags starts at 0, meaning no
   * mask bit is set.
   */
  public String name;
  public String version;
  public String dllfilename;
  public int flags;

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
