package ss.data;

/**
	Placeholder class containing field constants used to specify the types
	of data used when trying to match a chunk of sorts string data with that
	of a particular rule.
**/

public abstract class CHUNKMATCHTYPE
	{
	/**
	 * Int codes 0 to 3. Only the numeric value identifies the match type, so the values must stay
	 * stable.
	 */
	public static final int CHUNKMATCHTYPE_ALL		= 0;	// Any matches string
	public static final int CHUNKMATCHTYPE_NUMERIC	= 1;	// Integer true numeric chunk
	public static final int CHUNKMATCHTYPE_HEX		= 2;	// Hex represented nemeric chunk
	public static final int CHUNKMATCHTYPE_LITERAL	= 3;	// Alphabetic chunk
	}
