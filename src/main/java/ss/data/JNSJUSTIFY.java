/*
 * Named int codes for justification, from 0 for none to 3 for middle.
 */
package ss.data;

public abstract class JNSJUSTIFY   {


    public final static int JNSJUSTYIFY_NONE=0;

    public final static int JNSJUSTYIFY_LEFT=1;

    public final static int JNSJUSTYIFY_RIGHT=2;

    public final static int JNSJUSTYIFY_MIDDLE=3;

}
