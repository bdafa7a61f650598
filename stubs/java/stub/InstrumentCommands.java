/*
 * Stand-in for the print server (test double, not the real server): the measuring instrument, the
 * calibration charts, the density LUTs and the linearisation curves made from measurements.
 *
 * The instruments are the SPECTROPHOTOMETERINFO infos of [nondb] (flags bit 3 strip reader, bit 4 spot
 * density). A client asks for a session id (72) and starts a measurement on it (74 chart, 75 one patch,
 * 79 densities); the instrument then pushes its readings to that client as session pushes (command 0x4c,
 * SSLP_PUSH_HEADER with the session id, then PATCHDENSITY items), one every "interval" ms:
 *   74  the bands of the colour space in order (K C M Y, C M Y, K, or K C M Y O G), patches 0..n-1, bandtype
 *       the SPECTROSEPTYPE: a strip reader one push per band, any other one push per patch; then it stops;
 *   75  the one patch (x = SPECTROSEPTYPE, y = patch); then it stops;
 *   79  one reading per push, patch after patch of a density chart (4 dot sizes a band, no curve), until
 *       the measurement is aborted (78, 71) or the session closed (77) or retired (73); "density" is that
 *       of the separation last set by 80 (0, black, at first; a new one starts again at the first patch).
 * The linearisation chart it reads (74, 75) is the one printed last (69), printed through its page setup's
 * linearisation curve as that was then (before any print: no curve). A patch at coverage c (0..1) of
 * separation s reads, through the curve,
 *   D = paper - log10(1 - a (1 - 10^-(solid[s] - paper))),  a = c + gain c (1 - c),
 * for each of K, C, M and Y (kdensity ...), and "density" for the band's separation; 3 decimals.
 * An instrument named by @offline does not answer: after a begin request one push with flags 1 and a
 * comment tells so (the client's instrument error notice). Unknown sessions and instruments are refused.
 *
 * It also keeps what the apps send: 70 turns the readings (SPECTRODENSITY items) into an SSLUTCURVE (for
 * each separation the input that gives a linear dot area by the Yule-Nielsen formula with the item's n and
 * maximum density) and makes it the page setup's linearisation (flags 1, update: the page setup's own curve
 * is corrected in place; else a new curve list); 67 makes a new DENSITYLUT for a page setup (its printer's
 * driver, colour space, resolutions; one band of 4 dot sizes for each ink). The chart prints 68 (ink limit)
 * and 69 (linearisation) only record a job in the printer's queue, as the queues area does for the density
 * chart (61, QueueCommands).
 *
 * The console: a raw text port (the client's Lineariser connects to the server's host, port 9102) that
 * answers each line it understands:
 *   readlin <instrument key> <page setup key>   the linearisation chart of the page setup as the
 *                                               instrument reads it: "<band letter> <density> ..." a band
 * Its port: -Dstub.console.port=<port> (0: none); without that setting, the server's port + 2 when the
 * server is on its default port 9100 (so 9102, where the client looks), else none (tests that want it set it).
 * It closes when the server stops; a connection stays until the client closes it.
 *
 * Data file section [instrument]:
 *   @interval <ms>       time from one reading to the next (default 500)
 *   @offline <key>       an instrument (a SPECTROPHOTOMETERINFO key) that does not answer
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import ss.data.BPPSETTINGS;
import ss.data.DENSITYLUT;
import ss.data.OUTPUTDRIVER;
import ss.data.PACKETDATATYPES;
import ss.data.PAGESETUP;
import ss.data.PATCHDENSITY;
import ss.data.SPECTRODENSITY;
import ss.data.SPECTROPHOTOMETERINFO;
import ss.data.SSINTEGER;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;
import ss.data.SSLUTCURVE;

public final class InstrumentCommands implements PrintServer.Area {
    /** System property: the console's port (0 = no console). */
    public static final String CONSOLE_PROPERTY = "stub.console.port";
    /** Session ids start here (the server log's sessions start at 0x10000, LogCommands). */
    static final int FIRST_SID = 0x100;
    /** Patches a band of the linearisation chart; dot sizes a band of a density chart. */
    static final int RAMP_STEPS = 21, DOT_SIZES = 4;
    static final double PAPER = 0.07, GAIN = 0.3;
    /** Solid density by SPECTROSEPTYPE: K C M Y R G B O. */
    static final double[] SOLID = {1.6, 1.35, 1.45, 1.0, 1.3, 1.3, 1.3, 1.3};
    static final String LETTERS = "KCMYRGBO";

    /** One instrument session of a client. */
    private static final class Sid {
        final int id;
        final Session owner;
        int septype;
        int step;
        /** The running measurement (0 = none); a new one or an abort changes it, which stops the old one. */
        int run;

        Sid(int id, Session owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    /** What a measurement pushes next (n = 0, 1, ...): the readings, or null when it is done. */
    private interface Plan {
        List<PATCHDENSITY> push(int n);
    }

    private final PrintServer server;
    private final Database db;
    private final long interval;
    private final Set<String> offline = new HashSet<>();
    private final Map<Integer, Sid> sids = new HashMap<>();
    private int nextSid = FIRST_SID;
    private int nextRun = 1;
    /** The curve of the linearisation chart printed last (null: none, or printed without a curve). */
    private SSLUTCURVE chartCurve;
    private ServerSocket console;

    InstrumentCommands(PrintServer server) {
        this.server = server;
        this.db = server.database();
        long ms = 500;
        for (DataFile.Entry e : server.data().section("instrument")) {
            if (e.word(0).equals("interval")) {
                ms = e.number(1);
            } else if (e.word(0).equals("offline")) {
                offline.add(e.word(1));
            } else {
                throw e.fail("unknown entry '@" + e.word(0) + "' in [instrument]");
            }
        }
        this.interval = ms;
        server.command(SSLPCOMMANDS.SSLP_PRINT_INKLIMITCHART, (r, s) -> {
            if (chartJob(r, s, "Ink limit chart")) {
                s.ok(r);
            }
        });
        server.command(SSLPCOMMANDS.SSLP_PRINT_LINEARISATIONCHART, this::printLinearisationChart);
        server.command(SSLPCOMMANDS.SSLP_GET_NEW_DENSITYLUT, this::newDensityLut);
        server.command(SSLPCOMMANDS.SSLP_SUBMIT_SPECTRODENSITYDATA, this::submitSpectroDensities);
        server.command(SSLPCOMMANDS.SSLP_ABORT_SPECTROPHOTOMETERREADING, this::abortAll);
        server.command(SSLPCOMMANDS.SSLP_GET_SESSIONID, this::newSession);
        server.command(SSLPCOMMANDS.SSLP_RETIRE_SESSIONID, this::endSession);
        server.command(SSLPCOMMANDS.SSLP_CLOSE_INSTRUMENT, this::endSession);
        server.command(SSLPCOMMANDS.SSLP_ABORT_INSTRUMENT, this::abort);
        server.command(SSLPCOMMANDS.SSLP_BEGIN_LINCHARTMEASUREMENT, this::beginChart);
        server.command(SSLPCOMMANDS.SSLP_BEGIN_PATCHMEASUREMENT, this::beginPatch);
        server.command(SSLPCOMMANDS.SSLP_BEGIN_DENSITYMEASUREMENT, this::beginDensities);
        server.command(SSLPCOMMANDS.SSLP_UPDATE_SPECTROSESSION, this::setSeparation);
    }

    @Override
    public void started() {
        int port = Integer.getInteger(CONSOLE_PROPERTY, server.port() == PrintServer.DEFAULT_PORT ? PrintServer.DEFAULT_PORT + 2 : 0);
        if (port > 0) {
            openConsole(port);
        }
    }

    /** The open instrument sessions, by id. */
    public synchronized Set<Integer> sessions() {
        return new HashSet<>(sids.keySet());
    }

    /** Whether a measurement runs on the session. */
    public synchronized boolean measuring(int sid) {
        Sid m = sids.get(sid);
        return m != null && m.run != 0;
    }

    @Override
    public void stop() {
        try {
            if (console != null) {
                console.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
    }

    // ---------------------------------------------------------------- charts

    /** 69: the linearisation chart for an instrument (header name) and a page setup (key). */
    private void printLinearisationChart(Request r, Session s) {
        if (instrument(r, s) != null && chartJob(r, s, "Linearisation chart")) {
            SSKEY_ELEMENT ps = server.area(QueueCommands.class).pagesetupOf(r.key(0));
            SSLUTCURVE curve = ps == null ? null : curveOf((PAGESETUP) db.get(ps).items().get(0));
            synchronized (this) {
                chartCurve = curve;
            }
            s.ok(r);
        }
    }

    /** A chart job (copies in the header flags) in the queue of the printer of the key (printer or page setup). */
    private boolean chartJob(Request r, Session s, String name) {
        QueueCommands q = server.area(QueueCommands.class);
        SSKEY_ELEMENT printer = q.printerOf(r.key(0));
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no printer or page setup with key " + Database.keyText(r.key(0)) + ".");
            return false;
        }
        SSJOB j = new SSJOB();
        j.name = name;
        j.copies = Math.max(1, r.flags());
        j.status = 1;
        j.originator = "Print server";
        j.pagesetup = q.pagesetupOf(r.key(0));
        q.addJob(j, printer);
        return true;
    }

    // ---------------------------------------------------------------- sessions

    /** 72: a new session id for this client. */
    private void newSession(Request r, Session s) {
        int id;
        synchronized (this) {
            id = nextSid++;
            sids.put(id, new Sid(id, s));
        }
        s.data(r, PACKETDATATYPES.SSINTEGER_STCLASS, Collections.singletonList(new SSINTEGER(id)));
    }

    /** 73, 77: the session ends (and with it its measurement). */
    private void endSession(Request r, Session s) {
        synchronized (this) {
            if (sid(r, s) == null) {
                return;
            }
            sids.remove(r.id());
        }
        s.ok(r);
    }

    /** 78: the session's measurement stops; the session stays. */
    private void abort(Request r, Session s) {
        synchronized (this) {
            Sid m = sid(r, s);
            if (m == null) {
                return;
            }
            m.run = 0;
        }
        s.ok(r);
    }

    /** 71: every measurement of this client stops. */
    private void abortAll(Request r, Session s) {
        synchronized (this) {
            for (Sid m : sids.values()) {
                if (m.owner == s) {
                    m.run = 0;
                }
            }
        }
        s.ok(r);
    }

    /** 80: the separation that "density" reports from now on (header flags). */
    private void setSeparation(Request r, Session s) {
        synchronized (this) {
            Sid m = sid(r, s);
            if (m == null) {
                return;
            }
            if (m.septype != r.flags()) {
                m.step = 0;
            }
            m.septype = r.flags();
        }
        s.ok(r);
    }

    /** The session the header id names, if it is this client's; else null after an error reply. */
    private Sid sid(Request r, Session s) {
        Sid m = sids.get(r.id());
        if (m == null || m.owner != s) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no instrument session " + r.id() + ".");
            return null;
        }
        return m;
    }

    // ---------------------------------------------------------------- measurements

    /** 74: the linearisation chart of a colour space, patches per band as asked. */
    private void beginChart(Request r, Session s) {
        SPECTROPHOTOMETERINFO info = instrument(r, s);
        SSINTEGER cs = r.arg(SSINTEGER.class, 0), steps = r.arg(SSINTEGER.class, 1);
        if (info == null || cs == null || steps == null) {
            if (info != null) {
                s.error(r, Session.ERR_BAD_REQUEST, "A chart measurement needs a colour space and a number of patches.");
            }
            return;
        }
        int[] bands = bands(cs.value);
        int n = steps.value;
        if (bands.length == 0 || n < 2) {
            s.error(r, Session.ERR_BAD_REQUEST, "There is no chart of colour space " + cs.value + " with " + n + " patches a band.");
            return;
        }
        SSLUTCURVE curve = chartCurve();
        boolean strip = info.isBitSet(SPECTROPHOTOMETERINFO.SPHINFO_STRIPREADER_BIT);
        begin(r, s, info, k -> {
            if (k >= (strip ? bands.length : bands.length * n)) {
                return null;
            }
            List<PATCHDENSITY> out = new ArrayList<>();
            for (int i = strip ? 0 : k % n; i < (strip ? n : k % n + 1); i++) {
                out.add(reading(bands[strip ? k : k / n], i, n, curve));
            }
            return out;
        });
    }

    /** 75: one patch (x = SPECTROSEPTYPE, y = patch) of the linearisation chart. */
    private void beginPatch(Request r, Session s) {
        SPECTROPHOTOMETERINFO info = instrument(r, s);
        SSINTEGER x = r.arg(SSINTEGER.class, 1), y = r.arg(SSINTEGER.class, 2);
        if (info == null || x == null || y == null || y.value < 0 || y.value >= RAMP_STEPS) {
            if (info != null) {
                s.error(r, Session.ERR_BAD_REQUEST, "A patch measurement needs a colour space and a patch of the chart.");
            }
            return;
        }
        SSLUTCURVE curve = chartCurve();
        begin(r, s, info, k -> k > 0 ? null : Collections.singletonList(reading(x.value, y.value, RAMP_STEPS, curve)));
    }

    /** 79: one reading a push, patch after patch, until stopped. */
    private void beginDensities(Request r, Session s) {
        SPECTROPHOTOMETERINFO info = instrument(r, s);
        if (info == null) {
            return;
        }
        Sid m;
        synchronized (this) {
            m = sids.get(r.id());
        }
        begin(r, s, info, k -> {
            synchronized (this) {
                return Collections.singletonList(reading(m.septype, m.step++ % DOT_SIZES, DOT_SIZES, null));
            }
        });
    }

    /** Starts a measurement on the request's session: OK, then the plan's pushes (or the offline error). */
    private void begin(Request r, Session s, SPECTROPHOTOMETERINFO info, Plan plan) {
        Sid m;
        int run;
        synchronized (this) {
            m = sid(r, s);
            if (m == null) {
                return;
            }
            m.run = run = nextRun++;
            m.step = 0;
        }
        s.ok(r);
        if (offline.contains(info.dllfilename)) {
            server.later(interval, () -> {
                if (running(m, run)) {
                    m.owner.push(m.id, info.name + ": the instrument does not answer.", 1, Collections.emptyList());
                }
            });
            return;
        }
        next(m, run, plan, 0);
    }

    private void next(Sid m, int run, Plan plan, int n) {
        server.later(interval, () -> {
            List<PATCHDENSITY> items;
            synchronized (this) {
                if (!running(m, run)) {
                    return;
                }
                items = plan.push(n);
                if (items == null) {
                    m.run = 0;
                    return;
                }
            }
            m.owner.push(m.id, null, 0, items);
            next(m, run, plan, n + 1);
        });
    }

    private synchronized boolean running(Sid m, int run) {
        return m.run == run && sids.get(m.id) == m;
    }

    /** The instrument the header name names; else null after an error reply. */
    private SPECTROPHOTOMETERINFO instrument(Request r, Session s) {
        NonDbStore.Info i = server.nonDb().get(PACKETDATATYPES.SPECTROPHOTOMETERINFO_STCLASS, r.name());
        if (i == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no instrument '" + r.name() + "'.");
            return null;
        }
        return (SPECTROPHOTOMETERINFO) i.item();
    }

    private synchronized SSLUTCURVE chartCurve() {
        return chartCurve;
    }

    /** Patch i of n of the band of a separation, read through the curve. */
    static PATCHDENSITY reading(int septype, int i, int n, SSLUTCURVE curve) {
        double c = n > 1 ? (double) i / (n - 1) : 0;
        PATCHDENSITY p = new PATCHDENSITY();
        p.bandtype = septype;
        p.patchindex = i;
        p.density = density(septype, c, curve);
        p.kdensity = density(0, c, curve);
        p.cdensity = density(1, c, curve);
        p.mdensity = density(2, c, curve);
        p.ydensity = density(3, c, curve);
        return p;
    }

    static double density(int septype, double c, SSLUTCURVE curve) {
        short[] lut = lut(curve, septype);
        if (lut != null) {
            c = Math.max(0, Math.min(255, lut[(int) Math.round(c * 255)])) / 255.0;
        }
        double a = c + GAIN * c * (1 - c);
        double solid = SOLID[septype >= 0 && septype < SOLID.length ? septype : 0];
        return Math.round((PAPER - Math.log10(1 - a * (1 - Math.pow(10, PAPER - solid)))) * 1000) / 1000.0;
    }

    /** The bands (SPECTROSEPTYPEs) of a colour space, in chart order. */
    static int[] bands(int colourspace) {
        switch (colourspace) {
            case 0:
                return new int[] {0};
            case 2:
            case 6:
                return new int[] {0, 1, 2, 3};
            case 3:
                return new int[] {1, 2, 3};
            case 7:
                return new int[] {0, 1, 2, 3, 7, 5};
            default:
                return new int[0];
        }
    }

    // ---------------------------------------------------------------- curves

    /** The curve's table for a separation (null: none). */
    static short[] lut(SSLUTCURVE curve, int septype) {
        int channel = channel(septype);
        short[] lut = curve == null || channel < 0 ? null : curve.getLUT(channel);
        return lut != null && lut.length == SSLUTCURVE.SIZE_OF_LUT ? lut : null;
    }

    /** SSLUTCURVE channel (2 cyan .. 7 green) of a SPECTROSEPTYPE, -1 for none. */
    static int channel(int septype) {
        switch (septype) {
            case 0:
                return 5;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 7:
                return 6;
            case 5:
                return 7;
            default:
                return -1;
        }
    }

    /** The page setup's linearisation curve, or null. */
    private SSLUTCURVE curveOf(PAGESETUP ps) {
        if (SSKEY_ELEMENT.isNULLKey(ps.linearisation)) {
            return null;
        }
        try {
            return (SSLUTCURVE) db.get(ps.linearisation).items().get(0);
        } catch (Database.NotFound | IndexOutOfBoundsException | ClassCastException e) {
            return null;
        }
    }

    /** 70: the readings of a page setup (key) become its linearisation curve; header flags 1 = update. */
    private void submitSpectroDensities(Request r, Session s) {
        Database.DbList psl = pageSetup(r, s, r.key(0));
        if (psl == null) {
            return;
        }
        List<SPECTRODENSITY> readings = r.args(SPECTRODENSITY.class);
        if (readings.isEmpty()) {
            s.error(r, Session.ERR_BAD_REQUEST, "There are no readings to make a curve from.");
            return;
        }
        PAGESETUP ps = (PAGESETUP) psl.items().get(0);
        boolean update = r.flags() != 0 && curveOf(ps) != null;
        SSLUTCURVE old = update ? curveOf(ps) : null;
        SSLUTCURVE curve = new SSLUTCURVE();
        for (int channel = 2; channel <= 7; channel++) {
            short[] base = old == null ? null : old.getLUT(channel);
            curve.setLUT(base != null && base.length == SSLUTCURVE.SIZE_OF_LUT ? base.clone() : identity(), channel);
        }
        for (SPECTRODENSITY sd : readings) {
            int channel = channel(sd.septype);
            double[] d = measured(sd);
            if (channel < 0 || d == null || sd.inputvals.data == null) {
                continue;
            }
            short[] base = curve.getLUT(channel), lut = new short[SSLUTCURVE.SIZE_OF_LUT];
            int[] correction = correction(sd.inputvals.data, d, sd.yulenielsen_num, sd.maxdensity);
            for (int j = 0; j < lut.length; j++) {
                lut[j] = base[correction[j]];
            }
            curve.setLUT(lut, channel);
        }
        curve.spectrodensities = new Vector<Object>(readings);
        if (update) {
            db.put(ps.linearisation, Collections.singletonList(curve));
        } else {
            String base = psl.name.substring(psl.name.lastIndexOf('/') + 1) + " linearisation", name = base;
            for (int k = 2; db.find(PACKETDATATYPES.SSLUTCURVE_STCLASS, name) != null; k++) {
                name = base + " " + k;
            }
            ps.linearisation = db.create(PACKETDATATYPES.SSLUTCURVE_STCLASS, name, Collections.singletonList(curve)).key;
            db.put(psl.key, Collections.singletonList(ps));
        }
        s.ok(r);
    }

    /** The densities of a reading's separation (as the client files them), or null. */
    private static double[] measured(SPECTRODENSITY sd) {
        switch (sd.septype) {
            case 0:
                return sd.visual.data;
            case 1:
                return sd.cyan.data;
            case 2:
                return sd.magenta.data;
            case 3:
                return sd.yellow.data;
            case 5:
                return sd.green.data;
            case 7:
                return sd.orange.data;
            default:
                return null;
        }
    }

    /**
     * For each wanted dot area j/255, the input (0..255) that gives it: the measured densities d at inputs
     * x (percent) become dot areas by Yule-Nielsen (n, maximum density; defaults 2 and the last reading),
     * kept rising, and are inverted by straight lines between the readings.
     */
    static int[] correction(double[] x, double[] d, double n, double max) {
        int k = Math.min(x.length, d.length);
        int[] out = identity32();
        if (k < 2) {
            return out;
        }
        double yn = n > 0 ? n : 2.0, top = max > 0 ? max : d[k - 1];
        double full = 1 - Math.pow(10, -(top - d[0]) / yn);
        if (full <= 0) {
            return out;
        }
        double[] a = new double[k];
        for (int i = 0; i < k; i++) {
            a[i] = Math.max(i > 0 ? a[i - 1] : 0, Math.min(1, (1 - Math.pow(10, -(d[i] - d[0]) / yn)) / full));
        }
        for (int j = 0; j < out.length; j++) {
            double t = j / 255.0, input = x[k - 1];
            for (int i = 1; i < k; i++) {
                if (a[i] >= t) {
                    input = a[i] == a[i - 1] ? x[i - 1] : x[i - 1] + (x[i] - x[i - 1]) * (t - a[i - 1]) / (a[i] - a[i - 1]);
                    break;
                }
            }
            out[j] = (int) Math.max(0, Math.min(255, Math.round(input * 255 / 100)));
        }
        return out;
    }

    private static short[] identity() {
        short[] l = new short[SSLUTCURVE.SIZE_OF_LUT];
        for (int j = 0; j < l.length; j++) {
            l[j] = (short) j;
        }
        return l;
    }

    private static int[] identity32() {
        int[] l = new int[SSLUTCURVE.SIZE_OF_LUT];
        for (int j = 0; j < l.length; j++) {
            l[j] = j;
        }
        return l;
    }

    // ---------------------------------------------------------------- density LUTs

    /** 67: a new DENSITYLUT for the page setup (key): one band of 4 dot sizes (all in use) an ink of its colour space. */
    private void newDensityLut(Request r, Session s) {
        Database.DbList psl = pageSetup(r, s, r.key(0));
        if (psl == null) {
            return;
        }
        PAGESETUP ps = (PAGESETUP) psl.items().get(0);
        OUTPUTDRIVER od;
        try {
            od = (OUTPUTDRIVER) db.get(ps.printer).items().get(0);
        } catch (Database.NotFound | IndexOutOfBoundsException | ClassCastException e) {
            s.error(r, Session.ERR_NOT_FOUND, "The page setup '" + psl.name + "' has no printer.");
            return;
        }
        int bands = densityBands(ps.colourspace);
        if (bands == 0) {
            s.error(r, Session.ERR_BAD_REQUEST, "There is no density profile for colour space " + ps.colourspace + ".");
            return;
        }
        DENSITYLUT d = new DENSITYLUT();
        d.printerdll = od.dllfilename;
        d.colourspace = ps.colourspace;
        d.xres = ps.resolution;
        d.yres = ps.hres;
        d.yulenielsen_num = 2.0;
        d.oneinklimit = 100;
        d.twoinklimit = 200;
        d.threeinklimit = 300;
        d.fourinklimit = 400;
        d.bppsettings.no_elements = bands;
        d.bppsettings.data = new BPPSETTINGS[bands];
        for (int b = 0; b < bands; b++) {
            BPPSETTINGS bs = new BPPSETTINGS();
            bs.bpp = 2;
            bs.screenlevels = DOT_SIZES;
            bs.maxdensityindex = DOT_SIZES - 1;
            bs.inklimit = 100;
            bs.densities.no_elements = DOT_SIZES;
            bs.densities.data = new double[DOT_SIZES];
            bs.dotsizes.no_elements = DOT_SIZES;
            bs.dotsizes.data = new int[] {0, 1, 2, 3};
            d.bppsettings.data[b] = bs;
        }
        s.data(r, PACKETDATATYPES.DENSITYLUT_STCLASS, Collections.singletonList(d));
    }

    /** Ink bands of a colour space in a density profile (0: none). */
    static int densityBands(int colourspace) {
        switch (colourspace) {
            case 0:
                return 1;
            case 1:
            case 3:
                return 3;
            case 2:
                return 4;
            case 6:
            case 7:
                return 6;
            default:
                return 0;
        }
    }

    /** The PAGESETUP list with the key; else null after an error reply. */
    private Database.DbList pageSetup(Request r, Session s, SSKEY_ELEMENT key) {
        try {
            Database.DbList l = db.get(key);
            if (l.type == PACKETDATATYPES.PAGESETUP_STCLASS && l.size() > 0) {
                return l;
            }
        } catch (Database.NotFound e) {
            // answered below
        }
        s.error(r, Session.ERR_NOT_FOUND, "There is no page setup with key " + Database.keyText(key) + ".");
        return null;
    }

    // ---------------------------------------------------------------- the console

    private void openConsole(int port) {
        try {
            console = new ServerSocket();
            console.setReuseAddress(true);
            console.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            PrintServer.log("no instrument console on 127.0.0.1:" + port + ": " + e.getMessage());
            console = null;
            return;
        }
        PrintServer.log("instrument console on 127.0.0.1:" + port);
        ServerSocket listener = console;
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket c = listener.accept();
                    daemon(() -> talk(c, listener), "stub-console-talk");
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stub-console-" + port);
    }

    private void talk(Socket c, ServerSocket listener) {
        try (Socket sock = c;
             BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), Wire.CHARSET))) {
            OutputStream out = sock.getOutputStream();
            String line;
            while (!listener.isClosed() && (line = in.readLine()) != null) {
                String answer = answer(line.trim().split("\\s+"));
                if (answer != null) {
                    out.write(answer.getBytes(Wire.CHARSET));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went
        }
    }

    /** The console's answer to one line (null: not a line it understands). */
    private String answer(String[] w) {
        if (!w[0].equals("readlin") || w.length != 3) {
            return null;
        }
        if (server.nonDb().get(PACKETDATATYPES.SPECTROPHOTOMETERINFO_STCLASS, w[1]) == null) {
            return "readlin: there is no instrument " + w[1] + "\n";
        }
        Database.DbList psl = null;
        for (Database.DbList l : db.lists(PACKETDATATYPES.PAGESETUP_STCLASS, null)) {
            if (String.valueOf(l.key.key).equals(w[2])) {
                psl = l;
            }
        }
        if (psl == null || psl.size() == 0) {
            return "readlin: there is no page setup " + w[2] + "\n";
        }
        PAGESETUP ps = (PAGESETUP) psl.items().get(0);
        SSLUTCURVE curve = curveOf(ps);
        StringBuilder b = new StringBuilder("readlin " + w[1] + " " + psl.name + "\n");
        for (int band : bands(ps.colourspace)) {
            b.append(LETTERS.charAt(band));
            for (int i = 0; i < RAMP_STEPS; i++) {
                b.append(' ').append(reading(band, i, RAMP_STEPS, curve).density);
            }
            b.append('\n');
        }
        return b.toString();
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
