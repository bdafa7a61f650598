package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.awt.Knob;
import ss.awt.UserGUINotice;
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
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.SSKEY_ELEMENT;
import ss.data.USERGUI;
import ss.dnd.DNDManager;
import ss.guikits.ClientErrorKit;
import ss.util.ErrorBundle;
import ss.util.Misc;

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
	
	private final	static	double RES_DIVIDE_BY_FOR_LPI	= 8.0;
	/**
	 * Default per-separation screen angles, in the same units the angle fields are read in.
	 */
	private	final	static	double	DEFAULT_C_ANGLE			= 15.0;
	private	final	static	double	DEFAULT_M_ANGLE			= 75.0;
	private	final	static	double	DEFAULT_Y_ANGLE			= 90.0;
	private	final	static	double	DEFAULT_K_ANGLE			= 45.0;
	
	/**
	 * Used for CommActionThread.
	 */
	public		final	static	int	COMM_PG_LOAD				= 0;
	public		final	static	int	COMM_PG_SAVE				= 1;
	public		final	static	int	COMM_PG_SAVEAS				= 2;
	public		final	static	int	COMM_PG_RENAME				= 3;
	public		final	static	int	COMM_PG_NEW					= 4;
	public		final	static	int	COMM_PG_DELETE				= 5;
	public		final	static	int	COMM_PG_PRINTERS			= 6;
	public		final	static	int	COMM_PG_REPLACECOLOURS		= 7;
	public		final	static	int	COMM_PG_CURVES				= 8;
	public		final	static	int	COMM_PG_OWNPRINTER			= 9;
	public		final	static	int	COMM_PG_NEWPRINTER			= 10;
	public		final	static	int	COMM_PG_SIGNATURES			= 11;
	public		final	static	int	COMM_PG_PAPER_PROFILES		= 12;
	public		final	static	int	COMM_PG_ICCTWEAKSETS		= 13;
	
	/**
	 * The initialisation code is kept apart from the 0 to 13 operation codes.
	 */
	public		final	static	int	COMM_PG_INIT				= 20;

/*===========================================================================
 *  Data members
 *===========================================================================*/
	private	BPanel					topPanel = this;
	/**
	 * last_saved holds the state compared against in isSaved; page_setup holds the edited copy.
	 */
	private	PAGESETUP				page_setup      = null;
	private	PAGESETUP				last_saved      = null;
	private	Vector					vecODLists		= new	Vector<>();
	private	Vector					vecRCLists		= new	Vector<>();
	private Vector					vecISIGNLists	= new	Vector<>();
	private Vector					vecLUTLists		= new	Vector<>();
	private	Vector					vecDLUTLists	= new	Vector<>();
	private	Vector					vecICCTSLists	= new	Vector<>();
	
	/**
	 * Reset to SSKEY_ELEMENT.NULL rather than null wherever the panel is cleared.
	 */
	private	SSKEY_ELEMENT	        last_printer    = SSKEY_ELEMENT.NULL;
	private	OUTPUTDRIVER			output_driver		= null;
	private	OUTPUTDRIVERINFO		output_driver_info	= null;
	
	private	USERGUI					usergui			= null;
	private	USERGUI					last_usergui	= null;
	
	private	UserGUINotice			usergui_notice	= null;
	
	private	final	String			CMD_NEW_GUI;
	private	final	String			CMD_OWN_GUI;
	
	private	final	String			CMD_REPLACECOLOUR_INT;
	private	final	String			CMD_REPLACECOLOUR_NOTICE;
	private	final	String			CMD_REPLACECOLOUR_DATACHANGE;

	private	final	String			CMD_LUT_UPSTREAM;
	private	final	String			CMD_LUT_DOWNSTREAM;
	
	private	final	String			CMD_DOTGAIN_PROCESS;
	private	final	String			CMD_DOTGAIN_SPECIALS;
	
	private	UserActionListener		action_listener;
	private	UserItemListener		item_listener;
	private UserAdjustmentListener	adjustment_listener;
	private UserKeyListener			key_listener;
	
	/**
	 * The display units used when reading lengths from the fields and when comparing with
	 * last_saved.
	 */
	private	int						UNITS;
	
	private	BPanel					headerPanel;	
	private	FoldPanel				publishFoldPanel;
	private	BPanel					publshPanel;
	private	BPanel					cmsPanel;
	private	BPanel					misc_1_Panel;
	private	BPanel					screeningPanel;
	private	BPanel					misc_2_Panel;
	private	BPanel					autofitPanel;
	private	BPanel					cropPanel;
	
	private	BButton					customButton;

	private	Label					nameLabel;
	private	BChoice					output_driverChoice;	
	private	Checkbox				macFolderTick;
	private	Checkbox				winFolderTick;
	private	Checkbox				nfsFolderTick;
	private	Checkbox				macPrinterTick;
	private	Checkbox				winPrinterTick;
	private Checkbox				LPDPrinterTick;
	private	Checkbox				TCPPortTick;
	private	InputField				TCPPortField;
	
	private	FoldPanel				cmsFoldPanel;
	private	Checkbox				useICCTick;
	private	BChoice					renderProfileChoice;
	private	Label					densityLUTLabel;
	private	Label					upstreamLUTLabel;
	private	Label					monitorICCLabel;
	private	Label					prooferICCLabel;
	private	Label					matchICCLabel;
	private Label					icctweaksetLabel;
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
	private	BChoice					colourSpaceChoice;
	private	BChoice					antialiasChoice;
	private	BChoice					resampleChoice;
	private	Label					resolutionFieldLabel;
	private	InputField				resolutionField;
	private	Label					resolutionFieldUnitsLabel;
	private	Label					resolutionChoiceLabel;
	private	BChoice					resolutionChoice;
	private	Label					resolutionChoiceUnitsLabel;
	private	InputField				wcorrectionField;
	private	InputField				hcorrectionField;
	
	private	Label					screeningChoiceLabel;
	private	BChoice					screeningChoice;
	private	BChoice					dotShapeChoice;
	private	BPanel					halftonePanel;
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
	private	Knob					brightnessKnob;
	private	Checkbox				colourKeysTick;
	private	Checkbox				blackSepsTick;
	private	BButton					custom_colour_keys_button;
	private	Label					logobox_label;
	private	BButton					logobox_button;
	private	Label					descreeningLabel;
	private	BChoice					descreenChoice;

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

	private	ICCPROFILEINFOChooser	iccChooser;
	private	SSLUTCURVEChooser		lutChooser;
	private	DBListChooser			dbChooser;

	private	COLOURKEYCOMBONotice	ckeycombo_notice;
	private	LOGOBOXNotice			logobox_notice;
	
	private	DNDManager				dman;
	private UserAppLook				appLook;

	private	CommActionThread		comm_T;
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
public	void	dispose()
{
	// Client data is cleared before each dialog is disposed, and each reference is nulled
	// afterwards, so calling dispose again does nothing.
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
}
/**
 * Initialisation routine.
 */
public	void	initialise()
{
	getUserApp().addConfigChangedListener(this);
	getUserApp().addLUTChangedListener(this);
	getUserApp().addColourChangedListener(this);
	getUserApp().addImposChangedListener(this);
	getUserApp().addDensityLUTChangedListener(this);
	getUserApp().addICCTweakChangedListener(this);

	createNotices();
	
	// Must follow createNotices(), which creates the choosers this dereferences. Each chooser's
	// content must implement UserAppComponent, or the cast throws.
	getUserApp().addUserAppComponent((UserAppComponent)iccChooser.getContent());
	getUserApp().addUserAppComponent((UserAppComponent)lutChooser.getContent());
	getUserApp().addUserAppComponent((UserAppComponent)dbChooser.getContent());

	// The LUT chooser's content also listens for LUT changes itself, separately from this panel.
	getUserApp().addLUTChangedListener((LUTChangedListener)lutChooser.getContent());
	
	updateDisplayUnits();
	showOEMFeatures();
	hideNotices();
	// Runs last, so the units and OEM features are applied and the notices are hidden before the
	// first communication starts.
	COMM_init();
}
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

		// State is cleared before the thread starts, so the load never sees the previous item's
		// values. Each post method replaces comm_T with a new thread; an earlier thread is not
		// stopped and keeps running.
		comm_T = new CommActionThread(this,COMM_PG_LOAD,null,true);
		comm_T.start();
	}
	else
	{
		unload();
	}
}	
public	boolean syncSave()
{
	// Saves on the calling thread, unlike postSave, and returns the result; with no data_info
	// nothing is saved.
	if (data_info != null)
		return COMM_save();
	else
		return false;
}
/**
 * Requires page_setup to be non-null. If the printer compares equal to null, an error is shown
 * through a generic OK wizard and the save is refused.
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
public	void postSave()
{
	if (data_info != null && checkPrinter())
	{
		comm_T = new CommActionThread(this,COMM_PG_SAVE,null,true);
		comm_T.start();
	}
}
public	void	postSave(String name)
{
	if (data_info != null && checkPrinter())
	{
		comm_T = new CommActionThread(this,COMM_PG_SAVEAS,name,true);
		comm_T.start();
	}
}
public	void	postRename(String name)
{
	if (data_info != null)
	{
		comm_T = new CommActionThread(this,COMM_PG_RENAME,name,true);
		comm_T.start();
	}
}
public	void	postNew(String name)
{
	if (name != null)
	{
		// data_info is cleared first, so the new item is not tied to any stored entry until the
		// thread creates it. A null name does nothing.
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
public	void	postDelete()
{
	if (data_info != null)
	{
		comm_T = new CommActionThread(this,COMM_PG_DELETE,null,true);
		comm_T.start();
	}
}
public	void	unload()
{
	// Resets the same fields as postLoad, then notifies listeners and shows the blank page.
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
	// Requires page_setup to be non-null. The comparison uses the display UNITS, and it is made
	// against last_saved, which is null after a reset until a load or save sets it. The usergui is
	// only compared when one is present; without one, the PAGESETUP comparison decides alone.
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
	// Returns 5000 when the item matches its last saved state and 5001 when it differs. It returns
	// 5002 when nothing is loaded or the item has no data_info yet. Field edits are pulled in
	// first, so typing alone makes the state 5001.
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
	// The argument is ignored and 0 is always returned.
	return 0;
}
/**
 * Gets the current <CODE>PAGESETUP</CODE> object.
 */
public	Object	getItem()
{
	// updatePAGESETUP dereferences page_setup, so this needs a loaded item; getAllItems checks for
	// that and returns an empty vector instead.
	updatePAGESETUP();
	return page_setup;
}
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
	// Element 1 is used, not element 0, so a list holding fewer than two entries leaves the
	// printer NULL.
	if ((vecODLists != null) && (vecODLists.size()>1))
	{
		pagesetup.printer = ((DATAINFO) vecODLists.elementAt(1)).db_sskey;
	}

	pagesetup.colourcorr		= SSKEY_ELEMENT.NULL;
	pagesetup.linearisation	= SSKEY_ELEMENT.NULL;
	pagesetup.mapcolours		= SSKEY_ELEMENT.NULL;

	// Defaults for a new item: resolution 75.0, antialiasing 1, and 1.0 for both corrections and
	// both scales, so no correction or scaling is applied.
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
	// Only printer configuration changes trigger a reload here. Like the other change callbacks,
	// it refreshes on a new communication thread.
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
	if (event.isICCTweakChanged())
	{
		comm_T = new CommActionThread(this,COMM_PG_ICCTWEAKSETS,null,true);
		comm_T.start();
	}
}


/**
 * Copies every input field back into page_setup, so page_setup must be non-null before this is
 * called. Callers run it before comparing or returning the item, so unsaved edits in the fields
 * are counted.
 */
private	final	void updatePAGESETUP()
{
	page_setup.tcpportnumber		= (int) TCPPortField.getIntValue();
	page_setup.wcorrection		= (double)	wcorrectionField.getDoubleValue();
	page_setup.hcorrection		= (double)	hcorrectionField.getDoubleValue();
	page_setup.cyanscreenangle		= (double)	cAngleField.getDoubleValue();
	page_setup.magentascreenangle		= (double)	mAngleField.getDoubleValue();
	page_setup.yellowscreenangle		= (double)	yAngleField.getDoubleValue();
	page_setup.blackscreenangle		= (double)	kAngleField.getDoubleValue();
	page_setup.cyanscreenlpi		= (double)	cLPIField.getDoubleValue();
	page_setup.magentascreenlpi		= (double)	mLPIField.getDoubleValue();
	page_setup.yellowscreenlpi		= (double)	yLPIField.getDoubleValue();
	page_setup.blackscreenlpi		= (double)	kLPIField.getDoubleValue();

	if (output_driver_info != null)
	{
		// When the driver flags have bit 0x80 set, resolution and hres are forced to 20.0 and the
		// field is ignored. Otherwise, if bit 4 is set, both take the field value. If neither bit
		// is set, both keep whatever they already held.
		if ((output_driver_info.flags & 0x80) != 0)
		{
			page_setup.resolution		= 20.0;
			page_setup.hres				= 20.0;
		}
		else if ((output_driver_info.flags & 4) != 0)
		{
			page_setup.resolution		= (double)	resolutionField.getDoubleValue();
			page_setup.hres				= page_setup.resolution;
		}
	}
	
	// Lengths are typed in the current display UNITS and converted to storage units, so changing
	// UNITS never changes the stored values.
	page_setup.mediawidth			= BM_UNITS.getStorageUnits(
										sheetWidthField.getDoubleValue(),UNITS);
	page_setup.mediaheight		= BM_UNITS.getStorageUnits(
										sheetHeightField.getDoubleValue(),UNITS);
	page_setup.overlap			= BM_UNITS.getStorageUnits(
										tileOverlapField.getDoubleValue(),UNITS);

	// The autoscale field is a percentage and drives both axes equally. For example, 150 in the
	// field stores hscale = wscale = 1.5.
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

private class	UserAdjustmentListener implements AdjustmentListener
{
	Scrollbar		slider;
	BScrollbar		bslider;
	Knob			knob;
	
	public	void	adjustmentValueChanged(AdjustmentEvent event)
	{
		// Events raised while the panel is updating its own controls are ignored, so filling the
		// display does not write back into page_setup.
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
				// Brightness is written straight into page_setup here, not in updatePAGESETUP.
				knob = (Knob) event.getSource();
				
				// Only the knob changes the page setup; scrollbar events just record their source.
				// A knob value of 50 stores a brightness of 0.5.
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
			// A TAB is reported as an action with a null command from the same source, so the
			// action listener must accept a null command.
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
}
