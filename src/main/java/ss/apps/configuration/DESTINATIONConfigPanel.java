package ss.apps.configuration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import ss.awt.InputField;
import ss.awt.UserGUINotice;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.DESTINATION;
import ss.data.DESTINATIONINFO;
import ss.data.SSKEY_ELEMENT;
import ss.data.USERGUI;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;

/**
 * Editor for a single DESTINATION item. Server calls run on a CommActionThread, and the visible
 * fields follow the flag bits of the DESTINATIONINFO for the selected type.
 */
public class DESTINATIONConfigPanel extends AbstractEditor
{
	//
	//	Communication
	//
	public static final int COMM_DEST_LOAD          =  0;
	public static final int COMM_DEST_SAVE          =  1;
	public static final int COMM_DEST_SAVEAS        =  2;
	public static final int COMM_DEST_RENAME        =  3;
	public static final int COMM_DEST_NEW           =  4;
	public static final int COMM_DEST_DELETE        =  5;
	public static final int COMM_DEST_OWNGUI        =  6;
	public static final int COMM_DEST_NEWGUI        =  7;
	
	/**
	 * The INIT action calls COMM_init, which only returns true.
	 */
	public static final int COMM_DEST_INIT          = 20;

	private BPanel          topPanel                = this;
	private DESTINATION     destination             = null;
	/**
	 * Cloned after each load or save; isSaved compares the item with it.
	 */
	private DESTINATION     last_saved              = null;
	private DESTINATIONINFO destination_info        = null;
	/**
	 * dllfilename as of the last load or save; see the type choice listener.
	 */
	private String          last_destination_info;

	private USERGUI             usergui             = null;
	private USERGUI             last_usergui        = null;

	private UserGUINotice       usergui_notice      = null;

	private UserItemListener    item_listener       = new UserItemListener();
	private UserActionListener  action_listener     = new UserActionListener();
	private UserKeyListener     key_listener        = new UserKeyListener();

	// ************************************************************************* //
	// Create the GUI:

	//
	//	Sub panels
	//
	private BButton             customButton;
	private Label               nameLabelLabel;
	private Label               nameLabel;
	private Label               typeLabel;
	private BChoice             typeChoice;

	private BPanel              connectionPanel;

	private Label               pathLabel;
	private TextField           pathField;
	private Label               userLabel;
	private TextField           userField;
	private Label               passwdLabel;
	private TextField           passwdField;
	private Label               ipLabel;
	private TextField           ipField;
	private Label               portLabel;
	private InputField          portField;

	private BPanel              chooserPanel;
	private Label               appletalkPrinterLabel;
	private BButton             appletalkChooserButton;
	private AppletalkChooser    appletalk_chooser;

	private DNDManager          dman;
	private UserAppLook         appLook;

	private final String        RQ_GET_DESTINATIONINFO_INIT = "rq_destinfo_init";
	private final String        RQ_BCHOICE_ZONE             = "rq_bch_z";

	public DESTINATIONConfigPanel(BDataModel model)
	{
		super(16, model);
		// unload runs after setContent, so the editor starts blank with all item state cleared.
		setContent(createGUI());
		unload();
	}

	public void setDNDManager (DNDManager dx)
	{
		dman = dx;
	}
	public void setUserAppLook(UserAppLook dx)
	{
		appLook = dx;
	}

	public void dispose()
	{
		if (appletalk_chooser!=null) { appletalk_chooser.dispose(); appletalk_chooser = null; }
		if (usergui_notice!=null) { usergui_notice.dispose(); usergui_notice = null; }
	}

	public void initialise()
	{
		//
		//	Create the notices
		//
		createNotices();

		// createNotices must run first, since it creates appletalk_chooser.
		getUserApp().addUserAppComponent((UserAppComponent)appletalk_chooser.getContent());
	
		//
		//	Get the task info:
		//
		getUserApp().getTaskManager();
		Vector                              destination_infos = TaskManager.destination_infos;
		DATAINFO                            ditmp;

		// The items are added in destination_infos order, so a choice index is also a list index;
		// updatePanel and the item listener rely on this.
		typeChoice.removeAll();
		for (int x=0; x<destination_infos.size(); x++)
		{
			ditmp = (DATAINFO)destination_infos.elementAt(x);
			typeChoice.addItem(ditmp.display_name);
		}

		//
		//	Done, invalidate all
		//
		destination_infos = null;
		hideNotices();
		// Once the choice is refilled, an editor with no loaded item is unloaded again.
		if (getSavedState()==5002) { unload(); }
	}

	// ************************************************************************* //
	// AbstractEditor methods:

	private CommActionThread    comm_T              = null;

	//
	//	postLoad, load the information from the server, half sync
	//
	public void postLoad()
	{
		//
		//	Load the object
		//
		if (data_info!=null)
		{
			// Old snapshots are dropped before the load, so no comparison mixes two items.
			destination         = null;
			destination_info    = null;
			usergui             = null;
			last_saved          = null;
			last_usergui        = null;
			last_destination_info = null;

			comm_T = new CommActionThread(this, COMM_DEST_LOAD, null, true);
			comm_T.start();
		}
		else
		{
			unload();
		}
	}

	//
	//	syncSave, same as postSave, fully synch
	//
	public boolean syncSave()
	{
		//
		//	Save the object
		//
		if (data_info!=null)
		{
			// Unlike postSave, this runs COMM_save on the caller's thread and returns its result.
			return COMM_save();
		}
		return false;
	}

	//
	//	postSave, Save an existing item to the server, sync, half overlapped
	//
	public void postSave()
	{
		//
		//	Save the object
		//
		if (data_info!=null)
		{
			comm_T = new CommActionThread(this, COMM_DEST_SAVE, null, true);
			comm_T.start();
		}
	}

	//
	//	postSaveAs, Save the info under another name, sync, half overlapped
	//
	public void postSave(String key)
	{
		//
		//	Save the object
		//
		if (data_info!=null)
		{
			comm_T = new CommActionThread(this, COMM_DEST_SAVEAS, key, true);
			comm_T.start();
		}
	}

	//
	//	rename the list on the server, sync, half overlapped
	//
	public void postRename(String key)
	{
		//
		//	Rename the object
		//
		if (data_info!=null)
		{
			comm_T = new CommActionThread(this, COMM_DEST_RENAME, key, true);
			comm_T.start();
		}
	}

	//
	//	lock the object, communicate, unlock, sync, half overlapped
	//
	public void postNew(String key)
	{
		//
		//	Save a NEW object with the given name
		//
		if (key!=null)
		{
			// data_info is cleared because COMM_new sets it from the server reply; this is also
			// why postNew checks key rather than data_info.
			data_info            = null;
			destination          = null;
			destination_info     = null;
			usergui              = null;
			last_saved           = null;
			last_usergui         = null;
			last_destination_info= null;

			comm_T = new CommActionThread(this, COMM_DEST_NEW, key, true);
			comm_T.start();
		}
	}

	//
	//	lock the object, communicate, unlock, sync, half overlapped
	//
	public void postDelete()
	{
		//
		//	Delete the current object
		//
		if (data_info!=null)
		{
			comm_T = new CommActionThread(this, COMM_DEST_DELETE, null, true);
			comm_T.start();
		}
	}

	public void unload()
	{
		//
		//	Unload the editor, GUI:
		//
		data_info         = null;
		destination       = null;
		destination_info  = null;
		usergui           = null;
		last_saved        = null;
		last_usergui      = null;
		last_destination_info = null;
		notifyAllEditorListeners(1);
		showBlank();
	}

	// ************************************************************************* //
	// AbstractEditor methods:

	private final boolean isSaved()
	{
		//
		//	Check if the text fields have been modified
		//
		if (destination.sameAs(last_saved))
		{
			if (usergui!=null)
			{
				if (usergui.sameAs(last_usergui))
				{
					//	Also, the GUI has not changed
					return true;
				}
				//	The GUI has changed
				return false;
			}

			//	The item has not changed, no GUI
			return true;
		}

		//	The item has changed
		return false;
	}

	public int getSavedState()
	{
		//
		//	Check if the text fields have been modified
		//

		if (destination!=null)
		{
			// Field text is pulled into destination first, so typing not yet committed counts as a
			// change; destination_info must be non-null here.
			updateDESTINATION();

			if (data_info==null)
			{
				// Returned when there is no item or no data_info; 5001 means changed since the
				// last save, 5000 unchanged.
				return 5002;
			}

			//
			//	Loaded, current item
			//
			if (!isSaved())
			{
				//	Not Saved
				return 5001;
			}

			//	OK
			return 5000;
		}

		//	No more
		return 5002;
	}

	public int setDATAINFO(DATAINFO newDI)
	{
		return 0;
	}

	public Object getItem()
	{
		//
		//	Return current single item
		//
		updateDESTINATION();

		return (Object)destination;
	}

	public Vector getAllItems()
	{
		Vector                          vx = null;

		//
		//	If a list editor, will return all items
		//
		//	Else returns current item
		//
		if (destination!=null)
		{
			vx = new Vector();
			updateDESTINATION();
			vx.addElement(destination);
		}

		// null, not an empty Vector, when no item is loaded.
		return vx;
	}

	public Object getNewInstance()
	{
		//
		//	Returns a new, empty item with all default values
		//
		DESTINATION                  pl;

		//
		//	Set some sensible defaults:
		//
		pl = new DESTINATION();
	
		//
		//	The LIST
		//
		getUserApp().getTaskManager();
		Vector                             destination_infos = TaskManager.destination_infos;
		DATAINFO                           di;

		// With an empty list, dllfilename keeps the DESTINATION default; otherwise it gets the
		// first type, matching choice index 0.
		if (destination_infos.size()>0)
		{
			di                = (DATAINFO)destination_infos.firstElement();
			pl.dllfilename   = di.nondb_stringkey;
		}

		destination_infos = null;
		return                (Object)pl;
	}

	//
	//	serializable single item or list
	//
	public boolean    isSingleItem()
	{
		return true;
	}

	public int performEdit(int editAction)
	{
		return 0;
	}

	// ************************************************************************* //
	// Implementation:

	private final void createNotices()
	{
		//
		//	Create the notices
		//

		if (appletalk_chooser==null)
		{
			appletalk_chooser = new AppletalkChooser(getUserApp().getUserAppVessel().getContentFrame());
			appletalk_chooser.addActionListener(action_listener);
		}
		if (usergui_notice==null)
		{
			usergui_notice = new UserGUINotice(getUserApp().getUserAppVessel().getContentFrame());
			usergui_notice.addActionListener(action_listener);
		}
	}

	private final void hideNotices()
	{
		//
		//	Hide the notices
		//
		if (appletalk_chooser!=null) { appletalk_chooser.setVisible(false); }
		if (usergui_notice!=null) { usergui_notice.setVisible(false); }
	}

	private final void updateDESTINATION()
	{
		//
		//	pre:	destination
		//			destination_info != null
		//	post:	destination has been updated to the visible values
		//			of the GUI
		//

		if ((destination_info.flags & 0x40)==0) { destination.path          = pathField.getText();   }
		                                          destination.username      = userField.getText();
		                                          destination.password      = passwdField.getText();
		                                          destination.ipaddress     = ipField.getText();
		                                          destination.portid        = portField.getIntValue();
	}

	private final void updateDestinationInfo()
	{
		//
		//	pre:	destination
		//	post:	the components of the GUI are shown, hidden and enabled
		//			according to the type of destination
		//

		//	Get the information about the type of destination:
		if (destination_info!=null)
		{
			//
			//	Update components of the GUI:
			//
			pathField.setEnabled(true);
			userField.setEnabled(true);
			passwdField.setEnabled(true);
			ipField.setEnabled(true);
			portField.setEnabled(true);
			chooserPanel.setEnabled(true);

			// ================================================ // path
			boolean flag = (destination_info.flags & 1)!=0;
			pathLabel.setVisible  (flag);
			pathField.setVisible  (flag);

			// ================================================ // user
			flag = (destination_info.flags & 8)!=0;
			userLabel.setVisible  (flag);
			userField.setVisible  (flag);

			// ================================================ // password
			flag = (destination_info.flags & 0x10)!=0;
			passwdLabel.setVisible(flag);
			passwdField.setVisible(flag);

			// ================================================ // ip address
			flag = (destination_info.flags & 4)!=0;
			ipLabel.setVisible    (flag);
			ipField.setVisible    (flag);

			// ================================================ // port
			flag = (destination_info.flags & 0x20)!=0;
			portLabel.setVisible  (flag);
			portField.setVisible  (flag);

			// ================================================ // appletalk
			flag = (destination_info.flags & 0x40)!=0;
			if (flag)
			{
				String zone     = destination.getPAPZone();
				String printer  = destination.getPAPPrinter();

				String s;
				if (zone!=null && printer!=null)
				{
					s = printer + "@" + zone;
				}
				else
				{
					s = LabelKit.getLabel(11200);
					// A path that does not split into zone and printer is cleared, so no partial
					// value stays in the item.
					destination.path = null;
				}
				appletalkPrinterLabel.setText(s);
				appletalkPrinterLabel.invalidate();
				chooserPanel.validate();
			}
			chooserPanel.setVisible(flag);

			// ================================================ // custom GUI
			flag = (destination_info.flags & 0x100)!=0;
			// If the type has a GUI but none is loaded, the button is shown disabled and in
			// protectedColor; once loaded, it gets the panel background again.
			if (usergui==null)
			{
				if (flag)
				{
					customButton.setBackground(SSConstants.protectedColor);
				}
				customButton.setEnabled(false);
			}
			else
			{
				customButton.setBackground(topPanel.getBackground());
				customButton.setEnabled(true);
			}
			customButton.setVisible (flag);
		}
		else
		{
			pathField.setEnabled(false);
			userField.setEnabled(false);
			passwdField.setEnabled(false);
			ipField.setEnabled(false);
			portField.setEnabled(false);
			chooserPanel.setEnabled(false);
		}
	}

	private final void updatePanel()
	{
		if (destination!=null)
		{
			if (data_info!=null) { nameLabel.setText(data_info.display_name); }
			else                 { nameLabel.setText(""); }

			//
			//	Set information about the current list:
			//
			//
			//	The LIST
			//
			getUserApp().getTaskManager();
			Vector                             destination_infos = TaskManager.destination_infos;
			DATAINFO                           di;
			// getIndex returns -1 when dllfilename is not in the list; the fallback writes the
			// first type's key back into the item, which then differs from last_saved.
			int                                index = DATAINFO.getIndex(destination_infos, destination.dllfilename);

			if (index==-1)
			{
				//	Set to default
				di                = (DATAINFO)destination_infos.firstElement();
				destination.dllfilename = di.nondb_stringkey;
				index             = 0;
			}
			else
			{
				di  = (DATAINFO)destination_infos.elementAt(index);
			}

			destination_infos = null;

			// ======================================================= //
			//
			//	Get the post-load server information for the type
			//
			destination_info = (DESTINATIONINFO)di.getContent();
			// The same index works for typeChoice because of the fill order in initialise.
			typeChoice.setSelected(index);

			pathField.setText(destination.path);
			userField.setText(destination.username);
			passwdField.setText(destination.password);
			ipField.setText(destination.ipaddress);
			portField.setIntValue(destination.portid);

			//
			//	Update the other components of the panel
			//
			updateDestinationInfo();

			validate();
		}
	}

	private final BPanel createChooserPanel()
	{
		BPanel                          pan;

		int                             x;
		GridBagLayout                   gbl;
		GridBagConstraints              gbc;

		gbl = new GridBagLayout();

		//
		//	Print to selector
		//	[]	[]		[]
		//	[ footer        ]
		//
		double[] rx = {
			0	//	0	label, printer, button
		};
		double[] cx = {
			0,	//	0	label
			1,	//	1	description
			0,	//	2	choose button
		};

		gbl.rowWeights = rx;
		gbl.columnWeights = cx;
		pan = new BPanel(gbl);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill   = GridBagConstraints.HORIZONTAL;

		x = 0;

		// ================================================================ // Label
		gbc.gridx   = x;
		gbc.gridy   = 0;
		Label label = LabelKit.createLabel(265, true, true);
		gbc.gridx   = x++;
		gbc.insets  = SSConstants.INSETS_GAP_TLBx;
		gbl.setConstraints(label, gbc);
		pan.add(label);

		// ================================================================ // printer@zone
		           appletalkPrinterLabel = new Label();
		gbc.gridx   = x++;
		gbc.insets  = SSConstants.INSETS_GAP_TLBx;
		gbl.setConstraints(appletalkPrinterLabel, gbc);
		pan.add(appletalkPrinterLabel);

		// ================================================================ // Choose button

		              appletalkChooserButton    = ActionKit.createButton(3, action_listener);
		gbc.gridx   = x++;
		gbc.insets  = SSConstants.INSETS_GAP_TxBR;
		gbl.setConstraints(appletalkChooserButton, gbc);
		pan.add(appletalkChooserButton);

		// ================================================================ // Bold Footer
		Label label1 = new Label();
		label1.setFont(SSConstants.boldFont);
		gbc.gridx   = 0;
		gbc.gridy   = 1;
		// A gridwidth and gridheight of 0 are GridBagConstraints.REMAINDER, so the footer spans
		// the rest of the grid.
		gbc.gridwidth  = 0;
		gbc.gridheight  = 0;
		gbl.setConstraints(label1, gbc);
		pan.add(label1);

		return pan;
	}

	private final BPanel createConnectionPanel()
	{
		BPanel                          pan;

		int                             x;
		GridBagLayout                   gbl;
		GridBagConstraints              gbc;

		gbl = new GridBagLayout();

		//
		//	Path
		//
		//	[  ]	[    ]
		//	[  ]	[    ]
		//	[  ]	[    ]
		//	[  ]	[    ]
		//	[  ]	[    ]
		//
		double[] rx = {
			0,	//	0	label
			0,	//	1	label
			0,	//	2	label
			0,	//	3	label
			0,	//	4	label
			1	//	5	bold
		};
		double[] cx = {
			0,	//	0	label
			1	//	1	field
		};
		// A column width applies only when it exceeds the computed minimum, so -1 leaves labels at
		// their natural width while fields get at least 200 pixels.
		int[] clx= {
			-1,	//	0	label
			200	//	1	field
		};

		gbl.rowWeights = rx;
		gbl.columnWeights = cx;
		gbl.columnWidths = clx;
		pan = new BPanel(gbl);

		//	Create the constraint
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets  = SSConstants.INSETS_GAP_xLxR;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		x = 0;
		// ================================================================ // Column, label
		gbc.gridx = 0;

		pathLabel  = LabelKit.createLabel(10250, true, true);
		gbc.gridy   = x++;
		gbl.setConstraints(pathLabel, gbc);
		pan.add(pathLabel);

		userLabel  = LabelKit.createLabel(10251, true, true);
		gbc.gridy   = x++;
		gbl.setConstraints(userLabel, gbc);
		pan.add(userLabel);

		passwdLabel = LabelKit.createLabel(10252, true, true);
		gbc.gridy   = x++;
		gbl.setConstraints(passwdLabel, gbc);
		pan.add(passwdLabel);

		ipLabel    = LabelKit.createLabel(10253, true, true);
		gbc.gridy   = x++;
		gbl.setConstraints(ipLabel, gbc);
		pan.add(ipLabel);

		portLabel  = LabelKit.createLabel(10254, true, true);
		gbc.gridy   = x++;
		gbl.setConstraints(portLabel, gbc);
		pan.add(portLabel);

		// x restarts so each field lands in its label's row; the order of labels and fields must
		// match.
		x = 0;
		// ================================================================ // Column, field
		gbc.gridx = 1;

		pathField  = new TextField(10);
		pathField.addActionListener(action_listener);
		pathField.addKeyListener(key_listener);
		gbc.gridy   = x++;
		gbl.setConstraints(pathField, gbc);
		pan.add(pathField);

		userField  = new TextField(10);
		userField.addActionListener(action_listener);
		userField.addKeyListener(key_listener);
		gbc.gridy   = x++;
		gbl.setConstraints(userField, gbc);
		pan.add(userField);

		passwdField= new TextField (10);
		passwdField.setEchoChar('*');
		passwdField.addActionListener(action_listener);
		passwdField.addKeyListener(key_listener);
		gbc.gridy   = x++;
		gbl.setConstraints(passwdField, gbc);
		pan.add(passwdField);

		// The initial text stays only until updatePanel sets the loaded item's address.
		ipField    = new TextField ("IP address", 10);
		ipField.addActionListener(action_listener);
		ipField.addKeyListener(key_listener);
		gbc.gridy   = x++;
		gbl.setConstraints(ipField, gbc);
		pan.add(ipField);

		portField  = new InputField (2, 10);
		portField.setIntRange(0, Integer.MAX_VALUE);
		portField.addActionListener(action_listener);
		portField.addKeyListener(key_listener);
		gbc.gridy   = x++;
		gbl.setConstraints(portField, gbc);
		pan.add(portField);

		// ================================================================ // Bold Footer
		Label label = new Label();
		// This footer sits in row 5, which has weight 1 and takes the spare height, keeping the
		// fields at the top.
		gbc.gridy   = x;
		gbc.gridx   = 0;
		gbc.fill    = GridBagConstraints.BOTH;
		gbc.gridwidth  = 0;
		gbc.gridheight  = 0;
		gbl.setConstraints(         label, gbc);
		pan.add(label);

		return pan;
	}

	private final BPanel createHeaderPanel()
	{
		BPanel                          pan;

		GridBagLayout                   gbl;
		GridBagConstraints              gbc;

		gbl = new GridBagLayout();

		//
		//	Name
		//
		//	[]	[]	[]	[    ]
		//
		double[] rx = {
			0,	//	0	name
			0	//	1	type
		};
		double[] cx = {
			0,	//	0	label
			0.2,//	1	field
			0.3,//	2	custom button
			1	//	3	filler
		};
		gbl.rowWeights = rx;
		gbl.columnWeights = cx;
		pan = new BPanel(gbl);

		//	Create the constraint
		gbc = new GridBagConstraints();
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbc.insets  = SSConstants.INSETS_GAP_ALL;
		gbc.anchor  = GridBagConstraints.WEST;

		Label label;

		// ================================================================ // Column, label
		gbc.gridx = 0;
		gbc.gridy = 0;
		label = LabelKit.createLabel(190, true, true);
		gbl.setConstraints(label, gbc);
		pan.add(label);

		gbc.gridx = 0;
		gbc.gridy = 1;
		label = LabelKit.createLabel(11201, true, true);
		gbl.setConstraints(label, gbc);
		pan.add(label);

		// ================================================================ // Column, field(s)
		nameLabel = new Label();
		// nameLabel spans to the end of row 0; the width is reset to 1 for the next cells.
		gbc.gridwidth  = 0;
		gbc.gridx = 1;
		gbc.gridy   = 0;
		gbl.setConstraints(nameLabel, gbc);
		pan.add(           nameLabel);
		gbc.gridwidth  = 1;

		typeChoice = new BChoice();
		// This placeholder stays only until initialise removes all items.
		typeChoice.addItem("::Error::");
		typeChoice.addItemListener(item_listener);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbl.setConstraints(typeChoice, gbc);
		pan.add(           typeChoice);

		customButton = ActionKit.createButton(7, action_listener);
		gbc.gridx   = 2;
		gbc.gridy   = 1;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(customButton, gbc);
		pan.add(           customButton);

		Label nullLabel = new Label();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbl.setConstraints(nullLabel, gbc);
		pan.add(           nullLabel);

		return pan;
	}

	//
	//	Creates the content panel: header, appletalk chooser and connection fields
	//
	private final BPanel createGUI()
	{
		BPanel                          pan;

		int                             x = 0;
		GridBagLayout                   gbl;
		GridBagConstraints              gbc;

		gbl = new GridBagLayout();
		double[] rx = {
			0,	//	0	header	name, type
			0,	//	1			chooser
			1,	//	2			connection
			1	//	3
		};
		double[] cx = {
			0,	//	0			variable
			1	//	1			bold
		};
		int[] clx= {
			-1,	//	0			variable
			200	//	1
		};

		gbl.rowWeights = rx;
		gbl.columnWeights = cx;
		gbl.columnWidths = clx;
		pan = new BPanel(gbl);

		//	Create the constraint
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets  = SSConstants.INSETS_GAP_ALL;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		x = 0;
		gbc.gridx = 0;
		BPanel headerPanel = createHeaderPanel();
		gbc.gridy  = x++;
		gbc.gridwidth  = 2;
		gbl.setConstraints(headerPanel, gbc);
		pan.add(           headerPanel);
		gbc.gridwidth  = 1;

		// ================================================================ // Column
		x = 0;
		gbc.gridx = 1;
		gbc.gridy = x++;
		gbc.gridx = 0;
		gbc.gridwidth  = 2;
		chooserPanel   = createChooserPanel();
		gbc.insets  = SSConstants.INSETS_NONE;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy  = x++;
		gbl.setConstraints(chooserPanel, gbc);

		pan.add(           chooserPanel);
		// Hidden until a type with flag 0x40 is shown.
		chooserPanel.setVisible(false);

		connectionPanel   = createConnectionPanel();
		gbc.insets  = SSConstants.INSETS_NONE;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy  = x++;
		gbl.setConstraints(connectionPanel, gbc);
		pan.add(           connectionPanel);

		// ================================================================ //
		gbc.gridx = 0;
		gbc.fill    = GridBagConstraints.BOTH;
		Label label = new Label();
		gbc.gridy   = x;
		gbc.gridwidth  = 0;
		gbc.gridheight  = 0;
		gbl.setConstraints(label, gbc);
		pan.add(label);

		return pan;
	}

	// ************************************************************************* //
	// AbstractEditor server communication functions:

	/**
	 * COMM_load
	 * This function should load the data for the given editor and item from the
	 * SS Server. It should display an error if appropriate.
	 */
	private final boolean COMM_load()
	{
		CallbackInfo                    info;
		boolean                         describe = true;

		//
		//	Create a CALLBACKINFO
		//
		info = new CallbackInfo();

		//
		//	Callback info tells client how to refresh the data
		//
		getCommClient().getItems(data_info.db_sskey, getItemClass(), info);
		// Throughout, a null result from checkResponse is treated as success.
		if (CallbackInfo.checkResponse(info, describe, this)==null)
		{
			//	OK
			destination        = (DESTINATION)info.getCallbackData().firstElement();
			// The snapshot is cloned before the unknown-type fallback below rewrites dllfilename,
			// so an item whose type is not in the list loads as unsaved.
			last_saved         = (DESTINATION)destination.clone();

			getUserApp().getTaskManager();
			Vector                             destination_infos = TaskManager.destination_infos;
			DATAINFO                           di;
			int                                index;

			index                 = DATAINFO.getIndex(destination_infos, destination.dllfilename);
			if (index==-1) { di = (DATAINFO)destination_infos.firstElement(); destination.dllfilename = di.nondb_stringkey; }
			else             di = (DATAINFO)destination_infos.elementAt(index);

			destination_infos = null;
			info.getCallbackData().removeAllElements();	// Destroy the elements if not already done

			// ======================================================= //

			//
			//	Get the post-load server information for the type
			//
			destination_info        = (DESTINATIONINFO)di.getContent();
			// Recorded after the fallback, so it always names a type present in the list.
			last_destination_info   = destination.dllfilename;

			//
			//	If the loaded item is not clean, display an error
			//
			if (!destination.isClean())
			{
				CallbackInfo ix = (CallbackInfo)info.clone();
				ix.sslp_command = 2;
				ErrorBundle    eb = ClientErrorKit.getErrorBundle(ix);
				eb.wizard   = get_GenericOK_Wizard(action_listener);
				displayError(eb);
			}
			// This needs destination_info set above; updatePanel then fills the fields.
			COMM_usergui(true);
	
			//
			//	Update the GUI
			//
			updatePanel();

			return true;
		}

		return false;
	}

	//
	//	Load the user gui for the items
	//
	private final boolean COMM_usergui(boolean fromServer)
	{
		CallbackInfo                    info = new CallbackInfo();
		boolean                         describe = true;
		boolean                         good     = true;

		//
		//	Load the GUI
		//
		if (destination_info!=null)
		{
			// Only types with flag 0x100 carry a custom GUI; for other types usergui is left as it
			// is.
			if ((destination_info.flags & 0x100)!=0)
			{
				info = new CallbackInfo();

				if (fromServer)
				{
					getCommClient().getUserGUI(data_info.db_sskey, DESTINATION.class, info);
					if (CallbackInfo.checkResponse(info, describe, this)==null)
					{
						//	OK
						usergui          = (USERGUI)info.getCallbackData().firstElement();
						// The fresh copy becomes the saved snapshot, so a GUI just loaded counts
						// as unchanged.
						last_usergui     = (USERGUI)usergui.clone();
					}
					else { good = false; }
				}
				//
				//	New form created on client, let the server return something nice
				//
				else
				{
					getCommClient().getNewDestinationUserGUI(destination.dllfilename, info);

					//	See if anything has been created:
					if (CallbackInfo.checkResponse(info, describe, this)==null)
					{
						//	OK
						usergui          = (USERGUI)info.getCallbackData().firstElement();
						last_usergui     = (USERGUI)usergui.clone();
					}
					else { good = false; }
				}
			}
			// This runs even without a GUI, so the custom button reflects the current usergui.
			updateDestinationInfo();
		}

		return good;
	}

	//
	//	Save the user gui for the items
	//
	private final boolean COMM_save_usergui()
	{
		CallbackInfo                    info = new CallbackInfo();
		boolean                         describe = true;
		boolean                         good     = true;

		//
		//	Save the GUI
		//
		if (usergui!=null && destination_info!=null)
		{
			if ((destination_info.flags & 0x100)!=0)
			{
				Vector vx = new Vector(1);
				vx.addElement(usergui);
				info           = new CallbackInfo();
				getCommClient().putUserGUI(data_info.db_sskey, DESTINATION.class, vx, info);
				if (CallbackInfo.checkResponse(info, describe, this)==null)
				{
					//	The result should...
					if ( (Integer)info.getCallbackData().firstElement() == 1 )
					{
						USERGUI ugx = (USERGUI)usergui.clone();
						last_usergui = ugx;

						//
						//	It the original item did not have a privatedata,
						//	and the GUI was saved, we must get the ORIG item
						//	to get the (possible) new privatedata
						//
						if (SSKEY_ELEMENT.NULL.sameAs(destination.privatedata))
						{
							getCommClient().getItems(data_info.db_sskey, DESTINATION.class, info);
							if (CallbackInfo.checkResponse(info, describe, this)==null)
							{
								DESTINATION destination_tmp  = (DESTINATION)info.getCallbackData().firstElement();
								destination.privatedata      = destination_tmp.privatedata;
							}
								
						}

					}
				}
				else { good = false; }

				vx.removeAllElements();
				vx = null;
			}
		}

		return good;
	}

	//
	//	Save the information on the list, then the list
	//
	private final boolean COMM_new(String key, Object item)
	{
		CallbackInfo                    info;

		//
		//	Create the CallbackInfo/Vector
		//
		info           = new CallbackInfo();
		Vector vx = new Vector();
		vx.addElement(item);

		getCommClient().putNewList(key, getItemClass(), vx, info);
		if (CallbackInfo.checkResponse(info, true, this)==null)
		{
			// data_info must be replaced before the calls below, since both read
			// data_info.db_sskey of the new list.
			data_info    = (DATAINFO)info.getCallbackData().firstElement();

			vx.removeAllElements();
			vx = null;
			info.getCallbackData().removeAllElements();

			//
			//	The list was created, now save the usergui
			//
			COMM_save_usergui();

			//
			//	Load and update the GUI
			//
			COMM_load();

			notifyAllEditorListeners(1);
			return true;
		}
		return false;
	}

	//
	//	Save the items to the server
	//
	private final boolean COMM_save()
	{
		CallbackInfo                    info;
		boolean                         describe = true;
		boolean                         good     = true;

		//
		//	Create a CALLBACKINFO
		//
		info           = new CallbackInfo();

		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), info);
		if (CallbackInfo.checkResponse(info, describe, this)==null)
		{
			//	OK
			if ( (Integer)info.getCallbackData().firstElement() == 1 )
			{
				DESTINATION dx     = (DESTINATION)destination.clone();
				last_saved         = dx;

				last_destination_info = destination.dllfilename;
			}
			else { good = false; }

			info.getCallbackData().removeAllElements();	// Destroy the elements if not already done
		}
		else { good = false; }

		// The GUI is only saved once the item itself was accepted.
		if (good) { good = COMM_save_usergui(); }

		if (!good)
		{
			//	Failure, display an error message
			setWizard(get_GenericOK_Wizard(action_listener));
		}

		return good;
	}

	/**
	 * COMM_save_as
	 * This function should save the item with the new name derived from
	 * the String key.
	 */
	private final boolean COMM_save_as(String key)
	{
		//
		//	Set the SSKEY_ELEMENT privatedata to null in the DESTINATION.
		//
		SSKEY_ELEMENT old_privatedata = destination.privatedata;
		destination.privatedata  = SSKEY_ELEMENT.NULL;

		if (COMM_new(key, getItem()))
		{
			last_saved          = (DESTINATION)destination.clone();
			notifyAllEditorListeners(1);
			return true;
		}
		destination.privatedata  = old_privatedata;
		return false;
	}

	/**
	 * COMM_rename
	 * This function should rename the list on the server to the name
	 * given by the String key.
	 */
	private final boolean COMM_rename(String key)
	{
		CallbackInfo                    info;
		boolean                         describe = true;
		boolean                         good     = true;

		//
		//	Create a CALLBACKINFO
		//
		info           = new CallbackInfo();

		getCommClient().renameList(key, data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, describe, this)==null)
		{
			//	OK
			if ( (Integer)info.getCallbackData().firstElement() == 1 )
			{
				// The local name changes only after the server reports 1.
				data_info.display_name = key;
				updatePanel();
			}

			info.getCallbackData().removeAllElements();	// Destroy the elements if not already done
		}
		else
		{
			good = false;
		}

		return good;
	}


	/**
	 * COMM_delete
	 * This function should delete the item from the server.
	 */
	private final boolean COMM_delete()
	{
		CallbackInfo                    info;
		boolean                         describe = true;
		boolean                         good     = true;

		//
		//	Create a CALLBACKINFO
		//
		info           = new CallbackInfo();

		getCommClient().deleteList(data_info.db_sskey, info);
		if (CallbackInfo.checkResponse(info, describe, this)==null)
		{
			//	OK
			if ( (Integer)info.getCallbackData().firstElement() == 1 )
			{
				notifyAllEditorListeners(2);
				unload();
			}

			info.getCallbackData().removeAllElements();	// Destroy the elements if not already done
		}
		else { good = false; }

		return good;
	}

	/**
	 * COMM_init
	 * This function should init the data for the given editor and item.
	 */
	private final boolean COMM_init()
	{
		CallbackInfo                    info;
		boolean                       good = true;

		//
		//	Create a CALLBACKINFO
		//
		info = new CallbackInfo();

		return good;
	}

	// ************************************************************************* //
	// Event listeners

	private class UserItemListener implements ItemListener
	{
		BChoice  choice;
		DATAINFO di;
		Vector v;

		public void itemStateChanged(ItemEvent e)
		{
			//
			//	Stops from here...
			//
			if (!isUpdating())
			{
				if (e.getSource () instanceof BChoice)
				{
					//
					//	What BChoice is it:
					//
					choice = (BChoice)e.getSource();
					if (choice==typeChoice)
					{
						//
						//	Changed the type of the destination. If we change back to the type
						//	that was loaded, the GUI is loaded from the server, else a new GUI
						//	is requested for the type.
						//
						getUserApp().getTaskManager();
						v                 = TaskManager.destination_infos;
						updateDESTINATION();

						// The choice index is used directly as an index into destination_infos;
						// this holds only because initialise fills typeChoice in list order.
						di                = (DATAINFO)v.elementAt(choice.getSelected());
						destination.dllfilename = di.nondb_stringkey;

						//
						//	Set the correct info
						//
						destination_info  = (DESTINATIONINFO)di.getContent();

						v = null;
						// Going back to the type recorded at the last load or save refetches the
						// GUI stored on the server; any other type asks for a fresh GUI for that
						// type.
						if (destination.dllfilename.equals(last_destination_info))
						{
							comm_T = new CommActionThread(DESTINATIONConfigPanel.this, COMM_DEST_OWNGUI, null, true);
							comm_T.start();
						}
						else
						{
							//
							//	Add a new USERGUI, if necessary:
							//
							comm_T = new CommActionThread(DESTINATIONConfigPanel.this, COMM_DEST_NEWGUI, null, true);
							comm_T.start();
						}

						// ======================================================= //
						updatePanel();
					}
				}
			}
		}
		UserItemListener() { }
	}

	//
	//	Rerout TAB-key to GO-key
	//
	private class UserKeyListener implements KeyListener
	{
		public void keyTyped(KeyEvent e) {}
		public void keyPressed(KeyEvent e)
		{
			// TAB is passed on as an action, so leaving a field commits its text into destination
			// the same way Enter does.
			if (e.getKeyCode()==KeyEvent.VK_TAB)
			{
				ActionEvent ex = new ActionEvent(e.getSource(), ActionEvent.ACTION_FIRST, null);
				action_listener.actionPerformed(ex);
			}
		}
		public void keyReleased(KeyEvent e) {}
		UserKeyListener() { }
	}

	private class UserActionListener implements ActionListener
	{
		TextField f;
		InputField f1;
		BButton b;
		String acom = null;

		public void actionPerformed(ActionEvent e)
		{
			//
			//	Stops from here...
			//
			if (!isUpdating())
			{
				if (e.getSource () instanceof InputField)
				{
					f1 = (InputField)e.getSource();
					if (f1==portField   ) { destination.portid   = f1.getIntValue(); }
				}
				else
				if (e.getSource () instanceof TextField)
				{
					f = (TextField)e.getSource();
					if (f==pathField   ) { destination.path          = f.getText(); }
					else
					if (f==userField   ) { destination.username      = f.getText(); }
					else
					if (f==passwdField ) { destination.password      = f.getText(); }
					else
					if (f==ipField     ) { destination.ipaddress     = f.getText(); }
				}
				else
				if (e.getSource () instanceof BButton)
				{
					b = (BButton)e.getSource();
					acom = b.getActionCommand();
					if (acom!=null)
					{
						//	Choose button opens the AppletalkChooser
						if      (acom.equals("CMD_3"))
						{
							// The app stays locked until the chooser sends its action back below.
							getUserApp().setLock(true);
							appletalk_chooser.setPAP(destination.path);
							appletalk_chooser.setVisible(true);
						}
						//	Revert button
						else if (acom.equals("CMD_1103"))
						{
							if (getSavedState()==5002) { showBlank();   }
							else                       { showContent(); }
						}
						//	Custom button
						else if (acom.equals("CMD_7"))
						{
							if (usergui!=null)
							{
								getUserApp().setLock(true);
								usergui_notice.setUserGUI(usergui);
								usergui_notice.setVisible(true);
							}
							else
							{
								getUserApp().setMessage(
									MessageKit.getMessage(
										11900
									)
								);
							}
						}
					}
				}
				//	A Frame (notice) did send this, possible results
				else
				if (e.getSource () instanceof UserGUINotice)
				{
					// A null result keeps the current usergui.
					if (usergui_notice.getResult()!=null)
					{
						usergui          =  (USERGUI)usergui_notice.getResult();
					}
					getUserApp().setLock(false);
				}
				else
				if (e.getSource () instanceof AppletalkChooser)
				{
					if (appletalk_chooser.getResult()!=null)
					{
						String printer_zone = (String)appletalk_chooser.getResult();
						destination.path    = printer_zone;

						String zone     = destination.getPAPZone();
						String printer  = destination.getPAPPrinter();

						String s;
						if (zone!=null && printer!=null)
						{
							s = printer + "@" + zone;
						}
						else
						{
							s = "<invalid>, press choose";
							destination.path = null;
						}
						appletalkPrinterLabel.setText(s);
						appletalkPrinterLabel.invalidate();
						chooserPanel.validate();
					}
					getUserApp().setLock(false);
				}
			}
		}
		UserActionListener() { }
	}

	/***************************************************************************
	 * 
	 * Handles the functionality of commands in a thread
	 *  
	 */
	protected static class CommActionThread extends Thread
	{
		/**
		 * 6000 matches no case; the default branch only clears the updating flag.
		 */
		private int                     comm_action   = 6000;

		private String                  n_name = null;

		private boolean                 runs_with_lock= false;

		private final DESTINATIONConfigPanel owner;

		public void run()
		{
			//
			//	Prevent the object from changin the updating variable
			//
			if (runs_with_lock) { owner.setUpdating(true); }

			switch (comm_action)
			{
				case COMM_DEST_LOAD:
					owner.COMM_load();
					owner.notifyAllEditorListeners(4);
					break;

				case COMM_DEST_SAVE:
					owner.COMM_save();
					owner.notifyAllEditorListeners(4);
					break;

				case COMM_DEST_SAVEAS:
					//	Does a new
					owner.COMM_save_as(n_name);
					owner.notifyAllEditorListeners(4);
					break;

				case COMM_DEST_RENAME:
					owner.COMM_rename(n_name);
					owner.notifyAllEditorListeners(4);
					break;

				case COMM_DEST_NEW:
					//	Save a new list
					owner.COMM_new(n_name, owner.getNewInstance());
					owner.notifyAllEditorListeners(4);
					break;

				case COMM_DEST_DELETE:
					//	Delete the list
					owner.COMM_delete();
					owner.notifyAllEditorListeners(4);
					break;

				// GUI-only actions notify no editor listeners.
				case COMM_DEST_OWNGUI:
					owner.COMM_usergui(true);
					break;

				case COMM_DEST_NEWGUI:
					owner.COMM_usergui(false);
					break;

				//	Initialise the editor, default values
				case COMM_DEST_INIT:
					owner.COMM_init();
					break;

				default:
					owner.setUpdating(false);
					break;
			}

			//
			//	Let object change the updating variable again
			//
			if (runs_with_lock) { owner.setUpdating(false); }
		}

		public CommActionThread(DESTINATIONConfigPanel prnt, int com_act, String name, boolean hold_lock)
		{
			owner = prnt;
			// Defaults are reset first, then overwritten by the arguments.
			comm_action    = 6000;
			n_name         = null;
			runs_with_lock = false;

			// Minimum priority keeps server calls from competing with the event thread.
			setPriority(MIN_PRIORITY);	
			runs_with_lock = hold_lock;
			n_name        = name;
			comm_action    = com_act;
		}
	}
}
