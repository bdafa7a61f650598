package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import ss.guikits.MessageKit;
import ss.util.Timeable;
import ss.util.Timer;

/**
* This class is a 3D-esque Status Bar with a Message string displayed that
* is capable of being made to flash an important message.<p>
*
* Flashes a message by making the text and background colors toggle their
* contents at a set rate, driven by a Timer thread. Setting or clearing the
* message stops the Timer.
*/
public class StatusBar extends Canvas implements Timeable {
  private static final String EMPTY_STR = "";
  private static final int default_height = 30;
  private long flashrate_ms = 500L;
  private Timer timer = null;
  private boolean flash_state = false;
  private boolean doflashbeep = false;
  private Toolkit toolkit = null;
  private Insets inset = new Insets( 3,3,3,3 );
  private String message = EMPTY_STR;

  /** Timer Listener Interface Method **/
  public void expire( ) {
    // Each tick toggles flash_state and swaps the two colours, so an even number of ticks restores
    // the originals. The beep, if enabled, sounds only on the swap into the flashed state.
    if ( flash_state ) {
      flash_state = false;
    }
    else {
      flash_state = true;
      if ( doflashbeep )
      toolkit.beep( );
    }

    // Blip the colors for a flash
    Color old_bg = getBackground( );
    setBackground( getForeground( ) );
    setForeground( old_bg );

    // This paints directly rather than through repaint. Nothing is drawn while the component has
    // no graphics.
    Graphics g = getGraphics( );
    if ( g != null ) {
      paint( g );
      g.dispose( );
    }
  }

  /**
  * Flashes a message by making the text and background colors toggle
  * their contents at a set rate. Be sure to clear the message after
  * its use by calling either setMessage (to display a defined message),
  * or clearMessage.
  */
  public void flashMessage( int msgno ) {
    flashMessage(MessageKit.getMessage(msgno));
  }
  /**
   * If a timer is already running, only the message is replaced and the flash goes on. The timer
   * from the constructor was never started, so it is not alive and the first flash replaces it.
   */
  public void flashMessage( String message ) {
    this.message = message;
    if ( timer != null && timer.isAlive( ) )
    return;
    else {
      timer = new Timer( this, flashrate_ms );
      timer.setOnceOff(false); //make it a continuous timer
      timer.start( );          //enable flash after all set
    }
  }
  public void clearMessage( ) {
    setMessage(EMPTY_STR);
  }
  public void setMessage( int msgno ) {
    setMessage(MessageKit.getMessage(msgno));
  }
  public void setMessage( String str ) {
    // The timer thread is stopped and joined so that no expire call can swap the colours after
    // they are restored below.
    if( timer != null ) {
      timer.stop_timing( );
      try { timer.join( ); } catch ( InterruptedException ie ) {}
      timer = null;
    }

    message = str;

    // flash_state true means the colours are currently swapped, and one more swap restores them.
    if ( flash_state ) {
      flash_state = false;

      // It was on, so fix the colors
      Color old_bg = getBackground( );
      setBackground( getForeground( ) );
      setForeground( old_bg );
    }

    Graphics g = getGraphics( );
    if ( g != null ) {
      paint( g );
      g.dispose( );
    }
    else {
      repaint( );
    }
  }

  private final void drawMessage( Graphics g ) {
    if ( g != null ) {

      // Only the inner area of the statusbar is redrawn.
      Dimension sz = getSize( );
      FontMetrics fm = getFontMetrics(getFont( ) );
      // This is the area inside the sunken border. A 100x30 bar with 3 px insets gives w 93, h 23,
      // a cleared rectangle of 92x22 at (4,4), and text starting at x 7.
      int w = sz.width - inset.left - inset.right - 1;
      int h = sz.height - inset.top - inset.bottom - 1;

      Rectangle rect = new Rectangle( inset.left + 1, inset.top + 1, w - 1, h - 1 );

      // Clear the area inside the shadow lines
      g.setClip( rect.x, rect.y, rect.width, rect.height );
      g.clearRect( rect.x, rect.y, rect.width, rect.height );

      // Draw the string message
      // Width calculations not necessary because not centering message
      g.setColor( getForeground( ) );

      // Message is centred vertically in the inner area
      if ( message != null )
      g.drawString( message,
      rect.x + inset.left,
      rect.y + fm.getAscent( ) + fm.getLeading() + (h - fm.getHeight( ))/2);
    }
  }

  private final void drawShadows(Graphics g) {
    if ( g != null ) {

      Dimension sz = getSize( );
      int w = sz.width - inset.left - inset.right - 1;
      int h = sz.height - inset.top - inset.bottom - 1;

      // Draw the outer raised border and the inner sunken border
      g.setColor(getBackground( ) );
      g.draw3DRect( 0, 0, sz.width - 1, sz.height - 1, true );
      g.draw3DRect( inset.left, inset.top, w, h, false );
    }
  }

  /**
  * Updates the Graphics area without clearing it first; paint redraws
  * the shadows and the message.
  */
  public void update(Graphics g) {
    // The default background clear is skipped; drawMessage clears only the inner area itself.
    paint(g);
  }

  /**
  * Paints the Message along with the display.
  */
  public void paint(Graphics g) {
    getSize( );
    drawShadows(g);
    drawMessage(g);
  }

  public Dimension getMaximumSize( ) {
    // Height is fixed at 30 px, and only the width may stretch.
    return new Dimension(65535,default_height);
  }

  public Dimension getMinimumSize( ) {
    return new Dimension(5,default_height);
  }

  public Dimension getPreferredSize(  ) {
    return new Dimension(5,default_height);
  }

  public StatusBar() {
    super();

    setSize( 5, default_height );
    message = "Welcome, to the program.";

    toolkit = Toolkit.getDefaultToolkit( );

    // The timer is created here but not started.
    timer = new Timer( this, flashrate_ms );
    timer.setOnceOff( false );
  }
}
