package ss.comm;

import java.util.Hashtable;
import java.util.Vector;

import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedEvent;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.comm.event.ICCTweakChangedEvent;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedEvent;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.comm.event.PreviewEvent;
import ss.comm.event.PreviewListener;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.comm.event.SessionPushEvent;
import ss.comm.event.SessionPushListener;
import ss.data.SSINTEGER;
import ss.data.SSLP_DATA_INFO;
import ss.data.SSLP_PUSH_HEADER;
import ss.util.Queue;
import ss.util.QueueProcessor;
import ss.util.Timeable;
import ss.util.Timer;

/** ServerEventDispatcher takes unrequested server messages from its queue,
 * passes session pushes to their listeners, and collects change notices
 * which it fires to the change listeners when its timer expires.
 */
public class ServerEventDispatcher 
	extends QueueProcessor 
	implements Timeable
{
	// Timeout in miliseconds.. for the timer thingy..
	private static final int TIMEOUT_MIN_MS = 1000;
	/**
	 * A burst of notices doubles the delay up to this limit. 1000 ms becomes 2000 ms on the first
	 * notice and 4000 ms on the next, then stays at 4000 ms.
	 */
	private static final int TIMEOUT_MAX_MS = 4000;
	/**
	 * This is the re-arm delay used while holdon is set.
	 */
	private static final int TIMEOUT_DND_WAIT = 4000;
	
	/**
	 * Every dispatcher shares this flag. While it is true, expiry fires nothing and re-arms the
	 * timer, keeping the collected flags and bits.
	 */
	public static boolean holdon = false;

	// An instance of the RequestDataInterpreter.
	private RequestDataInterpreter rdi;
	
	// A vector storing the queueChangedListeners.
	private Vector queueChangedListeners;
	
	// A vector storing the configChangedListeners.
	private Vector configChangedListeners;
	
	// A vector storing the previewListeners.
	private Vector previewListeners;
	
	// A vector storing the ColourChangedListeners.
	private Vector colourChangedListeners;
	
	// A vector storing the LUTChangedListeners.
	private Vector LUTChangedListeners;
	
	// A vector storing the imposChangedListeners.
	private Vector imposChangedListeners;
	
	private Vector genipollChangedListeners;
	
	private Vector icctweakChangedListeners;
	
	private Vector densityLUTChangedListeners;

	// A hashtable storing the session push listener objects.
	private Hashtable sessionPushListeners;
	
	// The timer that delays firing the change events.
	private Timer timer;

	/**
	 * This holds the union of every change bit received since the last firing. Each fired event
	 * carries the whole union, not just the bits of its own kind.
	 */
	private int firebits = 0;

	private boolean queue_changed;
	private boolean config_changed;
	private boolean preview_changed;
	private boolean colour_changed;
	private boolean lut_changed;
	private boolean impos_changed;
	private boolean genipoll_changed;
	private boolean icctweak_changed;
	private boolean densitylut_changed;
	
	/**
	 * Reset to TIMEOUT_MIN_MS after each firing, so every burst starts at the short delay.
	 */
	private int timeout_ms = TIMEOUT_MIN_MS;

	/*  Called when the timer runs out; fires the pending change events.
	 */
	public void expire ()
	{
		// The expired timer is dropped first, so the held-off path below can put a fresh timer in
		// its place.
		if (this.timer != null) {
			this.timer.stop_timing ();
			this.timer = null;
		}

		// -- guess if we should hold off for awhile?
		if (ServerEventDispatcher.holdon) {
			// The flags are kept, so the pending events fire at the first expiry after holdon
			// clears.
			timer = new Timer(this, TIMEOUT_DND_WAIT);
			timer.start();
			return;
		}

		// -- Take the pending bits and flags, and reset vars for our next timing event!
		int bits;
		boolean queue, config, preview, colour, lut, impos, genipoll, icctweak, densitylut;
		synchronized (this) {
			bits = firebits;
			queue = queue_changed;
			config = config_changed;
			preview = preview_changed;
			colour = colour_changed;
			lut = lut_changed;
			impos = impos_changed;
			genipoll = genipoll_changed;
			icctweak = icctweak_changed;
			densitylut = densitylut_changed;
			timeout_ms = TIMEOUT_MIN_MS;
			// All bits and flags start fresh for the next burst.
			firebits = 0;
			queue_changed = false;
			config_changed = false;
			preview_changed = false;
			colour_changed = false;
			lut_changed = false;
			impos_changed = false;
			genipoll_changed = false;
			icctweak_changed = false;
			densitylut_changed = false;
		}

		// -- Now do some firing!
		if (queue) {
			// Events fire in this fixed order. Each kind fires at most once per expiry, however
			// many notices arrived for it.
			dispatchQueueChangedEvent (bits);
		}
		if (config) {
			dispatchConfigChangedEvent (bits);
		}
		if (preview) {
			dispatchPreviewEvent (bits);
		}
		if (colour) {
			dispatchColourChangedEvent (bits);
		}
		if (lut) {
			dispatchLUTChangedEvent (bits);
		}
		if (impos) {
			dispatchImposChangedEvent (bits);
		}
		if (genipoll) {
			dispatchGenipollChangedEvent (bits);
		}
		if (icctweak) {
			dispatchICCTweakChangedEvent (bits);
		}
		if (densitylut) {
			dispatchDensityLUTChangedEvent (bits);
		}
	}
	
	/** Add a Listener that is interested in session pushed packets for the
	 * given session id. It replaces any listener already stored for that id.
	 */
	public void addSessionPushListener (
									SSINTEGER sid, 
									SessionPushListener sesspushl)
	{
		// A null id is ignored. Keys are the string form of the id, which matches the lookup in
		// dispatchSessionPushEvent.
		if (sid == null) return;
		String sid_s = sid.toString();
		if (sessionPushListeners != null) {
			if (sessionPushListeners.containsKey (sid_s)) {
				sessionPushListeners.remove(sid_s);
			}
			// Hashtable rejects a null value, so a null listener throws NullPointerException here.
			sessionPushListeners.put (sid_s, sesspushl);
		}
	}

	/** Remove a sessionPushListener from the list of stored listeners that need
	 * to be awakened.
	 */
	public void removeSessionPushListener (SSINTEGER sid) 
	{
		if (sessionPushListeners != null && sid != null) sessionPushListeners.remove(sid.toString()); 
	}

	/** Adds a density LUT change events listener to the stored vector. */
	public void addDensityLUTChangedListener (
								DensityLUTChangedListener densitylutchangedl) 
	{
		// Null listeners are ignored and duplicates are not added. The same holds for every add
		// and remove method below.
		if (densitylutchangedl != null) {
			if (!densityLUTChangedListeners.contains (densitylutchangedl)) {
				densityLUTChangedListeners.addElement (densitylutchangedl);
			}
		}
	}

	/** Removes a density LUT change events listener from the stored vector. */
	public void removeDensityLUTChangedListener (
								DensityLUTChangedListener densitylutchangedl) 
	{
		if (densitylutchangedl != null) {
			if (densityLUTChangedListeners.contains (densitylutchangedl)) {
				densityLUTChangedListeners.removeElement (densitylutchangedl);
			}
		}
	}

	/** Adds an ICC tweak change events listener to the stored vector. */
	public void addICCTweakChangedListener (ICCTweakChangedListener icctweakchangedl) 
	{
		if (icctweakchangedl != null) {
			if (!icctweakChangedListeners.contains (icctweakchangedl)) {
				icctweakChangedListeners.addElement (icctweakchangedl);
			}
		}
	}

	/** Removes an ICC tweak change events listener from the stored vector. */
	public void removeICCTweakChangedListener (ICCTweakChangedListener icctweakchangedl) 
	{
		if (icctweakchangedl != null) {
			if (icctweakChangedListeners.contains (icctweakchangedl)) {
				icctweakChangedListeners.removeElement (icctweakchangedl);
			}
		}
	}

	/** Adds a genipoll change events listener to the stored vector. */
	public void addGenipollChangedListener (GenipollChangedListener genipollchangedl) 
	{
		if (genipollchangedl != null) {
			if (!genipollChangedListeners.contains (genipollchangedl)) {
				genipollChangedListeners.addElement (genipollchangedl);
			}
		}
	}

	/** Removes a genipoll change events listener from the stored vector. */
	public void removeGenipollChangedListener (GenipollChangedListener genipollchangedl) 
	{
		if (genipollchangedl != null) {
			if (genipollChangedListeners.contains (genipollchangedl)) {
				genipollChangedListeners.removeElement (genipollchangedl);
			}
		}
	}

	/** Adds an imposition change events listener to the stored vector. */
	public void addImposChangedListener (ImposChangedListener imposchangedl) 
	{
		if (imposchangedl != null) {
			if (!imposChangedListeners.contains (imposchangedl)) {
				imposChangedListeners.addElement (imposchangedl);
			}
		}
	}

	/** Removes an imposition change events listener from the stored vector. */
	public void removeImposChangedListener(ImposChangedListener imposchangedl) 
	{
		if (imposchangedl != null) {
			if (imposChangedListeners.contains (imposchangedl)) {
				imposChangedListeners.removeElement (imposchangedl);
			}
		}
	}

	/** Adds a LUT change events listener to the stored vector. */
	public void addLUTChangedListener (LUTChangedListener lutchangedl) 
	{
		if (lutchangedl != null) {
			if (!LUTChangedListeners.contains (lutchangedl)) 
				LUTChangedListeners.addElement (lutchangedl);
		}
	}

	/** Removes a LUT change events listener from the stored vector. */
	public void removeLUTChangedListener (LUTChangedListener lutchangedl) 
	{
		if (lutchangedl != null) {
			if (LUTChangedListeners.contains (lutchangedl)) 
				LUTChangedListeners.removeElement (lutchangedl);
		}
	}

	/** Adds a colour change events listener to the stored vector. */
	public void addColourChangedListener (ColourChangedListener cclis) 
	{
		if (cclis != null) {
			if (!colourChangedListeners.contains (cclis))
				colourChangedListeners.addElement (cclis);
		}
	}

	/** Removes a colour change events listener from the stored vector. */
	public void removeColourChangedListener (ColourChangedListener cclis) 
	{
		if (cclis != null){
			if (colourChangedListeners.contains (cclis))
				colourChangedListeners.removeElement (cclis);
		}
	}

	/** Adds a Preview change events listener to the stored vector. */
	public void addPreviewListener (PreviewListener prel) 
	{
		if (prel != null) {
			if (!previewListeners.contains (prel))
				previewListeners.addElement (prel);
		}
	}

	/** Removes a Preview change events listener from the stored vector. */
	public void removePreviewListener (PreviewListener prel) 
	{
		if (prel != null) {
			if (previewListeners.contains (prel))
				previewListeners.removeElement (prel);
		}
	}

	/** Adds a queue change events listener to the stored vector. */
	public void addQueueChangedListener (QueueChangedListener qled) 
	{
		if (qled != null){
			if (! queueChangedListeners.contains (qled))
				queueChangedListeners.addElement (qled);
		}
	}

	/** Removes a queue change events listener from the stored vector. */
	public void removeQueueChangedListener (QueueChangedListener qled) 
	{
		if (qled!=null) {
			if (queueChangedListeners.contains (qled))
				queueChangedListeners.removeElement (qled);
		}
	}

	/** Adds a config change events listener to the stored vector. */
	public void addConfigChangedListener (ConfigChangedListener chlis) 
	{
		if (chlis != null) {
			if (! configChangedListeners.contains (chlis))
				configChangedListeners.addElement (chlis);
		}
	}

	/** Removes a config change events listener from the stored vector. */
	public void removeConfigChangedListener (ConfigChangedListener chlis) 
	{
		if (chlis != null) {
			if (configChangedListeners.contains (chlis))
				configChangedListeners.removeElement (chlis);
		}
	}

	// Fires a DensityLUTChangedEvent to every stored listener.
	private final void dispatchDensityLUTChangedEvent (int firebits) 
	{
		DensityLUTChangedListener densitylutchangedl = null;
		// A new event is made for each listener and null entries are skipped, as in every dispatch
		// method below.
		for (int i = 0; i < densityLUTChangedListeners.size(); i++) {
			densitylutchangedl = 
				(DensityLUTChangedListener)densityLUTChangedListeners.elementAt(i);
			if (densitylutchangedl != null) {
				densitylutchangedl.densityLUTChanged (
										new DensityLUTChangedEvent (this, firebits));
			}
		}
	}

	// Fires an ICCTweakChangedEvent to every stored listener.
	private final void dispatchICCTweakChangedEvent (int firebits) 
	{
		ICCTweakChangedListener icctweakchangedl = null;
		for (int i = 0; i < icctweakChangedListeners.size(); i++) {
			icctweakchangedl = 
				(ICCTweakChangedListener)icctweakChangedListeners.elementAt(i);
			if (icctweakchangedl != null) {
				icctweakchangedl.icctweakChanged (
										new ICCTweakChangedEvent (this, firebits));
			}
		}
	}

	// Fires a GenipollChangedEvent to every stored listener.
	private final void dispatchGenipollChangedEvent (int firebits) 
	{
		GenipollChangedListener genipollchangedl = null;
		for (int i = 0; i < genipollChangedListeners.size(); i++) {
			genipollchangedl = 
				(GenipollChangedListener)genipollChangedListeners.elementAt(i);
			if (genipollchangedl != null) {
				genipollchangedl.genipollChanged (
										new GenipollChangedEvent (this, firebits));
			}
		}
	}

	// Fires an ImposChangedEvent to every stored listener.
	private final void dispatchImposChangedEvent (int firebits) 
	{
		ImposChangedListener imposchangedl = null;
		for (int i = 0; i < imposChangedListeners.size(); i++) {
			imposchangedl = 
				(ImposChangedListener)imposChangedListeners.elementAt(i);
			if (imposchangedl != null) {
				imposchangedl.imposChanged (new ImposChangedEvent (this, firebits));
			}
		}
	}

	// Fires a LUTChangedEvent to every stored listener.
	private final void dispatchLUTChangedEvent (int firebits) 
	{
		LUTChangedListener lutchangedl = null;
		for (int i = 0; i < LUTChangedListeners.size(); i++) {
			lutchangedl = (LUTChangedListener)LUTChangedListeners.elementAt(i);
			if (lutchangedl != null) {
				lutchangedl.LUTChanged (new LUTChangedEvent (this, firebits));
			}
		}
	}

	// Fires a ColourChangedEvent to every stored listener.
	private final void dispatchColourChangedEvent (int firebits) 
	{
		ColourChangedListener cchangeds = null;
		for (int i = 0; i < colourChangedListeners.size(); i++) {
			cchangeds = 
				(ColourChangedListener)colourChangedListeners.elementAt(i);
			if (cchangeds != null) {
				cchangeds.colourChanged (new ColourChangedEvent (this, firebits));
			}
		}
	}

	// Fires a PreviewEvent to every stored listener.
	private final void dispatchPreviewEvent (int firebits) 
	{
		PreviewListener prev = null;
		for (int i = 0; i < previewListeners.size(); i++) {
			prev = (PreviewListener)previewListeners.elementAt(i);
			if (prev != null) {
				prev.previewChanged (new PreviewEvent (this, firebits));
			}
		}
	}

	// Fires a QueueChangedEvent to every stored listener.
	private final void dispatchQueueChangedEvent (int firebits)
	{
		QueueChangedListener sled = null;
		for (int i = 0; i < queueChangedListeners.size(); i++) {
			sled = (QueueChangedListener)queueChangedListeners.elementAt(i);
			if (sled != null) {
				sled.queueChanged (new QueueChangedEvent (this, firebits));
			}
		}
	}

	// Fires a ConfigChangedEvent to every stored listener.
	private final void dispatchConfigChangedEvent(int firebits)
	{
		ConfigChangedListener cled = null;
		for (int i = 0; i < configChangedListeners.size(); i++) {
			cled = (ConfigChangedListener)configChangedListeners.elementAt(i);
			if (cled != null) {
				cled.configChanged (new ConfigChangedEvent (this, firebits));
			}
		}
	}

	/** For when a Session push shall occur. The data comes down unrequested,
	 *  so the listener is looked up by the session id in its push header.
	 */
	private final void dispatchSessionPushEvent (Vector push_data){
		// ProcessItem only passes non-empty responses whose first element is a push header.
		if (push_data == null) return;
		
		// this should be SSLP_PUSH_HEADER !
		SSLP_PUSH_HEADER pushhdr = (SSLP_PUSH_HEADER)push_data.firstElement();
		if (pushhdr == null) return;
		// Only the one listener stored for the header's session id is told. Pushes for other ids
		// are dropped.
		SessionPushListener spl =
			(SessionPushListener)(sessionPushListeners.
											get (new SSINTEGER(pushhdr.sid).toString()));
		if (spl == null) return;
		spl.sessionPushed (new SessionPushEvent(this, push_data));
	}

	/** Here we process the unrequested server messages from the queue: session
	 * pushes are dispatched at once, change notices are collected and fired
	 * when the timer expires.
	 */
	public Object ProcessItem (Object obj)
	{
                // A null item carries no data. It is only reported to CommServer.syncman as
                // parsed.
                if (obj == null) {
                        CommServer.syncman.packetParsed();
                        return null;
                }

		char[] buffer = (char[])obj;
		
		// -- No data means just not our mates
		Vector response = (Vector)rdi.interpretReturnedRequest (buffer);
		// Empty or uninterpretable responses are ignored.
		if (response == null) return null;
		if (response.size() <= 0) return null;

		Object o = (Object)response.firstElement(); 
		
		// The first element decides the kind. Responses that start with anything else are ignored.
		if (o instanceof SSLP_PUSH_HEADER) {
			dispatchSessionPushEvent(response);
		} else if (o instanceof SSLP_DATA_INFO) {
			SSLP_DATA_INFO info = (SSLP_DATA_INFO)o;
			
			// -- the bits telling what has changed.
			int key = info.id;

			// -- zero timer and set it off again!
			if (timer != null) {
				// Each notice restarts the timer, so firing waits until no notice has arrived for
				// the whole current delay.
				timer.stop_timing();
				timer = null;
			}

			// Bits add up across notices. A notice of 0x1 then one of 0x800 leaves firebits at
			// 0x801, so both queue and colour listeners receive 0x801.
			int pass;
			
			// Go through all the ID numbers and set off their flags, so we know what
			// to call and what not to call.
			synchronized (this) {
			firebits |= key;
			
			// -- This is where it all happens!
			if ((key & 0x1) != 0) queue_changed = true;
			// The bits map to listener kinds: 0x1 to 0x10 are queue; 0x20 to 0x100 and 0x8000 are
			// config; 0x200 and 0x400 are preview; 0x800 and 0x1000 are colour; 0x2000 is LUT;
			// 0x4000 is impos; 0x10000 is genipoll; 0x20000 is ICC tweak; 0x40000 is density LUT.
			if ((key & 0x2) != 0) queue_changed = true;
			if ((key & 0x4) != 0) queue_changed = true;
			if ((key & 0x8) != 0) queue_changed = true;
			if ((key & 0x10) != 0) queue_changed = true;
			if ((key & 0x20) != 0) config_changed = true;
			if ((key & 0x40) != 0) config_changed = true;
			if ((key & 0x80) != 0) config_changed = true;
			if ((key & 0x100) != 0) config_changed = true;
			if ((key & 0x8000) != 0) config_changed = true;
			if ((key & 0x200) != 0) preview_changed = true;
			if ((key & 0x400) != 0) preview_changed = true;
			if ((key & 0x800) != 0) colour_changed = true;
			if ((key & 0x1000) != 0) colour_changed = true;
			if ((key & 0x2000) != 0) lut_changed = true;
			if ((key & 0x4000) != 0) impos_changed = true;
			if ((key & 0x10000) != 0) genipoll_changed = true;
			if ((key & 0x20000) != 0) icctweak_changed = true;
			if ((key & 0x40000) != 0) densitylut_changed = true;
			
			// -- Lengthen the timeout period if current settings allow it!
			if (queue_changed ||
				config_changed || 
				preview_changed || 
				colour_changed || 
				lut_changed || 
				impos_changed || 
				genipoll_changed || 
				icctweak_changed || 
				densitylut_changed) {
				// The flags stay set until expiry, so any pending change doubles the delay on each
				// later notice. A first notice with only unlisted bits sets no flag and keeps the
				// delay, but it still adds to firebits and restarts the timer.
				if (timeout_ms < TIMEOUT_MAX_MS) timeout_ms *= 2;
			}
			}

			// -- And start it again!
			timer = new Timer (this, timeout_ms);
			// If no flag is set at expiry, nothing fires and firebits is simply cleared.
			timer.start();
		}
		
		return null;
	}
	
	/** Shared setup for the constructor.
	 */
	private final void constructor (CommServerStatus csstatus){
		// -- Set up the internal thread name so we know
		setName (getName() + " -> ServerEventDispatcher");

		// -- And set up the RDI too..
		rdi = new RequestDataInterpreter (csstatus);

		// -- Zero our listeners and vars too..
		queueChangedListeners = new Vector();
		// Every listener store is created here, before any add method can run. The add, remove and
		// dispatch methods assume none of them is null.
		configChangedListeners = new Vector();
		previewListeners = new Vector();
		colourChangedListeners = new Vector();
		LUTChangedListeners = new Vector();
		imposChangedListeners = new Vector();
		genipollChangedListeners = new Vector();
		icctweakChangedListeners = new Vector();
		densityLUTChangedListeners = new Vector();
		sessionPushListeners = new Hashtable();
	}

	/** Creates a ServerEventDispatcher reading from the given queue.
	 */
	public ServerEventDispatcher (Queue in_queue, CommServerStatus csstatus)
	{
		super (in_queue, null);
		constructor (csstatus);
	}
}
