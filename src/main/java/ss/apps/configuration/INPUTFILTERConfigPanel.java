/*
 * Edits one INPUTFILTER record in an AWT form of driver, login, polling, path, auto-proof and
 * FTP-priority controls. A loaded record is copied into the controls by updatePanel and read back
 * by updateINPUTFILTER before every save or saved-state check. Server work runs on a
 * CommActionThread, which passes a COMM_IF_* code to one of the COMM_* methods; each of those
 * calls getCommClient() and clears the updating flag when done. The record's own flags word and
 * the selected driver's INPUTFILTERINFO flags together decide which controls show and which bits
 * are written. Clones in last_saved and last_usergui let getSavedState tell a saved record from a
 * changed one, and initialise must run after construction before any load is posted.
 */
package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.TaskManager;
import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BCheckboxModel;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.DefaultDataModel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.UserGUINotice;
import ss.awt.painters.DATAINFOCheckbox_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.data.INPUTFILTER;
import ss.data.INPUTFILTERINFO;
import ss.data.SSKEYLIST;
import ss.data.SSKEY_ELEMENT;
import ss.data.USERGUI;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.BBitSet;
import ss.util.Calc;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
 * Registered as a GenipollChangedListener in initialise, so GENIPOLL list changes reload
 * vecGENILists; configChanged reloads the page setup list.
 */
public class INPUTFILTERConfigPanel extends AbstractEditor implements ConfigChangedListener,GenipollChangedListener {

    //#################### Constants ##################

    public static final int COMM_IF_LOAD = 0;
    /**
     * Together with COMM_IF_LOAD above, these codes are what CommActionThread.run switches on; a
     * code it does not know only clears the updating flag.
     */
    public static final int COMM_IF_SAVE = 1;
    public static final int COMM_IF_SAVEAS = 2;
    public static final int COMM_IF_RENAME = 3;
    public static final int COMM_IF_NEW = 4;
    public static final int COMM_IF_DELETE = 5;
    public static final int COMM_IF_PAGESETUPS = 6;
    public static final int COMM_IF_TEST = 7;

    /**
     * Posted by the driver choice handler: OWNGUI when the picked driver's dll name equals
     * last_input_filter_info, so the stored USERGUI is read back from the database, NEWGUI
     * otherwise, so a fresh USERGUI for that driver is fetched.
     */
    public static final int COMM_IF_OWNGUI = 10;
    public static final int COMM_IF_NEWGUI = 11;

    /**
     * INIT runs COMM_init, which reloads both the page setup and GENIPOLL lists; GENIPOLLS reloads
     * only the GENIPOLL list.
     */
    public static final int COMM_IF_INIT = 20;
    public static final int COMM_IF_GENIPOLLS = 21;



    /**
     * Reloads the PAGESETUP lists when the page setup
     * configuration has changed.
     */
    public void configChanged(ConfigChangedEvent ev) {
        // Only page setup changes are acted on. The CommActionThread constructor raises the
        // updating flag at once, so widget events are ignored until COMM_pagesetups clears it.
        if (ev.isPagesetupConfigChanged() == true) {
            comm_T = new CommActionThread(this,COMM_IF_PAGESETUPS,null, true);
            comm_T.start();
        }
    }

    /**
     * Reloads the GENIPOLL lists when the GENIPOLLs
     * have changed.
     */
    public void genipollChanged(GenipollChangedEvent ev) {
        // Same pattern as configChanged, for the GENIPOLL list used by updateInputFilterInfo and
        // the chooser.
        if (ev.isGenipollChanged() == true) {
            comm_T = new CommActionThread(this,COMM_IF_GENIPOLLS,null, true);
            comm_T.start();
        }
    }


    /**
     * See interface UserAppComponent.
     */
    public void setDNDManager(DNDManager m) {
        dman = m;
    }

    /**
     * See interface UserAppComponent.
     */
    public void setUserAppLook(UserAppLook look) {
        appLook = look;
    }


    /**
     * See interface UserAppComponent.
     * Free up resources.
     */
    public void dispose() {
        // Client data of the path notices and the chooser is cleared before they are disposed. The
        // fields are set to null, so a second dispose() skips them.
        if (usergui_notice != null) {
            usergui_notice.dispose();
            usergui_notice = null;
        }
        if (pathsAddNotice != null) {
            pathsAddNotice.clearClientData();
            pathsAddNotice.dispose();
            pathsAddNotice = null;
        }
        if (pathsRenameNotice != null) {
            pathsRenameNotice.clearClientData();
            pathsRenameNotice.dispose();
            pathsRenameNotice = null;
        }
        if (stripeAddNotice != null) {
            stripeAddNotice.clearClientData();
            stripeAddNotice.dispose();
            stripeAddNotice = null;
        }
        if (stripeRenameNotice != null) {
            stripeRenameNotice.clearClientData();
            stripeRenameNotice.dispose();
            stripeRenameNotice = null;
        }
        // The chooser's content was registered with the user app in initialise; here only the
        // chooser itself is released.
        if (dbChooser != null) {
            dbChooser.clearClientData();
            dbChooser.dispose();
            dbChooser = null;
        }
    }

    /**
     * See interface UserAppComponent.
     * Initialise the object, after it has been put into a layout.
     * To be called only once, before retrieving the content.
     */
    public void initialise() {
        // Listen to Genipoll changes
        getUserApp().addGenipollChangedListener(this);

        // The notices and the chooser must exist before the next call, which reads
        // dbChooser.getContent() and would throw on a null chooser.
        createNotices();

        // Register the chooser's content as a UserAppComponent.
        getUserApp().addUserAppComponent( (UserAppComponent) dbChooser.getContent());

        getUserApp().getTaskManager();
        // The static TaskManager.inputfilter_infos list gives the driver order; driverChoice items
        // are added in the same order, so choice index i always means list element i.
        Vector inputfilter_infos = TaskManager.inputfilter_infos;

        // removeAll drops the ::Error:: placeholder that createHeaderPanel added; then one item
        // per known driver is added, by display name.
        driverChoice.removeAll();
        for (int i=0;i<inputfilter_infos.size();i++) {
            DATAINFO _di = (DATAINFO)inputfilter_infos.elementAt(i);
            driverChoice.addItem(_di.display_name);
        }

        // Check if the dll filename from the read
        // input_filters struct is still known to us.
        if (input_filter != null) {
            // getIndex gives -1 when no DATAINFO has this dll name; then the choice is tinted
            // protectedColor and dllfilename is cleared so the record no longer names an unknown
            // driver.
            int correct_index = DATAINFO.getIndex(inputfilter_infos,input_filter.dllfilename);
            if (correct_index > -1) { // It is.
                driverChoice.setBackground(topPanel.getBackground());
                driverChoice.setSelected(correct_index);
            } else { // Not even in hard-code...
                driverChoice.setBackground(SSConstants.protectedColor);
                input_filter.dllfilename= null;
            }
        }

        inputfilter_infos = null;

        // Any dialog left open is hidden, then COMM_init runs on this thread, loading the page
        // setup and GENIPOLL lists and unloading if no record is present.
        hideNotices();
        COMM_init();
    }



    /**
     * Start a data load thread.
     */
    public void postLoad() {
        // Every working and baseline copy is cleared before the load thread starts, so during the
        // load getSavedState returns 5002 and isSaved never compares against the previous record.
        // Without data_info there is nothing to fetch, so the panel is unloaded instead.
        if (data_info != null) {
            input_filter= null;
            input_filter_info= null;
            usergui= null;
            last_saved= null;
            last_usergui= null;
            last_input_filter_info= null;

            // Start data load thread.
            comm_T = new CommActionThread(this,COMM_IF_LOAD,null, true);
            comm_T.start();
        } else
            unload();
    }

    /**
     * Run a data save "thread", wait for its completion.
     */
    public boolean syncSave() {
        // Unlike postSave, this runs COMM_save on the calling thread and skips checkGENIPOLL, so
        // the result reflects a finished save; it is false when no record is loaded.
        boolean success= false;

        if (data_info != null) {
            // Start data SAVE in current Thread
            success= COMM_save();
        }

        return success;
    }

    /**
     * Start a data save thread.
     */
    public void postSave() {
        if (data_info != null) {
            // checkGENIPOLL shows an error and returns false when a required GENIPOLL is missing;
            // no save thread starts then.
            if (checkGENIPOLL() == true) {
                // Start data SAVE in another Thread
                comm_T = new CommActionThread(this,COMM_IF_SAVE,null, true);
                comm_T.start();
            }
        }
    }

    /**
     * Start a data save as thread, using <code>name</code>
     * as the new display_name.
     */
     public void postSave(String name) {
        // Same GENIPOLL gate as postSave; name travels to COMM_save_as in the thread's n_name
        // field.
        if (data_info != null) {
            if (checkGENIPOLL() == true) {
                // Start SAVE AS in another Thread
                comm_T = new CommActionThread(this,COMM_IF_SAVEAS,name, true);
                comm_T.start();
            }
        }
    }

    /**
     * Start a rename thread, using <code>name</code> as the
     * new display_name.
     */
    public void postRename(String name) {
        // COMM_rename changes data_info.display_name only when the server replies 1.
        if (data_info != null) {
            // Start RENAME in another Thread
            comm_T = new CommActionThread(this,COMM_IF_RENAME,name, true);
            comm_T.start();
        }
    }

    /**
     * Start a new thread, using <code>name</code> as the
     * display_name for the new object.
     */
    public void postNew(String name) {
        // A null name starts nothing. Unlike postLoad, data_info is cleared as well, because
        // COMM_new receives the DATAINFO of the new list from the server; the thread builds the
        // record with getNewInstance.
        if (name != null) {
            data_info= null;
            input_filter= null;
            input_filter_info= null;
            usergui= null;
            last_saved= null;
            last_usergui= null;
            last_input_filter_info= null;

            // Start NEW data in another Thread
            comm_T = new CommActionThread(this,COMM_IF_NEW,name, true);
            comm_T.start();
        }
    }

    /**
     * Start a delete thread.
     */
    public void postDelete() {
        // COMM_delete unloads the panel only when the server replies 1.
        if (data_info != null) {
            // Start DELETE in another Thread
            comm_T = new CommActionThread(this,COMM_IF_DELETE,null, true);
            comm_T.start();
        }
    }

    /**
     * Unloads the item currently visualised (if any).
     */
    public void unload() {
        // With everything null, getSavedState returns 5002 afterwards and updatePanel fills
        // nothing.
        data_info= null;
        input_filter= null;
        input_filter_info= null;
        usergui= null;
        last_saved= null;
        last_usergui= null;
        last_input_filter_info= null;

        // Inform subscribers that an unload() has taken place.
        notifyAllEditorListeners(1);

        showBlank();
    }

    /**
     * Precondition: input_filter is not null. The record counts as saved when it matches
     * last_saved by sameAs and, if a USERGUI is loaded, that matches last_usergui as well; with no
     * USERGUI the INPUTFILTER comparison alone decides.
     */
    private final boolean isSaved() {
        if (input_filter.sameAs(last_saved) == true) {
            if (usergui != null) {
                if (usergui.sameAs(last_usergui) == true) {
                    // INPUTFILTER and USERGUI are the same,
                    // so the record must be EDITOR_RECORD_SAVED.
                    return true;
                } else {
                    // INPUTFILTER is the same again,
                    // but not USERGUI, so the record
                    // must be EDITOR_RECORD_LOADED_CHANGED.
                    return false;
                }
            }
            // INPUTFILTER is the same again.
            // No USERGUI, so the record must be
            // EDITOR_RECORD_SAVED.
            return true;
        } else {
            // Nope, not the same: EDITOR_RECORD_LOADED_CHANGED.
        }
        return false;
    }

    /**
     * Returns the current saved state of the item.
     * Data is not part of the result, that has
     * to be checked separately.
     */
    public int getSavedState() {
        // updateINPUTFILTER runs first so the comparison sees the current form, which means every
        // call also writes the form into input_filter. Results: 5002 with no record or no
        // data_info, 5001 when isSaved is false, 5000 otherwise.
        if (input_filter != null) {
            updateINPUTFILTER();

            if (data_info == null) {
                return 5002;
            }
            if (isSaved() == false) {
                return 5001;
            }
            return 5000;
        } else {
            return 5002;
        }
    }

    /**
     * See class AbstractEditor.
     * Only needed if isSingleItem() returns false.
     *
     * @see #isSingleItem
     */
    public int setDATAINFO(DATAINFO theDATAINFO) {
        // Returns 0 without touching data_info; this panel reports isSingleItem true.
        return 0;
    }

    /**
     * See class AbstractEditor.
     */
    public Class getItemClass() {
        // The Class is loaded on first call and cached in a static field shared by all panels;
        // loadClass turns a missing class into NoClassDefFoundError.
        return (inputFilterClass != null)
            ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER"));
    }

    /**
     * See class AbstractEditor.
     */
    public Object getItem() {
        // The form is copied in first, and the returned object is the panel's working copy itself,
        // so changes made by the caller show up in the panel.
        updateINPUTFILTER();
        return input_filter;
    }

    /**
     * See class AbstractEditor.
     * Only needed if isSingleItem() returns false.
     *
     * @see #isSingleItem
     */
    public Vector getAllItems() {
        // Empty when no record is loaded, otherwise one element: the working copy after the form
        // has been copied in. COMM_save sends this Vector to putItems.
        Vector items = new Vector();

        if (input_filter != null) {
            updateINPUTFILTER();
            items.addElement(input_filter);
        }
        return items;
    }



    /**
     * See class AbstractEditor.
     * @return a new INPUTFILTER object with the default dll.
     */
    public Object getNewInstance() {
        // Builds a default record: dllfilename from the first known driver's nondb_stringkey, when
        // any driver is known, and NULL keys for privatedata, cachelist and joblist.
        // COMM_save_usergui reads privatedata back from the stored record when it is still NULL
        // after a USERGUI save.
        INPUTFILTER _if = new INPUTFILTER();

        getUserApp().getTaskManager();
        Vector inputfilter_infos = TaskManager.inputfilter_infos;

        // Default to the first known (hardcoded) input filter.
        if (inputfilter_infos.size() > 0) {
            _if.dllfilename = ((DATAINFO)inputfilter_infos.firstElement()).nondb_stringkey;
        }
        inputfilter_infos = null;

        // NULL stays when vecPGLists is null or empty, e.g. before COMM_pagesetups has delivered a
        // list; otherwise the first page setup's key is used.
        _if.autorippagesetup = SSKEY_ELEMENT.NULL;
        if (vecPGLists != null && vecPGLists.size() > 0) {
            _if.autorippagesetup = ((DATAINFO)vecPGLists.firstElement()).db_sskey;
        }

        _if.privatedata = SSKEY_ELEMENT.NULL;
        _if.cachelist = SSKEY_ELEMENT.NULL;
        _if.joblist = SSKEY_ELEMENT.NULL;

        return _if;
    }

    /**
     * Returns true if this editor is capable of editing only the
     * argument provided to setDATAINFO(), or false if it should
     * be capable of editing multiple DATAINFO objects simultaneously.
     */
    public boolean isSingleItem() {
        return true;
    }

    /**
     * See class AbstractEditor.
     */
    public int performEdit(int edit_code) {
        // Returns 0 for every edit_code and changes nothing.
        return 0;
    }

    /**
     * Performs special check for GENIPOLL and auto-proceed-
     * copy.
     *
     * @returns true if attribute is set OR NOT required.
     */
    private final boolean checkGENIPOLL() {
        // A GENIPOLL is required only when the driver info has bit 0x4000 set and bit 0x8000
        // clear: flags 0x4000 require it, 0xC000 do not. The error uses callback code 650 with
        // $RIPNAME$ filled from data_info and is shown with a generic OK wizard. With no record or
        // no driver info the check passes.
        boolean ok = true;

        if (input_filter != null && input_filter_info != null) {
            // First check if we need the GENIPOLL.
            if ((input_filter_info.flags & 0x4000) != 0
                && (input_filter_info.flags & 0x8000) == 0) {
                // Only if we need it, we need to worry...
                if (Misc.compare(input_filter.genipoll,SSKEY_ELEMENT.NULL) == true) {
                    // Argh, no GENIPOLL... Complain...
                    CallbackInfo ci = new CallbackInfo(650);
                    ci.resetPairs();
                    ci.addPair("$RIPNAME$",data_info.toString());
                    ErrorBundle error = ClientErrorKit.getErrorBundle(ci);

                    error.wizard = get_GenericOK_Wizard(action_listener);
                    displayError(error);
                    ok = false;
                }
            }
        }

        return ok;
    }

    /**
     * Update the modified INPUTFILTER.
     */
    private final void updateINPUTFILTER() {
        // Precondition: input_filter is not null. Every value is read back from its control,
        // including lpi, whether or not that control is visible.
        input_filter.lpi = lpiField.getIntValue();

        // With driver bit 0x40 set and 0x80 clear, pathField is the only path: text in gives data
        // {in}, and blank text an empty array; the length test trims, the stored text does not.
        // With 0x40 and 0x80 both set the list already holds the paths and is left alone. With
        // 0x40 clear, data is nulled and updateList turns that into an empty array.
        if (input_filter_info != null) {
            if ((input_filter_info.flags & 0x40) != 0) {
                if ((input_filter_info.flags & 0x80) == 0) {
                    if (pathField.getText().trim().length() > 0) {
                        input_filter.paths.data = new String[1];
                        input_filter.paths.no_elements = 1;
                        input_filter.paths.data[0] = pathField.getText();
                    } else {
                        // No valid paths for INPUT_FILTER...
                        input_filter.paths.data = new String[0];
                        input_filter.paths.no_elements = 0;
                    }
                }
            } else {
                input_filter.paths.data = null;
                updateList(PATHS_PATH);
            }

            // Without driver bit 0x20 the stripe paths end as an empty array the same way.
            if ((input_filter_info.flags & 0x20) == 0) {
                input_filter.stripepaths.data = null;
                updateList(STRIPE_PATH);
            }
        }

        // Login and agent fields are both copied whichever of them is shown, so each keeps its
        // last text.
        input_filter.username = userField.getText();
        input_filter.password = passwdField.getText();
        input_filter.ipaddress = ipField.getText();
        input_filter.agentip = agentField.getText();


        // The page setup choice is rebuilt from the check model on every call: autorippagesetup is
        // reset, then the ticked rows of autoPageModel are collected in row order; vecPGLists only
        // supplies the row count.
        input_filter.autorippagesetup = SSKEY_ELEMENT.NULL;
        if (input_filter.autoproofpagesetups != null) {
            input_filter.autoproofpagesetups.removeAllElements();
            input_filter.autoproofpagesetups = null;
        }
        input_filter.autoproofpagesetups = new Vector();
        Vector _pgLists = vecPGLists;
        if (_pgLists == null) {
            System.err.println(this.getClass() + " ** Error:: null vecPGLists");
            _pgLists = new Vector();
        }
        // Check bit i belongs to row i of autoPageModel, which COMM_pagesetups fills from
        // vecPGLists in the same order.
        for (int i=0;i<_pgLists.size();i++) {
            if (autoPageCheckModel.getState(i) == true) {
                DATAINFO _di = (DATAINFO) autoPageModel.get(i);
                // Hmm, no check if these exists... Assume
                // list not empty. If it is: Murphy.
                input_filter.autoproofpagesetups.addElement(new SSKEYLIST(_di.db_sskey));
            }
        }
        for (int i=0;i<input_filter.autoproofpagesetups.size();i++) {
        }

        // Priority for Autorip page setup is leading over
        // the autoproof_page setups.
        boolean clear_pagesetup_list = false;
        // Ticks on rows 1 and 3 give autorippagesetup = row 1's key and a two-entry list; a single
        // tick gives that key and a null list; no tick leaves NULL and a null list.
        if (input_filter.autoproofpagesetups.size() > 0) {
            SSKEYLIST sl = (SSKEYLIST) input_filter.autoproofpagesetups.firstElement();
            input_filter.autorippagesetup = sl.itemid;
            if (input_filter.autoproofpagesetups.size() == 1) {
                clear_pagesetup_list = true;
            }
        } else {
            // Empty list...
            clear_pagesetup_list = true;
        }
        if (clear_pagesetup_list == true) {
                input_filter.autoproofpagesetups.removeAllElements();
                input_filter.autoproofpagesetups = null;
        }


        // Record bit 0x2000 follows the impose-only radio button only when the driver has bit
        // 0x2000; otherwise it is forced clear. E.g. flags 0x2004 without driver support become
        // 0x0004.
        if (input_filter_info != null) {
            if ((input_filter_info.flags & 0x2000) != 0) {
                input_filter.flags = (aproofDoImposeJobsOnlyTick.getState() ? input_filter.flags | 0x2000 : input_filter.flags & ~0x2000);
            } else {
                input_filter.flags = input_filter.flags & ~0x2000;
            }
        } else {
            input_filter.flags = input_filter.flags & ~0x2000;
        }
        // The delay field shows minutes and the record stores seconds: 3 in the field gives 180.
        input_filter.autoproofdelay = (autoproofDelayField.getLongValue() * 60);
        input_filter.autoproofnocopies = autoproofNumberOfCopiesField.getLongValue();
        input_filter.autoproofminplates = aproofMinPlateCountField.getLongValue();
        // Raises the minimum plate count to the number of ticked C, M, Y and K boxes, writing a
        // raised value back into the field too.
        checkMinimumPlateCount();

        // Polling is stored as total seconds: 1 h, 2 min and 5 s give 3600 + 120 + 5 = 3725. The
        // fields take only values from 0 up.
        input_filter.pollinterval = (pollingHoursField.getLongValue() * 3600) + (pollingMinutesField.getLongValue() * 60) + pollingSecondsField.getLongValue();
    }

    /**
     * Update visuals dependent on INPUTFILTERINFO info.
     */
    public void updateInputFilterInfo() {
        if (input_filter == null) {
        }

        if (input_filter_info != null) {
            // Driver bit 0x400 marks a driver with a custom USERGUI. The button is shown only for
            // such drivers, enabled only once a USERGUI is loaded, and tinted protectedColor while
            // a required one is missing.
            boolean _customUserGUI = (input_filter_info.flags & 0x400) != 0;

            // Check if need to disable/show use-custom-GUI button.
            if (usergui == null) {
                if (_customUserGUI == true) {
                    customButton.setBackground(SSConstants.protectedColor);
                }
                customButton.setEnabled(false);
            } else {
                customButton.setBackground(topPanel.getBackground());
                customButton.setEnabled(true);
            }
            customButton.setVisible(_customUserGUI);

            // Check if showing GENIPOLLs
            boolean _showGENIPOLL = (input_filter_info.flags & 0x4000) != 0;

            // The record's GENIPOLL key is looked up in vecGENILists. The NONE entry shows in
            // italics; a null key or one no longer in the list is reset to NULL and shows
            // DATAINFO.NONE's name in italics, so a later save does not keep the stale key.
            if (input_filter.genipoll != null) {
                int index = DATAINFO.getIndex(vecGENILists, input_filter.genipoll);
                if (index > -1) {
                    DATAINFO di = (DATAINFO)vecGENILists.elementAt(index);
                    if (di.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true) {
                        genipollLabel.setFont(SSConstants.italicFont);
                    } else {
                        genipollLabel.setFont(SSConstants.plainFont);
                    }
                    genipollLabel.setText(di.display_name);
                    di = null;
                } else {
                    input_filter.genipoll = SSKEY_ELEMENT.NULL;
                    genipollLabel.setFont(SSConstants.italicFont);
                    genipollLabel.setText(DATAINFO.NONE.display_name);
                }
            } else {
                input_filter.genipoll = SSKEY_ELEMENT.NULL;
                genipollLabel.setFont(SSConstants.italicFont);
                genipollLabel.setText(DATAINFO.NONE.display_name);
            }
            // The GENIPOLL button and label appear only for drivers with bit 0x4000, the same bit
            // checkGENIPOLL tests.
            genipollButton.setVisible(_showGENIPOLL);
            genipollLabel.setVisible(_showGENIPOLL);


            // Check if need to adapt name of test button.
            testButton.setText((_customUserGUI == true) ? LabelKit.getLabel(11423) : LabelKit.getLabel(11422));

            // Put everything back in operational state...
            pathField.setEnabled(true);
            // Controls that the no-info branch below disables are enabled again before visibility
            // is decided.
            pathsPanel.setEnabled(true);
            stripePanel.setEnabled(true);
            lpiField.setEnabled(true);
            lpiField.setEnabled(true);

            // Check to see which Paths need to enter.
            if ((input_filter_info.flags & 0x40) != 0) {
                // Bit 0x80 picks the multi-path list over the single field; the paths row then
                // gets weight 1 so the list takes spare height.
                if ((input_filter_info.flags & 0x80) != 0) {
                    // Hide the TextField.
                    updateList(PATHS_PATH);
                    topRowWeights[pathsRow]= 1;
                    pathLabel.setVisible(false);
                    pathField.setVisible(false);
                    pathsPanel.setVisible(true);
                } else {
                    // Show the TextField.
                    topRowWeights[pathsRow]= 0;
                    // no_elements is kept equal to the array length and only element 0 is shown; a
                    // null array becomes empty so updateINPUTFILTER and the action listener always
                    // find an array.
                    if (input_filter.paths.data != null) {
                        input_filter.paths.no_elements = input_filter.paths.data.length;
                        if (input_filter.paths.data.length > 0) {
                            pathField.setText(input_filter.paths.data[0]);
                        } else {
                            pathField.setText("");
                        }
                    } else {
                        input_filter.paths.data = new String[0];
                        pathField.setText("");
                    }

                    // Hide the List.
                    pathLabel.setVisible(true);
                    pathField.setVisible(true);
                    pathsPanel.setVisible(false);
                }
            } else {
                // Without driver bit 0x40 no path control is shown and the paths row takes no
                // spare height.
                topRowWeights[pathsRow]= 0;
                pathLabel.setVisible(false);
                pathField.setVisible(false);
                pathsPanel.setVisible(false);
            }

            // Check to see if Stripe Paths need to be shown.
            if ((input_filter_info.flags & 0x20) != 0) {
                // Driver bit 0x20 shows the stripe list, refilled from the record first, and gives
                // its row the spare height.
                updateList(STRIPE_PATH);
                topRowWeights[stripeRow]= 1;
                stripePanel.setVisible(true);
            } else {
                topRowWeights[stripeRow]= 0;
                stripePanel.setVisible(false);
            }
            // When both list panels are hidden the test button row takes the spare height instead:
            // no 0x80 and no 0x20 gives weights paths 0, stripe 0, button 1.
            if (pathsPanel.isVisible() == false && stripePanel.isVisible() == false) {
                topRowWeights[buttonRow]= 1;
            } else {
                topRowWeights[buttonRow]= 0;
            }
            // topRowWeights is the array createGUI gave topGBLayout and was edited in place above;
            // it is assigned again before the validate calls at the end.
            topGBLayout.rowWeights = topRowWeights;

            // Actually show the changes.

            lpiLabel.setVisible((input_filter_info.flags & 4) != 0);
            lpiField.setVisible((input_filter_info.flags & 4) != 0);

            // Show filler, if required.
            optionsFillerLabel.setVisible(((lpiLabel.isVisible() == false && agentLabel.isVisible() == false) == true) ? true : false);

            // Driver bits 0x10 and 8 show the right-reading and positive boxes; their tick states
            // come from updatePanel.
            rightReadingTick.setVisible((input_filter_info.flags & 0x10) != 0);
            positiveTick.setVisible((input_filter_info.flags & 8) != 0);

            // Check for IMPOSE-only for paper selection
            aproofDoJobsPanel.setVisible((input_filter_info.flags & 0x2000) != 0);
        } else {
            // With no driver info the path, stripe and lpi controls stay disabled.
            pathField.setEnabled(false);
            pathsPanel.setEnabled(false);
            stripePanel.setEnabled(false);
            lpiField.setEnabled(false);
            lpiField.setEnabled(false);
        }

        // Components are invalidated first and the panels validated after, so the GridBag layouts
        // recompute for the new visibility and row weights.
        autoproofPanel.invalidate();
        pathLabel.invalidate();
        pathField.invalidate();
        pathsPanel.invalidate();
        pathsList.invalidate();
        stripePanel.invalidate();
        stripeList.invalidate();
        aproofDoJobsPanel.invalidate();

        autoproofPanel.validate();
        pathsPanel.validate();
        stripePanel.validate();
        validate();
    }

    /**
     * C and K ticked with the field at 1 gives required_plates 2, so record and field both become
     * 2; a field value of 3 is kept. Nothing happens without a record.
     */
    private final void checkMinimumPlateCount() {
        if (input_filter != null) {
            input_filter.autoproofminplates = aproofMinPlateCountField.getLongValue();
            int required_plates = 0;
            if (aproofRequireC.getState() == true) {
                required_plates++;
            }
            if (aproofRequireM.getState() == true) {
                required_plates++;
            }
            if (aproofRequireY.getState() == true) {
                required_plates++;
            }
            if (aproofRequireK.getState() == true) {
                required_plates++;
            }
            if (input_filter.autoproofminplates < required_plates) {
                // Update changed minimum number of plates: too small.
                input_filter.autoproofminplates = required_plates;
                aproofMinPlateCountField.setLongValue(input_filter.autoproofminplates);
            }
        }
    }

    /**
     * Move the autoproof page setups vector from INPUTFILTER
     * to BDatamodel and visualise all settings.
     */
    private final void updateAutoproof() {
        // Precondition: input_filter and vecPGLists are set. A null list becomes an empty Vector
        // first so the size checks below cannot fail.
        if (input_filter.autoproofpagesetups != null) {
            for (int i=0;i<input_filter.autoproofpagesetups.size();i++) {
            }
        } else {
            input_filter.autoproofpagesetups = new Vector();
        }

        // If an autorip page setup is set and the autoproof list
        // is empty, copy it to the autoproof list.
        if (input_filter.autorippagesetup != null && (input_filter.autorippagesetup.sameAs(SSKEY_ELEMENT.NULL) == false)) {
            // Reverse of updateINPUTFILTER, which keeps a single choice only in autorippagesetup:
            // copying it back lets that choice show as one tick.
            if (input_filter.autoproofpagesetups.size() == 0) {
                input_filter.autoproofpagesetups.addElement(new SSKEYLIST(input_filter.autorippagesetup));
            }
        }

        // setSize clears every bit; each listed key then ticks the first vecPGLists row with the
        // same key, and a key with no matching page setup ticks nothing.
        autoPageCheckModel.setSize(vecPGLists.size());
        for (int i=0;i<input_filter.autoproofpagesetups.size();i++) {
            SSKEYLIST sl= (SSKEYLIST)input_filter.autoproofpagesetups.elementAt(i);
            for (int m=0;m<vecPGLists.size();m++) {
                DATAINFO _di = (DATAINFO) vecPGLists.elementAt(m);
                if (Misc.compare(sl.itemid,_di.db_sskey) == true) {
                    autoPageCheckModel.setState(m,true);
                    break;
                }
            }
        }

        // Record bit 4 is the auto-proof box and also shows or hides the auto-proof panel; bits
        // 0x100 to 0x800 feed the C, M, Y and K boxes, 0x1000 job deletion, 0x2000 the impose-only
        // radio button and 0x4000 the all-page-setups box.
        autoproofTick.setState((input_filter.flags & 4) != 0);
        autoproofPanel.setVisible((input_filter.flags & 4) != 0);
        aproofDoJobsCBGroup.setSelectedCheckbox(((input_filter.flags & 0x2000) != 0) ? aproofDoImposeJobsOnlyTick : aproofDoAllJobsTick);

        // Seconds are shown as rounded minutes: 150 s gives 150/60 + 0.5 = 3.0, so 3; 89 s gives
        // 1.98, so 1.
        autoproofDelayField.setLongValue(Math.abs((long)((double)input_filter.autoproofdelay/60.0+0.5)));
        autoproofNumberOfCopiesField.setLongValue(input_filter.autoproofnocopies);
        aproofRequireC.setState((input_filter.flags & 0x100) != 0);
        aproofRequireM.setState((input_filter.flags & 0x200) != 0);
        aproofRequireY.setState((input_filter.flags & 0x400) != 0);
        aproofRequireK.setState((input_filter.flags & 0x800) != 0);
        aproofMinPlateCountField.setLongValue(input_filter.autoproofminplates);
        aproofDeleteJobsTick.setState((input_filter.flags & 0x1000) != 0);
        aproofToAllPGTick.setState((input_filter.flags & 0x4000) != 0);
    }

    /**
     * Update the editor panel's text fields.
     * Runs with updating set, and clears it on return.
     */
    private final void updatePanel() {
        // The updating flag makes the listeners ignore the events fired while the controls are
        // set; with no record loaded nothing is filled.
        setUpdating(true);

        if (input_filter != null) {
            if (data_info != null) {
                nameLabel.setText(data_info.display_name);
                nameLabel.invalidate();
                nameLabel.getParent().validate();
            } else {
                nameLabel.setText("");
            }

            getUserApp().getTaskManager();
            // The same driver lookup as in initialise: an unknown dll name is cleared and the
            // choice tinted protectedColor.
            int index = DATAINFO.getIndex(TaskManager.inputfilter_infos, input_filter.dllfilename);
            if (index > -1) {
                driverChoice.setBackground(topPanel.getBackground());
                driverChoice.setSelected(index);
            } else {
                driverChoice.setBackground(SSConstants.protectedColor);
                input_filter.dllfilename = null;
            }
            index = -1;

            userField.setText(input_filter.username);

            // Password display is special
            passwdField.setText("");
            passwdField.setText(input_filter.password);
            ipField.setText(input_filter.ipaddress);

            pollTick.setState((input_filter.flags & 0x10) != 0);
            pollStatsTick.setState((input_filter.flags & 0x40) != 0);

            // Both boxes show the inverse of their bit: a clear bit 2 ticks right-reading, a clear
            // bit 1 ticks positive. UserItemListener writes them back with the same inversion.
            rightReadingTick.setState((((input_filter.flags & 2) == 0) ? false : true) == false);
            positiveTick.setState((((input_filter.flags & 1) == 0) ? false : true) == false);

            lpiField.setText(input_filter.lpi + "");

            superPollTick.setState((input_filter.flags & 0x80) != 0);

            agentTick.setState((input_filter.flags & 0x20) != 0);
            agentField.setText(input_filter.agentip);
            // Record bit 0x20 selects the agent: its label and field replace the login panel, and
            // the job deletion box is hidden while the bit is set.
            if ((input_filter.flags & 0x20) != 0) {
                agentLabel.setVisible(true);
                agentField.setVisible(true);
                loginPanel.setVisible(false);
                // AUTOPROOF JOB DELETION cannot be enabled
                // when agent is used.
                aproofDeleteJobsTick.setVisible(false);
            } else {
                agentLabel.setVisible(false);
                agentField.setVisible(false);
                loginPanel.setVisible(true);
                // AUTOPROOF JOB DELETION cannot be enabled
                // when agent is used.
                aproofDeleteJobsTick.setVisible(true);
            }
            // The filler label is visible only when both the lpi label and the agent label are
            // hidden.
            optionsFillerLabel.setVisible(((lpiLabel.isVisible() == false && agentLabel.isVisible() == false) == true) ? true : false);
            agentLabel.invalidate();
            agentField.invalidate();
            autoproofPanel.invalidate();
            optionsFillerLabel.invalidate();
            optionsPanel.validate();

            // ftpnice is mapped onto a 0 to 10 scale: ftpnice 30 gives (100 - 30)/10 + 0.5 = 7.5,
            // cut to 7; UserAdjustmentListener maps 7 back to 30.
            int nice = (int)((100L - input_filter.ftpnice)/10.0+0.5);
            ftpPriorityScrollbar.setValue(nice);
            nice = -1;

            // pollinterval is split over the three fields; seconds are whatever is left after the
            // hours and minutes the fields now show, e.g. 3725 with 1 and 2 shown leaves 5.
            pollingHoursField.setLongValue(Calc.getTimeUnits(input_filter.pollinterval,Calc.HOURS));
            pollingMinutesField.setLongValue(Calc.getTimeUnits(input_filter.pollinterval,Calc.MINUTES));
            long remainder = input_filter.pollinterval-((long)3600*pollingHoursField.getLongValue())-((long)60*pollingMinutesField.getLongValue());
            pollingSecondsField.setLongValue(remainder);
            remainder = -1;

            // Auto-proof settings and driver-dependent visibility are refreshed last, still under
            // the updating flag.
            updateAutoproof();
            updateInputFilterInfo();
        }
        setUpdating(false);
    }

    /**
     * Three labels take rows 0 to 2, then a user field, a password field echoing '*' and an
     * address field fill the same rows. Enter or TAB in a field reaches the action listener, which
     * copies its text into the record.
     */
    private final BPanel createLoginPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D, 0D, 0D, 0D
            };
            double[] cweights = {
                0D, 1D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = gbc.NONE;
            gbc.anchor = gbc.WEST;
int gridx = 0;
Label l1 = LabelKit.createLabel(10251, true, true);
    gbc.insets = SSConstants.INSETS_GAP_TLxx;
    gbc.gridy = gridx++;
    gblayout.setConstraints(l1,gbc); _panel.add(l1);
Label l11 = LabelKit.createLabel(10252, true, true);
    l11.setFont(SSConstants.boldFont);
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
    gbc.gridy = gridx++;
    gblayout.setConstraints(l11,gbc); _panel.add(l11);
Label l2 = LabelKit.createLabel(10253, true, true);
    gbc.insets = SSConstants.INSETS_GAP_xLBx;
    gbc.gridy = gridx++;
    gblayout.setConstraints(l2,gbc); _panel.add(l2);
// Both counters restart at 0 so each field shares its label's row; gridx here counts rows.
int I=0; gridx=0;
    gbc.fill = gbc.HORIZONTAL;
userField = new TextField(15);
    userField.addActionListener(action_listener);
    userField.addKeyListener(key_listener);
    gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gbc.gridy = I++;
    gblayout.setConstraints(userField,gbc); _panel.add(userField);
passwdField = new TextField(15);
    passwdField.setEchoChar('*');
    passwdField.addActionListener(action_listener);
    passwdField.addKeyListener(key_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = I++;
    gblayout.setConstraints(passwdField,gbc); _panel.add(passwdField);
ipField = new TextField(15);
    ipField.addActionListener(action_listener);
    ipField.addKeyListener(key_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLBR;
    gbc.gridy = I++;
    gblayout.setConstraints(ipField,gbc); _panel.add(ipField);
        return _panel;
    }

    /**
     * Row 0 holds the poll, poll statistics and agent boxes plus the agent label, agent field and
     * a filler spanning the rest; row 1, from column 1, the right-reading and positive boxes and
     * lpi; row 2 the super-poll box; row 3 the GENIPOLL button and name label. Only columns 4 and
     * 5 stretch.
     */
    private final BPanel createOptionsPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D, 0D, 0D, 0D
            };
            double[] cweights = {
                0D, 0D, 0D, 0D, 1D, 1D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = gbc.WEST;
            gbc.insets = SSConstants.INSETS_GAP_TLxR;
            gbc.fill =  gbc.HORIZONTAL;
        int I=0;

I = 0;
    gbc.gridy = 0; gbc.gridx = I;
            gbc.fill = gbc.NONE;
pollTick = new Checkbox(LabelKit.getLabel(11400));
    pollTick.setFont(SSConstants.boldFont);
    pollTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(pollTick,gbc); _panel.add(pollTick);
pollStatsTick = new Checkbox(LabelKit.getLabel(11414));
    pollStatsTick.setFont(SSConstants.boldFont);
    pollStatsTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(pollStatsTick,gbc); _panel.add(pollStatsTick);
agentTick = new Checkbox(LabelKit.getLabel(11415));
    agentTick.setFont(SSConstants.boldFont);
    agentTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(agentTick,gbc); _panel.add(agentTick);
agentLabel = LabelKit.createLabel(11416, true, true, Label.RIGHT);
    gbc.gridx = I++; gblayout.setConstraints(agentLabel,gbc); _panel.add(agentLabel);
            gbc.fill = gbc.HORIZONTAL;
agentField = new TextField(15);
    agentField.addActionListener(action_listener);
    agentField.addKeyListener(key_listener);
    gbc.gridx = I++; gblayout.setConstraints(agentField,gbc); _panel.add(agentField);

    optionsFillerLabel = new Label();
    gbc.insets = SSConstants.INSETS_NONE;
            gbc.gridwidth = gbc.REMAINDER;
    gbc.gridx = I++; gblayout.setConstraints(optionsFillerLabel,gbc); _panel.add(optionsFillerLabel);


I = 1;
    gbc.gridy = 1; gbc.gridx = I;
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
            gbc.gridwidth = 1;
            gbc.fill = gbc.NONE;
rightReadingTick = new Checkbox(LabelKit.getLabel(320));
    rightReadingTick.setFont(SSConstants.boldFont);
    rightReadingTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(rightReadingTick,gbc); _panel.add(rightReadingTick);
positiveTick = new Checkbox(LabelKit.getLabel(260));
    positiveTick.setFont(SSConstants.boldFont);
    positiveTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(positiveTick,gbc); _panel.add(positiveTick);


lpiLabel = LabelKit.createLabel(170, true, true, Label.RIGHT);
            gbc.anchor = gbc.EAST;
    gbc.gridx = I++; gblayout.setConstraints(lpiLabel,gbc); _panel.add(lpiLabel);
            gbc.fill = gbc.HORIZONTAL;
lpiField = new InputField(2,8);
    lpiField.addActionListener(action_listener);
    lpiField.addKeyListener(key_listener);
    gbc.gridx = I++; gblayout.setConstraints(lpiField,gbc); _panel.add(lpiField);


I = 1;
    gbc.gridy = 2; gbc.gridx = I;
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
            gbc.fill = gbc.NONE;
            gbc.anchor = gbc.WEST;
            gbc.gridwidth = gbc.REMAINDER;
superPollTick = new Checkbox(LabelKit.getLabel(11417));
    superPollTick.setFont(SSConstants.boldFont);
    superPollTick.addItemListener(item_listener);
    gbc.gridx = I++; gblayout.setConstraints(superPollTick,gbc); _panel.add(superPollTick);

I = 1;
    gbc.gridy = 3; gbc.gridx = I;
    gbc.insets = SSConstants.INSETS_GAP_xLBR;
            gbc.fill = gbc.HORIZONTAL;
            gbc.anchor = gbc.WEST;
            gbc.gridwidth = 1;
genipollButton = ActionKit.createButton(1702,action_listener);
    gbc.gridx = I++; gblayout.setConstraints(genipollButton,gbc); _panel.add(genipollButton);
// Placeholder text; updateInputFilterInfo replaces it with the chosen GENIPOLL's name or
// DATAINFO.NONE's.
genipollLabel = new Label("xx xx xx xx");
            gbc.gridwidth = gbc.REMAINDER;
    gbc.gridx = I++; gblayout.setConstraints(genipollLabel,gbc); _panel.add(genipollLabel);

        return _panel;
    }

    /**
     * Column 0 is the page setup list, drawn with check boxes over autoPageCheckModel and spanning
     * every row. Column 1 holds four labels, then the deletion box, the all/impose-only radio pair
     * and the all-page-setups box. Column 2 holds the copies, delay and minimum plate fields and a
     * 2x2 grid of C, M, Y, K boxes, in the rows of those four labels.
     */
    private final BPanel createAutoproofPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D, 0D, 0D, 0D, 0D, 0D
            };
            double[] cweights = {
                1D, 0D, 0D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = gbc.NORTHWEST;
            gbc.insets = SSConstants.INSETS_GAP_ALL;
            gbc.fill =  gbc.HORIZONTAL;
        int I;
        Label label;

I=0;
    gbc.gridx = 0; gbc.gridy = I;
autoPageList = new BList();
    autoPageList.setVisibleRowCount(4);
    autoPageList.setHeaderWidth(200);
    autoPageList.setRowHeight(SSConstants.plainFont);
    autoPageList.setPainter(new DATAINFOCheckbox_Painter(autoPageList,LabelKit.getLabel(11401),true));
// This is the list's own data model; COMM_pagesetups fills it with page setup DATAINFOs, and the
// DataFlavor names DATAINFO as its content class.
autoPageModel = (DefaultDataModel)autoPageList.getDataModel();
    autoPageModel.setContentDataFlavor(new DataFlavor(dataInfoClass != null ?
        dataInfoClass : (dataInfoClass = loadClass("ss.comm.DATAINFO")),""));
// The check model must be created after autoPageList, because its constructor reads the list's
// canvas insets.
autoPageCheckModel = new AutoProofCheckModel();
    autoPageList.setCheckModel(autoPageCheckModel);
            gbc.fill = gbc.BOTH;
            gbc.gridheight = gbc.REMAINDER;
    gblayout.setConstraints(autoPageList,gbc); _panel.add(autoPageList);
            gbc.gridheight = 1;
            gbc.fill = gbc.HORIZONTAL;

I=0;
            gbc.gridx = 1; gbc.gridy = I;
label = LabelKit.createLabel(11418, false, true);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_TLxx;
    gblayout.setConstraints(label,gbc); _panel.add(label);
label = LabelKit.createLabel(11402, false, true);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
    gblayout.setConstraints(label,gbc); _panel.add(label);
label = LabelKit.createLabel(11420, false, true);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
    gblayout.setConstraints(label,gbc); _panel.add(label);
label = LabelKit.createLabel(11419, false, true);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
    gblayout.setConstraints(label,gbc); _panel.add(label);

aproofDeleteJobsTick = new Checkbox(LabelKit.getLabel(11421));
    aproofDeleteJobsTick.addItemListener(item_listener);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
            gbc.gridwidth = gbc.REMAINDER;
    gblayout.setConstraints(aproofDeleteJobsTick,gbc); _panel.add(aproofDeleteJobsTick);

// The CheckboxGroup keeps the two boxes mutually exclusive. They have no item listener, so their
// choice reaches the record only through updateINPUTFILTER.
aproofDoJobsCBGroup = new CheckboxGroup();
    aproofDoJobsPanel = new BPanel(new FlowLayout(FlowLayout.LEFT,4,4));
        aproofDoAllJobsTick = new Checkbox(LabelKit.getLabel(11425),false,aproofDoJobsCBGroup); aproofDoJobsPanel.add(aproofDoAllJobsTick);
        aproofDoImposeJobsOnlyTick = new Checkbox(LabelKit.getLabel(11424),false,aproofDoJobsCBGroup); aproofDoJobsPanel.add(aproofDoImposeJobsOnlyTick);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
            gbc.gridwidth = gbc.REMAINDER;
    gblayout.setConstraints(aproofDoJobsPanel,gbc); _panel.add(aproofDoJobsPanel);

aproofToAllPGTick = new Checkbox(LabelKit.getLabel(11426));
    aproofToAllPGTick.addItemListener(item_listener);
    gbc.gridy = I++;
    gbc.insets = SSConstants.INSETS_GAP_xLxx;
            gbc.gridwidth = gbc.REMAINDER;
    gblayout.setConstraints(aproofToAllPGTick,gbc); _panel.add(aproofToAllPGTick);

            gbc.gridwidth = gbc.REMAINDER;

I=0;
    gbc.gridx = 2; gbc.gridy = I;
int fit = 5;
autoproofNumberOfCopiesField = new InputField(3,fit);
    // Each numeric field accepts only values from 0 up to Long.MAX_VALUE.
    autoproofNumberOfCopiesField.setLongRange(0,Long.MAX_VALUE);
    autoproofNumberOfCopiesField.addActionListener(action_listener);
    autoproofNumberOfCopiesField.addKeyListener(key_listener);
    gbc.gridy = I++; gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gblayout.setConstraints(autoproofNumberOfCopiesField,gbc); _panel.add(autoproofNumberOfCopiesField);
autoproofDelayField = new InputField(3,fit);
    autoproofDelayField.setLongRange(0,Long.MAX_VALUE);
    autoproofDelayField.addActionListener(action_listener);
    autoproofDelayField.addKeyListener(key_listener);
    gbc.gridy = I++; gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gblayout.setConstraints(autoproofDelayField,gbc); _panel.add(autoproofDelayField);
aproofMinPlateCountField = new InputField(3,fit);
    aproofMinPlateCountField.setLongRange(0,Long.MAX_VALUE);
    aproofMinPlateCountField.addActionListener(action_listener);
    aproofMinPlateCountField.addKeyListener(key_listener);
    gbc.gridy = I++; gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gblayout.setConstraints(aproofMinPlateCountField,gbc); _panel.add(aproofMinPlateCountField);

// Each C, M, Y, K box re-runs checkMinimumPlateCount through UserItemListener when it changes.
Container ppp = new BPanel(new GridLayout(2,2,0,0));
    aproofRequireC = new Checkbox("C");
        aproofRequireC.addItemListener(item_listener);
        ppp.add(aproofRequireC);
    aproofRequireM = new Checkbox("M");
        aproofRequireM.addItemListener(item_listener);
        ppp.add(aproofRequireM);
    aproofRequireY = new Checkbox("Y");
        aproofRequireY.addItemListener(item_listener);
        ppp.add(aproofRequireY);
    aproofRequireK = new Checkbox("K");
        aproofRequireK.addItemListener(item_listener);
        ppp.add(aproofRequireK);
    gbc.gridy = I++; gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gblayout.setConstraints(ppp,gbc); _panel.add(ppp);

        return _panel;
    }

    /**
     * One row of label, hours field, label, minutes field, label, seconds field, with the three
     * fields stretching. Any of them firing an action recomputes pollinterval in seconds, and
     * updateINPUTFILTER does the same.
     */
    private final BPanel createPollingPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D
            };
            double[] cweights = {
                0D, 1D, 0D, 1D, 0D, 1D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        int _inset = 0;
        GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = gbc.HORIZONTAL;
        int I;

int fit = 6;
I=0;
    gbc.gridx = I;
Label label = LabelKit.createLabel(140, false, true, Label.RIGHT);
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridx = I++; gblayout.setConstraints(label,gbc); _panel.add(label);
pollingHoursField = new InputField(3,fit);
    pollingHoursField.setLongRange(0,Long.MAX_VALUE);
    pollingHoursField.addActionListener(action_listener);
    pollingHoursField.addKeyListener(key_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridx = I++; gblayout.setConstraints(pollingHoursField,gbc); _panel.add(pollingHoursField);
label = LabelKit.createLabel(180, false, true, Label.RIGHT);
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridx = I++; gblayout.setConstraints(label,gbc); _panel.add(label);
pollingMinutesField = new InputField(3,3);
    pollingMinutesField.setLongRange(0,Long.MAX_VALUE);
    pollingMinutesField.addActionListener(action_listener);
    pollingMinutesField.addKeyListener(key_listener);
    gbc.insets = new Insets(_inset, _inset+4, _inset, _inset);
    gbc.gridx = I++; gblayout.setConstraints(pollingMinutesField,gbc); _panel.add(pollingMinutesField);
label = LabelKit.createLabel(340, false, true, Label.RIGHT);
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridx = I++; gblayout.setConstraints(label,gbc); _panel.add(label);
pollingSecondsField = new InputField(3,3);
    pollingSecondsField.setLongRange(0,Long.MAX_VALUE);
    pollingSecondsField.addActionListener(action_listener);
    pollingSecondsField.addKeyListener(key_listener);
    gbc.insets = new Insets(0, 4, 0, 0);
    gbc.gridx = I++; gblayout.setConstraints(pollingSecondsField,gbc); _panel.add(pollingSecondsField);

        return _panel;
    }

    /**
     * A scrollbar between two labels; updatePanel sets values from 0 to 10 on it and
     * UserAdjustmentListener turns its value into ftpnice.
     */
    private final BPanel createFTPPriorityPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D
            };
            double[] cweights = {
                0D, 1D, 0D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = gbc.HORIZONTAL;
        int I;

I=0;
    gbc.gridx = I;
Label label = LabelKit.createLabel(165, false, false, Label.RIGHT);
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridx = I++; gblayout.setConstraints(label,gbc); _panel.add(label);
// Built with MAX_FTP_PRIORITY + 1 as its last argument; the adjustment listener reacts only to
// this scrollbar.
ftpPriorityScrollbar = new BScrollbar(0,0,1,0,MAX_FTP_PRIORITY+1);
    ftpPriorityScrollbar.addAdjustmentListener(adjustment_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridx = I++; gblayout.setConstraints(ftpPriorityScrollbar,gbc); _panel.add(ftpPriorityScrollbar);
label = LabelKit.createLabel(135, false, false, Label.RIGHT);
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridx = I++; gblayout.setConstraints(label,gbc); _panel.add(label);

        return _panel;
    }

    /**
     * A one-column list of paths with three buttons beside it. In the action listener CMD_2102
     * opens the add notice, CMD_2101 removes the selected row, CMD_2100 removes all rows, and a
     * double click on the list opens the rename notice.
     */
    private final BPanel createPathsPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                1D, 1D, 1D
            };
            double[] cweights = {
                1D, 0D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = gbc.NORTHWEST;
            gbc.fill = gbc.BOTH;
        int I;
        String[] extra_labels = {
            LabelKit.getLabel(11409)
        };

        float[] percentages = {
            1
        };
        int[] align = {
            11
        };
        Color[][] colours = new Color[1][];
            colours[0] = new Color[] {
                Color.white, Color.black // Default colours for Label columns (background, foreground)
            };

I=0;
    gbc.gridx = I; gbc.gridy = 0;
pathsList = new BList();
    pathsList.setHeadings(extra_labels);
    pathsList.setPercentages(percentages);
    pathsList.setAlignments(align);
    pathsList.setColours(colours);
    pathsList.setVisibleRowCount(2);
    pathsList.setRowHeight(SSConstants.plainFont);
    pathsList.addActionListener(action_listener);
    gbc.insets = SSConstants.INSETS_GAP_ALL;
    gbc.gridheight = gbc.REMAINDER;
    gblayout.setConstraints(pathsList,gbc); _panel.add(pathsList);
// pathsModel is refilled only by updateList, which keeps it in step with input_filter.paths.
pathsModel = (DefaultDataModel)pathsList.getDataModel();

I=0;
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.anchor = gbc.CENTER;
    gbc.gridheight = 1;
    gbc.fill = gbc.HORIZONTAL;
BButton button;
button = ActionKit.createButton(2102, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);
button = ActionKit.createButton(2101, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);
button = ActionKit.createButton(2100, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLBR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);


        return _panel;
    }

    /**
     * Built like createPathsPanel, for stripe paths: CMD_2105 adds, CMD_2104 removes the selected
     * row and CMD_2103 removes all rows.
     */
    private final BPanel createStripePanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                1D, 1D, 1D
            };
            double[] cweights = {
                1D, 0D
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = gbc.NORTHWEST;
        gbc.fill = gbc.BOTH;
        int I;
        String[] extra_labels = {
            LabelKit.getLabel(11410)
        };
        float[] percentages = {
            1
        };
        int[] align = {
            11
        };
        Color[][] colours = new Color[1][];
            colours[0] = new Color[] {
                Color.white, Color.black // Default colours for Label columns (background, foreground)
            };

I=0;
    gbc.gridx = I; gbc.gridy = 0;
stripeList = new BList();
    stripeList.setHeadings(extra_labels);
    stripeList.setPercentages(percentages);
    stripeList.setAlignments(align);
    stripeList.setColours(colours);
    stripeList.setVisibleRowCount(2);
    stripeList.setRowHeight(SSConstants.plainFont);
    stripeList.addActionListener(action_listener);
    gbc.insets = SSConstants.INSETS_GAP_ALL;
    gbc.gridheight = gbc.REMAINDER;
    gblayout.setConstraints(stripeList,gbc); _panel.add(stripeList);
stripeModel = (DefaultDataModel)stripeList.getDataModel();

I=0;
    gbc.gridx = 1; gbc.gridy = 0;
    gbc.anchor = gbc.CENTER;
    gbc.gridheight = 1;
    gbc.fill = gbc.HORIZONTAL;
BButton button;
button = ActionKit.createButton(2105, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);
button = ActionKit.createButton(2104, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);
button = ActionKit.createButton(2103, action_listener);
    gbc.insets = SSConstants.INSETS_GAP_xLBR;
    gbc.gridy = I++; gblayout.setConstraints(button,gbc); _panel.add(button);


        return _panel;
    }

    /**
     * Each notice and the chooser is built once, owned by the app's content frame, and sends its
     * result to action_listener; the four path notices differ only in their prompt label. dispose
     * clears and releases them.
     */
    private final void createNotices() {
        if (usergui_notice == null) {
            usergui_notice = new UserGUINotice(getUserApp().getUserAppVessel().getContentFrame());
            usergui_notice.addActionListener(action_listener);
        }

        if (pathsAddNotice == null) {
            String[] msg_lab = new String[] {
                LabelKit.getLabel(11404),
                ""
            };
            pathsAddNotice = new Notice(52292, msg_lab, getUserApp().getUserAppVessel().getContentFrame());
            pathsAddNotice.addActionListener(action_listener);
        }
        if (pathsRenameNotice == null) {
            String[] msg_lab = new String[] {
                LabelKit.getLabel(11405),
                ""
            };
            pathsRenameNotice = new Notice(52292, msg_lab, getUserApp().getUserAppVessel().getContentFrame());
            pathsRenameNotice.addActionListener(action_listener);
        }

        if (stripeAddNotice == null) {
            String[] msg_lab = new String[] {
                LabelKit.getLabel(11406),
                ""
            };
            stripeAddNotice = new Notice(52292, msg_lab, getUserApp().getUserAppVessel().getContentFrame());
            stripeAddNotice.addActionListener(action_listener);
        }
        if (stripeRenameNotice == null) {
            String[] msg_lab = new String[] {
                LabelKit.getLabel(11407),
                ""
            };
            stripeRenameNotice = new Notice(52292, msg_lab, getUserApp().getUserAppVessel().getContentFrame());
            stripeRenameNotice.addActionListener(action_listener);
        }

        if (dbChooser == null) {
            dbChooser = new DBListChooser(getUserApp().getUserAppVessel().getContentFrame());
            dbChooser.addActionListener(action_listener);
        }
    }

    /**
     * Missing dialogs are skipped, so this also works before createNotices has run.
     */
    private final void hideNotices() {
        if (usergui_notice != null) usergui_notice.setVisible(false);
        if (pathsAddNotice != null) pathsAddNotice.setVisible(false);
        if (pathsRenameNotice != null) pathsRenameNotice.setVisible(false);
        if (stripeAddNotice != null) stripeAddNotice.setVisible(false);
        if (stripeRenameNotice != null) stripeRenameNotice.setVisible(false);
        if (dbChooser != null) dbChooser.setVisible(false);
    }

    /**
     * Row 0 shows the record name across the panel; row 1 the driver choice, the custom USERGUI
     * button and an empty label in the widest column.
     */
    private final BPanel createHeaderPanel() {
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D, 0D
            };
            double[] cweights = {
                0D, 0.2D, 0.3D, 1D,
            };
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);
            int _inset = 4;
        GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = SSConstants.INSETS_GAP_ALL;
            gbc.anchor =  gbc.WEST;

Label l = LabelKit.createLabel(190, true, true);
    gbc.gridx = 0; gbc.gridy = 0;
    gblayout.setConstraints(l,gbc); _panel.add(l);
l = LabelKit.createLabel(11408, true, true);
    gbc.gridx = 0; gbc.gridy = 1;
    gblayout.setConstraints(l,gbc); _panel.add(l);
nameLabel = new Label();
    gbc.gridwidth = gbc.REMAINDER;
    gbc.gridx = 1; gbc.gridy = 0;
    gblayout.setConstraints(nameLabel,gbc); _panel.add(nameLabel);
gbc.gridwidth = 1;
driverChoice = new BChoice();
    // Placeholder that initialise removes before adding the known drivers.
    driverChoice.addItem("::Error::");
    driverChoice.addItemListener(item_listener);
    gbc.gridx = 1; gbc.gridy = 1;
    gblayout.setConstraints(driverChoice,gbc); _panel.add(driverChoice);
customButton = ActionKit.createButton(7, action_listener);
    gbc.gridx = 2; gbc.gridy = 1;
    gbc.fill = gbc.HORIZONTAL;
    gblayout.setConstraints(customButton,gbc); _panel.add(customButton);
l = new Label();
    gbc.gridx = 3; gbc.gridy = 1;
    gblayout.setConstraints(l,gbc); _panel.add(l);
        return _panel;
    }

    /**
     * Column 0 rows: header 0, path label 1, login 2, options 3, auto-proof box 4, two note labels
     * 5 and 6, paths list 7, stripe list 8, test button 9; the header, login, options, lists and
     * test button span two columns. Column 1 rows: path field 1, auto-proof panel 4, polling 5,
     * FTP priority 6.
     */
    private final BPanel createGUI() {
        // First, create the main BPanel.
        // The main BPanel gets the main title and the main button panel.
        GridBagLayout gblayout = new GridBagLayout();
            double[] rweights = {
                0D, 0D, 0D, 0D, 0D, 0D, 0D, 1D, 0D, 0D
            };
            // topRowWeights and topGBLayout are kept so updateInputFilterInfo can move spare
            // height between the paths, stripe and button rows; index 7, the paths row, starts
            // with weight 1.
            topRowWeights = rweights;
            double[] cweights = {
                0D, 1D, 1D
            };
            topGBLayout = gblayout;
            gblayout.rowWeights = rweights; gblayout.columnWeights = cweights;
        BPanel _panel = new BPanel(gblayout);

        GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = gbc.WEST;
            gbc.insets = SSConstants.INSETS_GAP_ALL;
            gbc.fill =  gbc.HORIZONTAL;

        int gridx = 0;

gridx=0;
            gbc.gridx = 0; gbc.gridy = gridx;
BPanel headerPanel = createHeaderPanel();
    gbc.gridwidth = 2;
    gbc.gridy = gridx++;
    gblayout.setConstraints(headerPanel,gbc); _panel.add(headerPanel);
gbc.gridwidth = 1;

pathLabel = LabelKit.createLabel(10250, true, true);
pathLabel.setVisible(false);
    gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gbc.gridy = gridx++;
    gblayout.setConstraints(pathLabel,gbc); _panel.add(pathLabel);

loginPanel = createLoginPanel();
    gbc.gridwidth = 2;
    gbc.insets = SSConstants.INSETS_NONE;
    gbc.gridy = gridx++;
    gblayout.setConstraints(loginPanel,gbc); _panel.add(loginPanel);
optionsPanel = createOptionsPanel();
    gbc.gridwidth = 2;
    gbc.insets = SSConstants.INSETS_GAP_xLxR;
    gbc.gridy = gridx++;
    gblayout.setConstraints(optionsPanel,gbc); _panel.add(optionsPanel);

    gbc.insets = SSConstants.INSETS_GAP_ALL;
            gbc.gridwidth = 1;
            gbc.anchor = gbc.NORTHWEST;
autoproofTick = new Checkbox(" " + LabelKit.getLabel(11411) + ":");
    autoproofTick.setFont(SSConstants.boldFont);
    autoproofTick.addItemListener(item_listener);
    gbc.gridy = gridx++;
    gblayout.setConstraints(autoproofTick,gbc); _panel.add(autoproofTick);
            gbc.anchor = gbc.WEST;
Label autoproofNoteLabel = LabelKit.createLabel(11412, true, true);
    gbc.gridy = gridx++;
    gblayout.setConstraints(autoproofNoteLabel,gbc); _panel.add(autoproofNoteLabel);
autoproofNoteLabel = LabelKit.createLabel(11413, true, true);
    gbc.gridy = gridx++;
    gblayout.setConstraints(autoproofNoteLabel,gbc); _panel.add(autoproofNoteLabel);

            gbc.gridwidth = 2;
            gbc.fill = gbc.BOTH;
            // pathsRow, stripeRow and buttonRow record 7, 8 and 9, the indices
            // updateInputFilterInfo changes in topRowWeights.
            pathsRow = gridx;
pathsPanel = createPathsPanel();
    gbc.gridy = gridx++;
    gblayout.setConstraints(pathsPanel,gbc); _panel.add(pathsPanel);

            stripeRow = gridx;
stripePanel = createStripePanel();
    stripePanel.setVisible(false);
    gbc.gridy = gridx++;
    gblayout.setConstraints(stripePanel,gbc); _panel.add(stripePanel);

            gbc.gridwidth = 1;
            gbc.fill = gbc.HORIZONTAL;

            buttonRow = gridx;
testButton  = ActionKit.createButton(2106, action_listener);
    gbc.gridy = gridx;
    gbc.gridwidth = 2;
    gbc.insets = SSConstants.INSETS_GAP_ALL;
    gbc.fill = gbc.HORIZONTAL;
    gbc.anchor = gbc.NORTH;
    gblayout.setConstraints(testButton,gbc); _panel.add(testButton);

// Filler label; its constraints are set but it is not added.
Label filler = new Label();
    gbc.gridx = 2; gbc.gridy = gridx; gbc.gridwidth = gbc.REMAINDER;
    gbc.gridheight = gbc.REMAINDER; gbc.fill = gbc.BOTH; gblayout.setConstraints(filler,gbc);

// Second column, starting next to the path label.
int J = 1;
    gbc.gridx = 1; gbc.gridy = J;
    gbc.gridwidth = 1; gbc.gridheight = 1; gbc.fill = gbc.HORIZONTAL;
    gbc.anchor =  gbc.NORTHWEST;
pathField = new TextField(15);
    pathField.addActionListener(action_listener);
    pathField.addKeyListener(key_listener);
    // Hidden until a driver with bit 0x40 and without bit 0x80 is shown.
    pathField.setVisible(false);
    gbc.gridy = J++;
    gbc.insets = SSConstants.INSETS_GAP_TLxR;
    gblayout.setConstraints(pathField,gbc); _panel.add(pathField);

    // Rows 2 and 3 are skipped because the login and options panels already span this column
    // there.
    gbc.gridy = J++;
    gbc.gridy = J++;
    gbc.insets = SSConstants.INSETS_NONE;
autoproofPanel = createAutoproofPanel();
    gbc.gridy = J++;
    gblayout.setConstraints(autoproofPanel,gbc); _panel.add(autoproofPanel);

    gbc.insets = SSConstants.INSETS_GAP_ALL;
pollingPanel = createPollingPanel();
    gbc.gridy = J++;
    gblayout.setConstraints(pollingPanel,gbc); _panel.add(pollingPanel);
ftpPriorityPanel = createFTPPriorityPanel();
    gbc.gridy = J++;
    gblayout.setConstraints(ftpPriorityPanel,gbc); _panel.add(ftpPriorityPanel);

        return _panel;
    }

    /**
     * {@link AutoProofCheckModel Checkbox Model} for
     * selection of auto-proof jobs to impose and submit
     * to proofers.
     */
    private class AutoProofCheckModel extends BCheckboxModel {
        /**
         * One bit per page setup row; setSize resizes and clears it whenever the page setup list
         * is reloaded.
         */
        private BBitSet bitset = new BBitSet(32);

        public void clearAll() {
            // Sets the row count to 0, after which getState reports false for every index.
            bitset.setSize(0);
        }

        /**
         * Set the size of this {@link AutoProofCheckModel}.
         * Initialises bits to false.
         */
        public void setSize(int no_elements) {
            bitset.clearAll();
            bitset.setSize(no_elements);
        }

        /**
         * Return the size of this {@link AutoProofCheckModel}.
         */
        public int size() {
            return bitset.size();
        }

        /**
         * Tells us if item <code>index</code> is checked.
         */
        public boolean getState(int index) {
            // An index at or beyond the size reads as false and a write there is ignored, so a row
            // index left from before a reload does not reach the bit set.
            if (index < bitset.size()) {
                return bitset.get(index);
            }
            return false;
        }

        /**
         * Sets the checked state of item <code>index</code>.
         */
        public void setState(int index,boolean checked) {
            if (index < bitset.size()) {
                if (checked == true) bitset.set(index);
                else bitset.clear(index);
            }
        }

        /**
         * The check rectangle is placed at the list canvas's top-left insets and sized like
         * SSImages.DATATYPE_IMAGE_LIST_DIM, which is why autoPageList must exist before this model
         * is built.
         */
        public AutoProofCheckModel() {
            // Set rectangle used for drawing to align rectangles.
            check_rect.setLocation(autoPageList.canvas.insets.left,autoPageList.canvas.insets.top);
            check_rect.setSize(SSImages.DATATYPE_IMAGE_LIST_DIM.width, SSImages.DATATYPE_IMAGE_LIST_DIM.height);
        }
    }

    /**
     * Writes check box and driver choice changes straight into the record; events fired while
     * updating is set, or with no record loaded, are ignored. The fields only hold the last source
     * handled.
     */
    private class UserItemListener implements ItemListener {
        Checkbox checkbox;
        BChoice choice;
        DATAINFO di;
        Vector v;

        public void itemStateChanged(ItemEvent evt) {
            if (isUpdating() == false && input_filter != null) {
                if (evt.getSource() instanceof Checkbox) {
                    checkbox = (Checkbox)evt.getSource();
                    if (checkbox == pollTick) {
                        // Each box owns one record bit: 0x10 poll, 0x40 poll statistics, 0x20
                        // agent, 4 auto-proof, 0x100 to 0x800 C, M, Y, K, 0x1000 job deletion,
                        // 0x4000 all page setups, 0x80 super-poll.
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x10 : input_filter.flags & ~0x10);
                    } else if (checkbox == pollStatsTick) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x40 : input_filter.flags & ~0x40);
                    } else if (checkbox == agentTick) {
                        if (checkbox.getState() == true) {
                            input_filter.flags = input_filter.flags | 0x20;
                            agentLabel.setVisible(true);
                            agentField.setVisible(true);
                            loginPanel.setVisible(false);
                            agentField.requestFocus();
                            // AUTOPROOF JOB DELETION cannot be enabled
                            // when agent is used.
                            aproofDeleteJobsTick.setVisible(false);
                        } else {
                            input_filter.flags = input_filter.flags & ~0x20;
                            agentLabel.setVisible(false);
                            agentField.setVisible(false);
                            loginPanel.setVisible(true);
                            // AUTOPROOF JOB DELETION cannot be enabled
                            // when agent is used.
                            aproofDeleteJobsTick.setVisible(true);
                        }
                        optionsFillerLabel.setVisible(((lpiLabel.isVisible() == false && agentLabel.isVisible() == false) == true) ? true : false);
                        agentLabel.invalidate();
                        agentField.invalidate();
                        optionsFillerLabel.invalidate();
                        loginPanel.invalidate();
                        autoproofPanel.invalidate();
                        validate();

                    } else if (checkbox == rightReadingTick) {
                        // Inverted: ticking right-reading clears bit 2 and unticking sets it, e.g.
                        // flags 6 become 4 when ticked.
                        input_filter.flags = (checkbox.getState() ? input_filter.flags &~ 2 : input_filter.flags | 2);
                    } else if (checkbox == positiveTick) {
                        // Same inversion on bit 1: flags 5 become 4 when ticked and 4 become 5
                        // when unticked.
                        input_filter.flags = (checkbox.getState() ? input_filter.flags &~ 1 : input_filter.flags | 1);

                    } else if (checkbox == autoproofTick) {
                        if (checkbox.getState() == true) {
                            input_filter.flags = input_filter.flags | 4;
                            autoproofPanel.setVisible(true);
                        } else {
                            input_filter.flags = input_filter.flags &~ 4;
                            autoproofPanel.setVisible(false);
                        }
                        // topPanel is this panel, so the whole form is laid out again after the
                        // auto-proof panel appears or hides.
                        topPanel.validate();
                    } else if (checkbox == aproofRequireC) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x100 : input_filter.flags &~ 0x100);
                        checkMinimumPlateCount();
                    } else if (checkbox == aproofRequireM) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x200 : input_filter.flags &~ 0x200);
                        checkMinimumPlateCount();
                    } else if (checkbox == aproofRequireY) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x400 : input_filter.flags &~ 0x400);
                        checkMinimumPlateCount();
                    } else if (checkbox == aproofRequireK) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x800 : input_filter.flags &~ 0x800);
                        checkMinimumPlateCount();
                    } else if (checkbox == aproofDeleteJobsTick) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x1000 : input_filter.flags &~ 0x1000);
                    } else if (checkbox == aproofToAllPGTick) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x4000 : input_filter.flags &~ 0x4000);

                    } else if (checkbox == superPollTick) {
                        input_filter.flags = (checkbox.getState() ? input_filter.flags | 0x80 : input_filter.flags &~ 0x80);
                    }
                } else if (evt.getSource() instanceof BChoice) {
                    choice = (BChoice)evt.getSource();
                    if (choice == driverChoice) {
                        getUserApp().getTaskManager();
                        v = TaskManager.inputfilter_infos;
                        // getSelected() indexes TaskManager.inputfilter_infos directly, which
                        // holds because initialise added the choice items in that list's order.
                        di = (DATAINFO)v.elementAt(choice.getSelected());

                        input_filter.dllfilename= di.nondb_stringkey;
                        input_filter_info= (INPUTFILTERINFO)di.getContent();

                        // last_input_filter_info is the dll name at the last load or save; going
                        // back to that driver reloads the stored USERGUI, any other driver fetches
                        // a new one. The thread raises the updating flag as soon as it is built.
                        if (input_filter.dllfilename.equals(last_input_filter_info) == true) {
                            comm_T = new CommActionThread(INPUTFILTERConfigPanel.this,COMM_IF_OWNGUI,null, true);
                        } else {
                            comm_T = new CommActionThread(INPUTFILTERConfigPanel.this,COMM_IF_NEWGUI,null, true);
                        }
                        comm_T.start();
                    }
                }
            }
        }

    }

    /**
     * Maps the FTP priority scrollbar onto the ftpnice value.
     */
    private class UserAdjustmentListener implements AdjustmentListener {
        BScrollbar slider;

        public void adjustmentValueChanged(AdjustmentEvent e) {
            if (isUpdating() == false) {
                slider = (BScrollbar)e.getSource();
                if (slider == ftpPriorityScrollbar) {
                    // Inverse of updatePanel's mapping: slider 7 gives (1 - 0.7) * 100 + 0.5 =
                    // 30.5, stored as 30; slider 0 gives 100 and slider 10 gives 0.
                    input_filter.ftpnice = (int)(((1.0-(double)(slider.getValue()/10.0))*100.0)+.5);
                }
            }
        }

    }

    /**
     * Turns a TAB key press into an action event on the
     * field that had focus.
     */
    private class UserKeyListener implements KeyListener {

        /**
         * See interface KeyListener.
         */
        public void keyPressed(KeyEvent evt) {
            // The made-up event carries a null command, so for a text or input field it only makes
            // the action listener copy the field's value, as Enter does.
            if (evt.getKeyCode() == evt.VK_TAB) {
                ActionEvent ae = new ActionEvent(evt.getSource(), ActionEvent.ACTION_PERFORMED, null);
                action_listener.actionPerformed(ae);
            }
        }

        /**
         * See interface KeyListener.
         */
        public void keyReleased(KeyEvent evt) {
        }

        /**
         * See interface KeyListener.
         */
        public void keyTyped(KeyEvent evt) {
        }

    }

    /**
     * Handles every action source of the panel: number fields, text fields, buttons, notices, the
     * USERGUI notice, the GENIPOLL chooser and the two path lists. All events are ignored while
     * the updating flag is set.
     */
    private class UserActionListener implements ActionListener {
        TextField field;
        InputField inField;
        String fieldName;
        BButton button;
        BList list;
        String buttonName;
        Notice notice;
        int selected[];
        String acom;

        UserActionListener() {
            acom = null;
        }

        public void actionPerformed(ActionEvent evt) {
            if (isUpdating() == false) {
                // The InputField test comes first, so an InputField source never reaches the
                // TextField branch.
                if (evt.getSource() instanceof InputField) {
                    inField = (InputField)evt.getSource();
                    // Each number field updates only its own record value; the three polling
                    // fields each recompute the whole total in seconds, e.g. 0 h, 5 min, 30 s
                    // gives 330.
                    if (inField == lpiField) input_filter.lpi = inField.getIntValue();
                    else if (inField == autoproofDelayField) input_filter.autoproofdelay = (autoproofDelayField.getLongValue() * 60);
                    else if (inField == autoproofNumberOfCopiesField) input_filter.autoproofnocopies = autoproofNumberOfCopiesField.getLongValue();
                    else if (inField == aproofMinPlateCountField) {// Check if we comply with req'd plates.
                        input_filter.autoproofminplates = aproofMinPlateCountField.getLongValue();
                        checkMinimumPlateCount();
                    } else if (inField == pollingHoursField) input_filter.pollinterval = (pollingHoursField.getLongValue() * 3600) + (pollingMinutesField.getLongValue() * 60) + pollingSecondsField.getLongValue();
                    else if (inField == pollingMinutesField) input_filter.pollinterval = (pollingHoursField.getLongValue() * 3600) + (pollingMinutesField.getLongValue() * 60) + pollingSecondsField.getLongValue();
                    else if (inField == pollingSecondsField) input_filter.pollinterval = (pollingHoursField.getLongValue() * 3600) + (pollingMinutesField.getLongValue() * 60) + pollingSecondsField.getLongValue();
                } else if (evt.getSource() instanceof TextField) {
                    field = (TextField)evt.getSource();
                    if (field == pathField) {
                        // pathField replaces the whole path array with its one value, untrimmed.
                        input_filter.paths.data = new String[1];
                        input_filter.paths.no_elements = 1;
                        input_filter.paths.data[0] = field.getText();
                    } else if (field == userField) {
                        input_filter.username = field.getText();
                    } else if (field == passwdField) {
                        input_filter.password = field.getText();
                    } else if (field == ipField) {
                        input_filter.ipaddress = field.getText();
                    } else if (field == agentField) {
                        input_filter.agentip = field.getText();
                    }
                } else if (evt.getSource() instanceof BButton) {
                    button = (BButton) evt.getSource();
                    acom = button.getActionCommand();
                    // customButton is matched by identity before any command check. Opening the
                    // USERGUI notice locks the app until the notice's own action event unlocks it
                    // below.
                    if (button == customButton) {
                        if (usergui != null) {
                            getUserApp().setLock(true);
                            usergui_notice.setUserGUI(usergui);
                            usergui_notice.setVisible(true);

                        } else {
                            getUserApp().setMessage(MessageKit.getMessage(10400));
                        }
                    } else if (acom != null) {
                        // The form is copied into the record before COMM_test sends it, since
                        // COMM_test reads input_filter as it stands.
                        if (acom.equals("CMD_2106")) {
                            if (input_filter != null) {
                                updateINPUTFILTER();

                                comm_T = new CommActionThread(INPUTFILTERConfigPanel.this,COMM_IF_TEST,null, true);
                                comm_T.start();
                            }
                        } else if (acom.equals("CMD_1103")) {
                            // getSavedState also copies the form into the record before this check
                            // is made.
                            if (getSavedState() == 5002) {
                                // Cannot reset a NEW object.
                                showBlank();
                            } else {
                                showContent();
                            }
                        } else if (acom.equals("CMD_2101")) {
                            // Only the first selected row is removed; with no selection nothing
                            // happens.
                            selected = pathsList.getSelectionModel().getSelected();
                            if (selected != null) {
                                removePath(PATHS_PATH, selected[0]);
                            }
                        } else if (acom.equals("CMD_2102")) {
                            pathsAddNotice.setVisible(true);
                        } else if (acom.equals("CMD_2100")) {
                            removeAllPaths(PATHS_PATH);
                        } else if (acom.equals("CMD_2104")) {
                            selected = stripeList.getSelectionModel().getSelected();
                            if (selected != null) {
                                removePath(STRIPE_PATH, selected[0]);
                            }
                        } else if (acom.equals("CMD_2105")) {
                            stripeAddNotice.setVisible(true);
                        } else if (acom.equals("CMD_2103")) {
                            removeAllPaths(STRIPE_PATH);
                        } else if (acom.equals("CMD_1702")) {
                            // The chooser is set to list GENIPOLLs; the app stays locked until the
                            // chooser fires its action event.
                            getUserApp().setLock(true);
                            dbChooser.setDisplayingClass(genipollClass != null ?
                                genipollClass : (genipollClass = loadClass("ss.data.GENIPOLL")));
                            dbChooser.setVisible(true);
                        }
                    }
                } else if (evt.getSource() instanceof Notice) {
                    notice = (Notice)evt.getSource();
                    if (notice == pathsAddNotice) {
                        // A null or blank result is ignored by appendPath.
                        appendPath(PATHS_PATH,(String)pathsAddNotice.getResult());
                    } else if (notice == pathsRenameNotice) {
                        // Client data slot 0 holds the row index stored when the rename notice was
                        // opened by a double click.
                        Integer pos = (Integer)notice.getClientData(0);
                        setPath(PATHS_PATH,pos.intValue(),(String)pathsRenameNotice.getResult());
                    } else if (notice == stripeAddNotice) {
                        appendPath(STRIPE_PATH,(String)stripeAddNotice.getResult());
                    } else if (notice == stripeRenameNotice) {
                        Integer pos = (Integer)notice.getClientData(0);
                        setPath(STRIPE_PATH,pos.intValue(),(String)stripeRenameNotice.getResult());
                    }
                } else if (evt.getSource() instanceof UserGUINotice) {
                    // A null result keeps the current USERGUI; the lock is released either way.
                    if (usergui_notice.getResult() != null) {
                        usergui = (USERGUI)usergui_notice.getResult();
                    }
                    getUserApp().setLock(false);
                } else if (evt.getSource() instanceof DBListChooser) {
                    if (dbChooser.getResult() != null) {
                        Class i_class = dbChooser.getDisplayingClass();

                        // Check on DATAINFO class.
                        if (i_class.equals(genipollClass != null ?
                            genipollClass : (genipollClass = loadClass("ss.data.GENIPOLL")))) {
                                // Only a pick from the GENIPOLL class is applied: its key becomes
                                // the record's genipoll and updateInputFilterInfo refreshes the
                                // label.
                                input_filter.genipoll = ((DATAINFO)dbChooser.getResult()).db_sskey;
                                updateInputFilterInfo();
                        }
                    }
                    getUserApp().setLock(false);
                } else if (evt.getSource() instanceof BList) {
                    list = (BList)evt.getSource();
                    selected = list.getSelectionModel().getSelected();
                    if (selected != null) {
                        // A double click on a selected row opens the matching rename notice filled
                        // with that path and remembering the row.
                        if (evt.getActionCommand().equals("COUPLE_OF_CLICKS")) {
                            if (list == pathsList) {
                                pathsRenameNotice.setText(getPath(PATHS_PATH,selected[0]));
                                pathsRenameNotice.setClientData(new Integer(selected[0]),0);
                                pathsRenameNotice.setVisible(true);
                            } else if (list == stripeList) {
                                stripeRenameNotice.setText(getPath(STRIPE_PATH,selected[0]));
                                stripeRenameNotice.setClientData(new Integer(selected[0]),0);
                                stripeRenameNotice.setVisible(true);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs one COMM_* action off the event thread at minimum priority. With runs_with_lock the
     * updating flag is raised in the constructor, on the posting thread, and again at the start of
     * run, so widget events are ignored from the moment the action is posted; it is cleared at the
     * end of run, and most COMM_* methods clear it themselves as well.
     */
    protected static class CommActionThread extends Thread {
        private int comm_action;
        private String n_name;
        private boolean runs_with_lock= false;

        private final INPUTFILTERConfigPanel owner;

        public void run() {
            if (runs_with_lock == true) owner.setUpdating(true);
            switch (comm_action) {
                case COMM_IF_LOAD:
                    owner.COMM_load();
                    // Actions that change the record tell editor listeners with code 4 when done;
                    // PAGESETUPS, TEST, the two USERGUI loads, INIT and GENIPOLLS send nothing.
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_RENAME:
                    owner.COMM_rename(n_name);
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_SAVEAS:
                    owner.COMM_save_as(n_name);
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_SAVE:
                    owner.COMM_save();
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_DELETE:
                    owner.COMM_delete();
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_PAGESETUPS:
                    owner.COMM_pagesetups();
                    break;
                case COMM_IF_TEST:
                    owner.COMM_test();
                    break;
                case COMM_IF_NEW:
                    owner.COMM_new(n_name,owner.getNewInstance());
                    owner.notifyAllEditorListeners(4);
                    break;
                case COMM_IF_OWNGUI:
                    owner.COMM_usergui(true);
                    break;
                case COMM_IF_NEWGUI:
                    owner.COMM_usergui(false);
                    break;
                case COMM_IF_INIT:
                    owner.COMM_init();
                    break;
                case COMM_IF_GENIPOLLS:
                    owner.COMM_genipolls();
                    break;
                default:
                    // An unknown code does nothing but clear the updating flag.
                    owner.setUpdating(false);
            }
            if (runs_with_lock == true) owner.setUpdating(false);
        }

    	public CommActionThread(INPUTFILTERConfigPanel inst_owner, int which_action,String n_name, boolean runs_with_lock) {
            owner = inst_owner;
            // Defaults are set first and then overwritten with the arguments; 6000 matches no
            // COMM_IF_* code.
            this.comm_action = 6000;
            this.n_name = null;
            this.runs_with_lock= false;

            setPriority(MIN_PRIORITY);
            this.runs_with_lock= runs_with_lock;
            if (this.runs_with_lock == true) owner.setUpdating(true);
            this.n_name = n_name;
            comm_action = which_action;
        }
    }




    ///////////////////////////////////////////
    //                                       //
    //     INSTANCE VARIABLES                //
    //                                       //
    ///////////////////////////////////////////

    private BPanel topPanel= this;

    /**
     * Working copy of the loaded record, changed in place by the listeners; null when nothing is
     * loaded.
     */
    private INPUTFILTER input_filter= null;
    /**
     * Clone taken after each successful load or save; isSaved compares input_filter against it.
     */
    private INPUTFILTER last_saved= null;
    /**
     * Content of the DATAINFO for the selected driver; its flags decide which controls show and
     * which values updateINPUTFILTER writes.
     */
    private INPUTFILTERINFO input_filter_info= null;
    /**
     * Page setup DATAINFOs in the same order as the autoPageModel rows and the check bits;
     * replaced by every COMM_pagesetups and null while its request is in progress.
     */
    private Vector vecPGLists = new Vector();
    /**
     * GENIPOLL DATAINFOs used to resolve the record's genipoll key; replaced by COMM_genipolls.
     */
    private Vector vecGENILists = new Vector();
    /**
     * dllfilename of the driver at the last load or save, compared in UserItemListener to choose
     * between reloading and fetching a USERGUI.
     */
    private String last_input_filter_info;

    // User-made GUI for the ripper
    private USERGUI usergui= null;

    // Last SAVEd USERGUI
    private USERGUI last_usergui= null;

    // a UserGUINotice to enable user to create new custom user gui
    private UserGUINotice usergui_notice= null;

    // A list chooser for selecting GENIPOLLs.
    private DBListChooser dbChooser;

    private Label nameLabel;
    private BChoice driverChoice;
    private BButton customButton;

    private BPanel loginPanel;
    private TextField userField;
    private TextField passwdField;
    private TextField ipField;

    private Label pathLabel;
    private TextField pathField;

    private BPanel optionsPanel;
    private Checkbox pollTick;
    private Checkbox rightReadingTick;
    private Checkbox positiveTick;
    private Label lpiLabel;
    private InputField lpiField;
    private Label optionsFillerLabel;
    private Checkbox pollStatsTick;
    private Checkbox agentTick;
    private Label agentLabel;
    private TextField agentField;
    private Checkbox superPollTick;
    private BButton genipollButton;
    private Label genipollLabel;

    private Checkbox autoproofTick;
    private BPanel autoproofPanel;
    private BList autoPageList;
    private DefaultDataModel autoPageModel;
    private AutoProofCheckModel autoPageCheckModel;
    private InputField autoproofNumberOfCopiesField;
    private InputField autoproofDelayField;
    private Checkbox aproofRequireC;
    private Checkbox aproofRequireM;
    private Checkbox aproofRequireY;
    private Checkbox aproofRequireK;
    private InputField aproofMinPlateCountField;
    private Checkbox aproofDeleteJobsTick;
    private BPanel aproofDoJobsPanel;
    private CheckboxGroup aproofDoJobsCBGroup;
    private Checkbox aproofDoImposeJobsOnlyTick;
    private Checkbox aproofDoAllJobsTick;
    private Checkbox aproofToAllPGTick;

    private BPanel pollingPanel;
    private InputField pollingHoursField;
    private InputField pollingMinutesField;
    private InputField pollingSecondsField;

    private BPanel ftpPriorityPanel;
    /**
     * Upper end of the FTP priority scale onto which updatePanel maps ftpnice.
     */
    private final int MAX_FTP_PRIORITY = 10;
    private BScrollbar ftpPriorityScrollbar;

    private GridBagLayout topGBLayout;
    /**
     * Same array as topGBLayout.rowWeights; createGUI fixes which index is which row.
     */
    private double topRowWeights[];
    private int pathsRow;
    private int stripeRow;
    private int buttonRow;

    private BPanel pathsPanel;
    private BList pathsList;
    private DefaultDataModel pathsModel;

    private BPanel stripePanel;
    private BList stripeList;
    private DefaultDataModel stripeModel;

    private BButton testButton;

    // Path name input from a Notice. Used for PATHS and STRIPE PATHS.
    private Notice pathsAddNotice, pathsRenameNotice;
    private Notice stripeAddNotice, stripeRenameNotice;

    private final String BLIST_STRIPE = "BList_stripe";
    private final String BLIST_PATHS = "BList_paths";

    // Listeners
    private UserItemListener item_listener= new UserItemListener();
    /**
     * Listener objects are built in field initialisers, which run before the constructor body, so
     * createGUI can attach them to every control.
     */
    private UserActionListener action_listener= new UserActionListener();
    private UserKeyListener key_listener= new UserKeyListener();
    private UserAdjustmentListener adjustment_listener = new UserAdjustmentListener();

    // Passed over from our container.
    private DNDManager dman;
    private UserAppLook appLook;

    // Communication protocol
    private final String RQ_GET_INPUTFILTERINFO_INIT = "rq_ifinfo_init";

    // Constants for attributes handled by updateList()
    private final int STRIPE_PATH = 123;
    /**
     * STRIPE_PATH and PATHS_PATH select which array and list the path helpers work on; any other
     * value falls through every switch and does nothing.
     */
    private final int PATHS_PATH = 124;

    /**
     * Holds only the latest posted thread; posting again replaces the reference without waiting
     * for the earlier thread.
     */
    private CommActionThread comm_T;

    // Class objects, loaded on first use.
    private static Class inputFilterClass;
    /**
     * Shared by all panels and filled on first use through loadClass.
     */
    private static Class dataInfoClass;
    private static Class pageSetupClass;
    private static Class genipollClass;


    ///////////////////////////////////////////
    //                                       //
    //     C O N S T R U C T O R S           //
    //                                       //
    ///////////////////////////////////////////

    public INPUTFILTERConfigPanel(BDataModel datamodel) {
        // 19 and datamodel go to AbstractEditor unchanged. The form is built and set as content,
        // then unload leaves the panel blank; initialise is still needed once the panel is in a
        // layout.
        super(19, datamodel);

        setContent(createGUI());

        unload();
    }


    ///////////////////////////////////////////
    //                                       //
    //     PRIVATE METHODS                   //
    //                                       //
    ///////////////////////////////////////////

    /**
     * Append <code>apath</code> to the <code>pathlist</code>.
     */
    private final void appendPath(int which_path,String apath) {
        // The path is trimmed and ignored when null or blank. A non-null array grows by one
        // through a copy and the list is refilled, e.g. {a, b} plus " c " gives {a, b, c} with
        // no_elements 3; a null array becomes a one-element array.
        if (input_filter != null && apath != null) {
            String _path = apath.trim();
            if (_path.length() > 0) {
                switch (which_path) {
                    case STRIPE_PATH:
                        if (input_filter.stripepaths.data == null) {
                            input_filter.stripepaths.data = new String[1];
                            input_filter.stripepaths.data[0] = _path;
                            input_filter.stripepaths.no_elements = 1;
                        } else {
                            int newlen = input_filter.stripepaths.data.length+1;
                            String[] _tmparrsp = new String[newlen];
                            System.arraycopy(input_filter.stripepaths.data,0,_tmparrsp,0,input_filter.stripepaths.data.length);
                            _tmparrsp[newlen-1] = _path;
                            input_filter.stripepaths.data = _tmparrsp;
                            input_filter.stripepaths.no_elements = input_filter.stripepaths.data.length;
                            updateList(STRIPE_PATH);
                        }
                        break;
                    case PATHS_PATH:
                        if (input_filter.paths.data == null) {
                            input_filter.paths.data = new String[1];
                            input_filter.paths.data[0] = _path;
                            input_filter.paths.no_elements = 1;
                        } else {
                            int newlen = input_filter.paths.data.length+1;
                            String[] _tmpar = new String[newlen];
                            System.arraycopy(input_filter.paths.data,0,_tmpar,0,input_filter.paths.data.length);
                            _tmpar[newlen-1] = _path;
                            input_filter.paths.data = _tmpar;
                            input_filter.paths.no_elements = input_filter.paths.data.length;
                            updateList(PATHS_PATH);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sets the existing <code>pathpos</code> pathname in the <code>pathlist</code>.
     */
    private final void setPath(int which_path,int pathpos, String apath) {
        // Replaces one entry with the trimmed path; a blank path, a negative or too large
        // position, or a null array changes nothing.
        if (input_filter != null && apath != null) {
            String _path = apath.trim();
            if (_path.length() > 0) {
                if (pathpos > -1) {
                    switch (which_path) {
                        case STRIPE_PATH:
                            if (input_filter.stripepaths.data != null) {
                                if (pathpos < input_filter.stripepaths.data.length) {
                                    input_filter.stripepaths.data[pathpos] = _path;
                                    input_filter.stripepaths.no_elements = input_filter.stripepaths.data.length;
                                    updateList(STRIPE_PATH);
                                }
                            }
                            break;
                        case PATHS_PATH:
                            if (input_filter.paths.data != null) {
                                if (pathpos < input_filter.paths.data.length) {
                                    input_filter.paths.data[pathpos] = _path;
                                    input_filter.paths.no_elements = input_filter.paths.data.length;
                                    updateList(PATHS_PATH);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Get pathname at position <code>pathpos</code> from
     * the pathlist.
     */
    private final String getPath(int which_path,int pathpos) {
        // Returns null for a position outside the array; a null array is replaced by an empty one
        // and null is returned.
        String _path = null;
        if (input_filter != null) {
            switch (which_path) {
                case STRIPE_PATH:
                    try {
                        _path = input_filter.stripepaths.data[pathpos];
                    } catch (ArrayIndexOutOfBoundsException e) {
                    } catch (NullPointerException e) {
                        input_filter.stripepaths.data = new String[0];
                        input_filter.stripepaths.no_elements = 0;
                    }
                    break;
                case PATHS_PATH:
                    try {
                        _path = input_filter.paths.data[pathpos];
                    } catch (ArrayIndexOutOfBoundsException e) {
                    } catch (NullPointerException e) {
                        input_filter.paths.data = new String[0];
                        input_filter.paths.no_elements = 0;
                    }
                    break;
            }
        }
        return _path;
    }

    /**
     * Remove pathname at position <code>pathpos</code> from
     * the pathlist.
     */
    private final void removePath(int which_path, int pathpos) {
        // Copies every entry except pathpos into an array one shorter, e.g. {a, b, c} without
        // position 1 gives {a, c}; a position out of range or a null array changes nothing.
        if (input_filter != null) {
            if (pathpos > -1) {
                switch (which_path) {
                    case STRIPE_PATH:
                        if (input_filter.stripepaths.data != null) {
                            if (pathpos < input_filter.stripepaths.data.length) {
                                String _tmpar[] = new String[input_filter.stripepaths.data.length-1];
                                int _pos = 0;
                                for (int i=0;i<input_filter.stripepaths.data.length;i++) {
                                    if (i != pathpos) {
                                        _tmpar[_pos++] = input_filter.stripepaths.data[i];
                                    }
                                }
                                input_filter.stripepaths.data = _tmpar;
                                _tmpar = null;
                                input_filter.stripepaths.no_elements = input_filter.stripepaths.data.length;
                                updateList(STRIPE_PATH);
                            }
                        }
                        break;
                    case PATHS_PATH:
                        if (input_filter.paths.data != null) {
                            if (pathpos < input_filter.paths.data.length) {
                                String _tmpar[] = new String[input_filter.paths.data.length-1];
                                int _pos = 0;
                                for (int i=0;i<input_filter.paths.data.length;i++) {
                                    if (i != pathpos) {
                                        _tmpar[_pos++] = input_filter.paths.data[i];
                                    }
                                }
                                input_filter.paths.data = _tmpar;
                                _tmpar = null;
                                input_filter.paths.no_elements = input_filter.paths.data.length;
                                updateList(PATHS_PATH);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Remove all paths from the pathlist.
     */
    private final void removeAllPaths(int which_path) {
        // Leaves an empty array rather than null, so the other helpers can read its length.
        if (input_filter != null) {
            switch (which_path) {
                case STRIPE_PATH:
                    input_filter.stripepaths.data = new String[0];
                    input_filter.stripepaths.no_elements = 0;
                    updateList(STRIPE_PATH);
                    break;
                case PATHS_PATH:
                    input_filter.paths.data = new String[0];
                    input_filter.paths.no_elements = 0;
                    updateList(PATHS_PATH);
                    break;
            }
        }
    }

    /**
     * Refills the list model from the path array and
     * drops empty entries from the array.
     */
    private final void updateList(int pathpos) {
        // pathpos selects the list as STRIPE_PATH or PATHS_PATH. Entries are trimmed, null or
        // blank ones dropped, the model refilled and the array rebuilt from what is kept: {" a ",
        // "", null, "b"} becomes {a, b} with no_elements 2. A null array becomes an empty one.
        Vector v = new Vector();
        if (input_filter != null) {

            switch (pathpos) {
                case STRIPE_PATH:
                    stripeModel.removeAll();
                    if (input_filter.stripepaths.data != null) {

                        for (int i=0;i<input_filter.stripepaths.data.length;i++) {
                            if (input_filter.stripepaths.data[i] != null) {
                                String _p = input_filter.stripepaths.data[i].trim();
                                if (_p.length() > 0) {
                                    v.addElement(_p);
                                }
                                _p = null;
                            }
                        }
                        stripeModel.add(v);
                        // The array size comes from the model, which was emptied first and then
                        // given exactly the entries kept in v.
                        input_filter.stripepaths.data = new String[stripeModel.getSize()];
                        v.copyInto(input_filter.stripepaths.data);
                        input_filter.stripepaths.no_elements = stripeModel.getSize();
                        v.removeAllElements();
                    } else {
                        input_filter.stripepaths.data= new String[0];
                        input_filter.stripepaths.no_elements= input_filter.stripepaths.data.length;
                    }

                    break;
                case PATHS_PATH:
                    pathsModel.removeAll();
                    if (input_filter.paths.data != null) {
                        input_filter.paths.no_elements = input_filter.paths.data.length;
                        for (int i=0;i<input_filter.paths.data.length;i++) {
                            if (input_filter.paths.data[i] != null) {
                                String _p = input_filter.paths.data[i].trim();
                                if (_p.length() > 0) {
                                    v.addElement(_p);
                                }
                                _p = null;
                            }
                        }
                        pathsModel.add(v);
                        input_filter.paths.data = new String[pathsModel.getSize()];
                        v.copyInto(input_filter.paths.data);
                        input_filter.paths.no_elements = pathsModel.getSize();
                        v.removeAllElements();
                    } else {
                        input_filter.paths.data= new String[0];
                        input_filter.paths.no_elements= input_filter.paths.data.length;
                    }

                    break;
            }
        }

        v = null;
    }

    /**
     * Performs a COMM_IF_LOAD.
     *
     * @see #comm_T
     * @see CommActionThread
     */
    private final boolean COMM_load() {
        // Fetches the record by data_info's key, keeps the first returned item as the working copy
        // and a clone of it as the saved baseline, then finds the driver info by dll name.
        boolean success = true;

        CallbackInfo COMM_ci = new CallbackInfo();
        getCommClient().getItems(data_info.db_sskey, inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
            // The first struct in the list is what we want.
            input_filter = (INPUTFILTER)COMM_ci.getCallbackData().firstElement();
            last_saved = (INPUTFILTER)input_filter.clone();

            getUserApp().getTaskManager();
            Vector inputfilter_infos = TaskManager.inputfilter_infos;

            // getIndex gives -1 for a dll name no known driver has; the first known driver then
            // replaces it in the record.
            int index = DATAINFO.getIndex(inputfilter_infos, input_filter.dllfilename);
            DATAINFO di;
            if (index == -1) {
                // Niet gevonden: neem de eerste.
                di = (DATAINFO)inputfilter_infos.firstElement();
                input_filter.dllfilename = di.nondb_stringkey;
            } else {
                // Gewoon gevonden...
                di = (DATAINFO)inputfilter_infos.elementAt(index);
            }
            inputfilter_infos = null;
            input_filter_info = (INPUTFILTERINFO)di.getContent();
            last_input_filter_info = input_filter_info.dllfilename;

        } else {
            success = false;

        }

        // The USERGUI is read and the form filled even when the fetch failed; after postLoad
        // input_filter is then still null and updatePanel fills nothing. COMM_usergui clears the
        // updating flag itself, and updatePanel raises and clears it again.
        setUpdating(true);
        COMM_usergui(true);
        updatePanel();
        setUpdating(false);

        return success;
    }

    /**
     * Loads <code>usergui</code> either from the database
     * or from the RIP (hard-coded INPUTFILTER).
     *
     * @param from_database if true, loads a USERGUI from
     * database, if false a new USERGUI from the hard-coded
     * INPUTFILTER.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_usergui(boolean from_database) {
        // Only drivers with info bit 0x400 have a USERGUI; for others nothing is fetched and
        // usergui keeps its value. A fetched USERGUI is cloned into last_usergui, so a freshly
        // fetched one counts as saved.
        boolean success= true;
        CallbackInfo COMM_ci = new CallbackInfo();

        if (input_filter_info != null) {
            if ((input_filter_info.flags & 0x400) != 0) {
                COMM_ci= new CallbackInfo();
                if (from_database) {
                    getCommClient().getUserGUI(data_info.db_sskey, inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), COMM_ci);
                    if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
                        // COMM_ci now contains the USERGUI for this INPUTFILTER item.
                        usergui= (USERGUI)COMM_ci.getCallbackData().firstElement();
                        last_usergui = (USERGUI)usergui.clone();
                        success= true;
                    } else {
                        success= false;
                    }
                } else {
                    // For a newly picked driver the USERGUI is requested by the driver's dll name
                    // instead of by the record's key.
                    getCommClient().getNewRIPUserGUI(input_filter.dllfilename, COMM_ci);
                    if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
                        // COMM_ci now contains the USERGUI for a new INPUTFILTER rip.
                        usergui= (USERGUI)COMM_ci.getCallbackData().firstElement();
                        last_usergui = (USERGUI)usergui.clone();
                        success= true;
                    } else {
                        success= false;
                    }
                }
            }

            // Visibility is refreshed whenever driver info exists, whether or not anything was
            // fetched; the updating flag is cleared afterwards.
            updateInputFilterInfo();
        }
        setUpdating(false);

        return success;
    }

    /**
     * Store a new <code>instance</code> in the
     * database list <code>name</code>.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_new(String name, Object instance) {
        // Sends instance as the only item of a new list called name. On success the first result
        // is the DATAINFO of that list; it becomes data_info, the USERGUI is saved under its key,
        // and COMM_load reads the record back so the form shows what the server stored.
        boolean success= true;
        CallbackInfo COMM_ci= new CallbackInfo();
        Vector temp_items= new Vector();
        temp_items.addElement(instance);
        getCommClient().putNewList(name,inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), temp_items, COMM_ci);

        if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
            // The first item in getCallbackData() is a DATAINFO.
            // This has the ID of our new list.

            // Update record and "save" others for new record.
            data_info= (DATAINFO)COMM_ci.getCallbackData().firstElement();

            // Empty the result-vector.
            COMM_ci.getCallbackData().removeAllElements();
            // COMM_save_usergui clears the updating flag when it ends, so the flag is raised again
            // before COMM_load.
            setUpdating(true);
            COMM_save_usergui();
            setUpdating(true);
            COMM_load();
            notifyAllEditorListeners(1);
        } else {
            success= false;
        }
        temp_items.removeAllElements();
        temp_items= null;
        setUpdating(false);
        return success;
    }


    /**
     * Saves the current <code>INPUTFILTER_USERGUI</code> if necessary.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_save_usergui() {
        // Saves only when a USERGUI exists and the driver has info bit 0x400. A reply of 1 moves
        // last_usergui to a clone of the current one; any other reply leaves it, and success
        // becomes false only when checkResponse fails.
        boolean success= true;
        CallbackInfo COMM_ci= new CallbackInfo();
        if (usergui != null) {
            if (input_filter_info != null) {
                if ((input_filter_info.flags & 0x400) != 0) {
                    Vector uguis= new Vector(1);
                    uguis.addElement(usergui);
                    COMM_ci= new CallbackInfo();
                    getCommClient().putUserGUI(data_info.db_sskey, inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), uguis, COMM_ci);
                    if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
                        // Is embedded in an Integer:
                        // 1: ok, save succeeded
                        // 0: save failed
                        if ( ((Integer)COMM_ci.getCallbackData().firstElement()).intValue() == 1) {
                            // Update last saved status...
                            last_usergui= (USERGUI)usergui.clone();

                            // If the private data pointer is not known yet,
                            // read it back from the database.
                            if (SSKEY_ELEMENT.NULL.sameAs(input_filter.privatedata) == true) {
                                // A NULL privatedata key is taken from the stored record after the
                                // USERGUI save, reusing the same CallbackInfo.
                                getCommClient().getItems(data_info.db_sskey, inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), COMM_ci);
                                if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
                                    // Read the updated inputfilter.
                                    INPUTFILTER updated_if= (INPUTFILTER)COMM_ci.getCallbackData().firstElement();
                                    // Put the updated information in the INPUTFILTER.
                                    input_filter.privatedata = updated_if.privatedata;
                                }
                            }
                        }
                    } else {
                        success= false;
                    }
                    uguis.removeAllElements();
                    uguis= null;
                }
            }
        }
        setUpdating(false);
        return success;
    }

    /**
     * Saves the current <code>INPUTFILTER</code> object,
     * then the <code>usergui</code>, if necessary.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_save() {
        // getAllItems copies the form into the record, so what is sent matches what the user sees.
        // A reply of 1 moves last_saved and last_input_filter_info to the current state; 0 or a
        // failed response skips the USERGUI save and sets a generic OK wizard.
        boolean success= true;

        CallbackInfo COMM_ci= new CallbackInfo();
        getCommClient().putItems(data_info.db_sskey, inputFilterClass != null ? inputFilterClass : (inputFilterClass = loadClass("ss.data.INPUTFILTER")), getAllItems(), COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
            // Is embedded in an Integer:
            // 1: ok, save succeeded
            // 0: save failed
            if ( ((Integer)COMM_ci.getCallbackData().firstElement()).intValue() == 1) {
                // Update last saved status...
                last_saved= (INPUTFILTER)input_filter.clone();
                last_input_filter_info = input_filter_info.dllfilename;
            } else {
                success= false;
            }
            COMM_ci.getCallbackData().removeAllElements();
        } else {
            success= false;
        }

        if (success==true) success= COMM_save_usergui();

        if (success == false) setWizard(get_GenericOK_Wizard(action_listener));
        setUpdating(false);

        return success;
    }

    /**
     * Saves the current <code>INPUTFILTER</code> object
     * under a new name.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_save_as(String display_name) {
        setUpdating(true);

        // On save as (new), new pageset pointers are required.
        SSKEY_ELEMENT old_privatedata = input_filter.privatedata, old_cachelist = input_filter.cachelist, old_joblist = input_filter.joblist;
        // The old keys are kept in locals so that a failed COMM_new can put them back, leaving the
        // current record as it was.
        input_filter.privatedata = SSKEY_ELEMENT.NULL;
        input_filter.cachelist = SSKEY_ELEMENT.NULL;
        input_filter.joblist = SSKEY_ELEMENT.NULL;

        boolean success;

        // == binds tighter than =, so success receives the comparison result; getItem copies the
        // form in before the record is sent.
        if (success = COMM_new(display_name, getItem()) == true) {
            notifyAllEditorListeners(1);
        } else {
            input_filter.privatedata = old_privatedata;
            input_filter.cachelist = old_cachelist;
            input_filter.joblist = old_joblist;
        }
        setUpdating(false);

        return success;
    }

    /**
     * Rename the current <code>INPUTFILTER</code> object
     * under a new name.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_rename(String display_name) {
        // The reply is an Integer; only 1 renames data_info and refreshes the name label through
        // updatePanel, while a reply of 0 still returns true.
        boolean success= true;
        CallbackInfo COMM_ci= new CallbackInfo();
        getCommClient().renameList(display_name, data_info.db_sskey, COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
            // Returned as an Integer: 1 on a successful rename.
            if ( ((Integer)COMM_ci.getCallbackData().firstElement()).intValue() == 1) {
                // Succesful rename... UPDATE the data_info.displayname.
                data_info.display_name = display_name;
                updatePanel();
            }
            COMM_ci.getCallbackData().removeAllElements();
        } else {
            success= false;
        }
        setUpdating(false);
        return success;
    }

    /**
     *  Delete the current <code>INPUTFILTER</code> object.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_delete() {
        // Only a reply of 1 tells listeners with code 2 and unloads the panel; 0 keeps the record
        // and still returns true.
        boolean success= true;
        CallbackInfo COMM_ci= new CallbackInfo();
        getCommClient().deleteList(data_info.db_sskey, COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, true, this) == null) {
            // Returned as an Integer 0 or 1 regarding delete result
            // 0: delete failed
            // 1: delete succeeded.
            if ( ((Integer)COMM_ci.getCallbackData().firstElement()).intValue() == 1) {
                notifyAllEditorListeners(2);
                unload();
            }
            COMM_ci.getCallbackData().removeAllElements();
        } else {
            success= false;
        }
        setUpdating(false);
        return success;
    }

    /**
     * Tests polling with the current <code>INPUTFILTER</code>
     * settings and shows a message to the user on success.
     *
     * @returns false on any comm error, true otherwise.
     */
    private final boolean COMM_test() {
        // Sends the working copy as it stands, together with the record's display name. A reply of
        // 1 shows message 10401; a failed response sets a generic OK wizard and returns false.
        boolean success = true;

        CallbackInfo COMM_ci = new CallbackInfo();
        getCommClient().testPolling(input_filter, data_info.display_name, COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, false, this) == null) {
            if ( ((Integer)COMM_ci.getCallbackData().firstElement()).intValue() == 1) {
                getUserApp().setMessage(MessageKit.getMessage(10401));
            }
            COMM_ci.getCallbackData().removeAllElements();
        } else {
            success = false;
            setWizard(get_GenericOK_Wizard(action_listener));
        }
        setUpdating(false);

        return success;
    }

    /**
     * Get PAGESETUP list.
     */
    private final boolean COMM_pagesetups() {
        // Reloads the page setup list while keeping the user's choice. getSavedState copies the
        // form in first, so the current ticks are already in autorippagesetup and
        // autoproofpagesetups when they are kept; the list is kept as a clone.
        boolean success = true;

        CallbackInfo COMM_ci = new CallbackInfo();
        int saved_state = getSavedState();
        // On error, don't loose changes made happened...
        SSKEY_ELEMENT autorippagesetup = null;
        Vector autoproofpagesetups = null;
        if (saved_state != 5002) {
            autorippagesetup = input_filter.autorippagesetup;
            autoproofpagesetups = (input_filter.autoproofpagesetups == null) ? null : (Vector)input_filter.autoproofpagesetups.clone();
        }
        // The model rows and check bits are emptied before the request so no stale row stays
        // ticked; vecPGLists is null until the reply arrives.
        autoPageModel.removeAll();
autoPageCheckModel.setSize(0);
        vecPGLists.removeAllElements();
        vecPGLists = null;
        getCommClient().getLists(pageSetupClass != null ? pageSetupClass : (pageSetupClass = loadClass("ss.data.PAGESETUP")), COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, false, this) == null) {
            vecPGLists = COMM_ci.getCallbackData();
autoPageModel.add(vecPGLists);
            // With no record loaded there is nothing to restore, so the blank view is shown;
            // otherwise the kept choice is put back and matched against the new rows by key, so a
            // page setup that has gone simply loses its tick.
            if (saved_state == 5002) {
                showBlank();
            } else {
                // Restore the saved page setups.
                input_filter.autorippagesetup = autorippagesetup;
                input_filter.autoproofpagesetups = autoproofpagesetups;
                updateAutoproof();
            }
        } else {
            // On failure an empty list is kept so later loops over vecPGLists find an empty Vector
            // rather than null.
            vecPGLists = new Vector();
            success = false;
        }
        setUpdating(false);

        return success;
    }

    /**
     * Gets a list of all GENIPOLLs.
     */
    private final boolean COMM_genipolls() {
        // Same pattern as COMM_pagesetups for GENIPOLLs: the record's key is kept, the list
        // replaced, and the key put back so updateInputFilterInfo can resolve it against the new
        // list and reset it to NULL if it is gone.
        boolean success = true;

        CallbackInfo COMM_ci = new CallbackInfo();
        int saved_state = getSavedState();
        SSKEY_ELEMENT m_genipoll = null;

        if (saved_state != 5002) {
            m_genipoll = input_filter.genipoll;
        }

        vecGENILists.removeAllElements();
        vecGENILists = null;

        getCommClient().getLists(genipollClass != null ? genipollClass : (genipollClass = loadClass("ss.data.GENIPOLL")), COMM_ci);
        if (CallbackInfo.checkResponse(COMM_ci, false, this) == null) {
            vecGENILists = COMM_ci.getCallbackData();
            if (saved_state == 5002) {
                showBlank();
            } else {
                // Restore the saved GENIPOLL.
                input_filter.genipoll = m_genipoll;
                updateInputFilterInfo();
            }
        } else {
            // On failure an empty list is kept, so updateInputFilterInfo resets any GENIPOLL key
            // it resolves against it.
            vecGENILists = new Vector();
            success = false;
        }

        setUpdating(false);

        return success;
    }

    /**
     * Load editor's data.
     */
    private final boolean COMM_init() {
        // Called by initialise on the caller's thread and by a thread posted with COMM_IF_INIT.
        // Both lists are loaded before the saved state is checked; with no record loaded the panel
        // is unloaded so the blank view matches. Always returns true.
        boolean success= true;
        CallbackInfo COMM_ci= new CallbackInfo();
        setUpdating(false);

        // Get Configuration
        COMM_pagesetups();

        COMM_genipolls();

        int saved_state = getSavedState();
        if (saved_state == 5002) {
            unload();
        }
        setUpdating(false);

        return success;
    }

    /**
     * A ClassNotFoundException becomes NoClassDefFoundError, an Error, so callers need no try
     * block; the callers cache the result in the static Class fields.
     */
    static Class loadClass(String name) {
        try {
            return (Class.forName(name));
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
