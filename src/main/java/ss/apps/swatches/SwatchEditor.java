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

public class SwatchEditor
  extends UserApp
  implements ColourChangedListener, EditorListener
{
  // communication methods
  protected static final int COMM_SWATCH_LISTS            = 0;
  protected static final int COMM_SWATCH_INIT             = 1;
  protected static final int COMM_SWATCH_SAVE_UNSAVED     = 2;
  protected static final int COMM_SWATCH_SAVE_UNSAVED_AND_QUIT = 3;

  // listener for list selections and menu commands
  private UserActionListener
    action_listener = new UserActionListener();


  /* user interface elements begin */
  private BList
    loader_list;

  private DefaultDataModel
    loader_model;

  private Menu
    project_menu;

  private SSCOMBOCOLOURConfigPanel
    colour_editor;

  private StatusBar
    status_bar;
  /* user interface elements end */

  private final String
    RQ_LISTS_INIT;

  private boolean
    gotSSLists;

  private Vector
    vecSSLists;

  private CommActionThread
    comm_T;


  public void setMessage(String message)
  {
    // status_bar is created last in createGUI, so messages sent before that are dropped.
    if(status_bar != null)
        status_bar.setMessage(message);
  }

  /**
	  * Handle TamperAppEvents
   * Close down swatch editor from SWATCH' project menu.
   */
  public void appTampered(TamperAppEvent event)
  {
    switch(event.getType())
    {
      // Type 7600 is passed on to the vessel with this editor as source. Other types are ignored.
      case TamperAppEvent.QUIT:
        getUserAppVessel().processTamperAppEvent(
          new TamperAppEvent(this, TamperAppEvent.QUIT, null)
        );
      break;
    } // eof switch
  } // eof appTampered


  /**
   * Handle EditorEvents triggered by underlying Document Editors.
   * Maybe need to reselect current list after a save or cancel.
   */
  public void editDone(Editor c, DATAINFO i, int state)
  {
    // Events from any other editor are ignored. State 2 removes the entry from the model and
    // clears the selection, so no row stays selected for the removed entry.
    if(c == colour_editor)
      switch(state)
      {
        case 1:
          UserApp.reselect(colour_editor.getDATAINFO(),loader_list);
        break;

        case 2:
          Misc.removeDATAINFO(i,loader_model,true);
          loader_list.getSelectionModel().clearSelection();
        break;

        case 4:
          enableMenus();
        break;

        default:
        break;
      }
  }


  /**
   * Handle ColourChangedEvent messages - raised when new colours selected.
   * Initialise editors to reflect changes.
   */
  public void colourChanged(ColourChangedEvent event)
  {
    if(event.isComboColourChanged())
    {
      // A lists reload runs on its own thread, and the UI stays locked until COMM_lists ends.
      comm_T = new CommActionThread(this,COMM_SWATCH_LISTS,true);
      comm_T.start();
    }
  }


  private final void createGUI()
  {
    // Order matters here. The work area is built from loader_model, and the menus and toolbar both
    // come from colour_editor. So the loader comes first, and the work area comes before the menus
    // and toolbar.
    BPanel subpanel = createLoader();
    BPanel mainpanel = createWorkArea();
    Vector menus = createMenus();
    Component tool = createToolBar();
    Component status = createStatus();

    setModules(menus,subpanel,tool,mainpanel,null,status);
  }


  private final BPanel createLoader()
  {
    GridBagLayout layout = null;
    GridBagConstraints constraints = null;
    BPanel subpanel = null;

    // list headings for list loader
    String [] headings = { LabelKit.getLabel(10802) };
    float [] dimensions = { 1.00f };
    int [] alignments   = { 11 };
    Color [][] colours  = { {Color.white, null} };

    layout = new GridBagLayout();
    subpanel = new BPanel(layout);
    constraints = new GridBagConstraints();

    loader_list = new BList();
    loader_list.setPainter(new
      DATAINFO_Painter(loader_list,LabelKit.getLabel(10802))
    );

    loader_list.addActionListener(action_listener);
    loader_list.setVisibleRowCount(4);
    loader_list.setRowHeight(SSConstants.plainFont);
    loader_list.setHeaderWidth(160);
    loader_list.setHeadings(headings);
    loader_list.setPercentages(dimensions);
    loader_list.setAlignments(alignments);
    loader_list.setColours(colours);

    // The content flavour uses the SSCOMBOCOLOUR class as its representation class, shared through
    // the cached class field.
    loader_model = (DefaultDataModel)loader_list.datamodel;
    loader_model.setContentDataFlavor(
      new DataFlavor
      (
        (ssCombocolourClass != null ?
        ssCombocolourClass :
        (ssCombocolourClass = classForName("ss.data.SSCOMBOCOLOUR"))),
        ""
      )
    );

    constraints.weightx   = 1.00;
    constraints.weighty   = 1.00;
    constraints.insets    = SSConstants.INSETS_GAP_ALL;
    constraints.anchor    = GridBagConstraints.WEST;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill      = GridBagConstraints.BOTH;
    layout.setConstraints(loader_list,constraints);

    subpanel.add(loader_list);
    return subpanel;
  }


  private final Component createToolBar()
  {
    return colour_editor.getToolBar();
  }


  /**
   * Menu bar creation.
   */
  private final Vector createMenus()
  {
    Vector menulist = new Vector();

    project_menu = ActionKit.createMenu(50003,action_listener);

    menulist.addElement(project_menu);
    menulist.addElement(colour_editor.getToolMenu());

    return menulist;
  }


  /**
   * General function invoked to refresh Combocolour Editor menus, buttons
   * and so forth.
   */
  private final void enableMenus()
  {
		project_menu.getItem(4).setEnabled(false);
    // Items 1, 3, 6, 7 and 8 are enabled only when the saved state is not 5002. Item 0 is always
    // enabled and item 4 always disabled here.
    boolean flag =
      colour_editor.getSavedState() != 5002;

    project_menu.getItem(0).setEnabled(true);
    project_menu.getItem(1).setEnabled(flag);
    project_menu.getItem(3).setEnabled(flag);
    project_menu.getItem(6).setEnabled(flag);
    project_menu.getItem(7).setEnabled(flag);
    project_menu.getItem(8).setEnabled(flag);

    colour_editor.enableToolbarAndMenu();
  }


  private final BPanel createWorkArea()
  {
    colour_editor = (SSCOMBOCOLOURConfigPanel)
      (new SSCOMBOCOLOURConfigPanel(loader_model));
    colour_editor.addEditorListener(this);

    return colour_editor;
  }


  private final Component createStatus()
  {
    status_bar = new StatusBar();
    status_bar.clearMessage();
    return status_bar;
  }


  /**
   * Called when the Swatch Editor is first to appear. Fills the list
   * component with entries on a separate comms thread.
   */
  protected void initialise()
  {
    // Presenting is switched on only when modules have not yet been added. COMM_init switches it
    // off again once the editor component is in place.
    getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());

    comm_T = new CommActionThread(this,COMM_SWATCH_INIT,true);
    comm_T.start();
  }


  /**
   * Removes loader list and its datamodel.
   */
  public void dispose()
  {
    // Both the cached lists and the loader model are emptied, each only if present.
    if(vecSSLists != null) vecSSLists.removeAllElements();

    if(loader_list != null)
    {
      DefaultDataModel dm = (DefaultDataModel)loader_list.datamodel;
      if(dm != null) dm.removeAll();
    }
  }


  /**
   * COMM METHOD:
   * Called when user selects quit option whilst user has unsaved work. Saves
   * the current list if needed and closes the editor when asked to.
   * @return boolean true if the list was saved or needed no saving
   */
  private final boolean COMM_save_unsaved(boolean close)
  {
    boolean flag = true;

    // Only state 5001 triggers a save. Any other state counts as nothing to save and leaves flag
    // true.
    if(colour_editor.getSavedState() == 5001)
      flag  = colour_editor.saveList();

    // The task is killed only when closing was asked for and the save succeeded or was not needed.
    // A failed save keeps the editor open.
    if(flag == true && close == true)
      getTaskManager().kill(this);

    setLock(false);

    return flag;
  }


  /**
   * COMM METHOD:
   * load Lists - SSCOMBOCOLOURs presently stored in Server cache; called on
   * initialisation and whenever combo colours change.
   *
   * @return true if colours loaded
   */
  private final boolean COMM_lists()
  {
    CallbackInfo reply = new CallbackInfo();
    Vector vec_reply;
    DATAINFO info;
    boolean done = true;

    // clear list box before fill
    loader_model.removeAll();

    // talk to SSClient -> get colours
    getCommClient().getLists(
      ((ssCombocolourClass != null) ?
      ssCombocolourClass :
      (ssCombocolourClass = classForName("ss.data.SSCOMBOCOLOUR"))),
      reply
    );
    vec_reply = reply.getCallbackData();

    // A null result from checkResponse means the reply carries no error. On error the model stays
    // empty, since it was cleared before the request.
    if(CallbackInfo.checkResponse(reply,false,getWorkArea()) == null)
    {
      int count = 0;
      boolean separate = true;
      Vector loadlist = new Vector();

      // skip lists carrying reserved system names
      for(count = 0; count < vec_reply.size(); count++)
      {
        info = (DATAINFO)(vec_reply.elementAt(count));
        separate = true;
        for(int i = 0; i < SSConstants.RESERVED_SYSTEM_NAMES.length; i++)
        {
          // An entry whose display name matches any one reserved system name is kept out of the
          // list.
          if(SSConstants.RESERVED_SYSTEM_NAMES[i].equals(info.display_name))
          {
            separate = false;
            break;
          }
        }
        if(separate) loadlist.addElement(info);
      }

      // After the fill, reselect returns -1 when the list open in the editor is no longer in the
      // reloaded model. The editor is then cleared.
      loader_model.add(loadlist);

      // does list exist on server?
      if(UserApp.reselect(colour_editor.getDATAINFO(),loader_list) == -1)
        // no longer exists on server
        colour_editor.loadList(null);

    }
    else done = false;

    // Only the reply vector is emptied. The model was filled from the separate loadlist vector, so
    // its entries survive.
    if(vec_reply != null) vec_reply.removeAllElements();

    // The lock is released on both the success and the error path.
    setLock(false);
    return done;
  }


  /**
   * COMM METHOD:
   * First time initialisation of Swatch Editor - loads system colours and
   * adds the editor component for presentation.
   *
   * @return  true if initialisation successful
   */
  private final boolean COMM_init()
  {
    boolean done = true;

    setLock(true);
    done = COMM_lists();

    addUserAppComponent(colour_editor);
    getUserAppVessel().setUserAppPresenting(false);

    setLock(false);
    return done;
  }


  // A misc method for loading classes

  private static Class ssCombocolourClass;
  /**
   * The class is looked up once and cached in ssCombocolourClass by the callers. A missing class
   * is rethrown as NoClassDefFoundError, an unchecked Error, so callers need no catch.
   */
  static Class classForName(String className)
  {
    Class returnClass = null;

    try
    {
      returnClass = Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }

    return returnClass;
  }


  public SwatchEditor(TaskManager task_manager)
  {
    super(4,task_manager);

    RQ_LISTS_INIT = "rq_lists_ini";
    comm_T = null;
    // The GUI is built before this editor registers for colour changes, so a colourChanged event
    // always finds colour_editor and loader_model in place.
    createGUI();
    addColourChangedListener(this);
  }


  /**
   * Handle actions triggered by user via UserApp low-level manipulation
   */
  private class UserActionListener implements ActionListener
  {
    BList b_list;
    DATAINFO di;
    int [] selected;
    int selected_index;
    BButton button;
    String acom = null;

    public void actionPerformed(ActionEvent event)
    {
      if(event.getSource() instanceof BList)
      {
        b_list = (BList)event.getSource();
        selected = loader_list.getSelectionModel().getSelected();
        // Only the first selected row is used. With no selection, the index passed to the model is
        // -1.
        selected_index = (selected != null ? selected[0]: -1);
        di = (DATAINFO)(loader_model.get(selected_index));
        colour_editor.loadList(di);
      	enableMenus();
      }
      else if((acom = event.getActionCommand()) != null)
      {
        if(acom.equals("CMD_12"))
          colour_editor.newList();
        else if(acom.equals("CMD_6"))
          colour_editor.loadList(null);
        else if(acom.equals("CMD_23"))
        {
          if(colour_editor.getDATAINFO() != null)
            colour_editor.saveList(false);
        }
        else if(acom.equals("CMD_24"))
        {}
        else if(acom.equals("CMD_25"))
        {
          if(colour_editor.getDATAINFO() != null)
            colour_editor.saveList(true);
        }
        else if(acom.equals("CMD_19"))
        {
          if(colour_editor.getDATAINFO() != null)
            colour_editor.renameList();
        }
        else if(acom.equals("CMD_8"))
          colour_editor.deleteList();
        else if(acom.equals("CMD_20"))
          initialise();
        else if(acom.equals("CMD_18"))
        {
          // With unsaved work (state 5001), quitting shows an error wizard instead of closing. The
          // loader and toolbar stay blanked until CMD_1100 or CMD_1102 comes back from it and
          // shows them again.
          if(colour_editor.getSavedState() == 5001)
          {
            setMessage(MessageKit.getMessage(4));
            CallbackInfo c = new CallbackInfo(340);
            c.addPair("$NAME$", colour_editor.getDATAINFO().display_name);
            ErrorBundle eb = ClientErrorKit.getErrorBundle(c);
            eb.wizard = get_QuitUnsaved_Wizard(action_listener);
            getWorkArea().displayError(eb);

            // hide other containers i.e. not linked with err wizard
            getLoader().showBlank();
            getToolBar().showBlank();
          }
          else
            getTaskManager().kill(SwatchEditor.this);
        }
        else if(acom.equals("CMD_1101"))
        {
          // close swatch editor without saving -> kill from main
          getTaskManager().kill(SwatchEditor.this);
        }
        else if(acom.equals("CMD_1102"))
        {
          // display invisible comps
          getWorkArea().showContent();
          getLoader().showContent();
          getToolBar().showContent();
          // save and close swatch editor down
          comm_T = new CommActionThread(SwatchEditor.this,COMM_SWATCH_SAVE_UNSAVED_AND_QUIT,true);
          // The hidden components are shown before the thread starts. The thread then locks the UI
          // in its constructor until the save finishes.
          comm_T.start();
        }
        else if(acom.equals("CMD_1100"))
        {
          // display invisible comps
          getWorkArea().showContent();
          getLoader().showContent();
          getToolBar().showContent();
        }
      }
    }
  }


  /**
   * Extension of Thread to handle Swatch comms.
   * Handles execution of required communication methods with SSClient.
   */
  protected static class CommActionThread extends Thread
  {
    private int comm_action = COMM_SWATCH_LISTS;
    private final SwatchEditor owner;

    public void run()
    {
      // Each handled action releases the UI lock through setLock(false) in its COMM method. An
      // unmatched value runs nothing.
      switch(comm_action)
      {
        case COMM_SWATCH_LISTS:
          owner.COMM_lists();
        break;

        case COMM_SWATCH_INIT:
          owner.COMM_init();
          // Menus are refreshed only after COMM_init has added the editor component, so their
          // state reflects the freshly loaded list.
          owner.enableMenus();
        break;

        case COMM_SWATCH_SAVE_UNSAVED:
          owner.COMM_save_unsaved(false);
        break;

        case COMM_SWATCH_SAVE_UNSAVED_AND_QUIT:
          owner.COMM_save_unsaved(true);
        break;

        default:
        break;
      }
    } // eof run


    /**
     * Ensure each user-generated action is atomic.
     */
    public CommActionThread(SwatchEditor owner, int comm_action, boolean lock)
    {
      this.owner = owner;
      // The field is set to the lists action first and overwritten only after the UI lock is
      // taken, so the lock is in place before start() can run. The matching unlock happens inside
      // the COMM method the thread runs.
      this.comm_action = COMM_SWATCH_LISTS;

      setPriority(Thread.MIN_PRIORITY);

      // lock user interface
      if(lock) owner.setLock(true);
      this.comm_action = comm_action;
    }


  } // eof inner class CommActionThread

} // eof SwatchEditor
