/*
 * Shared logging constants: three severity codes, date and time pattern strings for log, query and
 * display text, two small int offsets, a module token and a log file path.
 */
package ss.logerror;

/**
 * Logged error constants.
 *
 */
public interface LogErrorConstants 
{
	static public final int CRITICAL = 0x01;
	static public final int WARNING = 0x02;
	static public final int INFORMATIONAL = 0x03;

	static public final String LOG_DATE_FORMAT = "EEE MMM d HH:mm:ss yyyy";
	static public final String QUERY_DATE_FORMAT = "d'/'M'/'yyyy";
	static public final String DISPLAY_TIME_FORMAT = "hh:mm:ss a";
	
	static public final int HEAD_PAD_CHARS = 2;
	static public final int FIRST_DATE_DIGIT = 8;
	
	static public final String MODULE_TOKEN = "Module";
	
	static public final String LOG_FILE_NAME = "logfiles/sslog";
}
