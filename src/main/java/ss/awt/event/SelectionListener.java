/*
 * Callback handed a SelectionEvent whose index range may have changed selection state.
 */
package ss.awt.event;

public interface SelectionListener {
  public void valueChanged(SelectionEvent ls);
}
