/*
 * Turns integer page-size codes into physical sheet dimensions and display names. The codes are
 * grouped into blocks of one hundred, one block per family of sizes. getPageSize builds a new
 * PAGESIZE from a switch over the code, and getLabel looks up a name in a table that is filled on
 * its first call. Both lookups give null for a code they do not know. The same code keys both the
 * switch and the table, so every new size needs a constant, a case and a label.
 */
package ss.apps.imposition;

import java.util.Hashtable;

/**
 *  Class for paperformats.
 ** Units are either 1 mm (0) or 1 inch (1)
 */
public class PAGESIZE {
    /**
     * Codes 100 to 119 are the inch-based sizes: getPageSize builds every one of them with units
     * 1. Each constant must stay distinct, because a duplicate value would make two case labels in
     * getPageSize equal and stop the class from compiling.
     */
    public final static int PAGESIZE_A=100;
    public final static int PAGESIZE_B=101;
    public final static int PAGESIZE_C=102;
    public final static int PAGESIZE_D=103;
    public final static int PAGESIZE_E=104;
    public final static int PAGESIZE_F=105;

    public final static int PAGESIZE_LEGAL=106;
    public final static int PAGESIZE_HALFLETTER=107;
    public final static int PAGESIZE_EXECUTIVE=108;
    public final static int PAGESIZE_ARCHA=109;
    public final static int PAGESIZE_ARCHB=110;
    public final static int PAGESIZE_ARCHC=111;
    public final static int PAGESIZE_ARCHD=112;
    public final static int PAGESIZE_ARCHE=113;
    public final static int PAGESIZE_ARCHF=114;
    public final static int PAGESIZE_BIZCARD=115;
    public final static int PAGESIZE_MONARCH=116;
    public final static int PAGESIZE_CRESCENT=117;
    public final static int PAGESIZE_NUMBER10=118;
    public final static int PAGESIZE_A2US=119;
    /**
     * Codes 200 to 218 are the A, RA and SRA millimetre sizes. 4A0 and 2A0 take the first two
     * numbers so that A0 starts at 202.
     */
    public final static int PAGESIZE_4A0=200;
    public final static int PAGESIZE_2A0=201;

    public final static int PAGESIZE_A0=202;
    public final static int PAGESIZE_A1=203;
    public final static int PAGESIZE_A2=204;
    public final static int PAGESIZE_A3=205;
    public final static int PAGESIZE_A4=206;
    public final static int PAGESIZE_A5=207;
    public final static int PAGESIZE_A6=208;
    public final static int PAGESIZE_A7=209;
    public final static int PAGESIZE_A8=210;
    public final static int PAGESIZE_A9=211;
    public final static int PAGESIZE_A10=212;
    public final static int PAGESIZE_RA0=213;
    public final static int PAGESIZE_RA1=214;
    public final static int PAGESIZE_RA2=215;
    public final static int PAGESIZE_SRA0=216;
    public final static int PAGESIZE_SRA1=217;
    public final static int PAGESIZE_SRA2=218;

    /**
     * Codes 300 to 310 are the B series, built in millimetres.
     */
    public final static int PAGESIZE_B0=300;
    public final static int PAGESIZE_B1=301;
    public final static int PAGESIZE_B2=302;
    public final static int PAGESIZE_B3=303;
    public final static int PAGESIZE_B4=304;
    public final static int PAGESIZE_B5=305;
    public final static int PAGESIZE_B6=306;
    public final static int PAGESIZE_B7=307;
    public final static int PAGESIZE_B8=308;
    public final static int PAGESIZE_B9=309;
    public final static int PAGESIZE_B10=310;

    /**
     * Codes 400 to 408 are the C series, built in millimetres.
     */
    public final static int PAGESIZE_C0=400;
    public final static int PAGESIZE_C1=401;
    public final static int PAGESIZE_C2=402;
    public final static int PAGESIZE_C3=403;
    public final static int PAGESIZE_C4=404;
    public final static int PAGESIZE_C5=405;
    public final static int PAGESIZE_C6=406;
    public final static int PAGESIZE_C7=407;
    public final static int PAGESIZE_C8=408;

    /**
     * Several envelope codes repeat the dimensions of a C or B size. For example, ENVELOPEC3 and
     * C3 both give 324 x 458 mm, but they keep separate codes and separate labels.
     */
    public final static int PAGESIZE_ENVELOPEC3=500;
    public final static int PAGESIZE_ENVELOPEB4=501;
    public final static int PAGESIZE_ENVELOPEC4=502;
    public final static int PAGESIZE_ENVELOPEB5=503;
    public final static int PAGESIZE_ENVELOPEC5=504;
    public final static int PAGESIZE_ENVELOPEB6_C4=505;
    public final static int PAGESIZE_ENVELOPEB6=506;
    public final static int PAGESIZE_ENVELOPEC6=507;
    public final static int PAGESIZE_ENVELOPEDL=508;
    public final static int PAGESIZE_ENVELOPEC7_6=509;
    public final static int PAGESIZE_ENVELOPEC7=510;

    /**
     * Codes 600 to 603 are built in millimetres. DOUBLEPOSTCARD is one of the entries whose width
     * is larger than its height.
     */
    public final static int PAGESIZE_POSTCARD=600;
    public final static int PAGESIZE_DOUBLEPOSTCARD=601;
    public final static int PAGESIZE_ENVELOPE_LONG3=602;
    public final static int PAGESIZE_ENVELOPE_LONG4=603;

    /**
     * Codes 700 to 710 hold the second B series. Each entry is a little larger than its 300-block
     * counterpart, for example 1030 x 1456 against 1000 x 1414.
     */
    public final static int PAGESIZE_B0_J=700;
    public final static int PAGESIZE_B1_J=701;
    public final static int PAGESIZE_B2_J=702;
    public final static int PAGESIZE_B3_J=703;
    public final static int PAGESIZE_B4_J=704;
    public final static int PAGESIZE_B5_J=705;
    public final static int PAGESIZE_B6_J=706;
    public final static int PAGESIZE_B7_J=707;
    public final static int PAGESIZE_B8_J=708;
    public final static int PAGESIZE_B9_J=709;
    public final static int PAGESIZE_B10_J=710;

    /**
     * The 800 block returns to inches (units 1), even though the blocks just before it are in
     * millimetres.
     */
    public final static int PAGESIZE_ENVELOPE7_3_4=800;
    public final static int PAGESIZE_ENVELOPE9=801;
    public final static int PAGESIZE_ENVELOPE10=802;
    /**
     * OTHER has the label "Custom" but no case in getPageSize, so asking for its size returns
     * null.
     */
    public final static int PAGESIZE_OTHER=900;
    /**
     * Maps the decimal string of each code to its display name. It stays null until the first
     * getLabel call builds it.
     */
    private static Hashtable ht=null;

    /**
     * The subset of codes offered as a short choice list, in this order. OTHER is included, so
     * getLabel gives a name for all eight entries, but getPageSize returns null for the last one.
     */
    public final static int[] values = {
        PAGESIZE_A3,
        PAGESIZE_A4,
        PAGESIZE_A5,
        PAGESIZE_A6,
        PAGESIZE_LEGAL,
        PAGESIZE_A,
        PAGESIZE_B,
        PAGESIZE_OTHER};

    /**
     * Returns the display name for a code, or null when the code has no entry in the table. For
     * example, 206 becomes the key "206" and resolves to "A4".
     */
    public static String getLabel(int index)
    {
        // The table is built on first use only; later calls reuse the filled table.
        if(ht==null)
        {
            init_table();

        }
        // The key must be the decimal string of the code, the same form init_table stores. An
        // Integer key would never match a stored String key.
        return(String)ht.get(""+index);
    }
    /**
     * Stores the three values as given. There is no check on the values and no conversion between
     * units.
     */
    public PAGESIZE(double width,double height,int units)
    {
        this.width=width;
        this.height=height;
        this.units=units;

    }

    /**
     * Expressed in the unit chosen by units. Most entries put the shorter side here. HALFLETTER
     * (8.5 x 5.5) and DOUBLEPOSTCARD (200 x 148) are the exceptions.
     */
    public double width=0;
    public double height=0;
    /**
     * Every instance built by getPageSize holds 0 (millimetres) or 1 (inches).
     */
    public int units=0;

    /**
     * Each call returns a new object, so a caller can change its public fields without affecting
     * later calls for the same code. Unknown codes fall to the default branch and give null.
     */
    public static PAGESIZE getPageSize(int size)
    {
        // Only the default branch leaves this unchanged; every known case returns directly.
        PAGESIZE p=null;

        switch(size)
        {

//
// American dimensions
//
            case PAGESIZE_A:
            // Letter is 8.5 x 11 inches. At 25.4 mm per inch that is 215.9 x 279.4 mm, but no
            // conversion happens here.
            return new PAGESIZE(8.5, 11, 1);

            case PAGESIZE_B:

            return new PAGESIZE(11.0, 17.0, 1);

            case PAGESIZE_C:

            return new PAGESIZE(17.0, 22.0, 1);

            case PAGESIZE_D:

            return new PAGESIZE(22, 34.0, 1);

            case PAGESIZE_E:

            return new PAGESIZE(34.0, 44.0, 1);

            case PAGESIZE_F:

            return new PAGESIZE(44.0, 68.0, 1);
//
// Dimensions
//
            case PAGESIZE_LEGAL:

            return new PAGESIZE(8.5, 14.0, 1);

            case PAGESIZE_HALFLETTER:

            // The sides are given wider than tall, unlike Letter and Legal.
            return new PAGESIZE(8.5, 5.5, 1);

            case PAGESIZE_EXECUTIVE:

            return new PAGESIZE(7.25, 10.5, 1);

            case PAGESIZE_ARCHA:

            return new PAGESIZE(9.0, 12.0, 1);

            case PAGESIZE_ARCHB:

            return new PAGESIZE(12.0, 18.0, 1);

            case PAGESIZE_ARCHC:

            return new PAGESIZE(18.0, 24.0, 1);

            case PAGESIZE_ARCHD:

            return new PAGESIZE(24.0, 36.0, 1);

            case PAGESIZE_ARCHE:

            return new PAGESIZE(36.0, 48.0, 1);
            case PAGESIZE_ARCHF:

            return new PAGESIZE(48.0, 60.0, 1);
            case PAGESIZE_BIZCARD:

            return new PAGESIZE(2.0, 3.5, 1);
            case PAGESIZE_MONARCH:

            // Gives the same 3.875 x 7.5 inches as ENVELOPE7_3_4, but under its own code and
            // label.
            return new PAGESIZE(3.875, 7.5, 1);
            case PAGESIZE_CRESCENT:

            return new PAGESIZE(5.75, 8.75, 1);
            case PAGESIZE_NUMBER10:

            // Gives the same 4.125 x 9.5 inches as ENVELOPE10.
            return new PAGESIZE(4.125, 9.5, 1);

            case PAGESIZE_A2US:

            return new PAGESIZE(4.375, 5.375,1);
//
// A - norm
//
            case PAGESIZE_4A0:

            // Each A size halves the long side of the one before it and rounds down. For example,
            // A0 841 x 1189 gives A1 594 x 841, since 1189 / 2 = 594.5.
            return new PAGESIZE(1682.0, 2378.0,0);

            case PAGESIZE_2A0:

            return new PAGESIZE(1189.0, 1682.0,0);

            case PAGESIZE_A0:

            return new PAGESIZE(841.0, 1189.0,0);
            case PAGESIZE_A1:

            return new PAGESIZE(594.0, 841.0,0);

            case PAGESIZE_A2:

            return new PAGESIZE(420.0, 594.0,0);

            case PAGESIZE_A3:

            return new PAGESIZE(297.0, 420.0,0);

            case PAGESIZE_A4:

            return new PAGESIZE(210.0, 297.0,0);

            case PAGESIZE_A5:

            return new PAGESIZE(148.0, 210.0,0);

            case PAGESIZE_A6:

            return new PAGESIZE(105.0, 148.0,0);

            case PAGESIZE_A7:

            return new PAGESIZE(74.0, 105.0,0);

            case PAGESIZE_A8:

            return new PAGESIZE(52.0, 74.0,0);

            case PAGESIZE_A9:

            return new PAGESIZE(37.0, 52.0,0);
            case PAGESIZE_A10:

            return new PAGESIZE(26.0, 37.0,0);
//
// RA - norm
//
            case PAGESIZE_RA0:

            // The RA and SRA sizes are larger than the matching A size. For example, RA0 is 860 x
            // 1220 and SRA0 is 900 x 1280, against A0 at 841 x 1189.
            return new PAGESIZE(860.0, 1220.0,0);
            case PAGESIZE_RA1:

            return new PAGESIZE(610.0, 860.0,0);
            case PAGESIZE_RA2:

            return new PAGESIZE(430.0, 610.0,0);
//
// SRA - norm
//
            case PAGESIZE_SRA0:

            return new PAGESIZE(900.0, 1280.0,0);
            case PAGESIZE_SRA1:

            return new PAGESIZE(640.0, 900.0,0);
            case PAGESIZE_SRA2:

            return new PAGESIZE(450.0, 640.0,0);
//
// B - norm
//

            case PAGESIZE_B0:

            // B sizes follow the same halving rule: 1414 / 2 = 707 gives B1 707 x 1000.
            return new PAGESIZE(1000.0, 1414.0,0);

            case PAGESIZE_B1:
            return new PAGESIZE(707.0, 1000.0,0);

            case PAGESIZE_B2:

            return new PAGESIZE(500.0, 707.0,0);

            case PAGESIZE_B3:

            return new PAGESIZE(353.0, 500.0,0);

            case PAGESIZE_B4:

            return new PAGESIZE(250.0, 353.0,0);

            case PAGESIZE_B5:

            return new PAGESIZE(176.0, 250.0,0);

            case PAGESIZE_B6:

            return new PAGESIZE(125.0, 176.0,0);
            case PAGESIZE_B7:

            return new PAGESIZE(88.0, 125.0,0);

            case PAGESIZE_B8:

            return new PAGESIZE(62.0, 88.0,0);

            case PAGESIZE_B9:

            return new PAGESIZE(44.0, 62.0,0);

            case PAGESIZE_B10:

            return new PAGESIZE(31.0, 44.0,0);
//
// C - norm
//
            case PAGESIZE_C0:

            // C sizes follow the same halving rule: 1297 / 2 = 648.5 gives C1 648 x 917.
            return new PAGESIZE(917.0, 1297.0,0);

            case PAGESIZE_C1:

            return new PAGESIZE(648.0, 917.0,0);

            case PAGESIZE_C2:

            return new PAGESIZE(458.0, 648.0,0);

            case PAGESIZE_C3:

            return new PAGESIZE(324.0, 458.0,0);

            case PAGESIZE_C4:

            return new PAGESIZE(229.0, 324.0,0);

            case PAGESIZE_C5:

            return new PAGESIZE(162.0, 229.0,0);

            case PAGESIZE_C6:

            return new PAGESIZE(114.0, 162.0,0);
            case PAGESIZE_C7:

            return new PAGESIZE(81.0, 114.0,0);
            case PAGESIZE_C8:

            return new PAGESIZE(57.0, 81.0,0);
//
// envelopes
//
            case PAGESIZE_ENVELOPEC3:

            // The envelope dimensions below repeat the C and B entries except for B6_C4, DL and
            // C7_6.
            return new PAGESIZE(324.0, 458.0,0);
            case PAGESIZE_ENVELOPEB4:

            return new PAGESIZE(250.0, 353.0,0);
            case PAGESIZE_ENVELOPEC4:

            return new PAGESIZE(229.0, 324.0,0);

            case PAGESIZE_ENVELOPEB5:

            return new PAGESIZE(176.0, 250.0,0);
            case PAGESIZE_ENVELOPEC5:

            return new PAGESIZE(162.0, 229.0,0);
            case PAGESIZE_ENVELOPEB6_C4:

            // Pairs the B6 short side (125) with the C4 long side (324).
            return new PAGESIZE(125.0, 324.0,0);
            case PAGESIZE_ENVELOPEB6:

            return new PAGESIZE(125.0, 176.0,0);
            case PAGESIZE_ENVELOPEC6:

            return new PAGESIZE(114.0, 162.0,0);
            case PAGESIZE_ENVELOPEDL:

            return new PAGESIZE(110.0, 220.0,0);
            case PAGESIZE_ENVELOPEC7_6:

            // Pairs the C7 short side (81) with the C6 long side (162).
            return new PAGESIZE(81.0, 162.0,0);
            case PAGESIZE_ENVELOPEC7:

            return new PAGESIZE(81.0, 114.0, 0);
//
// postcards and long envelopes
//
            case PAGESIZE_POSTCARD:

            return new PAGESIZE(100.0, 148.0,0);

            case PAGESIZE_DOUBLEPOSTCARD:

            // The width is twice the POSTCARD width of 100, and the height of 148 is unchanged.
            return new PAGESIZE(200.0, 148.0,0);
            case PAGESIZE_ENVELOPE_LONG3:

            return new PAGESIZE(120.0, 235.0,0);
            case PAGESIZE_ENVELOPE_LONG4:

            return new PAGESIZE(90.0, 205.0,0);
//
// Japanese Copy
//
            case PAGESIZE_B0_J:

            // Japanese B sizes halve the long side in the same way: 1456 / 2 = 728 gives B1_J 728
            // x 1030.
            return new PAGESIZE(1030.0, 1456.0,0);
            case PAGESIZE_B1_J:

            return new PAGESIZE(728.0, 1030.0, 0);
            case PAGESIZE_B2_J:

            return new PAGESIZE(515.0, 728.0,0);
            case PAGESIZE_B3_J:

            return new PAGESIZE(364.0, 515.0,0);
            case PAGESIZE_B4_J:

            return new PAGESIZE(257.0, 364.0,0);
            case PAGESIZE_B5_J:

            return new PAGESIZE(182.0, 257.0,0);

            case PAGESIZE_B6_J:

            return new PAGESIZE(128.0, 182.0,0);
            case PAGESIZE_B7_J:

            return new PAGESIZE(91.0, 128.0,0);
            case PAGESIZE_B8_J:

            return new PAGESIZE(64.0, 91.0,0);
            case PAGESIZE_B9_J:

            return new PAGESIZE(45.0, 64.0,0);
            case PAGESIZE_B10_J:

            return new PAGESIZE(32.0, 45.0,0);

            case PAGESIZE_ENVELOPE7_3_4:

            // These three envelope sizes are in inches, like the 100 block.
            return new PAGESIZE(3.875, 7.5,1);
            case PAGESIZE_ENVELOPE9:

            return new PAGESIZE(3.875, 8.875,1);
            case PAGESIZE_ENVELOPE10:

            return new PAGESIZE(4.125, 9.5,1);


            // Reached for OTHER and for any code with no case above.
            default:
            p=null;
            break;
        }
        return p;

    }

    /**
     * Fills ht with one String key per code. Each key is built with the same code + "" form that
     * getLabel uses, so the two stay in step. Every constant, OTHER included, gets a label here,
     * but only the constants with a case in getPageSize also have dimensions.
     */
    private final static void init_table()
    {
        ht=new Hashtable();

        // Codes A and B get the names Letter and Tabloid, while C to F keep their bare letters as
        // labels.
        ht.put(PAGESIZE_A+"","Letter");
        ht.put(PAGESIZE_B+"","Tabloid");
        ht.put(PAGESIZE_C+"","C");
        ht.put(PAGESIZE_D+"","D");
        ht.put(PAGESIZE_E+"","E");
        ht.put(PAGESIZE_F+"","F");
//
// Dimensions
//
        ht.put(PAGESIZE_LEGAL+"","Legal");
        ht.put(PAGESIZE_HALFLETTER+"","Half Letter");
        ht.put(PAGESIZE_EXECUTIVE+"","Executive");
        ht.put(PAGESIZE_ARCHA+"","Architectural A");
        ht.put(PAGESIZE_ARCHB+"","Architectural B");
        ht.put(PAGESIZE_ARCHC+"","Architectural C");

        ht.put(PAGESIZE_ARCHD+"","Architectural D");
        ht.put(PAGESIZE_ARCHE+"","Architectural E");
        ht.put(PAGESIZE_ARCHF+"","Architectural F");
        // The label text is shown to users exactly as stored.
        ht.put(PAGESIZE_BIZCARD+"","Busines card");
        ht.put(PAGESIZE_MONARCH+"","Monarch");

        ht.put(PAGESIZE_CRESCENT+"","Crescent");
        // This label and "Envelope 10" describe the same dimensions under different codes.
        ht.put(PAGESIZE_NUMBER10+"","#10");
        ht.put(PAGESIZE_A2US+"","A2 imperial");


        //
        // A - norm
        //
        ht.put(PAGESIZE_4A0+"","4A0");
        ht.put(PAGESIZE_2A0+"","2A0");

        ht.put(PAGESIZE_A0+"","A0");
        ht.put(PAGESIZE_A1+"","A1");
        ht.put(PAGESIZE_A2+"","A2");
        ht.put(PAGESIZE_A3+"","A3");
        ht.put(PAGESIZE_A4+"","A4");
        ht.put(PAGESIZE_A5+"","A5");
        ht.put(PAGESIZE_A6+"","A6");
        ht.put(PAGESIZE_A7+"","A7");
        ht.put(PAGESIZE_A8+"","A8");
        ht.put(PAGESIZE_A9+"","A9");
        ht.put(PAGESIZE_A10+"","A10");
        //
        // RA - norm
        //
        ht.put(PAGESIZE_RA0+"","RA0");
        ht.put(PAGESIZE_RA1+"","RA1");
        ht.put(PAGESIZE_RA2+"","RA2");
        //
        // SRA - norm
        //
        ht.put(PAGESIZE_SRA0+"","SRA0");
        ht.put(PAGESIZE_SRA1+"","SRA1");
        ht.put(PAGESIZE_SRA2+"","SRA2");
        //
        // B - norm
        //
        ht.put(PAGESIZE_B0+"","B0");
        ht.put(PAGESIZE_B1+"","B1");
        ht.put(PAGESIZE_B2+"","B2");

        ht.put(PAGESIZE_B3+"","B3");
        ht.put(PAGESIZE_B4+"","B4");
        ht.put(PAGESIZE_B5+"","B5");

        ht.put(PAGESIZE_B6+"","B6");
        ht.put(PAGESIZE_B7+"","B7");
        ht.put(PAGESIZE_B8+"","B8");
        ht.put(PAGESIZE_B9+"","B9");
        ht.put(PAGESIZE_B10+"","B10");

        //
        // C - norm
        //
        ht.put(PAGESIZE_C0+"","C0");
        ht.put(PAGESIZE_C1+"","C1");
        ht.put(PAGESIZE_C2+"","C2");
        ht.put(PAGESIZE_C3+"","C3");
        ht.put(PAGESIZE_C4+"","C4");
        ht.put(PAGESIZE_C5+"","C5");

        ht.put(PAGESIZE_C6+"","C6");
        ht.put(PAGESIZE_C7+"","C7");
        ht.put(PAGESIZE_C8+"","C8");
        //
        // envelopes
        //
        ht.put(PAGESIZE_ENVELOPEC3+"","Envelope C3");
        ht.put(PAGESIZE_ENVELOPEB4+"","Envelope B4");
        ht.put(PAGESIZE_ENVELOPEC4+"","Envelope C4");
        ht.put(PAGESIZE_ENVELOPEB5+"","Envelope B5");
        ht.put(PAGESIZE_ENVELOPEC5+"","Envelope C5");
        ht.put(PAGESIZE_ENVELOPEB6_C4+"","Envelope B6/C4");
        ht.put(PAGESIZE_ENVELOPEB6+"","Envelope B6");
        ht.put(PAGESIZE_ENVELOPEC6+"","Envelope C6");
        ht.put(PAGESIZE_ENVELOPEDL+"","Envelope DL");
        ht.put(PAGESIZE_ENVELOPEC7_6+"","Envelope C7/6");
        ht.put(PAGESIZE_ENVELOPEC7+"","Envelope C7");
        //
        // postcards and long envelopes
        //
        ht.put(PAGESIZE_POSTCARD+"","Postcard");
        ht.put(PAGESIZE_DOUBLEPOSTCARD+"","Double Postcard");
        ht.put(PAGESIZE_ENVELOPE_LONG3+"","Envelope Long3");

        ht.put(PAGESIZE_ENVELOPE_LONG4+"","Envelope Long4");
        //
        // Japanese Copy
        //
        ht.put(PAGESIZE_B0_J+"","B0_J");
        ht.put(PAGESIZE_B1_J+"","B1_J");
        ht.put(PAGESIZE_B2_J+"","B2_J");
        ht.put(PAGESIZE_B3_J+"","B3_J");
        ht.put(PAGESIZE_B4_J+"","B4_J");
        ht.put(PAGESIZE_B5_J+"","B5_J");
        ht.put(PAGESIZE_B6_J+"","B6_J");
        ht.put(PAGESIZE_B7_J+"","B7_J");
        ht.put(PAGESIZE_B8_J+"","B8_J");
        ht.put(PAGESIZE_B9_J+"","B9_J");
        ht.put(PAGESIZE_B10_J+"","B10_J");

        ht.put(PAGESIZE_ENVELOPE7_3_4+"","Envelope 7 3/4");
        ht.put(PAGESIZE_ENVELOPE9+"","Envelope 9");
        ht.put(PAGESIZE_ENVELOPE10+"","Envelope 10");


        // OTHER is the only code that has a label here but no dimensions in getPageSize.
        ht.put(PAGESIZE_OTHER+"","Custom");

    }

}
