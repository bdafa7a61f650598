/*
 * Shows product and licence details as read-only labels and lets the user edit one SYSTEMSETTINGS
 * object: the colour list, units, encoding, ICC accuracy, two memory limits, a poll interval and
 * two flag bits. initialise clears the state and runs COMM_init, which fetches the settings'
 * DATAINFO through the comm client and, when OEM feature 5 is present, loads the colour lists
 * through COMM_colours. Either path then calls postLoad or updatePanel. postLoad clones the task
 * manager's shared settings into a working copy and a last-saved baseline, and updatePanel fills
 * the widgets from them. The listeners write edits straight into the working copy unless the
 * updating flag is set, and COMM_save sends that copy and, once the write is confirmed, copies it
 * into the baseline and the shared object. Save and colour reloads can run on a low-priority
 * CommActionThread that holds the updating flag while it works.
 */
package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.InputField;
import ss.awt.Separator;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.data.OEMINFO;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSPRODUCTINFO;
import ss.data.SYSTEMSETTINGS;
import ss.dnd.DNDManager;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.MiscAWT;

/** system_settings.usercolours
  * system_settings.units
  * system_settings.encoding
  * system_settings.iccaccuracy
  * system_settings.psripmaxmem
  * system_settings.rotatemaxmem
  * 
  * MODES:-
  * ------
  * can be called using 'initialise()' or using 'postLoad'
  *
  */

public class SYSTEMSETTINGSConfigPanel extends AbstractEditor implements ColourChangedListener
{
	/** COMM_COMMAND codes
	  */
	public static final int COMM_SS_SAVE	= 1;
	/**
	 * COMM_SS_SAVE, this code and COMM_SS_INIT select the branch in CommActionThread.run; any
	 * other code makes run only clear the updating flag.
	 */
	public static final int COMM_SS_COLOURS	= 2;
	public static final int COMM_SS_INIT	= 20;

	/** the SYSTEMSETTINGS object
	  */
	private SYSTEMSETTINGS system_settings;
	/**
	 * Clone taken at load and after each confirmed save; getSavedState compares the working copy
	 * against it with sameAs to detect unsaved edits.
	 */
	private SYSTEMSETTINGS last_saved;

	/** user data
	  */
	private final String na_string 			= LabelKit.getLabel(205);
	/**
	 * One listener instance serves every choice and checkbox and tells them apart by event source;
	 * the action listener does the same for the three numeric fields.
	 */
	private UserItemListener item_listener 		= new UserItemListener();
	private UserActionListener action_listener 	= new UserActionListener();

	/** the panels
	  */
	private BPanel product_info_panel; 		// System Information
		private Label product_label;
		private Label vendor_label;
		private Label version_label;
		private Label hostname_label;
		private Label osname_label;
	private BPanel licence_panel; 			// Licence Information
		private Label bmserialno_label;
		private Label authorisation_label;
		private Label registration_label;
		private Label company_label;
		private Label contact_label;
	private BPanel settings_panel; 			// User Settings
		private Label usercolours_label;
		private BChoice usercolours_choice;
		private BChoice units_choice;
		private BChoice encoding_choice;
		private InputField psripmaxmem_field;
		/**
		 * The poll caption, field and units label are shown only when the OEM info reports feature
		 * 8, as decided in updatePanel.
		 */
		private Label pollrefresh_label; 		// polling interval in seconds (system_settings.pollsleeptime)
		private InputField pollrefresh_field;
		private Label pollrefresh_units_label;
		private BChoice iccaccuracy_choice;
      private InputField rotatemaxmem_field;
      private Checkbox quickpreview_tick;    // quick preview flag
      private Checkbox applyiccspots_tick;    // apply ICC to spot colours flag

	/** misc
	  */
	private UserAppLook appLook;
	private DNDManager dman;

	/**
	 * Colour entries in the same order as the items of usercolours_choice, with DATAINFO.NONE at
	 * index 0, so a choice index maps straight to its DATAINFO; COMM_colours rebuilds it.
	 */
	private Vector vecCOMBOLists = new Vector(); 

	/** thread handling for action methods
	  */
	private CommActionThread comm_T = null;

	/** static classes
	  */
	private static Class sscomboColourClass = null;
	/**
	 * Like sscomboColourClass, resolved by name on first use and then kept for every instance of
	 * the panel.
	 */
	private static Class systemSettingsClass = null;

	/** constructor
	  */
	public
	SYSTEMSETTINGSConfigPanel()
		{
		super(29, null);
		// Every widget is built here, before initialise or postLoad run, so updatePanel and the
		// listeners can use the label and field references directly.
		setContent(createGUI());
		}

	/**	Gui specific initialisation
     */
	public
	void initialise()
		{
		// The updating flag stops the listeners writing into system_settings while data loads;
		// COMM_init clears it when done.
		setUpdating(true);
		// With data_info and system_settings cleared, syncSave returns false and getSavedState
		// reports 5002 until loading succeeds.
		data_info = null;

		system_settings = null;
		getUserApp().addColourChangedListener(this);

		// Runs on the calling thread, so initialise returns only after the server round trips.
		COMM_init();
		}

	public
	void dispose()
		{
		}

	public
	void postLoad()
		{
		// Edits go into a clone so the shared object changes only after a confirmed save; the
		// second clone is an independent baseline for change detection.
		if (getUserApp().getTaskManager().system_settings != null)
			{
			system_settings = (SYSTEMSETTINGS)getUserApp().getTaskManager().system_settings.clone();
			last_saved = (SYSTEMSETTINGS)system_settings.clone();
			updatePanel();
			}
		else
			{
			System.err.println(getClass()+" ** Error:: loadList() TaskManager.system_settings is null");
			// Still refreshes the panel so the labels show the n/a text and the choices fall back
			// to their first entries.
			updatePanel();
			}
		}

	public
	void unload()
		{
		}

	/** returns the SYSTEMSETTINGS object
	  */
	public
	Object getItem()
		{
		// Numeric text that was typed but never confirmed with an action event reaches the object
		// only through this refresh. Like the other callers, it needs system_settings to be
		// loaded.
		updateSYSTEMSETTINGS();
		return system_settings;
		}
	public
	Vector getAllItems()
		{
		// Null when nothing is loaded, otherwise a one-element vector; COMM_save passes this to
		// putItems.
		Vector vec = null;
		if (system_settings != null)
			{
			vec = new Vector();
			updateSYSTEMSETTINGS();
			vec.addElement(system_settings);
			}
		return vec;
		}
	public
	boolean isSingleItem()
		{ return true; }
	public
	Object getNewInstance()
		{
		return null;
		}
	public
	int setDATAINFO(DATAINFO info)
		{
		// no action required
		return 0;
		}

	public
	int getSavedState()
		{
		// 5000 means unchanged and saved, 5001 means edits differ from last_saved, 5002 means
		// nothing loaded or no DATAINFO. The DATAINFO check is reached only when the copies match,
		// so unsaved edits report 5001 even without it.
		int result = 5000;
		if (system_settings==null) return 5002;
		updateSYSTEMSETTINGS();

		if (!system_settings.sameAs(last_saved)) result = 5001; else

		if (data_info==null) result = 5002;

		return result;
		}

	/** saves the system_settings object
	  * and also updates the shared object and 
	  * sets the 'Refreshed' state
	  */	
	public
	boolean syncSave()
		{
		// Saves on the calling thread; without a DATAINFO there is no key to save under.
		if (data_info==null) return false;
		return COMM_save();
		}

	public
	void postSave()
		{
		if (data_info!=null)
			{
			// Saves on a background thread with the updating flag held; the thread then notifies
			// editor listeners with code 4.
			comm_T = new CommActionThread(this, COMM_SS_SAVE, true); 
			comm_T.start();
			}
		}
	public
	void postSave(String message)
		{
		}
	public
	void postRename(String message)
		{
		}
	public
	void postNew(String message)
		{
		}
	public
	void postDelete()
		{
		}

	public
	void setUserAppLook(UserAppLook look)
		{
		appLook = look;
		}
	public
	int performEdit(int editID)
		{
		return 0;
		}

	public
	void setDNDManager(DNDManager man)
		{
		dman = man;
		}

	/** colours changed
	  */
	public 
	void colourChanged(ColourChangedEvent evt)
		{
		// Only combo colour changes matter here; the list is reloaded off the event thread.
		if (evt.isComboColourChanged())
			{
			comm_T = new CommActionThread(this, COMM_SS_COLOURS, true); 
			comm_T.start();
			}
		}

	/** updates the SYSTEMSETTINGS object
	  */
	private final
	void updateSYSTEMSETTINGS()
		{
		// Only the three numeric fields are copied; choices and checkboxes already wrote their
		// values when they changed.
		system_settings.psripmaxmem = psripmaxmem_field.getLongValue();
      system_settings.rotatemaxmem = rotatemaxmem_field.getLongValue();
		system_settings.pollsleeptime = pollrefresh_field.getLongValue();
		}

	/**	Updates the panel labels with data
	  */
	private final
	void updatePanel()
		{
		// setSSLabels

		SSPRODUCTINFO sspi = getUserApp().getTaskManager().product_info;
		// The product info is used without a null check; oeminfo is checked for the product and
		// vendor labels.
		OEMINFO oeminfo = getUserApp().getTaskManager().oem_info;

		product_label.setText(((oeminfo!=null) ? oeminfo.productname : na_string));
		version_label.setText((sspi.version!=null) ? sspi.version : na_string);
		vendor_label.setText((oeminfo!=null) ? oeminfo.oemname : na_string);
		hostname_label.setText((sspi.hostname!=null) ? sspi.hostname : na_string);
		osname_label.setText((sspi.osname!=null) ? sspi.osname : na_string);

		// setLicenseLabels

		bmserialno_label.setText((system_settings != null) ? system_settings.bmserialno : na_string);
		// Each licence label is filled from its own field by name, so the row order in
		// createLicencePanel doesn't affect this mapping.
		authorisation_label.setText((system_settings != null) ? system_settings.authorisation : na_string);
		registration_label.setText((system_settings != null) ? system_settings.registration : na_string);
		company_label.setText((system_settings != null) ? system_settings.company : na_string);
		contact_label.setText((system_settings != null) ? system_settings.contact : na_string);

		// setSettingsPanel

		if (system_settings != null)
			pollrefresh_field.setLongValue(system_settings.pollsleeptime);

		// The same feature result drives all three poll widgets so they show or hide together.
		boolean hasFeature = oeminfo.hasFeature(8);
		pollrefresh_label.setVisible(hasFeature);
		pollrefresh_field.setVisible(hasFeature);
		pollrefresh_units_label.setVisible(hasFeature);

		// Marks the settings panel for relayout after the visibility change; the validate call at
		// the end performs it.
		settings_panel.invalidate();

		 int index = 0;
		 if (system_settings != null)
		 {
			 // Finds the stored colour key in the list. If it is absent, the working copy is reset
			 // to the null key and NONE is selected: with a list [NONE, A, B] and a key matching
			 // none of them, the index -1 becomes 0.
			 index = DATAINFO.getIndex(vecCOMBOLists, system_settings.usercolours);
			 if (index == -1)
			 {
				 system_settings.usercolours = SSKEY_ELEMENT.NULL;
				 index = 0;
			 }

			 // The colour choice can be empty, for example when COMM_init cleared it and colour
			 // lists were not loaded.
			 if (usercolours_choice.getItemCount() > 0)
			 usercolours_choice.setSelected( index );
			 // The EnumKit value array is passed in so the stored value, not a list position,
			 // decides which entry is selected.
			 MiscAWT.setSelected(units_choice, EnumKit.getValues(1), system_settings.units);
			 MiscAWT.setSelected(encoding_choice, EnumKit.getValues(19), system_settings.encoding);
			 MiscAWT.setSelected(iccaccuracy_choice, EnumKit.getValues(22), (int)system_settings.iccaccuracy);
		 }
		 else
		 {
			  // Without settings every choice shows its first entry; the numeric fields and
			  // checkboxes below keep whatever they held.
			  usercolours_choice.setSelected( 0 );
			 units_choice.setSelected(0);
			 encoding_choice.setSelected(0);
			 iccaccuracy_choice.setSelected(0);
		 }

		 if (system_settings != null)
		 {
		 psripmaxmem_field.setLongValue(system_settings.psripmaxmem);
		 rotatemaxmem_field.setLongValue(system_settings.rotatemaxmem);
		 // Bit 2 of flags is quick preview and bit 4 is apply ICC to spots; flags 6 ticks both
		 // boxes, flags 4 only the second.
		 quickpreview_tick.setState((system_settings.flags & 2) != 0);
		 applyiccspots_tick.setState((system_settings.flags & 4) != 0);
		 }

		// call invalidate on everything

		product_label.invalidate();
		version_label.invalidate();
		vendor_label.invalidate();
		hostname_label.invalidate();
		osname_label.invalidate();
		bmserialno_label.invalidate();
		authorisation_label.invalidate();
		registration_label.invalidate();
		company_label.invalidate();
		contact_label.invalidate();
		usercolours_choice.invalidate();
		units_choice.invalidate();
		// One layout pass picks up all the invalidated components.
		validate();
		}

	/**	private class to handle user actions
	  */
	private
	class UserItemListener implements ItemListener
		{
		BChoice choice;

		public
		void itemStateChanged(ItemEvent evt)
			{
			// Ignored while the updating flag is set, so events during loading or background work
			// never write into the working copy.
			if (!isUpdating())
				{
				if (evt.getSource() == usercolours_choice)
					{
					// Choice positions match vecCOMBOLists, so position 0 stores the key of
					// DATAINFO.NONE.
					DATAINFO info = (DATAINFO)vecCOMBOLists.elementAt(usercolours_choice.getSelected());
					system_settings.usercolours = info.db_sskey;
					}
				else if (evt.getSource() == units_choice)
					{
					// The choice was filled from the same EnumKit array in createSettingsPanel, so
					// its position indexes that array; the ICC and encoding branches rely on the
					// same match.
					system_settings.units = EnumKit.getValues(1)[units_choice.getSelected()];
					}
				else if (evt.getSource() == iccaccuracy_choice)
					{
					system_settings.iccaccuracy = EnumKit.getValues(22)[iccaccuracy_choice.getSelected()];
					}
				else if (evt.getSource() == encoding_choice)
					{
					system_settings.encoding = EnumKit.getValues(19)[encoding_choice.getSelected()];
					}
            else if (evt.getSource() == quickpreview_tick)
               {
               // Sets or clears only bit 2 and keeps the others: flags 5 becomes 7 when ticked,
               // and 7 goes back to 5 when unticked.
               system_settings.flags = (quickpreview_tick.getState() ? (system_settings.flags | 2) : 
                                                                          system_settings.flags & (~2));
               }
            // whether spot colours go through the ICC profile
            else if (evt.getSource() == applyiccspots_tick)
               {  
               // Same pattern for bit 4: flags 2 becomes 6 when ticked, and 6 goes back to 2 when
               // unticked.
               system_settings.flags = ((applyiccspots_tick.getState() ? (system_settings.flags | 4) : 
                                                                         system_settings.flags & (~4)));
               }
		  	}
         }
      }
   /**	private helper class to handle user actions
     */
	private
	class UserActionListener implements ActionListener
		{
		InputField field;
		public
		void actionPerformed(ActionEvent evt)
			{
			// Only the three numeric fields send action events here; each confirmed value is
			// copied at once, and updateSYSTEMSETTINGS covers values that were never confirmed.
			if (!isUpdating() && evt.getSource() instanceof InputField)
				{
				field = (InputField)evt.getSource();
				if (field==psripmaxmem_field) system_settings.psripmaxmem = field.getLongValue();
				else if (field==rotatemaxmem_field) system_settings.rotatemaxmem = field.getLongValue();
				else if (field==pollrefresh_field) system_settings.pollsleeptime = field.getLongValue();
				}
			}
		}

	/**	private helper class to invoke CommActionThread
	  */
	protected static
	class CommActionThread extends Thread
		{
		private int comm_action;
		private boolean runs_with_lock = false;
		private final SYSTEMSETTINGSConfigPanel owner;

		public
		void run()
			{
			// The constructor has already set the flag when the lock is requested; setting it
			// again here keeps it set once the thread starts.
			if (runs_with_lock) owner.setUpdating(true);
			switch (comm_action)
				{
				case COMM_SS_SAVE:
					owner.COMM_save();
					// Listeners get code 4 after COMM_save returns.
					owner.notifyAllEditorListeners(4); // notify that editor data now saved correctly
					break;
				case COMM_SS_COLOURS:
					owner.COMM_colours();
					break;
				case COMM_SS_INIT:
					owner.COMM_init();
					break;
               // An unknown action still releases the flag so the panel doesn't stay locked.
               default:
                  owner.setUpdating(false);
				}
			// Each COMM_ method also clears the flag at its end, so after any branch the panel
			// accepts edits again.
			if (runs_with_lock) owner.setUpdating(false);
			}

		public
		CommActionThread(SYSTEMSETTINGSConfigPanel owner, int comm_action, boolean runs_with_lock)
			{
			this.owner = owner;
			this.comm_action = 6000;
			this.runs_with_lock = false;
			// Minimum priority leaves the event thread ahead of the network work.
			setPriority(Thread.MIN_PRIORITY);
			this.runs_with_lock = runs_with_lock;
			// The flag is set on the creating thread, before start, so listener edits are blocked
			// from the moment the thread is made rather than from when it first runs.
			if (this.runs_with_lock) owner.setUpdating(true);
			this.comm_action = comm_action;
			}
		}

	private
	boolean COMM_save()
		{
		boolean success = true;
		CallbackInfo callbackinfo = new CallbackInfo();
		// Sends the single settings object under the DATAINFO key; getAllItems refreshes the
		// numeric fields first.
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), callbackinfo);
		// A null result from checkResponse means the call reported no error.
		success = CallbackInfo.checkResponse(callbackinfo, true, this)==null;
		if (success)
			{
			// The server's first reply element must be 1 for the write to count; any other value
			// makes the save return false.
			if (((Integer)callbackinfo.getCallbackData().firstElement()).intValue() == 1)
				{
				// Resetting the baseline here makes getSavedState report 5000 straight after a
				// confirmed save.
				last_saved = (SYSTEMSETTINGS)system_settings.clone(); // IMPORTANT
				SYSTEMSETTINGS ss = getUserApp().getTaskManager().system_settings;
				
				// The shared object is updated in place, one editable field at a time; its licence
				// fields are not touched.
				ss.usercolours = system_settings.usercolours;
				ss.units = system_settings.units;
				ss.encoding = system_settings.encoding;
				ss.iccaccuracy = system_settings.iccaccuracy;
				ss.psripmaxmem = system_settings.psripmaxmem; // update the shareddata object!!!!
				ss.pollsleeptime = system_settings.pollsleeptime; // update the shareddata object!!!!
				ss.flags = system_settings.flags;
            ss.rotatemaxmem = system_settings.rotatemaxmem;

				loadList(null);
				getUserApp().setMessage(MessageKit.getMessage(10500));
				// Every app is refreshed between the two status messages so they see the new
				// shared settings.
				getUserApp().getTaskManager().refreshAllApps();
				getUserApp().setMessage(MessageKit.getMessage(10));
				}
			else success = false;
			// Clears the reply data once it has been read.
			callbackinfo.getCallbackData().removeAllElements();
			}

		// Cleared whether or not the save succeeded.
		setUpdating(false);
		return success;
		}

	private
	boolean COMM_colours()
		{
		boolean success = true;
		CallbackInfo callbackinfo = new CallbackInfo();

		// The choice is emptied before the fetch; on success or failure it is filled again or left
		// holding no items.
		usercolours_choice.removeAll();

      vecCOMBOLists.removeAllElements();
      vecCOMBOLists = null;

		// Requests every SSCOMBOCOLOUR list; the class is resolved once and cached in the static
		// field.
		getCommClient().getLists( (sscomboColourClass==null)?
								(sscomboColourClass = classForName("ss.data.SSCOMBOCOLOUR")) :
								sscomboColourClass, callbackinfo ); // ALL objects

		success = CallbackInfo.checkResponse(callbackinfo, false, this)==null;
		if (success)
			{
			vecCOMBOLists = callbackinfo.getCallbackData();
			 
			// NONE goes first so choice index 0 always means no colour list; two lists from the
			// server give three choice items.
			vecCOMBOLists.insertElementAt(DATAINFO.NONE, 0);
			for (int i=0; i<vecCOMBOLists.size(); ++i)
				{
				usercolours_choice.addItem(vecCOMBOLists.elementAt(i).toString());
				}

			// Shows the colour widgets again if COMM_init hid them earlier.
			if (!usercolours_label.isVisible())
				{
				usercolours_label.setVisible(true);
				usercolours_choice.setVisible(true);
				usercolours_label.invalidate();
				usercolours_choice.invalidate();
				if (usercolours_label.getParent()!=null) 
               usercolours_label.getParent().validate();
				}

			// The first load goes through postLoad to clone the shared settings; later reloads
			// only refresh the widgets.
			if (system_settings == null) postLoad();
			else updatePanel();
			}
		else
			{
			// On failure the list holds only NONE, so index 0 is still valid for updatePanel and
			// the listener.
			vecCOMBOLists = new Vector(); vecCOMBOLists.addElement(DATAINFO.NONE);
			if (system_settings == null) postLoad();
			else updatePanel();
			}
		// Clears the flag that the caller or the thread constructor set.
		setUpdating(false);
		return success;
		}

	private
	boolean COMM_init()
		{
		boolean success = true;
		CallbackInfo callbackinfo = new CallbackInfo();
		// Cleared here so a stale colour list isn't shown while the settings are reloaded.
		usercolours_choice.removeAll();

		// Fetches the DATAINFO entries for SYSTEMSETTINGS; the first one becomes the save key.
		getCommClient().getLists( (systemSettingsClass==null)?
									(systemSettingsClass = classForName("ss.data.SYSTEMSETTINGS")) :
									systemSettingsClass, callbackinfo ); // ALL objects

		success = CallbackInfo.checkResponse(callbackinfo, false, this) == null;
		if (success)
			{
			data_info = (DATAINFO)callbackinfo.getCallbackData().firstElement();
			callbackinfo.getCallbackData().removeAllElements();

			// With feature 5 the colour lists are loaded and COMM_colours does the postLoad or
			// refresh; the flag is set again to keep listeners blocked while that runs.
			if (getUserApp().getTaskManager().oem_info.hasFeature(5)) 
            {
            setUpdating(true);
            COMM_colours();
            }
			else
				{
				// Without the feature the colour caption and choice are hidden and the panel is
				// relaid out.
				if (usercolours_label.isVisible())
					{
					usercolours_label.setVisible(false);
					usercolours_choice.setVisible(false);
					usercolours_label.invalidate();
					usercolours_choice.invalidate();
					if (usercolours_label.getParent()!=null) usercolours_label.getParent().validate();
					}

				if (system_settings == null) postLoad();
				else updatePanel();
				}
			}
		// On a failed response data_info and the widgets are left as they were, but the flag is
		// still cleared.
		setUpdating(false);
		return success;
		}

	static
	Class classForName(String name)
		{
		// The checked ClassNotFoundException is turned into an error, so the callers need no try
		// block.
		Class clazz = null;
		try { clazz = Class.forName(name); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
		return clazz;
		}

	/** creates the label panels for Product Information
	  */
	private final
	BPanel createProductInfoPane()
		{
		// Product/Version/Vendor/Hostname/OSName
		GridBagLayout layout = new GridBagLayout();
		// Six rows: the title and five caption and value pairs; column 1 takes all spare width so
		// the values stretch.
		double[] rows = {0,0,0,0,0,0}; 
		double[] cols = {0,1};
		layout.rowWeights = rows;
		layout.columnWeights = cols;

		BPanel panel = new BPanel(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = SSConstants.INSETS_GAP_xLxR;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		Label label;
		int gridY = 0;

		// title
		label = LabelKit.createLabel(10200, true, false);
		// The title spans the whole first row.
		constraints.gridx = 0;
		constraints.gridy = gridY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(label, constraints);
		panel.add(label);

		gridY = 1;
		constraints.gridx = 0;
		constraints.gridy = gridY; // labels
		constraints.gridwidth = 1;

		// Captions fill column 0 from row 1 down; the value labels below fill column 1 in the same
		// rows, so both sequences must stay in the same order.
		label = LabelKit.createLabel(10201, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10202, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10212, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10203, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10204, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// edit labels

		gridY=1;
		// Switches to column 1 and restarts at row 1 for the value labels.
		constraints.gridx = 1;
		constraints.gridy = gridY;

		product_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(product_label, constraints);
		panel.add(product_label);

		version_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(version_label, constraints);
		panel.add(version_label);

		vendor_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(vendor_label, constraints);
		panel.add(vendor_label);

		hostname_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(hostname_label, constraints);
		panel.add(hostname_label);

		osname_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(osname_label, constraints);
		panel.add(osname_label);

		return panel;
		}
	/** creates the label panels for Licence Information
	  */
	private final
	BPanel createLicencePanel()
		{
		// Serial no/Registration/Authorisation/Company/Contact
		GridBagLayout layout = new GridBagLayout();
		// Five row weights for the title and the five pairs; the value column takes the spare
		// width.
		double[] rows = {0,0,0,0,0}; 
		double[] cols = {0,1};
		layout.rowWeights = rows;
		layout.columnWeights = cols;

		BPanel panel = new BPanel(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = SSConstants.INSETS_GAP_xLxR;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		Label label;
		int gridY = 0;

		// title
		label = LabelKit.createLabel(10205, true, false);
		constraints.gridx = 0;
		constraints.gridy = gridY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(label, constraints);
		panel.add(label);

		gridY = 1;
		constraints.gridx = 0;
		constraints.gridy = gridY; // labels
		constraints.gridwidth = 1;

		label = LabelKit.createLabel(10206, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10207, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10208, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10209, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(10210, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		// edit labels

		gridY=1;
		// Value labels start again at row 1 in column 1, matching the captions above row by row.
		constraints.gridx = 1;
		constraints.gridy = gridY;

		bmserialno_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(bmserialno_label, constraints);
		panel.add(bmserialno_label);

		// Registration sits in row 2, before authorisation, so its caption must take the same row
		// above.
		registration_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(registration_label, constraints);
		panel.add(registration_label);

		authorisation_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(authorisation_label, constraints);
		panel.add(authorisation_label);

		company_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(company_label, constraints);
		panel.add(company_label);

		contact_label = new Label();
		constraints.gridy = gridY++;
		layout.setConstraints(contact_label, constraints);
		panel.add(contact_label);

		return panel;
		}

	/** creates the User Settings panel
	  */
	private final	
	BPanel createSettingsPanel()
		{
		// Character width shared by the three numeric input fields.
		int spinnerWidth = 10;

		GridBagLayout layout = new GridBagLayout();
		// Three columns: captions, editors, and a narrow column that only the poll units label
		// uses.
		double[] rows = {0,0,0,0,0,0,0,0,0,0}; 
		double[] cols = {0,1,0};
		layout.rowWeights = rows;
		layout.columnWeights = cols;

		BPanel panel = new BPanel(layout);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = SSConstants.INSETS_GAP_xLxR;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		Label label;
		int gridY = 0;

		// title

		label = LabelKit.createLabel(350, true, true);
		constraints.gridx = 0;
		constraints.gridy = gridY;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(label, constraints);
		panel.add(label);

		gridY = 1;
		constraints.gridx = 0;
		constraints.gridy = gridY; // labels
		constraints.gridwidth = 1;

		// Captions run down rows 1 to 7; the editors below start again at row 1, so caption and
		// editor sequences must stay in the same order.
		usercolours_label = LabelKit.createLabel(11501, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(usercolours_label, constraints);
		panel.add(usercolours_label);

		label = LabelKit.createLabel(11508, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(11502, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(11503, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

		label = LabelKit.createLabel(11504, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(label, constraints);
		panel.add(label);

      label = LabelKit.createLabel(11506, false, true);
      constraints.gridy = gridY++;
      layout.setConstraints(label, constraints);
      panel.add(label);

		pollrefresh_label = LabelKit.createLabel(11505, false, true);
		constraints.gridy = gridY++;
		layout.setConstraints(pollrefresh_label, constraints);
		panel.add(pollrefresh_label);

      quickpreview_tick = new Checkbox( LabelKit.getLabel( 11507 ) );
      quickpreview_tick.addItemListener(item_listener);
      constraints.gridy = gridY++;
      // Each checkbox carries its own text and spans all three columns on its own row below the
      // captions.
      constraints.gridwidth = 3;
      layout.setConstraints(quickpreview_tick, constraints);
      panel.add(quickpreview_tick);

      applyiccspots_tick = new Checkbox( LabelKit.getLabel( 11509 ) );
      applyiccspots_tick.addItemListener(item_listener);
      constraints.gridy = gridY++;
      constraints.gridwidth = 3;
      layout.setConstraints(applyiccspots_tick, constraints);
      panel.add(applyiccspots_tick);

      // -----        EDIT parts       -----

		constraints.gridwidth = 1;
		// Editors restart at row 1 in column 1 and span columns 1 and 2 unless narrowed.
		gridY=1;
		constraints.gridx = 1;
		constraints.gridy = gridY;
		constraints.gridwidth = 2;

		usercolours_choice = new BChoice();
		usercolours_choice.addItemListener(item_listener);

		constraints.gridy = gridY++;
		layout.setConstraints(usercolours_choice, constraints);
		panel.add(usercolours_choice);

		iccaccuracy_choice = new BChoice();
		// The item order comes from the same EnumKit array that the item listener indexes with the
		// selected position.
		int[] items = EnumKit.getValues(22);
		for (int i=0; i<items.length; ++i) iccaccuracy_choice.addItem(EnumKit.getLabel(22, items[i]));
		iccaccuracy_choice.addItemListener(item_listener);
		constraints.gridy = gridY++;
		layout.setConstraints(iccaccuracy_choice, constraints);
		panel.add(iccaccuracy_choice);

		units_choice = new BChoice();
		items = EnumKit.getValues(1);
		for (int i=0; i<items.length; ++i) units_choice.addItem(EnumKit.getLabel(1, items[i]));
		units_choice.addItemListener(item_listener);
		constraints.gridy = gridY++;
		layout.setConstraints(units_choice, constraints);
		panel.add(units_choice);

		encoding_choice = new BChoice();
		items = EnumKit.getValues(19);
		for (int i=0; i<items.length; ++i) encoding_choice.addItem(EnumKit.getLabel(19, items[i]));
		encoding_choice.addItemListener(item_listener);
		constraints.gridy = gridY++;
		layout.setConstraints(encoding_choice, constraints);
		panel.add(encoding_choice);

		psripmaxmem_field = new InputField(3, spinnerWidth);
		// Only values from 0 up to Long.MAX_VALUE are allowed for the memory limit; the other two
		// fields use the same range.
		psripmaxmem_field.setLongRange(0,Long.MAX_VALUE);
		psripmaxmem_field.addActionListener(action_listener);

		constraints.gridy = gridY++;
		layout.setConstraints(psripmaxmem_field, constraints);
		panel.add(psripmaxmem_field);

      rotatemaxmem_field = new InputField(3, spinnerWidth);
      rotatemaxmem_field.setLongRange(0,Long.MAX_VALUE);
      rotatemaxmem_field.addActionListener(action_listener);

      constraints.gridy = gridY++;
      layout.setConstraints(rotatemaxmem_field, constraints);
      panel.add(rotatemaxmem_field);


		pollrefresh_field = new InputField(3, spinnerWidth);
		pollrefresh_field.setLongRange(0,Long.MAX_VALUE);
		pollrefresh_field.addActionListener(action_listener);

		constraints.gridy = gridY++;
		// Narrowed to one column so the units label can take column 2 on the same row.
		constraints.gridwidth = 1;
		layout.setConstraints(pollrefresh_field, constraints);
		panel.add(pollrefresh_field);

		pollrefresh_units_label = new Label("sec");
		constraints.gridx = 2;
		layout.setConstraints(pollrefresh_units_label, constraints);
		panel.add(pollrefresh_units_label);

		constraints.gridx = 1;
		constraints.gridwidth = 2;

		return panel;
		}


	private final	
	BPanel createGUI()
		{
		// The settings panel is built first; updatePanel and the listeners rely on its fields.
		settings_panel = createSettingsPanel();
		product_info_panel = createProductInfoPane();
		licence_panel = createLicencePanel();

		GridBagLayout layoutpanel = new GridBagLayout();
		// Row 2, holding the product info panel, takes the spare height.
		double[] rows = {0,0,1};
		double[] cols = {1};
		layoutpanel.rowWeights = rows;
		layoutpanel.columnWeights = cols;

		BPanel panel = new BPanel(layoutpanel);
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = SSConstants.INSETS_GAP_ALL;
		c.fill = GridBagConstraints.HORIZONTAL;

		//Add the subcomponents
		c.gridy =0 ;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		layoutpanel.setConstraints(settings_panel, c);
		panel.add(settings_panel);

		c.gridy =1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The separator gets wider gaps than the panels around it.
		Separator separator = new Separator(0.7f);
		c.insets = SSConstants.INSETS_BIG_GAP_ALL;
		layoutpanel.setConstraints(separator, c);
		panel.add(separator);

		c.gridy =2;
		c.insets = SSConstants.INSETS_NONE;

		c.gridx = 0;
		c.gridwidth = 1;
		layoutpanel.setConstraints(product_info_panel, c);
		panel.add(product_info_panel);

		// A blank label fills the rest of the grid below the product info panel.
		c.gridy =3;
		Label fillerlabel = new Label();
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		layoutpanel.setConstraints(fillerlabel, c);
		panel.add(fillerlabel);

		return panel;
		}

	}
