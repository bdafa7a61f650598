/*
 * Stand-in for the print server (test double, not the real server): the database requests.
 *
 * Get lists (also by directory), subdirectories, get items, put items, put a new list, rename, delete; all
 * on the Database store, which announces every change to every client. The desktop lists (Xeno, type 34)
 * are lists like any other.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ss.basis.Packetable;
import ss.data.ClassDirectory;
import ss.data.DBASEFILEINFO;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLPCOMMANDS;
import ss.data.SSLP_DATA_INFO;
import ss.data.SSNONDBFLIST;

public final class DatabaseCommands implements PrintServer.Area {
    private final Database db;

    DatabaseCommands(PrintServer server) {
        this.db = server.database();
        server.command(SSLPCOMMANDS.SSLP_GET_DIR, this::getLists);
        server.command(SSLPCOMMANDS.SSLP_GET_SUBDIRNAMES, this::getSubdirs);
        server.command(SSLPCOMMANDS.SSLP_GET_DATA, this::getItems);
        server.command(SSLPCOMMANDS.SSLP_PUT_DATA, this::putItems);
        server.command(SSLPCOMMANDS.SSLP_PUT_DATA_NOFIX, this::putItems);
        server.command(SSLPCOMMANDS.SSLP_PUTNEW_DATA, this::putNewList);
        server.command(SSLPCOMMANDS.SSLP_RENAME_DBFILE, this::rename);
        server.command(SSLPCOMMANDS.SSLP_DELETE_DBFILE, this::delete);
    }

    /** 4: one DBASEFILEINFO per list of the type (header name = directory: only the lists in it). */
    private void getLists(Request r, Session s) {
        List<DBASEFILEINFO> infos = new ArrayList<>();
        for (Database.DbList l : db.lists(r.type(), blankToNull(r.name()))) {
            infos.add(l.info());
        }
        s.data(r, r.type(), infos);
    }

    /** 48: one SSNONDBFLIST {name, key} per directory of the type below the header name (null = top). */
    private void getSubdirs(Request r, Session s) {
        List<SSNONDBFLIST> out = new ArrayList<>();
        for (String d : db.subdirs(r.type(), blankToNull(r.name()))) {
            SSNONDBFLIST l = new SSNONDBFLIST();
            l.name = d;
            l.key = d;
            out.add(l);
        }
        s.data(r, r.type(), out);
    }

    /** 7: the items of the list with the key (header: the list's type and name). */
    private void getItems(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        SSLP_DATA_INFO h = new SSLP_DATA_INFO();
        h.packettype = l.type;
        h.id = r.id();
        h.name = l.name;
        s.replyList(r, SSLPCOMMANDS.SSLP_DATA, h, l.items());
    }

    /** 9 and 89: the items become the list's content. */
    private void putItems(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        List<Packetable> items = r.data();
        if (!ofType(items, l.type)) {
            s.error(r, Session.ERR_BAD_REQUEST, "The items do not belong in the " + Database.className(l.type) + " list '" + l.name + "'.");
            return;
        }
        db.put(l.key, items);
        s.ok(r);
    }

    /** 10: a new list of the header's type and name; the answer is its DBASEFILEINFO. */
    private void putNewList(Request r, Session s) {
        List<Packetable> items = r.data();
        if (r.type() == 0 || !ofType(items, r.type())) {
            s.error(r, Session.ERR_BAD_REQUEST, "A new list needs a data type and items of that type.");
            return;
        }
        Database.DbList l;
        try {
            l = db.create(r.type(), r.name(), items);
        } catch (Database.Exists e) {
            s.error(r, Session.ERR_EXISTS, "A " + Database.className(r.type()) + " named '" + r.name() + "' already exists.");
            return;
        } catch (IllegalArgumentException e) {
            s.error(r, Session.ERR_BAD_REQUEST, "A new list needs a name.");
            return;
        }
        s.data(r, r.type(), Collections.singletonList(l.info()));
    }

    /** 25: the list with the key takes the header name. */
    private void rename(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        try {
            db.rename(l.key, r.name());
        } catch (Database.Exists e) {
            s.error(r, Session.ERR_EXISTS, "A " + Database.className(l.type) + " named '" + r.name() + "' already exists.");
            return;
        } catch (IllegalArgumentException e) {
            s.error(r, Session.ERR_BAD_REQUEST, "The new name is empty.");
            return;
        }
        s.ok(r);
    }

    /** 24: the list with the key goes. */
    private void delete(Request r, Session s) {
        Database.DbList l = list(r, s);
        if (l == null) {
            return;
        }
        db.delete(l.key);
        s.ok(r);
    }

    /** The list the request's key names (of the header's type, when it gives one), or null after an error reply. */
    private Database.DbList list(Request r, Session s) {
        SSKEY_ELEMENT key = r.key(0);
        Database.DbList l;
        try {
            l = db.get(key);
        } catch (Database.NotFound e) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no list with key " + Database.keyText(key) + ".");
            return null;
        }
        if (r.type() != 0 && r.type() != l.type) {
            s.error(r, Session.ERR_BAD_REQUEST, "The list with key " + Database.keyText(key) + " is a "
                    + Database.className(l.type) + " list, not a " + Database.className(r.type()) + " list.");
            return null;
        }
        return l;
    }

    private static boolean ofType(List<Packetable> items, int type) {
        for (Packetable p : items) {
            if (ClassDirectory.getTagFromClass(p.getClass()) != type) {
                return false;
            }
        }
        return true;
    }

    private static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
