/*
 * Plain int codes for queue states, from none through nesting done, plus two trailing values.
 */
package ss.data;

public abstract class SSQUEUE
{
    public static final int
	SSQUEUE_NONE = 0,
	SSQUEUE_SPOOL = 1,
	SSQUEUE_IMAGE = 2,
	SSQUEUE_PRINT = 3,
	SSQUEUE_DONE = 4,
	SSQUEUE_AUTODETECT = 5,
	SSQUEUE_NESTING = 6,
	SSQUEUE_NESTING_DONE = 7,
	DUMMY_LAST_SSQUEUE = 8,
	MAKE_SURE_DONE_AS_A_LONG_SSQUEUE = 65536;
}
