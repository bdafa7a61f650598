/*
 * Paints DATAINFO items in a one-column BList, each behind a checkbox image whose state comes from
 * the list's checkbox model. paint_bl refetches the data, selection and checkbox models on every
 * call, then for each row paints the selection background, the checkbox and the display_name, with
 * font and colour picked from the checkbox state and the positive_bias flag set by the
 * constructor. size_tt reserves the checkbox width plus 3 pixels before the text when deciding if
 * a row overflows.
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
import ss.awt.BCheckboxModel;
import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.comm.DATAINFO;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;

public class DATAINFOCheckbox_Painter extends BListToolTipper implements BListPainter {

	 private BList bList;
	 private DefaultDataModel ddm;
	 private BSelectionModel sm;
	 private BCheckboxModel cbm;
	 private int row;
	 private DATAINFO di;
	 private Image[] images;
	 private boolean positive_bias = true;
	 private int column;
	 private String str;
	 private Color text_color;

	 private Color neutral_text_color = Color.black;
	 private Color neg_sel_text_color = Color.red;
	 private Color pos_sel_text_color = new Color(50,150,0);

	 /**
	  * Returns null when the name plus the checkbox width and 3-pixel gap fits in the canvas's
	  * inner width; a null display_name skips the test and returns a size of just the insets and
	  * checkbox.
	  */
	 public Dimension size_tt(int m, int a) {

		  ddm = (DefaultDataModel)bList.getDataModel();
		  DATAINFO di = (DATAINFO)ddm.get(m);
		  Font font = bList.getFont();
		  FontMetrics fm = bList.getFontMetrics(font);

		  int strw = 0;

		  if (di != null) {

				  if (di.display_name != null) {

				      strw = fm.stringWidth(di.display_name);

				      if (strw + (SSImages.BCHECKBOX_IMAGE_DIM.width + 3) < ( bList.canvas.getSize().width - bList.canvas.insets.left - bList.canvas.insets.right)) {

					        return null;
				    	}
				    }

				    return new Dimension(strw + bList.canvas.insets.left + bList.canvas.insets.right + (SSImages.BCHECKBOX_IMAGE_DIM.width + 3),
																				bList.canvas.row_height);

		  }

		  return null;
	 }

	 public void paint_bl(Graphics g, int startRow, int endRow) {

		  if (bList != null) {

	        ddm = (DefaultDataModel)bList.getDataModel();
	        sm = bList.getSelectionModel();
					cbm = bList.checkboxmodel;

	        for (int m=startRow; m<=endRow; m++) {

		            di = (DATAINFO)ddm.get(m);
			          row = m-startRow;
			          // The checkbox state is read for every row, including rows with no DATAINFO.
			          boolean b_state = cbm.getState(m);

			          if (sm.isSelectedIndex(m)) {

				            bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
		        	}

	            if (di != null) {

					        column = 0;

					        // Under negative bias the state is inverted, so an unchecked row gets
					        // the image a checked row gets under positive bias.
					        bList.paintImage(SSImages.getBCheckboxImage(positive_bias, positive_bias ? b_state : !b_state), g, row, column);

					        Color saved_color = g.getColor();

									// Checked with positive bias is bold green, unchecked with
									// negative bias is bold red, and the other two cases are plain
									// black, so the bias decides which state is emphasised.
									if (b_state) {

											if (positive_bias) {

												g.setFont(SSConstants.boldFont);
												text_color = pos_sel_text_color;

					        	    } else {

												g.setFont(SSConstants.plainFont);
												text_color = neutral_text_color;
											}

									} else {

											if (positive_bias) {

												g.setFont(SSConstants.plainFont);
												text_color = Color.black;

											} else {

												g.setFont(SSConstants.boldFont);
												text_color = neg_sel_text_color;
											}
									}

									bList.paintString(di.display_name, g, row, column, text_color, truncate, SSImages.BCHECKBOX_IMAGE_DIM.width + 3);
									// Only the colour is restored; the font chosen above stays set
									// on g.
									g.setColor(saved_color);
			      }
	      }
	  }
    }

	 private static Class dataInfoClass;

    static Class loadClass(String str) { try { return Class.forName(str); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

    public DATAINFOCheckbox_Painter(BList bList, String columnTitle, boolean positive_bias) {

		  this.bList = bList;
		  this.positive_bias = positive_bias;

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
					// Row height follows the plain font alone, without any image height.
					this.bList.setRowHeight(SSConstants.plainFont);

					((DefaultDataModel)this.bList.getDataModel()).setContentDataFlavor(new DataFlavor(dataInfoClass != null ? dataInfoClass : (dataInfoClass = loadClass("ss.comm.DATAINFO")),""));
					images = SSImages.getDataTypeImageSet(19);

  		} else
  		  System.err.println(getClass() + " ** Error:: null bList");
    }
}
