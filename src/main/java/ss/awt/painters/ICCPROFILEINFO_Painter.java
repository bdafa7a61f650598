/*
 * Configures a one-column BList to show ICC profile entries, each drawn as a type icon followed by
 * its filename, and paints the visible rows. The constructor sets the heading, width fraction,
 * alignment and colours. It picks a row height that fits the icon and tags the data model with a
 * DataFlavor built from the ICCPROFILEINFO class, which is looked up once and cached. paint_bl
 * walks the requested index range and highlights selected rows. size_tt returns a tooltip size
 * only when a row's icon and filename are wider than the canvas.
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
import ss.data.ICCPROFILEINFO;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;

public class ICCPROFILEINFO_Painter extends BListToolTipper implements BListPainter {

private BList bList;
private DefaultDataModel ddm;
private BSelectionModel sm;

private int row;
private ICCPROFILEINFO icci;

private Image[] images;
private int column;
private String text;

public ICCPROFILEINFO_Painter(BList b_list, String headerkey)
{
	bList = b_list;
	images = SSImages.getICCTypeImageSet();
	if (bList != null) {
		String [] heads = {headerkey};

		float percvals[] = {0.1f};

        int a_just[] = {11};

        // column colors
        //
        Color cclrs[][] = {
                            // FILENAME
            {
            Color.white,
            Color.black }

        };

        bList.setNumberOfColumns(heads.length);
        bList.setHeadings(heads);
        bList.setPercentages(percvals);
        bList.setAlignments(a_just);
        bList.setColours(cclrs);

		FontMetrics fm = bList.getFontMetrics(SSConstants.plainFont);
		// Row height is the larger of the font height and the icon height plus the top and bottom
		// row insets, so a 16-pixel icon with 2 and 2 insets (20) beats a 14-pixel font line.
		int rowheight = Math.max(fm.getHeight(), SSImages.ICCTYPE_IMAGE_DIM.height + bList.getRowInsets().top + bList.getRowInsets().bottom);
		bList.setRowHeight(rowheight);
		DefaultDataModel ddm = (DefaultDataModel) bList.getDataModel();
		// The class object is loaded on first use and kept in the static field, and a missing
		// class is turned into NoClassDefFoundError by classForName.
		ddm.setContentDataFlavor(new DataFlavor(iccProfileInfoClass!=null ? iccProfileInfoClass : ( iccProfileInfoClass = classForName("ss.data.ICCPROFILEINFO")), ""));
	}
}

 public Dimension size_tt(int index, int column)
 {

  ddm = (DefaultDataModel) bList.getDataModel();
  icci = (ICCPROFILEINFO) ddm.get(index);

  Font fnt = bList.getFont();
  FontMetrics fm = bList.getFontMetrics(fnt);

  int xw = 0;
  int h = 0;
  int w = 0;

  if (icci != null)
  {
   if (icci.filename != null)
   {
    xw = fm.stringWidth(icci.filename);

    int lineleftmargin = 3;
    w = xw + (lineleftmargin + SSImages.ICCTYPE_IMAGE_DIM.width);

    int lw = bList.canvas.getSize().width;
    lw -= bList.canvas.insets.left;
    lw -= bList.canvas.insets.right;

    // Null means no tooltip: the icon, a 3-pixel margin and the text fit inside the canvas width
    // less its side insets; a null entry also gives null, while a null filename leaves xw at 0 and
    // still returns a size.
    if (w < lw) return null;
   }
  } 
  else return null;

  // Tooltip width is the text plus both canvas insets, the icon width and the same 3-pixel margin;
  // height is one canvas row.
  w = xw + (bList.canvas.insets.left + bList.canvas.insets.right + SSImages.ICCTYPE_IMAGE_DIM.width + 3);
  h = bList.canvas.row_height;
  return new Dimension(w, h);
 }

public void paint_bl(Graphics g, int istart, int istop) 
{
	if (bList != null)
   	{
		ddm = (DefaultDataModel) bList.getDataModel();
		sm = bList.getSelectionModel();
		
		int lineleftmargin = 3;
		for (int i = istart; i <= istop; i++)
       	{
			icci = (ICCPROFILEINFO)ddm.get(i);
			// row is relative to the paint area, so index istart is drawn as row 0.
			row = i - istart;

			
			if (sm.isSelectedIndex(i))
				bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);

			
			if (icci != null) 
			{
				column = 0;
				
				// icci.type is used directly as an index into the icon set, so it must lie within
				// that array's bounds.
				bList.paintImage(images[ icci.type ], g, row, column);
				// The text is shifted right by the margin plus the icon width so it starts after
				// the icon painted in the same cell.
				bList.paintString(icci.filename, g, row, column, truncate, (lineleftmargin + SSImages.ICCTYPE_IMAGE_DIM.width));
			}
			
		}
	return;
	} 
	return ;
}
private static Class iccProfileInfoClass;
static Class classForName(String name)
{
try { 	return Class.forName(name);
        }
catch (ClassNotFoundException cnfe)
        { throw new NoClassDefFoundError(cnfe.getMessage()); }
}
}
