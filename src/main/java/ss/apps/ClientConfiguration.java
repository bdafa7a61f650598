/*
 * Builds a small AWT dialog whose single checkbox edits the client boolean stored under
 * NOTICES_AUTOFRONT through TaskManager. Each call to setVisible, whether showing or hiding,
 * reloads the checkbox from the stored value, so edits that were never accepted are discarded. The
 * accept button writes the checkbox state back, records "OK" as the result and signals completion
 * through the ActionNotice superclass. Cancel records null instead and leaves the stored value
 * unchanged. Toggling the checkbox re-enables the accept button that cancel disables.
 */
package ss.apps;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.basis.SSConstants;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;

/**
 * Dialog for editing client side preferences, such as whether
 * notices are brought to the front automatically.
 *
 */

public class ClientConfiguration extends ActionNotice {

    // Property values
    public static final String NOTICES_AUTOFRONT = "notices_autofront";

	// Private variables
    private UserActionListener action_listener = new UserActionListener();
    /**
     * Attached only to the checkbox; any state change re-enables accept_button.
     */
    private UserItemListener item_listener = new UserItemListener();
    
    /**
     * Value returned by getResult: "OK" after accept, null after cancel or before any button
     * press.
     */
    private String r_val = null;
    private Checkbox autofront_tick;
    private BButton accept_button, cancel_button;


    private class UserActionListener implements ActionListener {
        BButton button;
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() instanceof BButton) {
                button = (BButton)evt.getSource();
                // Both branches set the result before notify_done, so code reacting to the notice
                // reads the final value, and then hide the dialog; events from any other source
                // are ignored.
                if (button == accept_button) {
                    // Store the client preference
                	TaskManager.setClientBoolean(NOTICES_AUTOFRONT, autofront_tick.getState());
                	setResult("OK");
                	notify_done();
                	setVisible(false);
                	return;                	
                };
                if (button == cancel_button) {
                	setResult(null);
                	// Because accept stays disabled after a cancel, the dialog cannot be accepted
                	// when shown again until the user toggles the checkbox.
                	accept_button.setEnabled(false);
                	notify_done();
                	setVisible(false);
                	return;                	
                };
            };
        };
    };
    
    private class UserItemListener implements ItemListener {
    	public void itemStateChanged(ItemEvent e) {
    		accept_button.setEnabled(true);
    	};
    };


    public Object getResult() { 
        return r_val;
    };    
    
    
    /**
     * Force a notifyDone call
     */
    private final void notify_done() {
        super.notifyDone();
    };

    private final void setResult(String r_val) {
        this.r_val = r_val;
    };    
    


    private final BPanel createGUI() {
        GridBagLayout gr = new GridBagLayout();
        // The message, checkbox and buttons fill rows 0 to 2. The extra fourth row weight gives
        // the spare vertical space to a row below them, so the rows in use are not stretched.
        // Equal column weights split the width evenly between the two buttons.
        double row_w[]={0.0,0.0,0.0,1.0};
        double col_w[]={1.0,1.0};
        gr.rowWeights = row_w;
        gr.columnWeights = col_w;
        BPanel b_pan1 = new BPanel(gr);
        b_pan1.setBackground(SSConstants.UTIL_BG);
        GridBagConstraints constraints = new GridBagConstraints();
        int row = 0;
        constraints.gridx = 0;  constraints.gridy=row;
        // REMAINDER makes the message and checkbox span both columns until gridwidth is reset to 1
        // for the buttons.
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.fill=GridBagConstraints.NONE;
        Label message_label = LabelKit.createLabel(13702, true, true);
        constraints.insets = SSConstants.INSETS_BIG_GAP_TLxR;  
        // row++ uses the current value and then advances it, so the message lands in row 0, the
        // checkbox in row 1 and both buttons in row 2.
        constraints.gridy=row++;
        gr.setConstraints(message_label, constraints);
        b_pan1.add(message_label);

        autofront_tick = new Checkbox(LabelKit.getLabel(13701));
        autofront_tick.addItemListener(item_listener);
        constraints.insets = SSConstants.INSETS_BIG_GAP_xLBR;
        constraints.gridy=row++;
        gr.setConstraints(autofront_tick, constraints);
        b_pan1.add(autofront_tick);

        constraints.gridwidth=1;
        constraints.gridy=row++;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        
        accept_button = ActionKit.createButton(1, action_listener);
        accept_button.setFont(SSConstants.boldFont);
        accept_button.setBackground(SSConstants.UTIL_GADGET_BG);
        constraints.gridx=0; 
        gr.setConstraints(accept_button, constraints);
        b_pan1.add(accept_button);

        cancel_button = ActionKit.createButton(2, action_listener);
        cancel_button.setFont(SSConstants.plainFont);
        cancel_button.setBackground(SSConstants.UTIL_GADGET_BG);
        constraints.gridx=1; 
        gr.setConstraints(cancel_button, constraints);
        b_pan1.add(cancel_button);
        
        return b_pan1;
    };

    public void setVisible(boolean visible) {
        // autofront_tick must already exist here, which the constructor guarantees by calling
        // createGUI before anything else.
        autofront_tick.setState(TaskManager.getClientBoolean(NOTICES_AUTOFRONT));
        super.setVisible(visible);   
    };

    public ClientConfiguration(Frame parent) {
        super(LabelKit.getLabel(13700), parent);
        addContent(createGUI());  
    };
};
