package ss.data;

/**
 * A class implementing this interface can be published.
 */
public interface Publishable {
  
  /**
   * Paired getters and setters for publish flags and a TCP port.
   */
  public int getPublishFlags();
  public void setPublishFlags(int newval);
  
  public int getTCPPort();
  public void setTCPPort(int newval);
  
}
