/*
 * Shows paper density profiles in a two-tab panel: the first tab holds a scrollable column of
 * DensityBand rows, and the second holds a GraphCanvas that plots each band's sorted active patch
 * densities as a connected curve. updateChart tears down the rows and rebuilds one DensityBand per
 * DENSITYLUT entry. importDensities fills those bands from a text file, and updateBPPSettings
 * copies their state back into a LUT. Patch clicks go through one shared UserMouseListener, which
 * records the last clicked patch and notifies the registered SelectionListeners. The shared bands
 * Vector is read by both tabs, and the canvas locks on it while it draws.
 */
package ss.apps.calibration;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import ss.awt.BPanel;
import ss.awt.TabPanel;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.basis.SSConstants;
import ss.comm.CommClient;
import ss.data.DENSITYLUT;
import ss.data.PATCHDENSITY;
import ss.guikits.LabelKit;
import ss.util.StringUtil;

/**
 * Both tabs read the same band list. The graph tab only reads this class's state and never changes
 * a band except through updateIndexedSorter.
 */
public class PaperProfileChart extends TabPanel {

   /**
    * Handed to each DensityBand as it is created in updateChart. Reassigning this field later does
    * not change the reference that existing bands already received.
    */
   private CommClient comm_client = null;

   /**
    * Holds DensityBand elements in LUT order. Element ib corresponds to bppsettings.data[ib] in
    * updateBPPSettings and importDensities.
    */
   private Vector       bands            = new Vector();
   /**
    * One listener instance serves every band. It is added in updateChart and removed before a
    * rebuild so that discarded bands stop reporting. constructor() replaces it before any band
    * exists.
    */
   private UserMouseListener mouse_listener = new UserMouseListener(this);
   /**
    * Set by a click or by getSelectedPatch(true). A repeated click on this patch toggles its
    * selection, and a click on another patch deselects this one first.
    */
   private DensityPatch patch_lastclicked = null;

   /**
    * Duplicates are refused in addSelectionListener, so each listener is notified once per change.
    */
   private Vector selectionListeners = new Vector();

   private ScrollPane  scroll_pane      = null;
   private GraphCanvas graphcanvas      = null;
   private BPanel      chart_panel      = null;

   /**
    * Draws the profile graph into an off-screen image and copies it to the screen in one step. It
    * also keeps per-colour toggle boxes that show or hide each curve.
    */
   public static class GraphCanvas extends Canvas
   {
      /**
       * Returned as both the minimum and the preferred size, so layouts may shrink the graph to
       * 100 by 100 pixels.
       */
      private Dimension min_dim    = new Dimension(100,100);
      /**
       * Label for the bottom of the y-axis. Its pixel width is also used as the left margin
       * reserved for axis labels.
       */
      private String    ZERO_STR   = "0.0";
      private Insets    insets     = SSConstants.INSETS_BIG_GAP_ALL;

      private Color graph_bg = new Color(230, 230, 230);

      /**
       * Side length in pixels of each square data marker. Positions are shifted by half of it so
       * the square centres on the value.
       */
      private int point_dim = 7;

      /**
       * Each toggle box is 21 by 14 pixels. Paint stacks the boxes vertically in steps of 14
       * pixels.
       */
      private Dimension toggle_dim     = new Dimension(21,14);

      /**
       * Only the size is fixed here. Each paint sets the location, and the mouse listener
       * hit-tests the rectangle as last painted.
       */
      private Rectangle toggle_c     = new Rectangle(toggle_dim.width,toggle_dim.height);
      private Rectangle toggle_m     = new Rectangle(toggle_dim.width,toggle_dim.height);
      private Rectangle toggle_y     = new Rectangle(toggle_dim.width,toggle_dim.height);
      private Rectangle toggle_k     = new Rectangle(toggle_dim.width,toggle_dim.height);
      private Rectangle toggle_o     = new Rectangle(toggle_dim.width,toggle_dim.height);
      private Rectangle toggle_g     = new Rectangle(toggle_dim.width,toggle_dim.height);

      /**
       * Paint sets a flag true when a band of that colour exists. The mouse listener ignores
       * clicks on toggles whose colour is absent, which also covers clicks made before the first
       * paint.
       */
      boolean has_c = false, has_m = false, has_y = false, has_k = false,
              has_o = false, has_g = false;
      /**
       * Whether each colour's curve is drawn. All curves start visible.
       */
      boolean isOn_c = true, isOn_m = true, isOn_y = true, isOn_k = true,
              isOn_o = true, isOn_g = true;

      //-------------------------------------------------------------
      public void setAllCurvesOn()
      {
         // Does not repaint by itself. updateChart calls repaint right after calling this.
         isOn_c = true;
         isOn_m = true;
         isOn_y = true;
         isOn_k = true;
         isOn_o = true;
         isOn_g = true;
      }

      //-------------------------------------------------------------

      private static class GraphMouseListener extends MouseAdapter
      {
         /**
          * The listener keeps an explicit canvas reference because it is a static nested class and
          * cannot reach the canvas otherwise.
          */
         private final GraphCanvas canvas;

         GraphMouseListener(GraphCanvas canvas)
         {
            this.canvas = canvas;
         }

         /**
          * Checks the toggles in the order C, M, Y, K, O, G, and only the first hit is handled. A
          * plain click flips that one colour. A shift-click shows only that colour, unless it is
          * already the only one shown, in which case all six are turned back on.
          */
         public void mousePressed(MouseEvent e)
         {
            boolean repaint = false;

            //
            // Toggling of the curves show/hide condition
            //

            if (canvas.has_c && canvas.toggle_c.contains(e.getPoint()))
            {
               // Example: with all curves on, a shift-click on C leaves only C on. A second
               // shift-click on C finds C alone and turns all six back on. A plain click on C
               // would instead just hide or show C.
               if (!e.isShiftDown())
                  canvas.isOn_c = !canvas.isOn_c;
               else if (  canvas.isOn_c &&
                          !canvas.isOn_m &&
                          !canvas.isOn_y &&
                          !canvas.isOn_k &&
                          !canvas.isOn_o &&
                          !canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = false;
                  canvas.isOn_y = false;
                  canvas.isOn_k = false;
                  canvas.isOn_o = false;
                  canvas.isOn_g = false;
               }
               repaint = true;
            }
            else if (canvas.has_m && canvas.toggle_m.contains(e.getPoint()))
            {
               // Same three-way rule as cyan, applied to magenta. The solo test requires M on and
               // every other flag off.
               if (!e.isShiftDown())
                  canvas.isOn_m = !canvas.isOn_m;
               else if (  !canvas.isOn_c &&
                          canvas.isOn_m &&
                          !canvas.isOn_y &&
                          !canvas.isOn_k &&
                          !canvas.isOn_o &&
                          !canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = false;
                  canvas.isOn_m = true;
                  canvas.isOn_y = false;
                  canvas.isOn_k = false;
                  canvas.isOn_o = false;
                  canvas.isOn_g = false;
               }
               repaint = true;
            }
            else if (canvas.has_y && canvas.toggle_y.contains(e.getPoint()))
            {
               if (!e.isShiftDown())
                  canvas.isOn_y = !canvas.isOn_y;
               else if (  !canvas.isOn_c &&
                          !canvas.isOn_m &&
                          canvas.isOn_y  &&
                          !canvas.isOn_k &&
                          !canvas.isOn_o &&
                          !canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = false;
                  canvas.isOn_m = false;
                  canvas.isOn_y = true;
                  canvas.isOn_k = false;
                  canvas.isOn_o = false;
                  canvas.isOn_g = false;
               }
               repaint = true;
            }
            else if (canvas.has_k && canvas.toggle_k.contains(e.getPoint()))
            {
               if (!e.isShiftDown())
                  canvas.isOn_k = !canvas.isOn_k;
               else if (  !canvas.isOn_c &&
                          !canvas.isOn_m &&
                          !canvas.isOn_y &&
                          canvas.isOn_k &&
                          !canvas.isOn_o &&
                          !canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = false;
                  canvas.isOn_m = false;
                  canvas.isOn_y = false;
                  canvas.isOn_k = true;
                  canvas.isOn_o = false;
                  canvas.isOn_g = false;
               }
               repaint = true;
            }
            else if (canvas.has_o && canvas.toggle_o.contains(e.getPoint()))
            {
               if (!e.isShiftDown())
                  canvas.isOn_o = !canvas.isOn_o;
               else if (  !canvas.isOn_c &&
                          !canvas.isOn_m &&
                          !canvas.isOn_y &&
                          !canvas.isOn_k &&
                          canvas.isOn_o &&
                          !canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = false;
                  canvas.isOn_m = false;
                  canvas.isOn_y = false;
                  canvas.isOn_k = false;
                  canvas.isOn_o = true;
                  canvas.isOn_g = false;
               }

               repaint = true;
            }
            else if (canvas.has_g && canvas.toggle_g.contains(e.getPoint()))
            {
               if (!e.isShiftDown())
                  canvas.isOn_g = !canvas.isOn_g;
               else if (  !canvas.isOn_c &&
                          !canvas.isOn_m &&
                          !canvas.isOn_y &&
                          !canvas.isOn_k &&
                          !canvas.isOn_o &&
                          canvas.isOn_g)
               {
                  canvas.isOn_c = true;
                  canvas.isOn_m = true;
                  canvas.isOn_y = true;
                  canvas.isOn_k = true;
                  canvas.isOn_o = true;
                  canvas.isOn_g = true;
               }
               else
               {
                  canvas.isOn_c = false;
                  canvas.isOn_m = false;
                  canvas.isOn_y = false;
                  canvas.isOn_k = false;
                  canvas.isOn_o = false;
                  canvas.isOn_g = true;
               }
               repaint = true;
            }

            // Clicks outside every present toggle leave the flags unchanged and cause no repaint.
            if (repaint)
               canvas.repaint();
         }
      }

      /**
       * Created during field initialisation, before the constructor body runs, so the constructor
       * can register it.
       */
      private GraphMouseListener gml = new GraphMouseListener(this);

      public Dimension getMinimumSize()
      {
         return min_dim;
      }

      public Dimension getPreferredSize()
      {
         return min_dim;
      }

      /**
       * Calls paint directly instead of using the default AWT update, which clears the background
       * first. paint covers the whole area itself, so the extra clear is skipped.
       */
      public void update(Graphics g)
      {
         paint(g);
      }

      //-------------------------------------------------------------
      public void paint(Graphics g)
      {
         // Draws in a fixed order: outer border and white fill, framed plot area, toggle boxes,
         // y-axis labels, then one curve per visible band. All of this goes into an off-screen
         // image when one can be created.
         Graphics c_g;

         if (g == null)
            return;

         Dimension clip_dim = getSize();
         Image     img      = null;

         // createImage returns null when the component is not displayable. In that case c_g falls
         // back to g and everything is drawn straight to the screen.
         img = createImage(clip_dim.width, clip_dim.height);
         c_g = (img == null) ? g
                              : img.getGraphics();

         //=== ### 3D border in the chart background color
         c_g.setColor(chart.getBackground());
         // The outermost border uses the chart panel's background colour, so the edge matches its
         // surroundings.
         c_g.draw3DRect(0, 0,clip_dim.width-1, clip_dim.height-1, false);

         //=== ### Black line around edge
         c_g.setColor(Color.black);
         c_g.drawRect(1, 1, clip_dim.width - 3, clip_dim.height - 3);

         //=== ### White background for the whole area
         c_g.setColor(Color.white);
         c_g.fillRect(2, 2, clip_dim.width - 4, clip_dim.height - 4);

         //=== ### Graph dimensions calculation
         int edge = 2, x = edge, y = edge, w = clip_dim.width, h = clip_dim.height;

         // Left margin is the width of ZERO_STR, so the axis labels have room left of the frame.
         int leftMargin = 0;
         int padding    = insets.right;

         Font font = getFont();
         if (font == null)
         {
            // Returning early disposes of the buffer without copying it, so nothing from this pass
            // reaches the screen.
            if (img != null) { c_g.dispose(); img.flush(); }
            return;
         }

         FontMetrics fm = getFontMetrics(font);
         if (fm == null)
         {
            if (img != null) { c_g.dispose(); img.flush(); }
            return;
         }

         //=== ### Считаем ширину текста со значениями оси Y

         leftMargin = fm.stringWidth(ZERO_STR);

         // Example: with insets of 10 on every side, "0.0" measuring 15 pixels, and a 300 by 200
         // canvas, x = 2+10+15 = 27, y = 12, w = 300-27-10 = 263, and h = 200-12-10 = 178.
         x += insets.left + leftMargin;
         y += insets.top;

         w = clip_dim.width - x - padding;
         h = clip_dim.height - y - insets.bottom;

         // This frame is also the coordinate space that getPointPosition maps densities into. It
         // uses the outer edges, not the inner fill.
         Rectangle drawrect = new Rectangle(x, y, w, h);

         //=== ### Borders
         c_g.setColor(Color.black);
         c_g.drawRect(drawrect.x, drawrect.y, drawrect.width, drawrect.height);

         //=== ### Allocation of the toggles
         int toggle_x = drawrect.x + insets.left;
         int toggle_ypos = drawrect.y + insets.top;

         toggle_c.setLocation(toggle_x, toggle_ypos);
         toggle_ypos += toggle_dim.height;
         toggle_m.setLocation(toggle_x, toggle_ypos);
         toggle_ypos += toggle_dim.height;
         toggle_y.setLocation(toggle_x, toggle_ypos);
         toggle_ypos += toggle_dim.height;
         toggle_k.setLocation(toggle_x, toggle_ypos);
         toggle_ypos += toggle_dim.height;
         toggle_o.setLocation(toggle_x, toggle_ypos);
         toggle_ypos += toggle_dim.height;
         toggle_g.setLocation(toggle_x, toggle_ypos);

         //=== ### Inside borders - graph background
         x++;
         y++;
         w--;
         h--;

         c_g.setColor(graph_bg);
         c_g.fillRect(x, y, w, h);

         //=== ### Values on the Y-axis
         String maxVal;
         // The axis top uses the maximum over all patches, not only active ones, cut to three
         // characters. Example: 1.56 gives "1.5", then 1.5 + 0.2 gives "1.7". The second cut also
         // trims any floating-point tail from the sum.
         maxVal = Double.toString(chart.getMaxDensity());

         if (maxVal.length() > 3)
            maxVal = maxVal.substring(0, 3);

         //=== ### +0.2 for overhead / headroom
         double d = Double.valueOf(maxVal);
         String maxValPlus = Double.toString(d + 0.2);
         if (maxValPlus.length() > 3)
            maxValPlus = maxValPlus.substring(0, 3);

         c_g.setColor(Color.black);
         Point point;
         // getTextPosition right-aligns the label to the left of the given point, so both axis
         // labels sit just outside the frame's left edge, at its bottom and top.
         point = getTextPosition(x, y + h, ZERO_STR);
         if (null != point)
            c_g.drawString(ZERO_STR, point.x, point.y);

         point = getTextPosition(x, y, maxValPlus);
         if (null != point)
            c_g.drawString(maxValPlus, point.x, point.y);

         //=== ### ROD curves
         has_g= has_o= has_k= has_y= has_m= has_c= false;

         // Locking the band Vector keeps the iteration from running while another holder of this
         // lock changes it.
         synchronized(chart.bands)
         {
            // A density equal to top lands on the frame's top edge, and 0 lands on the bottom
            // edge.
            float top = Float.valueOf(maxValPlus);

            // Taken over all bands, so every curve shares one x-scale and shorter curves still
            // stretch across the full width.
            int maxPatches = chart.getMaxNumActivePatches();

            // For all color bands
            for (int ib = 0; ib < chart.bands.size(); ib++)
            {
               DensityBand band = (DensityBand) chart.bands.elementAt(ib);
               if (band == null)              // band is not assigned
                  continue;

               // Refreshes the band's sorted index before its sorted values and ranks are read
               // below.
               band.updateIndexedSorter();
               boolean draw_curve = true;
               // Types 0 to 5 map to K, C, M, Y, O, G. Any other type gets no toggle and is drawn
               // in white.
               Color   color_band = Color.white;

               //=== ### Toggle
               if (band.getBandType() == 0)          // K
               {
                  color_band = SSConstants.COLOR_BLACK;
                  c_g.setColor(color_band);
                  has_k = true;
                  if (isOn_k)
                     c_g.fillRect(toggle_k.x, toggle_k.y, toggle_k.width, toggle_k.height);
                  else
                  {
                     // A hidden colour draws its toggle as a one-pixel-smaller outline so it fits
                     // the same box as the filled form, and its curve is skipped.
                     c_g.drawRect(toggle_k.x, toggle_k.y, toggle_k.width - 1, toggle_k.height - 1);
                     draw_curve = false;
                  }
               }
               else if (band.getBandType() == 1)     // C
               {
                  color_band = SSConstants.COLOR_CYAN;
                  c_g.setColor(color_band);
                  has_c = true;
                  if (isOn_c)
                     c_g.fillRect(toggle_c.x, toggle_c.y, toggle_c.width, toggle_c.height);
                  else
                  {
                     c_g.drawRect(toggle_c.x, toggle_c.y, toggle_c.width - 1, toggle_c.height - 1);
                     draw_curve = false;
                  }
               }
               else if (band.getBandType() == 2)     // M
               {
                  color_band = SSConstants.COLOR_MAGENTA;
                  c_g.setColor(color_band);
                  has_m = true;
                  if (isOn_m)
                     c_g.fillRect(toggle_m.x, toggle_m.y, toggle_m.width, toggle_m.height);
                  else
                  {
                     c_g.drawRect(toggle_m.x, toggle_m.y, toggle_m.width - 1, toggle_m.height - 1);
                     draw_curve = false;
                  }
               }
               else if (band.getBandType() == 3)     // Y
               {
                  color_band = SSConstants.COLOR_YELLOW;
                  c_g.setColor(color_band);
                  has_y = true;
                  if (isOn_y)
                     c_g.fillRect(toggle_y.x, toggle_y.y, toggle_y.width, toggle_y.height);
                  else
                  {
                     c_g.drawRect(toggle_y.x, toggle_y.y, toggle_y.width - 1, toggle_y.height - 1);
                     draw_curve = false;
                  }
               }
               else if (band.getBandType() == 4)     // O
               {
                  color_band = SSConstants.COLOR_ORANGE;
                  c_g.setColor(color_band);
                  has_o = true;
                  if (isOn_o)
                     c_g.fillRect(toggle_o.x, toggle_o.y, toggle_o.width, toggle_o.height);
                  else
                  {
                     c_g.drawRect(toggle_o.x, toggle_o.y, toggle_o.width - 1, toggle_o.height - 1);
                     draw_curve = false;
                  }
               }
               else if (band.getBandType() == 5)     // G
               {
                  color_band = SSConstants.COLOR_GREEN;
                  c_g.setColor(color_band);
                  has_g = true;
                  if (isOn_g)
                     c_g.fillRect(toggle_g.x, toggle_g.y, toggle_g.width, toggle_g.height);
                  else
                  {
                     c_g.drawRect(toggle_g.x, toggle_g.y, toggle_g.width - 1, toggle_g.height - 1);
                     draw_curve = false;
                  }
               }

               // The toggle box was already drawn above, so a hidden colour still shows an
               // outlined box to click.
               if (!draw_curve)
                  continue;

               Point prev_point  = null;
               // Points follow the band's sorted active order. y_idx is the position in that
               // order, and arrayindx is the patch's original rank, shown in the label as "(rank:
               // density)".
               int   activepatches = band.getNumActivePatches();
               for (int y_idx = 0; y_idx < activepatches; y_idx++)
               {
                  float  portion = (float)band.getSortedActiveDensityValue(y_idx);
                  int    arrayindx = band.getActiveInitRank(y_idx);

                  // getPointPosition returns the marker's top-left corner, already offset by half
                  // a marker.
                  Point  cur_point = getPointPosition(drawrect, portion, top, y_idx, activepatches, maxPatches);

                  //=== ### Отображение дополнительной информации по точке
                  String str = "(" + arrayindx + ": " + Float.toString(portion) + ")";
                  Point str_point = getTextPosition(cur_point.x, cur_point.y, str);

                  //=== ### Yellow band extra
                  if (color_band == SSConstants.COLOR_YELLOW)
                  {
                     // For the yellow band only, a light grey copy of the marker, the connecting
                     // line and the grey label is drawn one pixel down and to the right,
                     // underneath the yellow drawing.
                     c_g.setColor(Color.lightGray);
                     c_g.fillRect(cur_point.x+1, cur_point.y+1, point_dim, point_dim);

                     if (prev_point != null)
                     { c_g.drawLine(prev_point.x+1+point_dim/2, prev_point.y+1+point_dim/2,
                                            cur_point.x+1+point_dim/2,  cur_point.y+1+point_dim/2); }

                     c_g.setColor(Color.gray);
                     c_g.drawString(str, str_point.x+1, str_point.y+1);
                  }

                  // The colour is reset for every point because the yellow branch above switched
                  // to grey.
                  c_g.setColor(color_band);
                  c_g.fillRect(cur_point.x, cur_point.y, point_dim, point_dim);

                  // Joins the centres of consecutive markers, which lie point_dim/2 = 3 pixels
                  // inside each corner.
                  if (prev_point != null)
                  { c_g.drawLine(prev_point.x+point_dim/2, prev_point.y+point_dim/2,
                                  cur_point.x+point_dim/2,  cur_point.y+point_dim/2); }

                  c_g.drawString(str, str_point.x, str_point.y);

                  // Remembered so the next point can draw its connecting line back to this one.
                  prev_point = cur_point;
               }
            }
         }

         //
         // End of the graph
         //
         if (img != null)
         {
            // The finished image is copied in a single call, then its graphics and resources are
            // released.
            g.drawImage(img, 0, 0, this);
            c_g.dispose();
            img.flush();
            img = null;
         }
      }

      //-------------------------------------------------------------

      private final Point getPointPosition(Rectangle clip_rect,
                                           float portion,
                                           float portion_max,
                                           int   cur_ptch_idx,
                                           int   active_patches,
                                           int   maxactivepatches)
      {
         // Maps a density to y linearly, from the frame's bottom (0) to its top (portion_max). x
         // is spread evenly from the centre of the first to the centre of the last of
         // maxactivepatches equal slots. Example: width 200, 4 slots gives start 25 and end 175;
         // with 3 active patches, index 1 gives 25 + 150×0.5 = 100. With height 100, y 10, 0.85 of
         // 1.7 gives y 60. Both results are then reduced by 3 to centre the marker.
         if (clip_rect == null)
            return null;

         int point_y = (int)(clip_rect.y + (1.f - portion/portion_max) * clip_rect.height);


         int point_x_start= (int) (clip_rect.x + (0.5/maxactivepatches) * clip_rect.width);
         int point_x_end  = (int) (clip_rect.x + (maxactivepatches - 0.5)/maxactivepatches * clip_rect.width);
         // A band with a single active patch gets no spread and is placed at the first slot's
         // centre.
         float point_x_delta= (active_patches > 1)
                              ? (point_x_end - point_x_start) * ((float)cur_ptch_idx/(active_patches-1))
                              : 0f;


         int point_x = (int) (point_x_start + point_x_delta);
         point_x -= point_dim/2;
         point_y -= point_dim/2;

         return new Point(point_x, point_y);
      }

      /**
       * Returns a baseline so the text ends half a maximum advance to the left of x, with its
       * baseline a third of the ascent below y. Example: text 40 pixels wide, max advance 10,
       * ascent 9 gives (x-45, y+3). Returns null when there is no text, font or metrics.
       */
      private final Point getTextPosition(int x, int y, String text)
      {
         Point position;
         if (text == null)
            return null;

         Font font = getFont();
         if (font == null)
            return null;

         FontMetrics fm = getFontMetrics(font);
         if (fm == null)
            return null;

         position = new Point(x, y);
         position.x-= fm.stringWidth(text);
         position.x-= fm.getMaxAdvance()/2;
         position.y+= fm.getAscent()/3;

         return position;
      }

      //-------------------------------------------------------------

      public GraphCanvas(PaperProfileChart chart)
      {
         // The small font set here is what paint and getTextPosition read back through getFont.
         this.chart       = chart;
         setFont(SSConstants.smallFont);

         addMouseListener(gml);
      }

      /**
       * Used by paint for the background colour, the maximum density, the patch counts and the
       * band list.
       */
      final PaperProfileChart chart;
   }

   //-------------------------------------------------------------

   public boolean isShowVisual(int colorband)
   {
      // The first band of the requested type decides the answer. The result is false when no such
      // band exists.
      for (int ib = 0; ib < bands.size(); ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         if ((band != null) && (band.getBandType() == colorband))
            return band.isShowVisual();
      }
      return false;
   }

   //-------------------------------------------------------------

   public void showVisual(int colorband, boolean visual)
   {
      // Applies the setting to every band of the requested type, then repaints the graph. This
      // needs graphcanvas, which the constructor creates.
      for (int ib = 0; ib < bands.size(); ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         if ((band != null) && (band.getBandType() == colorband))
            band.showVisual(visual);
      }
      graphcanvas.repaint();
   }

   //-------------------------------------------------------------

   public DensityPatch getSelectedPatch()
   {
      // Pure lookup: returns the first selected patch, or null, and changes no selection.
      return getSelectedPatch(false);
   }

   //-------------------------------------------------------------
   /*
   ** Находит следующий выделенный патч в списке по сравнению с текущим.
   ** Д.Б. последним в списке выделенных.
   */

   public DensityPatch getAndSelectNextPatch()
   {
      // Moves the selection forward by one patch, wrapping around; see getSelectedPatch(boolean).
      return getSelectedPatch(true);
   }

   //-------------------------------------------------------------

   public DensityPatch getSelectedPatch(boolean isnext_selected)
   {
      // Walks the patches band by band in component order. With false it returns the first
      // selected patch, or null. With true, the first unselected patch after a run of selected
      // ones becomes selected and the last patch of that run is deselected. Example: A,
      // B(selected), C gives C; A(selected), B(selected), C deselects only B and selects C.
      int size = bands.size();
      DensityPatch patch = null;

      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         if (band == null)
            continue;

         Component[] comps = band.getComponents();
         if (comps == null)
            continue;

         for (int ip = 0; ip < comps.length; ip++)
         {
            if (comps[ip] == null)
               continue;

            // Every component of a band is treated as a DensityPatch.
            DensityPatch p_patch = (DensityPatch) comps[ip];
            if (p_patch.getSelected())
            {
               if (!isnext_selected)
                  return p_patch;

               // Continuing lets consecutive selected patches move the candidate forward, so only
               // the last one of the run is deselected.
               patch = p_patch;
               continue;
            }
            else if (patch != null)
            {
               patch.setSelected(false);
               p_patch.setSelected(true);
               this.patch_lastclicked = p_patch;
               return p_patch;
            }
         }
      }

      // The selected run reached the end of the last band, so the selection wraps to the first
      // patch of the first band.
      if (patch != null)
      {
         /*
         ** Если был найден выделеннй патч, но
         ** других в дальнейшем не оказалось, то
         ** выделяем первый, а текущий отменяем.
         */
         DensityBand band = (DensityBand) bands.elementAt(0);
         if (band != null)
         {
            Component[] comps = band.getComponents();
            if (comps != null)
            {
               DensityPatch np_patch = (DensityPatch) comps[0];
               if (np_patch != null)
               {
                  patch.setSelected(false);
                  np_patch.setSelected(true);
                  this.patch_lastclicked = np_patch;
                  return np_patch;
               }
            }
         }
      }

      // Reached with null when nothing is selected, or with the last selected patch left unchanged
      // when the first band offers no first patch.
      return patch;
   }

   //-------------------------------------------------------------

   public int getMaxNumPatches()
   {
      // Counts all patches per band and returns the largest count.
      return getMaxNumActivePatches(false);
   }

   //-------------------------------------------------------------

   public int getMaxNumActivePatches()
   {
      return getMaxNumActivePatches(true);
   }

   //-------------------------------------------------------------

   public int getMaxNumActivePatches(boolean active_patches)
   {
      // Returns the largest per-band count, or 0 when there are no bands. Unlike paint, this loop
      // does not skip null entries.
      int maxActivePatches = 0;
      int size = bands.size();

      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         int activePatches= 0;
         if (active_patches)
            activePatches = band.getNumActivePatches();
         else
            activePatches = band.getNumPatches();

         if (activePatches > maxActivePatches)
            maxActivePatches = activePatches;
      }
      return maxActivePatches;
   }

   //-------------------------------------------------------------

   public double getMaxDensity()
   {
      // Used by the graph's y-axis, so inactive patches also raise the axis top.
      return getMaxActiveDensity(false);
   }

   //-------------------------------------------------------------

   public double getMaxActiveDensity()
   {
      return getMaxActiveDensity(true);
   }

   //-------------------------------------------------------------

   public double getMaxActiveDensity(boolean active_patches)
   {
      // Starts at 0.0, so the result is never negative and is 0.0 for an empty band list.
      double maxDensity = 0.0;
      int size = bands.size();

      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         double maxbandDensity = 0.0;
         if (active_patches)
            maxbandDensity = band.getMaxActiveDensity();
         else
            maxbandDensity = band.getMaxDensity();

         if (maxbandDensity > maxDensity)
            maxDensity = maxbandDensity;
      }
      return maxDensity;
   }

   //-------------------------------------------------------------

   public void sort()
   {
      // Delegates to each band in list order.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         band.sortPatches();
      }
   }

   //-------------------------------------------------------------

   public void unsort()
   {
      // Delegates to each band in list order.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         band.unsortGUI();
      }
   }

   //-------------------------------------------------------------

   public void updateTrimmedSorterArrayNoReSort()
   {
      // Delegates to each band in list order.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         band.updateTrimmedSorterArrayNoReSort();
      }
   }

   //-------------------------------------------------------------

   public void updateIndexedSorter()
   {
      // Delegates to each band in list order, the same refresh that paint does per band before
      // drawing.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         band.updateIndexedSorter();
      }
   }

   //-------------------------------------------------------------

   public void importDensities(String filename)
   {
      /*
      ** Чтение файла
      ** разбиение на строки
      ** формирование PATCHDENSITY
      ** вызов DensityBand.setPatchDensity
      */

      String lines = StringUtil.readAsciiFile(filename);
      // An empty file leaves every band unchanged.
      if (lines.length()<=0)
         return;

      // Two leading lines are discarded: the first always, the second because this flag is set.
      boolean withDescription = true;
      StringTokenizer string_tokenizer;
      int lineno;
      String line;

      double d_k, d_c, d_m, d_y;
      d_k = d_c = d_m = d_y = 0.0;

      // lineno only mirrors the count of lines read. setLineNumber does not change what readLine
      // returns.
      LineNumberReader lnr = new LineNumberReader(new StringReader(lines));
      lineno = lnr.getLineNumber();

      try
      {
         lineno++;
         lnr.setLineNumber(lineno);
         line = lnr.readLine();

         if (withDescription)
         {
            lineno++;
            lnr.setLineNumber(lineno);
            line = lnr.readLine();
         }

         int  ib = 0;   // band index
         int  ip = 0;   // patch index

         int  num_patches = -1;

         while (line != null)
         {
            string_tokenizer = new StringTokenizer(line);

            DensityBand band = (DensityBand) bands.elementAt(ib);
            // -1 marks the start of a band, where its patch count is read and the patch index
            // resets.
            if (num_patches == -1)
            {
               num_patches = band.getNumPatches();
               ip = 0;
            }

            double density, k_density, c_density, m_density, y_density;
            density = k_density = c_density = m_density = y_density = 0;

            int band_type = band.getBandType();
            boolean readnextline = true;

            // The shared patch-0 line lists densities in the order C, M, Y, K. Malformed or short
            // lines throw runtime exceptions, which this method does not catch.
            if ((ib == 0) && (ip == 0))
            {
               d_c = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               d_m = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               d_y = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               d_k = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
            }

            if (ip == 0)
            {
               // Patch 0 uses only the saved values, and its per-channel fields stay 0. Type O
               // takes the M value, type G takes the C value, and other types get 0.
               if (band_type == 0)        // K
                  density   = d_k;

               else if (band_type == 1)   // C
                  density   = d_c;

               else if (band_type == 2)   // M
                  density   = d_m;

               else if (band_type == 3)   // Y
                  density   = d_y;

               else if (band_type == 4)   // O
                  density   = d_m;

               else if (band_type == 5)   // G
                  density   = d_c;

               // the first patch of later bands reuses the current line
               if (ib > 0)
                  readnextline = false;
            }
            else
            {
               // Every other line is read as C, M, Y, K, with the band's own column chosen below
               // as density.
               c_density = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               m_density = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               y_density = Double.valueOf(string_tokenizer.nextToken()).doubleValue();
               k_density = Double.valueOf(string_tokenizer.nextToken()).doubleValue();

               if (band_type == 0)        // K
                  density   = k_density;

               else if (band_type == 1)   // C
                  density   = c_density;

               else if (band_type == 2)   // M
                  density   = m_density;

               else if (band_type == 3)   // Y
                  density   = y_density;

               else if (band_type == 4)   // O
                  density   = m_density;

               else if (band_type == 5)   // G
                  density   = c_density;
            }
            PATCHDENSITY data = new PATCHDENSITY();

            data.density    = density;
            data.kdensity   = k_density;
            data.cdensity   = c_density;
            data.mdensity   = m_density;
            data.ydensity   = y_density;
            data.bandtype = band_type;
            // The index within the band; it is also the slot passed to setPatchDensity.
            data.patchindex       = ip;

            band.setPatchDensity(ip, data);

            ip++;

            // After the band's last patch the loop moves to the next band.
            if (ip >= num_patches)
            {
               ip = 0;
               num_patches = -1;
               ib++;
            }

            // Stops once every band is filled; any remaining lines are ignored. If the file ends
            // first, the loop ends and later patches keep their old values.
            if (ib >= bands.size())
               return;

            // A band's patch 0 did not use the current line, so that line is kept for the band's
            // patch 1.
            if (readnextline)
            {
               lineno++;
               lnr.setLineNumber(lineno);
               line = lnr.readLine();
            }
         }
      }
      catch (IOException ignore)
      {
         // An IOException ends the import quietly, keeping whatever patches were already set.
         return;
      }
   }

   //-------------------------------------------------------------

   public void updateBPPSettings(DENSITYLUT density_LUT)
   {
      // Band ib is written into data[ib], so the LUT needs at least as many entries as there are
      // bands. Densities are copied up to the LUT's own element count.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);

         density_LUT.bppsettings.data[ib].patchdensities  = band.getPATCHDENSITIES();
         density_LUT.bppsettings.data[ib].usevisual = band.isShowVisual();

         for (int id = 0; id < density_LUT.bppsettings.data[ib].densities.no_elements; id++)
         {
            double density = band.getDensityValue(id);
            density_LUT.bppsettings.data[ib].densities.data[id] = density;
         }

         // When a trimmed sorter exists, it replaces the dot sizes with a new array of its length
         // and sets the screen levels to that length. Otherwise both keep their previous values.
         if (band.trimmed_sorter != null)
         {
            int length = band.trimmed_sorter.length;
            density_LUT.bppsettings.data[ib].screenlevels = length;
            density_LUT.bppsettings.data[ib].dotsizes.no_elements = length;
            density_LUT.bppsettings.data[ib].dotsizes.data = new int[length];

            for (int id = 0; id < length; id++)
               density_LUT.bppsettings.data[ib].dotsizes.data[id] = band.trimmed_sorter[id];
         }
      }
   }

   //-------------------------------------------------------------

   public void reLayout()
   {
      // Lays out from the inside out: the band panel, then the scroll pane, then this tabbed
      // panel.
      chart_panel.invalidate();
      chart_panel.validate();
      chart_panel.doLayout();

      scroll_pane.invalidate();
      scroll_pane.validate();
      scroll_pane.doLayout();

      invalidate();
      validate();
      doLayout();
   }

   //-------------------------------------------------------------

   public void updateChart(DENSITYLUT density_lut)
   {
      // Tear-down: detach the shared listener, empty each patch container and then each band, and
      // finally clear the panel and the Vector. This runs before the rebuild, so no old band stays
      // listed.
      int size = bands.size();
      for (int ib = 0; ib < size; ib++)
      {
         DensityBand band = (DensityBand) bands.elementAt(ib);
         if (band == null)
            continue;

         band.removeMouseListener(this.mouse_listener);

         Component[] comps = band.getComponents();
         if (comps == null)
            continue;

         for (int ip = 0; ip < comps.length; ip++)
         {
            // Each component of a band is emptied as a Container before the band itself is
            // cleared.
            if (comps[ip] == null)
               continue;

            ((Container) comps[ip]).removeAll();
         }
         band.removeAll();
      }

      chart_panel.removeAll();
      bands.removeAllElements();

      // A null LUT leaves the chart empty, with no bands.
      if (density_lut != null)
      {
         // One column: each band gets the next row, anchored west and stretched horizontally.
         GridBagConstraints constraints = new GridBagConstraints();
         constraints.anchor  = GridBagConstraints.WEST;
         constraints.fill    = GridBagConstraints.HORIZONTAL;
         constraints.gridy   = 0;
         constraints.gridx   = 0;
         constraints.gridwidth = 1;

         GridBagLayout gbl = (GridBagLayout) chart_panel.getLayout();

         for (int ib = 0; ib < density_lut.bppsettings.no_elements; ib++)
         {
            int numDensities = (int) density_lut.bppsettings.data[ib].densities.no_elements;  // number of densities used

            DensityBand band = new DensityBand(this.comm_client, density_lut, ib);

            band.addMouseListener(this.mouse_listener);

            // GridBagLayout stores its own copy of the constraints, so one object can be reused
            // with gridy raised for each band.
            gbl.setConstraints(band, constraints);
            constraints.gridy++;
            this.chart_panel.add(band);
            bands.addElement(band);
         }
      }

      // New bands may bring different colours, so every curve is shown again and the graph is
      // redrawn.
      graphcanvas.setAllCurvesOn();
      graphcanvas.repaint();

      reLayout();
   }

   //-------------------------------------------------------------

   private static class UserMouseListener extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         // The event source is treated as a DensityPatch.
         DensityPatch p2_patch = (DensityPatch)e.getSource();

         // Example: clicking patch P twice flips its selection each time. Clicking P and then Q
         // deselects P and selects Q. Every click records the patch and notifies the listeners.
         if (chart.patch_lastclicked == p2_patch)
            p2_patch.setSelected(!p2_patch.getSelected());
         else
         {
            if (chart.patch_lastclicked != null)
               chart.patch_lastclicked.setSelected(false);
            p2_patch.setSelected(true);
         }
         chart.patch_lastclicked = p2_patch;

         chart.fireValueChanged();
      }

      UserMouseListener(PaperProfileChart chart)
      {
         this.chart = chart;
      }

      final PaperProfileChart chart;
   }

   //-------------------------------------------------------------

   public DensityPatch getLastClickedPatch()
   {
      return patch_lastclicked;
   }

   //-------------------------------------------------------------

   public void addSelectionListener(SelectionListener listener)
   {
      if (listener == null)
         return;

      if (!selectionListeners.contains(listener))
      { selectionListeners.addElement(listener);   }
   }

   //-------------------------------------------------------------

   public void removeSelectionListener(SelectionListener listener)
   {
      selectionListeners.removeElement(listener);
   }

   //-------------------------------------------------------------

   public void fireValueChanged()
   {
      // Each listener gets a new SelectionEvent whose source is this chart and whose two int
      // arguments are 0.
      Enumeration listeners = selectionListeners.elements();

      while( listeners.hasMoreElements() )
      {
         SelectionListener listener = (SelectionListener) listeners.nextElement();
         listener.valueChanged(new SelectionEvent(this,0,0));
      }
   }

   //-------------------------------------------------------------

   private final void constructor(CommClient comm_client)
   {
      // Shared by both public constructors. The band list becomes the first tab and the graph the
      // second. graphcanvas must exist before showVisual or updateChart is called.
      this.comm_client = comm_client;

      mouse_listener = new UserMouseListener(this);

      GridBagLayout gbl = new GridBagLayout();
      // All row weights are zero, so extra height is not spread across the band rows. The single
      // column has weight 1, so bands can widen.
      double[] rowW = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
      double[] colW = {1.0}; // Default spacing
      gbl.rowWeights    = rowW;     // Vertical spacing
      gbl.columnWeights = colW;  // Horizontal spacing

      chart_panel = new BPanel(gbl);
      chart_panel.setBackground(Color.white);
      scroll_pane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
      // The band panel sits in a scroll pane whose scrollbars appear only when the bands outgrow
      // the view.
      scroll_pane.add(chart_panel);

      super.addTab(LabelKit.getLabel(13510), scroll_pane);

      //=== ### Add panel of graphics

      graphcanvas = new GraphCanvas(this);
      super.addTab(LabelKit.getLabel(13511), graphcanvas);

      reLayout();
   }

   //-------------------------------------------------------------

   public void setCommClient(CommClient comm_client)
   {
      this.comm_client = comm_client;
   }

   public PaperProfileChart(CommClient comm_client)
   {
      super();
      // All construction work is delegated to constructor().
      constructor(comm_client);
   }

   public PaperProfileChart()
   {
      super();
      // Starts without a CommClient. setCommClient must be called before updateChart for new bands
      // to receive a client.
      constructor(null);
   }
}
