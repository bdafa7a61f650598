/*
 * Callbacks telling a drag participant a drop was processed or finalized.
 */
package ss.dnd.event;

import java.awt.Component;

public interface DNDListener  {
	
public void dropFinalized(Component originating_target, int dragAction);
public void dropProcessed(DragSourceDragEvent dsde, int dragAction);
}
