/*
 * Holds only int constants and is abstract with no members to implement, so it is used purely as a
 * namespace. The first group gives each packet structure type a distinct code from 0 to 60, with
 * dummy entries at both ends. A separate marker lies far above that range. The last group numbers
 * six images and gives their count.
 */
package ss.data;

/**
 * Constants that identify the different structure types handled as packets,
 * so that received information can be cast to the correct type.
 */

public abstract class PACKETDATATYPES
{               
    /**
     * The dummy codes 0 and 60 bracket the real types, which run from 1 to 59. A new type needs an
     * unused code below DUMMY_LAST, or DUMMY_LAST must be raised.
     */
    public static final int DUMMY_FIRST_STCLASS              = 0;
    public static final int PLATEMAP_STCLASS                 = 1;
    public static final int CMYKCOLOUR_STCLASS               = 2;
    public static final int RIPJOB_STCLASS                   = 3;
    public static final int RIPJOBPAGE_STCLASS               = 4;
    public static final int RIPJOBPATH_STCLASS               = 5;
    public static final int SSLP_DATA_INFO_STCLASS           = 6;
    public static final int SSPATH_STCLASS                   = 7;
    public static final int DBASEFILEINFO_STCLASS            = 8;
    public static final int SSSIMPLEPATH_STCLASS             = 9;
    public static final int SSERROR_STCLASS                  = 10;
    public static final int PAGESETUP_STCLASS                = 11;
    /**
     * The codes named after the packet classes here are 12 for OUTPUTDRIVERINFO, 15 for
     * OUTPUTDRIVER and 42 for PAGESETUPPOOL.
     */
    public static final int OUTPUTDRIVERINFO_STCLASS         = 12;
    public static final int SSNONDBFLIST_STCLASS             = 13;
    public static final int SSNONDBFINFO_STCLASS             = 14;
    public static final int OUTPUTDRIVER_STCLASS             = 15;
    public static final int DESTINATION_STCLASS              = 16;
    public static final int SSCOMBOCOLOUR_STCLASS            = 17;
    public static final int INPUTFILTERINFO_STCLASS          = 18;
    public static final int INPUTFILTER_STCLASS              = 19;
    public static final int SSPRODUCT_STCLASS                = 20;
    public static final int SSJOB_STCLASS                    = 21;
    public static final int DESTINATIONINFO_STCLASS          = 22;
    public static final int ICCPROFILEINFO_STCLASS           = 23;
    public static final int POLLCACHE_STCLASS                = 24;
    public static final int UGGADGET_STCLASS                 = 25;
    public static final int USERGUI_STCLASS                  = 26;
    public static final int SPECTROPHOTOMETERINFO_STCLASS    = 27;
    public static final int RIPJOBSUBMITINFO_STCLASS         = 28;
    public static final int SYSTEMSETTINGS_STCLASS           = 29;
    public static final int REPLACECOLOUR_STCLASS            = 30;
    public static final int SSRGBIMAGE_STCLASS               = 31;
    public static final int SSKNOT_STCLASS                   = 32;
    public static final int SSLUTCURVE_STCLASS               = 33;
    public static final int XENODATA_STCLASS                 = 34;
    public static final int IMPOSITIONSIGNATURE_STCLASS      = 35;
    public static final int DISKUSAGE_STCLASS                = 36;
    public static final int MATCHSTRUCT_STCLASS              = 37;
    public static final int MATCHPOLLSTRUCT_STCLASS          = 38;
    public static final int RIPJOBIMPOSE_STCLASS             = 39;
    public static final int OEMINFO_STCLASS                  = 40;
    public static final int SSKEYLIST_STCLASS                = 41;
    public static final int PAGESETUPPOOL_STCLASS            = 42;
    public static final int REPUBLISHSETUP_STCLASS           = 43;
    public static final int RIPSPECELEMENT_STCLASS           = 44;
    public static final int JOBNAMESPEC_STCLASS              = 45;
    public static final int GENIPOLL_STCLASS                 = 46;
    
    /**
     * Numbering continues with no gaps after 46. Each code must stay unique, because a received
     * value is matched against exactly one constant.
     */
    public static final int COLOURKEYCOMBO_STCLASS           = 47;
    public static final int ICCPROFILEDATA_STCLASS           = 48;
    public static final int ICCTWEAK_STCLASS                 = 49;
    public static final int ICCTWEAKSET_STCLASS              = 50;
    public static final int SSINTEGER_STCLASS                = 51;
    
    public static final int SSBOOLEAN_STCLASS                = 52;
    public static final int BPPSETTINGS_STCLASS              = 53;
    public static final int DENSITYLUT_STCLASS               = 54;
    public static final int SPECTRODENSITY_STCLASS           = 55;
    public static final int SSLP_PUSH_HEADER_STCLASS         = 56;
    public static final int PATCHDENSITY_STCLASS             = 57;
    public static final int LOGMESSAGE_STCLASS               = 58;
    public static final int LOGOBOX_STCLASS                  = 59;
    
    public static final int DUMMY_LAST_STCLASS               = 60;
    
    /**
     * At 65536 it is far above the highest type code, 60, so it cannot equal any of them.
     */
    public static final int MAKE_SURE_DONE_AS_A_LONG_STCLASS = 0x00010000; // 65536

    
    // Image indices
    public static final int TOTAL_IMAGES_COUNT      = 6;
    /**
     * The indices 0 to 5 are dense, so an array of TOTAL_IMAGES_COUNT entries has one slot for
     * each. Each list image sits 3 above its desktop counterpart, for example IMAGE_LIST_BROKEN 4
     * = IMAGE_DESKTOP_BROKEN 1 + 3.
     */
    public static final int IMAGE_DESKTOP           = 0;
    public static final int IMAGE_DESKTOP_BROKEN    = 1;
    public static final int IMAGE_DESKTOP_PROTECTED = 2;
    public static final int IMAGE_LIST              = 3;
    public static final int IMAGE_LIST_BROKEN       = 4;
    public static final int IMAGE_LIST_PROTECTED    = 5;
}
