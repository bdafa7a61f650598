package ss.apps;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.event.EditorListener;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BPanel;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.ClassDirectory;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

/** Base class for editor components */
public abstract class AbstractEditor
    extends UserAppComponent
    implements Editor
{

    // Constants codes expected by actionPerformed()
	/** Command code for create new object */
    public static final int CODE_NEW = 0;
    
    /** Command code for rename current object */
    public static final int CODE_RENAME = 1;
    
    /** Command code for save as */
    public static final int CODE_SAVEAS = 2;
    
    /** Command code for not save current changes */
    public static final int CODE_NOTSAVED = 3;
    
    /** Command code for delete current object */
    public static final int CODE_DELETE = 4;
    
    /** Command code for do not save and do new */
    public static final int CODE_NOTSAVED_DONEW = 5;
    
    // custom wizard done, signals next wizard
    public static final int CODE_WIZ_DONE = 10;
    
    /**
     * Command code for cancel. All codes here must stay distinct, because UserActionListener
     * switches on them.
     */
    public static final int CODE_CANCEL = 50;

    // DATAINFO set by a container. Used to indicate which object to handle
    protected DATAINFO data_info = null;

    /** Type of packet processed by subclasses */
    private int packet_datatype;

    // the class of the edited items
    private Class item_class = null;

    // the listener that listens to user actions
    private UserActionListener action_listener = null;

    // data model used to check new names for uniqueness
    private BDataModel target_datamodel = null;

    // If load fails the changed not saved dialog is shown. This is used to hold a
    // new DATAINFO until Yes/No is decided
    private DATAINFO attempt_di = null;

    // list of editor listeners
    private Vector listeners_vec;

    // the directories of this editable object. This is manually set by showing container app.
    private String current_dir = null; // the directory of the currently edited object
    
    /**
     * When set, new, renamed and saved-as names are prefixed with this directory and '/'.
     */
    private String target_dir = null; // the directory where new or saved-as objects go

    // Our 'wizard' components
    private TextField tx_new;
    private TextField tx_rename;
    private TextField tx_save_as;
    /**
     * Each wizard panel is built on first use and reused afterwards.
     */
    private BPanel wiz_new = null;
    private BPanel wiz_rename = null;
    private BPanel wiz_save_as = null;
    private BPanel wiz_not_saved = null;
    private BPanel wiz_not_saved_do_new = null;
    private BPanel wiz_confirm_delete = null;

    // wraps a custom wizard component with wiz_new so that both CARDS. Used when new info needed
    private BPanel joined_wiz_panel = null;
    private CardLayout joined_wiz_layout = null;

    // String refs of shown wizard panel
    private final String CARD_CUSTOM_WIZ = "custom22";
    private final String CARD_DEFAULT_WIZ = "default22";

    // A Wizard (components) passed to us by a receiving subclass, made of 2 parts:
    // 1. The 'custom' part passed to us, and shown at top
    // 2. The 'next' button made by us and shown at the bottom
    private BPanel custom_wiz_panel = null;
    private GridBagLayout custom_wiz_layout = null;
    private BButton next_button = null;

    /**
     * Lays out four equal cells with empty canvases at both ends, so the action button and the
     * Cancel button sit centred. Cancel always sends CODE_CANCEL.
     */
    private final BPanel createButtonPair(String label_text, int cmd_code) {
        BPanel bp = new BPanel(new GridLayout(1, 4,
        									  SSConstants.BIG_GAP, 
        									  SSConstants.BIG_GAP));
        bp.add(new Canvas());
        bp.add(new BButton(label_text, action_listener, cmd_code, 8));
        bp.add(new BButton(LabelKit.getLabel(13204), action_listener, CODE_CANCEL, 8));
        bp.add(new Canvas());
        return bp;
    }

    private final BPanel createInput(String input_name, TextField textfield, BPanel buttons) {
        GridBagLayout gbag = new GridBagLayout();
        // Only the second column takes extra width, so the text field stretches while the label
        // keeps its size.
        double[] rws = { 0, 0 };
        double[] cls = { 0, 1 };
        gbag.rowWeights = rws;
        gbag.columnWeights = cls;
        BPanel bp = new BPanel(gbag);
        GridBagConstraints cons = new GridBagConstraints();
        cons.insets = SSConstants.INSETS_GAP_ALL;

        Component comp = new Label(input_name);
        comp.setFont(SSConstants.boldFont);
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.NONE;
        cons.gridx = 0;
        cons.gridy = 0;
        gbag.setConstraints(comp, cons);
        bp.add(comp);

        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 1;
        cons.gridy = 0;
        gbag.setConstraints(textfield, cons);
        bp.add(textfield);

        cons.anchor = GridBagConstraints.CENTER;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 1;
        // The button row spans both columns under the label and field.
        cons.gridwidth = 2;
        gbag.setConstraints(buttons, cons);
        bp.add(buttons);

        return bp;
    }

    /**
     * Every wizard needs action_listener for its buttons, so each creator makes it if no earlier
     * one has.
     */
    private final synchronized void createWizNew() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        tx_new = new TextField("New name", 12);
        tx_new.addActionListener(action_listener);

        wiz_new = createInput(
            LabelKit.getLabel(13200) + ": " + getItemClassNickname() + ":",
            tx_new,
            createButtonPair(LabelKit.getLabel(13206),
            				 CODE_NEW));
    } //createWizNew

    private final synchronized void createWizRename() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        tx_rename = new TextField("New name", 12);
        tx_rename.addActionListener(action_listener);

        wiz_rename = createInput(
            LabelKit.getLabel(13201) + ": ",
            tx_rename,
            createButtonPair(LabelKit.getLabel(13207),
            				CODE_RENAME));


    } //createWizRename

    private final synchronized void createWizSaveAs() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        tx_save_as = new TextField("Copy of", 12);
        tx_save_as.addActionListener(action_listener);

        wiz_save_as = createInput(
            LabelKit.getLabel(13202) + ": ",
            tx_save_as,
            createButtonPair(LabelKit.getLabel(13210),
            				CODE_SAVEAS));

    } //createWizSaveAs

    private final synchronized void createWizNotSavedDoNew() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        wiz_not_saved_do_new = createButtonPair(
        		LabelKit.getLabel(13203),
        		
        		CODE_NOTSAVED_DONEW);
    } // createWizNotSavedDoNew

    private final synchronized void createWizNotSaved() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        wiz_not_saved = createButtonPair(
        		LabelKit.getLabel(13209),
        		
        		CODE_NOTSAVED);
    } // createWizNotSaved

    private final synchronized void createWizConfirmDelete() {
        if (action_listener == null) {
            action_listener = new UserActionListener();
        }
        wiz_confirm_delete = createButtonPair(
        		LabelKit.getLabel(13208),
        		
        		CODE_DELETE);
    } //createWizConfirmDelete

    // ===============================================================
    // Subclass-specific methods follow

    /**
     * Post load, ie. starts loading the item described by data_info
     */
    public abstract void postLoad();

    /**
     * Post save, ie. starts saving the item described by data_info
     * */
    public abstract void postSave();

    /**
     * Save the current item, blocking call returns T/F.
     *  */
    public abstract boolean syncSave();

    /**
     * Post a save_as, ie. save present item under the passed new name.
     */
    public abstract void postSave(String new_prtname);

    /**
     * Post a rename, ie. rename present item, to the passed new name
     */
    public abstract void postRename(String new_prtname);

    /**
     * Post a new, ie. create a new current object, of the passed new name
     */
    public abstract void postNew(String prtname);

    /**
     * Post a delete, ie. delete the current object
     */
    public abstract void postDelete();

    /** Clear all data fields */
    public abstract void unload();

    public void setDataModel(BDataModel data_model) {
    	// A null model makes checkFilename() return 204 for names that pass the other checks.
    	this.target_datamodel = data_model; //caching
    }

    public BDataModel getDataModel() {
    	return target_datamodel;
    }

    // Implement interface Editor
    public int loadList(DATAINFO attempted_di) {

        // Clears any earlier pending target, so only the DATAINFO from this call can be loaded by
        // the not-saved dialog.
        attempt_di = null;

        // With unsaved changes the load is put off. attempted_di is kept in attempt_di until the
        // user picks an answer in the not-saved wizard, and CODE_NOTSAVED then loads it. The
        // return value is 0 either way.
        if (getSavedState() == 5001) {
            CallbackInfo cbi = new CallbackInfo();
            cbi.sslp_command = 103;
            cbi.packet_datatype = packet_datatype;
            cbi.addPair("$NAME$", data_info.display_name);
            ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(cbi);
            if (wiz_not_saved == null) {
                createWizNotSaved();
            }
            error_bundle.wizard = wiz_not_saved;
            attempt_di = attempted_di;
            displayError(error_bundle);
        } else {
            data_info = attempted_di;
            if (data_info != null) {
                setCurrentDirectory(data_info.getDirectory());
            }
            postLoad();
        }

        return 0;
    } // loadList

    /**
     * Returns -1 when nothing is loaded or a plain save is refused. Returns 0 once the save-as
     * wizard is shown or postSave() has been posted.
     */
    public int saveList(boolean save_as) {
        if (data_info != null) {
            if (save_as) {
                CallbackInfo cbi = new CallbackInfo();
                cbi.sslp_command = 102;
                cbi.packet_datatype = packet_datatype;
                cbi.addPair("$NAME$", data_info.display_name);
                ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(cbi);
                if (wiz_save_as == null) {
                    createWizSaveAs();
                }
                // The save-as field is filled in again on every call, so earlier input is
                // replaced.
                tx_save_as.setText("Copy of " + data_info.toString());
                error_bundle.wizard = wiz_save_as;
                displayError(error_bundle);
            } else {
                // A plain save is refused, returning -1, while Misc.compare reports the current
                // and target directories as different. Save-as is not affected by this check.
                if (Misc.compare(current_dir, target_dir)==false) { // if the dest (default target) folder is not current one:
                    // relying on subclass user to warn that save diff dir not allowed
                    return -1;
                }
                postSave();
            }
            return 0;
        }

        return -1;
    }

    /** Blocking save of the current item, returns T/F */
    public boolean saveList() {

        // Returns true only when something is loaded, the directories match and syncSave()
        // succeeds. A directory mismatch also shows a message to the user.
        if (data_info != null) {
            if (Misc.compare(current_dir, target_dir)) {
                return syncSave();
            }
            // save to a different folder is not allowed
            getUserApp().setMessage(MessageKit.getMessage(11600));
            return false;
        }
        return false;

    } // saveList

    public int renameList() {
        // Returns -1 when nothing is loaded. The rename wizard starts out with the current name.
        if (data_info != null) {
            CallbackInfo cbi = new CallbackInfo();
            cbi.sslp_command = 101;
            cbi.packet_datatype = packet_datatype;
            cbi.addPair("$NAME$", data_info.display_name);
            ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(cbi);
            if (wiz_rename == null) {
                createWizRename();
            }
            tx_rename.setText(data_info.toString());
            error_bundle.wizard = wiz_rename;
            displayError(error_bundle);
            return 0;
        }
        return -1;
    } // renameList

    public int newList() {
        if (getSavedState() == 5001) {
            CallbackInfo cbi = new CallbackInfo();
            cbi.sslp_command = 103;
            cbi.packet_datatype = packet_datatype;
            cbi.addPair("$NAME$", data_info.display_name);
            ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(cbi);
            if (wiz_not_saved_do_new == null) {
                createWizNotSavedDoNew();
            }
            error_bundle.wizard = wiz_not_saved_do_new;
            displayError(error_bundle);
        } else {
            if (wiz_new == null) {
                createWizNew();
            }
            // The new-name field is reset on every call before the wizard is shown.
            tx_new.setText(LabelKit.getLabel(13205) +
                            " " +
                            getItemClassNickname());
            // getCustomWizard() returns null here. Subclasses that override it get their component
            // shown first, on a card in front of the default new-name wizard.
            ErrorBundle error_bundle = getCustomWizard(0);
            if (error_bundle != null) {
                Component cust_wiz_comp = error_bundle.wizard;
                // The custom component is taken out of the bundle and put into the joined card
                // panel. The bundle then shows that panel instead.
                error_bundle.wizard = null;
                joinWizards(cust_wiz_comp, wiz_new);
                error_bundle.wizard = joined_wiz_panel;
            } else {
                CallbackInfo cbi = new CallbackInfo();
                cbi.sslp_command = 100;
                cbi.packet_datatype = packet_datatype;
                error_bundle = ClientErrorKit.getErrorBundle(cbi);
                error_bundle.wizard = wiz_new;
            }
            displayError(error_bundle);
        }
        return 0;
    } // newList

    public int deleteList() {
        // Returns -1 when nothing is loaded. Otherwise the delete is only posted after the user
        // confirms with CODE_DELETE.
        if (data_info != null) {
            CallbackInfo cbi = new CallbackInfo();
            cbi.sslp_command = 104;
            cbi.packet_datatype = packet_datatype;
            cbi.addPair("$NAME$", data_info.display_name);
            ErrorBundle error_bundle = ClientErrorKit.getErrorBundle(cbi);
            if (wiz_confirm_delete == null) {
                createWizConfirmDelete();
            }
            error_bundle.wizard = wiz_confirm_delete;
            displayError(error_bundle);
            return 0;
        }
        return -1;
    }

    public DATAINFO getDATAINFO() {
        return data_info;
    }

    public Class getItemClass() {
        return item_class;
    }

    public int getItemDatatype() {
    	return packet_datatype;
    }

    /** Implement interface Editor */
    public String getItemClassNickname() {
        return EnumKit.getLabel(7,
                                packet_datatype);
    }

    /** Implement interface Editor */
    public void addEditorListener(EditorListener list) {
        // Null is ignored, and so is a listener already in the list. The vector is created on the
        // first add.
        if (list != null) {
            if (listeners_vec == null) {
                listeners_vec = new Vector();
                listeners_vec.addElement(list);
            } else {
                if (listeners_vec.contains(list) == false) {
                    listeners_vec.addElement(list);
                }
            }
        }
    }

    /** Implement interface Editor */
    public void removeEditorListener(EditorListener list) {
        if (listeners_vec == null || list == null) {
            return;
        }
        listeners_vec.removeElement(list);
    }

    /** Implement interface Editor */
    public void removeAllEditorListeners() {
        if (listeners_vec != null) {
            listeners_vec.removeAllElements();
            // Set back to null, so the next add starts a new vector.
            listeners_vec = null;
        }
    }

    /** Implement interface Editor */
    public void notifyAllEditorListeners(int done_code) {
        if (listeners_vec == null) {
            return;
        }
        // Every listener gets this editor, the current DATAINFO and the same done code.
        for (int i = 0; i < listeners_vec.size(); i++) {
            ( (EditorListener) listeners_vec.elementAt(i)).
                editDone(this, getDATAINFO(), done_code);

        }
    }

    /** Implement interface Editor
     *
     * @return a Component suitable for installing in GUI as a Toolbar, or null.
     */
    public Component getToolBar() {
        return null;
    }

    public Menu getToolMenu() {
        return null;
    }
    // Subclass-specific methods follow

    /**
     * Set the passed DATAINFO.
     */
    public abstract int setDATAINFO(DATAINFO dosi);

    /**
     * Get the saved status. 5001 means unsaved changes exist.
     */
    public abstract int getSavedState();

    public abstract boolean isSingleItem();

    public abstract Object getItem();

    // returns all items managed by us
    public abstract Vector getAllItems();

    // Returns a new instance of the edited item
    public abstract Object getNewInstance();

    public abstract int performEdit(int ecode);

    public void setCurrentDirectory(String dir) {
        current_dir = dir;
    }
    public String getCurrentDirectory() {
        return current_dir;
    }
    public void setTargetDirectory(String dir) {
    	target_dir = dir;    	
    }
    public String getTargetDirectory() {
        return target_dir;
    }

    /**
     * The checks run in this order and the first one that matches decides. A null or empty name
     * gives 202. A name containing '/', '\\' or '$' gives 203. A reserved system name gives 206.
     * Only 200 lets the caller go ahead. Callers trim the name first, so "  a " is checked as "a".
     */
    protected int checkFilename(String filename) {
        int name_code = 200;
        if (filename == null) {
            name_code = 202;
        } else if (filename.length() == 0) {
            name_code = 202;
        } else if (filename.indexOf('/') > -1) {
            name_code = 203;
        } else if (filename.indexOf('\\') > -1) {
            name_code = 203;
        } else if (filename.indexOf('$') > -1) {
            name_code = 203;
        } else {
        	boolean is_illegal = false;
            for(int i=0; i<SSConstants.RESERVED_SYSTEM_NAMES.length; i++)
            {
                if(filename.equals(SSConstants.RESERVED_SYSTEM_NAMES[i]))
                {
                	is_illegal = true;
                	break;
                }
            }
            // Returns at once, so a reserved name never reaches the uniqueness checks below.
            if (is_illegal) return 206;

            // check unique name in same directory
            String dest_name = (target_dir == null) ? filename : (target_dir + "/" + filename);
            String orig_name = null;
            if (data_info != null &&
                data_info.display_name != null) {
                orig_name = data_info.display_name;
            }

            // Reusing the object's own name gives 205. This is checked before the data model, so
            // it applies even when no model is set.
            if (dest_name.equals(orig_name)) {
                name_code = 205;
            } else if (target_datamodel == null) {
                name_code = 204;
            } else if (target_datamodel.getSize() == 0) {
                name_code = 200;
            } else {
                // A match gives 201. The comparison is on the full dest_name, so with target_dir
                // "lists" and name "a" only an entry whose display_name is "lists/a" collides.
                for (int j = 0; j < target_datamodel.getSize(); j++) {
                    DATAINFO dosi = (DATAINFO) target_datamodel.get(j);
                    if (dest_name.equals(dosi.display_name)) {
                        name_code = 201;
                        break;
                    }
                }
            }
        }

        return name_code;
    } // checkFilename


    /**
     * One instance is shared by all wizard buttons and text fields. Its fields keep the values
     * from the last event handled.
     */
    public class UserActionListener
        implements ActionListener {
        BButton bb;
        TextField tf;
        ErrorBundle eb; // caching
        int name_code; // caching
        String new_name; // caching

	    public void actionPerformed(ActionEvent ev) {
            if (ev.getSource() instanceof BButton) {
                bb = (BButton) ev.getSource();
                // unknown command codes are ignored
                switch (bb.getCommandCode()) {
                    case CODE_NEW:
                        new_name = tx_new.getText().trim();
                        name_code = checkFilename(new_name);
                        if (name_code == 200) {
                        	postNew(target_dir==null ? new_name : target_dir+"/"+new_name);
                        } else {
                            CallbackInfo cbi = new CallbackInfo();
                            // The checkFilename result doubles as the command code, so each
                            // rejection reason picks its own message. The same wizard is shown
                            // again for another try; a wiz_new joined behind a custom wizard is
                            // shown in its joined panel, as taking it out alone would hide it.
                            cbi.sslp_command = name_code;
                            cbi.packet_datatype = packet_datatype;
                            cbi.addPair("$NEWNAME$", new_name);
                            eb = ClientErrorKit.getErrorBundle(cbi);
                            eb.wizard = (wiz_new.getParent() == joined_wiz_panel) ? joined_wiz_panel : wiz_new;
                            displayError(eb);
                        }
                        break;

                    case CODE_RENAME:
                        new_name = tx_rename.getText().trim();
                        name_code = checkFilename(new_name);
                        if (name_code == 200) {
                            postRename(target_dir==null ? new_name : target_dir+"/"+new_name);
                        } else {
                            CallbackInfo cbi = new CallbackInfo();
                            cbi.sslp_command = name_code;
                            cbi.packet_datatype = packet_datatype;
                            cbi.addPair("$NEWNAME$", new_name);
                            eb = ClientErrorKit.getErrorBundle(cbi);
                            eb.wizard = wiz_rename;
                            displayError(eb);
                        }

                        break;

                   case CODE_SAVEAS:
                        new_name = tx_save_as.getText().trim();
                        name_code = checkFilename(new_name);
                        if (name_code == 200) {
                            // Moving the current directory to the target before saving lets later
                            // plain saves pass the directory check in saveList(), which refuses
                            // them while the two directories differ.
                            setCurrentDirectory(getTargetDirectory());
                            postSave(target_dir==null ? new_name : target_dir+"/"+new_name);
                        } else {
                            CallbackInfo cbi = new CallbackInfo();
                            cbi.sslp_command = name_code;
                            cbi.packet_datatype = packet_datatype;
                            cbi.addPair("$NEWNAME$", new_name);
                            eb = ClientErrorKit.getErrorBundle(cbi);
                            eb.wizard = wiz_save_as;
                            displayError(eb);
                        }

                        break;

                    // Throws away the unsaved changes and loads the DATAINFO held back by
                    // loadList(). attempt_di is cleared so it is used only once.
                    case CODE_NOTSAVED:
                        data_info = attempt_di;
                        attempt_di = null;
                        setCurrentDirectory( (data_info == null) ?
                                              null : data_info.getDirectory());
                        postLoad();
                        break;

                    case CODE_NOTSAVED_DONEW:
                        if (wiz_new == null) {
                            createWizNew();
                        }
                        tx_new.setText("New " + getItemClassNickname());
                        ErrorBundle error_bundle = getCustomWizard(0); // this returns the custom wiz component
                        if (error_bundle != null) {
                            Component cust_wiz_comp = error_bundle.wizard;
                            error_bundle.wizard = null;
                            joinWizards(cust_wiz_comp, wiz_new);
                            error_bundle.wizard = joined_wiz_panel;
                        } else {
                            CallbackInfo cbi = new CallbackInfo();
                            cbi.sslp_command = 100;
                            cbi.packet_datatype = packet_datatype;
                            error_bundle = ClientErrorKit.getErrorBundle(cbi);
                            error_bundle.wizard = wiz_new;
                        }
                        displayError(error_bundle);

                        break;

                    case CODE_DELETE:
                        postDelete();
                        break;

                    case CODE_CANCEL:
                        // Listeners are told with done code 1 before the view changes.
                        notifyAllEditorListeners(1);
                        // After cancelling, the blank view is shown if getSavedState() returns
                        // 5002, otherwise the content.
                        if (getSavedState() == 5002) {
                            showBlank();
                        } else {
                            showContent();
                        }
                        break;

                    case CODE_WIZ_DONE:	// showing custom wizard done, show base wiz
                        // This code only comes from the next button that joinWizards() creates.
                        // Until a join has happened the layout and panel are null, and only an
                        // error line is printed.
                        if (joined_wiz_layout != null && joined_wiz_panel != null) {
                            joined_wiz_layout.show(joined_wiz_panel, CARD_DEFAULT_WIZ);
                        } else {
                            System.err.println(getClass() + " ** Error::actionPerformed() CODE_WIZ_DONE null card panel or layout");
                        }
                        break;	
                }
            } else if (ev.getSource() instanceof TextField) {
                tf = (TextField) ev.getSource();
                new_name = tf.getText().trim();
                if (tf == tx_new) {
                    name_code = checkFilename(new_name);
                    if (name_code == 200) {
                        postNew(target_dir==null ? new_name : target_dir+"/"+new_name);
                    } else {
                        CallbackInfo cbi = new CallbackInfo();
                        cbi.sslp_command = name_code;
                        cbi.packet_datatype = packet_datatype;
                        cbi.addPair("$NEWNAME$", new_name);
                        eb = ClientErrorKit.getErrorBundle(cbi);
                        eb.wizard = (wiz_new.getParent() == joined_wiz_panel) ? joined_wiz_panel : wiz_new;
                        displayError(eb);
                    }
                } else if (tf == tx_rename) {
                    name_code = checkFilename(new_name);
                    if (name_code == 200) {
                        postRename(target_dir==null ? new_name : target_dir+"/"+new_name);
                    } else {
                        CallbackInfo cbi = new CallbackInfo();
                        cbi.sslp_command = name_code;
                        cbi.packet_datatype = packet_datatype;
                        cbi.addPair("$NEWNAME$", new_name);
                        eb = ClientErrorKit.getErrorBundle(cbi);
                        eb.wizard = wiz_rename;
                        displayError(eb);
                    }
                } else if (tf == tx_save_as) {
                    name_code = checkFilename(new_name);
                    if (name_code == 200) {
                        setCurrentDirectory(getTargetDirectory());
                        postSave(target_dir==null ? new_name : target_dir+"/"+new_name);
                    } else {
                        CallbackInfo cbi = new CallbackInfo();
                        cbi.sslp_command = name_code;
                        cbi.packet_datatype = packet_datatype;
                        cbi.addPair("$NEWNAME$", new_name);
                        eb = ClientErrorKit.getErrorBundle(cbi);
                        eb.wizard = wiz_save_as;
                        displayError(eb);
                    }
                }
            } // User action
        } // actionPerformed

    } //UserActionListener


    /**
     * called from newList() to get custom wiz components returned by classes that are extensions of this one
     */
    protected ErrorBundle getCustomWizard(int parm) {
    	return null;
    }

    /**
     * called by an implementing class to signal the completion of its custom wizard;
     * enables or disables the 'next' button.
     */    
    protected void customWizardDone(boolean enable) {
        // Does nothing until joinWizards() has made the next button.
        if (next_button != null) {
            next_button.setEnabled(enable);
        }
    }

    /**
     * Load the joined layout with the custom wizard component
     * and the default one, showing the custom one first.
     */
    private final void joinWizards(Component custom_wizard,
                                   Component default_wizard) {

        if (custom_wizard == null ||
            default_wizard == null) {

            System.err.println(getClass() + " ** Error:: joinWizards() null wizard");
            return;
        }

        // The panels and layouts are built once and refilled on every join. removeAll() drops the
        // components added by the previous join.
        if (joined_wiz_panel != null) {
            joined_wiz_panel.removeAll(); // let panel be garbaged
        } else {
            if (joined_wiz_layout == null) {
                joined_wiz_layout = new CardLayout();
            }
            joined_wiz_panel = new BPanel(joined_wiz_layout);
        }

        // the "next" button goes below the custom wiz
        if (next_button == null) {
            // The image button is used when the image set is there, otherwise a labelled button.
            // Both send CODE_WIZ_DONE.
            if(SSImages.getCDTransportImageSet() != null){
               next_button = ActionKit.createButton(43, action_listener);
               next_button.setCommandCode(CODE_WIZ_DONE);
            }else {
        	   next_button = new BButton(LabelKit.getLabel(501),
        								 action_listener,
        								 CODE_WIZ_DONE,
        								 8);
            }                                        		
        }
        // The next button starts disabled on every join. Subclasses turn it on through
        // customWizardDone(true) once their custom part is complete.
        next_button.setEnabled(false); //we enable after user finishes with custom wiz

        if (custom_wiz_panel != null) {
            custom_wiz_panel.removeAll(); // let panel be garbaged
        } else {
            if (custom_wiz_layout == null) {
                custom_wiz_layout = new GridBagLayout();
                double[] rws = { 1.0, 0.0 };
                double[] cls = { 1.0 };
                custom_wiz_layout.rowWeights = rws;
                custom_wiz_layout.columnWeights = cls;

            }
            custom_wiz_panel = new BPanel(custom_wiz_layout);
        }

        GridBagLayout gbl = custom_wiz_layout;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbl.setConstraints(custom_wizard, gbc);
        custom_wiz_panel.add(custom_wizard);

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
        gbl.setConstraints(next_button, gbc);
        custom_wiz_panel.add(next_button);

        // pass card reference "names" as strings
        joined_wiz_panel.add(custom_wiz_panel, CARD_CUSTOM_WIZ);
        joined_wiz_panel.add(default_wizard, CARD_DEFAULT_WIZ);

        // The custom card is shown first. CODE_WIZ_DONE later switches to the default card.
        joined_wiz_layout.show(joined_wiz_panel, CARD_CUSTOM_WIZ);

    } //joinWizards


    public AbstractEditor(int packet_datatype, BDataModel data_model) {
        super(200);

        this.packet_datatype = packet_datatype;
        // item_class is looked up from the same datatype tag used for packets and labels.
        item_class = ClassDirectory.getClassFromTag(packet_datatype);

        this.target_datamodel = data_model;
    }

} //AbstractEditor
