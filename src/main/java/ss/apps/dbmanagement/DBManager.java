package ss.apps.dbmanagement;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppVessel;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BTreeBList;
import ss.awt.BTreeModel;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FoldPanel;
import ss.awt.ProgressBar;
import ss.awt.StatusBar;
import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.Packetable;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.CommServer;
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
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.data.ClassDirectory;
import ss.data.DBASEFILEINFO;
import ss.data.DESTINATION;
import ss.data.ICCPROFILEDATA;
import ss.data.ICCPROFILEINFO;
import ss.data.ICCTWEAKSET;
import ss.data.INPUTFILTER;
import ss.data.OUTPUTDRIVER;
import ss.data.PAGESETUP;
import ss.data.PAGESETUPPOOL;
import ss.data.REPLACECOLOUR;
import ss.data.SSCOMBOCOLOUR;
import ss.data.SSINTEGER;
import ss.data.SSKEYLIST;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSPRODUCTINFO;
import ss.data.SYSTEMSETTINGS;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.PseudoString;
import ss.util.StringUtil;

public class DBManager extends UserApp {

    /**
     * Lazily built cache of the datatype codes offered by the loader choice, in choice order, so
     * an index from datatype_choice.getSelected() indexes this array directly. It is static, so
     * every DBManager shares it; initialise() sets it to null to force a rebuild after licences
     * may have changed.
     */
    static int[] archive_datatype_values = null;
    /**
     * Name prefix of the zip entry written by actionSaveArchive; the timestamp from
     * getDefaultFilename follows it.
     */
    private static final String PREFIX_SSDB_ZIPENTRY = "ssdb";
    /**
     * Start of the zip file comment; actionSaveArchive appends the save time formatted with
     * TaskManager.getDateTimeString.
     */
    private static final String COMMENT_SSDB_ZIPENTRY = "Serendipity Software Archive create on ";
    private static final String EMPTY_STRING = "";
    /**
     * Timestamp pattern passed to TaskManager.getDateTimeString for both the default archive file
     * name and the zip entry name.
     */
    private static final String DEF_ARCH_FILENAME_FPATTERN = "yyMMddHHmmSS";
    private static final String MT_STR = "";
    /**
     * The trim() drops the trailing newline, leaving the bare tag that loadArchiveFile looks for
     * inside a line read without its newline; parseArchiveContent and the hasMore methods search
     * for the untrimmed form with the newline instead. BDN marks a data node block and BGN a ghost
     * node block.
     */
    private static final String DATANODE_START_TAG = "[BDN]\n".trim();
    private static final String DATANODE_END_TAG = "[/BDN]\n".trim();
    private static final String GHOSTNODE_START_TAG = "[BGN]\n".trim();
    private static final String GHOSTNODE_END_TAG = "[/BGN]\n".trim();
    private static final int NODETYPE_GHOST = 0;
    private static final int NODETYPE_DATA = 1;
    /**
     * Static list of DATAINFO objects for ICC profiles, appended to by convertNCacheICCPROFILEINFO
     * and searched by fetchICCDATAINFO on file name, packet type and flags. Every refetch clears
     * it first, since conversion appends and would otherwise leave duplicates.
     */
    private static Vector iccdi_cache = null;
    /**
     * ICC profile types queried in this order with getICCProfiles; the same numbers are the type
     * argument getBTreeGhostNode passes to fetchICCDATAINFO for a page setup's match, monitor and
     * printer profiles.
     */
    private static final int icc_types[] = {
        3, 0, 1, 2
    };
    /**
     * Action codes for CommThread; run() switches on them to call the matching DBManager method on
     * the worker thread.
     */
    public static final int GET_INIT = 100;
    public static final int GET_DATAINFOS = 101;
    public static final int GETALL_DATAINFOS = 102;
    public static final int ADD_TO_ARCHIVE = 103;
    public static final int ADD_TO_ARCHIVE_NO_LINKS = 104;
    public static final int ADD_WHOLE_DB = 105;
    public static final int SAVE_ARCHIVE = 106;
    public static final int SAVE_ARCHIVE_RW = 107;
    public static final int DELETE_ITEMS = 108;
    public static final int LOAD_ARCHIVE = 109;
    public static final int ADD_TO_DB = 110;
    public static final int ADD_WHOLE_DB_NOICC = 111;
    /**
     * Used here only to derive the light header and tree background colours through adjustColour.
     */
    private ImageProcessor IPU = new ImageProcessor();
    private ProgressBar pbar = null;
    private boolean locked = false;
    private Panel toolBarPane;
    private Vector menuVector;
    private DNDBList jobList;
    private Panel workAreaPane;
    private FoldPanel infoFoldPanel;
    private StatusBar statusBar;
    private Panel preferencesPane;

    /**
     * Puts the completion message on the status bar and requests garbage collection after a step
     * has released archive or list content.
     */
    private final void setDoneMessage() {
        statusBar.setMessage(MessageKit.getMessage(10));
        System.gc();
    }

    public void setMessage(String text) {
        statusBar.setMessage(text);
    }

    /**
     * Only QUIT is handled: a fresh QUIT event with this app as its source is built and handed to
     * the vessel; every other event type is ignored.
     */
    public void appTampered(TamperAppEvent app_event) {
        switch (app_event.getType()) {
            case TamperAppEvent.QUIT:
                app_event = new TamperAppEvent(this, TamperAppEvent.QUIT, null);
                getUserAppVessel().processTamperAppEvent(app_event);
                break;
        }
    }

    private final void setLockButtons() {
    }
    boolean inited = false;
    /**
     * Entries mirror getArchiveDatatypeValues() by index, so the selected index maps to a datatype
     * code through that array.
     */
    BChoice datatype_choice = null;
    private BList loader_list;
    private DefaultDataModel loader_dm;
    private DefaultSelectionModel loader_sm;
    private Panel loaderPane;
    private Color archive_tree_bg = null;
    private BTreeBList archive_tree = null;
    private BTreeModel archive_dm = null;
    private DefaultSelectionModel archive_sm = null;
    private BButton archive_del_button = null;
    private BButton archive_empty_button = null;
    private BButton archive_select_all_button = null;
    private BButton archive_select_none_button = null;
    private BButton archive_expand_button = null;
    private BButton archive_collapse_button = null;
    private BButton archive_add_to_db_button = null;
    private BButton archive_save_button = null;
    private BButton archive_load_button = null;
    private BButton loader_add_button = null;
    private BButton loader_add_nolinks_button = null;
    private BButton loader_select_all_button = null;
    private BButton loader_select_none_button = null;
    private BButton loader_add_whole_db_button = null;
    private BButton loader_add_whole_db_noicc_button = null;
    private BButton loader_delete_button = null;
    private BButton loader_empty_db_button = null;
    private TaskManager tmanager;
    /**
     * Holds one BTreeNodeDBData per fetched or loaded item, keyed by string; getGhost hands out
     * ghost nodes that point at these shared data nodes, so the tree can show an item at several
     * places while its content is fetched and saved once.
     */
    private DBNodeHash node_hash = new DBNodeHash();
    private UserDataListener data_listener = new UserDataListener();
    private UserSelectionListener selection_listener = new UserSelectionListener();
    private UserKeyListener key_listener = new UserKeyListener();
    private UserItemListener item_listener = new UserItemListener();
    private UserActionListener action_listener = new UserActionListener();
    /**
     * yestoall keeps delete_approved set across items in deleteItems; without it each approval
     * lets exactly one item through before the delete wizard shows again.
     */
    private boolean yestoall = false;
    private boolean delete_approved = false;
    /**
     * Queue of DATAINFO objects awaiting deletion; deleteItems removes each entry once handled and
     * leaves the rest in place while the delete wizard waits for an answer.
     */
    private Vector to_delete = new Vector();
    private String ARCHIVE_EXTENSION = ".sdb";
    /**
     * Directory and file of the last save dialog, offered again next time; a cancelled dialog sets
     * both to null, so the next save falls back to the timestamped default name.
     */
    private String current_dir = null;
    private String current_file = null;
    /**
     * Root ghost nodes gathered for the zip entry being loaded; parseArchiveContent also searches
     * it with findParent, so a ghost block nests under a parent only if that parent was read
     * earlier in the same entry.
     */
    private Vector bigvec = new Vector();
    private Hashtable missing_data_hash = null; // archive items that could
    // not be found. key is the
    // DATAINFO hash key, value is
    // a Vector holding an SSINTEGER
    // (number of times it could not
    // be found) and the DATAINFO
    // object
    private int parse_marker = -1;
    /**
     * When true, getBTreeGhostNode adds no ICC profile children and actionAddWholeDB adds no ICC
     * profile roots; CommThread sets it only around ADD_WHOLE_DB_NOICC and clears it afterwards.
     */
    private boolean skip_iccprofiles = false;
    /**
     * Root ghost clones waiting for insertion into the database. insertToDoListIntoDB removes each
     * one when handled; a root interrupted by a wizard stays at the head so the wizard's answer
     * resumes with it.
     */
    private Vector todolist = new Vector();
    private boolean overwrite_dbnode = false; // user's selection on wizard for
    // this dbnode
    private boolean use_existing_dbnode = false; // ie. skip it
    /**
     * Copies of the two one-shot flags taken when a system settings item forces overwrite,
     * restored after that overwrite succeeds so the user's pending choice for the next clashing
     * node is not lost.
     */
    private boolean overwrite_dbnode_revertbackup = overwrite_dbnode;
    private boolean use_existing_dbnode_revertbackup = use_existing_dbnode;
    /**
     * Set while insertIntoDB overwrites system settings, telling the success branch to restore the
     * backed-up flags.
     */
    private boolean doing_systemsettings = false;
    private boolean always_overwrite_dbnode = false; // used when user clicks on
    // special button to overwrite
    // all dbnodes
    private boolean always_use_existing_dbnode = false; // ie. skip it
    /**
     * Ghost node insertIntoDB last worked on; when the rename wizard is answered,
     * actionRenameCurrentNode replaces this node's DATAINFO with one carrying the typed name.
     */
    private BTreeGhostNode current_node = null;
    private Runtime rt = null;
    /**
     * Wizard whose button 1103 is expected next; the CMD_1103 handler compares it with each wizard
     * to decide between emptying the database, retrying the save, or clearing the missing-data
     * report.
     */
    private BPanel ok_source_wiz = null;
    private BPanel wiz_emptydb_warn = null;
    private BPanel wiz_report_nochoice = null;
    private BPanel wiz_error_archive_write = null;
    private BPanel wiz_delete_warn = null;
    /**
     * Shown by deleteItems only when more than one item is queued.
     */
    private BButton yestoall_button = null;
    /**
     * Rename field of the rename wizard; insertIntoDB prefills it with the clashing item's name
     * and selects the text so typing replaces it.
     */
    private TextField tx_rename = null;
    private BPanel wiz_rename = null;
    /**
     * References to the rename wizard's six buttons, filled by createButtons.
     */
    BButton overwrite_wizbutton = null;
    BButton existing_wizbutton = null;
    BButton rename_wizbutton = null;
    BButton always_overwrite_wizbutton = null;
    BButton always_existing_wizbutton = null;
    BButton cancel_wizbutton = null;
    /**
     * Server change listeners registered in the constructor; each maps its event to a datatype
     * code and passes it to dbChanged.
     */
    private UserICCTweakChangedListener icctweak_listener = new UserICCTweakChangedListener();
    private UserDensityLUTChangedListener densitylut_listener = new UserDensityLUTChangedListener();
    private UserLUTChangedListener lut_listener = new UserLUTChangedListener();
    private UserImposChangedListener impos_listener = new UserImposChangedListener();
    private UserGenipollChangedListener genipoll_listener = new UserGenipollChangedListener();
    private UserColourChangedListener colour_listener = new UserColourChangedListener();
    private UserConfigChangedListener config_listener = new UserConfigChangedListener();
    /**
     * Last CommThread started by dbChanged or by a datatype change; only the reference is kept.
     */
    private CommThread comm_T = null;

    /**
     * Builds the cached datatype list by dropping, from EnumKit.ARCHIVE_DATATYPE_values, each of
     * five gated codes whose application is not licensed: 46 follows app 15, 30 app 11, 17 app 4,
     * 35 app 14 and 19 app 2. The array is sized first by subtracting one per missing licence, so
     * the fill count matches only when each gated code appears exactly once in the source list.
     * For example, eight source codes with apps 15 and 14 unlicensed give a six-entry array in
     * source order without 46 and 35.
     */
    private final int[] getArchiveDatatypeValues() {
        if (archive_datatype_values != null) {
            return archive_datatype_values;
        }
        boolean genipoll_lic = TaskManager.oem_info.hasApp(15);
        boolean replacecolour_lic = TaskManager.oem_info.hasApp(11);
        boolean combocolour_lic = TaskManager.oem_info.hasApp(4);
        boolean impos_lic = TaskManager.oem_info.hasApp(14);
        boolean inputfilter_lic = TaskManager.oem_info.hasApp(2);
        // leave out the datatypes whose application is not licensed
        int datatype_count = EnumKit.ARCHIVE_DATATYPE_values.length;
        if (!genipoll_lic) {
            datatype_count--;
        }
        if (!replacecolour_lic) {
            datatype_count--;
        }
        if (!combocolour_lic) {
            datatype_count--;
        }
        if (!impos_lic) {
            datatype_count--;
        }
        if (!inputfilter_lic) {
            datatype_count--;
        }
        archive_datatype_values = new int[datatype_count];
        int counter = 0;
        for (int i = 0; i < EnumKit.ARCHIVE_DATATYPE_values.length; i++) {
            if (EnumKit.ARCHIVE_DATATYPE_values[i] == 46) {
                if (genipoll_lic) {
                    archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
                }
            } else if (EnumKit.ARCHIVE_DATATYPE_values[i] == 30) {
                if (replacecolour_lic) {
                    archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
                }
            } else if (EnumKit.ARCHIVE_DATATYPE_values[i] == 19) {
                if (inputfilter_lic) {
                    archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
                }
            } else if (EnumKit.ARCHIVE_DATATYPE_values[i] == 35) {
                if (impos_lic) {
                    archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
                }
            } else if (EnumKit.ARCHIVE_DATATYPE_values[i] == 17) {
                if (combocolour_lic) {
                    archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
                }
            } else {
                // Every code outside the five gated ones is copied unconditionally.
                archive_datatype_values[counter++] = EnumKit.ARCHIVE_DATATYPE_values[i];
            }
        }
        return archive_datatype_values;
    }

    /**
     * Builds the loader pane: the datatype choice in a fixed-height top row (row weight 0) and the
     * DATAINFO list below it in the row that takes all spare height (weight 1). The list's data
     * and selection models report to the shared listeners, so the toolbar buttons follow every
     * change to the list.
     */
    private final Panel createLoaderPane() {
        GridBagLayout loader_gbag = new GridBagLayout();
        double loader_rheights[] = {
            0.0d, 1.0d
        };
        double loader_rwidths[] = {
            1.0d
        };
        loader_gbag.rowWeights = loader_rheights;
        loader_gbag.columnWeights = loader_rwidths;
        GridBagConstraints loader_gbc = new GridBagConstraints();
        loader_gbc.insets = SSConstants.INSETS_NONE;
        loader_gbc.anchor = GridBagConstraints.WEST;
        loader_gbc.gridwidth = GridBagConstraints.REMAINDER;
        loader_gbc.fill = GridBagConstraints.BOTH;
        int loader_row = 0;
        loader_gbc.gridx = 0;
        loader_gbc.gridy = loader_row;
        BPanel pane = new BPanel(loader_gbag);
        datatype_choice = new BChoice();
        datatype_choice.addItemListener(item_listener);
        int archive_values[] = getArchiveDatatypeValues();
        for (int i = 0; i < archive_values.length; i++) {
            datatype_choice.addItem(EnumKit.getLabel(400,
                    archive_values[i]));
        }
        datatype_choice.setSelected(0);
        loader_gbc.gridy = loader_row++;
        loader_gbc.insets = SSConstants.INSETS_GAP_TLxR;
        loader_gbag.setConstraints(datatype_choice, loader_gbc);
        pane.add(datatype_choice);
        String loader_list_header[] = {
            LabelKit.getLabel(410)
        };
        float loader_list_percentages[] = {
            1.0f
        };
        int loader_list_alignments[] = {
            11
        };
        Color loader_list_header_bg = IPU.adjustColour(Color.white, 0, 0, -10);
        Color loader_list_colours[][] = {
            {
                loader_list_header_bg, null
            }
        };
        loader_list = new BList();
        DATAINFO_Painter painter = new DATAINFO_Painter(loader_list,
                LabelKit.getLabel(12400));
        painter.setFullPathDisplay(true);
        loader_list.setPainter(painter);
        loader_list.addActionListener(action_listener);
        loader_list.setVisibleRowCount(7);
        loader_list.setHeaderWidth(200);
        loader_list.setHeadings(loader_list_header);
        loader_list.setPercentages(loader_list_percentages);
        loader_list.setAlignments(loader_list_alignments);
        loader_list.setColours(loader_list_colours);
        loader_list.setHeaderVisible(false);
        loader_list.selectionmodel.setSelectionMode(3);
        // The casts rely on the list's models being the default implementations, which the
        // enabling and reload code then use directly.
        loader_dm = (DefaultDataModel) loader_list.datamodel;
        // The DATAINFO Class object is resolved once and cached in dataInfoClass, so later panes
        // reuse it.
        loader_dm.setContentDataFlavor(new DataFlavor((dataInfoClass != null)
                ? dataInfoClass
                : (dataInfoClass = classForName("ss.comm.DATAINFO")),
                ""));
        loader_sm = (DefaultSelectionModel) loader_list.getSelectionModel();
        loader_dm.addDataListener(data_listener);
        loader_sm.addSelectionListener(selection_listener);
        loader_gbc.gridy = loader_row++;
        loader_gbc.insets = SSConstants.INSETS_GAP_xLxR;
        loader_gbag.setConstraints(loader_list, loader_gbc);
        pane.add(loader_list);
        return pane;
    }
    /**
     * Filled by the ternary in createLoaderPane; null until the first loader pane is built.
     */
    private static Class dataInfoClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can sit inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Builds the single app menu; items 20 and 18 reach UserActionListener as CMD_20, which reruns
     * initialise(), and CMD_18, which asks the TaskManager to kill this app.
     */
    private final Vector createMenus() {
        Vector v = new Vector();
        Menu m = null;
        Menu sub_menu = null;
        MenuItem mi = null;
        m = ActionKit.createMenu(50000, null);
        mi = ActionKit.createMenuItem(20, action_listener);
        m.add(mi);
        mi = ActionKit.createMenuItem(Integer.MAX_VALUE, action_listener);
        mi = ActionKit.createMenuItem(Integer.MAX_VALUE, action_listener);
        m.add(mi);
        mi = ActionKit.createMenuItem(18, action_listener);
        m.add(mi);
        v.addElement(m);
        return v;
    }

    /**
     * Builds the work area: the archive tree in the stretching top row and, below it, a two-column
     * button grid with the add-to-database button spanning the bottom. The tree's canvas gets the
     * key listener so Delete works on it, and its models report to the shared listeners that drive
     * doArchiveEnabling.
     */
    private final Panel createWorkAreaPanel() {
        GridBagLayout work_gbag = new GridBagLayout();
        double work_rheights[] = {
            1.0d, 0.0d
        };
        double work_rwidths[] = {
            1.0d
        };
        work_gbag.rowWeights = work_rheights;
        work_gbag.columnWeights = work_rwidths;
        int work_highest_row = 4;
        GridBagConstraints work_gbc = new GridBagConstraints();
        work_gbc.insets = SSConstants.INSETS_GAP_ALL;
        work_gbc.anchor = GridBagConstraints.WEST;
        work_gbc.fill = GridBagConstraints.BOTH;
        int work_row = 0;
        work_gbc.gridx = 0;
        work_gbc.gridy = work_row;
        BPanel pane = new BPanel(work_gbag);
        archive_tree = new BTreeBList(LabelKit.getLabel(12700));
        archive_tree.addActionListener(action_listener);
        archive_tree.canvas.addKeyListener(key_listener);
        archive_dm = (BTreeModel) archive_tree.getDataModel();
        archive_sm = (DefaultSelectionModel) archive_tree.getSelectionModel();
        archive_dm.addDataListener(data_listener);
        archive_sm.addSelectionListener(selection_listener);
        archive_tree_bg = IPU.adjustColour(Color.white, -10, -10, 0);
        Color list_colours[][] = {
            {
                archive_tree_bg, null
            }
        };
        archive_tree.setColours(list_colours);
        archive_tree.setVisibleRowCount(11);
        archive_tree.setHeaderWidth(500);
        work_gbc.gridy = work_row++;
        work_gbag.setConstraints(archive_tree, work_gbc);
        pane.add(archive_tree);
        // Zero rows with two columns lets the grid grow by as many rows as needed, here four rows
        // for eight buttons.
        GridLayout buttons_gl = new GridLayout(0, 2);
        Container buttons_cont = new BPanel(buttons_gl);
        // Each button id reappears as a CMD_ command in UserActionListener, e.g. 2401 deletes the
        // selected archive rows and 2415 starts a save on a CommThread.
        archive_del_button = ActionKit.createButton(2401, action_listener);
        archive_del_button.setVerticalTextPosition(13);
        archive_del_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_del_button);
        archive_empty_button = ActionKit.createButton(2402, action_listener);
        archive_empty_button.setVerticalTextPosition(13);
        archive_empty_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_empty_button);
        archive_select_all_button = ActionKit.createButton(2406, action_listener);
        archive_select_all_button.setVerticalTextPosition(13);
        archive_select_all_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_select_all_button);
        archive_select_none_button = ActionKit.createButton(2407, action_listener);
        archive_select_none_button.setVerticalTextPosition(13);
        archive_select_none_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_select_none_button);
        archive_expand_button = ActionKit.createButton(2408, action_listener);
        archive_expand_button.setVerticalTextPosition(13);
        archive_expand_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_expand_button);
        archive_collapse_button = ActionKit.createButton(2409, action_listener);
        archive_collapse_button.setVerticalTextPosition(13);
        archive_collapse_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_collapse_button);
        archive_save_button = ActionKit.createButton(2415, action_listener);
        archive_save_button.setVerticalTextPosition(13);
        archive_save_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_save_button);
        archive_load_button = ActionKit.createButton(2416, action_listener);
        archive_load_button.setVerticalTextPosition(13);
        archive_load_button.setHorizontalTextPosition(12);
        buttons_cont.add(archive_load_button);
        //** 2nd container
        BorderLayout buttons_2_gl = new BorderLayout();
        // Wrapping the grid in a BorderLayout lets the add-to-database button sit full width under
        // it.
        Container buttons_2_cont = new BPanel(buttons_2_gl);
        buttons_2_cont.add(buttons_cont, BorderLayout.CENTER);
        archive_add_to_db_button = ActionKit.createButton(2410, action_listener);
        archive_add_to_db_button.setVerticalTextPosition(13);
        archive_add_to_db_button.setHorizontalTextPosition(12);
        buttons_2_cont.add(archive_add_to_db_button, BorderLayout.SOUTH);
        work_gbc.gridy = work_row++;
        work_gbag.setConstraints(buttons_2_cont, work_gbc);
        pane.add(buttons_2_cont);
        return pane;
    }

    private final StatusBar createStatus() {
        return new StatusBar();
    }

    private final Panel createPreferencesPane() {
        return new BPanel();
    }

    /**
     * Builds the toolbar as one column of eight loader buttons (GridLayout with zero rows and one
     * column) placed in a GridBagLayout cell that fills the available space; each id arrives in
     * UserActionListener as a CMD_ command, such as 2400 for adding the selection with its links
     * or 2414 for the empty-database warning.
     */
    private final Panel createToolBarPane() {
        GridLayout gl = new GridLayout(0, 1);
        Container cont = new BPanel(gl);
        loader_add_button = ActionKit.createButton(2400, action_listener);
        loader_add_button.setVerticalTextPosition(13);
        loader_add_button.setHorizontalTextPosition(12);
        cont.add(loader_add_button);
        loader_add_nolinks_button = ActionKit.createButton(2403, action_listener);
        loader_add_nolinks_button.setVerticalTextPosition(13);
        loader_add_nolinks_button.setHorizontalTextPosition(12);
        cont.add(loader_add_nolinks_button);
        loader_select_all_button = ActionKit.createButton(2404, action_listener);
        loader_select_all_button.setVerticalTextPosition(13);
        loader_select_all_button.setHorizontalTextPosition(12);
        cont.add(loader_select_all_button);
        loader_select_none_button = ActionKit.createButton(2405, action_listener);
        loader_select_none_button.setVerticalTextPosition(13);
        loader_select_none_button.setHorizontalTextPosition(12);
        cont.add(loader_select_none_button);
        loader_add_whole_db_button = ActionKit.createButton(2413, action_listener);
        loader_add_whole_db_button.setVerticalTextPosition(13);
        loader_add_whole_db_button.setHorizontalTextPosition(
                12);
        cont.add(loader_add_whole_db_button);
        loader_add_whole_db_noicc_button = ActionKit.createButton(2421, action_listener);
        loader_add_whole_db_noicc_button.setVerticalTextPosition(13);
        loader_add_whole_db_noicc_button.setHorizontalTextPosition(12);
        cont.add(loader_add_whole_db_noicc_button);
        loader_delete_button = ActionKit.createButton(2420, action_listener);
        loader_delete_button.setVerticalTextPosition(13);
        loader_delete_button.setHorizontalTextPosition(12);
        cont.add(loader_delete_button);
        loader_empty_db_button = ActionKit.createButton(2414, action_listener);
        loader_empty_db_button.setVerticalTextPosition(13);
        loader_empty_db_button.setHorizontalTextPosition(12);
        cont.add(loader_empty_db_button);
        GridBagLayout toolbar_gbag = new GridBagLayout();
        double toolbar_rheights[] = {
            1.0d
        };
        double toolbar_rwidths[] = {
            1.0d
        };
        toolbar_gbag.rowWeights = toolbar_rheights;
        toolbar_gbag.columnWeights = toolbar_rwidths;
        int toolbar_highest_row = 4;
        GridBagConstraints toolbar_gbc = new GridBagConstraints();
        toolbar_gbc.insets = SSConstants.INSETS_GAP_xLBR;
        toolbar_gbc.anchor = GridBagConstraints.WEST;
        toolbar_gbc.fill = GridBagConstraints.BOTH;
        toolbar_gbc.gridx = 0;
        toolbar_gbc.gridy = 0;
        BPanel pane = new BPanel(toolbar_gbag);
        toolbar_gbag.setConstraints(cont, toolbar_gbc);
        pane.add(cont);
        return pane;
    }

    /**
     * Builds every module before calling setModules; the status bar must exist before
     * setDoneMessage writes to it, and the loader pane must exist before initialise reads
     * datatype_choice.
     */
    private final void createGUI() {
        loaderPane = createLoaderPane();
        toolBarPane = createToolBarPane();
        menuVector = createMenus();
        workAreaPane = createWorkAreaPanel();
        statusBar = createStatus();
        setDoneMessage();
        preferencesPane = createPreferencesPane();
        setModules(menuVector, loaderPane, toolBarPane, workAreaPane,
                preferencesPane, statusBar);
    }

    /**
     * Refreshes the licence-dependent datatype list while keeping the user's datatype: the
     * selected code is read through the old cache, the cache is cleared and rebuilt, and the
     * choice is refilled and reselected by code rather than by index. For example, if code 19 sat
     * at index 2 and a code before it is no longer licensed, 19 is found at index 1 and selected
     * there; if 19 itself is gone, index 0 is selected. A GET_INIT CommThread then reloads the
     * lists.
     */
    public void initialise() {
        UserAppVessel uav = getUserAppVessel();
        // The presenting flag is raised only when the vessel has not yet added the modules, and it
        // is cleared again at the end.
        if (uav != null) {
            if (!uav.areModulesAdded()) {
                uav.setUserAppPresenting(true);
            }
        }
        // re-create datatype_choice
        int selected_datatype_name =
                getArchiveDatatypeValues()[datatype_choice.getSelected()];
        // Must follow the read above, since the old array is the only way to turn the old index
        // into a code.
        archive_datatype_values = null; // init this

        int datatypes[] = getArchiveDatatypeValues();
        datatype_choice.removeAll();
        boolean found_selected = false;
        for (int i = 0; i < datatypes.length; i++) {
            datatype_choice.addItem(EnumKit.getLabel(400,
                    datatypes[i]));
            if (selected_datatype_name == datatypes[i]) {
                datatype_choice.setSelected(i);
                found_selected = true;
            }
        }
        if (!found_selected) {
            datatype_choice.setSelected(0);
        }
        new CommThread(this, GET_INIT).start();
        getUserAppVessel().setUserAppPresenting(false);
    }

    public int setLock(boolean flag) {
        return super.setLock(flag);
    }

    /**
     * Recomputes both button groups; COMM_GET_INIT calls it once the initial lists are loaded.
     */
    private final void doGUIEnabling() {
        doLoaderEnabling();
        doArchiveEnabling();
    }

    /**
     * Enables loader buttons from the current selection and list size. A null index array from the
     * selection model counts as no selection. Select-all is on only when the list has rows and not
     * all are selected: with five rows, three selected enables it and five selected disables it.
     * Delete stays off for the ICC datatype (48), and add-whole-database depends only on
     * serverCanGetICCData.
     */
    private final void doLoaderEnabling() {
        int selected = datatype_choice.getSelected();
        // No datatype selected: leave every button as it is.
        if (selected < 0) {
            return;
        }
        // ICC profiles cannot be deleted from here
        boolean is_icc = getArchiveDatatypeValues()[selected] == 48;
        int selected_indexes[] = loader_sm.getSelected();
        boolean have_selection = selected_indexes != null;
        loader_add_button.setEnabled(have_selection);
        loader_add_nolinks_button.setEnabled(have_selection);
        loader_delete_button.setEnabled(have_selection && !is_icc);
        int size = loader_dm.getSize();
        boolean no_data = size > 0 ? false : true;
        boolean everything_selected = have_selection ? (selected_indexes.length
                == size) : false;
        loader_select_all_button.setEnabled((!everything_selected)
                ? ((!no_data) ? true : false)
                : false);
        loader_select_none_button.setEnabled(have_selection);
        loader_add_whole_db_button.setEnabled(serverCanGetICCData());
    }

    /**
     * Enables archive buttons from the tree selection. Expand is offered when any selected
     * non-leaf is collapsed and collapse when any is expanded; the scan stops early once both are
     * known. Save and empty need at least one row, and select-all follows the same rule as in the
     * loader.
     */
    private final void doArchiveEnabling() {
        int selected_indexes[] = archive_sm.getSelected();
        boolean have_selection = selected_indexes != null;
        archive_del_button.setEnabled(have_selection);
        boolean expand_enabled = false;
        boolean collapse_enabled = false;
        BTreeGhostNode node = null;
        if (have_selection) {
            for (int i = 0; i < selected_indexes.length; i++) {
                node = (BTreeGhostNode) archive_dm.get(selected_indexes[i]);
                if (node != null) {
                    if (!node.isLeaf()) {
                        if (node.isCollapsed()) {
                            expand_enabled = true;
                        } else {
                            collapse_enabled = true;
                        }
                        if (expand_enabled && collapse_enabled) {
                            break;
                        }
                    }
                }
            }
        }
        archive_expand_button.setEnabled(have_selection
                ? ((expand_enabled) ? true : false)
                : false);
        archive_collapse_button.setEnabled(have_selection
                ? ((collapse_enabled) ? true : false)
                : false);
        archive_add_to_db_button.setEnabled(have_selection);
        int size = archive_dm.getSize();
        boolean no_data = size > 0 ? false : true;
        boolean everything_selected = have_selection ? (selected_indexes.length
                == size) : false;
        archive_save_button.setEnabled(!no_data);
        archive_empty_button.setEnabled(!no_data);
        archive_select_all_button.setEnabled((!everything_selected)
                ? ((!no_data) ? true : false)
                : false);
        archive_select_none_button.setEnabled(have_selection);
    }

    /**
     * Builds a ghost node with all linked sub-items followed.
     */
    private final BTreeGhostNode getBTreeGhostNode(DATAINFO dinfo) {
        return getBTreeGhostNode(dinfo, true);
    }

    /**
     * Returns the ghost node for dinfo, fetching its content from the server only when node_hash
     * has no data node for it yet. ICC profiles are fetched by type flags and file name with
     * getICCProfileData, every other type by database key and class with getItems. The fetched
     * vector becomes the data node's client data, the node goes into node_hash, and getGhost
     * supplies the ghost. With fetch_nodeid set, the first content object's links are resolved and
     * each becomes a child built by a recursive call. A failed fetch returns null and caches
     * nothing.
     */
    private final BTreeGhostNode getBTreeGhostNode(DATAINFO dinfo,
            boolean fetch_nodeid) {
        if (dinfo == null) {
            return null;
        }
        BTreeGhostNode ghost = null;
        BTreeNodeDBData node = null;
        if ((ghost = node_hash.getGhost(dinfo)) == null) {
            node = new BTreeNodeDBData(dinfo);
        }
        CallbackInfo cbinfo = null;
        Vector vec = null;
        if (ghost != null) {
            // A known item reuses the content its data node already holds, so no server call is
            // made.
            vec = (Vector) ghost.getRealNode().getClientData();
        } else { // fetch vector of content objects
            cbinfo = new CallbackInfo();
            // ICC profiles have no database key; they are identified by file name and type flags.
            if (dinfo.packettype == 48) {
                getCommClient().getICCProfileData(dinfo.flags, dinfo.nondb_stringkey, cbinfo);
                vec = cbinfo.getCallbackData();
                // checkResponse returns non-null on an error reply; returning here leaves
                // node_hash untouched, so a later attempt fetches again.
                if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) != null) {
                    System.err.println(getClass() + " --> "
                            + "(2) Error fetching content for: "
                            + dinfo.display_name);
                    return null;
                }
                if (vec == null) {
                    System.err.println(getClass() + " --> "
                            + "(1) Error fetching content for: "
                            + dinfo.display_name);
                    return null;
                }
                // The data node is put into node_hash first and the ghost is then taken from the
                // hash, so the ghost points at the cached node.
                node.setClientData(vec);
                node_hash.put(node);
                ghost = node_hash.getGhost(dinfo);
            } else {
                getCommClient().getItems(dinfo.db_sskey, ClassDirectory.getClassFromTag(dinfo.packettype), cbinfo);
                vec = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) != null) {
                    System.err.println(getClass() + " --> "
                            + "(b) Error fetching content for: "
                            + dinfo.display_name);
                    return null;
                }
                if (vec == null) {
                    System.err.println(getClass() + " --> "
                            + "(a) Error fetching content for: "
                            + dinfo.display_name);
                    return null;
                }
                node.setClientData(vec);
                node_hash.put(node);
                ghost = node_hash.getGhost(dinfo);
            }
        }

        // Links are followed only when the caller asks for sub-items; the no-links archive action
        // passes false, so this call adds no children.
        if (fetch_nodeid) {
            // here we look at object and maybe query comm server to find out
            // the sub-objects for this object (if any)
            DATAINFO tmp_dinfo = null;

            switch (dinfo.packettype) {
                case 11: { // page setup
                    PAGESETUP pagesetup = (PAGESETUP) vec.firstElement();
                    tmp_dinfo = null;
                    // Unset links are skipped without a server call. Each set key is looked up
                    // with the packet type the link must have (33 for colourcorr, linearisation
                    // and both dot-gain fields), and an item the server cannot find is left out.
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.colourcorr)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.colourcorr, 33);
                        if (tmp_dinfo != null) {
                            // The recursive call follows the child's own links as well, so the
                            // subtree goes as deep as the links do.
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.linearisation)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.linearisation, 33);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.mapcolours)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.mapcolours, 30);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.printer)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.printer, 15);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.printerprivate)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.printerprivate, 26);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.processdotgain)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.processdotgain, 33);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.signature)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.signature, 35);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.spotsdotgain)) {
                        tmp_dinfo = fetchDATAINFO(pagesetup.spotsdotgain, 33);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }

                    // icc stuff is trickier. Here we look for object by its name
                    if ((pagesetup.iccmatch != null) && !skip_iccprofiles
                            && serverCanGetICCData()) {
                        // Name lookups go to iccdi_cache, which must already hold the server's
                        // profile list; COMM_GETALL_DATAINFOS fills it during initialisation. The
                        // lookup also needs the ICC-capable server check to pass and no skip
                        // request.
                        tmp_dinfo =
                                fetchICCDATAINFO(pagesetup.iccmatch,
                                48,
                                3);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if ((pagesetup.iccmonitor != null) && !skip_iccprofiles
                            && serverCanGetICCData()) {
                        tmp_dinfo =
                                fetchICCDATAINFO(pagesetup.iccmonitor,
                                48,
                                0);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        } else {
                            // If no cached profile of type 0 has the monitor profile's name, the
                            // same name is tried as type 2.
                            tmp_dinfo =
                                    fetchICCDATAINFO(pagesetup.iccmonitor,
                                    48,
                                    2);
                            if (tmp_dinfo != null) {
                                ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                tmp_dinfo = null;
                            }
                        }
                    }
                    // The printer profile counts only when bit 0 of the page setup flags is set:
                    // flags 5 qualifies, flags 4 does not.
                    if (((pagesetup.flags & 1)
                            != 0)
                            && (pagesetup.iccprinter != null)
                            && !skip_iccprofiles && serverCanGetICCData()) {
                        tmp_dinfo =
                                fetchICCDATAINFO(pagesetup.iccprinter,
                                48,
                                1);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.densitylut)) {
                        tmp_dinfo =
                                fetchDATAINFO(pagesetup.densitylut,
                                54);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(pagesetup.icctweakset)) {
                        tmp_dinfo =
                                fetchDATAINFO(pagesetup.icctweakset,
                                50);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                }
                break;

                case 19: { // input filter
                    INPUTFILTER inputfilter = (INPUTFILTER) vec.firstElement();
                    tmp_dinfo = null;
                    // The job and cache lists are cleared on the fetched object itself, the one
                    // held by the data node, so they travel neither into the archive nor back into
                    // the database.
                    inputfilter.joblist = null;
                    inputfilter.cachelist = null;
                    // Each autoproof page setup entry with a key becomes a page-setup child (type
                    // 11) with its own links.
                    if (inputfilter.autoproofpagesetups != null) {
                        Vector autoproof_setups = inputfilter.autoproofpagesetups;
                        int total = 0;
                        if (autoproof_setups != null) {
                            SSKEY_ELEMENT tmpkey = null;
                            SSKEYLIST the_setup = null;
                            for (Enumeration nk = autoproof_setups.elements(); nk.hasMoreElements();) {
                                the_setup = (SSKEYLIST) nk.nextElement();
                                if (the_setup != null) {
                                    tmpkey = the_setup.itemid;
                                    if (!SSKEY_ELEMENT.isNULLKey(tmpkey)) {
                                        tmp_dinfo =
                                                fetchDATAINFO(tmpkey,
                                                11);
                                        if (tmp_dinfo != null) {
                                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                            tmp_dinfo = null;
                                        }
                                    }
                                }
                                total++;
                            }
                        }
                    }
                    // The auto-RIP page setup is linked only when there are no autoproof setups:
                    // with two autoproof entries it is ignored, with an empty or null list it is
                    // added.
                    if (!SSKEY_ELEMENT.isNULLKey(inputfilter.autorippagesetup)) {
                        Vector content_vec = inputfilter.autoproofpagesetups;
                        if (content_vec == null || content_vec.size() <= 0) {
                            tmp_dinfo = fetchDATAINFO(inputfilter.autorippagesetup,
                                    11);
                            if (tmp_dinfo != null) {
                                ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                tmp_dinfo = null;
                            }
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(inputfilter.genipoll)) {
                        tmp_dinfo =
                                fetchDATAINFO(inputfilter.genipoll,
                                46);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if (!SSKEY_ELEMENT.isNULLKey(inputfilter.privatedata)) {
                        tmp_dinfo =
                                fetchDATAINFO(inputfilter.privatedata,
                                26);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                }
                break;

                case 29: // system settings
                    // System settings link only to the user colour set, looked up as type 17.
                    SYSTEMSETTINGS system_settings =
                            (SYSTEMSETTINGS) vec.firstElement();
                    tmp_dinfo = null;
                    if (!SSKEY_ELEMENT.isNULLKey(system_settings.usercolours)) {
                        tmp_dinfo =
                                fetchDATAINFO(system_settings.usercolours,
                                17);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    break;

                case 15: { // output driver
                    OUTPUTDRIVER outputdriver = (OUTPUTDRIVER) vec.firstElement();
                    tmp_dinfo = null;
                    if (!SSKEY_ELEMENT.isNULLKey(outputdriver.destination)) {
                        tmp_dinfo =
                                fetchDATAINFO(outputdriver.destination,
                                16);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                }
                break;

                case 16: { // destination
                    DESTINATION destination = (DESTINATION) vec.firstElement();
                    tmp_dinfo = null;
                    if (!SSKEY_ELEMENT.isNULLKey(destination.privatedata)) {
                        tmp_dinfo =
                                fetchDATAINFO(destination.privatedata,
                                26);
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                }
                break;

                case 17: { // combo colours
                    // Combo and replace colour items are lists; every entry's curve key is
                    // followed, so one item can gain several curve children.
                    Vector colours = vec;
                    int colour_len = colours.size();
                    SSCOMBOCOLOUR combocolour = null;
                    tmp_dinfo = null;
                    for (int j = 0; j < colour_len; j++) {
                        combocolour = (SSCOMBOCOLOUR) colours.elementAt(j);
                        if (combocolour != null) {
                            if (!SSKEY_ELEMENT.isNULLKey(combocolour.curve)) {
                                tmp_dinfo =
                                        fetchDATAINFO(combocolour.curve,
                                        33);
                                if (tmp_dinfo != null) {
                                    ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                    tmp_dinfo = null;
                                }
                            }
                        }
                    }
                }
                break;

                case 30: { // replace colours
                    Vector colours = vec;
                    int colour_len = colours.size();
                    REPLACECOLOUR replacecolour = null;
                    tmp_dinfo = null;
                    for (int j = 0; j < colour_len; j++) {
                        replacecolour = (REPLACECOLOUR) colours.elementAt(j);
                        if (replacecolour != null) {
                            if (!SSKEY_ELEMENT.isNULLKey(replacecolour.curve)) {
                                tmp_dinfo =
                                        fetchDATAINFO(replacecolour.curve,
                                        33);
                                if (tmp_dinfo != null) {
                                    ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                    tmp_dinfo = null;
                                }
                            }
                        }
                    }
                }
                break;

                case 42: // page setup pool
                    // A pool lists page setups by key; each non-null key becomes a page-setup
                    // child with its own links.
                    Vector pagesetups = ((PAGESETUPPOOL) vec.firstElement()).pagesetups;
                    if (pagesetups != null) {
                        int total = 0;
                        SSKEY_ELEMENT tmpkey = null;
                        SSKEYLIST the_setup = null;
                        for (Enumeration e = pagesetups.elements(); e.hasMoreElements();) {
                            the_setup = (SSKEYLIST) e.nextElement();
                            if (the_setup != null) {
                                tmpkey = the_setup.itemid;
                                if (!SSKEY_ELEMENT.isNULLKey(tmpkey)) {
                                    tmp_dinfo =
                                            fetchDATAINFO(tmpkey,
                                            11);
                                    if (tmp_dinfo != null) {
                                        ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                                        tmp_dinfo = null;
                                    }
                                }
                            }
                            total++;
                        }
                    }
                    break;

                case 50: // icc tweak set
                    // The tweak set names its input and output profiles, and their ICC types come
                    // from the tweak set itself rather than from fixed numbers.
                    ICCTWEAKSET tweakset = (ICCTWEAKSET) vec.firstElement();
                    tmp_dinfo = null;
                    // icc stuff is trickier. Here we look for object by its name
                    if ((tweakset.iccinput != null) && !skip_iccprofiles) {
                        tmp_dinfo =
                                fetchICCDATAINFO(tweakset.iccinput,
                                48,
                                tweakset.getInputICCType());
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    if ((tweakset.iccoutput != null) && !skip_iccprofiles) {
                        tmp_dinfo =
                                fetchICCDATAINFO(tweakset.iccoutput,
                                48,
                                tweakset.getOutputICCType());
                        if (tmp_dinfo != null) {
                            ghost.addChild(getBTreeGhostNode(tmp_dinfo));
                            tmp_dinfo = null;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        return ghost;
    }

    /**
     * Resolves a link key to a DATAINFO by asking the comms object for the item's file info under
     * the expected packet type. The result carries name, key and type from that file info and has
     * the file info attached as content. Returns null when there is no comms object, the key is
     * null or the server knows no such item.
     */
    private final DATAINFO fetchDATAINFO(SSKEY_ELEMENT db_sskey,
            int packettype) {
        CommServer dummy_commclient = getComms();
        if (dummy_commclient == null) {
            return null;
        }
        if (db_sskey == null) {
            return null;
        }
        DBASEFILEINFO dbasefile_info = dummy_commclient.fetchDFI(db_sskey, packettype);
        if (dbasefile_info == null) {
            return null;
        }
        DATAINFO dinfo = new DATAINFO();
        dinfo.display_name = dbasefile_info.name;
        dinfo.db_sskey = dbasefile_info.dbkey;
        dinfo.packettype = dbasefile_info.packettype;
        dinfo.setContent(dbasefile_info);
        return dinfo;
    }

    /**
     * Looks an item up by name and type; insertIntoDB uses it to find whether a same-named item
     * already exists. Unlike the key lookup it attaches no content. Returns null for a null name,
     * a type of zero or less, no comms object, or no match.
     */
    private final DATAINFO fetchDATAINFO(String supposedly_unique_name,
            int packettype) {
        CommServer dummy_commclient = getComms();
        if (dummy_commclient == null) {
            return null;
        }
        if (supposedly_unique_name == null) {
            return null;
        }
        if (packettype <= 0) {
            return null;
        }
        DBASEFILEINFO dbasefile_info =
                dummy_commclient.fetchDFI(supposedly_unique_name, packettype);
        if (dbasefile_info == null) {
            return null;
        }
        DATAINFO dinfo = new DATAINFO();
        dinfo.display_name = dbasefile_info.name;
        dinfo.db_sskey = dbasefile_info.dbkey;
        dinfo.packettype = dbasefile_info.packettype;
        return dinfo;
    }

    /**
     * Restores the loader selection after a reload by matching saved items to the new rows and
     * scrolls the first match into view. Checking stops at the first saved item whose type differs
     * from the shown datatype, as happens when the reload was caused by switching datatype.
     */
    private final void reselectLoader(Vector prev_selected) {
        if (prev_selected == null) {
            return;
        }
        if (prev_selected.size() <= 0) {
            return;
        }
        // This local list of current loader rows shadows the bigvec field.
        Vector bigvec = loader_dm.getAll();
        if (bigvec == null) {
            return;
        }
        if (bigvec.size() <= 0) {
            return;
        }
        int selected = datatype_choice.getSelected();
        if (selected < 0) {
            return;
        }
        int datatype = getArchiveDatatypeValues()[selected];
        DATAINFO dinfo_obj = null;
        int real_index = -1;
        boolean first_time = true;
        for (Enumeration e = prev_selected.elements(); e.hasMoreElements();) {
            dinfo_obj = (DATAINFO) e.nextElement();
            if (dinfo_obj.packettype != datatype) { // in this case the datatype
                // has likely been
                return; // changed. Just exit
            }
            real_index = -1;
            // Items without a database key, such as ICC profiles, are matched by their string key.
            if (dinfo_obj.db_sskey != null) {
                real_index = DATAINFO.getIndex(bigvec, dinfo_obj.db_sskey);
            } else {
                real_index = DATAINFO.getIndex(bigvec, dinfo_obj.nondb_stringkey);
            }
            loader_sm.addSelectionInterval(real_index, real_index);
            if (first_time) {
                first_time = false;
                loader_list.setIndexVisible(real_index);
            }
        }
    }

    /**
     * Returns the selected DATAINFO objects rather than indexes, so reselectLoader can find them
     * again after the list is rebuilt in a different order.
     */
    private final Vector saveSelected() {
        int indexes[] = loader_sm.getSelected();
        if (indexes == null) {
            return null;
        }
        return loader_dm.get(indexes);
    }

    /**
     * Drops the archive tree and every cached data node when the app is disposed.
     */
    public void dispose() {
        archive_dm.removeAll();
        node_hash.removeAll(true);
        System.gc();
    }

    /**
     * Yes-to-all answer from the delete wizard: approves the current and every following item,
     * then resumes deleteItems on a new thread.
     */
    private final synchronized void actionDeleteAll() {
        delete_approved = true;
        yestoall = true;
        new CommThread(this, DELETE_ITEMS).start();
    }

    /**
     * Single yes answer: approves only the item at the head of the queue; deleteItems clears the
     * approval after deleting it, so the next item asks again.
     */
    private final synchronized void actionDeleteItem() {
        delete_approved = true;
        yestoall = false;
        new CommThread(this, DELETE_ITEMS).start();
    }

    /**
     * Queues the selected loader items for deletion and hands them to deleteItems on a CommThread.
     * ICC profiles are refused before anything changes; broadcasts are then turned off and the app
     * locked, and an empty selection undoes both and returns. With delete_approved unset, the
     * first queued item raises the wizard.
     */
    private final synchronized void actionDeleteFromDB() {

        int selected = datatype_choice.getSelected();
        if (selected < 0) {
            return;
        }
        // ICC profiles cannot be deleted from here
        boolean is_icc = getArchiveDatatypeValues()[selected] == 48;
        if (is_icc) {
            return;
        }
        setBroadcastsEnabled(false);
        setLock(true, false);

        int loader_indexes[] = loader_sm.getSelected();
        if (loader_indexes == null) {
            setBroadcastsEnabled(true);
            setLock(false, true);
            return;
        }
        to_delete.removeAllElements(); // just make sure it happens
        for (int i = 0; i < loader_indexes.length; i++) {
            DATAINFO to_delete_obj = (DATAINFO) loader_dm.get(loader_indexes[i]);
            if (to_delete_obj != null) {
                to_delete.addElement(to_delete_obj);
            }
        }
        // delete on the comm thread
        new CommThread(this, DELETE_ITEMS).start();
    }

    /**
     * Works through to_delete in order. An unapproved item raises the delete wizard and returns,
     * leaving it at the head; the app is unlocked first because UserActionListener ignores clicks
     * while locked, and the answer restarts this method on a new thread. An approved item is
     * deleted on the server and removed, and the approval lapses unless yestoall is set: three
     * items answered with a single yes delete the first and ask again about the second. Once the
     * queue is empty, flags, broadcasts and lock are restored and the loader reloaded.
     */
    private final synchronized void deleteItems() {
        // The index is stepped back after every removal so the next item, now at the same index,
        // is not skipped.
        for (int i = 0; i < to_delete.size(); i++) {
            DATAINFO dinfo = (DATAINFO) to_delete.elementAt(i);
            if (dinfo == null) {
                continue;
            }
            if (dinfo.packettype == 29) {
                // dropped from to_delete, or the delete never finishes and the app stays locked
                to_delete.removeElementAt(i);
                i--;
                continue; // cannot delete system settings
            }
            setMessage(MessageKit.getMessage(11404) + ": "
                    + dinfo.display_name);
            if (!delete_approved) { // throw wizard 1st
                CallbackInfo cbinfo = new CallbackInfo();
                cbinfo.sslp_command = 104;
                cbinfo.packet_datatype = dinfo.packettype;
                cbinfo.addPair("$NAME$", dinfo.display_name);
                ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
                if (wiz_delete_warn == null) {
                    createWizDeleteWarn();
                }
                if (to_delete.size() > 1) {
                    yestoall_button.setVisible(true);
                } else {
                    yestoall_button.setVisible(false);
                }
                err_info.wizard = wiz_delete_warn;
                setLock(false, false);
                getWorkArea().displayError(err_info);
                return;
            } else {
                CallbackInfo cbinfo = new CallbackInfo();
                getCommClient().deleteList(dinfo.db_sskey, cbinfo);
                // The reply is checked only to report errors; the item leaves the queue whether or
                // not the delete succeeded.
                CallbackInfo.checkResponse(cbinfo, false, getWorkArea());
                to_delete.removeElementAt(i);
                i--;
                // Without yes-to-all the approval covers just this item.
                if (!yestoall) {
                    delete_approved = false;
                }
            }
        }
        if (to_delete.size() <= 0) {
            setDoneMessage();
            yestoall = false;
            delete_approved = false;
            setBroadcastsEnabled(true);
            setLock(false, true);
            // Reload the loader so deleted items disappear from the list.
            new CommThread(this, GET_DATAINFOS).start();
        }
    }

    private final synchronized void actionSaveArchive() {
        actionSaveArchive(true);
    }

    /**
     * Asks for a file and writes the archive as one deflated zip entry: first the text of every
     * data node in node_hash, then the text of every root ghost node. Data nodes come first
     * because loading resolves each ghost block against data nodes already read. A null node or
     * text, or a zip or I/O error, sets status -1, deletes the partial file and shows an error
     * wizard whose button 1103 starts SAVE_ARCHIVE_RW to try again.
     */
    private final synchronized void actionSaveArchive(boolean write_content) {
        setLock(true);
        FileDialog fd = new FileDialog(getUserAppVessel().getContentFrame(), null,
                FileDialog.SAVE);
        // A first save offers a timestamped name plus the .sdb extension; later saves offer the
        // last chosen name.
        fd.setFile(((current_file == null) ? (getDefaultFilename()
                + ARCHIVE_EXTENSION) : current_file));
        if (current_dir != null) {
            fd.setDirectory(current_dir);
        }
        // FileDialog is modal, so show() returns only after the user picks a file or cancels.
        fd.show();
        String tmp_dir = fd.getDirectory();
        String tmp_file = fd.getFile();
        current_dir = tmp_dir;
        current_file = tmp_file;
        if ((tmp_dir == null) || (tmp_file == null)) {
            setLock(false);
            return;
        }
        setMessage(MessageKit.getMessage(11403) + ": "
                + current_dir + current_file);
        int status = 0;
        try {
            if (write_content) {
                ZipOutputStream zout = null;
                try {
                    ZipEntry zentry = new ZipEntry(PREFIX_SSDB_ZIPENTRY
                            + getDefaultFilename());
                    // Directory and name are joined without adding a separator, so the directory
                    // string returned by the dialog must end in one.
                    String file_fullpath = current_dir + current_file;
                    zout = new ZipOutputStream(new FileOutputStream(file_fullpath));
                    long time_MS = System.currentTimeMillis();
                    zout.setComment(COMMENT_SSDB_ZIPENTRY
                            + TaskManager.getDateTimeString(time_MS,
                            "h:mm:ss a, d MMM yyyy (E)"));
                    zout.setMethod(ZipOutputStream.DEFLATED);
                    zout.setLevel(Deflater.BEST_COMPRESSION);
                    zout.putNextEntry(zentry);
                    BTreeNodeDBData tmp_node = null;
                    String write_text = null;
                    byte v2write[] = null;
                    // Every cached data node is written, including any that no ghost references
                    // unless adjustNodeHash has pruned them after a row deletion.
                    for (Enumeration e = node_hash.keys(); ((e != null) && e.hasMoreElements());) {
                        tmp_node = (BTreeNodeDBData) node_hash.get((String) e.nextElement());
                        if (tmp_node == null) {
                            status = -1;
                            break;
                        }
                        write_text = tmp_node.toDBArchiveString();
                        if (write_text == null) {
                            status = -1;
                            break;
                        }
                        v2write = write_text.getBytes();
                        setMessage(MessageKit.getMessage(11405)
                                + ": "
                                + ((DATAINFO) tmp_node.getContent()).display_name);
                        zout.write(v2write, 0, v2write.length);
                        tmp_node = null;
                        write_text = null;
                    }
                    Vector v = archive_dm.getRootNodes();
                    int v_size = v.size();
                    BTreeGhostNode gnode = null;
                    // The loop also stops at once if the data-node pass has already failed,
                    // leaving status -1 for the cleanup below.
                    for (int i = 0; ((i < v_size) && (status != -1)); i++) {
                        gnode = (BTreeGhostNode) v.elementAt(i);
                        if (gnode == null) {
                            status = -1;
                            break;
                        }
                        write_text = gnode.toDBArchiveString();
                        if (write_text == null) {
                            status = -1;
                            break;
                        }
                        v2write = write_text.getBytes();
                        setMessage(MessageKit.getMessage(11406)
                                + ": "
                                + ((DATAINFO) gnode.getContent()).display_name);
                        zout.write(v2write, 0, v2write.length);
                        gnode = null;
                        write_text = null;
                    }
                    zout.closeEntry();
                    zout.close();
                } catch (ZipException e) {
                    status = -1;
                } catch (IOException e) {
                    status = -1;
                } finally {
                    if (zout != null) {
                        try {
                            zout.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            if (status == -1) {
                // we down here only if failure has occurred
                File fdf = new File(current_dir + current_file);
                try {
                    if (fdf.exists()) {
                        fdf.delete();
                    }
                } catch (SecurityException excp) {
                }
                Toolkit.getDefaultToolkit().beep();
                CallbackInfo cbinfo = new CallbackInfo();
                cbinfo.sslp_command = 801;
                cbinfo.addPair("$NAME$", tmp_dir + tmp_file);
                ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
                if (wiz_error_archive_write == null) {
                    createWizErrorArchiveWrite();
                }
                err_info.wizard = wiz_error_archive_write;
                // Remembering the wizard tells the CMD_1103 handler that its button means retry
                // the save.
                ok_source_wiz = (BPanel) err_info.wizard;
                getWorkArea().displayError(err_info);
                err_info = null;
                setLock(false);
                return;
            } else {
                setDoneMessage();
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory while building or writing the text also discards the partial
            // file, then reports through the wizard that offers only button 1103.
            File fdf = new File(current_dir + current_file);
            try {
                if (fdf.exists()) {
                    fdf.delete();
                }
            } catch (SecurityException excp) {
            }
            CallbackInfo cbinfo = new CallbackInfo();
            cbinfo.sslp_command = 803;
            cbinfo.addPair("$NAME$", tmp_dir + tmp_file);
            ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
            if (wiz_report_nochoice == null) {
                createWizReportNoChoice();
            }
            err_info.wizard = wiz_report_nochoice;
            ok_source_wiz = wiz_report_nochoice;
            getWorkArea().displayError(err_info);
            setLock(false);
            return;
        }
        setLock(false);
    }

    /**
     * Formats the current time with DEF_ARCH_FILENAME_FPATTERN; used both for the offered file
     * name and inside the zip entry name.
     */
    private final String getDefaultFilename() {
        return TaskManager.getDateTimeString(System.currentTimeMillis(),
                DEF_ARCH_FILENAME_FPATTERN);
    }

    /**
     * Asks for an archive file, loads it into the tree and reports the result on the status bar.
     * The missing-item report is shown after the lock is released, since its wizard button must
     * get through UserActionListener.
     */
    private final synchronized void actionLoadArchive() {
        setLock(true);
        FileDialog fd = new FileDialog(getUserAppVessel().getContentFrame(), null,
                FileDialog.LOAD);
        fd.show();
        String tmp_dir = fd.getDirectory();
        String tmp_file = fd.getFile();
        if ((tmp_dir == null) || (tmp_file == null)) {
            setLock(false);
            return;
        }
        if (loadArchiveFile(tmp_dir + tmp_file) != -1) {
            setDoneMessage();
        } else {
            setMessage(MessageKit.getMessage(11401));
        }
        setLock(false);
        showMissingArchiveDataError();
    }

    /**
     * Replaces the archive with the contents of a zip file. The tree and node_hash are cleared
     * before opening, so a failed load leaves an empty archive. Each entry is read line by line:
     * lines are skipped until one starts with '[' and holds a data or ghost start tag, then lines
     * are gathered up to the matching end tag and that block alone is handed to
     * parseArchiveContent. Ghost roots collect in bigvec and go into the tree after the entry
     * ends. Returns 0, or -1 on a zip or I/O error.
     */
    private final int loadArchiveFile(String arch_fname) {
        int status = 0;
        setMessage(MessageKit.getMessage(11409)
                + ": " + arch_fname);
        archive_dm.removeAll();
        node_hash.removeAll(true);   // clean the node hash
        ZipFile zfd = null;
        try {
            zfd = new ZipFile(arch_fname);
            for (Enumeration e = zfd.entries(); e.hasMoreElements();) {
                ZipEntry zennie = (ZipEntry) e.nextElement();
                InputStream is = zfd.getInputStream(zennie);
                zennie.getSize();
                InputStreamReader ir = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(ir);
                // Each entry starts with no known roots, so ghost lineage is resolved within one
                // entry only.
                bigvec.removeAllElements();
                boolean read_error = false;
                boolean at_eof = false;
                // read the entry one node at a time
                while (!read_error && !at_eof) {
                    StringBuffer node_text = new StringBuffer();
                    boolean is_data_node = true;
                    boolean found_start = false;
                    // skip lines until a data node or ghost node start tag
                    try {
                        while (!found_start) {
                            node_text.setLength(0);
                            int ch = br.read();
                            if (ch == -1) {
                                at_eof = true;
                                break;
                            }
                            // A line is read up to its newline, which is not kept; end of input
                            // inside a line ends the entry and discards that partial line.
                            while (ch != '\n') {
                                node_text.append((char) ch);
                                ch = br.read();
                                if (ch == -1) {
                                    at_eof = true;
                                    break;
                                }
                            }
                            if (at_eof) {
                                break;
                            }
                            // A line counts as a start tag only if it begins with '[', so a tag
                            // inside ordinary text does not open a block.
                            if (node_text.charAt(0) == '['
                                    && node_text.toString().indexOf(DATANODE_START_TAG) != -1) {
                                is_data_node = true;
                                found_start = true;
                            } else if (node_text.charAt(0) == '['
                                    && node_text.toString().indexOf(GHOSTNODE_START_TAG) != -1) {
                                is_data_node = false;
                                found_start = true;
                            }
                        }
                    } catch (IOException exc) {
                        read_error = true;
                        status = -1;
                    }
                    if (read_error || at_eof) {
                        break;
                    }
                    // The newline dropped while reading is restored, so the block begins with the
                    // tag followed by a newline, the exact form the parser searches for.
                    node_text.append('\n');
                    // collect lines up to the matching end tag
                    try {
                        while (true) {
                            StringBuffer line = new StringBuffer();
                            int ch = br.read();
                            if (ch == -1) {
                                at_eof = true;
                                break;
                            }
                            while (ch != '\n') {
                                line.append((char) ch);
                                ch = br.read();
                                if (ch == -1) {
                                    at_eof = true;
                                    break;
                                }
                            }
                            if (at_eof) {
                                break;
                            }
                            node_text.append(line).append('\n');
                            // Only lines opening with '[' are tested, and only the end tag of the
                            // block's own kind closes it, so a ghost end tag inside a data block
                            // is kept as content.
                            if (line.charAt(0) == '[') {
                                if (!is_data_node
                                        && line.toString().indexOf(GHOSTNODE_END_TAG) != -1) {
                                    break;
                                }
                                if (is_data_node
                                        && line.toString().indexOf(DATANODE_END_TAG) != -1) {
                                    break;
                                }
                            }
                        }
                    } catch (IOException exc) {
                        read_error = true;
                        status = -1;
                    }
                    // A block still open at the end of the entry is dropped rather than parsed.
                    if (read_error || at_eof) {
                        break;
                    }
                    // One more newline is appended and then all but the last character copied, so
                    // the buffer holds the block up to the end tag and its newline, followed by
                    // one zero char: a 200-character block gives a 201-slot array with 200 filled.
                    node_text.append('\n');
                    int len = node_text.length();
                    if (len > 0) {
                        char[] zbuf = new char[len];
                        node_text.getChars(0, len - 1, zbuf, 0);
                        Vector v = parseArchiveContent(zbuf);
                        int v_size = v.size();
                        for (int i = 0; i < v_size; i++) {
                            BTreeGhostNode gnode = (BTreeGhostNode) v.elementAt(i);
                            bigvec.addElement(gnode);
                        }
                    }
                }
                // add the root nodes of this entry to the archive
                int big_size = bigvec.size();
                for (int i = 0; i < big_size; i++) {
                    BTreeGhostNode gnode = (BTreeGhostNode) bigvec.elementAt(i);
                    // Roots are added only after the whole entry is read, so each arrives in the
                    // tree with every later child already nested under it.
                    archive_dm.add(gnode);
                }
                bigvec.removeAllElements();
                is.close();
            }
            zfd.close();
        } catch (ZipException e) {
            status = -1;
        } catch (IOException e) {
            status = -1;
        } finally {
            // closing the zip file also closes any entry stream still open
            if (zfd != null) {
                try {
                    zfd.close();
                } catch (IOException e) {
                }
            }
        }
        return status;
    }

    /**
     * Reads each zip entry completely into a char array sized by the entry's stored size, keeping
     * the buffer of the last entry enumerated, then clears the tree and node_hash and parses that
     * buffer in one pass with parseArchiveContent. A zip or I/O error returns -1 before anything
     * is cleared, so the current archive stays as it was.
     */
    private final int loadArchiveFile_orig(String arch_fname) {
        int status = 0;
        setMessage(MessageKit.getMessage(11409)
                + ": " + arch_fname);
        char[] zfile = null;
        char[] tmp_zfile = null;
        try {
            ZipFile zfd = new ZipFile(arch_fname);
            for (Enumeration e = zfd.entries(); e.hasMoreElements();) {
                ZipEntry zennie = (ZipEntry) e.nextElement();
                InputStream is = zfd.getInputStream(zennie);
                long entry_len = zennie.getSize();
                InputStreamReader ir = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(ir);
                int read_len = -1;
                int total_len = -1;
                zfile = new char[(int) entry_len];
                tmp_zfile = zfile;
                total_len = 0;
                // Reads until the declared size is filled or the stream ends; a short stream
                // leaves the tail of the array as zero chars.
                while (total_len < entry_len) {
                    read_len = br.read(tmp_zfile, total_len,
                            (int) (entry_len - total_len));
                    if (read_len == -1) {
                        break;
                    }
                    total_len += read_len;
                }
                is.close();
                is = null;
                ir = null;
                br = null;
                zfile = tmp_zfile;
            }
            zfd.close();
            zfd = null;
            tmp_zfile = null;
        } catch (ZipException e) {
            status = -1;
        } catch (IOException e) {
            status = -1;
        }
        if (status == -1) {
            return status;
        }
        archive_dm.removeAll();
        node_hash.removeAll(true);   // clean the node hash
        Vector v = parseArchiveContent(zfile);
        zfile = null;
        System.gc();
        BTreeGhostNode gnode = null;
        int v_size = v.size();
        for (int i = 0; i < v_size; i++) {
            gnode = (BTreeGhostNode) v.elementAt(i);
            archive_dm.add(gnode);
            gnode = null;
        }
        v.removeAllElements();  // don't remove objects from container, just cont
        v = null;
        System.gc();
        return status;
    }

    /**
     * Parses archive text in two passes. The first finds every data block: after the tag come
     * three newline-separated values (node id, a lineage value ignored here, and a modified flag,
     * true when greater than zero), then a CONTENT section with one file-info object and a DATA
     * section with the content objects; each becomes a BTreeNodeDBData in node_hash. The second
     * pass reads ghost blocks the same way, asks node_hash for a ghost of the matching data node,
     * and nests it under the loaded node whose chromosome holds its lineage value, or returns it
     * as a root.
     */
    private final Vector parseArchiveContent(char[] zbuf) {
        if (zbuf == null) {
            return null;
        }
        if (zbuf.length <= 0) {
            return null;
        }
        Point at = null;
        int from = 0;
        StringUtil stutil = new StringUtil();
        // do "[BDN]" strings first
        while ((at = hasMoreDataNodes(zbuf, from)) != null) {
            // Tokenising starts at the newline that ends the start tag, one before the block body.
            stutil.tokenizeInit(zbuf, '\n', at.x - 1);
            long node_id =
                    Long.parseLong(stutil.nextPToken().toString());
            Long.parseLong(stutil.nextPToken().toString());
            PseudoString ps = stutil.nextPToken();
            boolean is_node_modified = false;
            if (Integer.parseInt(ps.toString()) > 0) {
                is_node_modified = true;
            }
            // start the real parsing
            int content_start_at = stutil.indexOf(zbuf,
                    "[CONTENT]\n",
                    stutil.getMarker());
            content_start_at += "[CONTENT]\n".length();
            int content_end_at = stutil.indexOf(zbuf,
                    "[/CONTENT]\n",
                    content_start_at);
            Packetable pack = parseItem(zbuf, content_start_at, content_end_at);
            // An unrecognised header yields no node; the loop still moves past the block.
            if (pack != null) {
                DATAINFO dinfo = new DATAINFO();
                DBASEFILEINFO dbasefile_info = null;
                ICCPROFILEINFO iccfile_info = null;
                // DBASEFILEINFO headers describe database items; ICCPROFILEINFO headers describe
                // profiles, which get no key, the profile type as flags, the file name as string
                // key, type 48 and a display name of the file name followed by the type label in
                // brackets.
                if (pack instanceof DBASEFILEINFO) {
                    dbasefile_info = (DBASEFILEINFO) pack;
                    dinfo.display_name = dbasefile_info.name;
                    dinfo.db_sskey = dbasefile_info.dbkey;
                    dinfo.packettype = dbasefile_info.packettype;
                    dinfo.setContent(dbasefile_info);
                } else if (pack instanceof ICCPROFILEINFO) {
                    iccfile_info = (ICCPROFILEINFO) pack;
                    dinfo.db_sskey = null;
                    dinfo.flags = iccfile_info.type;
                    dinfo.display_name = iccfile_info.filename + "("
                            + EnumKit.getLabel(4, iccfile_info.type) + ")";
                    dinfo.nondb_stringkey = iccfile_info.filename;
                    dinfo.packettype = 48;
                    dinfo.setContent(iccfile_info);
                }
                int data_start_at =
                        stutil.indexOf(zbuf, "[DATA]\n", content_end_at);
                data_start_at += "[DATA]\n".length();
                int data_end_at =
                        stutil.indexOf(zbuf, "[/DATA]\n", data_start_at);
                Vector content_vec = parseData(zbuf, data_start_at, data_end_at);

                if (content_vec != null) {
                    BTreeNodeDBData node = new BTreeNodeDBData(dinfo, node_id,
                            is_node_modified);
                    node.setClientData(content_vec);
                    String tmp_mess = MessageKit.getMessage(11407) + ": " + ((DATAINFO) node.getContent()).display_name;
                    setMessage(tmp_mess);
                    node_hash.put(node);
                }
            }
            // at.y is where the end tag starts, so adding the tag's length puts the search just
            // past the tag and its newline.
            from = at.y + "[/BDN]\n".length();
        }
        // done with data nodes, now do ghost nodes - "[BGN]" strings
        Vector retvec = new Vector();
        // The ghost pass starts where the data pass stopped, so it sees only ghost blocks after
        // the last data block; the save order, all data nodes before any ghost node, meets this,
        // and loadArchiveFile passes one block at a time.
        while ((at = hasMoreGhostNodes(zbuf, from)) != null) {
            stutil.tokenizeInit(zbuf, '\n', at.x - 1);
            long node_id =
                    Long.parseLong(stutil.nextPToken().toString());
            // The lineage value names the parent: findParent returns the already loaded ghost
            // whose chromosome contains it.
            long lineage_val =
                    Long.parseLong(stutil.nextPToken().toString());
            PseudoString ps = stutil.nextPToken();
            boolean is_node_modified = false;
            if (Integer.parseInt(ps.toString()) > 0) {
                is_node_modified = true;
            }
            // start the real parsing
            int content_start_at = stutil.indexOf(zbuf,
                    "[CONTENT]\n",
                    stutil.getMarker());
            content_start_at += "[CONTENT]\n".length();
            int content_end_at = stutil.indexOf(zbuf,
                    "[/CONTENT]\n",
                    content_start_at);
            Packetable pack = parseItem(zbuf, content_start_at, content_end_at);
            if (pack != null) {
                DATAINFO dinfo = new DATAINFO();
                DBASEFILEINFO dbasefile_info = null;
                ICCPROFILEINFO iccfile_info = null;
                if (pack instanceof DBASEFILEINFO) {
                    dbasefile_info = (DBASEFILEINFO) pack;
                    dinfo.display_name = dbasefile_info.name;
                    dinfo.db_sskey = dbasefile_info.dbkey;
                    dinfo.packettype = dbasefile_info.packettype;
                    dinfo.setContent(dbasefile_info);
                } else if (pack instanceof ICCPROFILEINFO) {
                    iccfile_info = (ICCPROFILEINFO) pack;
                    dinfo.db_sskey = null;
                    dinfo.flags = iccfile_info.type;
                    dinfo.display_name = iccfile_info.filename + "("
                            + EnumKit.getLabel(4, iccfile_info.type) + ")";
                    dinfo.nondb_stringkey = iccfile_info.filename;
                    dinfo.packettype = 48;
                    dinfo.setContent(iccfile_info);
                }
                BTreeGhostNode gnode = node_hash.getGhost(dinfo,
                        node_id,
                        is_node_modified);
                // No data node matches this ghost; the item is counted for the missing-data report
                // instead of being shown.
                if (gnode == null) {
                    markMissingArchiveData(dinfo); // need this for error report
                }
                if (gnode != null) {
                    String tmp_mess = MessageKit.getMessage(11408) + ": " + ((DATAINFO) gnode.getContent()).display_name;
                    setMessage(tmp_mess);

                    BTreeGhostNode par_gnode = null;
                    if ((par_gnode = findParent(bigvec, lineage_val)) != null) {
                        par_gnode.addChild(gnode);
                        gnode = null;
                    } else {
                        // No loaded ghost carries the lineage value, so this block starts a new
                        // root; in loadArchiveFile that also happens when the parent's block comes
                        // later in the entry.
                        retvec.addElement(gnode);
                        gnode = null;
                    }
                }
            }
            from = at.y + "[/BGN]\n".length();
        }
        return retvec;
    }

    /**
     * Shows one report wizard per missing item with its name, type and how many ghost blocks
     * referred to it. Entries stay in missing_data_hash until button 1103 of the report wizard
     * calls clearMissingArchiveData, so a further load before that adds to the same counts.
     */
    private final void showMissingArchiveDataError() {
        if (missing_data_hash == null) {
            return;
        }
        if (missing_data_hash.size() <= 0) {
            return;
        }
        for (Enumeration e = missing_data_hash.keys(); e.hasMoreElements();) {
            DATAINFO dinfo_obj = null;
            // Each value is a two-element vector: the occurrence count at index 0, the DATAINFO at
            // index 1.
            Vector data = (Vector) missing_data_hash.get(e.nextElement());
            if (data != null) {
                if (data.size() > 0) {
                    SSINTEGER ssi = (SSINTEGER) data.elementAt(0);
                    if (ssi == null) {
                        continue;
                    }
                    dinfo_obj = (DATAINFO) data.elementAt(1);
                    if (dinfo_obj == null) {
                        continue;
                    }
                    CallbackInfo cbinfo = new CallbackInfo();
                    cbinfo.sslp_command = 802;
                    cbinfo.packet_datatype = dinfo_obj.packettype;
                    cbinfo.addPair("$NAME$", dinfo_obj.display_name);
                    cbinfo.addPair("$NUMBER$", ssi.toString());
                    ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
                    if (wiz_report_nochoice == null) {
                        createWizReportNoChoice();
                    }
                    err_info.wizard = wiz_report_nochoice;
                    ok_source_wiz = wiz_report_nochoice;
                    getWorkArea().displayError(err_info);
                    err_info = null;
                    ssi = null;
                    dinfo_obj = null;
                }
            }
        }
    }

    /**
     * Counts a ghost block whose data node was not found. The first sighting stores a new count of
     * 1 with the DATAINFO; each later one with the same key increments that count, so an item
     * referenced by three ghosts reports 3.
     */
    private final void markMissingArchiveData(DATAINFO missing_dinfo) {
        if (missing_dinfo == null) {
            return;
        }
        if (missing_data_hash == null) {
            missing_data_hash = new Hashtable();
        }
        String missing_key = getDATAINFOHashKey(missing_dinfo);
        if (!missing_data_hash.containsKey(missing_key)) {
            Vector vec = new Vector(2);
            vec.addElement(new SSINTEGER(1));
            vec.addElement(missing_dinfo);
            missing_data_hash.put(missing_key, vec);
        } else {
            Vector vec = (Vector) missing_data_hash.get(missing_key);
            SSINTEGER tmp_ssi = (SSINTEGER) vec.elementAt(0);
            tmp_ssi.set(tmp_ssi.get() + 1);
            tmp_ssi = null;
        }
    }

    /**
     * Keys join the DATAINFO's text form with its packet type, keeping same-named items of
     * different types apart.
     */
    private final String getDATAINFOHashKey(DATAINFO dinfo) {
        if (dinfo == null) {
            return null;
        }
        return dinfo.toString() + dinfo.packettype;
    }

    /**
     * Empties each stored vector and removes its key, leaving an empty table for the next report.
     */
    private final void clearMissingArchiveData() {
        if (missing_data_hash == null) {
            return;
        }
        for (Enumeration e = missing_data_hash.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            ((Vector) missing_data_hash.get(key)).removeAllElements();
            missing_data_hash.remove(key);
        }
    }

    /**
     * Collects consecutive serialised objects between from and to. parseItem advances parse_marker
     * past each object, and the loop ends when no item header is found at the marker or the marker
     * reaches to. An empty section yields an empty vector, never null.
     */
    private final Vector parseData(char[] zbuf, int from, int to) {
        Packetable pack = null;
        Vector like_r_us = new Vector();
        parse_marker = from;
        while((pack = parseItem(zbuf, parse_marker, to)) != null) {
            like_r_us.addElement(pack);
        }
        return like_r_us;
    }

    /**
     * Reads one serialised object starting at from. The text there must be SI, a space and the
     * class tag in hexadecimal up to the end of the line; ClassDirectory maps the tag to a class,
     * a new instance is created, and toObject fills it from the characters after that line. A
     * header line SI 1a, for example, gives tag 26. A to of -1 searches to the end of the buffer.
     * Returns null when from has reached to, the header is absent or the class cannot be
     * instantiated.
     */
    private final Packetable parseItem(char[] zbuf, int from, int to) {
        if (from >= to) {
            return null;
        }
        StringUtil stutil = new StringUtil();
        int cur_at = -1;
        int sub_at = -1;
        int eol_at = -1;
        if (to == -1) {
            sub_at = stutil.indexOf(zbuf, ' ', from);
        } else {
            sub_at = stutil.indexOf(zbuf, ' ', from, to);
        }
        if (to == -1) {
            eol_at = stutil.indexOf(zbuf, '\n', from);
        } else {
            eol_at = stutil.indexOf(zbuf, '\n', from, to);
        }
        cur_at = from;
        int dtype = -1;
        // The SI must sit exactly at from; one found further along means the text here is not an
        // item header.
        if (!(stutil.indexOf(zbuf, "SI", from, sub_at) == cur_at)) {
            return null;
        }
        String datastring =
                stutil.substring(zbuf, sub_at + 1, eol_at);
        dtype = Integer.parseInt(datastring, 16);
        Class the_class = ClassDirectory.getClassFromTag(dtype);
        Packetable the_obj = null;
        try {
            the_obj = (Packetable) the_class.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
        // toObject reports where its text ended; storing it lets parseData continue with the next
        // object.
        parse_marker = the_obj.toObject(zbuf, eol_at + 1);
        return the_obj;
    }

    /**
     * Finds the next data block at or after from. x is the first character after the start tag and
     * its newline, y the start of the end tag; null when either tag is missing. For a buffer
     * beginning with the start tag, x is 6.
     */
    private final Point hasMoreDataNodes(char[] zbuf, int from) {
        StringUtil stutil = new StringUtil();
        int sub_at = stutil.indexOf(zbuf, "[BDN]\n", from);
        if (sub_at == -1) {
            return null;
        }
        int sub_to = stutil.indexOf(zbuf, "[/BDN]\n",
                sub_at + "[BDN]\n".length());
        if (sub_to == -1) {
            return null;
        }
        return new Point(sub_at + "[BDN]\n".length(), sub_to);
    }

    /**
     * Same search for ghost blocks; with the ghost start tag at index 0, x is also 6.
     */
    private final Point hasMoreGhostNodes(char[] zbuf, int from) {
        StringUtil stutil = new StringUtil();
        int sub_at = stutil.indexOf(zbuf, "[BGN]\n", from);
        if (sub_at == -1) {
            return null;
        }
        int sub_to = stutil.indexOf(zbuf, "[/BGN]\n",
                sub_at + "[BGN]\n".length());
        if (sub_to == -1) {
            return null;
        }
        return new Point(sub_at + "[BGN]\n".length(), sub_to);
    }

    private final synchronized void actionCancelInsert() {
        resetDBInsertFlags();
        enablePollingLock(false);
        setBroadcastsEnabled(true);
    }

    /**
     * Clears both the one-shot and the always choices, so the next clash asks the user again.
     */
    private final void resetDBInsertFlags() {
        always_use_existing_dbnode = false;
        always_overwrite_dbnode = false;
        overwrite_dbnode = false;
        use_existing_dbnode = false;
    }

    /**
     * Drops any delete approval so the next deleteItems run asks first.
     */
    private final synchronized void actionCancelDelete() {
        delete_approved = false;
        yestoall = false;
    }

    /*
     * -overwrite whenever action happens
     */
    private final synchronized void actionAlwaysOverwriteWithCurrentNode() {
        always_use_existing_dbnode = false;
        always_overwrite_dbnode = true;
        use_existing_dbnode = false;
        overwrite_dbnode = true;
        insertToDoListIntoDB();
    }

    /*
     * - use existing whenever action happens
     */
    private final synchronized void actionAlwaysUseExisting() {
        // Both the sticky and the one-shot use-existing flags are set, so every later clash in the
        // run keeps the database's item.
        always_use_existing_dbnode = true;
        always_overwrite_dbnode = false;
        use_existing_dbnode = true;
        overwrite_dbnode = false;
        insertToDoListIntoDB();
    }

    /**
     * Deletes every item of every licensed datatype plus type 26, the private data packets, by
     * listing each type from the server and deleting the entries one by one. System settings (29)
     * and ICC profiles (48) are skipped. Polling lock and broadcasts stay off for the whole run; a
     * failed listing skips that type and a failed delete is ignored.
     */
    private final synchronized void actionEmptyDB() {
        enablePollingLock(true);
        setBroadcastsEnabled(false);
        setLock(true, false);
        int db_datatypes[] = getArchiveDatatypeValues();
        // +1 for the private data packets
        int datatypes[] = new int[db_datatypes.length + 1];
        // Private data sits at index 0, before the licensed types, so it is emptied first.
        datatypes[0] = 26;
        for (int i = 0; i < db_datatypes.length; i++) {
            datatypes[i + 1] = db_datatypes[i];
        }
        int total_nitems = 0;
        for (int j = 0; j < datatypes.length; j++) {
            // system settings and ICC profiles are not deleted
            if ((datatypes[j] == 29)
                    || (datatypes[j] == 48)) {
                continue;
            }
            CallbackInfo cbinfo = new CallbackInfo();
            getCommClient().getLists(ClassDirectory.getClassFromTag(datatypes[j]),
                    cbinfo);
            Vector content = cbinfo.getCallbackData();
            if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                // everything fine, loop through all returned items and delete
                int content_size = content.size();
                total_nitems += content_size;
                for (int k = 0; k < content_size; k++) {
                    DATAINFO dinfo = (DATAINFO) content.elementAt(k);
                    if (dinfo != null) { // should always be instance
                        CallbackInfo cbinfo2 = new CallbackInfo();
                        setMessage(MessageKit.getMessage(11404) + ": " + dinfo.display_name);
                        getCommClient().deleteList(dinfo.db_sskey, cbinfo2);
                        // a failed delete is ignored
                        CallbackInfo.checkResponse(cbinfo2, false, getWorkArea());
                    }
                }
            }
            if (content != null) {
                content.removeAllElements();
                content = null;
            }
        }
        setDoneMessage();
        enablePollingLock(false);
        setBroadcastsEnabled(true);
        setLock(false, true);
    }

    /**
     * Shows the empty-database warning; recording it as ok_source_wiz makes its button 1103 run
     * actionEmptyDB.
     */
    private final synchronized void actionEmptyDBWarn() {
        CallbackInfo cbinfo = new CallbackInfo();
        cbinfo.sslp_command = 800;
        ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
        err_info.wizard = wiz_emptydb_warn;
        ok_source_wiz = (BPanel) err_info.wizard;
        getWorkArea().displayError(err_info);
    }

    /**
     * ICC data is available when the product's minor version number exceeds 5: 6 passes, 5 does
     * not. The major version is not consulted, and a missing TaskManager or product info gives
     * false.
     */
    private final boolean serverCanGetICCData() {
        if (getTaskManager() == null) {
            return false;
        }
        SSPRODUCTINFO prodinfo = TaskManager.product_info;
        if (prodinfo == null) {
            return false;
        }
        if (prodinfo.getMinorVersionNumber() > 5) {
            return true;
        }
        return false;
    }

    /**
     * Adds every item of every licensed datatype to the archive as a root with all its links. For
     * ICC the cache is refilled from one query per profile type and each profile becomes a root
     * unless skip_iccprofiles is set; other items get their file info attached before being added.
     * An item also linked from another appears both as a root and as a child, sharing one data
     * node.
     */
    private final synchronized void actionAddWholeDB() {
        setLock(true);
        int datatypes[] = getArchiveDatatypeValues();
        CallbackInfo cbinfo = null;
        Vector content = null;
        for (int i = 0; i < datatypes.length; i++) {
            cbinfo = new CallbackInfo();
            content = null;
            if (datatypes[i] == 48) {
                if (iccdi_cache != null) {
                    iccdi_cache.removeAllElements();
                }
                for (int j = 0; j < icc_types.length; j++) {
                    getCommClient().getICCProfiles(icc_types[j], cbinfo);
                    content = cbinfo.getCallbackData();
                    if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                        int k = 0;
                        while (k < content.size()) {
                            ICCPROFILEINFO pinfo = (ICCPROFILEINFO) content.elementAt(k);
                            DATAINFO dinfo = convertNCacheICCPROFILEINFO(pinfo);
                            if (!skip_iccprofiles) {
                                setMessage(MessageKit.getMessage(11402) + ": " + dinfo.display_name);
                                BTreeGhostNode gnode = getBTreeGhostNode(dinfo, true);
                                archive_dm.add(gnode);
                                gnode = null;
                            }
                            k++;
                        }
                    }
                }
            } else {
                getCommClient().getLists(ClassDirectory.getClassFromTag(datatypes[i]), cbinfo);
                content = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                    CommServer dummy_commclient = getComms();
                    int content_len = content.size();
                    DATAINFO dinfo = null;
                    // add to archive each item, with all linked items
                    for (int k = 0; k < content_len; k++) {
                        dinfo = (DATAINFO) content.elementAt(k);
                        DBASEFILEINFO dbasefile_info = dummy_commclient.fetchDFI(dinfo.db_sskey, dinfo.packettype);
                        // File info is attached so the node's DATAINFO carries the same content a
                        // loader row would.
                        dinfo.setContent(dbasefile_info);
                        setMessage(MessageKit.getMessage(11402) + ": " + dinfo.display_name);
                        BTreeGhostNode gnode = getBTreeGhostNode(dinfo, true);
                        archive_dm.add(gnode);
                        gnode = null;
                    }
                }
            }
            if (content != null) {
                content.removeAllElements();
                content = null;
            }
            cbinfo = null;
        }
        setDoneMessage();
        setLock(false);
    }

    /**
     * Use existing for this clash only: insertIntoDB clears the flag after acting on it.
     */
    private final synchronized void actionUseExisting() {
        always_use_existing_dbnode = false;
        always_overwrite_dbnode = false;
        overwrite_dbnode = false;
        use_existing_dbnode = true;
        insertToDoListIntoDB();
    }

    /**
     * Overwrite for this clash only: insertIntoDB clears the flag after acting on it.
     */
    private final synchronized void actionOverwriteWithCurrentNode() {
        always_use_existing_dbnode = false;
        always_overwrite_dbnode = false;
        overwrite_dbnode = true;
        use_existing_dbnode = false;
        insertToDoListIntoDB();
    }

    /**
     * Applies the name typed in the rename wizard to the node that clashed and resumes insertion.
     * An ICC profile takes the name as its string key; other items keep a copy of their key and
     * take the new display name. insertIntoDB checks the new name for a clash again, so a name
     * that still exists brings the wizard back.
     */
    private final synchronized void actionRenameCurrentNode() {
        String newname = tx_rename.getText();
        if ((current_node != null) && (newname != null)) {
            DATAINFO old_dinfo = (DATAINFO) current_node.getContent();
            if (old_dinfo == null) {
                return;
            }
            DATAINFO new_dinfo = new DATAINFO();
            if (old_dinfo.packettype == 48) {
                new_dinfo.nondb_stringkey = newname;
            } else {
                new_dinfo.db_sskey = (SSKEY_ELEMENT) old_dinfo.db_sskey.clone();
                new_dinfo.display_name = newname;
            }
            new_dinfo.flags = old_dinfo.flags;
            new_dinfo.packettype = old_dinfo.packettype;
            current_node.setContent(new_dinfo);
            insertToDoListIntoDB();
        }
    }

    /**
     * Equal when both are non-null and key, display name and packet type all match; dinfo1's key
     * and name are dereferenced, so they must be set.
     */
    private final boolean sameDATAINFO(DATAINFO dinfo1, DATAINFO dinfo2) {
        if ((dinfo1 == null) || (dinfo2 == null)) {
            return false;
        }
        if (!dinfo1.db_sskey.sameAs(dinfo2.db_sskey)) {
            return false;
        }
        if (!dinfo1.display_name.equals(dinfo2.display_name)) {
            return false;
        }
        if (dinfo1.packettype != dinfo2.packettype) {
            return false;
        }
        return true;
    }

    /**
     * Depth-first search through ghost nodes and their children for the first node whose
     * chromosome contains node_id; null when none does or the list is empty.
     */
    private final BTreeGhostNode findParent(Vector gnodes, long node_id) {
        if ((gnodes == null) || (gnodes.size() <= 0)) {
            return null;
        }
        BTreeGhostNode gnode = null;
        for (Enumeration e = gnodes.elements(); e.hasMoreElements();) {
            gnode = (BTreeGhostNode) e.nextElement();
            if (gnode == null) {
                continue;
            }
            if (gnode.hasChromosome(node_id)) {
                return gnode;
            }
            if (!gnode.isLeaf()) {
                Vector v = gnode.childrenVector();
                if ((gnode = findParent(v, node_id)) != null) {
                    return gnode;
                }
            }
        }
        return null;
    }

    /**
     * Finds, among gnodes and their descendants, the node equal to gnode_to_match's parent: same
     * DATAINFO by sameDATAINFO and same chromosome. Returns null when the node has no parent or
     * the list is empty. actionArchiveAddToDB uses it so a selected child whose parent is also
     * selected is nested under that parent's clone instead of becoming a separate root.
     */
    private final BTreeGhostNode findParent(Vector gnodes,
            BTreeGhostNode gnode_to_match) {
        if ((gnodes == null) || (gnode_to_match == null)) {
            return null;
        }
        if ((gnodes.size() <= 0) || (gnode_to_match.getParent() == null)) {
            return null;
        }
        DATAINFO matchee_dinfo =
                (DATAINFO) gnode_to_match.getParent().getContent();
        DATAINFO dinfo = null;
        BTreeGhostNode gnode = null;
        for (Enumeration e = gnodes.elements(); e.hasMoreElements();) {
            gnode = (BTreeGhostNode) e.nextElement();
            if (gnode == null) {
                continue;
            }
            dinfo = (DATAINFO) gnode.getContent();
            if (sameDATAINFO(matchee_dinfo, dinfo)) {
                if (((BTreeGhostNode) gnode_to_match.getParent()).sameChromosome(gnode)) {
                    return gnode;
                }
            }
            if (!gnode.isLeaf()) {
                Vector v = gnode.childrenVector();
                if ((gnode = findParent(v, gnode_to_match)) != null) {
                    return gnode;
                }
            }
        }
        return null;
    }

    private final synchronized void actionArchiveAddToDB() {
        int selected_indexes[] = archive_sm.getSelected();
        if (selected_indexes == null) {
            return;
        }
        todolist.removeAllElements();
        for (int index = 0; index < selected_indexes.length; index++) {
            BTreeGhostNode tmp_gnode =
                    ((BTreeGhostNode) ((BTreeGhostNode) archive_dm.get(selected_indexes[index])).clone());
            BTreeGhostNode par_gnode = findParent(todolist, tmp_gnode);
            if (par_gnode != null) {
                par_gnode.addChild(tmp_gnode);
                tmp_gnode = null;
            } else {
                todolist.addElement(tmp_gnode);
                tmp_gnode = null;
            }
            par_gnode = null;
        }
        insertToDoListIntoDB();
    }

    /**
     * Asks the server to turn the polling lock on or off; true only when the reply is error-free
     * and its first element is 1.
     */
    private final boolean enablePollingLock(boolean flag) {
        CallbackInfo cbinfo = new CallbackInfo();
        getCommClient().setPollingLockEnabled(flag, cbinfo);
        Vector content = cbinfo.getCallbackData();
        if (CallbackInfo.checkResponse(cbinfo, true, getWorkArea()) == null) {
            if (((Integer) content.firstElement()).intValue() == 1) {
                return true;
            }
        }
        return false;
    }

    private final void insertToDoListIntoDB() {
        enablePollingLock(true);
        setBroadcastsEnabled(false);
        setLock(true, false);
        BTreeGhostNode gnode = null;
        DATAINFO dinfo = null;
        for (int i = 0; i < todolist.size(); i++) {
            gnode = (BTreeGhostNode) todolist.elementAt(i);
            dinfo = insertIntoDB(gnode);
            if ((dinfo == null) && !isLocked()) {
                return;
            }
            gnode.finalize();
            // Removing the handled root and stepping back keeps the next root at the same index.
            todolist.removeElementAt(i);
            i--;
        }
        if (todolist.size() <= 0) {
            resetDBInsertFlags();
            current_node = null;
            new CommThread(this, GETALL_DATAINFOS).start();
            setDoneMessage();
            enablePollingLock(false);
            setBroadcastsEnabled(true);
            setLock(false, true);
        }
    }

    /**
     * Inserts one ghost node and everything under it, children first. A node with children inserts
     * each child recursively, redirects this node's link from the child's old key to its database
     * key, drops the child and finally calls itself again as a leaf. A leaf is looked up by name,
     * or in the ICC cache: with no clash it is stored as a new list, with a clash the rename
     * wizard, overwrite or use-existing decides. Returns the DATAINFO now representing the item,
     * or null on failure or while a wizard waits.
     */
    private final DATAINFO insertIntoDB(BTreeGhostNode gnode) {
        if (gnode == null) {
            return null;
        }
        current_node = gnode; // keep track of this in case we have to error
        // with wizard
        DATAINFO old_dinfo = null;
        if (gnode.isLeaf()) {
            BTreeNodeDBData node = gnode.getRealNode();
            if ((old_dinfo = (DATAINFO) gnode.getContent()) == null) {
                return null;
            }
            DATAINFO new_dinfo = null;
            // find out if this packet already exists in db (based on name alone)
            if (old_dinfo.packettype != 48) {
                new_dinfo = fetchDATAINFO(old_dinfo.display_name,
                        old_dinfo.packettype);
            } else {
                // we really can't tell this way - so search the local vector
                new_dinfo = fetchICCDATAINFO(old_dinfo);
            }
            if (new_dinfo != null) {
                // packet already exists, we ask for a string to rename object
                // OR if always_* is set, then just do it here
                if (old_dinfo.packettype == 29) {
                    // system settings are always overwritten, without
                    // showing the wizard
                    doing_systemsettings = true;
                    overwrite_dbnode_revertbackup = overwrite_dbnode;
                    use_existing_dbnode_revertbackup = use_existing_dbnode;
                    overwrite_dbnode = true;
                    use_existing_dbnode = false;
                }
                // No choice made yet: prefill the rename field, unlock so the wizard buttons are
                // accepted, show the wizard and return null; the chosen button resumes through
                // insertToDoListIntoDB.
                if (!(overwrite_dbnode || use_existing_dbnode)) {
                    CallbackInfo cbinfo = new CallbackInfo();
                    cbinfo.sslp_command = 201;
                    cbinfo.packet_datatype = old_dinfo.packettype;
                    cbinfo.addPair("$NEWNAME$", old_dinfo.display_name);
                    ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo);
                    err_info.wizard = wiz_rename;
                    // An item with a directory is prefilled as that directory, a slash and its
                    // text form; otherwise ICC profiles show their file name and other items their
                    // display name.
                    if (old_dinfo.getDirectory() != null) {
                        tx_rename.setText(old_dinfo.getDirectory() + "/" + old_dinfo.toString());
                    } else {
                        if (old_dinfo.packettype
                                == 48) {
                            tx_rename.setText(old_dinfo.nondb_stringkey);
                        } else {
                            tx_rename.setText(old_dinfo.display_name);
                        }
                    }
                    setLock(false, false);
                    getWorkArea().displayError(err_info);
                    cbinfo = null;
                    err_info = null;
                    tx_rename.selectAll();
                    return null;
                } else // user chose to overwrite something or to not bother
                if (overwrite_dbnode && !use_existing_dbnode) { // overwrite
                    // A one-shot overwrite is consumed here, so the next clash asks again unless
                    // always-overwrite is set.
                    if (!always_overwrite_dbnode) {
                        overwrite_dbnode = false;
                    }
                    CallbackInfo cbinfo = new CallbackInfo();
                    if (old_dinfo.packettype != 48) {
                        Vector items_vec = (Vector) node.getClientData();
                        // try modifying where we found it
                        setMessage(MessageKit.getMessage(11410) + ": " + ((DATAINFO) gnode.getContent()).display_name);
                        getCommClient().putItemsNoFix(new_dinfo.db_sskey,
                                ClassDirectory.getClassFromTag(
                                old_dinfo.packettype),
                                items_vec, cbinfo);
                        Vector retvec = cbinfo.getCallbackData();
                        if (CallbackInfo.checkResponse(cbinfo, true, getWorkArea()) == null) {
                            Integer intObj = (Integer) retvec.firstElement();
                            // A reply of 1 for system settings also copies the new values into
                            // TaskManager.system_settings and refreshes every app so they take
                            // effect at once.
                            if ((intObj != null)
                                    && (intObj.intValue() == 1)
                                    && (old_dinfo.packettype == 29)) {
                                SYSTEMSETTINGS tmp_settings = (SYSTEMSETTINGS) items_vec.firstElement();
                                if (tmp_settings != null) {
                                    getTaskManager();
                                    SYSTEMSETTINGS tm_settings = TaskManager.system_settings;
                                    tm_settings.usercolours = tmp_settings.usercolours;
                                    tm_settings.units = tmp_settings.units;
                                    tm_settings.encoding = tmp_settings.encoding;
                                    tm_settings.psripmaxmem = tmp_settings.psripmaxmem;
                                    tm_settings.pollsleeptime = tmp_settings.pollsleeptime;
                                    tm_settings.flags = tmp_settings.flags;
                                    setMessage(MessageKit.getMessage(10500));
                                    getTaskManager().refreshAllApps();
                                }
                            }
                            cbinfo = null;
                            if (retvec != null) {
                                retvec.removeAllElements();
                                retvec = null;
                            }
                            if (doing_systemsettings) {
                                doing_systemsettings = false;
                                overwrite_dbnode = overwrite_dbnode_revertbackup;
                                use_existing_dbnode = use_existing_dbnode_revertbackup;
                            }
                            // The existing item's DATAINFO is returned, so the parent is
                            // redirected to the overwritten item.
                            return new_dinfo;
                        } else {
                            if (retvec != null) {
                                retvec.removeAllElements();
                                retvec = null;
                            }
                        }
                    } else {
                        // ICC profiles are overwritten by uploading the profile data under the
                        // node's current file name, which a rename may have changed.
                        old_dinfo = (DATAINFO) gnode.getContent();
                        if (old_dinfo == null) {
                            return null;
                        }
                        Vector data = (Vector) node.getClientData();
                        ICCPROFILEDATA iccfile_data = null;
                        iccfile_data = (data.size() > 0)
                                ? (ICCPROFILEDATA) data.firstElement()
                                : null;
                        if (iccfile_data == null) {
                            return null;
                        }
                        iccfile_data.filename = old_dinfo.nondb_stringkey;
                        setMessage(MessageKit.getMessage(11410) + ": " + ((DATAINFO) gnode.getContent()).display_name);
                        getCommClient().putICCProfileData((Vector) node.getClientData(), cbinfo);
                        Vector retvec = cbinfo.getCallbackData();
                        if (CallbackInfo.checkResponse(cbinfo, true, getWorkArea()) == null) {
                            Integer intObj = (Integer) retvec.firstElement();
                            if ((intObj != null) && (intObj.intValue() == 1)) { // success
                                if (retvec != null) {
                                    retvec.removeAllElements();
                                }
                                return new_dinfo;
                            }
                            if (retvec != null) {
                                retvec.removeAllElements();
                                retvec = null;
                            }
                        }
                    }
                    // Overwrite failed: fall back to the rename wizard so the user can store the
                    // item under another name.
                    CallbackInfo cbinfo_x = new CallbackInfo();
                    cbinfo_x.sslp_command = 201;
                    cbinfo_x.packet_datatype = old_dinfo.packettype;
                    cbinfo_x.addPair("$NEWNAME$", old_dinfo.display_name);
                    ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo_x);
                    err_info.wizard = wiz_rename;
                    if (old_dinfo.getDirectory() != null) {
                        tx_rename.setText(old_dinfo.getDirectory() + "/" + old_dinfo.toString());
                    } else {
                        if (old_dinfo.packettype
                                == 48) {
                            tx_rename.setText(old_dinfo.nondb_stringkey);
                        } else {
                            tx_rename.setText(old_dinfo.display_name);
                        }
                    }
                    setLock(false, false);
                    getWorkArea().displayError(err_info);
                    cbinfo = null;
                    cbinfo_x = null;
                    err_info = null;
                    tx_rename.selectAll();
                    return null;
                } else if (!overwrite_dbnode && use_existing_dbnode) { // use existing
                    if (!always_use_existing_dbnode) {
                        use_existing_dbnode = false;
                    }
                    return new_dinfo;
                }
            }
            // No clash: store the content as a new list under the node's display name; the
            // server's reply carries the new item's DATAINFO with its fresh key.
            Vector items_vec = (Vector) node.getClientData();
            CallbackInfo cbinfo = new CallbackInfo();
            if (old_dinfo.packettype != 48) {
                setMessage(MessageKit.getMessage(11410) + ": " + ((DATAINFO) gnode.getContent()).display_name);
                getCommClient().putNewList(old_dinfo.display_name,
                        ClassDirectory.getClassFromTag(old_dinfo.packettype),
                        items_vec, cbinfo);
                Vector retvec = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, true, getWorkArea()) == null) {
                    DATAINFO tmp_dinfo = (DATAINFO) retvec.firstElement();
                    cbinfo = null;
                    if (retvec != null) {
                        retvec.removeAllElements();
                        retvec = null;
                    }
                    return tmp_dinfo;
                }
            } else {
                old_dinfo = (DATAINFO) gnode.getContent();
                if (old_dinfo == null) {
                    return null;
                }
                Vector data = (Vector) node.getClientData();
                ICCPROFILEDATA iccfile_data = null;
                iccfile_data = (data.size() > 0)
                        ? (ICCPROFILEDATA) data.firstElement() : null;
                if (iccfile_data == null) {
                    return null;
                }
                iccfile_data.filename = old_dinfo.nondb_stringkey;
                setMessage(MessageKit.getMessage(11410) + ": " + ((DATAINFO) gnode.getContent()).display_name);
                getCommClient().putICCProfileData((Vector) node.getClientData(), cbinfo);
                Vector retvec = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, true, getWorkArea()) == null) {
                    if (((Integer) retvec.firstElement()).intValue() == 1) { // success
                        if (retvec != null) {
                            retvec.removeAllElements();
                        }
                        // ICC profiles are referenced by name, so the node's own DATAINFO stays
                        // valid after the upload.
                        return old_dinfo;
                    }
                    if (retvec != null) {
                        retvec.removeAllElements();
                        retvec = null;
                    }
                }
            }
            // in this case we just throw a wizard and sort it out later
            CallbackInfo cbinfo_x = new CallbackInfo();
            cbinfo_x.sslp_command = 201;
            cbinfo_x.packet_datatype = old_dinfo.packettype;
            cbinfo_x.addPair("$NEWNAME$", old_dinfo.display_name);
            ErrorBundle err_info = ClientErrorKit.getErrorBundle(cbinfo_x);
            err_info.wizard = wiz_rename;
            if (old_dinfo.getDirectory() != null) {
                tx_rename.setText(old_dinfo.getDirectory() + "/" + old_dinfo.toString());
            } else {
                if (old_dinfo.packettype == 48) {
                    tx_rename.setText(old_dinfo.nondb_stringkey);
                } else {
                    tx_rename.setText(old_dinfo.display_name);
                }
            }
            setLock(false, false);
            getWorkArea().displayError(err_info);
            cbinfo = null;
            cbinfo_x = null;
            err_info = null;
            tx_rename.selectAll();
            return null;
        } else {
            Vector vec_children = gnode.childrenVector();
            BTreeGhostNode tmp_gnode = null;
            // The index never advances: each pass removes the child just handled, so the loop ends
            // only once removeChild has emptied this vector.
            for (int i = 0; i < vec_children.size();) {
                tmp_gnode = (BTreeGhostNode) vec_children.elementAt(i);
                DATAINFO new_dinfo = insertIntoDB(tmp_gnode);
                if ((new_dinfo == null) && !isLocked()) {
                    return null;
                }
                if (new_dinfo == null) { // basically failed utterly - just get
                    // rid of it
                    gnode.removeChild(tmp_gnode);
                    tmp_gnode.finalize();
                    continue;
                }
                // successfully inserted into db - now must go about remaking
                // parent info to reflect this new position
                DATAINFO prev_dinfo = (DATAINFO) tmp_gnode.getContent();

                if (prev_dinfo == null) {
                    return null;
                }
                updateChildReference(gnode, prev_dinfo, new_dinfo);
                gnode.removeChild(tmp_gnode);
                tmp_gnode.finalize();
            }
        }
        // With every child gone the node is now handled as a leaf, so this call stores it with its
        // links already pointing at the inserted children.
        return insertIntoDB(gnode);
    }

    /**
     * Prints used heap in kilobytes: 64 MB total with 16 MB free prints 49152K.
     */
    private final void showMemoryUsage() {
        if (rt == null) {
            rt = Runtime.getRuntime();
        }
        System.err.println(getClass() + " --> " + "memory usage: "
                + (((rt.totalMemory() - rt.freeMemory()) / 1024) + "K"));
    }

    /**
     * Rewrites the parent's link from prev_dinfo to new_dinfo after a child has been inserted. Key
     * links go through matchNUpdate; ICC links are compared by file name and profile type (3 for
     * the match profile, 0 for monitor, 1 for printer). Nothing changes when the two types differ,
     * a key or name is missing, or the child kept its old identity.
     */
    private final void updateChildReference(BTreeGhostNode parent,
            DATAINFO prev_dinfo, DATAINFO new_dinfo) {
        if ((parent == null) || (prev_dinfo == null)
                || (new_dinfo == null)) {
            return;
        }
        SSKEY_ELEMENT prev_skey = prev_dinfo.db_sskey;
        SSKEY_ELEMENT new_skey = new_dinfo.db_sskey;
        // packet type for both prev and new should match
        int prev_type = prev_dinfo.packettype;
        int new_type = new_dinfo.packettype;
        int packettype = 0;
        if (prev_type != new_type) {
            // the datas have probably changed - just exit
            return;
        }

        // true: compare by database key; false: compare ICC file names.
        boolean skey_sscomp = true;
        if (prev_type != 48) {
            skey_sscomp = true;
            if ((prev_skey == null) || (new_skey == null)) {
                // can't do anything here really
                return;
            }
            if (prev_skey.equals(new_skey)) {
                // assume nothing changed - just exit
                return;
            }
        } else {
            skey_sscomp = false;
            if ((prev_dinfo.nondb_stringkey == null)
                    || (new_dinfo.nondb_stringkey == null)) {
                // can't do anything here really
                return;
            }
            if ((prev_dinfo.flags == new_dinfo.flags)
                    && prev_dinfo.nondb_stringkey.equals(new_dinfo.nondb_stringkey)
                    && (prev_dinfo.packettype == new_dinfo.packettype)) {
                // assume nothing changed - just exit
                return;
            }
        }

        // The link fields live in the first content object of the parent's data node, so the
        // update changes the content later written for the parent.
        BTreeNodeDBData node = parent.getRealNode();
        DATAINFO data_dinfo = null;
        Vector content = null;
        if ((data_dinfo = (DATAINFO) node.getContent()) == null) {
            return;
        }
        switch (data_dinfo.packettype) {
            case 11: // page setup
                content = (Vector) node.getClientData();
                PAGESETUP pgsetup = (PAGESETUP) content.firstElement();
                if ((pgsetup.colourcorr != null) && skey_sscomp) {
                    // A true result from matchNUpdate ends the search, so later fields holding the
                    // same key are left as they are.
                    if (pgsetup.colourcorr.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.linearisation != null) && skey_sscomp) {
                    if (pgsetup.linearisation.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.mapcolours != null) && skey_sscomp) {
                    if (pgsetup.mapcolours.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.printer != null) && skey_sscomp) {
                    if (pgsetup.printer.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.printerprivate != null) && skey_sscomp) {
                    if (pgsetup.printerprivate.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.processdotgain != null) && skey_sscomp) {
                    if (pgsetup.processdotgain.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.signature != null) && skey_sscomp) {
                    if (pgsetup.signature.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.spotsdotgain != null) && skey_sscomp) {
                    if (pgsetup.spotsdotgain.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                // ICC links hold file names; a field whose name equals the old name, and whose
                // slot matches the new profile's type flags, takes the new name.
                if ((pgsetup.iccmatch != null) && !skey_sscomp) {
                    packettype = new_dinfo.packettype;
                    if (packettype == 48) {
                        if (new_dinfo.flags == 3) {
                            if (pgsetup.iccmatch.equals(prev_dinfo.nondb_stringkey)) {
                                pgsetup.iccmatch = new_dinfo.nondb_stringkey;
                                return;
                            }
                        }
                    }
                }
                if ((pgsetup.iccmonitor != null) && !skey_sscomp) {
                    packettype = new_dinfo.packettype;
                    if (packettype == 48) {
                        if (new_dinfo.flags == 0) {
                            if (pgsetup.iccmonitor.equals(prev_dinfo.nondb_stringkey)) {
                                pgsetup.iccmonitor = new_dinfo.nondb_stringkey;
                                return;
                            }
                        }
                    }
                }
                if ((pgsetup.iccprinter != null) && !skey_sscomp) {
                    packettype = new_dinfo.packettype;
                    if (packettype == 48) {
                        if (new_dinfo.flags == 1) {
                            if (pgsetup.iccprinter.equals(prev_dinfo.nondb_stringkey)) {
                                pgsetup.iccprinter = new_dinfo.nondb_stringkey;
                                return;
                            }
                        }
                    }
                }
                if ((pgsetup.densitylut != null) && skey_sscomp) {
                    if (pgsetup.densitylut.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if ((pgsetup.icctweakset != null) && skey_sscomp) {
                    if (pgsetup.icctweakset.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                break;

            // Output drivers link only to their destination.
            case 15: // output driver
                content = (Vector) node.getClientData();
                OUTPUTDRIVER outdriver = (OUTPUTDRIVER) content.firstElement();
                if (outdriver.destination != null) {
                    if (outdriver.destination.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                break;

            case 16: // destination
                content = (Vector) node.getClientData();
                DESTINATION destination = (DESTINATION) content.firstElement();
                if (destination.privatedata != null) {
                    if (destination.privatedata.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                break;

            case 17: // combo colours
                content = (Vector) node.getClientData();
                int cont_len = content.size();
                SSCOMBOCOLOUR scombcol = null;
                for (int i = 0; i < cont_len; i++) {
                    scombcol = (SSCOMBOCOLOUR) content.elementAt(i);
                    if (scombcol.curve != null) {
                        if (scombcol.curve.matchNUpdate(prev_skey, new_skey)) {
                            return;
                        }
                    }
                }
                break;

            // Input filter links are checked in the order getBTreeGhostNode follows them:
            // autoproof setups, auto-RIP setup, genipoll, private data.
            case 19: // input filter
                content = (Vector) node.getClientData();
                INPUTFILTER infilter = (INPUTFILTER) content.firstElement();
                Vector autoproof_setups = infilter.autoproofpagesetups;
                if (autoproof_setups != null) {
                    SSKEY_ELEMENT tmpkey = null;
                    SSKEYLIST the_setup = null;
                    for (Enumeration e = autoproof_setups.elements(); e.hasMoreElements();) {
                        the_setup = (SSKEYLIST) e.nextElement();
                        if (the_setup != null) {
                            tmpkey = the_setup.itemid;
                            if (tmpkey != null) {
                                if (tmpkey.matchNUpdate(prev_skey, new_skey)) {
                                    return;
                                }
                            }
                        }
                    }
                }
                if (infilter.autorippagesetup != null) {
                    if (infilter.autorippagesetup.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if (infilter.genipoll != null) {
                    if (infilter.genipoll.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                if (infilter.privatedata != null) {
                    if (infilter.privatedata.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                break;

            case 42: // page setup pool
                content = (Vector) node.getClientData();
                PAGESETUPPOOL pool = (PAGESETUPPOOL) content.firstElement();
                Vector pagesetups = pool.pagesetups;
                if (pagesetups != null) {
                    SSKEY_ELEMENT tmpkey = null;
                    SSKEYLIST the_setup = null;
                    for (Enumeration e = pagesetups.elements(); e.hasMoreElements();) {
                        the_setup = (SSKEYLIST) e.nextElement();
                        if (the_setup != null) {
                            tmpkey = the_setup.itemid;
                            if (tmpkey != null) {
                                if (tmpkey.matchNUpdate(prev_skey, new_skey)) {
                                    return;
                                }
                            }
                        }
                    }
                }
                break;

            case 30: // replace colours
                content = (Vector) node.getClientData();
                cont_len = content.size();
                REPLACECOLOUR rcolour = null;
                for (int i = 0; i < cont_len; i++) {
                    rcolour = (REPLACECOLOUR) content.elementAt(i);
                    if (rcolour.curve != null) {
                        if (rcolour.curve.matchNUpdate(prev_skey, new_skey)) {
                            return;
                        }
                    }
                }
                break;

            case 29: // system settings
                content = (Vector) node.getClientData();
                SYSTEMSETTINGS sysset = (SYSTEMSETTINGS) content.firstElement();
                if (sysset.usercolours != null) {
                    if (sysset.usercolours.matchNUpdate(prev_skey, new_skey)) {
                        return;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds the empty-database wizard: spacer, button 1103 in red, button 1104, spacer. Button
     * 1103 runs actionEmptyDB through ok_source_wiz; 1104 cancels.
     */
    private final void createWizEmptyDBWarn() {
        BPanel wiz_p = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
        BButton b = null;
        wiz_p.add(new Canvas());
        b = ActionKit.createButton(1103, action_listener);
        b.setBackground(Color.red);
        wiz_p.add(b);
        b = ActionKit.createButton(1104, action_listener);
        wiz_p.add(b);
        wiz_p.add(new Canvas());
        wiz_emptydb_warn = wiz_p;
        b = null;
        wiz_p = null;
    }

    /**
     * Report wizard with a single button 1103, which clears the missing-data table when this
     * wizard was the source.
     */
    private final void createWizReportNoChoice() {
        BPanel wiz_p = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
        BButton b = null;
        wiz_p.add(new Canvas());
        b = ActionKit.createButton(1103, action_listener);
        wiz_p.add(b);
        wiz_p.add(new Canvas());
        wiz_report_nochoice = wiz_p;
        b = null;
        wiz_p = null;
    }

    /**
     * Archive write error wizard: button 1103 retries the save, 1104 cancels.
     */
    private final void createWizErrorArchiveWrite() {
        BPanel wiz_p = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
        BButton b = null;
        wiz_p.add(new Canvas());
        b = ActionKit.createButton(1103, action_listener);
        wiz_p.add(b);
        b = ActionKit.createButton(1104, action_listener);
        wiz_p.add(b);
        wiz_p.add(new Canvas());
        wiz_error_archive_write = wiz_p;
        b = null;
        wiz_p = null;
    }

    /**
     * Delete wizard: 38 approves every queued item, 9 approves the current one, 1104 cancels. The
     * first button is kept so deleteItems can hide it when only one item is queued.
     */
    private final void createWizDeleteWarn() {
        BPanel wiz_p = new BPanel(new GridLayout(1, 4, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
        BButton b = null;
        wiz_p.add(new Canvas());
        b = ActionKit.createButton(38, action_listener);
        wiz_p.add(b);
        yestoall_button = b;
        b = ActionKit.createButton(9, action_listener);
        wiz_p.add(b);
        b = ActionKit.createButton(1104, action_listener);
        wiz_p.add(b);
        wiz_p.add(new Canvas());
        wiz_delete_warn = wiz_p;
        b = null;
        wiz_p = null;
    }

    /**
     * Rename wizard: a text field above the six choice buttons. The field's action events reach
     * UserActionListener but are ignored there, since only menu items and buttons are handled.
     */
    private final void createWizRename() {
        tx_rename = new TextField(LabelKit.getLabel(500), 12);
        tx_rename.addActionListener(action_listener);
        wiz_rename = createInput(tx_rename, (BPanel) createButtons());
    }

    /**
     * Six buttons in two rows of three: overwrite, use existing and rename for this clash, then
     * always overwrite, always use existing and cancel, each stored in its wizbutton field.
     */
    private final BPanel createButtons() {
        BPanel cont = new BPanel(new GridLayout(2, 3, 4, 4));
        BButton b = null;
        b = ActionKit.createButton(2411, action_listener);
        cont.add(b);
        overwrite_wizbutton = b;
        b = ActionKit.createButton(2412, action_listener);
        cont.add(b);
        existing_wizbutton = b;
        b = ActionKit.createButton(1105, action_listener);
        cont.add(b);
        rename_wizbutton = b;
        b = ActionKit.createButton(2418, action_listener);
        cont.add(b);
        always_overwrite_wizbutton = b;
        b = ActionKit.createButton(2419, action_listener);
        cont.add(b);
        always_existing_wizbutton = b;
        b = ActionKit.createButton(1104, action_listener);
        cont.add(b);
        cancel_wizbutton = b;
        b = null;
        return cont;
    }

    /**
     * Lays out a bold label and the field on the first row, the field stretching (column weight
     * 1), and the button panel across both columns on the second.
     */
    private final BPanel createInput(TextField tx, BPanel buttons_cont) {
        GridBagLayout input_gbag = new GridBagLayout();
        double input_rheights[] = {0.0d, 0.0d};
        double input_rwidths[] = {0.0d, 1.0d};
        input_gbag.rowWeights = input_rheights;
        input_gbag.columnWeights = input_rwidths;
        GridBagConstraints input_gbc = new GridBagConstraints();
        input_gbc.insets = SSConstants.INSETS_GAP_ALL;
        BPanel cont = new BPanel(input_gbag);
        Label lab = null;
        lab = new Label(LabelKit.getLabel(500) + ":");
        lab.setFont(SSConstants.boldFont);
        input_gbc.anchor = GridBagConstraints.WEST;
        input_gbc.fill = GridBagConstraints.NONE;
        input_gbc.gridx = 0;
        input_gbc.gridy = 0;
        input_gbag.setConstraints(lab, input_gbc);
        cont.add(lab);
        input_gbc.anchor = GridBagConstraints.WEST;
        input_gbc.fill = GridBagConstraints.HORIZONTAL;
        input_gbc.gridx = 1;
        input_gbc.gridy = 0;
        input_gbag.setConstraints(tx, input_gbc);
        cont.add(tx);
        input_gbc.anchor = GridBagConstraints.CENTER;
        input_gbc.fill = GridBagConstraints.HORIZONTAL;
        input_gbc.gridx = 0;
        input_gbc.gridy = 1;
        input_gbc.gridwidth = 2;
        input_gbag.setConstraints(buttons_cont, input_gbc);
        cont.add(buttons_cont);
        lab = null;
        return cont;
    }

    /**
     * Expands or collapses the selected non-leaf rows not already in the wanted state. Rows are
     * handled from last to first, because changing a row shifts only the rows below it, so the
     * indexes still to be handled stay valid.
     */
    private final synchronized void actionArchiveSetCollapsed(boolean collapse) {
        setLock(true);
        int selected_indexes[] = archive_sm.getSelected();
        if (selected_indexes == null) {
            setLock(false);
            return;
        }
        BTreeGhostNode gnode = null;
        for (int index = selected_indexes.length - 1; index >= 0; index--) {
            gnode = (BTreeGhostNode) archive_dm.get(selected_indexes[index]);
            if (gnode != null) { // should never be null
                if (!gnode.isLeaf()) {
                    if (gnode.isCollapsed() != collapse) {
                        archive_dm.setCollapsed(collapse, selected_indexes[index]);
                    }
                }
            }
        }
        setLock(false);
    }

    /**
     * Selects every archive row as one interval from 0 to the last index, with the lock keeping
     * user actions out meanwhile.
     */
    private final synchronized void actionArchiveSelectAll() {
        setLock(true);
        int size = archive_dm.getSize();
        archive_sm.setSelectionInterval(0, size - 1);
        setLock(false);
    }

    private final synchronized void actionArchiveSelectNone() {
        setLock(true);
        archive_sm.clearSelection();
        setLock(false);
    }

    private final synchronized void actionLoaderSelectAll() {
        setLock(true);
        int size = loader_dm.getSize();
        loader_sm.setSelectionInterval(0, size - 1);
        setLock(false);
    }

    private final synchronized void actionLoaderSelectNone() {
        setLock(true);
        loader_sm.clearSelection();
        setLock(false);
    }

    /**
     * Removes every tree row and every cached data node; nothing on the server changes.
     */
    private final synchronized void actionEmptyArchive() {
        setLock(true);
        archive_dm.removeAll();
        node_hash.removeAll(true);
        setLock(false);
        System.gc();
    }

    /**
     * True when gnode or any of its descendants points at node.
     */
    private final boolean isReferenced(BTreeNodeDBData node,
            BTreeGhostNode gnode) {
        if (gnode == null) {
            return false;
        }
        if (node == gnode.getRealNode()) {
            return true;
        }
        if (gnode.getChildCount() > 0) {
            Enumeration e = gnode.children();
            while ((e != null) && e.hasMoreElements()) {
                if (isReferenced(node, (BTreeGhostNode) e.nextElement())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the subtree of any root points at node.
     */
    private final boolean isReferenced(BTreeNodeDBData node) {
        Vector root_vec = archive_dm.getRootNodes();
        for (int i = 0; i < root_vec.size(); i++) {
            if (isReferenced(node, (BTreeGhostNode) root_vec.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes from node_hash each data node that no ghost in the tree points at any longer, so a
     * later save writes no content for deleted rows.
     */
    private final void adjustNodeHash() {
        archive_dm.getRootNodes();
        for (Enumeration e = node_hash.keys(); ((e != null) && e.hasMoreElements());) {
            try {
                Object key = e.nextElement();
                BTreeNodeDBData node = (BTreeNodeDBData) node_hash.get(key);
                if (!isReferenced(node)) {
                    node_hash.remove(node, true);
                }
            } catch (NoSuchElementException exc) {
                // harmless
                // just keep cycling
            }
        }
    }

    /**
     * Removes the selected rows, then selects the row now at the first removed index, or the last
     * row if that index is past the end: with 10 rows and rows 8 and 9 removed, 8 rows remain and
     * row 7 is selected. Unreferenced data nodes are then pruned.
     */
    private final synchronized void actionDelFromArchive() {
        setLock(true);
        int selected_indexes[] = archive_sm.getSelected();
        if (selected_indexes == null) {
            setLock(false);
            return;
        }
        int index1 = selected_indexes[0];
        archive_dm.remove(selected_indexes);
        int new_size = archive_dm.getSize();
        if ((new_size - 1) >= index1) {
            archive_sm.setSelectionInterval(index1, index1);
            archive_tree.setIndexVisible(index1);
        } else {
            archive_sm.setSelectionInterval(new_size - 1, new_size - 1);
            archive_tree.setIndexVisible(new_size - 1);
        }
        adjustNodeHash();
        setLock(false);
    }

    /**
     * Adds every selected loader item to the archive as a root, with its links when add_sub_items
     * is set. The first new row, at the old tree size, is selected and scrolled into view. A fetch
     * failure stops the loop and keeps what was already added.
     */
    private final synchronized void actionAddToArchive(boolean add_sub_items) {
        setLock(true);
        int datatype =
                getArchiveDatatypeValues()[datatype_choice.getSelected()];
        int selected_indexes[] = loader_sm.getSelected();
        if (selected_indexes == null) {
            setLock(false);
            return;
        }
        int archive_size = archive_dm.getSize();
        BTreeGhostNode gnode = null;
        for (int i = 0; i < selected_indexes.length; i++) {
            DATAINFO dinfo = (DATAINFO) loader_dm.get(selected_indexes[i]);
            setMessage(MessageKit.getMessage(11402) + ": " + dinfo.display_name);
            gnode = getBTreeGhostNode(dinfo, add_sub_items);
            if (gnode == null) {
                System.err.println(getClass() + " --> " + "error adding to archive: " + dinfo.display_name);
                setLock(false);
                return;
            }
            archive_dm.add(gnode);
            if (i == 0) {
                archive_sm.setSelectionInterval(archive_size, archive_size);
                archive_tree.setIndexVisible(archive_size);
            }
        }
        setDoneMessage();
        setLock(false);
    }

    /**
     * Reloads the loader on a CommThread when the datatype changed on the server is the one
     * currently shown; changes to other types need no reload.
     */
    private final void dbChanged(int packettype) {
        int selected = datatype_choice.getSelected();
        if (selected < 0) {
            return;
        }
        if (getArchiveDatatypeValues()[selected] == packettype) {
            comm_T = new CommThread(this, GET_DATAINFOS);
            comm_T.start();
        }
    }

    /**
     * Initial load run by GET_INIT: reads all lists under the lock, then enables the buttons for
     * the result.
     */
    private final synchronized boolean COMM_GET_INIT() {
        boolean retval = true;
        setLock(true);
        if (!COMM_GETALL_DATAINFOS()) {
            retval = false;
        }
        setLock(false);
        doGUIEnabling();
        return retval;
    }

    /**
     * Fetches every licensed datatype's list. For the selected datatype it fills the loader
     * through COMM_GET_DATAINFOS; for ICC it refills iccdi_cache, which getBTreeGhostNode needs to
     * resolve profile names; other lists are fetched only to check the reply and then discarded.
     * Returns false when any reply outside the loader fill reports an error.
     */
    private final synchronized boolean COMM_GETALL_DATAINFOS() {
        boolean retval = true;
        setLock(true);
        int datatypes[] = getArchiveDatatypeValues();
        CallbackInfo cbinfo = null;
        Vector content = null;
        for (int i = 0; i < datatypes.length; i++) {
            int selected = datatype_choice.getSelected();
            // Index i of the datatype array is also the choice index, so this picks out the
            // datatype on show.
            if ((selected >= 0) && (selected == i)) {
                // the selected datatype also fills the loader
                COMM_GET_DATAINFOS();
                continue;
            }
            cbinfo = null;
            content = null;
            cbinfo = new CallbackInfo();
            if (datatypes[i] == 48) {
                if (iccdi_cache != null) {
                    iccdi_cache.removeAllElements();
                }
                for (int j = 0; j < icc_types.length; j++) {
                    getCommClient().getICCProfiles(icc_types[j], cbinfo);
                    content = cbinfo.getCallbackData();
                    if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                        int k = 0;
                        while (k < content.size()) {
                            ICCPROFILEINFO pinfo =
                                    (ICCPROFILEINFO) content.elementAt(k);
                            convertNCacheICCPROFILEINFO(pinfo);
                            pinfo = null;
                            k++;
                        }
                    } else {
                        // ICC comm failure partial or whatever
                        retval = false;
                    }
                }
            } else {
                getCommClient().getLists(ClassDirectory.getClassFromTag(datatypes[i]), cbinfo);
                content = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) != null) {
                    retval = false;
                }
                if (content != null) {
                    content.removeAllElements();
                    content = null;
                }
            }
            cbinfo = null;
        }
        setLock(false);
        return retval;
    }

    /**
     * Finds the cached ICC DATAINFO with the same file name, type and flags as the given one; null
     * when the cache is empty or unset.
     */
    private final DATAINFO fetchICCDATAINFO(DATAINFO dummy_dinfo) {
        if ((dummy_dinfo != null) && (iccdi_cache != null)) {
            if (iccdi_cache.size() > 0) {
                return fetchICCDATAINFO(dummy_dinfo.nondb_stringkey, dummy_dinfo.packettype, dummy_dinfo.flags);
            }
        }
        return null;
    }

    /**
     * First cached profile matching name, packet type and profile type flags; null when none does
     * or the cache is unset.
     */
    private final DATAINFO fetchICCDATAINFO(String filename, int packettype,
            int type) {
        if ((filename == null) || (iccdi_cache == null)) {
            return null;
        }
        int size = iccdi_cache.size();
        DATAINFO tmp_dinfo = null;
        for (int q = 0; q < size; q++) {
            tmp_dinfo = (DATAINFO) iccdi_cache.elementAt(q);
            if (tmp_dinfo != null) {
                if (tmp_dinfo.nondb_stringkey.equals(filename)
                        && (tmp_dinfo.packettype == packettype)
                        && (tmp_dinfo.flags == type)) {
                    return tmp_dinfo;
                }
            }
        }
        return null;
    }

    /**
     * Wraps a server profile record in a DATAINFO: no key, profile type as flags, file name as
     * string key, type 48, and a display name of the file name followed by the type label in
     * brackets. Every call appends to iccdi_cache, which is why callers clear the cache before a
     * fresh round of queries.
     */
    private final DATAINFO convertNCacheICCPROFILEINFO(ICCPROFILEINFO pinfo) {
        if (pinfo == null) {
            return null;
        }
        DATAINFO dinfo = new DATAINFO();
        dinfo.db_sskey = null;
        dinfo.flags = pinfo.type;
        dinfo.display_name = pinfo.filename + "("
                + EnumKit.getLabel(4, pinfo.type) + ")";
        dinfo.nondb_stringkey = pinfo.filename;
        dinfo.packettype = 48;
        dinfo.setContent(pinfo);
        if (iccdi_cache == null) {
            iccdi_cache = new Vector();
        }
        iccdi_cache.addElement(dinfo);
        return dinfo;
    }

    /**
     * Refills the loader with the selected datatype's list. The type-26 list is fetched first and
     * discarded, only its reply being checked. The current selection is saved, the list emptied
     * and refilled, and the selection restored. ICC profiles come in one batch per profile type,
     * each added and reselected; other items get their file info attached first. Returns false on
     * any error reply or when no datatype is selected.
     */
    private final synchronized boolean COMM_GET_DATAINFOS() {
        boolean retval = true;
        setLock(true);
        CallbackInfo cbinfo = new CallbackInfo();
        Vector content = null;
        getCommClient().getLists(ClassDirectory.getClassFromTag(26),
                cbinfo);
        content = cbinfo.getCallbackData();
        if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) != null) {
            retval = false;
        }
        if (content != null) {
            content.removeAllElements();
            content = null;
        }
        int selected = datatype_choice.getSelected();
        if (selected < 0) {
            setLock(false);
            return false;
        }
        int datatypes[] = getArchiveDatatypeValues();
        content = null;
        int datatype = datatypes[selected];
        // Selected items are captured before the list is emptied and released at the end.
        Vector vec = saveSelected(); // save previous selected items in loader
        loader_dm.removeAll();
        if (datatype == 48) {
            if (iccdi_cache != null) {
                iccdi_cache.removeAllElements();
            }
            for (int j = 0; j < icc_types.length; j++) {
                getCommClient().getICCProfiles(icc_types[j], cbinfo);
                content = cbinfo.getCallbackData();
                if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                    Vector dinfo_vec = new Vector();
                    int k = 0;
                    while (k < content.size()) {
                        ICCPROFILEINFO pinfo =
                                (ICCPROFILEINFO) content.elementAt(k);
                        DATAINFO dinfo = convertNCacheICCPROFILEINFO(pinfo);
                        dinfo_vec.addElement(dinfo);
                        pinfo = null;
                        dinfo = null;
                        k++;
                    }
                    loader_dm.add(dinfo_vec);
                    dinfo_vec = null;
                    // reselect prev selected items
                    reselectLoader(vec);
                } else {
                    // ICC comm failure
                    retval = false;
                }
            }
        } else {
            CommServer dummy_commclient = getComms();
            getCommClient().getLists(ClassDirectory.getClassFromTag(datatype), cbinfo);
            content = cbinfo.getCallbackData();
            if (CallbackInfo.checkResponse(cbinfo, false, getWorkArea()) == null) {
                int content_len = content.size();
                Vector dinfo_vec = new Vector();
                DATAINFO dinfo = null;
                // attach the file info to each item for the loader
                for (int k = 0; k < content_len; k++) {
                    dinfo = (DATAINFO) content.elementAt(k);
                    DBASEFILEINFO dbasefile_info = dummy_commclient.fetchDFI(dinfo.db_sskey,
                            dinfo.packettype);
                    dinfo.setContent(dbasefile_info);
                    dinfo_vec.addElement(dinfo);
                }
                loader_dm.add(dinfo_vec);
                dinfo_vec = null;
                dummy_commclient = null;
                // reselect prev selected items
                reselectLoader(vec);
            } else {
                retval = false;
            }
        }
        if (content != null) {
            content.removeAllElements();
            content = null;
        }
        cbinfo = null;
        if (vec != null) {
            vec.removeAllElements();
            vec = null;
        }
        setLock(false);
        return retval;
    }

    /**
     * Registers as app type 16, builds the GUI, subscribes to the server's change events so a
     * shown list reloads when its datatype changes, and builds the rename and empty-database
     * wizards up front; the other wizards are built on first use.
     */
    public DBManager(TaskManager tmanager) {
        super(16, tmanager);  // set this app's type
        createGUI();
        addConfigChangedListener(config_listener);
        addColourChangedListener(colour_listener);
        addGenipollChangedListener(genipoll_listener);
        addImposChangedListener(impos_listener);
        addLUTChangedListener(lut_listener);
        addDensityLUTChangedListener(densitylut_listener);
        addICCTweakChangedListener(icctweak_listener);
        createWizRename();
        createWizEmptyDBWarn();
    }

    /**
     * Runs one DBManager action off the event thread at minimum priority. The action code is fixed
     * at construction and run() calls the matching method; every method it calls is synchronized
     * on the manager, so these actions run one after another.
     */
    private static class CommThread extends Thread {

        private int comm_action = -1;
        public SSKEY_ELEMENT sskey = null;
        public int packettype = -1;
        public boolean comm_ok = false;
        public Vector content = null;
        private final DBManager manager;

        public void run() {
            switch (comm_action) {
                case (GET_INIT):
                    comm_ok = manager.COMM_GET_INIT();
                    break;
                case (GET_DATAINFOS):
                    comm_ok = manager.COMM_GET_DATAINFOS();
                    break;
                case (GETALL_DATAINFOS):
                    comm_ok = manager.COMM_GETALL_DATAINFOS();
                    break;
                case (ADD_TO_ARCHIVE):
                    manager.actionAddToArchive(true);
                    break;
                case (ADD_TO_ARCHIVE_NO_LINKS):
                    manager.actionAddToArchive(false);
                    break;
                // skip_iccprofiles is forced false around the whole-database add so profiles are
                // included.
                case (ADD_WHOLE_DB):
                    manager.skip_iccprofiles = false;
                    manager.actionAddWholeDB();
                    manager.skip_iccprofiles = false;
                    break;
                case (SAVE_ARCHIVE):
                    manager.actionSaveArchive();
                    break;
                case (SAVE_ARCHIVE_RW):
                    manager.actionSaveArchive(true);
                    break;
                case (DELETE_ITEMS):
                    manager.deleteItems();
                    break;
                case (LOAD_ARCHIVE):
                    manager.actionLoadArchive();
                    break;
                case (ADD_TO_DB):
                    manager.actionArchiveAddToDB();
                    break;
                // Set before and cleared after, so only this run leaves profiles out.
                case (ADD_WHOLE_DB_NOICC):
                    manager.skip_iccprofiles = true;
                    manager.actionAddWholeDB();
                    manager.skip_iccprofiles = false;
                    break;
            }
        }

        public CommThread(DBManager m, int comm_action) {
            manager = m;
            this.comm_action = -1;
            sskey = null;
            packettype = -1;
            comm_ok = false;
            content = null;
            content = new Vector();
            this.comm_action = comm_action;
            setPriority(Thread.MIN_PRIORITY);
        }
    }

    /**
     * Refreshes the loader when ICC tweak sets change (type 50).
     */
    private class UserICCTweakChangedListener implements ICCTweakChangedListener {

        public void icctweakChanged(ICCTweakChangedEvent event) {
            if (event.isICCTweakChanged()) {
                dbChanged(50);
            }
        }

        UserICCTweakChangedListener() {
        }
    }

    /**
     * Refreshes the loader when density LUTs change (type 54).
     */
    private class UserDensityLUTChangedListener
            implements DensityLUTChangedListener {

        public void densityLUTChanged(DensityLUTChangedEvent event) {
            if (event.isDensityLUTChanged()) {
                dbChanged(54);
            }
        }

        UserDensityLUTChangedListener() {
        }
    }

    /**
     * Refreshes the loader when LUTs change (type 33).
     */
    private class UserLUTChangedListener implements LUTChangedListener {

        public void LUTChanged(LUTChangedEvent event) {
            if (event.isLUTChanged()) {
                dbChanged(33);
            }
        }

        UserLUTChangedListener() {
        }
    }

    /**
     * Refreshes the loader when impositions change (type 35).
     */
    private class UserImposChangedListener implements ImposChangedListener {

        public void imposChanged(ImposChangedEvent event) {
            if (event.isImposChanged()) {
                dbChanged(35);
            }
        }

        UserImposChangedListener() {
        }
    }

    /**
     * Refreshes the loader when genipoll items change (type 46).
     */
    private class UserGenipollChangedListener
            implements GenipollChangedListener {

        public void genipollChanged(GenipollChangedEvent event) {
            if (event.isGenipollChanged()) {
                dbChanged(46);
            }
        }

        UserGenipollChangedListener() {
        }
    }

    /**
     * Combo colour changes map to type 17 and replace colour changes to type 30; one event can
     * carry both.
     */
    private class UserColourChangedListener implements ColourChangedListener {

        public void colourChanged(ColourChangedEvent event) {
            if (event.isComboColourChanged()) {
                dbChanged(17);
            }
            if (event.isReplaceColourChanged()) {
                dbChanged(30);
            }
        }

        UserColourChangedListener() {
        }
    }

    /**
     * Maps each configuration change flag to its datatype: destinations 16, page setups 11, pools
     * 42, printers 15, input filters 19.
     */
    private class UserConfigChangedListener
            implements ConfigChangedListener {

        public void configChanged(ConfigChangedEvent event) {
            // an event can carry the bits of several types (held while the app was locked)
            if (event.isDestinationConfigChanged()) {
                dbChanged(16);
            }
            if (event.isPagesetupConfigChanged()) {
                dbChanged(11);
            }
            if (event.isPoolConfigChanged()) {
                dbChanged(42);
            }
            if (event.isPrinterConfigChanged()) {
                dbChanged(15);
            }
            if (event.isRipConfigChanged()) {
                dbChanged(19);
            }
        }

        UserConfigChangedListener() {
        }
    }

    /**
     * Any change to either list's data model recomputes that list's buttons.
     */
    private class UserDataListener implements DataListener {

        public void intervalAdded(DataEvent e) {
            dataChanged(e);
        }

        public void intervalRemoved(DataEvent e) {
            dataChanged(e);
        }

        public void contentsChanged(DataEvent e) {
            dataChanged(e);
        }

        // private methods
        private final void dataChanged(DataEvent e) {
            if (e.getSource() == archive_dm) {
                doArchiveEnabling();
            } else if (e.getSource() == loader_dm) {
                doLoaderEnabling();
            }
        }
    }

    /**
     * Any selection change recomputes the buttons of the list it came from.
     */
    private class UserSelectionListener implements SelectionListener {

        public void valueChanged(SelectionEvent e) {
            if (e.getSource() == archive_sm) {
                doArchiveEnabling();
            } else if (e.getSource() == loader_sm) {
                doLoaderEnabling();
            }
        }
    }

    /**
     * Delete on the archive tree removes the selected rows, Shift+Delete empties the archive, and
     * Delete with any other modifier does nothing; focus returns to the tree afterwards. Ignored
     * while the app is locked.
     */
    private class UserKeyListener implements KeyListener {

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            if (e == null) {
                return;
            }
            if (isLocked()) { // don't allow any locked user stuff to go thru
                return;
            }
            Object o = null;
            if ((o = e.getSource()) == null) {
                return;
            }
            int key_code = e.getKeyCode();
            if (o instanceof BTreeBList) { // if it's an Archive tree
                if (o == archive_tree) {
                    if (key_code == KeyEvent.VK_DELETE) {
                        if (e.isShiftDown()) { // empty archive
                            actionEmptyArchive();
                        } else {
                            if (e.getModifiers() == 0) {
                                actionDelFromArchive();
                            }
                        }
                        ((Component) archive_tree).requestFocus();
                    }
                }
            }
        }

        public void keyReleased(KeyEvent e) {
        }
    }

    /**
     * Picking another datatype reloads the loader on a CommThread; the saved selection is then
     * dropped by reselectLoader because its type differs.
     */
    private class UserItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent e) {
            Object u = null;
            if ((u = e.getSource()) == null) {
                return;
            }
            if (u instanceof BChoice) {
                BChoice bc = null;
                int selected = -1;
                bc = (BChoice) u;
                if (bc == datatype_choice) {
                    selected = datatype_choice.getSelected();
                    if (selected >= 0) {
                        // re-fill the loader
                        comm_T = new CommThread(DBManager.this, GET_DATAINFOS);
                        comm_T.start();
                    }
                }
            }
        }
    }

    /**
     * Dispatches menu and button commands by their CMD_ strings. Nothing passes while the app is
     * locked, which is why every wizard path unlocks before showing itself. Adding, saving,
     * loading and database insertion from the archive start a CommThread; wizard answers call
     * their methods directly on this thread.
     */
    private class UserActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e == null) {
                return;
            }
            if (isLocked()) { // don't allow any locked user stuff to go thru
                return;
            }
            Object o = null;
            if ((o = e.getSource()) == null) {
                return;
            }
            // List events are ignored; only menu items and buttons carry commands.
            if (!(o instanceof BList) && ((o instanceof MenuItem) || (o instanceof BButton))) {
                String acc_str = null;
                if (o instanceof MenuItem) {
                    acc_str = ((MenuItem) o).getActionCommand();
                } else if (o instanceof BButton) {
                    acc_str = ((BButton) o).getActionCommand();
                }
                if (acc_str == null) {
                    return;
                }
                if (acc_str.equals("CMD_18")) {
                    getTaskManager().kill(DBManager.this);
                } else if (acc_str.equals("CMD_20")) {
                    initialise();
                } else if (acc_str.equals("CMD_2400")) {
                    new CommThread(DBManager.this, ADD_TO_ARCHIVE).start();
                } else if (acc_str.equals("CMD_2401")) {
                    actionDelFromArchive();
                } else if (acc_str.equals("CMD_2402")) {
                    actionEmptyArchive();
                } else if (acc_str.equals("CMD_2403")) {
                    new CommThread(DBManager.this, ADD_TO_ARCHIVE_NO_LINKS).start();
                } else if (acc_str.equals("CMD_2404")) {
                    actionLoaderSelectAll();
                } else if (acc_str.equals("CMD_2405")) {
                    actionLoaderSelectNone();
                } else if (acc_str.equals("CMD_2406")) {
                    actionArchiveSelectAll();
                } else if (acc_str.equals("CMD_2407")) {
                    actionArchiveSelectNone();
                } else if (acc_str.equals("CMD_2408")) {
                    actionArchiveSetCollapsed(false);
                } else if (acc_str.equals("CMD_2409")) {
                    actionArchiveSetCollapsed(true);
                } else if (acc_str.equals("CMD_2410")) {
                    new CommThread(DBManager.this, ADD_TO_DB).start();
                } else if (acc_str.equals("CMD_1105")) {
                    getWorkArea().showContent();
                    actionRenameCurrentNode();
                } else if (acc_str.equals("CMD_1103")) {
                    // Button 1103 is shared by three wizards, so ok_source_wiz tells which one was
                    // answered.
                    if (ok_source_wiz == wiz_emptydb_warn) {
                        getWorkArea().showContent();
                        ok_source_wiz = null;
                        actionEmptyDB();
                    } else if (ok_source_wiz == wiz_error_archive_write) {
                        getWorkArea().showContent();
                        ok_source_wiz = null;
                        new CommThread(DBManager.this, SAVE_ARCHIVE_RW).start();
                    } else if (ok_source_wiz == wiz_report_nochoice) {
                        clearMissingArchiveData();
                        getWorkArea().showContent();
                        ok_source_wiz = null;
                    }
                } else if (acc_str.equals("CMD_1104")) {
                    // Cancel is shared by all wizards and resets both the insert and the delete
                    // state.
                    getWorkArea().showContent();
                    ok_source_wiz = null;
                    actionCancelInsert();
                    actionCancelDelete();
                } else if (acc_str.equals("CMD_2411")) {
                    getWorkArea().showContent();
                    actionOverwriteWithCurrentNode();
                } else if (acc_str.equals("CMD_2412")) {
                    getWorkArea().showContent();
                    actionUseExisting();
                } else if (acc_str.equals("CMD_2413")) {
                    new CommThread(DBManager.this, ADD_WHOLE_DB).start();
                } else if (acc_str.equals("CMD_2414")) {
                    actionEmptyDBWarn();
                } else if (acc_str.equals("CMD_2418")) {
                    getWorkArea().showContent();
                    actionAlwaysOverwriteWithCurrentNode();
                } else if (acc_str.equals("CMD_2419")) {
                    getWorkArea().showContent();
                    actionAlwaysUseExisting();
                } else if (acc_str.equals("CMD_2415")) {
                    // do an actionSaveArchive
                    new CommThread(DBManager.this, SAVE_ARCHIVE).start();
                } else if (acc_str.equals("CMD_2416")) {
                    new CommThread(DBManager.this, LOAD_ARCHIVE).start();
                } else if (acc_str.equals("CMD_2420")) {
                    actionDeleteFromDB();
                } else if (acc_str.equals("CMD_9")) {
                    actionDeleteItem();
                } else if (acc_str.equals("CMD_38")) {
                    actionDeleteAll();
                } else if (acc_str.equals("CMD_2421")) {
                    new CommThread(DBManager.this, ADD_WHOLE_DB_NOICC).start();
                }
            }
        }
    }
}
