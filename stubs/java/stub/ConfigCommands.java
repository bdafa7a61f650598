/*
 * Stand-in for the print server (test double, not the real server): what the control panel asks for besides
 * the database lists.
 *
 * Custom GUIs (USERGUI): a destination, page setup or input filter list may carry the custom GUI of its
 * driver. putUserGUI (26, 28, 86) keeps the GUI sent for the list with that key; getUserGUI (27, 29, 87)
 * hands it back, or the driver's default while none was kept (a page setup's driver is its printer's).
 * getNewPrinterUserGUI (37, by printer key), getNewRIPUserGUI (38) and getNewDestinationUserGUI (88, by
 * driver file name) hand out a driver's default. A driver with no default GUI has none: an error.
 * Zones and printers (49, 50): listed from the data file, nothing is looked up on a network.
 * Test polling (35): the input filter's poll paths are checked on this machine's file system; every path
 * must be a readable folder.
 *
 * Data file section [config]:
 *   @usergui <driver file name>    followed by one USERGUI item: the default custom GUI of that driver
 *   @zone <zone name>              a zone; the @printer lines after it are its printers
 *   @printer <printer name>
 */
package stub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ss.basis.Packetable;
import ss.data.DESTINATION;
import ss.data.INPUTFILTER;
import ss.data.OUTPUTDRIVER;
import ss.data.PACKETDATATYPES;
import ss.data.PAGESETUP;
import ss.data.RIPJOBPATH;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;
import ss.data.USERGUI;

public final class ConfigCommands implements PrintServer.Area {
    /** Server error ids (sserrorkit) of a failed test poll. */
    public static final int ERR_POLL_FAILED = 16;
    public static final int ERR_POLL_SOME_FOLDERS = 24;
    public static final int ERR_POLL_FOLDER = 26;

    private final Database db;
    /** Default GUI (item text) by driver file name. */
    private final Map<String, String> defaults = new HashMap<>();
    /** The GUI kept for a list (item text), by list key. */
    private final Map<String, String> kept = new HashMap<>();
    /** Printer names by zone, in data file order. */
    private final Map<String, List<String>> zones = new LinkedHashMap<>();

    ConfigCommands(PrintServer server) {
        this.db = server.database();
        List<String> printers = null;
        for (DataFile.Entry e : server.data().section("config")) {
            switch (e.word(0)) {
                case "usergui":
                    USERGUI g = e.item(USERGUI.class);
                    if (e.word(1).isEmpty() || g == null) {
                        throw e.fail("a default GUI needs a driver file name and one USERGUI item");
                    }
                    defaults.put(e.word(1), Wire.text(g));
                    break;
                case "zone":
                    printers = new ArrayList<>();
                    zones.put(e.rest(1), printers);
                    break;
                case "printer":
                    if (printers == null) {
                        throw e.fail("a printer needs a @zone line before it");
                    }
                    printers.add(e.rest(1));
                    break;
                default:
                    throw e.fail("unknown entry '@" + e.word(0) + "' in [config]");
            }
        }
        server.command(SSLPCOMMANDS.SSLP_GET_PRINTER_CUSTOM_DATA, this::getUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_INPUTFILTER_CUSTOM_DATA, this::getUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_DESTINATION_CUSTOM_DATA, this::getUserGUI);
        server.command(SSLPCOMMANDS.SSLP_PUT_PRINTER_CUSTOM_DATA, this::putUserGUI);
        server.command(SSLPCOMMANDS.SSLP_PUT_INPUTFILTER_CUSTOM_DATA, this::putUserGUI);
        server.command(SSLPCOMMANDS.SSLP_PUT_DESTINATION_CUSTOM_DATA, this::putUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_NEW_PRINTER_CUSTOM_DATA, this::getNewPrinterUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_NEW_INPUTFILTER_CUSTOM_DATA, this::getNewUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_NEW_DESTINATION_CUSTOM_DATA, this::getNewUserGUI);
        server.command(SSLPCOMMANDS.SSLP_GET_ATALK_ZONES, this::getZones);
        server.command(SSLPCOMMANDS.SSLP_GET_ATALK_PRINTERS, this::getPrinters);
        server.command(SSLPCOMMANDS.SSLP_TESTPOLL_INPUTFILTER, this::testPolling);
    }

    /** The GUI kept for the list with this key (a fresh object), or null. */
    public synchronized USERGUI kept(SSKEY_ELEMENT key) {
        String t = kept.get(Database.keyText(key));
        return t == null ? null : (USERGUI) Wire.parseItems(t).get(0);
    }

    // ---------------------------------------------------------------- custom GUIs

    /** 27, 29, 87: the GUI kept for the list, else the default of its driver. */
    private void getUserGUI(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        USERGUI g = kept(l.key);
        if (g != null) {
            reply(r, s, g);
            return;
        }
        String driver = driverOf(l);
        if (driver == null) {
            s.error(r, Session.ERR_NOT_FOUND, "The printer of the page setup '" + l.name + "' is not there.");
            return;
        }
        replyDefault(r, s, driver);
    }

    /** 26, 28, 86: the GUI sent is kept for the list. */
    private void putUserGUI(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        USERGUI g = r.arg(USERGUI.class, 0);
        if (g == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "No custom settings were sent for '" + l.name + "'.");
            return;
        }
        synchronized (this) {
            kept.put(Database.keyText(l.key), Wire.text(g));
        }
        s.ok(r);
    }

    /** 37: the default GUI of the printer's driver. */
    private void getNewPrinterUserGUI(Request r, Session s) {
        Database.DbList printer;
        try {
            printer = db.get(r.key(0));
        } catch (Database.NotFound e) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no printer with key " + Database.keyText(r.key(0)) + ".");
            return;
        }
        if (printer.type != PACKETDATATYPES.OUTPUTDRIVER_STCLASS) {
            s.error(r, Session.ERR_BAD_REQUEST, "The list '" + printer.name + "' is not a printer.");
            return;
        }
        replyDefault(r, s, ((OUTPUTDRIVER) printer.items().get(0)).dllfilename);
    }

    /** 38, 88: the default GUI of the driver named in the header. */
    private void getNewUserGUI(Request r, Session s) {
        replyDefault(r, s, r.name());
    }

    private void replyDefault(Request r, Session s, String driver) {
        String t;
        synchronized (this) {
            t = defaults.get(driver);
        }
        if (t == null) {
            s.error(r, Session.ERR_NOT_FOUND, "The driver '" + driver + "' has no custom settings.");
            return;
        }
        reply(r, s, Wire.parseItems(t).get(0));
    }

    private static void reply(Request r, Session s, Packetable gui) {
        List<Packetable> out = new ArrayList<>();
        out.add(gui);
        s.data(r, PACKETDATATYPES.USERGUI_STCLASS, out);
    }

    /** The list of the request's key (a destination, page setup or input filter), or null after an error. */
    private Database.DbList list(Request r, Session s) {
        Database.DbList l;
        try {
            l = db.get(r.key(0));
        } catch (Database.NotFound e) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no list with key " + Database.keyText(r.key(0)) + ".");
            return null;
        }
        if (l.size() == 0 || !(l.type == PACKETDATATYPES.DESTINATION_STCLASS || l.type == PACKETDATATYPES.PAGESETUP_STCLASS
                || l.type == PACKETDATATYPES.INPUTFILTER_STCLASS)) {
            s.error(r, Session.ERR_BAD_REQUEST, "The list '" + l.name + "' has no custom settings.");
            return null;
        }
        return l;
    }

    /** The driver file name of a destination, input filter or page setup (its printer's), or null. */
    private String driverOf(Database.DbList l) {
        Packetable p = l.items().get(0);
        if (p instanceof DESTINATION) {
            return ((DESTINATION) p).dllfilename;
        }
        if (p instanceof INPUTFILTER) {
            return ((INPUTFILTER) p).dllfilename;
        }
        try {
            Database.DbList printer = db.get(((PAGESETUP) p).printer);
            return printer.type == PACKETDATATYPES.OUTPUTDRIVER_STCLASS
                    ? ((OUTPUTDRIVER) printer.items().get(0)).dllfilename : null;
        } catch (Database.NotFound e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- zones and printers

    /** 50: one RIPJOBPATH {pathname = zone} per zone. */
    private void getZones(Request r, Session s) {
        s.data(r, PACKETDATATYPES.RIPJOBPATH_STCLASS, paths(new ArrayList<>(zones.keySet())));
    }

    /** 49: one RIPJOBPATH {pathname = printer} per printer of the zone in the header. */
    private void getPrinters(Request r, Session s) {
        List<String> printers = zones.get(r.name());
        if (printers == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no zone '" + r.name() + "'.");
            return;
        }
        s.data(r, PACKETDATATYPES.RIPJOBPATH_STCLASS, paths(printers));
    }

    private static List<RIPJOBPATH> paths(List<String> names) {
        List<RIPJOBPATH> out = new ArrayList<>();
        for (String n : names) {
            RIPJOBPATH p = new RIPJOBPATH();
            p.pathname = n;
            out.add(p);
        }
        return out;
    }

    // ---------------------------------------------------------------- test polling

    /** 35: OK when every poll path of the input filter sent is a readable folder here. */
    private void testPolling(Request r, Session s) {
        INPUTFILTER f = r.arg(INPUTFILTER.class, 0);
        if (f == null) {
            s.error(r, Session.ERR_BAD_REQUEST, "No RIP was sent to test.");
            return;
        }
        String[] paths = f.paths.data == null ? new String[0] : f.paths.data;
        if (paths.length == 0) {
            s.error(r, ERR_POLL_FAILED, "The RIP '" + r.name() + "' has no folder to poll.");
            return;
        }
        List<String> bad = new ArrayList<>();
        for (String p : paths) {
            File d = new File(p);
            if (!d.isDirectory() || !d.canRead()) {
                bad.add(p);
            }
        }
        if (bad.isEmpty()) {
            s.ok(r);
        } else if (paths.length == 1) {
            s.error(r, ERR_POLL_FOLDER, "'" + bad.get(0) + "' is not a folder that can be read.");
        } else {
            s.error(r, ERR_POLL_SOME_FOLDERS, "These are not folders that can be read: " + String.join(", ", bad));
        }
    }
}
