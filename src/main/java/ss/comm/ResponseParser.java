package ss.comm;

import java.util.Vector;

import ss.util.Queue;
import ss.util.QueueProcessor;
import ss.util.StringUtil;

/** ResponseParser takes server responses from its queue, reads the wait ID
  * from the first line of each, lets the RequestDataInterpreter interpret
  * the response, and hands the result to the RequestWaiter with that ID.
  * @see ss.comm.RequestDataInterpreter#interpretReturnedRequest
  * @see ss.comm.RequestWaiter
*/
public class ResponseParser 
		extends QueueProcessor 
{
	private Vector waiters;
	// -- interprets the returned data
	private RequestDataInterpreter rdi; 
	private StringUtil su;
	
	/** Every lineend is of the <B>DELIMITER</B> type. */
	public final static char DELIMITER = '\n'; // 10 decimal
	
	/** Processes one response buffer (a char array) from the queue. */
	public Object ProcessItem (Object o)
	{
		// Each queue item must be a char array.
		char[] cbuffer = (char[])o;
		
		// A null item yields nothing. Otherwise the first line must be the wait ID in hex: a
		// buffer starting "1a\n" goes to waiter 26, and a first line that is not hex throws
		// NumberFormatException.
		if (cbuffer == null) return null;
		
		// -- parse the incoming buffer line by line
		Object r = null;
		
		// -- The first line holds the WaitID of the returned packet, in hex
		int buf_ptr = 0;
		
		// -- At this point we need to find the newline, so we know what we're 
		// interested in first..
		int index = su.indexOf (cbuffer, DELIMITER);
		
		// -- Now we need to get the number out..
		String wid_string = su.substring (cbuffer, buf_ptr, index);
		
		// -- Now convert the wid_string to an integer!
		int wid = Integer.parseInt (wid_string, 16);
		
		// -- Now pass all this data onto the RequestDataInterpreter to parse up
		r = rdi.interpretReturnedRequest (cbuffer);
		
		// -- Right now we know what packet we are talking about and now can 
		// try and tell waiter 'rid' that there is some data..
		dispatchData (wid, r);
		
		// Results go only to the matched waiter, never back through the queue processor.
		return null;
	}
	
	// Tell them about the waiting data ta!
	private final void dispatchData(int rid, Object data_object)
	{
		// While the waiters lock is held, add and remove calls wait until the search ends. The
		// waiter's setData, and so its relay listener, also runs under this lock.
		synchronized (waiters) {
			int max = waiters.size();
			RequestWaiter waiter = null;
			//notify any RequestWaiter that wears the matching id.
			for (int i = 0; i < max; i++) {
				waiter = (RequestWaiter)waiters.elementAt(i);
				if (waiter.getWaitID() == rid) {
					// Only the first waiter with a matching ID gets the data. If none matches, the
					// interpreted data is dropped.
					waiter.setData(data_object);
					// A waiter is used once. It is removed right after delivery and the loop stops
					// at once, so removing inside the loop skips nothing.
					removeWaiter(waiter);
					break;
				}
			}
		}
	}

	/** Remove a RequestWaiter from us. */
	public boolean removeWaiter(RequestWaiter waiter) 
	{
		if (waiters == null) return false;
		return waiters.removeElement(waiter);
	}

	/** Add a RequestWaiter to the list of waiters that are handed their
	 *  response data when it arrives.
	 */
	public void addWaiter(RequestWaiter waiter) 
	{
		if (waiter == null) return;
		if (waiters == null) return;
		// A waiter already listed is not added twice.
		if (!waiters.contains(waiter)) waiters.addElement(waiter);
	}
	
	// Shared setup for the constructor.
	private final void constructor(CommServerStatus csstatus)
	{
		// -- we need a place to store the waiters!
		waiters = new Vector();
		// Create the data interpreter!
		rdi = new RequestDataInterpreter (csstatus);
		// -- A string parser!
		su = new StringUtil(); 
	}

	/** Creates a ResponseParser reading from the given queue. */
	public ResponseParser (	Queue in_queue,
							CommServerStatus csstatus )
	{
		super (in_queue, null);
		constructor (csstatus);
	}
}
