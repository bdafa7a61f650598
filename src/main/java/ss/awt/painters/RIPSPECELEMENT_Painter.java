/*
 * Draws RIPSPECELEMENT rows as a four-column numbered list of position, chunk name, type label and
 * match label, with plate chunks in a separate colour. The constructor installs fixed English
 * headings and the layout. paint_bl fetches the data and selection models once, caches them, and
 * paints each visible row. Painting also writes each element's chunknumber from its list position,
 * so an element's number is updated whenever its row is drawn.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.RIPSPECELEMENT;
import ss.gfx.BListPainter;
import ss.guikits.EnumKit;

/**
 * Paints ripspecelements.
 * <p>Displays them in a numbered list, indicating whether it's a chunk or not...
 */
public class RIPSPECELEMENT_Painter implements BListPainter {

	/**
	 * Column indices, matching the heading order built in the constructor.
	 */
	private static final int COL_NUM = 0;
	private static final int COL_NAME = 1;
	private static final int COL_TYPE = 2;
	private static final int COL_MATCH = 3;

	private static final String COLSTR_NUM = "No.";
	private static final String COLSTR_NAME = "NAME";
	private static final String COLSTR_TYPE = "Type";
	private static final String COLSTR_MATCH = "Match";

	private BList b_list = null;
	private DefaultDataModel ddm = null;
	private BSelectionModel sm = null;
	private int row;

	private int column;

	boolean paintall = true;
	int paint_index = -1;

	/**
	 * Paint...call this from the list's paint() method.
	 */
	public void paint_bl(Graphics g, int startrow, int endrow) {
		if (b_list != null) {

			String str;

			// Cached on the first paint and reused afterwards.
			if (ddm == null) {
				ddm = (DefaultDataModel)b_list.getDataModel();
			}
			if (sm == null) {
				sm = b_list.getSelectionModel();
			}

			for (int i=startrow; i<=endrow; i++)		{
				RIPSPECELEMENT rse = (RIPSPECELEMENT)ddm.get(i);

				row = i - startrow;

				// paint a background colour for the row if it's selected
				if (sm.isSelectedIndex(i)) {
					b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
				}

				Color chunkColor = new Color(0, 120, 0);

				if (rse != null) {
					// number the element by its position in the list
					rse.chunknumber = i+1;
					// chunknumber is the 1-based absolute index, e.g. index 0 shows "1"; it is
					// stored on the element itself, not just painted.
					str = ""+rse.chunknumber;

					// plate chunks are painted in green
					if ( rse.platechunk ) {
						b_list.paintString(str, g, row, COL_NUM, chunkColor, true);
						b_list.paintString(rse.chunkname, g, row, COL_NAME, chunkColor, true);
						// Type and match texts come from EnumKit lookups keyed by the element's
						// chunktype and chunkmatchtype.
						b_list.paintString(EnumKit.getLabel(301, rse.chunktype), g, row, COL_TYPE, chunkColor, true);
						b_list.paintString(EnumKit.getLabel(302, rse.chunkmatchtype), g, row, COL_MATCH, chunkColor, true);
					}
					else {
						// Non-plate rows are drawn with the column's configured colour instead of
						// chunkColor.
						b_list.paintString(str, g, row, COL_NUM, true);
						b_list.paintString(rse.chunkname, g, row, COL_NAME, true);
						b_list.paintString(EnumKit.getLabel(301, rse.chunktype), g, row, COL_TYPE, true);
						b_list.paintString(EnumKit.getLabel(302, rse.chunkmatchtype), g, row, COL_MATCH, true);
					}

				}
			}
		}

		paintall = true;
		paint_index = -1;

	}


	/**
	 * Constructor.
	 */
	public RIPSPECELEMENT_Painter(BList b_list) {
		super();
		this.b_list = b_list;

		// A null list only logs a message; paint_bl then draws nothing.
		if (this.b_list != null) {

			String colheadings[] = {
					COLSTR_NUM, COLSTR_NAME, COLSTR_TYPE, COLSTR_MATCH
			};
			// Cumulative right edges: number 10% of the width, name 20%, type 35%, match 35%.
			float percs[] = {0.1f, 0.3f, 0.65f, 1f};
			int alignments[] = {13, 13, 13, 13};
			Color colours[][] = {
					{null, Color.black},
					{null, Color.black},
					{null, Color.black},
					{null, Color.black}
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
			System.err.println(this.getClass() + " ** Error:: null b_list");


	}

}
