/*
 * Shows patch densities in four coloured columns, K, C, M and Y, with each cell holding a density
 * value as written by Double.toString. Each column's background is its ink colour. The foreground
 * is white for K and is chosen by ImageProcessor.getVisibleForeground for C, M and Y. The data
 * model and selection model are fetched on first use and then kept in fields for later calls.
 * size_tt sets paintall and paint_index when a value is wider than its column, but paint_bl always
 * draws all four columns and then resets both fields.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.PATCHDENSITY;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;

public class PATCHDENSITY_Painter extends BListToolTipper implements BListPainter {


private BList b_list;
private DefaultDataModel ddm;
private BSelectionModel sm;

/**
 * Column indices follow the order of the heads and cclrs arrays.
 */
private static final int COL_K = 0;
private static final int COL_C = 1;
private static final int COL_M = 2;
private static final int COL_Y = 3;

public PATCHDENSITY_Painter(BList list)
 {
  b_list = list;

  if (b_list != null)
   {
    String [] heads = {
                        LabelKit.getLabel(35),
                        LabelKit.getLabel(75),
                        LabelKit.getLabel(171),
                        LabelKit.getLabel(425)
                      };

    float percvals[] = {1.0f/4.0f, 2.0f/4.0f, 3.0f/4.0f, 4.0f/4.0f};

    int a_just[] = {
                    12,
                    12,
                    12,
                    12
                   };

    // column colors
    //
    Color cclrs[][] = {
                        // COL_K
                        {
                         SSConstants.COLOR_BLACK,
                         Color.white },

                        // c
                        {
                         SSConstants.COLOR_CYAN,
                         ImageProcessor.getVisibleForeground(SSConstants.COLOR_CYAN)},

                        // m
                        {
                         SSConstants.COLOR_MAGENTA,
                         ImageProcessor.getVisibleForeground(SSConstants.COLOR_MAGENTA)},

                          // y
          {
           SSConstants.COLOR_YELLOW,
           ImageProcessor.getVisibleForeground(SSConstants.COLOR_YELLOW)}

                      };

    b_list.setNumberOfColumns(heads.length);
    b_list.setHeadings(heads);
    b_list.setPercentages(percvals);
    b_list.setAlignments(a_just);
    b_list.setColours(cclrs);
    b_list.setRowHeight(SSConstants.plainFont);
   }
  else
   { System.err.println( "" + this.getClass() +  " ** Error:: null b_list" ); }
 }



 //-- BListPainter -------------------------------------------
 //
 //
 boolean paintall = true;
 int paint_index = -1;

public void paint_bl(Graphics g, int istart, int istop)
  {
   // Fetched once, so later paints reuse the same model objects.
   if (ddm == null) ddm = (DefaultDataModel) b_list.getDataModel();
   if (sm == null ) sm = b_list.getSelectionModel();

   // for each item in list
   //
   for (int i = istart; i <= istop; i++)
    {
     // fetch element from the data model
     //
     PATCHDENSITY pd = (PATCHDENSITY)ddm.get(i);

     // highlight if selected
     //
     if (sm.isSelectedIndex(i))
      b_list.paintSelectedBackground(g, i-istart, SSConstants.listSelectionColor);

     // paint objects
     //
     if (pd != null)
      {
       // Double.toString gives, for example, "1.5" for 1.5, and scientific form such as "1.0E7"
       // for large values, which can make a cell overflow its column.
       b_list.paintString(Double.toString(pd.kdensity), g, i-istart, COL_K, true);
       b_list.paintString(Double.toString(pd.cdensity), g, i-istart, COL_C, true);
       b_list.paintString(Double.toString(pd.mdensity), g, i-istart, COL_M, true);
       b_list.paintString(Double.toString(pd.ydensity), g, i-istart, COL_Y, true);
      }
     }
    paintall = true;
    paint_index = -1;
  }

 public Dimension size_tt(int index, int column)
 {
  if (ddm == null) ddm = (DefaultDataModel) b_list.getDataModel();

  PATCHDENSITY pd = (PATCHDENSITY)ddm.get(index);
  if (pd == null) return null;


  Font fnt = b_list.getFont();
  FontMetrics fm = b_list.getFontMetrics(fnt);


  int xw = 0;
  int h = 0;
  int w = 0;

  String prtstr = null;
  switch (column)
   {
    case COL_K:  prtstr = Double.toString(pd.kdensity); break;
    case COL_C:  prtstr = Double.toString(pd.cdensity); break;
    case COL_M:  prtstr = Double.toString(pd.mdensity); break;
    case COL_Y:  prtstr = Double.toString(pd.ydensity); break;
    default: return null;
   }
  if (prtstr == null) return null;

  if (prtstr != null)
   {
    xw = fm.stringWidth(prtstr);

    // Available width is the column's header width minus the canvas side insets, and a value
    // narrower than that returns null, so no tooltip is shown.
    int lw = b_list.getHeaderWidths()[column];
    lw -= b_list.canvas.insets.left;
    lw -= b_list.canvas.insets.right;
    if (xw < lw) return null;
   }

  // Records the overflowing column for the next paint call.
  paintall = false;
  paint_index = column;

  // The tooltip is as wide as the full value plus both insets, and one canvas row high.
  w = xw + (b_list.canvas.insets.left + b_list.canvas.insets.right);
  h = b_list.canvas.row_height;
  return new Dimension(w, h);
 }
 }
