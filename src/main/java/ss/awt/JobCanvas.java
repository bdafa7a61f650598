/*
 * Draws a scrollable grid of job tiles, each showing a stored thumbnail when one exists plus the
 * job's name and a state line, and turns mouse and arrow-key input into selection changes and
 * action events. Jobs live by index in the data model and selected indices in the selection model;
 * changes to either come back through contentsChanged and valueChanged and repaint. adjustGrid
 * derives columns and rows from the canvas size and sizes the scrollbar, whose value arisPaint
 * reads to pick the rows to draw. locationToIndex relies on first_displayed and paint_rect left by
 * the latest paint. Painting reads the scrollbar without a null check, so setScrollbar must come
 * before the first paint or data change.
 */
package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.basis.SSConstants;
import ss.data.SSJOB;
import ss.data.SSRGBIMAGE;
import ss.gfx.ThumbnailFactory;
import ss.guikits.EnumKit;
import ss.util.StringUtil;

public class JobCanvas extends Canvas 
implements SelectionListener, DataListener, 
           AdjustmentListener,
	   MouseListener,KeyListener { 


	/**
	 * Margin, in pixels, between a tile's edge and its icon box.
	 */
	public final static int IMG_INSET = 10;
	/**
	 * One-pixel border removed from the canvas size to get paint_rect and the scrollbar's visible
	 * amount.
	 */
	public final static Insets insets = new Insets(1,1,1,1);
	/**
	 * Full-size icon box; the full-size tile width is 256 + 2*10 = 276.
	 */
	public final static int IMG_MAX_W = 256;
	public final static int IMG_MAX_H = 192;


	/**
	 * Codes accepted by setScale; any other value is treated as full size.
	 */
	public final static int THUMBNAILS_FULL_SIZE = 100;
	public final static int THUMBNAILS_HALF_SIZE = 101;
	public final static int THUMBNAILS_QUARTER_SIZE = 102;
	private ThumbnailFactory thumb_factory;

	public DefaultDataModel   datamodel = null;
	public DefaultSelectionModel selectionmodel = null;
	public Hashtable          icon_ht = null;
	public int 		  IMG_W = IMG_MAX_W + IMG_INSET * 2;
	/**
	 * Starts at 192 + 20 + 10 = 222; the constructor adds two font heights for the name and state
	 * lines, and setScale recomputes it.
	 */
	public int                IMG_H = IMG_MAX_H + IMG_INSET * 2 + 10;
	public int                ICON_W =IMG_MAX_W;
	public int                ICON_H =IMG_MAX_H;
	/**
	 * Stay -1 until the constructor reads the font metrics.
	 */
	public int                FONT_H =-1;
	public int                FONT_D =-1;
	public FontMetrics        fm     =null;

	/**
	 * Column and row counts, recomputed by adjustGrid from the canvas width and the job count.
	 */
	private int               images_per_row = 0;
	private int               total_rows  = 0;
	private int               old_total_rows  = 0;
	private int		  rows_displayed = 1;
	private int               rows_visible = 2;
	/**
	 * Rows shown at the last paint: first_displayed is the scroll value divided by IMG_H, and
	 * last_displayed adds the number of whole rows that fit.
	 */
	private int		  first_displayed = -1;
	private int		  last_displayed  = -1;

	/**
	 * Index of the last pressed tile, used as the anchor for shift-click range selection.
	 */
	private int		  last_item   = -1;
	/**
	 * When false, every dispatched event is ONE_CLICK whatever the click count.
	 */
	public boolean            double_click = true;
	private BScrollbar        sbar = null;
	private Vector            actionlisteners = new Vector();
	private String            SPACE = "           ";
	/**
	 * Held for the whole of arisPaint so that paints from the AWT thread and from direct calls do
	 * not interleave.
	 */
	public Object             locker = new Object();
	/**
	 * Set while the scrollbar thumb is dragged; a mouse release on the scrollbar clears it and
	 * forces a final repaint.
	 */
	private boolean           scrollbar_tracking = false;
	private Rectangle         paint_rect = new Rectangle();
	/**
	 * Canvas size at the last paint; a different size makes arisPaint recompute the grid.
	 */
	private Dimension         last_dim = new Dimension(0,0); 
	/**
	 * Divisor applied to the icon box by setScale: 1, 2 or 4.
	 */
	private int 		  thumbnail_pixel_skip = 1;
	private int               thumbnail_pixel_repeat = 4;
	/**
	 * One tile-sized buffer reused for every tile drawn through the offscreen path.
	 */
	private Image             job_offscreen=null;
	private long              paint_op_count=0;

	/**
	 * Arrow keys move a single selection by one column or one row and then scroll it into view and
	 * send ONE_CLICK; any modifier key turns the keys off. With 4 per row and index 6 selected, Up
	 * gives 2; from index 1, Up gives -3, clamped to 0. Down and Right clamp to the last index.
	 */
	public void keyPressed(KeyEvent e) { 
		DefaultSelectionModel    selectionmodel = this.selectionmodel;
		DefaultDataModel         datamodel = this.datamodel;
		int indx;

		if (e.isAltDown() || e.isMetaDown() ||
		    e.isControlDown() ||  e.isShiftDown()) { return; }

		// UP ARROW
		if ( e.getKeyCode() == KeyEvent.VK_UP ) {
			indx = selectionmodel.getFirstSelectedIndex();
			indx = indx - images_per_row;
			if (indx < 0) { indx = 0; }
			selectionmodel.setSelectionInterval( indx, indx );
			setIndexVisible(indx);
			dispatchActionEvent(1,0);
		// DOWN ARROW
		} else if ( e.getKeyCode() == KeyEvent.VK_DOWN ) {
			indx = selectionmodel.getFirstSelectedIndex();
			indx = indx + images_per_row;
			if (indx >= datamodel.getSize()) { 
				indx = datamodel.getSize()-1; 
			}
			selectionmodel.setSelectionInterval( indx, indx );
			setIndexVisible(indx);
			dispatchActionEvent(1,0);
		}

		// LEFT ARROW
		if( e.getKeyCode() == KeyEvent.VK_LEFT ) {
			indx = selectionmodel.getFirstSelectedIndex();
			indx = indx - 1;
			if (indx < 0) { indx = 0; }
			selectionmodel.setSelectionInterval( indx, indx );
			setIndexVisible(indx);
			dispatchActionEvent(1,0);
		// RIGHT ARROW
		} else if ( e.getKeyCode() == KeyEvent.VK_RIGHT ) {
			indx = selectionmodel.getFirstSelectedIndex();
			indx = indx + 1;
			if (indx >= datamodel.getSize()) { 
				indx = datamodel.getSize()-1;
			}
			selectionmodel.setSelectionInterval( indx, indx );
			setIndexVisible(indx);
			dispatchActionEvent(1,0);

		// PAGE UP
		} else if ( e.getKeyCode() == KeyEvent.VK_PAGE_UP ) {
			// Page keys go to the scrollbar, which moves by its block increment set in
			// adjustScrollbar.
			sbar.keyPressed(e);
		// PAGE DOWN
		} else if ( e.getKeyCode() == KeyEvent.VK_PAGE_DOWN ) {
			sbar.keyPressed(e);
		}
	}
	public void keyReleased(KeyEvent e) {
		// ignore
	}
	public void keyTyped(KeyEvent e) {
		// ignore
	}

	public Dimension getMinimumSize() {
		int max = getSize().width;
		// With rows_visible at 2 this asks for two tile heights; the three-row fallback applies
		// only when the product is zero. Width is the current width, so the canvas never asks to
		// widen.
		int h = IMG_H * rows_visible;
		if (h == 0) { h = IMG_H * 3; }
		return new Dimension( max , h  );
	}

	public Dimension getPreferredSize() {
		int max = getSize().width;
		int h = IMG_H * rows_visible;
		if (h == 0) { h = IMG_H * 3; }
		return new Dimension( max , h  );
	}


	/**
	 * Detaches from the previous scrollbar before attaching the new one, so events are not
	 * received twice; mouse events from it signal the end of a drag. A new scrollbar is reset to
	 * the top.
	 */
	public void 	setScrollbar(BScrollbar sbar) {
		if (this.sbar != null) { 
			this.sbar.removeAdjustmentListener(this); 
			this.sbar.removeMouseListener(this); 
			this.sbar=null;
		}
		this.sbar = sbar; 
		if (this.sbar != null) { 
			this.sbar.addAdjustmentListener(this); 
			this.sbar.addMouseListener(this); 
		}
		if ( this.sbar != null) { adjustScrollbar(true);  }
	}

	public BScrollbar getScrollbar() { return sbar; }


	/**
	 * The scrollbar works in pixels: range 0 to (total_rows+1)*IMG_H, visible amount the inner
	 * height, one row per unit step. A page step is one row less than the whole rows that fit, so
	 * one row stays on screen: with IMG_H 250 and height 1000, 4 rows fit and the block is 750.
	 * When all rows fit, the block is 1.
	 */
	public void adjustScrollbar(boolean hrd_reset) {
		Dimension d  = getSize();
		int canvas_w = d.width - insets.left - insets.right;
		int canvas_h = d.height - insets.top - insets.bottom;

		int valu = hrd_reset == true ? 0 : sbar.getValue();
		int val,vis,min,max;
		val = valu;
		vis = canvas_h;
		min = 0;
		max = (total_rows+1) * IMG_H;
		sbar.setValues( val, vis, min, max);

		sbar.setUnitIncrement(IMG_H);

		int px_jump = 1;
		int page_lines = vis/IMG_H;

		if (total_rows > page_lines) {
			px_jump = ( (page_lines) - 1) * IMG_H;
			if (px_jump <= 0) { px_jump = IMG_H; }
			sbar.setBlockIncrement( px_jump );
		} else {
			sbar.setBlockIncrement( 1 );
		}
		sbar.repaint();
	}

	/**
	 * Every adjustment repaints; arisPaint converts the new value to a top row.
	 */
	public void adjustmentValueChanged( AdjustmentEvent e) {
		if (e.getAdjustmentType() == AdjustmentEvent.TRACK) {
			scrollbar_tracking = true;
		}
		repaint();
	}

	public void contentsChanged(DataEvent e) {
		// A content change recomputes the grid and jumps back to the top.
		adjustGrid( true );
		repaint();
	}
	public void intervalRemoved(DataEvent e) {
		System.err.println(this.getClass() + " ## Warn::intervalRemoved() does nothing");
	}
	public void intervalAdded(DataEvent e) {
		System.err.println(this.getClass() + " ## Warn::intervalAdded() does nothing");
	}
	public void valueChanged( SelectionEvent e) {
	 	// Paints straight onto the screen (direct mode) so only frames and text are redrawn;
	 	// getGraphics may return null, which arisPaint ignores.
	 	Graphics sg = getGraphics();
	 	arisPaint(sg,true,-1);
	 	if (sg != null) { sg.dispose(); }
	}
	
	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == sbar) {
			if (scrollbar_tracking == true) { 
				scrollbar_tracking = false; 
				repaint();
			}
		}
	}

	/**
	 * Presses on the scrollbar are skipped. A press outside any tile clears the selection first.
	 * Control toggles the pressed tile, shift selects from last_item to it, and a plain press
	 * selects only it; last_item then moves to the pressed index before the click count is
	 * dispatched.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == sbar) { return; }
		requestFocus();
		BSelectionModel selectionmodel = this.selectionmodel;
		selectionmodel.getSelected();
		int indx = locationToIndex(e.getPoint());
		if ( indx < 0 ) {
			if ( !selectionmodel.isSelectionEmpty() ) {
				selectionmodel.clearSelection();
			}
		}

		if (last_item < 0) {
			if (indx < 0) { 
			}
		}

		// 1 = single selection mode
		if (selectionmodel.getSelectionMode() != 1) {
			// CONTROL 
			if (e.isControlDown()) {
				if (selectionmodel.isSelectedIndex(indx)) {
                			selectionmodel.removeSelectionInterval(
					indx,indx); 
				} else {
                			selectionmodel.addSelectionInterval(
                        		indx,indx); 
				}
			// SHIFT 
			} else if (e.isShiftDown()) {
                		selectionmodel.setSelectionInterval(indx,
                                	last_item); 
			} else {
        			// WITHOUT MODIFIER KEYS 
                		selectionmodel.setSelectionInterval(indx,indx);
			}
		} else {
        		// PURE SINGLE SELECTION OF JobCanvas
                	selectionmodel.setSelectionInterval(indx,indx);
		}
       		last_item = indx;

		dispatchActionEvent(e.getClickCount(),e.getModifiers());
	}

	/**
	 * With double_click on, a count of 2 sends COUPLE_OF_CLICKS, 1 sends ONE_CLICK and any other
	 * count (a triple click) sends nothing. The modifier bits are passed through as the event's
	 * modifiers.
	 */
	private final synchronized void dispatchActionEvent(int clk_cnt, int mod) {
		if ( double_click == false ) {
			ActionEvent ae = null;
			ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					"ONE_CLICK", mod);
			for (int x = 0; x < actionlisteners.size(); x++) { 
				( (ActionListener) actionlisteners.elementAt(x)).
				actionPerformed(ae); 
			}
			return;
		}
		if (clk_cnt == 2) {
			ActionEvent ae = null;
			ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					"COUPLE_OF_CLICKS", mod);
			for (int x = 0; x < actionlisteners.size(); x++) { 
				( (ActionListener) actionlisteners.elementAt(x)).
				actionPerformed(ae); 
			}
		} else if (clk_cnt == 1) {
			ActionEvent ae = null;
			ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					"ONE_CLICK", mod);
			for (int x = 0; x < actionlisteners.size(); x++) { 
				( (ActionListener) actionlisteners.elementAt(x)).
				actionPerformed(ae); 
			}
		} else {}
	}

	public void addActionListener( ActionListener al) {
		// A listener already registered is not added again, so it gets each event once.
		if (actionlisteners.contains(al) == false) {
			actionlisteners.addElement(al);
		}
	}

	public void removeActionListener( ActionListener al) {
		actionlisteners.removeElement(al);
	}

	/**
	 * Row is y / IMG_H + first_displayed and column is x / IMG_W; arisPaint also snaps the top to
	 * a whole row, so y needs no scroll offset. E.g. IMG_W 276, IMG_H 254, 3 per row,
	 * first_displayed 2, point (600,300): row 3, column 2, index 11. Returns -1 past the filled
	 * width or past the last job, and -2 when inside the columns but outside paint_rect.
	 */
	public int locationToIndex(Point p) {
		DefaultSelectionModel  selectionmodel = this.selectionmodel;

		Point px_loc = new Point(p);
		int indx = -1;
		int iperrow = images_per_row;
		int row_displayed = -1;
		row_displayed = ( px_loc.y/IMG_H ) + first_displayed;
		int sel_cnt = datamodel.getSize();
		if ( row_displayed == total_rows-1 &&
		     (sel_cnt % images_per_row) > 0 ) {
			iperrow = (sel_cnt % images_per_row);
		}
		if ( px_loc.x <=  (IMG_W*iperrow) ) {
			indx = px_loc.x/ IMG_W;
			indx = (row_displayed * images_per_row) + indx;
			if( paint_rect.contains( px_loc ) ) {
				return indx < sel_cnt ? indx : -1;
			} else {
				return -2;
			}
		}
		return -1;
	}

	/**
	 * Leaves the view as it is when the row is already on screen or every row fits. Otherwise a
	 * row in the top half-page scrolls to 0, one in the bottom half-page scrolls to maximum minus
	 * the block increment, and any other row is placed halfway rows below the top: with 4 rows on
	 * screen, row 10 gives a value of 8*IMG_H.
	 */
	public void setIndexVisible(int index) {
		adjustScrollbar(false);
		rows_displayed = paint_rect.height/IMG_H;
		int x = index/images_per_row;
		if (!(x < total_rows && x >= 0)) { return; }
		if (x >= first_displayed && x < last_displayed) { return; }
		if (rows_displayed >= total_rows) { return; }
		int halfway = rows_displayed/2;	
		int new_val = 0;
		
		if (x <= halfway) { sbar.setValue(0); } 
		else if ( x >= total_rows-halfway) {
			sbar.setValue(sbar.getMaximum()-sbar.getBlockIncrement());
		} else {
			new_val = (x-halfway)*IMG_H;
			sbar.setValue(new_val);
		}
		repaint();
	}

	/**
	 * Skips AWT's default background clear before paint, because arisPaint clears the unused space
	 * itself.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	public void paint(Graphics g) {
		arisPaint(g);
	}

	/**
	 * Columns are the inner width over the tile width, at least 1, and rows round up: inner width
	 * 898 with IMG_W 276 gives 3 columns, and 10 jobs give 4 rows.
	 */
	private final void adjustGrid(boolean hrd_reset) {
		Dimension d = getSize();
    		int sel_cnt = datamodel.getSize();

		paint_rect.x  = insets.left;	
		paint_rect.y      = insets.top;
		paint_rect.width  = d.width     - insets.left - insets.right;
		paint_rect.height = d.height    - insets.top  - insets.bottom ;

		images_per_row = paint_rect.width / IMG_W;
		if (images_per_row == 0) { images_per_row = 1; }
		total_rows = (sel_cnt / images_per_row) + 
			     (((sel_cnt % images_per_row) > 0) ? 1 : 0);
		adjustScrollbar(hrd_reset);
	}

	private final void arisPaint(Graphics g) { 
		arisPaint(g,false,-1);
	}
	/**
	 * direct is passed to paintJob; a jobid above -1 redraws only the tile showing that job.
	 */
	private final void arisPaint(Graphics g,boolean direct,int jobid) { 
		synchronized (locker) {
			if (g == null) { return; }
			Dimension   d = getSize();
			if (d.width > 0 || d.height > 0) {

			// The grid is recomputed on the first paint, while last_dim is still 0, and after any
			// size change.
			if (last_dim.width  > 0) {
				if ( last_dim.width != d.width || 
				     last_dim.height != d.height ) 
					{ adjustGrid(false); }
			} else { adjustGrid(false); }

    			int          sel_cnt = datamodel.getSize();
			int	     scroll_bar_value = sbar.getValue();
			// The pixel remainder within a row is dropped, so scrolling moves the view in whole
			// rows.
			int row_displayed_pxu_yupx = scroll_bar_value/IMG_H;
			first_displayed    = row_displayed_pxu_yupx;
			last_displayed     = row_displayed_pxu_yupx + (paint_rect.height/IMG_H);

			final int 	img_w_local = IMG_W;	
			int iperrow        = images_per_row;
			int sbar_row       = 0;
			int nbr_cols_displayed = 0;
		
			g.setColor(getBackground());
	 		g.draw3DRect(0,      0,              
		                     d.width - 1,   d.height - 1, false ); 

			// The loop includes last_displayed, so a partly visible row at the bottom is drawn and
			// cut off by paint_rect.
			for (int i = first_displayed; i <= last_displayed ; i++) {
				sbar_row = i;
				// the last row may be only partially filled
				if ( sbar_row == total_rows-1 &&
				     ( sel_cnt % images_per_row ) > 0 ) {
					iperrow = (sel_cnt % images_per_row );
				}
				nbr_cols_displayed = 0;
				int  row_px_base   = 1 + (i-first_displayed) * IMG_H;
				for (int x  = 0; x < iperrow; x++) {
					int col_px_base  = 1 + (x * img_w_local);
                                        // The clip is reset to paint_rect and then narrowed to the
                                        // cell, so a tile cannot draw into its neighbours.
                                        g.setClip( paint_rect );
                                        g.clipRect( col_px_base,
                                                        row_px_base,
                                                        img_w_local,
                                                        IMG_H );
					// The index uses the full column count, since every row above the last is
					// full.
					int cur_jid = i * images_per_row;
					boolean paint_ok = paintJob(g,direct
							,cur_jid + x
							,jobid
							,col_px_base
							,row_px_base);
					if (paint_ok) { nbr_cols_displayed++; }
				}
                               	g.setClip( paint_rect );
				// clear the rest of the row right of the painted jobs
				int base = (nbr_cols_displayed*img_w_local)+1;
				int wft_view = (paint_rect.width-base);
                       		g.clearRect( base, row_px_base, wft_view, 
						IMG_H );
			}	
			}

			last_dim.width  = d.width;
			last_dim.height = d.height;
			d=null;
			g = null;
		}
	}


	/**
	 * Detaches from the data model and empties it, releases the thumbnail factory, drops all
	 * action listeners and frees the tile buffer.
	 */
	public void dispose() {
		icon_ht =null;
		if (datamodel != null) {
			datamodel.removeDataListener(this);
			datamodel.removeAll();
		}
		if ( thumb_factory != null) { thumb_factory.dispose(); }
		if ( actionlisteners != null ) { 
			actionlisteners.removeAllElements();
			actionlisteners=null;
		} 
		if ( job_offscreen != null ) { job_offscreen.flush(); }
	}

	/**
	 * Stores the thumbnail under its job id, replacing any earlier one, then redraws only the tile
	 * showing that job.
	 */
	public void addSSRGBIMAGE( SSRGBIMAGE img) {
		if ( img != null ) {
			icon_ht.put( new Integer(img.jobid), img );
			Graphics ig = getGraphics();
			arisPaint(ig,false,img.jobid);
			if (ig != null) { ig.dispose(); }
		}
	}

	/**
	 * Disposes the removed thumbnail, if any, and repaints the whole grid.
	 */
	public void removeSSRGBIMAGE(int id) {
		SSRGBIMAGE img=(SSRGBIMAGE) icon_ht.remove(new Integer(id));
		if (img != null) { 
			img.dispose(); 
			img=null; 
		}
		repaint();
	}

	/**
	 * Divides the icon box by 1, 2 or 4 (half: 128x96, quarter: 64x48), then rebuilds the tile
	 * size around it: at quarter size IMG_W is 64 + 20 = 84. The grid is then recomputed and
	 * scrolled to the top.
	 */
	public void setScale(int px_rpt_freq) {

		switch(px_rpt_freq) {

			case THUMBNAILS_HALF_SIZE:
				thumbnail_pixel_skip = 2;
				break;

			case THUMBNAILS_QUARTER_SIZE:
				thumbnail_pixel_skip = 4;
				break;

			case THUMBNAILS_FULL_SIZE:
			default:
				thumbnail_pixel_skip = 1;
				break;

		}

		ICON_W =IMG_MAX_W / thumbnail_pixel_skip;
		ICON_H =IMG_MAX_H / thumbnail_pixel_skip;
		IMG_W  =ICON_W + IMG_INSET * 2;
		IMG_H = ICON_H + (IMG_INSET *  2) + 10 + (FONT_H<<1);

		adjustGrid(true);
		repaint();
	}
	
	/**
	 * Returns false only when the data model has no job at index i; a tile skipped by the jobid
	 * filter still returns true. The offscreen path draws the whole tile, thumbnail included, and
	 * copies it to (x, y); the direct path draws onto g in place and redraws only the frame and
	 * text.
	 */
	private final boolean paintJob(Graphics g,boolean direct,int i,int id
				,int x, int y) {
		paint_op_count++;
		SSJOB job = (SSJOB) datamodel.get(i);
		boolean paint_ok = true;
		boolean is_selected = selectionmodel.isSelectedIndex(i);
		if (job != null) {
			if (id > -1) { 
				// A jobid filter forces the offscreen path so the new thumbnail is drawn.
				direct = false; 
				if (id != job.jobid) { paint_ok = false; }
			}
			if (paint_ok == true) {
				SSRGBIMAGE di = null;
				Integer   lookup = new Integer(job.jobid);
				Graphics  paint_at = g;
				// The buffer is rebuilt when missing or when setScale has changed the tile size.
				if (job_offscreen==null ||
				    job_offscreen.getWidth(null) != IMG_W ||
				    job_offscreen.getHeight(null) != IMG_H) { 
					if (job_offscreen != null) { job_offscreen.flush(); }
					job_offscreen = createImage(IMG_W,IMG_H); 
				}

				paint_at = direct == true ? paint_at : 
						job_offscreen.getGraphics();
				if (direct==true) {
					paint_at.translate(x,y);
				} else {
					paint_at.setColor(getBackground());
					paint_at.fillRect(0,0, IMG_W, IMG_H);
					di = (SSRGBIMAGE) icon_ht.get(lookup);
					Dimension sz = null;
					// default mode
					if (di != null) {
						sz = di.getSize(
							thumbnail_pixel_skip,1);
						// Centres the thumbnail: at full size a 256-pixel image in a 276-pixel
						// tile gets x = 10.
						int xlate_x = (IMG_W - sz.width)/2;
						// Vertical free space is the tile height less both insets, the 10-pixel
						// gap, one font height and the image; half of it, plus the inset, becomes
						// the top offset.
						int xlate_y = (IMG_H - IMG_INSET * 2 
							- 10
							- FONT_H
							- sz.height);
						xlate_y = IMG_INSET + xlate_y/2;
						// The factory renders the thumbnail at the current skip into
						// thumb_factory.image, which is then drawn.
						thumb_factory.newSSRGBIMAGE(di,
								thumbnail_pixel_skip);
						paint_at.translate(xlate_x,xlate_y);
						paint_at.setClip(0,0,sz.width,sz.height);
						paint_at.drawImage(
						thumb_factory.image,0,0,null);
						paint_at.translate(-xlate_x,-xlate_y);
						paint_at.setClip(0,0,IMG_W,IMG_H);
					}
				}
				
				if ( is_selected ) {
					paint_at.setColor( Color.blue );
					paint_at.drawRect(0,0,IMG_W-1,IMG_H-1); 
				} else {
					if (direct==true) {
						// In direct mode the previous selection frame is erased with the
						// background colour.
						paint_at.setColor(getBackground());
						paint_at.drawRect(0,0, 
						IMG_W-1,IMG_H-1); 
					} 
					paint_at.setColor( Color.black );
				}
				
				if (direct == true) {
					// Height of the text band below the icon box; clearing it stops old text
					// showing through in direct mode.
					int h = (IMG_H-ICON_H-IMG_INSET-IMG_INSET);
					paint_at.clearRect(1,IMG_H-h-1,IMG_W-2,h);
				}
				// Both lines are cut to the tile width less the two insets and centred.
				int pad = (IMG_W-IMG_INSET-IMG_INSET);
				String tmp = StringUtil.truncateString(
							job.name,pad,fm);
				// The state line's baseline sits FONT_D above the lower inset and the name's one
				// font height higher.
				int top_loc = IMG_H-IMG_INSET-FONT_H-FONT_D;
				int lf_loc=(IMG_W-fm.stringWidth(tmp))/2;
				paint_at.drawString( tmp, lf_loc, top_loc );
				String jt_tmp = "(" + 
					StringUtil.truncateString(
						getJobState(job.queue, job.status)
						,pad,fm) + ")";
				top_loc = IMG_H-IMG_INSET-FONT_D;
				lf_loc=(IMG_W-fm.stringWidth(jt_tmp))/2;
				paint_at.drawString(jt_tmp,lf_loc,top_loc);
				
				if (direct == true) {
					paint_at.translate(-x,-y);
				} else {
					// The buffer's graphics are released for each tile before the buffer is copied
					// to the target.
					paint_at.dispose(); 
					paint_at=null;
					g.drawImage( job_offscreen, x,y,this );
				}
			}
			job=null;
			is_selected=false;
		} else {
			return false;
		}
		return true;
	}


	public void 	componentResized(ComponentEvent e) {
		// Recomputes the grid for the new size but keeps the scroll position.
		adjustGrid( false );
	}
	public void 	componentMoved(ComponentEvent e) { }
	public void 	componentShown(ComponentEvent e) { }
	public void 	componentHidden(ComponentEvent e) { }


	/**
	 * Starts from the EnumKit label for the queue. For queues 1, 3, 5 and 6, an active job (status
	 * 0) gets "ing" appended and any other status gets "Waiting to " in front. Queue 2 first drops
	 * the label's last character when active, then falls through to the same rule. Other queues
	 * keep the label unchanged.
	 */
	private final String getJobState(int queue, int status)  {
		String msg = "Unknown";
		// 17 = job queue enumeration
		msg = EnumKit.getLabel(17, queue);
		switch(queue) {
			case 2:
				if (status == 0) {
					msg=msg.substring(0,msg.length()-1);
				} 

			case 1:
			case 3:
			case 5:	
			case 6:	

				// status 0 = job is active
				if (status == 0) {
					msg = msg + "ing";
				} else {
					msg = "Waiting to " + msg;
				}	
				break;
		    	default:
				break;
		}
		return msg;
	}


	/**
	 * Creates the models and listens to both, allows multiple-interval selection, and listens to
	 * its own mouse and key events. The font metrics are read once here, adding two text lines to
	 * IMG_H: with FONT_H 15 it grows from 222 to 252.
	 */
	public JobCanvas() {
		super();

		thumb_factory = new ThumbnailFactory(this);
		datamodel = new DefaultDataModel();
		datamodel.addDataListener(this);
		selectionmodel = new DefaultSelectionModel();
		icon_ht = new Hashtable();
		selectionmodel.addSelectionListener(this);
		// 3 = multiple interval selection
		selectionmodel.setSelectionMode(3);
		addMouseListener(this);
		addKeyListener(this);
		if (FONT_H < 0 || FONT_D < 0) {
			fm = getFontMetrics(SSConstants.plainFont);
			FONT_H = fm.getHeight();
			FONT_D = fm.getDescent();
			IMG_H = IMG_H + (FONT_H<<1);
		} 
	}
}
