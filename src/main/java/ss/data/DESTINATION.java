/*
 * Describes one output destination as a Packetable record: connection strings, a port, flags and
 * private key data, tagged by the static tables at the top. debugOutput writes the fields to
 * stderr with the password masked. sameAs compares field by field, using Misc.compare for
 * references and != for the ints, and stops at the first mismatch. Static and instance helpers
 * read and rebuild a PAP address held in path, in the form "printer:Laserwriter@zone"; each setter
 * reads the other part first so it survives the rewrite.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

public class DESTINATION extends Packetable
{
  // Packetable required fields
  public static Method       toObjectMethod = null;
  public static Field[]      fields     = null;
  public static long[][]     ftLUT      = null;
  public static long[][]     ltLUT      = null;
  public static final long[] field_tag_array = {
    159, 116, 118, 119, 120, 121, 122, 123, 509
  };
  public static final String[] field_name_array = {
    "dllfilename", "flags", "hostname", "ipaddress", "username", "password", "path", "portid", "privatedata"
  };
  public static final long[] list_tag_array = {
  };
  public static final String[] list_name_array = {
  };

  public void debugOutput()
  { // DEBUG ONLY

    System.err.println("------------------------------");
    System.err.println("Destination fields:");
    System.err.println("    __________________________");

    System.err.println("    String dllfilename:       " + dllfilename);
    System.err.println("    String hostname:          " + hostname);
    System.err.println("    String ipaddress:         " + ipaddress);
    System.err.println("    String username:          " + username);
    // Shows only whether a password is set: "********" when present, "null" otherwise.
    System.err.println("    String password:          " + (password != null ? "********" : null));
    System.err.println("    String path:              " + path);

    System.err.println("    int portid:               " + portid);
    System.err.println("    int flags                 " + flags);
    System.err.println("    SSKEY_ELEMENT privatedata:" + privatedata);

    System.err.println("------------------------------");
  } // debugOutput

  public boolean sameAs(DESTINATION test)
  { boolean same;
    int debug;

    // Non destructive evaluation
    debug = 0;
    same = false;

    if(test == null) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: null parameter to compare with");
      return(same);
    }

    // Fields are checked in a fixed order, and the first difference returns false; Misc.compare
    // decides equality for each reference field.
    if(Misc.compare(dllfilename,test.dllfilename) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: dllfilename >"+dllfilename+"< this VS >"+test.dllfilename+"<");
      return(same);
    }
    if(Misc.compare(hostname,test.hostname) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: hostname >"+hostname+"< this VS >"+test.hostname+"<");
      return(same);
    }
    if(Misc.compare(ipaddress,test.ipaddress) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: ipaddress >"+ipaddress+"< this VS >"+test.ipaddress+"<");
      return(same);
    }

    if(Misc.compare(username,test.username) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: username >"+username+"< this VS >"+test.username+"<");
      return(same);
    }
    if(Misc.compare(password,test.password) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: password >"+password+"< this VS >"+test.password+"<");
      return(same);
    }
    if(Misc.compare(path,test.path) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: path >"+path+"< this VS >"+test.path+"<");
      return(same);
    }

    if(portid != test.portid) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: portid >"+portid+"< this VS >"+test.portid+"<");
      return(same);
    }

    if(flags != test.flags) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: flags >"+flags+"< this VS >"+test.flags+"<");
      return(same);
    }
    if(Misc.compare(privatedata,test.privatedata) == false) {
      if(debug != 0)
        System.err.println(getClass()+" -- sameAs() failed: privatedata >"+privatedata+"< this VS >"+test.privatedata+"<");
      return(same);
    }

    same = true;
    return(same);
  } // sameAs

  public static boolean isPathPAP(String path)
  { // Test if this string has a PAP device address.
    // A zone name may follow the '@' symbol and can be empty.

    if(path == null) return(false);
    // Any path containing ":Laserwriter@" counts, wherever it appears, and the match is
    // case-sensitive.
    if(path.indexOf(":Laserwriter@") > -1) return(true);
    return(false);
  }

  public static String getPAPZone(String path)
  { // See isPathPAP() for explanation. Returns the zone name after the '@' or null.

    int k;
    if(isPathPAP(path))
    {
      // Uses the last '@', so for "Lab:Laserwriter@North" the zone is "North"; a trailing '@'
      // gives null rather than an empty string.
      k = path.lastIndexOf('@');
      if(k == (path.length() - 1)) return(null);
      return(path.substring(k + 1));
    }

    return(null);
  }

  public static String getPAPPrinter(String path)
  { // See isPathPAP() for explanation. Returns the printer name before the first colon or null.

    int k;
    if(isPathPAP(path))
    {
      // Uses the first ':', so "Lab:Laserwriter@North" gives "Lab"; a path that starts with ':'
      // gives null.
      k = path.indexOf(':');
      if(k == 0) return(null);
      return(path.substring(0,k));
    }

    return(null);
  }

  public String getPAPZone()
  {
    return(getPAPZone(path));
  }

  public String getPAPPrinter()
  {
    return(getPAPPrinter(path));
  }

  public void setPAPZone(String zone)
  { // Accepts null zone as "no zone" and pads the '@' anyway.
    // No checks are made for string length.

    String printer;

    // When path is not a PAP address, printer is null and the old path is replaced entirely, so
    // zone "North" gives ":Laserwriter@North".
    printer = getPAPPrinter(path);
    path = (printer != null ? printer : "") +
           ":Laserwriter@" +
           (zone != null ? zone : "");
  }

  public void setPAPPrinter(String printer)
  { // Accepts null printer as "no printer", pads the '@' and the zone name as usual.
    // No checks are made for string length.

    String zone;

    // Reads the zone before path is overwritten: setPAPPrinter("Lab") on ":Laserwriter@North"
    // yields "Lab:Laserwriter@North". A null printer leaves path starting with ':', which
    // getPAPPrinter then reports as null.
    zone = getPAPZone(path);
    path = (printer != null ? printer : "") +
           ":Laserwriter@" +
           (zone != null ? zone : "");
  }

  // Packetable required methods
  public Field[] getAllFields()                            { return fields; }
  public Method getToObjectMethod()                        { return toObjectMethod; }
  public long[][] getFieldTagLUT()                         { return ftLUT; }
  public long[][] getListTagLUT()                          { return ltLUT; }
  public long[] getFieldTagArray()                         { return field_tag_array; }
  public long[] getListTagArray()                          { return list_tag_array; }
  public String[] getFieldNameArray()                      { return field_name_array; }
  public String[] getListNameArray()                       { return list_name_array; }

  /**
   * Declared after the methods but ordinary instance fields; each one's tag sits at the same
   * position in field_tag_array as its name in field_name_array.
   */
  public String dllfilename;
  public String hostname;
  public String ipaddress;
  public String username;
  public String password;
  public String path;
  public int portid;
  public int flags;
  public SSKEY_ELEMENT privatedata;
}
