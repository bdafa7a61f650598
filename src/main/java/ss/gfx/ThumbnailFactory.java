package ss.gfx;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;

import ss.data.SSRGBIMAGE;

/** 
 * Produces MemoryImageSource (and Image) from SSRGBIMAGE
 * and the Component supplied to its constructor.  Specify
 * integer stepping value to determine how many lines/pixels
 * to skip between copy.
  */
 

  public class ThumbnailFactory {

  /**
   * This is the fixed buffer size. Each source must fit after stepping: width/step at most 256 and
   * height/step at most 192, or copying runs past the array.
   */
  public static final int BUFFER_W = 256;
  public static final int BUFFER_H = 192;

  private Component component; // to create images from
  private ColorModel cm;

  private MemoryImageSource source = null;
  public Image image = null;
  private int pixels[] = null;

  private long production_count = 0;

public void dispose() {

  source = null;

  component = null;
  cm = null;

  if (image!=null) {
    image.flush();
    }

  image = null;
  pixels = null;
  }

// METHODS >>

// COPY PIXELS >>

// 24 BIT
private final void copyPixels_ORG(SSRGBIMAGE src) {

  int alpha_bit = 0xff;

  int offset1 = 0;
  for (int tag1=0; tag1<(int) src.height; tag1++) {

    int offset2 = tag1 * BUFFER_W;
    for (int tag2=0; tag2<(int) src.width; tag2++) {

      pixels[ offset2 + tag2 ] = alpha_bit << 24 | // 'all opaque' otherwise image is invisible 
        (src.image[offset1++] << 16) | // red
        (src.image[offset1++] << 8)  | // green
         src.image[offset1++];         // blue
      }
    }
}


/** 
	src - RGB Image 
	step - sampling step; values below 2 copy every pixel 
*/
private final void copyPixels(SSRGBIMAGE src, int step) {
  int offset1=0;
  int offset2;

  if (step<2) {
    offset1 = 0;

    offset2 = 0;

    for (int tag1=0; tag1<(int) src.height; tag1++) {
      for (int tag2=0; tag2<(int) src.width; tag2++) {

        // Alpha 0xFF makes each pixel opaque under the default ARGB colour model, so the image is
        // not invisible.
        pixels[ offset2 + tag2 ] =
          0xFF000000 |
          (src.image[offset1++] << 16) | // red
          (src.image[offset1++] << 8)  | // green
          src.image[offset1++];         // blue

        }
      offset2+=BUFFER_W; // increment for next raster

      }
    return;
    }

  // For example, width 101 and step 3 give pixs 33, pix_skip 6 and remain_pix 6. Each line reads
  // 33*9+6 = 303 bytes, exactly one source row, and line_skip then passes the next 606 bytes,
  // which are two rows.
  int lines = (int) src.height / step;
  int pixs  = (int) (int) src.width  / step;
  int line_skip  = (step-1) * (3 * (int) (int) src.width);
  int pix_skip   = (step-1) * 3;
  int remain_pix = (int) (src.width % step)*3;

  offset1 = 0;

  offset2 = 0;

  int tag1,tag2;
  for (tag1=0; tag1<lines; tag1++) {

    for (tag2=0; tag2<pixs; tag2++) {

      pixels[ offset2 + tag2 ] =
        0xFF000000 |
        (src.image[offset1++] << 16) | // red
        (src.image[offset1++] << 8)  | // green
         src.image[offset1++];         // blue

      offset1 += pix_skip;
      }
    offset2+=BUFFER_W; // increment for next raster
    offset1+=remain_pix + line_skip;
    }

}

// COPY PIXELS <<

public void newSSRGBIMAGE(SSRGBIMAGE src, int step) {
  if (src!=null) {
    if (src.image!=null) {
      // The pixel array, the source and the Image are created once and reused for every later
      // image.
      if (pixels==null)
        pixels = new int[ BUFFER_W * BUFFER_H * 1 ];

      if (source==null) {
        source = new MemoryImageSource(BUFFER_W, BUFFER_H, cm, pixels, 0, BUFFER_W);
        // An animated source lets newPixels() push the updated buffer to the existing Image's
        // consumers.
        source.setAnimated(true);
        image = component.createImage(source);
        }
      copyPixels(src,step);
      source.newPixels();
      }
     else System.err.println(getClass()+" produceSSRGBIMAGE() null SSRGBIMAGE.image");
    }
   else System.err.println(getClass()+" produceSSRGBIMAGE() null SSRGBIMAGE");
    
    
  }

/** Defines component to use when creating Images.
  */
public ThumbnailFactory(Component component) {
  if (component==null)
    System.err.println(getClass()+" ** Error:: constructor() null component supplied");
  this.component = component;
  // Default RGB is 0xAARRGGBB, the layout copyPixels writes.
  cm = ColorModel.getRGBdefault();
  }

}
