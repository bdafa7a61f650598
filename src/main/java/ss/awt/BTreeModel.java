/*
 * Holds a forest of BTreeNode roots and flattens it into list rows, one per visible node, in
 * depth-first order. Each change to the structure (add, remove, setCollapsed) calls updateIndices.
 * updateIndices clears index_array and walks each root through updateNode, which refills the
 * array, recounts row_count and sets each node's depth, flags and depth_paint. Listeners are then
 * told through fireIntervalAdded or fireIntervalRemoved. index_array grows by increment beyond
 * capacity, and trimToSize resizes it to the smallest such step that fits row_count.
 */
package ss.awt;

import java.util.Enumeration;
import java.util.Vector;

import ss.util.BBitSet;
import ss.util.StringUtil;

public class BTreeModel extends AbstractDataModel {

  /**
   * Slots 0 to row_count-1 hold the visible nodes in display order.
   */
  private BTreeNode[] index_array;
  private int row_count = 0;
  private int capacity = 5;        // the initial size
  private int increment = 3;
  /**
   * Root nodes only; their children are reached through the nodes themselves.
   */
  private Vector data = new Vector();

  public int getSize() {
    return(row_count);
  }

  public Object get(int index) {
    if (index < 0)
      return(null);
    if (index < row_count)
      return(index_array[index]);
    else
      return(null);
  }

  /**
   * Compares by identity. It returns -1 for null and for any node hidden under a collapsed
   * ancestor.
   */
  public int getIndex(BTreeNode ch) {

    for (int i=0, l=row_count; i < l; i++) {
      if (ch == index_array[i])
        return(i);
    }
    return(-1);
  }

  /**
   * The first pass returns the first row whose content match string starts with matchstring,
   * case-sensitively. If none does, the second pass searches each node's own match string without
   * regard to case and picks the row where the hit starts earliest. Ties go to the lower row,
   * because only a strictly smaller pos replaces the current pick. Returns -1 when nothing
   * matches.
   */
  public int getMatchedIndex(String matchstring) {

    int i, l, m;
    int pos, lastpos;
    String str;

    l = row_count;
    for (i=0; i < l; i++) {
      str = index_array[i].getContent().getMatchString();
      if (str.startsWith(matchstring))
        return(i);
    }

    lastpos = -1;
    m = -1;
    for (i=0; i < l; i++) {
      if ((pos=StringUtil.indexOfNoCase(index_array[i].getMatchString(),
                                        matchstring)) != -1) {
        if (lastpos == -1) {
          lastpos = pos;
          m = i;
        }
        else {
          if (pos < lastpos) {
            lastpos = pos;
            m = i;
          }
        }
      }
    }

    return(m);
  }

  public Vector getRootNodes() {
    // Returns a shallow copy, so adding to or removing from the result leaves the model's root
    // list unchanged.
    return((Vector)data.clone());
  }

  public int getRootNodeCount() {
    return(data.size());
  }

  public synchronized void add(BTreeNode p) {
    if (p != null) {

      data.addElement(p);
      // Rows of the new root are appended after the existing ones. For example, with 5 rows and a
      // root showing 2 rows, the interval fired is 5..6.
      int row_n = row_count;
      updateIndices();
      int end_row = row_count-1;
      fireIntervalAdded(this, row_n, end_row);
      trimToSize();
    }
  }

  public void removeAll() {
    int i, l;

    if (row_count <= 0) {
      row_count = 0;
      return;
    }
    l = data.size();
    for (i=0; i < l; i++) {
      ((BTreeNode)data.elementAt(i)).clearNode();
    }
    data.removeAllElements();
    for (i=0; i < index_array.length; i++)
      index_array[i] = null;
    l = row_count;
    row_count = 0;
    fireIntervalRemoved(this, 0, l-1);
    trimToSize();
  }

  private final int containsNode(BTreeNode r, BTreeNode[] p) {

    if ((p != null) && (r != null)) {
      int i, l;
      for (i=0, l=p.length; i < l; i++)
        if (p[i] == r)
          return(i);
      return(-1);
    }
    return(-1);
  }

  // Return index of r in p
  private final int removeSelected(BTreeNode r, BTreeNode[] p) {
    int i;

    i = containsNode(r, p);
    // Descend on the children!
    Vector ch = r.childrenVector();
    for (int m=0; m < ch.size(); m++) {
      removeSelected((BTreeNode)ch.elementAt(m), p);
    }

    if (i > -1) {
      if (r.getParent() != null) {
        r.getParent().removeChild(r);
      }
      r.clearNode();
      ch = null;
    }
    return(i);
  }

  // Do not allow any children to survive the parent death!
  private final void removeSelected_orig(BTreeNode r, BTreeNode[] p, boolean is_selected) {
    int i;

    i = containsNode(r, p);
    Enumeration e = r.children();
    if (e != null) {
      boolean is_selected_sub = (i > -1);
      while (e.hasMoreElements()) {
        removeSelected_orig((BTreeNode)e.nextElement(), p, is_selected_sub);
      }
    }
    if (i > -1) {
      if (r.getParent() != null) {
        r.getParent().removeChild(r);
      }
      r.clearNode();
      e = null;
    }
  }

  /**
   * Collects the nodes first, because the given indices describe the current rows and every
   * removal shifts them. Out-of-range indices leave null slots, which are skipped. Afterwards all
   * old rows are reported removed and all new rows added, rather than exact ranges.
   */
  public void remove(final int[] inx) {
    int i, l, inx_len;
    BTreeNode[] p;

    if (inx == null)
      return;
    if ((row_count <= 0) || (inx.length <= 0))
      return;
    inx_len = inx.length;
    p = new BTreeNode[inx_len];
    for (i=0; i < inx_len; i++) {
      int ii = inx[i];
      if (ii < row_count && ii > -1) {
        if (inx[i] > -1) {
          p[i] = (BTreeNode)index_array[inx[i]];
        }
      }
    }
    for (i=inx_len-1; i > -1; i--) {
      if (p[i] != null) {
        if (p[i].getParent() != null) {
          p[i].getParent().removeChild(p[i]);
        }
        else {
          data.removeElement(p[i]);
        }
        p[i].clearNode();
      }
    }
    for (i=0; i < p.length; i++)
      p[i] = null;
    p = null;

    // Update everything.
    l = row_count;
    updateIndices();
    trimToSize();
    fireIntervalRemoved(this, 0, l-1);
    if (row_count > 0)
      fireIntervalAdded(this, 0, row_count-1);
  }

  public void remove_orig(final int[] inx) {
    int i, j, l, inx_len;
    BTreeNode[] p;

    if (inx == null)
      return;
    if ((row_count <= 0) || (inx.length <= 0))
      return;
    inx_len = inx.length;
    p = new BTreeNode[inx_len];
    for (i=0; i < inx_len; i++) {
      if (inx[i] < row_count && inx[i] > -1) {
        if (inx[i] > -1) {
          p[i] = (BTreeNode)index_array[inx[i]];
        }
      }
    }
    BBitSet bs = new BBitSet(row_count);
    l = data.size();
    if (l > 0) {
      for (i=l-1; i > -1; i--) {
        BTreeNode t = (BTreeNode)data.elementAt(i);
        if (t != null) {
          j = containsNode(t, p);
          removeSelected_orig(t, p, j > -1);
          if (j > -1) {
            data.removeElementAt(i);
            t = null;
          }
        }
      }
      for (i=0; i < p.length; i++)
        p[i] = null;
      p = null;

      // Update everything.
      fireIntervalRemoved(this, 0, row_count-1);
      updateIndices();
      trimToSize();
      fireIntervalAdded(this, 0, row_count-1);
    }
  }

  public boolean remove(int i) {
    return(remove(i, true));
  }

  /**
   * A root is taken out of data and cleared, while a child is cleared inside removeChild. With
   * row_count 10, removing row 3 that shows 2 descendants leaves 7 rows and fires 3..3+10-7-1 = 5.
   */
  private final boolean remove(int i, final boolean fire) {

    boolean primary_level = false;

    if (i < row_count) {
      if (i > -1) {
        BTreeNode n = (BTreeNode)index_array[i];
        if (n != null) {
          int row_n = row_count;
          BTreeNode o = n.getParent();
          if (o == null) {
            if (data.removeElement(n)) {
              primary_level = true;
              n.clearNode();
            }
          }
          else {
            if (o.removeChild(n))
              primary_level = true;
          }
          if (primary_level) {
            updateIndices();
            if (fire)
              fireIntervalRemoved(this, i, i+row_n-row_count-1);
            trimToSize();
          }
        }
      }
    }
    return(primary_level);
  }

  // TODO
  public void insert(BTreeNode e, int index) {
    ;
  }

  public BTreeNode set(BTreeNode n, int index) {
    return(null);
  }

  /**
   * The count is taken while the subtree is expanded: before collapsing, or after expanding. cnt
   * therefore includes the node itself, and the changed rows are index+1 to index+cnt-1. A node at
   * row 2 with 3 visible descendants gives 3..5.
   */
  public void setCollapsed(final boolean value, final int index) {
    BTreeNode node;

    if (index < row_count) {
      node = (BTreeNode)index_array[index];
      if (node != null) {
        if (value != node.isCollapsed()) {
          int cnt = 0;
          if (value) {
            cnt = getVisibleCount(node);
            node.setCollapsed(value);
          }
          else {
            node.setCollapsed(value);
            cnt = getVisibleCount(node);
          }
          updateIndices();
          if (value) {
            fireIntervalRemoved(this, index+1, index+cnt-1);
          }
          else {
            fireIntervalAdded(this, index+1, index+cnt-1);
          }
        }
      }
    }
  }


  private final void expandIndexArray() {
    BTreeNode[] tmp;
    tmp = index_array;
    index_array = new BTreeNode[index_array.length+increment];
    System.arraycopy(tmp, 0, index_array, 0, tmp.length);
    for (int i=0; i < tmp.length; i++)
      tmp[i] = null;
    tmp = null;
  }

  /**
   * l is the number of increments above capacity that row_count needs, rounded up, and j becomes
   * capacity+l*increment. p is the number of increments the current length holds. With capacity 5,
   * increment 3 and row_count 10, l=2 and the target size is 11; an array of 20 (p=5) is replaced.
   */
  public void trimToSize() {
    int p = (index_array.length - capacity) / increment;
    int j = row_count-capacity;
    int l = j / increment + (j % increment > 0 ? 1 : 0);
    j = capacity + (l > 0 ? l * increment : 0);
    if (p != l) {
      BTreeNode[] tmp = index_array;
      index_array = new BTreeNode[j];
      System.arraycopy(tmp, 0, index_array, 0, row_count);
      for (int i=0; i < tmp.length; i++)
        tmp[i] = null;
      tmp = null;
    }
  }

  /**
   * Counts the node itself plus, only when it is expanded, the visible rows of each child, so a
   * leaf or a collapsed node gives 1.
   */
  private final int getVisibleCount(final BTreeNode parent) {

    int l = 0;

    if (parent != null) {
      l++;
      if (!parent.isCollapsed()) {
        Enumeration e = parent.children();
        if (e != null) {
          while (e.hasMoreElements()) {
            l += getVisibleCount((BTreeNode)e.nextElement());
          }
        }
      }
    }
    return(l);
  }

  private final void setDepthPaintBit(BTreeNode r, int bit, boolean val) {
    // Sets or clears bit number bit of depth_paint across the whole subtree; XOR with all ones
    // gives the clearing mask. A long holds bits for depths 0 to 63.
    r.depth_paint = val ? r.depth_paint | (1l << bit) : r.depth_paint & ((1l << bit) ^ 0xFFFFFFFFFFFFFFFFl);
    Enumeration e = r.children();
    if (e != null) {
      while (e.hasMoreElements()) {
        setDepthPaintBit((BTreeNode)e.nextElement(), bit, val);
      }
    }
  }

  /**
   * Appends node as the next row, resets and recomputes its depth, flags and depth_paint, then
   * recurses into its children only when it is expanded. Nodes inside a collapsed subtree keep
   * their old values.
   */
  private final void updateNode(final BTreeNode node, final int depth) {

    int l = 0;
    BTreeNode o;

    node.depth = depth;
    node.flags = 0;
    node.depth_paint = 0l;
    o = node.getParent();

    // List stuff
    if (index_array.length < row_count+1) {
      expandIndexArray();
    }
    index_array[row_count] = node;
    row_count++;

    if (node.isCollapsed()) {
      node.flags &= ~BTreeNode.ISEXPANDED_MASK;
    }
    else {
      node.flags |= BTreeNode.ISEXPANDED_MASK;
    }
    if (o == null) {
      node.flags &= ~BTreeNode.ISCHILD_MASK;
    }
    else {
      node.flags |= BTreeNode.ISCHILD_MASK;
      l = o.getChildCount();
      if (l > -1) {
        int p = o.getChildIndex(node);
        // ISBAD is set when the parent does not list this node, or when the parent reports itself
        // a leaf.
        if (p == -1) {
          node.flags |= BTreeNode.ISBAD_MASK;
        }
        else if (p == l-1) {
          node.flags &= ~BTreeNode.ISMIDDLE_MASK;
          // When the last child is reached, its earlier siblings have already been visited and
          // reset. The bit for the parent's depth set on them and their subtrees is therefore not
          // wiped by the reset at the top.
          Vector ch = o.childrenVector();
          if (ch != null) {
            l = ch.size();
            if (l > 1) {
              for (int i=0, m=l-1; i < m; i++)
                setDepthPaintBit((BTreeNode)ch.elementAt(i), o.getDepth(), true);
            }
            ch = null;
          }
        }
        else {
          node.flags |= BTreeNode.ISMIDDLE_MASK;
        }
      }
      else {
        node.flags |= BTreeNode.ISBAD_MASK;
      }
    }

    Enumeration e = node.children();
    if (e != null) {
      // ISPARENT depends only on having children, so a collapsed node with children still gets it.
      node.flags |= BTreeNode.ISPARENT_MASK;
      if (!node.isCollapsed())
        while (e.hasMoreElements()) {
          updateNode((BTreeNode)e.nextElement(), depth+1);
        }
    }
    else {
      node.flags &= ~BTreeNode.ISPARENT_MASK;
    }
  }

  private final synchronized void updateIndices() {
    int i, l;
    
    l = data.size();
    for (i=0; i < index_array.length; i++)
      index_array[i] = null;
    row_count = 0;
    for (i=0; i < l; i++)
      updateNode((BTreeNode)data.elementAt(i), 0);
  }

  /**
   * Non-positive arguments keep the defaults of 5 and 3.
   */
  private final void construct(final int capacity, final int increment) {
    if (capacity > 0)
      this.capacity = capacity;
    if (increment > 0)
      this.increment = increment;
    index_array = new BTreeNode[this.capacity];
  }

  public BTreeModel() {
    construct(capacity, increment);
  }

  public BTreeModel(final int capacity, final int increment) {
    construct(capacity, increment);
  }
}
