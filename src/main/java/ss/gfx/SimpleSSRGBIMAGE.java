package ss.gfx;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import ss.basis.SSConstants;
import ss.data.SSRGBIMAGE;

/**
 * <code>SimpleSSRGBIMAGE</code> is a AWT Canvas on which an SSRGBIMAGE draws
 * itself.  The object may be instantiated with no initial image
 * by supplying only a Dimension with the constructor, or an SSRGBIMAGE
 * can be supplied. Draw methods that skip pixels are provided so the
 * image can be drawn more quickly.
 */

public class SimpleSSRGBIMAGE extends Canvas {

  // For use with setSkipMethod(int)
  public static final int SAME_SIZE_ALL_PIXELS = 100;
  /**
   * Only the three values declared here are accepted by setSkipMethod(int); any other value leaves
   * the current method unchanged.
   */
  public static final int SAME_SIZE_HALF_PIXELS = 101;
  public static final int HALF_SIZE_HALF_PIXELS = 102;

  /**
   * Components are sized from dim, while img_dim is the drawn image's size and is used to centre
   * it in fixed-size mode.
   */
  private SSRGBIMAGE image = null;
  /**
   * A replaced image waits here until the next paint() disposes it, after the new image has been
   * drawn.
   */
  private SSRGBIMAGE old_image = null;
  private Dimension dim;
  private Dimension img_dim;
  private int skip_method = SAME_SIZE_ALL_PIXELS;
  private boolean use_thumbnail_buffer = false;
  /**
   * When true, the offscreen buffer is redrawn on the next buffered paint. Only
   * setSSRGBIMAGE(SSRGBIMAGE) sets it.
   */
  private boolean repaint_offscreen = true;
  private Image off_img = null;
  private boolean fixed_mode = false;

// METHODS >>

public void dispose() {
  // The order is free here, but after dispose() getMinimumSize() and getPreferredSize() return
  // null.
  if (off_img!=null) {
    off_img.flush();
    off_img = null;
    }
  if (image!=null) {
    image.dispose();
    image = null;
    }

  if (old_image!=null) {
    old_image.dispose();
    old_image = null;
    }

  dim = null;
  img_dim = null;
  }


public Dimension getMinimumSize() { return (dim); }

public Dimension getPreferredSize() { return (dim); }

/** Sets the SSRGBIMAGE to be drawn and performs a repaint(). The previous image
  * is disposed of on the next paint. */
public void setSSRGBIMAGE(SSRGBIMAGE new_image) {
  // The displaced image is not disposed here; paint() does that once the new image is on screen.
  old_image = image;
  image = null;
  image = new_image;
  // In fixed mode dim stays at the size given to setFixedSizeMode, and only img_dim follows the
  // image.
  if (fixed_mode) {
    if (image!=null) {
      // The size arguments match the (2,1) draw in drawPixels, so the centring offset fits the
      // half-size drawing.
      if (skip_method==HALF_SIZE_HALF_PIXELS)
        img_dim = image.getSize(2,1);
       else img_dim = image.getSize(0,0);
      }
     else img_dim = null;
    }
   else {
     if (image!=null) {
       // The component takes the full-size image dimensions even when HALF_SIZE_HALF_PIXELS draws
       // it smaller.
       dim = image.getSize(0,0);
       if (skip_method==HALF_SIZE_HALF_PIXELS)
         img_dim = image.getSize(2,1);
        else img_dim = image.getSize(0,0);
       setSize(dim);
       }
      else {
        dim = new Dimension(0,0);
        setSize(dim);
        }
     }
  // The thumbnail buffer still holds the previous image's pixels until this flag forces a redraw.
  repaint_offscreen = true;
  repaint();
  }

/** Tells this to discard any image it has and just allocate enough space for an image of
  * the supplied size. */
public void setSSRGBIMAGE(Dimension size) {
  old_image = image;
  image = null;

   // In fixed mode the supplied size is ignored. Clearing img_dim is safe because image is null,
   // so paint() never uses it.
   if (fixed_mode) {
     img_dim = null;
     }
    else
      if (size!=null) {
        dim = size;
        setSize(dim);

        }
       else {
         dim = new Dimension(0,0);
         setSize(dim);
         }
  repaint();
  }


/** Selects the draw method to use.
  Available draw methods are:
  <p>
  <code>SAME_SIZE_ALL_PIXELS</code> - draws every pixel of the SSRGBIMAGE (cpu intensive).
  <p>
  <code>SAME_SIZE_HALF_PIXELS</code> - draws the SSRGBIMAGE with a step of 2 in both
							x and y directions.
  <p>
  <code>HALF_SIZE_HALF_PIXELS</code> - draws only HALF the number of pixels in the
								SSRGBIMAGE in HALF the SSRGBIMAGE size. (less cpu intensive).
  <p>
  Any other value is ignored.
  */
public void setSkipMethod(int skip_method) {
  if (skip_method==SAME_SIZE_ALL_PIXELS ||
      skip_method==SAME_SIZE_HALF_PIXELS||
      skip_method==HALF_SIZE_HALF_PIXELS) {

    // img_dim is recomputed only by setSSRGBIMAGE(SSRGBIMAGE), so choose the skip method before
    // setting the image.
    this.skip_method = skip_method;
    }
  }

/** Enables an offscreen buffer into which the SSRGBIMAGE being displayed is drawn
  before the buffer is drawn to the Canvas. */
public void enableThumbnailBuffer() {
  use_thumbnail_buffer = true;
  }


private final void repaintOffScreen() {
  if (repaint_offscreen) {
    // The buffer is allocated once, at THUMBNAIL_IMG_DIM, whatever the image size, and is reused
    // afterwards.
    if (off_img==null)
      off_img = createImage(SSConstants.THUMBNAIL_IMG_DIM.width, SSConstants.THUMBNAIL_IMG_DIM.height);
    Graphics graphics = off_img.getGraphics();
    graphics.clearRect(0,0,SSConstants.THUMBNAIL_IMG_DIM.width, SSConstants.THUMBNAIL_IMG_DIM.height);
    drawPixels(graphics);
    repaint_offscreen = false;
    }

  }


public void paint(Graphics graphics) {
  if (image!=null) {
    if (fixed_mode)
      graphics.translate((int) (dim.width-img_dim.width)/2,(int) (dim.height-img_dim.height)/2);

  	if (use_thumbnail_buffer) {
      // repaint the image to the image buffer first, then draw the buffer
      repaintOffScreen();
      graphics.drawImage(off_img,0,0,this);
  	  }
  	 else
      drawPixels(graphics);
  	}
  else graphics.clearRect(0,0,getSize().width, getSize().height);

  // The old image is released only after the new one has been painted.
  if (old_image!=null) {
    old_image.dispose();
    old_image = null;
    }
}


private final void drawPixels(Graphics graphics) {
   switch (skip_method) {
     case SAME_SIZE_HALF_PIXELS:
       image.drawPixels(graphics,2,2);
       break;

     // This (2,1) draw matches the getSize(2,1) used for img_dim.
     case HALF_SIZE_HALF_PIXELS:
       image.drawPixels(graphics,2,1);
       break;

     // SAME_SIZE_ALL_PIXELS lands here, since it has no case of its own.
     default:
       image.drawPixels(graphics,1,1);
     }
  }


/** Sets fixed size mode with the supplied Dimension.  This allows the user to
  * set the SimpleSSRGBIMAGE to a given size; the image is drawn centred within it.
  */
public void setFixedSizeMode(Dimension new_dim) {
  // A null Dimension leaves the mode unchanged. img_dim keeps the value set by the last
  // setSSRGBIMAGE(SSRGBIMAGE).
  if (new_dim!=null) {
    dim = new_dim;
    fixed_mode = true;
    repaint();
    }
  }


public void clearFixedSizeMode() {
  // dim keeps the fixed size until the next setSSRGBIMAGE call resizes the component.
  fixed_mode = false;
  repaint();
  }

// >> CONSTRUCTORS >>

/** Creates a SimpleSSRGBIMAGE with 0 size.  To change size use setSSRGBIMAGE(Dimension)
  * method */
public SimpleSSRGBIMAGE() {
  super();
  dim = new Dimension(0,0);
  setSize(dim);
  }


/** Used when a SSRGBIMAGE, of known Dimension, is intended to subsequently be displayed.
  */
public SimpleSSRGBIMAGE(Dimension size) {
  super();
  // The Dimension is copied, so later changes to the caller's object do not resize this canvas. A
  // null size throws.
  dim = new Dimension(size);
  setSize(dim);
  }


/** Creates a Canvas from the supplied Image.
  */
public SimpleSSRGBIMAGE(SSRGBIMAGE image) {
  super();
  setSSRGBIMAGE(image);
  }

// CONSTRUCTORS <<
// METHODS <<
}// class SimpleSSRGBIMAGE
