package ss.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;

/**
* Component they allow the user to choose one item from a list of items.
*  <p>
*  It can be thought of as the simplest user friendly scroll bar.
*
*/
public class BChoice extends Canvas implements MouseListener,
                                               ComponentListener,
                                               MouseMotionListener,
                                               FocusListener,
                                               ItemSelectable,
                                               EnabledLook,
                                               KeyListener {
   /** non-public constants */
   private final static int     default_height     = 20,
   				knob_width         = 20,
                                knob_height        = 4,
                                pad                = 10;
   /**
    * Choice insets are 4, 6, 5, 7 and drop insets 2, 3, 3, 6 (top, left, bottom, right). They set
    * the minimum size and the row height of font height + 5.
    */
   private final static Insets  insets_choice      = new Insets(4, 6, 5, 7), //T L B R
                                insets_dropwin     = new Insets(2, 3, 3, 6); //T L B R

   /** constants for use with window states */
   private final static int     BCSTATE_DISABLED   = 1,
                                BCSTATE_PRESSED    = 2,
                                BCSTATE_DEFAULT    = 3;

   /** constants used internally */
   private final static int     DARKER_AMOUNT      = 30,
                                SEARCH_DEPTH       = 50;

   /** internal numeric, object and colour variables */
   private     ImageProcessor   IPU                = new ImageProcessor();
   private     int              selected_index     = 0,
                                max_str_width      = 0,
                                lf_mode            = 7,
                                bchoice_state      = BCSTATE_DEFAULT;
   private     BChoiceDropWindow
                                dropwin            = null;
  private      Vector           itemVec            = new Vector(),
                                itemListeners      = new Vector();
  private      Frame            frame              = null;
  private      Window           window             = null;
  private      Color            focused_colour     = Color.black;

  /** internal boolean arg variables */
  private      boolean          focused            = false,
                                enabled_look       = true;

  private final void notifyListeners(int index){
     if(index > -1){
       ItemEvent  ie = new ItemEvent(this,
                                     ItemEvent.ITEM_STATE_CHANGED,
                                     itemVec.elementAt(index),
                                     ItemEvent.SELECTED);
       for(int i=0, n=itemListeners.size(); i<n; ++i){
           ItemListener
                        x = (ItemListener)itemListeners.elementAt(i);
           if(x == null){
              System.err.println(
      getClass() + " ** Error:: null item listener in mouseEntered() >"
                                                            + i + "<");
           }
           x.itemStateChanged(ie);
       }
     }else{
           System.err.println(getClass() +
             " ** Error:: cannot notify listeners with item index "
                                                            + index);
     }
  }

  private final static Frame getFrameFromComponent(Component comp, int depth){
      if(comp == null || depth > SEARCH_DEPTH){
         return null;
      }
      if(comp instanceof Frame){
         return (Frame)comp;
      }
      return getFrameFromComponent(comp.getParent(), depth + 1);
  }

  private final static Window getWindowFromComponent(Component comp, int depth){
      if(depth > SEARCH_DEPTH){
         return null;
      }
      // A Frame is also a Window, so this stops at the first Window of either kind.
      if(comp instanceof Window){
         return (Window)comp;
      }
      return getWindowFromComponent(comp.getParent(), depth + 1);
  }

  /** Implementation of the FocusListener interface */
  public void focusGained(FocusEvent e){
      focused = true;
      repaint();
  }

  /** Implementation of the FocusListener interface */
  public void focusLost(FocusEvent e){
      focused = false;
      repaint();
  }

  /** Implementation of the ComponentListener interface */
  public void componentHidden(ComponentEvent e){
      // Hides the open list when the enclosing window is hidden.
      if(dropwin != null){
        dropwin.setVisible(false);
      }
  }

  /** Implementation of the ComponentListener interface */
  public void componentShown(ComponentEvent e){
  }

  /** Implementation of the ComponentListener interface */
  public void componentResized(ComponentEvent e){
      if(dropwin != null && dropwin.isVisible()){
         requestFocus();
         bchoice_state = BCSTATE_DEFAULT;
         repaint();

         /** move the dropwindow to appear just below */
         Point p = getLocationOnScreen();
         int width  = getSize().width,
             height = dropwin.getSize().height;
         dropwin.setSize(width, height);
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
         int x = p.x,
             y = p.y + getSize().height + 1;
         // Clamps the drop window onto the screen. With screen height 768, window height 100 and y
         // 700, y becomes 668 and the list covers part of the choice.
         if(x + width > d.width){
            x = d.width - width;
         }else if(x < 0){
            x = 0;
         }
         if(y + height > d.height){
            y = d.height - height;
         }else if(y < 0){
            y = 0;
         }
         dropwin.setLocation(x, y);
         dropwin.setVisible(true);
      }
  }

  /** Implementation of the ComponentListener interface */
  public void componentMoved(ComponentEvent e){
      if(dropwin != null && dropwin.isVisible()){
         requestFocus();
         bchoice_state = BCSTATE_DEFAULT;
         repaint();

         /** move the dropwindow to appear just below */
         Point p = getLocationOnScreen();
         int width  = getSize().width,
             height = dropwin.getSize().height;
         dropwin.setSize(width, height);
         Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

         int x = p.x,
             y = p.y + getSize().height + 1;
         if(x + width > d.width){
            x = d.width - width;
         }else if(x < 0){
            x = 0;
         }
         if(y + height > d.height){
            y = d.height - height;
         }else if(y < 0){
            y = 0;
         }
         dropwin.setLocation(x, y);
         dropwin.setVisible(true);
      }
  }

  /** Implementation of the KeyListener interface */
  public void keyPressed(KeyEvent e){
     // Up and Down clamp at the first and last item, and listeners are notified even when the
     // index did not change. A negative index only prints a message in notifyListeners.
     if(getItemCount() == 0){
        return;
     }
     if(e.getKeyCode() == KeyEvent.VK_UP){
        int i = getSelected() - 1;
        if(i < 0){
          i = 0;
        }
        setSelected(i);
        notifyListeners(i);

     }else if(e.getKeyCode() == KeyEvent.VK_DOWN){
        int i = getSelected() + 1;
        if(i >= getItemCount()){
          i = i - 1;
        }
        setSelected(i);
        notifyListeners(i);
     }
  }

  /** Implementation of the KeyListener interface */
  public void keyReleased(KeyEvent e){
      // do nothing
  }

  /** Implementation of the KeyListener interface */
  public void keyTyped(KeyEvent e){
     // do nothing
  }

  /** Implementation of the MouseListener interface */
  public void mouseClicked(MouseEvent e){
  }

  /** Implementation of the MouseListener interface */
  public void mousePressed(MouseEvent e){
      // The disabled look also blocks opening, whether it comes from setEnabled(false) or
      // setEnabledLook(false).
      if(bchoice_state == BCSTATE_DISABLED){
         return;
      }
      if(dropwin == null){
         return;
      }
      // the drop win is not displayed when there are no menu items
      if(getItemCount() == 0){
         return;
      }
      // Acts as a toggle: a press while open only closes. A press on an ancestor never opens,
      // because only presses on this component pass the comp == this test.
      if(dropwin.isShowing()){
         dropwin.setVisible(false);
      }else{
         /** look to see which component was clicked */
         Component comp = e.getComponent();
         if(comp == this){
            requestFocus();
            bchoice_state = BCSTATE_PRESSED;
            repaint();
            // move the dropwindow to appear just below
            Point p = comp.getLocationOnScreen();
            int width = getSize().width,
                height = dropwin.getSize().height;
            dropwin.setSize(width, height);
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            int x = p.x,
                y = p.y + comp.getSize().height + 1;
            if(x + width > d.width){
               x = d.width - width;
            }else if(x < 0){
               x = 0;
            }
            if(y + height > d.height){
               y = d.height - height;
            }else if(y < 0){
               y = 0;
            }
            dropwin.setBackground(getBackground());
            dropwin.setLocation(x, y);
            dropwin.setVisible(true);
         }
       }
  }

  /** Implementation of the MouseListener interface */
  public void mouseReleased(MouseEvent e){
      if(bchoice_state == BCSTATE_DISABLED){
          return;
      }
      if(dropwin == null){
         return;
      }
      if(dropwin.isVisible()){
         // The release is forwarded only while the drop window is open, so pressing on the choice,
         // dragging into the list and releasing picks that row.
         requestFocus();
         /** convert the mouse release location from this component's
            cords to those of the dropwin and pass a new mouse event
            representing this location on to the dropwin **/
         Point p1 = e.getComponent().getLocationOnScreen(),
               p2 = dropwin.getLocationOnScreen();

         // Converts to drop window coordinates: point + component screen origin - drop window
         // screen origin. A release at (10, 40) on a component at screen (100, 200), with the
         // window at (100, 221), becomes (10, 19).
         Point p = e.getPoint();
         p.translate(p1.x, p1.y);
         p.translate(-p2.x, -p2.y);

         MouseEvent ev = new MouseEvent(dropwin, e.getID(), e.getWhen(),
                                     e.getModifiers(), p.x, p.y,
                                     e.getClickCount(), e.isPopupTrigger());
         dropwin.mouseReleased(ev);
     }
     // The pressed look ends on any release, whether or not the list was open.
     bchoice_state = BCSTATE_DEFAULT;
     repaint();
  }

  /** Implementation of the MouseListener interface */
  public void mouseEntered(MouseEvent e){
      // do nothing needed
  }

  /** Implementation of the MouseListener interface */
  public void mouseExited(MouseEvent e){
     // do nothing needed
  }

  /** Implementation of the MouseMotionListener interface */
  public void mouseDragged(MouseEvent e){
      if(dropwin == null){
         return;
      }
      if(dropwin.isVisible()){
         /** convert the mouse drag location from this component's
            cords to those of the dropwin and pass a new mouse event
            representing this location on to the dropwin, which
            highlights the item via paint_selection() **/
         Point p1 = e.getComponent().getLocationOnScreen(),
               p2 = dropwin.getLocationOnScreen();

          Point p = e.getPoint();
          p.translate(p1.x, p1.y);
          p.translate(-p2.x, -p2.y);

          MouseEvent ev = new MouseEvent(dropwin, e.getID(), e.getWhen(),
                                         e.getModifiers(), p.x, p.y,
                                         e.getClickCount(), e.isPopupTrigger());

          dropwin.mouseDragged(ev);
     }
  }

  /** Implementation of the MouseMotionListener interface */
  public void mouseMoved(MouseEvent e){
     // do nothing needed
  }

  /** used to add an ItemListener */
  public void addItemListener(ItemListener i){
      // A listener already present is not added twice; a message is printed instead.
      if(itemListeners.indexOf(i) == -1){
         itemListeners.addElement(i);
      }else{
         System.err.println(getClass() +
                        " == addItemListener() listener already added");
      }
  }

  /** used to remove an ItemListener */
  public void removeItemListener(ItemListener i){
      itemListeners.removeElement(i);
  }

  /** used to return an array of the selected objects */
  public Object[] getSelectedObjects(){
     // note return an array of obects and not just the
     // selected string
     Object[] b = new Object[1];
     // With no selection getItem returns null, so the single slot holds null.
     b[0] = (Object)getItem(selected_index);
     return b;
  }

  /** does the BChoice specific painting excluding the 3DRect */
  private void paint_inner(Graphics g){
      Dimension d = getSize();
      g.setPaintMode();

      switch(bchoice_state){
         case BCSTATE_PRESSED :
            if(lf_mode == 7){
               Color c = IPU.adjustColour(getBackground(),
                            -DARKER_AMOUNT, -DARKER_AMOUNT,
                                              -DARKER_AMOUNT);

               g.setColor(c);
               g.fillRect(2, 2, d.width-4, d.height-4);
            }
            break;

         case BCSTATE_DEFAULT  :
         case BCSTATE_DISABLED :
            if(lf_mode == 7){
               g.setColor(getBackground());
               g.fill3DRect(2, 2, d.width-4, d.height-4, true);
            }
            break;
      }
  }

  /** does the BChoice's outter 3DRect border painting */
  private void paint_outter(Graphics g){
      Dimension d = getSize();
      g.setPaintMode();

      if(lf_mode == 7){
         g.setColor(getBackground());
         g.draw3DRect(1, 1, d.width-3, d.height-3, false);

      }else if(lf_mode == 8){
         g.setColor(getBackground());
         g.draw3DRect(1, 1, d.width-3, d.height-3, true);
      }
  }

  /** does the BChoice's text selected item painting */
  private void paint_text(Graphics g){
      if(dropwin == null){
         return;
      }

      FontMetrics f = getFontMetrics(getFont());
      Dimension d = getSize();
      Color c = getForeground();

      // Baseline centred in the area inside the insets. Height 25, font height 12, leading 0,
      // ascent 10 gives 4 + 0 + 10 + (25 - 9 - 12) / 2 = 16.
      int x = insets_choice.left,
          y = insets_choice.top + f.getLeading() + f.getAscent()
            + (d.height - insets_choice.top
                        - insets_choice.bottom - f.getHeight()) / 2;

      String str = "";
      if(getItemCount() > 0){
         str = getItem(selected_index);
      }
      g.setPaintMode();

      if(bchoice_state == BCSTATE_DISABLED){
         if(str != null){
           // Disabled text is drawn twice, lighter offset by one pixel and then darker, for an
           // etched look.
           g.setColor(getBackground().brighter()); // highlight once
           g.drawString(str, x+1, y+1);
           g.setColor(getBackground().darker());
           g.drawString(str, x, y);
         }
      }else{
         if(str != null){
           g.setColor(c);
           g.drawString(str, x, y);
         }
      }
  }

  /** paints the BChoice knob */
  private void paint_knob(Graphics g){
      Dimension d = getSize();
      g.setPaintMode();
      g.setColor(getBackground());
      // The knob sits 7 pixels in from the right edge and is centred vertically: with height 20
      // its top is at (20 - 4) / 2 = 8.
      g.fill3DRect(d.width - insets_choice.right - knob_width,
                   (d.height - knob_height) / 2,
                   knob_width,
                   knob_height,
                   true);
  }

  /** reguired java.awt.Canvas component. */
  public void paint(Graphics g){
     if(dropwin == null){
        if(itemVec.size() > 0){
           if(frame == null){
              /*** search up the tree for the frame and window ***/
              frame = getFrameFromComponent(this, 0);

              window = getWindowFromComponent(this, 0);
              // Listening on the enclosing Window lets the drop window follow it when it moves or
              // resizes, and hide when it is hidden.
              window.addComponentListener(this);

              /**
              ** add a mouse listener to every parent of this component
              ** up to and including the frame
              **/
              Component c = this,
                        int_c = null;

              // Every ancestor up to and including the first Frame gets this as its mouse
              // listener, so a press anywhere on an ancestor reaches mousePressed, which closes an
              // open drop window. The loop stops at a Frame or at the top of the tree.
              while(true){
                 int_c = c.getParent();
                 if(int_c != null){
                    int_c.addMouseListener(this);
                 }
                 if(int_c == null || int_c instanceof Frame){
                    break;
                 }
                 c = int_c;
              }
            }
            // The drop window is built lazily on the first paint that has items, because it needs
            // the owning Frame, found by walking the parent chain. The frame search runs only
            // while frame is still null.
            dropwin = new BChoiceDropWindow(this, this, frame);

            // set dropwin size
            adjustDropWindowSize();

        }
      }
      paint_outter(g);
      paint_inner(g);
      paint_text(g);
      paint_knob(g);

      // Without focus the border is redrawn in the background colour, so an earlier focus ring is
      // erased.
      if(focused){
         Dimension d = getSize();
         g.setColor(focused_colour);
         g.drawRect(0, 0, d.width-1,d.height-1);
      }else{
         Dimension d = getSize();
         g.setColor(getBackground());
         g.drawRect(0, 0, d.width-1,d.height-1);
      }
  }

  /** reguired java.awt.Canvas component. */
  public void update(Graphics g){
     // Calling paint directly skips the default background clear. paint covers every pixel it
     // uses, including the focus border.
     paint(g);
  }

  /** implementation of java.awt.Component */
  public boolean isFocusTraversable(){
      return true;
  }

  /** implementation of java.awt.Component */
  public Dimension getMinimumSize(){
      // Width is the widest item + 43 and height is font height + 9, from the insets, pad and knob
      // width.
      FontMetrics f = getFontMetrics(getFont());

      int width  = insets_choice.left + max_str_width + pad + knob_width
                                      + insets_choice.right,

          height = f.getHeight() + insets_choice.top + insets_choice.bottom;

      return new Dimension(width, height);
  }

  /** implementation of java.awt.Component */
  public Dimension getPreferredSize(){
      return getMinimumSize();
  }

  /** implementation of java.awt.Component */
  public void setSize(Dimension d){
      // Keeps the drop window as wide as the choice while keeping its height.
      if(dropwin != null){
         Dimension dd = dropwin.getSize();
         dropwin.setSize(d.width, dd.height);
      }
      super.setSize(d.width, d.height);
  }

  /**
  ** method used to set the enabled look. If enabled_look is false then
  ** the component is defaulted to have a disabled look on a enabled event
  **/
  public void setEnabledLook(boolean opt){
      enabled_look = opt;
      doEnabledLook(enabled_look);
  }

  /** method used to set the look to disabled or enabled */
  private void doEnabledLook(boolean opt){
      // enabled_look false forces the disabled look even while the component is enabled.
      if(!enabled_look){
         bchoice_state = BCSTATE_DISABLED;

      }else if(opt && isEnabled()){
         bchoice_state = BCSTATE_DEFAULT;

      }else{
         bchoice_state = BCSTATE_DISABLED;
      }
      repaint();
  }

  /** implementation of java.awt.Component */
  public void setEnabled(boolean opt){
      super.setEnabled(opt);
      doEnabledLook(opt);
  }

  /** get the number of choices in the BChoice menu */
  public int getItemCount(){
      return itemVec.size();
  }

  /**
  ** add a item to the end of the choice
  */
  public void addItem(String str){
      if(str == null){
         throw new NullPointerException("cannot add null item to BChoice");
      }
      FontMetrics f = getFontMetrics(getFont());
      int str_width = 0;

      // If stringWidth throws, the width stays zero and the item never widens the component.
      try{
        str_width = f.stringWidth(str);
      }catch(ArrayIndexOutOfBoundsException e){
           // the width is left at zero
      }

      itemVec.addElement(str);
      if(str_width > max_str_width){
         max_str_width = str_width;
         int width  = insets_choice.left + max_str_width + pad + knob_width
                                         + insets_choice.right;

         Dimension d = getSize();

         if(width < d.width){
            width = d.width;
         }
         setSize(width, f.getHeight() + insets_choice.top
                                      + insets_choice.bottom);
      }

      if(selected_index < 0){
         setSelected(0);
      }
      if(dropwin != null){
         adjustDropWindowSize();
      }
      repaint();
  }

  /** inserts the item at a specific position in the choice menu */
  public void insertItem(String str, int index){
      if(index < 0){
         throw new IllegalArgumentException("index less than zero.");
      }
      if(str == null){
         throw new NullPointerException("cannot insert null item to BChoice");
      }
      FontMetrics f = getFontMetrics(getFont());
      int str_width = 0;

      // Empty strings skip the width measurement and keep width zero.
      if(str.length() > 0){
         str_width = f.stringWidth(str);
      }

      itemVec.insertElementAt(str, index);
      if(str_width > max_str_width){
         max_str_width = str_width;
         int width  = insets_choice.left + max_str_width + pad + knob_width
                                         + insets_choice.right;

         Dimension d = getSize();
         if(width < d.width){
            width = d.width;
         }
         setSize(width, f.getHeight() + insets_choice.top
                                      + insets_choice.bottom);
      }
      if(selected_index < 0){
         setSelected(0);
      }
      if(dropwin != null){
         adjustDropWindowSize();
      }
      repaint();
  }

  /** removes the item at the given index */
  public void removeItem(int index){
      itemVec.removeElementAt(index);
      if(index < selected_index){
         selected_index--;
      }
      int n = getItemCount();
      // Keeps the selection in range after removal. When the list becomes empty, n-1 is -1, which
      // marks no selection.
      if(selected_index >= n){
         setSelected(n-1);
      }
      if(dropwin != null){
         adjustDropWindowSize();
      }
      repaint();
  }

  /** removes all item from the choice menu */
  public void removeAll(){
      itemVec.removeAllElements();
      selected_index = 0;
      // -1 marks "no selection"; addItem and insertItem reselect index 0 when the next item
      // arrives.
      selected_index = -1;
      if(dropwin != null){
         adjustDropWindowSize();
      }
      repaint();
  }

  /** returns the item at the index given */
  public String getItem(int index){
      if(index < 0){
         return null;
      }
      if(index >= getItemCount()){
         return null;
      }
      return (String)itemVec.elementAt(index);
  }

  /** returns the index of the selected item */
  public int getSelected(){
      return selected_index;
  }

  /** sets the selected item using its index */
  public void setSelected(int index){
      setSelected(index, false);
  }

  /**
  ** sets the selected item using its index and notifies the listener if requested
  */
  public void setSelected(int index, boolean notify){
      // Indices at or past the end are ignored. Negative values are stored as given.
      if(index >= getItemCount()){
         return;
      }
      selected_index = index;
      repaint();
      if(notify == true){
         notifyListeners(selected_index);
      }
  }

  /** sets the selected item using the string */
  public boolean setSelected(String str){
      int i = 0;
      // Unlike setSelected(int, true), a match here never notifies listeners.
      if((i = itemVec.indexOf(str)) > -1){
          selected_index = i;
          repaint();
          return true;
      }
      return false;
  }

  /** implementation of java.awt.Component */
  public void setSize(int width, int height){
      if(dropwin != null){
         Dimension d = dropwin.getSize();
         dropwin.setSize(width, d.height);
      }
      super.setSize(width, height);
  }

  /** method is used to add set the height of the drop window */
  public void adjustDropWindowSize(){
      FontMetrics f = getFontMetrics(getFont());
      if(dropwin != null){
          /** one extra row is added in an applet context **/
         if(SSConstants.APPLET_CLIENT == null){
            dropwin.setSize(getSize().width,
                           (f.getHeight() + insets_dropwin.top
                                         + insets_dropwin.bottom)
                                                    * itemVec.size());
         }else{
            dropwin.setSize(getSize().width,
                           (f.getHeight() + insets_dropwin.top
                                         + insets_dropwin.bottom)
                                                    * (itemVec.size()+1));
         }
      }
  }

  /** set the lookfeeling of the component */
  public void setLookFeelMode(int mode){
      // Only 8 is kept; any other value falls back to 7. In mode 8 paint_inner draws nothing and
      // the outer border is raised.
      if(mode == 8){
         lf_mode = mode;
      }else{
         lf_mode = 7;  // default
      }
  }

  /** specific BChoice initialization stuff */
  private final void constructor(){
      setFont(SSConstants.plainFont);
      // Starts at 100 x 20 until items widen it.
      setSize(100, default_height);
      addMouseListener(this);
      addMouseMotionListener(this);
      addFocusListener(this);
      addKeyListener(this);
  }

  /** General default constructor **/
  public BChoice(){
      constructor();
  }

  private static class BChoiceDropWindow extends Window {
      /** local variables */
                     private  int           lf_mode               = 7,
                                            max_str_width         = 0,
                                            last_index            = -1,
                                            this_index            = -1,
                                            selected_old          = -1,
                                            selected              = -1;
                     private  final int     knob_width            = 20,
                                            pad                   = 10;
                     private  Color         highlight_colour      = new
                                                              Color(160, 160, 220);
                     private Graphics       graphics              = null;
        private         BChoice       bchoice               = null;

        private final BChoice          owner;


     /** handles a mouse release forwarded by the BChoice */
     public void mouseReleased(MouseEvent e){
         FontMetrics f = getFontMetrics(getFont());
         int y = f.getHeight() + insets_dropwin.top + insets_dropwin.bottom;

         /**-----determin which this item this corresponds to------**/
         Point p = e.getPoint();

         // Rows are font height + 5 pixels tall (drop insets top 2 + bottom 3). With a font height
         // of 15 a row is 20, so p.y 45 maps to index 2.
         int index = p.y / y;
         // Integer division truncates toward zero, so -10 / 20 gives row 0; negative y must be
         // tested on its own. A release above the window, such as over the BChoice itself, closes
         // it with no selection.
         if(p.y < 0){
            setVisible(false);
            return;
         }
         if(index >= owner.getItemCount()){
            setVisible(false);
            return;
         }
         selected_old = selected;
         selected = index;

         /** triggers an item state change on the button and spawns
            a item event **/
         owner.setSelected(selected);
         // setSelected(int) does not notify, so listeners are told here with the index just stored
         // on the owner.
         owner.notifyListeners(owner.selected_index);
         /**
         ** call to BChoice to repaint item text after choice selection
         **/
         bchoice.repaint();
         setVisible(false);
     }

     /** handles a mouse drag forwarded by the BChoice */
     public void mouseDragged(MouseEvent e){
         highlightSelected(e);
     }

     /** method used to highlight menu items */
     private final void highlightSelected(MouseEvent evt){

           FontMetrics f = getFontMetrics(getFont());
           int y = f.getHeight() + insets_dropwin.top + insets_dropwin.bottom;
           Point p = evt.getPoint();

           // Dragging above the window clears the highlight. Once selected_old is -1, further
           // drags above do nothing.
           if(p.y < 0){
              if(selected_old == -1){
                 // remove final highlight if at top
                 return;
              }
             selected_old = selected;
             selected = -1;

           }else{
              if(selected_old == (p.y / y)){
                 return;
             }

             selected_old = selected;
             selected = (p.y / y);
           }
           /** actual paint event */
           paint_selection(graphics);
     }

     /** method used to do highlighting of menu items */
     public void paint_selection(Graphics g){
          // Highlighting waits until the window has been painted once and a Graphics copy exists.
          if(g == null){
             return;
          }
          Dimension d = getSize();
          FontMetrics f = getFontMetrics(getFont());

          /*** O(N) ***/
          int y =  f.getHeight() + insets_dropwin.top + insets_dropwin.bottom;
          String str;
          int x, this_y = 0;
          g.setPaintMode();

          // Only the rows at selected and selected_old are redrawn, so one drag step costs two row
          // repaints.
          for(int i=0; i<owner.itemVec.size(); ++i){
              str = (String)owner.itemVec.elementAt(i);
              x =  insets_dropwin.left;
              this_y = y*i;

              if(i == selected){
                 g.setColor(highlight_colour);
                 g.fillRect(0, this_y, d.width, y);
                 g.setColor(owner.getForeground());

                 if((str != null)){
                    g.drawString(str,
                                 x,
                                 this_y + insets_dropwin.top
                                        + f.getLeading() + f.getAscent());
                 }

              } else if(i == selected_old){
                g.setColor(getBackground());
                g.fillRect(0, this_y, d.width, y);
                g.setColor(owner.getForeground());

                if((str != null)){
                  g.drawString(str,
                               insets_dropwin.left,
                               this_y + insets_dropwin.top
                               + f.getLeading() + f.getAscent());
                }
             }
         }
         g.setColor(java.awt.Color.black);
         g.drawRect(0, 0, d.width-1,d.height-1);
     }

       /** required component */
       public void update(Graphics g){
             paint(g);
       }

       /** required component */
       public void paint(Graphics g){
          Dimension d = getSize();
          FontMetrics f = getFontMetrics(getFont());
          int y = f.getHeight() + insets_dropwin.top + insets_dropwin.bottom;

          // Keeps a copy of the paint Graphics so paint_selection can repaint rows outside paint.
          // A copy from an earlier Graphics is disposed before a new one is taken.
          if(graphics != null && (graphics != g)){
             graphics.dispose();
             graphics = null;
          }
          if(graphics == null && g != null){
             graphics = g.create();
          }

          g.setPaintMode();
          g.setColor(getBackground());
          g.fillRect(0, 0, d.width, d.height);
          String str;

          // Each full paint resynchronises the highlight with the owner's current selection.
          selected = owner.selected_index;
          for(int i=0; i<owner.itemVec.size(); ++i){
              str = (String)owner.itemVec.elementAt(i);

              int x =  insets_dropwin.left,
                  this_y = (y*(i+1));

              if(i == selected){
                  g.setColor(highlight_colour);
                  g.fillRect(0, this_y-y, d.width, y);
                  g.setColor(owner.getForeground());
                  if((str != null)){
                     g.drawString(str, x, this_y-insets_dropwin.bottom
                                                 -f.getDescent());
                  }
              }else{
                  g.setColor(owner.getForeground());
                  if((str != null)){
                     g.drawString(str, x, this_y-insets_dropwin.bottom
                                             -f.getDescent());
                  }
             }
         }
         g.setColor(java.awt.Color.black);
         g.drawRect(0, 0, d.width-1,d.height-1);
     }

     /** specific BChoiceDropdown initialization stuff */
     private final void constructor(BChoice subject){
          bchoice = subject;
          setFont(SSConstants.plainFont);
          setSize(100,default_height);
     }

     /** BChoiceDropdown constructor */
     public BChoiceDropWindow(BChoice owner, BChoice subject, Frame frame){
         super(frame);
         this.owner = owner;
         constructor(subject);
     }
  }
}
