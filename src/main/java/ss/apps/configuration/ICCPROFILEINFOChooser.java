/*
 * A window for picking an ICC profile: it fetches profile records through the component's comm
 * client, lists them, shows details of the selected one and hands the pick back through getResult.
 * setType retitles the window and starts a low-priority CommActionThread that locks the panel,
 * refills the list and can preselect a profile by filename. UserActionListener writes the shared
 * icc_info field on list and button events, then calls notifyDone and hides the window. The result
 * is a chosen profile, the NONE marker, or null on cancel.
 */
package ss.apps.configuration;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.painters.ICCPROFILEINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.data.ICCPROFILEINFO;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.Calc;

public class ICCPROFILEINFOChooser extends ActionNotice {
  /**
   * Distinct instance stored as the result when the none button is pressed, so an explicit "no
   * profile" differs from cancel, which leaves null; it is public and not final, so reassigning it
   * changes what later presses return.
   */
  public static ICCPROFILEINFO NONE  = new ICCPROFILEINFO();
  
  /**
   * The only action code that CommActionThread.run dispatches.
   */
  protected static final int COMM_ICC_LISTS = 0;
  
  private UserAppComponent        uac;
  private UserActionListener      action_listener = new UserActionListener();
  
  private BList icc_list;
  private TextArea              info_textarea;
  private BButton accept_button, none_button, cancel_button;
  private Label                 titleLabel;
  
  /**
   * Shared result, written both by the comm thread during preselection and by the listener on the
   * event thread.
   */
  private ICCPROFILEINFO icc_info = null;
  private boolean              is_disposed = false;

  /**
   * Most recent fetch thread; each setType call replaces the reference and starts a new thread
   * without waiting for the previous one.
   */
  private CommActionThread comm_T = null;

  
  /* ***************************************************************************
   *  ActionNotice methods
   */
  
  public Object getResult() {
    // Holds a profile from the list, NONE, or null when cancelled or nothing was selected.
    return icc_info;
  }
  
  private final void notify_done() {
    super.notifyDone();
  }
  
  /**
   * The panel's dispose empties the list model before the superclass releases the window.
   */
  public void dispose() {
    is_disposed = true;
    uac.dispose();
    super.dispose();
  }
  

  /* ***************************************************************************
   *  MAIN TYPE
   */
  
  public void setType(int main_type) {
    setType(main_type, null);
  }

  /**
   * Returns at once; the list fills later on the background thread, and a non-empty icc_filename
   * is selected there if a listed profile has exactly that filename.
   */
  public void setType(int main_type, String icc_filename) {
    titleLabel.setText(LabelKit.getLabel(11700)+": "+EnumKit.getLabel(4, main_type));
    comm_T = new CommActionThread(this, COMM_ICC_LISTS, main_type, icc_filename, true);
    comm_T.start();
  }
  
  /** 
   *  for applying drag'n'drop
   */
  public BList getBList() {
    return icc_list;
  }
  
  /* ***************************************************************************
   *  CREATE GUI
   */
  
  private final BPanel createGUI() {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    // Only row 1, the list, takes extra vertical space when the window grows.
    double row_defaults[] = { 0.0, 1.0, 0.0, 0.0 };
    double col_defaults[] = {1.0};
    gridbag.rowWeights = row_defaults;
    gridbag.columnWeights = col_defaults;
    BPanel p;
    p = new BPanel(gridbag);
    
    c.anchor = GridBagConstraints.NORTHWEST;
    c.insets = SSConstants.INSETS_GAP_ALL;
    c.fill = GridBagConstraints.BOTH;
    int row = 0;

    c.gridx = 0; 
    c.gridy = row;
    // Placeholder text gives the label its initial size until setType sets the real title.
    titleLabel = new Label("xxxxxxxxxxxxxxxxxxxxxx");
    titleLabel.setFont(SSConstants.boldFont);
    // Post-increment places the title at row 0 and moves row to 1 for the list.
    c.gridy = row++;
    gridbag.setConstraints(titleLabel, c);
    p.add(titleLabel);

    icc_list = new BList();
    icc_list.setHeaderWidth(300);
    icc_list.setVisibleRowCount(10);
    icc_list.setDoubleClick(true);
    icc_list.addActionListener(action_listener);
    icc_list.setPainter(new ICCPROFILEINFO_Painter(icc_list, LabelKit.getLabel(11701)));
    c.gridy = row++;
    gridbag.setConstraints(icc_list, c);
    p.add(icc_list); 

    ((DefaultDataModel) icc_list.getDataModel()).setContentDataFlavor
    (new DataFlavor(ss.data.ICCPROFILEINFO.class,""));
    
    info_textarea = new TextArea(8, 40);
    info_textarea.setEditable(false);
    c.gridy = row++;
    gridbag.setConstraints(info_textarea, c);
    p.add(info_textarea);

    // With rows fixed at 1, GridLayout adds a column per component, so all three buttons sit in
    // one row despite the column count of 2.
    Container button_panel = new BPanel(new GridLayout(1, 2, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
    accept_button = ActionKit.createButton(1, action_listener);
    accept_button.setFont(SSConstants.boldFont);
    accept_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
    // Stays disabled until a list selection or a filename preselection yields a profile.
    accept_button.setEnabled(false);
    button_panel.add(accept_button);
    none_button =  ActionKit.createButton(14, action_listener);
    none_button.setFont(SSConstants.boldFont);
    none_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
    button_panel.add(none_button);
    cancel_button = ActionKit.createButton(2, action_listener);
    cancel_button.setFont(SSConstants.plainFont);
    cancel_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
    button_panel.add(cancel_button);
    c.gridy = row++;
    // Fill and insets change only here, after the other rows are laid out, so the button row alone
    // stretches horizontally with the larger gap.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = SSConstants.INSETS_BIG_GAP_ALL;
    gridbag.setConstraints(button_panel, c);
    p.add(button_panel);
    
    return p;
  }
  
  
  /** ***************************************************************************
   * 
   *  COMM 
   */

  private final boolean COMM_append_icc_lists(int source_id) {
    // Appends the profiles for one source id to the list model; when checkResponse reports a
    // problem (non-null) nothing is added and false is returned.
    boolean result = true;

    CallbackInfo callback_info = new CallbackInfo();

    DefaultDataModel ddm = (DefaultDataModel) icc_list.getDataModel();

    uac.getCommClient().getICCProfiles(source_id, callback_info);
    if (CallbackInfo.checkResponse(callback_info, false, uac)==null) {
      Vector icc_data_v = callback_info.getCallbackData();
      ddm.add(icc_data_v);
      icc_data_v.removeAllElements(); icc_data_v = null;
    }
    else {
      result = false;
    }

    callback_info = null;
    ddm = null;
    return result;
  }
  
  /**
   * Rebuilds the list from scratch and returns false if any fetch failed. For icc_type 0, types 0
   * and 2 are fetched; if only the type-2 fetch fails, the type-0 entries stay listed and the
   * result is false.
   */
  private final boolean COMM_icc_lists(int icc_type, String extra_icc_filename) {
    boolean result = true;

    DefaultDataModel ddm = (DefaultDataModel) icc_list.getDataModel();

    ddm.removeAll();
    icc_list.getSelectionModel().clearSelection();
    info_textarea.setText("");

    result &= COMM_append_icc_lists(icc_type);
    // type 0 also lists the profiles of type 2
    if (icc_type==0) {
      result &= COMM_append_icc_lists(2);
    }
    
    // Clears any earlier result, so a reload without a matching filename leaves nothing to accept.
    accept_button.setEnabled(false);
    icc_info = null;
    // Linear search for the first profile whose filename matches; it selects that row, scrolls to
    // it and enables accept, but the info text area stays empty because only the listener fills
    // it.
    if (extra_icc_filename!=null && extra_icc_filename.length()>0) { 
      int len = ddm.getSize();
      for (int i=0; i<len; i++) {
        ICCPROFILEINFO cur_icc_info = (ICCPROFILEINFO) ddm.get(i);
        if (extra_icc_filename.equals(cur_icc_info.filename)) {
          icc_list.getSelectionModel().setSelectionInterval(i, i);
          icc_list.setIndexVisible(i);
          icc_info = cur_icc_info;
          cur_icc_info = null;
          accept_button.setEnabled(true);
          break;
        }
      }
    }

    ddm = null;

    return result;
  }

  /* ***************************************************************************
   *  LISTENER
   */
  private class UserActionListener implements ActionListener {
    private int[] selected;
    private DefaultDataModel ddm;
    
    /**
     * List events refresh the result from the first selected index and its details; a double click
     * with a selection also closes the window, while the buttons set or keep the result and close
     * it.
     */
    public void actionPerformed(ActionEvent e) {
      
      if (e.getSource() instanceof BList) {
        ddm = (DefaultDataModel) icc_list.getDataModel();
        selected =  icc_list.getSelectionModel().getSelected();
        
        if (selected!=null) {
          accept_button.setEnabled(true);
          // Only the first selected index is used, even if several are selected.
          icc_info = (ICCPROFILEINFO) ddm.get(selected[0]);
          info_textarea.setText(
            icc_info.filename+" ("+Calc.fileSize(icc_info.size)+")\n"+
            icc_info.copyright+"\n\n"+
            LabelKit.getLabel(11704)+": "+icc_info.Xw+", "+icc_info.Yw+", "+icc_info.Zw+"\n\n"+
            LabelKit.getLabel(11703)+":\n-------------------\n"+
            icc_info.description);
        }
        else {
          accept_button.setEnabled(false);
          icc_info = null;
        }
        
        // The list sends this command for double clicks (setDoubleClick is on); a double click on
        // empty space only clears the result.
        if (e.getActionCommand().equals("COUPLE_OF_CLICKS") && selected!=null) {
          setVisible(false);
          notify_done();
        }
      }
      else if (e.getSource()==accept_button) {
        // Accept keeps whatever icc_info the last selection or preselection set.
        notify_done();
        setVisible(false);
      }
      else if (e.getSource()==none_button) {
        icc_info = NONE;
        notify_done();
        setVisible(false);
      }
      else if (e.getSource()==cancel_button) {
        // Cancel clears both the result and the selection, so getResult yields null.
        icc_info = null;
        icc_list.getSelectionModel().clearSelection();
        notify_done();
        setVisible(false);
      }
    }
  }
    
  /** *******************************************************************************
   *  COMMUNICATION THREAD
   */
  protected static class CommActionThread extends Thread {
    private int comm_action = COMM_ICC_LISTS;
    private int               icc_type;
    private String            filename = null;
    private boolean           runs_with_lock=false;
    private final ICCPROFILEINFOChooser owner;

    public void run() {
      // With the lock, the panel is disabled through setUpdating while the fetch runs, blocking
      // user input against a list being rebuilt.
      if (runs_with_lock) {
        owner.uac.setUpdating(true);
      }

      switch (comm_action) {
      case COMM_ICC_LISTS :
        owner.COMM_icc_lists(icc_type, filename);
        break;
      }
      if (runs_with_lock) {
        owner.uac.setUpdating(false);
      }
      // Drops the filename once the action is done; the thread is not reused.
      filename = null;
    }

    public CommActionThread(ICCPROFILEINFOChooser owner, int comm_action, int icc_type, String filename, boolean with_lock) {
      this.owner = owner;
      this.comm_action = COMM_ICC_LISTS;
      this.filename = null;
      // Minimum priority keeps the fetch below the event thread.
      setPriority(Thread.MIN_PRIORITY);
      runs_with_lock = with_lock;
      this.icc_type = icc_type;
      this.filename = filename;
      this.comm_action = comm_action;
    }
  }

  /* **************************************************************************
   *  UAC INTERFACE
   */
  private static class ICCPanel extends UserAppComponent {
    private DNDManager   dman;
    private UserAppLook  app_look;
    private final ICCPROFILEINFOChooser owner;

    /**
     * Stores the manager and passes it on to the list; the list already exists because createGUI
     * runs in this class's constructor.
     */
    public void setDNDManager(DNDManager dman) {
      this.dman = dman;

      if (owner.icc_list!=null) {
        owner.icc_list.setDNDManager(this.dman);
      }
    }

    public void setUserAppLook(UserAppLook app_look) {
      this.app_look = app_look;
    }

    /**
     * Used for commiting locks into other application's components, when this
     * component is updating something
     */
    public void setUpdating(boolean locked) {
      // Disables the whole panel while it is locked and enables it again when unlocked.
      super.setUpdating(locked);
      this.setEnabled(!isUpdating());
    }


    /**
     * Class must release all the allocated resources in here
     *
     */
    public void dispose() {
      ((DefaultDataModel) owner.icc_list.getDataModel()).removeAll();
    }

    /**
     * Class must allocate the resources in here, instead that in
     * constructor. Class must be able to be initialised repeatedly, having
     * as it's previous state resources released.
     *
     */
    public void initialise() {
    }

    public ICCPanel(ICCPROFILEINFOChooser owner) {
      super(200);
      this.owner = owner;
      // createGUI runs here, inside the panel constructor and before the owner's uac field is
      // assigned, so the list and buttons exist once construction ends.
      setContent(this.owner.createGUI());
    }
  }

  /* **************************************************************************
   *  CONSTRUCTOR
   */
  
  public ICCPROFILEINFOChooser(Frame i_owner) {
    // Builds the titled window and its panel; setType must be called afterwards to fill the list.
    super(LabelKit.getLabel(11702), i_owner);
    this.setBackground(SSConstants.UAC_ACTION_NOTICE_BG);

    // The panel owns the GUI and is the lock target for the comm thread.
    uac = new ICCPanel(this);
    this.addContent(uac);

  }
}
