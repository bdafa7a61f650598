/*
 * Base class for list-style data models that keeps a list of data listeners and sends them change
 * events. Subclasses supply the size, element access by index and matching by string value. The
 * three fire methods each build a DataEvent with this model as source, a type code (0 changed, 1
 * added, 2 removed) and the start and end indexes, and pass it to every registered listener.
 */
package ss.awt;

import java.util.Enumeration;
import java.util.Vector;

import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.basis.SSObject;

public abstract class AbstractDataModel
    extends SSObject
    implements BDataModel
{
    public abstract int getSize();
    public abstract Object get(int n);
    public abstract int getMatchedIndex(String value);

    /**
     * The Vector does not reject duplicates, so a listener added twice is called twice for each
     * event.
     */
    public void addDataListener(DataListener listener)
    {
        datalisteners.addElement(listener);
    }

    public void removeDataListener(DataListener listener)
    {
        datalisteners.removeElement(listener);
    }

    /**
     * Listeners are called in the order they were added, on the caller's thread, and each one gets
     * its own event object.
     */
    public void fireContentsChanged(Object source, int start, int end)
    {
        Enumeration listeners = datalisteners.elements();
        while (listeners.hasMoreElements())
        {
            DataListener dl = (DataListener)listeners.nextElement();
            dl.contentsChanged(new DataEvent(this,
                0, start, end));
        }
        return;
    }

    public void fireIntervalAdded(Object source, int start, int end)
    {
        Enumeration listeners = datalisteners.elements();
        while (listeners.hasMoreElements())
        {
            DataListener dl = (DataListener)listeners.nextElement();
            dl.intervalAdded(new DataEvent(this,
                1, start, end));
        }
        return;
    }

    public void fireIntervalRemoved(Object source, int start, int end)
    {
        Enumeration listeners = datalisteners.elements();
        while (listeners.hasMoreElements())
        {
            DataListener dl = (DataListener)listeners.nextElement();
            dl.intervalRemoved(new DataEvent(this,
                2, start, end));
        }
        return;
    }

    /**
     * removeElement removes only the first matching entry.
     */
    private Vector datalisteners = new Vector();
}
