/*
 * Turns enum type codes and their values into display text, and gives ordered value lists for
 * those types. Text comes from a Properties table that KitParser loads on the first getText call
 * and that is kept for later lookups. getLabel is the public way in to getText and gives
 * separation types special handling. getValues returns the value list for a type, and getIndex
 * finds where a stored value sits in such a list. A text lookup first tries the key "category
 * value", then the category alone with the value appended, and last a fixed failure string.
 */
package ss.guikits;

import java.util.Properties;

import ss.apps.TaskManager;
import ss.basis.SSConstants;

/** <code>EnumKit</code>
  * Provides display text and value lists for enumeration types client-side.
  */
public class EnumKit {

// text returned when no text can be found for an enum code
private static final String LOOKUP_FAILED = "** EnumKit error **";
private static final String SPACE = " ";

/** code separator */
private static final String CODESEP = ": ";


// separation type codes from 16 upwards are labelled with the -50000 text and a running number
public static String getLabel(int ctype, int ival) {
	// For example, E_SepType (18) with ival 16 gives the text looked up for -50000 followed by 1,
	// and ival 17 gives that text followed by 2; lower values and other types go straight to
	// getText.
	return (ctype==E_SepType && ival>=16 ? getText(ctype,-50000)+(ival-16 + 1) :  getText(ctype,ival));
	}


// METHODS >>

public static final int getIndex(int[] intarr, int ival) {
	// Scans in order and returns the first matching position, or -1 when the value is absent or
	// the array is empty; a null array throws NullPointerException on length.
	int ret_val = -1;
	for (int i=0; i<intarr.length; i++) {
		if (ival==intarr[i]) {
			ret_val = i;
			break;
			}
		}
	return (ret_val);
	}

/** Returns the values for the given enum type, or null where none are defined client-side.
  */
public static int[] getValues(int ctype) {
	int[] ret_val = null;

	// Types with no case here, such as E_PACKETDATATYPES, E_ALIGNMENTTYPE and all codes from 100
	// up, also return null. The arrays handed back are the shared static ones, so a caller that
	// writes into one changes it for every later call.
	switch (ctype) {
		case E_BM_MESSAGE_ID: ret_val = null;
			break;
		case E_BM_UNITS: ret_val = BM_UNITS_values;
			break;
		case E_DESCREEN_TYPE: ret_val = DESCREEN_TYPE_values;
			break;
		case E_DOTSHAPE: ret_val = DOTSHAPE_values;
			break;
		case E_ICCTYPES: ret_val = ICCTYPES_values;
			break;
		case E_MESSAGECATEGORY: ret_val = MESSAGECATEGORY_values;
			break;
		case E_NESTINGMARGIN: ret_val = NESTINGMARGIN_values;
			break;
		case E_RENDERING_INTENT: ret_val = RENDERING_INTENT_values;
			break;
		case E_RESAMPLETYPE: ret_val = RESAMPLETYPE_values;
			break;
		case E_RIPJOBSTATUS: ret_val = null;
			break;
		case E_ROTATIONTYPE: ret_val = ROTATIONTYPE_values;
			break;
		// The full list, which adds 8, is offered only when oem_info exists and reports feature 2;
		// a null oem_info falls back to the shorter list.
		case E_SCALETYPE: ret_val =	(TaskManager.oem_info!=null ?
										   (TaskManager.oem_info.hasFeature(2) ?
											  SCALETYPE_values :
											  SCALETYPE_no_deimposition_values) :
										   SCALETYPE_no_deimposition_values);
			break;
		case E_SERVER_COLOURSPACE: ret_val = null;
			break;
		case E_SERVER_SCREENING: ret_val = SERVER_SCREENING_values;
			break;
		case E_SSJOBSTATUS: ret_val = SSJOBSTATUS_values;
			break;
		case E_SSLPCOMMANDS: ret_val = null;
			break;
		case E_SSQUEUE: ret_val = SSQUEUE_values;
			break;
		case E_SepType: ret_val = null;
			break;
		case E_LANGUAGE_ENCODING: ret_val = LANGUAGE_ENCODING_values;
		  break;
		case E_SORTORDER: ret_val = null;
		  break;
		case E_SORTTYPE: ret_val = null;
		  break;
		case E_ICCENGINE_ACCURACY: ret_val = ICCENGINE_ACCURACY_values;
		  break;

		}// end switch

	return ret_val;
	}



// P R I V A T E   M E T H O D S



/** handles getText() acccess for intra-category (sub-category) codes where
  * key format is [catenum] [ ] [codeenum]
  */
private static final String getText(int catenum /* category enum */, int ival)  {
	String ret_val = null;
	Object foo = null;
	if (props==null) init_table();

	// Category 3 with value 2 gives the key "3 2".
	String key = ""+catenum+SPACE+ival;

	if ((ret_val=props.getProperty(key))!=null) {
		if (SSConstants.DEBUG) System.err.println(EnumKit.class.getName()+" -- "+"getText(enum_type,code) fetching: "+catenum+SPACE+ival);
		}
	 else {
		key = ""+catenum;
		if ((ret_val=props.getProperty(key))!=null) {
			// The value is joined with no separator: if key "3" holds text T and "3 2" is absent,
			// the result is T followed by "2".
			ret_val += ival; // fall back to the category text followed by the code
			if (SSConstants.DEBUG) System.err.println(new StringBuffer().append(EnumKit.class.getName()+" -- "+"getText(enum_type,code) fetching: ").append(catenum).toString());
			}
		 else {
			if (SSConstants.DEBUG) System.err.println(EnumKit.class.getName()+" -- "+"getText(enum_type,code) could not fetch, returning LOOKUP_FAILED string");
			// The result is never null, so callers always receive a String even for unknown codes.
			ret_val = LOOKUP_FAILED;
			}
		}
	return (ret_val);
	}

private static final void init_table() {
	// The Class is cached in enumKitClass, so only the first load resolves it by name.
	KitParser kp = new KitParser(enumKitClass!=null ? enumKitClass : (enumKitClass=classForName("ss.guikits.EnumKit")));
	props = kp.getProperties();
	}

static Class classForName(String s) {
	try {
		return Class.forName(s);
		}
	 catch (ClassNotFoundException e) {
		// Turns the checked ClassNotFoundException into an unchecked Error, so the static
		// initialisation path needs no try block.
		throw new NoClassDefFoundError(e.getMessage());
		}
	}

// PRIVATE METHODS <<

// >> STATICS >>
private static Properties props = null;

private static Class enumKitClass;

public static final int
	E_BM_MESSAGE_ID                 = 0,
	E_BM_UNITS                      = 1,
	E_DESCREEN_TYPE                 = 2,
	E_DOTSHAPE                      = 3,
	E_ICCTYPES                      = 4,
	E_MESSAGECATEGORY               = 5,
	E_NESTINGMARGIN                 = 6,
	E_PACKETDATATYPES               = 7,
	E_RENDERING_INTENT              = 8,
	E_RESAMPLETYPE                  = 9,
	E_RIPJOBSTATUS                  = 10,
	E_ROTATIONTYPE                  = 11,
	E_SCALETYPE                     = 12,
	E_SERVER_COLOURSPACE            = 13,
	E_SERVER_SCREENING              = 14,
	E_SSJOBSTATUS                   = 15,
	E_SSLPCOMMANDS                  = 16,
	E_SSQUEUE                       = 17,
	E_SepType                       = 18,
	E_LANGUAGE_ENCODING             = 19,
	E_SORTORDER                     = 20,
	E_SORTTYPE                      = 21,
	E_ICCENGINE_ACCURACY            = 22,
	E_ALIGNMENTTYPE                 = 23,
	E_POSITIONTYPE                  = 24,
	E_PopApp                        = 100,
	E_CommServerError               = 101,
	E_MATCHSTRUCT_mode              = 200,
	E_STRMATCHTYPES                 = 201,
	E_CHUNKTYPE                     = 301,
	E_CHUNKMATCHTYPE                = 302,
	E_SEPARATORTYPE                 = 303, // pre-defined separator types
	E_PLATENAMETYPE						= 304,
	E_ARCHIVE_DATATYPE                       = 400;


/**
 * Array order is the order in which values are listed; getIndex maps a stored value back to its
 * position, e.g. 4 in DESCREEN_TYPE_values is at index 1.
 */
public static final int BM_UNITS_values[] = new int [] { 0, 1, 2, 3, 4 };

public static final int DESCREEN_TYPE_values[] = new int [] { 0, 4, 1, 2, 3, 5 };

public static final int DOTSHAPE_values[] = new int [] { 0, 1, 2, 3, 4, 5, 6 };

public static final int ICCTYPES_values[] = new int [] { 0, 1, 3 };

public static final int MESSAGECATEGORY_values[] = new int [] { 0, 1, 2 };

public static final int NESTINGMARGIN_values[] =  new int [] { 0, 1 } ;

public static final int ICCENGINE_ACCURACY_values[] = new int [] { 0, 1 };

public static final int RENDERING_INTENT_values[] = new int [] { 0, 1, 3, 2 };

public static final int RESAMPLETYPE_values[] =  new int [] {  0, 1, 2, 4 };

public static final int ROTATIONTYPE_values[] = new int [] {  0, 1, 2, 3, 5 };

public static final int SCALETYPE_values[] = new int [] { 0, 1, 2, 3, 6, 7, 8 };

/** scale types offered when the de-imposition feature is not available */
public static final int SCALETYPE_no_deimposition_values[] = new int [] { 0, 1, 2, 3, 6, 7 };

/**
 * This array and the other private ones below can be reached only through getValues.
 */
private static final int SERVER_SCREENING_values[] = new int[] { 3, 9, 10, 7, 2, 1, 8 };

private static final int SSJOBSTATUS_values[] = new int[] { 0, 1 };

private static final int SSQUEUE_values[] = new int[] { 1, 2, 3, 4, 5 };

private static final int LANGUAGE_ENCODING_values[] = new int [] { 0, 1 };

/**
 * getValues has no case that returns this array or the others down to ARCHIVE_DATATYPE_values, so
 * callers must read them directly.
 */
public static final int MATCHSTRUCT_mode_values[] = new int [] { 4, 0, 1, 2, 3 };

public static final int STRMATCHTYPES_values[] = new int[] { 2, 1, 3, 0 };

public static final int CHUNKTYPE_values[] = new int[] { 1, 4, 2, 3, 5, 6, 7, 8, 9, 0 };
public static final int CHUNKMATCHTYPE_values[] = new int[] { 0, 1, 2, 3 };
public static final int SEPARATORTYPE_values[] = new int[] { 0, 1, 2 };
public static final int PLATENAMETYPE_values[] = new int[] { 0, 2 };

public static final int ARCHIVE_DATATYPE_values[] = new int[] {
	16,
	33,
   46,
	15,
	11,
	42,
	30,
	19,
	35,
	17,
	29,
	48,
	54,
	50
	};

}
