package ss.comm.event;

import java.util.EventObject;

import ss.comm.CallbackInfo;
import ss.util.ObjectShredder;

/**
	Objects of this class represent an event returned on the ResponseListener
	interface whenever the library determines that a callback for an asychronous
	request or response has been received.
	<P>
	The event data includes the callback info and the callback data that was returned.

**/

public class ResponseEvent extends EventObject
{
	private CallbackInfo callback_info = null;
	/**
	 * Both fields hold whatever the constructor received, null included, and the getters return
	 * them as stored.
	 */
	private Object data = null;

	public CallbackInfo getCallbackInfo()
	{
		return callback_info;
	}

	/**
		Return the object referenced in the Callback event data.
		@return An object, this may need to be cast to a further type according to the originating
				operation.
	**/

	public Object getCallbackData(){return data;}

	/**
	 * Called by the garbage collector before the event is reclaimed. It passes the whole event to
	 * ObjectShredder.shred.
	 */
	public void finalize() throws Throwable
	{
		ObjectShredder.shred((Object)this);
	}

	public ResponseEvent(Object src, CallbackInfo callback_info, Object data)
	{
		super(src);
		this.callback_info = callback_info;
		this.data = data;
	}
}
