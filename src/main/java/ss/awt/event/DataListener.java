/*
 * Receives DataEvent notifications through three handlers: records added, removed or changed.
 */
package ss.awt.event;

public interface DataListener {
    public void intervalAdded(DataEvent e);
    public void intervalRemoved(DataEvent e);
    public void contentsChanged(DataEvent e);
}
