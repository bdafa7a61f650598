/*
 * Opens a frame that shows an Image on a checkerboard background drawn by the inner ViewArea
 * canvas. The constructor sizes the canvas to the image, or to a thumbnail size when the image is
 * null, then packs the frame. ViewArea reads the image through its imageViewer reference on each
 * paint. dispose drops the references before closing the frame.
 */
package ss.awt;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;

/**
 * 		Visual image document
 */
public class ImageViewer extends BFrame
{
  // View Area
  //
  private static class ViewArea extends Canvas
  {
    private Dimension              dim;
    private int                    square;
    private int                    iRows;
    private int                    iColumns;
    private Color                  colEven;
    private Color                  colOdd;
    private Color                  squareColorA;
    private Color                  squareColorB;

    private final ImageViewer      imageViewer;
   
    // Dither the background
    //     ---------------------
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //
    public void paint(Graphics g) {

      dim = getSize();
      // Loops run up to and including size/square so a partial last square is covered: a 40-pixel
      // height with 15-pixel squares paints rows 0 to 2, reaching 45.
      for(iRows = 0; iRows <= (dim.height/square) ; iRows++) {
		// Swapping the two colors on odd rows shifts each row by one square, which gives the
		// checkerboard.
		if(iRows%2 == 0) {
		  colEven = squareColorA;
		  colOdd  = squareColorB;
		}
		else {
		  colEven = squareColorB;
		  colOdd  = squareColorA;
		}
		for(iColumns=0; iColumns <= (dim.width/square) ; iColumns++) {
    	  if(iColumns%2 == 0) {
      		  g.setColor(colEven);
          } 
          else {
     		  g.setColor(colOdd);
          }
          g.fillRect(iColumns*square , iRows*square , square , square );
		}
      }
      // The image is drawn at the top-left over the squares; any area it leaves uncovered keeps
      // the checkerboard.
      if (imageViewer.image != null) g.drawImage(imageViewer.image , 0 , 0 , this);
    }

    // Constructor 
    //
    public ViewArea(ImageViewer imageViewer) {
      super();
      this.imageViewer = imageViewer;
      // Squares are 15 pixels, alternating gray and a darker gray.
      square       = 15;
      squareColorA = Color.gray;
      squareColorB = squareColorA.darker();
    }
  }

  // Instance data
  //
  protected ViewArea           viewArea;
  protected Image              image;

  private   Frame              topFrame   = this;

  protected ImageProcessor     IPU        = new ImageProcessor();

  public void dispose()
  {
    viewArea  = null;
    image     = null;
    IPU       = null;
    super.dispose();
  }

  // Constructor
  //
  public ImageViewer(Image anImage) 
  {
    super();
    image = anImage;

    setLayout(new BorderLayout());
    viewArea = new ViewArea(this);
    if(image != null) {
      viewArea.setSize(IPU.getImageDimension(image));
    }
    else {
      viewArea.setSize(SSConstants.THUMBNAIL_IMG_DIM);
    }
    add("Center",viewArea);
    setTitle("ImageViewer");
    pack();
  }
}
