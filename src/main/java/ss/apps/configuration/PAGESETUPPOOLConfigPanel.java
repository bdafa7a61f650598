/*
 * Edits one PAGESETUPPOOL: the publish settings and a checkbox list of every page setup fetched
 * from the server, where the checked rows become the pool's pagesetups key list. Each editor
 * lifecycle call (postLoad, postSave, postNew and the rest) starts a CommActionThread, which
 * raises the updating flag, runs the matching COMM_ method against the comm client, notifies
 * editor listeners and clears the flag. The shared state is pool (the copy being edited),
 * last_saved (a clone of what was last loaded or stored) and data_info (the server handle of the
 * open item). getSavedState copies the check states back into pool and then compares pool with
 * last_saved. The page setup rows must be loaded by COMM_pagesetups before updatePagesetups can
 * map the pool's keys onto rows.
 */
package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BCheckboxModel;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.InputField;
import ss.awt.painters.DATAINFOCheckbox_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.data.PAGESETUPPOOL;
import ss.data.SSKEYLIST;
import ss.dnd.DNDManager;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.util.BBitSet;
import ss.util.ErrorBundle;
import ss.util.Misc;

/*
 Management of list of PAGESETUPPOOLs.
 */
public class PAGESETUPPOOLConfigPanel extends AbstractEditor implements ConfigChangedListener {
	// Editor command operation codes
	public final static int COMM_PGP_LOAD = 0;
	public final static int COMM_PGP_SAVE = 1;
	public final static int COMM_PGP_SAVEAS = 2;
	public final static int COMM_PGP_RENAME = 3;
	public final static int COMM_PGP_NEW = 4;
	public final static int COMM_PGP_DELETE = 5;
	public final static int COMM_PGP_PAGESETUPS = 6;
	/**
	 * Not in sequence with 0 to 6, but CommActionThread still dispatches it to COMM_init;
	 * initialise calls COMM_init directly on the caller's thread.
	 */
	public final static int COMM_PGP_INIT = 20;
	// Main container
	private BPanel topPanel = this;
	// Content data and held objects
	private PAGESETUPPOOL pool = null;
	/**
	 * Clone of pool taken after each successful load or save; getSavedState returns 5001 while
	 * pool differs from it and 5000 while they match.
	 */
	private PAGESETUPPOOL last_saved = null;
	// internal listeners
	private UserItemListener item_listener;
	/**
	 * Built at field initialisation because the key listener forwards Tab presses to it and
	 * COMM_load hands it to the error wizard.
	 */
	private UserActionListener action_listener = new UserActionListener();
	private UserKeyListener key_listener;
	private Label nameLabelLabel;
	private Label nameLabel;
	private Label typeLabel;
	private BChoice typeChoice;
	private DNDManager dman;
	private UserAppLook appLook;
	private PublishAsPanel publishAsPanel;
	// page setup list
	private BList pgList;
	private DefaultDataModel pgModel;
	private PagesetupCheckModel pgCheckModel;

	// --------------------------------------------------------
	// ------------------  COMMAND OPERATOR -------------------
	// --------------------------------------------------------
	private CommActionThread comm_T = null;

	// --------------------------------------------------------------------------
	// ------------  Configuration Changed Listener Implementation --------------
	// --------------------------------------------------------------------------
	public void configChanged(ConfigChangedEvent event) {
		// Only page setup configuration changes trigger a refetch, so the list picks up setups
		// added or removed on the server while the pool's checks are reapplied.
		if (event.isPagesetupConfigChanged()) {
			comm_T = new CommActionThread(this, COMM_PGP_PAGESETUPS, null, true);
			comm_T.start();
		}
	}

	// --------------------------------------------------------------------------
	// -------- ::EDITOR STATICS
	// --------------------------------------------------------------------------
	public void setDNDManager(DNDManager dman) {
		this.dman = dman;
	}

	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}

	// --------------------------------------------------------------------------
	// ----------------- AbstractEditor Overrides -------------------------------
	// --------------------------------------------------------------------------
	public void dispose() {
	}

	public void initialise() {
		// getSavedState returns 5002 only when pool is null, so an editor with nothing loaded is
		// reset and blanked before the list refresh.
		if (getSavedState() == 5002) {
			unload();
		}
		// refresh the page setup list
		COMM_init();
	}

	public void postLoad() {
		if (data_info != null) {
			// Cleared before the thread starts so getSavedState reports 5002 until COMM_load
			// installs the fetched pool.
			pool = null;
			last_saved = null;
			comm_T = new CommActionThread(this, COMM_PGP_LOAD, null, true);
			comm_T.start();
		} else {
			unload();
		}
	}

	/**
	 * Runs COMM_save on the caller's thread and returns its result; returns false when no item is
	 * open.
	 */
	public boolean syncSave() {
		if (data_info != null) {
			return COMM_save();
		}
		return false;
	}

	public void postSave() {
		if (data_info != null) {
			comm_T = new CommActionThread(this, COMM_PGP_SAVE, null, true);
			comm_T.start();
		}
	}

	public void postSave(String name) {
		if (data_info != null) {
			comm_T = new CommActionThread(this, COMM_PGP_SAVEAS, name, true);
			comm_T.start();
		}
	}

	public void postRename(String name) {
		if (data_info != null) {
			comm_T = new CommActionThread(this, COMM_PGP_RENAME, name, true);
			comm_T.start();
		}
	}

	/**
	 * data_info is dropped first, so no item is open while the thread runs; COMM_new sets
	 * data_info from the server reply. A null name starts nothing.
	 */
	public void postNew(String name) {
		if (name != null) {
			data_info = null;
			pool = null;
			last_saved = null;
			comm_T = new CommActionThread(this, COMM_PGP_NEW, name, true);
			comm_T.start();
		}
	}

	public void postDelete() {
		if (data_info != null) {
			comm_T = new CommActionThread(this, COMM_PGP_DELETE, null, true);
			comm_T.start();
		}
	}

	public void unload() {
		data_info = null;
		pool = null;
		last_saved = null;
		notifyAllEditorListeners(1);
		showBlank();
	}

	/**
	 * Has a side effect: updatePAGESETUPPOOL rebuilds pool.pagesetups from the check boxes, so
	 * unsaved check changes count in the comparison.
	 */
	public int getSavedState() {
		if (pool != null) {
			updatePAGESETUPPOOL();
			if (!pool.sameAs(last_saved)) {
				return 5001;
			}
			return 5000;
		}
		return 5002;
	}

	public int setDATAINFO(DATAINFO datainfo) {
		// FIXME:: Implement me!
		return 0;
	}

	public Object getItem() {
		if (pool != null) {
			updatePAGESETUPPOOL();
		}
		return pool;
	}

	/**
	 * Returns null rather than an empty Vector when no pool is loaded; COMM_save passes this
	 * straight to putItems.
	 */
	public Vector getAllItems() {
		Vector vector = null;
		if (pool != null) {
			vector = new Vector();
			updatePAGESETUPPOOL();
			vector.addElement(pool);
		}
		return vector;
	}

	public Object getNewInstance() {
		return new PAGESETUPPOOL();
	}

	public boolean isSingleItem() {
		return true;
	}

	public int performEdit(int edit) {
		return 0;
	}

	// --------------------------------------------------------------------------
	// XXX ---------------- INPUT/OUTPUT DATA TRANSFER --------------------------
	// --------------------------------------------------------------------------
	// Updates publisher data and the checked page setups of the PAGESETUPPOOL
	private final void updatePAGESETUPPOOL() {
		// pool must be non-null; every caller checks this before calling.
		publishAsPanel.updatePublishable(pool);
		if (pool.pagesetups == null) {
			pool.pagesetups = new Vector();
		} else {
			// The old selection is discarded, not merged: with rows A, B, C and B and C checked,
			// the vector ends as two SSKEYLIST entries, B's db_sskey then C's, in row order.
			pool.pagesetups.removeAllElements();
		}
		for (int i = 0; i < pgModel.getSize(); i++) {
			if (pgCheckModel.getState(i)) {
				DATAINFO di = (DATAINFO) pgModel.get(i);
				pool.pagesetups.addElement(new SSKEYLIST(di.db_sskey));
			}
		}
	}

	// Refreshes the panel from the current DATAINFO and PAGESETUPPOOL objects
	private final void updatePanel() {
		// Called before the null check, so publishAsPanel also receives a null pool when nothing
		// is loaded.
		publishAsPanel.reset(pool);
		if (pool != null) {
			if (data_info != null) {
				nameLabel.setText(data_info.display_name);
			} else {
				nameLabel.setText("");
			}
			// process DATAINFOs
			updatePagesetups();
		}
	}

	/**
	 * setSize clears every bit, so the checks are rebuilt only from pool.pagesetups. Each stored
	 * key is matched by a linear scan of the rows. With keys [K2] and rows [K1, K2, K3], only row
	 * 1 is checked. A key with no matching row stays in pool.pagesetups but shows no check, and
	 * the next updatePAGESETUPPOOL drops it.
	 */
	private final void updatePagesetups() {
		pgCheckModel.setSize(pgModel.getSize());
		if (pool.pagesetups == null)
			pool.pagesetups = new Vector();
		for (int psltd_count = 0; psltd_count < pool.pagesetups.size(); psltd_count++) {
			SSKEYLIST sskl = (SSKEYLIST) pool.pagesetups.elementAt(psltd_count);
			for (int m = 0; m < pgModel.getSize(); m++) {
				DATAINFO di = (DATAINFO) pgModel.get(m);
				if (Misc.compare(sskl.itemid, di.db_sskey)) {
					pgCheckModel.setState(m, true);
					// Only the first row whose db_sskey matches is checked for each key.
					break;
				}
			}
		}
	}

	// --------------------------------------------------------------------------
	// ---------------- UI setting up methods -----------------------------------
	// --------------------------------------------------------------------------
	private final BPanel createGUI() {
		GridBagLayout gbaglay;
		GridBagConstraints gbc;
		String fname = ("ss.comm.DATAINFO");
		gbaglay = new GridBagLayout();
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		// The third row gets all extra height and column 1 gets all extra width, so the page setup
		// list grows with the panel.
		double row_weights[] = { 0.0d, 0.0d, 1.0d };
		double col_weights[] = { 0.0d, 1.0d };
		gbaglay.rowWeights = row_weights;
		gbaglay.columnWeights = col_weights;
		BPanel topPanel = new BPanel(gbaglay);
		int row_count = 0;
		// ----------------------------------------------------------------------
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		Label typeLabel = LabelKit.createLabel(190, true, true);
		gbc.gridy = row_count++;
		gbaglay.setConstraints(typeLabel, gbc);
		topPanel.add(typeLabel);
		// ----------------------------------------------------------------------
		publishAsPanel = new PublishAsPanel();
		gbc.gridy = row_count++;
		// Spans both columns; reset to 1 just after so later cells take a single column.
		gbc.gridwidth = 2;
		gbaglay.setConstraints(publishAsPanel, gbc);
		topPanel.add(publishAsPanel);
		gbc.gridwidth = 1;
		// ----------------------------------------------------------------------
		Label gl = LabelKit.createLabel(231, true, true);
		gbc.gridy = row_count++;
		// NORTHWEST keeps this label at the top of the tall list row instead of centred beside it.
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbaglay.setConstraints(gl, gbc);
		topPanel.add(gl);
		gbc.anchor = GridBagConstraints.WEST;
		// ----------------------------------------------------------------------
		int col_rows = 0;
		gbc.gridx = 1;
		nameLabel = new Label();
		gbc.gridy = col_rows++;
		gbaglay.setConstraints(nameLabel, gbc);
		topPanel.add(nameLabel);
		// ----------------------------------------------------------------------
		gbc.gridy = col_rows++;
		pgList = new BList();
		pgList.setVisibleRowCount(12);
		pgList.setHeaderWidth(200);
		pgList.setRowHeight(SSConstants.plainFont);
		pgList.setPainter(new DATAINFOCheckbox_Painter(pgList, LabelKit.getLabel(12300), true));
		// The cast assumes BList's default model is a DefaultDataModel. The DATAINFO class is
		// resolved once and cached in the static datainfoClass.
		pgModel = (DefaultDataModel) pgList.getDataModel();
		pgModel.setContentDataFlavor(new DataFlavor((datainfoClass != null) ? datainfoClass
				: (datainfoClass = classForName(fname)), ""));
		// Must be created after pgList, because the check model's constructor reads
		// pgList.canvas.insets.
		pgCheckModel = new PagesetupCheckModel();
		pgList.setCheckModel(pgCheckModel);
		gbc.gridy = col_rows++;
		gbc.fill = GridBagConstraints.BOTH;
		gbaglay.setConstraints(pgList, gbc);
		topPanel.add(pgList);
		// ----------------------------------------------------------------------
		return topPanel;
	}

	/**
	 * Holds one bit per list row. Out-of-range indexes are ignored by setState and read as false
	 * by getState, so rows past the current size always show unchecked.
	 */
	private class PagesetupCheckModel extends BCheckboxModel {
		private BBitSet bitset;

		public void clearAll() {
			// After this every getState returns false until setSize gives the bitset a length
			// again.
			bitset.setSize(0);
		}

		public void setSize(int size) {
			// Bits are cleared before resizing so checks from the previous row set never carry
			// over to the new size.
			bitset.clearAll();
			bitset.setSize(size);
		}

		public int size() {
			return bitset.size();
		}

		public boolean getState(int index) {
			if (index < bitset.size()) {
				return bitset.get(index);
			}
			;
			return false;
		}

		public void setState(int index, boolean select) {
			if (index < bitset.size()) {
				if (select) {
					bitset.set(index);
				} else {
					bitset.clear(index);
				}
			}
		}

		public PagesetupCheckModel() {
			// Starts with room for 32 bits and places the inherited check_rect at the list
			// canvas's top-left inset, sized to the data type list image.
			bitset = new BBitSet(32);
			check_rect.setLocation(pgList.canvas.insets.left, pgList.canvas.insets.top);
			check_rect.setSize(SSImages.DATATYPE_IMAGE_LIST_DIM.width,
					SSImages.DATATYPE_IMAGE_LIST_DIM.height);
		}
	}

	// --------------------------------------------------------------------------
	// ---------------- Listeners Initializers ----------------------------------
	// --------------------------------------------------------------------------
	private class UserItemListener implements ItemListener {
		Checkbox cb;
		DATAINFO di;
		Vector v;

		public void itemStateChanged(ItemEvent e) {
			// Events raised while a server update holds the updating flag are ignored, as are
			// sources other than a Checkbox.
			if (!isUpdating() && e.getSource() instanceof Checkbox) {
				cb = (Checkbox) e.getSource();
				System.err
						.println(getClass() + " == Warn:: implement itemStateChanged()");
				updatePanel();
			}
		}
	}

	// ------------------------------------------------------------------------------------
	private class UserKeyListener implements KeyListener {
		public void keyPressed(KeyEvent e) {
			// Tab is turned into an ACTION_PERFORMED event with a null command and passed to
			// action_listener, as if the field had been committed.
			if (e.getKeyCode() == KeyEvent.VK_TAB) {
				ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null);
				action_listener.actionPerformed(ae);
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		public void keyTyped(KeyEvent e) {
		}
	};

	// -------------------------------------------------------------------------------------
	private class UserActionListener implements ActionListener {
		TextField tf;
		InputField inf;
		BButton butt;
		String acom; // action command
		{
			tf = null;
			inf = null;
			butt = null;
			acom = null;
		}

		public void actionPerformed(ActionEvent e) {
			if (!isUpdating()) {
			}
		}
	}

	// -------------------------------------------------------------------------------------
	// COMMUNICATION
	// -------------------------------------
	private final boolean COMM_load() {
		// Fetches by data_info.db_sskey on the calling thread; a null from checkResponse marks
		// success. The first callback element becomes pool and a clone becomes last_saved, so the
		// state reads 5000 straight after loading. If pool is not clean, an error bundle with an
		// OK wizard is shown but the pool stays loaded and displayed. The updating flag is cleared
		// whether or not the fetch succeeds.
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().getItems(data_info.db_sskey, getItemClass(), cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			pool = (PAGESETUPPOOL) cbi.getCallbackData().firstElement();
			last_saved = (PAGESETUPPOOL) pool.clone();
			cbi.getCallbackData().removeAllElements();
			if (!pool.isClean()) {
				// The callback is cloned so that setting sslp_command to 2 affects only the copy
				// used to build the error bundle.
				CallbackInfo cbiw = (CallbackInfo) cbi.clone();
				cbiw.sslp_command = 2;
				ErrorBundle eBun = ClientErrorKit.getErrorBundle(cbiw);
				eBun.wizard = get_GenericOK_Wizard(action_listener);
				displayError(eBun);
			}
			updatePanel();
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	/**
	 * Sends a one-element vector under the new title; the server replies with the DATAINFO of the
	 * created list, and COMM_load then replaces pool and last_saved with the server's copy.
	 */
	private final boolean COMM_new(String title, Object object) {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		Vector single_item = new Vector();
		single_item.addElement(object);
		// ---------------------------------------------------------------------------
		getCommClient().putNewList(title, getItemClass(), single_item, cbi);
		// ---------------------------------------------------------------------------
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			// success on saving instance to server
			data_info = (DATAINFO) cbi.getCallbackData().firstElement();
			// flush model
			single_item.removeAllElements();
			object = null;
			single_item = null;
			// reload
			cbi.getCallbackData().removeAllElements();
			// COMM_load clears the flag when it ends, so it is raised here to keep the panel busy
			// for the whole reload.
			setUpdating(true);
			COMM_load();
			// notify listeners
			notifyAllEditorListeners(1);
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	private final boolean COMM_save() {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		// getAllItems syncs the check boxes into pool before it is sent.
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			Integer I = (Integer) cbi.getCallbackData().firstElement();
			// A reply of 1 means stored and refreshes last_saved; any other value leaves the
			// editor dirty and returns false.
			if (I.intValue() == 1) {
				last_saved = (PAGESETUPPOOL) pool.clone();
			} else
				inSync = false;
			I = null;
			cbi.getCallbackData().removeAllElements();
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	private final boolean COMM_save_as(String title) {
		boolean inSync = true;
		setUpdating(true);
		// On success COMM_new has already reloaded pool from the server, so this clone is taken
		// from the newly created item.
		if (COMM_new(title, getItem())) {
			last_saved = (PAGESETUPPOOL) pool.clone();
			notifyAllEditorListeners(1);
		}
		setUpdating(false);
		return inSync;
	}

	private final boolean COMM_rename(String title) {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().renameList(title, data_info.db_sskey, cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			Integer I = (Integer) cbi.getCallbackData().firstElement();
			// Only a reply of 1 updates the shown name; any other value leaves data_info
			// unchanged.
			if (I.intValue() == 1) {
				data_info.display_name = title;
				updatePanel();
			}
			I = null;
			cbi.getCallbackData().removeAllElements();
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	private final boolean COMM_delete() {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			Integer I = (Integer) cbi.getCallbackData().firstElement();
			// On a reply of 1, listeners get code 2, then unload clears the item and also sends
			// code 1.
			if (I.intValue() == 1) {
				// deleted
				notifyAllEditorListeners(2);
				unload();
			}
			I = null;
			cbi.getCallbackData().removeAllElements();
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	private final boolean COMM_pagesetups() {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		Vector old_plist = null;
		// getSavedState syncs the current checks into pool.pagesetups first, so the clone below
		// holds the on-screen selection. Example: A and C checked, server now returns B, C, D;
		// only C is checked afterwards.
		int state = getSavedState();
		if (state != 5002) {
			old_plist = (pool.pagesetups == null) ? null : (Vector) pool.pagesetups.clone();
		}
		pgModel.removeAll();
		pgCheckModel.clearAll();
		// The PAGESETUP class is resolved once and cached in the static pagesetupClass.
		getCommClient().getLists((pagesetupClass != null) ? pagesetupClass
				: (pagesetupClass = classForName("ss.data.PAGESETUP")), cbi);
		if (CallbackInfo.checkResponse(cbi, false, this) == null) {
			Vector plist = cbi.getCallbackData();
			pgCheckModel.setSize(plist.size());
			pgModel.add(plist);
			// With no pool loaded the rows are still filled, but the panel is shown blank.
			if (state == 5002) {
				showBlank();
			} else {
				// The cloned selection is put back before updatePagesetups maps it onto the new
				// rows.
				pool.pagesetups = old_plist;
				updatePagesetups();
			}
		} else
			inSync = false;
		setUpdating(false);
		return inSync;
	}

	/**
	 * Runs on the caller's thread: it refreshes the page setup rows, then unloads if no pool is
	 * loaded.
	 */
	private final boolean COMM_init() {
		boolean inSync = true;
		CallbackInfo cbi = new CallbackInfo();
		setUpdating(false);
		COMM_pagesetups();
		if (getSavedState() == 5002) {
			unload();
		}
		setUpdating(false);
		return inSync;
	}

	private static Class datainfoClass;
	private static Class pagesetupClass;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
	 * need no throws clause.
	 */
	static Class classForName(String name) {
		Class result = null;
		try {
			result = Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
		return result;
	}

	// ---------------- CONSTRUCTION METHOD ----------------------------------
	public PAGESETUPPOOLConfigPanel(BDataModel model) {
		// Order matters: the GUI must exist before unload, because unload calls showBlank and
		// notifies listeners with code 1 so the editor starts empty.
		super(42, model);
		key_listener = new UserKeyListener();
		item_listener = new UserItemListener();
		setContent(createGUI());
		unload();
	}

	// --------------------------------------------------------------------------
	// XXX.Command operation thread
	// --------------------------------------------------------------------------
	protected static class CommActionThread extends Thread {
		private PAGESETUPPOOLConfigPanel owner;
		private int com;
		private String n_name;
		private boolean runs_with_lock;

		/**
		 * The flag may already be raised by the constructor. Every command that loads, stores,
		 * renames, creates or deletes the item then sends code 4 to listeners; the list refresh
		 * and init commands do not. An unknown code just clears the flag.
		 */
		public void run() {
			if (runs_with_lock)
				owner.setUpdating(true);
			switch (com) {
			case COMM_PGP_LOAD: {
				owner.COMM_load();
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_SAVE: {
				owner.COMM_save();
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_SAVEAS: {
				owner.COMM_save_as(n_name);
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_RENAME: {
				owner.COMM_rename(n_name);
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_NEW: {
				owner.COMM_new(n_name, owner.getNewInstance());
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_DELETE: {
				owner.COMM_delete();
				owner.notifyAllEditorListeners(4);
				break;
			}
			case COMM_PGP_PAGESETUPS: {
				owner.COMM_pagesetups();
				break;
			}
			case COMM_PGP_INIT: {
				owner.COMM_init();
				break;
			}
			default: {
				owner.setUpdating(false);
				break;
			}
			}
			if (runs_with_lock)
				owner.setUpdating(false);
		}

		public CommActionThread(PAGESETUPPOOLConfigPanel owner, int com, String n_name, boolean has_lock) {
			this.owner = null;
			this.com = COMM_PGP_LOAD;
			this.n_name = null;
			runs_with_lock = false;
			// The updating flag is raised here, on the caller's thread, so the panel counts as
			// busy from before start() until run finishes; fields get defaults first and are then
			// overwritten with the arguments.
			setPriority(MIN_PRIORITY);
			this.owner = owner;
			runs_with_lock = has_lock;
			if (runs_with_lock)
				owner.setUpdating(true);
			this.n_name = n_name;
			this.com = com;
		}
	}
}
