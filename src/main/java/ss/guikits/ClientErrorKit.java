package ss.guikits;

import java.awt.Image;
import java.util.Properties;
import java.util.Vector;

import ss.apps.startup.SSImages;
import ss.comm.CallbackInfo;
import ss.util.ErrorBundle;

/** <code>ClientErrorKit</code>
  * An error info kit.
  */

public class ClientErrorKit {
  
public static final int   PACKET_ERROR                          =      0;

/** Error checking a CallbackInfo object. */
public static final int   NULL_CALLBACKINFO                     =      1;
	/** Local only error. */
public static final int   MALFORMED_DATA                        =      2;
public static final int   EDITOR_NEW                            =    100;
public static final int   EDITOR_RENAME                         =    101;
public static final int   EDITOR_SAVEAS                         =    102;
public static final int   EDITOR_NOTSAVED                       =    103;
public static final int   EDITOR_DELETE                         =    104;

public static final int   FILENAME_CHECK_OK                     =    200;
public static final int   FILENAME_CHECK_EXISTS                 =    201;
public static final int   FILENAME_CHECK_ZEROLENGTH             =    202;
public static final int   FILENAME_CHECK_ILLEGALCHARACTERS      =    203;
public static final int   FILENAME_CHECK_BADPARAMETERS          =    204;
public static final int   FILENAME_CHECK_SAMENAME               =    205;
public static final int   FILENAME_CHECK_RESERVEDNAME           =    206;

/** control panel data changed, not saved. */
public static final int   APP_CONTROLPANEL_DATA_NOT_SAVED       =    300;

/** data has been altered, save it or reset it. */
public static final int   APP_GRADATIONEDITOR_DATA_NOT_SAVED    =    320;
/** the data in the file is legacy format data. */
public static final int   APP_GRADATIONEDITOR_LEGACY_DATA       =    321;
/** the data in the file is factory or read-only data. */
public static final int   APP_GRADATIONEDITOR_FACTORY_DATA      =    322;
/** you must have a minimum of one curve point present. */
public static final int   APP_GRADATIONEDITOR_NO_CURVE_POINTS_PRESENT = 323;

/** data has been altered, save it or reset it. */
public static final int   APP_SWATCHEDITOR_DATA_NOT_SAVED       =    340;

/** data has been altered, save it or reset it. */
public static final int   APP_REPLACEEDITOR_DATA_NOT_SAVED      =    360;
/** duplicate separations. */
public static final int   APP_VPRESS_DUPLICATE_PLATES           =    380;
/** there are separation(s) currently undetermined, and not to be output. */
public static final int   APP_VPRESS_CURRENTLY_UNDETERMINED_SPECIALS = 381;
/** some of the source jobs are missing. */
public static final int   APP_VPRESS_SOURCE_JOBS_MISSING        =    382;

/** data has been altered, save it or reset it. */
public static final int   APP_SIGNATUREEDITOR_DATA_NOT_SAVED    =    400;
	
public static final int APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_BOTH_MEDIA_DIMENSIONS = 500;
public static final int APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_HEIGHT_MEDIA_DIMENSIONS = 501;
public static final int APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_WIDTH_MEDIA_DIMENSIONS = 502;
public static final int APP_PAGESETUPCONFIG_PRINTER_NOT_SET_CANNOT_SAVE = 503;


public static final int APP_QMPG_PREVIEWER_BUSY_LOADING = 600;

public static final int APP_RIPCONFIG_GENIPOLL_REQUIRED = 650;

public static final int APP_GENIPOLLCONFIG_EMPTY_RIPSECLIST = 700;
public static final int APP_GENIPOLLCONFIG_NO_JOBGROUPCHUNK_DEFINED = 701;
/** data has been altered, save it or reset it. */
public static final int APP_GENIPOLLEDITOR_DATA_NOT_SAVED = 702;


public static final int APP_DBMAN_EMPTY_DB_WARN = 800;
public static final int APP_DBMAN_ERROR_WRITING_ARCHIVE = 801;
public static final int APP_DBMAN_DATANODE_MISSING = 802;
public static final int APP_DBMAN_OUTOFMEM_SAVE_ARCHIVE = 803;


public static final int APP_ICCTWEAKER_NEWSET_COLOURSPACE = 900;
/** data has been altered, save it or reset it. */
public static final int   APP_ICCTWEAKER_DATA_NOT_SAVED    =   901;
	
public static final int GENERIC_LIST_IS_EMPTY = 1000;

/** data has been altered and requires saving. */
public static final int APP_DPM_NEWSET_DENSITYLUT = 1100;
/** data has been altered, save it or reset it. */
public static final int APP_DPM_DATA_NOT_SAVED = 1101;
	
/** data has been altered, save it or reset it. */
public static final int APP_LIN_DATA_NOT_SAVED = 1200;
	
public static final int APP_PRINTERCONFIG_DEST_NOT_SET_CANNOT_SAVE = 1201;


/** code separator */
private static final String CODESEP = ": ";

// >> STATICS >>
private static Properties props = null;

    private static Class clientErrorKitClass;

// STATICS <<
// METHODS >>

/** Builds an ErrorBundle for the comm server error held in the supplied CallbackInfo.
	A null CallbackInfo yields the NULL_CALLBACKINFO bundle.
	*/
public static ErrorBundle getCommServerErrorBundle(CallbackInfo cbi) {

	ErrorBundle ret_val = null;

	if (cbi!=null) {
		ret_val = null;
		// Comm-server errors 1 to 4 are built by SSErrorKit. Any other value yields a bundle only
		// when the first callback datum is the Integer 3, and otherwise null.
		if (cbi.getCommServerError() == 1) {
			ret_val = SSErrorKit.getErrorBundle(cbi, false);
			}
		 else
		if (cbi.getCommServerError()==2) {
			ret_val = SSErrorKit.getErrorBundle(cbi, false);
			}
		 else
		if (cbi.getCommServerError()==3) {
			ret_val = SSErrorKit.getErrorBundle(cbi, false);
			}
		 else
		if (cbi.getCommServerError()==4) {
			ret_val = SSErrorKit.getErrorBundle(cbi, false);
			}
		 else {
		   Vector callback_data = cbi.getCallbackData();
		   if (callback_data.size() > 0) {
			 Object obj = callback_data.firstElement();
			 if (obj instanceof Integer) {
			   if (((Integer) obj).intValue()==3) {
				 CallbackInfo clone = new CallbackInfo();
				 // Building the bundle from a clone keeps createBundle's overwriting of
				 // sslp_command and the server error off the caller's CallbackInfo. Command 0 is
				 // PACKET_ERROR.
				 clone = (CallbackInfo) cbi.clone();
				clone.sslp_command = 0;
				ret_val = ClientErrorKit.getErrorBundle(clone);
				 }
			   }
			 }
		   }
		 }
	  else {
		 // A null argument is turned into a NULL_CALLBACKINFO bundle, so this method returns a
		 // bundle for null input.
		 CallbackInfo c = new CallbackInfo();
		c.sslp_command = NULL_CALLBACKINFO;
		c.setCommServerError(3);
		ret_val = getErrorBundle(c);
		}
	return (ret_val);
	}

/** Retrieve raw text for the given String code.
 * @param err_code int
 * @return String
 */
public static String getRawText(int err_code) {
	String ret_val = null;

	Object foo = null;
	// The table is loaded lazily on first lookup. The key is the code in decimal, and a code with
	// no entry gives null.
	if (props==null) init_table();

	ret_val=props.getProperty(""+err_code);

	return (ret_val);
	}

/** Creates an ErrorBundle from the raw message text; the first line becomes the
 *  title and the rest the message.
 * @param errmsg_buf may be null, in which case null is returned
 */
private static final ErrorBundle createBundle(String errmsg_buf, CallbackInfo cbi) {
	ErrorBundle ret_val = null;

	if (errmsg_buf!=null) {
		ret_val = new ErrorBundle();
		// The image must be chosen before sslp_command is overwritten with -2020 on the next line.
		ret_val.image = determineImage(cbi.sslp_command);
		cbi.sslp_command = -2020;
		cbi.setCommServerError(-2020);


		// The substituted text must contain a line break. The title is the text before the first
		// one and the message is everything after it.
		String message_buf = KeysToValues.substitute(errmsg_buf, cbi);


		ret_val.title = message_buf.substring(0,message_buf.indexOf('\n'));
		ret_val.message = message_buf.substring(message_buf.indexOf('\n')+1);

		} // end if (errmsg_bu
	  else System.err.println("ss.guikit.ClientErrorKit ** Error:: createBundle() null string message_buf");
	return (ret_val);
	}

/** Determines the image to show for the client command that caused the error.
  *
 */
private static final Image determineImage(int command) {
  // Codes without a case keep image 1. The image set must hold at least five entries, since
  // indices 0 to 4 are used.
  int image_index = 1;

  switch (command) {
	case NULL_CALLBACKINFO: image_index = 4;
	  break;

	case PACKET_ERROR: image_index = 4;
	  break;

	case EDITOR_NEW: image_index = 1;
	  break;

	case EDITOR_RENAME: image_index = 1;
	  break;

	case EDITOR_SAVEAS: image_index = 1;
	  break;

	case EDITOR_NOTSAVED: image_index = 4;
	  break;

	case EDITOR_DELETE: image_index = 0;
	  break;

	case FILENAME_CHECK_EXISTS: image_index = 0;
	  break;

	case FILENAME_CHECK_ILLEGALCHARACTERS: image_index = 3;
	  break;


	case FILENAME_CHECK_BADPARAMETERS: image_index = 3;
	  break;

	case FILENAME_CHECK_OK: image_index = 1;
	  break;

	case FILENAME_CHECK_ZEROLENGTH: image_index = 3;
		break;

	case GENERIC_LIST_IS_EMPTY: image_index = 1;
		break;

	// the first of these two falls through to the second
	case FILENAME_CHECK_SAMENAME:
	  {
	  int same_name_index = 2;
	  }
	case FILENAME_CHECK_RESERVEDNAME:
	  {
	  image_index = 2;
	  }
	  break;

	//APP
	case APP_CONTROLPANEL_DATA_NOT_SAVED: image_index = 0;
	  break;

	case APP_GRADATIONEDITOR_DATA_NOT_SAVED: image_index = 0;
	  break;

	case APP_GRADATIONEDITOR_LEGACY_DATA: image_index = 1;
	  break;

	case APP_GRADATIONEDITOR_FACTORY_DATA: image_index = 3;
	  break;

	case APP_REPLACEEDITOR_DATA_NOT_SAVED: image_index = 0;
	  break;

	case APP_SWATCHEDITOR_DATA_NOT_SAVED: image_index = 0;
		break;

	case APP_VPRESS_CURRENTLY_UNDETERMINED_SPECIALS: image_index = 4;
	  break;

	case APP_VPRESS_DUPLICATE_PLATES: image_index = 3;
	  break;

	case APP_VPRESS_SOURCE_JOBS_MISSING: image_index = 3;
	  break;

	case APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_BOTH_MEDIA_DIMENSIONS: image_index = 4;
	  break;
	case APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_HEIGHT_MEDIA_DIMENSIONS: image_index = 4;
	  break;
	case APP_PAGESETUPCONFIG_AUTOFIT_METHOD_REQUIRES_WIDTH_MEDIA_DIMENSIONS: image_index = 4;
	  break;

	case APP_QMPG_PREVIEWER_BUSY_LOADING: image_index = 1;
	  break;

	case APP_RIPCONFIG_GENIPOLL_REQUIRED: image_index = 3;
	  break;

	case APP_GENIPOLLEDITOR_DATA_NOT_SAVED: image_index = 0;
	  break;

	case APP_DBMAN_EMPTY_DB_WARN: image_index = 4;
	  break;

	case APP_DBMAN_ERROR_WRITING_ARCHIVE: image_index = 2;
	  break;

	//APP LIN
	case APP_LIN_DATA_NOT_SAVED: image_index = 0;
		break;
	//APP DPM
	case APP_DPM_DATA_NOT_SAVED: image_index = 0;
		break;

	}// end switch
  return (SSImages.getDangerSignImageSet()[image_index]);
  }

/** Builds an ErrorBundle for the command code held in the supplied CallbackInfo.
  * Returns null for a null CallbackInfo.
  */
public static ErrorBundle getErrorBundle(CallbackInfo cbi) {
	ErrorBundle ret_val = null;

	if (cbi!=null) {
		// A code with no text produces null from getRawText, and createBundle then returns null.
		ret_val = createBundle(getRawText(cbi.sslp_command),cbi);
		}
	return (ret_val);
	}



private static final void init_table() {
	// The Class object is cached after the first lookup.
	KitParser kp = new KitParser(clientErrorKitClass!=null ? clientErrorKitClass : (clientErrorKitClass=classForName("ss.guikits.ClientErrorKit")));
	props = kp.getProperties();
	}

// METHODS <<
static Class classForName(String s) {
	try {
		return Class.forName(s);
		}
	 catch (ClassNotFoundException e) {
		// Turns the checked exception into an unchecked Error so the static callers need no throws
		// clause.
		throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
