/*
 * Status codes 0 to 5 for a poll cache entry, covering having the file, failed fetches, giving up,
 * and a vanished source.
 */
package ss.data;

public abstract class POLLCACHESTATUS {

  public static final int PCHAVEFILE           = 0x0000;
  public static final int PCFAILEDGET          = 0x0001;
  public static final int PCFAILEDANDGIVENUP   = 0x0002;
  public static final int PCVANISHEDANDHAVE    = 0x0003;
  public static final int PCVANISHEDANDFAILED  = 0x0004;
  public static final int PCVANISHEDANDGIVENUP = 0x0005;

};
