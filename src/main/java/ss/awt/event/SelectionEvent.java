package ss.awt.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

   /**
    Indexes to the range of elements whose selection state may have changed.
   */
   private int first = -1;
   private int last = -1;

   public int getFirstIndex() { return first; }
   public int getLastIndex() { return last; }

   /**
    * first and last are stored as given; neither is checked against the other or clamped.
    */
   public SelectionEvent(Object source, int first, int last) {
      super(source);
      this.first = first;
      this.last = last;
    }
}
