/*
 * Runs a dialog where the user picks an image file for a logo box, enters its width, height and
 * inset in the current display units, and chooses one of twelve placements from buttons arranged
 * around those fields. The notice keeps its own LOGOBOX as the working copy. setLOGOBOX loads
 * settings into it and refreshes the widgets, edits and button clicks write straight into it, and
 * copySettingsTo copies it back out. Accept, None and Cancel set result_ok, signal completion
 * through the ActionNotice base and hide the window, and getResult then tells a cancel apart from
 * the other two. While the notice is shown, its owning UserApp is locked.
 */
package ss.apps.configuration;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ss.apps.UserApp;
import ss.apps.UserAppVessel;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.CommandCode;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.data.BM_UNITS;
import ss.data.LOGOBOX;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.StringUtil;

/**
* A <i>LOGOBOX Notice</i> determines a kind of message box the designer can
* use to display their own logos, designs, etc on their slugline.  <P>
*
* It is derived from the <code>ActionNotice</code> class.
*
* @see        ss.awt.ActionNotice
*/

public class LOGOBOXNotice extends ActionNotice {
// STATIC VARIABLES
 private static Color ACTIVE_BUTTON_COLOR = new Color(100, 100, 200);

// VARIABLES
 private UserActionListener action_listener = new UserActionListener();
 /**
  * Handles only the twelve placement buttons; the file button, the input fields and the
  * Accept/None/Cancel buttons go to action_listener instead.
  */
 private APActionListener ap_action_listener = new APActionListener();
 /**
  * Attached to each input field so that pressing Tab commits the typed value, just as Enter does.
  */
 private UserKeyListener key_listener = new UserKeyListener();
 /**
  * Built lazily on the first file choice and then reused; it is disposed in dispose.
  */
 private FileDialog fd = null;
 /**
  * Working copy owned by this notice; the caller's box is never stored, and settings move in and
  * out only through setLOGOBOX and copySettingsTo.
  */
 private LOGOBOX logobox; 

 private BButton accept_button;
 private BButton none_button;
 private BButton cancel_button;

 /**
  * getResult returns result_dummy while this is true, and null otherwise.
  */
 private boolean result_ok = false;
 private Object  result_dummy = new Object();

 /**
  * Unit code used in both directions, storage to display and display to storage; it stays 1 until
  * updateDisplayUnits reads the system setting.
  */
 private int UNITS = 1;

 private BPanel
  top_panel,
   input_panel;
 
 private Label
  filename_label;
 private InputField 
  width_field,
  height_field,
  inset_field;
 private Label 
  width_units_label,
  height_units_label,
  inset_units_label;

 private int TEXT_INPUT_COLUMNS = 10;

 // indices into the alignment/position button grid
 private int 
  A_START = 0,
  A_CENTRE = 1,
  A_END = 2,
  A_COUNT = 3,
  P_TOP = 0,
  P_LEFT = 1,
  P_BOTTOM = 2,
  P_RIGHT = 3,
  P_COUNT = 4;
 /**
  * Indexed [alignment][position] with the A_ and P_ constants; createGUI fills all twelve cells,
  * because showAlignmentPosition walks the whole grid.
  */
 private BButton alpos_array[][];
 /**
  * Assigned only at the end of the constructor, so it is still null while createGUI runs.
  */
 private UserApp user_app = null;
 
// FUNCTIONS
// access

/**
 * Retrieve the result of this notice.
 * @return     The object reference representing this <i>LOGOBOXNotice</i>,
 *             if <CODE>getResult()</CODE> returns this object reference, it
 *             means the user selected 'accept'. Anything else means
 * '<CODE>cancel</CODE>' 
 */
 public Object getResult() {
  // Accept and None both yield the same non-null sentinel, so a caller cannot tell them apart from
  // the result alone; None is recognisable only by the reset settings.
  return(result_ok ? result_dummy : null);
 }

 private final void notify_done() {
  super.notifyDone();
 }

 /**
  * A Tab press is replayed as an action event with the field as its source. UserActionListener
  * then stores that field's value exactly as it would for Enter.
  */
 private class UserKeyListener implements KeyListener {
  public void keyPressed(KeyEvent ke) {
   if(ke.getKeyCode() == KeyEvent.VK_TAB) {
    // The command string is null because UserActionListener looks only at the event source.
    ActionEvent me = new ActionEvent(ke.getSource(), ActionEvent.ACTION_PERFORMED, null);
    action_listener.actionPerformed(me);
   }
  }
  public void keyReleased(KeyEvent ke) {}
  public void keyTyped(KeyEvent ke) {}
 }

 /**
  * Reads the unit setting through user_app, so it must not run before the constructor has
  * finished. It reconverts the three stored sizes into the new units and replaces the unit label
  * text.
  */
 public void updateDisplayUnits() {
  UNITS = user_app.getTaskManager().system_settings.units;
  width_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.width, UNITS));
  height_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.height, UNITS));
  inset_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.inset, UNITS));
  // enum 1 holds the unit names
  width_units_label.setText(EnumKit.getLabel(1, UNITS));
  height_units_label.setText(EnumKit.getLabel(1, UNITS));
  inset_units_label.setText(EnumKit.getLabel(1, UNITS));
  // The labels are invalidated and top_panel is revalidated so that the layout is recomputed for
  // unit names of a different length.
  width_units_label.invalidate();
  height_units_label.invalidate();
  inset_units_label.invalidate();
  top_panel.validate();
 }

 /**
  * Finds the button matching the box's alignment and position, paints it ACTIVE_BUTTON_COLOR and
  * paints the other eleven in the notice background. Values outside the known codes are rewritten
  * to 3 and 1, which keeps the box consistent with the highlighted start/top button. For example,
  * alignment 2 with position 4 gives [A_CENTRE][P_RIGHT], the button with command 3011.
  */
 private final void showAlignmentPosition() {
  int h_index = A_START, v_index = P_TOP;
  // map the box alignment (2 centre, 3 start, 4 end) onto the button grid
  switch(logobox.alignment) {
   case 2:
    h_index = A_CENTRE;
    break;
   case 4:
    h_index = A_END;
    break;
   case 3:
    h_index = A_START;
    break;
   default:
    logobox.alignment = 3;
    break;
  }
  // map the box position (1 top, 2 left, 3 bottom, 4 right) onto the button grid
  switch(logobox.position) {
   case 1:
    v_index = P_TOP;
    break;
   case 3:
    v_index = P_BOTTOM;
    break;
   case 2:
    v_index = P_LEFT;
    break;
   case 4:
    v_index = P_RIGHT;
    break;
   default:
    logobox.position = 1;
    break;
  }
  Component comp= alpos_array[h_index][v_index];
  for(int a = 0; a < A_COUNT; a++) {
   for(int p = 0; p < P_COUNT; p++) {
    comp = alpos_array[a][p];
    // The test compares references, so exactly one button gets the active colour.
    if(comp == alpos_array[h_index][v_index])
     comp.setBackground(ACTIVE_BUTTON_COLOR);
    else
      comp.setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
   }
  }
 }
 
 /**
  * Refreshes only the numeric values; the unit labels are left to updateDisplayUnits.
  */
 private final void updateInputFields() {
  width_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.width, UNITS));
  height_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.height, UNITS));
  inset_field.setDoubleValue(BM_UNITS.getDisplayUnits(logobox.inset, UNITS));
 }
 
 /**
  * With no file chosen, the label shows label 478 in italics; otherwise it shows the full stored
  * path in the plain font.
  */
 private final void updateFilenameLabel() {
  if(logobox.filename != null) {
   filename_label.setFont(SSConstants.plainFont);
   filename_label.setText(logobox.filename);
  } else {
   filename_label.setFont(SSConstants.italicFont);
   filename_label.setText(LabelKit.getLabel(478));
  }
  filename_label.invalidate();
 }

 /**
  * Accept is enabled only once a file is chosen and all three sizes are zero or more; None and
  * Cancel stay enabled throughout.
  */
 private final void checkNoticeReady() {
  if((logobox.filename != null) && (logobox.width >= 0) && 
      (logobox.height >= 0) && (logobox.inset >= 0))
   accept_button.setEnabled(true);
  else
   accept_button.setEnabled(false);
 }
 
 /**
  * showAlignmentPosition runs first because it may rewrite invalid alignment or position values in
  * the box.
  */
 private final void updateGUI() {
  showAlignmentPosition();
  updateInputFields();
  updateFilenameLabel();
  checkNoticeReady();
 }

/**
 * Update the current <code>LOGOBOX</code> with the settings currently
 * in the notice window.
 */
 private final void updateLOGOBOX() {
  // All three fields are read again here, so values typed without pressing Enter or Tab are still
  // kept on accept.
  logobox.width = BM_UNITS.getStorageUnits(width_field.getDoubleValue(), UNITS);
  logobox.height = BM_UNITS.getStorageUnits(height_field.getDoubleValue(), UNITS);
  logobox.inset = BM_UNITS.getStorageUnits(inset_field.getDoubleValue(), UNITS);
 }

/**
 * Make a copy of the current settings, these will be put into the given
 * <code>LOGOBOX</code>
 * @param logobox Where settings are to be going
 */
 public void copySettingsTo(LOGOBOX logobox) {
  // A null target only logs to standard error; nothing is copied.
  if(logobox != null) {
   logobox.copyFrom(this.logobox);
  } else {
   System.err.println(this.getClass() + " ** Error::copyTo() NULL box");
  }
 }

/**
 * Set the <code>LOGOBOX</code> for this object
 */
 public void setLOGOBOX(LOGOBOX logobox) {
  // The argument's reference is not kept; its settings are taken into the notice's own box, and
  // then every widget is redrawn from it.
  this.logobox.copyFrom(logobox);
  updateGUI();
 }
  
 
// DISPOSE
 public void dispose() {
  // After this, any method that reads logobox or the fields would throw a NullPointerException, so
  // the notice must not be reused.
  logobox.filename = null;
  logobox = null;
  top_panel = null;
  input_panel = null;
  filename_label = null;
  width_field = null;
  height_field = null;
  inset_field = null;
  width_units_label = null;
  height_units_label = null;
  inset_units_label = null;
  action_listener = null;
  ap_action_listener = null;
  key_listener = null;
  // file dialog
  if(fd != null) {
   fd.dispose();
   fd = null;
  }
  // Called last, after this class's own references are released.
  super.dispose();
 }

// GUI CREATORS
 private final BPanel createInputPanel()  {
  // Builds a four-row, three-column grid: the file button and row labels in column 0, the file
  // name and inputs in column 1, and the unit labels in column 2. Only column 1 takes extra width.
  // It also stores the created widgets in their fields for later updates.
  GridBagLayout gridbag = new GridBagLayout();
  // columns - column 0 button and labels, column 1 input fields, column 2 units
  double[] rowWeights = {
   0.0, // file button, file name
   0.0, // width
   0.0, // height
   0.0  // inset
  };
  double[] colWeights = {
   0.0, 1.0, 0.0
  };
  gridbag.rowWeights = rowWeights;
  gridbag.columnWeights = colWeights;
  BPanel pane_1 = new BPanel(gridbag);
  pane_1.setBackground(Color.white);
  GridBagConstraints c_1 = new GridBagConstraints();
  c_1.anchor = GridBagConstraints.CENTER;
  c_1.insets = SSConstants.INSETS_GAP_ALL;
  c_1.fill = GridBagConstraints.BOTH;
  int gridx = 0, gridy = 0;
  c_1.gridx = 0;
  // file button and labels
  Component comp = ActionKit.createButton(3000, action_listener);
  comp.setBackground(UserAppVessel.BACKGROUND_COLOR);
  c_1.gridy = gridy++;
  // add button
  c_1.insets = SSConstants.INSETS_GAP_TLxR;
  gridbag.setConstraints(comp, c_1);
  pane_1.add(comp);
  Label l = LabelKit.createLabel(420, 
   true, false, Label.CENTER);
  c_1.gridy = gridy++;
  // add 'width' row label
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  gridbag.setConstraints(l, c_1);
  pane_1.add(l);
  l = LabelKit.createLabel(130, true, false, Label.CENTER);
  // add 'height' row label
  c_1.gridy = gridy++;
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  gridbag.setConstraints(l, c_1);
  pane_1.add(l);
  l = LabelKit.createLabel(474, true, false, Label.CENTER);
  // add 'inset' row label
  c_1.gridy = gridy++;
  c_1.insets = SSConstants.INSETS_GAP_xLBR;
  gridbag.setConstraints(l, c_1);
  pane_1.add(l);
  // input fields..
  gridx = 1; gridy = 0;
  // file name label
  l = new Label("** no filename quite yet **");
  c_1.gridx = gridx;
  c_1.gridwidth = 2; // add a bit of spare justification space
  c_1.gridy = gridy++;
  c_1.insets = SSConstants.INSETS_GAP_TLxR;
  gridbag.setConstraints(l , c_1);
  pane_1.add(l);
  // Resets the span so the following cells occupy a single column.
  c_1.gridwidth = 1;
  filename_label = l;
  // input fields.. 
  InputField inf = new InputField(5, TEXT_INPUT_COLUMNS);
  inf.setBackground(UserAppVessel.BACKGROUND_COLOR);
  // Each field accepts only zero or positive values, and both Enter and Tab commit them.
  inf.setDoubleRange(0, Double.MAX_VALUE);
  inf.addActionListener(action_listener);
  inf.addKeyListener(key_listener);
  c_1.gridx = gridx;
  c_1.gridy = gridy++;
  // add 'width' entry
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  gridbag.setConstraints(inf, c_1);
  pane_1.add(inf);
  width_field = inf;
  inf = new InputField(5, TEXT_INPUT_COLUMNS);
  inf.setBackground(UserAppVessel.BACKGROUND_COLOR);
  inf.setDoubleRange(0, Double.MAX_VALUE);
  inf.addActionListener(action_listener);
  inf.addKeyListener(key_listener);
  c_1.gridx = gridx;
  // add 'height' entry
  c_1.gridy = gridy++;
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  gridbag.setConstraints(inf, c_1);
  pane_1.add(inf);
  height_field = inf;
  inf = new InputField(5, TEXT_INPUT_COLUMNS);
  inf.setBackground(UserAppVessel.BACKGROUND_COLOR);
  inf.setDoubleRange(0, Double.MAX_VALUE);
  inf.addActionListener(action_listener);
  inf.addKeyListener(key_listener);
  c_1.gridx = gridx;
  c_1.gridy = gridy++;
  // add 'inset' entry
  c_1.insets = SSConstants.INSETS_GAP_xLBR;
  gridbag.setConstraints(inf, c_1);
  pane_1.add(inf);
  inset_field = inf;

  // units..
  gridx = 2; gridy = 1;
  c_1.gridx = gridx;
  // Placeholder text, replaced with the unit name by updateDisplayUnits.
  l = new Label("in..", Label.LEFT);
  l.setFont(SSConstants.boldFont);
  c_1.gridy = gridy++;
  // 'width' units label
  gridbag.setConstraints(l, c_1);
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  pane_1.add(l);
  width_units_label = l;
  l = new Label("in..", Label.LEFT);
  l.setFont(SSConstants.boldFont);
  c_1.gridy = gridy++;
  // 'height' units label
  c_1.insets = SSConstants.INSETS_GAP_xLxR;
  gridbag.setConstraints(l, c_1);
  pane_1.add(l);
  height_units_label = l;
  l = new Label("in..", Label.LEFT);
  l.setFont(SSConstants.boldFont);
  c_1.gridy = gridy++;
  // 'inset' units label
  c_1.insets = SSConstants.INSETS_GAP_xLBR;
  gridbag.setConstraints(l, c_1);
  pane_1.add(l);
  inset_units_label = l;
  input_panel = pane_1;
  return(pane_1);
 }
 
/**
 * Initialise the button panels.
 */
 private final BPanel createButtonPanel()  {
  // Because the row count is fixed at one, GridLayout derives the column count from the
  // components, so the three buttons share one row at equal widths.
  BPanel pane = new BPanel(new GridLayout(1, 2, 
  SSConstants.BIG_GAP, SSConstants.BIG_GAP));
  accept_button = ActionKit.createButton(1, action_listener);
  accept_button.setFont(SSConstants.boldFont);
  accept_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  // Starts disabled; checkNoticeReady enables it once the settings are complete.
  accept_button.setEnabled(false);
  pane.add(accept_button);
  none_button = ActionKit.createButton(14, action_listener);
  none_button.setFont(SSConstants.boldFont);
  none_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  pane.add(none_button);
  cancel_button = ActionKit.createButton(2, action_listener);
  cancel_button.setFont(SSConstants.plainFont);
  cancel_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
  pane.add(cancel_button);
  return(pane);
 } 

/**
 * Initialise the interface.
 */
 private final BPanel createGUI() {
  // Builds a five-by-seven grid. Placement buttons sit along the top (row 0), the bottom (row 4),
  // the left (column 0) and the right (column 4), around the input panel in the 3×3 centre. The
  // help text fills row 5 and the Accept/None/Cancel row fills row 6. Only row 2 and column 2
  // absorb spare space.
  GridBagLayout gridbag = new GridBagLayout();
  // alignment/position buttons surround the input panel
  double[] rowWeights = {
   0.0, // top buttons
   0.0, // side buttons, input panel
   1.0, // side buttons, input panel
   0.0 , // side buttons, input panel
   0.0, // bottom buttons
   0.0, // help message
   0.0, // accept/none/cancel buttons
  };
  double[] colWeights = {
   0.0, 0.0, 1.0, 0.0, 0.0,
  };
  gridbag.rowWeights = rowWeights;
  gridbag.columnWeights = colWeights;
  top_panel = new BPanel(gridbag);
  GridBagConstraints c = new GridBagConstraints();
  c.anchor = GridBagConstraints.CENTER;
  c.insets = SSConstants.INSETS_GAP_ALL;
  c.fill = GridBagConstraints.BOTH;
  Component comp;
  alpos_array = new BButton[A_COUNT][P_COUNT];
  // alignment/position settings
  int gridx = 1, gridy = 0, a, p;
  c.gridx = gridx; c.gridy = gridy;
  // The top and bottom buttons stretch horizontally; the side buttons below use vertical fill.
  c.fill = GridBagConstraints.HORIZONTAL;
  // top row..
  a = A_START; p = P_TOP;
  // Each placement command from 3001 to 3012 is translated into an alignment and position pair by
  // APActionListener.
  comp = ActionKit.createButton(3001, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_CENTRE; p = P_TOP;
  comp = ActionKit.createButton(3002, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_END; p = P_TOP;
  comp = ActionKit.createButton(3003, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  // bottom row..
  gridx = 1; gridy = 4;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.HORIZONTAL;
  a = A_START; p = P_BOTTOM;
  comp = ActionKit.createButton(3004, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_CENTRE; p = P_BOTTOM;
  comp = ActionKit.createButton(3005, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_END; p = P_BOTTOM;
  comp = ActionKit.createButton(3006, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridx = gridx++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  // left column..
  gridx = 0; gridy = 1;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.VERTICAL;
  a = A_START; p = P_LEFT;
  comp = ActionKit.createButton(3007, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_CENTRE; p = P_LEFT;
  comp = ActionKit.createButton(3008, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_END; p = P_LEFT;
  comp = ActionKit.createButton(3009, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  // right column..
  gridx = 4; gridy = 1;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.VERTICAL;
  a = A_START; p = P_RIGHT;
  comp = ActionKit.createButton(3010, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_CENTRE; p = P_RIGHT;
  comp = ActionKit.createButton(3011, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  a = A_END; p = P_RIGHT;
  comp = ActionKit.createButton(3012, ap_action_listener);
  alpos_array[a][p] = (BButton) comp;
  c.gridy = gridy++;
  gridbag.setConstraints(comp, c);
  top_panel.add(comp);
  // input panel in the middle
  gridx = 1; gridy = 1;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.BOTH;
  // Spans the three middle columns and the three middle rows, so the placement buttons frame it on
  // all four sides.
  c.gridwidth = 3; c.gridheight = 3;
  c.insets = SSConstants.INSETS_BIG_GAP_ALL;
  BPanel let_me_find_it = createInputPanel();
  gridbag.setConstraints(let_me_find_it, c);
  top_panel.add(let_me_find_it);
  // add STATIC highlight message
  gridx = 0; gridy = 5;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.gridwidth = 5; c.gridheight = 1;
  c.insets = SSConstants.INSETS_BIG_GAP_TLxR;
  // add the help message
  TextComponent message_area = new TextArea(MessageKit.getMessage(11800) +
    "\n\n" + MessageKit.getMessage(11801),
   6, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
  message_area.setEditable(false);
  gridbag.setConstraints(message_area, c);
  top_panel.add(message_area);
  // add ok/none/cancel buttons
  gridx = 0; gridy = 6;
  c.gridx = gridx; c.gridy = gridy;
  c.fill = GridBagConstraints.HORIZONTAL;
  c.gridwidth = 5; c.gridheight = 1;
  c.insets = SSConstants.INSETS_BIG_GAP_ALL; 
  BPanel p2 = createButtonPanel();
  gridbag.setConstraints(p2, c);
  top_panel.add(p2);
  return(top_panel);
 }

/**
 * Over-ride the <code>Window</code> method so that the user application
 * is locked while this notice is visible.
 */
 public void setVisible(boolean bln_option) {
  // Locking follows visibility, so the setVisible(false) calls in the listeners also unlock the
  // application; the lock is skipped when no app is attached.
  if(user_app != null)
   user_app.setLock(bln_option);
  super.setVisible(bln_option);
 }
 
 
 
/**
 * A <i>LOGOBOX Notice</i> constructor
 * @param f   parent frame
 * @param uap owning user application
 */
 public LOGOBOXNotice(Frame f, UserApp uap) {
  // updateGUI is not called here, so the fields and file label keep their initial text until
  // setLOGOBOX or updateDisplayUnits runs, and Accept stays disabled.
  super(LabelKit.getLabel(13600), f);
  setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
  logobox = new LOGOBOX();
  logobox.setDefaults();
  addContent(createGUI());
  user_app = uap;
 }

/**
 * Handle user interactions with these <code>Object</code>s. 
 */
 private class UserActionListener implements ActionListener { 
  /**
   * These members are overwritten on every event; they carry nothing from one event to the next.
   */
  private CommandCode com_cmd;
  private Object source;
  private InputField field;
  public void actionPerformed(ActionEvent me) {
   source = me.getSource();
   if(source instanceof CommandCode) {
    com_cmd = (CommandCode) source;
    switch(com_cmd.getCommandCode()) {
     case 3000: // choose logo file
      // Built on first use over the application's content frame, with label 13601 as its title, in
      // load mode.
      if(fd == null)
       fd = new FileDialog(
        user_app.getUserAppVessel().getContentFrame(), 
        LabelKit.getLabel(13601), FileDialog.LOAD);
      // With no file chosen yet, browsing starts in the relative directory ../sluglines, built
      // with the platform separator; otherwise the previous file and its directory are
      // preselected.
      if(logobox.filename == null) {
       String start_path = ".." + System.getProperty("file.separator") +
        "sluglines" + System.getProperty("file.separator");
       fd.setDirectory(start_path);
      } else {
       String file_name = StringUtil.extractFromPath(logobox.filename, true);
       if(file_name != null) fd.setFile(file_name);
       String dir_name = StringUtil.extractFromPath(logobox.filename, false);
       if(dir_name != null) fd.setDirectory(dir_name);
      }
      // A FileDialog is modal, so this call blocks until the dialog closes. getFile returns null
      // on cancel, which keeps the earlier filename.
      fd.show();
      if(fd.getFile() != null)
       logobox.filename = fd.getDirectory() + fd.getFile();
      updateFilenameLabel();
      checkNoticeReady();
      // Brings the notice back above other windows once the file dialog closes.
      toFront();
      break;
     case 1 : // accept
      updateLOGOBOX(); 
      result_ok = true;
      // Completion is signalled before the window is hidden; hiding it also releases the
      // application lock.
      notify_done();
      setVisible(false);
      break;
     case 2 : // cancel
      result_ok = false;
      notify_done();
      setVisible(false);
      break;
     case 14 : // none
      // None resets the box to its defaults but still reports success, so a caller that copies the
      // settings receives the default box.
      logobox.setDefaults();
      result_ok = true;
      notify_done();
      setVisible(false);
      break;
    }
   } else {
    // An Enter or replayed Tab in a field stores just that field's value, converted to storage
    // units, and then re-evaluates the Accept button.
    if(source instanceof InputField) {
     field = (InputField) source;
     if(field == width_field) {
      logobox.width = BM_UNITS.getStorageUnits(width_field.getDoubleValue(), UNITS);
      checkNoticeReady();
     } else if(field == height_field) {
      logobox.height = BM_UNITS.getStorageUnits(height_field.getDoubleValue(), UNITS);
      checkNoticeReady();
     } else if(field == inset_field) {
      logobox.inset = BM_UNITS.getStorageUnits(inset_field.getDoubleValue(), UNITS);
      checkNoticeReady();
     } 
    } 
   }
  }
 }

/**
 * Respond to user events on the alignment buttons
 * (alignment: 2 centre, 3 start, 4 end; position: 1 top, 2 left, 3 bottom, 4 right)
 */
 private class APActionListener implements ActionListener {
  /**
   * In each group of three codes (3001 to 3003 top, 3004 to 3006 bottom, 3007 to 3009 left, 3010
   * to 3012 right), the order start, centre, end sets alignment 3, 2 and 4. An unknown code
   * changes nothing, but the highlight is still redrawn.
   */
  private CommandCode com_cmd;
  public void actionPerformed(ActionEvent me) {
   if(me.getSource() instanceof CommandCode) {
    com_cmd = (CommandCode) me.getSource();
    switch(com_cmd.getCommandCode()) {
     case 3001:
      logobox.alignment = 3;
      logobox.position = 1;
      break;
     case 3002:
      logobox.alignment = 2;
      logobox.position = 1;
      break;
     case 3003:
      logobox.alignment = 4;
      logobox.position = 1;
      break;
     case 3007:
      logobox.alignment = 3;
      logobox.position = 2;
      break;
     case 3008:
      logobox.alignment = 2;
      logobox.position = 2;
      break;
     case 3009:
      logobox.alignment = 4;
      logobox.position = 2;
      break;
     case 3010:
      logobox.alignment = 3;
      logobox.position = 4;
      break;
     case 3011:
      logobox.alignment = 2;
      logobox.position = 4;
      break;
     case 3012:
      logobox.alignment = 4;
      logobox.position = 4;
      break;
     case 3004:
      logobox.alignment = 3;
      logobox.position = 3;
      break;
     case 3005:
      logobox.alignment = 2;
      logobox.position = 3;
      break;
     case 3006:
      logobox.alignment = 4;
      logobox.position = 3;
      break;
    } 
    showAlignmentPosition();
   }
  }
 }

}

// end of LOGOBOXNotice class definition
