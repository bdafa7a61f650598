/*
 * Carries one or more objects for an AWT data transfer under a fixed list of flavors. Callers fill
 * it with add before handing it over. getTransferData checks the flavor, then either returns the
 * stored Vector or, when the first element is a Transferable, asks each element for the same
 * flavor and gathers the results into a new Vector.
 */
package ss.basis;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

/**
 * Singular or Multiple Data Transfer
 */
public class SSTransferable
  implements Transferable {

  //*********************************************************  Private Instance

  private Vector data;
  private DataFlavor[] data_flavors;

  //***********************************************************  Data Methods

  public void add(Object dobject) {
    // Elements are kept in insertion order, and getTransferData treats all of them as
    // Transferables if the first one is.
    data.addElement(dobject);
  }


  public void removeAll() {
    data.removeAllElements();
  }


  //********************************************************  Stateful Methods

  public DataFlavor[] getTransferDataFlavors() {
    return data_flavors;
  }


  public boolean isDataFlavorSupported(DataFlavor data_flavor) {
    // Linear scan using DataFlavor.equals, so an empty array supports nothing.
    for(int i=0; i<data_flavors.length; i++) {
      if (data_flavor.equals(data_flavors[i]))
        return true;
    }
    return false;
  }


  /** Primary function of the object.
    */
    public Object getTransferData(DataFlavor data_flavor)
      throws UnsupportedFlavorException {

      if (isDataFlavorSupported(data_flavor)) {
        Object temp_object;
        Object transferred_object;

        // Only the first element decides the path, so when a Transferable comes first every
        // element must be one or the cast below fails; an empty list makes firstElement throw
        // NoSuchElementException.
        if (data.firstElement() instanceof Transferable) {

          // Construct Vector of converted objects

            transferred_object = new Vector();

            for (int ii=0; ii < data.size(); ii++) {

              temp_object = null;
              Transferable transferable =
                (Transferable) data.elementAt(ii);


              try {

                  temp_object = transferable.getTransferData(
                    data_flavor);
              }
              catch (IOException ioe) {
                  System.err.println(
                    this.getClass() +
                    " ** Error:: getTransferData() conversion " +
                    ii + "threw IOException: " + ioe.getMessage());
                  // An element whose conversion throws IOException is left out and the rest still
                  // convert; an UnsupportedFlavorException from an element is not caught and ends
                  // the whole call.
                  continue;
              }

              // E.g. elements yielding [a, b] and "s" give [a, b, "s"] for a non-Vector flavor;
              // with a Vector flavor, the first element itself is added in place of [a, b].
              if (temp_object instanceof Vector) {

                // Expand and unpack if non-Vector flavor desired

                  if (!data_flavor.getRepresentationClass().equals(
                    vectorClass!=null?vectorClass:(vectorClass=classForName("java.util.Vector")))) {

                    for (int jj=0; jj<((Vector)temp_object).size(); jj++) {
                        ((Vector)transferred_object).addElement(
                          ((Vector)temp_object).elementAt(jj));
                    }
                  }
                  else {

                    // Revert to passed Transferable if orig. object

                      ((Vector)transferred_object).
                        addElement(transferable);
                  }
              }
              else {

                    // Pass non-Vector conversion per object

                      ((Vector)transferred_object).
                        addElement(temp_object);
              }
            }
            // This path always builds a fresh Vector, while the else branch hands back the stored
            // Vector itself, so later add or removeAll calls change what the receiver holds.
            return transferred_object;
        }
        else {

          // Straight return of the stored data Vector

            return data;
        }
      }
      else {
        throw new UnsupportedFlavorException(data_flavor);
      }
    }

  /** Creates a transferable supporting the given flavors.
    */
    public SSTransferable(DataFlavor[] data_flavors) {
      this.data_flavors = data_flavors;
      data = new Vector();
    }

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  private static Class vectorClass;

  public SSTransferable(DataFlavor data_flavor) {
    this.data_flavors = new DataFlavor[] {data_flavor};
    data = new Vector();
  }
}
