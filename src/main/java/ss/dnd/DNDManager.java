/*
 * Takes drag events from a DragSource and routes them to whichever component the window manager
 * reports under the pointer. dragOver first returns the previously hovered target to default mode.
 * It then converts the screen point to target-local coordinates and asks the target for an action
 * with isDroppable, which either puts the target into preview or tells the source that nothing can
 * be dropped. drop repeats the lookup and ignores releases that land close to the press point.
 * Otherwise it passes processDrop's result to the source's doFinalization. lastTarget and
 * last_point carry hover state between calls, and with no window manager no target is found.
 */
package ss.dnd;

import ss.awt.WindowManager;

/*
 * Drag & Drop Management Utility
 *
 * Holds information about target and source.
 * Handles finalization of transfers.
 *
 * Makes use of the window manager to be aware of
 * DropTarget we're actually dragging over.
 */
public class DNDManager implements ss.dnd.event.DragSourceListener {

    /**
     * A drop goes ahead if either axis moved at least this far: a press at (10,10) released at
     * (13,20) has dy of 10 and is processed, while a release at (13,12) is ignored.
     */
    public static final int DND_MIN_PIXELS = 5;
    public static final java.lang.String DEFAULT_NAME = "DNDManager";

    /**
     * Null until setWindowManager is called; while null, findTarget and findTargets return null,
     * so dragOver and drop find no DropTarget.
     */
    private WindowManager winman = null;
    private DropTarget lastTarget = null;
    private java.awt.Point last_drop = null;

    /**
     * Action code that the last dragOver got from isDroppable.
     */
    private int return_code;

    /**
     * Target-local point of the latest hover; passed to setDefaultMode when a target is reset, and
     * placed in the event that drop sends to processDrop.
     */
    private java.awt.Point last_point = null;

    // ---------- DragSourceListener ----------

    public void dragOver(ss.dnd.event.DragSourceDragEvent e) {
        java.awt.Component target = findTarget(e);
        java.awt.Point point = new java.awt.Point(e.getPoint());
        if (target instanceof DropTarget) {
            DropTarget newtarget = (DropTarget) target;
            DragSource source = (DragSource) e.getSource();
            // reset last target
            if (lastTarget != null) {
                // The previous target is reset on every move, even when it is the same as
                // newtarget; preview mode is set again below if the drop is still possible.
                lastTarget.setDefaultMode(last_point);
            }
            // adjust drop point to target-local
            java.awt.Point p = target.getLocationOnScreen();
            // Converts to target-local coordinates: a target at screen (100,50) and a pointer at
            // (130,70) gives (30,20).
            point.translate((-p.x),(-p.y));
            // Let the DragSource prepare its transferable for the target
            e.setTransferable(source.resetTransferable(DropTarget.ACTION_REFERENCE, target));
            // And give the DragSourceDragEvent the "adjusted" local drop point
            e.setPoint(point);
            // test if we can drop it
            if ((return_code = newtarget.isDroppable(e)) != DropTarget.ACTION_NONE) {
                newtarget.setPreviewMode(point);
                source.resetTransferable(return_code, target);
            }
            else { // cannot drop here
                source.resetTransferable(DropTarget.ACTION_NONE, target);
            }
            lastTarget = newtarget;
            last_point = point;
        }
        else {
            // The pointer is over no DropTarget, so the last one goes back to default mode and is
            // forgotten.
            if (lastTarget != null) {
                lastTarget.setDefaultMode(point);
                lastTarget = null;
            }
        }
    }

    public void drop(ss.dnd.event.DragSourceDragEvent e) {
        try {
            java.awt.Component target = findTarget(e);
            DropTarget newtarget = null;
            DragSource source = (DragSource) e.getSource();
            if (lastTarget != null) {
                lastTarget.setDefaultMode(last_point);
            }
            if (target instanceof DropTarget) {
                java.awt.Point p = null;
                p = target.getLocationOnScreen();
                last_drop = e.getPoint();
                last_drop.translate((-p.x),(-p.y));
                // Check for minimal distance
                java.awt.Point drag_point = new java.awt.Point(source.getDragPoint());
                // The press point is source-local: bring it into the target's coordinates
                java.awt.Point s = source.getLocationOnScreen();
                // The press point is local to the source; for a source at screen (200,100), a
                // target at (50,40) and a press at (5,5), it becomes (155,65) in target
                // coordinates.
                drag_point.translate(s.x - p.x, s.y - p.y);
                if (Math.abs(last_drop.x - drag_point.x) < DND_MIN_PIXELS && Math.abs(last_drop.y - drag_point.y) < DND_MIN_PIXELS) {
                    return;
                }
                newtarget = (DropTarget) target;
                if (newtarget.isDroppable(e) != DropTarget.ACTION_NONE) {
                    // processDrop receives the point from the last dragOver, not last_drop.
                    e.setPoint(last_point);
                    source.doFinalization(newtarget.processDrop(e), target);
                }
            }
        } catch (NullPointerException E) {
            System.err.println(getClass() + " -- Error:: drop() -- " + E.getMessage());
        }
    }

    public java.awt.Point getLastDropLocation() {
        return last_drop;
    }

    public void dragDropEnd(ss.dnd.event.DragSourceDropEvent e) {
        // Clears hover state so the next drag does not reset a stale target.
        lastTarget = null;
        boolean done_ok = e.drop_ok;
        boolean finalize_ok = e.finalize_ok;
    }

    public java.awt.Component findTarget(ss.dnd.event.DragSourceDragEvent e) {
        if (winman == null) {
            return null;
        }
        else {
            return winman.getComponent(e);
        }
    }

    /**
     * Asks the window manager for all components at the event's point rather than just one.
     */
    public java.util.Vector findTargets(ss.dnd.event.DragSourceDragEvent e) {
        if (winman == null) {
            return null;
        }
        else {
            return winman.getComponents(e.getPoint());
        }
    }

    // ---------- Standard accessors ----------


    public void setWindowManager(WindowManager win) {
        winman = win;
    }

    // ------------- constructors ----------
    private final void constructor() { }

    public DNDManager() {
        constructor();
    }

    public DNDManager(java.lang.String name) {
        constructor();
    }
}
