/*
 * Stand-in for the print server (test double, not the real server): the content it starts with.
 *
 * A plain text file (or every *.txt file of a folder, in name order) made of sections:
 *
 *   # a comment (whole lines only)
 *   [section]                 each area reads its own sections
 *   @word arg arg ...         starts an entry; what the words mean is up to the section's reader
 *   SI 10                     the entry's items, in the protocol's own item text ("SI <class tag hex>",
 *     9f text.dst             "<field tag hex> <value>" lines, "TI 0"), read by the same parser as
 *   TI 0                      requests are (Packetable.toObject); lines may be indented
 *
 * Items before any "@" line of a section form an entry with no words.
 */
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import ss.basis.Packetable;
import ss.data.ClassDirectory;

public final class DataFile {

    /** One "@" line and the items after it. */
    public static final class Entry {
        /** Where it was read, "file:line", for messages. */
        public final String where;
        /** The words of the "@" line (the first one without its "@"); empty for an entry with no "@" line. */
        public final List<String> words;
        private final String line;
        public final List<Packetable> items;

        Entry(String where, String line, List<Packetable> items) {
            this.where = where;
            this.line = line;
            this.words = line.isEmpty() ? Collections.emptyList() : Arrays.asList(line.trim().split("\\s+"));
            this.items = Collections.unmodifiableList(items);
        }

        /** The n-th word ("" if there is none). */
        public String word(int n) {
            return n < words.size() ? words.get(n) : "";
        }

        /** The n-th word as a number (decimal, or hex with 0x). */
        public int number(int n) {
            String w = word(n);
            try {
                return w.startsWith("0x") ? (int) Long.parseLong(w.substring(2), 16) : Integer.parseInt(w);
            } catch (NumberFormatException e) {
                throw fail("word " + n + " should be a number: '" + w + "'");
            }
        }

        /** The n-th word as a class tag: a ss.data class name (PAGESETUP) or a number. */
        public int type(int n) {
            String w = word(n);
            if (!w.isEmpty() && Character.isDigit(w.charAt(0))) {
                return number(n);
            }
            try {
                int tag = ClassDirectory.getTagFromClass(Class.forName("ss.data." + w));
                if (tag != 0) {
                    return tag;
                }
            } catch (ClassNotFoundException e) {
                // reported below
            }
            throw fail("'" + w + "' is not a data class with a tag");
        }

        /** The rest of the line from the n-th word on, spaces kept (e.g. a name with spaces). */
        public String rest(int n) {
            String s = line.trim();
            for (int k = 0; k < n && !s.isEmpty(); k++) {
                int sp = s.indexOf(' ');
                s = sp < 0 ? "" : s.substring(sp).trim();
            }
            return s;
        }

        /** The first item of a class, or null. */
        public <T> T item(Class<T> k) {
            for (Packetable p : items) {
                if (k.isInstance(p)) {
                    return k.cast(p);
                }
            }
            return null;
        }

        public IllegalArgumentException fail(String message) {
            return new IllegalArgumentException(where + ": " + message);
        }
    }

    private final Map<String, List<Entry>> sections = new LinkedHashMap<>();

    /** Reads a file, or every *.txt file in a folder (in name order). */
    public static DataFile load(Path path) throws IOException {
        DataFile d = new DataFile();
        if (Files.isDirectory(path)) {
            List<Path> files;
            try (Stream<Path> s = Files.list(path)) {
                files = s.filter(p -> p.getFileName().toString().endsWith(".txt")).sorted().collect(Collectors.toList());
            }
            for (Path p : files) {
                d.read(p);
            }
        } else {
            d.read(path);
        }
        return d;
    }

    /** Content from text (for tests that bring their own). */
    public static DataFile of(String name, String text) {
        DataFile d = new DataFile();
        d.read(name, Arrays.asList(text.split("\n", -1)));
        return d;
    }

    private void read(Path p) throws IOException {
        read(p.toString(), Files.readAllLines(p, StandardCharsets.UTF_8));
    }

    private void read(String file, List<String> lines) {
        String section = "";
        String entryLine = null;
        String entryWhere = null;
        StringBuilder items = new StringBuilder();
        for (int i = 0; i <= lines.size(); i++) {
            String raw = i < lines.size() ? lines.get(i) : null;
            String l = raw == null ? null : strip(raw);
            boolean isSection = l != null && l.startsWith("[") && l.endsWith("]");
            boolean isEntry = l != null && l.startsWith("@");
            if (raw == null || isSection || isEntry) {
                if (entryLine != null || items.length() > 0) {
                    add(section, entryWhere != null ? entryWhere : file + ":" + i, entryLine, items.toString());
                }
                entryLine = null;
                entryWhere = null;
                items.setLength(0);
                if (isSection) {
                    section = l.substring(1, l.length() - 1).trim();
                } else if (isEntry) {
                    entryLine = l.substring(1);
                    entryWhere = file + ":" + (i + 1);
                }
                continue;
            }
            if (l.isEmpty() || l.startsWith("#")) {
                continue;
            }
            if (entryWhere == null) {
                entryWhere = file + ":" + (i + 1);
            }
            items.append(l).append('\n');
        }
    }

    private static String strip(String raw) {
        int a = 0;
        while (a < raw.length() && (raw.charAt(a) == ' ' || raw.charAt(a) == '\t')) {
            a++;
        }
        int b = raw.length();
        while (b > a && (raw.charAt(b - 1) == '\r')) {
            b--;
        }
        return raw.substring(a, b);
    }

    private void add(String section, String where, String line, String items) {
        List<Packetable> parsed;
        try {
            parsed = Wire.parseItems(items);
        } catch (Wire.BadPacket e) {
            throw new IllegalArgumentException(where + ": " + e.getMessage(), e);
        }
        sections.computeIfAbsent(section, k -> new ArrayList<>()).add(new Entry(where, line == null ? "" : line, parsed));
    }

    /** The entries of a section (all files), in order; empty if there is none. */
    public List<Entry> section(String name) {
        return Collections.unmodifiableList(sections.getOrDefault(name, Collections.emptyList()));
    }

    /** The entries of a section whose first word is the given one (e.g. "list"). */
    public List<Entry> section(String name, String word) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : section(name)) {
            if (e.word(0).equals(word)) {
                out.add(e);
            }
        }
        return out;
    }

    /** All items of a section, whatever entry they are in. */
    public List<Packetable> items(String name) {
        List<Packetable> out = new ArrayList<>();
        for (Entry e : section(name)) {
            out.addAll(e.items);
        }
        return out;
    }
}
