/*
 * Expands $NAME$-style tokens in message text into values for one callback. substitute scans the
 * text left to right and treats each span from a '$' to the next '$' as a candidate token. It
 * looks the token up first in the CallbackInfo key/value pairs, then among four built-in tokens,
 * and copies anything unmatched unchanged. The product-name token only resolves after
 * setTaskManager has stored a manager in static state shared by all callers.
 */
package ss.guikits;

import ss.apps.TaskManager;
import ss.comm.CallbackInfo;

public class KeysToValues {

	/**
	 * Sentinel for the integer fields of CallbackInfo meaning no value was given; when the data
	 * type, command or comms error equals it, the matching token stays in the text.
	 */
	public final static int    IGNORE_INT_KEY  = -2020;

	/**
	 * Each key includes both '$' delimiters, because substitute compares the whole delimited span
	 * with equals, so matching is exact and case-sensitive.
	 */
	public final static String PRODUCTNAME_KEY = "$PRODUCTNAME$";
	public final static String DATATYPE_KEY    = "$DATATYPE$";
	public final static String SSLPCOMMAND_KEY = "$SSLPCOMMAND$";
	public final static String COMMSERROR_KEY  = "$COMMSERROR$";
	public final static String SSMESSAGE_KEY   = "$SSMESSAGE$";
	public final static String NAME_KEY        = "$NAME$";
	public final static String NEWNAME_KEY     = "$NEWNAME$";
	public final static String DIRNAME_KEY     = "$DIRNAME$";
	public final static String JOBNAME_KEY     = "$JOBNAME$";
	public final static String PRINTERNAME_KEY = "$PRINTERNAME$";
	public final static String QUEUETYPE_KEY   = "$QUEUETYPE$";

	public final static String TESTPRINTNAME_KEY = "$TESTPRINTNAME$";

	public final static String RIPNAME_KEY        = "$RIPNAME$";
	public final static String RIPDLLNAME_KEY     = "$RIPDLLNAME$";
	public final static String PAGESETUPNAME_KEY  = "$PAGESETUPNAME$";
	public final static String ZONENAME_KEY       = "$ZONENAME$";

	public final static String USERNAME_KEY       = "$USERNAME$";
	public final static String HOSTNAME_KEY       = "$HOSTNAME$";

	public final static String POLLAGENTIP_KEY    = "$POLLAGENTIP$";

	public final static String ICCTYPE_KEY        = "$ICCTYPE$";
	public final static String PHRASE_KEY         = "$PHRASE$";
	public final static String NUMBER_KEY         = "$NUMBER$";

	public final static String AUTOFIT_KEY         = "$AUTOFIT$";
	public final static String GENIPOLLNAME_KEY    = "$GENIPOLLNAME$";
	public final static String DESTINATIONNAME_KEY = "$DESTINATIONNAME$";
	public final static String DESTINATIONDLLNAME_KEY = "$DESTINATIONDLLNAME$";

	private final static char   KEY_CHAR = '$';

	/**
	 * Only tested for null; the product name itself is read from the static
	 * TaskManager.product_info.
	 */
	private static TaskManager task_manager = null;

	//**************************************************************************
	/**
	 * Sets the task manager; the product name is only resolved once it is set.
	 *
	 */
	public static void setTaskManager( TaskManager tm ) {

		task_manager = tm;
	}


	//**************************************************************************
	/**
	 * Replaces every $KEY$ token in the string by the matching value from the
	 * callback info's key/value pairs or, failing that, by one of the built-in
	 * product name, data type, command or comms error labels.  Tokens without
	 * a value are left as they are.
	 *
	 */
	public static String substitute( String target,
										   CallbackInfo info ) {

		if ( target == null || info == null ) {

			return target;
		}

		StringBuffer dstSB = new StringBuffer( target.length() );
		char         targetChar;
		String       currKey = null;
		int          nextKeyChar;
		int          i = 0, j;
		String       valueStr = null;

		while ( i < target.length() ) {

			targetChar = target.charAt( i );

			if ( targetChar == KEY_CHAR ) {

				if ( i+1 < target.length() ) {
					// The search starts one past the opening '$', so a token runs to the nearest
					// following '$'; a '$' with no partner leaves currKey null and is copied as a
					// plain character.
					nextKeyChar = target.indexOf( KEY_CHAR, i+1 );

					if ( nextKeyChar > -1 ) {

						currKey = target.substring( i, nextKeyChar+1 );
					}
				}
				else {
					currKey = null;
				}

				if ( currKey != null ) {

					for ( j = 0; j < info.getPairCount(); j++ ) {

						// Pairs are checked in order and the first equal key wins, so a later
						// duplicate key is ignored; a matching key whose value is null falls
						// through to the built-in tokens.
						if ( info.keys[ j ].equals( currKey )) {

							valueStr = info.values[ j ];
							break;
						}
					}

					if ( valueStr == null ) {

						if ( currKey.equals( PRODUCTNAME_KEY )) {

							if ( task_manager != null ) {

								if (	TaskManager.product_info != null ) {

									valueStr = TaskManager.product_info.productname;
								}
								else {
									valueStr = null;
								}
							}
						}
						else if ( currKey.equals( DATATYPE_KEY )) {

							if ( info.packet_datatype != IGNORE_INT_KEY ) {

								valueStr = EnumKit.getLabel(
												7,
												info.packet_datatype );
							}
						}
						else if ( currKey.equals( SSLPCOMMAND_KEY )) {

							if ( info.sslp_command != IGNORE_INT_KEY ) {

								valueStr = EnumKit.getLabel(
												16,
												info.sslp_command );
							}
						}
						else if ( currKey.equals( COMMSERROR_KEY )) {

							if ( info.getCommServerError() != IGNORE_INT_KEY ) {

								valueStr = EnumKit.getLabel(
												101,
												info.getCommServerError() );
							}
						}
					}
				}

				// Example: in "$a $NAME$" with NAME bound to "x", the span "$a $" matches nothing,
				// so only the first '$' is copied and scanning resumes at 'a'; the second '$' then
				// opens "$NAME$", which becomes "x", giving "$a x". Because i jumps past the whole
				// token, substituted values are never rescanned.
				if ( valueStr != null ) {

					dstSB.append( valueStr );
					i = i + currKey.length();
				}
				else {
					dstSB.append( targetChar );
					i++;
				}

				// Both are cleared so the next '$' starts with no leftover key or value from this
				// one.
				valueStr = null;
				currKey  = null;
			}
			else {
				dstSB.append( targetChar );
				i++;
			}
		}

		return dstSB.toString();
	}

	//**************************************************************************
	/**
	 * This keeps "instances" of this class from ever happening.
	 *
	 */
	private KeysToValues() {
	}

}
