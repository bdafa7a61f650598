/*
 * Tree node that holds an SSObject content, a parent link, a Vector of children and a collapsed
 * flag. It also carries transient display fields (depth, flags, r, depth_paint), which BTreeModel
 * fills when it flattens the tree. A node counts as a leaf when it has no children Vector or an
 * empty one, and every child accessor returns null or -1 for a leaf instead of touching the
 * Vector. Removing a child also clears it, which empties and detaches its entire subtree.
 */
package ss.awt;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import ss.basis.SSObject;

// Generic tree node
//
public class BTreeNode extends SSObject {

 /**
  * Each MASK equals 1 shifted left by its BIT, and each marks one flag in the flags field.
  */
 public static final int     ISPARENT_BIT = 0x00;
 public static final int     ISPARENT_MASK = 0x01;
 public static final int     ISEXPANDED_BIT = 0x01;
 public static final int     ISEXPANDED_MASK = 0x02;
 public static final int     ISCHILD_BIT = 0x02;
 public static final int     ISCHILD_MASK = 0x04;
 public static final int     ISMIDDLE_BIT = 0x03;
 public static final int     ISMIDDLE_MASK = 0x08;
 public static final int     ISBAD_BIT = 0x04;
 public static final int     ISBAD_MASK = 0x10;

  /**
   * Last value handed out by getNewChromosome; 0 means none yet.
   */
  private static long kromo = 0l;

  // Program structure
  protected BTreeNode parent = null;
  protected Vector children = null;
  protected SSObject content = null;
  protected boolean collapsed = false;

  // Volatile data
  public transient int depth = 0;
  public transient int flags = 0;
  public transient Rectangle r = new Rectangle();
  public transient long depth_paint = 0l; // one bit per depth level

  public BTreeNode   getParent() {
    return(parent);
  }

    public int getDepth() {
      return(depth);
    }

    public int getFlags() {
      return(flags);
    }

  /**
   * Returns null for a leaf, so callers must check before enumerating.
   */
  public Enumeration children() {
    return((isLeaf() ? null : children.elements()));
  }

  public Vector    childrenVector() {
    return((isLeaf() ? null : children));
  }

  /**
   * Gives -1 for any leaf, including one with an empty Vector, so it never returns 0.
   */
  public int getChildCount() {
    return((isLeaf() ? -1 : children.size()));
  }

  public BTreeNode   getChildAt(int index) {
    // An index outside 0..size-1 gives null instead of throwing.
    return((isLeaf() ? null : (index < children.size() && index > -1 ? (BTreeNode)children.elementAt(index) : null)));
  }

  public int getChildIndex(BTreeNode child) {
    return((isLeaf() ? -1 : children.indexOf(child)));
  }

  public void addChild(BTreeNode child) {
    if (child != null) {
      if (children == null) {
        // Wild estimate that the starting array size will be 3 objects.
        //
        children = new Vector(3,2);
      }
      children.addElement(child);
      // The back-link lets getParent and the model's removal code find this parent.
      child.parent = this;
    }
  }

  public void insertChild(BTreeNode child, int index) {
    if (child != null) {
      if (children == null) {
        // Wild estimate that the starting array size will be 3 objects.
        //
        children = new Vector(3,2);
      }
      // The index is clamped: at or past the end it appends, and a negative index inserts at the
      // front.
      if (index >= children.size()) {
        children.addElement(child);
      }
      else {
        if (index < 0)
          children.insertElementAt(child, 0);
        else
          children.insertElementAt(child, index);
      }
      child.parent = this;
    }
  }

  /**
   * Besides detaching the child, this clears it, so its whole subtree is emptied. Returns false
   * for a leaf or an out-of-range index.
   */
  public boolean removeChild(int index) {
    BTreeNode n;
    if (!isLeaf()) {
      if (index >= children.size() || index < 0)
        return(false);
      n = (BTreeNode)children.elementAt(index);
      children.removeElementAt(index);
      n.clearNode();
      n = null;
      return(true);
    }
    else {
      return(false);
    }
  }

  public boolean removeChild(BTreeNode child) {
    if (!isLeaf()) {
      if (child == null)
        return(false);
      // The child is found by Vector.indexOf, which compares with equals.
      int i = children.indexOf(child);
      if (i > -1) {
        BTreeNode n = (BTreeNode)children.elementAt(i);
        children.removeElementAt(i);
        n.clearNode();
        n = null;
        return(true);
      }
      else {
        return(false);
      }
    }
    else {
      return(false);
    }
  }

  private int row;
  private String d_str="   ";
  /**
   * Prints to standard error the running row number, three spaces per depth level, and the
   * content's text. debugOutput resets the row counter, so numbering starts at 0 each time.
   */
  private final void debugNode(final BTreeNode o, int d) {
    String s = "";
    for (int i=0; i < d; i++)
      s += d_str;
    System.err.println(row+" - "+s+o.getContent().toString());
    row++;
    d++;
    Enumeration e = o.children();
    if (e != null) {
      while (e.hasMoreElements())
        debugNode((BTreeNode)e.nextElement(), d);
    }
  }
  public void debugOutput() {
    row = 0;
    debugNode(this, 0);
  }

  private final void clearNode(final BTreeNode o) {
    if (o != null) {
      // Children are cleared before this node, so the enumeration is used up before the Vector is
      // emptied and set to null.
      Enumeration e = o.children();
      if (e != null) {
        while (e.hasMoreElements())
          clearNode((BTreeNode)e.nextElement());
      }

      o.clearContent();
      o.r = null;
      if (o.children != null)
        o.children.removeAllElements();
      o.children = null;
      o.parent = null;
    }
  }

  public void clearNode() {
    clearNode(this);
  }

  /**
   * An empty children Vector also counts as a leaf, so removing the last child turns a parent back
   * into a leaf.
   */
  public boolean isLeaf() {
    if (children == null)
      return(true);
    else {
      if (children.size() == 0)
        return(true);
      else
        return(false);
    }
  }

  public boolean isCollapsed() {
    return(collapsed);
  }

  public void setCollapsed(boolean v) {
    collapsed = v;
  }

  public SSObject    getContent() {
    return(content);
  }

  public SSObject    setContent(SSObject c) {
    SSObject cc = content;
    content = c;
    return(cc);
  }

  public void clearContent() {
    content = null;
  }

  public Image getIcon() {
    return(null);
  }


  /**
   * The first call seeds the value from the current time in milliseconds, and later calls add one,
   * so values differ between calls within a run.
   */
  public static long getNewChromosome() {

    if (kromo == 0l) {
      kromo = System.currentTimeMillis();
    }
    else
      kromo++;
    return(kromo);
  }


  public BTreeNode(SSObject c) {
    content = c;
  }

  /**
   * ll sets whether the node starts collapsed.
   */
  public BTreeNode(SSObject c, boolean ll) {
    content = c;
    collapsed = ll;
  }
}
