/*
 * Integer codes 0 through 7 naming the kinds of gadget a user GUI can hold; the abstract class
 * carries nothing but these constants.
 */
package ss.data;

/** Lists all gadget types handled currently<br>
 */
public abstract class UGGADGET_TYPE {
    public static final int UG_CHOICE = 0;
    public static final int UG_FLOAT = 1;
    public static final int UG_INTEGER = 2;
    public static final int UG_LABEL = 3;
    public static final int UG_MULTIEX = 4;
    public static final int UG_MULTINONEX = 5;
    public static final int UG_SEPARATOR = 6;
    public static final int UG_TEXT = 7;
}
