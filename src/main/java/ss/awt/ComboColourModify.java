/*
 * Provides an AWT editor for a single SSCOMBOCOLOUR, with a two-half swatch, name fields, and
 * either CMYK sliders with fields or L*a*b* fields on a card panel. Edits write straight into the
 * held colour object and then start a background thread that asks the comm client for the matching
 * RGB. When the reply arrives, the swatch is refreshed and ComboColourListeners are notified with
 * a flags value that says what changed. The swatch is also a drag source and drop target, so
 * colours can be dragged in and out. Clicking the swatch's left half restores the snapshot taken
 * when the colour was set. GUI_VALUES_ADJUSTING is raised while the code fills widgets itself, so
 * listeners ignore those changes.
 */
package ss.awt;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.event.ComboColourEvent;
import ss.awt.event.ComboColourListener;
import ss.basis.SSConstants;
import ss.basis.SSTransferable;
import ss.comm.CallbackInfo;
import ss.data.SSCOMBOCOLOUR;
import ss.dnd.DNDManager;
import ss.dnd.DragSource;
import ss.dnd.DropTarget;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;
import ss.util.ErrorBundle;

/**
 * Receives colours from other components through colourChanged and reports its own edits to
 * registered listeners.
 */
public class ComboColourModify extends UserAppComponent implements ComboColourListener {
	
	
	/**
	 * The colour being edited; every handler mutates this object in place rather than replacing
	 * it.
	 */
	private SSCOMBOCOLOUR combo_colour = null;
	/**
	 * Clone taken in setComboColour; the left swatch half shows it, and a click there copies its
	 * values back.
	 */
	private SSCOMBOCOLOUR old_combo_colour = null;
	/**
	 * Shown swatch, returned as both drag source and drop target.
	 */
	private ColorBox color_box;	
	
	/** Flag set to true when setting value bar values */
	private boolean GUI_VALUES_ADJUSTING = false;
	/** Flag set to true when we can edit this PFORM */
	private boolean editable = true;

	/**
	 * Single-line name field, shown only outside match mode.
	 */
	private TextField name_text;
	/**
	 * Name field used in match mode; it edits the same name as name_text.
	 */
	private TextField name2_text;	
	private Label name2_label;
	/**
	 * The orgname row is visible only when setMatchVisible(true) has been called.
	 */
	private Label orgname_label;
	private TextField orgname_text;
	/**
	 * Empty label in the last grid row that absorbs spare vertical space.
	 */
	private Label filler_label;
	
	/**
	 * Holds the CMYK and L*a*b* panes; card_lay shows one of them, chosen by the 0x20 flag bit.
	 */
	private BPanel card_panel;
	private CardLayout card_lay;
	/**
	 * Its state mirrors the 0x20 bit of the colour's flags.
	 */
	private Checkbox tick_lab;
	
	/**
	 * Card key for the CMYK pane; it must match the name used when the pane is added to
	 * card_panel.
	 */
	private final String CARD_CMYK = "cmyk_card";
	private BPanel panel_cmyk;
	private BScrollbar c_slider;
	private BScrollbar m_slider;
	private BScrollbar y_slider;
	private BScrollbar k_slider;
	private InputField c_text;
	private InputField m_text;
	private InputField y_text;
	private InputField k_text;
	
	private final String CARD_LAB = "lab_card";	
	private BPanel panel_lab;
	private InputField l_text;
	private InputField a_text;
	private InputField b_text;
	
	/**
	 * Column widths of the CMYK integer fields and the L*a*b* decimal fields.
	 */
	private int INPUTFIELD_COLUMNS = 3;
	private int INPUTFIELD_DOUBLE_COLUMNS = 10;

	
	/**
	* The DNDManager.
	*/
	private DNDManager dman;
	/** Information for next call to server */
	private CallbackInfo cbi = new CallbackInfo();		
	/**
	 * One-slot vector sent to the server; slot 0 is overwritten with combo_colour before each
	 * request.
	 */
	private Vector cc_vec;
	/** Vector of ComboColourListeners */
	private Vector listeners;
	
	/**
	 * One instance of each listener is shared by all widgets of its kind, so each handler tells
	 * widgets apart by identity.
	 */
	private UserItemListener item_listener = new UserItemListener();
	private UserAdjustmentListener adjustment_listener = new UserAdjustmentListener();
	private UserActionListener action_listener = new UserActionListener();
	private UserKeyListener key_listener = new UserKeyListener();
	private UserMouseListener mouse_listener = new UserMouseListener();
	
	/** Determines which mode we are in: match mode or colour modify mode */
	private boolean matchmode = false;

	private final int BOXSIZE = 90;
	private final int boxInset = 15;

	/** Thread requesting the RGB values from the server */
	private RequestRGBThread comm_T;
	/** Serialises the request threads that share cbi and cc_vec */
	private final Object rgb_lock = new Object();
		
	
	/**
	* Return the DragSource of this Component.
	*/
	public DragSource getDragSource() {
		// Drag source and drop target are the same ColorBox instance.
		return color_box;
	}
	
	
	/** Implement this in order to poll this Component */
	public DropTarget getSSDropTarget() {
		return color_box;
	}
	
	
	/**
	* Set the SSCOMBOCOLOUR for this Component.
	* @param combo_colour SSCOMBOCOLOUR.
	*/
	public void setComboColour(SSCOMBOCOLOUR combo_colour) {
		
		// A null colour clears the swatch and, through setGUIValues, zeroes the fields and
		// disables editing.
		this.combo_colour = combo_colour;
		if (this.combo_colour == null) {
			color_box.setColor(null);
		}
		else {
			color_box.setColor(combo_colour.getColor());
			// Snapshot for the revert click on the left swatch half; it is not refreshed by later
			// edits or drops.
			old_combo_colour = (SSCOMBOCOLOUR) this.combo_colour.clone();
			// The 0x20 bit chooses the L*a*b* card and ticks the checkbox; otherwise the CMYK card
			// is shown.
			if (((this.combo_colour.flags & 0x20) != 0)) {
				card_lay.show(card_panel,CARD_LAB);
				tick_lab.setState(true);
			}
			else {
				card_lay.show(card_panel,CARD_CMYK);
				tick_lab.setState(false);
			}
			
		}
		
		// Runs after the card is chosen, and sets every field from the colour or clears them when
		// it is null.
		setGUIValues(this.combo_colour);
		
	}
	


	/**
	* Dispose.
	*/
	public void dispose() {
	}
	
	public void setDNDManager(DNDManager dman) {
		// Registers the manager as the drag listener of the colour box, so the box must already
		// exist.
		this.dman = dman;
		getDragSource().setDragSourceListener(this.dman);
	}
	
	
	/**
	* Initialise.
	*/
	public void initialise() {
	}
	
	
	/**
	* Set the UserAppLook.
	*/
	public void setUserAppLook(UserAppLook look) {	
	}



	/**
	 * Starts a new low-priority thread per call; overlapping requests wait on rgb_lock in the
	 * thread. cmyk only selects the notification flag sent on success. Does nothing while no
	 * colour is loaded.
	 */
	private final void requestRGB(boolean cmyk) {
		
		if (combo_colour != null) {
			comm_T = new RequestRGBThread(this,cmyk);
			comm_T.start();
		}
		
	}
	
	



	/**
	 * setComboColour runs first, because a null colour disables editing; the event's editable
	 * state is then applied on top.
	 */
	public void colourChanged(ComboColourEvent event) {
		
		setComboColour(event.getComboColour());
		editable = event.isEditable();
		setEditable(editable);

	}




	// ComboColourListeners

	public void addComboColourListener(ComboColourListener listener) {
		// The vector is created on first use; the same listener can be added twice and will then
		// be notified twice.
		if (listeners == null) listeners = new Vector();
		listeners.addElement(listener);
	}
	
	public void removeComboColourListener(ComboColourListener listener) {
		// Creates the vector if needed, so removal before any add is harmless; removeElement drops
		// only the first match.
		if (listeners == null) listeners = new Vector();
		listeners.removeElement(listener);
	}

	/**
	 * Each listener gets a fresh event carrying the same combo_colour object. Bit 2 of flags is
	 * forced to match the editable state: for example, notify(4) while not editable delivers 6,
	 * and while editable delivers 4.
	 */
	private final synchronized void notifyComboColourListeners(int flags) {
		if (listeners != null) {
			for(int i = 0; i < listeners.size(); ++i) {
				ComboColourListener listener = (ComboColourListener) listeners.elementAt(i);
				// Clear or set the not-editable flag depending on the editable state.
				if (editable) flags &= ~2;
				else flags |= 2;
				listener.colourChanged(new ComboColourEvent(this,combo_colour,flags));
			}
		}
	}


	/**
	 * Local class to handle the ItemEvents, ie when the L*a*b* tick is
	 * clicked.
	 */
	
	private class UserItemListener implements ItemListener {
		/**
		 * Fires on user toggles of the Lab checkbox; it sets or clears the 0x20 bit and loads the
		 * newly shown card's fields from the colour.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (combo_colour != null) {
				if (tick_lab.getState()) {
					card_lay.show(card_panel,CARD_LAB);
					combo_colour.flags |= 0x20;
					l_text.setDoubleValue(combo_colour.l);
					a_text.setDoubleValue(combo_colour.a);
					b_text.setDoubleValue(combo_colour.b);					
				}
				else {
					card_lay.show(card_panel,CARD_CMYK);
					combo_colour.flags &= ~0x20;
					// CMYK getters are read back after the toggle so the sliders and fields show
					// the colour's current channel values.
					c_slider.setValue(combo_colour.getCyan());
					c_text.setIntValue(combo_colour.getCyan());
					m_slider.setValue(combo_colour.getMagenta());
					m_text.setIntValue(combo_colour.getMagenta());
					y_slider.setValue(combo_colour.getYellow());
					y_text.setIntValue(combo_colour.getYellow());
					k_slider.setValue(combo_colour.getBlack());
					k_text.setIntValue(combo_colour.getBlack());					
				}
				// The value has changed
				requestRGB(!tick_lab.getState());
			}
		}
	}
	
	
	
	
	
	/**
	 * Local class to handle the ScrollbarAdjustment events.
	 */
	private class UserAdjustmentListener implements AdjustmentListener {
		/**
		 * Copies each slider move into the colour and its matching field, but requests no RGB;
		 * that happens on mouse release.
		 */
		public void adjustmentValueChanged(AdjustmentEvent event) {

			BScrollbar source = (BScrollbar) event.getSource();
			// Skips events raised while the code itself is setting values, and skips all events
			// while no colour is loaded.
			if (!GUI_VALUES_ADJUSTING && source != null && combo_colour != null) {
				if (source == c_slider) {
					combo_colour.setCyan(source.getValue());
					// Reads the channel back from the colour rather than the slider, so the field
					// shows whatever value setCyan stored.
					c_text.setIntValue(combo_colour.getCyan());					
				}
				else if (source == m_slider) {
					combo_colour.setMagenta(source.getValue());
					m_text.setIntValue(combo_colour.getMagenta());					
				}
				else if (source == y_slider) {
					combo_colour.setYellow(source.getValue());
					y_text.setIntValue(combo_colour.getYellow());					
				}
				else if (source == k_slider) {
					combo_colour.setBlack(source.getValue());
					k_text.setIntValue(combo_colour.getBlack());					
				}
			}
		}
	}
	
	/**
	 * Local class to handle the ActionEvents from the input fields,
	 * the text fields and the buttons.
	 */
	 private class UserActionListener implements ActionListener {
	 	
	 	/**
	 	 * These fields keep their values between events; cmyk_changed changes only when the source
	 	 * is one of the seven input fields.
	 	 */
	 	InputField inf;
	 	String acom;
	 	boolean cmyk_changed = true;
		
		public void actionPerformed(ActionEvent event) {
			
			// Ignored during programmatic updates and whenever no colour is loaded, including name
			// edits and button commands.
			if (GUI_VALUES_ADJUSTING || event.getSource() == null || combo_colour == null) return;
	 		
	 		if (event.getSource() instanceof InputField) {
	 			inf = (InputField) event.getSource();
	 			if (inf == c_text) {
	 				// A typed channel value goes into the colour first; the slider is then set
	 				// from the stored value.
	 				combo_colour.setCyan(inf.getIntValue());
	 				c_slider.setValue(combo_colour.getCyan());
	 				cmyk_changed = true;
	 			}
	 			else if (inf == m_text) {
	 				combo_colour.setMagenta(inf.getIntValue());
	 				m_slider.setValue(combo_colour.getMagenta());
	 				cmyk_changed = true;
	 			}
	 			else if (inf == y_text) {
	 				combo_colour.setYellow(inf.getIntValue());
	 				y_slider.setValue(combo_colour.getYellow());
	 				cmyk_changed = true;
	 			}
	 			else if (inf == k_text) {
	 				combo_colour.setBlack(inf.getIntValue());
	 				k_slider.setValue(combo_colour.getBlack());
	 				cmyk_changed = true;
	 			}
	 			else if (inf == l_text) {
	 				// L*a*b* values are stored directly and request the RGB with cmyk false, so
	 				// success notifies with 32.
	 				combo_colour.l = inf.getDoubleValue();
	 				cmyk_changed = false;
	 			}
	 			else if (inf == a_text) {
	 				combo_colour.a = inf.getDoubleValue();
	 				cmyk_changed = false;
	 			}
	 			else if (inf == b_text) {
	 				combo_colour.b = inf.getDoubleValue();
	 				cmyk_changed = false;
	 			}
	 			// Runs for any InputField source, even one matching none of the branches, reusing
	 			// the previous cmyk_changed.
	 			requestRGB(cmyk_changed);	 			
	 		}
	 		else if (event.getSource() instanceof TextField) {
	 			if (event.getSource() == name_text) {
	 				// The colour is changed and listeners are notified only when the text differs
	 				// from the stored name; this also avoids duplicate events from Enter followed
	 				// by Tab.
	 				if (!name_text.getText().equals(combo_colour.name)) {
	 					combo_colour.name = name_text.getText();
	 					// Mode 8 rewrites both name fields and the orgname field, keeping the
	 					// hidden name field in step with the edited one.
	 					setGUIValues(combo_colour,8);	 					
	 					notifyComboColourListeners(4);
	 				}
	 			}
	 			else if (event.getSource() == name2_text) {
	 				// name2_text edits the same name property as name_text, and both notify with
	 				// 4.
	 				if (!name2_text.getText().equals(combo_colour.name)) {
	 					combo_colour.name = name2_text.getText();
	 					setGUIValues(combo_colour,8);	 					
	 					notifyComboColourListeners(4);
	 				}
	 			}
	 			else if (event.getSource() == orgname_text) {
	 				if (!orgname_text.getText().equals(combo_colour.orgname)) {
	 					combo_colour.orgname = orgname_text.getText();
	 					setGUIValues(combo_colour,8);	 					
	 					// Orgname edits notify with 8 instead of 4.
	 					notifyComboColourListeners(8);
	 				}
	 			}
	 		}
	 		else {	 			
	 			// Button clicks.
				acom = event.getActionCommand();
				// Other sources, such as the wizard built in RequestRGBThread, arrive here. Only
				// this command has an effect, and synthetic Tab events carry a null command.
				if (acom != null && acom.equals("CMD_1103")) {
					showContent();
				}
	 		}		
		}
	}

	
	/**
	 * AWT text fields fire action events only on Enter, so Tab also produces one; leaving a field
	 * by Tab then commits its value through UserActionListener.
	 */
	private class UserKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e){
			// Check for tab character. Generate an action event if yes.			
			if (e.getKeyCode() == KeyEvent.VK_TAB) {
				// The command is null, which routes any non-text source to the button branch,
				// where it does nothing.
				ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED,null);
				action_listener.actionPerformed(ae);
			}			
		}
		public void keyReleased(KeyEvent e){}
		public void keyTyped(KeyEvent e){}
	}

	
	private class UserMouseListener implements MouseListener {
		/**
		 * Attached to the four sliders, so an RGB request goes out once per drag release rather
		 * than once per adjustment step.
		 */
		public void mouseReleased(MouseEvent event) {
			requestRGB(true);
		}
		public void mouseClicked(MouseEvent event) {}
		public void mousePressed(MouseEvent event) {}
		public void mouseEntered(MouseEvent event) {}
		public void mouseExited(MouseEvent event) {}
	}
	
	
	
	
	/**
	 * Covers the three name fields, the four sliders and the four CMYK fields. The flag is raised
	 * for the duration so any events these calls trigger are ignored.
	 */
	public void setEditable(boolean b) {
		
		GUI_VALUES_ADJUSTING = true;
		
		editable = b;
		name_text.setEditable(editable);
		name2_text.setEditable(editable);
		orgname_text.setEditable(editable);
		
		c_slider.setEnabled(editable);
		m_slider.setEnabled(editable);
		y_slider.setEnabled(editable);
		k_slider.setEnabled(editable);
		
		c_text.setEditable(editable);
		m_text.setEditable(editable);
		y_text.setEditable(editable);
		k_text.setEditable(editable);
				
		GUI_VALUES_ADJUSTING = false;
	}


	public boolean isEditable() {
		return editable;
	}


	/**
	 * Leaves match mode: only the single name field is shown. The hidden rows are invalidated and
	 * the parent is validated so GridBagLayout reflows the freed space.
	 */
	public void clearMatchFields() {
		
		matchmode = false;
		
		name_text.setVisible(true);
		name2_label.setVisible(false);
		name2_text.setVisible(false);
		orgname_label.setVisible(false);
		orgname_text.setVisible(false);
		
		name2_label.invalidate();
		name2_text.invalidate();
		
		orgname_label.invalidate();
		orgname_text.invalidate();
		
		filler_label.invalidate();
		
		// The parent is null before the panel is added to a container, so validation is skipped
		// then.
		if (name_text.getParent() != null) name_text.getParent().validate();		
	}
	

	/**
	 * Enters match mode, hiding name_text and showing the name2 row, and shows or hides the
	 * orgname row per b. Relayout happens only on the first switch or when orgname visibility
	 * actually changes. For example, calling with true while already in match mode and orgname
	 * already visible leaves update false and skips validate.
	 */
	public void setMatchVisible(boolean b) {
		
		boolean update;
		
		// Compared against the state before the setVisible calls below, so it detects a real
		// change.
		if (b) update = !orgname_label.isVisible();
		else update = orgname_label.isVisible();
		
		if (!matchmode) {
			// First time switch
			matchmode = true;
			update = true;
			
			name_text.setVisible(false);
			name2_label.setVisible(true);
			name2_text.setVisible(true);			
		}
		
		orgname_label.setVisible(b);		
		orgname_text.setVisible(b);

		if (update) {
			name2_label.invalidate();
			name2_text.invalidate();
			
			orgname_label.invalidate();
			orgname_text.invalidate();

			filler_label.invalidate();
		
			// As in clearMatchFields, there is no parent to validate before the panel is attached.
			if (name2_label.getParent() != null) name2_label.getParent().validate();
		
		}
		
	}	

	
	/**
	 * Partial refresh. Codes 2 to 5 refresh one CMYK channel's slider and field, 8 refreshes the
	 * three name fields, and any other code refreshes only the swatch. A null colour disables
	 * editing instead.
	 */
	protected void setGUIValues(SSCOMBOCOLOUR combo,int nproc_name) {
		GUI_VALUES_ADJUSTING = true;
		if (combo != null) {
			// Only the fields belonging to the given name_proc are updated
			switch(nproc_name) {
				case 2:
					c_slider.setValue(combo.getCyan());
					c_text.setIntValue(combo.getCyan());
					break;
				case 3:
					m_slider.setValue(combo.getMagenta());
					m_text.setIntValue(combo.getMagenta());
					break;
				case 4:
					y_slider.setValue(combo.getYellow());
					y_text.setIntValue(combo.getYellow());
					break;
				case 5:
					k_slider.setValue(combo.getBlack());
					k_text.setIntValue(combo.getBlack());
					break;
				case 8:
					name_text.setText(combo.name);
					name2_text.setText(combo.name);
					orgname_text.setText(combo.orgname);
					break;
				default:
					break;
			}
			// Only the new half of the swatch changes; the old half keeps the colour given to
			// setColor.
			color_box.updateColor(combo.getColor());
			
		}
		else {
			setEditable(false);
		}	
		
		GUI_VALUES_ADJUSTING = false;
	}
	
	
	/**
	 * Full refresh of every field, the card choice and the new swatch half. A null colour disables
	 * editing and resets all fields to empty or zero and unticks Lab.
	 */
	protected void setGUIValues(SSCOMBOCOLOUR combo) {
		
		GUI_VALUES_ADJUSTING = true;
		if (combo != null) {
			name_text.setText(combo.name);
			name2_text.setText(combo.name);
			orgname_text.setText(combo.orgname);
			c_slider.setValue(combo.getCyan());
			c_text.setIntValue(combo.getCyan());
			m_slider.setValue(combo.getMagenta());
			m_text.setIntValue(combo.getMagenta());
			y_slider.setValue(combo.getYellow());
			y_text.setIntValue(combo.getYellow());
			k_slider.setValue(combo.getBlack());
			k_text.setIntValue(combo.getBlack());
			l_text.setDoubleValue(combo.l);
			a_text.setDoubleValue(combo.a);
			b_text.setDoubleValue(combo.b);
			
			// The card and checkbox are set here too, because drops and reverts can change the
			// 0x20 bit.
			if (((combo.flags & 0x20) != 0)) {
				card_lay.show(card_panel,CARD_LAB);
				tick_lab.setState(true);
			}
			else {
				card_lay.show(card_panel,CARD_CMYK);
				tick_lab.setState(false);
			}
			
			color_box.updateColor(combo.getColor());
		}
		else {
			setEditable(false);
			
			name_text.setText(null);
			name2_text.setText(null);
			orgname_text.setText(null);
			c_slider.setValue(0);
			c_text.setIntValue(0);
			m_slider.setValue(0);
			m_text.setIntValue(0);
			y_slider.setValue(0);
			y_text.setIntValue(0);
			k_slider.setValue(0);
			k_text.setIntValue(0);
			l_text.setDoubleValue(0.0);
			a_text.setDoubleValue(0.0);
			b_text.setDoubleValue(0.0);
			
			// The card panel is not switched here, so it keeps whichever pane was last shown.
			tick_lab.setState(false);
			
		}
		GUI_VALUES_ADJUSTING = false;
	}




	/**
	 * Builds a 4 by 3 grid: bold channel letters, sliders, then integer fields limited to 0 to
	 * 100. Only the slider column has weight, with a minimum width of 120, so it takes the extra
	 * width.
	 */
	private final BPanel createCMYKPane() {
		
		GridBagLayout grid_lay = new GridBagLayout();
		double[] row_weights = {0,0,0,0};
		double[] col_weights = {0,1,0};
		int[] col_widths = {-1,120,-1};
		grid_lay.rowWeights = row_weights;
		grid_lay.columnWeights = col_weights;
		grid_lay.columnWidths = col_widths;
		
		BPanel panel = new BPanel(grid_lay);
		
		GridBagConstraints grid_cons = new GridBagConstraints();
		grid_cons.anchor = GridBagConstraints.WEST;
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		
		int rpos = 0;
		
		// Col 0 - Fixed size labels		
		grid_cons.gridx = 0;
		Component comp;
		comp = new Label("C",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		// The first row gets 5 pixels top inset and the last row 5 pixels bottom inset, padding
		// the block as a whole.
		grid_cons.insets = new Insets(5,5,0,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		comp = new Label("M",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(0,5,0,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		comp = new Label("Y",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(0,5,0,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		comp = new Label("K",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(0,5,5,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		// rpos restarts at 0 so each column fills the same four rows.
		rpos = 0;
		// Col 1 - Sliders		
		grid_cons.gridx = 1;
		// Each slider reports moves to the adjustment listener and releases to the mouse listener
		// that starts the RGB request.
		c_slider = new BScrollbar(BScrollbar.HORIZONTAL,50,1,0,101);
		c_slider.addMouseListener(mouse_listener);
		c_slider.addAdjustmentListener(adjustment_listener);
		grid_cons.insets = new Insets(5,0,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(c_slider,grid_cons);
		panel.add(c_slider);

		m_slider = new BScrollbar(BScrollbar.HORIZONTAL,50,1,0,101);
		m_slider.addMouseListener(mouse_listener);
		m_slider.addAdjustmentListener(adjustment_listener);
		grid_cons.insets = new Insets(0,0,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(m_slider,grid_cons);
		panel.add(m_slider);

		y_slider = new BScrollbar(BScrollbar.HORIZONTAL,50,1,0,101);
		y_slider.addMouseListener(mouse_listener);
		y_slider.addAdjustmentListener(adjustment_listener);
		grid_cons.insets = new Insets(0,0,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(y_slider,grid_cons);
		panel.add(y_slider);

		k_slider = new BScrollbar(BScrollbar.HORIZONTAL,50,1,0,101);
		k_slider.addMouseListener(mouse_listener);
		k_slider.addAdjustmentListener(adjustment_listener);
		grid_cons.insets = new Insets(0,0,5,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(k_slider,grid_cons);
		panel.add(k_slider);
		
		rpos = 0;
		// Col 2 - Input fields		
		grid_cons.gridx = 2;
		c_text = new InputField(2,INPUTFIELD_COLUMNS);
		// Each field also gets the Tab key listener so that tabbing away commits the typed value.
		c_text.setIntRange(0,100);
		c_text.setFont(SSConstants.plainFont);
		c_text.addActionListener(action_listener);
		c_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(5,5,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(c_text,grid_cons);
		panel.add(c_text);
		
		m_text = new InputField(2,INPUTFIELD_COLUMNS);
		m_text.setIntRange(0,100);
		m_text.setFont(SSConstants.plainFont);
		m_text.addActionListener(action_listener);
		m_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,5,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(m_text,grid_cons);
		panel.add(m_text);

		y_text = new InputField(2,INPUTFIELD_COLUMNS);
		y_text.setIntRange(0,100);
		y_text.setFont(SSConstants.plainFont);
		y_text.addActionListener(action_listener);
		y_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,5,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(y_text,grid_cons);
		panel.add(y_text);

		k_text = new InputField(2,INPUTFIELD_COLUMNS);
		k_text.setIntRange(0,100);
		k_text.setFont(SSConstants.plainFont);
		k_text.addActionListener(action_listener);
		k_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,5,5,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(k_text,grid_cons);
		panel.add(k_text);
		
		return panel;
	}



	/**
	 * Builds a 3 by 2 grid of L, a and b labels and decimal fields. L is limited to 0 to 100, and
	 * a and b to -128 to 128; the field column takes the extra width.
	 */
	private final BPanel createLABPane() {
		
		GridBagLayout grid_lay = new GridBagLayout();
		double[] row_weights = {0,0,0};
		double[] col_weights = {0,1};
		grid_lay.rowWeights = row_weights;
		grid_lay.columnWeights = col_weights;
		
		BPanel panel = new BPanel(grid_lay);
		
		GridBagConstraints grid_cons = new GridBagConstraints();
		grid_cons.anchor = GridBagConstraints.WEST;
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		
		int rpos = 0;
		
		// Col 0 - Fixed size		
		grid_cons.gridx = 0;
		Component comp;
		comp = new Label("L",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(5,5,0,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		comp = new Label("a",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(0,5,0,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		comp = new Label("b",Label.LEFT);
		comp.setFont(SSConstants.boldFont);
		grid_cons.insets = new Insets(0,5,5,0);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(comp,grid_cons);
		panel.add(comp);
		
		rpos = 0;
		// Col 1 - Input fields
		grid_cons.gridx = 1;
		l_text = new InputField(5,INPUTFIELD_DOUBLE_COLUMNS);
		l_text.setDoubleRange(0.0,100.0);
		l_text.setFont(SSConstants.plainFont);
		l_text.addActionListener(action_listener);
		l_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(5,5,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(l_text,grid_cons);
		panel.add(l_text);
		
		a_text = new InputField(5,INPUTFIELD_DOUBLE_COLUMNS);
		a_text.setDoubleRange(-128.0,128.0);
		a_text.setFont(SSConstants.plainFont);
		a_text.addActionListener(action_listener);
		a_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,5,0,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(a_text,grid_cons);
		panel.add(a_text);

		b_text = new InputField(5,INPUTFIELD_DOUBLE_COLUMNS);
		b_text.setDoubleRange(-128.0,128.0);
		b_text.setFont(SSConstants.plainFont);
		b_text.addActionListener(action_listener);
		b_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,5,5,5);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(b_text,grid_cons);
		panel.add(b_text);
		
		return panel;
	}
	
			
	/**
	 * Lays out seven rows: swatch, name, name2 row, orgname row, Lab checkbox, card panel and
	 * filler. Only the first and last rows have vertical weight, so extra height goes to the
	 * swatch and the filler.
	 */
	private final BPanel createGUI() {
		
		GridBagLayout grid_lay = new GridBagLayout();
		double[] row_weights = {1,0,0,0,0,0,1};
		double[] col_weights = {0,1};
		grid_lay.rowWeights = row_weights;
		grid_lay.columnWeights = col_weights;
		
		BPanel panel = new BPanel(grid_lay);
		
		GridBagConstraints grid_cons = new GridBagConstraints();
		
		int rpos = 0;
		
		// visual drag box etc		
		grid_cons.gridx = 0;
		// The swatch spans both columns and fills its cell inside a 15 pixel margin on every side.
		grid_cons.gridwidth = GridBagConstraints.REMAINDER;
		grid_cons.fill = GridBagConstraints.BOTH;
		color_box = new ColorBox(this);
		grid_cons.gridy = rpos++;
		grid_cons.insets = new Insets(boxInset,boxInset,boxInset,boxInset);
		grid_lay.setConstraints(color_box,grid_cons);
		panel.add(color_box);		
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		
		// Main name field
		name_text = new TextField((String)null,4);
		name_text.addActionListener(action_listener);
		name_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(5,10,5,10);
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(name_text,grid_cons);
		panel.add(name_text);
		
		// The next two rows are label plus field, so each cell spans one column again.
		grid_cons.gridwidth = 1;
		
		// Secondary main name field
		grid_cons.gridy = rpos++;
		name2_label = LabelKit.createLabel(190,true);		
		grid_cons.insets = new Insets(5,10,0,0);
		grid_cons.gridx = 0;
		// Labels keep their natural size while the fields beside them stretch horizontally.
		grid_cons.fill = GridBagConstraints.NONE;
		grid_lay.setConstraints(name2_label,grid_cons);
		panel.add(name2_label);
		
		name2_text = new TextField((String)null,10);
		name2_text.addActionListener(action_listener);
		name2_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(5,0,0,10);
		grid_cons.gridx = 1;
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		grid_lay.setConstraints(name2_text,grid_cons);
		panel.add(name2_text);
		
		// Secondary match name field
		grid_cons.gridy = rpos++;
		orgname_label = LabelKit.createLabel(467,true);		
		grid_cons.insets = new Insets(5,10,0,0);
		grid_cons.gridx = 0;
		grid_cons.fill = GridBagConstraints.NONE;
		grid_lay.setConstraints(orgname_label,grid_cons);
		panel.add(orgname_label);
		
		orgname_text = new TextField((String)null,10);
		orgname_text.addActionListener(action_listener);
		orgname_text.addKeyListener(key_listener);
		grid_cons.insets = new Insets(0,0,5,10);
		grid_cons.gridx = 1;
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		grid_lay.setConstraints(orgname_text,grid_cons);
		panel.add(orgname_text);		
		
		grid_cons.gridx = 0;
		grid_cons.gridwidth = GridBagConstraints.REMAINDER;
		tick_lab = new Checkbox("Lab");
		tick_lab.addItemListener(item_listener);
		grid_cons.fill = GridBagConstraints.NONE;
		grid_cons.insets = SSConstants.INSETS_NONE;
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(tick_lab,grid_cons);
		panel.add(tick_lab);
		
		grid_cons.fill = GridBagConstraints.HORIZONTAL;
		
		// Both panes are built before the card panel, and the fields they create are referenced
		// later by the handlers.
		panel_cmyk = createCMYKPane();
		panel_lab = createLABPane();
		card_lay = new CardLayout();
		card_panel = new BPanel(card_lay);
	
		// The card names here must equal the strings passed to card_lay.show elsewhere.
		card_panel.add(panel_cmyk,CARD_CMYK);
		card_panel.add(panel_lab,CARD_LAB);
		
		grid_cons.gridy = rpos++;
		grid_lay.setConstraints(card_panel,grid_cons);
		panel.add(card_panel);		
		
		filler_label = new Label();
		grid_cons.gridwidth = GridBagConstraints.REMAINDER;
		// Takes every remaining row and column so the filler row stretches.
		grid_cons.gridheight = GridBagConstraints.REMAINDER;
		grid_cons.gridy = rpos++;
		grid_cons.fill = GridBagConstraints.BOTH;
		grid_lay.setConstraints(filler_label,grid_cons);
		panel.add(filler_label);
		
		return panel;		
	}			


	/**
	 * Static cache shared by every ColorBox so the class lookup by name is done once.
	 */
	private static Class cachedSscombocolourClass;
	
	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	

	/** Constructor */
	public ComboColourModify() {
		super(200);
		// Placeholder so setElementAt(…, 0) in RequestRGBThread has a slot to overwrite.
		cc_vec = new Vector(1);
		cc_vec.addElement("element");
		// The GUI must exist before any setter touches the widgets.
		setContent(createGUI());
		// Starts outside match mode, with only the single name field visible.
		clearMatchFields();
	}




	/** Constructor */
	public ComboColourModify(SSCOMBOCOLOUR combo) {
		super(200);
		cc_vec = new Vector(1);
		cc_vec.addElement("element");
		setContent(createGUI());
		// Loads the colour after the GUI is built, which also takes the revert snapshot.
		setComboColour(combo);
		clearMatchFields();
	}





	/**
	 * Draws the old and new colours side by side and redraws itself as a full-box preview or a
	 * crossed-out box while a drag hovers. As a drop target it copies a dropped colour into the
	 * owner's colour.
	 */
	private static class ColorBox extends DragSource implements DropTarget {
		
		private Dimension dim;	
		private Color newColor, oldColor, previewColor;
		/**
		 * Three distinct render modes chosen in paint; the values only need to differ from each
		 * other.
		 */
		private final int DEFAULT = 8760;
		private final int PREVIEW = 8761;
		private final int NO_DROP = 8762;
		private int renderMode;
		
		
		private final ComboColourModify owner;
		
		public Dimension getMinimumSize() {
			// Twice as wide as it is high: 180 by 90.
			return new Dimension(2*90,90);
		}
		
		public Dimension getPreferredSize() {
			return getMinimumSize();
		}
		
		public void setColor(Color cc) {
			// Sets both halves, so the new half equals the old one until updateColor changes it.
			oldColor = cc;
			newColor = oldColor;
			repaint();
		}
		
		public synchronized void updateColor(Color cc) {
			newColor = cc;
			repaint();
		}
		
		
		/**
		 * Left half shows the old colour and right half the new one, inside a sunken frame. With
		 * width 181, the left fill is 179/2 = 89 pixels starting at x=1, and the right starts at
		 * x=90 with width (int)(89.5+0.5) = 90, reaching x=179. The frame is drawn only when at
		 * least one colour is set.
		 */
		private final void paintDefault(Graphics graphics) {
			
			graphics.setColor(getBackground());
			if (newColor == null && oldColor == null) {
				graphics.clearRect(0,0,dim.width,dim.height);
			}
			else {
				graphics.draw3DRect(0,0,dim.width-1,dim.height-1,false);
			}
					
			
			if (oldColor != null) {
				graphics.setColor(oldColor);
				graphics.fillRect(1,1,(dim.width-2)/2,dim.height-2);
				// Labels are drawn black when ImageProcessor's Y value of the colour exceeds 150,
				// and white otherwise, so they stand out from the fill.
				if (ImageProcessor.getYValue(oldColor) > 150) graphics.setColor(Color.black);
				else graphics.setColor(Color.white);
				graphics.setFont(SSConstants.smallFont);
				graphics.drawString("OLD",5,5+graphics.getFontMetrics().getAscent());				
			}
			
			if (newColor != null) {
				graphics.setColor(newColor);
				graphics.fillRect(1+(dim.width-2)/2, 1, (int)((dim.width-2.0)/2.0 + 0.5), dim.height-2);
				if (ImageProcessor.getYValue(newColor) > 150) graphics.setColor(Color.black);
				else graphics.setColor(Color.white);
				graphics.setFont(SSConstants.smallFont);
				graphics.drawString("NEW",1+(dim.width-2)/2+5,5+graphics.getFontMetrics().getAscent());				
			}
		}

		
		/**
		 * Fills the whole box with the colour under the drag, with two lines of text centred
		 * horizontally just above and below the middle.
		 */
		private final void paintPreview(Graphics graphics) {
			graphics.setColor(getBackground());
			graphics.draw3DRect(0,0,dim.width-1,dim.height-1,false);
			graphics.setColor(previewColor);
			graphics.fillRect(1,1,dim.width-2,dim.height-2);
			if (ImageProcessor.getYValue(previewColor) > 150) graphics.setColor(Color.black);
			else graphics.setColor(Color.white);
			graphics.setFont(SSConstants.smallFont);			
			graphics.drawString("USE THESE",(dim.width-graphics.getFontMetrics().stringWidth("USE THESE"))/2,(dim.height/2)-5-graphics.getFontMetrics().getDescent());
			graphics.drawString("VALUES",(dim.width-graphics.getFontMetrics().stringWidth("VALUES"))/2,(dim.height/2)+graphics.getFontMetrics().getAscent());
		}
		

		/**
		 * Draws the normal swatch, then two crossing diagonal bands 6 pixels beyond each corner.
		 * Each band is first filled black at an offset as a shadow and then in the protected
		 * colour, and the frame is redrawn on top.
		 */
		private final void paintNoDrop(Graphics graphics) {
			paintDefault(graphics);
			int dist	= 6;
			int[] x = {-dist,dim.width-dist,dim.width+dist,dist};
			int[] y	= {dist,dim.height+dist,dim.height-dist,-dist};
			Polygon poly1 = new Polygon(x,y,x.length);
			int[] x2 = {-dist,dim.width-dist,dim.width+dist,dist};
			int[] y2 = {dim.height-dist,-dist,dist,dim.height+dist};
			Polygon poly2 = new Polygon(x2,y2,x2.length);
			
			graphics.setColor(Color.black);
			poly1.translate(3,3);
			graphics.fillPolygon(poly1);
			
			graphics.setColor(Color.black);
			poly2.translate(1,1);
			graphics.fillPolygon(poly2);
			
			graphics.setColor(SSConstants.protectedColor);
			poly1.translate(-3,-3);
			graphics.fillPolygon(poly1);
			
			graphics.setColor(SSConstants.protectedColor);
			poly2.translate(-1,-1);
			graphics.fillPolygon(poly2);
			
			graphics.setColor(getBackground());
			graphics.draw3DRect(0,0,dim.width-1,dim.height-1,false);
		}
		
		
		public void paint(Graphics graphics) {
			// The size is read on every paint, so the drawing follows resizes.
			dim = getSize();
			
			switch (renderMode) {
				
				case DEFAULT : 
					paintDefault(graphics);
					break;

				case PREVIEW : 
					paintPreview(graphics);
					break;

				case NO_DROP : 
					paintNoDrop(graphics);
					break;					
			
				default : 
					// An unknown mode draws nothing.
					graphics.setColor(getBackground());
																				
			}
		}
		
		
		/**
		 * AWT's default update clears the background before painting; calling paint directly skips
		 * that clear, and each mode covers the box itself.
		 */
		public void update(Graphics graphics) {
			paint(graphics);
		}

		
		
		/**
		* Prepare the Transferable.
		*/
		public Transferable prepareTransferable(int action, Component component) {

			// No colour loaded means nothing to drag.
			if (owner.combo_colour == null) return null;
			
			SSTransferable transferable = new SSTransferable(SSCOMBOCOLOUR.data_flavors);	
				
			// Actions 1 to 3 carry a clone, so later edits here do not change the dragged data.
			// Action 0 and any other value produce no transferable.
			switch(action) {
					
				case 1 :					
				case 2 :
				case 3 :
					transferable.add((SSCOMBOCOLOUR)owner.combo_colour.clone());
					break;
				case 0 : 
				default :
					transferable = null;
			}	
			
			return transferable;		
		}
		
		
		/**
		 * Always accepts; the source keeps nothing to undo after a drop.
		 */
		public boolean finalizeDrop(int i, Component comp) {
			return true;
		}
		
		
		/**
		 * Only the first flavour is checked. The result is 2 for an SSCOMBOCOLOUR payload and 0
		 * for anything else or while no colour is loaded. As a side effect it stores the first
		 * element's colour for the preview. An empty payload still returns 2 and keeps the
		 * previous preview colour.
		 */
		public int isDroppable(DragSourceDragEvent event) {
			Transferable t = event.getTransferable();			
			if (t == null || owner.combo_colour == null) return 0;
			DataFlavor[] dfs = t.getTransferDataFlavors();
			if (dfs.length > 0) {
				
				try {
					Class c = dfs[0].getRepresentationClass();					
					Class myclass;
					if (cachedSscombocolourClass != null) {
						myclass = cachedSscombocolourClass;
					}
					else {
						myclass = ComboColourModify.loadClass("ss.data.SSCOMBOCOLOUR");
						cachedSscombocolourClass = myclass;
					}
					
					// The class is compared by equality against the one loaded by name.
					if (c.equals(myclass)) {
						Vector result = (Vector) t.getTransferData(dfs[0]);
						if (result.size() > 0) {
							previewColor = ((SSCOMBOCOLOUR)result.firstElement()).getColor();
						}
						return 2;
					}
					else return 0;
					
				} catch(UnsupportedFlavorException e) {
					return 0;
				} catch(IOException e) {
					return 0;
				}				
			}
			else return 0;
		}
		
		
		/**
		 * Returns 0 for a missing transferable, for a drop from this box onto itself, for a
		 * non-SSCOMBOCOLOUR first flavour, or when the data cannot be read. Otherwise the first
		 * element's colour values are copied into the owner's colour and listeners are notified
		 * with 64. An empty payload still returns 2 but changes nothing.
		 */
		public int processDrop(DragSourceDragEvent event) {			
			Transferable t = event.getTransferable();			
			if (t == null) return 0;
			if (event.getSource().equals(this)) return 0;
					
			try {
				DataFlavor[] dfs = t.getTransferDataFlavors();				
				if (dfs.length > 0) {
					Class c = dfs[0].getRepresentationClass();					
					Class myclass;
					if (cachedSscombocolourClass != null) {
						myclass = cachedSscombocolourClass;
					}
					else {
						myclass = ComboColourModify.loadClass("ss.data.SSCOMBOCOLOUR");
						cachedSscombocolourClass = myclass;
					}
					
					if (c.equals(myclass)) {					
						Vector result = (Vector) t.getTransferData(dfs[0]);
						if (result.size() > 0) {
							SSCOMBOCOLOUR combo = (SSCOMBOCOLOUR)result.firstElement();
							// Match mode takes the dropped name; otherwise the dropped orgname is
							// taken, so one of the two names is always kept.
							if (owner.matchmode) owner.combo_colour.name = combo.name;							
							else owner.combo_colour.orgname = combo.orgname;							
							owner.combo_colour.cmyk = combo.cmyk;
							// The colour is copied field by field, so the owner keeps the same
							// object and its other names; the revert snapshot is left untouched.
							owner.combo_colour.setRGB(combo.rgb);
							owner.combo_colour.flags = combo.flags;
							owner.combo_colour.l = combo.l;
							owner.combo_colour.a = combo.a;
							owner.combo_colour.b = combo.b;
							// The full refresh also switches the card, because the copied flags
							// may change the 0x20 bit.
							owner.setGUIValues(owner.combo_colour);
							owner.notifyComboColourListeners(64);					
						}
						return 2;
					}
					else return 0;
				}
				else return 0;
			}
			catch(UnsupportedFlavorException e) {return 0;}
			catch(IOException e) {return 0;}
		}
			


			
		/**
		* Change the ColorBox appearance to the preview mode.
		*
		* @param coordinates	The coordinates where the dropcursor is located relative to this Component.
		*/
		public void setPreviewMode(Point coordinates) {
			// The coordinates are ignored; only the render mode changes.
			renderMode = PREVIEW;
			repaint();
		}
		
		
		
		public void setDefaultMode(Point coordinates) {
			renderMode = DEFAULT;
			repaint();
		}
		
		
		
		public void setNoDropMode(Point coordinates) {
			renderMode = NO_DROP;
			repaint();
		}
			
		
		/**
		 * Only clicks on the left (old) half count. The click copies the snapshot's name, CMYK,
		 * L*a*b*, 0x20 bit and RGB back into the current colour, leaving orgname as it is.
		 * Listeners then get 52, which is 4, 16 and 32 combined, plus 0x80 if the Lab bit flipped.
		 */
		public void mouseClicked(MouseEvent e) {
			
			dim	= getSize();	
			if (new Rectangle(0,0,dim.width/2,dim.height).contains(e.getPoint())) {
				if (owner.combo_colour == null) return;
				
				owner.combo_colour.name = owner.old_combo_colour.name;
				
				owner.combo_colour.setCMYK(owner.old_combo_colour.cmyk);
				owner.combo_colour.l = owner.old_combo_colour.l;
				owner.combo_colour.a = owner.old_combo_colour.a;
				owner.combo_colour.b = owner.old_combo_colour.b;
				
				// changed is true when the snapshot's Lab bit differs from the current one. For
				// example, snapshot set and current clear gives flags 52 | 0x80 = 180.
				boolean changed = ((owner.old_combo_colour.flags & 0x20) != 0) ? true : false;
				changed = changed != (((owner.combo_colour.flags & 0x20) != 0) ? true : false);
				if ((owner.old_combo_colour.flags & 0x20) != 0) owner.combo_colour.flags |= 0x20;				
				else owner.combo_colour.flags &= ~0x20;

				// RGB is copied from the snapshot too, so no server round trip is needed.
				owner.combo_colour.setRGB(owner.old_combo_colour.rgb);
				owner.setGUIValues(owner.combo_colour);
				int flags = 52;
				if (changed) flags |= 0x80;
				owner.notifyComboColourListeners(flags);
			}
		}
			
			
			
		public ColorBox(ComboColourModify pform) {
			
			super();
			
			owner = pform;
			renderMode = DEFAULT;
			// Starts with both halves in the background colour, before any combo colour is set.
			setColor(getBackground());
		}
		
		
	}





	/**
	 * Fetches the RGB value for the owner's colour from the server off the event thread. It runs
	 * at priority 1, the lowest thread priority.
	 */
	protected static	class RequestRGBThread extends Thread {
	
		private boolean cmyk;
		
		private final 	ComboColourModify owner;
		
		public void run() {

			// Checked before taking the lock, so the colour can still be replaced while waiting on
			// it.
			if (owner.combo_colour != null) {
				// Holds the lock for the whole round trip, because cbi and cc_vec are shared by
				// all request threads.
				synchronized (owner.rgb_lock) {
				// Clears the callback pairs left by the previous request before reuse.
				owner.cbi.resetPairs();
				owner.cc_vec.setElementAt(owner.combo_colour,0);
				owner.getCommClient().comboColourListToRGB(owner.cc_vec,owner.cbi);
				ErrorBundle error = CallbackInfo.checkResponse(owner.cbi,false,owner);
				
				// On success, only the RGB of the first returned element is taken and written into
				// the current colour; CMYK and L*a*b* stay as edited.
				if (error == null) {
					
					Vector result = owner.cbi.getCallbackData();
					SSCOMBOCOLOUR combo = (SSCOMBOCOLOUR)result.firstElement();					
					owner.combo_colour.setRGB(combo.rgb);					
					owner.color_box.updateColor(owner.combo_colour.getColor());
					// 16 reports a CMYK-driven change and 32 an L*a*b*-driven one.
					owner.notifyComboColourListeners((cmyk) ? 16 : 32);
					// Empties the callback data so the next request starts from an empty result.
					result.removeAllElements();
				}
				else {
					// On error, a generic OK wizard is shown whose action events go to the shared
					// action listener.
					owner.setWizard(owner.get_GenericOK_Wizard(owner.action_listener));
				}
				}
			}
		}
		
		
		
		
		
		/**
		* Constructor.
		*
		* @param a_cmyk signals whether the CMYK or the L*a*b* fields changed.
		*/
		public RequestRGBThread(ComboColourModify pform,boolean a_cmyk) {
			super();
			owner = pform;
			cmyk = a_cmyk;
			setPriority(1);
		}	
			
	}
	
	
	
	
}
