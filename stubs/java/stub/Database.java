/*
 * Stand-in for the print server (test double, not the real server): the database of named lists.
 *
 * Each list has a data type (the class tag of its items), a key (unique over all types), a name (which may
 * carry one "dir/" level) and its items, kept as item text so that every reader gets fresh objects. Every
 * change is announced through the change callback (PrintServer sends the database-changed notice with the
 * type's SERVER_BROADCAST_MASKS bit to every client).
 *
 * Data file section [database]:
 *   @list <TYPE> <key>[:<hkey>] <name, may contain spaces and one "dir/">   followed by the list's items
 *   @dir <TYPE> <directory name>                                            an (empty) directory
 * TYPE is a ss.data class name (PAGESETUP) or its class tag. hkey defaults to HOST_KEY.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.IntConsumer;

import ss.basis.Packetable;
import ss.data.ClassDirectory;
import ss.data.DBASEFILEINFO;
import ss.data.PACKETDATATYPES;
import ss.data.SERVER_BROADCAST_MASKS;
import ss.data.SSKEY_ELEMENT;

public final class Database {
    /** The hkey of the lists this server makes. */
    public static final int HOST_KEY = 1;

    /** A list that is not there. */
    public static final class NotFound extends RuntimeException {
        NotFound(String m) {
            super(m);
        }
    }

    /** A name that is taken. */
    public static final class Exists extends RuntimeException {
        Exists(String m) {
            super(m);
        }
    }

    /** One named list (a snapshot: the store hands out copies). */
    public static final class DbList {
        public final int type;
        public final SSKEY_ELEMENT key;
        public final String name;
        public final int flags;
        private final List<String> items;

        DbList(int type, SSKEY_ELEMENT key, String name, int flags, List<String> items) {
            this.type = type;
            this.key = key;
            this.name = name;
            this.flags = flags;
            this.items = items;
        }

        /** The directory part of the name, or null. */
        public String dir() {
            int s = name.lastIndexOf('/');
            return s < 0 ? null : name.substring(0, s);
        }

        /** Fresh objects of the list's items. */
        public List<Packetable> items() {
            List<Packetable> out = new ArrayList<>();
            for (String t : items) {
                out.addAll(Wire.parseItems(t));
            }
            return out;
        }

        public int size() {
            return items.size();
        }

        /** The list as the client sees it in a list of lists. */
        public DBASEFILEINFO info() {
            DBASEFILEINFO i = new DBASEFILEINFO();
            i.packettype = type;
            i.flags = flags;
            i.id = key.key;
            i.name = name;
            i.path = dir();
            i.datafile = "db/" + type + "/" + Integer.toHexString(key.key) + ".dat";
            long size = 0;
            for (String t : items) {
                size += t.length();
            }
            i.size = size;
            i.dbkey = new SSKEY_ELEMENT(key.key, key.hkey);
            return i;
        }
    }

    private final IntConsumer onChange;
    private final Map<Long, DbList> lists = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> dirs = new LinkedHashMap<>();
    private int nextKey = 1;

    Database(IntConsumer onChange) {
        this.onChange = onChange;
    }

    void load(DataFile data) {
        for (DataFile.Entry e : data.section("database")) {
            switch (e.word(0)) {
                case "list": {
                    String[] k = e.word(2).split(":");
                    int key;
                    int hkey;
                    try {
                        key = Integer.parseInt(k[0]);
                        hkey = k.length > 1 ? Integer.parseInt(k[1]) : HOST_KEY;
                    } catch (NumberFormatException x) {
                        throw e.fail("bad key '" + e.word(2) + "'");
                    }
                    String name = e.rest(3);
                    int type = e.type(1);
                    if (name.isEmpty() || key == 0) {
                        throw e.fail("a list needs a key other than 0 and a name");
                    }
                    if (lists.containsKey(id(key, hkey))) {
                        throw e.fail("key " + e.word(2) + " is used twice");
                    }
                    if (find(type, name) != null) {
                        throw e.fail("two " + className(type) + " lists are named '" + name + "'");
                    }
                    for (Packetable p : e.items) {
                        if (ClassDirectory.getTagFromClass(p.getClass()) != type) {
                            throw e.fail("a " + className(type) + " list holds a " + p.getClass().getSimpleName());
                        }
                    }
                    store(new DbList(type, new SSKEY_ELEMENT(key, hkey), name, 0, texts(e.items)));
                    nextKey = Math.max(nextKey, key + 1);
                    break;
                }
                case "dir":
                    dirs.computeIfAbsent(e.type(1), t -> new LinkedHashSet<>()).add(e.rest(2));
                    break;
                default:
                    throw e.fail("unknown entry '@" + e.word(0) + "' in [database]");
            }
        }
    }

    // ---------------------------------------------------------------- reading

    /** The lists of a type, in the order they were made; dir null = all, else those named "dir/...". */
    public synchronized List<DbList> lists(int type, String dir) {
        List<DbList> out = new ArrayList<>();
        for (DbList l : lists.values()) {
            if (l.type == type && (dir == null || l.name.startsWith(dir + "/"))) {
                out.add(l);
            }
        }
        return out;
    }

    /** The list with this key (any type). */
    public synchronized DbList get(SSKEY_ELEMENT key) {
        DbList l = key == null ? null : lists.get(id(key.key, key.hkey));
        if (l == null) {
            throw new NotFound("there is no list with key " + keyText(key));
        }
        return l;
    }

    /** The list of a type with this name, or null. */
    public synchronized DbList find(int type, String name) {
        for (DbList l : lists.values()) {
            if (l.type == type && l.name.equals(name)) {
                return l;
            }
        }
        return null;
    }

    /** The directories of a type directly below dir (null = the top), by name. */
    public synchronized List<String> subdirs(int type, String dir) {
        Set<String> all = new TreeSet<>(dirs.getOrDefault(type, new LinkedHashSet<>()));
        for (DbList l : lists.values()) {
            if (l.type == type && l.dir() != null) {
                all.add(l.dir());
            }
        }
        String prefix = dir == null || dir.isEmpty() ? "" : dir + "/";
        Set<String> out = new TreeSet<>();
        for (String d : all) {
            // every level of a nested directory counts
            for (int s = d.indexOf('/'); ; s = d.indexOf('/', s + 1)) {
                String upTo = s < 0 ? d : d.substring(0, s);
                if (upTo.startsWith(prefix) && upTo.length() > prefix.length()
                        && upTo.indexOf('/', prefix.length()) < 0) {
                    out.add(upTo.substring(prefix.length()));
                }
                if (s < 0) {
                    break;
                }
            }
        }
        return new ArrayList<>(out);
    }

    // ---------------------------------------------------------------- changing (each change is announced)

    /** Makes a new list; its name must be free for its type. */
    public DbList create(int type, String name, List<? extends Packetable> items) {
        DbList l;
        synchronized (this) {
            if (name == null || name.trim().isEmpty()) {
                throw new IllegalArgumentException("a new list needs a name");
            }
            if (find(type, name) != null) {
                throw new Exists("a " + className(type) + " list named '" + name + "' exists");
            }
            while (lists.containsKey(id(nextKey, HOST_KEY))) {
                nextKey++;
            }
            l = new DbList(type, new SSKEY_ELEMENT(nextKey++, HOST_KEY), name, 0, texts(items));
            store(l);
        }
        changed(type);
        return l;
    }

    /** Replaces the items of a list. */
    public DbList put(SSKEY_ELEMENT key, List<? extends Packetable> items) {
        DbList l;
        synchronized (this) {
            DbList old = get(key);
            l = new DbList(old.type, old.key, old.name, old.flags, texts(items));
            store(l);
        }
        changed(l.type);
        return l;
    }

    /** Gives a list another name (free for its type). */
    public DbList rename(SSKEY_ELEMENT key, String name) {
        DbList l;
        synchronized (this) {
            DbList old = get(key);
            if (name == null || name.trim().isEmpty()) {
                throw new IllegalArgumentException("the new name is empty");
            }
            DbList other = find(old.type, name);
            if (other != null && other != old) {
                throw new Exists("a " + className(old.type) + " list named '" + name + "' exists");
            }
            l = new DbList(old.type, old.key, name, old.flags, old.items);
            store(l);
        }
        changed(l.type);
        return l;
    }

    /** Removes a list. */
    public DbList delete(SSKEY_ELEMENT key) {
        DbList l;
        synchronized (this) {
            l = get(key);
            lists.remove(id(l.key.key, l.key.hkey));
        }
        changed(l.type);
        return l;
    }

    private void store(DbList l) {
        lists.put(id(l.key.key, l.key.hkey), l);
    }

    private void changed(int type) {
        onChange.accept(changeBits(type));
    }

    // ---------------------------------------------------------------- helpers

    /** The SERVER_BROADCAST_MASKS bit of a data type (0 for types the client has no bit for). */
    public static int changeBits(int type) {
        switch (type) {
            case PACKETDATATYPES.PAGESETUP_STCLASS:
                return SERVER_BROADCAST_MASKS.PAGESETUP_CONFIG_CHANGED_MASK;
            case PACKETDATATYPES.DESTINATION_STCLASS:
                return SERVER_BROADCAST_MASKS.DESTINATION_CONFIG_CHANGED_MASK;
            case PACKETDATATYPES.OUTPUTDRIVER_STCLASS:
                return SERVER_BROADCAST_MASKS.PRINTER_CONFIG_CHANGED_MASK;
            case PACKETDATATYPES.INPUTFILTER_STCLASS:
                return SERVER_BROADCAST_MASKS.RIP_CONFIG_CHANGED_MASK;
            case PACKETDATATYPES.SSCOMBOCOLOUR_STCLASS:
                return SERVER_BROADCAST_MASKS.COMBOCOLOUR_CHANGED_MASK;
            case PACKETDATATYPES.REPLACECOLOUR_STCLASS:
                return SERVER_BROADCAST_MASKS.REPLACECOLOUR_CHANGED_MASK;
            case PACKETDATATYPES.SSLUTCURVE_STCLASS:
                return SERVER_BROADCAST_MASKS.SSLUTCURVE_CHANGED_MASK;
            case PACKETDATATYPES.IMPOSITIONSIGNATURE_STCLASS:
                return SERVER_BROADCAST_MASKS.IMPOSITION_SIGNATURE_CHANGED_MASK;
            case PACKETDATATYPES.PAGESETUPPOOL_STCLASS:
                return SERVER_BROADCAST_MASKS.PAGESETUPPOOL_CONFIG_CHANGED_MASK;
            case PACKETDATATYPES.GENIPOLL_STCLASS:
                return SERVER_BROADCAST_MASKS.GENIPOLL_CHANGED_MASK;
            case PACKETDATATYPES.ICCTWEAKSET_STCLASS:
                return SERVER_BROADCAST_MASKS.ICCTWEAKSET_CHANGED_MASK;
            case PACKETDATATYPES.DENSITYLUT_STCLASS:
                return SERVER_BROADCAST_MASKS.DENSITYLUT_CHANGED_MASK;
            default:
                return SERVER_BROADCAST_MASKS.NOTHING_CHANGED_MASK;
        }
    }

    private static List<String> texts(List<? extends Packetable> items) {
        List<String> out = new ArrayList<>();
        if (items != null) {
            for (Packetable p : items) {
                out.add(Wire.text(p));
            }
        }
        return out;
    }

    private static long id(int key, int hkey) {
        return ((long) hkey << 32) | (key & 0xffffffffL);
    }

    static String keyText(SSKEY_ELEMENT k) {
        return k == null ? "(none)" : k.key + ":" + k.hkey;
    }

    static String className(int type) {
        Class<?> k = ClassDirectory.getClassFromTag(type);
        return k == null ? "type " + type : k.getSimpleName();
    }
}
