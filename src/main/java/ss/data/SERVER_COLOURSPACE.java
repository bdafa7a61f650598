package ss.data;

/**
 * SERVER_COLOURSPACE
 *
 * Wrapper of definitions to be used as an enum for the set of
 * colour space constants.
 */
public abstract class SERVER_COLOURSPACE
{
  /**
   * The colour space codes run from 0 to 0xa without gaps, so a new one would take 0xb.
   */
  public static final int COLOURSPACE_GRAY          = 0x0;
  public static final int COLOURSPACE_RGB           = 0x1;
  public static final int COLOURSPACE_CMYK          = 0x2;
  public static final int COLOURSPACE_CMY           = 0x3;
  public static final int COLOURSPACE_LAB           = 0x4;
  public static final int COLOURSPACE_LUV           = 0x5;
  public static final int COLOURSPACE_CMYKLcLm      = 0x6;
  public static final int COLOURSPACE_CMYKHEXGHHEXO = 0x7;
  public static final int COLOURSPACE_SEPARATED     = 0x8;
  public static final int COLOURSPACE_CMYKCMYK      = 0x9;
  public static final int COLOURSPACE_CMYKLcLmVD    = 0xa;

  /**
   * This is not a colour space. Unlike the codes above, 0x10000 does not fit in 16 bits.
   */
  public static final int COLOURSPACE_MAKE_SURE_DONE_AS_A_LONG = 0x10000;
}
