/*
 * Stand-in for the print server (test double, not the real server): the colour engine.
 *
 * comboColourListToRGB (34): the SSCOMBOCOLOURs come back as they were sent, in the same order, each with
 * its rgb computed from the colour itself: from L*a*b* (D50, to sRGB) when flag 0x20 is set, else from the
 * packed CMYK (each ink plus black taken off full intensity). No profiles, no rendering: a plain stand-in.
 */
package stub;

import java.util.ArrayList;
import java.util.List;

import ss.basis.Packetable;
import ss.data.PACKETDATATYPES;
import ss.data.SSCOMBOCOLOUR;
import ss.data.SSLPCOMMANDS;

public final class ColourCommands implements PrintServer.Area {
    /** SSCOMBOCOLOUR flags bit: the colour is given by its L*a*b* values. */
    public static final int FLAG_LAB = 0x20;

    ColourCommands(PrintServer server) {
        server.command(SSLPCOMMANDS.SSLP_SSCOMBOCOLOUR_LIST_TO_RGB, this::toRGB);
    }

    /** 34: the same colours, same order, rgb filled in. */
    private void toRGB(Request r, Session s) {
        List<SSCOMBOCOLOUR> out = new ArrayList<>();
        for (Packetable p : r.data()) {
            if (!(p instanceof SSCOMBOCOLOUR)) {
                s.error(r, Session.ERR_BAD_REQUEST, "Only combo colours can be converted, not a "
                        + p.getClass().getSimpleName() + ".");
                return;
            }
            SSCOMBOCOLOUR c = (SSCOMBOCOLOUR) p;
            c.rgb = (c.flags & FLAG_LAB) != 0 ? labToRGB(c.l, c.a, c.b) : cmykToRGB(c.cmyk);
            out.add(c);
        }
        s.data(r, PACKETDATATYPES.SSCOMBOCOLOUR_STCLASS, out);
    }

    /** Packed CMYK (C in the top byte, K in the low one) to 0xRRGGBB. */
    public static int cmykToRGB(int cmyk) {
        int c = (cmyk >>> 24) & 0xff;
        int m = (cmyk >>> 16) & 0xff;
        int y = (cmyk >>> 8) & 0xff;
        int k = cmyk & 0xff;
        return pack(255 - Math.min(255, c + k), 255 - Math.min(255, m + k), 255 - Math.min(255, y + k));
    }

    /** L*a*b* (D50 white) to 0xRRGGBB in sRGB, out-of-gamut values clipped. */
    public static int labToRGB(double l, double a, double b) {
        double fy = (l + 16) / 116;
        double x = 0.96422 * labInverse(fy + a / 500);
        double y = 1.00000 * labInverse(fy);
        double z = 0.82521 * labInverse(fy - b / 200);
        // XYZ (D50) to linear sRGB, with the white adapted to D65 (Bradford)
        double rl = 3.1338561 * x - 1.6168667 * y - 0.4906146 * z;
        double gl = -0.9787684 * x + 1.9161415 * y + 0.0334540 * z;
        double bl = 0.0719453 * x - 0.2289914 * y + 1.4052427 * z;
        return pack(gamma(rl), gamma(gl), gamma(bl));
    }

    private static double labInverse(double t) {
        return t > 6.0 / 29 ? t * t * t : 3 * (6.0 / 29) * (6.0 / 29) * (t - 4.0 / 29);
    }

    private static int gamma(double v) {
        v = Math.max(0, Math.min(1, v));
        double e = v <= 0.0031308 ? 12.92 * v : 1.055 * Math.pow(v, 1 / 2.4) - 0.055;
        return (int) Math.round(e * 255);
    }

    private static int pack(int r, int g, int b) {
        return (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }
}
