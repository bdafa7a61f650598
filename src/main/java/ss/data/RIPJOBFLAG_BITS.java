/*
 * Names bit positions for a RIP job's flag word on an abstract class; positions 0 to 4 equal
 * RIPJOB's own bit constants, and 5 to 10 add further flags.
 */
package ss.data;

public abstract class RIPJOBFLAG_BITS {

	public static final int RJ_NEWJOB_BIT               = 0;
	public static final int RJ_NEWPOLLFILE_BIT           = 1;
	public static final int RJ_AUTOPROOFED_BIT           = 2;
	public static final int RJ_READYFORAUTOPROOF_BIT     = 3;
	public static final int RJ_IMPOSE_BIT                = 4;
	public static final int RJ_PROCESSED_IMPOSEMARKER_BIT= 5;
	
	public static final int RJ_IMPOSE_SIGNATURE_BIT      = 6;
	public static final int RJ_DELETEJOBS_BIT            = 7;
	public static final int RJ_SKIPCOLOURCORRECTION_BIT  = 8;
	public static final int RJ_SKIPINKLIMIT_BIT          = 9;
	public static final int RJ_ISROTATIING_BIT           = 10;

	/**
	 * Positions 11 to 30 have no name here.
	 */
	public static final int RJ_LASTVALID_BIT             = 31;
}
