package ss.apps.gradation;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import ss.awt.ActionNotice;
import ss.data.SSLUTCURVE;
import ss.guikits.LabelKit;

/**
CurveEvaluationNotice displays the effect of a particular gradation curve, or of a dot gain curve.
*/

public class CurveEvaluationNotice extends ActionNotice {

  /**
  Stores the SSLUTCURVE DATA whose graphic representation will be the one to display.
  */

  private SSLUTCURVE lutcurve;

  /**
  A canvas used to display CMYK lines.
  */

  private CurveEvaluationCanvas cmyk_canvas;

  /**
   * Closing the window only hides it, so the same notice, with its canvas and curve, can be shown
   * again.
   */
  UserWindowListener window_listener = new UserWindowListener();

  /********************* overriding ActionNotice methods *********************************/

  public Object getResult() { return null; }

  /**
  Use this method to set the curve whose graphic effect is to be displayed.
  @param l The curve whose graphic effect is to be displayed.
  */

  public void setSSLUTCURVE(SSLUTCURVE l) {
    lutcurve = l;
    // The canvas is created in the constructor, so this works on any constructed notice; the curve
    // is passed through to it.
    cmyk_canvas.setSSLUTCURVE(lutcurve);
  }

  /**
  Use this method to signal to this notice that the curve it is displaying has been modified, and its display should be updated.
  */

  public void updateCurves() {
    // A hidden notice is not redrawn. AWT can return null graphics for a component that is not on
    // screen.
    if(isVisible()) {
      Graphics g = cmyk_canvas.getGraphics();
      if(g != null) {
        cmyk_canvas.updateShapes(g);
        g.dispose();
      }
    }
  }

  /**
  Use this method to specify whether the curve whose graphic effect is going to be displayed is a gradation curve or a dot gain curve.
  @param flag If <i>false</i>, the curve to be displayed is a gradation curve, if <i>true</i> it is a dot gain curve.
  */

  public void setDotGain(boolean flag) {
    cmyk_canvas.setDotGain(flag);
  }

  /************** end overriding ActionNotice methods ***********************************/

  private final void createGUI() {
    cmyk_canvas = new CurveEvaluationCanvas();
  }

  public CurveEvaluationNotice(Frame parent_) {
    super(LabelKit.getLabel(13800),parent_);
    // Must run before addContent, otherwise cmyk_canvas is still null when it is added.
    createGUI();
    this.addContent(cmyk_canvas);
    this.addWindowListener(window_listener);
  }

  /*************************** window listener ***********************************************/

  private class UserWindowListener implements WindowListener {
    public void windowClosing(WindowEvent e) {
      // The notice is never disposed here, so later setSSLUTCURVE and updateCurves calls reach the
      // same canvas.
      CurveEvaluationNotice.this.setVisible(false);
    }
    public void windowClosed(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
  }
}
