package ss.apps.configuration;

import java.awt.Checkbox;
import java.awt.Label;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.TaskManager;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.basis.SSConstants;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.data.BM_UNITS;
import ss.data.OUTPUTDRIVER;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.SSKEY_ELEMENT;
import ss.data.USERGUI;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.MiscAWT;

/**
 * <code>PAGESETUPConfigPanel</code> displays / edits a PAGESETUP record.
 */


public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener,
																   LUTChangedListener,
																   ColourChangedListener,
																   ImposChangedListener,
																   DensityLUTChangedListener,
																   ICCTweakChangedListener
{
	// Data
	private PAGESETUP page_setup = null;
	private Vector  vecODLists   = new Vector();          // ODLIST elements
	private Vector  vecRCLists   = new Vector();          // RCLIST elements
	private Vector  vecLUTLists  = new Vector();          // LUTLIST elements
	private Vector  vecDLUTLists = new Vector();          // DLUTLIST elements
	private Vector  vecICCTSLists= new Vector();          // ICCTSLIST elements

	// Driver Info stuff
	private SSKEY_ELEMENT last_printer        = SSKEY_ELEMENT.NULL;
	private OUTPUTDRIVER  output_driver       = null;
	private OUTPUTDRIVERINFO output_driver_info  = null;
	private USERGUI       usergui             = null;
	private USERGUI       last_usergui        = null;


	// Units for display
	private int UNITS;


	private BPanel          autofitPanel;
	private BPanel          cropPanel;

	// Header items
	private Label    nameLabel;
	private BChoice  output_driverChoice;

	// Publish items
	private Checkbox macFolderTick;
	private Checkbox winFolderTick;
	private Checkbox nfsFolderTick;
	private Checkbox macPrinterTick;
	private Checkbox winPrinterTick;
	private Checkbox LPDPrinterTick;

	private Checkbox TCPPortTick;
	private InputField TCPPortField;


	// CMS items
	private Checkbox useICCTick;
	private BChoice  renderProfileChoice;

	private Label   densityLUTLabel;
	private Label   upstreamLUTLabel;
	private Label   monitorICCLabel;
	private Label   prooferICCLabel;
	private Label   matchICCLabel;
	private Label   icctweaksetLabel;
	private Checkbox retainBlackTick;
	private Label   downstreamLUTLabel;
	private Label   replaceColoursLabel;
	private Label   dotgainProcessLabel;
	private Label   dotgainSpecialsLabel;


	private BButton densityLUTButton;
	private BButton prooferICCButton;

	// Misc_1 items
	private Label    colourSpaceLabel;
	private BChoice  colourSpaceChoice;
	private BChoice  antialiasChoice;
	private BChoice  resampleChoice;

	// Driver items
	private Label    resolutionFieldLabel;
	private InputField resolutionField;
	private Label    resolutionFieldUnitsLabel;

	private Label    resolutionChoiceLabel;
	private BChoice  resolutionChoice;

	private InputField wcorrectionField;
	private InputField hcorrectionField;

	private Label    screeningChoiceLabel;
	private BChoice  screeningChoice;
	private BChoice  dotShapeChoice;
	private BPanel   halftonePanel;
	private FoldPanel screenSetupPanel;
	private InputField cAngleField;
	private InputField mAngleField;
	private InputField yAngleField;
	private InputField kAngleField;
	private InputField cLPIField;
	private InputField mLPIField;
	private InputField yLPIField;
	private InputField kLPIField;


	// Imposition items
	private InputField sheetWidthField;
	private InputField sheetHeightField;
	private Label      sheetWidthUnitsLabel;
	private Label      sheetHeightUnitsLabel;
	private InputField tileOverlapField;
	private Label      tileOverlapUnitsLabel;

	// crop / margin items
	private InputField cropTopField;
	private InputField cropLeftField;
	private InputField cropBottomField;
	private InputField cropRightField;
	private InputField marginTopField;
	private InputField marginLeftField;
	private InputField marginBottomField;
	private InputField marginRightField;
	private Label      cropTopUnitsLabel;
	private Label      cropLeftUnitsLabel;
	private Label      cropBottomUnitsLabel;
	private Label      cropRightUnitsLabel;
	private Label      marginTopUnitsLabel;
	private Label      marginLeftUnitsLabel;
	private Label      marginBottomUnitsLabel;
	private Label      marginRightUnitsLabel;

	// misc
	private LOGOBOXNotice logobox_notice;

	/**
	 * Re-reads the display units from the system settings and refreshes all
	 * unit-dependent fields; pending edits are stored first.
	 */
	private final synchronized void updateDisplayUnits()
	{
		// Pending edits are stored while UNITS still holds the old value. The fields are then
		// refilled from page_setup in the new units, so stored values are never read back in the
		// wrong units.
		if (page_setup != null)
			updatePAGESETUP();

		this.getUserApp().getTaskManager();
		// The units come from the static TaskManager.system_settings.
		this.UNITS = TaskManager.system_settings.units;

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

		// Every units label takes its text from EnumKit.getLabel(1, UNITS).
		sheetWidthUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		sheetHeightUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		tileOverlapUnitsLabel.setText(EnumKit.getLabel(1, UNITS));
		// The labels are invalidated and then their panel is validated so that the new text widths
		// are laid out.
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

		// The logo box notice refreshes its own unit-dependent fields.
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
	 * Needs page_setup non-null, since both branches write page_setup.printer. An unknown printer
	 * key falls back to choice entry 0, so choice indices must match vecODLists positions. With no
	 * drivers listed, all driver-derived state is cleared.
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
				// getIndex gives -1 for a key not in the list. The stored key is then cleared
				// while the choice shows entry 0, so the record and the choice can disagree until
				// the next store.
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
	 * Each tick mirrors one bit of page_setup.flags: 0x4 Mac folder, 0x8 Windows folder, 0x2 NFS
	 * folder, 0x10 Mac printer, 0x40 Windows printer, 0x80 LPD printer and 0x20 TCP port. Bits 0x1
	 * and 0x400 are handled in updateCMS.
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
		// The port number is loaded even when the field is hidden, so ticking the box shows the
		// stored value.
		TCPPortField.setIntValue(page_setup.tcpportnumber);
		if (TCPPortTick.getState())
			TCPPortField.setVisible(true);
		else
			TCPPortField.setVisible(false);
	}

	/**
	 * Both reads the record and repairs it. A reference key that is null, or is not found in its
	 * list, is reset to SSKEY_ELEMENT.NULL and shown as label 478 in italics. A key matching
	 * DATAINFO.NONE shows its own name in italics, and any other key shows in plain.
	 */
	public void updateCMS()
	{
		DATAINFO datainfo;
		boolean  cmsON;
		int      index;

		index = 0;
		cmsON = ((page_setup.flags & 1) != 0);
		useICCTick.setState(cmsON);
		retainBlackTick.setState((page_setup.flags & 0x400) != 0);

		// Monitor Profile
		if (page_setup.iccmonitor != null)
		{
			// The monitor, proofer and match profiles are stored as plain strings and shown as
			// they are, with no list lookup.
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
			// Linearisation, colour corrections and both dot gain settings are all looked up in
			// vecLUTLists.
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

		// The proofer profile gadgets follow the CMS bit 0x1 of page_setup.flags.
		prooferICCLabel.setVisible(cmsON);
		prooferICCButton.setVisible(cmsON);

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

	/**
	 * Unlike the lookups in updateCMS, a NONE entry here shows label 10428 rather than its own
	 * name. A missing or unknown key is also reset to SSKEY_ELEMENT.NULL.
	 */
	private final void updateCMSPaperProfile()
	{
		DATAINFO datainfo;
		boolean  cmsON;
		int      index;

		index = 0;
		cmsON = false;

		// Paper Profile
		if (page_setup.densitylut != null)
		{
			index = DATAINFO.getIndex(vecDLUTLists, page_setup.densitylut);
			if (index > -1)
			{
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

		// With no driver info, cmsON stays false and the paper profile gadgets are hidden.
		densityLUTLabel.setVisible(cmsON);
		densityLUTButton.setVisible(cmsON);
		densityLUTLabel.invalidate();
	}


	private final void updateMisc_1()
	{
		int  index;

		index = 0;
		// The record's antialiasing is 1-based and the choice is 0-based. For example, a value of
		// 3 selects item 2. A stored 0 is rewritten to 1 before selecting.
		if (page_setup.antialiasing == 0)
			page_setup.antialiasing = 1;
		antialiasChoice.setSelected(page_setup.antialiasing-1);
		wcorrectionField.setDoubleValue(page_setup.wcorrection);
		hcorrectionField.setDoubleValue(page_setup.hcorrection);
		// Uses the same fallback as the render profile: an unknown resampling type becomes the
		// first enum value.
		index = MiscAWT.setSelected(resampleChoice, EnumKit.getValues(9), page_setup.resamplingtype);
		if (index == -1)
		{
			page_setup.resamplingtype = EnumKit.getValues(9)[0];
			resampleChoice.setSelected(0);
		}
	}

	/**
	 * Only gadgets that depend on driver info are toggled. halftonePanel is included, so disabling
	 * overrides the screening-based state set in updateScreeningInfo.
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
	 * With no driver info, screening is treated as available. Otherwise bit 0x1 of the driver
	 * flags decides.
	 */
	private final void updateScreeningInfo()
	{
		int      index;
		boolean  screenableFlag;

		index = 0;
		screenableFlag = true;

		if (output_driver_info != null)
			screenableFlag = ((output_driver_info.flags & 1) != 0);

		// Choice: Screening
		if (screenableFlag == true)  // Fill with everything
		{
			// The choice is rebuilt on each call because the other branch leaves it holding only
			// entry 0.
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


			// Only screening values 1 and 8 enable the halftone panel and unfold the screen setup.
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
			// A driver without the screenable bit forces screening to 0 in the record as well as
			// in the choice.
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
	 * Needs output_driver_info non-null and a non-empty colourspace.data. The fallback reads
	 * data[0], which throws on an empty array.
	 */
	private final void updateColourspaceInfo()
	{
		int      index;

		index = 0;

		colourSpaceChoice.removeAll();
		// Items are added in colourspace.data order so that setSelected can map a value to the
		// same index.
		for(int i = 0; i < output_driver_info.colourspace.data.length; i++)
			colourSpaceChoice.addItem(EnumKit.getLabel(13, output_driver_info.colourspace.data[i]));

		index = MiscAWT.setSelected(colourSpaceChoice, output_driver_info.colourspace.data, page_setup.colourspace);
		if (index == -1)
		{
			page_setup.colourspace = output_driver_info.colourspace.data[0];
			colourSpaceChoice.setSelected(0);
		}
	}
}
