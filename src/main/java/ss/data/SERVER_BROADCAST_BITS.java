/*
 * Names the bit position of each server broadcast change flag, 0 to 18, so that 1 shifted left by
 * a position gives the matching mask; for example 1 << 9 for PREVIEW_CHANGED_BIT is 0x200, which
 * is PREVIEW_CHANGED_MASK.
 */
package ss.data;

public abstract class SERVER_BROADCAST_BITS
{
  /* Bit positions for the server broadcast change flags.
   * The matching masks are in SERVER_BROADCAST_MASKS.
   */
  public static final int IMAGE_QUEUE_CHANGED_BIT          =  0;
  public static final int SPOOL_QUEUE_CHANGED_BIT          =  1;
  public static final int AUTODETECT_QUEUE_CHANGED_BIT     =  2;
  public static final int PRINTER_QUEUE_CHANGED_BIT        =  3;
  public static final int RIP_QUEUE_CHANGED_BIT            =  4;
  public static final int PAGESETUP_CONFIG_CHANGED_BIT     =  5;
  public static final int DESTINATION_CONFIG_CHANGED_BIT   =  6;
  public static final int PRINTER_CONFIG_CHANGED_BIT       =  7;
  public static final int RIP_CONFIG_CHANGED_BIT           =  8;
  public static final int PREVIEW_CHANGED_BIT              =  9;   // all Preview changes.
  public static final int PREVIEW_DONE_BIT                 = 10;   // all completion of Imagefile Previews
  public static final int COMBOCOLOUR_CHANGED_BIT          = 11;
  public static final int REPLACECOLOUR_CHANGED_BIT        = 12;
  public static final int SSLUTCURVE_CHANGED_BIT           = 13;
  public static final int IMPOSITION_SIGNATURE_CHANGED_BIT = 14;
  public static final int PAGESETUPPOOL_CONFIG_CHANGED_BIT = 15;
  public static final int GENIPOLL_CHANGED_BIT             = 16;
  public static final int ICCTWEAKSET_CHANGED_BIT          = 17;
  /**
   * The positions run from 0 to 18 with no gaps and no repeats, and an int can hold flags up to
   * position 31.
   */
  public static final int DENSITYLUT_CHANGED_BIT           = 18;
}
