/*
 * Stand-in for the print server (test double, not the real server): one connected client.
 *
 * Reads the client's requests one after the other and hands each to the server's command table; writes
 * replies (under the request's even wait id) and server messages (under odd ids of its own: database
 * notices, session pushes). Writes are serialised, so any thread may send.
 */
package stub;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import ss.basis.Packetable;
import ss.data.MESSAGECATEGORY;
import ss.data.SSERROR;
import ss.data.SSLPCOMMANDS;
import ss.data.SSLP_DATA_INFO;
import ss.data.SSLP_PUSH_HEADER;

public final class Session {
    /** SSERROR ids the stand-in answers with (its own; the client shows its generic text for unknown ids). */
    public static final int ERR_UNKNOWN_COMMAND = 1;
    public static final int ERR_BAD_REQUEST = 2;
    public static final int ERR_NOT_FOUND = 3;
    public static final int ERR_EXISTS = 4;
    public static final int ERR_INTERNAL = 5;

    private final PrintServer server;
    private final Socket socket;
    private final OutputStream out;
    /** 1, 2, 3 ... in the order clients connected. */
    public final int number;
    private int nextMessageId = 1;
    private volatile boolean open = true;
    private final Map<Class<?>, Object> state = new ConcurrentHashMap<>();

    Session(PrintServer server, Socket socket, int number) throws IOException {
        this.server = server;
        this.socket = socket;
        this.number = number;
        this.out = socket.getOutputStream();
    }

    public PrintServer server() {
        return server;
    }

    public boolean isOpen() {
        return open;
    }

    /** Per-session state of an area (made on first use), e.g. the sessions a client opened. */
    public <T> T state(Class<T> k, Supplier<T> make) {
        return k.cast(state.computeIfAbsent(k, x -> make.get()));
    }

    /** The reader loop; runs on the session's own thread. */
    void run() {
        try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
            while (open) {
                Request r;
                try {
                    r = Wire.read(in);
                } catch (Wire.BadPacket e) {
                    PrintServer.log("session " + number + ": dropped a bad packet: " + e.getMessage());
                    continue;
                }
                if (r == null) {
                    break;
                }
                server.dispatch(r, this);
            }
        } catch (IOException e) {
            if (open) {
                PrintServer.log("session " + number + ": " + e);
            }
        } finally {
            close();
        }
    }

    public synchronized void close() {
        if (!open) {
            return;
        }
        open = false;
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        server.closed(this);
    }

    // ---------------------------------------------------------------- replies (each answers r once)

    /** A reply of any kind: header (may be null) then items, as getPacketString writes them. */
    public void reply(Request r, int command, Packetable header, List<? extends Packetable> items) {
        answer(r, Wire.encode(r.waitId, command, header, items));
    }

    /** SSLP_OK, no payload: the caller gets [Integer(1)]. */
    public void ok(Request r) {
        reply(r, SSLPCOMMANDS.SSLP_OK, null, null);
    }

    /** SSLP_PACKET_ERROR, no payload: the caller gets [Integer(3)] ("no data"). */
    public void noData(Request r) {
        reply(r, SSLPCOMMANDS.SSLP_PACKET_ERROR, null, null);
    }

    /** SSLP_ERROR with one SSERROR item (no header): the caller gets [SSERROR]. */
    public void error(Request r, int id, String message) {
        SSERROR e = new SSERROR();
        e.category = MESSAGECATEGORY.ERROR_MC;
        e.id = id;
        e.message = message;
        r.refusal = message;
        reply(r, SSLPCOMMANDS.SSLP_ERROR, null, Collections.singletonList(e));
    }

    /** A reply whose items are always wrapped in "SL 0" / "TL 0", so that no items reads as an empty list. */
    public void replyList(Request r, int command, Packetable header, List<? extends Packetable> items) {
        answer(r, Wire.encodeList(r.waitId, command, header, items));
    }

    /**
     * SSLP_DATA: an SSLP_DATA_INFO header (packettype = tag of the items, id/name echoing the request), then
     * the items, always wrapped as a list so that an empty list reads as [] rather than "no data".
     */
    public void data(Request r, int packettype, List<? extends Packetable> items) {
        SSLP_DATA_INFO h = new SSLP_DATA_INFO();
        h.packettype = packettype;
        h.id = r.id();
        h.name = r.name();
        replyList(r, SSLPCOMMANDS.SSLP_DATA, h, items);
    }

    private void answer(Request r, byte[] packet) {
        synchronized (r) {
            if (r.answered) {
                throw new IllegalStateException("second answer to " + r);
            }
            r.answered = true;
        }
        send(packet);
    }

    // ---------------------------------------------------------------- server messages (odd ids)

    /** An unrequested message under the next odd id of this session. */
    public void message(int command, Packetable header, List<? extends Packetable> items) {
        int id;
        synchronized (this) {
            id = nextMessageId;
            nextMessageId = (nextMessageId >= 0x7ffffff1) ? 1 : nextMessageId + 2;
        }
        send(Wire.encode(id, command, header, items));
    }

    /** Database-changed notice: command 0x1f, one SSLP_DATA_INFO whose id holds the change bits. */
    public void databaseChanged(int bits) {
        SSLP_DATA_INFO info = new SSLP_DATA_INFO();
        info.id = bits;
        message(SSLPCOMMANDS.SSLP_DATABASE_CHANGED, null, Collections.singletonList(info));
    }

    /** Session push: command 0x4c, SSLP_PUSH_HEADER {sid, comment, flags}, then the pushed items. */
    public void push(int sid, String comment, int flags, List<? extends Packetable> items) {
        SSLP_PUSH_HEADER h = new SSLP_PUSH_HEADER();
        h.sid = sid;
        h.comment = comment;
        h.flags = flags;
        message(SSLPCOMMANDS.SSLP_SERVER_PUSH, h, items);
    }

    private void send(byte[] packet) {
        if (!open) {
            return;
        }
        try {
            synchronized (out) {
                out.write(packet);
                out.flush();
            }
        } catch (IOException e) {
            PrintServer.log("session " + number + ": write failed: " + e);
            close();
        }
    }

    @Override
    public String toString() {
        return "session " + number + " (" + socket.getRemoteSocketAddress() + ")";
    }
}
