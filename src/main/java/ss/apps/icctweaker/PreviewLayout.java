/*
 * Each component is registered by passing one of seven Integer constants as its constraint, and
 * layoutContainer works only once all seven slots are filled. Every position comes from the
 * container's inner width and two measured sizes: the original label's height and the offset
 * slider's width. The preferred size follows the parent's current width once it has one, and
 * otherwise sums the children's preferred sizes.
 */
package ss.apps.icctweaker;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

/**
 * Lays out the original and output preview squares side by side with
 * their labels above, followed by the offset and zoom sliders and a
 * reset button.
 */
public class PreviewLayout implements LayoutManager2 {
    /**
     * Constraints are matched by identity, so callers must pass these very objects; an equal
     * Integer created elsewhere is ignored.
     */
    public final static Integer        
                                SLICE_ORIGINAL          = new Integer(55),
                                SLICE_OUTPUT            = new Integer(56),
                                OFFSET_SLIDER           = new Integer(57),
                                LABEL_ORIGINAL          = new Integer(58),
                                LABEL_OUTPUT            = new Integer(59),
                                BUTTON_RESET            = new Integer(60),
                                ZOOM_SLIDER             = new Integer(61);

    /**
     * Pixel spacing between columns; it stays 0 unless the constructor gets a value of 0 or more.
     */
    private int                 gap;
    private Component           slice_org = null,
                                slice_out = null,
                                slider = null,
                                label_org = null,
                                label_out = null,
                                button_reset = null,
                                zoom_slider = null;
    private Dimension           max_dim = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    private Rectangle           bound_r = new Rectangle();
    /**
     * On each layout slider_w and label_h are replaced by the offset slider's preferred width and
     * the original label's preferred height, and square_w by the computed square size.
     */
    private int                 slider_w = 15;
    private int                 label_h = 22;
    private int                 square_w = 80;

	public Dimension maximumLayoutSize(Container parent) {
		return max_dim;
	}
	public float getLayoutAlignmentX(Container target) {
		return 0.0f;
	}
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}
	public void invalidateLayout(Container target) {
	}

    /**
     * A null component, a null constraint or an unknown constraint is ignored; a second component
     * for the same slot replaces the first.
     */
    public void addLayoutComponent(Component comp, Object o) {
        if (comp == null || o == null)
            return;
        if (o == SLICE_ORIGINAL)
            slice_org = comp;
        else if (o == SLICE_OUTPUT)
            slice_out = comp;
        else if (o == OFFSET_SLIDER)
            slider = comp;
        else if (o == LABEL_ORIGINAL)
            label_org = comp;
        else if (o == LABEL_OUTPUT)
            label_out = comp;
        else if (o == BUTTON_RESET)
            button_reset = comp;
        else if (o == ZOOM_SLIDER)
            zoom_slider = comp;
    }

	public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            if (parent.getComponentCount() == 0)
                return;

		    Insets 		ins = parent.getInsets();
		    Dimension	dim = parent.getSize();

            // Nothing is laid out until both slices, both sliders, both labels and the reset button are registered.
            if (slice_out == null || slice_org == null || slider == null || zoom_slider == null
                    || label_org == null || label_out == null || button_reset == null)
                return;

			work_dim.width  = dim.width - (ins.left + ins.right);
			work_dim.height = dim.height - (ins.top + ins.bottom);
            label_h = label_org.getPreferredSize().height;
            slider_w = slider.getPreferredSize().width;
            bound_r.x = ins.left;
            bound_r.y = ins.top;
            bound_r.height = work_dim.height;
            // The two squares share the width left after two slider columns and three gaps: width
            // 300, slider 15, gap 5 gives (300-15-5-15-5-5)/2 = 127, with integer division
            // dropping the remainder.
            square_w = (work_dim.width - slider_w - gap - slider_w - gap - gap) / 2;

            // Top row holds both labels at square width, then the reset button over the
            // offset-slider column; with the numbers above x is 0, 132 and 264.
            label_org.setBounds(bound_r.x, bound_r.y, square_w, label_h);
            bound_r.x += square_w + gap;
            label_out.setBounds(bound_r.x, bound_r.y, square_w, label_h);
            bound_r.x += square_w + gap;
            button_reset.setBounds(bound_r.x, bound_r.y, slider_w, label_h);
            bound_r.x = ins.left;
            // The second row starts below the label row; slices are 127 by 127, and both sliders
            // are as tall as a square, the zoom slider at x 284 with nothing above it.
            bound_r.y += label_h;
            slice_org.setBounds(bound_r.x, bound_r.y, square_w, square_w);
            bound_r.x += square_w + gap;
            slice_out.setBounds(bound_r.x, bound_r.y, square_w, square_w);
            bound_r.x += square_w + gap;
            slider.setBounds(bound_r.x, bound_r.y, slider_w, square_w);
            bound_r.x += slider_w + gap;
            zoom_slider.setBounds(bound_r.x, bound_r.y, slider_w, square_w);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Clears whichever slot holds comp; layoutContainer then places nothing until that slot is
     * filled again.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == slice_out) slice_out = null;
        else if (comp == slice_org) slice_org = null;
        else if (comp == slider) slider = null;
        else if (comp == label_out) label_out = null;
        else if (comp == label_org) label_org = null;
        else if (comp == button_reset) button_reset = null;
        else if (comp == zoom_slider) zoom_slider = null;
    }
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

    /**
     * preferredLayoutSize returns pref_dim itself, so each call overwrites the Dimension it handed
     * out before.
     */
    private Dimension       work_dim = new Dimension(),
                            pref_dim = new Dimension();
	/**
	 * Without a parent size, or while a slice, the offset slider or a label is missing,
	 * initPreferred decides. Otherwise the width is the parent's width and the height is the
	 * square plus the label's current height, using the offset slider's width for both columns and
	 * no insets: 300 wide, slider 15, gap 5, label 22 gives 127 + 22 = 149.
	 */
	public Dimension preferredLayoutSize(Container parent) {
        Dimension p_dim = parent.getSize();
        parent.getInsets();
        if (p_dim.width <= 0 || p_dim.height <= 0)
            initPreferred();
        else if (slice_out == null || slice_org == null || slider == null || label_out == null || label_org == null) {
            initPreferred();
        }
        else {
            pref_dim.width = p_dim.width;
            int square_w = (p_dim.width - gap - gap - slider.getSize().width - gap - slider.getSize().width) / 2;
            pref_dim.height = square_w + label_org.getSize().height; 
        }
        return pref_dim;
	}

    /**
     * Width adds both slices' preferred widths, the offset slider's width twice and three gaps;
     * height adds the original label and the original slice. The zoom slider and reset button are
     * not read, and the result is 0 by 0 while any of the five checked slots is empty.
     */
    private final void initPreferred() {
        int avail_w = -1, avail_h = -1;

        if (slice_out == null || slice_org == null || slider == null || label_out == null || label_org == null) {
            pref_dim.width = 0;
            pref_dim.height = 0;
            return;
        }

        pref_dim.width = 0;
        pref_dim.height = 0;
        pref_dim.width += slice_org.getPreferredSize().width;
        pref_dim.width += gap;
        pref_dim.width += slice_out.getPreferredSize().width;
        pref_dim.width += gap;
        pref_dim.width += slider.getPreferredSize().width;
        pref_dim.width += gap;
        pref_dim.width += slider.getPreferredSize().width;

        pref_dim.height += label_org.getPreferredSize().height; 
        pref_dim.height += slice_org.getPreferredSize().height;
    }

	/**
	 * A negative gap is ignored, leaving 0.
	 */
	public PreviewLayout(int gap) {
        if (gap > -1)
            this.gap = gap;
	}

	public PreviewLayout() {
        gap = 0;
	}
}
