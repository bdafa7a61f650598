/*
 * Int codes 0 to 7 for eight separation inks, black first and then cyan through orange;
 * SPECTRO_DUMMY_LAST is 8, the count, so it can serve as an array size or loop bound.
 */
package ss.data;

public abstract class SPECTROSEPTYPE
{
  public static final int SPECTRO_BLACK          = 0;
  public static final int SPECTRO_CYAN           = 1;
  public static final int SPECTRO_MAGENTA        = 2;
  public static final int SPECTRO_YELLOW         = 3;
  public static final int SPECTRO_RED            = 4;
  public static final int SPECTRO_GREEN          = 5;
  public static final int SPECTRO_BLUE           = 6;
  public static final int SPECTRO_ORANGE         = 7;
  public static final int SPECTRO_DUMMY_LAST     = 8;
}
