package ss.gfx;

import java.awt.Graphics;

/**
 * This interface defines the functor protocol for callbacks
 * from list objects to an underlying drawing utility.
 *
 */
public interface BListPainter {
/**
 * Called once per list row. BListToolTipper passes the row as both index and selection.
 */
public void paint_bl(Graphics g, int index, int selection);
}
