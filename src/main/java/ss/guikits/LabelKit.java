/*
 * Turns integer label ids into display text and into AWT Label components. getText writes the id
 * in decimal and uses that as the key into a Properties table. The table is built on the first
 * lookup by handing this class's Class object to KitParser, and the result is kept in the static
 * props field. The createLabel overloads all funnel into the four-argument form, which can add a
 * trailing colon, sets the alignment and picks the bold or plain font from SSConstants. An id with
 * no table entry yields a fixed failure text rather than null.
 */
package ss.guikits;

import java.awt.Label;
import java.util.Properties;

import ss.basis.SSConstants;

/**
 * All members are static, so lookups need no instance, and the one shared table lives in props
 * once loaded. Each id is a compile-time constant, so other classes that use one keep the old
 * number until they are recompiled.
 */
public class LabelKit 
{
	/**
	 * getText returns this, so any label built from it shows it, when the table has no entry for
	 * an id. A wrong id, or a new one with no table entry, then appears on screen as this marker
	 * instead of failing with null.
	 */
	private static final String LOOKUP_FAILED = "** LabelKit error **";
	
	/**
	 * Ids in this first run are chained: each is the one before plus a step, mostly 5, so ACTIVE
	 * is 5, AND_LOWERCASE 10 and ANTIALIASING 15. The number is the key into the properties table.
	 * Inserting a constant or changing a step here shifts every later id in the chain and makes
	 * each one read another entry.
	 */
	public static final int ACTIVE = 5;
	public static final int AND_LOWERCASE = ACTIVE + 5;
	public static final int ANTIALIASING = AND_LOWERCASE + 5;
	public static final int APPLICATION = ANTIALIASING + 5;
	public static final int AUTO = APPLICATION + 5;
	public static final int AUTODETECT = AUTO + 5;
	public static final int BLACK = AUTODETECT + 5;
	public static final int BOUNDINGBOX = BLACK + 5;
	/**
	 * The step of 1 uses the gap after BOUNDINGBOX (40) to give 41, and the following +4 brings
	 * COLOURNAME back to 45, on the multiple-of-5 grid.
	 */
	public static final int DRAWBORDER = BOUNDINGBOX + 1;
	public static final int COLOURNAME = DRAWBORDER + 4;
	public static final int COLOURSPACE = COLOURNAME + 5;
	/**
	 * The abbreviated form takes 51. COLUMNS is chained from COLOURSPACE rather than from this
	 * constant, so it still lands on 55.
	 */
	public static final int COLOURSPACE_ABREVIATED = COLOURSPACE + 1;
	public static final int COLUMNS = COLOURSPACE + 5;
	public static final int CONFIGURATION_LOWERCASE = COLUMNS + 5;
	/**
	 * The plural form sits one past its singular, CONFIGURATION_LOWERCASE 60 and this 61, and the
	 * next +4 gives COPIES 65.
	 */
	public static final int CONFIGURATION_PLURAL_LOWERCASE = CONFIGURATION_LOWERCASE + 1;
	public static final int COPIES = CONFIGURATION_PLURAL_LOWERCASE + 4;
	/**
	 * COPY_LOWERCASE is 66. CREATED is chained from COPIES, giving 70, so this insertion moves
	 * nothing after it.
	 */
	public static final int COPY_LOWERCASE = COPIES + 1;	
	public static final int CREATED = COPIES + 5;
	public static final int CYAN = CREATED + 5;
	public static final int DEGREES = CYAN + 5;
	public static final int DESCREENING = DEGREES + 5;
	public static final int DESTINATION = DESCREENING + 5;
	public static final int DESTINATION_PLURAL = DESTINATION + 1;
	public static final int DONETIME = DESTINATION_PLURAL + 4;
	/**
	 * DONETIME is 95. SERVER (98) and PORT (99) fill the gap, so DOTSHAPE lands on 100 and the
	 * grid resumes.
	 */
	public static final int SERVER = DONETIME + 3;
	public static final int PORT = SERVER + 1;
	public static final int DOTSHAPE = PORT + 1;
	public static final int DPI = DOTSHAPE + 5;
	public static final int EFFECTS = DPI + 5;
	public static final int FILESIZE = EFFECTS + 5;
	public static final int FREE = FILESIZE + 5;
	public static final int FROMJOB = FREE + 5;
	public static final int HEIGHT = FROMJOB + 5;
	public static final int HIGHEST = HEIGHT + 5;
	public static final int HOURS = HIGHEST + 5;
	public static final int IMAGE = HOURS + 5;
	public static final int INACTIVE = IMAGE + 5;
	public static final int INPUT = INACTIVE + 5;
	public static final int LANDSCAPE = INPUT + 5;
	public static final int LOWEST = LANDSCAPE + 5;
	public static final int LPI = LOWEST + 5;
	/**
	 * LPI is 170 and MAGENTA takes 171, and the following +4 makes MANUAL 175.
	 */
	public static final int MAGENTA = LPI + 1;
	public static final int MANUAL = MAGENTA + 4;	
	public static final int MINUTES = MANUAL + 5;
	public static final int MIRROR = MINUTES + 5;
	public static final int NAME = MIRROR + 5;
	public static final int NEGATIVE = NAME + 5;
	public static final int NEW = NEGATIVE + 5;
	public static final int NOT_AVAILABLE = NEW + 5;
	public static final int NOT_AVAILABLE_ABREVIATED = NOT_AVAILABLE + 1;
	/**
	 * After the abbreviated NOT_AVAILABLE at 206, the +4 gives ORIENTATION 210.
	 */
	public static final int ORIENTATION = NOT_AVAILABLE_ABREVIATED + 4;	
	public static final int ORIGINAL = ORIENTATION + 5;
	public static final int ORIGINALNAME = ORIGINAL + 5;
	public static final int OUTPUT = ORIGINALNAME + 5;
	public static final int PAGESETUP = OUTPUT + 5;
	public static final int PAGESETUP_PLURAL = PAGESETUP + 1;
	public static final int PAGINATION = PAGESETUP_PLURAL + 4;
	public static final int PATHNAME = PAGINATION + 5;
	public static final int PERCENTAGEDONE = PATHNAME + 5;
	public static final int PLATE = PERCENTAGEDONE + 5;
	public static final int PORTRAIT = PLATE + 5;
	public static final int POSITIVE = PORTRAIT + 5;
	public static final int PRINTER = POSITIVE + 5;
	public static final int PRINTER_PLURAL = PRINTER + 1;
	public static final int PROCESSBLACK = PRINTER_PLURAL + 4;
	public static final int PROCESSCYAN = PROCESSBLACK + 5;
	public static final int PROCESSMAGENTA = PROCESSCYAN + 5;
	public static final int PROCESSTIME = PROCESSMAGENTA + 5;
	public static final int PROCESSYELLOW = PROCESSTIME + 5;
	public static final int RECEIVETIME = PROCESSYELLOW + 5;
	public static final int REMAINING = RECEIVETIME + 5;
	public static final int REMAPPED = REMAINING + 5;
	public static final int RESAMPLING = REMAPPED + 5;
	public static final int RESOLUTION = RESAMPLING + 5;
	public static final int RIGHT_READING = RESOLUTION + 5;
	public static final int RIP = RIGHT_READING + 5;
	public static final int RIP_PLURAL = RIP + 1;
	public static final int ROWS = RIP_PLURAL + 4;
	public static final int SCREENING = ROWS + 5;
	public static final int SECONDS = SCREENING + 5;
	public static final int SENTFROM = SECONDS + 5;
	public static final int SETTINGS = SENTFROM + 5;
	public static final int SHEETHEIGHT = SETTINGS + 5;
	public static final int SHEETWIDTH = SHEETHEIGHT + 5;
	public static final int SIZE = SHEETWIDTH + 5;
	public static final int SOURCE = SIZE + 5;
	public static final int SPOOL = SOURCE + 5;
	public static final int STATUS = SPOOL + 5;
	public static final int SUBMITTIME = STATUS + 5;
	public static final int SYSTEM = SUBMITTIME + 5;
	public static final int SYSTEMSETTINGS = SYSTEM + 5;
	public static final int TOOLS = SYSTEMSETTINGS + 5;
	public static final int TYPES = TOOLS + 5;
	public static final int UNKNOWN = TYPES + 5;
	public static final int UNTITLED = UNKNOWN + 5;
	public static final int WIDTH = UNTITLED + 5;
	public static final int YELLOW = WIDTH + 5;
	public static final int OPTIONS = YELLOW + 5;
	public static final int ERROR_LOADING = OPTIONS + 5;
	public static final int CHOOSE = ERROR_LOADING + 5;
	public static final int JOB_NAME = CHOOSE + 5;
	public static final int SUBMIT_JOB = JOB_NAME + 5;
	/**
	 * From PAGE_TOP (455) the step drops to 1, so the tail of this run packs ids densely:
	 * PAGE_LEFT 456, PAGE_BOTTOM 457, PAGE_RIGHT 458.
	 */
	public static final int PAGE_TOP = SUBMIT_JOB + 5;
	public static final int PAGE_LEFT = PAGE_TOP + 1;
	public static final int PAGE_BOTTOM = PAGE_LEFT + 1;
	public static final int PAGE_RIGHT = PAGE_BOTTOM + 1;
	/**
	 * Chained from PAGE_BOTTOM with +2, this gives 459, which is PAGE_RIGHT + 1, so the two do not
	 * collide.
	 */
	public static final int PAGES = PAGE_BOTTOM + 2;
	public static final int PAGESETUPPOOL = PAGES + 1;
	public static final int PAGESETUPPOOL_PLURAL = PAGESETUPPOOL + 1;
	public static final int MARGIN_TOP = PAGESETUPPOOL_PLURAL + 1;
	public static final int MARGIN_LEFT = MARGIN_TOP + 1;
	public static final int MARGIN_BOTTOM = MARGIN_LEFT + 1;
	public static final int MARGIN_RIGHT = MARGIN_BOTTOM + 1;
	public static final int OPERATIONS = MARGIN_RIGHT + 1;
	public static final int MATCHNAME = OPERATIONS + 1;
	public static final int RED = MATCHNAME + 1;
	public static final int GREEN = RED + 1;
	public static final int BLUE = GREEN + 1;
	public static final int ORANGE = BLUE + 1;
	public static final int EMPTY = ORANGE + 1;
	public static final int CANCEL = EMPTY + 1;
	public static final int INSET = CANCEL + 1;
	public static final int INSETS = INSET + 1;
	public static final int FILE = INSETS + 1;
	public static final int FILENAME = FILE + 1;
	public static final int NONE = FILENAME + 1;
	/**
	 * INVALID ends the run at 479. The chain can grow by 20 more ids before it reaches NEW_NAME at
	 * 500, where two constants would share one table entry.
	 */
	public static final int INVALID = NONE + 1;

	/**
	 * From here each group restarts its chain from a literal base, so an edit within one group
	 * leaves the numbers of every other group unchanged. A group must stay below the next base:
	 * NEW_NAME, NEXT_CARD and PREVIOUS_CARD use 500 to 502.
	 */
	public static final int NEW_NAME = 500; 
	public static final int NEXT_CARD = NEW_NAME + 1;
	public static final int PREVIOUS_CARD = NEXT_CARD + 1;
	/**
	 * Runs 10200 to 10213, below PATH at 10250.
	 */
	public static final int SERVER_DETAILS = 10200;
	public static final int PRODUCT_NAME = SERVER_DETAILS + 1; 
	public static final int VERSION = PRODUCT_NAME + 1; 
	public static final int SERVER_HOSTNAME = VERSION + 1; 
	public static final int SERVER_OS = SERVER_HOSTNAME + 1; 
	public static final int LICENCE = SERVER_OS + 1; 
	public static final int SERIAL_NUMBER = LICENCE + 1; 
	public static final int REGISTRATION = SERIAL_NUMBER + 1; 
	public static final int AUTHORISATION = REGISTRATION + 1; 
	public static final int COMPANY = AUTHORISATION + 1; 
	public static final int CONTACT = COMPANY + 1; 
	public static final int JAVA_CLIENT_VERSION = CONTACT + 1; 
	public static final int VENDOR_NAME = JAVA_CLIENT_VERSION + 1;
	public static final int JAVA_CLIENT_BUILD_DATE = VENDOR_NAME + 1;

	/**
	 * Runs 10250 to 10255.
	 */
	public static final int PATH = 10250;
	public static final int USERNAME = PATH + 1; 
	public static final int PASSWORD = USERNAME + 1; 
	public static final int HOSTNAME_IP = PASSWORD + 1; 
	public static final int PORT_NUMBER = HOSTNAME_IP + 1; 
	public static final int IP_ADDRESS = PORT_NUMBER + 1; 

	/**
	 * Runs 10300 to 10309.
	 */
	public static final int IMPOSIGN_STARTLEFT = 10300; 
	public static final int IMPOSIGN_STARTTOP = IMPOSIGN_STARTLEFT + 1; 
	public static final int IMPOSIGN_IMPOSEDPAGES = IMPOSIGN_STARTTOP + 1; 
	public static final int IMPOSIGN_PRESSSHEET = IMPOSIGN_IMPOSEDPAGES + 1; 
	public static final int IMPOSIGN_SELECTEDGAP = IMPOSIGN_PRESSSHEET + 1; 
	public static final int IMPOSIGN_UTILITY = IMPOSIGN_SELECTEDGAP + 1; 
	public static final int IMPOSIGN_GROUPMANAGEMENT = IMPOSIGN_UTILITY + 1; 
	public static final int IMPOSIGN_IMPOSITIONSIZE = IMPOSIGN_GROUPMANAGEMENT + 1; 
	public static final int IMPOSIGN_SIGNATUREGROUPS = IMPOSIGN_IMPOSITIONSIZE + 1; 
	public static final int IMPOSIGN_AVAILABLESIGNATURES = IMPOSIGN_SIGNATUREGROUPS + 1; 

	/**
	 * Runs 10400 to 10429; PG_PORT, for example, is 10402.
	 */
	public static final int PG_PUBLISHAS = 10400; 
	public static final int PG_DROPFOLDER = PG_PUBLISHAS + 1; 
	public static final int PG_PORT = PG_DROPFOLDER + 1; 
	public static final int PG_COLOURMANAGEMENT = PG_PORT + 1; 
	public static final int PG_USEICC = PG_COLOURMANAGEMENT + 1; 
	public static final int PG_WIDTHCORRECTION = PG_USEICC + 1; 
	public static final int PG_HEIGHTCORRECTION = PG_WIDTHCORRECTION + 1; 
	public static final int PG_AUTOFIT = PG_HEIGHTCORRECTION + 1; 
	public static final int PG_ROTATEMETHOD = PG_AUTOFIT + 1; 
	public static final int PG_SCALEMETHOD = PG_ROTATEMETHOD + 1; 
	public static final int PG_SCALE_FACTOR = PG_SCALEMETHOD + 1; 
	public static final int PG_TILE_OVERLAP = PG_SCALE_FACTOR + 1; 
	public static final int PG_SELECT_REPLACE_SET = PG_TILE_OVERLAP + 1; 
	public static final int PG_REPLACE_SETS = PG_SELECT_REPLACE_SET + 1; 
	public static final int PG_SELECT_SIGNATURE_GROUP = PG_REPLACE_SETS + 1; 
	public static final int PG_SIGNATURE_GROUPS = PG_SELECT_SIGNATURE_GROUP + 1; 
	public static final int PG_PAGE_CENTRING = PG_SIGNATURE_GROUPS + 1; 
	public static final int PG_CROP_OPTIONS = PG_PAGE_CENTRING + 1; 
	public static final int PG_CENTRE_HORIZONTAL = PG_CROP_OPTIONS + 1; 
	public static final int PG_CENTRE_VERTICAL = PG_CENTRE_HORIZONTAL + 1; 
	public static final int PG_SIMPLERGBCMYK = PG_CENTRE_VERTICAL + 1; 
	public static final int PG_BRIGHTNESS = PG_SIMPLERGBCMYK + 1; 
	public static final int PG_COLOUR_KEYS = PG_BRIGHTNESS + 1; 
	public static final int PG_RETAIN_BLACK = PG_COLOUR_KEYS + 1; 
	public static final int PG_SLUGLINE = PG_RETAIN_BLACK + 1; 
	public static final int PG_SLUGLINE_BRIEF = PG_SLUGLINE + 1; 
	public static final int PG_CROPANDMARGIN_OPTIONS = PG_SLUGLINE_BRIEF + 1; 
	public static final int PG_FAILRGB_PS = PG_CROPANDMARGIN_OPTIONS + 1; 
	public static final int PG_DENSITYLUT_DRIVER_DEFAULT = PG_FAILRGB_PS + 1;
	public static final int PG_PRINT_ALL_SEPS_AS_BLACK = PG_DENSITYLUT_DRIVER_DEFAULT + 1;

	/**
	 * Runs 10500 to 10521.
	 */
	public static final int REPLACEED_NEWCOLOUR = 10500; 
	public static final int REPLACEED_PROCESSCOLOUR = REPLACEED_NEWCOLOUR + 1; 
	public static final int REPLACEED_SYSTEMSPECIALCOLOUR = REPLACEED_PROCESSCOLOUR + 1; 
	public static final int REPLACEED_REPLACESETS = REPLACEED_SYSTEMSPECIALCOLOUR + 1; 
	public static final int REPLACEED_MATCHESPLATE = REPLACEED_REPLACESETS + 1; 
	public static final int REPLACEED_TYPE_PROCESS = REPLACEED_MATCHESPLATE + 1; 
	public static final int REPLACEED_TYPE_EXACT = REPLACEED_TYPE_PROCESS + 1; 
	public static final int REPLACEED_TYPE_PARTIAL = REPLACEED_TYPE_EXACT + 1; 
	public static final int REPLACEED_TYPE_NUMBERED = REPLACEED_TYPE_PARTIAL + 1; 
	public static final int REPLACEED_TYPE_REMAINING = REPLACEED_TYPE_NUMBERED + 1; 
	public static final int REPLACEED_NOOPTIONS = REPLACEED_TYPE_REMAINING + 1; 
	public static final int REPLACEED_COPYAS = REPLACEED_NOOPTIONS + 1; 
	public static final int REPLACEED_MODIFY_SWATCH = REPLACEED_COPYAS + 1; 
	public static final int REPLACEED_SELECT_SWATCH = REPLACEED_MODIFY_SWATCH + 1; 
	public static final int REPLACEED_PROCESS = REPLACEED_SELECT_SWATCH + 1; 
	public static final int REPLACEED_EXACT = REPLACEED_PROCESS + 1; 
	public static final int REPLACEED_PARTIAL = REPLACEED_EXACT + 1; 
	public static final int REPLACEED_NUMBERED = REPLACEED_PARTIAL + 1; 
	public static final int REPLACEED_REMAINING = REPLACEED_NUMBERED + 1; 
	public static final int REPLACEED_NOTSET = REPLACEED_REMAINING + 1; 
	public static final int REPLACEED_COLOURBOX_ADD = REPLACEED_NOTSET + 1; 
	public static final int REPLACEED_ALL_REMAINING_PLATES = REPLACEED_COLOURBOX_ADD + 1; 

	/**
	 * Runs 10600 to 10606, and ROTATING continues this same chain at 10607.
	 */
	public static final int QMAN_JOBINFORMATION = 10600; 
	public static final int QMAN_NUMBER_OF_COPIES = QMAN_JOBINFORMATION + 1; 
	public static final int QMAN_SUBMIT_SELECTED_JOBS = QMAN_NUMBER_OF_COPIES + 1; 
	public static final int QMAN_QUEUE_SELECT = QMAN_SUBMIT_SELECTED_JOBS + 1; 
	public static final int QMAN_MOVEJOBS = QMAN_QUEUE_SELECT + 1; 
	public static final int QMAN_MOVEJOBS_TO_POS = QMAN_MOVEJOBS + 1; 
	public static final int QMAN_THUMBNAIL_ENABLED = QMAN_MOVEJOBS_TO_POS + 1;
	public static final int ROTATING = QMAN_THUMBNAIL_ENABLED + 1;

	/**
	 * The base is 10701, not 10700, so the dimension pair takes 10701 and 10702 and the resolution
	 * pair continues at 10703 and 10704.
	 */
	public static final int SSJOB_INPUTDIMENSIONS = 10701; 
	public static final int SSJOB_OUTPUTDIMENSIONS = SSJOB_INPUTDIMENSIONS + 1; 

	public static final int SSJOB_INPUTRESOLUTION = SSJOB_OUTPUTDIMENSIONS + 1; 
	public static final int SSJOB_OUTPUTRESOLUTION = SSJOB_INPUTRESOLUTION + 1;

	/**
	 * Runs 10800 to 10802.
	 */
	public static final int SWATCHED_SHOWREFERENCE = 10800; 
	public static final int SWATCHED_HIDEREFERENCE = SWATCHED_SHOWREFERENCE + 1; 
	public static final int SWATCHED_SPECIALSSETS = SWATCHED_HIDEREFERENCE + 1; 

	/**
	 * Runs 10900 to 10902.
	 */
	public static final int RIPMON_RIPS = 10900; 
	public static final int RIPMON_PLATES = RIPMON_RIPS + 1; 
	public static final int RIPMON_SUBMITJOB = RIPMON_PLATES + 1; 

	/**
	 * Literal ids 1610 to 1613, not chained from the RIPMON base at 10900. They sit in the range
	 * between PREVIOUS_CARD (502) and SERVER_DETAILS (10200).
	 */
	public static final int RIPMON_SHOW_FILTER = 1610;
	public static final int RIPMON_SHOW_IMPOSE = 1611;
	public static final int RIPMON_SHOW_PAGE = 1612;
	public static final int RIPMON_SHOW_ALL = 1613;

	/**
	 * A single literal id, 10950, between the RIPMON group (up to 10902) and VPRESS_VIRTUALPRESS
	 * at 11100.
	 */
	public static final int NOTICE_CHOOSEPAGESETUP = 10950;

	public static final int VPRESS_VIRTUALPRESS = 11100; 

	/**
	 * Takes 11200 and 11201.
	 */
	public static final int DEST_INVALID_PRESS_CHOOSE = 11200; 
	public static final int DEST_DESTINATION_DRIVER = DEST_INVALID_PRESS_CHOOSE + 1; 

	/**
	 * Starts at 11301 and runs to 11317 for OD_MAXIMUM_PAGE_COUNT.
	 */
	public static final int OD_JOBS_TO_KEEP = 11301; 
	public static final int OD_OF_PAGE = OD_JOBS_TO_KEEP + 1; 
	public static final int OD_GAP = OD_OF_PAGE + 1; 
	public static final int OD_COVERAGE = OD_GAP + 1; 
	public static final int OD_MEDIA_WIDTH = OD_COVERAGE + 1; 
	public static final int OD_MIN_HEIGHT = OD_MEDIA_WIDTH + 1; 
	public static final int OD_MAX_HEIGHT = OD_MIN_HEIGHT + 1; 
	public static final int OD_MAX_WAIT = OD_MAX_HEIGHT + 1; 
	public static final int OD_PRINTER_DRIVER = OD_MAX_WAIT + 1; 
	public static final int OD_INTERNAL_DESTINATION = OD_PRINTER_DRIVER + 1; 
	public static final int OD_TOP_MARGIN = OD_INTERNAL_DESTINATION + 1; 
	public static final int OD_LEFT_MARGIN = OD_TOP_MARGIN + 1; 
	public static final int OD_AUTOCLEAN = OD_LEFT_MARGIN + 1;  
	public static final int OD_NESTING = OD_AUTOCLEAN + 1;
	public static final int OD_SINGLESHOT = OD_NESTING + 1;
	public static final int OD_AUTOPAUSE_DELAY = OD_SINGLESHOT + 1;
	public static final int OD_MAXIMUM_PAGE_COUNT = OD_AUTOPAUSE_DELAY + 1;

	/**
	 * Runs 11400 to 11426, ending with IF_AUTOPROOF_TO_ALL_ACTIVE_PAGESETUPS.
	 */
	public static final int IF_POLL = 11400; 
	public static final int IF_PAGESETUP_POOL = IF_POLL + 1; 
	public static final int IF_DELAY_MINS = IF_PAGESETUP_POOL + 1; 
	public static final int IF_SINGLE_FILE_JOBS = IF_DELAY_MINS + 1; 
	public static final int IF_NEW_PATH = IF_SINGLE_FILE_JOBS + 1; 
	public static final int IF_RENAME_PATH = IF_NEW_PATH + 1; 
	public static final int IF_NEW_STRIPE_PATH = IF_RENAME_PATH + 1; 
	public static final int IF_RENAME_STRIPE_PATH = IF_NEW_STRIPE_PATH + 1; 
	public static final int IF_RIP_DRIVER = IF_RENAME_STRIPE_PATH + 1; 
	public static final int IF_PATHS = IF_RIP_DRIVER + 1; 
	public static final int IF_STRIPE_PATHS = IF_PATHS + 1; 
	public static final int IF_AUTOPROOF = IF_STRIPE_PATHS + 1; 
	public static final int IF_POLL_INTERVAL = IF_AUTOPROOF + 1;
	public static final int IF_FTP_PRIORITY = IF_POLL_INTERVAL + 1;
	public static final int IF_POLL_STATISTICS = IF_FTP_PRIORITY + 1; 
	public static final int IF_USE_AGENT = IF_POLL_STATISTICS + 1; 
	public static final int IF_AGENT_IP_ADDRESS = IF_USE_AGENT + 1; 
	public static final int IF_SUPER_POLL = IF_AGENT_IP_ADDRESS + 1; 
	public static final int IF_NUMBER_OF_COPIES = IF_SUPER_POLL + 1; 
	public static final int IF_REQUIRED_PLATES = IF_NUMBER_OF_COPIES + 1; 
	public static final int IF_MINIMUM_PLATE_COUNT = IF_REQUIRED_PLATES + 1; 
	public static final int IF_DELETE_COMPLETED_JOBS = IF_MINIMUM_PLATE_COUNT + 1; 
	public static final int IF_TEST_POLL = IF_DELETE_COMPLETED_JOBS + 1; 
	public static final int IF_TEST_POLL_SAVE_RECOMENDED = IF_TEST_POLL + 1; 
	public static final int IF_AUTOPROOF_IMPOSEJOBSONLY = IF_TEST_POLL_SAVE_RECOMENDED + 1; 
	public static final int IF_AUTOPROOF_ALLJOBS = IF_AUTOPROOF_IMPOSEJOBSONLY + 1; 
	public static final int IF_AUTOPROOF_TO_ALL_ACTIVE_PAGESETUPS = IF_AUTOPROOF_ALLJOBS + 1; 

	/**
	 * Starts at 11501 and runs to 11509.
	 */
	public static final int SYSTEMSETTINGS_SYSTEM_SPECIALS = 11501; 
	public static final int SYSTEMSETTINGS_SYSTEM_UNITS = SYSTEMSETTINGS_SYSTEM_SPECIALS + 1; 
	public static final int SYSTEMSETTINGS_ENCODING = SYSTEMSETTINGS_SYSTEM_UNITS + 1;
	public static final int SYSTEMSETTINGS_PSRIPMAXMEM = SYSTEMSETTINGS_ENCODING + 1;
	public static final int SYSTEMSETTINGS_POLLREFRESH = SYSTEMSETTINGS_PSRIPMAXMEM + 1;
	public static final int SYSTEMSETTINGS_ROTATEMAXMEM = SYSTEMSETTINGS_POLLREFRESH + 1;
	public static final int SYSTEMSETTINGS_QUICKPREVIEW = SYSTEMSETTINGS_ROTATEMAXMEM + 1;
	public static final int SYSTEMSETTINGS_ICCACCURACY = SYSTEMSETTINGS_QUICKPREVIEW + 1;
	public static final int SYSTEMSETTINGS_APPLYICCTOCMYKSPOTS = SYSTEMSETTINGS_ICCACCURACY + 1;

	/**
	 * Runs 11600 to 11603.
	 */
	public static final int ATALK_APPLETALK_NETWORK = 11600; 
	public static final int ATALK_ZONES = ATALK_APPLETALK_NETWORK + 1; 
	public static final int ATALK_PRINTERS = ATALK_ZONES + 1; 
	public static final int ATALK_APPLETALK_CHOOSER = ATALK_PRINTERS + 1; 

	/**
	 * Runs 11700 to 11704.
	 */
	public static final int ICC_PROFILE_TYPE = 11700; 
	public static final int ICC_ICC_PROFILES = ICC_PROFILE_TYPE + 1; 
	public static final int ICC_WINDOW_TITLE = ICC_ICC_PROFILES + 1; 
	public static final int ICC_PROFILE_DESCRIPTION = ICC_WINDOW_TITLE + 1; 
	public static final int ICC_WHITEPOINT = ICC_PROFILE_DESCRIPTION + 1; 

	/**
	 * Runs 11800 to 11803.
	 */
	public static final int LUT_CURVE_TYPE = 11800; 
	public static final int LUT_COLOUR_CURVES = LUT_CURVE_TYPE + 1; 
	public static final int LUT_VIEWS = LUT_COLOUR_CURVES + 1; 
	public static final int LUT_WINDOW_TITLE = LUT_VIEWS + 1; 

	/**
	 * Runs 11900 to 11904.
	 */
	public static final int STATUS_SPOOL_DISK = 11900; 
	public static final int STATUS_PRINT_DISK = STATUS_SPOOL_DISK + 1; 
	public static final int STATUS_DROPFOLDERS_DISK = STATUS_PRINT_DISK + 1; 
	public static final int STATUS_PROCESS_TEMP_DISK = STATUS_DROPFOLDERS_DISK + 1; 
	public static final int STATUS_OPERATING_SYSTEM_TEMP_DISK = STATUS_PROCESS_TEMP_DISK + 1; 

	/**
	 * Runs 12000 to 12011.
	 */
	public static final int COMMS_COMMSERVER_QUEUES = 12000; 
	public static final int COMMS_SEND_QUEUE = COMMS_COMMSERVER_QUEUES + 1; 
	public static final int COMMS_RETURN_QUEUE = COMMS_SEND_QUEUE + 1; 
	public static final int COMMS_SERVER_QUEUE = COMMS_RETURN_QUEUE + 1; 
	public static final int COMMS_COMMSERVER_MESSAGES = COMMS_SERVER_QUEUE + 1; 
	public static final int COMMS_CONNECTION_DETAILS = COMMS_COMMSERVER_MESSAGES + 1; 
	public static final int COMMS_SERVER_ADDRESS = COMMS_CONNECTION_DETAILS + 1; 
	public static final int COMMS_SERVER_TCP_PORT = COMMS_SERVER_ADDRESS + 1; 
	public static final int COMMS_ACTIVE_SERVERS = COMMS_SERVER_TCP_PORT + 1; 
	public static final int COMMS_COMMSERVER_STATUS = COMMS_ACTIVE_SERVERS + 1; 
	public static final int COMMS_COMMSERVER_CONTROL_PANEL = COMMS_COMMSERVER_STATUS + 1;
	public static final int COMMS_CATASTROPHIC_NOTICE_TITLE = COMMS_COMMSERVER_CONTROL_PANEL + 1;

	/**
	 * Runs 12100 to 12106.
	 */
	public static final int TESTPRINT_NO_TESTPRINTS_AVAILABLE = 12100; 
	public static final int TESTPRINT_TEST_PRINTS = TESTPRINT_NO_TESTPRINTS_AVAILABLE + 1; 
	public static final int TESTPRINT_SUBMIT_TEST_PRINTS = TESTPRINT_TEST_PRINTS + 1; 
	public static final int TESTPRINT_SHOW_PAGESETUPS = TESTPRINT_SUBMIT_TEST_PRINTS + 1; 
	public static final int TESTPRINT_SHOW_POOLS = TESTPRINT_SHOW_PAGESETUPS + 1; 
	public static final int TESTPRINT_PAGESETUPS_AND_POOLS = TESTPRINT_SHOW_POOLS + 1; 
	public static final int TESTPRINT_PRINTERS = TESTPRINT_PAGESETUPS_AND_POOLS + 1; 

	/**
	 * Runs 12200 to 12211, ending with DBLC_NOTSUPPORTED.
	 */
	public static final int DBLC_SELECT_IMPOSITIONSIGNATURE = 12200; 
	public static final int DBLC_SELECT_DESTINATION = DBLC_SELECT_IMPOSITIONSIGNATURE + 1; 
	public static final int DBLC_SELECT_PAGESETUP = DBLC_SELECT_DESTINATION + 1; 
	public static final int DBLC_SELECT_OUTPUTDRIVER = DBLC_SELECT_PAGESETUP + 1; 
	public static final int DBLC_SELECT_INPUTFILTER = DBLC_SELECT_OUTPUTDRIVER + 1; 
	public static final int DBLC_SELECT_SSCOMBOCOLOUR = DBLC_SELECT_INPUTFILTER + 1; 
	public static final int DBLC_SELECT_REPLACECOLOUR = DBLC_SELECT_SSCOMBOCOLOUR + 1; 
	public static final int DBLC_SELECT_PAGESETUPPOOL = DBLC_SELECT_REPLACECOLOUR + 1; 
	public static final int DBLC_SELECT_GENIPOLL = DBLC_SELECT_PAGESETUPPOOL + 1; 
	public static final int DBLC_SELECT_DENSITYLUT = DBLC_SELECT_GENIPOLL + 1; 
	public static final int DBLC_SELECT_ICCTWEAKSET = DBLC_SELECT_DENSITYLUT + 1;
	public static final int DBLC_NOTSUPPORTED = DBLC_SELECT_ICCTWEAKSET + 1;

	public static final int PGPOOL_SELECT_PG_PROMPT = 12300; 

	/**
	 * The largest group: 49 ids from 12400 to 12448 for GENIED_CLONEOF, which leaves 51 free
	 * numbers before PAINTER_REPLACE_COLOUR at 12500.
	 */
	public static final int GENIED_GENIPOLLSETS = 12400; 
	public static final int GENIED_ORDERCMYK = GENIED_GENIPOLLSETS + 1; 
	public static final int GENIED_ORDERKCMY = GENIED_ORDERCMYK + 1; 
	public static final int GENIED_GENIPOLLITEMS = GENIED_ORDERKCMY + 1; 
	public static final int GENIED_TABTITLE_1 = GENIED_GENIPOLLITEMS + 1; 
	public static final int GENIED_TABTITLE_2 = GENIED_TABTITLE_1 + 1; 
	public static final int GENIED_TABTITLE_3 = GENIED_TABTITLE_2 + 1; 
	public static final int GENIED_TABTITLE_4 = GENIED_TABTITLE_3 + 1; 
	public static final int GENIED_SHOWDETAILEDLOG = GENIED_TABTITLE_4 + 1; 
	public static final int GENIED_MINFILENAMELEN = GENIED_SHOWDETAILEDLOG + 1; 
	public static final int GENIED_MAXFILENAMELEN = GENIED_MINFILENAMELEN + 1; 
	public static final int GENIED_INSTRUCTIONS = GENIED_MAXFILENAMELEN + 1; 
	public static final int GENIED_COLLECTFILES = GENIED_INSTRUCTIONS + 1; 
	public static final int GENIED_FILENAMEBREAKDOWN = GENIED_COLLECTFILES + 1; 
	public static final int GENIED_CASESENSITIVEMATCHES = GENIED_FILENAMEBREAKDOWN + 1; 
	public static final int GENIED_READDIRECTION = GENIED_CASESENSITIVEMATCHES + 1; 
	public static final int GENIED_PARTS = GENIED_READDIRECTION + 1; 
	public static final int GENIED_PARTNAME = GENIED_PARTS + 1; 
	public static final int GENIED_PARTCONTAINS = GENIED_PARTNAME + 1; 
	public static final int GENIED_MATCH = GENIED_PARTCONTAINS + 1; 
	public static final int GENIED_TRUNCATEFROMCHAR = GENIED_MATCH + 1; 
	public static final int GENIED_JOBGROUPING = GENIED_TRUNCATEFROMCHAR + 1; 
	public static final int GENIED_GROUPINSAMEDIR = GENIED_JOBGROUPING + 1; 
	public static final int GENIED_GROUPWITHPARTS = GENIED_GROUPINSAMEDIR + 1; 
	public static final int GENIED_JOBDIR = GENIED_GROUPWITHPARTS + 1; 
	public static final int GENIED_DISPLAYSPEC = GENIED_JOBDIR + 1; 
	public static final int GENIED_JOBNAMESTRING = GENIED_DISPLAYSPEC + 1; 
	public static final int GENIED_PLATEIDENT = GENIED_JOBNAMESTRING + 1; 
	public static final int GENIED_PLATESARE = GENIED_PLATEIDENT + 1; 
	public static final int GENIED_PLATEPART = GENIED_PLATESARE + 1; 
	public static final int GENIED_MAPCMYKTOPROCESS = GENIED_PLATEPART + 1; 
	public static final int GENIED_STRIPZEROSFROMCOLOURNAMES = GENIED_MAPCMYKTOPROCESS + 1; 
	public static final int GENIED_PREFIXNUMBERWITHUSERTEXT = GENIED_STRIPZEROSFROMCOLOURNAMES + 1; 
	public static final int GENIED_TEXT = GENIED_PREFIXNUMBERWITHUSERTEXT + 1; 
	public static final int GENIED_CMYK_N_SPECIALS = GENIED_TEXT + 1; 
	public static final int GENIED_CASESENSITIVE = GENIED_CMYK_N_SPECIALS + 1; 
	public static final int GENIED_LOWERCASE = GENIED_CASESENSITIVE + 1; 
	public static final int GENIED_HAVESPECIALS = GENIED_LOWERCASE + 1; 
	public static final int GENIED_SPECIALPREFIX = GENIED_HAVESPECIALS + 1; 
	public static final int GENIED_SPECIALSSTARTINDEX = GENIED_SPECIALPREFIX + 1; 
	public static final int GENIED_MAPDECIMALTOPLATES = GENIED_SPECIALSSTARTINDEX + 1; 
	public static final int GENIED_STARTPLATENUM = GENIED_MAPDECIMALTOPLATES + 1; 
	public static final int GENIED_PLATEORDER = GENIED_STARTPLATENUM + 1; 
	public static final int GENIED_CASESENSITIVEMAPPING = GENIED_PLATEORDER + 1; 
	public static final int GENIED_MAPIN = GENIED_CASESENSITIVEMAPPING + 1; 
	public static final int GENIED_MAPOUT = GENIED_MAPIN + 1; 
	public static final int GENIED_IN = GENIED_MAPOUT + 1; 
	public static final int GENIED_OUT = GENIED_IN + 1; 
	public static final int GENIED_CLONEOF = GENIED_OUT + 1; 

	/**
	 * Runs 12500 to 12505.
	 */
	public static final int PAINTER_REPLACE_COLOUR = 12500; 
	public static final int PAINTER_REPLACE_VALUES = PAINTER_REPLACE_COLOUR + 1; 
	public static final int PAINTER_REPLACE_COLOURSPACE = PAINTER_REPLACE_VALUES + 1; 
	public static final int PAINTER_REPLACE_MATCHMETHOD = PAINTER_REPLACE_COLOURSPACE + 1; 
	public static final int PAINTER_REPLACE_MATCHPLATE = PAINTER_REPLACE_MATCHMETHOD + 1; 
	public static final int PAINTER_REPLACE_ORIGINALNAME = PAINTER_REPLACE_MATCHPLATE + 1; 

	/**
	 * Runs 12600 to 12602.
	 */
	public static final int LANGSEL_SELECT_LANGUAGE = 12600; 
	public static final int LANGSEL_EFFECTIVE_AFTER_RESTART = LANGSEL_SELECT_LANGUAGE + 1; 
	public static final int LANGSEL_WINDOW_TITLE = LANGSEL_EFFECTIVE_AFTER_RESTART + 1; 

	public static final int ARCHIVE_TREE_HEADING = 12700; 

	/**
	 * Runs 12800 to 12802.
	 */
	public static final int SPECIALS = 12800;
	public static final int COLOURKEYCOMBOS = SPECIALS + 1;
	public static final int COLOURKEYCOMBO_MAKER = COLOURKEYCOMBOS + 1;

	/**
	 * Runs 12900 to 12918.
	 */
	public static final int ICCTWEAKER_TWEAKSETS = 12900;
	public static final int ICCTWEAKER_TWEAKS = ICCTWEAKER_TWEAKSETS + 1;
	public static final int ICCTWEAKER_INFLUENCE = ICCTWEAKER_TWEAKS + 1;
	public static final int ICCTWEAKER_FALLOFF = ICCTWEAKER_INFLUENCE + 1;
	public static final int ICCTWEAKER_DARKER = ICCTWEAKER_FALLOFF + 1;
	public static final int ICCTWEAKER_LIGHTER = ICCTWEAKER_DARKER + 1;
	public static final int ICCTWEAKER_ORIGINAL = ICCTWEAKER_LIGHTER + 1;
	public static final int ICCTWEAKER_INPUT = ICCTWEAKER_ORIGINAL + 1;
	public static final int ICCTWEAKER_OUTPUT = ICCTWEAKER_INPUT + 1;
	public static final int ICCTWEAKER_SELECT = ICCTWEAKER_OUTPUT + 1;
	public static final int ICCTWEAKER_SELECT_INPUT_COLOURSPACE = ICCTWEAKER_SELECT + 1;
	public static final int ICCTWEAKER_SELECT_INPUT_MONITOR_PROFILE = ICCTWEAKER_SELECT_INPUT_COLOURSPACE + 1;
	public static final int ICCTWEAKER_SELECT_INPUT_MATCH_PROFILE = ICCTWEAKER_SELECT_INPUT_MONITOR_PROFILE + 1;
	public static final int ICCTWEAKER_SELECT_OUTPUT_PRINTER_PROFILE = ICCTWEAKER_SELECT_INPUT_MATCH_PROFILE + 1;
	public static final int ICCTWEAKER_INPUT_COLOURSPACE = ICCTWEAKER_SELECT_OUTPUT_PRINTER_PROFILE + 1;
	public static final int ICCTWEAKER_INPUT_PROFILE = ICCTWEAKER_INPUT_COLOURSPACE + 1;
	public static final int ICCTWEAKER_OUTPUT_PROFILE = ICCTWEAKER_INPUT_PROFILE + 1;
	public static final int ICCTWEAKER_NEW_FILENAME = ICCTWEAKER_OUTPUT_PROFILE + 1;
	public static final int ICCTWEAKER_VERIFY_SETTINGS = ICCTWEAKER_NEW_FILENAME + 1;

	/**
	 * Runs 13000 to 13012.
	 */
	public static final int DPM_INFO = 13000;
	public static final int DPM_NUMBANDS = DPM_INFO + 1;                    // Banded K Correction
	public static final int DPM_DENSITYCHART = DPM_NUMBANDS + 1;            // Density Measurements (table)
	public static final int DPM_SORT_ON_SAVE = DPM_DENSITYCHART + 1;        // On save, sort data by separation
	public static final int DPM_INK_LIMITS = DPM_SORT_ON_SAVE + 1;          // Ink Limits
	public static final int DPM_YULE_NUM = DPM_INK_LIMITS + 1;              // Yule-Nielsen factor
	public static final int DPM_ONEINKLIMIT = DPM_YULE_NUM + 1;             // 1-Ink Limit
	public static final int DPM_TWOINKLIMIT = DPM_ONEINKLIMIT + 1;          // 2-Ink Limit
	public static final int DPM_THREEINKLIMIT = DPM_TWOINKLIMIT + 1;        // 3-Ink Limit
	public static final int DPM_FOURINKLIMIT = DPM_THREEINKLIMIT + 1;       // 4-Ink Limit
	public static final int DPM_IMPORTVISUAL = DPM_FOURINKLIMIT + 1;        // Initialise DPM:Density from Visual
	public static final int DPM_MEASUREVISUAL = DPM_IMPORTVISUAL + 1;       // Measure DPM:Density against Visual
	public static final int DPM_SHOWVISUAL = DPM_MEASUREVISUAL + 1;         // Show DPM:Density against Visual

	/**
	 * Runs 13100 to 13111. OR and MAX_DENSITIES are chained inside this group at 13106 and 13110.
	 */
	public static final int LIN_TABTITLE_1 = 13100;                      // New Lin
	public static final int LIN_TABTITLE_2 = LIN_TABTITLE_1 + 1;         // Update Lin
	public static final int LIN_TABTITLE_3 = LIN_TABTITLE_2 + 1;         // Contrast Control
	public static final int LIN_TABTITLE_4 = LIN_TABTITLE_3 + 1;         // Apply Characteristics
	public static final int LIN_NEWLIN = LIN_TABTITLE_4 + 1;             // New Lin (use within method further description)
	public static final int LIN_UPDATELIN = LIN_NEWLIN + 1;              // Update Lin (use within method further description)
	public static final int OR = LIN_UPDATELIN + 1;                      // OR
	public static final int LIN_MEASUREWITH = OR + 1;                    // Densitometer to measure values with:
	public static final int LIN_CLICKTOSELECT = LIN_MEASUREWITH + 1;     // Click to start densitometer.  Click to end.  Click on panel to move wedge.
	public static final int LIN_MANUALDATAENTRY = LIN_CLICKTOSELECT + 1; // Manual Data Entry
	public static final int MAX_DENSITIES = LIN_MANUALDATAENTRY + 1;
	public static final int LIN_NEWLIN_FROMOLD = MAX_DENSITIES + 1;      // New Lins from existing Lin

	/**
	 * Runs 13200 to 13210. ABSED_WIZ_OK and ABSED_WIZ_CANCEL (13203, 13204) are separate ids from
	 * the general CANCEL at 473, so each can have its own text.
	 */
	public static final int ABSED_WIZ_NEW_NEWNAME = 13200; 
	public static final int ABSED_WIZ_RENAME_NEWNAME = ABSED_WIZ_NEW_NEWNAME + 1; 
	public static final int ABSED_WIZ_SAVEAS_NEWNAME = ABSED_WIZ_RENAME_NEWNAME + 1; 
	public static final int ABSED_WIZ_OK = ABSED_WIZ_SAVEAS_NEWNAME + 1; 
	public static final int ABSED_WIZ_CANCEL = ABSED_WIZ_OK + 1; 
	public static final int ABSED_WIZ_NEW = ABSED_WIZ_CANCEL + 1; 
	public static final int ABSED_WIZ_CREATE = ABSED_WIZ_NEW + 1; 
	public static final int ABSED_WIZ_RENAME = ABSED_WIZ_CREATE + 1; 
	public static final int ABSED_WIZ_DELETE = ABSED_WIZ_RENAME + 1; 
	public static final int ABSED_WIZ_LOAD = ABSED_WIZ_DELETE + 1; 
	public static final int ABSED_WIZ_SAVE = ABSED_WIZ_LOAD + 1; 

	public static final int PGALL_THUMBNAIL_ZOOM = 13300; 

	/**
	 * Runs 13400 to 13415.
	 */
	public static final int LOG_FETCH_BACKLOG = 13400; 
	public static final int LOG_TRIM_BACKLOG = LOG_FETCH_BACKLOG + 1; 
	public static final int LOG_MODULE = LOG_TRIM_BACKLOG + 1; 
	public static final int LOG_ROUTINE = LOG_MODULE + 1; 
	public static final int LOG_DATE = LOG_ROUTINE + 1; 
	public static final int LOG_MESSAGE = LOG_DATE + 1; 
	public static final int LOG_ERROR_LEVEL = LOG_MESSAGE + 1;
	public static final int LOG_BACKLOG_5_MINUTES = LOG_ERROR_LEVEL + 1;
	public static final int LOG_BACKLOG_30_MINUTES = LOG_BACKLOG_5_MINUTES + 1;
	public static final int LOG_BACKLOG_60_MINUTES = LOG_BACKLOG_30_MINUTES + 1;
	public static final int LOG_BACKLOG_4_HOURS = LOG_BACKLOG_60_MINUTES + 1;
	public static final int LOG_BACKLOG_24_HOURS = LOG_BACKLOG_4_HOURS + 1;
	public static final int LOG_BACKLOG_2_DAYS = LOG_BACKLOG_24_HOURS + 1;
	public static final int LOG_BACKLOG_1_WEEK = LOG_BACKLOG_2_DAYS + 1;
	public static final int LOG_BACKLOG_ALL = LOG_BACKLOG_1_WEEK + 1;
	public static final int LOG_SAVE_LOGFILE = LOG_BACKLOG_ALL + 1;

	/**
	 * Runs 13500 to 13512, with KCMY at 13508 and CMYK at 13509 chained inside it.
	 */
	public static final int DENSITOMETER_TITLE_TAB_INFO = 13500; 
	public static final int DENSITOMETER_TITLE_TAB_REF = DENSITOMETER_TITLE_TAB_INFO + 1; 
	public static final int DENSITOMETER_DENSITIES = DENSITOMETER_TITLE_TAB_REF + 1; 
	public static final int DENSITOMETER_DOTAREAS = DENSITOMETER_DENSITIES + 1; 
	public static final int DENSITOMETER_PAPERREF = DENSITOMETER_DOTAREAS + 1; 
	public static final int DENSITOMETER_SOLIDREF = DENSITOMETER_PAPERREF + 1; 
	public static final int DENSITOMETER_TAB_DELIMITED = DENSITOMETER_SOLIDREF + 1; 
	public static final int DENSITOMETER_SPACE_DELIMITED = DENSITOMETER_TAB_DELIMITED + 1; 
	public static final int KCMY = DENSITOMETER_SPACE_DELIMITED + 1; 
	public static final int CMYK = KCMY + 1; 
	public static final int CHART_VIEW = CMYK + 1; 
	public static final int GRAPH_VIEW = CHART_VIEW + 1; 
	public static final int PAPER_CORRECTED = GRAPH_VIEW + 1; 

	/**
	 * Takes 13600 and 13601.
	 */
	public static final int LOGOBOX_WINDOW_TITLE = 13600; 
	public static final int LOGOBOX_SELECT_LOGO_FILE = LOGOBOX_WINDOW_TITLE + 1; 

	/**
	 * Runs 13700 to 13702.
	 */
	public static final int CLIENTCONFIG_WINDOW_TITLE = 13700; 
	public static final int CLIENTCONFIG_NOTICE_AUTOFRONT = CLIENTCONFIG_WINDOW_TITLE + 1; 
	public static final int CLIENTCONFIG_SELECT_CLIENT_SETTINGS = CLIENTCONFIG_NOTICE_AUTOFRONT + 1; 

	/**
	 * At 13800, the highest id in the class.
	 */
	public static final int CURVEEVAL_WINDOW_TITLE = 13800; 

	/**
	 * Returns the plain string for an id, with no colon and no font. Like createLabel, it loads
	 * the table lazily and gives the failure text for an unknown id.
	 */
	public static String getLabel( int label )
	{
		return getText( label );
	}

	/**
	 * Gives a left-aligned label with no trailing colon by delegating to the four-argument form.
	 */
	public static Label createLabel( int label, boolean useBoldFont )
	{
		return createLabel( label, useBoldFont, false, Label.LEFT );
	}

	/**
	 * Gives a left-aligned label and passes the colon flag through to the four-argument form.
	 */
	public static Label createLabel( int label, boolean useBoldFont, boolean appendColon )
	{
		return createLabel( label, useBoldFont, appendColon, Label.LEFT );
	}

	/**
	 * Builds an AWT Label from the id's text. Example: createLabel(NAME, true, true, Label.RIGHT)
	 * looks up key "190", appends ":", and returns a right-aligned label in SSConstants.boldFont.
	 * The alignment goes straight to the Label constructor, which accepts Label.LEFT, Label.CENTER
	 * or Label.RIGHT and throws IllegalArgumentException for any other value.
	 */
	public static Label createLabel( int label, boolean useBoldFont, boolean appendColon, int alignment )
	{
		Label label_thing = null;
		// The colon is added after the lookup, so the table holds the text without it and one
		// entry serves both forms. A missing id gives the failure marker followed by a colon.
		String the_label = ( ( appendColon == true ) ? ( getText( label ) + ":" ) : getText( label ) );

		if ( the_label != null )
		{
			label_thing = new Label( the_label, alignment );
			// The font comes from the shared SSConstants fields, so every label made here follows
			// any change to those two fonts.
			label_thing.setFont( ( useBoldFont == true ) ? SSConstants.boldFont : SSConstants.plainFont );
		}

		return label_thing;
	}

	/**
	 * Always returns a string: the table entry for the id, or LOOKUP_FAILED when there is none.
	 * Keys must be the bare decimal form, so an entry stored with leading zeros or spaces is never
	 * found.
	 */
	private static final String getText( int id )
	{
		Object key = null;
		String data = null;

		// The first lookup of any kind loads the table. Later calls reuse props, so the table is
		// read once while this class stays loaded.
		if ( props == null ) init_table();        

		// The key is built by appending the int to an empty StringBuffer. ACTIVE gives "5" and
		// CURVEEVAL_WINDOW_TITLE gives "13800".
		data = props.getProperty( new StringBuffer( "").append( id ).toString() );

		// A missing key gives the fixed marker, so callers such as createLabel always receive
		// text.
		if ( data != null ) return data;
		else return LOOKUP_FAILED;
	}    

	/**
	 * Maps id strings to display text. It stays null until getText first runs init_table, and no
	 * code here reassigns it after that.
	 */
	private static Properties props = null;

	/**
	 * Caches the Class object for this class. It is resolved by name the first time init_table
	 * needs it and reused after that.
	 */
	private static Class labelKitClass;

	/**
	 * Builds the label table by giving KitParser this class's Class object and keeping the
	 * Properties it returns. getText calls getProperty on the result straight away, so it relies
	 * on a non-null table.
	 */
	private static final void init_table()
	{
		// The conditional both reads and fills labelKitClass. On the first run the field is null,
		// so classForName resolves "ss.guikits.LabelKit" and the assignment stores it for later
		// runs.
		props = (new KitParser( (labelKitClass != null) ? labelKitClass :
			(labelKitClass = classForName("ss.guikits.LabelKit")) ) ).getProperties();
	}
	
	/**
	 * Resolves a class by its fully qualified name with Class.forName. It turns the checked
	 * ClassNotFoundException into an unchecked NoClassDefFoundError, so callers such as init_table
	 * need no throws clause or catch block.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName( name );
		} catch( ClassNotFoundException e ) {
			// Only the message of the caught exception is carried into the new error; the
			// exception itself is not attached as its cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
