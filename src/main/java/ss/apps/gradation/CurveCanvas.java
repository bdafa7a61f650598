/*
 * An AWT canvas for editing a cubic-spline Curve. Each paint fits the largest centred square into
 * the component and draws, in order, a grid, the curve name, a grey copy of the curve taken as a
 * reference, an optional lookup-table trace, and the live curve with its knots. A mouse press
 * picks a tangent handle, picks a knot or inserts one. Each drag moves the selection and redraws
 * it, either in XOR mode straight to the screen or into a static offscreen image that is then
 * copied out. All coordinate conversions share aRect, which is recomputed only in paint, so the
 * mouse handlers use the geometry of the last paint.
 */
package ss.apps.gradation;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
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
import java.util.Vector;

import ss.awt.EnabledLook;
import ss.data.SSKNOT;
import ss.data.SSLUTCURVE;

/**
 * An affordance to interact and modify cubic splines.
 *
 * @see Curve
 */

public class CurveCanvas extends Canvas implements EnabledLook {
  /**
   * Being static, this image is shared by every CurveCanvas. It is created on the first mouse
   * press in offscreen mode as a square of off_img_size pixels, and is then reused.
   */
  protected static Image off_img = null;
  /**
   * Set only by initForOffscreenMode, which every constructor calls. It is switched on but never
   * back off, and it applies to all instances.
   */
  protected static boolean use_offscreen = false;
  /**
   * Stays -1 unless initForOffscreenMode sets it to the screen height. It is read only when
   * use_offscreen is true, and both are set together.
   */
  protected static int off_img_size = -1;

  /**
   * Colour of selected segments, selected anchors and tangent handles, both during a drag and in a
   * full paint.
   */
  public static Color PREVIEW_COLOR = Color.blue;
  public static Color CURVE_COLOR = Color.black;
  public static Color GRID_FG_COLOR = Color.lightGray;
  public static Color GRID_BG_COLOR = Color.white;
  public static Color GRID_BORDER_COLOR = Color.red;
  public static Color TRACE_LUT_COLOR = Color.green.darker();
  /**
   * Computed once at class initialisation, so assigning GRID_FG_COLOR later does not change this
   * colour.
   */
  public static Color TRACE_COLOR = GRID_FG_COLOR.darker();

  public static double DELTA_FINE = 0.001;
  public static double DELTA_NORMAL = 0.01;
  public static double DELTA_COARSE = 0.1;

  /**
   * Action command string sent for a single mouse click.
   * @see #addActionListener
   */
  public final static String CLICK_X1 = "cvc_2x_click";
  /**
   * Action command string sent for a multiple mouse click.
   * @see #addActionListener
   */
  public final static String CLICK_X2 = "cvc_1x_click";

  /**
   * Created on the first addActionListener call. Listeners are notified in the order they were
   * added.
   */
  private transient Vector listeners;
 /**
  * Adds an event listener that will receive action events from this
  * <code>CurveCanvas</code> object.
  *
  * <p>The events can be identified via their action commands.
  * <blockquote
  * ><code>CurveCanvas.CLICK_X1</code>,
  * <br><code>CurveCanvas.CLICK_X2</code>
  * </blockquote>
  *
  * @param listener the action listener
  */
  public void addActionListener(ActionListener listener) {
    if (listeners == null)
      listeners = new Vector();
    // A listener that is already registered is not added again, so it gets one event per click.
    if (listeners.indexOf(listener) == -1)
      listeners.addElement(listener);
  }

 /**
  * Removes an event listener from receiving action events from this
  * <code>CurveCanvas</code> object.
  *
  * <p>The events can be identified via their action commands:
  * <blockquote
  * ><code>CurveCanvas.CLICK_X1</code>
  * <br><code>CurveCanvas.CLICK_X2</code>
  * </blockquote>
  *
  * @param l the action listener
  */
 public void removeActionListener(ActionListener l) {
    // A no-op if no listener was ever added.
    if (listeners != null)
      listeners.removeElement(l);
  }

  /**
   * Called from mouseClicked. It builds a single ActionEvent, choosing CLICK_X1 when the click
   * count is 1 and CLICK_X2 for 2, 3 or more, and passes that same event to every registered
   * listener.
   */
  private final void notifyActionListeners(MouseEvent e) {
    ActionEvent ae;

    if (listeners == null)
      return;

    if (e.getClickCount() == 1) {
      ae = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, CLICK_X1);
    } else {
      ae = new ActionEvent (this, ActionEvent.ACTION_PERFORMED, CLICK_X2);
    }

    for (int i=0; i < listeners.size(); i++)
      ((ActionListener)listeners.elementAt(i)).actionPerformed(ae);
  }

//////////////////////////////////////////////////////////////////////
//
//  USER MOUSE & KEYBOARD EVENT HANDLERS
//
//////////////////////////////////////////////////////////////////////

  public static final int MIN_PROXIMITY = 3;            // pixels.
  /**
   * Besides capping setClickProximity, this is the largest pixel distance at which a press still
   * picks the nearest knot in selectKnot.
   */
  public static final int MAX_PROXIMITY = 30;

  /**
   * Reset to null on every press. It is set only when the nearest-knot search (without Shift)
   * picks a knot.
   */
  public SSKNOT singly_selected_knot = null;

  /**
   * Scratch fields reused across calls instead of allocating. snapsToGrid returns snapsPt itself,
   * so its result is overwritten by the next call.
   */
  private int minCoord, maxCoord;
  private boolean insideX, insideY;
  private int gridX, gridY;
  private Point snapsPt = new Point();
  private Point ep = new Point();

  /**
   * Converts the point to canvas-local pixels and tests it against the grid positions within
   * clickProximity. It returns the index (0 to 10) of the first matching vertical and horizontal
   * line, or null unless both axes match. Example: grid positions 0, 20, …, 200 with proximity 3;
   * local (41, 118) gives gridX 2 from 40±3 and gridY 6 from 120±3, so it returns (2, 6). grid is
   * filled only by drawGrid in the enabled look.
   */
  private final Point snapsToGrid(Point pin) {

    ep.x = pin.x;
    ep.y = pin.y;

    // Convert mode:
    transformToScreen(ep);

    insideX = false;
    insideY = false;
    gridX = -1;
    gridY = -1;

    for (int i=0; i<grid.length; i++) {
      minCoord = grid[i] - clickProximity;
      maxCoord = grid[i] + clickProximity;

      if (ep.x <= maxCoord && ep.x >= minCoord) {
        if (!insideX) {
          insideX = true;
          gridX = i;
        }
      }
      if (ep.y <= maxCoord && ep.y >= minCoord) {
        if (!insideY) {
          insideY = true;
          gridY = i;
        }
      }
    }

    if (insideX && insideY) {
      snapsPt.x = gridX;
      snapsPt.y = gridY;
      return snapsPt;
    } else {
      return null;
    }
  }

//
// MANIPULATE SPLINE(s)
//

  private boolean moveReverseTangent,
          moveForwardTangent,
          drawTangents,
          foundHandle;

  /**
   * Graphics used for drawing during a drag. It is obtained in mousePressed and disposed in
   * mouseReleased.
   */
  private Graphics tg;

  /**
   * lastX and lastY hold the previous pointer position in cartesian units, so anchor drags move by
   * incremental deltas from it.
   */
  private double deltaX = 0, deltaY = 0,
          radius, cosine, sine, angle,
          lastX, lastY;

  /**
   * In XOR mode this holds a copy of the curve taken before each drag step. Drawing it again
   * erases the previous preview, because XOR-drawing the same pixels twice restores them.
   */
  private Curve XORCurve;
  private SSKNOT knotA, knotB;

  /**
   * Decides what a press grabs, in priority order. First, a tangent handle of the single selected
   * knot. Otherwise, without Shift, the nearest knot within MAX_PROXIMITY pixels; with Shift, a
   * toggle of the knot whose anchor rectangle contains the point. If nothing is found and Shift is
   * up, it clears the selection and asks the curve to insert a knot.
   */
  private final void selectKnot(MouseEvent e) {
    ep.x = e.getPoint().x;
    ep.y = e.getPoint().y;

    // Convert mode to Java coordinates.
    this.transformToScreen(ep);

    singly_selected_knot = null;

    // Recording the press position makes the first drag delta start from the press point.
    lastX = SSKNOT.screenToCartesian(ep.x, aRect, SSKNOT.X);
    lastY = SSKNOT.screenToCartesian(ep.y, aRect, SSKNOT.Y);

    if (curve != null) {

      foundHandle = false;
      moveReverseTangent = false;
      moveForwardTangent = false;
      drawTangents = false;

      // Handles are hit-tested only when exactly one knot is selected, which matches when
      // previewSelected draws them.
      if (curve.lastSelectedKnot != null && curve.getSelectedCount() == 1) {

        if (curve.lastSelectedKnot.t0Rect.contains(ep)) {
          // If tangent is selected, can't select anchor!!!
          moveReverseTangent = true;
          foundHandle = true;
          drawTangents = true;
        } else if (curve.lastSelectedKnot.t1Rect.contains(ep)) {
          moveForwardTangent = true;
          drawTangents = true;
          foundHandle = true;
        }
      }

      if (!foundHandle) {

        if (!e.isShiftDown()) {
          // After the sqrt this holds a pixel distance, not its square. Example: knot at screen
          // (50, 50) and press at (53, 54) give 5, which is below 30, so the knot is picked. Ties
          // keep the lower index because the test is strict. With no knots nothing is picked.
          double minDistSq = 1000000;
          double xSq, ySq, distSq;
          double cxs, cys;
          int index = 0;

          for (int i=0; i<curve.size(); i++) {
            SSKNOT tKnot = curve.knotAt(i);
            cxs = SSKNOT.cartesianToScreen(tKnot.x, aRect, SSKNOT.X);
            cys = SSKNOT.cartesianToScreen(tKnot.y, aRect, SSKNOT.Y);
            xSq = (ep.x - cxs) * (ep.x - cxs);
            ySq = (ep.y - cys) * (ep.y - cys);

            distSq = Math.sqrt(xSq + ySq);
            if (distSq < minDistSq) {
              minDistSq = distSq;
              index = i;
            }
          }

          if (minDistSq < MAX_PROXIMITY) {
            SSKNOT tKnot = curve.knotAt(index);
            singly_selected_knot = tKnot;

            // Pressing an already selected knot keeps a multi-selection so the group can be
            // dragged. Pressing an unselected knot replaces the selection.
            if (!tKnot.isSelected)
              curve.deselectAll();
            tKnot.isSelected = true;
            // lastSelectedKnot is the reference knot for dragging: the only selected knot when
            // there is one, otherwise the knot just pressed.
            if (curve.getSelectedCount() == 1)
              curve.lastSelectedKnot = curve.getFirstSelected();
            else
              curve.lastSelectedKnot = tKnot;
            // Setting foundHandle prevents the knot insertion below.
            foundHandle = true;
          }
        } else {

          // Only the first knot whose rectangle contains the point is toggled, because of the
          // break.
          for (int i=0; i<curve.size(); i++) {
            SSKNOT t0 = curve.knotAt(i);
            if (t0.pRect.contains(ep)) {
              if (e.isShiftDown()) {
                t0.isSelected = !t0.isSelected;
              } else {
                if (!t0.isSelected)
                  curve.deselectAll();
                t0.isSelected = true;
              }
              if (curve.getSelectedCount() == 1)
                curve.lastSelectedKnot = curve.getFirstSelected();
              else
                curve.lastSelectedKnot = t0;
              foundHandle = true;
              break;
            }
          }
        }
      }

      // A Shift-press on empty space leaves the selection untouched. curve_changed is set only
      // when insertKnot reports that it added a knot.
      if (!foundHandle && !e.isShiftDown()) {
        curve.deselectAll();
        drawTangents = false;
        curve.lastSelectedKnot = null;
        if (curve.insertKnot(ep, aRect, clickProximity))
          curve_changed = true;
      }
    }
  }

  /**
   * Converts a component point, in place, to a pixel inside aRect. It subtracts aRect's origin
   * plus one, then clamps to 0 … size−1; for example, with x 51 and width 198, mouse x 10 becomes
   * 0 and mouse x 400 becomes 197.
   */
  private final void transformToScreen(Point p) {
    p.x = p.x - aRect.x - 1;
    p.y = p.y - aRect.y - 1;
    p.x = (p.x < 0 ? 0 : (p.x >= aRect.width - 1 ? aRect.width -1 : p.x));
    p.y = (p.y < 0 ? 0 : (p.y >= aRect.height - 1 ? aRect.height - 1 : p.y));
  }

  /**
   * Applies one drag step to the reference knot or the selection, re-tesselates the affected
   * segments, then draws the preview. Without a reference knot it only redraws.
   */
  private final void moveSelected(Point ep) {

    if (curve == null)
      return;

    if (ep != null) {

      transformToScreen(ep);

      if (!use_offscreen) {
        XORCurve = (Curve)curve.clone();
      }

      if (curve.lastSelectedKnot != null) {
        SSKNOT t0 = curve.lastSelectedKnot;

        curve_changed = true;

        // Reverse-handle drag: constrainTangent moves t0, then t1 is placed on the opposite side
        // of the knot along the same line, keeping its own length. Example: knot (0.5, 0.5) with
        // t1 (0.7, 0.5) gives radius 0.2. Moving t0 to (0.5, 0.4) gives angle atan2(0.1, 0) = π/2,
        // so t1 becomes (0.5, 0.7).
        if (moveReverseTangent) {
          curve.constrainTangent(t0, ep, aRect, false);

          deltaX = t0.x - t0.t1x;
          deltaY = t0.y - t0.t1y;

          radius = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

          angle = Math.atan2(t0.y - t0.t0y, t0.x - t0.t0x);

          t0.t1x = t0.x + (radius * Math.cos(angle));
          t0.t1y = t0.y + (radius * Math.sin(angle));
          t0.updateHandles(aRect, clickProximity);

          if (!curve.isLast(t0)) {
            knotA = curve.next(t0);
            curve.tesselate(aRect, t0, knotA);
          }
          if (!curve.isFirst(t0)) {
            knotB = curve.previous(t0);
            curve.tesselate(aRect, knotB, t0);
          }
        } else if (moveForwardTangent) {

          // The mirror of the branch above: the dragged forward handle t1 sets the direction, and
          // t0 keeps its length on the opposite side.
          curve.constrainTangent(t0, ep, aRect, true);

          deltaX = t0.x - t0.t0x;
          deltaY = t0.y - t0.t0y;

          radius = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

          angle = Math.atan2(t0.y - t0.t1y, t0.x - t0.t1x);

          t0.t0x = t0.x + (radius * Math.cos(angle));
          t0.t0y = t0.y + (radius * Math.sin(angle));
          t0.updateHandles(aRect, clickProximity);

          if (!curve.isLast(t0)) {
            knotA = curve.next(t0);
            curve.tesselate(aRect, t0, knotA);
          }
          if (!curve.isFirst(t0)) {
            knotB = curve.previous(t0);
            curve.tesselate(aRect, knotB, t0);
          }
        } else {

          deltaX = SSKNOT.screenToCartesian(ep.x, aRect, SSKNOT.X) - lastX;
          deltaY = SSKNOT.screenToCartesian(ep.y, aRect, SSKNOT.Y) - lastY;

          // The first and last knots may move only vertically.
          if (curve.isFirst(t0) || curve.isLast(t0))
            deltaX = 0;

          // For leftward motion knots are handled from first to last, and for rightward motion
          // from last to first. Either way each selected knot is constrained before the knots
          // trailing it in the direction of travel.
          if (deltaX < 0) {
            for (int i=0; i<curve.size(); i++) {
              SSKNOT t2 = curve.knotAt(i);
              if (t2.isSelected)
                curve.constrainPosition(t2, deltaX, deltaY, SSKNOT.X);
            }
          } else {
            for (int i=curve.size() - 1; i>=0; i--) {
              SSKNOT t2 = curve.knotAt(i);
              if (t2.isSelected)
                curve.constrainPosition(t2, deltaX, deltaY, SSKNOT.X);
            }
          }

          if (deltaY < 0) {
            for (int i=0; i<curve.size(); i++) {
              SSKNOT t2 = curve.knotAt(i);
              if (t2.isSelected)
                curve.constrainPosition(t2, deltaX, deltaY, SSKNOT.Y);
            }
          } else {
            for (int i=curve.size() - 1; i>=0; i--) {
              SSKNOT t2 = curve.knotAt(i);
              if (t2.isSelected)
                curve.constrainPosition(t2, deltaX, deltaY, SSKNOT.Y);
            }
          }

          // The pointer position is stored even if constrainPosition held a knot back, so the next
          // delta is measured from the pointer, not from the knot.
          lastX = SSKNOT.screenToCartesian(ep.x, aRect, SSKNOT.X);
          lastY = SSKNOT.screenToCartesian(ep.y, aRect, SSKNOT.Y);

          // Each selected knot re-tesselates its forward and backward segments. prev skips the
          // backward segment when the preceding knot was also selected and already redid it.
          // Example: with knots 2 and 3 selected, knot 2 redoes 1–2 and 2–3, and knot 3 redoes
          // only 3–4.
          int prev = -1;
          for (int i=0; i<curve.size(); i++) {
            SSKNOT knot = curve.knotAt(i);
            if (knot.isSelected) {

              knot.updateHandles(aRect, clickProximity);

              if (!curve.isLast(knot)) {
                knotA = curve.next(knot);
                curve.tesselate(aRect, knot, knotA);
              }
              if (!curve.isFirst(knot)) {
                if (prev != -1 && prev + 1 == i) {
                  //  no need to tesselate, since previous curve already done
                  //  see "if (!curve.isLast(knot))"
                } else {
                  knotB = curve.previous(knot);
                  curve.tesselate(aRect, knotB, knot);
                }
              }
              prev = i;
            }
          }
        }
      }
    }

    // XOR mode erases the old preview with the saved copy and then draws the new one. Offscreen
    // mode redraws the whole scene into the image and copies it to the screen.
    if (!use_offscreen) {
      previewSelected(tg, XORCurve);
      previewSelected(tg, curve);
    } else {
      previewUnselected(tg, curve);
      previewSelected(tg, curve);

      refreshFromOffscreen();
    }
  }

  private int loop;

  /**
   * One listener of each kind per canvas, registered in the constructor.
   */
  private UserKeyListener keyListener = new UserKeyListener();
  private UserMouseListener mouseListener = new UserMouseListener();

  private UserMouseMotionListener mouseMotionListener =
      new UserMouseMotionListener();

//////////////////////////////////////////////////////////////////////
//
//  CURVE & LUT CURVE
//
//////////////////////////////////////////////////////////////////////

  private Curve curve;
  /**
   * Set the Curve associated with the affordance.
   * @param curve the curve to associate the affordance to.
   */
  public void setCurve(Curve curve) {
    // Resets the change flag, clears any selection and snapshots the new curve as the trace. With
    // null, traceCurve keeps its earlier value.
    this.curve = curve;
    this.curve_changed = false;
    if (this.curve != null)
      this.curve.deselectAll();
    updateTraceCurve();
    repaint();
  }
  /**
   * Retrieve the Curve associated with the affordance.
   * @return associated Curve.
   */
  public Curve getCurve() {
    return curve;
  }
  /**
   * Get flag indicating whether user has made any changes to the curve.
   * @return true if curve has been changed in user interface.
   */
  public boolean isCurveChanged() {
    return curve_changed;
  }
  /**
   * Set by a successful insert, by any drag step with a reference knot, and by a deletion that
   * removes knots. It is cleared only by setCurve.
   */
  private boolean curve_changed = false;

////////////////////////////////
//  TRACE CURVE
////////////////////////////////

  private Curve traceCurve = null;
  /**
   * Copy the current curve into the trace curve.
   */
  public void updateTraceCurve() {
    if (curve != null) {
      // The clone is deselected so it is never drawn as a selection. The U key also calls this.
      traceCurve  = (Curve)curve.clone();
      traceCurve.deselectAll();
    }
  }

////////////////////////////////
//  TRACE LUT/CURVE
////////////////////////////////

  private short[] trace_lut;
  /**
   * These arrays have SIZE_OF_LUT entries, so a trace table passed in needs at least that many
   * values.
   */
  private double trace_lut_x[] = new double[SSLUTCURVE.SIZE_OF_LUT];
  private double trace_lut_y[] = new double[SSLUTCURVE.SIZE_OF_LUT];
  private int trace_lut_poly_x[] = new int[SSLUTCURVE.SIZE_OF_LUT];
  private int trace_lut_poly_y[] = new int[SSLUTCURVE.SIZE_OF_LUT];

  /**
   * Set trace lut to the the data specified.
   * @param trace_lut short data for tracing.
   */
  public void setTraceLUT(short trace_lut[]) {
    this.trace_lut = trace_lut;
    // x runs evenly from 0 at the first entry to 1 at the last. y divides each value by 255, so 0
    // maps to 0.0, 255 to 1.0 and 128 to about 0.502.
    double step = 1. / (SSLUTCURVE.SIZE_OF_LUT - 1.);
    double scale = 1. / 255.;
    // Passing null hides the trace; drawTraceLUT checks trace_lut, so the stale x and y arrays are
    // ignored.
    if (this.trace_lut != null) {
      for (int i=0; i<SSLUTCURVE.SIZE_OF_LUT; i++) {
        trace_lut_x[i] = step * i;
        trace_lut_y[i] = scale * this.trace_lut[i];
      }
    }
    repaint();
  }
  /**
   * Determine whether trace lut has been set.
   * @return true if trace lut has been set.
   */
  public boolean hasTraceLUT() {
    return trace_lut != null;
  }

///////////////////////////////////////
//  GENERAL SETTINGS
///////////////////////////////////////

  private boolean enabled_look = true;
  /**
   * State codes compared in initialiseArea and drawGrid to choose the enabled or the disabled
   * look.
   */
  private int CVC_DEFAULT = 20;
  private int CVC_DISABLED = 30;
  private int canvas_state = CVC_DEFAULT;

  /**
   * Set flag to display affordance as enabled or disabled.
   * @param enabled_look display affordance as enabled or disabled.
   */
  public void setEnabledLook(boolean enabled_look) {
    this.enabled_look = enabled_look;
    doEnabledLook(enabled_look);
  }
  private final void doEnabledLook(boolean b) {
    // With enabled_look false the disabled look always wins. Otherwise both b and isEnabled() must
    // be true. setEnabled calls this after super.setEnabled, so isEnabled() already reflects b.
    if (!enabled_look)
      canvas_state = CVC_DISABLED;
    else
      canvas_state = ((b && isEnabled()) ? CVC_DEFAULT : CVC_DISABLED);
    repaint();
  }
  /**
   * Enable or disable user affordance.
   * @param b affordance is enabled if true, disabled if false.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    doEnabledLook(b);
  }

  private int clickProximity = MIN_PROXIMITY;

  /**
   * Set affordance's click proximity in pixels. How close must be the mouse
   * to pick on the knots of the curve after which say you grabbed the the knot.
   * @param prox click proximity in pixels.
   */
  public void setClickProximity(int prox) {
    // Clamps to MIN_PROXIMITY … MAX_PROXIMITY: 50 becomes 30, 1 becomes 3, and 10 is kept.
    prox = prox > MAX_PROXIMITY ? MAX_PROXIMITY : prox;
    clickProximity = prox < MIN_PROXIMITY ? MIN_PROXIMITY : prox;
    repaint();
  }
  /**
   * Return affordance's click proximity in pixels.
   * @return click proximity in pixels.
   * @default MIN_PROXIMITY
   */
  public int getClickProximity() {
    return clickProximity;
  }

///////////////////////////////////////
//  DRAW / PAINT METHODS
///////////////////////////////////////

  private Rectangle aRect = new Rectangle();

  private final Graphics initialiseGraphics(Graphics g) {
    // Mutates the Graphics passed in: it moves the origin to aRect's corner and clips to it, so
    // later drawing uses local pixels.
    g.translate(aRect.x, aRect.y);
    g.setClip(0, 0, aRect.width, aRect.height);
    return g;
  }

  /**
   * Fits the largest square centred in the component, draws its border in component coordinates,
   * then shrinks aRect by one pixel per side to lie inside the border. Example: a 300×200
   * component gives 200 wide with x = 50 and y = 0, then aRect becomes (51, 1, 198, 198).
   */
  private final void initialiseArea(Graphics g) {

    aRect.width = getSize().width;
    aRect.height = getSize().height;

    aRect.width = Math.min(aRect.width, aRect.height);
    aRect.height = aRect.width;

    aRect.x = (getSize().width == aRect.width ? 0 : (int)((getSize().width - aRect.width) / 2 + 0.5));
    aRect.y = (getSize().height == aRect.height ? 0 : (int)((getSize().height - aRect.height) / 2 + 0.5));

    if (canvas_state == CVC_DEFAULT) {
      g.setColor(GRID_BORDER_COLOR);
      g.draw3DRect(aRect.x, aRect.y, aRect.width - 1, aRect.height - 1, true);
    } else {
      g.setColor(getBackground());
      g.draw3DRect(aRect.x, aRect.y, aRect.width - 1, aRect.height - 1, false);
    }

    aRect.x++;    aRect.y++;
    aRect.width = aRect.width - 2;    aRect.height = aRect.height - 2;
  }

////////////////////////////////
//  INTERACTIVE SESSION PAINT.
////////////////////////////////

  private final void previewSelected(Graphics g, Curve curve) {
    // Draws, in PREVIEW_COLOR, every selected knot's anchor and its adjoining segments, plus the
    // reference knot's tangent lines and handles. It serves both drag previews and full paints.
    if (curve == null)
      return;

    // Same skip as in moveSelected: a backward segment is not drawn twice when the preceding knot
    // was selected.
    int  lastKnotIndex = -1;

    g.setColor(PREVIEW_COLOR);

    for (int i=0; i<curve.size(); i++) {
      SSKNOT t0 = curve.knotAt(i);
      if (t0.isSelected) {

        if (!curve.isLast(t0))
          g.drawPolyline(curve.getSamplesArray(t0, SSKNOT.X), curve.getSamplesArray(t0, SSKNOT.Y), curve.totalSamples);

        if (!curve.isFirst(t0))
          if (lastKnotIndex != -1 && lastKnotIndex + 1 == i) {
            // No need to do again, since done already see "if(!curve.isLast...
          } else {
            SSKNOT prev = curve.previous(t0);
            g.drawPolyline(curve.getSamplesArray(prev, SSKNOT.X), curve.getSamplesArray(prev, SSKNOT.Y), curve.totalSamples);
          }
        g.fillRect(t0.pRect.x, t0.pRect.y, t0.pRect.width, t0.pRect.height);
        lastKnotIndex = i;
      }
    }

    // The first knot shows no reverse handle and the last no forward handle.
    if (drawTangents && curve.lastSelectedKnot != null && curve.getSelectedCount() == 1) {

      if (!curve.isFirst(curve.lastSelectedKnot)) {
        g.drawLine(SSKNOT.cartesianToScreen(curve.lastSelectedKnot.x, aRect, SSKNOT.X),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.y, aRect, SSKNOT.Y),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.t0x, aRect, SSKNOT.X),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.t0y, aRect, SSKNOT.Y));
        g.fillRect(curve.lastSelectedKnot.t0Rect.x, curve.lastSelectedKnot.t0Rect.y, curve.lastSelectedKnot.t0Rect.width, curve.lastSelectedKnot.t0Rect.height);
      }

      if (!curve.isLast(curve.lastSelectedKnot)) {
        g.drawLine(SSKNOT.cartesianToScreen(curve.lastSelectedKnot.x, aRect, SSKNOT.X),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.y, aRect, SSKNOT.Y),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.t1x, aRect, SSKNOT.X),
                SSKNOT.cartesianToScreen(curve.lastSelectedKnot.t1y, aRect, SSKNOT.Y));
        g.fillRect(curve.lastSelectedKnot.t1Rect.x, curve.lastSelectedKnot.t1Rect.y, curve.lastSelectedKnot.t1Rect.width, curve.lastSelectedKnot.t1Rect.height);
      }
    }
  }

  /**
   * Redraws the whole background and the unselected parts of the curve. Segments are resampled
   * only while dragCount < 1, that is, before the first drag step has run; during a drag
   * moveSelected has already re-tesselated them.
   */
  private final void previewUnselected(Graphics g, Curve curve) {
    drawGrid(g);
    drawName(g);

    drawTraceLUT(g);

    g.setColor(TRACE_COLOR);
    drawSegments(g, traceCurve, false, false, false);

    g.setColor(CURVE_COLOR);
    drawSegments(g, curve, true, dragCount < 1, true);
  }

  /**
   * 0 at press, incremented after each drag step, and -1 after release.
   */
  private int dragCount;

  private final void refreshFromOffscreen() {
    // Each copy takes a fresh screen Graphics and disposes it afterwards.
    Graphics g = initialiseGraphics(getGraphics());
    g.drawImage(off_img, 0, 0, this);
    g.dispose();
  }

  private final void updateAllKnotRectangles() {
    if (curve != null) {

      for (int i=0; i<curve.size(); i++) {
        // Handles are recomputed on every paint because aRect changes when the component is
        // resized.
        curve.knotAt(i).updateHandles(aRect, clickProximity);
      }
    }
  }

  /**
   * Segment i joins knot i and knot i+1. With skipSelected, a segment is left out if either end is
   * selected, and selected anchors are left out too; previewSelected draws those. For a
   * single-knot curve the loop never runs and nextKnot stays null, so nothing is drawn.
   */
  private final void drawSegments(Graphics g, Curve curve, boolean skipSelected, boolean resample, boolean doRects) {
    if (curve == null)
      return;

    SSKNOT knot = null;
    SSKNOT nextKnot = null;

    for (int i=0; i<curve.size() - 1; i++) {
      knot = curve.knotAt(i);
      nextKnot = curve.knotAt(i+1);

      if (resample)
        curve.tesselate(aRect, knot, nextKnot);

      if (doRects)
        if (skipSelected) {
          if (!knot.isSelected)
            g.drawRect(knot.pRect.x, knot.pRect.y, knot.pRect.width - 1, knot.pRect.height - 1);
        } else {
          g.drawRect(knot.pRect.x, knot.pRect.y, knot.pRect.width - 1, knot.pRect.height - 1);
        }

      if (skipSelected) {
        if (!knot.isSelected && !nextKnot.isSelected)
          g.drawPolyline(curve.getSamplesArray(knot, SSKNOT.X),
                  curve.getSamplesArray(knot, SSKNOT.Y), curve.totalSamples);
      } else {
        g.drawPolyline(curve.getSamplesArray(knot, SSKNOT.X),
                curve.getSamplesArray(knot, SSKNOT.Y), curve.totalSamples);
      }
    }

    // Paint last point as a rect ...
    if (doRects && nextKnot != null) {
      if (skipSelected) {
        if (!nextKnot.isSelected)
          g.drawRect(nextKnot.pRect.x, nextKnot.pRect.y, nextKnot.pRect.width - 1, nextKnot.pRect.height - 1);
      } else {
        g.drawRect(nextKnot.pRect.x, nextKnot.pRect.y, nextKnot.pRect.width - 1, nextKnot.pRect.height - 1);
      }
    }
  }

  /**
   * Used for the trace curve: it always re-tesselates against the current aRect, so the trace
   * follows resizes, and it draws no anchors.
   */
  private final void drawSegments(Graphics g, Curve curve) {
    if (curve == null)
      return;

    SSKNOT knot = null;
    SSKNOT nextKnot = null;

    for (int i=0; i<curve.size() - 1; i++) {
      knot = curve.knotAt(i);
      nextKnot = curve.knotAt(i+1);

      curve.tesselate(aRect, knot, nextKnot);
      g.drawPolyline(curve.getSamplesArray(knot, SSKNOT.X),
              curve.getSamplesArray(knot, SSKNOT.Y), curve.totalSamples);
    }
  }

  private final void drawPositionAnchors(Graphics g, Curve curve) {
    if (curve == null)
      return;

    SSKNOT knot = null;

    g.setColor(CURVE_COLOR);

    // Outlines every anchor, selected or not.
    for (int i=0; i<curve.size(); i++) {
      knot = curve.knotAt(i);
      g.drawRect(knot.pRect.x, knot.pRect.y, knot.pRect.width - 1, knot.pRect.height - 1);
    }
  }

  private final void drawCurve(Graphics g, Curve curve) {

    // Order matters: plain segments first, then anchor outlines, then the selection overlay on top
    // in PREVIEW_COLOR.
    g.setColor(CURVE_COLOR);
    drawSegments(g, curve, true, true, true);

    drawPositionAnchors(g, curve);

    previewSelected(g, curve);
  }

  private final void drawTraceLUT(Graphics g) {
    if (trace_lut != null) {
      // Converted on every draw because aRect can change between paints.
      for (int i=0; i<SSLUTCURVE.SIZE_OF_LUT; i++) {
        trace_lut_poly_x[i] = SSKNOT.cartesianToScreen(trace_lut_x[i], aRect, SSKNOT.X);
        trace_lut_poly_y[i] = SSKNOT.cartesianToScreen(trace_lut_y[i], aRect, SSKNOT.Y);
      }
      g.setColor(TRACE_LUT_COLOR);
      g.drawPolyline(trace_lut_poly_x, trace_lut_poly_y, SSLUTCURVE.SIZE_OF_LUT);
    }
  }

  /**
   * Pixel positions of the 11 grid lines, local to aRect. They are written only by drawGrid in the
   * enabled look and read by snapsToGrid.
   */
  private int grid[] = new int[11];

  private final void drawGrid(Graphics g) {
    if (canvas_state == CVC_DEFAULT) {
      g.setColor(GRID_BG_COLOR);
      g.fillRect(0, 0, aRect.width, aRect.height);

      g.setColor(GRID_FG_COLOR);

      // Positions are accumulated and rounded. Example: width 198 gives a step of 19.8, so grid[1]
      // = 20, grid[5] = 99 and grid[10] = 198.
      double dinc = (double)aRect.width / 10.0;
      double del = 0;

      grid[0]  = 0;
      grid[10] = aRect.width;

      for (int i=1; i<10; i++) {
        del = del + dinc;
        grid[i] = (int)(del + 0.5);
        g.drawLine(grid[i], 0, grid[i], aRect.height);
        g.drawLine(0, grid[i], aRect.width, grid[i]);
      }
    } else {
      g.setColor(getBackground());
      g.fillRect(0, 0, aRect.width, aRect.height);
    }
  }

  private final void drawName(Graphics g) {
    FontMetrics fm = getFontMetrics(getFont());

    if (curve != null && curve.getName() != null) {
      g.setColor(getForeground());
      // Dot-gain mode replaces the label text, but only when the curve has a non-null name. The
      // baseline at 4 + ascent puts the top of the text about 4 pixels from the corner.
      g.drawString(is_dotgain ? "Dot Gain" : curve.getName(), 4, 4+fm.getAscent());
    }
  }

///////////////////////////////////////
//  OVERRIDES
///////////////////////////////////////

  public void paint(Graphics g) {

    // The border is drawn before the translate, so it lies in component coordinates. Knot
    // rectangles are rebuilt before any drawing, and the grid comes first because it fills the
    // background.
    initialiseArea(g);
    initialiseGraphics(g);

    updateAllKnotRectangles();

    drawGrid(g);
    drawName(g);

    g.setColor(TRACE_COLOR);
    drawSegments(g, traceCurve);

    drawTraceLUT(g);

    drawCurve(g, curve);
  }

  public void update(Graphics g) {
    // Calls paint directly, skipping the usual background clear; drawGrid fills the square itself.
    paint(g);
  }

  /**
   * Told to updateCurves after a Delete or Backspace key and after every mouse release. With null,
   * no one is notified.
   */
  private CurveEvaluationNotice cmyk_notice;

  /**
   * Specify an object which will handle whether curve has changed.
   *
   * @param notice CurveEvaluationNotice
   * @see CurveEvaluationNotice
   */
  public void setCurveEvaluationNotice(CurveEvaluationNotice notice) {
    this.cmyk_notice = notice;
  }

  private boolean is_dotgain = false;

  /**
   * Sets the flag whether affordance is showing dot gain effects.
   *
   * @param b set to true to handle as if curve is dot gain.
   */
  public void setDotGain(boolean b) {
    // Affects only the label and does not repaint by itself.
    is_dotgain = b;
  }
  /**
   * Query if the flag whether affordance is showing dot gain effects.
   *
   * @return true if affordance is showing dot gain effects.
   */
  public boolean getDotGain() {
    return is_dotgain;
  }

/////////////////////////////////////////////////////////////////////
//
//  CONSTRUCTION FACILITIES
//
/////////////////////////////////////////////////////////////////////

  private class UserKeyListener implements KeyListener {
    public void keyTyped (KeyEvent e) {
    }
    public void keyPressed (KeyEvent e) {
      // The notice fires even when no knot was removed. Ctrl+A selects every knot, and U
      // re-snapshots the trace curve.
      if (e.getKeyCode() == e.VK_DELETE || e.getKeyCode() == e.VK_BACK_SPACE) {
        if (curve.removeSelected() > 0)
          curve_changed = true;
        repaint();
        if (cmyk_notice != null) cmyk_notice.updateCurves();
      } else if (e.getKeyCode() == e.VK_A) {
        if (e.isControlDown()) {
          curve.selectAll();
          repaint();
        }
      } else if (e.getKeyCode() == e.VK_U) {
        updateTraceCurve();
        repaint();
      }
    }
    public void keyReleased (KeyEvent e) {
    }
  }

  private class UserMouseListener implements MouseListener {
    public void mouseClicked (MouseEvent e) {
      // Click events go to listeners after the press and release have already been handled.
      notifyActionListeners(e);
    }
    public void mouseEntered (MouseEvent e) {
    }
    public void mouseExited (MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
      // Taking focus lets the key shortcuts work. selectKnot runs before any drawing so the
      // preview reflects the new selection.
      requestFocus();
      dragCount = 0;
      drawTangents = false;

      selectKnot(e);

      if (!use_offscreen) {
        tg = initialiseGraphics(getGraphics());
        previewUnselected(tg, curve);

        // The base scene is drawn in paint mode, then XOR with the background colour is set.
        // Drawing the selection again at the same pixels erases it on the next drag step.
        tg.setXORMode(GRID_BG_COLOR);
        previewSelected(tg, curve);
      } else {
        // The shared image is created once, on the first press, and kept for later presses.
        if (off_img == null)
          off_img = createImage(off_img_size, off_img_size);
        tg = off_img.getGraphics();
        tg.setPaintMode();
      }
    }
    public void mouseReleased(MouseEvent e) {
      // Handles become visible in the repaint that follows. The dragging Graphics from
      // mousePressed is released here.
      drawTangents = true;
      dragCount = -1;
      tg.dispose();
      repaint();
      if (cmyk_notice != null) cmyk_notice.updateCurves();
    }
  }

  private class UserMouseMotionListener implements MouseMotionListener {
    public void mouseDragged(MouseEvent e) {
      // moveSelected runs before the increment, so on the first step dragCount is still 0.
      moveSelected(e.getPoint());
      dragCount++;
    }
    public void mouseMoved(MouseEvent e) {
    }
  }

////////////////////////////////////////
//  OFFSCREEN SUPPORT
////////////////////////////////////////

  /**
   * Initialise painting support to use offscreen double buffers when
   * running on Mac OS X.
   */
  public static void initForOffscreenMode() {
    // Only switches offscreen mode on, never off, and affects all canvases because the fields are
    // static.
    String os_name = System.getProperty("os.name");
    if (os_name != null && os_name.startsWith("Mac OS X")) {
      use_offscreen = true;
      off_img_size = Toolkit.getDefaultToolkit().
              getScreenSize().height;
    }
  }

  /**
   * Construct an affordance ready for updating a curve's behaviour.
   */
  public CurveCanvas() {
    super(); {
      // Wires the three per-instance listeners before the offscreen check.
      addMouseListener(mouseListener);
      addMouseMotionListener(mouseMotionListener);
      addKeyListener(keyListener);
    }
    initForOffscreenMode();
  }

}
