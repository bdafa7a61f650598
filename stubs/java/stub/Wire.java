/*
 * Stand-in for the print server (test double, not the real server): the wire format.
 *
 * Reads request packets off a stream and builds reply packets. Item text is turned into objects by the
 * project's own parser (ss.basis.Packetable.toObject) and packets are written by the project's own
 * RequestDataInterpreter.getPacketString, so the stand-in and the client share one implementation.
 * (Requests are not read through RequestDataInterpreter.interpretReturnedRequest: that one also signals the
 * client's CommServer.syncman, which a test running client and stand-in in one JVM must not disturb, and it
 * turns Xeno items into PopApps, while the stand-in stores them as they came.)
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ss.basis.Packetable;
import ss.comm.RequestDataInterpreter;
import ss.data.ClassDirectory;

public final class Wire {
    public static final String MARKER = "SS5wapa\n";

    /** Bytes on the wire are chars 0..255 (the client's RequestRetriever casts each byte to a char). */
    public static final java.nio.charset.Charset CHARSET = StandardCharsets.ISO_8859_1;

    private static final RequestDataInterpreter RDI = new RequestDataInterpreter(null);

    private Wire() {
    }

    /** A packet that does not follow the format. */
    public static final class BadPacket extends RuntimeException {
        public BadPacket(String message) {
            super(message);
        }
    }

    /**
     * Reads one packet: marker, wait id, command, version, length (hex lines), then length bytes of items.
     * Returns null at the end of the stream.
     */
    public static Request read(InputStream in) throws IOException {
        int matched = 0;
        while (matched < MARKER.length()) {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            if (b == MARKER.charAt(matched)) {
                matched++;
            } else {
                matched = (b == MARKER.charAt(0)) ? 1 : 0;
            }
        }
        String waitId = line(in);
        String command = line(in);
        String version = line(in);
        String length = line(in);
        if (length == null) {
            return null;
        }
        int n;
        try {
            n = Integer.parseInt(length.trim(), 16);
        } catch (NumberFormatException e) {
            throw new BadPacket("bad length line: " + length);
        }
        if (n < 0) {
            throw new BadPacket("negative length: " + n);
        }
        byte[] payload = in.readNBytes(n);
        if (payload.length < n) {
            return null;
        }
        int wid;
        int cmd;
        try {
            wid = (int) Long.parseLong(waitId.trim(), 16);
            cmd = (int) Long.parseLong(command.trim(), 16);
        } catch (NumberFormatException e) {
            throw new BadPacket("bad header: " + waitId + " / " + command);
        }
        String text = new String(payload, CHARSET);
        try {
            return new Request(wid, cmd, version.trim(), text, parseItems(text), null);
        } catch (RuntimeException e) {
            // the framing was fine: keep the request, so that it is answered (with an error)
            return new Request(wid, cmd, version.trim(), text, new ArrayList<>(), e.getMessage());
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream(16);
        for (;;) {
            int c = in.read();
            if (c < 0) {
                return null;
            }
            if (c == '\n') {
                return new String(b.toByteArray(), CHARSET);
            }
            b.write(c);
        }
    }

    /**
     * Turns item text ("SI tag" ... "TI 0", optionally wrapped in "SL 0" / "TL 0") into objects, each by
     * Packetable.toObject. Each top-level item is checked to be well formed first, because toObject
     * itself does not stop on a missing "TI".
     */
    public static List<Packetable> parseItems(String text) {
        List<Packetable> out = new ArrayList<>();
        String[] lines = text.split("\n", -1);
        int i = 0;
        while (i < lines.length) {
            String line = lines[i];
            if (line.isEmpty() || line.startsWith("SL ") || line.startsWith("TL ")) {
                i++;
                continue;
            }
            if (!line.startsWith("SI ")) {
                throw new BadPacket("expected an item (SI), got: " + line);
            }
            int end = itemEnd(lines, i);
            StringBuilder one = new StringBuilder();
            for (int k = i; k <= end; k++) {
                one.append(lines[k]).append('\n');
            }
            out.add(parseItem(one.toString()));
            i = end + 1;
        }
        return out;
    }

    /** Index of the "TI" line that closes the item starting at lines[start]. */
    private static int itemEnd(String[] lines, int start) {
        int depth = 0;
        for (int k = start; k < lines.length; k++) {
            String l = lines[k];
            if (l.isEmpty()) {
                break;
            }
            if (l.indexOf(' ') < 1) {
                throw new BadPacket("not a 'tag value' line: '" + l + "' in item " + lines[start]);
            }
            if (l.startsWith("SI ")) {
                depth++;
            } else if (l.startsWith("TI ")) {
                if (--depth == 0) {
                    return k;
                }
            }
        }
        throw new BadPacket("item " + lines[start] + " has no closing TI");
    }

    /** Parses exactly one well-formed item ("SI tag\n ... TI 0\n"). */
    private static Packetable parseItem(String item) {
        int nl = item.indexOf('\n');
        int tag;
        try {
            tag = Integer.parseInt(item.substring(3, nl).trim(), 16);
        } catch (NumberFormatException e) {
            throw new BadPacket("bad class tag: " + item.substring(0, nl));
        }
        Class<?> k = ClassDirectory.getClassFromTag(tag);
        if (k == null) {
            throw new BadPacket("unknown class tag " + tag + " (0x" + Integer.toHexString(tag) + ")");
        }
        Packetable obj;
        try {
            obj = (Packetable) k.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new BadPacket("cannot make " + k.getName() + ": " + e);
        }
        char[] chars = item.toCharArray();
        obj.toObject(chars, nl + 1);
        if (!obj.isClean()) {
            throw new BadPacket("item " + k.getSimpleName() + " did not parse cleanly:\n" + item);
        }
        return obj;
    }

    /** The item text of one object (what toPacket writes). */
    public static String text(Packetable p) {
        synchronized (Wire.class) {
            return p.toPacket();
        }
    }

    /** A fresh copy of an object, made by writing and re-reading its item text. */
    @SuppressWarnings("unchecked")
    public static <T extends Packetable> T copy(T p) {
        return (T) parseItems(text(p)).get(0);
    }

    /**
     * One packet, as RequestDataInterpreter.getPacketString writes it (which wraps the items in "SL 0" /
     * "TL 0" when there are two or more); the length line is computed again over the bytes as they go on
     * the wire (ISO-8859-1), so that it stays right for non-ASCII text.
     */
    public static byte[] encode(int waitId, int command, Packetable header, List<? extends Packetable> items) {
        String s;
        synchronized (Wire.class) {
            s = RDI.getPacketString(waitId, command, header, items == null ? null : new Vector<Packetable>(items));
        }
        return frame(waitId, command, payloadOf(s));
    }

    /**
     * Like encode, but the item list is always wrapped in "SL 0" / "TL 0", whatever its size: for list
     * replies, where an empty list must still read as a list (a header alone reads as "no data").
     */
    public static byte[] encodeList(int waitId, int command, Packetable header, List<? extends Packetable> items) {
        StringBuilder b = new StringBuilder();
        synchronized (Wire.class) {
            b.append(payloadOf(RDI.getPacketString(waitId, command, header, null)));
            b.append("SL 0\n");
            for (Packetable p : items) {
                b.append(p.toPacket());
            }
            b.append("TL 0\n");
        }
        return frame(waitId, command, b.toString());
    }

    private static String payloadOf(String packet) {
        int p = MARKER.length();
        for (int k = 0; k < 4; k++) {
            p = packet.indexOf('\n', p) + 1;
        }
        return packet.substring(p);
    }

    private static byte[] frame(int waitId, int command, String payload) {
        String head = MARKER + Integer.toHexString(waitId) + "\n" + Integer.toHexString(command) + "\n2\n"
                + Integer.toHexString(payload.getBytes(CHARSET).length) + "\n";
        return (head + payload).getBytes(CHARSET);
    }
}
