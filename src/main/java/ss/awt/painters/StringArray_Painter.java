/*
 * Paints a BList whose rows are String arrays, drawing element k of each visible row into column k
 * for the first num_col columns, after shading selected rows. The data and selection models are
 * fetched on the first paint and reused after that.
 */
package ss.awt.painters;

import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.gfx.BListPainter;

public class StringArray_Painter implements BListPainter
{
    private BList b_list;

    private DefaultDataModel ddm;
    private BSelectionModel sm;
    private int row;
    private int column;
    /**
     * Each row array must hold at least this many entries.
     */
    private int num_col = 0;

    /**
     * Reset to full painting at the end of every paint_bl pass.
     */
    boolean paintall = true;
    int paint_index = -1;

    //======================================================== paint_bl.
    public void paint_bl(Graphics g, int top_row, int bottom_row)
    {
        String[] inf;
        int paint_col;

        // (1) Check to see if there's work for us to do.

        if(b_list != null)
        {
            if(ddm == null)
                ddm = (DefaultDataModel)b_list.getDataModel();

            if(sm == null)
                sm  = b_list.getSelectionModel();

            for(int i = top_row;i<=bottom_row;i++)
            {
                inf = (String[])ddm.get(i);

                // row counts from the top of the visible window; selection is tested with the
                // model index i.
                row = i-top_row;

                if(sm.isSelectedIndex(i))
                {
                    b_list.paintSelectedBackground(g, row, SSConstants.listSelectionColor);
                }

                for(paint_col=0;paint_col<num_col;paint_col++)
                {
                    b_list.paintString(inf[paint_col], g, row, paint_col, true);
                }
            }
        }

        paintall = true;
        paint_index = -1;

        // (X) Our work done, quit and go home..
    }

    //======================================================== StringArray_Painter
    // PUBLIC::
    public StringArray_Painter(BList b_list, int num_col)
    {
        this.b_list = b_list;
        this.num_col = num_col;

        // With a null list nothing is painted, as paint_bl checks b_list first.
        if(this.b_list == null)
        {
            System.err.println(getClass()+" ** Error:: null b_list");
        }
    }
}
