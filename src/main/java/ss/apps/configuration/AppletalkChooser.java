/*
 * Lets the user pick an AppleTalk zone, then a printer in that zone, and returns the pair as
 * "printer:Laserwriter@zone". setPAP splits an existing address into a zone and a printer hint,
 * then starts a CommActionThread that fetches the zones, selects the matching or first zone and
 * fetches that zone's printers on the same thread. A zone click starts a printer fetch, and a
 * printer click enables Accept; a double-click on a printer, Accept or Cancel reports through
 * notify_done and hides the notice. The listener and worker threads share result, pap_zone and
 * pap_printer, and the panel's updating flag disables input while a fetch runs.
 */
package ss.apps.configuration;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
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
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.data.DESTINATION;
import ss.data.RIPJOBPATH;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;

//=========================================================
  public class AppletalkChooser extends ActionNotice
//=========================================================
{
  /**
   * Action codes handed to CommActionThread and switched on in run; any other value only clears
   * the panel's updating flag.
   */
  protected static final int  COMM_ATALK_ZONES     = 0;
  protected static final int  COMM_ATALK_PRINTERS  = 1;

  /**
   * Built in the constructor as an AppletalkPanel; supplies the comm client and status line, and
   * its updating flag disables the dialog during fetches.
   */
  private UserAppComponent   uac            = null;
  private UserActionListener action_listener      = new UserActionListener();
  /**
   * Used as a flag: null means nothing acceptable is chosen, and non-null means getResult builds
   * an address from pap_printer and pap_zone.
   */
  private String             result               = null;
  /**
   * Zone and printer hints, first taken from setPAP and later from the list clicks; after a fetch
   * they decide which row is preselected.
   */
  private String             pap_zone             = null;
  private String             pap_printer          = null;
  private boolean            is_disposed          = false;
  private BList              zones_list           = null;
  private DefaultDataModel   zones_model          = null;
  private BList              printers_list        = null;
  private DefaultDataModel   printers_model       = null;
  private BButton            accept_button        = null;
  private BButton            cancel_button        = null;
  private Label              titleLabel           = null;

  //  COMM-stuff
  //  ----------
  private CommActionThread comm_T = null;


//=========================================================
  public Object getResult()
//=========================================================
{
  // With zone "Sales" and printer "LW1" this yields "LW1:Laserwriter@Sales"; the text of result
  // itself is never used.
  if(result == null)
    return null;
  else
    return pap_printer+":Laserwriter@"+pap_zone;
}
//=========================================================
  private final void notify_done()
//=========================================================
{
  // The status text depends only on whether result is null, so Cancel and a completed choice show
  // different messages.
  uac.getUserApp().setMessage(result==null  ?  MessageKit.getMessage(10600)  :  MessageKit.getMessage(10601));
  super.notifyDone();
}
//=========================================================
  public void dispose()
//=========================================================
{
  // The panel's dispose empties both list models before the notice itself is disposed.
  is_disposed = true;
  uac.dispose();
  super.dispose();
}
//=========================================================
  public void setPAP(String pap)
//=========================================================
{
  // Accept stays disabled and result null until printers arrive; the parsed zone and printer are
  // only preselection hints.
  accept_button.setEnabled(false);
  result      = null;
  pap_zone    = DESTINATION.getPAPZone(pap);
  pap_printer = DESTINATION.getPAPPrinter(pap);
  uac.getUserApp().setMessage(MessageKit.getMessage(10602)+" ....");
  // is_critical true makes the constructor set the panel updating before the thread starts, and
  // the fetch clears it at its end.
  comm_T = new CommActionThread(this, COMM_ATALK_ZONES, null, true);
  comm_T.start();
}
//=========================================================
  public BList getZonesBList()
//=========================================================
{
  return zones_list;
}
//=========================================================
  public BList getPrintersBList()
//=========================================================
{
  return printers_list;
}
//=========================================================
  private class UserActionListener implements ActionListener
//=========================================================
{
  /**
   * Selection snapshots refreshed on every list event; only the first selected index is used.
   */
  private int[] selected_z = null;
  private int[] selected_p = null;

//-----------------------------------------------------
  public void actionPerformed(ActionEvent e)
//-----------------------------------------------------
{
  // Either list firing re-reads both selections before the firing list is handled.
  if(e.getSource() instanceof BList)
  {
    selected_z = zones_list.getSelectionModel().getSelected();
    selected_p = printers_list.getSelectionModel().getSelected();
    if(e.getSource() == zones_list)
    {
      // A new zone invalidates the printer choice, so Accept stays off until the printer fetch or
      // a printer click turns it back on.
      result = null;
      accept_button.setEnabled(false);
      if(selected_z != null)
      {
        pap_zone = (String)zones_model.get(selected_z[0]);
        uac.getUserApp().setMessage(MessageKit.getMessage(10603)+pap_zone+" ...");
        comm_T = new CommActionThread(AppletalkChooser.this, COMM_ATALK_PRINTERS, pap_zone, true);
        comm_T.start();
      }
      else
      {
        // Deselecting the zone empties the printer list without any fetch.
        pap_zone = null;
        printers_model.removeAll();
      }
    }
    if(e.getSource() == printers_list)
    {
      if(selected_p != null)
      {
        // An empty string is enough to make result non-null; getResult reads pap_printer instead.
        result = "";
        pap_printer = (String)printers_model.get(selected_p[0]);
        accept_button.setEnabled(true);
      }
      else
      {
        result      = null;
        pap_printer = null;
        accept_button.setEnabled(false);
      }
      // The double-click command closes the notice only when a printer row is actually selected.
      if(e.getActionCommand().equals("COUPLE_OF_CLICKS") && result != null)
      {
        notify_done();
        setVisible(false);
      }
    }
  }
  else if(e.getSource() == accept_button)
  {
    // Accept keeps the current result, so getResult still returns null if no printer was chosen.
    notify_done();
    setVisible(false);
  }
  else if(e.getSource() == cancel_button)
  {
    // Cancel forces null so getResult returns null whatever was selected.
    result = null;
    notify_done();
    setVisible(false);
  }
}
}
//=========================================================
  protected static class CommActionThread extends Thread
//=========================================================
{
  private int    comm_action     = COMM_ATALK_ZONES;
  private String zone_name       = null;
	private final AppletalkChooser chooser;
//-----------------------------------------------------
  public CommActionThread(AppletalkChooser cht, int action, String zn, boolean is_critical)
//-----------------------------------------------------
{
	this.chooser = cht;
  // Updating is set on the creating thread, so the panel is disabled before run begins.
  setPriority(MIN_PRIORITY);
  if(is_critical)
    chooser.uac.setUpdating(true);
  zone_name     = zn;
  comm_action   = action;
}
//-----------------------------------------------------
  public void run()
//-----------------------------------------------------
{
  // Both fetch branches clear the updating flag at their end; the default branch clears it
  // directly so the panel is not left disabled.
  switch(comm_action)
  {
    case COMM_ATALK_ZONES:
    {
      chooser.COMM_zones();
      break;
    }
    case COMM_ATALK_PRINTERS:
    {
      chooser.COMM_printers(zone_name);
      break;
    }
    default:
    {
      chooser.uac.setUpdating(false);
    }
  }
}
}
//=========================================================
  private final boolean COMM_zones()
//=========================================================
{
  // Runs on the worker thread and clears both models first; a null from checkResponse means the
  // zone request succeeded.
  boolean     is_good         = true;
  CallbackInfo callback_info   = new CallbackInfo();
  zones_model.removeAll();
  printers_model.removeAll();
  uac.getCommClient().getATalkZones(callback_info);
  if(CallbackInfo.checkResponse(callback_info, false, uac) == null)
  {
    Vector zones = callback_info.getCallbackData();
    int    active_index = -1;
    if(zones.size() > 0)
    {
      String      one_zone_name   = null;
      Vector      zone_names = new Vector(zones.size());
      for(int i=0; i<zones.size(); i++)
      {
        one_zone_name = ((RIPJOBPATH)zones.elementAt(i)).pathname;
        zone_names.addElement(one_zone_name);
        // Remembers where the hinted zone sits; with duplicate names the last match wins.
        if(one_zone_name.equals(pap_zone))
          active_index = i;
      }
      zones_model.add(zone_names);
      zone_names.removeAllElements();
      uac.getUserApp().setMessage(MessageKit.getMessage(11));
    }
    else
    {
      uac.getUserApp().setMessage(MessageKit.getMessage(10604));
    }
    // Zones [A,B,C] with hint "B" select row 1; with hint "X" row 0 is selected and pap_zone
    // becomes "A".
    if(active_index != -1)
      zones_list.getSelectionModel().setSelectionInterval(active_index, active_index);
    else
    {
      if(zones.size() > 0)
      {
        zones_list.getSelectionModel().setSelectionInterval(0, 0);
        pap_zone = (String)zones_model.get(0);
      }
      else
        pap_zone = null;
    }
    // Updating is set again because COMM_printers, called inline here, clears it when it finishes.
    uac.setUpdating(true);
    uac.getUserApp().setMessage(MessageKit.getMessage(10603)+" "+pap_zone+" ...");
    // With no zones, Accept stays disabled and result keeps its earlier value.
    if(pap_zone != null)
      COMM_printers(pap_zone);
    else
      accept_button.setEnabled(false);
  }
  else
  {
    // A failed zone request leaves both models empty and drops the zone hint.
    pap_zone = null;
    is_good = false;
  }
  uac.setUpdating(false);
  return is_good;
}
//=========================================================
  private final boolean COMM_printers(String zone)
//=========================================================
{
  // Called inline from COMM_zones or from a thread started by a zone click; clears the printer
  // model before the request.
  boolean     is_good         = true;
  CallbackInfo callback_info   = new CallbackInfo();
  printers_model.removeAll();
  uac.getCommClient().getATalkPrinters(zone, callback_info);
  if(CallbackInfo.checkResponse(callback_info, false, uac) == null)
  {
    Vector  printers = callback_info.getCallbackData();
    // Printer preselection by name is attempted only when a zone was given.
    boolean has_zone = zone == null ? false : true;
    int     active_index = -1;
    if(printers.size() > 0)
    {
      String      one_printer_name   = null;
      Vector      printer_names = new Vector(printers.size());
      for(int i=0; i<printers.size(); i++)
      {
        one_printer_name = ((RIPJOBPATH)printers.elementAt(i)).pathname;
        printer_names.addElement(one_printer_name);
        if(has_zone && one_printer_name.equals(pap_printer))
          active_index = i;
      }
      printers_model.add(printer_names);
      printer_names.removeAllElements();
      // A non-empty list always ends with some row selected below, so Accept can be enabled.
      accept_button.setEnabled(true);
      uac.getUserApp().setMessage(MessageKit.getMessage(11));
    }
    else
    {
      uac.getUserApp().setMessage(MessageKit.getMessage(10605));
      accept_button.setEnabled(false);
    }
    // Printers [P1,P2] with hint "P2" select row 1; with no match row 0 is selected and
    // pap_printer becomes "P1"; an empty list clears pap_printer.
    if(active_index != -1)
      printers_list.getSelectionModel().setSelectionInterval(active_index, active_index);
    else if(printers.size() > 0)
    {
      pap_printer = (String)printers_model.get(0);
      printers_list.getSelectionModel().setSelectionInterval(0, 0);
    }
    else
      pap_printer = null;
    // result mirrors the chosen printer, so it is null exactly when the zone has no printers.
    result = pap_printer;
  }
  else
  {
    // On a failed request the printer model stays empty and Accept is disabled.
    accept_button.setEnabled(false);
    is_good = false;
  }
  // Ends the updating period started by the thread's creator or by COMM_zones.
  uac.setUpdating(false);
  return is_good;
}
//=========================================================
  public AppletalkChooser(Frame parent)
//=========================================================
{
  // Creating the panel runs createGUI, so the lists, models and buttons exist once the constructor
  // returns.
  super(LabelKit.getLabel(11603), parent);
  setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
  uac = new AppletalkPanel(this);
  addContent(uac);
}
//=========================================================
  private static class AppletalkPanel extends UserAppComponent
//=========================================================
{
  private DNDManager  dnd_man  = null;
  private UserAppLook app_look = null;
//-----------------------------------------------------
  public void setDNDManager(DNDManager dnd_man)
//-----------------------------------------------------
{
  this.dnd_man = dnd_man;
}
//-----------------------------------------------------
  public void setUserAppLook(UserAppLook ual)
//-----------------------------------------------------
{
  app_look = ual;
}
//-----------------------------------------------------
  public void setUpdating(boolean on_off)
//-----------------------------------------------------
{
  // The whole panel is disabled while a fetch runs and re-enabled when the flag is cleared.
  super.setUpdating(on_off);
  setEnabled(!isUpdating());
}
//-----------------------------------------------------
  public void initialise()
//-----------------------------------------------------
{
}
//-----------------------------------------------------
  public void dispose()
//-----------------------------------------------------
{
  // Only empties the chooser's two list models.
  chooser.zones_model.removeAll();
  chooser.printers_model.removeAll();
}
	private final AppletalkChooser chooser;
//-----------------------------------------------------
  public AppletalkPanel(AppletalkChooser at)
//-----------------------------------------------------
{
  super(200);
	this.chooser = at;
  // chooser must be assigned before this call, since createGUI fills the chooser's list and button
  // fields.
  setContent(chooser.createGUI());
}
}
//=========================================================
  private final BPanel createGUI()
//=========================================================
{
  // Three rows and two columns; row weights 0,1,0 give all extra height to the list row, and
  // column weights 0,1 give extra width to the printers column.
  GridBagLayout       layout      = new GridBagLayout();
  GridBagConstraints  constraints = new GridBagConstraints();
  double rowWeights[]             = new double []{0.0, 1.0, 0.0};
  double columnWeights[]          = new double []{0.0, 1.0};

  layout.rowWeights     = rowWeights;
  layout.columnWeights  = columnWeights;

  BPanel box_panel = new BPanel(layout);

  int row_index = 0;
  constraints.anchor  = GridBagConstraints.NORTHWEST;
  constraints.insets  = SSConstants.INSETS_GAP_ALL;
  constraints.fill    = GridBagConstraints.BOTH;

  //  Title LABEL
  //  -----------
  constraints.gridx     = 0;
  constraints.gridy     = row_index;
  constraints.gridwidth = 2;
  titleLabel = LabelKit.createLabel(11600, true, true);
  layout.setConstraints(titleLabel, constraints);
  // GridBagLayout.setConstraints copies the constraints, so changing gridy after it leaves the
  // title on row 0; row_index becomes 1.
  constraints.gridy = row_index ++;
  box_panel.add(titleLabel);
  constraints.gridwidth = 1;

  //  Zones list
  //  ----------
    constraints.gridy   = row_index;
    // The zones list takes row 1, column 0.
    constraints.gridx   = 0;
    String[] z_headings = new String[1];
    z_headings[0] = LabelKit.getLabel(11601);
    float  person_percentages[] = {1.0f};
    int    person_alignments[]  = {11};
    Color person_colours[][]    = {{Color.white, Color.black}};
    zones_list = new BList();
    zones_list.setHeadings(z_headings);
    zones_list.setPercentages(person_percentages);
    zones_list.setAlignments(person_alignments);
    zones_list.setHeaderWidth(200);
    zones_list.setColours(person_colours);
    zones_list.setVisibleRowCount(10);
    zones_list.setRowHeight(SSConstants.plainFont);
    zones_list.setDoubleClick(true);
    zones_list.addActionListener(action_listener);
    layout.setConstraints(zones_list, constraints);
    box_panel.add(zones_list);
    // The models are kept for the add and removeAll calls made by the fetch methods.
    zones_model = (DefaultDataModel)zones_list.getDataModel();

  //  Printers list
  //  -------------
  constraints.gridx   = 1;
  String[] p_headings = new String[1];
  p_headings[0] = LabelKit.getLabel(11602);
  float  product_percentages[] = {1.0f};
  int    product_alignments[]  = {11};
  Color product_colours[][]    = {{Color.white, Color.black}};

  printers_list = new BList();
    printers_list.setHeadings(p_headings);
    printers_list.setPercentages(product_percentages);
    printers_list.setAlignments(product_alignments);
    printers_list.setHeaderWidth(200);
    printers_list.setColours(product_colours);
    printers_list.setVisibleRowCount(10);
    printers_list.setRowHeight(SSConstants.plainFont);
    printers_list.setDoubleClick(true);
    printers_list.addActionListener(action_listener);
    layout.setConstraints(printers_list, constraints);
    box_panel.add(printers_list);
    printers_model = (DefaultDataModel)printers_list.getDataModel();

  //  Accept / Cancel buttons
  //  -----------------------
  constraints.gridwidth = 2;
  // row_index becomes 2 here, but gridy is set again below before the button panel is laid out.
  constraints.gridy = row_index ++;
  constraints.gridx = 0;
  BPanel button_panel = new BPanel(new GridLayout(1, 2, SSConstants.BIG_GAP, SSConstants.BIG_GAP));

  // Both buttons report to the same listener, which tells them apart by comparing the event
  // source.
  accept_button = ActionKit.createButton(1, action_listener);
  accept_button.setFont(SSConstants.boldFont);
  accept_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  button_panel.add(accept_button);

  cancel_button = ActionKit.createButton(2, action_listener);
  cancel_button.setFont(SSConstants.plainFont);
  cancel_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  button_panel.add(cancel_button);

  // The button panel goes on row 2, spanning both columns, stretched only horizontally with wider
  // insets.
  constraints.gridy     = row_index ++;
  constraints.fill      = GridBagConstraints.HORIZONTAL;
  constraints.insets    = SSConstants.INSETS_BIG_GAP_ALL;
  layout.setConstraints(button_panel, constraints);
  box_panel.add(button_panel);
  return box_panel;
}
}
