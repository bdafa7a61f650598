package ss.comm.event;

/**
	Interface implemented by the Comms library clients to processes events generated
	when a callback for an asychronous request or response has been received.

	<P>
	It is this routine that gets called each time an event of this type is
	signalled, indicating an asynchronous callback has been received.

	<P>
	The signalled event passes the callback info and the returned data from the request.

**/


public interface ResponseListener
{
	/**
		Listener routine called when an asynchronous callback has been received.
	**/
	public void responseReceived(ss.comm.event.ResponseEvent ev);
}
