/*
 * Runs a signature editing app that pairs a list of saved signature entries with an
 * IMPOSITIONSIGNATURE configuration panel that shares the list's data model. Picking a row loads
 * that entry into the panel, and the panel reports edit results back through editDone, which
 * reselects a row, removes an entry or refreshes menu enabling. Server work runs on
 * CommActionThread background threads: the constructor can lock the app, run dispatches on an
 * action code, and the COMM_ methods unlock when they finish. Impos changes and replace-colour
 * changes both refetch the whole list.
 */
package ss.apps.imposition;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Menu;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.Editor;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.EditorListener;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.StatusBar;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ImposChangedEvent;
import ss.comm.event.ImposChangedListener;
import ss.data.IMPOSITIONSIGNATURE;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
 * The SignatureEditor application class.
 */
@SuppressWarnings("all")
public class SignatureEditor extends UserApp
implements ImposChangedListener, EditorListener {
	/**
	 * Action codes that CommActionThread.run switches on to pick which COMM_ method to call.
	 */
	protected static final int COMM_SIGNATURE_LISTS=0;
	protected static final int COMM_SIGNATURE_INIT=1;
	protected static final int COMM_SIGNATURE_SAVE_UNSAVED=2;
	protected static final int COMM_SIGNATURE_SAVE_UNSAVED_AND_QUIT=3;

	private UserActionListener action_listener=new UserActionListener();
	private BList loader_list;
	private DefaultDataModel loader_model;

	private Menu project_menu;
	private IMPOSITIONSIGNATUREConfigPanel signature_editor;
	private StatusBar status_bar;
	/**
	 * Holds only the most recently started thread; each new request overwrites it while earlier
	 * threads keep running.
	 */
	private CommActionThread comm_T=null;

	public void imposChanged(ImposChangedEvent evt) {
		if(evt.isImposChanged()) {
			// Passing true locks the app at once on the calling thread; COMM_lists unlocks it when
			// the fetch ends.
			comm_T=new CommActionThread(this, SignatureEditor.COMM_SIGNATURE_LISTS, true);
			comm_T.start();
		}
	}

	/**
	 * Displays a string in the application's statusbar.
	 *
	 * @param msg a string to be displayed in the statusbar.
	 */
	public void setMessage(String msg) {
		// The guard makes calls made before createStatus has built the status bar do nothing.
		if(status_bar!=null) status_bar.setMessage(msg);
	}

	/**
	 * Responds depend on the event type.
	 *
	 * @param appevt the event.
	 * @see TamperAppEvent
	 */
	public void appTampered(TamperAppEvent appevt) {
		switch(appevt.getType()) {
		case TamperAppEvent.QUIT:
			// Only QUIT is handled: a new QUIT event with this app as its source goes to the
			// vessel, and every other event type is ignored.
			getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this, TamperAppEvent.QUIT, null));
			break;
		}
	}
	
	/**
	 * @param edtr the editor <code>this</code> SignatureEditor has listened for.
	 * @param dt the DATAINFO edited.
	 * @param code an integer value suggests the edit status. 
	 */
	public void editDone(Editor edtr, DATAINFO dt, int code) {
		if(edtr==signature_editor) {
			switch(code) {
			// Code 1 reselects the panel's current entry in the list, code 2 drops dt from the
			// shared model and clears the selection, code 4 re-runs enableMenus, and any other
			// code is ignored.
			case 1 : reselect(signature_editor.getDATAINFO(), loader_list); break;
			case 2 : Misc.removeDATAINFO(dt, loader_model, true); loader_list.getSelectionModel().clearSelection(); break;
			case 4 : enableMenus(); break;
			default : break;
			}
		}
	}
	
	/**
	 * @param cvt the ColourChangedEvent.
	 * @see ColourChangedEvent
	 */
	public void colourChanged(ColourChangedEvent cvt) {
		// Same full list refetch as imposChanged, here triggered only by replace-colour changes.
		if(cvt.isReplaceColourChanged()) {
			comm_T=new CommActionThread(this, SignatureEditor.COMM_SIGNATURE_LISTS, true);
			comm_T.start();
		}
	}

	/**
	 * Order matters because Java evaluates arguments left to right: createWorkArea must run before
	 * createMenus and createToolBar, which both read signature_editor, and createLoader must run
	 * before it so loader_model exists.
	 */
	private final void createGUI() {
		BPanel loader=createLoader();
		BPanel work_area=createWorkArea();
		setModules(createMenus(), loader, createToolBar(), work_area, null, createStatus());
	}
	
	private final BPanel createLoader() {
		GridBagLayout loader_gridbag=new GridBagLayout();
		BPanel loader=new BPanel(loader_gridbag);
		GridBagConstraints loader_gbc=new GridBagConstraints();
		// setup list columns
		String cols[]={LabelKit.getLabel(10308)};
		float col_perc[]={1.0f};
		int col_chrs[]={11};
		Color colours[][]=new Color[1][]; colours[0]=new Color[]{Color.white, null};
		// The painter is given the same label as the single column header.
		loader_list=new BList(); loader_list.setPainter(new DATAINFO_Painter(loader_list, LabelKit.getLabel(10308)));
		loader_list.addActionListener(action_listener); loader_list.setVisibleRowCount(4);
		loader_list.setHeaderWidth(160);
		// The cast assumes the list's own data model is a DefaultDataModel; the panel later shares
		// this same model.
		loader_model=(DefaultDataModel)loader_list.datamodel;
		loader_model.setContentDataFlavor(new DataFlavor(DATAINFO.class,""));
		// gbc
		loader_gbc.weightx=1.0; loader_gbc.weighty=1.0; loader_gbc.insets=SSConstants.INSETS_GAP_ALL;
		// REMAINDER together with BOTH and unit weights makes the list take the whole loader
		// panel.
		loader_gbc.anchor=GridBagConstraints.WEST; loader_gbc.gridwidth=GridBagConstraints.REMAINDER; loader_gbc.fill=GridBagConstraints.BOTH;
		loader_gridbag.setConstraints(loader_list, loader_gbc);
		loader.add(loader_list);
		return loader;
	}
	
	private final Component createToolBar() {
		return signature_editor.getToolBar();
	}

	private final Vector createMenus() {
		Vector menus=new Vector();
		// signature menu
		project_menu=ActionKit.createMenu(50003, action_listener);
		menus.addElement(project_menu);
		// tool menu
		menus.addElement(signature_editor.getToolMenu());
		return menus;
	}
	
	private final void enableMenus() {
		// project menu
		project_menu.getItem(4).setEnabled(false);
		boolean loaded=(signature_editor.getSavedState()!=5002);
		project_menu.getItem(0).setEnabled(true);
		project_menu.getItem(1).setEnabled(loaded);
		project_menu.getItem(3).setEnabled(loaded);
		project_menu.getItem(6).setEnabled(loaded);
		project_menu.getItem(7).setEnabled(loaded);
		project_menu.getItem(8).setEnabled(loaded);
		// tool menu
		signature_editor.setToolMenuNBarEnabled(loaded);
	}

	private final BPanel createWorkArea() {
		// The panel gets loader_model so its edits and the list act on the same entries.
		signature_editor=new IMPOSITIONSIGNATUREConfigPanel(loader_model);
		signature_editor.addEditorListener(this);
		return signature_editor;
	}

	private final Component createStatus() {
		status_bar=new StatusBar(); status_bar.clearMessage();
		return status_bar;
	}

	protected void initialise() {
		// The app presents only while the vessel has no modules added; COMM_init turns this off
		// again.
		getUserAppVessel().setUserAppPresenting(!getUserAppVessel().areModulesAdded());
		comm_T=new CommActionThread(this, SignatureEditor.COMM_SIGNATURE_INIT, true);
		comm_T.start();
	}

	public void dispose() {
		removeUserAppComponent(signature_editor);
		// Clears the shared model after detaching listeners so no listener sees the removals.
		removeAllListeners(); loader_model.removeAll();
	}

	// communication methods
	private final boolean COMM_save_unsaved(boolean quit) {
		boolean saved=true;
		// Only state 5001 triggers a save; any other state counts as saved, so quitting goes
		// ahead.
		if(signature_editor.getSavedState()==5001) {
			saved=signature_editor.saveList();
		}
		// With quit set, the task is killed only when the save succeeded, and the lock is released
		// either way.
		if(saved&&quit) getTaskManager().kill(this);
		setLock(false); return saved;
	}
	
	// communication methods
	private final boolean COMM_lists() {
		boolean succeed=true;
		CallbackInfo cbi=new CallbackInfo();
		// The model is cleared before the fetch, so a failed response leaves the list empty.
		loader_model.removeAll();
		getCommClient().getLists(IMPOSITIONSIGNATURE.class, cbi);
		// A null result from checkResponse is treated as success. If the panel's current entry can
		// no longer be found in the new data, which reselect marks with -1, the panel is cleared.
		if(CallbackInfo.checkResponse(cbi, false, getWorkArea())==null) {
			loader_model.add(cbi.getCallbackData());
			if(reselect(signature_editor.getDATAINFO(), loader_list)==-1) signature_editor.loadList(null);
		}
		else succeed=false;
		setLock(false); return succeed;
	}
	private final boolean COMM_init() {
		boolean succeed=true;
		// COMM_lists already unlocks on its own, so the lock is set again here and released only
		// after the panel is added.
		setLock(true);
		succeed=COMM_lists();
		addUserAppComponent(signature_editor);
		getUserAppVessel().setUserAppPresenting(false);
		setLock(false);
		return succeed;
	}

	public SignatureEditor(TaskManager t) {
		// createGUI runs before the listener is registered, so an event that arrives then finds
		// the list and panel already built.
		super(14, t); createGUI();
		addImposChangedListener(this);
	}

	private class UserActionListener implements ActionListener {
		/**
		 * These fields are reused on every event rather than being per call.
		 */
		BList b_list; DATAINFO dt;
		int selected[], sitem;
		BButton b_btn; String cmd=null;

		public void actionPerformed(ActionEvent evt) {
			if(evt.getSource() instanceof BList) {
				b_list=(BList)evt.getSource();
				selected=loader_list.getSelectionModel().getSelected();
				// Takes the first selected index, or -1 when nothing is selected, and passes it
				// straight to the model.
				sitem=selected!=null?selected[0]:-1;
				dt=(DATAINFO)loader_model.get(sitem);
				signature_editor.loadList(dt);
			}
			else if((cmd=evt.getActionCommand())!=null) {
				if(cmd.equals("CMD_12")) {
					signature_editor.newList();
				}
				else if(cmd.equals("CMD_6")) {
					signature_editor.loadList(null);
				}
				else if(cmd.equals("CMD_23")) {
					// Save commands act only while an entry is loaded; CMD_23 passes false and
					// CMD_25 passes true.
					if(signature_editor.getDATAINFO()!=null) signature_editor.saveList(false);
				}
				else if(cmd.equals("CMD_25")) {
					if(signature_editor.getDATAINFO()!=null) signature_editor.saveList(true);
				}
				else if(cmd.equals("CMD_19")) {
					if(signature_editor.getDATAINFO()!=null) signature_editor.renameList();
				}
				else if(cmd.equals("CMD_8")) {
					signature_editor.deleteList();
				}
				else if(cmd.equals("CMD_20")) {
					initialise();
				}
				else if(cmd.equals("CMD_18")) {
					// Unsaved edits (state 5001) stop the quit: an error bundle named after the
					// current entry, carrying the quit-unsaved wizard, is shown while the loader
					// and toolbar are blanked. The wizard gets action_listener, so its commands
					// come back to this method.
					if(signature_editor.getSavedState()==5001) { // display sub wizard
						setMessage(MessageKit.getMessage(4));
						CallbackInfo cbi=new CallbackInfo(400);
						cbi.addPair("$NAME$", signature_editor.getDATAINFO().display_name);
						ErrorBundle bundle=ClientErrorKit.getErrorBundle(cbi);
						bundle.wizard=get_QuitUnsaved_Wizard(action_listener);

						getWorkArea().displayError(bundle);
						getLoader().showBlank(); getToolBar().showBlank();
					}
					else getTaskManager().kill(SignatureEditor.this);
				}
				else if(cmd.equals("CMD_1101")) { // quit task
					getTaskManager().kill(SignatureEditor.this);
				}
				else if(cmd.equals("CMD_1102")) { // quit after save
					// The blanked views are restored before the save-and-quit thread starts.
					getWorkArea().showContent(); getLoader().showContent(); getToolBar().showContent();
					comm_T=new CommActionThread(SignatureEditor.this, SignatureEditor.COMM_SIGNATURE_SAVE_UNSAVED_AND_QUIT, true);
					comm_T.start();
				}
				else if(cmd.equals("CMD_1100")) { // resume after a nonserious error.
					getWorkArea().showContent(); getLoader().showContent(); getToolBar().showContent();
				}
			}
		}
	}

	protected static class CommActionThread extends Thread {
		private int comm_action=SignatureEditor.COMM_SIGNATURE_LISTS;
		private final SignatureEditor outer;

		public void run() {
			switch(comm_action) {
			case SignatureEditor.COMM_SIGNATURE_LISTS : outer.COMM_lists(); break;
			// An init run also calls enableMenus after COMM_init, so menus reflect the loaded
			// state once the list is fetched.
			case SignatureEditor.COMM_SIGNATURE_INIT : outer.COMM_init(); outer.enableMenus(); break;
			case SignatureEditor.COMM_SIGNATURE_SAVE_UNSAVED : outer.COMM_save_unsaved(false); break;
			case SignatureEditor.COMM_SIGNATURE_SAVE_UNSAVED_AND_QUIT : outer.COMM_save_unsaved(true); break;
			default : break;
			}
		}

		public CommActionThread(SignatureEditor o, int action, boolean lock) {
			// Locking in the constructor happens on the caller's thread, before start, so the app
			// is locked before any background work begins.
			outer=o; setPriority(MIN_PRIORITY);
			if(lock) outer.setLock(true);
			comm_action=action;
		}
	}
}
