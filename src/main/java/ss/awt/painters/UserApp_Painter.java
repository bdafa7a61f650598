/*
 * Draws a BList of UserApp entries as icon-plus-name rows, and sizes a tool-tip only for names too
 * wide for their row. The constructor sets the given list to one left-aligned column whose row
 * height fits the icon, and tags its DefaultDataModel with a UserApp flavor. paint_bl and size_tt
 * then fetch entries from that model by index. Both return early if no list was attached, and they
 * reuse ddm, sm, uapp and row as scratch fields that every call overwrites.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;

import ss.apps.UserApp;
import ss.apps.startup.SSImages;
import ss.awt.BList;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.LabelKit;

public class UserApp_Painter extends BListToolTipper implements BListPainter {

  private BList bList;
  private DefaultDataModel ddm;
  private BSelectionModel  sm;

  private int row;
  private UserApp uapp;
  private Color color;
  private Color color_cyan    = Color.cyan.darker();
  private Color color_magenta = Color.magenta.darker();
  private Color color_yellow  = Color.yellow.darker();
  private Color color_black   = Color.black;
  private Color color_special = Color.darkGray;
  private int column;
  private String text;

  // - BListToolTipper Implementation

  public Dimension size_tt(int index, int line) {

    // Returning null asks the list for its default tool-tip.
    if (bList==null) {
      return null; // default tool-tip
    }

    ddm = (DefaultDataModel)bList.getDataModel();

    if (ddm==null) {
      return null;
    }

    uapp = (UserApp)ddm.get(index);

    if (uapp==null) {
      return null;
    }

    Font font = bList.getFont();
    FontMetrics font_metrics = bList.getFontMetrics(font);

    int string_width = 0;
    if (uapp.getAppName()!=null) {
      string_width = font_metrics.stringWidth(uapp.getAppName());
      // Width the name needs in its row: the text, plus the icon width, plus the 3-pixel gap that
      // paint_bl leaves before the text.
      int uapp_string_width = string_width
                                + SSImages.USER_APP_IMAGE_LIST_DIM.width
                                + 3;
      // Drawable row width, which is the canvas width less its left and right insets.
      int bl_row_width = bList.canvas.getSize().width - bList.canvas.insets.left - bList.canvas.insets.right;

      // E.g. a 100 px name with a 16 px icon needs 119 px; a 150 px row fits that, so no custom
      // tool-tip is made.
      if (uapp_string_width < bl_row_width) {
        return null; // default tool-tip
      }
    }

    // Reached when the name overflows the row or is null; a null name keeps string_width at 0, so
    // the box is only insets, icon and gap.
    int tt_width = string_width
                     + bList.canvas.insets.left
                     + bList.canvas.insets.right
                     + SSImages.USER_APP_IMAGE_LIST_DIM.width
                     + 3;
    int tt_height= bList.canvas.row_height;

    return new Dimension(tt_width,tt_height);
  }


  // - BListPainter Implementation

  public void paint_bl(
    Graphics g,
    int row0,
    int row1) {

    if (bList==null) {
      return;
    }

    ddm = (DefaultDataModel)bList.getDataModel();
    sm  = bList.getSelectionModel();

    for (int ii=row0; ii<=row1; ii++) {

      uapp = (UserApp) ddm.get(ii);
      // Row offset relative to row0, so the first painted index lands in row 0 of g.
      row = ii - row0;

      // Selection is painted before the null check, so an empty slot still shows as selected.
      if (sm.isSelectedIndex(ii)) {
      bList.paintSelectedBackground(
        g,
        row,
                                   SSConstants.listSelectionColor
        );
      }

      if (uapp==null) {
        continue;
      }

      column=0;
      bList.paintImage(uapp.getImage(0), g, row, column);
      // Text starts 3 px past the icon width, which matches the width size_tt measures.
      bList.paintString(uapp.getAppName(), g, row, column, truncate,
        SSImages.USER_APP_IMAGE_LIST_DIM.width+3);
    }
  }

  /**
   * Constructor
   */
  public UserApp_Painter(BList bList) {
  
    // --- attach to bList
    this.bList = bList;

    if (this.bList!=null) {

      // --- set bList columns
      String[] headings    = new String[]{LabelKit.getLabel(20)};
      // One column at 10 percent; the heading, share, alignment and colour arrays must all have
      // the same length.
      float[]  percentages = new float[] {0.10f};
      int[]    alignments  = new int[]   {SSConstants.LEFT};
      
      // --- set bList colours
      Color[][] colours    = new Color[][]{{Color.white, Color.black}};

      // --- update bList
      this.bList.setNumberOfColumns(headings.length);
      this.bList.setHeadings(headings);
      this.bList.setPercentages(percentages);
      this.bList.setAlignments(alignments);
      this.bList.setColours(colours);

      // --- custom row height
      this.bList.setRowHeight(
        SSImages.USER_APP_IMAGE_LIST_DIM.height
            +this.bList.getRowInsets().top
            +this.bList.getRowInsets().bottom
      );

      // --- set content data flavor
      ((DefaultDataModel)this.bList.getDataModel()).setContentDataFlavor(
        new DataFlavor(
          UserApp.class,""
        )
      );
    }

    else {
      System.err.println(
        this.getClass()+
        " ** Error:: null bList"
      );
    }
  }
}
