/*
 * Named int codes for a conversion choice, numbered from 0 for none to 4 for downcase.
 */
package ss.data;

public abstract class JNSCONVERT   {


    public final static int JNSCONVERT_NONE=0;

    public final static int JNSCONVERT_DECIMAL=1;

    public final static int JNSCONVERT_HEX=2;

    public final static int JNSCONVERT_UPCASE=3;

    public final static int JNSCONVERT_DOWNCASE=4;

}
