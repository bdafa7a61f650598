package ss.awt;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

import ss.gfx.ImageProcessor;

public class ImageWindow extends Window
{
  private Image                  image;


  public void paint(Graphics g)
  {
    int square   = 15;
    Color colorA = Color.gray;
    Color colorB = colorA.darker();

    // Dither the background
    //     ---------------------
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //       . . . . . p
    //

    Dimension dim = getSize();
    // The same 15-pixel checkerboard as ImageViewer. The <= bounds cover partial edge squares.
    for(int i = 0; i <= (dim.height/square) ; i++ )
	{
	  Color colEven = colorB;
	  Color colOdd  = colorA;

      if(i%2 == 0) {
		colEven = colorA;
		colOdd  = colorB;
      }
      for(int j=0; j <= (dim.width/square) ; j++ )
		{
    	  if(j%2 == 0)
      		g.setColor(colEven);
          else
     		g.setColor(colOdd);
          g.fillRect(j*square , i*square , square , square );
		}
	}
    // The image is drawn first, then the two bevelled borders are drawn around it.
    g.drawImage(image, 2, 2, this);     

    g.setColor(Color.gray);
    g.draw3DRect(0, 0, (dim.width-1), (dim.height-1), true); 
    g.draw3DRect(1, 1, (dim.width-3), (dim.height-3), false);
  }

  // Constructor
  //
  public ImageWindow(Frame frame, Image image)
  {
    super(frame);

    ImageProcessor IPU = new ImageProcessor();
    this.image = image;
    Dimension dim = IPU.getImageDimension(image);
    // The window is four pixels larger than the image in each direction.
    setSize(dim.width + 4, dim.height +4);
  }
}
