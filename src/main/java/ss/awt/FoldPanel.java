/*
 * Lays out a header row, made of an arrow icon and a top component, above a center component that
 * the arrow hides and shows. Pressing the ArrowCanvas calls setFolded, which toggles the center
 * component's visibility and swaps the arrow image. It then re-lays out the parent container, or
 * packs the given Frame so the window shrinks or grows. Components must come from the two- or
 * three-argument constructor or from addComponents(Component, Component) before setFolded or
 * isFolded is used, since both dereference centerComp.
 */
package ss.awt;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ss.apps.startup.SSImages;
import ss.gfx.ImageProcessor;

public class FoldPanel extends BPanel
{
  private Frame                       frame;
  private Component                   topComp;
  private Component                   centerComp;
  private ArrowCanvas                 arrow;
  
  /**
   * Both images are read by the ArrowCanvas through its foldPanel reference.
   */
  private Image                       foldImage    = SSImages.getFoldPanelFoldImage();
  private Image                       unfoldImage  = SSImages.getFoldPanelUnfoldImage();

  private ImageProcessor              IPU = new ImageProcessor();

 /**
  * 	Folds up this component :=> makes the center component invisible
  */
  public void setFolded(boolean fold) { 
 
    if(fold) {
      centerComp.setVisible(false);
    } else {
      centerComp.setVisible(true);
    }
    arrow.setIconFolded(fold);
    // Without a frame only the parent is revalidated; with one, pack resizes the whole window to
    // its new preferred size.
    if(frame == null) {
      if(getParent() != null) {
        getParent().validate();
      }
    }
    else {
      frame.pack();
    }
  }

  // True when the center component is hidden
  public boolean isFolded()
  {
    // Folded state is not stored but read from centerComp's visibility, so hiding centerComp by
    // other means also counts as folded.
    return !centerComp.isVisible();
  }

  // Inner class to handle Arrow Canvas
  //
  private static class ArrowCanvas extends Canvas 
                                   implements MouseListener
  {
    private Image          currentImage;
    private Component      component;
    private Dimension      dim;
    private Dimension      imageDim;
    private final          FoldPanel foldPanel;

    // MouseListener
    //
    public void mouseClicked(MouseEvent ev)
    { 
    }
    public void mousePressed(MouseEvent ev)
    {
      // Each press flips the state; setFolded also sets the matching arrow image and repaints.
      if(foldPanel.isFolded()) {
        currentImage = foldPanel.unfoldImage;
        foldPanel.setFolded(false);
      }
      else {
        currentImage = foldPanel.foldImage;
        foldPanel.setFolded(true);
      }
    }
    public void mouseReleased(MouseEvent ev)
    {
    }
    public void mouseEntered(MouseEvent ev)
    {
    }
    public void mouseExited(MouseEvent ev)
    {
    }

    // This canvas paints itself ...
    //
    public void paint(Graphics g)
    {
      int xStart=0;
      int yStart=0;

      // The image is centered when the canvas is larger than it and drawn at the origin otherwise.
      // Integer division happens before the 0.5 is added: height 31 with a 16-pixel image gives
      // 15/2 = 7, plus 0.5, truncated to 7.
      if(getSize().height > imageDim.height) {
        yStart=(int)((getSize().height - imageDim.height)/2+0.5);
      }

      if(getSize().width > imageDim.width) {
        xStart=(int)((getSize().width - imageDim.width)/2+0.5);
      }

      g.drawImage(currentImage, xStart, yStart, this);
    }

    // Sets the icon
    //
    private final void setIconFolded(boolean fold)
    { 
      if(fold) {
        currentImage = foldPanel.foldImage;
      }
      else {
        currentImage = foldPanel.unfoldImage;
      }
      repaint();
    }

    // Constructor
    //
    public ArrowCanvas(FoldPanel foldPanel,
                       Component component)
    {
      this.foldPanel = foldPanel;
      // The canvas starts with the unfolded image, matching a visible center component, and is
      // sized to exactly that image.
      currentImage = this.foldPanel.unfoldImage;
      this.component = component;
      // The background is taken from the top component so the arrow matches the header row.
      setBackground(this.component.getBackground());
      imageDim = this.foldPanel.IPU.getImageDimension(currentImage);
      setSize(imageDim);
      addMouseListener(this);
    }
  }


  // Adds two components and the arrow canvas
  private final void addComponents()
  {
    Container linePanel;

    GridBagLayout gbagLayout = new GridBagLayout();
    linePanel = new BPanel(gbagLayout);
    GridBagConstraints gbagConstr = new GridBagConstraints();
    
    // Arrow Image
    //
    arrow = new ArrowCanvas(this, topComp);

    // The arrow takes no extra width and stretches vertically, while topComp below takes all extra
    // width; weighty 1.0 is not reset, so both cells share extra height.
    gbagConstr.weightx = 0.0;
    gbagConstr.weighty = 1.0;
    gbagConstr.fill    = GridBagConstraints.VERTICAL;
    gbagLayout.setConstraints(arrow, gbagConstr);
    linePanel.add(arrow);

    // topComp
    gbagConstr.weightx = 1.0;
    gbagConstr.fill    = GridBagConstraints.HORIZONTAL;
    gbagLayout.setConstraints(topComp, gbagConstr);
    linePanel.add(topComp);

    setLayout(new BorderLayout());
    add("North",linePanel);
    add("Center",centerComp);
  }

  // Setup and constructors
  //   
  public void setFrame(Frame frame)
  {
    this.frame = frame;
  }

  public void addComponents(Component topComp,
                                 Component centerComp)
  {
    this.topComp     = topComp;
    this.centerComp  = centerComp;

    addComponents();
  }
  public FoldPanel()
  {
    // This constructor adds no components; addComponents(Component, Component) must follow before
    // the panel is shown or folded.
    this.frame = null;
  }
  public FoldPanel(Component aTopComp,
                  Component aCenterComp)
  {
    this.frame = null;
    this.topComp     = aTopComp;
    this.centerComp  = aCenterComp;

    addComponents();
  }
  public FoldPanel(Frame frame,
                   Component aTopComp,
                   Component aCenterComp)
  {
    this.frame = frame;
    this.topComp     = aTopComp;
    this.centerComp  = aCenterComp;

    addComponents();
  }
}
