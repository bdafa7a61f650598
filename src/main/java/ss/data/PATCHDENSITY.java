/*
 * Holds one patch's density readings (a combined value plus separate K, C, M and Y values) with
 * its band type and patch index. It describes them to the Packetable base through parallel tag and
 * name arrays and static lookup slots, which the getters return as shared tables for every
 * instance.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class PATCHDENSITY extends Packetable {

  public static Method toObjectMethod = null;
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;
  public int bandtype;
  public int patchindex;
  public double density;
  public double kdensity;
  public double cdensity;
  public double mdensity;
  public double ydensity;

  /**
   * Builds text such as "KCMY [1.2, 0.8, 0.9, 0.7]" in K, C, M, Y order; the combined density
   * field is left out.
   */
  public String getDensityString() {
    StringBuffer derr = new StringBuffer();
    derr.append("KCMY [");
    derr.append(kdensity);
    derr.append(", ");
    derr.append(cdensity);
    derr.append(", ");
    derr.append(mdensity);
    derr.append(", ");
    derr.append(ydensity);
    derr.append("]");
    return derr.toString();
  }

  /**
   * Compares densities only; band type and patch index are ignored.
   */
  public boolean sameAs(PATCHDENSITY p) {
    return sameAs(p, true);
  }

  /**
   * Doubles are compared exactly with !=, so a NaN in either object makes them differ and tiny
   * rounding differences count. With ignoreIndices false, bandtype and patchindex must match as
   * well.
   */
  public boolean sameAs(PATCHDENSITY p, boolean ignoreIndices) {
    if (p == null) {
      return false;
    }
    if (this.density != p.density) {
      return false;
    }
    if (this.kdensity != p.kdensity) {
      return false;
    }
    if (this.cdensity != p.cdensity) {
      return false;
    }
    if (this.mdensity != p.mdensity) {
      return false;
    }
    if (this.ydensity != p.ydensity) {
      return false;
    }
    if(!ignoreIndices) {
      if (this.bandtype != p.bandtype) {
        return false;
      }
      if (this.patchindex != p.patchindex) {
        return false;
      }
    }
    return true;
  }

  /**
   * Matched by position with field_name_array, so 0x1e6 names bandtype and 0x1ee names ydensity;
   * both arrays must keep the same length and order.
   */
  public static final long[] field_tag_array = {
    0x1e6L, 0x1e7L, 0x1e8L, 0x1ebL, 0x1ecL, 0x1edL, 0x1eeL
  };
  public static final String[] field_name_array = {
    "bandtype", "patchindex", "density", "kdensity",
    "cdensity", "mdensity", "ydensity"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  public Field[] getAllFields() {
    return this.fields;
  }
  public Method getToObjectMethod() {
    return PATCHDENSITY.toObjectMethod;
  }
  public long[][] getFieldTagLUT() {
    return PATCHDENSITY.ftLUT;
  }
  public long[][] getListTagLUT() {
    return PATCHDENSITY.ltLUT;
  }
  public long[] getFieldTagArray() {
    return PATCHDENSITY.field_tag_array;
  }
  public long[] getListTagArray() {
    return PATCHDENSITY.list_tag_array;
  }
  public String[] getFieldNameArray() {
    return PATCHDENSITY.field_name_array;
  }
  public String[] getListNameArray() {
    return PATCHDENSITY.list_name_array;
  }

} // PATCHDENSITY class
