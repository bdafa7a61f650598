package ss.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ss.basis.SSConstants;

/**
*	<p>A tool-tip implementation for Java1.1/AWT.</p>
*	<p>This class implements a tool-tip for <b>AWT</b> components as a
*		stand-alone window.</p>
*	<p><i>Use:</i> <code>PopTip tip = new PopTip(component,tip_string);</code></p>
*/


public class PopTip implements MouseListener, Runnable {
	/** Maximum depth searched when looking for the enclosing frame. */
	private static final int SEARCH_DEPTH = 20;
	/** Gap to put between <b>owner</b> component and tip text window. */
	private static final int TIP_GAP = 5;
	/** Number of milli seconds to sleep before displaying tip. */
	private static final int sleep_ms = 500;
	/** Panel tip background colour. */
	private static final Color bg = new Color(16444375);
	/** Colour for tip text. */
	private static final Color text_colour = Color.black;
	/** Tip background colour. */
	private static Color real_bg = null;
	/** Tip text. */
	private String tip_text = null;
	/** Label component that we wish to add a tip to. */
	private Component master = null;
	/** The tips container */
	private PopTipWindow ptwin = null;
	/** Used to determine the size of the screen. */
	private Toolkit tk = Toolkit.getDefaultToolkit();
	/** The sleeping thread while tip is being built. */
	private Thread fred = null;


	/** The following methods are for implementing mouse listener. */
	public void mouseClicked(MouseEvent e) { }

	/** The following methods are for implementing mouse listener. */
	public void mousePressed(MouseEvent e) {
		//	cancel the tool tip
		try {
			// ptwin stays null until the first mouseEntered, so a press before then throws here
			// and the empty catch turns it into a no-op. The delay thread is interrupted first so
			// it cannot show the tip after the press has hidden it.
			if (fred != null) fred.interrupt();
			ptwin.setVisible(false);
		} catch (NullPointerException ne) { }
	}

	/** The following methods are for implementing mouse listener. */
	public void mouseReleased(MouseEvent e) { }

	/**
	*	The following method is for implementing mouse listener.
	*	<br>When the mouse enters the component we want to display the tip
	*		after a set time interval. Create a sleeping thread
	*		to do the job.
	*/
	public void mouseEntered(MouseEvent e) {
		Point	master_loc_point = master.getLocationOnScreen();
		Dimension	master_size = master.getSize();
		Dimension	screen_size = tk.getScreenSize();
		
		//	Calc the window location position on screen.
		//	Place under component and centre horizontally.
		//	If dependent frame is found specify it else null.
		if (ptwin == null) ptwin = new PopTipWindow(this,getFrameFromComponent(master,0),tip_text);
		else ptwin.setTipText(tip_text);
		// The window is built or resized for the current text before its size is read, so the
		// screen checks below use the real tip size.
		Dimension win_size = ptwin.getSize();
		// The tip's left edge starts at the component's horizontal centre. For example, a
		// component at x=100, 80 wide, y=200, 20 high gives tip_x=140 and tip_y=225. On a
		// 1024-pixel screen, tip_x=1000 with a 60-pixel tip moves left to 940.
		int tip_x = master_loc_point.x + (master_size.width / 2);
		int tip_y = master_loc_point.y + master_size.height + TIP_GAP;
		//	Is x offscreen ?
		if (tip_x > screen_size.width) tip_x = screen_size.width - win_size.width;
		//	Is x partially off screen ?
		else if ((tip_x + win_size.width) > screen_size.width) tip_x = tip_x - win_size.width;
		else if (tip_x < 0) tip_x = 0;
		//	Is y off screen ?
		if ((tip_y + win_size.height) > screen_size.height) {
			// With no room below, the tip moves above the component with the same gap. For
			// example, y=200 and a 24-pixel-high tip give 200-5-24=171.
			tip_y = master_loc_point.y - TIP_GAP - win_size.height;
		}
		ptwin.setLocation(tip_x,tip_y);
		// Any pending delay thread is interrupted so only the newest one shows the tip. The
		// interrupted one hides the window, and the new thread shows it again after its own delay.
		if (fred != null) fred.interrupt();
		fred = new Thread(this);
		fred.start();
	}

	/** The following methods are for implementing mouse listener. */
	public void mouseExited(MouseEvent e) {
		synchronized (this) {
			if (fred != null) fred.interrupt();
			if (ptwin != null) ptwin.setVisible(false);
		}
	}

	/**
	*	The following method is for implementing runnable.
	*	This thread runs until interrupted or the delay has finished.
	*	If interrupted it must turn off the tipWin.
	*/
	public void run() {
		try {
			// sleep is static and pauses the calling thread, which is this delay thread. An
			// interrupt during the pause lands in the catch and hides the window. An interrupt
			// after the window is shown does nothing, so mouseExited and mousePressed hide it
			// directly.
			Thread.currentThread().sleep(sleep_ms);
			synchronized (this) {
				if (!Thread.currentThread().isInterrupted() && ptwin != null) ptwin.setVisible(true);
			}
		}
		catch (InterruptedException e) { if (ptwin != null) ptwin.setVisible(false); }
	}

	/** Get the Component that we are a tool tip for. */
	public Component getComponent() {
		return master;
	}

	/** Set the Component to be the owner of the tool tip. */
	public void setComponent(Component comp) {
		if (master != null) master.removeMouseListener(this);
		master = comp;
		// Each call registers this tip with the given component. tip_text falls back to the class
		// name only while no text has been set.
		master.addMouseListener(this);
		if (tip_text == null) tip_text = comp.getClass().getName();
	}

	/** Get the tool tip string. */
	public String getTipText() {
		return tip_text;
	}

	/**
	*	Set the tool tip string
	*	<br>Current version only accepts <b>Strings</b>
	*/
	public void setTipText(String s) {
		// null is ignored. An already built window keeps its old text until the next mouseEntered
		// passes the new text on.
		if (s != null) tip_text  = s;
	}

	/**
	*	Use recursion to find the frame that the <b>Component</b>
	*		is embedded within.
	*/
	private final Frame getFrameFromComponent(Component comp, int recurs) {
		//	I doubt any real Component is embedded in more than 20 frames !!
		if (comp == null || recurs > SEARCH_DEPTH) return null;
		// The search stops at a null parent or after SEARCH_DEPTH + 1 levels and returns null, so
		// the window is then created without a Frame owner.
		if (comp instanceof Frame) return (Frame)comp;
		return getFrameFromComponent(comp.getParent(), recurs + 1);
	}

	/**	Do all the work for the constructors. Very private...	*/
	private final void constructor(Component comp, String str) {
		if (comp != null) {
			master = comp;
			master.addMouseListener(this);
			// The class name is only a default, and an explicit str replaces it just below, so the
			// order of these two assignments matters.
			tip_text = comp.getClass().getName();
		}
		if (str != null) tip_text = str;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//	Constructors
	/**
	*	Create an empty tip. If you do not wish to add it to a
	*		container and wish to schedule it else where. I guess
	*		this will be used for lazy tips ! Hopefully you'll
	*		goto <b>setComponent</b> to enable tip.
	*/
	public PopTip() {
		constructor(null,null);
	}

	/**
	*	Create a tip for a component. <b>Note:</b> <i>does not<i> add tip to container.
	*/
	public PopTip(Component comp) {
		constructor(comp,null);
	}

	/**
	*	Create a tip for a component. <b>Note:</b> <i>does not<i> add tip to container.
	*/
	public PopTip(Component comp, String str) {
		constructor(comp,str);
	}

	///////////////////////////////////////////////////////////////////////////////////

	///////////////////////////////////////////////////////////////////////////////////
	/**
	*	A small window for displaying the tool-tip.
	*/
	public static class PopTipWindow extends Window implements MouseListener {

		/** Tip text that get displayed. */
		private String tip_text;

		/** Number of pixels to bound tip text with in tip. */
		private Insets insets;
		/** The tool tip that owns this window. */
		private final PopTip owner;

		/** The following methods are for implementing mouse listener. */
		public void mouseClicked(MouseEvent e) { }

		/** We want to discard this window if clicked on. */
		public void mousePressed(MouseEvent e) {
			setVisible(false);
		}

		/** The following methods are for implementing mouse listener. */
		public void mouseReleased(MouseEvent e) { }

		/** The following methods are for implementing mouse listener. */
		public void mouseEntered(MouseEvent e) { }

		/** The following methods are for implementing mouse listener. */
		public void mouseExited(MouseEvent e) { }

		/** Draw the frame and text string. */
		public void paint(Graphics g) {
			Dimension size = getSize();
			FontMetrics fm = getFontMetrics(getFont());
			g.setPaintMode();
			g.setColor(bg);
			g.fillRect(0,0,size.width,size.height);
			//	Now draw 3D border
			g.setColor(real_bg);
			// real_bg is static, so every tip's border uses the background of the most recently
			// constructed tip window.
			g.draw3DRect(0,0,size.width-1,size.height-1,true);
			//	Write text
			g.setColor(text_colour);
			// The baseline is top inset + leading + ascent. For example, inset 4, leading 1 and
			// ascent 11 draw the text at y=16, with x at the 4-pixel left inset.
			g.drawString(tip_text, insets.left, insets.top + fm.getLeading() + fm.getAscent());
		}

		/**	Set the string to display in the tip window. */
		public void setTipText(String s) {
			if (s != null) {
				tip_text = s;
				//	Now resize window based on strings width and height
				FontMetrics fm = getFontMetrics(getFont());
				int w = 0;
				int h = 0;
				if (tip_text != null) {
					w = fm.stringWidth(tip_text);
					h = fm.getHeight();
				}
				// With insets (4,4,4,6), a string 60 pixels wide and 14 high gives a 70 x 22
				// window.
				setSize(w + insets.left + insets.right,h + insets.top + insets.bottom);
			}
		}

		/** All construction work for the constructors - are private. */
		private final void constructor(String s) {
			//	Set font
			setFont(SSConstants.smallFont);
			//	Remember the default background, used for the border.
			real_bg = getBackground();
			if (s != null) tip_text = s;
			//	Now resize window based on strings width and height
			FontMetrics fm = getFontMetrics(getFont());
			int w = 0;
			int h = 0;
			if (tip_text != null) {
				w = fm.stringWidth(tip_text);
				h = fm.getHeight();
			}
			setSize(w + insets.left + insets.right,h + insets.top + insets.bottom);
			//	This window listens to itself so a click hides it.
			addMouseListener(this);
		}

		///////////////////////////////////////////////////////////////////////////////////
		//	Constructors
		/** Create a tip window owned by the given frame. */
		public PopTipWindow(PopTip po, Frame dependent, String s) {
			super(dependent);
			owner = po;
			tip_text = "PopTip!";
			// Insets must be set before constructor(s) runs, because it sizes the window from
			// them. "PopTip!" is the text kept when s is null.
			insets = new Insets(4,4,4,6);
			//	Is real constructor
			constructor(s);
		}
		//	End of Constructor routines	
		///////////////////////////////////////////////////////////////////////////////////
	}
	///////////////////////////////////////////////////////////////////////////////////
}
