/*
 * Drives a densitometry tool: it lists density-capable instruments fetched from a communication
 * server, starts measurements on the chosen one, and turns the patch densities pushed back into a
 * list, density readouts and dot-area percentages. Button and menu commands become
 * CommActionThread instances, which call the synchronized COMM_ methods off the event thread, and
 * those methods hold the shared session ID, measurement flag and instrument list. Measurements
 * come back through UserSessionPushListener, which is registered for the session and routes each
 * PATCHDENSITY into recordDensity. Depending on the selected tab that density is either appended
 * to the patch list or stored as the paper or solid reference that the dot-area formula uses. The
 * list can be exported as a delimited text file in KCMY or CMYK order.
 */
package ss.apps.calibration;

import java.awt.BorderLayout;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BCheckbox;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.StatusBar;
import ss.awt.TabPanel;
import ss.awt.painters.PATCHDENSITY_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.SessionPushEvent;
import ss.comm.event.SessionPushListener;
import ss.data.PATCHDENSITY;
import ss.data.SPECTROPHOTOMETERINFO;
import ss.data.SSINTEGER;
import ss.data.SSLP_PUSH_HEADER;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.Calc;
import ss.util.StringUtil;

/**
 * Builds its whole interface in the constructor, so every widget field the listeners touch exists
 * before initialise starts the instrument lookup thread.
 */
public class Densitometer extends UserApp
{
    /**
     * Yule-Nielsen n used whenever the n field holds no positive number; the field is also started
     * with this value.
     */
    private static final double YULE_DEFAULT = 2.0;
    private static final double YULE_MIN = 0.0;
    /**
     * Lower and upper limits handed to the n field through setDoubleRange.
     */
    private static final double YULE_MAX = 10.0;
    /**
     * Column delimiters and line end used by actionExportDensities.
     */
    private static final char TAB = '\t';
    private static final char NL = '\n';
    private static final char SPACE = ' ';
    /**
     * First line written to an export file, matching the column order chosen for the rows.
     */
    private static final String HEADER_KCMY = "(Density) K C M Y\n";
    private static final String HEADER_CMYK = "(Density) C M Y K\n";
    /**
     * Positions of the entries in the delimiter choice; createListPanel inserts items at exactly
     * these indices so getSelected can be compared to them directly.
     */
    private static final int TAB_DELTD_INDEX = 0;
    private static final int SPACE_DELTD_INDEX = 1;
    /**
     * Positions of the entries in the export-order choice, with CMYK inserted first at 0 and KCMY
     * at 1.
     */
    private static final int KCMY_INDEX = 1;
    private static final int CMYK_INDEX = 0;
    /**
     * Pause taken before each beep in COMM_dobeep, so three beeps span about 750 ms.
     */
    private static final long BEEP_INTERVAL_MS = 250L;
    private static final String EMPTY_STR = "";
    
    
    // colour adjustment helper
    private ImageProcessor IPU = new ImageProcessor();
    // current session ID (kept for reference)
    private SSINTEGER sessionID = null;
    // handles session specific communication
    private UserSessionPushListener push_listener = new UserSessionPushListener();
    // preset for the "vivid" full dense colour patches on screen
    private double[] soliddense = {DensityPatch.maxdense[0], DensityPatch.maxdense[1], DensityPatch.maxdense[2], DensityPatch.maxdense[3]};
    // preset for the paper substrate (assumed)
    private double[] paperdense = {0.0, 0.0, 0.0, 0.0};
    // shows errors pushed by the instrument session
    private Notice pushErrorNotice = null;
    
    // removes the selected density on Delete
    private UserKeyListener key_listener = new UserKeyListener(this);
    // ref to main window button actions
    private Densitometer.UserActionListener action_listener = new UserActionListener();
    // ref to main window choice / checkbox actions
    private UserItemListener item_listener = new UserItemListener();
      
    // help for choosing export filename
    private String last_directory = null;
    /**
     * Directory of the last export dialog, offered again the next time it opens.
     */
    private String last_file = null;
    
    // GUI for the Densitometer
    // area for disparate ui bable
    private Color parent_bg = null;
    /**
     * Tints of light gray made in createGUI for the readout panels (cool) and their header strips
     * (warm).
     */
    private Color cool_bg = null;
    private Color warm_bg = null;
    // holds reference to all workarea module sections to allow for easy
    // re-arranging later
    private BPanel workarea = null;
    /**
     * Holds the n value read by getDotAreaPercentage; pressing Enter in it re-shows the selected
     * patch with the new value.
     */
    private InputField yn_num_field = null;
    /**
     * Enabled and disabled together by adjustMeasureButtons from the instrument choice and
     * measurement_started.
     */
    private BButton measurepatch_button = null;
    private BButton closeinstrument_button = null;
    /**
     * Entry 0 is a placeholder meaning no instrument; entry i stands for photoms element i - 1.
     */
    private BChoice instrument_choice = null;
    private Menu project_menu;
    private BPanel utilbars_panel = null;
    /**
     * Patch list, its data model (PATCHDENSITY entries in measurement order) and its selection
     * model, taken from the list in createListPanel and shared by every list operation.
     */
    private BList patch_list = null;
    private DefaultDataModel patch_dm = null;
    private DefaultSelectionModel patch_sm = null;
    private CheckboxGroup tabspace_checkgroup = null;
    private BChoice tabspace_choice = null;
    private BChoice exportorder_choice = null;
    /**
     * Tab 0 shows readouts and tab 1 holds the references; recordDensity and the action listener
     * test for index 1.
     */
    private TabPanel tab_panel = null;
    /**
     * Read-only density readouts for K, C, M and Y, raw or minus the paper reference depending on
     * pcorrected_check.
     */
    private InputField densk_field = null;
    private InputField densc_field = null;
    private InputField densm_field = null;
    private InputField densy_field = null;
    /**
     * Read-only dot-area percentages for K, C, M and Y, filled by recordDensity.
     */
    private InputField dotk_field = null;
    private InputField dotc_field = null;
    private InputField dotm_field = null;
    private InputField doty_field = null;
    /**
     * When checked, the density readouts show the measured values minus paperdense.
     */
    private BCheckbox pcorrected_check = null;
    /**
     * Show the paper reference; recordDensity writes them together with paperdense so the two stay
     * equal.
     */
    private InputField paperk_field = null;
    private InputField paperc_field = null;
    private InputField paperm_field = null;
    private InputField papery_field = null;
    /**
     * Show the solid reference; recordDensity writes them together with soliddense.
     */
    private InputField solidk_field = null;
    private InputField solidc_field = null;
    private InputField solidm_field = null;
    private InputField solidy_field = null;
    private BCheckbox paper_check = null;
    private BCheckbox solid_check = null;
    /**
     * Radio group joining paper_check and solid_check; its selection decides which reference a
     * measurement taken on tab 1 replaces.
     */
    private CheckboxGroup papersolid_checkgroup = null;
    private BPanel paperref_add_panel = null;
    private BPanel solidref_add_panel = null;
    private StatusBar status_bar;
    
    // thread to perform portal actions
    private Densitometer.CommActionThread comm_T = null;
    /**
     * True between a successful beginDensityMeasurement and a close or abort that ends it; gates
     * the three toolbar controls.
     */
    private boolean measurement_started = false;
    private int last_septype = 0;
    /**
     * Key of the instrument used for the current session; a measurement on a different key closes
     * the instrument first.
     */
    private String last_dll = null;
    
    /**
     * DATAINFO entries of instruments that passed the check in COMM_init, each carrying its
     * SPECTROPHOTOMETERINFO as content.
     */
    private Vector <Object> photoms = new Vector <Object> ();
    
    /**
     * Cached SPECTROPHOTOMETERINFO class, resolved on first use in COMM_init and reused
     * afterwards.
     */
    private static Class spectrophotometerInfoClass;

    /**
        calculates Dot Area Percentage for selected density
        @param dens density of which to calculate Dot Area Percentage
        @param colourID id of the colour in which the density is 
                f.ex: k = 0, c = 1, m = 2, y = 3
    */
    private final double getDotAreaPercentage(double dens, int colourID)
    {
        // Any parse failure, an empty field or a value of zero or less keeps the default of 2.0.
        double yn = YULE_DEFAULT;
        try
        {
            double num = yn_num_field.getDoubleValue();
            if (num > 0.0) yn = num;
        }
        catch (NumberFormatException exc) {}
        
        // References for this colour: paper is the floor, solid the ceiling of the density scale.
        double soliddensity = soliddense[colourID];
        double paperdensity = paperdense[colourID];
        
        // Clamps the density into [paper, solid] so the result stays between 0 and 100 when solid
        // is above paper; for example with paper 0.10 and solid 1.50 a reading of 1.80 counts as
        // 1.50 and gives 100.
        double noparams = dens;
        if (noparams > soliddensity) noparams = soliddensity;
        else if (noparams < paperdensity) noparams = paperdensity;
        //calculate dot-area percentage
        return 100.0 *  ( (1 - Math.pow(10, -( (noparams - paperdensity) /yn) ))
                            / (1 - Math.pow(10, -( (soliddensity - paperdensity) /yn) )) );
    }
    
    // update presented density info
    private final void showDensity(PATCHDENSITY density)
    {
        // Shows a density without adding it to the list or touching the references.
        recordDensity(density, false);
    }
    
    /**
     * Entry for new measurements from the push listener: appends to the list or stores a
     * reference.
     */
    private final void recordDensity(PATCHDENSITY density)
    {
        recordDensity(density, true);
    }
    
    /**
     * Either stores a new measurement (append) as the reference on the reference tab, or shows a
     * patch, appending it first when append is true.
     */
    private final void recordDensity(PATCHDENSITY density, boolean append)
    {
        // A null density (empty list, nothing selected) is shown as a freshly constructed
        // PATCHDENSITY.
        if (density == null) density = new PATCHDENSITY();
        
        // Status bar gets the density's own text in every branch, including reference captures.
        setMessage(density.getDensityString());
        
        // On the reference tab a new measurement replaces a reference and does not go into the
        // list; showDensity calls never take this branch because append is false.
        if (append && tab_panel.getSelectedIndex() == 1)
        {
            // Each reference field is set together with its array slot, so the dot-area formula
            // uses exactly what is displayed.
            if (papersolid_checkgroup.getSelectedCheckbox() == paper_check)
            {
                paperk_field.setDoubleValue(density.kdensity);
                paperdense[0] = density.kdensity;
                paperc_field.setDoubleValue(density.cdensity);
                paperdense[1] = density.cdensity;
                paperm_field.setDoubleValue(density.mdensity);
                paperdense[2] = density.mdensity;
                papery_field.setDoubleValue(density.ydensity);
                paperdense[3] = density.ydensity;
            }
            else 
            {
                // Solid branch, taken whenever the paper checkbox is not the selected one in the
                // group.
                solidk_field.setDoubleValue(density.kdensity);
                soliddense[0] = density.kdensity;
                solidc_field.setDoubleValue(density.cdensity);
                soliddense[1] = density.cdensity;
                solidm_field.setDoubleValue(density.mdensity);
                soliddense[2] = density.mdensity;
                solidy_field.setDoubleValue(density.ydensity);
                soliddense[3] = density.ydensity;
            }                
        }
        else
        {
            // A new measurement is added at the end, selected and scrolled into view, so the
            // readouts below describe it.
            if (append)
            {
                // record density in the list
                patch_dm.add(density);
                int size = patch_dm.getSize();
                patch_sm.setSelectionInterval(size - 1, size - 1);
                patch_list.setIndexVisible(size - 1);
            }
            
            // Paper correction is applied only if some row is selected, which is always the case
            // right after an append.
            int selindex = patch_sm.getFirstSelectedIndex();

            // Corrected value is the measured density minus the paper reference, rounded to 3
            // decimals: K 1.234 with paper K 0.070 shows 1.164.
            if ( (pcorrected_check.getState() == true) && (selindex >= 0) )
            {
                //substract paper density values
                densk_field.setDoubleValue(
                    Calc.round(new Double (density.kdensity - paperdense[0]), 3) );
                densc_field.setDoubleValue(
                    Calc.round(new Double (density.cdensity - paperdense[1]), 3) );
                densm_field.setDoubleValue(
                    Calc.round(new Double (density.mdensity - paperdense[2]), 3) );
                densy_field.setDoubleValue(
                    Calc.round(new Double (density.ydensity - paperdense[3]), 3) );
            }
            else
            {
                //assign density values as is
                densk_field.setDoubleValue(density.kdensity);
                densc_field.setDoubleValue(density.cdensity);
                densm_field.setDoubleValue(density.mdensity);
                densy_field.setDoubleValue(density.ydensity);
            }
            
            // Dot area is computed from the raw density whether or not the readout is paper
            // corrected, since getDotAreaPercentage subtracts paper itself; each colour falls back
            // to 0.0 on its own.
            try
            {
               dotk_field.setDoubleValue(
                    Calc.round(new Double(getDotAreaPercentage(density.kdensity, 0)), 3) ); 
                
            }
            catch (NumberFormatException ex)
            {
                dotk_field.setDoubleValue(0.0);
            }
            
            try
            {
                dotc_field.setDoubleValue(
                    Calc.round(new Double(getDotAreaPercentage(density.cdensity, 1)), 3) );
                
            }
            catch (NumberFormatException ex)
            {
                dotc_field.setDoubleValue(0.0);
            }
            
            try
            {
                dotm_field.setDoubleValue(
                    Calc.round(new Double(getDotAreaPercentage(density.mdensity, 2)), 3) );
                
            }
            catch (NumberFormatException ex)
            {
                dotm_field.setDoubleValue(0.0);
            }
            
            try
            {
                doty_field.setDoubleValue(
                    Calc.round(new Double(getDotAreaPercentage(density.ydensity, 3)), 3) );
                
            }
            catch (NumberFormatException ex)
            {
                doty_field.setDoubleValue(0.0);
            }
            
        }
    }
    
    /**
     * Reuses one Notice: the first error builds it with a title label and a blank line, later
     * errors only replace its text.
     */
    private final void showPushErrorNotice(String errorstring)
    {
        // The Notice reports to action_listener, whose Notice branch releases the lock taken
        // below.
        if (pushErrorNotice == null)
        {
            String[] message = new String[] {
                ActionKit.getLabel(1103), null, errorstring
            };
            pushErrorNotice = new Notice(52293,
                message, getUserAppVessel().getContentFrame());
            pushErrorNotice.addActionListener(action_listener);
        }
        else
        {
            // Later errors replace the whole message with a single line, so the title and blank
            // line shown the first time are gone.
            String[] message = new String[] { errorstring };
            pushErrorNotice.setMessage(message);
        }        
        
        // The application stays locked while the notice is up and is unlocked when the notice
        // fires its action.
        setLock(true);
        pushErrorNotice.setVisible(true);
        
        setMessage(errorstring);
    }
    
    private final void removeSelectedDensity()
    {
        int selindex = patch_sm.getFirstSelectedIndex();
        // Nothing selected means nothing to remove.
        if (selindex == -1) return;
        patch_dm.remove(selindex);
        int size = patch_dm.getSize();
        // Keeps the selection at the same position, or moves it to the new last row when the last
        // row was removed: removing index 2 of 3 rows selects index 1.
        if (size <= selindex) selindex = size - 1;
        // An emptied list leaves no selection and clears the readouts.
        if (selindex >= 0)
        {
            patch_sm.setSelectionInterval(selindex, selindex);
            showDensity( (PATCHDENSITY) patch_dm.get(selindex) );
        }
        else showDensity(null);
    }
    
    private final void actionExportDensities()
    {
        // Space unless the delimiter choice is on its tab entry.
        char delim = SPACE;
        if (tabspace_choice.getSelected() == TAB_DELTD_INDEX) delim = TAB;
        
        // Header defaults to KCMY and switches only when the CMYK entry is selected; rows follow
        // the same test below.
        String layout = HEADER_KCMY;
        if (exportorder_choice.getSelected() == CMYK_INDEX) layout = HEADER_CMYK;
        
        // The whole text is built before the dialog opens, so a cancelled dialog only discards it.
        Vector all = patch_dm.getAll();
        
        // don't bother if nothing to export
        if (all == null) return;
        
        int size = all.size();
        // Only an initial capacity guess of 8 characters per line; the buffer grows as needed.
        StringBuffer content = new StringBuffer( (size + 1) * 8 );
        content.append(layout);
        PATCHDENSITY density;
        for (int i = 0; i < size; i++)
        {
            density = (PATCHDENSITY) all.elementAt(i);
            if (density == null) continue;
            // A selection matching neither index writes the header and no rows.
            if (exportorder_choice.getSelected() == KCMY_INDEX)
            {
                content.append(density.kdensity).append(delim);
                content.append(density.cdensity).append(delim);
                content.append(density.mdensity).append(delim);
                content.append(density.ydensity).append(NL);
            }
            else if (exportorder_choice.getSelected() == CMYK_INDEX)
            {
                content.append(density.cdensity).append(delim);
                content.append(density.mdensity).append(delim);
                content.append(density.ydensity).append(delim);
                content.append(density.kdensity).append(NL);                
            }
        }
        
        // Without a content frame there is no parent for the dialog, and nothing is saved.
        Frame parent = getUserAppVessel().getContentFrame();
        if (parent == null) return;
        FileDialog dlg = new FileDialog(parent, ActionKit.getLabel(2702),
            FileDialog.SAVE);
        // set most recent directory
        if (last_directory != null) dlg.setDirectory(last_directory);
        // Blocks until the user picks a file or cancels.
        dlg.show();
        // get dir and file names
        String dir = dlg.getDirectory();
        // A cancelled dialog returns a null directory or file and nothing is written; the
        // directory is remembered as soon as it is known.
        if (dir == null) return;
        last_directory = dir;
        String file = dlg.getFile();
        if (file == null) return;
        if (file.length() <= 0) return;
        last_file = file;
        
        // Directory and file name are joined as plain strings, relying on the directory as
        // returned by the dialog for the separator.
        StringUtil.writeAsciiFile(dir + file, content.toString());
    }
    
    private final void adjustMeasureButtons()
    {
        // True only when a real instrument, not the placeholder at index 0, is chosen; with no
        // instrument both buttons end up disabled.
        boolean b = ( instrument_choice.getSelected() > 0 );
        // allow instrument selection only when there is no session
        instrument_choice.setEnabled( ! measurement_started );
        // allow measurement when instrument has been selected and not currently measuring
        measurepatch_button.setEnabled(b && ! measurement_started);
        // allow close instrument when instrument has been selected and it's currently measuring
        closeinstrument_button.setEnabled(b && measurement_started);
    }
    
    /**
     * Puts message 10 in the status bar once it exists and then asks the JVM for a garbage
     * collection.
     */
    private final void setDoneMessage()
    {
        if (status_bar != null)
        {
            setMessage(10);
            System.gc();
        }
    }
    
    /**
     * Message codes are turned into text by MessageKit; before createStatus has run these calls do
     * nothing.
     */
    public void setMessage(int code)
    {
        if (status_bar != null)
            status_bar.setMessage(MessageKit.getMessage(code));
    }
    
    public void flashMessage(int code)
    {
        if (status_bar != null)
            status_bar.flashMessage(MessageKit.getMessage(code));
    }
    
    public void setMessage(String message)
    {
        if (status_bar != null) status_bar.setMessage(message);
    }
    
    public void appTampered(TamperAppEvent tc)
    {
        // Only QUIT is handled: it is forwarded to the vessel as a new QUIT event with this
        // application as its source; other types are ignored.
        switch (tc.getType())
        {
            case TamperAppEvent.QUIT:
                getUserAppVessel().processTamperAppEvent(new
                    TamperAppEvent(this, 
                    TamperAppEvent.QUIT, null));
                break;
        }
    }
    
    ///////////////////////
    // DRAWING FUNCTIONS //
    ///////////////////////

    // lay out tool
    private final void createGUI()
    {
        // guarantee colours for parents of other colours
        if (parent_bg == null)
            parent_bg = IPU.adjustColour(Color.lightGray, -5, -5, -5);
        
        // Each colour is made only once, so a second createGUI reuses the same tints.
        if (cool_bg == null)
            cool_bg = IPU.adjustColour(Color.lightGray, -20, -20, 0);
            
        if (warm_bg == null)
            warm_bg = IPU.adjustColour(Color.lightGray, 0, 0, -20);
        
        // Work area must be built before setModules so the widget fields are set when the modules
        // are added.
        workarea = createWorkArea();
        workarea.setBackground(parent_bg);
        
        // Menus, work area and status bar fill their slots; the other slots are left empty.
        setModules(
            createMenus(),
            null,
            null,
            workarea,
            null,
            createStatus()
        );
    }
    
    ///////////////////////
    // UTILBARS CREATION //
    ///////////////////////
    
    private final BPanel createUtilToolbars()
    {
        // Two toolbar rows: measure controls with the n field on top, instrument selection below.
        BPanel bar_panel = new BPanel(new BorderLayout());
        
        // Zero columns lets the grid use as many columns as needed for its two rows.
        BPanel main_batb =  new BPanel(new GridLayout(2, 0, 0, 0));
        BButton measure_button = null;
        
        // measure toolbutton set
        BPanel measure_batb = new BPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        measure_batb.setBackground(Color.gray);
        measure_batb.setForeground(Color.white);
        // Measure and close start disabled; adjustMeasureButtons enables them once an instrument
        // is chosen.
        measure_button = ActionKit.createButton(2810, action_listener);
        measure_button.setEnabled(false);
        measure_button.setDefaultTextColor(Color.white);
        measure_button.setSelectedTextColor(Color.orange);
        measurepatch_button = measure_button;
        measure_batb.add(measure_button);
        measure_button = ActionKit.createButton(2812, action_listener);
        measure_button.setEnabled(false);
        measure_button.setDefaultTextColor(Color.white);
        measure_button.setSelectedTextColor(Color.orange);
        closeinstrument_button = measure_button;
        measure_batb.add(measure_button);
        // Abort stays enabled at all times; COMM_abort itself refuses when there is no session.
        measure_batb.add(ActionKit.createButton(2807, action_listener));
        
        BPanel num_sub_panel;
        InputField num_field;
        
        num_sub_panel = new BPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        Label num_label = LabelKit.createLabel(13005, false, true, Label.RIGHT);
        num_sub_panel.add(num_label);
        // Range and default are set here; getDotAreaPercentage still replaces anything not above
        // zero with 2.0.
        num_field = new InputField(5, 5);
        yn_num_field = num_field;
        num_field.addActionListener(action_listener);
        num_field.setDoubleValue(YULE_DEFAULT);
        num_field.setDoubleRange(YULE_MIN, YULE_MAX);
        num_field.setForeground(Color.black);
        num_sub_panel.add(num_field);
        
        measure_batb.add(num_sub_panel);
        
        BPanel instr_batb = new BPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        instr_batb.setBackground(Color.gray);
        instr_batb.setForeground(Color.white);
        Label spdm_label = LabelKit.createLabel(13107, false, true);
        spdm_label.setAlignment(Label.RIGHT);
        instr_batb.add(spdm_label);
        // Starts with just the placeholder; COMM_init fills in the instruments found.
        instrument_choice = new BChoice();
        instrument_choice.addItem(LabelKit.getLabel(13108));
        instrument_choice.addItemListener(item_listener);
        instr_batb.add(instrument_choice);
        
        main_batb.add(measure_batb);
        main_batb.add(instr_batb);
        bar_panel.add(main_batb, BorderLayout.CENTER);
                            
        return bar_panel;
    }
    
    private final Vector createMenus()
    {
        // One menu whose items report to action_listener; the listener matches command strings
        // CMD_20 (re-initialise) and CMD_18 (close this application).
        Vector accu = new Vector();
        
        Menu menu = null;

        MenuItem menu_item = null;
        
        menu = ActionKit.createMenu(50000, null);
        menu_item = ActionKit.createMenuItem(20, action_listener);
        menu.add(menu_item);
        menu_item = ActionKit.createMenuItem(Integer.MAX_VALUE, action_listener);
        menu.add(menu_item);
        menu_item = ActionKit.createMenuItem(18, action_listener);
        menu.add(menu_item);
        accu.addElement(menu);
        
        return accu;
    }
    
    private final Color getVisibleForeground(Color c)
    {
        if (c == null) return null;
        
        // Luminance below 128 counts as dark and gets white text; 128 and above get black.
        if (ImageProcessor.getYValue(c) < 128) return Color.white;
        else return Color.black;
    }
    
    private final BPanel createWorkArea()
    {
        // The toolbar sits above the tabs, and both go into the north of master so the patch list
        // below takes any extra height.
        BPanel area = new BPanel(new BorderLayout(0, 0));

        // utilbars    
        utilbars_panel = createUtilToolbars();
        area.add(utilbars_panel, BorderLayout.NORTH);
        
        area.add(createTabPanel(), BorderLayout.CENTER);
        
        BPanel master = new BPanel(new BorderLayout());
        master.add(area, BorderLayout.NORTH);
        master.add(createListPanel(), BorderLayout.CENTER);
        
        return master;
    }
    
    private final BPanel createListPanel()
    {
        BPanel panel = new BPanel(new BorderLayout());
        
        // Ten visible rows; activating a row shows its densities and Delete removes the selected
        // one.
        BList list = new BList();
        patch_list = list;
        list.setVisibleRowCount(10);
        list.addActionListener(action_listener);
        list.addKeyListener(key_listener);
        // The casts fix the list's models as the Default implementations that the rest of the
        // class works with.
        patch_dm = ( (DefaultDataModel) list.getDataModel() );
        patch_sm = ( (DefaultSelectionModel) list.getSelectionModel() );
        PATCHDENSITY_Painter list_painter;
        list_painter = new PATCHDENSITY_Painter(list);
        list.setPainter(list_painter);
        
        panel.add(list, BorderLayout.CENTER);
        
        BPanel pbuttons_panel = new BPanel(new FlowLayout(FlowLayout.LEFT) );
        pbuttons_panel.setBackground(Color.gray);
        pbuttons_panel.setForeground(ImageProcessor.getVisibleForeground
            (pbuttons_panel.getBackground() ) );
        
        // Button 4 sends CMD_4, which empties the whole list rather than removing one row.
        BButton rem_button = ActionKit.createButton(4, action_listener);
        rem_button.setBackground(Color.lightGray);
        pbuttons_panel.add(rem_button);

        BButton exp_button = ActionKit.createButton(2816, action_listener);
        exp_button.setBackground(Color.lightGray);
        pbuttons_panel.add(exp_button);
        
        // Items are inserted at the positions named by the index constants that
        // actionExportDensities compares against.
        BChoice sepchoice = new BChoice();
        tabspace_choice = sepchoice;
        sepchoice.insertItem(LabelKit.getLabel(13506), TAB_DELTD_INDEX);
        sepchoice.insertItem(LabelKit.getLabel(13507), SPACE_DELTD_INDEX);
        pbuttons_panel.add(sepchoice);
        
        BChoice orderchoice = new BChoice();
        exportorder_choice = orderchoice;
        // CMYK goes to index 0 and KCMY to index 1, so CMYK is the first entry in the choice.
        orderchoice.insertItem(LabelKit.getLabel(13509), CMYK_INDEX);
        orderchoice.insertItem(LabelKit.getLabel(13508), KCMY_INDEX);
        pbuttons_panel.add(orderchoice);
        
        panel.add(pbuttons_panel, BorderLayout.SOUTH);
        
        return panel;
    }
    
    private final TabPanel createTabPanel()
    {
        // info panels
        TabPanel panel = new TabPanel();
        // Tab order matters: index 0 is the readout tab and index 1 the reference tab that other
        // methods test for.
        tab_panel = panel;        
        
        panel.addTab(LabelKit.getLabel(13500), createTabPanelInfo());
        panel.addTab(LabelKit.getLabel(13501), createTabPanelRef());
        
        return panel;        
    }
    
    private final BPanel createDensityPanel()
    {
        // Two equal-weight columns (label, field) and four rows, one each for K, C, M and Y.
        GridBagLayout gbl = new GridBagLayout();
        double[] rws = new double[] {0, 0, 0, 0};
        double[] cls = new double[] {0.5, 0.5};
        gbl.rowWeights = rws;
        gbl.columnWeights = cls;      
        BPanel panel = new BPanel(gbl);
        panel.setBackground(cool_bg);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        
        // component holders
        Label l;
        int li, lx, ly;
        li = lx = ly = 0;
        
        // Top row gets a gap above it, middle rows no insets, and the last row a gap below, giving
        // the block even margins.
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.insets = SSConstants.INSETS_GAP_Txxx;
        // add component to its container
        constraints.gridwidth = 1;
        
        // Labels align right against their field and fields align left, so each pair meets at the
        // column boundary.
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(35, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        densk_field = new InputField(5, 8); densk_field.setEditable(false);
        gbl.setConstraints(densk_field, constraints);
        panel.add(densk_field);

        constraints.gridy++; constraints.insets = SSConstants.INSETS_NONE;
        
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(75, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        densc_field = new InputField(5, 8); densc_field.setEditable(false);
        gbl.setConstraints(densc_field, constraints);
        panel.add(densc_field);

        constraints.gridy++;

        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(171, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        densm_field = new InputField(5, 8); densm_field.setEditable(false);
        gbl.setConstraints(densm_field, constraints);
        panel.add(densm_field);

        constraints.gridy++;
        
        // add component to its container
        constraints.insets = SSConstants.INSETS_GAP_xxBx;
        // Last row: bottom-gap insets stay in effect for both the Y label and its field.
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(425, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        densy_field = new InputField(5, 8); densy_field.setEditable(false);
        gbl.setConstraints(densy_field, constraints);
        panel.add(densy_field);
        
        // The heading strip with the paper-correction checkbox sits above the readout grid.
        BPanel master_with_checkboxlabel = new BPanel(new BorderLayout(0, 0));
        
        // create the checkbox for subtracting from density
        BPanel sub_panel = new BPanel(new FlowLayout(FlowLayout.CENTER, 5, 5) );
        sub_panel.setBackground(warm_bg);
        sub_panel.add(LabelKit.createLabel(13502, false, false, Label.CENTER) );
        // The local shadows the field until it is copied into it on the next line; the listener
        // re-shows the selected patch whenever it is toggled.
        BCheckbox pcorrected_check = new BCheckbox(LabelKit.getLabel(13512), false);
        this.pcorrected_check = pcorrected_check;
        pcorrected_check.addItemListener(item_listener);
        pcorrected_check.setBackground(cool_bg);
        sub_panel.add(pcorrected_check);
        
        master_with_checkboxlabel.add(sub_panel, BorderLayout.NORTH);
        master_with_checkboxlabel.add(panel, BorderLayout.CENTER);
        
        return master_with_checkboxlabel;
    }
    
    /**
     * Same four-row grid as the density panel, with read-only fields for the dot-area percentages.
     */
    private final BPanel createDotareaPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        double[] rws = new double[] {0, 0, 0, 0};
        double[] cls = new double[] {0.5, 0.5};
        gbl.rowWeights = rws;
        gbl.columnWeights = cls;      
        BPanel panel = new BPanel(gbl);
        panel.setBackground(cool_bg);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        
        // component holders
        Label l;
        int li, lx, ly;
        li = lx = ly = 0;
        
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.insets = SSConstants.INSETS_GAP_Txxx;
        // add component to its container
        constraints.gridwidth = 1;
        
        // Rows use the same label ids and inset pattern as the density panel, so the two panels
        // line up side by side.
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(35, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        dotk_field = new InputField(5, 8); dotk_field.setEditable(false);
        gbl.setConstraints(dotk_field, constraints);
        panel.add(dotk_field);

        constraints.gridy++; constraints.insets = SSConstants.INSETS_NONE;
        
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(75, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        dotc_field = new InputField(5, 8); dotc_field.setEditable(false);
        gbl.setConstraints(dotc_field, constraints);
        panel.add(dotc_field);

        constraints.gridy++;

        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(171, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        dotm_field = new InputField(5, 8); dotm_field.setEditable(false);
        gbl.setConstraints(dotm_field, constraints);
        panel.add(dotm_field);

        constraints.gridy++;
        
        // add component to its container
        constraints.insets = SSConstants.INSETS_GAP_xxBx;
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(425, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        doty_field = new InputField(5, 8); doty_field.setEditable(false);
        gbl.setConstraints(doty_field, constraints);
        panel.add(doty_field);
        
        // The heading strip with its label sits above the dot-area grid.
        BPanel master_with_label = new BPanel(new BorderLayout(0, 0));
        
        // create the label
        Label patch_percentage = LabelKit.createLabel(13503, false, false, Label.CENTER);
        BPanel label_holder = new BPanel(new FlowLayout(FlowLayout.CENTER, 5, 5) );
        label_holder.setBackground(warm_bg);
        label_holder.add(patch_percentage);
        master_with_label.add(label_holder, BorderLayout.NORTH);
        
        master_with_label.add(panel, BorderLayout.CENTER);
        
        return master_with_label;
    }
    
    private final BPanel createTabPanelInfo()
    {
        // Two columns with a 10-pixel gap: density readouts left, dot areas right.
        BPanel panel = new BPanel(new GridLayout(0, 2, 10, 0) );

        BPanel density_panel = createDensityPanel();
        BPanel dotarea_panel = createDotareaPanel();

        panel.add(density_panel);
        panel.add(dotarea_panel);
        return panel;       
    }
    
    private final BPanel createPaperRefPanel()
    {
        // Builds the paper reference fields, and also creates the radio group that
        // createSolidRefPanel joins, so it has to run first.
        GridBagLayout gbl = new GridBagLayout();
        double[] rws = new double[] {0, 0, 0, 0};
        double[] cls = new double[] {0.5, 0.5};
        gbl.rowWeights = rws;
        gbl.columnWeights = cls;      
        BPanel panel = new BPanel(gbl);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        
        // component holders
        Label l;
        int li, lx, ly;
        li = lx = ly = 0;
        
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.insets = SSConstants.INSETS_GAP_Txxx;
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(35, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        // Reference fields are read-only; they change only when a measurement is taken on the
        // reference tab.
        paperk_field = new InputField(5, 8); paperk_field.setEditable(false);
        paperk_field.setBackground(Color.white);
        gbl.setConstraints(paperk_field, constraints);
        panel.add(paperk_field);

        constraints.gridy++; constraints.insets = SSConstants.INSETS_NONE;
        
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(75, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        paperc_field = new InputField(5, 8); paperc_field.setEditable(false);
        paperc_field.setBackground(Color.white);
        gbl.setConstraints(paperc_field, constraints);
        panel.add(paperc_field);

        constraints.gridy++;

        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(171, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        paperm_field = new InputField(5, 8); paperm_field.setEditable(false);
        paperm_field.setBackground(Color.white);
        gbl.setConstraints(paperm_field, constraints);
        panel.add(paperm_field);

        constraints.gridy++;
        
        // add component to its container
        constraints.insets = SSConstants.INSETS_GAP_xxBx;
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(425, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        papery_field = new InputField(5, 8); papery_field.setEditable(false);
        papery_field.setBackground(Color.white);
        gbl.setConstraints(papery_field, constraints);
        panel.add(papery_field);
        
        // create mutual exclusive checkboxes for determining reference type
        papersolid_checkgroup = new CheckboxGroup();
        
        BPanel master_with_checkbox = new BPanel(new BorderLayout(0, 0));
        
        // create the reference colour checkbox
        paper_check = new BCheckbox(LabelKit.getLabel(13504), true, papersolid_checkgroup);
        BPanel sub_panel = new BPanel(new FlowLayout(FlowLayout.CENTER, 5, 5) );
        sub_panel.add(paper_check);
        
        master_with_checkbox.add(sub_panel, BorderLayout.NORTH);
        master_with_checkbox.add(panel, BorderLayout.CENTER);
        
        // White panel with black text to suggest paper.
        master_with_checkbox.setBackground(Color.white);
        master_with_checkbox.setForeground(Color.black);
        
        return master_with_checkbox;
    }
    
    /**
     * Same grid as the paper panel, for the solid reference, with black fields and white text to
     * suggest full ink.
     */
    private final BPanel createSolidRefPanel()
    {
        GridBagLayout gbl = new GridBagLayout();
        double[] rws = new double[] {0, 0, 0, 0};
        double[] cls = new double[] {0.5, 0.5};
        gbl.rowWeights = rws;
        gbl.columnWeights = cls;      
        BPanel panel = new BPanel(gbl);
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        
        // component holders
        Label l;
        int li, lx, ly;
        li = lx = ly = 0;
        
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.insets = SSConstants.INSETS_GAP_Txxx;
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(35, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        solidk_field = new InputField(5, 8); solidk_field.setEditable(false);
        solidk_field.setBackground(Color.black);
        solidk_field.setForeground(Color.white);
        gbl.setConstraints(solidk_field, constraints);
        panel.add(solidk_field);

        constraints.gridy++; constraints.insets = SSConstants.INSETS_NONE;
        
        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(75, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        solidc_field = new InputField(5, 8); solidc_field.setEditable(false);
        solidc_field.setBackground(Color.black);
        solidc_field.setForeground(Color.white);
        gbl.setConstraints(solidc_field, constraints);
        panel.add(solidc_field);

        constraints.gridy++;

        // add component to its container
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(171, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        solidm_field = new InputField(5, 8); solidm_field.setEditable(false);
        solidm_field.setBackground(Color.black);
        solidm_field.setForeground(Color.white);
        gbl.setConstraints(solidm_field, constraints);
        panel.add(solidm_field);

        constraints.gridy++;
        
        // add component to its container
        constraints.insets = SSConstants.INSETS_GAP_xxBx;
        constraints.gridwidth = 1;
        
        constraints.gridx = 0; constraints.anchor = GridBagConstraints.EAST;
        l = LabelKit.createLabel(425, false, true, Label.RIGHT);
        gbl.setConstraints(l, constraints);
        panel.add(l);
        
        constraints.gridx = 1; constraints.anchor = GridBagConstraints.WEST;
        solidy_field = new InputField(5, 8); solidy_field.setEditable(false);
        solidy_field.setBackground(Color.black);
        solidy_field.setForeground(Color.white);
        gbl.setConstraints(solidy_field, constraints);
        panel.add(solidy_field);

        BPanel master_with_checkbox = new BPanel(new BorderLayout(0, 0));
        
        // checkboxes
        solid_check = new BCheckbox(LabelKit.getLabel(13505), false, papersolid_checkgroup);

        BPanel sub_panel = new BPanel(new FlowLayout(FlowLayout.CENTER, 5, 5) );
        sub_panel.add(solid_check);
        sub_panel.setBackground(Color.white);
        master_with_checkbox.add(sub_panel, BorderLayout.NORTH);
        master_with_checkbox.add(panel, BorderLayout.CENTER);
        
        master_with_checkbox.setBackground(Color.black);
        master_with_checkbox.setForeground(Color.white);
        // The checkbox text is set back to black because its strip stays white while the panel
        // text turns white.
        solid_check.setForeground(Color.black);

        return master_with_checkbox;       
    }
    
    private final BPanel createTabPanelRef()
    {
        BPanel panel = new BPanel(new GridLayout(0, 2, 10, 10) );
        // Paper panel is built before the solid panel because it creates the shared radio group.
        BPanel paperref_panel = createPaperRefPanel();
        paperref_add_panel = paperref_panel;
        BPanel solidref_panel = createSolidRefPanel();
        solidref_add_panel = solidref_panel;

        panel.add(paperref_panel);
        panel.add(solidref_panel);
        return panel;        
    }
    
    private final Component createStatus()
    {
        StatusBar bar = new StatusBar();
        // Once this field is set, the message methods start showing text.
        status_bar = bar;
        bar.clearMessage();
        return bar;
    }
    
    ///////////////////////////////////
    // DENSITOMETER SPECIFIC METHODS //
    ///////////////////////////////////
    
    // thread safe actioning
    private final synchronized boolean COMM_dobeep(int combeeps)
    {
        // Sleeps before every beep, so 3 beeps take about 750 ms; zero or a negative count gives
        // no beep. Being synchronized, it holds up other COMM_ calls until it ends.
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        Toolkit tk = Toolkit.getDefaultToolkit();
                    
        for (int i = combeeps; i > 0; i--)
        {
            try
            {
                Thread.sleep(BEEP_INTERVAL_MS);
            }
            catch (InterruptedException exc) {}
            tk.beep();
        }
        
        return success;        
    }
    
    // starts a density measurement on the selected instrument
    private final synchronized boolean COMM_measuredensity()
    {
        // Returns false when no instrument is chosen or no session can be had; otherwise it
        // returns true whatever the server answers, and only an accepted start changes the button
        // state.
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        int index = instrument_choice.getSelected();
        // Index 0 is the placeholder, so a real instrument needs index 1 or more.
        if (index <= 0) return false;
        
        // index - 1 because index 0 is the "select instrument" entry
        DATAINFO datainfo = (DATAINFO) photoms.elementAt(index - 1);
        if (datainfo == null) return false;
        
        // if there's something already and this isn't it
        if (last_dll == null) last_dll = datainfo.nondb_stringkey;
        // A different instrument from the one in use first has its session closed; a session kept
        // by the server stays open and is reused below.
        if (! last_dll.equals(datainfo.nondb_stringkey) )
        {
            //release this sid
            COMM_closeinstrument();
        }
        // Opens a session (and registers the push listener) only if none is held; results arrive
        // later through the listener.
        if (sessionID == null)
        {
            //this'll assign a new sid
            COMM_get_SID();
        }
        // Still no session means the request failed, and no measurement is started.
        if (sessionID == null) return false;
        last_dll = datainfo.nondb_stringkey;

        cbi.resetPairs();
        // The instrument is named by its string key; measured values come back as session pushes,
        // not in this response.
        getCommClient().beginDensityMeasurement(sessionID.value, datainfo.nondb_stringkey, cbi);
        // check response
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            // Marks the session as measuring so the instrument choice and Measure are disabled and
            // Close is enabled.
            measurement_started = true;
            adjustMeasureButtons();            
        }
        return success;        
    }
    
    // thread safe actioning
    private final synchronized boolean COMM_closeinstrument()
    {
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        // Locks for the call; every return path unlocks again.
        setLock(true);
        
        if (sessionID == null)
        {
            setLock(false);
            return false;
        }
        
        cbi.resetPairs();
        getCommClient().closeInstrument(sessionID.value, cbi);
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            // Callback value 1 means the server ended the session: the push listener is removed
            // and the ID and measuring flag are cleared; any other value keeps the session open.
            Vector data = cbi.getCallbackData();
            if (data != null)
            {
                // keep sid if this isn't ended truely
                if ( ( (Integer) data.firstElement() ).intValue()
                    == 1 )
                {
                    getComms().removeSessionPushListener(sessionID);
                    sessionID = null;
                    measurement_started = false;
                }
                // The buttons are re-evaluated after any accepted answer, including one that keeps
                // the session.
                data.removeAllElements();
            }
            
            adjustMeasureButtons();            
        }
        
        setLock(false);
        return success;        
    }
    
    // thread safe actioning
    private final synchronized boolean COMM_retire_SID()
    {
        // Asks the server to retire the current session; a first callback value of 1 unregisters
        // the push listener for it.
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        setLock(true);
        
        if (sessionID == null)
        {
            setLock(false);
            return false;
        }
        
        cbi.resetPairs();
        getCommClient().retireSessionID(sessionID.value, cbi);
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            Vector data = cbi.getCallbackData();
            if (data != null)
            {
                // keep sid if this isn't ended truely
                if ( ( (Integer) data.firstElement() ).intValue()
                    == 1 )
                {
                    getComms().removeSessionPushListener(sessionID);
                }
                data.removeAllElements();
            }
        }
        
        setLock(false);
        return success;        
    }
    
    // thread safe actioning
    private final synchronized boolean COMM_get_SID()
    {
        // On success the first callback element is the new session ID, and the push listener is
        // registered under it so measurements reach recordDensity; on failure sessionID keeps its
        // previous value.
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        setLock(true);
        
        cbi.resetPairs();
        getCommClient().getSessionID(cbi);
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            Vector data = cbi.getCallbackData();
            if (data != null)
            {
                sessionID = (SSINTEGER) data.firstElement();
                getComms().addSessionPushListener(sessionID, push_listener);
                data.removeAllElements();
            }
        }
        
        setLock(false);
        
        return success;
    }
    
    // thread safe actioning
    private final synchronized boolean COMM_abort()
    {
        // Requires an open session.
        boolean success = true;
        // Returns false without a session; an accepted abort keeps the session but clears the
        // measuring flag.
        CallbackInfo cbi = new CallbackInfo();
        
        setLock(true);
        
        if (sessionID == null) 
        {
            setLock(false);
            return false;
        }
        
        cbi.resetPairs();
        getCommClient().abortInstrument(sessionID, cbi);
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            // A successful abort keeps the session; Measure is usable again.
            measurement_started = false;
            adjustMeasureButtons();
        }
        
        setLock(false);
        return success;
    }
    
    // gets the infos of the instruments able to measure densities
    private final synchronized boolean COMM_init()
    {
        // Rebuilds the instrument list from the server and fills the instrument choice; run on a
        // CommActionThread from initialise.
        boolean success = true;
        CallbackInfo cbi = new CallbackInfo();
        
        setLock(true);
        
        // Old entries release their content and are disposed before the list is emptied, so no
        // stale instrument survives a refresh.
        int phsize = photoms.size();
        for (int i = 0; i < phsize; i++)
        {
            DATAINFO datainfo = (DATAINFO) photoms.elementAt(i);
            // explicitly release the formerly allocated content
            datainfo.setContent(null);
            datainfo.dispose();
        }
        photoms.removeAllElements();
        
        cbi.resetPairs();
        // Requests the list of items of the SPECTROPHOTOMETERINFO type, resolving and caching the
        // class on first use.
        getCommClient().getNonDBaseLists(
            // lazily resolved class reference
            spectrophotometerInfoClass != null ?
                spectrophotometerInfoClass:
                (spectrophotometerInfoClass = loadClassByName("ss.data.SPECTROPHOTOMETERINFO")),
                cbi
        );
        if (CallbackInfo.checkResponse(cbi, false, null) == null) 
        {
            Vector data = cbi.getCallbackData();
            int size = data.size();
            DATAINFO datainfo;
            // Fetches each item's device info and keeps only those whose info has bit 4 set; the
            // rest are skipped.
            for (int i = 0; i < size; i++)
            {
                datainfo = (DATAINFO) data.elementAt(i);
                
                cbi.resetPairs();
                getCommClient().getNonDBaseInfos(datainfo.nondb_stringkey,
                    // lazily resolved class reference
                    spectrophotometerInfoClass != null ?
                        spectrophotometerInfoClass:
                        (spectrophotometerInfoClass = loadClassByName("ss.data.SPECTROPHOTOMETERINFO")),
                        
                        cbi);
                
                if (CallbackInfo.checkResponse(cbi, true, null) == null)
                {
                    Vector indata = cbi.getCallbackData();
                    if (indata != null)
                    {
                        SPECTROPHOTOMETERINFO devicedata = (SPECTROPHOTOMETERINFO) indata.firstElement();
                        if (devicedata.isBitSet(4))
                        {
                            datainfo.setContent(devicedata);
                            photoms.addElement(datainfo);
                        }
                    }
                }
            }
        }
        // The choice is rebuilt even when the server call failed, leaving only the placeholder in
        // that case.
        refreshInstrumentChoice();

        setMessage(10);
        
        // Ends the presenting state set in initialise, unlocks, and repacks the frame for the new
        // choice width.
        getUserAppVessel().setUserAppPresenting(false);

        setLock(false);
        getUserAppVessel().getContentFrame().pack();
        return success;        
    }
    
    // may be called anytime
    private final void refreshInstrumentChoice()
    {
        // The previous selection is kept by position, not by instrument; a negative index becomes
        // the placeholder.
        int selectedindex = instrument_choice.getSelected();
        if (selectedindex < 0) selectedindex = 0;

        // Placeholder first, then one entry per instrument, keeping the index offset of one that
        // COMM_measuredensity relies on.
        instrument_choice.removeAll();
        instrument_choice.addItem(LabelKit.getLabel(13108) );
        int phsize = photoms.size();
        DATAINFO di;
        for (int i = 0; i < phsize; i++)
        {
            di = (DATAINFO) photoms.elementAt(i);
            instrument_choice.addItem(di.toString() );
        }

        instrument_choice.setSelected(selectedindex);
        // Revalidates the toolbar so the choice can take its new width.
        utilbars_panel.invalidate();
        utilbars_panel.validate();
        utilbars_panel.doLayout();
    }
    
    protected void initialise()
    {
        // Marks the application as presenting only when its modules have not been added yet.
        getUserAppVessel().setUserAppPresenting(! 
            getUserAppVessel().areModulesAdded() );
        
        // Instrument lookup runs on its own thread; the done message below is set at once and set
        // again by COMM_init when it finishes.
        comm_T = new Densitometer.CommActionThread(this, COMM_INIT);
        comm_T.start();
        
        setDoneMessage();
    }
    
    public void dispose()
    {
        // Retires the session on the calling thread, waiting for any COMM_ call in progress
        // because the method is synchronized.
        COMM_retire_SID();
    }
    
    static Class loadClassByName(String className)
    {
        // A missing class becomes a NoClassDefFoundError, which callers are not made to catch.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exc)
        {
            throw new NoClassDefFoundError(exc.getMessage() );
        }
    }

    public Densitometer(TaskManager taskmanager)
    {
        // Builds the GUI right away, so all listener targets exist before initialise runs.
        super(21, taskmanager);
        createGUI();
    }
    
    //////////////////
    // USER PRIVATE CLASSES //
    //////////////////
    
    private class UserSessionPushListener implements SessionPushListener
    {
        /**
         * The pushed vector holds an SSLP_PUSH_HEADER at index 0 and, optionally, a PATCHDENSITY
         * at index 1.
         */
        public void sessionPushed(SessionPushEvent bdbpe)
        {
            //it's pushed information that we want
            
            Vector data = bdbpe.getSessionData();
            if (data == null) return;
            
            int size = data.size();
            if (size < 1) return;
            
            SSLP_PUSH_HEADER pushheader = (SSLP_PUSH_HEADER) data.firstElement();
            if (pushheader == null) return;
            
            // A non-empty comment is shown in the status bar, and flagged headers also raise the
            // error notice.
            if (pushheader.comment != null)
            {
                if (pushheader.comment.length() > 0)
                {
                    setMessage(pushheader.comment);
                    if (pushheader.flags > 0) showPushErrorNotice(pushheader.comment);
                }
            }
            // Flags above zero get three beeps on a separate thread; everything else gets one beep
            // here.
            if (pushheader.flags > 0)
            {
                setMessage(pushheader.comment);
                // let us beep
                comm_T = new Densitometer.CommActionThread(Densitometer.this, COMM_DO_BEEP);
                // Count is set before start so run passes 3 to COMM_dobeep.
                comm_T.number = 3;
                comm_T.start();                                
            }
            else
            {
                Toolkit.getDefaultToolkit().beep();
            }
            
            // header only, no actual data
            if (size == 1)
            {
                data.removeAllElements();
                return;
            }
            
            PATCHDENSITY density = (PATCHDENSITY) data.elementAt(1);
            // The density is appended to the list or stored as a reference, depending on the tab
            // showing.
            recordDensity(density);
            
            // The vector is emptied once its density has been recorded.
            data.removeAllElements();
            data = null;
        }
    }
    
    private static class UserKeyListener extends KeyAdapter
    {
        
        private final Densitometer owner;
        
        public void keyPressed(KeyEvent ke)
        {
            // Delete removes only the selected patch, keeping a nearby row selected.
            if (ke.getKeyCode() == KeyEvent.VK_DELETE) owner.removeSelectedDensity();
        }
        
        /**
         * Holds the owner explicitly because the class is static and has no outer instance.
         */
        UserKeyListener(Densitometer densitometer)
        {
            owner = densitometer;
        }
        
    }
    
    // listens the main window UTILBARS
    private class UserActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // Notices unlock; list activation or the n field refresh the readouts; anything else
            // is dispatched by its command string.
            Object source = ae.getSource();
            
            //Unlock after a notice
            if (source instanceof Notice) setLock(false);            
            
            else if ( (source instanceof BList) && (source == patch_list) &&
                    (tab_panel.getSelectedIndex() != 1) ||
                (source instanceof InputField) && (source == yn_num_field)
            )
            {
                // show density of current item
                int selected_index = patch_sm.getFirstSelectedIndex();
                // With nothing selected the readouts are cleared.
                if (selected_index != -1)
                {
                    PATCHDENSITY density = (PATCHDENSITY) patch_dm.get(selected_index);
                    showDensity(density);
                }
                else showDensity(null);
            }
            else
            {
                String actcmdstr = ae.getActionCommand();
                if (actcmdstr == null) return;

                // Command strings follow CMD_ plus the id used when the control was made.
                if (actcmdstr.equals("CMD_20"))
                {
                    initialise();
                }
                else if (actcmdstr.equals("CMD_18"))
                {
                    getTaskManager().kill(Densitometer.this);
                }
                else if (actcmdstr.equals("CMD_2810"))
                {
                    // Each instrument command starts its own thread; comm_T keeps only the newest
                    // one, and the synchronized COMM_ methods run one at a time.
                    comm_T = new Densitometer.CommActionThread(Densitometer.this, COMM_MEASURE_PATCH);
                    comm_T.start();
                }
                else if (actcmdstr.equals("CMD_2807"))
                {
                    comm_T = new Densitometer.CommActionThread(Densitometer.this, COMM_ABORT);
                    comm_T.start();
                }
                else if (
                    actcmdstr.equals("CMD_2812")
                    )
                {
                    comm_T = new Densitometer.CommActionThread(Densitometer.this, COMM_CLOSE_INSTRUMENT);
                    comm_T.start();
                }
                else if (actcmdstr.equals("CMD_2816"))
                {
                    actionExportDensities();
                }
                else if (actcmdstr.equals("CMD_4"))
                {
                    // Empties the whole list and clears the readouts.
                    patch_dm.removeAll();
                    showDensity(null);
                }
            }
        }
    }
        
    private class UserItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent ie)
        {
            Object ito = ie.getSource();
            Object hit;
            if (ito instanceof BChoice)
            {
                hit = (BChoice) ito;
                // Changing the instrument only re-evaluates the buttons; the session switch
                // happens at the next measurement.
                if (hit == instrument_choice) adjustMeasureButtons();
            }
            else if (ito instanceof BCheckbox)
            {
                hit = (BCheckbox) ito;
                // Toggling paper correction re-shows the selected patch so the readouts follow the
                // checkbox at once.
                if (hit == pcorrected_check)
                {
                   int selected_index = patch_sm.getFirstSelectedIndex();
                    if (selected_index != -1)
                    {
                        PATCHDENSITY density = (PATCHDENSITY) patch_dm.get(selected_index);
                        showDensity(density);
                    }                   
                }
            }
        }
        
    }
    
    //////////////////////////
    // COMMUNICATION THREAD //
    //////////////////////////
    
    protected final static int COMM_INIT = 0x0001;
    /**
     * Action codes for CommActionThread; run dispatches each to the matching COMM_ method, and an
     * unknown code does nothing.
     */
    protected final static int COMM_ABORT = 0x0002;
    protected final static int COMM_GET_SID = 0x0003;
    protected final static int COMM_RETIRE_SID = 0x0004;
    protected final static int COMM_CLOSE_INSTRUMENT = 0x0005;
    protected final static int COMM_DO_BEEP = 0x0006;
    public final static int COMM_MEASURE_PATCH = 0x0007;


    /**
     * One-shot worker: each instance performs one COMM_ action on the owner and then ends.
     */
    protected static class CommActionThread extends Thread
    {
        private final Densitometer owner;
        private int comm_action = 0x0000;
        public Vector data = null;
        /**
         * Beep count, used only by COMM_DO_BEEP; the enclosing class sets it before start.
         */
        private int number = 0;
        
        public void run()
        {
            // The owner's methods are synchronized on the owner, so actions from different threads
            // run one after another.
            switch (comm_action)
            {
                case COMM_INIT:
                    owner.COMM_init();
                    break;

                case COMM_ABORT:
                    owner.COMM_abort();
                    break;
                    
                case COMM_GET_SID:
                    owner.COMM_get_SID();
                    break;
                    
                case COMM_RETIRE_SID:
                    owner.COMM_retire_SID();
                    break;
                    
                case COMM_CLOSE_INSTRUMENT:
                    owner.COMM_closeinstrument();
                    break;
                
                case COMM_DO_BEEP:
                    owner.COMM_dobeep(number);
                    break;

                case COMM_MEASURE_PATCH:
                    owner.COMM_measuredensity();
                    break;
            }
        }
        
        public CommActionThread(Densitometer densi, int caction)
        {
            owner = densi;
            comm_action = 0;
            data = null;
            number = 0;
            // Minimum priority keeps these background calls from competing with the GUI thread.
            setPriority(Thread.MIN_PRIORITY);
            comm_action = caction;    
        }
    }
}
