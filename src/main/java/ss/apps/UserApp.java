package ss.apps;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.event.TamperAppEvent;
import ss.apps.event.TamperAppListener;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.CommandCode;
import ss.awt.DefaultDataModel;
import ss.awt.FlipPanel;
import ss.basis.SSConstants;
import ss.basis.SSObject;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedEvent;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedEvent;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedEvent;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.GenipollChangedEvent;
import ss.comm.event.GenipollChangedListener;
import ss.comm.event.ICCTweakChangedEvent;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedEvent;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.comm.event.PreviewEvent;
import ss.comm.event.PreviewListener;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.data.SSKEY_ELEMENT;
import ss.guikits.ActionKit;
import ss.util.Timeable;
import ss.util.Timer;

/**
 * UserApp is an abstraction for all modules/apps which uses/depends on Skyscan server(s)
 */
 
public abstract class UserApp extends SSObject implements TamperAppListener
{
	/*** timing variables ***/
	private static final int QUEUE_DISPATCH_TIME_MS = 5000; // 5 seconds

	// Skyscan specific image indices
	public static final int IMAGE_LIST          = 0;
	public static final int IMAGE_DESKTOP       = 1;
	public static final int IMAGE_PRESENTATION  = 2;
	public static final int IMAGE_LIST_DISABLED = 3;

	public static final int TOTAL_IMAGE_TYPES_COUNT = 4;


	/** command code of the button whose image is the vendor logo at the bottom of the layout */
	private static final int CODE_VENDOR = 60000;

	/**
	 * The two command codes are matched in UserActionListener, so they must stay distinct from
	 * each other.
	 */
	private static final int CODE_BROADCASTS = 60001;

	/*** member variables ***/
	private boolean fireDelayedEvents = false;
	private boolean alwaysFireEvents = false;
	
	
	/**
	 * Application State - non-volatile and not necessarily related to running
	 */
	private int app_state;
	 
	/**
	* Application Type - non-volatile and not necessarily related to running
	* and implies whether the application is Skyscan specifc, a Skyscan input or output plugin, etc.
	*/
	private int app_type;

	/**
	* Application Graphics - non-volatile and not necessarily related to running.<br>
	* this is the standard or default image set for the particular application.
	* @see ss.apps.startup.SSImages for further details.
	*/
	private Image[] app_images;

	/**
	* Application Name - non-volatile and not necessarily related to running
	*/
	private String app_name;

	private UserAppVessel uav;	
	// the following are user defined by setModules()
	private Vector module_menus       = null;
	private FlipPanel module_loader   = null;
	private FlipPanel module_toolbar  = null;
	private FlipPanel module_workarea = null;

	private FlipPanel module_preferences = null;
	private Component module_status = null;

	private BButton broadcasts_switch = null;

	private BButton vendor_button;

	private BPanel genericok_wiz_panel = null;
	private BPanel quitunsaved_wiz_panel;

	/**
	 * This is the number of outstanding setLock(true) calls.
	 */
	private int lock_counter = 0;

	// list of vessel owned UserAppComponents
	private transient Vector compVec;	
	
	private transient TaskManager taskManager;
	private transient CommServer commServer;
	private transient CommClient commClient;

	private Vector queueChangedListeners;

	private Vector configChangedListeners;

	private Vector previewListeners;

	private Vector colourChangedListeners;

	private Vector LUTChangedListeners;

	private Vector imposChangedListeners;

	private Vector genipollChangedListeners;

	private Vector icctweakChangedListeners;

	private Vector densityLUTChangedListeners;
	
	/**
	 * The firebits fields hold the OR of event bits waiting to be dispatched. Each is reset to 0
	 * when its category is dispatched.
	 */
	private int firebits_queue;

	private int firebits_config;

	private int firebits_preview;

	private int firebits_colour;

	private int firebits_lut;

	private int firebits_impos;

	private int firebits_genipoll;

	private int firebits_icctweak;

	private int firebits_densitylut;

	protected boolean queue_changed;

	protected boolean config_changed;

	protected boolean preview_changed;

	protected boolean colour_changed;

	protected boolean lut_changed;

	protected boolean impos_changed;

	protected boolean genipoll_changed;

	protected boolean icctweak_changed;

	protected boolean densitylut_changed;

	/**
	 * This is true while a queue dispatch window is open.
	 */
	private boolean timing;


	QueueListener queue_listener;
	ConfigListener config_listener;
	PrevListener preview_listener;
	ColourListener colour_listener;
	CurveListener curve_listener;
	ImposListener impos_listener;
	GenipollListener genipoll_listener;
	ICCTweakListener icctweak_listener;
	DensityLUTListener densitylut_listener;
	
	/**
	 * Queue events are rate-limited rather than sent one by one. The first event is dispatched at
	 * once and opens a window of QUEUE_DISPATCH_TIME_MS. Events arriving inside the window only OR
	 * their bits into firebits_queue and set queue_changed. When the window expires, the pending
	 * bits go out as one event and a new window opens. A window with nothing pending closes
	 * timing. Example: bits 1 at 0 s, 2 at 1 s and 4 at 2 s give one event with 1 at 0 s and one
	 * with 6 at 5 s; the timer stops at 10 s.
	 */
	private Timeable queue_event_timeable = new Timeable() {
		/**
		 * Reset/start timer
		 */
		public final synchronized void expire() {
			synchronized (UserApp.this) {
			// While locked or with broadcasts off, nothing is dispatched and queue_changed stays
			// true. The timer therefore keeps re-arming every 5 seconds until the pending bits can
			// be sent.
			if (queue_changed) {	
				if (!isLocked() && areBroadcastsEnabled()) {
					dispatchQueueChangedEvent(firebits_queue);			
				}
				
				/** control timer */
				if (queue_event_timer!=null) {
					synchronized (queue_event_timer) {
						queue_event_timer = new Timer(queue_event_timeable,
														QUEUE_DISPATCH_TIME_MS);
						queue_event_timer.start();
					}
				} else {
					queue_event_timer = new Timer(queue_event_timeable,
													QUEUE_DISPATCH_TIME_MS);
					queue_event_timer.start();
				}
			} else {
				if (queue_event_timer!=null) {
					synchronized (queue_event_timer) {
						queue_event_timer.stop_timing();
						queue_event_timer = null;
					}
				}
				// Clearing timing lets the next queue event be dispatched immediately instead of
				// only being accumulated.
				timing=false;
			}					
			}
		}
	};
	private Timer queue_event_timer =null;

	private boolean broadcasts_enabled;

	// button actions fired from the buttons
	private UserActionListener action_listener;

	/*** member methods ***/

	public abstract void appTampered(TamperAppEvent event);

	/**
	 * Get current state 
	 */
	public int getState() {
		return(app_state);
	}
	

	/**
	 * Get current application type 
	 */
	public int getType() {
		return(app_type);
	}

	/**
	 * Set type of the application
	 */
	public void setType(int type) {
		app_type = type;
	}


	/**
	 * Populate IPC queue type records
	 */
	public PopApp getPopApp() {
		PopApp pop = new PopApp();
		// The vessel must be set, since the frame bounds come from it.
		Rectangle r = uav.getContentFrame().getBounds();
		
		pop.apptype = app_type;
		pop.vesseltype = getUserAppVessel().getType();
		
		// A negative origin is replaced by BIG_GAP. Example: bounds x = -8 give pop.x = BIG_GAP.
		// Width and height are copied unchanged.
		pop.x = (r.x>=0)? r.x:SSConstants.BIG_GAP;
		pop.y = (r.y>=0)? r.y:SSConstants.BIG_GAP;
		pop.width = r.width;
		pop.height = r.height;
		
		return(pop);
	}
	/**
	* Returns one of a set of images which are selected according to the value of the 'which' variable.<br>
	* @param which PREFERRED value is one of IMAGE_LIST, IMAGE_DESKTOP, IMAGE_PRESENTATION,
	* @return image Image produced.
	*/	
	public Image getImage(int which) 
	{		
		Image ret = null;
		if(app_images != null)
		{
			// Valid indices are 0 to TOTAL_IMAGE_TYPES_COUNT - 1. Any other index, or a missing
			// image set, yields null.
			if(which < TOTAL_IMAGE_TYPES_COUNT && which >=0)
			{
				ret = app_images[which];				
			}			
		}
		return (ret);
	}

	
	/**
	 * Set message - default implementation only reports to STDERR.
	 * @param message String
	 */
	public void setMessage(String message) {
		System.err.println(getClass()+" setMessage(String) has not been overriden");
	}

	/**
	 * Get application name
	 */
	public String getAppName() {

		return (app_name);
	}
	/**
	 * Set application name
	 */
	public void setAppName(String name) {

		app_name = name;
	}
	

	/** 
	 * Set string
	 */
	public String toString()  {
		return(getAppName());
	}
	
	/***** methods ****/

	/**
	 * Sets the user app vessel using setUserApp(UserApp) on the UserApp to which it links/proxies
	 * then calls this function on the UserAppVessel
	 * @param uav UserAppVesselObject
	 */
	public void setUserAppVessel(UserAppVessel uav) {
		this.uav = uav;
		// Linking is two-way, and initialise runs on every non-null vessel. Passing null only
		// clears the reference.
		if(uav != null) {
			uav.setUserApp(this);
			initialise();
		}
	}

	/**
	 * Get inatance of UserAppVessel
	 */
	public UserAppVessel getUserAppVessel() {
		return(uav);
	}
	
	/**
	 * Performs other operations, apart from setting the userapp vessel, necessary to get
	 * this application/plugin to work
	 */
	abstract protected void initialise();

	/**
	* Returns menus(i.e. Vector of menus) to be added to the main menu bar
	* of application
	* @return Component The menus for this module (if null then no menus)
	*/
	public Vector getMenus() { return module_menus; }


	/**
	* Returns the module loader (i.e. the controller interface to be added to
	* the left hand associated with this module)
	* @return Component The module loader (if null then no loader - interface)
	*/
	public FlipPanel getLoader() 	{ return module_loader; }


	/**
	* Returns the tool bar (i.e. the interface to be added to the tool bar)
	* to be added to the Skyscan tool bar
	* @return Component The module tool bar (if null then no tool bar)
	*/
	public FlipPanel getToolBar() { return module_toolbar; }


	/**
	* Returns the work area (i.e. the actual application work area
	* @return Component The module work area (if null then no work area)
	*/
	public FlipPanel getWorkArea() { return module_workarea; }


	/**
	* Returns the status area
	* @return Component The module status area (if null then no status area) <br>
	* This is the part that is visible even when collapsed into a reduced form.
	*/
	public Component getStatus() { return module_status; }


	/**
	* Returns the module preference area (i.e. the actual application work area
	* @return FlipPanel The module preference area (if null then no work area)
	*/
	public FlipPanel getPreferences() { return module_preferences; }



	/**
	* Sets menus, loader, toolbar and workarea after creation.
	* Relevant modules can be set to null except for the menu list
	*/
	public void setModules(Vector menus, Component loader, 
							Component toolbar, Component workarea,
							Component preferences, Component status) {

		module_menus       = menus;	

		// A null argument leaves any earlier panel in its field. Passing null does not remove a
		// loader, toolbar, work area, preferences or status set by a previous call.
		if(loader != null) {
			module_loader   = new FlipPanel(201);	
			module_loader.setContent(loader);
			module_loader.showContent();			
		}

		if(toolbar != null) {
			module_toolbar  = new FlipPanel(201);	
			module_toolbar.setContent(toolbar);
			module_toolbar.showContent();			
		}

		if(workarea != null)  {
			module_workarea = new FlipPanel(200);
			module_workarea.setContent(workarea);
			module_workarea.showContent();			
		}
		if(preferences != null) {
			module_preferences = new FlipPanel(201);
			module_preferences.setContent(preferences);
			module_preferences.showContent();
		}
		// The status is wrapped in a three-column grid. Column 0 has weight 1.0, so the status
		// stretches while the vendor logo and broadcast switch keep their preferred width.
		if(status != null) {
			GridBagLayout gb = new GridBagLayout();
            double[] rw = {0.0};
            double[] cw = {1.0,0.0,0.0};
            gb.rowWeights = rw;
            gb.columnWeights = cw;
            
            Container c = new BPanel(gb);

            GridBagConstraints gc = new GridBagConstraints();
            gc.fill = GridBagConstraints.BOTH;
            gc.insets =SSConstants.INSETS_NONE;

            boolean vendor = false;
            boolean broadcasts = false;

			Image vlogo = TaskManager.oem_info.logo_vendor;
            if (vlogo!=null) {
                vendor = true;
                // The vendor button is created once and reused on later calls. setTaskManager
                // refreshes its image.
                if (vendor_button==null) {
					vendor_button = new BButton(null,action_listener,CODE_VENDOR,8);
                }
				vendor_button.setInsets(0,0,0,0);
				vendor_button.setDefaultImage(vlogo);
			}
            // The broadcast switch is only for these app types. It is rebuilt on each call, and
            // its image reflects the current broadcast state.
            if (app_type == UserApp.IMAGE_DESKTOP
	        	|| app_type == UserApp.IMAGE_PRESENTATION
	        	|| app_type == 12) {

                    broadcasts_switch = new BButton(null,action_listener,CODE_BROADCASTS,8);
                    broadcasts_switch.setInsets(0,0,0,0);
                    broadcasts_switch.setDefaultImage(SSImages.getBroadcastSwitchImage(areBroadcastsEnabled()));
                    broadcasts = true;
    			}

            if (vendor && broadcasts) {
                gc.gridx = 0;
                gb.setConstraints(status,gc);
                c.add(status);

                gc.gridx++;
                gb.setConstraints(vendor_button,gc);
                c.add(vendor_button);

                gc.gridx++;
                gb.setConstraints(broadcasts_switch,gc);
                c.add(broadcasts_switch);
            }
            else if (vendor) {
                gc.gridx = 0;
                // Spanning columns 0 and 1 leaves column 2 for the single button at the right
                // edge.
                gc.gridwidth = 2;
                gb.setConstraints(status,gc);
                c.add(status);

                gc.gridx = 2;
                gb.setConstraints(vendor_button,gc);
                c.add(vendor_button);
            }
            else if (broadcasts) {
                gc.gridx = 0;
                gc.gridwidth = 2;
                gb.setConstraints(status,gc);
                c.add(status);

                gc.gridx = 2;
                gb.setConstraints(broadcasts_switch,gc);
                c.add(broadcasts_switch);
            }
            else {
                // only the status component
                gc.gridx = 0;
                // With no buttons the status takes the whole row.
                gc.gridwidth = GridBagConstraints.REMAINDER;
                gb.setConstraints(status,gc);
                c.add(status);
            }

            // The stored status is the wrapper, not the given component, so setGUIEnabled enables
            // or disables the wrapper.
            module_status = c;
		}
	}




	/**
	* Sets menus, loader, toolbar and workarea after creation.
	* Relevant modules can be set to null except for the menu list
	*/
	public void setModules_ORG(Vector menus, Component loader, 
							Component toolbar, Component workarea,
							Component preferences, Component status) {

		module_menus       = menus;	

		if(loader != null) {
			module_loader   = new FlipPanel(201);	
			module_loader.setContent(loader);
			module_loader.showContent();			
		}

		if(toolbar != null) {
			module_toolbar  = new FlipPanel(201);	
			module_toolbar.setContent(toolbar);
			module_toolbar.showContent();			
		}

		if(workarea != null)  {
			module_workarea = new FlipPanel(200);
			module_workarea.setContent(workarea);
			module_workarea.showContent();			
		}
		if(preferences != null) {
			module_preferences = new FlipPanel(201);
			module_preferences.setContent(preferences);
			module_preferences.showContent();
		}
		if(status != null) {
			//
			// add the vendor logo to the bottom of the layout
			//

			BPanel status_panel = new BPanel(new BorderLayout());
			FlowLayout fl = new FlowLayout(FlowLayout.LEFT,0,0);
			BPanel fp = new BPanel(fl);

			Image vlogo = TaskManager.oem_info.logo_vendor;
			if (vlogo!=null) {
				if (vendor_button==null) {
					vendor_button = new BButton(null,action_listener,CODE_VENDOR,8);
				}
				vendor_button.setDefaultImage(vlogo);
				vendor_button.setInsets(0,0,0,0);
				
				fp.add(vendor_button);
			}
		
			//
			// adding broadcasts switch for the broadcast aware app types
			//
			if ( app_type == UserApp.IMAGE_DESKTOP
		        || app_type == UserApp.IMAGE_PRESENTATION
		        || app_type==12) {
				broadcasts_switch = new BButton(null,action_listener,CODE_BROADCASTS,8);
				broadcasts_switch.setDefaultImage(SSImages.getBroadcastSwitchImage(areBroadcastsEnabled()));
				broadcasts_switch.setInsets(0,0,0,0);
				fp.add(broadcasts_switch);
			} 

			// Without a vendor logo or a switch, the status component is returned unwrapped.
			if (fp.getComponentCount()>0) {
				// The buttons sit on the east edge, and the status fills the rest.
				status_panel.add("East",fp);
				status_panel.add("Center",status);
				module_status = status_panel;
			} else {
				module_status = status;
			}
		}
	}

	/**
	* Get a generic OK wizard appropriate for the  look and feel
	*/
	public synchronized Component get_GenericOK_Wizard(ActionListener listener) {
		// The panel is built on the first call and cached. The listener given on any later call is
		// ignored.
		if (genericok_wiz_panel==null) {
			genericok_wiz_panel = new BPanel(
				new GridLayout(1,3,SSConstants.BIG_GAP,SSConstants.BIG_GAP));

			genericok_wiz_panel.add(new Canvas());
			genericok_wiz_panel.add(ActionKit.createButton(1103,listener));
			genericok_wiz_panel.add(new Canvas());

		}
		return(genericok_wiz_panel);
	}
	
	/**
	* Get a 3 button wizard  appropriate for the  look and feel
	*/
	public synchronized Component get_QuitUnsaved_Wizard(ActionListener listener) {
		// Built once and cached, like the OK wizard, so only the first listener is wired to the
		// buttons.
		if (quitunsaved_wiz_panel==null) {
			GridBagLayout gb = new GridBagLayout();
			// The outer columns take all extra width. The first button is anchored east and the
			// last west, so the three buttons stay grouped in the middle.
			double[] cw = new double[3];
			cw[0] = 1.0;
			cw[1] = 0.0;
			cw[2] = 1.0;
			gb.columnWeights = cw;
			quitunsaved_wiz_panel = new BPanel(gb);
			GridBagConstraints gc = new GridBagConstraints();
			gc.insets = SSConstants.INSETS_GAP_ALL;
			gc.fill = GridBagConstraints.NONE;
			int count=0;
			BButton t = ActionKit.createButton(1101,listener);
			gc.anchor = GridBagConstraints.EAST;
			gc.gridx = count++;
			gb.setConstraints(t,gc);
			quitunsaved_wiz_panel.add(t);

			t = ActionKit.createButton(1102,listener);
			gc.anchor = GridBagConstraints.CENTER;
			gc.gridx = count++;
			gb.setConstraints(t,gc);
			quitunsaved_wiz_panel.add(t);

			t = ActionKit.createButton(1100,listener);
			gc.anchor = GridBagConstraints.WEST;
			gc.gridx = count++;
			gb.setConstraints(t,gc);
			quitunsaved_wiz_panel.add(t);
		}
		return(quitunsaved_wiz_panel);
	}

	/**
	 * Checks if the filename OK. The specified filename is check for
	 * illegal characters. The data model is also checked to ensure
	 * that the filename is not already being used.
	 * Overide to provide sub class specific checks.
	 * @return int Code describing the quality of match
	 */
	public int checkFilename(String current_name,
						String new_name,
					 	BDataModel model) {
	
		// Checks run in this order, so the first failing rule decides. The results are: 202 for
		// null or empty, 203 for '/', '\\' or '$', 205 for unchanged, 204 for no model, 201 for
		// already used, and 200 otherwise. Example: an unchanged name containing '/' gives 203,
		// not 205.
		int result = 200;

		if(new_name == null) {
			result = 202;
		} else {
			if(new_name.length() == 0) {
				result = 202;
			} else if(new_name.indexOf('/') > -1
					|| new_name.indexOf('\\') > -1
					|| new_name.indexOf('$') > -1) {
				// illegal character in the name
				result = 203;
			} else if(new_name.equals(current_name)) {
				// name unchanged
				result = 205;
			} else if(model == null) { 
				// nothing to check the name against
				result = 204;
			} else {
				if(model.getSize() == 0) {
					result = 200;
				} else {
					for(int i = 0; i < model.getSize(); i++) {
						// Every model entry must be a DATAINFO. Names are compared by exact,
						// case-sensitive equality with its toString().
						if(new_name.equals(((DATAINFO)model.get(i)).toString())) {
							// name already used
							result = 201;
							break;
						}
					}
				}
			}
		}
		return(result);
	}
	
	/**
	 * Checks if name being used is a system app reserved name to avois duplicates
	 */
	public boolean isNameReserved(String new_name) {
		// A null name counts as reserved, so callers reject it. Matching is exact and
		// case-sensitive.
		boolean s = false;
		if(new_name != null) {
			for(int i = 0; i < SSConstants.RESERVED_SYSTEM_NAMES.length; i++) {
				if(new_name.equals(SSConstants.RESERVED_SYSTEM_NAMES[i])) {
					s = true;
					break;
				}
			}
		} else {
			s = true;
		}

		return(s);
	}

	/**
	 * Resets and selects data in the specified list
	 *
	 * @param sskey key of the dataset to select; if it is not found the selection
	 * 			in the list is cleared
	 * @param blist BList to be update/reselected
	 */
	public static int reselect(SSKEY_ELEMENT sskey, BList blist) {
	
		int update_index = -1;
		
		if(sskey != null && blist != null) {
			// The list's data model must be a DefaultDataModel holding DATAINFO entries, or the
			// casts throw.
			DefaultDataModel list = (DefaultDataModel)blist.getDataModel();

			Vector data_vector = list.getAll();
			
			// There is no break, so if the key occurs more than once the last matching index is
			// selected.
			for(int i = 0; i < data_vector.size(); i++) {
				if(sskey.sameAs(((DATAINFO)list.get(i)).db_sskey)) {
					update_index = i;
				}
			}
		}
		
		// A null key with a list clears the selection. A null list leaves everything untouched and
		// returns -1.
		if(blist != null) {
			if(update_index == -1) {
				// clear the selection
				blist.getSelectionModel().clearSelection();
			} else {
				blist.getSelectionModel().setSelectionInterval(update_index,update_index) ;
				blist.setIndexVisible(update_index);
			}
		}
		
		return(update_index);
	}


	/**
	 * Resets and selects data in the specified list
	 *
	 * @param sdata currently selected dataset identifier or null if none selected implying.
	 * @param blist BList to be update/reselected
	 */
	public static int reselect(DATAINFO sdata, BList blist) {

		int update_index = -1;
		if(sdata != null) {

			update_index = reselect(sdata.db_sskey, blist);
			if (update_index > -1) {
				// On a match, the caller's object takes the list entry's display name.
				sdata.display_name = ((DATAINFO)((DefaultDataModel)blist.getDataModel()).get(update_index)).display_name;
			}
		} else {
			// The cast picks the SSKEY_ELEMENT overload. A bare null would be ambiguous between
			// the two reselect methods.
			update_index = reselect((SSKEY_ELEMENT)null, blist);
		}

		return(update_index);
	}
	
	/*********************************************************************
	 * LOCK METHODS
	 *********************************************************************/
	private final synchronized void adjustLocks(boolean activate)
	{
		if(activate) {
			lock_counter++;
		} else {
			// The counter never drops below zero, so an unmatched unlock cannot cancel a later
			// lock.
			if(lock_counter > 0) lock_counter--;
		}		
	}

	/**
	 * Automatically adjusts Lock refereneces, sets the GUI enable accordingly and stops / starts broadcasts
	 * <br>
	 * Uses setLock(boolean, boolean)
	 * @see setLock(boolean, boolean)
	 */
	public synchronized int setLock(boolean lock) {
		return(setLock(lock,true));
	}


	/**
	 * Automatically adjusts Lock refereneces, sets the GUI enable accordingly and
	 * optionally stops / starts broadcasts
	 * @param lock_toggle activate lock flag: TRUE (up one); FALSE (down one)
	 * @param broadcasts_toggle whether to turn off/on broadcasts as well
	 */
	public synchronized int setLock(boolean lock_toggle, boolean broadcasts_toggle)
	{
		// Locks nest. Each setLock(true) must be matched by one setLock(false) before the app
		// counts as unlocked, and extra unlocks at zero are ignored.
		boolean _old_lock_state = isLocked();
		adjustLocks(lock_toggle);

		boolean _new_lock_state = isLocked();


		// return if no changes to state
		if (!_old_lock_state && !_new_lock_state) {
			return (lock_counter);
		}

		/** turn on/off broadcasts if needed  */
		if (broadcasts_toggle) {
			if ( _old_lock_state && !_new_lock_state) {
				if (areBroadcastsEnabled()) {
					setBCBlocked(false);
				}
			}
		}


		/*** set the GUI to enable if unlocked ***/
		if(isLocked() == false) { // if not locked
			if(getLoader() != null) { // if a loader
				if(getLoader().isEnabled() == false) { // if disabled - so check work area
					setGUIEnabled(true);
				}
			} else if (getWorkArea() != null && getWorkArea().isEnabled() == false) {
				setGUIEnabled(true);
			}
		} else { // are locked
			if(getLoader() != null) { // if a loader
				if(getLoader().isEnabled() == true) { // if enabled - so check work area
					setGUIEnabled(false);
				}
			} else if (getWorkArea() != null && getWorkArea().isEnabled() == true) {
				setGUIEnabled(false);
			}
		}

		return(lock_counter);
	}

	/**
	 * Unblocking flushes each pending category once with its accumulated bits, in the fixed order
	 * config, colour, LUT, impos, genipoll, preview, ICC tweak, density LUT. Pending queue bits
	 * are not sent here. They wait for the next timer expiry, within 5 seconds.
	 */
	private final synchronized void setBCBlocked(boolean set_block) {
		if(!set_block)  {
			if (config_changed)
				dispatchConfigChangedEvent(firebits_config);
			if (colour_changed)
				dispatchColourChangedEvent(firebits_colour);
			if (lut_changed)
				dispatchLUTChangedEvent(firebits_lut);
			if (impos_changed)
				dispatchImposChangedEvent(firebits_impos);
			if (genipoll_changed)
				dispatchGenipollChangedEvent(firebits_genipoll);
			if (preview_changed)
				dispatchPreviewEvent(firebits_preview);
			if (icctweak_changed)
				dispatchICCTweakChangedEvent(firebits_icctweak);
			if (densitylut_changed)
				dispatchDensityLUTChangedEvent(firebits_densitylut);

			// The timer is started only when no window is open, so unblocking never extends a
			// window that is already running.
			if (!timing) {
				timing= true;
				
				// reset timer
				if (queue_event_timer!=null) {
					synchronized (queue_event_timer) {
						queue_event_timer = null;
						queue_event_timer = new Timer(queue_event_timeable,
														QUEUE_DISPATCH_TIME_MS);
						queue_event_timer.start();
					}
				} else {
					queue_event_timer = new Timer(queue_event_timeable,
													QUEUE_DISPATCH_TIME_MS);
					queue_event_timer.start();
				}
			}
		}
		else {
			/** turn off timer and wait  */
			if (queue_event_timer!=null) {
				synchronized (queue_event_timer) {
					queue_event_timer.stop_timing();
					queue_event_timer = null;
				}
			}
			timing = false;
		}
	}
	
	/**
	 * Sets GUI enable status according to the boolean given.
	 *
	 *@param enable_gui enable GUI
	 */
	private final void setGUIEnabled(boolean enable_gui) {
		if(getLoader() != null) {
			getLoader().setEnabled(enable_gui);
		}
		
		if(getWorkArea() != null) {
			getWorkArea().setEnabled(enable_gui);			
		}
		
		if(getToolBar() != null) {
			getToolBar().setEnabled(enable_gui);
		}
		if(getStatus() != null) {
			getStatus().setEnabled(enable_gui);
		}
		if(getPreferences() != null) {
			getPreferences().setEnabled(enable_gui);
		}
		
		// Every element of the menu vector is cast to Menu, so it may hold only Menu objects or
		// nulls. Any other type throws ClassCastException.
		Vector v = getMenus();
		if(v != null) {
				
			for(int i = 0; i < v.size(); i++) {
				MenuItem mi = (Menu)v.elementAt(i);
				if(mi!= null) {
					mi.setEnabled(enable_gui);
				}
			}		
		}
	}

	public void setFireDelayedEvents(boolean s) {
		fireDelayedEvents = s;
	}
	
	public void setAlwaysFireEvents(boolean s) {
		alwaysFireEvents = s;
	}
	
	/**
	 * Return state of lock counter
	 * @return boolean true if an lock counter is non-zero
	 */
	public boolean isLocked() {
		return(lock_counter > 0 );
	}
	
	
	/**
	 * Return state of lock counter
	 * @return int lock counter value 
	 */
	public int getLockCount() {
		return(lock_counter);
	}
	
	
	/***** methods to handle UserAppComponent attachment *******/
	
	/**
	 * Adds a UserAppComponent to this UserAppVessel. No limit set
	 */
	public void addUserAppComponent(UserAppComponent userappcomp) {
		if (userappcomp!=null) {
			if (compVec==null) {
				compVec = new Vector();
			}	
			// A component already present is not added twice, but setUserApp and initialise still
			// run again on every call.
			if (!compVec.contains(userappcomp)) {
				compVec.addElement(userappcomp);
			}
			userappcomp.setUserApp(this);
			userappcomp.initialise();
		} else {
			System.err.println(getClass()+" **"+" Error:: addUserAppComponent() - given null argument");
		}
	}
	
	public void removeUserAppComponent(UserAppComponent userappcomp) {
		if (compVec!=null&&userappcomp!=null) {
			// dispose runs even when the component is not in the list.
			userappcomp.dispose();
			compVec.removeElement(userappcomp);
		}
	}
	
	/**
	 * Disposes and removes all the components, but only if this UserApp is part of a
	 * task manager which no longer contains it
	 */
	
	public void removeAllUserAppComponents() throws IllegalStateException{
		IllegalStateException idiote = null;
		
		// This throws while the app has no task manager or is still contained in it. Components
		// are disposed only after it has been detached.
		if (taskManager==null) {
			idiote = new IllegalStateException("removeAllUserAppComponents() UserApp >"+getAppName()+"< is still part of the environment.");	
		} else if (taskManager.contains(this)) {
			idiote = new IllegalStateException("removeAllUserAppComponents() UserApp >"+getAppName()+"< is still part of the environment.");
		} else if (compVec!=null) {
			Object a;
			for (int i=0;i<compVec.size();i++) {
				a=compVec.elementAt(i);
				((UserAppComponent) a).dispose();
				a = null;
			}
			// The list is dropped, and the next addUserAppComponent creates a fresh one.
			compVec.removeAllElements();
			compVec = null;
		}
		
		if(idiote != null) throw(idiote);
	}
	
	
	/*********************************************************************
	 * METHODS USEFUL: dispose(), setParent(TaskManager)
	 *		   multicasts: (add,remove)(...)ChangedListeners
	 *********************************************************************/
	
	/**
	* Method to stop this user ap.
	* This should includes mthe removal of all listeners and other implict links
	* through registrations requested etc.
	*/
	abstract public void dispose();
	
	
	/**
	 * Sets the task manager to this UserApp
	 */
	protected void setTaskManager(TaskManager tm) {
		taskManager = tm;
		if(taskManager!= null) {
			commServer = taskManager.getCommServer();
			// A new CommClient is created on every call.
			commClient = new CommClient(commServer);
			// The vendor button exists only if setModules already ran with a logo. Its image is
			// refreshed here and the layout is revalidated.
			if (vendor_button!=null) {
				Image vlogo = TaskManager.oem_info.logo_vendor;
				if (vlogo!=null) {
					vendor_button.setDefaultImage(vlogo);
					vendor_button.invalidate();

					// invalidate parents
					if(vendor_button.getParent() != null ) {
						vendor_button.getParent().invalidate();
						
						// This path needs the vessel to be set, because the content frame is
						// reached through it.
						if(module_toolbar != null) {
							module_toolbar.invalidate();
							getUserAppVessel().getContentFrame().validate();
						}
						
						vendor_button.getParent().validate();
					}
				}
			}
        }
	}
	
	/**
	 * Returns the TaskManger who owns this UserApp
	 */
	public TaskManager getTaskManager() {
		return(taskManager);
	}
	
	public CommServer getComms() {
		return(commServer);
	}

	public CommClient getCommClient() {
		return(commClient);
	}

	/**
	 * Remove all listeners from appmodel and commserver
	 */
	public void removeAllListeners() {
		// The local lists are always cleared. The server forwarders are detached only when a comm
		// server exists.
		queueChangedListeners.removeAllElements();
		configChangedListeners.removeAllElements();
		previewListeners.removeAllElements();
		colourChangedListeners.removeAllElements();
		LUTChangedListeners.removeAllElements();
		imposChangedListeners.removeAllElements();
		genipollChangedListeners.removeAllElements();
		icctweakChangedListeners.removeAllElements();
		densityLUTChangedListeners.removeAllElements();

		if (commServer!=null) {
			commServer.removeDensityLUTChangedListener(densitylut_listener);
			commServer.removeICCTweakChangedListener(icctweak_listener);
			commServer.removeGenipollChangedListener(genipoll_listener);
			commServer.removeImposChangedListener(impos_listener);
			commServer.removeLUTChangedListener(curve_listener);
			commServer.removeColourChangedListener(colour_listener);
			commServer.removePreviewListener(preview_listener);
			commServer.removeConfigChangedListener(config_listener);
			commServer.removeQueueChangedListener(queue_listener);
		}
	}
	
	/* Dispatch methods */
	private final synchronized void dispatchDensityLUTChangedEvent(int flags) {
		// The flag and bits are cleared before any listener runs, so events that arrive during
		// dispatch start a fresh accumulation. Null entries are skipped, and each listener gets
		// its own event object.
		densitylut_changed = false;
		firebits_densitylut = 0;
		DensityLUTChangedListener listener;
		DensityLUTChangedEvent ev;
		for (int i=0;i<densityLUTChangedListeners.size();i++) {
			listener = (DensityLUTChangedListener) densityLUTChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new DensityLUTChangedEvent(this,flags);
				listener.densityLUTChanged(ev);
			}
		}
	}


	private final synchronized void dispatchICCTweakChangedEvent(int flags) {
		icctweak_changed = false;
		firebits_icctweak = 0;
		ICCTweakChangedListener listener;
		ICCTweakChangedEvent ev;
		for (int i=0;i<icctweakChangedListeners.size();i++) {
			listener = (ICCTweakChangedListener) icctweakChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new ICCTweakChangedEvent(this,flags);
				listener.icctweakChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchGenipollChangedEvent(int flags) {
		genipoll_changed = false;
		firebits_genipoll = 0;
		GenipollChangedListener listener;
		GenipollChangedEvent ev;
		for (int i=0;i<genipollChangedListeners.size();i++) {
			listener = (GenipollChangedListener) genipollChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new GenipollChangedEvent(this,flags);
				listener.genipollChanged(ev);
			}
		}		
	}
	
	private final synchronized void dispatchImposChangedEvent(int flags) {
		impos_changed = false;
		firebits_impos = 0;
		ImposChangedListener listener;
		ImposChangedEvent ev;
		for (int i=0;i<imposChangedListeners.size();i++) {
			listener = (ImposChangedListener) imposChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new ImposChangedEvent(this,flags);
				listener.imposChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchLUTChangedEvent(int flags) {
		lut_changed = false;
		firebits_lut = 0;
		LUTChangedListener listener;
		LUTChangedEvent ev;
		for (int i=0;i<LUTChangedListeners.size();i++) {
			listener = (LUTChangedListener) LUTChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new LUTChangedEvent(this,flags);
				listener.LUTChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchPreviewEvent(int flags) {
		preview_changed = false;
		firebits_preview = 0;
		PreviewListener listener;
		PreviewEvent ev;
		for (int i=0;i<previewListeners.size();i++) {
			listener = (PreviewListener) previewListeners.elementAt(i);
			if (listener!=null) {
				ev = new PreviewEvent(this,flags);
				listener.previewChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchColourChangedEvent(int flags) {
		colour_changed = false;
		firebits_colour = 0;
		ColourChangedListener listener;
		ColourChangedEvent ev;
		for (int i=0;i<colourChangedListeners.size();i++) {
			listener = (ColourChangedListener) colourChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new ColourChangedEvent(this,flags);
				listener.colourChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchQueueChangedEvent(int flags) {
		queue_changed = false;
		firebits_queue = 0;
		QueueChangedListener listener;
		QueueChangedEvent ev;
		for (int i=0;i<queueChangedListeners.size();i++) {
			listener = (QueueChangedListener) queueChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new QueueChangedEvent(this,flags);
				listener.queueChanged(ev);
			}
		}
	}
	
	private final synchronized void dispatchConfigChangedEvent(int flags) {
		config_changed = false;
		firebits_config = 0;
		ConfigChangedListener listener;
		ConfigChangedEvent ev;
		for (int i=0;i<configChangedListeners.size();i++) {
			listener = (ConfigChangedListener) configChangedListeners.elementAt(i);
			if (listener!=null) {
				ev = new ConfigChangedEvent(this,flags);
				listener.configChanged(ev);
			}
		}		
	}
	
	/* multicasts  */
	
	public void addDensityLUTChangedListener(DensityLUTChangedListener densityLUTChangedListener) {
		if (commServer!=null) {
			// The server-side forwarder is registered on every call, even for a null argument.
			// Only the local list is kept free of duplicates. Without a comm server, which is set
			// via setTaskManager, the listener is not stored and an error is printed instead.
			commServer.addDensityLUTChangedListener(densitylut_listener);
			if (densityLUTChangedListener!=null) {
				if (!densityLUTChangedListeners.contains(densityLUTChangedListener)) {
					densityLUTChangedListeners.addElement(densityLUTChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addDensityLUTChangedListener() null comm server");
		}
	}
	
	public void removeDensityLUTChangedListener(DensityLUTChangedListener densityLUTChangedListener) {
		if (commServer!=null) {
			if (densityLUTChangedListener!=null) {
				if (densityLUTChangedListeners.contains(densityLUTChangedListener)) {
					densityLUTChangedListeners.removeElement(densityLUTChangedListener);
	
				}
				// The forwarder is detached from the server only once the local list is empty. A
				// null argument changes nothing.
				if (densityLUTChangedListeners.size() <=0) {
					commServer.removeDensityLUTChangedListener(densitylut_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeDensityLUTChangedListener() null comm server");
		}	
	}

	
	public void addICCTweakChangedListener(ICCTweakChangedListener icctweakChangedListener) {
		if (commServer!=null) {
			commServer.addICCTweakChangedListener(icctweak_listener);
			if (icctweakChangedListener!=null) {
				if (!icctweakChangedListeners.contains(icctweakChangedListener)) {
					icctweakChangedListeners.addElement(icctweakChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addICCTweakChangedListener() null comm server");
		}
	}
	
	public void removeICCTweakChangedListener(ICCTweakChangedListener icctweakChangedListener) {
		if (commServer!=null) {
			if (icctweakChangedListener!=null) {
				if (icctweakChangedListeners.contains(icctweakChangedListener)) {
					icctweakChangedListeners.removeElement(icctweakChangedListener);
	
				}
				if (icctweakChangedListeners.size() <=0) {
					commServer.removeICCTweakChangedListener(icctweak_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeICCTweakChangedListener() null comm server");
		}	
	}
	
	public void addGenipollChangedListener(GenipollChangedListener genipollChangedListener) {
		if (commServer!=null) {
			commServer.addGenipollChangedListener(genipoll_listener);
			if (genipollChangedListener!=null) {
				if (!genipollChangedListeners.contains(genipollChangedListener)) {
					genipollChangedListeners.addElement(genipollChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addGenipollChangedListener() null comm server");
		}
	}
	
	public void removeGenipollChangedListener(GenipollChangedListener genipollChangedListener) {
		if (commServer!=null) {
			if (genipollChangedListener!=null) {
				if (genipollChangedListeners.contains(genipollChangedListener)) {
					genipollChangedListeners.removeElement(genipollChangedListener);
	
				}
				if (genipollChangedListeners.size() <=0) {
					commServer.removeGenipollChangedListener(genipoll_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeGenipollChangedListener() null comm server");
		}	
	}	
	public void addImposChangedListener(ImposChangedListener imposChangedListener) {
		if (commServer!=null) {
			commServer.addImposChangedListener(impos_listener);
			if (imposChangedListener!=null) {
				if (!imposChangedListeners.contains(imposChangedListener)) {
					imposChangedListeners.addElement(imposChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addImposChangedListener() null comm server");
		}
	}
	
	public void removeImposChangedListener(ImposChangedListener imposChangedListener) {
		if (commServer!=null) {
			if (imposChangedListener!=null) {
				if (imposChangedListeners.contains(imposChangedListener)) {
					imposChangedListeners.removeElement(imposChangedListener);
	
				}
				if (imposChangedListeners.size() <=0) {
					commServer.removeImposChangedListener(impos_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeImposChangedListener() null comm server");
		}	
	}	
	public void addLUTChangedListener(LUTChangedListener lUTChangedListener) {
		if (commServer!=null) {
			commServer.addLUTChangedListener(curve_listener);
			if (lUTChangedListener!=null) {
				if (!LUTChangedListeners.contains(lUTChangedListener)) {
					LUTChangedListeners.addElement(lUTChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addLUTChangedListener() null comm server");
		}
	}
	
	public void removeLUTChangedListener(LUTChangedListener lUTChangedListener) {
		if (commServer!=null) {
			if (lUTChangedListener!=null) {
				if (LUTChangedListeners.contains(lUTChangedListener)) {
					LUTChangedListeners.removeElement(lUTChangedListener);
	
				}
				if (LUTChangedListeners.size() <=0) {
					commServer.removeLUTChangedListener(curve_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeLUTChangedListener() null comm server");
		}	
	}	
	
	public void addColourChangedListener(ColourChangedListener colourChangedListener) {
		if (commServer!=null) {
			commServer.addColourChangedListener(colour_listener);
			if (colourChangedListener!=null) {
				if (!colourChangedListeners.contains(colourChangedListener)) {
					colourChangedListeners.addElement(colourChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addColourChangedListener() null comm server");
		}
	}
		
	public void removeColourChangedListener(ColourChangedListener colourChangedListener) {
		if (commServer!=null) {
			if (colourChangedListener!=null) {
				if (colourChangedListeners.contains(colourChangedListener)) {
					colourChangedListeners.removeElement(colourChangedListener);
		
				}
				if (colourChangedListeners.size()<=0) {
					commServer.removeColourChangedListener(colour_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeColourListener() null comm server");
		}
	}
	
	
	public void addPreviewListener(PreviewListener previewListener) {
		if (commServer!=null) {
			commServer.addPreviewListener(preview_listener);
			if (previewListener!=null) {
				if (!previewListeners.contains(previewListener)) {
					previewListeners.addElement(previewListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addPreviewListener() null comm server");
		}
	}
	
	public void removePreviewListener(PreviewListener previewListener) {
		if (commServer!=null) {
			if (previewListener!=null) {
				if (previewListeners.contains(previewListener)) {
					previewListeners.removeElement(previewListener);
		
				}
				if (previewListeners.size()<=0) {
					commServer.removePreviewListener(preview_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removePreviewListener() null comm server");
		}
	}	
	
	public void addQueueChangedListener(QueueChangedListener queueChangedListener) {
		if (commServer!=null) {
			commServer.addQueueChangedListener(queue_listener);
			if (queueChangedListener!=null) {
				if (!queueChangedListeners.contains(queueChangedListener)) {
					queueChangedListeners.addElement(queueChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addQueueChangedListener() null comm server");
		}	
	}
	
	public void removeQueueChangedListener(QueueChangedListener queueChangedListener) {
		if (commServer!=null) {
			if (queueChangedListener!=null) {
				if (queueChangedListeners.contains(queueChangedListener)) {
					queueChangedListeners.removeElement(queueChangedListener);
			
				}
				if (queueChangedListeners.size()<=0) {
					commServer.removeQueueChangedListener(queue_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeQueueChangedListener() null comm server");
		}	
	}
	
	public void addConfigChangedListener(ConfigChangedListener configChangedListener) {
		if (commServer!=null) {
			commServer.addConfigChangedListener(config_listener);
			if (configChangedListener!=null) {
				if (!configChangedListeners.contains(configChangedListener)) {
					configChangedListeners.addElement(configChangedListener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: addConfigChangedListener() null comm server");
		}	
	}
	
	public void removeConfigChangedListener(ConfigChangedListener configChangedListener) {
		if (commServer!=null) {
			if (configChangedListener!=null) {
				if (configChangedListeners.contains(configChangedListener)) {
					configChangedListeners.removeElement(configChangedListener);
			
				}
				if (configChangedListeners.size()<=0) {
					commServer.removeConfigChangedListener(config_listener);
				}
			}
		} else {
			System.err.println(getClass()+" **"+" Error:: removeConfigChangedListener() null comm server");
		}		
	}
		
	/*** BROADCAST METHODS ***/
	
	public void setBroadcastsEnabled(boolean toggle) {
		broadcasts_enabled = toggle;
		// Disabling stops the queue timer and holds events. Enabling immediately flushes whatever
		// accumulated and restarts queue timing.
		setBCBlocked(!broadcasts_enabled);
		if(broadcasts_switch != null) {
			broadcasts_switch.setDefaultImage(SSImages.getBroadcastSwitchImage(broadcasts_enabled));
			broadcasts_switch.repaint();
		}
	}
	
	
	public boolean areBroadcastsEnabled() {
		return(broadcasts_enabled);
	}	
	/**
	 * Creates the UserApp itself - this is abstract and called by a construct from a derived class
	 */
	
	public UserApp(int modu_type, TaskManager taskmanager) {
	
		queueChangedListeners = new Vector();
		configChangedListeners = new Vector();
		previewListeners = new Vector();
		colourChangedListeners = new Vector();
		LUTChangedListeners = new Vector();
		imposChangedListeners = new Vector();
		genipollChangedListeners = new Vector();
		icctweakChangedListeners = new Vector();
		densityLUTChangedListeners = new Vector();

		firebits_queue = 0;
		firebits_config = 0;
		firebits_preview = 0;
		firebits_colour = 0;
		firebits_lut = 0;
		firebits_impos = 0;
		firebits_genipoll = 0;
		firebits_icctweak = 0;
		firebits_densitylut = 0;
		
		queue_changed = false;
		config_changed = false;
		preview_changed = false;
		colour_changed = false;
		lut_changed = false;
		impos_changed = false;
		genipoll_changed = false;
		icctweak_changed = false;
		densitylut_changed = false;
				
		timing = false;
		
		// Broadcasts start enabled, and the broadcast switch image is chosen from this state in
		// setModules.
		broadcasts_enabled = true;
		
		// button actions fired from the buttons
		action_listener = new UserActionListener();
		
		// set parameters for vessel		
		this.app_type = modu_type;
		// The name and image set are derived from the type, so app_type must be assigned first.
		app_name = PopApp.getAppName(app_type);
		app_images = SSImages.getUserAppImageSet(app_type);

		queue_listener = new QueueListener();
		config_listener = new ConfigListener();
		preview_listener = new PrevListener();
		colour_listener = new ColourListener();
		curve_listener = new CurveListener();
		impos_listener = new ImposListener();
		genipoll_listener = new GenipollListener();
		icctweak_listener = new ICCTweakListener();
		densitylut_listener = new DensityLUTListener();

		// This is called last, after the listener lists and forwarders exist. With a null task
		// manager the comm server stays null and every add...Listener call only prints an error.
		setTaskManager(taskmanager);
		
	}
	
	
	//--- inner classes -----------------------------------------------------------
	private class UserActionListener implements ActionListener  {

		CommandCode comc;

		/** constructs a new ActionListener */
		UserActionListener() {
		}

		/**
		* Interface ActionListener implementor for buttons requiring immediate action
		* on pressing
		*/
		public void actionPerformed(ActionEvent e) 		{
			// Check for Command code source
			if (e.getSource() instanceof CommandCode) {
				// Only CommandCode sources are handled. The vendor button toggles the about box,
				// and the broadcast button toggles broadcasts.
				comc = (CommandCode)e.getSource();
				
				if (comc.getCommandCode()==CODE_VENDOR) {
				// vendor button has been pressed so toggle the about box ...
					getTaskManager().setAboutBoxVisible( !getTaskManager().isAboutBoxVisible());
				} else if (comc.getCommandCode()==CODE_BROADCASTS) {
					setBroadcastsEnabled(!areBroadcastsEnabled());
				}
			}
		}
	}

	private class QueueListener implements QueueChangedListener {
	
		/**
		 * This is where the queue window opens. Any bits still pending are merged into this event
		 * and sent together, and the timer is started so that later events within 5 seconds are
		 * held back.
		 */
		public void queueChanged(QueueChangedEvent event)	{		
			synchronized (UserApp.this) {
			if (!isLocked() && areBroadcastsEnabled() ) {
				if (!timing) {				
					firebits_queue = firebits_queue | event.getBits();
					dispatchQueueChangedEvent(firebits_queue);
					timing = true;
					if (queue_event_timer!=null) {
						synchronized (queue_event_timer) {
							queue_event_timer = null;
							queue_event_timer = new Timer(queue_event_timeable,
															QUEUE_DISPATCH_TIME_MS);
							queue_event_timer.start();
						}
					} else {
						queue_event_timer = new Timer(queue_event_timeable,
												QUEUE_DISPATCH_TIME_MS);
						queue_event_timer.start();
					}
				} else {
					// Inside an open window the event is only recorded. The expiring timer sends
					// the accumulated bits.
					firebits_queue = firebits_queue | event.getBits();
					queue_changed = true;
				}
			} else {
				firebits_queue = firebits_queue | event.getBits();
				queue_changed = true;
			}	
			}
		}

	}

	/**
	 * Config, preview, colour, LUT, impos, genipoll, ICC tweak and density LUT events follow one
	 * pattern. When unlocked with broadcasts enabled they are dispatched immediately, together
	 * with any bits still pending. Otherwise bits are ORed and kept for the flush in setBCBlocked.
	 * Example: bits 1 then 4 while locked become a single event with 5 on unlock.
	 */
	private class ConfigListener implements ConfigChangedListener {
	
		public void configChanged(ConfigChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_config = firebits_config | event.getBits();
				dispatchConfigChangedEvent(firebits_config);	
			} else {
				firebits_config = firebits_config | event.getBits();
				config_changed = true;
			}	
		}

	}
	
	private class PrevListener implements PreviewListener {
	
		public void previewChanged(PreviewEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_preview = firebits_preview | event.getBits();
				dispatchPreviewEvent(firebits_preview);	
			} else {
				firebits_preview = firebits_preview | event.getBits();
				preview_changed = true;
			}	
		}

	}

	private class ColourListener implements ColourChangedListener	{		
		public void colourChanged(ColourChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_colour = firebits_colour | event.getBits();
				dispatchColourChangedEvent(firebits_colour);	
			} else {
				firebits_colour = firebits_colour | event.getBits();
				colour_changed = true;
			}				
		}
	}

	private class CurveListener implements LUTChangedListener	{		
		public void LUTChanged(LUTChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_lut = firebits_lut | event.getBits();
				dispatchLUTChangedEvent(firebits_lut);	
			} else {
				firebits_lut = firebits_lut | event.getBits();
				lut_changed = true;
			}				
		}
	}

	private class ImposListener implements ImposChangedListener	{		
		public void imposChanged(ImposChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_impos = firebits_impos | event.getBits();
				dispatchImposChangedEvent(firebits_impos);	
			} else {
				firebits_impos = firebits_impos | event.getBits();
				impos_changed = true;
			}				
		}
	}

	private class GenipollListener implements GenipollChangedListener {		
		public void genipollChanged(GenipollChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_genipoll = firebits_genipoll | event.getBits();
				dispatchGenipollChangedEvent(firebits_genipoll);	
			} else {
				firebits_genipoll = firebits_genipoll | event.getBits();
				genipoll_changed = true;
			}				
		}
	}
	private class ICCTweakListener implements ICCTweakChangedListener {		
		public void icctweakChanged(ICCTweakChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_icctweak = firebits_icctweak | event.getBits();
				dispatchICCTweakChangedEvent(firebits_icctweak);	
			} else {
				firebits_icctweak = firebits_icctweak | event.getBits();
				icctweak_changed = true;
			}				
		}
	}
	private class DensityLUTListener implements DensityLUTChangedListener {		
		public void densityLUTChanged(DensityLUTChangedEvent event)	{		
			if (!isLocked() && areBroadcastsEnabled() ) {
				firebits_densitylut = firebits_densitylut | event.getBits();
				dispatchDensityLUTChangedEvent(firebits_densitylut);	
			} else {
				firebits_densitylut = firebits_densitylut | event.getBits();
				densitylut_changed = true;
			}				
		}
	}
}
