package ss.awt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
  * just a panel with a bit more flexibility and ease of use.  instances of this
  * class can act as a completely disabled area on a gui.<br><br>The setEnabled()
  * method distributes the state thru its contents, which means that the enabledlook
  * is set for all components that support this, and are nested under this component,
  * as well!
  * @see setEnabled()
  * @see setEnabledLook()
  * @see setBevel()
  */
public class BPanel
 extends Panel
 implements EnabledLook {

    public static final int BEVEL_UP   =0;
    public static final int BEVEL_DOWN =1;

    /**
     * the bevelvalues, initially not set
     * @see setBevel()
     */
    private int  bevel_type = BEVEL_UP;
    private boolean bevel   = false;

    /**
     * setter.  turns the bevel on or off, and returns without
     * checking for a change
     * @see setBevel(int)
     */
    public void setBevel(boolean on) {
        bevel=on;
        repaint();
    } //setBevel

    /**
     * setter.  set the type of bevel to use
     * @see setBevel(boolean)
     */
    public void setBevel(int type) {
        bevel_type=type;
        repaint();
    } //setBevel

    /** implementation to conform to EnabledLook interface */
    public void setEnabledLook(boolean on) {
        // Unlike setEnabled, this leaves the cursor unchanged.
        super.setEnabled(on);
        traverseCompos(on);
    } //setEnabledLook

    /** standard method setEnabled, which recursively distributes the state */
    public void setEnabled(boolean on) {
        super.setEnabled(on);
        // A disabled panel shows the wait cursor over its whole area.
        if (on)
           setCursor(Cursor.getDefaultCursor());
        else
           setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        traverseCompos(on);
    } //setEnabled

   /**
    * passes the enabled look on to all direct child components
    * that implement EnabledLook
    */
    private final void
             traverseCompos(boolean on) { // util method
        // Only direct children are visited. A nested BPanel passes the state on in turn, which is
        // what carries it down the tree.
        Component cmp[] = getComponents();
        if (cmp!=null) {
            // Children that do not implement EnabledLook keep their own state.
            for (int i=0; i<cmp.length; i++)
                if (cmp[i] instanceof EnabledLook)
                    ((EnabledLook)cmp[i]).setEnabledLook(on);
        } //if
    } //traverseCompos

    /** simply calls super(), does nothing more */
    public BPanel() {
        super();
    } //constructor

    /** simply calls super.(LayoutManager) */
    public BPanel(LayoutManager l) {
        super(l);
    } //constructor

    /** simply calls super(LayoutManager), using the third argument
     *  as value for field <i>bevel_type</i>
     */
    public BPanel(LayoutManager l, boolean state, int type) {
        super(l);
        bevel=state;
        bevel_type=type;
    } //constructor

} //class BPanel
