package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when the forests Density LUT record is updated.

	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating that any of the
	forests Density LUT have been modified.
	<P>
	The signalled event passes data flags indicating which component of the
	Density LUT have been modified.

**/


public interface DensityLUTChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the forests Density LUT
		has been modified.
	**/
	public void densityLUTChanged(ss.comm.event.DensityLUTChangedEvent ev);


}
