/*
 * Holds one spectro density record as packet data: two double settings, an int separation type, a
 * step count, and nine lists of doubles. One list holds input values and eight hold density
 * channels. The parallel tag and name arrays pair each tag with a field by index, from 462 for
 * yulenielsen_num through 474 for orange. The list arrays repeat the last nine of those pairs, 466
 * to 474. The getters expose these arrays and the four static holders.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SPECTRODENSITY extends Packetable
{
  /**
   * These are shared by every instance and start as null; the matching getters return whatever has
   * been stored in them since.
   */
  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;

  public static final long[] field_tag_array =
  {
    462,463,464,465,466,467,468,469,470,471,472,473,474,
  };

  public static final String[] field_name_array =
  {
    "yulenielsen_num",
    "maxdensity","septype","numsteps","inputvals",
    "visual","cyan","magenta","yellow",
    "red","green","blue","orange",
  };

  public static final long[] list_tag_array =
  {
    466,467,468,469,470,471,472,473,474,
  };

  public static final String[] list_name_array =
  {
    "inputvals","visual","cyan","magenta","yellow",
    "red","green","blue","orange",
  };

  public double yulenielsen_num;        
  public double maxdensity;             
  public int septype;             
  public long numsteps;

  /**
   * Each list pairs a count with an array; no_elements is stored separately from data, so changing
   * one leaves the other as it was.
   */
  public class INNER_inputvals
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_visual
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_cyan
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_magenta
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_yellow
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_red
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_green
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_blue
  {
    public long no_elements; 
    public double[] data;
  }
  public class INNER_orange
  {
    public long no_elements; 
    public double[] data;
  }

  public Field[] getAllFields(){return fields;}
  public Method getToObjectMethod(){return toObjectMethod;}
  public long[][] getFieldTagLUT(){return ftLUT;}
  public long[][] getListTagLUT(){return ltLUT;}
  public long[] getFieldTagArray(){return field_tag_array;}
  public long[] getListTagArray(){return list_tag_array;}
  public String[] getFieldNameArray(){return field_name_array;}
  public String[] getListNameArray(){return list_name_array;}

  /**
   * The list classes are not static, so each list object here is created against this instance.
   */
  public INNER_inputvals inputvals = new INNER_inputvals();
  public INNER_visual visual = new INNER_visual();
  public INNER_cyan cyan = new INNER_cyan();
  public INNER_magenta magenta = new INNER_magenta();
  public INNER_yellow yellow = new INNER_yellow();
  public INNER_red red = new INNER_red();
  public INNER_green green = new INNER_green();
  public INNER_blue blue = new INNER_blue();
  public INNER_orange orange = new INNER_orange();
}
