package ss.apps;

import java.awt.Component;
import java.awt.Menu;
import java.util.Vector;

import ss.apps.event.EditorListener;
import ss.comm.DATAINFO;

/**
 * <p>Editor is an interface that defines the methods required from an
 *    editor.
 * <p>An Editor is usually a list of items under active editing.
 *
 *
 */

public interface Editor {

    /**
     * Negative codes report failure, kept apart from the positive edit codes that performEdit also
     * returns.
     */
    int PREP_FAILED=-1;
    /**
     * Code indicating the editor is busy.
     */
    int EDITOR_BUSY=-2;

    /*** Edit commands ***/
    
    int NEW=4120, DELETE=4121, DELETE_ALL=4122, CUT=4123, COPY=4124, PASTE=4125,
        UNDO=4126, REDO=4127, UPDATE_LAST_SAVED=4500;

    /*** Saved states ***/
    
    /**
     * Returned when saved.
     */
    int SAVED=5000;
    /**
     * Returned when not saved.
     */
    int NOT_SAVED=5001;

    /**
     * The code groups do not overlap: edit codes are 4120-4127 and 4500, saved states 5000-5002,
     * and COMM requests 6000-6006, so a single int can be told apart. saveList(boolean) may also
     * return UPDATE_LAST_SAVED from the edit group.
     */
    int NOT_LOADED=5002;

    /*** Communications DATAINFO request codes ***/

    int COMM_LOAD = 6000;
    int COMM_SAVE = 6001;
    int COMM_SAVEAS = 6002;
    int COMM_RENAME = 6003;
    int COMM_NEW = 6004;
    int COMM_DELETE = 6005;
    int COMM_INIT =6006;

    /**
     * add an {@link EditorListener} to this editor.
     */
    void addEditorListener(EditorListener editorlistener);

    /**
     * remove a specific {@link EditorListener}
     */
    void removeEditorListener(EditorListener el);

    /**
     * remove all {@link EditorListener}s from this <tt>Editor</tt>.
     */
    void removeAllEditorListeners();

    /**
     * Load the item described by the given <tt>DATAINFO</tt>.
     */
    int loadList(DATAINFO dataobj);
    /**
     * Save the current working list, optionally under a new name.
     * @return one of <br>SAVED,UPDATE_LAST_SAVED, or NOT_SAVED.
     */
    int saveList(boolean saveas);

    /**
     * Save the current working list.
     */
    boolean saveList();

    /**
     * Renames the working list.
     * @return one of <br>SAVED or NOT_SAVED.
     */
    int renameList();

    /**
     * Called when user actuates the <new> button.
     */
    int newList();

    /**
     * Called when user actuates the <delete> button.
     */
    int deleteList();


    /**
     * @return how list is saved, which is one of<br>
     *   SAVED, NOT_SAVED or NOT_LOADED.
     */
    int getSavedState();

    /**
     * @return the item name, full path, and type.
     */
    DATAINFO getDATAINFO();

    int setDATAINFO(DATAINFO dataobj);

    /**
     * @return class of item presently being edited.
     */
    Class getItemClass();

    /**
     * @return the current item under active editing.
     */
    Object getItem();

    /**
     * @return a <tt>Vector</tt> containing all the instances of the
     *    current item opened for edit.
     */
    Vector getAllItems();

    /**
     * @return an instance of an item of the type being handled.
     *  Returns a new raw object which requires init'ing after it is obtained.
     */
    Object getNewInstance();
    
    /**
     * @return true if Editor only accepts one item.
     */
    boolean isSingleItem();

    /** Specifying editting requests. 
     * @return one of <code>NEW, DELETE, DELETE_ALL, CUT, COPY, PASTE, UNDO, REDO, EDITOR_BUSY, 
     * PREP_FAILED</code>
     */
    int performEdit(int editrequest);

    /**
     * @return a tool bar.
     */
    Component getToolBar();

    /**
     * @return a tool menu and submenu of the current tool bar.
     */
    Menu getToolMenu();
};
