package ss.dnd.event;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.util.EventObject;

/**
 * Carries a drag's data, point, classes and payload. Every field starts null and only the setters
 * change it, so readers must expect null.
 */
public  class DragSourceDragEvent extends EventObject {
	
	/**
	 * The Transferable reference that can be used to
	 * acess the underlying data content.
	 *
	 * @see java.awt.datatransfer.DataFlavor
	 */
	private Transferable trans = null;
	/**
	 * The point in the associated Component's coordinates
	 * where the drop occurred.
	 */
	private Point pt = null;
	/**
	 * Classes supported by this drag.
	 */
	private Class[] supported_classes = null;
	/**
	 * If this is defined, it might well be what is being carried
	 * over in the drop.
	 */
	private Object data = null;
	/**
	 * Accessor function for the Transferable object. With this reference
	 * one can access the object's underlying data contents.
	 *
 	 * @see #getPoint
	 */
	public Transferable getTransferable() {
		return trans;
	}
	/**
	 * Set the Transferable object. With this reference
	 * one can access the object's underlying data contents.
	 *
	 */
	public void setTransferable(Transferable trans) {
		this.trans = trans;
	}
	/**
	 * Accessor function for the Point of the drop within the 
	 * associated Component of the DropTarget object.
	 *
 	 * @see #getTransferable
	 */
	public Point getPoint() {
		return pt;
	}
	/**
	 * Set the Point of the drop within the 
	 * associated Component of the DropTarget object.
	 *
 	 * @see #getTransferable
	 */
	public void setPoint(Point pt) {
		this.pt = pt;
	}
	/**
	 * Empty hook run by the constructor, so construction records only the source.
	 */
	private final void constructor() {
	
	}
	public DragSourceDragEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException, so every event needs a
		// non-null origin.
		super(source);
		constructor();

	}
}
