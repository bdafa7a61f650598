package ss.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/**
*	Create a separator bar that is drawn as a line according to
*		it's percentage of space available to it.
*/

public class Separator extends Canvas {
	/** Standard thickness for the separator. */
	private static final int thickness = 3;
	/** Percentage of separator to available space. */
	private float percentage = 1.0F;

	/**
	*	Component separator bar update message. Calls <b>paint(g)</b> directly.
	*/
	public void update(Graphics g) {
		// Skips the default clear before painting.
		paint(g);
	}

	/** Regulate our minimum size. */
	public Dimension getMinimumSize() {
		return new Dimension(getSize().width,thickness);
	}

	/** Regulate our maximum size. */
	public Dimension getMaximumSize() {
		return new Dimension(getSize().width,thickness);
	}

	/** Regulate our preferred size. */
	public Dimension getPreferredSize() {
		// The height is fixed at the 3-pixel thickness, and the width is whatever the separator
		// already has.
		return new Dimension(getSize().width,thickness);
	}

	/** Component separator bar paint routine. */
	public void paint(Graphics g) {
		Dimension size = getSize();
		g.setColor(getBackground());
	//	Centre line
		int width = 3;
		// percentage works as a plain multiplier. 0.5 on a 200-pixel canvas gives w=100 and x=50,
		// and 1.0 spans the full width.
		int w = (int)((float)size.width * percentage);
		int x = (size.width - w) / 2;
		// Centres the 3-pixel line vertically, which is y=0 at the preferred height of 3.
		int y = (size.height - width) / 2;
		g.draw3DRect(x,y,w-1,width-1,false);
	}

	///////////////////////////////////////////////////////////////////////////////////
	//	Constructor routines
	/** Default constructor - percentage = 1.0. */
	public Separator() { }

	/** Create a separator - percentage a float: 0 to 100; otherwise 1.0 is kept. */
	public Separator(float percent) {
		if (percent >= 0.0F && percent <= 100.0F) percentage = percent;
	}
	//	End of Constructor routines	
	///////////////////////////////////////////////////////////////////////////////////
}
