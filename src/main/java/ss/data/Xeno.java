package ss.data;

import ss.apps.PopApp;

/** Holds generic content items<br>
 *  <br>
 *  Usage:<br>
 *  the value of <code>x_type</code> tells the content type,
 *  <code>extractObject()</code> returns the according content object<br>
 */
public class Xeno extends ss.basis.Packetable {
    public static final int X_DUMMY = 0;
    public static final int X_POPAPP = 1;

    private final static java.lang.String X_DUMMY_PATH = "";
    private final static java.lang.String X_POPAPP_PATH = "desktop";

    public static java.lang.reflect.Method toObjectMethod = null;
    public static java.lang.reflect.Field[] fields = null;
    public static final java.lang.String[] field_name_array = { "x_type", "x_packet" };
    /**
     * Tags pair with field_name_array by index: x_type uses 0x3c and x_packet uses 0x3e.
     */
    public static final long[] field_tag_array = { 0x3c, 0x3e };
    public static long[][]  ftLUT = null;
    public static final java.lang.String[] list_name_array = { };
    public static final long[] list_tag_array = { };
    public static long[][]  ltLUT = null;
        
    public int x_type = X_DUMMY;
    public java.lang.String x_packet = null;

    // ------- Content methods -------
    /** Return path for content type<br>
     *  local host address followed by the path of the given Xeno type,
     *  empty if the local host is unknown, null for unknown types<br>
     */
    public static java.lang.String getPath(int xeno_type) {
        // localhost stays null when the host cannot be resolved. In that case any known type
        // yields X_DUMMY_PATH instead of a partial path.
        java.lang.String localhost = null;
        try {
            java.net.InetAddress inet = java.net.InetAddress.getLocalHost();
            localhost = inet.getHostAddress() + "/";
        } catch (java.net.UnknownHostException e) { }
        java.lang.String path = null;
        switch(xeno_type) {
            case X_DUMMY: path = X_DUMMY_PATH; break;
            case X_POPAPP: path = X_POPAPP_PATH; break;
        }
        // path is still null only for a type not listed in the switch, so unknown types return
        // null.
        if (path != null) {
            return (localhost == null) ? X_DUMMY_PATH : (localhost + path);
        }
        return null;
    }

    /** Thaw and return typed Xeno object<br>
     */
    public java.lang.Object extractObject() {
        java.lang.Object obj = null;
        switch(x_type) {
            default: break;
            // Only X_POPAPP is decoded, with x_packet passed as it stands. Every other type
            // returns null.
            case X_POPAPP: PopApp popapp = new PopApp(); popapp.parseContent(x_packet);return popapp;
        }
        return obj;
    }

    public java.lang.reflect.Field[] getAllFields() { return fields; }

    public java.lang.reflect.Method getToObjectMethod() { return toObjectMethod; }

    public long[][] getFieldTagLUT() { return ftLUT; }

    public long[][] getListTagLUT() { return ltLUT; }

    public long[] getFieldTagArray() { return field_tag_array; }

    public long[] getListTagArray() { return list_tag_array; }

    public java.lang.String[] getFieldNameArray() { return field_name_array; }

    public java.lang.String[] getListNameArray() { return list_name_array; }

    public Xeno() { }

    /** Capsule content into Xeno structure */
    public Xeno(XenoContent content) {
        // content must not be null. Its type and content string are copied once, and later changes
        // to content are not reflected.
        x_type = content.getType();
        x_packet = content.toContent();
    }
}
