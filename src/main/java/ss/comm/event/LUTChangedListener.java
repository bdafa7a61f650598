package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when the forests Squirt LUT has been updated.
	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating that any of the
	forests Squirt LUT have been modified.
	<P>
	The signalled event passes data flags indicating which component of the
	Squirt LUT has been modified.

**/


public interface LUTChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the Squirt LUT
		has been modified.
	**/
	public void LUTChanged(ss.comm.event.LUTChangedEvent ev);


}
