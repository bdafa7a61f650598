/*
 * Draws RIPJOB rows in a three-column BList showing name, formatted size and creation time. The
 * constructor installs headings, widths, alignments, colours and row height, and paint_bl draws
 * the visible rows. size_tt measures one cell's text; when it is at least as wide as its column,
 * it returns a size and sets paintall and paint_index, so the next paint_bl draws only that
 * column. paint_bl then resets both.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ss.apps.TaskManager;
import ss.awt.BList;
import ss.awt.BListCanvas;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.RIPJOB;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.LabelKit;
import ss.util.Calc;

/**
 * Paints ripjobs.
 */
public class RIPJOB_Painter extends BListToolTipper implements BListPainter {

	/**
	 * Column indices, in the order of the headings installed by the constructor.
	 */
	private static final int COL_NAME = 0;
	private static final int COL_SIZE = 1;
	private static final int COL_CREATED = 2;

	private BList b_list = null;
	private DefaultDataModel ddm = null;
	private BSelectionModel sm = null;
	private int row;
	private RIPJOB job;

	/**
	 * Shared with size_tt: false limits the next paint to the column in paint_index.
	 */
	boolean paintall = true;
	int paint_index = -1;


	public java.awt.Dimension size_tt(int absolute_index, int col) {
		// Unlike the paint loop's null check, this refetches the model on every call and assumes
		// b_list is set.
		ddm = (DefaultDataModel)b_list.getDataModel();
		RIPJOB j = (RIPJOB) ddm.get(absolute_index);
		if (j == null) return null;

		Font f = b_list.getFont();
		FontMetrics fm = b_list.getFontMetrics(f);

		String str = null;

		switch (col) {
			case COL_NAME:
				str = j.name;
				break;

			case COL_SIZE:
				// Built the same way as in paint_bl, so the measured text matches the drawn text.
				str = ss.util.Calc.fileSize(j.jobsize);
				break;

			case COL_CREATED:
				// The L suffix makes the multiply long arithmetic; the format must stay identical
				// to the one in paint_bl for the measurement to match.
				str = TaskManager.getDateTimeString(j.jobtime*1000L, "h:mm:ss a, d MMM yyyy (E)");
				break;

			default:
				return null;
		}
		if (str == null) return null;

		int realwidth, buffer, headingwidth;
		// buffer is 0, so realwidth is just the text width.
		buffer = 0;
		realwidth = fm.stringWidth(str) + buffer;
		headingwidth = b_list.getHeaderWidths()[col] - BListCanvas.insets.left - BListCanvas.insets.right;

		if (realwidth < headingwidth) return null;	// no need to return a size.

		paintall = false;
		paint_index = col;

		// Width is the text plus both insets, and height is one canvas row.
		return new Dimension(fm.stringWidth(str)+BListCanvas.insets.left+BListCanvas.insets.right,
				b_list.canvas.row_height);
	}



	/*
	 * Paint...call this from the list's paint() method.
	 */
	public void paint_bl(Graphics g, int startrow, int endrow) {
		if (b_list != null) {
			// Both models are fetched again on every paint, so a model swapped on the list is
			// picked up.
			ddm = (DefaultDataModel)b_list.getDataModel();
			sm = b_list.getSelectionModel();

			String str;

			for (int i=startrow; i<=endrow; i++)		{
				job = (RIPJOB)ddm.get(i);

				row = i - startrow;

				// paint a background colour for the row if it's selected
				if (sm.isSelectedIndex(i)) {
					b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
				}

				if (job != null) {
					// paint objectname
					if (paintall)
						b_list.paintString(job.name, g, row, COL_NAME, truncate);
					else if (paint_index == COL_NAME)
						b_list.paintString(job.name, g, row, COL_NAME, truncate, true);

					// paint size
					str = ss.util.Calc.fileSize(job.jobsize);
					if (paintall)
						b_list.paintString(str, g, row, COL_SIZE, truncate);
					else if (paint_index == COL_SIZE)
						b_list.paintString(str, g, row, COL_SIZE, truncate, true);

					// paint job created
					str = TaskManager.getDateTimeString(job.jobtime*1000L, "h:mm:ss a, d MMM yyyy (E)");
					if (paintall)
						b_list.paintString(str, g, row, COL_CREATED, truncate);
					else if (paint_index == COL_CREATED)
						b_list.paintString(str, g, row, COL_CREATED, truncate, true);
				}
			}
		}

		// Reset even when b_list is null, so a pending single-column request never carries past
		// one paint.
		paintall = true;
		paint_index = -1;

	}


	/**
	 * Constructor.
	 */
	public RIPJOB_Painter(BList b_list) {
		super();
		this.b_list = b_list;
		if (this.b_list != null) {

			String colheadings[] = {
					LabelKit.getLabel(190),
					LabelKit.getLabel(365),
					LabelKit.getLabel(70)
			};
			// Cumulative right edges: name 60% of the width, size 15%, created 25%.
			float percs[] = {0.6f, 0.75f, 1f};
			int alignments[] = {11, 12, 12};
			// The size column's first colour is a darker white than the other two columns.
			Color colours[][] = {
					{Color.white, Color.black},
					{Color.white.darker(), Color.black},
					{Color.white, Color.black}
			};

			b_list.setNumberOfColumns(colheadings.length);
			b_list.setHeadings(colheadings);
			b_list.setPercentages(percs);
			b_list.setAlignments(alignments);
			b_list.setColours(colours);

			// Row height is taken from the plain font after the columns are installed.
			this.b_list.setRowHeight(SSConstants.plainFont);
		}
		else
			System.err.println(this.getClass() + " ** Error:: null bList");


	}


}
