package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;
import ss.util.ObjectShredder;
import ss.util.StringUtil;

/**
* Implements a custom button with image and text effects and a command code.
* Only the release event generates an ActionEvent.
*/
public class BButton extends Canvas implements MouseListener, KeyListener, FocusListener, EnabledLook, CommandCode  {
  private static final int SEARCH_DEPTH = 20;
//M> Brighten or darken parameters will be applied to each R, G and B component of the original colour.
  private static final int DARKER_AMOUNT = 30;
  private static final int BRIGHTER_AMOUNT = 30;
//M> Thickness of the bbutton. In pixels.
  private static final int BBUTTON_THICKNESS = 2;
//M> State of the bbutton; BBSTATE_DEFAULT is undepressed, BBSTATE_PRESSED down, BBSTATE_ROLLOVER mouse over, BBSTATE_DISABLED cannot be pressed.
  private static final int BBSTATE_DEFAULT = 1;
  private static final int BBSTATE_PRESSED = 2;
  private static final int BBSTATE_ROLLOVER = 3;
  private static final int BBSTATE_DISABLED = 4;
//M> Amount of pixels the focus is inside the outter border. This number is used for the x and y offset.
  private static final int FOCUS_INSET = 1;
//M> Size of bevel inset border. Analog to Swing.
  private static final int BEVEL_INSET = 2;
//M> Deviation of default insets.
  private static final int DEFAULT_TOP_INSET = 3;
  private static final int DEFAULT_LEFT_INSET = 4;
  private static final int DEFAULT_BOTTOM_INSET = 3;
  private static final int DEFAULT_RIGHT_INSET = 5;

  private ImageProcessor IPU = new ImageProcessor();
//M> Colour of the text when the bbutton is in an undepressed state.
  private Color default_text_colour = Color.black;
//M> Colour of the text when the bbutton is in a selected state.
  private Color selected_text_colour = new Color(81, 81, 251);
//M> Colour of focused around the outer edge. Only visible when the bbutton has focus.
  private Color focused_colour = Color.black;
//M> Images can be made transparent by the image loader, not by the bbutton.
  private Image default_image = null;
  private Image pressed_image = null;
  private Image rollover_image = null;
  private Image disabled_image = null;
//M> Stores the button's text.
  private String button_text = null;
//M> List of AWT ActionListeners to invoke upon mouseReleased and keyReleased.
  private Vector action_listeners = new Vector();
//M> Command that is returned in the ActionEvent. This is very useful if multiple BButtons are linked to one listener.
  private String action_command = null;
//M> Current look and feel mode for the bbutton: 6, 7 or 8.
  private int bbutton_lf_mode = 8;
//M> Current state of the bbutton. This determines which image is displayed. When disabled the respective default_image is shown with faded text.
  private int bbutton_state = BBSTATE_DEFAULT;
//M> Current selection state.
  private boolean bbutton_selected = false;
//M> Insets around the bbutton's image and text.
  private Insets insets = new Insets(FOCUS_INSET + BEVEL_INSET + DEFAULT_TOP_INSET, FOCUS_INSET + BEVEL_INSET + DEFAULT_LEFT_INSET,
                                     FOCUS_INSET + BEVEL_INSET + DEFAULT_BOTTOM_INSET, FOCUS_INSET + BEVEL_INSET + DEFAULT_RIGHT_INSET);
//M> Space in pixels between text and image.
  private int padding = 0;
//M> Vertical position of the text relative to the image. Default is centered.
  private int text_pos_v = 13;
//M> Horizontal position of the text relative to the image. Default is centered.
  private int text_pos_h = 13;
//M> Position of the bbutton inside the component's dimensions.
  private int align_v = 13;
  private int align_h = 13;
//M> Whether the bbutton has the current input focus. Not necessarily the system's focus.
  private boolean focused = false;
//M> Graphics handle, unused.
  private Graphics graphics = null;
//M> Whether the enabled look is on.
  private boolean enabled_look = true;
//M> Command code of the bbutton. Defaults to -1000.
  private int command_code = -1000;

  /**
  * Set new insets surrounding the bbutton's image and text.
  * Note that negative insets are raised to zero before the border size is added.
  *
  * @param top  top inset to set.
  * @param left  left inset to set.
  * @param bottom  bottom inset to set.
  * @param right  right inset to set.
  */
  public void setInsets(int top, int left, int bottom, int right) {
    // Negative values become zero before the focus ring and bevel add 1 + 2. Example:
    // setInsets(-2, 0, 3, 4) yields top 3, left 3, bottom 6, right 7.
    if (top < 0) top = 0;
    if (left < 0) left = 0;
    if (bottom < 0) bottom = 0;
    if (right < 0) right = 0;
    insets.top = FOCUS_INSET + BEVEL_INSET + top;
    insets.left = FOCUS_INSET + BEVEL_INSET + left;
    insets.bottom = FOCUS_INSET + BEVEL_INSET + bottom;
    insets.right = FOCUS_INSET + BEVEL_INSET + right;
  }  /**
  * Release resources used by this BButton.
  */
  public void finalize() throws Throwable {
    ObjectShredder.shred(this);
  }  /**
  * Traverse up to the top-most container and return the Frame-class handle.
  *
  * Returns null if a Frame is not found in SEARCH_DEPTH attempts.
  */
  private static final Frame getFrameFromComponent(Component component, int counter) {
//M> Safety catch if the search fails. Return null if more than SEARCH_DEPTH attempts have occured.
    if (counter > SEARCH_DEPTH) return null;
//M> Found it?
    if (component instanceof java.awt.Frame) return (java.awt.Frame)component;
//M> Return with recursive call.
    return getFrameFromComponent(component.getParent(), counter + 1);
  }/**
  * Returns true so the bbutton can take focus by keyboard traversal.
  */
  public boolean isFocusTraversable() {
    return true;
  }  /**
  * Invoked from FocusListener.
  */
  public void focusGained(FocusEvent e) {
    // A disabled button, or one that only looks disabled, passes focus on at once, so keyboard
    // traversal moves past it.
    if (isEnabled() && enabled_look) {
      focused = true;
    } else {
      transferFocus();
      focused = false;
    }
    repaint();
  }  /**
  * Invoked from FocusListener.
  */
  public void focusLost(FocusEvent e) {
    focused = false;
    repaint();
  }  /**
  * Invoked from MouseListener.
  */
  public void mouseClicked(MouseEvent e) {
  }  /**
  * Invoked from MouseListener.
  */
  public void mousePressed(MouseEvent e) {
    requestFocus();
    // The flag is set without waiting for focusGained, so the focus ring shows on the repaint
    // below.
    focused = true;
//M> The bbutton goes into a recessed state unless it is disabled.
    if (bbutton_state != BBSTATE_DISABLED) bbutton_state = BBSTATE_PRESSED;
    bbutton_selected = true;
    repaint();
  }  /**
  * Invoked from MouseListener.
  */
  public void mouseReleased(MouseEvent e) {
    // getBounds is in the parent's coordinates while the event point is relative to this
    // component, so the rectangle is moved to the origin before the hit test. A release outside
    // the button clears the selection and fires nothing.
    Rectangle r = getBounds();
    r.x = 0;
    r.y = 0;
    bbutton_selected = r.contains(e.getPoint());
    if (bbutton_selected && isEnabled() && enabled_look) {
      bbutton_state = BBSTATE_ROLLOVER;
//C> Fire off the listeners in series.
      ActionEvent ae;
      Enumeration enumeration = action_listeners.elements();
      while (enumeration.hasMoreElements()) {
        // Each listener gets its own ActionEvent. It carries the current action command, which may
        // be null, and the modifiers of the release.
        ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action_command, e.getModifiers());
        ((ActionListener)enumeration.nextElement()).actionPerformed(ae);
      }
    } else {
      if (bbutton_state != BBSTATE_DISABLED) bbutton_state = BBSTATE_DEFAULT;
    }
    repaint();
  }  /**
  * Invoked from MouseListener.
  */
  public void mouseEntered(MouseEvent e) {
    // A held press keeps its state while the pointer leaves and comes back, so mouseReleased alone
    // decides whether the press completes.
    if (bbutton_state != BBSTATE_PRESSED && bbutton_state != BBSTATE_DISABLED) bbutton_state = BBSTATE_ROLLOVER;
    bbutton_selected = true;
    repaint();
  }  /**
  * Invoked from MouseListener.
  */
  public void mouseExited(MouseEvent e) {
    if (bbutton_state != BBSTATE_PRESSED && bbutton_state != BBSTATE_DISABLED) bbutton_state = BBSTATE_DEFAULT;
    bbutton_selected = false;
    repaint();
  }  /**
  * Invoked from KeyListener.
  * This exists merely for compliance with the interface.
  */
  public void keyTyped(KeyEvent e) {
  }  /**
  * Invoked from KeyListener.
  * Enter or space presses the bbutton.
  */
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
        bbutton_state = BBSTATE_PRESSED;
        bbutton_selected = true;
        repaint();
    }
  }  /**
  * Invoked from KeyListener.
  */
  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_SPACE) {
//C> Fire off the listeners in series
      if (bbutton_selected) {
        bbutton_state = BBSTATE_ROLLOVER;
        ActionEvent ae;
        Enumeration enumeration = action_listeners.elements();
        while (enumeration.hasMoreElements()) {
          ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action_command, e.getModifiers());
          ((ActionListener)enumeration.nextElement()).actionPerformed(ae);
        }
      } else {
        bbutton_state = BBSTATE_DEFAULT;
      }
      repaint();
    }
  }  /**
  * Set the enabled look for this bbutton. By default the enabled look of this bbutton is enabled for compliance with the AWT.
  * When 'false' this bbutton will never appear enabled regardless of it's enabled state.
  *
  * @param    enabled   new EnabledLook state.
  */
  public void setEnabledLook(boolean enabled) {
    enabled_look = enabled;
//C> Apply change to this bbutton.
    doEnabledLook(enabled);
  }  /**
  * Implements the enabled look functionality.
  */
  private final void doEnabledLook(boolean enabled) {
//C> Always disabled in this case.
    if (! enabled_look) {
      // A cleared enabled look wins over the enabled flag. Focus is handed on so that a button
      // that looks disabled never keeps keyboard focus.
      bbutton_state = BBSTATE_DISABLED;
      bbutton_selected = false;
      if (focused) {
        transferFocus();
        focused = false;
      }
    } else if (! enabled || ! isEnabled()) {
//C> Disable the bbutton.
      bbutton_state = BBSTATE_DISABLED;
      bbutton_selected = false;
      if (focused) {
        transferFocus();
        focused = false;
      }
//aC> Assume enabled look and this button is enabled.
    } else {
      // Any other state, including rollover or pressed, falls back to the default look here.
      bbutton_state = BBSTATE_DEFAULT;
    }
    repaint();
  }  /**
  * Overide inherited setEnabled procedure.
  */
  public void setEnabled(boolean b) {
    // The superclass call must come first because doEnabledLook reads isEnabled() to choose the
    // new state.
    super.setEnabled(b);
    doEnabledLook(b);
  }  /**
  * Paint over the faceplate with a default image.
  * Calls down to main paint_...
  */
  private final void paint_default(Graphics g) {
    paint_bbutton_face(g, default_image, button_text);
  }  /**
  * Paint over the faceplate with a pressed image.
  * Calls down to main paint_...
  */
  private final void paint_pressed(Graphics g) {
//C> If the pressed image is null, use the default image instead.
    if (pressed_image != null ) {
      paint_bbutton_face(g, pressed_image, button_text);
    } else {
      paint_bbutton_face(g, default_image, button_text);
    }
  }  /**
  * Paint over the faceplate with a rollover image.
  * Calls down to main paint_...
  */
  private final void paint_rollover(Graphics g) {
//C> If the rollover image is null, use the default image instead.
    if (rollover_image != null) {
      paint_bbutton_face(g, rollover_image, button_text);
    } else {
      paint_bbutton_face(g, default_image, button_text);
    }
  }  /**
  * Paint over the faceplate with a disabled image.
  * Calls down to main paint_...
  */
  private final void paint_disabled(Graphics g) {
    if (disabled_image != null) {
      paint_bbutton_face(g, disabled_image, button_text);
    } else {
      paint_bbutton_face(g, default_image, button_text);
    }
  }  /**
  * Return the prepared minimum dimensions for the render of this bbutton.
  * The bbutton dimensions are formed from the sum of the text and image strip.
  */
  public Dimension getMinimumSize() {
    Dimension image_size = getContentMinimumSize();
    // Example with the default insets (top 6, left 7, bottom 6, right 8): content of 40 by 16
    // gives 55 by 28.
    image_size.setSize(image_size.width + insets.left + insets.right, image_size.height + insets.top + insets.bottom);
    return image_size;
  }  /**
  * Returns the minimum size.
  */
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }  /**
  * Return the prepared minimum dimensions for the render of the content of this bbutton.
  * The bbutton dimensions are formed from the sum of the text and image strip.
  */
  private final Dimension getContentMinimumSize() {
    int text_width, text_height, height;
    int total_width;
    Dimension image_size;
    FontMetrics fm = getFontMetrics(getFont());

    text_width = 0;
    text_height = 0;
    if (button_text != null) {
      text_width = fm.stringWidth(button_text);
      text_height = fm.getHeight();
    }
//C> Get the size of the images.
    image_size = new Dimension(0, 0);
    if (default_image != null) image_size = IPU.getImageDimension(default_image);

//C> Calculate the complete height after applying the padding.
    if (text_pos_v == 13) {
//C> Text and image are on top of one another.
      height = Math.max(image_size.height, text_height);
    } else if (text_pos_h == 13) {
//C> Text is above or below the image. The padding is also a part of this.
      height = image_size.height + text_height + padding;
    } else {
//C> Text is beside the image.
      height = Math.max(image_size.height, text_height);
    }

    // Padding is counted in one direction only. Example: image 16 by 16, text 30 by 14, padding 4
    // and text at the left give a width of 16 + 30 + 4 = 50 and a height of max(16, 14) = 16.
    if (text_pos_h == 13) {
      total_width = Math.max(image_size.width, text_width);
    } else {
//C> Text and image are side by side, these are the minium dimensions. The padding is also a part of this.
      total_width = image_size.width + text_width + padding;
    }
    return new Dimension(total_width, height);
  }  /**
  * Paints the face of a bbutton in an 'up' or 'depressed' state. The given 'image' specifies which image is to be painted.
  *
  * @param     g       graphics handle associated with this canvas drawing area.
  * @param     image   Image, such as default_image or pressed_image, to be painted in its appropriate position.
  * @param     text    text to be painted.
  */
  private final void paint_bbutton_face(Graphics g, Image image, String text) {
    int text_x_offset, text_y_offset;
    int image_x_offset, image_y_offset;
    int x, y;
    Dimension d;
    FontMetrics fm = getFontMetrics(getFont());
    Dimension bbutton_size = getSize();
    int width = bbutton_size.width;
    int height = bbutton_size.height;
//C> Shift the face when the bbutton is pressed.
    int inset = 0;
    // A pressed face moves right and down by 1 pixel in mode 7 and by BBUTTON_THICKNESS, 2 pixels,
    // in the other modes.
    if (bbutton_lf_mode == 7) {
      if (bbutton_state == BBSTATE_PRESSED) {
        inset = 1;
      }
    } else {
      if (bbutton_state == BBSTATE_PRESSED) {
        inset = BBUTTON_THICKNESS;
      }
    }

//C> Get the minimum size needed for bbutton layout.
    Dimension resize_dimensions = getContentMinimumSize();

    int resize_width = resize_dimensions.width;
    int resize_height = resize_dimensions.height;
  //L> Place the image opposite the text.
    int bounded_width = resize_width;  //M> Also used by the string truncation below.
    int bounded_height = resize_height;
    image_x_offset = 0;
    image_y_offset = 0;
    if (image != null) {
      d = IPU.getImageDimension(image);
      // The image takes the side opposite the text. Text at the top (9) puts the image at the
      // bottom of the box, and text at the left (11) puts it at the right edge.
      if (text_pos_v == 9) {
        image_y_offset = bounded_height - d.height;
      } else if (text_pos_v == 10) {
        image_y_offset = 0;
      } else {
        image_y_offset = (bounded_height - d.height) / 2;
      }
  //L> Handle horizontal image orientation.
      if (text_pos_h == 11) {
        image_x_offset = bounded_width - d.width;
      } else if (text_pos_h == 12) {
        image_x_offset = 0;
      } else {
        image_x_offset = (bounded_width - d.width) / 2;
      }
    }
  //L> Handle text orientation.
    text_x_offset = 0;
    text_y_offset = 0;
    if (text != null) {
  //L> Handle vertical text orientation.
      if (text_pos_v == 9) {
        text_y_offset = fm.getAscent();
      } else if (text_pos_v == 10) {
        // For bottom text the baseline sits the descent plus the leading above the bottom of the
        // box.
        text_y_offset = bounded_height - fm.getLeading() - fm.getDescent();
      } else { //L> centered
        // Example: box height 16, font height 14, ascent 11 and leading 0 give a baseline at 1 +
        // 11 = 12.
        text_y_offset = (bounded_height - fm.getHeight()) / 2 + fm.getAscent() + fm.getLeading();
      }
  //L> Handle horizontal text orientation.
      if (text_pos_h == 11) {
        // Left text (11) is drawn at 0 without truncation. Right and centred text are first cut to
        // the box width.
        text_x_offset = 0;
      } else if (text_pos_h == 12) {
        //L> Truncate the text to the available width.
        text = StringUtil.truncateString(text, bounded_width, fm);
        text_x_offset = bounded_width - fm.stringWidth(text);
      } else { //L> centered
        //L> Truncate the text to the available width.
        text = StringUtil.truncateString(text, bounded_width, fm);
        text_x_offset = (bounded_width - fm.stringWidth(text)) / 2;
      }
    }

    x = 0;
    y = 0;
  //L> Handle horizontal bbutton alignment.
    if (align_h == 11) {
      x = insets.left + inset;
    } else if (align_h == 12) {
      // Right alignment keeps insets.right clear. Example: width 100, content 40 and right inset 8
      // give x = 52. Centred placement ignores the insets: (100 - 40) / 2 = 30.
      x = width - resize_width - insets.right + inset;
    } else { //L> centered
      x = (width - resize_width) / 2 + inset;
    }
  //L> Handle vertical bbutton alignment.
    if (align_v == 9) {
      // Top alignment starts below insets.top, and the pressed shift is added in every branch.
      y = insets.top + inset;
    } else if (align_v == 10) {
      y = height - resize_height - insets.bottom + inset;
    } else { //L> centered
      y = (height - resize_height) / 2 + inset;
    }
//C> Draw image then text.
    if (image != null) g.drawImage(image, x + image_x_offset, y + image_y_offset, this);
    if (button_text != null) {
      // The text colour follows the selection flag, which mouseEntered sets even when the button
      // is not pressed.
      if (bbutton_selected) {
        g.setColor(selected_text_colour);
      } else {
        g.setColor(default_text_colour);
      }
//U> Use shadow text when disabled.
      if (bbutton_state == BBSTATE_DISABLED) {
        g.setColor(getBackground().brighter());
        g.drawString(text, x + text_x_offset + 1, y + text_y_offset + 1);
        g.setColor(getBackground().darker());
        g.drawString(text, x + text_x_offset, y + text_y_offset);
      } else {
        g.drawString(text, x + text_x_offset, y + text_y_offset);
      }
    }
  }  /**
  * Paints the bbutton.
  */
  private final void paint_inner(Graphics g) {
    Dimension d;
    d = getSize();
    g.setPaintMode();
//C> Depending on the border mode we will need to fill the inside.
    switch (bbutton_state) {
      case BBSTATE_DISABLED :
        if (bbutton_lf_mode != 6) {
          g.setColor(getBackground());
          // The inner bevel starts at BEVEL_INSET, and draw3DRect covers width + 1 pixels. At a
          // width of 60 it spans x 2 to 57, one pixel inside the outer border (1 to 58) and the
          // focus ring (0 to 59).
          g.draw3DRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2, true);
        }
        break;
      case BBSTATE_PRESSED :
        if (bbutton_lf_mode == 6) {
          g.setColor(getBackground());
          g.draw3DRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2, false);
        } else if (bbutton_lf_mode == 7) {
          g.setColor(IPU.adjustColour(getBackground(), -DARKER_AMOUNT, -DARKER_AMOUNT, -DARKER_AMOUNT));
          // fillRect covers exactly width pixels, hence -1 here where the bevels use -2. At a
          // width of 60 it fills x 2 to 57.
          g.fillRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 1, d.height - BEVEL_INSET - FOCUS_INSET - 1);
        } else if (bbutton_lf_mode == 8) {
          g.setColor(getBackground());
          g.draw3DRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2, false);
          // Mode 8 keeps the top and left edge of the sunken bevel and fills from one pixel
          // further in.
          g.setColor(IPU.adjustColour(getBackground(), -DARKER_AMOUNT, -DARKER_AMOUNT, -DARKER_AMOUNT));
          g.fillRect(BEVEL_INSET + 1, BEVEL_INSET + 1, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2);
        }
        break;
      case BBSTATE_DEFAULT :
        if (bbutton_lf_mode != 6) {
          g.setColor(getBackground());
          g.draw3DRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2, true);
        }
        break;
      case BBSTATE_ROLLOVER :
        g.setColor(getBackground());
        g.draw3DRect(BEVEL_INSET, BEVEL_INSET, d.width - BEVEL_INSET - FOCUS_INSET - 2, d.height - BEVEL_INSET - FOCUS_INSET - 2, true);
        break;
    }
  }  /**
  * Paints the bbutton's border.
  */
  private final void paint_outter(Graphics g) {
    Dimension d;

//M> Fail silently on a NullPointerException.
    try {
      d = getSize();
      g.setPaintMode();
      switch (bbutton_state) {
        case BBSTATE_DISABLED :
          if (bbutton_lf_mode == 7) {
            g.setColor(getBackground());
            // The outer border sits at offset 1 inside the focus ring. At a width of 60 it covers
            // x 1 to 58.
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, false);
          } else if (bbutton_lf_mode == 8) {
            g.setColor(getBackground().darker().darker());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, true);
          }
          break;
        case BBSTATE_PRESSED :
          if (bbutton_lf_mode == 6) {
            // In mode 6 the border is drawn only while the button is selected, that is while the
            // pointer is over it or it is held.
            if (bbutton_selected) {
              g.setColor(Color.black);
                g.drawRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2);
            }
          } else if (bbutton_lf_mode == 7) {
            g.setColor(getBackground());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, false);
          } else if (bbutton_lf_mode == 8) {
            g.setColor(getBackground().darker().darker());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, false);
          }
          break;
        case BBSTATE_DEFAULT :
          if (bbutton_lf_mode == 6) {
            if (bbutton_selected) {
              g.setColor(Color.black);
                g.drawRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2);
            }
          } else if (bbutton_lf_mode == 7) {
            g.setColor(getBackground());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, false);
          } else if (bbutton_lf_mode == 8) {
            g.setColor(getBackground().darker().darker());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, true);
          }
          break;
        case BBSTATE_ROLLOVER :
          if (bbutton_lf_mode == 6) {
            if (bbutton_selected) {
              g.setColor(Color.black);
                g.drawRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2);
            }
          } else if (bbutton_lf_mode == 7) {
            g.setColor(getBackground());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, false);
          } else if (bbutton_lf_mode == 8) {
            g.setColor(getBackground().darker().darker());
            g.draw3DRect(1, 1, d.width - FOCUS_INSET - 2, d.height - FOCUS_INSET - 2, true);
          }
          break;
      }
    } catch (NullPointerException npe) {
//C> Do nothing...
    }
  }  /**
  * Paint the bbutton onto the graphics handle. The Canvas graphics handle is provided by paint event.
  */
  public void paint(Graphics g) {
    Dimension d;

    try {
      d = getSize();

      // A layout can leave the canvas at zero size. It is then sized from its content plus insets
      // before anything is drawn.
      if (d.width <= 0 || d.height <= 0) {
        Dimension content_size = getContentMinimumSize();
        setSize(content_size.width + insets.left + insets.right, content_size.height + insets.top + insets.bottom);
      }

      // Order matters: inner bevel, then outer border, then the face. The focus ring comes last,
      // on the outermost pixel ring that FOCUS_INSET keeps free.
      paint_inner(g);
      paint_outter(g);

      switch(bbutton_state) {
        case BBSTATE_DEFAULT :
          paint_default(g);
          break;
        case BBSTATE_ROLLOVER :
          paint_rollover(g);
          break;
        case BBSTATE_PRESSED :
          paint_pressed(g);
          break;
        case BBSTATE_DISABLED :
          paint_disabled(g);
          break;
        default :
      }
  //M> Draw the focused rectangle if we have focused.
      if (focused) {
        g.setColor(focused_colour);
      } else {
        // Without focus the ring is drawn in the background colour, which erases one left by an
        // earlier paint.
        g.setColor(getBackground());
      }
      g.drawRect(0, 0, d.width - 1, d.height - 1);
    } catch (NullPointerException npe) {
//M> Retry the render in the event a NullPointerException was encountered. Do this in order to ensure that the button renders correctly.
      repaint();
    }
  }  /**
  * Returns the action event's action command string. By default it is the same as the bbutton's text.
  */
  public String getActionCommand() {
    return action_command;
  }  /**
  * Sets the action event's action command string. You may want to do this in order to return some specific value(s), especially when there exist multiple bbuttons.
  *
  * @param s- string with which to operate.
  */
  public void setActionCommand(String s) {
    action_command = s;
  }  /**
  * Adds a new action listener.
  */
  public void addActionListener(ActionListener ae) {
    // Duplicates are not filtered, so a listener added twice fires twice per release.
    // removeElement drops one occurrence per call.
    if (ae != null) action_listeners.addElement(ae);
  }  /**
  * Removes an old ActionListener.
  *
  * @param     ae    action listener to remove.
  */
  public void removeActionListener(ActionListener ae) {
    if (ae != null) action_listeners.removeElement(ae);
  }  /**
  * Returns the current text color.
  */
  public Color getDefaultTextColor() {
    return default_text_colour;
  }  /**
  * Sets the default text color.
  */
  public void setDefaultTextColor(Color c) {
    if (c != null) default_text_colour = c;
  }  /**
  * Returns the selected text color.
  */
  public Color getSelectedTextColor() {
    return selected_text_colour;
  }  /**
  * Sets the selected text color.
  */
  public void setSelectedTextColor(Color c) {
    if (c != null) selected_text_colour = c;
  }  /**
  * Returns the current disabled bbutton's image.
  */
  public Image getDisabledImage() {
    return disabled_image;
  }  /**
  * Sets the disabled bbutton's image.
  */
  public void setDisabledImage(Image image) {
    if (image != null) disabled_image = image;
  }  /**
  * Returns the current rollover bbutton's image.
  */
  public Image getRolloverImage() {
    return rollover_image;
  }  /**
  * Sets the rollover bbutton's image.
  */
  public void setRolloverImage(Image image) {
    if (image != null) rollover_image = image;
  }  /**
  * Returns the current pressed bbutton's image.
  */
  public Image getPressedImage() {
    return pressed_image;
  }  /**
  * Sets the pressed bbutton's image.
  */
  public void setPressedImage(Image image) {
    if (image != null) pressed_image = image;
  }  /**
  * Returns the current default bbutton's image.
  */
  public Image getDefaultImage() {
    return default_image;
  }  /**
  * Sets the default bbutton's image.
  */
  public void setDefaultImage(Image image) {
    // Null is ignored, so an image once set can be replaced but not removed. The other image
    // setters follow the same rule.
    if (image != null) default_image = image;
  }  /**
  * Returns the current title of the bbutton. If there is no title, a null value is returned.
  */
  public String getText() {
    return button_text;
  }  /**
  * Sets the title of the bbutton.
  */
  public void setText(String s) {
    // The action command copies only the first non-null text. Later calls leave it unchanged until
    // setActionCommand is used.
    button_text = s;

//C> If no action command has been set and the button text is not null, set the action command to the button text.
    if (action_command == null && button_text != null) action_command = button_text;

//C> Schedule a repaint.
    repaint();
  }  /**
  * Returns the look and feel mode.
  */
  public int getLookFeelMode() {
    return bbutton_lf_mode;
  }  /**
  * Sets the look and feel mode: 6, 7, or 8 for any other value.
  */
  public void setLookFeelMode(int mode) {
    // Any value other than 6 or 7 selects 8. The mode is read at paint time.
    if (mode == 6) {
      bbutton_lf_mode = 6;
    } else if (mode == 7) {
      bbutton_lf_mode = 7;
    } else {
      bbutton_lf_mode = 8;
    }
  }  /**
  * Returns the relative position of the text inside the bbutton 'area'. By default, text is centered on the bbutton face.
  */
  public int getVerticalTextPosition() {
    return text_pos_v;
  }  /**
  * Sets the vertical text position top or bottom.
  *
  * @param position -- 9 top of face, 10 bottom of face, otherwise centered.
  */
  public void setVerticalTextPosition(int position) {
    // Values other than 9 and 10 store 13, the centred position the layout code tests for.
    if (position == 9) {
      text_pos_v = 9;
    } else if (position == 10) {
      text_pos_v = 10;
    } else {
      text_pos_v = 13;
    }
    // Text position changes the minimum size, so the button is resized. The alignment setters skip
    // this because they do not change it.
    adjustSize();
  }  /**
  * Returns the relative position of the text inside the bbutton 'area'. By default, text is centered on the bbutton face.
  */
  public int getHorizontalTextPosition() {
    return text_pos_h;
  }  /**
  * Set the horizontal text position of the bbutton. Possible values are 11 for left, 12 for right, and anything else for center.
  */
  public void setHorizontalTextPosition(int position) {
    if (position == 11) {
      text_pos_h = 11;
    } else if (position == 12) {
      text_pos_h = 12;
    } else {
      text_pos_h = 13;
    }
    adjustSize();
  }  /**
  * Returns vertical bbutton alignment.
  */
  public int getVerticalAlignment() {
    return align_v;
  }  /**
  * Set vertical bbutton alignment.
  */
  public void setVerticalAlignment(int alignment) {
    if (alignment == 9) {
      align_v = 9;
    } else if (alignment == 10) {
      align_v = 10;
    } else {
      align_v = 13;
    }
  }  /**
  * Returns horizontal bbutton alignment.
  */
  public int getHorizontalAlignment() {
    return align_h;
  }  /**
  * Set horizontal bbutton alignment.
  */
  public void setHorizontalAlignment(int alignment) {
    if (alignment == 11) {
      align_h = 11;
    } else if (alignment == 12) {
      align_h = 12;
    } else {
      align_h = 13;
    }
  }  /**
  * Private method called to adjust the size of the bbutton.
  */
  private final void adjustSize() {
    Dimension minimum_size;

    minimum_size = getMinimumSize();
    setSize(minimum_size.width, minimum_size.height);
    // invalidate and validate let the enclosing layout take up the new size.
    invalidate();
    validate();
  }  /**
  * Return the command code.
  */
  public int getCommandCode() {
    return command_code;
  }  /**
  * Sets the command code.
  *
  * @param c command code to set.
  */
  public void setCommandCode(int c) {
    command_code = c;
  }  /**
  *
  * Primary constructor.
  */
  private final void constructor(Image default_image, String text) {
    // The font is set before setSize because getMinimumSize measures the text with the current
    // font.
    setFont(SSConstants.plainFont);
    this.default_image = default_image;
    button_text = text;
    // The text serves as the action command until setActionCommand changes it.
    action_command = button_text;
    addMouseListener(this);
    addFocusListener(this);
    addKeyListener(this);

    setSize(getMinimumSize());
  }  /**
  * Creates a new BButton using the given image and text.
  */
  public BButton(Image i, String s) {
    constructor(i, s);
  }  /**
  * Creates a new BButton using the given image.
  */
  public BButton(Image i) {
    constructor(i, null);
  }  /**
  * Creates a new BButton using the given text.
  */
  public BButton(String s) {
    constructor(null, s);
  }  /**
  * Creates a new empty BButton.
  */
  public BButton() {
    constructor(null, null);
  }  /**
  * Creates a new BButton using the given text, listener, action command and look-feel-mode.
  *
  * @param text  text of the BButton.
  * @param listener  listener for the BButton.
  * @param action_command  command for the BButton.
  * @param lf_mode  look-and-feel mode for the BButton.
  */
  public BButton(String text, ActionListener listener, String action_command, int lf_mode) {
    constructor(null, text);
    addActionListener(listener);
    // A null command keeps the text as the command.
    if (action_command != null) setActionCommand(action_command);
    setLookFeelMode(lf_mode);
  }  /**
  * Creates a new BButton using the given text, listener, command code and look-feel-mode.
  *
  * @param text  text of the BButton.
  * @param listener  listener for the BButton.
  * @param command_code  command code for the BButton.
  * @param lf_mode  look-and-feel mode for the BButton.
  */
  public BButton(String text, ActionListener listener, int command_code, int lf_mode) {
    constructor(null, text);
    addActionListener(listener);
    setActionCommand(null); //F> Clears the action command set from the text.
    this.command_code = command_code;
    setLookFeelMode(lf_mode);
  }
}
