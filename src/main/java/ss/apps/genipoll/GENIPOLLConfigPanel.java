package ss.apps.genipoll;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BDataModel;
import ss.awt.BFlowLayout;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.CommandCode;
import ss.awt.DNDBList;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.FoldPanel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.TabPanel;
import ss.awt.event.DataEvent;
import ss.awt.event.DataListener;
import ss.awt.painters.MATCHSTRUCT_Painter;
import ss.awt.painters.RIPSPECELEMENT_Painter;
import ss.awt.painters.StringArray_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.GENIPOLL;
import ss.data.JOBNAMESPEC;
import ss.data.MATCHPOLLSTRUCT;
import ss.data.MATCHSTRUCT;
import ss.data.RIPSPECELEMENT;
import ss.dnd.DNDManager;
import ss.gfx.ImageProcessor;
import ss.gfx.SimpleImage;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.guikits.TextKit;
import ss.util.ErrorBundle;

public class GENIPOLLConfigPanel 	extends 	AbstractEditor
{

private	static	Color	genipanel_bg;
private	static	Color	step1panel_bg;
private	static	Color	preprocesspanel_bg;
private	static	Color	step2panel_bg;
private	static	Color	step3panel_bg;
private	static	Color	step4panel_bg;
private	static	Color	step5panel_bg;
private static 	Color	step5cardpanel_bg;
private static 	Color	minmaxpanel_bg;

private	static	Color	parent_bg;
private	static	Color	cool_bg;
private	static	Color	warm_bg;

//~~~~~~~~~~~~~~~~~~~~~~~~~Constant definitions
private static	final	int		INSTRUCTION_AREA_INIT_ROWS	=	8;
private static	final	String	EMPTY_STRING		=	"";
private static	final	String	STR_BRACKET_LEFT	=	"<";
private static	final	String	STR_BRACKET_RIGHT	=	">";
private static	final	String	STR_SPACE			=	" ";
private static	final	String	STR_ONE				=	"1";
private static	final	char	CHAR_BRACKET_LEFT	=	'<';
private static	final	char	CHAR_BRACKET_RIGHT	=	'>';
private static	final	String	tab_title_1			=	LabelKit.getLabel(12404);
private static	final	String	tab_title_2			=	LabelKit.getLabel(12405);
private static	final	String	tab_title_3			=	LabelKit.getLabel(12406);
private static	final	String	tab_title_4			=	LabelKit.getLabel(12407);
private static	final	String	INSTRUCTIONS		=	LabelKit.getLabel(12411);
private static	final	String	STR_JOBDIR			=	LabelKit.getLabel(12424);
//parser states for the jobname string
private static	final	int		PSTATE_TEXT				=	1;
private static	final	int		PSTATE_TAG_START		=	2;
private static	final	int		PSTATE_TAG_PARSE		=	3;
private static	final	int		PSTATE_TAG_PARSE_DIR	=	4;
private static	final	int		PSTATE_TAG_PARSE_PART	=	5;
private static	final	int		PSTATE_RESET_N_GO		=	6;

private boolean 	do_debug	=	false;

private Vector			last_saved	=	new Vector();

private UserActionListener 	action_listener	=	new UserActionListener();
private UserTextListener	text_listener	=	new UserTextListener();
private UserItemListener	item_listener	=	new UserItemListener();
private ImageProcessor		IPU				=	new ImageProcessor();
private UserAppLook			appLook;

public void setDNDManager(DNDManager in_dman)
{
dman	=	in_dman;
genipoll_list.setDNDManager(dman);
S2_ripspec_list.setDNDManager(dman);
}	//end met

/**Set the user application look.
* appLook - user app look
*/
public void setUserAppLook(UserAppLook appLook)
{
this.appLook	=	appLook;
}	//end met

public void dispose()
{
}	//end met

public void initialise()
{
S1_foldpanel.setFolded(true);
S2_foldpanel.setFolded(true);
S3_foldpanel.setFolded(true);
S4_foldpanel.setFolded(true);
}	//end met

//general components

//objects
private DNDManager		dman;
private DNDBList 		genipoll_list	=	null;
private DefaultDataModel 			genipoll_ddm		=	null;
private DefaultSelectionModel		genipoll_dsm	=	null;
private TextField 					genipollname_field	=	null;
//buttons
private BButton	new_button		=	null;
private BButton	clone_button	=	null;
private BButton	delete_button	=	null;
//panels
private BPanel 							toolbar		=	null;
private Menu							toolmenu;
private TabPanel 						tab_panel	=	null;
private BPanel 							geni_panel	=	null;
private BPanel 							minmax_panel =	null;
private BPanel							step1_panel	=	null;
private BPanel							step2_panel	=	null;
private BPanel							step3_panel	=	null;
private BPanel							step4_panel	=	null;
private BPanel							step5_panel	=	null;
//instructions
private TextArea						S1_instructions_area	=	null;
private FoldPanel						S1_foldpanel			=	null;
private TextArea						S2_instructions_area	=	null;
private FoldPanel						S2_foldpanel			=	null;
private TextArea						S3_instructions_area	=	null;
private FoldPanel						S3_foldpanel			=	null;
private TextArea						S4_instructions_area	=	null;
private FoldPanel						S4_foldpanel			=	null;
//general and preprocess
private Checkbox						Geni_detailedlog_check	=	null;
private InputField						PP_minlen_field			=	null;
private InputField						PP_maxlen_field			=	null;
//step 1
private TextField						S1_matchstr_field		=	null;
private BChoice							S1_matchmode_choice		=	null;
private BChoice							S1_matchtype_choice		=	null;
private BList							S1_matchstruct_list		=	null;
private BButton							S1_save_button			=	null;
private BButton							S1_add_button			=	null;
private BButton							S1_remove_button		=	null;
//step 2
private RSEDataListener					rse_data_listener		=	new RSEDataListener();
private BChoice							S2_type_choice			=	null;
private TextField						S2_type_field			=	null;
private BChoice							S2_match_choice			=	null;
private TextField						S2_match_field			=	null;
private Checkbox						S2_casesensitive_check	=	null;
private ToggleButton					S2_parsebackwards_tog	=	null;
private DNDBList						S2_ripspec_list			=	null;
private TextField						S2_chunkname_field		=	null;
private BButton							S2_save_button			=	null;
private BButton							S2_add_button			=	null;
private BButton							S2_remove_button		=	null;
private BChoice							S2_separatortype_choice	=	null;
private Checkbox						S2_trimchunk_check		=	null;
private TextField						S2_trimchunk_field		=	null;
private BPanel							step2_dpanel			=	null;
private BPanel							S2_chunks_panel			=	null;
//step 3
private Checkbox						S3_inonedir_check		=	null;
private SimpleImage						S3_parsebackwards_si	=	null;
private BPanel							S3_chunks_panel			=	null;
//step 4
private TextField						S4_jobnamestring_field	=	null;
private BPanel							S4_chunks_panel			=	null;
private ToggleButton					S4_jobdir_tog			=	null;
//step 5
private BPanel							step5_card_panel		=	null;
private BChoice							S5_card_choice			=	null;
private BChoice							S5_platechunk_choice	=	null;
private BPanel							S5CLiteralNamePanel		=	null;
private BPanel							S5CLettersPanel			=	null;
private BPanel							S5CDecimalPanel			=	null;
private BPanel							S5CLiteralMapPanel		=	null;
private Checkbox						S5CLiteralName_mapcmyk_check		=	null;
private Checkbox						S5CLiteralName_stripleading_check	=	null;
private Checkbox						S5CLiteralName_prefix_check			=	null;
private Label							S5CLiteralName_prefixtext_label		=	null;
private TextField						S5CLiteralName_prefixtext_field		=	null;
private Checkbox						S5CLetters_havespecials_check		=	null;
private Label							S5CLetters_specialsprefix_label		=	null;
private Label							S5CLetters_specialsindex_label		=	null;
private Checkbox						S5CLetters_casesensitive_check		=	null;
private Checkbox						S5CLetters_lowercase_check			=	null;
private TextField						S5CLetters_specialsprefix_field		=	null;
private InputField						S5CLetters_specialsindex_field		=	null;
private InputField						S5CDecimal_startplatenum_field		=	null;
private BChoice							S5CDecimal_plateorder_choice		=	null;
private BList							S5CLiteralMap_inout_list			=	null;
private TextField						S5CLiteralMap_in_field				=	null;
private TextField						S5CLiteralMap_out_field				=	null;
private Checkbox						S5CLiteralMap_casesensitive_check	=	null;
private BButton							S5CLiteralMap_save_button			=	null;
private BButton							S5CLiteralMap_add_button			=	null;
private BButton							S5CLiteralMap_remove_button			=	null;

public	BPanel							content_panel		=	null;
		BPanel							isolation_panel		=	null;
private CommActionThread				comm_T				=	null;

/**
* Creates the global toolbar.
*/
private final BPanel createToolBar()
{
BPanel 			toolbar	=	null;
GridBagLayout	gbl;
int				x,y;
double[]		col_w	=	{0,1};
double[]		row_h	=	{0,0,0};

gbl			=	new GridBagLayout();
gbl.rowWeights	=	row_h;
gbl.columnWeights	=	col_w;
toolbar	=	new BPanel(gbl);
GridBagConstraints	gc	=	new GridBagConstraints();
gc.anchor	=	GridBagConstraints.WEST;
gc.fill		=	GridBagConstraints.HORIZONTAL;

x	=	0;
y	=	1;
String	headings[]			=	{
									LabelKit.getLabel(12403)
								};
float	percentages[] 		=	{
									 1
								};
int	text_alignments[]	=	{
									 11
								};
Color colours[][]		=	{
								{Color.white, null}
							};

genipoll_list	=	new DNDBList();
genipoll_list.addActionListener(action_listener);
genipoll_list.setVisibleRowCount(5);
genipoll_list.setRowHeight(SSConstants.plainFont);
genipoll_list.setHeaderWidth(160);
genipoll_list.setHeadings(headings);
genipoll_list.setHeaderVisible(true);
genipoll_list.setPercentages(percentages);
genipoll_list.setAlignments(text_alignments);
genipoll_list.setColours(colours);
genipoll_list.setAllowed(0, false);	//NO PASTE
genipoll_list.setAllowed(1, true);	//copy
genipoll_list.setAllowed(2, false);	//NO move
genipoll_list.setAllowed(3, true);	//import
genipoll_dsm	=	(DefaultSelectionModel)genipoll_list.selectionmodel;
genipoll_ddm	=	(DefaultDataModel)genipoll_list.datamodel;
genipoll_ddm.setContentDataFlavor(new DataFlavor(GENIPOLL.class, ""));
gc.insets			=		SSConstants.INSETS_GAP_ALL;
gc.gridx			=		x;
gc.gridy			=		y;
gc.gridwidth		=		2;
gbl.setConstraints(genipoll_list, gc);
toolbar.add(genipoll_list);
x			=			0;
y++;

Label gp_name_label	=	LabelKit.createLabel(190,	false,	true,	Label.RIGHT);
gc.insets			=		SSConstants.INSETS_GAP_ALL;
gc.gridx			=		x;
gc.gridy			=		y;
gc.gridwidth		=		1;
gbl.setConstraints(gp_name_label, gc);
toolbar.add(gp_name_label);
x++;
genipollname_field				=		new TextField(EMPTY_STRING);
genipollname_field.addActionListener(action_listener);
genipollname_field.addTextListener(text_listener);
gc.insets			=		SSConstants.INSETS_GAP_ALL;
gc.gridx			=		x;
gc.gridy			=		y;
gc.gridwidth		=		1;
gbl.setConstraints(genipollname_field, gc);
toolbar.add(genipollname_field);
x			=			0;
y++;


BPanel buttons_panel	=	new BPanel(new GridLayout(1,3,4,4));
new_button			=	ActionKit.createButton(
										13,
										action_listener);
clone_button		=	ActionKit.createButton(
										5,
										action_listener);
delete_button		=	ActionKit.createButton(
										9,
										action_listener);
buttons_panel.add(new_button);
buttons_panel.add(clone_button);
buttons_panel.add(delete_button);
gc.gridx			=		x;
gc.gridy			=		y;
gc.gridwidth		=		2;
gbl.setConstraints(buttons_panel, gc);
toolbar.add(buttons_panel);

adjustToolbarPanel();
return(toolbar);
}	//end met

/**Create the global Menu for this
* panel, and hook it to listener.
*/
private final Menu createToolMenu()
{
Menu	menu;

menu	=	ActionKit.createMenu(
				50001,
				action_listener);
return(menu);

}	//end met

/**
* Create the content panel.
*/
private final BPanel createGUI()
{
BPanel	base_panel;

base_panel	=	new BPanel(new BorderLayout());

parent_bg	=	IPU.adjustColour(Color.lightGray, -5, -5, -5);
cool_bg				=	IPU.adjustColour(Color.lightGray, -10, -10,  0);
warm_bg				=	IPU.adjustColour(Color.lightGray,  0,  0,  -10);
genipanel_bg	=	IPU.adjustColour(parent_bg, -20, -20, -20);
step5cardpanel_bg	=	IPU.adjustColour(cool_bg, -10, -10,  0);
minmaxpanel_bg		=	IPU.adjustColour(cool_bg, -10, -10,  0);

base_panel.add(createGeniPanel(),				BorderLayout.NORTH);
tab_panel	=	new TabPanel();
tab_panel.addItemListener(item_listener);
tab_panel.addTab(tab_title_1, createTabPanel1());
tab_panel.addTab(tab_title_2, createTabPanel2());
tab_panel.addTab(tab_title_3, createTabPanel3());
tab_panel.addTab(tab_title_4, createTabPanel4());
base_panel.add(tab_panel,				BorderLayout.CENTER);

base_panel.setBackground(parent_bg);

adjustPanels();

return(base_panel);
}	//end met

private final BPanel createTabPanel1()
{
BPanel	base_panel	=	new BPanel(new BorderLayout());
Color		pbg	=	cool_bg;

step1_panel					=	createStep1Panel();
base_panel.add(step1_panel,			BorderLayout.NORTH);
base_panel.setBackground(pbg);

S1_instructions_area		=	new TextArea(TextKit.getText(0), INSTRUCTION_AREA_INIT_ROWS, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
S1_instructions_area.setEditable(false);
S1_foldpanel = 			createInstructionsFoldPanel(pbg, S1_instructions_area);
S1_foldpanel.setFolded(false);
base_panel.add(S1_foldpanel,BorderLayout.CENTER);

return(base_panel);
}	//end met

private final BPanel createTabPanel2()
{
BPanel	base_panel	=	new BPanel(new BorderLayout());
Color		pbg	=	warm_bg;

step2_panel					=	createStep2Panel();
base_panel.add(step2_panel, BorderLayout.NORTH);
base_panel.setBackground(pbg);

S2_instructions_area	=	new TextArea(TextKit.getText(1), INSTRUCTION_AREA_INIT_ROWS, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
S2_instructions_area	.setEditable(false);
S2_foldpanel = 			createInstructionsFoldPanel(pbg, S2_instructions_area);
S2_foldpanel.setFolded(false);
base_panel.add(S2_foldpanel, BorderLayout.CENTER);

return(base_panel);
}	//end met

private final BPanel createTabPanel3()
{
BPanel	base_panel	=	new BPanel(new BorderLayout());
Color		pbg	=	cool_bg;
BPanel	helper	=	null;

GridBagLayout	gbl;
GridBagConstraints	gc;
double[]			row_h	=	{0, 0};
double[]			col_w	=	{1};

gbl	=	new GridBagLayout();
gbl.rowWeights				=	row_h;
gbl.columnWeights			=	col_w;
helper			=	new BPanel(gbl);
gc		=	new GridBagConstraints();
gc.insets = SSConstants.INSETS_GAP_ALL;
gc.anchor = GridBagConstraints.WEST;
gc.fill		=	GridBagConstraints.BOTH;
gc.insets	=	new Insets(0, 0, 0, 0);
gc.ipadx	=	0;
gc.ipady	=	0;
int	lpos	=	0;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	1;
step3_panel					=	createStep3Panel();
gbl.setConstraints(step3_panel, gc);
helper.add(step3_panel);
lpos++;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	1;
step5_panel	=	createStep5Panel();
gbl.setConstraints(step5_panel, gc);
helper.add(step5_panel);
base_panel.add(helper, BorderLayout.NORTH);
base_panel.setBackground(pbg);


S3_instructions_area	=	new TextArea(TextKit.getText(2), INSTRUCTION_AREA_INIT_ROWS, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
S3_instructions_area	.setEditable(false);
S3_foldpanel = 			createInstructionsFoldPanel(pbg, S3_instructions_area);
S3_foldpanel.setFolded(false);
base_panel.add(S3_foldpanel,	BorderLayout.CENTER);

return(base_panel);
}	//end met

private final BPanel createTabPanel4()
{
BPanel	base_panel	=	null;
Color		pbg	=	warm_bg;

GridBagLayout	gbl;
GridBagConstraints	gc;
double[]			row_h	=	{0, 1};
double[]			col_w	=	{1};

gbl	=	new GridBagLayout();
gbl.rowWeights				=	row_h;
gbl.columnWeights			=	col_w;
base_panel			=	new BPanel(gbl);
gc		=	new GridBagConstraints();
gc.insets		=		SSConstants.INSETS_GAP_ALL;
gc.anchor		=		GridBagConstraints.WEST;
gc.fill			=		GridBagConstraints.BOTH;
gc.insets		=		new Insets(0, 0, 0, 0);
gc.ipadx		=		0;
gc.ipady		=		0;
int	lpos	=	0;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	1;
step4_panel					=	createStep4Panel();
gbl.setConstraints(step4_panel, gc);
base_panel.add(step4_panel);
lpos++;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	1;
S4_instructions_area	=	new TextArea(TextKit.getText(3), INSTRUCTION_AREA_INIT_ROWS, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
S4_instructions_area	.setEditable(false);
S4_foldpanel = 			createInstructionsFoldPanel(pbg, S4_instructions_area);
S4_foldpanel.setFolded(false);
					gbl.setConstraints(S4_foldpanel, gc);
base_panel.add(S4_foldpanel);
base_panel.setBackground(pbg);

return(base_panel);
}	//end met

/**
* Create the general options panel.
*/
private final BPanel createGeniPanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0};
double[]				col_w	=	{0};
gbl								=			new GridBagLayout();
gbl.rowWeights					=			row_h;
gbl.columnWeights				=			col_w;
base_panel						=			new BPanel(gbl);
base_panel.setBackground(genipanel_bg);
gc								=			new GridBagConstraints();
gc.insets						=			SSConstants.INSETS_GAP_ALL;
gc.anchor						=			GridBagConstraints.WEST;
gc.fill							=			GridBagConstraints.BOTH;

gc.gridx						=			0;
gc.gridy						=			0;
gc.gridwidth					=			1;
Geni_detailedlog_check				=		new Checkbox(LabelKit.getLabel(12408));
Geni_detailedlog_check.addItemListener(item_listener);
gbl.setConstraints( Geni_detailedlog_check,						gc);
base_panel.add( Geni_detailedlog_check);

return(base_panel);
}	//end met

/**
* Create the preprocess panel, with
* filename length filter options.
*/
private final BPanel createMinMaxPanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0};
double[]				col_w	=	{0,1,0,1};
gbl								=			new GridBagLayout();
gbl.rowWeights					=			row_h;
gbl.columnWeights				=			col_w;
base_panel						=			new BPanel(gbl);
base_panel.setBackground(preprocesspanel_bg);
gc								=			new GridBagConstraints();
gc.insets						=			SSConstants.INSETS_GAP_ALL;
gc.anchor						=			GridBagConstraints.WEST;
gc.fill							=			GridBagConstraints.BOTH;

Component 					 c = null;

gc.gridx						=			0;
gc.gridy						=			1;
gc.gridwidth					=			1;
Label label	=	new Label(LabelKit.getLabel(12409));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,						gc);
base_panel.add(label);

gc.gridx						=	1;
PP_minlen_field							=	new InputField(3, 4);
PP_minlen_field.addActionListener(action_listener);
gbl.setConstraints( PP_minlen_field,					gc);
base_panel.add( PP_minlen_field);

gc.gridx						=	2;
Label label_max	=	new Label(LabelKit.getLabel(12410));
label_max.setAlignment(Label.RIGHT);
gbl.setConstraints(label_max,						gc);
base_panel.add(label_max);

gc.gridx						=	3;
gc.gridwidth					=	2;
PP_maxlen_field							=	new InputField(3, 4);
PP_maxlen_field.addActionListener(action_listener);
gbl.setConstraints( PP_maxlen_field,					gc);
base_panel.add( PP_maxlen_field);

return(base_panel);
}	//end met

private final Color getVisibleForeground(Color bg)
{

if (bg == null) return(null);
if (ImageProcessor.getYValue(bg) < 128) return(Color.white);
return(Color.black);

}	//end met

private final FoldPanel createInstructionsFoldPanel(Color col, Component c)
{
Color	label_bg	=	IPU.adjustColour(col, -50, -50, -30);
Color	label_fg	=	getVisibleForeground(label_bg);
Label	label	=	new Label(INSTRUCTIONS);
label.setBackground(label_bg);
c.setBackground(label_bg);
label.setForeground(label_fg);
c.setForeground(label_fg);
return(new FoldPanel(label, c));
}	//end met


private final BPanel createStep1Panel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0, 0};
double[]				col_w	=	{0, 0, 1, 0};
gbl								=			new GridBagLayout();
gbl.rowWeights					=			row_h;
gbl.columnWeights				=			col_w;
base_panel						=			new BPanel(gbl);
gc								=			new GridBagConstraints();
gc.insets						=			SSConstants.INSETS_GAP_ALL;
gc.anchor						=			GridBagConstraints.WEST;
gc.fill							=			GridBagConstraints.BOTH;

int	lpos	=	0;

gc.gridx						=			0;
gc.gridy						=			lpos;
gc.gridwidth					=			4;
Label label	=	new Label(LabelKit.getLabel(12412));
gbl.setConstraints(label,						gc);
base_panel.add(label);

lpos++;
gc.gridx						=			0;
gc.gridy						=			lpos;
gc.gridwidth					=			3;
S1_matchstruct_list						=			new BList();
S1_matchstruct_list.setMatchKeys(true);
S1_matchstruct_list.selectionmodel	.setSelectionMode(1);
S1_matchstruct_list.addActionListener(action_listener);
S1_matchstruct_list	.setPainter(new MATCHSTRUCT_Painter(S1_matchstruct_list));
gbl.setConstraints( S1_matchstruct_list,						gc);
base_panel.add( S1_matchstruct_list);
gc.gridx						=			3;
gc.gridwidth					=			1;
BPanel	buttons_panel	=	new BPanel(new BorderLayout());
S1_save_button					=	ActionKit.createButton(
												2300,
												action_listener);
buttons_panel.add(BorderLayout.NORTH,	S1_save_button);
S1_add_button					=	ActionKit.createButton(
												2301,
												action_listener);
buttons_panel.add(BorderLayout.CENTER,	S1_add_button);
S1_remove_button				=	ActionKit.createButton(
												2302,
												action_listener);
buttons_panel.add(BorderLayout.SOUTH,		S1_remove_button);
gbl.setConstraints(buttons_panel,			gc);
base_panel.add(buttons_panel);


lpos++;
gc.gridwidth					=			1;
gc.gridy						=			lpos;
gc.gridx						=			0;
S1_matchmode_choice						=			new BChoice();
S1_matchmode_choice.addItemListener(item_listener);
for (int i = 0; i < EnumKit.MATCHSTRUCT_mode_values.length; i++)
	{
	S1_matchmode_choice
	.addItem(EnumKit.getLabel(200, EnumKit.MATCHSTRUCT_mode_values[i]));
	}
gbl.setConstraints( S1_matchmode_choice,						gc);
base_panel.add( S1_matchmode_choice);
gc.gridx						=			1;
S1_matchtype_choice						=			new BChoice();
S1_matchtype_choice.addItemListener(item_listener);
for (int i = 0; i < EnumKit.STRMATCHTYPES_values.length; i++)
	{
	S1_matchtype_choice
		.addItem(EnumKit.getLabel(201, EnumKit.STRMATCHTYPES_values[i]));
	}
gbl.setConstraints( S1_matchtype_choice,						gc);
base_panel.add( S1_matchtype_choice);
gc.gridx						=			2;
gc.gridwidth					=			2;
S1_matchstr_field						=	new TextField(20);
S1_matchstr_field.addTextListener(text_listener);
gbl.setConstraints(S1_matchstr_field,						gc);
base_panel.add(S1_matchstr_field);

lpos++;
gc.gridx		=	0;
gc.gridy		=	lpos;
gc.gridwidth	=	4;
minmax_panel	=	createMinMaxPanel();
minmax_panel.setBackground(minmaxpanel_bg);
gbl.setConstraints(minmax_panel,	gc);
base_panel.add(minmax_panel);
return(base_panel);
}	//end met  createStep1Panel

private final BPanel createStep2Panel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0, 0, 0, 0, 0, 0};
double[]				col_w	=	{0, 0, 1, 1, 0};
gbl								=			new GridBagLayout();
gbl.rowWeights					=			row_h;
gbl.columnWeights				=			col_w;
base_panel						=			new BPanel(gbl);
gc								=			new GridBagConstraints();
gc.insets						=			SSConstants.INSETS_GAP_ALL;
gc.anchor						=			GridBagConstraints.WEST;
gc.fill							=			GridBagConstraints.BOTH;

int lpos	=	0;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	2;
Label				label	=	null;

label	=	new Label(LabelKit.getLabel(12413));
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridwidth		=	1;
gc.gridx			=	2;
gc.gridy			=	lpos;
S2_casesensitive_check	=	new Checkbox(LabelKit.getLabel(12414));
S2_casesensitive_check	.addItemListener(item_listener);
gbl.setConstraints(S2_casesensitive_check, gc);
base_panel.add(S2_casesensitive_check);

gc.gridwidth		=	2;
gc.gridx			=	3;
gc.gridy			=	lpos;
BPanel				helper	=	new BPanel(new BorderLayout(5,5));

label	=	new Label(LabelKit.getLabel(12415));
label.setAlignment(Label.RIGHT);
S2_parsebackwards_tog
			=	new ToggleButton(
								this,
								SSImages.getGENIPOLLParseBackwardImage(),
								SSImages.getGENIPOLLParseForwardImage());
S2_parsebackwards_tog.setInsets(0, 0, 0, 0);
S2_parsebackwards_tog.setLookFeelMode(8);
S2_parsebackwards_tog.addActionListener(action_listener);
helper.add(label, BorderLayout.CENTER);
helper.add(S2_parsebackwards_tog, BorderLayout.EAST);
gbl.setConstraints(helper, gc);
base_panel.add(helper);

lpos++;

gc.gridwidth		=	1;
gc.gridx			=	0;
gc.gridy			=	lpos;
label	=	new Label(LabelKit.getLabel(12416));
					label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.fill				=	GridBagConstraints.HORIZONTAL;
gc.gridwidth		=	4;
gc.gridx			=	1;
gc.gridy			=	lpos;
S2_chunks_panel						=	new BPanel(new BFlowLayout(0,0,0));
					gbl.setConstraints(S2_chunks_panel, gc);
base_panel.add(S2_chunks_panel);

gc.fill				=	GridBagConstraints.BOTH;

lpos++;

gc.gridwidth		=	4;
gc.gridx			=	0;
gc.gridy			=	lpos;
S2_ripspec_list						=	new DNDBList();
S2_ripspec_list	.setVisibleRowCount(3);
S2_ripspec_list		.setMatchKeys(true);
DefaultDataModel	ripspec_ddm	=(DefaultDataModel)S2_ripspec_list.datamodel;
ripspec_ddm.addDataListener(rse_data_listener);
ripspec_ddm	.setContentDataFlavor
	(new DataFlavor(RIPSPECELEMENT.class,""));
		S2_ripspec_list.selectionmodel	.setSelectionMode(1);
		S2_ripspec_list.addActionListener(action_listener);
				S2_ripspec_list	.setPainter(new RIPSPECELEMENT_Painter(S2_ripspec_list));
S2_ripspec_list	.setAllowed(0, false);	//NO PASTE
S2_ripspec_list	.setAllowed(1, true);	//copy
S2_ripspec_list	.setAllowed(2, false);	//NO move
S2_ripspec_list	.setAllowed(3, true);	//import
					gbl.setConstraints(S2_ripspec_list, gc);
base_panel.add(S2_ripspec_list);
gc.gridx			=	4;
gc.gridwidth		=	1;
BPanel	buttons_panel	=	new BPanel(new BorderLayout());
S2_save_button				=	ActionKit.createButton(
											2303,
											action_listener);
buttons_panel.add(BorderLayout.NORTH,	S2_save_button);
S2_add_button				=	ActionKit.createButton(
											2304,
											action_listener);
buttons_panel.add(BorderLayout.CENTER,	S2_add_button);
S2_remove_button			=	ActionKit.createButton(
											2305,
											action_listener);
buttons_panel.add(BorderLayout.SOUTH,	S2_remove_button);
gbl.setConstraints(buttons_panel, gc);
base_panel.add(buttons_panel);


lpos++;
gc.gridwidth		=	1;
gc.gridx			=	0;
gc.gridy			=	lpos;
label	= new Label(LabelKit.getLabel(12417));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,	gc);
base_panel.add(label);

gc.gridwidth		=	1;
gc.gridx			=	1;
gc.gridy			=	lpos;
S2_chunkname_field				=	new TextField(20);
S2_chunkname_field	.addTextListener(text_listener);
gbl.setConstraints(S2_chunkname_field,	gc);
base_panel.add(S2_chunkname_field);


lpos++;
gc.gridwidth		=			1;
gc.gridx			=			0;
gc.gridy			=			lpos;
label	=	new Label(LabelKit.getLabel(12418));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,	gc);
base_panel.add(label);

gc.gridwidth		=			1;
gc.gridx			=			1;
S2_match_choice		=			new BChoice();
for (int i = 0; i < EnumKit.STRMATCHTYPES_values.length; i++)
	S2_match_choice	.addItem(EnumKit.getLabel(302, EnumKit.CHUNKMATCHTYPE_values[i]));
S2_match_choice		.addItemListener(item_listener);
S2_match_choice		.setSelected(0);
gbl.setConstraints(S2_match_choice,	gc);
base_panel.add(S2_match_choice);
gc.gridwidth		=			3;
gc.gridx			=			2;
S2_match_field						=	new		TextField(20);
S2_match_field		.addTextListener(text_listener);
gbl.setConstraints(S2_match_field,	gc);
base_panel.add(S2_match_field);


lpos++;
gc.gridwidth		=			1;
gc.gridx			=			0;
gc.gridy			=			lpos;
label	=	new Label(LabelKit.getLabel(12419));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,			gc);
base_panel.add(label);

gc.gridwidth		=			1;
gc.gridx			=			1;
S2_type_choice		=			new BChoice();
for (int i = 0; i < EnumKit.CHUNKTYPE_values.length; i++)
	S2_type_choice	.addItem(EnumKit.getLabel(301, EnumKit.CHUNKTYPE_values[i]));
S2_type_choice		.addItemListener(item_listener);
S2_type_choice		.setSelected(0);
gbl.setConstraints(S2_type_choice,	gc);
base_panel.add(S2_type_choice);
gc.gridwidth		=			1;
gc.gridx			=			2;
S2_type_field						=	new		TextField(20);
S2_type_field		.addTextListener(text_listener);
gbl.setConstraints(S2_type_field,		gc);
base_panel.add(S2_type_field);
gc.gridwidth		=			2;
gc.gridx			=			3;
S2_separatortype_choice						=	new		BChoice();
S2_separatortype_choice	.addItemListener(item_listener);
for (int i = 0; i < EnumKit.SEPARATORTYPE_values.length; i++)
	S2_separatortype_choice	.addItem(EnumKit.getLabel(303, EnumKit.SEPARATORTYPE_values[i]));
gbl.setConstraints(S2_separatortype_choice, 	gc);
base_panel.add(S2_separatortype_choice);


lpos++;
gc.anchor		=	GridBagConstraints.EAST;
gc.gridwidth	=	1;
gc.gridx		=	1;
gc.gridy		=	lpos;
S2_trimchunk_check	=	new Checkbox(LabelKit.getLabel(12420));
S2_trimchunk_check.addItemListener(item_listener);
gbl.setConstraints(S2_trimchunk_check,	gc);
base_panel.add(S2_trimchunk_check);
gc.anchor		=	GridBagConstraints.WEST;
gc.gridwidth	=	1;
gc.gridx		=	2;
S2_trimchunk_field	=	new TextField(20);
S2_trimchunk_field	.addTextListener(text_listener);
gbl.setConstraints(S2_trimchunk_field,	gc);
base_panel.add(S2_trimchunk_field);

return(base_panel);

}	//end met

private final BPanel createStep3Panel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0};
double[]				col_w	=	{0, 1, 0, 0};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=							new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;
Label label						=						null;

int	lpos   								=   					0;
gc.gridx								=						0;
gc.gridy								=						lpos;
gc.gridwidth					=						2;
label									=						new Label(LabelKit.getLabel(12421));
label.setAlignment(Label.LEFT);
gbl.setConstraints(label,						gc);
base_panel.add(label);

gc.gridx								=									2;
gc.gridy								=									lpos;
gc.gridwidth						=									1;
S3_inonedir_check							=									new Checkbox(LabelKit.getLabel(12422));
S3_inonedir_check.addItemListener(item_listener);
gbl.setConstraints(S3_inonedir_check,gc);
base_panel.add(S3_inonedir_check);

gc.gridx								=	3;
gc.gridy								=							lpos;
gc.gridwidth						=							1;
BPanel				gp_helper	=		new BPanel(new BorderLayout(5,5));
label										= new Label(LabelKit.getLabel(12415));
label.setAlignment(Label.RIGHT);
S3_parsebackwards_si	=  		new SimpleImage(SSImages.getGENIPOLLParseBackwardImage());
gp_helper.add(label, BorderLayout.CENTER);
gp_helper.add(S3_parsebackwards_si, BorderLayout.EAST);
gbl.setConstraints(gp_helper, gc);
base_panel.add(gp_helper);

lpos++;
gc.gridwidth						=				1;
gc.gridx								=				0;
gc.gridy								=				lpos;
label										=				new Label(LabelKit.getLabel(12423));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,								gc);
base_panel.add(label);

gc.fill									=				GridBagConstraints.HORIZONTAL;
gc.gridwidth						=				3;
gc.gridx								=				1;
gc.gridy								=				lpos;
S3_chunks_panel							=				new BPanel(new BFlowLayout(0,0,0));
gbl.setConstraints(S3_chunks_panel,gc);
base_panel.add(S3_chunks_panel);

gc.fill									=				GridBagConstraints.BOTH;
return(base_panel);
}	//end met

private final BPanel createStep4Panel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0};
double[]				col_w	=	{0, 1, 0, 0};
gbl								=								new GridBagLayout();
gbl.rowWeights					=								row_h;
gbl.columnWeights				=								col_w;
base_panel						=								new BPanel(gbl);
gc								=								new GridBagConstraints();
gc.insets			=							SSConstants.INSETS_GAP_ALL;
gc.anchor			=							GridBagConstraints.WEST;
gc.fill				=							GridBagConstraints.BOTH;

Label label	=	null;

int	lpos	=	0;

gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	2;
label	=	new Label(LabelKit.getLabel(12425));
gbl.setConstraints(label, gc);
base_panel.add(label);

lpos++;
gc.gridwidth		=	1;
gc.gridx			=	0;
gc.gridy			=	lpos;
label	= new Label(LabelKit.getLabel(12416));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,	gc);
base_panel.add(label);

gc.fill				=	GridBagConstraints.HORIZONTAL;
gc.gridwidth		=	2;
gc.gridx			=	1;
gc.gridy			=	lpos;
S4_chunks_panel						=	new BPanel(new BFlowLayout(0,0,0));
gbl.setConstraints(S4_chunks_panel,	gc);
base_panel.add(S4_chunks_panel);

gc.fill			=	GridBagConstraints.BOTH;
gc.gridwidth		=			1;
gc.gridx			=			3;
gc.gridy			=			lpos;
S4_jobdir_tog	=	new ToggleButton(
								this,
								STR_JOBDIR,
								STR_JOBDIR);
S4_jobdir_tog.setLookFeelMode(7);
S4_jobdir_tog.addActionListener(action_listener);
gbl.setConstraints(S4_jobdir_tog, gc);
base_panel.add(S4_jobdir_tog);

lpos++;
gc.gridwidth		=			1;
gc.gridx			=			0;
gc.gridy			=			lpos;
label	=	new Label(LabelKit.getLabel(12426));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label,	gc);
base_panel.add(label);

gc.gridwidth		=			2;
gc.gridx			=			1;
gc.gridy			=			lpos;
S4_jobnamestring_field						=	new TextField(20);
S4_jobnamestring_field		.addActionListener(action_listener);
S4_jobnamestring_field		.addTextListener(text_listener);
gbl.setConstraints(S4_jobnamestring_field, gc);
base_panel.add(S4_jobnamestring_field);

return(base_panel);

}	//end met  createStep4Panel

private final BPanel createStep5Panel()
{
BPanel				base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0, 0, 0};
double[]				col_w	=	{0, 0, 1, 0};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=						new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;
Label label						=						null;

gc.gridx			=		0;
gc.gridy			=		0;
gc.gridwidth		=		3;
label				=		new Label(LabelKit.getLabel(12427));
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridwidth		=		1;
gc.gridx			=		0;
gc.gridy			=		2;
label				=		new Label(LabelKit.getLabel(12428));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=		1;
gc.gridwidth		=		1;
S5_card_choice				=		new BChoice();

for(int i = 0; i < EnumKit.PLATENAMETYPE_values.length; i++)
	S5_card_choice	.addItem(EnumKit.getLabel(304, EnumKit.PLATENAMETYPE_values[i]));
S5_card_choice.addItemListener(item_listener);
gbl.setConstraints(S5_card_choice, gc);
base_panel.add(S5_card_choice);

gc.gridwidth		=		1;
gc.gridx			=		2;
label				=		new Label(LabelKit.getLabel(12429));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=		3;
gc.gridwidth		=		1;
S5_platechunk_choice			=		new BChoice();
S5_platechunk_choice.addItemListener(item_listener);
gbl.setConstraints(S5_platechunk_choice, gc);
base_panel.add(S5_platechunk_choice);


step5_card_panel			=		new BPanel(new CardLayout(0,0));
S5CLiteralNamePanel		=		createStep5LiteralnamePanel();
S5CLiteralMapPanel		.setBackground(IPU.adjustColour(step5cardpanel_bg, -10, -10, 0));
step5_card_panel.add(S5CLiteralNamePanel,			EnumKit.getLabel(304, 0));
S5CLettersPanel			=		createStep5LettersPanel();
step5_card_panel.add(S5CLettersPanel,		EnumKit.getLabel(304, 1));
S5CDecimalPanel			=		createStep5DecimalPanel();
step5_card_panel.add(S5CDecimalPanel,		EnumKit.getLabel(304, 2));
gc.gridx		=	0;
gc.gridy		=	4;
gc.gridwidth	=	4;
gbl.setConstraints(step5_card_panel, gc);
step5_card_panel.setBackground(step5cardpanel_bg);
base_panel.add(step5_card_panel);
((CardLayout)step5_card_panel.getLayout())
.show(step5_card_panel, EnumKit.getLabel(304, 0));
return(base_panel);

}	//end met

private final BPanel createStep5LiteralnamePanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 1, 0};
double[]				col_w	=	{0, 0, 0, 1};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=						new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;

int	lpos	= 0;
lpos++;
gc.gridwidth		=		1;
gc.gridx			=		0;
gc.gridy			=		lpos;
S5CLiteralName_mapcmyk_check		=	new Checkbox(LabelKit.getLabel(12430));
S5CLiteralName_mapcmyk_check	.addItemListener(item_listener);
gbl.setConstraints(S5CLiteralName_mapcmyk_check, gc);
base_panel.add(S5CLiteralName_mapcmyk_check);

gc.gridwidth		=		2;
gc.gridx			=		1;
gc.gridy			=		lpos;
S5CLiteralName_stripleading_check				=	new Checkbox(LabelKit.getLabel(12431));
S5CLiteralName_stripleading_check	.addItemListener(item_listener);
					gbl.setConstraints(S5CLiteralName_stripleading_check, gc);
base_panel.add(S5CLiteralName_stripleading_check);

lpos++;
gc.gridx			=	0;
gc.gridwidth		=	4;
gc.gridy			=	lpos;
S5CLiteralMapPanel	=	createStep5LiteralMapPanel();
gbl.setConstraints(S5CLiteralMapPanel, gc);
base_panel.add(S5CLiteralMapPanel);

lpos++;
gc.gridwidth		=	1;
gc.gridx			=	0;
gc.gridy			=	lpos;
S5CLiteralName_prefix_check			=	new Checkbox(LabelKit.getLabel(12432));
S5CLiteralName_prefix_check.addItemListener(item_listener);
gbl.setConstraints(S5CLiteralName_prefix_check, gc);
base_panel.add(S5CLiteralName_prefix_check);

gc.gridwidth		=	1;
gc.gridx			=	1;
S5CLiteralName_prefixtext_label		=	new Label(LabelKit.getLabel(12433));
gbl.setConstraints(S5CLiteralName_prefixtext_label, gc);
S5CLiteralName_prefixtext_label.setAlignment(Label.RIGHT);
base_panel.add(S5CLiteralName_prefixtext_label);

gc.gridwidth		=	2;
gc.gridx			=	2;
S5CLiteralName_prefixtext_field				=	new		TextField(20);
					gbl.setConstraints(S5CLiteralName_prefixtext_field, gc);
base_panel.add(S5CLiteralName_prefixtext_field);


return(base_panel);

}	//end met

private final BPanel createStep5LettersPanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0, 0};
double[]				col_w	=	{0, 0, 1};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=						new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;
Label label						=						null;

gc.gridx			=	0;
gc.gridy			=	0;
gc.gridwidth		=	3;
label				=	new Label(LabelKit.getLabel(12434));
gbl.setConstraints(label,				gc);
base_panel.add(label);

gc.gridx			=	0;
gc.gridy			=	1;
gc.gridwidth		=	1;
S5CLetters_casesensitive_check		=	new Checkbox(LabelKit.getLabel(12435));
S5CLetters_casesensitive_check.addItemListener(item_listener);
gbl.setConstraints(S5CLetters_casesensitive_check, gc);
base_panel.add(S5CLetters_casesensitive_check);

gc.gridx			=	1;
gc.gridy			=	1;
gc.gridwidth		=	1;
S5CLetters_lowercase_check			=	new Checkbox(LabelKit.getLabel(12436));
S5CLetters_lowercase_check.addItemListener(item_listener);
gbl.setConstraints(S5CLetters_lowercase_check, gc);
base_panel.add(S5CLetters_lowercase_check);

gc.gridx		=	0;
gc.gridy		=	2;
gc.gridwidth	=	1;
S5CLetters_havespecials_check		=	new Checkbox(LabelKit.getLabel(12437));
S5CLetters_havespecials_check.addItemListener(item_listener);
gbl.setConstraints(S5CLetters_havespecials_check, gc);
base_panel.add(S5CLetters_havespecials_check);

gc.gridx		=	1;
S5CLetters_specialsprefix_label		=	new Label(LabelKit.getLabel(12437));
gbl.setConstraints(S5CLetters_specialsprefix_label, gc);
S5CLetters_specialsprefix_label.setAlignment(Label.RIGHT);
base_panel.add(S5CLetters_specialsprefix_label);

gc.gridx		=	2;
S5CLetters_specialsprefix_field			=	new		TextField(20);
S5CLetters_specialsprefix_field.addActionListener(action_listener);
					gbl.setConstraints(S5CLetters_specialsprefix_field, gc);
base_panel.add(S5CLetters_specialsprefix_field);

gc.gridy		=	3;
gc.gridx		=	1;
S5CLetters_specialsindex_label		=	new Label(LabelKit.getLabel(12439));
gbl.setConstraints(S5CLetters_specialsindex_label, gc);
S5CLetters_specialsindex_label.setAlignment(Label.RIGHT);
base_panel.add(S5CLetters_specialsindex_label);

gc.gridx		=	2;
S5CLetters_specialsindex_field			=	new		InputField(3, 20);
S5CLetters_specialsindex_field.addActionListener(action_listener);
					gbl.setConstraints(S5CLetters_specialsindex_field, gc);
base_panel.add(S5CLetters_specialsindex_field);

return(base_panel);

}	//end met

private final BPanel createStep5DecimalPanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0};
double[]				col_w	=	{0, 0, 1};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=						new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;
Label label						=						null;

gc.gridx			=	0;
gc.gridy			=	0;
gc.gridwidth		=		3;
label				=		new Label(LabelKit.getLabel(12440));
gbl.setConstraints(label,			gc);
base_panel.add(label);


gc.gridx			=		0;
gc.gridy			=		1;
gc.gridwidth		=		1;
label				=		new Label(LabelKit.getLabel(12441));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=		1;
S5CDecimal_startplatenum_field			=		new		InputField(3, 20);
S5CDecimal_startplatenum_field.addActionListener(action_listener);
					gbl.setConstraints(S5CDecimal_startplatenum_field, gc);
base_panel.add(S5CDecimal_startplatenum_field);

gc.gridx			=		0;
gc.gridy			=		2;
label				=		new Label(LabelKit.getLabel(12442));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=		1;
S5CDecimal_plateorder_choice			=		new BChoice();
S5CDecimal_plateorder_choice.addItemListener(item_listener);
S5CDecimal_plateorder_choice.addItem(LabelKit.getLabel(12401));
S5CDecimal_plateorder_choice.addItem(LabelKit.getLabel(12402));
gbl.setConstraints(S5CDecimal_plateorder_choice, gc);
base_panel.add(S5CDecimal_plateorder_choice);
return(base_panel);

}	//end met

private final BPanel createStep5LiteralMapPanel()
{
BPanel			base_panel;
GridBagLayout			gbl;
GridBagConstraints		gc;
double[]				row_h	=	{0, 0, 0, 1};
double[]				col_w	=	{0, 1, 0, 1, 0};
gbl								=						new GridBagLayout();
gbl.rowWeights					=						row_h;
gbl.columnWeights				=						col_w;
base_panel						=						new BPanel(gbl);
gc								=						new GridBagConstraints();
gc.insets						=						SSConstants.INSETS_GAP_ALL;
gc.anchor						=						GridBagConstraints.WEST;
gc.fill							=						GridBagConstraints.BOTH;
Label label						=						null;
String			headings[];
float			percentages[];
int				text_alignments[];
Color			colours[][];

int	lpos	=	0;
gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	2;
S5CLiteralMap_casesensitive_check		=	new Checkbox(LabelKit.getLabel(12443));
S5CLiteralMap_casesensitive_check.addItemListener(item_listener);
gbl.setConstraints(S5CLiteralMap_casesensitive_check, gc);
base_panel.add(S5CLiteralMap_casesensitive_check);


lpos++;
gc.gridx			=	0;
gc.gridy			=	lpos;
gc.gridwidth		=	1;
label				=	new Label(LabelKit.getLabel(12444));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=	1;
S5CLiteralMap_in_field			=	new		TextField(20);
S5CLiteralMap_in_field.addTextListener(text_listener);
gbl.setConstraints(S5CLiteralMap_in_field, gc);
base_panel.add(S5CLiteralMap_in_field);

gc.gridx			=	2;
label				=	new Label(LabelKit.getLabel(12445));
label.setAlignment(Label.RIGHT);
gbl.setConstraints(label, gc);
base_panel.add(label);

gc.gridx			=	3;
gc.gridwidth		=	2;
S5CLiteralMap_out_field			=	new		TextField(20);
S5CLiteralMap_out_field.addTextListener(text_listener);
gbl.setConstraints(S5CLiteralMap_out_field, gc);
base_panel.add(S5CLiteralMap_out_field);

lpos++;
gc.gridx				=	0;
gc.gridy				=	lpos;
gc.gridwidth			=	4;
S5CLiteralMap_inout_list				=	new BList();
headings			=				 	new String[] {
														LabelKit.getLabel(12446),
														LabelKit.getLabel(12447)
												};
percentages			=				new float[] {
														 0.5f,
														 1
											};
text_alignments		=					new int[] {
														 13,
														 13
												 };
colours				=				new Color[][] {
												{null, Color.black},
												{null, Color.black}
											};

S5CLiteralMap_inout_list					.setNumberOfColumns(headings.length);
S5CLiteralMap_inout_list					.setHeadings(headings);
S5CLiteralMap_inout_list					.setPercentages(percentages);
S5CLiteralMap_inout_list					.setAlignments(text_alignments);
S5CLiteralMap_inout_list					.setColours(colours);
S5CLiteralMap_inout_list					.setRowHeight(SSConstants.plainFont);
S5CLiteralMap_inout_list					.setMatchKeys(false);
S5CLiteralMap_inout_list			.setPainter(new StringArray_Painter(S5CLiteralMap_inout_list, 2));
S5CLiteralMap_inout_list					.addActionListener(action_listener);
S5CLiteralMap_inout_list		.selectionmodel.setSelectionMode(1);
gbl.setConstraints( S5CLiteralMap_inout_list,						gc);
base_panel.add( S5CLiteralMap_inout_list);
gc.gridx			=	4;
gc.gridwidth		=	1;
BPanel	buttons_panel	=	new BPanel(new BorderLayout());
S5CLiteralMap_save_button				=	ActionKit.createButton(
											2306,
											action_listener);
buttons_panel.add(BorderLayout.NORTH,	S5CLiteralMap_save_button);
S5CLiteralMap_add_button				=	ActionKit.createButton(
											2307,
											action_listener);
buttons_panel.add(BorderLayout.CENTER,	S5CLiteralMap_add_button);
S5CLiteralMap_remove_button				=	ActionKit.createButton(
											2308,
											action_listener);
buttons_panel.add(BorderLayout.SOUTH,	S5CLiteralMap_remove_button);
gbl.setConstraints(buttons_panel, gc);
base_panel.add(buttons_panel);

return(base_panel);

}	//end met

/**
* Show the card for the selected plate name type and adjust all cards.
*/
private final void adjustPanel5CardPanels()
{
int		sel	=	S5_card_choice.getSelected();

((CardLayout)step5_card_panel.getLayout()).show(step5_card_panel, S5_card_choice.getItem(sel));
adjustPanel5CardLiteralName();
adjustPanel5CardLetters();
adjustPanel5CardMapping();
step5_card_panel.validate();

}	//end met

private final void adjustPanel5CardMapping()
{
DefaultSelectionModel	item_sm			=	(DefaultSelectionModel)S5CLiteralMap_inout_list.selectionmodel;
DefaultDataModel		item_idm		=	(DefaultDataModel		)S5CLiteralMap_inout_list.datamodel;
int						item			=	item_sm.getFirstSelectedIndex();
boolean					have_selection	=	false;
String					inout_in		=	S5CLiteralMap_in_field.getText();
String					inout_out		=	S5CLiteralMap_out_field.getText();
boolean					complete_data	=	(inout_in!=null && inout_in.length()>0) &&
											(inout_out!=null && inout_out.length()>0);

if (item == -1) /// we have nothing selected, so we can only add or ask to add a new item
	{
	S5CLiteralMap_remove_button.setEnabled(false);
	S5CLiteralMap_save_button.setEnabled(false);
	if (complete_data)
		S5CLiteralMap_add_button.setEnabled(true);
	  else
		S5CLiteralMap_add_button.setEnabled(false);
	}
  else
	{
	boolean					has_changed		=	true;
	String[]				tmp_a			=	fillINOUTMAP(new String[2]);
	String[]				tmp_b			=	(String[])item_idm.get(item);

	if (tmp_b[0] .equals (tmp_a[0]) &&
		tmp_b[1] .equals (tmp_a[1]))
		has_changed = false;
	S5CLiteralMap_remove_button.setEnabled(true);
	S5CLiteralMap_save_button	.setEnabled(has_changed && complete_data);
	S5CLiteralMap_add_button	.setEnabled(complete_data);
	}
S5CLiteralMapPanel.validate();

}	//end met

private final void adjustPanel5CardLetters()
{

boolean		is_visible;

is_visible = S5CLetters_havespecials_check.getState();
S5CLetters_specialsprefix_label.setVisible(is_visible);
S5CLetters_specialsprefix_field.setVisible(is_visible);
S5CLetters_specialsindex_label.setVisible(is_visible);
S5CLetters_specialsindex_field.setVisible(is_visible);
is_visible = S5CLetters_casesensitive_check.getState();
S5CLetters_lowercase_check.setVisible(is_visible);

S5CLettersPanel.validate();

}	//end met

private final void adjustPanel5CardLiteralName()
{

boolean		is_visible;

is_visible = S5CLiteralName_prefix_check.getState();
S5CLiteralName_prefixtext_label.setVisible(is_visible);
S5CLiteralName_prefixtext_field.setVisible(is_visible);

S5CLiteralNamePanel.validate();

}	//end met

/**
* Adjust the second step panel.
*/
private final void adjustPanel2()
{
int		sel	=	S2_type_choice.getSelected();

boolean	is_visible = (sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 0) ||
					  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 1));
S2_type_field.setVisible(is_visible);
is_visible	=	(sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 0));

S2_trimchunk_check.setVisible(is_visible);
S2_trimchunk_field.setVisible(S2_trimchunk_check.isVisible() && S2_trimchunk_check.getState());
String	tmp_str	=	S2_trimchunk_field.getText();
if (S2_trimchunk_field.isVisible() && (tmp_str !=null && tmp_str.length()>1))
	S2_trimchunk_field.setText(EMPTY_STRING+tmp_str.charAt(0));

is_visible = (sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 1) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 2) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 3) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 5) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 6) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 7) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 8) ||
			  sel == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 9)
			  );
S2_separatortype_choice.setVisible(is_visible);

is_visible = (S2_match_choice.getSelected() == EnumKit.getIndex(EnumKit.CHUNKMATCHTYPE_values, 3));
S2_match_field.setVisible(is_visible);

DefaultSelectionModel	item_sm			=	(DefaultSelectionModel)S2_ripspec_list.selectionmodel;
DefaultDataModel		item_idm		=	(DefaultDataModel		)S2_ripspec_list.datamodel;

int						item			=	item_sm.getFirstSelectedIndex();

boolean			all_visible_fields_ok	=	true;
//sanity check
tmp_str 		 = S2_chunkname_field.getText();
if (S2_type_field.isVisible())
	{
	tmp_str	=	S2_type_field.getText();
	all_visible_fields_ok &= (tmp_str != null && tmp_str.length()>0);
	if (S2_type_choice.getSelected()== EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 0))
		{
		try {Integer.parseInt(tmp_str);}
		catch (NumberFormatException	nfe){all_visible_fields_ok = false;}
		}
	}
if (S2_match_field.isVisible())
	{
	tmp_str	=	S2_match_field.getText();
	all_visible_fields_ok &= (tmp_str != null && tmp_str.length()>0);
	}
if (S2_trimchunk_field.isVisible())
	{
	tmp_str	=	S2_trimchunk_field.getText();
	all_visible_fields_ok &= (tmp_str != null && tmp_str.length()>0);
	}
//sanity check

if (item == -1) /// we have nothing selected, so we can only add or ask to add a new item
	{
	S2_remove_button.setEnabled(false);
	S2_save_button.setEnabled(false);
	if (all_visible_fields_ok)
		S2_add_button.setEnabled(true);
	  else
		S2_add_button.setEnabled(false);
	}
  else
	{
	boolean					has_changed		=	true;
	RIPSPECELEMENT	tmp_a			=	fillRIPSPEC(new RIPSPECELEMENT());
	RIPSPECELEMENT	tmp_b			=	(RIPSPECELEMENT)item_idm.get(item);
	tmp_a.chunknumber = tmp_b.chunknumber;
	tmp_a.platechunk = tmp_b.platechunk;
	tmp_a.jobgroupchunk = tmp_b.jobgroupchunk;
	if (tmp_a.sameAs(tmp_b))	has_changed = false;
	S2_remove_button.setEnabled(true);
	S2_save_button.setEnabled(has_changed && all_visible_fields_ok);
	S2_add_button.setEnabled(all_visible_fields_ok);
	}
S2_ripspec_list.canvas.repaint();
if (content_panel != null) content_panel.validate();

}	//end met

/**
* Adjust the first panel.
*/
private final void adjustPanel1()
{

DefaultSelectionModel	item_sm			=	(DefaultSelectionModel)S1_matchstruct_list.selectionmodel;
DefaultDataModel		item_idm		=	(DefaultDataModel)S1_matchstruct_list.datamodel;

int						item			=	item_sm.getFirstSelectedIndex();
boolean					have_selection	=	false;
String					tmp_str			=	S1_matchstr_field.getText();
boolean					complete_data	=	(tmp_str != null && tmp_str.length()>0);
if (item == -1) /// we have nothing selected, so we can only add or ask to add a new item
	{
	S1_remove_button.setEnabled(false);
	S1_save_button.setEnabled(false);
	if (complete_data)
		S1_add_button.setEnabled(true);
	  else
		S1_add_button.setEnabled(false);
	}
  else
	{
	boolean					has_changed		=	true;
	MATCHSTRUCT	tmp_a			=	fillMATCHSTRUCT(new MATCHSTRUCT());
	MATCHSTRUCT	tmp_b			=	(MATCHSTRUCT)item_idm.get(item);

	if (tmp_a.sameAs(tmp_b))
		if (tmp_a.mode == tmp_b.mode) has_changed = false;
	S1_remove_button.setEnabled(true);
	S1_save_button	.setEnabled(has_changed && complete_data);
	S1_add_button	.setEnabled(complete_data);
	}
step1_panel	.validate();
}	//end met

private final void adjustPanels()
{
adjustPanel1();
adjustPanel2();
adjustPanel5CardPanels();
}	//end met

/**
* adjust the state of the fields in the toolbar panel.
* Set the Toolbar to default state.
*/
private final void adjustToolbarPanel()
{
String 							tmp_str;
boolean							do_buttons, dupname, has_selection;

do_buttons	=	false;
dupname = false;
tmp_str		=	genipollname_field.getText();
if ((tmp_str != null && tmp_str.length()>0)) do_buttons = true;
Vector	ddm_items	=	genipoll_ddm.getAll();
if (ddm_items==null || ddm_items.size()<=0)
	{
	new_button.setEnabled(do_buttons);
	delete_button.setEnabled(false);
	clone_button.setEnabled(false);
	return;
	}
//precheck
dupname	=	isDuplicateGPOLLName(tmp_str);
has_selection	=	genipoll_dsm.getFirstSelectedIndex()!=-1;
new_button.setEnabled(do_buttons && !dupname);
clone_button.setEnabled(has_selection);
delete_button.setEnabled(has_selection);

}	//end met

private final boolean isDuplicateGPOLLName(String the_name)
{
Vector	ddm_items	=	genipoll_ddm.getAll();
int	i_	=	ddm_items.size();
for (int i = 0; i < i_; i++)	{
		GENIPOLL	gpi	=	(GENIPOLL)ddm_items.elementAt(i);
		if (gpi!=null
			&&
			gpi.name!=null)
			if (gpi.name.equals(the_name)) return(true);
		}
return(false);
}	//end met

/**
* If tag is unused (not found), don't change anything. If tag is
* used, replace with newtag.
*/
private final void swapJobnameTag(String tag, String newtag)
{
String		tagstr;
int			where_1;

tagstr	=	S4_jobnamestring_field.getText();
where_1 = tagstr.indexOf(tag);
if (where_1 != -1)
	{
	toggleJobnameTag(tag, false);
	toggleJobnameTag(newtag, true);
	}
TextEvent	tvt	=	new TextEvent(S4_jobnamestring_field, TextEvent.TEXT_VALUE_CHANGED);
text_listener.textValueChanged(tvt);


}	//end met

/**
* Remove every occurrence of tag from the jobname string, or insert
* it at the caret position and select it.
*/
private final void toggleJobnameTag(String tag, boolean activate)
{
String	tagstr	=	S4_jobnamestring_field.getText();
int		where, tmprest;

if (activate == false)
	{
	where = -1;
	tmprest = -1;
	int	taglen	=	tag.length();
	while ((where = tagstr.indexOf(tag)) != -1)
		{
		String   tmpstr;
		String   resstr;
		tmpstr = tagstr.substring(0, where);
		resstr = tagstr.substring((where + taglen));
		tmprest = tagstr.length() - (where + taglen);
		tagstr = tmpstr + resstr;
		}
	S4_jobnamestring_field.setText(tagstr);
	S4_jobnamestring_field.setCaretPosition
			(tagstr.length() - tmprest);
	return;	//we're already done
	}

if (activate)
	{
	int		pos	=	S4_jobnamestring_field.getCaretPosition();
	StringBuffer	tmpbuf	=	new StringBuffer(tagstr);
	tmpbuf.insert(pos, tag);
	S4_jobnamestring_field.setText(tmpbuf.toString());
	pos += tag.length();
	S4_jobnamestring_field.setCaretPosition(pos);
	S4_jobnamestring_field.select(pos - tag.length(), pos);
	return;
	}

}	//end met

private final void setS3ParseBackwardsSIState(boolean valid)
{

if (valid == true)
	S3_parsebackwards_si
		.setImage(SSImages.getGENIPOLLParseBackwardImage());
  else
	S3_parsebackwards_si
		.setImage(SSImages.getGENIPOLLParseForwardImage());

}	//end met

private final void makeNewGPItem()
{
String		name;

initAllPanels();
GENIPOLL	new_gpi	=	new GENIPOLL(true);
name	=	genipollname_field.getText();
if (name == null || name.length()<=0)
	{
	name = LabelKit.getLabel(415);
	}
new_gpi.name = name;
genipoll_ddm	.add(new_gpi);
int	model_size	=	genipoll_ddm.getSize();
genipoll_dsm	.setSelectionInterval(model_size - 1, model_size - 1);
loadItem((GENIPOLL)genipoll_ddm.get(model_size - 1));

}	//end met

private final void saveCurrentItem(boolean update_name)
{
int				pos	=	genipoll_dsm.getFirstSelectedIndex();
GENIPOLL		gpi	=	(GENIPOLL)(getItem());
if (update_name)
		{
		gpi.name = genipollname_field.getText();
		}
genipoll_ddm.set(gpi, pos);
if (update_name) adjustToolbarPanel();

}	//end met

/**
* Seek in current rip spec list for the tag num corresponding
* to the tag name. If not found, return -1.
*/
private final int getTagNumFromTagName(String tag_)
{
int				what_to_return = -1;

//quick check and work
if (tag_ == null || tag_.length() <= 0)	return(what_to_return);
//tagnums always 1->lastitem
DefaultDataModel	ripspec_ddm	= (DefaultDataModel)S2_ripspec_list.datamodel;
Vector ripspec_vec	=	ripspec_ddm.getAll();
int	i_	=	ripspec_vec.size();
for (int i = 0; i < i_; i++)
	{
	RIPSPECELEMENT	ripspecelem	=	(RIPSPECELEMENT)ripspec_vec.elementAt(i);
	if (ripspecelem.chunkname == null || ripspecelem.chunkname.length() <= 0) continue;
	if (ripspecelem.chunkname.equals(tag_))
		{
		return(i+1);
		}
	}
return(what_to_return);

}	//end met

/**
* Seek in current rip spec list for the tag name corresponding
* to the num. If not found, return null.
*/
private final String getTagNameFromTagNum(int tagnum)
{
String			what_to_return = null;

DefaultDataModel	ripspec_ddm	= (DefaultDataModel)S2_ripspec_list.datamodel;

if (tagnum <= 0 || tagnum > ripspec_ddm.getSize()) return(what_to_return);
//tagnums are so far always 1->n so we do this
RIPSPECELEMENT	ripspecelem	=	(RIPSPECELEMENT)ripspec_ddm.get(tagnum - 1);
if (ripspecelem != null && ripspecelem.chunkname != null && ripspecelem.chunkname.length() > 0)
	what_to_return = ripspecelem.chunkname;

return(what_to_return);

}	//end met

/**
* Interpret the output spec string and build up the Vector of
* parsed elements in JOBNAMESPEC.
*/
private final Vector parseJobNameString()
{
Vector					what_to_return	=	new Vector();
int						i_				=	-1;
char					c_				=	'\u0000';
String					prefix_str		=	EMPTY_STRING;
int						pstate			=	PSTATE_TEXT;

String	gpoutstr	=	S4_jobnamestring_field.getText();
if (gpoutstr != null && gpoutstr.length() > 0)
	{
	//we have something to work on
	i_	=	gpoutstr.length();
	String			tagstr		=	EMPTY_STRING;
	int				debuglines	=	32;
	int				curpos = 0;
	c_ = gpoutstr.charAt(curpos++);
	for (;;)
	{
		switch (pstate)
		{
			case PSTATE_TEXT:
				if (c_ == CHAR_BRACKET_LEFT)
					{
					pstate	=	PSTATE_TAG_START;
					}
				else
					{
					prefix_str		+=	c_;
					}
				break;
			case PSTATE_TAG_START:
				if (c_ == CHAR_BRACKET_RIGHT)
					{
					pstate = PSTATE_TAG_PARSE;
					continue;
					}
				else if (c_ == CHAR_BRACKET_LEFT)
					{
					prefix_str		+=	CHAR_BRACKET_LEFT;
					prefix_str		+=	tagstr;
					tagstr		=	EMPTY_STRING;
					}
				else
					{
					tagstr		+=	c_;
					}
				break;
			case PSTATE_TAG_PARSE:
				if (tagstr.length()<=0)
					{
					//try to continue gracefully, keep the empty tag as text
					prefix_str		+=	"<>";
					tagstr		=	EMPTY_STRING;
					pstate =  PSTATE_TEXT;
					break;
					}
				if (tagstr.charAt(0) == 'd' || tagstr.charAt(0) == 'D')
					{
					pstate = PSTATE_TAG_PARSE_DIR;
					}
				else
					{
					pstate = PSTATE_TAG_PARSE_PART;
					}
				continue;
			case PSTATE_TAG_PARSE_DIR:
				if (tagstr.length() == 1)
					{
					what_to_return.addElement(new
						JOBNAMESPEC(true, 1L, prefix_str));
					pstate =  PSTATE_RESET_N_GO;
					continue;
					}
				try
					{
					long	tempnum = Integer.parseInt(tagstr.substring(1));
					what_to_return.addElement(new
						JOBNAMESPEC(true, tempnum, prefix_str));
					pstate =  PSTATE_RESET_N_GO;
					}
				catch(NumberFormatException nfe)
					{
					pstate = PSTATE_TAG_PARSE_PART;
					}
				continue;
			case PSTATE_TAG_PARSE_PART:
				{
				int		matchfield	=	getTagNumFromTagName(tagstr);
				if (matchfield != -1)
					{
					what_to_return.addElement(new
						JOBNAMESPEC(false, matchfield, prefix_str));
					pstate =  PSTATE_RESET_N_GO;
					continue;
					}
				try
					{
					int	matchfield2 = Integer.parseInt(tagstr);
					if (getTagNameFromTagNum(matchfield2) != null)
						{
						what_to_return.addElement(new
							JOBNAMESPEC(false, matchfield2, prefix_str));
						pstate =  PSTATE_RESET_N_GO;
						continue;
						}
					}
				catch(NumberFormatException nfe) {}
				//keep any bad names as text
				prefix_str		+=	CHAR_BRACKET_LEFT;
				prefix_str		+=	tagstr;
				prefix_str		+=	CHAR_BRACKET_RIGHT;
				tagstr		= EMPTY_STRING;
				pstate =  PSTATE_TEXT;
				break;
				}
			//take the tag just stored, start over with empty strings
			case PSTATE_RESET_N_GO:
				prefix_str		=	EMPTY_STRING;
				tagstr		=	EMPTY_STRING;
				pstate        =        PSTATE_TEXT;
				break;
			default:
				break;
		}	//end switch
		try
			{
			c_ = gpoutstr.charAt(curpos++);
			}
		catch (StringIndexOutOfBoundsException sioobe)
			{
			break;
			}
	}	//infinite loop until exception

	//one final check
	if (pstate == PSTATE_TAG_START)
		prefix_str		+=	CHAR_BRACKET_LEFT + tagstr;
	//take the remaining text, add it to the last element as terminating string
	if (prefix_str.length() > 0)
		{
		if (what_to_return.size() <= 0)
			what_to_return.addElement(new JOBNAMESPEC());
		int	ii = what_to_return.size();
		JOBNAMESPEC	tmpitem	=	(JOBNAMESPEC)what_to_return.lastElement();
		tmpitem.suffix		=	prefix_str;
		what_to_return.setElementAt(tmpitem	, ii - 1);
		}
	//end of one final check
	displayJobnameCheck(what_to_return);
	}
return(what_to_return);

}	//end met

/**
* Display the current, parsed jobname spec in a
* Debug dialogue. Only executes if do_debug is true.
*/
private final void displayJobnameCheck(Vector parsedjobnamestring)
{
int	i_;
String	debugmsg[];
JOBNAMESPEC	jobnamespecelem;

if (do_debug == false) return;

i_ = parsedjobnamestring.size();
debugmsg = new String[i_ + 2];
debugmsg[0] = "Dismiss";
debugmsg[1] = null;
for (int i = 0; i < i_; i++)
	{
	jobnamespecelem = (JOBNAMESPEC)parsedjobnamestring.elementAt(i);
	debugmsg[(i + 2)] = "prefix: \"" + jobnamespecelem.prefix + "\", ";
	if (jobnamespecelem.usedirname)	debugmsg[(i + 2)] += "usedirname" + ", ";
	debugmsg[(i + 2)] += "fieldno: \"" + jobnamespecelem.fieldno + "\", ";
	debugmsg[(i + 2)] += "suffix: \"" + jobnamespecelem.suffix + "\"";
	}
Notice nb	=	new	Notice(
		52293,
		debugmsg, getUserApp().getUserAppVessel().getContentFrame()
	);
nb.setTitle("JOBNAMESPECs");
nb.setVisibleScreenCentered(true);
}	//end met

private final String[] fillINOUTMAP(String inoutmap[])
{

inoutmap[0]	=	S5CLiteralMap_in_field.getText();
inoutmap[1]	=	S5CLiteralMap_out_field.getText();
return(inoutmap);

}	//end met

private final void showINOUTMAP(String inoutmap[])
{

S5CLiteralMap_in_field.setText(inoutmap[0]);
S5CLiteralMap_out_field.setText(inoutmap[1]);

}	//end met

private final void clearINOUTMAPPanel()
{

S5CLiteralMap_in_field.setText(EMPTY_STRING);
S5CLiteralMap_out_field.setText(EMPTY_STRING);

}	//end met

private final void clearRIPSPECPanel()
{

S2_chunkname_field.setText(EMPTY_STRING);
S2_type_choice.setSelected(0);
S2_match_choice.setSelected(0);
S2_type_field.setText(EMPTY_STRING);
S2_match_field.setText(EMPTY_STRING);
S2_separatortype_choice.setSelected(0);
S2_trimchunk_check.setState(false);
S2_trimchunk_field.setText(EMPTY_STRING);

}	//end met

/**
* Read panel data and save the data in instance
* to be passed out for storage.
*/
private final MATCHSTRUCT fillMATCHSTRUCT(MATCHSTRUCT inobj)
{
inobj.matchstr	= S1_matchstr_field.getText();
inobj.matchtype = EnumKit.STRMATCHTYPES_values
					[S1_matchtype_choice.getSelected()];
inobj.mode	= EnumKit.MATCHSTRUCT_mode_values
					[S1_matchmode_choice.getSelected()];
return inobj;

}	//end met

/**
* Display data in instance into panels.
*/
private final void showMATCHSTRUCT(MATCHSTRUCT inobj)
{
S1_matchstr_field.setText(inobj.matchstr);
S1_matchmode_choice.setSelected(inobj.getModeIndex());
S1_matchtype_choice.setSelected(inobj.getTypeIndex());

}	//end met

/**
* Clear all text areas and reset the choices.
*/
private final void clearMATCHSTRUCTPanel()
{
S1_matchstr_field.setText(EMPTY_STRING);
S1_matchmode_choice.setSelected(0);
S1_matchtype_choice.setSelected(0);

}	//end met

/**
* Read panel data and save the data in instance
* to be passed out for storage.
*/
private final RIPSPECELEMENT fillRIPSPEC(RIPSPECELEMENT inobj)
{
String	tmp_str	=	S2_chunkname_field.getText();
if (tmp_str != null)	inobj.chunkname = tmp_str;
  else					inobj.chunkname =  EMPTY_STRING;

int	tmpchunktypeidx   = S2_type_choice.getSelected();
inobj.chunktype =  EnumKit.CHUNKTYPE_values[tmpchunktypeidx];
if (tmpchunktypeidx == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 0))
	{
	tmp_str = S2_type_field.getText();
	try
		{
		inobj.numchars = Integer.parseInt(tmp_str);
		}
	catch(NumberFormatException nfe)
		{
		inobj.numchars = 0L;
		}

	inobj.setFlag(0,S2_trimchunk_check.getState());
	tmp_str = S2_trimchunk_field.getText();
	StringTokenizer	tmptokr	=	new StringTokenizer(tmp_str, ",", false);
	int				i_	=	tmptokr.countTokens();
	inobj.chunkseplist = inobj.new INNER_chunkseplist();
	inobj.chunkseplist.no_elements = i_;
	inobj.chunkseplist.data = new String[i_];
	for (int i = 0; i < i_; i++)
		{
		if (tmptokr.hasMoreTokens())
			{
			inobj.chunkseplist.data[i] = tmptokr.nextToken();
			}
		}
	}
else if (tmpchunktypeidx == EnumKit.getIndex(EnumKit.CHUNKTYPE_values, 1) )
	{
	tmp_str = S2_type_field.getText();
	StringTokenizer	tmptokr	=	new StringTokenizer(tmp_str, ",", false);
	int	i_	=	tmptokr.countTokens();
	inobj.chunkseplist = inobj.new INNER_chunkseplist();
	inobj.chunkseplist.no_elements = i_;
	inobj.chunkseplist.data = new String[i_];
	for (int i = 0; i < i_; i++)
		{
		if (tmptokr.hasMoreTokens())
			{
			inobj.chunkseplist.data[i] = tmptokr.nextToken();
			}
		}
	}

int	tmpsep	=	S2_separatortype_choice.getSelected();
inobj.separatortype = EnumKit.SEPARATORTYPE_values[tmpsep];

int	tmpmatch	=	S2_match_choice.getSelected();
inobj.chunkmatchtype = EnumKit.CHUNKMATCHTYPE_values[tmpmatch];
if (tmpmatch == EnumKit.getIndex(EnumKit.CHUNKMATCHTYPE_values,  3))
	{
	tmp_str = S2_match_field.getText();
	StringTokenizer	tmptokr	=	new StringTokenizer(tmp_str, ",", false);
	int				i_	=	tmptokr.countTokens();
	inobj.chunkmatchlist = inobj.new INNER_chunkmatchlist();
	inobj.chunkmatchlist.no_elements = i_;
	inobj.chunkmatchlist.data = new String[i_];
	for (int i = 0; i < i_; i++)
		{
		if (tmptokr.hasMoreTokens())
			{
			inobj.chunkmatchlist.data[i] = tmptokr.nextToken();
			}
		}
	}

return inobj;

}	//end met

/**
* Display data in instance into panels.
*/
private final void showRIPSPEC(RIPSPECELEMENT inobj)
{
if (inobj.chunkname != null)	S2_chunkname_field.setText(inobj.chunkname);
  else							S2_chunkname_field.setText(EMPTY_STRING);
S2_type_choice.setSelected(EnumKit.getIndex(EnumKit.CHUNKTYPE_values, inobj.chunktype));
if (inobj.chunktype == 0)
	{
	S2_type_field.setText(EMPTY_STRING+inobj.numchars);
	S2_trimchunk_check.setState(inobj.getFlagState(0));
	String	tmpstr	=	EMPTY_STRING;
	for (int i = 0; i < inobj.chunkseplist.data.length; i++)
		{
		if (i > 0)	tmpstr += ("," + inobj.chunkseplist.data[i]);
		  else		tmpstr = inobj.chunkseplist.data[i];
		}
	S2_trimchunk_field.setText(tmpstr);
	}
else if	(inobj.chunktype == 1)
	{
	String	tmpstr	=	EMPTY_STRING;
	for (int i = 0; i < inobj.chunkseplist.data.length; i++)
		{
		if (i > 0)	tmpstr += ("," + inobj.chunkseplist.data[i]);
		    else	tmpstr = inobj.chunkseplist.data[i];
		}
	S2_type_field.setText(tmpstr);
	}
S2_separatortype_choice.setSelected(EnumKit.getIndex(EnumKit.SEPARATORTYPE_values, inobj.separatortype));
S2_match_choice.setSelected(EnumKit.getIndex(EnumKit.CHUNKMATCHTYPE_values, inobj.chunkmatchtype));
if (inobj.chunkmatchtype == 3)
	{
	String	tmpstr	=	EMPTY_STRING;
	for (int i = 0; i < inobj.chunkmatchlist.data.length; i++)
		{
		if (i > 0)	tmpstr += ("," + inobj.chunkmatchlist.data[i]);
		    else	tmpstr = inobj.chunkmatchlist.data[i];
		}
	S2_match_field.setText(tmpstr);
	}
}	//end met

/**
* Gets current saved state of the datatype, comparing against the
* last saved copy.
*/
public int getSavedState()
{
if (data_info == null)			return(5002);
if (compareLastSaved() == false) return(5001);
return(5000);
}	//end met

public void postLoad()
{
if (data_info != null)
	{
	comm_T = new CommActionThread(this, 6000, null, true);
	comm_T.start();
	}
  else
	{
	unload();
	}
}	//end met

public boolean syncSave()
{
if (data_info != null)
	{
	return(COMM_save());
	}
return(false);
}	//end met

public void postSave()
{
if (data_info != null)
	{
	comm_T = new CommActionThread(this, 6001, null, true);
	comm_T.start();
	}
}	//end met

public void postSave(String n_name)
{
if (data_info != null)
	{
	comm_T = new CommActionThread(this, 6002,n_name, true);
	comm_T.start();
	}
}	//end met

public void postRename(String n_name)
{
if (data_info != null)
	{
	comm_T = new CommActionThread(this, 6003, n_name, true);
	comm_T.start();
	}
}	//end met

public void postNew(String n_name)
{
if (n_name != null)
	{
	data_info = null;
	comm_T = new CommActionThread(this, 6004, n_name, true);
	comm_T.start();
	}
}	//end met

public void postDelete()
{
if (data_info != null)
	{
	comm_T = new CommActionThread(this, 6005, null, true);
	comm_T.start();
	}
}	//end met

public void unload()
{
data_info	=	null;
genipoll_ddm.removeAll();
genipollname_field.setText(EMPTY_STRING);
DefaultDataModel	matchstruct_idm	=	(DefaultDataModel)S1_matchstruct_list.datamodel;
matchstruct_idm.removeAll();
DefaultDataModel	ripspec_idm	=	(DefaultDataModel)S2_ripspec_list.datamodel;
ripspec_idm.removeAll();
DefaultDataModel	inout_idm	=	(DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
inout_idm.removeAll();
notifyAllEditorListeners(1);
showBlank();
}	//end met

public Component getToolBar()
{
return	toolbar;
}	//end met

public Menu getToolMenu()
{
return toolmenu;
}	//end met


public int setDATAINFO(DATAINFO datainfo)
{
return 0;
}	//end met

/**
* Gather panels' data into datatype.
*/
public Object getItem()
{
GENIPOLL					what_to_return			=	new GENIPOLL();
DefaultDataModel		matchstruct_ddm = null, ripspec_ddm = null, inout_ddm = null;
int						i_		=	0, sel		=	0;	//reuse vars
Component[]	tmpc;
String						tmp_str					=	null;

//GP name
int	index = genipoll_dsm.getFirstSelectedIndex();
if (index != -1)
	{
	GENIPOLL	gpi	=	(GENIPOLL)genipoll_ddm.get(index);
	if (gpi != null)
		{
		what_to_return.name	=	gpi.name;
		}
	}
what_to_return.setFlag(3, Geni_detailedlog_check.getState());
what_to_return.minfilenamelen = PP_minlen_field.getLongValue();
what_to_return.maxfilenamelen = PP_maxlen_field.getLongValue();


//----- Step1
what_to_return.genimpoll = what_to_return.new INNER_genimpoll();
what_to_return.genimpoll.no_elements = 1L;
what_to_return.genimpoll.data = new MATCHPOLLSTRUCT[1];

MATCHPOLLSTRUCT mps = new MATCHPOLLSTRUCT();

//sort the match structs by their mode
matchstruct_ddm = (DefaultDataModel)S1_matchstruct_list.datamodel;
Vector whole_list = matchstruct_ddm.getAll();
int vec_size = whole_list.size();
MATCHSTRUCT ms = null;
for (int m=0; m< vec_size; m++) {
	ms = (MATCHSTRUCT) whole_list.elementAt(m);
	switch (ms.mode) {
		case 0:
			if (mps.ignorefiles == null) {
				mps.ignorefiles = new Vector();
				}
			mps.ignorefiles.addElement(ms);
			break;
		case 1:
			if (mps.ignoredirs == null) {
				mps.ignoredirs = new Vector();
				}
			mps.ignoredirs.addElement(ms);
			break;
		case 2:
			if (mps.descenddirs == null) {
				mps.descenddirs = new Vector();
				}
			mps.descenddirs.addElement(ms);
			break;
		case 3:
			if (mps.matchfilesindirs == null) {
				mps.matchfilesindirs = new Vector();
				}
			mps.matchfilesindirs.addElement(ms);
			break;
		case 4:
			if (mps.matchfiles == null) {
				mps.matchfiles = new Vector();
				}
			mps.matchfiles.addElement(ms);
			break;
		default:
			break;
		}
	}
	what_to_return.genimpoll.data[0] = mps;


//----- Step 2
what_to_return.ripspeccasesensitive = S2_casesensitive_check.getState();

what_to_return.parsebackwards = S2_parsebackwards_tog.getState();

ripspec_ddm = (DefaultDataModel)S2_ripspec_list.datamodel;
Vector newripspec = ripspec_ddm.getAll();
i_ = newripspec.size();

if (what_to_return.ripspeclist == null) {
	what_to_return.ripspeclist = new Vector();
	}

//the jobgroup toggles of step3 and the plate chunk choice
tmpc = S3_chunks_panel.getComponents();
sel = S5_platechunk_choice.getSelected();
for (int j=0; j<i_; j++) {
	RIPSPECELEMENT rs = (RIPSPECELEMENT)newripspec.elementAt(j);
	if (j == sel) { // this is the chunk selected as platechunk
		rs.platechunk = true;
		}
	else {  // all other chunks are NOT platechunks
		rs.platechunk = false;
		}

	int pos;
	if (what_to_return.parsebackwards) {
		pos = i_ - j -1;
		}
	else {
		pos = j;
		}

	if (tmpc[pos] != null) {
		ToggleButton elem = (ToggleButton)tmpc[pos];
		if (elem != null) {
			rs.jobgroupchunk = elem.getState();
			}
		else {
			rs.jobgroupchunk = false;
			}
		}
	what_to_return.ripspeclist.addElement(rs);
	}

what_to_return.setFlag(0, S3_inonedir_check.getState());

what_to_return.jobnamespec = parseJobNameString();

//---- Step5
	what_to_return.platenametype = EnumKit.PLATENAMETYPE_values[S5_card_choice.getSelected()];
switch(what_to_return.platenametype)
	{
	case 0: {
	what_to_return.setFlag(1, S5CLiteralName_mapcmyk_check	.getState());
	what_to_return.setFlag(2, S5CLiteralName_stripleading_check	.getState());
	what_to_return.mapcasesensitive = S5CLiteralMap_casesensitive_check	.getState();
	what_to_return.mapsorted = false;
	what_to_return.mapsortdescending = false;
	what_to_return.inputmap = what_to_return.new INNER_inputmap();
	what_to_return.outputmap = what_to_return.new INNER_outputmap();
	inout_ddm = (DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
	i_ = inout_ddm.getSize();
	what_to_return.inputmap.no_elements = i_;
	what_to_return.outputmap.no_elements = i_;
	what_to_return.inputmap.data = new String[i_];
	what_to_return.outputmap.data = new String[i_];
	for (int i = 0; i < i_; i++)
		{
		String	strata[]	=	(String[])inout_ddm.get(i);
		what_to_return.inputmap	.data[i] = strata[0];
		what_to_return.outputmap.data[i] = strata[1];
		}
	what_to_return.prefixnumbers = S5CLiteralName_prefix_check	.getState();
	if (what_to_return.prefixnumbers)
		{
		what_to_return.prefixfornumbers = S5CLiteralName_prefixtext_field
										.getText();
		}
	break;
	}
	case 1: {
	what_to_return.platecasesensitive = S5CLetters_casesensitive_check	.getState();
	what_to_return.lowercase	= S5CLetters_lowercase_check			.getState();
	what_to_return.havespecials = S5CLetters_havespecials_check	.getState();
	if (what_to_return.havespecials)
		{
			what_to_return.specialprefix = S5CLetters_specialsprefix_field.getText();
			what_to_return.firstspecialindex = S5CLetters_specialsindex_field.getLongValue();
		}
	break;
	}
	case 2: {
	what_to_return.startplateno = S5CDecimal_startplatenum_field.getLongValue();
	tmp_str = S5CDecimal_plateorder_choice.getItem(sel = S5CDecimal_plateorder_choice.getSelected());
	if (tmp_str != null)
		what_to_return.ordercmyk = 	tmp_str.equals(LabelKit.getLabel(12401));
	break;
	}
	default:
	break;
	}	//end switch

return what_to_return;

}	//end met

/**
* Gather all data from the available instances into DATATYPE.
* If validation fails, return null.
*/
public Vector getAllItems()
{
Vector		tmp_vec;

tmp_vec	=	new Vector();
saveCurrentItem(false);
for (int i = 0; i < genipoll_ddm.getSize(); i++)
	{
	tmp_vec.addElement((GENIPOLL)genipoll_ddm.get(i));
	}
if (prepareForSave(tmp_vec) == false)	return(null);

return(tmp_vec);
}	//end met

/**
* Some final validations.
* gpoll_vec is iterated and modified!
* if returns false, it means the caller should stop
* because an error was displayed.
*/
private final boolean prepareForSave(Vector gpoll_vec)
{
GENIPOLL	gpi;
int							i_		=	gpoll_vec.size();
CallbackInfo cbi		=	null;

for (int i = 0; i < i_; i++)
	{
	gpi = (GENIPOLL)gpoll_vec.elementAt(i);
	if (gpi == null) continue;
	int pos = getGroupChunkNum(gpi.ripspeclist);
	if (gpi.ripspeclist != null && gpi.ripspeclist.size() > 0)
		{
		if (pos == -1)
			{
			cbi = new CallbackInfo(701);
			cbi.addPair("$NAME$", gpi.name);
			}
		else
			{
			//no jobname given: use the jobgroup chunk as jobname
			if (gpi.jobnamespec == null || gpi.jobnamespec.size() <= 0)
				{
				if (gpi.jobnamespec == null)	gpi.jobnamespec = new Vector();
				JOBNAMESPEC	js = new JOBNAMESPEC();
				js.fieldno = pos;
				gpi.jobnamespec.addElement(js);
				}
			}
		}
	  else
		{
		cbi = new CallbackInfo(700);
		cbi.addPair("$NAME$", gpi.name);
		}
	if (cbi != null)
		{
		ErrorBundle errb = ClientErrorKit.getErrorBundle(cbi);
		errb.wizard = get_GenericOK_Wizard(action_listener);
		displayError(errb);
		return(false);
		}
	}

return(true);

}	//end met

private final int getGroupChunkNum(Vector rip_vec)
{
int						return_me = -1;

if (rip_vec != null && rip_vec.size() > 0)
	{
	int	i_	=	rip_vec.size();
	RIPSPECELEMENT jrse = null;
	for (int i = 0; i < i_; i++)
		{
		jrse	=	(RIPSPECELEMENT)rip_vec.elementAt(i);
		if (jrse == null)	continue;
		if (jrse.jobgroupchunk)
			{
			return_me = i+1;
			break;
			}
		}
	}
return(return_me);

}	//end met

public Object getNewInstance()
{
//we don't go with single object, and return empty Vector
return(new Vector());

}	//end met

public boolean isSingleItem()
{
return(false);
}	//end met

/**
* No known edit actions
*/
public int performEdit(int actioncode)
{
return(0);
}	//end met

/* store copies of the current items */
private final void prepareLastSaved()
{
int		i;

for (i = 0; i < last_saved.size(); i++)
	((GENIPOLL)last_saved.elementAt(i)).dispose();
last_saved.removeAllElements();
last_saved = null;


last_saved = new Vector(genipoll_ddm.getSize());
for (i = 0; i < genipoll_ddm.getSize(); i++)
		last_saved.addElement(((GENIPOLL)genipoll_ddm.get(i)).clone());

}	//end met

private final boolean compareLastSaved()
{
int		i;

if (genipoll_ddm.getSize() != last_saved.size())
	return(false);

for (i = 0; i < genipoll_ddm.getSize(); i++)
		if (((GENIPOLL)last_saved.elementAt(i)).sameAs((GENIPOLL)genipoll_ddm.get(i)) == false)
		return(false);

return(true);

}	//end met

/**
* Set the mode of every match struct according to the list it is in.
* gp_instance is a REF, and we make direct changes here.
*/
private final void prepareItem(GENIPOLL gp_instance)
{

if (gp_instance.genimpoll == null || gp_instance.genimpoll.no_elements <= 0L ||
				gp_instance.genimpoll.data == null) return;

Vector	tmpvec	=	gp_instance.genimpoll.data[0].ignorefiles;
int		i_;
if (tmpvec != null)
	{
	i_	=	tmpvec.size();
	for (int i = 0; i < i_; i++)
		((MATCHSTRUCT)tmpvec.elementAt(i)).mode = 0;
	}
tmpvec	=	gp_instance.genimpoll.data[0].ignoredirs;
if (tmpvec != null)
	{
	i_	=	tmpvec.size();
	for (int i = 0; i < i_; i++)
		((MATCHSTRUCT)tmpvec.elementAt(i)).mode = 1;
	}
tmpvec	=	gp_instance.genimpoll.data[0].descenddirs;
if (tmpvec != null)
	{
	i_	=	tmpvec.size();
	for (int i = 0; i < i_; i++)
		((MATCHSTRUCT)tmpvec.elementAt(i)).mode = 2;
	}
tmpvec	=	gp_instance.genimpoll.data[0].matchfilesindirs;
if (tmpvec != null)
	{
	i_	=	tmpvec.size();
	for (int i = 0; i < i_; i++)
		((MATCHSTRUCT)tmpvec.elementAt(i)).mode = 3;
	}
tmpvec	=	gp_instance.genimpoll.data[0].matchfiles;
if (tmpvec != null)
	{
	i_	=	tmpvec.size();
	for (int i = 0; i < i_; i++)
		((MATCHSTRUCT)tmpvec.elementAt(i)).mode = 4;
	}

}	//end met

private final void loadPanel1(GENIPOLL current_genipoll)
{
DefaultDataModel	item_ddm;
Vector					tmp_vec;

item_ddm = (DefaultDataModel)S1_matchstruct_list.datamodel;
clearMATCHSTRUCTPanel();
item_ddm.removeAll();
tmp_vec = current_genipoll.genimpoll.data[0].ignorefiles;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((MATCHSTRUCT)tmp_vec.elementAt(i));
	}
tmp_vec = current_genipoll.genimpoll.data[0].ignoredirs;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((MATCHSTRUCT)tmp_vec.elementAt(i));
	}
tmp_vec = current_genipoll.genimpoll.data[0].descenddirs;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((MATCHSTRUCT)tmp_vec.elementAt(i));
	}
tmp_vec = current_genipoll.genimpoll.data[0].matchfilesindirs;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((MATCHSTRUCT)tmp_vec.elementAt(i));
	}
tmp_vec = current_genipoll.genimpoll.data[0].matchfiles;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((MATCHSTRUCT)tmp_vec.elementAt(i));
	}

}	//end met //end panel1

private final void loadPanel2(GENIPOLL current_genipoll)
{
DefaultDataModel	item_ddm;
Vector					tmp_vec;

S2_casesensitive_check.setState(current_genipoll.ripspeccasesensitive);
S2_parsebackwards_tog.setState(current_genipoll.parsebackwards);
item_ddm = (DefaultDataModel)S2_ripspec_list.datamodel;
clearRIPSPECPanel();
item_ddm.removeAll();
tmp_vec = current_genipoll.ripspeclist;
if (tmp_vec != null)
	{
	int	i_	=	tmp_vec.size();
	for (int i = 0; i < i_; i++)
		item_ddm.add((RIPSPECELEMENT)tmp_vec.elementAt(i));
	}


}	//end met //end panel2


private final void loadPanel3(GENIPOLL current_genipoll)
{

S3_inonedir_check.setState(current_genipoll.getFlagState(0));
setS3ParseBackwardsSIState(current_genipoll.parsebackwards);

}	//end met //end panel3


private final void loadPanel4(GENIPOLL current_genipoll)
{

Vector					tmp_vec;
tmp_vec = current_genipoll.jobnamespec;
if (tmp_vec != null && tmp_vec.size() != 0)
	{
	String 	tmpstr	=	EMPTY_STRING;
	int i_ = tmp_vec.size();
	JOBNAMESPEC js;
	for (int i = 0; i < i_; i++)
		{
		js = (JOBNAMESPEC)tmp_vec.elementAt(i);
		if (js.prefix != null && js.prefix.length() > 0)
			{
			tmpstr += js.prefix;
			}
		if (js.fieldno > 0L)
			{
			tmpstr += STR_BRACKET_LEFT;
			if (js.usedirname)
				{
				tmpstr += "d";
				tmpstr += js.fieldno;
				tmpstr += CHAR_BRACKET_RIGHT;
				}
			  else
				{
				String	tagstr	=	getTagNameFromTagNum((int)js.fieldno);
				if (tagstr != null)
					{tmpstr += tagstr;
					tmpstr += CHAR_BRACKET_RIGHT;
					}
				  else
					{
					tmpstr += js.fieldno;
					tmpstr += CHAR_BRACKET_RIGHT;
					}
				}
			}
		if (js.suffix != null && js.suffix.length() > 0)
			{
			tmpstr += js.suffix;
			}
		}
	S4_jobnamestring_field.setText(tmpstr);
	}
  else
	{
	S4_jobnamestring_field.setText(EMPTY_STRING);
	}

}	//end met //end panel4


private final void loadPanel5(GENIPOLL current_genipoll)
{

DefaultDataModel	item_ddm;
Vector					tmp_vec;


S5_card_choice.setSelected(EnumKit.getIndex(EnumKit.PLATENAMETYPE_values, current_genipoll.platenametype));
tmp_vec = current_genipoll.ripspeclist;
if (tmp_vec != null)
	{
	int	j_	=	tmp_vec.size();
	for (int j = 0; j < j_; j++)
		{
		if (((RIPSPECELEMENT)tmp_vec.elementAt(j)).platechunk)
			{
			S5_platechunk_choice.setSelected(j);
			break;
			}
		}
	}
((DefaultDataModel)S5CLiteralMap_inout_list.datamodel).removeAll();
switch(current_genipoll.platenametype) {
case 0: {
S5CLiteralName_mapcmyk_check	.setState(current_genipoll.getFlagState(1));
S5CLiteralName_stripleading_check	.setState(current_genipoll.getFlagState(2));
S5CLiteralMap_casesensitive_check	.setState(current_genipoll.mapcasesensitive );
S5CLiteralMap_in_field.setText(EMPTY_STRING);
S5CLiteralMap_out_field.setText(EMPTY_STRING);
item_ddm = (DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
item_ddm.removeAll();
if (current_genipoll.inputmap != null && current_genipoll.outputmap != null &&
			current_genipoll.inputmap.no_elements > 0L && current_genipoll.outputmap.no_elements > 0L &&
			current_genipoll.inputmap.data != null && current_genipoll.outputmap.data != null)
			{
			String	strata[];
			for (int i = 0; i < current_genipoll.inputmap.no_elements; i++)
				{
				strata = new String[2];
				strata[0] = current_genipoll.inputmap.data[i];
				strata[1] = current_genipoll.outputmap.data[i];
				item_ddm.add(strata);
				}

			}
S5CLiteralName_prefix_check	.setState(current_genipoll.prefixnumbers);
if (current_genipoll.prefixnumbers)
			{
			S5CLiteralName_prefixtext_field.setText(current_genipoll.prefixfornumbers);
			}
break;
}
case 1: {
S5CLetters_casesensitive_check		.setState( current_genipoll.platecasesensitive);
S5CLetters_lowercase_check			.setState( current_genipoll.lowercase);
S5CLetters_havespecials_check		.setState( current_genipoll.havespecials);
if (current_genipoll.havespecials)
			{
			S5CLetters_specialsprefix_field.setText  (current_genipoll.specialprefix);
			S5CLetters_specialsindex_field.setLongValue(current_genipoll.firstspecialindex);
			}
break;
}
case 2: {
S5CDecimal_startplatenum_field.setLongValue(current_genipoll.startplateno);
if (current_genipoll.ordercmyk)
	S5CDecimal_plateorder_choice.setSelected(LabelKit.getLabel(12401));
  else
	S5CDecimal_plateorder_choice.setSelected(LabelKit.getLabel(12402));
break;
}
default:
break;
}	//end switch

}	//end met //end panel5


private final void initAllPanels()
{
PP_minlen_field.setLongValue(0L);
PP_maxlen_field.setLongValue(0L);
initPanel1(true);
initPanel2(true);
initPanel3();
initPanel4();
initPanel5(true);
adjustPanels();
content_panel.setVisible(false);
}	//end met

private final void initPanel1(boolean purge)
{

if (purge) ((DefaultDataModel)S1_matchstruct_list.datamodel).removeAll();
S1_matchmode_choice.setSelected		(	0);
S1_matchtype_choice.setSelected		(	0);
S1_matchstr_field.setText				(	EMPTY_STRING);

}	//end met

private final void initPanel2(boolean purge)
{
if (purge) ((DefaultDataModel)S2_ripspec_list.datamodel).removeAll();
S2_casesensitive_check.setState(false);
S2_parsebackwards_tog.setState(false);
S2_chunkname_field.setText		(EMPTY_STRING );
S2_type_choice.setSelected		(0 );
S2_match_choice.setSelected		(0 );
S2_type_field.setText			(EMPTY_STRING );
S2_match_field.setText			(EMPTY_STRING );
S2_separatortype_choice.setSelected		(0 );
S2_trimchunk_check.setState(false );
S2_trimchunk_field.setText		(EMPTY_STRING );

}	//end met

private final void initPanel3()
{

S3_inonedir_check.setState(false);
setS3ParseBackwardsSIState(false);

}	//end met

private final void initPanel4()
{
S4_jobnamestring_field	.setText(EMPTY_STRING);
}	//end met

private final void initPanel5(boolean purge)
{

S5_card_choice					.setSelected	(0);
S5_platechunk_choice			.setSelected	(0);
S5CLiteralName_mapcmyk_check	.setState		(false);
S5CLiteralName_stripleading_check.setState		(false);
S5CLiteralName_prefix_check		.setState(false);
S5CLiteralName_prefixtext_field.setText	(EMPTY_STRING);
S5CLetters_havespecials_check	.setState(false);
S5CLetters_casesensitive_check	.setState(false);
S5CLetters_lowercase_check		.setState(false);
S5CLetters_specialsprefix_field	.setText(EMPTY_STRING);
S5CLetters_specialsindex_field	.setText(EMPTY_STRING);
S5CDecimal_plateorder_choice	.setSelected(0);
S5CDecimal_startplatenum_field	.setText(EMPTY_STRING);
S5CLiteralMap_casesensitive_check .setState(false);
S5CLiteralMap_in_field			.setText(EMPTY_STRING);
S5CLiteralMap_out_field			.setText(EMPTY_STRING);
if (purge)
	{
	((DefaultDataModel)S5CLiteralMap_inout_list.datamodel).removeAll();
	}

}	//end met

/**
* Load the item list. We try to keep the selected index, selecting
* the first item if nothing was selected.
*/
private final void loadItemList(Vector	item_vector)
{
int			current_sel	=	genipoll_dsm.getFirstSelectedIndex();
genipoll_ddm.removeAll();
genipoll_ddm.add(item_vector);
if (genipoll_ddm.getSize() > 0)
	{
	if (current_sel == -1) current_sel = 0;
	genipoll_dsm.setSelectionInterval(current_sel, current_sel);
	loadItem((GENIPOLL)genipoll_ddm.get(current_sel));
	}
  else
	{
	genipoll_dsm.clearSelection();
	genipollname_field.setText("");
	initAllPanels();
	}
adjustToolbarPanel();	//in any case
}	//end met

/**
* Load the min and max filename length fields.
*/
private final void loadPPPanel(GENIPOLL genipollItem)
{

if (genipollItem == null) return;
PP_minlen_field	.setLongValue(genipollItem.minfilenamelen);
PP_maxlen_field.setLongValue(genipollItem.maxfilenamelen);

}	//end met

/**
* Load all panels from the item and show them.
* If genipoll_Item == null the content is hidden.
*/
private final void loadItem(GENIPOLL genipoll_Item)
{

if (genipoll_Item == null)
{
content_panel	.setVisible(false);
return;
}

//preprocess to have mode activated
prepareItem(genipoll_Item);
genipollname_field		.setText(genipoll_Item.name);
Geni_detailedlog_check	.setState	(genipoll_Item.getFlagState(3));
loadPPPanel(genipoll_Item);
loadPanel1(genipoll_Item);
loadPanel2(genipoll_Item);
loadPanel3(genipoll_Item);
loadPanel4(genipoll_Item);
loadPanel5(genipoll_Item);
adjustPanels();
content_panel	.setVisible(true);
showBlank();
showContent();

}	//end met

private final boolean COMM_save()
{
boolean				what_to_return	=	true;

CallbackInfo cbinfo			=	new CallbackInfo();
Vector 							vec_result;
Vector 							tmp_vec;

tmp_vec = getAllItems();
if (tmp_vec == null)
	{
	setUpdating(false);
	return(false);
	}
getCommClient().putItems(data_info.db_sskey, getItemClass(), tmp_vec, cbinfo);
vec_result = cbinfo.getCallbackData();
if (CallbackInfo.checkResponse(cbinfo, true, this) == null)
	{
	//successfully saved
	if (((Integer)vec_result.firstElement()).intValue() == 1)
		prepareLastSaved();
	  else
		what_to_return = false;
	}
  else
	{
	what_to_return = false;
	}
if (vec_result!=null) vec_result.removeAllElements();
setUpdating(false);
return(what_to_return);
}	//end met

private final boolean COMM_save_as(String n_name)
{

boolean					what_to_return		=	true;
Vector 					tmp_vec;

tmp_vec = getAllItems();
if (tmp_vec==null) { setUpdating(false); return(false); }
setUpdating(true);
if (COMM_new(n_name, tmp_vec))
	notifyAllEditorListeners(1);

///all done
setUpdating(false);
return(what_to_return);

}	//end met

private final boolean COMM_rename(String n_name)
{
boolean				what_to_return	=	true;
CallbackInfo cbinfo			=	new CallbackInfo();
Vector 							vec_result;

getCommClient().renameList(n_name, data_info.db_sskey, cbinfo);
vec_result = cbinfo.getCallbackData();
if (CallbackInfo.checkResponse(cbinfo, true, this) == null)
	{
	//successfully renamed
	if (((Integer)vec_result.firstElement()).intValue() == 1)
		data_info.display_name = n_name;
	}
  else
	{
	what_to_return = false;
	}
if (vec_result!=null) vec_result.removeAllElements();
setUpdating(false);
return(what_to_return);

}	//end met

private final boolean COMM_delete()
{

boolean				what_to_return	=	true;
CallbackInfo cbinfo			=	new CallbackInfo();
Vector 							vec_result;

getCommClient().deleteList(data_info.db_sskey, cbinfo);
vec_result = cbinfo.getCallbackData();
if (CallbackInfo.checkResponse(cbinfo, true, this) == null)
	{
	//successfully deleted
	if (((Integer)vec_result.firstElement()).intValue() == 1)
		{
		notifyAllEditorListeners(2);
		unload();
		}
	}
  else
	{
	what_to_return = false;
	}
if (vec_result!=null) vec_result.removeAllElements();
setUpdating(false);
return(what_to_return);

}	//end met

/**
* Return true if load successful.
*/
private final boolean COMM_load()
{
boolean					what_to_return	=	true;
CallbackInfo 			cbinfo			=	new CallbackInfo();
Vector 					vec_result			=	null;

getCommClient().getItems(data_info.db_sskey, getItemClass(), cbinfo);
if (CallbackInfo.checkResponse(cbinfo, false, null) == null)
	{
	vec_result =   cbinfo.getCallbackData();
	loadItemList(vec_result);
	prepareLastSaved();
	}
  else
	{
	what_to_return	=	false;
	}
if (vec_result!=null) vec_result.removeAllElements();
setUpdating(false);
return(what_to_return);

}	//end met

private final boolean COMM_new(String n_fname, Vector datafiles)
{
if (datafiles==null) return(false);
boolean					what_to_return	=	true;
CallbackInfo 			cbinfo			=	new CallbackInfo();
Vector 					vec_result;

getCommClient().putNewList(n_fname, getItemClass(), datafiles, cbinfo);
vec_result = cbinfo.getCallbackData();
if (CallbackInfo.checkResponse(cbinfo, true, this) == null)
	{
	data_info = (DATAINFO)vec_result.firstElement();
	//since we have a fresh object, load contents.
	setUpdating(true);
	COMM_load();
	notifyAllEditorListeners(1);
	}
  else
	{
	what_to_return = false;
	}
if (vec_result!=null) vec_result.removeAllElements();
setUpdating(false);
return(what_to_return);

}	//end met

/**
* Creates the editor view for the given data model.
*/
public GENIPOLLConfigPanel(BDataModel observed_bdatatype)
{
super(46, observed_bdatatype);
content_panel = createGUI();
isolation_panel = new BPanel(new BorderLayout());
isolation_panel.add(content_panel, BorderLayout.CENTER);
setContent(isolation_panel);
toolbar = createToolBar();
toolmenu = createToolMenu();
unload();

}	//end met

/**
* A simple toggle button implementation, with 2
* Images or texts that replace each other, and a
* text colour for the current state.
*/
private static class ToggleButton extends BButton
	implements ActionListener
{
private Image	flip_image	=	null;
private Image	flop_image	=	null;
private String	flip_string	=	null;
private String	flop_string	=	null;

private Color	flip_colour_fg	=	new Color(81, 81, 251);
private Color	flop_colour_fg	=	Color.black;

private boolean	flip	=	true;

public void actionPerformed(ActionEvent ae)
{

flip = !flip;
if (flip == true)
	{
	if (flip_image != null) setDefaultImage(flip_image);
	  else			setText(flip_string);
	setDefaultTextColor(flip_colour_fg);
	}
  else
	{
	if (flop_image != null) setDefaultImage(flop_image);
	  else			setText(flop_string);
	setDefaultTextColor(flop_colour_fg);
	}
repaint();

}	//end met

public boolean getState(){return(flip);}

public void setState(boolean iflip)
{

flip = iflip;
if (flip == true)
	{
	if (flip_image != null) this.setDefaultImage(flip_image);
	  else			this.setText(flip_string);
	setDefaultTextColor(flip_colour_fg);
	}
  else
	{
	if (flop_image != null) this.setDefaultImage(flop_image);
	  else			this.setText(flop_string);
	setDefaultTextColor(flop_colour_fg);
	}
repaint();

}	//end met

/**
* Add us as actionlistener to handle clicks.
*/
public ToggleButton(GENIPOLLConfigPanel owner, Image flip_image, Image flop_image)
{
super();
this.flip_image = flip_image;
this.flop_image = flop_image;
this.flip = true;
setDefaultImage(this.flip_image);
addActionListener(this);

}	//end met

/**
* Add us as actionlistener to handle clicks.
*/
public ToggleButton(GENIPOLLConfigPanel owner, String flip_str, String flop_str)
{
super();
this.flip_string = flip_str;
this.flop_string = flop_str;
this.flip = true;
setText(this.flip_string);
addActionListener(this);

}	//end met

}	//end class

/**
* Listen to add, remove and update in the rip spec list so we
* can rebuild the chunk buttons.
*/
private class RSEDataListener implements DataListener
{

public void intervalAdded(DataEvent de)
{doIt();}

public void intervalRemoved(DataEvent de)
{doIt();}

public void contentsChanged(DataEvent de)
{doIt();}

public void doIt()
{
DefaultDataModel				item_ddm	=	(DefaultDataModel)S2_ripspec_list.datamodel;

int i_ = item_ddm.getSize();
for (int i = 0; i < i_; i++)
		{
		((RIPSPECELEMENT)item_ddm.get(i)).chunknumber = i + 1;
		}
S2_chunks_panel.removeAll();	// remove from step 2
Component[]		tmpc0	=	S3_chunks_panel.getComponents();
i_ = tmpc0.length;
for (int i = 0; i < i_; i++)
	{
	if (tmpc0[i] instanceof ToggleButton)
		{((ToggleButton)tmpc0[i]).removeActionListener(action_listener);}
	}
S3_chunks_panel.removeAll();	// remove from step 3
tmpc0	=	S4_chunks_panel.getComponents();
i_ = tmpc0.length;
for (int i = 0; i < i_; i++)
	{
	if (tmpc0[i] instanceof ToggleButton)
		{((ToggleButton)tmpc0[i]).removeActionListener(action_listener);}
	}
S4_chunks_panel.removeAll();	// remove from step 4
S5_platechunk_choice.removeAll();
Vector				item_vec		=	item_ddm.getAll();
RIPSPECELEMENT		rse;
String				chunktagstring	=	null;
BButton				helper;

if (item_vec != null)
	{
	i_ = item_vec.size();
	for (int i = 0, j = 0; i < i_; i++)
		{
		j = i;
		if (S2_parsebackwards_tog.getState()) j = i_ - i - 1;
		rse = (RIPSPECELEMENT)item_ddm.get(j);

		chunktagstring = "";
		if (rse.chunkname != null && rse.chunkname.length() > 0)
			chunktagstring += rse.chunkname;
		  else
			chunktagstring += rse.chunknumber;
		helper = new BButton(chunktagstring);
		helper.setLookFeelMode(6);
		helper.setEnabled(false);
		S2_chunks_panel.add(helper);
		helper.invalidate();

		helper = new ToggleButton(
										GENIPOLLConfigPanel.this,
										STR_BRACKET_LEFT
												+	chunktagstring
												+	STR_BRACKET_RIGHT,
										STR_SPACE
												+	chunktagstring
												+	STR_SPACE);
		helper.setLookFeelMode(7);
		((ToggleButton)helper)
					.setState(rse.jobgroupchunk);
		helper.addActionListener(action_listener);
		S3_chunks_panel.add(helper);
		helper.invalidate();

		helper = new ToggleButton(
										GENIPOLLConfigPanel.this,
										chunktagstring,
										chunktagstring);
		helper.setLookFeelMode(7);
		((ToggleButton)helper)
					.setState(		false);
		helper.addActionListener(action_listener);
		S4_chunks_panel.add(helper);

		//the plate chunk choice always follows the list order
		rse = (RIPSPECELEMENT)item_ddm.get(i);
		chunktagstring = "";
		if (rse.chunkname != null && rse.chunkname.length() > 0)
			{
			chunktagstring += rse.chunkname;
			}
		  else
			{
			chunktagstring += rse.chunknumber;
			}
		S5_platechunk_choice.addItem(chunktagstring);
		if (rse.platechunk)	S5_platechunk_choice.setSelected(i);
		}

	//refresh the jobname chunk toggles from the jobname string
	TextEvent	tvt	=	new TextEvent(S4_jobnamestring_field, TextEvent.TEXT_VALUE_CHANGED);
	text_listener	.textValueChanged(tvt);
	}
S2_chunks_panel.validate();
S2_chunks_panel.doLayout();

}	//end met

}	//end class

/**
* Listener for all user keyboard changes in the class.
*/
private class UserTextListener implements TextListener
{

public void textValueChanged(TextEvent te)
{

Object	source	=	te.getSource();
if (source == S1_matchstr_field)
{
adjustPanel1();
}
else if (source == S2_chunkname_field		||
		source == S2_type_field			||
		source == S2_match_field		||
		source == S2_trimchunk_field)
{
adjustPanel2();
}
else if (source == S5CLiteralMap_in_field ||
		 source == S5CLiteralMap_out_field)
{
adjustPanel5CardMapping();
}
else if (source == S4_jobnamestring_field)
{	//jobnamestring changes, we must adjust the jobdir_tog and the chunk-s
String 	tagstr	=	S4_jobnamestring_field.getText();
if (tagstr.indexOf("<d1>") != -1 ||
	tagstr.indexOf("<d>") != -1)
		{S4_jobdir_tog.setState(true);}
	  else
		{S4_jobdir_tog.setState(false);}
int	i_;
Component[]		tmpc0	=	S4_chunks_panel.getComponents();
i_ = tmpc0.length;
for (int i = 0; i < i_; i++)
	{
	if (tmpc0[i] instanceof ToggleButton)
	{
	ToggleButton	helper	=	(ToggleButton)tmpc0[i];
	if (tagstr.indexOf("<"+helper.getText()+">") != -1)
		{
		helper.setState(true);
		}
	  else
		{
		helper.setState(false);
		}
	}
}
}
else if (source == genipollname_field)
{adjustToolbarPanel();}
}	//end met

} //UserTextListener class end

/**
* Action listener.
*/
private class UserActionListener implements ActionListener
{

public void actionPerformed(ActionEvent ae)
{

if(isUpdating())
	{
	return;
	}

if (ae.getSource() instanceof ToggleButton)
{
ToggleButton	src	=	(ToggleButton)ae.getSource();

if (src == S2_parsebackwards_tog)
	{
	setS3ParseBackwardsSIState(S2_parsebackwards_tog.getState());
		rse_data_listener.doIt();
	saveCurrentItem(false);
	}
else if (src == S4_jobdir_tog)
	{
	toggleJobnameTag("<d1>", src.getState());
	if (src.getState() == false) toggleJobnameTag("<d>", src.getState());
	}
else
	{
	Container tmpcont	=	src.getParent();
	if (tmpcont == S3_chunks_panel)
		{
		saveCurrentItem(false);
		}
	else if(tmpcont == S4_chunks_panel) {
		toggleJobnameTag(STR_BRACKET_LEFT+src.getText()+STR_BRACKET_RIGHT, src.getState());
		}
	}
}
else if (ae.getSource() instanceof BList)
{
BList	source_list	=	(BList)ae.getSource();
DefaultSelectionModel				item_sm;
DefaultDataModel					item_idm;
int							item	=	-1;

if (source_list == S1_matchstruct_list)
	{
	item_sm		=	(DefaultSelectionModel)S1_matchstruct_list.selectionmodel;
	item_idm		=	(DefaultDataModel)S1_matchstruct_list.datamodel;
	if ((item = item_sm.getFirstSelectedIndex()) != -1)
		{
		MATCHSTRUCT	tmp_rse = (MATCHSTRUCT)item_idm.get(item);
		showMATCHSTRUCT(tmp_rse);
		adjustPanel1();
		}
	  else
		{
		clearMATCHSTRUCTPanel();
		}
	}
 else if (source_list == S2_ripspec_list)
	{
	item_sm		=	(DefaultSelectionModel)S2_ripspec_list.selectionmodel;
	item_idm		=	(DefaultDataModel)S2_ripspec_list.datamodel;
	if ((item = item_sm.getFirstSelectedIndex()) != -1)
		{
		RIPSPECELEMENT	tmp_rse = (RIPSPECELEMENT)item_idm.get(item);
 		if (ae.getActionCommand().equals("ONE_CLICK")) showRIPSPEC(tmp_rse);
		adjustPanel2();
		}
	  else
		{
		clearRIPSPECPanel();
		}
	}
 else if (source_list == S5CLiteralMap_inout_list)
	{
	item_sm		=	(DefaultSelectionModel)S5CLiteralMap_inout_list.selectionmodel;
	item_idm		=	(DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
	if ((item = item_sm.getFirstSelectedIndex()) != -1)
		{
		String[]	inout_elem = (String[])item_idm.get(item);
		showINOUTMAP(inout_elem);
		adjustPanel5CardMapping();
		}
	  else
		{
		clearINOUTMAPPanel();
		}
	}
 else if (source_list == genipoll_list)
	{
	int		pos;
if ((pos = genipoll_dsm.getFirstSelectedIndex()) != -1)
					{
					GENIPOLL	gpi	= (GENIPOLL)genipoll_ddm.get(pos);
					loadItem(gpi);
					}
				else
					{
					genipoll_dsm.clearSelection();
					genipollname_field.setText("");
					initAllPanels();
					}
				adjustToolbarPanel();	//in any case
	}
}
else if (ae.getSource() instanceof CommandCode)
{ //we have actionCommands
switch (((CommandCode)ae.getSource()).getCommandCode())
			{
		case 13:
		{	//activated from the button or the menu item

				makeNewGPItem();
				adjustToolbarPanel();
		break;
	}
		case 5:
		{
		int			pos;
		if ((pos = genipoll_dsm.getFirstSelectedIndex()) != -1)
						{
						GENIPOLL	gpi_in = (GENIPOLL)((GENIPOLL)genipoll_ddm.get(pos)).clone();
						while (isDuplicateGPOLLName(gpi_in.name)) gpi_in.name = new String(LabelKit.getLabel(12448)+gpi_in.name);
						genipoll_ddm.add(gpi_in);
						int		model_size	=	genipoll_ddm.getSize();
						genipoll_dsm.setSelectionInterval(model_size - 1, model_size - 1);
						loadItem(gpi_in);
						genipollname_field.setText(gpi_in.name);
						genipollname_field.selectAll();
						genipollname_field.requestFocus();
						}
					adjustToolbarPanel();
		break;
	}
		case 9:
		{
		initAllPanels();

		int		pos;
		pos = genipoll_dsm.getFirstSelectedIndex();
		genipoll_ddm.remove(pos);
		genipollname_field.setText("");
		adjustToolbarPanel();
		break;
	}
		case 1103:
		{
		showContent();
		break;
	}

	case 2300:
		{	//edit submitted

	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;

	item_sm	=	(DefaultSelectionModel)S1_matchstruct_list.selectionmodel;
	item_idm	=	(DefaultDataModel)S1_matchstruct_list.datamodel;
	int											item2	=	item_sm.getFirstSelectedIndex();
	MATCHSTRUCT	tmp_rse = (MATCHSTRUCT)item_idm.get(item2);

	item_idm.set(fillMATCHSTRUCT(tmp_rse), item2);
	adjustPanel1();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2301:
	{	//add submitted
	DefaultDataModel					item_idm;

	item_idm	=	(DefaultDataModel)S1_matchstruct_list.datamodel;
	MATCHSTRUCT	tmp_rse = new MATCHSTRUCT();
	item_idm.add(fillMATCHSTRUCT(tmp_rse));
	//clear list selection
	(((DefaultSelectionModel)S1_matchstruct_list.selectionmodel)).clearSelection();
	clearMATCHSTRUCTPanel();
	adjustPanel1();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2302:
	{	//delete submitted
	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;
	int											sel;

	item_sm	=	(DefaultSelectionModel)S1_matchstruct_list.selectionmodel;
	sel = item_sm.getFirstSelectedIndex();
	item_idm	=	(DefaultDataModel)S1_matchstruct_list.datamodel;
	item_idm.remove(sel);
	item_sm.clearSelection();
	clearMATCHSTRUCTPanel();
	adjustPanel1();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2303:
	{	//edit submitted

	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;

	item_sm	=	(DefaultSelectionModel)S2_ripspec_list.selectionmodel;
	item_idm	=	(DefaultDataModel)S2_ripspec_list.datamodel;
	int											item2	=	item_sm.getFirstSelectedIndex();
	RIPSPECELEMENT	tmp_rse = (RIPSPECELEMENT)item_idm.get(item2);
	String oldchunkname = new String(tmp_rse.chunkname);

	item_idm.set(fillRIPSPEC(tmp_rse), item2);
	//keep the jobname string in line with the renamed chunk
	swapJobnameTag("<" + oldchunkname + ">", "<" + tmp_rse.chunkname + ">");
	adjustPanel2();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2304:
	{	//add submitted
	DefaultDataModel					item_idm;

	item_idm	=	(DefaultDataModel)S2_ripspec_list.datamodel;
	RIPSPECELEMENT	tmp_rse = new RIPSPECELEMENT();
	item_idm.add(fillRIPSPEC(tmp_rse));
	//clear list selection
	(((DefaultSelectionModel)S2_ripspec_list.selectionmodel)).clearSelection();
	clearRIPSPECPanel();
	adjustPanel2();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2305:
	{	//delete submitted
	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;
	int									sel;

	item_sm	=	(DefaultSelectionModel)S2_ripspec_list.selectionmodel;
	sel = item_sm.getFirstSelectedIndex();
	item_idm	=	(DefaultDataModel)S2_ripspec_list.datamodel;
	item_idm.remove(sel);
	item_sm.clearSelection();
	clearRIPSPECPanel();
	adjustPanel2();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2306:
	{	//edit submitted in the literal map

	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;

	item_sm	=	(DefaultSelectionModel)S5CLiteralMap_inout_list.selectionmodel;
	item_idm	=	(DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
	int									item2	=	item_sm.getFirstSelectedIndex();
	String[]	tmp_rse = (String[])item_idm.get(item2);

	item_idm.set(fillINOUTMAP(tmp_rse), item2);

	adjustPanel5CardMapping();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 2307:
	{	//add submitted
	DefaultDataModel					item_idm;

	item_idm	=	(DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
	String[]	tmp_rse = new String[2];
	item_idm.add(fillINOUTMAP(tmp_rse));
	//clear list selection
	(((DefaultSelectionModel)S5CLiteralMap_inout_list.selectionmodel)).clearSelection();
	clearINOUTMAPPanel();
	adjustPanel5CardMapping();
	saveCurrentItem(false);
	break;
	}
	case 2308:
	{	//delete submitted
	DefaultSelectionModel				item_sm;
	DefaultDataModel					item_idm;
	int											sel;

	item_sm	=	(DefaultSelectionModel)S5CLiteralMap_inout_list.selectionmodel;
	sel = item_sm.getFirstSelectedIndex();
	item_idm	=	(DefaultDataModel)S5CLiteralMap_inout_list.datamodel;
	item_idm.remove(sel);
	item_sm.clearSelection();
	clearINOUTMAPPanel();
	adjustPanel5CardMapping();
	saveCurrentItem(false);	//changed values, save them
	break;
	}
	case 35:
		{
		parseJobNameString();
		break;
	}
		case 36:
		{
		saveCurrentItem(true);	//changed values, save them
		break;
	}
		default: break;
			}
}
else if (ae.getSource() instanceof TextField)
{

if (	ae.getSource() ==	genipollname_field	||
		ae.getSource() ==	PP_minlen_field	||
		ae.getSource() ==	PP_maxlen_field				||
		ae.getSource() ==	S4_jobnamestring_field	||
		ae.getSource() ==	S5CLetters_specialsprefix_field	||
		ae.getSource() ==	S5CLetters_specialsindex_field	)
{
if (	ae.getSource() ==	genipollname_field) saveCurrentItem(true);	//changed values, save them
else	saveCurrentItem(false);
}
}
}	//end met

} //UserActionListener class end

/**
* Listener for all changes in the BChoice, Checkbox and tab
* elements belonging to the class.
*/
private class UserItemListener implements ItemListener
{

public void itemStateChanged(ItemEvent ie)
{
if (ie.getSource() instanceof BChoice)
	{
	BChoice				source = (BChoice)ie.getSource();

	if (source == S5_card_choice)
		{
		int		tmpidx;
		tmpidx = source.getSelected();
		((CardLayout)step5_card_panel.getLayout()).show(step5_card_panel, source.getItem(tmpidx));
		saveCurrentItem(false);
		}
	else if (source == S2_type_choice ||
				source == S2_match_choice ||
				source == S2_separatortype_choice)
		{
		adjustPanel2();
		}
	else if (source == S5CDecimal_plateorder_choice)
		{
		saveCurrentItem(false);
		}
	else if (source == S1_matchmode_choice ||
			 source == S1_matchtype_choice)
		{
		adjustPanel1();
		}
	else if (source == S5_platechunk_choice)
		{
		saveCurrentItem(false);
		}
	}
else if (ie.getSource() instanceof Checkbox)
	{
	Checkbox				source = (Checkbox)ie.getSource();

	if (source == S5CLiteralName_prefix_check)
		{
		adjustPanel5CardLiteralName();
		}
	else if (source == S5CLetters_havespecials_check ||
		source == S5CLetters_casesensitive_check)
		{
		adjustPanel5CardLetters();
		saveCurrentItem(false);
		}
	else if (source == S2_trimchunk_check)
		{
		adjustPanel2();
		}
	else if (source == Geni_detailedlog_check ||
			 source == S2_casesensitive_check ||
			 source == S3_inonedir_check ||
			 source == S5CLiteralName_mapcmyk_check ||
			 source == S5CLiteralName_stripleading_check ||
			 source == S5CLetters_casesensitive_check ||
			 source == S5CLetters_lowercase_check ||
			 source == S5CLetters_havespecials_check ||
			 source == S5CLiteralMap_casesensitive_check)
		{
		saveCurrentItem(false);	//changed values, save them
		}
	}
else if (ie.getSource()== tab_panel)
	{
	TabPanel				source	=	(TabPanel)ie.getSource();
	Component		current	=	source.getComponentAt(source.getSelectedIndex());
	if (current != null)
		{
		current.doLayout();
		current.validate();
		}
	}
}	//end met

} //UserItemListener class end

protected static class CommActionThread extends Thread
{
private int comm_action = 6000;
private String n_name = null;
private boolean runs_with_lock = false;

private final GENIPOLLConfigPanel owner;

/**
* If need_lock==true, the updating lock is taken at once
* and released when the thread is done.
*/
public CommActionThread(GENIPOLLConfigPanel owner, int action, String n_name, boolean need_lock)
{
this.owner = owner;
setPriority(Thread.MIN_PRIORITY);
this.runs_with_lock = need_lock;
if (runs_with_lock)	owner.setUpdating(true);
this.n_name = n_name;
comm_action = action;
}	//end met

public void run()
{

if (runs_with_lock)	owner.setUpdating(true);
switch (comm_action)
{
	case 6000:
		{
		owner.COMM_load();
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6001:
		{
		owner.COMM_save();
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6002:
		{
		owner.COMM_save_as(n_name);
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6003:
		{
		owner.COMM_rename(n_name);
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6004:
		{
		owner.COMM_new(n_name, (Vector)owner.getNewInstance());
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6005:
		{
		owner.COMM_delete();
		owner.notifyAllEditorListeners(4);
		break;
		}
	case 6006:
		break;
	default:
		{
		owner.setUpdating(false);
		break;
		}
}

if (runs_with_lock)	owner.setUpdating(false);

}	//end met

}	//end class

}	//end class
