/*
 * Abstract AWT canvas that turns its own mouse events into drag-and-drop events for a
 * DragSourceListener. A press records the drag point and zeroes the drag counter. Each drag motion
 * counts up, shows the hand cursor, converts the point to screen coordinates and sends dragOver
 * with a reference-action transferable. A release after at least one motion sends drop with the
 * last prepared transferable. Subclasses supply prepareTransferable and finalizeDrop, and
 * doFinalization reports finalizeDrop's result through dragDropEnd. A listener must be set before
 * dragging; ServerEventDispatcher.holdon is raised while dragging and lowered on a click or a
 * release that follows a drag.
 */
package ss.dnd;

import ss.dnd.event.DragSourceDragEvent;
import ss.dnd.event.DragSourceDropEvent;
import ss.dnd.event.DragSourceListener;

/**
 * DragSource.java
 *
 * The "pickup" instance
 *
 * @see DNDManager
 * @see DragSourceListener
 */
public abstract class DragSource extends java.awt.Canvas implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener {

    public static final java.awt.Cursor DRAG_CURSOR = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);

    private DragSourceListener dslistener = null;
    /**
     * Latest result of resetTransferable; the release sends it with the drop, so it carries
     * whatever action the listener last prepared it for.
     */
    private java.awt.datatransfer.Transferable trans = null;

    /** The very point where the drag has started */
    private java.awt.Point dragPoint = null;
    /** How many drags we have counted up to now */
    private int dragCount;

    /**
     * The canvas listens to its own mouse and motion events, so a subclass gets drag behaviour
     * without extra wiring.
     */
    public DragSource() {
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void finalize() throws Throwable {
        ss.util.ObjectShredder.shred(this);
    }

    public void mouseClicked(java.awt.event.MouseEvent event) {
         // A click without dragging lowers holdon.
         ss.comm.ServerEventDispatcher.holdon = false;
    }

    public void mouseEntered(java.awt.event.MouseEvent event) {
    }

    public void mouseExited(java.awt.event.MouseEvent event) {
    }

    public void mousePressed(java.awt.event.MouseEvent event) {
        // Component-local press point; DNDManager converts it into the target's coordinates for
        // the minimum-distance test.
        dragPoint = new java.awt.Point(event.getPoint());
        dragCount = 0;
    }

    public void mouseReleased(java.awt.event.MouseEvent event) {
        // A press and release with no motion in between is not a drag, so no drop is sent.
        if (dragCount <= 0) {
            dragCount = 0;
            return;
        }
        ss.comm.ServerEventDispatcher.holdon = false;
        java.awt.Point p = event.getPoint();
        java.awt.Component source = (java.awt.Component) event.getSource();
        // getLocationOnScreen needs a showing component; otherwise the release only resets the
        // counter.
        if (source.isVisible() && source.isShowing()) {
            java.awt.Point loc = source.getLocationOnScreen();
            // Converts to screen coordinates: a canvas at screen (200,100) and a release at (15,8)
            // gives (215,108).
            p.translate(loc.x,loc.y);
            DragSourceDragEvent ev = new DragSourceDragEvent(source);
            ev.setPoint(p);
            ev.setTransferable(trans);
            dslistener.drop(ev); // do the drop magic
            setCursor(java.awt.Cursor.getDefaultCursor());
            dragCount = 0;
            return;
        }
        dragCount = 0;
    }

    public void mouseDragged(java.awt.event.MouseEvent event) {
        dragCount++;
        try {
            java.awt.Point p = event.getPoint();
            java.awt.Component source = (java.awt.Component) event.getSource();
            if (! source.isVisible()) {
                return;
            }
            ss.comm.ServerEventDispatcher.holdon = true;
            setCursor(DRAG_CURSOR);
            java.awt.Point csp = source.getLocationOnScreen();
            p.translate(csp.x,csp.y);
            DragSourceDragEvent ev = new DragSourceDragEvent(source);
            // Each motion re-prepares the transferable for the reference action; the listener may
            // prepare it again for the hovered target.
            ev.setTransferable(resetTransferable(DropTarget.ACTION_REFERENCE, source));
            ev.setPoint(p);
            dslistener.dragOver(ev); // do the find magic
        } catch (java.awt.IllegalComponentStateException E) {
            setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }

    public void mouseMoved(java.awt.event.MouseEvent event) {
    }

    public java.awt.Point getDragPoint() {
        return dragPoint;
    }


    // ------------- special attribute accessors ------

    /** Prepares and keeps the transferable for the proposed action<br>
     */
    public java.awt.datatransfer.Transferable resetTransferable(int proposedAction, java.awt.Component from) {
        // Kept in trans so that a later drop carries this transferable.
        trans = prepareTransferable(proposedAction, from);
        return trans;
    }

    public abstract java.awt.datatransfer.Transferable prepareTransferable(int proposedAction, java.awt.Component from);

    public abstract boolean finalizeDrop(int action, java.awt.Component target);

    /** Finalizes the drop and reports its status to the listener<br>
     */
    public void doFinalization(int action, java.awt.Component target) {
        // One result sets both the drop and the finalize flags of the event.
        boolean status = finalizeDrop(action, target);
        DragSourceDropEvent ev = new DragSourceDropEvent(this);
        ev.setDropOK(status);
        ev.setFinalizeOK(status);
        dslistener.dragDropEnd(ev);
    }

    public void setDragSourceListener(DragSourceListener dslistener) {
        this.dslistener = dslistener;
    }
}
