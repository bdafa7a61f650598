package ss.basis;

import java.io.Serializable;

import ss.data.SSKEY_ELEMENT;
import ss.util.ObjectShredder;

/**
 * Root base class for cloneable, serializable system objects
 * carrying an ID, an SSKEY and a name.
 */
public class SSObject
  implements Cloneable, Serializable {

  //*********************************************************  Private Instance

  /** Name
    */
    private String name;


  /** ID
    */
    private long ID=0;



  /** SSKEY
    */
    private SSKEY_ELEMENT sskey=null;


  //***************************************************  ID/SSKEY Maintenance

  /** Releases the object's contents through ObjectShredder.
    */
  public void finalize() throws Throwable {

    // The class lookup is done once and kept in iccProfileDataClass for later calls.
    if (getClass()==(iccProfileDataClass!=null?iccProfileDataClass
        :(iccProfileDataClass=classForName("ss.data.ICCPROFILEDATA")))) {
    }

    // Every finalized object is passed to ObjectShredder, including subclasses.
    ObjectShredder.shred(this);
  }


  //************************************************************  Data Methods

  public long getID() {
    return ID;
  }


  /** Returns a shallow object clone, or null on failure.
    */
    public Object clone() {
      try{
        // The copy is shallow: name and sskey are shared with the original.
        return super.clone();
      }
      catch(CloneNotSupportedException cnse){
        System.err.println(
          this.getClass()+" -- CloneNotSupportedException");
          return null;
      }
      catch(OutOfMemoryError oome){
        System.err.println(
          this.getClass()+" -- OutOfMemoryError");
          return null;
      }
    }


  /** Returns the officially designated SSKEY for this object.
    */
    public SSKEY_ELEMENT getSSKey() {
      return sskey;
    }


  /** Sets the official SSKEY for this object.
    */
    public void setSSKey(SSKEY_ELEMENT sskey) {
      this.sskey = sskey;
    }



  /** Returns same as toString().
    */
    public String getMatchString() {
      return toString();
    }


  /** Returns the object name, or "<null>" if none is set.
    */
    public String getName() {
      // Never returns null; an unset or null name reads as "<null>".
      return (name != null)? name : "<null>";
    }


  /** Sets object alias/name.
    */
    public void setName(String name) {
      this.name = name;
    }

  /**
   * Turns the checked ClassNotFoundException into an Error, so the static-initialiser-style
   * callers need no throws clause.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  private static Class iccProfileDataClass;

}
