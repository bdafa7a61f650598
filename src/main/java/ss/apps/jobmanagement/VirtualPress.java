/*
 * Lets the user arrange separation plates for one RIP and submit them as a new job. Plates dropped
 * on one of five press areas join a plate list. Selected rows past the fourth can be recoloured or
 * restored, and the submit button sends the layout to targets picked in a dialog. The constructor
 * builds the GUI; initialise must follow once getUserApp is available, to register windows and
 * create the submit dialog and wizard panels. One UserActionListener handles all events, and the
 * updating flag it sets holds off other input while a dialog, the colour window or the submit
 * thread is active.
 */
package ss.apps.jobmanagement;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.UserAppComponent;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BFrame;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.ComboColourChooser;
import ss.awt.ComboColourWindow;
import ss.awt.DefaultDataModel;
import ss.awt.DefaultSelectionModel;
import ss.awt.Notice;
import ss.awt.painters.SSCOMBOCOLOUR_Painter;
import ss.awt.painters.SinglePlate_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.comm.event.ConfigChangedListener;
import ss.data.CMYKCOLOUR;
import ss.data.RIPJOB;
import ss.data.RIPJOBPAGE;
import ss.data.SSCOMBOCOLOUR;
import ss.data.SSJOB;
import ss.dnd.DNDManager;
import ss.dnd.DropArea;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;
import ss.util.SinglePlate;

public class VirtualPress extends UserAppComponent {
	
	private UserAppComponent top_panel = this;
	private UserAppLook appLook;
	private UserActionListener action_listener = new UserActionListener();
	private PlateList plate_list;
	/**
	 * Data model behind plate_list, cached once createGUI has built the list, so goPrint can read
	 * the plates row by row.
	 */
	private DefaultDataModel plate_model;
	/**
	 * One drop area per press column; each passes its own mode value to plate_list.addPlates when
	 * plates are dropped on it.
	 */
	private DropPress c_press, m_press, y_press, k_press, s_press;
	private BButton submit_button, revert_button, chooser_button;
	
	private ComboColourWindow chooser_win;
	private ComboColourChooser chooser_pane;
	private BList chooser_list;
	
	private BPanel printable_wiz, jobs_na_wiz;
	
	private DNDManager dman;
	private BFrame float_frame;
	private boolean asFrame = false;
	private Frame frame;
	private Point origin_pt = new Point(0,0);
	private DATAINFO rip;
	/**
	 * Job list for the current RIP, set only through setRIPJOBList; goPrint treats null or empty
	 * as an error.
	 */
	private Vector rj_vec;
	private RIPJOB result = null;
	SubmitChooser submit_chooser;
	/**
	 * Result of the submit dialog: element 0 is the Integer copy count, elements 1 onwards are
	 * DATAINFO targets.
	 */
	private Vector submit_vec;
	
	/**
	 * Static, so one Ctrl-click on submit changes it for every VirtualPress; COMM_submit queues a
	 * dismiss after a successful submit only while it is true.
	 */
	public static boolean DISMISS_ON_SUBMIT = true;
	
	private CommActionThread comm_T = null;
	
	/**
	 * Also forwards the manager to the list and chooser pane when createGUI has already built
	 * them.
	 */
	public void setDNDManager(DNDManager dman) {
		this.dman = dman;
		if (plate_list != null) plate_list.setDNDManager(this.dman);
		if (chooser_pane != null) chooser_pane.setDNDManager(this.dman);
	}
	
	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}
	
	public Frame getFrame() {
		return float_frame;
	}
	
	/**
	 * Requires createGUI to have run, since plate_list, chooser_win and chooser_pane are used
	 * directly. createNotices must come before the two registrations that read submit_chooser. The
	 * frame == null guard keeps the floating frame from being built and added to the window
	 * manager twice.
	 */
	public void initialise() {
		if (frame == null) {
			if (asFrame) {
				frame = getUserApp().getUserAppVessel().getContentFrame();
				
				// Element 1 of this image set becomes the frame icon.
				Image[] iia_TinyIcons = SSImages.getUserAppImageSet(1000);
				
				float_frame = new BFrame(LabelKit.getLabel (11100));
				float_frame.add(this, "Center");
				float_frame.setBackground(SSConstants.TRANSIENT_BG);
				float_frame.setForeground(SSConstants.TRANSIENT_FG);
				float_frame.setIconImage (iia_TinyIcons[1]);
				float_frame.pack();
			}
			getUserApp().getTaskManager().getWindowManager().addWindow (float_frame);
		}
		
		plate_list.setDNDManager(getUserApp().getTaskManager().getDNDManager());
		plate_list.setVirtualPress(this);
		getUserApp().getTaskManager().getWindowManager().addWindow (chooser_win);
		getUserApp().addColourChangedListener(chooser_pane);
		createNotices();
		
		getUserApp().addUserAppComponent ((UserAppComponent)
				submit_chooser.getContent());
		getUserApp().addConfigChangedListener ((ConfigChangedListener)
				submit_chooser.getContent());
		createWizPanels();
	}
	
	/**
	 * Centres the floating frame on the content frame each time it is shown or hidden; frame is
	 * non-null here because both frames are set in the same branch of initialise.
	 */
	public void setVisible(boolean bool) {
		if (float_frame != null) {
			float_frame.setLocation (ImageProcessor.getCenteringPoint
					(frame.getLocation(), frame.getSize(), this.getSize()));
			float_frame.setVisible(bool);
		}
		else super.setVisible(bool);
	}
	
	/**
	 * Resets for the next use: the plates and the RIP are dropped, and hiding the submit dialog
	 * releases any updating flag it held.
	 */
	public void dismiss() {
		if (float_frame != null) float_frame.setVisible(false);
		plate_list.clear();
		rip=null;
		if (submit_chooser!=null) {
			submit_chooser.setVisible(false);
			if (isUpdating()) setUpdating(false);
		}
	}
	
	/**
	 * Uses the same mode value as the cyan press but passes false where drops pass true; a null
	 * job just clears the list.
	 */
	public void summon(RIPJOB input_ripjob) {
		if (input_ripjob != null) plate_list.addPlates(2, input_ripjob.getPlates(), false);
		else plate_list.clear();
		setVisible(true);
	}
	
	/**
	 * Each window is nulled after disposal, so a second call skips what the first released.
	 */
	public void dispose() {
		if (float_frame != null) {
			float_frame.dispose();
			float_frame = null;
		}
		if (chooser_win != null) {
			chooser_win.dispose();
			chooser_win = null;
		}
		if (submit_chooser != null) {
			submit_chooser.clearClientData();
			submit_chooser.dispose();
			getUserApp().removeUserAppComponent
				((UserAppComponent) submit_chooser.getContent());
			getUserApp().removeConfigChangedListener
				((ConfigChangedListener) submit_chooser.getContent());
			submit_chooser = null;
		}
	}
	
	/**
	 * rip must be non-null when the floating frame exists, because its display_name goes into the
	 * title.
	 */
	public void setRIP(DATAINFO rip) {
		this.rip = rip;
		plate_list.setRIP(this.rip);
		if (float_frame != null) float_frame.setTitle
			(LabelKit.getLabel (11100)
				+ ": \"" + this.rip.display_name + "\"");
	}
	
	public DATAINFO getRIP() {
		return this.rip;
	}
	
	/**
	 * Ignores lists for any RIP other than the current one, so a late reply for a previous RIP
	 * cannot replace the job list goPrint checks.
	 */
	public synchronized void setRIPJOBList(DATAINFO rip, Vector root) {
		if (rip != null && this.rip != null && this.rip.db_sskey.sameAs(rip.db_sskey))
			this.rj_vec = root;
	}
	
	public RIPJOB getResult() {
		return this.result;
	}
	
	public BList getDNDBList() {
		return plate_list;
	}
	
	/**
	 * Seven columns: a 1x1 canvas, the five presses, then an empty label whose column weight of
	 * 1.0 takes all spare width, keeping the presses packed to the left.
	 */
	private final BPanel createPressPanel() {
		
		GridBagLayout gb = new GridBagLayout();
		double[] rw = { 0.0 };
		double[] cw = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
		gb.rowWeights = rw; gb.columnWeights = cw;
		BPanel panel = new BPanel(gb);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0,0,0,0);
		gbc.fill = GridBagConstraints.NONE;
		int x = 0;
		gbc.gridx = x; gbc.gridy = 0;
		
		// blind space ---
		Component blind = new Canvas();
		blind.setSize(new Dimension(1, 1));
		gbc.gridx = x++;
		gb.setConstraints(blind, gbc);
		panel.add(blind);
		
		// Press modes run 2, 3, 4, 5 for C, M, Y, K and 8 for the special press.
		c_press = new DropPress(this, SSImages.getCyanPressImageTriplet(), 2);
		gbc.gridx = x++;
		gb.setConstraints(c_press, gbc);
		panel.add(c_press);
		
		m_press = new DropPress(this, SSImages.getMagentaPressImageTriplet(), 3);
		gbc.gridx = x++;
		gb.setConstraints(m_press, gbc);
		panel.add(m_press);
		
		y_press = new DropPress(this, SSImages.getYellowPressImageTriplet(), 4);
		gbc.gridx = x++;
		gb.setConstraints(y_press, gbc);
		panel.add(y_press);
		
		k_press = new DropPress(this, SSImages.getBlackPressImageTriplet(), 5);
		gbc.gridx = x++;
		gb.setConstraints(k_press, gbc);
		panel.add(k_press);
		
		s_press = new DropPress(this, SSImages.getSpecialPressImageTriplet(), 8);
		gbc.gridx = x++;
		gb.setConstraints(s_press, gbc);
		panel.add(s_press);
        
        Label land = new Label ("");
        gbc.gridx = x++;
        gb.setConstraints(land, gbc);
        panel.add(land);
		
		return panel;
	}
	
	/**
	 * Built once. Each wizard pairs a button that carries on the submit (1300 reruns goPrint, 1303
	 * opens the dialog directly) with a button 2 whose listener branch calls showContent.
	 */
	private final void createWizPanels() {
		if (printable_wiz == null) {
			printable_wiz = new BPanel(new GridLayout(1, 2, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
			printable_wiz.add (ActionKit.createButton (1300, action_listener));
			printable_wiz.add (ActionKit.createButton (2, action_listener));
		}
		if (jobs_na_wiz == null) {
			jobs_na_wiz = new BPanel(new GridLayout(1, 2, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
			jobs_na_wiz.add (ActionKit.createButton (1303, action_listener));
			jobs_na_wiz.add (ActionKit.createButton (2, action_listener));
		}
	}
	
	/**
	 * The dialog is parented to the content frame and reports to action_listener, which reads its
	 * result in the SubmitChooser branch.
	 */
	private final void createNotices() {
		if (submit_chooser == null) {
			submit_chooser = new SubmitChooser (getUserApp().getUserAppVessel().getContentFrame());
			submit_chooser.setMode(10);
			submit_chooser.addActionListener(action_listener);
		}
	}
	
	/**
	 * Two rows of four cells. The first column holds a label or filler at zero weight, and the
	 * three button columns share spare width equally. The listener's CMD_ branches use the same
	 * numbers as these buttons.
	 */
	private final BPanel createToolsPanel() {
		
		GridBagLayout gb = new GridBagLayout();
		double[] rw = { 0.0, 0.0, 0.0 };
		double[] cw = { 0.0, 1.0, 1.0, 1.0 };
		gb.rowWeights = rw; gb.columnWeights = cw;
		
		BPanel panel = new BPanel(gb);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4,4,4,4);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		int x = 0;
		
		// Header ===========================================
		gbc.gridx = x; gbc.gridy = 0;
		Label select_label = LabelKit.createLabel
			(400, true, true);
		gbc.gridx = x++; gb.setConstraints(select_label, gbc);
		panel.add(select_label);
		
		BButton select_button = ActionKit.createButton
			(3, action_listener);
		gbc.gridx = x++;
		gb.setConstraints(select_button, gbc);
		panel.add(select_button);
		chooser_button = select_button;
			// Starts disabled; updateButtonState enables the three buttons as the selection and
			// plate colours allow.
			chooser_button.setEnabled(false);
		
		BButton restore_button = ActionKit.createButton
			(22,  action_listener);
		gbc.gridx = x++;
		gb.setConstraints(restore_button, gbc);
		panel.add(restore_button);
		revert_button = restore_button;
			revert_button.setEnabled(false);
		
		BButton submit_but = ActionKit.createButton(27, action_listener);
		gbc.gridx = x++;
		gb.setConstraints(submit_but, gbc);
		panel.add(submit_but);
		submit_button = submit_but;
			submit_button.setEnabled(false);
		x=0; gbc.gridy = 1;
		
		// Footer ===========================================
		
		gbc.gridx = x; 
			Label piller = new Label("");
		gbc.gridx = x++; gb.setConstraints(piller, gbc);
		panel.add(piller);
		
		BButton clear_button = ActionKit.createButton
			(1301,  action_listener);
		gbc.gridx = x++;
		gb.setConstraints(clear_button, gbc);
		panel.add(clear_button);
		
		BButton clearall_button = ActionKit.createButton (1302,  action_listener);
		gbc.gridx = x++;
		gb.setConstraints(clearall_button, gbc);
		panel.add(clearall_button);
        
        Component quit_button = ActionKit.createButton (10, action_listener);
		quit_button.setFont (SSConstants.boldFont);
		gbc.gridx = x++;
		gb.setConstraints(quit_button, gbc);
		panel.add(quit_button);
		
		return panel;
	}
	
	/**
	 * Stacks presses, plate list and tools vertically; only the list row has weight, so it alone
	 * grows with the window. Also builds the colour chooser window, which is not part of the
	 * returned panel.
	 */
	private final BPanel createGUI() {
		
		GridBagLayout gb = new GridBagLayout();
		double[] rw = { 0.0, 1.0, 0.0 };
		double[] cw = { 1.0 };
		gb.rowWeights = rw; gb.columnWeights = cw;
		
		BPanel panel = new BPanel(gb);
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		int y = 0;
		gbc.gridx = 0; gbc.gridy = y;
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		
		BPanel press_panel = createPressPanel();
		gbc.gridy = y++; gb.setConstraints(press_panel, gbc);
		panel.add(press_panel);
		
		
		plate_list = new PlateList();
		plate_list.addActionListener(action_listener);
		plate_list.setDoubleClick(true);
		plate_list.setHeaderWidth(500);
		plate_list.setVisibleRowCount(8);
		SinglePlate_Painter ssp = new SinglePlate_Painter(plate_list);
		ssp.setPaintMode(SinglePlate_Painter.REMAP_PLATES);
		plate_list.setPainter(ssp);
		plate_model = (DefaultDataModel) plate_list.getDataModel();
		// Same flavour the DropPress areas are built with, so plates dragged from this list match
		// their drop checks.
		plate_model.setContentDataFlavor(new DataFlavor(plate_class!=null ? plate_class : (plate_class=classClass("ss.util.SinglePlate")), ""));
		
		((DefaultSelectionModel) plate_list.getSelectionModel()).setSelectionMode(1);
		gbc.insets = SSConstants.INSETS_GAP_TLxR;
		gbc.gridy = y++; gb.setConstraints(plate_list, gbc); 
		panel.add(plate_list);
		
		BPanel tools_panel = createToolsPanel();
		gbc.insets = SSConstants.INSETS_NONE;
		gbc.gridy=y++; gb.setConstraints(tools_panel, gbc);
		panel.add(tools_panel);
		
		chooser_win = new ComboColourWindow(ComboColourWindow.CHOOSE, true);
		chooser_win.addActionListener(action_listener);
		chooser_pane = (ComboColourChooser) chooser_win.getUserAppComponent();
		// Read-only chooser: the user picks a colour for the selected plate but cannot edit the
		// palette.
		chooser_pane.setEditable(false);
		chooser_list = chooser_pane.dndBList;
		chooser_list.addActionListener(action_listener);
		SSCOMBOCOLOUR_Painter sscp = new SSCOMBOCOLOUR_Painter(chooser_list);
		sscp.setPaintMode(SSCOMBOCOLOUR_Painter.BRIEF);
		chooser_list.setPainter(sscp);
		
		return panel;
	}
	
	public ComboColourWindow getChooserWin() {
		return this.chooser_win;
	}
	
	/**
	 * Each plate must be backed by the current job list. A plate with one of the four listed
	 * outputplane values passes only in rows 0 to 3. Any other plate passes only if its job id
	 * matches a RIPJOB in rj_vec. The first plate that fails stops the loop and shows error 382
	 * with jobs_na_wiz, whose 1303 button opens the submit dialog anyway.
	 */
	private final void goPrint() {
		setUpdating (true);
		boolean errored = false;
		if (rj_vec == null) errored = true;
		else if (rj_vec.size() == 0) errored = true;
		else {
			// check if they're present
			for (int i=0; i < plate_model.getSize(); i++) {
				SinglePlate P = (SinglePlate) plate_model.get(i);
				
				boolean present = false;
				
				if (P.outputplane==-40000 || P.outputplane==-40001 || P.outputplane==-40002 || P.outputplane==-40003) {
					if (i<=3) present = true;
				}
				else {
					for (int j=0; j<rj_vec.size(); j++) {
						RIPJOB rjob = (RIPJOB) rj_vec.elementAt(j);
						if (P.job.jobid==rjob.jobid) {
							present = true;
							break;
						}
					}
				}
				if (!present) {
					errored = true;
					break;
				}
			}
		}
		
		if (errored) {
			setUpdating (false);
			CallbackInfo cbi = new CallbackInfo (382);
			ErrorBundle B = ClientErrorKit.getErrorBundle(cbi);
			if (B != null) {
				B.wizard = jobs_na_wiz;
				displayError(B);
			}
		}
		else {
			setUpdating (true);
			submit_chooser.setJobName (this.plate_list.getJobName());
			submit_chooser.setVisible(true);
		}
		setUpdating (false);
	}
	
	public final static int PRINTABLE_OK = 0;
	public final static int PRINTABLE_HAVEINTERNAL = 1;
	public final static int NOT_PRINTABLE = 2;
	
	/**
	 * Only rows 4 onwards are checked. Flag 0x10 marks internal, while flag 8 ends the scan with
	 * NOT_PRINTABLE. Because of the else, a row with both bits counts as internal. Example: row 4
	 * has 0x10 and row 5 has 8, giving NOT_PRINTABLE; with row 5 unflagged the result is
	 * PRINTABLE_HAVEINTERNAL. An empty list is NOT_PRINTABLE.
	 */
	private final int getPrintableStatus() {
		DefaultDataModel ddm = (DefaultDataModel) plate_list.getDataModel();
		boolean retval = false, flag_internal = false;
		if (!plate_list.isClear()) {
			if (ddm.getSize() > 3) {
				for (int i=4; i < ddm.getSize(); i++) {
					SinglePlate sp = (SinglePlate) ddm.get(i);
					CMYKCOLOUR cc = sp.getCMYKCOLOUR();
					if ((cc.flags&0x10)!=0) flag_internal = true;
					else if ((cc.flags&8)!=0) {
						retval = true;
						break;
					}
				}
			}
		}
		else return NOT_PRINTABLE;
		if (retval) return NOT_PRINTABLE;
		else if (flag_internal) return PRINTABLE_HAVEINTERNAL;
		else return PRINTABLE_OK;
	}
	
	/**
	 * Only the first selected row decides the colour buttons, and rows 0 to 3 never enable them.
	 * The submit font shows the printable status: italic for internal colours, plain otherwise.
	 */
	public void updateButtonState (int[] rows) {
		boolean enabled = false;
		if(rows != null) { if (rows[0] > 3) enabled = true; }
		this.chooser_button.setEnabled(enabled);
		this.revert_button.setEnabled(enabled);
		
		switch (this.getPrintableStatus()) {
			case PRINTABLE_OK:
				this.submit_button.setEnabled(true);
				this.submit_button.setFont (SSConstants.plainFont);
				break;
			case PRINTABLE_HAVEINTERNAL:
				this.submit_button.setEnabled(true);
				this.submit_button.setFont (SSConstants.italicFont);
				break;
			case NOT_PRINTABLE:
				this.submit_button.setEnabled(false);
				this.submit_button.setFont (SSConstants.plainFont);
				break;
			default:
				this.submit_button.setEnabled(false);
				this.submit_button.setFont (SSConstants.plainFont);
		}
	}
	
	/**
	 * Builds one SSJOB from the list's page and the dialog's name and copy count. It then
	 * resubmits it once per target, changing only pagesetup. An error response sets the generic OK
	 * wizard and returns false. A first callback datum other than 1 ends the loop early with true.
	 */
	private final boolean COMM_submit() {
		boolean ok = true;
		CallbackInfo cbi = new CallbackInfo();
		if (submit_vec != null) {
			Integer copies = (Integer) submit_vec.firstElement();
			SSJOB job = new SSJOB();
			RIPJOBPAGE page = plate_list.getRIPJOBPAGE();
			job.name = submit_chooser.getJobName();
			job.copies = copies.intValue();
			job.originator = getUserApp().getAppName();
			job.size = page.size;
			job.inputfilter = rip.db_sskey;
			job.inputpage = new Vector(1);
			job.inputpage.addElement(page);
			job.jobtype = plate_list.getJobType();
			plate_list.finaliseSSJOB(job);
			
			// element 0 holds the copy count, the rest are the targets to submit to
			for (int i=1; i < submit_vec.size(); i++) {
				DATAINFO target = (DATAINFO) submit_vec.elementAt(i);
				job.pagesetup = target.db_sskey;
				cbi.resetPairs();
				cbi.addPair("$JOBNAME$", job.name);
				// Targets whose packettype is 11 pass true as the second argument.
				getCommClient().submitJob(job, target.packettype == 11, cbi);
				if (CallbackInfo.checkResponse(cbi, false, this) != null) {
					setWizard(get_GenericOK_Wizard(action_listener));
					return false;
				}
				if (((Integer) cbi.getCallbackData().firstElement()).intValue() != 1) return ok;
				getUserApp().setMessage(MessageKit.getMessage(8));
				// Dismissed on the event thread, where the submit dialog is still hiding itself:
				// both rebuild its list.
				if (ok && DISMISS_ON_SUBMIT) java.awt.EventQueue.invokeLater(new Runnable() { public void run() { dismiss(); } });
			}
		}
		return ok;
	}
	
	/**
	 * Holds the latest selection and selected plate between events. sscol keeps the last colour
	 * taken from the chooser and seeds the window the next time it opens.
	 */
	private class UserActionListener implements ActionListener {
		int[] selected, selected_specials;
		BButton button;
		BList blist;
		ComboColourWindow combo_win;
		DefaultDataModel ddm, ddm_specials;
		SinglePlate sp;
		Notice n;
		SSCOMBOCOLOUR sscol = new SSCOMBOCOLOUR();
		String acom = null;
		ErrorBundle eb;
		CallbackInfo cbi;
		
		/**
		 * Opens the chooser only for a selected row past the fourth. The updating flag it sets is
		 * cleared when the window reports back through the ComboColourWindow branch.
		 */
		private final void showWin(ComboColourWindow cc) {
			if (this.selected != null) {
				if (this.selected[0] > 3) {
					setUpdating (true);
					cc.setFrame (VirtualPress.this.float_frame);
					if (this.sp != null) cc.setComboColour(sscol);
					else cc.setComboColour(null);
					cc.setVisible(true);
				}
			}
		}
		
		/**
		 * Selection and plate are re-read only when not updating. Dialog and colour-window results
		 * arrive while updating, so they still see the row selected when that window was opened.
		 */
		public void actionPerformed (ActionEvent ae) {
			if (!isUpdating()) {
				selected = plate_list.getSelectionModel().getSelected();
				ddm = (DefaultDataModel) plate_list.getDataModel();
				if (selected!=null) sp = (SinglePlate) ddm.get(selected[0]);
				else sp = null;
				
				if (ae.getSource() instanceof BList) {
					this.blist = (BList) ae.getSource();
					if (this.blist == plate_list) {
						if (ae.getActionCommand().equals ("COUPLE_OF_CLICKS")) {
							if (sp != null) showWin(chooser_win);
						}
					}
				}
				else if (ae.getSource() instanceof BButton) {
					this.button = (BButton) ae.getSource();
					acom = button.getActionCommand();
					if (acom != null) {
						if (acom.equals ("CMD_3")) {
							showWin(chooser_win);
						}
						else if (acom.equals ("CMD_22")) {
							if (sp != null && selected[0] > 3) {
								sp.setCMYKCOLOUR((CMYKCOLOUR) sp.old_cmyk_colour.clone());
								// the restored colour keeps the plane of the row the plate is in now
								sp.getCMYKCOLOUR().id = sp.new_outputplane;
								ddm.set(sp, selected[0]);
							}
						}
						else if (acom.equals ("CMD_27")) {
							// Holding Ctrl while clicking submit keeps the press open after a
							// successful submit.
							VirtualPress.DISMISS_ON_SUBMIT = (ae.getModifiers()
									& ActionEvent.CTRL_MASK) == 0;
							
							// Internal colours show error 381 with printable_wiz, whose 1300
							// button goes on to goPrint. NOT_PRINTABLE does nothing here.
							if (getPrintableStatus() ==
								PRINTABLE_HAVEINTERNAL) {
								cbi = new CallbackInfo (381);
								eb = ClientErrorKit
									.getErrorBundle (cbi);
								if (eb != null) {
									eb.wizard =
										printable_wiz;
									displayError(eb);
								}
							}
							else if (getPrintableStatus() == PRINTABLE_OK) goPrint();
						}
						else if (acom.equals ("CMD_1301")) {
							plate_list.clear(selected);
						}
						else if (acom.equals ("CMD_1302")) {
							plate_list.clear();
						}
						else if (acom.equals ("CMD_10")) {
							VirtualPress.this.dismiss();
						}
						else if (acom.equals ("CMD_1300")) {
							VirtualPress.this.goPrint();
						}
						else if (acom.equals ("CMD_1303")) {
							setUpdating (true);
							submit_chooser.setJobName (plate_list.getJobName());
							submit_chooser.setVisible(true);						
						}
						else if (acom.equals ("CMD_2")) {
							showContent();
						}
						else if (acom.equals ("CMD_1103")) {
							showContent();
						}
					}
				}
			}
			// Results from the submit dialog and the colour window are handled even while
			// updating. Each clears, or for a submit leaves to its thread, the flag that goPrint,
			// CMD_1303 or showWin set.
			if (ae.getSource() instanceof SubmitChooser) {
				submit_vec = (Vector) submit_chooser.getResult();
				if (submit_vec != null) {
					// The submit runs off the event thread at minimum priority. With
					// runs_with_lock true, the thread takes over the updating flag until it ends.
					comm_T = new CommActionThread (VirtualPress.this, COMM_VP_SUBMIT, true);
					comm_T.start();
				}
				else setUpdating (false);
			}
			else if (ae.getSource() instanceof ComboColourWindow) {
				this.combo_win = (ComboColourWindow) ae.getSource();
				if (this.combo_win.getResult() != null) {
					// The chooser's values are copied into the plate's existing CMYKCOLOUR. Bit 8
					// is cleared so this row no longer makes getPrintableStatus return
					// NOT_PRINTABLE.
					this.sscol = (SSCOMBOCOLOUR) this.combo_win.getResult();
					// APPLY NEW CMYK COLOURS !!!
					
					CMYKCOLOUR temp_cmyk = this.sp.getCMYKCOLOUR();
					
					boolean was_internal_color = ((temp_cmyk.flags&0x10) != 0);
					
					temp_cmyk.flags = this.sscol.flags;
					temp_cmyk.flags = temp_cmyk.flags & ~8;
					temp_cmyk.name = this.sscol.name;
					temp_cmyk.rgb = this.sscol.rgb;
					temp_cmyk.l = this.sscol.l;
					temp_cmyk.a = this.sscol.a;
					temp_cmyk.b = this.sscol.b;
					
					// Unpacks one byte per channel, high byte first: cmyk 0x11223344 gives c=0x11,
					// m=0x22, y=0x33, k=0x44.
					temp_cmyk.c = (char) ((((this.sscol.cmyk & 0xFF000000L) >>> 24)));
					temp_cmyk.m = (char) ((((this.sscol.cmyk & 0x00FF0000L) >>> 16)));
					temp_cmyk.y = (char) ((((this.sscol.cmyk & 0x0000FF00L) >>> 8)));
					temp_cmyk.k = (char) ((((this.sscol.cmyk & 0x000000FFL)    )));
					
					sp.setCMYKCOLOUR(temp_cmyk);
					
					ddm.set(sp, this.selected[0]);
				}
				setUpdating (false);
			}
			// Runs after every event, including the skipped ones, so the buttons follow the
			// current selection and plate colours.
			updateButtonState(plate_list.getSelectionModel().getSelected());
			
		}
	}
	
	/**
	 * Cached Class for SinglePlate, loaded on first use by createGUI or a DropPress constructor.
	 */
	private static Class plate_class;

	/**
	 * Turns a failed lookup into NoClassDefFoundError so callers need not catch a checked
	 * exception.
	 */
	static Class classClass(String name) throws NoClassDefFoundError {
		try { return Class.forName(name); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
	
	/**
	 * The only action CommActionThread handles.
	 */
	protected static final int COMM_VP_SUBMIT = 0;
	
	protected static class CommActionThread extends Thread {
		private int comm_action = COMM_VP_SUBMIT;
		private boolean runs_with_lock = false;
		private final VirtualPress vp;
		
		public void run() {
			// With runs_with_lock the flag the submit dialog set is held until here. It is cleared
			// on the event thread, after any dismiss the submit queued there, which clears it too.
			switch (comm_action) {
				case COMM_VP_SUBMIT:
					vp.COMM_submit();
					break;
			}
			if (runs_with_lock) java.awt.EventQueue.invokeLater(new Runnable() { public void run() { if (vp.isUpdating()) vp.setUpdating (false); } });
		}
		
		/**
		 * The final values come from the arguments; the thread runs at minimum priority so the
		 * submit does not compete with the GUI.
		 */
		public CommActionThread(VirtualPress vp, int comm_action, boolean runs_with_lock) {
			this.vp = vp;
			this.comm_action = COMM_VP_SUBMIT;
			this.runs_with_lock = false;
			setPriority (MIN_PRIORITY);
			this.runs_with_lock = runs_with_lock;
			this.comm_action = comm_action;
		}
	}
	
	/**
	 * Drop target for one press column. A plate set is accepted only as a move, and only when it
	 * comes from the RIP this VirtualPress currently shows.
	 */
	private static class DropPress extends DropArea {
		private int press_mode;
		private final VirtualPress owner;
		
		public int isDroppable (DragSourceDragEvent dsde) {
			Vector v;
			if ((v = checkTransferable(dsde)) != null) {
				// Only the first dragged plate's source RIP is compared with the owner's current
				// RIP.
				if (((SinglePlate) v.firstElement()).source_rip.db_sskey.sameAs (owner.rip.db_sskey)) return DnDConstants.ACTION_MOVE;
				else return DnDConstants.ACTION_NONE;
			}
			return DnDConstants.ACTION_NONE;
		}
		
		/**
		 * Unlike isDroppable, this does not compare RIPs; it adds the plates under this press's
		 * mode.
		 */
		public int processDrop(DragSourceDragEvent dsde) {
			Vector v;
			if ((v = checkTransferable (dsde)) != null) {
				owner.plate_list.addPlates (press_mode, v, true);
				return DnDConstants.ACTION_MOVE;
			}
			return DnDConstants.ACTION_NONE;
		}
		
		public DropPress (VirtualPress owner, Image[] iia, int press_mode) {
			super (iia,
				new DataFlavor (plate_class!=null ? plate_class : (plate_class=classClass("ss.util.SinglePlate")), ""));
			this.owner = owner;
			this.press_mode = press_mode;
		}
	}
	
	/**
	 * Builds the whole GUI at once; initialise must still be called before use.
	 */
	public VirtualPress(boolean asFrame) {
		super (200);
		this.asFrame = asFrame;
		setContent (createGUI());
	}
}
