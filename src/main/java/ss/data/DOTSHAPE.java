/*
 * Defines seven int codes, 0 through 6, one for each dot shape named by its constant.
 */
package ss.data;

public class DOTSHAPE {
    public static final int ROUND_DOT   = 0;
    public static final int INVERTED_ROUND_DOT = 1;
  public static final int ELLIPTICAL_DOT = 2;
  public static final int INVERTED_ELLIPTICAL_DOT  = 3;
  public static final int DIAMOND_DOT     = 4;
  public static final int EUCLIDEAN_DOT   = 5;
  public static final int LINE_DOT        = 6;
}
