/*
 * Integer codes 0 to 3 for four orientations; an abstract class holding only constants.
 */
package ss.data;

// The core orientation types
public abstract class ORIENTATIONTYPE
{
	public final static int OT_0   = 0;
	public final static int OT_90  = 1;
	public final static int OT_180 = 2;
	public final static int OT_270 = 3;
}
