/*
 * Edits a list of colour key combos, where each combo is a set of separation keys built from four
 * process-colour checkboxes and any rows picked in a list of 50 numbered specials. Picking a combo
 * in the list loads its keys into the checkboxes and specials through showCOLOURKEYCOMBO. Add and
 * save read those controls back through fillCOLOURKEYCOMBO into a new or the selected combo. After
 * each change adjustGUI works out which edit buttons are enabled. Done or cancel sets result_ok,
 * notifies and hides the dialog, and getResult then returns the edited combos or null.
 */
package ss.apps.configuration;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.UserApp;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.CommandCode;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.painters.COLOURKEYCOMBO_Painter;
import ss.basis.SSConstants;
import ss.data.COLOURKEYCOMBO;
import ss.dnd.DNDManager;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;

public class COLOURKEYCOMBONotice extends ActionNotice {
    
	/**
	 * Number of special rows put in the specials list; row d (from 0) is labelled S(d+1) and maps
	 * to separation key 16+d.
	 */
	private final static int max_specials = 50;
	private final static String specials_prefix = "S";
	private final static String EMPTY_STRING = "";
	
    private UserActionListener action_listener = new UserActionListener();
    private UserItemListener item_listener = new UserItemListener();
    private ImageProcessor IPU = new ImageProcessor();
    private boolean result_ok = false;
	/**
	 * Derived once in createGUI and shared by the checkbox text, button backgrounds, the combo
	 * painter and the specials header, so it must be set before createEditPanel runs.
	 */
	Color gadget_colour = null;
	private DNDBList ckeycombo_list = null;
    private BButton done_button = null;
    private BButton cancel_button = null;
	private BButton save_button = null;
	private BButton add_button = null;
	private BButton remove_button = null;
	private BButton clear_button = null;
	private Checkbox cyan_check = null;
	private Checkbox magenta_check = null;
	private Checkbox yellow_check = null;
	private Checkbox black_check = null;
	private BList specials_list = null;

	private UserApp userapp = null;

	/**
	 * Taken from the lists when the edit panel is built, and only if still null; every later read
	 * and write of combos and special selections goes through these models.
	 */
	private DefaultDataModel ckc_ddm = null;
	private DefaultSelectionModel ckc_dsm = null;
	private DefaultDataModel specials_ddm = null;
	private DefaultSelectionModel specials_dsm = null;


	/* The Bit identifiers for the state variable */
	private static final int CYAN_BIT = 0;
	private static final int MAGENTA_BIT = 1;
	private static final int YELLOW_BIT = 2;
	private static final int BLACK_BIT = 3;
	private static final int S1_BIT = 4;

    /**
     * Returns the combo vector after done, an empty vector if the model gives null, and null after
     * cancel or before either button is pressed.
     */
    public Object getResult() 
	{
		if (result_ok) {
			Vector combos = ckc_ddm.getAll();
			if (combos == null) { combos = new Vector(); }
			return combos;
		}
		return null;
	}

    private final void notify_done() 
	{ super.notifyDone(); }


/************************************************************
*                                                           *
* 'createGUI()' will create the interface presented to the   *
*     user.                                                 *
************************************************************/
    private final BPanel createGUI()
    {
    	// Darkens light grey by 10 in the third component passed to adjustColour.
    	gadget_colour = IPU.adjustColour(Color.lightGray, 0, 0, -10);
		BPanel panel = new BPanel(new BorderLayout());
		Container edit_panel = createEditPanel();
		panel.add(edit_panel, BorderLayout.CENTER);
		Container button_panel = createButtonPanel();
		panel.add(button_panel, BorderLayout.SOUTH);
		return panel;
	}


    /**
     * Lays out row 0 as checkboxes, then edit buttons, then the combo list, with the specials list
     * in row 1 under the checkboxes. Only the third column has weight, so the combo list takes any
     * extra width.
     */
    private final BPanel createEditPanel()
    {
        int k = 0;
        int c = 0;
        GridBagLayout gbl = new GridBagLayout();
        double[] row_weights = {0,0};
        double[] column_weights = {0,0,1.0};
        gbl.rowWeights = row_weights;
        gbl.columnWeights = column_weights;
        BPanel panel = new BPanel(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = SSConstants.INSETS_GAP_ALL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        c = 0;
        gbc.gridy = k;
        Container container1 = new BPanel(new GridLayout(4,1));
		cyan_check = new Checkbox(LabelKit.getLabel(75));
		cyan_check.addItemListener(item_listener);
		cyan_check.setForeground(gadget_colour);
		container1.add(cyan_check);
		magenta_check = new Checkbox(LabelKit.getLabel(171));
		magenta_check.addItemListener(item_listener);
		magenta_check.setForeground(gadget_colour);
		container1.add(magenta_check);
		yellow_check = new Checkbox(LabelKit.getLabel(425));
		yellow_check.addItemListener(item_listener);
		yellow_check.setForeground(gadget_colour);
		container1.add(yellow_check);
		black_check = new Checkbox(LabelKit.getLabel(35));
		black_check.addItemListener(item_listener);
		black_check.setForeground(gadget_colour);
		container1.add(black_check);
        gbc.gridx = c++;
		gbc.fill = GridBagConstraints.NONE;
        gbc.insets = SSConstants.INSETS_GAP_TLxR;
        gbl.setConstraints(container1, gbc);
        panel.add(container1);
        gbc.insets = SSConstants.INSETS_GAP_ALL;
        Container container2 = new BPanel(new GridLayout(4,1));
        // Command codes: 2500 save, 2501 add, 2502 remove, 4 clear
        save_button = ActionKit.createButton(2500, action_listener);
		save_button.setBackground(gadget_colour);
        container2.add(save_button);
        add_button = ActionKit.createButton(2501, action_listener);
		add_button.setBackground(gadget_colour);
		add_button.setFont(SSConstants.boldFont);
        container2.add(add_button);
        remove_button = ActionKit.createButton(2502, action_listener);
		remove_button.setBackground(gadget_colour);
        container2.add(remove_button);
        clear_button = ActionKit.createButton(4, action_listener);
		clear_button.setBackground(gadget_colour);
        container2.add(clear_button);
        gbc.gridx = c++;
		// The buttons and the combo list span both rows, so the specials list in row 1 sits only
		// under the checkbox column.
		gbc.gridheight = 2;
        gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
        gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
        gbl.setConstraints(container2, gbc);
        panel.add(container2);
        gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.gridheight = 1;
		// Needs userapp to be set already, which the constructor does before calling createGUI.
		DNDManager dndmanager = userapp.getTaskManager().getDNDManager();
        ckeycombo_list = new DNDBList(dndmanager);
        ckeycombo_list.setMatchKeys(true);
		ckeycombo_list.selectionmodel.setSelectionMode(1);
		ckeycombo_list.addActionListener(action_listener);
		ckeycombo_list.setPainter(new COLOURKEYCOMBO_Painter(ckeycombo_list, gadget_colour,
				Color.black));
		ckeycombo_list.setAllowed(0, false);
		ckeycombo_list.setAllowed(1, true);
		ckeycombo_list.setAllowed(2, false);
		ckeycombo_list.setAllowed(3, true);
		if (ckc_ddm == null) {
	        ckc_ddm = (DefaultDataModel) ckeycombo_list.getDataModel();
		}
		if (ckc_dsm == null) {
	        ckc_dsm = (DefaultSelectionModel) ckeycombo_list.getSelectionModel();
		}
        gbc.gridx = c;
		gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbl.setConstraints(ckeycombo_list, gbc);
        panel.add(ckeycombo_list);
		c = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		String[] header_text = new String[1];
		header_text[0] = LabelKit.getLabel(12800);
		Color[][] header_colours = new Color[1][2];
		header_colours[0] = new Color[2];
		header_colours[0][0] = gadget_colour;
		header_colours[0][1] = Color.black;
		int[] header_alignments = new int[1];
		header_alignments[0] = 11;
		specials_list = new BList();
        specials_list.setHeadings(header_text);
		specials_list.setColours(header_colours);
        specials_list.setAlignments(header_alignments);
		specials_list.setHeaderWidth(60);
        specials_list.setMatchKeys(true);
		specials_list.selectionmodel.setSelectionMode(3);
		specials_list.addActionListener(action_listener);
		if (specials_ddm == null) {
	        specials_ddm = (DefaultDataModel) specials_list.getDataModel();
		}
		if (specials_dsm == null) {
	        specials_dsm = (DefaultSelectionModel) specials_list.getSelectionModel();
		}
		// Fills the list with S1 to S50, so a special's row index plus 16 gives its separation
		// key.
		DefaultDataModel specials_ddm = (DefaultDataModel) specials_list.getDataModel();  
  		String current_special_name = null;
		for (int d=0; d<max_specials; d++)
		{
			current_special_name = specials_prefix + (d+1);
			specials_ddm.add(current_special_name);
		}
        gbc.gridx = c++;
        gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = SSConstants.INSETS_GAP_xLBR;
        gbl.setConstraints(specials_list, gbc);
        panel.add(specials_list);
        return panel;
	}


    /**
     * Places done and cancel side by side in two equally weighted columns that share the width.
     */
    private final BPanel createButtonPanel()
    {
        int c = 0;
        GridBagLayout gbl = new GridBagLayout();
        double[] row_weights = {0};
        double[] column_weights = {1.0, 1.0};
        gbl.rowWeights      = row_weights;
        gbl.columnWeights = column_weights;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        BPanel panel = new BPanel(gbl);
        gbc.gridx = c++;
        gbc.gridy = 0;
        gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
        done_button = ActionKit.createButton(1, action_listener);
        done_button.setFont(SSConstants.boldFont);
		done_button.setBackground(gadget_colour);
        gbl.setConstraints(done_button, gbc);
        panel.add(done_button);
        gbc.gridx = c;
        gbc.gridy = 0;
        gbc.insets = SSConstants.INSETS_BIG_GAP_TxBR;
        cancel_button = ActionKit.createButton(2, action_listener);
        cancel_button.setFont(SSConstants.plainFont);
		cancel_button.setBackground(gadget_colour);
        gbl.setConstraints(cancel_button, gbc);
        panel.add(cancel_button);
		return panel;
	}

	/**
	 * Locks the application while the dialog is shown and unlocks it when hidden; the null check
	 * lets it run without an app.
	 */
	public void setVisible(boolean _is_visible) 
	{
		if (userapp != null) {
			userapp.setLock(_is_visible);
		}
		super.setVisible(_is_visible);
	}

	/**
	 * Replaces all combos with the given vector, then refreshes button states so clear reflects
	 * whether any combos are now present.
	 */
	public void showKeyCombos(Vector combos)
	{
		ckc_ddm.removeAll();
		ckc_ddm.add(combos);
		adjustGUI();
	}

	/**
	 * Unticks all four plates and drops the specials selection; the combo list selection is not
	 * touched.
	 */
	private final void clearGUI()
	{
		cyan_check.setState(false);
		magenta_check.setState(false);
		yellow_check.setState(false);
		black_check.setState(false);
		specials_dsm.clearSelection();
	}

	/**
	 * Works out enabled states from the editor contents and the combo selection. Example: with a
	 * selected combo holding only key 11 and only cyan ticked, sameAs holds and save stays
	 * disabled; ticking yellow as well makes them differ and enables save.
	 */
	private final void adjustGUI()
	{
		boolean STATE_plate = false;
		boolean STATE_save = false;
		boolean STATE_add = false;
		boolean STATE_remove = false;
		boolean STATE_clear = false;
		int specials_index = specials_dsm.getFirstSelectedIndex();
		int colokey_index = ckc_dsm.getFirstSelectedIndex();

		// The else-if chain only needs to know whether at least one plate is ticked.
		if (cyan_check.getState()) { STATE_plate = true; }
		else if (magenta_check.getState()) { STATE_plate = true; }
		else if (yellow_check.getState()) { STATE_plate = true; }
		else if (black_check.getState()) { STATE_plate = true; }
		if (colokey_index <= -1) {
			STATE_remove = false;
			STATE_save = false;
		} else {
			// Builds a throwaway combo from the current controls just to compare it with the
			// selected one; the stored combo is not changed.
			COLOURKEYCOMBO new_ckc = fillCOLOURKEYCOMBO(new COLOURKEYCOMBO());
			COLOURKEYCOMBO search_ckc = (COLOURKEYCOMBO) ckc_ddm.get(colokey_index);
			boolean changed = ! new_ckc.sameAs(search_ckc);
			if (changed) {
				// A changed combo can be saved only if it would still hold at least one key.
				if ((STATE_plate) || (specials_index > -1)) { STATE_save = true; }
			}
			STATE_remove = colokey_index > -1;
		}
		// Adding needs no combo selection, only at least one plate or special.
		if ((STATE_plate) || (specials_index > -1)) { STATE_add = true; }
		if (ckc_ddm.getSize() > 0) { STATE_clear = true; }
		remove_button.setEnabled(STATE_remove);
		save_button.setEnabled(STATE_save);
		add_button.setEnabled(STATE_add);
		clear_button.setEnabled(STATE_clear);
	}

	/**
	 * Clears the editor first, so an empty or missing combo leaves every control unset instead of
	 * showing the previous combo.
	 */
	private final void showCOLOURKEYCOMBO(COLOURKEYCOMBO ckc)
	{
		clearGUI();
		if (ckc == null) { return; }
		if (ckc.sepkeys == null) { return; }
		if (ckc.sepkeys.no_elements <= 0) { return; }
		if (ckc.sepkeys.data == null) { return; }
		if (ckc.sepkeys.data.length <= 0) { return; }
		long[] sepkeys = ckc.sepkeys.data;
		boolean first_row = true;
		int index = -1;
		// Keys 11..14 are cyan, magenta, yellow, black; keys from 16 on are the specials
		for (int d=0; d<sepkeys.length; d++) {
			if (sepkeys[d] == 11L) {
				cyan_check.setState(true);
			} else if (sepkeys[d] == 12L) {
				magenta_check.setState(true);
			} else if (sepkeys[d] == 13L) {
				yellow_check.setState(true);
			} else if (sepkeys[d] == 14L) {
				black_check.setState(true);
			} else if (sepkeys[d] >= 16L) {
				index = (int) (sepkeys[d] - 16L);
				specials_dsm.addSelectionInterval(index, index);
				// Only the first special found is scrolled into view.
				if (first_row) {
					first_row = false;
					specials_list.setIndexVisible(index);
				}
			}
		}
	}

	/**
	 * Writes the current controls into ckc.sepkeys, which must already exist on the passed combo.
	 * Any earlier keys are replaced by a new array. The order is cyan, magenta, yellow, black,
	 * then the specials in the order getSelected returns them. Example: cyan and black with rows 0
	 * and 2 picked give count 4 and data {11, 14, 16, 18}.
	 */
	private final COLOURKEYCOMBO fillCOLOURKEYCOMBO(COLOURKEYCOMBO ckc)
	{
		int query_count = 0;
		boolean kc = cyan_check.getState(); 
		boolean km = magenta_check.getState(); 
		boolean ky = yellow_check.getState(); 
		boolean kk = black_check.getState(); 
		if (kc) { query_count++; }
		if (km) { query_count++; }
		if (ky) { query_count++; }
		if (kk) { query_count++; }
		int[] selected_specials = specials_dsm.getSelected();
		if (selected_specials != null) {
			ckc.sepkeys.no_elements = query_count + selected_specials.length;
		} else {
			ckc.sepkeys.no_elements = query_count;
		}
		ckc.sepkeys.data = new long[(int) ckc.sepkeys.no_elements];
		// With nothing chosen the combo keeps a zero-length array and a count of 0.
		if (ckc.sepkeys.no_elements <= 0) { return ckc; }
		int index = 0;
		if (kc) { ckc.sepkeys.data[index++] = 11L; }
		if (km) { ckc.sepkeys.data[index++] = 12L; }
		if (ky) { ckc.sepkeys.data[index++] = 13L; }
		if (kk) { ckc.sepkeys.data[index++] = 14L; }
		if (selected_specials != null) {
			for (int d=0; d<selected_specials.length; d++) {
				ckc.sepkeys.data[index++] = 16 + selected_specials[d];
			}
		}
		return ckc;
	}



    /**
     * The app must be set before createGUI because the edit panel takes its drag-and-drop manager
     * from it; the dialog is registered with the window manager only after its content is built.
     */
    public COLOURKEYCOMBONotice(Frame _frame, UserApp _userapp)
    { 
		super(LabelKit.getLabel(12802), _frame); 
		userapp = _userapp;
		setBackground(new Color(85,107,20));
		addContent(createGUI());
		userapp.getTaskManager().getWindowManager().addWindow(this);
	} 


    /**
     * Only the four plate checkboxes trigger a refresh here; changes in the specials list arrive
     * through the action listener instead.
     */
    private class UserItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
			Object source = e.getSource();
			if (source instanceof Checkbox) {
				if ((source == cyan_check)
				|| (source == magenta_check)
				|| (source == yellow_check)
				|| (source == black_check))
				{
					adjustGUI();
				}
            }
        }
    }


    private class UserActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() == cancel_button)
            {
				// Set before notify_done runs, so anything reading getResult during the
				// notification sees the outcome.
				result_ok = false;
                notify_done();
                setVisible(false);
            }
            else if (e.getSource() == done_button)
            {
				result_ok = true;
                notify_done();
                setVisible(false);
            }
            else if (e.getSource() == ckeycombo_list)
            {
				// Loads the newly selected combo into the editor, or clears it when nothing is
				// selected, then refreshes the buttons.
				int selectedIndex = ckc_dsm.getFirstSelectedIndex();
				if (selectedIndex != -1) {
					COLOURKEYCOMBO ckc = (COLOURKEYCOMBO) ckc_ddm.get(selectedIndex);
					showCOLOURKEYCOMBO(ckc);
				} else {
					clearGUI();
				}
				adjustGUI();
            }
            else if (e.getSource() == specials_list)
            {
				adjustGUI();
            }
            else if (e.getSource() instanceof CommandCode) 
            {
                switch (((CommandCode) e.getSource()).getCommandCode())
                {
                    case 2501:
						// Appends a combo built from the controls, then clears the combo selection
						// and the editor so the next combo starts blank.
						COLOURKEYCOMBO ckc = new COLOURKEYCOMBO();
						ckc_ddm.add(fillCOLOURKEYCOMBO(ckc));
						ckc_dsm.clearSelection();
						clearGUI();
						adjustGUI();
						break;
                    case 2502:
						// Removes the selected combo and resets the editor, which leaves remove
						// and save disabled until another combo is picked.
						int selected_index = ckc_dsm.getFirstSelectedIndex();
						ckc_ddm.remove(selected_index);
						ckc_dsm.clearSelection();
						clearGUI();
						adjustGUI();
						break;
                    case 4:
						// Empties the combo list, which disables clear at the next refresh.
						ckc_ddm.removeAll();
						clearGUI();
						adjustGUI();
						break;
                    case 2500:
						// Overwrites the selected combo's keys and writes it back at the same
						// index. The selection is kept, so the refreshed buttons compare against
						// the saved keys and save turns off.
						selected_index = ckc_dsm.getFirstSelectedIndex();
						ckc = (COLOURKEYCOMBO) ckc_ddm.get(selected_index);
						ckc_ddm.set(fillCOLOURKEYCOMBO(ckc), selected_index);
						adjustGUI();
						break;
				}
			}
        }
    }
}
