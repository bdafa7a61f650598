/*
 * Stand-in for the print server (test double, not the real server): one request as it came in.
 *
 * The client sends one SSLP_DATA_INFO header (packettype = class tag the call is about, id = first int
 * parameter, flags = second int parameter, name = string parameter), then the call's items in a fixed order.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ss.basis.Packetable;
import ss.data.SSKEYLIST;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLP_DATA_INFO;

public final class Request {
    /** The client's wait id (even); the reply must carry it. */
    public final int waitId;
    /** SSLPCOMMANDS code. */
    public final int command;
    /** The third header line ("2"). */
    public final String version;
    /** The payload text as received. */
    public final String text;
    /** All items, header included, in order. */
    public final List<Packetable> items;

    /** Why the items could not be read (null when they could); such a request is answered with an error. */
    public final String problem;

    volatile boolean answered;
    /** Why it was refused (the SSERROR message it was answered with), null when it was not. */
    volatile String refusal;

    Request(int waitId, int command, String version, String text, List<Packetable> items, String problem) {
        this.problem = problem;
        this.waitId = waitId;
        this.command = command;
        this.version = version;
        this.text = text;
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    /** The SSLP_DATA_INFO header (an empty one if the request has none). */
    public SSLP_DATA_INFO header() {
        if (!items.isEmpty() && items.get(0) instanceof SSLP_DATA_INFO) {
            return (SSLP_DATA_INFO) items.get(0);
        }
        return new SSLP_DATA_INFO();
    }

    /** The items after the header. */
    public List<Packetable> args() {
        if (!items.isEmpty() && items.get(0) instanceof SSLP_DATA_INFO) {
            return items.subList(1, items.size());
        }
        return items;
    }

    /** header packettype: the class tag the call is about. */
    public int type() {
        return header().packettype;
    }

    /** header id: the call's first int parameter. */
    public int id() {
        return header().id;
    }

    /** header flags: the call's second int / boolean parameter. */
    public int flags() {
        return header().flags;
    }

    /** header name: the call's string parameter (null when absent). */
    public String name() {
        return header().name;
    }

    /** The n-th argument item of the given class, or null. */
    public <T> T arg(Class<T> k, int n) {
        int seen = 0;
        for (Packetable p : args()) {
            if (k.isInstance(p) && seen++ == n) {
                return k.cast(p);
            }
        }
        return null;
    }

    /** All argument items of the given class, in order. */
    public <T> List<T> args(Class<T> k) {
        List<T> out = new ArrayList<>();
        for (Packetable p : args()) {
            if (k.isInstance(p)) {
                out.add(k.cast(p));
            }
        }
        return out;
    }

    /** The n-th key (SSKEYLIST item) of the call, or null. */
    public SSKEY_ELEMENT key(int n) {
        SSKEYLIST k = arg(SSKEYLIST.class, n);
        return k == null ? null : k.itemid;
    }

    /** The argument items that are not keys (SSKEYLIST), in order: the data the call carries. */
    public List<Packetable> data() {
        List<Packetable> out = new ArrayList<>();
        for (Packetable p : args()) {
            if (!(p instanceof SSKEYLIST)) {
                out.add(p);
            }
        }
        return out;
    }

    public boolean answered() {
        return answered;
    }

    /** Why it was refused (the SSERROR message), or null. */
    public String refusal() {
        return refusal;
    }

    @Override
    public String toString() {
        SSLP_DATA_INFO h = header();
        return "request " + PrintServer.commandName(command) + " (wait id " + waitId + ", type " + h.packettype + ", id "
                + h.id + ", flags " + h.flags + ", name " + h.name + ", " + args().size() + " item(s))";
    }
}
