/*
 * Paints SSCOMBOCOLOUR entries into the rows of a BList and sizes tooltips for its cells, in one
 * of two layouts chosen by setPaintMode. BRIEF shows a colour swatch, the name and whether the
 * colour is Lab or CMYK, while CMYK_COLUMNS shows the swatch, the name and the four CMYK values.
 * size_tt and the paint methods share paintall and paint_index. A tooltip request for a cell that
 * is too narrow clears paintall and records the column, so the next paint draws only that column
 * with the extra flag, and paint_bl then sets both back.
 */
package ss.awt.painters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import ss.awt.BList;
import ss.awt.BListCanvas;
import ss.awt.BSelectionModel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.data.SSCOMBOCOLOUR;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.guikits.LabelKit;

public class SSCOMBOCOLOUR_Painter extends BListToolTipper implements BListPainter
{
  
  // simple names
  private static final int COL_COLOURRECT = 0;
  private static final int COL_NAME = 1;
  private static final int COL_COLOURMODE = 2;
  
  /**
   * Public mode values for setPaintMode; any other value falls back to BRIEF.
   */
  public static final int CMYK_COLUMNS = 200;
  public static final int BRIEF = 201;
  
  /**
   * Starts as BRIEF, and the constructor then applies it to the list through setPaintMode.
   */
  private int paint_mode = BRIEF;
  
  private final String string_LAB = "Lab";
  private final String string_CMYK = "CMYK";
  
  private BList b_list;
  private DefaultDataModel ddm;
  private BSelectionModel sm;
  private SSCOMBOCOLOUR scc;
  private int row;
  
  
  /**
   * Stores the mode and rebuilds the list's columns to match: headings, rising fractions ending at
   * 1.0, alignments and colour pairs, one entry per column, so the four arrays must keep the same
   * length. An unrecognised mode recurses with BRIEF, which repaints, and then the outer call
   * repaints once more. Needs a non-null b_list.
   */
  public void setPaintMode(int mode)
  {
  	paint_mode = mode;
  	
  	// adjust the BList column layout and header strings to suit the painter:
  	if( paint_mode == BRIEF)
  		{
  			String[] headings = { "", LabelKit.getLabel( 220), LabelKit.getLabel( 51) };
        float[] percentages = { 0.20f, 0.85f, 1.0f};
				int[] alignments = { 13, 11, 13 };
				Color[][] colours = { { Color.white, null }, { Color.white, null }, { Color.white, null } };
				// The column count comes from headings.length, so adding a heading also needs a
				// matching entry in each other array.
				b_list.setNumberOfColumns( headings.length);
	      b_list.setHeadings( headings);
	      b_list.setPercentages( percentages);
				b_list.setAlignments( alignments);
				b_list.setColours( colours); 			
  		}
  	else if( paint_mode == CMYK_COLUMNS)
  		{
  			String[] headings = {  "", LabelKit.getLabel( 190),
  				LabelKit.getLabel( 75), LabelKit.getLabel( 171), 
  				LabelKit.getLabel( 425), LabelKit.getLabel( 35) };
        float[] percentages = { 0.20f, 0.40f, 0.55f, 0.70f, 0.85f, 1.0f};
				int[] alignments = { 13, 13, 12, 12, 12, 12 };
				Color[][] colours = { { Color.white, null }, null, { Color.cyan, null }, { Color.magenta, null }, { Color.yellow, null }, { Color.black, Color.white } };
				b_list.setNumberOfColumns( headings.length);
	      b_list.setHeadings( headings);
	      b_list.setPercentages( percentages);
				b_list.setAlignments( alignments);
				b_list.setColours( colours); 
  		}
  	else setPaintMode( BRIEF);
  	
  	
  	b_list.repaint();
  	
  }
  
  
  /** Implements BListPainter so that custom painting occurs within the context of a BList.
  */
  	public void paint_bl( Graphics g, int start, int end)
  		{
  			// Dispatches on the current mode and then restores full painting, so a paint that
  			// draws only the tooltip column does not carry over into the next repaint.
  			if( paint_mode == CMYK_COLUMNS)
  				{
  					paint_CMYK_COLUMNS( g, start, end);
  				}
  			else if( paint_mode == BRIEF)
  				{
  					paint_BRIEF( g, start, end);
  				}
  			paintall = true;
		    paint_index = -1;
  		}


		/*
			Implements BListToolTipper:
			To determine the cell size which could hold the tooltip text,
			if any. If not it should return null.
		*/
		public Dimension size_tt( int row, int column)
			{
				// In CMYK_COLUMNS mode no cell gets a tooltip, and paintall is left untouched.
				if( paint_mode == CMYK_COLUMNS)
		  		{
		  			return null;
		  		}
				
				// else:

	        if( ddm == null) ddm = ( DefaultDataModel) b_list.getDataModel();

					// The data model is fetched once and cached in ddm. The local scc shadows the
					// field that the paint loops reuse.
					SSCOMBOCOLOUR scc = ( SSCOMBOCOLOUR) ddm.get( row);


	        if (scc == null) return null;
	
	        Font font = b_list.getFont();
	        FontMetrics fm = b_list.getFontMetrics( font);

	        String x = null;
	        int tw = 0;

	        switch (column)
	          {
	            // The swatch column has no text, so x stays null and no tooltip is shown.
	            case COL_COLOURRECT:
	              break;

	            case COL_NAME:
	              x = scc.name;
	              break;

	            // For example, flags 0x21 masked with 0x20 is nonzero and gives Lab, while 0x01
	            // gives CMYK.
	            case COL_COLOURMODE:
	              // flag 0x20 marks a Lab colour
	              x = (scc.flags & 0x20) != 0 ? string_LAB : string_CMYK;
	              break;

	            default: return null;
	          }

	        if( x == null) return null;

	        // else
	        if (x != null)
    	      	{
      	    		tw = fm.stringWidth (x);
								// No tooltip while the text fits inside the column less both
								// canvas insets. With a 100 pixel column and insets of 2 and 2,
								// the text must be at least 96 pixels wide to get one.
								if (tw < b_list.getHeaderWidths()[ column] - BListCanvas.insets.left - BListCanvas.insets.right) return null;
    	      	}


					// else:
					paintall = false;
					// Arms the next paint to redraw only this column with the extra true argument.
					paint_index = column;

          // The tooltip is the text width plus both insets wide and one row high; a 120 pixel text
          // with insets of 2 and 2 gives 124.
          return new Dimension ( tw + BListCanvas.insets.left + BListCanvas.insets.right, b_list.canvas.row_height);
			}



  	/**
  	 * Draws every column for each row from start to end inclusive and ignores paintall and
  	 * paint_index. Row positions are relative to start, so model index start lands in row 0. Null
  	 * entries are skipped entirely, including their selection background.
  	 */
  	private final void paint_CMYK_COLUMNS( Graphics g, int start, int end)
  		{

        // The model and selection model are cached on first use, so a later change of either on
        // the list is not seen here.
        if( ddm == null) ddm = ( DefaultDataModel) b_list.getDataModel();
				if( sm == null) sm = b_list.getSelectionModel();
				for (int count = start; count <= end; count++)
		      {
		        scc = ( SSCOMBOCOLOUR) ddm.get( count);
		        if( scc == null) continue;
						if( sm.isSelectedIndex ( count)) b_list.paintSelectedBackground( g, count - start, SSConstants.listSelectionColor);
		        b_list.paintColourRect( scc.getColor(), g, count - start, COL_COLOURRECT);
		        b_list.paintString( scc.name, g, count - start, COL_NAME, true);
		        // Columns 2 to 5 take cyan, magenta, yellow and black in that order, matching the
		        // four colour entries set in setPaintMode.
		        b_list.paintString( Integer.toString( scc.getCyan()), g, count - start, 2, true);
		        b_list.paintString( Integer.toString( scc.getMagenta()), g, count - start, 3, true);
		        b_list.paintString( Integer.toString( scc.getYellow()), g, count - start, 4, true);
		        b_list.paintString( Integer.toString( scc.getBlack()), g, count - start, 5, true);
		      }
  		}



    /**
     * Honours the tooltip state. With paintall set it draws all three cells; otherwise only the
     * cell named by paint_index is drawn, with the extra true argument, and a paint_index of -1
     * draws only the selection background.
     */
    private final void paint_BRIEF( Graphics g, int start, int end)
  		{
				// With no list this returns before the flags are reset.
				if( b_list == null) return;
  			
				if( ddm == null) ddm = ( DefaultDataModel) b_list.getDataModel();
				if( sm == null) sm = b_list.getSelectionModel();
				for (int count = start; count <= end; count++)
		      {
		        scc = ( SSCOMBOCOLOUR) ddm.get( count);
		        if( scc == null) continue;
		        if( sm.isSelectedIndex ( count)) b_list.paintSelectedBackground( g, count - start, SSConstants.listSelectionColor);
		       
		        if( paintall)	b_list.paintColourRect( scc.getColor(), g, count - start, COL_COLOURRECT);
		        else if( paint_index == COL_COLOURRECT)	b_list.paintColourRect( scc.getColor(), g, count - start, COL_COLOURRECT, true);
		        
		        if( paintall)	b_list.paintString( scc.name, g, count - start, COL_NAME, truncate);
		        else if( paint_index == COL_NAME)	b_list.paintString( scc.name, g, count - start, COL_NAME, truncate, true);
		        
		        if( paintall)	b_list.paintString( (scc.flags & 0x20) != 0 ? string_LAB : string_CMYK, g, count - start, COL_COLOURMODE, truncate);
		        else if( paint_index == COL_COLOURMODE)	b_list.paintString( (scc.flags & 0x20) != 0 ? string_LAB : string_CMYK, g, count - start, COL_COLOURMODE, truncate, true);
		      	
		      	
		      } 	
	      paintall = true;  
	      paint_index = -1;
  		}

	 /**
	  * Shared with size_tt: true means every cell is drawn, and false means only the column in
	  * paint_index is drawn.
	  */
	 boolean paintall = true;
  	int paint_index = -1;

  /**
   * Sets the row height from the plain font and applies the BRIEF layout. With a null list it only
   * prints an error and configures nothing.
   */
  public SSCOMBOCOLOUR_Painter( BList _b_list)
  	{
      b_list = _b_list;
			if( b_list != null)
				{
          b_list.setRowHeight( SSConstants.plainFont);
          setPaintMode( BRIEF);
				}
      else System.err.println( new StringBuffer().append( getClass()).append( " ** Error:: null b_list").toString());
  	}
}
