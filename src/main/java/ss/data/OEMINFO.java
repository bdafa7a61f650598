/*
 * Holds one product's profile: two names, two image base names, a bit set of enabled applications,
 * two 32-bit feature words, and two logos that are loaded on demand. The String constructor fills
 * these from a preset chosen by exact product name; the no-argument constructor leaves every field
 * at its default. hasApp and setApp turn application ids into bits of appsflags through matching
 * switches, while hasFeature and setFeature map feature numbers onto featureflags1 or
 * featureflags2. updateLogos looks the logos up by gui_image_base, so it must run after that field
 * is set. The static tables and the getters near the end are shared by every instance.
 */
package ss.data;

import java.awt.Image;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.apps.PopApp;
import ss.apps.startup.SSImages;
import ss.basis.Packetable;

public class OEMINFO extends Packetable
{
	/**
	 * This is class-wide, so every instance shares it. Nothing in this class assigns it, so it
	 * stays null unless set from outside, and getToObjectMethod returns whatever is stored.
	 */
	public  static Method toObjectMethod  = null;
	/**
	 * Shared by all instances like toObjectMethod; getAllFields returns it as stored, which is
	 * null until something outside this class assigns it.
	 */
	public  static Field[] fields         = null;
	/**
	 * Starts null and is only read in this class, through getFieldTagLUT.
	 */
	public  static long[][] ftLUT = null;	/* field tag lookup			*/
	/**
	 * Starts null and is only read in this class, through getListTagLUT.
	 */
	public  static long[][] ltLUT = null;	/* list tag lookup			*/
	
	/**
	 * Holds seven tags, as many as field_name_array has names. Final fixes only the reference, so
	 * the contents can still be changed through the array that getFieldTagArray returns.
	 */
	public final static long[] field_tag_array =
	{
		0x155,   0x156,   0x157,   0x158,   0x159,   0x15a,   0x15b
	};
	
	/**
	 * Each name matches a public field declared further down; the two logo fields are not listed.
	 */
	public final static String[] field_name_array =
	{
        "oemname", "productname", "server_image_base", "gui_image_base", "appsflags",
        "featureflags1", "featureflags2"
	};

	/**
	 * Empty, as is list_tag_array, so getListNameArray and getListTagArray return zero-length
	 * arrays, not null.
	 */
	public final static String[] list_name_array  =
		{
		};
		
	public final static long[] list_tag_array =
		{
		};		
		
	
	/********************
		Constructor
		@param productname
			Known product names set up the image bases, application and feature flags;
			"BlackMagic OEM" only dumps the current state, anything else is reported as an error.
			Application numbers are the PopApp application ids.
	********************/
	public OEMINFO (String productname)
	{ 
	
		// A null name skips every preset and only logs, so the object keeps its defaults: null
		// strings, zero flags and null logos.
		if (productname != null)
		{
			// Names are compared exactly and case-sensitively with equals, so a name with
			// different case or extra spaces falls through to the unknown-name error.
			if ("BlackMagic".equals(productname) == true)		
			{
				// oemname is null for this preset and the next two; only the fourth preset gives
				// it a value.
				this.productname = productname;
				this.oemname     = null;
			    
			    // In every preset the server and client image bases are the same string;
			    // updateLogos later reads gui_image_base.
			    server_image_base = "blackmagic";
			    gui_image_base = "blackmagic";
	
				// appsflags starts at zero, so each true call ORs in one bit. Ids 5 and 18 have no
				// case in setApp and are never set. Ids 0 to 4, 6 to 17 and 19 to 21 cover bits 0
				// to 19, so this preset ends with appsflags = 0xFFFFF (1048575).
				setApp(0, true);
				setApp(1, true);
				setApp(2, true);
				setApp(3, true);
				setApp(4, true);
				setApp(6, true);
				setApp(7, true);
				setApp(8, true);
				setApp(9, true);
				setApp(10, true);
				setApp(11, true);
				setApp(12, true);
				setApp(13, true);
				setApp(14, true);
				setApp(15, true);
				setApp(16, true);
				setApp(17, true);
				setApp(19, true);
				setApp(20, true);
				setApp(21, true);
				
				// Feature numbers 0 to 8 all fall in featureflags1, so this preset sets
				// featureflags1 to 0x1FF (511) and leaves featureflags2 at zero.
				setFeature(OEMINFO.FEATURE_DESCREENING, true);
				setFeature(OEMINFO.FEATURE_COLOURKEYS, true);
				setFeature(OEMINFO.FEATURE_DEIMPOSITION, true);
				setFeature(OEMINFO.FEATURE_TILING, true);
				setFeature(OEMINFO.FEATURE_REPLACECOLOURSET, true);
				setFeature(OEMINFO.FEATURE_SYSTEMSPECIALSET, true);
				setFeature(OEMINFO.FEATURE_CONFIGUREINPUTFILTER, true);
				setFeature(OEMINFO.FEATURE_DOTGAINCURVES, true);
                setFeature(OEMINFO.FEATURE_POLLSERVICEREFRESH, true);
			}
			else if ("MegaRIP".equals(productname) == true)
			{
				this.productname = productname;
				this.oemname     = null;
			    
			    server_image_base = "megarip";
			    gui_image_base = "megarip";
	
				// On a fresh object each false call clears a bit that is already clear, so it
				// leaves appsflags unchanged. The true calls set bits for ids 0, 1, 3, 6 to 10,
				// 12, 13, 16, 17 and 19 to 21.
				setApp(0, true);
				setApp(1, true);
				setApp(2, false);
				setApp(3, true);
				setApp(4, false);
				setApp(6, true);
				setApp(7, true);
				setApp(8, true);
				setApp(9, true);
				setApp(10, true);
				setApp(11, false);
				setApp(12, true);
				setApp(13, true);
				setApp(14, false);
				setApp(15, false);
				setApp(16, true);
				setApp(17, true);
				setApp(19, true);
				setApp(20, true);
				setApp(21, true);
				
				// Only FEATURE_TILING is enabled, so featureflags1 ends as 1 << 3 = 8.
				setFeature(OEMINFO.FEATURE_DESCREENING, false);
				setFeature(OEMINFO.FEATURE_COLOURKEYS, false);
				setFeature(OEMINFO.FEATURE_DEIMPOSITION, false);
				setFeature(OEMINFO.FEATURE_TILING, true);
				setFeature(OEMINFO.FEATURE_REPLACECOLOURSET, false);
				setFeature(OEMINFO.FEATURE_SYSTEMSPECIALSET, false);
				setFeature(OEMINFO.FEATURE_CONFIGUREINPUTFILTER, false);
				setFeature(OEMINFO.FEATURE_DOTGAINCURVES, false);
                setFeature(OEMINFO.FEATURE_POLLSERVICEREFRESH, false);
			}
			else if ("GISPrint".equals(productname) == true)
			{
				// This preset makes the same app and feature choices as the previous one; only the
				// names and image bases differ.
				this.productname = productname;
				this.oemname     = null;
			    
			    server_image_base = "gisprint";
			    gui_image_base = "gisprint";
	
				setApp(0, true);
				setApp(1, true);
				setApp(2, false);
				setApp(3, true);
				setApp(4, false);
				setApp(6, true);
				setApp(7, true);
				setApp(8, true);
				setApp(9, true);
				setApp(10, true);
				setApp(11, false);
				setApp(12, true);
				setApp(13, true);
				setApp(14, false);
				setApp(15, false);
				setApp(16, true);
				setApp(17, true);
				setApp(19, true);
				setApp(20, true);
				setApp(21, true);
				
				setFeature(OEMINFO.FEATURE_DESCREENING, false);
				setFeature(OEMINFO.FEATURE_COLOURKEYS, false);
				setFeature(OEMINFO.FEATURE_DEIMPOSITION, false);
				setFeature(OEMINFO.FEATURE_TILING, true);
				setFeature(OEMINFO.FEATURE_REPLACECOLOURSET, false);
				setFeature(OEMINFO.FEATURE_SYSTEMSPECIALSET, false);
				setFeature(OEMINFO.FEATURE_CONFIGUREINPUTFILTER, false);
				setFeature(OEMINFO.FEATURE_DOTGAINCURVES, false);
                setFeature(OEMINFO.FEATURE_POLLSERVICEREFRESH, false);
			}
			else if ("BlackMagic News Extra".equals(productname) == true)
			{
				// This is the only preset that sets oemname to a non-null value.
				this.productname = productname;
				this.oemname     = "Sample Press Co.";
			    
			    server_image_base = "newsextra";
			    gui_image_base = "newsextra";
	
				// Every listed id is enabled except 14, whose mask is bit 13, so appsflags =
				// 0xFFFFF - 0x2000 = 0xFDFFF.
				setApp(0, true);
				setApp(1, true);
				setApp(2, true);
				setApp(3, true);
				setApp(4, true);
				setApp(6, true);
				setApp(7, true);
				setApp(8, true);
				setApp(9, true);
				setApp(10, true);
				setApp(11, true);
				setApp(12, true);
				setApp(13, true);
				setApp(14, false);
				setApp(15, true);
				setApp(16, true);
				setApp(17, true);
				setApp(19, true);
				setApp(20, true);
				setApp(21, true);
				
				// Every feature is on except colour keys (mask 2) and de-imposition (mask 4), so
				// featureflags1 = 511 - 2 - 4 = 505.
				setFeature(OEMINFO.FEATURE_DESCREENING, true);
				setFeature(OEMINFO.FEATURE_COLOURKEYS, false);
				setFeature(OEMINFO.FEATURE_DEIMPOSITION, false);
				setFeature(OEMINFO.FEATURE_TILING, true);
				setFeature(OEMINFO.FEATURE_REPLACECOLOURSET, true);
				setFeature(OEMINFO.FEATURE_SYSTEMSPECIALSET, true);
				setFeature(OEMINFO.FEATURE_CONFIGUREINPUTFILTER, true);
				setFeature(OEMINFO.FEATURE_DOTGAINCURVES, true);
                setFeature(OEMINFO.FEATURE_POLLSERVICEREFRESH, true);
			}			
			else if ("BlackMagic OEM".equals(productname) == true)
			{
				// no preset for this product; just dump the current state
				debugOutput();
			}
			else
			{
				// An unknown name only logs to standard error and throws nothing. The caller still
				// gets an object with default fields and cannot tell from the return that no
				// preset was applied.
				System.err.println(getClass() + " ** Error:: initialiseOEMInfo() unknown product name");	
			}
		}
		else
		{
			System.err.println(getClass() + " ** Error:: initialiseOEMInfo() null product name");
		}
	}	
	
	/**
	 * Prints every field, plus a tick per application and feature, to standard error. It only
	 * reads state, so it can run at any time; called from the constructor before any preset is
	 * applied, it shows nulls and zeros.
	 */
	public void debugOutput()
	{
		// appMark flags an enabled entry and blankMark a disabled one; both are five characters
		// wide, so the names line up.
		final String appMark = " (*) ";
		final String blankMark = "  -  ";
		
		System.err.println("-------------------------------");
		System.err.println("OEMINFO fields:");
		System.err.println("     --------------------------");
		System.err.println("     String oemname:           " + this.oemname);
		System.err.println("     String productname:       " + this.productname);
		System.err.println("     String server_image_base: " + this.server_image_base);
		System.err.println("     String gui_image_base:    " + this.gui_image_base);
		System.err.println("     int appsflags:            " + this.appsflags);
		System.err.println("     int featureflags1:        " + this.featureflags1);
		System.err.println("     int featureflags2:        " + this.featureflags2);
		System.err.println("");
		// Only whether each logo is loaded is printed, not the image itself.
		System.err.println("     Image logo_vendor:        " + ((this.logo_vendor == null) ? "null" : "set"));
		System.err.println("     Image logo_product:       " + ((this.logo_product == null) ? "null" : "set"));
		System.err.println("");
		System.err.println("  APPLICATIONS:");
		// Each row asks hasApp and prints PopApp's name for that id; the rows cover ids 0 to 19
		// except 5 and 18.
		System.err.println("     " + ((hasApp(0) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(0));
		System.err.println("     " + ((hasApp(1) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(1));
		System.err.println("     " + ((hasApp(2) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(2));
		System.err.println("     " + ((hasApp(3) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(3));
		System.err.println("     " + ((hasApp(4) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(4));
		System.err.println("     " + ((hasApp(6) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(6));
		System.err.println("     " + ((hasApp(7) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(7));
		System.err.println("     " + ((hasApp(8) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(8));
		System.err.println("     " + ((hasApp(9) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(9));
		System.err.println("     " + ((hasApp(10) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(10));
		System.err.println("     " + ((hasApp(11) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(11));
		System.err.println("     " + ((hasApp(12) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(12));
		System.err.println("     " + ((hasApp(13) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(13));
		System.err.println("     " + ((hasApp(14) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(14));
		System.err.println("     " + ((hasApp(15) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(15));
		System.err.println("     " + ((hasApp(16) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(16));
		System.err.println("     " + ((hasApp(17) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(17));
		System.err.println("     " + ((hasApp(19) == true) ? appMark : blankMark) + " - " + PopApp.getAppName(19));
		
		System.err.println("");
		System.err.println("  FEATURES:");
		// Feature labels are fixed strings here, not looked up, so a new FEATURE_ constant is not
		// printed unless a row is added for it.
		System.err.println("     " + ((hasFeature(FEATURE_DESCREENING) == true) ? appMark : blankMark) + " - " 			+ "descreening");
		System.err.println("     " + ((hasFeature(FEATURE_COLOURKEYS) == true) ? appMark : blankMark) + " - " 			+ "colour keys");
		System.err.println("     " + ((hasFeature(FEATURE_DEIMPOSITION) == true) ? appMark : blankMark) + " - " 			+ "de-imposition");
		System.err.println("     " + ((hasFeature(FEATURE_TILING) == true) ? appMark : blankMark) + " - " 			+ "tiling");
		System.err.println("     " + ((hasFeature(FEATURE_REPLACECOLOURSET) == true) ? appMark : blankMark) + " - " 			+ "replace colour set");
		System.err.println("     " + ((hasFeature(FEATURE_SYSTEMSPECIALSET) == true) ? appMark : blankMark) + " - " 			+ "system specials set");
		System.err.println("     " + ((hasFeature(FEATURE_CONFIGUREINPUTFILTER) == true) ? appMark : blankMark) + " - " 			+ "configure input filter");
		System.err.println("     " + ((hasFeature(FEATURE_DOTGAINCURVES) == true) ? appMark : blankMark) + " - " 			+ "dot gain reversal curves");
		System.err.println("     " + ((hasFeature(FEATURE_POLLSERVICEREFRESH) == true) ? appMark : blankMark) + " - " 		   + "poll service refresh");
		System.err.println("");
		System.err.println("-------------------------------");		
	}
	
	// methods for read/write of Appsflag/Featureflag state (appsFlags/featuresFlags)
	// app numbers are PopApp application ids
	public boolean hasApp(int app)
	{
		// An id that matches no case returns false, including 5, 18, negatives and anything above
		// 21.
		boolean result = false;
		
		// Ids are not bit numbers: ids 0 to 4 use bits 0 to 4, ids 6 to 17 use bits 5 to 16, and
		// ids 19 to 21 use bits 17 to 19. For example, id 6 tests 1 << 5 = 32. This switch has to
		// stay in step with the one in setApp.
		switch(app)
		{
			
			case 0:
			{
				result = (appsflags & OEMAPPS_HAVELAUNCHPAD_MASK) != 0;
				break;
			}
			
			case 1:
			{
				result = (appsflags & OEMAPPS_HAVEQUEUEMANAGER_MASK) != 0;
				break;
			}
			
			case 2:
			{
				result = (appsflags & OEMAPPS_HAVERIPMONITOR_MASK) != 0;
				break;
			}
	
			case 3:
			{
				result = (appsflags & OEMAPPS_HAVECONTROLPANEL_MASK) != 0;
				break;
			}
			case 4:
			{
				result = (appsflags & OEMAPPS_HAVESWATCHEDITOR_MASK) != 0;
				break;
			}
			case 6:
			{
				result = (appsflags & OEMAPPS_HAVEGRADATIONEDITOR_MASK) != 0;
				break;
			}
			case 7:
			{
				result = (appsflags & OEMAPPS_HAVEPREVIEWER_MASK) != 0;
				break;
			}
			case 8:
			{
				result = (appsflags & OEMAPPS_HAVESYSTEMSETUP_MASK) != 0;
				break;
			}
			case 9:
			{
				result = (appsflags & OEMAPPS_HAVETHUMBNAIL_MASK) != 0;
				break;
			}
			case 10:
			{
				result = (appsflags & OEMAPPS_HAVEDROPBAR_MASK) != 0;
				break;
			}
			case 11:
			{
				result = (appsflags & OEMAPPS_HAVEREPLACEEDITOR_MASK) != 0;
				break;
			}
			case 12:
			{
				result = (appsflags & OEMAPPS_HAVEPRINTGALLERY_MASK) != 0;
				break;
			}
			case 13:
			{
				result = (appsflags & OEMAPPS_HAVESTATUS_MASK) != 0;
				break;
			}
			case 14:
			{
				result = (appsflags & OEMAPPS_HAVESIGNATUREEDITOR_MASK) != 0;
				break;
			}	
			case 15:
			{
				result = (appsflags & OEMAPPS_HAVEGENIPOLLEDITOR_MASK) != 0;
				break;
			}
			case 16:
			{
				result = (appsflags & OEMAPPS_HAVEDBMANAGER_MASK) != 0;
				break;
			}
			case 17:
			{
				result = (appsflags & OEMAPPS_HAVEICCTWEAKEDITOR_MASK) != 0;
				break;
			}
			case 19:
			{
				result = (appsflags & OEMAPPS_HAVELINEARISER_MASK) != 0;
				break;
			}
			case 20:
			{
				result = (appsflags & OEMAPPS_HAVEPAPERPROFILEMODIFIER_MASK) != 0;
				break;
			}
			case 21:
			{
				result = (appsflags & OEMAPPS_HAVEDENSITOMETER_MASK) != 0;
				break;
			}			
		}
		
		return result;	
	}
	
	public void setApp(int app, boolean enable)
	{
		// -1 marks that no case matched. Every mask is positive (the largest is 1 << 19), so the
		// test below can tell a real mask from the marker.
		int bit = -1;
		
		// Uses the same id-to-mask table as hasApp; for example, setApp(21, true) ORs in 1 << 19 =
		// 524288.
		switch(app)
		{
			
			case 0:
			{
				bit = OEMAPPS_HAVELAUNCHPAD_MASK;
				break;
			}
			
			case 1:
			{
				bit = OEMAPPS_HAVEQUEUEMANAGER_MASK;
				break;
			}
			
			case 2:
			{
				bit = OEMAPPS_HAVERIPMONITOR_MASK;
				break;
			}
	
			case 3:
			{
				bit = OEMAPPS_HAVECONTROLPANEL_MASK;
				break;
			}
			case 4:
			{
				bit = OEMAPPS_HAVESWATCHEDITOR_MASK;
				break;
			}
			case 6:
			{
				bit = OEMAPPS_HAVEGRADATIONEDITOR_MASK;
				break;
			}
			case 7:
			{
				bit = OEMAPPS_HAVEPREVIEWER_MASK;
				break;
			}
			case 8:
			{
				bit = OEMAPPS_HAVESYSTEMSETUP_MASK;
				break;
			}
			case 9:
			{
				bit = OEMAPPS_HAVETHUMBNAIL_MASK;
				break;
			}
			case 10:
			{
				bit = OEMAPPS_HAVEDROPBAR_MASK;
				break;
			}
			case 11:
			{
				bit = OEMAPPS_HAVEREPLACEEDITOR_MASK;
				break;
			}
			case 12:
			{
				bit = OEMAPPS_HAVEPRINTGALLERY_MASK;
				break;
			}
			case 13:
			{
				bit = OEMAPPS_HAVESTATUS_MASK;
				break;
			}
			case 14:
			{
				bit = OEMAPPS_HAVESIGNATUREEDITOR_MASK;
				break;
			}
			case 15:
			{
				bit = OEMAPPS_HAVEGENIPOLLEDITOR_MASK;
				break;
			}
			case 16:
			{
				bit = OEMAPPS_HAVEDBMANAGER_MASK;
				break;
			}
			case 17:
			{
				bit = OEMAPPS_HAVEICCTWEAKEDITOR_MASK;
				break;
			}
			case 19:
			{
				bit = OEMAPPS_HAVELINEARISER_MASK;
				break;
			}
			case 20:
			{
				bit = OEMAPPS_HAVEPAPERPROFILEMODIFIER_MASK;
				break;
			}
			case 21:
			{
				bit = OEMAPPS_HAVEDENSITOMETER_MASK;
				break;
			}			
		}
		
		// An unmatched id changes nothing and reports nothing.
		if (bit > -1)
		{
			// OR sets the bit and AND with the complement clears it, keeping all other bits. Calls
			// can therefore come in any order, and repeats have no further effect.
			appsflags = (enable) ? (appsflags | bit) : (appsflags & ~bit);
		}
	}
	
	/**
		These methods use two 'ints' of 32 flags each.
		
		Feature numbers 0 to 31 address featureflags1; numbers from 32 upwards address
		featureflags2 (number - 32). Negative numbers are treated as their absolute value.
	**/
	private final static int FEATUREFLAGS1_COUNT = 32;
	
	/**
	 * For example, 8 tests 1 << 8 = 256 in featureflags1, and 35 tests 1 << (35 - 32) = 8 in
	 * featureflags2.
	 */
	public boolean hasFeature(int number)
	{
		number = Math.abs(number);
		
		if (number < FEATUREFLAGS1_COUNT)
		{
			return (featureflags1 & (1 << number)) != 0;
		}
		else
		{
			// Java uses only the low five bits of an int shift count, so numbers of 64 and up wrap
			// round: 64 reads bit 0 of featureflags2, the same bit as 32.
			return (featureflags2 & (1 << (number - FEATUREFLAGS1_COUNT))) != 0;
		}
	}
	
	/**
	 * Mirrors hasFeature bit for bit, so a value written under a number is read back by the same
	 * number. Only the one bit changes in either word.
	 */
	public void setFeature(int number, boolean enable)
	{
		int mask;
		
		number = Math.abs(number);
		
		if (number < FEATUREFLAGS1_COUNT)
		{
			mask = 1 << number;
			featureflags1 = (enable) ? (featureflags1 | mask) : (featureflags1 & ~mask);
		}
		else
		{
			// Numbers of 64 and up wrap here in the same way as in hasFeature.
			mask = 1 << (number - FEATUREFLAGS1_COUNT);
			featureflags2 = (enable) ? (featureflags2 | mask) : (featureflags2 & ~mask);
		}
	}
	
	/**
	 * Neither constructor calls this, so both logos stay null until it runs. It overwrites both
	 * logos with whatever SSImages returns for the current gui_image_base, including when that
	 * base is still null.
	 */
	public void updateLogos()
	{
		logo_product = SSImages.getProductLogo(gui_image_base);
		logo_vendor  = SSImages.getVendorLogo(gui_image_base);
	}
	
	// Empty constructor
	public OEMINFO()
	{ 
	
	}		
	
	/**
	 * These instance getters return the static tables, so every OEMINFO hands out the same array
	 * objects. Writing into a returned array changes it for all instances.
	 */
	public  Field[] getAllFields()    { return OEMINFO.fields; }
	public  Method getToObjectMethod() { return OEMINFO.toObjectMethod; }
	public  long[][] getFieldTagLUT()  { return OEMINFO.ftLUT; }
	public  long[][] getListTagLUT()   { return OEMINFO.ltLUT; }
	public  long[] getFieldTagArray()  { return OEMINFO.field_tag_array; }
	public  long[] getListTagArray()   { return OEMINFO.list_tag_array; }
	public  String[] getFieldNameArray() { return OEMINFO.field_name_array; }
	public  String[] getListNameArray()  { return OEMINFO.list_name_array; }
	
	/**
	 * These four strings and the three int flag words match, by name, the seven entries of
	 * field_name_array.
	 */
	public String oemname;				/* (text) a name for this OEM					*/
	public String productname;			/* (text) a name for this particular product	*/
    public String server_image_base;	/* (text) image base name for the server GUI	*/
    public String gui_image_base;		/* (text) image base name for the client GUI	*/
	
	// logos loaded from gui_image_base by updateLogos()
	public Image logo_product = null;
	public Image logo_vendor  = null;
	
	// In other words the applications that the OEM has the 'power' to utilise!
	public int appsflags;
	/**
	 * The masks use bits 0 to 19 in one unbroken run. The BIT value is the position in appsflags,
	 * which differs from the PopApp id taken by hasApp and setApp from id 6 upwards.
	 */
	public final static int OEMAPPS_HAVELAUNCHPAD_BIT =  0;
	public final static int OEMAPPS_HAVELAUNCHPAD_MASK = 1 << OEMAPPS_HAVELAUNCHPAD_BIT;
	public final static int OEMAPPS_HAVEQUEUEMANAGER_BIT = 1;
	public final static int OEMAPPS_HAVEQUEUEMANAGER_MASK = 1 << OEMAPPS_HAVEQUEUEMANAGER_BIT;
	public final static int OEMAPPS_HAVERIPMONITOR_BIT = 2;
	public final static int OEMAPPS_HAVERIPMONITOR_MASK = 1 << OEMAPPS_HAVERIPMONITOR_BIT;
	public final static int OEMAPPS_HAVECONTROLPANEL_BIT = 3;
	public final static int OEMAPPS_HAVECONTROLPANEL_MASK = 1 << OEMAPPS_HAVECONTROLPANEL_BIT;
	public final static int OEMAPPS_HAVESWATCHEDITOR_BIT = 4;
	public final static int OEMAPPS_HAVESWATCHEDITOR_MASK = 1 << OEMAPPS_HAVESWATCHEDITOR_BIT;
	public final static int OEMAPPS_HAVEGRADATIONEDITOR_BIT = 5;
	public final static int OEMAPPS_HAVEGRADATIONEDITOR_MASK = 1 << OEMAPPS_HAVEGRADATIONEDITOR_BIT;
	public final static int OEMAPPS_HAVEPREVIEWER_BIT = 6;
	public final static int OEMAPPS_HAVEPREVIEWER_MASK = 1 << OEMAPPS_HAVEPREVIEWER_BIT;
	public final static int OEMAPPS_HAVESYSTEMSETUP_BIT = 7;
	public final static int OEMAPPS_HAVESYSTEMSETUP_MASK = 1 << OEMAPPS_HAVESYSTEMSETUP_BIT;
	public final static int OEMAPPS_HAVETHUMBNAIL_BIT = 8; 		// thumbnailing editor
	public final static int OEMAPPS_HAVETHUMBNAIL_MASK = 1 << OEMAPPS_HAVETHUMBNAIL_BIT;
	public final static int OEMAPPS_HAVEDROPBAR_BIT = 9;
	public final static int OEMAPPS_HAVEDROPBAR_MASK = 1 << OEMAPPS_HAVEDROPBAR_BIT;
	public final static int OEMAPPS_HAVEREPLACEEDITOR_BIT = 10;
	public final static int OEMAPPS_HAVEREPLACEEDITOR_MASK = 1 << OEMAPPS_HAVEREPLACEEDITOR_BIT;
	public final static int OEMAPPS_HAVEPRINTGALLERY_BIT = 11;
	public final static int OEMAPPS_HAVEPRINTGALLERY_MASK = 1 << OEMAPPS_HAVEPRINTGALLERY_BIT;
	public final static int OEMAPPS_HAVESTATUS_BIT = 12;
	public final static int OEMAPPS_HAVESTATUS_MASK = 1 << OEMAPPS_HAVESTATUS_BIT;
	public final static int OEMAPPS_HAVESIGNATUREEDITOR_BIT = 13;
	public final static int OEMAPPS_HAVESIGNATUREEDITOR_MASK = 1 << OEMAPPS_HAVESIGNATUREEDITOR_BIT;
	public final static int OEMAPPS_HAVEGENIPOLLEDITOR_BIT = 14;
	public final static int OEMAPPS_HAVEGENIPOLLEDITOR_MASK = 1 << OEMAPPS_HAVEGENIPOLLEDITOR_BIT;
	public final static int OEMAPPS_HAVEDBMANAGER_BIT = 15;
	public final static int OEMAPPS_HAVEDBMANAGER_MASK = 1 << OEMAPPS_HAVEDBMANAGER_BIT;
	public final static int OEMAPPS_HAVEICCTWEAKEDITOR_BIT = 16;
	public final static int OEMAPPS_HAVEICCTWEAKEDITOR_MASK = 1 << OEMAPPS_HAVEICCTWEAKEDITOR_BIT;
    public final static int OEMAPPS_HAVELINEARISER_BIT = 17;
    public final static int OEMAPPS_HAVELINEARISER_MASK = 1 << OEMAPPS_HAVELINEARISER_BIT;
	public final static int OEMAPPS_HAVEPAPERPROFILEMODIFIER_BIT = 18;
	public final static int OEMAPPS_HAVEPAPERPROFILEMODIFIER_MASK = 1 << OEMAPPS_HAVEPAPERPROFILEMODIFIER_BIT;
	public final static int OEMAPPS_HAVEDENSITOMETER_BIT = 19;
	public final static int OEMAPPS_HAVEDENSITOMETER_MASK = 1 << OEMAPPS_HAVEDENSITOMETER_BIT;
	
	/*****
		FEATURE FLAGS
		
		Feature numbers passed to hasFeature()/setFeature().
	*****/
	public final static int FEATURE_DESCREENING           = 0;
	public final static int FEATURE_COLOURKEYS            = 1;
	public final static int FEATURE_DEIMPOSITION          = 2;
	public final static int FEATURE_TILING                = 3;
	public final static int FEATURE_REPLACECOLOURSET      = 4;
	public final static int FEATURE_SYSTEMSPECIALSET      = 5;
	public final static int FEATURE_CONFIGUREINPUTFILTER  = 6;
	public final static int FEATURE_DOTGAINCURVES         = 7;
	/**
	 * Values 0 to 8 are all below 32, so every feature defined here lives in featureflags1.
	 */
	public final static int FEATURE_POLLSERVICEREFRESH    = 8;
	
	/**
	 * Each OEMFLAGS1 BIT equals the FEATURE_ number of the same name. For example,
	 * OEMFLAGS1_HAVETILING_MASK is 1 << 3 = 8, the bit that setFeature(FEATURE_TILING, true) sets.
	 */
	public final static int OEMFLAGS1_HAVEDESCREENING_BIT = 0;
	public final static int OEMFLAGS1_HAVEDESCREENING_MASK = 1 << OEMFLAGS1_HAVEDESCREENING_BIT;
	public final static int OEMFLAGS1_HAVECOLOURKEYS_BIT = 1;
	public final static int OEMFLAGS1_HAVECOLOURKEYS_MASK = 1 << OEMFLAGS1_HAVECOLOURKEYS_BIT;
	public final static int OEMFLAGS1_HAVEDEIMPOSITION_BIT = 2;
	public final static int OEMFLAGS1_HAVEDEIMPOSITION_MASK = 1 << OEMFLAGS1_HAVEDEIMPOSITION_BIT;
	public final static int OEMFLAGS1_HAVETILING_BIT = 3;
	public final static int OEMFLAGS1_HAVETILING_MASK = 1 << OEMFLAGS1_HAVETILING_BIT;
	public final static int OEMFLAGS1_HAVEREPLACECOLOURSET_BIT = 4;
	public final static int OEMFLAGS1_HAVEREPLACECOLOURSET_MASK = 1 << OEMFLAGS1_HAVEREPLACECOLOURSET_BIT;
	public final static int OEMFLAGS1_HAVESYSTEMSPECIALSET_BIT = 5;
	public final static int OEMFLAGS1_HAVESYSTEMSPECIALSET_MASK = 1 << OEMFLAGS1_HAVESYSTEMSPECIALSET_BIT;
	public final static int OEMFLAGS1_HAVECONFIGUREINPUTFILTER_BIT = 6;
	public final static int OEMFLAGS1_HAVECONFIGUREINPUTFILTER_MASK = 1 << OEMFLAGS1_HAVECONFIGUREINPUTFILTER_BIT;
	public final static int OEMFLAGS1_HAVEDOTGAINCURVES_BIT = 7;
	public final static int OEMFLAGS1_HAVEDOTGAINCURVES_MASK = 1 << OEMFLAGS1_HAVEDOTGAINCURVES_BIT;
	public final static int OEMFLAGS1_HAVEPOLLSERVICEREFRESH_BIT = 8;
	public final static int OEMFLAGS1_HAVEPOLLSERVICEREFRESH_MASK = 1 << OEMFLAGS1_HAVEPOLLSERVICEREFRESH_BIT;
			
	/**
	 * Together the two words cover feature numbers 0 to 63. featureflags2 is reached only by
	 * numbers of 32 and up, and no constant here uses one.
	 */
	public int featureflags1;  // i.e. supported functions - bits 0 to 31
	public int featureflags2;  // i.e. supported functions - bits 32 to 63
}
