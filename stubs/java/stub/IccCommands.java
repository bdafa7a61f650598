/*
 * Stand-in for the print server (test double, not the real server): the ICC profiles it has installed.
 *
 * Each profile is a file of a profile type (0 monitor, 1 printer, 2 scanner, 3 match; EnumKit category 4)
 * with its bytes. getICCProfiles lists the profiles of one type (an ICCPROFILEINFO each, its size counted
 * from the bytes), getICCProfileData hands out one profile's bytes, putICCProfileData stores profiles
 * (a new file, or new bytes for a file of that type and name).
 *
 * Data file section [icc]:
 *   @profile <type number> <file name> <description, may contain spaces>   followed by one ICCPROFILEDATA
 *   item (SI 30) whose field 1a7 holds the bytes: "1a7 <count hex> <two hex digits per byte>"
 *
 * Other areas use it through server.area(IccCommands.class): profiles(type), data(type, file), put(data).
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ss.basis.Packetable;
import ss.data.ICCPROFILEDATA;
import ss.data.ICCPROFILEINFO;
import ss.data.PACKETDATATYPES;
import ss.data.SSLPCOMMANDS;

public final class IccCommands implements PrintServer.Area {

    private static final class Profile {
        final int type;
        final String file;
        final String description;
        final short[] bytes;

        Profile(int type, String file, String description, short[] bytes) {
            this.type = type;
            this.file = file;
            this.description = description;
            this.bytes = bytes == null ? new short[0] : bytes.clone();
        }
    }

    /** By type, then by file name, in the order they were added. */
    private final Map<Integer, Map<String, Profile>> profiles = new LinkedHashMap<>();

    IccCommands(PrintServer server) {
        for (DataFile.Entry e : server.data().section("icc")) {
            if (!e.word(0).equals("profile")) {
                throw e.fail("unknown entry '@" + e.word(0) + "' in [icc]");
            }
            ICCPROFILEDATA d = e.item(ICCPROFILEDATA.class);
            if (e.word(2).isEmpty() || d == null) {
                throw e.fail("a profile needs a type, a file name and one ICCPROFILEDATA item");
            }
            store(new Profile(e.number(1), e.word(2), e.rest(3), d.filedata));
        }
        server.command(SSLPCOMMANDS.SSLP_GET_ICCPROFILES, this::getProfiles);
        server.command(SSLPCOMMANDS.SSLP_GET_ICCPROFILEDATA, this::getData);
        server.command(SSLPCOMMANDS.SSLP_PUT_ICCPROFILEDATA, this::putData);
    }

    // ---------------------------------------------------------------- for other areas and tests

    /** The profiles of a type (fresh objects), in the order they were added. */
    public synchronized List<ICCPROFILEINFO> profiles(int type) {
        List<ICCPROFILEINFO> out = new ArrayList<>();
        for (Profile p : profiles.getOrDefault(type, Collections.emptyMap()).values()) {
            out.add(info(p));
        }
        return out;
    }

    /** One profile's bytes (a fresh object), or null when the type has no such file. */
    public synchronized ICCPROFILEDATA data(int type, String file) {
        Profile p = profiles.getOrDefault(type, Collections.emptyMap()).get(file);
        if (p == null) {
            return null;
        }
        ICCPROFILEDATA d = new ICCPROFILEDATA();
        d.type = p.type;
        d.filename = p.file;
        d.filedata = p.bytes.clone();
        return d;
    }

    /** Stores a profile: new bytes for the file of that type and name (its description kept), or a new file. */
    public synchronized void put(ICCPROFILEDATA d) {
        if (d.filename == null || d.filename.isEmpty()) {
            throw new IllegalArgumentException("a profile needs a file name");
        }
        Profile old = profiles.getOrDefault(d.type, Collections.emptyMap()).get(d.filename);
        store(new Profile(d.type, d.filename, old != null ? old.description : d.filename, d.filedata));
    }

    // ---------------------------------------------------------------- commands

    /** 23: an ICCPROFILEINFO for each profile of the header id's type. */
    private void getProfiles(Request r, Session s) {
        s.data(r, PACKETDATATYPES.ICCPROFILEINFO_STCLASS, profiles(r.id()));
    }

    /** 59: the ICCPROFILEDATA of the profile of type header id and file header name. */
    private void getData(Request r, Session s) {
        ICCPROFILEDATA d = data(r.id(), r.name());
        if (d == null) {
            s.error(r, Session.ERR_NOT_FOUND, "There is no ICC profile '" + r.name() + "' of type " + r.id() + ".");
            return;
        }
        s.data(r, PACKETDATATYPES.ICCPROFILEDATA_STCLASS, Collections.singletonList(d));
    }

    /** 60: every ICCPROFILEDATA item is stored. */
    private void putData(Request r, Session s) {
        List<ICCPROFILEDATA> items = new ArrayList<>();
        for (Packetable p : r.data()) {
            if (!(p instanceof ICCPROFILEDATA) || ((ICCPROFILEDATA) p).filename == null) {
                s.error(r, Session.ERR_BAD_REQUEST, "ICC profile data needs ICCPROFILEDATA items with a file name.");
                return;
            }
            items.add((ICCPROFILEDATA) p);
        }
        for (ICCPROFILEDATA d : items) {
            put(d);
        }
        s.ok(r);
    }

    // ---------------------------------------------------------------- helpers

    private void store(Profile p) {
        profiles.computeIfAbsent(p.type, t -> new LinkedHashMap<>()).put(p.file, p);
    }

    private static ICCPROFILEINFO info(Profile p) {
        ICCPROFILEINFO i = new ICCPROFILEINFO();
        i.description = p.description;
        i.copyright = "Stand-in";
        i.filename = p.file;
        i.size = p.bytes.length;
        i.type = p.type;
        // a D50 white point and a black black point for every profile: the stand-in reads no profile content
        i.Xw = 0.9642;
        i.Yw = 1.0;
        i.Zw = 0.8249;
        return i;
    }
}
