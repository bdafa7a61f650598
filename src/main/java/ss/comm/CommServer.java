package ss.comm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.basis.Packetable;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.CommsReadyEvent;
import ss.comm.event.CommsReadyListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.GenipollChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.comm.event.PreviewListener;
import ss.comm.event.QueueChangedListener;
import ss.comm.event.ResponseEvent;
import ss.comm.event.ResponseListener;
import ss.comm.event.SessionPushListener;
import ss.data.ClassDirectory;
import ss.data.DBASEFILEINFO;
import ss.data.DESTINATION;
import ss.data.DESTINATIONINFO;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.data.INPUTFILTER;
import ss.data.INPUTFILTERINFO;
import ss.data.OEMINFO;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.RIPJOBPATH;
import ss.data.SSBOOLEAN;
import ss.data.SSINTEGER;
import ss.data.SSJOB;
import ss.data.SSKEYLIST;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;
import ss.data.SSLP_DATA_INFO;
import ss.data.SSNONDBFLIST;
import ss.data.SSPRODUCTINFO;
import ss.data.SYSTEMSETTINGS;
import ss.data.Xeno;
import ss.guikits.MessageKit;
import ss.util.Queue;

/**
 * The connection to the server. It owns the socket and the queues between
 * the threads that work it: RequestSender writes the packets of "sendQ" to
 * the socket, RequestRetriever reads the replies and splits them between
 * "returnQ" (answers, even wait ids) and "serverQ" (server messages, odd wait
 * ids), ResponseParser hands each answer to its RequestWaiter and
 * ServerEventDispatcher passes the server messages to the change and session
 * push listeners. Answers are delivered on these threads, never through the
 * AWT EventQueue.
 * <P>
 * Each request method builds one packet: an SSLP_DATA_INFO header whose
 * packettype, id, flags and name carry the class tag and the int and String
 * parameters of the call, then the items of the call (keys travel as
 * SSKEYLIST items). It returns a SendThread that queues the packet, or null
 * when there is no connection. CommClient runs the
 * SendThread and waits on its RequestWaiter; the reply is left in the
 * CallbackInfo the caller passed in.
 * <P>
 * Init statuses: -1 initialising, 0 not initialised, 1 ready, 2 connecting,
 * 3 connected, 4 connect failed.
 */
public class CommServer {
	/** The host name or address this CommServer connects to. */
	public String server_name = null;
	/** The port this CommServer connects to. */
	public int server_port = 0;
	/** The status window, showing the queues and the log. */
	public CommServerStatus comm_status = null;

	/** The lock between RequestRetriever and the parsers of its packets:
	RequestRetriever reads no further while the last packet is not parsed. */
	public static final SyncManager syncman = new SyncManager();

	/** This class holds the flag telling whether the last packet read has
	been parsed, and wakes RequestRetriever when it has. */
	public static class SyncManager {
		/** False while a packet read is waiting to be parsed. */
		public boolean packet_parsed = true;

		/** Marks the last packet parsed and wakes the thread waiting on this. */
		public synchronized void packetParsed() {
			packet_parsed = true;
			notify();
		}
	}

	/** This class queues one request packet. CommClient runs it on its own
	thread while holding the lock of rw, then waits on rw. */
	public class SendThread implements Runnable {
		/** The waiter that receives the reply to the packet. */
		public RequestWaiter rw;
		private String packet;

		SendThread(RequestWaiter rw, String packet) {
			this.rw = rw;
			this.packet = packet;
		}

		/** Queues the packet for RequestSender; nothing else. */
		public void run() {
			sendQ.join(packet);
		}
	}

	private Socket socket = null;
	private boolean server_up = false;
	private int init_status = 0;
	private int wait_id = 0;

	private Queue sendQ = null;
	private Queue returnQ = null;
	private Queue serverQ = null;
	private RequestSender sender = null;
	private RequestRetriever retriever = null;
	private ResponseParser parser = null;
	private ServerEventDispatcher dispatcher = null;
	/** Builds the packets; getPacketString keeps no state. */
	private RequestDataInterpreter rdi = null;
	private CommServerControlPanel control_panel = null;

	private Vector comms_ready_listeners = new Vector();
	/** The DBASEFILEINFOs of every list reply, one per key. */
	private Vector dfi_cache = new Vector();

	/** Relay listener of every request: it takes off the two elements that
	RequestWaiter.setData appends, turns DBASEFILEINFO and SSNONDBFLIST items
	into DATAINFOs (caching the DBASEFILEINFOs), and passes the reply on. */
	private ResponseListener relay = new ResponseListener() {
		public void responseReceived(ResponseEvent re) {
			Vector data = (Vector) re.getCallbackData();
			data.removeElementAt(data.size() - 1);	// the Boolean
			ResponseListener final_rl =
				(ResponseListener) data.remove(data.size() - 1);
			for (int i = 0; i < data.size(); i++) {
				Object o = data.elementAt(i);
				if (o instanceof DBASEFILEINFO) {
					DBASEFILEINFO dfi = (DBASEFILEINFO) o;
					putDFI(dfi);
					DATAINFO di = new DATAINFO();
					di.packettype = dfi.packettype;
					di.display_name = dfi.name;
					di.db_sskey = dfi.dbkey;
					di.flags = dfi.flags;
					di.setContent(dfi);
					data.setElementAt(di, i);
				} else if (o instanceof SSNONDBFLIST) {
					SSNONDBFLIST l = (SSNONDBFLIST) o;
					DATAINFO di = new DATAINFO();
					// the interpreter names each item after the header's packettype
					di.packettype = Integer.parseInt(l.getName(), 16);
					di.display_name = l.name;
					di.nondb_stringkey = l.key;
					di.flags = l.flags;
					data.setElementAt(di, i);
				}
			}
			if (final_rl != null)
				final_rl.responseReceived(
					new ResponseEvent(this, re.getCallbackInfo(), data));
		}
	};

	////////////////////////////////////////////////////////////////////////////
	// LIFE CYCLE
	////////////////////////////////////////////////////////////////////////////

	/** Sets up the queues and threads and, if asked, connects. A server that
	cannot be reached leaves this CommServer with status 4; no event is fired
	from here. */
	public CommServer(String host, int port, TaskManager tm, boolean connect)
			throws ConnectException {
		server_name = host;
		server_port = port;
		rdi = new RequestDataInterpreter(null);
		sendQ = new Queue("sendQ");
		returnQ = new Queue("returnQ");
		serverQ = new Queue("serverQ");
		comm_status = new CommServerStatus(this, sendQ, returnQ, serverQ);
		sender = new RequestSender(sendQ, null);
		parser = new ResponseParser(returnQ, comm_status);
		dispatcher = new ServerEventDispatcher(serverQ, comm_status);
		sender.start();
		parser.start();
		dispatcher.start();
		if (connect)
			init_status = open() ? 3 : 4;
	}

	/** Opens a socket to server_name:server_port and puts a new
	RequestRetriever on it. @return true if connected. */
	private final synchronized boolean open() {
		close();
		try {
			socket = new Socket(server_name, server_port);
			sender.setBufferedOutputStream(
				new BufferedOutputStream(socket.getOutputStream()));
			retriever = new RequestRetriever(this,
				new BufferedInputStream(socket.getInputStream()));
			retriever.addOutputQueue(returnQ);
			retriever.addOutputQueue(serverQ);
			retriever.start();
			server_up = true;
		} catch (IOException ioe) {
			comm_status.logMessage(2, "CommServer", "open", ioe.toString());
			server_up = false;
		}
		return server_up;
	}

	/** Closes the socket. The old RequestRetriever ends on the dead stream;
	it is no longer the current one, so its call to reconnect does nothing. */
	private final synchronized void close() {
		server_up = false;
		if (retriever != null)
			retriever.exit();
		retriever = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ioe) {
			}
		}
	}

	/** Connects to another server (or the same one again), firing 2, then 3
	or 4. @return true if connected. */
	public boolean connectToServer(String host, int port) {
		server_name = host;
		server_port = port;
		setStatus(2, null, 0);
		boolean ok = open();
		setStatus(ok ? 3 : 4, null, 0);
		return ok;
	}

	/** Called by RequestRetriever when its stream is dead: the old retriever
	cannot be restarted, so this connects again with a new one. */
	public void reconnect() {
		if (Thread.currentThread() != retriever)
			return;
		connectToServer(server_name, server_port);
	}

	/** Opens the window for choosing a server. */
	public void chooseServer() {
		if (control_panel == null)
			control_panel = new CommServerControlPanel(this);
		control_panel.setVisible(true);
	}

	/** Shows the CommServerStatus window. */
	public void showStatus() {
		comm_status.setVisible(true);
	}

	/** Closes the connection and ends the threads, on quit. */
	public void cleanup() {
		close();
		sender.exit();
		parser.exit();
		dispatcher.exit();
		comm_status.dispose();
		if (control_panel != null)
			control_panel.dispose();
	}

	public InetAddress getRemoteAddress() {
		return (socket != null) ? socket.getInetAddress() : null;
	}

	public int getRemotePort() {
		return (socket != null) ? socket.getPort() : server_port;
	}

	public boolean isServerUp() {
		return server_up;
	}

	public int getInitStatus() {
		return init_status;
	}

	public void addCommsReadyListener(CommsReadyListener crl) {
		if (crl != null && !comms_ready_listeners.contains(crl))
			comms_ready_listeners.addElement(crl);
	}

	/** Stores the status and fires it to every CommsReadyListener. */
	private final void setStatus(int status, String message, int percentage) {
		init_status = status;
		Vector v = (Vector) comms_ready_listeners.clone();
		for (int i = 0; i < v.size(); i++) {
			CommsReadyEvent ev = new CommsReadyEvent(this, status);
			ev.message = message;
			ev.percentage = percentage;
			((CommsReadyListener) v.elementAt(i)).commsReady(ev);
		}
	}

	/** Fetches what every app reads from TaskManager: product and OEM info,
	system settings, the GMT offset and the destination, output driver and
	input filter infos. Fires -1 while it works, then 1, or 0 when a request
	fails. Without a connection it first tries to connect (firing 2, then 3
	or 4) and fetches nothing when that fails. */
	public void getInitMisc() {
		if (!server_up && !connectToServer(server_name, server_port))
			return;
		CommClient cc = new CommClient(this);
		CallbackInfo cb = new CallbackInfo();
		setStatus(-1, MessageKit.getMessage(11206), 0);

		setStatus(-1, MessageKit.getMessage(11202), 10);
		cc.getProductInfo(cb);
		SSPRODUCTINFO pi = (SSPRODUCTINFO) replyItem(cb, SSPRODUCTINFO.class);
		OEMINFO oi = (OEMINFO) replyItem(cb, OEMINFO.class);
		if (pi == null || oi == null) {
			initFailed();
			return;
		}
		TaskManager.product_info = pi;
		setStatus(-1, MessageKit.getMessage(11207), 20);
		oi.updateLogos();
		TaskManager.oem_info = oi;

		setStatus(-1, MessageKit.getMessage(11201), 30);
		cb = new CallbackInfo();
		cc.getLists(SYSTEMSETTINGS.class, cb);
		DATAINFO di = (DATAINFO) replyItem(cb, DATAINFO.class);
		if (di == null) {
			initFailed();
			return;
		}
		cb = new CallbackInfo();
		cc.getItems(di.db_sskey, SYSTEMSETTINGS.class, cb);
		SYSTEMSETTINGS ss = (SYSTEMSETTINGS) replyItem(cb, SYSTEMSETTINGS.class);
		if (ss == null) {
			initFailed();
			return;
		}
		TaskManager.system_settings = ss;

		setStatus(-1, MessageKit.getMessage(11200), 45);
		cb = new CallbackInfo();
		cc.getGMTOffsetSeconds(cb);
		SSINTEGER gmt = (SSINTEGER) replyItem(cb, SSINTEGER.class);
		if (gmt == null) {
			initFailed();
			return;
		}
		TaskManager.GMT_OFFSET_SEC = gmt.get();

		setStatus(-1, MessageKit.getMessage(11204), 60);
		Vector dests = fetchInfos(cc, DESTINATIONINFO.class);
		setStatus(-1, MessageKit.getMessage(11204), 75);
		Vector drivers = (dests == null) ? null :
			fetchInfos(cc, OUTPUTDRIVERINFO.class);
		setStatus(-1, MessageKit.getMessage(11204), 90);
		Vector filters = (drivers == null) ? null :
			fetchInfos(cc, INPUTFILTERINFO.class);
		if (filters == null) {
			initFailed();
			return;
		}
		TaskManager.destination_infos = dests;
		TaskManager.outputdriver_infos = drivers;
		TaskManager.inputfilter_infos = filters;
		setStatus(1, null, 100);
	}

	private final void initFailed() {
		setStatus(0, MessageKit.getMessage(11205), 0);
	}

	/** @return the first reply element of the given class, or null when the
	request failed or the reply has none. */
	private static final Object replyItem(CallbackInfo cb, Class c) {
		if (CallbackInfo.checkResponse(cb, true, null) != null)
			return null;
		Vector v = cb.getCallbackData();
		for (int i = 0; i < v.size(); i++)
			if (c.isInstance(v.elementAt(i)))
				return v.elementAt(i);
		return null;
	}

	/** @return the DATAINFOs of the non-database items of the class, each
	with its info as content, or null when a request failed. */
	private final Vector fetchInfos(CommClient cc, Class info_class) {
		CallbackInfo cb = new CallbackInfo();
		cc.getNonDBaseLists(info_class, cb);
		if (CallbackInfo.checkResponse(cb, false, null) != null)
			return null;
		Vector infos = cb.getCallbackData();
		for (int i = 0; i < infos.size(); i++) {
			DATAINFO di = (DATAINFO) infos.elementAt(i);
			CallbackInfo icb = new CallbackInfo();
			cc.getNonDBaseInfos(di.nondb_stringkey, info_class, icb);
			Packetable info = (Packetable) replyItem(icb, info_class);
			if (info == null)
				return null;
			di.setContent(info);
		}
		return infos;
	}

	////////////////////////////////////////////////////////////////////////////
	// DFI CACHE
	////////////////////////////////////////////////////////////////////////////

	/** Stores dfi in place of the cached one with the same key. */
	private final void putDFI(DBASEFILEINFO dfi) {
		synchronized (dfi_cache) {
			removeDFI(dfi.dbkey);
			dfi_cache.addElement(dfi);
		}
	}

	/** @return the cached DBASEFILEINFO of the key, or null. */
	public DBASEFILEINFO fetchDFI(SSKEY_ELEMENT key) {
		if (key == null)
			return null;
		synchronized (dfi_cache) {
			for (int i = 0; i < dfi_cache.size(); i++) {
				DBASEFILEINFO dfi = (DBASEFILEINFO) dfi_cache.elementAt(i);
				if (key.sameAs(dfi.dbkey))
					return dfi;
			}
		}
		return null;
	}

	/** @return the DBASEFILEINFO of the key, loading the lists of the type
	when it is not cached, or null. */
	public DBASEFILEINFO fetchDFI(SSKEY_ELEMENT key, int type) {
		DBASEFILEINFO dfi = fetchDFI(key);
		if (dfi == null && key != null) {
			new CommClient(this).getLists(ClassDirectory.getClassFromTag(type),
				new CallbackInfo());
			dfi = fetchDFI(key);
		}
		return dfi;
	}

	/** @return the cached DBASEFILEINFO of the type with that name, or null. */
	public DBASEFILEINFO fetchDFI(String name, int type) {
		synchronized (dfi_cache) {
			for (int i = 0; i < dfi_cache.size(); i++) {
				DBASEFILEINFO dfi = (DBASEFILEINFO) dfi_cache.elementAt(i);
				if (dfi.packettype == type && name.equals(dfi.name))
					return dfi;
			}
		}
		return null;
	}

	/** Drops the cached DBASEFILEINFO of the key. */
	public void removeDFI(SSKEY_ELEMENT key) {
		if (key == null)
			return;
		synchronized (dfi_cache) {
			for (int i = dfi_cache.size() - 1; i >= 0; i--)
				if (key.sameAs(((DBASEFILEINFO) dfi_cache.elementAt(i)).dbkey))
					dfi_cache.removeElementAt(i);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// LISTENERS (kept by ServerEventDispatcher)
	////////////////////////////////////////////////////////////////////////////

	public void addQueueChangedListener(QueueChangedListener l) { dispatcher.addQueueChangedListener(l); }
	public void removeQueueChangedListener(QueueChangedListener l) { dispatcher.removeQueueChangedListener(l); }
	public void addConfigChangedListener(ConfigChangedListener l) { dispatcher.addConfigChangedListener(l); }
	public void removeConfigChangedListener(ConfigChangedListener l) { dispatcher.removeConfigChangedListener(l); }
	public void addPreviewListener(PreviewListener l) { dispatcher.addPreviewListener(l); }
	public void removePreviewListener(PreviewListener l) { dispatcher.removePreviewListener(l); }
	public void addColourChangedListener(ColourChangedListener l) { dispatcher.addColourChangedListener(l); }
	public void removeColourChangedListener(ColourChangedListener l) { dispatcher.removeColourChangedListener(l); }
	public void addLUTChangedListener(LUTChangedListener l) { dispatcher.addLUTChangedListener(l); }
	public void removeLUTChangedListener(LUTChangedListener l) { dispatcher.removeLUTChangedListener(l); }
	public void addImposChangedListener(ImposChangedListener l) { dispatcher.addImposChangedListener(l); }
	public void removeImposChangedListener(ImposChangedListener l) { dispatcher.removeImposChangedListener(l); }
	public void addGenipollChangedListener(GenipollChangedListener l) { dispatcher.addGenipollChangedListener(l); }
	public void removeGenipollChangedListener(GenipollChangedListener l) { dispatcher.removeGenipollChangedListener(l); }
	public void addICCTweakChangedListener(ICCTweakChangedListener l) { dispatcher.addICCTweakChangedListener(l); }
	public void removeICCTweakChangedListener(ICCTweakChangedListener l) { dispatcher.removeICCTweakChangedListener(l); }
	public void addDensityLUTChangedListener(DensityLUTChangedListener l) { dispatcher.addDensityLUTChangedListener(l); }
	public void removeDensityLUTChangedListener(DensityLUTChangedListener l) { dispatcher.removeDensityLUTChangedListener(l); }
	public void addSessionPushListener(SSINTEGER sid, SessionPushListener l) { dispatcher.addSessionPushListener(sid, l); }
	public void removeSessionPushListener(SSINTEGER sid) { dispatcher.removeSessionPushListener(sid); }

	////////////////////////////////////////////////////////////////////////////
	// REQUESTS
	////////////////////////////////////////////////////////////////////////////

	/** Builds the packet of one request under the next even wait id, sets
	cb.sslp_command and registers the waiter of the reply.
	@param command The SSLPCOMMANDS code.
	@param type The class tag put in the header's packettype.
	@param id The header's id.
	@param flags The header's flags.
	@param name The header's name.
	@param items The Packetables after the header.
	@return The SendThread queueing the packet, or null without a connection. */
	private final SendThread request(int command, int type, int id, int flags,
			String name, Vector items, ResponseListener rl, CallbackInfo cb) {
		if (!server_up)
			return null;
		SSLP_DATA_INFO header = new SSLP_DATA_INFO();
		header.packettype = type;
		header.id = id;
		header.flags = flags;
		header.name = name;
		int wid;
		synchronized (this) {
			wid = wait_id = (wait_id >= 0x7ffffffc) ? 2 : wait_id + 2;
		}
		String packet = rdi.getPacketString(wid, command, header, items);
		cb.sslp_command = command;
		RequestWaiter rw = new RequestWaiter(wid, relay, rl, cb, false, comm_status);
		parser.addWaiter(rw);
		return new SendThread(rw, packet);
	}

	/** @return the items in a Vector, the elements of a Vector one by one. */
	private static final Vector items(Object... objs) {
		Vector v = new Vector();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof Vector)
				v.addAll((Vector) objs[i]);
			else
				v.addElement(objs[i]);
		}
		return v;
	}

	/** @return the key as the item that carries it (a null key as 0 0). */
	private static final SSKEYLIST keyItem(SSKEY_ELEMENT key) {
		return new SSKEYLIST(key);
	}

	/** @return the PopApps wrapped in Xenos. */
	private static final Vector xenos(Vector popapps) {
		Vector v = new Vector();
		for (int i = 0; i < popapps.size(); i++)
			v.addElement(new Xeno((PopApp) popapps.elementAt(i)));
		return v;
	}

	private static final int tag(Class c) {
		return ClassDirectory.getTagFromClass(c);
	}

	// -- lists

	public SendThread getLists(Class list, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DIR, tag(list), 0, 0, null, null, rl, cb);
	}

	public SendThread getLists(String sourcepath, Class list, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DIR, tag(list), 0, 0, sourcepath, null, rl, cb);
	}

	/** @param xeno_type The Xeno type of the lists (1: desktops). */
	public SendThread getXenoLists(int xeno_type, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DIR, 34, xeno_type, 0, null, null, rl, cb);
	}

	public SendThread getSubdirLists(String source_path, Class list, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_SUBDIRNAMES, tag(list), 0, 0, source_path, null, rl, cb);
	}

	public SendThread getXenoSubdirLists(String source_path, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_SUBDIRNAMES, 34, 0, 0, source_path, null, rl, cb);
	}

	public SendThread getItems(SSKEY_ELEMENT key, Class items_class, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DATA, tag(items_class), 0, 0, null, items(keyItem(key)), rl, cb);
	}

	public SendThread getXenoItems(SSKEY_ELEMENT key, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DATA, 34, 0, 0, null, items(keyItem(key)), rl, cb);
	}

	public SendThread putItems(SSKEY_ELEMENT key, Class items_class, Vector outgoing, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUT_DATA, tag(items_class), 0, 0, null, items(keyItem(key), outgoing), rl, cb);
	}

	public SendThread putItemsNoFix(SSKEY_ELEMENT key, Class items_class, Vector outgoing, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUT_DATA_NOFIX, tag(items_class), 0, 0, null, items(keyItem(key), outgoing), rl, cb);
	}

	/** @param popapps PopApps, sent as Xenos. */
	public SendThread putXenoItems(SSKEY_ELEMENT key, int deletelist_on_error, Vector popapps, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUT_DATA, 34, 0, deletelist_on_error, null, items(keyItem(key), xenos(popapps)), rl, cb);
	}

	public SendThread putNewList(String list_name, Class items_class, Vector outgoing, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUTNEW_DATA, tag(items_class), 0, 0, list_name, items(outgoing), rl, cb);
	}

	/** @param popapps PopApps, sent as Xenos. */
	public SendThread putNewXenoList(String list_name, int deletelist_on_error, Vector popapps, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUTNEW_DATA, 34, 0, deletelist_on_error, list_name, xenos(popapps), rl, cb);
	}

	public SendThread deleteList(SSKEY_ELEMENT key, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_DELETE_DBFILE, 0, 0, 0, null, items(keyItem(key)), rl, cb);
	}

	public SendThread renameList(String newname, SSKEY_ELEMENT key, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_RENAME_DBFILE, 0, 0, 0, newname, items(keyItem(key)), rl, cb);
	}

	// -- non-database files

	public SendThread getNonDBaseLists(Class list, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NONDBLST, tag(list), 0, 0, null, null, rl, cb);
	}

	public SendThread getNonDBaseInfos(String source_path, Class info, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NONDBINFO, tag(info), 0, 0, source_path, null, rl, cb);
	}

	public SendThread getICCProfiles(int pclass, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ICCPROFILES, 23, pclass, 0, null, null, rl, cb);
	}

	public SendThread getICCProfileData(int type, String srcpath, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ICCPROFILEDATA, 48, type, 0, srcpath, null, rl, cb);
	}

	public SendThread putICCProfileData(Vector profile, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PUT_ICCPROFILEDATA, 48, 0, 0, null, items(profile), rl, cb);
	}

	// -- server information

	public SendThread getProductInfo(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_PRODUCTINFO, 20, 0, 0, null, null, rl, cb);
	}

	public SendThread getGMTOffsetSeconds(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_GMT_TIME_DIFFERENCE, 0, 0, 0, null, null, rl, cb);
	}

	public SendThread getDiskUsage(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_DISKUSAGE, 36, 0, 0, null, null, rl, cb);
	}

	public SendThread getServerTime(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SERVER_TIME, 0, 0, 0, null, null, rl, cb);
	}

	public SendThread comboColourListToRGB(Vector combo_list, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SSCOMBOCOLOUR_LIST_TO_RGB, 17, 0, 0, null, items(combo_list), rl, cb);
	}

	public SendThread getATalkZones(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ATALK_ZONES, 5, 0, 0, null, null, rl, cb);
	}

	public SendThread getATalkPrinters(String zone_name, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ATALK_PRINTERS, 5, 0, 0, zone_name, null, rl, cb);
	}

	// -- user interfaces of printers, input filters and destinations

	/** @param type PAGESETUP (the printer's), INPUTFILTER or DESTINATION. */
	public SendThread getUserGUI(SSKEY_ELEMENT key, Class type, ResponseListener rl, CallbackInfo cb) {
		int command = (type == DESTINATION.class) ? SSLPCOMMANDS.SSLP_GET_DESTINATION_CUSTOM_DATA :
			(type == INPUTFILTER.class) ? SSLPCOMMANDS.SSLP_GET_INPUTFILTER_CUSTOM_DATA :
			SSLPCOMMANDS.SSLP_GET_PRINTER_CUSTOM_DATA;
		return request(command, tag(type), 0, 0, null, items(keyItem(key)), rl, cb);
	}

	/** @param type PAGESETUP (the printer's), INPUTFILTER or DESTINATION. */
	public SendThread putUserGUI(SSKEY_ELEMENT key, Class type, Vector frames, ResponseListener rl, CallbackInfo cb) {
		int command = (type == DESTINATION.class) ? SSLPCOMMANDS.SSLP_PUT_DESTINATION_CUSTOM_DATA :
			(type == INPUTFILTER.class) ? SSLPCOMMANDS.SSLP_PUT_INPUTFILTER_CUSTOM_DATA :
			SSLPCOMMANDS.SSLP_PUT_PRINTER_CUSTOM_DATA;
		return request(command, tag(type), 0, 0, null, items(keyItem(key), frames), rl, cb);
	}

	public SendThread getNewPrinterUserGUI(SSKEY_ELEMENT printer, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NEW_PRINTER_CUSTOM_DATA, 26, 0, 0, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread getNewRIPUserGUI(String filter_dll, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NEW_INPUTFILTER_CUSTOM_DATA, 26, 0, 0, filter_dll, null, rl, cb);
	}

	public SendThread getNewDestinationUserGUI(String destination_dll, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NEW_DESTINATION_CUSTOM_DATA, 26, 0, 0, destination_dll, null, rl, cb);
	}

	// -- jobs and queues

	/** @param queue 1 autodetect, 2 image, 3 spool, 4 print queue.
	@param printer The printer of a print queue, else null. */
	public SendThread getQueue(int queue, SSKEY_ELEMENT printer, int sort_type, int sort_order, ResponseListener rl, CallbackInfo cb) {
		int command = (queue == 1) ? SSLPCOMMANDS.SSLP_GET_AUTODETECT_QUEUE :
			(queue == 2) ? SSLPCOMMANDS.SSLP_GET_IMAGE_QUEUE :
			(queue == 3) ? SSLPCOMMANDS.SSLP_GET_SPOOL_QUEUE :
			SSLPCOMMANDS.SSLP_GET_PRINT_QUEUE;
		return request(command, 21, sort_type, sort_order, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread moveJob(int job_id, int position, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_MOVE_JOB, 21, job_id, position, null, null, rl, cb);
	}

	public SendThread deleteJob(int job_id, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_DELETE_JOB, 21, job_id, 0, null, null, rl, cb);
	}

	public SendThread cancelJob(int job_id, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_CANCEL_JOB, 21, job_id, 0, null, null, rl, cb);
	}

	/** @param is_pagesetup Whether the job's target is a page setup. */
	public SendThread submitJob(SSJOB job, boolean is_pagesetup, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SSJOB_SUBMIT, 21, 0, is_pagesetup ? 1 : 0, null, items(job), rl, cb);
	}

	public SendThread submitJob(int job_id, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SUBMIT_JOB, 21, job_id, 0, null, null, rl, cb);
	}

	public SendThread submitJob(int job_id, int copies, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SUBMIT_JOB, 21, job_id, copies, null, null, rl, cb);
	}

	public SendThread submitJob(int job_id, int copies, SSKEY_ELEMENT printer, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SUBMIT_JOB, 21, job_id, copies, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread forceNestedPrint(SSKEY_ELEMENT printer, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_FORCE_NESTED_PRINT, 0, 0, 0, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread getThumbnail(int job_id, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_THUMBNAIL, 31, job_id, 0, null, null, rl, cb);
	}

	public SendThread getPreview(int job_id, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_PREVIEW, 31, job_id, 0, null, null, rl, cb);
	}

	/** @param packet The number of the preview block. */
	public SendThread getPreview(int job_id, int packet, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_PREVIEW, 31, job_id, packet, null, null, rl, cb);
	}

	public SendThread getPacket(int packet, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_PREVIEW, 31, 0, packet, null, null, rl, cb);
	}

	public SendThread getTestPrints(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_TESTPRINTS, 5, 0, 0, null, null, rl, cb);
	}

	/** @param is_pagesetup Whether the target is a page setup. */
	public SendThread submitTestPrint(SSKEY_ELEMENT target, RIPJOBPATH rp, boolean is_pagesetup, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_TESTPRINT_SUBMIT, 5, 0, is_pagesetup ? 1 : 0, null, items(keyItem(target), rp), rl, cb);
	}

	// -- RIP jobs and input filters

	public SendThread getRIPJOBs(SSKEY_ELEMENT input_filter, ResponseListener rl, CallbackInfo cb, int sort_type, int sort_order) {
		return request(SSLPCOMMANDS.SSLP_GET_RIPJOBS, 3, sort_type, sort_order, null, items(keyItem(input_filter)), rl, cb);
	}

	/** @param target A printer or a page setup.
	@param is_pagesetup Whether target is a page setup. */
	public SendThread submitRIPJOB(SSKEY_ELEMENT rip, SSKEY_ELEMENT target, int job_id, boolean is_pagesetup, int copies, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_RIPJOB_SUBMIT, 3, job_id, copies, null,
			items(keyItem(rip), keyItem(target), new SSBOOLEAN(is_pagesetup)), rl, cb);
	}

	public SendThread manualPoll(SSKEY_ELEMENT input_filter, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_MANUAL_POLL, 19, 0, 0, null, items(keyItem(input_filter)), rl, cb);
	}

	public SendThread testPolling(INPUTFILTER filter, String name, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_TESTPOLL_INPUTFILTER, 19, 0, 0, name, items(filter), rl, cb);
	}

	public SendThread setPollingLockEnabled(boolean enabled, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SET_POLLING_LOCK, 0, 0, enabled ? 1 : 0, null, null, rl, cb);
	}

	// -- charts and density LUTs

	public SendThread printDensityChart(SSKEY_ELEMENT target, int copies, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PRINT_DENSITYCHART, 0, 0, copies, null, items(keyItem(target)), rl, cb);
	}

	public SendThread printInkLimitChart(SSKEY_ELEMENT printer, int copies, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PRINT_INKLIMITCHART, 0, 0, copies, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread printLinearisationChart(String instrument_dll, SSKEY_ELEMENT printer, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_PRINT_LINEARISATIONCHART, 0, 0, 0, instrument_dll, items(keyItem(printer)), rl, cb);
	}

	public SendThread getNewDENSITYLUT(SSKEY_ELEMENT printer, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_NEW_DENSITYLUT, 54, 0, 0, null, items(keyItem(printer)), rl, cb);
	}

	public SendThread submitSpectrodensityData(SSKEY_ELEMENT key, boolean monochrome, Vector colourants, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SUBMIT_SPECTRODENSITYDATA, 0, 0, monochrome ? 1 : 0, null, items(keyItem(key), colourants), rl, cb);
	}

	// -- ICC tweak sessions

	public SendThread openICCTweakSession(ICCTWEAKSET tweak_set, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_OPEN_ICCTWEAKSESSION, 50, 0, 0, null, items(tweak_set), rl, cb);
	}

	public SendThread updateICCTweakSession(SSINTEGER sid, ICCTWEAKSET tweak_set, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_UPDATE_ICCTWEAKSESSION, 50, sid.get(), 0, null, items(sid, tweak_set), rl, cb);
	}

	public SendThread getICCTweakSlice(SSINTEGER sid, ICCTWEAK tweak, SSBOOLEAN is_original, SSINTEGER offset, SSINTEGER zoom, SSINTEGER samples, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ICCTWEAKSLICE, 49, sid.get(), 0, null,
			items(sid, tweak, is_original, offset, zoom, samples), rl, cb);
	}

	public SendThread getICCTweakDisplayRGB(SSINTEGER sid, SSINTEGER flip, SSBOOLEAN return_rgb, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_ICCTWEAKDISPLAYRGB, 0, sid.get(), 0, null, items(sid, flip, return_rgb), rl, cb);
	}

	public SendThread closeICCTweakSession(SSINTEGER sid, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_CLOSE_ICCTWEAKSESSION, 0, sid.get(), 0, null, items(sid), rl, cb);
	}

	// -- instrument sessions

	public SendThread getSessionID(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_GET_SESSIONID, 0, 0, 0, null, null, rl, cb);
	}

	public SendThread retireSessionID(int sid, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_RETIRE_SESSIONID, 0, sid, 0, null, null, rl, cb);
	}

	public SendThread abortSpectrophotometerreading(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_ABORT_SPECTROPHOTOMETERREADING, 0, 0, 0, null, null, rl, cb);
	}

	public SendThread beginLinChartMeasurement(int sid, String instrument_dll, int colourspace, int patches_per_band, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_BEGIN_LINCHARTMEASUREMENT, 0, sid, 0, instrument_dll,
			items(new SSINTEGER(colourspace), new SSINTEGER(patches_per_band)), rl, cb);
	}

	public SendThread beginPatchMeasurement(int sid, String instrument_dll, int colourspace, int x, int y, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_BEGIN_PATCHMEASUREMENT, 0, sid, 0, instrument_dll,
			items(new SSINTEGER(colourspace), new SSINTEGER(x), new SSINTEGER(y)), rl, cb);
	}

	public SendThread beginDensityMeasurement(int sid, String instrument_dll, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_BEGIN_DENSITYMEASUREMENT, 0, sid, 0, instrument_dll, null, rl, cb);
	}

	public SendThread updateSpectroSession(int sid, int septype, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_UPDATE_SPECTROSESSION, 0, sid, septype, null, null, rl, cb);
	}

	public SendThread closeInstrument(int sid, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_CLOSE_INSTRUMENT, 0, sid, 0, null, null, rl, cb);
	}

	public SendThread abortInstrument(SSINTEGER sid, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_ABORT_INSTRUMENT, 0, sid.get(), 0, null, items(sid), rl, cb);
	}

	// -- server log

	public SendThread openServerErrorSession(ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SERVERERROR_OPEN_SESSION, 0, 0, 0, null, null, rl, cb);
	}

	public SendThread closeServerErrorSession(SSINTEGER sid, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SERVERERROR_CLOSE_SESSION, 0, sid.get(), 0, null, items(sid), rl, cb);
	}

	public SendThread trimServerLogFile(SSINTEGER byte_count, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SERVERERROR_TRIM_LOGFILE, 0, byte_count.get(), 0, null, items(byte_count), rl, cb);
	}

	public SendThread getServerBacklog(SSINTEGER seconds, ResponseListener rl, CallbackInfo cb) {
		return request(SSLPCOMMANDS.SSLP_SERVERERROR_GET_BACKLOG, 0, seconds.get(), 0, null, items(seconds), rl, cb);
	}
}
