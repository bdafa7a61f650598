package ss.data;

/**
 * This pseudo enumeration defines message codes 0 to 36, and 0 means no error at all.
 */
public abstract class BM_MESSAGE_ID // placeholder class, pseudo enumeration
{
	public static final int DUMMY_NOT_ERROR_MID		= 0;		// Not an error at all
	public static final int GENERIC_MID				= 1;		// Generic Error
	public static final int MALLOC_FAIL_MID  		= 2;  		// malloc failed
	public static final int SSGLOBALS_FAILED_MID	= 3;		// The global settings file failed to load
	public static final int STORAGE_CLASS_INVALID_MID	= 4;	// Invalid Storage Class or unknown Elementtype
	/**
	 * The SSLP codes run from 5 to 15, with the null packet code last.
	 */
	public static final int SSLP_UNRECOGNISED_COMMAND	= 5;
	public static final int SSLP_ILLEGAL_HEADER			= 6;
	public static final int SSLP_RECEIVE_TIMEOUT		= 7;
	public static final int SSLP_PACKET_CONVERSION_ERROR	= 8;
	public static final int SSLP_DATABASE_ERROR			= 9;
	public static final int SSLP_MAKEPACKET_ERROR		= 10;	// Failed to make up reply packet
	public static final int SSLP_GET_SPECIFICINFO_ERROR	= 11;	// Error Occured calling GetSpecificInfo
	public static final int SSLP_NOKEY_ERROR			= 12;	// Key not found in RequestPacket on request
	public static final int SSLP_NOTFOUND_ERROR			= 13;	// Data not found (node doesnt exist)
	public static final int SUBMIT_UNKNOWNCOLOUR_ERROR	= 14;	// One or more of the colours found in the job's imageable data wasnt in the replacement list
	public static final int SSLP_NULLPACKET_ERROR		= 15;	// Null packet
	/**
	 * The TESTPOLL codes run from 16 to 31 and resume at 35 and 36. Codes 32 to 34 are AGENT file
	 * codes.
	 */
	public static final int TESTPOLL_GENERIC_ERROR		= 16;
	public static final int TESTPOLL_LICENSING_ERROR	= 17;	// license not picked up
	public static final int TESTPOLL_BAD_HOSTNAME		= 18;	//gethostbyname() failed
	public static final int TESTPOLL_NETWORK_UNREACHEABLE	= 19;
	public static final int TESTPOLL_HOST_TIMEOUT		= 20;
	public static final int TESTPOLL_HOST_NOIPCON		= 21;
	public static final int TESTPOLL_HOST_NOFTP			= 22;
	public static final int TESTPOLL_LOGINFAIL			= 23;
	public static final int TESTPOLL_SOMEBADDIR			= 24;
	public static final int TESTPOLL_SOMEBADDIR_HAVEJOB	= 25;
	public static final int TESTPOLL_BADDIRECTORY		= 26;
	public static final int TESTPOLL_NOVALIDJOBS		= 27;
	public static final int TESTPOLL_NOCUSTOM			= 28;
	public static final int TESTPOLL_BADCUSTOM			= 29;
	public static final int TESTPOLL_BADCUSTOMPATH		= 30;
	public static final int TESTPOLL_NULLCUSTOMPATH		= 31;
	public static final int AGENT_FILE_NOT_FOUND		= 32;
	public static final int AGENT_FILE_READ_ERROR		= 33;
	public static final int AGENT_FILE_SEND_ERROR		= 34;
	public static final int TESTPOLL_HOST_NOAGENT		= 35;
	public static final int TESTPOLL_INVALIDGENIPOLL	= 36;

	/**
	 * 0x10000 (65536) is above every other code and needs more than 16 bits to hold.
	 */
	public static final int MAKE_SURE_DONE_AS_A_LONG_MID	= 0x10000;
}
