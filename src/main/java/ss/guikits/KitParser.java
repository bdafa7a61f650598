/*
 * Loads the text resources for one kit class from a small tag-based language file into a
 * Properties table, layering a user-chosen language over the English defaults. getProperties picks
 * the file name from the kit class, and loadKitFile opens a LineNumberReader and calls
 * parseNextItem repeatedly; parseNextItem pulls tokens from nextToken, classifies them with
 * statToken, and collects the key, title and message text of each <item>...</item> block. Value
 * tags inside a tag pair are expanded by evalValueTag, with <static> resolved by reflection on a
 * public static field. The reader, token buffer, state fields and attribute table are shared
 * instance state, so one parser loads one file at a time, and initialise must run before parsing.
 * getUserLanguage and setUserLanguage read and write the chosen language code in lang.prp.
 */
package ss.guikits;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/***************************************************************************
 * Description	: utility class designed to parse kit files
 ***************************************************************************/

public class KitParser
{
	/**
	 * Files resolve relative to the working directory as ./lang/<language>/<kit file>, and the
	 * preference file is ./lang/lang.prp; DEF_LANG names the folder that is always loaded first as
	 * the fallback table.
	 */
	public static final String LANG_DIR = "lang";
	public static final String DEF_LANG = "en";
	public static final String LANG_PREFS = "lang.prp";
		
	/**
	 * Indexes into stat_array, which statToken fills for each token; TOTAL_STATS is its length.
	 */
	public static final int STAT_IS_TAG 		= 0;
	public static final int STAT_IS_VALUETAG	= 1;
	public static final int STAT_IS_CLOSETAG	= 2;
	public static final int STAT_IS_KNOWNTAG	= 3;
	public static final int STAT_TAGNAME 		= 4;
	public static final int STAT_VALPARAMS		= 5;
	public static final int TOTAL_STATS			= 6;

	/**
	 * Tag names recognised by statToken after lower-casing. Item, key, title and message form
	 * open/close pairs; the others are value tags that expand to text inside a key, title or
	 * message pair.
	 */
	public static final String TOK_ITEM = "item";

	public static final String TOK_KEY = "key";
	public static final String TOK_TITLE = "title";
	public static final String TOK_MESSAGE = "message";
	public static final String TOK_STATIC = "static";
	public static final String TOK_USEKEY = "usekey";
	public static final String TOK_BR = "br";
	public static final String TOK_GT = "gt";
	public static final String TOK_LT = "lt";
	public static final String TOK_SP = "sp";

	public static final String TOK_UNKNOWN 	= TOK_MESSAGE;

	/* attributes */
	public static final String ATTR_CLASS 		= "class";
	public static final String ATTR_MEMBER 		= "member";
	
	public static final int DPERR_NONE				= 1000;
	public static final int DPERR_NO_CLOSING_TAG	= 1001;
	public static final int DPERR_BAD_ATTRIBUTES	= 1002;
	
	/* char parsing constants */
	public static final char CHAR_TAG_START 		= '<';
	public static final char CHAR_TAG_END 			= '>';
	/**
	 * '/' is both the closing-tag marker after '<' and, when doubled, the start of a line comment
	 * that nextToken skips up to the end of the line.
	 */
	public static final char CHAR_COMMENT_HINT 		= '/';
	public static final char CHAR_QUOTE 			= '"';
	public static final char CHAR_SPACE 			= ' ';
	public static final char CHAR_EQUAL_SIGN 		= '=';
	public static final char CHAR_SLASH 			= '/';

	/* STF File parser states */
	public static final int STF_FILE_DONE			= 1;
	/**
	 * st_file values: nextToken keeps reading while it is STF_NEXT_CHAR, popBuffer sets STF_PAUSED
	 * to hand back a token, and DONE or ERROR end parsing.
	 */
	public static final int STF_FILE_ERROR			= 2;
	public static final int STF_NEXT_CHAR			= 3;
	public static final int STF_PAUSED				= 4;

	/* STF file last char states */
	public static final int STLC_NONE				= 10;
	/**
	 * Kind of the last character seen. STLC_NONE holds only before the first character,
	 * STLC_WHITESPACE defers a single space until the next visible character, and
	 * STLC_COMMENT_STARTING holds back a '/' until the next character shows whether it begins a //
	 * comment.
	 */
	public static final int STLC_NORMAL				= 11;
	public static final int STLC_WHITESPACE			= 12;
	public static final int STLC_COMMENT_STARTING	= 13;

	/* STF tag reading states */
	public static final int STT_TAG_OPEN			= 21;
	/**
	 * Whether the reader is between '<' and '>' (STT_TAG_OPEN) or in plain text (STT_TAG_CLEAR).
	 */
	public static final int STT_TAG_CLEAR			= 22;

	/* STF tag pair parsing errors */
	public static final int CPERR_NONE				= 100;
	/**
	 * Set to CPERR_NESTED_TAG when '<' appears inside an open tag; any value other than CPERR_NONE
	 * stops both nextToken and parseNextItem.
	 */
	public static final int CPERR_NESTED_TAG		= 101;

	private String lang_file = null;
	private String lang = null;
	/**
	 * Name of the file being loaded, added to every printError message.
	 */
	private String parsing_f_name = null;

	/* global file parsing variables */
	private Vector item_vec 	= null;
	/**
	 * Collects the characters of the token being read; popBuffer empties it.
	 */
	private StringBuffer strbuf = new StringBuffer(4096);
	/**
	 * Reader for the file being loaded. printError reads its line count, and loadKitFile closes it
	 * and sets it back to null.
	 */
	private LineNumberReader br = null;
	/***
	 * element 0 	is_tag
	 * 		 1		is_valuetag
	 * 		 2		is_closetag
	 * 		 3		is_known_tag
	 * 		 4		tag_name_string
	 * 		 5		value_params_stings
	 */
	String[] stat_array	= new String[TOTAL_STATS];
	/**
	 * Flags in stat_array are either this exact STAT_TRUE object or STAT_FALSE, which is null, so
	 * they are compared with == rather than equals.
	 */
	private String STAT_TRUE	= "true";
	private String STAT_FALSE	= null;

	/* file attributes parsing variables */
	private Hashtable attr_hash;
	private Stack stack = new Stack();

	/* data parsing variables */
	private boolean ITEM_STARTED;
	/**
	 * ITEM_STARTED is set between <item> and </item>, and TAGPAIR_OPEN between an opening and
	 * closing key, title or message tag; parseNextItem clears both at the start of each call.
	 */
	private boolean TAGPAIR_OPEN;
	private int st_dp;

	private int dp_err;
	
	/* Current fields for this item */
	private String f_key;
	/**
	 * Text of the item being collected. parseNextItem resets these to empty strings, so
	 * loadKitFile reads them right after it returns true.
	 */
	private String f_title;
	private String f_message;
	
	/* char parsing states */
	private boolean CONTENT_STARTED;
	/**
	 * CONTENT_STARTED, above, turns false at each '<' and '>' and true after the first visible
	 * character, so whitespace right after a tag boundary is dropped instead of becoming a leading
	 * space.
	 */
	private int st_file;
	private int st_lchar;
	private int st_tag;
	private int cp_err;
	
	/**
	 * The kit class that getProperties maps to a language file name.
	 */
	private Class kit = null;

	/**
	 * Class objects filled by class$ the first time getProperties or setUserLanguage needs them,
	 * then reused.
	 */
	private static Class actionKitClass;
	private static Class labelKitClass;
	private static Class messageKitClass;
	private static Class textKitClass;
	private static Class enumKitClass;
	private static Class clientErrorKitClass;
	private static Class sserrorKitClass;
	private static Class outputStreamClass;
	private static Class stringClass;
	private static Class propertiesClass;

	public KitParser(Class kit)
	{
		this.kit = kit;
	}
	
	/**
	 * prints a message prefixed with the caller method, the file being parsed
	 * and the current line. Parameter 3, valid values are:
	 * 1 	for errors
	 * 2	for warnings
	 * 3	for info messages
	 */
	private final void printError(String method, String msg, int lvl)
	{
		String prefix;
		// Messages go to standard error. Every call in this class passes STF_FILE_ERROR, which
		// equals 2 and so gets the warning prefix, except the unsupported-class message in
		// getProperties, which passes 1.
		switch(lvl)
		{
			case 1:
			prefix = "** Error::";
			break;
			case 2:
			prefix = "## Warn:";
			break;
			case 3:
			prefix = "-- info:";
			break;
			default:
			prefix = "?? :";
		}
		if (parsing_f_name != null)
			method = method + " " + parsing_f_name;
		// LineNumberReader starts at 0 and counts the line ends it has consumed, so the number
		// shown tracks how far reading has got when the message is raised.
		if (br != null)
		{
			System.err.println("KitParser::" + method + " on line [" + br.getLineNumber()
							 + "] " + prefix + " " + msg);
		}
		else
		{
			System.err.println("KitParser::" + method + " " + prefix + " " + msg);
		}
	}
	
	/**
	 * parses an string expecting it to contain tags, the result is in to 
	 * stat_array
	 */
	private final void statToken(String tok_str)
	{
		String method = "statToken()";
		int index 		= -1;
		int end_tok 	= -1;
		int end_tok_char	= CHAR_SPACE;
		int param_start	= -1;
		int param_end	= -1;
		
		/* clear all flags */
		stat_array[STAT_IS_TAG] = STAT_FALSE;
		stat_array[STAT_IS_VALUETAG] = STAT_FALSE;
		stat_array[STAT_IS_CLOSETAG] = STAT_FALSE;
		stat_array[STAT_IS_KNOWNTAG] = STAT_TRUE;
		stat_array[STAT_TAGNAME] = STAT_FALSE;
		stat_array[STAT_VALPARAMS] = STAT_FALSE;
		
		// A null or empty token stays marked as not a tag.
		if (tok_str == null || tok_str.length() <= 0)
			return;
			
		if (tok_str.charAt(0) == CHAR_TAG_START)
		{
			stat_array[STAT_IS_TAG] = STAT_TRUE;
			// '</' marks a closing tag, and the name then starts at index 2 instead of 1.
			if (tok_str.charAt(1) == CHAR_COMMENT_HINT)
			{
				stat_array[STAT_IS_CLOSETAG] = STAT_TRUE;
				index = 2;
			}
			else
			{
				index = 1;
			}
			// The name ends at the first space or '>'; for "<static class=a.B member=C>" that is
			// the space at index 7, giving the name "static".
			for (int i=index; i < tok_str.length(); i++)
			{
				if (tok_str.charAt(i) == CHAR_SPACE)
				{
					end_tok = i;
					end_tok_char = CHAR_SPACE;
					break;			
				}
				else if (tok_str.charAt(i) == CHAR_TAG_END)
				{
					end_tok = i;
					end_tok_char = CHAR_TAG_END;
					break;
				}
			}
			
			if (end_tok > -1)
			{
				// Names are lower-cased, so <ITEM> and <item> match. Each known case stores the
				// TOK_ constant itself, which lets parseNextItem compare names with ==.
				String tag_name = tok_str.substring(index, end_tok).toLowerCase();
				if (tag_name.equals(TOK_ITEM))
				{
					stat_array[STAT_TAGNAME] = TOK_ITEM;
					stat_array[STAT_IS_VALUETAG] = STAT_FALSE;
				}
				else if (tag_name.equals(TOK_KEY))
				{
					stat_array[STAT_TAGNAME] = TOK_KEY;
					stat_array[STAT_IS_VALUETAG] = STAT_FALSE;
				}
				else if (tag_name.equals(TOK_TITLE))
				{
					stat_array[STAT_TAGNAME] = TOK_TITLE;
					stat_array[STAT_IS_VALUETAG] = STAT_FALSE;
				}
				else if (tag_name.equals(TOK_MESSAGE))
				{
					stat_array[STAT_TAGNAME] = TOK_MESSAGE;
					stat_array[STAT_IS_VALUETAG] = STAT_FALSE;
				}
				else if (tag_name.equals(TOK_STATIC))
				{
					stat_array[STAT_TAGNAME] = TOK_STATIC;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
					if (end_tok_char == CHAR_SPACE)
					{
						// Parameters run from just after the space to just before the final
						// character, the '>'; for the example above that is "class=a.B member=C".
						param_start = end_tok + 1;
						param_end   = tok_str.length() - 1;
						// Fewer than two parameter characters count as no parameters.
						if ((param_end - param_start) > 1)
						{
							stat_array[STAT_VALPARAMS] = tok_str.substring(param_start, param_end);
						}
						else
						{
							stat_array[STAT_VALPARAMS] = STAT_FALSE;
						}
					}
					else if (end_tok_char == CHAR_TAG_END)
					{
						stat_array[STAT_VALPARAMS] = STAT_FALSE;
						printError(method, "<" + TOK_STATIC + "> has no parameters", STF_FILE_ERROR);
					}
					else
					{
						stat_array[STAT_VALPARAMS] = STAT_FALSE;
						printError(method, "<" + TOK_STATIC + "> is missing the tag end character \"" + CHAR_TAG_END + "\"", STF_FILE_ERROR);
					}
				}
				else if (tag_name.equals(TOK_SP))
				{
					stat_array[STAT_TAGNAME] = TOK_SP;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
				}
				else if (tag_name.equals(TOK_USEKEY))
				{
					stat_array[STAT_TAGNAME] = TOK_USEKEY;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
				}
				else if (tag_name.equals(TOK_BR))
				{
					stat_array[STAT_TAGNAME] = TOK_BR;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
				}
				else if (tag_name.equals(TOK_GT))
				{
					stat_array[STAT_TAGNAME] = TOK_GT;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
				}
				else if (tag_name.equals(TOK_LT))
				{
					stat_array[STAT_TAGNAME] = TOK_LT;
					stat_array[STAT_IS_VALUETAG] = STAT_TRUE;
				}
				else
				{
					// An unrecognised name is kept as a new string, so it never matches a TOK_
					// constant by identity, and IS_KNOWNTAG false makes parseNextItem skip the
					// token.
					printError(method, "unknown tag " + tag_name, STF_FILE_ERROR);
					stat_array[STAT_TAGNAME] = tag_name;
					stat_array[STAT_IS_KNOWNTAG] = STAT_FALSE;
				}
			}
			else
			{
				// Reached when no space or '>' follows the name, as with a tag cut off by the end
				// of the file, which nextToken returns without a '>'.
				printError(method, "we found an open or close tag but it appears to be missing the tag terminator criteria", STF_FILE_ERROR);
				stat_array[STAT_TAGNAME] = STAT_FALSE;
			}
		}
		else
		{
			// Anything not starting with '<' is text, which parseNextItem appends when a pair is
			// open.
			stat_array[STAT_IS_TAG] = STAT_FALSE;
		}
		
		return;
	}
	
	/**
	 * Returns the value text between the '=' at index i and the start of the next attribute name
	 * at end. It strips one '=', one space and one opening quote at the front, and a trailing
	 * space or quote at the back. With "class=a.B member=C", i=5 and end=9 move i to 6, and
	 * because index 9 is a space the result is substring(6, 9) = "a.B".
	 */
	private final String extractAttributeValue(int i, int end, int end_attr, 
			String str)
	{
		int word_start = 0;
		boolean added = false;
		/* remove the equal sign */
		if (i < end_attr && str.charAt(i) == CHAR_EQUAL_SIGN)
			i++;

		if (i < end_attr && str.charAt(i) == CHAR_SPACE)
			i++;

		if (i < end_attr && str.charAt(i) == CHAR_QUOTE)
			i++;
									
		/* remove the last space and the tailing quote */	
		if (end > 1)
			if (str.charAt(end )== CHAR_SPACE || str.charAt(end) == CHAR_QUOTE)
			{
				// added records that index end holds a space or quote and is excluded; if the
				// character before it is also one, end moves back and both are excluded, so '"a.B"
				// ' yields a.B.
				added = true;
				if (end > 2)
					if (str.charAt(end - 1)== CHAR_SPACE || str.charAt(end - 1) == CHAR_QUOTE)
					{
						added = false;
						end--;
					}
			}
		
		// When end is the last index and its character is kept, the substring must run to end_attr
		// to include it; for the final attribute "member=C", i=17 and end=17 give substring(17,
		// 18) = "C".
		if (added == false && end == end_attr -1)
			word_start = end_attr;
		else
			word_start = end;
			
		return str.substring(i, word_start); 
	}
	
	/**
	 * Returns the name between the start i and the '=' at end, dropping one leading space and one
	 * space right before the '='; in "class=a.B member=C", i=9 and end=16 give "member".
	 */
	private final String extractAttributeName(int i, int end, int end_attr, 
			String str)
	{
		/* remove the first space */
		if (str.charAt(i) == CHAR_SPACE && i < end_attr) 
			i++;
			
		if (end > 0 && str.charAt(end - 1) == CHAR_SPACE)
			end--;
					
		return str.substring(i, end);
	}
	
	/**
	 * Fills attr_hash from a parameter string. Each '=' yields the name before it, and the value
	 * of the previous name is the text from the previous '=' up to the start of this name. The
	 * last value is taken when the final character is reached. Names are lower-cased, values are
	 * not. attr_hash must already exist, which initialise ensures.
	 */
	private final void extractAttributes(String params)
	{
		String method = "extractAttributes()";
		int i 		= 0;
		int j		= 0;
		int end_attr = 0;
		
		if (params == null)
		{
			System.err.println(method + "** Error:: null parameter string");
			return;
		}

		end_attr = params.length();
		int val_start = 0;
		
		String attr_name = null;
		
		/* step 1, find every attribute name and its value */
		for (i = 0; i < end_attr; i++)
			if (params.charAt(i) == CHAR_EQUAL_SIGN)
			{
				// Walks left from the '=' to the space before the name, or to index 0; a space
				// directly before the '=' is stepped over, so "class =x" still finds "class".
				j = i;
				boolean word_ended = true;
				/* walk back to the space preceding the attribute name */
				while (word_ended)
				{
					if (params.charAt(j) == CHAR_SPACE)
						if (j == i - 1)
							word_ended = true;
						else
							word_ended = false;
							
					if (j == 0)
						word_ended = false;
					else if (word_ended)
						j--;
				}

				// For "class=a.B member=C": the '=' at 5 yields name "class"; the '=' at 16 yields
				// name "member" and stores "a.B" for "class"; then index 17 stores "C" for
				// "member".
				String a = extractAttributeName(j, i, end_attr, params).toLowerCase();
				String v = extractAttributeValue(val_start, j, end_attr, params);
			
				// The first '=' has no earlier name, so its value call yields nothing useful, and
				// val_start == 0 keeps it out of the table.
				if (val_start > 0)
					attr_hash.put(attr_name, v);

				/* move the begining of the next word, note value starts one bit
				 * after an equal sign
				 */
				val_start = i;
				// val_start points at the '=' itself, which extractAttributeValue strips.
				attr_name = a;
			}
			/* must include the last attribute */
			else if (i == end_attr - 1)
			{
				// The last character closes the final value, which runs to the end of the string.
				String v = extractAttributeValue(val_start, end_attr - 1, end_attr, params);
				if (attr_name != null)
					attr_hash.put(attr_name, v);
			}
	}
	
	/***
	 * evaluates the attributes of a value tag
	 * @returns the resulting value, or null if it could not be evaluated
	 */
	private final String evalAttributes(String kind, String params)
	{
		String method = "evalAttributes()";
		String result = null;
		// attr_hash is shared and cleared on every call, so attributes of one <static> tag never
		// carry into the next.
		attr_hash.clear();
		extractAttributes(params);

		// Identity comparison works because evalValueTag passes the TOK_STATIC constant itself.
		if (kind == TOK_STATIC)
		{
			String s_class = (String)attr_hash.get(ATTR_CLASS);
			String s_param = (String)attr_hash.get(ATTR_MEMBER);
			/* using reflection to search and evaluate the supplied statement
			 * from the language file
			 */
			if (s_class != null && s_param != null)
			{
				Class klass = null;
				Field field = null;
				// Class.forName loads the named class, getField finds only public fields, and
				// get(null) reads the field statically, with toString giving the inserted text. An
				// instance field or a null field value ends in the NullPointerException branch.
				// Every failure is reported and leaves result null.
				try
				{															
					klass 	= Class.forName(s_class);
					field 	= klass.getField(s_param);
					try
					{
						result = field.get(null).toString();
					}
					catch(IllegalAccessException e)
					{
						printError(method, "IllegalAccessException thrown while evaluating "
								+ TOK_STATIC + ", make sure the attribute \""
								+ ATTR_MEMBER + "\" has the correct value."
								+ " Current values for " + ATTR_CLASS + "=\""
								+ s_class + "\", " + ATTR_MEMBER + "=\"" 
								+ s_param + "\"" , STF_FILE_ERROR); 
					}
					catch(IllegalArgumentException e)
					{
						printError(method, "IllegalArgumentException thrown while evaluating "
								+ TOK_STATIC + ", make sure the attribute \""
								+ ATTR_MEMBER + "\" has the correct value."
								+ " Current values for " + ATTR_CLASS + "=\""
								+ s_class + "\", " + ATTR_MEMBER + "=\"" 
								+ s_param + "\"" , STF_FILE_ERROR); 
					}
					catch(NullPointerException e)
					{
						printError(method, "NullPointerException thrown while evaluating "
								+ TOK_STATIC + ", make sure the attribute \""
								+ ATTR_MEMBER + "\" has the correct value."
								+ " Current values for " + ATTR_CLASS + "=\""
								+ s_class + "\", " + ATTR_MEMBER + "=\"" 
								+ s_param + "\"" , STF_FILE_ERROR); 
					}
				}
				catch (NoSuchFieldException e)
				{
					printError(method, "NoSuchFieldException thrown while evaluating "
							+ TOK_STATIC + ", make sure the attribute \""
							+ ATTR_MEMBER + "\" has the correct value."
							+ " Current values for " + ATTR_CLASS + "=\""
							+ s_class + "\", " + ATTR_MEMBER + "=\"" 
							+ s_param + "\"" , STF_FILE_ERROR); 
				}
				catch (SecurityException e)
				{
					printError(method, "SecurityException thrown while evaluating "
							+ TOK_STATIC + ", make sure the attribute \""
							+ ATTR_MEMBER + "\" has the correct value."
							+ " Current values for " + ATTR_CLASS + "=\""
							+ s_class + "\", " + ATTR_MEMBER + "=\"" 
							+ s_param + "\"" , STF_FILE_ERROR); 
				}
				catch (ClassNotFoundException e)
				{
					printError(method, "ClassNotFoundException thrown while evaluating "
							+ TOK_STATIC + ", make sure the attribute \""
							+ ATTR_CLASS + "\" has the correct value."
							+ " Current values for class=\"" + s_class + "\", member=\"" 
							+ s_param + "\"" , STF_FILE_ERROR); 				
				}
			}
			else
			{
				// Both missing attributes are reported, not only the first.
				if (s_class == null)
					printError(method, TOK_STATIC + " tag contains no class attribute", STF_FILE_ERROR); 
				
				if (s_param == null)
					printError(method, TOK_STATIC + " tag contains no member attribute", STF_FILE_ERROR); 
			}
		}
		else
		{
			printError(method, "unknown value tag: " + kind, STF_FILE_ERROR);
		}
		return result;
	}
	
	
	/***
	 * returns the value provided by the value tag found in stat_array,
	 * the supplied key is used by the usekey tag; never returns null
	 */
	private final String evalValueTag(String key)
	{
		String method = "evalValueTag()";
		String result = null;
		// Only value tags produce text. The <usekey> result is the key collected so far in this
		// item, so it works only after the <key> pair: with key "save", "<title><usekey></title>"
		// makes the title "save".
		if (stat_array[STAT_IS_VALUETAG] == STAT_TRUE)
		{
			if (stat_array[STAT_TAGNAME].equals(TOK_STATIC))
			{
				result = evalAttributes(TOK_STATIC, stat_array[STAT_VALPARAMS]); 
			}
			else if (stat_array[STAT_TAGNAME].equals(TOK_USEKEY))
			{
				result = key;
			}
			else if (stat_array[STAT_TAGNAME].equals(TOK_BR))
			{
				result = "\n";
			}
			else if (stat_array[STAT_TAGNAME].equals(TOK_GT))
			{
				result = ">";
			}
			else if (stat_array[STAT_TAGNAME].equals(TOK_LT))
			{
				result = "<";
			}
			else if (stat_array[STAT_TAGNAME].equals(TOK_SP))
			{
				result = " ";
			}
		}
		
		// A failed <static> lookup or a non-value tag yields "", so callers can concatenate
		// without null checks.
		return result == null ? "" : result;
	}
	
	/**
	 * returns true if there could be another item, false if no more items
	 * can be parsed
	 */
	private final boolean parseNextItem()
	{
		String o_tag = null;
		String method = "parseNextItem()";
		String tok_str = null;
		boolean done = false; 
		
		// Each call starts a fresh item; the field values stay valid only until the next call.
		ITEM_STARTED = false;
		TAGPAIR_OPEN = false;
		
		f_key 		= "";
		f_title 	= "";
		f_message 	= "";
		
		while (true)
		{
			// Stops on end of file, a read error, a nested '<', or after the closing </item>.
			if (st_file == STF_FILE_DONE
			 || st_file == STF_FILE_ERROR
			 || cp_err  != CPERR_NONE
			 || done == true
			 )
				break;
			
			/* force read the next token */
			if ((tok_str = nextToken()) != null)
			{
				// Reached only for a non-null token; nextToken returns null when the buffer was
				// empty at a boundary, such as whitespace between items, and the loop simply reads
				// again.
				statToken(tok_str);
				// Unknown tags are reported and skipped whatever the item state.
				if (stat_array[STAT_IS_KNOWNTAG] == STAT_FALSE)
				{
					printError(method, "unknown " 
							+ (stat_array[STAT_IS_CLOSETAG] == STAT_TRUE ? "closing" : "opening")
							+ " tag " + stat_array[STAT_TAGNAME] + ", tag ignored", STF_FILE_ERROR);
				}
				/* we are previously in another item (between <item> </item> tags)*/
				else if (ITEM_STARTED)
				{
					/* we found some tag */
					if (stat_array[STAT_IS_TAG] == STAT_TRUE)
					{
						/* we found some </TAG> */
						if (stat_array[STAT_IS_CLOSETAG] == STAT_TRUE)
						{
							/* and a tag pair is open */
							if (TAGPAIR_OPEN)
							{
								// Names are compared by identity, which works because statToken
								// stores the TOK_ constants; o_tag holds the name of the pair that
								// is open.
								if (stat_array[STAT_TAGNAME] == TOK_ITEM) 
								{
									printError(method, "found </item> inside an open pair", STF_FILE_ERROR);
								}
								/* other tag pair, check is what we were expecting to close */ 	
								else if (stat_array[STAT_TAGNAME] == o_tag)
								{
									TAGPAIR_OPEN = false;
								}
								else
								{
									printError(method, "missmatching </TAG>", STF_FILE_ERROR);
								}
							}
							/* no open tag pair */
							else
							{
								if (stat_array[STAT_TAGNAME] == TOK_ITEM)
								{
									// </item> with no pair open finishes the item, and done makes
									// the loop exit so the method returns true.
									ITEM_STARTED = false;
									done = true;
								}
								else
								{
									printError(method, "stray </TAG> but no tag pair has been opened yet", STF_FILE_ERROR);
								}
							}
						}
						/* we have an open or open-close TAG*/
						else
						{
							/* no open tag pair yet */
							if (TAGPAIR_OPEN == false)
							{
								// Only key, title and message can open a pair: <item> and value
								// tags are rejected here. A second opening tag while a pair is
								// open is reported in the branch below.
								if (stat_array[STAT_TAGNAME] == TOK_ITEM)
									printError(method, "<item> found inside an already open item", STF_FILE_ERROR);
								else if (stat_array[STAT_IS_VALUETAG] == STAT_TRUE)
									printError(method, "stray value <TAG> outside a tag pair", STF_FILE_ERROR);
								else
								{
									TAGPAIR_OPEN = true;
									/* open tag */
									o_tag = stat_array[STAT_TAGNAME];
								}
							}
							/* we have an open tag pair, check if this an open-close or an open tag */
							else
							{
								/* it must be a value tag */
								if (stat_array[STAT_IS_VALUETAG] == STAT_TRUE)
								{
									// Inside a pair, a value tag's text is appended to the field
									// named by o_tag, so <message>a<br>b</message> gives "a\nb".
									String value = evalValueTag(f_key);
									if (o_tag == TOK_KEY)
										f_key = f_key + value;
									else if (o_tag == TOK_TITLE)
										f_title = f_title + value;
									else if (o_tag == TOK_MESSAGE)
										f_message = f_message + value;
								}
								/* we received an unexpected <TAG>	*/
								else
								{
									printError(method, "stray open-close type <TAG> but we already have an open pair", STF_FILE_ERROR);
								}
							}
						}
					}
					/* we found some text */
					else
					{
						/* check if it is part of a tag pair or lonely text */
						if (TAGPAIR_OPEN)
						{
							// Text tokens arrive with whitespace runs collapsed to one space and
							// with leading and trailing whitespace dropped, so "<key> save  file
							// </key>" gives the key "save file".
							if (o_tag == TOK_KEY)
								f_key = f_key + tok_str;
							else if (o_tag == TOK_TITLE)
								f_title = f_title + tok_str;
							else if (o_tag == TOK_MESSAGE)
								f_message = f_message + tok_str;
						}
						/* looks like lonely text */
						else
						{
							printError(method, "text outside tags found, ignored", STF_FILE_ERROR);
							continue;
						}
					}
				}
				/* we are outside item parsing */
				else
				{
					/* we found some tag */
					if (stat_array[STAT_IS_TAG] == STAT_TRUE)
					{
						// Outside an item only <item> is accepted; everything else is reported and
						// dropped.
						if (stat_array[STAT_TAGNAME] == TOK_ITEM)
						{
							/* an stray </item> ??? */
							if (stat_array[STAT_IS_CLOSETAG] == STAT_TRUE)
							{
								printError(method, "stray </item>", STF_FILE_ERROR);
							}
							else
							{
								ITEM_STARTED = true;
							}
						}
						else
						{
							printError(method, "found stray <TAG> but tag <item> has not been found yet", STF_FILE_ERROR);
						}
					}
					/* else, it was found some text outside an item, warn the user */
					else
					{
						printError(method, "text outside an item, ignored", STF_FILE_ERROR);
					}
				}
			}
		}

		// Returning false ends the loop in loadKitFile, so an item still open at end of file is
		// not stored.
		if (st_file == STF_FILE_DONE || st_file == STF_FILE_ERROR ||
				cp_err  != CPERR_NONE)
			return false;
		
		return true;
	}
	
	/**
	 * Hands back the buffered token, or null if the buffer is empty, and clears the buffer;
	 * setting STF_PAUSED is what stops nextToken's loop after the current character.
	 */
	private final String popBuffer()
	{
		String str = null;
		if (strbuf.length() > 0)
		{
			str = strbuf.toString();
			strbuf.setLength(0);
		}

		st_file = STF_PAUSED;
				
		return str;
	}

	/**
	 * initialise the parser
	 */
	private final void initialise()
	{
		// Must run before parseNextItem. STLC_NONE makes the first '<' of the file start a tag
		// without popping an empty buffer, and attr_hash is created here for evalAttributes.
		st_file = STF_PAUSED;
		st_lchar = STLC_NONE;
		st_tag = STT_TAG_CLEAR;

		cp_err = CPERR_NONE;
		
		attr_hash = new Hashtable();
	}
	
	/**
	 * reads from the buffer a token and returns it, if end of buffer then
	 * returns null.
	 */
	private final String nextToken()
	{
		String method = "nextToken()";
		int read 			= 0;
		char ch 			= ' ';
		String str		 	= null;
		
		// Reads one character at a time until a token boundary: '<' ends a text token, '>' ends a
		// tag token, and end of file ends whatever is buffered. For "<key> a  b </key>",
		// successive calls return "<key>", "a b" and "</key>".
		st_file = STF_NEXT_CHAR;

		while (st_file == STF_NEXT_CHAR && cp_err == CPERR_NONE)
		{
			try
			{
				/* check for EOF */
				if ((read = br.read()) > -1)
				{
					ch = (char)read;
					st_file = STF_NEXT_CHAR;
						
						// Two modes, chosen by st_tag: inside a tag (between '<' and '>') and
						// outside one.
						switch (st_tag)
						{
							case STT_TAG_OPEN:
							{
								// A '<' inside an open tag is fatal: cp_err stops this loop and
								// parseNextItem.
								if (ch == CHAR_TAG_START)
								{
									printError(method, "found " + CHAR_TAG_START + " but a tag is already open", STF_FILE_ERROR);
									/* fatal error */
									cp_err = CPERR_NESTED_TAG;
								}
								else if (ch == CHAR_TAG_END)
								{
									st_tag = STT_TAG_CLEAR;
									CONTENT_STARTED = false;

									// A '/' held back just before '>' is written out here rather
									// than lost.
									switch (st_lchar)
									{
										case STLC_NORMAL:
										case STLC_WHITESPACE:
										{
											break;
										}
										case STLC_COMMENT_STARTING:
										{
											/* uppss restart the buffer with a comment starting char '/' */
											strbuf.append(CHAR_COMMENT_HINT);
											break;
										}
										case STLC_NONE:
										{
											/* don't care */
										}
									}
									
									//maybe it ends with a space, if so replace it
									int len = strbuf.length();
									if (len > 0) 
									{
										if (strbuf.charAt(len-1) == CHAR_SPACE)
										{
											strbuf.setCharAt(len-1,CHAR_TAG_END);
										}
										else
											strbuf.append(CHAR_TAG_END);
									}
									else
										strbuf.append(CHAR_TAG_END); 

									/* looks like an statement close of the tag */
									str = popBuffer();
									st_lchar = STLC_NORMAL;
								}
								else if (ch == CHAR_COMMENT_HINT)
								{
									switch (st_lchar)
									{
										// A second '/' in a row starts a line comment: readLine
										// discards the rest of the line, and reaching end of file
										// there ends parsing. The same rule applies outside tags.
										case STLC_COMMENT_STARTING:
											/* I need to skip to the end of line since this
											 * a comment line
											 */
											if (br.readLine() == null)
											{
												/* mmm yet another case of missformated
												 * STF file, however I respect content
												 * so it is not an error
												 */
												st_file = STF_FILE_DONE;
											}
											st_lchar = STLC_WHITESPACE;
											break;
										default:
										{
											st_lchar = STLC_COMMENT_STARTING;
										}
									}
								}
								else if (Character.isWhitespace(ch))
								{
									switch (st_lchar)
									{
										// continue restarts the read loop, so a run of whitespace
										// leaves a single pending space.
										case STLC_WHITESPACE:
											/* nothing as consecutive whitespaces might mix
											 * us up
											 */
											continue;
											
										case STLC_NORMAL:
										case STLC_COMMENT_STARTING:
										{
											st_lchar = STLC_WHITESPACE;
										}
										
										case STLC_NONE:
										{
											st_lchar = STLC_WHITESPACE;
										}
									}
								}
								else
								{
									/* normal text */
									switch (st_lchar)
									{
										// A pending '/' followed by a visible character was not a
										// comment, so it is written before that character.
										case STLC_COMMENT_STARTING:
										{
											strbuf.append(CHAR_COMMENT_HINT);
											break;
										}
									
										case STLC_WHITESPACE:
										{
											// The pending space is written only once content has
											// started, which drops whitespace right after '<' or
											// '>'; the case then falls through to append the
											// character.
											if (CONTENT_STARTED)
												strbuf.append(CHAR_SPACE);

										}
										
										case STLC_NONE:
										case STLC_NORMAL:
											{
										}
									}
									/* somehow an normal character, just append it */
									strbuf.append(ch);
									
									st_lchar = STLC_NORMAL;
									CONTENT_STARTED = true;
								}
							}
							break;
							
							case STT_TAG_CLEAR:
							{
								// '<' ends any text token: popBuffer returns it, and the '<' then
								// starts the new buffer. In the STLC_NONE state, before the file's
								// first character, nothing is popped and reading continues into
								// the tag.
								if (ch == CHAR_TAG_START)
								{
									st_tag = STT_TAG_OPEN;
									CONTENT_STARTED = false;
									switch (st_lchar)
									{
										case STLC_COMMENT_STARTING:
										{
											strbuf.append(CHAR_COMMENT_HINT);
											st_lchar = STLC_NORMAL;
											
											/* and then fall to reduntant code */
											
										}
										case STLC_NORMAL:
										case STLC_WHITESPACE:
										{
											/* this are normal state we must return the buffer 
											 * to the caller
											 */
											str = popBuffer();
										}
										case STLC_NONE:
										{
											/* we got an statment before an statement
											 * issue warning
											 */
										}
									}
									// Appended after popBuffer has cleared the buffer, so the next
									// token begins with '<'.
									strbuf.append(CHAR_TAG_START);
										
									st_lchar = STLC_NORMAL;
								}
								/* this would be // kind of comment */
								else if (ch == CHAR_COMMENT_HINT)
								{
									switch (st_lchar)
									{
										case STLC_COMMENT_STARTING:
											/* I need to skip to the end of line since this
											 * a comment line
											 */
											if (br.readLine() == null)
											{
												/* mmm yet another case of missformated
												 * STF file, however I respect content
												 * so it is not an error
												 */
												st_file = STF_FILE_DONE;
											}
											st_lchar = STLC_WHITESPACE;
											break;
										default:
										{
											st_lchar = STLC_COMMENT_STARTING;
										}
									}
								}
								else if (Character.isWhitespace(ch))
								{
									// Outside a tag, whitespace only marks a pending space; a
									// held-back '/' is written first so it is kept.
									switch (st_lchar)
									{
										case STLC_COMMENT_STARTING:
											strbuf.append(CHAR_COMMENT_HINT);
											/* fall to normal processing */
										case STLC_NONE:
											/* ignore the char again */
										case STLC_NORMAL:
										{
											/* dont care a normal white content */
										}
										
										case STLC_WHITESPACE:
										{
											/* mark this character as a posible case of whitespace,
											 * we respect the stf format
											 */
											st_lchar = STLC_WHITESPACE;
										}
									}
								}
								else
								{
									/* normal text */
									switch (st_lchar)
									{
										case STLC_COMMENT_STARTING:
										{
											strbuf.append(CHAR_COMMENT_HINT);
											break;
										}
									
										case STLC_WHITESPACE:
										{
											if (CONTENT_STARTED)
												strbuf.append(CHAR_SPACE);

										}
										
										case STLC_NONE:
										case STLC_NORMAL:
											{
										}
									}
									/* somehow an normal character, just append it */
									strbuf.append(ch);
									
									st_lchar = STLC_NORMAL;
									CONTENT_STARTED = true;
								}						
							}
							break;
						}						
				}
				else
				{
					/* end of file, return buffer */
					str = popBuffer();
					st_file = STF_FILE_DONE;
				}
			}
			catch (IOException ex)
			{
				// An I/O failure ends parsing with STF_FILE_ERROR.
				printError(method, "FileIO exception", STF_FILE_ERROR);
				st_file = STF_FILE_ERROR;
			}
		}
		return str;
	}
		
	public void finalize()
	{		
	}


	/**
	 * shows the internal states of the parser, character
	 */
	private final void printState(char c)
	{
		// Prints the current character and each state field on one line to standard error; values
		// outside the known constants show as UNDEFINED.
		String st_file_str 	= "** UNDEFINED **";
		String st_lchar_str	= "** UNDEFINED **";
		String st_tag_str 	= "** UNDEFINED **";
		String cp_err_str 	= "** UNDEFINED **";
		
		switch (st_file)
		{
			case STF_FILE_DONE:
				st_file_str = "STF_FILE_DONE";
				break;
			case STF_FILE_ERROR:
				st_file_str = "STF_FILE_ERROR";
				break;
			case STF_NEXT_CHAR:
				st_file_str = "STF_NEXT_CHAR";
				break;
			case STF_PAUSED:
				st_file_str = "STF_PAUSED";
				break;
		}
		
		switch (st_lchar)
		{
			case STLC_NONE:
				st_lchar_str = "STLC_NONE";
				break;
			case STLC_NORMAL:
				st_lchar_str = "STLC_NORMAL";
				break;
			case STLC_WHITESPACE:
				st_lchar_str = "STLC_WHITESPACE";
				break;
			case STLC_COMMENT_STARTING:
				st_lchar_str = "STLC_COM_STAR";
				break;
		}
		
		switch (st_tag)
		{
			case STT_TAG_OPEN:
				st_tag_str = "STT_TAG_OPEN";
				break;
			case STT_TAG_CLEAR:
				st_tag_str = "STT_TAG_CLEAR";
				break;
		}
		
		switch (cp_err)
		{
			case CPERR_NONE:
				cp_err_str = "CPERR_NONE";
				break;
			case CPERR_NESTED_TAG:
				cp_err_str = "CPERR_NESTED_TAG";
				break;		
		}
		
		// Whitespace is shown as a plain space so that newlines and tabs don't split the output
		// line.
		if (Character.isWhitespace(c))
			c = CHAR_SPACE;
		System.err.println("c: > " + c + "< CONTENT_STARTED "
				+ (CONTENT_STARTED ? "yes" :"false") 
				+ "\t"
				+ st_file_str 
				+ "\t"
				+ st_lchar_str
				+ "\t"
				+ st_tag_str
				+ "\t"
				+ cp_err_str
				);
	}



	/**
	 * Parses one language file into a new Properties table whose defaults are def. Each item is
	 * stored under its key as its message, or as title, newline and message when trid is set.
	 * Returns null when a non-default file can't be opened, so the caller falls back to def; when
	 * def is null the file is the required default, and failing to open it exits with status 10.
	 */
	private final Properties loadKitFile(String file, Properties def, boolean trid)
	{
		String method = "loadKitFile()";
		Properties result = null;
		// Set before reading so that error messages name this file.
		parsing_f_name = file;
		
		if (def == null)
			result = new Properties();
		else
			result = new Properties(def);
		
		File fd = new File(file);
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(fd);
			/* close existing one */
			if (br != null) 
			{
				// Any reader left from an earlier load is closed before it is replaced.
				try 
				{
					br.close();
					br = null;
				}
				catch (IOException ie)
				{
					br = null;
				}
			}
			br = new LineNumberReader(new InputStreamReader(fis));
			
			String f_key;
			String f_title;
			String f_message;
			
			// Resets the character states and the attribute table for the new file.
			initialise();
			while (parseNextItem())
			{
				f_key		= this.f_key;
				f_title 	= this.f_title;
				f_message 	= this.f_message;

				// parseNextItem resets f_key to an empty string, so an item without a <key> pair
				// is reported below as zero-length and skipped.
				if (f_key != null)
				{
					if (f_key.length() > 0)
					{
						// With trid, the title "Error" and the message "Disk full" are stored as
						// "Error\nDisk full".
						if (trid)
							result.put(f_key, f_title + "\n" + f_message);
						else
							result.put(f_key, f_message);
					}
					else
						printError(method, "Zero-length key supplied", STF_FILE_ERROR);
				}
				else
					printError(method, "NULL key supplied", STF_FILE_ERROR);	
			}
		}
		catch (NullPointerException ne)
		{
			// Properties rejects null keys and values with NullPointerException; this ends the
			// load and keeps the items stored so far.
			printError(method, "tried to insert null key or value in the properties table", STF_FILE_ERROR);
		}
		catch (FileNotFoundException iae)
		{
			// A missing default file (def null) ends the program; a missing translation returns
			// null so that getProperties uses the defaults.
			if (def == null)
			{
				System.err.println(getClass() +" ** Error:: could not open default language file " + file + ", re-instal the client");
				System.exit(10);
			}
			else
			{
				System.err.println(getClass() +" ** Error:: could not find language file " + file + ", using the default one");
				result.clear();
				result = null;
			}
		}
		catch (IOException ie)
		{
			if (def == null)
			{
				System.err.println(getClass() + " ** Error:: could not open default language file " + file + ", re-instal the client");
				System.exit(10);
			}
			else
			{
				System.err.println(getClass() + " ** Error:: could not open language file " + file + ", using the default one");
				result.clear();
				result = null;
			}
		}

		/* close existing one */
		if (br != null) 
		{
			// The reader is closed on every path, including after the error branches.
			try 
			{
				br.close();
				br = null;
			}
			catch (IOException ie)
			{
				br = null;
			}
		}

		return result;
	}

	public Properties getProperties()
	{
		String method = "getProperties()";
		// trid is set only for the two error kits, whose entries keep both title and message.
		boolean trid = false; 
		lang_file = null;
		
		String sep = System.getProperty("file.separator");
		
		// Each comparison fills its cached Class on first use. kit is matched by identity, and any
		// other class is reported and ends the program with status 10.
		if (kit == (actionKitClass != null ? actionKitClass
                    : (actionKitClass = class$("ss.guikits.ActionKit"))))
		{
			lang_file = "actionkit";
		}
		else if (kit == (labelKitClass != null ? labelKitClass
                    : (labelKitClass = class$("ss.guikits.LabelKit"))))
		{
			lang_file = "labelkit";
		}
		else if (kit == (messageKitClass != null ? messageKitClass
                    : (messageKitClass = class$("ss.guikits.MessageKit"))))
		{
			lang_file = "messagekit";
		}
		else if (kit == (textKitClass != null ? textKitClass
                    : (textKitClass = class$("ss.guikits.TextKit"))))
		{
			lang_file = "textkit";
		}
		else if (kit == (enumKitClass != null ? enumKitClass
                    : (enumKitClass = class$("ss.guikits.EnumKit"))))
		{
			lang_file = "enumkit";
		}
		else if (kit == (clientErrorKitClass != null ? clientErrorKitClass
                    : (clientErrorKitClass = class$("ss.guikits.ClientErrorKit"))))
		{
			lang_file = "clienterrorkit";
			trid = true;
		}
		else if (kit == (sserrorKitClass != null ? sserrorKitClass
                    : (sserrorKitClass = class$("ss.guikits.SSErrorKit"))))
		{
			lang_file = "sserrorkit";
			trid = true;
		}
		else
		{
			printError(method, "class " + kit + " does not have language file support", 1);
			System.exit(10);
		}

		lang = getUserLanguage();
		String fd = "." + sep + KitParser.LANG_DIR + sep + KitParser.DEF_LANG + sep + lang_file;
		Properties default_lang = loadKitFile(fd, null, trid);
		Properties language = null;
		
		if (lang != null)
		{
		    // load the user language on top of the default one
			fd = "." + sep + KitParser.LANG_DIR + sep + lang + sep + lang_file;
			language = loadKitFile(fd, default_lang, trid);
		}

		// A failed translation load returns null, leaving the default table as the result; keys
		// absent from the translation fall back through the Properties defaults.
		return language == null ? default_lang: language;
	}
	
	/**
	 * Reads the "lang" entry of ./lang/lang.prp. Returns null if the file is missing or unreadable
	 * or lacks the entry, which makes getProperties use only the default language.
	 */
	public static String getUserLanguage()
	{
		String language = null;

		String sep = System.getProperty("file.separator");
		String fd = "." + sep + KitParser.LANG_DIR + sep + KitParser.LANG_PREFS;
		Properties p = new Properties();
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fd);
			p.load(fis);
			fis.close();
			fis = null;
			language = p.getProperty("lang");
			p.clear();
			p = null;
		}
		catch (FileNotFoundException fnf)
		{
			language = null;
		}
		catch (IOException io)
		{
			language = null;
		}
		return language;
	}

	/**
	 * Writes language, or "en" when it is null, as the "lang" entry of ./lang/lang.prp, replacing
	 * the file's contents; returns false on an I/O or security failure.
	 */
	public static boolean setUserLanguage(String language)
	{
		String sep = System.getProperty("file.separator");
		String fd = "." + sep + KitParser.LANG_DIR + sep + KitParser.LANG_PREFS;
		Properties p = new Properties();
		FileOutputStream fos = null;
		String lang = "en";
		boolean result = true;
		
		if (language != null)
			lang = language;
			
		try
		{
			fos = new FileOutputStream(fd);
			p.put("lang", lang);
			/* use Properties.store when it is available, otherwise fall back
			 * to the older Properties.save
			 */
			
			boolean found = false;
			
			try
			{
				// getMethod throws NoSuchMethodException when store(OutputStream, String) is
				// absent, leaving found false so that the older save method is used instead.
				if ((propertiesClass != null ? propertiesClass
	                    : (propertiesClass = class$("java.util.Properties"))).getMethod("store", new Class[]{outputStreamClass != null ? outputStreamClass
	                            : (outputStreamClass = class$("java.io.OutputStream")), stringClass != null ? stringClass
	                            : (stringClass = class$("java.lang.String"))}) != null) 
				{
					found = true;
				}
			}
			catch (NoSuchMethodException mne) 
			{
			}
			catch (SecurityException se)
			{
			}
			catch (IllegalArgumentException ile)
			{
			}
			
			if (found)
			{
				p.store(fos, "Java client display language");
			}
			else
			{
				p.save(fos, "Java client display language");
			}
			
			p.clear();
			p = null;
			fos.close();
			fos = null;
		}
		catch (SecurityException se)
		{
			result = false;
		}
		catch (IOException io)
		{
			result = false;
		}
		return result;
	}

    /**
     * Resolves a class by name and turns a missing class into a NoClassDefFoundError, so callers
     * don't need to catch the checked exception.
     */
    static Class class$(String type) {
        try {
            return Class.forName(type);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
