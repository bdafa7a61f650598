/*
 * Stand-in for the print server (test double, not the real server): the server log.
 *
 * The log is a real one: one LOGMESSAGE for every request the stand-in answers, written once the answer is
 * sent (module = the client's session, routine = the command, message = what was asked, or why it was
 * refused; errlevel 3 handled, 2 refused; date = seconds since 1970). Each new message is pushed at once to
 * every open server-error session (command 0x4c, SSLP_PUSH_HEADER with the session id, then the message).
 *
 *   81 open session:  -> SSINTEGER session id (ids from FIRST_SID up, apart from the instrument's)
 *   82 close session: header id -> OK
 *   83 trim:          header id = seconds (the client sends the period chosen for the backlog) -> OK; the
 *                     messages older than that go; 0 ("everything") keeps them all
 *   84 backlog:       header id = seconds -> the messages of that last period, oldest first (0: all of them)
 * The server time (85) is StartupCommands'.
 *
 * Data file section [log]: LOGMESSAGE items the log holds at start (what the server logged before).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ss.basis.Packetable;
import ss.data.LOGMESSAGE;
import ss.data.PACKETDATATYPES;
import ss.data.SSINTEGER;
import ss.data.SSLPCOMMANDS;

public final class LogCommands implements PrintServer.Area {
    /** The first server-error session id (the instrument's session ids start at 0x100). */
    static final int FIRST_SID = 0x10000;
    static final int HANDLED = 3, REFUSED = 2;

    private final List<LOGMESSAGE> log = new ArrayList<>();
    private final Map<Integer, Session> open = new ConcurrentHashMap<>();
    private int nextSid = FIRST_SID;

    LogCommands(PrintServer server) {
        for (Packetable p : server.data().items("log")) {
            log.add((LOGMESSAGE) p);
        }
        server.command(SSLPCOMMANDS.SSLP_SERVERERROR_OPEN_SESSION, this::openSession);
        server.command(SSLPCOMMANDS.SSLP_SERVERERROR_CLOSE_SESSION, this::closeSession);
        server.command(SSLPCOMMANDS.SSLP_SERVERERROR_TRIM_LOGFILE, this::trim);
        server.command(SSLPCOMMANDS.SSLP_SERVERERROR_GET_BACKLOG, this::backlog);
        server.watch(this::answered);
    }

    /** The log as it is now (copies), oldest first. */
    public synchronized List<LOGMESSAGE> messages() {
        List<LOGMESSAGE> out = new ArrayList<>();
        for (LOGMESSAGE m : log) {
            out.add(Wire.copy(m));
        }
        return out;
    }

    /** Every answered request: one message, kept and pushed to the open sessions. */
    private void answered(Request r, Session s) {
        LOGMESSAGE m = new LOGMESSAGE();
        m.module = "session " + s.number;
        m.routine = PrintServer.commandName(r.command);
        m.message = (r.refusal() == null ? "handled " + r : "refused " + r + ": " + r.refusal()).replace('\n', ' ');
        m.errlevel = r.refusal() == null ? HANDLED : REFUSED;
        m.date = now();
        synchronized (this) {
            log.add(m);
        }
        for (Map.Entry<Integer, Session> e : open.entrySet()) {
            if (e.getValue().isOpen()) {
                e.getValue().push(e.getKey(), null, 0, Collections.singletonList(Wire.copy(m)));
            } else {
                open.remove(e.getKey());
            }
        }
    }

    /** 81: a new session; the log's new messages are pushed to it from now on. */
    private void openSession(Request r, Session s) {
        int sid;
        synchronized (this) {
            sid = nextSid++;
        }
        open.put(sid, s);
        s.data(r, PACKETDATATYPES.SSINTEGER_STCLASS, Collections.singletonList(new SSINTEGER(sid)));
    }

    /** 82: the session (header id) ends. */
    private void closeSession(Request r, Session s) {
        if (open.get(r.id()) != s) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no server log session " + r.id() + ".");
            return;
        }
        open.remove(r.id());
        s.ok(r);
    }

    /** 83: the messages older than the last header-id seconds go (0 keeps them all). */
    private void trim(Request r, Session s) {
        synchronized (this) {
            log.removeIf(m -> !within(m, r.id()));
        }
        s.ok(r);
    }

    /** 84: the messages of the last header-id seconds (0: all), oldest first. */
    private void backlog(Request r, Session s) {
        List<LOGMESSAGE> out = new ArrayList<>();
        synchronized (this) {
            for (LOGMESSAGE m : log) {
                if (within(m, r.id())) {
                    out.add(Wire.copy(m));
                }
            }
        }
        s.data(r, PACKETDATATYPES.LOGMESSAGE_STCLASS, out);
    }

    private static boolean within(LOGMESSAGE m, int seconds) {
        return seconds == 0 || m.date >= now() - seconds;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
