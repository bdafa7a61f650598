package ss.apps.configuration;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import ss.apps.AbstractEditor;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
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

public class PAGESETUPConfigPanel extends AbstractEditor 
	implements ConfigChangedListener, LUTChangedListener,
		ColourChangedListener, ImposChangedListener,
		DensityLUTChangedListener, ICCTweakChangedListener {
		
    /**
     * Only a Knob source changes the page setup; a Scrollbar or BScrollbar source is just kept in
     * the fields above.
     */
    private class UserAdjustmentListener implements AdjustmentListener{
        Scrollbar slider;
        BScrollbar bslider;
        Knob knob;
	 public void adjustmentValueChanged(AdjustmentEvent e){
	    // While isUpdating() is true every event is dropped, which keeps control changes made
	    // under that flag out of page_setup.
	    if(!isUpdating()){
	        if (e.getSource() instanceof Scrollbar){
	            slider = (Scrollbar)e.getSource();
	        }
                else if (e.getSource() instanceof BScrollbar){
                    bslider = (BScrollbar)e.getSource();
                }
                else if (e.getSource() instanceof Knob){
                    knob = (Knob)e.getSource();
                    double brightness_percent;
                    // The knob value is read as a percentage and stored as a fraction: 75 becomes
                    // 0.75 and 100 becomes 1.0. The 100.0 keeps the division in floating point, so
                    // 75 does not truncate to 0.
                    brightness_percent = (double)knob.getValue()/100.0;
                    page_setup.brightness = brightness_percent;
                }
        }
	}
    }

    private class UserKeyListener implements KeyListener{
	 public void keyPressed(KeyEvent event){
             // Tab commits the field as if Enter had been pressed
             if (event.getKeyCode() == KeyEvent.VK_TAB) {
	        // The action command is null, so the shared handler must recognise the field through
	        // getSource(), not through the command string.
	        ActionEvent e = new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, null);
		// action_listener is read when the key is pressed, not when this listener is built, so it
		// only has to be set by the time the user types.
		action_listener.actionPerformed(e);
             }
        }

        public void keyReleased(KeyEvent event) {}
        public void keyTyped(KeyEvent event) {}
    }

    private PAGESETUPConfigPanel.UserActionListener action_listener;
    private UserItemListener item_listener;
    private UserAdjustmentListener adjustment_listener;
    private UserKeyListener key_listener;

    private BPanel headerPanel, publshPanel, cmsPanel, misc_1_Panel, screeningPanel, misc_2_Panel,
	autofitPanel, cropPanel;
    private FoldPanel cmsFoldPanel, autofitFoldPanel;

	private InputField sheetWidthField, sheetHeightField;
	private Label sheetWidthUnitsLabel, sheetHeightUnitsLabel, autorotateLabel;
	private BChoice autorotateChoice, autoscaleChoice;
    private Checkbox pageCentringTick, pageVerticalCentringTick;
	private Label autoscaleLabel;
	private InputField autoscaleField;
	private Label autoscaleFieldLabel;
	private Label tileOverlapLabel;
	private InputField tileOverlapField;
	private Label tileOverlapUnitsLabel;
	private BButton signatureButton;
	private Label signatureLabel;

    	private InputField cropTopField, cropLeftField, cropBottomField, cropRightField,
		marginTopField, marginLeftField, marginBottomField, marginRightField;
    	private Label cropTopUnitsLabel, cropLeftUnitsLabel, cropBottomUnitsLabel, cropRightUnitsLabel,
		marginTopUnitsLabel, marginLeftUnitsLabel, marginBottomUnitsLabel, marginRightUnitsLabel;

	/**
	 * Builds the auto-fit section and returns it as a FoldPanel that starts folded. Labels go in
	 * column 0 and controls in column 1. Units and wider fields start at column 2, the centring
	 * ticks at column 3, and an empty stretch cell sits in column 5. Row 0 holds only a spacer.
	 */
	private final BPanel createAutofitPanel() {
    	    int spacerSize = 4; 
    	    int title_offset = 0, data_offset = 0;
	    
	    BPanel titlePanel = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	    titlePanel.setBackground(SSConstants.foldHeaderColor);
	    
	    titlePanel.add(LabelKit.createLabel(10407, true, true));
	    
    	    GridBagLayout llgb = new GridBagLayout();
    	    // Eight rows (0-7) and six columns (0-5) match the cells used below. Columns 2-5 share
    	    // any extra width, while the label and control columns keep their preferred size.
    	    double[] linerowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    	    double[] linecolumnWeights = new double[]{0.0, 0.0, 1.0, 1.0, 1.0, 1.0};
    	    llgb.rowWeights = linerowWeights;
    	    llgb.columnWeights = linecolumnWeights;
    	    BPanel linePanel = new BPanel(llgb);
	    linePanel.setBackground(SSConstants.foldContentColor);
    	    GridBagConstraints line = new GridBagConstraints();
    	    line.insets = SSConstants.INSETS_GAP_xLxR;
    	    line.gridx = 0;
    	    line.gridy = title_offset;
    	    line.fill = GridBagConstraints.NONE;
    	    line.anchor = GridBagConstraints.WEST;
	    
	    // spacer
    	    Component lnlabel1 = new Canvas();
    	    lnlabel1.setSize(spacerSize, spacerSize);
    	    // Post-increment puts the spacer in row 0 and the four labels in rows 1-4, beside the
    	    // controls in column 1.
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel1, line);
    	    linePanel.add(lnlabel1);
	    
    	    Label lnlabel2 = LabelKit.createLabel(360, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel2, line);
    	    linePanel.add(lnlabel2);
	    
    	    Label lnlabel3 = LabelKit.createLabel(355, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel3, line);
    	    linePanel.add(lnlabel3);
	    
	    autorotateLabel = LabelKit.createLabel(10408, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(autorotateLabel, line);
    	    linePanel.add(autorotateLabel);

    	    Label lnlabel4 = LabelKit.createLabel(10409, true, true);
    	    line.gridy = title_offset++;
    	    llgb.setConstraints(lnlabel4, line);
    	    linePanel.add(lnlabel4);
	    
	    // Column 1 restarts at row 1 so each control lines up with its label. Sheet width goes in
	    // row 1, sheet height in row 2 and the two choices in rows 3 and 4. Rows 5-7 then take the
	    // autoscale label, the signature button and the tile overlap label.
	    data_offset = 1;
    	    line.gridy = data_offset;
    	    line.gridx = 1;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    line.anchor = GridBagConstraints.WEST;
	    line.insets = SSConstants.INSETS_NONE;
	    
    	    sheetWidthField = new InputField(5, 6);
	    // Sheet sizes accept any value from 0 up. The unit beside them is the fixed text "in.".
	    sheetWidthField.setDoubleRange(0, Double.MAX_VALUE);
	    sheetWidthField.addActionListener(action_listener);
	    sheetWidthField.addKeyListener(key_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetWidthField, line);
    	    linePanel.add(sheetWidthField);

    	    sheetHeightField = new InputField(5, 6);
	    sheetHeightField.setDoubleRange(0, Double.MAX_VALUE);
	    sheetHeightField.addActionListener(action_listener);
	    sheetHeightField.addKeyListener(key_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetHeightField, line);
    	    linePanel.add(sheetHeightField);

	    autorotateChoice = new BChoice();
	    // Choice items follow the order of EnumKit.getValues(11), so a selected index maps back
	    // through that array at the same index. The same rule holds for the second choice and
	    // getValues(12).
	    int tmp_ipvc[] = EnumKit.getValues(11);
	    for (int i = 0; i < tmp_ipvc.length; i++)
		autorotateChoice.addItem(EnumKit.getLabel(11, tmp_ipvc[i]));
	    autorotateChoice.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autorotateChoice, line);
    	    linePanel.add(autorotateChoice);

	    autoscaleChoice = new BChoice();
	    int tmp_ipvi[] = EnumKit.getValues(12);
	    for (int i = 0; i < tmp_ipvi.length; i++)
		autoscaleChoice.addItem(EnumKit.getLabel(12, tmp_ipvi[i]));
	    autoscaleChoice.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleChoice, line);
    	    linePanel.add(autoscaleChoice);

	    autoscaleLabel = LabelKit.createLabel(10410, false, false);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleLabel, line);
    	    linePanel.add(autoscaleLabel);
	    
	    // signature
	    signatureButton = ActionKit.createButton(1701, action_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(signatureButton, line);
    	    linePanel.add(signatureButton);

    	    // tile overlap
	    tileOverlapLabel = LabelKit.createLabel(10411, false, false);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapLabel, line);
    	    linePanel.add(tileOverlapLabel);

	    // Column 2 also restarts at row 1, holding the units labels in rows 1 and 2.
	    data_offset = 1;
    	    line.gridx = data_offset + 1;
    	    line.gridy = data_offset;
    	    line.gridwidth = 1;

	    sheetWidthUnitsLabel = new Label("in.", Label.LEFT);
	    sheetWidthUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetWidthUnitsLabel, line);
    	    linePanel.add(sheetWidthUnitsLabel);

	    sheetHeightUnitsLabel = new Label("in.", Label.LEFT);
	    sheetHeightUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(sheetHeightUnitsLabel, line);
    	    linePanel.add(sheetHeightUnitsLabel);

    	    // skip the rows of the two choices
    	    data_offset++;
    	    data_offset++;
	    autoscaleField = new InputField(5, 6);
	    // The accepted range is 10 to 1000. The field spans columns 2-3 of row 5, with its % label
	    // in column 4 of the same row.
	    autoscaleField.setDoubleRange(10, 1000);
	    autoscaleField.addActionListener(action_listener);
	    autoscaleField.addKeyListener(key_listener);
    	    line.gridwidth = 2;
	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleField, line);
    	    linePanel.add(autoscaleField);

    	    // Spans columns 2-4 of row 6, which is why the column 4 run below skips row 6.
    	    line.gridwidth = 3;
	    signatureLabel = new Label("Place the name here");
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(signatureLabel, line);
    	    linePanel.add(signatureLabel);
	    
	    tileOverlapField = new InputField(5, 6);
	    tileOverlapField.setDoubleRange(0, Double.MAX_VALUE);
	    tileOverlapField.addActionListener(action_listener);
	    tileOverlapField.addKeyListener(key_listener);
    	    // Back to two columns, so column 4 of row 7 stays free for the units label.
    	    line.gridwidth = 2;
	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapField, line);
    	    linePanel.add(tileOverlapField);

	    data_offset = 1;
	    // Column 3 holds the two centring ticks in rows 1 and 2. REMAINDER makes each the last
	    // cell of its row, and fill NONE keeps each at its natural width.
	    line.gridx = data_offset + 2;
	    line.gridy = data_offset;
    	    line.gridwidth = GridBagConstraints.REMAINDER;
	    line.insets = SSConstants.INSETS_GAP_xLxx;
	    line.fill = GridBagConstraints.NONE;
	    pageCentringTick = new Checkbox(LabelKit.getLabel(10418));
        	pageCentringTick.setFont(SSConstants.boldFont);
        	pageCentringTick.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(pageCentringTick, line);
    	    linePanel.add(pageCentringTick);
	    pageVerticalCentringTick = new Checkbox(LabelKit.getLabel(10419));
        	pageVerticalCentringTick.setFont(SSConstants.boldFont);
        	pageVerticalCentringTick.addItemListener(item_listener);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(pageVerticalCentringTick, line);
    	    linePanel.add(pageVerticalCentringTick);

	    // Column 4 starts at row 5, beside autoscaleField.
	    data_offset = 5;
	    line.gridx = 4;
	    line.gridy = data_offset;
    	    line.gridwidth = 1;
	autoscaleFieldLabel = new Label("%", Label.LEFT);
	autoscaleFieldLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(autoscaleFieldLabel, line);
    	    linePanel.add(autoscaleFieldLabel);
	    
	    	data_offset++;
	// Row 6 was skipped because signatureLabel already covers column 4 there. This label lands in
	// row 7, beside tileOverlapField.
	tileOverlapUnitsLabel = new Label("units", Label.LEFT);
	tileOverlapUnitsLabel.setFont(SSConstants.boldFont);
    	    line.gridy = data_offset++;
    	    llgb.setConstraints(tileOverlapUnitsLabel, line);
    	    linePanel.add(tileOverlapUnitsLabel);

	    data_offset = 1;
    	    line.gridx = data_offset + 4;
    	    line.gridy = data_offset;
    	    line.gridwidth = 1;
    	    // The empty canvas occupies the weighted column 5 from row 1 to the last row.
    	    line.gridheight = GridBagConstraints.REMAINDER;
    	    Canvas squeezy = new Canvas();
    	    llgb.setConstraints(squeezy, line);
    	    linePanel.add(squeezy);
	
	autofitFoldPanel = new FoldPanel(titlePanel, linePanel);
	autofitFoldPanel.setFolded(true);

	return autofitFoldPanel;
    }

	/**
	 * Builds the crop and margin section as a folded 5-row by 6-column grid. Row 0 is a spacer,
	 * rows 1-2 hold the crop edges and rows 3-4 the margin edges. Each edge takes three cells:
	 * label, field, units.
	 */
	private final BPanel createCropPanel() {
    	    int spacerSize = 4; 
	    
	    BPanel titlePanel = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
	    titlePanel.setBackground(SSConstants.foldHeaderColor);
	    
	    titlePanel.add(LabelKit.createLabel(10426, true, true));
	    
    	    GridBagLayout llgb = new GridBagLayout();
    	    double[] linerowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
    	    // Label columns 0 and 3 keep their width; the field and units columns share the extra
    	    // space.
    	    double[] linecolumnWeights = new double[]{0.0, 1.0, 1.0, 0.0, 1.0, 1.0};
    	    llgb.rowWeights = linerowWeights;
    	    llgb.columnWeights = linecolumnWeights;
    	    BPanel linePanel = new BPanel(llgb);
	    linePanel.setBackground(SSConstants.foldContentColor);
    	    GridBagConstraints line = new GridBagConstraints();
    	    line.insets = SSConstants.INSETS_GAP_xLxR;
    	    // col is post-incremented after each cell and reset to 0 at every new row. A row's six
    	    // cells therefore take columns 0-5 in order: top or bottom edge first, then left or
    	    // right.
    	    int col = 0;
    	    line.gridx = col;
    	    line.gridy = 0;
	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    line.anchor = GridBagConstraints.WEST;
	    
	    // spacer
    	    Component lnlabel1 = new Canvas();
    	    lnlabel1.setSize(spacerSize, spacerSize);
    	    llgb.setConstraints(lnlabel1, line);
    	    linePanel.add(lnlabel1);
	    
    	    // Each new row bumps gridy first and then rebuilds from column 0.
    	    line.gridy++;
    	    Label lnlabel2 = LabelKit.createLabel(455, true, true); // top
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel2, line);
    	    linePanel.add(lnlabel2);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    cropTopField = new InputField(5, 6);
	    // All eight crop and margin values accept 0 and above, with Double.MAX_VALUE as the only
	    // upper bound.
	    cropTopField.setDoubleRange(0, Double.MAX_VALUE);
	    cropTopField.addActionListener(action_listener);
	    cropTopField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropTopField, line);
    	    linePanel.add(cropTopField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropTopUnitsLabel = new Label("in.", Label.LEFT);
	    cropTopUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropTopUnitsLabel, line);
    	    linePanel.add(cropTopUnitsLabel);
	    
    	    Label lnlabel3 = LabelKit.createLabel(456, true, true); // left
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel3, line);
    	    linePanel.add(lnlabel3);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
    	    cropLeftField = new InputField(5, 6);
	    cropLeftField.setDoubleRange(0, Double.MAX_VALUE);
	    cropLeftField.addActionListener(action_listener);
	    cropLeftField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropLeftField, line);
    	    linePanel.add(cropLeftField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropLeftUnitsLabel = new Label("in.", Label.LEFT);
	    cropLeftUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropLeftUnitsLabel, line);
    	    linePanel.add(cropLeftUnitsLabel);

    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel4 = LabelKit.createLabel(457, true, true); // bottom
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel4, line);
    	    linePanel.add(lnlabel4);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropBottomField = new InputField(5, 6);
	    cropBottomField.setDoubleRange(0, Double.MAX_VALUE);
	    cropBottomField.addActionListener(action_listener);
	    cropBottomField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropBottomField, line);
    	    linePanel.add(cropBottomField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropBottomUnitsLabel = new Label("in.", Label.LEFT);
	    cropBottomUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropBottomUnitsLabel, line);
    	    linePanel.add(cropBottomUnitsLabel);

    	    Label lnlabel5 = LabelKit.createLabel(458, true, true); // right
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel5, line);
    	    linePanel.add(lnlabel5);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropRightField = new InputField(5, 6);
	    cropRightField.setDoubleRange(0, Double.MAX_VALUE);
	    cropRightField.addActionListener(action_listener);
	    cropRightField.addKeyListener(key_listener);
    	    llgb.setConstraints(cropRightField, line);
    	    linePanel.add(cropRightField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    cropRightUnitsLabel = new Label("in.", Label.LEFT);
	    cropRightUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(cropRightUnitsLabel, line);
    	    linePanel.add(cropRightUnitsLabel);

	    // margin
    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel6 = LabelKit.createLabel(462, true, true); // top
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel6, line);
    	    linePanel.add(lnlabel6);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
	    marginTopField = new InputField(5, 6);
	    marginTopField.setDoubleRange(0, Double.MAX_VALUE);
	    marginTopField.addActionListener(action_listener);
	    marginTopField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginTopField, line);
    	    linePanel.add(marginTopField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginTopUnitsLabel = new Label("in.", Label.LEFT);
	    marginTopUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginTopUnitsLabel, line);
    	    linePanel.add(marginTopUnitsLabel);
	    
    	    Label lnlabel7 = LabelKit.createLabel(463, true, true); // left
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel7, line);
    	    linePanel.add(lnlabel7);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
    	    line.fill = GridBagConstraints.HORIZONTAL;
	    marginLeftField = new InputField(5, 6);
	    marginLeftField.setDoubleRange(0, Double.MAX_VALUE);
	    marginLeftField.addActionListener(action_listener);
	    marginLeftField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginLeftField, line);
    	    linePanel.add(marginLeftField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginLeftUnitsLabel = new Label("in.", Label.LEFT);
	    marginLeftUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginLeftUnitsLabel, line);
    	    linePanel.add(marginLeftUnitsLabel);

    	    col = 0;
    	    line.gridx = col;
    	    line.gridy++;
    	    Label lnlabel8 = LabelKit.createLabel(464, true, true); // bottom
    	    line.gridwidth = 1;
    	    line.gridx = col++;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel8, line);
    	    linePanel.add(lnlabel8);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginBottomField = new InputField(5, 6);
	    marginBottomField.setDoubleRange(0, Double.MAX_VALUE);
	    marginBottomField.addActionListener(action_listener);
	    marginBottomField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginBottomField, line);
    	    linePanel.add(marginBottomField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginBottomUnitsLabel = new Label("in.", Label.LEFT);
	    marginBottomUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginBottomUnitsLabel, line);
    	    linePanel.add(marginBottomUnitsLabel);

    	    Label lnlabel9 = LabelKit.createLabel(465, true, true); // right
    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    line.anchor = GridBagConstraints.WEST;
    	    llgb.setConstraints(lnlabel9, line);
    	    linePanel.add(lnlabel9);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginRightField = new InputField(5, 6);
	    marginRightField.setDoubleRange(0, Double.MAX_VALUE);
	    marginRightField.addActionListener(action_listener);
	    marginRightField.addKeyListener(key_listener);
    	    llgb.setConstraints(marginRightField, line);
    	    linePanel.add(marginRightField);

    	    line.gridx = col++;
    	    line.gridwidth = 1;
	    marginRightUnitsLabel = new Label("in.", Label.LEFT);
	    marginRightUnitsLabel.setFont(SSConstants.boldFont);
    	    llgb.setConstraints(marginRightUnitsLabel, line);
    	    linePanel.add(marginRightUnitsLabel);
	    
	cmsFoldPanel = new FoldPanel(titlePanel, linePanel);
	cmsFoldPanel.setFolded(true);

	return cmsFoldPanel;
    }
    
        
    private final BPanel createGUI() {
        // All four listeners must exist before the panel builders below run. Those builders
        // register action_listener, item_listener and key_listener on each field as it is created,
        // so building a panel first would register null instead of a listener.
        action_listener = new PAGESETUPConfigPanel.UserActionListener();
	item_listener = new UserItemListener();
        adjustment_listener = new UserAdjustmentListener();
        key_listener = new UserKeyListener();
        
        GridBagLayout gb = new GridBagLayout();
        // Nine rows: the eight sub-panels sit in rows 0-7 with weight 0, and only the filler in
        // row 8 takes 1.0. Spare height goes to the filler, so the panels stay packed at the top.
        double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0}; 
        double[] columnWeights = new double[]{1.0};
        gb.rowWeights = rowWeights;
        gb.columnWeights = columnWeights;
        BPanel panel = new BPanel(gb);

        GridBagConstraints c  = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
	int yi = 0;

        headerPanel = createHeaderPanel();
        c.gridy = yi++;
        gb.setConstraints(headerPanel, c);
        panel.add(headerPanel);

        publshPanel = createPublshPanel();
        c.gridy = yi++;
	c.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(publshPanel, c);
        panel.add(publshPanel);

        cmsPanel = createCMSPanel();
        c.gridy = yi++;
        gb.setConstraints(cmsPanel, c);
        panel.add(cmsPanel);

        misc_1_Panel = createMisc_1_Panel();
        c.gridy = yi++;
	// The gap insets apply to misc_1_Panel alone; they are reset right after the add so the later
	// panels sit flush.
	c.insets = SSConstants.INSETS_GAP_ALL;
        gb.setConstraints(misc_1_Panel, c);
        panel.add(misc_1_Panel);
	c.insets = SSConstants.INSETS_NONE;

        screeningPanel = createScreeningPanel();
        c.gridy = yi++;
        gb.setConstraints(screeningPanel, c);
        panel.add(screeningPanel);

        misc_2_Panel = createMisc_2_Panel();
        c.gridy = yi++;
        gb.setConstraints(misc_2_Panel, c);
        panel.add(misc_2_Panel);

        autofitPanel = createAutofitPanel();
        c.gridy = yi++;
        gb.setConstraints(autofitPanel, c);
        panel.add(autofitPanel);

        cropPanel = createCropPanel();
        c.gridy = yi++;
        gb.setConstraints(cropPanel, c);
        panel.add(cropPanel);

	// With the filler or its row weight gone, every row weight would be 0 and GridBagLayout would
	// centre the panels vertically.
	Label filler = new Label();
        c.gridy = yi++;
	c.gridwidth = GridBagConstraints.REMAINDER;
	c.gridheight = GridBagConstraints.REMAINDER;
	c.fill = GridBagConstraints.BOTH;
        gb.setConstraints(filler, c);
        panel.add(filler);

        return panel;
    }
}
