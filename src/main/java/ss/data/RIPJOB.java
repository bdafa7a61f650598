/*
 * Holds one RIP-processed job as public fields, with page and imposition Vectors, and class-wide
 * tables that pair field names with numeric tags by index. It also makes the job transferable
 * through AWT data transfer. getPlates turns the first page into a Vector of SinglePlate objects.
 * The CT and LW passes create one plate per valid output plane, and the extras and archive passes
 * then attach paths only to plates that already exist, so the order of the passes matters. setRIP
 * stores the source RIP that each newly created plate receives, so it has to be called before
 * getPlates for plates to carry it.
 */
package ss.data;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import ss.basis.Packetable;
import ss.comm.DATAINFO;
import ss.util.SinglePlate;

/**
 * This defines a single "job" that has been processed by a RIP.
 * It is a useful class to wrap them all up in
 **/
public class RIPJOB extends Packetable implements Transferable
{

  /**
   * A non-static inner class, so each instance belongs to an enclosing RIPJOB; nothing here sets
   * its count or its array.
   */
  public class INNER_customdata
  {
    public long no_elements;
    public String[] data;
  }

  /**
   * The full name associated with the job.
   **/
  public String name;

  /**
   * The job id
   **/
  public int jobid;

  /**
   * The job type.
   **/
  public int jobtype;

  /**
   * Time the job inserted
   **/
  public long jobtime;

  /**
   * Time of last poll access.
   **/
  public long polltime;

  /**
   * The job size!
   **/
  public long jobsize;

  /**
   * The status at this time
   **/
  public int status;

  /**
   * The previous status
   **/
  public int prevstatus;

  /**
   * The number of times that we have polled
   * since we have last had a status change
   **/
  public int pollcountsincestatuschange;

  /**
   * The last time when status changed
   **/
  public long prevstatustime;

  /**
   * An array of RIPJOBPAGE objects.
   * Plates are obtained from these page objects
   **/
  public Vector page;

  /**
   * The name of the job on the RIP from which comes this job
   **/
  public String ripjobname;

  /**
   * The id number of the job
   **/
  public int ripjobid;

  /**
   * Some flags about the job
   **/
  public int flags;

  /**
   * Array of impositions
   **/
  public Vector impose;

  /**
   * Some number about impositions
   **/
  public int imposeunits;

  /**
   * Something about file failures
   **/
  public long filefailurecount;

  // inner classes
  public INNER_customdata customdata = new INNER_customdata ();

  /**
   * Bit positions in a flag word; positions 0 to 4 each have a mask below equal to 1 shifted left
   * by the position, e.g. IMPOSE_BIT 4 gives IMPOSE_MASK 16, while LASTVALID_BIT 31 has no mask.
   */
  public static final int NEWJOB_BIT = 0;
  public static final int NEWPOLLFILE_BIT = 1;
  public static final int AUTOPROOFED_BIT = 2;
  public static final int READYFORAUTOPROOF_BIT = 3;
  public static final int IMPOSE_BIT = 4;
  public static final int LASTVALID_BIT = 31;

  public static final int NEWJOB_MASK = 1;
  public static final int NEWPOLLFILE_MASK = 2;
  public static final int AUTOPROOFED_MASK = 4;
  public static final int READYFORAUTOPROOF_MASK = 8;
  public static final int IMPOSE_MASK = 16;

  // Statics
  public static Method toObjectMethod = null;
  /**
   * Shared by every RIPJOB and null at class load; nothing in this class assigns them, so the
   * getters return whatever is stored when they are called.
   */
  public static Field[] fields = null;
  public static long[][] ftLUT = null;
  public static long[][] ltLUT = null;

  // arrays
  public static final long[] field_tag_array = {
    0x0000001A, 0x0000001B, 0x00000084, 0x0000001C, 0x0000001D, 0x0000000D,
    0x0000001E, 0x0000001F, 0x00000020, 0x00000021, 0x000000D8, 0x000000D9,
    0x000000DA, 0x0000013B, 0x00000152, 0x0000019E
  };
  /**
   * Entry i names the field carried under field_tag_array[i], e.g. index 5 pairs jobsize with tag
   * 0x0D; both arrays hold 16 entries.
   */
  public static final String[] field_name_array = {
    "name", "jobid", "jobtype", "jobtime", "polltime", "jobsize",
    "status", "prevstatus", "pollcountsincestatuschange", "prevstatustime", "ripjobname", "ripjobid",
    "flags", "imposeunits", "filefailurecount", "customdata"
  };
  /**
   * customdata appears here and in the field arrays under the same tag 0x19E, while page and
   * impose appear only as list entries.
   */
  public static final long[] list_tag_array = {
    0x00000022, 0x0000013A, 0x0000019E
  };
  public static final String[] list_name_array = {
    "page", "impose", "customdata"
  };

  /**
   * These getters return the class-wide arrays themselves, not copies, so a change made through a
   * returned array is seen by every RIPJOB.
   */
  public Method getToObjectMethod ()
  {
    return toObjectMethod;
  }

  public Field[] getAllFields ()
  {
    return fields;
  }

  public long[][] getFieldTagLUT ()
  {
    return ftLUT;
  }

  public long[][] getListTagLUT ()
  {
    return ltLUT;
  }

  public long[] getFieldTagArray ()
  {
    return field_tag_array;
  }

  public long[] getListTagArray ()
  {
    return list_tag_array;
  }

  public String[] getFieldNameArray ()
  {
    return field_name_array;
  }

  public String[] getListNameArray ()
  {
    return list_name_array;
  }

  /**
   * Indexes into data_flavors; getTransferData depends on them matching the array order.
   */
  private static final int RIPJOB_FLAVOR = 0;
  private static final int SINGLEPLATE_FLAVOR = 1;
  /**
   * Set by setRIP and copied into each plate that the CT and LW passes create; it stays null until
   * setRIP is called.
   */
  private DATAINFO source_rip;
  // classes are looked up by name when first needed
  private static Class ripJobClass, singlePlateClass;
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so the data_flavors
   * initializer can call it without handling a checked exception.
   */
  static  Class loadClass (String class_name)
  {
    try {
      return Class.forName (class_name);
    } catch (java.lang.ClassNotFoundException e) {
      throw new NoClassDefFoundError (e.getMessage());
    }
  } // end loadClass ()
  /**
   * Built once at class initialisation with an empty presentable name; the null checks mean each
   * class is looked up only the first time.
   */
  public static final DataFlavor[] data_flavors =
  {
    new DataFlavor ((ripJobClass != null) ? ripJobClass : (ripJobClass = loadClass ("ss.data.RIPJOB")), ""),
    new DataFlavor ((singlePlateClass != null) ? singlePlateClass : (singlePlateClass = loadClass ("ss.util.SinglePlate")), "")
  };
  public DataFlavor[] getTransferDataFlavors ()
  {
    return data_flavors;
  }
  /**
   * Scans linearly and stops at the first equal flavor; a null df fails because equals is called
   * on it.
   */
  public boolean isDataFlavorSupported (DataFlavor df)
  {
    boolean fl = false;
    for (int m = 0; m < data_flavors.length; m++)
    {
      fl = df.equals (data_flavors[m]);
      if (fl == true) break;
    }
    return fl;
  }
  /**
   * The SinglePlate flavor returns the whole Vector from getPlates, which is null when the job has
   * no pages; any other flavor throws UnsupportedFlavorException.
   */
  public Object getTransferData (DataFlavor df) throws UnsupportedFlavorException
  {
    if (df.equals (data_flavors[RIPJOB_FLAVOR]))
    {
      return this;
    }
    else if (df.equals (data_flavors[SINGLEPLATE_FLAVOR]))
    {
      return getPlates ();
    }
    else {
      throw new UnsupportedFlavorException (df);
    }
  }
  public void setRIP (DATAINFO rip)
  {
    source_rip = rip;
  }
  /**
   * The copy gets its own page and impose Vectors of the same entries: a finalized copy empties
   * its Vectors (SSObject.finalize), which must not empty the original's.
   */
  public Object clone ()
  {
    RIPJOB copy = (RIPJOB) super.clone ();
    if (page != null) copy.page = new Vector (page);
    if (impose != null) copy.impose = new Vector (impose);
    return copy;
  }
  /**
   * Returns null when name is unset.
   */
  public String toString ()
  {
    return name;
  }
  
  
  /**
   * Accepts output planes 11 to 14 and any plane of 16 or more, so 12 and 20 pass, while 15, 0 and
   * every value below 11 fail.
   */
  private final boolean isSepValid (int ndx)
  {
    boolean res = false;
    if ((ndx == 11) || (ndx == 12) || (ndx == 13) || (ndx == 14) || (ndx >= 16)) res = true;
    return res;
  }
  
  /**
   * p is cleared after each miss, so when no plate has outputplane ndx, the loop ends with null
   * rather than the last plate checked.
   */
  private final SinglePlate matchPlate (Vector vp, int ndx)
  {
    SinglePlate p = null;
    boolean fl;
    for (int j = 0; j < vp.size(); j++)
    {
      p = (SinglePlate) vp.elementAt (j);
      fl = (p.outputplane == ndx);
      if (fl == true)
      {
        break;
      }
      p = null;
    }
    return p;
  }
  
  /**
   * For each plane mapped by each gxfiles path, adds the path to the plate that already has that
   * output plane, or creates a plate when the plane passes isSepValid. A plane that fails and has
   * no plate is dropped. For example, two paths that both map plane 12 give one plate whose ct_vec
   * holds both paths. Paths with no map data are skipped.
   */
  private final void match_CT_Plates (RIPJOBPAGE rjp, Vector v)
  {
    if (rjp == null) return;
    if (rjp.gxfiles == null) return;
    if (rjp.gxfiles.size() == 0) return;
    Iterator it = rjp.gxfiles.iterator();
    while (it.hasNext() == true)
    {
      RIPJOBPATH path_obj = (RIPJOBPATH) it.next ();
      if (path_obj.plates.data == null) continue;
      for (int m = 0; m < path_obj.plates.data.length; m++)
      {
        PLATEMAP pmap = path_obj.plates.data[m];
        SinglePlate pe = matchPlate (v, pmap.outputplane);
        if (pe != null)
        {
          // was found
          pe.ct_vec.addElement (path_obj);
          pe.hasCT = true;
        }
        else
        {
          if (isSepValid (pmap.outputplane) == true)
          {
            pe = new SinglePlate (this);
            pe.ct_vec.addElement (path_obj);
            pe.hasCT = true;
            pe.outputplane = pmap.outputplane;
            pe.inputplane = pmap.inputplane;
            pe.new_outputplane = pmap.outputplane;
            pe.source_rip = source_rip;
            v.addElement (pe);
          }
        }
      }
    }
  }
  
  /**
   * Runs the same matching as the CT pass, but over txfiles into lw_vec; since CT runs first, an
   * LW path for an already seen plane joins that existing plate.
   */
  private final void match_LW_Plates (RIPJOBPAGE rjp, Vector v)
  {
    if ((rjp.txfiles == null) || (rjp.txfiles.size() == 0)) return;
    Iterator it = rjp.txfiles.iterator();
    while (it.hasNext() == true)
    {
      RIPJOBPATH path_obj = (RIPJOBPATH) it.next ();
      if (path_obj.plates.data == null) continue;
      for (int k = 0; k < path_obj.plates.data.length; k++)
      {
        PLATEMAP pmap = path_obj.plates.data[k];
        SinglePlate pe = matchPlate (v, pmap.outputplane);
        if (pe != null)
        {
          // was found
          pe.lw_vec.addElement (path_obj); pe.hasLW = true;
        }
        else
        {
          if (isSepValid (pmap.outputplane) == true)
          {
            pe = new SinglePlate (this);
            pe.lw_vec.addElement (path_obj);
            pe.hasLW = true;
            pe.outputplane = pmap.outputplane;
            pe.inputplane = pmap.inputplane;
            pe.new_outputplane = pmap.outputplane;
            pe.source_rip = source_rip;
            v.addElement (pe);
          }
        }
      }
    }
  }
  
  /**
   * Never creates plates. A valid plane attaches the path to the first plate with that
   * outputplane, plane 0 attaches it to every plate, and any other plane, or a valid plane with no
   * plate, is ignored.
   */
  private final void match_EX_Plates (RIPJOBPAGE rjp, Vector v)
  {
    if ((rjp.extrafiles == null) || (rjp.extrafiles.size() == 0)) return;
    Iterator it = rjp.extrafiles.iterator();
    while (it.hasNext() == true)
    {
      RIPJOBPATH path_obj = (RIPJOBPATH) it.next ();
      if (path_obj.plates.data == null) continue;
      for (int k = 0; k < path_obj.plates.data.length; k++)
      {
        PLATEMAP pmap = path_obj.plates.data[k];
        if (isSepValid (pmap.outputplane) == true)
        {
          for (int j = 0; j < v.size(); j++)
          {
            SinglePlate pe = (SinglePlate) v.elementAt (j);
            if (pe.outputplane == pmap.outputplane)
            {
              pe.extras_vec.addElement (path_obj);
              pe.hasExtra = true;
              break;
            }
          }
        }
        else if (pmap.outputplane == 0)
        {
          // outputplane 0 applies to every plate
          for (int j = 0; j < v.size(); j++)
          {
            SinglePlate pe = (SinglePlate) v.elementAt (j);
            pe.extras_vec.addElement (path_obj);
            pe.hasExtra = true;
          }
        }
      }
    }
  }
  
  /**
   * Follows the same rules as the extras pass, into archive_vec, so archive paths reach only
   * plates made by the CT and LW passes.
   */
  private final void match_ARC_Plates (RIPJOBPAGE rjp, Vector v)
  {
    if ((rjp.archivefiles == null) || (rjp.archivefiles.size() == 0)) return;
    Iterator it = rjp.archivefiles.iterator();
    while (it.hasNext() == true)
    {
      RIPJOBPATH path_obj = (RIPJOBPATH) it.next ();
      if (path_obj.plates.data == null) continue;
      for (int k = 0; k < path_obj.plates.data.length; k++)
      {
        PLATEMAP pmap = path_obj.plates.data[k];
        if (isSepValid (pmap.outputplane) == true)
        {
          for (int j = 0; j < v.size(); j++)
          {
            SinglePlate pe = (SinglePlate) v.elementAt (j);
            if (pe.outputplane == pmap.outputplane)
            {
              pe.archive_vec.addElement (path_obj);
              pe.hasArchive = true;
              break;
            }
          }
        }
        else if (pmap.outputplane == 0)
        {
          // outputplane 0 applies to every plate
          for (int j = 0; j < v.size(); j++)
          {
            SinglePlate pe = (SinglePlate) v.elementAt (j);
            pe.archive_vec.addElement (path_obj);
            pe.hasArchive = true;
          }
        }
      }
    }
  }
  
  /**
   * Returns null for a missing or empty page list, and an empty Vector when the first page yields
   * no plates; later pages are not read. For example, a CT path for plane 12 and an extras path
   * mapping planes 0 and 13 give one plate, for plane 12, holding both paths; plane 13 is dropped
   * because no plate exists for it.
   */
  public Vector getPlates ()
  {
     Vector v = new Vector ();
     if (page == null) return null;
     if (page.size() == 0) return null;
     RIPJOBPAGE rjp = (RIPJOBPAGE) page.firstElement();
     match_CT_Plates (rjp, v);
     match_LW_Plates (rjp, v);
     match_EX_Plates (rjp, v);
     match_ARC_Plates (rjp, v);
     // Each plate takes the page's colour for its outputplane, and old_cmyk_colour keeps a clone
     // of it, a separate object from the one the plate holds.
     for (int m = 0; m < v.size(); m++)
     {
       SinglePlate pe = (SinglePlate) v.elementAt (m);
       pe.setCMYKCOLOUR (rjp.getCMYKCOLOUR (pe.outputplane));
       pe.old_cmyk_colour = (CMYKCOLOUR) pe.getCMYKCOLOUR ().clone ();
     }
     return v;
  }

}
