/*
 * Shows a BTreeModel as a list whose rows are the visible nodes of a tree, and lets the keyboard
 * and mouse move the selection and collapse or expand rows. The constructor swaps the inherited
 * data model for a fresh BTreeModel, installs a BTreeNode_Painter, and hooks the key and mouse
 * listeners to the canvas. The listeners read the selected rows from sm and call tm.setCollapsed,
 * which rebuilds the model's row list. Both listeners depend on tm and sm, which the constructor
 * sets.
 */
package ss.awt;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ss.awt.painters.BTreeNode_Painter;

public class BTreeBList extends BList {

  NodeActionListener action_listener = new NodeActionListener(); 
  NodeMouseListener mouse_listener = new NodeMouseListener(); 
  NodeKeyListener key_listener = new NodeKeyListener(); 
  private BTreeModel tm;
  DefaultSelectionModel sm;

  private class NodeActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
    }
  };

  private class NodeKeyListener implements KeyListener {

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
      if (e == null)
        return;
      // An empty model returns early, so the row lookups below never run against an empty list.
      if (tm.getSize() <= 0)
        return;
      int[] i = sm.getSelected();
      if (i == null)
        return;
      // Backspace uses only the first selected row, while Left and Right act on every selected
      // row.
      int index = i[0];
      if (e.getSource() == BTreeBList.this) {
        int k = e.getKeyCode();
        if ((k == KeyEvent.VK_BACK_SPACE) && (e.getModifiers() == 0)) {
          // A root's parent is null, and getIndex(null) finds no row and returns -1, so Backspace
          // on a root leaves the selection unchanged.
          BTreeNode n = ((BTreeNode) tm.get(index)).getParent();
          int p = tm.getIndex(n);
          if (p > -1)
            sm.setSelectionInterval(p, p);
        } else
          // Collapse
          if ((k == KeyEvent.VK_LEFT) && (e.getModifiers() == 0)) {
          // Walks the selection from the last row to the first. Collapsing a row removes only the
          // rows after it, so the earlier indices in i still point at the same nodes.
          for (int m= i.length-1; m>=0; m--) {
            BTreeNode n = (BTreeNode)tm.get(i[m]);
            if ((!n.isLeaf()) && (!n.isCollapsed())) {
              tm.setCollapsed(true, i[m]);
            }
          }
        } else
          // Expand
          if ((k == KeyEvent.VK_RIGHT) && (e.getModifiers() == 0)) { 
          // Goes backwards for the same reason: expanding inserts rows only below the row being
          // expanded.
          for (int m= i.length-1; m>=0; m--) {
            BTreeNode n = (BTreeNode)tm.get(i[m]);
            if ((!n.isLeaf()) && (n.isCollapsed())) {
              tm.setCollapsed(false, i[m]);
            }
          }
        }
      }
    }

    public void keyReleased(KeyEvent e) {
    }
  };

  private class NodeMouseListener implements MouseListener {
    Point p;
    int pressed_index, released_index; 
    BTreeNode n;

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
      if (e.getSource() == canvas) {
        // The pressed row is remembered so that mouseReleased can treat a press and release on the
        // same row as a click.
        pressed_index = canvas.locationToIndex(e.getPoint());
      }
    }

    public void mouseReleased(MouseEvent e) {
      if (e.getSource() == canvas) {
        p = e.getPoint();
        released_index  = canvas.locationToIndex(p);
        if (released_index > -1) {
          if (pressed_index == released_index) {
            n = (BTreeNode)tm.get(released_index);
            if (n != null) {
              // A release inside the node's rectangle r toggles a non-leaf node. A double click
              // elsewhere on the row expands the whole subtree and selects it.
              if (n.r.contains(p)) {
                if (!n.isLeaf())
                  tm.setCollapsed(!n.isCollapsed(), released_index);
              }
              else {
                if (e.getClickCount() == 2) {
                  expandAndSelect(released_index);
                }
              }
            }
          }
        }
      }
    }

    // Expands the row and its whole subtree, selecting every row on the way.
    // Returns the number of descendant rows below the given one.
    private final int expandAndSelect(final int inde) {
      // Child i of the row sits at inde+1+i+cnt, where cnt counts the rows already opened beneath
      // earlier children. Example: a row at 4 whose first child has 2 descendants puts that child
      // at 5, its descendants at 6 and 7, and the second child at 4+2+1+1=8.
      tm.setCollapsed(false, inde);
      BTreeNode n = (BTreeNode)tm.get(inde);
      if (inde > -1)
        sm.addSelectionInterval(inde, inde);
      int l = n.getChildCount(), cnt=0;
      if (l > 0) {
        for (int i=0; i < l; i++) {
          n.getChildAt(i);
          cnt += expandAndSelect(inde+cnt+i+1);
        }
      }
      // getChildCount gives -1 for a leaf, so this makes a leaf add no rows.
      if (l == -1)
        l = 0;
      return(l+cnt);
    }

  };

  public BTreeBList(String match_string) {
    super();
    setVisibleRowCount(16);
    setHeaderWidth(200);
    addActionListener(action_listener);
    canvas.addKeyListener(key_listener);
    canvas.addMouseListener(mouse_listener);

    // The old model is kept so that, once replaced, this list can stop listening to it and it can
    // be emptied.
    DefaultDataModel ddm = (DefaultDataModel)getDataModel();
    tm = new BTreeModel();
    setDataModel(tm);
    setPainter(new BTreeNode_Painter(this, match_string));
    sm = (DefaultSelectionModel)getSelectionModel();
    sm.setSelectionMode(3);

    ddm.removeDataListener(this);
    ddm.removeAll();
    ddm = null;
  }
}
