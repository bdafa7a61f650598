package ss.apps.previewer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.StatusBar;
import ss.comm.CommServer;
import ss.dnd.DNDManager;
import ss.gfx.BCropImageFilter;
import ss.gfx.BReplicateScaleFilter;
import ss.gfx.ImageProcessor;
import ss.gfx.Kanvas;
import ss.gfx.Rotate180Filter;
import ss.guikits.ActionKit;
import ss.guikits.MessageKit;

public class EffectsKanvas extends UserAppComponent
     implements ActionListener, MouseListener, MouseMotionListener, KeyListener {

  //------------------------------------------------------------------------
  // App-specific constants
  //------------------------------------------------------------------------

  private static final int INIT_WIDTH = 800;

  private static final int INIT_HEIGHT = 600;

  /**
   * The smallest width of the view-pane when zooming.
   * This prevents further zooming occuring when the user
   * rubber-rule selects a region rather than aiming to zoom.
   */
  private static final int MIN_ZOOM_WIDTH  = 25;

  /**
   * The smallest height of the view-pane when zooming.
   * This prevents further zooming occuring when the user
   * rubber-rule selects a region rather than aiming to zoom.
   */
  private static final int MIN_ZOOM_HEIGHT = 25;

  //------------------------------------------------------------------------
  // Convenience constants
  //------------------------------------------------------------------------

  /**
   * Status-bar message shown while an image is being processed.
   */
  private static final String MSG_PROCESSING = MessageKit.getMessage(11000)+"...";

  /**
   * Status-bar message shown once processing has finished.
   */
  private static final String MSG_DONE = MessageKit.getMessage(10)+".";

  //------------------------------------------------------------------------
  // UI components
  //------------------------------------------------------------------------

  /**
   * Rotate the image in 180 degrees.
   */
  private BButton rotateButton = null;

  /**
   * Image information such as size and depth...
   */
  public BButton infoButton = null;

  /**
   * The kanvas which holds the image to be zoomed.
   */
  private Kanvas kanvas = null;


  //------------------------------------------------------------------------
  // Data components
  //------------------------------------------------------------------------

  /**
   * The image currently in the drawing kanvas.
   */
  private java.awt.Image image = null;

  /**
   * The anchor point of the rubber-rule rectangle.
   */
  private java.awt.Point anchor_pt = new java.awt.Point();

  /**
   * The bottom-right point of the rubber-rule rectangle.
   */
  private java.awt.Point last_pt = new java.awt.Point();

  /**
   * The rubber-rule rectangle built from the mouse points.
   */
  private java.awt.Rectangle mouse_rect = null;

  /**
   * The region of the source pixels currently shown in the kanvas.
   */
  private java.awt.Rectangle view_rect = new java.awt.Rectangle(0,0,0,0);

  /**
   * Current scale from source pixels to kanvas pixels.
   */
  private float zoom_factor = -1.0f;

  private ImageProcessor IPU = new ImageProcessor();

  /**
   * Toggles rotating 180 degrees when true
   */
  private boolean rotate = false;

  /**
   * The current mouse cursor type.
   */
  private int currentCursorType = java.awt.Cursor.DEFAULT_CURSOR;

  /**
   * The previous mouse cursor type.
   */
  private int lastCursorType = java.awt.Cursor.DEFAULT_CURSOR;

  /**
   * Displays various status-bar messages and other progress informations.
   */
  public StatusBar statusbar = null;

  /**
   * Panel if zoom control buttons.
   */
  protected BPanel button_panel = null;

  /**
   * Panel holding the kanvas.
   */
  protected BPanel cpanel = null;

  /**
   * Toggles between scrolling and rubber-rule zooming.
   */
  private BButton scroll_button = null;

  /**
   * Used to handle Drag-n'Drop in Java
   */
  private DNDManager dman = null;

  /**
   * Single point of site-wide UI control.
   */
  private UserAppLook appLook = null;

  /**
   * Handles TCP/IP Client/Server communications.
   */
  private CommServer comms = null;

  /**
   * The source pixels being previewed.
   */
  private int pixels[] = null;

  /**
   * Width of the source pixels.
   */
  private int ssrgb_width = 0;

  /**
   * Height of the source pixels.
   */
  private int ssrgb_height = 0;

  /**
   * Image producer over the source pixels.
   */
  private java.awt.image.MemoryImageSource MIS = null;

  private Toolkit toolkit = null;

  /**
   * Waits for images produced from the pixel data to be fully loaded.
   */
  private MediaTracker mtracker = null;

  private Rotate180Filter RF = null;

  /**
   * A Vector of ReplicateScaleFilters.
   */
  private Vector scalefilter_vec = new Vector();

  private BCropImageFilter BCIF = null;

  /**
   * This dummy Dimension is used purely as a temporary variable to hold the
   * width and height of a ReplicateScaleFilter's target ensuring several
   * redundant Dimension allocations.
   */
  private Dimension dimdim = new Dimension();

  private Dimension kanvas_dim = new Dimension();


  //------------------------------------------------------------------------
  // Misc functions
  //------------------------------------------------------------------------

  private final Rotate180Filter get180Filter()
  {
     // Created on first use and shared by every rotated chain.
     if (RF == null)
      RF = new Rotate180Filter();

     return RF;
  }

  /**
   * Gets a ReplicateScaleFilter, if possible, from a pre-existing Vector
   * <P>
   * Optimisation: There is a high possibility a scale filter with an equivalent or similar
   * size to the one requested has already been created.
   * Using an existig scale filter rather than recreating one ensures
   * that excessive gc() is kept at a minimum.
   */
  private final ReplicateScaleFilter getScaleFilter(int scale_width, int scale_height)
  {
    if (scalefilter_vec == null)
      scalefilter_vec = new Vector();
    if (dimdim == null)
      dimdim = new Dimension();
    // kanvas_dim here is the field; it is refreshed from the kanvas size on every call.
    // Snapping needs both sides within 10% of the requested size. A zero
    // request makes the ratio infinite or NaN, so it never snaps.
    if (kanvas_dim == null)
      kanvas_dim = kanvas.getSize();
    else
      kanvas.getSize(kanvas_dim);

    // If the requested scale is very similar to the kanvas size,
    // use the kanvas size instead.
    if ((float)Math.abs(scale_width  - kanvas_dim.width)/scale_width  < 0.1 &&
        (float)Math.abs(scale_height - kanvas_dim.height)/scale_height < 0.1)
    {
      scale_width  = kanvas_dim.width;
      scale_height = kanvas_dim.height;
    }


    // Attempts to find an existing filter, otherwise returns null
    BReplicateScaleFilter RSF = null;

    // A filter is reused when both target sides are within 9 pixels of the request, so a request
    // of 805x600 reuses an 800x595 filter. The vector only grows; each size not close to an
    // existing one adds a filter.
    int sz = scalefilter_vec.size();
    for (int i=0; i < sz; i++)
    {
      RSF = (BReplicateScaleFilter)scalefilter_vec.elementAt(i);

      RSF.getTargetDimension(dimdim);
      if (Math.abs(scale_width  - dimdim.width)  < 10 &&
          Math.abs(scale_height - dimdim.height) < 10)
      {
        // Found one...
        break;
      }

      RSF = null;
    }

    // If one is not found, create a new filter
    if (RSF == null)
    {
      RSF = new BReplicateScaleFilter(scale_width, scale_height);
      scalefilter_vec.addElement(RSF);
    }

    return RSF;
  }

  /**
   * Gets a CropImageFilter, if possible, from an exisiting CropImageFilter reference
   * instead of recreating a new CropImageFilter everytime the user pans around
   * the image.
   */
  private final BCropImageFilter getCropFilter(int x, int y, int width, int height)
  {
    // A single crop filter is kept; each call moves its bounds.
    if (BCIF == null)
      BCIF = new BCropImageFilter(x, y, width, height);
    else
      BCIF.setCropBounds(x, y, width, height);

    return BCIF;
  }

  /**
   * Drops the source data, producer and tracker. setPixels must run again before anything is
   * drawn, and drawing through a producer also needs the tracker that init creates when it is
   * null.
   */
  public void cleanup()
  {
    kanvas.cleanup();

    if (image != null)
    {
      image.flush();
      image = null;
    }

    pixels = null;
    MIS = null;

    mtracker = null;
  }


  //------------------------------------------------------------------------
  // Kaza functions
  //------------------------------------------------------------------------

  public int[] getPixels()
  {
    return pixels;
  }

  public void setPixels(int[] _pixels, int _width, int _height)
  {
    setPixels(_pixels, _width, _height, false);
  }

  /**
   * Replaces the source pixels and resets the view to the whole image. The draw flag reaches
   * drawImage as force_erase, so the fitted image is painted whether it is true or false.
   */
  public void setPixels(int[] _pixels, int _width, int _height, boolean draw)
  {
    if (pixels != _pixels)
      pixels = null;
    pixels = _pixels;
    ssrgb_width = _width;
    ssrgb_height = _height;

    if (MIS != null)
    {
      MIS = null;
      System.gc();
    }

    // The array must hold width*height ints row by row, with a scan length equal to width.
    MIS = new java.awt.image.MemoryImageSource(ssrgb_width, ssrgb_height, pixels, 0, ssrgb_width);
    MIS.setAnimated(false);

    // Ensures everything is set correctly
    pixelsFitAll(draw);
  }

  public void pixelsFitAll()
  {
    pixelsFitAll(true);
  }

  /**
   * Scales the whole image to fit within the kanvas.
   */
  public void pixelsFitAll(boolean draw)
  {
    java.awt.Dimension kanvas_dim = kanvas.getSize();

    // The smaller ratio makes both sides fit. A 1600x1200 image in an 800x500 kanvas gives 0.5 and
    // 0.417, so 0.417 is used and the result is 666x500. Source width and height must be non-zero.
    float scale_width = (float)kanvas_dim.width/ssrgb_width;
    float scale_height = (float)kanvas_dim.height/ssrgb_height;
    float factor = 0.0f;

    if (scale_width < scale_height)
      factor = scale_width;
    else
      factor = scale_height;


    // view_rect is reset to the whole image before the producer is built, because the producer
    // crops to it.
    view_rect.setBounds(0, 0, ssrgb_width, ssrgb_height);
    java.awt.image.ImageProducer IP = getImageProducer(
        MIS, view_rect, (int)(factor*ssrgb_width), (int)(factor*ssrgb_height));
    zoom_factor = factor;

    kanvas.relocateImage(0, 0);
    drawImage(IP, draw);
  }

  /**
   * Scales the whole image to the kanvas height.
   */
  public void pixelsFitHeight()
  {
    java.awt.Dimension kanvas_dim = kanvas.getSize();

    // Only the height is matched, so the width can exceed the kanvas. A 2000x1000 image in an
    // 800x600 kanvas gives 0.6 and 1200x600, which hand-mode dragging can then move.
    float scale_factor = (float)kanvas_dim.height/ssrgb_height;
    float factor = scale_factor;


    view_rect.setBounds(0, 0, ssrgb_width, ssrgb_height);
    java.awt.image.ImageProducer IP = getImageProducer(
        MIS, view_rect, (int)(factor*ssrgb_width), (int)(factor*ssrgb_height));
    zoom_factor = factor;

    kanvas.relocateImage(0, 0);
    drawImage(IP);
  }

  /**
   * Scales the whole image to the kanvas width.
   */
  public void pixelsFitWidth()
  {
    java.awt.Dimension kanvas_dim = kanvas.getSize();

    // Only the width is matched, so a tall image can end up taller than the kanvas.
    float scale_factor = (float)kanvas_dim.width/ssrgb_width;
    float factor = scale_factor;


    view_rect.setBounds(0, 0, ssrgb_width, ssrgb_height);
    java.awt.image.ImageProducer IP = getImageProducer(
        MIS, view_rect, (int)(factor*ssrgb_width), (int)(factor*ssrgb_height));
    zoom_factor = factor;

    kanvas.relocateImage(0, 0);
    drawImage(IP);
  }

  /**
   * Zooms in one step around the given point, or around the centre
   * of the current view when the point is null.
   */
  private final void pixelsZoomIn(java.awt.Point center_pt)
  {
    java.awt.Dimension kanvas_dim = kanvas.getSize();
    java.awt.Rectangle normalized_rect = new java.awt.Rectangle(0, 0, ssrgb_width, ssrgb_height);

    int k_width = kanvas_dim.width;
    int k_height = kanvas_dim.height;

    if (center_pt == null)
    {
      center_pt = new java.awt.Point();
      center_pt.setLocation((int)((float)view_rect.x + (float)view_rect.width/2),
                            (int)((float)view_rect.y + (float)view_rect.height/2));
    }

    float last_factor = zoom_factor;
    java.awt.Rectangle last_view = new java.awt.Rectangle(view_rect);
    zoom_factor = incrementZoomFactor(zoom_factor);
    // The view covers the kanvas size divided by the new factor, centred on the point. An 800x600
    // kanvas at factor 2 around (500, 400) gives 400x300 at (300, 250).
    int width_offset = (int)(k_width/zoom_factor);
    int height_offset = (int)(k_height/zoom_factor);

    view_rect.setBounds(
        (int)((float)center_pt.x - (float)width_offset/2),
        (int)((float)center_pt.y - (float)height_offset/2), width_offset, height_offset);

    // Near an edge the view is clipped rather than shifted, so it can cover less than the kanvas
    // allows.
    view_rect = view_rect.intersection(normalized_rect);

    java.awt.image.ImageProducer IP = getImageProducer(MIS, view_rect, zoom_factor);
    if (IP == null)
    {
      zoom_factor = last_factor;
      view_rect = last_view;
    }
    drawImage(IP);
  }

  /**
   * Zooms out one step around the given point, or around the centre
   * of the current view when the point is null. The new view is shifted
   * back inside the image bounds where possible.
   */
  private final void pixelsZoomOut(java.awt.Point center_pt)
  {
    java.awt.Dimension kanvas_dim = kanvas.getSize();
    java.awt.Rectangle normalized_rect = new java.awt.Rectangle(0, 0, ssrgb_width, ssrgb_height);

    int k_width = kanvas_dim.width;
    int k_height = kanvas_dim.height;

    if (center_pt == null)
    {
      center_pt = new java.awt.Point();
      center_pt.setLocation((int)((float)view_rect.x + (float)view_rect.width/2),
                            (int)((float)view_rect.y + (float)view_rect.height/2));
    }

    zoom_factor = decrementZoomFactor(zoom_factor);
    int width_offset = (int)(k_width/zoom_factor);
    int height_offset = (int)(k_height/zoom_factor);

    view_rect.setBounds(
        (int)((float)center_pt.x - (float)width_offset/2),
        (int)((float)center_pt.y - (float)height_offset/2), width_offset, height_offset);

    // Unlike zooming in, a view past the right or bottom edge is shifted back first, then clamped
    // at zero. The intersection then only trims a view larger than the image.
    if (view_rect.x+view_rect.width > ssrgb_width)
      view_rect.x -= (view_rect.x+view_rect.width) - ssrgb_width;
    if (view_rect.y+view_rect.height > ssrgb_height)
      view_rect.y -= (view_rect.y+view_rect.height) - ssrgb_height;
    if (view_rect.x <= 0)
      view_rect.x = 0;
    if (view_rect.y <= 0)
      view_rect.y = 0;

    view_rect = view_rect.intersection(normalized_rect);
    drawImage(getImageProducer(MIS, view_rect, zoom_factor));
  }

  /**
   * Builds a producer that zooms into the given rubber-rule rectangle.
   * Note: zoom_factor here is assigned the kanvas-to-crop width ratio.
   */
  private final ImageProducer pixelsZoomProducer(java.awt.Rectangle zoom_rect)
  {
    java.awt.image.ImageProducer IP = null;

    java.awt.Rectangle image_rect = kanvas.getImageRectangle();

    if (zoom_rect == null)
      return null;
    if (zoom_rect.isEmpty())
      return null;

    // Translate the zoom_rect so that it will now match
    // the xy points of the image_rect
    zoom_rect.translate(-image_rect.x, -image_rect.y);

    // The translation above changes the caller's rectangle in place; here that is the mouse_rect
    // field.
    java.awt.Dimension kanvas_dim = kanvas.getSize();
    java.awt.Rectangle crop_rect = ImageProcessor.getCropRectangle(
      kanvas_dim.width, kanvas_dim.height,
      ssrgb_width, ssrgb_height,
      view_rect, zoom_rect,
      zoom_factor, rotate);

    if (crop_rect == null)
      return null;

    // Crops of 25 source pixels or fewer on either side are rejected before view_rect or
    // zoom_factor change. drawImage then gets null and only resets the cursor, so the view stays
    // as it was.
    if (crop_rect.width <= MIN_ZOOM_WIDTH)
      return null;
    if (crop_rect.height <= MIN_ZOOM_HEIGHT)
      return null;

    // The ratio is computed in floating point. An 800-wide kanvas
    // over a 300-wide crop gives 2.67.
    zoom_factor = (float)kanvas_dim.width/crop_rect.width;
    view_rect.setBounds(crop_rect);

    IP = getImageProducer(MIS, view_rect, zoom_factor);
    return IP;
  }


  //------------------------------------------------------------------------
  // Image manipulation code
  //------------------------------------------------------------------------

  /**
   * Crops the producer to the rectangle, optionally rotates it,
   * and scales it to the target size.
   */
  private final ImageProducer getImageProducer(ImageProducer IP, Rectangle rect,
    int target_width, int target_height)
  {
    if (IP == null)
      return null;

    // Prevent excessive zooming
    if (rect.width <= MIN_ZOOM_WIDTH && rect.width < ssrgb_width)
      return null;
    if (rect.height <= MIN_ZOOM_HEIGHT && rect.height < ssrgb_height)
      return null;


    // The scale filter may be a reused one whose size differs from the request by up to 9 pixels
    // per side. Only one crop filter exists, so every producer built here shares it.
    ReplicateScaleFilter scale_filter = getScaleFilter(target_width, target_height);
    BCropImageFilter crop_filter = getCropFilter(rect.x, rect.y, rect.width, rect.height);
    ImageFilter if1 = crop_filter;

    // Filters run in the order crop, optional 180-degree turn, then scale. The turn therefore
    // applies to the cropped region only.
    FilteredImageSource IPS1 = new FilteredImageSource(IP, if1);

    FilteredImageSource IPS2 = null;
    FilteredImageSource IPS3 = null;

    // Check whether the image is to be rotated
    if (rotate)
    {
      Rotate180Filter RP = get180Filter();
      ImageFilter if2 = RP;
      IPS2 = new FilteredImageSource(IPS1, if2);
      IPS3 = new FilteredImageSource(IPS2, scale_filter);

      IPS1 = IPS3;
    }
    else
    {
      ImageFilter if2 = scale_filter;
      IPS3 = new FilteredImageSource(IPS1, if2);

      IPS1 = IPS3;
    }

    return IPS1;
  }

  /**
   * Crops the producer to the rectangle, optionally rotates it,
   * and scales it by the given factor.
   */
  private final ImageProducer getImageProducer(ImageProducer IP, Rectangle rect,
    float factor)
  {
    if (IP == null)
      return null;

    // Prevent excessive zooming
    if (rect.width <= MIN_ZOOM_WIDTH && rect.width < ssrgb_width)
      return null;
    if (rect.height <= MIN_ZOOM_HEIGHT && rect.height < ssrgb_height)
      return null;


    // The target size is the factor times the source region: factor 2 on a 400x300 view gives
    // 800x600.
    ReplicateScaleFilter scale_filter = getScaleFilter((int)(factor*rect.width), (int)(factor*rect.height));
    BCropImageFilter crop_filter = getCropFilter(rect.x, rect.y, rect.width, rect.height);
    ImageFilter if1 = crop_filter;

    FilteredImageSource IPS1 = new FilteredImageSource(IP, if1);

    FilteredImageSource IPS2 = null;
    FilteredImageSource IPS3 = null;

    // Check whether the image is to be rotated
    if (rotate)
    {
      Rotate180Filter RP = get180Filter();
      ImageFilter if2 = RP;
      IPS2 = new FilteredImageSource(IPS1, if2);
      IPS3 = new FilteredImageSource(IPS2, scale_filter);

      IPS1 = IPS3;
    }
    else
    {
      ImageFilter if2 = scale_filter;
      IPS3 = new FilteredImageSource(IPS1, if2);

      IPS1 = IPS3;
    }

    return IPS1;
  }


  //------------------------------------------------------------------------
  // Key functions
  //------------------------------------------------------------------------

  /**
   * Invoked when a key has been typed.
   * This event occurs when a key press is followed by a key release.
   */
  public void keyTyped(KeyEvent e)
  {
  }

  /**
   * Invoked when a key has been released.
   */
  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Invoked when a key has been pressed.
   */
  public void keyPressed(KeyEvent e)
  {
    if (pixels == null)
      return;

    if (e.getKeyCode() == KeyEvent.VK_H)
    {
      // Hand
      setHandCursor();
      scroll_button.setText(ActionKit.getLabel(2009));
      scroll_button.setDefaultImage(SSImages.getZoomImage());
      scroll_button.setActionCommand("CMD_2009");
    }
    else
    if (e.getKeyCode() == KeyEvent.VK_A)
    {
      // Arrow
      setDefaultCursor();
      scroll_button.setText(ActionKit.getLabel(2006));
      scroll_button.setDefaultImage(SSImages.getScrollImage());
      scroll_button.setActionCommand("CMD_2006");
    }
    else
    if (e.getKeyCode() == KeyEvent.VK_F)
    {
      // The order matters. drawImage() turns the image already on the kanvas only while rotate is
      // true. Turning rotation off therefore redraws before clearing the flag, and turning it on
      // sets the flag before redrawing. Either way the shown image is turned 180 degrees exactly
      // once.
      setBusyCursor();
      if (rotate)
      {
        drawImage();
        doRotate(false);
      }
      else
      {
        doRotate(true);
        drawImage();
      }
    }
    else
    if (e.getKeyCode() == KeyEvent.VK_ADD)
    {
      setBusyCursor();
      pixelsZoomIn(null);
    }
    else
    if (e.getKeyCode() == KeyEvent.VK_SUBTRACT)
    {
      setBusyCursor();
      pixelsZoomOut(null);
    }
  }


  //------------------------------------------------------------------------
  // Button functions
  //------------------------------------------------------------------------

  public void actionPerformed(ActionEvent ae)
  {
    java.awt.Point center_pt = new java.awt.Point();

    if (pixels == null)
      return;

    setBusyCursor();

    // Each mode branch gives scroll_button the other command, so the next press switches back; the
    // H and A keys do the same.
    if (ae.getActionCommand().equals("CMD_2006"))
    {
      // Scroll
      setHandCursor();
      scroll_button.setText(ActionKit.getLabel(2009));
      scroll_button.setDefaultImage(SSImages.getZoomImage());
      scroll_button.setActionCommand("CMD_2009");
    }
    else
    if (ae.getActionCommand().equals("CMD_2009"))
    {
      // Cross
      setDefaultCursor();
      scroll_button.setText(ActionKit.getLabel(2006));
      scroll_button.setDefaultImage(SSImages.getScrollImage());
      scroll_button.setActionCommand("CMD_2006");
    }
    else
    if (ae.getActionCommand().equals("CMD_2001"))
    {
      pixelsFitAll();
    }
    else
    if (ae.getActionCommand().equals("CMD_2002"))
    {
      pixelsFitWidth();
    }
    else
    if (ae.getActionCommand().equals("CMD_2000"))
    {
      pixelsFitHeight();
    }
    else
    if (ae.getActionCommand().equals("CMD_2004"))
    {
      // Flag first, so the redraw turns the current image.
      doRotate(true);
      drawImage();
    }
    else
    if (ae.getActionCommand().equals("CMD_2003"))
    {
      // Redraw while rotate is still true, turning the image back, then clear the flag.
      drawImage();
      doRotate(false);
    }
    else
    if (ae.getActionCommand().equals("CMD_2008"))
    {
      pixelsZoomIn(null);
    }
    else
    if (ae.getActionCommand().equals("CMD_2010"))
    {
      pixelsZoomOut(null);
    }
  }


  //------------------------------------------------------------------------
  // Mouse functions
  //------------------------------------------------------------------------

  /**
   * Invoked when the mouse button has been clicked
   * (pressed and released) on a component.
   */
  public void mouseClicked(MouseEvent e)
  {
  }

  /**
   * Invoked when the mouse enters a component.
   */
  public void mouseEntered(MouseEvent e)
  {
    // Key presses are heard only through the kanvas, so it takes focus whenever the pointer
    // enters.
    kanvas.requestFocus();
  }

  /**
   * Invoked when the mouse exits a component.
   */
  public void mouseExited(MouseEvent e)
  {
    transferFocus();
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   */
  public void mousePressed(MouseEvent e)
  {
    if (pixels == null)
      return;

    java.awt.Point down_pt = e.getPoint();
    java.awt.Rectangle image_rect = kanvas.getImageRectangle();
    java.awt.Dimension kanvas_dim = kanvas.getSize();

    // The user has clicked outside of the image.
    // Return without changing any state.
    if (!image_rect.contains(down_pt))
      return;

    // currentCursorType doubles as the mouse mode: HAND pans, and any other type draws a zoom
    // rectangle.
    if (currentCursorType == java.awt.Cursor.HAND_CURSOR)
    {
      anchor_pt.setLocation(down_pt);
      last_pt.setLocation(anchor_pt);
    }
    else
    {
      kanvas.setCross(false);

      // Initial rubber band points
      anchor_pt.setLocation(down_pt);
      last_pt.setLocation(anchor_pt);
      // ...start rubber band selection
      kanvas.drawRect(ImageProcessor.getRectangle(anchor_pt, last_pt));
    }
  }

  /**
   * Invoked when a mouse button has been released on a component.
   */
  public void mouseReleased(MouseEvent e)
  {
    java.awt.image.ImageProducer IP = null;

    java.awt.Point up_pt = e.getPoint();

    if (pixels == null)
      return;
    // A release at the press point is a plain click and does nothing. A press outside the image
    // leaves the earlier anchor in place, so this comparison uses that one.
    if (up_pt.equals(anchor_pt))
      return;


    if (currentCursorType == java.awt.Cursor.HAND_CURSOR)
    {
      lastCursorType = java.awt.Cursor.HAND_CURSOR;
      kanvas.setCross(true);
      kanvas.eraseRect();

      // If the shift key is being held down, return without panning
      if (e.isShiftDown())
        return;
      // Nothing to pan when the whole image is in view
      if ((view_rect.width == ssrgb_width && view_rect.height == ssrgb_height))
        return;

      // The shown image is upside down while rotate is set, so the drag maps to the opposite
      // source direction. Dividing by zoom_factor turns kanvas pixels into source pixels. At zoom
      // 2, a 100-pixel drag to the right without rotation moves view_rect.x by -50.
      setBusyCursor();

      // Offset the current view_rect to be at the new mouse location,
      // taking into consideration any rotations.
      if (rotate)
        view_rect.translate((int)((float)(up_pt.x - anchor_pt.x)/zoom_factor),
                            (int)((float)(up_pt.y - anchor_pt.y)/zoom_factor));
      else
        view_rect.translate((int)((float)(anchor_pt.x - up_pt.x)/zoom_factor),
                            (int)((float)(anchor_pt.y - up_pt.y)/zoom_factor));

      // Prevent going out of bounds
      if (view_rect.x < 0)
        view_rect.x = 0;
      if (view_rect.y < 0)
        view_rect.y = 0;
      // and again...
      if (view_rect.x+view_rect.width > ssrgb_width)
        view_rect.x -= (view_rect.x+view_rect.width) - ssrgb_width;
      // The right and bottom shifts run after the zero clamps. They keep the view inside the image
      // as long as view_rect is no larger than the image.
      if (view_rect.y+view_rect.height > ssrgb_height)
        view_rect.y -= (view_rect.y+view_rect.height) - ssrgb_height;

      // Render the current image
      IP = getImageProducer(MIS, view_rect, zoom_factor);
      drawImage(IP);
    }
    else
    {
      kanvas.setCross(false);
      kanvas.eraseRect();

      // If the shift key is being held down, return without zooming
      if (e.isShiftDown())
        return;

      // The zoom rectangle runs from the anchor to the last dragged point, not to the release
      // point.
      setBusyCursor();

      // Get the mouse rectangle with the mouse points
      mouse_rect = ImageProcessor.getRectangle(anchor_pt, last_pt);

      // Convert the mouse rectangle to the new cropping rectangle.
      // When cropped, it will be normalised for the kanvas size (by appropriate
      // scaling).
      IP = pixelsZoomProducer(mouse_rect);
      drawImage(IP);
    }
  }

  /**
   * Invoked when a mouse button is pressed on a component
   * and the mouse is being dragged.
   */
  public void mouseDragged(MouseEvent e)
  {
    if (pixels == null)
      return;

    // In hand mode, an image larger than the kanvas is moved directly on screen. Otherwise only an
    // outline follows the mouse, and view_rect is panned on release.
    if (currentCursorType == java.awt.Cursor.HAND_CURSOR)
    {
      java.awt.Rectangle ir_rect = kanvas.getImageRectangle();
      java.awt.Point drag_pt = e.getPoint();
      // xt and yt are the step since the previous drag event.
      int xt = drag_pt.x - last_pt.x;
      int yt = drag_pt.y - last_pt.y;
      java.awt.Dimension kanvas_dim = kanvas.getSize();

      kanvas.setCross(true);

      // Change the last-point-dragged to be the current one.
      last_pt.setLocation(drag_pt);

      // Test whether our the image rectangle has been zoomed into.
      // If so scroll the image around the enlarged/zoomed image.
      if ((ir_rect.width > kanvas_dim.width) || (ir_rect.height > kanvas_dim.height))
      {
        // Moving by xt would uncover kanvas background on the left (x above 0) or the right, so
        // the horizontal step is dropped for this event.
        if ((ir_rect.x + xt > 0) ||
            (ir_rect.x + ir_rect.width + xt < kanvas_dim.width))
        {
          // Stop at the horizontal image edge
          xt = 0;
        }

        // The same rule applies vertically, independent of the horizontal step.
        if ((ir_rect.y + yt > 0) ||
            (ir_rect.y + ir_rect.height + yt < kanvas_dim.height))
        {
          // Stop at the vertical image edge
          yt = 0;
        }

        kanvas.translateImage(xt, yt);

        kanvas.drawImage(false);
      }
      else
      {
        // The whole image is in view, so there is nothing to drag.
        if (view_rect.x == 0 && view_rect.y == 0 && view_rect.width == ssrgb_width && view_rect.height == ssrgb_height)
        {
          System.err.println(getClass()+" --> over here");

          return;
        }

        // This offset is measured from the press point, so the outline shows the whole drag so
        // far.
        ir_rect.translate(drag_pt.x-anchor_pt.x, drag_pt.y-anchor_pt.y);

        kanvas.drawRect(ir_rect);
      }
    }
    else
    {
      kanvas.setCross(false);

      // Get the new dragged end-rule point
      last_pt.setLocation(e.getPoint());
      // Pass the normalised rubber-rule rectangle to kanvas for drawing...
      kanvas.drawRect(ImageProcessor.getRectangle(anchor_pt, last_pt));
    }
  }

  /**
   * Invoked when the mouse button has been moved on a component
   * (with no buttons no down).
   */
  public void mouseMoved(MouseEvent e)
  {
  }


  //------------------------------------------------------------------------
  // Misc functions
  //------------------------------------------------------------------------

  private final void setBusyCursor()
  {
    statusbar.setMessage(MSG_PROCESSING);
    setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
    setCursor(java.awt.Cursor.WAIT_CURSOR);
  }

  private final void setHandCursor()
  {
    statusbar.setMessage(ActionKit.getLabel(2006));
    setCursor(java.awt.Cursor.getDefaultCursor());
    setCursor(java.awt.Cursor.HAND_CURSOR);
  }

  private final void setDefaultCursor()
  {
    statusbar.setMessage(ActionKit.getLabel(2009));
    setCursor(java.awt.Cursor.getDefaultCursor());
    setCursor(java.awt.Cursor.DEFAULT_CURSOR);
  }

  /**
   * Appropriate changes associated with the new cursor type...
   *
   * @param   cursor_type
   * <BR>the type of cursor to be used.
   */
  private final void setCursor(int cursor_type)
  {
    kanvas.setCursor(java.awt.Cursor.getPredefinedCursor(cursor_type));
    // The previous type is what resetCursor returns to.
    lastCursorType = currentCursorType;
    currentCursorType = cursor_type;
  }

  /**
   * Recalls the previous state,
   * invoked after temporarily changed state...
   */
  private final void resetCursor()
  {
    // Restores only one level. One setBusyCursor followed by this call returns to HAND or DEFAULT.
    // Two busy calls in a row would record WAIT as the previous type and leave it current. The
    // mouse handlers treat every type other than HAND as zoom mode.
    statusbar.setMessage(MSG_DONE);
    kanvas.setCursor(java.awt.Cursor.getPredefinedCursor(lastCursorType));
    setCursor(java.awt.Cursor.getPredefinedCursor(lastCursorType));
    currentCursorType = lastCursorType;
  }

  private final void drawImage()
  {
    drawImage(true);
  }

  /**
   * Redraws the kanvas' current image, rotated by 180 degrees when rotating.
   */
  private final void drawImage(boolean force_erase)
  {
    // Draw the normal image
    Image image = kanvas.getImage();

    // Works on the image already shown rather than on the source pixels, so each call made while
    // rotate is set turns the display by a further 180 degrees.
    if (rotate)
    {
      // Draw the rotated (by 180 degrees) image
      Image rotated = IPU.rotate180Image(image,
        IPU.getImageDimension(image));
      kanvas.drawImage(rotated, force_erase);
    }
    else
      // Draw the normal image
      kanvas.drawImage(image, force_erase);

    kanvas.relocateImage(0, 0);

    // Reset the cursor state
    resetCursor();
  }

  private final void drawImage(java.awt.image.ImageProducer IP)
  {
    drawImage(IP, true);
  }

  /**
   * Creates an image from the producer, waits until it is loaded
   * and paints it onto the kanvas.
   */
  private final void drawImage(java.awt.image.ImageProducer IP, boolean force_erase)
  {
    java.awt.Image image = null;

    // Null producers come from views rejected as too small; the kanvas keeps its current image.
    if (IP == null)
    {
      resetCursor();
      return;
    }

    image = toolkit.createImage(IP);
    mtracker.addImage(image, 0);

    // Blocks the calling thread, normally the AWT event thread, until the filter chain has
    // produced the image. An interrupt ends the wait early without an error.
    try
    {
      mtracker.waitForAll();
    }
    catch (InterruptedException ie) {}

    // Removed straight away so the one tracker does not keep a reference to every image drawn.
    mtracker.removeImage(image);

    if (image == null)
    {
      resetCursor();
      return;
    }

    // Paint the new image onto the kanvas
    kanvas.drawImage(image, force_erase);

    kanvas.relocateImage(0, 0);

    // Reset the cursor state
    resetCursor();
  }

  /**
   * Sets the rotation state and toggles the rotate button accordingly.
   */
  private final void doRotate(boolean rotate_state)
  {
    rotate = rotate_state;

    if (rotate)
    {
      rotateButton.setText(ActionKit.getLabel(2003));
      rotateButton.setActionCommand("CMD_2003");
    }
    else
    {
      rotateButton.setText(ActionKit.getLabel(2004));
      rotateButton.setActionCommand("CMD_2004");
    }
  }

  /**
   * Steps the zoom up. From 1 or above it goes to the next whole number, so 2.5 becomes 3.0 and
   * 3.0 becomes 4.0. Below 1 it goes to the next larger unit fraction, so 0.3 becomes 1/3 and 0.5
   * becomes 1.0. The factor must be positive; zooming is only reached once setPixels has replaced
   * the initial -1.
   */
  private final float incrementZoomFactor(float _factor)
  {
    // For factors >= 1 zoom by 1 each time
    if (_factor >= 1.0f)
      return (float)Math.floor(_factor)+1.0f;

    // For factors below 1, step up to the next larger unit fraction (1/n)
    int divisor = 2;
    // Finds the smallest divisor whose 1/divisor is not above the factor. For 0.3 that is 4
    // (0.25), so 1/3 is returned.
    while (!(_factor >= 1.0f/divisor))
      divisor++;
    return 1.0f/(divisor-1);
  }

  /**
   * Steps the zoom down. Above 1 it goes to the next lower whole number, so 2.5 and 3.0 both
   * become 2.0. At or below 1 it goes to the next smaller unit fraction, so 1.0 becomes 0.5 and
   * 0.4 becomes 1/3. The factor must be positive.
   */
  private final float decrementZoomFactor(float _factor)
  {
    // For factors > 1 zoom by 1 each time
    if (_factor > 1.0f)
      return (float)Math.ceil(_factor)-1.0f;

    // For factors up to 1, step down to the next smaller unit fraction (1/n)
    int divisor = 1;

    // Stops at the divisor whose band 1/(divisor+1) < factor <= 1/divisor holds the factor. 0.4
    // lies in (1/3, 1/2], so divisor is 2.
    while (!(_factor > 1.0f/(divisor+1)) || !(_factor <= 1.0f/divisor))
      divisor++;

    return 1.0f/(divisor+1);
  }

  private final void initButtons(Panel bpanel)
  {
    GridBagLayout gbl = new GridBagLayout();
    // Index 7, the info button row, is the only row with weight. The filler label sits at row 8,
    // past the listed weights.
    double[] rowWeights = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    double[] columnWeights = { 1.0 };

    gbl.rowWeights = rowWeights;
    gbl.columnWeights = columnWeights;

    bpanel.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    Insets insets = new Insets(4, 4, 4, 4);
    Insets zins = new Insets(0, 0, 0, 0);
    gbc.insets = insets;
    gbc.fill = GridBagConstraints.HORIZONTAL;

    int count = 0;

    gbc.gridx = 0;
    gbc.gridy = count;
    BButton button = ActionKit.createButton(2006, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);
    scroll_button = button;

    button = ActionKit.createButton(2008, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);

    button = ActionKit.createButton(2010, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);

    button = ActionKit.createButton(2001, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);

    button = ActionKit.createButton(2002, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);

    button = ActionKit.createButton(2000, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);

    button = ActionKit.createButton(2004, this);
    button.setHorizontalAlignment(11);
    button.setVerticalTextPosition(13);
    button.setHorizontalTextPosition(12);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);
    rotateButton = button;

    button = ActionKit.createButton(34, null);
    gbc.gridy = count++;
    gbl.setConstraints(button, gbc);
    bpanel.add(button);
    infoButton = button;

    // Filler that takes up the remaining vertical space
    Label fakeLabel = new Label();
    gbc.gridy = count++;
    gbl.setConstraints(fakeLabel, gbc);
    bpanel.add(fakeLabel);
  }

  private final void initKanvas(Panel cpanel)
  {
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    cpanel.setLayout(gbl);

    kanvas = new Kanvas();
    kanvas.addMouseListener(this);
    kanvas.addMouseMotionListener(this);
    kanvas.addKeyListener(this);
    // The starting size is two thirds of the screen width at 4:3, so a 1920-wide screen gives
    // 1280x960. The layout can resize it later.
    int kanvas_width = toolkit.getScreenSize().width*2/3;
    int kanvas_height = kanvas_width/4*3;
    kanvas.setSize(kanvas_width, kanvas_height);

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbl.setConstraints(kanvas, gbc);
    cpanel.add(kanvas);
  }


  //------------------------------------------------------------------------
  // Initialisation
  //------------------------------------------------------------------------

  /**
   * Kaza's GUI initialisations...
   */
  public void init()
  {
    // Prevent double work
    if (toolkit == null)
      toolkit = Toolkit.getDefaultToolkit();
    if (mtracker == null)
      mtracker = new MediaTracker(this);

    // Kaza
    setLayout(new java.awt.BorderLayout());

    button_panel = new BPanel();
    initButtons(button_panel);

    // initKanvas reads the screen size through toolkit, so toolkit must already be set.
    cpanel = new BPanel();
    initKanvas(cpanel);
    add(BorderLayout.CENTER, cpanel);

    statusbar = new StatusBar();
  }

  public void start()
  {
  }

  /**
   * Sets the Drag-n'Drop manager.
   * @param   theDNDManager
   * <BR>DNDManager to be used.
   */
  public void setDNDManager(DNDManager theDNDManager)
  {
    dman = theDNDManager;
  }

  /**
   * Set's the site wide LAF.
   * @param   aLook
   * <BR>UserAppLook to be used.
   */
  public void setUserAppLook(UserAppLook aLook)
  {
    appLook = aLook;
  }

  //------------------------------------------------------------------------
  // UserAppComponent specifics
  //------------------------------------------------------------------------

  /**
   * Takes the comms handler from the owning UserApp.
   */
  public void initialise()
  {
    comms = getUserApp().getComms();
  }

  //------------------------------------------------------------------------
  // Constructors
  //------------------------------------------------------------------------

  public EffectsKanvas(String theInstanceName)
  {
    // The instance name is not used.
    this();
  }

  public EffectsKanvas()
  {
    super(200);
    // GUI
    init();
  }
}
