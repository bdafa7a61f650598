/*
 * Integer codes naming server command packets, held as public static final int constants on a
 * class that is abstract so it cannot be instantiated directly. The codes run without gaps from 1
 * to 89, bracketed by a start marker of 0 and an end marker of 90, so any value strictly between
 * the two markers is one of the listed codes. A further constant sits at 0x66666, far outside that
 * span. Each constant is a compile-time constant, so Java copies its value into every class that
 * reads it, and renumbering one means recompiling all of those classes.
 */
package ss.data;

/** Enumerated Type ServerSide-Command-Packet-Types. */
public abstract class SSLPCOMMANDS  
{
    /** Use this enum cautiously if ever at all */
    public static final int SSLP_START_DUMMY_CMD               = 0;
    /**
     * Values are listed in ascending order with no duplicates; keeping them unique matters because
     * two names sharing a number could not be told apart by value.
     */
    public static final int SSLP_OK                            = 1;
    public static final int SSLP_ERROR                         = 2;
    public static final int SSLP_PACKET_ERROR                  = 3;
    /**
     * Each line from here on is exactly one more than the line above, so inserting a code mid-list
     * would shift every later value by one.
     */
    public static final int SSLP_GET_DIR                       = 4;
    public static final int SSLP_DIR_LIST                      = 5;
    public static final int SSLP_DIR_ITEM                      = 6;
    public static final int SSLP_GET_DATA                      = 7;
    public static final int SSLP_DATA                          = 8;
    public static final int SSLP_PUT_DATA                      = 9;
    public static final int SSLP_PUTNEW_DATA                   = 10;
    public static final int SSLP_GET_NONDBINFO                 = 11;
    public static final int SSLP_NONDBINFO                     = 12;
    public static final int SSLP_GET_NONDBLST                  = 13;
    public static final int SSLP_NONDBLST                      = 14;
    public static final int SSLP_GET_PRODUCTINFO               = 15;
    public static final int SSLP_GET_SPOOL_QUEUE               = 16;
    public static final int SSLP_GET_IMAGE_QUEUE               = 17;
    public static final int SSLP_GET_PRINT_QUEUE               = 18;
    public static final int SSLP_GET_AUTODETECT_QUEUE          = 19;
    public static final int SSLP_SUBMIT_JOB                    = 20;
    public static final int SSLP_DELETE_JOB                    = 21;
    public static final int SSLP_CANCEL_JOB                    = 22;
    public static final int SSLP_GET_ICCPROFILES               = 23;
    public static final int SSLP_DELETE_DBFILE                 = 24;
    public static final int SSLP_RENAME_DBFILE                 = 25;
    public static final int SSLP_PUT_PRINTER_CUSTOM_DATA       = 26;
    public static final int SSLP_GET_PRINTER_CUSTOM_DATA       = 27;
    public static final int SSLP_PUT_INPUTFILTER_CUSTOM_DATA   = 28;
    public static final int SSLP_GET_INPUTFILTER_CUSTOM_DATA   = 29;
    public static final int SSLP_RIPJOB_SUBMIT                 = 30;
    public static final int SSLP_DATABASE_CHANGED              = 31;
    public static final int SSLP_GET_RIPJOBS                   = 32;
    public static final int SSLP_SSJOB_SUBMIT                  = 33;
    public static final int SSLP_SSCOMBOCOLOUR_LIST_TO_RGB     = 34;
    public static final int SSLP_TESTPOLL_INPUTFILTER          = 35;
    public static final int SSLP_PRINTDATABASE_DIAGNOSTIC      = 36;
    public static final int SSLP_GET_NEW_PRINTER_CUSTOM_DATA   = 37;
    public static final int SSLP_GET_NEW_INPUTFILTER_CUSTOM_DATA      = 38;
    public static final int SSLP_MOVE_JOB                      = 39;
    public static final int SSLP_GET_THUMBNAIL                 = 40;
    public static final int SSLP_GET_PREVIEW                   = 41;
    public static final int SSLP_GET_TESTPRINTS                = 42;
    public static final int SSLP_TESTPRINT_SUBMIT              = 43;
    public static final int SSLP_GET_GMT_TIME_DIFFERENCE       = 44;
    public static final int SSLP_MANUAL_POLL                   = 45;
    public static final int SSLP_FORCE_NESTED_PRINT            = 46;
    public static final int SSLP_GET_NESTING_STATUS            = 47;
    public static final int SSLP_GET_SUBDIRNAMES               = 48;
    public static final int SSLP_GET_ATALK_PRINTERS            = 49;
    public static final int SSLP_GET_ATALK_ZONES               = 50;
    /**
     * The last code of the first block; the next block starts at 52, so no value is skipped across
     * the blank line.
     */
    public static final int SSLP_GET_DISKUSAGE                 = 51;
    
    /**
     * The blank line above only groups lines visually; 52 follows 51 directly, so this group
     * belongs to the same contiguous range.
     */
    public static final int SSLP_AGENT_SSPOLL                  = 52;
    public static final int SSLP_AGENT_SSMATCHPOLL             = 53;
    public static final int SSLP_AGENT_PARTIAL_GET_FILE        = 54;
    public static final int SSLP_AGENT_GET_FILE                = 55;
    public static final int SSLP_AGENT_GET_DATASOCKET          = 56;
    public static final int SSLP_AGENT_SSGETDIRECTORYLIST      = 57;
    public static final int SSLP_SET_POLLING_LOCK              = 58;
    public static final int SSLP_GET_ICCPROFILEDATA            = 59;
    public static final int SSLP_PUT_ICCPROFILEDATA            = 60;
    public static final int SSLP_PRINT_DENSITYCHART            = 61;
    public static final int SSLP_OPEN_ICCTWEAKSESSION          = 62;
    public static final int SSLP_UPDATE_ICCTWEAKSESSION        = 63;
    public static final int SSLP_GET_ICCTWEAKSLICE             = 64;
    public static final int SSLP_GET_ICCTWEAKDISPLAYRGB        = 65;
    public static final int SSLP_CLOSE_ICCTWEAKSESSION         = 66;
    public static final int SSLP_GET_NEW_DENSITYLUT            = 67;
    public static final int SSLP_PRINT_INKLIMITCHART           = 68;
    public static final int SSLP_PRINT_LINEARISATIONCHART      = 69;
    public static final int SSLP_SUBMIT_SPECTRODENSITYDATA     = 70;
    /**
     * A name that runs past the alignment column still holds the next value in sequence: 71
     * follows 70.
     */
    public static final int SSLP_ABORT_SPECTROPHOTOMETERREADING= 71; 
    public static final int SSLP_GET_SESSIONID                 = 72;
    public static final int SSLP_RETIRE_SESSIONID              = 73;
    public static final int SSLP_BEGIN_LINCHARTMEASUREMENT     = 74;
    public static final int SSLP_BEGIN_PATCHMEASUREMENT        = 75;
    public static final int SSLP_SERVER_PUSH                   = 76;
    public static final int SSLP_CLOSE_INSTRUMENT              = 77;
    public static final int SSLP_ABORT_INSTRUMENT              = 78;
    public static final int SSLP_BEGIN_DENSITYMEASUREMENT      = 79;
    public static final int SSLP_UPDATE_SPECTROSESSION         = 80;
    public static final int SSLP_SERVERERROR_OPEN_SESSION      = 81;
    public static final int SSLP_SERVERERROR_CLOSE_SESSION     = 82;
    public static final int SSLP_SERVERERROR_TRIM_LOGFILE      = 83;
    public static final int SSLP_SERVERERROR_GET_BACKLOG       = 84;
    public static final int SSLP_SERVER_TIME                   = 85;
    public static final int SSLP_PUT_DESTINATION_CUSTOM_DATA   = 86;
    public static final int SSLP_GET_DESTINATION_CUSTOM_DATA   = 87;
    public static final int SSLP_GET_NEW_DESTINATION_CUSTOM_DATA   = 88;
    /**
     * The highest real code; a new code would take 90, and the end marker below would then have to
     * become 91 for the range test against the markers to still hold.
     */
    public static final int SSLP_PUT_DATA_NOFIX                = 89;

    /**
     * One past the last real code, so a test of START < value < END accepts 1 through 89 and
     * rejects both markers.
     */
    public static final int SSLP_END_DUMMY_CMD                 = 90;

    /**
     * Lies far above the end marker, so it never falls inside the command span and is not counted
     * by a range test against the markers.
     */
    public static final int SSLP_FORCE_LONG_SIZE_CMD           = 0x66666;
}
