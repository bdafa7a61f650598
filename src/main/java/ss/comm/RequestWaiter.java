package ss.comm;

import java.util.Vector;

import ss.comm.event.ResponseEvent;
import ss.comm.event.ResponseListener;
import ss.data.SSKEY_ELEMENT;
import ss.util.Queue;
import ss.util.StringUtil;

/** This class is a waiting marker for a response from the server to a request
  * that has been made. When its data arrives it passes a <B>ResponseEvent</B>
  * on to its relay <B>ResponseListener</B> and wakes any thread waiting on it.
  */
public class RequestWaiter 
{
	// -- an instance of StringUtil
	private StringUtil su; 
	// -- maintains our current id number (i.e. we are #rid)..
	protected int rid = -1; 
	// -- relays data up in a more normal form
	private ResponseListener relay_rl; 
	// -- the final listener for the user
	private ResponseListener final_rl; 
	// -- callback details handed on with the response
	protected CallbackInfo cb_info; 
	// -- We deal with non-regular data like previews and the like...
	private boolean pp_records; 
	// -- stores our sskey if we're using one
	private SSKEY_ELEMENT sskey; 
	// -- The point of this is that we might have to retry this packet..
	private String retry_packet; 
	// -- status of the comm server
	private CommServerStatus csstatus; 
	
	// -- Declare some values for our state variable to contain..
	/** RequestWaiter is in a state of business processing and operating. */
	private static final int STATE_PROCESS = 0; 
	/** RequestWaiter is in a state of general demise. **/
	private static final int STATE_CANCEL = 1; 
	/** RequestWaiter is on hold. **/
	private static final int STATE_HOLD = 2; 
	
	// -- storing the state of the RequestWaiter.
	private int waiter_state; 
	
	private Queue resend_queue;

	/** The response data we are going to return to the user. This is the data 
	  * returned from the server in RequestDataInterpreter format. So if somone 
	  * does a 'get session list' then this is a vector filled with 
	  * SessionTemplates.. we just handle it. Typecast the returned data to 
	  * what you asked to get it!
	  */
	public Vector data; 
	
	private CommServer commserver;
	
	/** Every lineend is of the <B>DELIMITER</B> type. */
	public static final char DELIMITER = '\n'; // 10 decimal

	/** Get the ID of this RequestWaiter. */
	public int getWaitID() { return rid; }
		
	/** Here is where we notify to continue running. */
	public synchronized void setData (Object o) 
	{
		// The item must be a Vector or null. Any other type throws ClassCastException here, before
		// any listener is told.
		data = (Vector)o;
		// Only a waiter in STATE_PROCESS relays the data. A new waiter starts at 0, which is
		// STATE_PROCESS, so relaying is the default.
		if (waiter_state == STATE_PROCESS) {
			// -- Set the error value from the RequestDataInterpreter
			if (data == null) {
				// A null response becomes an empty Vector with error 4 set, so the relay listener
				// always gets a Vector to read.
				data = new Vector();
				cb_info.setCommServerError(4);
			} else {
				cb_info.setCommServerError(0);
			}

			// -- Now store the bits we want to pass onto the callback!
			if (data != null) {
				// The final listener and the pp_records flag are appended after the response
				// records, so a reader finds them as the last two elements.
				data.addElement(final_rl);
				data.addElement(new Boolean(pp_records));
			}

			//OK Finally Set up the Callback Data for the final return.
			cb_info.setRequestWaiter(this);
			// The callback info carries this waiter and the same Vector, so the relay listener can
			// reach the final listener and the flag through it.
			cb_info.callback_data = data;

			// -- construct the response event!
			response_event = new ResponseEvent(relay_rl, cb_info, data);
			// -- now we actually pass the response on!
			relay_rl.responseReceived(response_event);					
		}
		// This wakes one thread waiting on this waiter whatever the state, so a held or cancelled
		// waiter still releases its caller. setData is synchronized, which notify() requires.
		notify();
	}
	
	// The ResponseEvent we fire off when we've got the data.
	public ResponseEvent response_event;
	
	// Shared setup used by both constructors.
	private final void constructor (
						SSKEY_ELEMENT sskey,
						int rid,
						ResponseListener relay_rl,
						ResponseListener final_rl,
						CallbackInfo cb_info, 
						boolean pp_records,
						CommServerStatus csstatus)
	{
		// Create the StringUtil object we are going to use to parse strings.
		this.su = new StringUtil();
		this.sskey = sskey;
		// ResponseParser matches this ID against the hex wait ID on the first line of each
		// response.
		this.rid = rid;	
		// -- then notify the *local* RL..
		this.relay_rl = relay_rl;	
		// -- The final relay listener!
		this.final_rl = final_rl;	
		// -- Setup our callback info..
		this.cb_info = cb_info;	
		// -- We're dealing with non-regular return data
		this.pp_records = pp_records;	
		this.csstatus = csstatus;
	}

	/** Constructor for a RequestWaiter with an sskey, the wait ID, the relay
	 *  and final ResponseListeners, the callback info, whether the data holds
	 *  non-regular records, and the comm server status.
	 */
	public RequestWaiter (
					SSKEY_ELEMENT sskey,
					int rid,
					ResponseListener relay_rl,
					ResponseListener final_rl,
					CallbackInfo cb_info, 
					boolean pp_records, 
					CommServerStatus csstatus)
	{
		constructor (	sskey,
						rid, 
						relay_rl, 
						final_rl, 
						cb_info, 
						pp_records, 
						csstatus);
	}
	
	/** Constructor for a RequestWaiter without an sskey: the wait ID, the relay
	 *  and final ResponseListeners, the callback info, whether the data holds
	 *  non-regular records, and the comm server status.
	 */
	public RequestWaiter (
					int rid, 
					ResponseListener relay_rl, 
					ResponseListener final_rl, 
					CallbackInfo cb_info, 
					boolean pp_records, 
					CommServerStatus csstatus)
	{
		// Without an sskey the field stays null.
		constructor (	null, 
						rid,
						relay_rl,
						final_rl,
						cb_info,
						pp_records,
						csstatus );
	}

}
