/*
 * Builds an application window with a loader list of GENIPOLL items, a config panel as the work
 * area, a project menu, a toolbar taken from that panel and a status bar. Server work runs on a
 * CommActionThread: loading the lists, the first set-up, and saving before a quit. Creating that
 * thread can lock the app, and the COMM_ methods unlock it. Picking a list row loads that item
 * into the config panel. The panel reports back through editDone, and menu commands are dispatched
 * by their action command strings. The constructor only builds the GUI; lists are fetched when
 * initialise runs, either directly or after a GenipollChangedEvent.
 */
package ss.apps.genipoll;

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
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.StatusBar;
import ss.awt.painters.DATAINFO_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.data.GENIPOLL;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

public
 class GenipollEditor extends UserApp implements EditorListener,GenipollChangedListener
	{
	/**
	 * Action codes that CommActionThread.run switches on to choose which COMM_ method to run.
	 */
	protected static final int COMM_LISTS=0;
	protected static final int COMM_INIT=1;
	protected static final int COMM_SAVE_UNSAVED=2;
	protected static final int COMM_SAVE_UNSAVED_AND_QUIT=3;

	/**
	 * Holds the most recently started worker; each new action replaces it.
	 */
	private CommActionThread comm_T=null;

	GENIPOLLConfigPanel geni_config;

	private UserActionListener action_listener=new UserActionListener();
	private BList loader_list;
	private DefaultDataModel loader_model;
	private Menu project_menu;
	private StatusBar status_bar;

	public void genipollChanged(GenipollChangedEvent ev)
		{
		// Events that report no change are ignored, so no reload runs for them.
		if (ev.isGenipollChanged()) initialise();
		}

	public void setMessage(String txt)
		{ if (status_bar!=null) status_bar.setMessage(txt); }

	/**
	 * A QUIT is re-sent to the vessel as a new event with this editor as the source and no
	 * settings; all other types are ignored.
	 */
	public void appTampered(TamperAppEvent ev)
		{
		switch(ev.getType())
			{
			case TamperAppEvent.QUIT:
				TamperAppEvent newev=
					new TamperAppEvent(this,TamperAppEvent.QUIT,null);
				getUserAppVessel().processTamperAppEvent(newev);
				break;
			default: break;
			}
		}

	public void editDone(Editor ed, DATAINFO item, int reason)
		{
		// Only reports from this editor's own config panel are handled; EDIT_DONE and SAVED_OK
		// fall to the default and do nothing.
		if (ed == geni_config)
			{
			switch (reason)
				{
				case EditorListener.RESELECT:
					UserApp.reselect(geni_config.getDATAINFO(), loader_list);
					break;
				case EditorListener.DELETED:
					// Drops the deleted item from the model and clears the selection, so no index
					// points at the removed row.
					Misc.removeDATAINFO(item, this.loader_model, true);
					this.loader_list.getSelectionModel().clearSelection();
					break;
				// FILE_DONE refreshes which menu items are enabled, then falls through to default,
				// which does nothing more.
				case EditorListener.FILE_DONE:
					enableMenus();
				default: break;
				}
			}
		}

	private final void createGUI()
		{
		// The loader must be built before the work area, because the config panel is handed
		// loader_model. createToolBar, evaluated among setModules' arguments, needs geni_config,
		// so it runs after createWorkArea.
		BPanel loader=createLoader();
		BPanel work=createWorkArea();

		setModules
			(
			createMenus (),
			loader,
			createToolBar(),
			work,
			null,
			createStatus ()
			);
		}
	private final BPanel createLoader()
		{
		GridBagLayout gbl=new GridBagLayout();
		BPanel loader=new BPanel(gbl);
		GridBagConstraints c=new GridBagConstraints();
		Color colours[][];
		float percentages[]; int alignments[];
		String headings[];

		// One column spanning the full width (percentage 1.0), with a white colour and a null
		// entry.
		headings=new String[]{LabelKit.getLabel(12400)};
		percentages=new float[]{1.0F};
		alignments=new int[]{11};
		colours=new Color[1][];
		colours[0]=new Color[]{Color.white,null};

		loader_list=new BList();
		loader_list.setPainter
			(new DATAINFO_Painter(loader_list,LabelKit.getLabel(12400)));
		loader_list.addActionListener(action_listener);
		loader_list.setVisibleRowCount(4);
		loader_list.setHeaderWidth(160);
		loader_list.setHeadings(headings);
		loader_list.setPercentages(percentages);
		loader_list.setAlignments(alignments);
		loader_list.setColours(colours);

		// Casts the list's model to DefaultDataModel and marks its content as DATAINFO objects.
		loader_model=(DefaultDataModel)loader_list.datamodel;
		loader_model.setContentDataFlavor
			(new DataFlavor(DATAINFO.class,""));

		// The list fills its cell and takes all spare space in both directions.
		c.weightx=1.0D;c.weighty=1.0D;c.insets=SSConstants.INSETS_GAP_ALL;
		c.anchor=GridBagConstraints.WEST;c.gridwidth=GridBagConstraints.REMAINDER;
		c.fill=GridBagConstraints.BOTH;gbl.setConstraints(loader_list,c);
		loader.add(loader_list);
		return loader;
		}
	private final Component createToolBar()
		{ return geni_config.getToolBar(); }
	private final Vector createMenus()
		{
		Vector menus=new Vector();
		project_menu=ActionKit.createMenu(50003,action_listener);
		menus.addElement(project_menu);
		return menus;
		}
	/**
	 * Item 4 is always disabled. Items 1, 3, 6, 7 and 8 are enabled only when the loader list has
	 * a selection, and a first selected index of -1 means there is none. Other items are left as
	 * they are.
	 */
	private final void enableMenus()
		{
		boolean listHasSelection;
		DefaultSelectionModel selmod;

		selmod=(DefaultSelectionModel)this.loader_list.selectionmodel;
		listHasSelection=(selmod.getFirstSelectedIndex()!=-1);

		project_menu.getItem(4).setEnabled(false);

		project_menu.getItem(1).setEnabled(listHasSelection);
		project_menu.getItem(3).setEnabled(listHasSelection);
		project_menu.getItem(6).setEnabled(listHasSelection);
		project_menu.getItem(7).setEnabled(listHasSelection);
		project_menu.getItem(8).setEnabled(listHasSelection);
		}
	private final BPanel createWorkArea()
		{
		geni_config=new GENIPOLLConfigPanel(this.loader_model);
		geni_config.addEditorListener((EditorListener)this);
		return (BPanel)geni_config;
		}
	private final Component createStatus()
		{
		status_bar=new StatusBar();
		status_bar.clearMessage();
		return status_bar;
		}
	/**
	 * Saves only when the panel reports 5001. If that save fails, the app is not killed even when
	 * go_ahead is true. The lock is released on every path, and the save result is returned.
	 */
	private final boolean COMM_save_unsaved(boolean go_ahead)
		{
		boolean ok=true;

		// 5001: the list has unsaved changes
		if (geni_config.getSavedState() == 5001)
			ok=geni_config.saveList();
		if (ok && go_ahead) getTaskManager().kill(this);
		setLock(false);
		return ok;
		}

	/**
	 * Fetches all GENIPOLL lists and refills the loader. Because the model is emptied first, a
	 * failed fetch leaves the list empty.
	 */
	private final boolean COMM_lists()
		{
		boolean ok=true;
		CallbackInfo comms=new CallbackInfo();
		Vector allPolls,callbackData;

		loader_model.removeAll();

		getCommClient().getLists(GENIPOLL.class,comms);

		callbackData=comms.getCallbackData();
		// A null result from checkResponse is treated as success; anything else sets ok to false.
		if (CallbackInfo.checkResponse(comms, false, getWorkArea()) == null)
			{
			allPolls=new Vector();
			for (int i=0; i<callbackData.size(); i++)
				allPolls.addElement((DATAINFO)callbackData.elementAt(i));

			loader_model.add(allPolls);
			// If the panel's current item is not in the new list (reselect gives -1), the panel is
			// cleared; otherwise that item is loaded again.
			if (UserApp.reselect
				(geni_config.getDATAINFO(), loader_list) == -1)

				geni_config.loadList(null);

			else geni_config.loadList(geni_config.getDATAINFO());
			}
		else ok=false;

		// The callback vector is emptied after its items have been copied into allPolls.
		if (callbackData != null) callbackData.removeAllElements();
		setLock(false);

		return ok;
		}

	/**
	 * Runs the fetch, adds the config panel to the app and gives it the task manager's DND
	 * manager. It returns the fetch result whatever the later steps do.
	 */
	private final boolean COMM_init()
		{
		boolean ok;

		setLock(true);

		ok=COMM_lists();

		this.addUserAppComponent(geni_config);
		// Ends the presenting state that initialise turns on when the modules have not yet been
		// added.
		this.getUserAppVessel().setUserAppPresenting(false);
		geni_config.setDNDManager(this.getTaskManager().getDNDManager());

		setLock(false);
		return ok;
		}

	protected void initialise()
		{
		// Presenting is switched on only when the modules have not been added yet, which is the
		// first load.
		getUserAppVessel().setUserAppPresenting
			(!getUserAppVessel().areModulesAdded());
		this.comm_T=new CommActionThread(this,COMM_INIT,true);
		this.comm_T.start();
		}

	/**
	 * Only empties the loader model, after checking both the list and its model for null.
	 */
	public void dispose()
		{
		if (this.loader_list!=null)
			if (this.loader_list.datamodel!=null)
		((DefaultDataModel)this.loader_list.datamodel).removeAll();
		}

	public GenipollEditor(TaskManager tm)
		{
		super(15,tm);

		createGUI();

		// Registers for its own genipoll-change events, so a change re-runs initialise.
		this.addGenipollChangedListener(this);
		}

	/**
	 * Worker that runs one COMM_ action at minimum priority, away from the calling thread.
	 */
	protected static class CommActionThread extends Thread
		{
		private final GenipollEditor owner;
		private int comm_action=COMM_LISTS;

		public void run()
			{
			switch (this.comm_action)
				{
				case COMM_INIT:
					// Menus are refreshed after the init so they match the item that was
					// reselected.
					this.owner.COMM_init();
					this.owner.enableMenus();
					break;

				case COMM_LISTS:
					this.owner.COMM_lists();
					break;

				case COMM_SAVE_UNSAVED:
					this.owner.COMM_save_unsaved(false);
					break;

				case COMM_SAVE_UNSAVED_AND_QUIT:
					this.owner.COMM_save_unsaved(true);
					break;
				}
			}

		/**
		 * The lock is taken here, on the creating thread, before start, so the app is already
		 * locked when the worker begins. When setThreadAndThis is false no lock is taken, although
		 * the COMM_ methods still release it.
		 */
		public
		CommActionThread(GenipollEditor sse, int action, boolean setThreadAndThis)
			{
			this.owner=sse;
			this.comm_action=COMM_LISTS;
			setPriority(Thread.MIN_PRIORITY);
			if (setThreadAndThis) this.owner.setLock(true);
			this.comm_action=action;
			}
		}

	private class UserActionListener implements ActionListener
		{
		public void actionPerformed(ActionEvent ev)
			{
			String command;
			BList list;

			DATAINFO toget=null;
			int chosen_idx;

			// A list event loads the first selected row into the panel; with no selection the
			// index passed to get is -1.
			if (ev.getSource() instanceof BList)
				{
				list=(BList)ev.getSource();
				int[] sel=GenipollEditor.this.loader_list.getSelectionModel().getSelected();
				chosen_idx=(sel != null) ? sel[0] : -1;
				toget=(DATAINFO)GenipollEditor.this.loader_model.get(chosen_idx);

				GenipollEditor.this.geni_config.loadList(toget);
				GenipollEditor.this.enableMenus();
				}
			else if ((command=ev.getActionCommand()) != null)
				{
				if (command.equals("CMD_12"))
					{
					GenipollEditor.this.geni_config.newList();
					}
				else if (command.equals("CMD_6"))
					{
					GenipollEditor.this.geni_config.loadList(null);
					}
				else if (command.equals("CMD_23"))GenipollEditor.this.geni_config.saveList(false);
				else if (command.equals("CMD_25"))
					{
					// CMD_25 and CMD_19 act only when the panel holds an item.
					if (GenipollEditor.this.geni_config.getDATAINFO() != null)
						GenipollEditor.this.geni_config.saveList(true);
					}
				else if (command.equals("CMD_19"))
					{
					if (GenipollEditor.this.geni_config.getDATAINFO() != null)
						GenipollEditor.this.geni_config.renameList();
					}
				else if (command.equals("CMD_8"))GenipollEditor.this.geni_config.deleteList();
				else if (command.equals("CMD_20"))GenipollEditor.this.initialise();
				else if (command.equals("CMD_18"))
					{
					// With unsaved changes (5001), CMD_18 shows error 702 with the item's name and
					// a quit wizard that reports back to this same listener, then blanks the
					// loader and toolbar. Otherwise it kills the app at once.
					if (GenipollEditor.this.geni_config.getSavedState() == 5001)
						{
						ErrorBundle bundle;
						CallbackInfo comms;
						GenipollEditor.this.setMessage(MessageKit.getMessage(4));
						comms=new CallbackInfo(702);
						comms.addPair
							("$NAME$",GenipollEditor.this.geni_config.getDATAINFO().display_name);
						bundle=ClientErrorKit.getErrorBundle(comms);
						bundle.wizard=GenipollEditor.this.get_QuitUnsaved_Wizard(GenipollEditor.this.action_listener);
						GenipollEditor.this.getWorkArea().displayError(bundle);
						GenipollEditor.this.getLoader().showBlank();
						GenipollEditor.this.getToolBar().showBlank();
						}
					else GenipollEditor.this.getTaskManager().kill(GenipollEditor.this);
					}
				else if (command.equals("CMD_1101"))
					{ GenipollEditor.this.getTaskManager().kill(GenipollEditor.this); }
				else if (command.equals("CMD_1102"))
					{
					// Restores the three panes that CMD_18 blanked, then saves and quits on a
					// locked worker.
					GenipollEditor.this.getWorkArea().showContent();
					GenipollEditor.this.getLoader().showContent();
					GenipollEditor.this.getToolBar().showContent();
					GenipollEditor.this.comm_T=new CommActionThread
						(GenipollEditor.this,COMM_SAVE_UNSAVED_AND_QUIT,true);
					GenipollEditor.this.comm_T.start();
					}
				else if (command.equals("CMD_1100"))
					{
					// Only restores the panes that CMD_18 blanked, and the app keeps running.
					GenipollEditor.this.getWorkArea().showContent();
					GenipollEditor.this.getLoader().showContent();
					GenipollEditor.this.getToolBar().showContent();
					}
				}
			}
		}
	}
