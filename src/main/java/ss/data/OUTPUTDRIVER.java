/*
 * Holds one output driver's settings as public fields and pairs them with tag and name tables for
 * the packet base class. field_tag_array and field_name_array match by position, there are no list
 * fields, and the static reflection slots start null and are only returned by the getters. The
 * OD_* masks give meaning to bits of flags. sameAs checks the fields one at a time and stops at
 * the first mismatch. Three nesting sizes are converted to the caller's display units before they
 * are compared.
 */
package ss.data;

/**
 * Output driver settings, exchanged as a tagged packet.
 */

public  class OUTPUTDRIVER extends ss.basis.Packetable
{
    /**
     * Static, so one value serves every instance. It starts null and this class only reads it,
     * through getToObjectMethod.
     */
    public static java.lang.reflect.Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    /**
     * Lookup tables for field tags and list tags, null until assigned from outside this class.
     * getFieldTagLUT and getListTagLUT return them unchanged.
     */
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;

    /**
     * The 17 tags match field_name_array by index: index 0 tag 112 is "flags", index 3 tag 100 is
     * "dllfilename", and index 16 tag 419 is "nestingcopies". Adding or reordering an entry here
     * without the same change in the name array pairs tags with the wrong names.
     */
    public final static long[]  field_tag_array =
        {
              112,113,114,100,84,85,86,87,202,203,
              204,205,206,207,334,335,
              419
         };
    /**
     * The names are spelled exactly as the public fields declared below and follow the same order
     * as the tags.
     */
    public final static String[] field_name_array =
        {    "flags", "autocleanno", "destination", "dllfilename",
             "wstartmargin", "wendmargin", "hstartmargin", "hendmargin",
             "nestingmediawidth", "nestingmaxheight", "nestingminheight",
             "nestingmaxwaittime",
             "nestingminimumcoverage", "nestingmargin", "autopausedelay",
             "nestingmaxpages",
             "nestingcopies"
        };
    /**
     * This type has no list fields, so both arrays have length zero rather than being null.
     */
    public final static long[]   list_tag_array = new long[0];
    public final static String[] list_name_array = new String[]{};


    /**
     * Each mask is 1 shifted left by its bit: AUTOCLEAN 1, HAVEOUTPUTROUTINE 2, ACTIVE 4, NESTING
     * 8, SINGLESHOT 16. A set bit is tested as (flags & MASK) != 0, so a flags value of 12 means
     * ACTIVE and NESTING.
     */
    final public static int OD_AUTOCLEAN_BIT = 0;
    final public static int OD_AUTOCLEAN_MASK = (1 << OD_AUTOCLEAN_BIT);

    final public static int OD_HAVEOUTPUTROUTINE_BIT = 1;
    final public static int OD_HAVEOUTPUTROUTINE_MASK = (1 << OD_HAVEOUTPUTROUTINE_BIT);

    final public static int OD_ACTIVE_BIT = 2;
    final public static int OD_ACTIVE_MASK = (1 << OD_ACTIVE_BIT);


    final public static int OD_NESTING_BIT = 3;
    final public static int OD_NESTING_MASK = (1 << OD_NESTING_BIT);


    final public static int OD_SINGLESHOT_BIT = 4;
    final public static int OD_SINGLESHOT_MASK = (1 << OD_SINGLESHOT_BIT);

    /**
     * Limits published for callers. Nothing in this class applies them to autocleanno.
     */
    final public static int AUTOCLEAN_MIN = 0;
    final public static int AUTOCLEAN_MAX = 1000;

    /**
     * Limits published for callers. Nothing in this class applies them to nestingminimumcoverage.
     */
    final public static int NESTING_COVERAGE_MIN = 0;
    final public static int NESTING_COVERAGE_MAX = 100;

    /**
     * Holds the OD_*_MASK bits defined above.
     */
    public int flags;
    public int autocleanno;
    /**
     * Compared in sameAs through ss.util.Misc.compare, not with ==.
     */
    public SSKEY_ELEMENT destination;
    public String  dllfilename;
    public double  wstartmargin;
    public double  wendmargin;
    public double  hstartmargin;
    public double  hendmargin;
    public double  nestingmediawidth;
    public double  nestingmaxheight;
    public double  nestingminheight;
    public long  nestingmaxwaittime;
    public int   nestingminimumcoverage;
    public int   nestingmargin;
    public long  autopausedelay;
    public long  nestingmaxpages;
    public long  nestingcopies;

    /**
     * Delegates to getName from the base class, so the printed form is a name rather than a field
     * dump.
     */
    public String toString()
    {
        return getName();
    }

   /**
    * Writes every field to standard error, one per line, in declaration order, between two dashed
    * rules.
    */
   public void debugOutput()
    {
        System.err.println( "--------------------------------");
        System.err.println( "Output driver fields:");
        System.err.println( "    ____________________________");
        System.err.println( "    int flags:                  " + flags);
        System.err.println( "    int autocleanno:            " + autocleanno);
        System.err.println( "    SSKEY_ELEMENT destination:  " + destination);
        System.err.println( "    String dllfilename:         " + dllfilename);
        System.err.println( "    double wstartmargin:        " + wstartmargin);
        System.err.println( "    double wendmargin:          " + wendmargin);
        System.err.println( "    double hstartmargin:        " + hstartmargin);
        System.err.println( "    double hendmargin:          " + hendmargin);
        System.err.println( "    double nestingmediawidth:   " + nestingmediawidth);
        System.err.println( "    double nestingmaxheight:    " + nestingmaxheight);
        System.err.println( "    double nestingminheight:    " + nestingminheight);
        System.err.println( "    long nestingmaxwaittime:    " + nestingmaxwaittime);
        System.err.println( "    int nestingminimumcoverage: " + nestingminimumcoverage);
        System.err.println( "    int nestingmargin:          " + nestingmargin);
        System.err.println( "    long autopausedelay:        " + autopausedelay);
        System.err.println( "    long nestingmaxpages:       " + nestingmaxpages);
        System.err.println( "    long nestingcopies:         " + nestingcopies);
        System.err.println( "--------------------------------");
    }

    // Nesting sizes are compared as they appear in the given display units
    public boolean sameAs(OUTPUTDRIVER other, int displayUnits)
    {
        // A local constant 0, so every diagnostic println below is skipped. A nonzero value prints
        // the first field that differs, and the return values stay the same.
        final int __DEBUG = 0;

        // A null argument is never equal.
        if (other == null)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: null parameter to compare with");
            return false;
        }
        // The string and the destination key go through ss.util.Misc.compare, so how null is
        // treated is up to that helper.
        if (!ss.util.Misc.compare( dllfilename,        other.dllfilename ))
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: dllfilename >"           + dllfilename         + "< this VS >" + other.dllfilename         + "< ");
            return false;
        }
        if (!ss.util.Misc.compare( destination,        other.destination ))
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: destination >"           + destination         + "< this VS >" + other.destination         + "< ");
            return false;
        }
        // Plain int comparisons: any bit difference in flags makes the two records differ.
        if (flags               != other.flags)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: flags >"           + flags         + "< this VS >" + other.flags         + "< ");
            return false;
        }
        if (autocleanno         != other.autocleanno)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: autocleanno >"           + autocleanno         + "< this VS >" + other.autocleanno         + "< ");
            return false;
        }
        // Margins are compared as raw doubles with !=, so they must match exactly. A NaN margin
        // never equals anything, not even the same field compared against itself.
        if (hendmargin          != other.hendmargin)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: hendmargin >"           + hendmargin         + "< this VS >" + other.hendmargin         + "< ");
            return false;
        }
        if (wendmargin          != other.wendmargin)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: wendmargin >"           + wendmargin         + "< this VS >" + other.wendmargin         + "< ");
            return false;
        }
        if (hstartmargin        != other.hstartmargin)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: hstartmargin >"           + hstartmargin         + "< this VS >" + other.hstartmargin         + "< ");
            return false;
        }
        if (wstartmargin        != other.wstartmargin)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: wstartmargin >"           + wstartmargin         + "< this VS >" + other.wstartmargin         + "< ");
            return false;
        }
        // Unlike the margins, these three sizes pass through BM_UNITS.getDisplayUnits with the
        // caller's unit code before the test. The same pair can therefore compare equal in one
        // displayUnits and differ in another.
        if (BM_UNITS.getDisplayUnits( nestingmediawidth,      displayUnits) !=
            BM_UNITS.getDisplayUnits( other.nestingmediawidth, displayUnits))
        {
            // The debug text adds a unit label from EnumKit.getLabel for the same displayUnits
            // value.
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingmediawidth >"           + nestingmediawidth         + "< this VS >" + other.nestingmediawidth          + "< "   + ss.guikits.EnumKit.getLabel( 1, displayUnits));
            return false;
        }
        if (BM_UNITS.getDisplayUnits( nestingmaxheight,      displayUnits) !=
            BM_UNITS.getDisplayUnits( other.nestingmaxheight, displayUnits))
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingmaxheight >"           + nestingmaxheight         + "< this VS >" + other.nestingmaxheight          + "< "   + ss.guikits.EnumKit.getLabel( 1, displayUnits));
            return false;
        }
        if (BM_UNITS.getDisplayUnits( nestingminheight,      displayUnits) !=
            BM_UNITS.getDisplayUnits( other.nestingminheight, displayUnits))
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingminheight >"           + nestingminheight         + "< this VS >" + other.nestingminheight          + "< "   + ss.guikits.EnumKit.getLabel( 1, displayUnits));
            return false;
        }
        // The remaining long and int fields are compared exactly. The order of the checks only
        // decides which mismatch gets reported, not the result.
        if (nestingmaxwaittime  != other.nestingmaxwaittime)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingmaxwaittime >"           + nestingmaxwaittime         + "< this VS >" + other.nestingmaxwaittime         + "< ");
            return false;
        }
        if (nestingminimumcoverage != other.nestingminimumcoverage)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingminimumcoverage >"           + nestingminimumcoverage         + "< this VS >" + other.nestingminimumcoverage         + "< ");
            return false;
        }
        if (nestingmargin       != other.nestingmargin)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingmargin >"           + nestingmargin         + "< this VS >" + other.nestingmargin         + "< ");
            return false;
        }
        if (nestingmaxpages     != other.nestingmaxpages)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingmaxpages >"           + nestingmaxpages         + "< this VS >" + other.nestingmaxpages         + "< ");
            return false;
        }
        if (nestingcopies       != other.nestingcopies)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: nestingcopies >"           + nestingcopies         + "< this VS >" + other.nestingcopies         + "< ");
            return false;
        }
        if (autopausedelay      != other.autopausedelay)
        {
            if (__DEBUG != 0)
                System.err.println( this.getClass() + " -- sameAs() failed: autopausedelay >"           + autopausedelay         + "< this VS >" + other.autopausedelay         + "< ");
            return false;
        }

        // Reached only when all 17 fields passed their checks.
        return true;
    }

    /**
     * Each getter returns class-level static data, so every instance hands out the same arrays.
     * Writing into a returned array changes it for all instances.
     */
    public java.lang.reflect.Field[] getAllFields()
    {
        return fields;
    }
    public java.lang.reflect.Method getToObjectMethod()
    {
        return toObjectMethod;
    }
    public long[][] getFieldTagLUT()
    {
        return ftLUT;
    }
    public long[][] getListTagLUT()
    {
        return ltLUT;
    }

    public long[]  getFieldTagArray()
    {
        return field_tag_array;
    }
    public long[]  getListTagArray()
    {
        return list_tag_array;
    }

    public String[]  getFieldNameArray()
    {
        return field_name_array;
    }
    public String[]  getListNameArray()
    {
        return list_name_array;
    }
}
