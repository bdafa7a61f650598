/*
 * Edits one PAGESETUP record: createGUI builds header, publish, CMS, misc, screening, autofit and
 * crop sections, and their listeners write user changes straight into the shared page_setup
 * object, while the update* methods copy page_setup back into the gadgets. Server traffic runs in
 * COMM_* methods on a CommActionThread, started by the post* entry points and by change events
 * from other configuration panels. The thread's constructor raises the panel's updating flag, so
 * gadget events are ignored until the work ends. initialise must run after construction, because
 * it creates the choosers and fetches the lookup lists that the update methods index into.
 * updatePAGESETUP pulls text-field contents into page_setup before any save, comparison or unit
 * change.
 */
package ss.apps.configuration;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Scrollbar;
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
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.awt.Knob;
import ss.awt.Notice;
import ss.awt.UserGUINotice;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedEvent;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedEvent;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedEvent;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.data.BM_UNITS;
import ss.data.DENSITYLUT;
import ss.data.ICCPROFILEINFO;
import ss.data.ICCTWEAKSET;
import ss.data.IMPOSITIONSIGNATURE;
import ss.data.LOGOBOX;
import ss.data.OEMINFO;
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.REPLACECOLOUR;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLUTCURVE;
import ss.data.USERGUI;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.Misc;
import ss.util.MiscAWT;
import ss.util.StringUtil;

/**
 * The page setup config panel. Note: communication is carried out via a separate
 * thread (an inner class - CommActionThread) which runs in parallel with the
 * event thread.
 */

public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener,
                                                                    LUTChangedListener,
                                                                    ColourChangedListener,
                                                                    ImposChangedListener,
                                                                    DensityLUTChangedListener,
                                                                    ICCTweakChangedListener
{
/*===========================================================================
 *  The Constants
 *===========================================================================*/
	private final	static	int	TEXT_INPUT_COLUMNS	=	6;
	
	/**
	 * Divisor the reset-halftone action applies to the resolution to get each ink's screen
	 * frequency, so a resolution of 600 gives 75. That action writes the same value as a literal
	 * 8.0, so the two must stay equal.
	 */
	private final	static	double RES_DIVIDE_BY_FOR_LPI	= 8.0;
	/**
	 * Default cyan, magenta, yellow and black screen angles. They equal the literals the
	 * reset-halftone button writes into page_setup and into the four angle fields.
	 */
	private	final	static	double	DEFAULT_C_ANGLE			= 15.0;
	private	final	static	double	DEFAULT_M_ANGLE			= 75.0;
	private	final	static	double	DEFAULT_Y_ANGLE			= 90.0;
	private	final	static	double	DEFAULT_K_ANGLE			= 45.0;
	
	/**
	 * Used for CommActionThread.
	 */
	public		final	static	int	COMM_PG_LOAD				= 0;
	/**
	 * Each code picks one branch of the switch in CommActionThread.run. That switch tests the bare
	 * numbers, so renumbering a constant here also means editing the switch. An unknown code
	 * reaches its default branch, which clears the updating flag and logs an error.
	 */
	public		final	static	int	COMM_PG_SAVE				= 1;
	public		final	static	int	COMM_PG_SAVEAS				= 2;
	public		final	static	int	COMM_PG_RENAME				= 3;
	public		final	static	int	COMM_PG_NEW					= 4;
	public		final	static	int	COMM_PG_DELETE				= 5;
	public		final	static	int	COMM_PG_PRINTERS			= 6;
	public		final	static	int	COMM_PG_REPLACECOLOURS		= 7;
	public		final	static	int	COMM_PG_CURVES				= 8;
	/**
	 * Codes 9 and 10 both run COMM_printer. The item listener sends 9 when the chosen printer
	 * equals last_printer, so the user GUI saved with the record is reloaded. It sends 10
	 * otherwise, so the new printer's default user GUI is fetched.
	 */
	public		final	static	int	COMM_PG_OWNPRINTER			= 9;
	public		final	static	int	COMM_PG_NEWPRINTER			= 10;
	public		final	static	int	COMM_PG_SIGNATURES			= 11;
	public		final	static	int	COMM_PG_PAPER_PROFILES		= 12;
	public		final	static	int	COMM_PG_ICCTWEAKSETS		= 13;
	
	/**
	 * Used by initialise's direct COMM_init call and by the thread switch; one run refreshes all
	 * six lookup lists in turn.
	 */
	public		final	static	int	COMM_PG_INIT				= 20;

/*===========================================================================
 *  Data members
 *===========================================================================*/
	private	BPanel					topPanel = this;
	/**
	 * The record being edited. It is null until a load or new completes; updatePanel returns early
	 * on null, but most other update methods and updatePAGESETUP assume it is set.
	 */
	private	PAGESETUP				page_setup      = null;
	/**
	 * Clone taken after each load and each save the server accepts. isSaved compares page_setup
	 * against it at the current UNITS to decide whether there are unsaved edits.
	 */
	private	PAGESETUP				last_saved      = null;
	/**
	 * Output driver lists as DATAINFO entries. COMM_printers inserts DATAINFO.NOT_SET at index 0
	 * and fills output_driverChoice in the same order, so a choice index is also a vector index.
	 * getNewInstance therefore takes index 1 as the first real driver.
	 */
	private	Vector					vecODLists		= new	Vector<>();
	/**
	 * Replace-colour lists. COMM_replacecolours puts DATAINFO.NONE at index 0 even when the fetch
	 * fails, so updateCMS can always resolve the NONE entry.
	 */
	private	Vector					vecRCLists		= new	Vector<>();
	/**
	 * Imposition signature lists with DATAINFO.NONE at index 0, refilled by COMM_signatures.
	 * updateAutofit looks page_setup.signature up here.
	 */
	private Vector					vecISIGNLists	= new	Vector<>();
	/**
	 * LUT curve lists with DATAINFO.NONE at index 0. The linearisation, colour correction and both
	 * dot gain keys are all resolved against this one list.
	 */
	private Vector					vecLUTLists		= new	Vector<>();
	/**
	 * Density LUT lists for the paper profile, with DATAINFO.NONE at index 0.
	 * updateCMSPaperProfile resolves page_setup.densitylut here.
	 */
	private	Vector					vecDLUTLists	= new	Vector<>();
	/**
	 * ICC tweak set lists with DATAINFO.NONE at index 0. updateCMS resolves page_setup.icctweakset
	 * here.
	 */
	private	Vector					vecICCTSLists	= new	Vector<>();
	
	/**
	 * Printer key of the stored record, recorded when COMM_printer loads with load_saved true and
	 * after a successful save. Choosing this printer again in the driver choice restores the saved
	 * user GUI rather than fetching a fresh one.
	 */
	private	SSKEY_ELEMENT	        last_printer    = SSKEY_ELEMENT.NULL;
	/**
	 * Driver record fetched for page_setup.printer. Only its dllfilename is used here, to find the
	 * matching OUTPUTDRIVERINFO.
	 */
	private	OUTPUTDRIVER			output_driver		= null;
	/**
	 * Capabilities of the current driver, found by dllfilename in TaskManager.outputdriver_infos.
	 * Its flags bits decide which gadgets show and how resolution, screening and the density LUT
	 * are stored. When it is null, the driver gadgets are disabled and the density LUT is cleared
	 * on every flush.
	 */
	private	OUTPUTDRIVERINFO		output_driver_info	= null;
	
	/**
	 * Driver-specific settings. They are fetched only when the driver info has bit 8 set, and stay
	 * null otherwise.
	 */
	private	USERGUI					usergui			= null;
	/**
	 * Clone of usergui as last loaded or saved. isSaved compares against it only while usergui is
	 * non-null.
	 */
	private	USERGUI					last_usergui	= null;
	
	private	UserGUINotice			usergui_notice	= null;
	
	private final String CMD_NEW_GUI = "cmd_new_ugui";
	private final String CMD_OWN_GUI = "cmd_old_ugui";
	
	private final String CMD_REPLACECOLOUR_INT = "cmd_rpc_init";
	private final String CMD_REPLACECOLOUR_NOTICE = "cmd_rpc_notice";
	private final String CMD_REPLACECOLOUR_DATACHANGE = "cmd_rpc_dch";

	/**
	 * Same literals that the LUT buttons store as chooser client data and that the chooser reply
	 * compares against to choose which page_setup key to fill.
	 */
	private final String CMD_LUT_UPSTREAM = "up";
	private final String CMD_LUT_DOWNSTREAM = "down";
	
	/**
	 * Dot gain counterparts of the LUT commands, used the same way for the process and specials
	 * dot gain keys.
	 */
	private final String CMD_DOTGAIN_PROCESS = "dot_proc";
	private final String CMD_DOTGAIN_SPECIALS = "dot_spec";
	
	/**
	 * The four listener instances are created at the start of createGUI, before any gadget exists,
	 * because every create*Panel method registers them on its gadgets. Created later, the gadgets
	 * would be registered with null.
	 */
	private	UserActionListener		action_listener;
	private	UserItemListener		item_listener;
	private UserAdjustmentListener	adjustment_listener;
	private UserKeyListener			key_listener;
	
	/**
	 * Display unit code read from TaskManager.system_settings.units. BM_UNITS.getStorageUnits and
	 * getDisplayUnits convert sheet sizes, overlap, crops and margins between this unit and the
	 * stored values.
	 */
	private	int						UNITS;
	
	/**
	 * Section containers kept so the update methods can revalidate each section after changing its
	 * gadgets' text or visibility.
	 */
	private	BPanel					headerPanel;	
	private	FoldPanel				publishFoldPanel;
	private	BPanel					publshPanel;
	private	BPanel					cmsPanel;
	private	BPanel					misc_1_Panel;
	private	BPanel					screeningPanel;
	private	BPanel					misc_2_Panel;
	private	BPanel					autofitPanel;
	private	BPanel					cropPanel;
	
	/**
	 * Opens the driver's user-GUI notice. It is visible only when driver bit 8 is set, and enabled
	 * only when a user GUI was loaded.
	 */
	private	BButton					customButton;

	private	Label					nameLabel;
	/**
	 * Its items mirror vecODLists by index, with NOT_SET first. Selecting an item starts a printer
	 * thread that swaps driver info and user GUI.
	 */
	private	BChoice					output_driverChoice;	
	private	Checkbox				macFolderTick;
	private	Checkbox				winFolderTick;
	private	Checkbox				nfsFolderTick;
	private	Checkbox				macPrinterTick;
	private	Checkbox				winPrinterTick;
	private Checkbox				LPDPrinterTick;
	private	Checkbox				TCPPortTick;
	/**
	 * Port number entry, accepting 0 to Integer.MAX_VALUE. It is visible only while TCPPortTick is
	 * on, and is written to page_setup.tcpportnumber on Enter, TAB or any flush.
	 */
	private	InputField				TCPPortField;
	
	private	FoldPanel				cmsFoldPanel;
	private	Checkbox				useICCTick;
	/**
	 * Rendering intent choice filled from EnumKit.getValues(8). Item index i maps back to element
	 * i of that array when the selection is stored.
	 */
	private	BChoice					renderProfileChoice;
	/**
	 * Labels beside the CMS chooser buttons. They show the chosen entry's display name, or
	 * placeholder text in italics when nothing is set or the NONE entry is chosen.
	 */
	private	Label					densityLUTLabel;
	private	Label					upstreamLUTLabel;
	private	Label					monitorICCLabel;
	private	Label					prooferICCLabel;
	private	Label					matchICCLabel;
	private Label					icctweaksetLabel;
	/**
	 * Mirrors bit 0x400 of page_setup.flags.
	 */
	private	Checkbox				retainBlackTick;
	private	Label					downstreamLUTLabel;
	private	Label					replaceColoursLabel;
	private	Label					dotgainProcessLabel;
	private	Label					dotgainSpecialsLabel;
	private	BButton					densityLUTButton;
	private	BButton					upstreamLUTButton;
	private	BButton					monitorICCButton;
	private	BButton					prooferICCButton;
	private	BButton					matchICCButton;
	private	BButton					icctweaksetButton;
	private	BButton					downstreamLUTButton;
	private	BButton					replaceColoursButton;
	private	BButton					dotgainProcessButton;
	private	BButton					dotgainSpecialsButton;

	private	Label					colourSpaceLabel;
	/**
	 * Its items are rebuilt from the driver's colourspace.data, so item i stores data[i]. The
	 * initial ::Error:: item is replaced on the first driver refresh.
	 */
	private	BChoice					colourSpaceChoice;
	/**
	 * Four items; index i stores antialiasing value i+1, so None is 1 and 4x4 is 4.
	 */
	private	BChoice					antialiasChoice;
	private	BChoice					resampleChoice;
	private	Label					resolutionFieldLabel;
	/**
	 * Free-entry resolution used when driver bit 4 is set. Its range is set to the driver's
	 * minres..maxres.
	 */
	private	InputField				resolutionField;
	private	Label					resolutionFieldUnitsLabel;
	private	Label					resolutionChoiceLabel;
	/**
	 * Discrete resolution list used when driver bit 4 is clear. Item i maps to
	 * discreteres.data[i], and to discretehres.data[i] when that array exists.
	 */
	private	BChoice					resolutionChoice;
	private	Label					resolutionChoiceUnitsLabel;
	/**
	 * Width and height correction factors, each limited to 0.0..1000.0. New records start at 1.0.
	 */
	private	InputField				wcorrectionField;
	private	InputField				hcorrectionField;
	
	private	Label					screeningChoiceLabel;
	/**
	 * Screening type choice in the fold header of the screening section. Its items are rebuilt by
	 * updateScreeningInfo depending on driver bit 1.
	 */
	private	BChoice					screeningChoice;
	private	BChoice					dotShapeChoice;
	/**
	 * Grid of dot shape, angle and LPI gadgets. It is greyed unless screening is 1 or 8.
	 */
	private	BPanel					halftonePanel;
	/**
	 * Fold panel around the halftone grid. updateScreeningInfo unfolds it for screening 1 or 8 and
	 * folds it otherwise.
	 */
	private	FoldPanel				screenSetupPanel;
	private	InputField				cAngleField;
	private	InputField				mAngleField;
	private	InputField				yAngleField;
	private	InputField				kAngleField;
	private	InputField				cLPIField;
	private	InputField				mLPIField;
	private	InputField				yLPIField;
	private	InputField				kLPIField;
	private	BButton					resetHalftoneButton;
	private	Checkbox				mirrorTick;
	private	Checkbox				negativeTick;
	private	Checkbox				boundingBoxTick;
	private	Checkbox				drawBorderTick;
	private	Checkbox				simpleRGBCMYKTick;
	private	Checkbox				sluglineTick;
	private	Checkbox				sluglineBriefTick;
	private	Checkbox				failRGBTick;
	/**
	 * Range -100..100. Its value divided by 100 is stored as page_setup.brightness.
	 */
	private	Knob					brightnessKnob;
	private	Checkbox				colourKeysTick;
	private	Checkbox				blackSepsTick;
	private	BButton					custom_colour_keys_button;
	/**
	 * Shows the logo box file name or placeholder text. It starts with a marker string until
	 * updateLogoBox runs.
	 */
	private	Label					logobox_label;
	private	BButton					logobox_button;
	private	Label					descreeningLabel;
	/**
	 * Descreening choice filled from EnumKit.getValues(2). It is hidden unless the OEM info has
	 * feature 0.
	 */
	private	BChoice					descreenChoice;

	/**
	 * checkMediaDimensions unfolds it when it reports a missing sheet size, so the offending
	 * fields are visible.
	 */
	private	FoldPanel				autofitFoldPanel;
	private	InputField				sheetWidthField;
	private	InputField				sheetHeightField;
	private	Label					sheetWidthUnitsLabel;
	private	Label					sheetHeightUnitsLabel;
	private	Label					autorotateLabel;
	private	BChoice					autorotateChoice;
	private	BChoice					autoscaleChoice;
	private	Checkbox				pageCentringTick;
	private	Checkbox				pageVerticalCentringTick;
	private	Label					autoscaleLabel;
	/**
	 * Scale percentage, limited to 10..1000. It is stored divided by 100, so 150 becomes a scale
	 * of 1.5.
	 */
	private	InputField				autoscaleField;
	private	Label					autoscaleFieldLabel;
	private	Label					tileOverlapLabel;
	private	InputField				tileOverlapField;
	private	Label					tileOverlapUnitsLabel;
	private	BButton					signatureButton;
	private	Label					signatureLabel;
	
	private	FoldPanel				cropFoldPanel;
	private	InputField				cropTopField;
	private	InputField				cropLeftField;
	private	InputField				cropBottomField;
	private	InputField				cropRightField;
	private	InputField				marginTopField;
	private	InputField				marginLeftField;
	private	InputField				marginBottomField;
	private	InputField				marginRightField;
	private	Label					cropTopUnitsLabel;
	private	Label					cropLeftUnitsLabel;
	private	Label					cropBottomUnitsLabel;
	private	Label					cropRightUnitsLabel;
	private	Label					marginTopUnitsLabel;
	private	Label					marginLeftUnitsLabel;
	private	Label					marginBottomUnitsLabel;
	private	Label					marginRightUnitsLabel;

	/**
	 * Shared choosers created once by createNotices. Each button stores client data or a
	 * displaying class before showing one, and the reply branch reads that back to know which
	 * page_setup field to fill.
	 */
	private	ICCPROFILEINFOChooser	iccChooser;
	private	SSLUTCURVEChooser		lutChooser;
	private	DBListChooser			dbChooser;

	/**
	 * Colour key combination and logo box notices. Unlike the choosers, they are opened without
	 * locking the user app.
	 */
	private	COLOURKEYCOMBONotice	ckeycombo_notice;
	private	LOGOBOXNotice			logobox_notice;
	
	private	DNDManager				dman;
	private UserAppLook				appLook;

	/**
	 * Most recently started worker. Every request replaces this reference, and earlier threads
	 * keep running to completion on their own.
	 */
	private	CommActionThread		comm_T;

	/**
	 *	Standard <i>super</i> class constructor.
	 */
	public PAGESETUPConfigPanel(final BDataModel model) {
		super(11, model);

		// createGUI builds every gadget here. The choosers, lookup lists and unit labels come
		// later in initialise, so no update method may run before initialise.
		setContent(createGUI());
	}
/**
 * Set the <CODE>DNDManager</CODE>.
 */
public void setDNDManager(DNDManager dman)
{
	this.dman = dman;
}
/**
 * Set the <CODE>UserAppLook</CODE>.
 */
public void setUserAppLook(UserAppLook appLook)
{
	this.appLook = appLook;
}
/**
 * Releases the choosers and notices made by createNotices. Each reference is nulled, so a second
 * call skips it and a later createNotices would build a new one. The logo box and colour key
 * notices are disposed without clearClientData.
 */
public	void	dispose()
{
	if (usergui_notice != null)
	{
		usergui_notice.clearClientData();
		usergui_notice.dispose();
		usergui_notice = null;
	}

	if (iccChooser != null)
	{
		iccChooser.clearClientData();
		iccChooser.dispose();
		iccChooser	= null;
	}

	if (lutChooser != null)
	{
		lutChooser.clearClientData();
		lutChooser.dispose();
		lutChooser	= null;
	}

	if (dbChooser != null)
	{
		dbChooser.clearClientData();
		dbChooser.dispose();
		dbChooser = null;
	}
	
	if (logobox_notice != null)
	{
		logobox_notice.dispose();
		logobox_notice = null;
	}

	if (ckeycombo_notice != null)
	{
		ckeycombo_notice.dispose();
		ckeycombo_notice = null;
	}
}
/**
 * Initialisation routine.
 */
public	void	initialise()
{
	// Registers for change events from the other configuration panels. Each accepted event starts
	// a thread that refetches the affected lookup list and redraws the panel.
	getUserApp().addConfigChangedListener(this);
	getUserApp().addLUTChangedListener(this);
	getUserApp().addColourChangedListener(this);
	getUserApp().addImposChangedListener(this);
	getUserApp().addDensityLUTChangedListener(this);
	getUserApp().addICCTweakChangedListener(this);

	// The choosers must exist before the following lines read their content components, and before
	// updateDisplayUnits calls logobox_notice.
	createNotices();
	
	// The chooser contents join the user app as components. The LUT chooser content also receives
	// LUT change events directly, so its own list stays current.
	getUserApp().addUserAppComponent((UserAppComponent)iccChooser.getContent());
	getUserApp().addUserAppComponent((UserAppComponent)lutChooser.getContent());
	getUserApp().addUserAppComponent((UserAppComponent)dbChooser.getContent());

	getUserApp().addLUTChangedListener((LUTChangedListener)lutChooser.getContent());
	
	// Reads the unit setting and relabels all unit captions. page_setup is normally still null
	// here, so only labels change.
	updateDisplayUnits();
	showOEMFeatures();
	hideNotices();
	// Called on the current thread, not through a CommActionThread, so initialise returns only
	// after all six list fetches finish.
	COMM_init();
}
/**
 * Starts a background load of the record named by data_info. All cached record, driver and GUI
 * state is cleared first, so nothing from the previous record is shown or compared while the
 * thread runs. With no data_info the panel is unloaded instead.
 */
public	void postLoad()
{
	if (data_info != null)
	{
		page_setup = null;
		output_driver		= null;
		output_driver_info	= null;
		usergui	= null;
		last_saved		= null;
		last_usergui	= null;
		last_printer	= SSKEY_ELEMENT.NULL;

		comm_T = new CommActionThread(this,COMM_PG_LOAD,null,true);
		comm_T.start();
	}
	else
	{
		unload();
	}
}	
/**
 * Saves on the calling thread and returns the outcome, unlike postSave which returns at once. It
 * returns false when no record is attached.
 */
public	boolean syncSave()
{
	if (data_info != null)
		return COMM_save();
	else
		return false;
}
/**
 * Blocks a save of a record without a printer. When Misc.compare finds page_setup.printer equal to
 * null, it shows the error for callback code 503 with a single OK wizard and returns false.
 */
private	final	boolean checkPrinter()
{
	boolean	valid;

	valid = true;

	if (Misc.compare(page_setup.printer,null))
	{
		ErrorBundle	errorBundle;

		errorBundle = ClientErrorKit.getErrorBundle(
						new CallbackInfo(503));
		errorBundle.wizard = get_GenericOK_Wizard(action_listener);
		displayError(errorBundle);
		valid = false;
	}
	return valid;
}
/**
 * Background save of the current record. It runs only when a record is attached and checkPrinter
 * passes.
 */
public	void postSave()
{
	if (data_info != null && checkPrinter())
	{
		comm_T = new CommActionThread(this,COMM_PG_SAVE,null,true);
		comm_T.start();
	}
}
/**
 * Background save under a new name. COMM_save_as creates a new stored list from the current
 * record.
 */
public	void	postSave(String name)
{
	if (data_info != null && checkPrinter())
	{
		comm_T = new CommActionThread(this,COMM_PG_SAVEAS,name,true);
		comm_T.start();
	}
}
/**
 * Background rename of the attached record. The local display name changes only if the server
 * accepts.
 */
public	void	postRename(String name)
{
	if (data_info != null)
	{
		comm_T = new CommActionThread(this,COMM_PG_RENAME,name,true);
		comm_T.start();
	}
}
/**
 * Creates a new record named name in the background. data_info and all cached state are cleared
 * first, so the panel is detached from the old record while COMM_new runs. A null name does
 * nothing.
 */
public	void	postNew(String name)
{
	if (name != null)
	{
		data_info		= null;

		page_setup		= null;
		output_driver		= null;
		output_driver_info	= null;
		usergui			= null;
		last_saved		= null;
		last_usergui	= null;
		last_printer	= SSKEY_ELEMENT.NULL;

		comm_T = new CommActionThread(this,COMM_PG_NEW,name,true);
		comm_T.start();
	}
}
/**
 * Background delete of the attached record. On success COMM_delete unloads the panel.
 */
public	void	postDelete()
{
	if (data_info != null)
	{
		comm_T = new CommActionThread(this,COMM_PG_DELETE,null,true);
		comm_T.start();
	}
}
/**
 * Detaches the panel from any record and clears every cached object. It notifies editor listeners
 * with code 1 and switches to the blank view.
 */
public	void	unload()
{
	data_info	= null;

	page_setup		= null;
	output_driver		= null;
	output_driver_info	= null;
	usergui			= null;
	last_saved		= null;
	last_usergui	= null;
	last_printer	= SSKEY_ELEMENT.NULL;

	notifyAllEditorListeners(1);

	showBlank();
}
/**
 * Check to see if the PAGESETUP object has been saved.
 */
private	final	boolean isSaved()
{
	if (page_setup.sameAs(last_saved,UNITS) == true)
	{
		if (usergui!=null)
		{
			if (usergui.sameAs(last_usergui) == true)
				return true;
			else
				return false;
		}
		return true;
	}
	else
		return false;
}
/**
 * Returns the current saved state.
 */
public	int	getSavedState()
{
	// The flush below makes typed but uncommitted field text count as an edit. The result is 5000
	// for saved, 5001 for edited, and 5002 when no record is held or none is attached; other
	// methods test for 5002 to mean nothing is loaded.
	if (page_setup != null)
	{
		updatePAGESETUP();
		if (data_info != null)
		{
			if (isSaved())
				return 5000;
			else
				return 5001;
		}
		else
			return 5002;
	}
	else
		return 5002;
}
/**
 * Not applicable.
 */
public	int	setDATAINFO(DATAINFO data_info)
{
	return 0;
}
/**
 * Gets the current <CODE>PAGESETUP</CODE> object.
 */
public	Object	getItem()
{
	updatePAGESETUP();
	return page_setup;
}
/**
 * Wraps the flushed record in a one-element vector, as putItems expects. The vector is empty when
 * nothing is loaded.
 */
public	Vector	getAllItems()
{
	Vector	vec = new Vector<>();
	if (page_setup != null)
	{
		updatePAGESETUP();
		vec.addElement(page_setup);
	}
	return vec;
}
/**
 * Gets a new blank <CODE>PAGESETUP</CODE> object.
 */
public	Object	getNewInstance()
{
	PAGESETUP	pagesetup;
		
	pagesetup = new PAGESETUP();
	pagesetup.printer			= SSKEY_ELEMENT.NULL;
	if ((vecODLists != null) && (vecODLists.size()>1))
	{
		pagesetup.printer = ((DATAINFO) vecODLists.elementAt(1)).db_sskey;
	}

	pagesetup.colourcorr		= SSKEY_ELEMENT.NULL;
	pagesetup.linearisation	= SSKEY_ELEMENT.NULL;
	pagesetup.mapcolours		= SSKEY_ELEMENT.NULL;

	pagesetup.resolution		= 75.0;
	pagesetup.antialiasing	= 1;
	pagesetup.wcorrection	= 1.0;
	pagesetup.hcorrection	= 1.0;

	pagesetup.wscale		= 1.0;
	pagesetup.hscale		= 1.0;

	pagesetup.printerprivate	= SSKEY_ELEMENT.NULL;

	return pagesetup;
}
/**
 * The PAGESETUP page only supports single item operations.
 */
public	boolean	isSingleItem()
{
	return true;
}
/**
 * No auxiliary dialogs to display on this page.
 */
public	int		performEdit(int id)
{
	return 0;
}
/**
 * Callback to notify Configuration Panel's has been changed.
 */
public	void configChanged(ConfigChangedEvent event)
{
	// Only printer configuration changes matter here; they trigger a refetch of the driver list
	// and a header refresh.
	if (event.isPrinterConfigChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_PRINTERS,null,true);
		comm_T.start();
	}
}
/**
 * Callback to notify LUT Panel's has been changed.
 */
public	void LUTChanged(LUTChangedEvent event)
{
	// LUT changes refetch the curve list, then redraw the panel so LUT labels show current names.
	if (event.isLUTChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_CURVES,null,true);
		comm_T.start();
	}
}
/**
 * Callback to notify colour Panel's has been changed.
 */
public	void colourChanged(ColourChangedEvent event)
{
	// Replace-colour changes refetch that list and redraw the panel when a record is loaded.
	if (event.isReplaceColourChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_REPLACECOLOURS,null,true);
		comm_T.start();
	}
}
/**
 * Callback to notify impositions have been changed.
 */
public	void imposChanged(ImposChangedEvent event)
{
	// Imposition changes refetch the signature list and redraw the panel when a record is loaded.
	if (event.isImposChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_SIGNATURES,null,true);
		comm_T.start();
	}
}
/**
 * Callback to notify Density LUT has been changed.
 */
public	void densityLUTChanged(DensityLUTChangedEvent event)
{
	// Density LUT changes refetch the paper profile list and redraw the panel.
	if (event.isDensityLUTChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_PAPER_PROFILES,null,true);
		comm_T.start();
	}
}
/**
 * Callback to notify printer ICCTweakSet has been changed.
 */
public	void icctweakChanged(ICCTweakChangedEvent event)
{
	// ICC tweak set changes refetch that list and redraw the panel.
	if (event.isICCTweakChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_ICCTWEAKSETS,null,true);
		comm_T.start();
	}
}


/**
 * Copies every text field into page_setup. Field edits otherwise reach page_setup only on Enter or
 * TAB through the action listener. Lengths are converted from display units to storage units with
 * the current UNITS, so this must run before UNITS changes. page_setup must be non-null.
 */
private	final	void updatePAGESETUP()
{
	page_setup.tcpportnumber		= TCPPortField.getIntValue();
	page_setup.wcorrection		= wcorrectionField.getDoubleValue();
	page_setup.hcorrection		= hcorrectionField.getDoubleValue();
	page_setup.cyanscreenangle		= cAngleField.getDoubleValue();
	page_setup.magentascreenangle		= mAngleField.getDoubleValue();
	page_setup.yellowscreenangle		= yAngleField.getDoubleValue();
	page_setup.blackscreenangle		= kAngleField.getDoubleValue();
	page_setup.cyanscreenlpi		= cLPIField.getDoubleValue();
	page_setup.magentascreenlpi		= mLPIField.getDoubleValue();
	page_setup.yellowscreenlpi		= yLPIField.getDoubleValue();
	page_setup.blackscreenlpi		= kLPIField.getDoubleValue();

	if (output_driver_info != null)
	{
		// Driver bit 0x80 pins resolution and hres at 20.0, matching the hidden field set by
		// updateResolutionInfo. Bit 4 takes the free-entry field for both values. Otherwise the
		// discrete choice has already stored both, so they are left alone.
		if ((output_driver_info.flags & 0x80) != 0)
		{
			page_setup.resolution		= 20.0;
			page_setup.hres				= 20.0;
		}
		else if ((output_driver_info.flags & 4) != 0)
		{
			page_setup.resolution		= resolutionField.getDoubleValue();
			page_setup.hres				= page_setup.resolution;
		}
	}
	
	page_setup.mediawidth			= BM_UNITS.getStorageUnits(
										sheetWidthField.getDoubleValue(),UNITS);
	page_setup.mediaheight		= BM_UNITS.getStorageUnits(
										sheetHeightField.getDoubleValue(),UNITS);
	page_setup.overlap			= BM_UNITS.getStorageUnits(
										tileOverlapField.getDoubleValue(),UNITS);

	// One percentage field feeds both scales: 150 stores 1.5 in hscale and wscale. The field's
	// action handler sets only hscale, so this flush is what brings wscale into line.
	page_setup.hscale				= autoscaleField.getDoubleValue()/100.0;
	page_setup.wscale				= autoscaleField.getDoubleValue()/100.0;

	page_setup.crop_top				= BM_UNITS.getStorageUnits(
										cropTopField.getDoubleValue(),UNITS);
	page_setup.crop_left			= BM_UNITS.getStorageUnits(
										cropLeftField.getDoubleValue(),UNITS);
	page_setup.crop_bottom			= BM_UNITS.getStorageUnits(
										cropBottomField.getDoubleValue(),UNITS);
	page_setup.crop_right			= BM_UNITS.getStorageUnits(
										cropRightField.getDoubleValue(),UNITS);
	page_setup.topmargin			= BM_UNITS.getStorageUnits(
										marginTopField.getDoubleValue(),UNITS);
	page_setup.leftmargin			= BM_UNITS.getStorageUnits(
										marginLeftField.getDoubleValue(),UNITS);
	page_setup.bottommargin			= BM_UNITS.getStorageUnits(
										marginBottomField.getDoubleValue(),UNITS);
	page_setup.rightmargin			= BM_UNITS.getStorageUnits(
										marginRightField.getDoubleValue(),UNITS);
	
	// Clear the density LUT unless the output driver supports it
	if (output_driver_info != null)
	{
		if ((output_driver_info.flags & 0x200) == 0)
			page_setup.densitylut	= SSKEY_ELEMENT.NULL;
	}
	else
		page_setup.densitylut	= SSKEY_ELEMENT.NULL;
}

	/**
	 * Re-reads the display units from the system settings and refreshes all
	 * unit-dependent fields; pending edits are stored first.
	 */
	private final synchronized void updateDisplayUnits()
	{
		// The flush runs under the old UNITS, so field text is converted with the unit it was
		// typed in. Reading UNITS first would misconvert every length.
		if (page_setup != null)
			updatePAGESETUP();

		// The returned task manager is not used; the unit value comes from a static field of
		// TaskManager.
		this.getUserApp().getTaskManager();
		this.UNITS = TaskManager.system_settings.units;

		// Refills the length fields in the new unit from the storage values just flushed.
		if (page_setup != null)
		{
			sheetWidthField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.mediawidth, UNITS));
			sheetHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.mediaheight, UNITS));
			tileOverlapField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.overlap, UNITS));

			cropTopField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.crop_top, UNITS));
			cropLeftField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.crop_left, UNITS));
			cropBottomField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.crop_bottom, UNITS));
			cropRightField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.crop_right, UNITS));
			marginTopField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.topmargin, UNITS));
			marginLeftField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.leftmargin, UNITS));
			marginBottomField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.bottommargin, UNITS));
			marginRightField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.rightmargin, UNITS));
		}

		// Captions are relabelled even when no record is loaded, because they do not depend on
		// page_setup.
		sheetWidthUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		sheetHeightUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		tileOverlapUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		sheetWidthUnitsLabel.invalidate();
		sheetHeightUnitsLabel.invalidate();
		tileOverlapUnitsLabel.invalidate();
		autofitPanel.validate();

		cropTopUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		cropLeftUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		cropBottomUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		cropRightUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		marginTopUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		marginLeftUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		marginBottomUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		marginRightUnitsLabel.setText(EnumKit.getLabel(1, UNITS));

		// The logo box notice has its own unit gadgets and is refreshed with the panel. This is
		// why createNotices must run first.
		logobox_notice.updateDisplayUnits();

		cropTopUnitsLabel.invalidate();
		cropLeftUnitsLabel.invalidate();
		cropBottomUnitsLabel.invalidate();
		cropRightUnitsLabel.invalidate();
		marginTopUnitsLabel.invalidate();
		marginLeftUnitsLabel.invalidate();
		marginBottomUnitsLabel.invalidate();
		marginRightUnitsLabel.invalidate();
		cropPanel.validate();
	}

	/**
	 * Shows the attached record's name and selects the driver item matching page_setup.printer. An
	 * unknown printer is reset to NULL, and the NOT_SET item at index 0 is shown. With an empty
	 * driver list, all printer, driver and user GUI state is dropped.
	 */
	private final void updateHeader()
	{
		if (data_info != null)
			nameLabel.setText(data_info.display_name);
		else
			nameLabel.setText("");

		if (vecODLists.size() > 0)
		{
			int index = DATAINFO.getIndex(vecODLists, page_setup.printer);
			if (index > -1)
				output_driverChoice.setSelected(index);
			else
			{
				page_setup.printer = SSKEY_ELEMENT.NULL;
				output_driverChoice.setSelected(0);
			}
		}
		else
		{
			page_setup.printer = SSKEY_ELEMENT.NULL;
			output_driver = null;
			last_printer = null;
			output_driver_info = null;
			usergui = null;
			last_usergui = null;
		}
		nameLabel.invalidate();
	}

	/**
	 * Each tick mirrors one bit of page_setup.flags: Mac folder 4, Windows folder 8, NFS 2,
	 * AppleTalk 0x10, Windows printer 0x40, LPD 0x80, TCP 0x20. UserItemListener writes the same
	 * bits back.
	 */
	private final void updatePublish()
	{
		macFolderTick.setState((page_setup.flags & 4) != 0);
		winFolderTick.setState((page_setup.flags & 8) != 0);
		nfsFolderTick.setState((page_setup.flags & 2) != 0);
		macPrinterTick.setState((page_setup.flags & 0x10) != 0);
		winPrinterTick.setState((page_setup.flags & 0x40) != 0);
		LPDPrinterTick.setState((page_setup.flags & 0x80) != 0);
		TCPPortTick.setState((page_setup.flags & 0x20) != 0);
		// The port field is filled even when hidden, so turning the TCP tick on shows the stored
		// number.
		TCPPortField.setIntValue(page_setup.tcpportnumber);
		if (TCPPortTick.getState())
			TCPPortField.setVisible(true);
		else
			TCPPortField.setVisible(false);
	}

	/**
	 * Refreshes the CMS section and repairs references. A key that is null or missing from its
	 * lookup list is set to SSKEY_ELEMENT.NULL, so a record pointing at a deleted entry is cleaned
	 * when shown. A key that resolves to the NONE entry shows that entry's name in italics. The
	 * ICC profiles are stored as file names, not keys, so they show as stored or as italic
	 * placeholder text.
	 */
	public void updateCMS()
	{
		DATAINFO datainfo;
		boolean  cmsON;
		int      index;

		index = 0;
		// Bit 1 of page_setup.flags is the use-ICC tick. The proofer profile label and button are
		// visible only while it is set.
		cmsON = ((page_setup.flags & 1) != 0);
		useICCTick.setState(cmsON);
		retainBlackTick.setState((page_setup.flags & 0x400) != 0);

		// Monitor Profile
		if (page_setup.iccmonitor != null)
		{
			monitorICCLabel.setFont(SSConstants.plainFont);
			monitorICCLabel.setText(page_setup.iccmonitor);
		}
		else
		{
			monitorICCLabel.setFont(SSConstants.italicFont);
			monitorICCLabel.setText(LabelKit.getLabel(478));
		}

		// Proofer Profile
		if (page_setup.iccprinter != null)
		{
			prooferICCLabel.setFont(SSConstants.plainFont);
			prooferICCLabel.setText(page_setup.iccprinter);
		}
		else
		{
			prooferICCLabel.setFont(SSConstants.italicFont);
			prooferICCLabel.setText(LabelKit.getLabel(478));
		}

		// Match File
		if (page_setup.iccmatch != null)
		{
			matchICCLabel.setFont(SSConstants.plainFont);
			matchICCLabel.setText(page_setup.iccmatch);
		}
		else
		{
			matchICCLabel.setFont(SSConstants.italicFont);
			matchICCLabel.setText(LabelKit.getLabel(478));
		}

		// ICC Tweakset
		if (page_setup.icctweakset != null)
		{
			// Tweak set lookup. The index returned here also selects the entry whose display name
			// is shown.
			index = DATAINFO.getIndex(vecICCTSLists, page_setup.icctweakset);
			if (index > -1)
			{
				datainfo = (DATAINFO)vecICCTSLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					icctweaksetLabel.setFont(SSConstants.italicFont);
				else
					icctweaksetLabel.setFont(SSConstants.plainFont);
				icctweaksetLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.icctweakset = SSKEY_ELEMENT.NULL;
				icctweaksetLabel.setFont(SSConstants.italicFont);
				icctweaksetLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.icctweakset = SSKEY_ELEMENT.NULL;
			icctweaksetLabel.setFont(SSConstants.italicFont);
			icctweaksetLabel.setText(LabelKit.getLabel(478));
		}

		// Replace Colours
		if (page_setup.mapcolours != null)
		{
			// Replace-colour lookup. When the OEM info lacks feature 4, these gadgets are hidden,
			// but the key is still repaired.
			index = DATAINFO.getIndex(vecRCLists, page_setup.mapcolours);
			if (index > -1)
			{
			    datainfo = (DATAINFO)vecRCLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					replaceColoursLabel.setFont(SSConstants.italicFont);
				else
					replaceColoursLabel.setFont(SSConstants.plainFont);
				replaceColoursLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.mapcolours = SSKEY_ELEMENT.NULL;
				replaceColoursLabel.setFont(SSConstants.italicFont);
				replaceColoursLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.mapcolours = SSKEY_ELEMENT.NULL;
			replaceColoursLabel.setFont(SSConstants.italicFont);
			replaceColoursLabel.setText(LabelKit.getLabel(478));
		}

		// Linearisation
		if (page_setup.linearisation != null)
		{
			// Linearisation is shown on the upstream LUT label and resolved against the shared
			// curve list.
			index = DATAINFO.getIndex(vecLUTLists, page_setup.linearisation);
			if (index > -1)
			{
			    datainfo = (DATAINFO)vecLUTLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					upstreamLUTLabel.setFont(SSConstants.italicFont);
				else
					upstreamLUTLabel.setFont(SSConstants.plainFont);
				upstreamLUTLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.linearisation = SSKEY_ELEMENT.NULL;
				upstreamLUTLabel.setFont(SSConstants.italicFont);
				upstreamLUTLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.linearisation = SSKEY_ELEMENT.NULL;
			upstreamLUTLabel.setFont(SSConstants.italicFont);
			upstreamLUTLabel.setText(LabelKit.getLabel(478));
		}

		// Colour Corrections
		if (page_setup.colourcorr != null)
		{
			// Colour correction is shown on the downstream LUT label and uses the same curve list
			// as linearisation.
			index = DATAINFO.getIndex(vecLUTLists, page_setup.colourcorr);
			if (index > -1)
			{
				datainfo = (DATAINFO)vecLUTLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					downstreamLUTLabel.setFont(SSConstants.italicFont);
				else
					downstreamLUTLabel.setFont(SSConstants.plainFont);
				downstreamLUTLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.colourcorr = SSKEY_ELEMENT.NULL;
				downstreamLUTLabel.setFont(SSConstants.italicFont);
				downstreamLUTLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.colourcorr = SSKEY_ELEMENT.NULL;
			downstreamLUTLabel.setFont(SSConstants.italicFont);
			downstreamLUTLabel.setText(LabelKit.getLabel(478));
		}

		// Process DotGain
		if (page_setup.processdotgain != null)
		{
			// Process dot gain lookup in the curve list. These gadgets are visible only when the
			// OEM info has feature 7.
			index = DATAINFO.getIndex(vecLUTLists, page_setup.processdotgain);
			if (index > -1)
			{
				datainfo = (DATAINFO)vecLUTLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					dotgainProcessLabel.setFont(SSConstants.italicFont);
				else
					dotgainProcessLabel.setFont(SSConstants.plainFont);
				dotgainProcessLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.processdotgain = SSKEY_ELEMENT.NULL;
				dotgainProcessLabel.setFont(SSConstants.italicFont);
				dotgainProcessLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.processdotgain = SSKEY_ELEMENT.NULL;
			dotgainProcessLabel.setFont(SSConstants.italicFont);
			dotgainProcessLabel.setText(LabelKit.getLabel(478));
		}

		// Specials DotGain
		if (page_setup.spotsdotgain != null)
		{
			// Specials dot gain lookup, handled like process dot gain.
			index = DATAINFO.getIndex(vecLUTLists, page_setup.spotsdotgain);
			if (index > -1)
			{
				datainfo = (DATAINFO)vecLUTLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
					dotgainSpecialsLabel.setFont(SSConstants.italicFont);
				else
					dotgainSpecialsLabel.setFont(SSConstants.plainFont);
				dotgainSpecialsLabel.setText(datainfo.display_name);
			}
			else
			{
				page_setup.spotsdotgain = SSKEY_ELEMENT.NULL;
				dotgainSpecialsLabel.setFont(SSConstants.italicFont);
				dotgainSpecialsLabel.setText(LabelKit.getLabel(478));
			}
		}
		else
		{
			page_setup.spotsdotgain = SSKEY_ELEMENT.NULL;
			dotgainSpecialsLabel.setFont(SSConstants.italicFont);
			dotgainSpecialsLabel.setText(LabelKit.getLabel(478));
		}

		// CMS Render profile
		index = MiscAWT.setSelected(renderProfileChoice, EnumKit.getValues(8), page_setup.renderingintent);
		if (index == -1)
		{
			page_setup.renderingintent = EnumKit.getValues(8)[0];
			renderProfileChoice.setSelected(0);
		}

		// Applies the use-ICC visibility rule for a freshly loaded record; the item listener
		// applies the same rule on later tick changes.
		prooferICCLabel.setVisible(cmsON);
		prooferICCButton.setVisible(cmsON);

		// Split out so that COMM_printer can refresh the paper profile after a driver change
		// without redrawing the rest of the section.
		updateCMSPaperProfile();

		upstreamLUTLabel.invalidate();
		monitorICCLabel.invalidate();
		prooferICCLabel.invalidate();
		matchICCLabel.invalidate();
		downstreamLUTLabel.invalidate();
		replaceColoursLabel.invalidate();
		dotgainProcessLabel.invalidate();
		dotgainSpecialsLabel.invalidate();
	}

	private final void updateCMSPaperProfile()
	{
		DATAINFO datainfo;
		boolean  cmsON;
		int      index;

		index = 0;
		// cmsON here starts false and is set only from driver bit 0x200. With no driver, the paper
		// profile gadgets are hidden whatever the ICC tick says.
		cmsON = false;

		// Paper Profile
		if (page_setup.densitylut != null)
		{
			index = DATAINFO.getIndex(vecDLUTLists, page_setup.densitylut);
			if (index > -1)
			{
				// NONE and an unresolved key both show the same italic placeholder text. A real
				// entry shows its display name in the plain font.
				datainfo = (DATAINFO)vecDLUTLists.elementAt(index);
				if (datainfo.db_sskey.sameAs(DATAINFO.NONE.db_sskey) == true)
				{
					densityLUTLabel.setFont(SSConstants.italicFont);
					densityLUTLabel.setText(LabelKit.getLabel(10428));
				}
				else
				{
					densityLUTLabel.setFont(SSConstants.plainFont);
					densityLUTLabel.setText(datainfo.display_name);
				}
			}
			else
			{
				page_setup.densitylut = SSKEY_ELEMENT.NULL;
				densityLUTLabel.setFont(SSConstants.italicFont);
				densityLUTLabel.setText(LabelKit.getLabel(10428));
			}
		}
		else
		{
			page_setup.densitylut = SSKEY_ELEMENT.NULL;
			densityLUTLabel.setFont(SSConstants.italicFont);
			densityLUTLabel.setText(LabelKit.getLabel(10428));
		}

		// Paper profile gadgets are shown only when the driver sets flag 0x200
		if (output_driver_info != null)
			cmsON = ((output_driver_info.flags & 0x200) != 0);

		densityLUTLabel.setVisible(cmsON);
		densityLUTButton.setVisible(cmsON);
		densityLUTLabel.invalidate();
	}


	private final void updateMisc_1()
	{
		int  index;

		index = 0;
		// Stored value 0 is read as 1 because choice index i stands for value i+1. Value 0 would
		// otherwise select index -1.
		if (page_setup.antialiasing == 0)
			page_setup.antialiasing = 1;
		antialiasChoice.setSelected(page_setup.antialiasing-1);
		wcorrectionField.setDoubleValue(page_setup.wcorrection);
		hcorrectionField.setDoubleValue(page_setup.hcorrection);
		// A resampling type not found in EnumKit.getValues(9) is replaced by the first value, as
		// for the other enum choices.
		index = MiscAWT.setSelected(resampleChoice, EnumKit.getValues(9), page_setup.resamplingtype);
		if (index == -1)
		{
			page_setup.resamplingtype = EnumKit.getValues(9)[0];
			resampleChoice.setSelected(0);
		}
	}

	/**
	 * Greys or enables the resolution, colour space and screening gadgets together. It is called
	 * with false when no driver info is known.
	 */
	private final void setDriverInfoGadgetsEnabled(boolean flag)
	{
		resolutionFieldLabel.setEnabled(flag);
		resolutionField.setEnabled(flag);
		resolutionFieldUnitsLabel.setEnabled(flag);
		resolutionChoiceLabel.setEnabled(flag);
		resolutionChoice.setEnabled(flag);
		colourSpaceLabel.setEnabled(flag);
		colourSpaceChoice.setEnabled(flag);
		screeningChoiceLabel.setEnabled(flag);
		screeningChoice.setEnabled(flag);
		halftonePanel.setEnabled(flag);
	}

	/**
	 * Rebuilds the screening choice on every call, because its items depend on the driver. With
	 * driver bit 1 set, or no driver info, all EnumKit.getValues(14) entries are offered.
	 * Otherwise only value 0 is offered and page_setup.screening is forced to 0. It then reloads
	 * dot shape, angle and LPI fields from page_setup. It runs after every action event and every
	 * worker thread, so these fields always redisplay page_setup's values.
	 */
	private final void updateScreeningInfo()
	{
		int      index;
		boolean  screenableFlag;

		index = 0;
		// No driver info counts as screenable, so the full list is offered while the driver is
		// unknown.
		screenableFlag = true;

		if (output_driver_info != null)
			screenableFlag = ((output_driver_info.flags & 1) != 0);

		// Choice: Screening
		if (screenableFlag == true)  // Fill with everything
		{
			screeningChoice.removeAll();
			int[] list = EnumKit.getValues(14);
			for(int i = 0; i < list.length; i++)
			    screeningChoice.addItem(EnumKit.getLabel(14, list[i]));

			index = MiscAWT.setSelected(screeningChoice, EnumKit.getValues(14), page_setup.screening);
			if (index == -1)
			{
				page_setup.screening = EnumKit.getValues(14)[0];
				screeningChoice.setSelected(0);
			}


			// Only screening values 1 and 8 unfold the halftone setup. Any other value folds it
			// and gives the grid a disabled look.
			if ((page_setup.screening == 1)
						|| (page_setup.screening == 8))
			{
				halftonePanel.setEnabled(true);
				screenSetupPanel.setFolded(false);
			}
			else
			{
				halftonePanel.setEnabledLook(false);
				screenSetupPanel.setFolded(true);
			}
		}
		else    // Limit to the single entry 0
		{
			screeningChoice.removeAll();
			screeningChoice.addItem(EnumKit.getLabel(14, 0));
			page_setup.screening = 0;
			screeningChoice.setSelected(0);
			halftonePanel.setEnabledLook(false);
			screenSetupPanel.setFolded(true);
		}

		// Choice: Dot Shape
		index = MiscAWT.setSelected(dotShapeChoice, EnumKit.getValues(3), page_setup.dotshape);
		if (index == -1)
		{
			page_setup.dotshape = EnumKit.getValues(3)[0];
			dotShapeChoice.setSelected(0);
		}

		// Angles
		cAngleField.setDoubleValue(page_setup.cyanscreenangle);
		mAngleField.setDoubleValue(page_setup.magentascreenangle);
		yAngleField.setDoubleValue(page_setup.yellowscreenangle);
		kAngleField.setDoubleValue(page_setup.blackscreenangle);

		// Frequency
		cLPIField.setDoubleValue(page_setup.cyanscreenlpi);
		mLPIField.setDoubleValue(page_setup.magentascreenlpi);
		yLPIField.setDoubleValue(page_setup.yellowscreenlpi);
		kLPIField.setDoubleValue(page_setup.blackscreenlpi);
	}

	/**
	 * Items follow the driver's colourspace.data in order, so item i stores data[i]. It requires
	 * output_driver_info to be set, and when the stored value is missing, data[0] is taken, so the
	 * list must not be empty.
	 */
	private final void updateColourspaceInfo()
	{
		int      index;

		index = 0;

		colourSpaceChoice.removeAll();
		for(int i = 0; i < output_driver_info.colourspace.data.length; i++)
			colourSpaceChoice.addItem(EnumKit.getLabel(13, output_driver_info.colourspace.data[i]));

		index = MiscAWT.setSelected(colourSpaceChoice, output_driver_info.colourspace.data, page_setup.colourspace);
		if (index == -1)
		{
			page_setup.colourspace = output_driver_info.colourspace.data[0];
			colourSpaceChoice.setSelected(0);
		}
	}

	//=========================================================
	/**
	 *
	 * Identify the resolution and init the resolution choice box
	 */
	private final void selectResolution(){
	 	boolean labels_identical;
		int selected = -1;
		double discreteres = 0.0, discretehres = 0.0;

		int i;
		int length;
	 	// When both discrete arrays exist, items read as resolution x hres and a match needs both
	 	// values. Otherwise items show resolution alone and only it is matched.
	 	labels_identical = (output_driver_info.discreteres.data != null && output_driver_info.discretehres.data != null);
		// Number of discrete resolutions
		length = output_driver_info.discreteres.data.length;

		resolutionChoice.removeAll();

		// An hres of 0 is treated as never set and takes resolution, so an older record with only
		// resolution can still match a square entry.
		if (page_setup.hres == 0.0)
			page_setup.hres = page_setup.resolution;

		// Example: discreteres {300, 600} and discretehres {300, 1200} with a stored 600 by 1200
		// give items 300.0x300.0 and 600.0x1200.0, and select index 1. For duplicate matches the
		// later index wins.
		for (i = 0; i < length; i++){
			discreteres = output_driver_info.discreteres.data[i];
			if (labels_identical)
				discretehres = output_driver_info.discretehres.data[i];
			if (labels_identical)
				resolutionChoice.addItem("" + discreteres + "x" + discretehres);
			else
				resolutionChoice.addItem("" + discreteres);

			if (labels_identical){
				if ((page_setup.resolution == discreteres)
				&& (page_setup.hres == discretehres))
					selected = i;
			} else {
				if (page_setup.resolution == discreteres)
					selected = i;
			}
		}

		if (selected > -1){
			resolutionChoice.setSelected(selected);
			resolutionChoice.setBackground(topPanel.getBackground());
			// Without the second array, hres is kept equal to resolution, so stored records stay
			// square.
			if (!labels_identical)
				page_setup.hres = page_setup.resolution;
		} else {
			// With no match the first entry is selected and stored, so the record always holds a
			// resolution the driver lists.
			resolutionChoice.setSelected(0);
			page_setup.resolution = output_driver_info.discreteres.data[0];
			if (labels_identical)
				page_setup.hres = output_driver_info.discretehres.data[0];
			else
				page_setup.hres = output_driver_info.discreteres.data[0];
		}
	}

	//=========================================================
	/**
	 *
	 * Update the gadgets
	 */
	private final void updateOutputDriverInfo(){
		if (output_driver_info != null){
			setDriverInfoGadgetsEnabled(true);
			// Bit 2 is read into black_flag but nothing below uses it; bit 8 marks a driver with a
			// user GUI and controls the custom button.
			boolean black_flag = ((output_driver_info.flags & 2) != 0);
			boolean custom_flag = ((output_driver_info.flags & 8) != 0);

			// With no user GUI loaded, the button is disabled and, for drivers that expect one,
			// coloured with the protected colour.
			if (usergui == null){
				if (custom_flag)
					customButton.setBackground(SSConstants.protectedColor);
				customButton.setEnabled(false);
			} else {
				customButton.setBackground(topPanel.getBackground());
				customButton.setEnabled(true);
			}

			customButton.setVisible(custom_flag);
			// Order matters: screening first, then colour space, then resolution, each reading
			// output_driver_info, which is known non-null in this branch.
			updateScreeningInfo();
			updateColourspaceInfo();
			updateResolutionInfo();
		} else {
			customButton.setVisible(false);
			// Disable gadgets
			setDriverInfoGadgetsEnabled(false);
		}
	}

	//=========================================================
	/**
	 *
	 * Update the resolution choice and labels
	 */
	private final void updateResolutionInfo(){
		// Bit 4 clear means the driver offers only listed resolutions. Bit 0x80 overrides both
		// modes, pins 20.0 and hides every resolution gadget.
		boolean discreteres = ((output_driver_info.flags & 4) == 0);
		boolean prefer_res_list = ((output_driver_info.flags & 0x80) != 0);

		if (prefer_res_list){
			resolutionField.setDoubleRange(20.0, 20.0);
			resolutionField.setDoubleValue(20.0);
			resolutionChoice.removeAll();
			resolutionFieldLabel.setVisible(false);
			resolutionField.setVisible(false);
			resolutionFieldUnitsLabel.setVisible(false);
			resolutionChoiceLabel.setVisible(false);
			resolutionChoice.setVisible(false);
			resolutionChoiceUnitsLabel.setVisible(false);
		} else {
			// Update resolution if necessary
			if (discreteres)
				selectResolution();
			else {
				// Check if the resolution setting is within the driver's capabilities
				if ((page_setup.resolution < output_driver_info.minres) ||
				(page_setup.resolution > output_driver_info.maxres))
					page_setup.resolution = output_driver_info.minres;
				resolutionField.setDoubleRange(output_driver_info.minres, output_driver_info.maxres);
				resolutionField.setDoubleValue(page_setup.resolution);
			}
			// Exactly one pair of label, gadget and units is visible: the field for free entry, or
			// the choice for listed values.
			resolutionFieldLabel.setVisible(!discreteres);
			resolutionField.setVisible(!discreteres);
			resolutionFieldUnitsLabel.setVisible(!discreteres);
			resolutionChoiceLabel.setVisible(discreteres);
			resolutionChoice.setVisible(discreteres);
			resolutionChoiceUnitsLabel.setVisible(discreteres);
		}
		// update visibility
		resolutionFieldLabel.invalidate();
		resolutionField.invalidate();
		resolutionFieldUnitsLabel.invalidate();
		resolutionChoiceLabel.invalidate();
		resolutionChoice.invalidate();
		resolutionChoiceUnitsLabel.invalidate();
		misc_1_Panel.validate();
	}

	//=========================================================
	/**
	 *
	 * Update the logo box gadget
	 */
	private final void updateLogoBox(){
		// Shows the logo file name. A null filename shows italic placeholder text. A name that
		// extractFromPath cannot reduce shows a different italic placeholder. Otherwise the
		// extracted name appears in the plain font.
		LOGOBOX logo_box = page_setup.getLOGOBOX();
		String str = null;

		if (logo_box.filename != null){
			str = StringUtil.extractFromPath(logo_box.filename,true);
			if (str != null){
				logobox_label.setFont(SSConstants.plainFont);
				logobox_label.setText(str);
			} else {
				logobox_label.setFont(SSConstants.italicFont);
				logobox_label.setText(LabelKit.getLabel(479));
			}
		} else {
			logobox_label.setFont(SSConstants.italicFont);
			logobox_label.setText(LabelKit.getLabel(478));
		}
		// update visibility
		logobox_label.invalidate();
	}

	//=========================================================
	/**
	 *
	 * Update the Misc::2 panel gadgets
	 */
	private final void updateMisc_2(){
		// Ticks mirror layoutflags bits 1 mirror, 2 negative, 0x8000 border, 0x20000 simple
		// RGB/CMYK, 0x40000 colour keys, and flags bits 0x100 bounding box, 0x4000 fail RGB,
		// 0x10000 black separations.
		mirrorTick.setState((page_setup.layoutflags & 1) != 0);
		negativeTick.setState((page_setup.layoutflags & 2) != 0);
		boundingBoxTick.setState((page_setup.flags & 0x100) != 0);
		drawBorderTick.setState((page_setup.layoutflags & 0x8000) != 0);
		simpleRGBCMYKTick.setState((page_setup.layoutflags & 0x20000) != 0);
		colourKeysTick.setState((page_setup.layoutflags & 0x40000) != 0);

		failRGBTick.setState((page_setup.flags & 0x4000) != 0);
		blackSepsTick.setState((page_setup.flags & 0x10000) != 0);

		// Brightness shown as a percentage
		brightnessKnob.setValue((int)(page_setup.brightness * 100.0 + 0.5));

		// An unlisted descreening type falls back to the first EnumKit.getValues(2) value.
		if (MiscAWT.setSelected(descreenChoice,
		 	EnumKit.getValues(2), page_setup.descreeningtype) == -1){
			page_setup.descreeningtype = EnumKit.getValues(2)[0];
			descreenChoice.setSelected(0);
		}

		// The brief slugline tick (flags 0x8000) is usable only while the slugline bit 0x800 is
		// set. The item listener re-applies this when the slugline tick changes.
		sluglineTick.setState((page_setup.flags & 0x800) != 0);
		sluglineBriefTick.setState((page_setup.flags & 0x8000) != 0);
		sluglineBriefTick.setEnabled((page_setup.flags & 0x800) != 0);
		updateLogoBox();
	}

	//=========================================================
	/**
	 *
	 * Update the Autofit panel gadgets
	 */
	private final void updateAutofit(){
		sheetWidthField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.mediawidth,
			UNITS));
		sheetHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.mediaheight,
			UNITS));
		// A zero scale is read as 1.0, so the field never shows 0% and a flush never writes a zero
		// scale.
		if (page_setup.hscale == 0.0)
			page_setup.hscale = 1.0;
		if (page_setup.wscale == 0.0)
			page_setup.wscale = 1.0;
		if (MiscAWT.setSelected(autoscaleChoice,
		 	EnumKit.getValues(12), page_setup.getScaleType()) == -1){
			page_setup.setScaleType(EnumKit.getValues(12)[0]);
			autoscaleChoice.setSelected(0);
		}
		// Only hscale is shown. Width and height scales are kept equal by updatePAGESETUP.
		autoscaleField.setDoubleValue(page_setup.hscale * 100.0);

		// Shows the gadgets that belong to the current scale type before the media check runs.
		showAutoFitExtras(page_setup.getScaleType());
		tileOverlapField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.overlap, UNITS));
		if (MiscAWT.setSelected(autorotateChoice,
		 	EnumKit.getValues(11), page_setup.getRotationType()) == -1){
			page_setup.setRotationType(EnumKit.getValues(11)[0]);
			autorotateChoice.setSelected(0);
		}
		// checkMediaDimensions flushes fields into page_setup before testing. This is why the
		// width, height, scale and overlap fields are filled above it. It may open an error dialog
		// during an ordinary redraw.
		checkMediaDimensions(page_setup.getScaleType());

		// Scale types 7 and 8 clear both centring bits 0x4000 and 0x10000, because
		// showAutoFitExtras hides the centring ticks for them.
		if ((page_setup.getScaleType() == 7) ||
		(page_setup.getScaleType() == 8)){
			page_setup.layoutflags &= (~0x4000);
			page_setup.layoutflags &= (~0x10000);
		}
		
		pageCentringTick.setState((page_setup.layoutflags & 0x4000) != 0);
		pageVerticalCentringTick.setState((page_setup.layoutflags & 0x10000) != 0);
	
		// The signature is looked up in vecISIGNLists, and the NONE entry is shown in italics. If
		// the signature is null or not in the list, it is set to NULL and the label shows
		// NONE.
		if (page_setup.signature != null){
			int i = DATAINFO.getIndex(vecISIGNLists, page_setup.signature);
			if (i > -1){
				DATAINFO data_info = (DATAINFO)vecISIGNLists.elementAt(i);
				if (data_info.db_sskey.sameAs(DATAINFO.NONE.db_sskey))
					signatureLabel.setFont(SSConstants.italicFont);
				else 
					signatureLabel.setFont(SSConstants.plainFont);
				signatureLabel.setText(data_info.display_name);
			} else {
				page_setup.signature = SSKEY_ELEMENT.NULL;
				signatureLabel.setFont(SSConstants.italicFont);
				signatureLabel.setText(DATAINFO.NONE.display_name);
			}
		} else {
			page_setup.signature = SSKEY_ELEMENT.NULL;
			signatureLabel.setFont(SSConstants.italicFont);
			signatureLabel.setText(DATAINFO.NONE.display_name);
		}
	}

	//=========================================================
	/**
	 *
	 * Update the crop panel gadgets
	 */
	private final void updateCrop(){
		cropTopField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.crop_top, UNITS));
		cropLeftField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.crop_left, UNITS));
		cropBottomField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.crop_bottom, UNITS));
		cropRightField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.crop_right, UNITS));
		marginTopField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.topmargin, UNITS));
		marginLeftField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.leftmargin, UNITS));
		marginBottomField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.bottommargin, UNITS));
		marginRightField.setDoubleValue(
			BM_UNITS.getDisplayUnits(page_setup.rightmargin, UNITS));
	}

	//=========================================================
	/**
	 *
	 * Update the panel and its sub-panels
	 */
	private final void updatePanel(){
		// Safe to call with no record; it returns at once.
		if (page_setup == null)
			return;

		// Each section is filled and then relaid out. Driver info comes last because it rebuilds
		// the screening, colour space and resolution choices from page_setup after the other
		// sections have repaired its keys.
		updateHeader();
		headerPanel.validate();
		updatePublish();
		publshPanel.validate();
		updateCMS();
		cmsPanel.validate();
		updateMisc_1();
		misc_1_Panel.validate();
		updateMisc_2();
		misc_2_Panel.validate();
		updateCrop();
		cropPanel.validate();
		updateAutofit();
		autofitPanel.validate();
		updateOutputDriverInfo();
		topPanel.validate();
	}

	//=========================================================
	/**
	 *
	 * Show/hide the OEM features
	 */
	private final void showOEMFeatures(){
		// Shows or hides gadgets by OEM feature: 4 for replace colours, 0 for descreening, 1 for
		// colour keys, 7 for the four dot gain gadgets. It also rebuilds the autoscale choice. It
		// runs once from initialise, usually before any record exists.
		getUserApp().getTaskManager();
		OEMINFO the_oem_info = TaskManager.oem_info;
		replaceColoursLabel.setVisible(the_oem_info.hasFeature(4));
		replaceColoursButton.setVisible(the_oem_info.hasFeature(4));
		// update visibility
		replaceColoursLabel.invalidate();
		replaceColoursButton.invalidate();
		if (replaceColoursButton.getParent() != null)
			replaceColoursButton.getParent().validate();

		descreeningLabel.setVisible(the_oem_info.hasFeature(0));
		descreenChoice.setVisible(the_oem_info.hasFeature(0));
		// update visibility
		descreeningLabel.invalidate();
		descreenChoice.invalidate();

		colourKeysTick.setVisible(the_oem_info.hasFeature(1));
		custom_colour_keys_button.setVisible(the_oem_info.hasFeature(1));
		// update visibility
		colourKeysTick.invalidate();
		custom_colour_keys_button.invalidate();

		if (descreeningLabel.getParent() != null)
			descreeningLabel.getParent().validate();

		// When hasFeature(7) is true, the two dot gain labels and buttons are shown.
		boolean dpe_hidden = the_oem_info.hasFeature(7);
		dotgainProcessLabel.setVisible(dpe_hidden);
		dotgainSpecialsLabel.setVisible(dpe_hidden);
		dotgainProcessButton.setVisible(dpe_hidden);
		dotgainSpecialsButton.setVisible(dpe_hidden);

		int value_array[] = EnumKit.getValues(12);
		autoscaleChoice.removeAll();

		for (int k = 0; k < value_array.length; k++)
			autoscaleChoice.addItem(EnumKit.getLabel(12, value_array[k]));

		// When a record is already loaded, its scale type is reselected in the rebuilt list,
		// falling back to the first listed value.
		if (page_setup != null)
			if (MiscAWT.setSelected(autoscaleChoice,
			 	EnumKit.getValues(12), page_setup.getScaleType()) == -1){
				page_setup.setScaleType(EnumKit.getValues(12)[0]);
				autoscaleChoice.setSelected(0);
			}
	}

	//=========================================================
	/**
	 *
	 *  Set the rotation gadgets to se visible or not
	 *
	 *  @param  visible   are the gadgets to be seen or not
	 */
	private final void setRotationVisible(boolean visible){
		if (visible == false){
			page_setup.setRotationType(0);
			if (MiscAWT.setSelected(autorotateChoice,
			 	EnumKit.getValues(11), page_setup.getRotationType()) == -1){
				page_setup.setRotationType(EnumKit.getValues(11)[0]);
				autorotateChoice.setSelected(0);
			}
		}
		autorotateLabel.setVisible(visible);
		autorotateChoice.setVisible(visible);
	}

	//=========================================================
	/**
	 *
	 *  Set the scale factor gadgets to be visible or not
	 *
	 *  @param  visible   are the gadgets to be seen or not
	 */
	private final void setScaleFactorVisible(boolean visible){
		// Scale percentage label, field and percent sign are shown or hidden together.
		autoscaleLabel.setVisible(visible);
		autoscaleField.setVisible(visible);
		autoscaleFieldLabel.setVisible(visible);
	}

	//=========================================================
	/**
	 *
	 *  Set the tile overlap gadgets to be visible or not
	 *
	 *  @param  visible   are the gadgets to be seen or not
	 */
	private final void setOverlapVisible(boolean visible){
		tileOverlapLabel.setVisible(visible);
		tileOverlapField.setVisible(visible);
		tileOverlapUnitsLabel.setVisible(visible);
	}

	//=========================================================
	/**
	 *
	 *  Set the signature chooser button to be visible or not
	 *
	 *  @param  visible   are the gadgets to be seen or not
	 */
	private final void setSignatureVisible(boolean visible){
		signatureButton.setVisible(visible);
		signatureLabel.setVisible(visible);
	}

	//=========================================================
	/**
	 *
	 *  Set the centring ticks to be visible or not
	 *
	 *  @param  visible   are the gadgets to be seen or not
	 */
	private final void setCentringVisible(boolean visible){
		pageCentringTick.setVisible(visible);
		pageVerticalCentringTick.setVisible(visible);
	}

	//=========================================================
	/**
	 *
	 *  Adjust the dialog to display the parts relating to this auto fit choice
	 *
	 *  @param  autofit   the type of autofit chosen
	 */
	private final void showAutoFitExtras(int autofit){
		// Scale type 6 shows the scale factor, rotation and centring. Type 7 shows only the tile
		// overlap. Type 8 shows rotation and the signature chooser. Any other type shows rotation
		// and centring.
		switch (autofit){
			case 6:
				setRotationVisible(true);
				setScaleFactorVisible(true);
				setOverlapVisible(false);
				setSignatureVisible(false);
				setCentringVisible(true);
				break;
			case 7:
				setRotationVisible(false);
				setScaleFactorVisible(false);
				setOverlapVisible(true);
				setSignatureVisible(false);
				setCentringVisible(false);
				break;
			case 8:
				setRotationVisible(true);
				setScaleFactorVisible(false);
				setOverlapVisible(false);
				setSignatureVisible(true);
				setCentringVisible(false);
				break;
			default:
				setCentringVisible(true);
				setRotationVisible(true);
				setScaleFactorVisible(false);
				setOverlapVisible(false);
				setSignatureVisible(false);
		}
		autorotateLabel.invalidate();
		autorotateChoice.invalidate();
		autoscaleLabel.invalidate();
		autoscaleField.invalidate();
		autoscaleFieldLabel.invalidate();
		tileOverlapLabel.invalidate();
		tileOverlapField.invalidate();
		tileOverlapUnitsLabel.invalidate();
		signatureButton.invalidate();
		signatureLabel.invalidate();
		pageCentringTick.invalidate();
		pageVerticalCentringTick.invalidate();
		// The controls sit in the autofit grid, so its parent is relaid out before the whole
		// panel.
		if (signatureLabel.getParent() != null)
			signatureLabel.getParent().validate();
		topPanel.validate();
	}

	//=========================================================
	/**
	 *
	 *  Ensure that the autofit paper dimensions are valid
	 *
	 *  @param  autofit   the type of autofit chosen
	 */
	private final void checkMediaDimensions(int autofit){
		// Warns, without blocking, when the autofit type needs a sheet size that is zero or
		// negative. Type 1 needs width (502), type 2 height (501), types 3 and 7 both (500). For
		// example, type 2 with a height of 0 reports 501. It unfolds the autofit section and pairs
		// $AUTOFIT$ with the type's label in the message.
		CallbackInfo cbInfo = null;

		updatePAGESETUP();

		switch (autofit){
			case 1:
				if (page_setup.mediawidth <= 0.0)
					cbInfo = new CallbackInfo(502);
				break;
			case 2:
				if (page_setup.mediaheight <= 0.0)
					cbInfo = new CallbackInfo(501);
				break;
			case 3:
				if ((page_setup.mediawidth <= 0.0)
				|| (page_setup.mediaheight <= 0.0))
					cbInfo = new CallbackInfo(500);
				break;
			case 7:
				if ((page_setup.mediawidth <= 0.0)
				|| (page_setup.mediaheight <= 0.0))
					cbInfo = new CallbackInfo(500);
				break;
		}
		if (cbInfo != null){
			autofitFoldPanel.setFolded(false);
			cbInfo.addPair("$AUTOFIT$", EnumKit.getLabel(12, autofit));
			ErrorBundle errorBundle = ClientErrorKit.getErrorBundle(cbInfo);
			errorBundle.wizard = get_GenericOK_Wizard(action_listener);
			displayError(errorBundle);
		}
	}

	//=========================================================
	/**
	 *
	 *  Create any auxilliary notices used by this dialog
	 */
	private final void createNotices(){
		// Each notice is created once, owned by the app's content frame, and reports to
		// action_listener. That listener tells the replies apart by the notice's class.
		if (usergui_notice == null){
			usergui_notice = new UserGUINotice(getUserApp().getUserAppVessel().getContentFrame());
			usergui_notice.addActionListener(action_listener);
		}
		if (iccChooser == null){
			iccChooser = new ICCPROFILEINFOChooser(getUserApp().getUserAppVessel().getContentFrame());
			iccChooser.addActionListener(action_listener);
		}
		if (lutChooser == null){
			lutChooser = new SSLUTCURVEChooser(getUserApp().getUserAppVessel().getContentFrame());
			lutChooser.addActionListener(action_listener);
		}
		if (dbChooser == null){
			dbChooser = new DBListChooser(
				getUserApp().getUserAppVessel().getContentFrame());
			dbChooser.addActionListener(action_listener);
		}
		if (ckeycombo_notice == null){
			ckeycombo_notice = new COLOURKEYCOMBONotice(
				getUserApp().getUserAppVessel().getContentFrame(), getUserApp());
			ckeycombo_notice.addActionListener(action_listener);
		}
		if (logobox_notice == null){
			logobox_notice = new LOGOBOXNotice(
				getUserApp().getUserAppVessel().getContentFrame(), getUserApp());
			logobox_notice.addActionListener(action_listener);
		}
	}

	//=========================================================
	/**
	 *
	 *  Make sure that any acillary notices used by this panel are hidden
	 */
	private final void hideNotices(){
		// Hides the notices that initialise may leave open; the logo box notice is not included.
		if (usergui_notice != null)
			usergui_notice.setVisible(false);
		if (iccChooser != null)
			iccChooser.setVisible(false);
		if (lutChooser != null)
			lutChooser.setVisible(false);
		if (dbChooser != null)
			dbChooser.setVisible(false);
		if (ckeycombo_notice != null)
			ckeycombo_notice.setVisible(false);
	}

  /**
   * Two-row grid: captions in column 0, the record name and driver choice in column 1, the custom
   * button in column 2, and an empty label in column 3, whose weight 1.0 takes spare width and
   * keeps the rest packed to the left.
   */
  private final BPanel createHeaderPanel() {
    BPanel headerPanel;
    GridBagLayout headerLayout;

    double[] headerLayoutweightsrow = {0.0, 0.0};
    double[] headerLayoutweightscol = {0.0, 0.2, 0.3, 1.0};
    headerLayout = new GridBagLayout();
    headerLayout.rowWeights = headerLayoutweightsrow;
    headerLayout.columnWeights = headerLayoutweightscol;
    headerPanel = new BPanel(headerLayout);
    int hxgap = 4;

    GridBagConstraints headerConstraints = new GridBagConstraints();
    headerConstraints.insets = SSConstants.INSETS_GAP_ALL;
    headerConstraints.anchor = GridBagConstraints.WEST;

    Label headerLabel = LabelKit.createLabel(190, true, true);
    headerConstraints.gridx = 0; headerConstraints.gridy = 0;
    headerLayout.setConstraints(headerLabel, headerConstraints);
    headerPanel.add(headerLabel);

    headerLabel = LabelKit.createLabel(265, true, true);
    headerConstraints.gridx = 0; headerConstraints.gridy = 1;
    headerLayout.setConstraints(headerLabel, headerConstraints);
    headerPanel.add(headerLabel);

    nameLabel = new Label();
    headerConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    headerConstraints.gridx = 1; headerConstraints.gridy = 0;
    headerLayout.setConstraints(nameLabel, headerConstraints);
    headerPanel.add(nameLabel);

    headerConstraints.gridwidth = 1;

    output_driverChoice = new BChoice();
    // Placeholder item, replaced when COMM_printers refills the choice.
    output_driverChoice.addItem("::Error::");
    output_driverChoice.addItemListener(item_listener);
    headerConstraints.gridx = 1; headerConstraints.gridy = 1;
    headerLayout.setConstraints(output_driverChoice, headerConstraints);
    headerPanel.add(output_driverChoice);

    customButton = ActionKit.createButton(7, action_listener);
    headerConstraints.gridx = 2; headerConstraints.gridy = 1;
    headerConstraints.fill = GridBagConstraints.HORIZONTAL;
    headerLayout.setConstraints(customButton, headerConstraints);
    headerPanel.add(customButton);

    Label forEmptyVSpace = new Label();
    headerConstraints.gridx = 3; headerConstraints.gridy = 1;
    headerLayout.setConstraints(forEmptyVSpace, headerConstraints);
    headerPanel.add(forEmptyVSpace);

    return headerPanel;
  }

  /**
   * Row 0 holds the folder ticks, row 1 the printer ticks and port field. px counts columns and
   * restarts at 0 for the second row. The section starts folded.
   */
  private final BPanel createPublshPanel() {
    BPanel publishContent;
    BPanel publishHeader = new BPanel(new GridLayout(1, 1));
    publishHeader.setBackground(SSConstants.foldHeaderColor);
    publishHeader.add(LabelKit.createLabel(10400, true, true));
    int i;

    int px = 0;
    int py = 0;
    GridBagLayout publishLayout;
    double[] publishLayoutweightsrow = {0.0, 0.0};
    double[] publishLayoutweightscol = {0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
    publishLayout = new GridBagLayout();
    publishLayout.rowWeights = publishLayoutweightsrow;
    publishLayout.columnWeights = publishLayoutweightscol;
    publishContent = new BPanel(publishLayout);
    publishContent.setBackground(SSConstants.foldContentColor);
    GridBagConstraints publishConstraints = new GridBagConstraints();
    publishConstraints.fill = GridBagConstraints.BOTH;

    Label pubLabel = LabelKit.createLabel(10401, true, true);
    publishConstraints.gridy = 0;
    publishConstraints.gridx = px++;
    publishConstraints.insets = SSConstants.INSETS_GAP_TLxR;
    publishLayout.setConstraints(pubLabel, publishConstraints);
    publishContent.add(pubLabel);

    String[] foldersubtypeLabels = {"Mac", "Windows", "Unix NFS"};
    publishConstraints.anchor = GridBagConstraints.WEST;

    i = 0;
    macFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    macFolderTick.addItemListener(item_listener);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(macFolderTick, publishConstraints);
    publishContent.add(macFolderTick);

    winFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    winFolderTick.addItemListener(item_listener);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(winFolderTick, publishConstraints);
    publishContent.add(winFolderTick);

    nfsFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    nfsFolderTick.addItemListener(item_listener);

    Label forEmptyVSpace = new Label(" ");
    publishConstraints.gridx = px++;
    publishConstraints.gridwidth = 4;
    publishLayout.setConstraints(forEmptyVSpace, publishConstraints);
    publishContent.add(forEmptyVSpace);

    /* next line */
    publishConstraints.gridwidth = 1;
    px = 0;
    publishConstraints.gridy=1;
    publishConstraints.gridx = px;
    publishConstraints.insets = SSConstants.INSETS_GAP_xLBR;

    i = 0;
    pubLabel = LabelKit.createLabel(265, true, true);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(pubLabel, publishConstraints);
    publishContent.add(pubLabel);

    String[] printersubtypeLabels = {"Appletalk", "Windows", "Unix LPD", "TCP Port" };

    GridBagConstraints printerConstraints = new GridBagConstraints();
    printerConstraints.anchor = GridBagConstraints.WEST;

    i = 0;
    macPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    macPrinterTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(macPrinterTick, printerConstraints);
    publishContent.add(macPrinterTick);

    winPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    winPrinterTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(winPrinterTick, printerConstraints);
    publishContent.add(winPrinterTick);

    LPDPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    LPDPrinterTick.addItemListener(item_listener);

    TCPPortTick = new Checkbox(printersubtypeLabels[i++]);
    TCPPortTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(TCPPortTick, printerConstraints);
    publishContent.add(TCPPortTick);

    // The port field uses its own constraint object, so its horizontal fill does not affect the
    // ticks to its left.
    TCPPortField = new InputField(2, 6);
    TCPPortField.setIntRange(0, Integer.MAX_VALUE);
    TCPPortField.addActionListener(action_listener);
    TCPPortField.addKeyListener(key_listener);
    printerConstraints.anchor = GridBagConstraints.WEST;
    printerConstraints.gridx = px++;
    printerConstraints.insets = SSConstants.INSETS_GAP_xxBR;
    printerConstraints.fill = GridBagConstraints.HORIZONTAL;

    publishLayout.setConstraints(TCPPortField, printerConstraints);
    publishContent.add(TCPPortField);

    publishFoldPanel = new FoldPanel(publishHeader, publishContent);
    publishFoldPanel.setFolded(true);

    return publishFoldPanel;
  }

  /**
   * Buttons fill column 0 from row 1 down, and labels fill column 1 using iLabelCount, so each
   * label lands in its button's row. Row 0 is a spacer canvas. The retain-black tick spans both
   * columns, so its row is skipped in column 1. Adding a button means adding its label at the same
   * position in both sequences.
   */
  private final BPanel createCMSPanel() {
    BPanel CMSContent;
    int i;
    BPanel cmsHeader = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    cmsHeader.setBackground(SSConstants.foldHeaderColor);
    cmsHeader.add(LabelKit.createLabel(10403, true, true));
    useICCTick = new Checkbox(LabelKit.getLabel(10404));
    useICCTick.addItemListener(item_listener);
    cmsHeader.add(useICCTick);

    renderProfileChoice = new BChoice();
    // Rendering intent items come from EnumKit.getValues(8); the item listener maps the selected
    // index back through the same array.
    int choices[] = EnumKit.getValues(8);
    for (i = 0; i < choices.length; i++)
      renderProfileChoice.addItem(EnumKit.getLabel(8, choices[i]));
    renderProfileChoice.addItemListener(item_listener);
    cmsHeader.add(renderProfileChoice);

    GridBagLayout CMSLayout;
    double[] CMSLayoutweightsrow = {0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0, 0.0, 0.0};
    double[] CMSLayoutweightscol = {0.0, 1.0};
    CMSLayout = new GridBagLayout();
    CMSLayout.rowWeights = CMSLayoutweightsrow;
    CMSLayout.columnWeights = CMSLayoutweightscol;
    CMSContent = new BPanel(CMSLayout);
    CMSContent.setBackground(SSConstants.foldContentColor);

    int hxgap = 4;
    int ox = 0;
    int oy = 0;
    GridBagConstraints CMSConstraints = new GridBagConstraints();
    CMSConstraints.anchor = GridBagConstraints.WEST;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;

    int fy = 0;

    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;

    CMSConstraints.gridx = 0;
    Component forEmptyVSpace = new Canvas();
    forEmptyVSpace.setSize(hxgap, hxgap);
    CMSConstraints.gridy = fy++;

    CMSLayout.setConstraints(forEmptyVSpace, CMSConstraints);
    CMSContent.add(forEmptyVSpace);

    densityLUTButton = ActionKit.createButton(1608, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(densityLUTButton, CMSConstraints);
    CMSContent.add(densityLUTButton);

    upstreamLUTButton = ActionKit.createButton(1604, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(upstreamLUTButton, CMSConstraints);
    CMSContent.add(upstreamLUTButton);

    // The tick spans two columns with no fill; the constraints are restored after it for the
    // buttons that follow.
    retainBlackTick = new Checkbox(LabelKit.getLabel(10423));
    retainBlackTick.addItemListener(item_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.gridwidth = 2;
    CMSConstraints.fill = GridBagConstraints.NONE;
    CMSConstraints.insets = SSConstants.INSETS_GAP_TLxR;
    CMSLayout.setConstraints(retainBlackTick, CMSConstraints);
    CMSContent.add(retainBlackTick);
    CMSConstraints.gridwidth = 1;

    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;
    monitorICCButton = ActionKit.createButton(1601, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(monitorICCButton, CMSConstraints);
    CMSContent.add(monitorICCButton);

    prooferICCButton = ActionKit.createButton(1602, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(prooferICCButton, CMSConstraints);
    CMSContent.add(prooferICCButton);

    matchICCButton = ActionKit.createButton(1600, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(matchICCButton, CMSConstraints);
    CMSContent.add(matchICCButton);

    icctweaksetButton = ActionKit.createButton(1609, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLBR;
    CMSLayout.setConstraints(icctweaksetButton, CMSConstraints);
    CMSContent.add(icctweaksetButton);

    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    downstreamLUTButton = ActionKit.createButton(1603, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(downstreamLUTButton, CMSConstraints);
    CMSContent.add(downstreamLUTButton);

    replaceColoursButton = ActionKit.createButton(1605, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(replaceColoursButton, CMSConstraints);
    CMSContent.add(replaceColoursButton);

    dotgainProcessButton = ActionKit.createButton(1606, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(dotgainProcessButton, CMSConstraints);
    CMSContent.add(dotgainProcessButton);

    dotgainSpecialsButton = ActionKit.createButton(1607, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(dotgainSpecialsButton, CMSConstraints);
    CMSContent.add(dotgainSpecialsButton);

    // the label counter doubles as the row index of the second column
    int iLabelCount = 1;

    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;
    CMSConstraints.gridx = 1;

    // The numbered texts are only initial placeholders; updateCMS replaces every label text once a
    // record is shown.
    densityLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(densityLUTLabel, CMSConstraints);
    CMSContent.add(densityLUTLabel);

    upstreamLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(upstreamLUTLabel, CMSConstraints);
    CMSContent.add(upstreamLUTLabel);

    CMSConstraints.gridy = iLabelCount++;  // skip retain black here

    monitorICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(monitorICCLabel, CMSConstraints);
    CMSContent.add(monitorICCLabel);

    prooferICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(prooferICCLabel, CMSConstraints);
    CMSContent.add(prooferICCLabel);

    matchICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(matchICCLabel, CMSConstraints);
    CMSContent.add(matchICCLabel);

    icctweaksetLabel = new Label("ICCTWEAKSET " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(icctweaksetLabel, CMSConstraints);
    CMSContent.add(icctweaksetLabel);

    downstreamLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(downstreamLUTLabel, CMSConstraints);
    CMSContent.add(downstreamLUTLabel);

    replaceColoursLabel = new Label("Replace set"+ iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(replaceColoursLabel, CMSConstraints);
    CMSContent.add(replaceColoursLabel);

    dotgainProcessLabel = new Label("Dotgain process"+iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(dotgainProcessLabel, CMSConstraints);
    CMSContent.add(dotgainProcessLabel);

    dotgainSpecialsLabel = new Label("Dotgain specials" + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(dotgainSpecialsLabel, CMSConstraints);
    CMSContent.add(dotgainSpecialsLabel);

    cmsFoldPanel = new FoldPanel(cmsHeader, CMSContent);
    cmsFoldPanel.setFolded(true);

    return cmsFoldPanel;
  }

  /**
   * Captions in column 0 rows 0 to 4, gadgets in column 1, unit captions in column 2, and the
   * correction captions and fields in columns 3 and 4. The free resolution field and the discrete
   * choice have separate rows and labels, and updateResolutionInfo shows only one pair.
   */
  private final BPanel createMisc_1_Panel() {
    BPanel misc_1_panel;
    GridBagConstraints misc_1_Constraints;

    GridBagLayout misc_1_Layout;
    double[] misc_1_Layoutweightsrow = {0.0, 0.0, 0.0, 0.0, 0.0};
    double[] misc_1_Layoutweightscol = {0.0, 1.0, 0.2, 0.0, 1.0};
    misc_1_Layout = new GridBagLayout();
    misc_1_Layout.rowWeights = misc_1_Layoutweightsrow;
    misc_1_Layout.columnWeights = misc_1_Layoutweightscol;
    misc_1_panel = new BPanel(misc_1_Layout);

    int lx = 0, lopy = 0;
    int oy = 0, ropy = 0;

    misc_1_Constraints = new GridBagConstraints();
    misc_1_Constraints.anchor = GridBagConstraints.WEST;
    misc_1_Constraints.gridx = 0;
    misc_1_Constraints.fill = GridBagConstraints.NONE;
    colourSpaceLabel =  LabelKit.createLabel(50,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(colourSpaceLabel,misc_1_Constraints);
    misc_1_panel.add(colourSpaceLabel);

    Label misc_1_Label = LabelKit.createLabel(15,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(misc_1_Label,misc_1_Constraints);
    misc_1_panel.add(misc_1_Label);

    misc_1_Label = LabelKit.createLabel(310,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(misc_1_Label,misc_1_Constraints);
    misc_1_panel.add(misc_1_Label);

    resolutionFieldLabel = LabelKit.createLabel(315, true, true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resolutionFieldLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionFieldLabel);

    resolutionChoiceLabel = LabelKit.createLabel(315, true, true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resolutionChoiceLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionChoiceLabel);

    oy = 0;
    misc_1_Constraints.gridx = 1;
    misc_1_Constraints.fill = GridBagConstraints.HORIZONTAL;
    colourSpaceChoice = new BChoice();
    colourSpaceChoice.addItem("::Error::");
    colourSpaceChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(colourSpaceChoice, misc_1_Constraints);
    misc_1_panel.add(colourSpaceChoice);

    antialiasChoice= new BChoice();
    // Item 0 reads None and items 1 to 3 read 2x2 to 4x4, matching stored values 1 to 4.
    for (int i = 1; i <= 4; i++)
      if (i == 1) //None
        antialiasChoice.addItem("None");
      else
        antialiasChoice.addItem(""+i+"x"+i+"");
    antialiasChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(antialiasChoice, misc_1_Constraints);
    misc_1_panel.add(antialiasChoice);

    resampleChoice = new BChoice();
    int choices[] = EnumKit.getValues(9);
    for (int i = 0; i < choices.length; i++)
      resampleChoice.addItem(EnumKit.getLabel(9, choices[i]));
    resampleChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resampleChoice,misc_1_Constraints);
    misc_1_panel.add(resampleChoice);

    resolutionField = new InputField(5, 6);
    resolutionField.addActionListener(action_listener);
    resolutionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = oy;
    misc_1_Layout.setConstraints(resolutionField, misc_1_Constraints);
    misc_1_panel.add(resolutionField);

    // The units caption shares its gadget's row; gridx is raised for it and restored afterwards so
    // the next gadget stays in column 1.
    resolutionFieldUnitsLabel = LabelKit.createLabel(105, true, false);
    resolutionFieldUnitsLabel.setFont(SSConstants.boldFont);
    misc_1_Constraints.gridy = oy++;
    misc_1_Constraints.gridx++;
    misc_1_Layout.setConstraints(resolutionFieldUnitsLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionFieldUnitsLabel);
    misc_1_Constraints.gridx--;

    resolutionChoice = new BChoice();
    resolutionChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy;
    misc_1_Layout.setConstraints(resolutionChoice, misc_1_Constraints);
    misc_1_panel.add(resolutionChoice);

    resolutionChoiceUnitsLabel = LabelKit.createLabel(105, true, false);
    misc_1_Constraints.gridy = oy++;
    misc_1_Constraints.gridx++;
    misc_1_Layout.setConstraints(resolutionChoiceUnitsLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionChoiceUnitsLabel);
    misc_1_Constraints.gridx--;

    ropy = 0;
    misc_1_Constraints.gridx=3;
    Label widthLabel = LabelKit.createLabel(10405, true, true, Label.RIGHT);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(widthLabel,misc_1_Constraints);
    misc_1_panel.add(widthLabel);

    Label heightLabel = LabelKit.createLabel(10406, true, true, Label.RIGHT);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(heightLabel,misc_1_Constraints);
    misc_1_panel.add(heightLabel);

    ropy = 0;

    misc_1_Constraints.gridx=4;
    wcorrectionField = new InputField(5,6);
    // Both correction factors accept 0.0 to 1000.0.
    wcorrectionField.setDoubleRange(0.0, 1000.0);
    wcorrectionField.addActionListener(action_listener);
    wcorrectionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(wcorrectionField,misc_1_Constraints);
    misc_1_panel.add(wcorrectionField);

    hcorrectionField = new InputField(5,6);
    hcorrectionField.setDoubleRange(0.0, 1000.0);
    hcorrectionField.addActionListener(action_listener);
    hcorrectionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(hcorrectionField,misc_1_Constraints);
    misc_1_panel.add(hcorrectionField);

    return(misc_1_panel);
  }

	/**
	 * The header holds the screening caption and choice. In the body grid, column 0 has captions
	 * in rows 0 to 5 with a spacer at row 0; column 1 has the dot shape at row 1 and the four
	 * angle fields in rows 2 to 5; column 3 has the LPI fields in rows 2 to 5; column 5 has the
	 * reset button at row 5. columnWidths gives columns 1 and 3 a 150-pixel minimum, and -1 leaves
	 * a column at its computed width.
	 */
	private final BPanel createScreeningPanel() {
		final int gap = 4;
		final int w_indent_fold_handle = 0;

		BPanel header_panel = new BPanel(new FlowLayout(FlowLayout.LEFT, gap, 0));
		header_panel.setBackground(SSConstants.foldHeaderColor);

		screeningChoiceLabel = LabelKit.createLabel(335, true, true);
		header_panel.add(screeningChoiceLabel);

		screeningChoice = new BChoice();
		screeningChoice.addItem("::Error::");
		screeningChoice.addItemListener(item_listener);
		header_panel.add(screeningChoice);

		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.5, 0.0, 0.5, 0.0, 0.0 };
		int horiz_spacings[] = { -1, 150, -1, 150, -1, -1 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;
		lay.columnWidths = horiz_spacings;

		BPanel panel2 = new BPanel(lay);
		panel2.setBackground(SSConstants.foldContentColor);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		int row = 0;
		int col = 0;

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;

		final int line_width = 4;

		// headings in the first column
		Component line = new Canvas();
		line.setSize(line_width, line_width);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(line, con);
		panel2.add(line);

		Label dot_shape_label = LabelKit.createLabel(100, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(dot_shape_label, con);
		panel2.add(dot_shape_label);

		Label angle_label = LabelKit.createLabel(75, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(angle_label, con);
		panel2.add(angle_label);

		Label angle_sigma_label = LabelKit.createLabel(171, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(angle_sigma_label, con);
		panel2.add(angle_sigma_label);

		Label lpi_label = LabelKit.createLabel(425, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(lpi_label, con);
		panel2.add(lpi_label);

		Label color_label = LabelKit.createLabel(35, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(color_label, con);
		panel2.add(color_label);

		row = 1;
		col = 1;

		con.fill = GridBagConstraints.HORIZONTAL;
		con.anchor = GridBagConstraints.EAST;

		dotShapeChoice = new BChoice();
		int[] types = EnumKit.getValues(3);
		for (int k = 0; k < types.length; k++)
			dotShapeChoice.addItem(EnumKit.getLabel(3, types[k]));
		dotShapeChoice.addItemListener(item_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(dotShapeChoice, con);
		panel2.add(dotShapeChoice);

		// CYAN angle
		cAngleField = new InputField(5, 6);
		// Angle fields accept 0.0 up to Double.MAX_VALUE; no upper bound of a full turn is applied
		// here.
		cAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		cAngleField.addActionListener(action_listener);
		cAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(cAngleField, con);
		panel2.add(cAngleField);

		mAngleField = new InputField(5, 6);
		mAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		mAngleField.addActionListener(action_listener);
		mAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(mAngleField, con);
		panel2.add(mAngleField);

		yAngleField = new InputField(5, 6);
		yAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		yAngleField.addActionListener(action_listener);
		yAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(yAngleField, con);
		panel2.add(yAngleField);

		kAngleField = new InputField(5, 6);
		kAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		kAngleField.addActionListener(action_listener);
		kAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(kAngleField, con);
		panel2.add(kAngleField);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 2;
		row = 2;

		Label empty_label = new Label(LabelKit.getLabel(80) + "   ");
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(empty_label, con);
		panel2.add(empty_label);

		row = 2;

		con.fill = GridBagConstraints.HORIZONTAL;
		con.anchor = GridBagConstraints.EAST;
		col = 3;

		// CYAN LPI
		cLPIField = new InputField(5, 6);
		// LPI fields accept any non-negative value. The reset button fills them with resolution
		// divided by 8.0.
		cLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		cLPIField.addActionListener(action_listener);
		cLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(cLPIField, con);
		panel2.add(cLPIField);

		mLPIField = new InputField(5, 6);
		mLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		mLPIField.addActionListener(action_listener);
		mLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(mLPIField, con);
		panel2.add(mLPIField);

		yLPIField = new InputField(5, 6);
		yLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		yLPIField.addActionListener(action_listener);
		yLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(yLPIField, con);
		panel2.add(yLPIField);

		kLPIField = new InputField(5, 6);
		kLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		kLPIField.addActionListener(action_listener);
		kLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(kLPIField, con);
		panel2.add(kLPIField);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 4;
		row = 2;

		Label empty_label2 = LabelKit.createLabel(170, false);
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(empty_label2, con);
		panel2.add(empty_label2);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 5;
		row = 5;

		resetHalftoneButton = ActionKit.createButton(1700, action_listener);
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(resetHalftoneButton, con);
		panel2.add(resetHalftoneButton);

		// Kept as halftonePanel so the screening logic can enable or grey the whole grid at once.
		halftonePanel = panel2;

		Container panel4 = new BPanel(new BorderLayout());
		panel4.add(halftonePanel, BorderLayout.CENTER);

		// The screening section starts folded; updateScreeningInfo unfolds it for screening 1 or
		// 8.
		screenSetupPanel = new FoldPanel(header_panel, panel4);
		screenSetupPanel.setFolded(true);

		return screenSetupPanel;
	}

	/**
	 * Row 0 holds a caption, the mirror and negative ticks, and the brightness knob, which spans
	 * five rows. Later rows put ticks from column 1, then the logo box button and label, then
	 * descreening. A dummy label in the last column, whose weight is 1.0, takes the spare width.
	 */
	private final BPanel createMisc_2_Panel() {
		final int gap = 4;
		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;

		BPanel panel5 = new BPanel(lay);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		
		int row = 0;
		int col = 0;
		
		con.gridx = col++;
		con.gridy = row++;
		
		Label handle = LabelKit.createLabel(110, true, true);
		lay.setConstraints(handle, con);
		panel5.add(handle);
		
		mirrorTick = new Checkbox(LabelKit.getLabel(185));
		mirrorTick.addItemListener(item_listener);
		con.gridx = col++;
		lay.setConstraints(mirrorTick, con);
		panel5.add(mirrorTick);

		negativeTick = new Checkbox(LabelKit.getLabel(195));
		negativeTick.addItemListener(item_listener);
		con.gridx = col++;
		lay.setConstraints(negativeTick, con);
		panel5.add(negativeTick);

		{
			// Knob starts at 0 with range -100 to 100. The adjustment listener stores value/100,
			// so the full range is -1.0 to 1.0.
			brightnessKnob = new Knob(0, -100, 100  /* min, max */);
			brightnessKnob.addAdjustmentListener(adjustment_listener);
			Label knob_label = LabelKit.createLabel(10421, false, false, Label.CENTER);

			Container knob_panel = (Container) new BPanel(new BorderLayout());
			knob_panel.add(brightnessKnob, BorderLayout.CENTER);
			knob_panel.add(knob_label, BorderLayout.SOUTH);

			con.gridx = col++;
			con.gridheight = 5;
			con.anchor = GridBagConstraints.NORTH;

			lay.setConstraints(knob_panel, con);
			panel5.add(knob_panel);
		}
		
		con.gridheight = 1;
		con.anchor = GridBagConstraints.WEST;
				
		row = 1;
		col = 0;
		con.gridx = col++;
		con.gridy = row++;
		
		boundingBoxTick = new Checkbox(LabelKit.getLabel(40));
		boundingBoxTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(boundingBoxTick, con);
		panel5.add(boundingBoxTick);
		
		drawBorderTick = new Checkbox(LabelKit.getLabel(41));
		drawBorderTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(drawBorderTick, con);
		panel5.add(drawBorderTick);
		
		con.gridx = 0;
		con.gridy = row++;

		simpleRGBCMYKTick = new Checkbox(LabelKit.getLabel(10420));
		simpleRGBCMYKTick.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(simpleRGBCMYKTick, con);
		panel5.add(simpleRGBCMYKTick);
		con.gridwidth = 1;

		con.gridx = 0;
		con.gridy = row++;

		con.gridwidth = 2;
		failRGBTick = new Checkbox(LabelKit.getLabel(10427));
		failRGBTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(failRGBTick, con);
		panel5.add(failRGBTick);

		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;

		sluglineTick = new Checkbox(LabelKit.getLabel(10424));
		sluglineTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(sluglineTick, con);
		panel5.add(sluglineTick);

		sluglineBriefTick = new Checkbox(LabelKit.getLabel(10425));
		sluglineBriefTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(sluglineBriefTick, con);
		panel5.add(sluglineBriefTick);

		
		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;

		colourKeysTick = new Checkbox(LabelKit.getLabel(10422));
		colourKeysTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(colourKeysTick, con);
		panel5.add(colourKeysTick);

		custom_colour_keys_button = ActionKit.createButton(1703, action_listener);
		con.gridx++;
		lay.setConstraints(custom_colour_keys_button, con);
		panel5.add(custom_colour_keys_button);

		
		con.gridx = 0;
		con.gridy = row++;

		blackSepsTick = new Checkbox(LabelKit.getLabel(10429));
		blackSepsTick.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(blackSepsTick, con);
		panel5.add(blackSepsTick);
		con.gridwidth = 1;

		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;
		con.fill = GridBagConstraints.HORIZONTAL;

		logobox_button = ActionKit.createButton(1704, action_listener);
		con.gridx++;
		lay.setConstraints(logobox_button, con);
		panel5.add(logobox_button);
		
		
		logobox_label = new Label("** LOGO BOX NOT INITIALIZED **");
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(logobox_label, con);
		panel5.add(logobox_label);
		
		
		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;
		con.fill = GridBagConstraints.NONE;

		descreeningLabel = LabelKit.createLabel(85, true, true);
		lay.setConstraints(descreeningLabel, con);
		panel5.add(descreeningLabel);

		descreenChoice = new BChoice();
		{
			int[] types = EnumKit.getValues(2);
			for (int k = 0; k < types.length; k++)
				descreenChoice.addItem(EnumKit.getLabel(2, types[k]));
		}
		descreenChoice.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(descreenChoice, con);
		panel5.add(descreenChoice);

		/* make a dummy empty label that sucks up all the space on the right of
		 * the grid, to prevent stuff from spreading out to the whole toolbar. */
		con.gridx = horiz_weights.length - 1;
		con.gridy = 0;
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.gridheight = GridBagConstraints.REMAINDER;
		Label dummy = new Label("");
		lay.setConstraints(dummy, con);
		panel5.add(dummy);

		return panel5;
	}

	private final BPanel createMisc_2222_Panel() {
		final int gap = 4;
		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;

		BPanel panel5 = new BPanel(lay);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		
		int row = 0;
		int col = 0;
		
		con.gridx = col++;
		
		Label handle = LabelKit.createLabel(110, true, true);
		con.gridy = row++;
		lay.setConstraints(handle, con);
		panel5.add(handle);
		
		descreeningLabel = LabelKit.createLabel(85, true, true);
		con.gridy = 2;
		con.insets = SSConstants.INSETS_GAP_xLBR;
		lay.setConstraints(descreeningLabel, con);
		panel5.add(descreeningLabel);

		con.gridx = col++;
		con.insets = SSConstants.INSETS_GAP_xLxR;

		mirrorTick = new Checkbox(LabelKit.getLabel(185));
		mirrorTick.addItemListener(item_listener);
		con.gridy = 0;
		lay.setConstraints(mirrorTick, con);
		panel5.add(mirrorTick);

		
		simpleRGBCMYKTick = new Checkbox(LabelKit.getLabel(10420));
		simpleRGBCMYKTick.addItemListener(item_listener);
		con.gridy = 1;
		con.gridwidth = 4;
		lay.setConstraints(simpleRGBCMYKTick, con);
		panel5.add(simpleRGBCMYKTick);
		con.gridwidth = 1;

		descreenChoice = new BChoice();
		{
			int[] types = EnumKit.getValues(2);
			for (int k = 0; k < types.length; k++)
				descreenChoice.addItem(EnumKit.getLabel(2, types[k]));
		}
		descreenChoice.addItemListener(item_listener);
		con.gridy = 2;
		con.gridwidth = 2;
		con.insets = SSConstants.INSETS_GAP_xLBR;
		lay.setConstraints(descreenChoice, con);
		panel5.add(descreenChoice);
		con.gridwidth = 1;

		negativeTick = new Checkbox(LabelKit.getLabel(195));
		negativeTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(negativeTick, con);
		panel5.add(negativeTick);

		boundingBoxTick = new Checkbox(LabelKit.getLabel(40));
		boundingBoxTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(boundingBoxTick, con);
		panel5.add(boundingBoxTick);
		
		drawBorderTick = new Checkbox(LabelKit.getLabel(41));
		drawBorderTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(drawBorderTick, con);
		panel5.add(drawBorderTick);
		
		/* make a dummy empty label that sucks up all the space on the right of
		 * the grid, to prevent stuff from spreading out to the whole toolbar. */
		con.gridx = 5;
		Label dummy = new Label("");
		lay.setConstraints(dummy, con);
		panel5.add(dummy);

		return panel5;
	}

	/**
	 * Column 0 has captions in rows 1 to 4. Column 1 has the width and height fields, the rotation
	 * and scale choices, and then the scale caption, signature button and overlap caption in rows
	 * 5 to 7. Column 2 has the unit captions and the wide scale, signature and overlap gadgets.
	 * Column 3 has the centring ticks. Column 4 has the percent and overlap unit captions. A
	 * canvas in column 5 spans the remaining rows.
	 */
	private final BPanel createAutofitPanel() {
    	    int spacerSize = 4; 
    	    int title_offset = 0, data_offset = 0;
	    
	    BPanel titlePanel = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	    titlePanel.setBackground(SSConstants.foldHeaderColor);
	    
	    titlePanel.add(LabelKit.createLabel(10407, true, true));
	    
    	    GridBagLayout llgb = new GridBagLayout();
    	    double[] linerowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    	    double[] linecolumnWeights = new double[]{0.0, 0.0, 1.0, 1.0, 1.0, 1.0};
    	    llgb.rowWeights = linerowWeights;
    	    llgb.columnWeights = linecolumnWeights;
    	    BPanel linePanel = new BPanel(llgb);
	    linePanel.setBackground(SSConstants.foldContentColor);
    	    GridBagConstraints line = new GridBagConstraints();
    	    line.insets = SSConstants.INSETS_GAP_xLxR;
    	    line.gridx = 0;
    	    line.gridy = title_offset;
    	    line.fill = GridBagConstraints.NONE;
    	    line.anchor = GridBagConstraints.WEST;
	    
	    // spacer
    	    Component lnlabel1 = new Canvas();
    	    lnlabel1.setSize(spacerSize, spacerSize);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel1, line);
    	    linePanel.add(lnlabel1);
	    
    	    Label lnlabel2 = LabelKit.createLabel(360, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel2, line);
    	    linePanel.add(lnlabel2);
	    
    	    Label lnlabel3 = LabelKit.createLabel(355, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel3, line);
    	    linePanel.add(lnlabel3);
	    
	    autorotateLabel = LabelKit.createLabel(10408, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(autorotateLabel, line);
    	    linePanel.add(autorotateLabel);

    	    Label lnlabel4 = LabelKit.createLabel(10409, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel4, line);
    	    linePanel.add(lnlabel4);
	    
	    data_offset = 1;
    	    line.gridy = data_offset;
    	    line.gridx = 1;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    line.anchor = GridBagConstraints.WEST;
	    line.insets = SSConstants.INSETS_NONE;
	    
    	    sheetWidthField = new InputField(5, 6);
	    // Sheet sizes accept 0 or more; zero is allowed here and is reported by
	    // checkMediaDimensions only for the scale types that need it.
	    sheetWidthField.setDoubleRange(0, Double.MAX_VALUE);
	    sheetWidthField.addActionListener(action_listener);
	    sheetWidthField.addKeyListener(key_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetWidthField, line);
    	    linePanel.add(sheetWidthField);

    	    sheetHeightField = new InputField(5, 6);
	    sheetHeightField.setDoubleRange(0, Double.MAX_VALUE);
	    sheetHeightField.addActionListener(action_listener);
	    sheetHeightField.addKeyListener(key_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetHeightField, line);
    	    linePanel.add(sheetHeightField);

	    autorotateChoice = new BChoice();
	    int tmp_ipvc[] = EnumKit.getValues(11);
	    for (int i = 0; i < tmp_ipvc.length; i++)
		autorotateChoice.addItem(EnumKit.getLabel(11, tmp_ipvc[i]));
	    autorotateChoice.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autorotateChoice, line);
    	    linePanel.add(autorotateChoice);

	    autoscaleChoice = new BChoice();
	    int tmp_ipvi[] = EnumKit.getValues(12);
	    for (int i = 0; i < tmp_ipvi.length; i++)
		autoscaleChoice.addItem(EnumKit.getLabel(12, tmp_ipvi[i]));
	    autoscaleChoice.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleChoice, line);
    	    linePanel.add(autoscaleChoice);

	    autoscaleLabel = LabelKit.createLabel(10410, false, false);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleLabel, line);
    	    linePanel.add(autoscaleLabel);
	    
	    // signature
	    signatureButton = ActionKit.createButton(1701, action_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(signatureButton, line);
    	    linePanel.add(signatureButton);

    	    // tile overlap
	    tileOverlapLabel = LabelKit.createLabel(10411, false, false);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapLabel, line);
    	    linePanel.add(tileOverlapLabel);

	    data_offset = 1;
    	    line.gridx = data_offset + 1;
    	    line.gridy = data_offset;
    	    line.gridwidth = 1;

	    sheetWidthUnitsLabel = new Label("in.", Label.LEFT);
	    sheetWidthUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetWidthUnitsLabel, line);
    	    linePanel.add(sheetWidthUnitsLabel);

	    sheetHeightUnitsLabel = new Label("in.", Label.LEFT);
	    sheetHeightUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetHeightUnitsLabel, line);
    	    linePanel.add(sheetHeightUnitsLabel);

    	    // skip the rows of the two choices
    	    data_offset++;
    	    data_offset++;
	    autoscaleField = new InputField(5, 6);
	    // The scale field accepts 10 to 1000 percent, a stored scale of 0.1 to 10.0.
	    autoscaleField.setDoubleRange(10, 1000);
	    autoscaleField.addActionListener(action_listener);
	    autoscaleField.addKeyListener(key_listener);
    	    line.gridwidth = 2;
	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleField, line);
    	    linePanel.add(autoscaleField);

    	    line.gridwidth = 3;
	    signatureLabel = new Label("Place the name here");
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(signatureLabel, line);
    	    linePanel.add(signatureLabel);
	    
	    tileOverlapField = new InputField(5, 6);
	    tileOverlapField.setDoubleRange(0, Double.MAX_VALUE);
	    tileOverlapField.addActionListener(action_listener);
	    tileOverlapField.addKeyListener(key_listener);
    	    line.gridwidth = 2;
	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapField, line);
    	    linePanel.add(tileOverlapField);

	    data_offset = 1;
	    line.gridx = data_offset + 2;
	    line.gridy = data_offset;
    	    line.gridwidth = GridBagConstraints.REMAINDER;
	    line.insets = SSConstants.INSETS_GAP_xLxx;
	    line.fill = GridBagConstraints.NONE;
	    pageCentringTick = new Checkbox(LabelKit.getLabel(10418));
        	pageCentringTick.setFont(SSConstants.boldFont);
        	pageCentringTick.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(pageCentringTick, line);
    	    linePanel.add(pageCentringTick);
	    pageVerticalCentringTick = new Checkbox(LabelKit.getLabel(10419));
        	pageVerticalCentringTick.setFont(SSConstants.boldFont);
        	pageVerticalCentringTick.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(pageVerticalCentringTick, line);
    	    linePanel.add(pageVerticalCentringTick);

	    // The percent sign goes on row 5 beside the scale field. Row 6, the signature row, is
	    // skipped so the overlap units land on row 7.
	    data_offset = 5;
	    line.gridx = 4;
	    line.gridy = data_offset;
    	    line.gridwidth = 1;
	autoscaleFieldLabel = new Label("%", Label.LEFT);
	autoscaleFieldLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleFieldLabel, line);
    	    linePanel.add(autoscaleFieldLabel);
	    
	    	data_offset++;
	tileOverlapUnitsLabel = new Label("units", Label.LEFT);
	tileOverlapUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapUnitsLabel, line);
    	    linePanel.add(tileOverlapUnitsLabel);

	    data_offset = 1;
    	    line.gridx = data_offset + 4;
    	    line.gridy = data_offset;
    	    line.gridwidth = 1;
    	    line.gridheight = GridBagConstraints.REMAINDER;
    	    Canvas squeezy = new Canvas();
    	    llgb.setConstraints(squeezy, line);
    	    linePanel.add(squeezy);
	
	autofitFoldPanel = new FoldPanel(titlePanel, linePanel);
	autofitFoldPanel.setFolded(true);

	return autofitFoldPanel;
    }

	/**
	 * Rows 1 and 2 hold the crop values, rows 3 and 4 the margins. Each row has two groups of
	 * caption, field and unit caption, and col restarts at 0 on each new row. All eight fields
	 * accept 0 or more in display units.
	 */
	private final BPanel createCropPanel() {
    	    int spacerSize = 4; 
	    
	    BPanel titlePanel = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	    titlePanel.setBackground(SSConstants.foldHeaderColor);
	    
	    titlePanel.add(LabelKit.createLabel(10426, true, true));
	    
    	    GridBagLayout llgb = new GridBagLayout();
    	    double[] linerowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
    	    double[] linecolumnWeights = new double[]{0.0, 1.0, 1.0, 0.0, 1.0, 1.0};
    	    llgb.rowWeights = linerowWeights;
    	    llgb.columnWeights = linecolumnWeights;
    	    BPanel linePanel = new BPanel(llgb);
	    linePanel.setBackground(SSConstants.foldContentColor);
    	    GridBagConstraints line = new GridBagConstraints();
    	    line.insets = SSConstants.INSETS_GAP_xLxR;
    	    int col = 0;
    	    line.gridx = col;
    	    line.gridy = 0;
	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    line.anchor = GridBagConstraints.WEST;
	    
	    // spacer
    	    Component lnlabel1 = new Canvas();
    	    lnlabel1.setSize(spacerSize, spacerSize);
    	    llgb.setConstraints(lnlabel1, line);
    	    linePanel.add(lnlabel1);
	    
    	    line.gridy++;
    	    Label lnlabel2 = LabelKit.createLabel(455, true, true); // top
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel2, line);
    	    linePanel.add(lnlabel2);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    cropTopField = new InputField(5, 6);
	    cropTopField.setDoubleRange(0, Double.MAX_VALUE);
	    cropTopField.addActionListener(action_listener);
	    cropTopField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropTopField, line);
    	    linePanel.add(cropTopField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropTopUnitsLabel = new Label("in.", Label.LEFT);
	    cropTopUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropTopUnitsLabel, line);
    	    linePanel.add(cropTopUnitsLabel);
	    
    	    Label lnlabel3 = LabelKit.createLabel(456, true, true); // left
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel3, line);
    	    linePanel.add(lnlabel3);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    cropLeftField = new InputField(5, 6);
	    cropLeftField.setDoubleRange(0, Double.MAX_VALUE);
	    cropLeftField.addActionListener(action_listener);
	    cropLeftField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropLeftField, line);
    	    linePanel.add(cropLeftField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropLeftUnitsLabel = new Label("in.", Label.LEFT);
	    cropLeftUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropLeftUnitsLabel, line);
    	    linePanel.add(cropLeftUnitsLabel);

    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel4 = LabelKit.createLabel(457, true, true); // bottom
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel4, line);
    	    linePanel.add(lnlabel4);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropBottomField = new InputField(5, 6);
	    cropBottomField.setDoubleRange(0, Double.MAX_VALUE);
	    cropBottomField.addActionListener(action_listener);
	    cropBottomField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropBottomField, line);
    	    linePanel.add(cropBottomField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropBottomUnitsLabel = new Label("in.", Label.LEFT);
	    cropBottomUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropBottomUnitsLabel, line);
    	    linePanel.add(cropBottomUnitsLabel);

    	    Label lnlabel5 = LabelKit.createLabel(458, true, true); // right
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel5, line);
    	    linePanel.add(lnlabel5);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropRightField = new InputField(5, 6);
	    cropRightField.setDoubleRange(0, Double.MAX_VALUE);
	    cropRightField.addActionListener(action_listener);
	    cropRightField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropRightField, line);
    	    linePanel.add(cropRightField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropRightUnitsLabel = new Label("in.", Label.LEFT);
	    cropRightUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropRightUnitsLabel, line);
    	    linePanel.add(cropRightUnitsLabel);

	    // margin
    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel6 = LabelKit.createLabel(462, true, true); // top
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel6, line);
    	    linePanel.add(lnlabel6);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
	    marginTopField = new InputField(5, 6);
	    marginTopField.setDoubleRange(0, Double.MAX_VALUE);
	    marginTopField.addActionListener(action_listener);
	    marginTopField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginTopField, line);
    	    linePanel.add(marginTopField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginTopUnitsLabel = new Label("in.", Label.LEFT);
	    marginTopUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginTopUnitsLabel, line);
    	    linePanel.add(marginTopUnitsLabel);
	    
    	    Label lnlabel7 = LabelKit.createLabel(463, true, true); // left
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel7, line);
    	    linePanel.add(lnlabel7);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
	    marginLeftField = new InputField(5, 6);
	    marginLeftField.setDoubleRange(0, Double.MAX_VALUE);
	    marginLeftField.addActionListener(action_listener);
	    marginLeftField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginLeftField, line);
    	    linePanel.add(marginLeftField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginLeftUnitsLabel = new Label("in.", Label.LEFT);
	    marginLeftUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginLeftUnitsLabel, line);
    	    linePanel.add(marginLeftUnitsLabel);

    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel8 = LabelKit.createLabel(464, true, true); // bottom
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel8, line);
    	    linePanel.add(lnlabel8);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginBottomField = new InputField(5, 6);
	    marginBottomField.setDoubleRange(0, Double.MAX_VALUE);
	    marginBottomField.addActionListener(action_listener);
	    marginBottomField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginBottomField, line);
    	    linePanel.add(marginBottomField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginBottomUnitsLabel = new Label("in.", Label.LEFT);
	    marginBottomUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginBottomUnitsLabel, line);
    	    linePanel.add(marginBottomUnitsLabel);

    	    Label lnlabel9 = LabelKit.createLabel(465, true, true); // right
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel9, line);
    	    linePanel.add(lnlabel9);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginRightField = new InputField(5, 6);
	    marginRightField.setDoubleRange(0, Double.MAX_VALUE);
	    marginRightField.addActionListener(action_listener);
	    marginRightField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginRightField, line);
    	    linePanel.add(marginRightField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginRightUnitsLabel = new Label("in.", Label.LEFT);
	    marginRightUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginRightUnitsLabel, line);
    	    linePanel.add(marginRightUnitsLabel);
	    
	cmsFoldPanel = new FoldPanel(titlePanel, linePanel);
	cmsFoldPanel.setFolded(true);

	return cmsFoldPanel;
    }
    
        
    private final BPanel createGUI() {
        // The listeners must exist before any create*Panel call, because each one registers them
        // on its gadgets.
        action_listener = new PAGESETUPConfigPanel.UserActionListener();
	item_listener = new UserItemListener();
        adjustment_listener = new UserAdjustmentListener();
        key_listener = new UserKeyListener();
        
        GridBagLayout gb = new GridBagLayout();
        // Eight sections take rows 0 to 7 with no vertical weight. The filler label in row 8 has
        // weight 1.0 and takes all spare height, keeping the sections at the top.
        double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0}; 
        double[] columnWeights = new double[]{1.0};
        gb.rowWeights = rowWeights;
        gb.columnWeights = columnWeights;
        BPanel panel = new BPanel(gb);

        GridBagConstraints c  = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
	int yi = 0;

        headerPanel = createHeaderPanel();
        c.gridy = yi++;
        gb.setConstraints(headerPanel, c);
        panel.add(headerPanel);

        publshPanel = createPublshPanel();
        c.gridy = yi++;
	c.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(publshPanel, c);
        panel.add(publshPanel);

        cmsPanel = createCMSPanel();
        c.gridy = yi++;
        gb.setConstraints(cmsPanel, c);
        panel.add(cmsPanel);

        misc_1_Panel = createMisc_1_Panel();
        c.gridy = yi++;
	// Only the misc section gets outer insets; they are reset to none for the sections after it.
	c.insets = SSConstants.INSETS_GAP_ALL;
        gb.setConstraints(misc_1_Panel, c);
        panel.add(misc_1_Panel);
	c.insets = SSConstants.INSETS_NONE;

        screeningPanel = createScreeningPanel();
        c.gridy = yi++;
        gb.setConstraints(screeningPanel, c);
        panel.add(screeningPanel);

        misc_2_Panel = createMisc_2_Panel();
        c.gridy = yi++;
        gb.setConstraints(misc_2_Panel, c);
        panel.add(misc_2_Panel);

        autofitPanel = createAutofitPanel();
        c.gridy = yi++;
        gb.setConstraints(autofitPanel, c);
        panel.add(autofitPanel);

        cropPanel = createCropPanel();
        c.gridy = yi++;
        gb.setConstraints(cropPanel, c);
        panel.add(cropPanel);

	Label filler = new Label();
        c.gridy = yi++;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.BOTH;
        gb.setConstraints(filler, c);
        panel.add(filler);

        return panel;
    }

	/**
	 * Fetches the record for data_info.db_sskey and keeps a clone in last_saved. It then resolves
	 * the printer through COMM_printer(true), which also loads the user GUI stored with the
	 * record. updatePanel runs even after a failed fetch, and does nothing if page_setup is still
	 * null. Requires data_info to be set.
	 */
	private final boolean COMM_load() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().getItems(data_info.db_sskey, getItemClass(), info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			page_setup = (PAGESETUP) info.getCallbackData().firstElement();
			last_saved = (PAGESETUP) page_setup.clone();
			info.getCallbackData().removeAllElements();
		} else {
			ok = false;
		}
		if (ok) {
			// The updating flag keeps gadget events ignored while driver state is rebuilt. On its
			// driver path COMM_printer clears the flag itself before returning.
			setUpdating(true);
			ok = COMM_printer(true);
		}
		updatePanel();
		setUpdating(false);
		return ok;
	}

	/**
	 * Resolves page_setup.printer to a driver. An unknown key falls back to the first list entry,
	 * the NOT_SET entry, and forces load_saved to false. load_saved true records last_printer and
	 * loads the record's stored user GUI. False fetches the printer's default user GUI. With an
	 * empty driver list, all driver state is cleared and false is returned.
	 */
	private final boolean COMM_printer(boolean load_saved) {
		boolean ok = true;
		new CallbackInfo();
		if (vecODLists.size() > 0) {
			// unknown printer: fall back to the first entry of the list
			if (DATAINFO.getIndex(vecODLists, page_setup.printer) == -1) {
				DATAINFO datainfo = (DATAINFO) vecODLists.firstElement();
				page_setup.printer = datainfo.db_sskey;
				load_saved = false;
			}
			if (load_saved) {
				last_printer = (SSKEY_ELEMENT) page_setup.printer.clone();
			}
			if (!Misc.compare(page_setup.printer, null)) {
				CallbackInfo driver_info = new CallbackInfo();
				getCommClient().getItems(page_setup.printer, OUTPUTDRIVER.class, driver_info);
				if (CallbackInfo.checkResponse(driver_info, true, this) == null) {
					output_driver = (OUTPUTDRIVER) driver_info.getCallbackData().firstElement();
					driver_info.getCallbackData().removeAllElements();
					getUserApp().getTaskManager();
					Vector outputdriver_infos = TaskManager.outputdriver_infos;
					// Driver capabilities are matched by the driver's dllfilename. With no match,
					// output_driver_info stays null, the driver gadgets are disabled, and a
					// message is posted.
					int index = DATAINFO.getIndex(outputdriver_infos, output_driver.dllfilename);
					if (index == -1) {
						output_driver_info = null;
						getUserApp().setMessage(new StringBuffer("** Error:: could not get output driver DLL ")
								.append(output_driver.dllfilename).toString());
					} else {
						output_driver_info = (OUTPUTDRIVERINFO) ((DATAINFO) outputdriver_infos.elementAt(index))
								.getContent();
					}
					Object unused = null;
				} else {
					ok = false;
				}
			} else {
				ok = false;
			}
			// flag 8 of the driver info: the driver has a user GUI
			if (ok && output_driver_info != null && (output_driver_info.flags & 8) != 0) {
				CallbackInfo gui_info = new CallbackInfo();
				if (load_saved) {
					// Loading the stored GUI uses data_info's key, so this path needs an attached
					// record.
					getCommClient().getUserGUI(data_info.db_sskey, PAGESETUP.class, gui_info);
					if (CallbackInfo.checkResponse(gui_info, true, this) == null) {
						usergui = (USERGUI) gui_info.getCallbackData().firstElement();
						last_usergui = (USERGUI) usergui.clone();
						gui_info.getCallbackData().removeAllElements();
					} else {
						ok = false;
					}
				} else {
					getCommClient().getNewPrinterUserGUI(page_setup.printer, gui_info);
					if (CallbackInfo.checkResponse(gui_info, true, this) == null) {
						usergui = (USERGUI) gui_info.getCallbackData().firstElement();
						last_usergui = (USERGUI) usergui.clone();
						gui_info.getCallbackData().removeAllElements();
					} else {
						ok = false;
					}
				}
			}
			// Refreshes the paper profile visibility and the driver gadgets for the new driver
			// without a full panel redraw.
			updateCMSPaperProfile();
			updateOutputDriverInfo();
			setUpdating(false);
			return ok;
		}
		page_setup.printer = SSKEY_ELEMENT.NULL;
		output_driver = null;
		last_printer = null;
		output_driver_info = null;
		usergui = null;
		last_usergui = null;
		return false;
	}

	/**
	 * Stores item as a new list named display_name. On success, data_info becomes the returned
	 * DATAINFO, the current user GUI is stored under it, and COMM_load rereads the record, so
	 * page_setup and last_saved come from the server. On failure, data_info is left as it was.
	 */
	private final boolean COMM_new(String display_name, Object item) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		Vector vector = new Vector();
		vector.addElement(item);
		getCommClient().putNewList(display_name, getItemClass(), vector, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			data_info = (DATAINFO) info.getCallbackData().firstElement();
			info.getCallbackData().removeAllElements();
			vector.removeAllElements();
			Object unused = null;
			setUpdating(true);
			// For a new record usergui is null, so nothing is sent. For save-as it carries the
			// edited GUI over to the new key.
			COMM_save_usergui();
			setUpdating(true);
			COMM_load();
			notifyAllEditorListeners(1);
			updatePanel();
		} else {
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Sends the user GUI only when one is held and the driver has bit 8 set. A reply of 1 counts
	 * as stored and refreshes last_usergui. Any other reply leaves the GUI marked as changed.
	 */
	private final boolean COMM_save_usergui() {
		boolean ok = true;
		new CallbackInfo();
		if (usergui != null && output_driver_info != null && (output_driver_info.flags & 8) != 0) {
			Vector vector = new Vector(1);
			vector.addElement(usergui);
			CallbackInfo gui_info = new CallbackInfo();
			getCommClient().putUserGUI(data_info.db_sskey, PAGESETUP.class, vector, gui_info);
			if (CallbackInfo.checkResponse(gui_info, true, this) == null) {
				if (((Integer) gui_info.getCallbackData().firstElement()).intValue() == 1) {
					last_usergui = (USERGUI) usergui.clone();
				}
				Object unused = null;
				gui_info.getCallbackData().removeAllElements();
			} else {
				ok = false;
			}
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Sends the flushed record from getAllItems. A reply of 1 counts as stored: last_saved and
	 * last_printer are refreshed, a null printer is normalised to NULL, and the user GUI is saved.
	 * Any other reply returns false and leaves last_saved untouched, so the record still shows as
	 * edited.
	 */
	private final boolean COMM_save() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			if (((Integer) info.getCallbackData().firstElement()).intValue() == 1) {
				last_saved = (PAGESETUP) page_setup.clone();
				if (page_setup.printer != null) {
					last_printer = (SSKEY_ELEMENT) page_setup.printer.clone();
				} else {
					page_setup.printer = SSKEY_ELEMENT.NULL;
					last_printer = SSKEY_ELEMENT.NULL;
				}
				ok = COMM_save_usergui();
				updatePanel();
			} else {
				ok = false;
			}
			Object unused = null;
			info.getCallbackData().removeAllElements();
		} else {
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	private final boolean COMM_save_as(String display_name) {
		int i = 1;
		setUpdating(true);
		// printerprivate is cleared before the copy is sent, so the new record does not carry the
		// original's key. If creation fails, the old key is put back and the edited record is
		// unchanged.
		SSKEY_ELEMENT old_printerprivate = page_setup.printerprivate;
		page_setup.printerprivate = SSKEY_ELEMENT.NULL;
		boolean ok;
		if (ok = COMM_new(display_name, getItem())) {
			notifyAllEditorListeners(1);
			updatePanel();
		} else {
			page_setup.printerprivate = old_printerprivate;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Renames on the server. The local display name is updated, and the header redrawn, only when
	 * the reply is 1.
	 */
	private final boolean COMM_rename(String display_name) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().renameList(display_name, data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			if (((Integer) info.getCallbackData().firstElement()).intValue() == 1) {
				data_info.display_name = display_name;
				updatePanel();
			}
			Object unused = null;
			info.getCallbackData().removeAllElements();
		} else {
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Deletes the attached list. On a reply of 1, listeners first get code 2, then unload detaches
	 * the panel and sends code 1.
	 */
	private final boolean COMM_delete() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			if (((Integer) info.getCallbackData().firstElement()).intValue() == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
			Object unused = null;
			info.getCallbackData().removeAllElements();
		} else {
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Rebuilds the driver list with NOT_SET at index 0 and refills the choice in the same order.
	 * The choice is emptied before the fetch, so on failure both the list and the choice are
	 * empty. The header and driver gadgets are refreshed only while a record is loaded.
	 */
	private final boolean COMM_printers() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		output_driverChoice.removeAll();
		getCommClient().getLists(OUTPUTDRIVER.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			Vector newODLists = info.getCallbackData();
			newODLists.insertElementAt(DATAINFO.NOT_SET, 0);
			vecODLists = newODLists;
			for (int i = 0; i < vecODLists.size(); i++) {
				DATAINFO datainfo = (DATAINFO) vecODLists.elementAt(i);
				output_driverChoice.addItem(datainfo.display_name);
			}
			if (getSavedState() != 5002) {
				updateHeader();
				updateOutputDriverInfo();
			}
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecODLists = new Vector();
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * After this call the list has DATAINFO.NONE at index 0, on success and on failure.
	 * update_panel false lets COMM_init skip a redraw while the other lists are still loading.
	 */
	private final boolean COMM_replacecolours(boolean update_panel) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		vecRCLists.removeAllElements();
		vecRCLists = null;
		getCommClient().getLists(REPLACECOLOUR.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecRCLists = info.getCallbackData();
			vecRCLists.insertElementAt(DATAINFO.NONE, 0);
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecRCLists = new Vector();
			vecRCLists.addElement(DATAINFO.NONE);
			ok = false;
		}
		if (update_panel && page_setup != null) {
			updatePanel();
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Same pattern for imposition signatures: NONE first, and a redraw only when asked and a
	 * record is loaded.
	 */
	private final boolean COMM_signatures(boolean update_panel) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		vecISIGNLists.removeAllElements();
		vecISIGNLists = null;
		getCommClient().getLists(IMPOSITIONSIGNATURE.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecISIGNLists = info.getCallbackData();
			vecISIGNLists.insertElementAt(DATAINFO.NONE, 0);
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecISIGNLists = new Vector();
			vecISIGNLists.addElement(DATAINFO.NONE);
			ok = false;
		}
		if (update_panel && page_setup != null) {
			updatePanel();
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Curve lists always redraw a loaded record on success, so LUT labels pick up renamed or
	 * deleted curves.
	 */
	private final boolean COMM_curves() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		vecLUTLists.removeAllElements();
		vecLUTLists = null;
		getCommClient().getLists(SSLUTCURVE.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecLUTLists = info.getCallbackData();
			vecLUTLists.insertElementAt(DATAINFO.NONE, 0);
			if (page_setup != null) {
				updatePanel();
			}
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecLUTLists = new Vector();
			vecLUTLists.addElement(DATAINFO.NONE);
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Paper profile lists follow the curve pattern: NONE first, with a redraw of a loaded record
	 * on success.
	 */
	private final boolean COMM_paper_profiles() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		vecDLUTLists.removeAllElements();
		vecDLUTLists = null;
		getCommClient().getLists(DENSITYLUT.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecDLUTLists = info.getCallbackData();
			vecDLUTLists.insertElementAt(DATAINFO.NONE, 0);
			if (page_setup != null) {
				updatePanel();
			}
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecDLUTLists = new Vector();
			vecDLUTLists.addElement(DATAINFO.NONE);
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * ICC tweak set lists follow the same pattern as curves and paper profiles.
	 */
	private final boolean COMM_icc_tweaksets() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		vecICCTSLists.removeAllElements();
		vecICCTSLists = null;
		getCommClient().getLists(ICCTWEAKSET.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecICCTSLists = info.getCallbackData();
			vecICCTSLists.insertElementAt(DATAINFO.NONE, 0);
			if (page_setup != null) {
				updatePanel();
			}
			if (data_info == null) {
				showBlank();
			}
		} else {
			vecICCTSLists = new Vector();
			vecICCTSLists.addElement(DATAINFO.NONE);
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	private final boolean COMM_init() {
		boolean ok = true;
		new CallbackInfo();
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		// Printers are fetched first because getNewInstance and updateHeader read vecODLists. The
		// remaining lists only feed label lookups.
		COMM_printers();
		COMM_replacecolours(false);
		COMM_curves();
		COMM_signatures(false);
		COMM_paper_profiles();
		COMM_icc_tweaksets();
		// If no record is loaded after the fetches, the panel is unloaded and shows its blank
		// view.
		if (getSavedState() == 5002) {
			unload();
		}
		setUpdating(false);
		return ok;
	}

/**
 * Only the knob changes the record: its value over 100 becomes brightness, so 25 stores 0.25 and
 * -100 stores -1.0. Scrollbar sources are only remembered in fields. Events are ignored while the
 * panel is updating.
 */
private class	UserAdjustmentListener implements AdjustmentListener
{
	Scrollbar		slider;
	BScrollbar		bslider;
	Knob			knob;
	
	public	void	adjustmentValueChanged(AdjustmentEvent event)
	{
		if (isUpdating() == false)
		{
			if (event.getSource() instanceof Scrollbar)
			{
				slider		= (Scrollbar) event.getSource();
			}
			else if (event.getSource() instanceof BScrollbar)
			{
				bslider		= (BScrollbar) event.getSource();
			}
			else if (event.getSource() instanceof Knob)
			{
				knob = (Knob) event.getSource();
				
				page_setup.brightness		= knob.getValue()/100.0;
			}

		}
	}
}
/**
 * Key handling mechanism: a TAB in an input field is passed on as an action.
 */
private	class	UserKeyListener implements KeyListener
{
	public	void	keyPressed(KeyEvent event)
	{
		ActionEvent	aevent;
		
		if (event.getKeyCode() == KeyEvent.VK_TAB)
		{
			// The synthesised event has the field as its source, so the input-field branch of
			// UserActionListener stores the value exactly as Enter would.
			aevent = new ActionEvent(event.getSource(),ActionEvent.ACTION_PERFORMED,null);
			action_listener.actionPerformed(aevent);
		}
	}
	public	void	keyReleased(KeyEvent event)
	{
	}
	public	void	keyTyped(KeyEvent event)
	{
	}
}

// user actions
    private class UserActionListener implements ActionListener {
        BButton		button;
        InputField	field;
        String		acom;
        public void actionPerformed(ActionEvent event) {
            // Dispatches by event source. Buttons open a chooser or notice, mostly after locking
            // the user app. Chooser and notice replies write their result into page_setup and
            // release the lock. Input fields write their own value. Events are ignored while
            // updating or with no record loaded.
            if (!isUpdating()) {
                // With no page setup loaded, every event is ignored.
                if (page_setup!=null) {
// =================
                    if (event.getSource() instanceof BButton ) {
                        button = (BButton) event.getSource();
                        acom   = event.getActionCommand();
                        
                        if (button==monitorICCButton) {
                            getUserApp().setLock(true);
                            // The ICC chooser gets a profile type, 0, 1 or 3, and the same number
                            // as client data. The reply uses that number to choose between
                            // iccmonitor, iccprinter and iccmatch.
                            iccChooser.setType(0,page_setup.iccmonitor);
                            iccChooser.setClientData(new Integer(0),0);
                            iccChooser.setVisible(true);

                        } else if (button==prooferICCButton) {
                            getUserApp().setLock(true);
                        	iccChooser.setType(1,page_setup.iccprinter);		// select profile type
                            iccChooser.setClientData(new Integer(1),0);			// store profile type for action event
                            iccChooser.setVisible(true);

                        } else if (button==matchICCButton) {
                            getUserApp().setLock(true);
                        	iccChooser.setType(3,page_setup.iccmatch);			// select profile type
                            iccChooser.setClientData(new Integer(3),0);			// store profile type for action event
                            iccChooser.setVisible(true);

                        } else if (button==downstreamLUTButton) {
                            getUserApp().setLock(true);
                            // The LUT chooser's second argument is false for the two stream LUTs
                            // and true for both dot gain LUTs. The client data string tells the
                            // reply which key to fill.
                            lutChooser.setLUT(page_setup.colourcorr,false);		// select LUT
                            lutChooser.setClientData("down",0);		// store LUT type for action event - this is  "down" stream LUT
                            lutChooser.setVisible(true);

                        } else if (button==upstreamLUTButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.linearisation,false);
                            lutChooser.setClientData("up",0);
                            lutChooser.setVisible(true);
                            
                        } else if (button==dotgainProcessButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.processdotgain,true);
                            lutChooser.setClientData("dot_proc",0);
                            lutChooser.setVisible(true);

                        } else if (button==dotgainSpecialsButton) {
                            getUserApp().setLock(true);
                            lutChooser.setLUT(page_setup.spotsdotgain,true);
                            lutChooser.setClientData("dot_spec",0);
                            lutChooser.setVisible(true);

                        } else if (button==replaceColoursButton) {
                            getUserApp().setLock(true);
                            // The DB list chooser remembers its displaying class, and the reply
                            // uses that class to decide whether mapcolours, signature, densitylut
                            // or icctweakset is set.
                            dbChooser.setDisplayingClass(REPLACECOLOUR.class,page_setup.mapcolours);
                            dbChooser.setVisible(true);
                            
                            
		                } else if (button==signatureButton) {
		                    getUserApp().setLock(true);
		                    dbChooser.setDisplayingClass(IMPOSITIONSIGNATURE.class,page_setup.signature);
		                    dbChooser.setVisible(true);
                            
                        }
                        else if(button==densityLUTButton){
							getUserApp().setLock(true);
							dbChooser.setDisplayingClass(DENSITYLUT.class, page_setup.densitylut);       
							dbChooser.setVisible(true);							
                        }
                        else if(button==icctweaksetButton){
	                       getUserApp().setLock(true);
	                       dbChooser.setDisplayingClass(ICCTWEAKSET.class, page_setup.icctweakset);       
		                   dbChooser.setVisible(true);	
                            
                        } else if (button==resetHalftoneButton) {
                            // Reset halftone: fixed angles, and resolution/8 for every LPI. At a
                            // resolution of 600, all four frequencies become 75.0. The fields are
                            // written directly, since the record already holds the new values.
                            page_setup.cyanscreenangle    = 15.0;
                            page_setup.magentascreenangle = 75.0;
                            page_setup.yellowscreenangle  = 90.0;
                            page_setup.blackscreenangle   = 45.0;
                            page_setup.cyanscreenlpi      = page_setup.resolution/8.0;
                            page_setup.magentascreenlpi   = page_setup.resolution/8.0;
                            page_setup.yellowscreenlpi    = page_setup.resolution/8.0;
                            page_setup.blackscreenlpi     = page_setup.resolution/8.0;
                            cAngleField.setDoubleValue(page_setup.cyanscreenangle);
                            mAngleField.setDoubleValue(page_setup.magentascreenangle);
                            yAngleField.setDoubleValue(page_setup.yellowscreenangle);
                            kAngleField.setDoubleValue(page_setup.blackscreenangle);
                            cLPIField.setDoubleValue(page_setup.cyanscreenlpi);
                            mLPIField.setDoubleValue(page_setup.magentascreenlpi);
                            yLPIField.setDoubleValue(page_setup.yellowscreenlpi);
                            kLPIField.setDoubleValue(page_setup.blackscreenlpi);
                            
                        } else if (button==customButton) {
                            
                            // The notice opens only when a user GUI was loaded; otherwise a
                            // message is posted and nothing is locked.
                            if (usergui!=null){
                                getUserApp().setLock(true);
                                usergui_notice.setUserGUI(usergui);
                                usergui_notice.setVisible(true);
                            } else {
                                getUserApp().setMessage(MessageKit.getMessage(10301)); // usergui has not been set
                            }

                        } else if("CMD_1103".equals(button.getActionCommand())) {
                            // show content object dialog window
                            showContent();
                            
                        } else if (button==custom_colour_keys_button) {
                            // The colour key notice shows the record's current combinations and
                            // replies through this same listener.
                            if (ckeycombo_notice!=null) {
                                ckeycombo_notice.showKeyCombos(page_setup.colourkeycombos);
                                ckeycombo_notice.setVisible(true);
                            }
                        } else if (button==logobox_button) {
                            if (logobox_notice!=null) {
                                logobox_notice.setLOGOBOX(page_setup.getLOGOBOX());
                                logobox_notice.setVisible(true);
                            }
                        }
                        
// =================
                    } else if (event.getSource() instanceof COLOURKEYCOMBONotice) {
                        // A null result means cancelled and leaves the list alone. An empty result
                        // stores null rather than an empty vector.
                        Vector result;
                        result = (Vector)ckeycombo_notice.getResult();
                        if (result!=null) {
                            if (page_setup.colourkeycombos==null)
                                page_setup.colourkeycombos = new Vector();
                            page_setup.colourkeycombos.removeAllElements();
                            int	i,size = result.size();
                            if (size>0) {
                                for(i=0;i<size;i++) {
                                    page_setup.colourkeycombos.addElement(result.elementAt(i));
                                }
                            } else {
                                page_setup.colourkeycombos = null;
                            }
                        }
                        
                        // This notice was opened without a lock, so the lock is released only if
                        // something else set it.
                        if (getUserApp().isLocked())getUserApp().setLock(false);

// =================
                    // notice is always "usergui"
                    } else if (event.getSource() instanceof UserGUINotice) {
                        // A null result means cancelled and keeps the current usergui. The lock is
                        // released either way.
                        if (usergui_notice.getResult()!=null){
                            usergui = (USERGUI)usergui_notice.getResult();
                        }
                        
                        getUserApp().setLock(false);
                        
// =================
                    // notice is always "iccprofiles"
                    } else if (event.getSource() instanceof ICCPROFILEINFOChooser) {
                        if (iccChooser.getResult()!=null){
                            Integer		clientType = (Integer)iccChooser.getClientData(0);
                            ICCPROFILEINFO	result = (ICCPROFILEINFO)iccChooser.getResult();
                            // Choosing the NONE entry clears the matching filename to null, which
                            // updateCMS shows as italic placeholder text.
                            if (result==ICCPROFILEINFOChooser.NONE) {
                                switch(clientType.intValue()) {
                                case 0: page_setup.iccmonitor = null; break;
                                case 1: page_setup.iccprinter = null; break;
                                case 3: page_setup.iccmatch   = null; break;
                                }
                            } else {
                                switch(clientType.intValue()) {
                                case 0: page_setup.iccmonitor = result.filename; break;
                                case 1: page_setup.iccprinter = result.filename; break;
                                case 3: page_setup.iccmatch   = result.filename; break;
                                }
                            }
                            updatePanel();
                            cmsPanel.validate();
                        }
                        
                        getUserApp().setLock(false);
                        
// =================
                    // LUT type is taken from the client data stored when the chooser was opened
                    } else if (event.getSource() instanceof SSLUTCURVEChooser) {
                        if (lutChooser.getResult()!=null){
                            // Compared by reference with the same string literals stored when the
                            // chooser was opened. Equal literals are one object in Java, but a
                            // string built at run time would not match any branch.
                            if (lutChooser.getClientData(0) == "up") {
                                page_setup.linearisation = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "down") {
                                page_setup.colourcorr    = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "dot_proc") {
                                page_setup.processdotgain= ((DATAINFO)lutChooser.getResult()).db_sskey;
                            } else if (lutChooser.getClientData(0) == "dot_spec") {
                                page_setup.spotsdotgain  = ((DATAINFO)lutChooser.getResult()).db_sskey;
                            }
                            updatePanel();
                            cmsPanel.validate();
                        }
                        
                        getUserApp().setLock(false);
                        
// =================
                    // notice is "mapcolours", "signature", "densitylut" or "icctweakset"
                    } else if (event.getSource() instanceof DBListChooser) {
                        if (dbChooser.getResult()!=null){
                            if(dbChooser.getDisplayingClass().equals(REPLACECOLOUR.class)){
		                        page_setup.mapcolours = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();
							}else if(dbChooser.getDisplayingClass().equals(IMPOSITIONSIGNATURE.class)){
								page_setup.signature = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            autofitPanel.validate();
                            } else if(dbChooser.getDisplayingClass().equals(DENSITYLUT.class)){
                            	page_setup.densitylut = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();
	                        } else if(dbChooser.getDisplayingClass().equals(ICCTWEAKSET.class)){
		                        page_setup.icctweakset = ((DATAINFO)dbChooser.getResult()).db_sskey;
	                            updatePanel();
	                            cmsPanel.validate();

							}
                            
                        }
                        
                        getUserApp().setLock(false);                        
// =================
                    } else if (event.getSource() instanceof LOGOBOXNotice) {
                        // The notice's settings are copied into the record's own LOGOBOX object in
                        // place, then only the logo label is refreshed.
                        if (logobox_notice.getResult()!=null){
                            LOGOBOX	logobox = page_setup.getLOGOBOX();
                            
                            logobox_notice.copySettingsTo(logobox);
                            Object	obj = null;
                            
                            updateLogoBox();
                        }
// =================
                    } else if (event.getSource() instanceof InputField) {
                        // handle all fields here
                        field = (InputField)event.getSource();

                        // Each field writes only its own value. Lengths are converted to storage
                        // units with the current UNITS.
                        if (field==TCPPortField) {
                            page_setup.tcpportnumber = field.getIntValue();

                        } else if (field==wcorrectionField) {
                            page_setup.wcorrection = field.getDoubleValue();

                        } else if (field==hcorrectionField) {
                            page_setup.hcorrection = field.getDoubleValue();
                            
                        // angles
                        } else if (field==cAngleField) {
                            page_setup.cyanscreenangle = field.getDoubleValue();

                        } else if (field==mAngleField) {
                            page_setup.magentascreenangle = field.getDoubleValue();
                            
                        } else if (field==yAngleField) {
                            page_setup.yellowscreenangle = field.getDoubleValue();
                            
                        } else if (field==kAngleField) {
                            page_setup.blackscreenangle = field.getDoubleValue();
                            
                        // freq/lpi
                        } else if (field==cLPIField) {
                            page_setup.cyanscreenlpi = field.getDoubleValue();
                            
                        } else if (field==mLPIField) {
                            page_setup.magentascreenlpi = field.getDoubleValue();
                            
                        } else if (field==yLPIField) {
                            page_setup.yellowscreenlpi = field.getDoubleValue();
                            
                        } else if (field==kLPIField) {
                            page_setup.blackscreenlpi = field.getDoubleValue();

                        } else if (field==resolutionField) {
                            // Typing a free resolution also sets hres, so free-entry resolutions
                            // are always square.
                            page_setup.resolution = field.getDoubleValue();
                            page_setup.hres       = page_setup.resolution;

                        } else if (field==sheetWidthField) {
                            // Changing a sheet size rechecks it against the current scale type and
                            // may show an error at once.
                            page_setup.mediawidth = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            checkMediaDimensions(page_setup.getScaleType());

                        } else if (field==sheetHeightField) {
                            page_setup.mediaheight = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            checkMediaDimensions(page_setup.getScaleType());

                        } else if (field==autoscaleField) {
                            // Only hscale is written here; wscale catches up at the next
                            // updatePAGESETUP flush.
                            page_setup.hscale = field.getDoubleValue()/100.0;
                            
                        } else if (field==tileOverlapField) {
                            page_setup.overlap = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);

                        } else if (field==cropTopField) {
                            page_setup.crop_top = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropLeftField) {
                            page_setup.crop_left = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropBottomField) {
                            page_setup.crop_bottom = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        } else if (field==cropRightField) {
                            page_setup.crop_right = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);

                        } else if (field==marginTopField) {
                            page_setup.topmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginLeftField) {
                            page_setup.leftmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginBottomField) {
                            page_setup.bottommargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                            
                        } else if (field==marginRightField) {
                            page_setup.rightmargin = BM_UNITS.getStorageUnits(field.getDoubleValue(),UNITS);
                        }
                    }
// =================
                }
            }
            
            // This runs for every event while a page setup is loaded, including those ignored
            // while updating.
            if (page_setup != null)
                updateScreeningInfo();
        }
    }

	/******************************************
	** The user interface listeners
	*******************************************/
	
	private class UserItemListener implements ItemListener{
		Checkbox checkbox;
		BChoice choice;
		String [] stringArray;
		/**
		 * Checkboxes set or clear their own bit in page_setup.flags or layoutflags, matching the
		 * bits the update methods read. Choices act only on SELECTED events and map the chosen
		 * index back through the same value array that filled them. Nothing happens while
		 * updating, and an event with no record loaded is logged to standard error.
		 */
		public void itemStateChanged(ItemEvent e){
			if(!isUpdating()){
				if(page_setup != null){
					if (e.getSource() instanceof Checkbox) {
						checkbox = (Checkbox) e.getSource();
						if (checkbox == macFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  4
								: page_setup.flags & ~4);
						} else if (checkbox == winFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  8
								: page_setup.flags & ~8);
						} else if (checkbox == nfsFolderTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  2
								: page_setup.flags & ~2);
						} else if (checkbox == macPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x10
								: page_setup.flags & ~0x10);
						} else if (checkbox == winPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x40
								: page_setup.flags & ~0x40);
						} else if (checkbox == LPDPrinterTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x80
								: page_setup.flags & ~0x80);
						} else if (checkbox == TCPPortTick) {
							// The TCP tick also shows or hides the port field, focuses it when
							// shown, and relays out the publish section.
							if (checkbox.getState()) {
								page_setup.flags |=  0x20;
								TCPPortField.setVisible(true);
								TCPPortField.requestFocus();
							} else {
								page_setup.flags &= ~0x20;
								TCPPortField.setVisible(false);
							}
							publshPanel.validate();
						} else if (checkbox == mirrorTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  1
								: page_setup.layoutflags & ~1);
						} else if (checkbox == negativeTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  2
								: page_setup.layoutflags & ~2);
						} else if (checkbox == boundingBoxTick) {
							page_setup.flags =  (checkbox.getState()
								? page_setup.flags |  0x100
								: page_setup.flags & ~0x100);
						} else if (checkbox == drawBorderTick) {
							page_setup.layoutflags =  (checkbox.getState()
								? page_setup.layoutflags |  0x8000
								: page_setup.layoutflags & ~0x8000);
						} else if (checkbox == simpleRGBCMYKTick) {
							page_setup.layoutflags =  (checkbox.getState()
								? page_setup.layoutflags |  0x20000
								: page_setup.layoutflags & ~0x20000);
						} else if (checkbox == colourKeysTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x40000
								: page_setup.layoutflags & ~0x40000);
						} else if (checkbox == sluglineTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x800
								: page_setup.flags & ~0x800);
							// Turning the slugline off disables the brief option without clearing
							// its bit 0x8000.
							sluglineBriefTick.setEnabled((page_setup.flags & 0x800) != 0);
						} else if (checkbox == sluglineBriefTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x8000
								: page_setup.flags & ~0x8000);
						} else if (checkbox == failRGBTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x4000
								: page_setup.flags & ~0x4000);
						} else if (checkbox == blackSepsTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x10000
								: page_setup.flags & ~0x10000);
						} else if (checkbox == useICCTick) {
							// The ICC tick shows the proofer profile gadgets only while bit 1 is
							// set, and the whole panel is relaid out.
							if (checkbox.getState()) {
								page_setup.flags |=  1;
								prooferICCLabel.setVisible(true);
								prooferICCButton.setVisible(true);
							} else {
								page_setup.flags &= ~1;
								prooferICCLabel.setVisible(false);
								prooferICCButton.setVisible(false);
							}
							topPanel.validate();
						} else if (checkbox == retainBlackTick) {
							page_setup.flags = (checkbox.getState()
								? page_setup.flags |  0x400
								: page_setup.flags & ~0x400);
						} else if (checkbox == pageCentringTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x4000
								: page_setup.layoutflags & ~0x4000);
						} else if (checkbox == pageVerticalCentringTick) {
							page_setup.layoutflags = (checkbox.getState()
								? page_setup.layoutflags |  0x10000
								: page_setup.layoutflags & ~0x10000);
						}
					}else{
						if (e.getSource() instanceof BChoice) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								choice = (BChoice) e.getSource();
								if (choice == output_driverChoice) {
									// The selected index is also the vecODLists index. Returning
									// to last_printer starts action 9, which reloads the saved
									// GUI; any other printer starts action 10, which fetches that
									// printer's default GUI.
									DATAINFO datainfo = (DATAINFO) vecODLists.elementAt(output_driverChoice.getSelected());
									page_setup.printer = datainfo.db_sskey;
									if (page_setup.printer.sameAs(last_printer)) {
										comm_T = new CommActionThread(PAGESETUPConfigPanel.this,9, null, true);
										comm_T.start();
									} else {
										comm_T = new CommActionThread(PAGESETUPConfigPanel.this,10, null, true);
										comm_T.start();
									}
								} else if (choice == renderProfileChoice) {
									page_setup.renderingintent = EnumKit.getValues(8)[choice.getSelected()];
								} else if (choice == colourSpaceChoice) {
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										page_setup.colourspace = PAGESETUPConfigPanel.this.output_driver_info.colourspace.data[choice.getSelected()];
									}
								} else if (choice == antialiasChoice) {
									// Index 0, None, stores 1; index 3, 4x4, stores 4.
									page_setup.antialiasing = 1 + choice.getSelected();
								} else if (choice == resampleChoice) {
									page_setup.resamplingtype = EnumKit.getValues(9)[choice.getSelected()];
								} else if (choice == resolutionChoice) {
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										page_setup.resolution = PAGESETUPConfigPanel.this.output_driver_info.discreteres.data[choice.getSelected()];
										// Without a discretehres array, hres copies resolution,
										// keeping the setting square.
										page_setup.hres = PAGESETUPConfigPanel.this.output_driver_info.discretehres.data == null ? page_setup.resolution : PAGESETUPConfigPanel.this.output_driver_info.discretehres.data[choice.getSelected()];
										resolutionChoice.setBackground(topPanel.getBackground());
									}
								} else if (choice == descreenChoice) {
									page_setup.descreeningtype = EnumKit.getValues(2)[choice.getSelected()];
								} else if (choice == screeningChoice) {
									if (PAGESETUPConfigPanel.this.output_driver_info != null) {
										if ((PAGESETUPConfigPanel.this.output_driver_info.flags & 1) != 0) {
											// The screening choice lists all EnumKit.getValues(14)
											// values only when driver bit 1 is set, so the index
											// maps through that array. Otherwise 0 is forced.
											// Values 1 and 8 give the halftone grid an enabled
											// look.
											page_setup.screening = EnumKit.getValues(14)[choice.getSelected()];
											if (page_setup.screening == 1 || page_setup.screening == 8) {
												halftonePanel.setEnabledLook(true);
											} else {
												halftonePanel.setEnabledLook(false);
											}
										} else {
											page_setup.screening = 0;
											halftonePanel.setEnabledLook(false);
										}
									}
								} else if (choice == dotShapeChoice) {
									page_setup.dotshape = EnumKit.getValues(3)[choice.getSelected()];
								} else if (choice == autoscaleChoice) {
									// A new scale type refreshes the scale and overlap fields,
									// runs the sheet size check, clears centring for types 7 and
									// 8, and shows the matching extra gadgets.
									page_setup.setScaleType(EnumKit.getValues(12)[choice.getSelected()]);
									autoscaleField.setDoubleValue(100*page_setup.hscale);
									tileOverlapField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.overlap,UNITS));
									checkMediaDimensions(page_setup.getScaleType());
									// tiled scaling clears both centring flags
									if(page_setup.getScaleType() == 7 || page_setup.getScaleType() == 8){
										page_setup.layoutflags = page_setup.layoutflags & ~0x4000;
										page_setup.layoutflags = page_setup.layoutflags & ~0x10000;
									}
									pageCentringTick.setState((page_setup.layoutflags &  0x4000) != 0);
									pageVerticalCentringTick.setState((page_setup.layoutflags &  0x10000) != 0);
									showAutoFitExtras(page_setup.getScaleType());
								} else if (choice == autorotateChoice) {
									page_setup.setRotationType(EnumKit.getValues(11)[choice.getSelected()]);
								}
							}
						}
					}
				}else{
					System.err.println(getClass() + " ** Error:: null pagesettup");
				}
			}
		}
	}	
	
	/******************************************
	** The Communication thread
	*******************************************/

	protected static class CommActionThread extends Thread{
		/**
		 * Runs one COMM action off the event thread at minimum priority. The constructor, called
		 * on the requesting thread, raises the panel's updating flag at once, so gadget events are
		 * ignored from the moment of the request. run performs the action and clears the flag,
		 * then refreshes the screening gadgets when a record is loaded. Each request gets its own
		 * thread, and nothing here waits for an earlier one to finish.
		 */
		private int comm_action = 6000;
		private String n_name = null;
		private boolean runs_with_lock = false;
		private final PAGESETUPConfigPanel owner;
	
		public void run() {
	        if(runs_with_lock){
	        	// Raised again because a COMM method finishing in another thread may have cleared
	        	// it since the constructor ran.
	        	owner.setUpdating(true);
	        }
			switch( comm_action){
				case 20:	owner.COMM_init();break;
				// Actions that change which record is held, or its stored state, notify editor
				// listeners with code 4 once the COMM call returns, whatever its outcome.
				case 0:		owner.COMM_load();owner.notifyAllEditorListeners(4);break;
				case 1:		owner.COMM_save();owner.notifyAllEditorListeners(4);break;
				case 2:		owner.COMM_save_as(n_name);owner.notifyAllEditorListeners(4);break;
				case 3:		owner.COMM_rename(n_name);owner.notifyAllEditorListeners(4);break;
				case 4:		owner.COMM_new(n_name,owner.getNewInstance());owner.notifyAllEditorListeners(4);break;
				case 5:		owner.COMM_delete();owner.notifyAllEditorListeners(4);break;
				// List refreshes send no listener notification; their COMM methods redraw the
				// panel themselves when needed.
				case 6:		owner.COMM_printers();break;
				case 7:		owner.COMM_replacecolours(true);break; 
				case 11:	owner.COMM_signatures(true);break; 
				case 12:	owner.COMM_paper_profiles(); break;
				case 13:	owner.COMM_icc_tweaksets(); break;
				case 8:		owner.COMM_curves();break;
				case 9:		owner.COMM_printer(true);break;
				case 10:	owner.COMM_printer(false);break;
				default:
					// An unknown code still releases the updating flag, so the panel does not stay
					// frozen.
					owner.setUpdating(false);
					System.err.println(getClass() + " ** Error:: case:?  Crazy man, not knows what is doing");break;
			}
	        if(runs_with_lock){
	        	owner.setUpdating(false);
	        }
	        // getSavedState flushes field text into page_setup from this worker thread before the
	        // screening gadgets are refreshed.
	        if(owner.getSavedState()!=5002){
				owner.updateScreeningInfo();
	        }
		}
	
		public CommActionThread(PAGESETUPConfigPanel owner,int action_type,String name,boolean mk_updating){
			this.owner = owner;
			// Minimum priority keeps server work from competing with the event thread.
			this.setPriority(Thread.MIN_PRIORITY);
	  	  	runs_with_lock = mk_updating;
	  	  	if(runs_with_lock){
	  	  		// Raising the flag here, before start, closes the gap in which a queued gadget
	  	  		// event could edit page_setup before the thread runs.
	  	  		owner.setUpdating(true);
	  	  	}
	  	  	n_name = name;
	  	  	comm_action = action_type;
		}
	}
}
