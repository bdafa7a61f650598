/*
 * Adds drag-and-drop to the BList it extends, controlled by four permission bits that all start
 * granted. On the drag side, prepareTransferable packs the current selection into an
 * SSTransferable and keeps the original items in delete_vector. It packs cloned copies, or the
 * originals for moves. finalizeDrop later deletes those originals when moves are permitted. On the
 * drop side, isDroppable rates a pending drop from the bits and from the optional grill of refused
 * rows, and processDrop inserts the carried Vector at the pointer's row and selects it. Each
 * finished step is reported to the single registered DNDListener, and the inherited data model
 * must be a DefaultDataModel because the transfer methods cast to it.
 */
package ss.awt;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.BitSet;
import java.util.Vector;

import ss.basis.SSObject;
import ss.basis.SSTransferable;
import ss.dnd.DNDManager;
import ss.dnd.event.DNDListener;
import ss.dnd.event.DragSourceDragEvent;

public class DNDBList extends BList {


  /**
   * Bit positions in the permission BitSet; prepareTransferable also takes them as its drag code.
   */
  public static final int DROP_FROM_OTHERS = 0;
  public static final int DROP_FROM_SELF = 1;
  public static final int DRAG_TO_OTHERS = 2;
  public static final int DRAG_MOVES = 3;

  protected Vector delete_vector;
  protected Vector select_vector;

  private BitSet bitSet;

  private DNDListener dnd_listener = null;

  public void setDNDListener (DNDListener dl) {
    dnd_listener = dl;
  }

  /**
   * Only one listener is held. finalizeDrop passes its drop target and processDrop passes null, so
   * a non-null target selects dropFinalized and anything else selects dropProcessed.
   */
  private final void notifyDNDListeners (Component droptarget, 
      DragSourceDragEvent dstde, int dropaction) {

      if (dnd_listener == null)
          return;

      if (droptarget != null) {
          dnd_listener.dropFinalized(droptarget,dropaction);
      }
      else {
          dnd_listener.dropProcessed(dstde,dropaction);
      }
  }

  /**
   * Every permission starts granted; each constructor calls this.
   */
  private final void initProtection () {
      bitSet = new BitSet(4);
      bitSet.set(DROP_FROM_OTHERS);
      bitSet.set(DROP_FROM_SELF);
      bitSet.set(DRAG_TO_OTHERS);
      bitSet.set(DRAG_MOVES);
   }

   public void printAllowed (){
     System.err.println(getClass() + " --" +
         "  FromOther:"+bitSet.get(DROP_FROM_OTHERS)+
         ", FromSelf:"+bitSet.get(DROP_FROM_SELF)+
         ", ToOthers:"+bitSet.get(DRAG_TO_OTHERS)+
         ", DragMoves: "+bitSet.get(DRAG_MOVES));
   }
      
  /**
   * Codes outside the four known bits are reported on standard error and read as not allowed.
   */
  public boolean isAllowed (int bit) {
     if (bit == DROP_FROM_OTHERS ||
           bit == DROP_FROM_SELF ||
           bit == DRAG_TO_OTHERS ||
           bit == DRAG_MOVES)
        return bitSet.get(bit);
     
     System.err.println(getClass() + " ** Error:: "+"unknown bit in isAllowed("+
       bit+"), returning false");
     
    return false;
  }

  /**
   * Unknown codes leave every bit unchanged after a standard-error message.
   */
  public void setAllowed (int bit, boolean truth) {
     if (bit == DROP_FROM_OTHERS ||
           bit == DROP_FROM_SELF ||
           bit == DRAG_TO_OTHERS ||
           bit == DRAG_MOVES) {
    
        if (truth == true)
           bitSet.set(bit);
        else
           bitSet.clear(bit);    
    
        return;
     }
    
     System.err.println(getClass() + " ** Error:: "+"unknown bit in setAllowed("+
       bit+","+truth+"), bits unaffected");
     
  }

  /**
   * Row indexes on which drops are refused; null means no row is refused.
   */
  private int [] grill;

  public void setGrill (int [] grill) {
      this.grill = grill;
  }

  public int [] getGrill () {
      return grill;
  }

  /**
   * Vetoes only when the pointer's row is listed in the grill, and a point over no row (-1) is
   * never vetoed. Example: with grill {0, 3}, a pointer over row 3 gives false.
   */
  private final boolean checkGrill (DragSourceDragEvent dstde) {

    boolean dropflag = true;
    int index = locationToIndex(dstde.getPoint());

    if (grill != null && index > -1 ) {
      for (int i = 0; i < grill.length; ++i)
         if (index == grill [i]) dropflag = false;
   }
   
   return dropflag == true;
  }

  /**
   * Pulls the carried Vector using the model's content flavor. A missing event, a missing
   * transferable, an unsupported flavor or an IO failure all yield null, which callers treat as
   * nothing to drop.
   */
  protected Vector checkTransferable (DragSourceDragEvent dstde) {

    DefaultDataModel dm = (DefaultDataModel) datamodel;
    Transferable t = null;
    Vector vector = null;
    
    if (dstde == null  ||  (t = dstde.getTransferable()) == null) 
          return null;
    
   
    try {
      vector = (Vector) t.getTransferData(dm.getContentDataFlavor());
    }
    catch (UnsupportedFlavorException ufe) {
      vector = null;
   }
   catch (IOException io) {
       vector = null;
   }

    return vector;
  }


  /**
   * Returns null when nothing is selected. delete_vector keeps the selected originals for
   * finalizeDrop even when no transferable is returned. The transferable advertises the flavors of
   * the first selected item when that item is itself Transferable, else the model's content
   * flavor. With DRAG_TO_OTHERS off, any target other than this list's canvas gets null.
   */
  public Transferable prepareTransferable (int code, Component droptarget) {

     DefaultDataModel dm = (DefaultDataModel) datamodel;
     SSTransferable t = null;
     int [] indexes = null;
    
     if ((indexes = selectionmodel.getSelected()) != null && indexes.length > 0) {
      delete_vector = dm.get(indexes);
      // prepare transferable
      if (delete_vector.firstElement() instanceof Transferable) {
        Transferable firstt = (Transferable) delete_vector.firstElement();
        t = new SSTransferable(firstt.getTransferDataFlavors());
      }
      else 
        t = new SSTransferable(dm.getContentDataFlavor());
      
      if (!isAllowed (DRAG_TO_OTHERS) && droptarget != canvas)
         t = null;
      else
         switch (code) {
        
        case DROP_FROM_OTHERS:
              t = null;
              break;
              
        // Copy drags and outward drags carry clones, so the originals stay in this list.
        case DROP_FROM_SELF:  
        case DRAG_TO_OTHERS:
             for (int i = 0; i < indexes.length; ++i) 
               t.add((SSObject)((SSObject)dm.get(indexes[i])).clone());
               break;
        
        // Every selected object is carried, and none is cloned.
        case DRAG_MOVES:
            for (int i = 0; i < indexes.length; ++i)
              t.add((SSObject)dm.get(indexes[i]));
            
            break;
         
         default:
              t = null;
     
     
        }
      
    }

    return t;
}

  /**
   * Depends on delete_vector from a prior prepareTransferable, and items are matched by identity.
   * With DRAG_TO_OTHERS on, moves delete the originals wherever they went. With it off, they are
   * deleted only when the drop landed on this list's own canvas. Always returns true.
   */
  public boolean finalizeDrop (int dropaction, Component droptarget) {

      DefaultDataModel dafdm = (DefaultDataModel) datamodel;
      int [] indexes;

      if ((indexes = dafdm.getIndexes(delete_vector)) != null) {
        if (isAllowed(DRAG_TO_OTHERS)) {
         if (isAllowed (DRAG_MOVES)) {
            dafdm.remove(indexes);
          }
        }
        else {
          if (isAllowed (DRAG_MOVES)  && droptarget == canvas) 
               dafdm.remove(indexes);
         
        } 
      }

      notifyDNDListeners(droptarget,null,dropaction);
    
      return true;
  }

 /** returns 0 if the drop is refused, 1 if drag moves are allowed,
     2 otherwise */
 public int isDroppable (DragSourceDragEvent dstde) {

   Vector vector;
   
   if ((vector = checkTransferable(dstde)) != null) {

    
   if  (!checkGrill (dstde))
      // vetoed because of a grill
      return 0;
    
         // Whether the source is this list's canvas decides if DROP_FROM_SELF or DROP_FROM_OTHERS
         // applies; DRAG_MOVES then picks 1 over 2.
         if (dstde.getSource() == canvas) {
           if (isAllowed(DROP_FROM_SELF)) {
            if (isAllowed (DRAG_MOVES))
              return 1;
             else 
              return 2;
           }
           else 
              return 0;
         }
         else  {
           if (isAllowed(DROP_FROM_OTHERS))
             if (isAllowed (DRAG_MOVES))
              return 1;
             else 
              return 2;
            else 
              return 0;
         }
         
     }
    else 
      return 0;
  }
     
    
  /**
   * A row of -1 from locationToIndex means no row is under the pointer, so the items are appended.
   */
  private final void preProcessDrop (int mindex) {

    DefaultDataModel dafdm = (DefaultDataModel) datamodel;

    if (mindex > -1)
      dafdm.insert (select_vector,mindex);
    else 
      dafdm.add(select_vector);
  }

  /**
   * Returns 2 when items were inserted, 0 otherwise, and listeners are told either way. The new
   * items are found again by identity and become the only selection.
   */
  public int processDrop (DragSourceDragEvent dstde) {

    DefaultDataModel dafdm = (DefaultDataModel) datamodel;
    int dropaction = 0;

    if ((select_vector = checkTransferable(dstde)) != null) {
      int mindex;
      int [] indexes;

      mindex = locationToIndex(dstde.getPoint());

      if (select_vector != null) {
         if (select_vector.size() > 0) {
           preProcessDrop(mindex);

           if ((indexes = dafdm.getIndexes(select_vector)) != null) {
             selectionmodel.clearSelection();
             selectionmodel.setSelected(indexes);
           }

           dropaction  = 2; 

          }
         else 
          System.err.println(getClass()
              + " -- dropTarget.processDrop() ** Error:: zero-length"
              + " transfer data vector");
      }
      else 
        System.err.println(getClass()
          + " -- dropTarget.processDrop() ** Error:: NULL transfer data"
          + " vector");
    }

    notifyDNDListeners(null,dstde,dropaction);

    return dropaction;
  }

  /**
   * Shared by the constructors that take a manager; the bits are set before the manager is
   * attached.
   */
  private final void constructor (DNDManager dm) {
      initProtection ();
      setDNDManager(dm);
  }

  public DNDBList () {
    super();
    initProtection ();
  }

  public DNDBList (int width) {
    super(width);
    initProtection ();
  }

  public DNDBList (DNDManager dm) {
      super();
      constructor (dm);
  }

  public DNDBList (DNDManager dm, int width) {
     super(width);
     constructor (dm);
  }
    
}
