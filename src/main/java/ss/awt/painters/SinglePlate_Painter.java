/*
 * Draws the rows of a BList whose data model holds SinglePlate objects, in one of three column
 * layouts, and sizes tool tips for cells whose text is too wide for its column. setPaintMode sets
 * the headings, column fractions, alignments and colours for the chosen layout, and paint_bl then
 * sends each repaint to the matching paint_ method. Those methods walk the visible rows and paint
 * the selection background, a coloured plate box and the text columns, keeping per-row values in
 * shared fields. size_tt measures a cell through getCellStringWidth and, when the text overflows,
 * sets paintall false and paint_index to that column, so the next paint_bl pass draws only that
 * column; paint_bl then resets both.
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
import ss.data.CMYKCOLOUR;
import ss.data.RIPJOBPATH;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.SinglePlate;

public class SinglePlate_Painter extends BListToolTipper
            implements BListPainter
{
    /**
     * Column indices for the LIST_PLATES layout; they must stay in step with the three headings
     * set in setPaintMode.
     */
    private final static int COL_LIST_PLATE = 0;
    private final static int COL_LIST_ORIGINAL = 1;
    private final static int COL_LIST_PATH = 2;
    /**
     * Column indices for the REMAP_PLATES layout, matching its four headings in setPaintMode.
     */
    private final static int COL_REMAP_PLATE = 0;
    private final static int COL_REMAP_REMAPPED = 1;
    private final static int COL_REMAP_ORIGINAL = 2;
    private final static int COL_REMAP_PATH = 3;

    // paint modes-
    public final static int LIST_PLATES  = 100;
    public final static int REMAP_PLATES = 101;
    public final static int DEBUG_PLATES = 102;

    /**
     * setPaintMode replaces any value other than REMAP_PLATES or DEBUG_PLATES with LIST_PLATES, so
     * after a call this holds one of the three modes.
     */
    private int paint_mode = LIST_PLATES;

    private BList b_list;

    /**
     * Fetched again at the start of each paint pass; size_tt fetches the data model only while ddm
     * is still null.
     */
    private DefaultDataModel ddm;
    private BSelectionModel sm;
    /**
     * Scratch values for the row being painted, shared by the paint_ methods; row is relative to
     * top_row, not the model index.
     */
    private int row;
    private SinglePlate plate;
    private Color r_col;
    private Color color;

    private Color color_special  = new Color(SSConstants.RGB_SPECIAL);
    private Color color_cyan_box = new Color(SSConstants.RGB_CYAN);
    private Color color_magenta_box = new Color(SSConstants.RGB_MAGENTA);
    private Color color_yellow_box = new Color(SSConstants.RGB_YELLOW);
    private Color color_black_box = new Color(SSConstants.RGB_BLACK);
    private int column;
    private CMYKCOLOUR col;
    private String str;
    /**
     * Labels for the four process plates, read once when the painter is created and returned by
     * getPlateName for planes 11 to 14.
     */
    private String PROCESS_CYAN = LabelKit.getLabel(275); //"CYAN";
    private String PROCESS_MAGENTA = LabelKit.getLabel(280); //"MAGENTA";
    private String PROCESS_YELLOW = LabelKit.getLabel(290); //"YELLOW";
    private String PROCESS_BLACK = LabelKit.getLabel(270); // "BLACK";

    //======================================================== paint_bl.
    public void paint_bl(Graphics g, int top_row, int bottom_row)
    {
        // Only the current mode's painter runs; a mode outside the three draws nothing.
        if(paint_mode == LIST_PLATES)
        {
            paint_LIST_PLATES(g, top_row, bottom_row);
        }
        else
        if(paint_mode == REMAP_PLATES)
        {
            paint_REMAP_PLATES(g, top_row, bottom_row);
        }
        else
        if(paint_mode == DEBUG_PLATES)
        {
            paint_DEBUG_PLATES(g, top_row, bottom_row);
        }

        // Restores full painting after every pass, so a single-column request set by size_tt
        // affects only the one paint that follows it.
        paintall = true;
        paint_index = -1;
    }

    /**
     * Returns the pixel width of the text a cell shows, measured with the list's font, or -1 when
     * there is nothing to measure. The text is built the same way as in the matching paint_
     * method, so the width fits what is drawn.
     */
    private final int getCellStringWidth(SinglePlate plate, int paint_col)
    {
        Font fnt = b_list.getFont();
        FontMetrics fm = b_list.getFontMetrics(fnt);
        String str = null;
        int tmpx = -1;

        if(paint_mode == LIST_PLATES)
        {
            switch(paint_col)
            {
                case COL_LIST_PLATE:
                    str = EnumKit.getLabel(18,plate.new_outputplane);
                    // The plate column adds the canvas side insets: with insets of 2 and 2 and a
                    // 50-pixel label, tmpx becomes 4 and the result is 54.
                    tmpx = b_list.canvas.insets.left + b_list.canvas.insets.right;
                    break;
                case COL_LIST_ORIGINAL:
                    str = getPlateName(plate, true);
                    break;
                case COL_LIST_PATH:

                    // The file name comes from the first CT path if there is one, otherwise from
                    // the first LW path, otherwise it is ???. A null pathname on that first entry
                    // leaves tmpstr null, so the method returns -1.
                    int bspos = 0;
                    String tmpstr = null;

                    if(plate.ct_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.ct_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                    if(plate.lw_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.lw_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                        tmpstr = "???";

                    // Keeps the text after the last backslash or, only if there is none, after the
                    // last slash: x\y\a.tif and x/y/a.tif both give a.tif. The else pairs with the
                    // inner backslash test.
                    if(tmpstr != null)
                    if((bspos = tmpstr.lastIndexOf('\\')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);
                    else
                    if((bspos = tmpstr.lastIndexOf('/')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);

                    str = tmpstr;
                    break;
            }
        }
        else
        if(paint_mode == REMAP_PLATES)
        {
            // Columns 1 and 2 show the remapped and original plate names, from getPlateName with
            // true and false.
            switch(paint_col)
            {
                case COL_REMAP_PLATE:
                    str = EnumKit.getLabel(18,plate.new_outputplane);
                    tmpx = b_list.canvas.insets.left + b_list.canvas.insets.right;
                    break;
                case COL_REMAP_REMAPPED:
                    str = getPlateName(plate, true);
                    break;
                case COL_REMAP_ORIGINAL:
                    str = getPlateName(plate, false);
                    break;
                case COL_REMAP_PATH:

                    int bspos = 0;
                    String tmpstr = null;

                    if(plate.ct_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.ct_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                    if(plate.lw_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.lw_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                        tmpstr = "???";

                    if(tmpstr != null)
                    if((bspos = tmpstr.lastIndexOf('\\')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);
                    else
                    if((bspos = tmpstr.lastIndexOf('/')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);

                    str = tmpstr;
                    break;
            }
        }

        // A negative width means no tool tip, and size_tt returns null for it. This is reached in
        // DEBUG_PLATES mode, for a column index that matches no case, and for a null plate or path name.
        if(str == null)     // keep this!
            return(-1);

        tmpx += fm.stringWidth(str);

        return(tmpx);
    }

    /**
     * this tool-tipper method return the dimension to be used to
     * display the tool tip, or post-paint, for the cell that is at
     * row, col.
     * @returns the dimension to use for the tool-tip popup window,
     * null pointer if no tool-tip.
     */
    public Dimension size_tt(int row, int paint_col)
    {
        int w, h;
        int slen;

        // Fetched here when no paint pass has stored the data model yet.
        if(ddm == null)
            ddm = (DefaultDataModel)b_list.getDataModel();

        // A null row gets no tool tip.
        SinglePlate inf = (SinglePlate)ddm.get(row);
        if(inf == null)
            return(null);

        w = h = 0;
        // (1) Get the width of the cell's string, negative if there
        // is nothing to show.

        slen = getCellStringWidth(inf, paint_col);

        if(slen < 0)
            return(null);

        // (2) if the string fits within the column, no tool-tip is needed.
        if(slen < b_list.getHeaderWidths()[paint_col]-(b_list.canvas.insets.left)-b_list.canvas.insets.right)
            return(null);

        // Example: header width 100, insets 2 and 2, text 120 pixels; 120 is not below 96, so a
        // tip is made, and the next paint pass draws only this column.
        paintall = false;
        paint_index = paint_col;

        // (3) Set dimension w/in safety margin and return
        // NOTE: h is fixed.

        w = slen+b_list.canvas.insets.left+b_list.canvas.insets.right;

        // Width is the text plus both insets, 124 in the example above; height is always one row.
        h = b_list.canvas.row_height;

        return(new Dimension(w, h));
    }

    /**
     * Set by size_tt and reset by paint_bl; while paintall is false, the list and remap painters
     * draw only column paint_index, using the BList calls that take an extra trailing true.
     */
    boolean paintall = true;
    int paint_index = -1;

    /**
     * Draws a five-column view: the plate box with its new output plane, the input and output
     * planes, a CT/LW/EX summary and the job name. It ignores paintall and always draws every
     * column.
     */
    private final void paint_DEBUG_PLATES(Graphics g,
                               int top_row, int bottom_row)
    {
        if(b_list == null) return;

        ddm = (DefaultDataModel)b_list.getDataModel();
        sm  = b_list.getSelectionModel();

        // row is the position within the visible window, while selection is tested with the model
        // index i.
        for(int i=top_row;i<=bottom_row;i++)
        {
            plate = (SinglePlate)ddm.get(i);

            row = i-top_row;

            if(sm.isSelectedIndex(i))
                b_list.paintSelectedBackground(g, row,
                     SSConstants.listSelectionColor);

            if(plate != null)
            {
                column = 0;

                // draw the plate box...
                r_col = getBoxColor(plate);
                b_list.paintColourRect(r_col, g, row, column);

                // Text on the box is black when the Y value of the box colour is above 128 and
                // white otherwise, so the label contrasts with the box.
                if (ImageProcessor.getYValue(r_col) > 128)
                {
                    b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                            g, row, column++, Color.black, true);
                } else {
                    b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                            g, row, column++, Color.white, true);
                }

                b_list.paintString(EnumKit.getLabel(18,plate.inputplane),
                            g, row, column++, true);

                b_list.paintString(EnumKit.getLabel(18,plate.outputplane),
                            g, row, column++, true);

                // Joins the present parts with +: a plate with CT and EX only gives CT+EX; with
                // none of the three, str stays null.
                str = null;
                if(plate.hasCT)
                    str = "CT";
                if(plate.hasLW)
                {
                    if(str != null)
                        str += "+LW";
                    else
                        str = "LW";
                }
                if(plate.hasExtra)
                {
                    if(str != null)
                        str += "+EX";
                    else
                        str = "EX";
                }

                b_list.paintString(str,
                             g, row, column++, true);

                b_list.paintString((plate.job != null ? plate.job.name : "<null>"),
                            g, row, column++, true);
            }
        }
    }

    /**
     * Draws the three LIST_PLATES columns: the plate box with its output-plane label, the remapped
     * plate name, and the file name of the plate's first path. Each draw is made either for a full
     * pass or, when size_tt has narrowed the pass, only for the column in paint_index.
     */
    private final void paint_LIST_PLATES(Graphics g,
                               int top_row, int bottom_row)
    {
        if(b_list == null) return;

        ddm = (DefaultDataModel)b_list.getDataModel();
        sm  = b_list.getSelectionModel();

        for(int i=top_row;i<=bottom_row;i++)
        {
            plate = (SinglePlate)ddm.get(i);

            row = i-top_row;

            if(sm.isSelectedIndex(i))
                b_list.paintSelectedBackground(g, row,
                     SSConstants.listSelectionColor);

            if(plate != null)
            {
                col = plate.getCMYKCOLOUR();

                // draw the plate box...
                r_col = getBoxColor(plate);

                // The flag tests apply only from model row 4 on; rows 0 to 3 always get the filled
                // box.
                if(i > 3) // support draw plate patches.
                {
                    // With flag 0x10 the box is drawn with false as its fifth argument and r_col
                    // becomes white before the text colour is chosen; with flag 8 no box is drawn
                    // and r_col is also white.
                    if((col.flags & 0x10) != 0)
                    {
                         if(paintall)
                            b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, false);
                        else
                        if(paint_index == COL_LIST_PLATE)
                            b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, false, true);
                        r_col = Color.white;
                    }
                    else
                    if((col.flags & 8) != 0)
                    {
                        r_col = Color.white;
                    }
                    else
                    {
                        if(paintall)
                            b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, true);
                        else
                        if(paint_index == COL_LIST_PLATE)
                            b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, true, true);
                    }
                }
                else
                {
                    if(paintall)
                        b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, true);
                    else
                    if(paint_index == COL_LIST_PLATE)
                        b_list.paintColourRect(r_col, g, row, COL_LIST_PLATE, true, true);
                }

                // the process patch planes get no text.
                if(plate.new_outputplane != -40000 &&
                   plate.new_outputplane != -40001 &&
                   plate.new_outputplane != -40002 &&
                   plate.new_outputplane != -40003)
                {
                    // r_col here is either the box colour or white from one of the flag cases
                    // above.
                    if (ImageProcessor.getYValue(r_col) > 128)
                    {
                        if(paintall)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_LIST_PLATE, Color.black, truncate);
                        else
                        if(paint_index == COL_LIST_PLATE)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_LIST_PLATE, Color.black, truncate, true);
                    } else {
                        if(paintall)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_LIST_PLATE, Color.white, truncate);
                        else
                        if(paint_index == COL_LIST_PLATE)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_LIST_PLATE, Color.white, truncate, true);
                    }

                    // Passing true names the plate from its current CMYKCOLOUR and
                    // new_outputplane.
                    if(paintall)
                        b_list.paintString(getPlateName(plate, true),
                             g, row, COL_LIST_ORIGINAL, truncate);
                    else
                    if(paint_index == COL_LIST_ORIGINAL)
                        b_list.paintString(getPlateName(plate, true),
                             g, row, COL_LIST_ORIGINAL, truncate, true);

                    // Same path-to-file-name rule as in getCellStringWidth, so the measured width
                    // matches the drawn text.
                    int bspos = 0;
                    String tmpstr = null;

                    if(plate.ct_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.ct_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                    if(plate.lw_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.lw_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                        tmpstr = "???";

                    if(tmpstr != null)
                    if((bspos = tmpstr.lastIndexOf('\\')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);
                    else
                    if((bspos = tmpstr.lastIndexOf('/')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);

                    if(paintall)
                        b_list.paintString(tmpstr,
                         g, row, COL_LIST_PATH, truncate);
                    else
                    if(paint_index == COL_LIST_PATH)
                        b_list.paintString(tmpstr,
                         g, row, COL_LIST_PATH, truncate, true);
                }
            }
        }
    }

    /**
     * Follows the same steps as paint_LIST_PLATES for the four REMAP_PLATES columns, adding the
     * original plate name, taken from old_cmyk_colour, between the remapped name and the file
     * name.
     */
    private final void paint_REMAP_PLATES(Graphics g,
                               int top_row, int bottom_row)
    {
        if(b_list == null) return;

        ddm = (DefaultDataModel)b_list.getDataModel();
        sm  = b_list.getSelectionModel();

        for(int i=top_row;i<=bottom_row;i++)
        {
            plate = (SinglePlate)ddm.get(i);

            row = i-top_row;

            if(sm.isSelectedIndex(i))
                b_list.paintSelectedBackground(g, row,
                     SSConstants.listSelectionColor);

            if(plate != null)
            {
                col = plate.getCMYKCOLOUR();

                // draw the plate box...
                r_col = getBoxColor(plate);

                // Same row-4 and flag rules as in paint_LIST_PLATES.
                if(i > 3) // support draw plate patches.
                {
                    if((col.flags & 0x10) != 0)
                    {
                         if(paintall)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, false);
                        else
                        if(paint_index == COL_REMAP_PLATE)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, false, true);
                        r_col = Color.white;
                    }
                    else
                    if((col.flags & 8) != 0)
                    {
                        r_col = Color.white;
                    }
                    else
                    {
                        if(paintall)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, true);
                        else
                        if(paint_index == COL_REMAP_PLATE)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, true, true);
                    }
                }
                else
                {
                    if(paintall)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, true);
                        else
                        if(paint_index == COL_REMAP_PLATE)
                            b_list.paintColourRect(r_col, g, row, COL_REMAP_PLATE, true, true);
                }

                // the process patch planes get no text.
                if(plate.new_outputplane != -40000 &&
                   plate.new_outputplane != -40001 &&
                   plate.new_outputplane != -40002 &&
                   plate.new_outputplane != -40003)
                {
                    if (ImageProcessor.getYValue(r_col) > 128)
                    {
                        if(paintall)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_REMAP_PLATE, Color.black, truncate);
                        else
                        if(paint_index == COL_REMAP_PLATE)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_REMAP_PLATE, Color.black, truncate, true);
                    } else {
                        if(paintall)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_REMAP_PLATE, Color.white, truncate);
                        else
                        if(paint_index == COL_REMAP_PLATE)
                            b_list.paintString(EnumKit.getLabel(18,plate.new_outputplane),
                                g, row, COL_REMAP_PLATE, Color.white, truncate, true);
                    }

                    if(paintall)
                        b_list.paintString(getPlateName(plate, true),
                             g, row, COL_REMAP_REMAPPED, truncate);
                    else
                    if(paint_index == COL_REMAP_REMAPPED)
                        b_list.paintString(getPlateName(plate, true),
                             g, row, COL_REMAP_REMAPPED, truncate, true);

                    // Passing false makes getPlateName read old_cmyk_colour; a plate without one
                    // shows <null CMYKCOLOUR>.
                    if(paintall)
                        b_list.paintString(getPlateName(plate, false),
                             g, row, COL_REMAP_ORIGINAL, truncate);
                    else
                    if(paint_index == COL_REMAP_ORIGINAL)
                        b_list.paintString(getPlateName(plate, false),
                             g, row, COL_REMAP_ORIGINAL, truncate, true);

                    // Same path-to-file-name rule as in getCellStringWidth.
                    int bspos = 0;
                    String tmpstr = null;

                    if(plate.ct_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.ct_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                    if(plate.lw_vec.size() > 0)
                    {
                        RIPJOBPATH rjp = (RIPJOBPATH)plate.lw_vec.firstElement();
                        if(rjp.pathname != null)
                            tmpstr = rjp.pathname;
                    }
                    else
                        tmpstr = "???";

                    if(tmpstr != null)
                    if((bspos = tmpstr.lastIndexOf('\\')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);
                    else
                    if((bspos = tmpstr.lastIndexOf('/')) != -1)
                        tmpstr = tmpstr.substring(bspos+1);

                    if(paintall)
                        b_list.paintString(tmpstr,
                         g, row, COL_REMAP_PATH, truncate);
                    else
                    if(paint_index == COL_REMAP_PATH)
                        b_list.paintString(tmpstr,
                         g, row, COL_REMAP_PATH, truncate, true);
                }
            }
        }
    }

    /**
     * Switches layout, reconfigures the list's columns and repaints. Each layout gives headings,
     * ascending column fractions ending at 1f, alignments and a colour pair per column, all with
     * one entry per heading, since the column count is taken from label.length. The paint_ methods
     * and getCellStringWidth index columns by the COL_ constants, so those must follow any change
     * here.
     */
    public void setPaintMode(int mode)
    {
        paint_mode = mode;
        if(paint_mode == REMAP_PLATES)
        {
            // The first heading is empty because column 0 holds the coloured plate box.
            String[] label = {"", LabelKit.getLabel(305), LabelKit.getLabel(215), LabelKit.getLabel(240)}; // REMAPPED, ORIGINAL, PATH
            float[] percent = {.15f,.4f,.7f,1f};
            int[] align = {13,11,11,11};
            Color[][] col = {{Color.white,Color.gray},{Color.white,Color.black},{Color.white,Color.black},{Color.white,Color.black}};

            b_list.setNumberOfColumns(label.length);
            b_list.setHeadings(label);
            b_list.setPercentages(percent);
            b_list.setAlignments(align);
            b_list.setColours(col);
        }
        else
        if(paint_mode == DEBUG_PLATES)
        {
            String[] label = {LabelKit.getLabel(200),
                               LabelKit.getLabel(155),
                               LabelKit.getLabel(225),
                               LabelKit.getLabel(405),
                               LabelKit.getLabel(125)
                              };

            float[] percent = {.15f,.3f,.45f,.6f,1f};
            int[] align = {13,13,13,13,11};
            Color[][] colors = {{Color.white,Color.gray},{Color.white,Color.black},{Color.white,Color.white.darker()},{Color.white,Color.black},{Color.white,Color.black}};
            b_list.setNumberOfColumns(label.length);
            b_list.setHeadings(label);
            b_list.setPercentages(percent);
            b_list.setAlignments(align);
            b_list.setColours(colors);
        }
        else
        {
            // Unknown modes land here and are stored as LIST_PLATES.
            paint_mode = LIST_PLATES;
            String[] label = {"", LabelKit.getLabel(45), LabelKit.getLabel(240)};     // "ORIGINAL", "JOB / PATH"
            float[] percent = {.15f,.5f,1f};
            int[] align = {13,11,11};
            Color[][] colors = {{Color.white, Color.gray},{Color.white,Color.black},{Color.white,Color.black}};

            b_list.setNumberOfColumns(label.length);
            b_list.setHeadings(label);
            b_list.setPercentages(percent);
            b_list.setAlignments(align);
            b_list.setColours(colors);
        }
        b_list.repaint();
    }

    /**
     * With new_cmyk_name true, names the plate from its current CMYKCOLOUR and new_outputplane;
     * otherwise from old_cmyk_colour and that colour's id. Planes 11 to 14 give the process
     * labels, the four patch planes give an empty string, and other planes give the colour's name
     * or - none -. The -20 default is kept only when old_cmyk_colour is null, and that case
     * returns <null CMYKCOLOUR>.
     */
    private final String getPlateName(SinglePlate plate, boolean new_cmyk_name)
    {
        CMYKCOLOUR col;
        String str;
        int plane;

        plane = -20; // default to trouble.
        if(new_cmyk_name)
        {
            col = plate.getCMYKCOLOUR();

            plane = plate.new_outputplane;
        }
        else
        {
            if((col = plate.old_cmyk_colour) != null)
                plane = col.id;
        }

        if(col != null)
        {
            switch(plane)
            {
                case 11:
                    str = PROCESS_CYAN;
                    break;
                case 12:
                    str = PROCESS_MAGENTA;
                    break;
                case 13:
                    str = PROCESS_YELLOW;
                    break;
                case 14:
                    str = PROCESS_BLACK;
                    break;

                // process patch planes
                case -40000:
                case -40001:
                case -40002:
                case -40003:
                    str = "";
                    break;

                default:
                    if(col.name != null)
                        str = col.name;
                    else
                        str = "- none -";
                    break;
            }
        }
        else
            str = "<null CMYKCOLOUR>";

        return(str);
    }

    /**
     * Maps planes 11 to 14, and the patch planes -40000 to -40003 in the same order, to the cyan,
     * magenta, yellow and black box colours; any other plane uses the plate's own colour.
     */
    private final Color getBoxColor(SinglePlate plate)
    {
        Color r;

        switch(plate.new_outputplane)
        {
            case 11:
                r = color_cyan_box;
                break;
            case 12:
                r = color_magenta_box;
                break;
            case 13:
                r = color_yellow_box;
                break;
            case 14:
                r = color_black_box;
                break;

            // process patch planes
            case -40000:
                r = color_cyan_box;
                break;
            case -40001:
                r = color_magenta_box;
                break;
            case -40002:
                r = color_yellow_box;
                break;
            case -40003:
                r = color_black_box;
                break;

            default:
                r = plate.getColor();
                break;
        }
        return(r);
    }

    /**
     * Sets the row height from SSConstants.plainFont and installs the LIST_PLATES layout. With a
     * null list only an error is printed, and each paint_ method then returns at once.
     */
    public SinglePlate_Painter(BList b_list)
    {
        this.b_list = b_list;

        if(this.b_list != null)
        {
            this.b_list.setRowHeight(SSConstants.plainFont);
            setPaintMode(LIST_PLATES);
        }
        else
        {
            System.err.println(getClass()+" ** Error:: null b_list");
        }
    }
}
