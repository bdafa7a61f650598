/*
 * Shows one density-calibration patch as an AWT panel: an optional "off" checkbox on top, a
 * coloured 40x40 canvas with rank labels in the centre, and a numeric entry field below.
 * applyEnteredDensity copies the entered value into a PATCHDENSITY record, filing it under the
 * channel that matches bandtype, and showDensity and setPatchDensity write a record's value back
 * to the field. Mouse presses on the canvas reach this panel, which re-sends them with itself as
 * source to its own listener list. Selection recolours the backgrounds, and ticking the checkbox
 * disables the field and draws the canvas as a red cross.
 */
package ss.apps.calibration;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ss.awt.BCheckbox;
import ss.awt.BPanel;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.data.PATCHDENSITY;
import ss.gfx.ImageProcessor;

public class DensityPatch
extends BPanel
implements ItemListener, MouseListener {

    // BAND TYPE IDs
    public static final int BAND_K  = 0;
    public static final int BAND_C  = 1;
    public static final int BAND_M  = 2;
    public static final int BAND_Y  = 3;
    public static final int BAND_O  = 4;
    public static final int BAND_G  = 5;
    public static final int BAND_B  = 6;
    public static final int BAND_R  = 7;
    public static final int BAND_Lc = 8;
    public static final int BAND_Lm = 9;
    /**
     * Indexed by the BAND_ IDs above; B, R, Lc and Lm all map to 0, the same value as K.
     */
    public static final int[] bandToSeptype = {
	0,  // K
	1,  // C
	2,  // M
	3,  // Y
	7,  // O
	5,  // G
	0,
	0,
	0,
	0,
    };
    // TYPICAL MAX DENSITY VALUES FOR BANDS, WITH 100% COVERAGE
    static final double[] maxdense = {
	1.7, 1.4, 1.5, 1.05, 1.4, 1.4, 1.4, 1.4, 1.4, 1.4
    };


    private static final Font TEXTFIELD_FONT =
    SSConstants.smallFont;
    private static final String PERCENTAGE = "%";


    /**
     * Stays null when the patch is built without a checkbox, which is why most methods test it
     * first; a ticked box means the patch is switched off.
     */
    BCheckbox discard_check = null;
    InputField densval_field = null;


    /**
     * Drawn as the top label of the canvas; a value above 0, minus one, becomes patchindex of a
     * newly created record, e.g. 5 gives 4, while -1 or 0 give 0.
     */
    int init_rank = -1;
    /**
     * Drawn in the lower-left corner, but only when there is no checkbox.
     */
    int patch_number = -1;
    int sorted_rank = -1;
    public int bandtype = BAND_K;


    BPanel canvas_panel = null;
    PatchCanvas pcan = null;
    private Color patch_colour = Color.orange;
    private Color orig_bg = Color.white;
    /**
     * Compared in setSelected so backgrounds change only when the state actually flips.
     */
    private boolean isSelected = false;


    /**
     * Created zeroed on first use by applyEnteredDensity or showDensity.
     */
    private PATCHDENSITY patchdensity = null;


    private Vector mouselisteners = new Vector();
    /**
     * Returns the result of clone() rather than the held record, unlike getPatchDensity; null if
     * no record exists yet.
     */
    public PATCHDENSITY getPATCHDENSITY() {
	if (patchdensity == null) return null;
	return (PATCHDENSITY)(patchdensity.clone());
    }


    /**
     * With apply_to_K true only kdensity is written and density is left as it was. Otherwise
     * density is set and one channel is chosen: K to kdensity, C to cdensity, M or O to mdensity,
     * Y or G to ydensity; B, R, Lc and Lm change density only. E.g. BAND_O with 1.2 entered sets
     * density and mdensity to 1.2.
     */
    public void applyEnteredDensity(boolean apply_to_K) {
	final double density_val = getDensityValue();

	if (patchdensity == null) {
	    patchdensity =
	    new PATCHDENSITY();
	    patchdensity.density = 0.0;
	    patchdensity.kdensity = 0.0;
	    patchdensity.cdensity = 0.0;
	    patchdensity.mdensity = 0.0;
	    patchdensity.ydensity = 0.0;
	    patchdensity.bandtype = bandtype;
	    patchdensity.patchindex = (init_rank > 0) ? (init_rank-1) : 0;
	}

	if (apply_to_K) {
	    patchdensity.kdensity = density_val;
	    return;
	}

	patchdensity.density = density_val;
	if (bandtype == BAND_K) patchdensity.kdensity = density_val;
	else
	if (bandtype == BAND_C) patchdensity.cdensity = density_val;
	else
	if ((bandtype == BAND_M) || (bandtype == BAND_O))
	patchdensity.mdensity = density_val;
	else
	if ((bandtype == BAND_Y) || (bandtype == BAND_G))
	patchdensity.ydensity = density_val;
    }


    /**
     * A patch without a record gets a zeroed one here, so the field shows 0.0.
     */
    public void showDensity(boolean apply_to_K) {
	double density_val = 0.0;
	if (patchdensity == null) {
	    patchdensity =
	    new PATCHDENSITY();
	    patchdensity.density = 0.0;
	    patchdensity.kdensity = 0.0;
	    patchdensity.cdensity = 0.0;
	    patchdensity.mdensity = 0.0;
	    patchdensity.ydensity = 0.0;
	    patchdensity.bandtype = bandtype;
	    patchdensity.patchindex = (init_rank > 0) ? (init_rank-1) : 0;
	}

	if (apply_to_K) density_val = patchdensity.kdensity;
	else density_val = patchdensity.density;
	densval_field.setDoubleValue(density_val);
    }


    public PATCHDENSITY getPatchDensity() {
	return patchdensity;
    }
    /**
     * A null argument is ignored and the current record kept; otherwise the given reference itself
     * is stored and displayed.
     */
    public void setPatchDensity(PATCHDENSITY pdens, boolean show_as_K) {
	if (pdens == null) return;
	patchdensity = pdens;
	showDensity(show_as_K);
    }


    public int getInitRank() {
	return init_rank; 
    }
    

    // MOUSE LISTENER MGMT
    public void addMouseListener(MouseListener l) {
	if (mouselisteners == null) return;
	// Duplicates are skipped, so each listener receives a given press once.
	if (!mouselisteners.contains(l)) {
	    mouselisteners.addElement(l);
	}
    }
    public void removeMouseListener(MouseListener l) {
	if (mouselisteners == null) return;
	if (mouselisteners.contains(l)) {
	    mouselisteners.removeElement(l);
	}
    }
    public void dispatchMouseEvent(MouseEvent evt) {
	if (mouselisteners == null) return;

	// Only the source is replaced with this panel; the x and y stay relative to the component the
	// event came from, normally the canvas.
	MouseEvent new_evt =
	new MouseEvent(this, evt.getID(), evt.getWhen(),
		       evt.getModifiers(),
		       evt.getX(), evt.getY(), 
		       evt.getClickCount(),
		       evt.isPopupTrigger());

	// Every listener gets mousePressed, whatever the ID of the incoming event.
	final int ncnt = mouselisteners.size();
	for (int i=0; i<ncnt; i++) {
	    ((MouseListener)(mouselisteners.elementAt(i))).mousePressed(new_evt);
	}
    }


    public void mouseClicked(MouseEvent evt) {}
    public void mouseEntered(MouseEvent evt) {}
    public void mouseExited(MouseEvent evt) {}
    /**
     * Presses are the only mouse events passed on to registered listeners.
     */
    public void mousePressed(MouseEvent evt) { dispatchMouseEvent(evt); }
    public void mouseReleased(MouseEvent evt) {}




    /**
     * Calling again with the same state leaves colours alone and only redoes the layout.
     */
    public void setSelected(final boolean selected_state) {
	// INDICATE SELECTION
	if (!isSelected && selected_state) {
	    setBackground(SSConstants.listSelectionColor);
	    if (discard_check != null) {
		discard_check.setBackground(SSConstants.listSelectionColor);
	    }
	    canvas_panel.setBackground(SSConstants.listSelectionColor);
	    densval_field.setBackground(SSConstants.listSelectionColor);
	} else if (isSelected && !selected_state) {
	    setBackground(orig_bg);
	    if (discard_check != null) {
		discard_check.setBackground(orig_bg);
	    }
	    canvas_panel.setBackground(orig_bg);
	    densval_field.setBackground(orig_bg);
	}
	isSelected = selected_state;

	canvas_panel.invalidate();
	invalidate();
	canvas_panel.validate();
	validate();

	// REPAINT CANVAS IF SWITCHED OFF
	if ((discard_check != null) && discard_check.getState()) {
	    // Paints at once when a Graphics is available; a canvas not yet on screen gives null, so a
	    // repaint is queued instead.
	    final Graphics pgg = pcan.getGraphics();
	    if (pgg != null) { try { pcan.paint(pgg); } finally { pgg.dispose(); } }
	    else pcan.repaint();
	}
    }
    public boolean getSelected() { return isSelected; }
    /**
     * A patch without a checkbox always reports false here.
     */
    public boolean isON() {
	if (discard_check == null) return false;
	return !(discard_check.getState());
    }
    public double getDensityValue() {
	return ((double)(densval_field.getDoubleValue()));
    }
    public void setDensityValue(final double d) {
	densval_field.setDoubleValue(d);
    }
    /**
     * Protection only locks the checkbox; the density field stays editable.
     */
    public void setProtected(final boolean protect) {
	if (discard_check == null) return;
	discard_check.setEnabled(!protect);
    }
    public void setPatchColour(final Color c) {
	patch_colour = c;
	pcan.repaint();
    }



    /**
     * Draws the patch and forwards its mouse events to the owning DensityPatch, whose fields it
     * reads directly on each paint.
     */
    private static class PatchCanvas extends Canvas {


	private final DensityPatch owner;
	private final Dimension canvas_dim;
	private final int STR_INSET;
	private final Dimension min_dim; 


	/**
	 * Skips the background clear of the default update; paint covers the whole area itself with
	 * fillRect or clearRect.
	 */
	public void update(Graphics gg) { paint(gg); }
	public void paint(Graphics gin) {
	    final int w = canvas_dim.width;
	    final int h = canvas_dim.height;

	    // DISPLAY PATCH-NUMBER IN LOWER LEFT CORNER ONLY WITHOUT CHECKBOX
	    final boolean display_patch_num = (owner.discard_check == null);

	    // PATCH NOT VISIBLE
	    if ((owner.discard_check != null) && owner.discard_check.getState()) {
		// Switched-off patch: blank area with a red border and both diagonals.
		gin.clearRect(0, 0, w, h);
		gin.setColor(Color.red);
		gin.drawRect(0, 0, w-1, h-1);
		gin.drawLine(0, 0, w, h);
		gin.drawLine(w, 0, 0, h);

	    // PATCH VISIBLE
	    } else {

		// FILL PATCH AREA
		gin.setColor(owner.patch_colour);
		gin.fillRect(0, 0, w, h);

		// PICK GOOD FONT CONTRAST ACC TO PATCH BRIGHTNESS
		final int patch_y = 
		ImageProcessor.getYValue(owner.patch_colour);
		// Bright patches, luma above 150, get black text and darker ones white, so labels stay
		// readable.
		if (patch_y > 150) {
		gin.setColor(Color.black);
		} else {
		gin.setColor(Color.white);
		}
	    }


	    // LABEL PATCH WITH MIDLEVEL RANK 
	    String rank_str = String.valueOf(owner.init_rank);
	    // E.g. init_rank 50 without a checkbox reads "50%".
	    if (display_patch_num) rank_str += PERCENTAGE;

	    final FontMetrics fm = gin.getFontMetrics(gin.getFont());
	    final int str_w = fm.stringWidth(rank_str);
	    // Baseline at the font ascent puts the top of the text at the top edge, shifted right by
	    // the inset.
	    gin.drawString(rank_str,
		           STR_INSET,
			   fm.getAscent());


	    // LABEL PATCH IN LOWER LEFT CORNER
	    if (display_patch_num) {
		rank_str = String.valueOf(owner.patch_number);
		final int pstr_w = fm.stringWidth(rank_str);
		// Baseline sits at h minus the inset, 38 for the 40-pixel canvas.
		gin.drawString(rank_str,
			       STR_INSET,
			       h-STR_INSET);
	    }
	}

	
	public Dimension getMinimumSize() { return min_dim; }
	public Dimension getPreferredSize() { return getMinimumSize(); }


	private final void setup() {
	    setFont(SSConstants.smallFont);
	    // Register MouseListener
	    addMouseListener(owner);
	}


	/**
	 * Size is fixed at 40x40 and reported as both minimum and preferred size.
	 */
	public PatchCanvas(DensityPatch auth) {
	    owner = auth;
	    canvas_dim = new Dimension(40, 40);
	    STR_INSET = 2;
	    min_dim = new Dimension(
		canvas_dim.width,
		canvas_dim.height
		);
	    setup();
	}
    }




    /**
     * The field is disabled while the patch is off, and the canvas is redrawn to show or remove
     * the cross.
     */
    public void itemStateChanged(ItemEvent evt) {
	if (discard_check == null) return;
	densval_field.setEnabled(!discard_check.getState());
	pcan.repaint();
    }



    /**
     * draw_selected sets the initial checkbox state, so true makes the patch start switched off.
     */
    private final void createGUI(final boolean draw_selected,
			         final boolean has_checkbox)
    {
	this.setLayout(new BorderLayout());

	// DISCARD (or activate) CHECKBOX
	if (has_checkbox) {
	    if (discard_check == null) {
		discard_check = 
		new BCheckbox("off", draw_selected);
		discard_check.setFocusTraversable(false);
		discard_check.addItemListener(this);
		discard_check.setBackground(this.getBackground());
	    }
	    this.add(discard_check, BorderLayout.NORTH);
	}


	// PATCH CANVAS
	canvas_panel = new BPanel();
	pcan = new PatchCanvas(this);
	canvas_panel.add(pcan);
	this.add(canvas_panel, BorderLayout.CENTER);


	// DENSITY-VALUE FIELD
	if (densval_field == null) {
	    densval_field = new InputField(5, 5);
	    densval_field.setDoubleRange(0.0, 10.0);
	    densval_field.setFont(TEXTFIELD_FONT);
	}
	this.add(densval_field, BorderLayout.SOUTH);


	// Read after the children are added and kept so setSelected can restore it on deselection.
	orig_bg = this.getBackground();
    }


    public DensityPatch(boolean draw_selected, boolean create_checkbox) {
	createGUI(draw_selected, create_checkbox);
    }
    public DensityPatch(boolean draw_selected) {
	createGUI(draw_selected, true);
    }
}







// EOF
