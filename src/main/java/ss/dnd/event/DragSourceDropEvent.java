package ss.dnd.event;

import java.awt.Point;
import java.util.EventObject;

/**
 * Result of a drop. Both flags start false and are public, so the setters and direct writes are
 * interchangeable.
 */
public class DragSourceDropEvent extends EventObject {


/**
 * A point definition of the drop in the
 * context of the destination's Component framework.
 *
 * @see java.awt.Component
 */
private Point pt = null;
/**
 * The ultimate return value boolean flag on how
 * this drop was handled.
 */
public boolean drop_ok = false;
/**
 * At some point in communicating, the originating
 * object will finalize it involvement.
 */
public boolean finalize_ok = false;

public void setDropOK(boolean tf) {
	drop_ok = tf;
}
public void setFinalizeOK(boolean tf) {
	finalize_ok = tf;
}

public boolean getDropOK() {
	return drop_ok;
}
public boolean getFinalizeOK() {
	return finalize_ok;
}
/**
 * Access point.
 *
 * @see #setPoint
 */

public Point getPoint() {
	return pt;
}
/**
 * Set access point.
 *
 * @see #getPoint
 */
public void setPoint(Point pt) {
	this.pt = pt;
}
/**
 * The source must be non-null; EventObject throws IllegalArgumentException otherwise.
 */
public DragSourceDropEvent(Object source) {
	super(source);
}
}
