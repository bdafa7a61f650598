/*
 * Lays out two components side by side with a draggable splitter bar between them, without a
 * layout manager. The constructor adds four children at fixed indices: a hidden mover bar, the
 * left/top component, the right/bottom component and the visible splitter. Mouse listeners on the
 * splitter record its x on press, move s_r.x while dragging, and place the splitter there on
 * release. doLayout then sizes both components from s_r.x or from the fixed side's width. The
 * shared flags is_mouse_down and is_dynamic decide whether layout runs on every drag step or once
 * on release, and what each bar paints.
 */
package ss.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
*  Container holding two components separated by a draggable splitter bar.
*/
public class SplitPanel extends Container {

  /** To Identify the Dominant Horizontal SplitPanel Split Direction. */
  public static int HORIZONTAL   = 10;

  /** To Identify the Dominant Vertical SplitPanel Split Direction. */
  public static int VERTICAL  = 20;

  /** To Identify the Fixed-side (left/right) of the SplitPanel Split. */
  public static int LEFTTOP       = 30;

  /** To Identify the Fixed-side (top/bottom) of the SplitPanel Split. */
  public static int RIGHTBOTTOM      = 40;

  /** The static width of the splitting bar (in pixels). */
  public static int SPLITTER_WIDTH    = 7;

  /** The static width of each notch (in pixels). */
  public static int SPLITTER_NOTCH_WIDTH   = 3;

  /** The static number of notches drawn on the splitter. */
  public static int SPLITTER_NOTCHES  = 8;

  /** Child component indices within this container. */
  private static int POS_SPLITTER_MOVER  = 0;
  private static int POS_LEFTTOP        = 1;
  private static int POS_RIGHTBOTTOM   = 2;
  private static int POS_SPLITTER   = 3;
  /**
   * Each index is the child's position in the container, so setLeft and setRight can swap a child
   * in place; index 0 is the top of AWT's z-order, so the mover paints over the rest.
   */
  private static int POS_COUNT   = 4;

  private int slide_direction   = HORIZONTAL;
  private int fixed_side     = LEFTTOP;
  private int inset     = 2;    // component inset

  // Data Members
  private Rectangle s_r;   // splitter rectangle for mouse
  private Component lt_comp, rb_comp;
  private Frame frame;

  /**
   * When true every drag step relays out the components; when false only the mover follows the
   * pointer and layout waits for release.
   */
  private boolean is_dynamic  = true;
  private boolean is_mouse_down  =  false;

  private Splitter splitter;
  private Splitter splitter_mover;
  private Dimension pref_dim = new Dimension( );

  private int  init_pos;

  private UserMouseMotionListener motion_listener = new UserMouseMotionListener( );
  private UserMouseListener  mouse_listener = new UserMouseListener( );

  private static class Splitter extends Canvas {
    private boolean is_drag_source = false;

    /**
    * Touched by: Constructor Only.
    * Referenced by: the drag listener.
    */
    public Component parent;

    /**
    * Touched by: paint( )
    * Referenced by: paint( )
    */
    private Dimension dim;

    private final SplitPanel split_panel;

    public void paint(Graphics g) {
      if ( g != null ) {

        g.setColor( getBackground( ) );
        dim = getSize( );

        // While dragging, the splitter that took the press blanks itself, so only the mover shows
        // a bar until release.
        if ( split_panel.is_mouse_down && is_drag_source ) {

          g.clearRect( 0, 0, dim.width, dim.height );
          return;
        }

        // The full-width splitter draws the bar 2 pixels in; the narrowed non-dynamic mover is
        // already shifted 2 pixels by setBounds, so it draws at 0 and both bars line up.
        g.fill3DRect( (is_drag_source || split_panel.is_dynamic ? 2 : 0),
          0, 3, dim.height, true );

        if ( split_panel.is_dynamic || ! split_panel.is_mouse_down ) {

          // With 8 notches of 3 pixels spaced 3 apart, yend = 15 * 3 = 45; at height 100, ystart =
          // 27, the raised block spans y 24 to 75 and notches sit at 27, 33, ..., 69.
          int yend = ( SPLITTER_NOTCHES + SPLITTER_NOTCHES - 1 ) *SPLITTER_NOTCH_WIDTH;
          int ystart = (dim.height - yend)/2;

          g.fill3DRect( 0, ystart - SPLITTER_NOTCH_WIDTH,
            dim.width, yend + SPLITTER_NOTCH_WIDTH + SPLITTER_NOTCH_WIDTH, true );

          for ( int i = 0 ; i < SPLITTER_NOTCHES ; i ++, ystart +=
            ( SPLITTER_NOTCH_WIDTH + SPLITTER_NOTCH_WIDTH ) ) {
              g.fill3DRect( 2, ystart, SPLITTER_NOTCH_WIDTH, SPLITTER_NOTCH_WIDTH, false );
            }
        }
      }
      else System.err.println(getClass() + " -- paint() NULL graphics");
    }

    /**
     * In non-dynamic mode the mover shrinks to a 3-pixel strip at x + 2, matching the drawn bar;
     * other cases take the bounds as given.
     */
    public void setBounds(Rectangle bounds) {
      if ( is_drag_source || split_panel.is_dynamic ) {
        super.setBounds(bounds);
      }
      else {
        super.setBounds(bounds.x + 2, bounds.y, 3, bounds.height);
      }
    }

    /**
    * @param is_drag_source Boolean determining which splitter this is: the
    * one at the stoppage, or the mover following the mouse during the drag.
    */
    public Splitter( SplitPanel sp, Component parent, boolean is_drag_source ) {
      this.split_panel = sp;
      this.is_drag_source = is_drag_source;
      this.parent = parent;
    }
  }

  private class UserMouseMotionListener implements MouseMotionListener {
    Point p;
    Dimension dim;
    Rectangle r;
    public void mouseDragged( MouseEvent e ) {

      r = splitter.getBounds( );
      p = e.getPoint( );
      dim = splitter.parent.getSize( );

      e.consume( );

      // The listener is on the splitter, which doLayout does not move while the button is down, so
      // p.x is relative to the press position: init_pos 100 and p.x 53 give l_x 153.
      int l_x = init_pos + p.x;

      // Keeps the whole bar inside the panel: for width 400 and SPLITTER_WIDTH 7, l_x stays within
      // 0 to 393.
      if ( l_x < 0 ) {
        l_x = 0;
      }
      else if ( l_x > dim.width - SPLITTER_WIDTH ) {
        l_x = dim.width - SPLITTER_WIDTH;
      }

      s_r.x = l_x;

      // Dynamic mode relays out at once, and doLayout takes the left width from s_r.x because
      // is_mouse_down is set; otherwise only the mover moves.
      if ( is_dynamic ) {
        doLayout( );
      }
      else
      splitter_mover.setBounds( s_r );
    }
    public void mouseMoved( MouseEvent e ) {
    }

    private final String sprintRect( Rectangle r) {
      StringBuffer sb = new StringBuffer( 20 );
      sb.append("[");
      sb.append(r.x);
      sb.append(",");
      sb.append(r.y);
      sb.append(" ");
      sb.append(r.width);
      sb.append("x");
      sb.append(r.height);
      sb.append("]");
      return sb.toString( );
    }
  }


  private class UserMouseListener implements MouseListener {
    private Point p;
    public void mouseClicked( MouseEvent e ) {
    }

    public void mouseEntered( MouseEvent e ) {
      setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) );
    }

    public void mouseExited( MouseEvent e ) {
      if ( ! is_mouse_down ) {
        setCursor( Cursor.getDefaultCursor( ) );
      }
    }

    public void mousePressed( MouseEvent e ) {
      setCursor(Cursor.getPredefinedCursor( Cursor.HAND_CURSOR) );

      is_mouse_down = true;

      // back up the old position for this splitter
      init_pos = s_r.x;

      splitter.repaint( );
      splitter_mover.setVisible( true );
    }

    public void mouseReleased( MouseEvent e ) {
      setCursor( Cursor.getDefaultCursor( ) );

      // position the splitter at the new position and hide the mover
      splitter_mover.setVisible( false );
      // Moves the drag source to the new x; in dynamic mode this is the only step that relocates
      // it, since doLayout skipped it during the drag.
      splitter.setBounds( s_r );
      splitter.repaint( );

      // doLayout runs while is_mouse_down is still true so it sizes the left component from s_r.x;
      // clearing the flag first would make it reuse the old widths and reset s_r.x, undoing the
      // drag.
      if ( ! is_dynamic ) {
        doLayout( );
      }
      else {
        splitter.setVisible( true );
      }
      is_mouse_down = false;
    }
  }

  public void setTop( Component top ) {
    setLeft( top );
  }
  /**
   * Replaces the child at POS_LEFTTOP in place so the index constants stay valid; setTop shares
   * this path.
   */
  public void setLeft( Component left ) {
    remove( POS_LEFTTOP );
    lt_comp = null;
    lt_comp = left;
    add( lt_comp, POS_LEFTTOP );
  }

  public void setBottom( Component bottom ) {
    setRight( bottom );
  }
  public void setRight( Component right ) {
    remove( POS_RIGHTBOTTOM );
    rb_comp = null;
    rb_comp = right;
    add( rb_comp, POS_RIGHTBOTTOM );
  }

  public void setDynamicUpdate( boolean is_dynamic ) {
    this.is_dynamic = is_dynamic;
  }

  public boolean isDynamicUpdate( ) {
    return is_dynamic;
  }

  public void setFixedSide( int fixed_side ) {
    this.fixed_side = fixed_side;
  }
  public int getFixedSide( ) {
    return fixed_side;
  }

  public void setSlideDirection( int slide_direction ) {
    this.slide_direction = slide_direction;
  }

  public int getSlideDirection( ) {
    return slide_direction;
  }

  /**
   * Positions every child along x from s_r, choosing the left width in one of three ways; both
   * components get the full panel height and the right one starts after inset + SPLITTER_WIDTH +
   * inset.
   */
  public void doLayout( ) {
    Dimension msd = getSize( );

    s_r.height = msd.height;
    s_r.y = 0;

    int lt_w, rb_w;

    // The initial -1 means no split yet: the fixed side takes its preferred width. Width 400, left
    // preferred 150, inset 2: rb_w = 400 - 150 - 7 - 4 = 239, s_r.x = 152.
    if ( s_r.x < 0 ) {

      if ( fixed_side == LEFTTOP ) {
        lt_w = lt_comp.getPreferredSize( ).width;
        rb_w = msd.width - lt_w - SPLITTER_WIDTH - inset - inset;
      }
      else {
        rb_w = rb_comp.getPreferredSize( ).width;
        lt_w = msd.width - rb_w - SPLITTER_WIDTH - inset - inset;
      }

      s_r.x  = lt_w + inset;
    }
    else {
      // During a dynamic drag the split follows s_r.x: at s_r.x 200 in a 400-wide panel, lt_w =
      // 198 and rb_w = 191.
      if ( is_mouse_down ) {
        lt_w = s_r.x - inset;
        rb_w = msd.width - (lt_w + inset + SPLITTER_WIDTH + inset );
      }
      else {
        // Otherwise the fixed side keeps its current width and the other side absorbs any resize:
        // growing from 400 to 500 with a 150-wide left component gives rb_w 339.
        if ( fixed_side == LEFTTOP ) {
          lt_w = lt_comp.getSize( ).width;
          rb_w = msd.width - ( lt_w + inset + SPLITTER_WIDTH + inset );
        }
        else {
          rb_w = rb_comp.getSize( ).width;
          lt_w = msd.width - ( rb_w + inset + SPLITTER_WIDTH + inset );
        }
        s_r.x = lt_w + inset;
      }
    }

    lt_comp.setBounds( 0, 0, lt_w, msd.height );
    lt_comp.validate( );
    if ( ! is_mouse_down ) {
      splitter.setBounds( s_r );
    }
    splitter_mover.setBounds( s_r );
    rb_comp.setBounds( lt_w + inset + SPLITTER_WIDTH + inset, 0, rb_w, msd.height );
    rb_comp.validate( );
  }

  public Dimension getMinimumSize( ) {
    return getPreferredSize( );
  }
  /**
   * Sums both preferred widths plus the splitter gap and takes the taller preferred height; the
   * same pref_dim object is overwritten and returned on every call.
   */
  public Dimension getPreferredSize( ) {
    pref_dim.width =
    lt_comp.getPreferredSize( ).width +
    inset + SPLITTER_WIDTH + inset +
    rb_comp.getPreferredSize( ).width;
    pref_dim.height = Math.max( lt_comp.getPreferredSize( ).height,
    rb_comp.getPreferredSize( ).height );
    return pref_dim;
  }
  public SplitPanel( int slide_direction, int fixed_side, int inset,
  Component left_top, Component right_bottom) {
    this.slide_direction = slide_direction;
    this.fixed_side      = fixed_side;
    this.inset           = inset;
    lt_comp              = left_top;
    rb_comp              = right_bottom;

    // An x of -1 tells doLayout no split has been chosen yet; the height is replaced with the
    // panel height at layout.
    s_r = new Rectangle(-1,-1,SPLITTER_WIDTH,10);

    setLayout( null );

    splitter = new Splitter( this, this, true );
    splitter_mover = new Splitter( this, this, false );

    Component[] arr = new Component[POS_COUNT];

    arr[POS_SPLITTER_MOVER] = splitter_mover;
    arr[POS_LEFTTOP]         = lt_comp;
    arr[POS_RIGHTBOTTOM]    = rb_comp;
    arr[POS_SPLITTER]  = splitter;
    for ( int i = 0; i < POS_COUNT; i++ )
      add( arr[i], i );

    splitter_mover.setVisible( false );

    splitter.addMouseListener( mouse_listener );
    splitter.addMouseMotionListener( motion_listener );
  }
}
