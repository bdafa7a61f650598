/*
 * Maps integer command codes, grouped into numeric blocks per screen, to labels read once from a
 * Properties table, and builds AWT menu items, BButton widgets and AWT menus for those codes. Each
 * builder first calls getText, which loads the table on first use through init_table; init_table
 * hands this class's Class object to KitParser. Each widget gets the label found for its code and
 * a command string made of "CMD_" plus the code's decimal digits, the same text held in the
 * matching public CMD_ constant. A per-code switch then adds keyboard shortcuts, icons or child
 * items for a few codes and leaves the rest as plain labelled widgets. createMenu calls back into
 * createMenuItem to fill two submenus, and the project editor submenu's item order is what the
 * EDITOR_MENU_*_INDEX positions describe.
 */
package ss.guikits;

import java.awt.Menu;
import java.awt.MenuShortcut;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Properties;

import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BMenuItem;
import ss.basis.SSConstants;

/**
 * Holds only static members, so callers use it through its constants and factory methods; the
 * lazily filled label table is shared by every call.
 */
public class ActionKit {
	/**
	 * Label getText returns when the table has no entry for a code, so an unknown or unlisted code
	 * still produces a widget showing this marker text instead of failing.
	 */
	private static final String LOOKUP_FAILED = "** ActionKit error **";

	/**
	 * Prefix joined to a code's decimal digits to form command strings; for example CMD + SAVE
	 * gives "CMD_23". The CMD_ constants and the commands set by createMenuItem and given to
	 * BButton in createButton are built the same way, so they compare equal.
	 */
	private static final String CMD = "CMD_";

	/**
	 * Code that createMenuItem turns into an entry labelled "-" without consulting the label
	 * table. Its value equals USER_COMMAND_CODE_RANGE_END, so createMenuItem also gives that upper
	 * end of the user range a "-" entry.
	 */
	public static final int SEPARATOR = Integer.MAX_VALUE;

	// button categories
	public static final int ABOUT = 0;
	/**
	 * General codes run from 0 to 50 with no gaps; each needs a key in the label table for its
	 * text, or its widgets show LOOKUP_FAILED instead.
	 */
	public static final int ACCEPT = 1;
	public static final int CANCEL = 2;
	public static final int CHOOSE = 3;
	public static final int CLEAR = 4;
	public static final int CLONE_ITEM = 5;
	public static final int CLOSE = 6;
	public static final int CUSTOMISE = 7;
	public static final int DELETE = 8;
	public static final int DELETE_ITEM = 9;
	public static final int DISMISS = 10;
	public static final int MODIFY_ITEM = 11;
	public static final int NEW = 12;
	public static final int NEW_ITEM = 13;
	/**
	 * Like any other code, NONE is looked up for a label and gets a real widget; no builder treats
	 * it differently from the plain codes.
	 */
	public static final int NONE = 14;
	public static final int OPEN = 15;
	public static final int PRINT = 16;
	public static final int PRINTER_ONOFF = 17;
	public static final int QUIT = 18;
	public static final int RENAME = 19;
	public static final int RESET = 20;
	public static final int RESET_ITEM = 21;
	public static final int REVERT = 22;
	public static final int SAVE = 23;
	public static final int SAVE_ALL = 24;
	public static final int SAVE_AS = 25;
	public static final int SELECT_ALL = 26;
	public static final int SUBMIT = 27;
	public static final int UPDATE = 28;
	public static final int HIDE = 29;
	public static final int CONNECT = 30;
	public static final int FLUSH = 31;
	public static final int SEARCH = 32;
	public static final int PREVIEW = 33;
	public static final int SSJOB_INFO = 34;
	public static final int TEST = 35;
	public static final int SAVE_ITEM = 36;
	public static final int JOB_DIR = 37;
	public static final int YES_TO_ALL = 38;
	public static final int COPY = 39;
	public static final int COPY_ITEM = 40;
	public static final int PASTE = 41;
	public static final int PASTE_ITEM = 42;
	/**
	 * NEXT_CARD, PREVIOUS_CARD and LAST_CARD are the general codes that createButton decorates
	 * with wizard images.
	 */
	public static final int NEXT_CARD = 43;
	public static final int PREVIOUS_CARD = 44;
	public static final int LAST_CARD = 45;
	/**
	 * TOP through MIDDLE produce plain text widgets in both createMenuItem and createButton; they
	 * are separate from the ALPOS codes, which get icons.
	 */
	public static final int TOP = 46;
	public static final int LEFT = 47;
	public static final int BOTTOM = 48;
	public static final int RIGHT = 49;
	public static final int MIDDLE = 50;

	// xxx for LPAD
	public static final int LPAD_COMM_STATUS = 1000;
	/**
	 * Each later block starts at a multiple of 100 from 1000 upward, leaving room to add codes
	 * inside a block without reaching the next one.
	 */
	public static final int LPAD_HIDE = 1001;
	public static final int LPAD_HIDE_ALL = 1002;
	public static final int LPAD_RESTORE_DESKTOP = 1003;
	public static final int LPAD_RESTORE_FACTORY_DESKTOP = 1004;
	public static final int LPAD_SAVE_DESKTOP = 1005;
	public static final int LPAD_SERVER_CONNECTION = 1006;
	public static final int LPAD_SHOW = 1007;
	public static final int LPAD_SHOW_ALL = 1008;
	public static final int LPAD_LANGUAGE_SELECTION = 1009;
	public static final int LPAD_SERVER_LOG = 1010;
	public static final int LPAD_CLIENT_CONFIGURATION = 1011;

	// xxx for the wizard
	public static final int WIZ_APP_QUITUNSAVED_CANCEL = 1100;
	/**
	 * Of the wizard codes, only WIZ_GENERIC_OK, WIZ_CANCEL and WIZ_RENAME appear in the builder
	 * switches, each with no extra setup; the three quit-unsaved codes are built as plain labelled
	 * widgets.
	 */
	public static final int WIZ_APP_QUITUNSAVED_QUIT = 1101;
	public static final int WIZ_APP_QUITUNSAVED_SAVE = 1102;
	public static final int WIZ_GENERIC_OK = 1103;
	public static final int WIZ_CANCEL = 1104;
	public static final int WIZ_RENAME = 1105;

	// xxx for RipMonitor
	public static final int RIPMONITOR_POLLNOW = 1200;
	/**
	 * As a menu item RIPMONITOR_VIRTUALPRESS gets the V shortcut; RIPMONITOR_POLLNOW gets none.
	 */
	public static final int RIPMONITOR_VIRTUALPRESS = 1201;
	
	// xxx for Warning popups from VPress Widget
	public static final int VPRESS_BM_PICKS_COLOURS = 1300;
	/**
	 * The VPRESS codes get no shortcut or icon from any builder; only their labels from the table
	 * tell their widgets apart.
	 */
	public static final int VPRESS_CLEAR = 1301;
	public static final int VPRESS_CLEAR_ALL = 1302;
	public static final int VPRESS_MISSING_JOBS_SUBMIT_ANYWAY = 1303;
	
	// xxx for "port manager" aka Queue Manager
	public static final int QMAN_FORCENESTING = 1400;
	/**
	 * QMAN_TESTPRINTS and QMAN_VIEW get the T and V menu shortcuts; the other queue codes get
	 * none.
	 */
	public static final int QMAN_TESTPRINTS = 1401;
	public static final int QMAN_VIEW = 1402;
	public static final int QMAN_MOVEJOBS = 1403;
	
	// xxx for Gradations dialog
	public static final int GRAD_CURVEEVALUATE = 1500;
	public static final int GRAD_LUTBGTRACE = 1501;
	public static final int GRAD_VIEWBIG = 1502;
	public static final int GRAD_VIEWFOUR = 1503;
	public static final int GRAD_VIEWTRACE = 1504;
	public static final int GRAD_VIEWDOTGAIN = 1505;
	/**
	 * Used as a submenu code: createMenu fills the menu for this code with the six GRAD_CLEAR_*
	 * items that follow it. It has no CMD_ string, and createMenu sets no action command on the
	 * menus it builds.
	 */
	public static final int GRAD_MENU_CLEAR_CHANNEL = 1506;
	public static final int GRAD_CLEAR_CYAN = 1507;
	public static final int GRAD_CLEAR_MAGENTA = 1508;
	public static final int GRAD_CLEAR_YELLOW = 1509;
	public static final int GRAD_CLEAR_BLACK = 1510;
	public static final int GRAD_CLEAR_ORANGE = 1511;
	public static final int GRAD_CLEAR_GREEN = 1512;
	
	// xxx for NewSCS
	public static final int SELECT_ICC_MATCH = 1600;
	/**
	 * These SELECT_* codes are handled only in createMenu, where each yields an empty labelled
	 * menu for the caller to fill; createMenuItem and createButton have no cases for them.
	 */
	public static final int SELECT_ICC_MONITOR = 1601;
	public static final int SELECT_ICC_PROOFER = 1602;
	public static final int SELECT_LUT_DOWNSTREAM = 1603; 
	public static final int SELECT_LUT_UPSTREAM = 1604;
	public static final int SELECT_REPLACE_SET = 1605;
	public static final int SELECT_DOTGAIN_PROCESS = 1606;
	public static final int SELECT_DOTGAIN_SPECIALS = 1607;
	public static final int SELECT_LUT_DENSITY = 1608;
	public static final int SELECT_ICCTWEAKSET = 1609;
	
	// xxx for Softproof
	public static final int RESET_HALFTONE_SETTINGS = 1700;
	/**
	 * SELECT_SIGNATURE_GROUP, SELECT_GENIPOLL, CUSTOM_COLOURKEYS, CONFIGURE_LOGOBOX and
	 * RESET_HALFTONE_SETTINGS likewise appear only in createMenu, again producing empty menus.
	 */
	public static final int SELECT_SIGNATURE_GROUP = 1701;
	public static final int SELECT_GENIPOLL = 1702;
	public static final int CUSTOM_COLOURKEYS = 1703;
	public static final int CONFIGURE_LOGOBOX = 1704;
	
	// xxx for ImpoSign
	public static final int IMPOSIGN_AUTOPAGINATION = 1800;
	/**
	 * Only IMPOSIGN_PREVIOUSGAP and IMPOSIGN_NEXTGAP get icons in createButton; the pagination,
	 * size and page codes stay text-only.
	 */
	public static final int IMPOSIGN_IMPOSITIONSIZE = 1801;
	public static final int IMPOSIGN_MANUALPAGINATION = 1802;
	public static final int IMPOSIGN_DISABLEPAGE = 1803;
	public static final int IMPOSIGN_PREVIOUSGAP = 1804;
	public static final int IMPOSIGN_NEXTGAP = 1805;
	
	// xxx for ReplaceEd
	public static final int REPLACEED_ADDSETCYAN = 1900;
	public static final int REPLACEED_ADDSETMAGENTA = 1901;
	public static final int REPLACEED_ADDSETYELLOW = 1902;
	public static final int REPLACEED_ADDSETBLACK = 1903;
	public static final int REPLACEED_ADDSETREMAINING = 1904;
	public static final int REPLACEED_ADDSPECIAL = 1905;
	public static final int REPLACEED_DEFAULT_VALUES = 1906;
	public static final int REPLACEED_COPYALL = 1907;
	public static final int REPLACEED_COPYSELECTED = 1908;
	public static final int REPLACEED_EDITSET = 1909;
	public static final int REPLACEED_PREVIEWSET = 1910;
	
	// xxx for PreViewer
	public static final int PV_FITHEIGHT = 2000;
	/**
	 * PV codes follow no visual order: the rotations are 2003, 2004, 2011 and 2012, so a numeric
	 * range test cannot pick out one kind of preview action.
	 */
	public static final int PV_FITIMAGE = 2001;
	public static final int PV_FITWIDTH = 2002;
	public static final int PV_NO_ROT = 2003;
	public static final int PV_ROT_180 = 2004;
	public static final int PV_SCROLL = 2005;
	public static final int PV_SCROLLMODE = 2006;
	public static final int PV_ZOOM = 2007;
	public static final int PV_ZOOMIN = 2008;
	public static final int PV_ZOOMMODE = 2009;
	public static final int PV_ZOOMOUT = 2010;
	public static final int PV_ROT_90 = 2011;
	public static final int PV_ROT_270 = 2012;
	public static final int PV_MIRROR = 2013;
	public static final int PV_MIRRORMODE = 2014;
	
	// xxx for impactFeed
	public static final int IF_PATH_CLEAR = 2100;
	/**
	 * The impactFeed codes build plain widgets in both createMenuItem and createButton.
	 */
	public static final int IF_PATH_DELETE = 2101;
	public static final int IF_PATH_NEW = 2102;
	public static final int IF_STRIPE_CLEAR = 2103;
	public static final int IF_STRIPE_DELETE = 2104;
	public static final int IF_STRIPE_NEW = 2105;
	public static final int IF_TEST = 2106;
	
	// xxx for Swatchbook 'import' functionality
	public static final int SWATCHED_IMPORT = 2200;
	
	// xxx for Gamutpolyhedron
	public static final int GP_S1_SAVE_MATCHSTRUCT = 2300;
	public static final int GP_S1_ADD_MATCHSTRUCT = 2301; 
	public static final int GP_S1_REMOVE_MATCHSTRUCT = 2302;
	public static final int GP_S2_SAVE_RIPSPECELEMENT = 2303;
	public static final int GP_S2_ADD_RIPSPECELEMENT = 2304; 
	public static final int GP_S2_REMOVE_RIPSPECELEMENT = 2305;
	
	/**
	 * The GP names skip from S2 to S5, but the values stay consecutive, 2306 following 2305.
	 */
	public static final int GP_S5_SAVE_INOUTMAP = 2306;
	public static final int GP_S5_ADD_INOUTMAP = 2307; 
	public static final int GP_S5_REMOVE_INOUTMAP = 2308;
	
	// xxx for dbmanager
	public static final int DBMAN_ADD_TO_ARCHIVE = 2400;
	public static final int DBMAN_DEL_FROM_ARCHIVE = 2401;
	public static final int DBMAN_EMPTY_ARCHIVE = 2402;
	public static final int DBMAN_ADD_TO_ARCHIVE_NO_LINKS = 2403;
	public static final int DBMAN_LOADER_SELECT_ALL = 2404;
	public static final int DBMAN_LOADER_SELECT_NONE = 2405;
	public static final int DBMAN_ARCHIVE_SELECT_ALL = 2406;
	public static final int DBMAN_ARCHIVE_SELECT_NONE = 2407;
	public static final int DBMAN_ARCHIVE_EXPAND = 2408;
	public static final int DBMAN_ARCHIVE_COLLAPSE = 2409;
	public static final int DBMAN_ADD_TO_DB = 2410;
	public static final int DBMAN_OVERWRITE = 2411;
	public static final int DBMAN_USE_EXISTING = 2412;
	
	public static final int DBMAN_ADD_WHOLE_DB = 2413;
	public static final int DBMAN_EMPTY_DB = 2414;
	public static final int DBMAN_SAVE_ARCHIVE = 2415;
	public static final int DBMAN_LOAD_ARCHIVE = 2416;

	/**
	 * The dbmanager block has no code 2417; values after DBMAN_LOAD_ARCHIVE resume at 2418.
	 */
	public static final int DBMAN_ALWAYS_OVERWRITE = 2418;
	public static final int DBMAN_ALWAYS_USE_EXISTING = 2419;
	public static final int DBMAN_DELETE_FROM_DB = 2420;
	
	public static final int DBMAN_ADD_WHOLE_DB_NOICC = 2421;
	
	// xxx for ColourKeyComboEditor
	public static final int CKEYCOMBO_SAVE = 2500;
	/**
	 * The colour key combo codes appear in no builder switch, so their widgets carry only a label
	 * and a command.
	 */
	public static final int CKEYCOMBO_ADD = 2501;
	public static final int CKEYCOMBO_REMOVE = 2502;
	
	// xxx for ICCTweaker
	public static final int ICCTWEAKER_CHANGE_OUTPUT_ICC = 2600;
	
	// xxx for Palette Manager
	public static final int AUTO_SORT = 2700;
	/**
	 * PRINT_INKLIMITCHART and PRINT_DENSITYCHART are listed in both createButton and createMenu
	 * without extra setup.
	 */
	public static final int UN_SORT = 2701;
	public static final int IMPORT = 2702;
	public static final int PRINT_INKLIMITCHART = 2703;
	public static final int PRINT_DENSITYCHART = 2704;
	
	// xxx for DENSITY MANAgER mode switching
	public static final int SELECT = 2800;
	/**
	 * Density manager codes get plain widgets from every builder; SELECT here is 2800, distinct
	 * from SELECT_ALL, which is 26.
	 */
	public static final int PRINT_CHART = 2801;
	public static final int ADVANCED = 2802;
	public static final int COMMIT = 2803;
	public static final int COMMIT_N_TESTPRINT = 2804;
	public static final int STARTOVER = 2805;
	public static final int MEASURE_START = 2806;
	public static final int MEASURE_ABORT = 2807;
	public static final int MEASURE_CHART = 2808;
	public static final int MEASURE_STRIP = 2809;
	public static final int MEASURE_PATCH = 2810;
	public static final int REMEASURE = 2811;
	public static final int CLOSE_INSTRUMENT = 2812;
	public static final int CLEAR_DATA = 2813;
	public static final int CONTINUE = 2814;
	public static final int VIEW_CURVE = 2815;
	public static final int EXPORT_DENSITIES = 2816;
	
	// xxx for Log trimming on LPAD
	public static final int LOG_TRIM_NOW = 2900;
	
	// xxx for Logobox
	public static final int LOGOBOX_SELECT_FILE = 3000;
	/**
	 * The twelve ALPOS codes become icon-only buttons in createButton; createMenu lists eight of
	 * them, and each of those yields an empty menu.
	 */
	public static final int ALPOS_LEFT_TOP = 3001;
	public static final int ALPOS_CENTRE_TOP = 3002;
	public static final int ALPOS_RIGHT_TOP = 3003;
	public static final int ALPOS_LEFT_BOTTOM = 3004;
	public static final int ALPOS_CENTRE_BOTTOM = 3005;
	public static final int ALPOS_RIGHT_BOTTOM = 3006;
	public static final int ALPOS_TOP_LEFT = 3007;
	public static final int ALPOS_MIDDLE_LEFT = 3008;
	public static final int ALPOS_BOTTOM_LEFT = 3009;
	public static final int ALPOS_TOP_RIGHT = 3010;
	public static final int ALPOS_MIDDLE_RIGHT = 3011;
	public static final int ALPOS_BOTTOM_RIGHT = 3012;
	
	// xxx for COMMS IFACE
	public static final int COMMS_ENDSESSION_NOW = 3100;
	public static final int COMMS_ENDSESSION_IGNORE = 3101;
	
	/**
	 * Top-level menu codes sit at 50000 and 50100, above every per-screen block; in createMenu
	 * only MENU_PROJECT_EDITOR gets child items, and the others give empty labelled menus.
	 */
	public static final int MENU_PROJECT = 50000;
	public static final int MENU_EDIT = 50001;
	public static final int MENU_JOB = 50002;
	public static final int MENU_PROJECT_EDITOR = 50003;
	
	public static final int MENU_LAUNCH = 50100;
	public static final int MENU_COMMAND = 50101;
	public static final int MENU_UTILITIES = 50102;
	public static final int MENU_HELP = 50103;
	
	/**
	 * Codes from 60000 upward are left for user-defined commands; no builder special-cases this
	 * range, so such a code shows a real label only if the table holds a key for it.
	 */
	public static final int USER_COMMAND_CODE_RANGE_START = 60000;
	public static final int USER_COMMAND_CODE_RANGE_END = Integer.MAX_VALUE;
	
	/**
	 * CMD and every code are compile-time constants, so each CMD_ string is a constant expression
	 * that other classes compile into their own code; changing a code value means recompiling them
	 * too.
	 */
	public static final String CMD_ABOUT = CMD + ABOUT;

	public static final String CMD_ACCEPT = CMD + ACCEPT;

	public static final String CMD_CANCEL = CMD + CANCEL;

	public static final String CMD_CHOOSE = CMD + CHOOSE;

	public static final String CMD_CLEAR = CMD + CLEAR;

	public static final String CMD_CLONE_ITEM = CMD + CLONE_ITEM;

	public static final String CMD_CLOSE = CMD + CLOSE;

	public static final String CMD_CUSTOMISE = CMD + CUSTOMISE;

	public static final String CMD_DELETE = CMD + DELETE;

	public static final String CMD_DELETE_ITEM = CMD + DELETE_ITEM;

	public static final String CMD_DISMISS = CMD + DISMISS;

	public static final String CMD_MODIFY_ITEM = CMD + MODIFY_ITEM;

	public static final String CMD_NEW = CMD + NEW;

	public static final String CMD_NEW_ITEM = CMD + NEW_ITEM;

	public static final String CMD_NONE = CMD + NONE;

	public static final String CMD_OPEN = CMD + OPEN;

	public static final String CMD_PRINT = CMD + PRINT;

	public static final String CMD_PRINTER_ONOFF = CMD + PRINTER_ONOFF;

	public static final String CMD_QUIT = CMD + QUIT;

	public static final String CMD_RENAME = CMD + RENAME;

	public static final String CMD_RESET = CMD + RESET;

	public static final String CMD_REVERT = CMD + REVERT;

	public static final String CMD_SAVE = CMD + SAVE;

	public static final String CMD_SAVE_ALL = CMD + SAVE_ALL;

	public static final String CMD_SAVE_AS = CMD + SAVE_AS;
	
	public static final String CMD_SEARCH = CMD + SEARCH;

	public static final String CMD_SELECT_ALL = CMD + SELECT_ALL;

	public static final String CMD_SUBMIT = CMD + SUBMIT;

	public static final String CMD_UPDATE = CMD + UPDATE;

	public static final String CMD_HIDE = CMD + HIDE;

	public static final String CMD_CONNECT = CMD + CONNECT;

	public static final String CMD_FLUSH = CMD + FLUSH;
	
	public static final String CMD_PREVIEW = CMD + PREVIEW;
	
	public static final String CMD_SSJOB_INFO = CMD + SSJOB_INFO;
	
	public static final String CMD_TEST = CMD + TEST;

	public static final String CMD_SAVE_ITEM = CMD + SAVE_ITEM;
	
	public static final String CMD_JOB_DIR = CMD + JOB_DIR;
	
	public static final String CMD_YES_TO_ALL = CMD + YES_TO_ALL;
	
	public static final String CMD_COPY = CMD + COPY;
	public static final String CMD_COPY_ITEM = CMD + COPY_ITEM;
	public static final String CMD_PASTE = CMD + PASTE;
	public static final String CMD_PASTE_ITEM = CMD + PASTE_ITEM;

	public static final String CMD_NEXT_CARD = CMD + NEXT_CARD;
	public static final String CMD_PREVIOUS_CARD = CMD + PREVIOUS_CARD;
	public static final String CMD_LAST_CARD = CMD + LAST_CARD;
	
	public static final String CMD_TOP = CMD + TOP;
	public static final String CMD_LEFT = CMD + LEFT;
	public static final String CMD_BOTTOM = CMD + BOTTOM;
	public static final String CMD_RIGHT = CMD + RIGHT;
	public static final String CMD_MIDDLE = CMD + MIDDLE;
	
	public static final String CMD_GRAD_CURVEEVALUATE = CMD + GRAD_CURVEEVALUATE;
	public static final String CMD_GRAD_LUTBGTRACE = CMD + GRAD_LUTBGTRACE;
	public static final String CMD_GRAD_VIEWBIG = CMD + GRAD_VIEWBIG;
	public static final String CMD_GRAD_VIEWFOUR = CMD + GRAD_VIEWFOUR;
	public static final String CMD_GRAD_VIEWTRACE = CMD + GRAD_VIEWTRACE;
	public static final String CMD_GRAD_VIEWDOTGAIN = CMD + GRAD_VIEWDOTGAIN;
	
	/**
	 * Commands for the items createMenu puts in the clear-channel submenu, "CMD_1507" through
	 * "CMD_1512".
	 */
	public static final String CMD_GRAD_CLEAR_CYAN = CMD + GRAD_CLEAR_CYAN;
	public static final String CMD_GRAD_CLEAR_MAGENTA = CMD + GRAD_CLEAR_MAGENTA;
	public static final String CMD_GRAD_CLEAR_YELLOW = CMD + GRAD_CLEAR_YELLOW;
	public static final String CMD_GRAD_CLEAR_BLACK = CMD + GRAD_CLEAR_BLACK;
	public static final String CMD_GRAD_CLEAR_ORANGE = CMD + GRAD_CLEAR_ORANGE;
	public static final String CMD_GRAD_CLEAR_GREEN = CMD + GRAD_CLEAR_GREEN;
	
	public static final String CMD_IF_PATH_CLEAR = CMD + IF_PATH_CLEAR;
	public static final String CMD_IF_PATH_DELETE = CMD + IF_PATH_DELETE;
	public static final String CMD_IF_PATH_NEW = CMD + IF_PATH_NEW;
	public static final String CMD_IF_STRIPE_CLEAR = CMD + IF_STRIPE_CLEAR;
	public static final String CMD_IF_STRIPE_DELETE = CMD + IF_STRIPE_DELETE;
	public static final String CMD_IF_STRIPE_NEW = CMD + IF_STRIPE_NEW;
	public static final String CMD_IF_TEST = CMD + IF_TEST;
	
	public static final String CMD_IMPOSIGN_AUTOPAGINATION = CMD + IMPOSIGN_AUTOPAGINATION;
	public static final String CMD_IMPOSIGN_IMPOSITIONSIZE = CMD + IMPOSIGN_IMPOSITIONSIZE;
	public static final String CMD_IMPOSIGN_MANUALPAGINATION = CMD + IMPOSIGN_MANUALPAGINATION;
	public static final String CMD_IMPOSIGN_DISABLEPAGE = CMD + IMPOSIGN_DISABLEPAGE;
	public static final String CMD_IMPOSIGN_PREVIOUSGAP = CMD + IMPOSIGN_PREVIOUSGAP;
	public static final String CMD_IMPOSIGN_NEXTGAP = CMD + IMPOSIGN_NEXTGAP;

	// xxx for LPAD
	public static final String CMD_LPAD_COMM_STATUS = CMD + LPAD_COMM_STATUS;
	public static final String CMD_LPAD_HIDE = CMD + LPAD_HIDE;
	public static final String CMD_LPAD_HIDE_ALL = CMD + LPAD_HIDE_ALL;
	public static final String CMD_LPAD_RESTORE_DESKTOP = CMD + LPAD_RESTORE_DESKTOP;
	public static final String CMD_LPAD_RESTORE_FACTORY_DESKTOP = CMD + LPAD_RESTORE_FACTORY_DESKTOP;
	public static final String CMD_LPAD_SAVE_DESKTOP = CMD + LPAD_SAVE_DESKTOP;
	public static final String CMD_LPAD_SERVER_CONNECTION = CMD + LPAD_SERVER_CONNECTION;
	public static final String CMD_LPAD_SHOW = CMD + LPAD_SHOW;
	public static final String CMD_LPAD_SHOW_ALL = CMD + LPAD_SHOW_ALL;
	public static final String CMD_LPAD_LANGUAGE_SELECTION = CMD + LPAD_LANGUAGE_SELECTION;
	public static final String CMD_LPAD_SERVER_LOG = CMD + LPAD_SERVER_LOG;
	public static final String CMD_LPAD_CLIENT_CONFIGURATION = CMD + LPAD_CLIENT_CONFIGURATION;
	
	public static final String CMD_PV_FITHEIGHT = CMD + PV_FITHEIGHT;
	public static final String CMD_PV_FITIMAGE = CMD + PV_FITIMAGE;
	public static final String CMD_PV_FITWIDTH = CMD + PV_FITWIDTH;
	public static final String CMD_PV_NO_ROT = CMD + PV_NO_ROT;
	public static final String CMD_PV_ROT_180 = CMD + PV_ROT_180;
	public static final String CMD_PV_SCROLL = CMD + PV_SCROLL;
	public static final String CMD_PV_SCROLLMODE = CMD + PV_SCROLLMODE;
	public static final String CMD_PV_ZOOM = CMD + PV_ZOOM;
	public static final String CMD_PV_ZOOMIN = CMD + PV_ZOOMIN;
	public static final String CMD_PV_ZOOMMODE = CMD + PV_ZOOMMODE;
	public static final String CMD_PV_ZOOMOUT = CMD + PV_ZOOMOUT;
	public static final String CMD_PV_ROT_90 = CMD + PV_ROT_90;
	public static final String CMD_PV_ROT_270 = CMD + PV_ROT_270;
	public static final String CMD_PV_MIRROR = CMD + PV_MIRROR;
	public static final String CMD_PV_MIRRORMODE = CMD + PV_MIRRORMODE;
	
	// Queue Manager
	public static final String CMD_QMAN_FORCENESTING = CMD + QMAN_FORCENESTING;
	public static final String CMD_QMAN_TESTPRINTS = CMD + QMAN_TESTPRINTS;
	public static final String CMD_QMAN_VIEW = CMD + QMAN_VIEW;
	public static final String CMD_QMAN_MOVEJOBS = CMD + QMAN_MOVEJOBS;
	
	// replacement editor 
	public static final String CMD_REPLACEED_ADDSETBLACK = CMD + REPLACEED_ADDSETBLACK;
	public static final String CMD_REPLACEED_ADDSETCYAN = CMD + REPLACEED_ADDSETCYAN;
	public static final String CMD_REPLACEED_ADDSETMAGENTA = CMD + REPLACEED_ADDSETMAGENTA;
	public static final String CMD_REPLACEED_ADDSETREMAINING = CMD + REPLACEED_ADDSETREMAINING;
	public static final String CMD_REPLACEED_ADDSETYELLOW = CMD + REPLACEED_ADDSETYELLOW;
	public static final String CMD_REPLACEED_ADDSPECIAL = CMD + REPLACEED_ADDSPECIAL;
	public static final String CMD_REPLACEED_DEFAULT_VALUES = CMD + REPLACEED_DEFAULT_VALUES;
	public static final String CMD_REPLACEED_COPYALL = CMD + REPLACEED_COPYALL;
	public static final String CMD_REPLACEED_COPYSELECTED = CMD + REPLACEED_COPYSELECTED;
	public static final String CMD_REPLACEED_EDITSET = CMD + REPLACEED_EDITSET;
	public static final String CMD_REPLACEED_PREVIEWSET = CMD + REPLACEED_PREVIEWSET;
	
	// SoftProof
	public static final String CMD_RESET_HALFTONE_SETTINGS = CMD + RESET_HALFTONE_SETTINGS;
	/**
	 * CMD_RESET_ITEM is "CMD_21", built from a general-block code even though it sits in this
	 * group.
	 */
	public static final String CMD_RESET_ITEM = CMD + RESET_ITEM;
	
	public static final String CMD_RIPMONITOR_POLLNOW = CMD + RIPMONITOR_POLLNOW;
	public static final String CMD_RIPMONITOR_VIRTUALPRESS = CMD + RIPMONITOR_VIRTUALPRESS;
	
	// SCS wizard
	public static final String CMD_SELECT_ICC_MATCH = CMD + SELECT_ICC_MATCH;
	public static final String CMD_SELECT_ICC_MONITOR = CMD + SELECT_ICC_MONITOR;
	public static final String CMD_SELECT_ICC_PROOFER = CMD + SELECT_ICC_PROOFER;
	public static final String CMD_SELECT_LUT_DOWNSTREAM = CMD + SELECT_LUT_DOWNSTREAM;
	public static final String CMD_SELECT_LUT_UPSTREAM = CMD + SELECT_LUT_UPSTREAM; 
	public static final String CMD_SELECT_REPLACE_SET = CMD + SELECT_REPLACE_SET;
	public static final String CMD_SELECT_SIGNATURE_GROUP = CMD + SELECT_SIGNATURE_GROUP;
	
	/**
	 * Built from the same prefix as its neighbours despite the CDM_ spelling, so its value is
	 * "CMD_1606" and it matches the command a SELECT_DOTGAIN_PROCESS widget would carry.
	 */
	public static final String CDM_SELECT_DOTGAIN_PROCESS= CMD + SELECT_DOTGAIN_PROCESS;
	public static final String CMD_SELECT_DOTGAIN_SPECIALS= CMD + SELECT_DOTGAIN_SPECIALS;
	public static final String CMD_SELECT_LUT_DENSITY = CMD + SELECT_LUT_DENSITY;
	public static final String CMD_SELECT_GENIPOLL = CMD + SELECT_GENIPOLL;
	public static final String CMD_CUSTOM_COLOURKEYS = CMD + CUSTOM_COLOURKEYS;
	public static final String CMD_CONFIGURE_LOGOBOX = CMD + CONFIGURE_LOGOBOX;
	
	public static final String CMD_VPRESS_BM_PICKS_COLOURS = CMD + VPRESS_BM_PICKS_COLOURS;
	public static final String CMD_VPRESS_CLEAR = CMD + VPRESS_CLEAR;
	public static final String CMD_VPRESS_CLEAR_ALL = CMD + VPRESS_CLEAR_ALL;
	public static final String CMD_VPRESS_MISSING_JOBS_SUBMIT_ANYWAY = CMD + VPRESS_MISSING_JOBS_SUBMIT_ANYWAY;
	
	public static final String CMD_WIZ_APP_QUITUNSAVED_CANCEL = CMD + WIZ_APP_QUITUNSAVED_CANCEL;
	public static final String CMD_WIZ_APP_QUITUNSAVED_QUIT = CMD + WIZ_APP_QUITUNSAVED_QUIT;
	public static final String CMD_WIZ_APP_QUITUNSAVED_SAVE = CMD + WIZ_APP_QUITUNSAVED_SAVE;
	public static final String CMD_WIZ_GENERIC_OK = CMD + WIZ_GENERIC_OK;
	public static final String CMD_WIZ_RENAME = CMD + WIZ_RENAME; 
	public static final String CMD_WIZ_CANCEL = CMD + WIZ_CANCEL;
	
	public static final String CMD_SWATCHED_IMPORT = CMD + SWATCHED_IMPORT;
	
	public static final String CMD_GP_S1_SAVE_MATCHSTRUCT = CMD + GP_S1_SAVE_MATCHSTRUCT;
	public static final String CMD_GP_S1_ADD_MATCHSTRUCT = CMD + GP_S1_ADD_MATCHSTRUCT;
	public static final String CMD_GP_S1_REMOVE_MATCHSTRUCT = CMD + GP_S1_REMOVE_MATCHSTRUCT;
	public static final String CMD_GP_S2_SAVE_RIPSPECELEMENT = CMD + GP_S2_SAVE_RIPSPECELEMENT;
	public static final String CMD_GP_S2_ADD_RIPSPECELEMENT = CMD + GP_S2_ADD_RIPSPECELEMENT;
	public static final String CMD_GP_S2_REMOVE_RIPSPECELEMENT = CMD + GP_S2_REMOVE_RIPSPECELEMENT;
	
	public static final String CMD_GP_S5_SAVE_INOUTMAP = CMD + GP_S5_SAVE_INOUTMAP;
	public static final String CMD_GP_S5_ADD_INOUTMAP = CMD + GP_S5_ADD_INOUTMAP;
	public static final String CMD_GP_S5_REMOVE_INOUTMAP = CMD + GP_S5_REMOVE_INOUTMAP;
	
	// dbman
	public static final String CMD_DBMAN_ADD_TO_ARCHIVE = CMD + DBMAN_ADD_TO_ARCHIVE;
	public static final String CMD_DBMAN_DEL_FROM_ARCHIVE = CMD + DBMAN_DEL_FROM_ARCHIVE;
	public static final String CMD_DBMAN_EMPTY_ARCHIVE = CMD + DBMAN_EMPTY_ARCHIVE;
	public static final String CMD_DBMAN_ADD_TO_ARCHIVE_NO_LINKS = CMD + DBMAN_ADD_TO_ARCHIVE_NO_LINKS;
	public static final String CMD_DBMAN_LOADER_SELECT_ALL = CMD + DBMAN_LOADER_SELECT_ALL;
	public static final String CMD_DBMAN_LOADER_SELECT_NONE = CMD + DBMAN_LOADER_SELECT_NONE;
	public static final String CMD_DBMAN_ARCHIVE_SELECT_ALL = CMD + DBMAN_ARCHIVE_SELECT_ALL;
	public static final String CMD_DBMAN_ARCHIVE_SELECT_NONE = CMD + DBMAN_ARCHIVE_SELECT_NONE;
	public static final String CMD_DBMAN_ARCHIVE_EXPAND = CMD + DBMAN_ARCHIVE_EXPAND;
	public static final String CMD_DBMAN_ARCHIVE_COLLAPSE = CMD + DBMAN_ARCHIVE_COLLAPSE;
	public static final String CMD_DBMAN_ADD_TO_DB = CMD + DBMAN_ADD_TO_DB;
	public static final String CMD_DBMAN_OVERWRITE = CMD + DBMAN_OVERWRITE;
	public static final String CMD_DBMAN_USE_EXISTING = CMD + DBMAN_USE_EXISTING;
	public static final String CMD_DBMAN_ADD_WHOLE_DB = CMD + DBMAN_ADD_WHOLE_DB;
	
	public static final String CMD_DBMAN_EMPTY_DB = CMD + DBMAN_EMPTY_DB;
	public static final String CMD_DBMAN_SAVE_ARCHIVE = CMD + DBMAN_SAVE_ARCHIVE;
	public static final String CMD_DBMAN_LOAD_ARCHIVE = CMD + DBMAN_LOAD_ARCHIVE;
	
	public static final String CMD_DBMAN_ALWAYS_OVERWRITE = CMD + DBMAN_ALWAYS_OVERWRITE;
	public static final String CMD_DBMAN_ALWAYS_USE_EXISTING = CMD + DBMAN_ALWAYS_USE_EXISTING;
	public static final String CMD_DBMAN_DELETE_FROM_DB = CMD + DBMAN_DELETE_FROM_DB;
	
	public static final String CMD_DBMAN_ADD_WHOLE_DB_NOICC = CMD + DBMAN_ADD_WHOLE_DB_NOICC;
	
	public static final String CMD_CKEYCOMBO_SAVE = CMD + CKEYCOMBO_SAVE;
	public static final String CMD_CKEYCOMBO_ADD = CMD + CKEYCOMBO_ADD;
	public static final String CMD_CKEYCOMBO_REMOVE = CMD + CKEYCOMBO_REMOVE;
	
	public static final String CMD_ICCTWEAKER_CHANGE_OUTPUT_ICC = CMD + ICCTWEAKER_CHANGE_OUTPUT_ICC;
	
	// palette manager
	public static final String CMD_AUTO_SORT = CMD + AUTO_SORT;
	public static final String CMD_UN_SORT = CMD + UN_SORT;
	public static final String CMD_IMPORT = CMD + IMPORT;
	public static final String CMD_PRINT_INKLIMITCHART = CMD + PRINT_INKLIMITCHART;
	public static final String CMD_PRINT_DENSITYCHART = CMD + PRINT_DENSITYCHART;
	
	// DENsity MANager mode switching
	public static final String CMD_SELECT = CMD + SELECT;
	public static final String CMD_PRINT_CHART = CMD + PRINT_CHART;
	public static final String CMD_ADVANCED = CMD + ADVANCED;
	public static final String CMD_COMMIT = CMD + COMMIT;
	public static final String CMD_COMMIT_N_TESTPRINT = CMD + COMMIT_N_TESTPRINT;
	public static final String CMD_STARTOVER = CMD + STARTOVER;
	public static final String CMD_MEASURE_START = CMD + MEASURE_START;
	public static final String CMD_MEASURE_ABORT = CMD + MEASURE_ABORT;
	public static final String CMD_MEASURE_CHART = CMD + MEASURE_CHART;
	public static final String CMD_MEASURE_STRIP = CMD + MEASURE_STRIP;
	public static final String CMD_MEASURE_PATCH = CMD + MEASURE_PATCH ;
	public static final String CMD_REMEASURE = CMD + REMEASURE; 
	public static final String CMD_CLOSE_INSTRUMENT = CMD + CLOSE_INSTRUMENT;
	public static final String CMD_CLEAR_DATA = CMD + CLEAR_DATA;
	public static final String CMD_CONTINUE = CMD + CONTINUE;
	public static final String CMD_VIEW_CURVE = CMD + VIEW_CURVE;
	public static final String CMD_EXPORT_DENSITIES = CMD + EXPORT_DENSITIES;
	
	//	xxx Log trimming on LPAD
	public static final String CMD_LOG_TRIM_NOW = CMD + LOG_TRIM_NOW; 
	
	//	xxx for logobox
	public static final String CMD_LOGOBOX_SELECT_FILE = CMD + LOGOBOX_SELECT_FILE;
	public static final String CMD_ALPOS_LEFT_TOP = CMD + ALPOS_LEFT_TOP;
	public static final String CMD_ALPOS_CENTRE_TOP = CMD + ALPOS_CENTRE_TOP;
	public static final String CMD_ALPOS_RIGHT_TOP = CMD + ALPOS_RIGHT_TOP;
	public static final String CMD_ALPOS_LEFT_BOTTOM = CMD + ALPOS_LEFT_BOTTOM;
	public static final String CMD_ALPOS_CENTRE_BOTTOM = CMD + ALPOS_CENTRE_BOTTOM;
	public static final String CMD_ALPOS_RIGHT_BOTTOM = CMD + ALPOS_RIGHT_BOTTOM;
	public static final String CMD_ALPOS_TOP_LEFT = CMD + ALPOS_TOP_LEFT;
	public static final String CMD_ALPOS_MIDDLE_LEFT = CMD + ALPOS_MIDDLE_LEFT;
	public static final String CMD_ALPOS_BOTTOM_LEFT = CMD + ALPOS_BOTTOM_LEFT;
	public static final String CMD_ALPOS_TOP_RIGHT = CMD + ALPOS_TOP_RIGHT;
	public static final String CMD_ALPOS_MIDDLE_RIGHT = CMD + ALPOS_MIDDLE_RIGHT;
	public static final String CMD_ALPOS_BOTTOM_RIGHT = CMD + ALPOS_BOTTOM_RIGHT;
	
	//	xxx for COMMS IFACE
	public static final String CMD_COMMS_ENDSESSION_NOW = CMD + COMMS_ENDSESSION_NOW;
	public static final String CMD_COMMS_ENDSESSION_IGNORE = CMD + COMMS_ENDSESSION_IGNORE;

	/**
	 * Builds one menu entry for a code. SEPARATOR returns early with a "-" entry: no label lookup,
	 * no command, no shortcut. Any other code gets its table label, the listener, the code and the
	 * command CMD plus the code, and then the switch attaches a MenuShortcut for a fixed set of
	 * codes. The other listed cases, and every code not listed, leave the item without a shortcut.
	 */
	public static BMenuItem createMenuItem(int eventCode, ActionListener l) {
		// The separator keeps the caller's listener and code but skips setActionCommand, so it
		// carries no CMD_ string; createMenu passes a null listener for these.
		if (eventCode == SEPARATOR) return new BMenuItem("-", l, eventCode);
		// getText falls back to LOOKUP_FAILED, so a code missing from the table arrives here with
		// that marker as its label.
		String label = getText(eventCode); 
		if (label == null) return null;
		BMenuItem item = new BMenuItem(label, l, eventCode);
		// Sets the command so events carry, for example, "CMD_23" for SAVE, matching CMD_SAVE; on
		// a plain AWT MenuItem with no command set, the label text would serve as the command
		// instead.
		item.setActionCommand(CMD + eventCode);
		switch (eventCode) {
			case ABOUT:
				break;
			case ACCEPT:
				break;
			case CANCEL:
				// A MenuShortcut with only a key uses the platform's menu modifier; passing true
				// as the second argument also requires Shift.
				item.setShortcut(new MenuShortcut(KeyEvent.VK_C));
				break;
			case CHOOSE:
				break;
			case CLEAR:
				// CLEAR takes Shift with D, while DELETE_ITEM takes plain D, so the two differ
				// only by Shift.
				item.setShortcut(new MenuShortcut(KeyEvent.VK_D, true));
				break;
			case CLONE_ITEM:
				break;
			case CLOSE:
				break;
			case CUSTOMISE:
				break;
			case DELETE:
				break;
			case DELETE_ITEM:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_D));
				break;
			case DISMISS:
				break;
			case MODIFY_ITEM:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_M));
				break;
			case NEW:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_N));
				break;
			case NEW_ITEM:
				break;
			case NONE:
				break;
			case OPEN:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_O));
				break;
			case PRINT:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_P));
				break;
			case PRINTER_ONOFF:
				break;
			case QUIT:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_Q));
				break;
			case RENAME:
				break;
			case RESET:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_R, true));
				break;
			case RESET_ITEM:
				break;
			case REVERT:
				break;
			case SAVE:
				// S is reused: SAVE, SUBMIT and LPAD_SHOW all get plain S, and SAVE_AS and
				// LPAD_SHOW_ALL both get Shift with S; if two of these share one menu bar, both
				// items carry the same shortcut.
				item.setShortcut(new MenuShortcut(KeyEvent.VK_S));
				break;
			case SAVE_ALL:
				break;
			case SAVE_AS:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
				break;
			case SAVE_ITEM:
				break;
			case SELECT_ALL:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_A));
				break;
			case SUBMIT:
   			 	item.setShortcut(new MenuShortcut(KeyEvent.VK_S));
   			 	break;
			case UPDATE:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_U));
				break;
			case HIDE:
				break;
			case CONNECT:
				break;
			case FLUSH:
				break;
			case PREVIEW:
				break;
			case SSJOB_INFO:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_I));
				break;
			case TEST:
				break;
			case JOB_DIR:
				break;
			case COPY:
				break;
			case COPY_ITEM:
				break;
			case PASTE:
				break;
			case PASTE_ITEM:
				break;
			case PREVIOUS_CARD:
				break;
			case NEXT_CARD:
				break;
			case LEFT:
				break;
			case RIGHT:
				break;
			case TOP:
				break;
			case BOTTOM:
				break;
			case MIDDLE:
				break;
			case LPAD_HIDE:
				// The launch pad show and hide items follow the same pattern: plain key for one
				// window, Shift with the key for all of them.
				item.setShortcut(new MenuShortcut(KeyEvent.VK_H));
				break;
			case LPAD_HIDE_ALL:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_H, true));
				break;
			case LPAD_SHOW:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_S));
				break;
			case LPAD_SHOW_ALL:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
				break;
			case PV_SCROLL:
				break;
			case PV_SCROLLMODE:
				break;
			case PV_ZOOM:
				break;
			case PV_ZOOMMODE:
				break;
			case PV_ZOOMIN:
				break;
			case PV_ZOOMOUT:
				break;
			case PV_ROT_90:
				break;
			case PV_ROT_180:
				break;
			case PV_ROT_270:
				break;
			case PV_MIRROR:
				break;
			case PV_MIRRORMODE:
				break;
			case PV_FITHEIGHT:
				break;
			case PV_FITWIDTH:
				break;
			case PV_FITIMAGE:
				break;
			case IF_PATH_CLEAR:
				break;
			case IF_PATH_DELETE:
				break;
			case IF_PATH_NEW:
				break;
			case IF_STRIPE_CLEAR:
				break;
			case IF_STRIPE_DELETE:
				break;
			case IF_STRIPE_NEW:
				break;
			case IF_TEST:
				break;
			case IMPOSIGN_AUTOPAGINATION:
				break;
			case IMPOSIGN_IMPOSITIONSIZE:
				break;
			case IMPOSIGN_MANUALPAGINATION:
				break;
			case IMPOSIGN_DISABLEPAGE:
				break;
			case IMPOSIGN_NEXTGAP:
				break;
			case IMPOSIGN_PREVIOUSGAP:
				break;
			case QMAN_FORCENESTING:
				break;
			case QMAN_TESTPRINTS:
				// T serves both QMAN_TESTPRINTS and GRAD_VIEWTRACE, and V serves both QMAN_VIEW
				// and RIPMONITOR_VIRTUALPRESS.
				item.setShortcut(new MenuShortcut(KeyEvent.VK_T));
				break;
			case QMAN_VIEW:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_V));		
				break;
			case QMAN_MOVEJOBS:
				break;
			case LAST_CARD:
				break;
			case REPLACEED_ADDSETBLACK:
				break;
			case REPLACEED_ADDSETCYAN:
				break;
			case REPLACEED_ADDSETMAGENTA:
				break;
			case REPLACEED_ADDSETYELLOW:
				break;
			case REPLACEED_ADDSETREMAINING:
				break;
			case REPLACEED_ADDSPECIAL:
				break;
			case REPLACEED_DEFAULT_VALUES:
				break;
			case REPLACEED_COPYALL:
				break;
			case REPLACEED_COPYSELECTED:
				break;
			case REPLACEED_EDITSET:
				break;
			case REPLACEED_PREVIEWSET:
				break;
			case RIPMONITOR_POLLNOW:
				break;
			case RIPMONITOR_VIRTUALPRESS:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_V));
			case WIZ_GENERIC_OK:
				break;
			case WIZ_CANCEL:
				break;
			case WIZ_RENAME:
				break;
			case VPRESS_BM_PICKS_COLOURS:
				break;
			case VPRESS_CLEAR:
				break;
			case VPRESS_CLEAR_ALL:
				break;
			case VPRESS_MISSING_JOBS_SUBMIT_ANYWAY:
				break;
			// All nine GP codes share one empty body: each gets a label and a command but no
			// shortcut.
			case GP_S1_ADD_MATCHSTRUCT:
			case GP_S1_REMOVE_MATCHSTRUCT:
			case GP_S1_SAVE_MATCHSTRUCT:
			case GP_S2_ADD_RIPSPECELEMENT:
			case GP_S2_REMOVE_RIPSPECELEMENT:
			case GP_S2_SAVE_RIPSPECELEMENT:
			case GP_S5_SAVE_INOUTMAP:
			case GP_S5_ADD_INOUTMAP:
			case GP_S5_REMOVE_INOUTMAP:	
				break;
			case GRAD_LUTBGTRACE:
				break;
			case GRAD_CURVEEVALUATE:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_E));
				break;
			case GRAD_VIEWBIG:
				break;
			case GRAD_VIEWFOUR:
				break;
			case GRAD_VIEWTRACE:
				item.setShortcut(new MenuShortcut(KeyEvent.VK_T));
				break;
			case GRAD_VIEWDOTGAIN:
				break;
			case CLEAR_DATA:
				break;
			case CLOSE_INSTRUMENT:
				break;
			case COMMIT_N_TESTPRINT:
				break;
			case CONTINUE:
				break;
			case EXPORT_DENSITIES:
				break;
			case MEASURE_ABORT:
				break;
			case MEASURE_CHART:
				break;
			case MEASURE_PATCH:
				break;
			case MEASURE_START:
				break;
			case MEASURE_STRIP:
				break;
			case REMEASURE:
				break;
			case STARTOVER:
				break;
			case VIEW_CURVE:
				break;
			case COMMIT:
				break;
			case PRINT_CHART:
				break;
		}
		// The item is not yet in any menu; the caller adds it, as createMenu does for its two
		// submenus.
		return item;
	}
	
    /**
     * Value handed to every BButton that createButton builds and returned by getDefaultLF; nothing
     * in this class assigns it again, so all buttons get the same setting.
     */
    private static int look_feel = 8; 
    
    /**
     * Lets other code build widgets with the same setting that createButton passes to BButton.
     */
    public static int getDefaultLF() {
    	return look_feel; 
    } 
	
	/**
	 * Builds a BButton for a code: the label from getText, the listener, the command CMD plus the
	 * code and look_feel go to the constructor, and setCommandCode stores the integer as well. The
	 * switch then adds icons for the wizard card codes, the PV codes except PV_NO_ROT, the two
	 * IMPOSIGN gap codes and the ALPOS codes; all other codes stay text-only. SEPARATOR has no
	 * special case here and is looked up like any other code.
	 */
	public static BButton createButton(int eventCode,
			ActionListener a) {
		
		String label = getText(eventCode);
		if (label== null) return null;
		// The command string and the integer stored next both come from eventCode, so a handler
		// can match either the CMD_ constant or the numeric code.
		BButton button = new BButton(label, a, CMD + eventCode, look_feel);
		button.setCommandCode(eventCode);
		switch (eventCode) {
		case ABOUT:
			break;
		case ACCEPT:
			break;
		case CANCEL:
			break;
		case CHOOSE:
			break;
		case CLEAR:
			break;
		case CLONE_ITEM:
			break;
		case CLOSE:
			break;
		case CUSTOMISE:
			break;
		case DELETE:
			break;
		case DELETE_ITEM:
			break;
		case DISMISS:
			break;
		case MODIFY_ITEM:
			break;
		case NEW:
			break;
		case NEW_ITEM:
			break;
		case NONE:
			break;
		case OPEN:
			break;
		case PRINT:
			break;
		case PRINTER_ONOFF:
			break;
		case QUIT:
			break;
		case RENAME:
			break;
		case RESET:
			break;
		case RESET_ITEM:
			break;
		case REVERT:
			break;
		case SAVE:
			break;
		case SAVE_ALL:
			break;
		case SAVE_AS:
			break;
		case SAVE_ITEM:
			break;
		case SELECT_ALL:
			break;
		case SUBMIT:
			break;
		case TEST:
			break;
		case UPDATE:
			break;
		case PREVIEW:
			break;
		case SSJOB_INFO:
			break;
		case YES_TO_ALL:
			break;
		case COPY:
			break;
		case COPY_ITEM:
			break;
		case PASTE:
			break;
		case PASTE_ITEM:
			break;
		case PREVIOUS_CARD:
			// Wizard card buttons take icons from one image set by index: NEXT_CARD uses entry 0,
			// PREVIOUS_CARD entry 1 and LAST_CARD entry 2, so the set must hold at least three
			// images. PREVIOUS_CARD passes 12 as its text position, where the other two pass 11.
			button.setHorizontalTextPosition(12);
			button.setDefaultImage(SSImages.getWizardImageSet()[1]);
			break;
		case NEXT_CARD:
			button.setHorizontalTextPosition(11);
			button.setDefaultImage(SSImages.getWizardImageSet()[0]);
			break;
		case LEFT:
			break;
		case RIGHT:
			break;
		case TOP:
			break;
		case BOTTOM:
			break;
		case MIDDLE:
			break;
		case LAST_CARD:
			button.setHorizontalTextPosition(11);
			button.setDefaultImage(SSImages.getWizardImageSet()[2]);
			break;
		case LPAD_HIDE:
			break;
		case LPAD_HIDE_ALL:
			break;
		case LPAD_RESTORE_DESKTOP:
			break;
		case LPAD_RESTORE_FACTORY_DESKTOP:
			break;
		case LPAD_SAVE_DESKTOP:
			break;
		case LPAD_SERVER_CONNECTION:
			break;
		case LPAD_SHOW:
			break;
		case LPAD_SHOW_ALL:
			break;
		case LPAD_LANGUAGE_SELECTION:
			break;
		case LPAD_SERVER_LOG:
			break;
		case LPAD_CLIENT_CONFIGURATION:
			break;
		case PV_FITHEIGHT:
			// Preview buttons keep their text and add an icon. The mode and one-shot variants
			// share icons: PV_MIRROR with PV_MIRRORMODE, PV_SCROLL with PV_SCROLLMODE and PV_ZOOM
			// with PV_ZOOMMODE.
			button.setDefaultImage(SSImages.getFitHeightImage());
			break;
		case PV_FITWIDTH:
			button.setDefaultImage(SSImages.getFitWidthImage());
			break;
		case PV_FITIMAGE:
			button.setDefaultImage(SSImages.getFitScreenImage());
			break;
		case PV_MIRROR:
			button.setDefaultImage(SSImages.getMirrorImage());
			break;
		case PV_MIRRORMODE:
			button.setDefaultImage(SSImages.getMirrorImage());
			break;
		case PV_NO_ROT:
			break;
		case PV_ROT_180:
			button.setDefaultImage(SSImages.getRotate180Image());
			break;
		case PV_ROT_270:
			button.setDefaultImage(SSImages.getRotate270Image());
			break;
		case PV_ROT_90:
			button.setDefaultImage(SSImages.getRotate90Image());
			break;
		case PV_SCROLL:
			button.setDefaultImage(SSImages.getScrollImage());
			break;
		case PV_SCROLLMODE:
			button.setDefaultImage(SSImages.getScrollImage());
			break;
		case PV_ZOOM:
			button.setDefaultImage(SSImages.getZoomImage());
			break;
		case PV_ZOOMIN:
			button.setDefaultImage(SSImages.getZoomInImage());
			break;
		case PV_ZOOMMODE:
			button.setDefaultImage(SSImages.getZoomImage());
			break;
		case PV_ZOOMOUT:
			button.setDefaultImage(SSImages.getZoomOutImage());
			break;
		case IF_PATH_CLEAR:
			break;
		case IF_PATH_DELETE:
			break;
		case IF_PATH_NEW:
			break;
		case IF_STRIPE_CLEAR:
			break;
		case IF_STRIPE_DELETE:
			break;
		case IF_STRIPE_NEW:
			break;
		case IF_TEST:
			break;
		case IMPOSIGN_AUTOPAGINATION:
			break;
		case IMPOSIGN_DISABLEPAGE:
			break;
		case IMPOSIGN_IMPOSITIONSIZE:
			break;
		case IMPOSIGN_MANUALPAGINATION:
			break;
		case IMPOSIGN_NEXTGAP:
			// The gap buttons take icons from two different sets: NEXTGAP uses entry 1 of the CD
			// transport set and PREVIOUSGAP entry 0 of the numeric field set.
			button.setDefaultImage(SSImages.getCDTransportImageSet()[1]);
			break;
		case IMPOSIGN_PREVIOUSGAP:
			button.setDefaultImage(SSImages.getNumericFieldImageSet()[0]);
			break;
		case QMAN_FORCENESTING:
			break;
		case QMAN_TESTPRINTS:
			break;
		case QMAN_VIEW:
			break;
		case QMAN_MOVEJOBS:
			break;
		case REPLACEED_ADDSETBLACK:
			break;
		case REPLACEED_ADDSETCYAN:
			break;
		case REPLACEED_ADDSETMAGENTA:
			break;
		case REPLACEED_ADDSETREMAINING:
			break;
		case REPLACEED_ADDSETYELLOW:
			break;
		case REPLACEED_ADDSPECIAL:
			break;
		case REPLACEED_COPYALL:
			break;
		case REPLACEED_COPYSELECTED:
			break;
		case REPLACEED_DEFAULT_VALUES:
			break;
		case REPLACEED_EDITSET:
			break;
		case REPLACEED_PREVIEWSET:
			break;
		case RIPMONITOR_POLLNOW:
			break;
		case RIPMONITOR_VIRTUALPRESS:
			break;
		case WIZ_GENERIC_OK:
			break;
		case WIZ_RENAME:
			break;
		case WIZ_CANCEL:
			break;
		case VPRESS_BM_PICKS_COLOURS:
			break;
		case VPRESS_CLEAR:
			break;
		case VPRESS_CLEAR_ALL:
			break;
		case VPRESS_MISSING_JOBS_SUBMIT_ANYWAY:
			break;
		case GRAD_VIEWBIG:
			break;
		case GRAD_VIEWFOUR:
			break;
		case SWATCHED_IMPORT:
			break;
		case GP_S1_ADD_MATCHSTRUCT:
		case GP_S1_REMOVE_MATCHSTRUCT:
		case GP_S1_SAVE_MATCHSTRUCT:
		case GP_S2_ADD_RIPSPECELEMENT:
		case GP_S2_REMOVE_RIPSPECELEMENT:
		case GP_S2_SAVE_RIPSPECELEMENT:
		case GP_S5_ADD_INOUTMAP:
		case GP_S5_REMOVE_INOUTMAP:
		case GP_S5_SAVE_INOUTMAP:
			break;
		case DBMAN_ADD_TO_ARCHIVE:
			break;
		case DBMAN_DEL_FROM_ARCHIVE:
			break;
		case DBMAN_EMPTY_ARCHIVE:
			break;
		case DBMAN_ADD_TO_ARCHIVE_NO_LINKS:
			break;
		case DBMAN_LOADER_SELECT_ALL:
			break;
		case DBMAN_LOADER_SELECT_NONE:
			break;
		case DBMAN_ARCHIVE_SELECT_ALL:
			break;
		case DBMAN_ARCHIVE_SELECT_NONE:
			break;
		case DBMAN_ARCHIVE_EXPAND:
			break;
		case DBMAN_ARCHIVE_COLLAPSE:
			break;
		case DBMAN_ADD_TO_DB:
			break;
		case DBMAN_OVERWRITE:
			break;
		case DBMAN_ALWAYS_OVERWRITE:
			break;
		case DBMAN_USE_EXISTING:
			break;
		case DBMAN_ALWAYS_USE_EXISTING:
			break;
		case DBMAN_DELETE_FROM_DB:
			break;
		case DBMAN_ADD_WHOLE_DB:
			break;
		case DBMAN_ADD_WHOLE_DB_NOICC:
			break;
		case IMPORT:
			break;
		case PRINT_INKLIMITCHART:
			break;
		case PRINT_DENSITYCHART:
			break;
		case AUTO_SORT:
			break;
		case UN_SORT:
			break;
		case ICCTWEAKER_CHANGE_OUTPUT_ICC:
			break;
		case ALPOS_BOTTOM_LEFT:
			// Alignment buttons drop their label through setText(null) and show only an icon from
			// the alignment position set. Icons come in pairs: BOTTOM_LEFT and BOTTOM_RIGHT use 5,
			// CENTRE_TOP and CENTRE_BOTTOM use 1, LEFT_TOP and LEFT_BOTTOM use 0, RIGHT_TOP and
			// RIGHT_BOTTOM use 2, TOP_LEFT and TOP_RIGHT use 3, and MIDDLE_LEFT and MIDDLE_RIGHT
			// use 4. The set therefore needs indices 0 through 5. The label lookup still runs
			// first, and its result is then cleared.
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[5]);
			break;
		case ALPOS_BOTTOM_RIGHT:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[5]);
			break;
		case ALPOS_CENTRE_BOTTOM:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[1]);
			break;
		case ALPOS_CENTRE_TOP:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[1]);
			break;
		case ALPOS_LEFT_BOTTOM:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[0]);
			break;
		case ALPOS_LEFT_TOP:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[0]);
			break;
		case ALPOS_RIGHT_BOTTOM:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[2]);
			break;
		case ALPOS_RIGHT_TOP:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[2]);
			break;
		case ALPOS_TOP_LEFT:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[3]);
			break;
		case ALPOS_MIDDLE_LEFT:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[4]);
			break;
		case ALPOS_MIDDLE_RIGHT:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[4]);
			break;
		case ALPOS_TOP_RIGHT:
			button.setText(null);
			button.setDefaultImage(SSImages.getAlignmentPositionImageSet()[3]);
			break;
		case LOGOBOX_SELECT_FILE:
			break;
		}
		// The button is returned without being added to any container; the caller lays it out.
		return button;
	}
	
	/**
	 * Builds an AWT Menu titled with the code's label and set to SSConstants.menuFont. Only
	 * MENU_PROJECT_EDITOR and GRAD_MENU_CLEAR_CHANNEL add child items, and the listener is used
	 * only to wire those items; every other code, whether listed or reaching default, returns an
	 * empty menu for the caller to fill.
	 */
	public static Menu createMenu(int eventCode, ActionListener a) {
		String label = getText(eventCode);
		if (label == null) return null;
		Menu out = null;
		out = new Menu(label);
		// The font is set on the menu only; the child items made by createMenuItem are not given
		// it here.
		out.setFont(SSConstants.menuFont);
		switch (eventCode) {
		case SELECT_ICC_MATCH:
			break;
		case SELECT_ICC_MONITOR:
			break;
		case SELECT_ICC_PROOFER:
			break;
		case SELECT_LUT_DOWNSTREAM:
			break;
		case SELECT_LUT_UPSTREAM:
			break;
		case SELECT_REPLACE_SET:
			break;
		case SELECT_SIGNATURE_GROUP:
			break;
		case SELECT_GENIPOLL:
			break;
		case RESET_ITEM:
			break;
		case RESET_HALFTONE_SETTINGS:
			break;
		case MODIFY_ITEM:
			break;
		case CONFIGURE_LOGOBOX:
			break;
		case LOGOBOX_SELECT_FILE:
			break;
		case CUSTOM_COLOURKEYS:
			break;
		case ALPOS_BOTTOM_LEFT:
			break;
		case ALPOS_BOTTOM_RIGHT:
			break;
		case ALPOS_CENTRE_BOTTOM:
			break;
		case ALPOS_CENTRE_TOP:
			break;
		case ALPOS_LEFT_BOTTOM:
			break;
		case ALPOS_LEFT_TOP:
			break;
		case ALPOS_RIGHT_BOTTOM:
			break;
		case ALPOS_RIGHT_TOP:
			break;
		case NONE:
			break;
		case MENU_PROJECT:
			break;
		case MENU_EDIT:
			break;
		case MENU_JOB:
			break;
		case MENU_LAUNCH:
			break;
		case MENU_COMMAND:
			break;
		case MENU_UTILITIES:
			break;
		case MENU_HELP:
			break;
		case MENU_PROJECT_EDITOR:
	    	// The order of these lines fixes the positions the EDITOR_MENU_*_INDEX constants
	    	// assume: NEW 0, CLOSE 1, separator 2, SAVE 3, SAVE_ALL 4, separator 5, SAVE_AS 6,
	    	// RENAME 7, DELETE 8, separator 9, RESET 10, QUIT 11. Adding, removing or reordering a
	    	// line shifts every later position, and those constants must change with it.
	    	out.add(createMenuItem(NEW,a));
	    	out.add(createMenuItem(CLOSE, a));
	    	// Separators are built with a null listener, so nothing is wired to them.
	    	out.add(createMenuItem(SEPARATOR, null));
	    	out.add(createMenuItem(SAVE, a));
	    	out.add(createMenuItem(SAVE_ALL, a));
	    	out.add(createMenuItem(SEPARATOR, null));
	    	out.add(createMenuItem(SAVE_AS, a));
	    	out.add(createMenuItem(RENAME, a));
	    	out.add(createMenuItem(DELETE, a));
	    	out.add(createMenuItem(SEPARATOR, null));
	    	out.add(createMenuItem(RESET, a));
	    	out.add(createMenuItem(QUIT, a));
	    	break;
		case GRAD_VIEWDOTGAIN:
			break;
		case GRAD_VIEWFOUR:
			break;
		case GRAD_VIEWTRACE:
			break;		
		case GRAD_CURVEEVALUATE:
			break;	
		case GRAD_LUTBGTRACE:
			break;
		case GRAD_MENU_CLEAR_CHANNEL:
			// Adds the six channel clear items in this order; each gets the listener and its CMD_
			// command from createMenuItem, and none gets a shortcut.
			out.add(createMenuItem(GRAD_CLEAR_CYAN, a));
	    	out.add(createMenuItem(GRAD_CLEAR_MAGENTA, a));
	    	out.add(createMenuItem(GRAD_CLEAR_YELLOW, a));
	    	out.add(createMenuItem(GRAD_CLEAR_BLACK, a));
	    	out.add(createMenuItem(GRAD_CLEAR_ORANGE, a));
	    	out.add(createMenuItem(GRAD_CLEAR_GREEN, a));
	    	break;
		case GP_S1_ADD_MATCHSTRUCT:
			break;	
		case GP_S1_REMOVE_MATCHSTRUCT:
			break;	
		case GP_S1_SAVE_MATCHSTRUCT:
			break;	
		case GP_S2_ADD_RIPSPECELEMENT:
			break;	
		case GP_S2_REMOVE_RIPSPECELEMENT:	
			break;
		case GP_S2_SAVE_RIPSPECELEMENT:	
			break;
		case GP_S5_ADD_INOUTMAP:	
			break;	
		case GP_S5_REMOVE_INOUTMAP:	
			break;
		case GP_S5_SAVE_INOUTMAP:	
			break;
			
		case DBMAN_ADD_TO_ARCHIVE:	
			break;	
		case DBMAN_DEL_FROM_ARCHIVE:
			break;
		case DBMAN_EMPTY_ARCHIVE:	
			break;
		case DBMAN_ADD_TO_ARCHIVE_NO_LINKS:
			break;
		case DBMAN_LOADER_SELECT_ALL:
			break;
		case DBMAN_LOADER_SELECT_NONE:
			break;
		case DBMAN_ARCHIVE_SELECT_ALL:
			break;
		case DBMAN_ARCHIVE_SELECT_NONE:
			break;
		case DBMAN_ARCHIVE_EXPAND:
			break;
		case DBMAN_ARCHIVE_COLLAPSE:
			break;
		case DBMAN_ADD_TO_DB:
			break;
		case DBMAN_OVERWRITE:
			break;
		case DBMAN_ALWAYS_OVERWRITE:
			break;
		case DBMAN_DELETE_FROM_DB:
			break;
		case DBMAN_USE_EXISTING:
			break;
		case DBMAN_ALWAYS_USE_EXISTING:
			break;
		case DBMAN_ADD_WHOLE_DB:
			break;
		case DBMAN_EMPTY_DB:
			break;
		case DBMAN_SAVE_ARCHIVE:
			break;	
		case DBMAN_LOAD_ARCHIVE:
			break;
		case PRINT_INKLIMITCHART:
			break;
		case PRINT_DENSITYCHART:
			break;
		case SELECT_ICCTWEAKSET:
			break;
		case SELECT_DOTGAIN_SPECIALS:
			break;
		case SELECT_LUT_DENSITY:
			break;
		case SELECT_DOTGAIN_PROCESS:
			break;
		case SELECT:
			break;
		case PRINT_CHART:
			break;
		case PRINTER_ONOFF:
			break;
		case ADVANCED:
			break;
		case COMMIT:
			break;
		case COMMIT_N_TESTPRINT:
			break;
		case STARTOVER:
			break;
		case MEASURE_START:
			break;
		case MEASURE_ABORT:
			break;
		case MEASURE_CHART:
			break;
		case MEASURE_STRIP:
			break;
		case MEASURE_PATCH:
			break;
		case REMEASURE:
			break;
		case CLOSE_INSTRUMENT:
			break;
		case CLEAR_DATA:
			break;
		case VIEW_CURVE:
			break;
		case QMAN_TESTPRINTS:
			break;
		case EXPORT_DENSITIES:
			break;
	    // A code with no case still gets a titled, empty menu.
	    default:
	    	break;
	    }
	    
	    return out;
	}
	
	/**
	 * Positions of entries in the MENU_PROJECT_EDITOR submenu built by createMenu, counting
	 * separators; positions 2, 5 and 9 are separators and have no constant. With Menu.getItem, for
	 * example, getItem(EDITOR_MENU_SAVE_INDEX) returns the SAVE entry.
	 */
	public static final int EDITOR_MENU_NEW_INDEX = 0;
	public static final int EDITOR_MENU_CLOSE_INDEX = 1;
	public static final int EDITOR_MENU_SAVE_INDEX = 3;
	public static final int EDITOR_MENU_SAVE_ALL_INDEX = 4;
	public static final int EDITOR_MENU_SAVE_AS_INDEX = 6;
	public static final int EDITOR_MENU_RENAME_INDEX = 7;
	public static final int EDITOR_MENU_DELETE_INDEX = 8;
	public static final int EDITOR_MENU_RESET_INDEX = 10;
	public static final int EDITOR_MENU_QUIT_INDEX = 11;

	/**
	 * Public access to the label table: returns the text for a code, or LOOKUP_FAILED when the
	 * table has no entry, and loads the table on first call just as the builders do.
	 */
	public static String getLabel(int code) {
		return getText(code);
	}
    
    /**
     * Resolves a code to its label, using the code's decimal text as the property key: SAVE (23)
     * looks up "23", and SEPARATOR would look up "2147483647". A missing key gives LOOKUP_FAILED,
     * never null.
     */
    private static final String getText(int index) {
    	   	
    	String label = null;
    	// The first lookup from any caller triggers init_table, and later calls reuse props; if
    	// init_table leaves props null, the getProperty call below throws NullPointerException.
    	if (props == null) init_table();
    	
	    String keyString = null;
	    int keyInt;
	    
	    // obtain key for underlying properties file
	    keyInt = index;
	    // Nothing is prepended for any code, SEPARATOR included, so the key is just the code's
	    // digits.
	    keyString = new StringBuffer(index != SEPARATOR ? "" : "").
	    								append(keyInt).toString();
	    label = props.getProperty(keyString);
	    	    
        return label != null ? label : LOOKUP_FAILED;    
    }
    
    /**
     * Label table shared by all lookups; it stays null until the first getText call and then holds
     * whatever KitParser returned.
     */
    private static Properties props = null;
   
   /**
    * Cached Class object for this class, so that a repeated init_table call does not run
    * Class.forName again.
    */
   private static Class kitClass;

   /**
    * Builds a KitParser around this class's Class object and keeps the Properties it returns in
    * props. The class is found by its fully qualified name, so moving or renaming it means
    * changing that string, or classForName throws NoClassDefFoundError.
    */
   private static final void init_table() {
        KitParser parser = null;

        parser = new KitParser((kitClass != null) ? kitClass : (kitClass = classForName("ss.guikits.ActionKit")));

       	props = parser.getProperties();
   }
   
   /**
    * Turns the checked ClassNotFoundException from Class.forName into a NoClassDefFoundError with
    * the same message, so callers need no try block; the original exception is not attached as the
    * cause.
    */
   static Class classForName(String name) {
    	try {
    		return Class.forName(name);
    	} catch (ClassNotFoundException ex) {
    		throw new NoClassDefFoundError(ex.getMessage());
    	}
   }
}
