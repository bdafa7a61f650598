package ss.apps.jobmanagement;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppComponent;
import ss.apps.UserAppVessel;
import ss.apps.event.TamperAppEvent;
import ss.apps.previewer.Preview;
import ss.apps.previewer.Previewer;
import ss.apps.startup.LaunchPad;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BCheckboxModel;
import ss.awt.BFrame;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FlipPanel;
import ss.awt.FoldPanel;
import ss.awt.JobInfoConsole;
import ss.awt.Notice;
import ss.awt.ProgressBar;
import ss.awt.StatusBar;
import ss.awt.event.HeaderSortListener;
import ss.awt.painters.OUTPUTDRIVER_Painter;
import ss.awt.painters.SSJOB_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.PreviewEvent;
import ss.comm.event.PreviewListener;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.data.IMPOSITIONSIGNATURE;
import ss.data.OUTPUTDRIVER;
import ss.data.PAGESETUP;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSRGBIMAGE;
import ss.dnd.DragSource;
import ss.dnd.event.DNDListener;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.ImageProcessor;
import ss.gfx.SimpleSSRGBIMAGE;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.AppCallback;
import ss.util.BBitSet;
import ss.util.ErrorBundle;
import ss.util.StringUtil;
import ss.util.Timeable;
import ss.util.Timer;

public class QueueManager extends UserApp {
	/**
	 * The four queue radio-button labels. The selected queue is identified everywhere by comparing
	 * the selected checkbox's label with these strings, so they must differ from one another.
	 */
	private final static String IMAGE_CHECKBOX_LABEL			= LabelKit.getLabel(145);
	private final static String SPOOL_CHECKBOX_LABEL			= LabelKit.getLabel(375);
	private final static String AUTO_CHECKBOX_LABEL				= LabelKit.getLabel(30);
	private final static String PRINTER_CHECKBOX_LABEL			= LabelKit.getLabel(265);
	/**
	 * Command run by viewAction to start the external previewer; on Mac systems whose os.name also
	 * contains 'X' it is prefixed with "./" so it is taken from the working directory.
	 */
	public final static String PREVIEW_SCRIPT_NAME				= "preview";
	/**
	 * Action commands set on Notice dialogs; NoticeActionListener compares a notice's command with
	 * these to decide how to read its result.
	 */
	public final static String CMD_NUM_COPY						= "num_copy";
	public final static String CMD_DEL_LOCKFILE					= "del_lockfile";
	public final static String CMD_MOVEJOBS						= "move_jobs";

	/**
	 * Static, so it is shared by every QueueManager in the process. viewAction sets it when it
	 * launches the preview script or finds the preview lock file, and PreviewWaitThread clears it
	 * when the launched process ends.
	 */
	public static boolean previewer_running = false;
	/**
	 * Previewer app created on first use by viewAction2 through the task manager and reused after
	 * that.
	 */
	public static Previewer previewer = null;

	/**
	 * Names of the three cards in loaderPane's CardLayout: the item listener shows the blank card
	 * for the spool and auto queues, the list card for the printer queue and the imaging card for
	 * the image queue.
	 */
	private final static String card_blank						= "blank";
	private final static String card_list						= "list";
	private final static String card_image						= "imaging";

	/**
	 * Request codes for CommThread; its run() switches on the code to call the matching private
	 * method on the background thread. GET_INIT sits apart at 100 and runs initApp.
	 */
	public final static int GET_INIT							= 100;
	public final static int GET_OD_LIST							= 0;
	public final static int GET_OD								= 1;
	public final static int GET_PRINT_Q							= 2;
	public final static int GET_SPOOL_Q							= 3;
	public final static int GET_IMAGE_Q							= 4;
	public final static int GET_AUTO_Q							= 5;
	public final static int GET_THUMBNAIL						= 6;
	public final static int SAVE_OD								= 7;
	public final static int SUBMIT								= 8;
	public final static int DELETE								= 9;
	public final static int CANCEL								= 10;
	public final static int MOVE								= 11;
	public final static int FORCE_NEST							= 12;
	public final static int GET_PSETUP							= 13;
	public final static int PRINT_DENSITYCHART					= 14;
	public final static int GET_IMAGER_THUMBNAIL				= 15;
	public final static int GET_IMAGER_DONE_THUMBNAIL			= 16;

	/**
	 * Status texts handed to getQ, which shows the one for the loaded queue once the job list has
	 * been filled.
	 */
	public final static String MSG_PRINTQ						= MessageKit.getMessage(10927);
	public final static String MSG_SPOOLQ						= MessageKit.getMessage(10925);
	public final static String MSG_IMAGEQ						= MessageKit.getMessage(10924);
	public final static String MSG_AUTOQ						= MessageKit.getMessage(10926);

	/**
	 * Separate window that shows one job's thumbnail, filled by showRGBImage after getThumbnail
	 * returns. It is created once in createThumbnailWindow, hidden rather than closed by its
	 * button, and disposed only by QueueManager.dispose.
	 */
	private static class ThumbnailFrame extends BFrame {
		public SimpleSSRGBIMAGE image;
		private final QueueManager owner;

		private final void createGUI() {
			GridBagLayout gridbag = new GridBagLayout();

			Container mpane = new BPanel(gridbag);
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			// Thumbnail buffering, same-size drawing and no fixed size let pack() in showRGBImage
			// size the window to whatever image it is given.
			image = new SimpleSSRGBIMAGE();
			image.enableThumbnailBuffer();
			image.setSkipMethod(SimpleSSRGBIMAGE.SAME_SIZE_ALL_PIXELS);
			image.clearFixedSizeMode();
			c.fill = GridBagConstraints.NONE;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			c.insets = SSConstants.INSETS_GAP_xxBx;
			gridbag.setConstraints(image, c);
			mpane.add(image);

			// Uses the owner's listener, so this button's command reaches UserActionListener,
			// whose CMD_10 branch hides the frame; owner must therefore be set before createGUI
			// runs.
			BButton tmp_button = ActionKit.createButton(10, owner.actionListener);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 1;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.insets = SSConstants.INSETS_GAP_ALL;
			gridbag.setConstraints(tmp_button, c);
			mpane.add(tmp_button);

			add(mpane, BorderLayout.CENTER);
			// Starts hidden; showRGBImage packs, centres and shows it.
			setVisible(false);
		}

		/**
		 * The image is released and set to null before the window goes, so this frame cannot be
		 * shown again after dispose.
		 */
		public void dispose() {
			image.dispose();
			image = null;
			removeAll();
			super.dispose();
		}

		public ThumbnailFrame(QueueManager owner) {
			super();
			this.owner = owner;
			createGUI();
		}
	}

	private ProgressBar pbar = null;
	/**
	 * Records the last value passed to setLockButtons(boolean).
	 */
	private boolean locked = false;
	private OUTPUTDRIVER_Painter od_painter = null;
	/**
	 * One bit per printer row; getOUTPUTDRIVERS sets bit k when row k's OUTPUTDRIVER arrives and
	 * hands od_vec to the painter once every bit is set.
	 */
	private BBitSet od_bitset = new BBitSet(1);
	/**
	 * Parallel to loaderList rows: element i is row i's OUTPUTDRIVER, or null until it has been
	 * fetched. OPDRIVERCheckModel and printerAction read and change the flags of these objects in
	 * place.
	 */
	private Vector od_vec = null;
	/**
	 * Registered with the app by initialise() each time it runs.
	 */
	private UserQueueChangedListener uqcl = new UserQueueChangedListener();
	private UserConfigChangedListener uccl = new UserConfigChangedListener();
	private BList loaderList;
	private Panel loaderPane;
	private BButton submit_button = null;
	private BButton cancel_button = null;
	private BButton delete_button = null;
	private BButton nest_button = null;
	private BButton view_button = null;
	private BButton movejobs_button = null;
	private BButton info_button = null;
	private BButton selectall_button = null;
	private MenuItem submit_mi = null;
	private MenuItem cancel_mi = null;
	private MenuItem delete_mi = null;
	private MenuItem nest_mi = null;
	private MenuItem view_mi = null;
	private MenuItem info_mi = null;
	private MenuItem printer_mi = null;
	/**
	 * Jobs of the most recent jobList selection; the action, notice and drop handlers each empty
	 * and refill it before use.
	 */
	private Vector mid_vec = null;
	private Panel toolBarPane;
	private Vector menuVector;
	private DNDBList jobList;
	private Panel workAreaPane;
	private FoldPanel infoFoldPanel;
	private CheckboxGroup queueCheckGroup;
	private Checkbox print_chbox;
	private ThumbnailFrame thumbnail_frame;
	private Checkbox thumbnail_cb;
	/**
	 * Created once in createNotices; its mode (10, 11 or 12) tells UserActionListener how to read
	 * the result when the chooser fires.
	 */
	private SubmitChooser submit_chooser = null;
	private StatusBar statusBar;
	private Panel preferencesPane;
	boolean inited = false;
	private JobInfoConsole jiconsole;
	private FlipPanel flip_panel = null;
	/**
	 * Sort key and order sent with every getQueue request and changed by UserHeaderSortListener; 4
	 * is the starting key and the one used for any column above 2.
	 */
	private int sort_type = 4;
	private int sort_order = 0;
	/**
	 * The printer list vector last returned by getODList, kept as returned.
	 */
	private Vector vecODLists;
	/**
	 * Built in createLoaderPane2 after loaderList, because its constructor reads
	 * loaderList.canvas.
	 */
	private OPDRIVERCheckModel opdriver_checkmodel = null;
	private TaskManager taskManager;

	private final static Point origin_pt = new Point(0, 0);
	/**
	 * Lines of the notice viewAction shows when the preview lock file exists; the answer to that
	 * notice is handled under CMD_DEL_LOCKFILE.
	 */
	public static final String[] lock_notice_str = { MessageKit.getMessage(11),
		ActionKit.getLabel(2),
		MessageKit.getMessage(10929),
		"\n",
		MessageKit.getMessage(10931),
		MessageKit.getMessage(10932),
		MessageKit.getMessage(10933),
		"\n",
		MessageKit.getMessage(10930) };
	/**
	 * Half the standard thumbnail size on each axis, with integer division: if the standard were
	 * 121 by 90, this would be 60 by 45. s_image shows an empty image of this size whenever there
	 * is no thumbnail.
	 */
	private final static Dimension THUMB_DIM		= new Dimension(SSConstants.THUMBNAIL_IMG_DIM.width / 2, SSConstants.THUMBNAIL_IMG_DIM.height / 2);
	/**
	 * Milliseconds a finished imaging thumbnail stays on screen before the timer's expire() clears
	 * it, so 10 seconds.
	 */
	private final static long THUMB_SHOWTIME		= 10000L;

	/**
	 * One listener for every Notice this app creates; notices are told apart by their action
	 * command.
	 */
	private NoticeActionListener noticeActionListener = new NoticeActionListener();

	public void setMessage(String message) {
		statusBar.setMessage(message);
	}

	/**
	 * Only QUIT is acted on: it is passed up to the vessel as a new event with this app as its
	 * source. Other event types are ignored.
	 */
	public void appTampered(TamperAppEvent atv) {
		switch (atv.getType()) {
		case TamperAppEvent.QUIT :
			getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this, TamperAppEvent.QUIT, null));
			break;
		}
	}

	/**
	 * Turns the select-all button into a clear-selection button when every row is selected. For
	 * example, 3 rows with 3 selected give CMD_2405 (clear); 3 rows with 2 selected, or no
	 * selection at all, give CMD_26 (select all). The button is disabled while the list is empty.
	 */
	private final void adjustSelectAllButton() {
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		int[] selected = jsm.getSelected();
		int size = jdm.getSize();
		selectall_button.setEnabled(size > 0);
		if (selected != null && jdm.getSize() == selected.length) {
			selectall_button.setText(ActionKit.getLabel(2405));
			selectall_button.setActionCommand("CMD_2405");
		} else {
			selectall_button.setText(ActionKit.getLabel(26));
			selectall_button.setActionCommand("CMD_26");
		}
	}

	/**
	 * Enables the job actions allowed by the selected queue, the number of selected jobs and the
	 * queue and status of the first selected job. It returns early until the vessel's content
	 * frame has a menu bar with a second menu, and disables every action when no job sits at the
	 * first selected index.
	 */
	private final void setLockButtons() {	
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		SSJOB ssjob;
		int first = jsm.getFirstSelectedIndex();
		int[] selected = jsm.getSelected();

		UserAppVessel vessel = getUserAppVessel();

		if (vessel == null) return;

		Frame frame = vessel.getContentFrame();
		if (frame == null) return;

		MenuBar menubar = frame.getMenuBar();
		if (menubar == null) return;

		// Menu 1 is the job menu built second in createMenus; here it is only checked as a sign
		// that the menus are installed.
		Menu menu = menubar.getMenu(1);
		if (menu == null) return;

		adjustSelectAllButton();

		ssjob = (SSJOB)jdm.get(first);

		// With no selection the first index is -1; when the model yields no job there, everything
		// is disabled and the rest is skipped.
		if (ssjob == null) {
			setLockButtons(true);
			return;
		}

		Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
		if (checkbox == null) return;



		// Preview is offered only for the printer queue and only when exactly one job is selected.
		if (checkbox.getLabel().equals(PRINTER_CHECKBOX_LABEL) && selected != null && selected.length == 1) {
			if (view_button != null) {
				view_button.setEnabled(true);
			}
			if (view_mi != null) {
				view_mi.setEnabled(true);
			}
		} else {
			if (view_button != null) {
				view_button.setEnabled(false);
			}
			if (view_mi != null) {
				view_mi.setEnabled(false);
			}
		}

		// Info is enabled for any queue once a job exists at the first selected index.
		if (info_button != null) {
			info_button.setEnabled(true);
		}
		if (info_button != null) {
			info_mi.setEnabled(true);
		}

		// Submit and move start disabled here; the switch below re-enables them only for the queue
		// numbers that allow them.
		if (submit_button != null) {
			submit_button.setEnabled(false);
		}
		if (submit_mi != null) {
			submit_mi.setEnabled(false);
		}
		if (movejobs_button != null) {
			movejobs_button.setEnabled(false);
		}

		// Branches on the job's queue number. Queues 1 to 3 allow cancel, plus move when status is
		// 1; 4 and 7 allow submit, move and delete; 6 allows cancel and, when status is 1,
		// force-nest; 0 and 5 allow none of these. Any other number keeps just the settings made
		// above.
		switch (ssjob.queue) {
		case 0:
			if (delete_button != null) {
				delete_button.setEnabled(false);
			}
			if (delete_mi != null) {
				delete_mi.setEnabled(false);
			}

			if (cancel_button != null) {
				cancel_button.setEnabled(false);
			}
			if (cancel_mi != null) {
				cancel_mi.setEnabled(false);
			}

			if (nest_button != null) {
				nest_button.setEnabled(false);;
			}
			if (nest_mi != null) {
				nest_mi.setEnabled(false);
			}
			break;
		case 1:
		case 2:
		case 3:
			if (delete_button != null) {
				delete_button.setEnabled(false);
			}
			if (delete_mi != null) {
				delete_mi.setEnabled(false);
			}

			if (cancel_button != null) {
				cancel_button.setEnabled(true);;
			}
			if (cancel_mi != null) {
				cancel_mi.setEnabled(true);;
			}

			if (nest_button != null) {
				nest_button.setEnabled(false);;
			}
			if (nest_mi != null) {
				nest_mi.setEnabled(false);
			}

			if (ssjob.status == 1 && movejobs_button != null) {
				movejobs_button.setEnabled(true);;
			}
			break;
		case 4:
		case 7:

			if (submit_button != null) {
				submit_button.setEnabled(true);;
			}
			if (submit_mi != null) {
				submit_mi.setEnabled(true);;
			}

			if (movejobs_button != null) {
				movejobs_button.setEnabled(true);;
			}

			if (delete_button != null) {
				delete_button.setEnabled(true);
			}
			if (delete_mi != null) {
				delete_mi.setEnabled(true);
			}

			if (cancel_button != null) {
				cancel_button.setEnabled(false);;
			}
			if (cancel_mi != null) {
				cancel_mi.setEnabled(false);
			}

			if (nest_button != null) {
				nest_button.setEnabled(false);;
			}
			if (nest_mi != null) {
				nest_mi.setEnabled(false);
			}
			break;
		case 5:
			if (submit_button != null) {
				submit_button.setEnabled(false);
			}
			if (submit_mi != null) {
				submit_mi.setEnabled(false);
			}

			if (movejobs_button != null) {
				movejobs_button.setEnabled(false);
			}

			if (cancel_button != null) {
				cancel_button.setEnabled(false);
			}
			if (cancel_mi != null) {
				cancel_mi.setEnabled(false);
			}

			if (delete_button != null) {
				delete_button.setEnabled(false);
			}
			if (delete_mi != null) {
				delete_mi.setEnabled(false);
			}

			if (nest_button != null) {
				nest_button.setEnabled(false);
			}
			if (nest_mi != null) {
				nest_mi.setEnabled(false);
			}
			break;
		case 6:
			if (delete_button != null) {
				delete_button.setEnabled(false);
			}
			if (delete_mi != null) {
				delete_mi.setEnabled(false);
			}

			if (cancel_button != null) {
				cancel_button.setEnabled(true);;
			}
			if (cancel_mi != null) {
				cancel_mi.setEnabled(true);;
			}

			if (ssjob.status == 1) {
				if (nest_button != null) {
					nest_button.setEnabled(true);;
				}
				if (nest_mi != null) {
					nest_mi.setEnabled(true);;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * With b true, disables every item of the job menu and every toolbar action except select-all;
	 * with b false, enables them all without looking at the selection, and setLockButtons()
	 * narrows them afterwards. Uses the same readiness checks as setLockButtons().
	 */
	private final void setLockButtons(boolean b) {	
		UserAppVessel vessel = getUserAppVessel();

		if (vessel == null) return;

		Frame frame = vessel.getContentFrame();
		if (frame == null) return;

		MenuBar menubar = frame.getMenuBar();
		if (menubar == null) return;

		Menu menu = menubar.getMenu(1);
		if (menu == null) return;

		int j;
		// Recorded as soon as the menu checks pass, before any item or button is changed.
		locked = b;
		MenuItem item;
		j = menu.getItemCount();
		for (int i = 0;i < j;i++) {
			item = menu.getItem(i);
			item.setEnabled(!b);
		}
		if (submit_button != null) {
			submit_button.setEnabled(!b);
		}

		if (movejobs_button != null) {
			movejobs_button.setEnabled(!b);
		}

		if (delete_button != null) {
			delete_button.setEnabled(!b);
		}
		if (cancel_button != null) {
			cancel_button.setEnabled(!b);
		}
		if (view_button != null) {
			view_button.setEnabled(!b);
		}
		if (nest_button != null) {
			nest_button.setEnabled(!b);
		}
		if (info_button != null) {
			info_button.setEnabled(!b);
		}
	}

	/**
	 * Three-card stack shown in the loader slot: empty, printer list and imaging thumbnail. It
	 * starts on the printer list, matching the printer radio button that is selected by default.
	 */
	private final Panel createLoaderPane() {
		Panel toppane = new BPanel(new CardLayout());
		Panel bpane = new BPanel();
		Panel dpane = createLoaderPane2();
		Panel thumbnail = createThumbPanel();

		toppane.add(card_blank, bpane);
		toppane.add(card_list, dpane);
		toppane.add(card_image, thumbnail);

		((CardLayout)toppane.getLayout()).show(toppane, card_list);

		return toppane;
	}

	/**
	 * Printer list whose rows are drawn by OUTPUTDRIVER_Painter and carry a checkbox from
	 * OPDRIVERCheckModel; its actions reach UserActionListener, which loads the selected printer's
	 * queue.
	 */
	private final BPanel createLoaderPane2() {
		GridBagLayout gridbag = new GridBagLayout();
		BPanel loaderPane = new BPanel(gridbag);
		GridBagConstraints c = new GridBagConstraints();

		// create list
		loaderList = new BList();
		loaderList.addActionListener(actionListener);
		od_painter = new OUTPUTDRIVER_Painter(loaderList);
		loaderList.setPainter(od_painter);
		opdriver_checkmodel = new OPDRIVERCheckModel();
		loaderList.setCheckModel(opdriver_checkmodel);

		// Runs while createGUI is still building, before createToolBarPane has made the buttons;
		// the null checks in setLockButtons(boolean) cover that.
		setLockButtons(true);

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets(2, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(loaderList, c);
		loaderPane.add(loaderList);

		return loaderPane;
	}

	/**
	 * Builds the two menus handed to setModules. The first holds application commands, with
	 * printer_mi kept so a printer selection can enable it; the second holds job actions, each
	 * kept in a field so setLockButtons can switch it together with the matching button.
	 */
	private final Vector createMenus() {
		Vector tvec = new Vector();
		Menu menu = null, submenu = null;
		MenuItem tmp_mi1 = null, tmp_mi2 = null, tmp_mi3 = null;

		menu = ActionKit.createMenu(50000, null);

		menu.add(ActionKit.createMenuItem(1401, actionListener));
		printer_mi = ActionKit.createMenuItem(17, actionListener);
		menu.add(printer_mi);
		menu.add(ActionKit.createMenuItem(20, actionListener));
		menu.add(ActionKit.createMenuItem(Integer.MAX_VALUE, actionListener));
		menu.add(ActionKit.createMenuItem(18, actionListener));

		tvec.addElement(menu);

		menu = ActionKit.createMenu(50002, null);
		// The job menu starts disabled; setLockButtons(boolean) later enables or disables its
		// items one by one.
		menu.setEnabled(false);

		tmp_mi1 = ActionKit.createMenuItem(27, actionListener);
		menu.add(tmp_mi1);
		submit_mi = tmp_mi1;
		tmp_mi1 = ActionKit.createMenuItem(9, actionListener);
		menu.add(tmp_mi1);
		delete_mi = tmp_mi1;
		tmp_mi1 = ActionKit.createMenuItem(2, actionListener);
		menu.add(tmp_mi1);
		cancel_mi = tmp_mi1;
		tmp_mi1 = ActionKit.createMenuItem(1400, actionListener);
		menu.add(tmp_mi1);
		nest_mi = tmp_mi1;

		tmp_mi1 = ActionKit.createMenuItem(1402, actionListener);
		menu.add(tmp_mi1);
		view_mi = tmp_mi1;
		tmp_mi1 = ActionKit.createMenuItem(34, actionListener);
		menu.add(tmp_mi1);
		info_mi = tmp_mi1;
		tvec.addElement(menu);

		return tvec;
	}

	/**
	 * Work area: row 0 (weight 1) holds a flip panel wrapping the job list above a progress bar,
	 * and row 1 (weight 0) holds the queue radio buttons, so extra height goes to the job list.
	 */
	private final Panel createWorkAreaPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		double[] rowWeights = { 1.0, 0.0 };
		double[] colWeights = { 1.0 };

		gridbag.rowWeights = rowWeights;
		gridbag.columnWeights = colWeights;

		BPanel workAreaPane = new BPanel(gridbag);

		GridBagLayout new_gridbag = new GridBagLayout();
		double[] new_col_weights = { 1.0 };
		double[] new_row_weights = { 1.0, 0 };
		new_gridbag.rowWeights = new_row_weights;
		new_gridbag.columnWeights = new_col_weights;

		Panel mpane = new BPanel(new_gridbag);
		int panel_rows = 4;

		GridBagConstraints c = new GridBagConstraints();

		// create joblist
		c.insets = SSConstants.INSETS_GAP_ALL;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.BOTH;
		int row = 0;
		c.gridx = 0;
		c.gridy = row;
		// Drag-and-drop job list using the task manager's DND manager; drops are reported to
		// dnd_listener, which sends a MOVE for the selected jobs.
		jobList = new DNDBList(getTaskManager().getDNDManager());
		jobList.setMatchKeys(true);
		jobList.addActionListener(actionListener);
		jobList.addKeyListener(keylistener);
		jobList.setPainter(new SSJOB_Painter(jobList));
		jobList.setAllowed(0, false);
		jobList.setAllowed(1, true);
		jobList.setAllowed(2, false);
		jobList.setAllowed(3, true);
		jobList.selectionmodel.setSelectionMode(3);

		jobList.setDNDListener(dnd_listener);

		// The header starts sorted on column 3 with the current sort_order; clicks on a column go
		// to sortListener.
		jobList.setHeaderWidth(500);
		jobList.header.setHeaderSortListener(sortListener);
		jobList.header.setSorted(true);
		jobList.header.setSortColumn(3);
		jobList.header.setSortOrder(sort_order);

		// gridy takes the value before the increment, so the job list sits in row 0 and row
		// becomes 1 for the progress bar.
		c.gridy = row++;
		new_gridbag.setConstraints(jobList, c);
		mpane.add(jobList);

		// create progressbar
		pbar = new ProgressBar();

		c.gridy = row++;
		new_gridbag.setConstraints(pbar, c);
		mpane.add(pbar);

		// add flip panel
		if (flip_panel == null) {
			// Created once and kept if this panel is built again.
			flip_panel = new FlipPanel(200);
		}
		flip_panel.setContent(mpane);
		c.gridx = 0;
		c.gridy = 0;
		gridbag.setConstraints(flip_panel, c);
		workAreaPane.add(flip_panel);

		// create radio butons
		Panel chbox_pane2 = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));

		chbox_pane2.add(LabelKit.createLabel(10603, true, true));
		// Radio group choosing the queue shown; each box reports to itemListener, which clears the
		// job list and loads the chosen queue.
		queueCheckGroup = new CheckboxGroup();

		// add radio buttons

		Checkbox tmp_chbox;
		tmp_chbox = new Checkbox(IMAGE_CHECKBOX_LABEL, false, queueCheckGroup);
		tmp_chbox.addItemListener(itemListener);
		chbox_pane2.add(tmp_chbox);
		tmp_chbox = new Checkbox(SPOOL_CHECKBOX_LABEL, false, queueCheckGroup);
		tmp_chbox.addItemListener(itemListener);
		chbox_pane2.add(tmp_chbox);
		tmp_chbox = new Checkbox(AUTO_CHECKBOX_LABEL, false, queueCheckGroup);
		tmp_chbox.addItemListener(itemListener);
		chbox_pane2.add(tmp_chbox);
		// The printer queue is selected at start. AWT fires no ItemEvent for a selection made in
		// code, so the first load comes from initApp rather than from itemListener.
		print_chbox = new Checkbox(PRINTER_CHECKBOX_LABEL, true, queueCheckGroup);
		print_chbox.addItemListener(itemListener);
		chbox_pane2.add(print_chbox);
		queueCheckGroup.setSelectedCheckbox(print_chbox);

		// add radio buttons to workAreaPane
 		c.gridx = 0;
		c.gridy = 1;
		gridbag.setConstraints(chbox_pane2, c);
		workAreaPane.add(chbox_pane2);

 		return workAreaPane;
	}


	private final StatusBar createStatusBar() {
		StatusBar statusBar = new StatusBar();

		statusBar.setMessage(MessageKit.getMessage(10909));
		return statusBar;
	}

	private final Panel createPreferencesPane() {
		Panel preferencesPane = new BPanel();

		return preferencesPane;
	}

	/**
	 * One-column toolbar; each button is stored in a field so setLockButtons can switch it.
	 */
	private final Panel createToolBarPane() {
		BPanel toolBarPane = new BPanel(new GridLayout(0,1));

		BButton tmp_button;

		tmp_button = ActionKit.createButton(27, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		submit_button = tmp_button;

		tmp_button = ActionKit.createButton(9, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		delete_button = tmp_button;

		tmp_button = ActionKit.createButton(26, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		selectall_button = tmp_button;

		tmp_button = ActionKit.createButton(2, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		cancel_button = tmp_button;

		tmp_button = ActionKit.createButton(1400, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		nest_button = tmp_button;

		tmp_button = ActionKit.createButton(1402, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		view_button = tmp_button;

		tmp_button = ActionKit.createButton(1403, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		movejobs_button = tmp_button;

		tmp_button = ActionKit.createButton(34, actionListener);
		tmp_button.setVerticalTextPosition(13);
		tmp_button.setHorizontalTextPosition(12);
		toolBarPane.add(tmp_button);
		info_button = tmp_button;

		// All disabled at start; adjustSelectAllButton and setLockButtons enable them as the job
		// list fills and the selection changes.
		submit_button.setEnabled(false);
		delete_button.setEnabled(false);
		selectall_button.setEnabled(false);
		cancel_button.setEnabled(false);
		nest_button.setEnabled(false);
		view_button.setEnabled(false);
		movejobs_button.setEnabled(false);
		info_button.setEnabled(false);

		return toolBarPane;
	}

	private final void createThumbnailWindow() {
		thumbnail_frame = new ThumbnailFrame(this);
	}

	/**
	 * Builds the modules in a fixed order: the loader pane first, so loaderList exists for its
	 * check model, then toolbar, menus, work area, status bar and preferences, all handed to
	 * setModules together. The thumbnail window and job info console come after; the console is
	 * made only once.
	 */
	private final void createGUI() {
		loaderPane = createLoaderPane();
		toolBarPane = createToolBarPane();
		menuVector = createMenus();
		workAreaPane = createWorkAreaPanel();
		statusBar = createStatusBar();
		preferencesPane = createPreferencesPane();

		setModules(menuVector,
			loaderPane,
			toolBarPane,
			workAreaPane,
			preferencesPane,
			statusBar);

		createThumbnailWindow();

		if (jiconsole == null) {
			jiconsole = new JobInfoConsole(getComms());
		}
	}

	/**
	 * Turns a reply into an error bundle through cbi.checkResponse; on an error it attaches an OK
	 * wizard wired to actionListener and shows the bundle on f_panel. Returns the bundle, or null
	 * on success or for a null cbi, so callers read null as success.
	 */
	public ErrorBundle checkResponse(CallbackInfo cbi, boolean quiet, FlipPanel f_panel) {
		if (cbi == null) return null;
		ErrorBundle eb = cbi.checkResponse(cbi, quiet, null);
		if (eb != null) {
			eb.wizard = get_GenericOK_Wizard(actionListener);
			f_panel.displayError(eb);
		} 
		return eb;
	}

	/**
	 * Sends a density chart request for printer ssk, passing the copy count as jobs. Like the
	 * other request methods here, it holds the lock for the whole call, reads the reply from cbi
	 * once the client call returns, then releases the lock.
	 */
	private final void printDensityChart(SSKEY_ELEMENT ssk, int jobs) {
		setLock(true);

		CallbackInfo cbi = new CallbackInfo();

		cbi.resetPairs();
		getCommClient().printDensityChart(ssk, jobs, cbi);

		ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

		if (clienterror == null) {
		}
		setLock(false);
	}

	/**
	 * Asks the server to force nested printing on printer ssk; name is used only in the success
	 * message.
	 */
	private final void forceNest(SSKEY_ELEMENT ssk, String name) {
		setLock(true);

		CallbackInfo cbi = new CallbackInfo();

		cbi.resetPairs();
		getCommClient().forceNestedPrint(ssk, cbi);

		ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

		if (clienterror == null) {
			statusBar.setMessage(MessageKit.getMessage(10901) + ": " + name);
		}
		setLock(false);
	}

	/**
	 * Moves each job to its target row on the server, one call per job. The selection is cleared
	 * first and rebuilt from the rows whose move succeeded; a failure shows its error and the loop
	 * goes on with the next job.
	 */
	private final void move(int[] indices, Vector jobs) {
		setLock(true);
		CallbackInfo cbi;
		SSJOB job;

		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;

		jsm.clearSelection();

		// Precondition: jobs holds at least indices.length jobs, in the same order as indices.
		// Job i is sent to row indices[i].
		for (int i = 0;i < indices.length;i++) {
			job = (SSJOB)jobs.elementAt(i);
			cbi = new CallbackInfo();
			cbi.resetPairs();
			cbi.addPair("$JOBNAME$", job.name);
			cbi.addPair("$QUEUETYPE$", EnumKit.getLabel(17, job.queue));

			getCommClient().moveJob(job.jobid, indices[i], cbi);

			ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

			if (clienterror == null) {
				statusBar.setMessage(MessageKit.getMessage(10902) + ": " + job.name);
				jsm.addSelectionInterval(indices[i], indices[i]);
			}
		}

		setLock(false);
	}

	/**
	 * Cancels each job in turn; a failure shows its error without stopping the loop. The vector
	 * passed in is emptied afterwards.
	 */
	private final void cancel(Vector jobs) {
		setLock(true);
		CallbackInfo cbi;
		SSJOB job;

		for (int i = 0;i < jobs.size();i++) {
			job = (SSJOB)jobs.elementAt(i);
			cbi = new CallbackInfo();
			cbi.resetPairs();
			cbi.addPair("$JOBNAME$", job.name);
			cbi.addPair("$QUEUETYPE$", EnumKit.getLabel(17, job.queue));

			getCommClient().cancelJob(job.jobid, cbi);

			ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

			if (clienterror == null) {
				statusBar.setMessage(MessageKit.getMessage(10903) + ": " + job.name);
			}
		}
		jobs.removeAllElements();
		jobs = null;
		setLock(false);
	}

	/**
	 * Deletes each job in turn. When a printer row is selected its display name is added to the
	 * request pairs next to the job name; a failure does not stop the loop. The vector passed in
	 * is emptied afterwards.
	 */
	private final void delete(Vector jobs) {
		setLock(true);
		CallbackInfo cbi;
		SSJOB job;

		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;

		for (int i = 0;i < jobs.size();i++) {
			job = (SSJOB)jobs.elementAt(i);
			cbi = new CallbackInfo();
			cbi.resetPairs();
			cbi.addPair("$JOBNAME$", job.name);

			int selidx = lsm.getFirstSelectedIndex();
			if (selidx > -1) { 
				cbi.addPair("$PRINTERNAME$", ((DATAINFO)ldm.get(selidx)).display_name);
			}

			getCommClient().deleteJob(job.jobid, cbi);

			ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

			if (clienterror == null) {
				statusBar.setMessage(MessageKit.getMessage(10904) + ": " + job.name);
			}
		}
		jobs.removeAllElements();
		jobs = null;
		setLock(false);
	}

	/**
	 * Submits every job to every chosen printer, num_copies each; printers form the outer loop, so
	 * 2 printers and 3 jobs make 6 calls, grouped by printer. One CallbackInfo is reused, with its
	 * pairs reset before each call. Both vectors are emptied afterwards.
	 */
	private final void submit(Vector jobs, Vector selections, int num_copies) {
		setLock(true);

		CallbackInfo cbi;
		SSJOB job;

		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;

		cbi = new CallbackInfo();

		for (int j = 0;j < selections.size();j++) {
			DATAINFO sel_data = (DATAINFO)selections.elementAt(j);

			for (int i = 0;i < jobs.size();i++) {
				job = (SSJOB)jobs.elementAt(i);
				cbi.resetPairs();
				cbi.addPair("$JOBNAME$", job.name);
				cbi.addPair("$PRINTERNAME$", sel_data.display_name);
				getCommClient().submitJob(job.jobid, num_copies, sel_data.db_sskey, cbi);
				ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

				if (clienterror == null) {
					statusBar.setMessage(MessageKit.getMessage(10905)
						+ ": " + job.name + ", " + LabelKit.getLabel(265) + ": "
						+ sel_data.display_name + ", " + MessageKit.getMessage(10906)
						+ ": " + num_copies);
				}
			}
		}
		jobs.removeAllElements();
		jobs = null;
		selections.removeAllElements();
		selections = null;
		setLock(false);
	}

	/**
	 * Stores the given OUTPUTDRIVER objects for printer sskey through putItems; a reply whose
	 * first element is 1 shows message 10 in the status bar.
	 */
	private final void saveOD(SSKEY_ELEMENT sskey, Vector od_vec) {
		setLock(true);

		CallbackInfo cbi;

		cbi = new CallbackInfo();
		cbi.resetPairs();

		getCommClient().putItems(sskey, OUTPUTDRIVER.class, od_vec, cbi);
		Vector data_vec = cbi.getCallbackData();

		ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());

		if (clienterror == null) {
			if (((Integer)data_vec.firstElement()).intValue() == 1) {
				setMessage(MessageKit.getMessage(10));
			}
		}
		if (data_vec != null) data_vec.removeAllElements();
		data_vec = null;

		setLock(false);
	}

	/**
	 * Fetches one job's thumbnail and shows it in the thumbnail window, checking the reply with
	 * quiet set to true. Only a non-null first element of the reply is shown.
	 */
	private final void getThumbnail(int jobid, String jobname, int queue_type) {
		setLock(true);
		CallbackInfo cbi = new CallbackInfo();

		cbi.resetPairs();
		cbi.addPair("$JOBNAME$", jobname);
		cbi.addPair("$QUEUETYPE$", EnumKit.getLabel(17, queue_type));
		getCommClient().getThumbnail(jobid, cbi);
		Vector data_vec = cbi.getCallbackData();

		ErrorBundle clienterror = checkResponse(cbi, true, getWorkArea());
		if (clienterror == null) {
			statusBar.setMessage(MessageKit.getMessage(10));
			if (data_vec != null && data_vec.size() > 0) {
				SSRGBIMAGE thumb_image = (SSRGBIMAGE)data_vec.firstElement();
				if (thumb_image != null) {
					showRGBImage(thumb_image, jobname);
				}
			}
		}
		if (data_vec != null) data_vec.removeAllElements();
		data_vec = null;

		setLock(false);
	}

	/**
	 * Updates the imaging card's thumbnail without taking the lock. With upd4Job true it asks for
	 * last_job_id, the job shown last, and clears the image when that id is not above 0; with
	 * false it asks for id 0. An empty reply leaves the image as it is, and a first element that
	 * is not an image clears it.
	 */
	private final void getImagerThumbnail(boolean upd4Job) {
		CallbackInfo cbi = new CallbackInfo();
		boolean show = true;

		cbi.resetPairs();
		if (upd4Job) {
			if (upvl.last_job_id > 0) {
				getCommClient().getThumbnail(upvl.last_job_id, cbi);
			} else {
				show = false;
			}
		} else {
			getCommClient().getThumbnail(0, cbi);
		}
		if (show) {
			Vector data_vec = cbi.getCallbackData();
			if (data_vec != null) {
				if (data_vec.size() > 0) {
					Object obj = data_vec.firstElement();
					if (obj instanceof SSRGBIMAGE) {
						upvl.updateImage((SSRGBIMAGE)obj, upd4Job);
					} else {
						upvl.updateImage(null, upd4Job);
					}
					obj = null;
				}
				data_vec.removeAllElements();
				data_vec = null;
			}
		} else {
			upvl.updateImage(null, upd4Job);
		}
	}

	/**
	 * Loads queue type for key into the job list with the current sort settings. The queue numbers
	 * follow initApp: printer 4, spool 3, image 2, auto 1. The previous first selected row is
	 * kept, clamped to the new length, and its job fills the info console and progress bar.
	 */
	private final void getQ(int type, SSKEY_ELEMENT key, String message) {
		setLock(true);

		CallbackInfo cbi;
		Vector data_vec;

		cbi = new CallbackInfo();
		cbi.resetPairs();

		// Sort settings are read here, so a header change reaches the server only on the next
		// load.
		getCommClient().getQueue(type, key, sort_type, sort_order, cbi);
		data_vec = cbi.getCallbackData();

		ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());
		if (clienterror == null) {
			DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
			DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
			DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
			DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
			int selj = jsm.getFirstSelectedIndex();

			jdm.replace(data_vec);

			if (data_vec != null && data_vec.size() > 0) {
				statusBar.setMessage(message);
				// Clamps the old selection: row 7 with 5 jobs becomes row 4, and no selection (-1)
				// becomes row 0.
				if (selj > data_vec.size() - 1) {
					selj = data_vec.size() - 1;
				} else if (selj < 0) {
					selj = 0;
				}
				jsm.setSelectionInterval(selj, selj);
				jobList.setIndexVisible(selj);
				if (selj >= 0) {
					SSJOB selected_job_temp = (SSJOB)jdm.get(selj);
					if (selected_job_temp != null) {
						jiconsole.refresh(selected_job_temp, this);
						pbar.setValue(selected_job_temp.percent);
					}
				}
				data_vec.removeAllElements();
				data_vec = null;

				// This path unlocks, resets the buttons for the new selection and returns,
				// skipping the shared tail below.
				setLock(false);
				setLockButtons();
				return;
			} else {
				// An empty or null queue clears the info console and progress bar but still shows
				// the queue message.
				jiconsole.refresh(null, null);
				pbar.setValue(0);
				statusBar.setMessage(message);
			}
		}
		setLock(false);
		setLockButtons();

		if (data_vec != null) data_vec.removeAllElements();
		data_vec = null;
	}

	/**
	 * Looks up the page setup for sskey. It first checks that sskey is in the server's PAGESETUP
	 * list, comparing keys by toString(), then fetches that PAGESETUP, and reads the imposition
	 * signature list only when the setup's signature is set. A null sskey returns at once.
	 */
	private final void getPSetup(SSKEY_ELEMENT sskey) {
		if (sskey == null) return;

		Vector data_vec;
		boolean tb = false, imposition = false;
		SSKEY_ELEMENT imposition_sskey = null;
		int vec_size;

		CallbackInfo cbi = new CallbackInfo();
		cbi.resetPairs();

		getCommClient().getLists(PAGESETUP.class, cbi);

		data_vec = cbi.getCallbackData();
		ErrorBundle clienterror = checkResponse(cbi, false, (FlipPanel)getWorkArea());

		if (clienterror == null && data_vec != null && data_vec.size() > 0) {
			DATAINFO tdata = null;

			for (int j = 0;j < data_vec.size();j++) {
				tdata = (DATAINFO)data_vec.elementAt(j);

				if (tdata == null) continue;
				if (tdata.db_sskey == null) continue;

				if (sskey.toString().equals(tdata.db_sskey.toString())) {
					tb = true;
					break;
				}
			}
		}
		if (data_vec != null) data_vec.removeAllElements();
		data_vec = null;

		if (tb) {
			cbi.resetPairs();
			getCommClient().getItems(sskey, PAGESETUP.class, cbi);
			data_vec = cbi.getCallbackData();
			clienterror = checkResponse(cbi, false, (FlipPanel)getWorkArea());

			if (clienterror == null && data_vec != null && data_vec.size() > 0) {
				PAGESETUP psetup = (PAGESETUP)data_vec.firstElement();
				if (psetup != null) {
					imposition_sskey = psetup.signature;
					if (imposition_sskey == null) {
						imposition = false;
					} else if (imposition_sskey.key == 0 && imposition_sskey.hkey == 0) {
						imposition = false;
					} else {
						imposition = true;
					}
				}
			}
			if (data_vec != null) data_vec.removeAllElements();
			data_vec = null;
		}
		if (imposition) {
			cbi.resetPairs();
			getCommClient().getLists(IMPOSITIONSIGNATURE.class, cbi);
			data_vec = cbi.getCallbackData();
			vec_size = (data_vec != null) ? data_vec.size() : 0;
			clienterror = checkResponse(cbi, false, (FlipPanel)getWorkArea());

			if (clienterror == null && data_vec != null && vec_size > 0) {
				DATAINFO tdata = null;

				for (int j = 0;j < vec_size;j++) {
					tdata = (DATAINFO)data_vec.elementAt(j);

					if (imposition_sskey.toString().equals(tdata.db_sskey.toString())) {
						break;
					}
				}
			}
			if (data_vec != null) data_vec.removeAllElements();
			data_vec = null;
		}
	}

	/**
	 * Reloads the printer list, then each printer's OUTPUTDRIVER, and reselects the previously
	 * selected printer row. An empty or null list ends the vessel's presenting state; a null list
	 * also disables the job actions and clears the info console and progress bar.
	 */
	private final void getODList() {
		setLock(true);

		CallbackInfo cbi;

		cbi = new CallbackInfo();
		cbi.resetPairs();

		getCommClient().getLists(OUTPUTDRIVER.class, cbi);

		ErrorBundle clienterror = checkResponse(cbi, false, getWorkArea());
		if (clienterror == null) {
			DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
			DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
			UserAppVessel uav = getUserAppVessel();
			Vector data_vec = cbi.getCallbackData();

			// Job actions are disabled while the printer list is replaced, but only once the
			// modules are on screen.
			if (uav.areModulesAdded()) {
				setLockButtons(true);
			}
			vecODLists = data_vec;
			// The old first selected row is read before removeAll so the same position can be
			// reselected afterwards.
			int first = lsm.getFirstSelectedIndex();
			ldm.removeAll();
			// The painter drops its driver vector until getOUTPUTDRIVERS has fetched every driver
			// for the new list, so rows are not drawn with drivers from the old one.
			od_painter.setReferenceVector(null); 
			ldm.add(data_vec);
			loaderList.setVisible(true);

			if (data_vec != null) {
				if (data_vec.size() > 0) {
					getOUTPUTDRIVERS(data_vec);
				} else {
					getUserAppVessel().setUserAppPresenting(false);
					loaderList.repaint();
				}					
			} else {
				getUserAppVessel().setUserAppPresenting(false);
				loaderList.repaint();
			}
			// reselect the previously selected printer, or the first one
			if (data_vec != null) {
				if (data_vec.size() > 0) {
					if (first > data_vec.size() - 1) {
						first = data_vec.size() - 1;
					} else if (first < 0) {
						first = 0;
					}
					lsm.setSelectionInterval(first, first);
					loaderList.setIndexVisible(first);
				}
			} else {
				setLockButtons(true);
				jiconsole.refresh(null, null);
				pbar.setValue(0);
			}
		}
		setLock(false);
	}


	/**
	 * Fetches one OUTPUTDRIVER per printer row into od_vec at that row's index, through an
	 * AppCallback that carries the index. Once every row has arrived, the painter gets od_vec,
	 * presenting ends and the list repaints. A failed fetch leaves its bit clear, and in that
	 * round the vector is not handed to the painter.
	 */
	private final void getOUTPUTDRIVERS(Vector data_vec) {
		if (data_vec == null) return;
		if (data_vec.size() <= 0) return;

		setLock(true);

		CallbackInfo cbi = null;
		AppCallback acb = null;
		int k;

		// Sized to the list and cleared, so isAllSet() tests only this round's rows.
		od_bitset.setSize(data_vec.size());
		od_bitset.clearAll();
		if (od_vec == null) {
			od_vec = new Vector();
		} else {
			od_vec.removeAllElements();
		}
		for (int i = 0;i < data_vec.size();i++) {
			// A null placeholder is appended before each fetch, so setElementAt at index k stays
			// in range when k equals i.
			od_vec.addElement(null);
			DATAINFO td = (DATAINFO)data_vec.elementAt(i);
			acb = new AppCallback(this, null, i);
			getCommClient().getItems(td.db_sskey, OUTPUTDRIVER.class, acb);
			ErrorBundle clienterror = checkResponse(acb, true, getWorkArea());

			if (clienterror == null) {
				statusBar.setMessage(MessageKit.getMessage(10));
				// The index comes back from the callback, tying the reply to the row it was asked
				// for.
				k = acb.getIndex();

				od_bitset.set(k);
				Vector tvec = acb.getCallbackData();
				// Only the first element of the reply is kept; an empty reply leaves the row's
				// entry null while still setting its bit.
				if (tvec.size() > 0) {
					od_vec.setElementAt(tvec.firstElement(), k);
				}
				if (od_bitset.isAllSet()) {
					od_painter.setReferenceVector(od_vec);
					getUserAppVessel().setUserAppPresenting(false);
					loaderList.repaint();
				}
				tvec.removeAllElements();
				tvec = null;
			}
		}
		setLock(false);
	}

	/**
	 * Creates the move-jobs notice and the submit chooser on the first call only; both take the
	 * vessel's content frame as parent. The notice is built from a label and the default text 1
	 * and reports under CMD_MOVEJOBS, while the chooser reports to actionListener.
	 */
	private void createNotices() {
		if (movejobs_notice == null) {
			String[] tstr = new String[2];
			tstr[0] = LabelKit.getLabel(10605) + ":";
			tstr[1] = "1";
			movejobs_notice = new Notice(52292, tstr, getUserAppVessel().getContentFrame());
			movejobs_notice.addActionListener(noticeActionListener);
			movejobs_notice.setActionCommand(CMD_MOVEJOBS);
			movejobs_notice.setTitle(LabelKit.getLabel(10604));
			movejobs_notice.pack();
		}

		if (submit_chooser == null) {
			submit_chooser = new SubmitChooser(getUserAppVessel().getContentFrame());
			submit_chooser.addActionListener(actionListener);
		}
	}

	/**
	 * Hides both dialogs if they exist, so a restart by initialise begins with none open.
	 */
	private void hideNotices() {
		if (movejobs_notice != null) {
			movejobs_notice.setVisible(false);
		}
		if (submit_chooser != null) {
			submit_chooser.setVisible(false);
		}
	}

	// --------------------------- Public Methods ------------------------
	public void initialise() {
		// Registers the app's listeners, prepares the dialogs, clears the imaging thumbnail and
		// any pending clear timer, then loads everything on a GET_INIT thread. It runs on start,
		// on refresh (CMD_20) and after a deferred printer configuration change. The vessel is put
		// into its presenting state only before its modules have been added.
		UserAppVessel vessel = getUserAppVessel();
		if (vessel != null && !vessel.areModulesAdded()) {
			vessel.setUserAppPresenting(true);
		}
		if (uqcl != null) {
			addQueueChangedListener(uqcl);
		}
		if (uccl != null) {
			addConfigChangedListener(uccl);
		}
		// Must come before the next two lines, which read submit_chooser's content to register it
		// as a config listener and user app component.
		createNotices();
		addConfigChangedListener((ConfigChangedListener)submit_chooser.getContent());
		addUserAppComponent((UserAppComponent)submit_chooser.getContent());
		if (upvl != null) {
			addPreviewListener(upvl);
			if (thumb_timer != null) {
				thumb_timer.stop_timing();
				thumb_timer = null;
			}
			upvl.clearImage();
		}
		hideNotices();

		(new CommThread(this, GET_INIT)).start();
	}

	/**
	 * Delegates to UserApp's lock and passes its int result through unchanged.
	 */
	public int setLock(boolean is_locked) {
		return super.setLock(is_locked);
	}

	/**
	 * Background start-up: loads the printer list, then the queue of whichever radio button is
	 * selected. The printer queue is loaded only when a printer row is selected, which getODList
	 * arranges whenever the list is not empty.
	 */
	private final void initApp() {
		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
		setLock(true);
		getODList();

		Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
		if (checkbox != null) {
			String next_q = checkbox.getLabel();

			if (next_q.equals(PRINTER_CHECKBOX_LABEL)) {
				int idx = lsm.getFirstSelectedIndex();
				if (idx >= 0) {
					DATAINFO data_temp = (DATAINFO)ldm.get(idx);
					statusBar.setMessage(MessageKit.getMessage(10912));
					getQ(4, data_temp.db_sskey, MSG_PRINTQ);
				}
			} else if (next_q.equals(SPOOL_CHECKBOX_LABEL)) {
				statusBar.setMessage(MessageKit.getMessage(10913));
				getQ(3, null, MSG_SPOOLQ);
			} else if (next_q.equals(IMAGE_CHECKBOX_LABEL)) {
				statusBar.setMessage(MessageKit.getMessage(10914));
				getQ(2, null, MSG_IMAGEQ);
			} else if (next_q.equals(AUTO_CHECKBOX_LABEL)) {
				statusBar.setMessage(MessageKit.getMessage(10915));
				getQ(1, null, MSG_AUTOQ);
			}
		}
		setLock(false);
	}


	public void dispose() {
		// thumbnail_frame is used here without a null check, so dispose relies on createGUI having
		// made it.
		thumbnail_frame.dispose();
		thumbnail_frame = null;

		Frame frame = (Frame)new Frame();
		frame.pack();
		frame.show();
		frame.dispose();
		frame = null;

		// Releases the menus, empties od_vec, mid_vec and both list models, then clears and
		// disposes the submit chooser.
		cleanMenus(actionListener);
		if (od_vec != null) od_vec.removeAllElements();
		if (mid_vec != null) mid_vec.removeAllElements();
		if (loaderList != null) {
			DefaultDataModel ldm = (DefaultDataModel)loaderList.getDataModel();
			if (ldm != null) ldm.removeAll();
		}
		if (jobList != null) {
			DefaultDataModel jdm = (DefaultDataModel)jobList.getDataModel();
			if (jdm != null) jdm.removeAll();
		}
		// dispose submit chooser
		if (submit_chooser != null) {
			submit_chooser.clearClientData();
			submit_chooser.dispose();
			submit_chooser = null;
		}
	}

	/**
	 * Detaches al from every menu item, empties each menu and removes it, then removes the menu
	 * bar from the content frame. Returns quietly when there is no vessel, frame or menu bar.
	 */
	protected void cleanMenus(ActionListener al) {
		UserAppVessel vessel = getUserAppVessel();
		if (vessel == null) return;

		Frame frame = vessel.getContentFrame();
		if (frame == null) return;

		MenuBar menubar = frame.getMenuBar();
		if (menubar == null) return;

		Menu menu;
		// walk backwards, removing a menu shifts the ones after it
		for (int i = menubar.getMenuCount() - 1;i >= 0;i--) {
			menu = (Menu)menubar.getMenu(i);
			for (int j = 0;j < menu.getItemCount();j++) {
				menu.getItem(j).removeActionListener(al);
			}
			menu.removeAll();
			menubar.remove(i);
		}
		frame.remove(menubar);
	}

	/**
	 * Shows rgb in the thumbnail window under the job's name, copying the content frame's
	 * background when there is one. pack() sizes the window to the image, and the location centres
	 * it on the screen measured from origin_pt. A null image does nothing.
	 */
	private final void showRGBImage(SSRGBIMAGE rgb, String title) {
		if (rgb != null) {
			thumbnail_frame.image.setSSRGBIMAGE(rgb);

			Frame frame = (Frame)getUserAppVessel().getContentFrame();
 
			thumbnail_frame.setTitle(title);
			if (frame != null) {
				thumbnail_frame.setBackground(frame.getBackground());
			}

			thumbnail_frame.pack();

			thumbnail_frame.setLocation(ImageProcessor.getCenteringPoint(origin_pt, Toolkit.getDefaultToolkit().getScreenSize(), thumbnail_frame.getSize()));

			thumbnail_frame.setVisible(true);
		}
	}

	private final void showRGBImage_OLD(SSRGBIMAGE rgb, String title) {
	}

	/**
	 * Refreshes the info console with the first selected job, passing true as a third argument;
	 * nothing happens when no job is found there.
	 */
	private final void infoAction() {
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		boolean b = false;
		SSJOB ssjob = null;
		int idx = jsm.getFirstSelectedIndex();

		ssjob = (SSJOB)jdm.get(idx);
		if (ssjob != null) {
			jiconsole.refresh(ssjob, this, true);
		}
	}

	/**
	 * Toggles bit 4 of the selected printer's OUTPUTDRIVER flags, the bit OPDRIVERCheckModel shows
	 * as its checkbox, and saves the driver in the background. For example flags 5 become 1 and 1
	 * becomes 5. The change is made in place on od_vec's object, so the list shows it before the
	 * save finishes.
	 */
	private final void printerAction() {
		OUTPUTDRIVER output_driver;
		DATAINFO current_data;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
		int printer_idx = lsm.getFirstSelectedIndex();

		if (printer_idx < 0) return;

		current_data = (DATAINFO)ldm.get(printer_idx);
		if (current_data == null) return;

		// Reads od_vec as filled by getOUTPUTDRIVERS; a row whose driver has not arrived yet is
		// left alone.
		output_driver = (OUTPUTDRIVER)od_vec.elementAt(printer_idx);
		if (output_driver == null) return;

		if ((output_driver.flags & 4) != 0) {	// it's set
			output_driver.flags &= ~4;
		} else {
			output_driver.flags |= 4;
		}

		Vector tvec = new Vector();
		tvec.addElement(output_driver);

		CommThread ct = new CommThread(this, SAVE_OD);
		ct.sskey = current_data.db_sskey;
		ct.data = tvec;
		ct.start();
	}

	/**
	 * Low-priority thread that waits for a launched preview process, then clears previewer_running
	 * and resets the status bar. If the wait is interrupted it also deletes the preview temp file.
	 * A null process returns without touching the flag.
	 */
	public static class PreviewWaitThread extends Thread {
		private Process psx;
		private final QueueManager owner;

		public void run() {
			if (psx == null) return;

			try {
				psx.waitFor();
				previewer_running = false;

				owner.statusBar.setMessage(MessageKit.getMessage(10));
			} catch (InterruptedException ex) {
				previewer_running = false;
				System.err.println(getClass() + " ===> " + ex);

				File vtmp = new File(Preview.PREVIEW_TEMP_FILE);
				if (vtmp.exists()) {
					vtmp.delete();
				}
			}
			previewer_running = false;
		}

		public PreviewWaitThread(QueueManager owner, Process psx) {
			super();
			this.owner = owner;
			this.psx = psx;
			setPriority(MIN_PRIORITY);
		}
	} // class PreviewWaitThread

	/**
	 * Starts the external preview for the first selected job. If the preview lock file exists, it
	 * locks the app and raises a notice; a non-null answer deletes the file and calls this method
	 * again. Otherwise it writes the connection and job details to the temp file, runs the preview
	 * script and, except on Mac, waits for it on a PreviewWaitThread.
	 */
	private final void viewAction() {
		File vtmp = null;
		if ((vtmp = new File(Preview.PREVIEW_LOCK_FILE)).exists()) {
			previewer_running = true;
			setLock(true);
			Notice n = new Notice(52293, lock_notice_str, getUserAppVessel().getContentFrame());
			n.setActionCommand(CMD_DEL_LOCKFILE);
			n.addActionListener(noticeActionListener);
			n.setTitle(MessageKit.getMessage(10928));
			n.pack();
			n.setVisible(true);
			return;
		} else {
			previewer_running = false;
		}

		if (previewer_running) {
			statusBar.setMessage(MessageKit.getMessage(10911));
			return;
		}
		statusBar.setMessage(MessageKit.getMessage(10928));

		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		boolean b = false;
		SSJOB ssjob = null;
		int idx = jsm.getFirstSelectedIndex();
		ssjob = (SSJOB)jdm.get(idx);

		String server_type = null;

		Runtime rt;
		String[] cmd = new String[5];

		// cmd[1] to cmd[4] become the temp file text, joined by spaces: host srv, port 5000, job
		// 42 and name A give "srv 5000 42 A". Only cmd[0] is executed as the command.
		try {
			server_type = System.getProperty("os.name");
			b = (server_type.indexOf("Mac") != -1);

			rt = Runtime.getRuntime();
			cmd[0] = PREVIEW_SCRIPT_NAME;
			cmd[1] = getComms().getRemoteAddress().getHostName();
			cmd[2] = Integer.toString(getComms().getRemotePort());
			cmd[3] = Integer.toString(ssjob.jobid);
			cmd[4] = ssjob.name;

			String[] cmd2 = new String[1];

			cmd2[0] = cmd[0];

			String psx = cmd2[0];

			previewer_running = true;

			Process pc = null;

			// the preview script reads host, port, job id and job name from bogeyman.tmp
			if (b) {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE,
					cmd[1] + " " + cmd[2] + " " + cmd[3] + " " + cmd[4]);
				// An os.name containing 'X', as in "Mac OS X", runs the script from the working
				// directory with a ./ prefix.
				if (server_type.indexOf((int)'X') != -1) {
					psx = "./" + psx;
				}
				pc = rt.exec(psx);
				return;
			} else {
				StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE,
					cmd[1] + " " + cmd[2] + " " + cmd[3] + " " + cmd[4]);
				// When LaunchPad.double_microsoft_wammy is set, the argument -m is added to the
				// script command.
				if (LaunchPad.double_microsoft_wammy) {
					psx += " -m";
				}
				pc = rt.exec(psx);
			}

			(new PreviewWaitThread(this, pc)).start();

		} catch (SecurityException ex) {
			// A failed launch reports to the status bar and stderr, and deletes any temp file
			// already written.
			setMessage(server_type + " ===> " + ex);
			System.err.println(getClass() + " ===> " + ex);
			File vtmp2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (vtmp2.exists()) {
				vtmp2.delete();
			}
		} catch (IOException ex2) {
			setMessage(server_type + " ===> " + ex2);
			System.err.println(getClass() + " ===> " + ex2);
			File vtmp2 = new File(Preview.PREVIEW_TEMP_FILE);
			if (vtmp2.exists()) {
				vtmp2.delete();
			}
		}
	}

	/**
	 * Preview through the in-process Previewer app, which is added through the task manager on
	 * first use; if setViewJob refuses the job, client error 600 is shown with an OK wizard.
	 */
	private final void viewAction2() {
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		boolean b = false;
		SSJOB ssjob = null;
		int idx = jsm.getFirstSelectedIndex();

		ssjob = (SSJOB)jdm.get(idx);

		if (previewer == null) {
			previewer = (Previewer)getTaskManager().addUserApp(7, 2000);
		}

		if (!previewer.setViewJob(ssjob)) {
			ErrorBundle error = ClientErrorKit.getErrorBundle(new CallbackInfo(600));
			error.wizard = get_GenericOK_Wizard(actionListener);
			getWorkArea().displayError(error);
		}
	}

	/**
	 * Force-nest works on the selected printer, not on a job; the printer's key and display name
	 * go to a FORCE_NEST thread.
	 */
	private final void forceNestingAction() {
		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
		DATAINFO di = null;
		int idx = lsm.getFirstSelectedIndex();

		if (idx != -1) {
			di = (DATAINFO)ldm.get(idx);
		}

		if (di == null) return;

		CommThread ct = new CommThread(this, FORCE_NEST);
		ct.sskey = di.db_sskey;
		ct.name = di.display_name;
		ct.start();
	}

	/**
	 * Opens the chooser in mode 11 with no job name and no selected jobs set.
	 */
	private final void testprintsAction() {
		submit_chooser.setJobName(null);
		submit_chooser.setMode(11);
		submit_chooser.setVisible(true);
	}

	/**
	 * Cancels the selected jobs on a CANCEL thread. The local mid_vec shadows the field, so the
	 * shared selection vector is not touched.
	 */
	private final void cancelAction() {
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		Vector tvec = null, mid_vec = null;
		int[] selected = null;
		selected = jsm.getSelected();
		if (selected != null) {
			mid_vec = (Vector)jdm.get(selected);
			CommThread ct = new CommThread(this, CANCEL);
			ct.data = mid_vec;
			ct.start();
		}
	}

	/**
	 * Same as cancelAction, but hands the selected jobs to a DELETE thread.
	 */
	private final void deleteAction() {
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		Vector tvec = null, mid_vec = null;
		int[] selected = null;
		selected = jsm.getSelected();
		if (selected != null) {
			mid_vec = (Vector)jdm.get(selected);
			CommThread ct = new CommThread(this, DELETE);
			ct.data = mid_vec;
			ct.start();
		}
	}

	/**
	 * Needs both a selected job and a selected printer. The app stays locked while the chooser is
	 * open; UserActionListener lets the chooser's event through the lock, starts the SUBMIT thread
	 * and unlocks.
	 */
	private final void submitAction() {
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
		DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
		DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
		DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;

		if (jsm.getFirstSelectedIndex() > -1) {
			int loader_idx = lsm.getFirstSelectedIndex();

			if (loader_idx > -1) {
				setLock(true);
				submit_chooser.setJobName(null);
				submit_chooser.setMode(12);
				submit_chooser.setSelectedJobs((Vector)jdm.get(jsm.getSelected()));
				submit_chooser.setPrinter((DATAINFO)ldm.get(loader_idx));
				submit_chooser.setVisible(true);
			}
		}
	}

	/**
	 * Locks the app and shows the position notice; every branch of NoticeActionListener's move
	 * handling releases the lock.
	 */
	private final void movejobsAction() {
		DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;

		if (jsm.getFirstSelectedIndex() > -1) {
			setLock(true);
			movejobs_notice.setVisible(true);
		}
	}

	/**
	 * Clears the deferred flag and restarts through initialise; the item listener calls it when
	 * the printer radio is chosen after a printer config change arrived while another queue was
	 * shown.
	 */
	protected void dispatchConfigChangedEvent() {
		configchanged = false;
		initialise();
	}

	/**
	 * Set by UserConfigChangedListener when the printer configuration changes while another queue
	 * is on screen.
	 */
	private boolean configchanged = false;

	private final boolean hasConfigChanged() {
		return configchanged;
	}

	/**
	 * Imaging card: s_image starts as an empty THUMB_DIM image drawn at half size, and
	 * thumbnail_cb, ticked at start, decides whether preview events fetch thumbnails at all.
	 */
	private final BPanel createThumbPanel() {
		GridBagLayout gridbag = new GridBagLayout();
		BPanel thumbPane = new BPanel(gridbag);
		GridBagConstraints c = new GridBagConstraints();

		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = SSConstants.INSETS_GAP_TLxR;
		c.fill = GridBagConstraints.NONE;
		s_image = new SimpleSSRGBIMAGE();
		s_image.setSkipMethod(SimpleSSRGBIMAGE.HALF_SIZE_HALF_PIXELS);
		s_image.setSSRGBIMAGE(THUMB_DIM);
		gridbag.setConstraints(s_image, c);
		thumbPane.add(s_image);

		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		c.insets = SSConstants.INSETS_GAP_ALL;
		thumbnail_cb = new Checkbox(LabelKit.getLabel(10606), true);
		gridbag.setConstraints(thumbnail_cb, c);
		thumbPane.add(thumbnail_cb);

		return thumbPane;
	}

	/**
	 * super(1, manager) runs first, then the field initialisers at the end of the class, so the
	 * listeners exist before createGUI wires them in.
	 */
	public QueueManager(TaskManager manager) {
		super(1, manager);
		createGUI();
	}

	// CommThread
	private static class CommThread extends Thread {
		/**
		 * One-shot worker: the caller fills the public fields it needs between construction and
		 * start(), and run() calls the owner method chosen by comm_action. Codes with no case do
		 * nothing. Each runs at minimum priority, and nothing here orders two such threads against
		 * each other.
		 */
		private int comm_action;
		public SSKEY_ELEMENT sskey;
		public int jobid;
		public int copies;
		public String name;
		public Vector data;
		public Vector printers;
		public int[] data_a;
		public int queuetype;

		public void run() {
			switch (comm_action) {
			case SUBMIT :
				owner.submit(data, printers, copies);
				break;
			case DELETE :
				owner.delete(data);
				break;
			case CANCEL :
				owner.cancel(data);
				break;
			case MOVE :
				// data_a holds target rows and data the jobs, paired by position.
				owner.move(data_a, data);
				break;
			case FORCE_NEST :
				owner.forceNest(sskey, name);
				break;
			case PRINT_DENSITYCHART :
				// copies is passed as the jobs argument of printDensityChart.
				owner.printDensityChart(sskey, copies);
				break;
			case GET_OD_LIST :
				owner.getODList();
				break;
			case GET_PSETUP :
				owner.getPSetup(sskey);
				break;
			case GET_PRINT_Q :
				owner.getQ(4, sskey, MSG_PRINTQ);
				break;
			case GET_SPOOL_Q :
				owner.getQ(3, null, MSG_SPOOLQ);
				break;
			case GET_IMAGE_Q :
				owner.getQ(2, null, MSG_IMAGEQ);
				break;
			case GET_IMAGER_THUMBNAIL :
				owner.getImagerThumbnail(false);
				break;
			case GET_IMAGER_DONE_THUMBNAIL :
				owner.getImagerThumbnail(true);
				break;
			case GET_AUTO_Q :
				owner.getQ(1, null, MSG_AUTOQ);
				break;
			case GET_THUMBNAIL :
				owner.getThumbnail(jobid, name, queuetype);
				break;
			case SAVE_OD :
				owner.saveOD(sskey, data);
				break;
			case GET_INIT :
				owner.initApp();
				break;
			}
		}

		/**
		 * Priority is set before start(), so the thread runs at MIN_PRIORITY from the beginning.
		 */
		public CommThread(QueueManager owner, int action) {
			super();
			this.owner = owner;
			comm_action = action;
			setPriority(MIN_PRIORITY);
		}

		private final QueueManager owner;
	} // class CommThread



	private class UserHeaderSortListener implements HeaderSortListener {
		/**
		 * Maps the header column to a server sort key: 0 to 0, 1 to 1, 2 to 3, any other to 4. It
		 * reloads through GET_INIT unless both old and new keys are 4; for example clicking column
		 * 4 after column 0 reloads, but a second click on column 4 that only flips the order does
		 * not, though the new order is kept for the next load.
		 */
		public void headerSortChanged(int col_id, int order) {
			int old_sort_type = sort_type;

			if (col_id > 2) {
				sort_type = 4;
			}
			switch (col_id) {
			case 0 :
				sort_type = 0;
				break;
			case 1 :
				sort_type = 1;
				break;
			case 2 :
				sort_type = 3;
				break;
			default :
				sort_type = 4;
			}
			sort_order = order;

			if (old_sort_type != sort_type || sort_type != 4) {
				(new CommThread(QueueManager.this, GET_INIT)).start();
			}
		}
	} // class UserHeaderSortListener


	/**
	 * Key listener attached to jobList in createWorkAreaPanel; keyPressed takes no action.
	 */
	private static class UserKeyListener extends KeyAdapter {
		public void keyPressed(KeyEvent e) {
		}

		private final QueueManager owner;

		UserKeyListener(QueueManager owner) {
			super();
			this.owner = owner;
		}
	}

	/**
	 * This subclass handles all user selections made in this app.
	 * These incur either a state change, or a change in visual presentation
	 * of the main contents of this window.
	 */
	private class UserActionListener implements ActionListener {
		/**
		 * Working fields overwritten by each event.
		 */
		private DATAINFO di;
		private MenuItem mi;
		private Button button;
		private BButton bbutton;
		private DragSource drags;
		private SSJOB ssjob;
		private int[] selected;
		private int index;

		public void actionPerformed(ActionEvent evt) {
			if (evt == null) return;

			// While the app is locked, every event except the chooser's is dropped; submitAction
			// locks before showing the chooser, and its answer must still get through.
			if (isLocked() && !(evt.getSource() instanceof SubmitChooser)) return;

			Object obj = evt.getSource();

			if (obj == null) return;

			DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
			DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
			DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
			DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;

			// Job list events carry ONE_CLICK or COUPLE_OF_CLICKS as their command.
			if (obj == jobList) {
				int[] selected = jsm.getSelected();

				if (selected != null) {
					try {
						if (mid_vec != null) {
							mid_vec.removeAllElements();
						}

						// mid_vec is refreshed on every job-list action; a move is given a copy
						// of it, taken when the move starts.
						mid_vec = (Vector)(jdm.get(selected));
					} catch (NullPointerException npe) {
						return;
					} catch (ArrayIndexOutOfBoundsException aib) {
						return;
					}
				}

				index = jsm.getFirstSelectedIndex();

				if (index > -1) {
					// A single click recomputes the buttons and shows the job in the info console
					// and progress bar.
					if (evt.getActionCommand().equals("ONE_CLICK")) {
						setLockButtons();
						ssjob = (SSJOB)jdm.get(index);
						if (ssjob != null) {
							jiconsole.refresh(ssjob, QueueManager.this);
						}
						pbar.setValue(ssjob.percent);
					} else if (evt.getActionCommand().equals("COUPLE_OF_CLICKS")) {
						// A double click fetches and shows the job's thumbnail when the printer
						// queue is shown; in other queues it asks the task manager to add another
						// user app.
						Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
						if (checkbox != null) {
							ssjob = (SSJOB)jdm.get(index);
							if ((checkbox.getLabel()).equals(PRINTER_CHECKBOX_LABEL)) {
								statusBar.setMessage(MessageKit.getMessage(10910) + "...");
								CommThread ct = new CommThread(QueueManager.this, GET_THUMBNAIL);
								ct.jobid = ssjob.jobid;
								ct.name = ssjob.name;
								ct.queuetype = ssjob.queue;
								ct.start();
							} else {
								getTaskManager().addUserApp(9, 2000);
							}
						}
					}
				} else {
					// No selection: the first call updates the select-all button, the second
					// disables the job actions, and the console and progress bar are cleared.
					setLockButtons();
					setLockButtons(true);
					jiconsole.refresh(null, null);
					pbar.setValue(0);
				}
			} else if (obj == loaderList) {
				// Selecting a printer enables the printer menu item and loads its queue in the
				// background; losing the selection empties the job list.
				index = lsm.getFirstSelectedIndex();
				if (index >= 0) {
					printer_mi.setEnabled(true);
					di = (DATAINFO)ldm.get(index);
					statusBar.setMessage(MessageKit.getMessage(10912));
					CommThread ct = new CommThread(QueueManager.this, GET_PRINT_Q);
					ct.sskey = di.db_sskey;
					ct.start();
				} else {
					printer_mi.setEnabled(false);
					jdm.removeAll();
					setLockButtons();
					statusBar.setMessage(MessageKit.getMessage(10907));
				}
			} else if (obj instanceof SubmitChooser) {
				if (submit_chooser.getMode() == 11) {
					;
				} else if (submit_chooser.getMode() == 12) {
					// Mode 12 result: element 0 is the copy count as an Integer, the rest are the
					// chosen printers. For [2, P1, P3] each selected job is submitted twice to P1
					// and twice to P3. The result is cloned before element 0 is removed, so the
					// chooser's own vector stays intact. The lock from submitAction is released
					// whether or not a result came back.
					Vector sel_prts = (Vector)submit_chooser.getResult();
					if (sel_prts != null) {
						Object tobj = null;
						Vector data = null;
						Integer num_copies = (Integer)sel_prts.firstElement();
						Vector prt_list = (Vector)sel_prts.clone();
						prt_list.removeElementAt(0);
						data = (Vector)jdm.get(jsm.getSelected());

						CommThread ct = new CommThread(QueueManager.this, SUBMIT);
						ct.data = data;
						ct.printers = prt_list;
						ct.copies = num_copies.intValue();
						ct.start();
					}
					setLock(false);
				} else if (submit_chooser.getMode() == 10) {
					// Mode 10: element 0 is the count, and each printer after it gets its own
					// PRINT_DENSITYCHART thread.
					Vector sel_prts = (Vector)submit_chooser.getResult();
					if (sel_prts != null) {
						CallbackInfo cbi = new CallbackInfo();
						Integer tint = (Integer)sel_prts.firstElement();
						int num = sel_prts.size();
						for (int i = 1;i < num;i++) {
							DATAINFO di = (DATAINFO)sel_prts.elementAt(i);
							CommThread ct = new CommThread(QueueManager.this, PRINT_DENSITYCHART);
							ct.copies = tint.intValue();
							ct.sskey = di.db_sskey;
							ct.start();
						}
					}
				} else {
					System.err.println(getClass() + " ** Error::  submit chooser has no idea what it is handling");
				}
			} else if (obj instanceof MenuItem || obj instanceof BButton) {
				// Menu items and buttons share one set of command strings, so an item and a button
				// with the same command reach the same branch.
				String action = null;

				if (obj instanceof MenuItem) {
					action = ((MenuItem)obj).getActionCommand();
				} else if (obj instanceof BButton) {
					action = ((BButton)obj).getActionCommand();
				}

				if (action == null) return;

				if (action.equals("CMD_18")) {
					getTaskManager().kill(QueueManager.this);
				} else if (action.equals("CMD_20")) {
					initialise();
				} else if (action.equals("CMD_26")) {
					// Selects rows 0 through size - 1, that is, every row.
					jsm.setSelectionInterval(0, jdm.getSize() - 1);
					setLockButtons();
				} else if (action.equals("CMD_2405")) {
					jsm.clearSelection();
					setLockButtons();
				} else if (action.equals("CMD_27")) {
					submitAction();
				} else if (action.equals("CMD_9")) {
					deleteAction();
				} else if (action.equals("CMD_2")) {
					cancelAction();
				} else if (action.equals("CMD_10")) {
					// The thumbnail window's own button hides it here.
					thumbnail_frame.setVisible(false);
				} else if (action.equals("CMD_1401")) {
					testprintsAction();
				} else if (action.equals("CMD_1400")) {
					forceNestingAction();
				} else if (action.equals("CMD_1402")) {
					viewAction();
				} else if (action.equals("CMD_1403")) {
					movejobsAction();
				} else if (action.equals("CMD_17")) {
					printerAction();
				} else if (action.equals("CMD_1103")) {
					getWorkArea().showContent();
				} else if (action.equals("CMD_34")) {
					infoAction();
				}
			}
		}
	} // class UserActionListener

	private class NoticeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Every event here comes from a Notice; the command set when the notice was built
			// picks the branch.
			Notice notice = (Notice)evt.getSource();

			if (notice.getActionCommand().equals(CMD_MOVEJOBS)) {
				DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
				DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
				int[] selected = null;
				String tstring = null;
				long index = 1;

				// A null result means the notice was dismissed: the lock from movejobsAction is
				// released and nothing moves.
				tstring = (String)((Notice)evt.getSource()).getResult();
				if (tstring == null) {
					setLock(false);
					return;
				}
				try {
					// Text that is not a number reopens the notice after unlocking, since
					// movejobsAction locks again.
					index = Long.parseLong(tstring);
				} catch (NumberFormatException nfe) {
					setLock(false);
					movejobsAction();
					return;
				}

				// the notice shows positions starting at 1
				index--;

				// The selected jobs are collected before removal, because removing rows shifts the
				// indices.
				selected = jsm.getSelected();
				if (mid_vec != null) {
					mid_vec.removeAllElements();
				}
				mid_vec = (Vector)(jdm.get(selected));

				// An entry of 0 or below is negative at this point and reopens the notice.
				if (index < 0) {
					setLock(false);
					movejobsAction();
					return;
				}

				// The list is reordered locally first; the MOVE thread then sends each job's new
				// row to the server.
				jdm.remove(selected);
				// A position at or past the end appends the jobs and clamps index to the old end. For
				// example, with 3 rows left, an entry of 10 gives index 9, which clamps to 3, so
				// the jobs land at rows 3 and 4.
				if (index >= jdm.getSize()) {
					index = jdm.getSize();
					jdm.add(mid_vec);
				} else {
					jdm.insert(mid_vec, (int)index);
				}

				jobList.setIndexVisible((int)index);

				// selected is overwritten in place with consecutive target rows starting at index.
				// For example, two jobs placed at index 1 become {1, 2}. move() pairs entry i of
				// this array with entry i of its copy of mid_vec.
				for (int i = 0;i < selected.length;i++) {
					selected[i] = (int)index++;
				}

				CommThread ct = new CommThread(QueueManager.this, MOVE);
				ct.data_a = selected;
				ct.data = (mid_vec != null) ? (Vector)mid_vec.clone() : null;
				ct.start();
				setLock(false);
				return;
			} else if (notice.getActionCommand().equals(CMD_DEL_LOCKFILE)) {
				Integer answer = null;
				// Any non-null answer is taken as agreement to delete the lock file and retry the
				// preview.
				answer = (Integer)notice.getResult();
				if (answer == null) {
					setLock(false);
				} else {
					File tf = new File(Preview.PREVIEW_LOCK_FILE);
					if (tf.exists()) {
						tf.delete();
					}
					setLock(false);
					viewAction();
				}
			}
		}
	} // class NoticeActionListener


	/**
	 * Keeps the imaging card's thumbnail in step with preview events while thumbnail_cb is ticked.
	 * last_job_id is the job of the image shown, or -1 while the placeholder is shown. A thumbnail
	 * shown after imaging is done stays THUMB_SHOWTIME, after which the timer calls expire().
	 */
	private class UserPreviewListener implements PreviewListener, Timeable {
		int last_job_id = -1;

		public void previewChanged(PreviewEvent pv) {
			if (thumbnail_cb.getState()) {
				// Done events fetch the last job's thumbnail and change events the current one,
				// each on its own thread.
				if (pv.isPreviewDone()) {
					CommThread ct = new CommThread(QueueManager.this, GET_IMAGER_DONE_THUMBNAIL);
					ct.start();
				} else if (pv.isPreviewChanged()) {
					CommThread ct = new CommThread(QueueManager.this, GET_IMAGER_THUMBNAIL);
					ct.start();
				}
			}
		}

		public void expire() {
			clearImage();
		}

		/**
		 * Resets to the empty placeholder and lays out the parent again so the card fits its size;
		 * synchronized with updateImage.
		 */
		private final synchronized void clearImage() {
			upvl.last_job_id = -1;
			s_image.setSSRGBIMAGE(THUMB_DIM);
			s_image.invalidate();
			if (s_image.getParent() != null) {
				s_image.getParent().validate();
			}
		}

		/**
		 * A new thumbnail stops any pending clear timer, and a null one shows the placeholder.
		 * After a done event with an image, a fresh timer clears it 10 seconds later unless
		 * another thumbnail arrives first.
		 */
		public synchronized void updateImage(SSRGBIMAGE next_thumb, boolean next_imaging_is_done) {
			if (next_thumb != null) {
				upvl.last_job_id = next_thumb.jobid;
				s_image.setSSRGBIMAGE(next_thumb);
				if (thumb_timer != null) {
					thumb_timer.stop_timing();
					thumb_timer = null;
				}
			} else {
				upvl.last_job_id = -1;
				s_image.setSSRGBIMAGE(THUMB_DIM);
			}
			s_image.invalidate();
			if (s_image.getParent() != null) {
				s_image.getParent().validate();
			}
			if (next_imaging_is_done && next_thumb != null) {
				thumb_timer = new Timer(this, THUMB_SHOWTIME);
				thumb_timer.start();
			}
		}
	} // class UserPreviewListener


	/**
	 * This subclass handles all queue change events made in this app.
	 * These incur either a state change, or a change in visual presentation
	 * of the main contents of this window.
	 */
	private class UserQueueChangedListener implements QueueChangedListener {

		/**
		 * Reloads a queue only when the changed queue is the one on screen.
		 */
		public UserQueueChangedListener() {
			super();
		}

		/**
		 * The flags are tested independently, so one event can name several queues; only the one
		 * shown is reloaded.
		 */
		public void queueChanged(QueueChangedEvent e) {
			if (e.isImageQueueChanged()) {
				imageQueueChanged(e);
			}
			if (e.isSpoolQueueChanged()) {
				spoolQueueChanged(e);
			}
			if (e.isAutodetectQueueChanged()) {
				autodetectQueueChanged(e);
			}
			if (e.isPrinterQueueChanged()) {
				printerQueueChanged(e);
			}
		}

		public void imageQueueChanged(QueueChangedEvent e) {
			Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
			if (checkbox != null) {
				if ((checkbox.getLabel()).equals(IMAGE_CHECKBOX_LABEL)) {
					statusBar.setMessage(MessageKit.getMessage(10920));
					(new CommThread(QueueManager.this, GET_IMAGE_Q)).start();
				}
			}
		}

		public void spoolQueueChanged(QueueChangedEvent e) {
			Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
			if (checkbox != null) {
				if ((checkbox.getLabel()).equals(SPOOL_CHECKBOX_LABEL)) {
					statusBar.setMessage(MessageKit.getMessage(10921));
					(new CommThread(QueueManager.this, GET_SPOOL_Q)).start();
				}
			}
		}

		public void autodetectQueueChanged(QueueChangedEvent e) {
				Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
				if (checkbox != null) {
				if ((checkbox.getLabel()).equals(AUTO_CHECKBOX_LABEL)) {
					statusBar.setMessage(MessageKit.getMessage(10922));
					(new CommThread(QueueManager.this, GET_AUTO_Q)).start();
				}
			}
		}

		public void printerQueueChanged(QueueChangedEvent e) {
			// The printer queue reloads only when a printer row is selected; otherwise only a
			// status message is shown.
			DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
			DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;
			Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
			if (checkbox != null) {
				if ((checkbox.getLabel()).equals(PRINTER_CHECKBOX_LABEL)) {
					DATAINFO data = null;
					int index = -1;
					index = lsm.getFirstSelectedIndex();
					if (index != -1) {
						data = (DATAINFO)ldm.get(index);
					}
					if (data != null) {
						statusBar.setMessage(MessageKit.getMessage(10923));
						CommThread ct = new CommThread(QueueManager.this, GET_PRINT_Q);
						ct.sskey = data.db_sskey;
						ct.start();
					} else {
						statusBar.setMessage(MessageKit.getMessage(10908));
					}
				}
			}
		}
	} // UserQueueChangedListener class


	private class OPDRIVERCheckModel extends BCheckboxModel {
		/**
		 * Checkbox model for the printer rows: a row is checked when bit 4 of its OUTPUTDRIVER
		 * flags is set. Rows beyond od_vec or without a driver read as unchecked and ignore
		 * changes.
		 */
		public boolean getState(int index) {
			if (od_vec == null) return false;
			if (index >= od_vec.size() || od_vec.elementAt(index) == null) return false;
			if ((((OUTPUTDRIVER)od_vec.elementAt(index)).flags & 4) != 0) {	// it's set
				return true;
			}
			return false;
		}

		/**
		 * Sets or clears bit 4 on the driver in place, then saves just that driver for the row's
		 * printer on a SAVE_OD thread. Example: flags 1 with state true become 5.
		 */
		public void setState(int index, boolean state) {
			if (od_vec == null) return;
			if (index >= od_vec.size() || od_vec.elementAt(index) == null) return;
			OUTPUTDRIVER od = (OUTPUTDRIVER)od_vec.elementAt(index);
			if (state) {
				od.flags |= 4;
			} else {
				od.flags &= ~4;
			}

			Vector tvec = new Vector();
			tvec.addElement(od);

			DATAINFO di = (DATAINFO)((DefaultDataModel)loaderList.datamodel).get(index);
			if (di == null) return;

			CommThread ct = new CommThread(QueueManager.this, SAVE_OD);
			ct.sskey = di.db_sskey;
			ct.data = tvec;
			ct.start();
		}

		/**
		 * Places the inherited check_rect at the list canvas's top-left inset and sizes it to the
		 * data-type list image.
		 */
		public OPDRIVERCheckModel() {
			super();
			Rectangle r;
			r = check_rect;
			r.setLocation(loaderList.canvas.insets.left, loaderList.canvas.insets.top);
			r.setSize(SSImages.DATATYPE_IMAGE_LIST_DIM.width,
				SSImages.DATATYPE_IMAGE_LIST_DIM.height);
		}
	}


private class UserItemListener implements ItemListener {
	/**
	 * Working fields overwritten by each radio change.
	 */
	Checkbox chbox;
	int i;
	DATAINFO di;
	int[] selected;
	int index;

	/**
	 * On a radio change the job list is emptied, the loader card switched and the chosen queue
	 * loaded in the background. Returning to the printer queue restarts through
	 * dispatchConfigChangedEvent if a printer config change was deferred; otherwise it loads the
	 * selected printer's queue, or shows a status message when no printer is selected.
	 */
	public void itemStateChanged(ItemEvent evt) {
	DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
	DefaultDataModel ldm = (DefaultDataModel)loaderList.datamodel;
	DefaultSelectionModel lsm = (DefaultSelectionModel)loaderList.selectionmodel;

	if (evt.getSource() instanceof Checkbox) {
		chbox = (Checkbox)evt.getSource();

		jdm.removeAll();
		if ((chbox.getLabel()).equals(IMAGE_CHECKBOX_LABEL)) {
			printer_mi.setEnabled(false);
			statusBar.setMessage(MessageKit.getMessage(10916));
			((CardLayout)loaderPane.getLayout()).show(loaderPane, card_image);
			(new CommThread(QueueManager.this, GET_IMAGE_Q)).start();
		} else if ((chbox.getLabel()).equals(SPOOL_CHECKBOX_LABEL)) {
			printer_mi.setEnabled(false);

			statusBar.setMessage(MessageKit.getMessage(10917));
			((CardLayout)loaderPane.getLayout()).show(loaderPane, card_blank);
			(new CommThread(QueueManager.this, GET_SPOOL_Q)).start();
		} else if ((chbox.getLabel()).equals(AUTO_CHECKBOX_LABEL)) {
			printer_mi.setEnabled(false);
			statusBar.setMessage(MessageKit.getMessage(10918));
			((CardLayout)loaderPane.getLayout()).show(loaderPane, card_blank);
			(new CommThread(QueueManager.this, GET_AUTO_Q)).start();
		} else if ((chbox.getLabel()).equals(PRINTER_CHECKBOX_LABEL)) {
			((CardLayout)loaderPane.getLayout()).show(loaderPane, card_list);
			if (!hasConfigChanged()) {
				di = null;
				index = lsm.getFirstSelectedIndex();
				if (index != -1) {
					di = (DATAINFO)ldm.get(index);
				}
				if (di != null) {
					printer_mi.setEnabled(true);
					statusBar.setMessage(MessageKit.getMessage(10923));
					CommThread ct = new CommThread(QueueManager.this, GET_PRINT_Q);
					ct.sskey = di.db_sskey;
					ct.start();
				} else {
					printer_mi.setEnabled(false);
					statusBar.setMessage(MessageKit.getMessage(10908));
				}
			} else {
				dispatchConfigChangedEvent();
			}
		}
	}
	}
} // class UserItemListener

	private class UserConfigChangedListener implements ConfigChangedListener {
		/**
		 * A printer config change restarts loading at once when the printer queue is shown;
		 * otherwise configchanged is set and acted on when the printer radio is next chosen.
		 */
		public void configChanged(ConfigChangedEvent e) {
			if (e.isPrinterConfigChanged()) {
				printerConfigChanged(e);
			}
		}

		public void printerConfigChanged(ConfigChangedEvent e) {
			Checkbox checkbox = queueCheckGroup.getSelectedCheckbox();
			if (checkbox != null) {
				if ((checkbox.getLabel()).equals(PRINTER_CHECKBOX_LABEL)) {
					CommThread ct = new CommThread(QueueManager.this, GET_INIT);
					ct.start();
				} else {
					configchanged = true;
				}
			}
		}
	} // UserConfigChangedListener class


	// ---------------------- Private data structures -------------

	private UserHeaderSortListener sortListener = new UserHeaderSortListener();

	private UserKeyListener keylistener = new UserKeyListener(this);

	/**
	 * Built during field initialisation, before the constructor body runs, so createGUI can hand
	 * it to every component.
	 */
	private UserActionListener actionListener = new UserActionListener();

	/**
	 * Created by createNotices on first use and reused for every move.
	 */
	private Notice movejobs_notice = null;

	private UserItemListener itemListener = new UserItemListener();

	/**
	 * Also reached by getImagerThumbnail to read last_job_id and update the image.
	 */
	private UserPreviewListener upvl = new UserPreviewListener();

	/**
	 * Imaging card image, created in createThumbPanel and updated by upvl.
	 */
	private SimpleSSRGBIMAGE s_image;

	/**
	 * A new clear timer is created only after any previous one has been stopped and dropped, so at
	 * most one is referenced.
	 */
	private Timer thumb_timer = null;

	/**
	 * After a drop on the job list, sends a MOVE for the selected rows, each job going to the row
	 * it now holds in the selection.
	 */
	private DNDListener dnd_listener = new DNDListener() {
		//------------------------------------------
		// DNDListener interface methods
		//------------------------------------------
		public final void dropProcessed(DragSourceDragEvent dsde, int operation) {
		}

		// Without a selection nothing is sent; a failure while reading the selected jobs also ends
		// quietly.
		public final void dropFinalized(Component source, int operation) {
			DefaultSelectionModel jsm = (DefaultSelectionModel)jobList.selectionmodel;
			DefaultDataModel jdm = (DefaultDataModel)jobList.datamodel;
			int[] selected = null;
			selected = jsm.getSelected();
			if (selected != null) {
				try {
					if (mid_vec != null) {
						mid_vec.removeAllElements();
					}

					mid_vec = (Vector)(jdm.get(selected));
				} catch (NullPointerException npe) {
					return;
				} catch (ArrayIndexOutOfBoundsException aib) {
					return;
				}
				CommThread ct = new CommThread(QueueManager.this, MOVE);
				ct.data_a = selected;
				ct.data = (mid_vec != null) ? (Vector)mid_vec.clone() : null;
				ct.start();
			}
		}
	};
}
