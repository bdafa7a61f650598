/*
 * Callback told which column's header sort changed and the new order value.
 */
package ss.awt.event;

public interface HeaderSortListener {
	public void headerSortChanged(int column, int order);

}
