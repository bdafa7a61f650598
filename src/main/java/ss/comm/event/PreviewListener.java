package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when a preview has been created or updated.
	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled.
	<P>
	The signalled event passes data flags indicating which preview component(s) have
	been modified.

**/


public interface PreviewListener
{
	/**
		Listener routine called when the Comms lib determines that a preview has
		been created or changed.
	**/
	public void previewChanged(ss.comm.event.PreviewEvent ev);


}
