package ss.apps.configuration;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;

import ss.apps.AbstractEditor;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.awt.Knob;
import ss.basis.SSConstants;
import ss.comm.event.ColourChangedListener;
import ss.comm.event.ConfigChangedListener;
import ss.comm.event.DensityLUTChangedListener;
import ss.comm.event.ICCTweakChangedListener;
import ss.comm.event.ImposChangedListener;
import ss.comm.event.LUTChangedListener;
import ss.guikits.ActionKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;

/**
 * Builds the page-setup controls for screening, output flags, brightness, logo box and
 * descreening. It also listens for config, LUT, colour, imposition, density LUT and ICC tweak
 * changes.
 */
public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener, LUTChangedListener,
		ColourChangedListener, ImposChangedListener, DensityLUTChangedListener, ICCTweakChangedListener {
	/**
	 * The four listener fields are read when each panel is built. They must be set before that,
	 * because a later assignment does not reach controls already made.
	 */
	private UserActionListener action_listener;
	private UserItemListener item_listener;
	private UserAdjustmentListener adjustment_listener;
	private UserKeyListener key_listener;
	private Label screeningChoiceLabel;
	private BChoice screeningChoice;
	private BChoice dotShapeChoice;
	private BPanel halftonePanel;
	private FoldPanel screenSetupPanel;
	private InputField cAngleField;
	private InputField mAngleField;
	private InputField yAngleField;
	private InputField kAngleField;
	private InputField cLPIField;
	private InputField mLPIField;
	private InputField yLPIField;
	private InputField kLPIField;
	private BButton resetHalftoneButton;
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
	private BButton logobox_button;
	private Label descreeningLabel;
	private BChoice descreenChoice;

	/**
	 * Builds the halftone screening fold: a header with the screening choice over a grid of dot
	 * shape, per-ink angle and LPI fields, and a reset button. The controls are kept in fields.
	 */
	private final BPanel createScreeningPanel() {
		final int gap = 4;
		final int w_indent_fold_handle = 0;

		BPanel header_panel = new BPanel(new FlowLayout(FlowLayout.LEFT, gap, 0));
		header_panel.setBackground(SSConstants.foldHeaderColor);

		screeningChoiceLabel = LabelKit.createLabel(335, true, true);
		header_panel.add(screeningChoiceLabel);

		screeningChoice = new BChoice();
		// This is only a placeholder item, because this method does not fill the screening list.
		screeningChoice.addItem("::Error::");
		screeningChoice.addItemListener(item_listener);
		header_panel.add(screeningChoice);

		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.5, 0.0, 0.5, 0.0, 0.0 };
		// columnWidths only raises a column's minimum width, so -1 keeps the computed width.
		// Columns 1 and 3 get at least 150 pixels and split any extra width evenly through their
		// 0.5 weights.
		int horiz_spacings[] = { -1, 150, -1, 150, -1, -1 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;
		lay.columnWidths = horiz_spacings;

		BPanel panel2 = new BPanel(lay);
		panel2.setBackground(SSConstants.foldContentColor);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		int row = 0;
		int col = 0;

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;

		final int line_width = 4;

		// headings in the first column
		Component line = new Canvas();
		// Row 0 of column 0 holds only this 4 by 4 spacer, so the first heading lands on row 1.
		line.setSize(line_width, line_width);
		con.gridx = col;
		con.gridy = row++;
		// GridBagLayout.setConstraints stores a copy, so reusing con and changing it for the next
		// component does not move components already placed.
		lay.setConstraints(line, con);
		panel2.add(line);

		Label dot_shape_label = LabelKit.createLabel(100, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(dot_shape_label, con);
		panel2.add(dot_shape_label);

		Label angle_label = LabelKit.createLabel(75, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(angle_label, con);
		panel2.add(angle_label);

		Label angle_sigma_label = LabelKit.createLabel(171, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(angle_sigma_label, con);
		panel2.add(angle_sigma_label);

		Label lpi_label = LabelKit.createLabel(425, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(lpi_label, con);
		panel2.add(lpi_label);

		Label color_label = LabelKit.createLabel(35, false);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(color_label, con);
		panel2.add(color_label);

		// Column 1 starts on row 1: the dot shape goes on row 1, then the cyan, magenta, yellow
		// and black angles on rows 2 to 5.
		row = 1;
		col = 1;

		con.fill = GridBagConstraints.HORIZONTAL;
		con.anchor = GridBagConstraints.EAST;

		dotShapeChoice = new BChoice();
		// The list position k matches types[k], so a selected index maps back through the order of
		// EnumKit.getValues(3).
		int[] types = EnumKit.getValues(3);
		for (int k = 0; k < types.length; k++)
			dotShapeChoice.addItem(EnumKit.getLabel(3, types[k]));
		dotShapeChoice.addItemListener(item_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(dotShapeChoice, con);
		panel2.add(dotShapeChoice);

		// CYAN angle
		cAngleField = new InputField(5, 6);
		// Accepts any non-negative value and has no upper bound; the same range applies to all
		// eight angle and LPI fields.
		cAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		cAngleField.addActionListener(action_listener);
		// Each field has both an action listener and a key listener, so changes can be picked up
		// before an action event fires.
		cAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(cAngleField, con);
		panel2.add(cAngleField);

		mAngleField = new InputField(5, 6);
		mAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		mAngleField.addActionListener(action_listener);
		mAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(mAngleField, con);
		panel2.add(mAngleField);

		yAngleField = new InputField(5, 6);
		yAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		yAngleField.addActionListener(action_listener);
		yAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(yAngleField, con);
		panel2.add(yAngleField);

		kAngleField = new InputField(5, 6);
		kAngleField.setDoubleRange(0.0, Double.MAX_VALUE);
		kAngleField.addActionListener(action_listener);
		kAngleField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(kAngleField, con);
		panel2.add(kAngleField);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 2;
		row = 2;

		// The trailing spaces widen column 2, which is the gap between the angle and LPI columns.
		Label empty_label = new Label(LabelKit.getLabel(80) + "   ");
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(empty_label, con);
		panel2.add(empty_label);

		row = 2;

		con.fill = GridBagConstraints.HORIZONTAL;
		con.anchor = GridBagConstraints.EAST;
		// The LPI fields fill rows 2 to 5 of column 3, level with the matching angle fields in
		// column 1.
		col = 3;

		// CYAN LPI
		cLPIField = new InputField(5, 6);
		cLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		cLPIField.addActionListener(action_listener);
		cLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(cLPIField, con);
		panel2.add(cLPIField);

		mLPIField = new InputField(5, 6);
		mLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		mLPIField.addActionListener(action_listener);
		mLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(mLPIField, con);
		panel2.add(mLPIField);

		yLPIField = new InputField(5, 6);
		yLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		yLPIField.addActionListener(action_listener);
		yLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(yLPIField, con);
		panel2.add(yLPIField);

		kLPIField = new InputField(5, 6);
		kLPIField.setDoubleRange(0.0, Double.MAX_VALUE);
		kLPIField.addActionListener(action_listener);
		kLPIField.addKeyListener(key_listener);
		con.gridx = col;
		con.gridy = row++;
		lay.setConstraints(kLPIField, con);
		panel2.add(kLPIField);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 4;
		row = 2;

		Label empty_label2 = LabelKit.createLabel(170, false);
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(empty_label2, con);
		panel2.add(empty_label2);

		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		col = 5;
		// The reset button shares row 5 with the black angle and LPI fields.
		row = 5;

		resetHalftoneButton = ActionKit.createButton(1700, action_listener);
		con.gridx = col;
		con.gridy = row;
		lay.setConstraints(resetHalftoneButton, con);
		panel2.add(resetHalftoneButton);

		halftonePanel = panel2;

		BPanel panel3 = null;
		Container panel4 = new BPanel(new BorderLayout());
		panel4.add(halftonePanel, BorderLayout.CENTER);

		screenSetupPanel = new FoldPanel(header_panel, panel4);
		// The screen setup starts folded.
		screenSetupPanel.setFolded(true);

		return screenSetupPanel;
	}

	/**
	 * Builds the output options grid of nine rows and seven columns: flag checkboxes, the
	 * brightness knob, custom colour keys, the logo box and the descreening choice.
	 */
	private final BPanel createMisc_2_Panel() {
		final int gap = 4;
		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;

		BPanel panel5 = new BPanel(lay);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		
		int row = 0;
		int col = 0;
		
		con.gridx = col++;
		con.gridy = row++;
		
		Label handle = LabelKit.createLabel(110, true, true);
		lay.setConstraints(handle, con);
		panel5.add(handle);
		
		mirrorTick = new Checkbox(LabelKit.getLabel(185));
		mirrorTick.addItemListener(item_listener);
		// gridy is still 0 here; row was already advanced to 1 but not written back into con.
		con.gridx = col++;
		lay.setConstraints(mirrorTick, con);
		panel5.add(mirrorTick);

		negativeTick = new Checkbox(LabelKit.getLabel(195));
		negativeTick.addItemListener(item_listener);
		con.gridx = col++;
		lay.setConstraints(negativeTick, con);
		panel5.add(negativeTick);

		{
			brightnessKnob = new Knob(0, -100, 100  /* min, max */);
			brightnessKnob.addAdjustmentListener(adjustment_listener);
			Label knob_label = LabelKit.createLabel(10421, false, false, Label.CENTER);

			Container knob_panel = (Container) new BPanel(new BorderLayout());
			knob_panel.add(brightnessKnob, BorderLayout.CENTER);
			knob_panel.add(knob_label, BorderLayout.SOUTH);

			con.gridx = col++;
			// The knob panel covers rows 0 to 4 of column 3, so the wide items on rows 2 to 4 stay
			// within columns 1 and 2 to keep clear of it; gridheight goes back to 1 right after.
			con.gridheight = 5;
			con.anchor = GridBagConstraints.NORTH;

			lay.setConstraints(knob_panel, con);
			panel5.add(knob_panel);
		}
		
		con.gridheight = 1;
		con.anchor = GridBagConstraints.WEST;
				
		row = 1;
		col = 0;
		con.gridx = col++;
		con.gridy = row++;
		
		boundingBoxTick = new Checkbox(LabelKit.getLabel(40));
		boundingBoxTick.addItemListener(item_listener);
		// gridx was set to 0 above, so this increment puts the row's first item in column 1 and
		// leaves column 0 empty below the heading.
		con.gridx++;
		lay.setConstraints(boundingBoxTick, con);
		panel5.add(boundingBoxTick);
		
		drawBorderTick = new Checkbox(LabelKit.getLabel(41));
		drawBorderTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(drawBorderTick, con);
		panel5.add(drawBorderTick);
		
		con.gridx = 0;
		con.gridy = row++;

		simpleRGBCMYKTick = new Checkbox(LabelKit.getLabel(10420));
		simpleRGBCMYKTick.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(simpleRGBCMYKTick, con);
		panel5.add(simpleRGBCMYKTick);
		con.gridwidth = 1;

		con.gridx = 0;
		con.gridy = row++;

		con.gridwidth = 2;
		failRGBTick = new Checkbox(LabelKit.getLabel(10427));
		failRGBTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(failRGBTick, con);
		panel5.add(failRGBTick);

		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;

		sluglineTick = new Checkbox(LabelKit.getLabel(10424));
		sluglineTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(sluglineTick, con);
		panel5.add(sluglineTick);

		sluglineBriefTick = new Checkbox(LabelKit.getLabel(10425));
		sluglineBriefTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(sluglineBriefTick, con);
		panel5.add(sluglineBriefTick);

		
		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;

		colourKeysTick = new Checkbox(LabelKit.getLabel(10422));
		colourKeysTick.addItemListener(item_listener);
		con.gridx++;
		lay.setConstraints(colourKeysTick, con);
		panel5.add(colourKeysTick);

		custom_colour_keys_button = ActionKit.createButton(1703, action_listener);
		con.gridx++;
		lay.setConstraints(custom_colour_keys_button, con);
		panel5.add(custom_colour_keys_button);

		
		con.gridx = 0;
		con.gridy = row++;

		blackSepsTick = new Checkbox(LabelKit.getLabel(10429));
		blackSepsTick.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(blackSepsTick, con);
		panel5.add(blackSepsTick);
		con.gridwidth = 1;

		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;
		// Horizontal fill applies to both logo box items and is cleared again on the descreening
		// row.
		con.fill = GridBagConstraints.HORIZONTAL;

		logobox_button = ActionKit.createButton(1704, action_listener);
		con.gridx++;
		lay.setConstraints(logobox_button, con);
		panel5.add(logobox_button);
		
		
		logobox_label = new Label("** LOGO BOX NOT INITIALIZED **");
		con.gridx++;
		// On row 7 columns 2 and 3 are free again, because the knob ends at row 4.
		con.gridwidth = 2;
		lay.setConstraints(logobox_label, con);
		panel5.add(logobox_label);
		
		
		con.gridx = 0;
		con.gridy = row++;
		con.gridwidth = 1;
		con.fill = GridBagConstraints.NONE;

		descreeningLabel = LabelKit.createLabel(85, true, true);
		lay.setConstraints(descreeningLabel, con);
		panel5.add(descreeningLabel);

		descreenChoice = new BChoice();
		{
			// The list position k matches types[k] from EnumKit.getValues(2).
			int[] types = EnumKit.getValues(2);
			for (int k = 0; k < types.length; k++)
				descreenChoice.addItem(EnumKit.getLabel(2, types[k]));
		}
		descreenChoice.addItemListener(item_listener);
		con.gridx++;
		con.gridwidth = 2;
		lay.setConstraints(descreenChoice, con);
		panel5.add(descreenChoice);

		/* make a dummy empty label that sucks up all the space on the right of
		 * the grid, to prevent stuff from spreading out to the whole toolbar. */
		con.gridx = horiz_weights.length - 1;
		// gridx is 6, the only column with weight 1.0; REMAINDER in both directions makes this the
		// last cell of row 0 and of column 6.
		con.gridy = 0;
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.gridheight = GridBagConstraints.REMAINDER;
		Label dummy = new Label("");
		lay.setConstraints(dummy, con);
		panel5.add(dummy);

		return (BPanel)panel5;
	}

	/**
	 * Builds a compact three-row grid with the mirror, negative, bounding box, border and simple
	 * RGB/CMYK ticks and the descreening choice.
	 */
	private final BPanel createMisc_2222_Panel() {
		final int gap = 4;
		GridBagLayout lay = new GridBagLayout();
		double vert_weights[] = { 0.0, 0.0, 0.0 };
		double horiz_weights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };

		lay.rowWeights = vert_weights;
		lay.columnWeights = horiz_weights;

		BPanel panel5 = new BPanel(lay);

		GridBagConstraints con = new GridBagConstraints();
		con.insets = SSConstants.INSETS_GAP_xLxR;
		con.fill = GridBagConstraints.NONE;
		con.anchor = GridBagConstraints.WEST;
		
		int row = 0;
		int col = 0;
		
		con.gridx = col++;
		
		Label handle = LabelKit.createLabel(110, true, true);
		con.gridy = row++;
		lay.setConstraints(handle, con);
		panel5.add(handle);
		
		descreeningLabel = LabelKit.createLabel(85, true, true);
		con.gridy = 2;
		con.insets = SSConstants.INSETS_GAP_xLBR;
		lay.setConstraints(descreeningLabel, con);
		panel5.add(descreeningLabel);

		con.gridx = col++;
		con.insets = SSConstants.INSETS_GAP_xLxR;

		// This method assigns the same fields as createMisc_2_Panel; if both run, the fields refer
		// to the components of the later call.
		mirrorTick = new Checkbox(LabelKit.getLabel(185));
		mirrorTick.addItemListener(item_listener);
		con.gridy = 0;
		lay.setConstraints(mirrorTick, con);
		panel5.add(mirrorTick);

		
		simpleRGBCMYKTick = new Checkbox(LabelKit.getLabel(10420));
		simpleRGBCMYKTick.addItemListener(item_listener);
		con.gridy = 1;
		// A width of 4 spans columns 1 to 4, under the mirror, negative, bounding box and border
		// ticks on row 0.
		con.gridwidth = 4;
		lay.setConstraints(simpleRGBCMYKTick, con);
		panel5.add(simpleRGBCMYKTick);
		con.gridwidth = 1;

		descreenChoice = new BChoice();
		{
			int[] types = EnumKit.getValues(2);
			for (int k = 0; k < types.length; k++)
				descreenChoice.addItem(EnumKit.getLabel(2, types[k]));
		}
		descreenChoice.addItemListener(item_listener);
		con.gridy = 2;
		con.gridwidth = 2;
		con.insets = SSConstants.INSETS_GAP_xLBR;
		lay.setConstraints(descreenChoice, con);
		panel5.add(descreenChoice);
		con.gridwidth = 1;

		negativeTick = new Checkbox(LabelKit.getLabel(195));
		negativeTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(negativeTick, con);
		panel5.add(negativeTick);

		boundingBoxTick = new Checkbox(LabelKit.getLabel(40));
		boundingBoxTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(boundingBoxTick, con);
		panel5.add(boundingBoxTick);
		
		drawBorderTick = new Checkbox(LabelKit.getLabel(41));
		drawBorderTick.addItemListener(item_listener);
		con.gridx = col++;
		con.gridy = 0;
		lay.setConstraints(drawBorderTick, con);
		panel5.add(drawBorderTick);
		
		/* make a dummy empty label that sucks up all the space on the right of
		 * the grid, to prevent stuff from spreading out to the whole toolbar. */
		con.gridx = 5;
		Label dummy = new Label("");
		lay.setConstraints(dummy, con);
		panel5.add(dummy);

		return (BPanel)panel5;
	}
}
