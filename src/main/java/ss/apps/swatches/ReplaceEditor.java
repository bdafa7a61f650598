/*
 * Runs an editor app for replace-colour lists. The constructor builds a left loader list, a
 * REPLACECOLOURConfigPanel work area, menus, toolbar and status bar through createGUI, then hands
 * them to setModules. Blocking server work runs on CommActionThread, which picks one COMM_ routine
 * by an action code; the thread constructor can take the app lock, and each COMM_ routine releases
 * it with setLock(false). initialise starts the first fetch, replace-colour change events trigger
 * a refetch, and UserActionListener routes list clicks and menu commands to the editor panel. The
 * panel reports back through editDone, which reselects, removes a row or refreshes menu state.
 */
package ss.apps.swatches;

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
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
 * Implements ColourChangedListener so replace-colour changes refetch the loader, and
 * EditorListener so the config panel can report finished edits back to the app.
 */
public class ReplaceEditor extends UserApp implements ColourChangedListener, EditorListener {
    
    /**
     * One listener instance is given to the loader list, the project menu and the quit wizard, so
     * every user action funnels through UserActionListener.actionPerformed.
     */
    private UserActionListener action_listener = new UserActionListener();
    /**
     * Action codes read by CommActionThread.run; each selects one COMM_ routine, and codes 2 and 3
     * differ only in whether the app is killed after saving.
     */
    protected static final int COMM_REPLACE_LISTS                = 0;
    protected static final int COMM_REPLACE_INIT                 = 1;
    protected static final int COMM_REPLACE_SAVE_UNSAVED         = 2;
    protected static final int COMM_REPLACE_SAVE_UNSAVED_AND_QUIT = 3;
    private BList loader_list;
    private DefaultDataModel loader_model;
    private Menu project_menu;
    private REPLACECOLOURConfigPanel colour_editor;
    private StatusBar status_bar;
    private final String RQ_LISTS_INIT = "rq_lists_ini";
    private boolean gotSSLists;
    private Vector vecSSLists;
    /**
     * Holds the most recently started worker; each new request overwrites the reference.
     */
    private CommActionThread comm_T = null;
    
    /**********************************************
    * shows a message in the status bar
    **********************************************/
    public void setMessage(String s) {
        // status_bar stays null until createStatus runs, so messages sent before then are dropped.
        if (status_bar != null) status_bar.setMessage(s);
    }
    
    /**********************************************
    * handles tamper events for this app
    **********************************************/
    public void appTampered(TamperAppEvent evt) {
        // Only QUIT is handled: it is forwarded to the vessel as a new QUIT event with this app as
        // source, and other event types are ignored.
        switch (evt.getType()) {
            case TamperAppEvent.QUIT :
                getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this, TamperAppEvent.QUIT, null));
                break;
        }
    }
    
    /**********************************************
    * implementation of EditorListener Interface
    * @see ss.apps.EditorListener
    **********************************************/
    public void editDone(Editor editor, DATAINFO data_info, int action) {
        // Results from any editor other than colour_editor are ignored.
        if (editor == colour_editor) {
            switch (action) {
                // Action 1 reselects the editor's current DATAINFO in the loader list so the
                // highlight follows the edited list.
                case 1 :
                    UserApp.reselect(colour_editor.getDATAINFO(), loader_list);
                break;
                // Action 2 removes the reported DATAINFO from the loader model and clears the
                // selection so no selected row refers to the removed entry.
                case 2 :
                    Misc.removeDATAINFO(data_info, loader_model, true);
                    loader_list.getSelectionModel().clearSelection();
                    break;
                // Action 4 only recomputes menu and toolbar enabled state.
                case 4 :
                    enableMenus();
                    break;
            }
        }
    }
    
    /*****************************************************
    * implementation of ColourChangedListener Interface
    * @see ss.comm.event.ColourChangedListener
    *****************************************************/
    public void colourChanged(ColourChangedEvent evt) {
        // Only replace-colour changes matter here; the refetch runs off the calling thread, and
        // the app stays locked until COMM_lists releases it.
        if (evt.isReplaceColourChanged()) {
            comm_T =  new CommActionThread(this, COMM_REPLACE_LISTS, true);
            comm_T.start();
        }
    }
    
    /**********************************************
    * creates the GUI and adds it to the Vessel
    **********************************************/
    private final void createGUI() {
        
        // load the modules
        BPanel loader = createLoader();
        // Order matters: createLoader must run first because createWorkArea passes loader_model to
        // the panel, and the createMenus and createToolBar calls in the next line read
        // colour_editor, so they must come after createWorkArea.
        BPanel workarea = createWorkArea();
        setModules(createMenus(), loader, createToolBar(), workarea, null, createStatus());
    }
    
    /**********************************************
    * creates the left BList for LOADER
    **********************************************/
    private final BPanel createLoader() {
        GridBagLayout gb = new GridBagLayout();
        BPanel panel = new BPanel(gb);
        GridBagConstraints constraint = new GridBagConstraints();
        String[] headings = {LabelKit.getLabel(10503)};
        // A single column taking the full width (1.0), with alignment 11 and one white colour pair
        // to match the single heading.
        float[] percents = {1.0f};
        int[] aligns = {11};
        Color[][] colours = { {Color.white, null} };
        
        loader_list = new BList();
        loader_list.setPainter(new DATAINFO_Painter(loader_list,LabelKit.getLabel(10503)));
        loader_list.addActionListener(action_listener);
        loader_list.setVisibleRowCount(4);
        loader_list.setRowHeight(SSConstants.plainFont);
        loader_list.setHeaderWidth(160);
        loader_list.setHeadings(headings);
        loader_list.setPercentages(percents);
        loader_list.setAlignments(aligns);
        loader_list.setColours(colours);
        // The cast expects BList's data model to be a DefaultDataModel; this same model is later
        // given to the editor panel.
        loader_model = (DefaultDataModel)loader_list.datamodel;
        // Sets the row content flavour from the ss.data.SSCOMBOCOLOUR class; classForName turns a
        // missing class into NoClassDefFoundError.
        loader_model.setContentDataFlavor(new DataFlavor(classForName("ss.data.SSCOMBOCOLOUR"),""));
        
        // the left list
        constraint.weightx = constraint.weighty = 1.0;
        constraint.insets = SSConstants.INSETS_GAP_ALL;
        constraint.anchor = GridBagConstraints.WEST;
        // REMAINDER with BOTH fill and weight 1.0 makes the list the only cell, stretching in both
        // directions.
        constraint.gridwidth = GridBagConstraints.REMAINDER;
        constraint.fill = GridBagConstraints.BOTH;
        gb.setConstraints(loader_list, constraint);
        panel.add(loader_list);
        return panel;
    }
    
    /**********************************************
    * creates the ToolBar
    **********************************************/
    private final Component createToolBar() {
        // The toolbar comes from the editor panel, so colour_editor must already exist.
        return colour_editor.getToolBar();
    }
    
    /**********************************************
    * creates the Menus
    **********************************************/
    private final Vector createMenus() {
        Vector menus = new Vector();
        // The project menu is built by ActionKit from id 50003 and reports through
        // action_listener; enableMenus toggles its items by index.
        project_menu = ActionKit.createMenu(50003, action_listener);
        menus.addElement(project_menu);
        // The second menu is supplied by the editor panel.
        menus.addElement(colour_editor.getToolMenu());
        return menus;
    }
    
    /**********************************************
    * enables the Menu Options
    **********************************************/
    private final void enableMenus() {
        // the project menu
        project_menu.getItem(4).setEnabled(false);
        // State 5002 means nothing is loaded. Items 1, 3, 6, 7 and 8 are enabled only while a list
        // is loaded, item 0 always, and item 4 is always disabled.
        boolean nothing_loaded = colour_editor.getSavedState() == 5002;
        project_menu.getItem(0).setEnabled(true);
        project_menu.getItem(1).setEnabled(!nothing_loaded);
        project_menu.getItem(3).setEnabled(!nothing_loaded);
        project_menu.getItem(6).setEnabled(!nothing_loaded);
        project_menu.getItem(7).setEnabled(!nothing_loaded);
        project_menu.getItem(8).setEnabled(!nothing_loaded);
        
        // enable the tool bar buttons
        colour_editor.setEnabledToolbar();
    }
    
    /**************************************************
    * this is REPLACECOLOURConfigPanel for REPLACECOLOUR
    * @see REPLACECOLOURConfigPanel
    **************************************************/
    private final BPanel createWorkArea() {
        // The panel is handed the loader_model instance that the left list displays.
        colour_editor = new REPLACECOLOURConfigPanel(loader_model);
        // Registering this app is what makes editDone receive the panel's results.
        colour_editor.addEditorListener(this);
        return colour_editor;
    }
    
    /**************************************************
    * this is StatusBar
    * @see StatusBar
    **************************************************/
    private final Component createStatus() {
        status_bar = new StatusBar();
        // Starts with an empty message.
        status_bar.clearMessage();
        return status_bar;
    }
    
    /**********************************************
    * initialise
    **********************************************/
    protected void initialise() {
        // Marks the app as presenting only while its modules are not yet added; COMM_init clears
        // the flag after adding the editor.
        getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
        // Also reached from the refresh command, so each refresh refetches the lists on a new
        // locked worker.
        comm_T =  new CommActionThread(this, COMM_REPLACE_INIT, true);
        comm_T.start();
    }
    
    /**********************************************
    * dispose of all memory we created
    **********************************************/
    public void dispose() {
        // Clears held data so the list vector and loader rows are emptied when the app goes away.
        if (vecSSLists != null) vecSSLists.removeAllElements();
        if (loader_list != null) {
            DefaultDataModel dm = (DefaultDataModel)loader_list.datamodel;
            if (dm != null) dm.removeAll();
        }
    }
    
    /**************************************************
    * do comm actions here. Blocking operations done
    * in a different thread so they won't hang the system
    **************************************************/
    protected static class CommActionThread extends Thread {
        /**
         * Defaults to a list refetch until the constructor sets the requested code.
         */
        private int comm_action = COMM_REPLACE_LISTS;
        private final ReplaceEditor owner;
        /**************************************************
        * this is what the blocking thread does
        **************************************************/
        public void run() {
            
            switch (comm_action) {
                case COMM_REPLACE_LISTS :
                owner.COMM_lists();
                break;
                
                // After the first fetch, menu state is computed from the editor's saved state.
                case COMM_REPLACE_INIT :
                owner.COMM_init();
                owner.enableMenus();
                break;
                
                case COMM_REPLACE_SAVE_UNSAVED :
                owner.COMM_save_unsaved(false);
                break;
                
                case COMM_REPLACE_SAVE_UNSAVED_AND_QUIT :
                owner.COMM_save_unsaved(true);
                break;
            }
        }
        /**************************************************
        * @param action this is the action to perform
        **************************************************/
        public CommActionThread(ReplaceEditor replacecolour_editor, int action, boolean lock) {
            super();
            owner = replacecolour_editor;
            // Asks the scheduler to favour other threads over this blocking comm work.
            setPriority(Thread.MIN_PRIORITY);
            // Every caller passes true, so the app is locked from thread creation until the chosen
            // COMM_ routine calls setLock(false).
            if (lock) owner.setLock(true);
            this.comm_action = action;
        }
    }
    
    /**************************************************
    * Action Handling Class
    **************************************************/
    private class UserActionListener implements ActionListener {
        
        /**
         * These fields keep the last event's values between calls; only actionPerformed writes
         * them.
         */
        BList b_list;
        DATAINFO di;
        int[] selected;
        int selected_index;
        BButton button;
        String acom = null;
        public void actionPerformed(ActionEvent action_e) {
            
            // A click in the loader list loads the selected DATAINFO into the editor and then
            // refreshes menu state.
            if (action_e.getSource() instanceof BList) {
                
                b_list = (BList)action_e.getSource();
                selected = loader_list.getSelectionModel().getSelected();
                // Only the first selected index is used; for example, a selection of {3, 5} loads
                // row 3.
                selected_index = selected != null ? selected[0] : -1;
                di = (DATAINFO)loader_model.get(selected_index);
                colour_editor.loadList(di);
                enableMenus();
            }
            else {
                // Menu and wizard actions are told apart by their command string.
                if ((acom = action_e.getActionCommand()) != null) {
                    if (acom.equals("CMD_12")) { // New
                        colour_editor.newList();
                    }
                    else if (acom.equals("CMD_6")) { // Open | Unload
                        // Passing null unloads the editor's current list, the same call COMM_lists
                        // uses when a list disappears.
                        colour_editor.loadList(null);
                    }
                    else if (acom.equals("CMD_23")) { // Save List
                        // Save, save-as-new and rename need a loaded list, so they do nothing
                        // while getDATAINFO() is null.
                        if (colour_editor.getDATAINFO() != null) colour_editor.saveList(false);
                    }
                    else if (acom.equals("CMD_24")) { // Save List As
                    }
                    else if (acom.equals("CMD_25")) { // Save List As new
                        if (colour_editor.getDATAINFO() != null) colour_editor.saveList(true);
                    }
                    else if (acom.equals("CMD_19")) { // Rename List
                        if (colour_editor.getDATAINFO() != null) colour_editor.renameList();
                    }
                    else if (acom.equals("CMD_8")) { // Delete List
                        colour_editor.deleteList();
                    }
                    else if (acom.equals("CMD_20")) { // Refresh Lists
                        // Refresh reruns initialise, which refetches the lists on a worker thread.
                        initialise();
                    }
                    // EXIT MODULE
                    else if (acom.equals("CMD_18")) {
                        // In saved state 5001, quitting first shows an error bundle built from
                        // callback 360 with the list name as $NAME$, carrying the wizard from
                        // get_QuitUnsaved_Wizard, and blanks the loader and toolbar; the commands
                        // handled below restore or end the app.
                        if (colour_editor.getSavedState() == 5001) {
                            setMessage(MessageKit.getMessage(4)); // QUIT
                            CallbackInfo callback_info = new CallbackInfo(360);
                            // getDATAINFO() is dereferenced here, so this path expects a list to
                            // be loaded whenever the state is 5001.
                            callback_info.addPair("$NAME$", colour_editor.getDATAINFO().display_name);
                            ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(callback_info);
                            error_bundle.wizard = get_QuitUnsaved_Wizard(action_listener);
                            getWorkArea().displayError(error_bundle);
                            getLoader().showBlank();
                            getToolBar().showBlank();
                        }
                        else {
                            // In any other saved state the app is killed at once, without a
                            // prompt.
                            getTaskManager().kill(ReplaceEditor.this);
                        }
                    }
                    else if (acom.equals("CMD_1101")) { // exit without saving
                        getTaskManager().kill(ReplaceEditor.this);
                    }
                    else if (acom.equals("CMD_1102")) { // save, then exit
                        // Restores the three modules blanked by the quit prompt, then saves and
                        // quits on a locked worker thread.
                        getWorkArea().showContent();
                        getLoader().showContent();
                        getToolBar().showContent();
                        comm_T =  new CommActionThread(ReplaceEditor.this, COMM_REPLACE_SAVE_UNSAVED_AND_QUIT, true);
                        comm_T.start();
                    }
                    else if (acom.equals("CMD_1100")) { // cancel
                        // Cancel only restores the blanked modules and leaves the app running.
                        getWorkArea().showContent();
                        getLoader().showContent();
                        getToolBar().showContent();
                    }
                }
            }
        }
    }
    
    /**************************************************
    * COMM ACTION ROUTINES COMM COMM COMM COMM
    **************************************************/
    private final boolean COMM_save_unsaved(boolean remove) {
        // Starts true so that in any state other than 5001 the save is skipped, and when remove is
        // set the app is still killed.
        boolean success = true;
        if (colour_editor.getSavedState() == 5001) {
            success = colour_editor.saveList();
        }
        // A failed save keeps the app running even when quitting was requested.
        if (success && remove) {
            getTaskManager().kill(this);
        }
        // Releases the lock taken by the CommActionThread constructor.
        setLock(false);
        return success;
    }
    
    /**************************************************
    * blocking comm call; run it from a CommActionThread
    **************************************************/
    private final boolean COMM_lists() {
        
        boolean success = true;
        CallbackInfo callback_info = new CallbackInfo();
        // The model is emptied before the request, so it stays empty if the fetch fails.
        loader_model.removeAll();
        getCommClient().getLists(classForName("ss.data.REPLACECOLOUR"), callback_info);
        Vector data_vector = callback_info.getCallbackData();
        
        // A null bundle means the response is accepted; otherwise success becomes false and the
        // model is left empty.
        ErrorBundle eb = CallbackInfo.checkResponse(callback_info, false, getWorkArea());
        if (eb == null) {
            Vector new_data_vec = new Vector();
            
            for (int i=0;i<data_vector.size();i++) {
                DATAINFO di = (DATAINFO)data_vector.elementAt(i);
                boolean add = true;
                // Any list whose display name equals one of SSConstants.RESERVED_SYSTEM_NAMES is
                // skipped, so such lists never appear in the loader.
                for (int j=0;j<SSConstants.RESERVED_SYSTEM_NAMES.length;j++) {
                    if (SSConstants.RESERVED_SYSTEM_NAMES[j].equals(di.display_name)) {
                        add = false;
                        break;
                    }
                }
                if (add) new_data_vec.addElement(di);
            }
            // The filtered lists are added as one batch after filtering.
            loader_model.add(new_data_vec);
            
            // unload the editor list if it is no longer in the loader
            int indx = UserApp.reselect(colour_editor.getDATAINFO(), loader_list);
            // reselect returns -1 when the editor's current list is not among the new rows, and in
            // that case the editor is unloaded.
            if (indx == -1) {
                colour_editor.loadList(null);
            }
        }
        else {
            success = false;
        }
        
        // gc the vector
        if (data_vector != null) data_vector.removeAllElements();
        
        // Unlocks whether the fetch succeeded or not, matching the lock set when the worker thread
        // was created.
        setLock(false);
        return success;
    }
    
    /**************************************************
    * blocking comm call; run it from a CommActionThread
    **************************************************/
    private final boolean COMM_init() {
        
        boolean success = true;
        setLock(true);
        
        success = COMM_lists();
        // The editor component is added only after the first fetch, and presenting is then turned
        // off.
        addUserAppComponent(colour_editor);
        getUserAppVessel().setUserAppPresenting(false);

        setLock(false);
        return success;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * same message, so callers need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**************************************************
    * Constructer
    * @param task_manager the TaskManager for the Vessel
    *        that this application is ran in.
    **************************************************/
    public ReplaceEditor(TaskManager task_manager) {
        // The whole GUI is built before registering for colour changes, so a colour event cannot
        // start COMM_lists before loader_model and colour_editor exist.
        super(11, task_manager);
        createGUI();
        addColourChangedListener(this);
    }
}
