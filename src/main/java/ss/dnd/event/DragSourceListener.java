/*
 * Callbacks a drag source receives while dragging, on drop and at the end.
 */
package ss.dnd.event;

public interface DragSourceListener {

public void dragOver(DragSourceDragEvent dsde);

public void drop(DragSourceDragEvent dsde);

public void dragDropEnd(DragSourceDropEvent dsde);

}
