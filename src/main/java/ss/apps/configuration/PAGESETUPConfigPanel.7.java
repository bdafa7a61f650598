package ss.apps.configuration;

import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.TaskManager;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BScrollbar;
import ss.awt.InputField;
import ss.awt.Knob;
import ss.awt.Notice;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.data.DENSITYLUT;
import ss.data.ICCTWEAKSET;
import ss.data.IMPOSITIONSIGNATURE;
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.REPLACECOLOUR;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLUTCURVE;
import ss.data.USERGUI;
import ss.util.Misc;

/**
 *   The PAGESETUP configuration class.
 */
public class PAGESETUPConfigPanel extends AbstractEditor
		implements ConfigChangedListener,
		LUTChangedListener,
		ColourChangedListener,
		ImposChangedListener,
		DensityLUTChangedListener,
		ICCTweakChangedListener {
	/**
	 * Divisor for turning an output resolution into a screen ruling, e.g. 2400 / 8.0 = 300.
	 */
	private static final double RES_DIVIDE_BY_FOR_LPI = 8.0;
	/**
	 * Default screen angles in degrees, one per process colour.
	 */
	private static final double DEFAULT_C_ANGLE = 15.0;
	private static final double DEFAULT_M_ANGLE = 75.0;
	private static final double DEFAULT_Y_ANGLE = 90.0;
	private static final double DEFAULT_K_ANGLE = 45.0;

	/**
	 * The item being edited; last_saved is the clone it is compared against and is refreshed only
	 * after the server accepts a save.
	 */
	private PAGESETUP page_setup = null;
	private PAGESETUP last_saved = null;

	private Vector vecODLists = new Vector();
	private Vector vecRCLists = new Vector();
	private Vector vecISIGNLists = new Vector();
	private Vector vecLUTLists = new Vector();
	private Vector vecDLUTLists = new Vector();
	private Vector vecICCTSLists = new Vector();


	private SSKEY_ELEMENT last_printer = SSKEY_ELEMENT.NULL;
	private OUTPUTDRIVER output_driver = null;
	private OUTPUTDRIVERINFO output_driver_info = null;
	private USERGUI usergui = null;
	private USERGUI last_usergui = null;

	private final String CMD_NEW_GUI = "cmd_new_ugui";
	private final String CMD_OWN_GUI = "cmd_old_ugui";

	private final String CMD_REPLACECOLOUR_INT = "cmd_rpc_init";
	private final String CMD_REPLACECOLOUR_NOTICE = "cmd_rpc_notice";
	private final String CMD_REPLACECOLOUR_DATACHANGE = "cmd_rpc_dch";

	private final String CMD_LUT_UPSTREAM = "up";
	private final String CMD_LUT_DOWNSTREAM = "down";

	private final String CMD_DOTGAIN_PROCESS = "dot_proc";
	private final String CMD_DOTGAIN_SPECIALS = "dot_spec";

	private PAGESETUPConfigPanel.UserActionListener action_listener;
	private int UNITS = 1;
	private BChoice output_driverChoice;
	private BButton custom_colour_keys_button = null;
	private COLOURKEYCOMBONotice ckeycombo_notice = null;
	private LOGOBOXNotice logobox_notice = null;
	private CommActionThread comm_T = null;

	/**
	 * Loads the item for data_info, then its printer and that printer's saved user GUI. The panel
	 * is redrawn even when the load fails.
	 */
	private final boolean COMM_load() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().getItems(data_info.db_sskey, getItemClass(), info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			page_setup = (PAGESETUP) info.getCallbackData().firstElement();
			// Baseline copy, so later edits to page_setup do not alter it.
			last_saved = (PAGESETUP) page_setup.clone();
			info.getCallbackData().removeAllElements();
		} else {
			ok = false;
		}
		if (ok) {
			setUpdating(true);
			// True means the GUI stored with this item is fetched, not a fresh one for the
			// printer.
			ok = COMM_printer(true);
		}
		updatePanel();
		setUpdating(false);
		return ok;
	}

	/**
	 * Resolves the printer's driver and, when the driver has a user GUI, that GUI. With an empty
	 * printer list, all printer state is cleared and false is returned.
	 */
	private final boolean COMM_printer(boolean load_saved) {
		boolean ok = true;
		new CallbackInfo();
		if (vecODLists.size() > 0) {
			// unknown printer: fall back to the first entry of the list
			if (DATAINFO.getIndex(vecODLists, page_setup.printer) == -1) {
				// COMM_printers puts DATAINFO.NOT_SET first, so this selects that entry and no
				// real printer.
				DATAINFO datainfo = (DATAINFO) vecODLists.firstElement();
				page_setup.printer = datainfo.db_sskey;
				// The saved GUI belongs to the old printer, so a new one is requested for this
				// printer.
				load_saved = false;
			}
			if (load_saved) {
				// Only a saved printer becomes the baseline; a fallback printer does not.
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
					int index = DATAINFO.getIndex(outputdriver_infos, output_driver.dllfilename);
					if (index == -1) {
						// A null driver info skips the user GUI step below.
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
	 * Stores item as a new list under display_name, then makes that list the one being edited.
	 */
	private final boolean COMM_new(String display_name, Object item) {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		Vector vector = new Vector();
		vector.addElement(item);
		getCommClient().putNewList(display_name, getItemClass(), vector, info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			// data_info must point at the new list before the GUI is saved, so the GUI is stored
			// under the new key.
			data_info = (DATAINFO) info.getCallbackData().firstElement();
			info.getCallbackData().removeAllElements();
			vector.removeAllElements();
			Object unused = null;
			setUpdating(true);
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
	 * Does nothing, and returns true, unless a user GUI exists and the driver has one.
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
				// The baseline moves only when the server answers 1; any other answer leaves it
				// unchanged but still returns true.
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

	private final boolean COMM_save() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(), info);
		if (CallbackInfo.checkResponse(info, true, this) == null) {
			// Baselines are updated only when the server answers 1.
			if (((Integer) info.getCallbackData().firstElement()).intValue() == 1) {
				last_saved = (PAGESETUP) page_setup.clone();
				if (page_setup.printer != null) {
					last_printer = (SSKEY_ELEMENT) page_setup.printer.clone();
				} else {
					// A null printer is stored as SSKEY_ELEMENT.NULL, so later compares and clones
					// never meet null.
					page_setup.printer = SSKEY_ELEMENT.NULL;
					last_printer = SSKEY_ELEMENT.NULL;
				}
				// The overall result becomes that of the GUI save.
				ok = COMM_save_usergui();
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

	private final boolean COMM_save_as(String display_name) {
		int i = 1;
		setUpdating(true);
		// Cleared before the item is copied, so the new list is created without it.
		page_setup.printerprivate = SSKEY_ELEMENT.NULL;
		boolean ok;
		if (ok = COMM_new(display_name, getItem())) {
			notifyAllEditorListeners(1);
			updatePanel();
		}
		setUpdating(false);
		return ok;
	}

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
	 * Rebuilds the printer choice. Choice entry i always matches vecODLists element i, because
	 * both are filled from the same vector in the same order.
	 */
	private final boolean COMM_printers() {
		boolean ok = true;
		CallbackInfo info = new CallbackInfo();
		output_driverChoice.removeAll();
		vecODLists.removeAllElements();
		vecODLists = null;
		getCommClient().getLists(OUTPUTDRIVER.class, info);
		if (CallbackInfo.checkResponse(info, false, this) == null) {
			vecODLists = info.getCallbackData();
			vecODLists.insertElementAt(DATAINFO.NOT_SET, 0);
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
			// On failure the list is left empty, and COMM_printer then takes its clearing path.
			vecODLists = new Vector();
			ok = false;
		}
		setUpdating(false);
		return ok;
	}

	/**
	 * Each list fetched below starts with DATAINFO.NONE, even when the fetch fails, so index 0 is
	 * always present.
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

	/**
	 * The printer list is fetched first, because COMM_printer depends on it.
	 */
	private final boolean COMM_init() {
		boolean ok = true;
		new CallbackInfo();
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		setUpdating(false);
		COMM_printers();
		COMM_replacecolours(false);
		COMM_curves();
		COMM_signatures(false);
		COMM_paper_profiles();
		COMM_icc_tweaksets();
		if (getSavedState() == 5002) {
			unload();
		}
		setUpdating(false);
		return ok;
	}

	/**
	 *	Standard <i>super</i> class constructor.
	 */
	public PAGESETUPConfigPanel(final BDataModel model) {
		super(11, model);

		setContent(createGUI());
	}

	/**
	 * TAB is passed on as an action with a null command, so a field commits its value on TAB as
	 * well.
	 */
	private class UserKeyListener implements KeyListener {
		public void keyPressed(KeyEvent event) {
			if (event.getKeyCode() == KeyEvent.VK_TAB) {
				ActionEvent e = new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, null);
				action_listener.actionPerformed(e);
			}
		}

		public void keyReleased(KeyEvent event) {
		}

		public void keyTyped(KeyEvent event) {
		}
	}

	private class UserAdjustmentListener implements AdjustmentListener {
		Scrollbar slider;
		BScrollbar bslider;
		Knob knob;

		/**
		 * Changes made while the panel is updating are ignored, so setting controls from code does
		 * not write back into page_setup.
		 */
		public void adjustmentValueChanged(AdjustmentEvent event) {
			if (!isUpdating()) {
				if (event.getSource() instanceof Scrollbar) {
					slider = (Scrollbar) event.getSource();
				} else if (event.getSource() instanceof BScrollbar) {
					bslider = (BScrollbar) event.getSource();
				} else if (event.getSource() instanceof Knob) {
					knob = (Knob) event.getSource();
					// Knob value is scaled by 1/100, e.g. 50 gives a brightness of 0.5.
					page_setup.brightness = knob.getValue()/100.;
				}
			}
		}
	}

	private class UserActionListener implements ActionListener {
		BButton button;
		InputField field;
		Integer integerValue;
		Double doubleValue;
		Notice notice;
		String command;

		public void actionPerformed(ActionEvent event) {
			if (!isUpdating()) {
				if (event.getSource() instanceof BButton) {
					button = (BButton) event.getSource();

					if (button == custom_colour_keys_button) {
						ckeycombo_notice = new COLOURKEYCOMBONotice(getUserApp().getFrame(), PAGESETUPConfigPanel.this);
					}
				} else if (event.getSource() instanceof InputField) {
					field = (InputField) event.getSource();

					updatePanel();
				} else if (event.getSource() instanceof Notice) {
					notice = (Notice) event.getSource();

					// Held on while a notice result is applied, so panel refreshes it triggers do
					// not come back here.
					setUpdating(true);
					if (notice.getOKCancel()) {
						Object object = notice.getClientData();

						if (object instanceof String) {
							command = (String) object;

							// Compared by identity, so the notice's client data must be one of
							// these constant fields itself.
							if (command == CMD_LUT_DOWNSTREAM) {
								// 2 means downstream and 1 means upstream.
								page_setup.curveflows = 2;
							} else if (command == CMD_LUT_UPSTREAM) {
								page_setup.curveflows = 1;
							} else if (command == CMD_NEW_GUI) {
								// An item that is already stored is saved first and reloaded only
								// if the save succeeds. An unsaved item is simply reloaded.
								if (!page_setup.db_sskey.equals(SSKEY_ELEMENT.NULL)) {
									if (COMM_save()) {
										COMM_load();
									}
								} else {
									COMM_load();
								}
							} else if (command == CMD_OWN_GUI) {
								// Clearing the key makes COMM_new store a separate list under the
								// same display name; this panel then edits that list.
								page_setup.db_sskey = SSKEY_ELEMENT.NULL;
								page_setup.printerprivate = SSKEY_ELEMENT.NULL;
								COMM_new(data_info.display_name, getItem());
								updatePanel();
							}
						}
					}
					setUpdating(false);
					updatePanel();
				}
			}
		}
	}
}
