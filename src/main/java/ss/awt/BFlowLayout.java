package ss.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
  * a flowlayout manager than increases the size of parents in case the width of
  * the components does not fit into the parent's size.  The actual flow
  * is simply inherited from FlowLayout
  * @see java.awt.FlowLayout
  */
public class BFlowLayout
 extends FlowLayout
 implements ComponentListener {

    /*
     * first layout container (using super), after which possible parent containers
     * are layed out as well
     */
    public void layoutContainer(Container c){
        super.layoutContainer(c);
        Container p=c.getParent();
        // Lay out the parent after this container so the parent can pick up the new preferred
        // height once the rows have wrapped at the current width.
        if (p!=null) p.doLayout();
    }//layoutContainer

    public Dimension preferredLayoutSize(Container cnt){
        Insets insets = cnt.getInsets();
        int    hgap   = getHgap();
        int    vgap   = getVgap();
        // Usable row width is the current width minus the insets and one hgap on each side. A
        // container that has not been sized yet gives a negative width, so every component after
        // the first starts a new row.
        int    w      = cnt.getSize().width - (insets.left + insets.right + hgap*2);
        int    nmembs = cnt.getComponentCount();
        int    x      = 0, y = 0, rowh = 0;
        Dimension dim = new Dimension(0, 0);
        for (int i=0; i<nmembs; i++) {
            Component pc = cnt.getComponent(i);
            if (pc.isVisible()) {
                Dimension d = pc.getPreferredSize();
                // Wrap only when the row already holds something, so a component wider than the
                // row still gets a row of its own.
                if ((x+d.width > w) && (x != 0)) {
                    x = 0; y += rowh+vgap; rowh = 0;
                } //if
                x += d.width; dim.width = Math.max(dim.width, x); x += hgap;
                rowh = Math.max(rowh, d.height);
            }
        } //for
        // Height is all earlier rows plus the last row's height and one trailing vgap.
        dim.height += y + rowh+vgap;
        dim.width  += insets.left + insets.right + hgap*2;
        dim.height += insets.top  + insets.bottom;
        return dim;
    } //preferredLayoutSizes

    public Dimension minimumLayoutSize(Container cntn){
        // Minimum equals preferred, so a parent cannot squeeze the wrapped rows below their full
        // height.
        return preferredLayoutSize(cntn);
    } //minmumLayoutSize

    // componentListener methods ...
    public void 
       componentHidden(ComponentEvent e) {
    }
    public void 
       componentShown(ComponentEvent e) {
    }
    public void 
       componentMoved(ComponentEvent e) {
    }
    public void 
       componentResized(ComponentEvent e) {
           // Lay out the resized component again so its rows re-wrap to the new width.
           Component c = e.getComponent();
           if (c != null)
               c.doLayout();
    }

    /** constructor */
    public BFlowLayout(){
        super(FlowLayout.LEFT);
    } //constructor

    /** constructor */
    public BFlowLayout(int align){
        super(align);
    } //constructor

    /** constructor */
    public BFlowLayout(int align, int hgap, int vgap){
        super(align, hgap, vgap);
    } //constructor

} //class BFlowLayout
