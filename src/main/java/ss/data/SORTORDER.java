/*
 * Int codes for ascending or descending order; DUMMY_END marks one past the last.
 */
package ss.data;

public abstract class SORTORDER
{
  public static final int SORTORDER_ASCENDING  = 0;
  public static final int SORTORDER_DESCENDING = 1;
  public static final int SORTORDER_DUMMY_END  = 2;
}
