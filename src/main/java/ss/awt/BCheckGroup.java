package ss.awt;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
* Logically couple together a set of Checkboxes.
* When this class' instance is exclusive, it can be used in translating an integer instantaneous value to and from a set of Checkboxes.
*/
public class BCheckGroup implements ItemListener {
//M> Mode for exclusive selection of Checkboxes. Default is true.
  private boolean exclusive = true;
//M> Vector collection of Checkboxes.
  private Vector checkboxes = new Vector();

  /**
  * Deselects all other Checkboxes if in exclusive selection and a Checkbox was selected.
  */
  public void itemStateChanged(ItemEvent ie) {
//C> Reset state of other Checkboxes.
    if (exclusive && ie.getStateChange() == ItemEvent.SELECTED) {
      Checkbox cb = (Checkbox)ie.getItemSelectable();
      if (cb.getState()) {
        int index = checkboxes.indexOf(cb);
        for (int i=0;i<checkboxes.size();i++) {
          // Checkbox.setState does not fire ItemEvents, so clearing the others does not re-enter
          // this method. For a box outside the group, indexOf gives -1 and every grouped box is
          // cleared.
          if (i != index) ((Checkbox)checkboxes.elementAt(i)).setState(false);
        }
      }
    }
  }  /**
  *
  * Returns currently selected value from all collected Checkboxes.
  */
  public int getValue() {
    int value = 0;
//C> Check which state Checkboxes are in and sum 2^(index).
    for (int i=0;i<checkboxes.size();i++) {
//U> Retrieve the current state of the associated Checkbox.
      if (((Checkbox)checkboxes.elementAt(i)).getState()) value += Math.pow(2, i);
    }
    return value;
  }  /**
  * Sets the new value of the associated ``set`` Checkboxes.
  *
  * @param   value   new value set.
  */
  public void setValue(int value) throws IllegalArgumentException {
//C> Verify that value will not contradict selection.
    checkExclusiveValue(value);
//C> Update state if value were able to pass anti-contradiction test.
    int mask_value = 1;
    for (int i=0;i<checkboxes.size();i++) {
      ((Checkbox)checkboxes.elementAt(i)).setState((value & (mask_value << i)) != 0);
    }
  }  /**
  * Return the count of the collected Checkboxes.
  */
  public int getCount() {
    return checkboxes.size();
  }  /**
  * If exclusive, checks that the value selects at most one Checkbox.
  */
  private final void checkExclusiveValue(int value) throws IllegalArgumentException {
    if (!exclusive) return;
//C> All off is always allowed.
    if (value == 0) return;
//C> Verify that exactly one Checkbox is selected.
    for (int i=0; i<checkboxes.size();i++) {
      // With four boxes only 0, 1, 2, 4 and 8 pass. A value of 6 would select two boxes and
      // throws.
      if (value == Math.pow(2, i)) return;
    }
//U> Contradictory value: this value is not a power of two corresponding to one associated Checkbox.
    throw new IllegalArgumentException(" ---< value: " +value+" does not reflect exclusive selection.");
  }  /**
  * Return exclusivity of collection.
  */
  public boolean getExclusive() {
    return exclusive;
  }  /**
  * Set exclusivity.
  *
  * @param exclusive new exclusive state.
  */
  public void setExclusive(boolean exclusive) {
    this.exclusive = exclusive;
  }  /**
  * Replaces the collected Checkboxes.
  *
  * @param ca array of Checkboxes to collect.
  */
  public void setCheckboxes(Checkbox[] ca) {
    for (int i=0; i<checkboxes.size(); i++) ((Checkbox)checkboxes.elementAt(i)).removeItemListener(this);
    checkboxes.removeAllElements();
    // A null array leaves the group empty.
    if (ca == null) return;
    if (checkboxes == null) checkboxes = new Vector();
    for (int i=0; i<ca.length; i++) {
      ca[i].addItemListener(this);
      checkboxes.addElement(ca[i]);
    }
  }  /**
  * Adds a checkbox to the group at the given index.
  */
  public void addCheckbox(Checkbox c, int index) {
    if (c == null) return;
    if (checkboxes == null) checkboxes = new Vector();
    c.addItemListener(this);
    // Inserting moves every later box up one bit, which changes what getValue reports for them.
    checkboxes.insertElementAt(c, index);
  }  /**
  * Private internal constructor method for initialization.
  */
  private final void constructor(boolean exclusive) {
    this.exclusive = exclusive;
  }  /**
  * Mutually exclusive Checkboxes, by default.
  */
  public BCheckGroup() {
    // This passes the field's initial value of true, so the default group is exclusive.
    constructor(exclusive);
  }  /**
  * Creates a group with the given exclusivity.
  *
  * @param exclusive whether to use an exclusive set of Checkboxes.
  */
  public BCheckGroup(boolean exclusive) {
    constructor(exclusive);
  }
}
