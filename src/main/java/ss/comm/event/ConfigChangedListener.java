package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when a cached Configuration Record is updated.
	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating the cached forest
	Configuration record has been modified.
	<P>
	The signalled event passes data flags indicating which component of the
	Configuration has been modified.

**/


public interface ConfigChangedListener
{
	/**
		Listener routine called when the Comms lib determines that a Configuration Record
		has been modified.
	**/
	public void configChanged(ss.comm.event.ConfigChangedEvent ev);
}
