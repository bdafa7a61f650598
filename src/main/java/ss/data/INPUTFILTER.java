/*
 * Holds one input filter's settings as public fields on a Packetable subclass: connection strings,
 * two path lists, job and flag words, polling and autoproof values, and several SSKEY_ELEMENT
 * keys. Static tag and name arrays and static reflection and lookup-table slots are exposed
 * through the getters at the end, and each getter returns the class-wide object rather than a
 * copy. clone gives the copy its own path containers and page-setup Vector. sameAs compares two
 * filters field by field, treats null and empty path arrays alike, and compares autorip keys
 * without regard to order, using hasAutorips and getAutoripList to gather them.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.util.Misc;

public class INPUTFILTER extends Packetable {

  /**
   * Class-wide slots shared by every INPUTFILTER. Nothing in this class assigns them, so they stay
   * null until other code does, and getToObjectMethod, getAllFields, getFieldTagLUT and
   * getListTagLUT return them exactly as they stand.
   */
  static public Method toObjectMethod = null;
  static public Field [] fields = null;
  static public long [][] ftLUT = null;
  static public long [][] ltLUT = null;
  /**
   * field_tag_array and field_name_array each have 23 entries, so a tag and a name line up at the
   * same index. autoproofpagesetups has no entry in them; it appears in the list arrays instead.
   */
  static final public long [] field_tag_array = {
    0x7e, 0x7f, 0x80, 0x81, 0x82, 0x83, 0x84, 0x85, 0x86, 0x87,
    0x88, 0xb0, 0x8b, 0xb4, 0xc2, 0xdb, 0xe6, 0xe7, 0xe8, 0x11f,
    0x150, 0x168, 0x198
  };
  static final public String [] field_name_array = {
    "hostname",
    "ipaddress",
    "username",
    "password",
    "stripepaths",
    "paths",
    "jobtype",
    "flags",
    "lpi",
    "autorippagesetup",
    "joblist",
    "cachelist",
    "dllfilename",
    "statusflags",
    "privatedata",
    "autoproofdelay",
    "pollinterval",
    "lastpolled",
    "ftpnice",
    "agentip",
    "autoproofnocopies",
    "autoproofminplates",
    "genipoll"

  };
  /**
   * Three list tags that line up by index with list_name_array. stripepaths and paths appear both
   * here and in the field arrays.
   */
  static final public long [] list_tag_array = {
    0x82, 0x83, 0x15e
  };
  static final public String [] list_name_array = {
    "stripepaths",
    "paths",
    "autoproofpagesetups"
  };
  /**
   * Each mask is a single bit, 1 shifted left by its bit number. For example IF_AUTOPROOF_MASK is
   * 4 and IF_POLL_MASK is 16, so setting both gives 20.
   */
  static final public int IF_NEGATIVE_BIT                = 0;
  static final public int IF_NEGATIVE_MASK               = (1 << IF_NEGATIVE_BIT);
  static final public int IF_MIRROR_BIT                  = 1;
  static final public int IF_MIRROR_MASK                 = (1 << IF_MIRROR_BIT);
  static final public int IF_AUTOPROOF_BIT               = 2;
  static final public int IF_AUTOPROOF_MASK              = (1 << IF_AUTOPROOF_BIT);
  static final public int IF_AUTOPROOFSINGLE_BIT         = 3;
  static final public int IF_AUTOPROOFSINGLE_MASK        = (1 << IF_AUTOPROOFSINGLE_BIT);
  static final public int IF_POLL_BIT                    = 4;
  static final public int IF_POLL_MASK                   = (1 << IF_POLL_BIT);
  static final public int IF_USEAGENT_BIT                = 5;
  static final public int IF_USEAGENT_MASK               = (1 << IF_USEAGENT_BIT);
  static final public int IF_DOSTATS_BIT                 = 6;
  static final public int IF_DOSTATS_MASK                = (1 << IF_DOSTATS_BIT);
  static final public int IF_SUPERPOLL_BIT               = 7;
  static final public int IF_SUPERPOLL_MASK              = (1 << IF_SUPERPOLL_BIT);
  static final public int IF_AUTOPROOFNEEDCYAN_BIT       = 8;
  static final public int IF_AUTOPROOFNEEDCYAN_MASK      = (1 << IF_AUTOPROOFNEEDCYAN_BIT);
  static final public int IF_AUTOPROOFNEEDMAGENTA_BIT    = 9;
  static final public int IF_AUTOPROOFNEEDMAGENTA_MASK   = (1 << IF_AUTOPROOFNEEDMAGENTA_BIT);
  static final public int IF_AUTOPROOFNEEDYELLOW_BIT     = 10;
  static final public int IF_AUTOPROOFNEEDYELLOW_MASK    = (1 << IF_AUTOPROOFNEEDYELLOW_BIT);
  static final public int IF_AUTOPROOFNEEDBLACK_BIT      = 11;
  static final public int IF_AUTOPROOFNEEDBLACK_MASK     = (1 << IF_AUTOPROOFNEEDBLACK_BIT);
  static final public int IF_DELETEJOBS_BIT              = 12;
  static final public int IF_DELETEJOBS_MASK             = (1 << IF_DELETEJOBS_BIT);
  static final public int IF_AUTOIMPOSEONLY_BIT          = 13;
  static final public int IF_AUTOIMPOSEONLY_MASK         = (1 << IF_AUTOIMPOSEONLY_BIT);
  static final public int IF_AUTOALLPAGESETUPS_BIT       = 14;
  static final public int IF_AUTOALLPAGESETUPS_MASK      = (1 << IF_AUTOALLPAGESETUPS_BIT);



  static final public int FTP_NICEST       = 100;

  
  public String hostname;
  public String ipaddress;
  public String username;
  public String password;
  /**
   * Pairs a string array with an element count. clone copies no_elements only when data is
   * non-null, and sameAs compares data alone and never looks at no_elements.
   */
  public class INNER_stripepaths {
    public long no_elements;
    public String [] data;
  }
  /**
   * Starts non-null with each instance, and clone and sameAs dereference stripepaths and paths
   * without a null check; only their data arrays are tested for null.
   */
  public INNER_stripepaths stripepaths = new INNER_stripepaths();
  public class INNER_paths {
    public long no_elements;
    public String [] data;
  }
  public INNER_paths paths = new INNER_paths();
  public int jobtype;
  public int flags;
  public int lpi;
  /**
   * A single key that getAutoripList merges with the itemids taken from autoproofpagesetups.
   */
  public SSKEY_ELEMENT autorippagesetup;
  public SSKEY_ELEMENT joblist;
  public SSKEY_ELEMENT cachelist;
  public String dllfilename;
  public int statusflags;
  public SSKEY_ELEMENT privatedata;
  public long autoproofdelay;
  public long pollinterval;
  public long lastpolled;
  public long ftpnice;
  public String agentip;
  public long autoproofnocopies;
  /**
   * Holds SSKEYLIST entries: getAutoripList casts each element to SSKEYLIST and reads its itemid.
   */
  public Vector autoproofpagesetups;
  public long autoproofminplates;
  public SSKEY_ELEMENT genipoll;


  /**
   * Prints the fields to standard error. A non-null password is shown as asterisks, path arrays
   * are shown only as counts, and the autoproof group is printed through debugAutoproof before
   * genipoll.
   */
  public void debugOutput() {
    System.err.println("----------------------------------------");
    System.err.println("Input filter fields:");
    System.err.println("    ____________________________________");
    System.err.println("    String hostname:                    "+hostname);
    System.err.println("    String ipaddress:                   "+ipaddress);
    System.err.println("    String username:                    "+username);
    System.err.println("    String password:                    "+
                       ((password == null) ? null : "********"));
    System.err.println("    INNER_stripepaths stripepaths.data: "+
                       ((stripepaths.data == null) ? "<null>" :
                        (""+stripepaths.data.length+" stripepaths")));
    System.err.println("    INNER_paths paths.data:             "+
                       ((paths.data == null) ? "<null>" :
                        (""+paths.data.length+" paths")));

    System.err.println("    int jobtype:                        "+jobtype);
    // Printed in base 16 without a prefix, so a flags value of 20 appears as 14.
    System.err.println("    int flags:                          "+
                       Integer.toString(flags, 16));
    System.err.println("    int lpi:                            "+lpi);
    System.err.println("    SSKEY_ELEMENT joblist:              "+joblist);
    System.err.println("    SSKEY_ELEMENT cachelist:            "+cachelist);
    System.err.println("    String dllfilename:                 "+dllfilename);
    System.err.println("    int statusflags:                    "+
                       Integer.toString(statusflags,16));
    System.err.println("    SSKEY_ELEMENT privatedata:          "+privatedata);
    System.err.println("    long pollinterval:                  "+pollinterval);
    System.err.println("    long lastpolled:                    "+lastpolled);
    System.err.println("    long ftpnice:                       "+ftpnice);
    System.err.println("    String agentip:                     "+agentip);


    debugAutoproof();
    System.err.println("    SSKEY_ELEMENT genipoll:          "+genipoll);
    System.err.println("----------------------------------------");
  }
  /**
   * Prints the autoproof values, then one line per page-setup entry indexed from 0. The loop is
   * skipped when the Vector is null.
   */
  private final void debugAutoproof() {
    System.err.println("    long autoproofnocopies:             "+autoproofnocopies);
    System.err.println("    long autoproofdelay:                "+autoproofdelay);
    System.err.println("    SSKEY_ELEMENT autorippagesetup:     "+autorippagesetup);
    System.err.println("    Vector autoproofpagesetups:         "+
                       ((autoproofpagesetups == null) ? "<null>" :
                        (""+autoproofpagesetups.size()+" pagesetups")));
    if ((autoproofpagesetups != null)) {
      for (int i=0;i<autoproofpagesetups.size();i++) {
        System.err.println("        "+i+": "+autoproofpagesetups.elementAt(i));
      }
    }
  } 
  /**
   * Starts from super.clone, then gives the copy its own path wrappers, path arrays and page-setup
   * Vector. Writing into those in the copy therefore leaves the original's untouched. The strings
   * and Vector elements themselves are the same references in both objects.
   */
  public Object clone() {
    INPUTFILTER retval = (INPUTFILTER) super.clone();

    retval.stripepaths = new INNER_stripepaths();
    if(this.stripepaths.data != null) {
      retval.stripepaths.data = new java.lang.String[this.stripepaths.data.length];
      for(int i = 0; i < this.stripepaths.data.length; i++) {
        retval.stripepaths.data[i] = this.stripepaths.data[i];
      }
      // no_elements is copied together with the array. When data is null, the fresh wrapper keeps
      // data null and no_elements 0.
      retval.stripepaths.no_elements = this.stripepaths.no_elements;
    }

    retval.paths = new INNER_paths();
    if(this.paths.data != null) {
      retval.paths.data = new java.lang.String[this.paths.data.length];
      for(int i = 0; i < this.paths.data.length; i++) {
        retval.paths.data[i] = this.paths.data[i];
      }
      retval.paths.no_elements = this.paths.no_elements;
    }
      
    
    // When the original's Vector is null this block is skipped, and the copy's field keeps
    // whatever super.clone left in it.
    if(autoproofpagesetups != null) {
      retval.autoproofpagesetups = new Vector(autoproofpagesetups.size());
      for(int i = 0; i < autoproofpagesetups.size(); i++) {
        retval.autoproofpagesetups.addElement(autoproofpagesetups.elementAt(i));
      }
    }
    return retval;
  }
  /**
   * Returns true only when every check below passes, and returns false at the first difference.
   * The order is scalars first, then strings and keys through Misc.compare, then the two path
   * arrays, and last the autorip keys.
   */
  public boolean sameAs(final INPUTFILTER thatfilter) {
    // debug is fixed at false, so the diagnostic prints in this method run only if this assignment
    // is changed.
    boolean debug;
    debug = false;
    // A null argument is reported as unequal rather than raising an exception.
    if(thatfilter == null) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: null parameter to compare with");
      }
      return false;
    }
    if(this.jobtype != thatfilter.jobtype) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: jobtype >"+this.jobtype
                           +"< this VS >"+thatfilter.jobtype+"<");
      }
      return false;
    }
    if(this.flags != thatfilter.flags) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: flags >"+this.flags
                           +"< this VS >"+thatfilter.flags+"<");
      }
      return false;
    }
    if(this.lpi != thatfilter.lpi) {      
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: lpi >"+this.lpi
                           +"< this VS >"+thatfilter.lpi+"<");
      }
      return false;
    }
    if(this.statusflags != thatfilter.statusflags) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: statusflags >"+this.statusflags
                           +"< this VS >"+thatfilter.statusflags+"<");
      }
      return false;
    }
    if(this.autoproofdelay != thatfilter.autoproofdelay) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: autoproofdelay >"+this.autoproofdelay
                           +"< this VS >"+thatfilter.autoproofdelay+"<");
      }
      return false;
    }
    if(this.pollinterval != thatfilter.pollinterval) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: pollinterval >"+this.pollinterval
                           +"< this VS >"+thatfilter.pollinterval+"<");
      }
      return false;
    }
    if(this.lastpolled != thatfilter.lastpolled) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: lastpolled >"+this.lastpolled
                           +"< this VS >"+thatfilter.lastpolled+"<");
      }
      return false;
    }
    if(this.ftpnice != thatfilter.ftpnice) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: ftpnice >"+this.ftpnice
                           +"< this VS >"+thatfilter.ftpnice+"<");
      }
      return false;
    }
    if(this.autoproofnocopies != thatfilter.autoproofnocopies) {      
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: autoproofnocopies >"+this.autoproofnocopies
                           +"< this VS >"+thatfilter.autoproofnocopies+"<");
      }
      return false;
    }
    if(this.autoproofminplates != thatfilter.autoproofminplates) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: autoproofminplates >"+this.autoproofminplates
                           +"< this VS >"+thatfilter.autoproofminplates+"<");
      }
      return false;
    }
    if(!Misc.compare(this.dllfilename , thatfilter.dllfilename)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: dllfilename >"+this.dllfilename
                           +"< this VS >"+thatfilter.dllfilename+"<");
      }
      return false;
    }
    if(!Misc.compare(this.hostname , thatfilter.hostname)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: hostname >"+this.hostname
                           +"< this VS >"+thatfilter.hostname+"<");
      }
      return false;
    }
    if(!Misc.compare(this.ipaddress , thatfilter.ipaddress)) {
      return false;
    }
    if(!Misc.compare(this.username , thatfilter.username)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed:  >"+this.ipaddress
                           +"< this VS >"+thatfilter.ipaddress+"<");
      }
      return false;
    }
    if(!Misc.compare(this.password , thatfilter.password)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: password >"+this.password
                           +"< this VS >"+thatfilter.password+"<");
      }
      return false;
    }
    if(!Misc.compare(this.agentip , thatfilter.agentip)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: agentip >"+this.agentip
                           +"< this VS >"+thatfilter.agentip+"<");
      }
      return false;
    }
    if(!Misc.compare(this.joblist , thatfilter.joblist)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: joblist >"+this.joblist
                           +"< this VS >"+thatfilter.joblist+"<" );
      }
      return false;
    }
    if(!Misc.compare(this.cachelist , thatfilter.cachelist)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: cachelist >"+this.cachelist
                           +"< this VS >"+thatfilter.cachelist+"<");
      }
      return false;
    }
    if(!Misc.compare(this.privatedata , thatfilter.privatedata)) {
      if(debug) {
        System.err.println(""+this.getClass()
                         +" -- sameAs() failed: privatedata >"+this.privatedata
                           +"< this VS >"+thatfilter.privatedata+"<");
      }
      return false;
    }
    if(!Misc.compare(this.genipoll , thatfilter.genipoll)) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: genipoll >"+this.genipoll
                           +"< this VS >"+thatfilter.genipoll+"<");
      }
      return false;
    }
    

    // a null list counts as equal to an empty one
    if(this.stripepaths.data==null) {
      // This array null and the other non-empty is a difference. This array null and the other
      // null or empty falls through as equal. The trailing else-if covers the reverse case: this
      // array empty matches a null other, while a non-empty one does not.
      if(thatfilter.stripepaths.data!=null && thatfilter.stripepaths.data.length!=0) {
        if(debug) {
          System.err.println(""+this.getClass()
                             +" -- sameAs() failed: stripepaths.data >null< this VS >"
                             +thatfilter.stripepaths.data.length+"<");
        }
        return false;
      }      
    } else
      if(thatfilter.stripepaths.data!=null) {
      // When both arrays are present the lengths must match, and then entries must be equal
      // pairwise in order, so ["a","b"] and ["b","a"] differ.
      if(this.stripepaths.data.length!=thatfilter.stripepaths.data.length) {
        if(debug) {
          System.err.println(""+this.getClass()
                             +" -- sameAs() failed: stripepaths.data >"+this.stripepaths.data.length
                             +"< this VS >"+thatfilter.stripepaths.data.length+"<");
        }
        return false;
      }
      for(int i=0;i<this.stripepaths.data.length;i++) {
        // equals is called on this filter's entry, so each entry here must be non-null. A null on
        // the other side just makes equals return false.
        if(!this.stripepaths.data[i].equals(thatfilter.stripepaths.data[i])) {
          if(debug) {
            System.err.println(""+this.getClass()
                               +" -- sameAs() failed: stripepaths.data["+i
                               +"] >"+this.stripepaths.data[i]
                               +"< this VS >"+thatfilter.stripepaths.data[i]+"<");
          }
          return false;
        }
      }
    }
    else if (this.stripepaths.data.length!=0) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: stripepaths.data >"+this.stripepaths.data.length
                           +"< this VS >null<");
      }
      return false;
    }

    // Follows the same rules as stripepaths. For example, this [] against a null other matches,
    // this ["x"] against a null other does not, and equal-length arrays must agree entry by entry
    // in order.
    if(this.paths.data==null) {
      if(thatfilter.paths.data!=null && thatfilter.paths.data.length!=0) {
        if(debug) {
          System.err.println(""+this.getClass()
                             +" -- sameAs() failed: paths.data >null< this VS >"
                             +thatfilter.paths.data.length+"<");
        }
        return false;
      }      
    } else
      if(thatfilter.paths.data!=null) {
      if(this.paths.data.length!=thatfilter.paths.data.length) {
        if(debug) {
          System.err.println(""+this.getClass()
                             +" -- sameAs() failed: paths.data >"+this.paths.data.length
                             +"< this VS >"+thatfilter.paths.data.length+"<");
        }
        return false;
      }
      for(int i=0;i<this.paths.data.length;i++) {
        if(!this.paths.data[i].equals(thatfilter.paths.data[i])) {
          if(debug) {
            System.err.println(""+this.getClass()
                               +" -- sameAs() failed: paths.data["+i
                               +"] >"+this.paths.data[i]
                               +"< this VS >"+thatfilter.paths.data[i]+"<");
          }
          return false;
        }
      }
    }
    else if(this.paths.data.length!=0) {
      if(debug) {
        System.err.println(""+this.getClass()
                           +" -- sameAs() failed: paths.data >"+this.paths.data.length
                           +"< this VS >null<");
      }
      return false;
    }

    
    
    
    // A filter has autorips when autorippagesetup is set or autoproofpagesetups holds at least one
    // entry. If only one side has them the filters differ. If neither has them, every check has
    // passed and the result is true.
    boolean obody = hasAutorips(this);
    boolean cbody = hasAutorips(thatfilter);
    if (obody && cbody) {
      
      // Both lists are built fresh on each call, so the code below may clear them without touching
      // either filter.
      Vector a = this.getAutoripList(this);
      Vector b = this.getAutoripList(thatfilter);

      // Order is ignored: the sizes must be equal, and each key of a only has to match some key of
      // b through SSKEY_ELEMENT.sameAs. For example, [K1,K2] and [K2,K1] match.
      if (a.size() == b.size()) {
      
        int d = a.size();
        
        boolean elementfound = false;
                              
        // At worst this makes d × d sameAs calls. elementfound is reset for each key of a, and the
        // first key with no match ends the comparison.
        for (int i=0; i<d; i++) {
          SSKEY_ELEMENT one = (SSKEY_ELEMENT)a.elementAt(i);
          elementfound = false;
          
          for (int e=0; e<d; e++) {
            SSKEY_ELEMENT two = (SSKEY_ELEMENT) b.elementAt(e);
            if (two.sameAs(one)) {
              elementfound = true;
              break;
            }
          }
          if (!elementfound) {
            if (debug) {
              System.err.println(""+this.getClass()+" -- sameAs() failed : could not find >"+one+"< in the other input filter");
            }
            return false;
          }
        }
        // Every earlier check has passed by this point, so the filters are equal.
        return true;
      } else {
        
        if (debug) {
          System.err.println(""+this.getClass()+" ***** original *******");
          for (int i=0;i<a.size(); i++) {
            System.err.println( "       " + i + ": " + a.elementAt(i));
          }
          System.err.println(""+this.getClass()+" ***** cloned *******");
          for (int i=0;i<b.size(); i++) {
            System.err.println( "       " + i + ": " + b.elementAt(i));
          }
        }
                
        if (debug) {
          System.err.println(""+this.getClass()+" -- sameAs() failed : different autorip count >"+a.size()+"< VS >"+b.size()+"<");
        }
        // Clears only the two temporary lists built above; the filters' own fields stay as they
        // were.
        a.removeAllElements();
        a = null;
        b.removeAllElements();
        b = null;
      }
      return false;
    } else if (cbody || obody) {
      if(debug) {
        System.err.println(""+this.getClass()+" -- sameAs() failed : one auto rip is empty, the other isn't");
      }
      return false;
    }
    return true;
  }
  /**
   * Returns true when autoproofpagesetups has at least one entry, or when that Vector is null or
   * empty but autorippagesetup is non-null. Otherwise returns false. Throws NullPointerException
   * for a null argument.
   */
  private final boolean hasAutorips(final INPUTFILTER o) throws NullPointerException {
    if (o != null) {
      boolean allpsbody = false;
      if (o.autoproofpagesetups != null) {
        if (o.autoproofpagesetups.size() == 0) {
          allpsbody  = (o.autorippagesetup == null);
        }
      } else allpsbody  = (o.autorippagesetup == null);

      return !allpsbody;
    } else throw  new NullPointerException("ss.data.INPUTFILTER.hasAutorips() null argument");
  }
  /**
   * Collects the itemid of each SSKEYLIST in autoproofpagesetups, then appends autorippagesetup
   * unless one of those keys already matches it by sameAs. Returns null when the Vector is null or
   * empty and autorippagesetup is null. Example: itemids [K1,K2] with autorippagesetup matching K2
   * give [K1,K2]; a different key K3 gives [K1,K2,K3]. Throws NullPointerException for a null
   * argument.
   */
  public Vector getAutoripList(final INPUTFILTER o) throws NullPointerException {
    Vector retval = null;
    if (o != null) {
      final Vector psp = o.autoproofpagesetups;
      final SSKEY_ELEMENT sp = o.autorippagesetup;

      // An empty Vector is handled like a null one and leaves retval null, so the branch further
      // down creates the list for autorippagesetup alone.
      if (psp != null && psp.size() > 0) {
        retval = new Vector(psp.size());
        for (int i = 0;  i < psp.size(); i++) {
          retval.addElement(((SSKEYLIST)psp.elementAt(i)).itemid);
        }
      }

      if ((sp != null)) {
        if (retval != null) {
          boolean addme = false;
          SSKEY_ELEMENT e;
          for (int i=0;i<retval.size();i++) {
            e = (SSKEY_ELEMENT) retval.elementAt(i);
            // addme turns true as soon as a matching key is found, and the key is appended only
            // when addme stays false.
            if (sp.sameAs(e)) {
              addme  = true;
              break;
            }
          }
          if (!addme) retval.addElement(sp);
        } else {
          // No page-setup keys were collected, so the list holds autorippagesetup alone.
          retval = new Vector(1);
          retval.addElement(sp);
        }
      }
      return retval;
    }
    else throw new NullPointerException("ss.data.INPUTFILTER.getAutoripList() null argument");
  }
  /**
   * Each getter returns the class-wide static object itself, not a copy, so writing into a
   * returned array changes it for every INPUTFILTER. The four slots that are not final return null
   * until something assigns them.
   */
  public Field [] getAllFields() {
    return INPUTFILTER.fields;
  }
  public Method getToObjectMethod() {
    return INPUTFILTER.toObjectMethod;
  }
  public long [][] getFieldTagLUT() {
    return INPUTFILTER.ftLUT;
  }
  public long [][] getListTagLUT() {
    return INPUTFILTER.ltLUT;
  }
  public long [] getFieldTagArray() {
    return INPUTFILTER.field_tag_array;
  }
  public long [] getListTagArray() {
    return INPUTFILTER.list_tag_array;
  }
  public String [] getFieldNameArray() {
    return INPUTFILTER.field_name_array;
  }
  public String [] getListNameArray() {
    return INPUTFILTER.list_name_array;
  }

}
