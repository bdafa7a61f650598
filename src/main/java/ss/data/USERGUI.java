/*
 * Holds a named, flagged list of UGGADGET entries and describes itself to the Packetable machinery
 * through static metadata: parallel name and tag arrays for the scalar fields and for the gadget
 * list, plus reflection handles and lookup tables that start null here and are handed out by the
 * getters. clone copies the gadget list element by element. sameAs compares flag, name and each
 * gadget in order. getInfoString joins the info text of each gadget.
 */
package ss.data;

public class USERGUI extends ss.basis.Packetable {
    public static java.lang.reflect.Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    /**
     * Parallel to field_tag_array by index, so name pairs with the first tag and flag with the
     * second; both arrays must stay the same length and order.
     */
    public static final java.lang.String[] field_name_array = { "name", "flag" };
    public static final long[] field_tag_array = { 0xbf, 0xb7 };
    public static long[][] ftLUT = null;
    /**
     * The single list field, gadgets, is paired with its tag in list_tag_array in the same
     * index-wise way.
     */
    public static final java.lang.String[] list_name_array = { "gadgets" };
    public static final long[] list_tag_array = { 0xc0 };
    public static long[][] ltLUT = null;
    
    public int flag;
    public java.lang.String name;
    /**
     * Elements must be UGGADGET, since clone, sameAs, getInfoString and debugOutput cast each one;
     * the list may be null.
     */
    public java.util.Vector gadgets;

    private final static java.lang.String NL = "\n";

    public USERGUI() { }
 
    public java.lang.String toString() {
        return name;
    }

    public java.lang.Object clone() {
        USERGUI clone = (USERGUI) super.clone();
        // The list is rebuilt rather than shared, and each gadget is cloned too, so editing the
        // copy's gadgets leaves this instance untouched; a null list stays null.
        if (gadgets != null) {
            clone.gadgets = new java.util.Vector(gadgets.size());
            for (int i = 0; i < gadgets.size(); i++) {
                clone.gadgets.addElement(((UGGADGET) gadgets.elementAt(i)).clone());
            }
        }
        else {
            clone.gadgets = null;
        }
        return clone;
    }

    public boolean sameAs(USERGUI db) {
        if (db == null) {
            return false;
        }
        if (flag != db.flag) {
            return false;
        }
        if (! ss.util.Misc.compare(name, db.name)) {
            return false;
        }
        // Lists match only when both are null, or both have the same size and every pair at the
        // same index is sameAs; order counts, so the same gadgets in swapped order compare
        // unequal.
        if (gadgets != null) {
            if (db.gadgets == null || gadgets.size() != db.gadgets.size()) {
                return false;
            }
            for (int i = 0; i < gadgets.size(); i++) {
                if (! ((UGGADGET) gadgets.elementAt(i)).sameAs((UGGADGET) db.gadgets.elementAt(i))) {
                    return false;
                }
            }
        }
        else {
            if (db.gadgets != null) {
                return false;
            }
        }
        return true;
    }

    public java.lang.String getInfoString() {
        StringBuffer buf = new StringBuffer(1024);
        // A null list yields null, but an empty list yields a string holding only the trailing
        // newline.
        if (gadgets != null) {
            for (int h = 0, hsize = gadgets.size(); h < hsize; h++) {
                buf.append(((UGGADGET) gadgets.elementAt(h)).getInfoString());
            }
            buf.append(NL);
            return buf.toString();
        }
        return null;
    }

    public void debugOutput() {
        if (gadgets != null) {
            int gsize = gadgets.size();
            System.err.println(getClass() + " -- debugOutpu() usergui contains " + gsize + " gadgets:");
            for (int i = 0; i < gsize; i++) {
                UGGADGET.printGadget((UGGADGET) gadgets.elementAt(i));
            }
        }
    }

    /**
     * These getters return the class-level metadata, so every USERGUI instance reports the same
     * arrays and tables.
     */
    public java.lang.reflect.Field[] getAllFields() { return fields; }

   public java.lang.reflect.Method getToObjectMethod() { return toObjectMethod; }

   public long[][] getFieldTagLUT() { return ftLUT; }

   public long[][] getListTagLUT() { return ltLUT; }

   public long[] getFieldTagArray() { return field_tag_array; }

   public long[] getListTagArray() { return list_tag_array; }

   public java.lang.String[] getFieldNameArray() { return field_name_array; }

   public java.lang.String[] getListNameArray() { return list_name_array; }
}
