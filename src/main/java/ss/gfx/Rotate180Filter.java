package ss.gfx;

import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

/**
 * Rotates by 180 degrees as pixels pass from producer to consumer. Each setPixels call is reversed
 * on its own and sent to (0,0), so the result is right only when the whole image arrives in one
 * call.
 */
public class Rotate180Filter extends ImageFilter
{
  /**
   * Stored by setDimensions. The pixel methods use the width and height passed to them instead.
   */
  private int src_width  = 0;
  private int src_height = 0;


  /**
   * Relays the image properties to the consumer using the
   * default ImageFilter implementation.
   */
  public void setProperties(Hashtable props) 
  {
      super.setProperties(props);
  }


  /**
   * This method is called by the ImageProducer for delivery 
   * of the image dimension information. The dimensions are
   * stored and relayed unchanged to the consumer.
   * @param src_width  Width of the image being transfered
   *                   to the consumer for decoding.
   * @param src_height Height of the image being transfered
   *                   to the consumer for decoding.
   */
  public void setDimensions(int src_width, int src_height) 
  {
      this.src_width  = src_width;
      this.src_height = src_height;
      // Rotation keeps the size, so the dimensions are passed on as received.
      consumer.setDimensions(src_width, src_height);
  }


  //--------------------------------------------------------------
  /**
   * Receives a block of byte pixels, reverses their order so that
   * the block is rotated by 180 degrees, and passes it on to the
   * consumer at the origin. The block is therefore expected to
   * hold the whole image.
   */
  public void setPixels(int x, 
                        int y, 
                        int width, int height, 
                        ColorModel rgb, 
                        byte[] pixelsbuffer, 
                        int offset, int scansize) 
  {
  int x_coord       = 0;
  int front_offset  = 0;
  // Writing starts at the last index and moves backwards, so source pixel (c,r) lands at
  // (height-1-r)*width + (width-1-c). With width 3 and height 2, source row 0 fills indices 5, 4
  // and 3.
  int back_offset   = width*height-1;
  int scanlines     = width*height;
  // The result is packed with scansize equal to width, whatever scansize the source used.
  byte[] res_buf    = new byte[scanlines];
  
        // 180 DEGREE ROTATION
        for (x_coord = 0; x_coord < height; ++x_coord)
        {
            // start of the current row in the source buffer
            front_offset = offset+scansize*x_coord;
            // store the row backwards from the end of the result
            for (y = 0; y < width; ++y)
            {
                res_buf[back_offset--] = pixelsbuffer[front_offset+y];
            }
        }
        
        // dispatch processed pixels to consumer
        consumer.setPixels(0, 0, width, height, 
                           rgb, res_buf, 0, width);

        res_buf = null;
  }

  /**
   * The same explanation as the one above also holds here
   * for this method.
   */
  public void setPixels(int x, 
                        int y, 
                        int src_width,  int src_height, 
                        ColorModel rgb, 
                        int[] pixels, 
                        int offset, int scanline)
  {
  int x_coord       = 0;
  int front_offset  = 0;
  int back_offset   = src_width*src_height-1;
  int scanlines     = src_width*src_height;
  // Same reversal and packing as the byte version. Source (c,r) lands at
  // (src_height-1-r)*src_width + (src_width-1-c).
  int[] res_buf    = new int[scanlines];
  
        
        // 180 DEGREE ROTATION
        for (x_coord = 0; x_coord < src_height; ++x_coord)
        {
            // start of the current row in the source buffer
            front_offset = offset+scanline*x_coord;
            // store the row backwards from the end of the result
            for (y = 0; y < src_width; ++y)
            {
                res_buf[back_offset--] = pixels[front_offset+y];
            }
        }
        
        // dispatch processed pixels to consumer
        consumer.setPixels(0, 0, src_width, src_height, 
                           rgb, res_buf, 0, src_width);

        res_buf = null;
  }
}
