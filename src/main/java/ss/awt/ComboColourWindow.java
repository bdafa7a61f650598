/*
 * Frame that hosts either a ComboColourChooser (CHOOSE) or a ComboColourModify (MODIFY), picked at
 * construction, with optional Accept and Cancel buttons. setComboColour keeps the given colour and
 * hands the pane a clone, so edits and clicks change only the clone. Accept, or a COUPLE_OF_CLICKS
 * event on a selected list entry, stores the clone as the result, hides the frame and notifies the
 * registered listeners; Cancel does the same with a null result. Without buttons the frame's
 * listener ignores every event, so no result is set or announced.
 */
package ss.awt;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.startup.SSImages;
import ss.basis.SSConstants;
import ss.data.SSCOMBOCOLOUR;
import ss.dnd.DNDManager;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;

public class ComboColourWindow extends BFrame {

     private Frame frame;
   
     private BPanel pane = null;
     /**
      * Colour passed to setComboColour; this class reads it only to make the clone.
      */
     protected SSCOMBOCOLOUR originalComboColour;
     /**
      * Clone handed to the pane; in CHOOSE mode the chooser's click handler overwrites its values.
      */
     protected SSCOMBOCOLOUR modifiedComboColour;
     private Component colourPane;
     private BButton accept_button;
     private BButton cancel_button;
     
     protected ComboColourWindow this_one = this;
     
     /**
      * CHOOSE or MODIFY as given to the constructor; any other value creates no pane.
      */
     private int method;
     private boolean useButtons = false;
     
     public final static int CHOOSE = 2922;
     public final static int MODIFY = 3533;
     
     private UserActionListener action_listener = new UserActionListener();
     private static final String CMD_ACCEPT = "ACCEPT";
     private static final String CMD_CANCEL = "CANCEL";
   
     private DNDManager dman;
     
     /**
      * Receivers of the close event; notifyListeners calls them in the order they were added.
      */
     private Vector action_listeners = new Vector();
     private String action_command;
     private SSCOMBOCOLOUR result = null;
     
     public void setEnabledLook(boolean isEnabled) {
            if(pane != null) pane.setEnabledLook(isEnabled);
     }

     public void setDNDManager(DNDManager dman) {
            this.dman = dman;
            ((UserAppComponent)colourPane).setDNDManager(this.dman);
     }
     
     /**
      * A null colour keeps the previous original and clone and only disables Accept.
      */
     public void setComboColour(SSCOMBOCOLOUR combocolour) {
            if(combocolour != null) {
               originalComboColour = combocolour;
               modifiedComboColour = (SSCOMBOCOLOUR)originalComboColour.clone();
               switch(method) {
                      case CHOOSE:
                           ((ComboColourChooser)colourPane).setComboColour(modifiedComboColour);
                           break;
                      case MODIFY:
                           ((ComboColourModify)colourPane).setComboColour(modifiedComboColour);
                           break;
                      default:
                           break;
               }
               if(accept_button != null) accept_button.setEnabled(true);
            } else {
               if(accept_button != null) accept_button.setEnabled(false);
            }
     }
     
     public int getMode() {
            return method;
     }
     
     public UserAppComponent getUserAppComponent() {
            return (UserAppComponent)colourPane;
     }
        
     /**
      * The event's source is this frame, and its command is whatever setActionCommand set,
      * possibly null.
      */
     private final void notifyListeners() {
            ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action_command);
            for(int i=0; i<action_listeners.size(); i++)
                ((ActionListener)action_listeners.elementAt(i)).actionPerformed(ae);
     }
        
     public void addActionListener(ActionListener listener) {
            if(listener != null)
               action_listeners.addElement(listener);
     }
        
     public void removeActionListener(ActionListener listener) {
            if(listener != null)
               action_listeners.removeElement(listener);
     }
        
     public void setActionCommand(String command) {
            action_command = command;
     }
        
     public String getActionCommand() {
            return action_command;
     }
     
     public SSCOMBOCOLOUR getResult() {
            return result;
     }
     
     private class UserActionListener implements ActionListener {
             
             BList blist;
             
             public void actionPerformed(ActionEvent ae) {
                    // Without buttons there is no Accept control, so list clicks and commands are
                    // all ignored.
                    if(!useButtons) return;
                    if(ae.getActionCommand().equals(CMD_ACCEPT)) {
                        result = modifiedComboColour;
                        this_one.setVisible(false);
                        notifyListeners();
                    } else if(ae.getActionCommand().equals("ONE_CLICK")) {
                        blist = (BList)ae.getSource();
                        if(blist.getSelectionModel().getSelected() != null) {
                           accept_button.setEnabled(true);
                        } else {
                           accept_button.setEnabled(false);
                        }
                    } else if(ae.getActionCommand().equals("COUPLE_OF_CLICKS")) {
                        blist = (BList)ae.getSource();
                        if(blist.getSelectionModel().getSelected() != null) {
                           result = modifiedComboColour;
                           this_one.setVisible(false);
                           notifyListeners();
                        }
                    } else if(ae.getActionCommand().equals(CMD_CANCEL)) {
                        result = null;
                        this_one.setVisible(false);
                        notifyListeners();
                    }
             }
     }
     
     /**
      * Centres the frame over its owner when it is shown. In CHOOSE mode with buttons, Accept is
      * enabled only if the chooser currently holds a DATAINFO, and this check also runs when the
      * frame is hidden.
      */
     public void setVisible(boolean b) {
            if(b && frame != null) {
               setLocation(ImageProcessor.getCenteringPoint(frame.getLocation(), frame.getSize(), getSize()));
            }
            if(useButtons && method == CHOOSE) {
               if(((ComboColourChooser)colourPane).getDATAINFO() != null)
                  accept_button.setEnabled(true);
               else accept_button.setEnabled(false);
            }
            super.setVisible(b);
     }
     
     public void setFrame(Frame frame) {
            this.frame = frame;
     }
     
     /**
      * The pane sits in row 0 and takes all extra space; the optional button row sits in row 1
      * with no vertical weight. In CHOOSE mode this frame's listener is added to the chooser's
      * list next to the chooser's own listener, so one click both copies the colour into the clone
      * and updates Accept.
      */
     private final void createGUI() {
             GridBagLayout gridbag = new GridBagLayout();
             GridBagConstraints c = new GridBagConstraints();
             ComboColourChooser comp;
             BPanel tempPane;
             
             pane = new BPanel();
             pane.setLayout(gridbag);
             
             switch(method) {
                    case CHOOSE:
                         setTitle(LabelKit.getLabel(440));
                         comp = new ComboColourChooser(false);
                         comp.dndBList.addActionListener(action_listener);
                         colourPane = comp;
                         break;
                    case MODIFY:
                         setTitle("Modify");
                         tempPane = new ComboColourModify();
                         colourPane = tempPane;
                         break;
                    default:
                         break;
             }

             c.fill = c.BOTH;
             c.weightx = 1.0d;
             c.weighty = 1.0d;
             c.gridy = 0;
             c.gridwidth = c.REMAINDER;
             c.insets = SSConstants.INSETS_GAP_ALL;
             gridbag.setConstraints(colourPane, c);
             pane.add(colourPane);
             
             if(useButtons) {
                BPanel buttons = new BPanel();
                buttons.setLayout(new GridLayout(1,2,3,3));
                
                accept_button = ActionKit.createButton(1, action_listener);
                accept_button.setFont(SSConstants.boldFont);
                accept_button.setActionCommand(CMD_ACCEPT);
                // Starts disabled until a colour is set or a list entry is selected.
                accept_button.setEnabled(false);
                buttons.add(accept_button);
                
                cancel_button = ActionKit.createButton(2, action_listener);
                cancel_button.setActionCommand(CMD_CANCEL);
                buttons.add(cancel_button);
                c.weighty = 0.0d;
                c.gridy = 1;
                c.gridwidth = c.REMAINDER;
                c.insets = SSConstants.INSETS_GAP_ALL;
                gridbag.setConstraints(buttons, c);
                pane.add(buttons);
             }
   
             add(pane, java.awt.BorderLayout.CENTER);
     }
    
     /**
      * The layout is built before pack, and the size is then fixed at 270 by 350 whatever the
      * packed size was.
      */
     public ComboColourWindow(int mod, boolean useButtons) {
            super();
            
            ((BFrame)this).setBackground(SSConstants.TRANSIENT_BG);
            ((BFrame)this).setForeground(SSConstants.TRANSIENT_FG);
            
            this.useButtons = useButtons;
            method = mod;
            createGUI();
            
            setIconImage(SSImages.getUserAppImageSet(1000)[1]);
            
            pack();
            setSize(new Dimension(270, 350));
     }
}
