/*
 * Stand-in for the print server (test double, not the real server): the polling lock.
 *
 * A client that changes many lists at once (the DB manager) locks the server's polling of its input folders
 * while it works and unlocks it after (setPollingLockEnabled: header flags 1 = lock, 0 = unlock). The
 * stand-in polls nothing by itself; it keeps the state and every switch, in order, for other areas and tests.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

import ss.data.SSLPCOMMANDS;

public final class PollingLockCommands implements PrintServer.Area {
    private final List<Boolean> switches = new ArrayList<>();
    private boolean locked;

    PollingLockCommands(PrintServer server) {
        server.command(SSLPCOMMANDS.SSLP_SET_POLLING_LOCK, this::setLock);
    }

    /** Whether polling is locked now. */
    public synchronized boolean locked() {
        return locked;
    }

    /** Every lock (true) and unlock (false) asked for, in order. */
    public synchronized List<Boolean> switches() {
        return new ArrayList<>(switches);
    }

    /** 58: header flags 1 locks polling, 0 unlocks it. */
    private void setLock(Request r, Session s) {
        synchronized (this) {
            locked = r.flags() != 0;
            switches.add(locked);
        }
        s.ok(r);
    }
}
