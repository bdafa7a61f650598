/*
 * Lists the server's ICCTWEAKSET items in a loader list and edits the selected one in an
 * ICCTWEAKSETConfigPanel that shares the list's data model. User actions arrive at one
 * UserActionListener, which acts on list selections or on command strings and forwards most work
 * to the panel. Server work runs on a low-priority CommActionThread that calls back into the
 * editor's COMM_ methods, optionally holding the app lock: fetching lists, the initial load and
 * saving before ending the task. The panel reports back through editDone, and icctweakChanged
 * starts a list reload whenever a change event says so.
 */
package ss.apps.icctweaker;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.Editor;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.EditorListener;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.StatusBar;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ICCTweakChangedEvent;
import ss.comm.event.ICCTweakChangedListener;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

public class ICCTweakEditor extends UserApp implements ICCTweakChangedListener, EditorListener {

    /**
     * Action codes for CommActionThread, whose run method switches on them; any other value makes
     * the thread only take and release the lock.
     */
    protected static final int COMM_ICCTWEAK_LISTS              = 0;
    protected static final int COMM_ICCTWEAK_INIT               = 1;
    protected static final int COMM_ICCTWEAK_SAVE_UNSAVED       = 2;
    protected static final int COMM_ICCTWEAK_SAVE_UNSAVED_AND_QUIT      = 3;


	/**
	 * One listener instance is given to the loader list, the project menu and the unsaved-quit
	 * wizard, so all user commands meet in the same actionPerformed.
	 */
	private UserActionListener
						action_listener 			= new UserActionListener();
	// loader elements
	private BList 		loader_list;
	/**
	 * Same object as loader_list's datamodel, cast in createLoader; it is also given to the config
	 * panel, so list and panel see the same entries.
	 */
	private DefaultDataModel
						loader_model;
    /**
     * enableMenus switches this menu's items by fixed index, so the item order of menu 50003 must
     * stay in step with it.
     */
    private Menu        project_menu;

    /**
     * Created in createWorkArea; createMenus, createToolBar and enableMenus dereference it, so it
     * must exist before they run.
     */
    private ICCTWEAKSETConfigPanel   
                        tweak_editor;

    private StatusBar   status_bar;

    private final String
                        RQ_LISTS_INIT               = "rq_lists_ini";
    private boolean     gotSSLists;
    private Vector      vecSSLists;
    // thread to perform client/server comm actions under
    private CommActionThread
                        comm_T      = null;

    /**
     * The null check covers calls made before createStatus has created the status bar.
     */
    public void setMessage(String msg) {
        if (status_bar != null)
            status_bar.setMessage(msg);
    }

    /**
     * Only QUIT is handled, and only once the panel exists; every other type is ignored.
     */
    public void appTampered(TamperAppEvent e) {
        switch (e.getType()) {
            case TamperAppEvent.QUIT:
                if (tweak_editor != null)
                    tweak_editor.appQuiting();
                break;
            default:

        }
    }

    /**
     * Only results from tweak_editor count: 1 reselects the panel's current item in the list, 2
     * removes d from the loader model and clears the selection, 4 refreshes the menus, anything
     * else is ignored.
     */
    public void editDone(Editor e, DATAINFO d, int result) {
        if (e == tweak_editor) {
            switch (result) {
                case 1:
                    UserApp.reselect(tweak_editor.getDATAINFO(), loader_list);
                    break;
                case 2:
                    Misc.removeDATAINFO(d, loader_model, true);
                    loader_list.getSelectionModel().clearSelection();
                    break;
                case 4:
                    enableMenus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A change event reporting isICCTweakChanged starts a locked background reload of the loader
     * list.
     */
    public void icctweakChanged(ICCTweakChangedEvent e) {
        if (e.isICCTweakChanged()) {
            comm_T = new ICCTweakEditor.CommActionThread(this, ICCTweakEditor.COMM_ICCTWEAK_LISTS, true);
            comm_T.start();
        }

    }

    // ----------------------------------------------------- private GUI methods ------

    private final void createGUI() {
        // --- loader
		BPanel 		loader = createLoader();
        // The loader is built first because createWorkArea hands loader_model to the panel, and
        // the panel must exist before createMenus and createToolBar read its menu and toolbar.
        BPanel      work_area = createWorkArea();

		setModules(createMenus(), loader, createToolBar(), work_area, null, createStatus());
	}

	private final BPanel createLoader() {

		GridBagLayout gbl = new GridBagLayout();
		BPanel  pan_loader = new BPanel(gbl);
		GridBagConstraints  gbc = new GridBagConstraints();
		String[] 			headings = {LabelKit.getLabel(12900)};
		float[] 			percentages = {1.0F};
		int[] 				alignments = {11};
		Color[][]           colours = new Color[1][];

        colours[0] = new Color[] {Color.white, null};

		loader_list = new BList();
		loader_list.setPainter(new DATAINFO_Painter(loader_list, LabelKit.getLabel(12900)));
        loader_list.addActionListener(action_listener);
		loader_list.setVisibleRowCount(4);
		loader_list.setRowHeight(SSConstants.plainFont);
		loader_list.setHeaderWidth(160);
		loader_list.setHeadings(headings);
		loader_list.setPercentages(percentages);
		loader_list.setAlignments(alignments);
		loader_list.setColours(colours);
		// The cast relies on BList holding a DefaultDataModel; COMM_lists and dispose work on this
		// same model.
		loader_model = (DefaultDataModel) loader_list.datamodel;
		// The content flavour names the ICCTWEAKSET class, which is resolved once and cached in
		// icctweakSetClass.
		loader_model.setContentDataFlavor(new DataFlavor(icctweakSetClass != null ? icctweakSetClass : (icctweakSetClass = classForName("ss.data.ICCTWEAKSET")), ""));
		gbc.weightx = 1.;
		gbc.weighty = 1.;
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.anchor = GridBagConstraints.WEST;			
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(loader_list, gbc);
		pan_loader.add(loader_list);

		return pan_loader;
	}

	private final Component createToolBar() {
        return tweak_editor.getToolBar();
	}

	private final java.util.Vector createMenus() {
		java.util.Vector  v = new java.util.Vector();
		Menu		menu;
        
		menu = ActionKit.createMenu(50003, action_listener);
        project_menu = menu;
		v.addElement(menu);
        // The second menu is the panel's own tool menu, so its items are managed by the panel, not
        // by enableMenus.
        v.addElement(tweak_editor.getToolMenu());

		return v;
	}

	/**
	 * Item 4 is always disabled and item 0 always enabled; items 1, 3, 6, 7 and 8 are disabled
	 * only while the panel's saved state is 5002; items 2 and 5 are left as they are.
	 */
	private final void enableMenus() {
        project_menu.getItem(4).setEnabled(false);
        boolean b_disable = false;
        if (tweak_editor.getSavedState() == 5002)
            b_disable = true;

        project_menu.getItem(0).setEnabled(true);
        project_menu.getItem(1).setEnabled(!b_disable);
        project_menu.getItem(3).setEnabled(!b_disable);
        project_menu.getItem(6).setEnabled(!b_disable);
        project_menu.getItem(7).setEnabled(!b_disable);
        project_menu.getItem(8).setEnabled(!b_disable);
        tweak_editor.enableToolbarAndMenu();
	}

    private final BPanel createWorkArea() {
        tweak_editor = new ICCTWEAKSETConfigPanel(loader_model);
        tweak_editor.addEditorListener(this);
        return tweak_editor;
    }

    private final Component createStatus() {
        status_bar = new StatusBar();
        status_bar.clearMessage();
        return status_bar;
    }

    // reloads the lists in a background thread
    protected void initialise() {
        // Presenting is switched on only if modules have not been added yet; COMM_init switches it
        // off after the load.
        getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
		// On the thread COMM_ICCTWEAK_INIT loads the lists, adds the panel as an app component and
		// then refreshes the menus, all under the lock.
		comm_T = new CommActionThread(this, COMM_ICCTWEAK_INIT, true);
		comm_T.start();
    }

    /**
     * Empties the cached lists and the loader model, skipping each step whose object is null.
     */
    public void dispose() {
        if (vecSSLists != null)
            vecSSLists.removeAllElements();
        if (loader_list != null) {
            DefaultDataModel ddm = (DefaultDataModel) loader_list.datamodel;
            if (ddm != null) 
                ddm.removeAll();
        }
    }

	// ----------------------------------------------- inner event handler class -----------------------------------------------

	/**
	  * Inner class to handle user/GUI actions.
	  */
	private class UserActionListener implements ActionListener {

		/**
		 * Scratch fields overwritten by each event; they carry nothing from one call to the next.
		 */
		BList b_list;
        DATAINFO di;
        int[] selected;
        int selected_index;
        BButton button;
        String acom = null;

		UserActionListener() {
		}

		/**
		 * A BList source means a selection: the first selected row goes to the panel and the menus
		 * are refreshed. Other sources are dispatched on their action command.
		 */
		public void actionPerformed(ActionEvent e) {			
			if (e.getSource() instanceof BList) {
                b_list 		= (BList) e.getSource();
                selected	= loader_list.getSelectionModel().getSelected();
                // With no selection the index becomes -1.
                selected_index = selected != null ? selected[0] : -1;
                di = (DATAINFO) loader_model.get(selected_index);
                tweak_editor.loadList(di);
				enableMenus();
			}
		    else if ((acom = e.getActionCommand()) != null) {

                if (acom.equals("CMD_12")) {
                    tweak_editor.newList();
                }

                else if (acom.equals("CMD_6")) {
                    tweak_editor.loadList(null);
                }

			    else if (acom.equals("CMD_23")) {
                    // CMD_23 and CMD_25 save only when the panel holds a current item and differ
                    // only in the flag passed to saveList; CMD_19 renames under the same
                    // condition.
                    if (tweak_editor.getDATAINFO() != null)
			            tweak_editor.saveList(false);
                }

			    else if (acom.equals("CMD_24")) {
                }

			    else if (acom.equals("CMD_25")) {
                    if (tweak_editor.getDATAINFO() != null)
                        tweak_editor.saveList(true);
                }

			    else if (acom.equals("CMD_19")) {
                    if (tweak_editor.getDATAINFO() != null)
			            tweak_editor.renameList();
                }

                else if (acom.equals("CMD_8")) {
                    tweak_editor.deleteList();
                }

                else if (acom.equals("CMD_20")) {
                    // CMD_20 repeats the start-up load on a new background thread.
                    initialise();
                }

                else if (acom.equals("CMD_18")) {
                    // With saved state 5001 the task is not ended: a wizard on this listener is
                    // shown in the work area and loader and toolbar are blanked. CMD_1100 and
                    // CMD_1102 show them again. Any other state ends the task at once.
                    if (tweak_editor.getSavedState() == 5001) {
                        setMessage(MessageKit.getMessage(4));

                        // Unsaved data exists. Please choose an action
                        CallbackInfo cbInfo = new CallbackInfo(901);
                        // Fills the $NAME$ placeholder from the current item, so in state 5001
                        // getDATAINFO must not be null.
                        cbInfo.addPair("$NAME$", tweak_editor.getDATAINFO().display_name);
                        ErrorBundle errorBundle = ClientErrorKit.getErrorBundle(cbInfo);
                        errorBundle.wizard = get_QuitUnsaved_Wizard(action_listener);
                        getWorkArea().displayError(errorBundle);
                        getLoader().showBlank();
                        getToolBar().showBlank();
                    }
                    else {
                        getTaskManager().kill(ICCTweakEditor.this);
                    }
                }

			    else if (acom.equals("CMD_1101")) {
                    // CMD_1101 ends the task without saving.
                    getTaskManager().kill(ICCTweakEditor.this);
                }
			    else if (acom.equals("CMD_1102")) {
                    // CMD_1102 restores the three areas, then saves on a locked thread;
                    // COMM_save_unsaved ends the task only if the save succeeds.
                    getWorkArea().showContent();
                    getLoader().showContent();
                    getToolBar().showContent();

                    ICCTweakEditor.this.comm_T = new ICCTweakEditor.CommActionThread(ICCTweakEditor.this, ICCTweakEditor.COMM_ICCTWEAK_SAVE_UNSAVED_AND_QUIT, true);
                    ICCTweakEditor.this.comm_T.start();
                }
			    else if (acom.equals("CMD_1100")) {
                    // CMD_1100 only restores the areas; the task keeps running and nothing is
                    // saved.
                    getWorkArea().showContent();
                    getLoader().showContent();
                    getToolBar().showContent();
                }
			}
		}
	}

	// ---------------------------------------------- class CommActionThread - connect to interface and perform actions ----------------------------------------------

	protected static class CommActionThread extends Thread {

		// private vars
        private boolean runs_with_lock;
		private int 			
						comm_action     	= COMM_ICCTWEAK_LISTS;
		private final ICCTweakEditor
						editor;
		
		public void run() {
			
            if (runs_with_lock) 
                editor.setLock(true);

			switch (comm_action) {
                case COMM_ICCTWEAK_SAVE_UNSAVED:
                    editor.COMM_save_unsaved(false);
                    break;                        
                case COMM_ICCTWEAK_SAVE_UNSAVED_AND_QUIT:
                    editor.COMM_save_unsaved(true);
                    break;                        
                case COMM_ICCTWEAK_LISTS:
                    editor.COMM_lists();
                    break;                        
                case COMM_ICCTWEAK_INIT:
                    editor.COMM_init();
                    // Menus are refreshed from this background thread once the initial load is
                    // done.
                    editor.enableMenus();
                    break;
				default:
                    break;
			}
					
            if (runs_with_lock) 
                editor.setLock(false);
		}

		/**
		 * The thread runs at minimum priority and does nothing until start is called, which each
		 * caller in this class does right after construction.
		 */
		public CommActionThread(ICCTweakEditor editor, int _comm_action, boolean _runs_with_lock) {
			super();
			this.editor = editor;
            runs_with_lock = false;
            comm_action = COMM_ICCTWEAK_LISTS;
			setPriority(MIN_PRIORITY);
            runs_with_lock = _runs_with_lock;
            comm_action = _comm_action;
		}
	}

    /**
     * Saves only in state 5001; in any other state b_ok stays true, so with do_quit the task ends
     * whether or not anything was saved. A failed save keeps the task alive and returns false.
     */
    private final boolean COMM_save_unsaved(boolean do_quit) {
        boolean b_ok = true;

        if (tweak_editor.getSavedState() == 5001) {
            b_ok = tweak_editor.saveList();
        }
        if (b_ok && do_quit)
            getTaskManager().kill(ICCTweakEditor.this);

        return b_ok;
    }

    /**
     * Empties the model, fetches all ICCTWEAKSET items, drops those whose display_name equals an
     * entry of RESERVED_SYSTEM_NAMES and adds the rest in one call; e.g. 5 fetched with 1 reserved
     * leaves 4. If the panel's current item is no longer listed, the panel is cleared. On a bad
     * response the model stays empty and false is returned.
     */
    private final boolean COMM_lists() {
        boolean b_ok = true;
		CallbackInfo cbInfo = new CallbackInfo();
		Vector 	lists;
		loader_model.removeAll();
		getCommClient().getLists(icctweakSetClass != null ? icctweakSetClass : (icctweakSetClass = classForName("ss.data.ICCTWEAKSET")), cbInfo);
		lists = cbInfo.getCallbackData();

        // A null result from checkResponse is taken as success.
        if (CallbackInfo.checkResponse(cbInfo, false, ICCTweakEditor.this.getWorkArea()) == null) {
            Vector vtmp = new Vector();
            boolean b_add;
            for (int i = 0; i < lists.size(); i++) {
                DATAINFO di = (DATAINFO) lists.elementAt(i);
                b_add = true;
                for (int j = 0; j < SSConstants.RESERVED_SYSTEM_NAMES.length; j++) {
                    if (SSConstants.RESERVED_SYSTEM_NAMES[j].equals(di.display_name)) {
                        b_add = false;
                        break;
                    }
                }
                if (b_add)
                    vtmp.addElement(di);
            }
            loader_model.add(vtmp);
            if (UserApp.reselect(tweak_editor.getDATAINFO(), loader_list) == -1)
                tweak_editor.loadList(null);
        }
        else {
            b_ok = false;
        }

        // The fetched vector is emptied after use; the model holds only the references copied into
        // vtmp.
        if (lists != null)
		    lists.removeAllElements();

        return b_ok;
    }

    /**
     * The panel is added and presenting switched off even when COMM_lists fails; the failure only
     * reaches the return value, which CommActionThread ignores.
     */
    private final boolean COMM_init() {
        boolean b_ok = COMM_lists();
        addUserAppComponent(tweak_editor);
        getUserAppVessel().setUserAppPresenting(false);

        return b_ok;
    }

    // lazily resolved ss.data.ICCTWEAKSET class
    private static Class icctweakSetClass;

    /**
     * A missing class becomes a NoClassDefFoundError with the same message, so callers handle no
     * checked exception.
     */
    static Class classForName(String name) {
        try {
			return Class.forName(name);
		} catch(ClassNotFoundException cnfe) {

			throw new NoClassDefFoundError(cnfe.getMessage());
		}
    }

	public ICCTweakEditor(TaskManager tm) {
		// The GUI is built before the change listener is registered, so a change event always
		// finds loader_model and tweak_editor in place.
		super(17, tm);
        createGUI();
        addICCTweakChangedListener(this);
	}
}
