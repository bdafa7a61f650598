/*
 * Edits a set of REPLACECOLOUR entries, which it loads and saves through the comm client and sorts
 * into five match tabs. The process tab holds Cyan, Magenta, Yellow and Black boxes, then come
 * exact, partial and numbered lists, and a single remaining box. The current match tab decides
 * which holder is live. modifyCurrent and updateCurrent keep the left-hand ComboColourModify
 * editor and that holder in step, and the reference chooser supplies colours copied in by button
 * or double click. Load, save, save-as, rename, new and delete run on a CommActionThread that
 * raises the inherited updating flag, and actionPerformed drops every event while it is set.
 * getAllItems flattens the holders back into one Vector in a fixed order; that Vector is what gets
 * saved, previewed and compared with the last_saved snapshot to report the saved state.
 */
package ss.apps.swatches;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.ComboColourBox;
import ss.awt.ComboColourChooser;
import ss.awt.ComboColourModify;
import ss.awt.CommandCode;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.TabPanel;
import ss.awt.event.ComboColourEvent;
import ss.awt.event.ComboColourListener;
import ss.awt.painters.REPLACECOLOUR_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.REPLACECOLOUR;
import ss.data.SSCOMBOCOLOUR;
import ss.data.SSKEY_ELEMENT;
import ss.dnd.DNDManager;
import ss.dnd.event.DNDListener;
import ss.dnd.event.DragSourceDragEvent;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.TextKit;

public class REPLACECOLOURConfigPanel extends AbstractEditor implements ComboColourListener
{
  // Static Strings

  private static String NAME_NEWCOLOUR =
                            LabelKit.getLabel( 10500);
  /**
   * Given as orgname to the four process templates built in createDummies; NAME_NEWCOLOUR above is
   * the orgname of entries made by addNewItem.
   */
  private static String NAME_PROCESSCOLOUR =
                            LabelKit.getLabel( 10501);
  /**
   * Given as orgname to the remaining-box template r_col.
   */
  private static String NAME_SYSTEMSPECIALCOLOUR =
                            LabelKit.getLabel( 10502);

  // Members

  public static final int BOXSIZE = 50;

  // Match member variables

  public static final String CARD_PREVIEW = "crd_pv";
  /**
   * Card names for main_card_layout; the edit card is added first, so CardLayout shows it until
   * previewSet switches to CARD_PREVIEW.
   */
  public static final String CARD_EDIT = "crd_edit";

  // DATA member variables

  private Vector last_saved = new Vector();

  // UI member variables

  private REPLACECOLOURConfigPanel.UserActionListener action_listener = new REPLACECOLOURConfigPanel.UserActionListener();
  /**
   * The listeners are created by field initialisers, so they already exist when the constructor
   * body builds the widgets that register them.
   */
  private UserItemListener item_listener = new UserItemListener();
  private UserDNDListener dnd_listener = new UserDNDListener();

  /**
   * modifyCurrent enables copy all only while a list tab is current, and copy selected unless the
   * process tab has no box selected.
   */
  BButton copyall_button;
  BButton copyselected_button;

  /**
   * Action commands naming the holder that a box, button or list belongs to; handlers compare them
   * with equals to find the target, and in addNewItem and deleteItems any unmatched command falls
   * through to the numbered list.
   */
  private String CMD_C = "cmd_c";
  private String CMD_M = "cmd_m";
  private String CMD_Y = "cmd_y";
  private String CMD_K = "cmd_k";
  private String CMD_EXACT = "cmd_ex";
  private String CMD_PARTIAL = "cmd_part";
  private String CMD_NUMBERED = "cmd_num";
  private String CMD_REMAINING = "cmd_rem";

  /**
   * Command code put on every ComboColourBox by createColourBoxRow, so a click on a box reaches
   * the CODE_COLOURBOX case of actionPerformed; as a final int with a constant initialiser it is
   * legal as a case label.
   */
  public final int CODE_COLOURBOX = 60000;

  private DNDManager dman;
  private UserAppLook appLook;

  // GUI member variables

  private BButton previewset_button;
  private BButton editset_button;

  private BPanel toolbar;
  private Menu toolmenu;

  /**
   * Holds the edit and preview cards; its background also serves as the unselected label colour in
   * ColourBoxManager.setSelected.
   */
  private BPanel main_card_panel;
  private CardLayout main_card_layout;

  private BPanel preview_panel;
  private DNDBList preview_list;
  private DefaultDataModel preview_model;

  private BPanel edit_panel;
  private TabPanel colour_tabpanel;
  private ComboColourModify mod_panel;
  private ComboColourChooser ref_panel;
  private DNDBList ref_list;
  private DefaultDataModel ref_model;

  private TabPanel match_tabpanel;
  private DNDBList exact_list;
  private DefaultDataModel exact_model;
  private DNDBList partial_list;
  private DefaultDataModel partial_model;
  private DNDBList numbered_list;
  private DefaultDataModel numbered_model;

  /**
   * One manager per single-colour holder: c, m, y and k sit on the process tab, r on the remaining
   * tab.
   */
  private ColourBoxManager c_box;
  private ColourBoxManager m_box;
  private ColourBoxManager y_box;
  private ColourBoxManager k_box;
  private ColourBoxManager r_box;

  /**
   * Tab positions in match_tabpanel, all 0 until createMatchTabPanel assigns 0 to 4 in the order
   * tabs are added; every handler compares getSelectedIndex against these, so each assignment must
   * follow its own addTab.
   */
  private int INDEX_PROCESS   = 0;
  private int INDEX_EXACT     = 0;
  private int INDEX_PARTIAL   = 0;
  private int INDEX_NUMBERED  = 0;
  private int INDEX_REMAINING = 0;

  // DATA types

  private REPLACECOLOUR c_col;
  private REPLACECOLOUR m_col;
  private REPLACECOLOUR y_col;
  private REPLACECOLOUR k_col;
  private REPLACECOLOUR r_col;

  /**
   * Latest background thread started by a post method; nothing here waits on it.
   */
  private CommActionThread comm_T = null;

  /**
   * Builds the templates and widgets, then unload clears data_info, notifies listeners with 1 and
   * shows the blank state, so getSavedState reports 5002 until data_info is set.
   */
  public REPLACECOLOURConfigPanel( BDataModel model) {

    super( 30, model);
    createDummies();
    setContent( createGUI());
    toolbar = createToolBar();
    toolmenu = createToolMenu();
    unload();
  }

  /**
   * Edits in the modifier arrive here and are written into the current holder; passing the event
   * lets updateCurrent check its bits before renaming a list entry.
   */
  public void colourChanged( ComboColourEvent ce) {

    updateCurrent( ce.getComboColour(), ce);
  }

  public void setDNDManager( DNDManager dman) {

    this.dman = dman;
  }

  public void setUserAppLook( UserAppLook appLook) {

    this.appLook = appLook;
  }

  // MISC

  public void dispose() {

    // Empties the snapshot and all four list models before disposing the modifier and the chooser.
    if( last_saved != null)
      last_saved.removeAllElements();
    if( exact_model != null)
      exact_model.removeAll();
    if( partial_model != null)
      partial_model.removeAll();
    if( numbered_model != null)
      numbered_model.removeAll();
    if( preview_model != null)
      preview_model.removeAll();
    mod_panel.dispose();
    ref_panel.dispose();
  }

  /**
   * Relies on getUserApp(), so it runs after construction; it registers both colour panels with
   * the user app and gives the task manager's DND manager to the modifier, the chooser, all five
   * colour boxes and the three match lists.
   */
  public void initialise() {

    getUserApp().addUserAppComponent( ref_panel);
    getUserApp().addColourChangedListener( ref_panel);

    // Modifyer DND

    DNDManager dnd_man = getUserApp().getTaskManager().getDNDManager();
    getUserApp().addUserAppComponent( mod_panel);
    mod_panel.setDNDManager( dnd_man);
    ref_panel.setDNDManager( dnd_man);

    c_box.box.setDragSourceListener( dnd_man);
    m_box.box.setDragSourceListener( dnd_man);
    y_box.box.setDragSourceListener( dnd_man);
    k_box.box.setDragSourceListener( dnd_man);
    r_box.box.setDragSourceListener( dnd_man);

    // Reference DND

    getUserApp().addColourChangedListener( ref_panel);
    exact_list.setDNDManager( dnd_man);
    partial_list.setDNDManager( dnd_man);
    numbered_list.setDNDManager( dnd_man);
  }

  // TOOLBAR method

  public void setEnabledToolbar() {

    // getSavedState returns 5002 when data_info is null, so both toolbar buttons stay disabled
    // until a set is present.
    boolean ena = getSavedState() != 5002;

    previewset_button.setEnabled( ena);
    editset_button.setEnabled( ena);
  }

// CREATE methods

  private final BPanel createToolBar() {

    GridLayout g = new GridLayout();
    BPanel p = new BPanel( g);

    int num = 0;

    p.add( LabelKit.createLabel( 400, true, true));
    ++num;

    // Code 1910 reaches previewSet and 1909 shows the edit card, both through actionPerformed.
    previewset_button = ActionKit.createButton( 1910, action_listener);
    p.add( previewset_button);
    ++num;

    editset_button = ActionKit.createButton( 1909, action_listener);
    p.add( editset_button);
    ++num;

    // Rows are set to the component count (three) and columns to 0 after adding, which stacks the
    // label and both buttons in one column; GridLayout reads these only at layout time.
    g.setRows( num);
    g.setColumns( 0);
    return p;
  }

  private final Menu createToolMenu() {

    // No menu is built, so getToolMenu returns null.
    Menu menu = null;

    return menu;
  }

  private final BPanel createGUI() {

    BPanel p;

    // The edit card has the colour tabs on the west and the match tabs filling the centre.
    main_card_layout = new CardLayout();
    main_card_panel = new BPanel( main_card_layout);

    // Edit

    edit_panel = new BPanel( new BorderLayout( 0, 0));

    // Modify colour

    colour_tabpanel = createColourTabPanel();
    edit_panel.add( "West", colour_tabpanel);

    // Match tab panel

    match_tabpanel = createMatchTabPanel();
    edit_panel.add( "Center", match_tabpanel);

    main_card_panel.add( CARD_EDIT, edit_panel);

    // Preview

    preview_panel = new BPanel( new BorderLayout( 0, 0));
    // The preview card's panel comes from createPreviewPanel, which also fills preview_list and
    // preview_model.
    p = preview_panel = createPreviewPanel();
    main_card_panel.add( CARD_PREVIEW, p);

    return main_card_panel;
  }

  private final BPanel createProcessMatchPanel() {

    BPanel p = null;
    GridBagLayout g = null;
    GridBagConstraints gc = null;
    Label l = null;
    int row = 0;

    // Initiate components

    double[] gbc_r = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    // Row weights give all spare height to row 6, the empty spare label, and column weights give
    // spare width to column 2, the colour-name labels, so boxes and buttons keep their size.
    double[] gbc_c = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0};
    g = new GridBagLayout();
    g.rowWeights = gbc_r;
    g.columnWeights = gbc_c;

    p = new BPanel( g);
    gc = new GridBagConstraints();

    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridy = 0;
    row = 0;

    // Header

    l = LabelKit.createLabel( 250, true);
    // Header trace: the first label spans columns 0-1, then row++ skips to column 2 for the second
    // label and column 3 for the third, leaving row at 4; row is reset before it is used as a row
    // counter.
    gc.gridx = row++;
    gc.gridwidth = 2;
    g.setConstraints( l, gc);
    p.add( l);
    gc.gridwidth = 1;

    gc.gridx = row++;
    l = LabelKit.createLabel( 220, true);
    gc.gridx = row++;
    g.setConstraints( l, gc);
    p.add( l);

    l = LabelKit.createLabel( 466, true);
    gc.gridx = row++;
    g.setConstraints( l, gc);
    p.add( l);

    gc.gridy = 1;

    // Column one

    gc.gridx = 0;
    // Column 0 holds the C, M, Y and K letters in rows 1 to 4, centred and with no insets.
    row = gc.gridy;

    gc.insets = SSConstants.INSETS_NONE;
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.BOTH;
    l = new Label( "C", Label.CENTER);
    l.setFont( SSConstants.boldFont);
    gc.gridy = row++;
    g.setConstraints( l, gc);
    p.add( l);
    l = new Label( "M", Label.CENTER);
    l.setFont( SSConstants.boldFont);
    gc.gridy = row++;
    g.setConstraints( l, gc);
    p.add( l);
    l = new Label( "Y", Label.CENTER);
    l.setFont( SSConstants.boldFont);
    gc.gridy = row++;
    g.setConstraints( l, gc);
    p.add( l);
    l = new Label( "K", Label.CENTER);
    l.setFont( SSConstants.boldFont);
    gc.gridy = row++;
    g.setConstraints( l, gc);
    p.add( l);

    // Column two

    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    // Each call places box, name label, default button and delete button in columns 1 to 4 of one
    // row and returns gridx to 1; row ends at 5, ready for the note.
    row = 1;
    gc.gridy = row;
    c_box = new ColourBoxManager();
    createColourBoxRow( 1, row++, c_box, CMD_C, p, g, gc, true);
    m_box = new ColourBoxManager();
    createColourBoxRow( 1, row++, m_box, CMD_M, p, g, gc, true);
    y_box = new ColourBoxManager();
    createColourBoxRow( 1, row++, y_box, CMD_Y, p, g, gc, true);
    k_box = new ColourBoxManager();
    createColourBoxRow( 1, row++, k_box, CMD_K, p, g, gc, true);

    // Read-only note from TextKit spanning every column in row 5; the spare label below takes row
    // 6 and all leftover height.
    TextComponent tc = new TextArea( TextKit.getText( 100), 3, 40, TextArea.SCROLLBARS_NONE);
    tc.setEditable( false);

    gc.gridx = 0;
    gc.gridy = row++;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    g.setConstraints( tc, gc);
    p.add( tc);

    // Spare component

    l = new Label();
    gc.gridx = 0;
    gc.gridy = row++;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = GridBagConstraints.REMAINDER;
    g.setConstraints( l, gc);
    p.add( l);

    return p;
  }

  private final BPanel createRemainingMatchPanel() {

    BPanel p = null;
    GridBagLayout g = null;
    GridBagConstraints gc = null;
    Label l = null;
    int row = 0;

    // Initiate components

    double[] gbc_r = new double[] { 0.0, 0.0, 0.0, 1.0 };
    // Column 1, where the name label starts and spans into column 2, takes spare width; row 3, the
    // spare label, takes spare height.
    double[] gbc_c = new double[] { 0.0, 1.0, 0.0, 0.0};
    g = new GridBagLayout();
    g.rowWeights = gbc_r;
    g.columnWeights = gbc_c;

    p = new BPanel( g);
    gc = new GridBagConstraints();

    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridy = 0;

    // Header

    l = LabelKit.createLabel( 220, true);
    // Headers sit over columns 1 and 2, since column 0 holds the box.
    gc.gridx = 1;
    g.setConstraints( l, gc);
    p.add( l);
    l = LabelKit.createLabel( 466, true);
    gc.gridx = 2;
    g.setConstraints( l, gc);
    p.add( l);

    gc.gridy = 1;

    // Method

    gc.gridx = 0;
    row = gc.gridy;
    r_box = new ColourBoxManager();
    // acts is false, so there is no default button: the name label spans columns 1-2 and the
    // delete button lands in column 3.
    createColourBoxRow( 0, row++, r_box, CMD_REMAINING, p, g, gc, false);

    TextComponent tc = new TextArea( TextKit.getText( 101), 3, 40, TextArea.SCROLLBARS_NONE);
    tc.setEditable( false);

    gc.gridx = 0;
    gc.gridy = row++;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.CENTER;
    gc.fill = GridBagConstraints.HORIZONTAL;
    g.setConstraints( tc, gc);
    p.add( tc);

    // Spare component

    l = new Label();
    gc.gridx = 0;
    gc.gridy = row++;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = GridBagConstraints.REMAINDER;
    g.setConstraints( l, gc);
    p.add( l);

    return p;
  }

  /**
   * Fills cbm and lays out one holder row from column gx: box, name label, the default button only
   * when acts, then the delete button. Box and buttons all carry cmd as their action command,
   * which is how actionPerformed, deleteItems and setBoxSelected tell which holder to act on.
   * gridwidth and gridx are restored at the end so the caller can reuse gc for the next row.
   */
  private final void createColourBoxRow( int gx, int gy, ColourBoxManager cbm, String cmd,
          BPanel p, GridBagLayout g, GridBagConstraints gc, boolean acts) {

    BButton b = null;

    gc.gridx = gx;
    gc.gridy = gy;
    cbm.cmd = cmd;
    cbm.cmyk = acts;
    cbm.parent = p;
    cbm.box = new ComboColourBox( BOXSIZE);
    cbm.box.addActionListener( action_listener);
    cbm.box.setActionCommand( cmd);
    cbm.box.setCommandCode( CODE_COLOURBOX);
    g.setConstraints( cbm.box, gc);
    p.add( cbm.box);
    gc.gridx++;

    cbm.label = new Label();
    if( !acts)
      gc.gridwidth = 2;
    g.setConstraints( cbm.label, gc);
    p.add( cbm.label);
    gc.gridwidth = 1;
    gc.gridx++;

    if( acts) {
      b = ActionKit.createButton( 1906, action_listener);
      b.setActionCommand( cbm.cmd);
      cbm.default_button = b;
      g.setConstraints( b, gc);
      p.add( b);
    }

    b = ActionKit.createButton( 9, action_listener);
    b.setActionCommand( cbm.cmd);
    cbm.delete_button = b;
    gc.gridx++;
    g.setConstraints( b, gc);
    p.add( b);

    gc.gridx = gx;
  }

  /**
   * Swaps the two names: the REPLACECOLOUR orgname becomes the combo name and its name becomes the
   * combo orgname, while the other fields are assigned across. Null in gives null out.
   */
  private final SSCOMBOCOLOUR toComboColour( REPLACECOLOUR rc) {

    SSCOMBOCOLOUR cc = null;

    if( rc != null) {
      cc = new SSCOMBOCOLOUR();
      cc.name = rc.orgname;
      cc.orgname = rc.name;
      cc.flags = rc.flags;
      cc.cmyk = rc.cmyk;
      cc.rgb = rc.rgb;
      cc.l = rc.l;
      cc.a = rc.a;
      cc.b = rc.b;
    }
    return cc;
  }

  /**
   * Reverses toComboColour. The combo orgname becomes name unless it is null or blank, in which
   * case the combo name fills both name and orgname. Example: combo name "Red" with orgname "Cyan"
   * gives name "Cyan" and orgname "Red"; with orgname "  " both become "Red".
   */
  private final REPLACECOLOUR toReplaceColour( SSCOMBOCOLOUR cc) {

    REPLACECOLOUR rc = null;

    if( cc != null) {
      rc = new REPLACECOLOUR();
      if( cc.orgname == null)
        rc.name = cc.name;
      else if( cc.orgname.trim().length() == 0)
        rc.name = cc.name;
      else rc.name = cc.orgname;
      rc.orgname = cc.name;
      rc.flags = cc.flags;
      rc.cmyk = cc.cmyk;
      rc.rgb = cc.rgb;
      rc.l = cc.l;
      rc.a = cc.a;
      rc.b = cc.b;
    }
    return rc;
  }

  /**
   * Builds one list tab and, by cmd, stores its list and model in the exact, partial or numbered
   * fields. Row 0 is the list, taking all spare height. Row 1 is a note spanning four columns. Row
   * 2 holds the add (13), delete (9) and select-all (26) buttons, whose action command cmd tells
   * the handler which list they serve. Column 3 takes spare width, so the buttons stay left.
   */
  private final BPanel createMatchPanel( String cmd) {

    BPanel p = null;
    GridBagLayout g = null;
    GridBagConstraints gc = null;
    Label l = null;
    BButton b = null;
    DNDBList dl = null;
    DefaultSelectionModel dsm = null;
    int row = 0;
    int col = 0;

    // Initiate components

    double[] gbc_r = new double[] { 1.0, 0.0, 0.0 };
    double[] gbc_c = new double[] { 0.0, 0.0, 0.0, 1.0};
    g = new GridBagLayout();
    g.rowWeights = gbc_r;
    g.columnWeights = gbc_c;

    p = new BPanel( g);
    gc = new GridBagConstraints();

    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.BOTH;

    // Column list

    row = 0;

    dl = new DNDBList();
    dl.addActionListener( action_listener);
    dl.setDNDListener( dnd_listener);
    dl.setVisibleRowCount( 4);
    dl.setHeaderWidth( 400);
    dl.setAllowed( 3, true);
    dl.setAllowed( 2, true);
    dl.setAllowed( 0, true);
    dl.setAllowed( 1, true);
    dl.setPainter( new REPLACECOLOUR_Painter( dl));
    dl.setDoubleClick( true);
    DefaultDataModel ddm = (DefaultDataModel) dl.getDataModel();
    // The model's content flavor is keyed to REPLACECOLOUR, whose class is resolved once and
    // cached in the static replaceColourClass.
    ddm.setContentDataFlavor( new DataFlavor(
      replaceColourClass != null ? replaceColourClass : (replaceColourClass = classForName( "ss.data.REPLACECOLOUR")), ""));
    dsm = (DefaultSelectionModel) dl.getSelectionModel();
    // Selection mode 3 is the mode modifyCurrent gives the reference list on list tabs;
    // deleteItems and copyReference read several selected indices from these lists.
    dsm.setSelectionMode( 3);

    gc.gridx = 0;
    gc.gridy = row++;
    gc.gridwidth = GridBagConstraints.REMAINDER;
    g.setConstraints( dl, gc);
    p.add( dl);

    if( CMD_EXACT.equals( cmd)) {
      exact_list = dl;
      exact_model = ddm;
    }
    else if( CMD_PARTIAL.equals( cmd)) {
      partial_list = dl;
      partial_model = ddm;
    }
    else if( CMD_NUMBERED.equals( cmd)) {
      numbered_list = dl;
      numbered_model = ddm;
    }

    // Note

    l = LabelKit.createLabel( 466, true, true);
    gc.gridwidth = 4;
    gc.insets = SSConstants.INSETS_GAP_ALL;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.gridx = 0;
    gc.gridy = row++;
    g.setConstraints( l, gc);
    p.add( l);
    gc.gridwidth = 1;

    // Row two: buttons

    gc.gridy = row++;
    col = 0;
    gc.gridx = col;
    gc.fill = GridBagConstraints.NONE;
    b = ActionKit.createButton( 13, action_listener);
    b.setActionCommand( cmd);
    gc.insets = SSConstants.INSETS_GAP_xLxx;
    gc.gridx = col++;
    g.setConstraints( b, gc);
    p.add( b);

    b = ActionKit.createButton( 9, action_listener);
    b.setActionCommand( cmd);
    gc.insets = SSConstants.INSETS_NONE;
    gc.gridx = col++;
    g.setConstraints( b, gc);
    p.add( b);

    b = ActionKit.createButton( 26, action_listener);
    b.setActionCommand( cmd);
    gc.insets = SSConstants.INSETS_NONE;
    gc.gridx = col++;
    g.setConstraints( b, gc);
    p.add( b);

    return p;
  }

  private final TabPanel createMatchTabPanel() {

    TabPanel tp = null;

    tp = new TabPanel();
    tp.addItemListener( item_listener);

    // i counts tabs as they are added, so each INDEX_ field gets its tab's position: process 0,
    // exact 1, partial 2, numbered 3, remaining 4.
    int i = 0;
    tp.addTab( LabelKit.getLabel( 10514), createProcessMatchPanel());
    INDEX_PROCESS = i++;
    tp.addTab( LabelKit.getLabel( 10515), createMatchPanel( CMD_EXACT));
    INDEX_EXACT = i++;
    tp.addTab( LabelKit.getLabel( 10516), createMatchPanel( CMD_PARTIAL));
    INDEX_PARTIAL = i++;
    tp.addTab( LabelKit.getLabel( 10517), createMatchPanel( CMD_NUMBERED));
    INDEX_NUMBERED = i++;
    tp.addTab( LabelKit.getLabel( 10518), createRemainingMatchPanel());
    INDEX_REMAINING = i++;

    return tp;
  }

  /**
   * Shows the output of getAllItems; it uses the same REPLACECOLOUR flavor and selection mode as
   * the match lists, but with one visible row and a painter given 101.
   */
  private final BPanel createPreviewPanel() {

    BPanel p = null;
    DNDBList dl = null;
    DefaultSelectionModel dsm = null;

    p = new BPanel( new BorderLayout());

    preview_list = new DNDBList();
    dl = preview_list;
    dl.addActionListener( action_listener);
    dl.setDNDListener( dnd_listener);
    dl.setVisibleRowCount( 1);
    dl.setHeaderWidth( 400);
    preview_list.setAllowed( 3, false);
    preview_list.setAllowed( 2, true);
    preview_list.setAllowed( 0, false);
    preview_list.setAllowed( 1, false);
    dl.setPainter( new REPLACECOLOUR_Painter( dl, 101));
    dl.setDoubleClick( true);
    preview_model = (DefaultDataModel) dl.getDataModel();
    preview_model.setContentDataFlavor( new DataFlavor(
      replaceColourClass != null ? replaceColourClass : (replaceColourClass = classForName( "ss.data.REPLACECOLOUR")), ""));
    dsm = (DefaultSelectionModel) dl.getSelectionModel();
    dsm.setSelectionMode( 3);

    p.add( "Center", preview_list);

    return p;
  }

  /**
   * Left-hand tabs: the modifier, then the reference chooser with the two copy buttons under it.
   * mod_panel starts empty and read-only through updateModColour(false, null), and registering
   * this panel as its listener routes edits to colourChanged.
   */
  private final TabPanel createColourTabPanel() {

    TabPanel tp = null;
    float[] perc = null;

    tp = new TabPanel();
    tp.addItemListener( item_listener);

    // Modify

    mod_panel = new ComboColourModify( null);
    updateModColour( false, null);
    mod_panel.addComboColourListener( this);
    tp.addTab( LabelKit.getLabel( 10512), mod_panel);

    // Reference list

    ref_panel = new ComboColourChooser( false);

    // ref_list is the chooser's own list; its events reach actionPerformed, where a
    // COUPLE_OF_CLICKS command copies the first selected colour into the current holder.
    ref_list = ref_panel.dndBList;
    ref_model = (DefaultDataModel) ref_list.getDataModel();
    ref_list.setHeaderWidth( 200);
    ref_list.setVisibleRowCount( 6);
    ref_list.addActionListener( action_listener);
    ref_list.setAllowed( 3, false);
    ref_list.setAllowed( 2, true);
    ref_list.setAllowed( 0, false);
    ref_list.setAllowed( 1, false);
    // Column widths in percentages
    perc = new float[ 3];
    perc[ 0] = 0.15f;
    perc[ 1] = 0.76f;
    perc[ 2] = 1.0f;
    ref_list.setPercentages( perc);

    BPanel p = new BPanel( new BorderLayout( 4, 4));
    p.add( "Center", ref_panel);
    BPanel bp = new BPanel( new GridLayout( 2, 1));
    // Codes 1907 and 1908 lead to copyAllReference and copySelectedReference.
    copyall_button = ActionKit.createButton( 1907, action_listener);
    bp.add( copyall_button);
    copyselected_button = ActionKit.createButton( 1908, action_listener);
    bp.add( copyselected_button);
    p.add( "South", bp);
    tp.addTab( LabelKit.getLabel( 10513), p);

    return tp;
  }

  // MATCH holder methods

  private final void clearHolders() {

    // Clear holders
    c_box.setComboColour( null);
    m_box.setComboColour( null);
    y_box.setComboColour( null);
    k_box.setComboColour( null);
    // COMM_load calls this before fetching, so a failed load leaves every holder empty.
    exact_model.removeAll();
    partial_model.removeAll();
    numbered_model.removeAll();
    r_box.setComboColour( null);
  }

  /**
   * Sorts loaded entries by flag, testing 0x400, then 0x1000, then 0x800, then 0x4000, so an entry
   * with several of these bits goes to the first match: numbered, partial, process-or-exact,
   * remaining. A 0x800 entry named exactly Cyan, Magenta, Yellow or Black fills that box, and any
   * other 0x800 entry joins the exact list. Entries with none of these bits are placed nowhere.
   * List entries are collected first and added to each model in one call.
   */
  private final void stockHolders( Vector items) {

    // Null or empty input returns without touching the holders.
    if( items == null)
      return;
    int item_size = items.size();
    if( item_size <= 0)
      return;

    // Process holders for each REPLACECOLOUR type

    Vector exact_items = new Vector( 50);
    Vector partial_items = new Vector( 50);
    Vector numbered_items = new Vector( 50);
    REPLACECOLOUR rc = null;
    ColourBoxManager cbm = null;
    int numbered_count = 1;

    for( int i = 0; i < item_size; ++i) {
      rc = (REPLACECOLOUR) items.elementAt( i);
      if( (rc.flags & 0x400) != 0) {
        rc.setNumbered( numbered_count + 1);
        numbered_items.addElement( rc);
      }
      else if( (rc.flags & 0x1000) != 0) {
        rc.setPartial( null);
        partial_items.addElement( rc);
      }
      else if( (rc.flags & 0x800) != 0) {

        boolean detected = false;

        if( "Cyan".equals( rc.name)) {
          rc.setProcess( "Cyan");
          cbm = c_box;
          detected = true;
        }
        else if( "Magenta".equals( rc.name)) {
          rc.setProcess( "Magenta");
          cbm = m_box;
          detected = true;
        }
        else if( "Yellow".equals( rc.name)) {
          rc.setProcess( "Yellow");
          cbm = y_box;
          detected = true;
        }
        else if( "Black".equals( rc.name)) {
          rc.setProcess( "Black");
          cbm = k_box;
          detected = true;
        }
        // A box takes a converted copy through setReplaceColour; a later process entry with the
        // same name replaces an earlier one.
        if( detected)
          cbm.setReplaceColour( rc);
        else {
          rc.setExact( null);
          exact_items.addElement( rc);
        }
      }
      else if( (rc.flags & 0x4000) != 0) {
        // Only one remaining entry fits; a later one overwrites the box.
        rc.setRemaining();
        r_box.setReplaceColour( rc);
      }
    }
    rc = null;
    exact_model.add( exact_items);
    partial_model.add( partial_items);
    numbered_model.add( numbered_items);
    exact_items.removeAllElements();
    exact_items = null;
    partial_items.removeAllElements();
    partial_items = null;
    numbered_items.removeAllElements();
    numbered_items = null;
  }

  // DATA METHODS

  private final void updateModColour( boolean complete, SSCOMBOCOLOUR cc) {

    mod_panel.setMatchVisible( complete);
    mod_panel.setComboColour( cc);
    if( cc != null)
      mod_panel.setEditable( true);
    else mod_panel.setEditable( false);
    cc = null;
  }

  /**
   * Builds the templates for the five boxes. Each process colour gets 100 in the setCMYK position
   * matching its letter, NAME_PROCESSCOLOUR as orgname and flag 0x800, so stockHolders would file
   * it back into the same box by name. The remaining template carries flag 0x4000.
   */
  private final void createDummies() {

    c_col = new REPLACECOLOUR();
    c_col.name = "Cyan";
    c_col.setCMYK( 100, 0, 0, 0);
    c_col.orgname = NAME_PROCESSCOLOUR;
    c_col.setRGB( SSConstants.RGB_CYAN);
    c_col.flags |= 0x800;

    m_col = new REPLACECOLOUR();
    m_col.name = "Magenta";
    m_col.setCMYK( 0, 100, 0, 0);
    m_col.orgname = NAME_PROCESSCOLOUR;
    m_col.setRGB( SSConstants.RGB_MAGENTA);
    m_col.flags |= 0x800;

    y_col = new REPLACECOLOUR();
    y_col.name = "Yellow";
    y_col.setCMYK( 0, 0, 100, 0);
    y_col.orgname = NAME_PROCESSCOLOUR;
    y_col.setRGB( SSConstants.RGB_YELLOW);
    y_col.flags |= 0x800;

    k_col = new REPLACECOLOUR();
    k_col.name = "Black";
    k_col.setCMYK( 0, 0, 0, 100);
    k_col.orgname = NAME_PROCESSCOLOUR;
    k_col.setRGB( SSConstants.RGB_BLACK);
    k_col.flags |= 0x800;

    r_col = new REPLACECOLOUR();
    r_col.name = "Remaining";
    r_col.setCMYK( 12, 12, 12, 12);
    r_col.orgname = NAME_SYSTEMSPECIALCOLOUR;
    r_col.setRGB( SSConstants.RGB_SPECIAL);
    r_col.flags |= 0x4000;
  }

  // BOX methods

  public class ColourBoxManager {

    /**
     * Wraps one colour box with its name label and buttons. The box's combo colour is the stored
     * value, and selected marks the box that the modifier and copy buttons act on. As an inner
     * class it uses the outer toComboColour, toReplaceColour and main_card_panel.
     */
    public ComboColourBox box;
    public Label label;
    public String cmd;
    public BPanel parent;
    /**
     * True for rows that have a default button (the process rows); set from the acts argument of
     * createColourBoxRow.
     */
    public boolean cmyk = false;
    public boolean selected = false;
    public BButton delete_button;
    public BButton default_button;

    public void update() {

      // Re-applies the box's own colour so that the label text and font match it.
      setComboColour( box.getComboColour());
    }

    public void setComboColour( SSCOMBOCOLOUR cc) {

      // An empty box shows label 10519 in italics; a filled one shows the combo name, which for a
      // converted entry is the REPLACECOLOUR orgname.
      hasValue( cc != null);
      if( cc != null) {
        box.setComboColour( cc);
        label.setFont( SSConstants.plainFont);
        label.setText( cc.name);
      }
      else {
        box.setComboColour( null);
        label.setFont( SSConstants.italicFont);
        label.setText( LabelKit.getLabel( 10519));
      }
    }

    public SSCOMBOCOLOUR getComboColour() {

      return box.getComboColour();
    }

    public void setReplaceColour( REPLACECOLOUR rc) {

      setComboColour( toComboColour( rc));
    }

    public REPLACECOLOUR getReplaceColour() {

      // Builds a new REPLACECOLOUR through toReplaceColour on every call, so changes to the
      // result, such as the setProcess calls in getAllItems, work on that new object rather than
      // on the box's colour; null when the box is empty.
      SSCOMBOCOLOUR cc = box.getComboColour();
      return toReplaceColour( cc);
    }

    private final void hasValue( boolean yes) {
    }

    public void invalidate() {

      label.invalidate();
      if( default_button != null)
        default_button.invalidate();
      delete_button.invalidate();
    }

    /**
     * Highlights the label in yellow when selected and restores the panel background otherwise;
     * the selected flag is what modifyCurrent, updateCurrent and copyReference test.
     */
    public void setSelected( boolean yes) {

      selected = yes;
      box.setSelected( yes);
      if( yes)
        label.setBackground( Color.yellow);
      else label.setBackground( main_card_panel.getBackground());
    }
  }

// Implement action listener

  private class UserActionListener implements ActionListener {

    // Members

    BList list;
    /**
     * Scratch fields for actionPerformed; each branch assigns them before reading, so nothing
     * carries over from one event to the next.
     */
    DefaultDataModel dm;
    DefaultSelectionModel sm;
    ComboColourBox box;

    boolean c_selected = false;
    boolean m_selected = false;
    boolean y_selected = false;
    boolean k_selected = false;
    boolean copyselected = false;

    DATAINFO di;
    int[] selected;
    int selected_item;
    int saved_state;
    REPLACECOLOUR rc;
    SSCOMBOCOLOUR cc;

    String acom = null;
    CommandCode comc = null;

    // DND

    DataFlavor replace_flavor;
    DataFlavor combo_flavor;

    /**
     * Dispatches by source: CommandCode components by their code, then BLists for selection and
     * double clicks. Every event is dropped while the updating flag is set, which the comm thread
     * holds during its work.
     */
    public void actionPerformed( ActionEvent ae) {

      // Ignore events while updating

      if( isUpdating())
        return;

      acom = ae.getActionCommand();

      // Command triggered events

      if( ae.getSource() instanceof CommandCode) {
        comc = (CommandCode) ae.getSource();
        // The cases are the numbers the buttons were created with through ActionKit.createButton,
        // plus CODE_COLOURBOX for the boxes; an unknown code leaves the switch and returns.
        switch( comc.getCommandCode()) {

          case 13 :
            addNewItem( acom);
            return;

          case 9 :
            deleteItems( acom);
            return;
          case 26 :

            // Select all: picks the list from the command and selects indices 0 to size-1; an
            // empty list is left alone.
            list = null;
            if( CMD_EXACT.equals( acom))
              list = exact_list;
            else if( CMD_PARTIAL.equals( acom))
              list = partial_list;
            else if( CMD_NUMBERED.equals( acom))
              list = numbered_list;
            if( list != null) {
              dm = (DefaultDataModel) list.getDataModel();

              // Auto select all items

              if( dm.getSize() > 0) {
                sm = (DefaultSelectionModel) list.getSelectionModel();
                sm.setSelectionInterval( 0, dm.getSize() - 1);
              }
            }
            return;

          case 1906 :

            // Resets the box to a fresh clone of its template, marks it the only selected process
            // box and reloads the modifier through modifyCurrent.
            if( CMD_C.equals( acom))
              c_box.setReplaceColour( (REPLACECOLOUR) c_col.clone());
            else if( CMD_M.equals( acom))
              m_box.setReplaceColour( (REPLACECOLOUR) m_col.clone());
            else if( CMD_Y.equals( acom))
              y_box.setReplaceColour( (REPLACECOLOUR) y_col.clone());
            else if( CMD_K.equals( acom))
              k_box.setReplaceColour( (REPLACECOLOUR) k_col.clone());
            setBoxSelected( acom);
            modifyCurrent();
            return;

          case 1908 :
            copySelectedReference();
            return;

          case 1907 :
            copyAllReference();
            return;

          case CODE_COLOURBOX :

            // Box click: the remaining box is selected on its own tab, while a process box click
            // selects that box and clears the other three. An empty box is first filled from its
            // template so the modifier has something to edit, and update refreshes its label.
            copyselected = false;
            if( CMD_REMAINING.equals( acom)) {

              r_box.setSelected( true);
              if( r_box.getComboColour() == null)
                r_box.setReplaceColour( (REPLACECOLOUR) r_col.clone());
              r_box.update();
              updateModColour( false, r_box.getComboColour());
              copyselected = true;
            }
            else {

              c_selected = CMD_C.equals( acom);
              m_selected = CMD_M.equals( acom);
              y_selected = CMD_Y.equals( acom);
              k_selected = CMD_K.equals( acom);

              c_box.setSelected( c_selected);
              m_box.setSelected( m_selected);
              y_box.setSelected( y_selected);
              k_box.setSelected( k_selected);
              copyselected = true;

              if( c_selected) {
                if( c_box.getComboColour() == null)
                  c_box.setReplaceColour( (REPLACECOLOUR) c_col.clone());
                c_box.update();
                updateModColour( false, c_box.getComboColour());
              }
              else if( m_selected) {
                if( m_box.getComboColour() == null)
                  m_box.setReplaceColour( (REPLACECOLOUR) m_col.clone());
                m_box.update();
                updateModColour( false, m_box.getComboColour());
              }
              else if( y_selected) {
                if( y_box.getComboColour() == null)
                  y_box.setReplaceColour( (REPLACECOLOUR) y_col.clone());
                y_box.update();
                updateModColour( false, y_box.getComboColour());
              }
              else if( k_selected) {
                if( k_box.getComboColour() == null)
                  k_box.setReplaceColour( (REPLACECOLOUR) k_col.clone());
                k_box.update();
                updateModColour( false, k_box.getComboColour());
              }
              else {
                updateModColour( false, null);
                copyselected = false;
              }
            }
            // Copy selected needs a target, so it follows whether a box ended up selected.
            copyselected_button.setEnabled( copyselected);
            return;

          case 1909 :
            main_card_layout.show( main_card_panel, CARD_EDIT);
            return;

          case 1910 :
            previewSet();
            return;
        }
        return;
      }

      // The reference list reacts only to COUPLE_OF_CLICKS, while the match lists react to any
      // event by loading their first selected entry into the modifier.
      if( ae.getSource() instanceof BList) {

        list = (BList) ae.getSource();

        // Ref list

        if( list == ref_list) {

          // Only a double click triggers a copy

          if( ae.getActionCommand().equals( "COUPLE_OF_CLICKS")) {

            sm = (DefaultSelectionModel) ref_list.getSelectionModel();
            selected_item = sm.getFirstSelectedIndex();
            if( selected_item > -1) {
              cc = (SSCOMBOCOLOUR) ref_model.get( selected_item);
              // updateCurrent writes the colour into the current tab's selected holder and returns
              // the tab index, which decides whether the modifier shows its match part; with no
              // event, a list entry keeps its name.
              int match = updateCurrent( cc, null);

              boolean complete = match == INDEX_EXACT || match == INDEX_PARTIAL;
              updateModColour( complete, cc);
            }
          }
        }

        // Match lists

        else {

          // complete is true for the exact and partial lists and false for the numbered list; any
          // other list, such as the preview list, leaves dm null and is ignored.
          boolean complete = false;

          dm = null;
          if( list == exact_list) {
            dm = exact_model;
            complete = true;
          }
          else if( list == partial_list) {
            dm = partial_model;
            complete = true;
          }
          else if( list == numbered_list) {
            dm = numbered_model;
          }
          if( dm != null) {

            // Modifyer shows current / selected

            sm = (DefaultSelectionModel) list.getSelectionModel();
            selected_item = sm.getFirstSelectedIndex();
            if( selected_item > -1) {
              rc = (REPLACECOLOUR) dm.get( selected_item);
              updateModColour( complete, toComboColour( rc));
            }
            else {
              updateModColour( complete, null);
            }
          }
        }
        return;
      }
    }

    /**
     * Resolves the REPLACECOLOUR and SSCOMBOCOLOUR classes once, caching them in the static
     * fields, and wraps each in a DataFlavor with an empty name.
     */
    UserActionListener() {

      // DND

      Class local_class = replaceColourClass != null ? replaceColourClass : (replaceColourClass = classForName( "ss.data.REPLACECOLOUR"));
      replace_flavor = new DataFlavor( local_class, "");
      Class remote_class = sscomboColourClass != null ? sscomboColourClass : (sscomboColourClass = classForName( "ss.data.SSCOMBOCOLOUR"));
      combo_flavor = new DataFlavor( remote_class, "");
    }
  }

  /**
   * Adds a fresh entry with NAME_NEWCOLOUR as orgname and setCMYK(32, 32, 32, 32) to the list
   * named by cmd, where anything but exact or partial means numbered. It goes before the first
   * selected entry, or at the end when nothing is selected: in a list of three with index 1
   * selected it takes index 1, and with no selection it takes index 3. It is then selected,
   * scrolled into view and shown in the modifier.
   */
  private final int addNewItem( String cmd) {

    int sel_item = 0;
    DefaultDataModel mod_model;
    BList mod_list;
    boolean numbered = false;

    if( CMD_EXACT.equals( cmd)) {
      mod_model = exact_model;
      mod_list = exact_list;
    }
    else if( CMD_PARTIAL.equals( cmd)) {
      mod_model = partial_model;
      mod_list = partial_list;
    }
    else {
      mod_model = numbered_model;
      mod_list = numbered_list;
      numbered = true;
    }
    DefaultSelectionModel dsm = (DefaultSelectionModel) mod_list.getSelectionModel();
    int pos = dsm.getFirstSelectedIndex();
    REPLACECOLOUR rc = new REPLACECOLOUR();
    rc.orgname = NAME_NEWCOLOUR;
    rc.setCMYK( 32, 32, 32, 32); // default
    rc.rgb = SSConstants.RGB_SPECIAL;
    if( pos > -1)
      mod_model.insert( rc, pos);
    else {
      mod_model.add( rc);
      pos = mod_model.getSize() - 1;
    }
    // Numbered entries take their names from position, so every insert renumbers the whole list.
    if( numbered)
      renumberPlates();
    dsm.setSelectionInterval( pos, pos);
    mod_list.setIndexVisible( pos);
    sel_item = modifyCurrent();
    return sel_item;
  }

  /**
   * A box command empties that box and selects it; any other command removes the selected entries
   * of a list, numbered when not exact or partial. Afterwards the entry at the first removed index
   * is selected if get returns one there, otherwise the new last entry, otherwise the selection is
   * cleared. Example: deleting indices 3 and 4 of five leaves three entries; when get(3) yields
   * null, index 2 is selected.
   */
  private final int deleteItems( String cmd) {

    ColourBoxManager cbm = null;
    DefaultDataModel mod_model = null;
    BList mod_list = null;
    boolean numbered = false;

    if( CMD_C.equals( cmd))
      cbm = c_box;
    else if( CMD_M.equals( cmd))
      cbm = m_box;
    else if( CMD_Y.equals( cmd))
      cbm = y_box;
    else if( CMD_K.equals( cmd))
      cbm = k_box;
    else if( CMD_REMAINING.equals( cmd))
      cbm = r_box;

    else if( CMD_EXACT.equals( cmd)) {
      mod_model = exact_model;
      mod_list = exact_list;
    }
    else if( CMD_PARTIAL.equals( cmd)) {
      mod_model = partial_model;
      mod_list = partial_list;
    }
    else {
      mod_model = numbered_model;
      mod_list = numbered_list;
      numbered = true;
    }
    if( cbm == null) {
      DefaultSelectionModel dsm = (DefaultSelectionModel) mod_list.getSelectionModel();
      int[] selected = dsm.getSelected();
      // With no selection nothing is removed, but modifyCurrent still runs.
      if( selected != null) {
        mod_model.remove( selected);
        if( numbered)
          renumberPlates();
        int item_num = mod_model.getSize();
        if( mod_model.get( selected[ 0]) != null) {
          dsm.setSelectionInterval( selected[ 0], selected[ 0]);
          mod_list.setIndexVisible( selected[ 0]);
        }
        else if( item_num > 0) {
          dsm.setSelectionInterval( item_num - 1, item_num - 1);
          mod_list.setIndexVisible( item_num - 1);
        }
        else {
          dsm.clearSelection();
          mod_list.setIndexVisible( 0);
        }
      }
    }
    else {
      cbm.setComboColour( null);
      setBoxSelected( cmd);
    }
    return modifyCurrent();
  }

  /**
   * Renames every numbered entry by position, S1 for index 0 and upward, so a three-entry list
   * becomes S1, S2, S3; getAllItems sets the number from the same position.
   */
  private final void renumberPlates() {

    int size = numbered_model.getSize();
    for( int i = 0; i < size; ++i)
      ( (REPLACECOLOUR) numbered_model.get( i)).name = new StringBuffer( "S").append( i + 1).toString();
  }

  /**
   * Resyncs the left side with the current match tab. The modifier shows the selected box, the
   * first selected list entry, or nothing. Copy all is enabled only on list tabs, and copy
   * selected unless the process tab has no box selected. The reference list's selection mode then
   * follows the tab: 1 for box tabs, 3 for list tabs, keeping the first selected index. Returns
   * the tab index.
   */
  private final int modifyCurrent() {

    int selected_panel = match_tabpanel.getSelectedIndex();
    boolean numbered = false;
    boolean box_panel = true;
    boolean broadcast = true;

    if( selected_panel == INDEX_PROCESS) {
      if( c_box.selected) {
        updateModColour( false, c_box.getComboColour());
      }
      else if( m_box.selected) {
        updateModColour( false, m_box.getComboColour());
      }
      else if( y_box.selected) {
        updateModColour( false, y_box.getComboColour());
      }
      else if( k_box.selected) {
        updateModColour( false, k_box.getComboColour());
      }
      else {
        updateModColour( false, null);
        broadcast = false;
      }
    }
    else if( selected_panel == INDEX_REMAINING) {
      if( r_box.selected) {
        updateModColour( false, r_box.getComboColour());
      }
      else {
        updateModColour( false, null);
      }
    }
    else { // Exact / Partial / Numbered

      box_panel = false;
      DefaultDataModel dm = null;
      BList list = null;

      if( selected_panel == INDEX_EXACT) {
        dm = exact_model;
        list = exact_list;
      }
      else if( selected_panel == INDEX_PARTIAL) {
        dm = partial_model;
        list = partial_list;
      }
      else if( selected_panel == INDEX_NUMBERED) {
        dm = numbered_model;
        list = numbered_list;
        numbered = true;
      }
      if( list != null) {
        DefaultSelectionModel dsm = (DefaultSelectionModel) list.getSelectionModel();
        int selected_item = dsm.getFirstSelectedIndex();
        if( selected_item > -1) {

          // Modifyer shows current / selected

          updateModColour( !numbered, toComboColour( (REPLACECOLOUR) dm.get( selected_item)));
        }
        else {
          updateModColour( !numbered, null);
        }
      }
    }
    copyall_button.setEnabled( !box_panel);
    copyselected_button.setEnabled( broadcast);

    // Boxes take a single reference colour, lists take several
    DefaultSelectionModel dsm = (DefaultSelectionModel) ref_list.getSelectionModel();
    int ref_selected = dsm.getFirstSelectedIndex();
    if( box_panel) {

      // The mode is changed, and the selection rebuilt, only when it differs, so repeated calls
      // keep a multi-entry selection intact.
      if( dsm.getSelectionMode() != 1) {
        dsm.clearSelection();
        dsm.setSelectionMode( 1);
        dsm.setSelectionInterval( ref_selected, ref_selected);
      }
    }
    else {

      if( dsm.getSelectionMode() != 3) {
        dsm.clearSelection();
        dsm.setSelectionMode( 3);
        dsm.setSelectionInterval( ref_selected, ref_selected);
      }
    }
    return selected_panel;
  }

  /**
   * Writes cc into the holder chosen by the current tab. A selected box takes the combo colour
   * itself, while a selected list entry is updated in place, so the list keeps the same object.
   * Returns the tab index; a null cc changes nothing.
   */
  private final int updateCurrent( SSCOMBOCOLOUR cc, ComboColourEvent ce) {

    int selected_panel = match_tabpanel.getSelectedIndex();

    if( cc != null) {

      if( selected_panel == INDEX_PROCESS) {
        if( c_box.selected) {
          c_box.setComboColour( cc);
        }
        else if( m_box.selected) {
          m_box.setComboColour( cc);
        }
        else if( y_box.selected) {
          y_box.setComboColour( cc);
        }
        else if( k_box.selected) {
          k_box.setComboColour( cc);
        }
      }
      else if( selected_panel == INDEX_REMAINING) {
        if( r_box.selected) {
          r_box.setComboColour( cc);
        }
      }
      else { // Exact / Partial / Numbered

        DefaultDataModel dm = null;
        BList list = null;

        if( selected_panel == INDEX_EXACT) {
          dm = exact_model;
          list = exact_list;
        }
        else if( selected_panel == INDEX_PARTIAL) {
          dm = partial_model;
          list = partial_list;
        }
        else if( selected_panel == INDEX_NUMBERED) {
          dm = numbered_model;
          list = numbered_list;
        }
        if( list != null) {
          DefaultSelectionModel dsm = (DefaultSelectionModel) list.getSelectionModel();
          int selected_item = dsm.getFirstSelectedIndex();
          if( selected_item > -1) {

            // Change shows selected and updates its values

            REPLACECOLOUR rc = (REPLACECOLOUR) dm.get( selected_item);
            // The entry's name is replaced by the combo orgname only for modifier events whose
            // bits lack 0x40; reference double clicks pass no event and keep the name.
            if( ce != null) {
              if( ( ce.getBits() & 0x40) == 0) {
                rc.name = cc.orgname;
              }
            }

            rc.orgname = cc.name;
            rc.cmyk = cc.cmyk;
            rc.rgb = cc.rgb;
            rc.l = cc.l;
            rc.a = cc.a;
            rc.b = cc.b;

            rc.flags = cc.flags;
            rc.setRGB( cc.rgb);
            cc = null;
            // Fires a value change for just this index so that the list repaints the edited entry.
            dsm.fireValueChanged( selected_item, selected_item);
          }
        }
      }
    }
    return selected_panel;
  }

  /**
   * The remaining command only sets r_box selected; any other command makes the process box it
   * names the only selected one, so a list command deselects all four.
   */
  private final void setBoxSelected( String cmd) {

    if( CMD_REMAINING.equals( cmd)) {
      r_box.setSelected( true);
    }
    else {
      c_box.setSelected( CMD_C.equals( cmd));
      m_box.setSelected( CMD_M.equals( cmd));
      y_box.setSelected( CMD_Y.equals( cmd));
      k_box.setSelected( CMD_K.equals( cmd));
    }
  }

  private final void copySelectedReference() {

    copyReference( false);
  }

  private final void copyAllReference() {

    copyReference( true);
  }

  /**
   * Copies a clone of the first selected reference colour into cbm and into the modifier. Nothing
   * happens without a target box or a reference selection. Box tabs take one colour, and copy all
   * is disabled there by modifyCurrent.
   */
  private final void referenceToBox( boolean all, ColourBoxManager cbm) {

    if( cbm != null) {
      DefaultSelectionModel dsm = (DefaultSelectionModel) ref_list.getSelectionModel();
      SSCOMBOCOLOUR cc = null;
      int selected_item = dsm.getFirstSelectedIndex();
      if( selected_item > -1) {

        cc = (SSCOMBOCOLOUR) ref_model.get( selected_item);
        cc = (SSCOMBOCOLOUR) cc.clone();
        cbm.setComboColour( cc);
        updateModColour( false, cc);
      }
    }
  }

  /**
   * Box tabs go through referenceToBox. List tabs convert all reference colours, or just the
   * selected ones, with toReplaceColour and insert them after the last selected target entry, or
   * append them. Example: five entries with 1 and 2 selected get three colours inserted at 3, and
   * indices 3 to 5 end selected. If index 4 is the last selected, the insert point equals the size
   * and the colours are appended. Numbered lists are renumbered.
   */
  private final void copyReference( boolean all) {

    ColourBoxManager cbm = null;
    DefaultSelectionModel dsm = (DefaultSelectionModel) ref_list.getSelectionModel();
    boolean numbered = false;

    int selected_panel = match_tabpanel.getSelectedIndex();
    if( selected_panel == INDEX_PROCESS) {

      // Process boxes

      if( c_box.selected) {
        cbm = c_box;
      }
      else if( m_box.selected) {
        cbm = m_box;
      }
      else if( y_box.selected) {
        cbm = y_box;
      }
      else if( k_box.selected) {
        cbm = k_box;
      }
      referenceToBox( all, cbm);
    }
    else if( selected_panel == INDEX_REMAINING) {

      // Remaining box

      if( r_box.selected)
        cbm = r_box;
      referenceToBox( all, cbm);
    }
    else { // Exact / Partial / Numbered

      DefaultDataModel dm = null;
      BList list = null;

      if( selected_panel == INDEX_EXACT) {
        dm = exact_model;
        list = exact_list;
      }
      else if( selected_panel == INDEX_PARTIAL) {
        dm = partial_model;
        list = partial_list;
      }
      else if( selected_panel == INDEX_NUMBERED) {
        dm = numbered_model;
        list = numbered_list;
        numbered = true;
      }
      if( list != null) {
        DefaultSelectionModel dsm1 = (DefaultSelectionModel) list.getSelectionModel();
        Vector tmp = null;
        if( all) {
          // An empty reference list or no reference selection leaves tmp null, and the target list
          // is untouched.
          int ref_size = ref_model.getSize();
          if( ref_size > 0) {
            tmp = new Vector( ref_size);
            for( int i = 0; i < ref_size; ++i)
              tmp.addElement( toReplaceColour( (SSCOMBOCOLOUR) ref_model.get( i)));
          }
        }
        else {
          int[] selected = dsm.getSelected();
          if( selected != null) {
            int num_ref = selected.length;
            tmp = new Vector( num_ref);
            for( int i = 0; i < num_ref; ++i)
              tmp.addElement( toReplaceColour( (SSCOMBOCOLOUR) ref_model.get( selected[ i])));
          }
        }
        if( tmp != null) {
          int[] selected = dsm1.getSelected();
          int selected_item = 0;
          if( selected != null) {
            // Insert behind the last selected item
            selected_item = selected[ selected.length - 1] + 1;
            if( selected_item == dm.getSize())
              dm.add( tmp);
            else dm.insert( tmp, selected_item);
          }
          else {
            // With no target selection, the new entries start at the current size, which is 0 for
            // an empty list.
            int size = dm.getSize();
            if( size > 0)
              selected_item = dm.getSize();
            else selected_item = 0;
            dm.add( tmp);
          }
          if( numbered)
            renumberPlates();
          dsm1.setSelectionInterval( selected_item, selected_item + tmp.size() - 1);
          list.setIndexVisible( selected_item);
          tmp.removeAllElements();
          tmp = null;
        }
      }
    }
  }

  /**
   * Switches to the preview card and refills it from getAllItems, so it shows the holders in save
   * order.
   */
  private final void previewSet() {

    main_card_layout.show( main_card_panel, CARD_PREVIEW);
    preview_model.removeAll();
    preview_model.add( getAllItems());
  }

// Implement dnd listener

  private class UserDNDListener implements DNDListener {

    private boolean have_processed = false;

    public void dropFinalized( Component comp, int items) {
    }

    /**
     * After a drop completes, modifyCurrent reloads the modifier and copy buttons unless the drag
     * source is the canvas of one of the three match lists.
     */
    public void dropProcessed( DragSourceDragEvent dsde, int items) {

      boolean allow_modification = true;

      // Drops on the match lists leave the modifyer alone

      if( dsde.getSource() == exact_list.canvas)
        allow_modification = false;
      else if( dsde.getSource() == partial_list.canvas)
        allow_modification = false;
      else if( dsde.getSource() == numbered_list.canvas)
        allow_modification = false;

      if( allow_modification)
        modifyCurrent();
    }

    UserDNDListener() {
    }
  }

// Implement item listener

  private class UserItemListener implements ItemListener {

    Checkbox tick;
    TabPanel tb;

    /**
     * Only tab changes on match_tabpanel matter; switching the colour tabs triggers nothing.
     */
    public void itemStateChanged( ItemEvent ie) {

      if( ie.getSource() instanceof TabPanel) {
        tb = (TabPanel) ie.getSource();
        if( tb == match_tabpanel)
          modifyCurrent();
      }
    }

    UserItemListener() {
    }
  }

// External methods

  public void postLoad() {

    // Loads on a CommActionThread when data_info is set; otherwise the editor unloads to the blank
    // state.
    if( data_info != null) {
      comm_T = new CommActionThread( this, CommActionThread.LOAD_COMM, null, true);
      comm_T.start();
    }
    else unload();
  }

  /**
   * Saves on the calling thread and returns COMM_save's result, or false when nothing is loaded.
   */
  public boolean syncSave() {

    if( data_info != null)
      return COMM_save();
    else return false;
  }

  /**
   * Like the other post methods, this starts a thread whose constructor raises the updating flag
   * at once on the calling thread, so input is ignored even before the thread runs.
   */
  public void postSave() {

    if( data_info != null) {
      comm_T = new CommActionThread( this, CommActionThread.SAVE_COMM, null, true);
      comm_T.start();
    }
  }

  public void postSave( String n_name) {

    if( data_info != null) {
      comm_T = new CommActionThread( this, CommActionThread.SAVEAS_COMM, n_name, true);
      comm_T.start();
    }
  }

  public void postRename( String n_name) {

    if( data_info != null) {
      comm_T = new CommActionThread( this, CommActionThread.RENAME_COMM, n_name, true);
      comm_T.start();
    }
  }

  public void postNew( String n_name) {

    if( n_name != null) {
      // data_info is cleared before the thread starts, so the new list's info comes only from
      // COMM_new's response.
      data_info = null;
      comm_T = new CommActionThread( this, CommActionThread.NEW_COMM, n_name, true);
      comm_T.start();
    }
  }

  public void postDelete() {

    if( data_info != null) {
      comm_T = new CommActionThread( this, CommActionThread.DELETE_COMM, null, true);
      comm_T.start();
    }
  }

  /**
   * Clears data_info, notifies listeners with code 1 and shows the blank view; getSavedState then
   * returns 5002.
   */
  public void unload() {

    data_info = null;
    notifyAllEditorListeners( 1);
    showBlank();
  }

  public Component getToolBar() {

    return toolbar;
  }

  public Menu getToolMenu() {

    return toolmenu;
  }

  /**
   * Snapshot for change detection, made of clones of getAllItems in save order; taken after each
   * successful load or save.
   */
  private final void prepareLastSaved() {

    Vector items = getAllItems();
    last_saved = new Vector( items.size());
    REPLACECOLOUR rc = null;
    int size = items.size();
    for( int i = 0; i < size; ++i) {
      rc = (REPLACECOLOUR) items.elementAt( i);
      last_saved.addElement( rc.clone());
    }
    items.removeAllElements();
    items = null;
  }

  /**
   * Reports equal only when the current items and the snapshot have the same count and sameAs
   * holds pair by pair in save order. Moving an entry within a list therefore counts as a change:
   * swapping the first two exact entries makes both of their pairs differ.
   */
  private final boolean compareLastSaved() {

    boolean same = true;

    Vector items = getAllItems();
    int size = items.size();
    REPLACECOLOUR last_rc = null;
    REPLACECOLOUR rc = null;

    if( size == last_saved.size()) {

      for( int i = 0; i < size; ++i) {

        rc = (REPLACECOLOUR) items.elementAt( i);
        last_rc = (REPLACECOLOUR) last_saved.elementAt( i);
        if( !last_rc.sameAs( rc)) {
          same = false;
          break;
        }
      }
    }
    else same = false;
    last_rc = null;
    rc = null;
    items.removeAllElements();
    items = null;
    return same;
  }

  /**
   * Returns 5002 when there is no data_info, 5001 when the holders differ from the snapshot,
   * otherwise 5000; each call rebuilds getAllItems to compare.
   */
  public int getSavedState() {

    if( data_info == null)
      return 5002;
    if( !compareLastSaved())
      return 5001;
    return 5000;
  }

  public int setDATAINFO( DATAINFO ndi) {

    return 0;
  }

  public Object getItem() {

    return null;
  }

  /**
   * Flattens the holders in a fixed order and skips empty boxes: C, M, Y, K boxes, then exact,
   * partial and numbered entries, then the remaining box. Box entries are new objects from
   * getReplaceColour. List entries are the live objects, retagged in place with setExact,
   * setPartial or setNumbered(position + 1). The capacity covers four boxes, the three lists and
   * the remaining box.
   */
  public Vector getAllItems() {

    REPLACECOLOUR rc = null;
    Vector items = new Vector( 4 + exact_model.getSize() + partial_model.getSize() + numbered_model.getSize() + 1);
    rc = c_box.getReplaceColour();
    if( rc != null) {
      rc.setProcess( "Cyan");
      items.addElement( rc);
    }
    rc = m_box.getReplaceColour();
    if( rc != null) {
      rc.setProcess( "Magenta");
      items.addElement( rc);
    }
    rc = y_box.getReplaceColour();
    if( rc != null) {
      rc.setProcess( "Yellow");
      items.addElement( rc);
    }
    rc = k_box.getReplaceColour();
    if( rc != null) {
      rc.setProcess( "Black");
      items.addElement( rc);
    }
    int size = exact_model.getSize();
    for( int i = 0; i < size; ++i) {
      rc = (REPLACECOLOUR) exact_model.get( i);
      rc.setExact( null);
      items.addElement( rc);
    }
    size = partial_model.getSize();
    for( int i = 0; i < size; ++i) {
      rc = (REPLACECOLOUR) partial_model.get( i);
      rc.setPartial( null);
      items.addElement( rc);
    }
    size = numbered_model.getSize();
    for( int i = 0; i < size; ++i) {
      rc = (REPLACECOLOUR) numbered_model.get( i);
      rc.setNumbered( i + 1);
      items.addElement( rc);
    }
    rc = r_box.getReplaceColour();
    if( rc != null) {
      rc.setRemaining();
      items.addElement( rc);
    }
    return items;
  }

// STORABLE methods

  public Object getNewInstance() {

    // Empty Vector that NEW_COMM passes as the item list of a fresh set.
    return new Vector();
  }

  public boolean isSingleItem() {

    return false;
  }

  public int performEdit( int editcode) {

    int errorno = 0;

    return errorno;
  }

// COMMS methods

  private final boolean COMM_load() {

    // Empties the holders and fetches the set for data_info.db_sskey. On a clean response it files
    // the entries with stockHolders and takes the snapshot; on an error the holders stay empty and
    // false is returned. Either way it shows the edit card, deselects all five boxes, resyncs
    // through modifyCurrent and clears the updating flag.
    boolean complete = true;
    CallbackInfo cbi = new CallbackInfo();

    clearHolders();

    // Load set

    getCommClient().getItems( data_info.db_sskey, getItemClass(), cbi);
    Vector callback = cbi.getCallbackData();
    Object error_obj = CallbackInfo.checkResponse( cbi, false, this);

    if( error_obj == null) {

      // Stock holders

      stockHolders( callback);

      prepareLastSaved();
    }
    else {
      complete = false;
    }
    error_obj = null;
    if( callback != null) {
      callback.removeAllElements();
      callback = null;
    }
    cbi = null;

    // Finalise / initialise / update

    main_card_layout.show( main_card_panel, CARD_EDIT);
    c_box.setSelected( false);
    m_box.setSelected( false);
    y_box.setSelected( false);
    k_box.setSelected( false);
    r_box.setSelected( false);
    modifyCurrent();
    setUpdating( false);
    return complete;
  }

// Implement Remote COMM methods

  private final boolean COMM_new( String d_name, Vector items) {

    // Creates a list named d_name holding items. On success the first callback element becomes
    // data_info, COMM_load reloads the holders and takes a fresh snapshot, and listeners get code
    // 1. Setting the updating flag first keeps events out while the holders refill.
    boolean complete = true;
    CallbackInfo cbi = new CallbackInfo();
    Vector data_return = null;
    Object acom = null;

    getCommClient().putNewList( d_name, getItemClass(), items, cbi);

    // Set Data Info

    data_return = cbi.getCallbackData();
    acom = CallbackInfo.checkResponse( cbi, true, this);
    if( acom == null) {
      data_info = (DATAINFO) data_return.firstElement();
      setUpdating( true);
      COMM_load();
      notifyAllEditorListeners( 1);
    }
    else
        complete = false;
    acom = null;
    if( data_return != null) {
      data_return.removeAllElements();
      data_return = null;
    }
    cbi = null;
    setUpdating( false);
    return complete;
  }

  /**
   * Sends getAllItems to the stored key; only a clean response whose first element is Integer 1
   * refreshes the snapshot, so after a failed save the old snapshot stays and unsaved changes
   * still show.
   */
  private final boolean COMM_save() {

    boolean complete = true;
    SSKEY_ELEMENT db_sskey = data_info.db_sskey;
    CallbackInfo cbi = new CallbackInfo();
    Vector data_return = null;
    Object acom = null;

    getCommClient().putItems( db_sskey, getItemClass(), getAllItems(), cbi);

    // Process response

    data_return = cbi.getCallbackData();
    acom = CallbackInfo.checkResponse( cbi, true, this);
    if( acom == null) {

      // Save successful

      if( ( (Integer) data_return.firstElement()).intValue() == 1)
        prepareLastSaved();
      else
        complete = false;
    }
    else
      complete = false;
    cbi = null;

    acom = null;
    if( data_return != null) {
      data_return.removeAllElements();
      data_return = null;
    }
    setUpdating( false);
    return complete;
  }

  /**
   * Creates a new list from the current items under n_name; COMM_new switches data_info to it and
   * reloads.
   */
  private final boolean COMM_save_as( String n_name) {

    setUpdating( true);

    boolean complete = true;
    if( COMM_new( n_name, getAllItems()))
      notifyAllEditorListeners( 1);
    setUpdating( false);

    return complete;
  }

  /**
   * Only the display name in data_info changes, and only when the response's first element is 1.
   */
  private final boolean COMM_rename( String n_name) {

    boolean complete = true;
    SSKEY_ELEMENT db_sskey = data_info.db_sskey;
    CallbackInfo cbi = new CallbackInfo();
    Vector data_return = null;
    Object acom = null;

    getCommClient().renameList( n_name, db_sskey, cbi);

    // Process response

    data_return = cbi.getCallbackData();
    acom = CallbackInfo.checkResponse( cbi, true, this);
    if( acom == null) {

      // Rename successful

      if( ( (Integer) data_return.firstElement()).intValue() == 1)
        data_info.display_name = n_name;
    }
    else complete = false;
    acom = null;
    if( data_return != null) {
      data_return.removeAllElements();
      data_return = null;
    }
    setUpdating( false);
    return complete;
  }

  /**
   * On a confirmed delete, where the first element is 1, listeners get code 2 and the editor
   * unloads.
   */
  private final boolean COMM_delete() {

    boolean complete = true;
    SSKEY_ELEMENT db_sskey = data_info.db_sskey;
    CallbackInfo cbi = new CallbackInfo();
    Vector data_return = null;
    Object acom = null;

    getCommClient().deleteList( db_sskey, cbi);

    // Process response

    data_return = cbi.getCallbackData();
    acom = CallbackInfo.checkResponse( cbi, true, this);
    if( acom == null) {

      // Delete successful

      if( ( (Integer) data_return.firstElement()).intValue() == 1) {
        notifyAllEditorListeners( 2);
        unload();
      }
    }
    else complete = false;

    acom = null;
    if( data_return != null) {
      data_return.removeAllElements();
      data_return = null;
    }
    setUpdating( false);
    return complete;
  }

  private final boolean COMM_init() {

    boolean complete = true;
    CallbackInfo cbi = new CallbackInfo();

    setUpdating( false);
    return complete;
  }

  /**
   * Turns a missing class into a NoClassDefFoundError carrying its message, so the lazy class
   * lookups need no checked handling.
   */
  static Class classForName( String name) {

    try {

      return Class.forName( name);
    }
    catch( ClassNotFoundException e) {

      throw new NoClassDefFoundError( e.getMessage());
    }
  }

  /**
   * Runs one comm action off the UI thread at minimum priority. With runs_with_lock, the owner's
   * updating flag is raised in the constructor and again in run, then cleared after the action.
   * The COMM methods also clear the flag themselves, before run notifies listeners with code 4.
   */
  protected static class CommActionThread extends Thread {

    /**
     * Action codes passed in by the post methods to pick the COMM method that run calls.
     */
    public final static int LOAD_COMM = 6000;
    public final static int SAVE_COMM = 6001;
    public final static int SAVEAS_COMM = 6002;
    public final static int RENAME_COMM = 6003;
    public final static int NEW_COMM = 6004;
    public final static int DELETE_COMM = 6005;
    public final static int INIT_COMM = 6006;

    private int comm_action = LOAD_COMM;
    private String n_name = null;
    private boolean runs_with_lock = false; // maintain the update state

    public void run() {

      if( runs_with_lock)
        owner.setUpdating( true);
      switch( comm_action) {
        case LOAD_COMM :
          owner.COMM_load();
          owner.notifyAllEditorListeners( 4);
          break;
        case SAVE_COMM :
          owner.COMM_save();
          owner.notifyAllEditorListeners( 4);
          break;
        case NEW_COMM :
          owner.COMM_new( n_name, (Vector) owner.getNewInstance());
          owner.notifyAllEditorListeners( 4);
          break;

        case SAVEAS_COMM :
          owner.COMM_save_as( n_name);
          owner.notifyAllEditorListeners( 4);
          break;
        case RENAME_COMM :
          owner.COMM_rename( n_name);
          owner.notifyAllEditorListeners( 4);
          break;
        case DELETE_COMM :
          owner.COMM_delete();
          owner.notifyAllEditorListeners( 4);
          break;
        case INIT_COMM :
          owner.COMM_init();
          break;
        default :
          owner.setUpdating( false);
      }
      if( runs_with_lock)
        owner.setUpdating( false);
    }

    /**
     * Fields are first reset to defaults, then set from the arguments; the updating flag is raised
     * here, on the creating thread, before start is called.
     */
    public CommActionThread( REPLACECOLOURConfigPanel owner, int action, String n_name, boolean runs_with_lock) {

      this.owner = owner;
      this.comm_action = LOAD_COMM;
      this.n_name = null;
      this.runs_with_lock = false;
      setPriority( Thread.MIN_PRIORITY);
      this.runs_with_lock = runs_with_lock;
      if( this.runs_with_lock)
        owner.setUpdating( true);
      this.n_name = n_name;
      comm_action = action;

    }

    private final REPLACECOLOURConfigPanel owner;
  }

  /**
   * Filled lazily by the class lookups in createMatchPanel, createPreviewPanel and
   * UserActionListener; sscomboColourClass is filled only by the last of these.
   */
  private static Class replaceColourClass = null;
  private static Class sscomboColourClass = null;
}
