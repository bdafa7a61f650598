/*
 * Maps integer message codes to display strings held in a Properties table that is built on first
 * use. Callers pass one of the public int constants to getMessage, which hands it to getText. On
 * its first call getText fills the shared static table through init_table, then looks the code up
 * by its decimal string form. init_table gets the class object through loadClass, caches it, and
 * passes it to KitParser, whose getProperties result becomes the table. Any code with no entry in
 * the table comes back as the LOOKUP_FAILED text rather than null.
 */
package ss.guikits;

import java.util.Properties;

public class MessageKit {
	
	//// constants ///////////////////////////////////////////////////
	//// constants ///////////////////////////////////////////////////
	
	
	private static final String LOOKUP_FAILED = "** MessageKit error **";

	/**
	 * General codes occupy 0 to 12, and each feature group below starts at its own multiple of 100
	 * from 10100 upward, which leaves room to add codes to a group without colliding with the next
	 * one. The numbers matter only as lookup keys: a constant resolves to text only if the table
	 * has a key equal to its decimal string, so DONE (10) looks up "10".
	 */
	public static final int LOADED_SUCCESSFULLY             = 0;
	public static final int LOAD_FAILED                     = 1;
	public static final int SAVED_SUCCESSFULLY              = 2;
	public static final int SAVE_FAILED                     = 3;
	public static final int UNSAVED_DATA                    = 4;
	public static final int NONE_SELECTED                   = 5;
	public static final int SUBMIT_CANCELLED                = 6;
	public static final int SUBMIT_FAILED_TRY_AGAIN         = 7;
	public static final int SUBMIT_OK                       = 8;
	public static final int COULD_NOT_GET_PAGESETUPS        = 9;
	public static final int DONE                            = 10;
	public static final int OK                              = 11;
	public static final int FILE_NOT_FOUND                  = 12;	

	/**
	 * Swatch codes fall into two runs, 10100 to 10105 and 10150 to 10164, and no constant here
	 * uses the numbers between them.
	 */
	public static final int SWATCHED_REFERENCE_WINDOW_HIDDEN     = 10100;//swatch
	public static final int SWATCHED_REFERENCE_WINDOW_SHOWN      = 10101;
	public static final int SWATCHED_IMPORTING_COLOURS      = 10102;
	public static final int SWATCHED_CHOOSE_FILETYPE  	    = 10103;
	public static final int SWATCHED_PARSE_AS         	    = 10104;
	public static final int SWATCHED_NO_COLOUR_FOUND        = 10105;
	public static final int SWATCHED_UNKNOWN_FILETYPE       = 10150;
	public static final int SWATCHED_AUTODETECT       	    = 10151;
	public static final int SWATCHED_COLORBLIND	            = 10152;
	public static final int SWATCHED_COMPASSLINK      	    = 10153;
	public static final int SWATCHED_ILLUSTRATOR8           = 10154;
	public static final int SWATCHED_ILLUSTRATOR7           = 10155;
	public static final int SWATCHED_ILLUSTRATOR5           = 10156;
	public static final int SWATCHED_PSHOP                  = 10157;
	public static final int SWATCHED_VECTORPRO3             = 10158;
	public static final int SWATCHED_ILLUSTRATOR9           = 10159;
	public static final int SWATCHED_PSHOP7                 = 10160;
	public static final int SWATCHED_PSHOP6                 = 10161;
	public static final int SWATCHED_ILLUSTRATOR10          = 10162;
	public static final int SWATCHED_DIC                    = 10163;
    public static final int SWATCHED_SUPERCOLOR             = 10164;
	
	/**
	 * The ripmon codes run 10200 to 10209. Every value must stay unique across the whole class,
	 * because two constants with the same value would read the same table entry.
	 */
	public static final int RIPMON_CLICK_ON_AVAILABLE_RIP                = 10200;//ripmon
	public static final int RIPMON_NO_RIP_SELECTED                       = 10201;//ripmon
	public static final int RIPMON_SELECT_AT_LEAST_ONE_RIP_AND_ONE_JOB   = 10202;//ripmon
	public static final int RIPMON_SELECT_A_RIP_BEFORE_RUNNING_VPRESS    = 10203;//ripmon
	public static final int RIPMON_INITIATED_MANUAL_POLL_FOR_RIP         = 10204;//ripmon
	public static final int RIPMON_FAILED_TO_POLL                        = 10205;//ripmon
	public static final int RIPMON_GETTING_RIPJOBS_FOR                   = 10206;//ripmon
	public static final int RIPMON_GOT_RIPJOBS_OK                        = 10207;//ripmon
	public static final int RIPMON_COULD_NOT_GET_RIPJOBS                 = 10208;//ripmon
	public static final int RIPMON_COULD_NOT_TOGGLE_POLLING              = 10209;//ripmon
	
	/**
	 * The pagegrams group starts at 10300 and uses only its first three numbers.
	 */
	public static final int PG_RETRIEVING_SETS_OF_REPLACE_COLOURS        = 10300;//pagegrams
	public static final int PG_NO_CUSTOM_SETTINGS_AVAILABLE              = 10301;//pagegrams
	public static final int PG_RETRIEVING_SIGNATURE_GROUPS               = 10302;//pagegrams
	
	/**
	 * The similarly named PG_, IF_ and DEST_ no-custom-settings constants have different values
	 * (10301, 10400, 11900), so each reads its own entry.
	 */
	public static final int IF_NO_CUSTOM_SETTINGS_AVAILABLE              = 10400;//impfil
	public static final int IF_VALID_RIP_CONFIGURATION                   = 10401;//impfil
	
	public static final int SYSTEMSETTINGS_SETTINGS_CHANGED_RESETING_APPS = 10500;
	
	public static final int ATALK_PRINTER_SELECTION_CANCELLED   = 10600;//atalkpr
	public static final int ATALK_PRINTER_SELECTION_SUCCESFULL  = 10601;//atalkpr
	public static final int ATALK_GETTING_ZONES                 = 10602;//atalkpr
	public static final int ATALK_GETTING_PRINTERS_FOR_ZONE     = 10603;//atalkpr
	public static final int ATALK_NO_ZONES_AVAILABLE            = 10604;//atalkpr
	public static final int ATALK_NO_PRINTERS_AVAILABLE         = 10605;//atalkpr
		
	public static final int LUT_CURRENT_DIRECTORY_IS                  = 10700;//lut
	public static final int LUT_REVERTING_CURRENT_DIRECTORY_TO        = 10701;//lut
	public static final int LUT_LIGHT_TABLE_OFF                       = 10702;
	public static final int LUT_LIGHT_TABLE_ON                        = 10703;
	public static final int LUT_LOADED_LEGACY_CURVE_OK                = 10704;
	public static final int LUT_LOADED_CURVE_OK                       = 10705;
	
	/**
	 * The ctrlp codes run 10800 to 10810 but not in name order: the PAGESETUPPOOLS pair sits at
	 * 10809 and 10810, after the CONFIGURES_ constants, so a new ctrlp code would take 10811.
	 */
	public static final int APP_CTRLP_DESTINATIONS_CHANGED        = 10800;//ctrlp
	public static final int APP_CTRLP_PRINTERS_CHANGED            = 10801;//ctrlp
	public static final int APP_CTRLP_PAGESETUPS_CHANGED          = 10802;//ctrlp
	public static final int APP_CTRLP_RIPS_CHANGED                = 10803;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_DESTINATIONS     = 10804;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_PRINTERS         = 10805;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_PAGESETUPS       = 10806;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_RIPS             = 10807;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_SYSTEM_SETTINGS  = 10808;//ctrlp
	public static final int APP_CTRLP_PAGESETUPPOOLS_CHANGED      = 10809;//ctrlp
	public static final int APP_CTRLP_CONFIGURES_PAGESETUPPOOLS   = 10810;//ctrlp
	
	/**
	 * The qmpg block is the largest and runs without gaps from 10900 to 10935, so the next free
	 * number in it is 10936.
	 */
	public static final int APP_QMPG_SELECT_JOB_FOR_INFO              = 10900;//qmpg
	public static final int APP_QMPG_NESTING_COMMENCED_FOR_PRINTER    = 10901;//qmpg
	public static final int APP_QMPG_MOVED_JOB                        = 10902;//qmpg
	public static final int APP_QMPG_CANCELLED_JOB                    = 10903;//qmpg
	public static final int APP_QMPG_DELETED_JOB                      = 10904;//qmpg
	public static final int APP_QMPG_SUBMITED                         = 10905;//qmpg
	public static final int APP_QMPG_COPIES                           = 10906;//qmpg
	public static final int APP_QMPG_NO_PRINTERS_SELECTED             = 10907;//qmpg
	public static final int APP_QMPG_SELECT_A_PRINTER                 = 10908;//qmpg
	public static final int APP_QMPG_CLICK_ON_AN_AVAILABLE_PRINTER    = 10909;//qmpg
	public static final int APP_QMPG_GETTING_PREVIEW_IMAGE            = 10910;
	public static final int APP_QMPG_PREVIEWER_ALREADY_RUNNING        = 10911;
	public static final int APP_QMPG_GETTING_JOBS_ON_THE_PRINT_QUEUE  = 10912;
	public static final int APP_QMPG_GETTING_JOBS_ON_THE_SPOOL_QUEUE  = 10913;
	public static final int APP_QMPG_GETTING_JOBS_ON_THE_IMAGE_QUEUE  = 10914;
	public static final int APP_QMPG_GETTING_JOBS_ON_THE_AUTO_QUEUE   = 10915;
	public static final int APP_QMPG_DISPLAYING_THE_IMAGING_QUEUE     = 10916;
	public static final int APP_QMPG_DISPLAYING_THE_SPOOL_QUEUE       = 10917;
	public static final int APP_QMPG_DISPLAYING_THE_AUTO_DETECT_QUEUE = 10918;
	public static final int APP_QMPG_DISPLAYING_THE_SELECTED_PRINTER_QUEUE = 10919;
	public static final int APP_QMPG_UPDATING_THE_IMAGING_QUEUE       = 10920;
	public static final int APP_QMPG_UPDATING_THE_SPOOL_QUEUE         = 10921;
	public static final int APP_QMPG_UPDATING_THE_AUTO_DETECT_QUEUE   = 10922;
	public static final int APP_QMPG_UPDATING_THE_SELECTED_PRINTER_QUEUE = 10923;
	public static final int APP_QMPG_IMAGE_QUEUE                      = 10924;
	public static final int APP_QMPG_SPOOL_QUEUE                      = 10925;
	public static final int APP_QMPG_AUTO_QUEUE                       = 10926;
	public static final int APP_QMPG_PRINT_QUEUE                      = 10927;
	public static final int APP_QMPG_PREVIEWER_STARTING               = 10928;
	public static final int APP_QMPG_LOCKFILE_EXISTS                  = 10929;
	public static final int APP_QMPG_LOCKFILE_DELETE                  = 10930;
	public static final int APP_QMPG_LOCKFILE_WARN1                   = 10931;
	public static final int APP_QMPG_LOCKFILE_WARN2                   = 10932;
	public static final int APP_QMPG_LOCKFILE_WARN3                   = 10933;
	public static final int APP_QMPG_GETTING_THUMBNAIL                = 10934;
	public static final int APP_QMPG_THUMBNAIL_FAILED                 = 10935;
	
	public static final int PV_LOADING_PLEASE_WAIT                    = 11000;//pv
	
	/**
	 * The lpad codes run 11100 to 11126 with one break: the two _NEW constants use six-digit
	 * values, so 11115 and 11116 have no constant in this block.
	 */
	public static final int LPAD_EXITING                              = 11100;//lpad
	public static final int LPAD_TASK_LIST_UPDATED                    = 11101;//lpad
	public static final int LPAD_NO_ACTIVE_APPS_RUNNING               = 11102;//lpad
	public static final int LPAD_CONNECTING_TO                        = 11103;//lpad
	public static final int LPAD_SUCCESFULLY_CONNECTED                = 11104;//lpad
	public static final int LPAD_FAILED_TO_CONNECT                    = 11105;//lpad
	public static final int LPAD_COULD_NOT_INITIALISE_CONNECTION      = 11106;//lpad
	public static final int LPAD_NO_APPLICATION_SELECTED              = 11107;//lpad
	public static final int LPAD_LAUNCHING_APP                        = 11108;//lpad
	public static final int LPAD_RESTORING_FACTORY_DESKTOP            = 11109;//lpad
	public static final int LPAD_SEARCHING_FOR_SERVERS                = 11110;//lpad
	public static final int LPAD_SHOWING_COMM_SERVER_STATUS           = 11111;//lpad
	public static final int LPAD_SAVING_DESKTOP                       = 11112;//lpad
	public static final int LPAD_DESKTOP_SAVED                        = 11113;//lpad
	public static final int LPAD_SAVE_FAILED                          = 11114;//lpad
	/**
	 * 111015 and 111016 lie outside every block of 100 used here. They are still looked up as the
	 * strings "111015" and "111016", so the table needs keys with exactly those digits.
	 */
	public static final int LPAD_DESKTOP_SAVED_NEW                    = 111015;//lpad-refactor
	public static final int LPAD_SAVE_FAILED_NEW                          = 111016;//lpad-refactor
	public static final int LPAD_RESTORING_DESKTOP                    = 11117;//lpad
	public static final int LPAD_RESTORE_FAILED_COMM                  = 11118;//lpad
	public static final int LPAD_RESTORE_FAILED_NA                    = 11119;	//lpad
	public static final int LPAD_SHOWING_LANGUAGE_SELECTION           = 11120;//lpad-lang
	public static final int LPAD_LANGUAGE_CHANGED_TO                  = 11121;//lpad-lang
	public static final int LPAD_LANGUAGE_CHANGE_ABORTED              = 11122;//lpad-lang
	public static final int LPAD_VIEWING_SERVER_LOG                   = 11123;//lpad-vls
	public static final int LPAD_SHOWING_CLIENT_CONFIGURATION         = 11124;//lpad-lclc
	public static final int LPAD_CLIENT_CONFIG_CHANGED                = 11125;//lpad-lclc
	public static final int LPAD_CLIENT_CONFIG_CHANGE_ABORTED         = 11126;//lpad-lclc
			
	public static final int COMMS_RETRIEVING_GMT_OFFSET               = 11200;//comm
	public static final int COMMS_RETRIEVING_SYSTEM_SETTINGS          = 11201;//comm
	public static final int COMMS_RETREIVING_PRODUCT_INFO             = 11202;//comm
	public static final int COMMS_RETRIEVING_PRIMARY_COLOURS          = 11203;//comm
	public static final int COMMS_LOADING_PLUGINS                     = 11204;//comm
	public static final int COMMS_INITIALISATION_FAILED               = 11205;//comm
	public static final int COMMS_BEGIN_INITIALISATION                = 11206;//comm
	public static final int COMMS_RETRIEVING_OEM_INFO                 = 11207;//comm
	
	public static final int TESTPRINT_SUBMITED_PAGE                   = 11300;//testprp

	public static final int DBMAN_ERROR_WRITING_ARCHIVE               = 11400;//dbman
	public static final int DBMAN_ERROR_LOADING_ARCHIVE               = 11401;//dbman
	public static final int DBMAN_ADDING_TO_ARCHIVE                   = 11402;//dbman
	public static final int DBMAN_SAVING_ARCHIVE                      = 11403;//dbman
	public static final int DBMAN_DELETING_FROM_DB                    = 11404;//dbman
	public static final int DBMAN_WRITING_DATA_TO_ARCHIVE             = 11405;//dbman
	public static final int DBMAN_WRITING_TREE_TO_ARCHIVE             = 11406;//dbman
	public static final int DBMAN_LOAD_DATA_FROM_ARCHIVE              = 11407;//dbman
	public static final int DBMAN_LOAD_TREE_FROM_ARCHIVE              = 11408;//dbman
	public static final int DBMAN_UNCOMP_ARCHIVE                      = 11409;//dbman
	public static final int DBMAN_INSERT_TO_DB                        = 11410;//dbman
	
	/**
	 * From 11500 onward the blocks carry no tag comment. The LIN_ codes run 11500 to 11513, and
	 * each later block (11600, 11700, 11800, 11900) holds one or two codes.
	 */
	public static final int LIN_COMMIT_OK                             = 11500;
	public static final int LIN_COMMIT_FAIL                           = 11501;
	public static final int LIN_MSG_TODO_STEP1                        = 11502;
	public static final int LIN_MSG_TODO_STEP2                        = 11503;
	public static final int LIN_MSG_TODO_STEP3                        = 11504;
	public static final int LIN_MSG_TODO_STEP3_INSTRUMENT             = 11505;
	public static final int LIN_MSG_TODO_STEP4_MANUAL                 = 11506;
	public static final int LIN_MSG_TODO_STEP4_AUTO                   = 11507;
	public static final int LIN_MSG_NEED_STEP1                        = 11508;
	public static final int LIN_MSG_NEED_STEP2                        = 11509;
	public static final int LIN_MSG_NEED_STEP3                        = 11510;
	public static final int LIN_MSG_NEED_STEP4                        = 11511;
	public static final int LIN_MSG_CHARTMEASUREMENT_SUCCESS          = 11512;
	public static final int LIN_MSG_CHART_INITING					  = 11513;
	
	public static final int ABSED_CANNOTSAVE_USESAVEAS			      = 11600;
	
	public static final int PPROF_BEGIN_TODO			              = 11700;
	
	public static final int LOGOBOX_ENSURE_CLIENT_ON_LOCALHOST        = 11800;
	public static final int LOGOBOX_USE_ZERO_FOR_LOGO_DIMENSIONS      = 11801;	

	public static final int DEST_NO_CUSTOM_SETTINGS_AVAILABLE         = 11900;

	/////////////////////////////////////////////////// end of constants
	
	public static String getMessage(int code) {
		// This is the public entry point; every lookup goes through getText, so the lazy table
		// setup and the fallback text apply here as well.
		return (MessageKit.getText(code));
	}// end getMessage
	
	/**
	 * Returns the table entry for the code, or LOOKUP_FAILED when there is none. For example,
	 * getText(10704) builds the key "10704" and returns its text if the table holds it, and
	 * otherwise returns "** MessageKit error **".
	 */
	private static final String getText(int message) {
		String message_buf = null;
		
		// props stays null until the first lookup, so the parsing cost falls on that first call
		// and later calls reuse the same table.
		if (props == null) { // then create a hashtable
			init_table();
		}// endif

		// Concatenating with an empty string turns the int into its decimal key, so 10 becomes
		// "10".
		message_buf = props.getProperty(message + "");
		
		if (message_buf != null) {
			return(message_buf); // str
		} else {// FAILED to find message for given message code
			// A fixed marker string lets callers show something without checking for null.
			return(LOOKUP_FAILED);
		}// end else
	}// end getText

	//////////////////////////////////////////
	// attributes and helper methods
	//////////////////////////////////////////
	
	private static Properties props = null;
	/**
	 * Caches the class object handed to KitParser; init_table fills it once and reuses it if it
	 * runs again, which happens only while props is still null.
	 */
	private static Class messageKitClass;
	
   /**
    * Builds the shared table. It must finish before getText reads props, which is why getText
    * calls it first whenever props is null.
    */
   private static final void init_table() {
      if (messageKitClass==null) messageKitClass = loadClass("ss.guikits.MessageKit");
      // KitParser receives this class rather than a file name, and what it reads to produce the
      // Properties is decided there.
      KitParser kp = new KitParser(messageKitClass);
      props = kp.getProperties();
   }

   /**
    * Resolves a class by its fully qualified name and turns the checked ClassNotFoundException
    * into NoClassDefFoundError, so init_table needs no try block. The error keeps the message of
    * the original exception.
    */
   static Class loadClass(String name) {
      try { return Class.forName(name); }
      catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
   }
}
