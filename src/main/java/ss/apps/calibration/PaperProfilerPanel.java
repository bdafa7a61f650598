/*
 * Edits one DENSITYLUT paper profile held on a server. It loads the item, shows its info text, a
 * chart of density patches with a Yule-Nielsen field, and four ink-limit fields, and writes those
 * fields back into the item when saving. Server work runs on CommThread workers that call the
 * panel's synchronized COMM_ methods, so only one exchange with the comm client runs at a time,
 * and most exchanges hold the GUI lock through setUpdating. Measuring goes in this order: choose
 * an instrument, measure a patch (which gets a session ID, registers the push listener and begins
 * measurement), let pushed results fill the selected patch and advance, then close the instrument.
 * last_saved keeps a clone from the last load or save, so getSavedState can report unsaved
 * changes.
 */
package ss.apps.calibration;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserApp;
import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.jobmanagement.SubmitChooser;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BMenuItem;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.TabPanel;
import ss.awt.event.SelectionEvent;
import ss.awt.event.SelectionListener;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.SessionPushEvent;
import ss.comm.event.SessionPushListener;
import ss.data.BPPSETTINGS;
import ss.data.DENSITYLUT;
import ss.data.PAGESETUP;
import ss.data.PATCHDENSITY;
import ss.data.SPECTROPHOTOMETERINFO;
import ss.data.SSINTEGER;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLP_PUSH_HEADER;
import ss.dnd.DNDManager;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;

public class PaperProfilerPanel extends AbstractEditor
{
	/*============================================================================
	 *
	 * Constants
	 *
	============================================================================*/
	public static final 		double	YULE_MIN = 0.0;

	/**
	 * Upper bound for a stored Yule-Nielsen number when pete_fudge is off. YULE_MIN is the lower
	 * bound in both cases, and values outside the bounds are shown as YN_NUM_DEFAULT.
	 */
	public static final 		double	YULE_MAX = 10.0;

	private static final		double	YN_NUM_DEFAULT  = 2.0f;

	/**
	 * Values for print_mode. PRINT_NONE means no print request is waiting on the submit chooser,
	 * so a chooser result that arrives in this state is ignored.
	 */
	private static final		int		PRINT_NONE		= 0;

	private static final		int		PRINT_DENSITIES	= 1;

	private static final		int		PRINT_LIMITS	= 2;

	/**
	 * CommThread action codes 1000 to 1008 are dispatched in CommThread.run to the matching COMM_
	 * methods. The codes 6000 to 6006 used for load, save, save-as, rename, new, delete and init
	 * are dispatched in the same switch.
	 */
	public static final	int	COMM_PRINT_DENSITYCHART		= 1000;

	public static final	int	COMM_PRINT_LIMITSCHART		= 1001;

	public static final	int	COMM_ABORT					= 1002;

	public static final	int	COMM_GET_SID				= 1003;

	public static final	int	COMM_RETIRE_SID				= 1004;

	public static final	int	COMM_MEASURE_PATCH			= 1005;

	public static final	int	COMM_CLOSE_INSTRUMENT		= 1006;

	public static final	int	COMM_DO_BEEP				= 1007;

	public static final	int	COMM_CHANGE_SEPTYPE			= 1008;

	/*============================================================================
	 *
	 * Class private members
	 *
	============================================================================*/
								/**
								 * A flag for the state of this Editor. If true, the editor is
								 * somehow not fully user accesible (for use as a part of Wizard)
								 */
	private boolean				restricted_mode		= false;

								// Widens the allowed range of the Yule-Nielsen number
	private boolean				pete_fudge			= true;

	/**
	 * Clone of dlut taken after each successful load or save. getSavedState compares the edited
	 * dlut against it with sameAs.
	 */
	private DENSITYLUT			last_saved			= null;

	/**
	 * The DENSITYLUT being edited. It is null until COMM_load succeeds, and the update and getItem
	 * methods skip their work while it is null.
	 */
	private DENSITYLUT			dlut				= null;

	/**
	 * Instrument session obtained by COMM_get_SID. Only a successful COMM_closeinstrument sets it
	 * back to null, and every instrument call needs it to be non-null.
	 */
	private SSINTEGER			sessionID			= null;

	/**
	 * Registered under sessionID, so that pushed measurement results reach sessionPushed.
	 */
	private UserSessionPushListener	push_listener	= new UserSessionPushListener();

	/**
	 * Created the first time an error push arrives and reused afterwards. Its action event
	 * releases the GUI lock that showPushErrorNotice takes.
	 */
	private Notice				pushErrorNotice			= null;

								/** The UserApp drag_and_drop manager */
	private DNDManager			dman;

								/** The UserApp appearance-setting object	 */
	private UserAppLook			appLook;

								/** The main ToolBar panel	 */
	private BPanel				toolbar;

								/** The ToolBar buttons */
	private BButton				new_button, delete_button;

								/* The Panels of UI */
	private SubmitChooser		submit_chooser		= null;

	/**
	 * Built in createControlPanel even in restricted mode, because measuring, import and getItem
	 * use it whether or not its tab is shown.
	 */
	private PaperProfileChart	chart_panel			= null;

	private BPanel				chart_add_panel		= null;

	private BPanel				inklimits_add_panel	= null;

	private TextArea			info_area			= null;

	private TabPanel			tab_panel			= null;

	private BPanel				inklimits_panel		= null;

	private BPanel				toolbar_panel		= null;

	private InputField			onelimit_field		= null;

	private InputField			twolimit_field		= null;

	private InputField			threelimit_field	= null;

	private InputField			fourlimit_field		= null;

	private Checkbox			do_sort_check		= null;

	private Checkbox			visual_cyan_check	= null;

	private Checkbox			visual_magenta_check= null;

	private Checkbox			visual_yellow_check	= null;

	private Checkbox			visual_orange_check	= null;

	private Checkbox			visual_green_check	= null;

								// Panel for the visual checkboxes
	private BPanel				visuals_panel		= null;

	private BButton				measurepatch_button	= null;

	private BButton				closeinstrument_button	= null;

	private Color				cool_bg				= null;

	private ImageProcessor		IPU					= new ImageProcessor();

								/** The Yule-Nielsen number field	 */
	private InputField           yn_num_field         = null;

	/**
	 * Index 0 holds a placeholder entry. Each index i above 0 refers to photoms element i-1, which
	 * is the mapping COMM_measuredensity and adjustMeasureButtons rely on.
	 */
	private BChoice              instrument_choice    = null;

								/** The GUI Menu structure */
	private Menu				toolmenu;

	private BMenuItem			debug_mi;

								/** The new wizard for PSETUP elements	 */
	private BPanel				custom_new_panel	= null;

	private BList				psetup_list			= null;

	private DefaultDataModel	psetup_dm			= null;

	private DefaultSelectionModel	psetup_sm		= null;

								/* Filtered lists */
	public Vector				filtered_psdis		= new Vector();

	/* Remember the last directory from which we got a file	 */
	private String				last_directory		= null;

	/* Remember the last file	 */
	private String				last_file			= null;

	/* Control variable for printing densitychart/inklimits	 */
	private int					print_mode			= PRINT_NONE;

								/** Listeners */
	private UserActionListener	action_listener		= new UserActionListener();
	private UserItemListener	item_listener		= new UserItemListener();

	private UserSelectionListener	selection_listener = new UserSelectionListener();

								/** Object state */
	private boolean				is_compare			= false;
	/**
	 * One-shot flags that getItem reads and then clears. is_save makes getItem sort or refresh the
	 * chart's patch order before copying; is_compare only refreshes it.
	 */
	private boolean				is_save				= false;

								/** The list of SPECTROPHOTOMETERINFO elements	 */
	private Vector				photoms				= new Vector();

								/** Marks that the measurement process has started	 */
	private boolean				measurement_started	= false;

								/** The last active septype for the measured session	 */
	private int					last_septype		= 0;

								// The last driver used for a measurement
	private String				last_dll				= null;

								/** The communication worker thread */
	private CommThread			comm_T				= null;


	/*============================================================================
	 *
	 * Updating methods
	 *
	============================================================================*/

	private final void			showPushErrorNotice			(String message)
	{
		// The Notice is built once with a three-entry message array. Later calls replace only the
		// message text and keep the same dialog and listener.
		if (pushErrorNotice == null) {
			String[] messages = new String[3];
			messages[0] = ActionKit.getLabel(1103);
			messages[1] = null;
			messages[2] = message;

			pushErrorNotice = new Notice(52293, messages, getUserApp().getUserAppVessel().getContentFrame());
			pushErrorNotice.addActionListener(action_listener);
		} else {
			String[] messages = new String[1];
			messages[0] = message;
			pushErrorNotice.setMessage(messages);
		}

		// Locks the GUI while the notice is up. The lock is released in UserActionListener when
		// this notice fires its action.
		setUpdating(true);
		pushErrorNotice.setVisible(true);

		setMessage(message);
	}

	/**
	 * Selects the next PATCH in the chart and switches the
	 * measured septype if the new PATCH needs another one
	 */
	private final void			selectNextPatch			()
	{
		DensityPatch		dp;
		int					septype;

		// The chart moves its selection forward and returns the newly selected patch, whose band
		// decides the separation type the instrument must read next.
		dp		= chart_panel.getAndSelectNextPatch();
		septype	= DensityPatch.bandToSeptype[dp.bandtype];
		// A server call is made only when the band needs a different septype. For example, if
		// last_septype is 1 and the new patch maps to 2, a locked COMM_CHANGE_SEPTYPE thread sends
		// 2.
		if (last_septype != septype) {
			comm_T			= new CommThread(this, COMM_CHANGE_SEPTYPE);
			comm_T.number	= septype;
			comm_T.start();
		}
	}

	/**
	 * Shows a message on the UserApp message line
	 *
	 * @param	message_band the id of the message
	 */
	public void					setMessage					(int message_band)
	{	UserApp				uapp = getUserApp();
		// Calls with no UserApp attached are ignored, so messages sent before the editor is
		// attached are dropped.
		if (uapp != null) {
			uapp.setMessage( MessageKit.getMessage(message_band) );
		}
	}

	public void					setMessage					(String message)
	{	UserApp				uapp = getUserApp();
		if (uapp != null) {
			uapp.setMessage(message);
		}
	}

	/**
	 * Sets the drag and drop manager
	 *
	 * @param	dragAndDropManager the UserApp dnd_manager
	 */
	public void					setDNDManager				(DNDManager dragAndDropManager)
	{
		dman	= dragAndDropManager;
	}

	/**
	 * Sets the appearance-setting object
	 *
	 * @param	look	the UserApp look it has
	 */
	public void					setUserAppLook				(UserAppLook look)
	{
		appLook = look;
	}

	/**
	 * Dispose of the component
	 */
	public void					dispose						()
	{
		// Runs on the calling thread and waits for any COMM_ call in progress, because
		// COMM_retire_SID is synchronized on this panel.
		COMM_retire_SID();
	}

	/**
	 * Intended to initialise me here	 *
	 */
	public void					initialise					()
	{
		// The submit chooser is created only once, so repeated initialise calls reuse it and its
		// single action listener.
		if (submit_chooser == null) {
			submit_chooser = new SubmitChooser(getUserApp().getUserAppVessel().getContentFrame());
			submit_chooser.addActionListener(action_listener);
		}

		// The chooser's content is registered with the UserApp on every call, not only the first
		// one.
		getUserApp().addUserAppComponent((UserAppComponent)(submit_chooser.getContent()));
		// The chart needs the comm client before anything is imported or measured into it.
		chart_panel.setCommClient( getCommClient() );
		// Action 6006 runs COMM_init in the background with the GUI locked, filling photoms and
		// the instrument choice.
		comm_T	= new CommThread(this, 6006, null, true);
		comm_T.start();
	}

	/**
	 * Update the GUI	 *
	 */
	private final void			updatePanel					()
	{
		// Fills the three tabs from dlut. Each step returns early or does nothing when dlut is
		// null.
		updateInfoArea();

		updateChartArea();

		updateLimitArea();
	}

	private final void			updateLimitArea				()
	{
		if (dlut != null) {
			// A stored limit of zero or less is shown as that field's maximum. For example,
			// oneinklimit 0 shows 100, while 85 shows 85. getItem later writes the shown value
			// back, so the default is stored on the next save.
			onelimit_field.setDoubleValue(		dlut.oneinklimit <= 0.0 ? 100.0 : dlut.oneinklimit );
			twolimit_field.setDoubleValue(		dlut.twoinklimit <= 0.0 ? 200.0 : dlut.twoinklimit );
			threelimit_field.setDoubleValue(	dlut.threeinklimit <= 0.0 ? 300.0 : dlut.threeinklimit );
			fourlimit_field.setDoubleValue(		dlut.fourinklimit <= 0.0 ? 400.0 : dlut.fourinklimit );
		}
	}

	private final void			updateChartArea				()
	{
		if (dlut != null) {
			// A stored value outside the range the field accepts shows YN_NUM_DEFAULT. While
			// pete_fudge is set, that range reaches 10000 instead of YULE_MAX.
			if ((dlut.yulenielsen_num >= YULE_MIN) && (dlut.yulenielsen_num <= (pete_fudge ? 10000.0 : YULE_MAX))) {
				yn_num_field.setDoubleValue(dlut.yulenielsen_num);
			} else {
				yn_num_field.setDoubleValue(YN_NUM_DEFAULT);
			}

			// The chart is redrawn before the colourspace decides which visual checkboxes exist,
			// and updateShowVisualChecks then copies the chart's visual state into those
			// checkboxes.
			chart_panel.updateChart( dlut );

			enableMeasureVisuals(dlut.colourspace);

			updateShowVisualChecks();
		}
	}

	private final void			enableMeasureVisuals		(int colourspace)
	{
		int				i1		= 0;
		boolean			cyan	= false;
		boolean			magenta	= false;
		boolean			yellow	= false;
		boolean			orange	= false;
		boolean			green	= false;

		// Chooses the visible checkboxes. Colourspace 2, 3 or 6 shows cyan, magenta and yellow; 7
		// shows all five; 0 and any other value shows none.
		switch (colourspace) {
			case 0:
				i1++;
				break;
			case 2:
			case 6:
				cyan	= true;
				magenta	= true;
				yellow	= true;
				i1++;
				break;
			case 3:
				cyan	= true;
				magenta	= true;
				yellow	= true;
				break;
			case 7:
				cyan	= true;
				magenta	= true;
				yellow	= true;
				orange	= true;
				green	= true;
				i1++;
				break;
		}

		// A hidden checkbox also counts as off wherever showVisual is called, because those calls
		// combine getState with isVisible.
		visual_cyan_check.setVisible( cyan );
		visual_magenta_check.setVisible( magenta );
		visual_yellow_check.setVisible( yellow );
		visual_orange_check.setVisible( orange );
		visual_green_check.setVisible( green );

		// Both panels are laid out again so the toolbar does not keep gaps or overlaps after
		// checkboxes appear or disappear.
		visuals_panel.invalidate();
		visuals_panel.validate();
		visuals_panel.doLayout();

		toolbar_panel.invalidate();
		toolbar_panel.validate();
		toolbar_panel.doLayout();
	}

	/**
	 * Update the GUI	 *
	 */
	private final void			updateInfoArea				()
	{
		if (dlut == null) {
			return;
		}

		// The text comes from DENSITYLUT.getInfoString, and the area is read-only.
		info_area.setText( dlut.getInfoString() );
	}

	/*============================================================================
	 *
	 * Construction/Creation methods
	 *
	============================================================================*/

	/**
	 * Gets the toolBar of this editor	 *
	 */
	private final BPanel		createToolBar				()
	{	BPanel						toolbar_panel= new BPanel();

		// Returns an empty panel, which getToolBar hands out as the editor toolbar.
		return toolbar_panel;
	}

	/**
	 * Creates and returns a Panel used to control the application	 *
	 */
	private final BPanel		createControlPanel			()
	{
		// Builds three tabs in this order: info text, chart with its toolbar, and ink limits. The
		// chart tab is skipped in restricted mode.
		tab_panel		= new TabPanel();

		info_area		= new TextArea("", 30, 50, TextArea.SCROLLBARS_VERTICAL_ONLY);
		// Do not allow typing into it
		info_area.setEditable(false);
		tab_panel.addTab(LabelKit.getLabel(13000), info_area);

		chart_panel		= new PaperProfileChart();
		chart_panel.addSelectionListener(selection_listener);

		// The chart and its toolbar are always constructed, even when the tab is not added, so
		// fields such as instrument_choice and yn_num_field are never null.
		chart_add_panel	= new BPanel( new BorderLayout(5,5) );
		toolbar_panel		= createChartToolbar();
		chart_add_panel.add(toolbar_panel, BorderLayout.NORTH);
		chart_add_panel.add(chart_panel, BorderLayout.CENTER);
		// restricted_mode must be set before this runs; the constructor method assigns it before
		// calling createGUI.
		if( !restricted_mode ) {
			tab_panel.addTab(LabelKit.getLabel(13002), chart_add_panel);
		}

		inklimits_add_panel	= createLimitsPanel();
		tab_panel.addTab(LabelKit.getLabel(13004), inklimits_add_panel);

		return tab_panel;
	}

	/**
	 * Creates and returns the panel with the ink limit fields	 *
	 */
	private final BPanel		createLimitsPanel			()
	{
		BPanel					rtp		= null;
		// Two-column grid of four rows. Column weight 1 gives column 1, the input fields, all the
		// extra width; the labels keep their preferred width.
		GridBagLayout			lm		= new GridBagLayout();
		GridBagConstraints		gbs;
		double					rw[]	= {0.0f,0.0f,0.0f,0.0f,};
		double					cw[]	= {0.0f,1.0f,};
		Label					label;

		lm.rowWeights					= rw;
		lm.columnWeights				= cw;

		// One constraints object is reused for every cell. GridBagLayout.setConstraints stores a
		// copy, so changing gbs afterwards does not move components already added.
		gbs								= new GridBagConstraints();
		gbs.insets						= SSConstants.INSETS_NONE;
		gbs.anchor						= gbs.WEST;
		gbs.fill						= gbs.BOTH;

		gbs.gridx						= 0;
		gbs.gridy						= 0;
		inklimits_panel					= new BPanel(lm);
		label							= LabelKit.createLabel(13006, false, true);
		label.setAlignment(Label.RIGHT);
		gbs.gridx						= 0;
		gbs.gridy						= 0;
		// Labels are anchored EAST so they sit against their fields; each field sets the anchor
		// back to WEST.
		gbs.anchor						= gbs.EAST;
		lm.setConstraints(label, gbs);
		inklimits_panel.add( label );

		onelimit_field					= new InputField(5,8);
		// Each limit field accepts from 0 up to 100 per ink, so the ranges are 100, 200, 300 and
		// 400. These match the defaults that updateLimitArea shows.
		onelimit_field.setDoubleRange(0.0,100.0);
		gbs.gridx						= 1;
		gbs.gridy						= 0;
		gbs.anchor						= gbs.WEST;
		lm.setConstraints(onelimit_field, gbs);
		inklimits_panel.add( onelimit_field );

		label							= LabelKit.createLabel(13007, false, true);
		label.setAlignment(Label.RIGHT);
		gbs.gridx						= 0;
		gbs.gridy						= 1;
		gbs.anchor						= gbs.EAST;
		lm.setConstraints(label, gbs);
		inklimits_panel.add( label );

		twolimit_field					= new InputField(5,8);
		twolimit_field.setDoubleRange(0.0,200.0);
		gbs.gridx						= 1;
		gbs.gridy						= 1;
		gbs.anchor						= gbs.WEST;
		lm.setConstraints(twolimit_field, gbs);
		inklimits_panel.add( twolimit_field );

		label							= LabelKit.createLabel(13008, false, true);
		label.setAlignment(Label.RIGHT);
		gbs.gridx						= 0;
		gbs.gridy						= 2;
		gbs.anchor						= gbs.EAST;
		lm.setConstraints(label, gbs);
		inklimits_panel.add( label );

		threelimit_field				= new InputField(5,8);
		threelimit_field.setDoubleRange(0.0,300.0);
		gbs.gridx						= 1;
		gbs.gridy						= 2;
		gbs.anchor						= gbs.WEST;
		lm.setConstraints(threelimit_field, gbs);
		inklimits_panel.add( threelimit_field );

		label							= LabelKit.createLabel(13009, false, true);
		label.setAlignment(Label.RIGHT);
		gbs.gridx						= 0;
		gbs.gridy						= 3;
		gbs.anchor						= gbs.EAST;
		lm.setConstraints(label, gbs);
		inklimits_panel.add( label );

		fourlimit_field					= new InputField(5,8);
		fourlimit_field.setDoubleRange(0.0,400.0);
		gbs.gridx						= 1;
		gbs.gridy						= 3;
		gbs.anchor						= gbs.WEST;
		lm.setConstraints(fourlimit_field, gbs);
		inklimits_panel.add( fourlimit_field );

		// Limit fields fill the centre and the toolbar sits above them.
		rtp								= new BPanel( new BorderLayout(5,5) );
		rtp.add(inklimits_panel, BorderLayout.CENTER);
		rtp.add(createLimitsToolbar(), BorderLayout.NORTH);

		return rtp;
	}

	/**
	 * Creates the toolbar for the limits tab panel	 *
	 */
	private final BPanel		createLimitsToolbar			()
	{
		BButton			bb1;
		BPanel			lb;
		BPanel			toolbar;

		// The toolbar has a single action button; its action command is handled by
		// UserActionListener.
		bb1							= ActionKit.createButton(2703, action_listener);
		bb1.setDefaultTextColor(Color.white);
		bb1.setSelectedTextColor(Color.orange);

		toolbar						= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		toolbar.setBackground(Color.gray);
		toolbar.add(bb1);

		// An empty gray panel is added after the button in the flow toolbar.
		lb						= new BPanel();
		lb.setBackground(Color.gray);
		toolbar.add( lb );

		return toolbar;
	}

	/**
	 * Creates the toolbar for the chart tab panel	 *
	 */
	private final BPanel		createChartToolbar			()
	{
		Container			paterns;
		BPanel				lb;
		BButton				bb1;
		BButton				bb2;
		BPanel				toolbar_panel;
		Label				label;

		toolbar_panel	= new BPanel( new BorderLayout() );
		// GridLayout with 5 rows and 0 columns stacks the five toolbar strips built below, one per
		// row, in the order they are added.
		paterns			= new BPanel( new GridLayout(5,0,0,0) );

			// Paterns BPanels
		lb				= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		lb.setBackground(Color.gray);

		bb1				= ActionKit.createButton(2704, action_listener);
		bb1.setDefaultTextColor(Color.white);
		bb1.setSelectedTextColor(Color.orange);
		lb.add(bb1);

		bb2				= ActionKit.createButton(2700, action_listener);
		bb2.setDefaultTextColor(Color.white);
		bb2.setSelectedTextColor(Color.orange);
		lb.add(bb2);

		bb2				= ActionKit.createButton(2701, action_listener);
		bb2.setDefaultTextColor(Color.white);
		bb2.setSelectedTextColor(Color.orange);
		lb.add(bb2);


		// Checked by default. getItem reads it on save to choose between sorting the chart and
		// refreshing its order without a resort.
		do_sort_check				= new Checkbox( LabelKit.getLabel(13003) );
		do_sort_check.setState( true );
		do_sort_check.setForeground(Color.white);
		lb.add(do_sort_check);

		paterns.add(lb);

			// Instrument control BPanels
		lb				= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		lb.setBackground(Color.gray);
		lb.setForeground(Color.white);

		label			= LabelKit.createLabel(13107, false, true);
		label.setAlignment(Label.RIGHT);
		lb.add(label);
		// The choice starts with only the placeholder entry; refreshInstrumentChoice adds the
		// instruments after COMM_init.
		instrument_choice	= new BChoice();
		instrument_choice.addItem( LabelKit.getLabel(13108) );
		instrument_choice.addItemListener(item_listener);
		lb.add(instrument_choice);

		paterns.add(lb);

			// Measurement buttons
		lb				= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		lb.setBackground(Color.gray);
		lb.setForeground(Color.white);

		// The measure and close buttons start disabled; adjustMeasureButtons enables them once an
		// instrument is chosen and as measurement starts or stops.
		bb1						= ActionKit.createButton(2810, action_listener);
		bb1.setEnabled(false);
		bb1.setDefaultTextColor(Color.white);
		bb1.setSelectedTextColor(Color.orange);
		measurepatch_button		= bb1;
		lb.add(bb1);

		bb1						= ActionKit.createButton(2812, action_listener);
		bb1.setEnabled(false);
		bb1.setDefaultTextColor(Color.white);
		bb1.setSelectedTextColor(Color.orange);
		closeinstrument_button	= bb1;
		lb.add(bb1);
		lb.add(ActionKit.createButton(2807, action_listener));

		bb1				= ActionKit.createButton(2702, action_listener);
		bb1.setDefaultTextColor(Color.white);
		bb1.setSelectedTextColor(Color.orange);
		lb.add(bb1);

		paterns.add(lb);

			// Visuals chooser BPanels
		visuals_panel				= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		visuals_panel.setBackground(Color.gray);
		visuals_panel.setForeground(Color.white);

		label			= LabelKit.createLabel(13012, false, true);
		label.setAlignment(Label.RIGHT);
		visuals_panel.add(label);

		// Each visual checkbox starts unchecked and hidden until enableMeasureVisuals runs. Its
		// changes go to UserItemListener, which passes indexes 1 to 5 to the chart.
		visual_cyan_check			= new Checkbox( LabelKit.getLabel(75) );
		visual_cyan_check.setState( false );
		visual_cyan_check.addItemListener(item_listener);
		visuals_panel.add(visual_cyan_check);

		visual_magenta_check			= new Checkbox( LabelKit.getLabel(171) );
		visual_magenta_check.setState( false );
		visual_magenta_check.addItemListener(item_listener);
		visuals_panel.add(visual_magenta_check);

		visual_yellow_check			= new Checkbox( LabelKit.getLabel(425) );
		visual_yellow_check.setState( false );
		visual_yellow_check.addItemListener(item_listener);
		visuals_panel.add(visual_yellow_check);

		visual_orange_check			= new Checkbox( LabelKit.getLabel(471) );
		visual_orange_check.setState( false );
		visual_orange_check.addItemListener(item_listener);
		visuals_panel.add(visual_orange_check);

		visual_green_check			= new Checkbox( LabelKit.getLabel(469) );
		visual_green_check.setState( false );
		visual_green_check.addItemListener(item_listener);
		visuals_panel.add(visual_green_check);

		paterns.add(visuals_panel);

			// Some configuration properties
		lb				= new BPanel( new FlowLayout(FlowLayout.LEFT,0,0) );
		lb.setBackground(Color.white);
		lb.add(LabelKit.createLabel(13005, false, true, 2));

		// The initial value is YN_NUM_DEFAULT. The accepted range follows pete_fudge exactly as
		// updateChartArea does, either 0 to 10000 or 0 to 10.
		yn_num_field	= new InputField(5,5);
		yn_num_field.setDoubleValue(YN_NUM_DEFAULT);
		if( pete_fudge ) {
			yn_num_field.setDoubleRange(0.0,10000.0);
		} else {
			yn_num_field.setDoubleRange(0.0,10.0);
		}
		lb.add(yn_num_field);
		paterns.add(lb);

			// Add them to the toolbar BPanel
		toolbar_panel.add(paterns, BorderLayout.CENTER);

		return toolbar_panel;
	}

	/**
	 * Gets the menus of this editor	 *
	 */
private final Menu			createToolMenu				()
{
		// There are no menus, so getToolMenu returns null.
		return null;
}

	/**
	 * Gets the Panel of this editor	 *
	 */
private final BPanel		createGUI					()
	{
		return createControlPanel();
	}

	/*============================================================================
	 *
	 * Wizard stuff
	 *
	============================================================================*/

	/**
	 * Return the custom wizard panels for the
	 * UserApp menu handler command.
	 *
	 * @param   wizard_command the UserApp menu handler command.
	 */
protected ErrorBundle		getCustomWizard				(int wizard_command)
	{
		// Only wizard command 0 has a panel; every other command gets null.
		switch (wizard_command)
		{
		case 0:
			return createCustomNewPanel();
		default:
			return null;
		}
	}

	/**
	 * Refills the page setup list, keeping the current selection
	 */
public void					refreshLists				()
	{	DATAINFO					selected;

		// Does nothing until createCustomNewPanel has built the list. The selected entry is
		// captured before clearing, so reselect can restore it after the refill.
		if (psetup_dm != null) {
			selected		= ((DATAINFO)psetup_dm.get(psetup_sm.getFirstSelectedIndex()));
			psetup_dm.removeAll();
			psetup_dm.add( filtered_psdis );
			if (selected != null) {
				UserApp.reselect(selected, psetup_list);
			}
		}
	}

	/**
	 * Creates the panel of the new-wizard	 *
	 *
	 */
private final		ErrorBundle			createCustomNewPanel		()
	{	String					headings[];
		float					percentages[];
		Color							coloursCopy[][];
		int						alignments[];
		ErrorBundle			eb;
		CallbackInfo			ci;

		// The list and its models are built only once. Later calls reuse them and only refill the
		// contents.
		if (custom_new_panel == null) {

			custom_new_panel = new BPanel( new BorderLayout() );
			headings		= new String[ 1 ]; headings[ 0 ]	= EnumKit.getLabel(7, 11);
			percentages		= new float[ 1 ]; percentages[ 0 ]	= 1.0f;
			alignments		= new int[ 1 ]; alignments[ 0 ]		= 11;

			Color myColour[][]	= {
				{Color.white, null},
			};

				// Copy over the NULL entry
			coloursCopy 		= myColour;

				// Create the List to display the items
			psetup_list			= new BList();
			psetup_list.addActionListener(action_listener);
			psetup_list.setVisibleRowCount(5);
			psetup_list.setHeaderWidth(200);
			psetup_list.setColours(		coloursCopy );
			psetup_list.setAlignments( 	alignments	);
			psetup_list.setPercentages(	percentages	);
			psetup_list.setHeadings(	headings	);
			// The casts assume the BList creates DefaultDataModel and DefaultSelectionModel
			// instances.
			psetup_dm						= (DefaultDataModel)(psetup_list.datamodel);
			psetup_sm						= (DefaultSelectionModel)(psetup_list.selectionmodel);
			// The selection listener is shared with the chart; valueChanged tells them apart by
			// the event source and finishes the wizard when a page setup is chosen.
			psetup_sm.setSelectionMode( 2 );
			psetup_sm.addSelectionListener(selection_listener);

			custom_new_panel.add(psetup_list, BorderLayout.CENTER );
		}

			// Create an ErrorBundle for the wizard command canvases
		ci 			= new CallbackInfo( 1100 );
		ci.packet_datatype	= 54;
		eb			= ClientErrorKit.getErrorBundle( ci );

		eb.wizard	= custom_new_panel;

		// The list is refilled from filtered_psdis each time, so the wizard shows whatever page
		// setups were set there most recently.
		psetup_dm.removeAll();
		psetup_dm.add( filtered_psdis );

		return eb;
	}

	/*============================================================================
	 *
	 * Constructor section
	 *
	============================================================================*/

	/**
	 * Creates the editor
	 */
public						PaperProfilerPanel			(BDataModel model)
	{
		// Both constructors pass 54 to AbstractEditor and then share the constructor method.
		super(54, model);
		constructor(false);
	}

	/**
	 * Creates the editor, optionally in restricted mode
	 */
public						PaperProfilerPanel			(BDataModel model, boolean restricted)
	{
		super(54, model);
		constructor(restricted);
	}

	/**
	 * Instantiate me here	 *
	 */
private final void			constructor					(boolean restricted)
	{
		// Save some userapp specific objects
		restricted_mode	= restricted;

		// The GUI is built before the toolbar and menu are created and before unload runs, because
		// unload shows the blank state of this content.
		setContent( createGUI() );

		// Get us a ToolBar and Menu
		toolbar			= createToolBar();
		toolmenu		= createToolMenu();

		// Starts empty: no data_info is held, listeners are notified and the blank view is shown.
		unload();
	}

	/*============================================================================
	 *
	 * Event Handlers.
	 *
	============================================================================*/

	private final void			actionImport				()
	{
		Frame			frame	= getUserApp().getUserAppVessel().getContentFrame();
		String			fstring;
		File			file2;

		// No content frame means no parent for the dialog, so the import is skipped.
		if (frame == null) {
			return;
		}

		FileDialog	fd = new FileDialog(frame, ActionKit.getLabel(2702), FileDialog.LOAD);
		if( last_directory != null ) {
		    fd.setDirectory( last_directory );
		}
		// FileDialog in LOAD mode is modal, so show returns only after the user picks a file or
		// cancels.
		fd.show();

		fstring = fd.getDirectory();

		// A null directory means the dialog was cancelled. A chosen directory is remembered even
		// if no file name comes back.
		if (fstring == null) {	//	File dialog was aborted
			return;
		}

		last_directory = fstring;

		fstring			= fd.getFile();

		if (fstring == null) {
			return;
		}

		if (fstring.length() <= 0) {
			return;
		}

		last_file	= fstring;

		file2	= new File(last_directory, fstring);
		// A missing file beeps and shows message 12 without touching the chart.
		if (!file2.exists()) {
				Toolkit.getDefaultToolkit().beep();
				setMessage(12);
				return;
		}

		// Get the information
		chart_panel.importDensities(last_directory + fstring);
		// Import may change the chart's visuals, so the current checkbox states are applied again;
		// a hidden checkbox counts as off.
		chart_panel.showVisual(1,	visual_cyan_check.getState()		&& visual_cyan_check.isVisible());
		chart_panel.showVisual(2,	visual_magenta_check.getState()	&& visual_magenta_check.isVisible());
		chart_panel.showVisual(3,	visual_yellow_check.getState()	&& visual_yellow_check.isVisible());
		chart_panel.showVisual(4,	visual_orange_check.getState()	&& visual_orange_check.isVisible());
		chart_panel.showVisual(5,	visual_green_check.getState()	&& visual_green_check.isVisible());
	}

	/**
	 * Builds a filtered list from an input Vector, keeping the
	 * page setups that match the current DENSITYLUT
	 */
private final Vector		pickCompatiblePSetups		(Vector in)
	{	Vector						rtp;
		int							count;
		int							i1;
		DATAINFO						PSDIS;
		PAGESETUP						PS;

		// Returns an empty Vector when no item is loaded, so the chooser then offers no page
		// setups.
		rtp		= new Vector();
		if (dlut == null) {
			return rtp;
		}

		count	= in.size();
		for (i1=0; i1<count; i1++) {
			PSDIS	= (DATAINFO)in.elementAt(i1);
			if (PSDIS == null) {continue;}
			PS		= (PAGESETUP)(PSDIS.getContent());
			if (PS == null) {continue;}

			// We check just the printer dll and the resolution
			if (!dlut.printerdll.equals(PSDIS.nondb_stringkey)) { continue; }
			// A page setup matches only if the printer driver string, the horizontal resolution
			// and the vertical resolution are all equal. For example, xres 720 and yres 360 match
			// a PAGESETUP with resolution 720 and hres 360, but not one with hres 720.
			if (dlut.xres != PS.resolution) { continue; }
			if (dlut.yres != PS.hres) { continue; }

			rtp.addElement( PSDIS );
		}

		return rtp;
	}

	/**
	 * Enable/disable the buttons in the Instrument panel
	 */
	private final void			adjustMeasureButtons		()
	{	boolean				enable;

		// The placeholder at index 0, or no selection, means no instrument is chosen.
		enable = (instrument_choice.getSelected() > 0) ? true : false;

		// While measuring, the choice is locked and only close is enabled. With an instrument
		// chosen and no measurement running, only measure is enabled. With no instrument chosen,
		// both buttons are disabled.
		instrument_choice.setEnabled( !measurement_started );
		measurepatch_button.setEnabled( enable && !measurement_started );
		closeinstrument_button.setEnabled( enable && measurement_started  );

		if (enable) {
			setMessage(11700);
		} else {
			setMessage(10);
		}
	}

	/**
	 * Called after the new-wizard has been served
	 *
	 * @param ok	command approved or not
	 */
protected void				customWizardDone			(boolean ok)
	{
		super.customWizardDone( ok );
	}

	/**
	 * Loads the current item	 *
	 */
public void					postLoad					()
	{
		// dlut and last_saved are cleared before the background load, so the editor never compares
		// a new item against stale data while action 6000 runs.
		if (data_info != null) {	// Load data
			dlut		= null;
			last_saved	= null;
			comm_T		= new CommThread(this, 6000, null, true);
			comm_T.start();
		} else {
			unload();
		}
	}

	/**
	 * Saves the current item synchronously	 *
	 */
public boolean				syncSave					()
	{	boolean						rval = false;
		// Unlike postSave, this runs COMM_save on the calling thread and returns its result. It
		// returns false when no item is loaded.
		if (data_info != null) {	// Save data
			rval	= COMM_save();
		}
		return rval;
	}

	/**
	 * Saves the current item	 *
	 */
public void					postSave					()
	{
		if (data_info != null) {	// Save data
			// Background save with the GUI locked. Editor listeners get notification 4 after
			// COMM_save finishes, whatever the result.
			comm_T = new CommThread(this, 6001, null, true);
			comm_T.start();
		}
	}

	/**
	 * Saves the current item under a new name	 *
	 */
public void					postSave					(String new_name)
	{
		if (data_info != null) {	// Save data
			comm_T = new CommThread(this, 6002, new_name, true);
			comm_T.start();
		}
	}

	/**
	 * Renames the current item	 *
	 */
public void					postRename					(String new_name)
	{
		if (data_info != null) {
			comm_T = new CommThread(this, 6003, new_name, true);
			comm_T.start();
		}
	}

	/**
	 * Creates a new item with the given name	 *
	 */
public void					postNew						(String display_name)
	{
		// A null name does nothing. Otherwise the current item is disposed first, so the editor
		// holds no item until COMM_new sets data_info from the server reply.
		if (display_name != null) {
			if (data_info != null) {
				data_info.dispose();
				data_info = null;
			}
			comm_T = new CommThread(this, 6004, display_name, true);
			comm_T.start();
		}
	}

	/**
	 * Deletes the current item	 *
	 */
public void					postDelete					()
	{
		if (data_info != null) {
			comm_T = new CommThread(this, 6005, null, true);
			comm_T.start();
		}
	}

	/**
	 * Fill with empty data . Clear all	 *
	 */
public void					unload						()
	{
		// Disposes and forgets the current item, then sends notifications 1 and 4 and shows the
		// blank view. dlut itself is left as it is.
		if (data_info != null) {
			data_info.dispose();
		}
		data_info = null;

		notifyAllEditorListeners(1);
		notifyAllEditorListeners(4);

		showBlank();
	}

	/**
	 * Gets the toolbar of this editor	 *
	 */
public Component			getToolBar					()
	{
		return toolbar;
	}

	/**
	 * Gets the tool menu of this editor	 *
	 */
public Menu					getToolMenu					()
	{
		return toolmenu;
	}

	/**
	 * Prepare for saved state check, eg save a copy of the item	 *
	 */
private final void			prepareLastSaved			()
	{
		// getItem first copies the current field values into dlut, so the clone matches what was
		// just saved.
		getItem();

		last_saved	= (DENSITYLUT)( dlut.clone() );
	}

	/**
	 * Compare state check in memory and to what is saved	 *
	 */
private final boolean		compareLastSaved			()
	{
		// Makes the following getItem refresh the chart's patch order without resorting before
		// copying into dlut.
		is_compare	= true;

		dlut		= (DENSITYLUT)getItem();

		// Both null counts as saved, and exactly one null counts as changed. Otherwise
		// DENSITYLUT.sameAs decides.
		if (last_saved == null && dlut == null) {
			return true;
		}
		if (last_saved == null && dlut != null) {
			return false;
		}
		if (last_saved != null && dlut == null) {
			return false;
		}

		if (last_saved.sameAs(dlut)) {
			return true;
		}
		return false;
	}

	/**
	 * Compare state check in memory and to what is saved	 *
	 */
public int					getSavedState				()
	{
		// Returns 5002 with no item, 5000 when the item matches the last saved clone, and 5001
		// when it differs.
		if(	data_info == null) {
			return 5002;
		}
		if( compareLastSaved() ) {
			return 5000;
		}
		return 5001;
	}

	/**
	 * Set presentation DATAINFO info	 *
	 *
	 * @param	new_data
	 */
public int					setDATAINFO					(DATAINFO new_data)
	{
		// Ignores the argument and always returns 0.
		return 0;
	}

	/**
	 * Gets the edited DENSITYLUT, updated from the GUI	 *
	 */
public Object				getItem						()
	{
		// Copies the Yule-Nielsen number and the four ink limits from the fields into dlut. The
		// fields already limit their ranges, such as 0 to 400 for the fourth limit.
		if (dlut != null) {
			dlut.yulenielsen_num	= yn_num_field.getDoubleValue();

			dlut.oneinklimit		= onelimit_field.getDoubleValue();

			dlut.twoinklimit		= twolimit_field.getDoubleValue();

			dlut.threeinklimit		= threelimit_field.getDoubleValue();

			dlut.fourinklimit		= fourlimit_field.getDoubleValue();

			// On save, the chart is sorted when the sort checkbox is on, or refreshed without
			// resorting when it is off. On a compare it is only refreshed. On any other call
			// neither happens.
			if (do_sort_check.getState() && is_save) {
				chart_panel.sort();
			} else if (!do_sort_check.getState() && is_save) {
				chart_panel.updateTrimmedSorterArrayNoReSort();
			} else if (is_compare) {
				chart_panel.updateTrimmedSorterArrayNoReSort();
			}

			// The chart writes its patch data into dlut's BPP settings after the order has been
			// settled.
			chart_panel.updateBPPSettings(dlut);

			// The flags are cleared so that only the one call after COMM_save or compareLastSaved
			// treats the call as a save or a compare.
			if (is_save)		{is_save 	= false;}
			if (is_compare)	{is_compare	= false;}
		}
		return dlut;
	}

	public void					updateShowVisualChecks		()
	{
		// Reads the chart's visual flags for indexes 1 to 5 back into the checkboxes without
		// firing the chart calls in UserItemListener.
		visual_cyan_check.setState( chart_panel.isShowVisual(1) );
		visual_magenta_check.setState( chart_panel.isShowVisual(2) );
		visual_yellow_check.setState( chart_panel.isShowVisual(3) );
		visual_orange_check.setState( chart_panel.isShowVisual(4) );
		visual_green_check.setState( chart_panel.isShowVisual(5) );
	}

	/**
	 * Get all items in a Collection as a Vector	 *
	 */
public Vector				getAllItems					()
	{
		Vector				rtp;

		// The editor holds one item, so the Vector has exactly one element, which is null when
		// nothing is loaded.
		rtp		= new Vector();
		rtp.addElement( getItem() );

		return	rtp;
	}

	/**
	 * Instantiate a new presentatin editable object
	 */
public Object				getNewInstance				()
	{	DATAINFO					PSDIS;
		DENSITYLUT					DENSITYLUT;
		CallbackInfo			ci;

		// Uses the first selected page setup in the wizard list and returns null when that entry
		// is null.
		PSDIS		= ((DATAINFO)psetup_dm.get(psetup_sm.getFirstSelectedIndex()));
		if (PSDIS == null) {return null;}

		DENSITYLUT			= null;
		ci							= new CallbackInfo();
		// The server builds the new DENSITYLUT from the page setup key. A null result from
		// checkResponse is treated as success, as in every COMM_ method.
		getCommClient().getNewDENSITYLUT( PSDIS.db_sskey, ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response ok
			DENSITYLUT	= (DENSITYLUT)ci.getCallbackData().firstElement();
		}

		return DENSITYLUT;
	}

	/**
	 * Is this presentation editing a single or mulitple elements	 *
	 */
public boolean				isSingleItem				()
	{
		return true;
	}

	/**
	 * Edit commands have no effect in this editor	 *
	 *
	 * @param	action_command
	 */
public int					performEdit					(int action_command)
	{
		return 0;
	}

	/**
	 * Load the DENSITYLUT-s			 *
	 */
private final synchronized boolean	COMM_load				()
	{	boolean						rtp = true;
		CallbackInfo			ci;
		Vector						vec;

		ci					= new CallbackInfo();
		vec					= null;
		// Blocks until the comm client has filled ci. The item key comes from data_info, which
		// must be non-null.
		getCommClient().getItems( data_info.db_sskey, getItemClass(), ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response used

			dlut	= null;
			vec			= ci.getCallbackData();
			// Only the first returned element is used.
			dlut = (DENSITYLUT)vec.firstElement();

				// Fill up the fields and tables from dlut
			fixOldDENSITYLUT(dlut);
	
			// The snapshot is taken after fixOldDENSITYLUT, so converting an old item does not by
			// itself count as an unsaved change.
			last_saved	= (DENSITYLUT)( dlut.clone() );

		} else {
			rtp	= false;
		}
		if( vec != null ) {
			vec.removeAllElements();
			vec		= null;
		}
		ci.dispose();
		ci		= null;

		// The panel is refreshed and the work area is shown even when the load fails; with dlut
		// null the update steps do nothing.
		updatePanel();

		getUserApp().getWorkArea().showContent();

		return	rtp;
	}

	/**
	 * Provides with a backward compatibility for the PATCHDENSITYs
	 * and BPPSETTINGS.usevisual
	 */
private final void			fixOldDENSITYLUT		(DENSITYLUT dlut)
	{	int						i1, i2, m1;
		BPPSETTINGS				bppsettings;
		PATCHDENSITY			pdens;

		// Null items and items without BPP settings are left unchanged.
		if( dlut == null ) {
			return;
		}

		if( dlut.bppsettings == null ) {
			return;
		}
		m1	= dlut.bppsettings.data.length;
		for( i1=0; i1<m1; i1++ ) {
			bppsettings	= dlut.bppsettings.data[i1];
			// Entries that already have patchdensities are skipped, so running this again on an
			// item does not change it.
			if( bppsettings.patchdensities != null ) {
				continue;
			}

			// Old entries are converted by turning visuals off and building one PATCHDENSITY per
			// stored density, in the same order.
			bppsettings.usevisual		= false;
			i2							= bppsettings.densities.data.length;
			bppsettings.patchdensities	= new Vector(i2);
			for( int i3=0; i3<i2; i3++ ) {
				pdens	= new PATCHDENSITY();
				// The index i1 of the BPP settings entry is passed as the band type, so each
				// entry's position decides which separation density gets the value.
				fillPatchDensity(pdens, dlut.colourspace, i1, bppsettings.densities.data[i3]);
				bppsettings.patchdensities.addElement( pdens );
			}
		}
	}

	/**
	 * Fills a PATCHDENSITY with the given density, also into the
	 * separation density that matches the colourspace and band
	 */
public static void			fillPatchDensity		(PATCHDENSITY pdens, int colourspace, int bandtype, double density)
	{	int					specsep_type;

		if( pdens == null ) {
			return;
		}

		// The plain density is always set. The separation field is chosen from the colourspace and
		// the mapped separation type.
		pdens.density		= density;

		// For example, colourspace 7 with band 4 maps to type 7. There is no case for type 7, so
		// only density is written.
		specsep_type	= getSpecSepTypeFromBandIndex(colourspace, bandtype);
		// Only the plain density is set for types 5, 7 and 8, because the
		// switch has no case for them. For example, colourspace 3 with band 0 writes density and
		// cdensity.
		switch( colourspace ) {
			case 0:
				if( specsep_type == 0 ) {
					pdens.kdensity	= density;
				}
				break;
			case 2:
			case 6:
				if( specsep_type == 0 ) {
					pdens.kdensity	= density;
				} else if( specsep_type == 1 ) {
					pdens.cdensity	= density;
				} else if( specsep_type == 2 ) {
					pdens.mdensity	= density;
				} else if( specsep_type == 3 ) {
					pdens.ydensity	= density;
				}
				break;
			case 3:
				if( specsep_type == 1 ) {
					pdens.cdensity	= density;
				} else if( specsep_type == 2 ) {
					pdens.mdensity	= density;
				} else if( specsep_type == 3 ) {
					pdens.ydensity	= density;
				}
				break;
			case 7:
				if( specsep_type == 0 ) {
					pdens.kdensity	= density;
				} else if( specsep_type == 1 ) {
					pdens.cdensity	= density;
				} else if( specsep_type == 2 ) {
					pdens.mdensity	= density;
				} else if( specsep_type == 3 ) {
					pdens.ydensity	= density;
				}
				break;
		}
	}

	public static int			getSpecSepTypeFromBandIndex	(int colourspace, int bandtype)
	{
		// Any colourspace or band not listed keeps the default 8, which fillPatchDensity ignores.
		int						rtp = 8;
		switch( colourspace ) {
			case 0:
				if( bandtype == 0 ) { rtp = 0; }
				break;
			case 2:
			case 6:
				if( bandtype == 0 ) { rtp = 0; }
				else if( bandtype == 1 ) { rtp = 1; }
				else if( bandtype == 2 ) { rtp = 2; }
				else if( bandtype == 3 ) { rtp = 3; }
				break;
			// In colourspace 3 the bands shift by one: band 0 maps to 1, band 1 to 2, band 2 to 3,
			// and band 3 falls back to 8.
			case 3:
				if( bandtype == 0 ) { rtp = 1; }
				else if( bandtype == 1 ) { rtp = 2; }
				else if( bandtype == 2 ) { rtp = 3; }
				break;
			// Colourspace 7 maps bands 0 to 3 onto themselves, band 4 to 7 and band 5 to 5.
			case 7:
				if( bandtype == 0 ) { rtp = 0; }
				else if( bandtype == 1 ) { rtp = 1; }
				else if( bandtype == 2 ) { rtp = 2; }
				else if( bandtype == 3 ) { rtp = 3; }
				else if( bandtype == 4 ) { rtp = 7; }
				else if( bandtype == 5 ) { rtp = 5; }
				break;
		}

		return rtp;
	}

	/**
	 * Store a new DENSITYLUT with the given name			 *
	 *
	 * @param	new_name
	 */
private final synchronized boolean	COMM_new			(String new_name, DENSITYLUT DENSITYLUT)
	{	boolean						rtp = true;
		CallbackInfo			ci;
		Vector						vec;

		// Fails at once when there is no item to store, such as when getNewInstance found no
		// selected page setup.
		if (DENSITYLUT == null) {
			return false;
		}

		ci				= new CallbackInfo();
		vec				= new Vector();
		vec.addElement( DENSITYLUT );

		getCommClient().putNewList( new_name, getItemClass(), vec, ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response used
			// The reply's first element becomes the current data_info; COMM_load then reloads the
			// item from the server, which also sets last_saved.
			data_info		= (DATAINFO)ci.getCallbackData().firstElement();

				// Reload the info from the server
			COMM_load();
			notifyAllEditorListeners(1);
		} else {
			rtp	= false;
		}
		if (vec != null) {
			vec.removeAllElements();
			vec		= null;
		}
		ci				= null;

		return rtp;
	}

	/**
	 * Save the DENSITYLUT		 *
	 */
private final synchronized boolean	COMM_save			()
	{	boolean						rtp = true;
		CallbackInfo			ci					= new CallbackInfo();
		Integer						I;

		// Set before getAllItems so that its getItem call sorts or refreshes the chart according
		// to the checkbox.
		is_save				= true;
		getCommClient().putItems( data_info.db_sskey, getItemClass(), getAllItems(), ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response used
			I	= (Integer)(ci.getCallbackData().firstElement());
			// Only a reply value of 1 counts as saved and takes a new last_saved snapshot. Any
			// other value returns false and leaves the item reported as changed.
			if (I.intValue() == 1) {
				prepareLastSaved();
			} else {
				rtp	= false;
			}
			I	= null;
			ci.getCallbackData().removeAllElements();
			ci	= null;
		} else {
			rtp	= false;
		}

		return rtp;
	}

	/**
	 * Save the DENSITYLUT with the given name			 *
	 *
	 * @param	display_name
	 */
private final synchronized boolean	COMM_save_as		(String display_name)
	{	boolean						rtp = true;

			// Send over the new item
		is_save	= true;
		// is_save applies to this getItem call. Listeners are notified only when COMM_new reports
		// success, but this method returns true in every case.
		if( COMM_new(display_name, (DENSITYLUT)getItem()) ) {
			notifyAllEditorListeners(1);
		}
		return rtp;
	}

	/**
	 * Renames the DENSITYLUT list		 *
	 *
	 * @param	display_name
	 */
private final synchronized boolean	COMM_rename				(String display_name)
	{	boolean						rtp = true;
		CallbackInfo			ci		= new CallbackInfo();
		Integer						I;

		getCommClient().renameList( display_name, data_info.db_sskey, ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response used
			I	= (Integer)(ci.getCallbackData().firstElement());
			// The local display name changes only when the server replies with 1.
			if (I.intValue() == 1) {
				data_info.display_name	= display_name;
			}
			I	= null;
			ci.getCallbackData().removeAllElements();
			ci	= null;
		} else {
			rtp = false;
		}

		return rtp;
	}

	/**
	 * Delete the DENSITYLUT list			 *
	 */
private final synchronized boolean	COMM_delete					()
	{	boolean						rtp = true;
		CallbackInfo			ci	= new CallbackInfo();
		Integer						I;

		getCommClient().deleteList( data_info.db_sskey, ci);

		if (CallbackInfo.checkResponse(ci, true, this) == null) {	// Response used
			I	= (Integer)(ci.getCallbackData().firstElement());
			// On a reply of 1, editor listeners get notification 2 before unload clears the
			// editor.
			if (I.intValue() == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
			I	= null;
			ci.getCallbackData().removeAllElements();
			ci	= null;
		} else {
			rtp	= false;
		}

		return rtp;
	}

	/**
	 * Init. the  objects			 *
	 */
private final synchronized boolean	COMM_init			()
	{	boolean						rtp = true;
		CallbackInfo			ci						= new CallbackInfo();
		DATAINFO						PSDIS;
		Vector						vec;
		Vector						infos;
		int							count;
		int							i1;

			// Remove the exisitng list
		count	= photoms.size();
		// Previous instrument entries are detached from their info objects and disposed before the
		// list is rebuilt.
		for (i1=0; i1<count; i1++) {
			PSDIS	= (DATAINFO)photoms.elementAt(i1);
			PSDIS.setContent(null);
			PSDIS.dispose();
			PSDIS	= null;
		}
		photoms.removeAllElements();

			// First get the list of spectrophotometers
		ci.resetPairs();
		// The SPECTROPHOTOMETERINFO class is resolved on first use and kept in
		// spectrophotometerInfoClass.
		getCommClient().getNonDBaseLists( (spectrophotometerInfoClass != null) ? spectrophotometerInfoClass : (spectrophotometerInfoClass = classForName("ss.data.SPECTROPHOTOMETERINFO")), ci);

		if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
			vec		= ci.getCallbackData();

			count	= vec.size();
			for (i1=0; i1<count; i1++) {
				PSDIS	= (DATAINFO)vec.elementAt(i1);

					// Get the full info
				ci.resetPairs();
				getCommClient().getNonDBaseInfos( PSDIS.nondb_stringkey, (spectrophotometerInfoClass != null) ? spectrophotometerInfoClass : (spectrophotometerInfoClass = classForName("ss.data.SPECTROPHOTOMETERINFO")), ci );

				if (CallbackInfo.checkResponse(ci, true, null) == null) {
					infos	= ci.getCallbackData();
					if( infos != null ) {
						SPECTROPHOTOMETERINFO SPECTROPHOTOMETERINFO = (SPECTROPHOTOMETERINFO)infos.firstElement();
						// Only instruments whose info has bit 4 set are kept in photoms and
						// offered in the choice.
						if( SPECTROPHOTOMETERINFO.isBitSet(4) ) {
							PSDIS.setContent( SPECTROPHOTOMETERINFO );
							photoms.addElement( PSDIS );
						}
					}

					PSDIS	= null;
					infos	= null;
				}
			}
		}

			// Re-fill the instrument choice
		refreshInstrumentChoice();

			// Reset the message
		setMessage(10);

		// Always returns true, even when the instrument list could not be fetched.
		return rtp;
	}

	/**
	 * Refill the instrument choice
	 */
private final void			refreshInstrumentChoice			()
	{	int							count;
		int							i1;
		// The selected index is kept, not the instrument itself. If the rebuilt list has a
		// different order, the same index can point at a different instrument. A negative index
		// becomes 0, the placeholder.
		int							selected	= instrument_choice.getSelected();
		DATAINFO						PSDIS;
		if (selected < 0) {
			selected	= 0;
		}

		instrument_choice.removeAll();
		instrument_choice.addItem( LabelKit.getLabel(13108) );
		count	= photoms.size();
		for (i1=0; i1<count; i1++) {
			PSDIS	= (DATAINFO)photoms.elementAt(i1);
			instrument_choice.addItem( PSDIS.toString() );
		}

		// The toolbar and chart are laid out again because entry widths in the choice may have
		// changed.
		instrument_choice.setSelected(selected);

		toolbar_panel.invalidate();
		toolbar_panel.validate();
		toolbar_panel.doLayout();
		chart_panel.reLayout();
	}

	/**
	 * Print the DensityChart		 *
	 */
private final synchronized boolean	COMM_printDensityChart			(SSKEY_ELEMENT sskey, int copies)
	{	boolean						rtp = true;
		CallbackInfo			ci						= new CallbackInfo();

		ci.resetPairs();
		getCommClient().printDensityChart(	sskey, copies, ci);

		// Any non-null result from checkResponse is a failure and returns false.
		if (CallbackInfo.checkResponse(ci, false, this) != null) {
			rtp = false;
		}

		return rtp;
	}

	/**
	 * Print the LimitsChart		 *
	 */
private final synchronized boolean	COMM_printLimitsChart			(SSKEY_ELEMENT sskey, int copies)
	{	boolean						rtp = true;
		CallbackInfo			ci						= new CallbackInfo();

		ci.resetPairs();
		getCommClient().printInkLimitChart(	sskey, copies, ci);

		if (CallbackInfo.checkResponse(ci, false, this) != null) {
			rtp = false;
		}

		return rtp;
	}

	/**
	 * Abort a measurement		 *
	 */
private final synchronized boolean	COMM_abort			()
	{	boolean						rtp = true;
		CallbackInfo			ci;

		ci		= new CallbackInfo();

		// Without a session there is nothing to abort, so false is returned. After an abort, the
		// session ID is kept for later measurements.
		if (sessionID != null) {
			ci.resetPairs();
			getCommClient().abortInstrument( sessionID, ci);

			if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
				measurement_started	= false;
				adjustMeasureButtons();
			}
		} else {
			rtp	= false;
		}
		ci	= null;

		return rtp;
	}

	/**
	 * Get the session ID		 *
	 */
private final synchronized boolean	COMM_get_SID		()
	{	boolean						rtp = true;
		CallbackInfo			ci;
		Vector						vec;

		ci		= new CallbackInfo();

		ci.resetPairs();
		// Returns true even when no ID arrives. Callers check sessionID afterwards, as
		// COMM_measuredensity does.
		getCommClient().getSessionID( ci);

		if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
			vec			= ci.getCallbackData();
			if( vec != null ) {
				sessionID	= (SSINTEGER)vec.firstElement();
				// Push events for this session go to push_listener from now on.
				getComms().addSessionPushListener(sessionID, push_listener);
				vec.removeAllElements();
				vec		= null;
			}
		}

		return rtp;
	}

	/**
	 * Retire a session ID		 *
	 */
private final synchronized boolean	COMM_retire_SID		()
	{	boolean						rtp = true;
		CallbackInfo			ci;
		Vector						vec;
		Integer						I;

		ci		= new CallbackInfo();

		if (sessionID != null) {
			ci.resetPairs();
			// The listener is removed only on a reply of 1, and sessionID is not cleared here.
			getCommClient().retireSessionID( sessionID.value, ci);

			if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
				vec			= ci.getCallbackData();
				if( vec != null ) {
					I		= (Integer)vec.firstElement();
					if( I.intValue() == 1 ) {
						getComms().removeSessionPushListener(sessionID);
					}
					I		= null;
					vec.removeAllElements();
					vec		= null;
				}
			}
		} else {
			rtp = false;
		}

		return rtp;
	}

	/**
	 * Close the current instrument session		 *
	 */
private final synchronized boolean	COMM_closeinstrument()
	{	boolean						rtp = true;
		CallbackInfo			ci;
		Vector						vec;
		Integer						I;

		ci		= new CallbackInfo();

		if (sessionID != null) {
			ci.resetPairs();
			getCommClient().closeInstrument( sessionID.value, ci);

			if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
				vec			= ci.getCallbackData();
				if( vec != null ) {
					I		= (Integer)vec.firstElement();
					// Only a reply of 1 clears the session and the measuring state. The buttons
					// are adjusted after any usable reply.
					if( I.intValue() == 1 ) {
						getComms().removeSessionPushListener(sessionID);

						sessionID		= null;
						measurement_started	= false;
					}
					I		= null;
					vec.removeAllElements();
					vec		= null;
				}
				adjustMeasureButtons();
			}
		} else {
			rtp = false;
		}

		return rtp;
	}

	/**
	 * Change to new Separation type after a new current cell has been selected		 *
	 */
private final synchronized boolean	COMM_changeMeasureSepType		(int septype)
	{	boolean						rtp = true;
		CallbackInfo			ci5;

		ci5		= new CallbackInfo();

		if (sessionID != null) {
			ci5.resetPairs();
			getCommClient().updateSpectroSession( sessionID.value, septype, ci5);

			if (CallbackInfo.checkResponse(ci5, false, null) == null) {	// Response used
				// last_septype changes only on success, so the next patch selection tries again
				// after a failure.
				last_septype	= septype;
			}
		} else {
			rtp = false;
		}

		return rtp;
	}


	/**
	 * Measure the selected density patch		 *
	 */
private final synchronized boolean	COMM_measuredensity		()
	{	boolean						rtp = true;
		CallbackInfo			ci;
		DensityPatch				dp;
		int							septype;
		int							index;
		DATAINFO						PSDIS;

		ci		= new CallbackInfo();

		// No instrument chosen, meaning index 0, fails at once. Index i uses photoms element i-1.
		index	= instrument_choice.getSelected();
		if (index <= 0) {return false;}
		PSDIS	= (DATAINFO)photoms.elementAt(index-1);
		if (PSDIS == null) {return false;}

		// last_dll records the driver of the current session. Choosing a different instrument
		// closes the old session, so a new one is created below for the new driver.
		if (last_dll == null) {
			last_dll	= PSDIS.nondb_stringkey;
		}
		if (!last_dll.equals(PSDIS.nondb_stringkey)) {
				// Close previous instrument session
			COMM_closeinstrument();
		}

			// If there is no current session, then create one
		if (sessionID == null) {
			// COMM_get_SID is synchronized on the same panel, so this nested call works because
			// Java monitors are reentrant.
			COMM_get_SID();
		}
		if (sessionID == null) {return false;}
		last_dll						= PSDIS.nondb_stringkey;

			// Start the measurement process
		ci.resetPairs();
		// measurement_started is set only when the begin call succeeds, which locks the instrument
		// choice and enables close.
		getCommClient().beginDensityMeasurement( sessionID.value, PSDIS.nondb_stringkey, ci );

		if (CallbackInfo.checkResponse(ci, false, null) == null) {	// Response used
			measurement_started	= true;
			adjustMeasureButtons();
		}

		// Returns false when no patch is selected, even if measurement has begun.
		dp		= chart_panel.getSelectedPatch();
		if (dp == null) {return false;}
		septype	= DensityPatch.bandToSeptype[dp.bandtype];

		// The septype is sent only when the patch maps to a nonzero type, for example from band 1.
		if (septype != 0) {
			COMM_changeMeasureSepType(septype);
		}

		return rtp;
	}

	/**
	 * Beep a number of times			 *
	 *
	 		@param	count	the times we beep the tone
	 */
private final synchronized boolean	COMM_dobeep					(int count)
	{	boolean						rtp = true;
		CallbackInfo			ci	= new CallbackInfo();
		Toolkit						T;
		int		nr = count;

		T = Toolkit.getDefaultToolkit();
		// A 250 ms pause comes before each beep, so a count of 3 takes about 750 ms. Interrupts
		// are ignored, and a count of 0 or less does not beep.
		while (nr>0) {
			try {
				Thread.sleep(250);
			} catch (InterruptedException ie) {
			}

			T.beep();
			nr--;
		}
		ci	= null;

		return rtp;
	}

	/**
	 * Loads the class with the given name
	 * @param s The class name
	 */
static Class classForName(String s)
{
  // A missing class is rethrown as NoClassDefFoundError, an Error, so callers do not need to catch
  // a checked exception.
  try {
    return Class.forName(s);
  }
  catch(ClassNotFoundException classnotfoundexception) {
    throw new NoClassDefFoundError(classnotfoundexception.getMessage());
  }
}

    /** The SPECTROPHOTOMETERINFO class */
    private static Class spectrophotometerInfoClass;


	/*============================================================================
	 *
	 * Listeners
	 *
	============================================================================*/

	private class UserSessionPushListener implements SessionPushListener
	{
		/**
		 * The first element is a push header. An optional second element is the PATCHDENSITY
		 * measured for the selected patch.
		 */
		public void			sessionPushed		(SessionPushEvent spe)
		{	Vector				vec						= spe.getSessionData();
			int					count;
			SSLP_PUSH_HEADER	SSLP_PUSH_HEADER;
			PATCHDENSITY		PATCHDENSITY;

			if( vec == null ) {
				return;
			}
			count	= vec.size();
			if( count < 1 ) {
				return;
			}

			SSLP_PUSH_HEADER	= (SSLP_PUSH_HEADER)vec.firstElement();
			if( SSLP_PUSH_HEADER == null ) {
				return;
			}

				// We send the user a message-string
			if( (SSLP_PUSH_HEADER.comment != null) && (SSLP_PUSH_HEADER.comment.length() > 0) ) {
				// A non-empty comment is always shown. When flags is positive, it also opens the
				// error notice, which locks the GUI until the notice is acknowledged.
				setMessage( SSLP_PUSH_HEADER.comment );

				if( SSLP_PUSH_HEADER.flags > 0 ) {
					showPushErrorNotice(SSLP_PUSH_HEADER.comment);
				}
			}

			// A positive flags value triggers three beeps on a locked worker thread; a normal push
			// beeps once.
			if( SSLP_PUSH_HEADER.flags > 0 ) {
				setMessage( SSLP_PUSH_HEADER.comment );
				comm_T			= new CommThread(PaperProfilerPanel.this, COMM_DO_BEEP);
				comm_T.number	= 3;
				comm_T.start();
			} else {
				Toolkit.getDefaultToolkit().beep();
			}

			// A header-only push carries no measurement, so the chart is left unchanged.
			if( count == 1 ) {
				vec.removeAllElements();
				vec		= null;
				return;
			}

			PATCHDENSITY	= (PATCHDENSITY)vec.elementAt(1);
			DensityPatch		dp			= chart_panel.getSelectedPatch();
			if (dp != null) {
				// The value is stored in the selected patch along with its band's visual setting,
				// and then selection moves to the next patch.
				dp.setPatchDensity(PATCHDENSITY, ((DensityBand)dp.getParent()).isShowVisual());
				selectNextPatch();
			}

			vec.removeAllElements();
			vec		= null;
		}
	}

	/**
	 * This the listeners class for the UserApps
	 *
	 * It is supposed to command spawning of new Threads
	 *
	 */

	private class UserActionListener implements ActionListener
	{
		/**
		 * Buttons and menu items are dispatched by their action command string. The Notice and the
		 * SubmitChooser are recognised by their type.
		 */
		public void actionPerformed(ActionEvent e)
		{	Object					obj;
			String						str;
			Vector						vec;
			Integer						I;
			int							i1;
			int							count;
			int							command;
			DATAINFO					PSDIS;
			CallbackInfo				ci;

			obj	= e.getSource();
			if (obj == null) { return;}

			if (obj instanceof MenuItem || obj instanceof BButton) {
				str = null;
				if (obj instanceof MenuItem) {
					str = ((MenuItem)obj).getActionCommand();
				} else if (obj instanceof BButton) {
					str = ((BButton)obj).getActionCommand();
				}
				if (str == null) { return;}

				// Both print commands record which chart to print, lock the GUI and open the
				// chooser in mode 13 with the page setups matching the current item.
				if (str.equals("CMD_2704")) {
					print_mode			= PRINT_DENSITIES;

					setUpdating(true);

					submit_chooser.setJobName(null);
					submit_chooser.setDensityCompatiblePSetups( pickCompatiblePSetups(filtered_psdis) );
					submit_chooser.setMode(13);
					submit_chooser.setVisible(true);
				} else if (str.equals("CMD_2703")) {
					print_mode			= PRINT_LIMITS;

					setUpdating(true);

					submit_chooser.setJobName(null);
					submit_chooser.setDensityCompatiblePSetups( pickCompatiblePSetups(filtered_psdis) );
					submit_chooser.setMode(13);
					submit_chooser.setVisible(true);
				} else if (str.equals("CMD_2700")) {	// Do sort
					chart_panel.sort();
				} else if (str.equals("CMD_2701")) {	// Do unsort
					chart_panel.unsort();
				} else if (str.equals("CMD_2702")) {	// import
					actionImport();
				} else if (str.equals("CMD_2810")) {
					// Measuring, aborting and closing run on locked worker threads so the event
					// thread is not blocked by the server.
					comm_T		= new CommThread(PaperProfilerPanel.this, COMM_MEASURE_PATCH);
					comm_T.start();
				} else if (str.equals("CMD_2807")) {
					comm_T		= new CommThread(PaperProfilerPanel.this, COMM_ABORT);
					comm_T.start();
				} else if (str.equals("CMD_2812")) {
					comm_T		= new CommThread(PaperProfilerPanel.this, COMM_CLOSE_INSTRUMENT);
					comm_T.start();
				}
				return;
			}

			if (obj instanceof Notice) {
				if (obj == pushErrorNotice) {
					setUpdating(false);
				}
				return;
			}

			// Results in mode 13 complete a print request started above. Without a pending
			// print_mode the result is ignored.
			if (obj instanceof SubmitChooser) {	// Got a result from the submit chooser
				if (submit_chooser.getMode() == 13) {
					if (print_mode == PRINT_NONE) {
						return;
					}
					// The result's first element is the copy count and the rest are page setups.
					// For example, [2, A, B] starts two print threads, each for 2 copies.
					vec				= (Vector)(submit_chooser.getResult());

					if( vec != null ) {
						command		= COMM_PRINT_DENSITYCHART;
						if( print_mode == PRINT_DENSITIES ) {
							command		= COMM_PRINT_DENSITYCHART;
						} else {
							command		= COMM_PRINT_LIMITSCHART;
						}
						print_mode		= PRINT_NONE;

						ci				= new CallbackInfo();
						I				= (Integer)vec.firstElement();
						count			= vec.size();
						for (i1=1; i1<count; i1++) {
							PSDIS				= (DATAINFO)vec.elementAt(i1);

							comm_T				= new CommThread( PaperProfilerPanel.this, command, null, true);
							comm_T.copies		= I;
							comm_T.sskey		= PSDIS.db_sskey;
							comm_T.start();
						}
					}

					// Releases the lock taken when the print command opened the chooser, even when
					// the result is null.
					setUpdating(false);
				}
				return;
			}
		}
	}
	// End of UserActionListener class
	/*****************************************************************************/


	/*****************************************************************************/
	// This provides with comm reaction upon mouse-click on the chart
	private class UserSelectionListener implements SelectionListener
	{
		public void			valueChanged		(SelectionEvent se)
		{	int				septype;
			DensityPatch	sdpatch;

			// A selection in the wizard list finishes the wizard, approved when at least one row
			// is selected.
			if (se.getSource() == psetup_sm) {
				customWizardDone(psetup_sm.getFirstSelectedIndex() > -1 ? true : false);
			} else {
				if (se.getSource() == chart_panel) {
					// A chart click changes the instrument septype only while a measurement runs,
					// the clicked patch is selected and its band needs a type different from
					// last_septype.
					sdpatch	= chart_panel.getLastClickedPatch();
					if (sdpatch != null) {
						if (sdpatch.getSelected()) {
							if (measurement_started) {
									// Based on the new selected cell we might need to change to a new septype
								septype	= DensityPatch.bandToSeptype[sdpatch.bandtype];
								if (last_septype != septype) {
									comm_T			= new CommThread(PaperProfilerPanel.this, COMM_CHANGE_SEPTYPE);
									comm_T.number	= septype;
									comm_T.start();
								}
							}
						}
					}
				}
			}
		}
	}
	// End of UserSelectionListener class
	/*****************************************************************************/

/**
 * This is the listeners class for the choices and checkbox
 */
private class UserItemListener implements ItemListener
{
	public void itemStateChanged(ItemEvent e)
	{
		Object						obj;
		BChoice					choice;
		Checkbox					checkbox;

		obj = e.getSource();
		if (obj == null) { return;}

		// Choosing an instrument re-evaluates the measure buttons. Each visual checkbox toggles
		// its chart visual, indexes 1 to 5, counting a hidden checkbox as off.
		if (obj instanceof BChoice) {
			choice = (BChoice)obj;
			if (choice == instrument_choice) {
				adjustMeasureButtons();
			}
		} else if (obj instanceof Checkbox) {
			checkbox = (Checkbox)obj;
			if (checkbox == visual_cyan_check) {
				chart_panel.showVisual(1, checkbox.getState() && checkbox.isVisible() );
			} else if (checkbox == visual_magenta_check) {
				chart_panel.showVisual(2, checkbox.getState() && checkbox.isVisible() );
			} else if (checkbox == visual_yellow_check) {
				chart_panel.showVisual(3, checkbox.getState() && checkbox.isVisible() );
			} else if (checkbox == visual_orange_check) {
				chart_panel.showVisual(4, checkbox.getState() && checkbox.isVisible() );
			} else if (checkbox == visual_green_check) {
				chart_panel.showVisual(5, checkbox.getState() && checkbox.isVisible() );
			}
		}
	}
}	// End of UserItemListener class
/*****************************************************************************/

	/*****************************************************************************
	 *
	 * Communications worker thread
	 *
	 *
		@see		PaperProfilerPanel
	 *
	 */
	protected static class CommThread extends Thread
	{
		/**
		 * comm_action picks the case in run; n_name is used by save-as, rename and new;
		 * runs_with_lock decides whether run holds the GUI lock.
		 */
		private			int							comm_action;
		private			String						n_name;
		private			boolean						runs_with_lock;

									// An SSKEY_ELEMENT container
		public			SSKEY_ELEMENT				sskey;
									// Accepts a copy number for printing
		public			int						copies;
									// Accepts a sequence number
		public			int						number;

										// The outer PaperProfilerPanel object
		private final PaperProfilerPanel			owner;

		/**
		 * Each thread runs one action and ends. Because the COMM_ methods are synchronized on the
		 * owner, threads started together run their server calls one after another.
		 */
		public void run()
		{
			if (runs_with_lock) {
				owner.setUpdating(true);
			}

			// The fields sskey, copies and number must be set before start, as the listeners do
			// for print, beep and septype actions.
			switch (comm_action) {
				case COMM_PRINT_DENSITYCHART:
					owner.COMM_printDensityChart(sskey, copies);
					break;
				case COMM_PRINT_LIMITSCHART:
					owner.COMM_printLimitsChart(sskey, copies);
					break;
				case COMM_ABORT:
					owner.COMM_abort();
					break;
				case COMM_GET_SID:
					owner.COMM_get_SID();
					break;
				case COMM_RETIRE_SID:
					owner.COMM_retire_SID();
					break;
				case COMM_MEASURE_PATCH:
					owner.COMM_measuredensity();
					break;
				case COMM_CLOSE_INSTRUMENT:
					owner.COMM_closeinstrument();
					break;
				case COMM_DO_BEEP:
					owner.COMM_dobeep(number);
					break;
				case COMM_CHANGE_SEPTYPE:
					owner.COMM_changeMeasureSepType(number);
					break;

				case 6000:
					owner.COMM_load();
					owner.notifyAllEditorListeners(4);
					break;
				case 6001:
					owner.COMM_save();
					owner.notifyAllEditorListeners(4);
					break;
				case 6002:
					owner.COMM_save_as(n_name);
					owner.notifyAllEditorListeners(4);
					break;
				case 6003:
					owner.COMM_rename(n_name);
					owner.notifyAllEditorListeners(4);
					break;
				case 6004:
					owner.COMM_new(n_name, (DENSITYLUT)owner.getNewInstance());
					owner.notifyAllEditorListeners(4);
					break;
				case 6005:
					owner.COMM_delete();
					owner.notifyAllEditorListeners(4);
					break;
				case 6006:
					owner.COMM_init();
					owner.notifyAllEditorListeners(4);
					break;
				default:
					// An unknown action unlocks the GUI even when this thread did not lock it.
					owner.setUpdating(false);	// If unknown command, then we wont block the GUI
					break;
			}

			if (runs_with_lock) {
				owner.setUpdating(false);
			}
		}

								/**
								 * @param command the action to execute
								 * @param new_name the name used by the action
								 * @param runs_with_lock_to_those whether the GUI is locked while running
								 */
		private final void constructor( int command, String new_name, boolean runs_with_lock_to_those) {
			// The workers run at minimum priority. The settings passed in override the defaults
			// assigned by the public constructors.
			setPriority(Thread.MIN_PRIORITY);

			runs_with_lock	= runs_with_lock_to_those;
			n_name			= new_name;

			comm_action		= command;
		}

		/**
		 * This form always locks the GUI and passes no name. It is used for instrument, beep and
		 * septype actions.
		 */
		public CommThread(PaperProfilerPanel paeditorpanel, int command)
		{	owner				= paeditorpanel;

								// Action which is going to be executed
			comm_action			= 6000;
								// The name used by the action

			n_name				= null;
								// Whether the GUI is locked while running
			runs_with_lock		= false;
								// An SSKEY_ELEMENT container
			sskey				= null;
									// Accepts a copy number for printing
			copies				= 1;
									// Accepts a sequence number
			number				= 0;



			constructor( command, null, true );
		}

		/**
		 * This form lets the caller choose the name and whether the GUI is locked; copies stays 1
		 * and number stays 0 unless set afterwards.
		 */
		public CommThread(PaperProfilerPanel paeditorpanel, int command, String name, boolean runswithlock)
		{	owner				= paeditorpanel;

								// Action which is going to be executed
			comm_action			= 6000;
								// The name used by the action
			n_name				= null;
								// Whether the GUI is locked while running
			runs_with_lock		= false;
								// An SSKEY_ELEMENT container
			sskey				= null;
									// Accepts a copy number for printing
			copies				= 1;
									// Accepts a sequence number
			number				= 0;

			constructor( command, name, runswithlock );
		}
	}
	// End of the CommThread class
	/*****************************************************************************/

}
