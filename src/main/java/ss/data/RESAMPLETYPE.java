/*
 * Resampling method codes 0 to 4, from nearest neighbour through bilinear and bicubic to the PBM
 * and filtered modes.
 */
package ss.data;

public abstract class RESAMPLETYPE {

  public static final int RESAMPLE_NEAREST_NEIGHBOUR = 0;
  public static final int RESAMPLE_BILINEAR          = 1;
  public static final int RESAMPLE_BICUBIC           = 2;
  public static final int RESAMPLE_PBM               = 3;
  public static final int RESAMPLE_FILTERED          = 4;

};
