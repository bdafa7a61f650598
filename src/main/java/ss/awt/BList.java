/*
 * A multi-column list panel that lays out a header strip, a row canvas and a vertical scrollbar in
 * a two-by-two grid, with a small label in the corner above the scrollbar. It listens to its data
 * model and its selection model and turns their events into row additions, row removals and
 * repaints on the canvas. The canvas does the row drawing through a painter object: the default
 * painter draws each item's text in the first column, and any painter can call the public paint
 * helpers here. Those helpers find a cell's rectangle from the header's cumulative column
 * fractions and insets and the canvas row height. Column settings such as headings, fractions,
 * colours and alignments pass straight through to the header. The enabled look is stored as flags
 * on this panel, the header and the canvas, and these are always set together.
 */
package ss.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.basis.SSConstants;
import ss.dnd.DNDManager;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;
import ss.util.StringUtil;

public class BList extends BPanel implements SelectionListener, DataListener, EnabledLook
{
    /**
     * Fill colours for the drag-and-drop indicator in paintDNDDroppable: the first is used when a
     * drop is refused (with stripes), the second when it is accepted.
     */
    private static final Color COLOUR_NODROP = new Color(220, 50, 50);
    private static final Color COLOUR_ISDROP = new Color(50, 220, 50);
    /**
     * Vertical spacing in pixels between the horizontal stripes drawn over an area that refuses a
     * drop.
     */
    private static final int NODROP_GRID_GAP = 4;

    // *************************************************************************
    // cons
    // *************************************************************************
    public static final String CLICK_X1 = "ONE_CLICK";
    public static final String CLICK_X2 = "COUPLE_OF_CLICKS";
    /**
     * Sits in the top-right grid cell, next to the header and above the scrollbar; its background
     * colour shows whether the list is enabled or protected.
     */
    private Label label = new Label("");
    /**
     * Used only to measure an image's size, so paintImage can align the image inside its cell.
     */
    private ImageProcessor ipu = new ImageProcessor();

    // *************************************************************************
    // public
    // *************************************************************************
    public BListHeader header = null;
    /**
     * Public so that painters and helpers can reach them directly: the header provides column
     * fractions, alignments, colours and insets, and the canvas provides its size, row height and
     * displayed-row range.
     */
    public BListCanvas canvas = null;

    /**
     * Replaced through setDataModel; the constructor installs a default model that has this panel
     * registered as its listener.
     */
    public BDataModel datamodel = null;

    /**
     * Kept in step with the data model: row inserts and removals are passed on to it, and it is
     * resized whenever either model is swapped.
     */
    public BSelectionModel selectionmodel = null;

    public BCheckboxModel checkboxmodel = null;
    public boolean cellmode = false;

    /**
     * Installed as the canvas painter by the constructor, so a new list draws plain item text
     * until another painter is set.
     */
    DefaultPaintTipper default_painttipper = new DefaultPaintTipper();

    // *************************************************************************
    // public
    // *************************************************************************
    public void setCheckModel(BCheckboxModel model)
    {
        checkboxmodel = model;
    }
    public Insets getRowInsets()
    {
        // The header's insets also act as the padding inside every cell for the image, string and
        // rectangle helpers below.
        return header.getInsets();
    }
    public void addKeyListener(KeyListener kl)
    {
        // Key listeners are attached to the canvas and not to this panel, so key events reach them
        // only when they arrive at the canvas.
        canvas.addKeyListener(kl);
    }
    public void removeKeyListener(KeyListener kl)
    {
        canvas.removeKeyListener(kl);
    }
    public void setEnabledLook(boolean el)
    {
        enabled_look = el; // *** allows you to reset back to enabled...
        doEnabledLook(el);
    }
    private final void doEnabledLook(boolean el)
    {
        // A false enabled_look always forces the protected look. Otherwise the enabled look needs
        // both the argument and isEnabled() to be true, so calling setEnabledLook(true) on a
        // disabled component still shows it as protected.
        if (!enabled_look)
        {
            blist_enabled = false;
            canvas.canvas_enabled = false;
            header.header_enabled = false;
            label.setBackground(SSConstants.protectedColor);
        }
        else
        {
            if (el && isEnabled()) // *** enabledLook does nothing unless field is isEnabled() anyway, so re-assessing here is fine & allows reversal...
            {
                blist_enabled = true;
                canvas.canvas_enabled = true;
                header.header_enabled = true;
                label.setBackground(SSConstants.editableColor);
            }
            else
            {
                blist_enabled = false;
                canvas.canvas_enabled = false;
                header.header_enabled = false;
                label.setBackground(SSConstants.protectedColor);
            }
        }

        // The panel, the header and the canvas each draw their own part of the look, so all three
        // are redrawn after the flags change.
        repaint();
        header.repaint();
        canvas.smartPaint();
    }
    public void setEnabled(boolean b)
    {
        // The enabled_look flag is left as it is, so a list whose look was switched off stays
        // protected even after setEnabled(true).
        super.setEnabled(b);
        doEnabledLook(b);
    }

    // *************************************************************************
    // listeners
    // *************************************************************************
    public void intervalAdded(DataEvent e)
    {
        // Event indexes may come in either order and both ends are inclusive. For example, index0
        // 7 and index1 4 give i_0 4, i_1 7, and 4 rows added at position 4.
        int i0 = e.getIndex0();
        int i1 = e.getIndex1();
        int i_0 = -1;
        int i_1 = -1;
        if (i0 < i1) // *** 2 cases :-)
        {
            i_0 = i0;
            i_1 = i1;
        }
        else
        {
            i_0 = i1;
            i_1 = i0;
        }

        int add = i_1 - i_0 + 1;

        canvas.addRows(add);
        // The selection model needs the same range shifted, or selected indexes would point at the
        // wrong rows after the insert.
        selectionmodel.insertIndexInterval(i_0, add, true);
    }
    public void intervalRemoved(DataEvent e)
    {
        // The indexes are ordered as in intervalAdded. Here the canvas takes a row count, while
        // the selection model takes the inclusive first and last index rather than a count.
        int i0 = e.getIndex0();
        int i1 = e.getIndex1();
        int i_0 = -1;
        int i_1 = -1;
        if (i0 < i1) // *** 2 cases :-)
        {
            i_0 = i0;
            i_1 = i1;
        }
        else
        {
            i_0 = i1;
            i_1 = i0;
        }

        int remove = i_1 - i_0 + 1;

        canvas.removeRows(remove);
        selectionmodel.removeIndexInterval(i_0, i_1);
    }
    public void contentsChanged(DataEvent e)
    {
        // Only the changed range is redrawn; the indexes go to the canvas in the order the event
        // gives them.
        canvas.repaintRows(e.getIndex0(), e.getIndex1());
    }
    public void valueChanged(SelectionEvent e)
    {
        int j_0 = e.getFirstIndex();
        int j_1 = e.getLastIndex();
        // The whole visible area is redrawn through smartPaint; the event's first and last indexes
        // do not narrow the repaint.
        canvas.smartPaint();
    }




    // *************************************************************************
    // drop methods
    // *************************************************************************
    public Transferable prepareTransferable(int index, Component com)
    {
        // Default drag-and-drop behaviour: no transferable is offered, a drop is reported as
        // finished, the three mode setters ignore the location, and isDroppable and processDrop
        // both return 0. All of these are public and non-final, so a subclass can replace them.
        return null;
    }
    public boolean finalizeDrop(int index, Component com)
    {
        return true;
    }
    public void setPreviewMode(Point location)
    {
        // default does nothing...
    }
    public void setDefaultMode(Point location)
    {
        // default does nothing...
    }
    public void setNoDropMode(Point location)
    {
        // default does nothing...
    }

    public int isDroppable(DragSourceDragEvent e)
    {
        return 0;
    }
    public int processDrop(DragSourceDragEvent e)
    {
        return 0;
    }

    public void setIndexVisible(int i)
    {
        canvas.setIndexVisible(i);
    }

    // *************************************************************************
    // Basic-components for BListPainter to use (from paint_bl)...
    // *************************************************************************
    public final void paintImage(Image image, Graphics g, int row, int col)
    {
        paintImage(image, g, row, col, 0);
    }
    /**
     * Draws an image into one cell. The row counts from the first displayed row, not from the
     * start of the data, and indent moves the image right and shifts the clip by the same amount.
     * Any exception, such as a column past the header arrays, is swallowed and nothing is drawn.
     */
    public final void paintImage(Image image, Graphics g, int row, int col, int indent)
    {
        if(image == null) return;
        if(g == null) return;
        if(indent < 0) indent = 0;
        try
        {
            int x = 0;
            int y = 0;
            int width = 0;
            float[] p = header.getPercentages();
            int[] align = header.getAlignments();
            Dimension vd = canvas.getSize();
            int this_width = vd.width;

            Insets insets = header.getInsets();
            Dimension imgd = ipu.getImageDimension(image);
            int this_height = canvas.row_height;

            // Percentages are cumulative right edges given as fractions of the canvas width. For
            // example, with p = {0.3, 1.0} and a width of 400, column 1 starts at 120 and is 280
            // wide. A negative column leaves x and width at 0.
            if(col > 0) {
                x = (int)(p[col-1] * this_width);
                width = (int)((p[col] - p[col-1]) * this_width);
            } else if(col == 0){
                x = 0;
                width = (int)(p[0] * this_width);
            }
            y = row * this_height;

            // The current clip is saved and then restored after drawing; a null clip is replaced
            // by the full canvas, so the restore always has bounds to use.
            Rectangle r = g.getClipBounds();
            if(r == null) r = new Rectangle(0,0,vd.width,vd.height);
            // The clip is narrowed to the cell minus its insets, so a wide image is cut at the
            // column edge and does not spill into the next column.
            g.setClip(x + insets.left + indent, y + insets.top, width - insets.left - insets.right, this_height - insets.top - insets.bottom);
            int x_off = 0;
            int y_off = y + insets.top;
            // Codes 11 and 12 align left and right inside the insets; 13 and any other value
            // centre the image in the full column width, ignoring insets.
            switch(align[col]) {
                case 11: // left
                    x_off = x + insets.left;
                    break;
                case 12: // right
                    x_off = x + width - imgd.width - insets.right;
                    break;
                case 13: // centre
                    x_off = x + (width - imgd.width) / 2;
                    break;
                default:
                    x_off = x + (width - imgd.width) / 2;
                    break;
            }
            // The panel is passed as the image observer, so images that are still loading can
            // trigger a later repaint of this component.
            g.drawImage(image, x_off + indent, y_off, this);
            g.setClip(r.x, r.y, r.width, r.height);
        }
        catch(Exception e) {}
    }
    public final void paintColourRect(Color colour, Graphics g, int row, int col)
    {
        if(g == null) return;
        paintColourRect(colour, g, row, col, true);
    }
    public final void paintColourRect(Color colour, Graphics g, int row, int col, boolean fill)
    {
        paintColourRect(colour, g, row, col, fill, false);
    }
    /**
     * Fills or outlines one cell inset by the header insets. When drawFull is true the rectangle
     * starts at x 0 and takes the clip's width, so it spans the whole row; if there is no clip the
     * width stays 0.
     */
    public final void paintColourRect(Color colour, Graphics g, int row, int col, boolean fill, boolean drawFull)
    {
        if(g == null) return;
        if(colour == null) return;
        try
        {
            int x = 0;
            int y = 0;
            int width = 0;
            float[] p = header.getPercentages();
            int this_width = canvas.getSize().width;

            Insets insets = header.getInsets();
            int this_height = canvas.row_height;

            if(!drawFull)
            {
                if(col > 0) {
                    x = (int)(p[col-1] * this_width);
                    width = (int)((p[col] - p[col-1]) * this_width);
                } else if(col == 0){
                    x = 0;
                    width = (int)(p[0] * this_width);
                }
            }
            else
            {
                x = 0;
                Rectangle r = g.getClipBounds();
                if(r != null) width = r.width;
            }
            y = row * this_height;
            g.setColor(colour);
            if(fill)
                g.fillRect (x + insets.left, y + insets.top, width - insets.left - insets.right, this_height - insets.top - insets.bottom);
            else
                g.drawRect (x + insets.left, y + insets.top, width - insets.left - insets.right - 1, this_height - insets.top - insets.bottom - 1);
        }
        catch(Exception e) {}
    }
    /**
     * Fills the whole row from x 0 without insets or column limits. It uses the clip width when a
     * clip exists and the canvas width otherwise, so it is called before the cell content is drawn
     * on top.
     */
    public final void paintSelectedBackground(Graphics g, int row, Color colour)
    {
        if(g == null) return;
        try
        {
            int x = 0;
            int y = 0;
            int width = 0;
            int this_width = canvas.getSize().width;
            Rectangle r = g.getClipBounds();
            if(r != null) this_width = r.width;
            int this_height = canvas.row_height;
            y = row * this_height;
            g.setColor(colour);
            g.fillRect (x, y, this_width, this_height);
        }
        catch(Exception e) {}
    }
    /**
     * Marks a row, or with row -1 the empty space below the last displayed row, as a drop target.
     * A refused drop (placed false) gets red stripes, an accepted one green, and both get a double
     * outline. The clip is widened to the whole canvas so the marker is not cut off by a smaller
     * clip.
     */
    public final void paintDNDDroppable(Graphics g, int row, boolean placed)
    {
        if(g == null) return;

        try {
            Dimension vd = canvas.getSize();
            Rectangle r = g.getClipBounds();

            if(r == null) r = new Rectangle(0,0,vd.width,vd.height);
            g.setClip(0, 0, vd.width, vd.height);

            int w = vd.width;
            int h = vd.height;

            int this_height = canvas.row_height;

            int x = r.x;
            int y = r.y;

            int height = this_height;
            int pos = row * height;

            // For example, with rows 10 to 14 displayed and a row height of 18, the empty area
            // starts at 5 * 18 = 90 and runs to the canvas bottom.
            if(row == -1) {
                // *** row -1 marks the empty area below the displayed rows...
                pos = (canvas.last_displayed - canvas.first_displayed + 1) * this_height;
                height = h - pos;
            }

            if (!placed)
            {
                g.setColor(COLOUR_NODROP);

                // *** horizontal stripes...
                int p = pos + NODROP_GRID_GAP / 2;
                // Stripes start half a gap below the top and repeat every NODROP_GRID_GAP pixels
                // until the area's bottom. A failure on one line is caught so the remaining
                // stripes are still drawn.
                while (p < pos + height)
                {
                    try
                    {
                        g.drawLine(x, p, w, p);
                    }
                    catch (Exception e1)
                    {
                    }

                    p += NODROP_GRID_GAP;
                }
            }
            else
            {
                g.setColor(COLOUR_ISDROP);
            }

                // The raised 3D frame plus an inner rectangle one pixel in form a two-pixel border
                // in the colour chosen above.
                g.draw3DRect(x, pos, w - 1, height - 1, true);
                g.drawRect(x + 1, pos + 1, w - 3, height - 3);
        }
        catch (Exception e)
        { }
    }
    /**
     * The default background is the first colour of the column's pair in the header colours;
     * paintString uses the second as its default foreground.
     */
    public final void paintBackground(Graphics g, int row, int col, int dimen)
    {
        if(g == null) return;
        paintBackground(g, row, col, dimen, header.getColours()[col][0]);
    }
    public final void paintBackground(Graphics g, int row, int col, int dimen, Color colour)
    {
        if(g == null) return;
        try
        {
            int x = 0;
            int y = 0;
            int width = 0;
            float[] p = header.getPercentages();
            int this_width = canvas.getSize().width;
            int this_height = canvas.row_height;
            if(col > 0) {
                x = (int)(p[col-1] * this_width);
                width = (int)((p[col] - p[col-1]) * this_width);
            } else if(col == 0){
                x = 0;
                width = (int)(p[0] * this_width);
            }
            y = row * this_height;
            g.setColor(colour);
            // 16 gives a raised 3D fill, 17 a sunken one, and 18 or any other value a plain fill
            // of the whole cell, with no insets.
            switch(dimen) {
                case 16: // raised
                    g.fill3DRect (x, y, width, this_height, true);
                    break;
                case 17: // sunken
                    g.fill3DRect (x, y, width, this_height, false);
                    break;
                case 18: // flat
                    g.fillRect (x, y, width, this_height);
                    break;
                default:
                    g.fillRect (x, y, width, this_height);
                    break;
            }
        }
        catch(Exception e) {}
    }
    public final void paintString(String text, Graphics g, int row, int col, boolean truncate)
    {
        paintString(text, g, row, col, truncate, false, 0);
    }
    public final void paintString(String text, Graphics g, int row, int col, boolean truncate, boolean drawFull)
    {
        paintString(text, g, row, col, truncate, drawFull, 0);
    }
    public final void paintString(String text, Graphics g, int row, int col, boolean truncate, int indent)
    {
        paintString(text, g, row, col, truncate, false, indent);
    }
    /**
     * Takes the column's foreground colour from the header colours and forwards to the full
     * overload below.
     */
    public final void paintString(String text, Graphics g, int row, int col, boolean truncate, boolean drawFull, int indent)
    {
        if(g == null) return;
        if(text == null) return;
        paintString(text, g, row, col, header.getColours()[col][1], truncate, drawFull, indent);
    }
    public final void paintString(String text, Graphics g, int row, int col, Color foreground, boolean truncate)
    {
        paintString(text, g, row, col, foreground, truncate, false, 0);
    }
    public final void paintString(String text, Graphics g, int row, int col, Color foreground, boolean truncate, boolean drawFull)
    {
        paintString(text, g, row, col, foreground, truncate, drawFull, 0);
    }
    public final void paintString(String text, Graphics g, int row, int col, Color foreground, boolean truncate, int indent)
    {
        paintString(text, g, row, col, foreground, truncate, false, indent);
    }
    /**
     * Draws text in a cell, optionally cut to fit. On any exception nothing is passed to the
     * caller; the canvas repaint is requested instead.
     */
    public final void paintString(String text, Graphics g, int row, int col, Color foreground, boolean truncate, boolean drawFull, int indent)
    {
        if(g == null) return;
        if(text == null) return;
        try
        {
            FontMetrics fm = g.getFontMetrics(g.getFont());
            int x = 0;
            int y = 0;
            int width = 0;
            float[] p = header.getPercentages();
            int[] align = header.getAlignments();
            int this_width = canvas.getSize().width;
            Insets insets = header.getInsets();
            int this_height = canvas.row_height;
            // As in paintColourRect, drawFull spans x 0 to the clip width, so text can run across
            // all columns; with no clip the width is 0.
            if(col > 0) {
                if(!drawFull) {
                    x = (int)(p[col-1] * this_width);
                    width = (int)((p[col] - p[col-1]) * this_width);
                } else {
                    x = 0;
                    Rectangle r = g.getClipBounds();
                    if(r != null) width = r.width;
                }
            } else if(col == 0){
                if(!drawFull) {
                    x = 0;
                    width = (int)(p[0] * this_width);
                } else {
                    x = 0;
                    Rectangle r = g.getClipBounds();
                    if(r != null) width = r.width;
                }
            }
            y = row * this_height;
            String new_str = null;
            // The space left for text is the cell width minus both insets and the indent, so
            // indented text is truncated sooner.
            if(truncate) {
                new_str = StringUtil.truncateString(text, width - insets.left - insets.right - indent, fm);
            } else
                new_str = text;
            g.setColor(foreground);
            int x_off = 0;
            // Centres the text vertically in the row. For example, a row height of 20, a font
            // height of 16, ascent 12 and leading 1 put the baseline at y + 15.
            int y_off = y + fm.getAscent() + fm.getLeading() + (this_height - fm.getHeight()) / 2;
            int str_width = fm.stringWidth(new_str);
            // Indent is added only for left alignment; right-aligned and centred text ignore it.
            switch(align[col]) {
                case 11: // left
                    x_off = x + insets.left + indent;
                    break;
                case 12: // right
                    x_off = x + width - str_width - insets.right;
                    break;
                case 13: // centre
                    x_off = x + (width - str_width) / 2;
                    break;
                default:
                    x_off = x + (width - str_width) / 2;
                    break;
            }
            g.drawString(new_str, x_off, y_off);
        }
        catch(Exception e)
        {
            // *** if anything goes wrong, we don't want to propogate
            // *** any errors all the way up to the user/programmer level...
            canvas.repaint();
        }
    }
    /**
     * Draws a heading in the header row, using the header height in place of the canvas row
     * height. On the sorted column the width is reduced first, so truncation and right alignment
     * leave room for the sort arrow.
     */
    final void paintHeaderString(String text, Graphics g, int row, int col, boolean truncate, boolean bold, boolean shifted)
    {
        if(g == null) return;
        if(text == null) return;
        paintHeaderString(text, g, row, col, header.getColours()[col][1], truncate, bold, shifted);
    }
    final void paintHeaderString(String text, Graphics g, int row, int col, Color foreground, boolean truncate, boolean bold, boolean shifted)
    {
        if(g == null) return;
        if(text == null) return;
        Graphics gc = null;
        try
        {
            FontMetrics fm = g.getFontMetrics(g.getFont());

            int x = 0;
            int y = 0;
            int width = 0;
            float[] p = header.getPercentages();
            int[] align = header.getAlignments();
            int this_width = canvas.getSize().width;
            Insets insets = header.getInsets();
            int this_height = header.getHeaderHeight();
            if(col > 0) {
                x = (int)(p[col-1] * this_width);
                width = (int)((p[col] - p[col-1]) * this_width);
            } else if(col == 0){
                x = 0;
                width = (int)(p[0] * this_width);
            }
            y = row * this_height;

            if (header.isSorted() && (col == header.getSortColumn())) // *** if this column is sorted...
                width = width - header.getArrowSize() - header.arrow_insets.right; // *** move text a bit to one side, to avoid arrow...

            String new_str = null;
            if(truncate) {
                new_str = StringUtil.truncateString(text, width - insets.left - insets.right, fm);
            } else
                new_str = text;
            // A copy of the graphics is used so the colour changes below do not stay on the
            // caller's context; it is disposed on both the normal and the exception path.
            gc = g.create();
            gc.setColor(foreground);
            int x_off = 0;
            int y_off = y + fm.getAscent() + fm.getLeading() + (this_height - fm.getHeight()) / 2;
            int str_width = fm.stringWidth(new_str);
            switch(align[col]) {
                case 11: // left
                    x_off = x + insets.left;
                    break;
                case 12: // right
                    x_off = x + width - str_width - insets.right;
                    break;
                case 13: // centre
                    x_off = x + (width - str_width) / 2;
                    break;
                default:
                    x_off = x + (width - str_width) / 2;
                    break;
            }
            // shifted moves the text one pixel down and to the right.
            if(shifted) {
                x_off = x_off + 1;
                y_off = y_off + 1;
            }
            // A non-bold heading is drawn twice: a brighter tint of the column background offset
            // by one pixel, then a doubly darkened tint on top, which gives an embossed look. A
            // bold heading is drawn once in the foreground colour.
            if(bold)
                gc.drawString(new_str, x_off, y_off);
            else {
                Color g_c = new Color(header.getColours()[col][0].getRGB());
                gc.setColor(g_c.brighter());
                gc.drawString(new_str, x_off + 1, y_off + 1);
                gc.setColor(g_c.darker().darker());
                gc.drawString(new_str, x_off, y_off);
            }
            gc.dispose();
        }
        catch(Exception e) {
            if (gc != null)
            {
                gc.dispose();
            }
        }
    }




    /**
     * The height stacks the header and the canvas; the width is the header's plus a fixed 25
     * pixels.
     */
    public Dimension getMinimumSize() {
        int w = header.getMinimumSize().width + 25;
        int h = header.getMinimumSize().height + canvas.getMinimumSize().height;
        return new Dimension(w, h);
    }
    public Dimension getPreferredSize() {
        int w = header.getPreferredSize().width + 25;
        int h = header.getPreferredSize().height + canvas.getPreferredSize().height;
        return new Dimension(w, h);
    }

    public void refresh() {
        header.repaint();
        canvas.smartPaint();
    }

    /**
     * A null model keeps the current one but still resets the selection to the current model's
     * size. A new model has this panel added as its data listener.
     */
    public void setDataModel(BDataModel _d)
    {
        if (_d != null)
        {
            datamodel = null; // *** clear...
            datamodel = _d;
            datamodel.addDataListener(this);
        }
        if (selectionmodel != null)
        {
            selectionmodel.setNewSelectionInterval(datamodel.getSize());
        }
    }
    public BDataModel getDataModel()
    {
        return datamodel;
    }
    /**
     * A null argument is ignored. A new model is sized to the current data model's row count when
     * a data model exists.
     */
    public void setSelectionModel(BSelectionModel _s)
    {
        if (_s != null)
        {
            selectionmodel = null; // *** clear...
            selectionmodel = _s;
            selectionmodel.addSelectionListener(this);

            if (datamodel != null)
            {
                selectionmodel.setNewSelectionInterval(datamodel.getSize());
            }
        }
    }
    public BSelectionModel getSelectionModel()
    {
        return selectionmodel;
    }


    /**
     * A null manager is ignored; otherwise the canvas gets it as its drag source listener.
     */
    public void setDNDManager(DNDManager _dndm)
    {
        if (_dndm != null)
        {
            canvas.setDragSourceListener(_dndm);
        }
    }


    public boolean getHeaderVisible()
    {
        return header.isVisible();
    }
    /**
     * The corner label is hidden together with the header, so the whole top grid row collapses;
     * the layout is then checked again so the canvas takes the space.
     */
    public void setHeaderVisible(boolean _visible)
    {
        label.setVisible(_visible);
        header.setVisible(_visible);
        header.invalidate();
        header.validate();
        validate();
    }

    public void setDoubleClick(boolean _b)
    {
        canvas.double_click = _b;
    }
    public boolean getDoubleClick()
    {
        return canvas.double_click;
    }


    /**
     * Turns cumulative fractions into pixel widths. Each width is the rounded edge minus the
     * running total, so rounding errors do not build up. For example, p = {0.25, 0.6, 1.0} with a
     * header 200 wide gives 50, 70 and 80.
     */
    public int[] getHeaderWidths()
    {
        float[] p = header.getPercentages();
        int header_width = header.getSize().width;
        int[] x_list = new int[p.length];
        int tot = 0;
        int width = 0;
        for (int i = 0; i < p.length; i ++) {
            width = (int)(p[i] * header_width) - tot;
            x_list[i] = width;
            tot = tot + width;
        }
        return x_list;
    }

    /**
     * Only BListPainter instances are taken; the cast selects the private painter overload. Any
     * other object, or null, is ignored without error.
     */
    public void setPainter(Object o)
    {
        if (o != null)
        {
            if (o instanceof BListPainter)
            {
                setPainter((BListPainter)o);
            }
        }
    }

    /**
     * Default painter for a single-text-column list: each item's toString is drawn in column 0,
     * with a pale blue fill behind selected rows.
     */
    private class DefaultPaintTipper extends BListToolTipper implements BListPainter // ***** defaultPainter...
    {
        /**
         * Returns null when the item is missing or its text fits within the canvas width minus the
         * canvas insets. Otherwise it returns the text width plus those insets, by one row high.
         * For example, text 160 wide on a 150-wide canvas with 2-pixel insets gives 164.
         */
        public Dimension size_tt(int row, int col)
        {
            Object o = datamodel.get(row);
            if (o == null)
            {
                return null;
            }

            Font f = getFont();
            FontMetrics fm = getFontMetrics(f);

            int w = 0;
            if (o.toString() != null)
            {
                w = fm.stringWidth(o.toString());
                int width = canvas.getSize().width;
                if (w < width - BListCanvas.insets.left - BListCanvas.insets.right)
                {
                    return null; // *** no need for tool-tip...
                }
            }

            w = w + BListCanvas.insets.left + BListCanvas.insets.right;
            int h = canvas.row_height;
            return new Dimension(w, h);
        }

        /**
         * Visits data indexes min_displayed to max_displayed inclusive and skips null items. Each
         * row is passed relative to min_displayed, because the paint helpers measure rows from the
         * top of the displayed area.
         */
        public void paint_bl(Graphics g, int min_displayed, int max_displayed)
        {
            if (datamodel == null)
            {
                return;
            }
            if (selectionmodel == null)
            {
                return;
            }

            for (int i = min_displayed; i <= max_displayed; i++)
            {
                Object o = datamodel.get(i);
                if (o == null)
                {
                    continue;
                }

                if (selectionmodel.isSelectedIndex(i))
                {
                    paintSelectedBackground(g, i - min_displayed, new Color(160,160,220));
                }

                paintString(o.toString(), g, i - min_displayed, 0, truncate);
            }
        }
    }

    /**
     * The canvas keeps the painter; a null argument leaves the current one in place.
     */
    private final void setPainter(BListPainter bpa)
    {
        if (bpa != null)
        {
            canvas.setPainter(bpa);
        }
    }
    /**
     * A tool-tipper is installed only when it is also a painter.
     */
    private final void setPainter(BListToolTipper bta)
    {
        if (bta != null)
        {
            if (bta instanceof BListPainter)
            {
                setPainter((BListPainter)bta);
            }
        }
    }

    public void setVisibleRowCount(int n)
    {
        canvas.setVisibleRowCount(n);
    }
    /**
     * Non-positive heights are ignored. The header row is given the same height as the data rows,
     * and both are laid out again.
     */
    public void setRowHeight(int r)
    {
        if(r > 0) {
            canvas.row_height = r;
            header.setHeaderHeight(r);
            label.setSize(2,2);
            header.invalidate();
            header.validate();
            validate();
        }
    }
    /**
     * Height is the font's line height plus the canvas's top and bottom insets plus 2 pixels.
     */
    public void setRowHeight(Font f)
    {
        if(f == null) return;
        setRowHeight(getFontMetrics(f).getHeight() + BListCanvas.insets.top + BListCanvas.insets.bottom + 2);
    }

    public int locationToIndex(Point p)
    {
        return canvas.locationToIndex(p);
    }

    public void addActionListener(ActionListener al)
    {
        canvas.addActionListener(al);
    }
    public void removeActionListener(ActionListener al)
    {
        canvas.removeActionListener(al);
    }

    public void setNumberOfColumns(int columns)
    {
        header.setNumberOfColumns(columns);
    }
    public int getNumberOfColumns()
    {
        return header.getNumberOfColumns();
    }

    public void setHeadings(String[] headings)
    {
        header.setHeadings(headings);
    }
    public String[] getHeadings()
    {
        return header.getHeadings();
    }

    public void setPercentages(float[] percentages)
    {
        header.setPercentages(percentages);
    }
    public float[] getPercentages()
    {
        return header.getPercentages();
    }

    public void setColours(Color[][] cols)
    {
        header.setColours(cols);
    }
    public Color[][] getColours()
    {
        return header.getColours();
    }

    public void setAlignments(int[] a)
    {
        header.setAlignments(a);
    }
    public int[] getAlignments()
    {
        return header.getAlignments();
    }

    public void setHeaderWidth(int width)
    {
        header.setHeaderWidth(width);
    }
    public int getHeaderWidth()
    {
        return header.getHeaderWidth();
    }

    /**
     * For example, a font height of 15 with header insets of 2 at top and bottom gives 21. The
     * layout is redone only when the height actually changes.
     */
    public void setHeaderFont(Font f)
    {
        if(f == null) return;
        FontMetrics fm = getFontMetrics(f);
        Insets insets = header.getInsets();
        int new_height = fm.getHeight() + insets.top + insets.bottom + 2;
        if(new_height != header.getHeaderHeight()) {
            header.setHeaderHeight(new_height);
            header.invalidate();
            header.validate();
            validate();
        }
    }

    public void setMatchKeys(boolean b)
    {
        canvas.match_keys = b;
    }
    public boolean getMatchKeys()
    {
        return canvas.match_keys;
    }

    /**
     * Set only by doEnabledLook, together with the matching flags on the canvas and the header.
     */
    public boolean blist_enabled = true; // sometimes, overriding "isEnabled..."
    private boolean enabled_look = true;

    /**
     * Each paint recalculates the header height from the graphics font. Because setHeaderFont
     * revalidates only on a change, repeated paints with the same font do not trigger repeated
     * layout.
     */
    public void paint(Graphics g)
    {
        setHeaderFont(g.getFont());
    }

    /**
     * The canvas must exist before the default painter can be set on it, and the models are
     * created with this panel registered as their listener, so model events reach the canvas from
     * the start.
     */
    private final void constructor(int colCount)
    {
        BScrollbar sbar = new BScrollbar();
        header = new BListHeader(colCount);
        canvas = new BListCanvas(sbar);
        canvas.setPainter(default_painttipper);

        if (selectionmodel == null)
        {
            selectionmodel = new DefaultSelectionModel();
            selectionmodel.addSelectionListener(this);
        }

        if (datamodel == null)
        {
            datamodel = new DefaultDataModel();
            datamodel.addDataListener(this);
        }

        // rowWeights {0, 1} keep the header row at its preferred height and give all extra height
        // to the canvas row; columnWeights {1, 0} give all extra width to the list column and keep
        // the scrollbar column narrow.
        GridBagLayout gridbag = new GridBagLayout();
        double[] w = {0.0, 1.0};
        double[] h = {1.0, 0.0};
        gridbag.rowWeights = w;
        gridbag.columnWeights = h;
        setLayout(gridbag); // ****************************

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        gridbag.setConstraints(header, c);
        // Mouse events on the header are delivered to the canvas as well.
        header.addMouseListener(canvas);
        add(header);

        c.gridx = 1;
        c.gridy = 0;
        label.setBackground(new Color(120, 220, 120));
        gridbag.setConstraints(label, c);
        add(label);

        // The canvas is given the scrollbar before init runs, and it starts listening for
        // scrollbar adjustments only after init.
        sbar.setValue(0);
        canvas.sbar = sbar;
        c.gridx = 0;
        c.gridy = 1;
        gridbag.setConstraints(canvas, c);
        add(canvas);
        canvas.init();
        sbar.addAdjustmentListener(canvas);

        c.gridx = 1;
        c.gridy = 1;
        gridbag.setConstraints(sbar, c);
        add(sbar);
    }

    public BList()
    {
        constructor(-1);
    }
    public BList(int _i)
    {
        constructor(_i);
        setVisible(false);
        setVisible(true);
    }
}
