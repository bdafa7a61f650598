/*
 * Global defaults shared through static fields: colours and Dialog fonts, a 4-pixel gap and the
 * Insets built from it, timeouts, colour channel codes with RGB values and names, directory names,
 * and integer codes for look-and-feel and layout. Any code can reassign the fields without final
 * at run time. Values derived from them, such as the COLOR_ colours from the RGB_ codes and the
 * BIG_GAP insets, are computed once when the class loads, so a later reassignment does not reach
 * them. The final Insets, Color[][] and String[] fields fix only the reference; their contents
 * stay mutable and are shared by every user.
 */
package ss.basis;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

/**
 * Static High Level System-Specific Convenience Constants
 * - Default colours, [Dialog] fonts, and gap-based insets,
   and system-specific global constants
 */
public final class SSConstants {

  //***************************************************************  Constants

  /**************************************************  ... Base GUI Platform
    */
    public static Color editableColor  = new Color(10,200,0);
    /**
     * Reassigning one of these colour fields changes what later readers get; a reader that stored
     * the old reference keeps it.
     */
    public static Color protectedColor  = new Color(240,30,30);
    public static Color foldHeaderColor = Color.gray;
    public static Color foldContentColor= Color.gray.brighter();

    /**
     * UserApp_Painter passes this background to paintSelectedBackground for selected rows.
     */
    public static Color listSelectionColor = new Color(160,160,220);

    /**
     * These fonts are 12 point except the small ones at 10 and tinyFont at 6; the two menu fonts
     * use Helvetica rather than Dialog.
     */
    public static Font plainFont  = new Font("Dialog", Font.PLAIN, 12);
    public static Font boldFont   = new Font("Dialog", Font.BOLD, 12);
    public static Font italicFont = new Font("Dialog", Font.ITALIC,12);
    public static Font smallFont  = new Font("Dialog", Font.BOLD, 10);
    public static Font smallPlainFont = new Font("Dialog", Font.PLAIN, 10);
    public static Font tinyFont   = new Font("Dialog", Font.BOLD, 6);
    public static Font menuFont   = new Font("Helvetica", Font.BOLD, 12);
    public static Font menuItemFont  = new Font("Helvetica", Font.PLAIN, 12);

    public static final int   GAP = 4;  // 4 pixels
    /**
     * Twelve pixels (3 x GAP), read once when the BIG_GAP insets below are built.
     */
    public static int BIG_GAP = 3*GAP;

    /**
     * In each suffix a letter sets that side to the gap and x leaves it 0; e.g. INSETS_GAP_xLBR is
     * (0,4,4,4) and INSETS_BIG_GAP_TxBx is (12,0,12,0). Insets fields are public, so changing one
     * of these shared objects alters it for every user.
     */
    public static final Insets                    // Insets __ = TLBR
      INSETS_NONE = new Insets(0,0,0,0),
      INSETS_GAP_ALL   = new Insets(GAP,GAP,GAP,GAP),
      INSETS_GAP_xLxR  = new Insets(  0,GAP,  0,GAP),
      INSETS_GAP_xLBR  = new Insets(  0,GAP,GAP,GAP),
      INSETS_GAP_xLBx  = new Insets(  0,GAP,GAP,  0),
      INSETS_GAP_xLxx  = new Insets(  0,GAP,  0,  0),
      INSETS_GAP_Txxx  = new Insets(GAP,  0,  0,  0),
      INSETS_GAP_xxxR  = new Insets(  0,  0,  0,GAP),
      INSETS_GAP_TLxx  = new Insets(GAP,GAP,  0,  0),
      INSETS_GAP_TxBx  = new Insets(GAP,  0,GAP,  0),
      INSETS_GAP_TxBR  = new Insets(GAP,  0,GAP,GAP),
      INSETS_GAP_TLxR  = new Insets(GAP,GAP,  0,GAP),
      INSETS_GAP_TxxR  = new Insets(GAP,  0,  0,GAP),
      INSETS_GAP_TLBx  = new Insets(GAP,GAP,GAP,  0),
      INSETS_GAP_xxBx  = new Insets(  0,  0,GAP,  0),
      INSETS_GAP_xxBR  = new Insets(  0,  0,GAP,GAP),
      INSETS_BIG_GAP_ALL=new Insets(BIG_GAP, BIG_GAP, BIG_GAP, BIG_GAP),
      INSETS_BIG_GAP_TLBx=new Insets(BIG_GAP, BIG_GAP, BIG_GAP, 0),
      INSETS_BIG_GAP_TxBR=new Insets(BIG_GAP, 0, BIG_GAP, BIG_GAP),
      INSETS_BIG_GAP_TxBx=new Insets(BIG_GAP, 0, BIG_GAP, 0),
      INSETS_BIG_GAP_TLxR=new Insets(BIG_GAP, BIG_GAP, 0, BIG_GAP),
      INSETS_BIG_GAP_xLBR=new Insets(0, BIG_GAP, BIG_GAP, BIG_GAP),
      INSETS_BIG_GAP_xLxR=new Insets(0, BIG_GAP, 0, BIG_GAP),
      INSETS_BIG_GAP_Txxx=new Insets(BIG_GAP, 0, 0, 0),
      INSETS_BIG_GAP_xLxx=new Insets(0, BIG_GAP, 0, 0),
      INSETS_BIG_GAP_xxBx=new Insets(0, 0, BIG_GAP, 0),
      INSETS_BIG_GAP_xxxR=new Insets(0, 0, 0, BIG_GAP);

   /** Default Screen Preview Thumbnail Image Dimension */
    public static final Dimension THUMBNAIL_IMG_DIM =
       new Dimension(256,192);


  /*************************************************  ... Threads
    */
    public static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;

    /**
     * Both timeouts evaluate to 20000, and the autofront delay below evaluates to 3000.
     */
    public static final long REQUEST_TIMEOUT = 1000 * 20;
    public static final long NOTICE_TIMEOUT  = 1000 * 20;
    public static final long NOTICE_AUTOFRONT_DELAY = 1000 * 3;


  /*************************************** Color Channels
    */
    public static final int CYAN = 2;
    public static final int MAGENTA = 3;
    public static final int YELLOW = 4;
    public static final int BLACK = 5;
    public static final int ORANGE = 6;
    public static final int GREEN = 7;
    public static final int SPECIAL = 8;

    /**
     * The Lab codes 7 to 9 reuse the values of GREEN, SPECIAL and TOP, so a bare int cannot tell
     * these groups apart.
     */
    public static final int LAB_L = 7;
    public static final int LAB_a = 8;
    public static final int LAB_b = 9;


  /**************************************  ... Color Channel Coding
    */
    /**
     * The process colours as 0xRRGGBB codes, and each COLOR_ field the Color of its RGB_ code.
     */
    public static int RGB_CYAN = 0x00ffff;
    /**
     * Each code holds red, green and blue in one byte each; e.g. ORANGE's 0xff8000 is red 255,
     * green 128, blue 0.
     */
    public static int RGB_MAGENTA = 0xff00ff;
    public static int RGB_YELLOW = 0xffff00;
    public static int RGB_BLACK = 0x000000;
    public static int RGB_ORANGE = 0xff8000;
    public static int RGB_GREEN = 0x00ff00;
    public static int RGB_SPECIAL = 0x808080;

    /**
     * new Color(int) reads the low 24 bits as RGB with full alpha, and it runs only once here, at
     * class load.
     */
    public static Color COLOR_CYAN = new Color(RGB_CYAN);
    public static Color COLOR_MAGENTA = new Color(RGB_MAGENTA);
    public static Color COLOR_YELLOW = new Color(RGB_YELLOW);
    public static Color COLOR_BLACK = new Color(RGB_BLACK);
    public static Color COLOR_ORANGE = new Color(RGB_ORANGE);
    public static Color COLOR_GREEN = new Color(RGB_GREEN);
    public static Color COLOR_SPECIAL = new Color(RGB_SPECIAL);

    /**
     * Display names for the four process channels, plus two further labels.
     */
    public static final String NAME_CYAN = "Cyan";
    public static final String NAME_MAGENTA = "Magenta";
    public static final String NAME_YELLOW = "Yellow";
    public static final String NAME_BLACK = "Black";
    public static final String NAME_REMAINING = "Remaining";
    public static final String NAME_DOTGAIN = "Dot Gain";


  /** Product names.
    */
    public static final String
      PRODUCT_NAME_BLACKMAGIC  = "BlackMagic",
      PRODUCT_NAME_MEGARIP     = "MegaRIP",
      PRODUCT_NAME_GISPRINT    = "GISPrint",
      PRODUCT_NAME_NEWSEXTRA   = "BlackMagic News Extra",
      PRODUCT_NAME_OEM         = "BlackMagic OEM";


  /** Applet Client.
    */
    public static Applet APPLET_CLIENT = null;
    /**
     * Both stay null until assigned at run time, so readers must handle null.
     */
    public static URL    APPLET_CODEBASE = null;


  /**************************************************************  ... Images
    */
    public static String IMAGES_DIR_NAME = "images";
    /**
     * Stays null until set; IMAGES_DIR_NAME holds just the folder name.
     */
    public static String IMAGES_PATH = null;


  /*******************************************************  ... PostScript
    */
    public static final String PAP_FULL_STRING = ":Laserwriter@";
    /**
     * PAP_FULL_STRING is PAP_START_CHAR, then PAP_LASERWRITER_STRING, then PAP_END_CHAR.
     */
    public static final char PAP_START_CHAR = ':';
    public static final char PAP_END_CHAR   = '@';
    public static final String PAP_LASERWRITER_STRING = "Laserwriter";


  /******************************************************  ... UI Appearance
    */
    public static Color UAC_ACTION_NOTICE_BG = new Color(200,200,100);
    public static Color UAC_ACTION_NOTICE_FG = Color.white;
    public static Color Q_NOTICE_BG = new Color(55,115,217);
    public static Color Q_NOTICE_FG = Color.white;
    public static Color TRANSIENT_BG = Color.lightGray;
    public static Color TRANSIENT_FG = Color.black;
    public static Color QUIT_NOTICE_BG = new Color(255,115,40);

    public static Color UTIL_BG = new Color(113, 163, 42);
    public static Color UTIL_GADGET_BG = Color.lightGray;


  /** Default colours for use with BList canvas
    */
    public static final Color[][] BLIST_NOT_SELECTED = new Color[][]{{new Color(192,192,192),Color.black}};
    /**
     * One row holding two colours, with the same shape and values that UserApp_Painter passes to
     * setColours.
     */
    public static final Color[][] BLIST_SELECTED     = new Color[][]{{Color.white, Color.black}};

    public static boolean SPLITTER_DYNAMIC_UPDATE = true;

  /***********************************************************  ... LUTS
    */
    public static final String LUT_USER_DIR = "user";
    /**
     * Directory names only, with no path separators.
     */
    public static final String LUT_DOTGAIN_DIR = "user_dotgain";
    public static final String LUT_LINERISATIONS_DIR = "linearisations";


  /********************************************************  ... Red Flags
    */
    public static final String[] RESERVED_SYSTEM_NAMES = new String[]{
      "Reference-Lab",
      "BlueLine",
      "Reference-Colours",
      "Reference-Colors",
      "--- Not set, please select one:",
      "-- Not set, please select one:",
      "- Not set, please select one:",
      "Not set, please select one:"};

    /**
     * Not final, so debugging can be switched on at run time.
     */
    public static boolean DEBUG = false;


  /********************************************************  ... Languages
    */
    public static final int ENGLISH = 0;


  /********************************************************  ... Look & Feel
    */
    public static final int LF_NETSCAPE = 6;
    /**
     * Look-and-feel codes run from 6 to 8, and TOP starts the layout group at 9, so these two
     * groups don't overlap.
     */
    public static final int LF_METAL = 7;
    public static final int LF_MOTIF = 8;


  /********************************************************  ... Layout
    */
    public static final int TOP = 9;
    public static final int BOTTOM = 10;
    /**
     * UserApp_Painter passes LEFT as its column alignment.
     */
    public static final int LEFT = 11;
    public static final int RIGHT = 12;
    public static final int CENTER = 13;
    public static final int VERTICAL = 14;
    public static final int HORIZONTAL = 15;
    public static final int BEVEL_UP = 16;
    public static final int BEVEL_DOWN = 17;
    public static final int BEVEL_NONE = 18;
    public static final int LOADER = 19;
    public static final int TOOLBAR = 20;
    public static final int MENUS = 21;
    public static final int WORKAREA = 22;
    public static final int PREFERENCES = 23;
    /**
     * Layout codes run without gaps from TOP at 9 to CUSTOMWINDOW at 24.
     */
    public static final int CUSTOMWINDOW = 24;


  /********************************************************  ... Server
    */
    public static final int SERVER_DEFAULT_PORT = 9100;
}
