package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when a cached Colour List is updated.
	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating the cached Colour
	List has been modified.
	<P>
	The signalled event passes data flags indicating which components of the
	Colour List have been modified.
**/

public interface ColourChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the cached Colour List
		has been modified.
	**/
	public void colourChanged(ss.comm.event.ColourChangedEvent ev);
}
