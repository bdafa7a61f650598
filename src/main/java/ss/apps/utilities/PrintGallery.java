/*
 * Shows the jobs queued on each printer as thumbnails and lets the user submit, delete, cancel,
 * nest, preview and inspect them, inside a UserApp vessel that holds a printer list, a toolbar,
 * menus, a job canvas and a status bar. Actions on the AWT thread start CommThread instances, and
 * these run the COMM_ methods against the comm client away from the event thread; every CommThread
 * started here holds the app lock while it runs. Two structures are shared: printqs maps each
 * printer key to a table of thumbnails, and that table becomes the job canvas's icon table, while
 * od_vec holds one OUTPUTDRIVER per printer row, in row order, for the painter and the checkbox
 * model. initialise registers the listeners and starts GET_INIT, which loads the printer list,
 * then the queue of the selected printer, then the missing thumbnails. Queue-change events fetch
 * the queue again, and printer config changes run initialise again.
 */
package ss.apps.utilities;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppComponent;
import ss.apps.UserAppVessel;
import ss.apps.event.TamperAppEvent;
import ss.apps.jobmanagement.QueueManager;
import ss.apps.jobmanagement.SubmitChooser;
import ss.apps.previewer.Preview;
import ss.apps.previewer.Previewer;
import ss.apps.startup.LaunchPad;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BCheckboxModel;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BListCanvas;
import ss.awt.BMenuItem;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FlipPanel;
import ss.awt.JobCanvas;
import ss.awt.JobInfoConsole;
import ss.awt.Notice;
import ss.awt.ProgressBar;
import ss.awt.StatusBar;
import ss.awt.painters.OUTPUTDRIVER_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.data.OUTPUTDRIVER;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSRGBIMAGE;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.AppCallback;
import ss.util.BBitSet;
import ss.util.ErrorBundle;
import ss.util.StringUtil;

/**
	The PrintGallery. Shows the print queues of the printers and lets the user submit, delete,
	cancel, nest and preview the jobs in them.
*/

public class PrintGallery extends UserApp {

// ---------------------------------------------------------------------------
//	STATIC MEMBERS
//

	////////////////////////////////////////////////////////////////////////////
	//	COMM ACTIONS
	//
	public static final int	GET_INIT					= 100;
	/**
	 * Action codes that CommThread.run switches on; the caller fixes one when it builds the
	 * thread.
	 */
	public static final int	GET_OD_LIST					= 0;
	public static final int	GET_OD						= 1;
	public static final int	GET_PRINT_Q					= 2;
	public static final int	GET_THUMBNAILS				= 3;
	public static final int	SAVE_OD						= 4;
	public static final int	SUBMIT						= 5;
	public static final int	DELETE						= 6;
	public static final int	CANCEL						= 7;
	public static final int	FORCE_NEST					= 8;
	public static final int	PRINT_DENSITYCHART			= 9;

// ---------------------------------------------------------------------------
//	MEMBERS
//

	////////////////////////////////////////////////////////////////////////////
	//
	//	REGISTERED MODULES
	//
	private Panel			loaderPane				= null;
	private Panel			toolBarPane				= null;
	private Vector			menuVector				= null;
	private Panel			workAreaPane			= null;
	private Panel			preferencesPane			= null;
	private Panel			flip_wiz_panel			= null;
	private OUTPUTDRIVER_Painter od_painter			= null;
	/**
	 * One bit per printer row, set as the outputdriver reply for that row arrives;
	 * COMM_get_OUTPUTDRIVERS resizes and clears it for each new printer list.
	 */
	private BBitSet			od_bitset				= new BBitSet(1);
	/**
	 * Index i belongs to row i of loaderList; a slot stays null until its reply arrives, or for
	 * good if the reply is empty.
	 */
	private Vector			od_vec					= null; /* OUTPUTDRIVER's */

	/**
	 * Created with the instance but only registered when initialise runs.
	 */
	private UserQueueChangedListener
		uqcl = new UserQueueChangedListener();
	private UserConfigChangedListener
		uccl = new UserConfigChangedListener();

	////////////////////////////////////////////////////////////////////////////
	//
	//	OTHER MODULES
	//
	private BList			loaderList		= null;
	
	////////////////////////////////////////////////////////////////////////////
	//
	//	TOOLBAR - PULLDOWN MENUS
	//
	private BButton			submit_button			= null;
	private BButton			cancel_button			= null;
	private BButton			delete_button			= null;
	private BButton			nest_button				= null;
	private BButton			view_button				= null;
	private BButton			info_button				= null;
	private BButton			selectall_button		= null;
	private MenuItem		submit_mi				= null;
	private MenuItem		cancel_mi				= null;
	private MenuItem		delete_mi				= null;
	private MenuItem		nest_mi					= null;
	private MenuItem		view_mi					= null;
	private MenuItem		info_mi					= null;
	private MenuItem		printer_mi				= null;

	/** canvas in printgallery */
	private JobCanvas		jobcanvas		= null;
	/** the scrollbar in the printgallery */
	private BScrollbar		jobcanvas_scrollbar		= null;

	/** status bar */
	private StatusBar		statusBar		= null;
	/** progress bar */
	private ProgressBar		progressBar		= null;

	/**	used to zoom out on the jobcanvas */
	private BChoice			zoom_choice;
	/** chooser used for submitting jobs and printing density charts */
	private SubmitChooser	submit_chooser	= null;
	/** the thumbnails of each printqueue, keyed by the printer's SSKEY_ELEMENT */
	private Hashtable		printqs			= null;

// ---------------------------------------------------------------------------
//	OTHER MEMBERS
//

	/** console showing the info of a job */
	private JobInfoConsole jiconsole;

	/**
	 * Checkbox model of the printer list; a row is checked when flag 4 of its od_vec entry is set.
	 */
	private OPDRIVERCheckModel
		opdriver_checkmodel		= null;

// ---------------------------------------------------------------------------
//	MISC
//
	private String SPACE = "      ";
	/**
	 * Placeholder that COMM_get_queue puts into a thumbnail table so that put hands back the image
	 * it replaces, which can then be disposed.
	 */
	private Object dummy = new Object();

// ---------------------------------------------------------------------------
//	LISTENERS
//

	private UserKeyListener			keylistener		= new UserKeyListener();
	/**
	 * Each listener is a single shared instance, so cleanMenus can remove the same actionListener
	 * that createMenus and createToolBar registered.
	 */
	private UserItemListener		item_listener	= new UserItemListener();
	private UserMouseListener		mouse_listener	= new UserMouseListener();
	private UserActionListener		actionListener	=
		new UserActionListener();
	private NoticeActionListener	noticeActionListener	=
		new NoticeActionListener();

// ---------------------------------------------------------------------------
//	CONSTRUCTORS
//

	////////////////////////////////////////////////////////////////////////////
	//
	//	CONSTRUCTORS
	//

	public PrintGallery(TaskManager taskmanager) {
		super(12, taskmanager);

		// The whole GUI is built in the constructor so the modules exist before initialise starts
		// any comm thread; printqs starts empty and COMM_get_OD_list adds one thumbnail table per
		// printer.
		createGUI();
		if (printqs==null)
			printqs = new Hashtable();
	}

	/**
		Dispose of this class: the job canvas, the thumbnails, the menus, the lists and the
		submit chooser.
	*/
	public void dispose() {
		Enumeration e;

		// Disposal order: canvas first, then every printer's thumbnail images, then the menus, the
		// outputdriver list, the printer rows and finally the chooser.
		if (jobcanvas!=null)
			jobcanvas.dispose();

		if (printqs!=null) {
			// Each printer entry is taken out of printqs and its images are disposed by
			// clearSSRGB.
			for (e = printqs.keys(); e.hasMoreElements(); )
				clearSSRGB((Hashtable)printqs.remove((SSKEY_ELEMENT)e.nextElement()));
		}

		// Detaches the menus with the same listener the menu items were given in createMenus.
		cleanMenus(actionListener);
		if (od_vec!=null)
			od_vec.removeAllElements();
		if (loaderList!=null) {
			DefaultDataModel ddm = (DefaultDataModel)loaderList.getDataModel();
			if (ddm!=null)
				ddm.removeAll();
		}
		// The chooser's client data is cleared before it is disposed, and the reference is dropped
		// so createNotices would build a new one.
		if (submit_chooser!=null) {
			submit_chooser.clearClientData();
			submit_chooser.dispose();
			submit_chooser = null;
		}
	}

	/**
		Deinstall the defined menus from the menubar which is located in the frame of the vessel.
	*/
	protected void cleanMenus(ActionListener al) {
		// Returns quietly when there is no vessel, no frame or no menu bar to clean.
		UserAppVessel uav = getUserAppVessel();
		if (uav==null)
			return;
		Frame frame = uav.getContentFrame();
		if (frame==null)
			return;
		MenuBar menubar = frame.getMenuBar();
		if (menubar!=null) {
			// For each menu the listener is taken off every item, the menu is emptied and then
			// taken out of the bar.
			for (int i = 0;i<menubar.getMenuCount(); i++)  {
				Menu m = menubar.getMenu(i);
				for (int j = 0; j<m.getItemCount();j++ ) {
					m.getItem(j).removeActionListener(al);
				}
				m.removeAll();
				menubar.remove(i);
			}
			// Finally the emptied bar itself is detached from the frame.
			frame.remove(menubar);
		}
	}

	/**
	 * Heading handed to COMM_get_queue for every print queue fetch; the message is looked up once,
	 * when the class loads.
	 */
	public static final String MSG_PRINTQ = MessageKit.getMessage(10927);

// ---------------------------------------------------------------------------
//	NESTED CLASSES
//

	private static class CommThread extends Thread
	{
		/**
		 * Picks the branch of run; it is fixed by the constructor.
		 */
		private int comm_action;
		/**
		 * sskey, name, data, printers and copies are plain fields the caller fills in after
		 * construction and before start().
		 */
		private SSKEY_ELEMENT sskey;
		private String name;
		private int jobid;
		private int queuetype;
		private Vector data;
		public Vector printers;
		private int copies;
		private long launch_time;
		/**
		 * When true, run holds the owner's lock around the comm call.
		 */
		private boolean runs_with_lock = false;
		private boolean queue_changed = false;
		private final PrintGallery owner;

		public void run() {
			// The lock is taken before the server call and given back after the switch returns.
			if (runs_with_lock)
				owner.setLock(true);

			// Dispatch on the action code; GET_PRINT_Q always asks for sublist 4 with the print
			// queue heading.
			switch (comm_action) {
				case GET_INIT:
					owner.COMM_init();
					break;

				case GET_OD_LIST:
					owner.COMM_get_OD_list();
					break;

				case GET_PRINT_Q:
					owner.COMM_get_queue(4, sskey, MSG_PRINTQ);
					break;

				case GET_THUMBNAILS:
					owner.COMM_get_thumbnails();
					break;

				case SAVE_OD:
					owner.COMM_save_OD(sskey, data);
					break;

				case SUBMIT:
					owner.COMM_submit(data, printers, copies);
					break;

				case DELETE:
					owner.COMM_delete(data);
					break;

				case CANCEL:
					owner.COMM_cancel(data);
					break;

				case FORCE_NEST:
					owner.COMM_force_nest(sskey, name);
					break;

				case PRINT_DENSITYCHART:
					owner.COMM_print_density_chart(sskey, copies);
					break;
			}

			if (runs_with_lock)
				owner.setLock(false);
		}

		/**
		 * Comm threads run at minimum priority so the GUI keeps the CPU while they wait on the
		 * server.
		 */
		public CommThread(PrintGallery parent, int action, boolean lock) {
			owner = parent;
			this.jobid = -1;
			this.runs_with_lock = false;
			this.queue_changed = false;
			setPriority(Thread.MIN_PRIORITY);
			comm_action = action;
			runs_with_lock = lock;
		}

		/**
		 * Same as the three-argument form but also marks queue_changed; the queue-change listener
		 * builds its threads with it.
		 */
		public CommThread(PrintGallery parent, int action, boolean lock, boolean queue_changed) {
			owner = parent;
			this.jobid = -1;
			this.runs_with_lock = false;
			this.queue_changed = false;
			setPriority(Thread.MIN_PRIORITY);
			comm_action = action;
			runs_with_lock = lock;
			this.queue_changed = true;
		}
	}

	/**
		Checks the response held by the callback. On an error the error is shown on the given
		panel together with an OK wizard.

		@param cbi : the callback to check
		@param show_ok : passed on to CallbackInfo.checkResponse
		@param wp	: the panel that shows the error

		@return ErrorBundle : the error bundle made, null if there was no error
	*/
	public ErrorBundle checkResponse(CallbackInfo cbi, boolean show_ok, FlipPanel wp) {
		// A null callback counts as no error.
		if (cbi==null)
			return null;
			
		// The error is built without a wizard first; the generic OK wizard wired to actionListener
		// is attached before the panel shows it.
		ErrorBundle eb = CallbackInfo.checkResponse(cbi, show_ok, null);
		if (eb!=null) {
			eb.wizard = get_GenericOK_Wizard(actionListener);
			wp.displayError(eb);
		}
		return eb;
	}

// ---------------------------------------------------------------------------
//	COMM
//

	/**
		Cancel one or more jobs.

		@param v : the jobs to cancel
	*/
	private final void COMM_cancel(Vector v) {
		int i,c;
		SSJOB ssjob;

		// Each job gets its own callback, carrying the job name and its queue label as name/value
		// pairs with the request.
		for (i=0,c=v.size();i<c;i++) {
			ssjob = (SSJOB)v.elementAt(i);

			CallbackInfo cbi = new CallbackInfo();
			cbi.resetPairs();
			cbi.addPair("$JOBNAME$", ssjob.name);
			cbi.addPair("$QUEUETYPE$", EnumKit.getLabel(17, ssjob.queue));
			getCommClient().cancelJob(ssjob.jobid, cbi);
			// A failed job shows its error in the work area and the loop goes on with the next
			// job; a successful one only updates the status bar.
			if (checkResponse(cbi, false, getWorkArea())==null)
				statusBar.setMessage(MessageKit.getMessage(10903) +
						": " + ssjob.name);
		}
		// The vector is emptied once all jobs are done, so the list built by ACTION_cancel is used
		// up.
		v.removeAllElements();
	}

	/**
		Delete one or more jobs.

		@param v : the jobs to delete
	*/
	private final void COMM_delete(Vector v) {
		int i,c;
		SSJOB ssjob;
		DefaultDataModel ddm;
		DefaultSelectionModel dsm;

		// The printer name sent with each delete is taken from the first selected row of the
		// printer list, read again for every job.
		ddm = (DefaultDataModel)loaderList.datamodel;
		dsm = (DefaultSelectionModel)loaderList.selectionmodel;

		for (i=0,c=v.size();i<c;i++) {
			CallbackInfo cbi;
			ddm = (DefaultDataModel)loaderList.datamodel;
			dsm = (DefaultSelectionModel)loaderList.selectionmodel;
			ssjob = (SSJOB)v.elementAt(i);
			cbi = new CallbackInfo();
			cbi.resetPairs();
			cbi.addPair("$JOBNAME$", ssjob.name);
			int index = dsm.getFirstSelectedIndex();
			// With no printer selected the printer-name pair is left out and the delete is still
			// sent.
			if (index>-1) {
				DATAINFO di = (DATAINFO)ddm.get(index);
				cbi.addPair("$PRINTERNAME$", di.display_name);
			}
			getCommClient().deleteJob(ssjob.jobid, cbi);
			if (checkResponse(cbi, false, getWorkArea())==null) {
				statusBar.setMessage(MessageKit.getMessage(10904) + ": " + ssjob.name);
			}
			cbi = null;
		}
		// The caller's vector is emptied after the loop, as in COMM_cancel.
		v.removeAllElements();
		v = null;
	}

	/**
		Asks the server to print a density chart on the given printer.

		@param sskey : the key of the printer
		@param copies : number of copies to create
	*/
	private final void COMM_print_density_chart(SSKEY_ELEMENT sskey, int copies) {
		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();
		getCommClient().printDensityChart(sskey, copies, cbi);
		// An error is shown in the work area; success leaves the status bar as it was.
		if (checkResponse(cbi, false, getWorkArea())==null) {
		}
	}

	/**
		Submit one or more jobs to a set of printers.
		@param v : the jobs to submit
		@param v_data : the printers to submit to
		@param copies : number of copies to create
	*/
	private final void COMM_submit(Vector v, Vector v_data, int copies) {
		int i,ip,cp;
		SSJOB ssjob;
		DATAINFO di;
		DefaultDataModel ddm;
		DefaultSelectionModel dsm;

		ddm = (DefaultDataModel)loaderList.datamodel;
		dsm = (DefaultSelectionModel)loaderList.selectionmodel;

		CallbackInfo cbi = new CallbackInfo();
		// Every job is sent to every printer: for 3 jobs and 2 printers that is 6 submitJob calls,
		// each asking for the same number of copies.
		for (ip=0,cp=v_data.size();ip<cp;ip++) {
			di = (DATAINFO)v_data.elementAt(ip);
			for (i=0;i<v.size();i++) {
				ssjob = (SSJOB)v.elementAt(i);
				// One callback serves all the calls, so its pairs are reset before each job and
				// printer pair.
				cbi.resetPairs();
				cbi.addPair("$JOBNAME$", ssjob.name);
				cbi.addPair("$PRINTERNAME$", di.display_name);
				getCommClient().submitJob(ssjob.jobid, copies, di.db_sskey, cbi);
				if (checkResponse(cbi, false, getWorkArea())==null) {
					statusBar.setMessage(MessageKit.getMessage(10905) +
							": " + ssjob.name + ", " +
							LabelKit.getLabel(265) +
								": " + di.display_name + ", " +
							 	 MessageKit.getMessage(10906) +
							 ": " + copies);
				}
			}
		}
		// Both the job vector and the printer vector handed over by the chooser branch are emptied
		// here.
		v.removeAllElements();
		v = null;
		v_data.removeAllElements();
		v_data = null;
	}

	/**
		Saves the outputdrivers for the specified DATAINFO.

		@param data : the Vector holding Outputdrivers belonging to the DATAINFO sskey.
	*/
	private final void COMM_save_OD(SSKEY_ELEMENT sskey, Vector data) {
		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();

		// The OUTPUTDRIVER class object is looked up once through classForName and cached in
		// outputDriverClass for the other comm calls.
		getCommClient().putItems(sskey,
					(outputDriverClass!= null)? outputDriverClass :	
					(outputDriverClass = classForName("ss.data.OUTPUTDRIVER")),
					data, cbi);

		// The reply is read before the error check; on success its first element, an Integer,
		// decides whether the status message is shown.
		Vector v = cbi.getCallbackData();							// 1 value expected

		if (checkResponse(cbi, false, getWorkArea())==null) {
			// The message is only set when the server answers 1.
			if (((Integer)v.firstElement()).intValue()==1)
				setMessage(MessageKit.getMessage(10));
		}
		cbi = null;
		v = null;
	}

	/**
		Get one or more thumbnails to display onscreen
	*/
	private final void COMM_get_thumbnails() {
		Vector v;
		int i = 0;
		int jc,j;
		SSJOB ssjob;
		Integer integer;
		long st,et,tt = 0, ctt = 0;

		// Walks the jobs now in the canvas model, so it must run after that model has been
		// replaced.
		DefaultDataModel ddm	= (DefaultDataModel)jobcanvas.datamodel;

		j = ddm.getSize();
		// The progress bar counts jobs: with 5 jobs the third one shows value 2 and the text
		// "3/5".
		progressBar.setMaximum(j);

		CallbackInfo cbi = new CallbackInfo();
		for (jc = 0; jc<j; jc++) {
			ssjob = (SSJOB)ddm.get(jc);
			integer = new Integer(ssjob.jobid);
			progressBar.setValue(jc);
			progressBar.setMessage(""+(jc+1) +"/"+j);
			// Only jobs whose id has no entry in the canvas icon table are fetched, so a refresh
			// downloads new thumbnails only.
			if (!jobcanvas.icon_ht.containsKey(integer)) {
				statusBar.setMessage(MessageKit.getMessage(10934) + ": " + ssjob.name);
				cbi.resetPairs();
				cbi.addPair("$JOBNAME$", ssjob.name);
				cbi.addPair("$QUEUETYPE$", EnumKit.getLabel(17, ssjob.queue));

				getCommClient().getThumbnail(ssjob.jobid, cbi);
				SSRGBIMAGE ssrgbimage;
				v = cbi.getCallbackData();

				// Checked without a panel, so a failed thumbnail only puts a message on the status
				// bar instead of an error panel in the work area.
				if (CallbackInfo.checkResponse(cbi, true, null)==null) {
					statusBar.setMessage(MessageKit.getMessage(10));
					if (v.size()>0) {
						ssrgbimage = (SSRGBIMAGE)v.firstElement();
						// A reply without an image adds nothing, and the job stays without a
						// thumbnail until the next fetch tries again.
						if (ssrgbimage!=null && ssrgbimage.image!=null)
							jobcanvas.addSSRGBIMAGE(ssrgbimage);
					}
				} else {
					statusBar.setMessage(MessageKit.getMessage(10935) +
							": " + ssjob.name);
				}
				v.removeAllElements();
				v = null;
				ssrgbimage = null;
			}
		}

		if (cbi!=null)
			cbi.dispose();
		cbi = null;

		// The bar is set to its maximum at the end even when some thumbnails failed.
		progressBar.setValue(j);
		progressBar.setMessage(MessageKit.getMessage(10));
	}


	/*
		Fetches the queue of the given printer and refreshes the job canvas, keeping the selection
		of the jobs that are still there. Call it from a CommThread, not from the AWT event thread.
	*/
	private final synchronized void COMM_get_queue(int sublist, SSKEY_ELEMENT sskey, String heading) {
		// Synchronized so two queue fetches started by quick clicks or queue events cannot
		// interleave their model updates.
		int i = 0,ji = 0,jc = 0;
		Vector v;
		SSJOB ssjob,other;
		SSRGBIMAGE ssrgbimage;

		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();
		getCommClient().getQueue(sublist, sskey, cbi);

		v = cbi.getCallbackData();

		if (checkResponse(cbi, false, getWorkArea())==null) {
			boolean found;
			DefaultDataModel ddm = (DefaultDataModel)jobcanvas.datamodel;
			DefaultSelectionModel dsm = (DefaultSelectionModel)jobcanvas.selectionmodel;
			// ht is the thumbnail table of this printer from printqs; it becomes the canvas icon
			// table further down.
			Hashtable ht = (Hashtable)printqs.get(sskey);

					// leave out the jobs of queue type 6 that have status 0
			for (i = v.size()-1; i>=0; i--) {
				ssjob = (SSJOB)v.elementAt(i);
				if (ssjob!=null) {
					if (ssjob.queue==6 && ssjob.status==0) {
						v.removeElementAt(i);
					}
				}
			}
			ssjob = null;

			int[] ids = null;

			// Selection, model and icon table change under the canvas lock so the canvas never
			// works with half-updated state.
			synchronized(jobcanvas.locker) {
				// Selected rows are turned into job ids before the model changes, because rows
				// move: rows 0 and 2 holding jobs 17 and 42 give ids {17, 42}.
				int[] ia = dsm.getSelected();	// selected indexes
				dsm.clearSelection();

				if (ia!=null) {
					ids = new int[ia.length];
					for (i = 0; i<ia.length; i++)
						ids[i] = ((SSJOB)ddm.get(ia[i])).jobid;
					ia = null;
				}

							// drop the thumbnails of jobs that left the queue
				for (i = ddm.getSize()-1;i>=0; i--) {
					ssjob = (SSJOB)ddm.get(i);
					if (ssjob!=null) {
						found = false;
						for (ji = 0, jc = v.size(); ji<jc; ji++) {
							other = (SSJOB)v.elementAt(ji);
							if (other!=null && other.jobid==ssjob.jobid) {
								found = true;
								break;
							}
						}
						if (!found) {
							Integer integer = new Integer(ssjob.jobid);
							// put returns the image that was stored for the id, or null, so it can
							// be disposed before the key is removed.
							ssrgbimage = (SSRGBIMAGE)ht.put(integer, dummy);
							if (ssrgbimage!=null) {
								ssrgbimage.dispose();
								ssrgbimage = null;
							}
							ht.remove(integer);
						}
					}
				}
				jobcanvas.icon_ht = ht;
			}
			// The filtered reply becomes the new model, and the selection range is reset to its
			// size.
			ddm.dirtyReplace(v);
			dsm.resetIndexInterval(v.size());

			if (ids!=null) {
				ssjob = null;
				other = null;
				int jc2 = ddm.getSize();
				// Rows whose job id was selected before are selected again: if job 42 is now in
				// row 1, row 1 is selected.
				for (i = 0; i<jc2; i++) {
					ssjob = (SSJOB)ddm.get(i);
					for (ji = 0; ji<ids.length;ji++) {
						if (ssjob.jobid==ids[ji]) {
							dsm.addSelectionInterval(i,i);
							// other is only set when a reselected job sits in the last row, so the
							// console refresh below happens only in that case.
							if (i==(jc2)-1)
								other = ssjob;
							ssjob = null;
							break;
						}
					}
				}
				if (other!=null)
					jiconsole.refresh(other, this);
				// With a kept selection the buttons follow the first selected job.
				setLockButtons();
			} else {
				// Nothing was selected before the refresh, so the console is cleared, all job
				// actions are disabled and select all follows the new queue.
				jiconsole.refresh(null,null);
				statusBar.setMessage(MessageKit.getMessage(10));
				setLockButtons();
			}

			COMM_get_thumbnails();										// must be done AFTER setting the model

			statusBar.setMessage(MessageKit.getMessage(10));
			if (v!=null) {
				v.removeAllElements();
				v = null;
			}
		}
	}

	private final void clearSSRGB(Hashtable ht) {
		// Each key is removed and its image disposed before the table is cleared.
		int i = -1;

		if (ht!=null) {
			Object o;
			for (Enumeration e = ht.keys(); e.hasMoreElements(); i++) {
				o = ht.remove(e.nextElement());
				if (o!=null) {
					((SSRGBIMAGE)o).dispose();
					o = null;
				}
			}
			ht.clear();
			ht = null;
		}
	}

	/**
		<p>Gets the printers (outputdriver lists) from the server, keeps printqs in step with them
		and fills the loaderList with them. Then the outputdrivers themselves are fetched.
	*/
	private final void COMM_get_OD_list() {
		int no_lists														= 0;
		int i																= 0;
		int jc																= 0;
		int ji																= 0;
		int index;

		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();
		// The printer list is the list of OUTPUTDRIVER lists on the server, fetched through the
		// cached class object.
		getCommClient().getLists(
					(outputDriverClass!= null)? outputDriverClass :
					(outputDriverClass = classForName("ss.data.OUTPUTDRIVER")),
					cbi);

		DefaultDataModel ddm = (DefaultDataModel)loaderList.datamodel;
		DefaultSelectionModel dsm = (DefaultSelectionModel)loaderList.selectionmodel;
		UserAppVessel uav = getUserAppVessel();
		Vector v = cbi.getCallbackData();
		
		if (checkResponse(cbi, false, getWorkArea())==null) {
			// Once the modules are in the vessel, the job actions are locked and the console is
			// cleared while the list reloads.
			if (uav.areModulesAdded()) {
				setLockButtons(true);					// disable all the buttons
				jiconsole.refresh(null,null);
			}

			// With no map yet, every printer gets an empty thumbnail table.
			if (printqs==null) {
				printqs = new Hashtable();
				no_lists = v.size();
				for (i = 0; i<no_lists; i++) {
					DATAINFO di = (DATAINFO)v.elementAt(i);
					printqs.put(di.db_sskey, new Hashtable());
				}
			} else {
				DATAINFO di;
				SSKEY_ELEMENT sske;
				boolean found;
				no_lists = v.size();
				// First pass: printers that are no longer in the list lose their table, and its
				// images are disposed.
				Enumeration e = printqs.keys();
				for (i = 0, jc = 0; e.hasMoreElements(); ) {
					found = false;
					sske = (SSKEY_ELEMENT)e.nextElement();
					for (ji = 0; ji<no_lists; ji++) {
						di = (DATAINFO)v.elementAt(ji);
						if (di.db_sskey.sameAs(sske)) {
							found = true;
							break;
						}
					}
					if (!found) {
						clearSSRGB((Hashtable)printqs.remove(sske));
						sske = null;
						i++;
					}
				}

				// Second pass: new printers get an empty table while known printers keep their
				// cached thumbnails. With old {A, B} and new {B, C}, A is dropped, B kept and C
				// added.
				for (i = 0, jc = 0; i<no_lists; ) {
					di = (DATAINFO)v.elementAt(i);
					if (printqs.get(di.db_sskey)==null) {
						printqs.put(di.db_sskey, new Hashtable());
						jc++;
					}
					i++;
				}
			}
			// The old selection is saved before the rows are replaced so the same position can be
			// selected again.
			index = dsm.getFirstSelectedIndex();

			ddm.removeAll();
			// The painter drops its outputdriver vector so it does not draw old drivers against
			// the new rows; COMM_get_OUTPUTDRIVERS hands it the new one.
			od_painter.setReferenceVector(null);
			ddm.add(v);

			if (v!=null) {
				if (v.size()>0) {
					// With printers, the presenting state ends once all outputdrivers have
					// arrived; with none it ends here and the list is repainted.
					COMM_get_OUTPUTDRIVERS(v);
				} else {
					getUserAppVessel().setUserAppPresenting(false); /* back to user */
					loaderList.repaint();
				}
			} else {
				getUserAppVessel().setUserAppPresenting(false); /* back to user */
				loaderList.repaint();
			}

			if (v!=null) {
				if (v.size()>0) {
					// The saved index is clamped to the new list: an old index 5 with 3 printers
					// becomes 2, and no old selection (-1) becomes 0.
					if (index>v.size()-1)
						index = v.size() -1;
					else if (index<0)
						index = 0;
					// A printer is always selected when the list is not empty, which COMM_init
					// relies on to load its queue.
					dsm.setSelectionInterval(index,index);
					loaderList.setIndexVisible(index);
				}
			} else {
				setLockButtons(true);					// disable all the buttons
				jiconsole.refresh(null, null);
			}

			v = null;
		} else {
			v = null;
		}
	}

	/**
		Asks the server to nest the queue of the given printer now.

		@param sskey : the key of the printer
		@param name : the name of the printer (for the status bar)
	*/
	private final void COMM_force_nest(SSKEY_ELEMENT sskey, String name) {
		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();
		// The printer name is only used for the status message.
		getCommClient().forceNestedPrint(sskey, cbi);
		if (checkResponse(cbi, false, getWorkArea())==null) {
			statusBar.setMessage(MessageKit.getMessage(10901) + ": " + name);
		}
	}

	/**
		Given the DATAINFO's of the printers, get the OUTPUTDRIVER belonging to each of them and
		store it in od_vec at the DATAINFO's index. The painter is given od_vec once all of them
		have arrived (all bitset bits set).

		@param v_dataserver_dataprinters : the DATAINFO's of the printers
	*/
	private final void COMM_get_OUTPUTDRIVERS(Vector v_dataserver_dataprinters) {
		if (v_dataserver_dataprinters==null)	return;
		if (v_dataserver_dataprinters.size()<=0)	return;

		AppCallback an_cd = null;

		// The bitset gets one clear bit per printer row, and od_vec is refilled with one null slot
		// per row so slot i matches row i.
		this.od_bitset.setSize(v_dataserver_dataprinters.size());
		this.od_bitset.clearAll();

		if (this.od_vec==null)
			this.od_vec = new Vector();
		else
			this.od_vec.removeAllElements();

		for (int i = 0; i< v_dataserver_dataprinters.size(); i++) {
			this.od_vec.addElement(null);
			DATAINFO di = (DATAINFO)v_dataserver_dataprinters.elementAt(i);
			// Each callback carries its row index, and the reply is stored at the index read back
			// from it.
			an_cd = new AppCallback(this, null, i);

			getCommClient().getItems(di.db_sskey,
					(outputDriverClass!= null)? outputDriverClass :
					(outputDriverClass = classForName("ss.data.OUTPUTDRIVER")),
					an_cd);

			// The response is checked as soon as getItems returns; a failed row shows its error
			// and leaves its bit clear.
			if (checkResponse(an_cd, true, getWorkArea())==null) {
				statusBar.setMessage(MessageKit.getMessage(10));
				int di_index = an_cd.getIndex();
				od_bitset.set(di_index);

				Vector v_di_od = an_cd.getCallbackData();
				// An empty reply leaves the slot null, which the check model reads as unchecked
				// and ACTION_printer skips.
				if (v_di_od.size()>0) {
					od_vec.setElementAt(v_di_od.firstElement(), di_index);
				}
				// The painter gets od_vec and the presenting state ends only when every row has
				// answered; a row that failed keeps this from happening during this call.
				if (od_bitset.isAllSet()) {
					od_painter.setReferenceVector(od_vec);
				
					getUserAppVessel().setUserAppPresenting(false); /* back to user */
					loaderList.repaint();
				}

				v_di_od.removeAllElements();
				v_di_od = null;
				di_index = 0;
			}
		}
		an_cd = null;
	}

// ---------------------------------------------------------------------------
//	TAMPERING
//

	/** Listen to tampering events; event 7600 is passed on to the vessel. */
	public void appTampered(TamperAppEvent tae) {
		// Only QUIT is handled; it is passed to the vessel as a new event whose source is this
		// app.
		switch (tae.getType()) {
			case TamperAppEvent.QUIT :
				getUserAppVessel().processTamperAppEvent(
						new TamperAppEvent(this, TamperAppEvent.QUIT, null));
				break;
		}
	}

// ---------------------------------------------------------------------------
//	MODULES
//

	/**
		[[EVENT Thread]] : on demand creation of the submit chooser
	*/
	private final void createNotices() {
		// The chooser is created once and reused; its results come back through actionListener to
		// the SubmitChooser branch.
		if (submit_chooser==null) {
			submit_chooser = new SubmitChooser(getUserAppVessel().getContentFrame());
			submit_chooser.addActionListener(actionListener);
		}
	}

	/**
		[[ EVENT Thread]] : Hide the notices
	*/
	private final void hideNotices() {
		// The chooser is only hidden, so its content stays registered.
		if (submit_chooser!=null)
			submit_chooser.setVisible(false);
	}

// ---------------------------------------------------------------------------
//	LIST HANDLING
//

	////////////////////////////////////////////////////////////////////////////
	//
	//	INITIALISE
	//
	/** starting instructions */
	public void initialise() {
		UserAppVessel uav = getUserAppVessel();
		if (uav!=null) {
			// The presenting state is set only on the first run, before the modules are added;
			// COMM_get_OD_list or COMM_get_OUTPUTDRIVERS clears it.
			if (!uav.areModulesAdded())
				uav.setUserAppPresenting(true);
		}

		// initialise also runs on CMD_20 and on printer config changes, so these adds run on each
		// of those calls too.
		if (uqcl!=null)
			addQueueChangedListener(uqcl);
		if (uccl!=null)
			addConfigChangedListener(uccl);
		createNotices();
		// The chooser content must be both a ConfigChangedListener and a UserAppComponent; it
		// hears config changes and is registered with the app.
		addConfigChangedListener(((ConfigChangedListener)submit_chooser.getContent()));
		addUserAppComponent((UserAppComponent)submit_chooser.getContent());
		hideNotices();
		// All loading happens in one locked comm thread.
		new CommThread(this, GET_INIT, true).start();
	}

	private final void COMM_init() {
		DefaultDataModel dddm;
		DefaultSelectionModel dsm;
		DATAINFO di;
		int i;

		dddm = (DefaultDataModel)loaderList.datamodel;
		dsm = (DefaultSelectionModel)loaderList.selectionmodel;

		// The printer list is loaded first because it sets the printer selection read just below.
		COMM_get_OD_list();

		i = dsm.getFirstSelectedIndex();
		// After a non-empty list a row is always selected, so the first printer's queue is loaded
		// when no earlier selection existed.
		if (i>=0) {
			di = (DATAINFO)dddm.get(i);
			statusBar.setMessage(MessageKit.getMessage(10912));
			COMM_get_queue(4, di.db_sskey, MSG_PRINTQ);
		}
		setLockButtons();
	}

	/**
		Switches the select all button between select all and deselect all, depending on
		whether all jobs are selected.
	*/
	private final void adjustSelectAllButton() {
		int[] ia;
		DefaultSelectionModel dsm;
		DefaultDataModel ddm;

		dsm = jobcanvas.selectionmodel;
		ddm = jobcanvas.datamodel;
		// Full selection switches the button to deselect all: 4 jobs with 4 selected gives
		// CMD_2405, anything less gives CMD_26.
		ia = dsm.getSelected();

		int size = ddm.getSize();
		// An empty canvas disables the button whatever its label.
		selectall_button.setEnabled(size > 0);

		if (ia!=null && ddm.getSize()==ia.length) {
			selectall_button.setText(ActionKit.getLabel(2405));
			selectall_button.setActionCommand("CMD_2405");
		} else {
			selectall_button.setText(ActionKit.getLabel(26));
			selectall_button.setActionCommand("CMD_26");
		}
	}

	/**
		Disables ('b' true) or enables ('b' false) the items of the job menu and the job buttons.
	*/
	private final void setLockButtons(boolean b) {
		MenuBar menubar;
		MenuItem menuitem;
		Frame frame;
		Menu menu;
		UserAppVessel uav = getUserAppVessel();

		if (uav==null) return;
		frame = uav.getContentFrame();
		if (frame==null) return;
		menubar = frame.getMenuBar();
		if (menubar==null) return;
		// The job menu is the second menu in the frame's bar; each of its items is set, the menu
		// itself is not.
		menu = (Menu)menubar.getMenu(1);
		if (menu==null) return;

		int size = menu.getItemCount();
		for (int i  = 0; i<size; i++) {
			menuitem = menu.getItem(i);
			menuitem.setEnabled(!b);
		}

		// The select all button is left alone; adjustSelectAllButton handles it.
		if (submit_button!=null) submit_button.setEnabled(!b);
		if (delete_button!=null) delete_button.setEnabled(!b);
		if (cancel_button!=null) cancel_button.setEnabled(!b);
		if (view_button!=null) view_button.setEnabled(!b);
		if (nest_button!=null) nest_button.setEnabled(!b);
		if (info_button!=null) info_button.setEnabled(!b);
	}

	/**
		Enables the job buttons and menu items depending on the queue of the first selected job.
		Without a selected job they are all disabled.
	*/
	private final void setLockButtons() {
		DefaultSelectionModel dsm;
		DefaultDataModel ddm;
		MenuBar menubar;
		MenuItem menuitem;
		Frame frame;
		Menu menu;

		dsm = jobcanvas.selectionmodel;
		ddm = jobcanvas.datamodel;
		// Only the first selected job decides which actions are offered.
		int	index = dsm.getFirstSelectedIndex();
		UserAppVessel uav = getUserAppVessel();

		if (uav==null) return;
		frame = uav.getContentFrame();
		if (frame==null) return;
		menubar = frame.getMenuBar();
		if (menubar==null) return;
		menu = (Menu)menubar.getMenu(1);
		if (menu==null) return;
		SSJOB ssjob;

		// Select all is adjusted before the checks, so it follows the canvas even when the method
		// returns early.
		adjustSelectAllButton();

		ssjob = (SSJOB)ddm.get(index);
		// When the model gives no job for the index, every job action is locked.
		if (ssjob==null) {
			setLockButtons(true);
			return;
		}

		// View and info are always on for a job; submit starts off and only queue types 4 and 7
		// turn it on.
		menu.setEnabled(true);
		if (info_button!=null) info_button.setEnabled(true);
		if (view_button!=null) view_button.setEnabled(true);
		if (view_mi!=null) view_mi.setEnabled(true);
		if (info_mi!=null) info_mi.setEnabled(true);
		if (submit_button!=null) submit_button.setEnabled(false);
		if (submit_mi!=null) submit_mi.setEnabled(false);

		// Queue types other than 0, 3, 4, 6 and 7 leave delete, cancel and nest in whatever state
		// they had.
		switch (ssjob.queue) {
			case 0:							// nothing but view and info
				if (delete_button!=null) delete_button.setEnabled(false);
				if (delete_mi!=null) delete_mi.setEnabled(false);
				if (cancel_button!=null) cancel_button.setEnabled(false);
				if (cancel_mi!=null) cancel_mi.setEnabled(false);
				if (nest_button!=null) nest_button.setEnabled(false);
				if (nest_mi!=null) nest_mi.setEnabled(false);
				break;

			case 3:							// cancel only
				if (delete_button!=null) delete_button.setEnabled(false);
				if (delete_mi!=null) delete_mi.setEnabled(false);
				if (cancel_button!=null) cancel_button.setEnabled(true);
				if (cancel_mi!=null) cancel_mi.setEnabled(true);
				if (nest_button!=null) nest_button.setEnabled(false);
				if (nest_mi!=null) nest_mi.setEnabled(false);
				break;

			case 4:							// submit and delete
			case 7:
				if (submit_button!=null) submit_button.setEnabled(true);
				if (submit_mi!=null) submit_mi.setEnabled(true);
				if (delete_button!=null) delete_button.setEnabled(true);
				if (delete_mi!=null) delete_mi.setEnabled(true);
				if (cancel_button!=null) cancel_button.setEnabled(false);
				if (cancel_mi!=null) cancel_mi.setEnabled(false);
				if (nest_button!=null) nest_button.setEnabled(false);
				if (nest_mi!=null) nest_mi.setEnabled(false);
				break;

			case 6:							// cancel, and renest if the status is 1
				if (delete_button!=null) delete_button.setEnabled(false);
				if (delete_mi!=null) delete_mi.setEnabled(false);
				if (cancel_button!=null) cancel_button.setEnabled(true);
				if (cancel_mi!=null) cancel_mi.setEnabled(true);
				// For queue type 6, nesting is only offered when the job status is 1.
				if (ssjob.status==1) {
					if (nest_button!=null) nest_button.setEnabled(true);
					if (nest_mi!=null) nest_mi.setEnabled(true);
				} else {
					if (nest_button!=null) nest_button.setEnabled(false);
					if (nest_mi!=null) nest_mi.setEnabled(false);
				}
				break;
		}
	}

// ---------------------------------------------------------------------------
//	CREATOR METHODS
//

	////////////////////////////////////////////////////////////////////////////
	//
	//	CREATORS
	//

	/**
		<p>Creates the list holding the printers.
	*/
	public Panel createLoader() {

		GridBagLayout		l_gridbag;
		GridBagConstraints	l_constraints;
		Panel				panel;

		l_gridbag	= new GridBagLayout();
		panel		= new BPanel(l_gridbag);

		l_constraints = new GridBagConstraints();

		loaderList = new BList();
		loaderList.addActionListener(actionListener);
		loaderList.addKeyListener(keylistener);

		// The painter draws the printer rows from the outputdriver vector it is given later; the
		// check model shows and sets flag 4.
		od_painter = new OUTPUTDRIVER_Painter(loaderList);
		loaderList.setPainter(od_painter);

		opdriver_checkmodel = new OPDRIVERCheckModel();
		loaderList.setCheckModel(opdriver_checkmodel);

		// Called while the GUI is built; the toolbar buttons do not exist yet, so only the job
		// menu can be affected, and only if the vessel already has a menu bar.
		setLockButtons(true);

		l_constraints.weightx	= 1;
		l_constraints.weighty	= 1;
		l_constraints.insets	=
			new Insets(2, 4, 4, 4);
		l_constraints.anchor	= GridBagConstraints.WEST;
		l_constraints.gridwidth =  GridBagConstraints.REMAINDER;
		l_constraints.fill		= GridBagConstraints.BOTH;

		l_gridbag.setConstraints(loaderList, l_constraints);
		panel.add(loaderList);

		return panel;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	TOOLBAR
	//
	/**
		<p>Creates the zoom choice and seven buttons and adds them to a panel that is returned,
		these buttons are:<UL>
		<LI>Submit one or more jobs to the selected printers
		<LI>Delete one or more jobs
		<LI>Select all (or deselect all) jobs
		<LI>Cancel one or more jobs
		<LI>Force nesting of the queue
		<LI>View a job
		<LI>Show the job console
		</UL>
	*/

	public Panel createToolBar() {
		BPanel toolBar_Panel;
		BPanel zoom_panel;
		BButton toolBar_Button;

		// A single-column grid, so the zoom row and each button take one row in the order they are
		// added.
		toolBar_Panel = new BPanel(new GridLayout(0,1));

		zoom_panel = new BPanel(new BorderLayout(0,0));
		zoom_panel.add(BorderLayout.WEST, LabelKit.createLabel(13300, true, true));

		zoom_choice = new BChoice();
		// Item indexes 0, 1 and 2 map to full, half and quarter thumbnail size in
		// UserItemListener.
		zoom_choice.addItem("100%");
		zoom_choice.addItem("50%");
		zoom_choice.addItem("25%");
		// The mouse listener turns broadcasts off while the choice is pressed.
		zoom_choice.addMouseListener(mouse_listener);
		zoom_choice.addItemListener(item_listener);

		zoom_panel.add(BorderLayout.CENTER, zoom_choice);
		toolBar_Panel.add(zoom_panel);

		// The listener dispatches on an action command of CMD_ followed by this id, here CMD_27
		// for submit.
		toolBar_Button = ActionKit.createButton(27, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		submit_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(9, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		delete_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(26, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		selectall_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(2, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		cancel_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(1400, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		nest_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(1402, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		view_button = toolBar_Button;

		toolBar_Button = ActionKit.createButton(34, actionListener);
		toolBar_Button.setVerticalTextPosition(13);
		toolBar_Button.setHorizontalTextPosition(12);
		toolBar_Panel.add(toolBar_Button);
		info_button = toolBar_Button;

		// All job buttons start disabled; setLockButtons enables them once a job is selected.
		// Select all stays enabled.
		submit_button.setEnabled(false);
		delete_button.setEnabled(false);
		cancel_button.setEnabled(false);
		nest_button.setEnabled(false);
		view_button.setEnabled(false);
		info_button.setEnabled(false);
		return toolBar_Panel;
	}


	////////////////////////////////////////////////////////////////////////////
	//
	//	MENUS
	//
	/**
			<p>Creates the printer menu and the job menu. The job menu starts disabled.

			@return a vector holding both menus
	*/
	public Vector createMenus() {
		BMenuItem bmi;
		Menu menu;
		Vector createMenus_Vector = null;

		if (createMenus_Vector == null) {
			createMenus_Vector = new Vector();
		}

		// Printer menu: item 17 toggles the printer's flag, 20 runs initialise again and 18 closes
		// the app.
		menu = ActionKit.createMenu(50000, null);
		bmi = ActionKit.createMenuItem(17, actionListener);
		menu.add(bmi);
		// Kept so that clicks in the printer list can enable or disable it.
		printer_mi = bmi;

		menu.add(ActionKit.createMenuItem(20, actionListener));
		menu.add(ActionKit.createMenuItem(Integer.MAX_VALUE, actionListener));
		menu.add(ActionKit.createMenuItem(18, actionListener));
		createMenus_Vector.addElement(menu);
		menu = null;

		// The job menu starts disabled; setLockButtons turns it on when a job is selected.
		menu = ActionKit.createMenu(50002, null);
		menu.setEnabled(false);
		bmi = ActionKit.createMenuItem(27, actionListener);
		menu.add(bmi);
		submit_mi = bmi;

		bmi = ActionKit.createMenuItem(9, actionListener);
		menu.add(bmi);
		delete_mi = bmi;

		bmi = ActionKit.createMenuItem(2, actionListener);
		menu.add(bmi);
		cancel_mi = bmi;

		bmi = ActionKit.createMenuItem(1400, actionListener);
		menu.add(bmi);
		nest_mi = bmi;

		bmi = ActionKit.createMenuItem(1402, actionListener);
		menu.add(bmi);
		view_mi = bmi;

		bmi = ActionKit.createMenuItem(34, actionListener);
		menu.add(bmi);
		info_mi = bmi;

		createMenus_Vector.addElement(menu);
		menu = null;

		return createMenus_Vector;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	WORKAREA
	//
	/**
		<p>Creates the job canvas with its scrollbar, and the progress bar underneath.
	*/

	public Panel createWorkArea() {

		GridBagLayout			l_gridbag;
		// Row 0 and column 0 take all extra space, so the canvas grows while the scrollbar and
		// progress bar keep their size.
		double					l_rowweights[]		= {1.0, 0.0};
		double					l_colweights[]		= {1.0, 0.0};
		GridBagConstraints		l_gridbag_constraints;
		Panel					panel;
		int						gap					= 4;

		l_gridbag = new GridBagLayout();
		l_gridbag.rowWeights	= l_rowweights;
		l_gridbag.columnWeights	= l_colweights;
		panel = new BPanel(l_gridbag);
		l_gridbag_constraints = new GridBagConstraints();

							// JOB CANVAS
		l_gridbag_constraints.insets = SSConstants.INSETS_GAP_TLBx;
		l_gridbag_constraints.anchor = GridBagConstraints.WEST;
		l_gridbag_constraints.fill	 = GridBagConstraints.BOTH;
		l_gridbag_constraints.gridx	 = 0;
		l_gridbag_constraints.gridy  = 0;

							// SCROLL BAR
		jobcanvas_scrollbar = new BScrollbar();
		jobcanvas_scrollbar.addMouseListener(mouse_listener);
							// JOB CANVAS
		jobcanvas = new JobCanvas();
		jobcanvas.setSize(400,300);
		// The canvas drives the scrollbar; the scrollbar's mouse listener suspends broadcasts
		// while it is pressed.
		jobcanvas.setScrollbar(jobcanvas_scrollbar);
		jobcanvas.addActionListener(actionListener);

		l_gridbag.setConstraints(jobcanvas, l_gridbag_constraints);
		panel.add(jobcanvas);

		l_gridbag_constraints.gridx = 1;
		l_gridbag_constraints.insets = SSConstants.INSETS_GAP_TxBR;
		l_gridbag.setConstraints(jobcanvas_scrollbar, l_gridbag_constraints);
		panel.add(jobcanvas_scrollbar);


					// PROGRESS BAR
		l_gridbag_constraints.gridx = 0;
		l_gridbag_constraints.gridy = 1;

		l_gridbag_constraints.insets = SSConstants.INSETS_GAP_ALL;
		l_gridbag_constraints.fill = GridBagConstraints.HORIZONTAL;

		progressBar = new ProgressBar();
		// The progress bar spans both the canvas column and the scrollbar column.
		l_gridbag_constraints.gridwidth = 2;
		l_gridbag.setConstraints(progressBar, l_gridbag_constraints);
		panel.add(progressBar);

		return panel;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	STATUS BAR
	//
	public StatusBar createStatus() {
		StatusBar statusbar = new StatusBar();
		statusbar.setMessage(MessageKit.getMessage(10909));
		return statusbar;
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	OTHER MODULES, PREFERENCES PANE
	//
	/**
		@return null. Not implemented at this time
	*/
	public Panel createPreferences() {
		return null;
	}


	/**
		[[EVENT thread]] : creates the loaderpane, toolbarpane, workareapane, menus & preferencespane
		and registers them to the vessel
	*/
	private final void createGUI() {

		loaderPane = createLoader();
		toolBarPane = createToolBar();
		menuVector = createMenus();
		workAreaPane = createWorkArea();
		statusBar = createStatus();
		preferencesPane = createPreferences();

		// All panes and the menus are handed to the vessel in one call; the job info console is
		// created last, on the app's comms.
		setModules(menuVector, loaderPane, toolBarPane, workAreaPane, preferencesPane, statusBar);
		jiconsole = new JobInfoConsole(getComms());
	}


// ---------------------------------------------------------------------------
//	LISTENERS
//

	/**
		this one only reacts to shift-f9 in the printer list...
	*/
	private class UserKeyListener implements KeyListener
	{
		public void keyPressed(KeyEvent k) {
			// Only plain shift-F9 counts; any alt, meta or control modifier is ignored.
			if (k.isAltDown() || k.isMetaDown() || k.isControlDown())
				return;
			if (!k.isShiftDown() || k.getKeyCode()!=KeyEvent.VK_F9)
				return;

			// Builds the chooser on demand, as createNotices does.
			if (submit_chooser==null) {
				submit_chooser = new SubmitChooser(getUserAppVessel().getContentFrame());
				submit_chooser.addActionListener(actionListener);
			}
			submit_chooser.setJobName(null);
			// Mode 10 is the density chart path: the chooser's result goes to the mode 10 branch
			// of actionPerformed.
			submit_chooser.setMode(10);
			submit_chooser.setVisible(true);
		}
		public void keyTyped(KeyEvent k){}
		public void keyReleased(KeyEvent k) {}
	}

	/**
		listens to the zoom choice of the jobcanvas
	*/
	private class UserItemListener implements ItemListener
	{
		private Checkbox cb;
		public void itemStateChanged(ItemEvent e) {
			if  (e.getSource() == zoom_choice) {
				// Index 2 is quarter size, 1 is half size, anything else full size.
				if (zoom_choice.getSelected()==2)
					jobcanvas.setScale(JobCanvas.THUMBNAILS_QUARTER_SIZE);
				else if (zoom_choice.getSelected()==1)
					jobcanvas.setScale(JobCanvas.THUMBNAILS_HALF_SIZE);
				else
					jobcanvas.setScale(JobCanvas.THUMBNAILS_FULL_SIZE);
			}
		}
	}

	private class UserMouseListener implements MouseListener
	{
		boolean again = true;
		public void mouseClicked(MouseEvent e){}
		public void mouseEntered(MouseEvent e){}
		public void mouseExited(MouseEvent e){}
		public void mouseReleased(MouseEvent e) {
			if (again)
				setBroadcastsEnabled(true);
		}
		public void mousePressed(MouseEvent e) {
			// Broadcasts are turned off while the mouse is down and turned back on at release only
			// if they were on at the press, so a press never enables broadcasts that were already
			// off.
			again = areBroadcastsEnabled();
			if (again)
				setBroadcastsEnabled(false);
		}
	}

	private class UserActionListener implements ActionListener
	{
// ----------------------- ACTION PERFORMED METHOD ---------------------------

		public void actionPerformed(ActionEvent event) {
			if (event==null)	return;
			Object o = event.getSource(); if (o==null)	return;

			DefaultSelectionModel print_dsm;
			DefaultDataModel print_ddm;
			DefaultSelectionModel xdsm;
			DefaultDataModel xddm;
			DATAINFO di;
			int index;

			// Both list models and both canvas models are read up front for the branches below.
			print_dsm = (DefaultSelectionModel)loaderList.selectionmodel;
			print_ddm = (DefaultDataModel)loaderList.datamodel;

			xddm = jobcanvas.datamodel;
			xdsm = jobcanvas.selectionmodel;
// ----------------------- JOB CANVAS CLICK OR DOUBLE CLICK ------------------

			if (o == jobcanvas) {

				index = xdsm.getFirstSelectedIndex();

				if (index>-1) {
					// A single click refreshes the buttons and the console; a multiple click opens
					// the preview.
					if (event.getActionCommand().equals("ONE_CLICK")) {
						setLockButtons();
						SSJOB ssjob = (SSJOB)xddm.get(index);
						if (ssjob!=null)
							jiconsole.refresh(ssjob, PrintGallery.this);
					} else if (event.getActionCommand().equals("COUPLE_OF_CLICKS")) {
						ACTION_view();
					}
				} else {
					// With no selected job, select all is adjusted first and then every job action
					// is locked.
					setLockButtons();
					setLockButtons(true);
					jiconsole.refresh(null, null);

				}

// ----------------------- LOADERLIST CLICK ----------------------------------

			} else if (o==loaderList) {

				index = print_dsm.getFirstSelectedIndex();
				if (index>=0) {									// fetch the queue of the selected printer
					printer_mi.setEnabled(true);
					DATAINFO datainfo = (DATAINFO)print_ddm.get(index);
					// The queue is fetched in a locked comm thread, away from the event thread.
					CommThread ct = new CommThread(PrintGallery.this, GET_PRINT_Q, true);
					ct.sskey = datainfo.db_sskey;

					ct.start();
					statusBar.setMessage(MessageKit.getMessage(10912));
				} else {
					printer_mi.setEnabled(false);
					// Without a selected printer the canvas is emptied and the job actions follow
					// the empty selection.
					xddm.removeAll();
					setLockButtons();
					statusBar.setMessage(MessageKit.getMessage(10907));
				}

// ----------------------- ACTIONLISTENER FROM SUBMIT CHOOSER  ---------------

			} else if (o instanceof SubmitChooser) {

				if (submit_chooser.getMode()==12) {
					Vector v				= null;

					int copies				= 0;
					Vector printers=null;
					// The result holds the copy count first, then the chosen printers: [2, P1, P2]
					// gives 2 copies for printers [P1, P2].
					v = (Vector)submit_chooser.getResult();
					if (v!=null) {
						Object object	= null;
						object			= v.firstElement();
						copies			= ((Integer)object).intValue();
						// The result is cloned before the count is removed, so the chooser's own
						// vector keeps its count.
						printers		= (Vector)v.clone();								// 1st one is copies
						object			= null;
						printers.removeElementAt(0);
						// The jobs are taken from the canvas selection at the moment the chooser
						// reports.
						Vector jobs		= xddm.get(xdsm.getSelected());
	
						CommThread ct = new CommThread(PrintGallery.this, SUBMIT, true);
						ct.data = jobs;
						ct.printers = printers;
						ct.copies = copies;
						ct.start();
	
						v = null;
						printers = null;
						jobs = null;
					}
					// Releases the lock that ACTION_submit took before showing the chooser,
					// whether or not a result came back.
					setLock(false);
				} else if (submit_chooser.getMode()==10) {
					Vector v =  (Vector)submit_chooser.getResult();
					if (v!=null) {
						CallbackInfo cbi =  new CallbackInfo();
						Object object	= null;
						object			= v.firstElement();
						Integer copies			= (Integer)object;
						
						// One locked comm thread per chosen printer: [1, P1, P2] starts two
						// threads, each printing one copy.
						for (int i = 1, j = v.size(); i<j; i++) {
							DATAINFO preflight_di = (DATAINFO)v.elementAt(i);
							CommThread ct = new CommThread(PrintGallery.this, PRINT_DENSITYCHART, true);
							ct.copies = copies.intValue();
							ct.sskey = preflight_di.db_sskey;
							ct.start();
						}
						cbi = null;
					}
				} else {
					System.err.println("" + getClass() + " ** Error::  submit chooser has no idea what it is handling");
				}

// ----------------------- ALL OTHER COMMANDS --------------------------------

			} else {

				String action_command = null;
				// The command is read from the menu item or button itself; other sources end the
				// handling here.
				if (o instanceof MenuItem)
					action_command = ((MenuItem)o).getActionCommand();
				else if (o instanceof BButton)
					action_command = ((BButton)o).getActionCommand();
				if (action_command==null) return;

				if (action_command.equals("CMD_20")) {
					initialise();

				} else if (action_command.equals("CMD_1103")) {
					getWorkArea().showContent();

				} else if (action_command.equals("CMD_18")) {
					getTaskManager().kill(PrintGallery.this);

				} else if (action_command.equals("CMD_17")) {
					ACTION_printer();

				} else if (action_command.equals("CMD_26")) {
					// Selects every job, rows 0 to size-1.
					xdsm.setSelectionInterval(0, xddm.getSize()-1);
					setLockButtons();

				} else if (action_command.equals("CMD_2405")) {
					xdsm.clearSelection();
					setLockButtons();

				} else if (action_command.equals("CMD_27")) {
					ACTION_submit();

				} else if (action_command.equals("CMD_9")) {
					ACTION_delete();

				} else if (action_command.equals("CMD_2")) {
					ACTION_cancel();

				} else if (action_command.equals("CMD_1400")) {
					ACTION_force_nesting();

				} else if (action_command.equals("CMD_1402")) {
					ACTION_view();

				} else if (action_command.equals("CMD_34")) {
					ACTION_info();
				}
			}
		}
	}

	/**
		<p>Shows the info of the first selected job in the job info console.
	*/
	private final void ACTION_info() {
		SSJOB ssjob;
		DefaultSelectionModel dsm;
		DefaultDataModel ddm;

		dsm = jobcanvas.selectionmodel;
		ddm = jobcanvas.datamodel;
		int selected = dsm.getFirstSelectedIndex();
		ssjob = null;

		// Same console refresh as a single click, with the extra true argument.
		ssjob = (SSJOB)ddm.get(selected);
		if (ssjob!=null)
			jiconsole.refresh(ssjob, this, true);
	}

	/**
		<p>Toggles flag 4 of the outputdriver of the selected printer and saves the outputdriver.
	*/
	private final void ACTION_printer() {
		int index;
		OUTPUTDRIVER od = null;
		DATAINFO di = null;
		Vector ia = null;
		DefaultDataModel ddm = null;
		DefaultSelectionModel dsm = null;

		ddm = (DefaultDataModel)loaderList.datamodel;
		dsm = (DefaultSelectionModel)loaderList.selectionmodel;
		index = dsm.getFirstSelectedIndex();
		if (index>=0) {
			di = (DATAINFO)ddm.get(index);
			if (di==null)	return;
			// od_vec is indexed like the printer rows, so the selected row's outputdriver is at
			// the same index.
			od = (OUTPUTDRIVER)od_vec.elementAt(index);
			if (od==null)	return;

			// Flag 4 is toggled: flags 5 become 1, and 1 becomes 5.
			if ((od.flags & 4)!=0)
				od.flags &= ~4;
			else
				od.flags |= 4;

			Vector v = new Vector();
			v.addElement(od);

			// The change is saved to the server in a locked comm thread.
			CommThread ct = new CommThread(PrintGallery.this, SAVE_OD, true);
			ct.sskey =di.db_sskey;
			ct.data = v;
			ct.start();
		}
	}

	private class NoticeActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ae)	{
			Notice notice = (Notice)ae.getSource();
			if (notice.getActionCommand().equals("del_lockfile")) {
				Integer integer = (Integer)notice.getResult();
				// A null result means the notice ended without confirmation, so only the lock is
				// released.
				if (integer==null) {
					setLock(false);
					return;
				}

				// The lock file is removed, so the retry of ACTION_view no longer finds it and
				// goes on to start the preview.
				File f = new File(Preview.PREVIEW_LOCK_FILE);
				if (f.exists())
					f.delete();
				f = null;
				setLock(false);
				ACTION_view();				// try the preview again
			}
		}
	}

	/**
		This class waits for the preview process to end and then clears
		QueueManager.previewer_running.
	*/
	public static class PreviewWaitThread extends Thread {
		private Process psx;
		private final PrintGallery owner;
		
		/**
		 * Blocks until the preview process exits, then clears the shared flag; if interrupted the
		 * flag stays set.
		 */
		public void run() {
			if (psx==null) return;
			try {
				psx.waitFor();
				QueueManager.previewer_running = false;
			} catch (InterruptedException e) {
				System.err.println("" + getClass() + " ===> " + e);
			}
		}
		
		public PreviewWaitThread(PrintGallery parent, Process runtime_process) {
			owner = parent;
			psx = runtime_process;
			setPriority(Thread.MIN_PRIORITY);
		}
	}
	
	/**
	 * Lines of the lock notice, with the newline entries separating its paragraphs.
	 */
	public static final String[] lock_notice_str = {
		MessageKit.getMessage(11),
		ActionKit.getLabel(2),
		MessageKit.getMessage(10929),
		"\n",
		MessageKit.getMessage(10931),
		MessageKit.getMessage(10932),
		MessageKit.getMessage(10933),
		"\n",
		MessageKit.getMessage(10930)};

	/**
	 * Starts the external preview program for the first selected job. Host name, port, job id and
	 * job name go into bogeyman.tmp, joined by spaces, instead of onto the command line.
	 */
	private final void ACTION_view() {
		File f;
		// A lock file makes the app lock and ask through a notice; NoticeActionListener releases
		// the lock and may retry.
		if ((f = new File(Preview.PREVIEW_LOCK_FILE)).exists()) {
			QueueManager.previewer_running = true;
			setLock(true);
			Notice notice = new Notice(52293, lock_notice_str, getUserAppVessel().getContentFrame());
			notice.setActionCommand("del_lockfile");
			notice.addActionListener(noticeActionListener);
			notice.setTitle(MessageKit.getMessage(10928));
			notice.pack();
			notice.setVisible(true);
			notice = null;
			return;
		} else {
			// Without a lock file the flag is cleared.
			QueueManager.previewer_running = false;
		}		
		
		if (QueueManager.previewer_running) {
			statusBar.setMessage(MessageKit.getMessage(10911));
			return;
		}
		statusBar.setMessage(MessageKit.getMessage(10928));
		DefaultDataModel ddm			= jobcanvas.datamodel;
		DefaultSelectionModel dsm	= jobcanvas.selectionmodel;
		boolean success				= false;
		String osname = null;
		SSJOB ssjob = (SSJOB)ddm.get(dsm.getFirstSelectedIndex());

		try {
			osname = System.getProperty("os.name");
			// Mac is detected by a substring of the os.name property.
			boolean is_MacOS = osname.indexOf("Mac")!=-1;
			Runtime runtime = null;
			runtime = Runtime.getRuntime();

			// The port and the job id share one element, so the file line reads host, port, job id
			// and name: host srv, port 4000, job 17 named poster gives "srv 4000 17 poster".
			String[] x = new String[] {
					"preview",
					new String(getComms().getRemoteAddress().getHostName()),
					Integer.toString(getComms().getRemotePort()) + " " + Integer.toString(ssjob.jobid),
					new String(ssjob.name)
			};

			String[] xy  = new String[] {
					"preview"
			};
			String command_prefix="preview";

			// The flag is set before the process starts; PreviewWaitThread clears it when the
			// process ends.
			QueueManager.previewer_running= true;
			Process pr = null;
			if (is_MacOS) {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, x[1] + " " + x[2] + " " + x[3]);
				// When os.name also contains 'X', the program is started from the working
				// directory as ./preview.
				if (osname.indexOf((int)'X')!=-1)
					command_prefix = "./" + command_prefix;
				pr = runtime.exec(command_prefix);
			} else if (LaunchPad.double_microsoft_wammy) {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, x[1] + " " + x[2] + " " + x[3]);
				command_prefix = command_prefix + " -m";
				pr = runtime.exec(command_prefix);
				// Only these two branches start a wait thread; the Mac branch starts none.
				new PreviewWaitThread(this, pr).start();
			} else {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, x[1] + " " + x[2] + " " + x[3]);
				pr = runtime.exec(command_prefix);
				new PreviewWaitThread(this, pr).start();
			}
		} catch (SecurityException e) {
			// On failure the error goes to the status bar and the error stream, and the temporary
			// file is removed.
			setMessage(osname + " ===> " + e);
			System.err.println("" + getClass() + " ===> " + e);
			File f2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (f2.exists())
				f2.delete();
		} catch (IOException e) {
			setMessage(osname + " ===> " + e);
			System.err.println("" + getClass() + " ===> " + e);
			File f2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (f2.exists())
				f2.delete();
		}
		ddm = null;
		dsm = null;
		ssjob = null;
	}

	private final void ACTION_view4() {
		File f;
		if ((f = new File(Preview.PREVIEW_LOCK_FILE)).exists()) {
			QueueManager.previewer_running = true;
		} else {
			QueueManager.previewer_running = false;
		}		
		
		if (QueueManager.previewer_running) {
			statusBar.setMessage(MessageKit.getMessage(10911));
			return;
		}
		statusBar.setMessage(MessageKit.getMessage(10928));
		DefaultDataModel ddm			= jobcanvas.datamodel;
		DefaultSelectionModel dsm	= jobcanvas.selectionmodel;
		boolean success				= false;
		SSJOB ssjob = (SSJOB)ddm.get(dsm.getFirstSelectedIndex());

		try {
			boolean is_MacOS = System.getProperty("os.name").indexOf("Mac")!=-1;
			Runtime runtime = null;
			runtime = Runtime.getRuntime();

			String[] x = new String[] {
					"preview",
					new String(getComms().getRemoteAddress().getHostName()),
					Integer.toString(ssjob.jobid),
					new String(ssjob.name)
			};

			String[] xy  = new String[] {
					"preview"
			};
			String command_prefix="preview";

			QueueManager.previewer_running= true;
			Process pr = null;
			if (is_MacOS) {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, x[1] + " " + x[2] + " " + x[3]);
				pr = runtime.exec(command_prefix);
			} else {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, x[1] + " " + x[2] + " " + x[3]);
				pr = runtime.exec(x);
				new PreviewWaitThread(this, pr).start();
			}
		} catch (SecurityException e) {
			System.err.println("" + getClass() + " ===> " + e);
			File f2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (f2.exists())
				f2.delete();
		} catch (IOException e) {
			System.err.println("" + getClass() + " ===> " + e);
			File f2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (f2.exists())
				f2.delete();
		}
		ddm = null;
		dsm = null;
		ssjob = null;
	}
	
	private final void ACTION_view3() {
		if (QueueManager.previewer_running) {
			statusBar.setMessage(MessageKit.getMessage(10911));
			return;
		}
		QueueManager.previewer_running = true;
		DefaultDataModel ddm			= jobcanvas.datamodel;
		DefaultSelectionModel dsm	= jobcanvas.selectionmodel;
		boolean success				= false;
		SSJOB ssjob = (SSJOB)ddm.get(dsm.getFirstSelectedIndex());

		try {
			boolean is_Windows = System.getProperty("os.name").indexOf("Windows")!=-1;
			Runtime runtime = null;
			runtime = Runtime.getRuntime();
			String [] x = new String[] {
					"preview",
					new String(getComms().getRemoteAddress().getHostName()),
					Integer.toString(ssjob.jobid),
					new String(ssjob.name)
			};

			String[] xy  = new String[] {
					"preview",
					new String(getComms().getRemoteAddress().getHostName()),
					Integer.toString(ssjob.jobid),
					new String(ssjob.name)
			};

			QueueManager.previewer_running= true;
			Process pr = null;
			if (is_Windows)
				pr = runtime.exec(xy);
			else
				pr = runtime.exec(x);
			new PreviewWaitThread(this, pr).start();
		} catch (SecurityException e) {
			System.err.println("" + getClass() + " ===> " + e);
		} catch (IOException e) {
			System.err.println("" + getClass() + " ===> " + e);
		}
		ddm = null;
		dsm = null;
		ssjob = null;
	}
	
	private final void ACTION_view2() {
		DefaultDataModel ddm = jobcanvas.datamodel;
		DefaultSelectionModel dsm = jobcanvas.selectionmodel;
		SSJOB ssjob = (SSJOB)ddm.get(dsm.getFirstSelectedIndex());

		if (QueueManager.previewer == null)
			QueueManager.previewer = (Previewer)getTaskManager().addUserApp(7, 2000);
		if (!QueueManager.previewer.setViewJob(ssjob)) {
			ErrorBundle eb = ClientErrorKit.getErrorBundle(new CallbackInfo(600));
			eb.wizard = get_GenericOK_Wizard(actionListener);
			getWorkArea().displayError(eb);
		}
		ddm = null;
		dsm = null;
		ssjob = null;
	}

	/**
		Starts a comm thread that forces the queue of the selected printer to nest.
	*/
	private final void ACTION_force_nesting() {

		DATAINFO di			= null;
		DefaultDataModel ddm	=null;
		DefaultSelectionModel dsm=null;
		int index			= -1;
		CommThread ct		= null;

		ddm = (DefaultDataModel)loaderList.datamodel;
		dsm = (DefaultSelectionModel)loaderList.selectionmodel;

		// The printer comes from the first selected row of the printer list.
		index = dsm.getFirstSelectedIndex();
		if (index!=-1) {
			di = (DATAINFO)ddm.get(index);
		}

		ct = new CommThread(this, FORCE_NEST, true);
		ct.sskey = di.db_sskey;
		// The display name only feeds the status message in COMM_force_nest.
		ct.name = di.display_name;
		ct.start();
	}


	/**
		Cancels the jobs selected on the JobCanvas in a comm thread.
	*/
	private final void ACTION_cancel() {
		DefaultDataModel ddm = jobcanvas.datamodel;
		DefaultSelectionModel dsm = jobcanvas.selectionmodel;
		Vector v = null;
		CommThread ct = null;
		int[] ia = null;

		ia = dsm.getSelected();
		// Nothing happens without a selected job; otherwise the jobs are copied into a vector that
		// COMM_cancel empties.
		if (ia!=null) {
			v = ddm.get(ia);
			ct = new CommThread(PrintGallery.this, CANCEL, true);
			ct.data = v;
			ct.start();
		}
	}


	/**
		Deletes the jobs selected on the JobCanvas in a comm thread.
	*/
	private final void ACTION_delete() {
		DefaultDataModel ddm = jobcanvas.datamodel;
		DefaultSelectionModel dsm = jobcanvas.selectionmodel;
		Vector v = null;
		CommThread ct = null;
		int[] ia = null;

		ia = dsm.getSelected();
		// Nothing happens without a selected job; otherwise the jobs go to COMM_delete in a locked
		// comm thread.
		if (ia!=null) {
			v = ddm.get(ia);
			ct = new CommThread(PrintGallery.this, DELETE, true);
			ct.data = v;
			ct.start();
		}
	}

	/**
		Opens the submit chooser for the selected jobs and the selected printer. The submit
		itself is done when the chooser reports back.
	*/
	private final void ACTION_submit() {
		DefaultSelectionModel jobcanvas_dsm;
		DefaultDataModel ddm;
		DefaultSelectionModel print_dsm;
		DefaultDataModel print_dddm;
		int print_index;
		
		jobcanvas_dsm = jobcanvas.selectionmodel;
		ddm = jobcanvas.datamodel;

		print_dsm = (DefaultSelectionModel)loaderList.selectionmodel;
		print_dddm = (DefaultDataModel)loaderList.datamodel;

		print_index = -1;
		// Both a selected job and a selected printer are needed; otherwise the chooser is not
		// shown.
		if (jobcanvas_dsm.getFirstSelectedIndex() > -1) {
			print_index = print_dsm.getFirstSelectedIndex();
			if (print_index > -1) {
				submit_chooser.setJobName(null);
				// Mode 12 sends the chooser's result to the submit branch of actionPerformed.
				submit_chooser.setMode(12);
				submit_chooser.setSelectedJobs(ddm.get(jobcanvas_dsm.getSelected()));
				submit_chooser.setPrinter((DATAINFO)print_dddm.get(print_index));

				// The lock is taken before the chooser is shown; the mode 12 branch of
				// actionPerformed releases it.
				setLock(true);
				submit_chooser.setVisible(true);
			}
		}
	}

	/** set messages on the status bar */
	public void setMessage(String s) {
		statusBar.setMessage(s);
	}

	private class UserQueueChangedListener implements QueueChangedListener
	{
		public void queueChanged(QueueChangedEvent ce) {
			// Only print queue changes are handled; other queue changes are ignored.
			if (ce.isPrinterQueueChanged())									// print queue changed
				printerQueueChanged(ce);
		}

		public void printerQueueChanged(QueueChangedEvent ce) {
								// re-fetch the queue of the selected printer
			DATAINFO di;
			DefaultDataModel ddm;
			DefaultSelectionModel dsm;
			int i;

			ddm = (DefaultDataModel)loaderList.datamodel;
			dsm = (DefaultSelectionModel)loaderList.selectionmodel;

			i = -1;
			di = null;
			// The printer list is made visible before the selection is read.
			loaderList.setVisible(true);
			i = dsm.getFirstSelectedIndex();
			if (i!=-1) {
				di = (DATAINFO)ddm.get(i);
			}
			if (di!=null) {
				// Only the selected printer's queue is fetched again; the new queue keeps the job
				// selection by job id.
				CommThread ct = new CommThread(PrintGallery.this, GET_PRINT_Q, true, true);
				ct.sskey = di.db_sskey;
				ct.start();

				statusBar.setMessage(MessageKit.getMessage(10923));
			} else {
				statusBar.setMessage(MessageKit.getMessage(10908));
			}
		}
	}

	/**
		<p>Reacts on config changes</p>
	*/
	private class UserConfigChangedListener implements ConfigChangedListener {
		public void configChanged(ConfigChangedEvent cce) {
			// A printer config change reloads everything through initialise: printer list,
			// outputdrivers, queue and thumbnails.
			if (cce.isPrinterConfigChanged()) {
				initialise();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	//
	//	OUTPUTDRIVER CHECKMODEL
	//

	private class OPDRIVERCheckModel extends BCheckboxModel {

		public OPDRIVERCheckModel() {
			super();
			// The checkbox area sits at the list canvas insets and has the size of a list image.
			check_rect.setLocation(BListCanvas.insets.left,
						BListCanvas.insets.top);
			check_rect.setSize(SSImages.DATATYPE_IMAGE_LIST_DIM.width,
							   SSImages.DATATYPE_IMAGE_LIST_DIM.height);
		}

		/**
		 * Rows outside od_vec, or without an outputdriver, are ignored; otherwise flag 4 is set or
		 * cleared at once and then saved in a locked comm thread.
		 */
		public void setState(int i, boolean b) {
			if (od_vec==null || i>=od_vec.size())
				return;
			OUTPUTDRIVER od = (OUTPUTDRIVER)od_vec.elementAt(i);
			if (od==null)
				return;
			if (b)
				od.flags |= 4;
			else
				od.flags &= ~4;
			Vector v = new Vector();
			v.addElement(od);
			DATAINFO datainfo = (DATAINFO)((DefaultDataModel)loaderList.datamodel).get(i);
			
			// Without a printer row the flag change stays local and nothing is saved.
			if (datainfo==null)
				return;
				
			CommThread ct = new CommThread(PrintGallery.this, SAVE_OD, true);
			ct.sskey = datainfo.db_sskey;
			ct.data = v;
			ct.start();
		}

		/**
		 * A row is checked only when its outputdriver exists and has flag 4 set.
		 */
		public boolean getState(int i) {
			if (od_vec==null || i>=od_vec.size())
				return false;
			OUTPUTDRIVER od = (OUTPUTDRIVER)od_vec.elementAt(i);
			if (od==null)
				return false;
			if ((od.flags&4)!=0)
				return true;
			return false;
		}
	}

	/**
	 * Turns a missing class into an error, so callers need not handle ClassNotFoundException.
	 */
	static Class classForName(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException ex) {
	        throw new NoClassDefFoundError(ex.getMessage());    
	    }
	}
	/**
	 * Filled on first use by the conditional expressions in the comm calls and shared by all of
	 * them.
	 */
	private static Class outputDriverClass;
}
