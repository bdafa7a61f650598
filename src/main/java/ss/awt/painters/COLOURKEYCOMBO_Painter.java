/*
 * Draws COLOURKEYCOMBO items as plain text in a one-column BList and reports an overflow size for
 * rows whose text is too wide. The constructor sets the heading from LabelKit and the caller's two
 * colours, and marks the data model's content with a data flavor for the COLOURKEYCOMBO class.
 * paint_bl and size_tt fetch the data and selection models lazily if they are still null.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;

import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.COLOURKEYCOMBO;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.LabelKit;

public class COLOURKEYCOMBO_Painter extends BListToolTipper implements BListPainter {

	 private BList bList;
	 private DefaultDataModel ddm;
	 private BSelectionModel sm;
	 private int row;
	 private int column;
	 private String str;

	 /**
	  * Returns null when the toString width fits inside the canvas minus its left and right
	  * insets; otherwise the text width plus those insets by one row height. With a 200-pixel
	  * canvas and 2-pixel insets, 250-pixel text gives 254 wide and 150-pixel text gives null.
	  */
	 public Dimension size_tt(int m, int a) {

		  if (ddm == null)
			  ddm = (DefaultDataModel)bList.getDataModel();

		  COLOURKEYCOMBO ckc = (COLOURKEYCOMBO)ddm.get(m);
		  Font font = bList.getFont();
		  FontMetrics fm = bList.getFontMetrics(font);

		  int strw = 0;

		  if (ckc != null) {

	   	    String skc = ckc.toString();

			    if (skc != null) {

				      strw = fm.stringWidth(skc);

				      if (strw < ( bList.canvas.getSize().width - bList.canvas.insets.left - bList.canvas.insets.right)) {

					        return null;
				    	}
				    }

				    // A null toString also reaches here with width 0, giving a size of just the
				    // insets.
				    return new Dimension(strw + bList.canvas.insets.left + bList.canvas.insets.right,
																				bList.canvas.row_height);

		  }

		  return null;
	 }

	 public void paint_bl(Graphics g, int startRow, int endRow) {

		  if (bList != null) {

        	  if (ddm == null)
	              ddm = (DefaultDataModel)bList.getDataModel();

	          if (sm == null)
	              sm = bList.getSelectionModel();

	          for (int m=startRow; m<=endRow; m++) {

		            COLOURKEYCOMBO ckc = (COLOURKEYCOMBO)ddm.get(m);
			          row = m-startRow;

			          if (sm.isSelectedIndex(m)) {

				            bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
		        	}

	            if (ckc != null) {

									bList.paintString(ckc.toString(), g, row, 0, truncate);
				     }
	      }
	  }
    }

    public COLOURKEYCOMBO_Painter(BList bList, Color col1, Color col2) {

		  this.bList = bList;

		  if (this.bList != null) {

			    String[] headings = new String[] { LabelKit.getLabel(12801) };
			    float[] percentages = new float[] { 0.1f };
			    int[] aligns = new int[] { 11 };
			    Color[][] colors = new Color[][] { { col1, col2 } };

			    this.bList.setNumberOfColumns(headings.length);
			    this.bList.setHeadings(headings);
			    this.bList.setPercentages(percentages);
			    this.bList.setAlignments(aligns);
			    this.bList.setColours(colors);

			    ddm = (DefaultDataModel)this.bList.getDataModel();
			    // The class is looked up by name once and cached in colourKeyComboClass for later
			    // painters.
			    ddm.setContentDataFlavor(new DataFlavor(colourKeyComboClass != null ? colourKeyComboClass : (colourKeyComboClass = loadClass("ss.data.COLOURKEYCOMBO")),""));
    	}
    }

    private static Class colourKeyComboClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError with the lookup's message.
     */
    static Class loadClass(String str) { try { return Class.forName(str); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
