/*
 * Edits one output-driver configuration in an AWT panel: a driver list, a destination choice and
 * option sections for the active, autopause (singleshot), autoclean and nesting settings, each
 * bound to fields and flag bits of an OUTPUTDRIVER. Server work runs on CommActionThread, which
 * maps action codes 6000 to 6006 to the COMM_ methods for load, save, save-as, rename, new, delete
 * and destination-list refresh. That thread holds the updating lock, which the item, adjustment
 * and action listeners check, so events fired while the panel is refilled are ignored. Tick boxes,
 * choices, the list and sliders write into output_driver at once, while text fields are committed
 * on their action event, on Tab, or in bulk by updateOUTPUTDRIVER before the item is read.
 * last_saved keeps a clone of the item as last loaded or saved, and getSavedState compares the
 * edited item against it.
 */
package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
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
import ss.apps.UserAppLook;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.data.BM_UNITS;
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.SSKEY_ELEMENT;
import ss.dnd.DNDManager;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.Calc;
import ss.util.ErrorBundle;
import ss.util.Misc;

/**
 * Editor panel for the parameters of an output driver.
 */

public class OUTPUTDRIVERConfigPanel extends AbstractEditor implements ConfigChangedListener {

	/**
	 * Prefix of the autoclean value label; the slider value is appended, so autocleanno 25 shows
	 * this text followed by "25".
	 */
	private static final String STR_JOBS_TO_KEEP = LabelKit.getLabel(11301) + ": ";
	/**
	 * Suffix put after the coverage number, so a coverage of 80 shows "80" followed by this text.
	 */
	private static final String STR_OF_PAGE = "% "+ LabelKit.getLabel(11302);

	
	/**
	 * The panel itself; the item listener re-validates it after showing or hiding an option
	 * section so the layout reflows.
	 */
	private BPanel			topPanel			= this;
	private			OUTPUTDRIVER 	output_driver 		= null;
	/**
	 * Clone taken after each successful load or save; getSavedState compares the edited item
	 * against it with sameAs.
	 */
	private 		OUTPUTDRIVER 	last_saved 			= null;	// for saved state checks
	/**
	 * Description of the selected driver, taken from the content of its DATAINFO in the task
	 * manager's outputdriver_infos; bit 2 of its flags decides whether a destination is needed.
	 */
	private 		OUTPUTDRIVERINFO output_driver_info = null;
	/**
	 * Display-units code, replaced from the system settings in updateDisplayUnits; every length
	 * field converts between display and storage units through it.
	 */
	private			int			UNITS				= 1;

	// GUI vars ...
	private			Label				nameLabel;
	/**
	 * Rows are the DATAINFO entries of outputdriver_infos, so a selected row index also indexes
	 * that list's model.
	 */
	private			BList				driverList;
	/**
	 * Data model of driverList, emptied and refilled in initialise and read by index in the action
	 * listener.
	 */
	private			DefaultDataModel	driverModel;

	private			Label				destinationLabel;
	private			BChoice				destinationChoice;
	private			Label				ownOutputRoutineLabel;
	
	private			BPanel				autocleanPanel;		// for setting visibility
	private			Checkbox			autocleanTick;
	private			BScrollbar			autocleanScrollbar;
	private 		Checkbox			activeTick;
	
	private			Label				autocleanLabel;
	
	private			Checkbox			singleshotTick;
	private 		BPanel 				singleshotPanel;
	private			BPanel				singleshotWaitPanel;
	private			InputField			singleshotWaitHoursField;
	private			InputField			singleshotWaitMinutesField;
	private			InputField			singleshotWaitSecondsField;

	private 		BPanel 				nestPanel;
	private			Checkbox			nestTick;
	private			BChoice				nestGapChoice;
	private			BPanel				nestCoveragePanel;
	private			BScrollbar			nestCoverageScrollbar;
	private 		Label				nestCoverageLabel;
	private			InputField			nestCopiesField;
	private			InputField			nestMediaWidthField;
	private			InputField			nestMinHeightField;
	private			InputField			nestMaxHeightField;
	private			Label				nestMediaWidthUnitsLabel;
	private			Label				nestMinHeightUnitsLabel;
	private 		Label				nestMaxHeightUnitsLabel;
	private			BPanel				nestWaitPanel;
	private			InputField			nestWaitHoursField;
	private			InputField			nestWaitMinutesField;
	private			InputField			nestWaitSecondsField;
	private			InputField			nestMaxPageCountField;
	
	// NB For input fields that have the same listeners, it is important 
	// to check source identity, otherwise the same value always get's
	// used for all fields

	private		UserItemListener			item_listener		= new UserItemListener();
	/**
	 * Each listener instance is shared by many components, so the handlers tell their sources
	 * apart by identity, as the note above requires.
	 */
	private		UserActionListener			action_listener 	= new UserActionListener();
	private		UserKeyListener				key_listener		= new UserKeyListener();
	private		UserAdjustmentListener		adjustment_listener	= new UserAdjustmentListener();	
	
	/**
	 * Stored by setDNDManager; no other use of it appears in this class.
	 */
	private		DNDManager				dman;
	private		UserAppLook				appLook;

	private final String RQ_GET_OUTPUTDRIVERINFO_INIT = "rq_odinfo_init";
	/**
	 * Stays false until COMM_init has filled vecDestLists; until then updateOutputDriverInfo does
	 * not select in destinationChoice, which holds only a placeholder entry.
	 */
	private boolean gotDestLists = false;

	// holds the DATAINFO list of the destinations returned by getLists()
	private	Vector		vecDestLists = new Vector();

	/**
	 * Holds only the most recently started worker; each post method and configChanged replaces it
	 * with a new thread.
	 */
	private	CommActionThread	comm_T = null;
	
	/*======================================================================
	* Public methods
	*======================================================================*/
	public void postLoad() {
		// With a stored item, drops the old objects and loads on a worker; the thread constructor
		// takes the updating lock before start, so listeners ignore events until COMM_load has
		// refilled the panel.
		if (data_info != null) {
			// Load from server ...
			output_driver		= null;
			output_driver_info 	= null;
			last_saved  		= null;
			comm_T = new CommActionThread(this, 6000, null, true);
			comm_T.start();
		} else
			unload();
	}

	/**
	 * Saves on the calling thread instead of a worker and returns COMM_save's result; with no
	 * stored item it returns false without contacting the server.
	 */
	public boolean syncSave() {
		if (data_info == null)
			return false;
		return COMM_save();
	}
	
	// check if we have destination defined or not
	private final boolean checkDestination() {
		// Passes when the driver has its own output routine (bit 2 of the info flags) or a
		// destination key is set; otherwise shows the error for CallbackInfo(1201) with an OK
		// wizard and returns false, which stops postSave from starting the save.
		if (output_driver_info != null) {
			if ((output_driver_info.flags & 2) !=0)
				return true;
		}
		
		if (!Misc.compare(output_driver.destination, null)) 
			return true;			// we actually have a destination selected

		ErrorBundle eb = ClientErrorKit.getErrorBundle( new CallbackInfo(1201));
		eb.wizard = get_GenericOK_Wizard(action_listener);
		displayError(eb);
		return false;
	}

	public void postSave() {
		// Saves on a worker (code 6001) only after checkDestination passes.
		if (data_info != null && checkDestination()) {
			comm_T = new CommActionThread(this, 6001, null, true);
			comm_T.start();
		}
	}

	/**
	 * Saves a copy under alternative_name on a worker (code 6002); COMM_save_as stores it as a new
	 * item and switches the editor to it.
	 */
	public void postSave(String alternative_name) {
		if (data_info != null && checkDestination()) {
			comm_T = new CommActionThread(this, 6002, alternative_name, true);
			comm_T.start();
		}
	}

	/**
	 * Renames the stored item on a worker (code 6003); nothing happens while no item is loaded.
	 */
	public void postRename(String new_name) {
		if (data_info != null) {
			comm_T = new CommActionThread(this, 6003, new_name, true);
			comm_T.start();
		}
	}

	/**
	 * Clears every reference first so the panel no longer points at the old item; the worker (code
	 * 6004) builds the default object with getNewInstance and stores it under new_name.
	 */
	public void postNew(String new_name) {
		if (new_name != null) {
			// Clear data in preparation for the new item...
			data_info  			= null; 
			output_driver		= null;
			output_driver_info 	= null;
			last_saved  		= null;
			// the new instance is created inside the thread
			comm_T = new CommActionThread(this, 6004, new_name, true);
			comm_T.start();
		}
	}

	/**
	 * Deletes the stored item on a worker (code 6005); COMM_delete unloads the panel when the
	 * server reports success.
	 */
	public void postDelete() {
		if (data_info != null) {
			comm_T = new CommActionThread(this, 6005, null, true);
			comm_T.start();
		}
	}

	/**
	 * Resets to the empty state: all item references are dropped, listeners are notified with code
	 * 1 and the blank view is shown. The constructor and COMM_init also call it.
	 */
	public void unload() { 
			// Null data
			data_info  			= null; 
			output_driver		= null;
			output_driver_info 	= null;
			last_saved  		= null;
			notifyAllEditorListeners(1);
			showBlank();
	}	


	/**
	 * Returns 5002 when there is no edited object or it has no stored DATAINFO yet, 5001 when it
	 * differs from last_saved, and 5000 when it matches.
	 */
	public int getSavedState() { 
		if (output_driver != null) {
			// Commits text-field values not yet confirmed with Enter or Tab, so typed but
			// unconfirmed edits still count as changes.
			updateOUTPUTDRIVER();
			if (data_info==null) 
				return 5002;
			else if (!output_driver.sameAs(last_saved, UNITS))
				return 5001;
			else 
				return 5000; 
		}
		return 5002;
	}


	// not used here
	public int setDATAINFO(DATAINFO newDataInfo) {
		// Editor interface method; this panel takes its DATAINFO through postLoad and returns 0
		// here.
		return 0;
	}
	
	
	// The current editable object
	public Object getItem() {
		// Commits the text fields first so the returned object holds what the user sees; the live
		// object is returned, not a copy.
		updateOUTPUTDRIVER();
		return output_driver;
	}


	/**
	 * Returns a one-element vector with the committed item, or an empty vector when nothing is
	 * loaded; COMM_save sends this vector to the server.
	 */
	public Vector getAllItems() {
		Vector result = new Vector();
		if (output_driver != null) {
			updateOUTPUTDRIVER();
			result.addElement(output_driver);
		}
		return result;
	}

	// Return a new default instance of the object we are editing...
	public Object getNewInstance() {
		// Builds the default object for a new item; it runs on the worker for code 6004.
		OUTPUTDRIVER o = new OUTPUTDRIVER();
		
		Vector output_drivers = getUserApp().getTaskManager().outputdriver_infos;
		// Defaults to the first known driver; with no drivers, dllfilename keeps the value
		// OUTPUTDRIVER's constructor gives it.
		if (output_drivers != null && output_drivers.size() > 0)
			o.dllfilename = ((DATAINFO)output_drivers.firstElement()).nondb_stringkey;
		
		o.destination	  = SSKEY_ELEMENT.NULL;
		// Index 0 of vecDestLists is the NOT_SET entry that COMM_init inserts, so index 1 is the
		// first real destination; with size 1 or less the destination stays NULL.
		if (vecDestLists != null && vecDestLists.size()>1) {
			DATAINFO di = (DATAINFO)vecDestLists.elementAt(1);
			o.destination = di.db_sskey;
		}
		// Remaining defaults: margin value 0, minimum nesting coverage 80, and an autoclean count
		// of 0.
		o.nestingmargin   = 0;
		o.nestingminimumcoverage = 80;
		o.autocleanno     = 0;
		return (Object) o;		
	}

	
	// Method that indicates if this is a single item that 
	// is being edited or multiple (that can then be cut and paste)
	public boolean isSingleItem() {			// OUTPUTDRIVERConfigPanel
		return true;
	}


	public int performEdit(int actionID) {	// OUTPUTDRIVERConfigPanel
		return 0;
	}
    	
	public void setDNDManager(DNDManager manager) {
		this.dman = manager;
	}

	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}

	public void dispose() {	// OUTPUTDRIVERConfigPanel
    }

	/**
	 * Order matters: units are set before any value is shown, the driver list is refilled from the
	 * task manager, then the destination list is fetched on the calling thread.
	 */
	public void initialise() {	// OUTPUTDRIVERConfigPanel
		updateDisplayUnits();
		driverModel.removeAll();
		driverModel.add(getUserApp().getTaskManager().outputdriver_infos);
		COMM_init();
	}

	//
	// Twoway callbacks from parents
	//
	public void configChanged(ConfigChangedEvent confChgEvent) {
		// Only destination changes matter here; code 6006 reruns COMM_init on a worker to refresh
		// the destination choice.
		if (confChgEvent.isDestinationConfigChanged()) {
			comm_T = new CommActionThread(this, 6006, null, true);
			comm_T.start();
		}
	}


	// End public methods

	/*======================================================================
	* Private methods
	*======================================================================*/
	
	private final void updateOUTPUTDRIVER() {
		// Copies every text-field value into output_driver; lengths are converted from display
		// units to storage units with the current UNITS.
		output_driver.nestingmediawidth    		= BM_UNITS.getStorageUnits(nestMediaWidthField.getDoubleValue(), UNITS);
		output_driver.nestingminheight    		= BM_UNITS.getStorageUnits(nestMinHeightField.getDoubleValue(), UNITS);
		output_driver.nestingmaxheight    		= BM_UNITS.getStorageUnits(nestMaxHeightField.getDoubleValue(), UNITS);
		output_driver.nestingmaxpages    		= nestMaxPageCountField.getLongValue();
		output_driver.nestingcopies    	 		= nestCopiesField.getLongValue();
		// Hour, minute and second fields combine into seconds: 1 h, 30 m, 15 s gives
		// ((1*60)+30)*60+15 = 5415.
		output_driver.nestingmaxwaittime 		= ((nestWaitHoursField.getLongValue()*60)+
												nestWaitMinutesField.getLongValue())*60+
												nestWaitSecondsField.getLongValue();
		// WARNING: when adding more fields here, verify that cloning works in OUTPUTDRIVER.clone().
		output_driver.autopausedelay		= ((singleshotWaitHoursField.getLongValue()*60)+
												singleshotWaitMinutesField.getLongValue())*60+
												singleshotWaitSecondsField.getLongValue();
	}
	

	// updateDisplayUnits
	// ------------------
	// Converts the designated input fields when the display units change
	//
	private final synchronized void updateDisplayUnits() {
		if (output_driver != null)
			updateOUTPUTDRIVER();		// hack to preserve values when shifting to different UNITS

		// The fields were committed above under the old UNITS, so re-showing the stored values
		// under the new UNITS converts them instead of reinterpreting the old numbers.
		UNITS = getUserApp().getTaskManager().system_settings.units;
		if (output_driver != null) {
			nestMediaWidthField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingmediawidth, UNITS));
			nestMinHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingminheight, UNITS));
			nestMaxHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingmaxheight, UNITS));
		}
		// All three length fields share one unit label text, from enum group 1 at the current
		// UNITS.
		nestMediaWidthUnitsLabel.setText(EnumKit.getLabel(1,UNITS));
		nestMinHeightUnitsLabel.setText(EnumKit.getLabel(1,UNITS));
		nestMaxHeightUnitsLabel.setText(EnumKit.getLabel(1,UNITS));
		nestMediaWidthUnitsLabel.invalidate();
		nestMinHeightUnitsLabel.invalidate();
		nestMaxHeightUnitsLabel.invalidate();
		// The unit labels were invalidated above, so the nesting panel and this panel are
		// re-validated to lay out the new label widths.
		nestPanel.validate();
		validate();
	}


	/**
	 * Applies the driver's own-output setting to the GUI and to output_driver, then syncs
	 * destinationChoice with output_driver.destination. With no driver info, only the own-output
	 * label is hidden.
	 */
	private final void updateOutputDriverInfo() {
		if (output_driver_info != null) {
			boolean has_own_out = ((output_driver_info.flags & 2) !=0);
			
	    	// A driver with its own output routine hides the destination row and shows the
	    	// explanatory label in its place.
	    	destinationChoice.setVisible(!has_own_out); 
			destinationLabel.setVisible(!has_own_out);	
			ownOutputRoutineLabel.setVisible(has_own_out);
	
			if (has_own_out) {
				// a driver with its own output routine needs no destination
				output_driver.flags = output_driver.flags | 2;
				output_driver.destination  = SSKEY_ELEMENT.NULL;
			} else 
				output_driver.flags = output_driver.flags & ~2;

			// destinationChoice entries match vecDestLists positions one to one, so the list index
			// found for the key is also the choice index.
			if (gotDestLists) {
				// When the key is not in the list, the destination is cleared and entry 0, the
				// NOT_SET placeholder, is selected.
				int indx = DATAINFO.getIndex(vecDestLists, output_driver.destination);
				if (indx > -1 ) {
					destinationChoice.setSelected(indx);
				} else {
					// not found, ie. destination key not in our list but set on object
					output_driver.destination = SSKEY_ELEMENT.NULL;  // invalidate, the 1st entry's key is null
		    		destinationChoice.setSelected(0);
				}
			}
		} else {
			ownOutputRoutineLabel.setVisible(false);
		}
	}
	
	
	// Update panel for display new values...
	private final void updatePanel() {
		// Writes every field of output_driver into the widgets; does nothing while no object is
		// loaded.
		if (output_driver != null) {
	    	// -- | Info --------------
	    	if (data_info != null) 
	    		nameLabel.setText(data_info.display_name);
	    	else
	    		nameLabel.setText("");

	    	// -- | Driver --------
			// Select Driver
			DATAINFO	drivinfo;
            OUTPUTDRIVERINFO odi;
			Vector driver_list = getUserApp().getTaskManager().outputdriver_infos;
			// An unknown driver file name falls back to the first driver, and the object is
			// changed to match so the list selection and the data agree.
			int indx = DATAINFO.getIndex(driver_list, output_driver.dllfilename);
			if (indx==-1) {
				drivinfo = (DATAINFO)driver_list.firstElement();
				output_driver.dllfilename = drivinfo.nondb_stringkey;   // set data, too!!!
				indx = 0;
			} else {
				drivinfo = (DATAINFO)driver_list.elementAt(indx);
			}
			// The selected driver's info replaces output_driver_info before updateOutputDriverInfo
			// reads it below.
			odi =(OUTPUTDRIVERINFO)drivinfo.getContent();
			output_driver_info = odi;
			// Selects exactly the matched row and scrolls it into view.
			DefaultSelectionModel ssm = (DefaultSelectionModel) driverList.getSelectionModel();
			ssm.clearSelection();
			ssm.setSelectionInterval(indx, indx);
			driverList.setIndexVisible(indx);
			
			// -- | Show/hide elements based on 'has_own_output'
			updateOutputDriverInfo();
			// --- || Active
			activeTick.setState((output_driver.flags & 4)!=0 );
			// --- || Autoclean
			boolean autoclean_on = false;
			// Flag bits per section: 1 autoclean, 4 active, 8 nesting, 0x10 autopause; each tick
			// box state and section visibility follow its bit.
			if ((output_driver.flags & 1)!=0) autoclean_on = true;
			autocleanScrollbar.setValue(output_driver.autocleanno);
			autocleanLabel.setText(STR_JOBS_TO_KEEP+output_driver.autocleanno);
			autocleanTick.setState(autoclean_on);
			autocleanPanel.setVisible(autoclean_on);
			
			// --- | Autopause
			boolean autopause_on = false;
			if ((output_driver.flags & 0x10)!=0) autopause_on = true;
			// The delay in seconds is split into hours, minutes and seconds with
			// Calc.getTimeUnits; updateOUTPUTDRIVER and the action listener join the parts again.
			singleshotWaitHoursField.setLongValue(Calc.getTimeUnits(output_driver.autopausedelay, Calc.HOURS));
			singleshotWaitMinutesField.setLongValue(Calc.getTimeUnits(output_driver.autopausedelay, Calc.MINUTES));
			singleshotWaitSecondsField.setLongValue(Calc.getTimeUnits(output_driver.autopausedelay, Calc.SECONDS));
			singleshotTick.setState(autopause_on);  // singleshotTick
			singleshotPanel.setVisible(autopause_on);
			
			// --- | Nesting
			boolean nesting_on = false;
			if ((output_driver.flags & 8)!=0) nesting_on = true;
			nestCoverageScrollbar.setValue(output_driver.nestingminimumcoverage);
			nestCoverageLabel.setText(""+output_driver.nestingminimumcoverage+STR_OF_PAGE);
			nestTick.setState(nesting_on);  // nestTick
			nestPanel.setVisible(nesting_on);
			// nestingmargin is passed to setSelected as the choice position.
			nestGapChoice.setSelected(output_driver.nestingmargin);
			nestMediaWidthField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingmediawidth, UNITS));   
			nestMinHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingminheight, UNITS)); 
			nestMaxHeightField.setDoubleValue(BM_UNITS.getDisplayUnits(output_driver.nestingmaxheight, UNITS)); 
			nestWaitHoursField.setLongValue(Calc.getTimeUnits(output_driver.nestingmaxwaittime, Calc.HOURS));
			nestWaitMinutesField.setLongValue(Calc.getTimeUnits(output_driver.nestingmaxwaittime, Calc.MINUTES));
			nestWaitSecondsField.setLongValue(Calc.getTimeUnits(output_driver.nestingmaxwaittime, Calc.SECONDS));
			nestMaxPageCountField.setLongValue(output_driver.nestingmaxpages);
			nestCopiesField.setLongValue(output_driver.nestingcopies);
			validate();
		}
	}

	/**
	 * Two columns: the autopause label at column 0 and the hour/minute/second panel at column 1,
	 * which has weight 1.0 and takes any spare width.
	 */
	private final BPanel createSingleshotPanel() {
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0};
		double	col_weights[] = {0.0, 1.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// -- | Static labels ----
		gbc.gridy = 0;
    	int	curr_y = 0;
		gbc.gridx = 0;
		// Both components sit in row 0; curr_y is reset before the second block, so they share one
		// row.
		Label		label = LabelKit.createLabel(11316, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);

		// -- | Wait time panel ----
		gbc.gridy = 0;
		curr_y = 0;
		gbc.gridx = 1;
		singleshotWaitPanel = createSingleshotWaitPanel();
		gbc.gridy = curr_y++;
		gbl.setConstraints(singleshotWaitPanel , gbc);
		p.add(singleshotWaitPanel);
		return p;
	}
	
	// --- || Autopause wait ---------------------
	private final BPanel createSingleshotWaitPanel() {
		// One row of six columns, a bold "h:", "m:" or "s:" label before each field; the field
		// columns carry weight 1.0 so the three fields share the spare width.
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0};
		double	col_weights[] = {0.0, 1.0, 0.0, 1.0, 0.0, 1.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		int	curr_x = 0;
		gbc.gridx = curr_x; 
		Label		label =  new Label("h:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		// ^--- Hours
		singleshotWaitHoursField = new InputField(3,6);
		// Each part accepts any non-negative whole number; the combined delay is computed as
		// hours*3600 + minutes*60 + seconds, so values past 59 still add up.
		singleshotWaitHoursField.setLongRange(0,Long.MAX_VALUE);
		singleshotWaitHoursField.addActionListener(action_listener);
		singleshotWaitHoursField.addKeyListener(key_listener);
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.gridx = curr_x++;
		gbl.setConstraints(singleshotWaitHoursField, gbc);
		p.add(singleshotWaitHoursField);
		// ^--- Minutes label
		label =  new Label("m:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);    
		// ^--- Minutes
		singleshotWaitMinutesField = new InputField(3,3);
		singleshotWaitMinutesField.setLongRange(0,Long.MAX_VALUE);
		singleshotWaitMinutesField.addActionListener(action_listener);
		singleshotWaitMinutesField.addKeyListener(key_listener);
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.gridx = curr_x++;
		gbl.setConstraints(singleshotWaitMinutesField, gbc);
		p.add(singleshotWaitMinutesField);
		// ^--- Seconds label
		label =  new Label("s:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		// ^--- Seconds
		singleshotWaitSecondsField = new InputField(3,3);
		singleshotWaitSecondsField.setLongRange(0,Long.MAX_VALUE);
		singleshotWaitSecondsField.addActionListener(action_listener);
		singleshotWaitSecondsField.addKeyListener(key_listener);
		// The seconds field gets only a 4-pixel left inset instead of the gap insets used for the
		// other two fields.
		gbc.insets = new Insets(0,4,0,0);
		gbc.gridx = curr_x++;
		gbl.setConstraints(singleshotWaitSecondsField, gbc);
		p.add(singleshotWaitSecondsField);
		return p;		
	}

	// --- || Nesting ---------------------
	private final BPanel createNestCoveragePanel() {
		// Row 0 holds "0", the coverage slider and "100"; row 1 holds nestCoverageLabel across all
		// columns, which the adjustment listener updates with the current value.
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0, 0.0};
		double	col_weights[] = {0.0, 1.0, 0.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
	    gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;   

		int	curr_y = 0;
		int	curr_x = 0;
		gbc.gridy = curr_y;
		gbc.insets = SSConstants.INSETS_GAP_TLxR;
		Label	label = new Label("0", Label.RIGHT);
		gbc.gridx = curr_x++;   
		gbl.setConstraints(label, gbc);
    	p.add(label);

		// The slider starts at 0 with a visible amount of 1; the labels either side show its 0 to
		// 100 range.
		nestCoverageScrollbar = new BScrollbar(
                	0,						//int orientation, 
                	0,						//int value, 
                	1,						//int visible,
                	0,						//int minimum, 
		            101);                    //int maximum --> 100%
		//  ^--- Coverage scrollbar
    	nestCoverageScrollbar.addAdjustmentListener(adjustment_listener);
		gbc.gridx = curr_x++;
		gbl.setConstraints(nestCoverageScrollbar, gbc);
    	p.add(nestCoverageScrollbar);

		label = new Label("100", Label.LEFT);
		gbc.gridx = curr_x++;   
		gbl.setConstraints(label, gbc);
    	p.add(label);

		curr_y = 0;
		curr_x = 0;
		gbc.gridy = 1;
		// The coverage label spans from column 0 to the end of the row.
		gbc.gridwidth = 3;
		gbc.insets = SSConstants.INSETS_GAP_xLBR;
    	nestCoverageLabel = new Label(STR_OF_PAGE, Label.CENTER);
		gbc.gridx = curr_x++;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(nestCoverageLabel, gbc);
		p.add(nestCoverageLabel);
		return p;		
	}






	// --- || Nesting ---------------------
	private final BPanel createNestWaitPanel() {
		// Same layout as the autopause wait panel, built for the nesting wait fields; the action
		// listener combines the three parts into nestingmaxwaittime seconds.
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0};
		double	col_weights[] = {0.0, 1.0, 0.0, 1.0, 0.0, 1.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;

		int	curr_x = 0;
		gbc.gridx = curr_x; 
		Label		label =  new Label("h:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		// ^--- Hours
		nestWaitHoursField = new InputField(3,6);
		nestWaitHoursField.setLongRange(0,Long.MAX_VALUE);
		nestWaitHoursField.addActionListener(action_listener);
		nestWaitHoursField.addKeyListener(key_listener);
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.gridx = curr_x++;
		gbl.setConstraints(nestWaitHoursField, gbc);
		p.add(nestWaitHoursField);
		// ^--- Minutes label
		label =  new Label("m:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);    
		// ^--- Minutes
		nestWaitMinutesField = new InputField(3,3);
		nestWaitMinutesField.setLongRange(0,Long.MAX_VALUE);
		nestWaitMinutesField.addActionListener(action_listener);
		nestWaitMinutesField.addKeyListener(key_listener);
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.gridx = curr_x++;
		gbl.setConstraints(nestWaitMinutesField, gbc);
		p.add(nestWaitMinutesField);
		// ^--- Seconds label
		label =  new Label("s:",Label.RIGHT);
		label.setFont(SSConstants.boldFont);
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridx = curr_x++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		// ^--- Seconds
		nestWaitSecondsField = new InputField(3,3);
		nestWaitSecondsField.setLongRange(0,Long.MAX_VALUE);
		nestWaitSecondsField.addActionListener(action_listener);
		nestWaitSecondsField.addKeyListener(key_listener);
		gbc.insets = new Insets(0,4,0,0);
		gbc.gridx = curr_x++;
		gbl.setConstraints(nestWaitSecondsField, gbc);
		p.add(nestWaitSecondsField);
		return p;		
	}




	// --- || Nesting ---------------------
	private final BPanel createNestPanel() {
		// Label column 0 holds eight rows that line up with the value rows on the right: margin
		// choice, coverage panel, copies, maximum pages, media width, minimum height, maximum
		// height and the wait panel.
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		double	col_weights[] = {0.0, 1.0, 0.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.anchor = GridBagConstraints.WEST;

		// -- | Static labels ----
		gbc.gridx = 0;
    	int	curr_y = 0;
		Label		label = LabelKit.createLabel(11303, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11304, true, true);
		gbc.gridy = curr_y++;
		// The second label sits beside the two-row coverage panel, so it gets a top inset and
		// NORTHWEST anchor to stay at the panel's top edge.
		gbc.insets = SSConstants.INSETS_GAP_TLxR;
	    gbc.anchor = GridBagConstraints.NORTHWEST;
		gbl.setConstraints(label, gbc);
		p.add(label);
	    gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = SSConstants.INSETS_GAP_xLxR;

		label = LabelKit.createLabel(65, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11317, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11305, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11306, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11307, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11308, true, true);
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);

		// -- | Scrollbars and values, help panels ----
		curr_y = 0;
		// The margin choice and coverage panel span columns 1 and 2; later rows drop back to a
		// width of 1 so the unit labels can take column 2.
		gbc.gridx = 1; gbc.gridwidth = 2;
		// --- | Nesting Gap choice
		nestGapChoice = new BChoice();
		// Items are added in the order of EnumKit.getValues(6); the item listener maps a selected
		// position back through the same array.
		int []	nesting_gap_enum = EnumKit.getValues(6);
		for(int i = 0 ; i < nesting_gap_enum.length ; i++)
			nestGapChoice.addItem(EnumKit.getLabel(6, nesting_gap_enum[i]));
		nestGapChoice.addItemListener(item_listener);
		gbc.gridy = curr_y++;
		gbl.setConstraints(nestGapChoice, gbc);
		p.add(nestGapChoice);
		// The coverage panel uses no insets because its own parts carry their gaps.
		gbc.insets = SSConstants.INSETS_NONE;
		// --- | Nesting coverage (slider panel)
		nestCoveragePanel = createNestCoveragePanel();
		gbc.gridy = curr_y++;
		gbl.setConstraints(nestCoveragePanel, gbc);
		p.add(nestCoveragePanel);
		gbc.insets = SSConstants.INSETS_GAP_xLxR;
		gbc.gridwidth = 1;
		// ^--- copies
		nestCopiesField = new InputField(3, 6);
		nestCopiesField.setLongRange(0,Long.MAX_VALUE);
		nestCopiesField.addActionListener(action_listener);
		nestCopiesField.addKeyListener(key_listener);
		gbc.gridx = 1; gbc.gridy = curr_y++;
		gbl.setConstraints(nestCopiesField, gbc);
		p.add(nestCopiesField);
		// ^--- pagecount
		nestMaxPageCountField = new InputField(3, 6);
		nestMaxPageCountField.setLongRange(0,Long.MAX_VALUE);
		nestMaxPageCountField.addActionListener(action_listener);
		nestMaxPageCountField.addKeyListener(key_listener);
		gbc.gridx = 1; gbc.gridy = curr_y++;
		gbl.setConstraints(nestMaxPageCountField, gbc);
		p.add(nestMaxPageCountField);
		// ^--- media width
		gbc.gridy = curr_y++;
		nestMediaWidthField = new InputField(5, 6);
		nestMediaWidthField.setDoubleRange(0,Double.MAX_VALUE);
		nestMediaWidthField.addActionListener(action_listener);
		nestMediaWidthField.addKeyListener(key_listener);
		gbc.gridx = 1;
		gbl.setConstraints(nestMediaWidthField, gbc);
		p.add(nestMediaWidthField);
		// label for units
		nestMediaWidthUnitsLabel = new Label("in.",Label.LEFT);
		nestMediaWidthUnitsLabel.setFont(SSConstants.boldFont);
		gbc.gridx = 2;
		gbl.setConstraints(nestMediaWidthUnitsLabel, gbc);
		p.add(nestMediaWidthUnitsLabel);
		// ^--- nesting min height
		gbc.gridy = curr_y++;
		nestMinHeightField = new InputField(5, 6);
		nestMinHeightField.setDoubleRange(0,Double.MAX_VALUE);
		nestMinHeightField.addActionListener(action_listener);
		nestMinHeightField.addKeyListener(key_listener);
		gbc.gridx = 1;
		gbl.setConstraints(nestMinHeightField, gbc);
		p.add(nestMinHeightField);
		// label for units
		nestMinHeightUnitsLabel = new Label("in.",Label.LEFT);
		nestMinHeightUnitsLabel.setFont(SSConstants.boldFont);
		gbc.gridx = 2;
		gbl.setConstraints(nestMinHeightUnitsLabel, gbc);
		p.add(nestMinHeightUnitsLabel);
		// ^--- nesting max height
		gbc.gridy = curr_y++;
		nestMaxHeightField = new InputField(5, 6);
		nestMaxHeightField.setDoubleRange(0,Double.MAX_VALUE);
		nestMaxHeightField.addActionListener(action_listener);
		nestMaxHeightField.addKeyListener(key_listener);
		gbc.gridx = 1;
		gbl.setConstraints(nestMaxHeightField, gbc);
		p.add(nestMaxHeightField);
		// label for units
		nestMaxHeightUnitsLabel = new Label("in.",Label.LEFT);
		nestMaxHeightUnitsLabel.setFont(SSConstants.boldFont);
		gbc.gridx = 2;
		gbl.setConstraints(nestMaxHeightUnitsLabel, gbc);
		p.add(nestMaxHeightUnitsLabel);
		// ^--- Max wait
		gbc.gridx = 1;
		// The wait panel sits at column 1 with the width of 2 still set from the earlier rows...
		// width was reset to 1 above, so it takes column 1 only.
		nestWaitPanel = createNestWaitPanel();
		gbc.gridy = curr_y++;
		gbl.setConstraints(nestWaitPanel, gbc);
		p.add(nestWaitPanel);
		
		return p;		
	}

	
	/**
	 * Row 0 holds "0", the autoclean slider and "1000"; row 1 holds autocleanLabel, which shows
	 * the kept-job count as the slider moves.
	 */
	private final BPanel createAutocleanPanel() {
		GridBagLayout	gbl = new GridBagLayout();
		double	row_weights[] = {0.0, 0.0};
		double	col_weights[] = {0.0, 1.0, 0.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);
		GridBagConstraints	gbc = new GridBagConstraints();
	    gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;   

	    
		int	curr_y = 0;
		int	curr_x = 0;
		gbc.gridy = curr_y;
		gbc.insets = SSConstants.INSETS_GAP_TLxR;
		Label	label = new Label("0", Label.RIGHT);
		gbc.gridx = curr_x++;   
		gbl.setConstraints(label, gbc);
    	p.add(label);
		// ^--- Autoclean scrollbar
    	autocleanScrollbar = new BScrollbar(
                	0,						//int orientation, 
                	0,						//int value, 
                	1,						//int visible,
                	0,						//int minimum, 
		            1001);                    //int maximum --> 1000
    	// The adjustment listener writes the slider value straight into autocleanno and updates
    	// autocleanLabel.
    	autocleanScrollbar.addAdjustmentListener(adjustment_listener);
		gbc.gridx = curr_x++;
		gbl.setConstraints(autocleanScrollbar, gbc);
    	p.add(autocleanScrollbar);

		label = new Label("1000", Label.LEFT);
		gbc.gridx = curr_x++;   
		gbl.setConstraints(label, gbc);
    	p.add(label);

		curr_y = 0;
		curr_x = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.insets = SSConstants.INSETS_GAP_xLBR;
    	autocleanLabel = new Label(STR_JOBS_TO_KEEP, Label.CENTER);
		gbc.gridx = curr_x++;
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(autocleanLabel, gbc);
		p.add(autocleanLabel);
		return p;		
	}
	

	/**
	 * Builds a one-column list without a header; rows come from driverModel, filled in initialise.
	 */
	private final void createDriverList() {
		String [] 	DL_HEADINGS 	= new String[] {"No head"};
		float [] 	DL_PERCENTAGES 	= new float[]{1.0f};
		int	   []	DL_ALIGNMENTS 	= new int  []{11};
		Color      DL_COLOURS[][] 	= new Color[][]{{Color.white,Color.black}};
		Color		curr_colors[][] = DL_COLOURS;
		driverList = new BList();
		driverList.setHeadings(DL_HEADINGS);
		driverList.setPercentages(DL_PERCENTAGES);
		driverList.setAlignments(DL_ALIGNMENTS);
		driverList.setColours(curr_colors);

 		// Three rows visible; with more drivers the list scrolls, and updatePanel scrolls to the
 		// selected row.
 		driverList.setVisibleRowCount(3);
   	  	driverList.setRowHeight(SSConstants.plainFont);
		driverList.setHeaderVisible(false);

		driverList.addActionListener(action_listener);
		driverList.setDoubleClick(false);
		driverList.setMatchKeys(true);
		// The model is kept so rows can be replaced and read by index without going through the
		// list.
		driverModel = (DefaultDataModel)driverList.getDataModel();
	}
	

	/**
	 * Builds the whole editor: labels and tick boxes in column 0, values in columns 1 and 2, and
	 * the option panels placed in the rows of their tick boxes.
	 */
	private final BPanel createGUI() {
		GridBagLayout	gbl = new GridBagLayout();
		// Only the last row (8), the padding label below the tick boxes, grows, so extra height
		// collects at the bottom.
		double	row_weights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
		double	col_weights[] = {0.0, 1.0, 0.0};
		gbl.rowWeights = row_weights;
		gbl.columnWeights = col_weights;
		BPanel	p = new BPanel(gbl);

		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.fill = GridBagConstraints.HORIZONTAL;   
		
		// -- | Static labels ----
		int	curr_y = 0;
		int curr_x = 0;
		gbc.gridx = 0;
		Label label = LabelKit.createLabel(190, true, true); // Name
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		label = LabelKit.createLabel(11309, true, true); // Driver
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy = curr_y++;
		gbl.setConstraints(label, gbc);
		p.add(label);
		gbc.anchor = GridBagConstraints.WEST;
		destinationLabel = LabelKit.createLabel(90, true, true); // Destination
		gbc.gridy = curr_y++;
		gbl.setConstraints(destinationLabel, gbc);
		p.add(destinationLabel);
		// Row 3 holds the own-output label across columns 0 and 1; it is shown only when the
		// destination row is hidden.
		ownOutputRoutineLabel = LabelKit.createLabel(11310, false, false, 1);
		gbc.gridwidth = 2; gbc.gridy = curr_y++;
		gbl.setConstraints(ownOutputRoutineLabel, gbc);
		p.add(ownOutputRoutineLabel);
		gbc.gridwidth = 1;
		gbc.insets = SSConstants.INSETS_GAP_ALL;

		// Left hand
		activeTick = new Checkbox(" " + LabelKit.getLabel(5));
		activeTick.setFont(SSConstants.boldFont);
		activeTick.addItemListener(item_listener);
		gbc.gridy = curr_y++;
		gbl.setConstraints(activeTick, gbc);
		p.add(activeTick);

		singleshotTick = new Checkbox(" " + LabelKit.getLabel(11315)+":");
		singleshotTick.setFont(SSConstants.boldFont);
		singleshotTick.addItemListener(item_listener);
		gbc.gridy = curr_y++;
		gbl.setConstraints(singleshotTick, gbc);
		p.add(singleshotTick);

		autocleanTick = new Checkbox(" " + LabelKit.getLabel(11313)+":");
		autocleanTick.setFont(SSConstants.boldFont);
		autocleanTick.addItemListener(item_listener);
		gbc.gridy = curr_y++;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbl.setConstraints(autocleanTick, gbc);
		p.add(autocleanTick);
		
		nestTick = new Checkbox(" " + LabelKit.getLabel(11314)+":");
		nestTick.setFont(SSConstants.boldFont);
		nestTick.addItemListener(item_listener);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridy = curr_y++;
		gbl.setConstraints(nestTick, gbc);
		p.add(nestTick);
		gbc.anchor = GridBagConstraints.WEST;
		
		// Empty label filling the remaining rows and columns from row 8, taking up the vertical
		// slack set by the row weights.
		label =  new Label();  //vertical padding
		gbc.gridy = curr_y++;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(label, gbc);
		p.add(label);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;

		// Right hand
		curr_y = 0;
		// Right-hand column: rows 0 to 2 hold the name, the driver list and the destination
		// choice.
		curr_x = 1;
		gbc.gridx = curr_x; gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		nameLabel = new Label("::Error::", Label.LEFT);
		gbc.gridy = curr_y++;
		gbl.setConstraints(nameLabel, gbc);
		p.add(nameLabel);

		//  ^--- Driver list
		createDriverList();
		gbc.gridy = curr_y++;
		gbl.setConstraints(driverList, gbc);
		p.add(driverList);

		// destination
		destinationChoice = new BChoice();
		destinationChoice.addItem("::Error::");
		destinationChoice.addItemListener(item_listener);
		gbc.gridy = curr_y++;
		gbl.setConstraints(destinationChoice, gbc);
		p.add(this.destinationChoice);
		
		
		// ------------------------------------------------
		// $$ OPTION PANELS $$
		// ------------------------------------------------
		curr_y++;          // skip ahead
		gbc.gridwidth = 1;
		gbc.insets = SSConstants.INSETS_GAP_ALL;

		// Row 3 is skipped on the right because the own-output label spans it. The option panels
		// then land in rows 5, 6 and 7, next to singleshotTick, autocleanTick and nestTick.
		gbc.gridwidth = 2;
		gbc.gridx = 1;
		gbc.gridy = curr_y++;
		singleshotPanel = createSingleshotPanel();
		gbc.gridy = curr_y++;
		gbl.setConstraints(singleshotPanel, gbc);
		p.add(singleshotPanel);
		
		gbc.insets = SSConstants.INSETS_NONE;
		// The autoclean panel is placed with no insets, and the nesting panel that follows keeps
		// that setting.
		autocleanPanel = createAutocleanPanel();  // create and setup
		gbc.gridy = curr_y++;
		gbl.setConstraints(autocleanPanel, gbc);
		p.add(autocleanPanel);

		nestPanel = createNestPanel();  // create and setup
		gbc.gridy = curr_y++;
		gbl.setConstraints(nestPanel, gbc);
		p.add(nestPanel);

		return p;
	}


	// End private methods

	/*======================================================================
	* COMM methods
	*======================================================================*/
	// COMM methods...
	private final boolean COMM_load() {
		// Fetches the item for data_info's key, keeps a clone in last_saved, resolves the driver
		// info and fills the panel. Returns false when the response check fails. The updating lock
		// is released at the end.
		boolean result = true;

		CallbackInfo callback_info = new CallbackInfo();

		// The response is checked with CallbackInfo.checkResponse; a null ErrorBundle means
		// success, and the first data element is the loaded OUTPUTDRIVER.
		getCommClient().getItems(data_info.db_sskey, getItemClass(), callback_info);
		ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, true, this);
		if (check_result == null) {
				output_driver = (OUTPUTDRIVER)callback_info.getCallbackData().firstElement();
				// The clone is taken before the driver fallback below, so an object whose file
				// name had to be replaced differs from last_saved.
				last_saved = (OUTPUTDRIVER)output_driver.clone();
				
				Vector drivers = getUserApp().getTaskManager().outputdriver_infos;
				int indx = DATAINFO.getIndex(drivers, output_driver.dllfilename);
				DATAINFO	drivinfo;
				OUTPUTDRIVERINFO odi;
				// Same fallback as updatePanel: an unknown driver file name is replaced with the
				// first driver's key.
				if (indx==-1) {
					// driver not found, fall back to the first one
					drivinfo = (DATAINFO)drivers.firstElement();
					output_driver.dllfilename = drivinfo.nondb_stringkey;   // set data, too!!!
					odi =(OUTPUTDRIVERINFO)drivinfo.getContent();
				} else {
					odi =(OUTPUTDRIVERINFO)((DATAINFO)drivers.elementAt(indx)).getContent();
				}
				output_driver_info = odi;

				// When the object is not clean, a copy of the callback with sslp_command 2 is
				// turned into a warning shown with an OK wizard; the loaded data stays in the
				// editor.
				if (!output_driver.isClean()) {
					// Display warning message...
					CallbackInfo warning = (CallbackInfo)callback_info.clone();
					warning.sslp_command = 2;
					ErrorBundle eb = ClientErrorKit.getErrorBundle( warning);
					eb.wizard = get_GenericOK_Wizard(action_listener);
					displayError(eb);
				}
				// The callback vector is emptied once its element has been taken.
				callback_info.getCallbackData().removeAllElements();
				
			updatePanel();
		}	else {
			result = false;
		}

		// Also reached on failure, so a failed load does not leave the panel locked.
		setUpdating(false);
		return result;
	}

	/**
	 * Stores the given object under a new name through putNewList, which takes a list, hence the
	 * one-element vector. On success the returned DATAINFO becomes data_info and the stored item
	 * is reloaded into the panel.
	 */
	private final boolean COMM_new(String name, Object output_driver) {
		boolean result = true; 

		CallbackInfo callback_info = new CallbackInfo();

		// Make sure that this item is in a list...
		Vector list = new Vector();
		list.addElement(output_driver);
		getCommClient().putNewList(name, getItemClass(), list, callback_info);

    	ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, true, this);
		if (check_result == null) {
		    data_info =(DATAINFO)callback_info.getCallbackData().firstElement(); 
			callback_info.getCallbackData().removeAllElements();
			// The lock is taken again because COMM_load releases it at its end; COMM_new releases
			// it once more after the call.
			setUpdating(true);
			COMM_load();
			notifyAllEditorListeners(1);
		} else {
			result = false;	
		}

		list.removeAllElements();
		list = null;
		setUpdating(false);
		return result;
	}
	
	
	private final boolean COMM_save() {
		boolean result = true;
		
		CallbackInfo callback_info = new CallbackInfo();
		// getAllItems commits the text fields before the item is sent.
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), callback_info);

    	ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, true, this);
		if (check_result == null) {
			// The server answers with an Integer; only 1 counts as success and refreshes
			// last_saved, so getSavedState then returns 5000. Any other answer leaves last_saved
			// as it was and returns false.
			if (((Integer)callback_info.getCallbackData().firstElement()).intValue() == 1) {
				last_saved = (OUTPUTDRIVER)output_driver.clone();
			} else {
				result = false;
			}
			callback_info.getCallbackData().removeAllElements();
		} else {
			result = false;
		}
		callback_info = null;

		setUpdating(false);
		return result;
	}


	/**
	 * Stores the current edited object as a new item; COMM_new reloads it into output_driver and
	 * data_info, and last_saved is then set to a clone of that reloaded object.
	 */
	private final boolean COMM_save_as(String alternative_name) {
		boolean result = true; 
		setUpdating(true);
		// getItem commits the text fields first, so the copy holds the values on screen.
		if (COMM_new(alternative_name, getItem())) {
			last_saved = (OUTPUTDRIVER)output_driver.clone();
			notifyAllEditorListeners(1);
		}
		setUpdating(false);
		return result;
	}
	
	
	/**
	 * Renames the stored item on the server; the local display name changes only when the server
	 * answers with 1.
	 */
	private final boolean COMM_rename(String new_name) {
		boolean result = true;
		CallbackInfo callback_info = new CallbackInfo();
		getCommClient().renameList(new_name, data_info.db_sskey, callback_info);

    	ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, true, this);
		if (check_result == null) {
			// updatePanel refreshes nameLabel with the new display_name.
			if (((Integer)callback_info.getCallbackData().firstElement()).intValue() == 1) {
				data_info.display_name = new_name;
				updatePanel();
			}
			callback_info.getCallbackData().removeAllElements();
		} else {
			result = false;
		}
		callback_info = null;

		setUpdating(false);
		return result;
	}
	
	
	/**
	 * Deletes the stored item on the server; on an answer of 1, listeners get code 2 before unload
	 * clears the panel and sends code 1.
	 */
	private final boolean COMM_delete() {
		boolean result = true; 
		// Issue comm
		CallbackInfo callback_info = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, callback_info);

    	ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, true, this);
		if (check_result == null) {
			if (((Integer)callback_info.getCallbackData().firstElement()).intValue() == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
			callback_info.getCallbackData().removeAllElements();
		} else {
			result = false;
		}
		callback_info = null;

		setUpdating(false);
		return result;
	}

	
	// This fetches the destination lists
	private final boolean COMM_init() {
		// Fetches the destination lists, rebuilds destinationChoice from them and re-syncs the
		// current object. It runs from initialise on the calling thread and from code 6006 on a
		// worker.
		boolean result = true;
		CallbackInfo callback_info = new CallbackInfo();
		// The destination class is resolved by name on first use and cached in destinationClass.
		getCommClient().getLists(destinationClass != null ? destinationClass : (destinationClass = classForName("ss.data.DESTINATION")), callback_info);
		ErrorBundle check_result = CallbackInfo.checkResponse(callback_info, false, this);

		if (check_result == null) {
			vecDestLists.removeAllElements();
			vecDestLists = null;
			vecDestLists = callback_info.getCallbackData();
			// NOT_SET is inserted at index 0 so the choice's first entry means no destination;
			// each later index matches the choice position, and getNewInstance relies on index 1
			// being the first real destination.
			vecDestLists.insertElementAt(DATAINFO.NOT_SET,0);

			destinationChoice.removeAll();
			// Set before the object is re-synced so updateOutputDriverInfo selects the object's
			// destination in the freshly filled choice.
			gotDestLists = true;
			for (int i = 0; i< vecDestLists.size(); i++) {
				DATAINFO di = (DATAINFO)vecDestLists.elementAt(i);
				destinationChoice.addItem(di.display_name);
			}
            
			if (output_driver != null)
				updateOutputDriverInfo();

			// When no stored item is being edited, the panel is reset to blank.
			if (getSavedState() == 5002) {
				unload();  // the current instance is 'new', so unload it
			}
		}
		callback_info = null;
		setUpdating(false);
		return result;
	}
	
	/**
	 * Worker for one server action on its owner panel; the code passed in picks the COMM_ method.
	 * With runs_lock set, the updating flag stays up from construction until run ends.
	 */
	protected static class CommActionThread extends Thread {
		private final OUTPUTDRIVERConfigPanel	owner;
		private int 		comm_action = 6000;
		private String		n_name		= null;
		private boolean runs_with_lock = false;
		
		/**
		 * Takes the lock again on entry and releases it at exit, so it is down once the thread
		 * finishes even when a COMM_ method returned early.
		 */
		public void run() {
			if (runs_with_lock) 
				owner.setUpdating(true);
			switch (comm_action) {
				case 6000 :		owner.COMM_load();
									owner.notifyAllEditorListeners(4);
									break;
				case 6001 :		owner.COMM_save();
									owner.notifyAllEditorListeners(4);
									break;
				case 6002 :	owner.COMM_save_as(n_name);
									owner.notifyAllEditorListeners(4);
									break;
				case 6003	:	owner.COMM_rename(n_name);
									owner.notifyAllEditorListeners(4);
									break;
				case 6004	:	owner.COMM_new(n_name, owner.getNewInstance());  // new instance is also created in thread
									owner.notifyAllEditorListeners(4);
									break;
				case 6005	:	owner.COMM_delete();
									owner.notifyAllEditorListeners(4);
									break;
				// Destination-list refresh is the only action that sends no listener code 4.
				case 6006:		    owner.COMM_init();
										break;
				// Unknown codes only release the lock.
				default			: owner.setUpdating(false);
			}
			if (runs_with_lock) 
				owner.setUpdating(false);
		}
		
		/**
		 * Must be built on the caller's thread before start: the lock is taken here, so events
		 * between creation and run are ignored too.
		 */
		public CommActionThread(
				OUTPUTDRIVERConfigPanel own,
				int                 action, 
				String				name,
				boolean				runs_lock
		) {
			owner = own;
			comm_action = 6000;
			n_name		= null;
			runs_with_lock = false; 
			// Minimum priority keeps the server work from competing with the GUI thread.
			this.setPriority(Thread.MIN_PRIORITY);
			runs_with_lock = runs_lock;
			if (runs_with_lock)
				owner.setUpdating(true);  // lock already before the thread starts
			n_name = name;
			comm_action = action;
		}
	}

	// End COMM methods

	
	private class UserItemListener implements ItemListener {

		Checkbox	checkbox;
		BChoice		choice;
		DATAINFO	di;
		Vector		v;
		
		/**
		 * Writes tick-box and choice changes into output_driver at once, ignoring events while the
		 * panel is updating or empty.
		 */
		public void itemStateChanged(ItemEvent ie) {
			if (isUpdating()) return;
			if (output_driver == null) return;

			if (ie.getSource() instanceof Checkbox) {
				// --- Check tick boxes ----
				checkbox = (Checkbox) ie.getSource();
				// Each tick box sets or clears its flag bit and shows or hides its section; the
				// sections are validated on show and the whole panel re-validated to reflow.
				if (checkbox == autocleanTick) {
					if (checkbox.getState()) {
						output_driver.flags = output_driver.flags | 1;
						autocleanPanel.setVisible(true);
						autocleanPanel.validate();
					} else {
						output_driver.flags = output_driver.flags & ~1;
						autocleanPanel.setVisible(false);
					}
					topPanel.validate();
				} else if (checkbox == nestTick) {
					if (checkbox.getState()) {
						output_driver.flags = output_driver.flags | 8;
						nestPanel.setVisible(true);
						nestPanel.validate();
					} else {
						output_driver.flags = output_driver.flags & ~8;
						nestPanel.setVisible(false);
					}
					topPanel.validate();
				} else if (checkbox == activeTick) {
					if (checkbox.getState()) {
						output_driver.flags = output_driver.flags | 4;
					} else {
						output_driver.flags = output_driver.flags & ~4;
					}
				} else if (checkbox == singleshotTick) {
					if (checkbox.getState()) {
						output_driver.flags = output_driver.flags | 0x10;
						singleshotPanel.setVisible(true);
						singleshotPanel.validate();
					} else {
						output_driver.flags = output_driver.flags & ~0x10;
						singleshotPanel.setVisible(false);
					}
					topPanel.validate();
				}
			} else if (ie.getSource() instanceof BChoice) {

				// --- Choice item selected       ----
				choice = (BChoice) ie.getSource();
				// The selected choice position indexes vecDestLists directly because both start
				// with NOT_SET; choosing position 0 therefore stores NOT_SET's key, and
				// updatePanel then refreshes the view.
				if (choice == destinationChoice) {
					// Destination changed
					di = (DATAINFO)vecDestLists.elementAt(choice.getSelected());
					output_driver.destination = di.db_sskey;
					updatePanel();
				} else if (choice == nestGapChoice) {
					// Maps the choice position to the enum value: with values {a, b, c}, position
					// 1 stores b.
					int []	nesting_gap_enum = EnumKit.getValues(6);
					output_driver.nestingmargin = nesting_gap_enum[choice.getSelected()];
				}
			}
		}
	}


	private class UserAdjustmentListener implements AdjustmentListener {
		BScrollbar	slider;
		/**
		 * Writes the slider value into output_driver at once and updates the value label, so
		 * coverage 85 shows "85" plus STR_OF_PAGE.
		 */
		public void adjustmentValueChanged(AdjustmentEvent ae) {
			if (isUpdating()) return;
			slider = (BScrollbar)ae.getSource();

			if (slider == autocleanScrollbar) {
				output_driver.autocleanno = autocleanScrollbar.getValue();
				autocleanLabel.setText(STR_JOBS_TO_KEEP+output_driver.autocleanno);
			} else if (slider == nestCoverageScrollbar) {
				output_driver.nestingminimumcoverage = nestCoverageScrollbar.getValue();
				nestCoverageLabel.setText(""+output_driver.nestingminimumcoverage+STR_OF_PAGE);
			}
		}
	}


	private class UserKeyListener implements KeyListener {
		/**
		 * Tab moves focus without an action event, so one is built for the same source and handed
		 * to the action listener to commit the field before focus leaves.
		 */
		public void keyPressed(KeyEvent ke) {
			if ((ke).getKeyCode() == KeyEvent.VK_TAB) {
				ActionEvent ae = new ActionEvent(ke.getSource(), ActionEvent.ACTION_PERFORMED, null);
				action_listener.actionPerformed(ae);   // take over the field value
			}
		}
		public void keyReleased(KeyEvent ke) {}
		public void keyTyped(KeyEvent ke) {}
	}
	
	
	private class UserActionListener implements ActionListener {

		InputField  inField;
		String      fieldName;
		BButton		button;
		BList		list;
		String      buttonName;
		DefaultSelectionModel	ssm;
		DATAINFO	di;
		/**
		 * Handles field commits, buttons and driver-list selection. Each text field updates only
		 * its own target, but the time fields recompute the total from all three parts of their
		 * group.
		 */
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (isUpdating()) return;

			// InputField
			if (e.getSource() instanceof InputField) {
				inField = (InputField) e.getSource();
				// Lengths are stored in storage units converted from UNITS; the time fields give
				// seconds, so 0 h, 2 m, 30 s stores 150.
				if (inField == nestMediaWidthField) 
					output_driver.nestingmediawidth    = BM_UNITS.getStorageUnits(inField.getDoubleValue(), UNITS);
				else if (inField == nestMinHeightField) 
					output_driver.nestingminheight    = BM_UNITS.getStorageUnits(inField.getDoubleValue(), UNITS);
				else if (inField == nestMaxHeightField) 
					output_driver.nestingmaxheight    = BM_UNITS.getStorageUnits(inField.getDoubleValue(), UNITS);
				else if (inField == nestWaitHoursField) 
					output_driver.nestingmaxwaittime = ((nestWaitHoursField.getLongValue()*60)+
												nestWaitMinutesField.getLongValue())*60+
												nestWaitSecondsField.getLongValue();
				else if (inField == nestWaitMinutesField) 
					output_driver.nestingmaxwaittime = ((nestWaitHoursField.getLongValue()*60)+
												nestWaitMinutesField.getLongValue())*60+
												nestWaitSecondsField.getLongValue();
				else if (inField == nestWaitSecondsField) 
					output_driver.nestingmaxwaittime = ((nestWaitHoursField.getLongValue()*60)+
												nestWaitMinutesField.getLongValue())*60+
												nestWaitSecondsField.getLongValue();
				else if (inField == nestMaxPageCountField) 
					output_driver.nestingmaxpages = nestMaxPageCountField.getLongValue();
				else if (inField == nestCopiesField) 
					output_driver.nestingcopies = nestCopiesField.getLongValue();
				else if (inField == singleshotWaitHoursField) 
					output_driver.autopausedelay = ((singleshotWaitHoursField.getLongValue()*60)+
										singleshotWaitMinutesField.getLongValue())*60+
										singleshotWaitSecondsField.getLongValue();
				else if (inField == singleshotWaitMinutesField) 
					output_driver.autopausedelay = ((singleshotWaitHoursField.getLongValue()*60)+
										singleshotWaitMinutesField.getLongValue())*60+
										singleshotWaitSecondsField.getLongValue();
				else if (inField == singleshotWaitSecondsField) 
					output_driver.autopausedelay = ((singleshotWaitHoursField.getLongValue()*60)+
										singleshotWaitMinutesField.getLongValue())*60+
										singleshotWaitSecondsField.getLongValue();
		    } else if (e.getSource() instanceof BButton) {
				button = (BButton)e.getSource();
				buttonName = button.getActionCommand();
				// The "CMD_1103" command chooses the blank view when getSavedState reports 5002,
				// and the content view otherwise.
				if (buttonName.equals("CMD_1103")) {
					if (getSavedState() == 5002)
						showBlank();
					else
						showContent();
				}
			} else if (e.getSource() instanceof BList) {
				list = (BList)e.getSource();
				// The selected row's DATAINFO supplies the driver file name and its info;
				// updatePanel then re-selects that row and applies the driver's own-output
				// setting.
				if (list == driverList) {
					ssm = ((DefaultSelectionModel)driverList.getSelectionModel());
					di = (DATAINFO)driverModel.get(ssm.getFirstSelectedIndex());
					output_driver.dllfilename = di.nondb_stringkey;   // set data, too!!!
					OUTPUTDRIVERINFO odi =(OUTPUTDRIVERINFO)di.getContent();
					output_driver_info = odi;

					updatePanel();
				}
			}
 		}
	}

	/**
	 * Cached class for the destination lists, resolved once through classForName.
	 */
	static Class	destinationClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
	 * block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/*======================================================================
	* Constructors
	*======================================================================*/
	public OUTPUTDRIVERConfigPanel(BDataModel data_model) {
		// Builds the GUI, installs it as the content, then unloads so the panel starts blank until
		// postLoad or postNew.
		super(15, data_model);
		setContent(createGUI());
		unload();
	}
}
