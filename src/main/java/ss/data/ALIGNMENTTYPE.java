package ss.data;

/**
	Placeholder class containing field constants used to specify the
	alignment marks of a tiled job layout.

**/

public abstract class ALIGNMENTTYPE // placeholder class, pseudo enumeration
{

	/**
	 * These are plain int codes rather than a Java enum, so any int can be passed where one is
	 * expected. Only 0 to 4 are defined.
	 */
	public static final int AT_NONE		= 0;		// No alignment marks
	public static final int AT_CORNERS	= 1;		// Corner marks, 4
	public static final int AT_CENTRE	= 2;		// Centre of tile horiz/vert
	public static final int AT_START	= 3;		// L/U corner of each tile
	public static final int AT_END		= 4;		// R/L corner of each tile
}
