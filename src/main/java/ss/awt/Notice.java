package ss.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.startup.SSImages;
import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.util.Timeable;
import ss.util.Timer;

/**
 * A very simple dialog handling class.<br> 
 * Use it to query the user for a simple response (OK, CANCEL etc).<br>
 */

public class Notice extends BFrame {

    /**
     * This dialog is used for OK/CANCEL etc brief responses.
     * @see #Notice
     */
    public static final int USER_BUTTONS = 52290;

    /**
     * This dialog is used for options selection purposes.
     * @see #Notice
     */
    public static final int USER_OPTIONS= 52291;

    /**
     * This dialog is used simply for text input purposes.
     * @see #Notice
     */
    public static final int USER_INPUT = 52292;

    /** 
     * This dialog is used simply to display some message.<br>
     * @see #Notice
     */
    public static final int USER_MESSAGE = 52293;

    /**
     * Number of client data slots; valid indexes run from 0 to 31.
     */
    public static final int MAX_CLIENT_DATA_COUNT = 32;
    private ImageProcessor IPU = new ImageProcessor();

    /** 
     * Will contain the value <i>true</i> if the user has responded, <i>false</i> otherwise. 
     * If desired, the caller might wait (poll) for this value to change.<br>
     * Also note that it may be useful to set thus value to <i>true</i> in response to some error condition etc. 
     */
    public volatile boolean done = false;

    /** 
     *  Background, foreground and text colors to be used with components. 
     */
    public Color color_selected_text, color_fg, color_bg;
    
    /**
     * Interrupted when the notice closes through the list, Enter or notifyListeners, so a thread
     * sleeping or waiting for the answer wakes at once.
     */
    private Thread r_thread;    
    private Frame frame;
    private int user_mode;

    /**
     * Both stay null in USER_BUTTONS mode except cancel_button, and either may be null in
     * USER_MESSAGE mode when its label is null.
     */
    private BButton accept_button = null, cancel_button = null;
    private UserActionListener action_listener = new UserActionListener();
    
    private Object result = null;
    private BPanel message_panel;
    private GridLayout message_layout;    

    /** 
     * Use a list instead of regular buttons if there is a large number of options to choose from.
     */
    public BList options_list = null;
    private TextField inputTextField; // regular input text field (USER_INPUT)

    /**
     * Used by timerStart(true): on expiry the notice is closed as if a button had been pressed.
     */
    private Timeable dismiss_timeable = new Timeable(){
        public final void expire(){
            // Cancel is preferred over OK, so an expired notice reports a cancel whenever it has
            // one. The event carries the button's own command, exactly as a real click would.
            if (cancel_button!=null){
                System.err.println(getClass()+" -- expired() :: cancel_button pressed: >"+cancel_button.getText()+"<");
                action_listener.actionPerformed(new ActionEvent(cancel_button,ActionEvent.ACTION_PERFORMED,cancel_button.getActionCommand()));
            } else if (accept_button!=null){
                System.err.println(getClass()+" -- expired() :: accept_button pressed: >"+accept_button.getText()+"<");
                action_listener.actionPerformed(new ActionEvent(accept_button,ActionEvent.ACTION_PERFORMED,accept_button.getActionCommand()));
            } else {
                System.err.println(getClass()+" ** Error:: this notice has no buttons !!!"); 
            }
        }
    };

    private Timer dismiss_timer = null;
    private boolean is_autofront = true;
    private Timer autofront_timer = null;
    private UserTimeable user_timeable = new UserTimeable();

    /** 
     * Use this method to obtain the result of the user's choice (if any).<br> 
     * It will return <code>null</code> if the user has cancelled the dialog.
     */
    public Object getResult(){
        // The result type depends on the mode: Integer button index (USER_BUTTONS), Integer list
        // index (USER_OPTIONS), String (USER_INPUT), or Integer 1 for OK (USER_MESSAGE). Cancel
        // gives null. In USER_OPTIONS mode this is already Integer(0) before the user responds, so
        // check done rather than null.
        return result;
    } // getResult()

    private final Panel createUserButtons(String[] strings){
        GridBagLayout layout = new GridBagLayout();
        Panel panel = new Panel();
        // strings[0] is a bold header spanning row 1, and strings[1..] become buttons on row 2,
        // one column each. A single string yields an empty panel; two strings yield only a cancel
        // button.
        if (strings.length>0){
        	Component comp;
        	BButton button;
            int gap = 4; // spacing between components
            GridBagConstraints constraints = new GridBagConstraints();
            if (strings.length>1){
                double[] c_weights = new double[strings.length];
                // by default all components are equally wide
                for (int i=0; i<c_weights.length; i++){
                    c_weights[i] = 1.0;
                }
                layout.rowWeights = new double[]{1,1};
                layout.columnWeights = c_weights;
                panel.setLayout(layout);
                constraints.insets = SSConstants.INSETS_GAP_ALL;
                comp = new Label(strings[0],Label.LEFT);
                comp.setFont(SSConstants.boldFont);
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.gridx = 0;
                constraints.gridy = 0;
                layout.setConstraints(comp,constraints);
                panel.add(comp);
                // constraints may change now
                constraints.gridwidth = 1; 
                constraints.anchor = GridBagConstraints.CENTER;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.gridy = 1;
                for (int i=1; i<strings.length; i++){
                    constraints.gridx = i-1;
                    if (i==strings.length-1){
                        cancel_button = new BButton(strings[i]);
                        cancel_button.setDefaultTextColor(color_fg);
                        cancel_button.setSelectedTextColor(color_selected_text);
                        cancel_button.setFont(SSConstants.boldFont);
                        button = cancel_button;
                    } else {
                        button = new BButton(strings[i]);
                        // Button indexes start at 0 for strings[1]. The last string is never
                        // numbered because it becomes cancel_button, which yields a null result.
                        button.setActionCommand(""+(i-1));
                        button.setFont(SSConstants.plainFont);
                        button.setDefaultTextColor(color_fg);
                        button.setSelectedTextColor(color_selected_text);
                    }
                    button.addActionListener(action_listener);
                    button.setLookFeelMode(8);
                    layout.setConstraints(button,constraints);
                    panel.add(button);
                }
            }
        }
        return panel;
    } // createUserButtons()
    
    /**
     * Replaces the message lines (strings.length of them, one per row) of a USER_MESSAGE notice,
     * keeping the buttons. Null clears the lines. It does nothing if the notice was built with
     * fewer than 2 strings.
     */
    public void setMessage(String[] strings) throws IllegalStateException{
        if (user_mode==USER_MESSAGE){
            if (message_panel!=null){
                message_panel.removeAll();
                if (strings!=null){
                    for (int i=0; i<strings.length; i++){
                        Label label = new Label(strings[i],Label.CENTER);
                        message_panel.add(label);
                    }
                    // Columns are set before rows because GridLayout rejects rows and columns both
                    // being zero. With an empty array this calls setRows(0), which is only legal
                    // once columns is 1.
                    message_layout.setColumns(1);
                    message_layout.setRows(strings.length);                    
                } // else --> just a header
                // Resizing is enabled only around pack() and then locked again, restoring the
                // non-resizable state the constructor set.
                setResizable(true);
                pack();
                setResizable(false);
            } // else --> no components
        } else {
            throw new IllegalStateException("ss.awt.Notice.setMessage() when not in USER_MESSAGE mode");
        }
    } // setMessage()

    private final Panel createUserMessage(String[] strings){
        GridBagLayout layout = new GridBagLayout();
        Panel panel = new Panel();
        // strings[0] and strings[1] are the OK and cancel labels (null hides a button).
        // strings[2..] are message lines. With fewer than 2 strings the panel is empty and
        // message_panel stays null, so setMessage then does nothing.
        if (strings.length>0){
            int gap = 4; // spacing between components
            GridBagConstraints constraints = new GridBagConstraints();
            if (strings.length>1){
                double[] r_weights = new double[]{1,0};
                double[] c_weights = new double[]{1,1};
                layout.rowWeights = r_weights;
                layout.columnWeights = c_weights;
                panel.setLayout(layout);
                int acc_gap = 0;
            
                message_layout = new GridLayout();
                message_panel = new BPanel(message_layout);
                if (strings.length>2){
                    for (int i=2; i<strings.length; i++){
                        Label label = new Label(strings[i],Label.CENTER);
                        message_panel.add(label);
                    }
                    message_layout.setColumns(1);
                    message_layout.setRows(strings.length-2);                    
                }
                
                constraints.gridwidth = 2;
                constraints.fill = GridBagConstraints.BOTH;
                constraints.insets = SSConstants.INSETS_GAP_ALL;
                constraints.gridy = 0;
                layout.setConstraints(message_panel, constraints);
                panel.add(message_panel);
                
                // acc_gap is 0 here, so every inset is 2*4 = 8.
                constraints.insets = new Insets(2*gap+acc_gap,2*gap+acc_gap,2*gap+acc_gap,2*gap+acc_gap);
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.gridy = 1;
                
                // Row 1 holds the buttons. A missing cancel label lets OK span both columns.
                if (strings[1]!=null){
                    constraints.gridwidth = 1;
                } else { 
                    constraints.gridwidth = 2;
                }
                
                if (strings[0]!=null){
                    accept_button = new BButton(strings[0]);
                    accept_button.setFont(SSConstants.boldFont);
                    accept_button.addActionListener(action_listener);
                    accept_button.setLookFeelMode(8);
                    accept_button.setDefaultTextColor(color_fg);
                    accept_button.setSelectedTextColor(color_selected_text);
                    constraints.gridx = 0;
                    layout.setConstraints(accept_button,constraints);
                    panel.add(accept_button);
                }
                
                // Cancel sits in column 1 beside OK, or spans both columns when OK is absent.
                if (strings[0]!=null){
                    constraints.gridwidth = 1;
                    constraints.gridx = 1;
                } else {
                    constraints.gridwidth = 2;
                    constraints.gridx = 0;
                }
                
                if (strings[1]!=null){
                    cancel_button = new BButton(strings[1]);            
                    cancel_button.addActionListener(action_listener);
                    cancel_button.setLookFeelMode(8);
                    cancel_button.setDefaultTextColor(color_fg);
                    cancel_button.setSelectedTextColor(color_selected_text);
                    layout.setConstraints(cancel_button,constraints);
                    panel.add(cancel_button);
                }                
            }
        }
        return panel;
    } // createUserMessage()

    private final Panel createUserOptions(String[] strings){
        GridBagLayout layout = new GridBagLayout();
        Panel panel = new Panel();
        // strings[0] is the list title and strings[1..] are the entries. Result index 0 refers to
        // strings[1].
        if (strings.length>0){
            int gap = 4; // spacing between components
            GridBagConstraints constraints = new GridBagConstraints();
            if (strings.length>=1){
                double[] r_weights = new double[]{0,1,0};
                double[] c_weights = new double[]{1,1};
                layout.rowWeights = r_weights;
                layout.columnWeights = c_weights;
                panel.setLayout(layout);
                
                constraints.insets = SSConstants.INSETS_GAP_ALL;
                int row = 0;
                constraints.gridy = row;
                constraints.gridx = 0;
                constraints.gridwidth = 2;
                constraints.anchor = GridBagConstraints.NORTHWEST;
                constraints.fill = GridBagConstraints.BOTH;
                Component comp = new Label(strings[0],Label.LEFT);
                comp.setFont(SSConstants.boldFont);
                // This places the title at row 0 and advances row, so the list takes row 1 and the
                // buttons row 2. Row weight 1 for the list gives it all extra height.
                constraints.gridy = row++;
                layout.setConstraints(comp,constraints);
                panel.add(comp);
                
                constraints.gridy = row++;
                constraints.insets = SSConstants.INSETS_BIG_GAP_ALL;
    
                String[] headings = new String[1];
                headings[0] = LabelKit.getLabel(430);
                float[] percentages = new float[]{1};        
                int[] alignments = new int[]{11};                
                Color[] foreground = new Color[]{Color.white,Color.black};
                Color[][] colours = new Color[1][];
                colours[0] = foreground;
            
                options_list = new BList();
                options_list.addActionListener(action_listener);                    
                                                    
                options_list.setHeadings(headings);
                options_list.setPercentages(percentages);
                options_list.setAlignments(alignments);
                options_list.setHeaderWidth(250);
                options_list.setColours(colours);                
                options_list.setVisibleRowCount(8);
                options_list.setRowHeight(SSConstants.plainFont);
                options_list.getSelectionModel().setSelectionMode(1);
                DefaultDataModel model = (DefaultDataModel)options_list.getDataModel();
                model.removeAll();
                for (int i=1; i<strings.length; i++){
                    model.add(strings[i]);
                }
                
                // The first entry is preselected, so OK without a click returns 0. An empty list
                // disables OK and leaves result null.
                boolean ok_enabled = true;
                if (model.getSize()>0){
                    int[] selected = {0};
                    options_list.getSelectionModel().setSelected(selected);
                    result = new Integer(0);
                } else {
                    ok_enabled = false;
                    result = null;
                }
                
                layout.setConstraints(options_list,constraints);
                panel.add(options_list);
                
                // constraints may change now
                constraints.gridwidth = 1; // accept/cancel 
                constraints.anchor = GridBagConstraints.CENTER;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.insets = new Insets(2*gap,2*gap,2*gap,2*gap);
                accept_button = ActionKit.createButton(1,action_listener);
                accept_button.setEnabled(ok_enabled);
                accept_button.setFont(SSConstants.boldFont);
                accept_button.setDefaultTextColor(color_fg);
                accept_button.setSelectedTextColor(color_selected_text);
                constraints.gridx = 0;
                constraints.gridy = row; 
                layout.setConstraints(accept_button,constraints);
                panel.add(accept_button);
                
                cancel_button = ActionKit.createButton(2,action_listener);
                cancel_button.setDefaultTextColor(color_fg);
                cancel_button.setSelectedTextColor(color_selected_text);
                constraints.gridx = 1; 
                constraints.gridy = row;
                layout.setConstraints(cancel_button,constraints);
                panel.add(cancel_button);
            }
        }
        return panel;
    } // createUserOptions()
    
    private final Panel createUserInput(String[] strings){
        GridBagLayout layout = new GridBagLayout();
        Panel panel = new Panel();
        // strings[0] is the prompt and strings[1] the initial text; at least 2 strings are needed
        // or the panel stays empty.
        if (strings.length>0){
            int gap = 4; // spacing between components
            GridBagConstraints constraints = new GridBagConstraints();
            if (strings.length>1){
                double[] r_weights = new double[]{1,1,1};
                double[] c_weights = new double[]{1,1};
                layout.rowWeights = r_weights;
                layout.columnWeights = c_weights;
                panel.setLayout(layout);
                constraints.insets = SSConstants.INSETS_GAP_ALL;
                int row = 0;
                Component comp = new Label(strings[0],Label.LEFT);
                comp.setFont(SSConstants.boldFont);
                constraints.anchor = GridBagConstraints.NORTHWEST;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.gridx = 0;
                constraints.gridy = row++;
                layout.setConstraints(comp,constraints);
                panel.add(comp);
                
                // constraints may change now
                constraints.anchor = GridBagConstraints.CENTER;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                constraints.insets = new Insets(gap,5*gap,gap,5*gap);
                
                inputTextField = new TextField(strings[1],30);
                inputTextField.addActionListener(action_listener);                
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                constraints.gridx = 0;
                constraints.gridy = row++;
                layout.setConstraints(inputTextField,constraints);
                panel.add(inputTextField);
                
                // constraints may change now
                constraints.insets = new Insets(2*gap,2*gap,2*gap,2*gap);
                constraints.gridwidth = 1; // accept/cancel
                accept_button = ActionKit.createButton(1,action_listener);            
                accept_button.setFont(SSConstants.boldFont);
                accept_button.setLookFeelMode(8);
                accept_button.setDefaultTextColor(color_fg);
                accept_button.setSelectedTextColor(color_selected_text);
                constraints.gridx = 0;
                constraints.gridy = row;                     
                layout.setConstraints(accept_button,constraints);
                panel.add(accept_button);
                
                cancel_button = ActionKit.createButton(2,action_listener);
                cancel_button.setDefaultTextColor(color_fg);
                cancel_button.setSelectedTextColor(color_selected_text);
                constraints.gridx = 1; 
                constraints.gridy = row;                     
                layout.setConstraints(cancel_button,constraints);
                panel.add(cancel_button);
            }
        }
        return panel;
    } // createUserInput()
    
    /**
     * If this notice is a USER_MESSAGE one, call this to automatically dismiss it; 
     * otherwise throw IllegalStateException.<br>
     * <center><code>SwingUtilities.invokeLater( new Runnable() { 
     *     public void run(){ dismiss(true); } 
     * } );</code></center>
     * @see #dismiss(boolean)
     */
    public void dismiss(boolean ok) throws IllegalStateException{
        if (user_mode==USER_MESSAGE){
            BButton button = null;
            // Each choice falls back to the other button, so a notice with a single button still
            // closes. The result comes from the button actually used, so dismiss(true) with only a
            // cancel button gives null.
            if (ok){
                if (accept_button!=null){
                    button = accept_button;
                } else if (cancel_button!=null){
                    button = cancel_button;
                } else {
                    System.err.println(getClass()+" ** Error:: dismiss(true) the notice contains neither an OK nor a CANCEL button"); 
                }
            } else {
                if (cancel_button!=null){
                    button = cancel_button;
                } else if (accept_button!=null){
                    button = accept_button;
                } else {
                    System.err.println(getClass()+" ** Error:: dismiss(false) the notice contains neither an OK nor a CANCEL button"); 
                }                
            }
            if (button!=null){
                // The null command is harmless because the accept and cancel branches of the
                // listener never read it.
                action_listener.actionPerformed(new ActionEvent(button,ActionEvent.ACTION_PERFORMED,null));
            }
        } else {
            throw new IllegalStateException("ss.awt.Notice.dismiss(boolean) can only be called in USER_MESSAGE mode");
        }
    } // dismiss()
    
    private final void timerStart(boolean err_mode){
        System.err.println(getClass()+" -- timerStart("+err_mode+")");
        // true replaces any pending dismiss timer with a new one, so at most one is active; false
        // cancels it.
        if (err_mode){
            if (dismiss_timer!=null){
                dismiss_timer.interrupt();
                dismiss_timer = null;
            }
            dismiss_timer = new Timer(dismiss_timeable,20000L);
            dismiss_timer.run();
        } else {
            if (dismiss_timer!=null){
                dismiss_timer.stop_timing();
                dismiss_timer = null;
            }            
        }
    } // timerStart()

    /*
     * stops the autofront timer and pops down the window
     */
    public void dispose(){
        // The autofront timer is stopped first so it cannot bring a disposed window to the front.
        if (autofront_timer!=null){
            autofront_timer.stop_timing();
            autofront_timer = null;
        }
        super.dispose();
    } // dispose()
    
    /**
     * This sets the property of the notice being brought to front from time to time.<br>
     * @param mode set to false if you don't want the frame to demand the user's attention,
     * disregarding the global user preference 
     */
    public void setAutofrontEnabled(boolean mode){
        is_autofront = mode;
    } // setAutofrontEnabled()
    
    public boolean isAutofrontEnabled(){
        return is_autofront;
    } // isAutofrontEnabled()

    /**
     * Autofront needs all three: the notice is being shown, the client preference
     * "notices_autofront" is on, and this notice allows it.
     */
    private final void initAutofront(boolean visible){
        if (visible){
            if (TaskManager.getClientBoolean("notices_autofront")){
                if (is_autofront){
                    // A timer is only created when none exists, so repeated setVisible(true) never
                    // stacks timers. Hiding does not stop it; UserTimeable checks isVisible()
                    // instead.
                    if (autofront_timer==null){
                        autofront_timer = new Timer(user_timeable, 3000L);
                        autofront_timer.setOnceOff(false);
                        autofront_timer.start();
                    }
                }
            }
        }        
    } // initAutofront()
    
    public void setVisible(boolean visible){
        if (visible==true){
            // Centering uses the current size, so the notice must already be packed, as the
            // constructor does. Without a frame the position is left unchanged.
            if (frame!=null){
                Point point = ImageProcessor.getCenteringPoint(frame.getLocation(),frame.getSize(),getSize());
                setLocation(point);
            }
        }
        initAutofront(visible);        
        super.setVisible(visible);
    } // setVisible()
    
    public void setVisibleScreenCentered(boolean visible){
        if (visible==true){
            Toolkit toolkit = Toolkit.getDefaultToolkit(); 
            Point point = ImageProcessor.getCenteringPoint(new Point(0,0),toolkit.getScreenSize(),getSize());
            setLocation(point);
        }
        initAutofront(visible);        
        super.setVisible(visible);
    } // setVisibleScreenCentered()    
    
    /**
     * Set the position of this dialog relative to the location of the specified frame.<br>
     * @param frame the reference frame; if <code>null</code> this notice pops up where it wants ...
     */
    public void setFrame(Frame frame){
        this.frame = frame;
    } // setFrame()

    /** 
     * Only applies when user mode set to USER_INPUT.<br>
     * Reinitialize the text field. 
     */
    public void setText(String text) throws IllegalStateException{
        if (user_mode==USER_INPUT){
            if (inputTextField!=null){
                inputTextField.setText(text);
                // Repacks so the frame fits the new text.
                pack();
            } else {
                System.err.println(getClass()+" ** Error:: setText() null textfield");
            }
        } else {
            throw new IllegalStateException("ss.awt.Notice.setText() when not in USER_INPUT mode"); 
        }
    } // setText()
    
    /**
     *  In USER_OPTIONS mode, use this method to reset the list
     *  in order to display a different set of values. 
     */
    public void setOptions(Vector options){
        // options_list is only assigned by createUserOptions, so a null here means the notice is
        // not in USER_OPTIONS mode.
        if (options_list!=null){
            DefaultDataModel model = (DefaultDataModel)(options_list.getDataModel());
            model.removeAll();
            model.add(options);
            // Same rule as at construction: preselect the first entry, or disable OK when the list
            // is empty. accept_button exists whenever options_list does, since both are created in
            // createUserOptions.
            if (model.getSize()>0){
                int[] selected = {0};
                options_list.getSelectionModel().setSelected(selected);
                result = new Integer(0);
                accept_button.setEnabled(true);            
            } else {
                result = null;
                accept_button.setEnabled(false);
            }             
        } else {
            System.err.println(getClass()+" ** Error:: not in USER_OPTIONS mode");              
        }
    } // setOptions()    

    private class UserActionListener implements ActionListener {
        int[] selected;
        TextField textField;

        public void actionPerformed(ActionEvent event){
            if (options_list!=null) {
                selected = options_list.getSelectionModel().getSelected();
                // selected array will be null if nothing is selected
            }
            // Any list event keeps OK enabled only while a row is selected, and keeps result in
            // step with that row.
            if (event.getSource() instanceof BList){
                if (selected!=null){
                    accept_button.setEnabled(true);
                    result = new Integer(selected[0]);
                } else {
                    accept_button.setEnabled(false);
                    result = null;
                }
                if (event.getActionCommand().equals("COUPLE_OF_CLICKS")){
                    if (selected!=null){
                        // A "COUPLE_OF_CLICKS" event closes the notice only if a row is selected.
                        // The waiting thread is interrupted here and again inside notifyListeners.
                        Notice.this.setVisible(false);
                        Notice.this.done = true;
                        // UGLY KLUDGE: interrupt the waiting thread when the notice is dismissed in USER_OPTIONS mode !
                        if (r_thread!=null){
                            r_thread.interrupt();
                        }                        
                        notifyListeners();
                    }
                }
            } else if (event.getSource() instanceof BButton){
                // Cancel must be tested before the numeric fallback. In USER_BUTTONS mode the last
                // button is cancel_button and gets no numeric action command, so parsing its
                // command would throw. accept_button is null in that mode, so every other button
                // ends in the parseInt branch.
                if (event.getSource()==cancel_button){
                    result = null;
                } else if (event.getSource()==accept_button) {
                    switch (user_mode){
                    case USER_OPTIONS:
                        // selected was refreshed at the top of this method. OK is disabled
                        // whenever the list has no selection, so selected is expected to be
                        // non-null here.
                        result = new Integer(selected[0]); 
                        break;
                    case USER_INPUT:
                        result = inputTextField.getText();
                        break;
                    default: 
                        // This branch serves USER_MESSAGE, whose OK button carries no command. OK
                        // always gives Integer(1) there, whatever its label.
                        result = new Integer(1);
                    }
                } else {
                    // Only USER_BUTTONS buttons reach this point. Their command is "i-1", so for
                    // {"Title","Yes","No","Cancel"} Yes gives 0, No gives 1 and Cancel gives null.
                    result = new Integer(Integer.parseInt(event.getActionCommand()));
                }
                // The result is stored before the notice hides, done is set and listeners run.
                // Pollers and listeners therefore always see the final value.
                Notice.this.setVisible(false);
                Notice.this.done = true;
                notifyListeners();
            } else if (event.getSource() instanceof TextField){
                // Enter in the input field closes the notice with the field's text, just as OK
                // does.
                textField = (TextField)(event.getSource());
                result = textField.getText();
                Notice.this.setVisible(false);
                Notice.this.done = true;
                // UGLY KLUDGE: interrupt the waiting thread when the notice is dismissed in USER_INPUT mode by "pressing" ENTER
                if (r_thread!=null){
                    r_thread.interrupt();
                }                 
                notifyListeners();
            }
        } // actionPerformed()
    } // class UserActionListener
    
    private class UserTimeable implements ss.util.Timeable {
        public void expire(){
            // The client preference is rechecked on every tick. Turning it off stops the timer for
            // good; it restarts only on the next show.
            if (TaskManager.getClientBoolean("notices_autofront")){
                if (isVisible()){
                    if (is_autofront){
                        toFront();
                    }
                }
            } else {
                if (autofront_timer!=null){
                    autofront_timer.stop_timing();
                    autofront_timer = null;
                }                
            }
        } // expire()

    }   
    
    //////////////////////////////////////
    // Client Action Command Membership //
    //////////////////////////////////////
    
    /** Client data elements. */
    private Object[] client_data = new Object[MAX_CLIENT_DATA_COUNT];
    
    /** List of action notice listeners. */
    private Vector action_listeners = new Vector();
    
    /** Clients may use this field for internal communication as they see fit. */ 
    private String action_command;
    
    /** 
     * Set the i-th free-slot data value of this object. 
     */
    public void setClientData(Object value, int index)
    throws IndexOutOfBoundsException {
        
        // Valid indexes are 0 to MAX_CLIENT_DATA_COUNT-1, i.e. 0..31.
        if (index < 0 || index >= MAX_CLIENT_DATA_COUNT) {
            throw new IndexOutOfBoundsException("ss.awt.ActionNotice.setClientData() index "+index);            
        } else {
            client_data[index] = value;
        }
    } // setClientData()
    
    /** 
     * @return The i-th free-slot data value of this object. 
     */
    public Object getClientData(int index) 
    throws IndexOutOfBoundsException {
        
        if (index < 0 || index >= MAX_CLIENT_DATA_COUNT) {
            throw new IndexOutOfBoundsException("ss.util.ActionNotice.getClientData() index "+index);            
        }
        return client_data[index];
    } // getClientData()
    
    /** Nullify all data slots. */
    public synchronized void clearClientData() {
        client_data = null;
        // All 32 slots go back to null at once.
        client_data = new Object[MAX_CLIENT_DATA_COUNT];
    }    
    
    /**
     * Notify the listeners this action notice object has generated, if there any.
     * Call this method upon completing an action such that some actions is deemed
     * to have been performed.
     */
    private final void notifyListeners() {
        // The event source is this Notice and its command is whatever setActionCommand stored,
        // possibly null.
        ActionEvent event = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,action_command); 
        for (int i=0; i<action_listeners.size(); i++) {
            ActionListener listener = (ActionListener)action_listeners.elementAt(i);
            listener.actionPerformed(event);
        }
        // UGLY KLUDGE: interrupt the blocking thread
        if (r_thread!=null){
            r_thread.interrupt();
        }
    } // notifyListeners()
    
    /** 
     * Add a new notice listener to this action notice.<br>
     */
    public void addActionListener(ActionListener listener) {
        // Null is ignored. The same listener added twice is notified twice, and
        // removeActionListener drops only one copy.
        if (listener != null) {
           action_listeners.addElement(listener);
        } 
    } // addActionListener() 
    
    /**
     * Remove a notice listener from this action notice.
     */
    public void removeActionListener(ActionListener listener) {
        if (listener != null) {
            action_listeners.removeElement(listener);
        } 
    } // removeActionListener()
    
    /**
     *  This is meant as some internal way for the client to communicate
     *  with itself. The action command may be freely instantiated in the 
     *  course of the whole life cycle of the action notice, but after 
     *  instantiation, it is blindly passed on to the action listeners of
     *  the notice. 
     */
    public void setActionCommand(String action_command) {
        this.action_command = action_command;
    } // setActionCommand()

    public String getActionCommand() {
        return action_command;
    } // getActionCommand()
    
    ///////////////////
    // Constructors  //
    ///////////////////
    
    /*
     * colors default to the transient scheme if null; if "mode" = USER_OPTIONS 
     * the specified component is a list with the first string line acting as a list title 
     */     
    private final void constructor(int mode, String[] strings, Frame frame, Thread thread, Color color_fg, Color color_bg, Color color_sel)
    {
        this.frame = frame;
        r_thread = thread;
        user_mode = mode;
        
        // determine "this" frame's colors
        
        if (color_fg!=null){
            this.color_fg = color_fg;
        } else {
            this.color_fg = SSConstants.TRANSIENT_FG;
        }
        // set back- and foreground colors      
        setForeground(this.color_fg);        
        
        if (color_bg!=null){
            this.color_bg = color_bg;
        } else {
            this.color_bg = SSConstants.TRANSIENT_BG;
        }
        setBackground(this.color_bg);
        
        Image image = null;
        image = SSImages.getUserAppImageSet(1000)[1];
        setIconImage(image);
        
        if (color_sel!=null){
            this.color_selected_text = color_sel;
        } else {
            // Default highlight for BButton text when no selection color is given.
            this.color_selected_text = new Color(81,81,251);  // for dialogs using BButton 
        }
        
        // follow-up the message-specific construction
        if (strings!=null){
            switch (user_mode){
            case USER_BUTTONS:
                add(createUserButtons(strings),"Center");
                break;
            case USER_OPTIONS:
                // Colors are assigned above before the panel is built, because every create method
                // reads color_fg and color_selected_text while it styles its buttons. Building the
                // panel first would style them with null colors.
                add(createUserOptions(strings),"Center");
                break;
            case USER_INPUT:
                add(createUserInput(strings),"Center");
                break;
            case USER_MESSAGE:
                add(createUserMessage(strings),"Center");
                break;
            }
            pack();
            setResizable(false);
        } else {
            System.err.println(getClass()+" ** Error:: constructor() null strings"); 
        }
    } // constructor()
    
    /**
     * Creates a notice using the default color scheme.
     * @param mode A valid frame operation mode.
     * @param strings Array of strings forming the respective user selection screen.
     *                In the <b>USER_MESSAGE</b> mode the first 2 positions of this array
     *                denote OK/CANCEL button labels respectively; if either label is <code>null</code>
     *                the corresponding button is not displayed. The remaining positions are message lines.
     *                For more info on the semantics of this array in the case
     *                of different modes please refer to the respective methods, such as <code>dismiss(boolean)</code> and 
     *                <code>createUserMessage()</code>.
     */
    public Notice(int mode, String[] strings, Frame frame, Thread thread) {
        constructor(mode,strings,frame,thread,null,null,null);
    }
    public Notice(int mode, String[] strings, Frame frame) {
        constructor(mode,strings,frame,null,null,null,null);
    }
    /**
     * Creates a notice using the explicitly given color scheme.
     */
    public Notice(int mode, String[] strings, Frame frame, Thread thread, Color color_fg, Color color_bg, Color color_sel) {
        constructor(mode,strings,frame,thread,color_fg,color_bg,color_sel);
    }

} // class
