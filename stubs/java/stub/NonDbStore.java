/*
 * Stand-in for the print server (test double, not the real server): the non-database lists and infos.
 *
 * What the real server finds among its installed files: destination, printer driver and input filter infos,
 * instrument infos, ... Each is filed under its class tag and a key (the file name the client asks for it
 * by), with a display name and flags for the list.
 *
 * Data file section [nondb]:
 *   @info <TYPE> <key> <display name, may contain spaces>     followed by the one info item
 * TYPE is a ss.data class name (OUTPUTDRIVERINFO) or its class tag.
 */
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ss.basis.Packetable;
import ss.data.ClassDirectory;

public final class NonDbStore {

    /** One info: what the list shows and the item itself. */
    public static final class Info {
        public final int type;
        public final String key;
        public final String name;
        public final int flags;
        private final String item;

        Info(int type, String key, String name, int flags, String item) {
            this.type = type;
            this.key = key;
            this.name = name;
            this.flags = flags;
            this.item = item;
        }

        /** A fresh object of the info. */
        public Packetable item() {
            return Wire.parseItems(item).get(0);
        }
    }

    private final Map<Integer, Map<String, Info>> infos = new LinkedHashMap<>();

    void load(DataFile data) {
        for (DataFile.Entry e : data.section("nondb")) {
            if (!e.word(0).equals("info")) {
                throw e.fail("unknown entry '@" + e.word(0) + "' in [nondb]");
            }
            int type = e.type(1);
            String key = e.word(2);
            String name = e.rest(3);
            if (key.isEmpty() || e.items.size() != 1) {
                throw e.fail("an info needs a key and exactly one item");
            }
            Packetable item = e.items.get(0);
            if (ClassDirectory.getTagFromClass(item.getClass()) != type) {
                throw e.fail("the item is a " + item.getClass().getSimpleName() + ", not of type " + type);
            }
            if (get(type, key) != null) {
                throw e.fail("key '" + key + "' is used twice");
            }
            put(type, key, name.isEmpty() ? key : name, 0, item);
        }
    }

    /** Adds or replaces an info. */
    public synchronized void put(int type, String key, String name, int flags, Packetable item) {
        infos.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(key, new Info(type, key, name, flags, Wire.text(item)));
    }

    /** The infos of a type, in the order they were added. */
    public synchronized List<Info> list(int type) {
        return new ArrayList<>(infos.getOrDefault(type, new LinkedHashMap<>()).values());
    }

    /** The info of a type with this key, or null. */
    public synchronized Info get(int type, String key) {
        Map<String, Info> m = infos.get(type);
        return m == null || key == null ? null : m.get(key);
    }
}
