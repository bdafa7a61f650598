/*
 * Describes one spectrophotometer as packet data: a name, a DLL file name, version text and a
 * capability flag word, tagged 196 to 199 in the same order as the names. It has no list fields,
 * so both list arrays are empty. The SPHINFO constants name the capability bits, and isBitSet
 * tests one of them against flags.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SPECTROPHOTOMETERINFO extends Packetable
{
  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
                                                                                               
  public static final long[] field_tag_array =
  {
    196,197,198,199, // name,dllfilename,version,flags
  };

  public static final String[] field_name_array =
  {
    "name","dllfilename","version","flags"
  };

  public static final long[] list_tag_array =
  {
  };

  public static final String[] list_name_array =
  {
  };

  public static final int SPHINFO_HAVELAB_BIT          = 0;
  /**
   * Each mask equals 1 shifted by its bit, so flags & SPHINFO_HAVELAB_MASK and
   * isBitSet(SPHINFO_HAVELAB_BIT) give the same answer.
   */
  public static final int SPHINFO_HAVELAB_MASK         = (0x1 << 0);
  public static final int SPHINFO_HAVEDENSITY_BIT      = 1;
  public static final int SPHINFO_HAVEDENSITY_MASK     = (0x1 << 1);
  public static final int SPHINFO_HAVEXYZ_BIT          = 2;
  public static final int SPHINFO_HAVEXYZ_MASK         = (0x1 << 2);
  public static final int SPHINFO_STRIPREADER_BIT      = 3;
  public static final int SPHINFO_STRIPREADER_MASK     = (0x1 << 3);
  public static final int SPHINFO_SPOTDENSITY_BIT      = 4;
  public static final int SPHINFO_SPOTDENSITY_MASK     = (0x1 << 4);

  public String name;
  public String dllfilename;
  public String version;
  public int flags;            

  public Field[] getAllFields(){return fields;}
  public Method getToObjectMethod(){return toObjectMethod;}
  public long[][] getFieldTagLUT(){return ftLUT;}
  public long[][] getListTagLUT(){return ltLUT;}
  public long[] getFieldTagArray(){return field_tag_array;}
  public long[] getListTagArray(){return list_tag_array;}
  public String[] getFieldNameArray(){return field_name_array;}
  public String[] getListNameArray(){return list_name_array;}
  /**
   * Takes a bit position, not a mask; for example isBitSet(SPHINFO_STRIPREADER_BIT) tests flags &
   * 8. Java uses only the low five bits of the shift count, so position 32 tests bit 0.
   */
  public boolean isBitSet(int bit){return (flags & (0x1 << bit)) != 0;}
}
