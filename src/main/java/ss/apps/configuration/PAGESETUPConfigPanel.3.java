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
import ss.awt.Knob;
import ss.awt.UserGUINotice;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.data.BM_UNITS;
import ss.data.LOGOBOX;
import ss.data.OEMINFO;
import ss.data.OUTPUTDRIVERINFO;
import ss.data.PAGESETUP;
import ss.data.SSKEY_ELEMENT;
import ss.data.USERGUI;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.ErrorBundle;
import ss.util.MiscAWT;
import ss.util.StringUtil;

/**
 * Configuration panel for the page setup.
 */
public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener, LUTChangedListener,
			ColourChangedListener, ImposChangedListener,
			DensityLUTChangedListener, ICCTweakChangedListener {
	//
	// Data Members
	//
	private BPanel	topPanel = this;

	private PAGESETUP page_setup = null;
	private Vector	vecISIGNLists = new Vector();

	private OUTPUTDRIVERINFO output_driver_info = null;
	private USERGUI usergui = null;
	private UserGUINotice usergui_notice = null;
	private UserActionListener action_listener;

	/**
	 * UNITS is the current cm/in setting, passed to BM_UNITS.getDisplayUnits for every length
	 * field.
	 */
	private int	UNITS;		// Current cm/in

	//
	// Gadgets
	//
	private BPanel headerPanel;
	private BPanel publshPanel;
	private BPanel cmsPanel;
	private BPanel misc_1_Panel;
	private BPanel misc_2_Panel;
	private BPanel autofitPanel;
	private BPanel cropPanel;

	private BButton customButton;

	private Label replaceColoursLabel;
	private Label dotgainProcessLabel;
	private Label dotgainSpecialsLabel;
	private BButton replaceColoursButton;
	private BButton dotgainProcessButton;
	private BButton dotgainSpecialsButton;

	private Label resolutionFieldLabel;
	private InputField resolutionField;
	private Label resolutionFieldUnitsLabel;
	private Label resolutionChoiceLabel;
	private BChoice resolutionChoice;
	private Label resolutionChoiceUnitsLabel;

	private Checkbox mirrorTick;
	private Checkbox negativeTick;
	private Checkbox boundingBoxTick;
	private Checkbox drawBorderTick;
	private Checkbox simpleRGBCMYKTick;
	private Checkbox sluglineTick;
	private Checkbox sluglineBriefTick;
	private Checkbox failRGBTick;

	private Knob brightnessKnob;

	private Checkbox colourKeysTick;
	private Checkbox blackSepsTick;
	private BButton custom_colour_keys_button;

	private Label logobox_label;

	private Label descreeningLabel;
	private BChoice descreenChoice;

	private FoldPanel autofitFoldPanel;
	private InputField sheetWidthField;
	private InputField sheetHeightField;
	private Label autorotateLabel;
	private BChoice autorotateChoice;
	private BChoice autoscaleChoice;
	private Checkbox pageCentringTick;
	private Checkbox pageVerticalCentringTick;
	private Label autoscaleLabel;
	private InputField autoscaleField;
	private Label autoscaleFieldLabel;
	private Label tileOverlapLabel;
	private InputField tileOverlapField;
	private Label tileOverlapUnitsLabel;
	private BButton signatureButton;
	private Label signatureLabel;

	private InputField cropTopField;
	private InputField cropLeftField;
	private InputField cropBottomField;
	private InputField cropRightField;
	private InputField marginTopField;
	private InputField marginLeftField;
	private InputField marginBottomField;
	private InputField marginRightField;

	private ICCPROFILEINFOChooser iccChooser;
	private SSLUTCURVEChooser lutChooser;
	
	private DBListChooser dbChooser;

	private COLOURKEYCOMBONotice ckeycombo_notice;
	private LOGOBOXNotice logobox_notice;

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
	 	// labels_identical is true only when the driver supplies both a vertical and a horizontal
	 	// discrete list. Each entry is then shown as "resolution x hres", e.g. "300.0x600.0", and
	 	// both values must match for it to be selected.
	 	labels_identical = (output_driver_info.discreteres.data != null && output_driver_info.discretehres.data != null);
		// Number of discrete resolutions
		length = output_driver_info.discreteres.data.length;

		resolutionChoice.removeAll();

		// A zero hres counts as unset and is copied from resolution. A setup holding only 300.0
		// therefore matches the entry "300.0x300.0".
		if (page_setup.hres == 0.0)
			page_setup.hres = page_setup.resolution;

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
			// With a single list, hres is kept equal to resolution so the pair stays square.
			if (!labels_identical)
				page_setup.hres = page_setup.resolution;
		} else {
			// When no entry matches, page_setup itself is moved to the driver's first entry, not
			// just the choice box. This needs at least one discrete entry.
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
			boolean black_flag = ((output_driver_info.flags & 2) != 0);
			boolean custom_flag = ((output_driver_info.flags & 8) != 0);

			// Without a usergui the custom button is disabled, and it is painted in the protected
			// colour when the driver has flags bit 8. That bit alone decides whether the button is
			// visible.
			if (usergui == null){
				if (custom_flag)
					customButton.setBackground(SSConstants.protectedColor);
				customButton.setEnabled(false);
			} else {
				customButton.setBackground(topPanel.getBackground());
				customButton.setEnabled(true);
			}

			customButton.setVisible(custom_flag);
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
		// When flags bit 4 is clear, the driver offers only discrete resolutions, shown in the
		// choice box. When it is set, any value from minres to maxres is typed into the field.
		boolean discreteres = ((output_driver_info.flags & 4) == 0);
		boolean prefer_res_list = ((output_driver_info.flags & 0x80) != 0);

		// Bit 0x80 hides every resolution gadget. The field is pinned to a range of exactly 20.0
		// so it holds a legal value, and page_setup.resolution is left untouched.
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
				// The stored resolution is clamped before the range is set, so setDoubleValue
				// always gets a value inside it. For example, with minres 72 and maxres 2400, a
				// stored 4000 becomes 72.
				resolutionField.setDoubleRange(output_driver_info.minres, output_driver_info.maxres);
				resolutionField.setDoubleValue(page_setup.resolution);
			}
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
		// The changed gadgets were invalidated above, so this validate lays them out again and
		// shown or hidden gadgets take or release their space.
		misc_1_Panel.validate();
	}

	//=========================================================
	/**
	 *
	 * Update the logo box gadget
	 */
	private final void updateLogoBox(){
		LOGOBOX logo_box = page_setup.getLOGOBOX();
		String str = null;

		// There are three cases. With no logo file, label 478 is shown in italics. If
		// extractFromPath yields nothing, label 479 is shown in italics. Otherwise the extracted
		// name is shown in the plain font.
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
		// layoutflags and flags are separate bit sets. For example, 0x8000 in layoutflags drives
		// the border tick, but 0x8000 in flags drives the brief slugline tick.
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

		if (MiscAWT.setSelected(descreenChoice,
		 	EnumKit.getValues(2), page_setup.descreeningtype) == -1){
			page_setup.descreeningtype = EnumKit.getValues(2)[0];
			descreenChoice.setSelected(0);
		}

		sluglineTick.setState((page_setup.flags & 0x800) != 0);
		sluglineBriefTick.setState((page_setup.flags & 0x8000) != 0);
		// The brief slugline tick shows its stored state but can be changed only while the
		// slugline bit 0x800 is set.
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
		// A zero scale counts as unset and becomes 1.0. Only hscale is shown, as a percentage:
		// 1.25 shows as 125.0.
		if (page_setup.hscale == 0.0)
			page_setup.hscale = 1.0;
		if (page_setup.wscale == 0.0)
			page_setup.wscale = 1.0;
		if (MiscAWT.setSelected(autoscaleChoice,
		 	EnumKit.getValues(12), page_setup.getScaleType()) == -1){
			// An unknown scale type is replaced in page_setup by the first value of enum 12. Just
			// showing the panel can therefore change the stored setup. Rotation and descreening
			// types are handled the same way.
			page_setup.setScaleType(EnumKit.getValues(12)[0]);
			autoscaleChoice.setSelected(0);
		}
		autoscaleField.setDoubleValue(page_setup.hscale * 100.0);

		showAutoFitExtras(page_setup.getScaleType());
		tileOverlapField.setDoubleValue(BM_UNITS.getDisplayUnits(page_setup.overlap, UNITS));
		if (MiscAWT.setSelected(autorotateChoice,
		 	EnumKit.getValues(11), page_setup.getRotationType()) == -1){
			page_setup.setRotationType(EnumKit.getValues(11)[0]);
			autorotateChoice.setSelected(0);
		}
		// checkMediaDimensions calls updatePAGESETUP before testing mediawidth and mediaheight. It
		// runs after the sheet fields above have been filled.
		checkMediaDimensions(page_setup.getScaleType());

		if ((page_setup.getScaleType() == 7) ||
		(page_setup.getScaleType() == 8)){
			// Scale types 7 and 8 hide the centring ticks in showAutoFitExtras, so both centring
			// bits are cleared here. The ticks below then show them off.
			page_setup.layoutflags &= (~0x4000);
			page_setup.layoutflags &= (~0x10000);
		}
		
		pageCentringTick.setState((page_setup.layoutflags & 0x4000) != 0);
		pageVerticalCentringTick.setState((page_setup.layoutflags & 0x10000) != 0);
	
		// The signature is looked up in vecISIGNLists, and the NONE entry is shown in italics. If
		// the signature is null or not in the list, mapcolours is set to NULL and the label shows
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
				page_setup.mapcolours = SSKEY_ELEMENT.NULL;
				signatureLabel.setFont(SSConstants.italicFont);
				signatureLabel.setText(DATAINFO.NONE.display_name);
			}
		} else {
			page_setup.mapcolours = SSKEY_ELEMENT.NULL;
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
		// Without a page setup there is nothing to show. Each sub-panel is filled and laid out in
		// turn, driver information comes last, and the top panel is validated once at the end.
		if (page_setup == null)
			return;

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
		getUserApp().getTaskManager();
		// The returned task manager is not used here. The features are read from the static
		// TaskManager.oem_info.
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

		boolean dpe_hidden = the_oem_info.hasFeature(7);
		dotgainProcessLabel.setVisible(dpe_hidden);
		dotgainSpecialsLabel.setVisible(dpe_hidden);
		dotgainProcessButton.setVisible(dpe_hidden);
		dotgainSpecialsButton.setVisible(dpe_hidden);

		// The autoscale choice is rebuilt from enum 12 on every call. The current scale type is
		// reselected only when a page setup exists, falling back to the first value.
		int value_array[] = EnumKit.getValues(12);
		autoscaleChoice.removeAll();

		for (int k = 0; k < value_array.length; k++)
			autoscaleChoice.addItem(EnumKit.getLabel(12, value_array[k]));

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
		// Hiding rotation also resets the rotation type to 0, or to the first value of enum 11 if
		// 0 is not listed, so a hidden control leaves no rotation in effect.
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
		// Type 6 shows the scale factor, type 7 shows the tile overlap without rotation or
		// centring, and type 8 shows the signature chooser. Every other type shows only rotation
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
		// Every gadget that any branch may toggle is invalidated, whichever branch ran, before the
		// parent and top panels are laid out again.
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
		CallbackInfo cbInfo = null;

		updatePAGESETUP();

		// Type 1 needs a width, type 2 a height, and types 3 and 7 need both. A zero or negative
		// size raises error 502, 501 or 500. Other types are not checked.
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
			// The autofit fold panel is unfolded so the offending fields are in view when the
			// error appears. $AUTOFIT$ in the message is replaced by the label for that type.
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
		// Each notice is created once, on the content frame, and wired to action_listener. Later
		// calls reuse the existing notices.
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


}
