/*
 * Shows output drivers in a one-column BList of DATAINFO entries, drawing each as a checkbox image
 * followed by its display name. The driver state comes from a parallel OUTPUTDRIVER vector given
 * through setReferenceVector, where element i belongs to model index i. The two must therefore
 * keep the same order, and the vector must be at least as long as the range being painted or
 * sized. A driver without bit 4 in its flags, or with a null entry, is inactive. It is drawn in
 * the bold inactive font, in red and with the checkbox's inactive image. size_tt measures with the
 * same font choice.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import ss.apps.startup.SSImages;
import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.comm.DATAINFO;
import ss.data.OUTPUTDRIVER;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;

public class OUTPUTDRIVER_Painter extends BListToolTipper implements BListPainter {

private BList bList;
private DefaultDataModel ddm;
private BSelectionModel sm;
private Vector refvec = null;
private Font inactive_font = null;

private int row;

private Image[] images;
private ImageProcessor IPU = new ImageProcessor();


public void setReferenceVector(Vector vec)
 { refvec = vec; }

/**
 * The argument is ignored, and the stored vector is returned as is.
 */
public Vector getReferenceVector(Vector vec)
 { return refvec; }

public OUTPUTDRIVER_Painter(BList b_list)
{
	bList = b_list;

	if (bList != null) 
	{
		bList.setHeaderWidth(140);
		bList.setNumberOfColumns(1);
		String [] heads = {"PRINTERS"};
		bList.setHeadings(heads);

		float percvals[] = {1.0f};
		bList.setPercentages(percvals);

		// column colors
        //
        Color cclrs[][] = {

            // display name
                                {
                                Color.white,
                                null }

        };
		bList.setColours(cclrs);
		int a_just[] = {11};
		bList.setAlignments(a_just);
        bList.setVisibleRowCount(5);
        bList.getSelectionModel().setSelectionMode(1);
		DefaultDataModel ddm = (DefaultDataModel) bList.datamodel;
		// The flavor is built from the DATAINFO class, which is loaded once and cached in
		// dataInfoClass.
		ddm.setContentDataFlavor(new DataFlavor(dataInfoClass!=null ? dataInfoClass : ( dataInfoClass = classForName("ss.comm.DATAINFO")) , ""));
	} 
	else
	 { System.err.println( "" + this.getClass() +  " ** Error:: null bList" ); }
	// The bold inactive font is set even when bList is null.
	inactive_font = SSConstants.boldFont;
}

 public Dimension size_tt(int index, int column)
 {
  ddm = (DefaultDataModel) bList.getDataModel();
  DATAINFO di = (DATAINFO) ddm.get(index);
  // Without an entry or a reference vector no tooltip is offered, since the font cannot be chosen.
  if (di == null) return null;
  if (refvec == null) return null;

  Font fnt = bList.getFont();
  OUTPUTDRIVER od = (OUTPUTDRIVER)refvec.elementAt(index);
  if (od == null) return null;
  // flag 4 marks an active driver
  if ((od.flags & 4) == 0) fnt = inactive_font;

  FontMetrics fm = bList.getFontMetrics(fnt);

  int xw = 0;
  int h = 0;
  int w = 0;

  if (di.display_name != null)
   {
    xw = fm.stringWidth(di.display_name);

    int lineleftmargin = 3;
    w = xw + (lineleftmargin + SSImages.DATATYPE_IMAGE_LIST_DIM.width);

    int lw = bList.canvas.getSize().width;
    lw -= bList.canvas.insets.left;
    lw -= bList.canvas.insets.right;

    // If the checkbox width, the 3-pixel margin and the name fit within the canvas width less its
    // insets, no tooltip is needed; a null name leaves xw at 0 and falls through.
    if (w < lw) 
    	return null;
   }

  // Tooltip width is the name width plus the image width, the 3-pixel margin and both insets.
  w = xw + (SSImages.DATATYPE_IMAGE_LIST_DIM.width + 3);
  w += bList.canvas.insets.left;
  w += bList.canvas.insets.right;
  h = bList.canvas.row_height;
  return new Dimension(w, h);
 }

public void paint_bl(Graphics g, int istart, int istop) 
{
	if (bList != null)
   	{
		if (g == null) return;
		Color fg_inactive = Color.red;

		ddm = (DefaultDataModel) bList.getDataModel();
		sm = bList.getSelectionModel();
		
		int lineleftmargin = 3;
		// These live outside the loop; a row whose driver entry is null is given the inactive
		// state and font.
		boolean active = false;
		Font nfnt = null;
		Font currfnt = bList.getFont();
		
		for (int i = istart; i <= istop; i++)
       	{
			DATAINFO di = (DATAINFO)ddm.get(i);
			//==================================
			if (refvec != null)
   			{
    			OUTPUTDRIVER od = (OUTPUTDRIVER)refvec.elementAt(i);
    			if (od != null)
     			{
      				if ((od.flags & 4) != 0)
       				{
					active = true;
					nfnt = currfnt;
					g.setFont(nfnt);
       				}
      				else
       				{
					active = false;
                	nfnt = inactive_font;
					g.setFont(nfnt);
      				}
     			}
    			else
     			{
      				active = false;
      				nfnt = inactive_font;
      				g.setFont(nfnt);
     			}
   			}
  			//==================================
			row = i - istart;

			
			if (sm.isSelectedIndex(i))
			{
				bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
			}
			if (di != null) 
			{
				// The second argument is true for inactive drivers, so the checkbox image follows
				// the same state as the text colour.
				Image box_img = SSImages.getBCheckboxImage(false, active==false);
				bList.paintImage(box_img, g, row, 0);
				if (active)
				{
					bList.paintString(di.display_name, g, row, 0, truncate, (lineleftmargin + SSImages.DATATYPE_IMAGE_LIST_DIM.width));
				}
				else // inactive at the moment
				{
                	// Inactive names get the red foreground, offset past the checkbox like active
                	// ones.
                	bList.paintString(di.display_name, g, row, 0, fg_inactive, truncate, (lineleftmargin + SSImages.DATATYPE_IMAGE_LIST_DIM.width));
				}
      		}
		}
	} 
	return ;
}
private static Class dataInfoClass;
static Class classForName(String name)
{
try { 	return Class.forName(name);
        }
catch (ClassNotFoundException cnfe)
        { throw new NoClassDefFoundError(cnfe.getMessage()); }
}
}
