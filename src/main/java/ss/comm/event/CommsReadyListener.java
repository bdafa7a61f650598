package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	by a comms initialise request.
**/


public interface CommsReadyListener
{
	/**
		Listener routine called when the Comms Callback from the initialise request
		has been received.
	**/
	public void commsReady(ss.comm.event.CommsReadyEvent ev);
}
