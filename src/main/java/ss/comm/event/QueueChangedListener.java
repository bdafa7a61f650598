package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when a cached Queue List is updated.
	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating the cached Queue
	List has been modified.
	<P>
	The signalled event passes data flags indicating which component of the
	Queue List has been modified.

**/

public interface QueueChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the cached Queue List
		has been modified.
	**/
	public void queueChanged(ss.comm.event.QueueChangedEvent ev);
}
