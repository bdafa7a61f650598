/*
 * Shows one image on a canvas, either sizing the canvas to the image or, in fixed-size mode,
 * keeping a set size and centering the image in it. Each setImage call keeps the replaced image in
 * old_image, updates the size data and repaints. paint draws the current image and only then
 * flushes the replaced one. getImageDimension waits for the image to finish loading.
 */
package ss.gfx;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

//----------------------------------------------------
public class SimpleImage extends Canvas
{
    /**
     * Image processing unit used to determine the
     * dimensions of the displayed image.
     */
    public ImageProcessor IPU = new ImageProcessor();
    
    
    private Image image       = null;
    /**
     * Held only until the next paint, which flushes it after the new image is drawn.
     */
    private Image old_image  = null;
    /**
     * Size reported as both minimum and preferred; the same object is returned, not a copy.
     */
    private Dimension dim = null;
    private Dimension img_dim = null;
    private boolean   fixed_mode = false;

    //--------------------------------------------

    public Dimension getMinimumSize()
    {
        return dim;
    }

    public Dimension getPreferredSize()
    {
        return dim;
    }
    
    //--------------------------------------------
    /**
     * Swaps the images and calls for the invocation of the paint method.
     */
    public void setImage(Image image)
    {
        old_image = this.image;
        this.image = null;
        this.image = image;

        if (fixed_mode)
        {
            // In fixed mode the canvas keeps its size; only the image size used for centering is
            // refreshed.
            if (this.image != null) img_dim = IPU.getImageDimension(this.image);
            else img_dim = null;
        }
        else {
            // will adjust to current  paint region's width and height
            if (this.image != null)
            {
                dim = IPU.getImageDimension(this.image);
                this.setSize(dim);
            }
            else
            {
                dim = new Dimension(0,0);
                this.setSize(dim);
            } 
        }
        repaint();
    }
    

    /**
     * Drops the current image and leaves an empty area; in fixed mode the given size is ignored.
     */
    public void setImage(Dimension dim)
    {
        old_image = this.image;
        this.image = null;
        if (fixed_mode) img_dim = null;
        else
        {
            if (dim != null)
            {
                this.dim = dim;
                this.setSize(this.dim);
            }
            else
            {
                this.dim = new Dimension(0,0);
                this.setSize(this.dim);
            }
        }
        repaint();
    }

    //-----------------------------------------------
    
    /**
     * Paint method. Paints the image, centered when in
     * fixed size mode, or clears the area when there
     * is no image.
     */
    public void paint(Graphics g) 
    {
        if (this.image != null)  
        {
            // Example: dim 200x100 and img_dim 120x60 give an offset of (40,20); odd differences
            // round toward zero.
            if (fixed_mode)
                g.drawImage(this.image, 
                            (int)((dim.width-img_dim.width)/2),
                            (int)((dim.height-img_dim.height)/2),
                            this);
            else
                g.drawImage(this.image, 0, 0, this);
        }
        else
            g.clearRect(0, 0, getSize().width, getSize().height);

        // release the replaced image
        if (old_image != null) 
        {
            old_image.flush();
            old_image = null;
        }
    }

    public void setFixedSizeMode(Dimension dim)
    {
        if (dim != null) 
        {
            // fix this size
            this.dim = dim;
            fixed_mode = true;
            if (this.image != null) img_dim = IPU.getImageDimension(this.image);
            else img_dim = null;
            repaint();
        }
    }

    public void clearFixedSizeMode()
    {
        // Leaves dim at the fixed size until the next setImage resizes the canvas.
        fixed_mode = false;
        repaint();
    }
    
    public SimpleImage()
    {
        dim = new Dimension(0,0);
        this.setSize(dim);
    }

    /**
     * A null image leaves the canvas at 0x0.
     */
    public SimpleImage(Image image)
    {
        setImage(image);
    }
}
