/*
 * Six int codes, 0 to 5, naming descreen modes; the class is abstract and declares nothing besides
 * them.
 */
package ss.data;

public abstract class DESCREEN_TYPE
{
  public static final int DESCREEN_LOWEST_QUALITY = 0;
  public static final int DESCREEN_RDT            = 1;
  public static final int DESCREEN_RDT_SMOOTH1    = 2;
  public static final int DESCREEN_RDT_SMOOTH2    = 3;
  public static final int DESCREEN_FAST2          = 4;
  public static final int DESCREEN_REMOVEDOTS     = 5;
}
