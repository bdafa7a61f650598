package ss.data;

/** 
* NESTINGMARGIN contains constants for the 'nesting margin' of a 'sub-struct'
*/
public abstract class NESTINGMARGIN
{
    /** indicates a small margin value */
    public static final int NESTINGMARGIN_SMALL = 0;
    /** indicates a large margin value */
    public static final int NESTINGMARGIN_LARGE = 1;


} // end NESTINGMARGIN
