/*
 * Turns a callback's error and command codes into an ErrorBundle of image, title and message for
 * display. getErrorBundle picks one of two getRawText lookups and hands the raw text to
 * createBundle, which substitutes placeholders and splits title from message. When nothing was
 * built it substitutes a fixed fallback bundle, so it does not return null. Both lookups share a
 * static Properties table that init_table builds through KitParser on first use.
 */
package ss.guikits;

import java.util.Properties;

import ss.apps.startup.SSImages;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.data.SSERROR;
import ss.util.ErrorBundle;

public class SSErrorKit {

	private static Properties props = null; // table
	
	private static final String SPACE = " ";
	private static final String CODESEP = ": ";
	private static final String GENERIC_SOFTWARE_ERROR = "* *";
	private static final String ALL_ERRORS = "*";

									
	/**
	 * Tries the most specific key first: for errCode 5 and cmdCode 12 it reads "5 12", then "5",
	 * then "* *", and returns null if none of them exists.
	 */
	private static final String getRawText(int errCode, int cmdCode) {
		String res = null;

		if (props == null)
			init_table();

		res = props.getProperty(errCode + SPACE + cmdCode);

		if (res != null) {
			if (SSConstants.DEBUG)
				System.err.println("ss.guikit.SSErrorKit -- getRawText(err,cmd) fetching: " + errCode + SPACE + cmdCode);
		} else {
			res = props.getProperty("" + errCode);

			if (res != null) {
				if (SSConstants.DEBUG)
					System.err.println("ss.guikit.SSErrorKit -- getRawText(err,cmd) fetching: " + errCode);
			} else {
				res = props.getProperty(GENERIC_SOFTWARE_ERROR);
				if (res != null) {
					if (SSConstants.DEBUG)
						System.err.println("ss.guikit.SSErrorKit -- getRawText(err,cmd) fetching: " + GENERIC_SOFTWARE_ERROR);
				}
			}
		}

		return (res);
	}// end getRawText


	/**
	 * Used when the error code is ignored: for cmdCode 12 it reads "* 12", then "* *", and
	 * otherwise returns null.
	 */
	private static final String getRawText(int cmdCode) {
		String res = null;

		if (props == null)
			init_table();
		


		res = props.getProperty(ALL_ERRORS + SPACE + cmdCode);

		if (res != null) {
			if (SSConstants.DEBUG)
				System.err.println("ss.guikit.SSErrorKit -- getRawText(cmd) fetching: " + ALL_ERRORS + SPACE + cmdCode);
		} else {
			res = props.getProperty(GENERIC_SOFTWARE_ERROR);
			if (res != null) {
				if (SSConstants.DEBUG)
					System.err.println("ss.guikit.SSErrorKit -- getRawText(cmd) fetching: " + GENERIC_SOFTWARE_ERROR);
			}
		}


		return (res);
	}// end getRawText


	private static final ErrorBundle createBundle(String rawText,
			CallbackInfo cbi, SSERROR err) {

		String resText = null;
		ErrorBundle errBun = null;
		if (rawText != null) {
			errBun = new ErrorBundle();
			errBun.image = SSImages.getDangerSignImageSet()[4];

			// The pair is added to the caller's own cbi, before substitution runs, so the SSERROR
			// text can fill a $SSMESSAGE$ placeholder.
			if (err!=null && err.message!=null)
				cbi.addPair("$SSMESSAGE$", err.message);
			resText = KeysToValues.substitute(rawText, cbi);
			// first line is the title, the rest is the message
			errBun.title = resText.substring(0, resText.indexOf('\n'));
			errBun.message = resText.substring(resText.indexOf('\n') + 1);
		} else {
			System.err.println("ss.guikit.SSErrorKit ** Error:: createBundle() null string message_buf");
		}

		return (errBun);

	}// end createBundle

	
	public static ErrorBundle getErrorBundle(CallbackInfo cbi, boolean includeMessage) {

		//To retrieve the SSERROR object if one is available, use as follows:
		//select item zero and typecast as SSERROR.

		String rawText=null;
		ErrorBundle errBun=null;

		if (cbi != null) {
			if (includeMessage) {
				// Only an SSERROR as the first callback element selects the code-specific text;
				// otherwise errBun stays null and the fallback bundle below is used.
				if ((cbi.getCallbackData().size() > 0) &&
				(cbi.getCallbackData().firstElement() instanceof SSERROR)) {
					SSERROR err = (SSERROR) cbi.getCallbackData().firstElement();
			
					rawText = getRawText(err.id, cbi.sslp_command);

					errBun = createBundle(rawText, cbi,err);
				}
			} else {
				rawText = getRawText(cbi.sslp_command);
			
				errBun = createBundle(rawText, cbi,null);
			}
		}

		if (errBun == null) {
			errBun = 
				new ErrorBundle(SSImages.getDangerSignImageSet()[4],"Failed to retrieve error.","Could not get the necessary error message.\n\n",null);
		}

		return (errBun);
	}


	

	//////////////////////////////////////////
	// attributes and helper methods
	//////////////////////////////////////////

	private static Class ssErrorKitClass;
	private static final void init_table() {
		if (ssErrorKitClass==null) ssErrorKitClass = loadClass("ss.guikits.SSErrorKit");
		KitParser kp = new KitParser(ssErrorKitClass);
		props = kp.getProperties();
	}
	static Class loadClass(String name) {
		try { return Class.forName(name); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

}// end class SSErrorKit

// end file
