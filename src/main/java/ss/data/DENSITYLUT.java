/*
 * Holds a density lookup table's settings as a Packetable record: printer, resolution and
 * ink-limit scalars, a Vector of USERGUI entries and an array of BPPSETTINGS inside an
 * INNER_bppsettings holder. getInfoString builds a labelled multi-line summary through LabelKit,
 * EnumKit and ActionKit. sameAs walks every field in turn, using the nested records' own sameAs,
 * and returns false at the first difference. clone deep-copies the string, the vector and the
 * array, so a copy can be edited without touching the original.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;

public class DENSITYLUT extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    449, 450, 451, 452, 457, 477, 478, 479, 480
  };
  public static final String[] field_name_array = {
    "printerdll", "colourspace", "xres", "yres", "yulenielsen_num", "oneinklimit", "twoinklimit", "threeinklimit", "fourinklimit"
  };
  /**
   * The two lists, ssgui and bppsettings, are tagged apart from the nine scalar fields above.
   */
  public static final long[] list_tag_array = {
    453, 454
  };
  public static final String[] list_name_array = {
    "ssgui", "bppsettings"
  };

  // constants
  private static final String SEMICOLON = ": ";
  private static final String LSB = "[";
  private static final String RSB = "]";
  private static final String NL = "\n";
  private static final String BY = "x";

  public String printerdll;
  public int colourspace;
  public double xres,yres;
  public double yulenielsen_num;

  /**
   * Raw Vector; the code here casts each element to USERGUI, so any other element type fails with
   * ClassCastException in getInfoString, sameAs or clone.
   */
  public Vector ssgui;
  public class INNER_bppsettings
  {
    public long no_elements;
    public BPPSETTINGS[] data;
  }
  public INNER_bppsettings bppsettings;

  {
    // Every new record gets a holder, so bppsettings is non-null unless it is reassigned.
    bppsettings = new INNER_bppsettings();
  }

  public double oneinklimit,twoinklimit,threeinklimit,fourinklimit;


  public DENSITYLUT()
  {
  }

  public String getInfoString()
  {
    // Returns important identifying fields not all fields intended for
    // human reading. No length guarantee
    StringBuffer sb;
    USERGUI cg;

    // Each line is "label: value" then "\n"; doubles use Java's default form, so resolution shows
    // as, for example, "300.0x300.0".
    sb = new StringBuffer(1024);

    sb.append(LabelKit.getLabel(11309))
      .append(SEMICOLON)
      .append(printerdll)
      .append(NL);
    sb.append(LabelKit.getLabel(50))
      .append(SEMICOLON)
      .append(EnumKit.getLabel(13, colourspace))
      .append(NL);
    sb.append(LabelKit.getLabel(315))
      .append(SEMICOLON)
      .append(xres)
      .append(BY)
      .append(yres)
      .append(NL);
    // Prints only the element count, not the BPPSETTINGS entries themselves.
    sb.append(LabelKit.getLabel(13001))
      .append(SEMICOLON)
      .append(bppsettings.no_elements)
      .append(NL);
    sb.append("Yule Nielsen number")
      .append(SEMICOLON)
      .append(yulenielsen_num)
      .append(NL);
    sb.append(LabelKit.getLabel(13006))
      .append(SEMICOLON)
      .append(oneinklimit)
      .append(NL);
    sb.append(LabelKit.getLabel(13007))
      .append(SEMICOLON)
      .append(twoinklimit)
      .append(NL);
    sb.append(LabelKit.getLabel(13008))
      .append(SEMICOLON)
      .append(threeinklimit)
      .append(NL);
    sb.append(LabelKit.getLabel(13009))
      .append(SEMICOLON)
      .append(fourinklimit)
      .append(NL);

    // Only the first USERGUI is printed
    if(ssgui != null) {
      if(ssgui.size() > 0) {
        // Any further USERGUI entries are ignored; the first one's own info string follows a
        // bracketed header after a blank line.
        cg = (USERGUI)ssgui.firstElement();
        sb.append(NL)
          .append(LSB)
          .append(ActionKit.getLabel(7))
          .append(RSB)
          .append(NL)
          .append(cg.getInfoString())
          .append(NL);
      }
    }

    return(sb.toString());
  }

  // DENSITYLUT has an array so needs special equality code
  public boolean sameAs(DENSITYLUT test)
  {
    boolean same;
    int k,n;
    USERGUI g,h;
    BPPSETTINGS a,b;

    // Initialise data required here
    same = false;

    // NULL testing & two passes for vectors
    if(test == null) return(same);

    // Compare each field
    if(test.printerdll == null && printerdll != null) return(same);
    if(test.printerdll != null && printerdll == null) return(same);
    if(test.printerdll != null && test.printerdll.equals(printerdll) == false) return(same);
    if(test.colourspace != colourspace) return(same);
    if(test.xres != xres) return(same);
    if(test.yres != yres) return(same);
    if(test.yulenielsen_num != yulenielsen_num) return(same);
    if(test.ssgui == null && ssgui != null) return(same);
    if(test.ssgui != null && ssgui == null) return(same);
    // Sizes must match before the loop, because it indexes both vectors up to test's size; order
    // counts, so the same entries in a different order are unequal.
    if(test.ssgui != null && test.ssgui.size() != ssgui.size()) return(same);
    n = test.ssgui != null ? test.ssgui.size() : 0;
    for(k=0; k<n; k++) {
      g = (USERGUI)ssgui.elementAt(k);
      h = (USERGUI)test.ssgui.elementAt(k);
      if(g.sameAs(h) == false) return(same);
    }
    if(test.bppsettings.no_elements != bppsettings.no_elements) return(same);
    if(test.bppsettings.data == null && bppsettings.data != null) return(same);
    if(test.bppsettings.data != null && bppsettings.data == null) return(same);
    if(test.bppsettings.data != null && test.bppsettings.data.length != bppsettings.data.length) return(same);
    // Counts on no_elements, not the array length; two entries are equal when both are null or
    // when BPPSETTINGS.sameAs agrees.
    n = (int)bppsettings.no_elements;
    for(k=0; k<n; k++) {
      a = test.bppsettings.data[k];
      b = bppsettings.data[k];
      if(a == null || b == null) {
        if(a != b) return(same);
      }
      else if(a.sameAs(b) == false) return(same);
    }

    if(test.oneinklimit != oneinklimit) return(same);
    if(test.twoinklimit != twoinklimit) return(same);
    if(test.threeinklimit != threeinklimit) return(same);
    if(test.fourinklimit != fourinklimit) return(same);

    // Object has passed all tests successfully
    same = true;
    return(same);
  }

  public synchronized Object clone()
  {
    // Shallow copy entire record
    DENSITYLUT o = (DENSITYLUT)super.clone();

    // Deep copy nested records and arrays

    // Simple fields
    o.printerdll = (printerdll == null) ? null : new String(printerdll);
    o.xres = xres;
    o.yres = yres;
    o.yulenielsen_num = yulenielsen_num;

    // Vector fields (a null one stays null: sameAs tells null from empty)
    o.ssgui = (ssgui == null) ? null : new Vector();
    if(ssgui != null)
    { int k,n = ssgui.size();
      for(k=0; k<n; k++) {
        o.ssgui.addElement(((USERGUI)ssgui.elementAt(k)).clone());
      }
    }

    if(bppsettings != null) {
      o.bppsettings = new INNER_bppsettings();
      o.bppsettings.no_elements = bppsettings.no_elements;
      // The array is sized from no_elements, so 3 gives three slots; null entries stay null and
      // each of the others is cloned.
      o.bppsettings.data = new BPPSETTINGS[(int)o.bppsettings.no_elements];
      for(int k=0; k<bppsettings.no_elements; k++) {
        if(bppsettings.data[k] != null) {
          o.bppsettings.data[k] = (BPPSETTINGS)bppsettings.data[k].clone();
        }
      }
    }

    o.oneinklimit = oneinklimit;
    o.twoinklimit = twoinklimit;
    o.threeinklimit = threeinklimit;
    o.fourinklimit = fourinklimit;

    return(o);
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
