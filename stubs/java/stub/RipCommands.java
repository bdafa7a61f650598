/*
 * Stand-in for the print server (test double, not the real server): the RIPs (input filters) and the jobs
 * they have ripped.
 *
 * Each input filter (an INPUTFILTER list of the database) keeps its RIP jobs (RIPJOB), in the order they
 * were ripped. They come from polling: the filter's poll paths (INPUTFILTER.paths; an entry may hold more
 * than one folder, one a line) are folders on this machine, and a poll turns each file found there that was
 * not ripped before (the same path, size and time) into a RIP job. A poll runs on request (manualPoll) and,
 * while the filter's polling is on (flag 0x10) and the server's polling is not locked (PollingLockCommands),
 * every pollinterval seconds (at least 1), the first time one interval after it was seen on. New jobs are
 * announced to every client with the RIP queue bit (0x10). Nothing is deleted from the folders. (The
 * filter's genipoll set is not used: one file, one job.)
 *
 * Ripping is a plain stand-in: nothing is rendered, the job is described from the file. A file with
 * PostScript document comments (in its first 64 kB) gives what they say: %%Pages: n pages, %%BoundingBox:
 * the page size, %%DocumentProcessColors: the process plates (Cyan, Magenta, Yellow, Black; all four when
 * not said), %%DocumentCustomColors: (name) ... one spot plate each (planes 16, 17, ...),
 * %%CMYKCustomColor: c m y k (name) the values of a spot colour (0..1). Any other file is one A4 page of the
 * four process plates.
 * Each page has a CT file (gxfiles) and, unless the filter's job type is a raster one (TIFF, JPEG), an LW
 * file (txfiles), both mapping every plate (PLATEMAP input plane -> output plane 11..14, 16..), and one
 * CMYKCOLOUR per spot plane; a spot colour with no values is an internal one (flag 0x10, page flag 4).
 *
 * submitRIPJOB (30) sends a RIP job to a page setup or pool: an SSJOB (its pages, impositions, copies) in
 * the printer queue of the page setup (stub.QueueCommands). The spot colours the RIP has no values for must
 * be matched by the page setup's replace set (PAGESETUP.mapcolours, REPLACECOLOUR flags: 800 the name,
 * 1000 part of the name, 400 numbered plate S<n> for plane 15 + n, 4000 the remaining colours); otherwise
 * the job is refused with server error 14 naming them. submitJob (33) takes a job the client composed (the
 * virtual press) into the queue of its page setup or pool.
 *
 * Data file section [rip]:
 *   @job <input filter key>    followed by one RIPJOB item: a job ripped before the start (its jobid is
 *                              replaced by a new one; flags 10: imposed)
 */
package stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ss.basis.Packetable;
import ss.data.CMYKCOLOUR;
import ss.data.INPUTFILTER;
import ss.data.PACKETDATATYPES;
import ss.data.PAGESETUP;
import ss.data.PLATEMAP;
import ss.data.REPLACECOLOUR;
import ss.data.RIPJOB;
import ss.data.RIPJOBPAGE;
import ss.data.RIPJOBPATH;
import ss.data.SERVER_BROADCAST_MASKS;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;

public final class RipCommands implements PrintServer.Area {
    /** Server error id: the job has colours its page setup's replace set does not match. */
    public static final int ERR_UNKNOWN_COLOURS = 14;
    /** Server error id of a poll folder that is not there. */
    public static final int ERR_POLL_FOLDER = ConfigCommands.ERR_POLL_FOLDER;
    /** How much of a file the RIP reads for its comments, in bytes. */
    static final int HEAD = 65536;
    /** How often the timed polling looks at the filters, in ms. */
    static final long TICK_MS = 1000;
    /** CMYKCOLOUR flag of a colour the RIP has no values for. */
    static final int INTERNAL = 0x10;
    static final String[] PROCESS = {"Cyan", "Magenta", "Yellow", "Black"};
    static final Pattern NAME = Pattern.compile("\\(([^)]*)\\)");

    private final PrintServer server;
    /** The RIP jobs of each input filter (by key text), in the order they were ripped. */
    private final Map<String, List<RIPJOB>> jobs = new LinkedHashMap<>();
    /** The files ripped: path -> "size time". */
    private final Map<String, String> ripped = new HashMap<>();
    /** When the timed polling polled each filter last, or first saw its polling on (ms). */
    private final Map<String, Long> polled = new HashMap<>();
    private int nextId = 1;
    private volatile boolean stopped;

    RipCommands(PrintServer server) {
        this.server = server;
        for (DataFile.Entry e : server.data().section("rip")) {
            if (!e.word(0).equals("job") || e.item(RIPJOB.class) == null) {
                throw e.fail("[rip] holds '@job <input filter key>' entries, each followed by one RIPJOB item");
            }
            String[] k = e.word(1).split(":");
            try {
                add(new SSKEY_ELEMENT(Integer.parseInt(k[0]), k.length > 1 ? Integer.parseInt(k[1]) : Database.HOST_KEY),
                        e.item(RIPJOB.class));
            } catch (NumberFormatException x) {
                throw e.fail("bad input filter key '" + e.word(1) + "'");
            }
        }
        server.command(SSLPCOMMANDS.SSLP_GET_RIPJOBS, this::getJobs);
        server.command(SSLPCOMMANDS.SSLP_MANUAL_POLL, this::manualPoll);
        server.command(SSLPCOMMANDS.SSLP_RIPJOB_SUBMIT, this::submitRipJob);
        server.command(SSLPCOMMANDS.SSLP_SSJOB_SUBMIT, this::submitJob);
    }

    @Override
    public void started() {
        server.later(TICK_MS, this::tick);
    }

    @Override
    public void stop() {
        stopped = true;
    }

    /** Copies of the RIP jobs of an input filter, in the order they were ripped. */
    public synchronized List<RIPJOB> jobs(SSKEY_ELEMENT filter) {
        List<RIPJOB> out = new ArrayList<>();
        for (RIPJOB j : jobs.getOrDefault(Database.keyText(filter), new ArrayList<>())) {
            out.add(Wire.copy(j));
        }
        return out;
    }

    // ---------------------------------------------------------------- requests

    /** 32: the RIP jobs of an input filter, sorted: type 0 name, 1 size, 2 time, any other as ripped; order 1 reverses. */
    private void getJobs(Request r, Session s) {
        if (filter(r, s, r.key(0)) == null) {
            return;
        }
        List<RIPJOB> out = jobs(r.key(0));
        Comparator<RIPJOB> c = null;
        switch (r.id()) {
            case 0:
                c = Comparator.comparing(j -> j.name == null ? "" : j.name.toLowerCase());
                break;
            case 1:
                c = Comparator.comparingLong(j -> j.jobsize);
                break;
            case 2:
                c = Comparator.comparingLong(j -> j.jobtime);
                break;
            default:
                break;
        }
        if (c != null) {
            out.sort(r.flags() == 1 ? c.reversed() : c);
        }
        s.data(r, PACKETDATATYPES.RIPJOB_STCLASS, out);
    }

    /** 45: polls the input filter's folders now; a folder that is not there is an error (nothing is polled). */
    private void manualPoll(Request r, Session s) {
        Database.DbList l = filter(r, s, r.key(0));
        if (l == null) {
            return;
        }
        INPUTFILTER f = (INPUTFILTER) l.items().get(0);
        List<String> bad = new ArrayList<>();
        for (String folder : folders(f)) {
            if (!new File(folder).isDirectory()) {
                bad.add(folder);
            }
        }
        if (!bad.isEmpty() || folders(f).isEmpty()) {
            s.error(r, ERR_POLL_FOLDER, "'" + l.name + "' cannot poll "
                    + (bad.isEmpty() ? "without a folder" : String.join(", ", bad)) + ".");
            return;
        }
        int made = poll(l, f);
        s.ok(r);
        if (made > 0) {
            server.broadcastDatabaseChanged(SERVER_BROADCAST_MASKS.RIP_QUEUE_CHANGED_MASK);
        }
    }

    /** 30: a RIP job (header id) of a RIP (key 0) to a page setup or pool (key 1), header flags copies. */
    private void submitRipJob(Request r, Session s) {
        Database.DbList rip = filter(r, s, r.key(0));
        if (rip == null) {
            return;
        }
        RIPJOB j = null;
        for (RIPJOB o : jobs(r.key(0))) {
            if (o.jobid == r.id()) {
                j = o;
            }
        }
        if (j == null) {
            s.error(r, Session.ERR_NOT_FOUND, "'" + rip.name + "' has no job " + r.id() + ".");
            return;
        }
        QueueCommands q = server.area(QueueCommands.class);
        SSKEY_ELEMENT printer = q.printerOf(r.key(1));
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no page setup or pool with key " + Database.keyText(r.key(1)) + ".");
            return;
        }
        SSKEY_ELEMENT pagesetup = q.pagesetupOf(r.key(1));
        List<String> unknown = unknownColours(j, pagesetup);
        if (!unknown.isEmpty()) {
            s.error(r, ERR_UNKNOWN_COLOURS, String.join(", ", unknown));
            return;
        }
        SSJOB job = new SSJOB();
        job.name = j.name;
        job.jobtype = j.jobtype;
        job.size = j.jobsize;
        job.copies = Math.max(1, r.flags());
        job.originator = rip.name;
        job.inputfilter = rip.key;
        job.pagesetup = pagesetup;
        job.inputpage = j.page;
        job.impose = j.impose;
        job.imposeunits = j.imposeunits;
        job.flags = j.flags & RIPJOB.IMPOSE_MASK;
        q.addJob(job, printer);
        s.ok(r);
    }

    /** 33: a job the client composed, to the page setup or pool it names. */
    private void submitJob(Request r, Session s) {
        SSJOB job = r.arg(SSJOB.class, 0);
        if (job == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "No job was sent.");
            return;
        }
        QueueCommands q = server.area(QueueCommands.class);
        SSKEY_ELEMENT printer = q.printerOf(job.pagesetup);
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no page setup or pool with key " + Database.keyText(job.pagesetup) + ".");
            return;
        }
        job.pagesetup = q.pagesetupOf(job.pagesetup);
        job.queue = 0;
        q.addJob(job, printer);
        s.ok(r);
    }

    // ---------------------------------------------------------------- polling

    /** The timed polling: each filter whose polling is on, every pollinterval seconds, unless polling is locked. */
    private void tick() {
        if (stopped) {
            return;
        }
        try {
            if (!server.area(PollingLockCommands.class).locked()) {
                int made = 0;
                long now = System.currentTimeMillis();
                for (Database.DbList l : server.database().lists(PACKETDATATYPES.INPUTFILTER_STCLASS, null)) {
                    List<Packetable> items = l.items();
                    if (items.isEmpty() || (((INPUTFILTER) items.get(0)).flags & INPUTFILTER.IF_POLL_MASK) == 0) {
                        polled.remove(Database.keyText(l.key));
                        continue;
                    }
                    INPUTFILTER f = (INPUTFILTER) items.get(0);
                    Long last = polled.putIfAbsent(Database.keyText(l.key), now);
                    if (last != null && now - last >= Math.max(1, f.pollinterval) * 1000L) {
                        polled.put(Database.keyText(l.key), now);
                        made += poll(l, f);
                    }
                }
                if (made > 0) {
                    server.broadcastDatabaseChanged(SERVER_BROADCAST_MASKS.RIP_QUEUE_CHANGED_MASK);
                }
            }
        } finally {
            try {
                if (!stopped) {
                    server.later(TICK_MS, this::tick);
                }
            } catch (RejectedExecutionException e) {
                // the server stopped meanwhile
            }
        }
    }

    /** Rips each file of the filter's folders not ripped before (in name order); returns how many jobs it made. */
    private synchronized int poll(Database.DbList l, INPUTFILTER f) {
        int made = 0;
        for (String folder : folders(f)) {
            File[] files = new File(folder).listFiles(File::isFile);
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                String seen = file.length() + " " + file.lastModified();
                if (file.isHidden() || seen.equals(ripped.put(file.getAbsolutePath(), seen))) {
                    continue;
                }
                add(l.key, rip(file, f));
                made++;
            }
        }
        return made;
    }

    /** The folders a filter polls. */
    private static List<String> folders(INPUTFILTER f) {
        List<String> out = new ArrayList<>();
        if (f.paths.data != null) {
            for (String p : f.paths.data) {
                for (String folder : p == null ? new String[0] : p.split("[\r\n]+")) {
                    if (!folder.trim().isEmpty()) {
                        out.add(folder.trim());
                    }
                }
            }
        }
        return out;
    }

    /** The RIP job of a file, as the file describes itself. */
    private RIPJOB rip(File file, INPUTFILTER f) {
        int pages = 1;
        long width = 210000, height = 297000;
        List<Integer> process = new ArrayList<>();
        Map<String, int[]> spots = new LinkedHashMap<>();
        String text = "";
        try (InputStream in = new FileInputStream(file)) {
            byte[] head = new byte[HEAD];
            int n = 0;
            for (int k; n < HEAD && (k = in.read(head, n, HEAD - n)) > 0; ) {
                n += k;
            }
            text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            // an unreadable file is described as a file without comments
        }
        for (String line : text.split("[\r\n]+")) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("%%Pages:")) {
                    pages = Math.max(1, Integer.parseInt(w[1]));
                } else if (w[0].equals("%%BoundingBox:")) {
                    width = Math.round((Double.parseDouble(w[3]) - Double.parseDouble(w[1])) * 25400 / 72);
                    height = Math.round((Double.parseDouble(w[4]) - Double.parseDouble(w[2])) * 25400 / 72);
                } else if (w[0].equals("%%DocumentProcessColors:")) {
                    for (int i = 0; i < PROCESS.length; i++) {
                        if (Arrays.asList(w).contains(PROCESS[i])) {
                            process.add(11 + i);
                        }
                    }
                } else if (w[0].equals("%%DocumentCustomColors:")) {
                    for (Matcher m = NAME.matcher(line); m.find(); ) {
                        spots.putIfAbsent(m.group(1), null);
                    }
                } else if (w[0].equals("%%CMYKCustomColor:")) {
                    Matcher m = NAME.matcher(line);
                    int[] cmyk = new int[4];
                    for (int i = 0; i < 4; i++) {
                        cmyk[i] = (int) Math.round(Math.max(0, Math.min(1, Double.parseDouble(w[1 + i]))) * 255);
                    }
                    if (m.find()) {
                        spots.put(m.group(1), cmyk);
                    }
                }
            } catch (RuntimeException e) {
                // a comment that says it wrongly is not read
            }
        }
        if (process.isEmpty()) {
            process.addAll(Arrays.asList(11, 12, 13, 14));
        }
        List<CMYKCOLOUR> colours = new ArrayList<>();
        for (Map.Entry<String, int[]> e : spots.entrySet()) {
            CMYKCOLOUR c = new CMYKCOLOUR();
            c.name = e.getKey();
            c.id = 16 + colours.size();
            int[] v = e.getValue();
            if (v == null) {
                c.flags = INTERNAL;
                c.rgb = 0x808080;
            } else {
                c.c = (char) v[0];
                c.m = (char) v[1];
                c.y = (char) v[2];
                c.k = (char) v[3];
                c.rgb = ColourCommands.cmykToRGB(v[0] << 24 | v[1] << 16 | v[2] << 8 | v[3]);
            }
            colours.add(c);
        }
        PAGESETUP ps = first(f.autorippagesetup) instanceof PAGESETUP ? (PAGESETUP) first(f.autorippagesetup) : null;
        boolean raster = f.jobtype == 2 || f.jobtype == 0x32;
        long now = System.currentTimeMillis() / 1000L;
        RIPJOB j = new RIPJOB();
        j.name = file.getName();
        j.ripjobname = file.getName();
        j.jobtype = f.jobtype;
        j.jobtime = now;
        j.polltime = now;
        j.prevstatustime = now;
        j.jobsize = file.length();
        j.flags = RIPJOB.NEWJOB_MASK | RIPJOB.NEWPOLLFILE_MASK;
        j.page = new Vector<>();
        int planes = process.size() + colours.size();
        for (int p = 1; p <= pages; p++) {
            RIPJOBPAGE page = new RIPJOBPAGE();
            page.width = width;
            page.height = height;
            page.wres = ps == null ? 0 : ps.resolution;
            page.hres = ps == null ? 0 : ps.hres > 0 ? ps.hres : ps.resolution;
            page.pagenum = p;
            page.id = p;
            page.gxfiles = new Vector<>();
            page.txfiles = new Vector<>();
            for (String kind : raster ? new String[] {"ct"} : new String[] {"ct", "lw"}) {
                RIPJOBPATH path = new RIPJOBPATH();
                path.pathname = "rip/" + file.getName() + "/page" + p + "." + kind;
                path.pathname_length = path.pathname.length();
                path.size = file.length() / pages / (raster ? 1 : 2);
                path.ctime = now;
                path.id = p;
                path.plates.data = new PLATEMAP[planes];
                path.plates.no_elements = planes;
                for (int i = 0; i < planes; i++) {
                    path.plates.data[i] = new PLATEMAP();
                    path.plates.data[i].inputplane = i;
                    path.plates.data[i].outputplane = i < process.size() ? process.get(i) : 16 + i - process.size();
                }
                (kind.equals("ct") ? page.gxfiles : page.txfiles).add(path);
                page.size += path.size;
            }
            page.colours.data = colours.toArray(new CMYKCOLOUR[0]);
            page.colours.no_elements = colours.size();
            for (CMYKCOLOUR c : colours) {
                page.flags |= (c.flags & INTERNAL) != 0 ? RIPJOBPAGE.HAVEINTERNALCOLOUR_MASK : 0;
            }
            j.page.add(page);
        }
        return j;
    }

    // ---------------------------------------------------------------- colours

    /** The names of the job's spot colours with no values that the page setup's replace set does not match. */
    private List<String> unknownColours(RIPJOB j, SSKEY_ELEMENT pagesetup) {
        List<REPLACECOLOUR> set = new ArrayList<>();
        Packetable ps = first(pagesetup);
        if (ps instanceof PAGESETUP) {
            try {
                for (Packetable p : server.database().get(((PAGESETUP) ps).mapcolours).items()) {
                    set.add((REPLACECOLOUR) p);
                }
            } catch (Database.NotFound e) {
                // no replace set
            }
        }
        List<String> out = new ArrayList<>();
        for (Object o : j.page == null ? new Vector<>() : j.page) {
            RIPJOBPAGE page = (RIPJOBPAGE) o;
            for (CMYKCOLOUR c : page.colours.data == null ? new CMYKCOLOUR[0] : page.colours.data) {
                if ((c.flags & INTERNAL) != 0 && !matched(c, set) && !out.contains(c.name)) {
                    out.add(c.name);
                }
            }
        }
        return out;
    }

    private static boolean matched(CMYKCOLOUR c, List<REPLACECOLOUR> set) {
        String name = c.name == null ? "" : c.name.toLowerCase();
        for (REPLACECOLOUR rc : set) {
            String look = rc.name == null ? "" : rc.name.toLowerCase();
            if ((rc.flags & 0x4000) != 0 || (rc.flags & 0x800) != 0 && name.equals(look)
                    || (rc.flags & 0x1000) != 0 && !look.isEmpty() && name.contains(look)
                    || (rc.flags & 0x400) != 0 && look.equals("s" + (c.id - 15))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    /** Files a RIP job (new id) at the end of the filter's jobs. */
    private synchronized void add(SSKEY_ELEMENT filter, RIPJOB j) {
        j.jobid = nextId++;
        j.ripjobid = j.jobid;
        jobs.computeIfAbsent(Database.keyText(filter), k -> new ArrayList<>()).add(j);
    }

    /** The INPUTFILTER list with this key, or null after answering with an error. */
    private Database.DbList filter(Request r, Session s, SSKEY_ELEMENT key) {
        try {
            Database.DbList l = server.database().get(key);
            if (l.type == PACKETDATATYPES.INPUTFILTER_STCLASS && !l.items().isEmpty()) {
                return l;
            }
        } catch (Database.NotFound e) {
            // answered below
        }
        s.error(r, Session.ERR_NOT_FOUND, "There is no RIP with key " + Database.keyText(key) + ".");
        return null;
    }

    /** The first item of the database list with this key, or null. */
    private Packetable first(SSKEY_ELEMENT key) {
        try {
            List<Packetable> items = server.database().get(key).items();
            return items.isEmpty() ? null : items.get(0);
        } catch (Database.NotFound e) {
            return null;
        }
    }
}
