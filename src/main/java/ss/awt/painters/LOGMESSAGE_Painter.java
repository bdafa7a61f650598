/*
 * Configures a four-column BList for log messages (module, routine, date and message) and paints
 * the visible rows. size_tt and paint_bl share paintall and paint_index. When a cell's text is
 * wider than its column, size_tt clears paintall and records that column, and the next paint_bl
 * then draws only that column, with an extra true argument. paint_bl restores both fields at its
 * end. Otherwise every column is drawn, and backlog messages appear in blue. Dates are held in
 * seconds and scaled to milliseconds before formatting.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ss.apps.TaskManager;
import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.LOGMESSAGE;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.LabelKit;

public class LOGMESSAGE_Painter extends BListToolTipper implements BListPainter {


private BList bList;
private DefaultDataModel ddm;
private BSelectionModel sm;

/**
 * Column indices follow the order of the heads, a_just and cclrs arrays built in the constructor.
 */
private static final int COL_MODULE = 0;
private static final int COL_ROUTINE = 1;
private static final int COL_DATE = 2;
private static final int COL_MESSAGE = 3;



public LOGMESSAGE_Painter(BList list)
 {
  bList = list;

  if (bList != null)
   {
    // column labels
    //
    String [] heads = {
                        LabelKit.getLabel(13402),
                        LabelKit.getLabel(13403),
                        LabelKit.getLabel(13404),
                        LabelKit.getLabel(13405)
                      };

    float percvals[] = {1.0f/10.0f, 2.0f/10.0f, 4.0f/10.0f, 10.0f/10.0f};

    int a_just[] = {
                    11,
                    11,
                    12,
                    11
                   };

    // column colors
    //
    Color cclrs[][] = {
                        // module
                        {
                         Color.white,
                         Color.green.darker() },

                        // routine
                        {
                         Color.white,
                         Color.blue },

                        // date
                        {
                         Color.white.darker(),
                         Color.black }
      ,

                          // text
          {
           Color.white,
           Color.black }
                      };

    bList.setHeaderWidth(600);
    bList.setNumberOfColumns(heads.length);
    bList.setHeadings(heads);
    bList.setPercentages(percvals);
    bList.setAlignments(a_just);
    bList.setColours(cclrs);
    bList.setRowHeight(SSConstants.plainFont);
   }
  else
   { System.err.println( "" + this.getClass() +  " ** Error:: null bList" ); }
 }



 //-- BListPainter -------------------------------------------
 //
 boolean paintall = true;
 /**
  * Column that size_tt found too narrow for its text, or -1 when no such column is pending.
  */
 int paint_index = -1;
 
 public Dimension size_tt(int index, int column)
 {
  ddm = (DefaultDataModel) bList.getDataModel();
  LOGMESSAGE logm = (LOGMESSAGE) ddm.get(index);
  if (logm == null) return null;

  Font fnt = bList.getFont();
  FontMetrics fm = bList.getFontMetrics(fnt);

  int xw = 0;
  int h = 0;
  int w = 0;

  String prtstr = null;
  switch (column)
   {
       case COL_MODULE: 	prtstr = logm.module; 		break;
       case COL_ROUTINE: 	prtstr = logm.routine; 		break;
       // logm.date counts seconds, so it is multiplied by 1000L (a long, so the product does not
       // overflow int), e.g. 90 becomes 90000 ms.
       case COL_DATE:  		prtstr = TaskManager.getDateTimeString(logm.date*1000L, "h:mm:ss a, d MMM yyyy (E)");  break;
       case COL_MESSAGE: 	prtstr = logm.message; 		break;
       default: 			return null;
  }
  if (prtstr == null) return null;
  
  xw = fm.stringWidth(prtstr);
   
  // Available width is the column's header width minus the canvas side insets, and text narrower
  // than that needs no tooltip.
  int lw = bList.getHeaderWidths()[column];
  
  lw -= bList.canvas.insets.left;
  lw -= bList.canvas.insets.right;

  if (xw < lw) return null;
  
  // Switches the next paint_bl into single-column mode for this column.
  paintall = false;
  paint_index = column;

  // Tooltip width is the full text width plus both insets, so the whole string fits.
  w = xw + (bList.canvas.insets.left + bList.canvas.insets.right);
  h = bList.canvas.row_height;
  return new Dimension(w, h);
 }

 public void paint_bl(Graphics g, int istart, int istop)
  {
   if (bList != null)
    {
     ddm = (DefaultDataModel) bList.getDataModel();
     sm = bList.getSelectionModel();

     // for each item in list
     //
     for (int i = istart; i <= istop; i++)
      {
       LOGMESSAGE logm = (LOGMESSAGE)ddm.get(i);
       int row = i - istart;

       // highlight if selected
       //
       if (sm.isSelectedIndex(i))
        bList.paintSelectedBackground(g, row, SSConstants.listSelectionColor);

       // paint objects
       //
       if (logm != null)
        {
         // paint LOGMESSAGE attributes
         //
         if (paintall)   bList.paintString(logm.module, g, row, COL_MODULE, truncate);
         else if (paint_index == COL_MODULE) bList.paintString(logm.module, g, row, COL_MODULE, truncate, true);
         
         // Each column follows one pattern: with paintall it is drawn normally, otherwise only the
         // column named by paint_index is drawn, with the extra true argument.
         if (paintall)   bList.paintString(logm.routine, g, row, COL_ROUTINE, truncate);
         else if (paint_index == COL_ROUTINE) bList.paintString(logm.routine, g, row, COL_ROUTINE, truncate, true);
         
         if (paintall)   bList.paintString(TaskManager.getDateTimeString(logm.date*1000L, "h:mm:ss a, d MMM yyyy (E)"), g, row, COL_DATE, truncate);
         else if (paint_index == COL_DATE) bList.paintString(TaskManager.getDateTimeString(logm.date*1000L, "h:mm:ss a, d MMM yyyy (E)"), g, row, COL_DATE, truncate, true);
         
         if (paintall) 
         {
          // In normal mode, backlog messages are given a blue foreground and all other messages
          // keep the column colour.
          if (logm.backlog)	
           bList.paintString(logm.message, g, row, COL_MESSAGE, Color.blue, truncate);
       	  else
           bList.paintString(logm.message, g, row, COL_MESSAGE, truncate);
         }
         else if (paint_index == COL_MESSAGE) bList.paintString(logm.message, g, row, COL_MESSAGE, truncate, true);
        }
      }
    }
     // This reset runs after the loop, even when bList is null, so single-column mode lasts for
     // one paint only.
     paintall = true;
     paint_index = -1;
  }

  }
