package ss.data;

/**
* MESSAGECATEGORYs:  These categories
* identify the type of message that has been generated.  The categorizations
* are:
*    ERROR_MC
*    MESSAGE_MC
*    DEBUG_MC
*/

public abstract class MESSAGECATEGORY
{
    /** error message */
    public static final int ERROR_MC                    = 0x00;
    /** normal message */
    public static final int MESSAGE_MC                  = 0x01;
    /** message used for debugging information */
    public static final int DEBUG_MC                    = 0x02;

} // end MESSAGECATEGORY
