package ss.comm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.TextKit;

/**
 * This is a window prompter that shows the details of a server and lets the
 * user either end the application now or ignore the notice.
 */
public class ShutdownPrompter 
	extends ActionNotice
{
	/**
	 * Field initializers run after the ActionNotice constructor returns and before addContent, so
	 * createGUI finds this listener and the colours already set.
	 */
	private UserActionListener action_listener = new UserActionListener();
	private String r_val = null;
	
	/**
	 * Privately used event listener class.
	 */
	private class UserActionListener 
		implements ActionListener 
	{
		/* listen to when our users interact with the Application.
		 */
		public void actionPerformed (ActionEvent evt) 
		{
			// Only the end-now button exits. Any other source, which here is the ignore button,
			// just hides the notice.
			if (evt.getSource() == endnow_button) {
				// -- exit the application
				Runtime.getRuntime().exit (0);
			} else {
				// -- so they ignore this!
				setVisible (false);
			}
		}
	}

	/**
	 * Returns the stored result 'r_val'.
	 */
	public Object getResult () { 
		// This is null until setResult stores a value.
		return r_val; 
	}

	/**
	 * Method notify_done().
	 */
	private final void notify_done () { 
		super.notifyDone (); 
	}

	/**
	 * Method setResult().
	 * @param passwd - The result to store.
	 */
	private final void setResult (String passwd) {
		this.r_val = passwd;
	}
	
	// Bg and Fg colours.
	private Color bg_color = Color.red;
	private Color fg_color = Color.white;

	// Labels storing the server details...
	private Label server_label;
	private Label port_label;

	// -- This is where it all happens...
	private final BPanel createGUI()
	{
		GridBagConstraints c;
		GridBagLayout grid_l = new GridBagLayout();
		int gy = 0;

		// -- Set up the grid bag layout that controls all..
		double[] temp_rowsize = {0.0, 0.0, 1.0, 0.0};
		// Row 2, which holds the text area, takes all spare height, and column 1 takes all spare
		// width. The other rows and column keep their preferred size.
		double[] temp_colsize = {0.0, 1.0};
		grid_l.rowWeights = temp_rowsize;
		grid_l.columnWeights = temp_colsize;
		
		// -- Set up the ActionNotice
		BPanel bpanel = new BPanel (grid_l);
		c = new GridBagConstraints ();
		c.gridx = 0;
		c.gridy = gy;
		c.fill = GridBagConstraints.BOTH;
		
		// -- Here we place the important title on the form...
		Component label;
		label = LabelKit.createLabel (98, true, true);
		label.setForeground (fg_color);
		c.insets = SSConstants.INSETS_GAP_TLxR;
		// gridy takes gy before the increment, so the left-column items fill rows 0 to 3 in turn.
		c.gridy = gy++;
		grid_l.setConstraints (label, c);
		bpanel.add (label);
		
		label = LabelKit.createLabel (99, true, true);
		label.setForeground (fg_color);
		c.insets = SSConstants.INSETS_GAP_xLxR;
		c.gridy = gy++;
		grid_l.setConstraints (label, c);
		bpanel.add (label);
		
		// now we place the text area that tells them what we are going to do..
		TextArea scripttext = new TextArea (TextKit.getText(300), 7, 35, 
												TextArea.SCROLLBARS_NONE);
		scripttext.setEditable (false);
		// The text area and the buttons use the foreground colour as background, so they stand out
		// from the window background.
		scripttext.setBackground (fg_color);
		c.insets = SSConstants.INSETS_BIG_GAP_ALL;
		c.gridy = gy++;
		// The text area and the button row span both columns, while the title labels use only
		// column 0.
		c.gridwidth = 2;
		grid_l.setConstraints (scripttext, c);
		bpanel.add (scripttext);
		
		// now we place the main button panel
		// which sits on top of a nice gridlayout
		GridLayout temp_grid_l = new GridLayout (1,2, SSConstants.BIG_GAP, SSConstants.BIG_GAP);
		Container button_holder = new Panel (temp_grid_l);
		
		// -- set up the actual buttons
		endnow_button = ActionKit.createButton (3100, action_listener);
		endnow_button.setFont (SSConstants.boldFont);
		endnow_button.setBackground (fg_color);
		button_holder.add (endnow_button);
		
		ignore_button = ActionKit.createButton (3101, action_listener);
		ignore_button.setFont (SSConstants.boldFont);
		ignore_button.setBackground (fg_color);
		button_holder.add (ignore_button);
		
		// -- place this laydown holding panel into our 
		// -- ActionNotice component..
		c.insets = SSConstants.INSETS_BIG_GAP_ALL;
		c.gridy = gy++;
		c.gridwidth = 2;
		grid_l.setConstraints (button_holder, c);
		bpanel.add (button_holder);
		
		// Back to row 0, so the server and port labels sit beside the two title labels in column
		// 1.
		gy = 0;
		
		// Now for the yucky bit of the window with the server information..
		c.gridx = 1;
		c.gridy = gy;
		// The constraints object is reused, so gridwidth must go back to 1 or the labels would
		// span two columns.
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		
		// Sever name label.
		server_label = new Label ("your.domain.com.earth");
		server_label.setForeground (fg_color);
		c.insets = SSConstants.INSETS_GAP_TLxR;
		c.gridy = gy++;
		grid_l.setConstraints (server_label,c);
		bpanel.add (server_label);
		
		// Port name (well, number) label.
		port_label = new Label ("athens 2004");
		port_label.setForeground (fg_color);
		c.insets = SSConstants.INSETS_GAP_xLxR;
		c.gridy = gy++;
		grid_l.setConstraints (port_label,c);
		bpanel.add (port_label);
		
		// -- return our glorious creation to the gods.
		return bpanel;
	}
	
	// -- we need to hold on to this guy so we know which one 
	// -- user has hit to remove This window.
	private BButton endnow_button;
	private BButton ignore_button;

	/** Set the details of the server this particular 'prompt' is referring to.
	 */
	public void setServerDetails (String server_name, int port)
	{
		// Set the host name/number here.
		server_label.setText (server_name);
		server_label.invalidate ();

		// Set the port here.
		port_label.setText ("" + port);
		// The port is shown in decimal. Both labels are invalidated so the pack below sizes the
		// window to the new text. Centring must come after pack because it uses the packed size.
		port_label.invalidate ();

		// -- Resize now our text is different.
		pack ();
		
		// -- Centre the Dialog in the Main Screen.
		setLocation (	ImageProcessor.getCenteringPoint (	ImageProcessor.ZERO_POINT, 
															Toolkit.getDefaultToolkit().getScreenSize(), 
															this.getSize() ) );
	}

	/**
	 * Creates the prompter with its title, colours and content.
	 */
	public ShutdownPrompter ()
	{
		// Call the ActionNotice constructor with our title.
		super (LabelKit.getLabel(12011), null);
		
		// Set up the actual BKG Colour of the Window.
		this.setBackground (bg_color);
		
		// Now place the content panel into the window so it is displayed!
		addContent (createGUI());
	}
}
