package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when the forests ICC Tweak LUT record is updated.

	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating that any of the
	forests ICC Tweak LUT have been modified.
	<P>
	The signalled event passes data flags indicating which component of the
	ICC Tweak LUT have been modified.

**/


public interface ICCTweakChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the forests ICC Tweak LUT
		has been modified.
	**/
	public void icctweakChanged(ss.comm.event.ICCTweakChangedEvent ev);


}
