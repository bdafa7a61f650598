/*
 * Position codes: 0 for none, then 1 to 4 for top, left, bottom and right.
 */
package ss.data;

public abstract class POSITIONTYPE {

  public static final int POS_NONE   = 0;
  public static final int POS_TOP    = 1;
  public static final int POS_LEFT   = 2;
  public static final int POS_BOTTOM = 3;
  public static final int POS_RIGHT  = 4;

};
