package ss.util;

/*
 * interface - used by a client to set a timer.  An object will be periodically
 * notified when a timer expires.
 */
public interface Timeable {

  /*
   * the timer that alerts clients that a timer has expired.  should return
   * immediately
   */
  public void expire();

}
