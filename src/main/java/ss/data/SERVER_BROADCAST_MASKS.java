/*
 * Gives each server broadcast change as a single-bit int mask, so several changes can be joined
 * with | and tested with &; for example IMAGE_QUEUE_CHANGED_MASK | PREVIEW_DONE_MASK is 0x401, and
 * 0x401 & PREVIEW_DONE_MASK is nonzero.
 */
package ss.data;

public abstract class SERVER_BROADCAST_MASKS
{
  //Completing masks for server broadcasts -
  public static final int NOTHING_CHANGED_MASK            = 0x00000000;
  public static final int IMAGE_QUEUE_CHANGED_MASK        = 0x00000001;
  public static final int SPOOL_QUEUE_CHANGED_MASK        = 0x00000002;
  public static final int AUTODETECT_QUEUE_CHANGED_MASK   = 0x00000004;
  public static final int PRINTER_QUEUE_CHANGED_MASK      = 0x00000008;
  public static final int RIP_QUEUE_CHANGED_MASK          = 0x00000010;
  public static final int PAGESETUP_CONFIG_CHANGED_MASK   = 0x00000020;
  public static final int DESTINATION_CONFIG_CHANGED_MASK = 0x00000040;
  public static final int PRINTER_CONFIG_CHANGED_MASK     = 0x00000080;
  public static final int RIP_CONFIG_CHANGED_MASK         = 0x00000100;
  public static final int PREVIEW_CHANGED_MASK            = 0x00000200;
  public static final int PREVIEW_DONE_MASK               = 0x00000400;
  public static final int COMBOCOLOUR_CHANGED_MASK        = 0x00000800;
  public static final int REPLACECOLOUR_CHANGED_MASK      = 0x00001000;
  public static final int SSLUTCURVE_CHANGED_MASK         = 0x00002000;
  public static final int IMPOSITION_SIGNATURE_CHANGED_MASK = 0x00004000;
  public static final int PAGESETUPPOOL_CONFIG_CHANGED_MASK = 0x00008000;
  public static final int GENIPOLL_CHANGED_MASK           = 0x00010000;
  public static final int ICCTWEAKSET_CHANGED_MASK        = 0x00020000;
  /**
   * Bit 18 is the highest bit used, so bits 19 to 31 stay zero in any combination of these masks.
   */
  public static final int DENSITYLUT_CHANGED_MASK         = 0x00040000;
}
