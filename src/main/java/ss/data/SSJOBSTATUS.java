/*
 * Holds the job status codes: active 0, inactive 1, held 2.
 */
package ss.data;

public abstract class SSJOBSTATUS {
	public static final int SSJOBSTATUS_ACTIVE = 0;
	public static final int SSJOBSTATUS_INACTIVE = 1;
	public static final int SSJOBSTATUS_HELD = 2;
}
