/*
 * Renders an integer-valued rotary knob as an AWT canvas and exposes it through the Adjustable
 * interface. The value is mapped onto a pointer angle that sweeps 150 degrees either side of
 * straight up. Each paint recomputes a square layout inside the component, draws face, ticks,
 * value text and pointer into an offscreen image sized to that square, and copies it to the
 * screen. Presses inside the square take focus and record the starting value, drags turn the
 * pointer position into a value, draw straight to the screen and send TRACK events, and the
 * release sends one increment or decrement event for the net change. Arrow keys step the value by
 * one, while focus and the enabled look change colours and which parts are drawn.
 */
package ss.awt;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import ss.basis.SSConstants;
import ss.gfx.CPoint;
import ss.gfx.CRectangle;
import ss.gfx.CShape;

/**
* Knob Class .
*
* @see         Adjustable
*/
public class Knob extends Canvas implements Adjustable,
                                            FocusListener,
                                            EnabledLook,
                 MouseMotionListener, MouseListener, KeyListener,ComponentListener {

    //look_and_feel stuff
    private Color COLOR_FACE_BG = Color.white;
    private Color COLOR_FACE = Color.gray;
    private Color COLOR_FACE_BG_FOCUS = Color.white;
    private Color COLOR_FACE_FOCUS = Color.black;
    private Color COLOR_DIAL_BG_00 = Color.gray;
    private Color COLOR_DIAL_BG_01 = Color.white;
    private Color COLOR_DIAL = Color.gray;
    private Color COLOR_DIAL_FOCUS = Color.black;
    private Color COLOR_DIAL_DISABLED = Color.gray;
    private Color COLOR_TICKS = Color.black;
    private Color COLOR_TICKS_FOCUS = Color.black;
    private Color COLOR_TICKS_DISABLED = Color.gray;
    private Color COLOR_VALUE_BG = Color.white;
    private Color COLOR_VALUE = Color.gray;
    private Color COLOR_VALUE_TEXT = Color.black;
    /**
     * With focus, drawValue fills the value box with this colour, outlines it and writes the text
     * in green; without focus no box is drawn and the text is black.
     */
    private Color COLOR_VALUE_BG_FOCUS = Color.black;
    private Color COLOR_VALUE_FOCUS = Color.green;
    private Color COLOR_VALUE_TEXT_FOCUS = Color.green;

    // Disabled State
    private boolean enabled_look = true;
    /**
     * KSTATE_DEFAULT draws face, focus outline and the filled pointer; KSTATE_DISABLED draws only
     * grey ticks, the value text and the pointer outline.
     */
    private int KSTATE_DEFAULT = 1;
    private int KSTATE_DISABLED = 2;
    private int knob_state = KSTATE_DEFAULT;

    /**
     * Both bounds start at 0, so the setters' swap rules decide the first range; the setters keep
     * value inside [minimum, maximum].
     */
    private int minimum = 0, maximum = 0, value = 0;
    /**
     * Shared by the unit and block increment accessors.
     */
    int unit_increment=1;

    /**
     * Walked in registration order by dispatchAdjustmentEvent.
     */
    private Vector adjustmentListeners = new Vector();

    // Has Focus
    private boolean has_focus = false;

	// Adjustable Values
    private int old_val;

	// Graphics Contexts
	private Graphics tg;

	//Areas to paint on
    Rectangle aRect = new Rectangle();
    /**
     * aRect is in component coordinates; ticks_r, face_r and value_r are relative to aRect's
     * corner, matching the translated screen graphics and the offscreen image.
     */
    Rectangle ticks_r = new Rectangle();
    Rectangle face_r = new Rectangle();
    Rectangle value_r = new Rectangle();

	// Unit Gap
    int gap = 4;

    // Ticks & Face Ticks
	int[] min_x = new int[2];
	int[] min_y = new int[2];
	int[] maj_x = new int[2];
	int[] maj_y = new int[2];

    // Arrow & Tick
    CShape arrow_00, arrow_01, arrow_02, tick;

    // Center Point
    private Point cp = new Point();

    // Offscreen Image
    private Image offscreen_image;

    private double last_angle = 0.0;
    private double half_PI = Math.PI / 2.0;
    private double angle_240 = (4.0 * Math.PI) / 3.0;
    private double angle_270 = (3.0 * Math.PI) / 2.0;
    private double angle_300 = (5.0 * Math.PI) / 3.0;
    /**
     * angle_150 and angle_neg_150 are the pointer's end stops; angle_180 and angle_neg_180 bound
     * the atan2 result when clamping in drawArrow.
     */
    private double angle_150 = 5.0 * Math.PI/6.0;
    private double angle_neg_150 = -5.0 * Math.PI/6.0;
    private double angle_180 = Math.PI;
    private double angle_neg_180 = -Math.PI;

	//Component Size
	private Dimension old_size;

//ENABLED LOOK
    public void setEnabledLook(final boolean enabled_look) {
        this.enabled_look = enabled_look;
        doEnabledLook(enabled_look);
    }

// Do Enabled Look
    private final void doEnabledLook(final boolean enabled) {
        // A false enabled look wins over the component's own enabled state.
        if(!enabled_look) {
            knob_state = KSTATE_DISABLED;
        } else {
            // isEnabled() is checked too, so setEnabledLook(true) leaves a disabled component
            // looking disabled.
            if(enabled && isEnabled()) {
                knob_state = KSTATE_DEFAULT;
            } else {
                knob_state = KSTATE_DISABLED;
            }
        }
        repaint();
    }

// Override setEnabled
    public void setEnabled(final boolean enabled) {
        // The AWT state changes first so isEnabled() inside doEnabledLook already sees the new
        // value.
        super.setEnabled(enabled);
        doEnabledLook(enabled);
    }

// ADJUSTABLE INTERFACE
    public int getOrientation() {
        // Fixed answer; nothing in this class reads the orientation.
        return Adjustable.HORIZONTAL;
    }

// Properties
    public void setMinimum(final int minimum) {
        // A bound at or above the current maximum is not rejected: the old maximum becomes the
        // minimum and the argument the new maximum, e.g. min 0, max 10, setMinimum(20) gives
        // 10..20.
        if(minimum < maximum) {
            this.minimum = minimum;
        } else {
            this.minimum = maximum;
            maximum = minimum;
        }
        // Only the lower side needs clamping because this swap never lowers the maximum; old_val
        // is set first so the dispatch reports UNIT_INCREMENT.
        if(value < this.minimum) {
            old_val = value;
            value = this.minimum;
            dispatchAdjustmentEvent(null);
        }
        repaint();
    }

    public void setMaximum(final int maximum) {
        // Mirror of setMinimum, e.g. min 0, max 10, setMaximum(-5) gives -5..0 and pulls a value
        // of 5 down to 0 with a UNIT_DECREMENT event.
        if(maximum > minimum) {
            this.maximum = maximum;
        } else {
            this.maximum = minimum;
            minimum = maximum;
        }
        if(value > this.maximum) {
            old_val = value;
            value = this.maximum;
            dispatchAdjustmentEvent(null);
        }
        repaint();
	}

    public int getMinimum() {
        return minimum;
	}

    public int getMaximum() {
        return maximum;
	}

// VALUE
    public void setValue(final int value) {
        // Clamps silently and fires no event; callers that want one set old_val and dispatch
        // themselves, as keyPressed does.
        if(value < minimum) {
            this.value = minimum;
        } else if(value > maximum) {
            this.value = maximum;
        } else {
            this.value = value;
        }
        repaint();
    }

    public int getValue() {
        return value;
    }

// INCREMENTS
    public void setUnitIncrement(final int unit_increment) {
        // Accepted only when strictly smaller than the range: on 0..10 an increment of 10 or more
        // is ignored and the old one kept.
        if(unit_increment < (maximum - minimum)) {
            this.unit_increment  = unit_increment;
        }
    }

    public int getUnitIncrement() {
        return unit_increment;
    }

    public void setBlockIncrement(final int block) {
        // Block and unit increment share one field, so setting either changes both getters.
        setUnitIncrement(block);
    }

    public int getBlockIncrement() {
        return unit_increment;
    }

// VISIBLE AMOUNT
    public void setVisibleAmount(final int amount) {
        // Ignored; getVisibleAmount always answers 0.
        return;
    }

    public int getVisibleAmount() {
        return 0;
    }

// ADJUSTMENT LISTENERS
    public void addAdjustmentListener(final AdjustmentListener listener) {
        // Vector.contains uses equals, so adding the same listener twice still delivers each event
        // to it once.
        if(!adjustmentListeners.contains(listener)) {
			adjustmentListeners.addElement(listener);
		}
    }

    public void removeAdjustmentListener(final AdjustmentListener listener) {
        adjustmentListeners.removeElement(listener);
    }

    private final void dispatchAdjustmentEvent(AdjustmentEvent event) {
        AdjustmentListener listener;
        for(Enumeration e = adjustmentListeners.elements(); e.hasMoreElements() ;) {
            listener = (AdjustmentListener)e.nextElement();
            // With a null event one is built for the first listener from the direction of value
            // against old_val and reused for the rest; if value equals old_val nothing is built
            // and no listener is called.
            if(event == null) {
                if(value < old_val) {
                   event = new AdjustmentEvent(this,
                                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                AdjustmentEvent.UNIT_DECREMENT,
                                value);
                } else if(value > old_val) {
                    event = new AdjustmentEvent(this,
                                 AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                 AdjustmentEvent.UNIT_INCREMENT,
                                 value);
                }
            }
            if(event != null) {
                listener.adjustmentValueChanged(event);
            }
        }
    }

// FOCUSLISTENERS
    public void focusGained(final FocusEvent event) {
        // Focus only changes colours, so a repaint is enough.
        has_focus = true;
        repaint();
    }

    public void focusLost(final FocusEvent event) {
        has_focus = false;
        repaint();
	}

// KEYLISTENERS
    public void keyTyped(final KeyEvent event) {}

    public void keyPressed(final KeyEvent event) {
        // Up and Right step by one, Down and Left step back by one; at a bound setValue leaves
        // value unchanged, so the dispatch finds no change and sends nothing.
        if(event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_RIGHT) {
            old_val = value;
                setValue(value+1);
                dispatchAdjustmentEvent(null);
        } else if(event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_LEFT) {
            old_val = value;
            setValue(value-1);
            dispatchAdjustmentEvent(null);
        }
    }

    public void keyReleased(final KeyEvent event) {}

// MOUSELISTENERS
    public void mouseClicked(final MouseEvent event) {}

    public void mousePressed(final MouseEvent event) {
		// Presses outside the centred square neither take focus nor start a drag.
		if(aRect.contains(event.getPoint())) {
			requestFocus();
			old_val = value;
			// A fresh offscreen Graphics for the drag, because drawArrow paints onto tg during
			// mouseDragged.
			tg = initialiseOffScreenGraphics();
		}
    }

    public void mouseReleased(final MouseEvent event) {
		// Sends one summary event comparing with the value at press, then resets old_val so the
		// next gesture starts from here; a gesture that changed nothing sends no event.
		repaint();
		dispatchAdjustmentEvent(null);
		old_val = value;
    }
    public void mouseEntered(final MouseEvent event) {}
    public void mouseExited(final MouseEvent event) {}

// MOUSE_MOTION_LISTENERS
    public void mouseDragged(final MouseEvent event) {
		// Points outside the square are dropped; inside, the value follows the pointer and a TRACK
		// event goes out on each move, even if the value did not change.
		if(aRect.contains(event.getPoint())) {
		    adjustValue(event.getPoint());
		    dispatchAdjustmentEvent(
		        new AdjustmentEvent(this,
		                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
		                AdjustmentEvent.TRACK,
		                value));
		}
    }

    public void mouseMoved(final MouseEvent event) {}

// Transform Event Point to offset 0,0 rectangle
// ASSUMES ADJUSTED AREAS BOUNDS KNOWN
    private final void transformToScreen(final Point point) {
        // Converts to square-local coordinates and clamps into the square, e.g. with aRect.x = 18
        // an event at x = 10 gives 10 - 18 - 1 = -9, clamped to 0; the point is changed in place.
        point.x = point.x - aRect.x -1;
        point.y = point.y - aRect.y -1;
        point.x = ((point.x < 0)                    ? 0                 : point.x);
        point.x = ((point.x >= aRect.width - 1)     ? aRect.width - 1   : point.x);
        point.y = ((point.y < 0)                    ? 0                 : point.y);
        point.y = ((point.y >= aRect.height - 1)    ? aRect.height - 1  : point.y);
    }

// Adjust Value
    private final void adjustValue(final Point point) {
		if(point != null) {
		    // The value itself is set inside drawArrow from the angle of this point.
		    transformToScreen(point);
		    drawArrow(tg ,point);
		}
    }

// Create Arrow Shapes
    private final void createShapes() {
        // All three pointer shapes share a 16-by-16 view centred on the origin; arrow_00 holds the
        // half with x at or below 0, arrow_01 its mirror, and arrow_02 the outline around both.
        CRectangle view =  new CRectangle(-8.0,-8.0,
                            16.0, 16.0);
        CPoint origin = new CPoint(0.0,0.0);
		// Arrow 0
        if(arrow_00 == null) {
            arrow_00 = new CShape();
        }
        arrow_00.addElement(new CPoint(0.0,-2.0));
        arrow_00.addElement(new CPoint(-2.0,-1.0));
        arrow_00.addElement(new CPoint(0.0,7.0));
        arrow_00.addElement(new CPoint(0.0,-2.0));
        arrow_00.setView(view);
        arrow_00.setOrigin(origin);
		// Arrow 1
        if(arrow_01 == null) {
            arrow_01 = new CShape();
        }
        arrow_01.addElement(new CPoint(0.0,-2.0));
        arrow_01.addElement(new CPoint(2.0,-1.0));
        arrow_01.addElement(new CPoint(0.0,7.0));
        arrow_01.addElement(new CPoint(0.0,-2.0));
        arrow_01.setView(view);
        arrow_01.setOrigin(origin);
		// Arrow Out
        if(arrow_02 == null) {
            arrow_02 = new CShape();
        }
        arrow_02.addElement(new CPoint(0.0,-2.0));
        arrow_02.addElement(new CPoint(-2.0,-1.0));
        arrow_02.addElement(new CPoint(0.0,7.0));
        arrow_02.addElement(new CPoint(2.0,-1.0));
        arrow_02.addElement(new CPoint(0.0,-2.0));
        arrow_02.setView(view);
        arrow_02.setOrigin(origin);
    }

// Paint
    public void paint(final Graphics graphics) {
        // Layout must come first: the translation, offscreen image size and tick radii all read
        // aRect, face_r and ticks_r.
        adjustAreas();
        initialiseGraphics(graphics);
        initShapes();
        // tg is replaced on each paint; the previous one is disposed inside
        // initialiseOffScreenGraphics.
        tg = initialiseOffScreenGraphics();
// Paint Background
        if(!has_focus) { // Only if not has focus
            // With focus neither the screen square nor the offscreen image is cleared, so each
            // frame draws over the previous one.
            graphics.clearRect(aRect.x, aRect.y, aRect.width, aRect.height);
            tg.clearRect(0,0, aRect.width, aRect.height);
        }
        if(knob_state == KSTATE_DEFAULT) {
            drawDialFace(tg);
        }
        drawTicks(tg);
        drawValue(tg);
        drawArrow(tg,null);
        if(knob_state == KSTATE_DEFAULT) {
            drawWidgetOutline(tg);
        }
        // graphics was translated to aRect's corner, so drawing the image at 0,0 places it on the
        // square.
        graphics.drawImage(offscreen_image,0,0,this);
    }

// Override update
    public void update(final Graphics graphics) {
        // Calls paint directly instead of the inherited Canvas update, which clears the whole
        // canvas first; clearing is left to paint.
        paint(graphics);
    }

// Finalize
    public void finalize() throws Throwable {
        if(tg != null) {
            tg.dispose();
        }
        if(offscreen_image != null) {
            offscreen_image.flush();
        }
    }

// Initialise Off Screen Image Graphics
    private final Graphics initialiseOffScreenGraphics() {
        // The old tg is disposed before a new one is handed out; the image is created lazily at
        // the square's size and reused until componentResized drops it.
        if(tg != null) {
            tg.dispose();
        }
        if(offscreen_image == null) {
            offscreen_image = createImage(aRect.width, aRect.height);
        }
        Graphics graphics = offscreen_image.getGraphics();
        graphics.setClip(0,0, aRect.width, aRect.height);
        return graphics;
    }

// Initialise Graphics
    private final Graphics initialiseGraphics(final Graphics graphics) {
        // Moves the origin to aRect's corner so the rest of paint works in square-local
        // coordinates.
        graphics.translate(aRect.x, aRect.y);
        graphics.setClip(0,0, aRect.width, aRect.height);
        return graphics;
    }

// Adjust Areas
    private final void adjustAreas() {
        Dimension size = getSize();
		int width, height;
        width = Math.min(size.width, size.height);
		height = Math.max(size.width, size.height);
        FontMetrics fm = getFontMetrics(getFont());

		// Paint Region (square, centred on the longer side)
        if(size.width > size.height) {
            aRect.y = 0;
            aRect.height = size.height;
			aRect.width = aRect.height;
            // e.g. a 120x85 component gives an 85-pixel square at x = (int)(35 / 2.0 + 0.5) = 18.
            aRect.x = (int)(((double)(size.width - aRect.width) / 2.0) + 0.5);
        } else {
            aRect.x = 0;
            aRect.width = size.width;
			aRect.height = aRect.width;
            aRect.y = (int)(((double)(size.height - aRect.height) / 2.0) + 0.5);
        }

        // Value
        value_r.height = fm.getAscent();
        // Wide enough for the longer of the two bound labels plus 4 pixels.
        value_r.width = Math.max(fm.stringWidth(""+maximum), fm.stringWidth(""+minimum)) + 4;
        value_r.x = (int)(((double)aRect.width - value_r.width) / 2.0 + 0.5);

		// Ticks
		ticks_r.y = 0;
        // The tick circle takes the height left after the value text, scaled by 10/9, less 8; side
        // 85 with ascent 11 gives (int)(740 / 9.0 + 0.5) - 8 = 74.
        ticks_r.width = (int)(((double)(10 * (aRect.height - value_r.height)) / 9.0) + 0.5) - 8;
        ticks_r.height = ticks_r.width;
        ticks_r.x = (int)(((double)aRect.width - ticks_r.width) / 2.0 + 0.5);

// Centre Point
        cp.x = (int)((ticks_r.width / 2.0) + 0.5) + ticks_r.x;
        cp.y = (int)((ticks_r.height / 2.0) + 0.5);

		// Dial Face

		face_r.width = (int)(((4 * ticks_r.width) / 5.0) + 0.5);
        face_r.height = face_r.width;
        face_r.x = (int)((ticks_r.width - face_r.width) / 2.0 + 0.5) + ticks_r.x;
        face_r.y = (int)((ticks_r.height - face_r.height) / 2.0 + 0.5) + ticks_r.y;

        // Value box sits 4 pixels under the face; above it lands at y = 71, ending at 82 inside
        // the 85-pixel square.
        value_r.y = face_r.y + face_r.height + 4;

    }
// Init Shapes
    private final void initShapes() {
        // Major ticks
        maj_x[0] = (int)((face_r.width / 2.0) + 0.5) + 2;
        // Ticks are radial segments from the face radius plus 2 out to the tick circle, e.g. 32 to
        // 37 for the sizes above; maj_y stays 0 so the rotation in drawTicks reduces to cos and
        // sin.
        maj_x[1] = (int)((ticks_r.width / 2.0) + 0.5);
        maj_y[1] = 0;
        maj_y[0] = 0;
        // Minor Ticks
        min_x[0] = face_r.x;
	min_x[1] = face_r.x ;
	min_y[0] = (int)((face_r.height / 2.0) + 0.5) + face_r.y;
	min_y[1] = (int)((ticks_r.height / 2.0) + 0.5) + face_r.y;
    }
// Draw Widget Outline
    private final void drawWidgetOutline(final Graphics graphics) {
        // paint calls this only in the default state, so the black frame marks focus on an enabled
        // knob.
        if(has_focus) {
            graphics.setColor(Color.black);
            graphics.drawRect(0,0, aRect.width - 1, aRect.height - 1);
        }
    }

// Draw Dial Face
    private final void drawDialFace(final Graphics graphics) {
        if(has_focus) {
            graphics.setColor(COLOR_FACE_BG_FOCUS);
        } else {
            graphics.setColor(COLOR_FACE_BG);
        }
        graphics.fillOval(face_r.x, face_r.y, face_r.width, face_r.height);
        if(has_focus) {
            graphics.setColor(COLOR_FACE_FOCUS);
        } else {
            graphics.setColor(COLOR_FACE);
        }
        graphics.drawOval(face_r.x, face_r.y, face_r.width, face_r.height);
    }

// Draw Ticks
    private final void drawTicks(final Graphics graphics) {
        if(knob_state == KSTATE_DEFAULT) {
            if(has_focus) {
                graphics.setColor(COLOR_TICKS_FOCUS);
            } else {
                graphics.setColor(COLOR_TICKS);
            }
        } else {
            graphics.setColor(COLOR_TICKS_DISABLED);
        }
        // Centre
        int cx = (int)((ticks_r.width / 2.0) + 0.5) + ticks_r.x;
        int cy = (int)((ticks_r.height / 2.0) + 0.5) + ticks_r.y;

        // 12 ticks, the one at the bottom (index 3) is skipped
        int steps = 8 + 4;
        for(int i = 0; i < steps; i++) {
            if(i == 3) {
            } else {
                // Tick i lies i * 30 degrees clockwise from the right in screen coordinates; ticks
                // 2 and 4, 60 degrees below horizontal, sit where drawArrow's ±150-degree end
                // stops are.
                double angle = ( i * 2.0 * Math.PI) / (double) steps;
                graphics.drawLine(
                    (int)((maj_x[0] * Math.cos(angle)) + 0.5) - (int)((maj_y[0] * Math.sin(angle)) + 0.5) + cx,
                    (int)((maj_x[0] * Math.sin(angle)) + 0.5) + (int)((maj_y[0] * Math.cos(angle)) + 0.5) + cy,
                    (int)((maj_x[1] * Math.cos(angle)) + 0.5) - (int)((maj_y[1] * Math.sin(angle)) + 0.5) + cx,
                    (int)((maj_x[1] * Math.sin(angle)) + 0.5) + (int)((maj_y[1] * Math.cos(angle)) + 0.5) + cy);
            }
        }
    }

// Draw Value
    private final void drawValue(final Graphics graphics) {
        if(has_focus) {
// BG
            graphics.setColor(COLOR_VALUE_BG_FOCUS);
            graphics.fillRect(value_r.x, value_r.y, value_r.width, value_r.height);
        }
// Border
        if(has_focus) {
            graphics.setColor(COLOR_VALUE_FOCUS);
        }
        if(has_focus) {
               graphics.drawRect(value_r.x, value_r.y, value_r.width, value_r.height);
        }
// Text
        if(knob_state == KSTATE_DEFAULT) {
            if(has_focus) {
                graphics.setColor(COLOR_VALUE_TEXT_FOCUS);
            } else {
                graphics.setColor(COLOR_VALUE_TEXT);
            }
        } else {
            // Disabled text uses a darker shade of the background rather than a fixed colour.
            graphics.setColor(getBackground().darker());
        }
        FontMetrics fm = getFontMetrics(getFont());
        String text = new String(""+value);
        // Text is centred in value_r with its baseline one pixel above the box bottom.
        graphics.drawString(text,
                            value_r.x + (int)(((value_r.width - fm.stringWidth(text)) / 2.0) + 0.5),
                            value_r.y + value_r.height - 1);
    }

// Given a value, work out angle to use
    private final double valueToAngle() {
        // The lower half of the range maps linearly onto 150..0 degrees and the upper half onto
        // 0..-150, e.g. on 0..100 a value of 25 gives (1 - 25/50) * 150 = 75 degrees and 75 gives
        // -75; an empty range points straight up.
        double offset = 0;
        double range = (maximum - minimum);
        double _value = value - minimum;
        double mid = (range - offset) / 2.0;
        double angle;
        if(_value == mid) {
            angle = 0.0;
        } else if(_value < mid) {
            angle = (1.0 - (_value / mid)) * angle_150;
        } else {
            angle = ((_value - mid) / mid) * angle_neg_150;
        }
        return angle;
    }

// Given an angle, work out new value of knob
    private final int angleToValue(final double angle) {
        double offset = 0;
        double range = (maximum - minimum);
        double _value = value - minimum;
        double mid = (range - offset) / 2.0;
        int ret_val;
        if(angle > 0.0) {
            // Inverse of valueToAngle with rounding: 75 degrees on 0..100 gives (int)(0.5 * 50 +
            // 0.5) = 25, and -150 gives (int)(50 + 50 + 0.5) = 100.
            ret_val = (int)((1.0 - (angle / angle_150)) * mid + 0.5) + minimum;
        } else if(angle < 0) {
            ret_val = (int)((angle / angle_neg_150) * mid + mid + 0.5) + minimum;
        } else {
            ret_val = (int)(mid + 0.5) + minimum;
        }
        return ret_val;
   }

// Draw the arrow
    private final void drawArrow(final Graphics graphics, final Point point) {
        double angle;
        if(point != null) {
            // atan2 gets the horizontal offset as its first argument, so straight up is 0, left is
            // positive and directly below is 180 degrees.
            angle = Math.atan2(cp.x - point.x, cp.y - point.y);
        } else {
            angle = valueToAngle();
        }
        // Angles in the 60-degree gap at the bottom are pinned to the nearer end stop, so dragging
        // below the knob cannot jump from minimum to maximum.
        if(angle > angle_150 && angle <= angle_180) {
            angle = angle_150;
        } else if(angle > angle_neg_180 && angle < angle_neg_150) {
	        angle = angle_neg_150;
        }

		// During a drag only the face and value are redrawn, which covers the previous pointer
		// without rebuilding the whole frame.
		if(point != null) {
			drawDialFace(graphics);
			value = angleToValue(angle);
			drawValue(graphics);
		}
		arrow_00.rotate(angle);
		arrow_01.rotate(angle);
		arrow_02.rotate(angle);
        if(knob_state == KSTATE_DEFAULT) {
            if(has_focus) {
                graphics.setColor(COLOR_DIAL_BG_00);
                arrow_00.fill(graphics, face_r);
                graphics.setColor(COLOR_DIAL_BG_01);
                arrow_01.fill(graphics, face_r);
                graphics.setColor(COLOR_DIAL_FOCUS);
                arrow_02.draw(graphics, face_r);
            } else {
                graphics.setColor(COLOR_DIAL_BG_00);
                arrow_00.fill(graphics, face_r);
                graphics.setColor(COLOR_DIAL_BG_01);
                arrow_01.fill(graphics, face_r);
                graphics.setColor(COLOR_DIAL);
                arrow_02.draw(graphics, face_r);
            }
        } else {
            // Disabled shows only the grey outline, without the filled halves.
            graphics.setColor(COLOR_DIAL_DISABLED);
            arrow_02.draw(graphics, face_r);
        }
		if(point != null) {
			// Drag frames bypass paint and copy the offscreen image straight onto the square; this
			// Graphics is disposed at once.
			Graphics screen = getGraphics();
			screen.drawImage(offscreen_image,aRect.x,aRect.y,this);
			screen.dispose();
		}
		last_angle = angle;
    }

    public boolean isFocusTraversable() {
        // Lets focus traversal reach the knob so arrow keys work without a click.
        return true;
    }

// Default Sizes
    public Dimension getMinimumSize() {
        // Fixed 85x85, also returned as the preferred size.
        return new Dimension(85,85);
    }

    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
// ComponentListeners
    public void componentResized(final ComponentEvent event) {
        // The first resize only records the size; a later change drops the offscreen image so the
        // next paint or press creates one at the new square's size.
        if(old_size != null) {
	        if(!old_size.equals(getSize()) && offscreen_image != null) {
	            offscreen_image.flush();
	            offscreen_image = null;
	        }
        }
        old_size = getSize();
    }

    public void componentMoved(final ComponentEvent event) {}
    public void componentShown(final ComponentEvent event) {}
    public void componentHidden(final ComponentEvent event) {}

// Constructor
    public Knob(final int value, final int min, final int max) {
	    // Set first because adjustAreas and drawValue measure text with this font.
	    setFont(SSConstants.plainFont);

        // The setters swap a bound that passes the other one, so the minimum is set again once the
        // maximum stands: with both starting at 0, a minimum of 10 would otherwise end up as 0.
        setMinimum(min);
        setMaximum(max);
        setMinimum(min);
        // Clamped into the range just set; no listeners exist yet, so no event leaves the
        // constructor.
        setValue(value);
        // The knob handles its own key, focus, mouse and resize events.
        addKeyListener(this);
        addFocusListener(this);
        addMouseListener(this);
        addComponentListener(this);
        addMouseMotionListener(this);
        last_angle = valueToAngle();
        // Must run only once: createShapes appends points to existing shapes rather than replacing
        // them.
        createShapes();
    }

}
