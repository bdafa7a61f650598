/*
 * Edits one ICC tweak set held on a server: COMM_load fetches it, the tray, modify, adjust and
 * preview panels show its tweaks, and a server session whose id is kept in sid supplies preview
 * slices and display colours. Panel events and list operations each start a CommActionThread,
 * which calls one COMM_ method off the AWT event thread; threads built with runs_with_lock wrap
 * that call in setUpdating(true) and setUpdating(false). getSavedState compares tweak_set with
 * last_saved, and COMM_load and a successful COMM_save reset last_saved to a fresh clone. For a
 * new set, a five-card wizard records a colour space, an input profile, an output profile and a
 * name. postNew then starts COMM_new, which sends the set built by getNewInstance from the wizard
 * indexes and afterwards loads the server's copy.
 */
package ss.apps.icctweaker;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.configuration.ICCPROFILEINFOChooser;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.InputField;
import ss.awt.painters.ICCPROFILEINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.ICCPROFILEINFO;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.data.SSBOOLEAN;
import ss.data.SSINTEGER;
import ss.data.SSRGBIMAGE;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.ColourFlags;
import ss.util.ErrorBundle;

/**
 * Single-item editor: getItem and getAllItems expose at most the one ICCTWEAKSET held in
 * tweak_set.
 */
public class ICCTWEAKSETConfigPanel extends AbstractEditor {

	private static final String STR_COPY = LabelKit.getLabel(66);
	// -------------------- C O M M
	public static final int COMM_TW_LOAD = 0;
	/**
	 * Each COMM_TW_ code picks a branch of the switch in CommActionThread.run.
	 */
	public static final int COMM_TW_SAVE = 1;
	public static final int COMM_TW_SAVEAS = 2;
	public static final int COMM_TW_RENAME = 3;
	public static final int COMM_TW_NEW = 4;
	public static final int COMM_TW_DELETE = 5;

	public static final int COMM_TW_ICC_LISTS = 6;
	public static final int COMM_TW_SESSION_CLOSE = 7;
	public static final int COMM_TW_SESSION_OPEN = 8;
	public static final int COMM_TW_SESSION_UPDATE = 9;

	public static final int COMM_TW_GET_SLICE = 10;
	public static final int COMM_TW_GET_RGB = 11;
	public static final int COMM_TW_SELECT = 12;
	public static final int COMM_TW_MODIFY = 13;
	public static final int COMM_TW_ADJUST = 14;
	public static final int COMM_TW_NAVIGATE = 15;
	public static final int COMM_TW_REORDER = 16;

	public static final int COMM_TW_QUIT = 19;
	public static final int COMM_TW_INIT = 20;

	/**
	 * Id of the open tweak session, or -1 when none is open. COMM_get_slice and COMM_reorder send
	 * nothing to the server while it is -1, and COMM_session_close sets it back to -1 whether or
	 * not the close succeeds.
	 */
	private SSINTEGER sid = new SSINTEGER( -1);
	/**
	 * Server name recorded when the session opened; COMM_session_close sends a close request only
	 * if the current server name still equals it.
	 */
	private String last_server = null;
	/**
	 * The set being edited; null means nothing is loaded, and getSavedState then reports 5002.
	 */
	private ICCTWEAKSET tweak_set = null;
	/**
	 * Clone taken after a load or a successful save; getSavedState reports 5001 once tweak_set is
	 * no longer sameAs this copy.
	 */
	private ICCTWEAKSET last_saved = null;
	private ICCPROFILEINFOChooser icc_chooser = null;
	private ICCTWEAKSETConfigPanel.UserActionListener action_listener = new ICCTWEAKSETConfigPanel.UserActionListener();
	private UserItemListener item_listener = new UserItemListener();
	/**
	 * Profile lists filled by COMM_init. iccrgb_vec receives types 0 and 2 one after the other,
	 * and the wizard's monitor, match and printer indexes are positions in these three vectors.
	 */
	private Vector iccrgb_vec = null, iccmatch_vec = null, iccprinter_vec = null;
	/**
	 * Tweaks taken by the last copy. It stays null until the first copy, and while it is null the
	 * paste button and menu item stay disabled.
	 */
	private Vector clipboard = null;

	private DNDManager dman;
	private UserAppLook appLook;
	private BPanel toolbar;
	private BButton new_button;
	private BButton duplicate_button;
	private BButton delete_button;
	private BButton deleteall_button;
	private BButton copy_button;
	private BButton paste_button;
	private Menu toolmenu;
	private MenuItem new_mi;
	private MenuItem clone_mi;
	private MenuItem delete_mi;
	private MenuItem deleteall_mi;
	private MenuItem copy_mi;
	private MenuItem paste_mi;
	private MenuItem changeoutput_mi;

	private TweakColourModify tweak_modify;
	private TweakTray tweak_tray;
	private TweakPreview tweak_preview;
	private TweakAdjust tweak_adjust;
	private BPanel iccinfo_panel;
	private Label iccinfo_input_label;
	private Label iccinfo_output_label;

	private final String CARD_CSPACE_INPUT = "icccspin";
	private final String CARD_CSPACE_OUTPUT = "icccspout";
	private final String CARD_ICCLIST = "icclist";
	private final String CARD_VERIFY = "iccpv";
	private final String CARD_FILENAME = "iccfn";
	private ErrorBundle wiz_custom_bundle;
	private BPanel wiz_card_panel;
	private BPanel wiz_content_panel;
	private CardLayout wiz_card_layout;
	private BPanel wiz_button_panel;
	private BButton wiz_prev_button;
	private BButton wiz_next_button;
	private BButton wiz_finish_button;
	private boolean validate_for_wiz_buttons = true;
	private Label wiz_prompt_label;
	private BChoice wiz_cspace_choice;
	private BPanel wiz_list_panel;
	private BList wiz_icc_list;
	private BPanel wiz_name_panel;
	private InputField wiz_name_field;
	private TextArea wiz_name_ok_textarea;
	private DefaultDataModel wiz_ddm;
	private DefaultSelectionModel wiz_dsm;
	private BPanel verify_panel;
	private Label verify_cspace_label;
	private Label verify_input_label;
	private Label verify_output_label;
	/**
	 * wiz_cspace_index follows the choice position: 0 is the prompt item (nothing chosen), 1 is
	 * RGB and 2 is CMYK. The three profile indexes are -1 until a row is picked in the matching
	 * list.
	 */
	private int wiz_cspace_index = 0;
	private int wiz_monitor_index = -1;
	private int wiz_match_index = -1;
	private int wiz_printer_index = -1;
	/**
	 * Current wizard card, 0 to 4; wiz_card_count is 5, so card 4 (the name card) is the last one.
	 */
	private int wiz_card_step = 0;
	private int wiz_card_count = 5;
	/**
	 * Only compared inside setStepEnabled to pick which wizard button to change.
	 */
	private final int STEP_NEXT = 666;
	private final int STEP_PREV = 667;
	private final int STEP_FINISH = 668;
	/**
	 * OK/Cancel panel shown when a new set is requested while there are unsaved changes; it is
	 * built on first use.
	 */
	private BPanel wiz_custom_not_saved_do_new = null;
	/**
	 * Action commands of that panel's OK and Cancel buttons, matched in UserActionListener.
	 */
	private String WIZ_CUSTOM_NOTSAVEDDONEW_OK = "icctweak_nsdn_ok";
	private String WIZ_CUSTOM_CANCEL = "icctweak_nsdn_can";

	public void setDNDManager(DNDManager dman) {
		this.dman = dman;
	}

	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}

	/**
	 * Releases both tweak sets, empties the clipboard and detaches the profile chooser; the
	 * chooser is set to null so a later initialise builds a new one.
	 */
	public void dispose() {
		if (last_saved != null) {
			last_saved.dispose();
		}
		if (tweak_set != null) {
			tweak_set.dispose();
		}
		if (clipboard != null) {
			clipboard.removeAllElements();
		}
		if (icc_chooser != null) {
			icc_chooser.clearClientData();
			icc_chooser.dispose();
			icc_chooser = null;
		}
	}

	/**
	 * Builds the output profile chooser on first call and registers its content with the user app.
	 * COMM_init then runs on the calling thread, filling the profile lists and opening a session.
	 */
	public void initialise() {
		if (icc_chooser == null) {
			icc_chooser = new ICCPROFILEINFOChooser(getUserApp().getUserAppVessel().getContentFrame());
			icc_chooser.addActionListener(action_listener);
		}
		getUserApp().addUserAppComponent((UserAppComponent) icc_chooser.getContent());
		COMM_init();
	}

	/**
	 * Quits through a locked thread: COMM_quit closes the tweak session first and only then posts
	 * the QUIT event to the app vessel.
	 */
	public void appQuiting() {
		comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_QUIT, (String) null, true);
		comm_T.start();
	}

	public void setUpdating(boolean e) {
		super.setUpdating(e);
	}

	/**
	 * Recomputes every edit control from current state. Example: with a set loaded, nothing
	 * selected and an empty clipboard, only New, Delete All (if the current intent holds tweaks)
	 * and the change-output item are enabled. With 5002 (no set or no DATAINFO) everything is
	 * disabled, the change-output item included.
	 */
	public void enableToolbarAndMenu() {
		boolean nothing_loaded = getSavedState() == 5002;
		boolean enable_edit_options = !nothing_loaded;
		boolean has_selected = tweak_tray.getFirstSelected() != null;

		new_mi.setEnabled(enable_edit_options);
		new_button.setEnabled(enable_edit_options);

		clone_mi.setEnabled(enable_edit_options && has_selected);
		duplicate_button.setEnabled(enable_edit_options && has_selected);

		delete_mi.setEnabled(enable_edit_options && has_selected);
		delete_button.setEnabled(enable_edit_options && has_selected);

		deleteall_mi.setEnabled(enable_edit_options && (tweak_tray.getCurrentIntentSize() > 0));
		deleteall_button.setEnabled(enable_edit_options && (tweak_tray.getCurrentIntentSize() > 0));

		copy_mi.setEnabled(enable_edit_options && has_selected);
		copy_button.setEnabled(enable_edit_options && has_selected);

		paste_mi.setEnabled(enable_edit_options && (clipboard != null));
		paste_button.setEnabled(enable_edit_options && (clipboard != null));

		changeoutput_mi.setEnabled(enable_edit_options);
		return;
	}

	/**
	 * A leading label plus six buttons gives column_counter = 7. Setting rows to 7 and columns to
	 * 0 makes the GridLayout stack them in one column.
	 */
	private final BPanel createToolBar() {
		GridLayout gl = new GridLayout();
		BPanel bpanel = new BPanel(gl);
		int column_counter = 0;
		Label blank = LabelKit.createLabel(400, true, true);
		bpanel.add(blank);
		++column_counter;
		new_button = ActionKit.createButton(13, action_listener);
		bpanel.add(new_button);
		++column_counter;
		duplicate_button = ActionKit.createButton(5, action_listener);
		bpanel.add(duplicate_button);
		++column_counter;
		delete_button = ActionKit.createButton(9, action_listener);
		bpanel.add(delete_button);
		++column_counter;
		deleteall_button = ActionKit.createButton(4, action_listener);
		bpanel.add(deleteall_button);
		++column_counter;
		copy_button = ActionKit.createButton(40, action_listener);
		bpanel.add(copy_button);
		++column_counter;
		paste_button = ActionKit.createButton(42, action_listener);
		bpanel.add(paste_button);
		++column_counter;
		gl.setRows(column_counter);
		gl.setColumns(0);
		return bpanel;
	}

	/**
	 * The buttons and the menu use the same command ids (13, 5, 9, 4, 40, 42), so both routes
	 * reach the same branch in UserActionListener. The change-output item (2600) has no button.
	 */
	private final Menu createToolMenu() {
		Menu menu = ActionKit.createMenu(50001, null);
		new_mi = ActionKit.createMenuItem(13, action_listener);
		menu.add(new_mi);
		clone_mi = ActionKit.createMenuItem(5, action_listener);
		menu.add(clone_mi);
		delete_mi = ActionKit.createMenuItem(9, action_listener);
		menu.add(delete_mi);
		deleteall_mi = ActionKit.createMenuItem(4, action_listener);
		menu.add(deleteall_mi);
		copy_mi = ActionKit.createMenuItem(40, action_listener);
		menu.add(copy_mi);
		paste_mi = ActionKit.createMenuItem(42, action_listener);
		menu.add(paste_mi);
		changeoutput_mi = ActionKit.createMenuItem(2600, action_listener);
		menu.add(changeoutput_mi);
		return menu;
	}

	/**
	 * Preview sits above the adjust panel. Both receive a back-reference to this panel, as do the
	 * modify panel and the tray in createGUI.
	 */
	private final BPanel createPreviewAdjust() {
		BPanel bp = new BPanel(new BorderLayout(4, 4));
		tweak_preview = new TweakPreview();
		tweak_preview.setICCTWEAKSETConfigPanel(this);
		bp.add("North", tweak_preview);
		tweak_adjust = new TweakAdjust();
		tweak_adjust.setICCTWEAKSETConfigPanel(this);
		bp.add("Center", tweak_adjust);
		return bp;
	}

	/**
	 * Two rows of caption plus value. Column weight 1 on the value column gives the input and
	 * output profile names the spare width, and REMAINDER lets each value fill its row.
	 */
	private final BPanel createICCInfoPanel() {
		GridBagLayout gbl = new GridBagLayout();
		double[] rw = {0.0d, 0.0d}, cw = { 0.0d, 1.0d};
		gbl.rowWeights = rw;
		gbl.columnWeights = cw;
		BPanel infopanel = new BPanel(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		int column = 0;
		gbc.gridx = column;
		gbc.gridy = 0;
		Label labeli = LabelKit.createLabel(12915, true, true);
		gbc.gridx = column++;
		gbl.setConstraints(labeli, gbc);
		infopanel.add(labeli);
		// Placeholder text until updateICCInfoPanel writes the loaded set's profiles.
		iccinfo_input_label = new Label("  ----- none ------");
		gbc.gridx = column++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(iccinfo_input_label, gbc);
		infopanel.add(iccinfo_input_label);

		column = 0;
		gbc.gridx = column;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		Label labelo = LabelKit.createLabel(12916, true, true);
		gbc.gridx = column++;
		gbl.setConstraints(labelo, gbc);
		infopanel.add(labelo);
		iccinfo_output_label = new Label("  ----- none ------");
		gbc.gridx = column++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(iccinfo_output_label, gbc);
		infopanel.add(iccinfo_output_label);
		return infopanel;
	}

	/**
	 * Grid of two columns. The left column holds the modify panel at row 0 and the tray at row 1;
	 * row weight 1 gives the tray the spare height. The info panel sits at row 2 and spans both
	 * columns. The right column holds the preview and adjust stack, spanning rows 0 and 1.
	 */
	private final BPanel createGUI() {
		GridBagLayout gbl = new GridBagLayout();
		double[] rw = {0.0d, 1.0d, 0.0d}, cw = { 0.0d, 1.0d};
		gbl.rowWeights = rw;
		gbl.columnWeights = cw;
		BPanel bpanel = new BPanel(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTH;
		int row = 0;

		gbc.gridx = 0;
		gbc.gridy = row;
		gbc.gridheight = 1;
		tweak_modify = new TweakColourModify();
		tweak_modify.setICCTWEAKSETConfigPanel(this);
		gbc.insets = new Insets(4, 4, 4, 2);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// gridy takes row before the increment, so the modify panel lands at row 0 and the
		// following components at rows 1 and 2.
		gbc.gridy = row++;
		gbl.setConstraints(tweak_modify, gbc);
		bpanel.add(tweak_modify);

		tweak_tray = new TweakTray();
		tweak_tray.setICCTWEAKSETConfigPanel(this);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = row++;
		gbl.setConstraints(tweak_tray, gbc);
		bpanel.add(tweak_tray);

		iccinfo_panel = createICCInfoPanel();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = 2;
		gbc.gridy = row++;
		gbl.setConstraints(iccinfo_panel, gbc);
		bpanel.add(iccinfo_panel);

		// - a n d   a   c o l u m n !
		gbc.gridwidth = 1;
		// Here column counts rows within the second column. It starts at 0 so the preview and
		// adjust panel begins at the top, and gridheight 2 makes it span the modify and tray rows.
		// gridheight is put back to 1 afterwards.
		int column = 0;
		gbc.gridx = 1;
		gbc.gridy = column;
		gbc.gridheight = 1;
		BPanel preview_adjust_panel = createPreviewAdjust();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 2, 4, 4);
		gbc.gridheight = 2;
		gbc.gridy = column++;
		gbl.setConstraints(preview_adjust_panel, gbc);
		bpanel.add(preview_adjust_panel);
		gbc.gridheight = 1;
		return bpanel;
	}

	/**
	 * Resets the editing panels after a load, rename or unload. The tray is given the set only
	 * when one exists. Both preview slices are cleared: true is the input slice and false the
	 * output slice, as in COMM_select.
	 */
	private final void updatePanel() {
		if (tweak_set != null) {
			tweak_tray.setICCTWEAKSET(tweak_set);
			tweak_modify.setRGBMode(tweak_set.isRGBInput());
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, true);
			tweak_preview.setRGBImage(null, null, false);
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, true);
			tweak_preview.setRGBImage(null, null, false);
		}
		updateICCInfoPanel();
		return;
	}

	/**
	 * Shows each profile as "filename (type label)", with the type label looked up through EnumKit
	 * table 4. Both labels are invalidated and the panel revalidated so AWT recomputes their sizes
	 * for the new text.
	 */
	private final void updateICCInfoPanel() {
		if (tweak_set != null) {
			iccinfo_input_label.setText(tweak_set.iccinput + " (" + EnumKit.getLabel(4, tweak_set.getInputICCType()) + ")");
			iccinfo_output_label.setText(tweak_set.iccoutput + " (" + EnumKit.getLabel(4, tweak_set.getOutputICCType()) + ")");
		} else {
			iccinfo_input_label.setText("");
			iccinfo_output_label.setText("");
		}
		iccinfo_input_label.invalidate();
		iccinfo_output_label.invalidate();
		iccinfo_panel.validate();
		return;
	}

	/**
	 * Sends each tweak event type to its handler: 1 modify, 2 select, 3 reorder, 4 navigate and 5
	 * adjust. Any other type only prints an error.
	 */
	protected void processTweakEvent(ICCTweakEvent e) {
		switch (e.getType()) {
		case 4:
			EVENT_navigate();
			break;
		case 2:
			EVENT_select();
			break;
		case 1:
			EVENT_modify();
			break;
		case 5:
			EVENT_adjust();
			break;
		case 3:
			EVENT_reorder();
			break;
		default:
			System.err.println(getClass() + " ** Error:: processTweakEvent() .. dunno .. NONE ??");
		}
		return;
	}

	/**
	 * Updates the buttons first, because selection decides whether clone, delete and copy are
	 * allowed. A selected tweak is then sent to COMM_select on a thread without the update lock.
	 * An empty selection clears the editors and the output preview locally, with no server call.
	 */
	private final void EVENT_select() {
		ICCTWEAK icct = tweak_tray.getFirstSelected();
		enableToolbarAndMenu();
		if (icct != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_SELECT, icct, false);
			comm_T.start();
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, false);
		}
		return;
	}

	/**
	 * Same pattern as EVENT_select, but the tweak comes from the modify panel and goes to
	 * COMM_modify, which also refreshes display colours and the tray swatches.
	 */
	private final void EVENT_modify() {
		ICCTWEAK icct = tweak_modify.getICCTWEAK();
		if (icct != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_MODIFY, icct, false);
			comm_T.start();
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, false);
		}
		return;
	}

	/**
	 * Takes the tweak from the adjust panel; COMM_adjust refreshes only the output slice.
	 */
	private final void EVENT_adjust() {
		ICCTWEAK icct = tweak_adjust.getICCTWEAK();
		if (icct != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_ADJUST, icct, false);
			comm_T.start();
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, false);
		}
		return;
	}

	/**
	 * Uses the tray's first selection; COMM_navigate redraws both slices but leaves the modify and
	 * adjust panels alone.
	 */
	private final void EVENT_navigate() {
		ICCTWEAK icct = tweak_tray.getFirstSelected();
		if (icct != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_NAVIGATE, icct, false);
			comm_T.start();
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, false);
		}
		return;
	}

	/**
	 * Runs with the update lock, because COMM_reorder sends the whole set to the session and then
	 * re-renders the selected tweak.
	 */
	private final void EVENT_reorder() {
		enableToolbarAndMenu();
		comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_REORDER, (ICCTWEAK) null, true);
		comm_T.start();
		return;
	}

	/**
	 * The tray owns insertion; a default-constructed tweak is added and shows up in tweak_set
	 * through the tray.
	 */
	private final void ACTION_newTweak() {
		ICCTWEAK icct = new ICCTWEAK();
		tweak_tray.insertNewTweak(icct);
		return;
	}

	private final void ACTION_cloneSelected() {
		tweak_tray.cloneSelectedTweaks();
		return;
	}

	private final void ACTION_deleteSelected() {
		tweak_tray.deleteSelectedTweaks();
		return;
	}

	private final void ACTION_deleteAll() {
		tweak_tray.deleteAllTweaks();
		return;
	}

	/**
	 * Ignored when nothing is loaded. The old clipboard vector is emptied before the tray returns
	 * a fresh one, and the menu item is synced by the enableToolbarAndMenu call that follows in
	 * the listener.
	 */
	private final void ACTION_copy() {
		if (getSavedState() != 5002) {
			if (clipboard != null) {
				clipboard.removeAllElements();
			}
			clipboard = tweak_tray.getAllSelected(true);
			paste_button.setEnabled((clipboard != null));
		}
		return;
	}

	/**
	 * Inserts the clipboard contents through the tray. The clipboard is kept, so the same tweaks
	 * can be pasted again.
	 */
	private final void ACTION_paste() {
		if (getSavedState() != 5002) {
			tweak_tray.insertTweaks(clipboard, true);
		}
		return;
	}

	/**
	 * Builds the wizard once, guarded by wiz_card_panel being null, and reuses it. The later cards
	 * are one shared profile list (used for both the input and the output card), the verify panel
	 * and the name card. The prompt label at the top is rewritten by initWizCard for each card.
	 */
	private final void createWizCustomNew() {
		if (wiz_card_panel == null) {
			wiz_content_panel = new BPanel(new BorderLayout(4, 4));
			wiz_card_layout = new CardLayout();
			wiz_card_panel = new BPanel(wiz_card_layout);
			wiz_prompt_label = LabelKit.createLabel(12910, true, true, Label.CENTER);
			wiz_content_panel.add(wiz_prompt_label, "North");
			// current card
			wiz_cspace_choice = new BChoice();
			// Item 0 is a prompt, so index 0 means no colour space is chosen; items 1 and 2 give
			// the values tested by wiz_cspace_index elsewhere.
			wiz_cspace_choice.addItem(LabelKit.getLabel(12909));
			wiz_cspace_choice.addItem("RGB");
			wiz_cspace_choice.addItem("CMYK");
			wiz_cspace_choice.addItemListener(item_listener);
			Container bp = new BPanel(new FlowLayout(FlowLayout.CENTER));
			bp.add(wiz_cspace_choice);
			wiz_card_panel.add(bp, CARD_CSPACE_INPUT);

			wiz_icc_list = new BList();
			wiz_icc_list.setHeaderVisible(false);
			wiz_icc_list.setHeaderWidth(300);
			wiz_icc_list.setVisibleRowCount(4);
			wiz_icc_list.setDoubleClick(true);
			// Picking a row fires actionPerformed, which stores the index for the current card and
			// enables Next.
			wiz_icc_list.addActionListener(action_listener);
			wiz_icc_list.setPainter(new ICCPROFILEINFO_Painter(wiz_icc_list, "no name"));
			wiz_ddm = (DefaultDataModel) wiz_icc_list.getDataModel();
			wiz_dsm = (DefaultSelectionModel) wiz_icc_list.getSelectionModel();
			wiz_dsm.setSelectionMode(1);
			wiz_list_panel = new BPanel(new FlowLayout(FlowLayout.CENTER));
			wiz_list_panel.add(wiz_icc_list);
			wiz_card_panel.add(wiz_list_panel, CARD_ICCLIST);

			verify_panel = createVerifyPanel();
			wiz_card_panel.add(verify_panel, CARD_VERIFY);

			wiz_name_panel = new BPanel(new BorderLayout());
			Label bl = LabelKit.createLabel(12917, true, true);
			wiz_name_panel.add(bl);
			// Pressing enter here or picking Finish goes through the action listener; Finish
			// checks the name and writes any error message into the read-only text area below.
			wiz_name_field = new InputField(1, 50);
			wiz_name_field.addActionListener(action_listener);
			wiz_name_panel.add("North", wiz_name_field);
			wiz_name_ok_textarea = new TextArea("", 8, 40, TextArea.SCROLLBARS_VERTICAL_ONLY);
			wiz_name_ok_textarea.setEditable(false);
			wiz_name_panel.add("Center", wiz_name_ok_textarea);
			wiz_card_panel.add(wiz_name_panel, CARD_FILENAME);
			wiz_content_panel.add(wiz_card_panel, "Center");

			wiz_button_panel = new BPanel(new FlowLayout(FlowLayout.CENTER));
			wiz_prev_button = ActionKit.createButton(44, action_listener);
			wiz_button_panel.add(wiz_prev_button);
			wiz_next_button = ActionKit.createButton(43, action_listener);
			wiz_button_panel.add(wiz_next_button);
			wiz_finish_button = ActionKit.createButton(45, action_listener);
			wiz_button_panel.add(wiz_finish_button);
			wiz_content_panel.add(wiz_button_panel, "South");
		}
		return;
	}

	/**
	 * Labels in column 0, rows 0 to 2; values in column 1, rows 0 to 2. The placeholder strings
	 * give the value labels an initial preferred width. The empty label at row 3 with REMAINDER
	 * height takes the leftover space so the rows stay at the top.
	 */
	private final BPanel createVerifyPanel() {
		GridBagLayout gbl = new GridBagLayout();
		double[] rw = {0.0d, 0.0d, 0.0d}, cw = { 0.0d, 1.0d, 0.0d};
		gbl.rowWeights = rw;
		gbl.columnWeights = cw;
		BPanel infopanel = new BPanel(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = SSConstants.INSETS_NONE;
		int row = 0;

		gbc.gridx = 0;
		gbc.gridy = row;
		Label labelc = LabelKit.createLabel(12914, true, true);
		gbc.gridy = row++;
		gbl.setConstraints(labelc, gbc);
		infopanel.add(labelc);

		Label labeli = LabelKit.createLabel(12915, true, true);
		gbc.gridy = row++;
		gbl.setConstraints(labeli, gbc);
		infopanel.add(labeli);

		Label labelo = LabelKit.createLabel(12916, true, true);
		gbc.gridy = row++;
		gbl.setConstraints(labelo, gbc);
		infopanel.add(labelo);

		int column = 0;
		gbc.gridx = 1;
		gbc.gridy = column;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		verify_cspace_label = new Label("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		Label cspace_label = verify_cspace_label;
		gbc.gridy = column++;
		gbl.setConstraints(cspace_label, gbc);
		infopanel.add(cspace_label);

		verify_input_label = new Label("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		Label input_label = verify_input_label;
		gbc.gridy = column++;
		gbl.setConstraints(input_label, gbc);
		infopanel.add(input_label);

		verify_output_label = new Label("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		Label output_label = verify_output_label;
		gbc.gridy = column++;
		gbl.setConstraints(output_label, gbc);
		infopanel.add(output_label);

		Label bl = new Label("");
		gbc.gridx = 0;
		gbc.gridy = column++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbl.setConstraints(bl, gbc);
		infopanel.add(bl);
		return infopanel;
	}

	/**
	 * Shows the chosen colour space and profiles as "filename (type label)", using the same type
	 * ids 0, 3 and 1 that getNewInstance stores. Example: RGB with wiz_monitor_index 2 shows
	 * iccrgb_vec element 2's filename with the label for type 0. Any missing choice shows the
	 * error text. Revalidating wiz_card_panel makes the new text lengths take effect.
	 */
	private final void updateVerifyPanel() {
		ICCPROFILEINFO icc_info = null;
		String error_text = "ERROR: not selected";
		if (wiz_cspace_index == 1) {
			verify_cspace_label.setText("RGB");
			if (wiz_monitor_index > -1) {
				icc_info = ((ICCPROFILEINFO) iccrgb_vec.elementAt(wiz_monitor_index));
				verify_input_label.setText(icc_info.filename + " (" + EnumKit.getLabel(4, 0) + ")");
			} else {
				verify_input_label.setText(error_text);
			}
		} else if (wiz_cspace_index == 2) {
			verify_cspace_label.setText("CMYK");
			if (wiz_match_index > -1) {
				icc_info = ((ICCPROFILEINFO) iccmatch_vec.elementAt(wiz_match_index));
				verify_input_label.setText(icc_info.filename + " (" + EnumKit.getLabel(4, 3) + ")");
			} else {
				verify_input_label.setText(error_text);
			}
		} else {
			verify_cspace_label.setText(error_text);
		}
		if (wiz_printer_index > -1) {
			icc_info = ((ICCPROFILEINFO) iccprinter_vec.elementAt(wiz_printer_index));
			verify_output_label.setText(icc_info.filename + " (" + EnumKit.getLabel(4, 1) + ")");
		} else {
			verify_output_label.setText(error_text);
		}
		verify_cspace_label.invalidate();
		verify_input_label.invalidate();
		verify_output_label.invalidate();
		verify_panel.invalidate();
		wiz_card_panel.validate();
		return;
	}

	/**
	 * Changes only the button named by step; any value other than the three STEP constants changes
	 * nothing.
	 */
	private final void setStepEnabled(boolean enabled, int step) {
		if (step == STEP_NEXT) {
			wiz_next_button.setEnabled(enabled);
		} else if (step == STEP_PREV) {
			wiz_prev_button.setEnabled(enabled);
		} else if (step == STEP_FINISH) {
			wiz_finish_button.setEnabled(enabled);
		}
		if (validate_for_wiz_buttons) {
			if (wiz_content_panel.isShowing()) {
			}
		}
		return;
	}

	/**
	 * Moves forward one card and rebuilds it. initWizCard disables Next on the name card, which
	 * keeps the step from passing 4.
	 */
	private final void nextWizCard() {
		if (wiz_card_step < wiz_card_count) {
			++wiz_card_step;
		} else {
			wiz_card_step = wiz_card_count - 1;
		}
		initWizCard();
		return;
	}

	/**
	 * Moves back one card, never below 0, and rebuilds it with the earlier choices still selected.
	 */
	private final void previousWizCard() {
		if (wiz_card_step > 0) {
			--wiz_card_step;
		} else {
			wiz_card_step = 0;
		}
		initWizCard();
		return;
	}

	/**
	 * Shows the card for wiz_card_step and sets the buttons. Cards 1 and 2 share one list, so it
	 * is emptied, refilled with the right vector and the remembered index reselected each time.
	 * Next needs a selected row on cards 1 and 2 and a colour space on card 0; it is always on at
	 * card 3. Finish is enabled only on card 4, and customWizardDone is told true only there.
	 */
	private final void initWizCard() {
		setStepEnabled(wiz_card_step > 0, STEP_PREV);
		if (wiz_card_step == 0) {
			// CSpace Card
			wiz_card_layout.show(wiz_card_panel, CARD_CSPACE_INPUT);
			wiz_cspace_choice.setSelected(wiz_cspace_index);
			wiz_prompt_label.setText(LabelKit.getLabel(12910) + ":");
		} else if (wiz_card_step == 1) {
			// input ICC
			wiz_card_layout.show(wiz_card_panel, CARD_ICCLIST);
			wiz_ddm.removeAll();
			if (wiz_cspace_index == 1) {
				wiz_prompt_label.setText(LabelKit.getLabel(12911) + ":");
				wiz_ddm.removeAll();
				wiz_ddm.add(iccrgb_vec);
				if (wiz_monitor_index < 0) {
					wiz_dsm.clearSelection();
				} else {
					wiz_dsm.setSelectionInterval(wiz_monitor_index, wiz_monitor_index);
					wiz_icc_list.setIndexVisible(wiz_monitor_index);
				}
			} else {
				wiz_prompt_label.setText(LabelKit.getLabel(12912) + ":");
				wiz_ddm.removeAll();
				wiz_ddm.add(iccmatch_vec);
				if (wiz_match_index < 0) {
					wiz_dsm.clearSelection();
				} else {
					wiz_dsm.setSelectionInterval(wiz_match_index, wiz_match_index);
					wiz_icc_list.setIndexVisible(wiz_match_index);
				}
			}
		} else if (wiz_card_step == 2) {
			// output ICC
			wiz_card_layout.show(wiz_card_panel, CARD_ICCLIST);
			wiz_ddm.removeAll();
			wiz_prompt_label.setText(LabelKit.getLabel(12913) + ":");
			wiz_ddm.add(iccprinter_vec);
			if (wiz_printer_index < 0) {
				wiz_dsm.clearSelection();
			} else {
				wiz_dsm.setSelectionInterval(wiz_printer_index, wiz_printer_index);
				wiz_icc_list.setIndexVisible(wiz_printer_index);
			}
		} else if (wiz_card_step == 3) {
			// verify
			wiz_card_layout.show(wiz_card_panel, CARD_VERIFY);
			wiz_prompt_label.setText(LabelKit.getLabel(12918) + ":");
			updateVerifyPanel();
		} else if (wiz_card_step == 4) {
			// filename
			wiz_card_layout.show(wiz_card_panel, CARD_FILENAME);
			wiz_prompt_label.setText(LabelKit.getLabel(12917) + ":");
		}
		customWizardDone(wiz_card_step == (wiz_card_count - 1));
		if (wiz_card_step > 0) {
			if (wiz_card_step > 0 && wiz_card_step < 3) {
				setStepEnabled(wiz_dsm.getFirstSelectedIndex() > -1, STEP_NEXT);
				setStepEnabled(false, STEP_FINISH);
			} else if (wiz_card_step == 3) {
				setStepEnabled(true, STEP_NEXT);
				setStepEnabled(false, STEP_FINISH);
			} else if (wiz_card_step == (wiz_card_count - 1)) {
				setStepEnabled(false, STEP_NEXT);
				setStepEnabled(true, STEP_FINISH);
			}
		} else {
			setStepEnabled(wiz_cspace_index > 0, STEP_NEXT);
			setStepEnabled(false, STEP_FINISH);
		}
		return;
	}

	/**
	 * Builds, once, a 1x4 grid of an empty canvas, OK, Cancel and another empty canvas, so the two
	 * buttons sit in the middle.
	 */
	private final synchronized void createWizCustomNotSavedDoNew() {
		if (wiz_custom_not_saved_do_new == null) {
			BPanel bp = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
			bp.add(new Canvas());
			BButton bb = new BButton("OK");
			bb.setActionCommand(WIZ_CUSTOM_NOTSAVEDDONEW_OK);
			bb.addActionListener(action_listener);
			bp.add(bb);
			bb = new BButton("Cancel");
			bb.setActionCommand(WIZ_CUSTOM_CANCEL);
			bb.addActionListener(action_listener);
			bp.add(bb);
			bp.add(new Canvas());
			wiz_custom_not_saved_do_new = bp;
		}
		return;
	}

	/**
	 * Reason 0 resets all wizard state to card 0 with every button off and returns the bundle for
	 * command 900, carrying the wizard panel. Reason 5 returns the bundle for command 103 with
	 * $NAME$ set to the current display name, carrying the OK/Cancel panel. Any other reason
	 * returns null.
	 */
	protected ErrorBundle getCustomWizard(int reason) {
		ErrorBundle eb = null;
		CallbackInfo ci = null;
		if (reason == 0) {
			createWizCustomNew();
			wiz_cspace_index = 0;
			wiz_monitor_index = -1;
			wiz_match_index = -1;
			wiz_printer_index = -1;
			wiz_card_step = 0;

			wiz_prompt_label.setText(LabelKit.getLabel(12910) + ":");
			setStepEnabled(false, STEP_NEXT);
			setStepEnabled(false, STEP_PREV);
			setStepEnabled(false, STEP_FINISH);

			wiz_cspace_choice.setSelected(0);
			validate_for_wiz_buttons = true;

			wiz_dsm.clearSelection();
			wiz_ddm.removeAll();
			wiz_card_layout.show(wiz_card_panel, CARD_CSPACE_INPUT);
			ci = new CallbackInfo();
			ci.sslp_command = 900;
			ci.packet_datatype = getItemDatatype();
			eb = ClientErrorKit.getErrorBundle(ci);
			eb.wizard = wiz_content_panel;
		} else if (reason == 5) {
			ci = new CallbackInfo();
			ci.sslp_command = 103;
			ci.packet_datatype = getItemDatatype();
			ci.addPair("$NAME$", data_info.display_name);
			eb = ClientErrorKit.getErrorBundle(ci);
			if (wiz_custom_not_saved_do_new == null) {
				createWizCustomNotSavedDoNew();
			}
			eb.wizard = wiz_custom_not_saved_do_new;
		}
		return eb;
	}

	protected void customWizardDone(boolean wizard_is_done) {
		super.customWizardDone(wizard_is_done);
		return;
	}

	protected int checkFilename(String name) {
		return super.checkFilename(name);
	}

	/**
	 * When there are unsaved changes (5001), the OK/Cancel prompt is shown first, and its OK
	 * button then opens the wizard via getCustomWizard(0). Otherwise the wizard opens directly.
	 * Always returns 0.
	 */
	public int newList() {
		if (getSavedState() == 5001) {
			displayError(getCustomWizard(5));
		} else {
			displayError(getCustomWizard(0));
		}
		return 0;
	}

	// L I S T
	public void postLoad() {
		// Drops the current set and its saved copy before the load thread starts. getSavedState
		// therefore reads 5002 until COMM_load finishes, and the enableToolbarAndMenu call below
		// sees that state. Without DATAINFO the editor unloads instead.
		if (data_info != null) {
			if (tweak_set != null) {
				tweak_set.dispose();
				tweak_set = null;
			}
			if (last_saved != null) {
				last_saved.dispose();
				last_saved = null;
			}
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_LOAD, (String) null, true);
			comm_T.start();
		} else {
			unload();
		}
		enableToolbarAndMenu();
		return;
	}

	/**
	 * Saves on the caller's thread and returns COMM_save's result; false when no DATAINFO is set.
	 */
	public boolean syncSave() {
		boolean e = false;
		if (data_info != null) {
			e = COMM_save();
		}
		return e;
	}

	public void postSave() {
		if (data_info != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_SAVE, (String) null, true);
			comm_T.start();
		}
	}

	/**
	 * Save-as runs COMM_save_as, which creates a new list under new_name from the current item and
	 * loads it.
	 */
	public void postSave(String new_name) {
		if (data_info != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_SAVEAS, new_name, true);
			comm_T.start();
		}
	}

	public void postRename(String name) {
		if (data_info != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_RENAME, name, true);
			comm_T.start();
		}
	}

	/**
	 * A null path does nothing. Otherwise the current DATAINFO and both sets are released before
	 * the thread runs. The thread calls getNewInstance at run time, so the wizard indexes must
	 * still hold the user's choices then.
	 */
	public void postNew(String path) {
		if (path != null) {
			if (data_info != null) {
				data_info.dispose();
				data_info = null;
			}
			if (tweak_set != null) {
				tweak_set.dispose();
				tweak_set = null;
			}
			if (last_saved != null) {
				last_saved.dispose();
				last_saved = null;
			}
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_NEW, path, true);
			comm_T.start();
		}
	}

	public void postDelete() {
		if (data_info != null) {
			comm_T = new ICCTWEAKSETConfigPanel.CommActionThread(this, COMM_TW_DELETE, (String) null, true);
			comm_T.start();
		}
	}

	/**
	 * Clears all loaded state, tells listeners (code 1), disables the edit controls and shows the
	 * blank view. The constructor calls it as its final step.
	 */
	public void unload() {
		if (data_info != null) {
			data_info.dispose();
			data_info = null;
		}
		if (tweak_set != null) {
			tweak_set.dispose();
			tweak_set = null;
		}
		if (last_saved != null) {
			last_saved.dispose();
			last_saved = null;
		}
		notifyAllEditorListeners(1);
		enableToolbarAndMenu();
		showBlank();
		return;
	}

	public Component getToolBar() {
		return toolbar;
	}

	public Menu getToolMenu() {
		return toolmenu;
	}

	/**
	 * The order of checks matters: with no set, or a set but no DATAINFO, the result is 5002.
	 * Otherwise it is 5001 when tweak_set differs from last_saved and 5000 when it matches.
	 * Example: right after COMM_load, last_saved is a clone, so the result is 5000 until an edit.
	 */
	public int getSavedState() {
		if (tweak_set != null) {
			if (data_info == null) {
				return 5002;
			}
			if (!tweak_set.sameAs(last_saved)) {
				return 5001;
			}
			return 5000;
		}
		return 5002;
	}

	// L I S T S
	public int setDATAINFO(DATAINFO info) {
		return 0;
	}

	// O B J E C T
	public Object getItem() {
		return tweak_set;
	}

	/**
	 * Holds at most one element; COMM_save sends this vector with putItems.
	 */
	public Vector getAllItems() {
		Vector vec = new Vector();
		if (tweak_set != null) {
			vec.addElement(tweak_set);
		}
		return vec;
	}

	/**
	 * Builds the set described by the wizard. Example: RGB (1) with monitor index 0 and printer
	 * index 2 gives iccinput = iccrgb_vec[0].filename with input type 0, and iccoutput =
	 * iccprinter_vec[2].filename with output type 1. The three intent vectors start empty.
	 */
	public Object getNewInstance() {
		ICCTWEAKSET content = new ICCTWEAKSET();
		if (wiz_cspace_index == 1) {
			if (wiz_monitor_index > -1) {
				content.iccinput = (((ICCPROFILEINFO) iccrgb_vec.elementAt(wiz_monitor_index)).filename);
			}
			content.setInputICCType(0);
		} else if (wiz_cspace_index == 2) {
			if (wiz_match_index > -1) {
				content.iccinput = (((ICCPROFILEINFO) iccmatch_vec.elementAt(wiz_match_index)).filename);
			}
			content.setInputICCType(3);
		}
		if (wiz_printer_index > -1) {
			content.iccoutput = (((ICCPROFILEINFO) iccprinter_vec.elementAt(wiz_printer_index)).filename);
		}
		content.setOutputICCType(1);
		content.perceptual = new Vector();
		content.colorimetric = new Vector();
		content.saturation = new Vector();
		return content;
	}

	public boolean isSingleItem() {
		return true;
	}

	public int performEdit(int command) {
		return 0;
	}

	// I M A G E   S T U F F
	private final void DUMMY_init_set() {
		if (tweak_set != null) {
			int rgb_i = 0;
			int sampling_space = 256;
			int colour_content = 0;
			Vector perc_v = tweak_set.perceptual;
			int id = 0;
			for (int i = 0; i < sampling_space; ++i) {
				colour_content = ColourFlags.encodeCMYK(
						getChannelValue(i, sampling_space, true, 0, 255),
						getChannelValue(i, sampling_space, true, 0, 255),
						getChannelValue(i, sampling_space, true, 0, 255),
						getChannelValue(i, sampling_space, true, 0, 255),
						false);
				rgb_i = ColourFlags.encodeRGB(
						getChannelValue(i, sampling_space, true, 0, 255),
						getChannelValue(i, sampling_space, true, 0, 128),
						getChannelValue(i, sampling_space, false, 0, 100));
				perc_v.addElement(new ICCTWEAK(
						id++,
						colour_content,
						rgb_i,
						rgb_i,
						20,
						15,
						0, 0, 0, 0));
			}
		}
		return;
	}

	private int dummy_image_last_size = -1;

	private final void DUMMY_image_create() {
		if (tweak_preview.getSampleCount() != dummy_image_last_size) {
			dummy_image_last_size = tweak_preview.getSampleCount();
			dummy_image.image = null;
			dummy_image.width = dummy_image_last_size;
			dummy_image.height = dummy_image.width;
			dummy_image.image = new short[(int) (dummy_image.width * dummy_image.height * 3)];
		}
		if (checkered_mode) {
			int i = 0, j = 0;
			int jmod = (int) (dummy_image.width * 3);
			v_start[0] = (short) 128;
			v_start[1] = (short) 128;
			v_start[2] = (short) 255;

			v_end[0] = (short) 255;
			v_end[1] = (short) 255;
			v_end[2] = (short) 255;
			int ti = (int) (dummy_image.width * dummy_image.height * 3);
			short[] a;
			for (i = 0; i < ti; i += 3) {
				if (i % 2 == 0) {
					v_start[0] = (short) (int) ((Math.random() * 255.0) + 0.5);
					v_start[1] = (short) (int) ((Math.random() * 255.0) + 0.5);
					v_start[2] = (short) (int) ((Math.random() * 255.0) + 0.5);
					a = v_start;
				} else {
					a = v_end;
				}
				dummy_image.image[i] = a[0];
				dummy_image.image[i + 1] = a[1];
				dummy_image.image[i + 2] = a[2];
			}
		} else {
			int i = 0, j = 0;

			v_start[0] = (short) (int) ((Math.random() * 255.0) + 0.5);
			v_start[1] = (short) (int) ((Math.random() * 255.0) + 0.5);
			v_start[2] = (short) (int) ((Math.random() * 255.0) + 0.5);

			v_end[0] = (short) (int) ((Math.random() * 255.0) + 0.5);
			v_end[1] = (short) (int) ((Math.random() * 255.0) + 0.5);
			v_end[2] = (short) (int) ((Math.random() * 255.0) + 0.5);

			v_step[0] = (v_end[0] - v_start[0]) / ((double) dummy_image.height - 1);
			v_step[1] = (v_end[1] - v_start[1]) / ((double) dummy_image.height - 1);
			v_step[2] = (v_end[2] - v_start[2]) / ((double) dummy_image.height - 1);
			int jstart = 0, jend = 0;
			for (i = 0; i < dummy_image.height; ++i) {
				v[0] = (short) (v_start[0] + (short) (int) (((v_step[0] * i)) + 0.5));
				v[1] = (short) (v_start[1] + (short) (int) (((v_step[1] * i)) + 0.5));
				v[2] = (short) (v_start[2] + (short) (int) (((v_step[2] * i)) + 0.5));
				jstart = (int) (i * dummy_image.width * 3);
				jend = jstart + (int) (dummy_image.width * 3);
				for (j = jstart; j < jend; j += 3) {
					dummy_image.image[j] = v[0];
					dummy_image.image[j + 1] = v[1];
					dummy_image.image[j + 2] = v[2];
				}
			}
		}
		return;
	}

	private final int getChannelValue(int value, int sample_space, boolean incrementing, int start, int end) {
		double inc = (double) (end - start) / (double) sample_space;
		if (incrementing) {
			return (int) ((value * inc) + start + 0.5);
		}
		return (int) (end - (value * inc) + 0.5);
	}

	// C O M M
	private final boolean COMM_load() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().getItems(
				data_info.db_sskey,
				getItemClass(),
				info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			tweak_set = (ICCTWEAKSET) info.getCallbackData().firstElement();
			tweak_set.init();
			last_saved = ((ICCTWEAKSET) tweak_set.clone());
			ok &= COMM_session_open();
		} else {
			ok = false;
		}
		info.dispose();
		info = null;
		updatePanel();
		return ok;
	}

	/**
	 * putNewList answers with the new list's DATAINFO. The set is then reloaded from the server
	 * through COMM_load, so tweak_set becomes the server's copy rather than new_item.
	 */
	private final boolean COMM_new(
			String path,
			Object new_item) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		// NOTE:: passing Vector ie. could technically add MORE THAN ONE .. !
		Vector new_group = new Vector();
		new_group.addElement(new_item);
		getCommClient().putNewList(path, getItemClass(), new_group, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			data_info = (DATAINFO) info.getCallbackData().firstElement();
			// -- so LOAD !!
			COMM_load();
			notifyAllEditorListeners(1);
		} else {
			ok = false;
		}
		if (new_group != null) {
			new_group.removeAllElements();
		}
		new_group = null;
		info.dispose();
		info = null;
		return ok;
	}

	/**
	 * Sends getAllItems under the current db_sskey; the server's answer is read as an Integer.
	 */
	private final boolean COMM_save() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().putItems(
				data_info.db_sskey,
				getItemClass(),
				getAllItems(),
				info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			int ok_saved = ((Integer) info.getCallbackData().firstElement()).intValue();
			// last_saved is replaced only when the server answers 1. Any other answer leaves
			// getSavedState() at 5001 and this method returns false.
			if (ok_saved == 1) {
				last_saved = ((ICCTWEAKSET) tweak_set.clone());
			} else {
				ok = false;
			}
		} else {
			ok = false;
		}
		info.dispose();
		info = null;
		return ok;
	}

	/**
	 * Goes through COMM_new. Listeners therefore get code 1 twice on success, once inside COMM_new
	 * and once here.
	 */
	private final boolean COMM_save_as(String name) {
		int save_as_state = 1;
		boolean ok;
		if (ok = COMM_new(
				name,
				getItem())) {
			notifyAllEditorListeners(1);
		}
		return ok;
	}

	/**
	 * display_name changes only when the server answers 1. Any other answer still returns true,
	 * because ok tracks only whether the request itself got a response.
	 */
	private final boolean COMM_rename(String display_name) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().renameList(display_name, data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			int rename_state = ((Integer) info.getCallbackData().firstElement()).intValue();
			if (rename_state == 1) {
				data_info.display_name = display_name;
				updatePanel();
			}
		} else {
			ok = false;
		}
		info.dispose();
		info = null;
		return ok;
	}

	/**
	 * On answer 1, listeners get code 2 and then unload sends code 1 and blanks the view.
	 */
	private final boolean COMM_delete() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			int delete_state = ((Integer) info.getCallbackData().firstElement()).intValue();
			if (delete_state == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
		} else {
			ok = false;
		}
		info.dispose();
		info = null;
		return ok;
	}

	/**
	 * Returns null when there is no tweak, no session or an error reply. The four gs_ holders are
	 * fields shared by every comm thread, so they are filled and sent inside one lock on gs_isorg.
	 * The preview's offset, zoom and sample count are read at request time.
	 */
	private final SSRGBIMAGE COMM_get_slice(ICCTWEAK tweak, boolean inputslice) {
		SSRGBIMAGE slice = null;
		CallbackInfo info = new CallbackInfo();
		if (tweak != null) {
			if (sid.get() > -1) {
				synchronized (gs_isorg) {
					gs_isorg.set(inputslice);
					gs_offset.set(tweak_preview.getOffset());
					gs_zoom.set(tweak_preview.getZoom());
					gs_samples.set(tweak_preview.getSampleCount());
					getCommClient().getICCTweakSlice(sid, tweak, gs_isorg, gs_offset, gs_zoom, gs_samples, info);
				}
				if (CallbackInfo.checkResponse(info, true, this) == null) {
					Vector data = info.getCallbackData();
					slice = (SSRGBIMAGE) data.firstElement();
					if (data != null) {
						data.removeAllElements();
						data = null;
					}
				}
			}
		}
		return slice;
	}

	/**
	 * Sends the tweak's rgb value for RGB-input sets and its cmyk value otherwise. The colour
	 * returned goes to displayrgb for the input side or to the output display RGB otherwise.
	 * Returns false when the server reply is an error.
	 */
	private final boolean COMM_fetch_display_RGB(ICCTWEAK tweak, boolean inputslice) {
		CallbackInfo info = new CallbackInfo();
		boolean ok = true;
		SSINTEGER ssi = new SSINTEGER(tweak_set.isRGBInput() ? tweak.rgb : tweak.cmyk);
		SSBOOLEAN ssb = new SSBOOLEAN(inputslice);
		getCommClient().getICCTweakDisplayRGB(sid, ssi, ssb, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			Vector data = info.getCallbackData();
			ssi.set((SSINTEGER) data.firstElement());
			if (inputslice) {
				tweak.displayrgb = ssi.get();
			} else {
				tweak.setOutputDisplayRGB(ssi.get());
			}
			data.removeAllElements();
			data = null;
		} else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Fetches the input slice (true) and then the output slice (false). The output slice's middle
	 * sample becomes the tweak's output display colour. Returns false if either slice fails, but
	 * the editors still receive the tweak.
	 */
	private final boolean COMM_select(ICCTWEAK tweak) {
		boolean ok = true;
		if (tweak != null) {
			SSRGBIMAGE slice;
			if ((slice = COMM_get_slice(tweak, true)) != null) {
				tweak_preview.setRGBImage(tweak, slice, true);
			} else {
				ok = false;
			}
			if ((slice = COMM_get_slice(tweak, false)) != null) {
				tweak_preview.setRGBImage(tweak, slice, false);
				if (slice.getMiddleSample(select_buf)) {
					tweak.setOutputDisplayRGB(select_buf);
				}
			} else {
				ok = false;
			}
			tweak_modify.setICCTWEAK(tweak);
			tweak_adjust.setICCTWEAK(tweak);
		} else {
			tweak_preview.setRGBImage(tweak, null, true);
			tweak_preview.setRGBImage(tweak, null, false);
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
		}
		return ok;
	}

	/**
	 * Three-sample scratch buffers, one per method, reused on every call to read a slice's middle
	 * sample.
	 */
	private short[] select_buf = new short[3];
	private short[] mod_buf = new short[3];
	private SSINTEGER mod_colour = new SSINTEGER();
	private SSBOOLEAN mod_boolean = new SSBOOLEAN();
	private int[] mod_rgb_a = new int[3];

	/**
	 * Like COMM_select, except that the output display colour comes from the slice's middle sample
	 * only while the preview is unadjusted; otherwise it is asked from the server. The input
	 * display colour is always fetched again, and the tray swatches are repainted with the new
	 * colours.
	 */
	private final boolean COMM_modify(ICCTWEAK tweak) {
		boolean ok = true;
		if (tweak != null) {
			SSRGBIMAGE slice;
			if ((slice = COMM_get_slice(tweak, true)) != null) {
				tweak_preview.setRGBImage(tweak, slice, true);
			} else {
				ok &= false;
			}
			if ((slice = COMM_get_slice(tweak, false)) != null) {
				tweak_preview.setRGBImage(tweak, slice, false);
				if (tweak_preview.isNotAdjusted()) {
					if (slice.getMiddleSample(mod_buf)) {
						tweak.setOutputDisplayRGB(mod_buf);
					}
				} else {
					ok &= COMM_fetch_display_RGB(tweak, false);
				}
			} else {
				ok &= false;
			}
			ok &= COMM_fetch_display_RGB(tweak, true);
			tweak_modify.setICCTWEAK(tweak);
			tweak_adjust.setICCTWEAK(tweak);
			tweak_tray.repaintSwatches();
		} else {
			tweak_preview.setRGBImage(tweak, null, true);
			tweak_preview.setRGBImage(tweak, null, false);
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
		}
		return ok;
	}

	private short[] adjust_buf = new short[3];

	/**
	 * Refreshes only the output slice, then refreshSlice(true). Only tweak_modify is handed the
	 * tweak again; tweak_adjust keeps the one it holds.
	 */
	private final boolean COMM_adjust(ICCTWEAK tweak) {
		boolean ok = true;
		if (tweak != null) {
			SSRGBIMAGE slice;
			if ((slice = COMM_get_slice(tweak, false)) != null) {
				tweak_preview.setRGBImage(tweak, slice, false);
				if (tweak_preview.isNotAdjusted()) {
					if (slice.getMiddleSample(adjust_buf)) {
						tweak.setOutputDisplayRGB(adjust_buf);
					}
				} else {
					ok &= COMM_fetch_display_RGB(tweak, false);
				}
				tweak_preview.refreshSlice(true);
			} else {
				ok = false;
			}
			tweak_modify.setICCTWEAK(tweak);
		} else {
			tweak_preview.setRGBImage(tweak, null, true);
			tweak_preview.setRGBImage(tweak, null, false);
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
		}
		return ok;
	}

	/**
	 * Redraws both slices for the current view; the modify and adjust panels keep their tweaks
	 * unless the tweak is null.
	 */
	private final boolean COMM_navigate(ICCTWEAK tweak) {
		boolean ok = true;
		if (tweak != null) {
			SSRGBIMAGE slice;
			if ((slice = COMM_get_slice(tweak, true)) != null) {
				tweak_preview.setRGBImage(tweak, slice, true);
			} else {
				ok = false;
			}
			if ((slice = COMM_get_slice(tweak, false)) != null) {
				tweak_preview.setRGBImage(tweak, slice, false);
			} else {
				ok = false;
			}
		} else {
			tweak_preview.setRGBImage(tweak, null, true);
			tweak_preview.setRGBImage(tweak, null, false);
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
		}
		return ok;
	}

	/**
	 * Sends the whole set to the open session, then re-renders the first selected tweak through
	 * COMM_modify. Without a session it returns false. On an error reply, or with nothing
	 * selected, the editors and the output preview are cleared.
	 */
	private final boolean COMM_reorder() {
		boolean ok = true;
		ICCTWEAK selected = null;
		if (sid.get() > -1) {
			if (getSavedState() != 5002) {
				CallbackInfo info = new CallbackInfo();
				getCommClient().updateICCTweakSession(sid, tweak_set, info);
				if (CallbackInfo.checkResponse(info, true, this) == null) {
					selected = tweak_tray.getFirstSelected();
				} else {
					ok = false;
				}
			}
		} else {
			ok = false;
		}
		if (selected != null) {
			ok &= COMM_modify(selected);
		} else {
			tweak_modify.setICCTWEAK(null);
			tweak_adjust.setICCTWEAK(null);
			tweak_preview.setRGBImage(null, null, false);
		}
		return ok;
	}

	/**
	 * Returns true only when the close request was sent and the server answered 1. sid is reset to
	 * -1 every time, so a session opened on a different server is dropped without a request.
	 */
	private final boolean COMM_session_close() {
		boolean closed = false;
		CallbackInfo info = new CallbackInfo();
		if (sid.get() > -1) {
			if (getComms().server_name != null) {
				if (getComms().server_name.equals(last_server)) {
					getCommClient().closeICCTweakSession(sid, info);
					Vector data = info.getCallbackData();
					if ((CallbackInfo.checkResponse(info, true, this) == null) && (((Integer) data.firstElement()).intValue() == 1)) {
						closed = true;
					}
					data = null;
				}
			}
		}
		sid.set( -1); // invalidate this
		return closed;
	}

	/**
	 * Any current session is closed first. A set must be loaded; the tray's rendering intent is
	 * copied into it before sending. Only a returned SSINTEGER of at least 0 counts as open, and
	 * then the id and the server name are stored. Every other outcome leaves sid at -1 and
	 * last_server null.
	 */
	private final boolean COMM_session_open() {
		boolean opened = false;
		CallbackInfo info = new CallbackInfo();
		if (sid.get() > -1) {
			COMM_session_close();
		}
		if (getSavedState() != 5002) {
			tweak_set.setRenderingIntent(tweak_tray.getRenderingIntent());
			getCommClient().openICCTweakSession(tweak_set, info);
			if (CallbackInfo.checkResponse(info, true, this) == null) {
				Vector data = info.getCallbackData();
				Object return_value = data.firstElement();
				if (return_value instanceof SSINTEGER) {
					SSINTEGER sid_ret = ((SSINTEGER) return_value);
					if (sid_ret.get() > -1) {
						opened = true;
						sid.set(sid_ret);
						last_server = getComms().server_name;
					}
				}
				if (data != null) {
					data.removeAllElements();
					data = null;
				}
			}
		}
		if (!opened) {
			sid.set( -1);
			last_server = null;
		}
		return opened;
	}

	/**
	 * Appends to dest without clearing it, so two calls with the same vector concatenate;
	 * COMM_init relies on this to merge types 0 and 2.
	 */
	private final boolean COMM_icc_lists(int type, Vector dest) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().getICCProfiles(type, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			Vector callback_v = info.getCallbackData();
			for (int i = 0; i < callback_v.size(); ++i) {
				dest.addElement(callback_v.elementAt(i));
			}
			callback_v.removeAllElements();
			callback_v = null;
		} else {
			ok = false;
		}
		info.dispose();
		info = null;
		return ok;
	}

	private final boolean COMM_quit() {
		COMM_session_close();
		getUserApp().getUserAppVessel().processTamperAppEvent(new TamperAppEvent(
				getUserApp(), TamperAppEvent.QUIT, null));
		return true;
	}

	/**
	 * Empties or creates the three profile vectors, then fills them: RGB input from types 0 and 2,
	 * CMYK input from type 3, output from type 1. It then tries to open a session and unloads if
	 * nothing is loaded.
	 */
	private final boolean COMM_init() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		if (iccmatch_vec == null) {
			iccmatch_vec = new Vector();
		} else {
			iccmatch_vec.removeAllElements();
		}
		if (iccrgb_vec == null) {
			iccrgb_vec = new Vector();
		} else {
			iccrgb_vec.removeAllElements();
		}
		if (iccprinter_vec == null) {
			iccprinter_vec = new Vector();
		} else {
			iccprinter_vec.removeAllElements();
		}
		ok &= COMM_icc_lists(0, iccrgb_vec);
		ok &= COMM_icc_lists(2, iccrgb_vec);
		ok &= COMM_icc_lists(3, iccmatch_vec);
		ok &= COMM_icc_lists(1, iccprinter_vec);
		ok &= COMM_session_open();
		if (getSavedState() == 5002) {
			unload();
		}
		return ok;
	}

	public ICCTWEAKSETConfigPanel(BDataModel model) {
		super(50, model);
		// The GUI, toolbar and menu must exist before unload, because unload calls
		// enableToolbarAndMenu, which touches the tray and every button and menu item.
		setContent(createGUI());
		toolbar = createToolBar();
		toolmenu = createToolMenu();
		unload();
	}

	// A C T I O N   L I S T E N E R

	private class UserItemListener implements ItemListener {

		BChoice choice;

		/**
		 * Index 0 (the prompt item) disables Next. Choosing a different colour space resets all
		 * three profile indexes to -1, since the input list changes. Example: RGB with monitor
		 * index 3, then CMYK, gives wiz_cspace_index 2 and every profile index -1.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() instanceof BChoice) {
				choice = (BChoice) e.getSource();
				if (choice == wiz_cspace_choice) {
					int choice_selected = choice.getSelected();
					if (choice_selected > 0) {
						setStepEnabled(true, STEP_NEXT);
						setStepEnabled(true, STEP_NEXT);
						if (choice_selected != wiz_cspace_index) {
							wiz_monitor_index = -1;
							wiz_match_index = -1;
							wiz_printer_index = -1;
						}
						wiz_cspace_index = choice_selected;
					} else {
						setStepEnabled(false, STEP_NEXT);
					}
				}
			}
			return;
		}
	}

	private class UserActionListener implements ActionListener {

		Object source;
		BSelectionModel bsm;
		DATAINFO di;
		int[] selected;
		int selected_item;
		int icci;
		String acom = null;
		int acmd;

		/**
		 * Handles three kinds of source: the wizard profile list, the output profile chooser, and
		 * menu items and buttons, which are dispatched by action command. The fields above are
		 * reused on each event instead of being declared as locals.
		 */
		public void actionPerformed(ActionEvent e) {
			source = e.getSource();
			if (source instanceof BList) {
				if (source == wiz_icc_list) {
					// Stores the picked row for the current card: the input index for the chosen
					// colour space on card 1, the printer index on card 2. Next is enabled only
					// while a row is picked and the card is not the last one.
					icci = wiz_dsm.getFirstSelectedIndex();
					if (wiz_card_step == 1) {
						if (wiz_cspace_index == 1) {
							wiz_monitor_index = icci;
						} else if (wiz_cspace_index == 2) {
							wiz_match_index = icci;
						}
					} else if (wiz_card_step == 2) {
						wiz_printer_index = icci;
					}
					setStepEnabled(wiz_card_step < (wiz_card_count - 1) && icci > -1, STEP_NEXT);
				}
			} else if (e.getSource() instanceof ICCPROFILEINFOChooser) {
				if (icc_chooser.getResult() != null) {
					// Client slot 0 holds the type set by the CMD_2600 branch. For type 1 the
					// chosen profile replaces the output profile, and EVENT_reorder sends the
					// changed set to the session and re-renders.
					Integer icc_type = (Integer) icc_chooser.getClientData(0);
					ICCPROFILEINFO icc_info = (ICCPROFILEINFO) icc_chooser.getResult();
					if (icc_info != ICCPROFILEINFOChooser.NONE) {
						switch (icc_type.intValue()) {
						case 1:
							if (tweak_set != null) {
								tweak_set.iccoutput = (icc_info.filename);
								updateICCInfoPanel();
								EVENT_reorder();
							}
							break;
						default:
							break;
						}
					}
				}
			} else if (e.getSource() instanceof MenuItem || e.getSource() instanceof BButton) {
				if (e.getSource() instanceof MenuItem) {
					acom = ((MenuItem) e.getSource()).getActionCommand();
				} else if (e.getSource() instanceof BButton) {
					acom = ((BButton) e.getSource()).getActionCommand();
				}
				if (acom != null) {
					// The numeric suffixes match the ids passed to ActionKit in createToolBar,
					// createToolMenu and the wizard buttons (43 Next, 44 Previous, 45 Finish).
					if (acom.equals("CMD_13")) {
						ACTION_newTweak();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_5")) {
						ACTION_cloneSelected();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_9")) {
						ACTION_deleteSelected();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_4")) {
						ACTION_deleteAll();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_40")) {
						ACTION_copy();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_42")) {
						ACTION_paste();
						enableToolbarAndMenu();
					} else if (acom.equals("CMD_43")) {
						nextWizCard();
					} else if (acom.equals("CMD_44")) {
						previousWizCard();
					} else if (acom.equals("CMD_45")) {
						// Finish: the trimmed name must get 200 from checkFilename. Otherwise an
						// error bundle built with $NEWNAME$ supplies the message shown in the text
						// area, and the wizard stays open.
						String new_name = wiz_name_field.getText().trim();
						int name_state = checkFilename(new_name);
						if (name_state == 200) {
							// set new name or new name + current directory -- this
							// locks the editor and eventually creates the object on the
							// server ..!
							postNew(getTargetDirectory() == null ? new_name : (getTargetDirectory() + "/" + new_name));
						} else {
							CallbackInfo ci = new CallbackInfo();
							ci.sslp_command = name_state;
							ci.packet_datatype = getItemDatatype();
							ci.addPair("$NEWNAME$", new_name);
							ErrorBundle b = ClientErrorKit.getErrorBundle(ci);
							wiz_name_ok_textarea.setText(b.message);
						}
					} else if (acom.equals(WIZ_CUSTOM_NOTSAVEDDONEW_OK)) {
						ErrorBundle b = getCustomWizard(0);
						displayError(b);
					} else if (acom.equals(WIZ_CUSTOM_CANCEL)) {
						// Cancel notifies listeners (code 1) and returns to the blank view or the
						// editor, depending on whether a set is loaded.
						notifyAllEditorListeners(1);
						if (getSavedState() == 5002) {
							showBlank();
						} else {
							showContent();
						}
					} else if (acom.equals("CMD_2600")) {
						icc_chooser.setType(1);
						icc_chooser.setClientData(new Integer(1), 0);
						icc_chooser.setVisible(true);
					}
				}
			}
			return;
		}
	}
	// --- D U M M Y   C O M M
	private SSRGBIMAGE dummy_image = new SSRGBIMAGE();
	private short[] v_start = new short[3];
	private short[] v_end = new short[3];
	private short[] v = new short[3];
	private double[] v_step = new double[3];
	private String spacer = "    ";
	private boolean checkered_mode = false;

	/**
	 * Request holders for COMM_get_slice, shared by all comm threads; they are written only while
	 * holding the gs_isorg lock.
	 */
	private SSBOOLEAN gs_isorg = new SSBOOLEAN();
	private SSINTEGER gs_offset = new SSINTEGER();
	private SSINTEGER gs_zoom = new SSINTEGER();
	private SSINTEGER gs_samples = new SSINTEGER();
	/**
	 * Most recently started comm thread; starting a new one replaces this reference without
	 * stopping earlier threads.
	 */
	private CommActionThread comm_T = null;

	/**
	 * Runs one COMM_ action on a minimum-priority thread. Load, save, save-as, rename, new and
	 * delete also notify listeners with code 4 after the call, whether or not it succeeded.
	 */
	protected static class CommActionThread extends Thread {

		private int comm_action = 0;
		private String n_name = null;
		private boolean runs_with_lock = false;
		private ICCTWEAK icct = null;
		private final ICCTWEAKSETConfigPanel owner;

		public void run() {
			if (runs_with_lock) {
				owner.setUpdating(true);
			}
			switch (comm_action) {
			case COMM_TW_LOAD:
				owner.COMM_load();
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_SAVE:
				owner.COMM_save();
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_SAVEAS:
				owner.COMM_save_as(n_name);
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_RENAME:
				owner.COMM_rename(n_name);
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_NEW:
				owner.COMM_new(n_name, owner.getNewInstance());
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_DELETE:
				owner.COMM_delete();
				owner.notifyAllEditorListeners(4);
				break;
			case COMM_TW_QUIT:
				owner.COMM_quit();
				break;
			case COMM_TW_SESSION_CLOSE:
				owner.COMM_session_close();
				break;
			case COMM_TW_SELECT:
				owner.COMM_select(icct);
				break;
			case COMM_TW_MODIFY:
				owner.COMM_modify(icct);
				break;
			case COMM_TW_ADJUST:
				owner.COMM_adjust(icct);
				break;
			case COMM_TW_NAVIGATE:
				owner.COMM_navigate(icct);
				break;
			case COMM_TW_REORDER:
				owner.COMM_reorder();
				break;
			case COMM_TW_INIT:
				owner.COMM_init();
				break;
			default:
				break;
			}
			if (runs_with_lock) {
				owner.setUpdating(false);
			}
		}

		/**
		 * For list operations. The fields are cleared first and then assigned, so icct stays null
		 * and n_name carries the name or path.
		 */
		public CommActionThread(ICCTWEAKSETConfigPanel owner, int comm_action, String n_name, boolean runs_with_lock) {
			this.owner = owner;
			this.comm_action = 0;
			this.n_name = null;
			this.runs_with_lock = false;
			icct = null;
			setPriority(Thread.MIN_PRIORITY);
			this.runs_with_lock = runs_with_lock;
			this.n_name = n_name;
			this.comm_action = comm_action;
		}

		/**
		 * For tweak operations. icct carries the tweak and n_name stays null.
		 */
		public CommActionThread(ICCTWEAKSETConfigPanel owner, int comm_action, ICCTWEAK icct, boolean runs_with_lock) {
			this.owner = owner;
			this.comm_action = 0;
			this.n_name = null;
			this.runs_with_lock = false;
			this.icct = null;
			setPriority(Thread.MIN_PRIORITY);
			this.runs_with_lock = runs_with_lock;
			this.icct = icct;
			n_name = null;
			this.comm_action = comm_action;
		}

	}
}
