package ss.awt;

import java.awt.Dimension;
import java.awt.Frame;

import ss.basis.SSConstants;

/**
  * just a Frame but with different behaviour when
  * the method getMinimumSize() is called (returns
  * SSConstants.BIG_GAP x SSConstants.BIG_GAP as 
  * default minimum size)
  * @see ss.basis.SSConstants
  */
public class BFrame
 extends Frame {

    /**
     * minimum size of the frame
     * @see getMInimumSize()
     */
    private Dimension min_size=new Dimension(SSConstants.BIG_GAP, SSConstants.BIG_GAP);

    /** accessor */
    public Dimension 
       getMinimumSize() {
           // The same Dimension instance is returned on every call, so a caller that changes it
           // changes this frame's minimum.
           return min_size;
    } //getMinimumSize

   /*
    * calls super.setVisible(), but in the mean time, specially for swing
    * components, calls setState(Frame.NORMAL) to make sure the frame
    * does not start up as an iconized frame
    */
   public void setVisible(boolean on) {
       // setState is looked up by reflection; when the lookup fails, the frame is still shown and
       // only the de-iconify step is skipped.
       try {
           Class[] c={Integer.TYPE};
           if (Frame.class.getMethod("setState", c) != null)
               setState(Frame.NORMAL);
       }
       catch (NoSuchMethodException e) {
       }
       catch (SecurityException e) {
       }
       catch (IllegalArgumentException e) {
       } 

       // The state is set before showing, so the frame does not first appear iconified.
       super.setVisible(on);
   } //setVisible

    /** constructor */
   public BFrame(String title) {
       super(title);
   } //constructor

    /** constructor */
   public BFrame() {
   } //constructor

} //class BFRame
