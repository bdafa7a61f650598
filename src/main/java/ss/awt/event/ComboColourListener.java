/*
 * Callback interface through which a ComboColourEvent is delivered when a combo colour changes.
 */
package ss.awt.event;

import java.util.EventListener;

public interface ComboColourListener extends EventListener {
  public void colourChanged(ComboColourEvent ev);
}
