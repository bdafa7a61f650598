/*
 * Stand-in for the print server (test double, not the real server): what the client asks for at start-up.
 *
 * Product info (with the OEM info after it), the non-database lists and infos (driver infos etc.), the
 * server's offset from GMT and its clock. The system settings are a database list (DatabaseCommands).
 *
 * Data file section [product]:
 *   one SSPRODUCTINFO item and one OEMINFO item
 *   @timezone <zone id>      the zone whose offset from GMT the server reports (default: this machine's)
 */
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import ss.basis.Packetable;
import ss.data.OEMINFO;
import ss.data.PACKETDATATYPES;
import ss.data.SSINTEGER;
import ss.data.SSLPCOMMANDS;
import ss.data.SSNONDBFINFO;
import ss.data.SSNONDBFLIST;
import ss.data.SSPRODUCTINFO;

public final class StartupCommands implements PrintServer.Area {
    private final PrintServer server;
    private final SSPRODUCTINFO product;
    private final OEMINFO oem;
    private final TimeZone zone;

    StartupCommands(PrintServer server) {
        this.server = server;
        SSPRODUCTINFO p = null;
        OEMINFO o = null;
        TimeZone z = TimeZone.getDefault();
        for (DataFile.Entry e : server.data().section("product")) {
            if (e.word(0).equals("timezone")) {
                z = TimeZone.getTimeZone(e.rest(1));
            } else if (!e.words.isEmpty()) {
                throw e.fail("unknown entry '@" + e.word(0) + "' in [product]");
            }
            if (p == null) {
                p = e.item(SSPRODUCTINFO.class);
            }
            if (o == null) {
                o = e.item(OEMINFO.class);
            }
        }
        if (p == null || o == null) {
            throw new IllegalArgumentException("the data needs an SSPRODUCTINFO and an OEMINFO item in [product]");
        }
        this.product = p;
        this.oem = o;
        this.zone = z;

        server.command(SSLPCOMMANDS.SSLP_GET_PRODUCTINFO, this::productInfo);
        server.command(SSLPCOMMANDS.SSLP_GET_NONDBLST, this::nonDbList);
        server.command(SSLPCOMMANDS.SSLP_GET_NONDBINFO, this::nonDbInfo);
        server.command(SSLPCOMMANDS.SSLP_GET_GMT_TIME_DIFFERENCE, this::gmtOffset);
        server.command(SSLPCOMMANDS.SSLP_SERVER_TIME, this::serverTime);
    }

    /** The product (a copy). */
    public SSPRODUCTINFO product() {
        return Wire.copy(product);
    }

    /** The OEM info (a copy). */
    public OEMINFO oem() {
        return Wire.copy(oem);
    }

    /** 15: the SSPRODUCTINFO, then the OEMINFO (the client takes both from this one reply). */
    private void productInfo(Request r, Session s) {
        s.reply(r, SSLPCOMMANDS.SSLP_GET_PRODUCTINFO, null, Arrays.<Packetable>asList(product(), oem()));
    }

    /** 13: the infos of the asked type: SSNONDBFINFO header, one SSNONDBFLIST {name, key, flags} each. */
    private void nonDbList(Request r, Session s) {
        SSNONDBFINFO h = new SSNONDBFINFO();
        h.packettype = r.type();
        List<SSNONDBFLIST> items = new ArrayList<>();
        for (NonDbStore.Info i : server.nonDb().list(r.type())) {
            SSNONDBFLIST l = new SSNONDBFLIST();
            l.name = i.name;
            l.key = i.key;
            l.flags = i.flags;
            items.add(l);
        }
        s.replyList(r, SSLPCOMMANDS.SSLP_NONDBLST, h, items);
    }

    /** 11: one info of the asked type by its key (the header name): SSNONDBFINFO header, then the item. */
    private void nonDbInfo(Request r, Session s) {
        NonDbStore.Info i = server.nonDb().get(r.type(), r.name());
        if (i == null) {
            s.error(r, Session.ERR_NOT_FOUND, "The server has no " + Database.className(r.type()) + " '" + r.name() + "'.");
            return;
        }
        SSNONDBFINFO h = new SSNONDBFINFO();
        h.packettype = r.type();
        h.key = i.key;
        s.reply(r, SSLPCOMMANDS.SSLP_NONDBINFO, h, Arrays.asList(i.item()));
    }

    /** 44: the server's offset from GMT now, in seconds. */
    private void gmtOffset(Request r, Session s) {
        SSINTEGER v = new SSINTEGER(zone.getOffset(System.currentTimeMillis()) / 1000);
        s.reply(r, SSLPCOMMANDS.SSLP_GET_GMT_TIME_DIFFERENCE, null, Arrays.asList(v));
    }

    /** 85: the server's clock, in seconds since 1970. */
    private void serverTime(Request r, Session s) {
        SSINTEGER v = new SSINTEGER((int) (System.currentTimeMillis() / 1000L));
        s.data(r, PACKETDATATYPES.SSINTEGER_STCLASS, Arrays.asList(v));
    }
}
