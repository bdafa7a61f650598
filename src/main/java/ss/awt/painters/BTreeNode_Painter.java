/*
 * Paints a BList's rows as an indented tree of BTreeNode items from its BTreeModel. The
 * constructor makes the list one column and uses the row height as the per-level indent. paint_bl
 * walks the visible rows, fills the selection to the right of the indent, then calls paintHandle
 * for the expansion square and connector lines before painting the icon and label. paintHandle
 * reads the node and depth fields that paint_bl sets just before the call, so it only works from
 * that loop.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import ss.apps.startup.SSImages;
import ss.awt.BList;
import ss.awt.BTreeModel;
import ss.awt.BTreeNode;
import ss.awt.DefaultSelectionModel;
import ss.basis.SSConstants;
import ss.comm.DATAINFO;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;

public class BTreeNode_Painter extends BListToolTipper implements BListPainter {

	 private BList blist;
	 private BTreeModel tm;
	 private DefaultSelectionModel sm;
	 private BTreeNode node, p_node;
	 private int row;
	 private int column = 0;
	 private int depth;

	 private Rectangle rect = new Rectangle(); // bounds of node expansion symbol + whole-row-length
	 private Dimension cdim;
	 private Image image;
	 private int image_inset = 2;
	 private int nsq = 8; // size of node square in pixels
	 private int nsq_x_inset = 3;
	 private int nsq_y_inset;
	 private int nsq_level; // indent level

	 private long mask = 0;
	 private int depth_limit;
	 private int depth_offset;

	 private boolean debug = false;

   private Color COLOR_LINES = Color.lightGray;
	 private Color COLOR_SYMBOLS = Color.black;
	 private Color COLOR_BOX = Color.gray;

	 /**
	  * Returns null for every row.
	  */
	 public Dimension size_tt(int m, int a) { return null; }

	 /**
	  * Stores the square's bounds in node.r, then draws by node.flags: bits 1 and 2 give a bar
	  * with a line down toward the row bottom, bit 1 alone a cross, bit 4 a connector left to the
	  * column one level up, and bit 4 without bit 8 the upper half of that column's line.
	  */
	 private final void paintHandle(Graphics g, Rectangle r, BTreeNode node) {

		  node.r.x   = nsq_level * node.getDepth() + nsq_x_inset;
			node.r.y   = nsq_y_inset + r.y;
		  node.r.width = nsq;
	  	node.r.height = nsq;

			g.setColor(debug ? Color.black : COLOR_BOX);
			g.drawRect(node.r.x, node.r.y, node.r.width, node.r.height);

			if ((node.flags & 2) != 0) {

			  if ((node.flags & 1) != 0) {

            g.setColor(debug ? Color.red : COLOR_SYMBOLS);
			      g.drawLine(node.r.x+2, node.r.y + node.r.height/2, node.r.x + node.r.width-2, node.r.y + node.r.height/2);

						g.setColor(debug ? Color.blue : COLOR_LINES);
	          g.drawLine(node.r.x + node.r.width/2, node.r.y + (node.r.height+1), node.r.x + node.r.width/2, node.r.y + node.r.height+nsq_y_inset);
				}

			} else if ((node.flags & 1) != 0) {

					 g.setColor(debug ? Color.red : COLOR_SYMBOLS);
					 g.drawLine(node.r.x + node.r.width/2, node.r.y+2, node.r.x + node.r.width/2, node.r.y + node.r.height-2);
					 g.drawLine(node.r.x+2, node.r.y + node.r.height/2, node.r.x + node.r.width-2, node.r.y + node.r.height/2);
			}

			if ((node.flags & 4) != 0) {

   			 g.setColor(debug ? Color.blue : COLOR_LINES);
				 // Equals node.r.x - nsq_level + nsq/2, the centre of the square one level up:
				 // with 20-pixel rows at depth 2, node.r.x is 43 and link_6 is 27.
				 int link_6 = node.r.x - nsq_x_inset - nsq_level + nsq_x_inset + node.r.width/2;
	       g.drawLine(node.r.x, node.r.y + node.r.height/2, link_6, node.r.y + node.r.height/2);

   			 if ((node.flags & 8) == 0) {

   			 		g.setColor(debug ? Color.green : COLOR_LINES);
	          g.drawLine(link_6, r.y, link_6, r.y + r.height/2);
				 }
			}

			 // paint the vertical links based on parent chain...
			 //
			g.setColor(debug ? Color.magenta : COLOR_LINES);
			// Starts at the centre of the depth-0 square, 7, and moves one indent per level; bit i
			// of depth_paint draws a full-height line at level i, capped at the 64 bits of a long.
			depth_offset = node.r.width/2 + nsq_x_inset;

			for (long i=0; i<Math.min(depth,64); i++) {

				  mask = 1L<<(int)i;

					if ((this.node.depth_paint & mask) != 0) {

						g.drawLine(depth_offset, r.y, depth_offset, r.y + r.height);
					}

				  depth_offset += nsq_level;
			}
	 }

	 public void paint_bl(Graphics g, int startRow, int endRow) {

      if (blist != null) {

           for (int m=startRow; m<=endRow; m++) {

               node = (BTreeNode)tm.get(m);
               // Rows count from startRow, so the first painted row sits at y 0.
               row = m-startRow;

               if (node != null) {

                    depth = node.getDepth();

									  rect.x = 0;
										rect.y = row * blist.canvas.row_height;
										// Indent, square and both insets: depth 2 with 20-pixel
										// rows gives 40 + 8 + 6 = 54, where the selection fill and
										// icon start.
										rect.width = depth*nsq_level + nsq + nsq_x_inset*2;
										rect.height = blist.canvas.row_height;

                    if (sm.isSelectedIndex(m)) {

                        cdim = blist.canvas.getSize();
                        g.setColor(SSConstants.listSelectionColor);
												g.fillRect(rect.x + rect.width, rect.y+1, cdim.width - rect.width - 2, rect.height);
                    }

										paintHandle(g, rect, node);

                    int offset = 0;
                    image = node.getIcon();

                    if (image != null) {

                        offset = SSImages.DATATYPE_IMAGE_LIST_DIM.width + image_inset;
                        blist.paintImage(image, g, row, column, rect.width);
                    }

                    String string = null;

                    // Non-DATAINFO content uses toString, so a node's content must not be null.
                    if (node.getContent() instanceof DATAINFO)
                        string = ((DATAINFO)node.getContent()).display_name;
                    else
                        string = node.getContent().toString();

                    blist.paintString(string, g, row, column, true, rect.width + offset);

               } else {

                   System.err.println(getClass() + " -- trying to paint null node at " + m);

                    if (sm.isSelectedIndex(m)) blist.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
               }
           }

      } else {

         System.err.println(getClass() + " -- trying to paint with null list");
      }
	 }

   public BTreeNode_Painter(BList blist, String heading) {

      this.blist = blist;

      if (this.blist != null) {

   		  String[] headings = new String[] { heading };
        float[] percentages = new float[] { 0.1f };
        int[] aligns = new int[] { 11 };
        Color[][] colors = new Color[][] { { Color.white, Color.black } };

        this.blist.setNumberOfColumns(headings.length);
        this.blist.setHeadings(headings);
        this.blist.setPercentages(percentages);
        this.blist.setAlignments(aligns);
        this.blist.setColours(colors);

        tm = (BTreeModel)this.blist.getDataModel();
        sm = (DefaultSelectionModel)this.blist.getSelectionModel();

        FontMetrics fm = this.blist.getFontMetrics(SSConstants.plainFont);
        this.blist.setRowHeight(Math.max(fm.getHeight(), SSImages.USER_APP_IMAGE_LIST_DIM.height));
        // The indent per level equals the row height, and nsq_y_inset centres the 8-pixel square:
        // a 20-pixel row gives 6.
        nsq_level = this.blist.canvas.row_height;
        nsq_y_inset = (nsq_level-nsq)/2;

     } else
        System.err.println(getClass() + " ** Error:: null BList argument");
	}
}
