/*
 * Paints DATAINFO items in a one-column BList as a data-type icon followed by either the
 * display_name or the toString text, chosen by show_full_path. paint_bl refetches the data and
 * selection models on each call and picks the icon set by each item's packettype; size_tt measures
 * the same text to decide whether a row overflows the canvas. setFullPathDisplay only flips the
 * flag, so the change shows at the next paint or size query.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;

import ss.apps.startup.SSImages;
import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.comm.DATAINFO;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;

public class DATAINFO_Painter extends BListToolTipper implements BListPainter {

	 private BList bList;
	 private DefaultDataModel ddm;
	 private BSelectionModel sm;
	 private int row;
	 private DATAINFO di;
	 private Image[] images;
	 private int column;
	 private String str;
	 private boolean show_full_path = false;

	 /**
	  * Returns null when the text plus the icon width and 3-pixel gap fits the canvas's inner
	  * width; the null test is on display_name even when toString is what gets measured, and a
	  * null display_name returns a size of just insets and icon.
	  */
	 public Dimension size_tt(int m, int a) {

		  ddm = (DefaultDataModel)bList.getDataModel();
		  DATAINFO di = (DATAINFO)ddm.get(m);
		  Font font = bList.getFont();
		  FontMetrics fm = bList.getFontMetrics(font);

		  int strw = 0;

		  if (di != null) {

				  if (di.display_name != null) {

				      strw = fm.stringWidth(show_full_path ? di.display_name : di.toString());

				      if (strw + (SSImages.DATATYPE_IMAGE_LIST_DIM.width + 3) < ( bList.canvas.getSize().width - bList.canvas.insets.left - bList.canvas.insets.right)) {

					        return null;
				    	}
				    }

				    return new Dimension(strw + bList.canvas.insets.left + bList.canvas.insets.right + (SSImages.DATATYPE_IMAGE_LIST_DIM.width + 3),
																				bList.canvas.row_height);

		  }

		  return null;
	 }

	 public void paint_bl(Graphics g, int startRow, int endRow) {

		  if (bList != null) {

	        ddm = (DefaultDataModel)bList.getDataModel();
	        sm = bList.getSelectionModel();

	        for (int m=startRow; m<=endRow; m++) {

		            di = (DATAINFO)ddm.get(m);
			          row = m-startRow;

			          if (sm.isSelectedIndex(m)) {

				            bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
		        	}

	            if (di != null) {

					        // Only element 3 of the set is drawn, left of the text.
					        images = SSImages.getDataTypeImageSet(di.packettype);
					        column = 0;
					        bList.paintImage(images[3], g, row, column);
									bList.paintString(show_full_path ? di.display_name : di.toString(), g, row, column, truncate, SSImages.DATATYPE_IMAGE_LIST_DIM.width + 3);
			      }
	      }
	  }
    }

		public void setFullPathDisplay(boolean show_full_path) {

				this.show_full_path = show_full_path;
		}

		private static Class dataInfoClass;

		static Class loadClass(String str) { try { return Class.forName(str); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

    public DATAINFO_Painter(BList bList, String columnTitle) {

		  this.bList = bList;

		  // With a null list nothing is configured.
		  if (this.bList != null) {

			    String[] headings = new String[] { columnTitle };
			    float[] percentages = new float[] { 0.1f };
			    int[] aligns = new int[] { 11 };
			    Color[][] colors = new Color[][] { { Color.white, Color.black } };

			    this.bList.setNumberOfColumns(headings.length);
			    this.bList.setHeadings(headings);
			    this.bList.setPercentages(percentages);
			    this.bList.setAlignments(aligns);
			    this.bList.setColours(colors);

					FontMetrics fm = this.bList.getFontMetrics(SSConstants.plainFont);
					// The row must fit the larger of the font height and the icon plus the row's
					// top and bottom insets; font 15, icon 16 and insets 2 and 2 give 20.
					this.bList.setRowHeight(Math.max(fm.getHeight(), SSImages.DATATYPE_IMAGE_LIST_DIM.height + bList.getRowInsets().top + bList.getRowInsets().bottom));

					((DefaultDataModel)this.bList.getDataModel()).setContentDataFlavor(new DataFlavor(dataInfoClass != null ? dataInfoClass : (dataInfoClass = loadClass("ss.comm.DATAINFO")),""));

  		}
    }
}
