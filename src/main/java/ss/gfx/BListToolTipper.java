package ss.gfx;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;

public abstract class BListToolTipper {
	
	/**
	 * This boolean signals that Truncation is desired. This default
	 * behaviour prevents the drawing from spilling outside the
	 * painting area.
	 */

	public boolean truncate = true;

	/**
	 *  zero based
	 */

	public int current_row = -1;
	public int current_column = -1;
	
public abstract Dimension size_tt(int row,int column);

	/**
	 * Paints only if the subclass also implements BListPainter. Negative row or column, or a
	 * window with no graphics, draws nothing.
	 */
	public void paint_tt(Window w,int row,int column) {
		
		if(w != null && row >= 0 && column >= 0) {
			current_row = row;
			current_column = column;
			Graphics tip_gr = null;
		
			tip_gr = w.getGraphics();
			if(tip_gr == null) return;
			// Get canvas measurements.
			Dimension d = w.getSize();
			tip_gr.setClip(0,0, d.width, d.height);
			// Turned off only while the tip is painted, so the full cell content shows; it is
			// turned back on afterwards.
			truncate = false;
			if(this instanceof BListPainter) {
				((BListPainter)this).paint_bl(tip_gr, row, row);
			}
			truncate = true;
			tip_gr.dispose();
	} }
}
