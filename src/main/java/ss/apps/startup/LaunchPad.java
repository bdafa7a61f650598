/*
 * Runs the launcher window of a client that talks to a server through the inherited comm server
 * and lets the user open the server's user apps. The window has a task list, up to three toolbar
 * rows of app buttons, a hidden NFR button and a progress bar used as the status line. Comms
 * status changes arrive in commsReady, which retitles the frame and calls resetEnvironment.
 * resetEnvironment rebuilds the launch menu and toolbar from the apps that oem_info reports,
 * leaving admin-only entries out when the local properties file marks restricted access. Menu,
 * list, notice and NFR events go to UserActionListener, while app buttons and launch items go to
 * AppActionListener, which does nothing until comms report status 1. The thumbnail app is limited
 * to one instance by a static flag that addUserApp and removeUserApp keep in step.
 */
package ss.apps.startup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.Properties;
import java.util.Vector;

import ss.apps.ClientConfiguration;
import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.thumbnail.Thumbnail;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BFrame;
import ss.awt.BList;
import ss.awt.BMenuItem;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.Notice;
import ss.awt.PopTip;
import ss.awt.ProgressBar;
import ss.awt.StatusBar;
import ss.awt.painters.UserApp_Painter;
import ss.basis.SSConstants;
import ss.comm.CommServer;
import ss.comm.event.CommsReadyEvent;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LanguageSelector;
import ss.guikits.MessageKit;
import ss.logerror.ServerLogPanel;

public class LaunchPad
    extends TaskManager
{

    /**
     * Static, so it is shared by every LaunchPad in the JVM. addUserApp sets it when it admits a
     * type 9 app and removeUserApp clears it when any Thumbnail is removed, so a second thumbnail
     * request returns null while one is open.
     */
    private static boolean  thumbnail_running = false;
    
    /**
     * Set once in constructor when os.name contains "Windows" and java.vendor contains the vendor
     * string tested there. It is public and static so other classes can read it; nothing in this
     * class reads it.
     */
    public static boolean  double_microsoft_wammy = false;
    private static final Point origin_pt = new Point(0, 0);
  
    private Frame		frame;	
    private UserActionListener	actionListener = new UserActionListener();
    private AppActionListener	appActionListener = new AppActionListener();
    private UserWindowListener	windowListener = new UserWindowListener();
    private Menu		launchMenu;
    private Menu		commandMenu;
    private Menu		utilitiesMenu;
    private Menu		helpMenu;
    /**
     * Relative path, so FileInputStream and FileOutputStream resolve it against the process
     * working directory. initProperties reads it, and the config_props_notice branch of
     * UserActionListener rewrites it.
     */
    private String CONFIG_FILENAME = "config/launch.prp";
    private Properties config_props;
    private Notice	       config_props_notice;
    /**
     * Property key holding the access mode. resetEnvironment defaults a missing key to the admin
     * value "0" and treats every other value, not just "1", as restricted.
     */
    private String CONF_APPACCESS_KEY = "karagiozis";
    private String CONF_APPACCESS_ADMIN_VALUE = "0";
    private String CONF_APPACCESS_RESTRICTED_VALUE = "1";
    private LanguageSelector languageSelector = null;
    private ClientConfiguration clientConfig = null;
    private ServerLogPanel 	server_log = null;
    private BPanel ppp = null;
    /**
     * Program run through Runtime.exec as the first array element. The second element is 0 or 1
     * depending on whether the frame is raised or lowered, and the third is the frame title in
     * double quotes.
     */
    private String WINCTRL_NAME = "sswinctrl" ;
    /**
     * resetEnvironment hands these out in order, one per app that oem_info reports, including
     * admin-only apps that restricted mode leaves out of the menu. For example, with the queue
     * manager and rip monitor absent, the control panel gets VK_1. The sixteen app blocks never
     * run past the nineteen entries.
     */
    private int[] key_sequence = 
	{KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, KeyEvent.VK_5,
	 KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9, KeyEvent.VK_A,
	 KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_E, KeyEvent.VK_F,
	 KeyEvent.VK_G, KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_J,};
    
    private StatusBar		status_bar;
    private BList		task_list;
    private DefaultDataModel	task_model;
    /**
     * fillToolbar puts the first row of buttons in toolbar1, the second in toolbar2, and every
     * later row in toolbar3.
     */
    private BPanel		toolbar1,toolbar2,toolbar3;
    /**
     * Parallel lists: addToolbarButton appends one button and its tip together, and clearToolbar
     * removes them from the front together, so element n of each belongs to the same app.
     */
    private Vector		button_vec;
    private Vector		poptip_vec;
    BPanel 		task_panel;
    private Notice		init_not_notice;
    private Notice		init_middleof_notice;
    
    private Notice		nfr_notice;
    private BButton		nfr_button = null;
    private ProgressBar		progress_bar = null;
    
    private UserKeyListener	key_listener = new UserKeyListener();

    /**
     * Goes through setMessage(String), so the bar keeps its current percentage and the call does
     * nothing before createGUI has run.
     */
    private final void clearMessage() { setMessage(""); }

    public void setMessage(String message) 
    {
	// This method should not be called before the GUI is loaded ...
	if (progress_bar == null) {
	    return;
	}
	// Reuses the bar's current value so that changing the text never moves the bar. For example,
	// after status 1 sets it to 100, later messages stay at 100.
	setMessage (message, progress_bar.getValue());
    }
    
    private final void setMessage(String message, int percentage) 
    {
	// No null check here. Callers reach this only after progress_bar exists, either through the
	// guarded overload or from commsReady.
	progress_bar.setMessage(message, percentage);
    }
    
    // Called when the comms status changes:
    private final synchronized void resetEnvironment(int init_status, boolean enable) 
    {
	// i indexes key_sequence and advances only inside the blocks for apps that are present, so
	// shortcut keys stay contiguous over the available apps.
	int		i = 0;
        boolean         isAdmin = true;
	
        // Access defaults to admin. It turns restricted only when config_props exists and holds a
        // value other than "0" under the access key, so a missing or unreadable file shows every
        // app.
        if(config_props != null) {
            String v;
            v = config_props.getProperty(CONF_APPACCESS_KEY, CONF_APPACCESS_ADMIN_VALUE);
            isAdmin = v.equals(CONF_APPACCESS_ADMIN_VALUE);
        }
	
	// Ok, let's work through our file menus and tools ...
	if (toolbar1 != null && toolbar2 != null)
	    clearToolbar();

	// The launch menu is emptied on every call. Only status 1 adds app items, so for any other
	// status the menu ends up holding just the quit item and the toolbar stays empty, because
	// clearToolbar ran above.
	if (launchMenu != null) {
	    launchMenu.removeAll();
	    if (init_status == 1) {
		
		if (oem_info == null) {
		    System.err.println(this.getClass() + " -- resetEnvironment() "
				       + "** Error:: oem_info is null" );
		}
		
		// QMANAGER
		if (oem_info.hasApp(1)) {
		    MenuItem	mi;
		    int 	id = 1;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    // The shortcut is consumed before any admin check, so an app keeps the same key in
		    // admin and restricted mode even when an earlier admin-only item is hidden.
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("QMANAGER");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    // This only queues the button in button_vec and poptip_vec. The buttons are placed on
		    // the toolbars by fillToolbar once every app block has run.
		    addToolbarButton(id, "QMANAGER");
		} else {
		    // The queue manager doesn't exist, so we close
		    // all the open frames right now:
		    killAll(1);
		}
		
		// RIPMON
		if (oem_info.hasApp(2)) {
		    MenuItem	mi;
		    int 	id = 2;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("RIPMON");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "RIPMON");
		} else {
		    // The rip monitor doesn't exist, so we close
		    // all the open frames right now:
		    killAll(2);
		}
		
		// CTRLPANEL
		if (oem_info.hasApp(3)) {
		    MenuItem	mi;
		    int 	id = 3;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("CTRLPANEL");
		    mi.setFont(SSConstants.menuItemFont);
		    // In restricted mode the item is built but neither added nor given a toolbar button.
		    // Its open windows are left alone, because killAll runs only when oem_info lacks the
		    // app.
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "CTRLPANEL");
		    }
		} else {
		    // The control panel doesn't exist, so we close
		    // all the open frames right now:
		    killAll (3);
		}
		
		// GRADATION EDITOR
		if (oem_info.hasApp(6)) {
		    MenuItem	mi;
		    int 	id = 6;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("GRAD");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "GRAD");
		    }
		} else {
		    // The gradation editor doesn't exist, so we close
		    // all the open frames right now:
		    killAll (6);
		}
		
		// SWATCH EDITOR
		if (oem_info.hasApp(4)) {
		    MenuItem	mi;
		    int 	id = 4;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("SWATCHEDITOR");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
			launchMenu.add(mi);
			addToolbarButton(id, "SWATCHEDITOR");
		    }
		} else {
		    // The Swatch editor doesn't exist, so we close
		    // all the open frames right now:
		    killAll (4);
		}
		
		// REPLACE EDITOR
		if (oem_info.hasApp(11)) {
		    MenuItem	mi;
		    int 	id = 11;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("REPLACEEDITOR");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "REPLACEEDITOR");
		    }
		} else {
		    // The Replace editor doesn't exist, so we close
		    // all the open frames right now:
		    killAll (11);
		}
		
		// SIGNATURE EDITOR
		if (oem_info.hasApp(14)) {
		    MenuItem	mi;
		    int 	id = 14;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("SIGNATUREEDITOR");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "SIGNATUREEDITOR");
		    }
		} else {
		    // The signature editor doesn't exist, so we close
		    // all the open frames right now:
		    killAll (14);
		}
		
		// THUMBNAIL
		if (oem_info.hasApp(9)) {
		    MenuItem	mi;
		    int 	id = 9;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("THUMBNAIL");
		    mi.setFont(SSConstants.menuItemFont);
		    // Always listed, whatever the access mode. The one-instance rule is enforced at launch
		    // by AppActionListener and addUserApp, not here.
		    launchMenu.add(mi);
		    addToolbarButton(id, "THUMBNAIL");
		} else {
		    // The thumbnail app doesn't exist, so we close
		    // all the open frames right now (should only be one as we don't
		    // allow cloning of the thumbnail app):
		    killAll(9);
		}
		
		// PRINTGALLERY/PRINTCENTRE
		if (oem_info.hasApp(12)) {
		    MenuItem	mi;
		    int 	id = 12;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("PRINTGALLERY");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "PRINTGALLERY");
		} else {
		    // The print gallery doesn't exist, so we close
		    // all the open frames right now:
		    killAll (12);
		}
		
		// STATUS
		if (oem_info.hasApp(13)) {
		    MenuItem	mi;
		    int 	id = 13;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("STATUS");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "STATUS");
		    
		} else {
		    // The status thingmyjig doesn't exist, so we close
		    // all the open frames right now:
		    killAll (13);
		}
		
		// GENIPOLL
		if (oem_info.hasApp(15)) {
		    MenuItem	mi;
		    int 	id = 15;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("GENIPOLL");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "GENIPOLL");
		    }
		} else {
		    // The polling app doesn't exist, so we close
		    // all the open frames right now:
		    killAll (15);
		}
		
		// DBMANAGER
		if (oem_info.hasApp(16)) {
		    MenuItem	mi;
		    int 	id = 16;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("DBMANAGER");
		    mi.setFont(SSConstants.menuItemFont);
		    if (isAdmin == true) {
		        launchMenu.add(mi);
		        addToolbarButton(id, "DBMANAGER");
		    }
		} else {
		    // The Data Base manager doesn't exist, so we close
		    // all the open frames right now:
		    killAll (16);
		}
		
		// ICCTWEAKEDITOR
		if (oem_info.hasApp(17)) {
		    MenuItem	mi;
		    int 	id = 17;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("ICCTWEAKEDITOR");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "ICCTWEAKEDITOR");
		} else {
		    // The ICC tweak editor doesn't exist, so we close
		    // all the open frames right now:
		    killAll (17);
		}
		
		// LINEARISER
		if (oem_info.hasApp(19)) {
		    MenuItem	mi;
		    int 	id = 19;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("LINEARISER");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "LINEARISER");
		} else {
		    // The Lineariser doesn't exist, so we close
		    // all the open frames right now:
		    killAll (19);
		}
		
		// PAPERPROFILEMODIFIER
		if (oem_info.hasApp(20)) {
		    MenuItem	mi;
		    int 	id = 20;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("PAPERPROFILEMODIFIER");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "PAPERPROFILEMODIFIER");
		    
		} else {
		    // The Paper Profile Modifier doesn't exist, so we close
		    // all the open frames right now:
		    killAll (20);
		}
		
		// DENSITOMETER
		if (oem_info.hasApp(21)) {
		    MenuItem	mi;
		    int 	id = 21;
		    mi = new MenuItem(EnumKit.getLabel(100, id));
		    mi.addActionListener(appActionListener);
		    mi.setShortcut(new MenuShortcut(key_sequence[i++]));
		    mi.setActionCommand("DENSITOMETER");
		    mi.setFont(SSConstants.menuItemFont);
		    launchMenu.add(mi);
		    addToolbarButton(id, "DENSITOMETER");
		} else {
		    // The Densitometer doesn't exist, so we close
		    // all the open frames right now:
		    killAll (21);
		}

		
		// Insert menu separator
		MenuItem	mi = new MenuItem("-");
		// An AWT MenuItem labelled "-" is drawn as a separator line between the app items and the
		// quit item.
		launchMenu.add(mi);
		
		// Lays out every button queued by the blocks above; with no apps present it just leaves
		// the three toolbars empty.
		fillToolbar();
		
		// setMessage(String) keeps the bar's value, which commsReady has set to 100 just before
		// this call for status 1.
		setMessage("Welcome to " + oem_info.productname );
	    }
	    // add the quit command:
	    BMenuItem	mi = ActionKit.createMenuItem(18, actionListener);
	    // Added last for every status and every access mode, so the launch menu always offers a
	    // way to quit.
	    launchMenu.add(mi);
	}

    
	if (commandMenu != null) {
	    // enable is false only for status -1, so the command items are greyed out while
	    // initialisation is in progress. On systems where createMenuBar built no command menu,
	    // this is skipped.
	    commandMenu.setEnabled(enable);
	}
	if (task_panel != null) {
	    task_panel.setEnabled(enable);
	}
	if( aboutbox != null)
	{
	    aboutbox.setInfos( product_info, oem_info );
	}
	
	// Substring test: any producttype containing "NFR" anywhere, such as "XNFR2", shows the
	// button. A null product_info or producttype hides it.
	boolean is_nfr = (product_info != null) && 
	    (product_info.producttype != null) && 
	    (product_info.producttype.indexOf("NFR") != -1);
	
	nfr_button.setVisible( is_nfr );
	
	// The toolbar contents and button visibility changed above, so each container is invalidated
	// and the frame revalidated to recompute sizes before the next paint.
	nfr_button.invalidate();
	task_list.invalidate();
	toolbar1.invalidate();
	toolbar2.invalidate();
	toolbar3.invalidate();
	toolbar1.validate();
	toolbar2.validate();
	toolbar3.validate();
	
	toolbar1.setEnabled(true);
	toolbar2.setEnabled(true);
	toolbar3.setEnabled(true);
	task_panel.invalidate();
	frame.invalidate();
	frame.validate();
	task_panel.validate();
	
    }

    private final void addToolbarButton(int app_id, String label) 
    {
	// Uses image 0 as the normal face and image 3 as the disabled face, so the image set for every
	// app id must hold at least four images.
	Image[]		img = SSImages.getUserAppImageSet(app_id);
	BButton		b = new BButton(img[0]);
	
	b.setDisabledImage(img[3]);
	
	b.addActionListener(appActionListener);
	b.setActionCommand(label);
	// The tip uses the app's display name from PopApp rather than the action command string passed
	// as label.
	PopTip pt = new PopTip(b, PopApp.getAppName(app_id));
	
	poptip_vec.addElement(pt);
	button_vec.addElement(b);
    }

    /**
     * Removes the components first, then drains the parallel vectors pair by pair from the front
     * until button_vec is empty.
     */
    private final void clearToolbar() 
    {
	toolbar1.removeAll();
	toolbar2.removeAll();
	toolbar3.removeAll();
	
	while (button_vec.size() > 0) {
	    BButton b = (BButton)button_vec.firstElement();
	    PopTip p = (PopTip)poptip_vec.firstElement();
	    // Clearing the tip text and the button image and text drops their references before the
	    // button is released.
	    p.setTipText(null);
	    b.removeActionListener(actionListener);
	    b.setDefaultImage(null);
	    b.setText(null);
	    button_vec.removeElement(b);
	    poptip_vec.removeElement(p);
	    try {
		b.finalize();
	    }
	    catch (Throwable e) {
		System.err.println(this.getClass() + " ** Error:: clearToolbar() "
				   + "caught: " + e );
	    }
	    b = null;
	    p = null;
	}
    }
    
    /**
     * Chooses a column count from the button total, then fills rows left to right, moving to the
     * next toolbar each time a row is full.
     */
    private final void fillToolbar() 
    {
	int		rows, cols;
	int		col;
	int		i;
	int		count;
	Container	c;
	GridBagLayout	gb;
	GridBagConstraints gbc;
	BButton		bb;
	
	toolbar1.removeAll();
	toolbar2.removeAll();
	toolbar3.removeAll();
	
	if (button_vec.size() > 0) {
	    // Five columns is the default when no special case applies. For example, 7 buttons give
	    // rows of 5 and 2.
	    cols = 5;
	    rows = 1;
	    count = button_vec.size();
	    
	    // Some special cases ...
	    if (count == 11) {
		cols = 4;
	    } else if (count == 13) {
		cols = 5;
	    } else if ((count % 5) == 0) {
		cols = 5;
	    } else if ((count % 4) == 0) {
		cols = 4;
	    } else if ((count % 3) == 0) {
		cols = 3;
	    }
	    
	    // Relies on createGUI having given each toolbar its own GridBagLayout. Each toolbar keeps
	    // the constraints registered for its own buttons.
	    gb = (GridBagLayout)toolbar1.getLayout();
	    gbc = new GridBagConstraints();
	    c = toolbar1;
	    
	    gbc.insets = SSConstants.INSETS_NONE;
	    gbc.fill = GridBagConstraints.HORIZONTAL;
	    gbc.gridy = 0;
	    // weightx 1.0 spreads spare width evenly over the columns, so a short row stretches across
	    // the whole toolbar.
	    gbc.weightx = 1.0;
	    
	    for (i = 0, col = 0; i < count; i++) {
		bb = (BButton)button_vec.elementAt(i);
		
		// Row full: continue on the next toolbar
		if (col == cols) {
		    col = 0;
		    rows++;
		    // gridy keeps counting across toolbars, so toolbar2's row sits at gridy 1 and
		    // toolbar3's rows start at 2. GridBagLayout packs empty rows away, so this only orders
		    // rows within one panel.
		    gbc.gridy++;
		    
		    // From the third row on, everything goes to toolbar3. For example, 16 buttons with
		    // four columns put rows three and four both in toolbar3.
		    if (rows == 2) {
			gb = (GridBagLayout)toolbar2.getLayout();
			c = toolbar2;
		    } else if (rows > 2) {
			gb = (GridBagLayout)toolbar3.getLayout();
			c = toolbar3;
		    }
		}
		
		gbc.gridx = col;
		col++;
		
		gb.setConstraints(bb, gbc);
		c.add(bb);		
	    }
	}
	toolbar1.invalidate();
	toolbar2.invalidate();
	toolbar3.invalidate();
	frame.validate();	 
    }
    
    /**
     * Builds the launch, command, utilities and help menus with ActionKit, all wired to
     * actionListener. The launch menu starts with only the quit item until resetEnvironment fills
     * it.
     */
    private final void createMenuBar() 
    {	
	MenuBar		mb = new MenuBar();
	Menu		m;
	BMenuItem	mi;
	String		dummy = null;
	
	// Create our lovely menus ...
	// App / Command / Utilities (and maybe Window???) / Help
	
	// **** LAUNCH...
	launchMenu = ActionKit.createMenu( 50100, actionListener );
	// launchMenu is kept in a field because resetEnvironment empties and refills it on every comms
	// status change.
	m = launchMenu;

	
	// add the items:
	mi = ActionKit.createMenuItem( 18, actionListener );
	m.add(mi);

	mb.add(m);
	
	
	try {
	    dummy = System.getProperty("os.name");
	} catch (SecurityException e) {
	    System.err.println(this.getClass() + " ===> " + e);
	}
	
	// **** COMMAND...
	if (dummy.indexOf("Mac") == -1) {
	    // Built only when os.name does not contain "Mac". Elsewhere commandMenu stays null, which
	    // resetEnvironment and the listener handle by comparing against it.
	    commandMenu = ActionKit.createMenu( 50101, actionListener );
	    m = commandMenu;
	    
	    // add the items:
	    mi = ActionKit.createMenuItem( 1001, actionListener );
	    // The action command is overwritten with a number string that UserActionListener parses.
	    // Two items share 7601 (send frames back) and two share 7602 (bring frames forward), and
	    // the handler tells each pair apart only by whether the item's shortcut uses Shift.
	    mi.setActionCommand( Integer.toString( 7601 ) );
	    m.add(mi);
	    
	    mi = ActionKit.createMenuItem( 1007, actionListener );
	    mi.setActionCommand( Integer.toString( 7602 ) );
	    m.add(mi);
	    
	    mi = ActionKit.createMenuItem( 1002, actionListener );
	    mi.setActionCommand( Integer.toString( 7601 ) );
	    m.add(mi);
	    
	    mi = ActionKit.createMenuItem( 1008, actionListener );
	    mi.setActionCommand( Integer.toString( 7602 ) );
	    m.add(mi);
	}
	mb.add(m);
    	
	
	// **** UTILITIES...
	utilitiesMenu = ActionKit.createMenu( 50102, actionListener );
	m = utilitiesMenu;
	
	// add the items:
	m.add(ActionKit.createMenuItem(1005, actionListener));
	m.add(ActionKit.createMenuItem(1003, actionListener));
	m.add(ActionKit.createMenuItem(1004, actionListener));
	// Applets can't choose servers:
	if (SSConstants.APPLET_CLIENT == null) {
	    mi = ActionKit.createMenuItem(1006, actionListener);
	    // The true argument makes the shortcut need Shift together with the platform's menu
	    // modifier key.
	    mi.setShortcut(new MenuShortcut(KeyEvent.VK_C, true));
	    m.add(mi);
	}
	// Each utilities item is told apart in the listener by its "CMD_" action command, for example
	// "CMD_1000" for the status display opened through showStatus.
	mi = ActionKit.createMenuItem(1000, actionListener);
	mi.setShortcut(new MenuShortcut(KeyEvent.VK_S, true));
	m.add(mi);
        mi = ActionKit.createMenuItem(1010, actionListener);
	mi.setShortcut(new MenuShortcut(KeyEvent.VK_L, true));
	m.add(mi);
        m.add(ActionKit.createMenuItem(1009, actionListener));
        m.add(ActionKit.createMenuItem(1011, actionListener));
	
	mb.add(m);
	
	
	// **** HELP...
	helpMenu = ActionKit.createMenu( 50103, actionListener );
	m = helpMenu;
	
	// add the items:
	m.add(ActionKit.createMenuItem(0, actionListener));
	// Set help menu:
	mb.setHelpMenu(helpMenu);
	

	// Set the menu bar
	frame.setMenuBar(mb);    	
    }
    
    
    // **** START/STOP ROUTINES
    
    // Really should have a lock object ...
    public void exitLaunchPad() 
    {
	// Shutdown runs in a fixed order: close all user apps, dispose the notices, save client
	// properties, clean up comms, then dispose the frame. Properties are saved while commServer is
	// still set.
	setMessage(MessageKit.getMessage(11100)	
		   + "...");
	
	killAll();
	
	// Each notice is cleared, disposed and nulled so that a second call finds nothing left to
	// dispose.
	if (init_not_notice != null) {
	    init_not_notice.clearClientData();
	    init_not_notice.dispose();
	    init_not_notice = null;
	}	
	if (init_middleof_notice != null) {
	    init_middleof_notice.clearClientData();
	    init_middleof_notice.dispose();
	    init_middleof_notice = null;
	}
	if (nfr_notice != null) {
	    nfr_notice.clearClientData();
	    nfr_notice.dispose();
	    nfr_notice = null;
	}

	saveClientProperties();

	commServer.cleanup();
	commServer = null;
	
	frame.dispose();
	frame = null;
	
	// Exit with no errors
	if (SSConstants.APPLET_CLIENT == null) {
	    System.exit(0);
	}
    }
    
    /**
     * Each notice is created once and reused. UserActionListener recognises them by identity, so
     * they must not be replaced while they can still fire.
     */
    private final void createNotices() 
    {
	String[]	args;
	
	// Init not completed ...
	if (init_not_notice == null) {
	    args = new String[5];
	    args[0] = "Initialise";
	    args[1] = "Quit";
	    args[2] = "The system has not initialised properly.";
	    args[3] = "Until the system has completed initialisation,";
	    args[4] = "you cannot run any applications.";
	    // For this notice, UserActionListener retries initialisation through getInitMisc when
	    // getResult is non-null and exits otherwise.
	    init_not_notice = new Notice(52293, args, getRootFrame());
	    init_not_notice.setTitle("Ooops!");
	    init_not_notice.addActionListener(actionListener);
	}
	
	// Init in progress ...
	if (init_middleof_notice == null) {
	    args = new String[4];
	    args[0] = null;
	    args[1] = "OK";
	    args[2] = "The system has not finished initialising.";
	    args[3] = "Try again in a few seconds";
	    // Shown by isCommsReady while the status is -1. Its listener branch takes no action, so
	    // closing it simply dismisses it.
	    init_middleof_notice = new Notice(52293, args, getRootFrame());
	    init_middleof_notice.setTitle("Ooops!");
	    init_middleof_notice.addActionListener(actionListener);
	}
    }

    private final void createGUI() 
    {
	Container  	c;
	GridBagLayout	gb;
	GridBagLayout	tgb;
	GridBagConstraints gbc;
	
	// Row weights {1, 0, 0} let the task panel take all spare height while the NFR button and
	// progress bar keep their preferred heights.
	double[]	rw = {1.0, 0.0, 0.0};
	double[]	cw = {1.0};
	
	gb = new GridBagLayout();
	gb.rowWeights = rw;
	gb.columnWeights = cw;
	c = new BPanel(gb);
	
	Color frame_col = new Color(152, 40, 222);
	frame.setBackground(frame_col);
	
	// Create task panel
	double[]	trw = {1.0, 0.0, 0.0};
	double[]	tcw = {1.0};
	
	tgb = new GridBagLayout();
	tgb.rowWeights = trw;
	tgb.columnWeights = tcw;
	task_panel = new BPanel(tgb);
	
	task_panel.setBackground(frame_col.darker());
	
	gbc = new GridBagConstraints();
	int trow = 0;	
	
	Color task_col = Color.lightGray;

	
	// Create task list
	task_list = new BList(10);
	task_list.setHeaderWidth(300);
	// The Shift+F9 shortcut in UserKeyListener works only while the task list has keyboard focus,
	// since this is the only component it is attached to.
	task_list.addKeyListener(key_listener);
	
	task_list.setVisibleRowCount(8);
	task_list.setBackground(task_col);
	UserApp_Painter p = new UserApp_Painter(task_list);
	task_list.setPainter(p);
	task_list.getSelectionModel().setSelectionMode(1);
	task_list.addActionListener(actionListener);
	// The cast assumes BList's default data model is a DefaultDataModel. updateDisplay and the
	// listeners read UserApp objects back from it by selected index.
	task_model = (DefaultDataModel)task_list.getDataModel();
	
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = SSConstants.INSETS_GAP_ALL;
	gbc.gridy = trow++;
	
	tgb.setConstraints(task_list, gbc);
	task_panel.add(task_list);
	
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
	
	// Create toolbar panels ... 
	button_vec = new Vector();
	poptip_vec = new Vector();
	
	

	double[] v = {0.0};
	GridBagLayout g = new GridBagLayout();
	g.rowWeights = v;
	toolbar1 = new BPanel(g);	
	toolbar1.setBackground(task_col);
	gbc.insets = SSConstants.INSETS_GAP_xLxR;
	gbc.gridy = trow++;
	tgb.setConstraints(toolbar1, gbc);
	task_panel.add(toolbar1);	
	
	g = new GridBagLayout();
	g.rowWeights = v;
	toolbar2 = new BPanel(g);
	toolbar2.setBackground(task_col);
	gbc.insets = SSConstants.INSETS_GAP_xLxR;
	gbc.gridy = trow++;
	tgb.setConstraints(toolbar2, gbc);
	task_panel.add(toolbar2);
	
	g = new GridBagLayout();
	g.rowWeights = v;
	toolbar3 = new BPanel(g);
	toolbar3.setBackground(task_col);
	gbc.insets = SSConstants.INSETS_GAP_xLBR;
	gbc.gridy = trow++;
	tgb.setConstraints(toolbar3, gbc);
	task_panel.add(toolbar3);	
	
	gbc = new GridBagConstraints();
	int row = 0;	
		
	gbc.gridx = 0;
	gbc.gridy = row++;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = SSConstants.INSETS_BIG_GAP_ALL;
	gb.setConstraints(task_panel, gbc);
	c.add(task_panel);
		
	// Falls back to a text button when no NFR image is available. Either way the button stays
	// hidden until resetEnvironment finds "NFR" in the product type.
	Image nfr_image = SSImages.getNFRImage();
	if (nfr_image != null)
	{
	    nfr_button = new BButton(nfr_image);
	    nfr_button.setLookFeelMode(7);
	}
	else
	{
	    nfr_button = new BButton("NFR - Not For Resale");
	    nfr_button.setDefaultTextColor(Color.orange);
	    nfr_button.setSelectedTextColor(Color.yellow);
	}
	nfr_button.setVisible(false);
	nfr_button.addActionListener(actionListener);
	gbc.gridy = row++;
	gbc.insets = SSConstants.INSETS_BIG_GAP_xLBR;
	gb.setConstraints(nfr_button, gbc);
	c.add(nfr_button);
	
	// Range 0 to 100 starting at 0. commsReady sets it to 100 on status 1 and passes event
	// percentages through on status -1.
	progress_bar = new ProgressBar(0, 100, 0);
	progress_bar.setMessageMode(true);
	progress_bar.setMessage("");
	progress_bar.setTextColour(Color.white);
	gbc.gridy = row++;
	gbc.insets = SSConstants.INSETS_NONE;
	gb.setConstraints(progress_bar, gbc);
	c.add(progress_bar);
	
	frame.add(c, "Center");			   
    }


    // initializer main
    // should be called for new'ing as an application
    public static void main(String[] args) 
    {
	// Arguments: none means a null server name, one is the server name with port -1, and two are
	// server and port. An unparsable port such as "9x" stays -1.
	LaunchPad 	lp = null;
	
	try {
	    if (args.length == 1) {
		lp = new LaunchPad(args[0]);
	    } else if (args.length == 2) {
		int port = -1;
		try
		{
		    port = Integer.parseInt( args[ 1 ] );
		}
		catch( NumberFormatException e )
		{
		    ;
		}
		lp = new LaunchPad (args[0], port);
	    } else {
		lp = new LaunchPad(null);
	    }
	} catch (ConnectException e) {
	    System.err.println("LaunchPad.main() >" + e.getMessage() + "<");
	    e.printStackTrace();
	}
    }
    
    public void updateDisplay() 
    {
	// Rebuilds the list contents through task_model.add(this), then shows message 11101, or 11102
	// when this task manager reports size 0.
	task_model.removeAll();
	task_model.add(this);
	
	setMessage(MessageKit.getMessage(11101));
	if (size() == 0) {
	    setMessage(MessageKit.getMessage(11102));
	}
    }

    public Frame getRootFrame() 
    {
	// The null is only logged and is still returned; it happens before the constructor has built
	// the frame.
	if (frame == null) {
	    System.err.println(this.getClass() + " ---< frame == null >---");
	}    
	return frame;
    }
    
    public PopApp getRootPopApp() 
    {
	Rectangle	bounds;
	// Returns a new PopApp on each call, holding the launcher frame's current bounds and the fixed
	// apptype and vesseltype values set here.
	PopApp		pa = new PopApp();
	
	bounds = frame.getBounds();	
	pa.apptype = 0;
	pa.vesseltype = 3000;
	pa.x = bounds.x;
	pa.y = bounds.y;
	pa.width = bounds.width;
	pa.height = bounds.height;
	
	return pa;
    }
    
    private final void loadDesk(boolean web) 
    {
	// restoreDesktop's web flag comes from the menu: "CMD_1003" passes false and "CMD_1004" passes
	// true.
	super.restoreDesktop(web);
    }
    
    private final void saveDesk() 
    {
	super.saveDesktop();
    }
    
    //	return true if the comms are completely initialised:
    private final boolean isCommsReady()
    {
	// Status -1 shows the try-again notice, 0 shows the initialise-or-quit notice, and 1 returns
	// true. Any other status, for example 3, returns false without showing anything.
	boolean ready = false;
	CommServer commServer = getCommServer();
	
	switch (commServer.getInitStatus())
	{
	case -1:
	    init_middleof_notice.setVisible(true);
	    break;
	case 0:
	    init_not_notice.setVisible(true);
	    break;
	case 1:
	    ready = true;	
	} // switch
	return ready;
    }

    public void commsReady(CommsReadyEvent event) {
	// Title markers follow the status: " ... " for -1 and 2, " ! " for 0 and 4, "@" for 1 and 3.
	// Status 2 builds the title from server_name and server_port rather than the remote address
	// and does not call resetEnvironment.
	switch (event.getInitStatus()) {
	case -1:
	    frame.setTitle(PopApp.getAppName(0) + " ... "
                           + commServer.getRemoteAddress().getHostName() + ":"
                           + commServer.getRemotePort());
	    resetEnvironment(event.getInitStatus(), false);
	    setMessage(event.message, event.percentage);
	    break;
	case 0:
	    frame.setTitle(PopApp.getAppName(0) + " ! "
                            + commServer.getRemoteAddress().getHostName() + ":"
                            + commServer.getRemotePort());
	    resetEnvironment(event.getInitStatus(), true);
	    setMessage(MessageKit.getMessage(11106));
	    break;
	case 1:
	    frame.setTitle( PopApp.getAppName( 0 ) + "@"
			    +  commServer.getRemoteAddress().getHostName()+ ":"
			    +  commServer.getRemotePort());
	    // Set before resetEnvironment so that the welcome message it writes through
	    // setMessage(String) keeps this 100 percent value.
	    progress_bar.setValue(100);
	    resetEnvironment(event.getInitStatus(), true);
	    break;	
	case 2:
	    frame.setTitle( PopApp.getAppName( 0 ) + " ... "
			    + commServer.server_name + ":" + commServer.server_port );
	    setMessage( MessageKit.getMessage(11103) + ": "
			+ commServer.server_name+ "..." );
	    break;
	case 3:
	    frame.setTitle( PopApp.getAppName( 0 ) + "@"
			    +  commServer.getRemoteAddress().getHostName()+ ":"
			    +  commServer.getRemotePort());
	    resetEnvironment(event.getInitStatus(), true);
	    setMessage(MessageKit.getMessage(11104));
	    break;
	case 4:
	    frame.setTitle( PopApp.getAppName( 0 ) + " ! "
			    +  commServer.server_name + ":"
			    +  commServer.server_port );
	    resetEnvironment(event.getInitStatus(), true);
	    setMessage(MessageKit.getMessage(11105));
	} // switch
    }
    
    
    private final void setGUIEnabled(boolean b) 
    {
    }
    
    private final void initProperties()
    {
        FileInputStream stream;
        
        if(config_props == null)
        {
            // An existing config_props is reused, so load merges the file's entries into it
            // instead of starting afresh.
            config_props = new Properties();
        }

        try
        {
            stream = new FileInputStream(CONFIG_FILENAME);
            config_props.load(stream);
            stream.close();
            stream = null;
        }
        catch(FileNotFoundException e)
        {
            String[] str = new String[14];
            
            str[0] = "Admin user";
            str[1] = "Restricted access";
            str[2] = "This is the first time";
            str[3] = "you are running the client on this machine.";
            str[4] = " ";
            str[5] = "Choose how you want the client to run";
            str[6] = " ";
            str[7] = "Admin user: complete access to all applications";
            str[8] = "including the ability to create, modify and delete any settings";
            str[9] = " ";
            str[10] = "Restricted access: can perfom all operations on jobs";
            str[11] = "but has no access to the server settings";
            str[12] = " ";
            str[13] = "(your choice will take effect next time you connect)";


            // The user's answer is handled asynchronously in the config_props_notice branch of
            // UserActionListener, which stores the access value and writes CONFIG_FILENAME.
            config_props_notice = new Notice(52293, 
                                             str, getRootFrame());
            config_props_notice.setTitle("Configure access mode");
            config_props_notice.addActionListener(actionListener);
            config_props_notice.setVisible(true);
        }
        catch(IOException e)
        {    
            // On a read error the properties stay as loaded so far, often empty, and
            // resetEnvironment then falls back to admin access.
            System.err.println(this.getClass() + " ** Properties file failed to load");
        }
    } // initProperties()
    
    /**
     * Order matters. The frame must exist before the menu bar, the GUI and the notices, which use
     * getRootFrame. The GUI is built before startComms because commsReady touches progress_bar,
     * the toolbars and nfr_button. initProperties runs once the frame is visible, so a first-run
     * notice opens over it, and before getInitMisc, whose status 1 builds the menus for the access
     * mode read there.
     */
    private final void constructor() throws ConnectException
    {
	Properties properties = System.getProperties();
	if ((properties.getProperty("os.name").indexOf("Windows") != -1 ) &&
	    (properties.getProperty("java.vendor").indexOf("Microsoft") != -1) ) {
	    // Sets the public static flag only when both system properties contain their substrings. A
	    // missing os.name or java.vendor property would make indexOf fail here.
	    double_microsoft_wammy = true;
	}

	Image[]		img;
	
	frame = new BFrame();
	frame.addWindowListener(windowListener);
	
	// Set title
	frame.setTitle(EnumKit.getLabel(100, 0));
	
	// Set window icon:
	img = SSImages.getUserAppImageSet(0);
	// The window icon is image 1 of the launcher's set, while toolbar buttons use images 0 and 3
	// of their app's set.
	frame.setIconImage(img[1]);
	
	// Manual layout and positioning
	createMenuBar();     
	createGUI();
	createNotices();
	// Sets the early clients startup size:
	frame.setSize(new Dimension(280, 400));
	
	frame.doLayout();	
	frame.setVisible(true);
	// Sets the early top-left positioning:
	frame.setLocation(100,100);
	
	startComms();
	// logPanel is taken after startComms, and the "CMD_1010" utilities item later calls
	// setVisibleCentered on it.
	server_log = logPanel;
	
	initProperties();
	
	commServer.getInitMisc();
	
    } // constructor

    public UserApp addUserApp(int user_app_type, int vessel_type) 
    {
	// Type 9 is admitted only while thumbnail_running is false. The flag is set before delegating,
	// and a second request returns null without reaching the superclass.
	if (user_app_type == 9) {
	    if (!thumbnail_running) {
		thumbnail_running = true;
		return super.addUserApp(user_app_type, vessel_type);
	    } else {
		return null;
	    }
	}
	return super.addUserApp(user_app_type, vessel_type);
    }
    
    public boolean removeUserApp(UserApp user_app) 
    {
	// Any Thumbnail instance clears the static flag before removal is delegated, so a new
	// thumbnail can be opened afterwards.
	if (user_app instanceof Thumbnail) {
	    thumbnail_running = false;
	}
	return super.removeUserApp(user_app);
    }

    // Constructor
    public LaunchPad( String server_name ) throws ConnectException {
	// -1 stands for no port argument, the same value main passes when the port argument cannot be
	// parsed.
	super(server_name, -1);
	constructor();
    } 
    
    public LaunchPad( String server_name, int port ) throws ConnectException {
	super(server_name, port);
	constructor();
    }

    
    // **** Inner classes
    
    // window action to cancel, start and generally keep us in the system
    private class UserActionListener 
	implements ActionListener 
	{	
	    /**
	     * Scratch fields reused on every event; apart from uapp, nothing in them is read across
	     * calls.
	     */
	    MenuItem	mi;
	    BButton         button;
	    BList		blist;
	    Notice		notice;
	    ActionNotice	anotice;
	    int 		command;
	    Menu		m;
	    int[]		selected;
	    // Kept between events: a double click acts on the app chosen by the single click
	    UserApp		uapp;

	    /**
	     * Dispatches on the event source type in the order BList, MenuItem, ActionNotice, Notice,
	     * BButton. ActionNotice is tested before Notice, so an object of both types always takes
	     * the ActionNotice branch.
	     */
	    public void actionPerformed(ActionEvent e) 
	    {
		// Action from main list
		if (e.getSource() instanceof BList) {
		    blist = (BList)e.getSource();
		    if (blist == task_list) {
			if (e.getActionCommand().equals("ONE_CLICK")) {			   
			    selected = task_list.getSelectionModel().getSelected();
			    if (selected == null) {
			        clearMessage();
				uapp = null;
			    } else {
			        // Only the first selected index is used, and the chosen app is kept in uapp
			        // for a following double click or command.
			        uapp = (UserApp)(task_model.get(selected[0]));
			        setMessage( uapp.getAppName() );
			    }
			} else if (e.getActionCommand().equals("COUPLE_OF_CLICKS")) {
			    // A double click acts on the app chosen by the last single click. It runs the
			    // helper with argument 0 and the quoted title, then raises the frame whether or
			    // not exec succeeded.
			    if( uapp == null )
				return;

			    if( uapp.getUserAppVessel() == null )
				return;
			    Frame frame = uapp.getUserAppVessel().getContentFrame();
			    if( frame == null )
				return;

			    Runtime runtime;
			    String[] exec_arr = new String[ 3 ];
			    int foregroundParm = 0;
			    Toolkit.getDefaultToolkit();  
			    try {
				runtime = Runtime.getRuntime();
				exec_arr[0] = WINCTRL_NAME;
				exec_arr[1] = Integer.toString( foregroundParm );
				exec_arr[2] = null;
				Process process = null;
				exec_arr[ 2 ] = "\"" + frame.getTitle() + "\"";
				runtime.exec(exec_arr);
			    } catch (SecurityException exec) {
				System.err.println(this.getClass() + " ===> " + exec);
			    } catch (IOException ioe) {
				System.err.println(this.getClass() + " ===> " + ioe);
			    }
			    frame.toFront();
			    
			}
		    }
		} else if (e.getSource() instanceof MenuItem) {
		    mi = (MenuItem)e.getSource();
		    m = (Menu)mi.getParent();
		    // The quit command is matched before looking at the parent menu, so it exits from
		    // whichever menu carries it.
		    if (mi.getActionCommand().equals("CMD_18")) {			
			exitLaunchPad();
		    } else if (m == commandMenu) {

			// Get selected item:
			selected = task_list.getSelectionModel().getSelected();			
			if (selected == null) {
			    clearMessage();
			    uapp = null;
			    // With nothing selected, items whose shortcut lacks Shift stop with message 11107.
			    // Shift items go on, because they act on every app in the list.
			    if (mi.getShortcut().usesShiftModifier() == false) {
				setMessage(MessageKit.getMessage(11107));
				return;
			    }				
			} else {
			    uapp = (UserApp)(task_model.get(selected[0]));
			    setMessage( uapp.getAppName() );
			}

		    
			try {
			    // The number strings come from createMenuBar. A non-numeric command falls into the
			    // empty NumberFormatException handler and does nothing.
			    command = Integer.parseInt(mi.getActionCommand());
			    switch (command) {
			    // Lowers windows with helper argument 1. The Shift variant runs the helper once
			    // per listed app without waiting and lowers each frame in finally, even when exec
			    // fails.
			    case 7601:
			    {
				Runtime runtime;
				Process process = null;
				String[] exec_arr = new String[ 3 ];
				int backgroundParm = 1;
				try {
				    runtime = Runtime.getRuntime();
				    Frame frame;
				    exec_arr[0] = WINCTRL_NAME;
				    exec_arr[1] = Integer.toString( backgroundParm );
				    exec_arr[2] = null;

				    if( mi.getShortcut().usesShiftModifier() ) {
					Vector all = task_model.getAll();
					int len = all.size();					
					for( int i = 0; i < len; i++ ) {
					    frame = ((UserApp)(all.elementAt( i ))).
						getUserAppVessel().getContentFrame();
					    exec_arr[ 2 ] = "\"" + frame.getTitle() + "\"";
					    
					    try {
						runtime.exec(exec_arr);
					    } catch (IOException ioe) {
						System.err.println(this.getClass() + 
								   " ===> " + ioe);
					    } finally {
						frame.toBack();
					    }
					}
				    } else {
					frame = uapp.getUserAppVessel().getContentFrame();
					exec_arr[ 2 ] = "\"" + frame.getTitle() + "\"";
					
					try {
					    // The single-app path waits for the helper process to exit before calling
					    // toBack, so the frame is not moved until the external program returns.
					    process = runtime.exec(exec_arr);
					    if( process != null ) {
						try {
						    process.waitFor();
						} catch( InterruptedException ex ) {
						    System.err.println
							(this.getClass() + " --> " + "process interrupted");
						}
					    }
					    
					} catch (IOException ioe) {
					    System.err.println(this.getClass() + " ===> " + ioe);
					} finally {
					    frame.toBack();
					}
				    }
				} catch (SecurityException exec) {
				    System.err.println(this.getClass() + " ===> " + exec);
				}
			    }
				break;
			    // Mirror of the previous case with helper argument 0 and toFront, raising either
			    // every listed app's frame or only the selected one.
			    case 7602:
			    {
				Runtime runtime;
				Process process = null;
				String[] exec_arr1 = new String[ 3 ];
				int foregroundParm = 0;
				try {
				    runtime = Runtime.getRuntime();
				    Frame frame;
				    exec_arr1[0] = WINCTRL_NAME;
				    exec_arr1[1] = Integer.toString( foregroundParm );
				    exec_arr1[2] = null;
				    if( mi.getShortcut().usesShiftModifier() ) {
					Vector all = task_model.getAll();
					int len = all.size();					
					Toolkit.getDefaultToolkit();
					for( int i = 0; i < len; i++ ) {
					    frame = ((UserApp)(all.elementAt( i ))).
						getUserAppVessel().getContentFrame();
					    exec_arr1[ 2 ] = "\"" + frame.getTitle() + "\"";
					    
					    try {
						runtime.exec(exec_arr1);
					    } catch (IOException ioe) {
						System.err.println(this.getClass() + " " + 
								   "===> " + ioe);
					    } finally {
						frame.toFront();
					    }
					} 
				    } else {
					frame = uapp.getUserAppVessel().getContentFrame();
					exec_arr1[ 2 ] = "\"" + frame.getTitle() + "\"";
					
					try {
					    process = runtime.exec(exec_arr1);
					    if( process != null ) {
						try {
						    process.waitFor();
						} catch( InterruptedException ex ) {
						    System.err.println(this.getClass() + 
								       " --> process interrupted");
						}
					    }
					} catch (IOException ioe) {
					    System.err.println(this.getClass() + " ===> " + ioe);
					} finally {
					    Toolkit.getDefaultToolkit();
					    frame.toFront();
					}
				    }
				} catch (SecurityException exec) {
				    System.err.println(this.getClass() + " ===> " + exec);
				}
			    }
				break;
			    }
			} catch (NumberFormatException nfe) {
			}
		    } else if (m == utilitiesMenu) {
			// Utilities items are matched by their "CMD_" action commands. Items with none of
			// these commands fall through without effect.
			CommServer	comm = getCommServer();
			
			if( mi.getActionCommand().equals( "CMD_1005" ) ) {
			    saveDesk();
			} else if (mi.getActionCommand().equals( "CMD_1003" ) ) {
				loadDesk(false);
			} else if (mi.getActionCommand().equals( "CMD_1004" ) ) {
			    setMessage(MessageKit.getMessage(11109) + "...");
			    loadDesk(true);
			} else if (mi.getActionCommand().equals( "CMD_1006" ) ) {
 			    setMessage(MessageKit.getMessage(11110) + "...");
			    // chooseServer is called between two status messages, so the second message is
			    // shown only once that call returns.
			    comm.chooseServer();
			    setMessage(MessageKit.getMessage(10));
			} else if (mi.getActionCommand().equals( "CMD_1000" ) ) {
			    setMessage(MessageKit.getMessage(11111));
			    comm.showStatus();
			} else if (mi.getActionCommand().equals("CMD_1009") ) {
			    setMessage(MessageKit.getMessage(11120));
			    // The language selector and client configuration dialogs are created on first use
			    // and reused. Their results come back through the ActionNotice branch of this same
			    // listener.
			    if (languageSelector == null) {
				languageSelector = new LanguageSelector(frame);
				languageSelector.addActionListener(actionListener);
			    }
			    languageSelector.setVisible(true);
			} else if (mi.getActionCommand().equals("CMD_1011") ) {
			    setMessage(MessageKit.getMessage(11124));
			    if (clientConfig == null) {
				clientConfig = new ClientConfiguration(frame);
				clientConfig.addActionListener(actionListener);
			    }
			    clientConfig.setVisible(true);
			} else if (mi.getActionCommand().equals("CMD_1010") ) {
			    setMessage(MessageKit.getMessage(11123));
                            server_log.setVisibleCentered();
			} 
			
		    } else if (mi.getActionCommand().equals("CMD_0")) {
			// Toggles the about box, so choosing the help item again hides it.
			setAboutBoxVisible(!isAboutBoxVisible());
		    }
		} else if (e.getSource() instanceof ActionNotice) {
		    anotice = (ActionNotice)e.getSource();
		    if (anotice == languageSelector) {
			// A non-null result means a language was chosen; its display name is appended to
			// message 11121.
			if (languageSelector.getResult() != null) {
			    setMessage(MessageKit.getMessage(11121)
				       + languageSelector.getDisplayResult() );
			} else {
			    setMessage(MessageKit.getMessage(11122));
			}
		    } else if (anotice == clientConfig) {
			if (clientConfig.getResult() != null) {
			    setMessage(MessageKit.getMessage(11125));
			} else {
			    setMessage(MessageKit.getMessage(11126));
			}
		    }
		} else if (e.getSource() instanceof Notice) {
		    notice = (Notice)e.getSource();
		    if (notice == init_not_notice) {
			// A non-null result asks the comm server to initialise again; any other answer shuts
			// the launcher down through exitLaunchPad.
			if (init_not_notice.getResult() != null) {
			    getCommServer().getInitMisc();
			} else {
			    exitLaunchPad();
			}
		    } else if (notice == init_middleof_notice) {
		    } else if (notice == config_props_notice) {
		        FileOutputStream stream;

			try
			  {
				boolean can_store = false;

			  // The file is opened, and so truncated, before the choice is stored. The whole
			  // property set is then written, not just the access key.
			  stream = new FileOutputStream(CONFIG_FILENAME);
			  
			  // A non-null result stores "0" (admin) and any other answer stores "1" (restricted).
			  // resetEnvironment reads this key on its next call.
			  if(notice.getResult() != null)
			      config_props.put(CONF_APPACCESS_KEY, CONF_APPACCESS_ADMIN_VALUE);
			  else
			      config_props.put(CONF_APPACCESS_KEY, CONF_APPACCESS_RESTRICTED_VALUE);
			  try
				{
				  // Properties.store is missing on older JDKs; fall back to save there
				  Class[] argTypes = { outputStreamClass != null ?
					   outputStreamClass :
					   (outputStreamClass = classForName("java.io.OutputStream")),
					   stringClass != null ?
					   stringClass :
					   (stringClass = classForName("java.lang.String")) };
				  // getMethod throws NoSuchMethodException instead of returning null when the
				  // method is absent, so can_store stays false only when one of the caught
				  // exceptions occurs. The Class objects are cached in the static fields declared
				  // below.
				  can_store = (propertiesClass != null ?
					 propertiesClass :
					 (propertiesClass = classForName("java.util.Properties"))).getMethod("store", argTypes) != null;
				}
			 	catch( NoSuchMethodException nsme)
				{
				}
				catch( SecurityException se )
				{
				}
				catch( IllegalArgumentException iae )
				{
				}

			  if( can_store )
			    config_props.store(stream, "Acme Widgets");
			  else
			    config_props.save(stream, "Acme Widgets");
			  stream.close();
			  stream = null;
			}
			catch(IOException ioe)
			  {    
			    System.err.println(this.getClass() + " ** failed writing to" + 
					       " the gui access file");
			  }
		    }
		} else if (e.getSource() instanceof BButton) {
		    button = (BButton)e.getSource();
		    // The NFR notice is built on the first click with its own colours and reused
		    // afterwards; each click shows it again.
		    if (button == nfr_button) {
			if (nfr_notice == null) {
			    String str[] = new String[6];
			    
			    str[0] = "I understand.";
			    str[1] = null;
			    str[2] = "NFR - Not For Resale";
			    str[3] = "This software is for use ONLY by dealers and for evaluation sites.";
			    str[4] = "It is NOT to be resold to end users.";
			    str[5] = " ";
			    
			    nfr_notice = new Notice(52293, str, frame,
						    null, Color.white, Color.red, Color.white);
			}
			nfr_notice.setVisible(true);
		    }
		}
		
		
	    }
    }
    
    private class AppActionListener 
        implements ActionListener 
	{	
	    
	    /**
	     * Every launch first passes isCommsReady, which shows the matching notice and returns
	     * false unless the status is 1. Each command then maps to a fixed app type, always opened
	     * with vessel type 2000.
	     */
	    public void actionPerformed(ActionEvent e) {

		if (!isCommsReady()) {
		    return;
		}
		
		if (e.getActionCommand().equals("CTRLPANEL")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 3));
		    addUserApp(3, 2000);			    
		} else if (e.getActionCommand().equals("PREVIEWER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 7));
		    addUserApp(7, 2000);
		} else if (e.getActionCommand().equals("SWATCHEDITOR")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 4));
		    addUserApp(4, 2000);
		} else if (e.getActionCommand().equals("REPLACEEDITOR")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 11));
		    addUserApp(11, 2000);
		} else if (e.getActionCommand().equals("SIGNATUREEDITOR")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 14));
		    addUserApp(14, 2000);
		} else if (e.getActionCommand().equals("GRAD")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 6));
		    addUserApp(6, 2000);
		} else if (e.getActionCommand().equals("QMANAGER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 1));
		    addUserApp(1, 2000);
		} else if (e.getActionCommand().equals("RIPMON")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 2));
		    addUserApp(2, 2000);
		} else if (e.getActionCommand().equals("THUMBNAIL")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 9));
		    // The status message is shown even when a thumbnail is already open. In that case no
		    // launch is attempted, matching the check inside addUserApp.
		    if (!thumbnail_running) {
			addUserApp(9, 2000);
		    }
		    
		} else if (e.getActionCommand().equals("PRINTGALLERY")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 12));
		    addUserApp(12, 2000);
		} else if (e.getActionCommand().equals("STATUS")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 13));
		    addUserApp(13, 2000);
		} else if (e.getActionCommand().equals("GENIPOLL")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 15));
		    addUserApp(15, 2000);
		} else if (e.getActionCommand().equals("DBMANAGER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 16));
		    addUserApp(16, 2000);
		} else if (e.getActionCommand().equals("ICCTWEAKEDITOR")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 17));
		    addUserApp(17, 2000);
		} else if (e.getActionCommand().equals("LINEARISER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 19));
		    addUserApp(19, 2000);
		} else if (e.getActionCommand().equals("PAPERPROFILEMODIFIER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 20));
		    addUserApp(20, 2000);
		} else if (e.getActionCommand().equals("DENSITOMETER")) {
		    setMessage(MessageKit.getMessage(11108)
			       + ": " + EnumKit.getLabel(100, 21));
		    addUserApp(21, 2000);
		}
	    }
	}
    
    
    private class UserWindowListener 
	implements WindowListener 
	{
	    /**
	     * Closing the window runs the full shutdown in exitLaunchPad. The other window events are
	     * ignored.
	     */
	    public void windowClosing(WindowEvent e) 
	    {
		exitLaunchPad();
	    }
	    public void windowClosed(WindowEvent e) {}
	    public void windowOpened(WindowEvent e) {}
	    public void windowIconified(WindowEvent e) {}
	    public void windowDeiconified(WindowEvent e) {}
	    public void windowActivated(WindowEvent e) {}
	    public void windowDeactivated(WindowEvent e) {}
	}
    
    private static Class outputStreamClass;
    private static Class propertiesClass;
    private static Class stringClass;       
    /**
     * A missing class is rethrown as NoClassDefFoundError, an Error, so the exception handlers
     * around the store lookup do not catch it.
     */
    static Class classForName(String paramString) {
	try       {
	    return Class.forName(paramString);
	}  catch (ClassNotFoundException localClassNotFoundException)  {
	    throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
	} 
    }
    
    private class UserKeyListener
	implements KeyListener 
	{
	    public void keyTyped(KeyEvent e) {}
	    
	    public void keyPressed(KeyEvent e) {
		// Only Shift with no Alt, Meta or Control counts. Shift+F9 opens app type 18, which has no
		// menu item or button and, unlike AppActionListener's launches, does not pass through
		// isCommsReady.
		if (e.isAltDown() == false &&
		    e.isMetaDown() == false &&
		    e.isControlDown() == false &&
		    e.isShiftDown() == true) {
		    
		    if (e.getKeyCode() == KeyEvent.VK_F9) {
			setMessage(MessageKit.getMessage(11108)
				   + ": " + EnumKit.getLabel(100, 18)); 
			addUserApp(18, 2000);
		    }
		}
	    }
	    
	    public void keyReleased(KeyEvent e) {}
	}
}
