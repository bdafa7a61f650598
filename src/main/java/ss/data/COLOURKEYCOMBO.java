/*
 * Holds a list of separation keys as a Packetable record. The static tag and name arrays pair the
 * single list "sepkeys" with its tag, and the getters at the end return those statics. The keys
 * live in an INNER_sepkeys holder that every new instance receives from the initialiser block.
 * clone copies the key array so a copy can be changed on its own, and sameAs compares the count,
 * the length and each key in order. toString turns the keys into a short plate list such as "C, M,
 * S1".
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class COLOURKEYCOMBO extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  /**
   * Static, so every instance shares them; these start null, and the getters below return whatever
   * is stored in them at call time.
   */
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    420
  };
  public static final String[] field_name_array = {
    "sepkeys"
  };
  public static final long[] list_tag_array = {
    420
  };
  public static final String[] list_name_array = {
    "sepkeys"
  };

  // constants
  private static final String EMPTY_STRING = "";
  private static final String CYAN_STRING = "C";
  private static final String MAGENTA_STRING = "M";
  private static final String YELLOW_STRING = "Y";
  private static final String BLACK_STRING = "K";
  private static final String SPECIAL_PREFIX = "S";
  private static final String COMMA = ", ";

  /**
   * no_elements and data.length are kept separately: sameAs checks both, but toString only walks
   * data.length.
   */
  public class INNER_sepkeys
  {
    public long no_elements;
    public long[] data;
  }
  public INNER_sepkeys sepkeys;

  {
    // Runs before the constructor body, so a new record starts with a holder whose data array is
    // still null.
    sepkeys = new INNER_sepkeys();
  }

  public COLOURKEYCOMBO()
  {
  }

  public Object clone()
  {
    // Shallow copy entire record
    COLOURKEYCOMBO o = (COLOURKEYCOMBO)super.clone();

    // Deep copy nested records and arrays
    if(sepkeys != null) {
      o.sepkeys = new INNER_sepkeys();
      o.sepkeys.no_elements = sepkeys.no_elements;
      if(sepkeys.data != null) {
        // A fresh array rather than the shared reference, so changing a key in the copy leaves the
        // original untouched.
        o.sepkeys.data = new long[sepkeys.data.length];
        for(int k=0; k<sepkeys.data.length; k++) o.sepkeys.data[k] = sepkeys.data[k];
      }
    }

    return(o);
  }

  // COLOURKEYCOMBO has an array so needs special equality code
  public boolean sameAs(COLOURKEYCOMBO test)
  {
    boolean same;
    long[] a,b;
    int k,n;
    long q,r;

    // Initialise data required here
    same = false;

    // NULL testing
    if(test == null) return(same);
    if(test.sepkeys == null) return(same);

    // Is number of elements the same?
    if(sepkeys.no_elements != test.sepkeys.no_elements) return(same);

    // Is array size the same?
    if(test.sepkeys.data == null) return(sepkeys.data == null);
    // Reached only when test has data; a null array on this side or a different length means not
    // equal.
    if(sepkeys.data == null || sepkeys.data.length != test.sepkeys.data.length) return(same);

    // Are all array entries the same?
    a = sepkeys.data;
    b = test.sepkeys.data;

    // long array
    n = (int)a.length;
    for(k=0; k<n; k++) {
      q = a[k];
      r = b[k];
      if(q != r) return(same);
    }

    // Object has passed all tests successfully
    same = true;
    return(same);
  }

  public String toString()
  {
    StringBuffer sb;
    String s = null;
    int k;

    // Prints values rather than allocation

    if(sepkeys == null) return(EMPTY_STRING);
    if(sepkeys.no_elements <= 0) return(EMPTY_STRING);
    if(sepkeys.data == null) return(EMPTY_STRING);
    if(sepkeys.data.length <= 0) return(EMPTY_STRING);
    // Sized at four chars per key, so 3 keys give 12, enough for a letter plus ", " each;
    // StringBuffer grows if a special-plate number is longer.
    sb = new StringBuffer(sepkeys.data.length << 2);

    // Keys 11 to 14 are C, M, Y and K; keys from 16 upwards are special plates
    for(k=0; k<sepkeys.data.length; k++) {
      if(sepkeys.data[k] == 11) {
        // The separator goes in only when something is already written, so the text never starts
        // with ", ". Keys below 11 and key 15 match no branch and add nothing at all.
        if(sb.length() > 0) sb.append(COMMA);
        sb.append(CYAN_STRING);
      }
      else if(sepkeys.data[k] == 12) {
        if(sb.length() > 0) sb.append(COMMA);
        sb.append(MAGENTA_STRING);
      }
      else if(sepkeys.data[k] == 13) {
        if(sb.length() > 0) sb.append(COMMA);
        sb.append(YELLOW_STRING);
      }
      else if(sepkeys.data[k] == 14) {
        if(sb.length() > 0) sb.append(COMMA);
        sb.append(BLACK_STRING);
      }
      else if(sepkeys.data[k] >= 16)
      {
        if(sb.length() > 0) sb.append(COMMA);
        // Special plates count from 1: key 16 gives S1, and key 17 gives 17 - 16 + 1 = 2, so S2.
        // Keys {11, 14, 17} print as "C, K, S2".
        s = new StringBuffer(SPECIAL_PREFIX)
                            .append(sepkeys.data[k] - 16 + 1)
                            .toString();
        sb.append(s);
      }
    }

    return(sb.toString());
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
