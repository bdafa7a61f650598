/*
 * Runs a monitoring panel for rips: the loader list shows the rips, the job list shows the jobs of
 * the selected rip, and a fold panel shows the plates of the selected job, with toolbar buttons to
 * submit jobs, open the virtual press and start a manual poll. User actions and the config, queue
 * and genipoll callbacks each start a CommActionThread, which calls one of the COMM_ methods to
 * query the comm client and refill the data models. The raw job list is kept in rj_vec, filterJobs
 * derives the visible job list from it through the impose/page/all radio group, and expandJob
 * fills the plate list from the current job. The constructor builds the widgets and registers the
 * listeners, and initialise must run before the list and button handlers are used, because it
 * creates the submit chooser and the virtual press that those handlers and COMM_ripjobs call. A
 * shared lock, set around most background calls, makes the action listener ignore input until the
 * call has finished.
 */
package ss.apps.jobmanagement;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppComponent;
import ss.apps.event.TamperAppEvent;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BCheckboxModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BSelectionModel;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FoldPanel;
import ss.awt.Notice;
import ss.awt.Separator;
import ss.awt.StatusBar;
import ss.awt.event.HeaderSortListener;
import ss.awt.painters.DATAINFOCheckbox_Painter;
import ss.awt.painters.RIPJOB_Painter;
import ss.awt.painters.SinglePlate_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.data.INPUTFILTER;
import ss.data.INPUTFILTERINFO;
import ss.data.RIPJOB;
import ss.data.RIPJOBPAGE;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;

/**
 * Listens for config, queue and genipoll changes, and each matching event starts a background
 * reload of the rips or of the jobs of the selected rip.
 */
public class RipMonitor extends UserApp implements ConfigChangedListener, QueueChangedListener, GenipollChangedListener {

  /**
   * Action codes that CommActionThread.run switches on to pick a COMM_ method, so each must stay
   * distinct and have a matching case there.
   */
  protected static final int COMM_RIPS     = 0;
  protected static final int COMM_RIPJOBS  = 1;
  protected static final int COMM_MANUALPOLL  = 2;
  protected static final int COMM_SUBMIT   = 3;
  protected static final int COMM_SAVE_RIP = 4;

  // ui
  private VirtualPress vpress;
  private BList loader_list;
  private DefaultDataModel loader_model;
  private BPanel loaderPane;
  private INPUTFILTERCheckModel inf_checkmodel;
  // menu items
  private MenuItem mi_vpress;
  private MenuItem mi_submit;
  private Menu menu;

  /**
   * Sort column and order sent with every getRIPJOBs request, so the server does the sorting; the
   * header listener updates them and createWorkAreaPanel seeds the header with them.
   */
  private int rj_sorttype = 0;
  private int rj_sortorder = 0;

  private UserHeaderSortListener sortListener = new UserHeaderSortListener();

  /**
   * Maps header columns 0 to 2 onto the same sort type; a click on any other column keeps the
   * previous sort type but still takes the new order.
   */
  private class UserHeaderSortListener implements HeaderSortListener {

    public void headerSortChanged(int columnNr, int sortOrder) {

      switch (columnNr) {
        case 0:
          rj_sorttype = 0;
          break;
        case 1: rj_sorttype = 1;
          break;
        case 2: rj_sorttype = 2;
          break;
        default:
      }
      rj_sortorder = sortOrder;

      // The job list is sorted only by refetching from the server, so with no rip selected there
      // is nothing to request and the new sort applies on the next load.
      if (selected_rip != null) {
        comm_T = new CommActionThread(RipMonitor.this, COMM_RIPJOBS, true);
        comm_T.start();
      }
    }
  }

  private DNDBList job_list;
  private DefaultDataModel job_model;

  /**
   * Holds the plate list under its title; a multi-click on a job unfolds it, and the title is
   * rewritten with the job name by expandJob.
   */
  private FoldPanel platePanel;
  private BPanel checkPanel; //to set/unset visible
  private Separator checkPanelSep; //to set/unset visible
  private DNDBList plate_list;
  private DefaultDataModel plate_model;
  private Label platelist_title;
  private Checkbox cbox_impose;
  private Checkbox cbox_page;
  private Checkbox cbox_all;
  private Label imposefilter_label;

  private BPanel workarea_panel;
  private StatusBar statusBar;

  private BButton poll_button;
  private BButton submit_button;
  private BButton vpress_button;
  private BButton selectall_button;
  private Panel toolBarPane;

  private SubmitChooser submit_chooser;
  private TaskManager taskManager;

  // membervars
  private RIPJOB selected_ripjob;
  private DATAINFO selected_rip;

  /**
   * Derived from the selected loader row by supportsImpose; it decides both whether the filter
   * radio row is shown and whether filterJobs honours the radio choice at all.
   */
  private boolean supports_impose;

  /**
   * Unfiltered job list as last returned by getRIPJOBs; it is also handed to the virtual press, so
   * filterJobs only reads it and builds a new vector for the job model.
   */
  private Vector rj_vec; //datamodel for vpress

  private UserItemListener itemListener = new UserItemListener();
  /**
   * Result of the submit chooser as COMM_submit reads it: element 0 is an Integer option and every
   * later element is a target DATAINFO.
   */
  private Vector submit_vec = null;

  private UserActionListener action_listener = new UserActionListener();

  /**
   * Built once on first request by get_OKVP_Wizard and reused afterwards.
   */
  private BPanel okvp_wiz_panel = null;


  /**
   * Cached Class objects for the data flavors and comm requests, each resolved by classForName on
   * first use.
   */
  private static Class dataInfoClass;
  private static Class ripJobClass;
  private static Class singlePlateClass;
  private static Class inputFilterClass;


  // comm
  private CommActionThread comm_T = null;

  /**
   * Routes each event by its source: list clicks first, then the submit chooser result, then
   * toolbar, menu and wizard buttons by their action command string. The fields are scratch values
   * reused between calls.
   */
  private class UserActionListener implements ActionListener {

    DATAINFO di;
    int[] selected;
    BSelectionModel sm;
    DefaultSelectionModel dsm;
    BList bList;
    RIPJOB ripJob;
    Notice notice;
    String acom = null;

    public void actionPerformed(ActionEvent a) {
      if (a == null) {
        return;
      }

      // The chooser is shown under a lock set by the submit command, so its result must still get
      // through in order to release that lock.
      if (isLocked() && !(a.getSource() instanceof SubmitChooser)) {
        return;
      }


      if (a.getSource() instanceof BList) {
        bList = (BList) a.getSource();
        sm = bList.getSelectionModel();
        dsm = (DefaultSelectionModel) sm;
        selected = sm.getSelected();

        if (bList == job_list) {
          if (selected != null) {
            // A single click makes the first selected row the current job, loads its plates and
            // shows its flag summary; a multi-click unfolds the plate panel and scrolls to the
            // row.
            if (a.getActionCommand().equals("ONE_CLICK")) {
              selected_ripjob = (RIPJOB) job_model.get(selected[0]);
              expandJob();
              showJobDebug();
            } else if (a.getActionCommand().equals("COUPLE_OF_CLICKS")) {
              platePanel.setFolded(false);
              job_list.setIndexVisible(selected[0]);
            }
            mi_submit.setEnabled(true);
            mi_vpress.setEnabled(true);
            submit_button.setEnabled(true);
            vpress_button.setEnabled(true);
            adjustSelectAllButton();
          } else {
            setMessage(MessageKit.getMessage(5));
            platelist_title.setText(LabelKit.getLabel(10901)+":");
            selected_ripjob = null;
            plate_model.removeAll();
            mi_submit.setEnabled(false);
            mi_vpress.setEnabled(false);
            submit_button.setEnabled(false);
            vpress_button.setEnabled(false);
            adjustSelectAllButton();
          }
        } else {
          if (bList == loader_list) {
            platelist_title.setText(LabelKit.getLabel(10901)+":");
            // Computed before the null check so that an empty selection, index -1, gives false and
            // hides the filter row.
            supports_impose = supportsImpose(dsm.getFirstSelectedIndex());

            if (selected != null) {
              di = (DATAINFO) loader_model.get(selected[0]);
              boolean need_di_info = true;
              // Clicking the rip that is already selected compares db_sskey values and skips the
              // refetch, so the current jobs and selection stay in place.
              if (selected_rip != null) {
                if (selected_rip.db_sskey.sameAs(di.db_sskey)) {
                  need_di_info = false;
                }
              }
              if (need_di_info) {
                selected_rip = di;
                comm_T = new CommActionThread(RipMonitor.this, COMM_RIPJOBS, true);
                comm_T.start();
                mi_vpress.setEnabled(true);
                mi_submit.setEnabled(true);
                submit_button.setEnabled(true);
                vpress_button.setEnabled(true);
                // The poll button follows the check state that the check model reports for this
                // row.
                poll_button.setEnabled(inf_checkmodel.getState(dsm.getFirstSelectedIndex()));
              }
            } else {
              mi_vpress.setEnabled(false);
              mi_submit.setEnabled(false);
              submit_button.setEnabled(false);
              vpress_button.setEnabled(false);
              poll_button.setEnabled(false);
              setMessage(MessageKit.getMessage(10201));
              selected_rip = null;
              selected_ripjob = null;
              job_model.removeAll();
              plate_model.removeAll();
              // With no rip selected the work area shows a blank page instead of stale jobs.
              getWorkArea().showBlank();
            }
            setImposePanelVisible(supports_impose);
          }
        }
      } else if (a.getSource() instanceof SubmitChooser) {
        // A null result means the chooser closed without a choice, so nothing is sent.
        submit_vec = (Vector) submit_chooser.getResult();
        if (submit_vec != null) {
          comm_T = new CommActionThread(RipMonitor.this, COMM_SUBMIT, true);
          comm_T.start();
        }
        // Releases the lock taken when the chooser was opened, whether or not a submit was
        // started.
        setLock(false);
      } else {
        if ((acom = a.getActionCommand()) != null) {

          // Selects every row from 0 to size-1 and enables submit only when there is at least one
          // job; adjustSelectAllButton then turns the button into a clear-selection button.
          if (acom.equals("CMD_26")) {
            int jm_size = job_model.getSize();
            job_list.getSelectionModel().setSelectionInterval(0, jm_size - 1);
            submit_button.setEnabled(jm_size > 0);
            adjustSelectAllButton();
          } else if (acom.equals("CMD_2405")) {
            // Counterpart of CMD_26: clears the job selection, disables submit and turns the
            // button back into select-all.
            job_list.getSelectionModel().clearSelection();
            submit_button.setEnabled(false);
            adjustSelectAllButton();
          } else if (acom.equals("CMD_27")) { //BUTTON:SUBMIT
            // Submitting needs both a selected job and a selected source rip, otherwise only a
            // status message is shown.
            if (job_list.getSelectionModel().getSelected() == null || loader_list.getSelectionModel().getSelected() == null) {
              setMessage(MessageKit.getMessage(10202));
            } else {
              // Locks the app while the chooser is open; the SubmitChooser branch above releases
              // the lock.
              setLock(true);
              submit_chooser.setVisible(true);
            }
          } else if (acom.equals("CMD_20")) { //initialise()
            initialise();
          } else if (acom.equals("CMD_18")) { //dispose
            getTaskManager().kill(RipMonitor.this);
          } else if (acom.equals("CMD_1201")) { //BUTTON:VPRESS
            // A visible press window is only raised; otherwise it is loaded with the selected rip
            // and its full job list and summoned with the current job, which may be null.
            if (vpress.getFrame().isVisible()) {
              vpress.getFrame().toFront();
            } else {
              if (selected_rip != null) {
                vpress.setRIP(selected_rip);
                vpress.setRIPJOBList(selected_rip, rj_vec);
                vpress.summon(selected_ripjob);
              } else {
                setMessage(MessageKit.getMessage(10203));
              }
            }
            // When the command comes from the wizard button rather than the toolbar button, the
            // work area is also restored from its wizard page.
            if (a.getSource() != vpress_button) {
              if (selected_rip != null) {
                getWorkArea().showContent();
              } else {
                getWorkArea().showBlank();
              }
            }
          } else if (acom.equals("CMD_1200")) { //BUTTON:POLL
            if (selected_rip != null) {
              // Runs without the lock, so the app stays usable; COMM_manualpoll hides the poll
              // button for the length of the call instead.
              comm_T = new CommActionThread(RipMonitor.this, COMM_MANUALPOLL, false);
              comm_T.start();
            }

          } else if (acom.equals("CMD_1103")) { //BUTTON:CANCEL FROM WIZARD
            // Leaves the wizard page shown by COMM_submit, returning to the job content, or to a
            // blank page when no rip is selected.
            if (selected_rip != null) {
              getWorkArea().showContent();
            } else {
              getWorkArea().showBlank();
            }
          }
        }
      }
    }
  }


  /**
   * Any change of the three radio boxes refilters the already loaded jobs locally; no server
   * request is made.
   */
  private class UserItemListener implements ItemListener {
    Checkbox chbox;

    public void itemStateChanged(ItemEvent e) {

      if (e.getSource() instanceof Checkbox) {
        chbox = (Checkbox) e.getSource();
        if (chbox == cbox_impose || chbox == cbox_page || chbox == cbox_all) {
          filterJobs();
        }
      }
    }
  }

  /**
   *  callback for change in config for A or L component.
   */
  public void configChanged(ConfigChangedEvent ce) {
    // use this event to refresh DATAINFOs
    if (ce.isRipConfigChanged()) {
      // Reloads the whole rip list, which then also reloads the jobs of the selected or first rip.
      comm_T = new CommActionThread(this, COMM_RIPS, true);
      comm_T.start();
    }
  }


  /**
   *  callback for change in QUEUE for A or L component.
   */
  public void queueChanged(QueueChangedEvent qce) {
    // use this event to refresh RIPJOBs
    if (qce.isRipQueueChanged()) {
      // Only the job list is refreshed, and only when a rip is selected to ask for.
      if (selected_rip != null) {
        comm_T = new CommActionThread(this, COMM_RIPJOBS, true);
        comm_T.start();
      }
    }
  }

  public void genipollChanged(GenipollChangedEvent gpce) {
    if (gpce.isGenipollChanged()) {
      // A genipoll change reloads the rip list, as a config change does.
      comm_T = new CommActionThread(this, COMM_RIPS, true);
      comm_T.start();
    }
  }


  /**
   * Ignores messages sent before createStatus has created the status bar.
   */
  public void setMessage(String message) {
    if (statusBar != null) {
      statusBar.setMessage(message);
    }
  }

  /**
   * A QUIT request is passed on as a new QUIT event with this app as its source; all other types
   * are ignored.
   */
  public void appTampered(TamperAppEvent taae) {
    switch (taae.getType()) {
      case TamperAppEvent.QUIT: TamperAppEvent nte = new TamperAppEvent(this, TamperAppEvent.QUIT, null);
        getUserAppVessel().processTamperAppEvent(nte);
        break;
    }
  }

  /**
   * Builds the single-column rip list with a checkbox painter, its data model typed for DATAINFO
   * content, and the check model that holds each rip's INPUTFILTER.
   */
  private final BPanel createLoaderPane() {
    GridBagLayout gbl = new GridBagLayout();
    BPanel inner_panel = new BPanel(gbl);
    GridBagConstraints cns = new GridBagConstraints();

    String[] header = new String[]{LabelKit.getLabel(10900)};
    float[] hweight = new float[]{1.0f};
    int[] hwidth = new int[]{11};
    Color[][] colors = {{Color.white, Color.black}};
    Color[][] bgcolors = {{Color.white, Color.black}};

    loader_list = new BList();
    loader_list.addActionListener(action_listener);
    loader_list.setVisibleRowCount(4);
    loader_list.setRowHeight(SSConstants.plainFont);
    loader_list.setHeaderWidth(180);
    loader_list.setPainter(new DATAINFOCheckbox_Painter(loader_list, LabelKit.getLabel(10900), false));

    cns.weightx = 1.0;
    cns.weighty = 1.0;
    cns.insets = new Insets(2, 4, 4, 4);
    cns.anchor = GridBagConstraints.WEST;
    cns.gridwidth = GridBagConstraints.REMAINDER;
    cns.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(loader_list, cns);
    inner_panel.add(loader_list);
    loader_model = (DefaultDataModel)loader_list.getDataModel();
    // Resolves the DATAINFO class once and stores it in the static field, so later panels reuse
    // it.
    loader_model.setContentDataFlavor(new DataFlavor(dataInfoClass != null? dataInfoClass : (dataInfoClass = classForName("ss.comm.DATAINFO")),""));
    // Must come after loader_list is assigned, because the check model constructor reads the list
    // canvas insets.
    inf_checkmodel = new INPUTFILTERCheckModel();
    loader_list.setCheckModel(inf_checkmodel);
    return inner_panel;
  }

  /**
   * Returns two menus; the second holds the submit and virtual press items, whose references are
   * kept so the handlers can enable and disable them. The menu field ends up pointing at the
   * second menu.
   */
  private final Vector createMenus() {
    Vector rval = new Vector();

    menu = ActionKit.createMenu(50000, null);
    menu.add(ActionKit.createMenuItem(20, action_listener));
    menu.add(ActionKit.createMenuItem(18, action_listener));
    rval.addElement(menu);

    menu = ActionKit.createMenu(50002, null);
    mi_submit = ActionKit.createMenuItem(27, action_listener);
    menu.add(mi_submit);
    mi_vpress = ActionKit.createMenuItem(1201, action_listener);
    menu.add(mi_vpress);
    rval.addElement(menu);

    return rval;
  }


  /**
   * Stacks four rows in one column: the job list, which takes all extra height through row weight
   * 1.0, the filter radio row, a separator and the plate fold panel.
   */
  private final BPanel createWorkAreaPanel() {
    double[] row_wght = new double[]{1.0, 0.0, 0.0, 0.0};
    double[] col_wght = new double[]{1.0};
    GridBagLayout gbl = new GridBagLayout();
    gbl.rowWeights = row_wght;
    gbl.columnWeights = col_wght;
    BPanel inner_panel = new BPanel(gbl);
    GridBagConstraints cns = new GridBagConstraints();

    int row = 0;
    cns.insets = SSConstants.INSETS_GAP_ALL;
    cns.anchor = GridBagConstraints.WEST;
    cns.gridx = 0;
    cns.gridy = row;

    job_list = new DNDBList();
    job_list.setMatchKeys(true);
    job_list.addActionListener(action_listener);
    job_list.setRowHeight(SSConstants.plainFont);
    job_list.setVisibleRowCount(6);
    job_list.setHeaderWidth(500);
    job_list.setAllowed(3, false);
    job_list.setAllowed(2, true);
    job_list.setAllowed(0, false);
    job_list.setAllowed(1, false);
    job_list.setPainter(new RIPJOB_Painter(job_list));
    job_list.setDoubleClick(true);
    // Connects the sortable header to sortListener and starts it with the current sort column and
    // order.
    job_list.header.setHeaderSortListener(sortListener);
    job_list.header.setSorted(true);
    job_list.header.setSortColumn(rj_sorttype);
    job_list.header.setSortOrder(rj_sortorder);

    cns.fill = GridBagConstraints.BOTH;
    cns.gridy = row++; //0
    gbl.setConstraints(job_list, cns);
    inner_panel.add(job_list);

    job_model = (DefaultDataModel)job_list.getDataModel();
    job_model.setContentDataFlavor(new DataFlavor(ripJobClass != null? ripJobClass : (ripJobClass = classForName("ss.data.RIPJOB")),""));
    ((DefaultSelectionModel) job_list.getSelectionModel()).setSelectionMode(3);

    checkPanel = new BPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
    imposefilter_label = LabelKit.createLabel(1610, true,true);
    checkPanel.add(imposefilter_label);
    // The group makes the three boxes mutually exclusive; starting on the all box means filterJobs
    // shows every job until the user picks another filter.
    CheckboxGroup cbg = new CheckboxGroup();
    cbox_impose = new Checkbox(LabelKit.getLabel(1611), false, cbg);
    cbox_impose.setFont(SSConstants.plainFont);
    cbox_impose.addItemListener(itemListener);
    checkPanel.add(cbox_impose);
    cbox_page = new Checkbox(LabelKit.getLabel(1612), false, cbg);
    cbox_page.setFont(SSConstants.plainFont);
    cbox_page.addItemListener(itemListener);
    checkPanel.add(cbox_page);
    cbox_all = new Checkbox(LabelKit.getLabel(1613), false, cbg);
    cbox_all.setFont(SSConstants.plainFont);
    cbox_all.addItemListener(itemListener);
    checkPanel.add(cbox_all);
    cbg.setSelectedCheckbox(cbox_all);

    // Post-increment puts the filter row at gridy 1 and leaves row at 2 for the separator.
    cns.gridy = row++;
    cns.insets = SSConstants.INSETS_NONE;
    gbl.setConstraints(checkPanel, cns);
    inner_panel.add(checkPanel);

    cns.insets = SSConstants.INSETS_GAP_ALL;
    cns.gridy = row++; //2
    checkPanelSep = new Separator();
    gbl.setConstraints(checkPanelSep, cns);
    inner_panel.add(checkPanelSep);

    plate_list = new DNDBList();
    plate_list.addActionListener(action_listener);
    plate_list.setRowHeight(SSConstants.plainFont);
    plate_list.setVisibleRowCount(6);
    plate_list.setHeaderWidth(500);
    plate_list.setAllowed(3, false);
    plate_list.setAllowed(2, true);
    plate_list.setAllowed(0, false);
    plate_list.setAllowed(1, false);
    SinglePlate_Painter sp = new SinglePlate_Painter(plate_list);
    sp.setPaintMode(SinglePlate_Painter.LIST_PLATES);
    plate_list.setPainter(sp);
    plate_list.setDoubleClick(true);

    plate_model = (DefaultDataModel)plate_list.getDataModel();
    plate_model.setContentDataFlavor(new DataFlavor(singlePlateClass != null? singlePlateClass : (singlePlateClass = classForName("ss.util.SinglePlate")),""));

    ((DefaultSelectionModel) plate_list.getSelectionModel()).setSelectionMode(3);

    // Starts with the bare label; expandJob appends the job name once a job is selected.
    platelist_title = new Label(LabelKit.getLabel(10901));

    platePanel = new FoldPanel(platelist_title, plate_list);
    platePanel.setFolded(false);

    cns.fill = GridBagConstraints.HORIZONTAL;
    cns.gridy = row++; //3
    gbl.setConstraints(platePanel, cns);
    inner_panel.add(platePanel);

    workarea_panel = inner_panel;
    return inner_panel;
  }


  /**
   * Assigns statusBar before calling setMessage, since setMessage does nothing while the bar is
   * null.
   */
  private final Component createStatus() {
      statusBar = new StatusBar();
      setMessage(MessageKit.getMessage(10200));
      return statusBar;
  }


  /**
   * Placeholder page, as the app has no settings; the third label shows the app name.
   */
  private final BPanel createPreferencesPane() {
    BPanel pp = new BPanel(new GridLayout(3, 1));
    pp.add(new Label("No preferences", Label.CENTER));
    pp.add(new Label("are available for the", Label.CENTER));
    pp.add(new Label(getAppName(), Label.CENTER));
    return pp;
  }


  /**
   * Builds the four toolbar buttons; submit, virtual press and poll start disabled until a rip or
   * job is selected, and the select-all button is managed by adjustSelectAllButton.
   */
  private final BPanel createToolBarPane() {
    BPanel tp = new BPanel(new GridLayout(4, 1));
    submit_button = new BButton(ActionKit.getLabel(27));
    submit_button.setActionCommand("CMD_27");
    submit_button.addActionListener(action_listener);
    submit_button.setLookFeelMode(8);
    tp.add(submit_button);

    vpress_button = new BButton(ActionKit.getLabel(1201));
    vpress_button.setActionCommand("CMD_1201");
    vpress_button.addActionListener(action_listener);
    vpress_button.setLookFeelMode(8);
    tp.add(vpress_button);

    selectall_button = ActionKit.createButton(26, action_listener);
    selectall_button.setVerticalTextPosition(13);
    selectall_button.setHorizontalTextPosition(12);
    tp.add(selectall_button);

    poll_button = new BButton(ActionKit.getLabel(1200));
    poll_button.setActionCommand("CMD_1200");
    poll_button.addActionListener(action_listener);
    poll_button.setLookFeelMode(8);
    tp.add(poll_button);

    submit_button.setEnabled(false);
    vpress_button.setEnabled(false);
    poll_button.setEnabled(false);
    return tp;
  }


  /**
   * Static nested thread that keeps an explicit reference to the monitor and calls one COMM_
   * method chosen by comm_action at minimum priority, so the network calls stay off the event
   * thread.
   */
  private static class CommActionThread extends Thread {

    private final RipMonitor ripMonitor;

    private int comm_action = COMM_RIPS;
    private boolean runs_with_lock = false;

    public void run() {
      // With the lock flag the app is locked for the whole call and unlocked afterwards, so list
      // and button actions are dropped meanwhile.
      if (runs_with_lock) {
        ripMonitor.setLock(true);
      }
      switch (comm_action) {
        case COMM_RIPS:
          ripMonitor.COMM_rips();
          break;
        case COMM_RIPJOBS:
          ripMonitor.COMM_ripjobs();
          break;
        case COMM_MANUALPOLL:
          ripMonitor.COMM_manualpoll();
          break;
        case COMM_SUBMIT:
          ripMonitor.COMM_submit();
          break;
        case COMM_SAVE_RIP:
          ripMonitor.COMM_save_rip();
          break;
        default:
          System.err.println(getClass() + " ** Error:: case:?  Crazy man, not knows what is doing");
      }
      if (runs_with_lock) {
        ripMonitor.setLock(false);
      }
    }


    /**
     * Takes the monitor, an action code from the COMM_ constants and whether the call runs under
     * the lock.
     */
    public CommActionThread(RipMonitor monitor, int a, boolean llock) {
      this.ripMonitor = monitor;
      setPriority(MIN_PRIORITY);
      runs_with_lock = llock;
      comm_action = a;
    }
  }


  /**
   * Invalidates the affected components before toggling visibility and then validates the work
   * area once, so the job list takes over or gives back the space of the filter row.
   */
  private final void setImposePanelVisible(boolean vis) {
    loader_list.invalidate();
    job_list.invalidate();
    checkPanel.invalidate();
    checkPanelSep.invalidate();
    checkPanel.setVisible(vis); //CALLS INVALIDATE
    checkPanelSep.setVisible(vis); //CALLS INVALIDATE
    workarea_panel.validate();
  }


  /**
   * Rebuilds the job model from rj_vec: filter -1 keeps every job, 0 keeps jobs with flag bit 0x10
   * set and 1 keeps those with it clear. The radio choice is ignored unless supports_impose is
   * true. It also finds the previous job by jobid within the filtered list to restore the
   * selection, e.g. jobs A(0x10), B(0), C(0x10) with C selected and the impose filter give the
   * list [A, C] and selected_index 1.
   */
  private final void filterJobs() {
    job_model.removeAll();
    plate_model.removeAll();
    RIPJOB ripjob;
    int filter = -1;

    if (supports_impose) {
      if (cbox_impose.getState()) {
        filter = 0;
      } else if (cbox_page.getState()) {
        filter = 1;
      }
    }

    int selected_index = -1;
    int all_index = -1;
    int imp_index = -1;
    int pag_index = -1;
    Vector vec = null;

    if (rj_vec != null) {
      vec = new Vector((rj_vec != null ? rj_vec.size() : 1));
      for (int i = 0; i < rj_vec.size(); i++) { //MUST take each time from rj_vec

        ripjob = (RIPJOB) rj_vec.elementAt(i);
        if (ripjob != null) {
          // Each job is linked to the selected rip before it is shown.
          ripjob.setRIP(selected_rip);

          if (filter == -1) { //all
            vec.addElement(ripjob);
            all_index++;
            if (selected_ripjob != null) {
              if (ripjob.jobid == selected_ripjob.jobid) {
                selected_index = all_index;
              }
            }
          } else if (filter == 0) { //imposed
            // Each filter keeps its own running index, so selected_index is a position within the
            // filtered list rather than within rj_vec.
            if ((ripjob.flags & 0x10) > 0) {
              vec.addElement(ripjob);
              imp_index++;
              if (selected_ripjob != null) {
                if (ripjob.jobid == selected_ripjob.jobid) {
                  selected_index = imp_index;
                }
              }
            }
          } else if (filter == 1) { //pages
            if ((ripjob.flags & 0x10) == 0) {
              vec.addElement(ripjob);
              pag_index++;
              if (selected_ripjob != null) {
                if (ripjob.jobid == selected_ripjob.jobid) {
                  selected_index = pag_index;
                }
              }
            }
          }
        }
      }
      // The filtered rows are added as one batch, and only when at least one job passed the
      // filter.
      if (vec.size() > 0) {
        job_model.add(vec);
      }
      vec.removeAllElements();
      vec = null;
    }

    // When the previous job survived the filter it is reselected and made visible; otherwise the
    // selection and current job are dropped. expandJob runs in both cases so the plate list
    // matches.
    if (selected_index > -1) {
      job_list.getSelectionModel().setSelectionInterval(selected_index, selected_index);
      job_list.setIndexVisible(selected_index);
      selected_ripjob = (RIPJOB) job_model.get(selected_index);
      expandJob();
      mi_submit.setEnabled(true);
      mi_vpress.setEnabled(true);
      submit_button.setEnabled(true);
      vpress_button.setEnabled(true);
    } else {
      selected_ripjob = null;
      job_list.getSelectionModel().clearSelection();
      expandJob();
      mi_submit.setEnabled(false);
      mi_vpress.setEnabled(false);
      submit_button.setEnabled(false);
      vpress_button.setEnabled(false);
    }
  }


  /**
   * Looks up the INPUTFILTER at the given loader row and finds the task manager's INPUTFILTERINFO
   * with the same dllfilename; the first match decides, by its 0x2000 flag bit. Index -1, a null
   * filter or no match give false.
   */
  private final boolean supportsImpose(int selected) {
    boolean rval = false;

    if (selected > -1) {
      INPUTFILTER inf = (INPUTFILTER) inf_checkmodel.get(selected);

      for (int j = 0; inf != null && j < getTaskManager().inputfilter_infos.size(); j++) {
        INPUTFILTERINFO inf_info = (INPUTFILTERINFO) ((DATAINFO) getTaskManager().inputfilter_infos.elementAt(j)).getContent();
        if (inf_info.dllfilename.equals(inf.dllfilename)) {
          rval = (inf_info.flags & 0x2000) != 0;
          break;
        }
      }
    }
    return rval;
  }


  /**
   * Always empties the plate list first, so a null current job leaves it empty; otherwise the
   * status line and title get the job name and the job's plates are loaded.
   */
  private final void expandJob() {
    plate_model.removeAll();
    if (selected_ripjob != null) {
      setMessage(selected_ripjob.name);
      platelist_title.setText(LabelKit.getLabel(10901) + ": " + selected_ripjob.name);
      plate_model.add(selected_ripjob.getPlates());
    }
  }


  /**
   * Puts the job name with suffixes taken from the first page's flag bits into the status line,
   * and returns silently when there is no job or no pages. For example, bits 0x80 and 0x4000 set
   * with 0x8000 clear give "name (ROT_180)".
   */
  private final void showJobDebug() {
    if (selected_ripjob == null) {
      return;
    }
    if (selected_ripjob.page == null) {
      return;
    }
    if (selected_ripjob.page.size() <= 0) {
      return;
    }

    String text = selected_ripjob.name;
    boolean wr, mirror, rot90;
    RIPJOBPAGE ripjobpage = (RIPJOBPAGE) selected_ripjob.page.firstElement(); //DEBUG
    wr = (ripjobpage.flags & 0x80) != 0;
    mirror = (ripjobpage.flags & 0x4000) != 0;
    rot90 = (ripjobpage.flags & 0x8000) != 0;
    boolean neg = (ripjobpage.flags & 0x100) != 0;

    if (neg) {
      text += " (NEGATIVE)";
    }

    // describe the orientation flags of the first page
    if (!wr && !mirror && rot90) {
      text += " (ROT_90)";
    } else if (!wr && mirror && !rot90) {
      text += " (VERT_WR)";
    } else if (!wr && mirror && rot90) {
      text += " (VERT_WR) (ROT_90)";
    } else if (wr && !mirror && !rot90) {
      text += " (WR)";
    } else if (wr && !mirror && rot90) {
      text += " (WR) (ROT_90)";
    } else if (wr && mirror && !rot90) {
      text += " (ROT_180)";
    } else if (wr && mirror && rot90) {
      text += " (ROT_270)";
    }

    setMessage(text);
  }


  /**
   * Turns the toolbar button into a clear-selection command when every row is selected and into
   * select-all otherwise, e.g. 3 rows with 3 selected give CMD_2405. It is disabled when the job
   * list is empty.
   */
  private final void adjustSelectAllButton() {
    int[] selected = ((DefaultSelectionModel) job_list.getSelectionModel()).getSelected();
    int size = job_model.getSize();

    selectall_button.setEnabled(size > 0);
    if (selected != null && job_model.getSize() == selected.length) {
      selectall_button.setText(ActionKit.getLabel(2405));
      selectall_button.setActionCommand("CMD_2405");
    } else {
      selectall_button.setText(ActionKit.getLabel(26));
      selectall_button.setActionCommand("CMD_26");
    }
  }


  /*
   *  COMMUNICATION
   */
  private final void COMM_manualpoll() {
    // Hides the poll button during the call, asks the comm client to poll the selected rip by its
    // db_sskey, and shows a failure message when the response check fails or the first callback
    // value is not 1.
    CallbackInfo callbackinfo = new CallbackInfo();
    DATAINFO di = selected_rip;
    poll_button.setVisible(false);
    setMessage(MessageKit.getMessage(10204) + " " + di.display_name);
    callbackinfo.resetPairs();
    getCommClient().manualPoll(di.db_sskey, callbackinfo);
    Vector callbackdata = callbackinfo.getCallbackData();
    if (CallbackInfo.checkResponse(callbackinfo, true, getWorkArea()) == null) {
        if (((Integer) callbackdata.firstElement()).intValue() != 1) {
          setMessage(MessageKit.getMessage(10205) + " " + di.display_name);
        }
    } else {
      setMessage(MessageKit.getMessage(10205) + " " + di.display_name);
    }

    if (callbackdata != null) {
      callbackdata.removeAllElements();
      callbackdata = null;
    }
    poll_button.setVisible(true);
  }


  /**
   * Synchronized so only one panel is ever built; the listener is attached only on the first call,
   * and later calls return the same panel.
   */
  public synchronized java.awt.Component get_OKVP_Wizard(ActionListener l) {
    if (okvp_wiz_panel == null) {
      okvp_wiz_panel = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
      okvp_wiz_panel.add(new Canvas());
      okvp_wiz_panel.add(ActionKit.createButton(1103, l)); //CANCEL IS OK
      okvp_wiz_panel.add(ActionKit.createButton(1201, l)); //IS VPRESS BUTTON
      okvp_wiz_panel.add(new Canvas());
    }
    return okvp_wiz_panel;
  }


  /**
   * Sends every selected job to every target in submit_vec, with the source rip's key, the target
   * key, the job id, whether the target's packettype is 11, and the chooser option.
   */
  private final void COMM_submit() {
    CallbackInfo callbackinfo = new CallbackInfo();
    if (submit_vec != null) {
      RIPJOB ripjob;
      DefaultSelectionModel dsm_ripjoblist = (DefaultSelectionModel) job_list.getSelectionModel();
      DefaultSelectionModel dsm_loaderlist = (DefaultSelectionModel) loader_list.getSelectionModel();
      int[] ripjoblist_indices = dsm_ripjoblist.getSelected();
      int[] loaderlist_indices = dsm_loaderlist.getSelected();
      // The source is always the first selected row of the loader list.
      DATAINFO di_source = (DATAINFO) loader_model.get(loaderlist_indices[0]);
      Vector callbackdata;

      // first element is the submit option, the rest are the targets
      Integer option = (Integer) submit_vec.firstElement();

      // Starts at 1 because element 0 of submit_vec holds the option rather than a target.
      for (int i = 1; i < submit_vec.size(); i++) {
        DATAINFO di_target = (DATAINFO) submit_vec.elementAt(i);
        for (int j = 0; j < ripjoblist_indices.length; j++) {
          ripjob = (RIPJOB) job_model.get(ripjoblist_indices[j]);

          // Pairs are reset before each job, so every request carries only the $JOBNAME$ of its
          // own job.
          callbackinfo.resetPairs();

          callbackinfo.addPair("$JOBNAME$", ripjob.name);

          getCommClient().submitRIPJOB(di_source.db_sskey, di_target.db_sskey, ripjob.jobid, (di_target.packettype == 11), option, callbackinfo);

          callbackdata = callbackinfo.getCallbackData();
          if (CallbackInfo.checkResponse(callbackinfo, true, getWorkArea()) == null) { // <Communication works fine>
              if (((Integer) callbackdata.firstElement()).intValue() == 1) {
                  setMessage(MessageKit.getMessage(8));
              } else { // <Controlled error>
                  setMessage(MessageKit.getMessage(7));
                  // A rejected submit ends the loop over jobs for this target only; the outer loop
                  // still goes on to the next target.
                  break;
              }
            if (callbackdata != null) {
              callbackdata.removeAllElements();
              callbackdata = null;
            }
          } else { // <Remote error or communication failure>
              // Server error 14 brings up the wizard with cancel and virtual press buttons, any
              // other failure the generic OK wizard; either way the jobs left for this target are
              // skipped.
              if (callbackinfo.getBMServerError() == 14) {
                  getWorkArea().setWizard(get_OKVP_Wizard(action_listener));
              } else {
                  getWorkArea().setWizard(get_GenericOK_Wizard(action_listener));
              }
            break;
          }
        }
      }
    }
  }


  /**
   * Empties the plate and job lists and rj_vec, then asks for the selected rip's jobs in the
   * current sort order. On success the returned vector becomes rj_vec, is filtered into the job
   * list and handed to the virtual press.
   */
  private final void COMM_ripjobs() {
    CallbackInfo callbackinfo = new CallbackInfo();
    Vector callbackdata;
    plate_model.removeAll();
    job_model.removeAll();
    if (rj_vec != null) {
      // Empties the shared vector in place, so the virtual press also sees an empty list until the
      // new one arrives.
      rj_vec.removeAllElements();
    }

    if (selected_rip != null) {
      int selected_index = ((DefaultSelectionModel) loader_list.selectionmodel).getFirstSelectedIndex();
      INPUTFILTER inf = (INPUTFILTER) inf_checkmodel.get(selected_index);
      setMessage(MessageKit.getMessage(10206) + " " + selected_rip);
      callbackinfo.resetPairs();
      getCommClient().getRIPJOBs(selected_rip.db_sskey, callbackinfo, rj_sorttype, rj_sortorder);
      if (CallbackInfo.checkResponse(callbackinfo, false, getWorkArea()) == null) { //Communication works fine
          callbackdata = callbackinfo.getCallbackData();
          if (callbackdata != null) {
              rj_vec = callbackdata;
              filterJobs();

              vpress.setRIPJOBList(selected_rip, rj_vec);

              //Buttons
              getWorkArea().showContent();
              adjustSelectAllButton();
              setMessage(MessageKit.getMessage(10207));
          }
    } else { //Controlled error
          // When the response check fails, the work area shows an error page with a title message.
          getWorkArea().showError();
          getWorkArea().setTitle(MessageKit.getMessage(10208));
      }
    }
  }

 
  /**
   * Writes saving_state into flag bit 0x10 of the filter at saving_index and saves that filter to
   * the rip on the same loader row. If the server does not report 1, or there is no answer, the
   * bit is flipped back, e.g. flags 0x01 with state true become 0x11 and revert to 0x01 on
   * failure.
   */
  private final void COMM_save_rip() {
    CallbackInfo ci = new CallbackInfo();
    INPUTFILTER inf = (INPUTFILTER) inf_checkmodel.get(inf_checkmodel.saving_index); //the current state
    if (inf == null) {
      return;
    }
    inf.flags = (inf_checkmodel.saving_state ? inf.flags | 0x10 : inf.flags & (~0x10));
    DATAINFO di = (DATAINFO) loader_model.get(inf_checkmodel.saving_index);
    Vector vec = new Vector();
    vec.addElement(inf);
    getCommClient().putItems(di.db_sskey, inputFilterClass != null? inputFilterClass : (inputFilterClass = classForName("ss.data.INPUTFILTER")), vec, ci);
    if (CallbackInfo.checkResponse(ci, true, getWorkArea()) == null) {
        int result = ((Integer) ci.getCallbackData().firstElement()).intValue();
        if (result == 1) {
            getWorkArea().setTitle(MessageKit.getMessage(2));
        } else {
            // saving failed: revert the flag
            inf.flags = ((inf.flags & 0x10) != 0 ? inf.flags & (~0x10) : inf.flags | 0x10);
            getWorkArea().showError();
            getWorkArea().setTitle(MessageKit.getMessage(10209));
        }
    } else {
        // no answer: revert the flag
        inf.flags = ((inf.flags & 0x10) != 0 ? inf.flags & (~0x10) : inf.flags | 0x10);
    }
  }

  /**
   * Reloads the rip list: getLists returns the rips as DATAINFOs, then each rip's INPUTFILTER is
   * fetched so the check model's entry i matches loader row i. Afterwards it restores the previous
   * selection or falls back to row 0, and loads that rip's jobs.
   */
  private final void COMM_rips() {
    CallbackInfo callbackinfo = new CallbackInfo();
    loader_model.removeAll();

    inf_checkmodel.clearReference();

    callbackinfo.resetPairs();
     getCommClient().getLists(inputFilterClass != null ? inputFilterClass : (inputFilterClass = classForName("ss.data.INPUTFILTER")), callbackinfo);
    if (CallbackInfo.checkResponse(callbackinfo, false, getWorkArea()) == null) { //Communication works fine
      DATAINFO di;
      Vector callbackdata = callbackinfo.getCallbackData();

      for (int i = 0; i < callbackdata.size(); i++) { //init all

        di = (DATAINFO) callbackdata.elementAt(i);
        callbackinfo.resetPairs();

        getCommClient().getItems(di.db_sskey, inputFilterClass != null? inputFilterClass : (inputFilterClass = classForName("ss.data.INPUTFILTER")), callbackinfo);
        if (CallbackInfo.checkResponse(callbackinfo, true, getWorkArea()) == null) { //Communication works fine
          INPUTFILTER inf = (INPUTFILTER) callbackinfo.getCallbackData().firstElement();
          inf_checkmodel.add(inf);
        } else { //Controlled error
          System.err.println(getClass() + " == Warn:: init_A failed <I>: " + i + " >" + di.display_name + "<");
          // A failed fetch stores null directly in ref, because add(Object) rejects null, and the
          // null keeps later filters lined up with their loader rows.
          inf_checkmodel.ref.addElement(null);
        }
      }
      loader_model.add(callbackdata);

      // An earlier selection is found again by db_sskey; if it is gone, or none existed, row 0 is
      // chosen, and an empty list leaves -1.
      int selected_index = -1;
      if (selected_rip != null) { //re-init action
        for (int x = 0; x < loader_model.getSize(); x++) {
          di = (DATAINFO) loader_model.get(x);
          if (selected_rip.db_sskey.sameAs(di.db_sskey)) {
            selected_index = x;
            break;
          }
        }
      }
      if (selected_index < 0 && loader_model.getSize() > 0) {
        selected_index = 0;
        selected_rip = (DATAINFO) loader_model.get(0);
      }
      supports_impose = supportsImpose(selected_index);

      if (selected_index > -1) {
        mi_vpress.setEnabled(true);
        mi_submit.setEnabled(true);
        vpress_button.setEnabled(true);
        submit_button.setEnabled(true);
        poll_button.setEnabled(inf_checkmodel.getState(selected_index));

        loader_list.getSelectionModel().setSelectionInterval(selected_index, selected_index);
        loader_list.setIndexVisible(selected_index);
        // Called directly on the current worker thread, so the job load runs under the same lock
        // as the rip reload.
        COMM_ripjobs();
      } else {
        mi_vpress.setEnabled(false);
        mi_submit.setEnabled(false);
        vpress_button.setEnabled(false);
        submit_button.setEnabled(false);
        poll_button.setEnabled(false);
        // When no rips remain, the earlier rip, its jobs and plates are dropped and the virtual
        // press is dismissed.
        if (selected_rip != null) {
          vpress.dismiss();
          selected_rip = null;
          job_model.removeAll();
          plate_model.removeAll();
        }
        loader_list.getSelectionModel().clearSelection();
      }
      setImposePanelVisible(supports_impose);
    } else { //Controlled error
      System.err.println(getClass() + " ** Error:: init_A failed <L>");
    }
    // Ends the presenting state that initialise sets while the modules are not yet added.
    getUserAppVessel().setUserAppPresenting(false);
  }


  /**
   * Hands all six parts to setModules in a fixed order: menus, loader list, toolbar, work area,
   * preferences and status bar.
   */
  private final void createGUI() {
    this.setModules(
            createMenus(),
            createLoaderPane(),
            createToolBarPane(),
            createWorkAreaPanel(),
            createPreferencesPane(),
            createStatus());
  }

  /**
   * Creates the submit chooser only once and routes its result to the shared action listener; an
   * existing virtual press is dismissed.
   */
  private final void createNotices() {
    if (submit_chooser == null) {
      submit_chooser = new SubmitChooser(getUserAppVessel().getContentFrame());
      submit_chooser.setJobName(null);
      submit_chooser.setMode(10);
      submit_chooser.addActionListener(action_listener);
    }
    if (vpress != null) {
      vpress.dismiss();
    }
  }

  private final void hideNotices() {
    if (submit_chooser != null) {
      submit_chooser.setVisible(false);
    }
  }

  /**
   * Builds the GUI before registering the change listeners, so callbacks always find the lists and
   * buttons in place.
   */
  public RipMonitor(TaskManager tm) {
    super(2, tm);
    createGUI();
    // register for config changes as listener
    addConfigChangedListener(this);
    addQueueChangedListener(this);
    addGenipollChangedListener(this);
  }

  /**
   * Under the lock, creates the chooser and virtual press on first use, registers them as app
   * components, shares the task manager's drag-and-drop manager with both job lists, then starts
   * the rip reload on its own locked thread.
   */
  public void initialise() {
    this.setLock(true);
    getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
    createNotices();
    addUserAppComponent((UserAppComponent) submit_chooser.getContent());
    addConfigChangedListener((ConfigChangedListener) submit_chooser.getContent());
    if (vpress == null) {
      vpress = new VirtualPress(true);
      vpress.setDNDManager(getTaskManager().getDNDManager());
    }
    addUserAppComponent(vpress);
    UserAppComponent vpress_uac = vpress.getChooserWin().
            getUserAppComponent();
    vpress_uac.setDNDManager(getTaskManager().getDNDManager());
    addUserAppComponent(vpress_uac);
    job_list.setDNDManager(getTaskManager().getDNDManager());
    plate_list.setDNDManager(getTaskManager().getDNDManager());
    hideNotices();
    comm_T = new CommActionThread(this, COMM_RIPS, true);
    comm_T.start();
    this.setLock(false);
  }

  /**
   * Releases the chooser and the virtual press and empties rj_vec and the list models; it expects
   * initialise to have created vpress.
   */
  public void dispose() {
    if (submit_chooser != null) {
      submit_chooser.clearClientData();
      submit_chooser.dispose();
      submit_chooser = null;
    }
    vpress.dispose();
    vpress = null;
    if (rj_vec != null) {
      rj_vec.removeAllElements();
    }
    if (loader_list != null) {
      DefaultDataModel ddm = (DefaultDataModel)loader_list.getDataModel();
      if (ddm != null) {
        ddm.removeAll();
      }
    }
    if (job_list != null) {
      DefaultDataModel ddm = (DefaultDataModel)job_list.getDataModel();
      if (ddm != null) {
        ddm.removeAll();
      }
    }
  }

  /**
   * Besides the base lock, the virtual press is disabled while the app is locked and enabled again
   * when it is unlocked.
   */
  public int setLock(boolean dolock) {
    int lockstate = super.setLock(dolock);
    if (vpress != null) {
      vpress.setEnabled(!isLocked());
    }
    return lockstate;
  }
  
/**
 *	internal checkModel subclass for handling INPUTFILTER Class VECTOR
 */
private class INPUTFILTERCheckModel extends BCheckboxModel {
	/**
	 * Filters in loader row order, so index i belongs to loader row i; entries may be null for
	 * rips whose filter could not be fetched.
	 */
	private Vector ref = new Vector();
	/**
	 * Index and state handed from setState to the COMM_save_rip thread, which reads them when it
	 * runs.
	 */
	public int saving_index;
	public boolean saving_state;

	/**
	 * Places the check area at the canvas insets and sizes it to the list datatype image.
	 */
	public INPUTFILTERCheckModel() {
		this.check_rect.setLocation (loader_list.canvas.insets.left, loader_list.canvas.insets.top);
		this.check_rect.setSize( SSImages.DATATYPE_IMAGE_LIST_DIM.width, SSImages.DATATYPE_IMAGE_LIST_DIM.height);
	}


	public void clearReference() {
		ref.removeAllElements();
	}

	public void add(Object addition) {
		if (addition != null) {
			ref.addElement(addition);
		} else {
			System.err.println(getClass() + " ** Error:: add(Object) trying to add null item");
		}
	}

	/**
	 * Takes over the given vector as the reference instead of copying into it; a null vector
	 * empties the current one.
	 */
	public void add(Vector addition) {
		if (addition != null) {
			ref = addition;
		} else {
			ref.removeAllElements();
			System.err.println(getClass() + " ** Error:: add(Vector) trying to add null vector");
		}
	}


	/**
	 * Vector.elementAt throws for an index outside the list, so callers must pass an existing row.
	 */
	public Object get(int index) {
		return ref.elementAt(index);
	}

	/**
	 * Indexes past the end of the loaded filters, and rows without a loaded filter, read as set. This means, for example, that the
	 * poll button is enabled for a rip whose filter could not be loaded.
	 */
	public boolean getState(int index) {
		synchronized (ref) {
			if (index < ref.size() && ref.elementAt(index) != null)
			{
				return (((INPUTFILTER) ref.elementAt(index)).flags & 0x10) != 0;
			} else {
				return true; //hack
			}
		}
	}


	/**
	 *	Remembers the index and state to be changed and saves them in a background thread.
	 */
	public void setState(int index, boolean state) { //callback reached by list
		// The save runs on a locked thread, so list actions are ignored until the result is known
		// and a failed save is reverted.
		this.saving_index = index;
		this.saving_state = state;
		new CommActionThread(RipMonitor.this, COMM_SAVE_RIP, true).start();
	}
}


  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the cached Class
   * lookups can be written inline as expressions.
   */
  static Class classForName(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }

}
