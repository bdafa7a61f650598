package ss.comm;

/**
 * A class whose members represent possible
 * errors that could be thrown by a
 * <code>CommServer</code>. Here, we
 * have gathered together those for reference.
 */
public abstract class CommServerError {
	public static final int NO_ERROR = 0;
	public static final int TIMED_OUT = 1;
	public static final int KEY_MISMATCH = 2;
	public static final int BAD_ARGS = 3;
	public static final int NO_DATA = 4;
	/**
	 * No instances can be made: the class is abstract and its constructor private.
	 */
	private CommServerError() { }
}
