/*
 * Packs colour components into one int and unpacks them. CMYK uses four 8-bit fields with cyan in
 * the top byte down to black in the lowest; RGB uses three, with red in bits 16-23, green in 8-15
 * and blue in 0-7. A separate run of single-bit flag masks, bits 0 through 14, describes a
 * colour's state. Encoders mask each component to 8 bits before shifting, and decoders write into
 * an array the caller supplies.
 */
package ss.util;

/**
 * Special bitmask interpretation used to encode colour description
 * in an integer.
 *
 */
public abstract class ColourFlags
{
	///////////////////////////////////////
	// CMYK mask constants
	///////////////////////////////////////

	static public final int  CYAN_SHIFT = 24;
	/**
	 * 0xff << 24 sets the sign bit, so CYAN_MASK is negative; the decoders shift with >>> so cyan
	 * comes back as 0..255 rather than a negative number.
	 */
	static public final int  CYAN_MASK = 0xff << CYAN_SHIFT;

	static public final int  MAGENTA_SHIFT = 16;
	static public final int  MAGENTA_MASK = 0xff << MAGENTA_SHIFT;

	static public final int  YELLOW_SHIFT = 8;
	static public final int  YELLOW_MASK = 0xff << YELLOW_SHIFT;

	static public final int  BLACK_SHIFT = 0;
	static public final int  BLACK_MASK = 0xff << BLACK_SHIFT;
	
	///////////////////////////////////////
	// RGB mask constants
	///////////////////////////////////////

	static public final int  RED_SHIFT = 16;
	static public final int  RED_MASK = 0xff << RED_SHIFT;

	static public final int  GREEN_SHIFT = 8;
	static public final int  GREEN_MASK = 0xff << GREEN_SHIFT;

	static public final int  BLUE_SHIFT = 0;
	static public final int  BLUE_MASK = 0xff << BLUE_SHIFT;
	
	//////////////////////////////////////////////////////////////////
	// Flag field for colour
	//////////////////////////////////////////////////////////////////

	static public final int  OPAQUE_BIT =				0;                      
	static public final int  OPAQUE_MASK =				1 << OPAQUE_BIT;
																
	/**
	 * Each flag bit is the previous one plus one, so inserting a flag in the middle renumbers
	 * every flag after it and changes the meaning of stored values.
	 */
	static public final int  KNOCKOUT_BIT =				OPAQUE_BIT + 1;
	static public final int  KNOCKOUT_MASK =			1 << KNOCKOUT_BIT;

	static public final int  BACKGROUND_BIT =			KNOCKOUT_BIT + 1;
	static public final int  BACKGROUND_MASK =			1 << BACKGROUND_BIT;
															
	static public final int  UNKNOWN_BIT =				BACKGROUND_BIT + 1;
	static public final int  UNKNOWN_MASK =				1 << UNKNOWN_BIT;

	static public final int  HAVEINTERNAL_BIT =			UNKNOWN_BIT + 1;
	static public final int  HAVEINTERNAL_MASK =		1 << HAVEINTERNAL_BIT;
														
	static public final int  LAB_BIT =					HAVEINTERNAL_BIT + 1;
	static public final int  LAB_MASK =					1 << LAB_BIT;
	
	static public final int  MATCHEDCOLOUR_BIT =		LAB_BIT + 1;
	static public final int  MATCHEDCOLOUR_MASK =		1 << MATCHEDCOLOUR_BIT;
	
	static public final int  MATCHEDPAGESETUP_BIT =		MATCHEDCOLOUR_BIT + 1;
	static public final int  MATCHEDPAGESETUP_MASK =	1 << MATCHEDPAGESETUP_BIT;
			
	static public final int  MATCHEDSYSTEM_BIT =		MATCHEDPAGESETUP_BIT + 1;
	static public final int  MATCHEDSYSTEM_MASK =		1 << MATCHEDSYSTEM_BIT;

	static public final int  FAILEDMATCH_BIT =			MATCHEDSYSTEM_BIT + 1;
	static public final int  FAILEDMATCH_MASK =			1 << FAILEDMATCH_BIT;

	static public final int  REPLACEMATCHSPECIALNO_BIT =		FAILEDMATCH_BIT + 1;
	static public final int  REPLACEMATCHSPECIALNO_MASK =		1 << REPLACEMATCHSPECIALNO_BIT;
	
	static public final int  REPLACEMATCHEXACTNAME_BIT =		REPLACEMATCHSPECIALNO_BIT + 1;
	static public final int  REPLACEMATCHEXACTNAME_MASK =		1 << REPLACEMATCHEXACTNAME_BIT;
	
	static public final int  REPLACEMATCHPARTIALNAME_BIT =		REPLACEMATCHEXACTNAME_BIT + 1;
	static public final int  REPLACEMATCHPARTIALNAME_MASK =		1 << REPLACEMATCHPARTIALNAME_BIT;

	static public final int  REPLACEMATCHEXPRNAME_BIT =			REPLACEMATCHPARTIALNAME_BIT + 1;
	static public final int  REPLACEMATCHEXPRNAME_MASK =		1 << REPLACEMATCHEXPRNAME_BIT;

	static public final int  REPLACEMATCHREMAINING_BIT =		REPLACEMATCHEXPRNAME_BIT + 1;
	static public final int  REPLACEMATCHREMAINING_MASK =		1 << REPLACEMATCHREMAINING_BIT;
	
	
	/**
	 * RGBbits to encoded form.
	 */
	static public int encodeRGB(int red, int green, int blue)
	{
		// Out-of-range components are cut to their low 8 bits, so red 300 becomes 44. Example:
		// (255, 128, 0) gives 0xFF8000.
		return ((red & 0xFF) << RED_SHIFT) |
			   ((green & 0xFF) << GREEN_SHIFT) |
			   ((blue & 0xFF) << BLUE_SHIFT);
	}
	
	/**
	 * CMYK bits to encoded form.
	 */
	static public int encodeCMYK(int cyan, int magenta, int yellow, int black, boolean scale)
	{
		if (scale)
		{
			// With scale the inputs are percentages mapped to 0..255 and rounded half up: 50 gives
			// 50*255/100+0.5 = 128.0, so 128. Values over 100 pass 255 and are then cut by the
			// mask, e.g. 101 gives 258, stored as 2.
			return ((((int) (cyan * 255.0 / 100.0 + 0.5) & 0xFF) << CYAN_SHIFT) |
					(((int) (magenta * 255.0 / 100.0 + 0.5) & 0xFF) << MAGENTA_SHIFT) |
					(((int) (yellow * 255.0 / 100.0 + 0.5) & 0xFF) << YELLOW_SHIFT) |
				    (((int) (black * 255.0 / 100.0 + 0.5) & 0xFF) << BLACK_SHIFT));
		}
		else
		{
			return (((cyan & 0xFF) << CYAN_SHIFT) |
					((magenta & 0xFF) << MAGENTA_SHIFT) |
				    ((yellow & 0xFF) << YELLOW_SHIFT) |
					((black & 0xFF) << BLACK_SHIFT));
		}
	}
	
	/**
	 * Decode 32 bit RGB colour into its three component values.
	 */
	static public void decodeRGB(int[] bands, int mask)
	{
		// bands needs at least three entries; the top byte of mask is ignored.
		int bits;
		
		bits = (mask & RED_MASK) >>> RED_SHIFT;
		bands[0] = bits;

		bits = (mask & GREEN_MASK) >>> GREEN_SHIFT;
		bands[1] = bits;

		bits = (mask & BLUE_MASK) >>> BLUE_SHIFT;
		bands[2] = bits;
	}
	
	/**
	 * Decode 32 bit CMYK colour into its four component values,
	 * scaled to percentages when shift is set.
	 */
	static public void decodeCMYK(int[] bands, int mask, boolean shift)
	{
		// bands needs at least four entries.
		int bits;

		if (shift)
		{
			bits = (mask & CYAN_MASK) >>> CYAN_SHIFT;
			// Reverses the encodeCMYK scaling: byte 128 gives 128*100/255+0.5 = 50.7, so 50; for
			// whole percentages 0..100 the round trip gives back the same number.
			bands[0] = (int) (bits * 100.0 /255.0 + 0.5);
	
			bits = (mask & MAGENTA_MASK) >>> MAGENTA_SHIFT;
			bands[1] = (int) (bits * 100.0 /255.0 + 0.5);
	
			bits = (mask & YELLOW_MASK) >>> YELLOW_SHIFT;
			bands[2] = (int) (bits * 100.0 /255.0 + 0.5);
	
			bits = (mask & BLACK_MASK) >>> BLACK_SHIFT;
			bands[3] = (int) (bits * 100.0 /255.0 + 0.5);
		}
		else
		{
			// Without shift the raw 0..255 byte values are returned.
			bits = (mask & CYAN_MASK) >>> CYAN_SHIFT;
			bands[0] = bits;
	
			bits = (mask & MAGENTA_MASK) >>> MAGENTA_SHIFT;
			bands[1] = bits;
	
			bits = (mask & YELLOW_MASK) >>> YELLOW_SHIFT;
			bands[2] = bits;
	
			bits = (mask & BLACK_MASK) >>> BLACK_SHIFT;
			bands[3] = bits;
		}

	}
}
