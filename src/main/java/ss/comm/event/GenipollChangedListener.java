package ss.comm.event;

/**
	Base interface implemented by the Comms library clients to process events generated
	when the forests ticket/color particulars record is updated.

	<P>
	Listeners of this type are registered with the Comms library such that it gets
	called each time an event of this type is signalled, indicating the forests
	ticket/color particulars has been modified.

**/


public interface GenipollChangedListener
{
	/**
		Listener routine called when the Comms lib determines that the forests
		ticket/color particulars has been modified.
	**/
	public void genipollChanged(ss.comm.event.GenipollChangedEvent ev);


}
