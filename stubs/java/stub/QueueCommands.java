/*
 * Stand-in for the print server (test double, not the real server): the job queues of the printers.
 *
 * Every job (SSJOB) belongs to one printer (an OUTPUTDRIVER list key) and sits in one queue, told by its
 * SSJOB.queue value (enum kit 17): 1 spool, 2 image, 3 print, 4 done, 5 autodetect, 6 nesting, 7 nesting
 * done; status 0 means the job is being worked on, 1 that it waits. The client asks for four queues
 * (getQueue): spool (1), image (2) and autodetect (5) of all printers (or of one, when it names one), and
 * a printer's queue (3, 4, 6 and 7). All jobs are kept in one list whose order is the queue order; move,
 * delete, cancel and submit change it as the requests say, and each change is announced to every client
 * with the queue's SERVER_BROADCAST_MASKS bit (0x1 image, 0x2 spool, 0x4 autodetect, 0x8 printer). The
 * jobs are also kept, as they are, in the database list "Jobs" of type SSJOB (the previewer reads a job's
 * info from there).
 *
 * What drives machines or renders is a plain stand-in:
 * - a print request only moves or records a job: a job submitted again is recorded in the printer queue;
 *   a job the server makes (test print, density chart) or is given (addJob) goes from the spool queue
 *   through the image queue ("imaging": 0, 50, 100 %, with the preview notices 0x200 while it is imaged and
 *   0x400 when it is done) into the printer queue; there jobs wait to print, and nothing prints them;
 * - a thumbnail or preview is an SSRGBIMAGE computed from the job's page size (its first output page, else
 *   its page setup's media): a white page with a coloured band; rows not yet imaged are grey.
 * - the disk usage is measured on this machine, on the file systems of the folders named in the data.
 *
 * ---- API for the other areas (e.g. the RIP jobs area, which puts a submitted RIP job into a queue) ----
 *
 *   QueueCommands q = server.area(QueueCommands.class);
 *   SSJOB stored = q.addJob(job, printer);       // job: name, size, copies, pagesetup, ... as the RIP made it;
 *                                                // printer: the OUTPUTDRIVER key, not null (q.printerOf(target)
 *                                                // gives it for a printer, page setup or pool key).
 *                                                // Assigns a new job id, takes job.queue (0 = spool), fills
 *                                                // submit_time, and pagesetupstruct / outputpage from the
 *                                                // page setup when they are missing; stores the job at the
 *                                                // end of its queue and sends the queue notice; a job in the
 *                                                // spool or image queue is then imaged as said above.
 *                                                // Returns a copy of the stored job (stored.jobid is the id).
 *   SSKEY_ELEMENT p = q.printerOf(target);       // printer of a printer, page setup or pool key, or null
 *   SSKEY_ELEMENT s = q.pagesetupOf(target);     // page setup of a page setup or pool key, or null
 *   List<SSJOB> l = q.jobs(printer);             // copies of the printer's jobs, in queue order (null = all)
 *   SSJOB j = q.job(id);                         // a copy of one job, or null
 *
 * This area does not register RIPJOB_SUBMIT (30) or SSJOB_SUBMIT (33): the RIP jobs area does, and calls
 * addJob. It registers the four GET_*_QUEUE, SUBMIT_JOB, MOVE/DELETE/CANCEL_JOB, FORCE_NESTED_PRINT,
 * GET_TESTPRINTS, TESTPRINT_SUBMIT, PRINT_DENSITYCHART, GET_THUMBNAIL, GET_PREVIEW and GET_DISKUSAGE.
 *
 * Data file section [queues]:
 *   @job <printer key> [queue [status]]    followed by one SSJOB item (its jobid is replaced by a new one)
 *   @testprint                             followed by one RIPJOBPATH item (pathname, size)
 *   @folder <spool|print|producttemp|ostemp|drop> <path>   a folder whose file system getDiskUsage measures
 *                                          (the nearest folder that exists; relative to the working dir)
 */
package stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ss.basis.Packetable;
import ss.data.DISKUSAGE;
import ss.data.OUTPUTDRIVER;
import ss.data.PACKETDATATYPES;
import ss.data.PAGESETUP;
import ss.data.PAGESETUPPOOL;
import ss.data.RIPJOBPAGE;
import ss.data.RIPJOBPATH;
import ss.data.SERVER_BROADCAST_MASKS;
import ss.data.SSJOB;
import ss.data.SSKEYLIST;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;
import ss.data.SSRGBIMAGE;

public final class QueueCommands implements PrintServer.Area {
    /** SSJOB.queue values (enum kit 17). */
    public static final int SPOOL = 1, IMAGE = 2, PRINT = 3, DONE = 4, AUTODETECT = 5, NESTING = 6, NESTING_DONE = 7;
    /** Time between two imaging steps, in ms. */
    static final long STEP_MS = 300;
    /** The largest thumbnail and preview (the client's thumbnail size; a preview fits a small screen). */
    static final int THUMB_W = 256, THUMB_H = 192, PREVIEW_W = 640, PREVIEW_H = 480;
    /** Image rows per preview packet. */
    static final int PACKET_ROWS = 48;

    /** One job: the job itself and the printer whose queues hold it. */
    private static final class Job {
        final SSJOB job;
        final SSKEY_ELEMENT printer;

        Job(SSJOB job, SSKEY_ELEMENT printer) {
            this.job = job;
            this.printer = printer;
        }
    }

    private final PrintServer server;
    /** All jobs, in queue order. */
    private final List<Job> jobs = new ArrayList<>();
    private final List<RIPJOBPATH> testPrints = new ArrayList<>();
    private final Map<String, String> folders = new LinkedHashMap<>();
    private final SSKEY_ELEMENT jobsList;
    private int nextId = 1;
    /** The job imaged last (the thumbnail of job 0 while none is imaged). */
    private int lastImaged;

    QueueCommands(PrintServer server) {
        this.server = server;
        for (DataFile.Entry e : server.data().section("queues")) {
            switch (e.word(0)) {
                case "job": {
                    SSJOB j = e.item(SSJOB.class);
                    if (j == null) {
                        throw e.fail("a job needs an SSJOB item");
                    }
                    if (e.words.size() > 2) {
                        j.queue = e.number(2);
                    }
                    if (e.words.size() > 3) {
                        j.status = e.number(3);
                    }
                    store(j, key(e, 1));
                    break;
                }
                case "testprint":
                    if (e.item(RIPJOBPATH.class) == null) {
                        throw e.fail("a test print needs a RIPJOBPATH item");
                    }
                    testPrints.add(e.item(RIPJOBPATH.class));
                    break;
                case "folder":
                    folders.put(e.word(1), e.rest(2));
                    break;
                default:
                    throw e.fail("unknown entry '@" + e.word(0) + "' in [queues]");
            }
        }
        jobsList = server.database().create(PACKETDATATYPES.SSJOB_STCLASS, "Jobs", all()).key;

        server.command(SSLPCOMMANDS.SSLP_GET_SPOOL_QUEUE, (r, s) -> queue(r, s, SPOOL));
        server.command(SSLPCOMMANDS.SSLP_GET_IMAGE_QUEUE, (r, s) -> queue(r, s, IMAGE));
        server.command(SSLPCOMMANDS.SSLP_GET_AUTODETECT_QUEUE, (r, s) -> queue(r, s, AUTODETECT));
        server.command(SSLPCOMMANDS.SSLP_GET_PRINT_QUEUE, (r, s) -> queue(r, s, PRINT));
        server.command(SSLPCOMMANDS.SSLP_MOVE_JOB, this::move);
        server.command(SSLPCOMMANDS.SSLP_DELETE_JOB, this::remove);
        server.command(SSLPCOMMANDS.SSLP_CANCEL_JOB, this::remove);
        server.command(SSLPCOMMANDS.SSLP_SUBMIT_JOB, this::submit);
        server.command(SSLPCOMMANDS.SSLP_FORCE_NESTED_PRINT, this::forceNest);
        server.command(SSLPCOMMANDS.SSLP_GET_TESTPRINTS, (r, s) -> s.data(r, PACKETDATATYPES.RIPJOBPATH_STCLASS, testPrints));
        server.command(SSLPCOMMANDS.SSLP_TESTPRINT_SUBMIT, this::testPrint);
        server.command(SSLPCOMMANDS.SSLP_PRINT_DENSITYCHART, this::densityChart);
        server.command(SSLPCOMMANDS.SSLP_GET_THUMBNAIL, this::thumbnail);
        server.command(SSLPCOMMANDS.SSLP_GET_PREVIEW, this::preview);
        server.command(SSLPCOMMANDS.SSLP_GET_DISKUSAGE, this::diskUsage);
    }

    // ---------------------------------------------------------------- API for the other areas

    /**
     * Puts a job into a printer's queues: a new job id, queue job.queue (0 = spool), at the end of that
     * queue; announces the change; a job in the spool or image queue is then imaged. Returns a copy of
     * the job as stored.
     */
    public SSJOB addJob(SSJOB job, SSKEY_ELEMENT printer) {
        SSJOB j;
        synchronized (this) {
            j = store(Wire.copy(job), printer);
        }
        changed(bit(j.queue));
        if (j.queue == SPOOL || j.queue == IMAGE) {
            int id = j.jobid;
            server.later(STEP_MS, () -> image(id));
        }
        return Wire.copy(j);
    }

    /** The OUTPUTDRIVER key of a printer, page setup or page setup pool key (a pool: its first page setup's). */
    public SSKEY_ELEMENT printerOf(SSKEY_ELEMENT target) {
        Packetable p = first(target);
        if (p instanceof PAGESETUP) {
            return printerOf(((PAGESETUP) p).printer);
        }
        if (p instanceof PAGESETUPPOOL) {
            return printerOf(pagesetupOf(target));
        }
        return p instanceof OUTPUTDRIVER ? server.database().get(target).key : null;
    }

    /** The PAGESETUP key of a page setup or page setup pool key (a pool: its first page setup), else null. */
    public SSKEY_ELEMENT pagesetupOf(SSKEY_ELEMENT target) {
        Packetable p = first(target);
        if (p instanceof PAGESETUP) {
            return server.database().get(target).key;
        }
        if (p instanceof PAGESETUPPOOL && ((PAGESETUPPOOL) p).pagesetups != null
                && !((PAGESETUPPOOL) p).pagesetups.isEmpty()) {
            return ((SSKEYLIST) ((PAGESETUPPOOL) p).pagesetups.get(0)).itemid;
        }
        return null;
    }

    /** Copies of a printer's jobs (null: of all printers), in queue order. */
    public synchronized List<SSJOB> jobs(SSKEY_ELEMENT printer) {
        List<SSJOB> out = new ArrayList<>();
        for (Job j : jobs) {
            if (printer == null || same(printer, j.printer)) {
                out.add(Wire.copy(j.job));
            }
        }
        return out;
    }

    /** A copy of the job with this id, or null. */
    public synchronized SSJOB job(int id) {
        Job j = find(id);
        return j == null ? null : Wire.copy(j.job);
    }

    // ---------------------------------------------------------------- the queue requests

    /** 16-19: the jobs of one queue (of the printer the key names; the NULL key: of all printers), sorted. */
    private void queue(Request r, Session s, int queue) {
        SSKEY_ELEMENT printer = r.key(0);
        if (printer != null && printer.key == 0 && printer.hkey == 0) {
            printer = null;
        }
        List<SSJOB> out = new ArrayList<>();
        synchronized (this) {
            for (Job j : jobs) {
                if (group(j.job.queue) == queue && (printer == null || same(printer, j.printer))) {
                    out.add(Wire.copy(j.job));
                }
            }
        }
        // sort types: 0 name, 1 size, 3 RIP (originator), any other the queue order; sort order 1 reverses
        Comparator<SSJOB> c = null;
        switch (r.id()) {
            case 0:
                c = Comparator.comparing(j -> j.name == null ? "" : j.name.toLowerCase());
                break;
            case 1:
                c = Comparator.comparingLong(j -> j.size);
                break;
            case 3:
                c = Comparator.comparing(j -> j.originator == null ? "" : j.originator.toLowerCase());
                break;
            default:
                break;
        }
        if (c != null) {
            out.sort(r.flags() == 1 ? c.reversed() : c);
        }
        s.data(r, PACKETDATATYPES.SSJOB_STCLASS, out);
    }

    /** 39: the job goes to the position (from 0) in the list of its queue that the client shows. */
    private void move(Request r, Session s) {
        int bits;
        synchronized (this) {
            Job j = find(r.id());
            if (j == null) {
                notFound(r, s);
                return;
            }
            List<Integer> slots = new ArrayList<>();
            List<Job> view = new ArrayList<>();
            for (int i = 0; i < jobs.size(); i++) {
                Job o = jobs.get(i);
                if (group(o.job.queue) == group(j.job.queue) && (group(j.job.queue) != PRINT || same(o.printer, j.printer))) {
                    slots.add(i);
                    view.add(o);
                }
            }
            view.remove(j);
            view.add(Math.max(0, Math.min(r.flags(), view.size())), j);
            for (int i = 0; i < slots.size(); i++) {
                jobs.set(slots.get(i), view.get(i));
            }
            bits = bit(j.job.queue);
        }
        s.ok(r);
        changed(bits);
    }

    /** 21 and 22: the job leaves its queue (deleted, or cancelled). */
    private void remove(Request r, Session s) {
        Job j;
        synchronized (this) {
            j = find(r.id());
            if (j == null) {
                notFound(r, s);
                return;
            }
            jobs.remove(j);
        }
        s.ok(r);
        changed(bit(j.job.queue));
    }

    /** 20: a print request: the job is recorded, with the copies, in the printer queue of the printer (default: its own). */
    private void submit(Request r, Session s) {
        SSKEY_ELEMENT target = r.key(0);
        SSJOB j;
        SSKEY_ELEMENT printer;
        synchronized (this) {
            Job old = find(r.id());
            if (old == null) {
                notFound(r, s);
                return;
            }
            j = Wire.copy(old.job);
            printer = SSKEY_ELEMENT.isNULLKey(target) ? old.printer : printerOf(target);
        }
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no printer with key " + Database.keyText(target) + ".");
            return;
        }
        j.queue = PRINT;
        j.status = 1;
        j.percent = 0;
        j.submit_time = 0;
        if (r.flags() > 0) {
            j.copies = r.flags();
        }
        addJob(j, printer);
        s.ok(r);
    }

    /** 46: the printer's jobs waiting to be nested are nested now. */
    private void forceNest(Request r, Session s) {
        SSKEY_ELEMENT printer = printerOf(r.key(0));
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no printer with key " + Database.keyText(r.key(0)) + ".");
            return;
        }
        synchronized (this) {
            for (Job j : jobs) {
                if (same(printer, j.printer) && j.job.queue == NESTING && j.job.status == 1) {
                    j.job.queue = NESTING_DONE;
                    j.job.done_time = System.currentTimeMillis() / 1000L;
                }
            }
        }
        s.ok(r);
        changed(SERVER_BROADCAST_MASKS.PRINTER_QUEUE_CHANGED_MASK);
    }

    /** 43: a test print on a page setup (or pool, or printer): a job made by the server. */
    private void testPrint(Request r, Session s) {
        RIPJOBPATH p = r.arg(RIPJOBPATH.class, 0);
        String name = p == null || p.pathname == null ? "Test print" : new File(p.pathname).getName();
        made(r, s, name, p == null ? 0 : p.size, 1);
    }

    /** 61: a density chart on a page setup (or pool, or printer), with copies: a job made by the server. */
    private void densityChart(Request r, Session s) {
        made(r, s, "Density chart", 0, Math.max(1, r.flags()));
    }

    private void made(Request r, Session s, String name, long size, int copies) {
        SSKEY_ELEMENT printer = printerOf(r.key(0));
        if (printer == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no printer or page setup with key " + Database.keyText(r.key(0)) + ".");
            return;
        }
        SSJOB j = new SSJOB();
        j.name = name;
        j.size = size;
        j.copies = copies;
        j.status = 1;
        j.originator = "Print server";
        j.pagesetup = pagesetupOf(r.key(0));
        addJob(j, printer);
        s.ok(r);
    }

    // ---------------------------------------------------------------- imaging, thumbnails, previews

    /** One imaging step of a job: spool -> image 0 % -> 50 % -> 100 %, then into the printer queue. */
    private void image(int id) {
        int bits;
        synchronized (this) {
            Job j = find(id);
            if (j == null || (j.job.queue != SPOOL && j.job.queue != IMAGE)) {
                return;
            }
            SSJOB job = j.job;
            if (job.queue == SPOOL) {
                job.queue = IMAGE;
                job.status = 0;
                job.percent = 0;
                job.process_time = System.currentTimeMillis() / 1000L;
                bits = SERVER_BROADCAST_MASKS.SPOOL_QUEUE_CHANGED_MASK | SERVER_BROADCAST_MASKS.IMAGE_QUEUE_CHANGED_MASK
                        | SERVER_BROADCAST_MASKS.PREVIEW_CHANGED_MASK;
            } else if (job.percent < 50) {
                job.status = 0;
                job.percent = 50;
                bits = SERVER_BROADCAST_MASKS.IMAGE_QUEUE_CHANGED_MASK | SERVER_BROADCAST_MASKS.PREVIEW_CHANGED_MASK;
            } else {
                long now = System.currentTimeMillis() / 1000L;
                job.queue = PRINT;
                job.status = 1;
                job.percent = 100;
                job.process_time = Math.max(1, now - job.process_time);
                job.done_time = now;
                lastImaged = id;
                bits = SERVER_BROADCAST_MASKS.IMAGE_QUEUE_CHANGED_MASK | SERVER_BROADCAST_MASKS.PRINTER_QUEUE_CHANGED_MASK
                        | SERVER_BROADCAST_MASKS.PREVIEW_DONE_MASK;
            }
        }
        changed(bits);
        if ((bits & SERVER_BROADCAST_MASKS.PREVIEW_DONE_MASK) == 0) {
            server.later(STEP_MS, () -> image(id));
        }
    }

    /** 40: the thumbnail of a job; job 0: of the job being imaged (else of the one imaged last). */
    private void thumbnail(Request r, Session s) {
        SSJOB j;
        synchronized (this) {
            int id = r.id();
            if (id == 0) {
                id = lastImaged;
                for (Job o : jobs) {
                    if (o.job.queue == IMAGE && o.job.status == 0) {
                        id = o.job.jobid;
                        break;
                    }
                }
                if (id == 0) {
                    s.noData(r);
                    return;
                }
            }
            j = job(id);
        }
        if (j == null) {
            notFound(r, s);
            return;
        }
        int[] wh = fit(j, THUMB_W, THUMB_H);
        s.data(r, PACKETDATATYPES.SSRGBIMAGE_STCLASS, Collections.singletonList(picture(j, wh[0], wh[1], 0, wh[1] - 1, 1, 1)));
    }

    /** 41: packet n (from 1; 0 counts as 1) of a job's preview, PACKET_ROWS rows each. */
    private void preview(Request r, Session s) {
        SSJOB j = job(r.id());
        if (j == null) {
            notFound(r, s);
            return;
        }
        int[] wh = fit(j, PREVIEW_W, PREVIEW_H);
        int packets = (wh[1] + PACKET_ROWS - 1) / PACKET_ROWS;
        int n = Math.max(1, r.flags());
        if (n > packets) {
            s.error(r, Session.ERR_NOT_FOUND, "The preview of '" + j.name + "' has " + packets + " packets, not " + n + ".");
            return;
        }
        int first = (n - 1) * PACKET_ROWS;
        int last = Math.min(wh[1], first + PACKET_ROWS) - 1;
        s.data(r, PACKETDATATYPES.SSRGBIMAGE_STCLASS, Collections.singletonList(picture(j, wh[0], wh[1], first, last, packets, n)));
    }

    /** The image size that keeps the job's page proportions within w x h. */
    private int[] fit(SSJOB j, int w, int h) {
        double pw = 0, ph = 0;
        if (j.outputpage != null && !j.outputpage.isEmpty()) {
            RIPJOBPAGE p = (RIPJOBPAGE) j.outputpage.get(0);
            pw = p.width;
            ph = p.height;
        }
        if ((pw <= 0 || ph <= 0) && first(j.pagesetup) instanceof PAGESETUP) {
            PAGESETUP ps = (PAGESETUP) first(j.pagesetup);
            pw = ps.mediawidth;
            ph = ps.mediaheight;
        }
        if (pw <= 0 || ph <= 0) {
            pw = 210;
            ph = 297;
        }
        double scale = Math.min(w / pw, h / ph);
        return new int[] {Math.max(1, (int) Math.round(pw * scale)), Math.max(1, (int) Math.round(ph * scale))};
    }

    /** Rows first..last of the job's picture: a white page with a band in the job's colour; rows not yet imaged grey. */
    private static SSRGBIMAGE picture(SSJOB j, int w, int h, int first, int last, int packets, int seq) {
        SSRGBIMAGE im = new SSRGBIMAGE();
        im.jobid = j.jobid;
        im.width = w;
        im.height = h;
        im.firstline = first;
        im.lastline = last;
        im.numpackets = packets;
        im.seqid = seq;
        int imaged = j.queue == IMAGE ? h * j.percent / 100 : h;
        short[] colour = {(short) (60 + j.jobid * 67 % 180), (short) (60 + j.jobid * 131 % 180), (short) (60 + j.jobid * 29 % 180)};
        im.image = new short[w * (last - first + 1) * 3];
        int k = 0;
        for (int y = first; y <= last; y++) {
            for (int x = 0; x < w; x++) {
                boolean band = Math.abs(x * h - y * w) < w * h / 8;
                for (int c = 0; c < 3; c++) {
                    im.image[k++] = y >= imaged ? 160 : band ? colour[c] : 255;
                }
            }
        }
        return im;
    }

    // ---------------------------------------------------------------- disk usage

    /** 51: the size and use of the file systems that hold the server's folders, measured on this machine. */
    private void diskUsage(Request r, Session s) {
        DISKUSAGE d = new DISKUSAGE();
        long[] u;
        u = measure("spool");
        d.total_spool = u[0];
        d.used_spool = u[1];
        d.path_spool = folder("spool");
        u = measure("print");
        d.total_print = u[0];
        d.used_print = u[1];
        d.path_print = folder("print");
        u = measure("producttemp");
        d.total_producttemp = u[0];
        d.used_producttemp = u[1];
        d.path_producttemp = folder("producttemp");
        u = measure("ostemp");
        d.total_ostemp = u[0];
        d.used_ostemp = u[1];
        d.path_ostemp = folder("ostemp");
        u = measure("drop");
        d.total_drop = u[0];
        d.used_drop = u[1];
        d.path_drop = folder("drop");
        s.data(r, PACKETDATATYPES.DISKUSAGE_STCLASS, Collections.singletonList(d));
    }

    /** The absolute path of a folder (default: the working directory). */
    private String folder(String kind) {
        return new File(folders.getOrDefault(kind, ".")).getAbsolutePath();
    }

    /** {total, used} bytes of the file system of the folder's nearest existing folder. */
    private long[] measure(String kind) {
        File f = new File(folder(kind));
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        if (f == null) {
            return new long[] {0, 0};
        }
        long total = f.getTotalSpace();
        return new long[] {total, total - f.getFreeSpace()};
    }

    // ---------------------------------------------------------------- the store

    /** Files a job (new id) at the end of the list; fills what the server knows from its page setup. */
    private SSJOB store(SSJOB j, SSKEY_ELEMENT printer) {
        j.jobid = nextId++;
        if (j.queue == 0) {
            j.queue = SPOOL;
        }
        if (j.submit_time == 0) {
            j.submit_time = System.currentTimeMillis() / 1000L;
        }
        if (j.copies == 0) {
            j.copies = 1;
        }
        Packetable p = first(j.pagesetup);
        if (p instanceof PAGESETUP) {
            PAGESETUP ps = (PAGESETUP) p;
            if (j.pagesetupstruct == null || j.pagesetupstruct.isEmpty()) {
                j.pagesetupstruct = new Vector<>(Arrays.asList(ps));
            }
            if (j.outputpage == null || j.outputpage.isEmpty()) {
                RIPJOBPAGE page = new RIPJOBPAGE();
                double hres = ps.hres > 0 ? ps.hres : ps.resolution;
                page.width = Math.round(ps.mediawidth * ps.resolution);
                page.height = Math.round(ps.mediaheight * hres);
                page.wres = ps.resolution;
                page.hres = hres;
                page.pagenum = 1;
                j.outputpage = new Vector<>(Arrays.asList(page));
            }
        }
        jobs.add(new Job(j, new SSKEY_ELEMENT(printer.key, printer.hkey)));
        return j;
    }

    private Job find(int id) {
        for (Job j : jobs) {
            if (j.job.jobid == id) {
                return j;
            }
        }
        return null;
    }

    /** The first item of the database list with this key, or null. */
    private Packetable first(SSKEY_ELEMENT key) {
        if (key == null || SSKEY_ELEMENT.isNULLKey(key)) {
            return null;
        }
        try {
            List<Packetable> items = server.database().get(key).items();
            return items.isEmpty() ? null : items.get(0);
        } catch (Database.NotFound e) {
            return null;
        }
    }

    private synchronized List<Packetable> all() {
        List<Packetable> out = new ArrayList<>();
        for (Job j : jobs) {
            out.add(j.job);
        }
        return out;
    }

    /** After a change: the "Jobs" list takes the jobs as they are now, and the clients get the notice. */
    private void changed(int bits) {
        server.database().put(jobsList, all());
        server.broadcastDatabaseChanged(bits);
    }

    private static void notFound(Request r, Session s) {
        s.error(r, Session.ERR_NOT_FOUND, "There is no job " + r.id() + ".");
    }

    /** The queue the client asks for that shows a job of this SSJOB.queue value. */
    static int group(int queue) {
        return queue == SPOOL || queue == IMAGE || queue == AUTODETECT ? queue : PRINT;
    }

    /** The SERVER_BROADCAST_MASKS bit of an SSJOB.queue value. */
    static int bit(int queue) {
        switch (queue) {
            case SPOOL:
                return SERVER_BROADCAST_MASKS.SPOOL_QUEUE_CHANGED_MASK;
            case IMAGE:
                return SERVER_BROADCAST_MASKS.IMAGE_QUEUE_CHANGED_MASK;
            case AUTODETECT:
                return SERVER_BROADCAST_MASKS.AUTODETECT_QUEUE_CHANGED_MASK;
            default:
                return SERVER_BROADCAST_MASKS.PRINTER_QUEUE_CHANGED_MASK;
        }
    }

    static boolean same(SSKEY_ELEMENT a, SSKEY_ELEMENT b) {
        return a != null && b != null && a.key == b.key && a.hkey == b.hkey;
    }

    private static SSKEY_ELEMENT key(DataFile.Entry e, int n) {
        String[] k = e.word(n).split(":");
        try {
            return new SSKEY_ELEMENT(Integer.parseInt(k[0]), k.length > 1 ? Integer.parseInt(k[1]) : Database.HOST_KEY);
        } catch (NumberFormatException x) {
            throw e.fail("bad printer key '" + e.word(n) + "'");
        }
    }
}
