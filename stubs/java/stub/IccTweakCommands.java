/*
 * Stand-in for the print server (test double, not the real server): the colour engine's ICC tweak sessions.
 *
 * A plain stand-in computed from the request and doing no more: it reads no profile content. A session
 * keeps the ICCTWEAKSET it was opened (or last updated) with. Colours are taken as RGB (0..255 a channel):
 * an RGB input colour as it is, a CMYK input colour (the set's input type 3) as red = (255 - c)(255 - k) / 255,
 * green and blue alike from m and y.
 * A tweak moves the colours within its reach (influence x 25 levels around its own colour; the outer
 * falloff % of that radius fades out) by its cyan-red, magenta-green, yellow-blue and brightness values
 * (-100..100, 100 = 128 levels). Only the tweaks of the set's rendering intent apply.
 *
 *   62 open:      ICCTWEAKSET -> a new session id (SSINTEGER)
 *   63 update:    sid, ICCTWEAKSET -> OK (the session keeps the new set)
 *   64 slice:     sid, ICCTWEAK, SSBOOLEAN original, SSINTEGER offset (-100..100), zoom (1..), samples ->
 *                 an SSRGBIMAGE of samples x samples pixels: the plane across the grey axis through the
 *                 tweak's colour, moved along the grey axis by offset, spanning +-128 / zoom levels;
 *                 the original as it is, the output with the session's tweaks applied (the tweak of the
 *                 request in place of the session's tweak with its id)
 *   65 display:   sid, SSINTEGER colour, SSBOOLEAN original -> SSINTEGER packed RGB of the colour, the
 *                 original as it is, else with the session's tweaks applied
 *   66 close:     sid -> OK (the session ends)
 *
 * Other areas and tests: open() (the ids of the open sessions), set(sid) (a copy of a session's set).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ss.basis.Packetable;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.data.PACKETDATATYPES;
import ss.data.SSBOOLEAN;
import ss.data.SSINTEGER;
import ss.data.SSLPCOMMANDS;
import ss.data.SSRGBIMAGE;
import ss.util.ColourFlags;

public final class IccTweakCommands implements PrintServer.Area {
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, ICCTWEAKSET> sessions = new ConcurrentHashMap<>();

    IccTweakCommands(PrintServer server) {
        server.command(SSLPCOMMANDS.SSLP_OPEN_ICCTWEAKSESSION, this::openSession);
        server.command(SSLPCOMMANDS.SSLP_UPDATE_ICCTWEAKSESSION, this::updateSession);
        server.command(SSLPCOMMANDS.SSLP_GET_ICCTWEAKSLICE, this::slice);
        server.command(SSLPCOMMANDS.SSLP_GET_ICCTWEAKDISPLAYRGB, this::displayRGB);
        server.command(SSLPCOMMANDS.SSLP_CLOSE_ICCTWEAKSESSION, this::closeSession);
    }

    // ---------------------------------------------------------------- for other areas and tests

    /** The ids of the open sessions. */
    public Set<Integer> open() {
        return new TreeSet<>(sessions.keySet());
    }

    /** A copy of the set a session works with, or null when there is no such session. */
    public ICCTWEAKSET set(int sid) {
        ICCTWEAKSET t = sessions.get(sid);
        return t == null ? null : Wire.copy(t);
    }

    // ---------------------------------------------------------------- commands

    /** 62: a new session with the set. */
    private void openSession(Request r, Session s) {
        ICCTWEAKSET t = r.arg(ICCTWEAKSET.class, 0);
        if (t == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "An ICC tweak session needs an ICCTWEAKSET.");
            return;
        }
        int sid = nextId.getAndIncrement();
        sessions.put(sid, t);
        s.data(r, PACKETDATATYPES.SSINTEGER_STCLASS, Collections.singletonList(new SSINTEGER(sid)));
    }

    /** 63: the session keeps the new set. */
    private void updateSession(Request r, Session s) {
        ICCTWEAKSET t = r.arg(ICCTWEAKSET.class, 0);
        if (session(r, s) == null) {
            return;
        }
        if (t == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "An ICC tweak session update needs an ICCTWEAKSET.");
            return;
        }
        sessions.put(r.id(), t);
        s.ok(r);
    }

    /** 64: samples x samples pixels around the tweak's colour, original or with the tweaks applied. */
    private void slice(Request r, Session s) {
        ICCTWEAKSET t = session(r, s);
        if (t == null) {
            return;
        }
        ICCTWEAK tweak = r.arg(ICCTWEAK.class, 0);
        SSBOOLEAN original = r.arg(SSBOOLEAN.class, 0);
        SSINTEGER offset = r.arg(SSINTEGER.class, 1);
        SSINTEGER zoom = r.arg(SSINTEGER.class, 2);
        SSINTEGER samples = r.arg(SSINTEGER.class, 3);
        // the sample count is the fourth SSINTEGER: with it there, offset and zoom are too
        if (tweak == null || original == null || samples == null || samples.get() < 1 || zoom.get() < 1) {
            s.error(r, Session.ERR_BAD_REQUEST, "A slice needs a tweak, original or not, an offset, a zoom and a sample count.");
            return;
        }
        int n = samples.get();
        double half = n > 1 ? (n - 1) / 2.0 : 1;
        double span = 128.0 / zoom.get();
        double grey = offset.get() * 1.28;
        double[] centre = rgb(t, t.isRGBInput() ? tweak.rgb : tweak.cmyk);
        List<ICCTWEAK> tweaks = original.get() ? Collections.<ICCTWEAK>emptyList() : tweaks(t, tweak);
        SSRGBIMAGE img = new SSRGBIMAGE();
        img.width = n;
        img.height = n;
        img.lastline = n - 1;
        img.numpackets = 1;
        img.image = new short[n * n * 3];
        double[] c = new double[3];
        int i = 0;
        for (int y = 0; y < n; y++) {
            double v = (half - y) / half * span;
            for (int x = 0; x < n; x++) {
                double u = (x - half) / half * span;
                // red-cyan across, yellow-blue up: both at right angles to the grey axis
                c[0] = centre[0] + grey + u * 0.7071 + v * 0.4082;
                c[1] = centre[1] + grey - u * 0.7071 + v * 0.4082;
                c[2] = centre[2] + grey - v * 0.8165;
                int[] out = apply(tweaks, t, clamp(c));
                img.image[i++] = (short) out[0];
                img.image[i++] = (short) out[1];
                img.image[i++] = (short) out[2];
            }
        }
        one(r, s, PACKETDATATYPES.SSRGBIMAGE_STCLASS, img);
    }

    /** 65: the packed RGB of a colour, original or with the session's tweaks applied. */
    private void displayRGB(Request r, Session s) {
        ICCTWEAKSET t = session(r, s);
        if (t == null) {
            return;
        }
        SSINTEGER colour = r.arg(SSINTEGER.class, 1);
        SSBOOLEAN original = r.arg(SSBOOLEAN.class, 0);
        if (colour == null || original == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "A display colour needs a colour and original or not.");
            return;
        }
        List<ICCTWEAK> tweaks = original.get() ? Collections.<ICCTWEAK>emptyList() : tweaks(t, null);
        int[] out = apply(tweaks, t, clamp(rgb(t, colour.get())));
        one(r, s, PACKETDATATYPES.SSINTEGER_STCLASS, new SSINTEGER(ColourFlags.encodeRGB(out[0], out[1], out[2])));
    }

    /** 66: the session ends. */
    private void closeSession(Request r, Session s) {
        if (session(r, s) == null) {
            return;
        }
        sessions.remove(r.id());
        s.ok(r);
    }

    // ---------------------------------------------------------------- the colour engine stand-in

    /** The session of the header id, or null (the request then answered with an error). */
    private ICCTWEAKSET session(Request r, Session s) {
        ICCTWEAKSET t = sessions.get(r.id());
        if (t == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no ICC tweak session " + r.id() + ".");
        }
        return t;
    }

    /** A data reply with one item. */
    private static void one(Request r, Session s, int type, Packetable item) {
        s.data(r, type, Collections.singletonList(item));
    }

    /** The tweaks of the set's rendering intent, with the given tweak in place of the one with its id. */
    private static List<ICCTWEAK> tweaks(ICCTWEAKSET t, ICCTWEAK edited) {
        Vector<?> v = t.getRenderingIntent() == 1 ? t.colorimetric : t.getRenderingIntent() == 2 ? t.saturation : t.perceptual;
        List<ICCTWEAK> out = new ArrayList<>();
        boolean replaced = false;
        if (v != null) {
            for (Object o : v) {
                ICCTWEAK k = (ICCTWEAK) o;
                if (edited != null && k.id == edited.id) {
                    k = edited;
                    replaced = true;
                }
                out.add(k);
            }
        }
        if (edited != null && !replaced) {
            out.add(edited);
        }
        return out;
    }

    /** A colour of the set's input space as RGB levels. */
    private static double[] rgb(ICCTWEAKSET t, int colour) {
        if (t.isRGBInput()) {
            int[] c = new int[3];
            ColourFlags.decodeRGB(c, colour);
            return new double[] { c[0], c[1], c[2] };
        }
        int[] c = new int[4];
        ColourFlags.decodeCMYK(c, colour, false);
        double k = (255 - c[3]) / 255.0;
        return new double[] { (255 - c[0]) * k, (255 - c[1]) * k, (255 - c[2]) * k };
    }

    /** The colour moved by every tweak within whose reach it lies. */
    private static int[] apply(List<ICCTWEAK> tweaks, ICCTWEAKSET t, double[] c) {
        double[] out = c.clone();
        for (ICCTWEAK k : tweaks) {
            double reach = k.influence * 25.0;
            if (reach <= 0) {
                continue;
            }
            double[] at = rgb(t, t.isRGBInput() ? k.rgb : k.cmyk);
            double d = Math.sqrt(sq(c[0] - at[0]) + sq(c[1] - at[1]) + sq(c[2] - at[2]));
            double inner = reach * (100 - Math.max(0, Math.min(100, k.falloff))) / 100.0;
            double w = d <= inner ? 1 : d >= reach ? 0 : (reach - d) / (reach - inner);
            out[0] += w * 1.28 * (k.cyanred + k.brightness);
            out[1] += w * 1.28 * (k.magentagreen + k.brightness);
            out[2] += w * 1.28 * (k.yellowblue + k.brightness);
        }
        double[] o = clamp(out);
        return new int[] { (int) Math.round(o[0]), (int) Math.round(o[1]), (int) Math.round(o[2]) };
    }

    private static double[] clamp(double[] c) {
        return new double[] { Math.max(0, Math.min(255, c[0])), Math.max(0, Math.min(255, c[1])), Math.max(0, Math.min(255, c[2])) };
    }

    private static double sq(double v) {
        return v * v;
    }
}
