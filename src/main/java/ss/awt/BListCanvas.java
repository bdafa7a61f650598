package ss.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.dnd.DNDManager;
import ss.dnd.DragSource;
import ss.dnd.DropTarget;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.BListPainter;
import ss.gfx.BListToolTipper;
import ss.gfx.ImageProcessor;
import ss.util.Timeable;
import ss.util.Timer;

// BCanvas + BList = BListCanvas
public class BListCanvas extends DragSource implements DropTarget, 
						       AdjustmentListener, Runnable, 
                                                       KeyListener {

   /**
    * This is also the starting row height.
    */
   public static final int	MIN_ROW_HEIGHT = 25;
   /**
    * This is the delay in ms between autoscroll steps.
    */
   public static final int	AUTOSCROLL_SLEEPTIME = 250;
   /**
    * This is the number of parent levels searched for a Frame.
    */
   public static final int	SEARCH_DEPTH = 20;

   public static final Insets	insets = new Insets(3,3,3,3);

   // maximum number of successive characters to search for in a list
   // control
   private static final int	MAX_CHAR_MATCH = 8;

   // expire characters for list searching after some ms...
   private static final long	MATCH_TIMEOUT_MS = 500;

   // delay before a tooltip is shown
   private static final int	TIP_TIMEOUT_MS = 1000;

   // list drawing object
   private BListPainter		painter = null;

   // the scrollbar
   BScrollbar			sbar = null;

   // the currently pressed item
   private int			this_item = -1;

   // the last pressed item
   private int			last_item = -1;

   // first row currently displayed
   public int			first_displayed = -1;

   // last row currently displayed
   int				last_displayed = -1;

   // row height of entries
   public int			row_height = MIN_ROW_HEIGHT;

   // are we sending actionevents on single clicks, or only pairs?
   boolean			double_click = true;

   // total number of rows in this canvas
   private int			total_rows = 0;

   // number of rows built to be displayed
   private int			rows_displayed = 3;

   // number of rows requested to be visible
   private int			rows_visible = 3;

   // is the mouse for dnd purposes inside a window?
   private boolean		mouse_pressed = false;

   // is the mouse for dnd purposes being dragged inside
   // the canvas?
   private boolean		drag_pressed = false;

   // last adjustment type
   private int			adjustment_type = -1;

   // previous scrollbar value (need to detect an adjustment)
   private int			value = -1;

   // last droppable value (need to detect a change)
   private int			last_index = -2;

   // last drag-n-drop position
   private int			dnd_index = -2;

   // keep track of listeners
   private Vector		actionlisteners = new Vector();

   // keep track of keylisteners
   private Vector		keylisteners = new Vector();

   // thread for auto-scrolling
   private Thread		scrollthread = null;

   // direction of auto-scrolling
   private boolean		scroll_up = false;

   // should we match keys?
   boolean			match_keys = true;

   // is the canvas enabled for selection?
   boolean			canvas_enabled = true;

   // should we exit or what?
   boolean			exit = false;

   // do we match chars? If so, this is the list of past chars
   private char			match_chars[] = null;

   // index into the char buffer
   private int			match_index = 0;

   // timeout thread for the search stings
   private Timer		match_timer = null;

   // thread for tooltip dispatching
   private Timer		tiptimer = null;

   // tooltip window
   private BListTooltipWindow	tooltip = null;

   // last x position a tooltip was created for
   private int			last_tipx = -1;

   // last y position a tooltip was created for
   private int			last_tipy = -1;

   // dummy for timer event
   private Timeable		timeable = new Timeable() {
      // This resets the search buffer, so the next key starts a new type-ahead string.
      public final void expire() {
         match_index = 0;
      }
   };

   // user selection listener
   private UserSelectionListener	selection_listener = 
      new UserSelectionListener();

   // timer callback that turns mouse motion events into tooltips
   private class TooltipTimeable implements Timeable {
      int row, column;

      public void expire() {
         doItemToolTip(row, column);
      }

      public TooltipTimeable(int row, int column) {
         this.row = row;
         this.column = column;
      }
   }

   private class UserSelectionListener implements SelectionListener {
      public void valueChanged(SelectionEvent e) {
         BSelectionModel selmod = ((BList)getParent()).getSelectionModel();
         // Events from any other selection model are ignored.
         if (e.getSource() != selmod)
            return;
         int selections[];
         if ((selections = selmod.getSelected()) == null)
            return;
         // Only a single selection updates the pressed and anchor rows. Multiple selections leave
         // them as they were.
         if (selections.length == 1) {
            this_item = selections[0];
            last_item = this_item;
         }
      }

      UserSelectionListener() {
      }
   }

   // draw my smartPaint() :-)
   public void smartPaint() {
      // This paints at once when a Graphics is available, and otherwise schedules a repaint.
      Graphics g = getGraphics();
      if (g != null) {
         sneaky_paint(g);
         g.dispose();
      } else repaint();
   }

   // what to do on a key repeat
   public void keyPressed(KeyEvent e) {
      BList parent = 		(BList)getParent();
      DefaultSelectionModel selmod = 
         (DefaultSelectionModel)parent.selectionmodel;
      AbstractDataModel	datamod = 
         (AbstractDataModel)parent.datamodel;

      // Any key press with Alt, Meta or Control held is ignored entirely. It gets no navigation,
      // no type-ahead search and no dispatch to key listeners.
      if (e.isAltDown() || e.isMetaDown() || e.isControlDown())
         return;

      if (e.getKeyCode() == KeyEvent.VK_UP) {
         if (e.isShiftDown()) return;
         // Up and down move a single selection by one row, and stop at the first and last row.
         int index = selmod.getFirstSelectedIndex()-1;
         if (index < 0) return;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);
	 
      } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
         if (e.isShiftDown()) return;
         int index = selmod.getFirstSelectedIndex()+1;
         if (index >= datamod.getSize()) return;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);
	 
      } else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
         if (e.isShiftDown()) return;
         // The scrollbar only receives the key when it can still move. The new selection is then
         // taken from the displayed range, not from the previous selection.
         if (!sbar.isHome())
            sbar.keyPressed(e);
         int index = last_displayed-1;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);
	 
      } else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
         if (e.isShiftDown()) return;
         if (!sbar.isEnd())
            sbar.keyPressed(e);
         int index = first_displayed;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);
	 
      } else if (e.getKeyCode() == KeyEvent.VK_HOME) {
         if (e.isShiftDown()) return;
         if (!sbar.isHome())
            sbar.keyPressed(e);
         int index = 0;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);

      } else if (e.getKeyCode() == KeyEvent.VK_END) {
         if (e.isShiftDown()) return;
         if (!sbar.isEnd())
            sbar.keyPressed(e);
         // For an empty model the index is -1, and setIndexVisible ignores negative indices.
         int index = datamod.getSize()-1;
         selmod.setSelectionInterval(index, index);
         setIndexVisible(index);
         dispatchActionEvent(1, 0);

      } else {
         // Every other key goes to the registered key listeners before the type-ahead search runs.
         dispatchKeyEvent(e);
         // match the key data with what we think the user wants
         // to select
         if (match_keys) {
            // Typed characters build a search string of at most MAX_CHAR_MATCH characters. The
            // timeable clears the string once MATCH_TIMEOUT_MS passes without a key.
            if (match_index < MAX_CHAR_MATCH) {
               if ((e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) 
                  && (e.getKeyChar() != KeyEvent.VK_TAB)) {
                  try {
                     match_chars[match_index++] = e.getKeyChar();
                  } catch (ArrayIndexOutOfBoundsException eA) {
                     System.err.println(getClass()+" --> "+eA);
                     return;
                  }
                  // start a timer
                  if (match_timer != null) {
                     // The timer restarts on every key, so the 500 ms counts from the last
                     // keystroke. Typing a then b within that time searches "a" and then "ab".
                     match_timer.stop_timing();
                     match_timer = null;
                  }
                  match_timer = new Timer(timeable, MATCH_TIMEOUT_MS);
                  match_timer.start();
                  String search_string = 
                     new String(match_chars, 0, match_index);
                  if (search_string == null) return;
                  int index = datamod.getMatchedIndex(search_string);
                  // A match index past the end is clamped to the last row.
                  if (index >= datamod.getSize())
                     index = datamod.getSize()-1;
                  selmod.setSelectionInterval(index, index);
                  setIndexVisible(index);
                  dispatchActionEvent(1, 0);
               }
            } else {
               if (match_timer != null) {
                  match_timer.stop_timing();
                  match_timer = null;
               }
               match_timer = new Timer(timeable, MATCH_TIMEOUT_MS);
               match_timer.start();
            }
         }
      }
      return;
   }

   public void keyReleased(KeyEvent e) {}
   public void keyTyped(KeyEvent e) {}

   private final void dispatchKeyEvent(KeyEvent e) {
      Container parent = getParent();

      // Listeners see the BList, not this canvas, as the event source. They always get keyPressed,
      // whatever the original event ID was.
      KeyEvent ke =
         new KeyEvent(parent, 
                      e.getID(), 
                      e.getWhen(), 
                      e.getModifiers(), 
                      e.getKeyCode());
      for (int i = 0; i < keylisteners.size(); i++) {
         KeyListener l = (KeyListener)keylisteners.elementAt(i);
         if (l == null) continue;
         l.keyPressed(ke);
      }
   }

   // add an actionlistener
   public void addActionListener(ActionListener l) {
      if (!actionlisteners.contains(l))
         actionlisteners.addElement(l);
   }

   // remove an actionlistener
   public void removeActionListener(ActionListener l) {
      actionlisteners.removeElement(l);
   }

   // add an keylistener
   public void addKeyListener(KeyListener l) {
      if (!keylisteners.contains(l))
         keylisteners.addElement(l);
   }
	
   // remove a keylistener
   public void removeKeyListener(KeyListener l) {
      keylisteners.removeElement(l);
   }

   // user wants to have num visible
   // 0 -> (total_rows-1)
   public void setIndexVisible(int index) {
      Graphics g = getGraphics();

      if (g == null) return;

      // synchronize scrollbar with the rest
      adjustScrollbar();
      // This updates first_displayed to the current scroll value without drawing, so the
      // visibility test below uses fresh bounds.
      sneaky_paint(g, false);

      // how many rows can I display
      int rows_visible = getSize().height / row_height;

      // -1 objects to select ? This is possble, I assume..
      if (index >= total_rows || index < 0) {
         g.dispose();
         return;
      }

      // user wants an index we can see anyway
      if (index >= first_displayed 
          && index < first_displayed + rows_visible) {
         g.dispose();
         return;
      }

      // fits anyway
      if (rows_visible >= total_rows) {
         g.dispose();
         return;
      }

      // we need to move this item in the middle of our window

      int half = rows_visible / 2;
		
      // near the top
      if (index < rows_visible-1) {
         sbar.setValue(0);

      } else if (index > total_rows-rows_visible) {
         // Near the end, the value becomes maximum - block - one row. With a 275 maximum, a 75
         // block and 25-pixel rows, this is 175. That equals maximum - visible for a 100-pixel
         // height, which is the last page.
         sbar.setValue(sbar.getMaximum() - sbar.getBlockIncrement() - row_height);

      } else {
         // Otherwise the row is centred. For example, index 20 with 4 visible rows (half = 2)
         // gives 450, so rows 18..21 are shown.
         sbar.setValue((index-half)*row_height);
      }

      mouse_pressed = true;
      sneaky_paint(g);
      // Resetting dnd_index makes the next drag preview treat its row as new and redraw its
      // highlight over the freshly painted rows.
      dnd_index = -2;

      g.dispose();
   }

   // repaint the rows from first to last, but not more.
   void repaintRows(int first, int last) {
      Graphics g = getGraphics();

      if (g == null) return;
      if (this == null) { g.dispose(); return; }
      BList parent = (BList)getParent();
      if (parent == null) return;

      // get colors and header widths
      float percentages[] =	parent.getPercentages();
      Color colours[][] =		parent.getColours();
      int lastx = 0, lasty = 0, x = 0, y = 0;

      // some of the rows need repainting
      if (first == -2) {
         // user has just set ANOTHER index to -2, which means..
         // clear everything
         dnd_index = -2;
         // -2 drops any drag highlight and repaints the whole view.
         sneaky_paint(g);
         g.dispose();
         return;
      }

      // user wants a total refresh of the different items (clearing
      // happens elsewhere)
      if (first == -1 && last == -1) {
         sneaky_paint(g);
         g.dispose();
         return;
      }
		
      // get graphics object and remember clip before it was painted
      // on the component
      Graphics dg = g.create();
      if (dg == null) return;

      Dimension size = getSize();
      if (size == null) {
         dg.dispose();
         return;
      }
      Rectangle rclip = dg.getClipBounds();
      if (rclip == null)
         rclip = new Rectangle(0,0,size.width, size.height);

      // if first == -1, it means that the user wants yet another row, and
      // the rest above anyway
      int width, height;
      if (first == -1) {
         // ok, draw the row underneath, and remember to adjust the clip
         int clineheight = last_displayed-first_displayed+1;
         int yline = clineheight * row_height;
         height = size.height;

         // here's where we should paint
         dg.translate(0, yline);
			
         // set clip for this object
         dg.setClip(rclip.x, y, rclip.width, height-yline-1);

      } else {
         // The height covers exactly the requested rows. For example, rows 5..6 with 25-pixel rows
         // give 50 pixels, translated to the first row's y.
         height = (last - first + 1) * row_height;
			
         // set the correct translation point
         dg.translate(0, (first-first_displayed)*row_height);

         if (first != first_displayed && last != last_displayed) {
            // set clip for this object
            dg.setClip(rclip.x, y, rclip.width, height);

         } else if (first == first_displayed) {
            // set clip for this object
            dg.setClip(rclip.x, rclip.y, rclip.width, height-1);
				
         } else if (last == last_displayed) {
            // set clip for this object
            dg.setClip(rclip.x, y, rclip.width, height-1);
         }
      }

      // paint column contents from B_LIST to the graphics g
      for (int i = 0; i < parent.getNumberOfColumns(); i++) {
         // Percentages are cumulative fractions of the width. For {0.5, 1.0} across 400 pixels,
         // the columns are 200 and 200 pixels wide.
         width = (int)(percentages[i] * size.width)-lastx;
			
         // get image and return it to the painter
         dg.setColor(colours[i][0]);
			
         dg.fillRect(lastx, y, width, height);
			
         lastx = width + lastx;
      }

      // Column backgrounds are filled first and rows are drawn over them. With first == -1, only
      // the area below the last row gets background.
      if (first != -1) painter.paint_bl(dg, first, last);

      dg.dispose();
      g.dispose();
   }

   // set the number of rows this component is expected to show, normally
   // used with grid layouts
   public void setVisibleRowCount(int number_of_rows) {
      // A count of zero or less keeps the old count but still resizes. For example, 5 rows of 25
      // pixels give a height of 125.
      if (number_of_rows > 0) {
         rows_displayed = number_of_rows;
         rows_visible = number_of_rows;
      }

      setSize(getSize().width, rows_displayed * row_height);
      smartPaint();
   }

   // get index of coordinate
   public int locationToIndex(Point location) {
      BList parent = (BList)getParent();

      // which number are we pressing?
      Point	relative = new Point(location);
      // The row is computed from y. For example, y = 60 with 25-pixel rows and first row 4 gives
      // row 6.
      int	index = relative.y / row_height + first_displayed;

      // in bounds?
      Dimension size = getSize();

      // -2 means the point is outside the canvas, and -1 means it lies below the last existing
      // row.
      if (relative.x < 0 || relative.x > size.width
          || relative.y < 0 || relative.y > size.height)
         return -2; // illegal outside xy
		
      // does this really exist?
      if (index >= total_rows)
         return -1; // no
		
      return index;
   }

   // number of rows in this list
   public void setTotalRows(int total) {
      // A negative total is ignored, but the scroll position is still reset to the top.
      if (total >= 0)
         total_rows = total;

      // adjust all settings to this new size
      adjustScrollbar();

      // position to start of list
      sbar.setValue(0); value = 0;
      // -1 forces the next paint to draw every row.
      first_displayed = -1;
      last_displayed = -1;
      smartPaint();
   }

   // increase/decrease 'rows' number of rows to this component
   // and paint everything below it as well
   public void addRows(int rows) {
      // remember old rows_displayed
      int old_rows = total_rows;
		
      // set new size
      total_rows += rows;

      // adjust to a list must be made
      if (total_rows == 0) {
         sbar.setValue(0); value = 0;
         first_displayed = -1;
         last_displayed = -1;
      }

      // set new size for sbar
      adjustScrollbar();
      smartPaint();
   }

   public void removeRows(int rows) {
      // remember old rows_displayed
      int old_rows = total_rows;
		
      total_rows -= rows;
		
      // At zero rows the view is reset for a full paint. A drag index past the new end is dropped.
      if (total_rows == 0) {
         sbar.setValue(0); value = 0;
         first_displayed = -1;
         last_displayed = -1;
      }
		
      // update last_index
      if (last_index >= total_rows)
         last_index = -2;
		
      // update sbar
      adjustScrollbar();
      smartPaint();
   }

   // always accepts tab focus
   public boolean isFocusTraversable() { return true; }

   // don't do actions here, as there is no drag motion pending
   public void mouseClicked(MouseEvent e) {
   }

   // which user wants to select in . shift, control actuated !?
   public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      mouse_pressed = true;
	    
      // Focus is taken on press so keyboard navigation and type-ahead reach this canvas.
      requestFocus();
	    
      // start drag operation from a different place
      if (!e.getComponent().equals(this))
         return;

      BList parent =	(BList)getParent();

      BSelectionModel selmod = parent.getSelectionModel();
      BCheckboxModel ckmod = parent.checkboxmodel;

      Point location =	e.getPoint();
		
      this_item = locationToIndex(location);

      // programmer to set selection model
      if (this_item < 0 && !selmod.isSelectionEmpty()) {
         // A press outside any row (index -1 or -2) clears the selection.
         selmod.clearSelection();
      }

      if (last_item < 0 && this_item < 0) {
      }
		
      int click_count = -1;

      // check if one of the checkboxes was clicked
      if (isCheckboxClicked(this_item, location)) {
         // Toggling a checkbox leaves the selection alone and sends no action event.
         ckmod.toggleState(this_item);

      } else {

         // selection mode 1 is single selection
         if (selmod.getSelectionMode() == 1) {
            selmod.setSelectionInterval(this_item, this_item);
			    
         } else {
            if (e.isControlDown()) {
               if (selmod.isSelectedIndex(this_item))
                  selmod.removeSelectionInterval(this_item, this_item);
               else
                  selmod.addSelectionInterval(this_item, this_item);
					
            } else if (e.isShiftDown())
               selmod.setSelectionInterval(this_item, last_item);
            else
               selmod.setSelectionInterval(this_item, this_item);
         }
			
         // actionevent handling
         dispatchActionEvent(e.getClickCount(), e.getModifiers());
      }

      // The row pressed last is the anchor for the next shift-click range. UserSelectionListener
      // also updates it when one row is selected elsewhere.
      last_item = this_item;
   }

   // is a checkbox in the current row clicked on?
   private final boolean isCheckboxClicked(int current_row, 
                                           Point location) {
      BList parent = (BList)getParent();
      boolean checkbox_pressed = false;
		
      // get checkbox object
      BCheckboxModel ckmod = parent.checkboxmodel;
      if (ckmod == null)
         return false;

      // The checkbox rectangle is relative to its row, so it is shifted by the row's y. For
      // example, row 6 with first row 4 and 25-pixel rows gives y = 50.
      int y = (current_row - first_displayed) * row_height;

      Rectangle rec = ckmod.getRectangle();
      Point	pos = rec.getLocation();
      rec.setLocation(pos.x, pos.y + y);
      if (rec.contains(location)) {
         checkbox_pressed = true;
      } else {}
      // The rectangle was moved in place, so it is put back to its row-relative position.
      rec.setLocation(pos.x, pos.y);
		
      return checkbox_pressed;
   }

   // dispatch an action event to all listeners
   private final synchronized void dispatchActionEvent(int click_count, int modifiers) {
      Container parent = getParent();
				
      // dispatch one-click events
      if (!double_click) {
         // When double_click is false, every call sends ONE_CLICK, whatever the click count is.
         ActionEvent ae = new ActionEvent(parent,
                                          ActionEvent.ACTION_PERFORMED,
                                          "ONE_CLICK", 
                                          modifiers);
         for (int i = 0; i < actionlisteners.size(); i++) {
            ((ActionListener)actionlisteners.elementAt(i))
               .actionPerformed(ae);
         }
         return;
      }
			
      // dispatch couples of clicks to listeners
      if (click_count == 2) {
         // A count of 2 sends COUPLE_OF_CLICKS and a count of 1 sends ONE_CLICK. Three or more
         // clicks send nothing. Keyboard navigation always passes 1.
         ActionEvent ae = new ActionEvent(parent,
                                          ActionEvent.ACTION_PERFORMED,
                                          "COUPLE_OF_CLICKS", 
                                          modifiers);
         for (int i = 0; i < actionlisteners.size(); i++) {
            ((ActionListener)actionlisteners.elementAt(i))
               .actionPerformed(ae);
         }
			
         // dispatch single clicks to listeners
      } else if (click_count == 1) {
         ActionEvent ae = new ActionEvent(parent,
                                          ActionEvent.ACTION_PERFORMED,
                                          "ONE_CLICK", modifiers);
         for (int i = 0; i < actionlisteners.size(); i++) {
            ((ActionListener)
             actionlisteners.elementAt(i)).actionPerformed(ae);
         }
      }
   }

   // don't do actions here, as there is no drag motion pending
   // except when in a scroll operation, so stop *that* here
   public void mouseReleased(MouseEvent e) {
      // Setting exit makes any autoscroll loop quit at its next check. The thread itself is only
      // dereferenced, not interrupted.
      exit = true;
      if (scrollthread != null) scrollthread = null;

      Component origin = e.getComponent();
      drag_pressed = false;
      mouse_pressed = false;
		
      // this was begin-dragged from a different object
      // so clean up the mess and exit
      if (!equals(origin)) {
         // A release for a drag that started elsewhere just repaints and does not reach
         // DragSource.
         mouse_pressed = false;
         smartPaint();
         return;
      }

      // redraw component anyway
      mouse_pressed = false;
      smartPaint();
      super.mouseReleased(e);
   }

   // display tooltip, if needed, using MOUEVENT.
   public void mouseMoved(MouseEvent e) {
      // do nothing, if mouse over no tip capable item
      if (!(painter instanceof BListToolTipper))
         return;

      Point location = e.getPoint();

      // if we've just exited the component on a mouse motion event,
      // be careful not to propagate this
      Dimension size = getSize();
      // Motion outside the bounds hides the tooltip and arms nothing.
      if (location.x < 0 || location.x > size.width
          || location.y < 0 || location.y > size.height) {
         if (tooltip != null)
            tooltip.setVisible(false);
         return;
      }

      // row/column from point
      int current_row = locationToIndex(location);
      int current_column = locationToColumn(location);

      // Moving within the same cell keeps the pending timer instead of restarting it.
      if (current_row == last_tipy
          && current_column == last_tipx)
         return;

      // bad index, tt active ?
      if (current_row < 0 || current_column < 0) {
         if (tooltip != null)
            tooltip.setVisible(false);
      } else {

         // new row
         if (current_row != last_tipy
             || current_column != last_tipx) {
            // udpate thread
            if (tiptimer != null
                && tiptimer.isAlive()) {
               // The timer restarts for each new cell, so a tooltip appears TIP_TIMEOUT_MS after
               // the pointer settles.
               tiptimer.stop_timing();
            }
            // start one if tooltipwindow isn't updated
            Timeable tip = new TooltipTimeable(current_row, current_column);
            tiptimer = new Timer(tip, TIP_TIMEOUT_MS);
            tiptimer.start();
         }
      }
      // always remember last point a tt was requested for
      last_tipx = current_column;
      last_tipy = current_row;
   }

   private final void doItemToolTip(int current_row, int current_column) {
      // no tooltipper defined
      if (!(painter instanceof BListToolTipper))
         return;

      BList parent = (BList) getParent();

      if (parent == null) return;

      // The tooltip window is created only once, owned by the enclosing Frame, and takes the
      // list's font and colours.
      if (tooltip == null) {
         tooltip = 
            new BListTooltipWindow(this,
                                   getFrameFromComponent(this, 0),
                                   this);
         tooltip.setFont(parent.getFont());
         tooltip.setForeground(parent.getForeground());
         tooltip.setBackground(parent.getBackground());
      }
         
      if (tooltip != null) {
         // create BListToolTipGraphics
         Dimension tipsize = 
            ((BListToolTipper)painter).size_tt(current_row, 
                                               current_column);

         // tooltip size 0, not defined
         if (tipsize == null) {
            tooltip.setVisible(false);
            return;
         }

         // synchronize current row/column selections
         ((BListToolTipper)painter).current_row =
            current_row;
         ((BListToolTipper)painter).current_column = 
            current_column;

         // set size of the tool tip window
         tooltip.setSize(tipsize.width, tipsize.height);
               
         // Without a Frame the window is not positioned or shown, but it is still painted.
         Frame frame = getFrameFromComponent(this, 0);

         if (frame != null) {
            Point screen = getLocationOnScreen();
            Point frame_screen = frame.getLocationOnScreen();
            Point abs_position = new Point(screen.x - frame_screen.x,
                                           screen.y - frame_screen.y);
            Point rel_position = 
               new Point(0,
                         (current_row - first_displayed) *
                         row_height);

            // accumulate column_offset
            int[] width = parent.getHeaderWidths();
            // The column offset is the sum of the widths to the left. For example, widths {100,
            // 80, 60} and column 2 give 180.
            int column_offset = 0;
            if (current_column > 0) {
               for (int i = 0;
                    i < current_column;
                    i++)
                  column_offset += width[i];
            }

            // The tip is placed over its cell: the canvas screen position plus the row y plus the
            // column offset.
            tooltip.setLocation(screen.x + rel_position.x + column_offset,
                                screen.y + rel_position.y);

            if (!tooltip.isVisible())
               tooltip.show();
         } 

         // paint background for tooltip object
         Graphics tooltip_gfx = tooltip.getGraphics();
         if (tooltip_gfx == null)
            return;
      
         Color colours[][] =
            parent.getColours();
         // The tip gets the column's first colour as background, then the painter's content, then
         // a one-pixel black frame.
         tooltip_gfx.setColor(colours[current_column][0]);
         tooltip_gfx.fillRect(0, 0, tipsize.width, tipsize.height);

         ((BListToolTipper)painter).paint_tt(tooltip,
                                             current_row,
                                             current_column);
      
         tooltip_gfx.setColor(Color.black);
         Dimension isize = tooltip.getSize();
         tooltip_gfx.drawRect(0, 0, 
                              isize.width-1, 
                              isize.height-1);

         tooltip_gfx.dispose();
         tooltip_gfx = null;
      }
      
   }

   public static Frame getFrameFromComponent(Component comp, int level) {
      // The walk up the parents stops after SEARCH_DEPTH (20) levels and returns null.
      if (level > SEARCH_DEPTH || comp == null)
         return null;
      if (comp instanceof Frame)
         return (Frame)comp;
      return getFrameFromComponent(comp.getParent(), level + 1);
   }

   // column index nr corresponding with (x,y) of a mouseevent
   private final int locationToColumn(Point location) {
      // which header are we over ? Is the mouse in the headers part of
      // the plane ?
      Dimension size = getSize();
      if (location.x < 0 || location.x > size.width)
         return -1;

      BList blist = (BList)getParent();
      int header_widths[] = blist.getHeaderWidths();
      int current_x = 0;
      int last_width = 0;
      for (int i = 0; i < header_widths.length; i++) {
         current_x += header_widths[i];
         // Each column owns the range (left, right]. With widths {100, 80}, x = 100 is column 0, x
         // = 101 is column 1, and x = 0 matches no column.
         if (location.x > current_x - header_widths[i]
             && location.x <= current_x) {
            return i;
         }
      }

      return -1;
   }

   // stop possible scrolling movements
   // paint row that needs painting
   public void mouseEntered(MouseEvent e) {
      // Re-entering stops autoscrolling. It also forgets the last tooltip cell, so the next move
      // arms a new tooltip.
      exit = true;
      last_tipx = -1;
      last_tipy = -1;

      if (scrollthread != null) {
         scrollthread = null;
      }
      mouse_pressed = false;
      smartPaint();
   }

   // exit this bcanvas only when dragging !
   public void mouseExited(MouseEvent e) {
      // remove tooltip as well, if not needed
      if (tiptimer != null)
         tiptimer.stop_timing();

      // The tooltip is hidden only when the exit point really lies outside the canvas.
      Dimension size = getSize();
      Point location = e.getPoint();

      if (location.x < 0 || location.x > size.width
          || location.y < 0 || location.y > size.height) {
         if (tooltip != null) {
            tooltip.setVisible(false);
         }
      }
		
      mouse_pressed = true;
		
      if (drag_pressed) {
         Point current = e.getPoint();

         if (current.y < 0 && mouse_pressed) {
            // more than a little bit out of list at the top
            if (first_displayed > 0) {
               scroll_up = true;
               exit = false;
               // start new thread for scrolling
               scrollthread = new Thread(this);
               scrollthread.setPriority(Thread.MIN_PRIORITY);
               scrollthread.start();
            }
         } else if (current.y >= size.height && mouse_pressed) {
            // more than a little bit out of list at the bottom
            if (last_displayed < total_rows) {
               scroll_up = false;
               exit = false;
               // start new thread for scrolling
               scrollthread = new Thread(this);
               scrollthread.setPriority(Thread.MIN_PRIORITY);
               scrollthread.start();
            }
         } else {
            // left the list to the sides, stop movement
            mouse_pressed = false;
            smartPaint();
            dnd_index = -2;
         }
      }
      mouse_pressed = false;
   }

   /**
    * This runs the autoscroll. It moves one unit step every AUTOSCROLL_SLEEPTIME ms (4 rows a
    * second at 250 ms), and stops at the top, at the bottom, or when exit is set.
    */
   public void run() {
      // slow scrolling, return as thread after damage is done
      int step = sbar.getUnitIncrement();
      int value = sbar.getValue();

      try {
         if (scroll_up) {
            // we need to scroll up one element
            if (value == 0) return;
            else
               while (true) {
                  if (exit) {
                     // exit is cleared on the way out, so the next scroll thread is not stopped at
                     // once.
                     exit = false;
                     return;
                  }

                  // set new value for sbar, results in update
                  // canvas will adjust to this because of the
                  // adjustment listener
                  sbar.setValue(sbar.getValue()-step);
                  mouse_pressed = true;
                  smartPaint();
                  dnd_index = -2;

                  // not totally up yet
                  if (sbar.getValue() == 0) return;

                  // sleep a while for slow scrolling
                  Thread.currentThread().sleep(AUTOSCROLL_SLEEPTIME);
               }
         } else {
            // scroll down one element
            int block = sbar.getVisibleAmount();
            int max = sbar.getMaximum();

            // The bottom is reached when the value equals the maximum minus the visible amount.
            if (value == max - block) return;
            else
               while (true) {
                  if (exit) {
                     exit = false;
                     return;
                  }

                  value = sbar.getValue() + step;
                  // The last step is clamped so the value never passes the bottom.
                  if (value > max-block)
                     value = max-block;

                  sbar.setValue(value);
                  mouse_pressed = true;
                  smartPaint();
                  dnd_index = -2;

                  // not at bottom yet ?
                  if (sbar.getValue() == max - block) return;

                  // sleep for a while
                  Thread.currentThread().sleep(AUTOSCROLL_SLEEPTIME);
               }
         }
      } catch (InterruptedException iE) {}
   }

   // get the data from the table model
   public Transferable prepareTransferable(int action, 
                                           Component origin) {
      // action 0 starts a drag
      if (action == 0) {
         // stop possible scrolling
         exit = true;
         if (scrollthread != null) {
            scrollthread = null;
         }
      }
            
      return ((BList)getParent()).prepareTransferable(action, origin);
   }

   // after a succesfull drop, clear the data used
   // the cursor used in this drag and drop operation
   public boolean finalizeDrop(int action, Component destination) {
      return ((BList)getParent()).finalizeDrop(action, destination);
   }

   // still (eventually) in drag and drop mode
   public void setPreviewMode(Point location) {
      Graphics g = getGraphics();

      drag_pressed = true;
      BList parent = (BList)getParent();

      // which number are we over?
      int index = locationToIndex(location);
		
      // The highlight is redrawn only when the hovered row changes. Rows in view are passed
      // relative to first_displayed, and -1 (below the last row) is passed as is.
      if (index != dnd_index) {
         if (index >= first_displayed && index <= last_displayed) {
            parent.paintDNDDroppable(g, index-first_displayed, true);

         } else if (index == -1) {
            parent.paintDNDDroppable(g, -1, true);

         } else { }
         // last_index comes from setDefaultMode. Repainting that row removes its old highlight,
         // and a value of -2 repaints everything.
         dnd_index = index;

         // paint we were previously over, as well
         if (last_index != dnd_index)
            repaintRows(last_index, last_index);
      }
		
      g.dispose();
   }

   // still (eventually) in drag and drop mode
   public void setDefaultMode(Point location) {
      BList parent = (BList)getParent();
      last_index = locationToIndex(location);
   }

   // still (eventually) in drag and drop mode
   public void setNoDropMode(Point location) {
      Graphics g = getGraphics();

      drag_pressed = true;
      BList parent = (BList)getParent();

      // which number are we over?
      int index = locationToIndex(location);

      // This is the same as setPreviewMode, but paintDNDDroppable is passed false.
      if (index != dnd_index) {
         if (index >= first_displayed && index <= last_displayed) {
            parent.paintDNDDroppable(g, index-first_displayed, false);

         } else if (index == -1) {
            parent.paintDNDDroppable(g, -1, false);

         } else { }
         dnd_index = index;

         // paint we were previously over, as well
         if (last_index != dnd_index)
            repaintRows(last_index, last_index);
      }

      g.dispose();
   }

   // check if something can be dropped to me
   public int isDroppable(DragSourceDragEvent dsde) {
      return ((BList)getParent()).isDroppable(dsde);
   }

   // change the data in the model
   // need to reorder the rows...
   public int processDrop(DragSourceDragEvent dsde) {
      drag_pressed = false;
      return ((BList)getParent()).processDrop(dsde);
   }

   public void adjustmentValueChanged(AdjustmentEvent e) {
      // Every scrollbar move repaints, and sneaky_paint reuses the overlapping rows.
      smartPaint();
   }

   // minimum size of a graphs component
   public Dimension getMinimumSize() {
      int width = getSize().width;
      // The height is the requested rows times the row height, for example 3 * 25 = 75. The width
      // is simply the current width.
      int height = row_height * rows_visible;

      // no zero initial height
      if (height == 0)
         height = row_height * 3;
		
      mouse_pressed = false;

      return new Dimension(width, height);
   }

   // the size of this graph component
   public Dimension getPreferredSize() {
      int width = getSize().width;
      int height = row_height * rows_visible;

      // no zero initial height
      if (height == 0)
         height = row_height * 3;

      mouse_pressed = false;
		
      return new Dimension(width, height);
   }

   // let this class know what it's paint classes are
   public void setPainter(BListPainter painter) {
      this.painter = painter;
   }

   // ha, never let anyone see me paint
   public void update(Graphics g) {
      // This skips the default background clear before paint to avoid flicker.
      paint(g);
   }

   public void paint(Graphics g) {
      sneaky_paint(g);
   }

   // This is arguably the most important functionality of this class..
   public void sneaky_paint(Graphics g) {
      sneaky_paint(g, true);
   }

   /**
    * With really == false, this only recomputes first_displayed, last_displayed and
    * rows_displayed, and syncs the scrollbar. It draws nothing.
    */
   public void sneaky_paint(Graphics g, boolean really) {
      if (g == null)
         return;

      Graphics og = null;
      Image image = null;
      try {
         Dimension	size = getSize();
		
         // give minimum values for step and first_displayed, > 0 ALWAYS
         adjustScrollbar();

         // The value is read after adjustScrollbar, so it includes any clamping that call made.
         value = sbar.getValue();

         if (size.width <= 0 || size.height <= 0)
            return;

         Rectangle rclip = g.getClipBounds();
		    
         if (rclip == null)
            rclip = new Rectangle(0, 0, size.width, size.height);

         // fill with background colour
         if (really) {
            g.setColor(getBackground());
            g.draw3DRect(0, 0, 
                         size.width-1, 
                         size.height-1, false);
            // The clip keeps the one-pixel 3D border just drawn. The offscreen image is later
            // drawn through this clip, so it cannot paint over the frame.
            g.setClip(1, 1, size.width-2, size.height-2);
         }

         // paint entire component (needed for the hole background when
         // the BList isn't completely filling its dimenstions.
         int paint_first = 0, paint_last = 0, offset_x = 0, offset_y = 0;
         // The old range is kept so this paint can tell how much of the previous picture can be
         // copied instead of redrawn. A range of -1/-1 means nothing has been painted yet, and it
         // forces a full paint.
         int old_first_displayed = first_displayed;
         int old_last_displayed = last_displayed;

         // adjust last_displayed for smaller tables
         if (old_last_displayed >= total_rows)
            old_last_displayed = total_rows-1;
			
         // The first visible row is the scroll value divided by the row height. For example, a
         // value of 75 with 25-pixel rows gives row 3. With a height of 100, the last row is 3 + 4
         // = 7, which is clamped to total_rows-1 on short lists.
         first_displayed = value / row_height;
         last_displayed = first_displayed + getSize().height/row_height;
			
         // adjust last_displayed for smaller tables
         if (last_displayed >= total_rows)
            last_displayed = total_rows-1;

         rows_displayed = last_displayed - first_displayed + 1;
		    
         boolean found = false;
         boolean repainted_top = false;
		    
         // can I paint over my previous objects ?
         if (old_first_displayed < 0 
             && old_last_displayed < 0) {
				
            // draw over entire table, nothing yet drawn
            paint_first = first_displayed;
				
            paint_last = last_displayed;
				
            if (really) {
               image = createImage(size.width, size.height);
               og = image.getGraphics();
					
               // get a clip of this object
               og.setClip(0, 0, size.width, size.height);
            }

         } else if (first_displayed < old_last_displayed
                    && last_displayed > old_first_displayed
                    && first_displayed != old_first_displayed
                    && last_displayed-first_displayed < 
                    old_last_displayed-old_first_displayed) {
            // the new range overlaps the old one, so part of
            // the old picture can be reused

            // know where init. point of scrolling is
            int yline = (old_first_displayed-first_displayed)*row_height;
				
            // we're scrolling down
            if (old_first_displayed < first_displayed) {
					
               // exposure event: copy what's already there
               if (really) {
                  // Scrolling down makes yline negative, so copyArea shifts the existing pixels up
                  // by -yline. Only rows from old_last_displayed onward are redrawn, into a strip
                  // of -yline + row_height pixels drawn at offset_y. For example, with 25-pixel
                  // rows, going from old first 2 to first 4 gives yline -50 and a 75-pixel strip.
                  g.copyArea(1, yline, size.width-1, 
                             size.height-yline-1, 
                             0, yline);
               }
					
               // paint table from old_last_displayed to last_displayed
               paint_first = old_last_displayed;
               paint_last = last_displayed;
					
               // calculate area to draw into
               if (really) {
                  image = createImage(size.width, -yline + row_height);
                  og = image.getGraphics();
						
                  // get a clip of this object
                  offset_y = (old_last_displayed-first_displayed)*row_height;
                  og.setClip(0, 0, size.width, -yline + row_height);
               }
					
				    
            } else {

               // exposure event: copy what's already there
               if (really) {
                  // Scrolling up makes yline positive, so the copy moves the existing pixels down.
                  // Rows first_displayed..old_first_displayed are redrawn into a strip of yline +
                  // row_height pixels, drawn at the top because offset_y stays 0.
                  g.copyArea(1, 1, size.width-1, 
                             size.height+yline-1, 
                             0, yline);
               }
					
               // paint table from first_displayed to old_first_displayed
               paint_first = first_displayed;
               paint_last = old_first_displayed;
					
               if (really) {
                  image = createImage(size.width, yline + row_height);
                  og = image.getGraphics();
						
                  og.setClip(0, 0, size.width, yline+row_height);
               }
            }
         } else {
            // no, paint everything
            paint_first = first_displayed;
            paint_last = last_displayed;
					
            if (really) {
               image = createImage(size.width, size.height);
               og = image.getGraphics();

               // get a clip of this object
               og.setClip(0, 0, size.width, size.height);
            }
         }

         // only the display bounds were wanted
         if (!really) {
            mouse_pressed = false;
            if (og != null)
               og.dispose();
            return;
         }
			
         // paint column contents from B_LIST to the graphics g
         ImageProcessor iproc = new ImageProcessor();
			
         BList parent = (BList)getParent();

         // don't draw the backgrounds when disabling
         if (canvas_enabled) {
            int last_width = 0, width = 0;
            int last_height = 0, height = 0;
            float percentages[] = parent.getPercentages();
            Color colours[][] = parent.getColours();
				
            if (og.getClipBounds() == null)
               height = size.width;
            else
               height = size.height;
				
            for (int i = 0; i < parent.getNumberOfColumns(); i++) {
               // This uses the same cumulative percentage rule as repaintRows.
               width = (int)(percentages[i] * size.width)-last_width;
					
               og.setColor(colours[i][0]);
					
               if (really) 
                  og.fillRect(last_width, last_height, width, height);

               last_width = width + last_width;
            }
         } else {
            if (really) {
               og.setColor(getBackground());
               og.fill3DRect(1, 1, size.width-2, size.height-2, false);
            }
         }

         if (painter == null || found) {
         }
         else
            painter.paint_bl(og, paint_first, paint_last);
			
         // show image
         if (image != null) {
            if (really) {
               // A full paint draws at offset 0. A partial paint draws the strip at the y offset
               // of its first row.
               g.drawImage(image, offset_x, offset_y, this);
					
               if (image != null)
                  image.flush();
               image = null;
            }
         }
         mouse_pressed = false;
			
         if (really && og != null) {
            og.dispose();
            og = null;
         }
         if (really && image != null) {
            image.flush();
            image = null;
         }
      } catch (Exception eee) {
         // destroy any objects we have
         if (really) {
            if (og != null) og.dispose();
         }
      }
   }

   // initialize an empty table created with default constructor
   public void initScrollbar() {
      Dimension size = getSize();

      // all parameters differ...
      sbar.setValues(0, size.height, 0, (total_rows+1) * row_height);
      sbar.setUnitIncrement(row_height);

      if (total_rows > size.height/row_height) {
         // This is the same block size rule as adjustScrollbar: one row less than a whole page,
         // and never below one row.
         int bsize = (size.height/row_height-1)*row_height;

         if (bsize <= 0)
            bsize = row_height;
			
         sbar.setBlockIncrement(bsize);
      }
      else
         sbar.setBlockIncrement(1);
   }

   // synchronize scrollbar with the rest of the widget
   // don't do too much unknown stuff, keep it small.
   public void adjustScrollbar() {
      Dimension size = getSize();

      // adjust the park
      sbar.setVisibleAmount(size.height);
      sbar.setMinimum(0);
      // The maximum leaves one extra row of room. For example, 10 rows of 25 pixels give a maximum
      // of 275; with 100 visible pixels the top value can reach 175, which is first row 7.
      sbar.setMaximum((total_rows+1)*row_height);
      sbar.setUnitIncrement(row_height);
		
      int old_value = sbar.getValue();

      // block increments are exact multiples of rows
      if (total_rows > size.height / row_height - 1) {
         // The block increment is one row short of a page, so the edge row of the previous page
         // stays in view. For example, a height of 100 with 25-pixel rows gives (4 * 25) - 25 =
         // 75.
         int bsize = (size.height/row_height)*row_height - row_height;
			
         if (bsize <= 0)
            bsize = row_height;
			
         sbar.setBlockIncrement(bsize);
			
         // the old value may lie beyond the new maximum
         if (old_value > sbar.getMaximum()-sbar.getVisibleAmount()) {
            // The old value may lie past the new end after rows are removed or the canvas grows.
            // It is pulled back to the last full page, and those bottom rows are repainted.
            sbar.setValue(sbar.getMaximum()-sbar.getVisibleAmount());
            repaintRows(total_rows-rows_displayed, total_rows-1);
         }
			
      } else {
         // When every row fits, scrolling is disabled in effect: the view is pinned to the top
         // with a block step of 1.
         sbar.setBlockIncrement(1);
         sbar.setValue(0);
      }
      sbar.repaint();
   }

   /**
    * Call this once the canvas sits in a BList. It does nothing when there is no parent or
    * selection model.
    */
   public void init() {
      BList parent = (BList)getParent();
      if (parent == null)
         return;

      // attach selection listener
      BSelectionModel selmod = parent.getSelectionModel();
      if (selmod == null)
         return;

      selmod.addSelectionListener(selection_listener);
   }

   // initialize a canvas for a list component
   private final void constructor(BScrollbar sb) {
      // The type-ahead buffer is allocated once with room for MAX_CHAR_MATCH characters.
      match_chars = new char[MAX_CHAR_MATCH];
		
      sbar = sb;

      // initialize scroll bar
      initScrollbar();
    
      // set the initial size
      setSize(600, row_height * rows_displayed);

      setDragSourceListener(new DNDManager());
      // The canvas registers itself through super. This class's own addKeyListener only records
      // outside listeners, which get the events forwarded by dispatchKeyEvent.
      super.addKeyListener(this);
   }

   public BListCanvas(BScrollbar sb) {
      constructor(sb);
   }

   /**
    * This is the tooltip window. It passes presses, drags and releases to the canvas in canvas
    * coordinates, so a tip lying over a row does not swallow list input.
    */
   private static class BListTooltipWindow extends Window 
      implements MouseListener,
                 MouseMotionListener {
            
      // owner of this class
      private final BListCanvas owner;
            
      // was the mouse pressed at mouselpressed time ?
      boolean mouse_down;
            
      // what canvas should I make callbacks to ?
      BListCanvas canvas;
            
      public void mouseDragged(MouseEvent e) {
         MouseEvent me = translateMouseEvent(e);
         if (me != null)
            canvas.mouseDragged(me);
      }
            
      public void mouseMoved(MouseEvent e) { }
            
      public void mouseClicked(MouseEvent e) {
      }
            
      public void mouseEntered(MouseEvent e) {
      }
            
      public void mouseReleased(MouseEvent e) {
         mouse_down = false;
         MouseEvent me = translateMouseEvent(e);
         if (me != null)
            canvas.mouseReleased(me);
      }
            
      public void mousePressed(MouseEvent e) {
         mouse_down = true;
         MouseEvent me = translateMouseEvent(e);
         if (me != null)
            canvas.mousePressed(me);
         // create BListToolTipGraphics
         BListToolTipper tipper = (BListToolTipper)
            canvas.painter;

         if (tipper == null) return;

         // redetermine tooltip thread
         if (owner.tiptimer.isAlive())
            owner.tiptimer.stop_timing();

         // start one if tooltipwindow isn't updated
         Timeable tip = owner.new TooltipTimeable(tipper.current_row,
                                                  tipper.current_column);
         // After a press, the tooltip is re-armed for the same cell.
         owner.tiptimer = new Timer(tip, TIP_TIMEOUT_MS);
         owner.tiptimer.start();
      }
            
      public void mouseExited(MouseEvent e) {
         // no more tiptimers when outide
         if (!mouse_down) {
            // While a button is held the tip stays, so a drag that starts on it keeps going.
            if (owner.tiptimer != null)
               owner.tiptimer.stop_timing();
			    
            setVisible(false);
         }
      }
            
      private final MouseEvent translateMouseEvent(MouseEvent e) {
         Point canvas_submerge = null;
         Point this_submerge = null;

         // screen-submerged coordinates
         try {
            canvas_submerge = canvas.getLocationOnScreen();
            this_submerge = getLocationOnScreen();
         } catch (IllegalComponentStateException ice) {
            // The event is dropped when either component is not on screen.
            return null;
         }
			
         // tooltip is my window: talk in my coordinates
         Point mouse = e.getPoint();
         // The point is moved from tip to canvas coordinates. For a tip at screen (300,200), a
         // canvas at (250,150) and the mouse at (5,5), this gives (55,55).
         MouseEvent modified =
            new MouseEvent(canvas,
                           e.getID(),
                           e.getWhen(),
                           e.getModifiers(),
                           this_submerge.x - canvas_submerge.x + mouse.x,
                           this_submerge.y - canvas_submerge.y + mouse.y,
                           e.getClickCount(),
                           e.isPopupTrigger());
         return modified;
      }
            
      // paint graphics on this tooltip
      public void paint(Graphics g) {
         if (g == null) return;
         
         // create BListToolTipGraphics
         BListToolTipper tipper = (BListToolTipper)
            canvas.painter;
         
         if (tipper == null) return;
         
         // redetermine tooltip thread
         if (owner.tiptimer.isAlive())
            owner.tiptimer.stop_timing();
         
         // start one if tooltipwindow isn't updated
         Timeable tip = owner.new TooltipTimeable(tipper.current_row,
                                                  tipper.current_column);
         // This paint draws nothing itself. It re-arms the timer so doItemToolTip redraws the
         // tip's content.
         owner.tiptimer = new Timer(tip, TIP_TIMEOUT_MS);
         owner.tiptimer.start();
      }
      
      // let the canvas objects represent my data
      public BListTooltipWindow(BListCanvas owner,
                                Frame parent, 
                                BListCanvas canvas) {
         super(parent);
			
         this.owner = owner;
         this.canvas = null;
         mouse_down = false;
			
         // send non-tooltip mousemotion events to this one
         this.canvas = canvas;
			
         addMouseListener(this);
         addMouseMotionListener(this);
      }
   }
}
