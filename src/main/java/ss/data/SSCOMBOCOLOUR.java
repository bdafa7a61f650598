/*
 * Holds a named colour as packet data, tagged 3 to 355 in name order. CMYK is packed one byte per
 * ink in an int, RGB is packed as 0xRRGGBB, and Lab is held as three doubles. The percent setters
 * convert 0 to 100 into bytes through prepareValue, then validateRGB rebuilds rgb from cmyk and
 * drops the cached Color, which getColor rebuilds when asked. As a Transferable it hands out
 * itself, a REPLACECOLOUR or a CMYKCOLOUR, depending on the flavor requested.
 */
package ss.data;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

public class SSCOMBOCOLOUR extends Packetable implements Transferable
{
  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;

  public static final long[] field_tag_array =
  {
    3,5,124,125,210,211,212,226,355,
  };

  public static final String[] field_name_array =
  {
    "name","flags","cmyk","rgb",
    "l","a","b","orgname",
    "curve"
  };

  public static final long[] list_tag_array =
  {
  };

  public static final String[] list_name_array =
  {
  };

  /**
   * Indexes into data_flavors; each must match the position of its flavor in that array.
   */
  private final static int FLAVOR_SSCOMBOCOLOUR = 0;
  private final static int FLAVOR_REPLACECOLOUR = 1;
  private final static int FLAVOR_CMYKCOLOUR = 2;

  /**
   * Built during class initialisation, which runs in textual order; the Class fields below have no
   * initialiser, so the values cached here are not reset afterwards. A missing class stops
   * initialisation with NoClassDefFoundError.
   */
  public final static DataFlavor[] data_flavors =
  {
    new DataFlavor(SSCOMBOCOLOUR.ssCombocolourClass != null ? SSCOMBOCOLOUR.ssCombocolourClass :
      (SSCOMBOCOLOUR.ssCombocolourClass = classForName("ss.data.SSCOMBOCOLOUR")),
        ""),
    new DataFlavor(SSCOMBOCOLOUR.replaceColourClass != null ? SSCOMBOCOLOUR.replaceColourClass :
      (SSCOMBOCOLOUR.replaceColourClass = classForName("ss.data.REPLACECOLOUR")),
        ""),
    new DataFlavor(SSCOMBOCOLOUR.cmykColourClass != null ? SSCOMBOCOLOUR.cmykColourClass :
      (SSCOMBOCOLOUR.cmykColourClass = classForName("ss.data.CMYKCOLOUR")),
        ""),
  };

  public String name;          // Field 3
  public int flags;            // Field 5
  public int cmyk;             // Field 124
  public int rgb;              // Field 125
  public double l;             // Field 210
  public double a;             // Field 211
  public double b;             // Field 212
  public String orgname;       // Field 226
  public SSKEY_ELEMENT curve;  // Field 355

  // cached colour derived from rgb
  private Color color;

  private static Class ssCombocolourClass;
  private static Class replaceColourClass;
  private static Class cmykColourClass;

  public DataFlavor[] getTransferDataFlavors()
  {
    return data_flavors;
  }

  public boolean isDataFlavorSupported(final DataFlavor flavor)
  {
    for (int loop = 0; loop < data_flavors.length; loop ++)
      if (flavor.equals(data_flavors[loop]))
        return true;
    return false;
  }

  public Object getTransferData(final DataFlavor flavor)
  throws UnsupportedFlavorException
  {
    // Checks the flavors in array order and returns this object itself, not a copy, for its own
    // class.
    if (flavor.equals(data_flavors[FLAVOR_SSCOMBOCOLOUR]))
      return this;
    else
    if (flavor.equals(data_flavors[FLAVOR_REPLACECOLOUR]))
    {
      final REPLACECOLOUR replace_colour = new REPLACECOLOUR();
      // Keeps the original name, falling back to the current name when orgname is null; curve is
      // not carried over.
      if (this.orgname == null)
        replace_colour.orgname = this.name;
      else
        replace_colour.orgname = this.orgname;
      replace_colour.name = this.name;
      replace_colour.flags = this.flags;
      replace_colour.cmyk = this.cmyk;
      replace_colour.rgb = this.rgb;
      replace_colour.l = this.l;
      replace_colour.a = this.a;
      replace_colour.b = this.b;
      return replace_colour;
    }
    else
    if (flavor.equals(data_flavors[FLAVOR_CMYKCOLOUR]))
    {
      final CMYKCOLOUR cc = new CMYKCOLOUR();
      cc.name = this.name;
      // The copy gets id 0 and no curve.
      cc.id = 0;
      cc.flags = this.flags;
      cc.rgb = this.rgb;
      // Cyan sits in the top byte and black in the low byte, so for cmyk 0x80402010 this gives c
      // 128, m 64, y 32, k 16.
      cc.k = (char)(this.cmyk & 0x000000FF);
      cc.c = (char)((this.cmyk & 0xFF000000) >>> 24);
      cc.m = (char)((this.cmyk & 0x00FF0000) >>> 16);
      cc.y = (char)((this.cmyk & 0x0000FF00) >>> 8);
      cc.l = this.l;
      cc.a = this.a;
      cc.b = this.b;
      return cc;
    }

    throw new UnsupportedFlavorException(flavor);
  }

  public void debugOutput()
  {
    System.err.println("---------------------------");
    System.err.println("SSCOMBOCOLOUR fields:");
    System.err.println("    _______________________");
    System.err.println("    public String name :   "+name);
    // Radix 16 printing is signed, so a cmyk whose cyan byte is 128 or more shows as a negative
    // number, 0x80402010 as -7fbfdff0.
    System.err.println("    public int flags :     "+Integer.toString(flags,16));
    System.err.println("    public int cmyk :      "+Integer.toString(cmyk,16));
    System.err.println("    public int rgb :       "+Integer.toString(rgb,16));
    System.err.println("    public double l :      "+l);
    System.err.println("    public double a :      "+a);
    System.err.println("    public double b :      "+b);
    System.err.println("    public String orgname :"+orgname);
    System.err.println("---------------------------");
  }

  public String toString()
  {
    return name;
  }

  public boolean sameAs(final SSCOMBOCOLOUR that)
  {
    // Kept at 0, so none of the failure messages below print.
    final int debug = 0;

    if (that == null)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: null argument");
      return false;
    }

    // Compares every field except curve and stops at the first difference; the Lab doubles use !=,
    // so a NaN in l, a or b makes two otherwise equal colours differ.
    if (this.flags != that.flags)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: flags");
      return false;
    }

    if (this.cmyk != that.cmyk)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: cmyk");
      return false;
    }

    if (this.rgb != that.rgb)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: rgb");
      return false;
    }

    if (this.l != that.l)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: l");
      return false;
    }

    if (this.a != that.a)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: a");
      return false;
    }

    if (this.b != that.b)
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: b");
      return false;
    }

    if (!Misc.compare(this.name, that.name))
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: name");
      return false;
    }

    if (!Misc.compare(this.orgname, that.orgname))
    {
      if (debug != 0) System.err.println(this.getClass()+" -- sameAs() failed: orgname");
      return false;
    }

    return true;
  }

  public Color getColor()
  {
    // The cache is cleared by setRGB(int), setCMYK(char, char, char, char) and anything that calls
    // validateRGB; writing rgb directly leaves the old Color in place.
    if (color == null)
      color = new Color(rgb);
    return color;
  }

  private final int prepareValue(int value)
  {
    // Rounds half up from percent to byte: 50 gives 127.5 + 0.5, which is 128. A negative percent
    // truncates toward zero before Math.abs, so -50 gives 127, and 120 clamps to 255.
    value = (int)(((double)value * 255.0 / 100.0) + 0.5);
    value = Math.abs(value);
    if (value > 255)
      value = 255;
    return value;
  }

  private final void validateRGB()
  {
    /* there is no mathematical 'best approximation' to calculate this anyway,
     * so take the simple approach: subtract each ink plus black from full intensity.
     */
    final int c = (this.cmyk & 0xff000000) >>> 24;
    final int m = (this.cmyk & 0x00ff0000) >>> 16;
    final int y = (this.cmyk & 0x0000ff00) >>>  8;
    final int k = (this.cmyk & 0x000000ff);

    // Full intensity less the ink plus black, capped: c 128 with k 16 gives r = 255 - 144 = 111,
    // and c 200 with k 100 caps at 255, giving r 0.
    int r = 255 - (c + k > 255 ? 255 : c + k);
    int g = 255 - (m + k > 255 ? 255 : m + k);
    int b = 255 - (y + k > 255 ? 255 : y + k);

    setRGB(r,g,b);
    color = null;
  }

  private final void setRGB(final int r, final int g, final int b)
  {
    this.rgb = (r & 0x000000ff) << 16 | 
    (g & 0x000000ff) << 8 | 
    (b & 0x000000ff);
  }

  /**
   * Leaves cmyk untouched; a later CMYK setter other than the char form overwrites this rgb
   * through validateRGB.
   */
  public void setRGB(final int rgb)
  {
    this.rgb = rgb;
    color = null;
  }

  /**
   * Takes raw bytes 0 to 255, not percents, and leaves rgb as it was; with char arguments Java
   * picks this overload over the percent form.
   */
  public void setCMYK(final char c, final char m, final char y, final char k)
  {
    this.cmyk = (c & 0x000000ff) << 24 | 
    (m & 0x000000ff) << 16 | 
    (y & 0x000000ff) << 8 | 
    (k & 0x000000ff);
    color = null;
  }

  public int getCyan()
  {
    // Converts the byte back to a rounded percent: 128 gives 50.196 + 0.5, which truncates to 50,
    // so setCyan(50) reads back as 50.
    return (int)((double)((this.cmyk & 0xff000000) >>> 24) * 100.0 / 255.0 + 0.5);
  }
  public int getMagenta()
  {
    return (int)((double)((this.cmyk & 0x00ff0000) >>> 16) * 100.0 / 255.0 + 0.5);
  }
  public int getYellow()
  {
    return (int)((double)((this.cmyk & 0x0000ff00) >>> 8) * 100.0 / 255.0 + 0.5);
  }
  public int getBlack()
  {
    return (int)((double)(this.cmyk & 0x000000ff) * 100.0 / 255.0 + 0.5);
  }
  public void setCyan(int percent)
  {
    // & binds tighter than |, so the other three bytes are kept and only the cyan byte is replaced
    // before rgb is recomputed.
    this.cmyk = this.cmyk & 0b00000000_11111111_11111111_11111111 |
      (prepareValue(percent) & 0x000000ff) << 24;
    validateRGB();
  }
  public void setMagenta(int percent)
  {
    this.cmyk = this.cmyk & 0b11111111_00000000_11111111_11111111 |
      (prepareValue(percent) & 0x000000ff) << 16;
    validateRGB();
  }
  public void setYellow(int percent)
  {
    this.cmyk = this.cmyk & 0b11111111_11111111_00000000_11111111 |
      (prepareValue(percent) & 0x000000ff) << 8;
    validateRGB();
  }
  public void setBlack(int percent)
  {
    this.cmyk = this.cmyk & 0b11111111_11111111_11111111_00000000 |
      (prepareValue(percent) & 0x000000ff);
    validateRGB();
  }
  public void setCMYK(int c, int m, int y, int k)
  {
    this.cmyk = (prepareValue(c) & 0x000000ff) << 24 | 
                (prepareValue(m) & 0x000000ff) << 16 | 
                (prepareValue(y) & 0x000000ff) << 8 | 
                (prepareValue(k) & 0x000000ff);
    validateRGB();
  }
  public void setCMYK(int cmyk)
  {
    // The packed bytes are taken as given, with no percent conversion.
    this.cmyk = cmyk;
    validateRGB();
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
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers need no
   * catch block.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}
  }

  public SSCOMBOCOLOUR(final boolean init)
  {
    // The argument is unused; with cmyk 0 this sets rgb to 0xFFFFFF, white, whereas the
    // no-argument constructor leaves rgb at 0, black.
    validateRGB();
  }

  public SSCOMBOCOLOUR()
  {
  }
}
