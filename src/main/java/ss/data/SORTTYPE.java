/*
 * Int codes 0 to 3 for the sort key; SORTTYPE_DUMMY_END equals the count of real keys, 4.
 */
package ss.data;

public abstract class SORTTYPE
{
  public static final int SORTTYPE_NAME       = 0;
  public static final int SORTTYPE_SIZE       = 1;
  public static final int SORTTYPE_DATE       = 2;
  public static final int SORTTYPE_ORIGINATOR = 3;
  public static final int SORTTYPE_DUMMY_END  = 4;
}
