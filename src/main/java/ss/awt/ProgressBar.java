package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import ss.basis.SSConstants;
import ss.util.StringUtil;

/**
*	A simple ProgressBar implementation for AWT.
*/

public class ProgressBar extends Canvas {
	private static final int default_height = 30;

	/** Default Bar colour. */
	public static final Color DEFAULT_BAR_COLOUR = new Color(100,55,155);
	/** Default Text on bar colour. */
	public static final Color DEFAULT_TEXT_COLOUR = new Color(200,200,0);

	/** Current bar postion. */
	private int value = 0;
	/** Minimum range value. */
	private int minimum = 0;
	/** Maximum range value. */
	private int maximum = 100;
	/** Bar colour. */
	private Color bar_colour = DEFAULT_BAR_COLOUR;
	/** Text on bar colour. */
	private Color text_colour = DEFAULT_TEXT_COLOUR;
	/** Orientation of bar movement: 15 horizontal, 14 vertical. */
	private int orientation = 15;
	/** Empty space around edges of bar. */
	private Insets inset = SSConstants.INSETS_GAP_ALL;
	/** Show a percentage sign after numeric display. */
	private boolean show_percentage = false;
	/** Message to display. */
	private String message = "Progress Bar";
	/** Display as message (true) or value (false). */
	private boolean message_mode = false;

	/**
	*	Derived method to inform layout managers of our
	*		minimum size.
	*/
	public Dimension getMinimumSize() {
		FontMetrics fm = getFontMetrics(getFont());
		// The width stays whatever the bar already has, so layouts only negotiate the height: font
		// height plus vertical insets plus one extra descent.
		return new Dimension(getSize().width,
			fm.getHeight()+inset.top+inset.bottom+fm.getDescent());
	}

	/**
	*	Derived method to inform layout managers of our
	*		preferred size.
	*/
	public Dimension getPreferredSize() {
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(getSize().width,
			fm.getHeight()+inset.top+inset.bottom+fm.getDescent());
	}

	/** Is the Bar withing message mode ? */
	public boolean getMessageMode() { return message_mode; }

	/** Set the Bar message mode ? */
	public void setMessageMode(boolean b) { message_mode = b; }


	/** Are we displaying a % sign ? */
	public boolean getShowPercentageSign() { return show_percentage; }

	/** Say if we are displaying a % sign. */
	public void setShowPercentageSign(boolean b) { show_percentage = b; }

	/** Get the bar text colour. */
	public Color getTextColour() { return text_colour; }

	/** Set the bar text colour. */
	public void setTextColour(Color c) {
		if (c != null) text_colour = c;
	}

	/** What orientation does our Bar have ? */
	public int getOrientation() { return orientation; }

	/**
	*	Set the orientation of the Bar: 14 is vertical,
	*		all other values give horizontal (15).
	*/
	public void setOrientation(int i) {
		if (i == 14) orientation = 14;
		else orientation = 15;
	}

	/** Get the Bar colour. */
	public Color getBarColour() { return bar_colour; }

	/** Set the Bar colour. */
	public void setBarColour(Color c) {
		if (c != null) bar_colour = c;
	}

	/** Get the lower range value. */
	public int getMinimum() { return minimum; }

	/** Set the lower range value. */
	public void setMinimum(int i) {
		minimum = i;
		// Any range change resets the percent sign. It is shown only for exactly 0..100, which
		// overrides an earlier setShowPercentageSign.
		if (minimum == 0 && maximum == 100) show_percentage = true;
		else show_percentage = false;
	}

	/** Get the upper range value. */
	public int getMaximum() { return maximum; }

	/** Set the upper range value. */
	public void setMaximum(int i) {
		maximum = i;
		if (minimum == 0 && maximum == 100) show_percentage = true;
		else show_percentage = false;
	}

	/** Get the current value. */
	public int getValue() { return value; }

	/** Set the current value. */
	public void setValue(int i) {
		//	Do range checking
		if (i > maximum) value = maximum;
		else if (i < minimum) value = minimum;
		else value = i;
		// Setting a number always leaves message mode. setMessage(String,int) moves the bar and
		// keeps a message.
		message_mode = false;
		repaint();
	}

	/** Get the current message to display. */
	public String getMessage() { return message; }

	/**
	*	Set the message to display and switch to message mode.
	*/
	public void setMessage(String s) {
		setMessage(s,value);
	}

	/**
	*	Set the message to display but also include a new value.
	*		Switches to message mode.
	*/
	public void setMessage(String str, int i) {
		//	Do range checking
		if (i > maximum) value = maximum;
		else if (i < minimum) value = minimum;
		else value = i;
		message_mode = true;
		message = str;
		repaint();
	}

	/**
	*	Component progress bar update message. Calls <b>paint(g)</b> directly.
	*/
	public void update(Graphics g) {
		// Skips the default clear before painting. drawShadows clears the unfilled part itself.
		paint(g);
	}

	/** Component progress update bar paint routine. */
	public void paint(Graphics g) {
		// Shadows are drawn first because drawText translates and clips g, which would offset
		// anything drawn after it.
		drawShadows(g);
		drawText(g);
	}

	/** Draw progress bar text in control. */
	private final void drawText(Graphics g) {
		Dimension size = getSize();
		size.width--;
		FontMetrics fm = getFontMetrics(getFont());

		//	Calc the available space for text position and do any adjustment
		int tw = size.width - inset.left - inset.right;
		int th = size.height - inset.top - inset.bottom;
		Rectangle rr = new Rectangle(inset.left,inset.top,tw,th);

		//	Are we in message mode or numerical mode ?
		if (!message_mode) {
			// In numeric mode the value text overwrites message, so getMessage then returns the
			// last painted number.
			message = Integer.toString(value);
			if (show_percentage) message += "%";
		}
		//	Truncate string if needed
		int sw = fm.stringWidth(message);
		// The text is cut to the full bar width less 4 pixels. The centring below uses the width
		// of the cut string.
		String s = StringUtil.truncateString(message,size.width - 4,fm);
		//	Get truncated string's width
		sw = fm.stringWidth(s);
		g.translate(rr.x,rr.y);
		// The clip is relative to the translated origin, which is the inset text area.
		g.setClip(0,0,rr.width,rr.height);

		//	Prepare for action !
		g.setPaintMode();
		g.setColor(Color.black);
		//	Drop shadow
		g.drawString(s,((rr.width - sw) / 2) + 1,
		fm.getAscent() + fm.getDescent() + 1);
		//	Draw text
		g.setColor(text_colour);
		g.drawString(s,(rr.width - sw) / 2,
		fm.getAscent() + fm.getDescent());
	}

	/** Draw progress update bar shadows in control. */
	private final void drawShadows(Graphics g) {
		Dimension size = getSize();
		size.width = size.width - 2;
		g.setPaintMode();
		g.setColor(getBackground());
		g.draw3DRect(1,0,size.width-1,size.height-1,false);
		g.setColor(bar_colour);
		g.setClip(1,1,size.width - 2,size.height - 2);
		if (orientation == 15) {
			// For example, a 200-pixel-wide bar gives size.width 198 and x=194, and value 50 in
			// 0..100 fills (int)(194*0.5)=97 pixels. When minimum, maximum and value are all
			// equal, 0/0 is NaN and the cast gives 0, so the bar is cleared.
			int x = size.width - 4;
			//	Adjust x for new value
			int offset = value - minimum;
			//	Range given ?
			int range = maximum - minimum;
			//	Find how many pixels to fill compared to x
			int inc = (int)(x * ((float)offset/(float)range));
			//	Paint new bar
			if (inc <= 0) 
				g.clearRect(3,2,size.width - 3,size.height - 2);
			else {
				g.fill3DRect(3,2,inc,size.height - 4,true);
				g.clearRect(inc + 3,2,size.width - inc - 4,size.height - 4);
			}
		}
		else {
			int y = size.height - 4;
			//	Adjust y for new value
			int offset = value - minimum;
			//	Range given ?
			int range = maximum - minimum;
			//	Find how many pixels to fill compared to y
			int inc = (int)(y * ((float)offset/(float)range));
			// A value below minimum, which the constructor can store, would give a negative
			// height, so it is drawn as an empty bar.
			if (inc < 0) inc = 0;
			//	Paint new bar from bottom up !
			g.fill3DRect(2,size.height - 4 - inc + 2,size.width - 4,inc,true);
			// The fill grows upward from the bottom and the space above it is cleared. For
			// example, height 30 and inc 13 fill from y=15 and clear y=2..14.
			g.clearRect(2,2,size.width - 4,size.height - 4 - inc);
		}
	}
	//	End of general routines
	///////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////////////
	//	Constructor routines
	/** Do all the work for the constructor. Is very private ! */
	private final void constructor(int min,int max,int val) {
		setFont(SSConstants.plainFont);
		minimum = min;
		maximum = max;
		value = val;
		if (minimum == 0 && maximum == 100) show_percentage = true;
		else show_percentage = false;
		// The starting width is the maximum taken as pixels, for example 100 x 30 for the default
		// range.
		setSize(maximum,default_height);
	}

	/** Create a bar with the given range and start value. */
	public ProgressBar(int min, int max, int value) {
		constructor(min,max,value);
	}

	/** Default constructor */
	public ProgressBar() {
		constructor(0,100,0);
	}
	//	End of Constructor routines	
	///////////////////////////////////////////////////////////////////////////////////
}
