package ss.comm.event;

import java.util.EventObject;
import java.util.Vector;

import ss.util.ObjectShredder;

/**
	Objects of this class represent an event returned on the SessionPushListener
	interface whenever the library receives a session push.
	<P>
	The event data contains a vector of the session data that was
	received in this push

**/

public class SessionPushEvent extends EventObject
{
	/**
	 * The Vector is kept by reference, not copied, so later changes made by the sender are visible
	 * through getSessionData.
	 */
	private Vector data = null;  // session data that was received

	/**
		Return the session data that has been pushed/received
		@return A vector, its elements may need to be cast to a further type.
	**/

	public Vector getSessionData()
	{
		return data;
	}

	/**
	 * Called by the garbage collector before the event is reclaimed. It passes the whole event to
	 * ObjectShredder.shred.
	 */
	public void finalize() throws Throwable
	{
		ObjectShredder.shred((Object)this);
	}

	public SessionPushEvent(Object src, Vector data)
	{
		super(src);
		this.data = data;
	}
}
