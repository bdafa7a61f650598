/*
 * Integer codes for ICC profile types; all fit the three-bit type subfields in ICCTWEAKSET flags.
 */
package ss.data;

// ICCTYPES class
// -- ICC profile type constants
//
///////////////////////////////////////////////////

public abstract class ICCTYPES {
    public static final int ICCTYPE_MONITOR = 0;
    public static final int ICCTYPE_PRINTER = 1;
    public static final int ICCTYPE_SCANNER = 2;
    public static final int ICCTYPE_MATCH = 3;
}
