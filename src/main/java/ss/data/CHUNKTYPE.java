package ss.data;

/**
	Placeholder class containing field constants used to specify the types
	of chunks used when trying to match a chunk of sorts string data with
	that of a particular rule.
**/

public abstract class CHUNKTYPE
	{
	/**
	 * Codes 0 to 4 are general chunk kinds. Codes 5 to 9 name specific separator characters.
	 */
	public static final int CHUNKTYPE_NUMCHARS		= 0;	// number of chars in string
	public static final int CHUNKTYPE_SEPARATOR		= 1;	// char from the set/ to ignore
	public static final int CHUNKTYPE_SEPNUMERIC	= 2;	// Seperators within Numeric string
	public static final int CHUNKTYPE_SEPNONNUMERIC	= 3;	// Seperators within Non-Numeric string
	public static final int CHUNKTYPE_RESTOFSTRING	= 4;	// Everything till end of Name

	// Specific separator chunk types

	public static final int CHUNKTYPE_SEPDOT		= 5;
	/**
	 * The separator codes continue consecutively from 5 to 9 without gaps.
	 */
	public static final int CHUNKTYPE_SEPDASH		= 6;
	public static final int CHUNKTYPE_SEPUNDERSCORE	= 7;
	public static final int CHUNKTYPE_SEPDOLLAR		= 8;
	public static final int CHUNKTYPE_SEPSPACE		= 9;

	}
