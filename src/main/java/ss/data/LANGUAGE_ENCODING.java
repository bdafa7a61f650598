/*
 * Maps the two encoding codes to Java charset names.
 */
package ss.data;

public abstract class LANGUAGE_ENCODING   {

    public final static int ENCODING_WESTERN=0;

    public final static int ENCODING_SHIFTJIS=1;

    public final static int ENCODING_DUMMY=128*1024;


    // Java charset names, indexed by the ENCODING_ values
    public final static String ISO8859_1="8859_1";
    public final static String SHIFT_JIS="SJIS";

    private final static String[] encoding_names={
	ISO8859_1,
	SHIFT_JIS
	};

    public static String getEncoding(int encoding)
    {
	// Only 0 and 1 are valid; ENCODING_DUMMY or any other value throws
	// ArrayIndexOutOfBoundsException.
	return encoding_names[encoding];
    }

}
