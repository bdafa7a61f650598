/*
 * Holds windows as a Vector and, for a screen point, walks each window's component tree to find
 * the visible leaf component under that point. getComponents collects one hit for each window,
 * while getComponent returns the first hit that is a DropTarget reporting a non-zero isDroppable
 * result for a drag event. addWindow skips windows already present.
 */
package ss.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Vector;

import ss.dnd.DropTarget;
import ss.dnd.event.DragSourceDragEvent;

//----------------------------------------------------------------------
// classname:   WindowManager
//
// description: collects windows and finds the components lying
//              under a given screen location
//----------------------------------------------------------------------
public class WindowManager extends Vector
{
public static final int SEARCH_DEPTH = 50;

/**
 * Recurses through nested containers, comparing screen bounds, and returns the first leaf
 * containing the point. A container with no matching child yields null, so the search moves on to
 * its siblings. Depth rises by one for each level, so a container reached at depth 51 is returned
 * itself.
 */
private final Component getComponentFromContainer( Container container, Point location, int depth ) {
  Component component = null;
  if(depth++ > SEARCH_DEPTH)  return( container );
  if(container.isShowing() && container.isVisible()) {
    Point p = container.getLocationOnScreen();
    Rectangle r = container.getBounds();
    r.setLocation(p);
    if(r.contains(location)) {
      Component[] c = container.getComponents();
      for(int idx = 0; idx < c.length; idx++) {
        component = c[idx];
        if(component instanceof Container) {
          component = getComponentFromContainer( (Container)component, location, depth );
          if( component != null ) return( component );
        } else {
          if(!component.isShowing() || !component.isVisible()) continue;
          r = component.getBounds();
          p = component.getLocationOnScreen();
          r.setLocation(p);
          if(r.contains(location))  return( component );
        }
      }
      return( null );
    } else return( null );
  } else return( null );
}

public Vector getComponents( Point location ) {
  Component component = null;
  Vector v = new Vector();
  // A NullPointerException ends the scan early, returning whatever was already collected.
  try {
    for(int idx = 0; idx < size(); idx++) {
      component = getComponentFromContainer( (Window)elementAt(idx), location, 0 );
      if(component != null) v.addElement( component );
    }
  } catch(NullPointerException npex) {}
  return( v );
}

public Component getComponent(DragSourceDragEvent evt) {
  Point location = evt.getPoint();
  Component component = null;
  try {
    // Windows are checked in insertion order, so the earliest added window with a droppable hit
    // wins.
    for(int idx = 0; idx < size(); idx++) {
      component = getComponentFromContainer( (Window)elementAt(idx), location, 0 );
      if(component != null) 
          if( ((component instanceof DropTarget) &&
              ((DropTarget)component).isDroppable(evt) != 0) ) return( component );
    }
  } catch(NullPointerException npex) {}
  return( null );
}

public void addWindow(Window w) {
    if(!contains(w)) addElement(w);
}

public void removeWindow(Window w) { removeElement(w); }

private final void constructor(){}

public WindowManager() { constructor(); }
}
/*--- end of file ------------------------------------------------------------*/
