/*
 * Configures a three-column BList (Type, Match and String) for MATCHSTRUCT entries and paints the
 * visible rows. The constructor sets fixed heading strings, width fractions, alignments and a
 * black foreground for each column. paint_bl reads each entry in the requested range from the data
 * model and highlights selected rows. It then draws the entry's mode string, type string and match
 * string in their columns. The class does not extend BListToolTipper, so it has no tooltip sizing.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.MATCHSTRUCT;
import ss.gfx.BListPainter;

public class MATCHSTRUCT_Painter implements BListPainter {


private BList b_list;
private DefaultDataModel ddm;
private BSelectionModel sm;
private int row;
private int column;

/**
 * Column indices match the order of the heads array and the colour rows.
 */
private static final int COL_MATCHSTRUCT = 0;
private static final int COL_MATCHTYPE = 1;
private static final int COL_MATCHSTRING = 2;

// name of column label
//
private static final String COLSTR_MATCHSTRUCT = "Type";
private static final String COLSTR_MATCHTYPE = "Match";
private static final String COLSTR_MATCHSTRING = "String";


public MATCHSTRUCT_Painter(BList list)
 {
  b_list = list;

  if (b_list != null)
   {
    String [] heads = {
                        COLSTR_MATCHSTRUCT,
                        COLSTR_MATCHTYPE,
                        COLSTR_MATCHSTRING
                      };

    float percvals[] = {3.0f/10.0f, 5.0f/10.0f, 10.0f/10.0f};

    int a_just[] = {
                    13,
                    13,
                    11,
                   };

    // column colors
    //
    Color cclrs[][] = {
                        // matchstruct
                        {
                         null,
                         Color.black },

                        // matchtype
                        {
                         null,
                         Color.black },

                        // matchstring
                        {
                         null,
                         Color.black }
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
 boolean paintall = true;
 int paint_index = -1;

 public void paint_bl(Graphics g, int istart, int istop)
  {
   if (b_list != null)
    {
     // The data model and selection model are fetched again on every paint rather than cached.
     ddm = (DefaultDataModel) b_list.getDataModel();
     sm = b_list.getSelectionModel();

     // for each item in list
     //
     for (int i = istart; i <= istop; i++)
      {
       // fetch element from the data model
       //
       MATCHSTRUCT ms = (MATCHSTRUCT)ddm.get(i);

       // update physical paint row
       // ( absolute list index minus first listed item from paint area)
       //
       row = i - istart;

       // highlight if selected
       //
       if (sm.isSelectedIndex(i))
        b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);

       // paint objects
       //
       b_list.paintString(ms.getModeString(),    g, row, COL_MATCHSTRUCT,    true);
       // The mode, type and match strings go to columns 0, 1 and 2 in that order, matching the
       // headings Type, Match and String.
       b_list.paintString(ms.getTypeString(),    g, row, COL_MATCHTYPE,      true);
       b_list.paintString(ms.matchstr,           g, row, COL_MATCHSTRING,    true);
       }
      }
     // These fields are reset after every paint, even when b_list is null.
     paintall = true;
     paint_index = -1;
  }

  }
