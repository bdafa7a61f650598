package ss.apps.configuration;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;

import ss.apps.AbstractEditor;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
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
 * Builds the page-setup editor from four panels: a header, a publish fold, a colour-management
 * fold and a miscellaneous grid. Every control field is created inside a create method, so it
 * stays null until that method has run. item_listener, action_listener and key_listener are read
 * when each control is built. They must be assigned before the create methods run, or those
 * controls never get them.
 */
public class PAGESETUPConfigPanel extends AbstractEditor implements ConfigChangedListener, LUTChangedListener, ColourChangedListener, ImposChangedListener, DensityLUTChangedListener, ICCTweakChangedListener{

  private PAGESETUPConfigPanel.UserActionListener action_listener;
  private UserItemListener item_listener;
  private UserKeyListener key_listener;
  private FoldPanel publishFoldPanel;
  private BButton customButton;
  private Label nameLabel;
  private BChoice output_driverChoice;
  private Checkbox macFolderTick;
  private Checkbox winFolderTick;
  private Checkbox nfsFolderTick;
  private Checkbox macPrinterTick;
  private Checkbox winPrinterTick;
  private Checkbox LPDPrinterTick;
  private Checkbox TCPPortTick;
  private InputField TCPPortField;
  private FoldPanel cmsFoldPanel;
  private Checkbox useICCTick;
  private BChoice renderProfileChoice;
  private Label densityLUTLabel;
  private Label upstreamLUTLabel;
  private Label monitorICCLabel;
  private Label prooferICCLabel;
  private Label matchICCLabel;
  private Label icctweaksetLabel;
  private Checkbox retainBlackTick;
  private Label downstreamLUTLabel;
  private Label replaceColoursLabel;
  private Label dotgainProcessLabel;
  private Label dotgainSpecialsLabel;
  private BButton densityLUTButton;
  private BButton upstreamLUTButton;
  private BButton monitorICCButton;
  private BButton prooferICCButton;
  private BButton matchICCButton;
  private BButton icctweaksetButton;
  private BButton downstreamLUTButton;
  private BButton replaceColoursButton;
  private BButton dotgainProcessButton;
  private BButton dotgainSpecialsButton;
  private Label colourSpaceLabel;
  private BChoice colourSpaceChoice;
  private BChoice antialiasChoice;
  private BChoice resampleChoice;
  private Label resolutionFieldLabel;
  private InputField resolutionField;
  private Label resolutionFieldUnitsLabel;
  private Label resolutionChoiceLabel;
  private BChoice resolutionChoice;
  private Label resolutionChoiceUnitsLabel;
  private InputField wcorrectionField;
  private InputField hcorrectionField;

  private final BPanel createHeaderPanel() {
    BPanel headerPanel;
    GridBagLayout headerLayout;

    double[] headerLayoutweightsrow = {0.0, 0.0};
    // Columns 1 and 2 get small weights so the driver choice and custom button widen a little.
    // Column 3 holds the filler and takes the rest.
    double[] headerLayoutweightscol = {0.0, 0.2, 0.3, 1.0};
    headerLayout = new GridBagLayout();
    headerLayout.rowWeights = headerLayoutweightsrow;
    headerLayout.columnWeights = headerLayoutweightscol;
    headerPanel = new BPanel(headerLayout);
    int hxgap = 4;

    GridBagConstraints headerConstraints = new GridBagConstraints();
    headerConstraints.insets = SSConstants.INSETS_GAP_ALL;
    headerConstraints.anchor = GridBagConstraints.WEST;

    Label headerLabel = LabelKit.createLabel(190, true, true);
    headerConstraints.gridx = 0; headerConstraints.gridy = 0;
    headerLayout.setConstraints(headerLabel, headerConstraints);
    headerPanel.add(headerLabel);

    headerLabel = LabelKit.createLabel(265, true, true);
    headerConstraints.gridx = 0; headerConstraints.gridy = 1;
    headerLayout.setConstraints(headerLabel, headerConstraints);
    headerPanel.add(headerLabel);

    nameLabel = new Label();
    // REMAINDER ends row 0 and lets the name use the rest of the row, columns 1 to 3.
    headerConstraints.gridwidth = GridBagConstraints.REMAINDER; //end row
    headerConstraints.gridx = 1; headerConstraints.gridy = 0;
    headerLayout.setConstraints(nameLabel, headerConstraints);
    headerPanel.add(nameLabel);

    // Must be reset, or the driver choice below would also span to the end of its row.
    headerConstraints.gridwidth = 1;

    output_driverChoice = new BChoice();
    // The placeholder is the only item added here, so the choice is never empty at construction.
    output_driverChoice.addItem("::Error::");
    output_driverChoice.addItemListener(item_listener);
    headerConstraints.gridx = 1; headerConstraints.gridy = 1;
    headerLayout.setConstraints(output_driverChoice, headerConstraints);
    headerPanel.add(output_driverChoice);

    customButton = ActionKit.createButton(7, action_listener);
    headerConstraints.gridx = 2; headerConstraints.gridy = 1;
    // HORIZONTAL stays set for the filler label in column 3. Column 3 carries weight 1.0, so the
    // filler absorbs extra width while the button stretches only across its own cell.
    headerConstraints.fill = GridBagConstraints.HORIZONTAL;
    headerLayout.setConstraints(customButton, headerConstraints);
    headerPanel.add(customButton);

    Label forEmptyVSpace = new Label();
    headerConstraints.gridx = 3; headerConstraints.gridy = 1;
    headerLayout.setConstraints(forEmptyVSpace, headerConstraints);
    headerPanel.add(forEmptyVSpace);

    return headerPanel;
  }

  private final BPanel createPublshPanel() {
    BPanel publishContent;
    BPanel publishHeader = new BPanel(new GridLayout(1, 1));
    publishHeader.setBackground(SSConstants.foldHeaderColor);
    publishHeader.add(LabelKit.createLabel(10400, true, true));
    int i;

    int px = 0;
    int py = 0;
    GridBagLayout publishLayout;
    double[] publishLayoutweightsrow = {0.0, 0.0};
    // Only the last column has weight, so the tick columns keep their natural width.
    double[] publishLayoutweightscol = {0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
    publishLayout = new GridBagLayout();
    publishLayout.rowWeights = publishLayoutweightsrow;
    publishLayout.columnWeights = publishLayoutweightscol;
    publishContent = new BPanel(publishLayout);
    publishContent.setBackground(SSConstants.foldContentColor);
    GridBagConstraints publishConstraints = new GridBagConstraints();
    publishConstraints.fill = GridBagConstraints.BOTH;

    Label pubLabel = LabelKit.createLabel(10401, true, true);
    publishConstraints.gridy = 0;
    publishConstraints.gridx = px++;
    publishConstraints.insets = SSConstants.INSETS_GAP_TLxR;
    publishLayout.setConstraints(pubLabel, publishConstraints);
    publishContent.add(pubLabel);

    String[] foldersubtypeLabels = {"Mac", "Windows", "Unix NFS"};
    publishConstraints.anchor = GridBagConstraints.WEST;

    i = 0;
    macFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    macFolderTick.addItemListener(item_listener);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(macFolderTick, publishConstraints);
    publishContent.add(macFolderTick);

    winFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    winFolderTick.addItemListener(item_listener);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(winFolderTick, publishConstraints);
    publishContent.add(winFolderTick);

    nfsFolderTick = new Checkbox(foldersubtypeLabels[i++]);
    nfsFolderTick.addItemListener(item_listener);

    Label forEmptyVSpace = new Label(" ");
    publishConstraints.gridx = px++;
    // The filler starts after the two placed ticks and spans four columns, covering the last
    // column whose weight is 1.0. It takes the spare width and keeps the ticks packed to the left.
    publishConstraints.gridwidth = 4;
    publishLayout.setConstraints(forEmptyVSpace, publishConstraints);
    publishContent.add(forEmptyVSpace);

    /* next line */
    publishConstraints.gridwidth = 1;
    px = 0;
    publishConstraints.gridy=1;
    publishConstraints.gridx = px;
    publishConstraints.insets = SSConstants.INSETS_GAP_xLBR;

    i = 0;
    pubLabel = LabelKit.createLabel(265, true, true);
    publishConstraints.gridx = px++;
    publishLayout.setConstraints(pubLabel, publishConstraints);
    publishContent.add(pubLabel);

    String[] printersubtypeLabels = {"Appletalk", "Windows", "Unix LPD", "TCP Port" };

    // A fresh constraints object is used for the printer ticks. They get default insets, no fill
    // and no gridy setting, unlike the row label above them.
    GridBagConstraints printerConstraints = new GridBagConstraints();
    printerConstraints.anchor = GridBagConstraints.WEST;

    i = 0;
    macPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    macPrinterTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(macPrinterTick, printerConstraints);
    publishContent.add(macPrinterTick);

    winPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    winPrinterTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(winPrinterTick, printerConstraints);
    publishContent.add(winPrinterTick);

    LPDPrinterTick = new Checkbox(printersubtypeLabels[i++]);
    LPDPrinterTick.addItemListener(item_listener);

    TCPPortTick = new Checkbox(printersubtypeLabels[i++]);
    TCPPortTick.addItemListener(item_listener);
    printerConstraints.gridx = px++;
    publishLayout.setConstraints(TCPPortTick, printerConstraints);
    publishContent.add(TCPPortTick);

    TCPPortField = new InputField(2, 6);
    // Only a lower bound of 0 is enforced. Any non-negative int is accepted.
    TCPPortField.setIntRange(0, Integer.MAX_VALUE);
    TCPPortField.addActionListener(action_listener);
    TCPPortField.addKeyListener(key_listener);
    printerConstraints.anchor = GridBagConstraints.WEST;
    printerConstraints.gridx = px++;
    printerConstraints.insets = SSConstants.INSETS_GAP_xxBR;
    // Only the port field stretches across its cell. The ticks keep their natural width.
    printerConstraints.fill = GridBagConstraints.HORIZONTAL;

    publishLayout.setConstraints(TCPPortField, printerConstraints);
    publishContent.add(TCPPortField);

    publishFoldPanel = new FoldPanel(publishHeader, publishContent);
    // Starts collapsed, like the CMS fold.
    publishFoldPanel.setFolded(true);

    return publishFoldPanel;
  }

  private final BPanel createCMSPanel() {
    BPanel CMSContent;
    int i;
    BPanel cmsHeader = new BPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    cmsHeader.setBackground(SSConstants.foldHeaderColor);
    cmsHeader.add(LabelKit.createLabel(10403, true, true));
    useICCTick = new Checkbox(LabelKit.getLabel(10404));
    useICCTick.addItemListener(item_listener);
    cmsHeader.add(useICCTick);

    renderProfileChoice = new BChoice();
    // Items are added in the order of the returned array. A selected index i therefore stands for
    // choices[i], and that mapping holds only while nothing is inserted or removed here.
    int choices[] = EnumKit.getValues(8);
    for (i = 0; i < choices.length; i++)
      renderProfileChoice.addItem(EnumKit.getLabel(8, choices[i]));
    renderProfileChoice.addItemListener(item_listener);
    cmsHeader.add(renderProfileChoice);

    GridBagLayout CMSLayout;
    double[] CMSLayoutweightsrow = {0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0 ,0.0, 0.0, 0.0};
    double[] CMSLayoutweightscol = {0.0, 1.0};
    CMSLayout = new GridBagLayout();
    CMSLayout.rowWeights = CMSLayoutweightsrow;
    CMSLayout.columnWeights = CMSLayoutweightscol;
    CMSContent = new BPanel(CMSLayout);
    CMSContent.setBackground(SSConstants.foldContentColor);

    int hxgap = 4;
    int ox = 0;
    int oy = 0;
    GridBagConstraints CMSConstraints = new GridBagConstraints();
    CMSConstraints.anchor = GridBagConstraints.WEST;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;

    int fy = 0;

    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;

    CMSConstraints.gridx = 0;
    // A fixed 4x4 canvas gives a small vertical gap above the first button without relying on
    // label text height.
    Component forEmptyVSpace = new Canvas();
    forEmptyVSpace.setSize(hxgap, hxgap);
    CMSConstraints.gridy = fy++;

    CMSLayout.setConstraints(forEmptyVSpace, CMSConstraints);
    CMSContent.add(forEmptyVSpace);

    densityLUTButton = ActionKit.createButton(1608, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(densityLUTButton, CMSConstraints);
    CMSContent.add(densityLUTButton);

    upstreamLUTButton = ActionKit.createButton(1604, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(upstreamLUTButton, CMSConstraints);
    CMSContent.add(upstreamLUTButton);

    retainBlackTick = new Checkbox(LabelKit.getLabel(10423));
    retainBlackTick.addItemListener(item_listener);
    CMSConstraints.gridy = fy++;
    // Spans both columns so the checkbox sits alone in its row. NONE keeps it at its natural width
    // instead of stretching.
    CMSConstraints.gridwidth = 2;
    CMSConstraints.fill = GridBagConstraints.NONE;
    CMSConstraints.insets = SSConstants.INSETS_GAP_TLxR;
    CMSLayout.setConstraints(retainBlackTick, CMSConstraints);
    CMSContent.add(retainBlackTick);
    // Reset before the next button, or every later button would also span the label column.
    CMSConstraints.gridwidth = 1;

    // Restores the stretch switched off for the checkbox, so the buttons again share one width.
    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;
    monitorICCButton = ActionKit.createButton(1601, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(monitorICCButton, CMSConstraints);
    CMSContent.add(monitorICCButton);

    prooferICCButton = ActionKit.createButton(1602, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(prooferICCButton, CMSConstraints);
    CMSContent.add(prooferICCButton);

    matchICCButton = ActionKit.createButton(1600, action_listener);
    CMSConstraints.gridy = fy++;
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    CMSLayout.setConstraints(matchICCButton, CMSConstraints);
    CMSContent.add(matchICCButton);

    icctweaksetButton = ActionKit.createButton(1609, action_listener);
    CMSConstraints.gridy = fy++;
    // The bottom gap here separates the ICC group from the LUT and replace buttons below. Line 338
    // restores the plain gap.
    CMSConstraints.insets = SSConstants.INSETS_GAP_xLBR;
    CMSLayout.setConstraints(icctweaksetButton, CMSConstraints);
    CMSContent.add(icctweaksetButton);

    CMSConstraints.insets = SSConstants.INSETS_GAP_xLxR;
    downstreamLUTButton = ActionKit.createButton(1603, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(downstreamLUTButton, CMSConstraints);
    CMSContent.add(downstreamLUTButton);

    replaceColoursButton = ActionKit.createButton(1605, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(replaceColoursButton, CMSConstraints);
    CMSContent.add(replaceColoursButton);

    dotgainProcessButton = ActionKit.createButton(1606, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(dotgainProcessButton, CMSConstraints);
    CMSContent.add(dotgainProcessButton);

    dotgainSpecialsButton = ActionKit.createButton(1607, action_listener);
    CMSConstraints.gridy = fy++;
    CMSLayout.setConstraints(dotgainSpecialsButton, CMSConstraints);
    CMSContent.add(dotgainSpecialsButton);

    // the label counter doubles as the row index of the second column
    int iLabelCount = 1;

    // Insets are still INSETS_GAP_xLxR from the downstream button, so the labels share the
    // left/right gaps of their buttons.
    CMSConstraints.fill = GridBagConstraints.HORIZONTAL;
    CMSConstraints.gridx = 1;

    densityLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(densityLUTLabel, CMSConstraints);
    CMSContent.add(densityLUTLabel);

    upstreamLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(upstreamLUTLabel, CMSConstraints);
    CMSContent.add(upstreamLUTLabel);

    // Row 3 is left empty in this column because the retain-black checkbox spans both columns
    // there.
    CMSConstraints.gridy = iLabelCount++;  // skip retain black here

    monitorICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(monitorICCLabel, CMSConstraints);
    CMSContent.add(monitorICCLabel);

    prooferICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(prooferICCLabel, CMSConstraints);
    CMSContent.add(prooferICCLabel);

    matchICCLabel  = new Label("ICC " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(matchICCLabel, CMSConstraints);
    CMSContent.add(matchICCLabel);

    icctweaksetLabel = new Label("ICCTWEAKSET " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(icctweaksetLabel, CMSConstraints);
    CMSContent.add(icctweaksetLabel);

    downstreamLUTLabel = new Label("LUT " + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(downstreamLUTLabel, CMSConstraints);
    CMSContent.add(downstreamLUTLabel);

    replaceColoursLabel = new Label("Replace set"+ iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(replaceColoursLabel, CMSConstraints);
    CMSContent.add(replaceColoursLabel);

    dotgainProcessLabel = new Label("Dotgain process"+iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(dotgainProcessLabel, CMSConstraints);
    CMSContent.add(dotgainProcessLabel);

    dotgainSpecialsLabel = new Label("Dotgain specials" + iLabelCount);
    CMSConstraints.gridy = iLabelCount++;
    CMSLayout.setConstraints(dotgainSpecialsLabel, CMSConstraints);
    CMSContent.add(dotgainSpecialsLabel);

    cmsFoldPanel = new FoldPanel(cmsHeader, CMSContent);
    cmsFoldPanel.setFolded(true);

    return cmsFoldPanel;
  }

  private final BPanel createMisc_1_Panel() {
    BPanel misc_1_panel;
    GridBagConstraints misc_1_Constraints;

    GridBagLayout misc_1_Layout;
    double[] misc_1_Layoutweightsrow = {0.0, 0.0, 0.0, 0.0, 0.0};
    // Columns 1 and 4 hold the choices and correction fields and share spare width equally. Column
    // 2 (units) gets a small share, and label columns 0 and 3 get none.
    double[] misc_1_Layoutweightscol = {0.0, 1.0, 0.2, 0.0, 1.0};
    misc_1_Layout = new GridBagLayout();
    misc_1_Layout.rowWeights = misc_1_Layoutweightsrow;
    misc_1_Layout.columnWeights = misc_1_Layoutweightscol;
    misc_1_panel = new BPanel(misc_1_Layout);

    int lx = 0, lopy = 0;
    int oy = 0, ropy = 0;

    misc_1_Constraints = new GridBagConstraints();
    misc_1_Constraints.anchor = GridBagConstraints.WEST;
    misc_1_Constraints.gridx = 0;
    misc_1_Constraints.fill = GridBagConstraints.NONE;
    colourSpaceLabel =  LabelKit.createLabel(50,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(colourSpaceLabel,misc_1_Constraints);
    misc_1_panel.add(colourSpaceLabel);

    Label misc_1_Label = LabelKit.createLabel(15,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(misc_1_Label,misc_1_Constraints);
    misc_1_panel.add(misc_1_Label);

    misc_1_Label = LabelKit.createLabel(310,true,true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(misc_1_Label,misc_1_Constraints);
    misc_1_panel.add(misc_1_Label);

    resolutionFieldLabel = LabelKit.createLabel(315, true, true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resolutionFieldLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionFieldLabel);

    resolutionChoiceLabel = LabelKit.createLabel(315, true, true);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resolutionChoiceLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionChoiceLabel);

    oy = 0;
    misc_1_Constraints.gridx = 1;
    misc_1_Constraints.fill = GridBagConstraints.HORIZONTAL;
    colourSpaceChoice = new BChoice();
    colourSpaceChoice.addItem("::Error::");
    colourSpaceChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(colourSpaceChoice, misc_1_Constraints);
    misc_1_panel.add(colourSpaceChoice);

    antialiasChoice= new BChoice();
    // Index i-1 holds factor i: 0 is "None", 1 is "2x2", 2 is "3x3", 3 is "4x4".
    for (int i = 1; i <= 4; i++)
      if (i == 1) //None
        antialiasChoice.addItem("None");
      else
        antialiasChoice.addItem(""+i+"x"+i+"");
    antialiasChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(antialiasChoice, misc_1_Constraints);
    misc_1_panel.add(antialiasChoice);

    resampleChoice = new BChoice();
    // As with the render profile, selected index i maps to choices[i] of this enum.
    int choices[] = EnumKit.getValues(9);
    for (int i = 0; i < choices.length; i++)
      resampleChoice.addItem(EnumKit.getLabel(9, choices[i]));
    resampleChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy++;
    misc_1_Layout.setConstraints(resampleChoice,misc_1_Constraints);
    misc_1_panel.add(resampleChoice);

    // Field and units label share row oy. Only the units label advances oy, so the resolution
    // choice goes on the next row.
    resolutionField = new InputField(5, 6);
    resolutionField.addActionListener(action_listener);
    resolutionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = oy;
    misc_1_Layout.setConstraints(resolutionField, misc_1_Constraints);
    misc_1_panel.add(resolutionField);

    resolutionFieldUnitsLabel = LabelKit.createLabel(105, true, false);
    resolutionFieldUnitsLabel.setFont(SSConstants.boldFont);
    misc_1_Constraints.gridy = oy++;
    // The units sit in column 2 (weight 0.2). gridx is stepped back afterwards so the next control
    // returns to column 1.
    misc_1_Constraints.gridx++;
    misc_1_Layout.setConstraints(resolutionFieldUnitsLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionFieldUnitsLabel);
    misc_1_Constraints.gridx--;

    resolutionChoice = new BChoice();
    resolutionChoice.addItemListener(item_listener);
    misc_1_Constraints.gridy = oy;
    misc_1_Layout.setConstraints(resolutionChoice, misc_1_Constraints);
    misc_1_panel.add(resolutionChoice);

    resolutionChoiceUnitsLabel = LabelKit.createLabel(105, true, false);
    misc_1_Constraints.gridy = oy++;
    misc_1_Constraints.gridx++;
    misc_1_Layout.setConstraints(resolutionChoiceUnitsLabel, misc_1_Constraints);
    misc_1_panel.add(resolutionChoiceUnitsLabel);
    misc_1_Constraints.gridx--;

    ropy = 0;
    misc_1_Constraints.gridx=3;
    // fill is still HORIZONTAL from column 1, so the label fills its cell. RIGHT alignment then
    // puts the text next to its field despite the WEST anchor.
    Label widthLabel = LabelKit.createLabel(10405, true, true, Label.RIGHT);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(widthLabel,misc_1_Constraints);
    misc_1_panel.add(widthLabel);

    Label heightLabel = LabelKit.createLabel(10406, true, true, Label.RIGHT);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(heightLabel,misc_1_Constraints);
    misc_1_panel.add(heightLabel);

    // Restarts at row 0 so each correction field lines up with its label in column 3.
    ropy = 0;

    misc_1_Constraints.gridx=4;
    wcorrectionField = new InputField(5,6);
    // Both correction fields accept 0.0 to 1000.0.
    wcorrectionField.setDoubleRange(0.0, 1000.0);
    wcorrectionField.addActionListener(action_listener);
    wcorrectionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(wcorrectionField,misc_1_Constraints);
    misc_1_panel.add(wcorrectionField);

    hcorrectionField = new InputField(5,6);
    hcorrectionField.setDoubleRange(0.0, 1000.0);
    hcorrectionField.addActionListener(action_listener);
    hcorrectionField.addKeyListener(key_listener);
    misc_1_Constraints.gridy = ropy++;
    misc_1_Layout.setConstraints(hcorrectionField,misc_1_Constraints);
    misc_1_panel.add(hcorrectionField);

    return(misc_1_panel);
  }
}
