/*
 * Holds one page setup record: the halftone screen, colour management, layout, crop and margin
 * values, plus three vectors for GUI data, colour key combos and a logo box. Parallel tag and name
 * arrays pair each field with a numeric tag, and getters at the end hand these and the shared
 * static reflection tables to the Packetable machinery. Two packed int words, layoutflags and
 * flags, hold on/off options and two 4-bit codes that the bit constants pick apart. getInfoString
 * turns the record into readable text, asking the server for display names of keyed items. sameAs
 * compares two setups field by field, and clone copies the record with its own combo and logo
 * vectors.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.basis.Packetable;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.comm.DATAINFO;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.ErrorBundle;

/**
 * Every field is public and is read and written directly by callers. The packed words layoutflags
 * and flags are decoded only through the SSP_ and PA_ constants below.
 */
public class PAGESETUP extends Packetable {

    public double resolution;
    public int colourspace;
    public int screening;

    public double blackscreenangle;
    public double blackscreenlpi;
    public double cyanscreenangle;
    public double cyanscreenlpi;
    public double magentascreenangle;
    public double magentascreenlpi;
    public double yellowscreenangle;
    public double yellowscreenlpi;
    public int dotshape;
    /**
     * Key fields such as this one go through SSKEY_ELEMENT.isNULLKey before any lookup in
     * getInfoString, so an unset key yields a "None" line and no server call.
     */
    public SSKEY_ELEMENT printer;
    public int descreeningtype;
    /**
     * Packed layout word. Bits 0 and 1 and bits 10 to 18 are single options, bits 2 to 5 hold the
     * scale type and bits 6 to 9 hold the rotation type.
     */
    public int layoutflags;
    public double rotateangle;
    public double mediawidth;
    public double mediaheight;
    public double wscale;
    public double hscale;
    public double wcorrection;
    public double hcorrection;
    public int antialiasing;
    public SSKEY_ELEMENT colourcorr;
    public SSKEY_ELEMENT linearisation;
    public String iccmatch;
    public String iccmonitor;
    public String iccprinter;
    public int renderingintent;
    /**
     * Packed option word read through the PA_ masks. Bits 0 to 16 are used, each as a single
     * on/off option.
     */
    public int flags;
    /**
     * getInfoString prints this value only when the PA_PRINTERTCP_MASK bit of flags is set.
     */
    public int tcpportnumber;
    public SSKEY_ELEMENT printerprivate;
    public int resamplingtype;
    public SSKEY_ELEMENT mapcolours;
    public SSKEY_ELEMENT signature;
    public double overlap;
    public double crop_left;
    public double crop_top;
    public double crop_right;
    public double crop_bottom;
    /**
     * When zero, getInfoString prints resolution for both axes, so 720 with hres 0 shows as "720.0
     * x 720.0 dpi".
     */
    public double hres;
    /**
     * getInfoString shows this as a whole-number percentage through (int)(brightness * 100). The
     * cast truncates, so 0.255 prints as 25.
     */
    public double brightness;
    /**
     * getInfoString reads only the first element and casts it to USERGUI. Neither clone nor sameAs
     * touches this vector.
     */
    public Vector ssgui; // of USERGUIs

    public SSKEY_ELEMENT processdotgain;
    public SSKEY_ELEMENT spotsdotgain;

    public double leftmargin;
    public double topmargin;

    /**
     * clone copies each COLOURKEYCOMBO one by one. sameAs compares the combos pairwise in order,
     * so the same combos in a different order count as different.
     */
    public Vector colourkeycombos; // vector of colour key combo objects

    public SSKEY_ELEMENT densitylut;
    public SSKEY_ELEMENT icctweakset;
    public double rightmargin;
    public double bottommargin;
    /**
     * Read through getLOGOBOX, which creates the vector and a default box on first use. Only the
     * first element is ever used.
     */
    public Vector logobox; // logo data
    
    /**
     * These four statics start as null and are shared by every instance. The getters near the end
     * return whatever they hold at the time of the call.
     */
    public static Method toObjectMethod = null;
    public static Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;

    /**
     * Entry i tags the field named at index i of field_name_array, so both arrays hold 50 entries
     * and must be edited together. The tags are not in ascending order: 111 follows 77 and 161
     * follows 96.
     */
    public static final long[] field_tag_array =
	//same order as field_name_array
	{65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 111,
	 78, 79, 80, 81, 82, 83, 88, 89, 91, 92, 93, 94, 95, 96,
	 161, 97, 98, 193, 195, 208, 275, 276, 321, 322, 323, 324,
	 329, 337, 358, 359, 411, 412, 456, 481, 489, 490};
		
    /**
     * Field names as declared above, in the same order as the tag array. The trailing comment on
     * each line gives its paired tag.
     */
    public static final String[] field_name_array =
	{"resolution",				//65
	 "colourspace",				//66
	 "screening",				//67
	 "blackscreenangle",			//68
	 "blackscreenlpi",			//69
	 "cyanscreenangle",			//70
	 "cyanscreenlpi",			//71
	 "magentascreenangle",			//72
	 "magentascreenlpi",			//73
	 "yellowscreenangle",			//74
	 "yellowscreenlpi",			//75
	 "dotshape",				//76
	 "printer",				//77
	 "descreeningtype",			//111
	 "layoutflags",				//78
	 "rotateangle",				//79
	 "mediawidth",				//80
	 "mediaheight",			//81
	 "wscale",				//82
	 "hscale",				//83
	 "wcorrection",				//88
	 "hcorrection",				//89
	 "antialiasing",			//91
	 "colourcorr",				//92
	 "linearisation",			//93
	 "iccmatch",				//94
	 "iccmonitor",				//95
	 "iccprinter",				//96
	 "renderingintent",			//161
	 "flags",				//97
	 "tcpportnumber",			//98
	 "printerprivate",			//193
	 "resamplingtype",			//195
	 "mapcolours",				//208
	 "signature",				//275
	 "overlap",				//276
	 "crop_left",				//321
	 "crop_top",				//322
	 "crop_right",				//323
	 "crop_bottom",				//324
	 "hres",				//329
	 "brightness",				//337
	 "processdotgain",			//358
	 "spotsdotgain",			//359
	 "leftmargin",				//411
	 "topmargin",				//412
	 "densitylut",				//456
	 "icctweakset",				//481
	 "rightmargin",				//489
	 "bottommargin"};			//490



    /**
     * Tags for the three Vector fields, paired by index with list_name_array.
     */
    public static final long[] list_tag_array =
	//same order as list_name_array
	{351, 421, 508};
    public static final String[] list_name_array =
	{"ssgui",				//351
	 "colourkeycombos",			//421
	 "logobox"};				//508

    /**
     * The greatest antialiasing value this constant allows. getInfoString prints any value above 1
     * as "NxN".
     */
    public static final int MAXIMUM_ANTIALIASSQUARE = 4;	    

    /**
     * Bit layout of layoutflags. Each _BIT constant is a bit position and each _MASK is the
     * matching mask. The scaling and rotation fields are four bits wide, so each holds a code from
     * 0 to 15.
     */
    public static final int	SSP_MIRROR_BIT			= 0,
    				SSP_MIRROR_MASK			= 0x01,
				SSP_NEGATIVE_BIT		= 1,
				SSP_NEGATIVE_MASK		= 0x02,
				SSP_SCALING_SHIFT		= 2,
				SSP_SCALING_MASK		= 0xF << SSP_SCALING_SHIFT,
				SSP_ROTATION_SHIFT		= 6,
				SSP_ROTATION_MASK		= 0xF << SSP_ROTATION_SHIFT,
				SSP_WSTART_MARGIN_BIT		= 10,
				SSP_WSTART_MARGIN_MASK		= 0x01 << SSP_WSTART_MARGIN_BIT,
				SSP_WEND_MARGIN_BIT		= 11,
				SSP_WEND_MARGIN_MASK		= 0x01 << SSP_WEND_MARGIN_BIT,
				SSP_HSTART_MARGIN_BIT		= 12,
				SSP_HSTART_MARGIN_MASK		= 0x01 << SSP_HSTART_MARGIN_BIT,
				SSP_HEND_MARGIN_BIT		= 13,
				SSP_HEND_MARGIN_MASK		= 0x01 << SSP_HEND_MARGIN_BIT,
				SSP_CENTRE_BIT			= 14,
				SSP_CENTRE_MASK			= 0x01 << SSP_CENTRE_BIT,
                                SSP_DRAWBORDER_BIT              = 15,
                                SSP_DRAWBORDER_MASK             = 0x01 << SSP_DRAWBORDER_BIT,
				SSP_CENTREVERTICAL_BIT		= 16,
				SSP_CENTREVERTICAL_MASK		= 0x01 << SSP_CENTREVERTICAL_BIT,
				SSP_SIMPLERGBCMYK_BIT		= 17,
				SSP_SIMPLERGBCMYK_MASK		= 0x01 << SSP_SIMPLERGBCMYK_BIT,
				SSP_COLOURKEY_BIT		= 18,					// client side colourkeying
				SSP_COLOURKEY_MASK		= 0x01 << SSP_COLOURKEY_BIT;		// client side colourkeying

    /**
     * Bit layout of flags, one option per bit from 0 to 16. Each mask equals 1 shifted left by its
     * _BIT value, for example PA_RETAINBLACK_MASK 0x0400 is 1 << 10.
     */
    public static final int	PA_USEICC_BIT			= 0,
    				PA_USEICC_MASK			= 0x0001,
    				PA_DROPNFS_BIT			= 1,
    				PA_DROPNFS_MASK			= 0x0002,
    				PA_DROPMAC_BIT			= 2,
    				PA_DROPMAC_MASK			= 0x0004,
    				PA_DROPWINDOWS_BIT		= 3,
    				PA_DROPWINDOWS_MASK		= 0x0008,
    				PA_PRINTERMAC_BIT		= 4,
    				PA_PRINTERMAC_MASK		= 0x0010,
    				PA_PRINTERTCP_BIT		= 5,
    				PA_PRINTERTCP_MASK		= 0x0020,
    				PA_PRINTERWINDOWS_BIT		= 6,
    				PA_PRINTERWINDOWS_MASK		= 0x0040,
    				PA_PRINTERLPD_BIT		= 7,
    				PA_PRINTERLPD_MASK		= 0x0080,
                                PA_BOUNDINGBOX_BIT              = 8,
                                PA_BOUNDINGBOX_MASK             = 0x0100,
                                PA_WEAREROTATING_BIT            = 9,
                                PA_WEAREROTATING_MASK           = 0x0200,
                                PA_RETAINBLACK_BIT              = 10,
                                PA_RETAINBLACK_MASK             = 0x0400,
                                PA_SLUGLINE_BIT                 = 11,
                                PA_SLUGLINE_MASK                = 0x0800,  
                                PA_NOICCFORSPECIALS_BIT         = 12,
                                PA_NOICCFORSPECIALS_MASK        = 0x1000,
                                PA_DISABLE4UPCHECK_BIT          = 13,
                                PA_DISABLE4UPCHECK_MASK         = 0x2000,
                                PA_RGBFAILPSPDF_BIT             = 14,
                                PA_RGBFAILPSPDF_MASK            = 0x4000,
                                PA_SLUGLINEBRIEF_BIT            = 15,
                                PA_SLUGLINEBRIEF_MASK           = 0x8000,
				PA_SEPSASBLACK_BIT              = 16,
				PA_SEPSASBLACK_MASK             = 0x10000;

    /**
     * Limit value of 100, given as a plain int.
     */
    public static final int	ABS_BRIGHTNESS_LIMIT		= 100;

    /**
     * Bounds kept as doubles. None of the methods below check values against them.
     */
    public static final double 	MIN_CORRECTION_VALUE 		= 0.;
    public static final double 	MAX_CORRECTION_VALUE 		= 1000.;		
    public static final double	MIN_SCALE_FACTOR		= 10.;	
    public static final double	MAX_SCALE_FACTOR		= 1000.;	


    /**
     * Pulls bits 2 to 5 out of layoutflags. The unsigned shift brings them down to 0 to 15. With
     * layoutflags 0x18, (0x18 & 0x3C) >>> 2 gives 6.
     */
    public int getScaleType(){
	return((layoutflags & SSP_SCALING_MASK) >>> SSP_SCALING_SHIFT);
    }    

    /**
     * Clears the old 4-bit code first, so the OR below cannot merge it with the new one. t is
     * masked to four bits, so setScaleType(18) stores 2, and the other bits of layoutflags are
     * left as they were.
     */
    public void setScaleType(int t){
	layoutflags &= ~SSP_SCALING_MASK;
	layoutflags |=  (t&0xF)<<SSP_SCALING_SHIFT;
    }

    /**
     * Same scheme as getScaleType, for bits 6 to 9 under SSP_ROTATION_MASK.
     */
    public int getRotationType(){
	return((layoutflags & SSP_ROTATION_MASK) >>> SSP_ROTATION_SHIFT);
    }    

    /**
     * Clears bits 6 to 9 and then writes t masked to four bits. For example, t = 3 stores 3 << 6 =
     * 0xC0.
     */
    public void setRotationType(int t){
	layoutflags &= ~SSP_ROTATION_MASK;
	layoutflags |=  (t&0xF)<<SSP_ROTATION_SHIFT;
    }
    
    /**
     * Displays the record by the name returned from getName rather than by its field values.
     */
    public String toString() {
	return getName();
    }

    
    /**
     * Dumps the scalar and key fields to standard error for debugging. The three Vector fields are
     * not printed.
     */
    public void debugOutput() {
	
	System.err.println("----------------------------------");
	System.err.println("Pagesetup fields:");
	System.err.println("    ______________________________");
	System.err.println("    " + "double resolution:            " + resolution);
	System.err.println("    " + "int colourspace:              " + colourspace);
	System.err.println("    " + "int screening:                " + screening);
	System.err.println("    " + "double blackscreenangle:      " + blackscreenangle);
	System.err.println("    " + "double blackscreenlpi:        " + blackscreenlpi);
	System.err.println("    " + "double cyanscreenangle:       " + cyanscreenangle);
	System.err.println("    " + "double cyanscreenlpi:         " + cyanscreenlpi);
	System.err.println("    " + "double magentascreenangle:    " + magentascreenangle);
	System.err.println("    " + "double magentascreenlpi:      " + magentascreenlpi);
	System.err.println("    " + "double yellowscreenangle:     " + yellowscreenangle);
	System.err.println("    " + "double yellowscreenlpi:       " + yellowscreenlpi);
	System.err.println("    " + "int dotshape:                 " + dotshape);
	System.err.println("    " + "SSKEY_ELEMENT printer:        " + printer);
	System.err.println("    " + "int descreeningtype:          " + descreeningtype);
	System.err.println("    " + "int layoutflags:              " + layoutflags);
	System.err.println("    " + "double rotateangle:           " + rotateangle);
	System.err.println("    " + "double mediawidth:            " + mediawidth);
	System.err.println("    " + "double mediaheight:           " + mediaheight);
	System.err.println("    " + "double wscale:                " + wscale);
	System.err.println("    " + "double hscale:                " + hscale);
	System.err.println("    " + "double wcorrection:           " + wcorrection);
	System.err.println("    " + "double hcorrection:           " + hcorrection);
	System.err.println("    " + "int antialiasing:             " + antialiasing);
	System.err.println("    " + "String colourcorr:            " + colourcorr);
	System.err.println("    " + "String linearisation:         " + linearisation);
	System.err.println("    " + "String iccmatch:              " + iccmatch);
	System.err.println("    " + "String iccmonitor:            " + iccmonitor);
	System.err.println("    " + "String iccprinter:            " + iccprinter);
	System.err.println("    " + "int renderingintent:          " + renderingintent);
	System.err.println("    " + "int flags:                    " + flags);
	System.err.println("    " + "int tcpportnumber:            " + tcpportnumber);
	System.err.println("    " + "SSKEY_ELEMENT printerprivate: " + printerprivate);
	System.err.println("    " + "int resamplingtype:           " + resamplingtype);
	System.err.println("    " + "SSKEY_ELEMENT mapcolours:     " + mapcolours);
	System.err.println("    " + "SSKEY_ELEMENT signature:      " + signature);
	System.err.println("    " + "double overlap:               " + overlap);
	System.err.println("    " + "double crop_left:             " + crop_left);
	System.err.println("    " + "double crop_top:              " + crop_top);
	System.err.println("    " + "double crop_right:            " + crop_right);
	System.err.println("    " + "double crop_bottom:           " + crop_bottom);
	System.err.println("    " + "double leftmargin:            " + leftmargin);
	System.err.println("    " + "double topmargin:             " + topmargin);
	System.err.println("    " + "double rughtmargin:           " + rightmargin);
	System.err.println("    " + "double bottommargin:          " + bottommargin);
	System.err.println("    " + "double hres:                  " + hres);
	System.err.println("    " + "double brightness:            " + brightness);
	System.err.println("    " + "SSKEY_ELEMENT processdotgain: " + processdotgain);
	System.err.println("    " + "SSKEY_ELEMENT spotsdotgain:   " + spotsdotgain);
	System.err.println("    " + "SSKEY_ELEMENT densitylut:     " + densitylut);
	System.err.println("    " + "SSKEY_ELEMENT icctweakset:    " + icctweakset);
	System.err.println("----------------------------------");
		
    }
    
    /**
     * super.clone() supplies the copy. The steps below then give it vectors of its own for the
     * colour key combos and the logo box.
     */
    public Object clone() {
		
        PAGESETUP pagesetup = (PAGESETUP) super.clone();

        // Each COLOURKEYCOMBO is cloned into a new Vector of the same size, so later edits to a
        // combo in the copy do not reach this object. A null vector stays as super.clone() left
        // it.
        if (colourkeycombos != null) {
            int size = colourkeycombos.size();
            pagesetup.colourkeycombos = new Vector(size);
            for (int i = 0; i < size; i++) {
                COLOURKEYCOMBO keycombo = (COLOURKEYCOMBO)colourkeycombos.elementAt(i); 
                pagesetup.colourkeycombos.addElement(keycombo.clone());
            }	
        }
	
        // getLOGOBOX may first add a default box to this object's own vector. The copy always gets
        // a one-element vector holding a clone of that box, even if this object had no box before
        // the call.
        LOGOBOX [] l = { getLOGOBOX() };
        pagesetup.logobox = new Vector(l.length);
            for (int i = 0; i < l.length; i++) {	
                pagesetup.logobox.addElement(l[i].clone());
            }
	
	l = null;	

        return pagesetup;
    }

    /**
     * Returns false without any server call when commClient is null. It also returns false when
     * the lookup fails, when the driver's DLL is not listed or when the driver info has no
     * content.
     */
    public boolean usesDensityLUT(final CommClient commClient, final UserApp ownerApp) {
        if (commClient == null) return false;
        
        boolean usesDensityLUT = false;

        OUTPUTDRIVER idriver = null;
        CallbackInfo cbi = new CallbackInfo();
        // Fetches the OUTPUTDRIVER stored under the printer key into cbi. The result is valid only
        // if checkResponse below returns null.
        commClient.getItems(printer, OUTPUTDRIVER.class, cbi);

        final ErrorBundle ERRORMESSAGE = CallbackInfo.checkResponse(cbi, true, null);
        if (ERRORMESSAGE == null) {
            // Takes the first returned driver and then empties the callback data, so no leftovers
            // remain in cbi.
            idriver = (OUTPUTDRIVER) cbi.getCallbackData().firstElement();
            cbi.getCallbackData().removeAllElements();

            int jj;
            Vector outputdriver_infos = ownerApp.getTaskManager().outputdriver_infos;
            // Finds the driver's DLL among the task manager's output driver infos by dllfilename.
            // A miss posts an error message on the owner app and leaves the result false.
            if ((jj = DATAINFO.getIndex(outputdriver_infos, idriver.dllfilename)) == -1) {
                ownerApp.setMessage("** Error:: could not get output driver DLL " + idriver.dllfilename);
            } else {
                DATAINFO pdatainfo = (DATAINFO) outputdriver_infos.elementAt(jj);
                OUTPUTDRIVERINFO outputdriverinfo;

                // The content of the matching DATAINFO is cast to OUTPUTDRIVERINFO. Only its flags
                // word bit 0x200 decides the result.
                if ((outputdriverinfo = (OUTPUTDRIVERINFO) pdatainfo.getContent()) != null) //get prescribree from file
                {
                    // density LUT flag of the output driver
                    usesDensityLUT = (outputdriverinfo.flags & 0x200) != 0;
                }
            }
        }

        return usesDensityLUT;
    }
	
    /**
     * Builds a multi-line summary in fixed sections: printer, published-as targets, colour
     * management, colourspace and resolution, screening, effects, autofit, cropping and margins,
     * and the logo. Keyed items are named through commServer.fetchDFI. When that returns null, the
     * list for the item's type is requested, its entries are thrown away, and fetchDFI is tried
     * once more; only a second null gives the error text. Calling this can add a default logo box
     * to this object through getLOGOBOX.
     */
    public String getInfoString(final CommServer commServer, final UserApp ownerApp) {
        // A client wrapping the given server, used for the list requests and for usesDensityLUT.
        // cbi is reused across sections and reset before each request.
        CommClient comm = new CommClient(commServer);
        String info = "";
        String subInfo = "    ";
        String newLine = "\n";
        CallbackInfo cbi = new CallbackInfo();
        DBASEFILEINFO dfi;
        
        // printer
        if (!SSKEY_ELEMENT.isNULLKey(printer)) {
            // check database
            dfi = commServer.fetchDFI(printer);
            // The printer fallback differs from the others. It scans the OUTPUTDRIVER list for an
            // entry whose db_sskey matches printer and uses that entry's display_name instead of
            // retrying fetchDFI.
            if (dfi == null) {
                cbi.resetPairs();
                comm.getLists(OUTPUTDRIVER.class, cbi);
                final Vector vector = cbi.getCallbackData();
                DATAINFO datainfo = null;
                DATAINFO info0 = null;
                for (int i = 0; i < vector.size(); ++i) {
                    datainfo = (DATAINFO) vector.elementAt(i);
                    if (datainfo.db_sskey.sameAs(printer)) {
                        info0 = datainfo;
                        break;
                    }
                    datainfo = null;
                }
                // The list entries are cleared once the match is found, so they do not stay in
                // cbi's callback data.
                vector.removeAllElements();
                if (info0 != null) {
                    info += "[Printer] \"" + info0.display_name + "\"" + newLine;
                } else {
                    info += "[Printer] Error getting Printer name" + newLine;
                }
                vector.removeAllElements();
            } else {
                info += "[Printer] \"" + dfi.name + "\"" + newLine;
            }
        } else {
            info += "[Printer] None" + newLine;
        }
        
        
        // printer specific info
        if (ssgui != null && ssgui.size() > 0) {
            // Only the first GUI entry adds text, and a null first element adds nothing.
            USERGUI userGui = (USERGUI)ssgui.firstElement();
            if (userGui != null) {
                info += userGui.getInfoString();
            }
        }            
        
        info += newLine;
        
        // publish as
        info += "[Published As]" + newLine;
        // Each option group below uses counter i the same way. A ", " goes before every label
        // except the first, and a zero count prints "None". With PA_DROPMAC_MASK and
        // PA_DROPNFS_MASK set, this line reads "Mac, NFS".
        info += subInfo + "dropfolder: "; 
        int i = 0;
        if ((flags & PA_DROPMAC_MASK) != 0) {
            info += "Mac";
            i++;
        } 
        if ((flags & PA_DROPWINDOWS_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Windows";
            i++;
        }
        if ((flags & PA_DROPNFS_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "NFS";
            i++;
        }
        if (i == 0) {
            info += "None";
        }
        info += newLine;

        info += subInfo + "printer: ";
        i = 0;
        if ((flags & PA_PRINTERMAC_MASK) != 0) {
            info += "Appletalk";
            i++;
        }
        if ((flags & PA_PRINTERWINDOWS_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Windows";
            i++;
        }
        if ((flags & PA_PRINTERLPD_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Unix LPD";
            i++;
        }
        if ((flags & PA_PRINTERTCP_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            // The TCP target also shows tcpportnumber, so flags with only PA_PRINTERTCP_MASK set
            // and port 9100 gives "TCP Port 9100".
            info += "TCP Port " + tcpportnumber;
            i++;
        }
        if (i == 0) {
            info += "None";
        }
        info += newLine;
        
        
        // colour management
        info += newLine;
        info += "[Colour Management]" + newLine;
        
        boolean bol = false;
        // Shows the PA_USEICC bit as true or false. The same bit later decides whether the ICC
        // printer name is shown.
        if ((flags & PA_USEICC_MASK) != 0) {       
            bol = true; 
        }
        info += subInfo + "use ICC: " + bol + newLine;
        
	
	// The paper profile line appears only when the printer's output driver reports density LUT
	// use. With a null key it shows a label in brackets instead of a name.
	if(usesDensityLUT(comm,ownerApp)) {
	    // density lut (paper profile)
	    if (!SSKEY_ELEMENT.isNULLKey(densitylut)) {
	        dfi = commServer.fetchDFI(densitylut);
	        if (dfi != null) {
		    info += subInfo + "Paper profile: " + dfi.name + newLine;
	        } else {
	            // The DENSITYLUT list request is only a step before the second fetchDFI. Its
	            // returned entries are discarded without being read.
	            cbi.resetPairs();
	            comm.getLists(DENSITYLUT.class, cbi);
	            Vector vector = cbi.getCallbackData();
	            if (vector != null) {
	                vector.removeAllElements();
	            }
	            dfi = commServer.fetchDFI(densitylut);
	            if (dfi != null) {
		        info += subInfo + "Paper profile: " + dfi.name + newLine;
	            } else {
		        info += subInfo + "Paper profile: Error getting paper profile info" + newLine;
	            }
                }
            } else {
	        info += subInfo + "Paper profile: " + "(" + LabelKit.getLabel(10428) + ")" + newLine;
            } 
        }
	
        
        // linearisation
        if (!SSKEY_ELEMENT.isNULLKey(linearisation)) {
            // check database
            dfi = commServer.fetchDFI(linearisation);
            if (dfi != null) {
                info += subInfo + "linearisation LUT: " + dfi.name+ newLine;  
            } else {
                cbi.resetPairs();
                comm.getLists(SSLUTCURVE.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(linearisation);
                if (dfi != null) {
                    info += subInfo + "linearisation: " + dfi.name + newLine;
                } else {
                    info += subInfo + "linearisation: Error getting Linearisation LUT info" + newLine;
                }
            }
        } else {
            info += subInfo + "linearisation: " + "None" + newLine;
        }

	
        // retain black
        bol = false;
        if ((flags & PA_RETAINBLACK_MASK) != 0) {       
            bol = true; 
        }
        info += subInfo + "retain black: " + bol + newLine;

        // rendering intent
        info += subInfo + "rendering intent: " + EnumKit.getLabel(8, renderingintent) + newLine;
        
        // icc monitor
        if (iccmonitor != null) {              
            info += subInfo + "ICC monitor: " + iccmonitor + newLine;
        }
        
        // icc printer
        if ((flags & PA_USEICC_MASK) != 0 && iccprinter != null) {              
            // Shown only when ICC use is on and a printer profile name is set. The monitor and
            // match names are shown whenever they are non-null.
            info += subInfo + "ICC printer: " + iccprinter + newLine;
        }

        // icc match
        if (iccmatch != null) {              
            info += subInfo + "ICC match: " + iccmatch + newLine;
        }

        // icc tweakset
        if (!SSKEY_ELEMENT.isNULLKey(icctweakset)) {
            // check database
            dfi = commServer.fetchDFI(icctweakset);
            if (dfi != null) {
                info += subInfo + "ICC TweakSet: " + dfi.name+ newLine;  
            } else {
                cbi.resetPairs();
                comm.getLists(ICCTWEAKSET.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(icctweakset);
                if (dfi != null) {
                    info += subInfo + "ICC TweakSet: " + dfi.name + newLine;
                } else {
                    info += subInfo + "ICC TweakSet: Error getting ICC TweakSet info" + newLine;
                }
            }
        } else {
            info += subInfo + "ICC TweakSet: " + "None" + newLine;
        }
	
        
        // colour correction
        if (!SSKEY_ELEMENT.isNULLKey(colourcorr)) {
            // check database
            dfi = commServer.fetchDFI(colourcorr);
            if (dfi != null) {
                info += subInfo + "correction LUT: " + dfi.name + newLine;
            } else {
                cbi.resetPairs();
                comm.getLists(SSLUTCURVE.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(colourcorr);
                if (dfi != null) {
                    info += subInfo + "correction LUT: " + dfi.name + newLine;
                } else {
                    info += subInfo + "correction LUT: Error getting correction LUT info" + newLine;
                }
            }
        } else {
            info += subInfo + "correction LUT: None" + newLine;
        }

        // map colours
        if (!SSKEY_ELEMENT.isNULLKey(mapcolours)) {
            // check database
            dfi = commServer.fetchDFI(mapcolours);
            if (dfi != null) {
                info += subInfo + "replace colours: " + dfi.name + newLine;
            } else {
                cbi.resetPairs();
                comm.getLists(REPLACECOLOUR.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(mapcolours);
                if (dfi != null) {
                    info += subInfo + "replace colour: " + dfi.name + newLine;
                } else {
                    info += subInfo + "replace colour: Error getting replace colour info" + newLine;
                }
            }
        } else {
            info += subInfo + "replace colours: None" + newLine;
        }

        // process dotgain lut
        if (!SSKEY_ELEMENT.isNULLKey(processdotgain)) {
            // check database
            dfi = commServer.fetchDFI(processdotgain);
            if (dfi != null) {
                info += subInfo + "process dotgain LUT: " + dfi.name + newLine;
            } else {
                cbi.resetPairs();
                comm.getLists(SSLUTCURVE.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(processdotgain);
                if (dfi != null) {
                    info += subInfo + "process dotgain LUT: " + dfi.name + newLine;
                } else {
                    info += subInfo + "process dotgain LUT: Error getting process dotgain LUT info" + newLine;
                }
            }
        } else {
            info += subInfo + "process dotgain LUT: None" + newLine;
        }


        // specials dotgain lut
        if (!SSKEY_ELEMENT.isNULLKey(spotsdotgain)) {
            // check database
            dfi = commServer.fetchDFI(spotsdotgain);
            if (dfi != null) {
                info += subInfo + "specials dotgain LUT: " + dfi.name + newLine;
            } else {
                cbi.resetPairs();
                comm.getLists(SSLUTCURVE.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(spotsdotgain);
                if (dfi != null) {
                    info += subInfo + "specials dotgain LUT: " + dfi.name + newLine;
                } else {
                    info += subInfo + "specials dotgain LUT: Error getting specials dotgain LUT info" + newLine;
                }
            }
        } else {
            info += subInfo + "specials dotgain LUT: None" + newLine;
        }        


        // colour space
        info += newLine;
        // The colourspace, resampling and rendering intent values all print as enum labels from
        // EnumKit, each from its own label set.
        info += subInfo + "colourspace: " + EnumKit.getLabel(13, colourspace)+ newLine;
        
        
        // antialising
        if (antialiasing > 1) {
            // Values 0 and 1 both print as None, and 4 prints as "4x4".
            info += subInfo + "antialiasing: " + antialiasing + "x" + antialiasing + newLine;
        } else {
            info += subInfo + "antialiasing: None" + newLine;
        }
        
        // On the resolution line that follows, hres falls back to resolution when it is zero.
        // resolution 600 with hres 1200 prints "600.0 x 1200.0 dpi".
        info += subInfo + "resampling type: " + EnumKit.getLabel(9, resamplingtype)+ newLine;

        // resolution
        info += subInfo + "resolution: " + resolution + " x " + ((hres == 0) ? (resolution) : (hres)) + " dpi" + newLine;
        // width correction
        info += subInfo + "width correction: " + wcorrection + newLine;
        // height correction
        info += subInfo + "height correction: " + hcorrection+ newLine;

        
        
        // screening
        info += newLine;
        info += "[Screening]" + newLine;

        info += subInfo + "screening type: " + EnumKit.getLabel(14, screening)+ newLine;
        // The dot shape and the per-ink angles and LPI values are listed only for screening types
        // 1 and 8. For any other type only the type label appears.
        if (screening == 1
                || screening == 8) {
            info += subInfo + "dotshape: " + EnumKit.getLabel(3, dotshape)+ newLine;

            info += subInfo + "screen angle: " + "[C]" + cyanscreenangle + " [M]"
                    + magentascreenangle + " [Y]" + yellowscreenangle + " [K]"
                    + blackscreenangle + " (degrees)" + newLine;
            info += subInfo + "screen resolution: " + "[C]" + cyanscreenlpi + " [M]"
                    + magentascreenlpi + " [Y]" + yellowscreenlpi + " [K]"
                    + blackscreenlpi + " (LPI)" + newLine;
        }
        

        // effects
        info += newLine;
        
        // The effects list mixes bits from both words. Mirror, Negative, Draw border, Simple
        // RGBtoCMYK and colour key come from layoutflags, while bounding box, slugline and the RGB
        // fail option come from flags.
        i = 0;
        info += subInfo + "effects: ";  
        if ((layoutflags & SSP_MIRROR_MASK) != 0) {
            info += "Mirror";
            i++;
        }
        if ((layoutflags & SSP_NEGATIVE_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Negative";
            i++;
        }
        if ((flags & PA_BOUNDINGBOX_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Bounding box";
            i++;
        }
        if ((layoutflags & SSP_DRAWBORDER_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Draw border";
            i++;
        }
        if ((layoutflags & SSP_SIMPLERGBCMYK_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Simple RGBtoCMYK (PS only)";
            i++;
        }

	if ((flags & PA_SLUGLINE_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += "Print job info (slugline)";
            i++;
	}
	
 	if ((flags & PA_RGBFAILPSPDF_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += LabelKit.getLabel(10427);
            i++;
        }
 	if ((layoutflags & SSP_COLOURKEY_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            info += LabelKit.getLabel(10422);
            i++;
        }
	
	
        if (i == 0) {
            info += "None";
        }
	// Numbers the combos from 1 and prints a placeholder for a null entry. The header is printed
	// even for an empty vector, as long as it is not null.
	if (colourkeycombos != null) {
	    info += newLine + subInfo + "Colour Key Combos:" + newLine;
	    
	    int ssize = colourkeycombos.size();
	    for (int ii = 0; ii < ssize; ii++) {
		COLOURKEYCOMBO combo = (COLOURKEYCOMBO) colourkeycombos.elementAt(ii);
		
		if (combo != null) {
		    info += (ii+1) + ") " + combo.toString() + newLine;
		} else {
		    info += (ii+1) + ") " + "invalid Colour Key Combo" + newLine;
		}
	    }
	}
        
        info += newLine;
        
        // brightness
        info += subInfo + "brightness: " + (int) (brightness * 100) + newLine;
        // descreening type
        info += subInfo + "descreening type: " + EnumKit.getLabel(2, descreeningtype)+ newLine;
	
        
        
        // autofit
        info += newLine;
        info += "[Autofit]" + newLine;
        // media dimensions
	try {
            // The whole right-hand side is built before += assigns it. If any call throws
            // IllegalArgumentException, info stays unchanged and the media line is simply left
            // out. The crop and margin lines below are not wrapped this way, so the same exception
            // there would leave the method.
            info += subInfo + "media dimensions: " + BM_UNITS.getDisplayUnits(mediawidth, TaskManager.system_settings.units) + " x "
                    + BM_UNITS.getDisplayUnits(mediaheight, TaskManager.system_settings.units) + " "
                    + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        } catch (IllegalArgumentException e) {
            // media dimensions are left out
        }
	// centering method
        i = 0;
        // Horizontal and vertical centering are separate layoutflags bits. Both set gives
        // "horizontal, vertical", and neither gives "none".
        info += subInfo + "centering method: ";
        if ((layoutflags & SSP_CENTRE_MASK) != 0) {    
            info += "horizontal";
            i++;
        }        
        if ((layoutflags & SSP_CENTREVERTICAL_MASK) != 0) {
            if (i != 0) {
                info += ", ";
            }
            i++;
            info += "vertical";
        }
        if (i == 0) {
            info+= "none" + newLine;
        } else {
            info+= newLine;
        }
        
        // rotate method
        info += subInfo + "rotate method: " + EnumKit.getLabel(11, getRotationType())+ newLine;

        // fit method
        int scaleType = getScaleType();
        // The scale type from bits 2 to 5 also picks one extra line. Type 6 shows wscale, 7 shows
        // the tiling overlap and 8 shows the signature's name. Other types add nothing.
        info += subInfo + "fit method: " + EnumKit.getLabel(12, scaleType) + newLine;
        if (scaleType == 6) {
            info += subInfo + "scale factor: " + wscale + newLine;
        } else if (scaleType == 7)
        {
            info += subInfo + "tiling overlap: " + overlap + newLine;
        } else if (scaleType == 8)
        {
            // get name of signature
            dfi = commServer.fetchDFI(signature);
            // The signature key is passed to fetchDFI without an isNULLKey check, unlike the other
            // keyed sections. It then follows the same list-and-retry fallback.
            if (dfi != null) {
                info += subInfo + "signature: " + dfi.name + newLine;
            } else {
                cbi.resetPairs();
                comm.getLists(IMPOSITIONSIGNATURE.class, cbi);
                Vector vector = cbi.getCallbackData();
                if (vector != null) {
                    vector.removeAllElements();
                }
                dfi = commServer.fetchDFI(signature);
                if (dfi != null) {
                    info += subInfo + "signature: " + dfi.name + newLine;
                } else {
                    info += subInfo + "signature: Error getting imposition signature info" + newLine;
                }
            }
        }
        

        
        // cropping & margins
        info += newLine;
        info += "[Cropping & Margins]" + newLine;
        // Each crop and margin length is converted with BM_UNITS.getDisplayUnits into the system
        // units from TaskManager.system_settings and is followed by that unit's label.
        info += subInfo + "left: " + BM_UNITS.getDisplayUnits(crop_left, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "top: " + BM_UNITS.getDisplayUnits(crop_top, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "right: " + BM_UNITS.getDisplayUnits(crop_right, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "bottom: " + BM_UNITS.getDisplayUnits(crop_bottom, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "left margin: " + BM_UNITS.getDisplayUnits(leftmargin, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "top margin: " + BM_UNITS.getDisplayUnits(topmargin, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "right margin: " + BM_UNITS.getDisplayUnits(rightmargin, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
        info += subInfo + "bottom margin: " + BM_UNITS.getDisplayUnits(bottommargin, TaskManager.system_settings.units)
                + " " + EnumKit.getLabel(1, TaskManager.system_settings.units) + newLine;
	
	info += newLine + "----------------------------------" + newLine;

	// getLOGOBOX never returns null, so only the filename decides whether the logo section
	// appears.
	LOGOBOX thisbox = this.getLOGOBOX();
	if (thisbox.filename != null) {
	    info +="[Logo]" + newLine;
	    info +=subInfo+"file: "+thisbox.filename + newLine;
	    info +=subInfo+"postion:"+EnumKit.getLabel(24, thisbox.position) + ", alignment:" + EnumKit.getLabel(23, thisbox.alignment) + newLine;
	    info += newLine + "----------------------------------" + newLine;
	}
        
        return info;
    }

    /** 
     * Compares with another pagesetup; lengths are compared
     * in the given display units.
     */
    public boolean sameAs(PAGESETUP pagesetup, int units) {
        
        // A constant false, so none of the debug prints below run unless this is changed to true.
        final boolean debug = false;
        
        // The checks form one else-if chain, so the first mismatch sets same to false and skips
        // every later check.
        boolean same = true;

        // A null argument counts as not the same rather than raising an error.
        if (pagesetup == null) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: null parameter to compare with");
            same = false;
        } else if (resolution != pagesetup.resolution) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: resolution >" + resolution + "< this VS >" + pagesetup.resolution + "<");
            same = false;
        } else if ((hres != pagesetup.hres)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: hres >" + hres + "< this VS >" + pagesetup.hres + "<");
            same = false;
        } else if (colourspace != pagesetup.colourspace) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: colourspace >" + colourspace + "< this VS >" + pagesetup.colourspace + "<");
            same = false;
        } else if (screening != pagesetup.screening) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: screening >" + screening + "< this VS >" + pagesetup.screening + "<");
            same = false;
        } else if (blackscreenangle != pagesetup.blackscreenangle) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: blackscreenangle >" + blackscreenangle + "< this VS >" + pagesetup.blackscreenangle + "<");
            same = false;
        } else if (blackscreenlpi != pagesetup.blackscreenlpi) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: blackscreenlpi >" + blackscreenlpi + "< this VS >" + pagesetup.blackscreenlpi + "<");
            same = false;
        } else if (cyanscreenangle != pagesetup.cyanscreenangle) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: cyanscreenangle >" + cyanscreenangle + "< this VS >" + pagesetup.cyanscreenangle + "<");
            same = false;
        } else if (cyanscreenlpi != pagesetup.cyanscreenlpi) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: cyanscreenlpi >" + cyanscreenlpi + "< this VS >" + pagesetup.cyanscreenlpi + "<");
            same = false;
        } else if (magentascreenangle != pagesetup.magentascreenangle) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: magentascreenangle >" + magentascreenangle + "< this VS >" + pagesetup.magentascreenangle + "<");
            same = false;
        } else if (magentascreenlpi != pagesetup.magentascreenlpi) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: magentascreenlpi >" + magentascreenlpi + "< this VS >" + pagesetup.magentascreenlpi + "<");
            same = false;
        } else if (yellowscreenangle != pagesetup.yellowscreenangle) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: yellowscreenangle >" + yellowscreenangle + "< this VS >" + pagesetup.yellowscreenangle + "<");
            same = false;
        } else if (yellowscreenlpi != pagesetup.yellowscreenlpi) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: yellowscreenlpi >" + yellowscreenlpi + "< this VS >" + pagesetup.yellowscreenlpi + "<");
            same = false;
        } else if (dotshape != pagesetup.dotshape) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: dotshape >" + dotshape + "< this VS >" + pagesetup.dotshape + "<");
            same = false;
        } else if (descreeningtype != pagesetup.descreeningtype) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: descreeningtype >" + descreeningtype + "< this VS >" + pagesetup.descreeningtype + "<");
            same = false;
        } else if (layoutflags != pagesetup.layoutflags) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: layoutflags >" + layoutflags + "< this VS >" + pagesetup.layoutflags + "<");
            same = false;
        } else if (rotateangle != pagesetup.rotateangle) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: rotateangle >" + rotateangle + "< this VS >" + pagesetup.rotateangle + "<");
            same = false;
        } else if (BM_UNITS.getDisplayUnits(mediawidth, units) != BM_UNITS.getDisplayUnits(pagesetup.mediawidth, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: mediawidth >" + mediawidth + "< this VS >" + pagesetup.mediawidth + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(mediaheight, units) != BM_UNITS.getDisplayUnits(pagesetup.mediaheight, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: mediaheight >" + mediaheight + "< this VS >" + pagesetup.mediaheight + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(overlap, units) != BM_UNITS.getDisplayUnits(pagesetup.overlap, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: overlap >" + overlap + "< this VS >" + pagesetup.overlap + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(crop_left, units) != BM_UNITS.getDisplayUnits(pagesetup.crop_left, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: crop_left >" + crop_left + "< this VS >" + pagesetup.crop_left + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(crop_top, units) != BM_UNITS.getDisplayUnits(pagesetup.crop_top, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: crop_top >" + crop_top + "< this VS >" + pagesetup.crop_top + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(crop_right, units) != BM_UNITS.getDisplayUnits(pagesetup.crop_right, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: crop_right >" + crop_right + "< this VS >" + pagesetup.crop_right + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(crop_bottom, units) != BM_UNITS.getDisplayUnits(pagesetup.crop_bottom, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: crop_bottom >" + crop_bottom + "< this VS >" + pagesetup.crop_bottom + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(leftmargin, units) != BM_UNITS.getDisplayUnits(pagesetup.leftmargin, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: leftmargin >" + leftmargin + "< this VS >" + pagesetup.leftmargin + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(topmargin, units) != BM_UNITS.getDisplayUnits(pagesetup.topmargin, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: topmargin >" + topmargin + "< this VS >" + pagesetup.topmargin + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(rightmargin, units) != BM_UNITS.getDisplayUnits(pagesetup.rightmargin, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: rightmargin >" + rightmargin + "< this VS >" + pagesetup.rightmargin + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (BM_UNITS.getDisplayUnits(bottommargin, units) != BM_UNITS.getDisplayUnits(pagesetup.bottommargin, units)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: bottommargin >" + bottommargin + "< this VS >" + pagesetup.bottommargin + "< " + EnumKit.getLabel(1, units));
            same = false;
        } else if (wscale != pagesetup.wscale) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: wscale >" + wscale + "< this VS >" + pagesetup.wscale + "<");
            same = false;
        } else if (hscale != pagesetup.hscale) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: hscale >" + hscale + "< this VS >" + pagesetup.hscale + "<");
            same = false;
        } else if (wcorrection != pagesetup.wcorrection) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: wcorrection >" + wcorrection + "< this VS >" + pagesetup.wcorrection + "<");
            same = false;
        } else if (hcorrection != pagesetup.hcorrection) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: hcorrection >" + hcorrection + "< this VS >" + pagesetup.hcorrection + "<");
            same = false;
        } else if (antialiasing != pagesetup.antialiasing) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: antialiasing >" + antialiasing + "< this VS >" + pagesetup.antialiasing + "<");
            same = false;
        } else if (brightness != pagesetup.brightness) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: brightness >" + brightness + "< this VS >" + pagesetup.brightness + "<");
            same = false;
        } else if (renderingintent != pagesetup.renderingintent) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: rendering intent >" + renderingintent + "< this VS >" + pagesetup.renderingintent + "<");
            same = false;
        } else if (flags != pagesetup.flags) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: flags >" + flags + "< this VS >" + pagesetup.flags + "<");
            same = false;
        } else if (tcpportnumber != pagesetup.tcpportnumber) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: tcpportnumber >" + tcpportnumber + "< this VS >" + pagesetup.tcpportnumber + "<");
            same = false;
        } else if (resamplingtype != pagesetup.resamplingtype) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: resamplingtype >" + resamplingtype + "< this VS >" + pagesetup.resamplingtype + "<");
            same = false;
        } else if (!ss.util.Misc.compare(iccmatch, pagesetup.iccmatch)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: iccmatch >" + iccmatch + "< this VS >" + pagesetup.iccmatch + "<");
            same = false;
        } else if (!ss.util.Misc.compare(iccmonitor, pagesetup.iccmonitor)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: iccmonitor >" + iccmonitor + "< this VS >" + pagesetup.iccmonitor + "<");
            same = false;
        } else if (!ss.util.Misc.compare(iccprinter, pagesetup.iccprinter)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: iccprinter >" + iccprinter + "< this VS >" + pagesetup.iccprinter + "<");
            same = false;
        } else if (!ss.util.Misc.compare(colourcorr, pagesetup.colourcorr)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: colourcorr >" + colourcorr + "< this VS >" + pagesetup.colourcorr + "<");
            same = false;
        } else if (!ss.util.Misc.compare(linearisation, pagesetup.linearisation)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: linearisation >" + linearisation + "< this VS >" + pagesetup.linearisation + "<");
            same = false;
        } else if (!ss.util.Misc.compare(printerprivate, pagesetup.printerprivate)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: printerprivate >" + printerprivate + "< this VS >" + pagesetup.printerprivate + "<");
            same = false;
        } else if (!ss.util.Misc.compare(mapcolours, pagesetup.mapcolours)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: mapcolours >" + mapcolours + "< this VS >" + pagesetup.mapcolours + "<");
            same = false;
        } else if (!ss.util.Misc.compare(printer, pagesetup.printer)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: printer >" + printer + "< this VS >" + pagesetup.printer + "<");
            same = false;
        } else if (!ss.util.Misc.compare(signature, pagesetup.signature)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: signature >" + signature + "< this VS >" + pagesetup.signature + "<");
            same = false;
        } else if (!ss.util.Misc.compare(processdotgain, pagesetup.processdotgain)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: processdotgain >" + processdotgain + "< this VS >" + pagesetup.processdotgain + "<");
            same = false;
        } else if (!ss.util.Misc.compare(spotsdotgain, pagesetup.spotsdotgain)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: spotsdotgain >" + spotsdotgain + "< this VS >" + pagesetup.spotsdotgain + "<");
            same = false;
        } else if (!ss.util.Misc.compare(densitylut, pagesetup.densitylut)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: densitylut >" + densitylut + "< this VS >" + pagesetup.densitylut + "<");
            same = false;
        } else if (!ss.util.Misc.compare(icctweakset, pagesetup.icctweakset)) {
            if (debug) System.err.println(getClass() + " -- sameAs() failed: icctweakset >" + icctweakset + "< this VS >" + pagesetup.icctweakset + "<");
            same = false;
	} else if ((colourkeycombos == null && pagesetup.colourkeycombos != null) || (colourkeycombos != null && pagesetup.colourkeycombos == null)) {
	    if (debug) System.err.println(getClass() + " -- sameAs() failed: colourkeycombos: one is null and the other isn't<");
            same = false;
	} else if (colourkeycombos != null && pagesetup.colourkeycombos != null) {
	    int si = colourkeycombos.size();
	    if (si != pagesetup.colourkeycombos.size()) {
                if (debug) System.err.println(getClass() + " -- sameAs() failed: colourkeycombos: different number of combos<");
		same = false;
	    } else 
	    for (int ii=0;ii<si;ii++) {
		// Combos are compared pairwise at the same index with COLOURKEYCOMBO.sameAs. The loop
		// stops at the first mismatch.
		if (!((COLOURKEYCOMBO)colourkeycombos.elementAt(ii)).sameAs((COLOURKEYCOMBO)pagesetup.colourkeycombos.elementAt(ii))) {
                    if (debug) System.err.println(getClass() + " -- sameAs() failed: colourkeycombos[" + ii + "] different<");
		    same = false;
		    break;							
		}
	    }	
	} 

        // The logo box is checked only after every other field matched. It reads the vectors
        // directly and does not call getLOGOBOX, so the comparison adds no default box to either
        // object.
        if (same) {
            // check logobox 
            LOGOBOX thisbox = null;
            LOGOBOX pgbox = null;
            boolean thisLogoboxEmpty = true;
            boolean pageSetupLogoboxEmpty = true;

            // A null vector and an empty vector both count as an empty logo box.
            if (logobox != null && logobox.size() > 0) {
                thisbox = (LOGOBOX) logobox.firstElement();
                thisLogoboxEmpty = false;
            }
            if (pagesetup.logobox != null && pagesetup.logobox.size() > 0) {
                pgbox = (LOGOBOX) pagesetup.logobox.firstElement();
                pageSetupLogoboxEmpty = false;
            }

            // Two empty sides match.
            if (thisLogoboxEmpty && pageSetupLogoboxEmpty) {
                if (debug) System.err.println(getClass() + " -- sameAs() OK: logobox both empty");
            } else {
                // If only this side is empty, the other box is compared against null with
                // pgbox.sameAs(null, units). Otherwise this box is compared with the other one,
                // which may itself be null.
                if (thisLogoboxEmpty ? !pgbox.sameAs(null, units) : !thisbox.sameAs(pgbox, units)) {
                    if (debug) System.err.println(getClass() + " -- sameAs() failed: logobox");
                    same = false;
                }
            }
        }

        return same;
    }

    /**
     * Returns the first logo box. If the vector is missing it is created, and if there is no box
     * to return a new one with defaults is appended and returned, so the result is never null.
     */
    public LOGOBOX getLOGOBOX(){
	LOGOBOX tmplist = null;
	if (logobox == null) {
	    logobox = new Vector();	
	} else if (logobox.size() >0) 
	    tmplist = (LOGOBOX) logobox.firstElement();		

	if (tmplist == null) {
	    tmplist = new LOGOBOX();
	    tmplist.setDefaults();
	    logobox.addElement(tmplist);
	}

	return tmplist;
    }    
	
    
    /**
     * These getters return the shared static objects themselves, not copies. Writing into a
     * returned array changes it for every PAGESETUP.
     */
    public Method getToObjectMethod() {
        return toObjectMethod;
    }

    public Field[] getAllFields() {
        return fields;
    }
    
    public long[][] getFieldTagLUT() {
        return ftLUT;
    }
    
    public long[][] getListTagLUT() {
        return ltLUT;
    }
    
    /**
     * The tag and name arrays returned here stay index-aligned, as described at their
     * declarations.
     */
    public long[] getFieldTagArray() {
        return field_tag_array;
    }
    
    public long[] getListTagArray() {
        return list_tag_array;
    }
    
    public String[] getFieldNameArray() {
        return field_name_array;
    }
    
    public String[] getListNameArray() {
        return list_name_array;
    }
}
