/*
 * Builds a four-tab wizard in which the user picks a new or update mode, a page setup from the
 * server, an instrument or manual entry, and then collects patch densities on a chart and submits
 * them with per-separation options. Server calls run on short-lived CommActionThread instances
 * that call the synchronized COMM_ methods, each of which locks the UI, calls the comm client,
 * checks the CallbackInfo and unlocks again. A session ID from COMM_get_SID registers a push
 * listener through which measured densities arrive and fill the chart. The shared fields psetups,
 * photoms, sessionID, lastsel_di, chartinit_di, workslut and the two measuring flags tie the steps
 * together, and a separate socket with two threads gives a raw text console on the data tab.
 */
package ss.apps.calibration;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.TamperAppEvent;
import ss.apps.gradation.CurveEvaluationCanvas;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BCheckbox;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.StatusBar;
import ss.awt.TabPanel;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.Packetable;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.CommServer;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.comm.event.SessionPushEvent;
import ss.comm.event.SessionPushListener;
import ss.data.DBASEFILEINFO;
import ss.data.PAGESETUP;
import ss.data.PATCHDENSITY;
import ss.data.SPECTRODENSITY;
import ss.data.SPECTROPHOTOMETERINFO;
import ss.data.SSINTEGER;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLP_PUSH_HEADER;
import ss.data.SSLUTCURVE;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.guikits.TextKit;
import ss.util.ErrorBundle;

/**
 * Registers itself for configuration and LUT change events in the constructor; a relevant change
 * of either kind reruns initialise, which reloads page setups and instruments on a background
 * thread.
 */
public class Lineariser extends UserApp
        implements ConfigChangedListener, LUTChangedListener
{
  /**
   * Initial rows and columns of each read-only instruction TextArea placed inside the fold panels.
   */
  private static final   int             INSTRUCTION_AREA_INIT_ROWS       = 8;
  private static final   int             INSTRUCTION_AREA_INIT_COLS       = 100;
  /**
   * Accepted range for every advanced-dialog field; the max-density fields reuse these Yule
   * bounds, so both kinds of value are limited to 0.0 through 10.0.
   */
  private static final   double          YULE_MIN                         = 0.0,
                                         YULE_MAX                         = 10.0;
  /**
   * Resolved once when the class loads; the four titles follow the tab order, so tab index 0 gets
   * tab_title_1 and index 3 gets tab_title_4.
   */
  private static final   String          tab_title_1                      =LabelKit.getLabel(13100),
                                         tab_title_2                      =LabelKit.getLabel(13101),
                                         tab_title_3                      =LabelKit.getLabel(13102),
                                         tab_title_4                      =LabelKit.getLabel(13103),
                                         INSTRUCTIONS                     =LabelKit.getLabel(12411);
  /**
   * Card names for the data-acquire CardLayout; the same strings must be used when adding the
   * cards and when calling show, because CardLayout ignores a name it does not know.
   */
  private static final   String          AUTO_PANEL_NAME                  = "auto_panel",
                                         MANUAL_PANEL_NAME                = "manual_panel";
  /**
   * Action codes read by CommActionThread.run to choose which owner method runs on the background
   * thread; each caller passes one of these to the thread constructor.
   */
  protected static final int             COMM_INIT                        =1,
                                         COMM_PRINT_CHART                 =2,
                                         COMM_SUBMIT_SPECTRODATA          =3,
                                         COMM_ABORT                       =4,
                                         COMM_GET_SID                     =5,
                                         COMM_RETIRE_SID                  =6,
                                         COMM_MEASURE_CHART               =7,
                                         COMM_REMEASURE                   =8,
                                         COMM_CLOSE_INSTRUMENT            =9,
                                         COMM_DO_BEEP                     =10,
                                         COMM_INIT_CHART                  =11,
                                         COMM_SUBMIT_AND_QUIT             =12;
  /**
   * Pause before each beep in COMM_dobeep, so the three-beep error signal takes about 3 x 250 =
   * 750 ms.
   */
  private static final   long            BEEP_INTERVAL_MS                 = 250L;
  private static final   String          EMPTY_STR                        = "";

  /**
   * Used to derive the tinted backgrounds and the darker instruction colours from light gray.
   */
  private                ImageProcessor  IPU                              = new ImageProcessor();
  /**
   * Cleared by the first completed COMM_init, which then calls resetGUI once; later reloads keep
   * the user's wizard state.
   */
  private                boolean         first_run                        = true;
  /**
   * One listener instance of each kind is shared by many components; each handler tells them apart
   * by comparing the event source with the fields below.
   */
  private                UserActionListener
                                         action_listener                  = new UserActionListener();
  private                UserItemListener
                                         item_listener                    = new UserItemListener();
  private                UserSelectionListener
                                         selection_listener               = new UserSelectionListener();
  private                UserMouseListener
                                         mouse_listener                   = new UserMouseListener();
  private                UserSessionPushListener
                                         push_listener                    = new UserSessionPushListener();
  /**
   * Advanced-dialog fields, left null until AdvanceActionNotice is constructed in initialise and
   * assigns them through its owner reference; clearAdvancedOptions, isOptionsChanged and the
   * SPECTRODENSITY copy methods dereference them, so they must run after initialise.
   */
  private                InputField      yulek_field                      = null,
                                         yulec_field                      = null,
                                         yulem_field                      = null,
                                         yuley_field                      = null,
                                         yuleo_field                      = null,
                                         yuleg_field                      = null,
                                         maxk_field                       = null,
                                         maxc_field                       = null,
                                         maxm_field                       = null,
                                         maxy_field                       = null,
                                         maxo_field                       = null,
                                         maxg_field                       = null;
  /**
   * Background colours computed in createGUI; parent_bg is used by the work area, cool_bg by tabs
   * 1 and 3 and warm_bg by tabs 2 and 4.
   */
  private                Color           parent_bg                        = null;
  private                Color           cool_bg                          = null;
  private                Color           warm_bg                          = null;
  private                BPanel          workarea                         = null;
  /**
   * Created once in initialise and reused for every click on the Advanced button.
   */
  private                AdvanceActionNotice
                                         adv_notice                       = null;
  private                Menu            project_menu;

  /**
   * The upper control panel of each tab, not the whole tab; their enabled flags double as the
   * wizard's progress markers, which showStepMessage reads to decide which step the user has
   * reached.
   */
  private                BPanel          tab_1                            = null,
                                         tab_2                            = null,
                                         tab_3                            = null,
                                         tab_4                            = null;
  private                TabPanel        tab_panel                        = null;
  /**
   * Mutually exclusive through newupdate_checkgroup; whichever is selected decides in actionStep1
   * which page setups are listed and, at submit time, whether the server gets the update flag.
   */
  private                BCheckbox       update_check                     = null,
                                         new_check                        = null,
                                         newfromold_check                = null;
  private                CheckboxGroup   newupdate_checkgroup             = null;
  private                TextArea        newupdate_area                   = null;
  private                FoldPanel       newupdate_fold                   = null;
  /* browser */
  private                TextArea        pickpsetup_area                  = null;
  private                FoldPanel       pickpsetup_fold                  = null;
  /**
   * Page-setup list; ps_ddm and ps_dsm are its data and selection models, cast from the list's
   * public fields so items can be replaced and selection changes observed.
   */
  private                BList           ps_list                          = null;
  /**
   * Small preview of the stored curve for the selected page setup, driven by previewLUTCurve.
   */
  private                CurveEvaluationCanvas
                                         cec                              = null;
  private                Label           curve_label                      = null;
  private                DefaultDataModel
                                         ps_ddm                           = null;
  private                DefaultSelectionModel
                                         ps_dsm                           = null;
  /* instrument */
  private                BCheckbox       auto_check                       = null,
                                         manual_check                     = null;
  /**
   * Its first item is a placeholder label, so item n (n >= 1) stands for photoms element n - 1 and
   * index 0 means no instrument chosen; instrument_choice_2 follows the same mapping.
   */
  private                BChoice         instrument_choice                = null;
  private                CheckboxGroup   automanual_checkgroup            = null;
  private                TextArea        automanual_area                  = null;
  private                FoldPanel       automanual_fold                  = null;
  /* data acquire */
  private                BButton         viewcurve_button                 = null,
                                         commit_button                    = null;
  private                TextArea        acquiredata_area                 = null;
  private                FoldPanel       acquiredata_fold                 = null;
  /**
   * Switches the data tab between the console card (AUTO_PANEL_NAME) and the chart card
   * (MANUAL_PANEL_NAME).
   */
  private                CardLayout      dataacquire_card                 = null;
  private                BPanel          dataacquire_panel                = null;
  private                LinearisationChart
                                         chart_panel                      = null;
  /**
   * Receives text read from the console socket by BackdoorInputThread, while textout_field sends
   * lines to it.
   */
  private                TextArea        textin_area                      = null;
  private                InputField      textout_field                    = null;
  private                BChoice         instrument_choice_2              = null;
  private                BButton         measurechart_button              = null,
                                         remeasure_button                 = null,
                                         closeinstrument_button           = null,
                                         bd_measurestart_button           = null,
                                         bd_measureabort_button           = null,
                                         advanced_button                  = null;
  private                StatusBar       status_bar;
  /**
   * Last background thread started; each action overwrites the reference with a new thread, and
   * earlier ones keep running until their owner call returns.
   */
  private                CommActionThread
                                         comm_T                           = null;
  /**
   * True while the instrument measures a whole chart or a single patch respectively; they decide
   * which measurement buttons are enabled, and the push listener offers the commit dialog only in
   * chart mode.
   */
  private                boolean         mode_measurechart                = false,
                                         mode_measurepatch                = false;
  /**
   * Colourspace and instrument key of the previous chart measurement; COMM_measurechart compares
   * them with the current values and closes the old session when either differs.
   */
  private                int             last_colourspace                 = -1;
  private                String          last_dll                         = null;
  /**
   * Dialogs created on first use and kept for the app's lifetime; dispose releases any that exist.
   */
  private                SubmitOKActionNotice
                                         submitOKActionNotice             = null;
  private                SubmitFailActionNotice
                                         submitFailNotice                 = null;
  /**
   * Page-setup DATAINFO entries from the server, each carrying its PAGESETUP as content after
   * COMM_init; actionStep1 filters this vector into the list.
   */
  private                Vector          psetups                          = new Vector();
  /**
   * Instrument DATAINFO entries with their SPECTROPHOTOMETERINFO content, reached through the
   * instrument choices with an offset of one.
   */
  private                Vector          photoms                          = new Vector();
  /**
   * True while the console card is showing; toggled by a shift double click on the measurement
   * button bar.
   */
  private                boolean         backdoorShowing                  = false;
  /**
   * Current server session; non-null means a push listener is registered for it, and
   * COMM_remeasure and COMM_measurechart request a new one when it is null.
   */
  private                SSINTEGER       sessionID                        = null;
  private                Notice          pushErrorNotice                  = null;
  private                MeasureCompletedActionNotice
                                         measureCompletedNotice           = null;
  /**
   * Built on first request and then returned unchanged.
   */
  private                BPanel          unsaved_wiz_panel                = null;
  /**
   * Most recent page-setup selection; compared with chartinit_di, the selection the chart was last
   * loaded for, to detect chart data that may be unsaved.
   */
  private                DATAINFO        lastsel_di                       = null;
  // COMM stuff
  private                BufferedInputStream
                                         in_stream                        = null;
  private                BufferedOutputStream
                                         out_stream                       = null;
  private                BackdoorInputThread
                                         bipt                             = null;
  private                BackdoorOutputThread
                                         bopt                             = null;
  private                Socket          socket                           = null;
  /**
   * Set by initLinearisationChart to the page setup the chart was loaded for, and cleared on
   * submit, on a tab-4 reset and on every accepted page-setup change; a match with lastsel_di
   * means the chart holds data for the current selection.
   */
  private                DATAINFO        chartinit_di                     = null;
  /**
   * Curve loaded in actionStep2 for the selected page setup; null in new mode, when the page setup
   * has no curve or when the fetch fails, and the chart and advanced fields are seeded from it.
   */
  private                SSLUTCURVE      workslut                         = null;
  /**
   * Class objects fetched lazily through loadClass and kept for later requests, which pass them to
   * tell the comm client which record type to list or fetch.
   */
  private static         Class           dataInfoClass,
                                         outputDriverClass,
                                         sslutCurveClass,
                                         pageSetupClass,
                                         spectroPhotometerInfoClass;
///////////////////////////////////////////////////////////////////////////////////////////////
 @Override
public void configChanged(
   final ConfigChangedEvent event)
 {
  // Other configuration changes are ignored; only a page-setup change triggers a full reload.
  if (event.isPagesetupConfigChanged())
    initialise();
 }
 @Override
public void LUTChanged(
   final LUTChangedEvent event)
 {
  // Reloads only when the event reports that the curve data itself changed.
  if (event.isLUTChanged())
    initialise();
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void setDoneMessage()
 {
  // Shows message 10 once a step finishes and asks the JVM for a garbage collection; nothing
  // happens while the status bar is missing.
  if (status_bar != null)
   {
    setMessage(10);
    System.gc();
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public void setMessage(
   final int msg_id)
 {
  // Message ids resolve through MessageKit; the null check lets calls made before createStatus
  // pass without effect.
  if (status_bar != null) status_bar.setMessage(MessageKit.getMessage(msg_id));
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public void flashMessage(
   final int msg_id)
 {
  // Same lookup as setMessage, shown through the status bar's flash display instead.
  if (status_bar != null) status_bar.flashMessage(MessageKit.getMessage(msg_id));
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public void setMessage(
   final String msg)
 {
  // Shows the text as given; the push listener uses it for server-supplied comments.
  if (status_bar != null) status_bar.setMessage(msg);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public void appTampered(final TamperAppEvent event)
 {
  // Only QUIT is handled: a fresh QUIT event with this app as source is passed to the vessel, and
  // all other types are ignored.
  final int type = event.getType();
  switch (type)
   {
    case TamperAppEvent.QUIT:
     getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this,
                                                                 TamperAppEvent.QUIT,
                                                                 null));
     break;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void createGUI()
 {
  // The null checks keep each tint from being recomputed if createGUI runs again; each is light
  // gray shifted by adjustColour with three offsets.
  if (parent_bg == null)
   parent_bg = IPU.adjustColour(Color.lightGray,-5,-5,-5);
  if (cool_bg == null)
   cool_bg = IPU.adjustColour(Color.lightGray,-10,-10,0);
  if (warm_bg == null)
   warm_bg = IPU.adjustColour(Color.lightGray,0,0,-10);
  workarea = createWorkArea();
  workarea.setBackground(parent_bg);
  // Hands the vessel the menus, the tabbed work area and the status bar; the other module slots
  // stay empty.
  setModules(createMenus(),
             null,
             null,
             workarea,
             null,
             createStatus());
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final Vector createMenus()
 {
  // Builds a single menu whose Refresh and Close items send CMD_20 and CMD_18 to action_listener.
  Vector menus = new Vector();
  Menu me;
  me = ActionKit.createMenu(50000, null);
  me.add(ActionKit.createMenuItem(20 /*Refresh*/, action_listener));
  me.add(ActionKit.createMenuItem(Integer.MAX_VALUE, action_listener));
  me.add(ActionKit.createMenuItem(18 /*Close*/, action_listener));
  menus.addElement(me);
  return menus;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final Color getVisibleForeground(final Color color)
 {
  // Picks a readable text colour: white on backgrounds whose Y value is below 128, black
  // otherwise; e.g. Y = 100 gives white and Y = 200 gives black.
  if (color == null)
    return null;
  return (ImageProcessor.getYValue(color) < 128 ? Color.white : Color.black);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final BPanel createWorkArea()
 {
  // The tab order fixes the indices used elsewhere: index 1 is the page-setup tab checked by the
  // selection listener and index 3 is the data tab that triggers actionStep3.
  BPanel work_area = new BPanel(new BorderLayout());
  work_area.add(tab_panel     = new TabPanel(),BorderLayout.CENTER);
  tab_panel.addItemListener(item_listener);
  tab_panel.addTab(tab_title_1,createTabPanel1());
  tab_panel.addTab(tab_title_2,createTabPanel2());
  tab_panel.addTab(tab_title_3,createTabPanel3());
  tab_panel.addTab(tab_title_4,createTabPanel4());
  return work_area;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final FoldPanel createInstructionsFoldPanel(
   final Color   panelBgColour,
   final Component body)
 {
  // Darkens the given colour so the instructions stand apart from the tab background, then picks a
  // foreground that stays readable on it; the panel starts folded so the text shows only on
  // request.
  final Color background = IPU.adjustColour(panelBgColour,
                                            -50,
                                            -50,
                                            -30);
  final Color foreground = getVisibleForeground(background);
  final Label label = new Label(INSTRUCTIONS);
  label.setBackground(background);
  body.setBackground(background);
  label.setForeground(foreground);
  body.setForeground(foreground);
  final FoldPanel fold = new FoldPanel(label,
                                       body);
  fold.setFolded(true);
  return fold;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final BPanel createTabPanel1()
 {
  // Five rows: new, help text, new-from-old, help text, update. All three boxes start unselected;
  // resetTab1 later selects new.
  BPanel tab_work_area = new BPanel(new BorderLayout(SSConstants.BIG_GAP,SSConstants.BIG_GAP));
  /* upper area */
    BPanel aux_panel,aux_panel_;
    Label help_label;
    aux_panel = new BPanel(new GridLayout(5,1));
     newupdate_checkgroup = new CheckboxGroup();

     new_check        = new BCheckbox(LabelKit.getLabel(13104),
    		                                 false,
    		                                 newupdate_checkgroup);
     // Each mode box reports to item_listener, which calls actionStep1 to rebuild the page-setup
     // list for the chosen mode.
     new_check.addItemListener(item_listener);
     aux_panel_ = new BPanel();
     aux_panel_.add(new_check);
     aux_panel.add(aux_panel_);

     help_label = LabelKit.createLabel(13106,true);
     help_label.setAlignment(Label.CENTER);
     help_label.setForeground(Color.darkGray);
     aux_panel.add(help_label);

      newfromold_check       = new BCheckbox(LabelKit.getLabel(13111),
 		                                 false,
 		                                 newupdate_checkgroup);
      newfromold_check.addItemListener(item_listener);
      aux_panel_ = new BPanel();
      aux_panel_.add(newfromold_check);
      aux_panel.add(aux_panel_);

      help_label = LabelKit.createLabel(13106,true);
      help_label.setAlignment(Label.CENTER);
      help_label.setForeground(Color.darkGray);
      aux_panel.add(help_label);

     update_check     = new BCheckbox(LabelKit.getLabel(13105),
    		                                 false,
    		                                 newupdate_checkgroup);
     update_check.addItemListener(item_listener);
     aux_panel_ = new BPanel();
     aux_panel_.add(update_check);
     aux_panel.add(aux_panel_);

     // Kept so tab 1's controls can be referenced later; no reset method disables tab 1, so the
     // mode choice stays available at every step.
     tab_1 = aux_panel;
    tab_work_area.add(aux_panel,BorderLayout.NORTH);
  /* central area */
  newupdate_area = new TextArea(TextKit.getText(200),
                                INSTRUCTION_AREA_INIT_ROWS,
                                INSTRUCTION_AREA_INIT_COLS,
                                TextArea.SCROLLBARS_VERTICAL_ONLY);
  newupdate_area.setEditable(false);
  newupdate_fold = createInstructionsFoldPanel(Color.lightGray,
                                               newupdate_area);
  tab_work_area.add(newupdate_fold,BorderLayout.CENTER);
  tab_work_area.setBackground(cool_bg);
  return tab_work_area;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final BPanel createTabPanel2()
 {
  // Page-setup list on the left and the curve preview with its name label on the right.
  BPanel tab_work_area = new BPanel(new BorderLayout(SSConstants.BIG_GAP,SSConstants.BIG_GAP));
  /* upper area */
    BPanel aux_panel,aux_panel_;
    aux_panel = new BPanel(new GridLayout(1,2,SSConstants.BIG_GAP,SSConstants.BIG_GAP));
     DATAINFO_Painter dip;
     ps_list = new BList();
     dip = new DATAINFO_Painter(ps_list,
                                EnumKit.getLabel(7,
                                                 11));
     ps_list.setPainter(dip);
     ps_list.addActionListener(action_listener);
     ps_list.setVisibleRowCount(7);
     ps_list.setHeaderWidth(320);
     ps_ddm = (DefaultDataModel)ps_list.datamodel;
     // Tells the data model its items are DATAINFO objects; the class is loaded on first use and
     // cached in dataInfoClass.
     ps_ddm.setContentDataFlavor(new DataFlavor((dataInfoClass==null)?(dataInfoClass=Lineariser.loadClass("ss.comm.DATAINFO")):dataInfoClass,""));
     ps_dsm = (DefaultSelectionModel)ps_list.selectionmodel;
     // Each selection change runs UserSelectionListener, which checks for unsaved chart data and
     // then calls actionStep2.
     ps_dsm.addSelectionListener(selection_listener);
     aux_panel.add(ps_list);
     aux_panel_ = new BPanel(new BorderLayout());
      cec = new CurveEvaluationCanvas(200,200);
      cec.setLUTPaintMode(true);
      aux_panel_.add(cec,BorderLayout.CENTER);
      curve_label = new Label(Lineariser.EMPTY_STR,Label.CENTER);
      aux_panel_.add(curve_label,BorderLayout.SOUTH);
     aux_panel.add(aux_panel_);
     tab_2 = aux_panel;
    tab_work_area.add(aux_panel,BorderLayout.NORTH);
  /* central area */
  pickpsetup_area = new TextArea(TextKit.getText(201),
                                 INSTRUCTION_AREA_INIT_ROWS,
                                 INSTRUCTION_AREA_INIT_COLS,
                                 TextArea.SCROLLBARS_VERTICAL_ONLY);
  pickpsetup_area.setEditable(false);
  pickpsetup_fold = createInstructionsFoldPanel(Color.lightGray,
                                                pickpsetup_area);
  tab_work_area.add(pickpsetup_fold,BorderLayout.CENTER);
  tab_work_area.setBackground(warm_bg);
  return tab_work_area;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final BPanel createTabPanel3()
 {
  BPanel tab_work_area = new BPanel(new BorderLayout());
  /* upper area */
    BPanel aux_panel,aux_panel_;
    Label help_label;
    // Three rows: auto checkbox with instrument choice, help text, manual checkbox; manual starts
    // selected, so a fresh wizard uses manual entry unless the user changes it.
    aux_panel = new BPanel(new GridLayout(3,1));
     automanual_checkgroup = new CheckboxGroup();
     auto_check    = new BCheckbox(LabelKit.getLabel(13107),
                                   false,
                                   automanual_checkgroup);
     auto_check.addItemListener(item_listener);
     // Holds only the placeholder until COMM_init fills it through refreshInstrumentChoice.
     instrument_choice = new BChoice();
     instrument_choice.addItem(LabelKit.getLabel(13108));
     instrument_choice.addItemListener(item_listener);
     aux_panel_ = new BPanel(new FlowLayout(FlowLayout.CENTER,0,0));
     aux_panel_.add(auto_check);
     aux_panel_.add(instrument_choice);
     aux_panel.add(aux_panel_);
     help_label = LabelKit.createLabel(13106,true);
     help_label.setAlignment(Label.CENTER);
     aux_panel.add(help_label);
     manual_check    = new BCheckbox(LabelKit.getLabel(13109),
                                     false,
                                     automanual_checkgroup);
     manual_check.addItemListener(item_listener);
     manual_check.setState(true);
     aux_panel_ = new BPanel();
     aux_panel_.add(manual_check);
     aux_panel.add(aux_panel_);
    tab_3 = aux_panel;
    tab_work_area.add(aux_panel,BorderLayout.NORTH);
  /* central area */
  automanual_area = new TextArea(TextKit.getText(202),
                                 INSTRUCTION_AREA_INIT_ROWS,
                                 INSTRUCTION_AREA_INIT_COLS,
                                 TextArea.SCROLLBARS_VERTICAL_ONLY);
  automanual_area.setEditable(false);
  automanual_fold = createInstructionsFoldPanel(Color.lightGray,
                                                automanual_area);
  tab_work_area.add(automanual_fold,BorderLayout.CENTER);
  tab_work_area.setBackground(cool_bg);
  return tab_work_area;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final BPanel createTabPanel4()
 {
  // Builds the top bar of measurement buttons, the card panel with console and chart in the middle
  // and the commit bar below, with the folded instructions at the bottom.
  BPanel content;
  BButton control_button;
  BPanel tab_work_area = new BPanel(new BorderLayout()),
         aux_panel,aux_panel_,aux_panel__;
  /* upper area */
   aux_panel      = new BPanel(new BorderLayout());
   aux_panel__    = new BPanel(new FlowLayout(FlowLayout.LEFT,4,4));
   aux_panel__.setBackground(Color.gray);
    control_button = ActionKit.createButton(2801/*Show Chart*/,
                                            action_listener);
    control_button.setDefaultTextColor(Color.white);
    control_button.setSelectedTextColor(Color.orange);
    aux_panel__.add(control_button);
    measurechart_button = ActionKit.createButton(2808/*Measure Chart*/,
                                                 action_listener);
    measurechart_button.setDefaultTextColor(Color.white);
    measurechart_button.setSelectedTextColor(Color.orange);
    aux_panel__.add(measurechart_button);
    remeasure_button = ActionKit.createButton(2811/*Re-Measure*/,
                                              action_listener);
    remeasure_button.setDefaultTextColor(Color.white);
    remeasure_button.setSelectedTextColor(Color.orange);
    aux_panel__.add(remeasure_button);
    // Starts disabled; it is enabled when a chart or patch measurement starts successfully and
    // disabled again when the instrument is closed or aborted.
    closeinstrument_button = ActionKit.createButton(2812/*Cancel Measure Chart*/,
                                                    action_listener);
    closeinstrument_button.setDefaultTextColor(Color.white);
    closeinstrument_button.setSelectedTextColor(Color.orange);
    closeinstrument_button.setEnabled(false);
    aux_panel__.add(closeinstrument_button);
   aux_panel.add(aux_panel__,BorderLayout.NORTH);
   /* shift + double click on the button bar toggles the auto panel */
   aux_panel__.addMouseListener(mouse_listener);
   dataacquire_card  = new CardLayout();
   dataacquire_panel = new BPanel(dataacquire_card);
   /* screen 1 (auto panel) */
   final BPanel auto_panel     = new BPanel(new BorderLayout());
    // Console output, appended by BackdoorInputThread.
    textin_area = new TextArea(Lineariser.EMPTY_STR,10,1,
                               TextArea.SCROLLBARS_VERTICAL_ONLY);
    textin_area.setEditable(false);
    auto_panel.add(textin_area,BorderLayout.CENTER);
   aux_panel__    = new BPanel(new GridLayout(2,0,0,0));
    // Pressing Enter here sends the text as a console command, or with empty text and no running
    // console opens the console connection.
    textout_field = new InputField(1,1);
    textout_field.addActionListener(action_listener);
    aux_panel__.add(textout_field);
    aux_panel_ = new BPanel(new FlowLayout(FlowLayout.LEFT,0,0));
     bd_measurestart_button = ActionKit.createButton(2806/*Start*/,
                                                     action_listener);
     bd_measurestart_button.setDefaultTextColor(Color.white);
     bd_measurestart_button.setSelectedTextColor(Color.orange);
     aux_panel_.add(bd_measurestart_button);
     instrument_choice_2 = new BChoice();
     instrument_choice_2.addItem(LabelKit.getLabel(13108));
     instrument_choice_2.addItemListener(item_listener);
     aux_panel_.add(instrument_choice_2);
     bd_measureabort_button = ActionKit.createButton(2807,
                                                     action_listener);
     bd_measureabort_button.setDefaultTextColor(Color.white);
     bd_measureabort_button.setSelectedTextColor(Color.orange);
     aux_panel_.add(bd_measureabort_button);
    aux_panel__.add(aux_panel_);
   auto_panel.add(aux_panel__,BorderLayout.SOUTH);
   auto_panel.setBackground(Color.gray);
   auto_panel.setForeground(Color.white);
   // With only the placeholder in instrument_choice_2, Start and Abort begin disabled.
   adjustBDButtons();
   /* screen 2 (manual panel) */
   final ScrollPane scroll_pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    // The chart sits in a scroll pane whose bars appear only when the chart exceeds the visible
    // area, and it shares mouse_listener for patch clicks.
    chart_panel = createChartPanel();
    chart_panel.addMouseListener(mouse_listener);
    scroll_pane.add(chart_panel);
   dataacquire_panel.add(auto_panel,AUTO_PANEL_NAME);
   dataacquire_panel.add(scroll_pane,MANUAL_PANEL_NAME);
   // The chart card is shown first; the console card appears only after a shift double click.
   dataacquire_card.show(dataacquire_panel,MANUAL_PANEL_NAME);
   aux_panel.add(dataacquire_panel,BorderLayout.CENTER);
  tab_work_area.add(aux_panel,BorderLayout.CENTER);
  /* button bar */
  content = new BPanel(new FlowLayout(FlowLayout.LEFT,4,4));
   // Bottom bar with Advanced, Commit, Clear and View.
   advanced_button = ActionKit.createButton(2802/*Advanced..*/,
                                            action_listener);
   content.add(advanced_button);
   content.add(commit_button = ActionKit.createButton(2803/*Commit*/,
                                                      action_listener));
   ActionKit.createButton(2804,
                          action_listener).setEnabled(false);
   content.add(ActionKit.createButton(2813/*Clear*/,
                                      action_listener));
   content.add(viewcurve_button = ActionKit.createButton(2815/*View..*/,
                                                         action_listener));
   aux_panel.add(content,BorderLayout.SOUTH);
  // tab_4 is the whole acquisition panel, so disabling it also covers the chart and both button
  // bars.
  tab_4 = aux_panel;
  /* lower area */
  acquiredata_area = new TextArea(TextKit.getText(203),
                                  INSTRUCTION_AREA_INIT_ROWS,
                                  INSTRUCTION_AREA_INIT_COLS,
                                  TextArea.SCROLLBARS_VERTICAL_ONLY);
  acquiredata_area.setEditable(false);
  acquiredata_fold = createInstructionsFoldPanel(Color.lightGray,
                                                 acquiredata_area);
  tab_work_area.add(acquiredata_fold,BorderLayout.SOUTH);
  tab_work_area.setBackground(warm_bg);
  return tab_work_area;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final LinearisationChart createChartPanel()
 {
  return new LinearisationChart(getCommClient(),2);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final Component createStatus()
 {
  // Created empty; createGUI passes it to setModules as the status module.
  status_bar = new StatusBar();
  status_bar.clearMessage();
  return status_bar;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_printchart()
 {
  // Returns false, with the lock released, when no page setup is selected or it has no PAGESETUP
  // content.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  PAGESETUP ps                       = null;
  DATAINFO di                        = null,
           photo_di                  = null;
  int sel_i                          = -1;
  setLock(true);
  // get selected (page setup)
  sel_i = ps_dsm.getFirstSelectedIndex();
  if (sel_i == -1)
    {
     setLock(false);
     return false;
    }
  di = (DATAINFO)ps_ddm.get(sel_i);
  if (di == null)
    {
     setLock(false);
     return false;
    }
  ps = (PAGESETUP)di.getContent();
  if (ps == null)
    {
     setLock(false);
     return false;
    }
  // get selected instrumentID
  sel_i = instrument_choice.getSelected();
  // With the placeholder or no selection, falls back to instrument position min(3, count): with
  // five instruments the third is used, with two the second, and with none the call returns false.
  if (sel_i <= 0)
    sel_i = Math.min(3,photoms.size());
  if (sel_i <= 0)
    {
     setLock(false);
     return false;
    }
  photo_di = (DATAINFO)photoms.elementAt(sel_i - 1);
  cbi.resetPairs();
  // Asks the server to print a chart for the instrument's string key and the page setup's database
  // key; an error reported by checkResponse makes the method return false.
  getCommClient().printLinearisationChart(photo_di.nondb_stringkey,
                                          di.db_sskey,
                                          cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) != null)
    ok_response = false;
  /* unlock+exit */
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_dobeep(final int num)
 {
  // Each of num beeps is preceded by a BEEP_INTERVAL_MS pause, and interrupts are ignored. Because
  // the method is synchronized on the app, other COMM_ calls wait until it finishes, e.g. about
  // 750 ms for three beeps.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  Toolkit toolkit = Toolkit.getDefaultToolkit();
  for (int i = num;i > 0;i--)
   {
    try
     { Thread.sleep(Lineariser.BEEP_INTERVAL_MS); }
    catch (final InterruptedException ie)
     { ; }
    toolkit.beep();
   }
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_closeinstrument()
 {
  // Needs a session and returns false without one. The chart selection is unlocked before the
  // server call, so the user can pick patches again whatever the reply.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  Vector data_vec                    = null;
  setLock(true);
  if (sessionID == null)
    {
     setLock(false);
     return false;
    }
  chart_panel.setSelectionLocked(false); /* unlock */
  cbi.resetPairs();
  getCommClient().closeInstrument(sessionID.value,
                                  cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    // A successful reply ends both measuring modes even when the session itself stays open.
    mode_measurechart = mode_measurepatch = false;
    data_vec = cbi.getCallbackData();
    if (data_vec != null)
     {
      // A first callback value of 1 is treated as the session having ended: the push listener is
      // dropped, sessionID cleared and the measurement buttons re-enabled.
      if (((Integer)data_vec.firstElement()).intValue() == 1)
       {
        getComms().removeSessionPushListener(sessionID);
        sessionID = null;
        closeinstrument_button.setEnabled(false);
        instrument_choice.setEnabled(!mode_measurechart && !mode_measurepatch);
        remeasure_button.setEnabled(true);
        measurechart_button.setEnabled(true);
       }
      // Empties the callback vector after reading so the CallbackInfo does not keep the data.
      data_vec.removeAllElements();
     }
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_remeasure()
 {
  // Starts a single-patch measurement at the chart's selected patch. A missing session is
  // requested first; it then needs a real instrument (index above 0) and a selected patch,
  // returning false with the lock released otherwise.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  Point point                       = null;
  DATAINFO di                        = null;
  setLock(true);
  if (sessionID == null)
    COMM_get_SID();
  if (sessionID == null)
   {
    setLock(false);
    return false;
   }
  int sel_i = instrument_choice.getSelected();
  if (sel_i <= 0)
   {
    setLock(false);
    return false;
   }
  di = (DATAINFO)photoms.elementAt(sel_i - 1);
  if (di == null)
   {
    setLock(false);
    return false;
   }
  point = chart_panel.getSelectedCoords();
  if (point == null)
   {
    setLock(false);
    return false;
   }
  // The selection is locked so the patch cannot change while the instrument measures it; the
  // failure branch unlocks it again.
  chart_panel.setSelectionLocked(true);
  cbi.resetPairs();
  getCommClient().beginPatchMeasurement(sessionID.value,
                                        di.nondb_stringkey,
                                        chart_panel.getColourspace(),
                                        point.x,point.y,
                                        cbi);
  // On success only Cancel stays active; on failure the buttons return to their idle state.
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    mode_measurechart = false;
    mode_measurepatch = true;
    closeinstrument_button.setEnabled(true);
    instrument_choice.setEnabled(false);
    remeasure_button.setEnabled(false);
    measurechart_button.setEnabled(false);
   }
  else
   {
    closeinstrument_button.setEnabled(false);
    instrument_choice.setEnabled(true);
    remeasure_button.setEnabled(true);
    measurechart_button.setEnabled(true);
    chart_panel.setSelectionLocked(false);
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_measurechart()
 {
  // Starts a whole-chart measurement with the selected instrument, returning false with the lock
  // released when the placeholder is chosen.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  DATAINFO di                        = null;
  setLock(true);
  int sel_i = instrument_choice.getSelected();
  if (sel_i <= 0)
   {
    setLock(false);
    return false;
   }
  di = (DATAINFO)photoms.elementAt(sel_i - 1);
  if (di == null)
   {
    setLock(false);
    return false;
   }
  // The first call seeds both remembered values from the current settings, so no close happens;
  // later, a change of colourspace (say 2 to 3) or of instrument key closes the session and a new
  // one is requested below.
  if (last_colourspace == -1)
    last_colourspace = chart_panel.getColourspace();
  if (last_dll == null)
    last_dll = di.nondb_stringkey;
  if ((last_colourspace != chart_panel.getColourspace()) || !last_dll.equals(di.nondb_stringkey))
    COMM_closeinstrument();
  if (sessionID == null)
    COMM_get_SID();
  if (sessionID == null)
   {
    setLock(false);
    return false;
   }
  // Stored only after a session exists, so a failed session request leaves the previous values for
  // the next comparison.
  last_colourspace = chart_panel.getColourspace();
  last_dll = di.nondb_stringkey;
  chart_panel.setSelectionLocked(true);
  cbi.resetPairs();
  getCommClient().beginLinChartMeasurement(sessionID.value,
                                           di.nondb_stringkey,
                                           chart_panel.getColourspace(),
                                           chart_panel.getPatchesPerBand(),
                                           cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    // The selection is cleared and then advanced so the measurement begins from a fresh selection;
    // the push listener keeps advancing it with selectNext as densities arrive.
    mode_measurechart = true;
    mode_measurepatch = false;
    chart_panel.clearSelection();
    chart_panel.selectNext();
    closeinstrument_button.setEnabled(true);
    instrument_choice.setEnabled(false);
    remeasure_button.setEnabled(false);
    measurechart_button.setEnabled(false);
   }
  else
   {
    closeinstrument_button.setEnabled(false);
    instrument_choice.setEnabled(true);
    remeasure_button.setEnabled(true);
    measurechart_button.setEnabled(true);
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_retire_SID()
 {
  // Ends the server session; dispose calls it. A reply value of 1 removes the push listener, and
  // sessionID itself is left as it is.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  Vector data_vec                    = null;
  setLock(true);
  if (sessionID == null)
   {
    setLock(false);
    return false;
   }
  cbi.resetPairs();
  getCommClient().retireSessionID(sessionID.value,
                                  cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    data_vec = cbi.getCallbackData();
    if (data_vec != null)
     {
      if (((Integer)data_vec.firstElement()).intValue() == 1)
        getComms().removeSessionPushListener(sessionID);
      data_vec.removeAllElements();
     }
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_get_SID()
 {
  // Returns true even on an error reply, so callers test sessionID afterwards. The first callback
  // element becomes the session ID and the push listener is registered under it, replacing any
  // previous ID in the field.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  Vector data_vec                    = null;
  setLock(true);
  cbi.resetPairs();
  getCommClient().getSessionID(cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    data_vec = cbi.getCallbackData();
    if (data_vec != null)
     {
      sessionID = (SSINTEGER)data_vec.firstElement();
      getComms().addSessionPushListener(sessionID,
                                        push_listener);
      data_vec.removeAllElements();
     }
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_abort()
 {
  // Aborts the instrument for the current session, passing the SSINTEGER object rather than its
  // value. Success unlocks the chart and clears both modes; failure keeps Cancel enabled and the
  // instrument choice disabled.
  boolean ok_response                = true;
  CallbackInfo cbi                   = new CallbackInfo();
  setLock(true);
  if (sessionID == null)
   {
    setLock(false);
    return false;
   }
  cbi.resetPairs();
  getCommClient().abortInstrument(sessionID,
                                  cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 /*isSilent*/false,
                                 null) == null)
   {
    chart_panel.setSelectionLocked(false);
    mode_measurechart = mode_measurepatch = false;
    closeinstrument_button.setEnabled(false);
    instrument_choice.setEnabled(true);
   }
  else
   {
    closeinstrument_button.setEnabled(true);
    instrument_choice.setEnabled(false);
   }
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showGenericCurveNotice()
 {
  // Reuses one SubmitOKActionNotice; generic mode changes the button text and hides the first
  // label so the dialog works as a plain curve viewer. The UI stays locked until the notice's OK
  // handler unlocks it.
  if (submitOKActionNotice == null)
   {
    submitOKActionNotice = new SubmitOKActionNotice(this);
    submitOKActionNotice.addActionListener(action_listener);
   }
  submitOKActionNotice.setGenericMode(true);
  if (!isLocked()) setLock(true);
  submitOKActionNotice.setVisible(true);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showSubmitOKNotice(final boolean isAccepted)
 {
  // Creates both result notices on first use, then locks the UI and shows either the success
  // notice with its curve preview or the failure notice, along with the matching status message.
  if (submitOKActionNotice == null)
    submitOKActionNotice = new SubmitOKActionNotice(this);
  if (submitFailNotice == null)
    submitFailNotice = new SubmitFailActionNotice(this);
  if (isAccepted)
   {
    if (!isLocked()) setLock(true);
    submitOKActionNotice.setGenericMode(false);
    submitOKActionNotice.setVisible(true);
    setMessage(11500);
   }
  else
   {
    if (!isLocked()) setLock(true);
    submitFailNotice.setVisible(true);
    setMessage(11501);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_submitSpectroData(
   final Vector data)
 {
  // Submits the densities against lastsel_di's page setup and returns false without a selection.
  // The boolean argument is true only in update mode, so new and new-from-old submissions both
  // send false.
  boolean ok_response = true;
  CallbackInfo cbi    = new CallbackInfo();
  DATAINFO di         = null;
  setLock(true);
  di = lastsel_di;
  if (di == null)
   {
    setLock(false);
    return false;
   }
  cbi.resetPairs();
  getCommClient().submitSpectrodensityData(di.db_sskey,
                                           (newupdate_checkgroup.getSelectedCheckbox() == update_check),
                                           data,
                                           cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 false,
                                 null) == null) ok_response = true;
  else                                          ok_response = false;
  // View becomes usable after an accepted submit and is disabled after a refused one.
  viewcurve_button.setEnabled(ok_response);
  // Clearing chartinit_di marks the chart data as handled, so Close and a page-setup change no
  // longer warn about unsaved data, whatever the result.
  chartinit_di = null;
  /* feedback */
  showSubmitOKNotice(ok_response);
  setLock(false);
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized boolean COMM_init()
 {
  // Reloads page setups and instruments from the server and then rebuilds the wizard around the
  // current selection.
  boolean ok_response = true;
  int count           = 0;
  CallbackInfo cbi    = new CallbackInfo();
  DATAINFO di         = null;
  setLock(true);
  // cbi is reset before each list request, so only the page-setup list reaches checkResponse; on
  // an error reply psetups keeps its earlier vector.
  cbi.resetPairs();
  getCommClient().getLists((outputDriverClass==null)?(outputDriverClass=Lineariser.loadClass("ss.data.OUTPUTDRIVER")):outputDriverClass, cbi);
  cbi.resetPairs();
  getCommClient().getLists((sslutCurveClass==null)?(sslutCurveClass=Lineariser.loadClass("ss.data.SSLUTCURVE")):sslutCurveClass, cbi);
  cbi.resetPairs();
  getCommClient().getLists((pageSetupClass==null)?(pageSetupClass=Lineariser.loadClass("ss.data.PAGESETUP")):pageSetupClass, cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 false,
                                 null) == null)
   {
    psetups = cbi.getCallbackData();
   }
  // No page-setup data at all stops the reload and turns off the vessel's presenting flag.
  if (psetups == null)
   {
    ok_response = false;
    getUserAppVessel().setUserAppPresenting(false);
    setLock(false);
    return ok_response;
   }
  // Fetches each page setup's record. Records with colourspace 1 are removed and count is stepped
  // back so the element that shifts into the gap is not skipped: removing at 2 sets count to 1,
  // the increment brings it back to 2, which now holds the former index 3.
  count = 0;
  while (count < psetups.size())
   {
    di = (DATAINFO)psetups.elementAt(count);
    cbi.resetPairs();
    getCommClient().getItems(di.db_sskey,
                             (pageSetupClass==null)?(pageSetupClass=Lineariser.loadClass("ss.data.PAGESETUP")):pageSetupClass,
                             cbi);
    if (CallbackInfo.checkResponse(cbi,
                                   false,
                                   null) == null)
     {
      final Vector data = cbi.getCallbackData();
      if (data != null)
       {
        final PAGESETUP ps = (PAGESETUP)data.firstElement();
        if (ps.colourspace == 1)
         {
          psetups.removeElementAt(count--);
         }
        else
         di.setContent(ps);
        data.removeAllElements();
       }
     }
    count++;
   }
  // Old instrument entries are stripped of content and disposed before the list is replaced.
  count = photoms.size();
  for (int n = 0;n < count;n++)
   {
    di = (DATAINFO)photoms.elementAt(n);
    di.setContent(null);
    di.dispose();
   }
  photoms.removeAllElements();
  cbi.resetPairs();
  // New instrument list; each entry's detail is fetched silently and stored as its content, and an
  // entry whose fetch fails stays in the list.
  getCommClient().getNonDBaseLists((spectroPhotometerInfoClass==null)?(spectroPhotometerInfoClass=Lineariser.loadClass("ss.data.SPECTROPHOTOMETERINFO")):spectroPhotometerInfoClass, cbi);
  if (CallbackInfo.checkResponse(cbi,
                                 false,
                                 null) == null)
   {
    photoms = cbi.getCallbackData();
    count = 0;
    while (count < photoms.size())
     {
      di = (DATAINFO)photoms.elementAt(count);
      cbi.resetPairs();
      getCommClient().getNonDBaseInfos(di.nondb_stringkey,
                                       (spectroPhotometerInfoClass==null)?(spectroPhotometerInfoClass=Lineariser.loadClass("ss.data.SPECTROPHOTOMETERINFO")):spectroPhotometerInfoClass,
                                       cbi);
      if (CallbackInfo.checkResponse(cbi,
                                     true,
                                     null) == null)
       {
        di.setContent((Packetable)cbi.getCallbackData().firstElement());
       }
      count++;
     }
   }
  // Rebuilds both instrument choices, keeping their selected positions.
  refreshInstrumentChoice();
  getUserAppVessel().setUserAppPresenting(false);
  setLock(false);
  // Only the first reload resets the whole GUI, which also selects new mode.
  if (first_run)
    {
     first_run = false;
     resetGUI();
    }
  // The current page-setup selection is saved, the list rebuilt by actionStep1 and the same entry
  // reselected; on the data tab actionStep3 then reloads the chart.
  int index = ps_dsm.getFirstSelectedIndex();
  di = (DATAINFO)ps_ddm.get(index);
  actionStep1(); /* reload pagesetups */
  UserApp.reselect(di,ps_list);
  if (tab_panel.getSelectedIndex() == 3)
    actionStep3(); /* repopulate advanced dialog & load curve */
  return ok_response;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final synchronized void refreshInstrumentChoice()
 {
  // Keeps the selected positions across the rebuild, with a missing selection counted as 0, the
  // placeholder; item n + 1 in both choices is photoms element n.
  int sel_i,sel_i2,n;
  sel_i = instrument_choice.getSelected();
  if (sel_i < 0) sel_i = 0;
  sel_i2 = instrument_choice_2.getSelected();
  if (sel_i2 < 0) sel_i2 = 0;
  n = 0;
  instrument_choice.removeAll();
  instrument_choice_2.removeAll();
  instrument_choice.addItem(LabelKit.getLabel(13108));
  instrument_choice_2.addItem(LabelKit.getLabel(13108));
  DATAINFO di = null;
  while (n < photoms.size())
   {
    di = (DATAINFO)photoms.elementAt(n++);
    instrument_choice.addItem(di.toString());
    instrument_choice_2.addItem(di.toString());
   }
  instrument_choice.setSelected(sel_i);
  instrument_choice_2.setSelected(sel_i2);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 protected void initialise()
 {
  // Presenting is turned on only while the vessel has no modules yet. The advanced dialog is
  // created here, which also creates the Yule and max fields other methods depend on.
  getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
  if (adv_notice == null) adv_notice = new AdvanceActionNotice(this);
  // The reload runs on a background thread, so setDoneMessage below runs before it finishes.
  comm_T = new CommActionThread(this,
                                Lineariser.COMM_INIT);
  comm_T.start();
  setDoneMessage();
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetGUI()
 {
  // Clears all four tabs, then rebuilds the page-setup list for the current mode and shows the
  // message for the visible tab.
  resetTab1();
  resetTab2();
  resetTab3();
  resetTab4();
  actionStep1();
  showStepMessage();
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetTab1()
 {
  // Selecting new_check inside the group deselects the others, making new the mode after a reset.
  update_check.setState(false);
  new_check.setState(true);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetTab2()
 {
  // Forgets the loaded curve and the list entries and disables tab 2 until actionStep1 enables it.
  workslut = null;
  ps_ddm.removeAll();
  curve_label.setText(Lineariser.EMPTY_STR);
  tab_2.setEnabled(false);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetTab3()
 {
  // The instrument choice stays locked while a measurement is active.
  instrument_choice.setEnabled(!mode_measurechart && !mode_measurepatch);
  tab_3.setEnabled(false);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetTab4()
 {
  // Clears the chart and console, closes the console socket and forgets which page setup the chart
  // was loaded for.
  chartinit_di = null;
  chart_panel.clearDensities();
  textin_area.setText(Lineariser.EMPTY_STR);
  textout_field.setText(Lineariser.EMPTY_STR);
  closeBackdoorSocket();
  tab_4.setEnabled(false);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public void dispose()
 {
  // Ends the server session and the console connection first, then disposes whichever dialogs were
  // created.
  COMM_retire_SID();
  closeBackdoorSocket();
  if (adv_notice != null)
    adv_notice.dispose();
  if (measureCompletedNotice != null)
    measureCompletedNotice.dispose();
  if (pushErrorNotice != null)
    pushErrorNotice.dispose();
  if (submitOKActionNotice != null)
    submitOKActionNotice.dispose();
  if (submitFailNotice != null)
    submitFailNotice.dispose();
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void adjustBDButtons()
 {
  // Start and Abort on the console card need a real instrument, an index above the placeholder at
  // 0.
  if (instrument_choice_2.getSelected() > 0)
   {
    bd_measurestart_button.setEnabled(true);
    bd_measureabort_button.setEnabled(true);
   }
  else
   {
    bd_measurestart_button.setEnabled(false);
    bd_measureabort_button.setEnabled(false);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void adjustViewCurveButton()
 {
  // New mode has no stored curve to view, so View is disabled; otherwise it needs a page-setup
  // selection.
  if (newupdate_checkgroup.getSelectedCheckbox() == new_check)
   viewcurve_button.setEnabled(false);
  else
   {
    if (ps_dsm.getFirstSelectedIndex() >= 0)
      viewcurve_button.setEnabled(true);
    else
      viewcurve_button.setEnabled(false);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showStepMessage()
 {
  // Shows the message for the visible tab when that tab's controls are enabled. Otherwise it finds
  // the furthest enabled step by checking tabs 2 to 4 in order, the last enabled one winning, and
  // flashes the message for that index; e.g. on a disabled tab 4 with tab 2 enabled and tab 3
  // disabled, index becomes 2 and message 11509 flashes, while index 4 flashes nothing.
  boolean flag = false;
  int index = tab_panel.getSelectedIndex();
  switch (index)
   {
    case 0: // tab1
     setMessage(11502);
     flag = true;
     break;
    case 1: // tab2
     if (tab_2.isEnabled())
      {
       setMessage(11503);
       flag = true;
      }
     break;
    case 2: // tab3
     if (tab_3.isEnabled())
      {
       setMessage(11504);
       // Visiting tab 3 also refreshes the instrument choice's enabled state and its message.
       actionStep3Local();
       flag = true;
      }
     break;
    case 3: // tab4
     if (tab_4.isEnabled())
      {
       // The message depends on manual versus auto entry; with neither selected none is set.
       if (automanual_checkgroup.getSelectedCheckbox() == manual_check)
         setMessage(11506);
       else if (automanual_checkgroup.getSelectedCheckbox() == auto_check)
         setMessage(11507);
       flag = true;
      }
     break;
   }
  if (!flag)
   {
    index = 1;
    if (tab_2.isEnabled())
      index = 2;
    if (tab_3.isEnabled())
      index = 3;
    if (tab_4.isEnabled())
      index = 4;
    if (index == 1) flashMessage(11508);
    if (index == 2) flashMessage(11509);
    if (index == 3) flashMessage(11510);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showPushErrorNotice(final String err_msg)
 {
  // The first error builds the notice with its button label and message; later errors only swap
  // the message text. The UI stays locked until the notice reports back to action_listener.
  if (pushErrorNotice == null)
   {
    final String[] BUTTONS = new String[3];
    BUTTONS[0] = ActionKit.getLabel(1103);
    BUTTONS[1] = null;
    BUTTONS[2] = err_msg;
    pushErrorNotice = new Notice(52293,
                                  BUTTONS,
                                  getUserAppVessel().getContentFrame());
    pushErrorNotice.addActionListener(action_listener);
   }
  else
   {
    final String[] BUTTONS = new String[1];
    BUTTONS[0] = err_msg;
    pushErrorNotice.setMessage(BUTTONS);
   }
  if (!isLocked()) setLock(true);
  pushErrorNotice.setVisible(true);
  setMessage(err_msg);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showMeasureCompletedNotice()
 {
  // Only whole-chart measurements ask whether to commit; single-patch remeasures finish without
  // this dialog.
  if (!mode_measurechart) return;
  if (measureCompletedNotice == null)
    measureCompletedNotice = new MeasureCompletedActionNotice(this);
  if (!isLocked()) setLock(true);
  measureCompletedNotice.setVisible(true);
  setMessage(11512);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public synchronized Component get_Unsaved_Wizard(final ActionListener listener)
 {
  // Built once, so the listener passed on the first call stays attached on later calls. The first
  // button's action command is its label text, which UserActionListener matches against LabelKit
  // label 13209.
  if (unsaved_wiz_panel == null)
   {
    unsaved_wiz_panel = new BPanel(new FlowLayout(FlowLayout.CENTER));
     BPanel aux_panel = new BPanel(new GridLayout(1,4,SSConstants.BIG_GAP,SSConstants.BIG_GAP));
      BButton all_button =
       new BButton(LabelKit.getLabel(13209),listener,3,8);
      all_button.setActionCommand(LabelKit.getLabel(13209));
      aux_panel.add(all_button);
      aux_panel.add(ActionKit.createButton(1104,listener));
     unsaved_wiz_panel.add(aux_panel);
   }
  return unsaved_wiz_panel;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final String getPhotoReadingCommand()
 {
  String client_read_name = "readlin ";
  int sel_i = instrument_choice_2.getSelected();
  final DATAINFO photo_di = (DATAINFO)photoms.elementAt(sel_i - 1);
  client_read_name += photo_di.nondb_stringkey;
  sel_i = ps_dsm.getFirstSelectedIndex();
  final DATAINFO di = (DATAINFO)ps_ddm.get(sel_i);
  if (di == null) return null;
  final CommServer comms = getComms();
  if (comms == null) return null;
  final DBASEFILEINFO dfi = comms.fetchDFI(di.db_sskey,11);
  if (dfi == null) return null;
  client_read_name += (" " + dfi.id);
  return client_read_name;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final boolean isSPECTRODENSITIESChanged()
 {
  // Without a loaded curve that has densities, the data always counts as changed. With one, it
  // counts as changed when the chart differs from the curve's densities or any advanced option
  // differs.
  boolean changed = true;
  if ((workslut        != null) &&
      (workslut.spectrodensities != null) &&
      (workslut.spectrodensities.size() > 0))
   {
    int dcount = 0;
    dcount = (chart_panel.isDataSame(workslut.spectrodensities))?0:1;
    changed = (isOptionsChanged(workslut.spectrodensities) || (dcount > 0));
   }
  return changed;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final boolean isOptionsChanged(final Vector vec)
 {
  // Compares with exact double equality, so 2.0 against 2.0000001 counts as a change; separation
  // types without a case and null entries are skipped, and a null vector counts as changed.
  if (vec == null) return true;
  for (int n=0; n < vec.size(); n++)
   {
    final SPECTRODENSITY sd = (SPECTRODENSITY)vec.elementAt(n);
    if (sd != null)
     {
      switch (sd.septype)
       {
        case 1: /* cyan */
         if ((sd.maxdensity != maxc_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yulec_field.getDoubleValue()))
          {
           return true;
          }
         break;
        case 2: /* magenta */
         if ((sd.maxdensity != maxm_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yulem_field.getDoubleValue()))
          {
           return true;
          }
         break;
        case 3: /* yellow */
         if ((sd.maxdensity != maxy_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yuley_field.getDoubleValue()))
          {
           return true;
          }
         break;
        case 0: /* black */
         if ((sd.maxdensity != maxk_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yulek_field.getDoubleValue()))
          {
           return true;
          }
         break;
        case 5: /* green */
         if ((sd.maxdensity != maxg_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yuleg_field.getDoubleValue()))
          {
           return true;
          }
         break;
        case 7: /* orange */
         if ((sd.maxdensity != maxo_field.getDoubleValue()) ||
             (sd.yulenielsen_num != yuleo_field.getDoubleValue()))
          {
           return true;
          }
         break;
       }
     }
   }
  return false;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void actionCommitSpectroData()
 {
  // The advanced options are written into the chart's density objects before the submit thread
  // receives them, and data is set before start so run sees it.
  final Vector data_view = chart_panel.getSpectroDensities();
  fillSPECTRODENSITIESOptions(data_view);
  comm_T = new CommActionThread(this,Lineariser.COMM_SUBMIT_SPECTRODATA);
  comm_T.data = data_view;
  comm_T.start();
  return;
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void resetBackdoorCommThreads()
 {
  // Any previous connection is closed first. The socket goes to the comm server's host on a fixed
  // port, and a failure is printed to standard error and leaves no threads running.
  textin_area.setText(Lineariser.EMPTY_STR);
  closeBackdoorSocket();
  socket = null;
  try
   { socket = new Socket(this.getComms().server_name,9102 /* hard-coded */); }
  catch (final UnknownHostException uhe)
   {
    System.err.println(getClass()+" =====|> In making socket: "+uhe);
    return;
   }
  catch (final IOException ioe)
   {
    System.err.println(getClass()+" =====|> In making socket: "+ioe);
    return;
   }
  try
   {
    in_stream = null;
    // Buffers of 4096 << 1 = 8192 bytes for input and 3072 bytes for output; if either stream
    // cannot be obtained, no threads are started.
    in_stream = new BufferedInputStream(socket.getInputStream(),4096<<1);
    out_stream= null;
    out_stream= new BufferedOutputStream(socket.getOutputStream(),3072);
   }
  catch (final IOException ioe)
   { return; }
  // The input thread appends incoming text to textin_area; the output thread sends lines from
  // textout_field and the Start button.
  bipt = new BackdoorInputThread(this,in_stream);
  bipt.start();
  bopt = new BackdoorOutputThread(this,out_stream);
  bopt.start();
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void closeBackdoorSocket()
 {
  // Each thread sees its exit flag only when its loop comes round again, so it can stop after this
  // returns; closing the socket makes a blocked read on it fail with an exception.
  if (bipt != null)
   {
    bipt.exit();
    bipt = null;
   }
  if (bopt != null)
   {
    bopt.exit();
    bopt = null;
   }
  if (socket != null)
   {
    try
     { socket.close(); }
    catch (final IOException ioe)
     { ; }
    socket = null;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void initLinearisationChart()
 {
  // Returns without changes when no page setup with content is selected. chartinit_di is recorded
  // before the data load so later checks know which page setup the chart shows.
  int sel_i;
  DATAINFO di,photo_di;
  PAGESETUP ps;
  sel_i = ps_dsm.getFirstSelectedIndex();
  if (sel_i == -1) return;
  di = (DATAINFO)ps_ddm.get(sel_i);
  if (di == null) return;
  ps = (PAGESETUP)di.getContent();
  if (ps == null) return;
  chartinit_di = di;
  chart_panel.setColourspace(ps.colourspace);
  // The loaded curve's densities and options are shown only outside new mode; otherwise the chart
  // is emptied and the options go back to their defaults.
  if (workslut != null)
   {
    if (newupdate_checkgroup.getSelectedCheckbox() != new_check)
     {
      chart_panel.setSpectroDensities(workslut.spectrodensities);
      showSPECTRODENSITIESOptions(workslut.spectrodensities);
     }
    else
     {
      chart_panel.clearDensities();
      clearAdvancedOptions();
     }
   }
  else
   {
    chart_panel.clearDensities();
    clearAdvancedOptions();
   }
  // In auto mode, bits 3 and 4 of the instrument's info decide whether bands and single patches
  // can be selected; missing info allows neither, as does manual mode.
  if (automanual_checkgroup.getSelectedCheckbox() == auto_check)
   {
    sel_i = instrument_choice.getSelected();
    if (sel_i <= 0)
     {
      setLock(false);
      return;
     }
    photo_di = (DATAINFO)photoms.elementAt(sel_i - 1);
    SPECTROPHOTOMETERINFO spinfo = (SPECTROPHOTOMETERINFO)photo_di.getContent();
    chart_panel.allowBandSelect((spinfo != null) && spinfo.isBitSet(3));
    chart_panel.allowPatchSelect((spinfo != null) && spinfo.isBitSet(4));
   }
  else if (automanual_checkgroup.getSelectedCheckbox() == manual_check)
   {
    chart_panel.allowBandSelect(false);
    chart_panel.allowPatchSelect(false);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void actionStep3Local()
 {
  // Only sets the instrument choice and the status message when the entry mode changes, leaving
  // the chart and buttons alone.
  if (automanual_checkgroup.getSelectedCheckbox() == auto_check)
   {
    instrument_choice.setEnabled(!mode_measurechart && !mode_measurepatch);
    if (instrument_choice.getSelected() == 0)
      setMessage(11505);
   }
  else if (automanual_checkgroup.getSelectedCheckbox() == manual_check)
   {
    instrument_choice.setEnabled(false);
    setMessage(11504);
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void actionStep3()
 {
  // Called when the data tab is shown or after a reload. It configures the measurement buttons for
  // the selected entry mode, enables tab 4 and loads the chart on a background thread; auto mode
  // without an instrument resets tab 4 instead.
  if (tab_3.isEnabled() && (automanual_checkgroup.getSelectedCheckbox() == auto_check))
   {
    instrument_choice.setEnabled(!mode_measurechart && !mode_measurepatch);
    if (instrument_choice.getSelected() > 0)
     {
      measurechart_button.setEnabled(!mode_measurechart && !mode_measurepatch);
      remeasure_button.setEnabled(chart_panel.getSelectedCoords() != null);
      closeinstrument_button.setEnabled(mode_measurechart || mode_measurepatch);
      // The instrument cannot be changed while Cancel is available, that is while a measurement
      // runs.
      instrument_choice.setEnabled(!closeinstrument_button.isEnabled());
      dataacquire_card.show(dataacquire_panel,MANUAL_PANEL_NAME);
      commit_button.setEnabled(true);
      tab_4.setEnabled(true);
      comm_T = new CommActionThread(this,Lineariser.COMM_INIT_CHART);
      comm_T.start();
     }
    else
      resetTab4();
   }
  else if (tab_3.isEnabled() && (automanual_checkgroup.getSelectedCheckbox() == manual_check))
   {
    // Manual entry uses no instrument, so the measurement buttons and the instrument choice stay
    // disabled.
    measurechart_button.setEnabled(false);
    remeasure_button.setEnabled(false);
    closeinstrument_button.setEnabled(mode_measurechart || mode_measurepatch);
    instrument_choice.setEnabled(false);
    commit_button.setEnabled(true);
    dataacquire_card.show(dataacquire_panel,MANUAL_PANEL_NAME);
    tab_4.setEnabled(true);
    comm_T = new CommActionThread(this,Lineariser.COMM_INIT_CHART);
    comm_T.start();
   }
  else
   {
    resetTab4();
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void actionStep2()
 {
  // Loads the stored curve for the selected page setup and enables tab 3; an out-of-range
  // selection resets tabs 3 and 4.
  DATAINFO di;
  PAGESETUP ps;
  DBASEFILEINFO dfi;
  int sel_i;
  sel_i = ps_dsm.getFirstSelectedIndex();
  if ((sel_i >= 0) && (sel_i < ps_ddm.getSize()))
   {
    di = (DATAINFO)ps_ddm.get(sel_i);
    if (di == null) return;
    ps = (PAGESETUP)di.getContent();
    if (ps == null) return;
    workslut    = null;
    // The curve is fetched only when the page setup references one and the mode is not new; in
    // every other case the preview and label are cleared and workslut stays null.
    if (!SSKEY_ELEMENT.isNULLKey(ps.linearisation) &&
        (newupdate_checkgroup.getSelectedCheckbox() != new_check))
     {
      CallbackInfo cbi = new CallbackInfo();
      getCommClient().getItems(ps.linearisation,
                               (sslutCurveClass==null)?(sslutCurveClass=Lineariser.loadClass("ss.data.SSLUTCURVE")):sslutCurveClass,
                               cbi);
      if (CallbackInfo.checkResponse(cbi,
                                     true,
                                     null) == null)
       {
        final SSLUTCURVE slutc = (SSLUTCURVE)cbi.getCallbackData().firstElement();
        previewLUTCurve(slutc);
        workslut = slutc;
        cbi.getCallbackData().removeAllElements();
        cbi.resetPairs();
        // The curve list is requested before fetchDFI looks up the file info that supplies the
        // curve's display name.
        getCommClient().getLists((sslutCurveClass==null)?(sslutCurveClass=Lineariser.loadClass("ss.data.SSLUTCURVE")):sslutCurveClass, cbi);
        dfi = getComms().fetchDFI(ps.linearisation);
        if (dfi != null)
          curve_label.setText("("+dfi.name+")");
        else
          curve_label.setText(Lineariser.EMPTY_STR);
        // A curve without densities stays in workslut but is not previewed or named.
        if ((slutc.spectrodensities == null) || (slutc.spectrodensities.size() <= 0))
         {
          previewLUTCurve(null);
          curve_label.setText(Lineariser.EMPTY_STR);
         }
       }
      else
       {
        previewLUTCurve(null);
        curve_label.setText(Lineariser.EMPTY_STR);
       }
     }
    else
     {
      previewLUTCurve(null);
      curve_label.setText(Lineariser.EMPTY_STR);
     }
    tab_3.setEnabled(true);
   }
  else
   {
    resetTab3();
    resetTab4();
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void previewLUTCurve(final SSLUTCURVE slutc)
 {
  previewLUTCurve(slutc,cec);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void previewLUTCurve(final SSLUTCURVE slutc,
                                    final CurveEvaluationCanvas cec)
 {
  // The curve is handed to the canvas before the selection checks, so it changes even when no page
  // setup is selected; visibility is then set per colourspace, and codes without a case leave the
  // previous visibility.
  cec.setSSLUTCURVE(slutc);
  int sel_i = ps_dsm.getFirstSelectedIndex();
  if (sel_i == -1)
    return;
  DATAINFO di = (DATAINFO)ps_ddm.get(sel_i);
  if (di == null)
    return;
  PAGESETUP ps = (PAGESETUP)di.getContent();
  if (ps == null)
    return;
  switch (ps.colourspace)
   {
    case 0:
     cec.setCurvesVisible(false,false,false,true,false,false);
     break;
    case 2:
    case 6:
     cec.setCurvesVisible(true,true,true,true,false,false);
     break;
    case 3:
     cec.setCurvesVisible(true,true,true,false,false,false);
     break;
    case 7:
     cec.setCurvesVisible(true,true,true,true,true,true);
     break;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void clearAdvancedOptions()
 {
  // Defaults: every max density 0.0 and every Yule value 2.0.
  maxk_field.setDoubleValue(0.0);maxc_field.setDoubleValue(0.0);
  maxm_field.setDoubleValue(0.0);maxy_field.setDoubleValue(0.0);
  maxo_field.setDoubleValue(0.0);maxg_field.setDoubleValue(0.0);
  yulek_field.setDoubleValue(2.0);yulec_field.setDoubleValue(2.0);
  yulem_field.setDoubleValue(2.0);yuley_field.setDoubleValue(2.0);
  yuleo_field.setDoubleValue(2.0);yuleg_field.setDoubleValue(2.0);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void fillSPECTRODENSITIESOptions(final Vector vec)
 {
  // Writes the current field values into each density object by separation type, changing the
  // caller's vector in place; types without a case keep their values.
  if (vec == null) return;
  for (int n=0; n < vec.size(); n++)
   {
    final SPECTRODENSITY sd = (SPECTRODENSITY)vec.elementAt(n);
    if (sd != null)
     {
      switch (sd.septype)
       {
          case 0: /* black */
           sd.maxdensity = maxk_field.getDoubleValue();
           sd.yulenielsen_num = yulek_field.getDoubleValue();
           break;
          case 1: /* cyan */
           sd.maxdensity = maxc_field.getDoubleValue();
           sd.yulenielsen_num = yulec_field.getDoubleValue();
           break;
          case 2: /* magenta */
           sd.maxdensity = maxm_field.getDoubleValue();
           sd.yulenielsen_num = yulem_field.getDoubleValue();
           break;
          case 3: /* yellow */
           sd.maxdensity = maxy_field.getDoubleValue();
           sd.yulenielsen_num = yuley_field.getDoubleValue();
           break;
          case 7: /* orange */
           sd.maxdensity = maxo_field.getDoubleValue();
           sd.yulenielsen_num = yuleo_field.getDoubleValue();
           break;
          case 5: /* green */
           sd.maxdensity = maxg_field.getDoubleValue();
           sd.yulenielsen_num = yuleg_field.getDoubleValue();
           break;
       }
     }
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void showSPECTRODENSITIESOptions(final Vector vec)
 {
  // Reverse of fillSPECTRODENSITIESOptions: fields are first enabled for the page setup's
  // colourspace, then filled from the densities.
  if (vec == null) return;
  doYuleMaxDenseEnabling();
  for (int n=0; n < vec.size(); n++)
   {
    final SPECTRODENSITY sd = (SPECTRODENSITY)vec.elementAt(n);
    if (sd != null)
     {
      switch (sd.septype)
       {
          case 0: /* black */
           maxk_field.setDoubleValue(sd.maxdensity);
           yulek_field.setDoubleValue(sd.yulenielsen_num);
           break;
          case 1: /* cyan */
           maxc_field.setDoubleValue(sd.maxdensity);
           yulec_field.setDoubleValue(sd.yulenielsen_num);
           break;
          case 2: /* magenta */
           maxm_field.setDoubleValue(sd.maxdensity);
           yulem_field.setDoubleValue(sd.yulenielsen_num);
           break;
          case 3: /* yellow */
           maxy_field.setDoubleValue(sd.maxdensity);
           yuley_field.setDoubleValue(sd.yulenielsen_num);
           break;
          case 7: /* orange */
           maxo_field.setDoubleValue(sd.maxdensity);
           yuleo_field.setDoubleValue(sd.yulenielsen_num);
           break;
          case 5: /* green */
           maxg_field.setDoubleValue(sd.maxdensity);
           yuleg_field.setDoubleValue(sd.yulenielsen_num);
           break;
       }
     }
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void doYuleMaxDenseEnabling()
 {
  // Enables only the fields for the selected page setup's colourspace: 0 enables black only, 2
  // black plus cyan, magenta and yellow, 3 those three without black, and 7 all six. Other codes
  // keep the current enabled states.
  DATAINFO di;
  PAGESETUP ps;
  int sel_i;
  sel_i = ps_dsm.getFirstSelectedIndex();
  if (sel_i == -1) return;
  di = (DATAINFO)ps_ddm.get(sel_i);
  if (di == null) return;
  ps = (PAGESETUP)di.getContent();
  if (ps == null) return;
  switch (ps.colourspace)
   {
    case 0:
     maxk_field.setEnabled(true);
     maxc_field.setEnabled(false);
     maxm_field.setEnabled(false);
     maxy_field.setEnabled(false);
     maxo_field.setEnabled(false);
     maxg_field.setEnabled(false);
     yulek_field.setEnabled(true);
     yulec_field.setEnabled(false);
     yulem_field.setEnabled(false);
     yuley_field.setEnabled(false);
     yuleo_field.setEnabled(false);
     yuleg_field.setEnabled(false);
     break;
    case 2:
     maxk_field.setEnabled(true);
     maxc_field.setEnabled(true);
     maxm_field.setEnabled(true);
     maxy_field.setEnabled(true);
     maxo_field.setEnabled(false);
     maxg_field.setEnabled(false);
     yulek_field.setEnabled(true);
     yulec_field.setEnabled(true);
     yulem_field.setEnabled(true);
     yuley_field.setEnabled(true);
     yuleo_field.setEnabled(false);
     yuleg_field.setEnabled(false);
     break;
    case 3:
     maxk_field.setEnabled(false);
     maxc_field.setEnabled(true);
     maxm_field.setEnabled(true);
     maxy_field.setEnabled(true);
     maxo_field.setEnabled(false);
     maxg_field.setEnabled(false);
     yulek_field.setEnabled(false);
     yulec_field.setEnabled(true);
     yulem_field.setEnabled(true);
     yuley_field.setEnabled(true);
     yuleo_field.setEnabled(false);
     yuleg_field.setEnabled(false);
     break;
    case 7:
     maxk_field.setEnabled(true);
     maxc_field.setEnabled(true);
     maxm_field.setEnabled(true);
     maxy_field.setEnabled(true);
     maxo_field.setEnabled(true);
     maxg_field.setEnabled(true);
     yulek_field.setEnabled(true);
     yulec_field.setEnabled(true);
     yulem_field.setEnabled(true);
     yuley_field.setEnabled(true);
     yuleo_field.setEnabled(true);
     yuleg_field.setEnabled(true);
     break;
    default: break;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private final void actionStep1()
 {
  // Rebuilds the page-setup list for the chosen mode: new lists every entry, update and
  // new-from-old list only those with a non-null linearisation key, and with no mode selected tabs
  // 2 to 4 are reset.
  DATAINFO di;
  PAGESETUP ps;
  int count;
  ps_ddm.removeAll();
  curve_label.setText(Lineariser.EMPTY_STR);
  if (newupdate_checkgroup.getSelectedCheckbox() == new_check)
   {
    ps_ddm.add(psetups);
    tab_2.setEnabled(true);
   }
  else if ((newupdate_checkgroup.getSelectedCheckbox() == update_check)||
           (newupdate_checkgroup.getSelectedCheckbox() == newfromold_check))
   {
    count = 0;
    while (count < psetups.size())
     {
      di = (DATAINFO)psetups.elementAt(count);
      if (di != null)
       {
        ps = (PAGESETUP)di.getContent();
        if (ps != null)
          if (!SSKEY_ELEMENT.isNULLKey(ps.linearisation))
           ps_ddm.add(di);
       }
      count++;
     }
    tab_2.setEnabled(true);
   }
  else
   {
    resetTab2();
    resetTab3();
    resetTab4();
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 static Class loadClass(String name) {
     // Turns a missing class into NoClassDefFoundError so callers need not handle the checked
     // exception.
     try {
         return Class.forName(name);
     } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
     }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 public Lineariser(TaskManager owner)
 {
  // Builds the GUI and registers for change events; data is fetched later, when initialise runs.
  super(19,owner);
  createGUI();
  addConfigChangedListener(this);
  addLUTChangedListener(this);
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 private class UserActionListener implements ActionListener
 {
  /**
   * Dispatches by source: the console input field, a Notice, then any event with an action
   * command. Commands have the form CMD_ plus the id a button or menu item was created with, e.g.
   * button 2803 sends CMD_2803.
   */
  public void actionPerformed(final ActionEvent event)
   {
    String cmd;
    Object o;
    o = event.getSource();
    if (o instanceof InputField)
     {
      String text;
      if ((InputField)event.getSource() == textout_field)
       {
        text = textout_field.getText();
        if (text != null)
         {
          // With the console running the text is sent; with none, an empty line opens the
          // connection instead.
          if (bopt != null)
           bopt.sendCommand(text);
          else if (text.equals(Lineariser.EMPTY_STR))
           resetBackdoorCommThreads();
         }
       }
     }
    else if (o instanceof Notice)
     { /* general notice */
      // An event from the push error notice releases the UI lock set by showPushErrorNotice.
      if (o == pushErrorNotice)
       {
        setLock(false);
        if ((o == measureCompletedNotice) &&
            (measureCompletedNotice.getResult() != null))
         { /* do commit chart data */
          actionCommitSpectroData();
         }
       }
     }
    else if ((cmd = event.getActionCommand()) != null)
     {
      if (cmd.equals("CMD_20" /*Refresh*/))
       {
        initialise();
       }
      else if (cmd.equals("CMD_18" /*Close*/))
       {
        // Quitting is immediate unless the chart was loaded for the current page setup; then the
        // user is asked only if the densities or options differ from the stored curve.
        if ((lastsel_di == null) ||
            (chartinit_di != lastsel_di))
         {
          getTaskManager().kill(Lineariser.this);
         }
        else
         {
          if (isSPECTRODENSITIESChanged())
           {
            setMessage(MessageKit.getMessage(4));
            ErrorBundle err = ClientErrorKit.getErrorBundle(new CallbackInfo(1200));
            err.wizard = get_QuitUnsaved_Wizard(action_listener);
            getWorkArea().displayError(err);
            return;
           }
          else
           getTaskManager().kill(Lineariser.this);
         }
       }
      else if (cmd.equals("CMD_2802"))
       { /* advanced */
        // Shown centred and hidden again by its own OK button.
        adv_notice.setVisibleScreenCentered(true);
       }
      else if (cmd.equals(("CMD_2801")))
       { /* show spectro chart */
        // Printing the chart runs on a background thread like every other server call here.
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_PRINT_CHART);
        comm_T.start();
       }
      else if (cmd.equals("CMD_2803"))
       { /* commit spectro data */
        actionCommitSpectroData();
       }
      else if (cmd.equals("CMD_2806"))
       { /* measurePatch on selected bt. */
        final String command = getPhotoReadingCommand();
        // Nothing is sent when the command cannot be built or no console is running.
        if ((command == null) || (bopt == null)) return;
        bopt.sendCommand(command);
       }
      else if (cmd.equals("CMD_2807"))
       { /* abort measuring */
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_ABORT);
        comm_T.start();
       }
      else if (cmd.equals("CMD_2808"))
       { /* measureChart, all patches */
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_MEASURE_CHART);
        comm_T.start();
       }
      else if (cmd.equals("CMD_2811"))
       { /* re-measure */
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_REMEASURE);
        comm_T.start();
       }
      else if (cmd.equals("CMD_2812"))
       { /* cancelMeasureChart */
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_CLOSE_INSTRUMENT);
        comm_T.start();
       }
      else if (cmd.equals("CMD_2813"))
       { /* clear densities */
        // Only the chart is cleared; chartinit_di is kept.
        chart_panel.clearDensities();
       }
      else if (cmd.equals("CMD_2815"))
       { /* view available LUT curve */
        showGenericCurveNotice();
       }
      else if (cmd.equals("CMD_1101"))
       { /* quit from userapp */
        getTaskManager().kill(Lineariser.this);
       }
      else if (cmd.equals("CMD_1102"))
       { /* commit the chart data, then quit */
        // Same data preparation as actionCommitSpectroData, but the thread kills the app after a
        // successful submit.
        getWorkArea().showContent();
        final Vector data_view = chart_panel.getSpectroDensities();
        fillSPECTRODENSITIESOptions(data_view);
        comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_SUBMIT_AND_QUIT);
        comm_T.data = data_view;
        comm_T.start();
       }
      else if (cmd.equals(LabelKit.getLabel(13209)))
       { /* quit from unsaved wizard */
        // Discards the unsaved data: clearing chartinit_di lets the new selection stand without
        // another warning.
        getWorkArea().showContent();
        chartinit_di = null;
       }
      else if (cmd.equals("CMD_1100") || cmd.equals("CMD_1104"))
       { /* cancel from unsaved wizard */
        // Cancels the change: the previous page setup is reselected, chartinit_di is saved and
        // restored around reselect since a selection event would clear it, and tab index 3 is
        // shown again.
        getWorkArea().showContent();
        DATAINFO di = chartinit_di;
        reselect(lastsel_di,ps_list);
        chartinit_di = di;
        tab_panel.setSelectedIndex(3,false);
       }
     }
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private class UserItemListener implements ItemListener
 {
  /**
   * Reacts to three sources: the console instrument choice, the checkboxes and the tab panel;
   * instrument_choice itself has no branch here.
   */
  public void itemStateChanged(final ItemEvent event)
   {
    final Object source = event.getSource();
    if (source instanceof BChoice)
     {
      if ((BChoice)source == instrument_choice_2)
       {
        adjustBDButtons();
       }
     }
    else if (source instanceof Checkbox)
     {
      final Checkbox chb = (Checkbox)source;
      if ((chb == update_check) ||
          (chb == new_check) ||
          (chb == newfromold_check))
       {
        // A mode change rebuilds the page-setup list.
        actionStep1();
       }
      else if ((chb == auto_check) || (chb == manual_check))
       {
        actionStep3Local();
       }
     }
    else if (source instanceof TabPanel)
     {
      if ((TabPanel)source == tab_panel)
       {
        // Entering the data tab reloads the chart before the status message is chosen.
        if (tab_panel.getSelectedIndex() == 3) /* - the data aquire tab */
          actionStep3();
        showStepMessage();
       }
     }
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private class UserSelectionListener implements SelectionListener
 {
  /**
   * Before accepting a new selection it checks whether chart data for the previous page setup
   * would be lost: with a previous selection, a chart loaded for it, a different new entry, tab
   * index 1 showing and changed data, the unsaved wizard appears and the method returns with
   * lastsel_di unchanged. Otherwise the selection is recorded, chartinit_di cleared and step 2 or
   * a reset follows.
   */
  public void valueChanged(final SelectionEvent event)
   {
    final int index;
    DATAINFO di;
    index = ps_dsm.getFirstSelectedIndex();
    di = (DATAINFO)ps_ddm.get(index);
    if ((lastsel_di != null) &&
        (chartinit_di != null))
     {
      if (!lastsel_di.sameAs(di))
       if (lastsel_di.sameAs(chartinit_di))
        {
         if (tab_panel.getSelectedIndex() == 1)
          if (isSPECTRODENSITIESChanged())
           {
            setMessage(MessageKit.getMessage(4));
            ErrorBundle err = ClientErrorKit.getErrorBundle(new CallbackInfo(1200));
            err.wizard = get_Unsaved_Wizard(action_listener);
            getWorkArea().displayError(err);
            return;
           }
        }
      }
    lastsel_di = di;
    chartinit_di = null;
    /* adjust state of button, when user changes choice in pagesetup choice */
    adjustViewCurveButton();
    if ((index >= 0) && (index < ps_ddm.getSize()))
      actionStep2();
    else
     {
      // Without a valid selection all curves are hidden and tabs 3 and 4 reset.
      cec.setCurvesVisible(false,false,false,false,false,false);
      workslut = null;
      resetTab3();
      resetTab4();
     }
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private class UserMouseListener implements MouseListener
 {
  /**
   * A shift double click on a panel toggles between console and chart cards. While the console
   * shows, Commit, the measurement buttons and Advanced are disabled; Cancel comes back only if a
   * measurement is active.
   */
  @Override
public void mouseClicked(final MouseEvent event)
   {
    Object o;
    o = event.getSource();
    if (!(o instanceof BPanel))
      return;
    if (event.isShiftDown() && (event.getClickCount() == 2))
     {
      if (backdoorShowing)
        {
         dataacquire_card.show(dataacquire_panel,MANUAL_PANEL_NAME);
         backdoorShowing = false;
        }
      else
        {
         dataacquire_card.show(dataacquire_panel,AUTO_PANEL_NAME);
         backdoorShowing = true;
        }
      commit_button.setEnabled(!backdoorShowing);
      measurechart_button.setEnabled(!backdoorShowing);
      remeasure_button.setEnabled(!backdoorShowing);
      closeinstrument_button.setEnabled(!backdoorShowing && (mode_measurechart || mode_measurepatch));
      instrument_choice.setEnabled(!closeinstrument_button.isEnabled());
      advanced_button.setEnabled(!backdoorShowing);
     }
   }
  @Override
public void mousePressed(final MouseEvent event)
   {
    Object o = event.getSource();
    if (o instanceof LinearisationChart)
     {
      // Clicking the chart enables Re-Measure when a patch is selected and no whole-chart
      // measurement is running.
      remeasure_button.setEnabled((chart_panel.getSelectedCoords() != null) && !mode_measurechart);
     }
   }
  @Override
public void mouseEntered(final MouseEvent event)
   { ; }
  @Override
public void mouseReleased(final MouseEvent event)
   { ; }
  @Override
public void mouseExited(final MouseEvent event)
   { ; }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
 private class UserSessionPushListener implements SessionPushListener
 {
  /**
   * The first element of pushed data is a header and the rest are patch densities. A header with
   * flags above 0 reports an error: its comment appears in a notice, the chart selection is
   * unlocked and three beeps sound on a background thread.
   */
  public void sessionPushed(final SessionPushEvent event)
   {
    Vector data = event.getSessionData();
    if (data == null)
     return;
    final int size = data.size();
    if (size < 1)
     return;
    final SSLP_PUSH_HEADER header = (SSLP_PUSH_HEADER)data.firstElement();
    if (header == null)
     return;
    if ((header.comment != null) && (header.comment.length() > 0))
     {
      setMessage(header.comment);
      if (header.flags > 0)
       {
        showPushErrorNotice(header.comment);
       }
     }
    if (header.flags > 0)
    {
     chart_panel.setSelectionLocked(false); /* unlock */
     setMessage(header.comment);
     comm_T = new CommActionThread(Lineariser.this,Lineariser.COMM_DO_BEEP);
     comm_T.number = 3;
     comm_T.start();
    }
    // A header-only push stops here after emptying the vector.
    if (size == 1)
     {
      data.removeAllElements();
      return;
     }
    /* update chart */
    boolean last = false;
    PATCHDENSITY pd = null;
    // With size 4, elements 1 to 3 are stored in the chart; last records whether any of them was
    // the chart's final patch.
    for (int n = 1;n < size;n++)
     {
      pd = (PATCHDENSITY)data.elementAt(n);
      chart_panel.setPatchDensity(pd);
      if (!last)
        last = chart_panel.isLastPatch(pd);
     }
    data.removeAllElements();
    data = null;
    pd = null;
    // Moves the selection on to the next patch to measure.
    chart_panel.selectNext();
    // A push without error flags gives a single beep, with sync calls around it.
    if (header.flags == 0)
     {
      Toolkit.getDefaultToolkit().sync();
      Toolkit.getDefaultToolkit().beep();
      Toolkit.getDefaultToolkit().sync();
     }
    // Completing the last patch in chart mode asks whether to commit.
    if (last && mode_measurechart)
      showMeasureCompletedNotice();
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 protected static class CommActionThread extends Thread
 {
  /**
   * Fields set by the creator before start: data holds densities for the submit actions and number
   * the beep count, while owner receives the calls.
   */
  private     int                            comm_action                      = 0;
  public      Vector                         data                             = null;
  private     int                            number                           = 0;
  private final Lineariser                   owner;
  @Override
  public void run()
   {
    // Each case runs one owner method on this thread; a code without a case does nothing.
    switch (comm_action)
     {
      case Lineariser.COMM_INIT:
       owner.COMM_init();
       break;
      case Lineariser.COMM_PRINT_CHART:
       owner.COMM_printchart();
       break;
      case Lineariser.COMM_SUBMIT_SPECTRODATA:
       owner.COMM_submitSpectroData(data);
       break;
      case Lineariser.COMM_SUBMIT_AND_QUIT:
       // The app is killed only if the submit succeeded; on failure the failure notice stays up.
       if (owner.COMM_submitSpectroData(data))
         owner.getTaskManager().kill(owner);
       break;
      case Lineariser.COMM_ABORT:
       owner.COMM_abort();
       break;
      case Lineariser.COMM_GET_SID:
       owner.COMM_get_SID();
       break;
      case Lineariser.COMM_RETIRE_SID:
       owner.COMM_retire_SID();
       break;
      case Lineariser.COMM_MEASURE_CHART:
       owner.COMM_measurechart();
       break;
      case Lineariser.COMM_REMEASURE:
       owner.COMM_remeasure();
       break;
      case Lineariser.COMM_CLOSE_INSTRUMENT:
       owner.COMM_closeinstrument();
       break;
      case Lineariser.COMM_DO_BEEP:
       owner.COMM_dobeep(number);
       break;
      case Lineariser.COMM_INIT_CHART:
       // Surrounds the chart load with a progress message and the done message.
       owner.setMessage(11513);
       owner.initLinearisationChart();
       owner.setMessage(10);
       break;
     }
   }
  public CommActionThread(final Lineariser owner,
                          final int  comm_action)
   {
    super();
    this.owner  = owner;
    this.comm_action  = 0;
    this.data  = null;
    this.number  = 0;
    // Every action thread runs at minimum priority.
    setPriority(Thread.MIN_PRIORITY);
    this.comm_action = comm_action;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 public static class AdvanceActionNotice extends ActionNotice
                                         implements ActionListener
 {
  /**
   * Dialog holding the Yule and max-density fields; its panels create them and store them in the
   * owner's fields, so the owner reads and writes them directly.
   */
  private                   Lineariser     owner                            = null;
  public Object getResult()
  {
   return null;
  }
  @Override
 public void actionPerformed(final ActionEvent event)
   {
    String cmd = null;
    if ((cmd = event.getActionCommand()) == null)
      return;
    // Only OK is handled, and it only hides the dialog; the field values stay for later commits.
    if (cmd.equals("CMD_6" /*OK*/))
     {
      setVisible(false);
     }
   }
  /**
   * Six label and field rows in the order of the owner's k, c, m, y, o, g fields; gridy grows by
   * gridheight, which stays at its default of 1, so the rows are 0 to 5.
   */
  private final BPanel createYulePanel()
  {
    final GridBagLayout gridbag               = new GridBagLayout();
	final double        ROW_WEIGHTS       []= { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    final double        COLUMN_WEIGHTS     []= { 0.5, 0.5 };
    gridbag.rowWeights                        = ROW_WEIGHTS;
    gridbag.columnWeights                     = COLUMN_WEIGHTS;
    final Container     m_panel               = new BPanel(gridbag);
    final GridBagConstraints
                        constraints           = new GridBagConstraints();
    constraints.anchor                        = GridBagConstraints.WEST;
    constraints.fill                          = GridBagConstraints.NONE;
    Component          component              = null;
    constraints.gridx                         = 0;
    constraints.gridy                         = 0;
    constraints.gridwidth                     = 1;
    constraints.gridx                         = 0;
    constraints.anchor                        = GridBagConstraints.EAST;
    component=LabelKit.createLabel(35,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx                         = 1;
    constraints.anchor                        = GridBagConstraints.WEST;
    owner.yulek_field                           = new InputField(5,8);
    owner.yulek_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component=owner.yulek_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridy       = constraints.gridy+constraints.gridheight;
    constraints.gridwidth   = 1;
    constraints.gridx       = 0;
    constraints.anchor      = GridBagConstraints.EAST;
    component               = LabelKit.createLabel(75,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx         = 1;
    constraints.anchor        = GridBagConstraints.WEST;
    owner.yulec_field                = new InputField(5,8);
    owner.yulec_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component               = owner.yulec_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridy       = constraints.gridy+constraints.gridheight;
    constraints.gridwidth   = 1;
    constraints.gridx       = 0;
    constraints.anchor      = GridBagConstraints.EAST;
    component               = LabelKit.createLabel(171,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx         = 1;
    constraints.anchor        = GridBagConstraints.WEST;
    owner.yulem_field                  = new InputField(5,8);
    owner.yulem_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component               = owner.yulem_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridy       = constraints.gridy+constraints.gridheight;
    constraints.gridwidth   = 1;
    constraints.gridx       = 0;
    constraints.anchor      = GridBagConstraints.EAST;
    component               = LabelKit.createLabel(425,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx         = 1;
    constraints.anchor        = GridBagConstraints.WEST;
    owner.yuley_field                  = new InputField(5,8);
    owner.yuley_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component               = owner.yuley_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridy       = constraints.gridy+constraints.gridheight;
    constraints.gridwidth   = 1;
    constraints.gridx       = 0;
    constraints.anchor      = GridBagConstraints.EAST;
    component               = LabelKit.createLabel(471,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx         = 1;
    constraints.anchor        = GridBagConstraints.WEST;
    owner.yuleo_field                  = new InputField(5,8);
    owner.yuleo_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component               = owner.yuleo_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridy       = constraints.gridy+constraints.gridheight;
    constraints.gridwidth   = 1;
    constraints.gridx       = 0;
    constraints.anchor      = GridBagConstraints.EAST;
    component               = LabelKit.createLabel(469,false,true,2);
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    constraints.gridx         = 1;
    constraints.anchor        = GridBagConstraints.WEST;
    owner.yuleg_field                  = new InputField(5,8);
    owner.yuleg_field.setDoubleRange(YULE_MIN,YULE_MAX);
    component               = owner.yuleg_field;
    gridbag.setConstraints(component,constraints);
    m_panel.add(component);
    final BPanel  panel    = new BPanel(new BorderLayout(0,0));
     component = LabelKit.createLabel(13005,
                                      false,
                                      false,
                                      1);
       final BPanel title_panel = new BPanel(new FlowLayout(FlowLayout.CENTER,5,5));
         title_panel.add(component);
     panel.add(title_panel,BorderLayout.NORTH);
     panel.add(m_panel,BorderLayout.CENTER);
     component = null;
    return panel;
  }
   /**
    * Same layout as createYulePanel, holding the max-density fields under their own title.
    */
   private final BPanel createMaxPanel()
   {
     final GridBagLayout gridbag               = new GridBagLayout();
 	final double        ROW_WEIGHTS       []= { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
     final double        COLUMN_WEIGHTS     []= { 0.5, 0.5 };
     gridbag.rowWeights                        = ROW_WEIGHTS;
     gridbag.columnWeights                     = COLUMN_WEIGHTS;
     final Container     m_panel               = new BPanel(gridbag);
     final GridBagConstraints
                         constraints           = new GridBagConstraints();
     constraints.anchor                        = GridBagConstraints.WEST;
     constraints.fill                          = GridBagConstraints.NONE;
     Component          component              = null;
     constraints.gridx                         = 0;
     constraints.gridy                         = 0;
     constraints.gridwidth                     = 1;
      constraints.gridx                         = 0;
      constraints.anchor                        = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(35,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxk_field            = new InputField(5, 8);
      owner.maxk_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxk_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridy       = constraints.gridy+constraints.gridheight;
      constraints.gridwidth   = 1;
      constraints.gridx       = 0;
      constraints.anchor      = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(75,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxc_field                 = new InputField(5,8);
      owner.maxc_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxc_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridy       = constraints.gridy+constraints.gridheight;
      constraints.gridwidth   = 1;
      constraints.gridx       = 0;
      constraints.anchor      = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(171,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxm_field                 = new InputField(5,8);
      owner.maxm_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxm_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridy       = constraints.gridy+constraints.gridheight;
      constraints.gridwidth   = 1;
      constraints.gridx       = 0;
      constraints.anchor      = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(425,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxy_field                 = new InputField(5,8);
      owner.maxy_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxy_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridy       = constraints.gridy+constraints.gridheight;
      constraints.gridwidth   = 1;
      constraints.gridx       = 0;
      constraints.anchor      = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(471,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxo_field                 = new InputField(5,8);
      owner.maxo_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxo_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridy       = constraints.gridy+constraints.gridheight;
      constraints.gridwidth   = 1;
      constraints.gridx       = 0;
      constraints.anchor      = GridBagConstraints.EAST;
      component               = LabelKit.createLabel(469,false,true,2);
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
      constraints.gridx         = 1;
      constraints.anchor        = GridBagConstraints.WEST;
      owner.maxg_field                 = new InputField(5,8);
      owner.maxg_field.setDoubleRange(YULE_MIN,YULE_MAX);
      component               = owner.maxg_field;
      gridbag.setConstraints(component,constraints);
      m_panel.add(component);
     final BPanel panel = new BPanel(new BorderLayout(0,0));
      component = LabelKit.createLabel(13110,
                                       false,
                                       false,
                                       1);
        final BPanel title_panel = new BPanel(new FlowLayout(FlowLayout.CENTER,5,5));
          title_panel.add(component);
      panel.add(title_panel,
                                                     BorderLayout.NORTH);
      panel.add(m_panel,
                                                     BorderLayout.CENTER);
     component = null;
     return panel;
   }
  /**
   * Two columns: Yule values on the left, max densities on the right.
   */
  private final BPanel createContentPanel()
  {
   BPanel content                   = new BPanel(new GridLayout(0,2));
    final BPanel  yule_panel             = createYulePanel(),
                         max_panel              = createMaxPanel();
    content.add(yule_panel);
    content.add(max_panel);
   return content;
  }
  private final void createGUI()
  {
   setLayout(new BorderLayout(5,5));
   add(createContentPanel(),BorderLayout.CENTER);
   add(ActionKit.createButton(6 /*OK*/,
                              this),BorderLayout.SOUTH);
  }
  /**
   * The title is the Advanced button's label; the fields exist once the constructor returns
   * because createGUI builds them before pack.
   */
  public AdvanceActionNotice(final Lineariser owner)
  {
   super(ActionKit.getLabel(2802)/*"Advanced.."*/,
         owner.getUserAppVessel().getContentFrame());
   this.owner = owner;
   createGUI();
   setBackground(Color.lightGray);
   pack();
  }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 public static class MeasureCompletedActionNotice extends ActionNotice
                                               implements ActionListener
 {
  /**
   * Dialog shown after a whole-chart measurement, offering commit or discard.
   */
  private                   Lineariser     owner                            = null;
  public Object getResult()
  {
   return null;
  }
  @Override
 public void actionPerformed(final ActionEvent event)
   {
    String cmd = null;
    // Any button hides the dialog and unlocks the owner; only Commit submits the chart data.
    if ((cmd = event.getActionCommand()) != null)
     {
      setVisible(false);
      owner.setLock(false);
      owner.setDoneMessage();
      if (cmd.equals("CMD_2803" /*Commit*/))
       { /* commit spectro data */
        owner.actionCommitSpectroData();
       }
     }
    else
     return;
   }
  /**
   * Completion message above a row with Commit and Discard.
   */
  private final void createGUI()
  {
      BButton all_button;
   setLayout(new BorderLayout(5, 5));
   final Label label = new Label(MessageKit.getMessage(11512));
   add(label, BorderLayout.CENTER);
   final BPanel bpanel = new BPanel(new GridLayout(1, 2));
   all_button = null;
   ActionKit.createButton(2803 /*Commit*/, this);
   all_button =  ActionKit.createButton(2803 /*Commit*/,
                                        this);
   bpanel.add(all_button);
   all_button = null;
   all_button = ActionKit.createButton(2814 /*Discard*/,
                                       this);
   bpanel.add(all_button);
   add(bpanel, BorderLayout.SOUTH);
  }
  public MeasureCompletedActionNotice(final Lineariser owner)
  {
   super("",
         owner.getUserAppVessel().getContentFrame());
   this.owner = owner;
   createGUI();
   setBackground(Color.lightGray);
   pack();
  }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 public static class SubmitOKActionNotice extends ActionNotice
                                         implements ActionListener
 {
  /**
   * Dialog used both for an accepted submit and, in generic mode, as a viewer for the page setup's
   * stored curve.
   */
  private                   Lineariser     owner                            = null;
  public                    CurveEvaluationCanvas
                                         curvecanvas                      = null;
  public                    BButton        ok_button                        = null;
  public                    Label          label_ok_1                       = null;
  public                    Label          label_ok_2                       = null;
  public Object getResult()
  {
   return null;
  }
  /**
   * Generic mode shows the plain OK label and hides the first message line; pack resizes the
   * dialog after the change.
   */
  public void setGenericMode(final boolean mode)
  {
   if (mode)
    {
     ok_button.setText(ActionKit.getLabel(6));
     label_ok_1.setVisible(false);
    }
   else
    {
     ok_button.setText(ActionKit.getLabel(1103));
     label_ok_1.setVisible(true);
    }
   pack();
  }
  /**
   * Runs on every call, hiding included: it refetches the selected page setup from the server and
   * previews its stored curve in the dialog's canvas. It returns early with no valid selection,
   * and clears the canvas when the page setup has no curve, the fetch fails or the curve has no
   * densities.
   */
  @Override
public void setVisible(final boolean isVisible)
  {
   super.setVisible(isVisible);
   final int index;
   DATAINFO di;
   index = owner.ps_dsm.getFirstSelectedIndex();
   if ((index >= 0) && (index < owner.ps_ddm.getSize()))
     di = (DATAINFO)owner.ps_ddm.get(index);
   else
     return;
   if (di == null) return;
   PAGESETUP ps = null;
   final CallbackInfo cbi = new CallbackInfo();
   cbi.resetPairs();
   owner.getCommClient().getItems(di.db_sskey,
                                  (pageSetupClass==null)?(pageSetupClass=Lineariser.loadClass("ss.data.PAGESETUP")):pageSetupClass,
                                  cbi);
   // If the page-setup fetch fails, ps stays null and the method returns.
   if (CallbackInfo.checkResponse(cbi,
                                  /*isSilent*/false,
                                  null) == null)
    {
     final Vector data = cbi.getCallbackData();
     if (data == null)
      return;
     ps = (PAGESETUP)data.firstElement();
    }
   if (ps == null)
    return;
   if (!SSKEY_ELEMENT.isNULLKey(ps.linearisation))
    {
     cbi.resetPairs();
     owner.getCommClient().getLists((sslutCurveClass==null)?(sslutCurveClass=Lineariser.loadClass("ss.data.SSLUTCURVE")):sslutCurveClass, cbi);
     // The second label shows the curve's file name in brackets.
     final DBASEFILEINFO dfi = owner.getComms().fetchDFI(ps.linearisation);
     if (dfi != null)
       label_ok_2.setText("("+dfi.name+")");
     else
       label_ok_2.setText(Lineariser.EMPTY_STR);
     cbi.resetPairs();
     owner.getCommClient().getItems(ps.linearisation,
                                    (sslutCurveClass==null)?(sslutCurveClass=Lineariser.loadClass("ss.data.SSLUTCURVE")):sslutCurveClass,
                                    cbi);
     if (CallbackInfo.checkResponse(cbi,
                                    /*isSilent*/true,
                                    null) == null)
      {
       final SSLUTCURVE slutc = (SSLUTCURVE)cbi.getCallbackData().firstElement();
       owner.previewLUTCurve(slutc,owner.submitOKActionNotice.curvecanvas);
       if ((slutc.spectrodensities == null) || (slutc.spectrodensities.size() <= 0))
        {
         owner.previewLUTCurve(null,owner.submitOKActionNotice.curvecanvas);
        }
      }
     else
      {
       owner.previewLUTCurve(null,owner.submitOKActionNotice.curvecanvas);
      }
    }
   else
    {
     owner.previewLUTCurve(null,owner.submitOKActionNotice.curvecanvas);
    }
  }
  @Override
 public void actionPerformed(final ActionEvent event)
   {
    String cmd = null;
    if ((cmd = event.getActionCommand()) != null)
     {
      // Only the OK command closes the dialog, releases the owner's lock and shows the done
      // message.
      if (cmd.equals("CMD_1103"))
       {
        setVisible(false);
        owner.setLock(false);
        owner.setDoneMessage();
       }
     }
    else
     return;
   }
  /**
   * Both labels start with the success message; label_ok_1 is hidden in generic mode and
   * label_ok_2 later shows the curve name.
   */
  private final BPanel createContentPanel()
  {
   BPanel panel                   = new BPanel(new BorderLayout());
   Label label = new Label(MessageKit.getMessage(11500),Label.CENTER);
   panel.add(label,BorderLayout.NORTH);
   label_ok_1 = label;
   label = new Label(MessageKit.getMessage(11500),Label.CENTER);
   panel.add(label,BorderLayout.SOUTH);
   label_ok_2 = label;
   curvecanvas = new CurveEvaluationCanvas(400,400);
   curvecanvas.setLUTPaintMode(true);
   panel.add(curvecanvas,BorderLayout.CENTER);
   return panel;
  }
  private final void createGUI()
  {
   setLayout(new BorderLayout(5,5));
   add(createContentPanel(),BorderLayout.CENTER);
   ok_button = ActionKit.createButton(1103 /*OK*/,
                                                  this);
   add(ok_button,BorderLayout.SOUTH);
  }
  public SubmitOKActionNotice(final Lineariser owner)
  {
   super("",
         owner.getUserAppVessel().getContentFrame());
   this.owner = owner;
   createGUI();
   setBackground(Color.lightGray);
   pack();
  }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 public static class SubmitFailActionNotice extends ActionNotice
                                         implements ActionListener
 {
  /**
   * Dialog reporting a refused submit; OK closes it and unlocks the owner.
   */
  private                   Lineariser     owner                            = null;
  public                    BButton        ok_button                        = null;
  public Object getResult()
  {
   return null;
  }
  @Override
 public void actionPerformed(final ActionEvent event)
   {
    String cmd = null;
    if ((cmd = event.getActionCommand()) != null)
     {
      if (cmd.equals("CMD_1103"))
       {
        setVisible(false);
        owner.setLock(false);
        owner.setDoneMessage();
       }
     }
    else
     return;
   }
  private final void createGUI()
  {
   setLayout(new BorderLayout(5,5));
   add(new Label(MessageKit.getMessage(11501)),BorderLayout.CENTER);
   ok_button = ActionKit.createButton(1103 /*OK*/,
                                                  this);
   add(ok_button,BorderLayout.SOUTH);
  }
  public SubmitFailActionNotice(final Lineariser owner)
  {
   super("",
         owner.getUserAppVessel().getContentFrame());
   this.owner = owner;
   ok_button = null;
   createGUI();
   setBackground(Color.lightGray);
   pack();
  }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 private final static class BackdoorOutputThread extends Thread
 {
  /**
   * Sends console commands and holds at most one pending command, so a second sendCommand before
   * the thread wakes replaces the first.
   */
  private         boolean                    do_exit                          = false;
  private         BufferedOutputStream       outstream                        = null;
  private         String                     command                          = null;
  private         PrintWriter                pw                               = null;
  private         Lineariser                 owner                            = null;
  /**
   * Takes effect only after the next wake, which can be up to 60 s away unless a command
   * interrupts the sleep.
   */
  public synchronized void exit()
   {
    do_exit = true;
   }
  /* the interrupt wakes the sender early */
  public void sendCommand(final String command)
   {
    synchronized (this)
     { this.command = command; }
    interrupt();
   }
  @Override
public void run()
   {
    // Sleeps up to 60 s, cut short by sendCommand's interrupt. The command is taken and cleared
    // under the lock, then written with a newline and flushed.
    while (!do_exit)
     {
      try
       { Thread.sleep(60000L); }
      catch (final InterruptedException ie)
       { ; }
      final String next;
      synchronized (this)
       {
        next = command;
        command = null;
       }
      if ((pw != null) && (next != null))
       {
        pw.print(next + "\n");
        pw.flush();
       }
     }
   }
  public BackdoorOutputThread(final Lineariser owner,
                              final BufferedOutputStream outstream)
   {
    super();
    this.owner  = owner;
    do_exit  = false;
    this.outstream  = null;
    command  = null;
    pw  = null;
    setPriority(Thread.MIN_PRIORITY);
    this.outstream  = outstream;
    // Characters are encoded with the platform default charset.
    pw  =
     new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.outstream)));
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
 private final static class BackdoorInputThread extends Thread
 {
  /**
   * Reads console output in chunks and appends each finished chunk to the owner's textin_area.
   */
  private         boolean                    do_exit                          = false;
  private         BufferedInputStream        instream                         = null;
  private         Lineariser                 owner                            = null;
  public synchronized void exit()
   {
    do_exit = true;
   }
  @Override
public void run()
   {
    // size counts bytes still missing from the current chunk and length the bytes already in it.
    int    available                       = 0;
    int    size                            = 0,
           length                          = 0,
           read                            = 0;
    byte[] data                            = null;
    instream.mark(1024);
    while (!do_exit)
     {
      try
       {
        available = instream.available();
        if (available > 0)
         {
          // A new chunk is sized to the bytes available: with 5 available, data gets 5 bytes; a
          // read of 3 leaves length 3 and size 2, and the next read fills offsets 3 and 4.
          if (size == 0)
           {
            length = 0;
            size = available;
            data = new byte[size];
           }
          read = instream.read(data,
                               length,
                               size);
          length += read;
          size -= read;
         }
        if ((data != null) && (size == 0))
         {
          // Finished chunks are decoded with the default charset, and a new mark is set so the
          // next blocking probe rewinds to here.
          owner.textin_area.append(new String(data));
          data = null;
          size  = length  = 0;
          instream.mark(1024);
         }
        // When no bytes are waiting, this blocks on a one-byte read and then resets to the mark
        // set before the loop or after the last complete chunk. The byte is read again as part
        // of the next chunk. This avoids a busy loop on available().
        if (available <= 0)
         {
          // End of stream ends the thread.
          if (instream.read() < 0)
            break;
          instream.reset();
         }
       }
      catch (final IOException ioe)
       {
        // I/O errors are printed and the loop goes on; exit, which closeBackdoorSocket calls
        // before closing the socket, is what stops it then.
        System.err.println(getClass()+" =====|> "+ioe);
       }
     }
   }
  /**
   * Runs at minimum priority and reads from the stream it is given.
   */
  public BackdoorInputThread(final Lineariser owner,
                             final BufferedInputStream instream)
   {
    super();
    this.owner  = owner;
    do_exit  = false;
    this.instream  = null;
    setPriority(Thread.MIN_PRIORITY);
    this.instream  = instream;
   }
 }
///////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////
}
