package ss.comm.event;

/**
	Interface implemented by library clients to processes events generated
	when a session push has been received.

**/


public interface SessionPushListener
{
	/**
		Listener routine called when a session push is received
	**/
	public void sessionPushed(ss.comm.event.SessionPushEvent ev);
}
