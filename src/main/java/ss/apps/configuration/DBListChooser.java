/*
 * Shows the database entries of one supported data class in a list and returns the entry the user
 * picks as a DATAINFO. setDisplayingClass maps the class to a title, then starts a low-priority
 * CommActionThread that, holding comm_lock, clears the list, fetches rows through the comm client
 * and reselects a requested key. The embedded DBListPanel listens for config, colour, imposition,
 * genipoll, density LUT and ICC tweak changes, and reloads the list when the changed kind matches
 * the displayed class. Buttons and double-clicks set data_info, hide the window and call
 * notifyDone, after which getResult returns the choice.
 */
package ss.apps.configuration;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedEvent;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.comm.event.ICCTweakChangedEvent;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedEvent;
import ss.comm.event.ImposChangedListener;
import ss.data.ClassDirectory;
import ss.data.SSKEY_ELEMENT;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.Misc;

/**
 * Chooser window whose result is held in data_info: null for cancel or no selection, DATAINFO.NONE
 * for the none button, otherwise the selected row.
 */
public class DBListChooser extends ActionNotice {

    // ----------------------------------------------------------------------------
    // Embedded user app contents

    /**
     * An embedded `UserAppComponent'.
     */
    private static class DBListPanel extends UserAppComponent implements ConfigChangedListener, ColourChangedListener, ImposChangedListener, GenipollChangedListener, DensityLUTChangedListener, ICCTweakChangedListener {
        /**
         * Chooser whose widgets, model and comm_T this panel reads and replaces; it is set before
         * createGUI runs, so the GUI fields exist once construction ends.
         */
        private DBListChooser owner;
        private DNDManager dman;
        private UserAppLook appLook;

        /**
         * Forwards the manager to the list, which createGUI built during construction.
         */
        public void setDNDManager(DNDManager m) {
            dman = m;
            if (owner.loader_list != null ) {
                owner.loader_list.setDNDManager(dman);
            } else {
                System.err.println(this.getClass() + " ** Error:: loader_list is null, missed out on setDNDManager()");
            }
        }
        public void setUserAppLook(UserAppLook lk) {
            appLook = lk;
        }
        /**
         * Clears the list and removes the listeners added in initialise.
         */
        public void dispose() {
            // clear the list
            owner.loader_model.removeAll();
            // Removes the same six listeners that initialise registers, so change events stop
            // triggering reloads after disposal.
            getUserApp().removeConfigChangedListener(this);
            getUserApp().removeColourChangedListener(this);
            getUserApp().removeImposChangedListener(this);
            getUserApp().removeGenipollChangedListener(this);
            getUserApp().removeDensityLUTChangedListener(this);
            getUserApp().removeICCTweakChangedListener(this);
        }
        /**
         * Must run after construction: it registers the change listeners, then does a first load
         * on the calling thread with the updating flag set around it.
         */
        public void initialise() {
            getUserApp().addConfigChangedListener(this);
            getUserApp().addColourChangedListener(this);
            getUserApp().addImposChangedListener(this);
            getUserApp().addGenipollChangedListener(this);
            getUserApp().addDensityLUTChangedListener(this);
            getUserApp().addICCTweakChangedListener(this);
            // once initialised, data can be loaded
            setUpdating(true);
            // Called directly, not through a CommActionThread, with a null key so nothing is
            // reselected; if no class is set yet, COMM_lists only clears the list.
            owner.COMM_lists(null);
            setUpdating(false);
        }

        /**
         * createGUI assigns loader_list, loader_model, the buttons and titleLabel, so every other
         * method depends on this constructor having run.
         */
        public DBListPanel(DBListChooser caller) {
            super(200);
            owner = caller;

            // all widgets on one spot
            setContent(owner.createGUI());
        }
        // ------------------------------------------------------------------------------------
        // Change Methods...
        //
        public void imposChanged(ImposChangedEvent e) {
            // Reloads only when the displayed class is the imposition signature class; each reload
            // replaces owner.comm_T, and earlier threads still run, queued on comm_lock.
            if (e.isImposChanged()) {
                // Lazy fill of the shared static cache: the first call looks the class up by name,
                // later calls reuse it; classForName throws NoClassDefFoundError if the class is
                // absent.
                Class imp_cls = (impositionSignatureClass!=null) ? impositionSignatureClass : (impositionSignatureClass=DBListChooser.classForName("ss.data.IMPOSITIONSIGNATURE"));
                if (imp_cls.equals(owner.getDisplayingClass())) {
                    owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                    owner.comm_T.start();
                }
            }
        }
        /**
         * Replace and combo colour flags are tested with else-if, so when an event sets both, only
         * the replace-colour class is compared; a display of SSCOMBOCOLOUR then gets no reload
         * from that event.
         */
        public void colourChanged(ColourChangedEvent e) {
            boolean fade = false;
            if (e.isReplaceColourChanged()) {
                Class rep_cls = (replaceColourClass!=null) ? replaceColourClass : (replaceColourClass=DBListChooser.classForName("ss.data.REPLACECOLOUR"));
                if (rep_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            } else if (e.isComboColourChanged()) {
                Class combo_cls = (comboColourClass!=null) ? comboColourClass : (comboColourClass=DBListChooser.classForName("ss.data.SSCOMBOCOLOUR"));
                if (combo_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            }
            if (fade) {
                owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                owner.comm_T.start();
            }
        }
        /**
         * Only the first set flag in the order destination, printer, page setup, pool, rip is
         * compared against the displayed class; a reload starts only on a match.
         */
        public void configChanged(ConfigChangedEvent e) {
            boolean fade = false;
            if (e.isDestinationConfigChanged()) {
                Class dest_cls = (destinationClass!=null) ? destinationClass : (destinationClass=DBListChooser.classForName("ss.data.DESTINATION"));
                if (dest_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            } else if (e.isPrinterConfigChanged()) {
                Class od_cls = (outputDriverClass!=null) ? outputDriverClass : (outputDriverClass=DBListChooser.classForName("ss.data.OUTPUTDRIVER"));
                if (od_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            } else if (e.isPagesetupConfigChanged()) {
                Class ps_cls = (pageSetupClass!=null) ? pageSetupClass : (pageSetupClass=DBListChooser.classForName("ss.data.PAGESETUP"));
                if (ps_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            } else if (e.isPoolConfigChanged()) {
                Class pool_cls = (pageSetupPoolClass!=null) ? pageSetupPoolClass : (pageSetupPoolClass=DBListChooser.classForName("ss.data.PAGESETUPPOOL"));
                if (pool_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            } else if (e.isRipConfigChanged()) {
                Class ip_cls = (inputFilterClass!=null) ? inputFilterClass : (inputFilterClass=DBListChooser.classForName("ss.data.INPUTFILTER"));
                if (ip_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            }
            if (fade) {
                owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                owner.comm_T.start();
            }
        }
        /**
         * Same pattern as the other handlers: a reload thread starts only when the genipoll flag
         * is set and GENIPOLL is on display.
         */
        public void genipollChanged(GenipollChangedEvent e) {
            boolean fade = false;
            if (e.isGenipollChanged()) {
                Class gp_cls = (genipollClass!=null) ? genipollClass : (genipollClass=DBListChooser.classForName("ss.data.GENIPOLL"));
                if (gp_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            }
            if (fade) {
                owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                owner.comm_T.start();
            }
        }
        /**
         * Reloads only for a density LUT change while DENSITYLUT is the displayed class.
         */
        public void densityLUTChanged(DensityLUTChangedEvent e) {
            boolean fade = false;
            if (e.isDensityLUTChanged()) {
                Class dens_cls = (densityLUTClass!=null) ? densityLUTClass : (densityLUTClass=DBListChooser.classForName("ss.data.DENSITYLUT"));
                if (dens_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            }
            if (fade) {
                owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                owner.comm_T.start();
            }
        }
        /**
         * Reloads only for an ICC tweak change while ICCTWEAKSET is the displayed class.
         */
        public void icctweakChanged(ICCTweakChangedEvent e) {
            boolean fade = false;
            if (e.isICCTweakChanged()) {
                Class it_cls = (iccTweakSetClass!=null) ? iccTweakSetClass : (iccTweakSetClass=DBListChooser.classForName("ss.data.ICCTWEAKSET"));
                if (it_cls.equals(owner.getDisplayingClass())) {
                    fade = true;
                }
            }
            if (fade) {
                owner.comm_T = new CommActionThread(owner, owner.COMM_LISTS, true);
                owner.comm_T.start();
            }
        }

    }

    // Class cache for quicker comparison
    private static Class impositionSignatureClass;
    /**
     * These caches are static, so they are shared by every chooser and filled lazily from event
     * handlers and setDisplayingClass; a repeated fill stores the same Class object, as
     * Class.forName resolves through the same loader.
     */
    private static Class destinationClass;
    private static Class pageSetupClass;
    private static Class outputDriverClass;
    private static Class pageSetupPoolClass;
    private static Class inputFilterClass;
    private static Class comboColourClass;
    private static Class replaceColourClass;
    private static Class genipollClass;
    private static Class densityLUTClass;
    private static Class iccTweakSetClass;


    // ----------------------------------------------------------------------------
    // Internal event listener

    private UserActionListener action_listener = new UserActionListener();

    /**
     * Single listener shared by the list and all three buttons; it refreshes the selection state
     * first and then acts on the event source.
     */
    private class UserActionListener implements ActionListener {
        /**
         * Selected row indices from the list's selection model, or null when nothing is selected.
         */
        private int[] selected = null;

        public void actionPerformed(ActionEvent e) {
            // first, have the user selection happen
            selected = loader_list.getSelectionModel().getSelected();
            if (selected != null) {
                    accept_button.setEnabled(true);
                    // Only the first selected index is used; multiple selections still return a
                    // single DATAINFO.
                    data_info = (DATAINFO)loader_model.get(selected[0]);
            } else {
                accept_button.setEnabled(false);
                data_info = null;
            }

            // then, trigger personal events
            if (e.getSource() instanceof BList) {
                // A double-click ends the choice only when a row is selected; here the window
                // hides before notifying, while the buttons notify first.
                if ((e.getActionCommand().equals("COUPLE_OF_CLICKS")) && (selected != null)) {
                    setVisible(false);
                    notify_done();
                }
            } else if (e.getSource() == accept_button) {
                notify_done();
                setVisible(false);
            } else if (e.getSource() == none_button) {
                // NONE is a distinct result from the null of cancel, so callers can tell an
                // explicit "no entry" from an aborted choice.
                data_info = DATAINFO.NONE;
                notify_done();
                setVisible(false);
            } else if (e.getSource() == cancel_button) {
                // Cancel discards the result and clears the selection so a later showing starts
                // unselected.
                data_info = null;
                loader_list.getSelectionModel().clearSelection();
                notify_done();
                setVisible(false);
            }
        }
    }


    // ----------------------------------------------------------------------------
    // Data vars
    private DATAINFO data_info = null;
    /**
     * Null until the first successful setDisplayingClass; while null, COMM_lists fetches nothing.
     */
    private Class displaying_class = null;
    public Class getDisplayingClass() { return displaying_class; }
    /**
     * Delegates with a null key, so no row is reselected after the load.
     */
    public void setDisplayingClass(Class cls) { setDisplayingClass(cls, null); }

    /**
     * Linear scan for the first row whose db_sskey matches under Misc.compare; it selects that
     * row, scrolls to it and enables accept. A null key or no match leaves the selection
     * unchanged.
     */
    private final void reselectKey(SSKEY_ELEMENT toSelect) {
        if (toSelect != null) {
            int size = loader_model.getSize();
            DATAINFO inf;
            for (int i = 0; i < size; i++) {
                inf = (DATAINFO)loader_model.get(i);
                if (Misc.compare(inf.db_sskey, toSelect)) {
                    loader_list.getSelectionModel().setSelectionInterval(i, i);
                    loader_list.setIndexVisible(i);
                    accept_button.setEnabled(true);
                    break;
                }
            }
        }
    }

    /**
     * Sets the title, then loads only when the class differs. Example: with DESTINATION shown,
     * calling again with DESTINATION and a key skips the fetch and only reselects that key among
     * the current rows.
     */
    public void setDisplayingClass(Class new_class, SSKEY_ELEMENT toSelect) {
        if (new_class != null) {
            String title;
            boolean type_ok = false;

            // Assign to title one of the predefined categories
            Class local = null;
            // Each test in this chain fills its cache entry before comparing, so one call can load
            // every class up to the matching one.
            if (new_class.equals((local = (impositionSignatureClass!=null) ? impositionSignatureClass : (impositionSignatureClass=classForName("ss.data.IMPOSITIONSIGNATURE"))))) {
                title = LabelKit.getLabel(12200);
                type_ok = true;
            } else if (new_class.equals((local = (destinationClass!=null) ? destinationClass : (destinationClass=classForName("ss.data.DESTINATION"))))) {
            
                title = LabelKit.getLabel(12201);
                type_ok = true;
            } else if (new_class.equals((local=(pageSetupClass != null) ? pageSetupClass : (pageSetupClass=classForName("ss.data.PAGESETUP"))))) {
            
                title = LabelKit.getLabel(12202);
                type_ok = true;
            } else if (new_class.equals((local=(outputDriverClass != null) ? outputDriverClass : (outputDriverClass=classForName("ss.data.OUTPUTDRIVER"))))) {
            
                title = LabelKit.getLabel(12203);
                type_ok = true;
            } else if (new_class.equals((local=(pageSetupPoolClass != null) ? pageSetupPoolClass : (pageSetupPoolClass=classForName("ss.data.PAGESETUPPOOL"))))) {
            
                title = LabelKit.getLabel(12207);
                type_ok = true;
            } else if (new_class.equals((local=(inputFilterClass != null) ? inputFilterClass : (inputFilterClass=classForName("ss.data.INPUTFILTER"))))) {
            
                title = LabelKit.getLabel(12204);
                type_ok = true;
            } else if (new_class.equals((local=(comboColourClass != null) ? comboColourClass : (comboColourClass=classForName("ss.data.SSCOMBOCOLOUR"))))) {
            
                title = LabelKit.getLabel(12205);
                type_ok = true;
            } else if (new_class.equals((local=(replaceColourClass != null) ? replaceColourClass : (replaceColourClass=classForName("ss.data.REPLACECOLOUR"))))) {
            
                title = LabelKit.getLabel(12206);
                type_ok = true;
            } else if (new_class.equals((local=(genipollClass != null) ? genipollClass : (genipollClass=classForName("ss.data.GENIPOLL"))))) {
            
                title = LabelKit.getLabel(12208);
                type_ok = true;
            } else if (new_class.equals((local=(densityLUTClass != null) ? densityLUTClass : (densityLUTClass=classForName("ss.data.DENSITYLUT"))))) {
            
                title = LabelKit.getLabel(12209);
                type_ok = true;
            } else if (new_class.equals((local=(iccTweakSetClass != null) ? iccTweakSetClass : (iccTweakSetClass=classForName("ss.data.ICCTWEAKSET"))))) {
            
                title = LabelKit.getLabel(12210);
                type_ok = true;
            } else {
                // An unsupported class still gets the generic label as title; the exception is
                // thrown further down, after the title is already changed.
                title = LabelKit.getLabel(12211);
            }

            // The title is applied before the type check, so a rejected class leaves the new title
            // in place.
            titleLabel.setText(title);
            setTitle(title);

            if (type_ok) {
                // if a different item to display is requested, and it is a valid displaying type, proceed with COMM
                boolean is_displaying_class = false;

                // A reload is needed when no class was shown before or when the class changes.
                if (displaying_class != null) {
                    is_displaying_class = displaying_class.equals(new_class) ? false : true;
                } else {
                    is_displaying_class = true;
                }

                // Assigned before the thread starts, because COMM_lists reads getDisplayingClass
                // to decide what to fetch.
                displaying_class = new_class;

                if (is_displaying_class) {
                    // The key travels with the thread, so the row is reselected only after the
                    // fresh rows are in the model.
                    comm_T = new CommActionThread(this, COMM_LISTS, toSelect, true);
                    comm_T.start();
                } else {
                    // No fetch here; the key is matched against the rows already loaded, on the
                    // calling thread.
                    reselectKey(toSelect);
                }

                // and set the heading to reflect the tag we're working with
                // set first to null, to have the area refreshed
                list_headings[0] = null;
                // The heading is set on the calling thread and may appear before the background
                // thread has filled the rows.
                list_headings[0] = EnumKit.getLabel(7, ClassDirectory.getTagFromClass(displaying_class));
                loader_list.setHeadings(list_headings);
            } else {
                list_headings[0] = null;
                list_headings[0] = "???";
                throw new IllegalArgumentException("ss.apps.configuration.BListChooser.setDisplayingClass() class " + new_class + " is not a supported display type");
            }
        } else {
            // A null class is rejected outright, and nothing on the window changes.
            throw new NullPointerException("ss.apps.configuration.BListChooser.setDisplayingClass() null parameter");
        }
    }
    /**
     * Valid after notifyDone; see the class comment for the three possible kinds of value.
     */
    public Object getResult() { return data_info; }
    private final void notify_done() {
        super.notifyDone();
    }
    /**
     * uac.dispose clears the list and removes the change listeners before the window itself is
     * disposed.
     */
    public void dispose() {
        is_disposed = true;
        uac.dispose();
        super.dispose();
    }

    // ----------------------------------------------------------------------------
    // GUI elements
    private UserAppComponent uac;
    public BList getBList() {
        return loader_list;
    }
    private BList loader_list;
    private DefaultDataModel loader_model;
    private BButton accept_button;
    private BButton none_button;
    private BButton cancel_button;
    /**
     * One column; the heading starts as the generic label, and setDisplayingClass overwrites
     * element 0 in place.
     */
    String[] list_headings = new String[] { LabelKit.getLabel(12211) };
    private Label titleLabel;
    /**
     * Builds a three-row GridBag panel with title, list and buttons; only the list row takes extra
     * height, and the list fills both ways.
     */
    private final BPanel createGUI() {
        GridBagConstraints gc;
        GridBagLayout     gb;

        // title row, list row and button row
        gb = new GridBagLayout();
        // Weights per row: title 0, list 1, buttons 0, so resizing only grows the list.
        gb.rowWeights = new double[] { 0.0, 1.0, 0.0 };
        gb.columnWeights = new double[] { 1.0 };
        BPanel down_panel = new BPanel(gb);
        gc = new GridBagConstraints();
        gc.anchor  = gc.NORTHWEST;
        gc.insets = SSConstants.INSETS_GAP_ALL;
        gc.fill = gc.HORIZONTAL;

        gc.gridx = 0;
        gc.gridy = 0;
        titleLabel = new Label("DB lists, class not yet");
        titleLabel.setFont(SSConstants.boldFont);
        gb.setConstraints(titleLabel, gc);
        // The one GridBagConstraints object is reused; setConstraints stores a copy, so advancing
        // gridy here only affects later components.
        gc.gridy++;
        down_panel.add(titleLabel);

        // table itself
        float[] percentages = { 1.0F };
        int[] alignments = { 11 };
        Color[][] colours = new Color[][] { { Color.white, Color.black } };

        loader_list = new BList();
        loader_list.setHeadings(list_headings);
        loader_list.setPercentages(percentages);
        loader_list.setAlignments(alignments);
        loader_list.setHeaderWidth(300);
        loader_list.setColours(colours);
        loader_list.setVisibleRowCount(10);
        loader_list.setRowHeight(SSConstants.plainFont);
        loader_list.setDoubleClick(true);

        loader_list.addActionListener(action_listener);
        gc.insets = SSConstants.INSETS_GAP_xLBR;
        gc.fill   = gc.BOTH;
        gb.setConstraints(loader_list, gc);
        down_panel.add(loader_list);
        gc.gridy++;

        //
        // *** DATA ***
        // typical ListDataModel
        loader_model = (DefaultDataModel)loader_list.getDataModel();
        // Declares the model content as DATAINFO objects, which matches the casts in reselectKey
        // and the action listener.
        loader_model.setContentDataFlavor(new DataFlavor(DATAINFO.class, ""));

        // Add action buttons
        BButton but;
        BPanel but_panel;
        // One row of three equal-width cells with big gaps between the buttons.
        but_panel = new BPanel(new GridLayout(1, 3, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
        
        // Accept starts disabled and is enabled only when a row is selected or reselected.
        but = accept_button = ActionKit.createButton( 1, action_listener );
        but.setFont(SSConstants.boldFont);
        but.setBackground(SSConstants.UAC_ACTION_NOTICE_FG); 
        but.setEnabled(false);
        but_panel.add(but);

        // None and cancel stay enabled at all times, so the user can always leave without a
        // selection.
        but = none_button = ActionKit.createButton(14, action_listener);
        but.setFont(SSConstants.boldFont);
        but.setBackground(SSConstants.UAC_ACTION_NOTICE_FG); 
        but_panel.add(but);

        but = cancel_button = ActionKit.createButton(2, action_listener);
        but.setFont(SSConstants.plainFont);
        but.setBackground(SSConstants.UAC_ACTION_NOTICE_FG); 
        but_panel.add(but);

        gc.fill = gc.HORIZONTAL;
        gc.insets = SSConstants.INSETS_BIG_GAP_ALL;
        gb.setConstraints(but_panel, gc);
        down_panel.add(but_panel);

        return down_panel;
    }

    // ----------------------------------------------------------------------------
    // Network COMM
    protected static final int COMM_LISTS = 0;

    /**
     * Holds only the most recently started load thread; nothing joins or stops older ones.
     */
    private CommActionThread comm_T = null;
    /**
     * Serialises list loads, so overlapping reloads run one after another instead of clearing and
     * filling the model at the same time.
     */
    private final Object comm_lock = new Object();
    /**
     * Background runner for comm actions; each instance runs once, holding the owner's comm_lock.
     */
    protected static class CommActionThread extends Thread {
        private DBListChooser owner;
        private int comm_action = COMM_LISTS;
        private String subdir = "user";
        private SSKEY_ELEMENT key;
        private boolean runs_with_lock = false;

        /**
         * Holds comm_lock for the whole load; with runs_with_lock set, the updating flag is on
         * only for the duration of the fetch.
         */
        public void run() {
            synchronized (owner.comm_lock) {
            if (runs_with_lock) {
                owner.uac.setUpdating(true);
            }
            // Only COMM_LISTS is handled; any other action value skips the work but still toggles
            // the updating flag.
            switch (comm_action) {
            case COMM_LISTS:
                owner.COMM_lists(key);
                break;
            }
            key = null;
            if (runs_with_lock) {
                owner.uac.setUpdating(false);
            }
            }
        }

        public CommActionThread(DBListChooser caller, int comm_action, boolean runs_with_lock) {
            owner = caller;

            // Minimum priority keeps list loading behind GUI work on the scheduler.
            setPriority(MIN_PRIORITY);
            this.runs_with_lock = runs_with_lock;
            this.key = null;
            this.comm_action = comm_action;
        }
        public CommActionThread(DBListChooser caller, int comm_action, SSKEY_ELEMENT key, boolean runs_with_lock) {
            owner = caller;

            setPriority(MIN_PRIORITY);
            this.runs_with_lock = runs_with_lock;
            this.key = key;
            this.comm_action = comm_action;
        }
    }
    /**
     * Clears the selection and rows, disables accept, then fetches rows for the displayed class
     * and adds them. It returns false only when the response check fails, and true when no class
     * is set.
     */
    private final boolean COMM_lists(SSKEY_ELEMENT to_select) {
        boolean gud = true;
        CallbackInfo ci = new CallbackInfo();

        accept_button.setEnabled(false);
        loader_model.removeAll();
        loader_list.getSelectionModel().clearSelection();
        if (getDisplayingClass() != null) {
            uac.getCommClient().getLists(getDisplayingClass(), ci);
            // Success is taken as checkResponse returning null; any other return skips adding rows
            // and leaves the list empty.
            if (CallbackInfo.checkResponse(ci, false, uac) == null) {
                loader_model.add(ci.getCallbackData());
                // Empties the callback data once its elements are handed to the model, and only
                // then reselects the requested key.
                ci.getCallbackData().removeAllElements();
                reselectKey(to_select);
            } else {
                gud = false;
            }
        }
        return gud;
    }

    private boolean is_disposed = false;

    // ----------------------------------------------------------------------------
    // Constructor
    static Class classForName(String clsName) {
        try {
            return Class.forName(clsName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Creates the embedded panel, which builds the GUI, and adds it; the caller still has to run
     * initialise on that panel and then call setDisplayingClass before use.
     */
    public DBListChooser(Frame parent_frame) {
        super("Generic chooser", parent_frame);
        setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
        uac = new DBListPanel(this);
        addContent(uac);
    }
}
