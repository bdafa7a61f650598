package ss.gfx;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 *
 * Kanvas of a canvas. A canvas if an organ where all upright rasterops can be built.
 * The base of this class is that of AWT's Canvas class.
 * Thus Kanvas objects should be created when a wyswyg application is being designed
 * and graphics rendering is also needed.
 */
public class Kanvas extends Canvas 
{
    /**
     * The rectangular color is set to cyan.
     */
    private static Color rect_colour = new Color(0, 255, 255);

    
    private Image image     = null;   // to manipulate original image
    private Toolkit toolkit = null;
    
    /**
     * The rectangle last drawn, kept so the next drawRect can XOR it away before drawing the new
     * one.
     */
    private Rectangle buf_rect = new Rectangle(0,0,0,0);
    private ImageProcessor IPU = new ImageProcessor();
    /**
     * Copied from the first paint() and used for drawing outside paint(). Until the canvas has
     * been painted once it is null, and those drawing calls do nothing.
     */
    private Graphics graphics = null;
    private Point img_origin = new Point(0,0);
    
    private boolean clear = true;
    private boolean cross = true;
    
    //-----------------------------------

    /**
     * Answers the preferred dimension of this canvas, the size of the container, with respect to the image.
     * @return Preferred Dimension of Kanvas object. 
     */
    public Dimension getPreferredSize() 
    { 
        // Preferred and minimum sizes are both the current size, so a layout keeps whatever size
        // was set.
        return this.getMinimumSize();
    }
    
    /**
     * Answers the minimum dimension of this canvas, the size of the container, or the paint area.
     * @return Minimum Dimension of Kanvas object. 
     */
    public Dimension getMinimumSize()
    {
        return this.getSize();
    }

    /**
     * Explicit cleanup method to reclaim system resources.
     * Resources of which are as listed: graphics, image instances.
     */
    public void cleanup()
    {
        if (graphics != null) graphics.dispose();
        graphics = null;
        if (image != null) image.flush();
        image = null;
    }

    public void setCross(boolean flag) {
        cross = flag;
    }

    public Image getImage()
    { 
        return image;
    }

    /**
     * Gets the rectangle that encloses this object's <code>image</code>.
     * THIS IS ALWAYS THE PAINT BASE, ORIGIN, OR UPPER-LEFT CORNER OF THE IMAGE.
     */
    public Rectangle getImageRectangle()
    {
        // Blocks until the image is loaded. The rectangle sits at the current paint origin, not at
        // (0,0).
        Dimension dim = IPU.getImageDimension(image);
        return new Rectangle(img_origin.x, img_origin.y, dim.width, dim.height);
    }

    //-----------------------------------
    /**
     * Erases the buffered rectangle from the image being viewed, by redrawing it in XOR mode
     * or, on Mac OS X, by redrawing the image.
     */
    private final void eraseBufRect()
    {
    String os_name;
    
        
        try {
            os_name = System.getProperty("os.name");
            // Mac OS X is recognised by "Mac" and 'X' in os.name, and there the image is redrawn
            // instead. If the property cannot be read, the XOR path is taken.
            if (os_name.indexOf("Mac") != -1 && os_name.indexOf('X') != -1) 
            {  
                drawImage(false);
                return;
            }
        } catch (SecurityException e) {}

        if (graphics == null) return;

        // Drawing the same shapes again in XOR mode with the same colour restores the pixels
        // underneath. This only works while the colour matches the one used in drawRect.
        graphics.setXORMode(new Color(0, 255, 255));
        graphics.drawRect(buf_rect.x, buf_rect.y, buf_rect.width, buf_rect.height);
        if (cross) {
            graphics.drawLine(buf_rect.x, buf_rect.y, buf_rect.x+buf_rect.width, buf_rect.y+buf_rect.height);
            graphics.drawLine(buf_rect.x+buf_rect.width, buf_rect.y,buf_rect.x,buf_rect.y+buf_rect.height);
        }
    }

    /**
     * Method to explicitly erase the current rectangle within the canvas. This routine in fact fetches the
     * old rectangle, and non-destructively removes it from the device by redrawing over it with the rasterop
     * XOR.
     */
    public void eraseRect()
    {
        eraseBufRect();
        // The position is kept, and only the size is cleared.
        buf_rect.width = 0;
        buf_rect.height = 0;
    }

    
    /**
     * Draws or draws a new rectangle from the structure <code>rectangle</code> supplied. The rectangular 
     * color is cyan.
     * @param   buf_rect The rectangle data structure.
     */
    public void drawRect(Rectangle buf_rect)
    {
        String os_name;
        boolean os_mac = false;

        try {
            os_name = System.getProperty("os.name");
            if (os_name.indexOf("Mac") != -1 && os_name.indexOf('X') != -1) os_mac = true;
        } catch (SecurityException e) {}



            if (graphics == null) return;

        if (os_mac == false)
        {
            // XOR mode is set before the erase so that both the erase and the new rectangle XOR.
            // The new rectangle can later be removed the same way.
            graphics.setXORMode(rect_colour);
            eraseBufRect();
        }
        else // os_mac
        {
            // On Mac OS X the image is repainted over the old rectangle and the new one is drawn
            // in plain colour.
            drawImage(false);
            graphics.setColor(rect_colour);
        }

        graphics.drawRect(buf_rect.x, buf_rect.y, buf_rect.width, buf_rect.height);
        if (cross) {
            graphics.drawLine(buf_rect.x, buf_rect.y, buf_rect.x+buf_rect.width, buf_rect.y+buf_rect.height);
            graphics.drawLine(buf_rect.x+buf_rect.width, buf_rect.y,buf_rect.x,buf_rect.y+buf_rect.height);
        }
        // The caller's rectangle is stored, not copied, so changing it later changes what the next
        // erase draws over.
        this.buf_rect = buf_rect;
    }

    /**
     * Draws or draws a new rectangle from a region specifed by the upper left corner p1 and lower right
     * corner p2. The rectangular color is cyan.
     */
    public void drawRect(Point p1, Point p2)
    {
        // The corners may be given in either order.
        drawRect(IPU.getRectangle(p1,p2));
    } 
    
    //-----------------------------------------
    /**
     * Draws the image <code>image</code> onto the paint surface, starting at origin.
     * Erratic controls of the clear boolean relay on painting augments. Deletes the previous image.
     * @param   image The image to display.
     * @param   clear A boolean. When true, default background is painted first, else completely ignored.
     *
     */
    public void drawImage(Image image, boolean clear) 
    {
        // flush previous data in this image, to reclaim resources
        if (this.image != null && this.image != image) // delete image resources if image has changed
        { 
            // Flushed only when a different image is given, so passing the same image keeps its
            // loaded data.
            this.image.flush();
            this.image = null;
        }

        this.image = image; // initialize the image
        this.clear = clear;
        if (clear)
            repaint();
        else {
            if (graphics == null) return;
            graphics.setPaintMode();
            // Draws straight through the kept graphics without clearing. With clear true the whole
            // canvas is repainted instead.
            graphics.drawImage(this.image, img_origin.x, img_origin.y, this);
        }
    }

    public void drawImage(boolean clear) 
    {
        this.clear = clear;
        if (clear == true)
            repaint();
        else {
            if (graphics == null) return;
            graphics.setPaintMode();
            graphics.drawImage(image, img_origin.x, img_origin.y, this);
        } 
    }


    /**
     * Translates the image's paint base coordinate by an x and y amounts.
     * <b>This does not paint the image, please repaint either explicitly, or via the use of drawImage)</b>.
     */
    public void translateImage(int x, int y)
    {
        img_origin.translate(x, y);
    }


    /**
     * Relocates the image's paint coordinates <i>x</i>, and <i>y</i> by <code>x</code>, and
     * <code>y</code>. <b>This does not paint the image, please repaint either explicitly, or via the use of drawImage)</b>.
     */
    public void relocateImage(int x, int y)
    {
        img_origin.setLocation(x, y);
    }

    //-----------------------------------------------

    /**
     * Overriden update() method. This method skips the standard AWT clearing of the screen
     * and calls paint() directly.
     * @param   graphics The object's default graphics object.
     */
    public void update(Graphics graphics)
    {
        // Skips the default background fill to avoid flicker. paint() clears only when needed.
        paint(graphics);
    }


    //------------------------------------------------
    
    /**
     * Paints the image inside a 1 pixel border, clearing the background first when the
     * [clear] flag is set or when there is no image, then draws the border.
     * On the first call a copy of the graphics is kept for later drawing outside of paint().
     * @param    graphics The main or parent graphics of the client using this object.
     */
    public void paint(Graphics graphics) 
    {
    Dimension size = getSize();
        
        if (image != null) 
            {
                if (clear)
                   {
                        graphics.setColor(this.getBackground());
                        graphics.fillRect(1,1,size.width-2, size.height-2);
                }

                // The clip keeps the image inside the 1-pixel border drawn below.
                graphics.setClip(1, 1, size.width-2, size.height-2);
                graphics.drawImage(image, img_origin.x, img_origin.y, this);
            } // end off image is not null
        else {
            // reset background area
            graphics.setColor(this.getBackground());
            graphics.fillRect(1,1,size.width-2, size.height-2);
        } // end off image is null
        
        // The clip is widened again so the border itself can be drawn.
        graphics.setClip(0, 0, size.width, size.height);
        //reset outter bounds
        graphics.setColor(this.getBackground());
        graphics.draw3DRect(0,0,size.width-1,size.height-1, false);

        // keep a copy of the graphics for drawing outside of paint()
        if (this.graphics == null) this.graphics = graphics.create();
        // Re-clipped to the current size on each paint, so later drawing follows a resized canvas.
        this.graphics.setClip(0, 0, size.width, size.height);
    }

    
    /**
     * Kanvas should be created when a wyswyg application is being designed.
     */
    public Kanvas() 
    {
        toolkit = Toolkit.getDefaultToolkit();
    }
}
