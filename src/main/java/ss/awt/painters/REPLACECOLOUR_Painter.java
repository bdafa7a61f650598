/*
 * Draws the rows of a BList whose data model holds REPLACECOLOUR entries, in one of two column
 * layouts: DEFAULT (name, original name, colour space) and PREVIEW (swatch, component values,
 * colour space, match method, match pattern, original name). setPaintMode installs headings,
 * widths, alignments and colours on the list, and paint_bl sends the visible row range to the
 * paint method for the current mode. size_tt measures one cell's text; when the text does not fit
 * its column, it returns the size needed and sets paintall and paint_index, so the next paint_bl
 * draws only that column. paint_bl then resets both. The data and selection models are fetched
 * from the list on first use and cached.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BListCanvas;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.REPLACECOLOUR;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;

/**
 * One hell of a paint job...<p>
 * In PREVIEW mode, each row will have an appropriate tooltip.
 */
public class REPLACECOLOUR_Painter extends BListToolTipper implements BListPainter {

	/**
	 * DEFAULT-mode column indices, in the same order as the headings setPaintMode installs for
	 * that mode.
	 */
	private static final int COL_NAME = 0;
	private static final int COL_ORIGINALNAME = 1;
	private static final int COL_COLOURMODE = 2;

	/**
	 * PREVIEW-mode column indices, also used to index the percentage array while its widths are
	 * accumulated.
	 */
	private static final int COL_PV_COLOUR = 0;
	private static final int COL_PV_VALUES = 1;
	private static final int COL_PV_COLOURSPACE = 2;
	private static final int COL_PV_MATCHMETHOD = 3;
	private static final int COL_PV_MATCHPLATE = 4;
	private static final int COL_PV_ORIGINALNAME = 5;

	/**
	 * Mode values accepted by setPaintMode and the two-argument constructor; a painter starts in
	 * DEFAULT.
	 */
	public static final int DEFAULT = 100;
	public static final int PREVIEW = 101;
	private int paint_mode = DEFAULT;

	/**
	 * Fixed texts for the colour space and for an unrecognised match method; the other labels come
	 * from LabelKit once per painter instance.
	 */
	private final String string_LAB = "Lab";
	private final String string_CMYK = "CMYK";
	private final String string_QUESTIONMARKS = "????";
	private final String string_PROCESS = LabelKit.getLabel(10514);
	private final String string_EXACT = LabelKit.getLabel(10515);
	private final String string_PARTIAL = LabelKit.getLabel(10516);
	private final String string_NUMBERED = LabelKit.getLabel(10517);
	private final String string_REMAINING = LabelKit.getLabel(10521);

	/**
	 * The list drawn into; ddm and sm are filled from it lazily by the paint and sizing methods.
	 */
	private BList b_list = null;
	private DefaultDataModel ddm = null;
	private BSelectionModel sm = null;
	/**
	 * Per-row scratch values, overwritten for each row inside the paint loops.
	 */
	private int row;
	private REPLACECOLOUR replaceColour;
	private Color col;

	private int column;

	/**
	 * Shared with size_tt: while paintall is true every column is drawn, and when it is false only
	 * the column in paint_index is drawn, with the extra true argument.
	 */
	boolean paintall = true;
	int paint_index = -1;

	/**
	 * PREVIEW scratch strings, recomputed for each non-null row before any of its cells are drawn.
	 */
	private boolean is_lab;
	private String val_str, method_str, match_str;



	/**
	 * Paint...call this from the list's paint() method.
	 */
	public void paint_bl(Graphics g, int startrow, int endrow) {
		// setPaintMode turns unknown values into DEFAULT, so one of these two branches runs.
		if (paint_mode == DEFAULT)	{
			paint_DEFAULT(g, startrow, endrow);
		}
		else if (paint_mode == PREVIEW) {
			paint_PREVIEW(g, startrow, endrow);
		}

		// Resetting after each paint makes a single-column paint requested by size_tt apply to one
		// paint only.
		paintall = true;
		paint_index = -1;
	}



	/**
	 * Sets this class up to handle the drawing in DEFAULT or PREVIEW mode
	 * <p>The default is DEFAULT - simple display. Any other value falls back to DEFAULT.
	 */
	public void setPaintMode(int m) {
		// Needs a non-null b_list, or the first setter below throws NullPointerException; an
		// unknown value is stored here and then replaced by the recursive call at the end.
		paint_mode = m;

		if (paint_mode == DEFAULT)	{
			String colheadings[] = {
					LabelKit.getLabel(12504),
					LabelKit.getLabel(12505),
					LabelKit.getLabel(12502)
			};
			// Right edges as cumulative fractions of the list width: name 0 to 0.3, original name
			// 0.3 to 0.85, mode 0.85 to 1.
			float percs[] = {0.3f, 0.85f, 1f};
			int alignments[] = {13, 11, 13};
			Color colours[][] = {
					{Color.white, Color.black},			// name
					{Color.white, Color.black},			// original
					{Color.white, Color.black}			// mode (lab/cmyk)
			};

			b_list.setNumberOfColumns(colheadings.length);
			b_list.setHeadings(colheadings);
			b_list.setPercentages(percs);
			b_list.setAlignments(alignments);
			b_list.setColours(colours);
		}
		else if (paint_mode == PREVIEW) {
			String colheadings[] = {
					LabelKit.getLabel(12500),
					LabelKit.getLabel(12501),
					LabelKit.getLabel(12502),
					LabelKit.getLabel(12503),
					LabelKit.getLabel(12504),
					LabelKit.getLabel(12505),
			};
			// column widths in pixels, turned into cumulative fractions of the display width
			float percs[] = {50f,130f,50f,110f,145f,145f};
			// Traced: 50/640 = 0.078125, then 0.28125, 0.359375, 0.53125 and 0.7578125; the last
			// edge is pinned to 1, so the final column runs to the right edge although the widths
			// only sum to 630.
			float dispwidth = 640f;
			float t = (percs[COL_PV_COLOUR] / dispwidth);
			percs[COL_PV_COLOUR] = t;
			t += (percs[COL_PV_VALUES] / dispwidth);
			percs[COL_PV_VALUES] = t;
			t += (percs[COL_PV_COLOURSPACE] / dispwidth);
			percs[COL_PV_COLOURSPACE] = t;
			t += (percs[COL_PV_MATCHMETHOD] / dispwidth);
			percs[COL_PV_MATCHMETHOD] = t;
			t += (percs[COL_PV_MATCHPLATE] / dispwidth);
			percs[COL_PV_MATCHPLATE] = t;
			percs[COL_PV_ORIGINALNAME] = 1;
			int alignments[] = {13, 11, 13, 11, 11, 11};
			Color colours[][] = {
					{Color.white, Color.black},			// colour
					{Color.white, Color.black},			// values
					{Color.white, Color.black},			// colourspace (lab/cmyk)
					{Color.white, Color.black},			// method (exact, partial..)
					{Color.white, Color.black},			// name
					{Color.white, Color.black},			// original plate
			};

			b_list.setNumberOfColumns(colheadings.length);
			b_list.setHeadings(colheadings);
			b_list.setPercentages(percs);
			b_list.setAlignments(alignments);
			b_list.setColours(colours);
		}
		else {
			// The recursion overwrites the unknown value stored above with DEFAULT, so paint_bl
			// never sees it.
			setPaintMode(DEFAULT);
		}
	}



	/**
	 * Returns the pixel size a cell needs when its text is at least as wide as its column. Returns
	 * null when the row is empty, the column is not measured, or the text fits. A non-null result
	 * also limits the next paint_bl to that column.
	 */
	public java.awt.Dimension size_tt(int absolute_index, int col) {
		if (ddm == null) ddm = (DefaultDataModel)b_list.getDataModel();

		REPLACECOLOUR rc = (REPLACECOLOUR) ddm.get(absolute_index);
		if (rc == null)
			return null;

		Font f = b_list.getFont();
		FontMetrics fm = b_list.getFontMetrics(f);

		String str = null;
		int strwidth = 0;

		// PREVIEW measures only the colour space, match pattern and original-name columns; the
		// swatch, values and method columns return null.
		if (paint_mode == PREVIEW)	{
			switch (col)	{
				case COL_PV_MATCHPLATE:
					// the same match pattern that paint_PREVIEW draws in this column
					str = rc.isPartial() ? "*"+rc.name+"*"
							: rc.isNumbered() ? "#"+rc.name.substring(1)
							: (!rc.isExactFlag() && rc.isRemaining()) ? "" : rc.name;
					// the name column reserves room for the canvas insets
					strwidth = BListCanvas.insets.left + BListCanvas.insets.right;
					break;

				case COL_PV_COLOURSPACE:
					// Bit 0x20 of flags selects Lab, the same test the paint methods use.
					str = (rc.flags & 0x20)!=0 ? "Lab" : "CMYK";
					break;

				case COL_PV_ORIGINALNAME:
					str = rc.orgname;
					break;

				default:
					return null;
			}
		}
		else {
			switch (col)	{
				case COL_NAME:
					str = rc.name;
					// the name column reserves room for the canvas insets
					strwidth = BListCanvas.insets.left + BListCanvas.insets.right;
					break;

				case COL_ORIGINALNAME:
					str = rc.orgname;
					break;

				case COL_COLOURMODE:
					str = (rc.flags & 0x20)!=0 ? "Lab" : "CMYK";
					break;

				default:
					return null;
			}
		}
		// A null original name produces no size.
		if (str == null) return null;

		if (str != null) {
			strwidth += fm.stringWidth(str);
			// Example: with a 100-pixel header and insets of 2 on each side, headingwidth is 96;
			// text 90 wide returns null, and text 110 wide goes on to build a size.
			int headingwidth = b_list.getHeaderWidths()[col]-BListCanvas.insets.left-BListCanvas.insets.right;

			if (strwidth < headingwidth) return null;	// no need to return a size.
		}


		// Recorded only when a size is returned, so a fitting cell leaves the next paint drawing
		// every column.
		paintall = false;
		paint_index = col;

		int width = strwidth + BListCanvas.insets.left + BListCanvas.insets.right;
		// The height is the canvas row height, so the size covers one row.
		int height = b_list.canvas.row_height;
		return new Dimension(width, height);
	}



	/**
	 * Paint for DEFAULT mode
	 */
	public void paint_DEFAULT(Graphics g, int startrow, int endrow) {
		// With no list nothing is drawn; paint_bl still resets the single-column state.
		if (b_list == null) return;

		String str;

		if (ddm == null) ddm = (DefaultDataModel)b_list.getDataModel();
		if (sm == null) sm = b_list.getSelectionModel();

		// startrow and endrow are inclusive absolute indices; row is relative to the first painted
		// row, e.g. startrow 10 and i 12 give row 2.
		for (int i=startrow; i<=endrow; i++)	{
			replaceColour = (REPLACECOLOUR)ddm.get(i);
			row = i - startrow;

			// paint a background colour for the row if it's selected
			if (sm.isSelectedIndex(i)) {
				// The selection background is drawn first so the cell contents land on top of it.
				b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
			}

			// A null entry leaves the row blank apart from any selection background.
			if (replaceColour != null) {

				col = replaceColour.getColor();

				// paint the background to match this.replaceColour
				if (paintall)
					b_list.paintColourRect(col, g, row, COL_NAME);
				else if (paint_index == COL_NAME)
					b_list.paintColourRect(col, g, row, COL_NAME, true, true);

				// paint the name in the foreground
				int lit = ImageProcessor.getYValue(col);

				// change foreground to keep the text readable
				if (lit > 100) {
					// Text is black over a swatch whose Y value is above 100 and white otherwise,
					// e.g. Y 180 gives black and Y 40 gives white.
					if (paintall)
						b_list.paintString(replaceColour.name, g, row, COL_NAME, Color.black, truncate);
					else if (paint_index == COL_NAME)
						b_list.paintString(replaceColour.name, g, row, COL_NAME, Color.black, truncate, true);
				}
				else {
					if (paintall)
						b_list.paintString(replaceColour.name, g, row, COL_NAME, Color.white, truncate);
					else if (paint_index == COL_NAME)
						b_list.paintString(replaceColour.name, g, row, COL_NAME, Color.white, truncate, true);
				}
				// paint the original name
				if (paintall)
					b_list.paintString(replaceColour.orgname, g, row, COL_ORIGINALNAME, truncate);
				else if (paint_index == COL_ORIGINALNAME)
					b_list.paintString(replaceColour.orgname, g, row, COL_ORIGINALNAME, truncate, true);
				// paint the mode
				str = ((replaceColour.flags & 0x20)!=0)?string_LAB:string_CMYK;
				// The colour-space column uses the same Lab/CMYK flag test as size_tt.
				if (paintall)
					b_list.paintString(str, g, row, COL_COLOURMODE, truncate);
				else if (paint_index == COL_COLOURMODE)
					b_list.paintString(str, g, row, COL_COLOURMODE, truncate, true);
			}
		}
	}



	/**
	 * Paint for PREVIEW mode
	 */
	public void paint_PREVIEW(Graphics g, int startrow, int endrow) {
		// Same guard, lazy model lookup and row loop as paint_DEFAULT.
		if (b_list == null) return;
		String str;

		if (ddm == null) ddm = (DefaultDataModel)b_list.getDataModel();
		if (sm == null) sm = b_list.getSelectionModel();

		for (int i=startrow; i<=endrow; i++)		{

			replaceColour = (REPLACECOLOUR)ddm.get(i);
			row = i - startrow;

			// paint a background colour for the row if it's selected
			if (sm.isSelectedIndex(i))
				b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);

			if (replaceColour != null) {

				col = replaceColour.getColor();
				// The Lab flag is read once per row and reused for the values text and the
				// colour-space column.
				is_lab = (replaceColour.flags & 0x20) != 0;

				if (is_lab) {
					// Lab rows show three components, e.g. "50,10,-20"; CMYK rows show four from
					// the component getters.
					val_str = ""+replaceColour.l+","+replaceColour.a+","+replaceColour.b;
				}
				else {
					val_str = ""+replaceColour.getCyan()+","+replaceColour.getMagenta()+","+
							replaceColour.getYellow()+","+replaceColour.getBlack();
				}

				// work out what our match method is
				if (replaceColour.isPartial()) {
					// The first test that holds wins, so an entry flagged both partial and exact
					// shows as partial.
					method_str = string_PARTIAL;
					match_str = "*"+replaceColour.name+"*";
				}
				else if (replaceColour.isNumbered()) {
					method_str = string_NUMBERED;
					// The first character of the name becomes '#', e.g. "X12" gives "#12"; an
					// empty name makes substring(1) throw StringIndexOutOfBoundsException.
					match_str = "#"+replaceColour.name.substring(1);
				}
				else if (replaceColour.isExactFlag()) {
					// Exact entries that are also process colours get the process label but keep
					// the plain name as the pattern.
					if (replaceColour.isProcess())
						method_str = string_PROCESS;
					else
						method_str = string_EXACT;
					match_str = replaceColour.name;
				}
				else if (replaceColour.isRemaining()) {
					// Remaining entries show no match pattern.
					method_str = string_REMAINING;
					match_str = "";
				}
				else {
					// With none of the flags set, the method shows the placeholder text and the
					// pattern is the plain name.
					method_str = string_QUESTIONMARKS;
					match_str = replaceColour.name;
				}

				// paint
				if (paintall)
					b_list.paintColourRect(col, g, row, COL_PV_COLOUR);
				else if (paint_index == COL_PV_COLOUR)
					b_list.paintColourRect(col, g, row, COL_PV_COLOUR, true, true);

				if (paintall)
					b_list.paintString(val_str, g, row, COL_PV_VALUES, truncate);
				else if (paint_index == COL_PV_VALUES)
					b_list.paintString(val_str, g, row, COL_PV_VALUES, truncate, true);

				str = ((is_lab)?string_LAB:string_CMYK);
				if (paintall)
					b_list.paintString(str, g, row, COL_PV_COLOURSPACE, truncate);
				else if (paint_index == COL_PV_COLOURSPACE)
					b_list.paintString(str, g, row, COL_PV_COLOURSPACE, truncate, true);

				if (paintall)
					b_list.paintString(method_str, g, row, COL_PV_MATCHMETHOD, truncate);
				else if (paint_index == COL_PV_MATCHMETHOD)
					b_list.paintString(method_str, g, row, COL_PV_MATCHMETHOD, truncate, true);

				if (paintall)
					b_list.paintString(match_str, g, row, COL_PV_MATCHPLATE, truncate);
				else if (paint_index == COL_PV_MATCHPLATE)
					b_list.paintString(match_str, g, row, COL_PV_MATCHPLATE, truncate, true);

				if (paintall)
					b_list.paintString(replaceColour.orgname, g, row, COL_PV_ORIGINALNAME, truncate);
				else if (paint_index == COL_PV_ORIGINALNAME)
					b_list.paintString(replaceColour.orgname, g, row, COL_PV_ORIGINALNAME, truncate, true);
			}
		}
	}


	/**
	 * Constructor initialised to DEFAULT paint mode.
	 */
	public REPLACECOLOUR_Painter(BList b_list) {
		super();
		this.b_list = b_list;
		// Row height is set from the plain font before the columns are installed; a null list only
		// logs a message, after which paint calls return early but setPaintMode would throw.
		if (this.b_list != null) {
			this.b_list.setRowHeight(SSConstants.plainFont);
			setPaintMode(DEFAULT);
		}
		else
			System.err.println(this.getClass() + " ** Error:: null b_list");


	}


	/**
	 * Constructor initialised to user-specified paint mode.
	 */
	public REPLACECOLOUR_Painter(BList b_list, int paint_mode) {
		super();
		this.b_list = b_list;
		if (this.b_list != null) {
			this.b_list.setRowHeight(SSConstants.plainFont);

			// Any mode other than PREVIEW, unknown values included, gives DEFAULT.
			if (paint_mode == PREVIEW)	{
				setPaintMode(PREVIEW);
			}
			else
				setPaintMode(DEFAULT);

		}
		else
			System.err.println(this.getClass() + " ** Error:: null b_list");
	}



}
