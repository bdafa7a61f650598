package ss.comm;

/** An interface used simply to group constants */

public interface Request
	{
	final static char[] cha = {'\n'};
	/**
	 * Single newline. It ends each line of a request.
	 */
	final static String DELIMITER = new String(cha);
	final static String START_LIST = "SL";
	final static String END_LIST  = "TL";
	final static String START_ITEM = "SI";
	final static String END_ITEM = "TI";
	public final static int RADIX_HEX = 16;                     // cannot override this
	public final static int RADIX_DEC = 10;                     // cannot override this
	public final static int RADIX_OCT =  8;                     // cannot override this
	/**
	 * PacketQueue parses packet ids in this radix, so writers must encode ids in hex.
	 */
	public final static int NUMBER_RADIX = RADIX_HEX;                     // cannot override this
	/**
	 * Evaluates to "SL 0\n". END_LIST_STRING is likewise "TL 0\n".
	 */
	final static String START_LIST_STRING =		new StringBuffer().append( START_LIST ).append( " " ).append( 0 ).append( DELIMITER ).toString();
	final static String END_LIST_STRING =		new StringBuffer().append( END_LIST ).append( " " ).append( 0 ).append( DELIMITER ).toString();
	
	}
