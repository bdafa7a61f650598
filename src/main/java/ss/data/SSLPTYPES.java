/*
 * Packet data type codes as int constants, each defined as the previous one plus one, giving 1
 * through 4 between dummy markers 0 and 5.
 */
package ss.data;

/** Enumerated Type ServerSide-Packet-Types. */
public abstract class SSLPTYPES
{
    /** Use this enum cautiously if ever at all */
    public static final int SSLP_START_DUMMY_TYPE    = 0;

    public static final int SSLP_JAVA_BYTECODE       = 1;
    public static final int SSLP_ASCII_DATA          = SSLP_JAVA_BYTECODE+1;
    public static final int SSLP_BINARY_DATA         = SSLP_ASCII_DATA+1;
    public static final int SSLP_NO_DATA             = SSLP_BINARY_DATA+1;
    public static final int SSLP_END_DUMMY_TYPE      = SSLP_NO_DATA+1;

    /**
     * Lies outside the 0 to 5 span.
     */
    public static final int SSLP_FORCE_LONG_SIZE_TYPE= 0x66666;
}
