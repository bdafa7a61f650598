/*
 * Keeps the list's rows in a Vector and reports each change through AbstractDataModel's fire
 * methods with the affected index range. Rows may be any objects. indexOf, lastIndexOf, getIndexes
 * and swap by object compare by identity, while contains and remove(Object) use Vector's
 * equals-based search. A DataFlavor describes the row type for drag-and-drop transfers.
 * Index-based mutators return quietly on out-of-range indexes, and remove(int[]) fires one event
 * per contiguous run of rows.
 */
package ss.awt;

import java.awt.datatransfer.DataFlavor;
import java.util.Vector;

import ss.basis.SSObject;
import ss.util.StringUtil;

public class DefaultDataModel extends AbstractDataModel {

  /**
   * Live row storage. getAll hands out this same Vector, so edits made through it fire no events.
   */
  private Vector   data = new Vector();
  /**
   * Null until set; getContentClass needs it set.
   */
  private DataFlavor  content_flavor = null;

  public DataFlavor getContentDataFlavor () {
     return content_flavor;
  }

  public void setContentDataFlavor (DataFlavor df) {
      content_flavor = df;
   }
 
 public Class getContentClass () {
    return content_flavor.getRepresentationClass();
  }

  /**
   * Builds a flavor for the class with an empty human-readable name.
   */
  public void setContentClass (Class cl) {
     content_flavor = new DataFlavor(cl,"");
  }
 
   

  /** retrieve a matched index with the given string */
  public int getMatchedIndex (String str) {
 
   // Null or empty input matches nothing. Rows that are neither String nor SSObject are skipped in
   // both passes, and SSObjects are matched on getMatchString.
   if (str == null || str.length() <= 0)  
        return -1;
    
    // try abbreviation first
    int len = data.size ();
    // Pass one returns the first row whose text starts with str exactly as given.
    for (int i = 0; i < len; ++i) {
        String visibleme = null;
        Object item      = (Object)data.elementAt(i);
        if (item instanceof String)
            visibleme = (String)item;
        else 
           if (item instanceof SSObject) 
              visibleme = ((SSObject)item).getMatchString();
        
        if ( visibleme != null &&
            visibleme.length() > 0 && 
            visibleme.startsWith(str))
                return i;
    }
         
    // now, try the earliest case-insensitive match
     int least_pos = -1;
     int least_index = -1;
     int match = -2;
     // Pass two keeps the row with the smallest match position, and ties go to the earlier row
     // because only a strictly smaller position replaces it. If indexOfNoCase gives 4 for
     // "pineapple" and 1 for "Map" with str "ap", "Map" wins. The result is -1 when no row
     // matched.
     for (int i = 0; i < len; ++i) {
        String visibleme = null;
        Object item      = (Object)data.elementAt(i);
        if (item instanceof String)
            visibleme = (String)item;
        else 
           if (item instanceof SSObject) 
              visibleme = ((SSObject)item).getMatchString();
        
        if ( visibleme != null &&
           visibleme.length() > 0 && 
          (match = StringUtil.indexOfNoCase(visibleme,str)) != -1) {
              
            if (least_pos == -1) {
                least_pos = match;
                least_index = i;
            }
            else 
                if (match < least_pos) {
                    least_pos = match;
                    least_index = i;
                }
        }
     }
   
     return least_index;
  }

    public boolean contains (Object obj) {
       return data.contains(obj);
    }

    /** return the integer array of indexes declared for an object
        vector. The indices are sorted into the object vector 
        order. Entries with -1 have no matched object; null is
        returned if nothing matched */
    public int[] getIndexes (Vector vect) {
       
       int i;
       // A null vector throws here. Lookups are by identity, and the result keeps the vector's
       // order, so it is ascending only when the vector's items are in row order, which
       // remove(int[]) depends on.
       int [] indexes = new int [vect.size()];
       boolean matched;
       
       matched = false;
       for (i = 0; i < indexes.length; ++i) {
       	   indexes[i] = indexOf(vect.elementAt(i));
     	   if (indexes[i] > -1) matched = true ;
         }
      
      if (matched)
         return indexes;
      else 
        return null;
       
    }

  /** return the index of the first occurance */
  public int indexOf (Object obj) {

    int len = data.size ();
    int i;

    // Identity comparison: an equal but distinct object, such as a clone, is not found.
    for (i = 0; i < len; ++i)
      if (obj == data.elementAt(i)) 
        return i;
    
    return -1;
  }

  public int indexOf (Object obj, int index) {

    int len = data.size ();
    int i;
    
    // A negative start searches from row 0, and a start past the end finds nothing.
    if (index < 0)
       index = 0;
    else
      if (index >= len)
         return -1; 
    
    for (i = index; i < len; ++i)
      if (obj == data.elementAt(i)) 
        return i;
    
    return -1;
  }

 public int lastIndexOf (Object obj) {

    int i;

    for (i = data.size()-1; i >= 0; --i)
      if (obj == data.elementAt(i)) 
        return i;
    
    return -1;
  }

  public int lastIndexOf (Object obj, int index) {

    int len = data.size ();
    int i;
    
    // Mirrors the forward search: a negative start finds nothing, and a start past the end is
    // pulled back to the last row.
    if (index < 0) 
      return -1;
    else
      if (index >= len)
         index = len-1;
    
    for (i = index; i >= 0; --i)
      if (obj == data.elementAt(i)) 
        return i;
    
    return -1;
  }

  public void set(Object obj, int index) {
     
    if ( index < 0 || index > data.size() -1 )
	  return;

    data.setElementAt(obj,index);
    fireContentsChanged(this,index,index);
  }

  public void add(Object obj) {
    int len;

    // Null rows are never appended here.
    if (obj == null)
      return;
    
     data.addElement(obj);
     len = data.size()-1;
     fireIntervalAdded(this,len,len);
  }

  public void add(Vector vec) {
    int i, len, oldsize;
    Object obj;
    if (vec == null)
      return;
    
    if ((len = vec.size()) <= 0)
      return;
    
    oldsize = data.size();
    
    for (i = 0; i < len; ++i) {
       obj = vec.elementAt(i);
       data.addElement(obj);
     }
    
    // One event spans the whole appended block; for example, 3 items added to 5 rows report 5..7.
    fireIntervalAdded(this,oldsize,oldsize+len-1);  

  }

  /** replace the contents with the given list, reporting the whole
      range as changed */

  public void dirtyReplace(Vector vec) {
    int i, len, oldsize;
    Object obj;

    if (vec == null)
      return;
    
    if ((len = vec.size()) < 0)
      return;

    oldsize = data.size();

    data.removeAllElements();

    for (i = 0; i < len; ++i) {
       obj = vec.elementAt(i);
       data.addElement(obj);
     }
    
    // A size is never negative, so an empty vector clears the model. The event covers the longer
    // of the old and new contents: old 5 and new 3 report 0..4, and both empty report 0..-1.
    fireContentsChanged(this,0,Math.max(oldsize,len)-1);  
  }

  /** replace the contents with the given list */

  public void replace(Vector vec) {
    int i, len, oldsize;
    Object obj;

    if (vec == null)
      return;
    
    if ((len = vec.size()) < 0)
      return;

    oldsize = data.size();

    data.removeAllElements();

    for (i = 0; i < len; ++i) {
       obj = vec.elementAt(i);
       data.addElement(obj);
     }
    
    // Events describe the size change: old 5 and new 3 report rows 3..4 removed and 0..2 changed,
    // while old 2 and new 6 report 2..5 added and 0..1 changed.
    if (oldsize == len)
      fireContentsChanged(this,0,len-1);  
    else 
      if (oldsize < len) {
        fireIntervalAdded(this,oldsize,len-1);  
        fireContentsChanged(this,0,oldsize-1);  
      }
     else {
       fireIntervalRemoved(this,len,oldsize-1);  
       fireContentsChanged(this,0,len-1);  
      }
  }

  /**  insert an object before the given index  */
  public void insert(Object obj, int index) {

    if (index < 0)
      return;

    // Only existing rows are valid targets, so an item cannot be appended after the last row here;
    // add does that. The size check is skipped on an empty model.
    if (data.size() > 0 && index > data.size()-1)
      return;

    data.insertElementAt(obj,index);
    fireIntervalAdded(this,index,index);

  }

  /**  insert a list of objects before the index */

  public void insert(Vector vec, int index) {
    int i,len;

    if (index < 0)
      return;

    if (data.size() > 0 && index > data.size()-1)
      return;

    len = vec.size();
    if (len <= 0)
      return;
    // Inserting from the last item backwards at the same index leaves the block in vector order:
    // [a, b] at row 2 ends with a at 2 and b at 3.
    for (i = len-1; i >= 0; --i)
      data.insertElementAt(vec.elementAt(i),index);

    fireIntervalAdded(this,index,index+len-1);

  }

  public int swap (int index1, int index2) {
    Object obj1;
    Object obj2;
    
    if (index1 < 0 || index2 < 0)  
       return -1;
     
    if (index1 > data.size()-1  || index2 > data.size()-1) 
      return -1;

    obj1 = data.elementAt(index1);
    obj2 = data.elementAt(index2);
    
    data.setElementAt(obj2,index1);
    data.setElementAt(obj1,index2);
    
    // The event range is given in argument order, so it may run high to low. Returns -1 for a bad
    // index and 0 after a swap.
    fireContentsChanged(this,index1,index2);
  
    return 0;
   }

  public int swap (Object obj1, Object obj2){
    int index1, index2;
    
    if (obj1 == null || obj2 == null)
       return -1;
    
    // Both objects are found by identity.
    if ((index1 = indexOf(obj1)) < 0 || (index2 = indexOf(obj2)) < 0)  
       return -1;
     
    if (index1 > data.size()-1  || index2 > data.size()-1) 
      return -1;
    
    data.setElementAt(obj2,index1);
    data.setElementAt(obj1,index2);
    
    fireContentsChanged(this,index1,index2);
  
    return 0;
   }

  /** Remove a single object */
  public void remove(int index) {
    if (index < 0 || index > data.size()-1)
	return;

    data.removeElementAt(index);

    fireIntervalRemoved(this,index,index);
  }

  public void remove(Object obj) {
    int index;
    if (obj == null)
      return;

    // Vector.indexOf and removeElement both use equals and take the first match, so the reported
    // index is the row actually removed.
    index = data.indexOf(obj);
    if (index <= -1)
      return;
    
    data.removeElement(obj);
    
    fireIntervalRemoved(this,index,index);
  }

  /** Remove the objects at the given indexes */
  public void remove(int[] indexes) {
    int len,i;
    int high_bound,low_bound;

    if (indexes == null)
      return;

    if ((len = indexes.length) <= 0)
      return;

    // Walks from the last entry backwards, growing a run while each entry is exactly one below the
    // run's low end, and removes the run when the chain breaks. This needs ascending indexes,
    // because removing higher runs first keeps the lower indexes valid. Example: {1, 2, 3, 7}
    // removes 7..7, then 1..3.
    low_bound = high_bound = -2;

    for (i = len-1; i >= 0; --i) {

      if (high_bound == -2) low_bound = high_bound = indexes[i];
      else 
        if ((low_bound - indexes[i]) == 1) {
           low_bound = indexes[i];
          }
          else {
            remove(low_bound,high_bound);
	    low_bound = high_bound = indexes[i];
          }

     if (i == 0) remove(low_bound, high_bound);
    }
  }

  public void remove (int index1, int index2) {
     int i, low, high;
     low = high = -1;

     if (index1 < index2) {
        low = index1;
        high = index2;
      }
      else {
         low = index2;
         high = index1;
     }

     if (low < 0)
        return;
     
     if (high > data.size()-1)
        return;

     // Deleting from the top down keeps the lower indexes of the range in place, and the whole
     // range is reported in one event. Reversed bounds are accepted.
     for (i = high; i >= low; --i)
        data.removeElementAt(i);
     
     fireIntervalRemoved(this, low, high);
  }

 public void removeAll () {

    int oldsize = data.size();
    
    // An empty model fires nothing.
    if (oldsize <= 0)
       return;
    
    data.removeAllElements();
    fireIntervalRemoved(this, 0, oldsize-1);
  }
    
    
    
  public int getSize() {
    return data.size();
  }
  
  public Vector getAll() {
    return data;
  }
  
    
  public Object get(int index) {
    if (index < 0)
      return null;
    
    if (index >= data.size())
      return null;
    
    return data.elementAt(index);
  }
  
    
  /** Retrieve a vector of the objects allocated on the
  	given index array. Indexes out of range are skipped */

  public Vector get (int []indexes) {
    int i;
    Vector vect = new Vector();

    // The result can be shorter than the index array, and its order follows the array.
    for (i = 0; i < indexes.length; ++i)
      if (indexes[i] >= 0 && indexes[i] < data.size())
         vect.addElement(data.elementAt(indexes[i]));
    
    return vect;

  }  


 public DefaultDataModel () {}

 public DefaultDataModel (Class cl) {
     // A null class or flavor leaves the content flavor unset.
     if (cl != null)
         content_flavor = new DataFlavor(cl,"");
  }

  public DefaultDataModel (DataFlavor df) {
      if (df != null)
          content_flavor = df;
  }

 
}
