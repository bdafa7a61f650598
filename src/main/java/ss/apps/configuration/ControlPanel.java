/*
 * Builds a tabbed configuration window inside the user-app framework. It has six editor cards:
 * destination, output driver, page setup, page setup pool, input filter and system settings. Each
 * card except the system card pairs a selectable list with its editor. The lists are filled from
 * the comm client on low-priority CommActionThread workers; the thread constructor takes the app
 * lock, and each COMM_ method releases it. Config-change events reload one list, and editor
 * callbacks update the matching list. enableMenus sets the project menu from the selected tab,
 * whether its editor has something loaded, and whether upstream lists are non-empty. Quitting
 * checks every editor for state 5001 and either asks first or saves before killing the task.
 */
package ss.apps.configuration;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.Editor;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.EditorListener;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.Notice;
import ss.awt.SplitPanel;
import ss.awt.StatusBar;
import ss.awt.TabPanel;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

public class ControlPanel extends UserApp implements ConfigChangedListener, EditorListener {
	/**
	 * Action codes handed to CommActionThread; run() switches on them to pick which load or save
	 * to perform.
	 */
	protected static final int COMM_INIT = 0;
	protected static final int COMM_DESTINATION_LISTS = COMM_INIT+1;
	protected static final int COMM_PRINTER_LISTS = COMM_INIT+2;
	protected static final int COMM_PAGESETUP_LISTS = COMM_INIT+3;
	protected static final int COMM_RIP_LISTS = COMM_INIT+4;
	protected static final int COMM_SAVE_UNSAVED = COMM_INIT+5;
	protected static final int COMM_SAVE_UNSAVED_AND_QUIT = COMM_INIT+6;
	protected static final int COMM_PAGESETUPPOOL_LISTS = COMM_INIT+7;

	/**
	 * Tab titles fetched by label number; they are used both as tab keys and as the strings
	 * createEditorCard and getCurrentEditor compare against, so a title change moves every lookup
	 * with it.
	 */
	private final String DESTINATION_CONFIG_CARD = LabelKit.getLabel(91);
	private final String PRINTER_CONFIG_CARD = LabelKit.getLabel(266);
	private final String PAGESETUP_CONFIG_CARD = LabelKit.getLabel(231);
	private final String PAGESETUPPOOL_CONFIG_CARD = LabelKit.getLabel(461);
	private final String RIP_CONFIG_CARD = LabelKit.getLabel(326);
	private final String SYSTEM_CONFIG_CARD = LabelKit.getLabel(390);

	private TabPanel editorsTabPanel;

	private BList printer_list, pagesetup_list, destination_list, pgpool_list, rip_list;
	private DefaultDataModel printer_model, pagesetup_model, destination_model,
					pgpool_model, rip_model;

	private PAGESETUPConfigPanel pagesetup_editor;
	private OUTPUTDRIVERConfigPanel printer_editor;
	private DESTINATIONConfigPanel destination_editor;
	private PAGESETUPPOOLConfigPanel pgpool_editor;
	private INPUTFILTERConfigPanel rip_editor;
	private SYSTEMSETTINGSConfigPanel system_editor;
	/**
	 * The input filter card is kept separately so initialise can remove it and re-add it as the
	 * feature check changes.
	 */
	private Component rip_panel_tab;

	private Menu project_menu;

	private StatusBar statusBar = new StatusBar();
	private UserActionListener action_listener = new UserActionListener();
	private UserItemListener itemListener = new UserItemListener();

	/**
	 * Holds only the most recently started worker; starting a new one does not stop an earlier
	 * one.
	 */
	private CommActionThread comm_T = null;

	

	/**
	 * The else-if chain handles only the first flag that is set, in the order destination,
	 * printer, page setup, pool, input filter. Each match starts a locked reload of that one list
	 * without re-registering components, then posts a status message.
	 */
	public void configChanged(ConfigChangedEvent evt) {
		if (evt.isDestinationConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_DESTINATION_LISTS, true); comm_T.start();
			statusBar.setMessage( MessageKit.getMessage(10800) );
		}
		else if (evt.isPrinterConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_PRINTER_LISTS, true); comm_T.start();
			statusBar.setMessage( MessageKit.getMessage(10801) );
		}
		else if (evt.isPagesetupConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_PAGESETUP_LISTS, true); comm_T.start();
			statusBar.setMessage( MessageKit.getMessage(10802) );
		}
		else if (evt.isPoolConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_PAGESETUPPOOL_LISTS, true); comm_T.start();
			statusBar.setMessage( MessageKit.getMessage(10809) );
		}
		else if (evt.isRipConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_RIP_LISTS, true); comm_T.start();
			statusBar.setMessage( MessageKit.getMessage(10803) );
		}
	}

	/**
	 * Maps the reporting editor to its list. Status 1 reselects the editor's current item, status
	 * 2 drops dt from the model and clears the selection, and status 4 refreshes menu enablement.
	 * Any other status, or an unknown editor, does nothing.
	 */
	public void editDone(Editor task, DATAINFO dt, int status) {
		Editor ed = null;
		BList b_list = null;
		if (task == pagesetup_editor) {
			ed = pagesetup_editor;
			b_list = pagesetup_list;
		}
		else if (task == printer_editor) {
			ed = printer_editor;
			b_list = printer_list;
		}
		else if (task == destination_editor) {
			ed = destination_editor;
			b_list = destination_list;
		}
		else if (task == pgpool_editor) {
			ed = pgpool_editor;
			b_list = pgpool_list;
		}
		else if (task == rip_editor) {
			ed = rip_editor;
			b_list = rip_list;
		}
		if (ed != null) {
			switch(status) {
				case 1:
					UserApp.reselect(ed.getDATAINFO(), b_list);
					break;
				case 2:
					Misc.removeDATAINFO(dt, (DefaultDataModel) b_list.getDataModel(), true);
					b_list.getSelectionModel().clearSelection();
					break;
				case 4:
					enableMenus();
					break;
			}
		}
		else if (task == system_editor) {
			if (status == 4) {
				enableMenus();
			}
		}
	}

	

	/**
	 * A QUIT request is answered by sending a new QUIT event, with this app as its source, back to
	 * the vessel; other event types are ignored.
	 */
	public void appTampered(TamperAppEvent e) {
		switch (e.getType()) {
			case TamperAppEvent.QUIT: {
				TamperAppEvent rc = new TamperAppEvent(this, TamperAppEvent.QUIT, null);
				getUserAppVessel().processTamperAppEvent(rc);
			} break;
		}
	}

	

	/**
	 * A null string clears the status bar instead of showing an empty message.
	 */
	public void setMessage(String str) {
		if (str != null) {
			statusBar.setMessage(str);
		}
		else {
			statusBar.clearMessage();
		}
	}

	

	/**
	 * Builds one card for the given title. It creates a list and its data model, then builds the
	 * matching editor around that model and registers this object as the editor's listener. If no
	 * title matches, subApp stays null.
	 */
	private final Component createEditorCard(String label) {		// Card and Editor
		AbstractEditor subApp = null;
		BList config_list = null;

		config_list = new BList();
		config_list.addActionListener(action_listener);
		config_list.setHeaderWidth(200);
		config_list.setVisibleRowCount(8);

		config_list.setPainter(new DATAINFO_Painter(config_list, label));
		DefaultDataModel b_list_model = (DefaultDataModel) config_list.getDataModel();
		// The list uses selection mode 1; getSelectedDATAINFO reads only the first selected index.
		config_list.getSelectionModel().setSelectionMode(1);

		if (label.equals(DESTINATION_CONFIG_CARD)) {
			destination_list = config_list;
			destination_model = b_list_model;
			destination_editor = new DESTINATIONConfigPanel(destination_model);
			destination_editor.addEditorListener(this);
			subApp = destination_editor;
		}
		else if (label.equals(PRINTER_CONFIG_CARD)) {
			printer_list = config_list;
			printer_model = b_list_model;
			printer_editor = new OUTPUTDRIVERConfigPanel(printer_model);
			printer_editor.addEditorListener(this);
			subApp = printer_editor;
		}
		else if (label.equals(PAGESETUP_CONFIG_CARD)) {
			pagesetup_list = config_list;
			pagesetup_model = b_list_model;
			pagesetup_editor = new PAGESETUPConfigPanel(pagesetup_model);
			pagesetup_editor.addEditorListener(this);
			subApp = pagesetup_editor;
		}
		else if (label.equals(PAGESETUPPOOL_CONFIG_CARD)) {
			pgpool_list = config_list;
			pgpool_model = b_list_model;
			pgpool_editor = new PAGESETUPPOOLConfigPanel(pgpool_model);
			pgpool_editor.addEditorListener(this);
			subApp = pgpool_editor;
		}
		else if (label.equals(RIP_CONFIG_CARD)) {
			rip_list = config_list;
			rip_model = b_list_model;
			rip_editor = new INPUTFILTERConfigPanel(rip_model);
			rip_editor.addEditorListener(this);
			subApp = rip_editor;
		}
		else if (label.equals(SYSTEM_CONFIG_CARD)) {
			// The system card has no list. Nulling config_list sends it to the single-cell
			// grid-bag panel below instead of a split pane.
			config_list = null;
			system_editor = new SYSTEMSETTINGSConfigPanel();
			system_editor.addEditorListener(this);
			subApp = system_editor;
		}

		if (config_list != null) {
			// List on the left or top and editor beside it; editors built on the list's own model
			// see the same rows the list shows.
			SplitPanel sp = new SplitPanel(SplitPanel.HORIZONTAL, SplitPanel.LEFTTOP, 2, config_list, subApp);
			sp.setDynamicUpdate(SSConstants.SPLITTER_DYNAMIC_UPDATE);
			return sp;
		}
		else {
			GridBagLayout gbl1 = new GridBagLayout();
			// A single row and column with weight 1.0 take all spare space, so the editor sits in
			// the middle, stretched only vertically.
			gbl1.rowWeights = new double[] {1.0};
			gbl1.columnWeights = new double[] {1.0};

			BPanel p = new BPanel(gbl1);
			GridBagConstraints con = new GridBagConstraints();
			con.fill = GridBagConstraints.VERTICAL;
			con.gridx = 0; con.gridy = 0;
			con.insets = SSConstants.INSETS_GAP_xLxR;
			gbl1.setConstraints(subApp, con);
			p.add(subApp);
			return p;
		}
	}

	/**
	 * Creates all six cards and their editors, which sets every editor and list field. Those
	 * fields must exist before initialise, enableMenus or any COMM_ load dereferences them.
	 */
	private final void createAllEditorCards() {
		editorsTabPanel = new TabPanel();
		editorsTabPanel.addItemListener(itemListener);
		editorsTabPanel.addTab(DESTINATION_CONFIG_CARD, createEditorCard(DESTINATION_CONFIG_CARD));
		editorsTabPanel.addTab(PRINTER_CONFIG_CARD, createEditorCard(PRINTER_CONFIG_CARD));
		editorsTabPanel.addTab(PAGESETUP_CONFIG_CARD, createEditorCard(PAGESETUP_CONFIG_CARD));
		editorsTabPanel.addTab(PAGESETUPPOOL_CONFIG_CARD, createEditorCard(PAGESETUPPOOL_CONFIG_CARD));
		// The input filter card is kept in a field so initialise can remove and re-add the same
		// component.
		rip_panel_tab = createEditorCard(RIP_CONFIG_CARD);
		editorsTabPanel.addTab(RIP_CONFIG_CARD, rip_panel_tab);
		editorsTabPanel.addTab(SYSTEM_CONFIG_CARD, createEditorCard(SYSTEM_CONFIG_CARD));
	}

	/**
	 * Returns a single menu and keeps it in project_menu, whose items enableMenus switches on and
	 * off by index.
	 */
	private final Vector createMenus() {
		Vector <Menu> v = new Vector<Menu>();
		project_menu = ActionKit.createMenu(50003, action_listener);
		v.addElement(project_menu);
		return v;
	}

	private final Component createStatus() {
		statusBar.setMessage("");
		return statusBar;
	}

	/**
	 * Placeholder preferences pane: three centred lines, the last being the app name.
	 */
	private final BPanel createPreferencesPane() {
		BPanel p = new BPanel(new GridLayout(3,1));
		p.add(new Label("No preferences", Label.CENTER));
		p.add(new Label("are available for the", Label.CENTER));
		p.add(new Label(getAppName(), Label.CENTER));
		return p;
	}

	/**
	 * Cards must exist before setModules receives editorsTabPanel as the main content.
	 */
	private final void createGUI() {
		createAllEditorCards();
		setModules(createMenus(), null, null, editorsTabPanel, createPreferencesPane(), createStatus());
	}

	



	/**
	 * Runs on start and again for CMD_20. It decides whether the input filter card is shown from
	 * OEM feature 6, registers the system editor, which no list load registers, and then starts
	 * the locked full load. Presenting is switched on only when the vessel has no modules yet;
	 * COMM_init switches it off when loading ends.
	 */
	public void initialise() {
		boolean hasUA = getUserAppVessel().areModulesAdded();
		getUserAppVessel().setUserAppPresenting(!hasUA);

		TaskManager tm = getTaskManager();

		if (tm.oem_info.hasFeature(6)) {
			// Guards the re-add so repeated initialise calls with the feature on do not add the
			// card twice.
			if (!editorsTabPanel.containsTab(rip_panel_tab)) {
				editorsTabPanel.addTab(RIP_CONFIG_CARD, rip_panel_tab);
			}
		}
		else {
			editorsTabPanel.removeTab(RIP_CONFIG_CARD, rip_panel_tab);
		}

		addUserAppComponent(system_editor);

		comm_T = new CommActionThread(this, COMM_INIT, true);
		comm_T.start();
	}

	/**
	 * Detaches listeners and unregisters every editor, then nulls each field.
	 */
	public void dispose() {
		removeAllListeners();
		removeUserAppComponent(printer_editor); printer_editor = null;
		removeUserAppComponent(destination_editor); destination_editor = null;
		removeUserAppComponent(pagesetup_editor); pagesetup_editor = null;
		removeUserAppComponent(pgpool_editor); pgpool_editor = null;
		removeUserAppComponent(rip_editor); rip_editor = null;
		removeUserAppComponent(system_editor); system_editor = null;
	}



	

	/**
	 * Handles list activations and every menu or notice command. The fields are scratch state
	 * reused across calls, so the handler keeps no per-event isolation.
	 */
	private class UserActionListener implements ActionListener {
		BList b_list;
		MenuItem mi;
		BButton button;
		int[] selected;
		DATAINFO di;
		Notice notice;
		Editor ed;
		String acom = null;
		public void actionPerformed(ActionEvent e) {
			if (e == null) return;
			// While a worker holds the lock, every action is dropped rather than queued.
			if (isLocked()) return;

			ed = getCurrentEditor();

			if (e.getSource() instanceof BList) {
				b_list = (BList) e.getSource();
				// di is null when nothing is selected, so activating an empty selection loads
				// nothing into the editor.
				di = getSelectedDATAINFO(b_list);
				if (ed != null) {
					ed.loadList(di);
				}
				enableMenus();
			}
			else if ((acom = e.getActionCommand()) != null) {
				if (acom.equals("CMD_1101")) {
					// Kills the task immediately, with no unsaved check.
					getTaskManager().kill(ControlPanel.this);
				}
				else if (acom.equals("CMD_1102")) {
					getWorkArea().showContent();
					// Saves every unsaved editor on a worker, and kills the task only if all saves
					// succeed.
					comm_T = new CommActionThread(ControlPanel.this, COMM_SAVE_UNSAVED_AND_QUIT, true); comm_T.start();
				}
				else if (acom.equals("CMD_1100")) {
					getWorkArea().showContent();
				}
				else if (acom.equals("CMD_12")) {
						if (ed != null) {
							ed.newList();
						}
				}
				else if (acom.equals("CMD_6")) {
						if (ed != null) {
							ed.loadList(null);
						}
				}
				else if (acom.equals("CMD_23")) {
						if (ed != null) {
							ed.saveList(false);
						}
				}
				else if (acom.equals("CMD_24")) {
					// Saves all unsaved editors in the background without quitting.
					comm_T = new CommActionThread(ControlPanel.this, COMM_SAVE_UNSAVED, true); comm_T.start();
				}
				else if (acom.equals("CMD_25")) {
						if (ed != null) {
							ed.saveList(true);
						}
				}
				else if (acom.equals("CMD_19")) {
						if (ed != null) {
							ed.renameList();
						}
				}
				else if (acom.equals("CMD_8")) {
						if (ed != null) {
							ed.deleteList();
						}
				}
				else if (acom.equals("CMD_20")) {
					// Repeats the full startup: the feature check, system editor registration and
					// the reload of all five lists.
					initialise();
				}
				else if (acom.equals("CMD_18")) {
					Vector <String> unsaved = new Vector<String>();
					if (destination_editor.getSavedState() == 5001)	unsaved.addElement(destination_editor.getItemClassNickname());
					if (printer_editor.getSavedState() == 5001)		unsaved.addElement(printer_editor.getItemClassNickname());
					if (pagesetup_editor.getSavedState() == 5001)	unsaved.addElement(pagesetup_editor.getItemClassNickname());
					if (pgpool_editor.getSavedState() == 5001)		unsaved.addElement(pgpool_editor.getItemClassNickname());
					if (rip_editor.getSavedState() == 5001)			unsaved.addElement(rip_editor.getItemClassNickname());
					if (system_editor.getSavedState() == 5001)		unsaved.addElement(system_editor.getItemClassNickname());

					if (unsaved.size() > 0) {
						setMessage(MessageKit.getMessage(4));
						String body = "";
						// Joins the names as a phrase. For A, B, C this gives "A, B <label 10> C";
						// for A, B it gives "A <label 10> B"; for A alone it gives "A".
						for (int i=0; i < unsaved.size(); i++) {
							String a = (String) unsaved.elementAt(i);
							if (i == 0) {
								body = a;
							}
							else if (i == (unsaved.size() - 1)) {
								body = body + " " + LabelKit.getLabel(10) + " " + a;
							}
							else {
								body = body + "," + " " + a;
							}
						}
						// Chooses the trailing label by count: label 61 for two or more names,
						// label 60 for one.
						if (unsaved.size() > 1) {
							body = body + " " + LabelKit.getLabel(61);
						}
						else {
							body = body + " " + LabelKit.getLabel(60);
						}

						// The phrase fills the $PHRASE$ slot of message 300, and the wizard
						// attached to the notice receives this same listener.
						CallbackInfo callbackInfo = new CallbackInfo(300);
						callbackInfo.addPair("$PHRASE$", body);
						ErrorBundle a_notice = ClientErrorKit.getErrorBundle(callbackInfo);
						a_notice.wizard = get_QuitUnsaved_Wizard(action_listener);
						getWorkArea().displayError(a_notice);
						unsaved.removeAllElements(); unsaved = null;
						return;
					}
					// Reached only when no editor is unsaved.
					getTaskManager().kill(ControlPanel.this);
				}
			}
		}
	}

	/**
	 * A tab switch posts that tab's status text and refreshes the menus, because the current
	 * editor, and with it the menu state, has changed.
	 */
	private class UserItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() instanceof TabPanel) {
				if (DESTINATION_CONFIG_CARD.equals(e.getItem())) {
					setMessage(MessageKit.getMessage(10804));
				}
				else if (PRINTER_CONFIG_CARD.equals(e.getItem())) {
					statusBar.setMessage(MessageKit.getMessage(10805));
				}
				else if (PAGESETUP_CONFIG_CARD.equals(e.getItem())) {
					statusBar.setMessage(MessageKit.getMessage(10806));
				}
				else if (PAGESETUPPOOL_CONFIG_CARD.equals(e.getItem())) {
					statusBar.setMessage(MessageKit.getMessage(10810));
				}
				else if (RIP_CONFIG_CARD.equals(e.getItem())) {
					setMessage(MessageKit.getMessage(10807));
				}
				else if (SYSTEM_CONFIG_CARD.equals(e.getItem())) {
					setMessage(MessageKit.getMessage(10808));
				}

				enableMenus();
			}
		}
	}

	/**
	 * Sets project menu items 0, 1, 3, 4, 6, 7 and 8 for the selected tab. Blanket settings come
	 * first, and the per-editor blocks after them override items 0 and 6, or for the system tab
	 * all seven, so the order of the blocks matters. It returns early before the menu exists.
	 */
	private void enableMenus() {
		if (project_menu == null) return;

		Editor ed = getCurrentEditor();

		if (ed != null) {
			// Only 5002 means nothing is loaded. Any other state enables the items that need a loaded
			// list.
			boolean nothing_loaded = (ed.getSavedState() == 5002);
			boolean loaded = !nothing_loaded;
			
			project_menu.getItem(0).setEnabled(true);
			project_menu.getItem(1).setEnabled(loaded);
			project_menu.getItem(3).setEnabled(loaded);
			project_menu.getItem(4).setEnabled(loaded);
			project_menu.getItem(6).setEnabled(loaded);
			project_menu.getItem(7).setEnabled(loaded);
			project_menu.getItem(8).setEnabled(loaded);
			
			// Items 0 and 6 are disabled when the task manager has no destination infos, even if a
			// list is loaded.
			if (ed == destination_editor) {
				TaskManager tm = getTaskManager();
				if (tm.destination_infos.size() == 0) {
					project_menu.getItem(0).setEnabled(false);
					project_menu.getItem(6).setEnabled(false);
				}
			}

			// Printer items need at least one destination row and one output driver info. For
			// example, with 3 destinations and 0 driver infos, items 0 and 6 are off; with 3 and
			// 2, item 0 is on and item 6 follows loaded.
			if (ed == printer_editor) {
				if (destination_model.getSize() > 0) {
					TaskManager tm = getTaskManager();
					if (tm.outputdriver_infos.size() == 0) {
						project_menu.getItem(0).setEnabled(false);
						project_menu.getItem(6).setEnabled(false);
					}
					else {
						project_menu.getItem(0).setEnabled(true);
						project_menu.getItem(6).setEnabled(loaded);
					}
				}
				else {
					project_menu.getItem(0).setEnabled(false);
					project_menu.getItem(6).setEnabled(false);
				}
			}

			// Page setup items 0 and 6 depend on the printer list being non-empty, and the pool
			// items below on the page setup list.
			if (ed == pagesetup_editor) {
				if (printer_model.getSize() > 0) {
					project_menu.getItem(0).setEnabled(true);
					project_menu.getItem(6).setEnabled(loaded);
				}
				else {
					project_menu.getItem(0).setEnabled(false);
					project_menu.getItem(6).setEnabled(false);
				}
			}

			if (ed == pgpool_editor) {
				if (pagesetup_model.getSize() > 0) {
					project_menu.getItem(0).setEnabled(true);
					project_menu.getItem(6).setEnabled(loaded);
				}
				else {
					project_menu.getItem(0).setEnabled(false);
					project_menu.getItem(6).setEnabled(false);
				}
			}

			if (ed == rip_editor) {
				TaskManager tm = getTaskManager();
				if (tm.inputfilter_infos.size() == 0) {
					project_menu.getItem(0).setEnabled(false);
					project_menu.getItem(6).setEnabled(false);
				}
			}

			// The system tab enables only items 3 and 4, and only when something is loaded.
			if (ed == system_editor) {
				project_menu.getItem(0).setEnabled(false);
				project_menu.getItem(1).setEnabled(false);
				project_menu.getItem(3).setEnabled(loaded);
				project_menu.getItem(4).setEnabled(loaded);
				project_menu.getItem(6).setEnabled(false);
				project_menu.getItem(7).setEnabled(false);
				project_menu.getItem(8).setEnabled(false);
			}
		}
	}
	
	/**
	 * Returns the row at the first selected index, but only when the list's content flavor
	 * represents DATAINFO. It returns null when there is no selection. The DATAINFO class is
	 * looked up once and cached in datainfoClass.
	 */
	private final DATAINFO getSelectedDATAINFO(BList b_list) {
		DATAINFO di = null;

		DefaultDataModel b_list_model = (DefaultDataModel) b_list.getDataModel();
		if ((b_list != null) &&
				(b_list_model.getContentDataFlavor().getRepresentationClass().equals((datainfoClass != null) ?
						datainfoClass : (datainfoClass = classForName("ss.comm.DATAINFO")))))
		{
			int[] selected = b_list.getSelectionModel().getSelected();
			if (selected != null) {
				di = (DATAINFO) b_list_model.get(selected[0]);
			}
		}
		
		return di;
	}

	/**
	 * Matches the selected tab's title against the card titles. It returns null when none matches,
	 * and every caller checks for that.
	 */
	private final Editor getCurrentEditor() {
		if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(PRINTER_CONFIG_CARD)) {
			return printer_editor;
		}
		else if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(DESTINATION_CONFIG_CARD)) {
			return destination_editor;
		}
		else if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(PAGESETUP_CONFIG_CARD)) {
			return pagesetup_editor;
		}
		else if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(PAGESETUPPOOL_CONFIG_CARD)) {
			return pgpool_editor;
		}
		else if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(RIP_CONFIG_CARD)) {
			return rip_editor;
		}
		else if (editorsTabPanel.getTitleAt(editorsTabPanel.getSelectedIndex()).equals(SYSTEM_CONFIG_CARD)) {
			return system_editor;
		}
		return null;
	}
	
	/**
	 * Saves every editor in state 5001. Calling saveList before "&& proceed" keeps the later saves
	 * running after an earlier one fails; proceed ends true only if all saves succeeded. The task
	 * is killed only when done is true and everything saved, and the lock is released on every
	 * path.
	 */
	private final boolean COMM_save_unsaved(boolean done) {
		boolean proceed = true;
		if (destination_editor.getSavedState() == 5001) {
			proceed = destination_editor.saveList() && proceed;
		}
		if (printer_editor.getSavedState() == 5001) {
			proceed = printer_editor.saveList() && proceed;
		}
		if (pagesetup_editor.getSavedState() == 5001) {
			proceed = pagesetup_editor.saveList() && proceed;
		}
		if (pgpool_editor.getSavedState() == 5001) {
			proceed = pgpool_editor.saveList() && proceed;
		}
		if (rip_editor.getSavedState() == 5001) {
			proceed = rip_editor.saveList() && proceed;
		}
		if (system_editor.getSavedState() == 5001) {
			proceed = system_editor.saveList() && proceed;
		}
		if (proceed) {
			if (done) {
				getTaskManager().kill(this);
			}
		}
		setLock(false);
		return proceed;
	}

	/**
	 * Reloads the destination list. The model is emptied first, so a failed fetch leaves the list
	 * empty and returns false. On success, the editor's loaded item is reselected by db_sskey and
	 * scrolled into view; if that key is gone, the selection is cleared and the editor is reset
	 * with loadList(null). mode is true only from COMM_init, which registers the editor once.
	 */
	private final boolean COMM_dests(boolean mode) {
		boolean completed = true;

		CallbackInfo callbackInfo = new CallbackInfo();
		destination_model.removeAll();
		// Fetches by class; the class is resolved on first use and cached in the static field.
		getCommClient().getLists((destinationClass != null) ?
								destinationClass : (destinationClass = classForName("ss.data.DESTINATION")),
								callbackInfo);
		if (CallbackInfo.checkResponse(callbackInfo, false, getWorkArea()) == null) {
			Vector dataSet = callbackInfo.getCallbackData();
			destination_model.add(dataSet);
			if (destination_editor != null) {
				if (destination_editor.getDATAINFO() != null) {
					int at = DATAINFO.getIndex(dataSet, destination_editor.getDATAINFO().db_sskey);
					if (at > -1) {
						destination_list.getSelectionModel().setSelected(new int[] { at });
						destination_list.setIndexVisible(at);
					}
					else {
						destination_list.getSelectionModel().clearSelection();
						destination_editor.loadList(null);
					}
				}
			}
			dataSet.removeAllElements(); dataSet = null;
			callbackInfo = null;
		}
		else {
			completed = false;
		}

		if (mode) {		addUserAppComponent(destination_editor);	}

		setLock(false);
		return completed;
	}

	/**
	 * Same reload for output drivers; the startup pass also subscribes the editor to config
	 * changes. When the fetch fails, the model stays empty and completed stays true.
	 */
	private final boolean COMM_printers(boolean mode) {
		boolean completed = true;

		CallbackInfo callbackInfo = new CallbackInfo();
		printer_model.removeAll();
		getCommClient().getLists((outputDriverClass != null) ?
											outputDriverClass : (outputDriverClass = classForName("ss.data.OUTPUTDRIVER")),
											callbackInfo);
		if (CallbackInfo.checkResponse(callbackInfo, false, getWorkArea()) == null) {
			Vector dataSet = callbackInfo.getCallbackData();
			printer_model.add(dataSet);
			if (printer_editor != null) {
				if (printer_editor.getDATAINFO() != null) {
					int at = DATAINFO.getIndex(dataSet, printer_editor.getDATAINFO().db_sskey);
					if (at > -1) {
						printer_list.getSelectionModel().setSelected(new int[] { at });
						printer_list.setIndexVisible(at);
					}
					else {
						printer_list.getSelectionModel().clearSelection();
						printer_editor.loadList(null);
					}
				}
			}
			dataSet.removeAllElements(); dataSet = null;
			callbackInfo = null;
		}

		if (mode) {
			addUserAppComponent(printer_editor);
			addConfigChangedListener(printer_editor);
		}

		setLock(false);
		return completed;
	}

	/**
	 * Page setup reload. When the fetch fails, completed stays true, and the startup pass
	 * registers the editor without a config-change subscription.
	 */
	private final boolean COMM_pgsetups(boolean mode) {
		boolean completed = true;

		CallbackInfo callbackInfo = new CallbackInfo();
		pagesetup_model.removeAll();
		getCommClient().getLists((pagesetupClass != null) ?
											pagesetupClass : (pagesetupClass = classForName("ss.data.PAGESETUP")),
											callbackInfo);
		if (CallbackInfo.checkResponse(callbackInfo, false, getWorkArea()) == null) {
			Vector dataSet = callbackInfo.getCallbackData();
			pagesetup_model.add(dataSet);
			if (pagesetup_editor != null) {
				if (pagesetup_editor.getDATAINFO() != null) {
					int at = DATAINFO.getIndex(dataSet, pagesetup_editor.getDATAINFO().db_sskey);
					if (at > -1) {
						pagesetup_list.getSelectionModel().setSelected(new int[] { at });
						pagesetup_list.setIndexVisible(at);
					}
					else {
						pagesetup_list.getSelectionModel().clearSelection();
						pagesetup_editor.loadList(null);
					}
				}
			}
			dataSet.removeAllElements(); dataSet = null;
			callbackInfo = null;
		}

		if (mode) {		addUserAppComponent(pagesetup_editor);	}

		setLock(false);
		return completed;
	}

	/**
	 * Page setup pool reload; a failed fetch returns false. The startup pass registers the editor
	 * and subscribes it to config changes.
	 */
	private final boolean COMM_pgpools(boolean mode) {
		boolean completed = true;

		CallbackInfo callbackInfo = new CallbackInfo();
		pgpool_model.removeAll();
		getCommClient().getLists((pagesetupPoolClass != null) ?
									pagesetupPoolClass : (pagesetupPoolClass = classForName("ss.data.PAGESETUPPOOL")),
											callbackInfo);
		if (CallbackInfo.checkResponse(callbackInfo, false, getWorkArea()) == null) {
			Vector dataSet = callbackInfo.getCallbackData();
			pgpool_model.add(dataSet);
			if (pgpool_editor != null) {
				if (pgpool_editor.getDATAINFO() != null) {
					int at = DATAINFO.getIndex(dataSet, pgpool_editor.getDATAINFO().db_sskey);
					if (at > -1) {
						pgpool_list.getSelectionModel().setSelected(new int[] { at });
						pgpool_list.setIndexVisible(at);
					}
					else {
						pgpool_list.getSelectionModel().clearSelection();
						pgpool_editor.loadList(null);
					}
				}
			}
			dataSet.removeAllElements(); dataSet = null;
			callbackInfo = null;
		}
		else {
			completed = false;
		}

		if (mode) {
			addUserAppComponent(pgpool_editor);
			addConfigChangedListener(pgpool_editor);
		}

		setLock(false);
		return completed;
	}

	/**
	 * Input filter reload. Its list loads on startup even when the card has been removed by the
	 * feature check.
	 */
	private final boolean COMM_rips(boolean mode) {
		boolean completed = true;

		CallbackInfo callbackInfo = new CallbackInfo();
		rip_model.removeAll();
		getCommClient().getLists((inputFilterClass != null) ?
											inputFilterClass : (inputFilterClass = classForName("ss.data.INPUTFILTER")),
											callbackInfo);
		if (CallbackInfo.checkResponse(callbackInfo, false, getWorkArea()) == null) {
			Vector dataSet = callbackInfo.getCallbackData();
			rip_model.add(dataSet);
			if (rip_editor != null) {
				if (rip_editor.getDATAINFO() != null) {
					int at = DATAINFO.getIndex(dataSet, rip_editor.getDATAINFO().db_sskey);
					if (at > -1) {
						rip_list.getSelectionModel().setSelected(new int[] { at });
						rip_list.setIndexVisible(at);
					}
					else {
						rip_list.getSelectionModel().clearSelection();
						rip_editor.loadList(null);
					}
				}
			}
			dataSet.removeAllElements(); dataSet = null;
			callbackInfo = null;
		}
		else {
			completed = false;
		}

		if (mode) {
			addUserAppComponent(rip_editor);
			addConfigChangedListener(rip_editor);
		}

		setLock(false);
		return completed;
	}

	// One lock per list load below; each load releases its own lock.
	private final boolean COMM_init() {
		boolean completed = true;
		setLock(true);
		setLock(true);
		setLock(true);
		setLock(true);
		setLock(true);
			completed = COMM_dests(true) && completed;
			completed = COMM_printers(true) && completed;
			completed = COMM_pgsetups(true) && completed;
			completed = COMM_pgpools(true) && completed;
			completed = COMM_rips(true) && completed;

		// Presenting ends after all five lists are tried, whatever their outcome.
		getUserAppVessel().setUserAppPresenting(false);

		setLock(false);
		return completed;
	}

	/**
	 * Lazily filled class caches used by the list fetches and by the DATAINFO flavor check.
	 */
	private static Class destinationClass;
	private static Class datainfoClass;
	private static Class outputDriverClass;
	private static Class pagesetupClass;
	private static Class pagesetupPoolClass;
	private static Class inputFilterClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so it can be called inline
	 * in the caching ternaries.
	 */
	static Class classForName(String type) {
		try {
			return Class.forName(type);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Runs a single comm action off the event thread at minimum priority. List reloads refresh the
	 * menus afterwards; saves do not.
	 */
	private static class CommActionThread extends Thread {
		private int comm_action = COMM_INIT;
		private final ControlPanel controlPanel;

		public void run() {
			switch (comm_action) {
				case COMM_INIT:				controlPanel.COMM_init();			controlPanel.enableMenus(); break;
				case COMM_DESTINATION_LISTS:	controlPanel.COMM_dests(false);		controlPanel.enableMenus(); break;
				case COMM_PRINTER_LISTS:		controlPanel.COMM_printers(false);	controlPanel.enableMenus(); break;
				case COMM_PAGESETUP_LISTS:	controlPanel.COMM_pgsetups(false);	controlPanel.enableMenus(); break;
				case COMM_PAGESETUPPOOL_LISTS:controlPanel.COMM_pgpools(false);	controlPanel.enableMenus(); break;
				case COMM_RIP_LISTS:			controlPanel.COMM_rips(false);		controlPanel.enableMenus(); break;
				case COMM_SAVE_UNSAVED:		controlPanel.COMM_save_unsaved(false); break;
				case COMM_SAVE_UNSAVED_AND_QUIT:controlPanel.COMM_save_unsaved(true); break;
			}
		}

		/**
		 * The lock is taken here, on the caller's thread, before start(), so the app is locked
		 * from the moment the worker is created, ahead of run().
		 */
		public CommActionThread(ControlPanel ctrlPanel, int action, boolean lock) {
			controlPanel = ctrlPanel;
			setPriority(Thread.MIN_PRIORITY);
			if (lock) { controlPanel.setLock(true); }
			comm_action = action;
		}
	}

	/**
	 * The GUI, and with it every editor and list field, is built before this object subscribes to
	 * config changes, so configChanged never finds those fields unset.
	 */
	public ControlPanel(TaskManager tm) {
		super(3, tm);
		createGUI();
		addConfigChangedListener(this);
	}

}
