/*
 * Edits a server-held list of SSCOMBOCOLOUR swatches and fills it from colour library files. A
 * chooser list on the right feeds its first selected colour to a modify panel on the left, while a
 * toolbar and a menu, both handled by one UserActionListener that dispatches on action-command
 * strings, add, clone, delete and import entries. Import runs in two stages: a modal file dialog
 * stores the path in iccfile_str, then a format Notice picks one of the text or binary parsers,
 * whose Vector a CommActionThread sends to the server for conversion before appending the reply to
 * the model. Loading, saving, renaming, creating and deleting lists also run on CommActionThread,
 * which locks the editor through setUpdating(true) when constructed; the end of run unlocks it, as
 * most COMM_ methods also do themselves. Whether the list counts as changed comes from comparing
 * the model, position by position, against a snapshot taken by performEdit(4500).
 */
package ss.apps.swatches;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.awt.AbstractDataModel;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BSelectionModel;
import ss.awt.ComboColourChooser;
import ss.awt.ComboColourModify;
import ss.awt.ComboColourWindow;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.Notice;
import ss.awt.event.ComboColourEvent;
import ss.awt.event.ComboColourListener;
import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.basis.SSObject;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.SSCOMBOCOLOUR;
import ss.dnd.DNDManager;
import ss.dnd.event.DNDListener;
import ss.dnd.event.DragSourceDragEvent;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.StringUtil;
import ss.util.ErrorBundle;

/**
* Editor for a list of <code>SSCOMBOCOLOUR</code> instances, including
* bulk import of colours from colour library files.
*/
public class SSCOMBOCOLOURConfigPanel extends AbstractEditor
implements ComboColourListener {

// Constants
//..........................................................................

// Labels
private static final String STR_COPY        
    = LabelKit.getLabel(66);     

/**
 * Label of the reference button while the reference window is hidden; both refwinToggleAction and
 * enableToolbarAndMenu put the button back to this text when they hide the window.
 */
private static final String STR_SHOWREF     
    = LabelKit.getLabel(10800);     

/**
 * Label shown on the reference button while the window is visible; only refwinToggleAction sets
 * it.
 */
private static final String STR_HIDEREF     
    = LabelKit.getLabel(10801);     

// The header we expect from a ColorBlind spot colour library file 
private static final String STR_COLORBLIND_HEADER 
    = "#ColorBlind Spot Color File";

// The header we expect from a CompassLink .lib file 
private static final String STR_COMPASSLINK_HEADER    
    = "CompassLink";

// The header we expect from a VectorPro3.0 .lib file 
private static final String STR_VECTORPRO3_HEADER     
    = "VectorPro3.0";

// The headers we expect for HDM ColorTable files 
private static final String STR_SUPERCOLOR_HEADER1
    = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";     
/**
 * isSuperColorFile accepts a file only when HEADER1 opens it at index 0 and this comment appears
 * somewhere after HEADER1, so other text such as a line break may sit between the two.
 */
private static final String STR_SUPERCOLOR_HEADER2
    = "<!-- HDM ColorTable -->";     

/**
 * Action command of the reference button; unlike the CMD_ commands it has no menu item
 * counterpart, and UserActionListener matches it with the same equals test.
 */
private static final String ACOM_REFWIN_TOGGLE  = "Ref_win_toggle";

// Different kinds of file headers 
private static final String STR_ILLUSTRATOR_HEADER_FIRSTLINE  = "%!PS-Adobe-3.0"; 

/**
 * A first line starting with this marks a PDF-based file; isIllustratorLibFile then waits for an
 * embedded PostScript header and tests only the version 9 and 10 creator lines.
 */
private static final String STR_ILLUSTRATOR_HEADER_PDF = "%PDF";

/**
 * Tested only inside PDF-based files, on lines after the embedded PostScript header; a match makes
 * isIllustratorLibFile return 10.
 */
private static final String STR_ILLUSTRATOR_HEADER_10  
      = "%%Creator: Adobe Illustrator(R) 10";

/**
 * Also tested only in PDF-based files, before the version 10 creator; the test is a prefix match
 * at index 0, so a line naming version 10 does not match this one.
 */
private static final String STR_ILLUSTRATOR_HEADER_9   
      = "%%Creator: Adobe Illustrator(R) 9";

/**
 * Tested on the second line of a PostScript file only, first of the three; a match returns 8.
 */
private static final String STR_ILLUSTRATOR_HEADER_8   
      = "%%Creator: Adobe Illustrator(R) 8";

/**
 * Spelled with (TM) rather than the (R) of versions 8 to 10, so the prefix match needs this exact
 * text on the second PostScript line to return 7.
 */
private static final String STR_ILLUSTRATOR_HEADER_7   
      = "%%Creator: Adobe Illustrator(TM) 7";

/**
 * Last creator tried on the second PostScript line; if none of 8, 7 or 5 matches, reaching the
 * third line ends the scan with -1.
 */
private static final String STR_ILLUSTRATOR_HEADER_5   
      = "%%Creator: Adobe Illustrator(TM) 5";

// HDM ColorTable constants 
private static final String STR_CTABLE_START  = "<ColorTable ";
private static final char   TAG_END           = '>';
/**
 * parseSuperColorLibFile cuts the colour lines off at the last occurrence of this closing tag,
 * found with lastIndexOf.
 */
private static final String STR_CTABLE_END    = "</ColorTable>";
/**
 * Includes the opening quote, so the prefix value begins right after it and runs to the next
 * double quote.
 */
private static final String STR_PREFIX        = "Prefix=\"";
/**
 * A line counts as a colour entry only if it contains this text anywhere; all other lines inside
 * the table are skipped.
 */
private static final String STR_COLOUR_START  = "<Color ";
/**
 * The Lab value must hold exactly three space-separated numbers; when it parses, any CMYK value on
 * the same line is ignored.
 */
private static final String STR_LAB           = "Lab=\"";
/**
 * The CMYK value must hold exactly four numbers, read as fractions and scaled by 255 when the
 * colour is built.
 */
private static final String STR_CMYK          = "CMYK=\"";
/**
 * Quoted name value, put after the table prefix; a line without it is named from the prefix and
 * the line counter instead.
 */
private static final String STR_NAME          = "Name=\"";
private static final String STR_OPACITY       = "Opacity=\"";
/**
 * Compared with equals, so the match is exact and case-sensitive; a match ORs flag bit 1 into the
 * imported colour.
 */
private static final String STR_OPAQUE        = "Opaque";

// VectorPro 3.0 constants 
private static final String STR_NORMAL      = "Normal";
/**
 * parseVectorPro3LibFile skips past the first occurrence of this word plus one following character
 * before it reads colour lines.
 */
private static final String STR_STARTMARKER = "Reserved"; 

// Illustrator constants 
private static final String STR_CUSTOMCOLOUR_START  = "%%CMYKCustomColor:";
/**
 * Header of the process colour list in the Illustrator comment block; whichever of this and the
 * custom header appears first decides which is parsed by the first pass.
 */
private static final String STR_PROCESSCOLOUR_START = "%%CMYKProcessColor:";
/**
 * Continuation prefix including its trailing space; colour lines must start with exactly these
 * four characters, and each header line is rewritten with this prefix so it is tokenised like the
 * continuation lines.
 */
private static final String STR_CUSTOMCOLOUR_CONT   = "%%+ ";
/**
 * STR_ENDSTREAM contains this word, so the search for the next stream has to start after the whole
 * endstream match, as preprocessIllustratorGenericBlock does.
 */
private static final String STR_STREAM              = "stream";
private static final String STR_ENDSTREAM           = "endstream";
/**
 * Closing marker of the Illustrator comment block; the block handed to the colour parser runs from
 * %!PS-Adobe-3.0 up to and including it.
 */
private static final String STR_ENDCOMMENTS         = "%%EndComments"; 
/**
 * Returned by preprocessIllustratorGenericBlock for a null path, an empty file or a missing start
 * or end tag; its callers turn it into null through their length test.
 */
private static final String STR_EMPTY               = "";
/**
 * Start of the palette block; colours begin only after the first Pb that follows it and the first
 * Pc after that Pb.
 */
private static final String STR_PALETTE_START       = "_BeginPalette"; 
private static final String STR_PALETTE_END         = "_EndPalette"; 
private static final String STR_PALETTE_Pb          = "Pb";
/**
 * Upper-case PB bounds the colour range from the end: the last PB before the last % that precedes
 * _EndPalette.
 */
private static final String STR_PALETTE_PB          = "PB";
/**
 * The line after a colour line must end with this tag to supply the name; the first Pc after Pb
 * also marks where colour lines begin.
 */
private static final String STR_PALETTE_Pc          = "Pc";
/**
 * A palette colour line must end with Xa, k or "0 x"; lines with any other ending are skipped one
 * by one.
 */
private static final String STR_PALETTE_Xa          = "Xa";
private static final String STR_PALETTE_k           = "k";
private static final String STR_PALETTE_0_x         = "0 x";
/**
 * Used with lastIndexOf from _EndPalette backwards, so the last % before the end tag is where the
 * search for the closing PB starts.
 */
private static final String STR_PALETTE_COMMENT     = "%";

// Action of the communication thread that converts and inserts imported colours 
public static final int COMM_CONVERTNINSERT 
                   = 2002;

// State 
//..........................................................................

// Stores a copy of the list for comparing and checking the saved state
private Vector     last_saved                      
                   = new Vector();

// Listeners
private SSCOMBOCOLOURConfigPanel.UserActionListener 
                   action_listener = new SSCOMBOCOLOURConfigPanel.UserActionListener();

/**
 * Reloads the modify panel after drops; createGUI attaches it to chooser_list.
 */
private UserDNDListener                 dnd_listener = new UserDNDListener();

/**
 * Keeps the toolbar and menu in step whenever rows are added to or removed from chooser_model.
 */
private UserDataListener                data_listener = new UserDataListener();
   
// The DND manager
private DNDManager dman;

// The app look agent
private UserAppLook appLook;

// GUI
//..........................................................................

// The toolbar and its menu
private BPanel     toolbar; 

/**
 * Created by createToolBar, which the constructor calls after createGUI and before unload;
 * enableToolbarAndMenu sets all of them, so they must exist before it first runs.
 */
private BButton    new_button, duplicate_button,
                   delete_button, deleteall_button, 
                   reference_button, import_button;

/**
 * Built once by the constructor and returned unchanged by getToolMenu.
 */
private Menu       toolmenu;

/**
 * Menu items paired with the toolbar buttons and enabled in step with them by
 * enableToolbarAndMenu; the reference toggle has no menu item.
 */
private MenuItem   new_mi, clone_mi, delete_mi, deleteall_mi,
                   import_mi;

// The colour component that actually does 
// the modification
private ComboColourModify modify_panel;

// The list for the user to select the colour to be modified
private DNDBList          chooser_list;

// The panel that contains the above list
private ComboColourChooser chooser_panel;

// The model contained by chooser_list
private DefaultDataModel   chooser_model;

// The colour to be edited
private SSCOMBOCOLOUR      combo_colour = new SSCOMBOCOLOUR();

// The reference window (with its corresponding content)
private ComboColourWindow reference_window;
/**
 * Chooser held by reference_window; initialise registers it with the user app and as a colour
 * change listener.
 */
private ComboColourChooser reference_chooser_panel;

// Utility var
private int[]  selected;

// Directory and file of the last import
private String last_directory = null;
/**
 * File name part of the last chosen import; the DIC and Photoshop parsers build names from it for
 * unnamed colours, and parseSuperColorLibFile uses it when the table has no Prefix.
 */
private String last_file      = null;

// Stores the selected name for the import file
private String iccfile_str = null;

// The dialog window to pick the import format
private Notice parseAsNotice = null;

// Background processing thread
private CommActionThread comm_T = null;

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Called by the modify panel.
*/
public void colourChanged(ComboColourEvent event) {
    // Need to refresh the list cell 
    // containing this item
    int[] selected = this.chooser_panel.
            dndBList.getSelectionModel().
                getSelected();
                
    // The local selected hides the field of the same name. Only the first selected row is reported
    // as changed, so with rows 3 and 5 selected only row 3 is passed to fireContentsChanged.
    if (selected != null) {                
        // There is at least one item in the list
        // that is currently selected
        AbstractDataModel amodel = (DefaultDataModel) 
                this.chooser_panel.
                    dndBList.getDataModel();

        // UserDataListener ignores contentsChanged, so this event leaves the toolbar and menu
        // states as they are.
        amodel.fireContentsChanged(amodel,
                                   selected[0],
                                   selected[0]);
    }                                   
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Sets the <code>DNDManager</code> to use.
*/
public void setDNDManager(DNDManager dman) {
    this.dman = dman;        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Sets the <code>UserAppLook</code> to use.
*/
public void setUserAppLook(UserAppLook appLook) {
    this.appLook = appLook;        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Releases the reference window and empties the lists.
*/
public void dispose() {
      // The window is disposed and the field cleared, so a second dispose call and later
      // setUpdating calls skip it.
      if(this.reference_window != null) {
          this.reference_window.dispose();
          this.reference_window = null;
      }
      
      // The snapshot is emptied in place; compareLastSaved afterwards sees an empty snapshot,
      // which only an empty list matches.
      if (this.last_saved != null) this.last_saved.removeAllElements();
      
      if(this.chooser_list != null) {
         // The list model is cast to DefaultDataModel, the same type createGUI and the action
         // methods assume, to remove all rows at once.
         DefaultDataModel model = (DefaultDataModel) this.chooser_list.datamodel;
         if(model != null) model.removeAll();
      }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Registers the panels and the reference window with the user app.
*/
public void initialise() {
    // Register the modify panel with the user app
    this.getUserApp().addUserAppComponent(this.modify_panel);
    // Has to run after the constructor, because the panels and window it registers are created in
    // createGUI; each DND registration here takes the task manager's DNDManager rather than the
    // dman field.
    this.modify_panel.setDNDManager(this.getUserApp().getTaskManager().
                                            getDNDManager());

    // Register the selector panel 
    this.getUserApp().addUserAppComponent(this.chooser_panel);
    this.chooser_panel.setDNDManager(this.getUserApp().getTaskManager().
                                            getDNDManager());
    
    // We also register the reference panel
    this.getUserApp().addUserAppComponent(this.reference_chooser_panel);
    
    // Let the reference panel receive colour change events
    this.getUserApp().addColourChangedListener(this.reference_chooser_panel);
    
    // Register the reference window with the window
    // manager and attach it to the content frame
    this.reference_window.setDNDManager(this.getUserApp().getTaskManager().
                                            getDNDManager());
    // The reference window is attached to the same content frame that importAction uses as the
    // owner of its file dialog, then handed to the window manager.
    this.reference_window.setFrame(this.getUserApp().getUserAppVessel().
                                           getContentFrame());
    this.getUserApp().getTaskManager().getWindowManager().
            addWindow(this.reference_window);
    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Disables the reference window while updating.
*/
public void setUpdating(boolean updating) {
    // reference_window is tested for null because dispose clears it; its enabled state and its
    // enabled look are both set to the opposite of updating.
    if(this.reference_window != null) {
        this.reference_window.setEnabled(!updating);         
        this.reference_window.setEnabledLook(!updating);                         
    }
    // The superclass handles the updating state after the window has been switched.
    super.setUpdating(updating);
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Enables the toolbar buttons and menu items according to the list
* contents, the selection and the saved state.
*/
public void enableToolbarAndMenu() {
    // Gather the state of things
    DefaultDataModel  model 
                      = (DefaultDataModel) 
                          this.chooser_panel.dndBList.datamodel;
    BSelectionModel   selection_model 
                      = this.chooser_panel.dndBList.selectionmodel;
    
    int size = model.getSize();
    // Delete-all depends only on the row count, not on the selection; an empty list disables it.
    this.deleteall_button.setEnabled(size > 0);
    this.deleteall_mi.setEnabled(size > 0);
    
    // New, import and reference are only available while a list is loaded
    boolean editable = (this.getSavedState() == 5002) ?
                                                false : true;
                                                            
    // editable is false only when getSavedState returns 5002, the value it gives when
    // getDATAINFO() returns null; New, Import and the reference toggle follow it.
    this.new_button.setEnabled(editable);
    this.new_mi.setEnabled(editable);
    this.import_button.setEnabled(editable);
    this.import_mi.setEnabled(editable);
    this.reference_button.setEnabled(editable);
    
    // Without a loaded list the reference window is hidden and its button reset to the show label,
    // so the button reads correctly when it is enabled again.
    if(!editable) {
        this.reference_window.setVisible(false);
        this.reference_button.setText(STR_SHOWREF);
    }
    
    // Both branches below enable duplicate and delete exactly when a selection exists, whatever
    // the size; the field selected is refreshed on the way.
    if(size == 0) {  
        this.selected = selection_model.getSelected();
        if(this.selected != null) {
            this.duplicate_button.setEnabled(true);
            this.clone_mi.setEnabled(true);            
            this.delete_button.setEnabled(true);
            this.delete_mi.setEnabled(true);
        }
        else {
            this.duplicate_button.setEnabled(false);
            this.clone_mi.setEnabled(false);            
            this.delete_button.setEnabled(false);
            this.delete_mi.setEnabled(false);
        }

        return;                
    }    
    else {
        // Cloning and deleting need a selection
        this.selected = selection_model.getSelected();
    
        if(this.selected != null) {
            this.duplicate_button.setEnabled(true);
            this.clone_mi.setEnabled(true);            
            
            this.delete_button.setEnabled(true);
            this.delete_mi.setEnabled(true);

            return;
        }
        else {
            this.duplicate_button.setEnabled(false);
            this.clone_mi.setEnabled(false);            
            
            this.delete_button.setEnabled(false);
            this.delete_mi.setEnabled(false);
        }
    }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Creates the toolbar 
*/
private final BPanel createToolBar() {
    // The row count is set only after all components are added: seven components, one label and
    // six buttons, with columns 0 make GridLayout place the toolbar as a single column.
    GridLayout gl = new GridLayout();
    int rows=0;     
    
    BPanel toolbar = new BPanel(gl);
    Component c;
    
    // The label occupies the first cell and is counted in rows like the buttons.
    c = LabelKit.createLabel(400,true,true);
    toolbar.add(c);
    rows++;
    
    this.new_button = 
        new BButton(ActionKit.getLabel(13));      
    
    // Commands are CMD_ plus the ActionKit label id; UserActionListener compares these exact
    // strings, so changing an id means changing the dispatch there as well.
    this.new_button.setActionCommand("CMD_13");
    
    this.new_button.addActionListener(this.action_listener);
    
    this.new_button.setLookFeelMode(8);
    
    toolbar.add(this.new_button);
    rows++;
    
    this.duplicate_button = 
        new BButton(ActionKit.getLabel(5));      
        
    this.duplicate_button.setActionCommand("CMD_5");
    
    this.duplicate_button.addActionListener(this.action_listener);
    
    this.duplicate_button.setLookFeelMode(8);
    
    toolbar.add(this.duplicate_button);
    rows++;
        
    this.delete_button = 
        new BButton(ActionKit.getLabel(9));      
    
    this.delete_button.setActionCommand("CMD_9");
    
    this.delete_button.addActionListener(this.action_listener);
    
    this.delete_button.setLookFeelMode(8);
    
    toolbar.add(this.delete_button);
    rows++;
    
    this.deleteall_button = 
        new BButton(ActionKit.getLabel(4));

    this.deleteall_button.setActionCommand("CMD_4");
    
    this.deleteall_button.addActionListener(this.action_listener);
    
    this.deleteall_button.setLookFeelMode(8);
    
    toolbar.add(this.deleteall_button);
    rows++;
    
    // Add the import button
    this.import_button = 
        new BButton(ActionKit.getLabel(2200));
    
    this.import_button.setActionCommand("CMD_2200");

    this.import_button.addActionListener(this.action_listener);
    
    this.import_button.setLookFeelMode(8);

    toolbar.add(this.import_button);
    rows++;
    
    // Add the reference button    
    this.reference_button = new BButton(STR_SHOWREF);
    
    // The reference button alone uses a non-numeric command and a static label that
    // refwinToggleAction swaps between the show and hide texts.
    this.reference_button.setActionCommand(ACOM_REFWIN_TOGGLE);

    this.reference_button.addActionListener(this.action_listener);
    
    this.reference_button.setLookFeelMode(8);

    toolbar.add(this.reference_button);
    rows++;
    
    gl.setRows(rows); gl.setColumns(0);
    
    return toolbar;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Creates the toolmenu.
*/
private final Menu createToolMenu() {
    // The items use the same ActionKit ids as the toolbar buttons, 13, 5, 9, 4 and 2200, and share
    // action_listener, so one dispatch serves both.
    Menu menu = ActionKit.createMenu(50001,null);
    
    this.new_mi = ActionKit.createMenuItem(13,
                                           this.action_listener);
    menu.add(this.new_mi);
    
    this.clone_mi = ActionKit.createMenuItem(5,
                                             this.action_listener);
    menu.add(this.clone_mi);
    
    this.delete_mi = ActionKit.createMenuItem(9,
                                              this.action_listener);
    menu.add(this.delete_mi);
    
    this.deleteall_mi = ActionKit.createMenuItem(4,
                                                 this.action_listener);
    menu.add(this.deleteall_mi);
    
    this.import_mi = ActionKit.createMenuItem(2200,
                                              this.action_listener);
    menu.add(this.import_mi);
    
    return menu;    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Puts together the modify panel, the chooser panel and the reference window.
*/
private final BPanel createGUI() {
    // Two columns: column 0 with weight 0 keeps the modify panel at its own size, column 1 with
    // weight 1 takes all extra width for the chooser, and the single row takes all extra height.
    GridBagLayout    gbl = new GridBagLayout();
    double[]         row = { 1.0 };
    double[]         col = { 0.0, 1.0 };
    gbl.rowWeights   = row;
    gbl.columnWeights = col;

    BPanel editor = new BPanel(gbl);
      GridBagConstraints gbc = new GridBagConstraints();
      // One GridBagConstraints serves both panels; gridx keeps its RELATIVE default, so the second
      // add lands in the next column.
      gbc.anchor = GridBagConstraints.NORTH;
      this.modify_panel = new ComboColourModify(null);
      // This registration is what makes colourChanged run when the modify panel edits a colour.
      this.modify_panel.addComboColourListener(this);
      // Insets of 2 on the facing sides give a 4-pixel gap between the panels, matching the
      // 4-pixel outer margin.
      gbc.insets = new Insets(4,4,4,2);
      gbc.fill = GridBagConstraints.NONE;
      gbl.setConstraints(this.modify_panel,gbc);
      editor.add(this.modify_panel);
      
      this.chooser_panel = 
          new ComboColourChooser(" ",
                                 true); 
                                 
      // The chooser starts with the blank combo_colour created with the field; setFirstSelected
      // later replaces the field with model entries.
      this.chooser_panel.setComboColour(this.combo_colour);
      this.chooser_panel.setAbstractEditor(this);
      
      this.chooser_list = this.chooser_panel.getDNDBList();
      this.chooser_list.addActionListener(this.action_listener);
      this.chooser_list.setDNDListener(this.dnd_listener);
      this.chooser_list.setDoubleClick(false);
      // The data listener attached just below calls enableToolbarAndMenu whenever rows are added
      // or removed.
      this.chooser_model = (DefaultDataModel) this.chooser_list.getDataModel();
      this.chooser_model.addDataListener(this.data_listener);
      this.chooser_list.setMatchKeys(true);
      gbc.insets = new Insets(4,2,4,4);      
      gbc.fill   = GridBagConstraints.BOTH;
      gbl.setConstraints(this.chooser_panel,gbc);
      editor.add(this.chooser_panel);
      
      // The reference window's component is cast to ComboColourChooser, so the window has to be
      // built in CHOOSE mode holding such a chooser.
      this.reference_window = 
          new ComboColourWindow(ComboColourWindow.CHOOSE,
                                false);
      
      this.reference_chooser_panel = 
        (ComboColourChooser) this.reference_window.getUserAppComponent();    
    
    return editor;         
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

public void setFirstSelected() {
    // The first selected colour becomes combo_colour and is loaded, editable, into the modify
    // panel; with nothing selected the panel is given null while combo_colour keeps its previous
    // value.
    DefaultDataModel model = (DefaultDataModel) this.chooser_panel.dndBList.datamodel;
    this.selected = this.chooser_panel.dndBList.selectionmodel.getSelected();
    if(this.selected != null) {
        this.combo_colour = (SSCOMBOCOLOUR) model.get(this.selected[0]);
        this.modify_panel.setComboColour(this.combo_colour);
        this.modify_panel.setEditable(true);
    }
    else {
        this.modify_panel.setComboColour(null);
    }                   
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Lets the user pick a colour library file and then asks for its format.
*/
private final void importAction() {
    // Nothing to import into while no list is loaded
    if(this.getSavedState() == 5002) {
        // Returns without a message while nothing is loaded.
        return;
    }
    
    // Open a file dialog
    Frame frame = this.getUserApp().getUserAppVessel().getContentFrame();
    // Without a content frame there is no owner for the file dialog, so the import stops.
    if(frame == null) return;
    
    FileDialog dialog = new FileDialog(frame,this.import_button.getText(),
                                       FileDialog.LOAD);
    
    // Start in the last directory used
    if(this.last_directory != null) {
        dialog.setDirectory(this.last_directory);
    }
    
    // FileDialog is modal, so show() blocks until the user picks a file or cancels; the directory
    // and file are read only after it returns.
    dialog.show();    
    
    // Gather the results and update last_directory
    String directory = dialog.getDirectory();
    if(directory == null) return;
    
    // The directory is stored before the file is checked, so a cancel that still reports a
    // directory updates it.
    this.last_directory = directory;
    
    String file = dialog.getFile();
    if (file == null) return; 
    
    if(file.length() <= 0) return;
    
    this.last_file = file;
    
    // iccfile_str carries the chosen path to the Notice branch of UserActionListener, which runs
    // later when the user answers; it has to be set before the notice is shown.
    this.iccfile_str = directory + file;
    
    // We also ensure that the file exists
    File afile = new File(directory,file);
    // A missing file gets a beep and a message, and the format notice is not shown.
    if(!afile.exists()) {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        toolkit.beep();
        this.getUserApp().setMessage(MessageKit.getMessage(12));
        return;
    }

    // Ask the user how the file is to be parsed
    if(this.parseAsNotice == null) {
        // Options in the order handled by the notice listener
        String[] options = new String[15];
        // In the order of the listener's switch: 0 auto-detect, 1 ColorBlind, 2 CompassLink, 3 to
        // 7 Illustrator with versions 10, 9, 8, 7 and 5, 8 to 10 Photoshop with 5, 6 and 7, 11
        // VectorPro, 12 DIC and 13 HDM ColorTable. The switch has no case 14.
        options[0] = MessageKit.getMessage(10103);  
        options[1] = MessageKit.getMessage(10151);
        options[2] = MessageKit.getMessage(10152);
        options[3] = MessageKit.getMessage(10153);
        options[4] = MessageKit.getMessage(10162);
        options[5] = MessageKit.getMessage(10159);
        options[6] = MessageKit.getMessage(10154);
        options[7] = MessageKit.getMessage(10155);
        options[8] = MessageKit.getMessage(10156);
        options[9] = MessageKit.getMessage(10157);
        options[10] = MessageKit.getMessage(10161);
        options[11] = MessageKit.getMessage(10160);
        options[12] = MessageKit.getMessage(10158);
        options[13] = MessageKit.getMessage(10163);
        options[14] = MessageKit.getMessage(10164);
            
        // Built only once and kept in parseAsNotice, so later imports reuse the same options,
        // title and listener.
        this.parseAsNotice = new Notice(52291,
                                        options,frame);
        
        // Add the listener for this notice (which is the same 
        // as that for the toolbar buttons)
        this.parseAsNotice.addActionListener(this.action_listener);       
        
        this.parseAsNotice.setTitle(MessageKit.getMessage(10104));
        
        this.parseAsNotice.pack();
    }    
    
    // The result is not read here; UserActionListener handles it when the notice fires its action
    // event.
    this.parseAsNotice.setVisible(true);
        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Parser for an Apple DIC colour library file.
*/
private final Vector parseDICLibFile(final String iccfile_str) {
    // A null or empty path gives null, which the Notice handler reports as a file it could not
    // parse.
    if(iccfile_str == null) {
        return null;
    }

    if(iccfile_str.length() <= 0) {
        return null;
    }
    
    Vector list = new Vector();
    
    // Used to name colours when the file holds no names
    String apple_prefix = this.last_file;
    
    // Layout version assumed by this parser; the header skip below
    // applies from version 6 on only
    int dic_version = 5;

    // marker adds up the byte counts of the reads below; the loop stops once it reaches the file
    // length or once filecount entries have been counted.
    RandomAccessFile file = null;
    int marker = 0;
        
    try {
        file = new RandomAccessFile(iccfile_str,"r");

        // The header is two big-endian shorts, the layout version and the entry count, read as
        // RandomAccessFile reads them.
        short version = file.readShort();
        marker+=2;
        
        short filecount = file.readShort();
        marker+=2;
        
        if(dic_version >= 6 && version == 1) {
            // Skip the HFSTypeCode and HFSCreatorCode
            file.skipBytes(10*filecount); 
            marker+=10*filecount;
            
            // Now version, filecount are available again
            version = file.readShort();
            marker+=2;
                                    
            filecount = file.readShort();
            marker+=2;
        }
                
        // colcount counts every entry handled by a case, including skipped ones, so with last_file
        // "spots" the third entry of a version 1 file is named "spots 2". An unknown code reads
        // only its two bytes and is not counted.
        int colcount = 0;

        while((marker < file.length()) && (filecount > colcount)) {    
            // Each entry starts with a 2-byte code; only 2, 7 and 8 create colours, while 0 and 1
            // skip their 8 value bytes and, for versions 0 and 2, their name.
            short isspot = file.readShort();
            marker+=2;
            
            SSCOMBOCOLOUR combo_colour; 
            int name_length;
            
            switch(isspot) {
                case 0:               
                    {
                        file.skipBytes(8);
                        marker+=8;
                        
                        // Skip the name, whatever it is
                        if(version == 2 || version == 0) { 
                            // Names in this layout are a one-byte length followed by that many
                            // single-byte characters, present only for versions 0 and 2.
                            name_length = file.readByte();
                            marker+=1;
                            
                            file.skipBytes(name_length);
                            marker+=name_length;
                        }
                        
                        colcount++;
                    }
                    
                    break;
                    
                case 1:
                    {                
                        file.skipBytes(8);
                        marker+=8;
                        
                        // Skip the name, whatever it is
                        if(version == 2 || version == 0) {
                            name_length = file.readByte();
                            marker+=1;
                            
                            file.skipBytes(name_length);
                            marker+=name_length;
                        }
                        
                        colcount++;
                    }
                    
                    break;
                                        
                case 2:
                    {
                        int c, m, y, k;
                        
                        // Four unsigned 16-bit values, each inverted below: 0 maps to 255 and
                        // 65535 to 0.
                        c = file.readUnsignedShort();
                        m = file.readUnsignedShort();
                        y = file.readUnsignedShort();
                        k = file.readUnsignedShort();
                        
                        marker+=8;

                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();

                        if(version == 1) {
                            // Version 1 stores no names, so one is built from last_file and the
                            // entry position.
                            combo_colour.name = apple_prefix + " " + colcount;
                        }
                        else if(version == 2 || version == 0) {
                            // Get the name               
                            name_length = file.readByte();
                            marker+=1;
                            
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                char w = (char) file.readByte();
                                buffer.append(w);    
                            }
                            
                            combo_colour.name = buffer.toString();        
                            
                            marker+=name_length;
                        }

                        // Each value v becomes (65535 - v) * 255 / 65535, rounded by adding 0.5: v
                        // = 0 gives 255.5, stored as 255; v = 32768 gives about 127.998, stored as
                        // 127; v = 65535 gives 0.5, stored as 0.
                        combo_colour.setCMYK((char)((0xFFFF - c)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - m)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - y)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - k)*255.0/
                                                    0xFFFF + 0.5));
                        // CMYK colours get flags 0, replacing whatever the new instance started
                        // with; the Lab case ORs in 0x20 instead.
                        combo_colour.flags = 0;
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                    
                    break;

                case 7:
                    {
                        int l;
                        short A, B;

                        // L is unsigned, a and b are signed, all in hundredths: L = 5000, a =
                        // -1234 and b = 800 give 50.0, -12.34 and 8.0.
                        l = file.readUnsignedShort();
                        A = file.readShort();
                        B = file.readShort();
                                                                    
                        marker+=6;
                        
                        // Two trailing bytes are skipped, so the entry uses 8 value bytes like the
                        // other codes.
                        file.skipBytes(2);
                        marker+=2;
                        
                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();
                        
                        if(version == 1) {
                            combo_colour.name = apple_prefix + " " + colcount;
                        }                        
                        else if(version == 2 || version == 0) {
                            // Get the name
                            name_length = file.readByte();
                            marker++;
                            
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                char w = (char) file.readByte();
                                buffer.append(w);
                            }
                            
                            combo_colour.name = buffer.toString();
                            
                            marker+=name_length;
                        }
                        
                        double l_double = l/100.0;
                        double a_double = A/100.0;
                        double b_double = B/100.0;

                        combo_colour.l = l_double;
                        combo_colour.a = a_double;
                        combo_colour.b = b_double;

                        combo_colour.flags |= 0x20;
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                    
                    break;

                case 8:
                    {                
                        // Only the black component is used
                        int k = file.readUnsignedShort();
                        marker+=2;
                        
                        file.skipBytes(6);
                        marker+=6;
                        
                        // k is scaled from 0..10000 to 0..255 and rounded: 10000 gives 255.5,
                        // stored as 255, and 5000 gives 127.5 + 0.5 = 128.
                        int k_prime = (int) ((k*255.0/10000.0) + 0.5);

                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();

                        if(version == 1) {
                            combo_colour.name = apple_prefix + " " + colcount;
                        }
                        else if(version == 2 || version == 0) {
                            // Get the name               
                            name_length = file.readByte();
                            marker+=1;
                            
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                char w = (char) file.readByte();
                                buffer.append(w);
                            }
                            
                            combo_colour.name = buffer.toString();        
                            
                            marker+=name_length;
                        }

                        // The colour is stored as black only, with cyan, magenta and yellow at 0.
                        combo_colour.setCMYK((char)(0),
                                             (char)(0),
                                             (char)(0),
                                             (char)(k_prime));
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                                        
                    break;                    
                
                default:
                    break;
            }  // End of switch
        }
        
        // On success the file is closed here; each catch below closes it too, and the method then
        // returns the partly filled list, so an entry cut short by end of file costs only that
        // entry.
        if(file != null) file.close();                
    }
    catch(IllegalArgumentException e) {
        System.err.println(this.getClass() + " --> ex: " + e);
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }     
    catch(IOException e) {
        System.err.println(this.getClass() + " --> ex: " + e);
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }
    catch(SecurityException e) {
        System.err.println(this.getClass() + " --> ex: " + e);
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }
    
    // The list may be empty, which the Notice handler reports as a file holding no colours.
    return list;                    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Guesses the library format from the file contents and parses the file
* accordingly.
*/
private final Vector parseAutoDetectColourLibFile(final String import_str) {
    // Formats are tried in a fixed order, each test reading the file afresh: ColorBlind,
    // CompassLink, Illustrator, VectorPro, then HDM ColorTable. The binary Photoshop and DIC
    // formats are not auto-detected and must be chosen explicitly.
    if(import_str == null) return null;
    if(import_str.length() <= 0) return null;
    
    int index = -1;
    
    // Check the ColorBlind spot colour library file
    if((this.isColorBlindFile(import_str))) {
        return this.parseColorBlindLibFile(import_str);
    }
    
    // Check the CompassLink .lib file
    if((this.isCompassLinkFile(import_str))) {
        return this.parseCompassLinkLibFile(import_str);
    }    

    // Check the various Illustrator files
    index = this.isIllustratorLibFile(import_str);
    // isIllustratorLibFile returns the detected version or -1, and that version is passed on to
    // the parser.
    if(index > -1) {
        return this.parseIllustratorLibFile(import_str,index);
    }
    
    // Check the VectorPro .lib file
    if((this.isVectorPro3File(import_str))) {
        return this.parseVectorPro3LibFile(import_str);
    }
    
    // Check the HDM ColorTable file
    if((this.isSuperColorFile(import_str))) {
        return this.parseSuperColorLibFile(import_str);
    }
        
    // None of the above
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    toolkit.beep();
    this.getUserApp().setMessage(MessageKit.getMessage(10150));                
    return null;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Checks whether the file starts with the XML header followed by the
* HDM ColorTable comment.
*/
private final boolean isSuperColorFile(String import_str) {
    if(import_str == null) return false;
        
    // The whole file is read just to test its start; an empty text is treated as not matching.
    String text_str = StringUtil.readAsciiFile(import_str);
   
    // Double check if file is no longer available
    if(text_str.length() <= 0) return false; 

    int first = text_str.indexOf(STR_SUPERCOLOR_HEADER1);    
    if(first == -1) return false;
    
    // HEADER2 is searched from the end of the first HEADER1 match, and the test below needs that
    // match at index 0; with first = 0, any second index above 0 means HEADER2 was found.
    int second = text_str.indexOf(STR_SUPERCOLOR_HEADER2, (first + STR_SUPERCOLOR_HEADER1.length()) );
    
    if((first == 0) && (second > first)) return true; 
    else return false;
        
}

///////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Checks whether the file starts with the VectorPro header.
*/
private final boolean isVectorPro3File(String import_str) {
    if(import_str == null) return false;
        
    String text_str = StringUtil.readAsciiFile(import_str);
    
    // Double check if file is no longer available
    if(text_str.length() <= 0) return false; 

    // indexOf scans the whole text, but only a match at index 0, the very start of the file, is
    // accepted.
    int index = text_str.indexOf(STR_VECTORPRO3_HEADER);
    if(index == 0) return true;
    else return false;
        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Checks whether the file starts with the ColorBlind header.
*/
private final boolean isColorBlindFile(String import_str) {
    if(import_str == null) return false;
        
    String text_str = StringUtil.readAsciiFile(import_str);
    
    // Double check if file is no longer available
    if(text_str.length() <= 0) return false; 
      
    // The same start-of-file test as the other text headers, so a leading blank line makes it
    // fail.
    int index = text_str.indexOf(STR_COLORBLIND_HEADER);
    if(index == 0) return true;
    else return false;
        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Checks whether the file starts with the CompassLink header.
*/
private final boolean isCompassLinkFile(String import_str) {
    if(import_str == null) return false;
        
    String text_str = StringUtil.readAsciiFile(import_str);
    
    // Double check if file is no longer available
    if(text_str.length() <= 0) return false; 
        
    // Auto-detection tries this before Illustrator, VectorPro and ColorTable, so a file starting
    // with CompassLink is never tested for those headers.
    int index = text_str.indexOf(STR_COMPASSLINK_HEADER);
    if(index == 0) return true;
    else return false;
        
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Checks the header of an Illustrator colour swatch file.
* <p>
* Returns 
* <ul>
* <li> -1: Not known.
* <li>  5: Illustrator 5 style
* <li>  7: Illustrator 7 style
* <li>  8: Illustrator 8 style
* <li>  9: Illustrator 9 style
* <li>  10: Illustrator 10 style
* </ul>
*/
private final int isIllustratorLibFile(String import_str) {
    if(import_str == null) return -1;
        
    String text_str = StringUtil.readAsciiFile(import_str);
    if(text_str.length() <= 0) return -1;
    
    int 
    index = -1;
       
    boolean
    is_pdf = false,
    has_file_header = false;
    
    // setLineNumber only relabels LineNumberReader's counter and never moves the read position, so
    // begin_tag_count simply tracks which line was just read, starting at 0.
    LineNumberReader reader = new LineNumberReader(new StringReader(text_str));
    int begin_tag_count = reader.getLineNumber();    

    String tag_str = null;
    
    try {
        reader.setLineNumber(begin_tag_count);
        tag_str = reader.readLine(); 
        
        StringUtil st = new StringUtil();
        
        while(tag_str != null) {
            // The first line decides the kind of file: %!PS-Adobe-3.0 means PostScript, %PDF means
            // PDF, anything else returns -1 at once.
            if(begin_tag_count == 0) {  
                // PostScript files start with "%!PS-Adobe-3.0",
                // PDF files with "%PDF"
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_FIRSTLINE);
                if(index == 0) {
                    is_pdf = false;
                }                
                else {                    
                    index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_PDF);
                    if(index == 0) {
                        is_pdf = true;
                    }
                    else {                        
                        return -1; 
                    }
                }                                                                            
            }
            
            // In a PostScript file the creator must be on the second line; versions 8, 7 and 5 are
            // tried in that order.
            if((begin_tag_count == 1) && (!is_pdf)) {
                // The creator follows on the second line
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_8);
                if(index == 0) {
                    return 8;
                }
                
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_7);
                if(index == 0) {
                    return 7;
                }
                
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_5);
                if(index == 0) {
                    return 5;
                }
                                                
            }

            // A PostScript file whose second line named none of those versions returns -1 as soon
            // as the third line is reached.
            if(!is_pdf && (begin_tag_count > 1)) {
                return -1;
            }
            
            // A PDF file is scanned line by line until one starts with %!PS-Adobe-3.0; each later
            // line is tested for the version 9 and then the version 10 creator, and the first
            // match wins. The header line itself is not tested for a creator.
            if(is_pdf) {                             
                if(has_file_header) {
                    // The creator follows the embedded PostScript header
                    index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_9);
                    if(index == 0) {
                        return 9;
                    }

                    index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_10);
                    if(index == 0) {
                        return 10;
                    }
                }
                else {
                    index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_FIRSTLINE); 
                    if(index == 0) {
                        has_file_header = true;
                    }
                }       
            }
                                
            begin_tag_count++;
            reader.setLineNumber(begin_tag_count);            
            tag_str = reader.readLine();            
        }
        
        // Reached when the text runs out, for example a PDF without an embedded header or creator
        // line, or a PostScript file of a single line.
        return -1;  
    }
    catch(IOException e) {
        return -1;
    }            
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Earlier version of the above method that only knows the
* PostScript based files.
*/
private final int isIllustratorLibFile_old(String import_str) {
    if(import_str == null) return -1;
        
    String text_str = StringUtil.readAsciiFile(import_str);
    if(text_str.length() <= 0) return -1;
    
    int 
    index = -1;
        
    LineNumberReader reader = new LineNumberReader(new StringReader(text_str));
    int begin_tag_count = reader.getLineNumber();    

    // The first line must start with "%!PS-Adobe-3.0",
    // the second one names the creator

    String tag_str = null;
    
    try {
        reader.setLineNumber(begin_tag_count);
        tag_str = reader.readLine();            
           
        StringUtil st = new StringUtil();
        
        // The same scan as isIllustratorLibFile without the PDF branch: the first line must start
        // with %!PS-Adobe-3.0, the second is tested for versions 8, 7 and 5, and the third ends
        // the scan with -1.
        while(tag_str != null) {
            if(begin_tag_count == 0) {
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_FIRSTLINE);
                
                if(index != 0) {
                    return -1; 
                }
            }
            
            if(begin_tag_count == 1) {
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_8);
                if(index == 0) {
                    return 8;
                }
                
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_7);
                if(index == 0) {
                    return 7;
                }
                
                index = tag_str.indexOf(STR_ILLUSTRATOR_HEADER_5);
                if(index == 0) {
                    return 5;
                }
                                                
            }

            if(begin_tag_count > 1) {
                return -1;
            }

            begin_tag_count++;
            reader.setLineNumber(begin_tag_count);            
            tag_str = reader.readLine();            
        }
        
        return -1;  
    }
    catch(IOException e) {
        return -1;
    }            
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses an HDM ColorTable file.
* <p>
* The line after the header reads
* <ul>
* <li> &lt;ColorTable Entries="n" Prefix="XYZ"&gt;
* </ul>
* The prefix is put in front of all the colour names.
* Each colour is given on one line as
* <ul>
* <li> &lt;Color Name="foo" Lab="x y z" CMYK="p q s t" Opacity="Opaque" ...&gt; 
* </ul>
* Lab values are preferred over CMYK values.
*/
private final Vector parseSuperColorLibFile(String import_str) {
    if(import_str == null) return null;
    
    // An empty text gives null, which the Notice handler reports as unparseable.
    String text_str = StringUtil.readAsciiFile(import_str);
    if(text_str.length() <= 0) return null;
    
    Vector list = new Vector();
    // import_name starts as the file name and is replaced by the table's Prefix when one is found;
    // it goes in front of every colour name.
    String import_name = this.last_file;    

    // Get the prefix. 
    int start = text_str.indexOf(STR_CTABLE_START);
    // start is moved past the tag text only when the tag was found; a value of -1 is kept so the
    // later tests can see the tag is absent.
    if(start != -1) start += STR_CTABLE_START.length(); // Skip over
    int end = text_str.indexOf(TAG_END,start);
            
    if(start != -1) {
        // Is there a prefix?
        int start_prefix = text_str.indexOf(STR_PREFIX,start);
        if(start_prefix != -1) {
            // Gather the prefix
            String prefix_str 
                = text_str.substring(start_prefix + STR_PREFIX.length(),
                     text_str.indexOf('"',
                          start_prefix + STR_PREFIX.length()));
            
            import_name = prefix_str;
        }      
    }
    
    // end now marks the last closing ColorTable tag, the end of the range handed to the line
    // reader.
    end = text_str.lastIndexOf(STR_CTABLE_END);
    
    // The colours are on the lines after the ColorTable tag
    String colour_str = null;
    // With both tags present only the text from the line after the ColorTable tag up to the
    // closing tag is parsed; otherwise the whole file is, and lines without a Color tag are
    // skipped in either case.
    if((start != -1) && (end != -1)) {
        String prearranged_str 
            =  text_str.substring(
                    text_str.indexOf('\n',start) + 1,
                    end);
        colour_str = prearranged_str;                
    }
    else {
        colour_str = text_str;        
    }
    
    // Begin 
    LineNumberReader reader 
        = new LineNumberReader(new StringReader(colour_str));
    int begin_tag_count = reader.getLineNumber();
    
    String tag_str = null;
    
    try {
        // The counter starts at 1 for the first line read and goes up for every line, skipped or
        // not; it names colours that lack a Name attribute.
        begin_tag_count++;
        reader.setLineNumber(begin_tag_count);                
        tag_str = reader.readLine();

        // Variables to hold the pieces
        StringUtil st = new StringUtil();
        
        while(tag_str != null) {                                     
            String new_name = null;
            String lab_str, cmyk_str;
            
            boolean    
            has_lab = false,
            has_cmyk = false,
            is_opaque = false;
            
            double
            l = 0.0, a = 0.0, b = 0.0,
            c = 0.0, m = 0.0, y = 0.0, k = 0.0;
                                    
            char[] tag_array = tag_str.toCharArray();
            
            // Do we have a STR_COLOUR_START on this line?
            start = st.indexOf(tag_array, STR_COLOUR_START);
            // Lines without a Color tag are skipped, still advancing the counter.
            if(start == -1) {    
                // No. Get another line
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }              
            
            // Seek the name; without one the line number is used
            start = st.indexOf(tag_array, STR_NAME);
            if(start != -1) {
                end = st.indexOf(tag_array,'"',
                                 start + STR_NAME.length());                                                     
                if(end != -1) {
                    // The name is the prefix followed directly by the Name value with no
                    // separator: prefix PX and Name Red give PXRed. A Name without a closing quote
                    // leaves new_name null.
                    new_name = import_name +
                               st.substring(tag_array,
                                            start + STR_NAME.length(),
                                            end);
                }
            }
            else {
                // Without a Name attribute the counter is appended instead, so the seventh line
                // read with prefix PX gives PX7.
                new_name = import_name + begin_tag_count; 
            }
            
            // Now, look for the lab specification on the line
            start = st.indexOf(tag_array, STR_LAB);
            if(start != -1) {
                end = st.indexOf(tag_array,'"',
                                 start + STR_LAB.length());                                                     
                if(end != -1) {
                    String lab_substr  
                        = st.substring(tag_array,
                                       start + STR_LAB.length(),
                                       end);

                    // Otherwise, tokens may not be found
                    lab_substr += ' ';
                    
                    char[] lab_array
                        = lab_substr.toCharArray();                
                    
                    st.tokenizeInit(lab_array,' ');
                    // Only exactly three tokens are accepted; any other count, or a number that
                    // fails to parse, leaves has_lab false, and the CMYK value can still supply
                    // the colour.
                    if(st.numberOfTokens() == 3) {
                        lab_str = st.nextToken();
                        String a_str = st.nextToken();
                        String b_str = st.nextToken();
                        
                        try {
                            l = Double.valueOf(lab_str).doubleValue();
                            a = Double.valueOf(a_str).doubleValue();
                            b = Double.valueOf(b_str).doubleValue();
                            has_lab = true;
                        }
                        catch(NumberFormatException e) {
                            System.err.println(this.getClass() + 
                            " --> Exception while parsing LAB ex: " + 
                                               e);
                        }            
                    }
                }                                            
            }    

            // Now, look for the CMYK specification                         
            start = st.indexOf(tag_array, STR_CMYK);
            if(start != -1) {
                end = st.indexOf(tag_array,'"',
                                 start + STR_CMYK.length());                                                     
                if(end != -1) {
                    String cmyk_substr  
                        = st.substring(tag_array,
                                       start + STR_CMYK.length(),
                                       end);

                    // Otherwise, tokens may not be found
                    cmyk_substr += ' ';
                    
                    char[] cmyk_array
                        = cmyk_substr.toCharArray();                
                    
                    st.tokenizeInit(cmyk_array,' ');
                    // Exactly four numbers are required, such as CMYK="0.1 0.2 0.3 0.4"; they stay
                    // doubles until the colour is built.
                    if(st.numberOfTokens() == 4) {
                        cmyk_str = st.nextToken();
                        String  m_str = st.nextToken();
                        String  y_str = st.nextToken();
                        String  k_str = st.nextToken();
                        
                        try {
                            c = Double.valueOf(cmyk_str).doubleValue();
                            m = Double.valueOf(m_str).doubleValue();
                            y = Double.valueOf(y_str).doubleValue();
                            k = Double.valueOf(k_str).doubleValue();
                            has_cmyk = true;
                        }
                        catch(NumberFormatException e) {
                            System.err.println(this.getClass() + 
                            " --> Exception while parsing CMYK ex: " + 
                                               e);
                        }            
                    }
                }                                            
            }        

            // Now, look for an Opacity specification                         
            String opaque_str;
            
            start = st.indexOf(tag_array, STR_OPACITY);
            if(start != -1) {
                end = st.indexOf(tag_array,'"',
                                 start + STR_OPACITY.length());                                                     
                if(end != -1) {
                    opaque_str
                        = st.substring(tag_array,
                                       start + STR_OPACITY.length(),
                                       end);

                    // Any Opacity other than exactly Opaque leaves is_opaque false, so the colour
                    // gets no bit 1.
                    if((opaque_str.equals(STR_OPAQUE)))
                        is_opaque = true;                                                  
                }                                            
            }
                               
            // A line with a Color tag but neither a usable Lab nor CMYK value adds nothing.
            if( (has_lab) || (has_cmyk) ) {
                SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();
                new_colour.name = new_name;
                
                // Lab wins when both values parsed; the CMYK numbers are then read but not stored.
                if(has_lab) {
                    new_colour.l = l;
                    new_colour.a = a;
                    new_colour.b = b;

                    new_colour.flags |= 0x20;                    
                }
                else if(has_cmyk) {
                    // CMYK fractions are scaled by 255 and rounded: 0.5 gives 128.0, stored as
                    // 128, and 1.0 gives 255.5, stored as 255.
                    new_colour.setCMYK(
                         (char)(c*255+0.5),
                         (char)(m*255+0.5),
                         (char)(y*255+0.5),
                         (char)(k*255+0.5));
                
                   // flags is reset for CMYK before the opacity bit is ORed in below, so a CMYK
                   // colour ends with flags 0 or 1.
                   new_colour.flags = 0;                    
                }
                
                // Check opacity
                if(is_opaque)
                    new_colour.flags |= 1;
                
                list.addElement(new_colour);
            }
                                    
            // Finally get the next line
            begin_tag_count++;
            reader.setLineNumber(begin_tag_count);            
            tag_str = reader.readLine();                        
        }       
    }
    catch(IOException e) {
        // A read failure returns the colours collected so far rather than null.
        return list; 
    }
    
    return list;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses a VectorPro 3.0 library file.
* <p>
* The colours start on the line after the "Reserved" marker, one per line:
* <ul>
* <li> L\ta\tb\tcolourname 
* </ul>
*/
private final Vector parseVectorPro3LibFile(String import_str) {
    if(import_str == null) return null;
    
    String text_str = StringUtil.readAsciiFile(import_str);
    if(text_str.length() <= 0) return null;
    
    Vector list = new Vector();

    // Skip the start marker and its line end
    int start = text_str.indexOf(STR_STARTMARKER);
    // The marker and the single character after it, expected to be the line break, are skipped, so
    // the substring starts on the first colour line.
    start += STR_STARTMARKER.length() + 1;
    
    text_str = text_str.substring(start);
    
    // Colour information starts here
    LineNumberReader reader 
        = new LineNumberReader(new StringReader(text_str));
    int begin_tag_count = reader.getLineNumber();
        
    String tag_str = null;
    
    try {
        // The counter is only bookkeeping; readLine takes the lines in order from the first colour
        // line.
        begin_tag_count++;
        reader.setLineNumber(begin_tag_count);
                
        tag_str = reader.readLine();
        StringUtil st = new StringUtil();            

        while(tag_str != null) {                                     
            char[] tag_array = tag_str.toCharArray();
            
            // Prime the st and go
            st.tokenizeInit(tag_array,'\t');    
            
            // Each line is expected as L, a and b separated by tabs, followed by the name.
            String l_str = st.nextToken();
            String a_str = st.nextToken();
            String b_str = st.nextToken();

            // The name is the rest of the line
            String new_name = tag_str.substring(st.getMarker() + 1);

            // For example, 50, -10, 20 and Deep Red separated by tabs give the colour Deep Red
            // with L 50, a -10 and b 20, and the 0x20 bit set like every Lab import here.
            try {
                SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();
                new_colour.name = new_name;
            
                new_colour.l = Double.valueOf(l_str).doubleValue();
                new_colour.a = Double.valueOf(a_str).doubleValue();
                new_colour.b = Double.valueOf(b_str).doubleValue();

                new_colour.flags |= 0x20;                    
                    
                list.addElement(new_colour);
                
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();                                            
            }
            catch(NumberFormatException e) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
            }    
        }
    }
    catch(IOException e) {
        // A read failure discards all colours and returns null, which the Notice handler reports
        // as unparseable.
        return null;   
    }
    
    return list;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses a Photoshop colour swatch file. From version 6 on, a leading
* version 1 block is skipped.
*/
private final Vector parsePhotoshopLibFile(String iccprofile_str, int version) {
    // A null or empty path gives null; otherwise a Vector is returned, possibly partial or empty.
    if(iccprofile_str == null) {
        return null;
    }

    if(iccprofile_str.length() <= 0) {
        return null;
    }
    
    Vector list = new Vector();
    
    // Used to name colours when the file holds no names
    String photoshop_prefix = this.last_file;

    // marker adds up the byte counts added after the reads below and, together with the entry
    // count, bounds the loop.
    RandomAccessFile file = null;
    int marker = 0;
        
    try {
        file = new RandomAccessFile(iccprofile_str,"r");

        // pversion is the file's own layout version; the version parameter only decides whether a
        // leading version 1 block is skipped, so 6 and 7 parse the same and 5 never skips.
        short pversion = file.readShort();
        marker+=2;
        
        short filecount = file.readShort();
        marker+=2;
        
        // A version 1 block is skipped at 10 bytes per entry, a 2-byte code plus 8 value bytes,
        // before the second header with its own version and count is read.
        if(version >= 6 && pversion == 1) {
            // Skip the version 1 block
            file.skipBytes(10*filecount); 
            marker+=10*filecount;
            
            // Now version, filecount are available again
            pversion = file.readShort();
            marker+=2;
                                    
            filecount = file.readShort();
            marker+=2;
        }
                
        int colcount = 0;

        while((marker < file.length()) && (filecount > colcount)) {    
            short isspot = file.readShort();
            marker+=2;
            
            SSCOMBOCOLOUR combo_colour; 
            int name_length;
            
            switch(isspot) {
                // Codes 0 and 1 skip their 8 value bytes and, for version 2, their name, but are
                // still counted in colcount.
                case 0:               
                    {
                        file.skipBytes(8);
                        marker+=8;
                        
                        // Skip the name, whatever it is
                        if(pversion == 2) {
                            // For version 2, two bytes are skipped, then an unsigned 16-bit count
                            // of 2-byte characters is read and that many characters are skipped.
                            file.skipBytes(2);
                            marker+=2;                            

                            name_length = file.readUnsignedShort();
                            marker+=2;
                                                                                    
                            file.skipBytes(2*name_length);
                            marker+=2*name_length;
                        }
                        
                        colcount++;
                    }
                    
                    break;
                    
                case 1:
                    {
                        file.skipBytes(8);
                        marker+=8;
                        
                        // Skip the name, whatever it is
                        if(pversion == 2) {
                            file.skipBytes(2);
                            marker+=2;                            

                            name_length = file.readUnsignedShort();
                            marker+=2;
                            
                            file.skipBytes(2*name_length);
                            marker+=2*name_length;
                        }
                        
                        colcount++;
                    }
                    
                    break;
                                        
                case 2:
                    {
                        int c, m, y, k;
                        
                        // The same inversion of four unsigned 16-bit values as in parseDICLibFile:
                        // 0 becomes 255 and 65535 becomes 0.
                        c = file.readUnsignedShort();
                        m = file.readUnsignedShort();
                        y = file.readUnsignedShort();
                        k = file.readUnsignedShort();
                        
                        marker+=8;
                        
                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();
                        
                        if(pversion == 1) {
                            combo_colour.name = photoshop_prefix + " " + colcount;
                        }
                        else if(pversion == 2) {
                            file.skipBytes(2);
                            marker+=2;                            

                            // Get the name               
                            name_length = file.readUnsignedShort();
                            
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                // readChar takes two bytes as one big-endian UTF-16 unit, so each
                                // name character uses two bytes.
                                char w = file.readChar();
                                buffer.append(w);    
                            }
                            
                            combo_colour.name = buffer.toString();        
                            
                            marker+=2*name_length;
                        }

                        combo_colour.setCMYK((char)((0xFFFF - c)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - m)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - y)*255.0/
                                                    0xFFFF + 0.5),
                                             (char)((0xFFFF - k)*255.0/
                                                    0xFFFF + 0.5));
                        combo_colour.flags = 0;
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                    
                    break;

                case 7:
                    {
                        int l;
                        short A, B;

                        // Lab in hundredths as in the DIC parser: L unsigned, a and b signed,
                        // followed by two bytes that are skipped.
                        l = file.readUnsignedShort();
                        A = file.readShort();
                        B = file.readShort();
                                                                    
                        marker+=6;
                        
                        file.skipBytes(2);
                        marker+=2;
                        
                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();
                        
                        if(pversion == 1) {
                            combo_colour.name = photoshop_prefix + " " + colcount;
                        }
                        else if(pversion == 2) {
                            file.skipBytes(2);
                            marker+=2;                            

                            // Get the name               
                            name_length = file.readUnsignedShort();
                            marker+=2;
                                                        
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                char w = file.readChar();
                                buffer.append(w);    
                            }
                            
                            combo_colour.name = buffer.toString();        
                            
                            marker+=2*name_length;
                        }
                        
                        double l_double = l/100.0;
                        double a_double = A/100.0;
                        double b_double = B/100.0;

                        combo_colour.l = l_double;
                        combo_colour.a = a_double;
                        combo_colour.b = b_double;

                        combo_colour.flags |= 0x20;
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                    
                    break;

                case 8:
                    {
                        // Only the black component is used
                        int k = file.readUnsignedShort();
                        marker+=2;
                        
                        file.skipBytes(6);
                        marker+=6;
                        
                        // Black is scaled from 0..10000 to 0..255 and rounded, so 2500 gives 63.75
                        // + 0.5, stored as 64.
                        int k_prime = (int) (
                                      (k*
                                       255.0/
                                       10000.0) + 
                                       0.5);
                                       
                        // Create a ComboColour
                        combo_colour = new SSCOMBOCOLOUR();
                        
                        if(pversion == 1) {
                            combo_colour.name = photoshop_prefix + " " + colcount;
                        }
                        else if(pversion == 2) {
                            file.skipBytes(2);
                            marker+=2;                            

                            // Get the name               
                            name_length = file.readUnsignedShort();
                            marker+=2;
                                                                                    
                            StringBuffer buffer 
                                = new StringBuffer(name_length);

                            for(int j=0; j<name_length; j++) {
                                char w = file.readChar();
                                buffer.append(w);    
                            }
                            
                            combo_colour.name = buffer.toString();        
                            
                            marker+=2*name_length;
                        }

                        combo_colour.setCMYK((char)(0),
                                             (char)(0),
                                             (char)(0),
                                             (char)(k_prime));
                                                                             
                        list.addElement(combo_colour);
                        
                        colcount++;
                    }
                                        
                    break;                    

                default:
                    break;
            }  // End of switch
        }
        
        // The file is closed here on success and in each catch, which gives no message and falls
        // through to return the partial list.
        if(file != null) file.close();                
    }
    catch(IllegalArgumentException e) {
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }     
    catch(IOException e) {
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }
    catch(SecurityException e) {
        if(file != null) {
            try {
                file.close();
            }
            catch(IOException f) {
            }
        }
    }
    
    return list;                    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses an Illustrator colour library file.
*/
private final Vector parseIllustratorLibFile(String iccprofile_str, int version) {
    // The illustrator .lib files store colours in two locations
    // One is the comment block between %!PS-Adobe-3.0 and %%EndComments,
    // holding lines like
    // <ul>
    // <li> %%CMYKProcessColor: c m y k (name)
    // <li> %%+ c m y k (name)
    // <li> ..
    // </ul>
    // and 
    // <ul>
    // <li> %%CMYKCustomColor: c m y k (name)
    // <li> %%+ c m y k (name)
    // <li> ..
    // </ul>
    // The other block is enclosed between 
    // <ul>
    // <li> _BeginPalette (...)
    // <li> _EndPalette
    // </ul>
    // Collect all. 
    
    Vector comment_list   
        = this.extractIllustratorCommentBlockColours(iccprofile_str);
    
    // Both extractors read and preprocess the file on their own; either may return null or an
    // empty Vector.
    Vector palette_list   
        = this.extractIllustratorPaletteColours(iccprofile_str);
    
    // If the comment block gave nothing the palette result is returned as is, even when it is null
    // too; the Notice handler reports null as unparseable and an empty list as holding no colours.
    if((comment_list == null) || (comment_list.size() == 0)) {
        return palette_list;
    }

    if((palette_list == null) || (palette_list.size() == 0)) {
        return comment_list;
    }
    
    // Merge the smaller list into the larger one, dropping duplicates
    Vector combo_list  = null,essential_list = null;
        
    // The larger list is kept and the smaller one filtered into it; with equal sizes the palette
    // list is kept.
    if(comment_list.size() > palette_list.size()) {
        combo_list  = comment_list;
        essential_list = palette_list;
    }
    else {
        combo_list  = palette_list;
        essential_list = comment_list;
    }
    
    // Removes from the smaller list every colour that sameAs matches somewhere in the larger one;
    // the i-- after removal makes the loop look at the element that moved into slot i.
    for(int i=0; i<essential_list.size(); i++) {
        SSCOMBOCOLOUR e_combocolour = (SSCOMBOCOLOUR) essential_list.elementAt(i);
        if(e_combocolour == null) continue;
        
        boolean    has_duplicate = false;
            
        for(int k=0; k < combo_list.size(); k++) {
            if(e_combocolour.sameAs((SSCOMBOCOLOUR) combo_list.elementAt(k))) {
                has_duplicate = true;
                break;
            }
        }
        
        if(has_duplicate) {
            essential_list.removeElementAt(i--);
            continue;
        }
        else {
            continue;
        }                
    } // End for i
    
    // The survivors are appended after the larger list's own colours: 5 comment colours and 3
    // palette colours with 2 duplicates give 6, comment colours first.
    for(int i=0; i<essential_list.size(); i++) {
        SSCOMBOCOLOUR e_combocolour = (SSCOMBOCOLOUR) essential_list.elementAt(i);
        if(e_combocolour == null) continue;
        
        combo_list.addElement(e_combocolour);
    }
        
    return combo_list;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Reads the file and returns the block from start_str to end_str.
* The text from each 'endstream' up to the following 'stream' is cut out.
* Returns an empty string if the file or the block is missing.
*/
private final String preprocessIllustratorGenericBlock(String iccprofile_str, 
                                                       String start_str, 
                                                       String end_str) {
    // Every failure, from a null path to a missing start or end tag, gives STR_EMPTY, which
    // callers treat as nothing found.
    if(iccprofile_str == null) return STR_EMPTY;
        
    String text_str = StringUtil.readAsciiFile(iccprofile_str);
    
    if(text_str.length() <= 0) return STR_EMPTY;
    
    // Is there a block?
    int first = text_str.indexOf(start_str);
    
    if(first == -1) return STR_EMPTY;

    // The end tag is searched only after the start tag, and the returned block includes both tags.
    int last = text_str.indexOf(end_str, first+start_str.length() );
    
    if(last == -1) return STR_EMPTY; 
    
    String comm_str = text_str.substring(first, last + end_str.length());
    
    int next = 0, streamstart = 0, streamend = 0;
    // Cuts out the text from endstream to the next stream, dropping both keywords: for "A
    // endstream x stream B" the pieces A and B are trimmed and joined as AB. If no stream follows
    // an endstream the loop stops and the rest is kept.
    while( (streamend = comm_str.indexOf(STR_ENDSTREAM,next)) != -1) {
         final int next_cached = next;
         // The search starts after the whole endstream word, because endstream contains stream and
         // would otherwise match at once.
         streamstart = comm_str.indexOf(STR_STREAM,
                                        streamend + STR_ENDSTREAM.length());
         
         if(streamstart == -1) break;
         
         next = streamstart + STR_STREAM.length();
         
         String before_str = comm_str.substring(next_cached,streamend);
         String after_str  = comm_str.substring(next);
         
         comm_str = before_str.trim()+after_str.trim();
    }    
    
    return comm_str;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Extracts the CMYK colours listed in the comment block from 
* '%!PS-Adobe-3.0' to '%%EndComments'.
*/
private final Vector extractIllustratorCommentBlockColours(String iccprofile_str) {
    String comm_str 
        = preprocessIllustratorGenericBlock(iccprofile_str, 
                                            "%!PS-Adobe-3.0",
                                            STR_ENDCOMMENTS);

    // An empty block gives null, which parseIllustratorLibFile treats like an empty list.
    if(comm_str == null) return null;
    if(comm_str.length() <= 0) return null;
        
    Vector list = new Vector();

    int setone = comm_str.indexOf(STR_CUSTOMCOLOUR_START);        
    int settwo = comm_str.indexOf(STR_PROCESSCOLOUR_START);
    
    // Traced cases: with both headers the earlier is parsed by the first pass and the later by the
    // second. With one header the missing index -1 makes the missing name start_str, so the first
    // pass finds nothing and the second parses the present block. With neither, both passes find
    // nothing and an empty list is returned.
    String start_str = null;
    String end_str   = null;

    /*
        The block found first is parsed first, then the other one.
        A missing block has the index -1 and so comes first.
    */
    
    if(setone < settwo) {
        start_str = STR_CUSTOMCOLOUR_START;
        end_str = STR_PROCESSCOLOUR_START;
    }
    else{
        start_str = STR_PROCESSCOLOUR_START;
        end_str = STR_CUSTOMCOLOUR_START;
    }          
    
    /*
        Each colour line starts with "%%+ " followed by
        c m y k (name)
        separated by spaces. The header line is prefixed
        with "%%+ " so that its colour is read the same way.
    */

    int first = comm_str.indexOf(start_str);
    
    if(first != -1) {
        // The header and the one character after it, the space after the colon, are cut off and
        // the continuation prefix is put in front, so "%%CMYKCustomColor: 0 1 0 0 (Magenta)"
        // becomes "%%+ 0 1 0 0 (Magenta)" and is tokenised like the lines after it.
        String colour_str = STR_CUSTOMCOLOUR_CONT + 
                            comm_str.substring(first + start_str.length() + 1);

        LineNumberReader reader 
            = new LineNumberReader(new StringReader(colour_str));
        int begin_tag_count = reader.getLineNumber();
        
        String tag_str = null;
        
        try {
            begin_tag_count++;
            reader.setLineNumber(begin_tag_count);                
            tag_str = reader.readLine();

            StringUtil st = new StringUtil();            

            // The pass ends at the first line that does not start with the continuation prefix,
            // such as the other header or the end of the comments.
            while((tag_str != null) && 
                  (tag_str.indexOf(STR_CUSTOMCOLOUR_CONT) == 0)) {                                     
                
                char[] tag_array = tag_str.toCharArray();
                
                // Prime the st and go
                st.tokenizeInit(tag_array,' ');    
                
                String   
                new_name = null;
                
                String   c_str,
                         m_str,
                         y_str,
                         k_str;
                                    
                double
                c, m, y, k;
                                    
                // Skip the "%%+" tag
                st.skipToken();
                // A line holding only the prefix is skipped.
                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                            
                c_str = st.nextToken();
                if(c_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                
                try {
                    // Each of c, m, y and k must parse as a number; a failure at any step moves on
                    // to the next line without adding a colour.
                    Double kDouble = new Double(c_str);
                    c = kDouble.doubleValue();
                    
                    if(st.hasMoreTokens()) {
                        m_str = st.nextToken();
                        if(m_str == null) {
                            begin_tag_count++;
                            reader.setLineNumber(begin_tag_count);                
                            tag_str = reader.readLine();
                            
                            continue;
                        }
                        
                        try {
                            kDouble = new Double(m_str);
                            m = kDouble.doubleValue();
                        
                            if(st.hasMoreTokens()) {
                                y_str = st.nextToken();
                                if(y_str == null) {
                                    begin_tag_count++;
                                    reader.setLineNumber(begin_tag_count);
                                    tag_str = reader.readLine();
                                    
                                    continue;
                                }

                                try {
                                    kDouble = new Double(y_str);
                                    y = kDouble.doubleValue();
                                    
                                    if(st.hasMoreTokens()) {
                                        k_str = st.nextToken();
                                        if(k_str == null) {
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);
                                            tag_str = reader.readLine();
                                            
                                            continue;
                                        }
                                        
                                        try {
                                            kDouble = new Double(k_str);
                                            k = kDouble.doubleValue();
                                         
                                            int marker = st.getMarker();
                                            
                                            if(marker >= tag_str.length()) {
                                                // No room left for a name
                                                begin_tag_count++;
                                                reader.setLineNumber(begin_tag_count);                
                                                tag_str = reader.readLine();
                                                
                                                continue;
                                            }
                                            
                                            // The name is given in parentheses
                                            int index = tag_str.indexOf('(');
                                            // The name runs from the first opening parenthesis to
                                            // the next closing one, so "%%+ 0 1 0 0 (Process
                                            // Magenta)" gives Process Magenta.
                                            int lastindex = tag_str.indexOf(')',index);
                                            
                                            new_name  
                                                = tag_str.substring(index + 1,
                                                                    lastindex);
                                    
                                            if(new_name == null) {
                                                begin_tag_count++;
                                                reader.setLineNumber(begin_tag_count);                
                                                tag_str = reader.readLine();
                                                
                                                continue;
                                            }
                                            
                                            // Create a new combocolour
                                            SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();
                                            new_colour.name = new_name;
                                        
                                            // Components are fractions from 0 to 1 scaled to 0 to
                                            // 255 with rounding: 1 gives 255.5, stored as 255, and
                                            // 0.2 gives 51.5, stored as 51.
                                            new_colour.setCMYK(
                                                (char)(c*255+0.5),
                                                (char)(m*255+0.5),
                                                (char)(y*255+0.5),
                                                (char)(k*255+0.5));
                                            
                                            new_colour.flags = 0;                    
                                                
                                            list.addElement(new_colour);
                                            
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);                
                                            tag_str = reader.readLine();                                            
                                        }
                                        catch(NumberFormatException e) {
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);                
                                            tag_str = reader.readLine();
                                        }    
                                    }
                                    else {
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);                
                                        tag_str = reader.readLine();
                                    }    
                                }
                                catch(NumberFormatException e) {
                                    begin_tag_count++;
                                    reader.setLineNumber(begin_tag_count);                
                                    tag_str = reader.readLine();
                                }                    
                            }        
                            else {
                                begin_tag_count++;
                                reader.setLineNumber(begin_tag_count);                
                                tag_str = reader.readLine();
                            }    
                        }
                        catch(NumberFormatException e) {
                            begin_tag_count++;
                            reader.setLineNumber(begin_tag_count);                
                            tag_str = reader.readLine();
                        }    
                    }   
                    else {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();

                        continue;
                    }                
                }
                catch(NumberFormatException e) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }                
            }
        }
        catch(IOException e) {
            // A read failure in the first pass returns null, dropping any colours already found;
            // the second pass instead returns what it has.
            return null;   
        }
    }

    // Now the other block
    int second = comm_str.indexOf(end_str);
    
    // Without the other header only the first pass's colours are returned.
    if(second == -1) return list;

    // The same header rewrite as in the first pass, applied to the other header; the loop below
    // handles each line exactly as the first pass does.
    String colour_str = STR_CUSTOMCOLOUR_CONT + 
                        comm_str.substring(second + end_str.length() + 1);

    LineNumberReader reader 
        = new LineNumberReader(new StringReader(colour_str));
    int begin_tag_count = reader.getLineNumber();
    
    String tag_str = null;
    
    try {
        begin_tag_count++;
        reader.setLineNumber(begin_tag_count);                
        tag_str = reader.readLine();

        StringUtil st = new StringUtil();            

        while((tag_str != null) && 
              (tag_str.indexOf(STR_CUSTOMCOLOUR_CONT) == 0)) {                                     
            
            char[] tag_array = tag_str.toCharArray();
            
            // Prime the st and go
            st.tokenizeInit(tag_array,' ');    
            
            String   
            new_name = null;
            
            String   c_str,
                     m_str,
                     y_str,
                     k_str;
                                
            double
            c, m, y, k;
                                
            // Skip the "%%+" tag
            st.skipToken();
            if(!st.hasMoreTokens()) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }
                        
            c_str = st.nextToken();
            if(c_str == null) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }
            
            try {
                Double kDouble = new Double(c_str);
                c = kDouble.doubleValue();
                
                if(st.hasMoreTokens()) {
                    m_str = st.nextToken();
                    if(m_str == null) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                        
                        continue;
                    }
                    
                    try {
                        kDouble = new Double(m_str);
                        m = kDouble.doubleValue();
                    
                        if(st.hasMoreTokens()) {
                            y_str = st.nextToken();
                            if(y_str == null) {
                                begin_tag_count++;
                                reader.setLineNumber(begin_tag_count);
                                tag_str = reader.readLine();
                                
                                continue;
                            }

                            try {
                                kDouble = new Double(y_str);
                                y = kDouble.doubleValue();
                                
                                if(st.hasMoreTokens()) {
                                    k_str = st.nextToken();
                                    if(k_str == null) {
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);
                                        tag_str = reader.readLine();
                                        
                                        continue;
                                    }
                                    
                                    try {
                                        kDouble = new Double(k_str);
                                        k = kDouble.doubleValue();
                                     
                                        int marker = st.getMarker();
                                        
                                        if(marker >= tag_str.length()) {
                                            // No room left for a name
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);                
                                            tag_str = reader.readLine();
                                            
                                            continue;
                                        }
                                        
                                        // The name is given in parentheses
                                        int index = tag_str.indexOf('(');
                                        int lastindex = tag_str.indexOf(')',index);
                                        
                                        new_name  
                                            = tag_str.substring(index + 1,
                                                                lastindex);
                                
                                        if(new_name == null) {
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);                
                                            tag_str = reader.readLine();
                                            
                                            continue;
                                        }
                                        
                                        // Create a new combocolour
                                        SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();
                                        new_colour.name = new_name;
                                    
                                        new_colour.setCMYK(
                                            (char)(c*255+0.5),
                                            (char)(m*255+0.5),
                                            (char)(y*255+0.5),
                                            (char)(k*255+0.5));
                                        
                                        new_colour.flags = 0;                    
                                            
                                        list.addElement(new_colour);
                                        
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);                
                                        tag_str = reader.readLine();                                            
                                    }
                                    catch(NumberFormatException e) {
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);                
                                        tag_str = reader.readLine();
                                    }    
                                }
                                else {
                                    begin_tag_count++;
                                    reader.setLineNumber(begin_tag_count);                
                                    tag_str = reader.readLine();
                                }    
                            }
                            catch(NumberFormatException e) {
                                begin_tag_count++;
                                reader.setLineNumber(begin_tag_count);                
                                tag_str = reader.readLine();
                            }                    
                        }        
                        else {
                            begin_tag_count++;
                            reader.setLineNumber(begin_tag_count);                
                            tag_str = reader.readLine();
                        }    
                    }
                    catch(NumberFormatException e) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                    }    
                }   
                else {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();

                    continue;
                }                
            }
            catch(NumberFormatException e) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }                
        }
    }
    catch(IOException e) {
        // Return what we got
        return list;   
    }
    
    return list;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Extracts the CMYK colours from the block between '_BeginPalette' and 
* '_EndPalette'.
*/
private final Vector extractIllustratorPaletteColours(String iccprofile_str) {
    
    String comm_str 
        = preprocessIllustratorGenericBlock(iccprofile_str, 
                                            STR_PALETTE_START,
                                            STR_PALETTE_END);

    // An empty or missing palette block gives null, which parseIllustratorLibFile treats like an
    // empty list.
    if(comm_str == null) return null;
    if(comm_str.length() <= 0) return null;
    
    Vector list = new Vector();
    
    // The colours start after the first Pc following the Pb tag
    int first = comm_str.indexOf(STR_PALETTE_START);
    if(first == -1) return list;

    // The range narrows step by step: the first Pb after the palette start, then the first Pc
    // after that, whose end is where colours begin. Any missing marker returns the empty list.
    int second = comm_str.indexOf(STR_PALETTE_Pb,first+1);
    if(second == -1) return list;

    int third = comm_str.indexOf(STR_PALETTE_Pc,second+1);
    if(third == -1) return list;
    third += STR_PALETTE_Pc.length();

    final int fourth = comm_str.indexOf(STR_PALETTE_END,third);
    if(fourth == -1) return list;
    
    // Searching backwards from _EndPalette, the last % before it is found first; the last PB
    // before that % then ends the colour range.
    final int fifth = 
            comm_str.lastIndexOf(STR_PALETTE_COMMENT,fourth);
            
    if(fifth == -1) return list;
    
    // The colours end at the last PB before the closing comment
    final int sixth = 
        comm_str.lastIndexOf(STR_PALETTE_PB, fifth);
            
    if(sixth == -1) return list;
    
    // colour_str holds only the text between that Pc and that PB.
    String colour_str 
        = comm_str.substring(third,sixth);
    
    // Begin 
    LineNumberReader reader 
        = new LineNumberReader(new StringReader(colour_str));
    int begin_tag_count = reader.getLineNumber();
    
    /*
        A colour is given as a line 
            c m y k ...
        ending in Xa, k or "0 x", followed by a line
            ... (name) ... Pc
    */
    
    String tag_str = null;
    
    try {
        // Here the counter starts at 0, unlike the other text parsers, but it is only bookkeeping;
        // readLine still reads the lines in order.
        reader.setLineNumber(begin_tag_count);                
        tag_str = reader.readLine();

        StringUtil st = new StringUtil();            

        while(tag_str != null) {
            // Only lines ending in Xa, k or "0 x" are colour lines; all others are skipped one at
            // a time.
            if(!tag_str.endsWith(STR_PALETTE_Xa) &&
               !tag_str.endsWith(STR_PALETTE_k) &&
               !tag_str.endsWith(STR_PALETTE_0_x)) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }
            
            // Trailing space so that the last token is found
            tag_str = tag_str + " ";  
            char[] tag_array = tag_str.toCharArray();
            
            // Prime the st and go
            st.tokenizeInit(tag_array,' ');    
            
            String   
            new_name = null;
            
            String   c_str,
                     m_str,
                     y_str,
                     k_str;
                                
            double
            c, m, y, k;
                                
            // The first four tokens are c, m, y and k as fractions; "0 0.5 1 0 k" gives 0, 128,
            // 255 and 0 once scaled.
            c_str = st.nextToken();
            if(c_str == null) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }
            
            try {
                Double kDouble = new Double(c_str);
                c = kDouble.doubleValue();
                
                if(st.hasMoreTokens()) {
                    m_str = st.nextToken();
                    if(m_str == null) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                        
                        continue;
                    }
                    
                    try {
                        kDouble = new Double(m_str);
                        m = kDouble.doubleValue();
                    
                        if(st.hasMoreTokens()) {
                            y_str = st.nextToken();
                            if(y_str == null) {
                                begin_tag_count++;
                                reader.setLineNumber(begin_tag_count);
                                tag_str = reader.readLine();
                                
                                continue;
                            }

                            try {
                                kDouble = new Double(y_str);
                                y = kDouble.doubleValue();
                                
                                if(st.hasMoreTokens()) {
                                    k_str = st.nextToken();
                                    if(k_str == null) {
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);
                                        tag_str = reader.readLine();
                                        
                                        continue;
                                    }
                                    
                                    try {
                                        kDouble = new Double(k_str);
                                        k = kDouble.doubleValue();
                                     
                                        // At least one token must follow k, such as the closing k
                                        // or Xa tag; otherwise the line is skipped.
                                        if(!st.hasMoreTokens()) {
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count); 
                                            tag_str = reader.readLine();
                                            
                                            continue;
                                        }
                                        
                                        // The next line holds the name and ends in Pc
                                        begin_tag_count++;
                                        // The name line is the one right after the colour line and
                                        // must end in Pc; if it does not, it is consumed and the
                                        // line after it becomes the next candidate.
                                        reader.setLineNumber(begin_tag_count); 
                                        tag_str = reader.readLine();

                                        // Running out of lines here returns the colours gathered
                                        // so far.
                                        if(tag_str == null) {
                                            return list;
                                        }
                                        
                                        if(!tag_str.endsWith(STR_PALETTE_Pc)) {
                                            begin_tag_count++;
                                            reader.setLineNumber(begin_tag_count);                
                                            tag_str = reader.readLine();
                                            
                                            continue;                                            
                                        }
                                                                                
                                        int start = tag_str.indexOf('(');
                                        int last  = tag_str.indexOf(')',start);
                                        
                                        if(start != -1 && last != -1) {
                                            new_name = tag_str.substring(start+1,last);
                                        }
                                        else {
                                            // Without a parenthesised name the colour is numbered
                                            // from the list size: with two colours already added
                                            // it becomes Palette Colour 3.
                                            new_name = "Palette Colour "+(list.size()+1);
                                        }
                                        
                                        // Create a new combocolour
                                        SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();
                                        new_colour.name = new_name;
                                    
                                        new_colour.setCMYK(
                                            (char)(c*255+0.5),
                                            (char)(m*255+0.5),
                                            (char)(y*255+0.5),
                                            (char)(k*255+0.5));
                                        
                                        new_colour.flags = 0;                    
                                            
                                        list.addElement(new_colour);

                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);                
                                        tag_str = reader.readLine();                                            
                                    }
                                    catch(NumberFormatException e) {
                                        begin_tag_count++;
                                        reader.setLineNumber(begin_tag_count);                
                                        tag_str = reader.readLine();
                                    }    
                                }
                                else {
                                    begin_tag_count++;
                                    reader.setLineNumber(begin_tag_count);                
                                    tag_str = reader.readLine();
                                }    
                            }
                            catch(NumberFormatException e) {
                                begin_tag_count++;
                                reader.setLineNumber(begin_tag_count);                
                                tag_str = reader.readLine();
                            }                    
                        }        
                        else {
                            begin_tag_count++;
                            reader.setLineNumber(begin_tag_count);                
                            tag_str = reader.readLine();
                        }    
                    }
                    catch(NumberFormatException e) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                    }    
                }   
                else {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();

                    continue;
                }                
            }
            catch(NumberFormatException e) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
                
                continue;
            }                
        }
    }
    catch(IOException e) {
        // A read failure discards the palette colours found so far and returns null.
        return null;   
    }
    
    return list;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses a CompassLink library file.
* Each colour line holds exactly
*     c\tm\ty\tk\tcolourname
* with the components given in percent.
*/
private final Vector parseCompassLinkLibFile(String iccprofile_str) {
    if(iccprofile_str == null) return null;
        
    String text_str = StringUtil.readAsciiFile(iccprofile_str);
    if(text_str.length() <= 0) return null;
    
    Vector list = new Vector();
    
    // Create a line number reader for the file
    LineNumberReader reader 
        = new LineNumberReader(new StringReader(text_str));
    int begin_tag_count = reader.getLineNumber();
        
    String tag_str = null;
    
    try {
        // The counter is only bookkeeping; the first line read is the file's first line, which is
        // parsed like any other and skipped unless it splits into five fields.
        begin_tag_count++;
        reader.setLineNumber(begin_tag_count);                
        tag_str = reader.readLine();
            
        StringUtil st = new StringUtil();                      
        
        while(tag_str != null) {                                     
            // A trailing tab so that the last token is counted
            tag_str = tag_str + "\t";
            char[] tag_array = tag_str.toCharArray();
            
            // Prime the st and go
            st.tokenizeInit(tag_array,'\t');    

            String   
            new_name = null;
            
            String   c_str,
                     m_str,
                     y_str,
                     k_str; 
                     
            double
            c, m, y, k;
               
            // A line must split into exactly five tab-separated fields, counted with the appended
            // tab; any other line is skipped.
            if(st.numberOfTokens() != 5) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine(); 
                continue;              
            }

            try {
                c_str = st.nextToken();
                if(c_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                // A parse failure in any of the four numbers jumps to the catch, which skips the
                // line.
                Double kDouble = new Double(c_str);
                c = kDouble.doubleValue();

                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                m_str = st.nextToken();
                if(m_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                kDouble = new Double(m_str);
                m = kDouble.doubleValue();

                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                y_str = st.nextToken();
                if(y_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                kDouble = new Double(y_str);
                y = kDouble.doubleValue();

                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                k_str = st.nextToken();
                if(k_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                kDouble = new Double(k_str);
                k = kDouble.doubleValue();

                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                new_name = st.nextToken();
                if(new_name == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                
                SSCOMBOCOLOUR  combo_colour = new SSCOMBOCOLOUR();
                combo_colour.name = new_name;
                // Components are percentages scaled to 0..255 with rounding: 50 gives 127.5 + 0.5
                // = 128, and 100 gives 255.5, stored as 255.
                combo_colour.setCMYK((char)(c*255.0/100.0+0.5),
                                     (char)(m*255.0/100.0+0.5),
                                     (char)(y*255.0/100.0+0.5),
                                     (char)(k*255.0/100.0+0.5));
                combo_colour.flags = 0;                    
                
                list.addElement(combo_colour);
                                        
                // Finally get the next line
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);            
                tag_str = reader.readLine();                        
            }
            catch(NumberFormatException e) {
                begin_tag_count++;
                reader.setLineNumber(begin_tag_count);                
                tag_str = reader.readLine();
            }
        }       
    }
    catch(IOException e) {
        // A read failure discards everything and returns null.
        return null;
    }
    
    return list;    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Parses a ColorBlind spot colour library file.
* The colours are given between BEGIN_DATA and END_DATA as
*     colorname\tL\ta\tb...
* or, with six tokens after the name, as
*     colorname\tx\tx\tx\tL\ta\tb
* Underscores in the name are replaced by spaces.
*/
private final Vector parseColorBlindLibFile(String iccprofile_str) {
    if(iccprofile_str == null) return null;
        
    String text_str = StringUtil.readAsciiFile(iccprofile_str);
    if(text_str.length() <= 0) return null;
    
    Vector list = new Vector();
    
    // Create a line number reader for the file
    LineNumberReader reader 
        = new LineNumberReader(new StringReader(text_str));
    int begin_tag_count = reader.getLineNumber();
    
    // begin_found switches the loop from looking for BEGIN_DATA to reading colour rows; the marker
    // line itself is not parsed.
    boolean begin_found = false;
        
    String tag_str = null;
    
    try {
        begin_tag_count++;
        reader.setLineNumber(begin_tag_count);                
        tag_str = reader.readLine();
            
        StringUtil st = new StringUtil();            
        
        while(tag_str != null) {                                     
            if(!begin_found) {
                // Check for the BEGIN_DATA marker
                int index = tag_str.indexOf("BEGIN_DATA");
                if(index == -1) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                }
                else {
                    begin_found = true;
                    
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();                        
                }
            }
            else {
                // Check for the END_DATA marker
                int index = tag_str.indexOf("END_DATA"); 
                
                // The first line containing END_DATA stops parsing, and later lines are ignored
                // even if they look like colours.
                if(index != -1) {
                    // We are done here
                    break;                        
                }
                                    
                // A trailing tab so that the last token is found
                tag_str = tag_str + "\t";
                char[] tag_array = tag_str.toCharArray();
        
                // Prime the st and go
                st.tokenizeInit(tag_array,'\t');    

                String   
                name_str = null,
                new_name = null;
        
                String   l_str,
                         a_str,
                         b_str;
                 
                double
                l, a, b;

                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }

                name_str = st.nextToken();
                if(name_str == null) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
            
                    continue;                        
                }
                
                // Underscores become spaces, so Deep_Red is named Deep Red.
                new_name = name_str.replace('_',' ');
                
                if(!st.hasMoreTokens()) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                    
                    continue;
                }
                                                        
                // With six tokens to go, the first three are skipped
                if(st.numberOfTokensToGo() == 6) {
                    st.skipToken();
                    if(!st.hasMoreTokens()) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
            
                        continue;                        
                    }

                    st.skipToken();
                    if(!st.hasMoreTokens()) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
            
                        continue;                        
                    }

                    st.skipToken();            
                    if(!st.hasMoreTokens()) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
            
                        continue;                        
                    }
                }

                try {
                    l_str = st.nextToken();
                    if(l_str == null) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                
                        continue;
                    }
                    Double kDouble 
                        = new Double(l_str);
                    l = kDouble.doubleValue();

                    if(!st.hasMoreTokens()) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                
                        continue;
                    }
                    a_str = st.nextToken();
                    if(a_str == null) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                
                        continue;
                    }
                    kDouble 
                        = new Double(a_str);
                    a = kDouble.doubleValue();

                    if(!st.hasMoreTokens()) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                
                        continue;
                    }
                    b_str = st.nextToken();
                    if(b_str == null) {
                        begin_tag_count++;
                        reader.setLineNumber(begin_tag_count);                
                        tag_str = reader.readLine();
                
                        continue;
                    }
                    kDouble 
                        = new Double(b_str);
                    b = kDouble.doubleValue();
                
                    // The colour is added only after L, a and b have all parsed; a failure
                    // anywhere skips the row.
                    SSCOMBOCOLOUR  combo_colour = new SSCOMBOCOLOUR();
                    combo_colour.name = new_name;
                    combo_colour.l = l;
                    combo_colour.a = a;
                    combo_colour.b = b;
                    combo_colour.flags |= 0x20; 
                
                    list.addElement(combo_colour);
                
                    // Finally get the next line
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);            
                    tag_str = reader.readLine();                        
                }
                catch(NumberFormatException e) {
                    begin_tag_count++;
                    reader.setLineNumber(begin_tag_count);                
                    tag_str = reader.readLine();
                }
            }
        }       
    }
    catch(IOException e) {
        // A read failure discards the colours gathered so far and returns null.
        return null;
    }
    
    return list;    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Adds a new colour, at the last selected position if there is a
* selection, otherwise at the end.
*/
private final void newColourAction() {
    DefaultDataModel model 
        = (DefaultDataModel) this.chooser_panel.dndBList.datamodel;
    BSelectionModel selection_model 
        = this.chooser_panel.dndBList.selectionmodel;
    
    // index defaults to the current size, the position an appended colour takes.
    int index = model.getSize();

    int[] selected = selection_model.getSelected();
    
    // Create a new colour
    SSCOMBOCOLOUR new_colour = new SSCOMBOCOLOUR();    
    new_colour.name = LabelKit.getLabel(415);
    new_colour.setCMYK(0);
    
    // Without a selection the colour is appended and selected at the old size, so a list of four
    // gets the new colour at index 4.
    if(selected == null) {    
        model.add(new_colour);
    
        selection_model.setSelectionInterval(index,index);
        
        this.setFirstSelected();
    }
    else {
        // With a selection the last selected index is used: selected {1, 3} gives index 3, which
        // is passed to insert and then selected.
        index = selected[selected.length - 1];
        
        model.insert(new_colour,index);
    
        selection_model.setSelectionInterval(index,index);

        // setFirstSelected then loads the selected new colour into the modify panel.
        this.setFirstSelected();        
    }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Cloning the selected items.
*/
private final void cloneSelectedAction() {
    DefaultDataModel model 
        = (DefaultDataModel) this.chooser_panel.dndBList.datamodel;
    BSelectionModel selection_model 
        = this.chooser_panel.dndBList.selectionmodel;
    
    int[] selected = selection_model.getSelected();
    // Nothing happens without a selection.
    if (selected == null) return;
    
    Vector selected_items = model.get(selected);
        
    if(selected_items != null) {
        // First create a new vector for storing the copies
        Vector new_selected_items = new Vector();
        for(int i=0; i<selected_items.size(); i++) {
            SSObject selected_item = (SSCOMBOCOLOUR) selected_items.elementAt(i);
            // Each copy is named after its source plus a space and the copy label; the sources
            // stay where they are.
            SSObject new_item = (SSCOMBOCOLOUR) selected_item.clone();
            ((SSCOMBOCOLOUR) new_item).name = ((SSCOMBOCOLOUR) selected_item).name + " " + STR_COPY; 
            new_selected_items.addElement(new_item);
        }
        
        // The copies are appended together at the end of the list in selection order, however
        // scattered the sources were.
        model.add(new_selected_items);
            
        // Select the copies, which were added at the end
        int index = model.getSize() - new_selected_items.size();
        
        // The new selection has as many indices as were selected, counted on from the first
        // copy. With {2, 4} selected in a list of 7 this gives {7, 8}.
        int[] new_selected = new int[selected.length];
        for(int i=0; i<new_selected.length; i++) {
            new_selected[i] = index++;
        }
        selection_model.setSelected(new_selected);        
        // Only the first copy is loaded into the modify panel.
        this.modify_panel.setComboColour((SSCOMBOCOLOUR)
                                         model.get(new_selected[0]));        
    }   
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Delete selected from the data model.
*/
private final void deleteSelectedAction() {
    DefaultDataModel model 
        = (DefaultDataModel) this.chooser_panel.dndBList.datamodel;
    BSelectionModel selection_model 
        = this.chooser_panel.dndBList.selectionmodel;
    
    int[] selected = selection_model.getSelected();
    // A selection is required; without one only setFirstSelected runs below.
    if((model != null) && (selected != null)) {
        model.remove(selected);
    
        // If the highest removed index still exists in the shrunken list the first removed index
        // is selected, otherwise the new last row: in a list of 5, removing {1, 2} leaves 3 rows
        // and 2 <= 2 selects row 1, while removing {3, 4} leaves 3 rows and 4 > 2 selects row 2.
        if(selected[selected.length - 1] <= model.getSize() - 1) {
            // Select the first of the removed indices
            int[] new_selected = new int [] {selected[0]};
        
            selection_model.setSelected(new_selected); 
        }
        else {
            // Select the last index
            int[] new_selected = new int [] {model.getSize() - 1};
        
            selection_model.setSelected(new_selected);
        }
    }

    // Runs in every case, so the modify panel follows the new selection or is cleared.
    this.setFirstSelected();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Delete all values from the data model.
*/
private final void deleteAllAction() {
    DefaultDataModel model 
        = (DefaultDataModel) this.chooser_panel.dndBList.datamodel;
    
    // The model is emptied without confirmation; setFirstSelected then updates the modify panel
    // from whatever selection remains.
    model.removeAll();      
    this.setFirstSelected();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Shows or hides the reference window. The text
* of the corresponding button is changed appropriately.
*/
private final void refwinToggleAction() {
    // isShowing decides the direction, so the toggle stays correct when the window was hidden
    // elsewhere, such as by enableToolbarAndMenu.
    if(this.reference_window.isShowing()) {
        this.reference_window.setVisible(false);
        this.reference_button.setText(STR_SHOWREF);
        this.getUserApp().setMessage(MessageKit.getMessage(10100));
    }
    else {
        this.reference_window.setVisible(true);
        this.reference_button.setText(STR_HIDEREF);
        this.getUserApp().setMessage(MessageKit.getMessage(10101));
    }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Starts loading the list in the background.
*/
public void postLoad() {
    // Without data_info the editor is unloaded instead; otherwise the chooser is cleared first and
    // COMM_load runs on a CommActionThread under action 6000.
    if(this.data_info == null) {
        this.unload();
    }
    else { 
        this.chooser_panel.loadSwatch(null,true);   
        
        // Order a COMM_load()
        this.comm_T = new CommActionThread(this,
                                           6000,null,
                                           true);
        // The thread constructor has already called setUpdating(true), so the editor is locked
        // before start returns.
        this.comm_T.start();
    }    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Saves the list synchronously.
*/
public boolean syncSave() {
    if (this.data_info == null) return false;
        
    // Runs COMM_save on the calling thread and returns its result; COMM_save ends by calling
    // setUpdating(false) here as well.
    return this.COMM_save();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Starts saving the list in the background.
*/
public void postSave() {
    if (this.data_info == null) return;
        
    // Order a COMM_save()
    this.comm_T = new CommActionThread(this,
                                       6001,null,
                                       true);
    // Action 6001 makes run call COMM_save and then notify listeners with code 4.
    this.comm_T.start();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Starts saving the list under a new name in the background.
*/
public void postSave(String new_name) {
    if (this.data_info == null) return;
        
    // Order a COMM_save_as()
    this.comm_T = new CommActionThread(this,
                                       6002,
                                       new_name,
                                       true);
    // Action 6002 runs COMM_save_as, which creates a new list on the server from the current
    // colours and loads it.
    this.comm_T.start();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Starts renaming the list in the background.
*/
public void postRename(String new_name) {
    if (this.data_info == null) return;
        
    // Order a COMM_rename()
    this.comm_T = new CommActionThread(this,
                                       6003,
                                       new_name,
                                       true);
    // Action 6003 passes new_name to COMM_rename, which changes the panel only when the server
    // replies 1.
    this.comm_T.start();    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Starts creating a new empty list in the background.
*/
public void postNew(String new_name) {
    // A null name does nothing and leaves the current list attached.
    if (new_name == null) return;

    // Forget the current list
    this.data_info = null;
    
    // data_info is cleared and the chooser emptied before the thread starts, so the editor shows
    // no list until COMM_new assigns the server's DATAINFO.
    this.chooser_panel.loadSwatch(null,true);
        
    // Order a COMM_new()
    this.comm_T = new CommActionThread(this,
                                       6004,
                                       new_name,
                                       true);
    this.comm_T.start();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Starts deleting the list in the background.
*/
public void postDelete() {
    if (data_info == null) return;
    
    // Order a COMM_delete()
    this.comm_T = new CommActionThread(this,
                                       6005,
                                       null,
                                       true);
    // Action 6005 runs COMM_delete, which unloads the editor only when the server replies 1.
    this.comm_T.start();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Resets the view to the state of nothing loaded.
*/
public void unload() {

    this.data_info = null;
    
    // The chooser is emptied before enableToolbarAndMenu runs, so the button states are computed
    // from the empty list.
    this.chooser_panel.loadSwatch(null,true); 

    // Fire a change event to the vessel
    this.notifyAllEditorListeners(1);
    
    // The buttons etc.
    this.enableToolbarAndMenu();
    
    // Set the content panel to blank 
    this.showBlank();
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

public Component getToolBar() {
    return this.toolbar;
}

public Menu getToolMenu() {
    return this.toolmenu;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Stores copies of the current colours for comparing later.
*/
private final void prepareLastSaved() {
    // Replaces the snapshot with a new Vector of clone() results in list order; performEdit(4500)
    // is the only caller shown and compareLastSaved reads it.
    this.last_saved = new Vector(this.chooser_model.getSize());
    for(int i=0; i<this.chooser_model.getSize(); i++) {
        
        this.last_saved.addElement(((SSCOMBOCOLOUR) this.chooser_model.get(i)).clone());
    }    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Compares the colours presently held in the list with the
* last saved ones.
*/
private final boolean compareLastSaved() {
    // Comparison is by position: a list [A, B] against a snapshot [B, A] counts as changed unless
    // A and B are sameAs each other. The initial empty snapshot matches only an empty list.
    boolean areEqual = true;
    
    // Different sizes can never be equal
    if(this.chooser_model.getSize() != this.last_saved.size()){
        return false;    
    }                    
                
    for(int i=0; i<this.chooser_model.getSize(); i++) {
      if(!((SSCOMBOCOLOUR) this.last_saved.elementAt(i)).sameAs(
                         (SSCOMBOCOLOUR) this.chooser_model.get(i))) {
           areEqual = false;
           break;
       }
    }

    return areEqual;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Returns 5002 if nothing is loaded, 5001 if the list differs from
* the last saved one and 5000 otherwise.
*/
public int getSavedState() {
    if(this.getDATAINFO() == null) {
        return 5002;
    }
    
    // Each call walks the whole list through compareLastSaved, so its cost grows with the list
    // size; enableToolbarAndMenu calls it on every refresh.
    if (!this.compareLastSaved())
        return 5001;
    else 
        return 5000;            
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

public int setDATAINFO(DATAINFO newinfo) {
    return 0;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Returns null
*/
public Object getItem() {
    return null;
}

/**
* Returns all the colours in the list.
*/
public Vector getAllItems() {
    DefaultDataModel model 
        = (DefaultDataModel) this.chooser_panel.getDNDBList().getDataModel(); 
    
    return model.getAll();
}

/**
* Returns a new Vector
*/
public Object getNewInstance() {
    // CommActionThread uses this for action 6004 to give COMM_new an empty list to create.
    return new Vector();
}

public boolean isSingleItem() {
    return false;    
}

public int performEdit(int command) {
    // Command 4500 takes the snapshot that getSavedState compares against; every command returns
    // 0.
    if(command == 4500) {
        this.prepareLastSaved(); 
    }
    
    return 0;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Loads the list into the chooser panel.
*/
private final boolean COMM_load() { 
    boolean success = true;

    CallbackInfo info = new CallbackInfo();
    
    // loadSwatch fills the chooser from data_info; success shows message 0, failure returns false
    // without a message.
    if(this.chooser_panel.loadSwatch(this.data_info,true)) {
        this.getUserApp().setMessage(
                               MessageKit.getMessage(0));    
    }
    else {
        success = false;
    }
    
    // Unlocks the editor whether or not the load succeeded; when COMM_load runs from
    // CommActionThread, run unlocks again afterwards.
    this.setUpdating(false);
    return success;
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Sends the new list to the server and loads it on success.
*/
private final boolean COMM_new(String new_name, Vector list) { 
    boolean success = true; 

    CallbackInfo info = new CallbackInfo(); 

    // The request carries new_name and the colours in list; the server's reply lands in info.
    this.getCommClient().putNewList(new_name,
                                    this.getItemClass(),
                                    list,
                                    info);

    Vector callback_data = info.getCallbackData();

    ErrorBundle error_data 
      = CallbackInfo.checkResponse(info,true,this);

    // On success the first callback element is the new list's DATAINFO; the editor is locked
    // again, COMM_load fills the chooser from it and listeners get code 1.
    if(error_data == null) {
        this.data_info = (DATAINFO) callback_data.firstElement();
        
        this.setUpdating(true);
        this.COMM_load();
        
        this.notifyAllEditorListeners(1);
    }
    else {
        success = false;
    }

    // The callback data is cleared after use in both outcomes.
    if(callback_data != null) callback_data.removeAllElements();
                               
    // COMM_load has already unlocked on success; this call also covers the failure path.
    this.setUpdating(false);
    
    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Saves the list through the chooser panel.
*/
private final boolean COMM_save() { 
    boolean success = true; 

    CallbackInfo info = new CallbackInfo(); 

    if(this.chooser_panel.saveSwatch(true)) {
        this.getUserApp().setMessage(
                               MessageKit.getMessage(2));    
    }
    else {
        success = false;
    }        

    this.setUpdating(false); 

    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Saves the current colours as a new list named "new_name".
*/
private final boolean COMM_save_as(String new_name) { 
    boolean success = true; 

    this.setUpdating(true); 
    
    // getAllItems supplies the current colours; when COMM_new succeeds, listeners get code 1 a
    // second time after the notification inside COMM_new.
    if(this.COMM_new(new_name,this.getAllItems())) {
        // Notify the vessel that something has changed
        this.notifyAllEditorListeners(1); 
    }
    
    this.setUpdating(false); 
        
    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Renames the list on the server and updates the panel on success.
*/
private final boolean COMM_rename(String display_name) { 
    boolean success = true; 
        
    CallbackInfo info = new CallbackInfo(); 
    
    // Needs data_info, whose db_sskey names the list on the server; postRename checks it before
    // starting the thread.
    this.getCommClient().renameList(display_name,this.data_info.db_sskey,info);

    Vector callback_data = info.getCallbackData();
    
    ErrorBundle error_data     
        = CallbackInfo.checkResponse(info,true,this);
 
    if(error_data == null) {
        // Only a reply of 1 updates the panel title and display_name; any other value leaves both
        // unchanged while success stays true.
        if(((Integer) callback_data.
                firstElement()).intValue() == 1) {
            this.chooser_panel.updatePanel(display_name);

            this.data_info.display_name = display_name;
        }
    }
    else {
        success = false;
    }

    if(callback_data != null) callback_data.removeAllElements();
                               
    this.setUpdating(false); 
    
    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Deletes the list on the server and unloads the view on success.
*/
private final boolean COMM_delete() { 
    boolean success = true; 

    CallbackInfo info = new CallbackInfo(); 

    this.getCommClient().deleteList(this.data_info.db_sskey,info);

    Vector callback_data = info.getCallbackData();

    ErrorBundle error_data 
      = CallbackInfo.checkResponse(info,true,this);
    
    if(error_data == null) {
        // A reply of 1 notifies listeners with code 2 and unloads the editor; any other value
        // keeps the list shown.
        if(((Integer) callback_data.
                firstElement()).intValue() == 1) {   
            this.notifyAllEditorListeners(2);
            
            this.unload();
        }
    }
    else {
        success = false;
    }

    if(callback_data != null) callback_data.removeAllElements();
                               
    this.setUpdating(false); 
    
    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

private final boolean COMM_init() { 
    boolean success = true; 

    CallbackInfo info = new CallbackInfo(); 

    this.setUpdating(false); 

    return success; 
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Has the imported colours converted by the server and adds
* the result to the list.
*/
private final void COMM_toRGBnInsert(Vector combo_list) { 
    // Null or empty input returns at once, before any message; run still unlocks the editor
    // afterwards.
    if(combo_list == null) return;
    if(combo_list.size() == 0) return;
               
    // The status message ends with the number of colours, so twelve colours give message 10102
    // followed by a space and 12.
    this.getUserApp().setMessage(
                       new StringBuffer(
                       MessageKit.getMessage(10102))
                       .append(" ")
                       .append(combo_list.size())
                       .toString());
                       
    CallbackInfo info = new CallbackInfo();    

    info.resetPairs();
    
    // Issue the command
    this.getCommClient().comboColourListToRGB(combo_list,info);
    
    Vector callback_data = null;
    
    // Checked with false and null, unlike the other COMM_ methods; the callback data is used only
    // when no error comes back.
    ErrorBundle error_data     
        = CallbackInfo.checkResponse(info,false,null);
 
    if(error_data == null) {
        callback_data = info.getCallbackData();        
    }            
    
    // Only add to the model while a list is loaded
    if(callback_data != null && 
       this.getSavedState() != 5002){
        // A list unloaded while the server converted gets nothing added; otherwise the converted
        // colours are added to the model in one call.
        DefaultDataModel dataModel 
            = (DefaultDataModel) this.chooser_list.datamodel;
        
        if (dataModel != null) dataModel.add(callback_data);
    }
                               
    this.setUpdating(false); 
    // Message 10 replaces the count message whatever the outcome.
    this.getUserApp().setMessage(
                       MessageKit.getMessage(10));
} 

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/**
* Handles the list, the toolbar, the menu and the import notice.
*/
private class UserActionListener implements ActionListener {
    Object        source;

    BSelectionModel bsm;
    DATAINFO        di;
           
    int[] selected;
    int   selected_item;
    
    UserActionListener() {
    }

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent event) { 
        // The fields are refilled on every event, so they describe only the latest one.
        source = event.getSource(); 

        selected = chooser_list.getSelectionModel().getSelected();
        selected_item = selected != null ? selected[0] : -1;

        bsm = chooser_panel.dndBList.selectionmodel;

        // Events from the chooser list follow a selection change: the modify panel and the toolbar
        // are updated to match.
        if(source instanceof BList) {
            if(source == chooser_panel.dndBList) {                
                setFirstSelected(); 

                enableToolbarAndMenu();                
            }
        }
        else if((source instanceof MenuItem) ||
                (source instanceof BButton)) {
            // The command is in the actionCommand string
            String actionCommand = null;
            
            if(source instanceof MenuItem) {
                actionCommand = ((MenuItem) source).getActionCommand();
            }
            else if(source instanceof BButton) {
                actionCommand = ((BButton) source).getActionCommand();
            }
            
            // Buttons and menu items share these command strings; the toolbar refresh after new,
            // clone, delete and delete-all picks up the changed size and selection.
            if(actionCommand != null) {
                if(actionCommand.equals("CMD_13")) {
                    newColourAction();
                    enableToolbarAndMenu();
                }
                else if(actionCommand.equals("CMD_5")) {
                    cloneSelectedAction();
                    enableToolbarAndMenu();                    
                }
                else if(actionCommand.equals("CMD_9")) {
                    deleteSelectedAction();
                    enableToolbarAndMenu();                
                }
                else if(actionCommand.equals("CMD_4")) {
                    deleteAllAction();
                    enableToolbarAndMenu();                
                }
                else if(actionCommand.equals(ACOM_REFWIN_TOGGLE)) {
                    refwinToggleAction();  
                }
                else if(actionCommand.equals("CMD_2200")) {
                    // Import only opens the dialogs; parsing happens later, in the Notice branch
                    // below.
                    importAction();
                }
            }                                
        }
        else if(source instanceof Notice) {
            // A null result ends the handling without any message.
            Integer notice_action = (Integer) ((Notice) source).getResult();
            if(notice_action == null) return;

            Vector combo_list = null;

            switch(notice_action.intValue()) {
                case 0:
                    // Every case reads iccfile_str, which importAction set before the notice was
                    // shown.
                    combo_list 
                        = parseAutoDetectColourLibFile(iccfile_str);
                    
                    break;
                    
                case 1:
                    combo_list 
                        = parseColorBlindLibFile(iccfile_str);
                    
                    break;

                case 2:
                    combo_list 
                        = parseCompassLinkLibFile(iccfile_str);
                    
                    break;

                case 3:
                    combo_list 
                        = parseIllustratorLibFile(iccfile_str, 10);
                    
                    break;

                case 4:
                    combo_list 
                        = parseIllustratorLibFile(iccfile_str, 9);
                    
                    break;

                case 5:
                    combo_list 
                        = parseIllustratorLibFile(iccfile_str, 8);
                    
                    break;

                case 6:
                    combo_list 
                        = parseIllustratorLibFile(iccfile_str, 7);
                    
                    break;

                case 7:
                    combo_list 
                        = parseIllustratorLibFile(iccfile_str, 5);
                    
                    break;

                case 8:
                    // The Photoshop parser gets 5, 6 or 7; only 6 and 7 make it skip a leading
                    // version 1 block.
                    combo_list 
                        = parsePhotoshopLibFile(iccfile_str, 5);
                    
                    break;
                    
                case 9:
                    combo_list 
                        = parsePhotoshopLibFile(iccfile_str, 6);
                    
                    break;

                case 10:
                    combo_list 
                        = parsePhotoshopLibFile(iccfile_str, 7);
                    
                    break;

                case 11:
                    combo_list 
                        = parseVectorPro3LibFile(iccfile_str);
                    
                    break;

                case 12:
                    combo_list 
                        = parseDICLibFile(iccfile_str);
                    
                    break;
                    
                case 13:
                    combo_list 
                        = parseSuperColorLibFile(iccfile_str);
                    break;
                    
                default:                
                    break;
            }

            // Non-empty results are converted and inserted on a CommActionThread; combos is
            // assigned after construction but before start, and the constructor has already locked
            // the editor.
            if((combo_list != null) && (combo_list.size() > 0) ){
                // Convert and insert in the background
                comm_T = new CommActionThread(SSCOMBOCOLOURConfigPanel.this, 
                                              COMM_CONVERTNINSERT,
                                              null, 
                                              true); 
                comm_T.combos = combo_list;
                comm_T.start(); 
            }
            else if((combo_list != null) && (combo_list.size() == 0)) {
                // The file holds no colours
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                // An empty list means the file was read but held no colours.
                toolkit.beep();
                getUserApp().setMessage(MessageKit.getMessage(10105));                
            }
            else {
                // The file could not be parsed
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                // Null arrives from empty paths, read failures that return null, failed
                // auto-detection or a result with no case.
                toolkit.beep();
                getUserApp().setMessage(MessageKit.getMessage(10150));                
            }                    
        }
    }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
// DND-related listeners (class)
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

private class UserDNDListener implements DNDListener {

    UserDNDListener() {}

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    public void dropFinalized(Component c, int action) {
        // After any drop finishes, the modify panel is reloaded from the selection.
        setFirstSelected();
    }

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////

    private boolean have_processed = false;

    /** 
    * Updates the modify panel after a drop coming from elsewhere.
    */ 
    public void dropProcessed(DragSourceDragEvent dsde, 
                              int operations) {
                              
        Object source_generic = dsde.getSource();

        // Drags whose source is this list's own canvas are left to dropFinalized; drops from
        // elsewhere reload the modify panel here as well.
        if(source_generic != chooser_list.canvas) {
            setFirstSelected();
        }
    }    
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
// Data listeners (class)
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

public class UserDataListener implements DataListener {

    /**
     * Colour edits reported through colourChanged arrive here and change no button state.
     */
    public void contentsChanged(DataEvent event) {
    }
    
    public void intervalAdded(DataEvent event) {
          // Any added rows, whether from the toolbar, a drop or an import, refresh the toolbar and
          // menu.
          SSCOMBOCOLOURConfigPanel.this.enableToolbarAndMenu();          
    }
    
    public void intervalRemoved(DataEvent event) {
          SSCOMBOCOLOURConfigPanel.this.enableToolbarAndMenu();          
    }
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
// The SSCOMBOCOLOURConfigPanel constructor
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

/** 
* Builds the GUI, the toolbar and the menu and starts unloaded.
*/
public SSCOMBOCOLOURConfigPanel(BDataModel l) {

      super(17,l);

      // The order matters: createGUI builds the panels and the reference window, the toolbar and
      // menu then create every button and item, and only then can unload run enableToolbarAndMenu,
      // which uses all of them.
      setContent(this.createGUI());

      this.toolbar   = this.createToolBar(); 

      this.toolmenu  = this.createToolMenu(); 

      this.unload();   
}

///////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////

protected static class CommActionThread extends Thread {
    /**
     * Selects the COMM_ method in run: 2002 convert and insert, 6000 load, 6001 save, 6002 save
     * as, 6003 rename, 6004 new, 6005 delete, 6006 init.
     */
    private int comm_action     = 6000;
    
    /**
     * Colours for action 2002, assigned by the outer class after construction and before start.
     */
    private Vector combos        = null;    
    
    /**
     * Name for save as, rename and new; null for the other actions.
     */
    private String n_name       = null;

    /**
     * When true the editor is locked at construction and again at the start of run, and unlocked
     * at the end of run.
     */
    private boolean runs_with_lock = false;
        
    private final SSCOMBOCOLOURConfigPanel owner;
    
    public CommActionThread(final SSCOMBOCOLOURConfigPanel   owner,
                            int comm_action, String n_name,
                            boolean locked) {
        super();
        this.owner           = owner;
        this.comm_action     = 6000;
        this.n_name          = null;
        this.runs_with_lock  = false;
        
        this.combos          = null;
        
        // MIN_PRIORITY lets the scheduler favour other threads, such as the AWT event thread, over
        // this one.
        this.setPriority(MIN_PRIORITY);
        
        this.runs_with_lock  = locked;
        
        // The lock is taken on the constructing thread, so the editor is disabled before start is
        // called.
        if(this.runs_with_lock)
           owner.setUpdating(true);
        
        this.n_name          = n_name;
        this.comm_action     = comm_action;            
    }
    
    ////////////////////////////////////////////////////////////////////
    
    public void run() {
        if(this.runs_with_lock)
           this.owner.setUpdating(true);

        // Load, save, save as, rename, new and delete notify listeners with code 4 after their
        // COMM_ method returns, whatever its result; convert-and-insert and init do not.
        switch (this.comm_action) {
        
        // Convert and insert imported colours
        case COMM_CONVERTNINSERT:
          {
              this.owner.COMM_toRGBnInsert(this.combos);
          }
          break;

        // Load
        case 6000:
            {    
                this.owner.COMM_load();
                this.owner.notifyAllEditorListeners(4);
            }
            break;

        // Save
        case 6001:
            {
                this.owner.COMM_save();
                this.owner.notifyAllEditorListeners(4);
            }
            break;
              
        // Save as
        case 6002:
            {                    
                this.owner.COMM_save_as(this.n_name);
                this.owner.notifyAllEditorListeners(4);
            }
            break;
                          
        // Rename
        case 6003:
            {
                this.owner.COMM_rename(this.n_name);
                this.owner.notifyAllEditorListeners(4);
            }
            break;
                            
        // New
        case 6004:
            {    
                String new_name = this.n_name;
                this.owner.COMM_new(new_name,
                                (Vector) this.owner.getNewInstance());
                this.owner.notifyAllEditorListeners(4);
            }
            break;
                
        // Delete
        case 6005:
            {            
                this.owner.COMM_delete();
                this.owner.notifyAllEditorListeners(4);                
            }
            break;
            
        // Init
        case 6006:
            {            
                this.owner.COMM_init();
            }
            break;            
        // An unknown action only unlocks the editor.
        default:                
            this.owner.setUpdating(false);
            break;        
        }    // End of switch

        // This final unlock follows the COMM_ method's own setUpdating(false), so the editor ends
        // unlocked even after a failed action or an early return.
        if(this.runs_with_lock)
           this.owner.setUpdating(false);
    }    // End of run()
}

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

} // end of class ss.apps.swatches.SSCOMBOCOLOURConfigPanel
