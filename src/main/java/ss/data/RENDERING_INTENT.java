/*
 * Rendering intent codes 0 to 3: perceptual, colorimetric, saturation and absolute colorimetric.
 */
package ss.data;

public abstract class RENDERING_INTENT {

  public static final int INTENT_PERCEPTUAL = 0x0000;
  public static final int INTENT_COLORIMETRIC = 0x0001;
  public static final int INTENT_SATURATION = 0x0002;
  public static final int INTENT_COLORIMETRIC_ABS = 0x0003;

};
