package ss.awt;

import ss.awt.event.DataListener;

/**
* Basic data interface for a list style View-Model-Controller
*
*/
public interface BDataModel {

   /** returns the size of the data model */
   public int         getSize();

   /** returns the data at the index */
   public Object      get(int index);

   /** add a model data listner to the model */
   public void addDataListener(DataListener l);

   /** remove a model data listener from the model */
   public void removeDataListener(DataListener l);
}
