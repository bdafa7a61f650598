/*
 * Contract for components that accept drops: three display modes, plus isDroppable and processDrop
 * returning one of the ACTION codes, with ACTION_NONE meaning refusal.
 */
package ss.dnd;

public interface DropTarget {
    int ACTION_NONE = 0;
    int ACTION_MOVE = 1;
    int ACTION_COPY = 2;
    int ACTION_REFERENCE = 3;

    void setPreviewMode(java.awt.Point p);
    void setDefaultMode(java.awt.Point p);
    void setNoDropMode(java.awt.Point p);
    int isDroppable(ss.dnd.event.DragSourceDragEvent dsde);
    int processDrop(ss.dnd.event.DragSourceDragEvent dsde);
}
