package ss.awt;

import ss.awt.event.SelectionListener;

/**
 * Selection model for list-like components.
 */

public interface BSelectionModel {


    /**
     * A selection mode constant indicating that only one list index
     * can be selected at a time.
     */
    public static final int SINGLE_SELECTION = 1;


    /**
     * A selection mode constant indicating that only one contiguous interval
     * can be selected at a time.
     */
    public static final int SINGLE_INTERVAL_SELECTION = 2;


    /**
     * A selection mode constant indicating that there's no constraint
     * on list selection.
     */
    public static final int MULTIPLE_INTERVAL_SELECTION = 3;

    /**
     * Remove the specified indexes from the selection set
     */
    public void removeSelectionIndexes(int[] indexes);

    /**
     * Set the selected indexes to be the provided index array
     */
    public void setSelected(int[] index);

    /**
     * return the selected indexes
     */
    public int[] getSelected();

   /**
    * Start a new selection interval at the given index.
    */
    public void setNewSelectionInterval(int index1);


   /**
    * Change the selection to the closed interval [index0, index1].
    */
    public void setSelectionInterval(int index0, int index1);


   /**
    * Change the selection to be the set union of the current selection and
    * the closed interval [index0, index1].
    */
    public void addSelectionInterval(int index0, int index1);


   /**
    * Change the selection to be the set difference of the current selection
    * and the closed interval [index0, index1].
    */
    public void removeSelectionInterval(int index0, int index1);


   /**
    * Return true if the given index is selected.
    */
    public boolean isSelectedIndex(int index);


   /**
    * Change the selection to the empty set.
    */
    public void clearSelection();

   /**
    * Return true if no rows are selected.
    */
    public boolean isSelectionEmpty();



   /**
    * Insert length indices beginning before/after index, to sync the
    * selection model with a change in the data model.
    */
    public void insertIndexInterval(int index, int length, boolean before);


   /**
    * Sync the selection model when indices are removed from an associated
    * data model.
    */
    public void removeIndexInterval(int index0, int index1);

    /**
     * Unlike removeIndexInterval, this takes one index rather than both ends of a range. The
     * interface states no rule for how the selection changes, so each implementation decides.
     */
    public void resetIndexInterval(int index0);

   /**
    * Set the selection mode.
    */
    public void setSelectionMode(int selectionMode);


   /**
    * Get the selection mode.
    */
    public int getSelectionMode();

   /**
    * Add a SelectionListener to the model.
    */
    public void addSelectionListener(SelectionListener l);


   /**
    * Remove a SelectionListener from the model.
    */
    public void removeSelectionListener(SelectionListener l);

}
