/*
 * Presents a UserGUIPanel built from a USERGUI above an Accept/Cancel button row. setUserGUI must
 * be called to build the content and title; either button then stores a result, calls notifyDone
 * and hides the notice. Accept stores the panel's snapshot, Cancel stores null.
 */
package ss.awt;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ss.basis.SSConstants;
import ss.data.USERGUI;

public class UserGUINotice extends ActionNotice implements ActionListener {
  private UserGUIPanel ugpanel = null;
  private USERGUI usergui = null;
  private boolean ok_pressed = false;
  private Object result = null;
  private BButton accept_button;
  private BButton cancel_button;

  /**
   * result is assigned before notifyDone runs, so getResult already holds the outcome at that
   * point.
   */
  public void actionPerformed(ActionEvent ae) {
    if (ae.getSource() == accept_button) {
      if (ugpanel != null)
        result = ugpanel.getSnapshot();
      else {
        System.err.println(getClass()+" ** Error:: actionPerformed(), null ugpanel");
        result = null;
      }
    } else result = null;
    notifyDone();
    setVisible(false);
  }

  /**
   * Null after Cancel, before any press, or when Accept found no panel.
   */
  public Object getResult() { return result; }

  /**
   * The panel row gets weighty 1.0 and fills both ways, so it takes any extra height; the button
   * row, a 1x2 grid with 4-pixel gaps, only stretches across.
   */
  private final BPanel createGUI() {
    BPanel bpnl = new BPanel(new GridLayout(1,2,4,4));
    accept_button = new BButton("Accept");
    accept_button.addActionListener(this);
    accept_button.setFont(SSConstants.boldFont);
    bpnl.add(accept_button);
    cancel_button = new BButton("Cancel");
    cancel_button.addActionListener(this);
    cancel_button.setFont(SSConstants.plainFont);
    bpnl.add(cancel_button);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c  = new GridBagConstraints();
    BPanel gbpnl = new BPanel(gridbag);
    Component protem;
    if (ugpanel != null) protem = ugpanel;
    else protem = new Label("** Error, <null> ugpanel **",Label.CENTER);

    c.weighty = 1.0;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.insets = SSConstants.INSETS_BIG_GAP_TLxR;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(protem, c);
    gbpnl.add(protem);

    c.weighty = 0.0;
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.insets = SSConstants.INSETS_BIG_GAP_xLBR;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(bpnl, c);
    gbpnl.add(bpnl);
    return gbpnl;
  }

  /**
   * Each call builds a fresh panel and adds another content block; the title comes from the
   * USERGUI's name.
   */
  public void setUserGUI(USERGUI ugui) throws NullPointerException {
    if (ugui == null) throw new NullPointerException("ss.awt.UserGUINotice.setUserGUI(null)");
    this.usergui = ugui;
    this.ugpanel = new UserGUIPanel(this.usergui);
    setTitle(this.usergui.name);
    addContent(createGUI());
  }

  public UserGUINotice(Frame parent) {
    super("UserGUI",parent);
    setBackground(SSConstants.TRANSIENT_BG);
  }
}
