/*
 * Declares two int codes, 0 and 1, in a constant-only abstract class.
 */
package ss.data;

public abstract class ICCENGINE_ACCURACY {
    public static final int ICCENGINE_FASTER = 0;
    public static final int ICCENGINE_BETTER = 1;
}
