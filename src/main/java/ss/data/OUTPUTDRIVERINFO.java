/*
 * Describes what an output driver offers: names, file extension, a resolution range, capability
 * bits in flags and three variable-length lists. The struct comment above gives the tag of each
 * field. field_tag_array lists all eleven tags, and list_tag_array repeats the three list tags,
 * each wrapped in an inner class that pairs an element count with a data array. As in the other
 * packet types, the static reflection slots start null and are exposed by getters.
 */
package ss.data;

/**
* struct OUTPUTDRIVERINFO {

* 	field (99) char drivername[ OD_NAME_LENGTH ];
* 	field (100) char dllfilename[ OD_DLLNAME_LENGTH ];
* 	field (101) char language[ OD_NAME_LENGTH ];
* 	field (102) char curvedirname[ OD_NAME_LENGTH ];
* 	field (160) char extension[ OD_NAME_LENGTH ];
* 	field (103) int flags;
* 	field (104) double minres;
* 	field (105) double maxres;
* 	field (106) list ( name = 'discreteres' ) double discreteres;
* 	field (107) list ( name = 'colourspace' ) int colourspace;
* 	field (330) list ( name = 'discretehres' ) double discretehres;
* };
*/

public  class OUTPUTDRIVERINFO extends ss.basis.Packetable
{
    /**
     * Static slots shared by every instance, null until assigned outside this class.
     */
    public static java.lang.reflect.Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    public static long[][] ftLUT = null;
    public static long[][] ltLUT = null;

    /**
     * The eleven tags match field_name_array by position, for example tag 160 is "extension" and
     * tag 330 is "discretehres".
     */
    public final static long[]  field_tag_array =
        {
               99,  100, 101, 102, 160,
               103, 104, 105, 106,  107, 330
         };
    public final static String[] field_name_array =
        {     "drivername", "dllfilename", "language", "curvedirname", "extension",
              "flags", "minres", "maxres", "discreteres", "colourspace", "discretehres",
         };

    /**
     * The three list tags also appear in field_tag_array. list_name_array names them in the same
     * order: 106 discreteres, 107 colourspace, 330 discretehres.
     */
    public final static long[]   list_tag_array =
        {
            106,   107,   330
         };
    public final static String[] list_name_array =
        {
              "discreteres", "colourspace", "discretehres"
         };

    /**
     * Each mask is 1 shifted left by its bit, from SCREENED = 1 up to HAVEGETSCREENEXT = 512. For
     * example, SCREENED plus VARIABLERES gives a flags value of 1 | 4 = 5.
     */
    final public static int ODI_SCREENED_BIT = 0;
    final public static int ODI_SCREENED_MASK = (1 << ODI_SCREENED_BIT);

    final public static int ODI_HAVEOUTPUTROUTINE_BIT = 1;
    final public static int ODI_HAVEOUTPUTROUTINE_MASK = (1 << ODI_HAVEOUTPUTROUTINE_BIT);

    final public static int ODI_VARIABLERES_BIT = 2;
    final public static int ODI_VARIABLERES_MASK = (1 << ODI_VARIABLERES_BIT);

    final public static int ODI_CUSTOMGUI_BIT = 3;
    final public static int ODI_CUSTOMGUI_MASK = (1 << ODI_CUSTOMGUI_BIT);

    final public static int ODI_6COLOUR_BIT = 4;
    final public static int ODI_6COLOUR_MASK = (1 << ODI_6COLOUR_BIT);

    final public static int ODI_VARIABLEDOTSIZE_BIT = 5;
    final public static int ODI_VARIABLEDOTSIZE_MASK = (1 << ODI_VARIABLEDOTSIZE_BIT);

    final public static int ODI_DONOTKEEPJOBS_BIT = 6;
    final public static int ODI_DONOTKEEPJOBS_MASK = (1 << ODI_DONOTKEEPJOBS_BIT);

    final public static int ODI_HAVEGETRES_BIT = 7;
    final public static int ODI_HAVEGETRES_MASK = (1 << ODI_HAVEGETRES_BIT);

    final public static int ODI_HAVELUT_BIT = 8;
    final public static int ODI_HAVELUT_MASK = (1 << ODI_HAVELUT_BIT);

    final public static int ODI_HAVEGETSCREENEXT_BIT = 9;
    final public static int ODI_HAVEGETSCREENEXT_MASK = (1 << ODI_HAVEGETSCREENEXT_BIT);

    public String drivername;
    public String dllfilename;
    public String language;
    public String curvedirname;
    public String extension;
    public int flags;
    public double minres;
    public double maxres;
    /**
     * The wrapper is created with the object, so discreteres itself is never null after
     * construction. Its data array starts null and no_elements starts at 0, and nothing here keeps
     * no_elements equal to data.length.
     */
    public INNER_discreteres discreteres = new INNER_discreteres();
    public class INNER_discreteres
    {
        public long no_elements;
        public double[] data;
    }
    /**
     * Same shape as discreteres but with int data.
     */
    public INNER_colourspace colourspace = new INNER_colourspace();
    public class INNER_colourspace
    {
        public long no_elements;
        public int[] data;
    }
    /**
     * Same shape as discreteres, for the list tagged 330.
     */
    public INNER_discretehres discretehres = new INNER_discretehres();
    public class INNER_discretehres
    {
        public long no_elements;
        public double[] data;
    }

    /**
     * These getters return the static tables and slots above unchanged.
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
