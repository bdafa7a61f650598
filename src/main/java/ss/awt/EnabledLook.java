/*
 * A one-method interface that passes an on/off flag to its implementer.
 */
package ss.awt;

public interface EnabledLook {
  public void setEnabledLook (boolean set);
}
