/*
 * Lets the user pick a LUT curve from lists fetched through the comm client, preview it on a curve
 * canvas and return the chosen DATAINFO. LUTPanel.initialise fills subdir_vec and lut_vec, and
 * setLUT reads both vectors, so it depends on initialise having run first. setLUT fills the
 * directory choice and calls restockModel, which filters lut_vec into the list model and
 * preselects the entry whose key matches. Picking a row starts a low-priority CommActionThread
 * that loads that curve into the canvas. The buttons set data_info and call notifyDone, and
 * getResult hands that value back.
 */
package ss.apps.configuration;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.gradation.CurveEvaluationCanvas;
import ss.awt.ActionNotice;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.LUTChangedEvent;
import ss.comm.event.LUTChangedListener;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLUTCURVE;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.util.Misc;

public class SSLUTCURVEChooser extends ActionNotice 
{

/**
 * One listener serves the list and all three buttons. Every event first re-reads the selection, so
 * a button press with a row selected also starts a new curve load.
 */
private class UserActionListener implements ActionListener
{

public void actionPerformed(ActionEvent e)
{
	// Null when no row is selected.
	selected = loader_list.getSelectionModel().getSelected();
	if (selected != null)
	{
		accept_button.setEnabled(true);
	    // Only the first selected index is used.
	    data_info = (DATAINFO)loader_model.get(selected[0]);
	    // The load runs on its own thread without the updating lock. comm_T is simply replaced,
	    // and the older thread is never joined.
	    comm_T = new CommActionThread(SSLUTCURVEChooser.this, COMM_LUT_LOAD, data_info);
	    comm_T.start();
	}
	else
	{
		accept_button.setEnabled(false);
		data_info = null;
	}
	
	// see if we have a double click
	if (e.getSource() instanceof BList)
	{
		// BList reports a double click with this action command. It acts like accept, but only
		// when a row is selected.
		if (e.getActionCommand().equals("COUPLE_OF_CLICKS") && (selected != null))
		{
			setVisible(false);
			notify_done(); 
		}
	}
	else if (e.getSource() == accept_button)
	{
		notify_done();
		setVisible(false);
	
	}
	else if (e.getSource() == none_button)
	{
		// NONE marks an explicit choice of no curve. After cancel, getResult returns null instead.
		data_info = DATAINFO.NONE;
		notify_done();
		setVisible(false);
	}
	else if (e.getSource() == cancel_button)
	{
		data_info = null;
		loader_list.getSelectionModel().clearSelection();
	    notify_done();
	    setVisible(false);
	}
}
private int[] selected;
}

// inner class
private class UserItemListener implements ItemListener
{
public void itemStateChanged (ItemEvent e)
{
	if (e.getSource() instanceof BChoice)
	{
		choice = (BChoice)e.getSource();
		// Passing the stored sskey lets the matching curve be preselected again if it lives in the
		// newly chosen directory.
		restockModel(loader_choice.getItem(loader_choice.getSelected()), sskey);
	}	
}
BChoice choice;
}

/**
 * Action codes that CommActionThread.run switches on.
 */
protected static final int	COMM_LUT_SUBDIRS = 0;
protected static final int	COMM_LUT_CURVES = 1;
protected static final int	COMM_LUT_LOAD = 2;

/**
 * Runs one comm action against its owner at minimum priority. When runs_with_lock is set, the
 * action is bracketed by setUpdating(true) and setUpdating(false) on the owner's panel.
 */
protected static class CommActionThread extends Thread
{
public void run()
{
	if (runs_with_lock == true)
		owner.uac.setUpdating	(true);
	switch (comm_action)
	{
	case COMM_LUT_SUBDIRS:
	
		owner.COMM_subdirs();
		break;
	case COMM_LUT_CURVES:
		owner.COMM_curves();
		break;
	case COMM_LUT_LOAD:
		owner.COMM_load(data_info);
		break;
	default:	
		// An unknown code clears the updating flag even if no lock was taken.
		owner.uac.setUpdating(false);
		System.err.println (this.getClass() + " ** Error:: case:?" + "  Crazy man, not knows what is doing");
		break;
	}
	if (runs_with_lock == true)	
		owner.uac.setUpdating(false);
}
private int comm_action = COMM_LUT_SUBDIRS;
private DATAINFO data_info;
private String subdir = "user";
private boolean runs_with_lock = false;
private final SSLUTCURVEChooser owner;
/**
 * Used for curve loads: it carries data_info and never takes the lock.
 */
public CommActionThread(SSLUTCURVEChooser owner,
						int comm_action,
						DATAINFO data_info)
{
	super();
	this.owner = owner;
	setPriority(Thread.MIN_PRIORITY);
	this.runs_with_lock = false;
	this.comm_action = comm_action;
	this.data_info = data_info;
}		
/**
 * Used for list fetches, which need no DATAINFO, so data_info stays null.
 */
public CommActionThread(SSLUTCURVEChooser owner,
						int comm_action,
						boolean runs_with_lock)
{
	super();
	this.owner = owner;
	setPriority (Thread.MIN_PRIORITY);
	this.runs_with_lock = runs_with_lock;
	this.comm_action = comm_action;
}		
}

private boolean is_disposed = false;
private BList		loader_list;
private DefaultDataModel loader_model;
private BChoice 	loader_choice;
private BButton		accept_button;
private BButton		none_button;
private BButton		cancel_button;
private CurveEvaluationCanvas eval_canvas;
private Label		titleLabel;
private boolean is_dotgain = false;
/**
 * Key of the curve currently assigned. Null makes setLUT fall back to the "user" directory.
 */
private SSKEY_ELEMENT sskey = null;
private UserActionListener action_listener = new UserActionListener();
private UserItemListener item_listener = new UserItemListener();
/**
 * Replaced by the vector returned from the server rather than refilled in place.
 */
private Vector subdir_vec = new Vector();
private Vector lut_vec = new Vector();
private CommActionThread comm_T = null;

private int user_index = 0;
private UserAppComponent uac;
/**
 * Holds the result: null for cancel or no selection, DATAINFO.NONE for the none button, otherwise
 * the picked entry.
 */
private DATAINFO data_info = null;

public Object getResult(){ return data_info; }

private final void notify_done() { super.notifyDone(); }

/**
 * uac.dispose empties the list model before the superclass dispose runs.
 */
public void dispose() 
{ 
	is_disposed = true; 
	uac.dispose();
	super.dispose(); 
}
public BList getBList() { return loader_list; }

private final BPanel createGUI() 
{
	GridBagLayout gridbag = new GridBagLayout();
	// The title and choice rows get no extra height. The list takes 0.6 of it and the canvas 0.4.
	double [] rows = { 0.0, 0.0, 0.6, 0.4, 0.0 }; // row positional weights
	double [] cols = { 1.0 }; // column width wieghts 
	gridbag.rowWeights = rows;
	gridbag.columnWeights = cols;
	BPanel pan = new BPanel(gridbag);

	GridBagConstraints g = new GridBagConstraints();
	g.anchor = GridBagConstraints.NORTHWEST;
	g.insets = SSConstants.INSETS_GAP_ALL;
	g.fill = GridBagConstraints.HORIZONTAL;
	int idx = 0;

	g.gridx = 0;
	g.gridy = idx;
	titleLabel = LabelKit.createLabel(11800, true, true);

	// The post-increment puts the title in row 0. Each later component takes the next row, giving
	// rows 0 to 4, which match the five row weights.
	g.gridy = idx++;
	gridbag.setConstraints(titleLabel, g);
	pan.add(titleLabel);

	loader_choice = new BChoice();
	loader_choice.addItemListener(item_listener);
	loader_choice.setBackground(Color.white.darker());
	g.insets = SSConstants.INSETS_GAP_ALL;
	g.gridy = idx++;
	gridbag.setConstraints(loader_choice, g);
	pan.add(loader_choice);

	String [] header_strings = { LabelKit.getLabel(11801) };
	float []  header_percents= { 1.00f };
	int	 []  header_alignments = { 11 };
	Color [][] colors =
	{
		{ Color.white, Color.black },
	};

	loader_list = new BList();
	loader_list.setHeadings(header_strings);
	loader_list.setPercentages(header_percents);
	loader_list.setAlignments(header_alignments);
	loader_list.setHeaderWidth(300);
	loader_list.setColours(colors);
	loader_list.setVisibleRowCount(8);
	loader_list.setRowHeight(SSConstants.plainFont);
	loader_list.setDoubleClick(true);
	loader_list.addActionListener(action_listener);
	g.insets = SSConstants.INSETS_GAP_xLBR;
	g.fill = GridBagConstraints.BOTH;
	g.gridy = idx++;
	gridbag.setConstraints(loader_list, g);
	
	pan.add(loader_list);

	loader_model = (DefaultDataModel)loader_list.getDataModel();
	Class theClass;
	// The Class object is looked up once and then cached in the static field.
	if (dataInfoClass != null)
		theClass = dataInfoClass;
	else
		theClass = (dataInfoClass = loadClass("ss.comm.DATAINFO"));
	loader_model.setContentDataFlavor(new DataFlavor(theClass, ""));
	
	eval_canvas= new CurveEvaluationCanvas(256, 256);
	eval_canvas.setLUTPaintMode(true);
	g.gridy = idx++;
	g.fill = GridBagConstraints.BOTH;
	g.insets = SSConstants.INSETS_NONE;
	gridbag.setConstraints(eval_canvas, g);
	pan.add(eval_canvas);

	BPanel pan_buttons = new BPanel(new GridLayout(1, 3, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
	accept_button = ActionKit.createButton(1, action_listener);
	accept_button.setFont(SSConstants.boldFont);
	accept_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
	// Stays disabled until a row is selected or restockModel finds a match.
	accept_button.setEnabled(false);
	pan_buttons.add(accept_button);

	none_button = ActionKit.createButton(14, action_listener);
	none_button.setFont(SSConstants.boldFont);
	none_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
	pan_buttons.add(none_button);

	cancel_button = ActionKit.createButton(2, action_listener);
	cancel_button.setFont(SSConstants.plainFont);
	cancel_button.setBackground(SSConstants.UAC_ACTION_NOTICE_FG);
	pan_buttons.add(cancel_button);

	g.gridy = idx++;
	g.fill = GridBagConstraints.HORIZONTAL;
	g.insets = SSConstants.INSETS_BIG_GAP_ALL;
	gridbag.setConstraints(pan_buttons, g);
	pan.add(pan_buttons);

	return pan;
}
/**
 * In normal mode the choice lists every server directory except "user_dotgain", adding "user" if
 * the server lacks it. The preselected directory is the one holding sskey's curve, else "user". In
 * dot-gain mode "user_dotgain" is the only choice.
 */
public void setLUT(SSKEY_ELEMENT sskey, boolean is_dotgain)
{
	this.is_dotgain = is_dotgain;
	this.sskey = sskey;
	String subdir = "user";
	loader_choice.removeAll();

	// find subdir within... which contains SSKEY_ELEMENT
	if (this.is_dotgain == false)
	{
		if (sskey == null)
		{
			 subdir = "user";
		}
		else
		{
			subdir = scanForDir(this.sskey);
			if (subdir == null)
				subdir = "user";
		}
		// subdirs
		boolean	make_user = true;
		for (int i = 0; i < subdir_vec.size(); i++)
		{
			DATAINFO data_info = (DATAINFO)subdir_vec.elementAt(i);
			if (data_info.display_name.equals("user"))
				make_user = false;
			if (!data_info.display_name.equals("user_dotgain"))
				loader_choice.addItem(data_info.display_name);
		}
		if (make_user)
			loader_choice.addItem("user");
	}
	else
	{
		subdir = "user_dotgain";
		loader_choice.addItem("user_dotgain");
	}

	// restock model
	restockModel(subdir, this.sskey);
}
/**
 * Example: lut_vec holds A(user), B(press) and C(user), and C matches sskey. For "user" the model
 * becomes [A, C], C gets index 1, and row 1 is selected and loaded.
 */
private final void restockModel(String subdir, SSKEY_ELEMENT sskey)
{
	loader_choice.setSelected(subdir);
	loader_model.removeAll();
	eval_canvas.setSSLUTCURVE(null);	
	int selected_index = -1;
	int count = 0;
	DATAINFO data_info = null;
	for (int i = 0, cmax = lut_vec.size(); i < cmax; i++)
	{
		 data_info = (DATAINFO)lut_vec.elementAt(i);
		 if (subdir.equals(data_info.getDirectory()))
		 {
		 	loader_model.add(data_info);
		 	// There is no break here, so if several entries in the directory match, the last one
		 	// wins.
		 	if (Misc.compare(sskey, data_info.db_sskey) == true)
			{
		   		selected_index = count;
		    }
		    count++;
		 }
	}
	if (selected_index > -1)
	{
		loader_list.getSelectionModel().setSelectionInterval(selected_index, selected_index);
		loader_list.setIndexVisible(selected_index);
		this.data_info = (DATAINFO)loader_model.get(selected_index);
		// Loads synchronously on the calling thread, unlike the row-click path.
		COMM_load(this.data_info);
		accept_button.setEnabled(true);
	}
	else
	{
		this.data_info = null;
		eval_canvas.setSSLUTCURVE(null);	
		accept_button.setEnabled(false);
	}
}
/**
 * Returns the directory of the first entry in any directory whose key matches. Returns null when
 * lut_vec is empty or nothing matches.
 */
private final String scanForDir(SSKEY_ELEMENT sskey)
{
	int size = 0;
	String subdir = null;
	if ((size = lut_vec.size()) > 0)
	{
		DATAINFO data_info = null;
		for (int i = 0; i < size; i++)
		{
			data_info = (DATAINFO)lut_vec.elementAt(i);
			if (Misc.compare(sskey, data_info.db_sskey) == true)
			{
		   		subdir = data_info.getDirectory();
		   		break;
		    }
		}
	}
	return subdir;
}
/**
 * A null data_info clears the canvas and returns true. An error response also clears it but
 * returns false. The dot-gain flag is set before any curve is drawn.
 */
private final boolean COMM_load(DATAINFO data_info)
{
	boolean ok = true;
	SSLUTCURVE sslutcurve = null;
	eval_canvas.setDotGain(is_dotgain);
	if (data_info != null)
	{
		CallbackInfo cb_info = new CallbackInfo();
		uac.getCommClient().getItems(data_info.db_sskey, 
									((sslutcurveClass != null) ? sslutcurveClass : (sslutcurveClass = loadClass("ss.data.SSLUTCURVE"))), 
									cb_info);
		// checkResponse returning null is treated as success throughout this class.
		if (CallbackInfo.checkResponse(cb_info, false, uac) == null)
		{
			// The first element of the callback data is taken as the curve.
			sslutcurve = (SSLUTCURVE)cb_info.getCallbackData().firstElement();
		}
		else
			ok = false;
	}
	eval_canvas.setSSLUTCURVE(sslutcurve);	
	return ok;
}
private final boolean COMM_curves()
{	boolean ok = true;
	CallbackInfo cb_info = new CallbackInfo();
	uac.getCommClient().getLists(	(sslutcurveClass != null) ? sslutcurveClass : (sslutcurveClass = loadClass("ss.data.SSLUTCURVE")), 
									cb_info);
	// The list is cleared before the response is checked, so a failed fetch leaves lut_vec empty.
	lut_vec.removeAllElements();
	if (CallbackInfo.checkResponse(cb_info, false, uac) == null)
	{
		lut_vec = cb_info.getCallbackData();
	}
	else
		ok = false;
	return ok;
}	
private final boolean COMM_subdirs()
{
	boolean ok = true;
	CallbackInfo cb_info = new CallbackInfo();
	uac.getCommClient().getSubdirLists(null, 
									  (sslutcurveClass != null) ? sslutcurveClass : (sslutcurveClass = loadClass("ss.data.SSLUTCURVE")), 
									  cb_info);

	if (CallbackInfo.checkResponse(cb_info, false, uac) == null)
	{
		// Unlike COMM_curves, a failed fetch keeps the previous subdir_vec.
		subdir_vec.removeAllElements();
		subdir_vec = cb_info.getCallbackData();
	}
	else
		ok = false;
	return ok;
}
	private static Class dataInfoClass;
	private static Class sslutcurveClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

public SSLUTCURVEChooser(Frame owner) 
{ 
	super(LabelKit.getLabel(11803), owner);
	setBackground(SSConstants.UAC_ACTION_NOTICE_BG);
	// LUTPanel's constructor runs createGUI, so every widget exists once this constructor returns.
	uac = new LUTPanel(this);
	addContent(uac);
}

/**
 * Hosts the chooser's GUI and routes lifecycle calls (initialise, dispose, drag-and-drop manager)
 * and LUT change events back to the outer chooser.
 */
private static class LUTPanel extends UserAppComponent 
                       implements LUTChangedListener
{

public void setDNDManager(DNDManager dndman)
{
	this.dman = dndman;
	if (owner.loader_list != null)
	{
		owner.loader_list.setDNDManager(this.dman);
	}
	else
		System.err.println (this.getClass() + " ** Error:: loader_list is null, missed out on setDNDManager()");
}

public void setUserAppLook(UserAppLook look) {appLook = look;}
public void dispose()
{
	owner.loader_model.removeAll();
}
public void initialise()
{
	// Fetches subdirectories, then curves, synchronously while the panel is marked as updating.
	setUpdating(true);
	owner.COMM_subdirs();
	owner.COMM_curves();
	setUpdating(false);
}
public LUTPanel(SSLUTCURVEChooser owner)
{
	super(200);
   	this.owner = owner;
   	setContent(owner.createGUI());
}
// LUTChanged interface
public void LUTChanged(LUTChangedEvent lut_e)
{
	// Only refetches lut_vec, on a locked background thread. The list model is not restocked until
	// setLUT or a choice change.
	if (lut_e.isLUTChanged())
	{
	  owner.comm_T = new CommActionThread(
	   									owner,
	   									COMM_LUT_CURVES,
	   									true);
	  owner.comm_T.start();
	}
}
private DNDManager  dman;
private UserAppLook appLook;
private final SSLUTCURVEChooser owner;
}
}
