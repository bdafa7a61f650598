/*
 * Runs a low-priority thread that sleeps for the timeout, one minute when the value given is not
 * positive, and then calls expire() on the Timeable. By default it ends after one call;
 * setOnceOff(false) makes it repeat until stop_timing clears the target and interrupts the thread,
 * ending run.
 */
package ss.util;

public class Timer extends Thread {

  private long millis = 1000 * 60;    // 1 minute (default)
  private Timeable timeable = null;
  private boolean is_onceoff = true;

  public Timer(Timeable AI, long timeout)
  {
          constructor(AI, timeout);
  }

  private final void constructor(Timeable AI, long timeout)
  {
    if (timeout > 0)
      millis = timeout;
    if (AI != null)
      timeable = AI;
  }

  public void run() {
   while (true) {
     try { Thread.sleep(millis); }
     catch (InterruptedException e) { return; }
     Timeable t = timeable;
     if (t != null)
       t.expire();
     if (is_onceoff == true) {
       timeable = null;
       break;
     }
   }
  }

  public synchronized void stop_timing() {
    timeable = null;
    interrupt();
  }


  public synchronized void start() {
    setPriority(MIN_PRIORITY);
    setName(getName() + " -> Timer");
    super.start();
  }

  public void setOnceOff(boolean val) {
    is_onceoff = val;
  }

}
