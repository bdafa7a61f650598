/*
 * Tracks which rows are selected as bits of a BitSet and tells registered SelectionListeners about
 * each change with a new SelectionEvent that gives a row range. Besides selecting and clearing
 * rows, it shifts the bits when rows are inserted or removed, so a selection follows its rows. The
 * row count used throughout is selections.size(). For a java.util.BitSet that is the bit capacity
 * in multiples of 64, not a length set by the list; new BitSet(10) reports 64.
 */
package ss.awt;

import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;

public class DefaultSelectionModel implements BSelectionModel {

  /**
   * Compacts the bits by dropping the listed rows and shifting later bits down. Indexes must be
   * ascending, since only the next expected index is compared. Example: selected {1, 4} with {2}
   * removed becomes {1, 3}. No event is fired.
   */
  public void removeSelectionIndexes (int [] indexes){
   
   if (indexes == null)
      return;
     
   int index_counter = 0;
   int low_index = 0;
   int len = indexes.length;
   BitSet blittner = new BitSet(selections.size()-len);
    
   for (int i = 0; i < selections.size(); ++i){
      if (index_counter >= len || i != indexes[index_counter]) {
         if (selections.get(i)) blittner.set(low_index);
            low_index++;
      }
      else 
        index_counter++;
      
   }
   selections = blittner;
    
  }

  /** set selected rows to the given indexes, clearing all others.
      Indexes out of range are ignored */

  public void setSelected (int [] indexes){
     
     int i,len, lowbound, hibound;
     int index;
     
     
     if (indexes == null)
        return;
          
     // Every existing bit is cleared first, so the call replaces the selection.
     for (i = 0; i < selections.size(); ++i)
        selections.clear(i);

     len = indexes.length;
     
     lowbound = selections.size();
     hibound = -1;
     
     for (i = 0; i < len; ++i){
        index = indexes[i];
     
        if (index < lowbound && index > -1)
          lowbound = index;
     
        if (index > hibound && index < selections.size())
          hibound = index;
     
        if (index >= 0 && index < selections.size())
          selections.set(index);
      }
     
     // The event spans the lowest and highest valid index given: {5, 2, 99} with 64 bits selects 2
     // and 5 and reports 2..5. If no index is valid, the reported range is size()..-1.
     if (lowbound < 0) lowbound = 0;
     if (hibound > selections.size()-1) hibound = selections.size()-1;
     fireValueChanged(lowbound,hibound);

  }
   
  public int [] getSelected () {

      int i;
      int total = selections.size();
      int index = 0;
      int [] indexes = new int [total];

      // Collects the set bits in ascending order and trims the array; returns null rather than an
      // empty array when nothing is selected.
      for (i = 0; i < total; ++i)
        if (selections.get(i)) indexes[index++] = i;
    
    if (index == 0)
      return null;
    else {
        int [] sequent_indexes = new int [index];
        System.arraycopy(indexes,0,sequent_indexes,0,index);
        return sequent_indexes;
      }
  }


  public int getFirstSelectedIndex() {

    for (int i = 0; i < selections.size(); ++i)
      if (selections.get(i)) return i;

    return -1;
  }


  /** select rows (only) between the given indexes
   *  The indexes do not have to be arranged in order
  */
  public void setSelectionInterval (int row1, int row2) {

    // The ordered bounds are stored in first_index and last_index even when the range is then
    // rejected as out of bounds.
    int i;
    int len = selections.size();

      if (row1 < row2) {
        first_index = row1;
        last_index = row2;
      }
     else {
        first_index = row2;
        last_index = row1;
      }
   
     if (first_index < 0)
       return;
   
     if (last_index > len-1)
       return;

    for (i = 0; i < len; ++i)
	    if (i < first_index )
           selections.clear(i);
          else 
            if (i > last_index )
              selections.clear(i);
             else
               selections.set(i);
    
    // Every row outside the range is cleared, so the event covers all bits.
    fireValueChanged(0,len-1);
   }

  public void setNewSelectionInterval (int total) {

    // Discards every previous bit; the event covers 0..total-1.
    selections = new BitSet(total);
    first_index = -1;
    last_index = -1;
    fireValueChanged(0,total-1);

  }


   public void addSelectionInterval (int row1, int row2) {

      int i;
      int len = selections.size();

      if (row1 < row2) {
        first_index = row1;
        last_index = row2;
      }
     else {
        first_index = row2;
        last_index = row1;
      }
   
     if (first_index < 0)
       return;
   
     if (last_index > len-1)
       return;
   
     for (i = first_index; i <= last_index; ++i)
       selections.set(i);

     // Existing selections stay, and only the added range is reported.
     fireValueChanged(first_index,last_index);
   }


   public void removeSelectionInterval (int row1, int row2) {

      int i;
      int len = selections.size();

      if (row1 < row2) {
        first_index = row1;
        last_index = row2;
      }
     else {
        first_index = row2;
        last_index = row1;
      }
   
     if (first_index < 0)
       return;
   
     if (last_index > len-1)
       return;
   
     for (i = first_index; i <= last_index; ++i)
       selections.clear(i);

     fireValueChanged(first_index,last_index);
   }

  public boolean isSelectedIndex (int index) {

    if (index < 0)
      return false;
    
    if (index > selections.size()-1)
      return false; // error

    return (selections.get(index) == true);
  }

  public void clearSelection() {
    int len = selections.size();

    for (int i = 0; i < len; ++i)
	    selections.clear(i);
    
    fireValueChanged(0,len-1);
  }

  public boolean isSelectionEmpty() {
    int len = selections.size();

    for (int i = 0; i < len; ++i)
      if (selections.get(i) == true)
	    return false;

    return true;
  }



  public void insertIndexInterval(int index, int gap,boolean before) {

    // A missing or zero-capacity set is replaced by a fresh one sized to the gap; nothing could
    // have been selected in it.
    if (selections == null || selections.size() == 0) {
        setNewSelectionInterval (gap);
        return;
    }

   if (gap <= 0)
     return;

   // New rows start at index, or just after it when before is false, and bits at or after that
   // start move up by gap. Example: selected {1, 3} with a gap of 2 before row 2 keeps 1, moves 3
   // to 5 and reports rows 2..3.
   if (before)
     first_index = index;
   else 
     first_index = index+1;
   
   last_index = first_index+gap-1;

   int oldlen = selections.size();
   BitSet blittner = new BitSet(oldlen+gap);

   for (int i = 0; i < oldlen; ++i) {
     if (i < first_index) {
        if (selections.get(i) == true) blittner.set(i);
      }
      else {
        if (selections.get(i) == true) blittner.set(gap+i);
      }
   }

   selections = blittner;

   fireValueChanged(first_index, last_index);

  }


   public void removeIndexInterval (int row1, int row2) {

      if (row1 < row2) {
        first_index = row1;
        last_index = row2;
      }
     else {
        first_index = row2;
        last_index = row1;
      }
   
      // Later bits move down by the removed count. Removing rows 2..3 from 64 bits gives 62, with
      // new bit i read from old bit i+2. The whole remaining range is reported, or -1..-1 when
      // nothing remains.
      int vanish = last_index - first_index+1;
      int newlen = selections.size() - vanish;
      BitSet blittner = new BitSet(newlen);
   
      for (int i = 0; i < newlen; ++i) {
        if (i < first_index) {
          if (selections.get(i) == true) {
            blittner.set(i);
          }
        }
        else {
           if (selections.get(vanish+i) == true) {
              blittner.set(i);
           }
        }
    }

    selections = blittner;
    if (newlen <= 0)
       fireValueChanged(-1,-1);
    else
       fireValueChanged(0,newlen-1);
   }

  public void resetIndexInterval (int len) {

   // Unlike setNewSelectionInterval, this leaves first_index and last_index unchanged.
   selections = new BitSet(len);
   fireValueChanged(0,len-1);
 }

 public void setSelectionMode (int mode) {
   selection_mode = mode;
 }

 public int getSelectionMode () {
  return selection_mode;
 }


 public void addSelectionListener (SelectionListener l) {

  if (l == null)
   return;
 
  // Listeners that are equal to one already held are not added twice, and null is ignored.
  if (selectionListeners.contains(l) == false)
    selectionListeners.addElement(l);
  
 }

 public void removeSelectionListener (SelectionListener l) {
  selectionListeners.removeElement(l);
 }

 public void fireValueChanged (int row1, int row2) {

   Enumeration en = selectionListeners.elements();
   SelectionListener sl;


   while(en.hasMoreElements()) {
     sl = (SelectionListener)en.nextElement();
     // Each listener gets its own event object.
     sl.valueChanged(new SelectionEvent(this,row1,row2));
   }

 }


 private Vector selectionListeners = new Vector();
 /**
  * Ordered bounds from the latest interval call; -1 until one is made.
  */
 private int first_index = -1;
 private int last_index = -1;
 /**
  * The default mode is 1; no method here reads it except the getter.
  */
 private int selection_mode = 1;
 protected BitSet selections = new BitSet();

}
