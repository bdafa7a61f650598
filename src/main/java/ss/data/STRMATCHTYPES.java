package ss.data;

// how a string was matched against the underlying text:
// exactly, or at the start, end or middle
public abstract class STRMATCHTYPES
{
	/**
	 * These are fixed codes 0 to 3, and callers compare against these numbers.
	 */
	public static final int MATCHSTR_EXACT  = 0;
	public static final int MATCHSTR_START  = 1;
	public static final int MATCHSTR_END    = 2;
	public static final int MATCHSTR_MIDDLE = 3;
}
