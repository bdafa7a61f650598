/*
 * Describes a change to a list model: one of the four type codes plus the two indexes index0 and
 * index1 that bound the affected records, all set by the sole constructor.
 */
package ss.awt.event;

import java.util.EventObject;

public class DataEvent extends EventObject {

	// Mirrored in javax.swing.event.ListDataEvent!

	public final static int CONTENTS_CHANGED = 0;
	public final static int INTERVAL_ADDED   = 1;
	public final static int INTERVAL_REMOVED = 2;
	public final static int INTERVAL_RESET   = 3; // number (and data) of records totally changed

   /**
    * The -1 defaults never survive, since the only constructor assigns all three fields.
    */
   private int index0 = -1;
   private int index1 = -1;
   private int type = -1;

    public int getIndex0() { return index0; }
    public int getIndex1() { return index1; }
    public int getType()   { return type; }

    public DataEvent(Object source, int type, int index0, int index1) {
      super(source);
      this.type = type;
      this.index0 = index0;
      this.index1 = index1;
    }
}
