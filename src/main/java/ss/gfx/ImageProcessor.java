package ss.gfx;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.MalformedURLException;
import java.net.URL;

import ss.basis.SSConstants;

/**
 * Extends Component so that the instance itself can serve as the ImageObserver for size queries
 * and as the component a MediaTracker needs.
 */
public class ImageProcessor extends Component 
{
    /**
     * Specifies that the scaleImage() method must determine the best fit factor by
     * the image's closest size to the target size.
     */
    public static final String FIT_ALL    = "FIT_ALL";

    /**
     * The <code>FIT_WIDTH</code> constant used with the scaleImage() method allows the 
     * image's width to be the first scale consideration.
     */
    public static final String FIT_WIDTH  = "FIT_WIDTH";

    /**
     * The <code>FIT_HEIGHT</code> constant used with the scaleImage() method allows the 
     * image's height to be the first scale consideration.
     */
    public static final String FIT_HEIGHT = "FIT_HEIGHT";


    /**
     * A cache of colors is defined so that all needs for the color class can be 
     * satisfied by the same repository.
     */
    public static final ColorCache COLOR_CACHE = new ColorCache();

    
    /**
     * Preset - instantiated - static coordinate point implying an origin (0,0).
     */
    public static final Point ZERO_POINT = new Point(0,0);

    

    //================================
    private Toolkit      toolkit = null;
    /**
     * One tracker is shared by every load and size call. Each call adds its image and removes it
     * again before returning, so a later wait or error check is not affected by an earlier image.
     */
    private MediaTracker mtracker = null;
    
    /**
     * Passed to every getScaledInstance call. SCALE_REPLICATE favours speed over smoothness.
     */
    private int SCALE_HINT = Image.SCALE_REPLICATE;
    

    //======================================================================
    /**
     * Answers a colour the supplied colour adjusted at its R, G, B magnitudes specified.
     * The magnitudes range between -255 and 255.
     * @param   colour The original colour.
     * @param   red    The red colour magnitude.
     * @param   green  The green colour magnitude
     * @param   blue   The blue colour magnitude.
     * @return         Answers a color object.
     */
    public Color adjustColour(Color colour, int red, int green, int blue)
    {
        // For the documented magnitudes the sums range from -255 to 510. They are clamped to
        // 0..255 below because the Color constructor rejects components outside that range. For
        // example, red 200 plus 100 gives 300, which is clamped to 255.
        int r = colour.getRed()   + red;
        int g = colour.getGreen() + green;
        int b = colour.getBlue()  + blue;

        // check for values of R,G,B to see if they exceed 255
        r = (r > 255 ? 255 : r);
        g = (g > 255 ? 255 : g);
        b = (b > 255 ? 255 : b);

        // check for values of R,G,B to see if they are below 0
        r = (r < 0 ? 0 : r);
        g = (g < 0 ? 0 : g);
        b = (b < 0 ? 0 : b);

        // The input's alpha is not carried over, so the result is always opaque.
        return new Color(r,g,b);
    }

    //======================================================================
    /**
     * Determines the dimensions of the Image image. 
     * @param   image The image whose dimension is to be determined.
     * @return        Dimension The width and height of the image. 
     *                Null is returned, if an error occurrs.
     */
    public Dimension getImageDimension(Image image) 
    {
    // Both start at -1 and are overwritten before use.
    int img_w        = -1;
    int img_h        = -1;
    int img_ID       = 0;
    Dimension dim    = new Dimension();
        
        // Null is returned for a null image, a failed load, or a width or height that is not
        // positive, so callers must check the result.
        if (image == null) return null;
        
        // track the image data
        mtracker.addImage(image, img_ID);
        
        // start loading the image
        try {
            // wait for all failures via the error flag, or via throwing an Exception
            mtracker.waitForID(img_ID);
        }
        catch (InterruptedException e) 
        {
            // An interrupt is only logged. The method then goes on to the error check and the size
            // query, where an incomplete image yields -1 and so null.
            System.err.println(getClass()+" "+e);
        }
        finally {
            // Runs after an interrupt too, so an errored image is always removed from the tracker
            // before null is returned.
            if (mtracker.isErrorID(img_ID)) {
                System.err.println(getClass()+" ** Error:: (getImageDimension) Error loading image.");
                mtracker.removeImage(image);
                return null;
            }
        }

        // get the basic dimensions from the image
        img_w = image.getWidth(this);
        // getWidth and getHeight return -1 while the size is still unknown, and the check below
        // treats that as a failure.
        img_h = image.getHeight(this);

        // check for corrupted data
        if (img_w > 0 && img_h > 0) {
            dim.setSize(img_w, img_h);
            // Every exit removes the image so the shared tracker holds no leftover entries.
            mtracker.removeImage(image);
            return dim;
        }
  
        // exiting
        mtracker.removeImage(image);
        return null;
    }


    //===================================================================

    /**
     * Crops the supplied Image image according to data supplied. The crop consumes the area of the
     * intersection of the rectangles <code>whole</code> and <code>part</code>.
     * This method produces a null image through it's return reference if the area of 
     * intersection is a rectangle of zero width or height.
     * @param   image The image to crop.
     * @param   img_w The width of the image.
     * @param   img_h The height of the image.
     * @param   part  The specific area within the image to consume during the crop.
     * @return        An CroppedImage object or the null acting as exit codes to be detected.
     */
    public Image cropImage(Image image, int img_w, int img_h, Rectangle part) 
    {
    ImageFilter cropper   = null;
    ImageProducer prod    = null;
    Image desImg           = null;
    Rectangle whole       = new Rectangle(0,0,img_w,img_h);
        // image area intersected by selection window rectangle
        if (part  == null)  return null; // cannot allow null pointers
        if (part.isEmpty()) return null; // an empty rectangle is seen as not intersecting anything !!
        if (image != null && img_w > 0 && img_h > 0) // run on image for selection (EXPOSED !!)
        { 
            // Only the intersection of part with the image is handed to the filter, in image pixel coordinates.
            whole = whole.intersection(part);
            if (whole.isEmpty()) return null;
            cropper = new CropImageFilter(whole.x, whole.y, whole.width, whole.height);
            prod    = new FilteredImageSource(image.getSource(), cropper);
            // The returned image is produced lazily: no pixels are filtered until it is drawn or
            // otherwise consumed.
            desImg  = getToolkit().createImage(prod); // filter data
            return desImg;
        }
        // exiting
        return null;
    }


    /**
     * Crops the supplied Image image according to data supplied. The crop consumes the area of the
     * intersection of the rectangles <code>whole</code> and <code>part</code>.
     * This method calls the more verbose overloaded cropping method.
     * The dimension of the image is obtained from the getImageDimension() method.
     * This method produces a null image through it's return reference if the area of 
     * intersection is a rectangle of zero width or height.
     * @param   image The image to crop.
     * @param   part  The specific area within the image to consume during the crop.
     * @return        An CroppedImage object or the null acting as exit codes to be detected.
     */
    public Image cropImage(Image image, Rectangle part) 
    {
    // Blocks until the image has finished loading, because getImageDimension waits on the tracker.
    Dimension dim = getImageDimension(image);
        if (dim == null) return null;
        
        return cropImage(image, dim.width, dim.height, part);
    }
    
    
    /**
     * Returns a crop rectangle within the area (0,0,<code>min_w</code>,<code>min_h</code>).
     * The user rectangle <code>sel_rect</code> is first mapped by the <code>scale</code> factor
     * and the origin of <code>bounds</code> (mirrored within <code>bounds</code> when
     * <code>for_display</code> is set); <code>sel_rect</code> is modified in place.
     * The result has the proportions of the image, its size being the image size divided by
     * a whole factor, and is centered on the selection as far as the bounds allow.
     * <p>
     *
     * PARAMETERS
     * 
     * @param img_w       The width of the image.
     * @param img_h       The height of the image.
     * @param min_w       The width of the area the result must lie in.
     * @param min_h       The height of the area the result must lie in.
     * @param bounds      The bounds of the displayed image.
     * @param sel_rect    The user rectangle from which in directly intersected to select a 
     *                    sub-image source area.
     * @param scale       The scale.
     * @param for_display Whether the selection is mirrored within the bounds.
     *
     */
    public static final Rectangle getCropRectangle
    (
     int       img_w,
     int       img_h,
     int       min_w,
     int       min_h,
     Rectangle bounds,
     Rectangle sel_rect,
     float     scale,
     boolean   for_display
    )
    {
    float scale_factor    = 0.0F;
    float factor          = 0.0F;
    int right_edge        = 0;
    int bounds_right      = 0;
    int bottom_edge       = 0;
    int bounds_bottom     = 0;
    Rectangle cropped_rect  = new Rectangle(0,0,0,0);
    Rectangle scaled_rect   = new Rectangle(0,0,0,0);
    Point origin           = new Point(0,0);
    Rectangle scaled_bounds = new Rectangle(0,0,0,0);
    
        // check for nulls
        if (img_w <= 0 || img_h <= 0) return null;
        // Any size or scale that is not positive returns null before sel_rect is touched.
        if (min_w <= 0 || min_h <= 0) return null;
        if (bounds == null || sel_rect == null) return null;
        if (bounds.isEmpty() || bounds.isEmpty()) return null;
        if (scale <= 0.0F) return null;

        // The result must lie in scaled_bounds. The step below overwrites the caller's sel_rect:
        // its values are divided by scale and offset by the bounds origin. For example, scale 2,
        // bounds at (10,20) and selection (40,60,100,50) become (30,50,50,25). With for_display
        // the selection is mirrored inside bounds instead: bounds (0,0,200,100), scale 1 and
        // selection (20,10,50,30) become (130,60,50,30).
        scaled_bounds.setBounds(0,0,min_w,min_h);
        
        
        // determine the actual cropping rectangle
        if (!for_display) // for correct intersecction, screen image rect values are well-known
            sel_rect.setBounds((int)(bounds.x+sel_rect.x/scale),
                               (int)(bounds.y+sel_rect.y/scale),
                               (int)(sel_rect.width/scale),
                               (int)(sel_rect.height/scale));
        else //   for_display
            sel_rect.setBounds((int)(bounds.x+bounds.width-(sel_rect.x+sel_rect.width)/scale),
                               (int)(bounds.y+bounds.height-(sel_rect.y+sel_rect.height)/scale),
                               (int)(sel_rect.width/scale),
                               (int)(sel_rect.height/scale));
        
        
        // this selected rectangle must be with
        // the min. screen dimensions
        if (!sel_rect.intersects(scaled_bounds))
            return null;
        
        // MUST stay within this rectangle
        scaled_rect = sel_rect.intersection(scaled_bounds);

        // find least scale factor allowed for the
        // worst dimension - the max      scalable factor that fits in the scaled image
        scale_factor = Math.max
            ((float)scaled_rect.width/(float)img_w, (float)scaled_rect.height/(float)img_h);

        // scale to dimensions accoring to the scaling factor
        
        cropped_rect.width  = (int)(scale_factor*img_w);
        // Taking the larger ratio gives the image's proportions while covering the selection in
        // both directions, so the rectangle may overhang the selection in one of them. For
        // example, image 400x300 and selection 150x100 give ratios 0.375 and 0.333, hence 150x112.
        cropped_rect.height = (int)(scale_factor*img_h);

        // find top left corner value that will make the cropped_rect fit a the center of the selected
        // rectangle
        cropped_rect.x = (int)(scaled_rect.x+(float)(scaled_rect.width-cropped_rect.width)/2.0);
        // Centring can move the rectangle up or left of the selection. With selection y 100,
        // height 100 and rectangle height 112, y becomes 100+(100-112)/2 = 94.
        cropped_rect.y = (int)(scaled_rect.y+(float)(scaled_rect.height-cropped_rect.height)/2.0);

        // an empty rectangle cannot be cropped
        if (cropped_rect.isEmpty()) return null;
        
        // find down scaling factor that cropped image must conform to
        origin.setLocation(cropped_rect.x+cropped_rect.width/2, cropped_rect.y+cropped_rect.height/2);
        // cropped_rect is not empty here, so the divisor is positive. The factor is rounded up to
        // a whole number, so the final size is the image size divided by an integer: 400/150 =
        // 2.67 becomes 3.
        factor = (float)Math.ceil((float)img_w/cropped_rect.width);

        
        // conform to down scaling factor
        cropped_rect.width  = (int)(img_w/factor);
        // Integer truncation: 400/3 and 300/3 give 133 and 100.
        cropped_rect.height = (int)(img_h/factor);
        // Re-centred on the midpoint saved in origin, so shrinking keeps the centre: 175-66 = 109
        // and 150-50 = 100.
        cropped_rect.x      = origin.x - cropped_rect.width/2;
        cropped_rect.y      = origin.y - cropped_rect.height/2;

        // move back inside the right and bottom edges, but never left of or above the bounds
        right_edge    = cropped_rect.x+cropped_rect.width;
        bounds_right  = scaled_bounds.x+scaled_bounds.width;
        bottom_edge   = cropped_rect.y+cropped_rect.height;
        bounds_bottom = scaled_bounds.y+scaled_bounds.height;
        if (right_edge > bounds_right)
            cropped_rect.x -= right_edge-bounds_right;
        // This clamp runs after the right-edge shift. When the rectangle is wider than the area,
        // the left edge wins and the rest is cut by the final intersection.
        if (cropped_rect.x < bounds.x)
            cropped_rect.x = bounds.x;
        if (bottom_edge > bounds_bottom)
            cropped_rect.y -= bottom_edge-bounds_bottom;
        if (cropped_rect.y < bounds.y)
            cropped_rect.y = bounds.y;

        // If clipping happens here, the result is narrower than img_w/factor and no longer keeps
        // the image proportions.
        return cropped_rect.intersection(scaled_bounds);
    }
    
    
    /**
     * Builds the rectangle spanned by two opposite corners given in either order. For example,
     * (50,10) and (20,40) give (20,10,30,30). Equal coordinates give zero width or height, and
     * either point null gives null.
     */
    public static final Rectangle getRectangle(Point p1, Point p2)
    {
    int a, b, x, y;
    Rectangle rect = null;
        // an upper left point and lower right point
        if (p1 != null && p2 != null) {
            a = Math.abs(p1.x-p2.x);
            b = Math.abs(p1.y-p2.y);
            x = Math.min(p1.x, p2.x);
            y = Math.min(p1.y, p2.y);
            rect = new Rectangle(x, y, a, b);
            return rect;
        }
        return null;
    }

    /**
     * Returns a boolean and implies whether the <code>rect</code> Rectangle region contains the Point location p.
     * The point MUST also be between the height and width of the rectangle but at a margin this region plus the
     * supplied <code>margin</code>.
     * @param rect   Rectangle region to check for containment of a location p.
     * @param p      The location point to check.
     * @param margin The margin to increase the size of the Rectangle region to enable intersection by a close
     *               location point.
     */
    public static boolean contains(Rectangle rect, Point p, int margin)
    {
        // The margin widens all four sides, and a negative margin shrinks them. Left and top edges
        // are inclusive, right and bottom exclusive. For example, rect (10,10,20,20) with margin 3
        // accepts x from 7 to 32. Both arguments must be non-null.
        return p.x >= rect.x - margin && p.y >= rect.y - margin &&
               p.x < rect.x + rect.width + margin && 
               p.y < rect.y + rect.height + margin;
    }

    //===================================================================
    /**
     * Creates an image object from integer pixels (RGB format) stored in a memory image source.
     * @param   img_w    The width of the image.
     * @param   img_h    The height of the image.
     * @param   pix_buf  The pixel buffer.
     * @param   offset   The offset of the first pixel in the buffer.
     * @param   scanline The distance from one row of pixels to the next in the buffer.
     * @return           Image object constructed from the integer pixel (RGB) values
     *                   or a null Image if the dimensions or the buffer are empty.
     */
    public Image pixelsToImage(int img_w, int img_h, int pix_buf[], int offset, int scanline) 
    {
    MemoryImageSource gray_mem_source = null;     // software memory surface
    Image latest_gray_image = null;
        // crete image
        if (img_w <= 0 || img_h <= 0) return null;
        // pix_buf must be non-null. An empty buffer returns null.
        if (pix_buf.length <= 0) return null;

        gray_mem_source = new MemoryImageSource
            (img_w, img_h, pix_buf, offset, scanline);
        latest_gray_image = toolkit.createImage(gray_mem_source);
        return latest_gray_image;
    }

    /**
     * Harnesses the pixels within the supplied image image into an array of integer pixels. These pixels
     * are specified in standard Java RGB format.<br>
     * This method wraps the AWT's default technique of creating images by specifying the PixelGrabber object
     * and specifying a rectangle of grab data from the image. The source of this image is thus ready for
     * inscription into a buffer. The buffer is an integer array, simply by the premise that requires this
     * methods's creator in the first place.
     * @param  image   The image to grab pixels form, with each pixel starting from the origin (0,0).
     * @param  img_w   The width of the image as specified in it's width attribute.
     * @param  img_h   The height of the image as specified in it's height attribute.
     * @param  pix_buf The buffer to harness the pixels in.
     */    
    public static final void imageToPixels(Image image, int img_w, int img_h, int pix_buf[])
    {
    PixelGrabber pgrab = null;
    
        // All failures return silently, so callers cannot tell a filled buffer from an untouched
        // one.
        if (image == null) return;
        if (img_w <= 0 || img_h <= 0) return;

        // user's array needs to be at least large enough
        if (pix_buf.length < img_w*img_h) return;

        // Offset 0 and scansize img_w pack the rows, so pixel (x,y) lands at pix_buf[y*img_w+x] in
        // the default RGB model.
        pgrab = new PixelGrabber(image, 0, 0, img_w, img_h, pix_buf, 0, img_w);
        try {
            // Blocks until all pixels are delivered or the grab fails.
            pgrab.grabPixels();
            // On abort or error the buffer may be only partly filled, and the image is not
            // flushed.
            if ((pgrab.getStatus() & ImageObserver.ABORT) != 0) {
                System.err.println("image fetch aborted or errored");
                return;
            }
        }
        catch (InterruptedException e) 
        {
            System.err.println(e.getMessage());
            return;
        }

        // RECLAIMING SYSTEM RESOURCES USED BY IMAGE OBJECTS
        image.flush();
    }

    //======================================================================
    /*
     * Rotates an image by 180 degrees by reversing the order of its pixels.
     * The original image is flushed.
     */
    public Image rotate180Image(Image image, int img_w, int img_h) 
    {
    ImageProducer prod                     = null;
    Image desImg                   = null;
    int[]   gary_sc_px         = null; // surface array buffer
    int back_offset            = 0;
    int front_offset       = 0;
    int temp_scanline              = 0;
    int temp_px                = 0;
    int extra_row_len          = 0;
    int extra_col_len          = 0;
    int rot_times                  = 0;
    int y_coord                    = 0;
    int x_coord                    = 0;
        
    
        // null image pointer, or CORRUPTED NOT A SINGLE IMAGE or EMPTY image 
        if (image == null || img_w <= 0 || img_h <= 0) return null; 
        
        // fetch pixel buffer from image to manipulate
        gary_sc_px = new int[img_w*img_h]; // create, this buffer follows image map
        // The grab reports no failure, so a buffer left partly or wholly at zero is rotated and
        // returned like any other.
        imageToPixels(image, img_w, img_h, gary_sc_px); // pour px rep. in image into array
        
        //------------------------------------------------------------------
        /* 
         *    Each pixel of the upper half is swapped with its counterpart
         *    counted from the end of the buffer. For an odd height only
         *    half of the middle row is swapped.
         */
        extra_row_len = img_h%2;
        // Reversing the whole buffer rotates by 180 degrees, so index i swaps with
        // img_w*img_h-1-i. For 3x3, row 0 swaps 0-8, 1-7 and 2-6, and the middle row swaps 3-5 and
        // then 4 with itself. Rounding up with extra_col_len costs only that self-swap.
        extra_col_len = img_w%2;
        
        // A full row is swapped per pass. Only the middle row of an odd height is cut to half.
        // back_offset keeps descending across rows while front_offset restarts at each row start.
        rot_times = img_w;
        front_offset = 0;
        back_offset = img_h*img_w-1;
        
        // only the upper part of the screen
        // is the problem line current row an 
        // edge row if we had an odd-sized surface
        for (y_coord = 0;
             y_coord < (img_h/2+extra_row_len);
             front_offset = img_w*++y_coord)        
        {
            // ODD SIDED SURFACE
            if (y_coord == ((img_h/2+extra_row_len)-1)
                && extra_row_len == 1)
                rot_times = img_w/2+extra_col_len;
            
            // with respective inner window length
            for (x_coord = 0;
                 x_coord < rot_times;
                 ++x_coord)
            {
                temp_px                        = gary_sc_px[front_offset];
                gary_sc_px[front_offset++] = gary_sc_px[back_offset];
                gary_sc_px[back_offset--]  = temp_px;
            }
        }

        // The caller's image is flushed once its pixels are in the buffer, even though a new image
        // is returned.
        image.flush(); // RECLAIM system resources
        temp_scanline = 0; // offset and scanline pixel are the same
        // Offset 0 and scansize img_w match the packed layout written by imageToPixels.
        prod = new MemoryImageSource(img_w, img_h, gary_sc_px, temp_scanline, img_w);
        desImg = toolkit.createImage(prod);
        return desImg;
    }


    /**
     * Rotates an image by 180 degrees.
     * This method calls upon the more verbose overloaded  rotate180Image() defined.
     * @param   image The image to rotate.
     * @param   dim   The dimension of the image.
     * @return        An handler to the rotated image.
     */
    public Image rotate180Image(Image image, Dimension dim) 
    {
        // dim must be non-null.
        return rotate180Image(image, dim.width, dim.height);
    }

    //======================================================================

    /**
     * Produces a new image of size <code>ratio</code> of the original dimensions of the image
     * <code>image</code>.
     * @param   image The image to scale.
     * @param   ratio The super or sub scaling factor according to whether it's greater than 1.0.
     * @return        An handler to the scaled image.
     */
    public Image scaleImage(Image image, float ratio) 
    {
    // Blocks until the image is loaded.
    Dimension dim = getImageDimension(image);
        if (dim == null) return null;

        // For example, ratio 0.5 on 640x480 gives 320x240. Fractions are truncated.
        return image.getScaledInstance((int)((float)dim.width  * ratio), 
                                       (int)((float)dim.height * ratio),
                                       SCALE_HINT);
    }


    /**
     * Scales the supplied image to the bounds specifed by <code>dest_w</code> and
     * <code>dest_h</code>, according to the fit <code>mode</code>. 
     * @param   image   The image to scale.
     * @param   img_w   The width of the image.
     * @param   img_h   The height of the image.
     * @param   dest_w  The width of the scaled image.
     * @param   dest_h  The height of the scaled image.
     * @param   mode    One of FIT_ALL, FIT_WIDTH or FIT_HEIGHT.
     * @return          An handler to the scaled image.
     */
    public Image scaleImage(Image image, int img_w, int img_h, int dest_w, int dest_h, String mode) 
    {
    // The ratios are computed before the checks. Float division by zero gives infinity rather than
    // throwing, and the ratios are used only once the checks pass.
    float scale_factor_x  = (float)dest_w / (float)img_w;
    float scale_factor_y  = (float)dest_h / (float)img_h;
    float scale_factor    = 0.0F;
    Image scaledImg   = null;
        
        // null image pointer, or the image is CORRUPTED or EMPTY 
        if (mode == null || image == null || img_w <= 0 || img_h <= 0 || dest_w <= 0 || dest_h <= 0) 
            return null; 
        
        // Modes are compared by content, so any equal string selects a mode, not only the
        // constants.
        if (mode.equals(FIT_ALL))        // fit image to closest to paint region dimension
        {
            // The smaller ratio keeps the whole image inside the target. 400x300 into 200x200
            // gives ratios 0.5 and 0.667, hence 200x150.
            scale_factor = (scale_factor_x < scale_factor_y ? scale_factor_x : scale_factor_y);
            scaledImg = image.getScaledInstance((int)((float)img_w * scale_factor), 
                                                (int)((float)img_h * scale_factor), 
                                                SCALE_HINT);
        }
        else if (mode.equals(FIT_WIDTH)) // fit image to paint region's width
        {
            // The width matches dest_w exactly, and the height may exceed dest_h. 400x300 into
            // 200x100 gives 200x150.
            scaledImg = image.getScaledInstance((int)((float)img_w * scale_factor_x), 
                                                (int)((float)img_h * scale_factor_x), 
                                                SCALE_HINT);
        }
        else if (mode.equals(FIT_HEIGHT)) // fit image to paint region's height
        {
            // The height matches dest_h exactly, and the width may exceed dest_w. 400x300 into
            // 100x150 gives 200x150.
            scaledImg = image.getScaledInstance((int)((float)img_w * scale_factor_y), 
                                                (int)((float)img_h * scale_factor_y), 
                                                SCALE_HINT);
        }
        else System.err.println("Invalide FIT mode.");
        
        // Runs for every mode, including an unrecognised one that returns null.
        image.flush(); // release original image resources
        return scaledImg;
    }
 
    /**
     * Scales the supplied image to the bounds specifed by width and height of dimension
     * <code>dim</code>. 
     * @param   src_image   The image to scale.
     * @param   src_w       The width of the image.
     * @param   src_h       The height of the image.
     * @param   dim         The dimension of the scaled image.
     * @return              An handler to the scaled image.
     */
    public Image scaleImage(Image src_image, int src_w, int src_h, Dimension dim, String mode)
    {
        return scaleImage(src_image, src_w, src_h, dim.width, dim.height, mode);
    }


    /**
     * Scales the supplied image to the bounds specifed by width and height of dimension
     * <code>dim1</code>. 
     * This method calls upon the more verbose overloaded  scaleImage() method defined.
     * @param   src_image The image to scale.
     * @param   dim       The dimension of the source image.
     * @param   dim1      The dimension of the scaled image.
     * @return            An handler to the scaled image.
     */
    public Image scaleImage(Image src_image, Dimension dim, Dimension dim1, String mode) 
    {
        // dim is the source size and dim1 the target size. Both must be non-null.
        return scaleImage(src_image, dim.width, dim.height, dim1.width, dim1.height, mode);
    }

    /**
     * Scales the supplied image to the bounds specifed by <code>dest_w</code> and
     * <code>dest_h</code>. 
     * This method calls upon the more verbose overloaded  scaleImage() method defined.
     * @param   image   The image to scale.
     * @param   src_dim The dimension of the source image.
     * @param   dest_w  The width of the scaled image.
     * @param   dest_h  The height of the scaled image.
     * @return          An handler to the scaled image.
     */
    public Image scaleImage(Image image, Dimension src_dim, int dest_w, int dest_h, String mode) 
    {
        return scaleImage(image, src_dim.width, src_dim.height, dest_w, dest_h, mode);
    }

    /**
     * Affects only later scale calls. Images already returned keep the hint they were built with.
     */
    public void setScaleHint(int SCALE_HINT)
    {
        this.SCALE_HINT = SCALE_HINT;
    }

    //---------

    /**
     * Determines the Y (luminance) value of the supplied color.
     * Note: The  Y  variable stands for the overall brightness of the image
     * using a psychological equation for NTSC TV sets. (used by the YUV system)
     *
     */
    public static int getYValue(Color colour)
    {
        // The weights sum to 1.0, so the result lies in 0..255. Adding 0.5 before the cast rounds
        // to nearest. Pure red gives 76.245+0.5, hence 76. Alpha is ignored.
        return (int)(0.299 * (double)colour.getRed() +
                     0.587 * (double)colour.getGreen() +
                     0.114 * (double)colour.getBlue() + 0.5);
    }

    /**
     * This method computes the intensity value of a color, and depending on one of
     * its extremes ie. dark or bright, we can either retuan a complementing foreground
     * value of light or dark color as shall suite an image of a specific luminance
     * value, Y in this case.
     */
    public static Color getVisibleForeground(Color bg)
    {
        // is image dark or bright
        if (bg == null) return null;

        // Pure green has Y 150 and gets black. Pure red has Y 76 and gets white.
        if (getYValue(bg) < 150)
            return Color.white;
        else
            return Color.black;
    }

    /**
     * Method that computes with which coordinate point owner should be placed so that it will
     * always be at the center of <code>master</code> container, or it's center point.
     */
    public static Point getCenteringPoint(Point master_location, Dimension master, Dimension child)
    {
    Dimension scr_dim = Toolkit.getDefaultToolkit().getScreenSize();
    Point point       = null;
    int top_offset    = 30;
    
        // For example, master at (100,100) sized 400x300 with child 200x100 gives (200,200).
        point = new Point
            (master_location.x+(int)((master.width-child.width)/2+0.5),
             master_location.y+(int)((master.height-child.height)/2+0.5));

        // Pulled back onto the screen at the right and bottom first, and then negatives are
        // clamped. A negative y becomes top_offset, 30, rather than 0. So does a child taller than
        // the screen.
        if (point.x+child.width > scr_dim.width)
            point.x = scr_dim.width-child.width;
        if (point.y+child.height > scr_dim.height)
            point.y = scr_dim.height-child.height;

        if (point.x < 0) point.x = 0;
        if (point.y < 0) point.y = top_offset;

        return point;
    }

    //===================================================================

    /**
     * ImageProcessor's main method of dealing with specified image files.
     * Loads an image from specified location. 
     * THESE SPECIFIED DIRECTORIES MUST BE RELATIVE TO THIS CODEBASE.
     * @param   img_name - title of the image
     * @return           - the loaded image, or null if an error occurred while fetching, or loading the image.
     */
    public Image loadImage(String img_name) 
    {
    Image buf = null;
    
        // determine if we are planning to fetch an image from ...
        // remotely via the applet codebase
        if (SSConstants.APPLET_CODEBASE != null) 
        {
            // if static image var. is NOT SET
            if (SSConstants.IMAGES_PATH == null) 
            {
                // most relevant data is the Image's containing dir name
                // follow under the domain of this applets home dir.
                SSConstants.IMAGES_PATH = SSConstants.IMAGES_DIR_NAME + 
                                     "/";
            }
            
            // setup handle for storing the images
            try {
                // IMAGES_PATH is a shared static, set only when still null, so a value set
                // elsewhere is used as is. With a codebase the name is resolved as a URL relative
                // to it, which is why '/' is used. The local branch uses the platform file
                // separator.
                buf = toolkit.getImage(new URL(
                                              SSConstants.APPLET_CODEBASE, 
                                              SSConstants.IMAGES_PATH + img_name));
            }
            catch (MalformedURLException e) 
            {
                System.err.println(
                                  getClass() + 
                                  " ** Error:: (loadImage) error loading image named: " + 
                                  img_name + 
                                  "\n" + 
                                  e);
            }
        } 
        
        // file was opened locally, just dock his image name to the directory
        // name where he came from
        else {
            // if static image var. is NOT SET
            if (SSConstants.IMAGES_PATH == null) 
            {
                // most relevant data is the Image's containing Directory name ->
                SSConstants.IMAGES_PATH = SSConstants.IMAGES_DIR_NAME + 
                                     System.getProperty("file.separator");
            }
            
            
            // specify path & get image if found
            buf = toolkit.getImage(SSConstants.IMAGES_PATH + img_name);
        }

        // check for existense of the image determined
        mtracker.addImage(buf, 0);
        
        // start loading the image, and check for error
        try {
            // Waits for every image in the shared tracker, not just this one. isErrorID(0)
            // reflects any image under ID 0.
            mtracker.waitForAll();
        }
        catch (InterruptedException e) 
        {
            // An interrupt is only logged. If no error is flagged, the image is returned even if
            // it has not finished loading.
            System.err.println(getClass()+" "+e);
        }
        finally {
            // if an error occurred in loading , constructing or value from comparison, handle it
            if (mtracker.isErrorID(0)) {
                // handle the error
                System.err.println
                    (getClass() + 
                     " -- Error:: (loadImage) error loading image named: " + 
                     img_name);
                mtracker.removeImage(buf);
                return null;
            }
        }
        // Removing the image on both exits leaves the tracker empty for the next call.
        mtracker.removeImage(buf);
        return buf;
    }

    /**
     * ImageProcessor's main method of dealing with specified image files.
     * Loads an image from specified location. 
     * @param   img_path - full path where the image file can be located
     * @return           - the loaded image, or null if an error occurred while fetching, or loading the image.
     */
    public Image loadAnyImage(String img_path) 
    {
    Image buf = null;
    
        // determine if we are planning to fetch an image from ...
        // remotely via the applet codebase
        if (SSConstants.APPLET_CODEBASE != null) 
        {
            // setup handle for storing the images starting at the codebase
            try {
                // img_path is resolved relative to the codebase, and an absolute URL string
                // replaces the codebase entirely.
                buf = toolkit.getImage(new URL(
                                              SSConstants.APPLET_CODEBASE, 
                                              img_path));
            }
            catch (MalformedURLException e) 
            {
                System.err.println
                    (getClass() + 
                     " ** Error:: (loadAnyImage) error loading image named: " + 
                     img_path + 
                     "\n" + 
                     e);
            }
        } 
        
        // file was opened locally
        else buf = toolkit.getImage(img_path); // specify location
        
        // check for existense of the image determined
        mtracker.addImage(buf, 0); // start loading the image, and check for error

        try {
            mtracker.waitForAll();
        }
        catch (InterruptedException e) 
        {
            System.err.println(getClass()+" "+e);
        }
        finally {
            // if an error occurred in loading , constructing or value from comparison, handle it
            if (mtracker.isErrorID(0)) {
                System.err.println
                    (getClass() + 
                     " -- Error:: (loadAnyImage) error loading image named: " + 
                     img_path);
                mtracker.removeImage(buf);
                return null;
            }
        }
        mtracker.removeImage(buf);
        return buf;
    }

    //===================================================================

    /**
     * ImageProcessor's constructor.
     */
    public ImageProcessor()
    {
        // The tracker needs a component, and this instance is used. Without a peer or parent,
        // getToolkit returns the default toolkit.
        mtracker           = new MediaTracker(this);
        toolkit            = getToolkit();
    }

    /**
     * Same as the default constructor, but with a chosen scaling hint such as Image.SCALE_SMOOTH.
     */
    public ImageProcessor(int SCALE_HINT)
    {
        mtracker = new MediaTracker(this);
        toolkit  = getToolkit();
        this.SCALE_HINT = SCALE_HINT;
    }
}
