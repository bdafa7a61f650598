/*
 * Runs a client module for browsing and editing gradation and dot gain curve lists kept on a
 * server. The constructor builds the menus, loader panel, toolbar, work area and status bar around
 * an SSLUTCURVEConfigPanel, which serves as the work area and supplies the toolbar and tool menu.
 * Every server exchange runs on a CommActionThread: initialise() starts COMM_init, which fills the
 * directory choice through COMM_subdirs and then loads the "user" list through COMM_curve_lists.
 * Later choice selections and LUT changes reload a directory the same way. The thread's
 * constructor sets the app lock, and the COMM methods clear it when they finish.
 */
package ss.apps.gradation;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ss.apps.Editor;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.EditorListener;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.StatusBar;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
GradationEditor is a module of the <b>PRApp</b> client control-panel application.</p>

<p>This module allows the user to manipulate list data of GCR and RGB2CMYK gradation curves,
and Dot Gain curves. It also allows the user to generate new curves.
</p>
*/

public class GradationEditor extends UserApp implements LUTChangedListener, EditorListener {

  /**
   * Action codes passed to CommActionThread and dispatched by the switch in its run(), so each
   * value must stay distinct.
   */
  protected static final int COMM_GRAD_SUBDIR_LISTS 						 = 0;
  protected static final int COMM_GRAD_CURVE_LISTS 								 = 1;
  protected static final int COMM_GRAD_INIT 						 						 = 2;
  protected static final int COMM_GRAD_SAVE_UNSAVED 									 = 3;
  protected static final int COMM_GRAD_SAVE_UNSAVED_AND_QUIT 				 = 4;

  /**
   * Created first in createGUI so that createMenus and createToolBar can take the tool menu and
   * toolbar from it.
   */
  private SSLUTCURVEConfigPanel curve_editor;
  /**
   * These listeners are created as field initialisers, so they exist before the constructor body
   * calls createGUI and registers them on components.
   */
  private UserActionListener action_listener = new UserActionListener();
  private UserItemListener item_listener = new UserItemListener();
  private UserAdjustmentListener adjustment_listener = new UserAdjustmentListener();
  private UserKeyListener key_listener = new UserKeyListener();

  private Menu project_menu;
  private int dotgain_index = 0;

  private BChoice loader_choice;
  private BList loader_list;
  /**
   * loader_model holds the DATAINFO entries of the directory picked in the choice and shown by
   * loader_list. user_directory_model holds the "user" or "user_dotgain" entries that are handed
   * to curve_editor.
   */
  private DefaultDataModel loader_model;
  private DefaultDataModel user_directory_model;

  private BButton loader_accept;
  private BButton loader_new;
  private BButton loader_cancel;
  private BPanel loader_buttons;

  private StatusBar status_bar;

  private Scrollbar proximitySlider;    // sets proximity of cursor to crossing lines required for insertion of new vertex (in pixels)

  private Label proximityLabel;

  private boolean got_dir_names;
  private boolean got_lut_lists;

  /**
   * Each request replaces this reference with a new thread, and earlier threads are neither joined
   * nor checked.
   */
  private CommActionThread comm_T = null;

  /*****************************************************************************************************/
  /****************************************** action listener  *****************************************/
  /*****************************************************************************************************/

  private class UserActionListener implements ActionListener {

    /**
     * These are listener fields rather than locals, so their values remain from one event to the
     * next.
     */
    BList b_list;
    DATAINFO di;
    int[] selected;
    int selected_index;
    BButton button;
    CurveCanvas curve_canvas;
    TextField field;
    String acom = null;

    public void actionPerformed(ActionEvent e) {

      // A double click in the list loads the selected entry into the editor.
      if(e.getSource() instanceof BList) {                                      // user finished working with the loader's lists
        b_list = (BList) e.getSource();                                         // get the double clicked list
        // The selection is read from loader_list, the only BList this class registers with this
        // listener. With no selection, -1 is passed to loader_model.get.
        selected = loader_list.getSelectionModel().getSelected();               // get selected entry
        selected_index = (selected != null) ? selected[0] : -1;                 //
        di = (DATAINFO) loader_model.get(selected_index);                       // get DATAINFO at selected index
        curve_editor.loadList(di);
      } else if(e.getSource() instanceof TextField) {
        // Also reached when the key listener forwards a Tab press from a TextField; the field is
        // stored and nothing else happens.
        field = (TextField) e.getSource();

      } else if((acom = e.getActionCommand()) != null) {
        // Commands are matched as strings in order. "CMD_24" matches an empty statement, so it
        // does nothing and stops the later tests.
        if(acom.equals("CMD_12")) curve_editor.newList();       // new
        else if(acom.equals("CMD_6")) curve_editor.loadList(null);  // load
        else if(acom.equals("CMD_23")) curve_editor.saveList(false);  // save
        else if(acom.equals("CMD_24")) ;  // save data: no action
        else if(acom.equals("CMD_25")) curve_editor.saveList(true);  // save as
        else if(acom.equals("CMD_19")) curve_editor.renameList();  // rename
        else if(acom.equals("CMD_8")) curve_editor.deleteList();   // delete
        else if(acom.equals("CMD_20")) {
          // Runs the whole initialisation again, reloading the subdirectories and the "user" list
          // on a comm thread.
          initialise();
        } else if(acom.equals("CMD_18")) {                                               // quit
          // State 5001 is the unsaved state, the same test COMM_save_unsaved uses. The error
          // bundle for callback 320 gets the list's display name for $NAME$, and its wizard
          // reports back through action_listener. The loader and toolbar are blanked while it
          // shows, and the CMD_1102 and CMD_1100 branches below restore them.
          if(curve_editor.getSavedState() == 5001) {
            setMessage(MessageKit.getMessage(4));
            CallbackInfo cbi = new CallbackInfo(320);
            cbi.addPair("$NAME$",curve_editor.getDATAINFO().display_name);
            ErrorBundle _b = ClientErrorKit.getErrorBundle(cbi);
            _b.wizard = get_QuitUnsaved_Wizard(action_listener);
            getWorkArea().displayError(_b);
            getLoader().showBlank();
            getToolBar().showBlank();

          } else getTaskManager().kill(GradationEditor.this);
        }
        else if(acom.equals("CMD_1101")) getTaskManager().kill(GradationEditor.this);              // quit without saving
        else if(acom.equals("CMD_1102")) {
          getWorkArea().showContent();
          getLoader().showContent();
          getToolBar().showContent();
          // The save runs off the event thread. COMM_save_unsaved(true) kills the task only if the
          // save succeeds, and then clears the lock set by the thread's constructor.
          comm_T = new CommActionThread(GradationEditor.this,COMM_GRAD_SAVE_UNSAVED_AND_QUIT,null,true);
          comm_T.start();
          }    // save list before quitting
        else if(acom.equals("CMD_1100")) {
          getWorkArea().showContent();
          getLoader().showContent();
          getToolBar().showContent();
          }
      }
    }

  }

  /*****************************************************************************************************/
  /****************************************** adjustment listener  *****************************************/
  /*****************************************************************************************************/

  private class UserAdjustmentListener implements AdjustmentListener {

    Scrollbar slider;

    public void adjustmentValueChanged(AdjustmentEvent e) {

      // The cast assumes only Scrollbars send events to this listener. The equals test then limits
      // the action to proximitySlider.
      slider = (Scrollbar) e.getSource();

      // The editor and the label get the same value: a slider at 5 sets a click proximity of 5 and
      // shows the text "5".
      if(slider.equals(proximitySlider)) {
        curve_editor.setClickProximity(slider.getValue());
        proximityLabel.setText(Integer.toString(slider.getValue()));
      }

    }
  }

  /*****************************************************************************************************/
  /****************************************** item listener  *****************************************/
  /*****************************************************************************************************/

  private class UserItemListener implements ItemListener {

    BChoice choice;

    public void itemStateChanged(ItemEvent e) {

      if(e.getSource() instanceof BChoice) {
        choice = (BChoice) e.getSource();

        if(choice == loader_choice) {
          // The selected item's text is used as the directory name, so choosing "user_dotgain"
          // reloads that directory and switches the editor to it.
          comm_T = new CommActionThread(GradationEditor.this,COMM_GRAD_CURVE_LISTS,loader_choice.getItem(loader_choice.getSelected()),true);
          comm_T.start();
          }
      }
    }

  }

  /*****************************************************************************************************/
  /****************************************** key listener  *****************************************/
  /*****************************************************************************************************/

  private class UserKeyListener implements KeyListener {

    public void keyPressed(KeyEvent e) {
      // Code 9 is KeyEvent.VK_TAB. The forwarded event has a null command, so actionPerformed
      // treats it only by its source type.
      if(e.getKeyCode() == 9) {
        ActionEvent ae = new ActionEvent(e.getSource(),ActionEvent.ACTION_PERFORMED,null);
        action_listener.actionPerformed(ae);
      }
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

  }

/***************************** LUTChangedListener methods ******************************************/

  public void LUTChanged(LUTChangedEvent e) {
    // Reloads whichever directory the editor currently shows, and enables the menus again once the
    // thread finishes.
    if(e.isLUTChanged() == true) {
      comm_T = new CommActionThread(this,COMM_GRAD_CURVE_LISTS,curve_editor.getCurrentDirectory(),true);
      comm_T.start();
      }
  }

/********************************EditorListener methods ***********************************************/

  public void editDone(Editor c, DATAINFO i, int a_) {
                                                          // curve_editor done working on current data
    if(c == curve_editor) {

      // Only events from curve_editor are handled. Code 1 reselects the editor's current data in
      // the list, code 2 removes the given entry and clears the selection, code 4 recomputes menu
      // enabling, and any other code is ignored.
      switch(a_) {
        case 1 :
          UserApp.reselect(curve_editor.getDATAINFO(),loader_list);
        break;
        case 2 :
          Misc.removeDATAINFO(i,loader_model,true);
          loader_list.getSelectionModel().clearSelection();
        break;
        case 4 : enableMenus();
        break;
      }

  }
}

public void appTampered(TamperAppEvent e) {
  switch(e.getType()) {
    case TamperAppEvent.QUIT :
      // A QUIT is passed on to the vessel as a new event whose source is this module.
      getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this,TamperAppEvent.QUIT,null));
    break;
  }
}

  /******************************************************************************************************/
  /******************************** private methods *****************************************************/
  /******************************************************************************************************/

  /*****************************************************************************************************/
  /************************************ component creators *****************************************/
  /*****************************************************************************************************/

  public void setMessage(String s) {
    // A null message clears the status bar instead of showing text.
    if(s != null) status_bar.setMessage(s);
    else status_bar.clearMessage();
  }

  /**
   * The menu bar gets the project menu first, then the editor's tool menu.
   */
  private final Vector createMenus() {

    Vector menu_list = new Vector();

    project_menu = ActionKit.createMenu(50003,action_listener);
    menu_list.addElement(project_menu);

    menu_list.addElement(curve_editor.getToolMenu());

    return menu_list;
  }

  private final void enableMenus() {
    // At state 5002 every item that follows b is disabled.
    boolean b = (curve_editor.getSavedState() != 5002);

    // When the directory shown and the directory worked on compare equal, quit is always enabled
    // and the editing items follow b. Otherwise quit, load, save, rename and delete are disabled,
    // and only new and save as follow b. For example, with both set to "user" and state 5001,
    // every listed item is enabled. Items 2 and 5 are never changed here.
    if(Misc.compare(curve_editor.getCurrentDirectory(),curve_editor.getTargetDirectory())) {
                                            // we're displaying and working on the one and same directory
      project_menu.getItem(0).setEnabled(true);                             // quit
      project_menu.getItem(1).setEnabled(b);                                // new
      project_menu.getItem(3).setEnabled(b);                                // load
      project_menu.getItem(4).setEnabled(b);                                // save
      project_menu.getItem(6).setEnabled(b);                                // save as
      project_menu.getItem(7).setEnabled(b);                                // rename
      project_menu.getItem(8).setEnabled(b);                                // delete
    } else {                                // we are displaying  a directory and working on another one
      project_menu.getItem(0).setEnabled(false);                            // quit
      project_menu.getItem(1).setEnabled(b);                                // new
      project_menu.getItem(3).setEnabled(false);                            // load
      project_menu.getItem(4).setEnabled(false);                            // save
      project_menu.getItem(6).setEnabled(b);                                // save as
      project_menu.getItem(7).setEnabled(false);                            // rename
      project_menu.getItem(8).setEnabled(false);                            // delete
    }

    // The editor's own tool menu and toolbar follow the same saved-state test.
    curve_editor.setToolMenuNBarEnabled(b);

  }

  private final BPanel createLoader() {      // use a gridbag layout to easily manage sub-panels

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    BPanel loader = null;

    // One column and three rows: the label and choice rows get weight 0, so the list row absorbs
    // all extra height.
    double[] column_weights = new double[1];
    column_weights[0] = 1.0;

    int ii = 0;
    double[] row_weights = new double[3];
    row_weights[ii++] = 0;
    row_weights[ii++] = 0;
    row_weights[ii++] = 1.0;

    gbl.rowWeights = row_weights;
    gbl.columnWeights = column_weights;

    loader = new BPanel(gbl);

    ii = 0;

    // The label and choice stretch only horizontally; the list row below switches to BOTH.
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridx = gbc.gridy = 0;

    Label label = LabelKit.createLabel(11800,true,true);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = ii++;
    gbl.setConstraints(label,gbc);
    loader.add(label);

    loader_choice = new BChoice();
    loader_choice.addItemListener(item_listener);                                 // add listener
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = ii++;
    gbl.setConstraints(loader_choice,gbc);
    loader.add(loader_choice);

    String[] cHeadings = { LabelKit.getLabel(11801) };
    float[] cPercentages = { 1.0f };
    int[] cAlignments = { 11 };
    Color[][] cColours = {{Color.white,Color.black}};
    loader_list = new BList();
    loader_list.setPainter(new DATAINFO_Painter(loader_list,LabelKit.getLabel(11801)));
    loader_list.addActionListener(action_listener);
    // Four rows are visible; the single column takes the full width, with its heading hidden.
    loader_list.setVisibleRowCount(4);
    loader_list.setRowHeight(SSConstants.plainFont);
    loader_list.setHeaderWidth(160);
    loader_list.setHeadings(cHeadings);
    loader_list.setPercentages(cPercentages);
    loader_list.setAlignments(cAlignments);
    loader_list.setColours(cColours);
    loader_list.setHeaderVisible(false);

    gbc.insets = SSConstants.INSETS_GAP_xLBR;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridy = ii++;

    gbl.setConstraints(loader_list,gbc);
    loader.add(loader_list);


    // This is the list's own model, so adding to or clearing loader_model changes what the list
    // displays.
    loader_model = (DefaultDataModel) loader_list.getDataModel();
    // The DATAINFO class is looked up once and cached in the static dataInfoClass, which is shared
    // by later calls and by every instance.
    loader_model.setContentDataFlavor(new DataFlavor((dataInfoClass != null) ? dataInfoClass : (dataInfoClass = classForName("ss.comm.DATAINFO")),""));

    // A separate model with the same DATAINFO flavour, filled by the COMM methods and passed to
    // the editor with setDataModel.
    user_directory_model = new DefaultDataModel(new DataFlavor((dataInfoClass != null) ? dataInfoClass : (dataInfoClass = classForName("ss.comm.DATAINFO")),""));

    return loader;

  }

  private final Component createToolBar() {
    // The toolbar is the editor's own component.
    return curve_editor.getToolBar();
  }

  private final BPanel createWorkArea() {

    // Both directories start as "user", which matches the first list COMM_subdirs loads.
    curve_editor = new SSLUTCURVEConfigPanel(user_directory_model);
    curve_editor.addEditorListener(this);
    curve_editor.setTargetDirectory("user");
    curve_editor.setCurrentDirectory("user");
    return curve_editor;
  }

  private final Component createStatus() {
    status_bar = new StatusBar();
    status_bar.clearMessage();
    return status_bar;
  }


  private final BPanel createPreferences() {
    // No preferences panel; setModules receives null in that position.
    return null;
  }

  public void initialise() {
    // The module is marked as presenting only while the vessel has no modules added; COMM_init
    // clears the flag after loading.
    getUserAppVessel().setUserAppPresenting(getUserAppVessel().areModulesAdded() == false);
    comm_T = new CommActionThread(this,COMM_GRAD_INIT,null,true);
    comm_T.start();
  }

  private final void createGUI() {

    BPanel work_panel = createWorkArea(); // returns the gui_component panel to make the work area

    setModules(createMenus(),
    createLoader(),
    createToolBar(),
    work_panel,
    createPreferences(),
    createStatus()
    );

  }

  /**
   * Only removes listeners; no other component or thread is stopped here.
   */
  public void dispose() {
    removeAllListeners();
  }

  /*****************************************************************************************************/
  /***************************************** communication protocol  **********************/
  /*****************************************************************************************************/

  /**
  If there is a curve loaded which is unsaved, send it to the server, then quit if 'quit_' is true.
  This method is executed inside a CommActionThread.
  */

  private final boolean COMM_save_unsaved(boolean quit_) {

    // Unless the state is 5001 nothing is sent and the result is true. Quitting needs both success
    // and quit_. The lock is cleared on every path, including after a kill.
    boolean no_error = true;

    if(curve_editor.getSavedState() == 5001) {
      no_error = curve_editor.saveList();
    }

    if(no_error && quit_) getTaskManager().kill(this);

    setLock(false);

    return no_error;

  }

  /**
  Gets lists of SSLUTCURVE's from user or user_dotgain directories  depending on 'status_' is true or false.
  This method is executed in a CommThread.
  */

  private final boolean COMM_user_curve_lists(boolean status_) {

    // true selects "user_dotgain" and false selects "user". On success the user model's contents
    // are replaced and handed to the editor; on an error response the model is left unchanged and
    // false is returned.
    boolean no_error = true;
    CallbackInfo cbi = new CallbackInfo();
    String dir_name = (status_ == true) ? "user_dotgain" : "user" ;

    getCommClient().getLists(dir_name,(curveClass != null) ? curveClass : (curveClass = classForName("ss.data.SSLUTCURVE")),cbi);

    if(CallbackInfo.checkResponse(cbi,false,getWorkArea()) == null) {
      user_directory_model.removeAll();
      user_directory_model.add(cbi.getCallbackData());
      curve_editor.setDataModel(user_directory_model);
      // The callback vector is emptied once its entries have been added to the model.
      cbi.getCallbackData().removeAllElements();
      cbi = null;
    } else no_error = false;

    return no_error;

  }

  /**
  Gets list of SSLUTCURVE's for specified directory.
  This method is executed in a CommThread.
  */

  private final boolean COMM_curve_lists(String curve_dir_) {

    // The loader list is emptied before the request, so after an error response it stays empty.
    CallbackInfo cbi = new CallbackInfo();
    loader_model.removeAll();
									boolean no_error = true;
    
    getCommClient().getLists(curve_dir_,(curveClass != null) ? curveClass : (curveClass = classForName("ss.data.SSLUTCURVE")),cbi); // communication of request to server

    if(CallbackInfo.checkResponse(cbi,false,getWorkArea()) == null) {

      loader_model.add(cbi.getCallbackData());
      loader_choice.setSelected(curve_dir_);

      // After the reload, the curve the editor already holds is selected again in the new list if
      // it is present there.
      UserApp.reselect(curve_editor.getDATAINFO(),loader_list);

      setMessage(MessageKit.getMessage(10700) + " " + curve_dir_);

      // Any directory other than "user_dotgain" sets both editor directories to "user", so current
      // and target stay equal after every successful load.
      if("user_dotgain".equals(curve_dir_)) {
        curve_editor.setCurrentDirectory("user_dotgain");
        curve_editor.setTargetDirectory("user_dotgain");
      } else {
        curve_editor.setCurrentDirectory("user");
        curve_editor.setTargetDirectory("user");
      }

      // For any other directory a second request fetches the "user" list for the editor. Choosing
      // "a" therefore shows "a" in the loader while the editor works on "user". For "user" or
      // "user_dotgain" the list just fetched is reused. The second request's result replaces
      // no_error.
      if(!"user".equals(curve_dir_) && !"user_dotgain".equals(curve_dir_)) {
        no_error = COMM_user_curve_lists(false);
      } else {
        user_directory_model.removeAll();
        user_directory_model.add(cbi.getCallbackData());
        curve_editor.setDataModel(user_directory_model);
      }

      cbi.getCallbackData().removeAllElements();
      cbi = null;
      } else no_error = false;

    // Cleared even when called from COMM_subdirs, so the lock drops before COMM_subdirs and
    // COMM_init finish; both clear it again afterwards.
    setLock(false);


    return no_error;

  }

  /**
  Gets the list of subdirs and fills the loader choice, then loads the curve list of the user directory.
  Called by COMM_init in a CommThread.
  */

  private final boolean COMM_subdirs() {

    // no_error reflects only the subdirectory request; the result of the follow-up
    // COMM_curve_lists call is ignored.
    boolean no_error = true;
    CallbackInfo cbi = new CallbackInfo();

    boolean got_dotgain = false;
    boolean got_user = false;

    getCommClient().getSubdirLists(null,(curveClass != null) ? curveClass : (curveClass = classForName("ss.data.SSLUTCURVE")),cbi); // communication of request to server

    if(CallbackInfo.checkResponse(cbi,false,getWorkArea()) == null) {
      Vector v = cbi.getCallbackData();
      DATAINFO di = null;

      // Whether "user_dotgain" is offered depends on feature 7 reported by the task manager's
      // oem_info.
      boolean dotgain_flag = getTaskManager().oem_info.hasFeature(7);

      loader_choice.removeAll();                                                       // clear items from choice list

									int ii = 0;

      for(ii = 0 ; ii < v.size() ; ii++) {

        di = (DATAINFO) v.elementAt(ii);

        // Both flags are recomputed for each entry, so an entry is skipped only when it is itself
        // "user" or "user_dotgain".
        got_user = di.display_name.equals("user");

        got_dotgain = di.display_name.equals("user_dotgain");

        if(got_dotgain == false && got_user == false) {
          loader_choice.addItem(di.display_name);
        }
      }

      v.removeAllElements();
      v = null;
      cbi = null;

    	// The fixed entries are always appended after the server's other directories. With a
    	// server reply of a, user, b, user_dotgain and the feature present, the choice reads a, b,
    	// user, user_dotgain.
    	loader_choice.addItem("user");
      if(dotgain_flag) loader_choice.addItem("user_dotgain");

    	setLock(true);
      COMM_curve_lists("user");

      } else no_error = false;                                                                        // error response from the server

    setLock(false);
    return no_error;

  }

  /**
  Gets a list of subdirs, and an initial list of SSLUTCURVE's from the user directory, which are used to fill in areas of the gui_component.
  This method is executed inside a CommActionThread in initialise().
  */

  private final boolean COMM_init() {

    // The editor panel is added and presenting is cleared even when the subdirectory request
    // fails. The thread's run() then calls enableMenus.
    boolean no_error = true;

    setLock(true);

    no_error = COMM_subdirs();

    addUserAppComponent(curve_editor);                                  // add gui_component panel loaded at startup

    getUserAppVessel().setUserAppPresenting(false);
  													setLock(false);

    return no_error;

  }

  /**
   * Class caches shared by all instances, filled on first use by classForName.
   */
  static Class dataInfoClass;
  static Class curveClass;

  /**
  This class extends java.lang.Thread to provide threaded communication with the server.<br>
  */

  protected static class CommActionThread extends Thread {

    /**
     * The action and directory are fixed by the constructor before start() is called. An unknown
     * action code makes run() do nothing, and the lock stays set if the constructor took it.
     */
    private int comm_action = 0;
    private String dir_name = null;
    private final GradationEditor owner;

    public void run() {
      switch(comm_action) {
        case COMM_GRAD_SUBDIR_LISTS : owner.COMM_subdirs(); break;
        // Only the curve-list and init actions recompute menu enabling afterwards; the
        // subdirectory and save actions leave the menus as they are.
        case COMM_GRAD_CURVE_LISTS : owner.COMM_curve_lists(dir_name); owner.enableMenus(); break;
        case COMM_GRAD_INIT : 	owner.COMM_init();
																owner.enableMenus();
												break;
        case COMM_GRAD_SAVE_UNSAVED : owner.COMM_save_unsaved(false); break;
        case COMM_GRAD_SAVE_UNSAVED_AND_QUIT : owner.COMM_save_unsaved(true); break;
      }
    }

    public CommActionThread(GradationEditor owner_, int action_, String dir_name_, boolean lock_) {
      super();
      owner = owner_;
      // Minimum priority lets the GUI thread run ahead of the server exchange.
      setPriority(Thread.MIN_PRIORITY);   // this thread lets others execute first
      // The lock is taken here, on the caller's thread before start(), so the UI is blocked before
      // any request begins.
      if(lock_ == true) owner.setLock(true);
      dir_name = dir_name_;
      comm_action = action_;
    }
  }

  /*****************************************************************************************************/
  /********************************* constructor ********************************************************/
  /*****************************************************************************************************/

  public GradationEditor(TaskManager parent_) {
    super(6,parent_);
    // The GUI must exist before the LUT listener is added, because LUTChanged reads curve_editor.
    createGUI();
    addLUTChangedListener(this);
  }

  /**
   * The checked ClassNotFoundException becomes a NoClassDefFoundError with the same message, so
   * the field initialisers that call this need no try block.
   */
  static Class classForName(String name) { try { return Class.forName(name); } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
