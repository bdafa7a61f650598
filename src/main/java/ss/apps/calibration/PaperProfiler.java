/*
 * Lists density LUTs in a loader list and edits the selected one in a PaperProfilerPanel work
 * area, with a project menu and the panel's own tool menu and toolbar. Loader selections and menu
 * commands all go through one UserActionListener, while database work runs on a CommActionThread
 * that calls back into COMM_init or COMM_save_unsaved. COMM_init refills loader_model with density
 * LUTs, then follows each page setup through its printer's output driver to the driver info and
 * keeps it in pp_panel.filtered_psdis only when the flag test passes. Config or density LUT change
 * events rerun initialise, which starts a fresh init thread.
 */
package ss.apps.calibration;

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
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.StatusBar;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedEvent;
import ss.comm.event.DensityLUTChangedListener;
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
 * Setup order matters: the constructor sets restricted_mode and action_listener before createGUI,
 * and createGUI builds the work area before the menus and toolbar, because those read pp_panel.
 */
public class PaperProfiler extends UserApp implements EditorListener, DensityLUTChangedListener, ConfigChangedListener {

// ================================================================================================
// COMMUNICATION ACTIONS
// ================================================================================================
   protected static final int COMM_LISTS = 0;
   /**
    * Run by initialise, which is called on start-up, on CMD_20 and on config or density LUT change
    * events.
    */
   protected static final int COMM_INIT = 1;
   protected static final int COMM_SAVE_UNSAVED = 2;
   /**
    * Started by CMD_1102, the save-then-quit answer to the unsaved-changes prompt.
    */
   protected static final int COMM_SAVE_UNSAVED_AND_QUIT = 3;


// ================================================================================================
   private class UserActionListener implements ActionListener {
   
      /**
       * These are fields, so each event overwrites the values left by the one before.
       */
      String     acom = null;
      int[]      selected = null;
      int        selected_index = -1;
      DATAINFO   di = null;
   
      /**
       * Any event from a BList is a loader selection; only other sources are dispatched by their
       * action command string.
       */
      public void actionPerformed(ActionEvent evt) {
         if (evt.getSource() instanceof BList) {
         // LOADER
            selected = loader_list.getSelectionModel().getSelected();
            // Only the first selected row is used, so a selection of {2, 5} loads the DATAINFO in
            // row 2 into the panel.
            selected_index = (selected != null ? selected[0] : -1);
            di = (DATAINFO)loader_model.get(selected_index);
            pp_panel.loadList(di);
            enableMenus();
         // PROJECT
         } else if ((acom = evt.getActionCommand()) != null) {
            // The content is shown first because COMM_init blanks the work area when the loaded
            // item cannot be reselected.
            if (acom.equals("CMD_12")) {
               getWorkArea().showContent();
               pp_panel.newList();
            } else if (acom.equals("CMD_20")) {
               // Reloads every list from the database on a background thread.
               initialise();
            } else if (acom.equals("CMD_6")) {
               pp_panel.loadList(null);
            } else if (acom.equals("CMD_23")) {
               // Save, save with the true flag and rename run only when a list is loaded, since
               // getDATAINFO is null otherwise.
               if (pp_panel.getDATAINFO() != null)
                  pp_panel.saveList(false);
            } else if (acom.equals("CMD_25")) {
               if (pp_panel.getDATAINFO() != null)
                  pp_panel.saveList(true);
            } else if (acom.equals("CMD_19")) {
               if (pp_panel.getDATAINFO() != null)
                  pp_panel.renameList();
            } else if (acom.equals("CMD_8")) {
               pp_panel.deleteList();
            } else if (acom.equals("CMD_18")) {
               // State 5001 is the state in which COMM_save_unsaved saves, so quitting then shows
               // a prompt instead of killing the task at once.
               if (pp_panel.getSavedState() == 5001) {
                  setMessage(MessageKit.getMessage(4));
                  CallbackInfo cbi = new CallbackInfo(1101);
                  // The $NAME$ pair inserts the loaded list's display name into error message
                  // 1101.
                  cbi.addPair("$NAME$", pp_panel.getDATAINFO().display_name);
                  ErrorBundle eb = ClientErrorKit.getErrorBundle(cbi);
                  eb.wizard = get_QuitUnsaved_Wizard(action_listener);
                  getWorkArea().displayError(eb);
                  // Loader and toolbar are blanked while the prompt shows; the 1100, 1101 and 1102
                  // branches are where they are shown again or the task ends.
                  getLoader().showBlank();
                  getToolBar().showBlank();
               } else
                  getTaskManager().kill(PaperProfiler.this);
            } else if (acom.equals("CMD_1101")) {
               // Quits and drops unsaved changes.
               getTaskManager().kill(PaperProfiler.this);
            } else if (acom.equals("CMD_1102")) {
               getWorkArea().showContent();
               getLoader().showContent();
               getToolBar().showContent();
               // Saving runs off the event thread; the task is killed only if the save succeeds.
               comm_T = new CommActionThread(PaperProfiler.this, COMM_SAVE_UNSAVED_AND_QUIT, true);
               comm_T.start();
            } else if (acom.equals("CMD_1100")) {
               // Restores the blanked modules and keeps the app open.
               getWorkArea().showContent();
               getLoader().showContent();
               getToolBar().showContent();
            }
            
         }
      }
   }
   
// ================================================================================================
   protected static class CommActionThread extends Thread {
   
      /**
       * Set from the constructor argument and read once in run to pick which owner method to call.
       */
      private int         comm_action;
      private final PaperProfiler    owner;
   
      public void run() {
         switch (comm_action) {
            case COMM_LISTS: {
                  owner.COMM_lists();
                  break;
               }
            case COMM_INIT: {
                  owner.COMM_init();
                  // Menu states are refreshed after the reload so they match the panel's new saved
                  // state.
                  owner.enableMenus();
                  break;
               }
            case COMM_SAVE_UNSAVED: {
                  owner.COMM_save_unsaved(false);
                  break;
               }
            case COMM_SAVE_UNSAVED_AND_QUIT: {
                  owner.COMM_save_unsaved(true);
                  break;
               }
            // Unknown action codes do nothing.
            default: {
               }
         }
      }
      
      public CommActionThread(PaperProfiler _owner, final int ca, boolean min) {
         owner = _owner;
         comm_action = 0;
         // Database calls run at minimum thread priority.
         setPriority(MIN_PRIORITY);
         comm_action = ca;
      }
   }
      
// ================================================================================================
   private UserActionListener action_listener;
   // loader
   private BList              loader_list;
   /**
    * Shared with pp_panel, which gets this same model in createWorkArea.
    */
   protected DefaultDataModel loader_model;
   // menus
   private Menu               project_menu;
   // work area
   protected PaperProfilerPanel     pp_panel = null;
   // status
   private StatusBar          status_bar;
   // working vars
   private boolean            restricted_mode = false;
   /**
    * Holds the most recently started thread; each start replaces it.
    */
   private CommActionThread   comm_T = null;
   
   /**
    * Evaluation order is needed: createLoader makes loader_model before createWorkArea passes it
    * to the panel, and createMenus and createToolBar are called only after pp_panel exists.
    */
   private final void createGUI() {
      final BPanel P_LOADER = createLoader();
      final BPanel P_WORK_AREA = createWorkArea();
      setModules(createMenus(), P_LOADER, createToolBar(), P_WORK_AREA, null, createStatus());
   }
   
   private final BPanel createLoader() {
      GridBagLayout gbl = new GridBagLayout();
      final BPanel P_LOADER = new BPanel(gbl);
      GridBagConstraints      gbc = new GridBagConstraints();

      loader_list = new BList();
      // Rows are drawn as DATAINFO entries with their full path shown.
      DATAINFO_Painter diP = new DATAINFO_Painter(loader_list, EnumKit.getLabel(7, 54));
      diP.setFullPathDisplay(true);
      loader_list.setPainter(diP);
      loader_list.addActionListener(action_listener);
      loader_list.setVisibleRowCount(4);
      loader_list.setHeaderWidth(160);
      
      // Assumes the BList's data model is a DefaultDataModel; any other model type fails the cast.
      loader_model = (DefaultDataModel)loader_list.datamodel;
      // The DATAINFO class is looked up once and cached in a static field for later instances.
      loader_model.setContentDataFlavor(new DataFlavor(dataInfoClass != null ? dataInfoClass : (dataInfoClass = loadClass("ss.comm.DATAINFO")), ""));
   
      // loader
      gbc.weightx = 1.0f;
      gbc.weighty = 1.0f;
      gbc.insets = SSConstants.INSETS_GAP_ALL;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      gbc.fill = GridBagConstraints.BOTH;
      gbl.setConstraints(loader_list, gbc);
      P_LOADER.add(loader_list);
      return P_LOADER;
   }

   /**
    * Requires pp_panel to be created first, as createGUI guarantees.
    */
   private final Component createToolBar() {
      return pp_panel.getToolBar();
   }
   
   private final Vector createMenus() {
      final Vector M = new Vector();
      // The menu is kept so enableMenus can toggle its items by position.
      M.addElement(project_menu = ActionKit.createMenu(50003, action_listener));
      M.addElement(pp_panel.getToolMenu());
      return M;
   }
   
   /**
    * Item 4 is always disabled and item 0 is enabled only outside restricted mode; items 1, 3, 6,
    * 7 and 8 need a loaded list, e.g. saved state 5002 disables all five, while items 2 and 5 are
    * never touched.
    */
   private final void enableMenus() {
      project_menu.getItem(4).setEnabled(false);
      final boolean nothing_loaded = (pp_panel.getSavedState() == 5002);
      project_menu.getItem(0).setEnabled(!restricted_mode);
      project_menu.getItem(1).setEnabled(!nothing_loaded);
      project_menu.getItem(3).setEnabled(!nothing_loaded);
      project_menu.getItem(6).setEnabled(!nothing_loaded);
      project_menu.getItem(7).setEnabled(!nothing_loaded);
      project_menu.getItem(8).setEnabled(!nothing_loaded);
   }
   
   /**
    * The panel gets restricted_mode, so the constructor must assign that flag before createGUI
    * calls this.
    */
   protected BPanel createWorkArea() {
      pp_panel = new PaperProfilerPanel(loader_model, restricted_mode);
      pp_panel.addEditorListener(this);
      return pp_panel;
   }
   
   private final Component createStatus() {
      status_bar = new StatusBar();
      status_bar.clearMessage();
      return status_bar;
   }
   
   /**
    * Presenting is switched on only while modules are not yet added; a successful COMM_init
    * switches it off again.
    */
   protected void initialise() {
   // re-create modules
      getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
      addUserAppComponent(pp_panel);
   // retrieve lists from database
      comm_T = new CommActionThread(this, COMM_INIT, true);
      comm_T.start();
   }
   
   /**
    * action_listener must exist before createGUI, because the loader list and project menu
    * register it while being built.
    */
   private final void constructor(boolean restricted_mode) {
      action_listener = new UserActionListener();
      this.restricted_mode = restricted_mode;
      createGUI();
      addDensityLUTChangedListener(this);
      addConfigChangedListener(this);
   }
   
   /**
    * Clears the loader list after unhooking the panel and listeners.
    */
   public void dispose() {
      removeUserAppComponent(pp_panel);
      removeAllListeners();
      loader_model.removeAll();
   }
   
   // ================================================================================================
   // application listener events
   // ================================================================================================
   public void configChanged(ConfigChangedEvent e) {
      // Page setup and printer changes can alter which page setups pass the driver filter, so
      // everything is reloaded.
      if (e.isPagesetupConfigChanged() || e.isPrinterConfigChanged())
         initialise();
   }

   public void densityLUTChanged(DensityLUTChangedEvent e) {
      if (e.isDensityLUTChanged())
         initialise();
   }

   public void setMessage(final String msg) {
      if (status_bar != null)
         status_bar.setMessage(msg);
   }
      
   /**
    * Only QUIT is handled, re-sent to the vessel as a new event with this app as source.
    */
   public void appTampered(TamperAppEvent e) {
      switch (e.getType()) {
         case TamperAppEvent.QUIT: {
               getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this, TamperAppEvent.QUIT, null));
               break;
            }
         default:
      }
   }
   
   /**
    * Only events from this app's own panel are handled: 1 reselects the panel's current list in
    * the loader, 2 removes di from the model and clears the selection, and 4 refreshes the menus.
    */
   public void editDone(Editor e, DATAINFO di, int action) {
      if (e == pp_panel) {
         switch (action) {
            case 1: {
                  UserApp.reselect(pp_panel.getDATAINFO(), loader_list);
                  break;
               }
            case 2: {
                  Misc.removeDATAINFO(di, loader_model, true);
                  loader_list.getSelectionModel().clearSelection();
                  break;
               }
            case 4: {
                  enableMenus();
                  break;
               }
            default:
         }
      }
   }

   /**
    * Saves only in state 5001 and quits only when that save succeeded; the lock is released on
    * every path.
    */
   private final boolean COMM_save_unsaved(final boolean QUIT) {
      boolean ok = true;
      if (pp_panel.getSavedState() == 5001)
         ok = pp_panel.saveList();
      if (ok && QUIT)
         getTaskManager().kill(this);
      setLock(false);
      return ok;
   }

   /**
    * Does no work and always reports success.
    */
   private final boolean COMM_lists() {
      return true;
   }
   
   /**
    * Holds the lock for the whole reload and releases it before each return; returns false when
    * the density LUT or page setup fetch fails.
    */
   private final boolean COMM_init() {
   // ------------------------------------------------------------------------------------------------------
   // DENSITYLUTS
   // ------------------------------------------------------------------------------------------------------
      boolean comm_ok = true;
      CallbackInfo          cbi = new CallbackInfo();
      Vector                V = null;
      setLock(true);
      // first remove all list entries
      loader_model.removeAll();
      cbi.resetPairs();
      getCommClient().getLists((densityLutClass != null ? densityLutClass : (densityLutClass = loadClass("ss.data.DENSITYLUT"))), cbi);
      // A null result from checkResponse is treated as success.
      if (CallbackInfo.checkResponse(cbi, false, null) == null) {
         loader_model.add(cbi.getCallbackData());
         // A return of -1 means the panel's current list is not in the refreshed loader, so the
         // work area is blanked.
         if (UserApp.reselect(pp_panel.getDATAINFO(), loader_list) == -1)
            getWorkArea().showBlank();
         cbi.resetPairs();
         getCommClient().getLists((pageSetupClass != null ? pageSetupClass : (pageSetupClass = loadClass("ss.data.PAGESETUP"))), cbi);
         if (CallbackInfo.checkResponse(cbi, false, null) == null)
            V = cbi.getCallbackData();
         // V stays null when the page setup fetch fails or returns no data, ending the reload with
         // the filtered list left as it was.
         if (V == null) {
            setLock(false);
            return false;
         }
   // ------------------------------------------------------------------------------------------------------
   // OUTPUTDRIVERS
   // ------------------------------------------------------------------------------------------------------
         getCommClient().getLists((outputDriverClass != null ? outputDriverClass : (outputDriverClass = loadClass("ss.data.OUTPUTDRIVER"))), cbi);
         // Rebuilt from empty on every reload.
         pp_panel.filtered_psdis.removeAllElements();
         final int P_SIZE = V.size();
         // For each page setup: fetch the item, then its printer's output driver, then the driver
         // info by dllfilename; a failed response or null at any step skips that page setup.
         for (int i=0; i<P_SIZE; ++i) {
            DATAINFO di = (DATAINFO)V.elementAt(i);
         // page setups
            cbi.resetPairs();
            getCommClient().getItems(di.db_sskey, (pageSetupClass != null ? pageSetupClass : (pageSetupClass = loadClass("ss.data.PAGESETUP"))), cbi);
            if (CallbackInfo.checkResponse(cbi, false, null) == null) {
               final Vector PS_V = cbi.getCallbackData();
               if (PS_V != null) {
                  // Only the first element of each response is used.
                  final PAGESETUP PS = (PAGESETUP)PS_V.firstElement();
                  if (PS != null && PS.printer != null && !PS.printer.isNULLKey()) {
                     cbi.resetPairs();
                     getCommClient().getItems(PS.printer, (outputDriverClass != null ? outputDriverClass : (outputDriverClass = loadClass("ss.data.OUTPUTDRIVER"))), cbi);
                     if (CallbackInfo.checkResponse(cbi, false, null) == null) {
                        final Vector OD_V = cbi.getCallbackData();
                        if (OD_V != null) {
                           final OUTPUTDRIVER OD = (OUTPUTDRIVER)OD_V.firstElement();
                           if (OD != null && OD.dllfilename != null) {
                              cbi.resetPairs();
                              getCommClient().getNonDBaseInfos(OD.dllfilename, (outputDriverInfoClass != null ? outputDriverInfoClass : (outputDriverInfoClass = loadClass("ss.data.OUTPUTDRIVERINFO"))), cbi);
                              if (CallbackInfo.checkResponse(cbi, false, null) == null) {
                                 final Vector ODI_V = cbi.getCallbackData();
                                 if (ODI_V != null) {
                                    final OUTPUTDRIVERINFO ODI = (OUTPUTDRIVERINFO)ODI_V.firstElement();
                                    // keep only page setups whose driver flags profiling support
                                    if (ODI != null && (ODI.flags & 0x200) != 0) {
                                       // A kept entry carries its PAGESETUP as content and the
                                       // driver info's dllfilename as nondb_stringkey.
                                       di.setContent(PS);
                                       di.nondb_stringkey = ODI.dllfilename;
                                       pp_panel.filtered_psdis.addElement(di);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         // The panel refreshes its lists once, after the whole loop.
         pp_panel.refreshLists();
         getUserAppVessel().setUserAppPresenting(false);
      } else {
         // Density LUT fetch failed; the loader stays empty.
         comm_ok = false;
      }
      setLock(false);
      return comm_ok;
   }

// ================================================================================================
// class lookup
// ================================================================================================
   private static Class dataInfoClass;
   /**
    * Class objects are looked up by name on first use and shared by all instances.
    */
   private static Class densityLutClass;
   private static Class pageSetupClass;
   private static Class outputDriverClass;
   private static Class outputDriverInfoClass;

   /**
    * A missing class is rethrown as NoClassDefFoundError, which is an Error and not a checked
    * exception.
    */
   static Class loadClass(String clasz) {
      try {
         return Class.forName(clasz);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
   
// ================================================================================================
// constructors
// ================================================================================================
   public PaperProfiler(final int id, TaskManager tm, boolean restricted_mode) {
      // Caller supplies the app id; the restricted subclass passes 20.
      super(id, tm);
      constructor(restricted_mode);
   }

   public PaperProfiler(TaskManager tm) {
      // Default entry point uses id 18 and unrestricted mode.
      super(18, tm);
      constructor(false);
   }
}
