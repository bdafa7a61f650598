package ss.data;

/**
 * Screening types.
 * Used to identify the type and mechanism of the halftoning or dither
 * machine invoked in rendering.
 */
public abstract class SERVER_SCREENING
{
  public static final int SCREEN_NONE = 0;      // No screening
  public static final int SCREEN_HALFTONE = 1;  // Halftoning
  /**
   * The codes run from 0 without gaps, so a new screening type would take 11, after
   * SCREEN_STOCHASTICIII.
   */
  public static final int SCREEN_ERROR_DIFFUSION = 2;
  public static final int SCREEN_STOCHASTIC = 3;
  public static final int SCREEN_CLUSTERED_DIFFUSION = 4;
  public static final int SCREEN_VRFS = 5;
  public static final int SCREEN_CUSTOM = 6;
  public static final int SCREEN_BNM = 7;
  public static final int SCREEN_SUPERCELL = 8;
  public static final int SCREEN_STOCHASTICII = 9;
  public static final int SCREEN_STOCHASTICIII = 10;
}
