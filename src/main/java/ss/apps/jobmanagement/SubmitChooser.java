/*
 * A chooser dialog that lists page setups and page-setup pools, printers, or density-compatible
 * page setups, and returns the selected targets with a copy count. In test-print mode it also
 * submits the checked test prints to those targets itself. The nested SubmitPanel builds the GUI
 * once and loads the initial data through the comm client. Later reloads run on a low-priority
 * CommActionThread chosen by a COMM_ action code. The current mode decides which backing Vector
 * updateLoader() copies into the shared list model, and the selection is held as items and
 * restored around each reload.
 */
package ss.apps.jobmanagement;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BCheckGroup;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.InputField;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.data.OUTPUTDRIVER;
import ss.data.PAGESETUP;
import ss.data.RIPJOBPATH;
import ss.data.SSJOB;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.Misc;

/**
 * notifyDone() is reached through notify_done() on the submit, double-click, cancel and test-print
 * submission paths, so a waiting caller can then read getResult().
 */
public class SubmitChooser extends ActionNotice {
/**
 * Values accepted by setMode(); any other value falls into its default branch and selects
 * MODE_NORMAL.
 */
public static final int MODE_NORMAL = 10;
public static final int MODE_TESTPRINTS = 11;
public static final int MODE_PRINTERS = 12;
public static final int MODE_DENSITY = 13;

/**
 * Action codes that CommActionThread.run() dispatches to the COMM_ methods below.
 */
protected static final int COMM_GET_PAGESETUPS = 0;
protected static final int COMM_GET_PGPOOLS = 1;
protected static final int COMM_GET_PRINTERS = 2;
protected static final int COMM_GET_TESTPRINTS = 3;

protected static final int COMM_SUBMIT_TESTPRINTS = 10;

//###########################################

private class UserActionListener implements ActionListener {
  private int[] selected;

  /**
   * A plain list action only re-evaluates the submit button. COUPLE_OF_CLICKS with a selection
   * confirms the same way as submit, except in test-print mode, where the user must tick test
   * prints and press submit. Submit in test-print mode hands the network calls to a worker thread,
   * and COMM_submit_testprints() closes the dialog itself.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof BList) {
      enableSubmitButton();
      selected = ((BList) e.getSource()).getSelectionModel().getSelected();
      if (e.getActionCommand().equals("COUPLE_OF_CLICKS")) {
        if (mode != MODE_TESTPRINTS) { // test prints are not submitted on double-click
          if (selected != null) {
            result_ok = true;
            setVisible(false);
            notify_done();
          }
        }
      }
    }
    else if (e.getSource() == submit_button) {
      if (mode == MODE_TESTPRINTS) {
        comm_T = new SubmitChooser.CommActionThread(SubmitChooser.this, COMM_SUBMIT_TESTPRINTS, true);
        comm_T.start();
      }
      else {
        // result_ok must be set before the close, because getResult() returns null while it is
        // false.
        result_ok = true;
        notify_done();
        // Hiding also runs updateLoader(true) through setVisible() outside printer mode, which
        // holds and restores the selection, so getResult() still sees it afterwards.
        setVisible(false);
      }
    }
    else if (e.getSource() == cancel_button) {
      // Clearing result_ok makes getResult() return null even though list items may still be
      // selected.
      result_ok = false;
      notify_done();
      setVisible(false);
    }
  }
}

//###########################################

private class UserItemListener implements ItemListener {

  /**
   * Toggling either filter tick rebuilds the list with the held selection restored. Any other
   * checkbox, such as the test-print boxes added by updateTestPrintsPanel(), only re-evaluates
   * whether submit is allowed.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == showpg_tick ||
        e.getSource() == showpools_tick)
      updateLoader(true); // hold and reselect
    else
      enableSubmitButton();
  }
}

//###########################################

private UserAppComponent uac;
private UserActionListener action_listener = new UserActionListener();
private UserItemListener item_listener = new UserItemListener();

/**
 * One-element array handed to loader_list.setHeadings(); setMode() and updateLoader() overwrite
 * element 0 in place, so the next setHeadings() call shows the new text.
 */
private String[] list_headings = {
  LabelKit.getLabel(12105), // default
};
/**
 * Heading texts picked by which filter ticks are set: both ticks, pools only, or page setups only.
 */
private String str_pg_and_pools = LabelKit.getLabel(12105);
private String str_pools_only = EnumKit.getLabel(7, 42);
private String str_pg_only = EnumKit.getLabel(7, 11);

/**
 * Reused by getResult(): element 0 is the copies count as an Integer, followed by the selected
 * list items in selection order.
 */
private Vector result_vec = new Vector();
private boolean result_ok = false;
/**
 * vecPGLists and vecPPLists are replaced with a new Vector by each fetch, while vecODLists is
 * cleared and refilled in place by COMM_get_printers().
 */
private Vector vecPGLists = new Vector();
private Vector vecPPLists = new Vector();
private Vector vecODLists = new Vector();
/**
 * RIPJOBPATH entries; their positions are the bit positions of the test-print checkbox group.
 */
private Vector vecTPJobs = new Vector();
/**
 * Printer passed to setPrinter(); COMM_get_printers() preselects it and keeps only drivers whose
 * dllfilename matches it.
 */
private DATAINFO output_driver = null;     // used by COMM_get_printers()
private Vector ssjobs = null;
/**
 * Set by setSelectedJobs(); when true, COMM_get_printers() lists only output_driver instead of
 * querying the server.
 */
private boolean has_nested_only = false;   // flag checked by COMM_get_printers()

/**
 * Set first in dispose() so that setVisible() and configChanged() stop reloading after the models
 * are released.
 */
private boolean is_disposed = false;

private BList loader_list;
private DefaultDataModel loader_model;
private Checkbox showpools_tick, showpg_tick;
private BPanel ticks_panel;
private BButton submit_button, none_button, cancel_button;
private InputField copies_field;
private Label copies_label;
private TextField jobname_field;
private Label jobname_label;
private BPanel testprints_panel;
private Label titleLabel;
private BCheckGroup testprints_bcg;

private int mode = MODE_NORMAL;
/**
 * Items captured by holdSelectedItems(); this one Vector is cleared and reused on every hold.
 */
private Vector reselect_vec = null;
private Vector density_psdis = null; // PAGESETUPs listed in DENSITY mode
/**
 * Only the most recently started worker is referenced; starting a new one replaces the reference
 * without waiting for the previous thread.
 */
private SubmitChooser.CommActionThread comm_T = null;

//###########################################
// notifies us of the jobs selected; has_nested_only is set when all of them are nested

public void setSelectedJobs(Vector v) {
  // The flag ends true only if every non-null job has queue 7 and status 1. For example, [A(queue
  // 7, status 1), B(queue 3)] sets true on A, then false on B and breaks. A vector holding only
  // nulls leaves the flag at its previous value.
  ssjobs = v;
  if (ssjobs != null && ssjobs.size() > 0) {
    int len = ssjobs.size();
    for (int i = 0; i < len; i++) {
      SSJOB a_ssjob = (SSJOB) ssjobs.elementAt(i);
      if (a_ssjob != null) {
        if (a_ssjob.queue != 7 || a_ssjob.status != 1) {
          has_nested_only = false;
          break;
        }
        else
          has_nested_only = true;
      }
    }
  } else has_nested_only = false;
}

public Vector getSelectedJobs() {
  return ssjobs;
}

//###########################################

public Object getResult() {
  // The selected indices are read at call time, so the result reflects the list as it is now, not
  // as it was when the dialog closed.
  if (result_ok) {
    int[] selected = ((DefaultSelectionModel) loader_list.getSelectionModel()).getSelected();
    result_vec.removeAllElements();
    if (selected != null) {
      // The copies count is placed first, ahead of the selected items.
      result_vec.addElement(new Integer(copies_field.getIntValue()));
      for (int i = 0; i < selected.length; i++)
        result_vec.addElement(loader_model.get(selected[i]));
      return (Object) result_vec;
    }
    else return null;
  }
  else return null;
}

private final void notify_done() {
  super.notifyDone();
} 

/**
 * is_disposed is set before uac.dispose(), which empties the list model and nulls the backing
 * Vectors.
 */
public void dispose() {
  is_disposed = true;
  uac.dispose();
  super.dispose();
}

public BList getBList() {
  return loader_list;
}

//###########################################

private final BPanel createGUI() {
  // Rows are 0 title, 1 ticks, 2 list, 3 copies, 4 job name, 5 test prints and 6 buttons. Only row
  // 2 and column 1 get extra space.
  GridBagLayout layout = new GridBagLayout();

  double weights[] = {
    0.0,
    0.0,
    1.0,
    0.0,
    0.0,
    0.0,
    0.0,
  };

  layout.rowWeights = weights;
  double cweights[] = {
    0.0,
    1.0,
  };

  layout.columnWeights = cweights;
  BPanel content_panel = new BPanel(layout);

  GridBagConstraints c = new GridBagConstraints();
  c.anchor = GridBagConstraints.NORTHWEST;
  c.insets = SSConstants.INSETS_GAP_ALL;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.gridwidth = 2;
  c.gridx = 0;
  int row = 0;
  c.gridy = row;

//
  titleLabel = LabelKit.createLabel(450, true, true);
  titleLabel.setFont(SSConstants.boldFont);
  // gridy is already 0 here; the post-increment leaves row at 1 for the ticks panel.
  c.gridy = row++;
  layout.setConstraints(titleLabel, c);
  content_panel.add(titleLabel);
//

  // normal ticks panel
  ticks_panel = new BPanel(new GridLayout(1, 2, 4 /* hgap */, 4 /* vgap */));
  showpg_tick = new Checkbox(LabelKit.getLabel(12103), true);
  showpg_tick.addItemListener(item_listener);
  showpools_tick = new Checkbox(LabelKit.getLabel(12104), true);
  showpools_tick.addItemListener(item_listener);
  ticks_panel.add(showpg_tick);
  ticks_panel.add(showpools_tick);
  c.insets = SSConstants.INSETS_GAP_xLxR;
  c.fill = GridBagConstraints.BOTH;
  
  // normal loader panel
  c.fill = GridBagConstraints.NONE;
  c.gridy = row++;
  layout.setConstraints(ticks_panel, c);
  content_panel.add(ticks_panel);

  loader_list = new BList();
  loader_list.setVisibleRowCount(8);
  loader_list.setRowHeight(SSConstants.plainFont);
  loader_list.setPainter(new DATAINFO_Painter(loader_list, LabelKit.getLabel(12105)));
  loader_list.setDoubleClick(true);
  loader_list.addActionListener(action_listener); // hook 'em

  c.insets = SSConstants.INSETS_GAP_xLBR;
  // Combined with the 1.0 weight of row 2, the list takes up all extra height when the dialog
  // grows.
  c.fill = GridBagConstraints.BOTH;
  c.gridy = row++;
  layout.setConstraints(loader_list, c);
  content_panel.add(loader_list);

  
  loader_model = (DefaultDataModel) loader_list.getDataModel();
  // The DATAINFO Class object is resolved once through classForName() and cached in a static field
  // for later calls.
  loader_model.setContentDataFlavor(new DataFlavor(dataInfoClass != null ? dataInfoClass : (dataInfoClass = classForName("ss.comm.DATAINFO")), ""));
  ((DefaultSelectionModel) loader_list.getSelectionModel()).setSelectionMode(3);

  c.gridy = row++;
  c.gridwidth = 1;
  copies_label = LabelKit.createLabel(65, true, true);
  c.gridx = 0;
  layout.setConstraints(copies_label, c);
  content_panel.add(copies_label);

  copies_field = new InputField(2, 6);
  // The lower bound keeps the copy count positive; setVisible(true) resets the field to 1 each
  // time the dialog is shown.
  copies_field.setIntRange(1, Integer.MAX_VALUE);
  copies_field.setIntValue(1);
  c.gridx = 1;
  layout.setConstraints(copies_field, c);
  content_panel.add(copies_field);
  
  c.gridy = row++;
  c.gridwidth = 1;
  jobname_label = LabelKit.createLabel(445, true, true);
  c.gridx = 0;
  layout.setConstraints(jobname_label, c);
  content_panel.add(jobname_label);

  jobname_field = new TextField(20);
  c.gridx = 1;
  layout.setConstraints(jobname_field, c);
  content_panel.add(jobname_field);
  
  // testprints panel
  c.gridwidth = 2;
  c.gridx = 0;
  // Empty placeholder spanning both columns; updateTestPrintsPanel() fills it with its own
  // GridBagLayout.
  testprints_panel = new BPanel();
  c.gridy = row++;
  layout.setConstraints(testprints_panel, c);
  content_panel.add(testprints_panel);

  // common buttonpanel
  BPanel buttons_panel = new BPanel(new GridLayout(1, 2, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
  submit_button = ActionKit.createButton(27, action_listener);
  submit_button.setFont(SSConstants.boldFont);
  submit_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  // Starts disabled; enableSubmitButton() turns it on once the list has a selection.
  submit_button.setEnabled(false);
  buttons_panel.add(submit_button);
  
  cancel_button = ActionKit.createButton(2, action_listener);
  cancel_button.setFont(SSConstants.plainFont);
  cancel_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  buttons_panel.add(cancel_button);
  c.gridy = row++;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.insets = SSConstants.INSETS_BIG_GAP_ALL;
  layout.setConstraints(buttons_panel, c);
  content_panel.add(buttons_panel);

  return content_panel;
} 

//###########################################

private final void updateTestPrintsPanel() {
  // The panel is rebuilt from vecTPJobs on every call. Each checkbox is registered in
  // testprints_bcg under its vecTPJobs index i, and COMM_submit_testprints() reads the group value
  // as a bitmask where bit j stands for element j. Null entries are skipped but still use up their
  // index, so the bits stay aligned with vecTPJobs.
  testprints_panel.removeAll();
  GridBagLayout layout = new GridBagLayout();

  double wcol[] = {
    0.25, // heading
    0.0, // cb and label
    1.0, // glue
  };

  layout.columnWeights = wcol;
  testprints_panel.setLayout(layout);
  GridBagConstraints c = new GridBagConstraints();
  c.anchor = GridBagConstraints.NORTHWEST;
  c.insets = SSConstants.INSETS_GAP_xLxR;
  c.fill = GridBagConstraints.HORIZONTAL;
  Label header_label = LabelKit.createLabel(12101, true, true);
  c.gridy = 0;
  c.gridx = 0;
  // The header spans all three columns at row 0; each checkbox then goes to the next row through
  // c.gridy++.
  c.gridwidth = 3;
  c.insets = SSConstants.INSETS_NONE;
  layout.setConstraints(header_label, c);
  testprints_panel.add(header_label);
  testprints_bcg = new BCheckGroup(false);

  boolean hasAnyTestPrints = vecTPJobs != null;

  if (hasAnyTestPrints)
    hasAnyTestPrints = vecTPJobs.size() > 0;

  if (hasAnyTestPrints) {
    // create checkboxes and labels for the testprints
    c.anchor = GridBagConstraints.CENTER;
    c.insets = SSConstants.INSETS_GAP_xLxR;
    c.gridx = 1;
    c.gridwidth = 1;
    for (int i = 0; i < vecTPJobs.size(); i++) {
      RIPJOBPATH a_ripjobpath = (RIPJOBPATH) vecTPJobs.elementAt(i);
      if (a_ripjobpath != null) {
        Checkbox checkbox = new Checkbox(a_ripjobpath.pathname);
        checkbox.addItemListener(item_listener);
        c.gridy++;
        testprints_bcg.addCheckbox(checkbox, i);
        layout.setConstraints(checkbox, c);
        testprints_panel.add(checkbox);
      }
    }
  }
  // With no test prints there is nothing to submit, so the button is disabled regardless of the
  // list selection.
  if (!hasAnyTestPrints) {
    Component noTPLabel = LabelKit.createLabel(12100, true);
    noTPLabel.setForeground(SSConstants.UAC_ACTION_NOTICE_BG); // no repaint() reqd
    c.insets = SSConstants.INSETS_BIG_GAP_ALL;
    c.anchor = GridBagConstraints.CENTER;
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 3;
    layout.setConstraints(noTPLabel, c);
    testprints_panel.add(noTPLabel);
    submit_button.setEnabled(false);
  }
  // The contents change after the dialog may already be laid out, so the parent is validated
  // again.
  testprints_panel.invalidate();
  loader_list.invalidate();
  testprints_panel.getParent().validate();
} // updateTestPrintsPanel()

//###########################################

public void setPrinter(DATAINFO b_output_driver) { // only used in PRINTERS mode
  // A null driver is ignored. The fetch does nothing unless the mode is already MODE_PRINTERS, so
  // setMode(MODE_PRINTERS) must be called first.
  if (b_output_driver != null) {
    output_driver = b_output_driver;
    comm_T = new CommActionThread(this, COMM_GET_PRINTERS, true); // calls updateLoader(false)
    comm_T.start();
  }
}

public DATAINFO getPrinter() {
  return output_driver;
}

/**
 * A null name hides both the field and its label; uac.validate() then lays out the remaining rows
 * again.
 */
public void setJobName(String s) {
  jobname_field.setText(s);
  jobname_field.setVisible(s != null);
  jobname_label.setVisible(s != null);
  jobname_field.invalidate();
  jobname_label.invalidate();
  loader_list.invalidate();
  uac.validate();
}

public String getJobName() {
  return jobname_field.getText();
}

public void setMode(int b_mode) {
  String[] LISTS_LABEL = new String[1];

  // Each case changes the widgets only when the mode actually changes. Setting the same mode again
  // just applies the current headings once more.
  switch(b_mode) {
    case MODE_TESTPRINTS: {
      if (mode != MODE_TESTPRINTS) {
        mode = MODE_TESTPRINTS;
        // Test prints are fetched only when an application is attached; the worker thread then
        // rebuilds the test-print panel.
        if (uac.getUserApp() != null) {
          comm_T = new CommActionThread(this, COMM_GET_TESTPRINTS, true);
          comm_T.start();
        }
        
        // reset ticks panel
        ticks_panel.setVisible(true);
        ticks_panel.invalidate();
        // If neither tick is set, the heading keeps its previous text.
        if (showpg_tick.getState() && showpools_tick.getState()) {
          list_headings[0] = str_pg_and_pools;
        }
        else {
          if (showpg_tick.getState())
            list_headings[0] = str_pg_only;
          if (showpools_tick.getState())
            list_headings[0] = str_pools_only;
        }

        // testprints panel
        testprints_panel.setVisible(true); // invalidated later by updateTestPrintsPanel()
        testprints_panel.invalidate();

        jobname_field.setVisible(false);
        jobname_label.setVisible(false);
        jobname_field.invalidate();
        jobname_label.invalidate();
        uac.validate();
      }
      break;
    }
    case MODE_PRINTERS: {
      if (mode != MODE_PRINTERS) {
        mode = MODE_PRINTERS;
        ticks_panel.setVisible(false);
        ticks_panel.invalidate();
        // Printer and density modes share this heading and both hide the filter ticks and the
        // test-print panel.
        list_headings[0] = LabelKit.getLabel(12106);
        testprints_panel.setVisible(false);
        testprints_panel.invalidate();
        uac.validate();
      }
      break;
    }
    case MODE_DENSITY: {
      if (mode != MODE_DENSITY) {
        mode = MODE_DENSITY;
        ticks_panel.setVisible(false);
        ticks_panel.invalidate();
        list_headings[0] = LabelKit.getLabel(12106);
        testprints_panel.setVisible(false);
        testprints_panel.invalidate();
        uac.validate();
      }
      break;
    }
    default: {
      if (mode != MODE_NORMAL) {
        mode = MODE_NORMAL;
        ticks_panel.setVisible(true);
        ticks_panel.invalidate();
        testprints_panel.setVisible(false);
        testprints_panel.invalidate();
        uac.validate();
      }
      break;
    }
  }

  // set loader list headings
  loader_list.setHeadings(list_headings);
  loader_list.header.repaint();
} // setMode()

public int getMode() {
  return mode;
}

/**
 * The dialog reloads both when shown and when hidden, keeping the held selection. Printer mode is
 * left out because COMM_get_printers() rebuilds and selects that list itself. A disposed dialog
 * skips all of this but still passes visibility to the superclass.
 */
public void setVisible(boolean visible) {
  if (!is_disposed) {
    if (visible) // make it 1
      copies_field.setIntValue(1);

    int[] selected = ((DefaultSelectionModel) loader_list.getSelectionModel()).getSelected();

    // Scrolling uses the selection from before the reload; reselectItems() scrolls again
    // afterwards.
    if (selected != null && selected.length > 0)
      loader_list.setIndexVisible(selected[0]); // scroll 1st one into view

    if (mode != MODE_PRINTERS) // hold handled in COMM_get_printers()
      updateLoader(true);
  }
  super.setVisible(visible);
}

/**
 * Items are stored rather than indices, because indices change when the model is refilled.
 */
private final Vector holdSelectedItems() {
  int[] selected = ((DefaultSelectionModel) loader_list.getSelectionModel()).getSelected();

  if (reselect_vec != null)
    reselect_vec.removeAllElements();
  else
    reselect_vec = new Vector();

  if (selected != null) {
    for (int i = 0; i < selected.length; i++) {
      reselect_vec.addElement(loader_model.get(selected[i]));
    }
  }
  return reselect_vec;
}

/**
 * Held items are matched by db_sskey. An item no longer present gets -1 in the new array. For
 * example, held [X, Y] where only Y remains, at index 4, gives {-1, 4}. setSelected() is given the
 * whole array.
 */
private final void reselectItems() {
  if (reselect_vec != null) {
    DefaultSelectionModel dsm = (DefaultSelectionModel) loader_list.getSelectionModel();
    int len = reselect_vec.size();
    int mlen = loader_model.getSize();
    int[] new_selected = new int[len];
    for (int i = 0; i < len; i++) {
      new_selected[i] = -1;
      DATAINFO a = (DATAINFO) reselect_vec.elementAt(i);
      for (int j = 0; j < mlen; j++) {
        DATAINFO b = (DATAINFO) loader_model.get(j);
        if (a.db_sskey.sameAs(b.db_sskey)) {
          new_selected[i] = j;
          break;
        }
      }
    }
    if (new_selected.length > 0) {
      loader_list.setIndexVisible(new_selected[0]);
    }
    dsm.setSelected(new_selected);
  }
}

/**
 * updateLoader() copies this Vector into the model as it is while in MODE_DENSITY, so it should be
 * set before the dialog is shown in that mode.
 */
public void setDensityCompatiblePSetups(Vector b_psdis) {
  density_psdis = b_psdis;
}

/**
 * Writes the current mode name to standard error, tagged with the caller's label.
 */
private final void debugOutputMode(String from) {
  String NONE = "-- none --";
  String smode;

  switch (mode) {
    case SubmitChooser.MODE_NORMAL: {
      smode = "NORMAL";
      break;
    }
    case SubmitChooser.MODE_TESTPRINTS: {
      smode = "TESTPRINTS";
      break;
    }
    case SubmitChooser.MODE_PRINTERS: {
      smode = "PRINTERS";
      break;
    }
    case SubmitChooser.MODE_DENSITY: {
      smode = "DENSITY";
      break;
    }
    default: {
      smode = " ** UNDETERMINED ** ";
      break;
    }
  }
  System.err.println(getClass() + " -- debugOutputMode() from " + from + " " + smode);
}

/**
 * In normal and test-print modes, page setups are added first and pools are appended after them,
 * depending on the ticks. The heading goes to pools only, page setups only, or the combined text,
 * in that order of checks. If neither tick is set, the list is empty and the heading is unchanged.
 */
private final void updateLoader(boolean b_holdAndReselect) {
  if (b_holdAndReselect) // handled externally for printers
    holdSelectedItems();
  loader_model.removeAll();
  switch (mode) {
    case SubmitChooser.MODE_PRINTERS: loader_model.add(vecODLists); break;
    case SubmitChooser.MODE_DENSITY: loader_model.add(density_psdis); break;
    default: {
      if (showpg_tick.getState()) {
        list_headings[0] = str_pg_only;
        loader_model.add(vecPGLists);
      }
      if (showpools_tick.getState()) {
        list_headings[0] = str_pools_only;
        loader_model.add(vecPPLists);
      }
      if (showpg_tick.getState() && showpools_tick.getState())
        list_headings[0] = str_pg_and_pools;
      break;
    }
  }
  // Reselection runs even when b_holdAndReselect is false, using whatever reselect_vec holds from
  // the last hold.
  reselectItems();
  enableSubmitButton();
}

/**
 * Submit needs a list selection. In test-print mode it also needs a non-zero bitmask, meaning at
 * least one test print is ticked.
 */
private final void enableSubmitButton() {
  if (((DefaultSelectionModel) loader_list.getSelectionModel()).getFirstSelectedIndex() > -1) {
    if (mode == MODE_TESTPRINTS) { // enable submit if any testprints are selected
      submit_button.setEnabled((testprints_bcg != null && testprints_bcg.getValue() != 0));
    }
    else // enable submit anyway
      submit_button.setEnabled(true);
  }
  else // no items to submit
    submit_button.setEnabled(false);
}

//###########################################
// COMM

private final boolean COMM_get_pagesetups() {
  // The Vector is replaced before the request, so on failure the page-setup list ends up empty. A
  // null from checkResponse is treated as success. The list is not refreshed here; the next
  // updateLoader(), for example from setVisible() or a tick change, shows the new data.
  boolean flag_handled = true;
  CallbackInfo response = new CallbackInfo();
  vecPGLists = new Vector();

  // get a listing of all pagesetups
  uac.getCommClient().getLists(pageSetupClass != null ? pageSetupClass : (pageSetupClass = classForName("ss.data.PAGESETUP")), response);

  if (CallbackInfo.checkResponse(response, false, uac) == null) {
    Vector pvec = response.getCallbackData();
    // The data is cloned before response.dispose(), so the list keeps its entries after the
    // response is released.
    vecPGLists = (Vector) pvec.clone();
    response.dispose();
    pvec = null;
  }
  else {
    flag_handled = false;
  }
  return flag_handled;
}

private final boolean COMM_get_pgpools() {
  // Works like COMM_get_pagesetups() but fills vecPPLists with page-setup pools.
  boolean flag_handled = true;
  CallbackInfo response = new CallbackInfo();
  vecPPLists = new Vector();

  // get a listing of all pagesetuppools
  uac.getCommClient().getLists(pageSetupPoolClass != null ? pageSetupPoolClass : (pageSetupPoolClass = classForName("ss.data.PAGESETUPPOOL")), response);

  if (CallbackInfo.checkResponse(response, false, uac) == null) {
    Vector pvec = response.getCallbackData();
    vecPPLists = (Vector) pvec.clone();
    response.dispose();
    pvec = null;
  }
  else
    flag_handled = false;

  return flag_handled;
} // COMM_get_pgpools()

private final boolean COMM_get_printers() {
  // The steps are: fetch every driver; load every page setup; drop drivers that no page setup
  // refers to; load the chosen driver; keep only drivers with the same dllfilename; record the
  // list index of the chosen one. Example: pool [P1, P2, P3], where no page setup refers to P2,
  // and P1 and P3 share a dllfilename with the chosen driver P3. This gives vecODLists [P1, P3]
  // with selected_index 1.
  boolean flag_handled = true;

  if (mode != MODE_PRINTERS)
    return flag_handled;
  uac.setEnabled(false);
  int selected_index = -1;
  // Captures the current selection before the model is emptied; updateLoader(false) below restores
  // it through reselectItems().
  holdSelectedItems();
  loader_model.removeAll();
  vecODLists.removeAllElements();

  if (output_driver != null && !has_nested_only) {
    CallbackInfo response = new CallbackInfo();

    response.resetPairs();

    // get a listing of all printers
    uac.getCommClient().getLists(outputDriverClass != null ? outputDriverClass
                                                           : (outputDriverClass = classForName("ss.data.OUTPUTDRIVER")), response);

    if (CallbackInfo.checkResponse(response, false, uac) == null) {
      Vector driver_pool = (Vector) response.getCallbackData().clone();

      // get a listing of all pagesetups
      Vector pvec = null;

      int pv_size = 0;
      OUTPUTDRIVER selected_output_driver = null;
      OUTPUTDRIVER the_output_driver = null;
      response.resetPairs();

      uac.getCommClient().getLists(pageSetupClass != null ? pageSetupClass : (pageSetupClass = classForName("ss.data.PAGESETUP")), response);

      // If the page-setup listing fails, no driver is filtered out and every driver goes on to the
      // dllfilename check.
      if (CallbackInfo.checkResponse(response, false, uac) == null) {
        Vector pv = (Vector) response.getCallbackData().clone();

        if (pv == null)
          return false;

        Vector pg_vec = new Vector();
        int sz = pv.size();
        for (int i = 0; i < sz; i++) {
          DATAINFO info = (DATAINFO) pv.elementAt(i);
          response.resetPairs();
          uac.getCommClient().getItems(info.db_sskey, pageSetupClass != null ? pageSetupClass
                                                                             : (pageSetupClass = classForName("ss.data.PAGESETUP")), response);

          if (CallbackInfo.checkResponse(response, false, uac) == null) {
            PAGESETUP ps = (PAGESETUP) response.getCallbackData().firstElement();
            if (ps != null)
              pg_vec.addElement(ps);
          }
        }

        int pg_size = pg_vec.size();

        for (int i = 0; i < driver_pool.size(); i++) {
          DATAINFO a_printer = (DATAINFO) driver_pool.elementAt(i);

          if (a_printer != null) {
            boolean flag_ok = false;
            for (int j = 0; j < pg_size; j++) {
              PAGESETUP a_pg = (PAGESETUP) pg_vec.elementAt(j);
              if (a_pg != null) {
                if (a_pg.printer.sameAs(a_printer.db_sskey)) { // at least ONE is there
                  flag_ok = true;
                  break;
                }
              }
            }
            if (!flag_ok) { // remove printers with no ps
              // Stepping i back means the element that shifted into slot i is still checked on the
              // next pass.
              driver_pool.removeElementAt(i--);
            }
          }
        }
      }
      pv_size = driver_pool.size();

      // Counts only the drivers actually added, so its value matches positions in vecODLists,
      // which updateLoader() copies into the model in the same order.
      int listIndex = -1; // running index of list model

      response.resetPairs();
      uac.getCommClient().getItems(output_driver.db_sskey,
                                   outputDriverClass != null ? outputDriverClass
                                                             : (outputDriverClass = classForName("ss.data.OUTPUTDRIVER")), response);

      if (CallbackInfo.checkResponse(response, false, uac) == null) {
        the_output_driver = (OUTPUTDRIVER) response.getCallbackData().firstElement();
      }
      else
        flag_handled = false;

      if (flag_handled) {
        for (int i = 0; i < pv_size; i++) {
          DATAINFO a_pg = (DATAINFO) driver_pool.elementAt(i);
          response.resetPairs();
          uac.getCommClient().getItems(a_pg.db_sskey,
                                       outputDriverClass != null ? outputDriverClass
                                                                 : (outputDriverClass = classForName("ss.data.OUTPUTDRIVER")), response);

          if (CallbackInfo.checkResponse(response, false, uac) == null) {
            OUTPUTDRIVER a_printer = (OUTPUTDRIVER) response.getCallbackData().firstElement();

            if (the_output_driver.dllfilename.equals(a_printer.dllfilename)) { // adjust listindex when the driver is visible
              vecODLists.addElement(a_pg);
              listIndex++;
              if (Misc.compare(output_driver.db_sskey, a_pg.db_sskey))
                selected_index = listIndex;
            }
          }
        }
      }
    }
    else flag_handled = false;
  }

  else if (output_driver != null && has_nested_only) { // nested jobs only
    // For nested-only jobs the list holds just the given driver, preselected at index 0, and no
    // server query is made.
    vecODLists.addElement(output_driver);
    selected_index = 0;
  }

  else
    flag_handled = false;

  // The chosen driver's index is added to whatever selection reselectItems() restores here.
  updateLoader(false); // no hold and no reselect. we'll select them manually

  // select seldriver if ok
  DefaultSelectionModel dsm = (DefaultSelectionModel) loader_list.getSelectionModel();
  if (selected_index > -1) {
    dsm.addSelectionInterval(selected_index, selected_index);
    // Submit is enabled directly, because the dialog already has a valid printer selected.
    submit_button.setEnabled(true);
  }
  uac.setEnabled(true);
  return flag_handled;
} // COMM_get_printers()

private final boolean COMM_get_testprints() {
  boolean flag_handled = true;

  // Outside test-print mode this returns true without fetching; setMode(MODE_TESTPRINTS) starts
  // the fetch once that mode is active.
  if (mode == MODE_TESTPRINTS) {
    CallbackInfo response = new CallbackInfo();

    response.resetPairs();
    uac.getCommClient().getTestPrints(response);
    if (CallbackInfo.checkResponse(response, false, null) == null) {
      // The callback Vector is used directly and drives the checkbox rebuild in
      // updateTestPrintsPanel().
      vecTPJobs = response.getCallbackData();
      updateTestPrintsPanel();
    }
    else
      flag_handled = false;
  }
  return flag_handled;
}

/**
 * Submits each ticked test print, copies times, to each selected target. For example, 2 targets,
 * bits 0 and 2 set and 3 copies give 2*2*3 = 12 submits. Each success posts a status message, and
 * the first failure stops all three loops.
 */
private final boolean COMM_submit_testprints() {
  boolean flag_handled = true;
  CallbackInfo response = new CallbackInfo();

  uac.setEnabled(false);
  int[] selected = ((DefaultSelectionModel) loader_list.getSelectionModel()).getSelected();
  int b_testprints = testprints_bcg.getValue();
  int i, j, k;
  int copies = copies_field.getIntValue();
  // The copy count is clamped to at least 1 here as well as by the field's range.
  if (copies < 1)
    copies = 1;

  for (i = 0; i < selected.length; i++) {
    DATAINFO a_info = (DATAINFO) loader_model.get(selected[i]);
    for (j = 0; j < vecTPJobs.size(); j++) {
      if ((b_testprints & 1 << j) != 0) {
        for (k = 0; k < copies; k++) {
          RIPJOBPATH a_ripjobpath = (RIPJOBPATH) vecTPJobs.elementAt(j);
          response.resetPairs();
          // The $JOBNAME$ pair sends the test print's path name with each request.
          response.addPair("$JOBNAME$", a_ripjobpath.pathname);
          uac.getCommClient().submitTestPrint(a_info.db_sskey, a_ripjobpath, a_info.packettype == 11, response);
          if (CallbackInfo.checkResponse(response, false, null) == null)
            uac.getUserApp().setMessage(MessageKit.getMessage(11300) + ": " + a_ripjobpath.pathname);
          else {
            flag_handled = false;
            break;
          }
        }
      }
      if (!flag_handled)
        break;
    }
    if (!flag_handled)
      break;
  }
  uac.setEnabled(true);
  // The dialog is marked done and closed even when a submission failed; only the return value
  // reflects the failure.
  result_ok = true;
  notify_done();
  setVisible(false);
  return flag_handled;
}

//###########################################
// classForName

static Class classForName(String className) {
  // Turns the checked ClassNotFoundException into an error, so the lookup can sit inside the
  // inline lazy-caching expressions without a try block.
  try {
    return Class.forName(className);
  }
  catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
}

/**
 * Cached Class objects, filled on first use by the expressions that call classForName().
 */
private static Class dataInfoClass;
private static Class pageSetupClass;
private static Class pageSetupPoolClass;
private static Class outputDriverClass;

//###########################################

public SubmitChooser(Frame frame) {
  // Building SubmitPanel runs createGUI(), so every widget exists once the constructor returns.
  super("Submit chooser", frame);
  setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
  uac = new SubmitChooser.SubmitPanel(this);
  addContent(uac);
} // const

//###########################################

protected static class CommActionThread extends Thread {
  /**
   * Every caller shown passes true for runs_with_lock, so the panel is marked as updating for the
   * whole action.
   */
  private int comm_action = SubmitChooser.COMM_SUBMIT_TESTPRINTS;
  private boolean runs_with_lock = false;
  private final SubmitChooser owner;

  public CommActionThread(SubmitChooser owner, int b_comm_action, boolean b_runs_with_lock) {
    this.owner = owner;
    // Lowest priority keeps the network calls behind GUI work.
    setPriority(Thread.MIN_PRIORITY);
    runs_with_lock = b_runs_with_lock;
    comm_action = b_comm_action;
  }

  public void run() {
    if (runs_with_lock)
      owner.uac.setUpdating(true);
    switch (comm_action) {
      case SubmitChooser.COMM_GET_PAGESETUPS: owner.COMM_get_pagesetups(); break;
      case SubmitChooser.COMM_GET_PGPOOLS: owner.COMM_get_pgpools(); break;
      case SubmitChooser.COMM_GET_PRINTERS: owner.COMM_get_printers(); break;
      case SubmitChooser.COMM_GET_TESTPRINTS: owner.COMM_get_testprints(); break;
      case SubmitChooser.COMM_SUBMIT_TESTPRINTS: owner.COMM_submit_testprints(); break;
      default:
        // Reached only for an action code that has no case above.
        System.err.println(getClass() + " ** Error:: case:? " + " Crazy man, not knows what is doing");
        break;
    }
    if (runs_with_lock)
      owner.uac.setUpdating(false);
  }
} // CommActionThread

//###########################################

private static class SubmitPanel extends UserAppComponent implements ConfigChangedListener {
  /**
   * A static nested class that reaches the dialog's fields through owner; it is the component the
   * dialog hosts through addContent().
   */
  private DNDManager dman;
  private UserAppLook appLook;
  private final SubmitChooser owner;

  /**
   * The list is created in the constructor through createGUI(), so owner.loader_list exists for
   * any later call.
   */
  public void setDNDManager(DNDManager b_dman) {
    dman = b_dman;
    if (owner.loader_list != null)
      owner.loader_list.setDNDManager(dman);
    else
      System.err.println(getClass() + " ** Error:: loader_list is null, missed out on setDNDManager()");
  }

  public void setUserAppLook(UserAppLook b_appLook) {
    appLook = b_appLook;
  }

  /**
   * Runs from SubmitChooser.dispose() after is_disposed is set. It empties the model and releases
   * every backing Vector.
   */
  public void dispose() {
    if (owner.loader_model != null)
      owner.loader_model.removeAll();
    owner.loader_model = null;
    Misc.flushVector(owner.result_vec);
    Misc.flushVector(owner.vecPGLists);
    Misc.flushVector(owner.vecPPLists);
    Misc.flushVector(owner.vecODLists);
    Misc.flushVector(owner.vecTPJobs);
    owner.result_vec = null;
    owner.vecPGLists = null;
    owner.vecPPLists = null;
    owner.vecODLists = null;
    owner.vecTPJobs = null;
  }

  /**
   * Registers for config changes and clears any selection. It then loads page setups, pools and
   * test prints in order on the calling thread, with the panel marked as updating.
   */
  public void initialise() {
    getUserApp().addConfigChangedListener(this);
    owner.loader_list.getSelectionModel().clearSelection();
    owner.submit_button.setEnabled(false);
    setUpdating(true);
    owner.COMM_get_pagesetups(); // used in modes 10,11
    owner.COMM_get_pgpools(); // used in modes 10,11
    owner.COMM_get_testprints(); // used in mode 11
    setUpdating(false);
  }

  public SubmitPanel(SubmitChooser owner) {
    super(200);
    this.owner = owner;
    setContent(owner.createGUI());
  }

  /**
   * Each event triggers only one reload. Page-setup changes take precedence over pool changes, and
   * pool changes over printer changes. Page-setup and pool data appear at the next updateLoader(),
   * while the printer reload refills the list directly.
   */
  public void configChanged(ConfigChangedEvent e) {
    if (owner.is_disposed)
      return;
    if (e.isPagesetupConfigChanged()) {
      owner.comm_T = new SubmitChooser.CommActionThread(owner, SubmitChooser.COMM_GET_PAGESETUPS, true);
      owner.comm_T.start();
    }
    else if (e.isPoolConfigChanged()) {
      owner.comm_T = new SubmitChooser.CommActionThread(owner, SubmitChooser.COMM_GET_PGPOOLS, true);
      owner.comm_T.start();
    }
    else if (e.isPrinterConfigChanged()) {
      owner.comm_T = new SubmitChooser.CommActionThread(owner, SubmitChooser.COMM_GET_PRINTERS, true);
      owner.comm_T.start();
    }
  }
} // SubmitPanel

}  // class
