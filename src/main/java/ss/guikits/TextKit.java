package ss.guikits;

import java.util.Properties;

/**
 * Codes here are looked up as decimal strings in a table of their own, so their values may overlap
 * those in MessageKit.
 */
public class TextKit {

	/*
	 Uses a Java Properties object to map message codes (used as keys)
	 to message text (used as values).
	*/

	private static final String TEXT_DIR = "text";

	//// constants /////////////////////////////////////////////

	private static final String LOOKUP_FAILED = "** TextKit error **";

	/**
	 * Each group takes its own block of hundreds: 0, 100, 200 and 300.
	 */
	public static final int GENI_TAB1                 = 0;
	public static final int GENI_TAB2                 = 1;
	public static final int GENI_TAB3                 = 2;
	public static final int GENI_TAB4                 = 3;
	
	public static final int REPLACEED_TAB_PROCESS     = 100;
	public static final int REPLACEED_TAB_REMAINING   = 101;
	
	public static final int LIN_TAB1                  = 200;
	public static final int LIN_TAB2                  = 201;
	public static final int LIN_TAB3                  = 202;
	public static final int LIN_TAB4                  = 203;
	
	public static final int COMMS_CATASTROPHIC_MESSAGE  = 300;

	//// methods ///////////////////////////////////////////

	public static String getText(int message_num) {

		String s = null;

		if (props == null) { // then create a hashtable
			init_table();
		}// endif

		s = props.getProperty(message_num + "");

		if (s != null) {
			return (s); // str
		} else {// FAILED to find message for given message code
			// This literal matches LOOKUP_FAILED, so a missing code gives the same marker text
			// either way.
			return ("** TextKit error **");
		}// end else

	}// end getText

	//////////////////////////////////////////
	// attributes and helper methods
	//////////////////////////////////////////

	private static Properties props = null; // table
	private static Class textKitClass;
	
	/**
	 * Called lazily from getText while props is null. The class object is cached after the first
	 * call.
	 */
	private static final void init_table() {
		if (textKitClass==null) textKitClass = loadClass("ss.guikits.TextKit");
		KitParser kp = new KitParser(textKitClass);
		props = kp.getProperties();
	}
	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError so callers need no checked-exception
	 * handling.
	 */
	static Class loadClass(String name) {
		try { return Class.forName(name); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
