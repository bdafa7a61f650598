package ss.comm.event;

/**
 * Implemented by clients that need to receive ImposChangedEvent notifications.
 */
public interface ImposChangedListener
{
	/**
		Listener routine called when the Comms lib determines that an imposision library
		has been modified.
	**/
	public void imposChanged(ss.comm.event.ImposChangedEvent ev);


}
