package ss.data;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

/**
 * Structure to store information about a replacement colour.
 */
public class REPLACECOLOUR extends Packetable implements Transferable {

  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
  public String name;
  /**
   * Holds at most one of the five FLAG_* state bits when it is changed through switchFlags.
   */
  public int flags;      // 05
  /**
   * Packed CMYK with one byte per ink: C in bits 24-31, M in 16-23, Y in 8-15 and K in 0-7.
   */
  public int cmyk;       // 7c
  public int rgb;        // 7d
  /**
   * L* color space L component
   */
  public double l;       // d2 
  /**
   * L* color space a component
   */
  public double a;       // d3 
  /**
   * L* color space b component
   */
  public double b;       // d4 
  public String orgname; // e2 
  public SSKEY_ELEMENT curve; // 163

  /**
   * Decimal forms of the hex tags in the field comments, for example 124 = 0x7c, 210 = 0xd2 and
   * 355 = 0x163. The order must match field_name_array.
   */
  public static final long[] field_tag_array = {
    3, 5, 124, 125, 210, 211, 212, 226, 355
  };
  public static final String[] field_name_array = {
    "name", "flags", "cmyk", "rgb", "l",
    "a", "b", "orgname", "curve"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };
  // "flags" state values
  public static final int FLAG_PROCESSCOLOUR = 0x0800;
  /**
   * Each state is a single bit, and these states are treated as mutually exclusive.
   */
  public static final int FLAG_SPOTCOLOUR    = 0x1000;
  public static final int FLAG_UNNAMED       = 0x0400;
  public static final int FLAG_UNTAGGED      = 0x2000;
  public static final int FLAG_REMAINING     = 0x4000;

  public Field[] getAllFields() {
    return REPLACECOLOUR.fields;
  }
  public Method getToObjectMethod() {
    return REPLACECOLOUR.toObjectMethod;
  }
  public long[][] getFieldTagLUT() {
    return REPLACECOLOUR.ftLUT;
  }
  public long[][] getListTagLUT() {
    return REPLACECOLOUR.ltLUT;
  }
  public long[] getFieldTagArray() {
    return REPLACECOLOUR.field_tag_array;
  }
  public long[] getListTagArray() {
    return REPLACECOLOUR.list_tag_array;
  }
  public String[] getFieldNameArray() {
    return REPLACECOLOUR.field_name_array;
  }
  public String[] getListNameArray() {
    return REPLACECOLOUR.list_name_array;
  }

  // REPLACECOLOUR object transferral
  public static final DataFlavor[] data_flavors;

  /**
   * Indexes into data_flavors. They must follow the order in which the static block builds that
   * array.
   */
  private static final int FLAVOR_SSCOMBOCOLOUR = 0;
  private static final int FLAVOR_REPLACECOLOUR = 1;
  private static final int FLAVOR_CMYKCOLOUR = 2;

  private static Class sscombocolourClass;
  private static Class replacecolourClass;
  private static Class cmykcolourClass;

  /**
   * Statics start as null, so each ternary always loads its class here. If a class is missing, the
   * NoClassDefFoundError from classForName makes initialisation of REPLACECOLOUR fail.
   */
  static
  {
    data_flavors = new DataFlavor[] {
      new DataFlavor(sscombocolourClass == null
        ? (sscombocolourClass = classForName("ss.data.SSCOMBOCOLOUR"))
          : sscombocolourClass, ""),
      new DataFlavor(replacecolourClass == null
        ? (replacecolourClass = classForName("ss.data.REPLACECOLOUR"))
          : replacecolourClass, ""),
      new DataFlavor(cmykcolourClass == null
          ? (cmykcolourClass = classForName("ss.data.CMYKCOLOUR"))
          : cmykcolourClass, ""),
    };
  }

  public DataFlavor[] getTransferDataFlavors() { return data_flavors; }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (int i=0; i<data_flavors.length; i++) {
      if (flavor.equals(data_flavors[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * The SSCOMBOCOLOUR flavour returns a new object that does not carry curve. The REPLACECOLOUR
   * flavour returns this same instance, so later changes show through.
   */
  public Object getTransferData(DataFlavor flavor)
  throws UnsupportedFlavorException
  {
    if (flavor.equals(data_flavors[FLAVOR_SSCOMBOCOLOUR])) {
      SSCOMBOCOLOUR scombocolour = new SSCOMBOCOLOUR();
      scombocolour.name = this.name;
      scombocolour.flags = this.flags;
      scombocolour.cmyk = this.cmyk;
      scombocolour.rgb = this.rgb;
      scombocolour.l = this.l;
      scombocolour.a = this.a;
      scombocolour.b = this.b;
      scombocolour.orgname = this.orgname;
      return scombocolour;
    }
    else if (flavor.equals(data_flavors[FLAVOR_REPLACECOLOUR])) {
      return this;
    }
    else if (flavor.equals(data_flavors[FLAVOR_CMYKCOLOUR])) {
      CMYKCOLOUR c = new CMYKCOLOUR();
      c.name = this.name;
      // The CMYKCOLOUR copy gets id 0, and it takes neither orgname nor curve.
      c.id = 0;
      c.flags = this.flags;
      c.rgb = this.rgb;
      // Unpacks the packed bytes. For example, cmyk 0x11223344 gives c=0x11, m=0x22, y=0x33 and
      // k=0x44. The >>> keeps cyan positive when the top bit is set.
      c.k = (char)(this.cmyk&0xff);
      c.c = (char)((this.cmyk&0xff000000) >>> 24);
      c.m = (char)((this.cmyk&0xff0000) >>> 16);
      c.y = (char)((this.cmyk&0xff00) >>> 8);
      c.l = this.l;
      c.a = this.a;
      c.b = this.b;
      return c;
    }
    // Reached for any flavour not among the three in data_flavors.
    throw new UnsupportedFlavorException(flavor);
  }

  /**
   * Prints out the fields for debugging purposes.
   */
  public void debugOutput()
  {
    System.err.println("---------------------------");
    System.err.println("REPLACECOLOUR fields:");
    System.err.println("    _______________________");
    System.err.println("    public String name :   " + this.name);
    System.err.println("    public int flags :     " +
                        Integer.toString(this.flags, 16));
    System.err.println("    public int cmyk :      " +
                        Integer.toString(this.cmyk, 16));
    System.err.println("    public int rgb :       " +
                        Integer.toString(this.rgb, 16));
    System.err.println("    public double l :      " + this.l);
    System.err.println("    public double a :      " + this.a);
    System.err.println("    public double b :      " + this.b);
    System.err.println("    public String orgname :" + this.orgname);
    System.err.println("---------------------------");
  }

  /**
   * Returns the colour name.
   *
   * @see java.lang.Object#toString
   */
  public String toString() {
    return this.name;
  }

  /**
   * Compares the given color with this color struct.
   * If all compared fields hold the same values, they are considered the same.
   *
   * @param rc_target The color to be compared to.
   * @return <code>true</code> if same or <code>false</code> otherwise.
   */
  public boolean sameAs(REPLACECOLOUR rc_target) {
    // A local constant, so the debug output is compiled in but never runs while this stays 0.
    int debug = 0; // set to 1 for debug messages
    
    // Checks run in a fixed order, and the first difference decides the result. curve is never
    // compared, and doubles use != just as in PATCHDENSITY.
    if (rc_target == null) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: null argument");
      }
      return false;
    }
    else if (this.flags != rc_target.flags) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: flags");
      }
      return false;
    }
    else if (this.cmyk != rc_target.cmyk) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: cmyk");
      }
      return false;
    }
    else if (this.rgb != rc_target.rgb) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: rgb");
      }
      return false;
    }
    else if (this.l != rc_target.l) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: l");
      }
      return false;
    }
    else if (this.a != rc_target.a) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: a");
      }
      return false;
    }
    else if (this.b != rc_target.b) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: b");
      }
      return false;
    }
    else if (!Misc.compare(this.name, rc_target.name)) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: name");
      }
      return false;
    }
    else if (!Misc.compare(this.orgname, rc_target.orgname)) {
      if (debug != 0) {
        System.err.println(getClass() + " -- sameAs() failed: orgname");
      }
      return false;
    }
    return true;
  }

  /**
   * The "flags" states are considered to be mutually exclusive.
   * They should never be set independent of each other.
   * The switchFlags() method provides this support to the other methods.
   */
  private final void switchFlags(int state) {
    // 0xffffffff ^ FLAG equals ~FLAG, so each case clears the other four state bits and sets the
    // chosen one. Bits outside the five states are kept. Any other argument leaves flags
    // unchanged.
    switch(state)
    {
      case FLAG_PROCESSCOLOUR:
        this.flags = this.flags & (0xffffffff ^ FLAG_SPOTCOLOUR);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNNAMED);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNTAGGED);
        this.flags = this.flags & (0xffffffff ^ FLAG_REMAINING);
        this.flags = this.flags | FLAG_PROCESSCOLOUR;
        break;
      case FLAG_SPOTCOLOUR:
        this.flags = this.flags | FLAG_SPOTCOLOUR;
        this.flags = this.flags & (0xffffffff ^ FLAG_UNNAMED);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNTAGGED);
        this.flags = this.flags & (0xffffffff ^ FLAG_REMAINING);
        this.flags = this.flags & (0xffffffff ^ FLAG_PROCESSCOLOUR);
        break;
      case FLAG_UNNAMED:
        this.flags = this.flags & (0xffffffff ^ FLAG_SPOTCOLOUR);
        this.flags = this.flags | FLAG_UNNAMED;
        this.flags = this.flags & (0xffffffff ^ FLAG_UNTAGGED);
        this.flags = this.flags & (0xffffffff ^ FLAG_REMAINING);
        this.flags = this.flags & (0xffffffff ^ FLAG_PROCESSCOLOUR);
        break;
      case FLAG_UNTAGGED:
        this.flags = this.flags & (0xffffffff ^ FLAG_SPOTCOLOUR);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNNAMED);
        this.flags = this.flags | FLAG_UNTAGGED;
        this.flags = this.flags & (0xffffffff ^ FLAG_REMAINING);
        this.flags = this.flags & (0xffffffff ^ FLAG_PROCESSCOLOUR);
        break;
      case FLAG_REMAINING:
        this.flags = this.flags & (0xffffffff ^ FLAG_SPOTCOLOUR);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNNAMED);
        this.flags = this.flags & (0xffffffff ^ FLAG_UNTAGGED);
        this.flags = this.flags | FLAG_REMAINING;
        this.flags = this.flags & (0xffffffff ^ FLAG_PROCESSCOLOUR);
        break;
    }
  }

  /**
   * Trims the given name; returns null for a null or blank name.
   */
  private final String fixName(String s) {
    // For example, "  Cyan " becomes "Cyan", and both "   " and null become null.
    return ((s != null) ? (s.trim().length() > 0) ? s.trim() : null : null);
  }

  /**
   * Indicates whether the given colour represents a process colour.
   * This depends not only on the correctness of the name,
   * but on the flag state as well.
   *
   * @return True if a valid process colour; false otherwise.
   */
  public boolean isProcess() {
    // The match is exact and case sensitive, and the name is not trimmed first. The process bit
    // must also be set.
    boolean name_valid = "Cyan".equals(this.name)
      || "Magenta".equals(this.name)
      || "Yellow".equals(this.name)
      || "Black".equals(this.name);
    return (name_valid) && ((flags&FLAG_PROCESSCOLOUR) != 0);
  }

  /**
   * Sets a process colour (subject to validity).
   */
  public void setProcess(String s) {
    // A name other than the four process names is ignored, and neither name nor flags change.
    String s2 = fixName(s);
    if (s2 == null) {
      return;
    }
    if (("Cyan".equals(s2))
      || ("Magenta".equals(s2))
      || ("Yellow".equals(s2))
      || ("Black".equals(s2))) {
      this.name = s2;
      this.switchFlags(FLAG_PROCESSCOLOUR);
    }
  }

  /**
   * Similar to the isProcess() method.
   *
   * @see #isProcess
   */
  public String getProcess() {
    boolean name_valid = "Cyan".equals(this.name)
                         || "Magenta".equals(this.name)
                         || "Yellow".equals(this.name)
                         || "Black".equals(this.name);
    return ((name_valid)
             && ((flags&FLAG_PROCESSCOLOUR) != 0))
            ? this.name
            : null;
  }

  /**
   * Generic tester for spot colour status (true or false).
   */
  public boolean isExact() {
    boolean name_valid = "Cyan".equals(this.name)
                         || "Magenta".equals(this.name)
                         || "Yellow".equals(this.name)
                         || "Black".equals(this.name);
    // True only for a name other than the four process names, together with the process bit.
    return (!name_valid)
            && ((this.flags & FLAG_PROCESSCOLOUR) != 0);
  }

  /**
   * Checks the state of the flags field only.
   *
   * @see #isExact
   */
  public boolean isExactFlag() {
    return ((this.flags & FLAG_PROCESSCOLOUR) != 0);
  }

  /**
   * Generic setter for spot colour.
   */
  public void setExact(String s) {
    // A process name, or a null or blank one, leaves the name as it was. The flags are switched in
    // every case.
    String s2 = fixName(s);
    if (s2 != null) {
      boolean name_valid = "Cyan".equals(s2)
        || "Magenta".equals(s2)
        || "Yellow".equals(s2)
        || "Black".equals(s2);
      if (!name_valid) {
        this.name = s2;
      }
    }
    this.switchFlags(FLAG_PROCESSCOLOUR);
  }

  /**
   * Checks the flags state only.
   */
  public boolean isPartial() {
    return ((this.flags & FLAG_SPOTCOLOUR) != 0);
  }

  /**
   * Sets the name, if one is given, and forces the partial flags state.
   */
  public void setPartial(String s) {
    // A null or blank name keeps the current name, but the state still changes.
    String s2 = fixName(s);
    if (s2 != null) {
      this.name = s2;
    }
    this.switchFlags(FLAG_SPOTCOLOUR);
  }

  /**
   * Checks the flags to see if this is a numbered spot colour.
   */
  public boolean isNumbered() {
    return ((this.flags & FLAG_UNNAMED) != 0);
  }

  /**
   * Given an integer, this sets the name to "Si",
   * where i is the integer passed in,
   * and indicates that the name has not been set by the user yet.
   */
  public void setNumbered(int i) {
    // 0 is ignored, and -7 gives "S7". Math.abs(Integer.MIN_VALUE) stays negative, so that value
    // is ignored too.
    if (Math.abs(i) > 0) {
      this.name = "S" + Math.abs(i);
      this.switchFlags(FLAG_UNNAMED);
    }
  }

  /**
   * If the flags are set for a numbered spot colour,
   * the value of i in "Si" is returned;
   * otherwise -1 is returned.
   */
  public int getNumbered() {
    if ((this.flags & FLAG_UNNAMED) != 0) {
      // Requires a non-null name and drops its first character, so "S12" gives 12. A bare "S"
      // yields "", which fails to parse.
      String num_str = this.name.trim().substring(1);
      int result = 0;
      try {
        result = Integer.parseInt(num_str);
      } catch(NumberFormatException nfe) {
        // On failure the name is overwritten and the state moves to spot colour, so later calls
        // return -1 without parsing.
        result = -1;
        this.name = "Not a number";
        this.switchFlags(FLAG_SPOTCOLOUR);
      }
      return result;
    }
    return -1;
  }

  /**
   * Indicates that the entry represents the remaining (untagged) colours.
   *
   * @see #setRemaining
   */
  public boolean isRemaining() {
    return ((this.flags & FLAG_REMAINING) != 0);
  }

  /**
   * Enforces remaining status.
   *
   * @see #isRemaining
   */
  public void setRemaining() {
    this.switchFlags(FLAG_REMAINING);
  }

  /**
   * Cached java.awt.Color for the RGB field.
   * See methods getColor() and validateRGB().
   */
  private Color color;

  /**
   * Returns this colour as a java.awt.Color, cached until the RGB value changes.
   *
   * @return The color struct in java.awt.Color form
   */
  public Color getColor() {
    // The cache is cleared only by setRGB(int) and validateRGB. A direct write to the public rgb
    // field leaves a stale Color.
    if (this.color == null) {
      // this will probably not be accurate for L*a*b and CMYK
      this.color = new Color(this.rgb);
    }
    return this.color;
  }

  /**
   * Converts a percentage (0..100) into a colour component value (0..255),
   * using the absolute value and clamping at 255.
   */
  private final int prepareValue(int param) {
    // Rounds half up. For example, 50 gives 128, 100 gives 255, -40 gives 102 and 120 is clamped
    // to 255.
    int result = Math.abs((int)((param * 255.0 / 100.0) + 0.5));
    return (result > 255) ? 255 : result;
  }

  /**
   * The given CMYK values are used to calculate suitable RGB values,
   * and are then passed to the setRGB(r,g,b) call for further processing.
   *
   * @see #setRGB(int, int, int)
   */
  private final void validateRGB() {
    // Adds K to each of C, M and Y, caps the sum at 255, then inverts it. For example, c=0x40 and
    // k=0x20 give 0x60, so red is 0x9f.
    int c = (this.cmyk&0xff000000) >>> 24;
    int m = (this.cmyk&0xff0000) >>> 16;
    int y = (this.cmyk&0xff00) >>> 8;
    int k = (this.cmyk&0xff);
    c = (c+k > 255) ? 255 : (c+k);
    m = (m+k > 255) ? 255 : (m+k);
    y = (y+k > 255) ? 255 : (y+k);
    setRGB(255 - c, 255 - m, 255 - y);
    // The cache is dropped after rgb changes, so getColor rebuilds from the new value.
    this.color = null;
  }

  /**
   * Encodes the given parameters into an RGB int and puts it
   * into the "rgb" field.
   * Careful: not checking anything!
   *
   * @see #setRGB(int)
   */
  private final void setRGB(int r, int g, int b) {
    // The top byte is always 0, and each component is cut to its low 8 bits.
    this.rgb = ((r&0xff) << 16) | ((g&0xff) << 8) | (b&0xff);
  }

  /**
   * Allows the RGB value to be set directly.
   *
   * @see #setRGB(int, int, int)
   */
  public void setRGB(int i) {
    this.rgb = i;
    this.color = null;
  }

  /**
   * This method returns an integer value in the range 0 to 100.
   */
  public int getCyan() {
    // Maps 0..255 to 0..100 with rounding, so 128 gives 50. A percentage set through prepareValue
    // reads back unchanged, as 50 to 128 to 50 shows.
    return (int)(((this.cmyk&0xff000000) >>> 24) * 100.0 / 255.0 + 0.5);
  }

  /**
   * @see #getCyan
   */
  public int getMagenta() {
    return (int)(((this.cmyk&0xff0000) >>> 16) * 100.0 / 255.0 + 0.5);
  }

  /**
   * @see #getCyan
   */
  public int getYellow() {
    return (int)(((this.cmyk&0xff00) >>> 8) * 100.0 / 255.0 + 0.5);
  }

  /**
   * @see #getCyan
   */
  public int getBlack() {
    return (int)((this.cmyk&0xff) * 100.0 / 255.0 + 0.5);
  }

  /**
   * @see #setCMYK(int, int, int, int)
   */
  public void setCyan(int i) {
    // The mask keeps the other three bytes, and only the cyan byte is replaced.
    this.cmyk = (this.cmyk&0x00ffffff)
                | ((prepareValue(i)&0x000000ff) << 24);
    validateRGB();
  }

  /**
   * @see #setCMYK(int, int, int, int)
   */
  public void setMagenta(int i) {
    this.cmyk = (this.cmyk&0xff00ffff)
                | ((prepareValue(i)&0x000000ff) << 16);
    validateRGB();
  }

  /**
   * @see #setCMYK(int, int, int, int)
   */
  public void setYellow(int i) {
    this.cmyk = (this.cmyk&0xffff00ff)
                | ((prepareValue(i)&0x000000ff) << 8);
    validateRGB();
  }

  /**
   * @see #setCMYK(int, int, int, int)
   */
  public void setBlack(int i) {
    this.cmyk = (this.cmyk&0xffffff00)
                | (prepareValue(i)&0x000000ff);
    validateRGB();
  }

  /**
   * Using the prepareValue method,
   * the given cmyk percentage values are converted into an int.
   */
  public void setCMYK(int cc, int cm, int cy, int ck) {
    // Each percentage is converted separately, and the RGB value is then derived from the result.
    this.cmyk = ((prepareValue(cc)&0x000000ff) << 24)
                | ((prepareValue(cm)&0x000000ff) << 16)
                | ((prepareValue(cy)&0x000000ff) << 8)
                | (prepareValue(ck)&0x000000ff);
    validateRGB();
  }

  /**
   * Sets the packed cmyk value and updates the RGB value from it.
   */
  public void setCMYK(int i) {
    // The packed value is stored without checks, and the RGB value is then derived from it.
    this.cmyk = i;
    validateRGB();
  }

  /**
   * For subclassing and loading purposes (convenience).
   */
  public REPLACECOLOUR() {
  }

  /**
   * For subclassing and loading purposes (convenience).
   * The RGB value is derived from the current CMYK value.
   */
  public REPLACECOLOUR(boolean no_rgb) {
    // The argument is not used. cmyk is still 0 here, so rgb becomes 0xffffff.
    validateRGB();
  }

  /**
   * Turns ClassNotFoundException into an unchecked error, so it can be used in the static
   * initialiser.
   */
  static Class classForName(String paramString)
  {
    try {
      return java.lang.Class.forName(paramString);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

} // REPLACECOLOUR class
