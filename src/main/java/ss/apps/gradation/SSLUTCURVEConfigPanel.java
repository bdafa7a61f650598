/*
 * Edits a set of six tone curves (cyan, magenta, yellow, black on one tab; orange and green on a
 * second) through one CurveCanvas per curve, and loads and stores that set through the comm
 * client. The constructor builds the tabbed content, then the toolbar and tool menu, then calls
 * unload so the editor starts blank. The assign methods swap prebuilt GridBagLayouts into the two
 * tab panels and record the last big curve and view mode, so leaving the "user_dotgain" directory
 * can restore them. Load, save, save-as, rename, new and delete each run on a fresh
 * CommActionThread, which calls the matching COMM_ method; those methods rebind the canvases to
 * the curves of the shared lutcurve. cmykog_notice exists only after initialise, and COMM_load,
 * setCurrentDirectory and the CMD_1500 command use it without a null check.
 */
package ss.apps.gradation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import ss.apps.AbstractEditor;
import ss.apps.UserAppLook;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BPanel;
import ss.awt.TabPanel;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.SSKNOT;
import ss.data.SSLUTCURVE;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;
import ss.guikits.ClientErrorKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.ErrorBundle;

/**
 * This is the main panel UI module for SSLUTCURVE Editing.
 * <p>
 * This UI handles the SSLUTCURVE Tone Curve Editor, providing means for the
 * SSLUTCURVE's curves to be modified. It also lets you trace the LUTs using
 * the Light Table.
 * <p>
 * The user can switch from a view of all tone curves to a big view of one
 * tone curve.
 */
public class SSLUTCURVEConfigPanel extends AbstractEditor {
	/**
	 * The curve set being edited, or null when nothing is loaded; its curves 2 to 7 are what the
	 * canvases display, and its LUT arrays feed the Light Table trace.
	 */
	private SSLUTCURVE lutcurve;

	/**
	 * Built lazily by initialise and shared by all six canvases; setCurrentDirectory switches its
	 * dotgain flag, and COMM_load and unload hand it the current lutcurve.
	 */
	private CurveEvaluationNotice cmykog_notice;

	/**
	 * One canvas per curve: c, m, y and k are placed in cmyk_editor_panel, o and g in
	 * og_editor_panel, by the assign methods.
	 */
	private CurveCanvas c_canvas;
	private CurveCanvas m_canvas;
	private CurveCanvas y_canvas;
	private CurveCanvas k_canvas;
	private CurveCanvas o_canvas;
	private CurveCanvas g_canvas;

	/**
	 * A single instance of each listener serves every canvas and button, so the handlers tell
	 * sources apart by object identity or by action command.
	 */
	private UserActionListener action_listener = new UserActionListener();
	private UserMouseListener mouse_listener = new UserMouseListener();
	private UserMouseMotionListener mousemotion_listener = new UserMouseMotionListener();
	private UserItemListener item_listener = new UserItemListener();

	private DNDManager dman;
	private UserAppLook appLook;

	private Menu toolmenu;
	private BButton viewbig_button;
	private BButton viewfour_button;
	private BButton luttrace_button;

	private Label toolbar_label;
	private BPanel toolbar;

	private BPanel cmyk_editor_panel;
	private BPanel og_editor_panel;

	private TabPanel tab_panel;

	private int INDEX_CMYK = 0;
	private int INDEX_OG = 1;

	/** The last way of looking at Non Dotgain Curves (viewbig or viewfour) */
	private int last_non_dotgain_view = 1502;

	/** The last curve that was being viewed */
	int last_view_big = 2;
	/**
	 * The last way of looking at Non Dotgain Curves (viewbig or viewfour) for
	 * the orange and green curves
	 */
	private int last_non_dotgain_view_OG = 1502;

	/**
	 * Curve number (6 or 7) last shown large on the orange/green tab; it starts at 6 to match the
	 * first layout built by createOGPanel.
	 */
	int last_view_big_OG = 6;

	/**
	 * Each layout is built on first use by its assign method and then reused, so its weights and
	 * minimum sizes are set once only.
	 */
	private GridBagLayout viewBigGB;
	private GridBagLayout viewFourGB;
	private GridBagLayout viewDotGainGB;

	private GridBagLayout viewBigGB_OG;
	private GridBagLayout viewFourGB_OG;

	/**
	 * The first part of message to use when displaying input coordinates
	 * information
	 */
	private String WORD_INPUT = LabelKit.getLabel(155) + ": ";
	/**
	 * The first part of message to use when displaying output coordinates
	 * information
	 */
	private String WORD_OUTPUT = LabelKit.getLabel(225) + ": ";

	/**
	 * Holds the most recently started background action; each post method overwrites it with a new
	 * thread.
	 */
	private CommActionThread comm_T = null;

	public void setDNDManager(DNDManager dman) {
		this.dman = dman;
	}

	public void setUserAppLook(UserAppLook appLook) {
		this.appLook = appLook;
	}

	/**
	 * Releases the shared notice; a later initialise sees null and builds a new one.
	 */
	public void dispose() {
		cmykog_notice.dispose();
		cmykog_notice = null;
	}

	public void initialise() {
		// The null guard keeps repeated calls from creating a second notice; the canvases it is
		// attached to already exist because the constructor builds them.
		if (cmykog_notice == null) {
			cmykog_notice = new CurveEvaluationNotice(getUserApp()
					.getUserAppVessel().getContentFrame());
			cmykog_notice.setAutofrontEnabled(false);
			cmykog_notice.setSSLUTCURVE(lutcurve);
			c_canvas.setCurveEvaluationNotice(cmykog_notice);
			m_canvas.setCurveEvaluationNotice(cmykog_notice);
			y_canvas.setCurveEvaluationNotice(cmykog_notice);
			k_canvas.setCurveEvaluationNotice(cmykog_notice);
			o_canvas.setCurveEvaluationNotice(cmykog_notice);
			g_canvas.setCurveEvaluationNotice(cmykog_notice);
		}
	} // end initialise

	/**
	 * Builds the tool menu; its two items and the submenu report to the same action_listener that
	 * handles the toolbar buttons.
	 */
	private final Menu createToolMenu() {
		Menu tmenu = ActionKit.createMenu(50001, null);
		tmenu.add(ActionKit.createMenuItem(1501, action_listener));

		tmenu.add(ActionKit.createMenuItem(1500, action_listener));

		Menu tmodes = ActionKit.createMenu(1506, action_listener);
		tmodes.setFont(SSConstants.plainFont);
		tmenu.add(tmodes);
		return tmenu;
	}

	/**
	 * Controls the availability of the items on the tool menu
	 * 
	 * @param state
	 *            false for disabled, true for enabled
	 */
	public void setToolMenuNBarEnabled(boolean state) {
		// Returns early until the constructor has built the menu; the buttons are built just
		// before the menu, so once toolmenu exists they do too.
		if (toolmenu == null)
			return;
		int miC = toolmenu.getItemCount();
		for (int i = 0; i < miC; i++)
			toolmenu.getItem(i).setEnabled(state);
		viewbig_button.setEnabled(state);
		viewfour_button.setEnabled(state);
		luttrace_button.setEnabled(state);
		return;
	} // end setToolMenuNBarEnabled

	/**
	 * Lays out a label across all three columns in row 0 and one button per column in row 1; equal
	 * column weights share extra width evenly among the buttons.
	 */
	private final BPanel createToolBar() {
		GridBagLayout tb_GB1 = new GridBagLayout();
		double[] row_w = { 0.0, 0.0 };
		double[] col_w = { 1.0, 1.0, 1.0 };
		tb_GB1.rowWeights = row_w;
		tb_GB1.columnWeights = col_w;
		BPanel tb_panel = new BPanel(tb_GB1);
		GridBagConstraints gb1_gbc = new GridBagConstraints();
		gb1_gbc.anchor = GridBagConstraints.WEST;
		gb1_gbc.fill = GridBagConstraints.HORIZONTAL;
		gb1_gbc.insets = SSConstants.INSETS_NONE;
		gb1_gbc.gridy = 0;
		gb1_gbc.gridx = 0;
		gb1_gbc.gridwidth = 3;
		toolbar_label = LabelKit.createLabel(11802, true, true);
		tb_GB1.setConstraints(toolbar_label, gb1_gbc);
		tb_panel.add(toolbar_label);
		gb1_gbc.gridy = 1;
		gb1_gbc.gridwidth = 1;
		viewbig_button = new BButton(SSImages.getGradationViewBigImage());
		viewbig_button.setHorizontalAlignment(13);
		// These command strings are matched in UserActionListener: CMD_1502 big view, CMD_1503
		// four view, CMD_1501 Light Table toggle.
		viewbig_button.setActionCommand("CMD_1502");
		viewbig_button.addActionListener(action_listener);
		gb1_gbc.gridx = 0;
		tb_GB1.setConstraints(viewbig_button, gb1_gbc);
		tb_panel.add(viewbig_button);
		viewfour_button = new BButton(SSImages.getGradationViewFourImage());
		viewfour_button.setHorizontalAlignment(13);
		viewfour_button.setActionCommand("CMD_1503");
		viewfour_button.addActionListener(action_listener);
		gb1_gbc.gridx = 1;
		tb_GB1.setConstraints(viewfour_button, gb1_gbc);
		tb_panel.add(viewfour_button);
		luttrace_button = new BButton(SSImages.getGradationLightTableImage());
		luttrace_button.setHorizontalAlignment(13);
		luttrace_button.setActionCommand("CMD_1501");
		luttrace_button.addActionListener(action_listener);
		gb1_gbc.gridx = 2;
		tb_GB1.setConstraints(luttrace_button, gb1_gbc);
		tb_panel.add(luttrace_button);
		return tb_panel;
	} // end createToolBar

	/**
	 * Builds the orange and green canvases wired to the same three listeners as the CMYK ones, and
	 * starts the tab in big view with orange (6) large.
	 */
	private final BPanel createOGPanel() {
		o_canvas = new CurveCanvas();
		g_canvas = new CurveCanvas();
		o_canvas.setFont(SSConstants.plainFont);
		o_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		o_canvas.addActionListener(action_listener);
		o_canvas.addMouseMotionListener(mousemotion_listener);
		o_canvas.addMouseListener(mouse_listener);
		g_canvas.setFont(SSConstants.plainFont);
		g_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		g_canvas.addActionListener(action_listener);
		g_canvas.addMouseMotionListener(mousemotion_listener);
		g_canvas.addMouseListener(mouse_listener);

		og_editor_panel = new BPanel();
		assignViewBig_OG(6);
		return og_editor_panel;
	} // end createOGPanel

	/**
	 * Builds the four CMYK canvases with shared listeners and starts the tab in big view with cyan
	 * (2) large; the panel must exist before assignViewBig fills it.
	 */
	private final BPanel createCMYKPanel() {
		c_canvas = new CurveCanvas();
		m_canvas = new CurveCanvas();
		y_canvas = new CurveCanvas();
		k_canvas = new CurveCanvas();
		c_canvas.setFont(SSConstants.plainFont);
		c_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		c_canvas.addActionListener(action_listener);
		c_canvas.addMouseMotionListener(mousemotion_listener);
		c_canvas.addMouseListener(mouse_listener);
		m_canvas.setFont(SSConstants.plainFont);
		m_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		m_canvas.addActionListener(action_listener);
		m_canvas.addMouseMotionListener(mousemotion_listener);
		m_canvas.addMouseListener(mouse_listener);
		y_canvas.setFont(SSConstants.plainFont);
		y_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		y_canvas.addActionListener(action_listener);
		y_canvas.addMouseMotionListener(mousemotion_listener);
		y_canvas.addMouseListener(mouse_listener);
		k_canvas.setFont(SSConstants.plainFont);
		k_canvas.setForeground(SSConstants.COLOR_SPECIAL);
		k_canvas.addActionListener(action_listener);
		k_canvas.addMouseMotionListener(mousemotion_listener);
		k_canvas.addMouseListener(mouse_listener);
		cmyk_editor_panel = new BPanel();
		assignViewBig(2);
		return cmyk_editor_panel;
	} // end createCMYKPanel

	/** Creates the main content panel for the SSLUTCURVE Editor */
	private final BPanel createGUI() {
		// Both tab panels must be filled before they are added as tabs; the CMYK tab is added
		// first, so it is the first tab.
		createCMYKPanel();
		createOGPanel();
		loadList(null);
		tab_panel = new TabPanel();
		tab_panel.addItemListener(item_listener);
		tab_panel.addTab(LabelKit.getLabel(75)
				+ ", "
				+ LabelKit.getLabel(171)
				+ ", "
				+ LabelKit.getLabel(425)
				+ ", "
				+ LabelKit.getLabel(35), cmyk_editor_panel);
		tab_panel.addTab(LabelKit.getLabel(471) + ", "
				+ LabelKit.getLabel(469), og_editor_panel);
		return tab_panel;
	} // createGUI

	/**
	 * Update the tone curve canvases for how close things need to be to the
	 * curve for the mouse to be close enough.
	 * 
	 * @param click_pxl_proximity
	 *            the new proximity
	 */
	public void setClickProximity(int click_pxl_proximity) {
		// Forwards the same pixel proximity to all six canvases, so every curve reacts to the
		// mouse at the same distance.
		c_canvas.setClickProximity(click_pxl_proximity);
		m_canvas.setClickProximity(click_pxl_proximity);
		y_canvas.setClickProximity(click_pxl_proximity);
		k_canvas.setClickProximity(click_pxl_proximity);
		o_canvas.setClickProximity(click_pxl_proximity);
		g_canvas.setClickProximity(click_pxl_proximity);
	} // end setClickProximity

	/**
	 * Shows one CMYK curve large across three columns and two rows, with the other three in row 2,
	 * one per column. A curve number outside 2 to 5 takes the default branch, which keeps cyan
	 * large but still stores that number in last_view_big; for example 9 shows cyan, and a later
	 * restore with 9 shows cyan again.
	 */
	private final void assignViewBig(int curve_no) {
		if (viewBigGB == null)
			createViewBigLayout();
		last_view_big = curve_no;
		Component big_comp = c_canvas;
		Component normal_comp = m_canvas;
		Component normal_comp_two = y_canvas;
		Component normal_comp_three = k_canvas;
		switch (curve_no) {
		case 2: {
			big_comp = c_canvas;
			normal_comp = m_canvas;
			normal_comp_two = y_canvas;
			normal_comp_three = k_canvas;
			break;
		}
		case 3: {
			big_comp = m_canvas;
			normal_comp = c_canvas;
			normal_comp_two = y_canvas;
			normal_comp_three = k_canvas;
			break;
		}
		case 4: {
			big_comp = y_canvas;
			normal_comp = c_canvas;
			normal_comp_two = m_canvas;
			normal_comp_three = k_canvas;
			break;
		}
		case 5: {
			big_comp = k_canvas;
			normal_comp = c_canvas;
			normal_comp_two = m_canvas;
			normal_comp_three = y_canvas;
			break;
		}
		default:
			break;
		} // end switch
		cmyk_editor_panel.removeAll();
		GridBagLayout gb = viewBigGB;
		// Recording 1502 lets setCurrentDirectory return to big view after leaving the dotgain
		// directory.
		last_non_dotgain_view = 1502;
		cmyk_editor_panel.setLayout(gb);
		int si = 4;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(si, si, si, si);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 3;
		gbc.gridheight = 2;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(big_comp, gbc);
		cmyk_editor_panel.add(big_comp);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gb.setConstraints(normal_comp, gbc);
		cmyk_editor_panel.add(normal_comp);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gb.setConstraints(normal_comp_two, gbc);
		cmyk_editor_panel.add(normal_comp_two);
		gbc.gridx = 2;
		gbc.gridy = 2;
		gb.setConstraints(normal_comp_three, gbc);
		cmyk_editor_panel.add(normal_comp_three);
		cmyk_editor_panel.invalidate();
		// Every canvas is shrunk to 20 by 20 before validate, and the layout then gives the placed
		// canvases their cell sizes.
		Dimension nd = new Dimension(20, 20);
		c_canvas.setSize(nd);
		m_canvas.setSize(nd);
		y_canvas.setSize(nd);
		k_canvas.setSize(nd);
		// Passing false puts the big and four view buttons back next to the Light Table button.
		updateToolbar(false);
		cmyk_editor_panel.validate();
	} // end creation assignViewBig

	/**
	 * Shows the four CMYK curves in a two by two grid, cyan and magenta over yellow and black, and
	 * records 1503 as the last non-dotgain mode.
	 */
	private final void assignViewFour() {
		if (viewFourGB == null)
			createViewFourLayout();
		cmyk_editor_panel.removeAll();
		GridBagLayout gb = viewFourGB;
		last_non_dotgain_view = 1503;
		cmyk_editor_panel.setLayout(gb);
		int si = 4;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(si, si, si, si);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(c_canvas, gbc);
		cmyk_editor_panel.add(c_canvas);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gb.setConstraints(m_canvas, gbc);
		cmyk_editor_panel.add(m_canvas);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gb.setConstraints(y_canvas, gbc);
		cmyk_editor_panel.add(y_canvas);
		gbc.gridx = 1;
		gbc.gridy = 1;
		gb.setConstraints(k_canvas, gbc);
		cmyk_editor_panel.add(k_canvas);
		cmyk_editor_panel.invalidate();
		Dimension nd = new Dimension(20, 20);
		c_canvas.setSize(nd);
		m_canvas.setSize(nd);
		y_canvas.setSize(nd);
		k_canvas.setSize(nd);
		updateToolbar(false);
		cmyk_editor_panel.validate();
	} // end assignViewFour

	/**
	 * Shows only the black canvas, alone in a single 600 by 600 cell, hides the view buttons and
	 * empties the orange/green tab. last_non_dotgain_view is left untouched, so the mode in use
	 * before dotgain is remembered.
	 */
	private final void assignViewDotGain() {
		if (viewDotGainGB == null)
			createViewDotGainLayout();
		cmyk_editor_panel.removeAll();
		GridBagLayout gb = viewDotGainGB;
		cmyk_editor_panel.setLayout(gb);
		int si = 4;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = SSConstants.INSETS_GAP_ALL;
		gbc.fill = GridBagConstraints.BOTH;
		// Forcing 5 means a later return to big view shows black large: with magenta (3) large,
		// entering dotgain and then leaving calls assignViewBig(5).
		last_view_big = 5;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(k_canvas, gbc);
		cmyk_editor_panel.add(k_canvas);
		cmyk_editor_panel.invalidate();
		Dimension nd = new Dimension(20, 20);
		c_canvas.setSize(nd);
		m_canvas.setSize(nd);
		y_canvas.setSize(nd);
		updateToolbar(true);
		cmyk_editor_panel.validate();
		// The orange/green tab stays empty until assignViewBig_OG or assignViewFour_OG refills it.
		og_editor_panel.removeAll();
		og_editor_panel.invalidate();
		og_editor_panel.validate();
	} // end assignViewDotGain

	/**
	 * Same grid as the CMYK big view, but the one small canvas sits in the middle column (gridx 1)
	 * of row 2. Numbers other than 6 or 7 keep orange large while still being stored in
	 * last_view_big_OG.
	 */
	private final void assignViewBig_OG(int curve_no) {
		if (viewBigGB_OG == null)
			createViewBigLayout_OG();
		last_view_big_OG = curve_no;
		Component big_comp = o_canvas;
		Component normal_comp = g_canvas;
		switch (curve_no) {
		case 6: {
			big_comp = o_canvas;
			normal_comp = g_canvas;
			break;
		}
		case 7: {
			big_comp = g_canvas;
			normal_comp = o_canvas;
			break;
		}
		default:
			break;
		} // end switch

		og_editor_panel.removeAll();
		GridBagLayout gb = viewBigGB_OG;
		last_non_dotgain_view_OG = 1502;
		og_editor_panel.setLayout(gb);
		int si = 4;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(si, si, si, si);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 3;
		gbc.gridheight = 2;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(big_comp, gbc);
		og_editor_panel.add(big_comp);
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gb.setConstraints(normal_comp, gbc);
		og_editor_panel.add(normal_comp);
		og_editor_panel.invalidate();
		Dimension nd = new Dimension(20, 20);
		o_canvas.setSize(nd);
		g_canvas.setSize(nd);
		updateToolbar(false);
		og_editor_panel.validate();
	} // end creation assignViewBig_OG

	/**
	 * Stacks orange above green in a single column and records 1503 as the orange/green tab's last
	 * mode.
	 */
	private final void assignViewFour_OG() {
		if (viewFourGB_OG == null)
			createViewFourLayout_OG();
		og_editor_panel.removeAll();
		GridBagLayout gb = viewFourGB_OG;
		last_non_dotgain_view_OG = 1503;
		og_editor_panel.setLayout(gb);
		int si = 4;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(si, si, si, si);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gb.setConstraints(o_canvas, gbc);
		og_editor_panel.add(o_canvas);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gb.setConstraints(g_canvas, gbc);
		og_editor_panel.add(g_canvas);
		og_editor_panel.invalidate();
		Dimension nd = new Dimension(20, 20);
		o_canvas.setSize(nd);
		g_canvas.setSize(nd);
		updateToolbar(false);
		og_editor_panel.validate();
	} // end assignViewFour_OG

	/**
	 * Updates the curve views whenever the current library directory changes
	 * to or from the dotgain directory.
	 * 
	 * @see #getCurrentDirectory
	 * @param cdir
	 *            the new current directory
	 */
	public void setCurrentDirectory(String cdir) {
		// Read before super.setCurrentDirectory runs at the end, so this is still the previous
		// directory.
		String old_dir = getCurrentDirectory();
		// A null argument falls back to the previous directory, which leaves the comparison below
		// equal and changes no view.
		if (cdir == null) {
			if (old_dir != null) {
				cdir = old_dir;
			} else {
				System.err
						.println(getClass()
								+ " ** Error::setCurrentDirectory() cannot resolve current directory, going with null");
			}
		}
		// Views change only when a known previous directory differs from the new one, so setting
		// the first directory never relayouts. For example, "a" to "user_dotgain" enters dotgain
		// mode, and "user_dotgain" to "a" restores the saved modes; "a" to "b" also takes the
		// restore branch and relays out both tabs in their current modes.
		if (old_dir != null && !old_dir.equals(cdir)) {
			if ("user_dotgain".equals(cdir)) {
				k_canvas.setDotGain(true);
				cmykog_notice.setDotGain(true);
				assignViewDotGain();
			} else {
				k_canvas.setDotGain(false);
				cmykog_notice.setDotGain(false);
				if (last_non_dotgain_view == 1502) {

					assignViewBig(last_view_big);
				} else {
					assignViewFour();
				}
				if (last_non_dotgain_view_OG == 1502) {
					assignViewBig_OG(last_view_big_OG);
				} else {
					assignViewFour_OG();
				}
			}
		}
		super.setCurrentDirectory(cdir);
		return;
	} // end setCurrentDirectory

	/**
	 * Updates the toolbar depending on whether or not we're in Dotgain Mode
	 * 
	 * @param is_dotgain_mode
	 *            whether or not to be in Dotgain Mode
	 */
	private final void updateToolbar(boolean is_dotgain_mode) {
		// Returns early while the constructor is still inside createGUI, because the assign
		// methods call this before the toolbar exists.
		if (toolbar == null)
			return;
		toolbar.removeAll();
		GridBagLayout tb_GB1 = (GridBagLayout) toolbar.getLayout();
		double[] row_w = { 0.0, 0.0 };
		double[] col_w = { 1.0, 1.0, 1.0 };
		tb_GB1.rowWeights = row_w;
		tb_GB1.columnWeights = col_w;
		GridBagConstraints gb1_gbc = new GridBagConstraints();
		gb1_gbc.anchor = GridBagConstraints.WEST;
		gb1_gbc.fill = GridBagConstraints.HORIZONTAL;
		gb1_gbc.insets = SSConstants.INSETS_NONE;
		gb1_gbc.gridy = 0;
		gb1_gbc.gridx = 0;
		gb1_gbc.gridwidth = 3;
		// The label is recreated on each rebuild because removeAll above detached the old one.
		toolbar_label = LabelKit.createLabel(11802, true, true);
		tb_GB1.setConstraints(toolbar_label, gb1_gbc);
		toolbar.add(toolbar_label);
		gb1_gbc.gridy = 1;

		// In dotgain mode the Light Table button is the only button and spans all three columns.
		if (is_dotgain_mode) {
			viewbig_button.setVisible(false);
			viewfour_button.setVisible(false);
			gb1_gbc.gridwidth = 3;
			gb1_gbc.gridx = 0;
			tb_GB1.setConstraints(luttrace_button, gb1_gbc);
			toolbar.add(luttrace_button);
		} else {
			viewbig_button.setVisible(true);
			viewfour_button.setVisible(true);
			gb1_gbc.gridwidth = 1;
			gb1_gbc.gridx = 0;
			tb_GB1.setConstraints(viewbig_button, gb1_gbc);
			toolbar.add(viewbig_button);
			gb1_gbc.gridx = 1;
			tb_GB1.setConstraints(viewfour_button, gb1_gbc);
			toolbar.add(viewfour_button);
			gb1_gbc.gridx = 2;
			tb_GB1.setConstraints(luttrace_button, gb1_gbc);
			toolbar.add(luttrace_button);
		}
		toolbar.invalidate();
		toolbar.validate();
		return;
	} // end updateToolbar

	/**
	 * Three 200-pixel columns and rows of 250, 250 and 150 pixels; with row weights 1.0, 1.0 and
	 * 0.3, extra height is split about 43%, 43% and 13%, so the big canvas in the top two rows
	 * takes most of the growth.
	 */
	private final void createViewBigLayout() {
		viewBigGB = new GridBagLayout();
		double[] row_w = { 1.0, 1.0, 0.3 };
		double[] col_w = { 1.0, 1.0, 1.0 };
		int[] row_h = { 250, 250, 150 };
		int[] col_w0 = { 200, 200, 200 };
		viewBigGB.rowWeights = row_w;
		viewBigGB.columnWeights = col_w;
		viewBigGB.rowHeights = row_h;
		viewBigGB.columnWidths = col_w0;
		return;
	} // end createViewBigLayout

	/**
	 * A two by two grid with 300-pixel cells and equal weights, so the four canvases grow evenly.
	 */
	private final void createViewFourLayout() {
		viewFourGB = new GridBagLayout();
		double[] row_w = { 1.0, 1.0 };
		double[] col_w = { 1.0, 1.0 };
		int[] row_h = { 300, 300 };
		int[] col_w0 = { 300, 300 };
		viewFourGB.rowWeights = row_w;
		viewFourGB.columnWeights = col_w;
		viewFourGB.rowHeights = row_h;
		viewFourGB.columnWidths = col_w0;
		return;
	} // end createViewFourLayout

	/**
	 * A single 600 by 600 cell for the black curve alone.
	 */
	private final void createViewDotGainLayout() {
		viewDotGainGB = new GridBagLayout();
		double[] row_w = { 1.0 };
		double[] col_w = { 1.0 };
		int[] row_h = { 600 };
		int[] col_w0 = { 600 };
		viewDotGainGB.rowWeights = row_w;
		viewDotGainGB.columnWeights = col_w;
		viewDotGainGB.rowHeights = row_h;
		viewDotGainGB.columnWidths = col_w0;
		return;
	} // end createViewDotGainLayout

	/**
	 * Same sizes and weights as the CMYK big layout, kept as a separate object because each panel
	 * needs its own layout.
	 */
	private final void createViewBigLayout_OG() {
		viewBigGB_OG = new GridBagLayout();
		double[] row_w = { 1.0, 1.0, 0.3 };
		double[] col_w = { 1.0, 1.0, 1.0 };
		int[] row_h = { 250, 250, 150 };
		int[] col_w0 = { 200, 200, 200 };
		viewBigGB_OG.rowWeights = row_w;
		viewBigGB_OG.columnWeights = col_w;
		viewBigGB_OG.rowHeights = row_h;
		viewBigGB_OG.columnWidths = col_w0;
		return;
	} // end createViewBigLayout_OG

	/**
	 * One 300-pixel column with two 300-pixel rows for orange over green.
	 */
	private final void createViewFourLayout_OG() {
		viewFourGB_OG = new GridBagLayout();
		double[] row_w = { 1.0, 1.0 };
		double[] col_w = { 1.0 };
		int[] row_h = { 300, 300 };
		int[] col_w0 = { 300 };
		viewFourGB_OG.rowWeights = row_w;
		viewFourGB_OG.columnWeights = col_w;
		viewFourGB_OG.rowHeights = row_h;
		viewFourGB_OG.columnWidths = col_w0;
		return;
	} // end createViewFourLayout_OG

	public void clearChannel(int curve_no) {
		// Clearing needs a loaded curve (not 5002). Curve numbers map 2..7 to cyan,
		// magenta, yellow, black, orange, green.
		if (getSavedState() != 5002) {
			// Menu commands CMD_1507 to CMD_1512 call this with 2 to 7; the matching canvas
			// repaints to show the emptied curve.
			lutcurve.getCurve(curve_no).removeAll();
			switch (curve_no) {
			case 2:
				c_canvas.repaint();
				break;
			case 3:
				m_canvas.repaint();
				break;
			case 4:
				y_canvas.repaint();
				break;
			case 5:
				k_canvas.repaint();
				break;
			case 6:
				o_canvas.repaint();
				break;
			case 7:
				g_canvas.repaint();
				break;
			default:
				break;
			}
		}
		return;
	} // end clearChannel

	/**
	 * Shows the selected knot's x and y as whole percentages, rounded half up: x = 0.456 gives
	 * 45.6 + 0.5 = 46.1, printed as 46%. A null knot clears the message line.
	 */
	private final void printCoordinates(SSKNOT sskn) {
		if (sskn != null) {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(WORD_INPUT)
					.append("=")
					.append((int) (sskn.x * 100.0 + 0.5))
					.append("%   ")
					.append(WORD_OUTPUT)
					.append("=")
					.append((int) (sskn.y * 100.0 + 0.5))
					.append("%");
			getUserApp().setMessage(sbuf.toString());
		} else {
			getUserApp().setMessage(null);
		}
	} // end printCoordinates

	public void postLoad() {
		if (data_info != null) {
			// Drops the old curve set and detaches every canvas so nothing stale is painted while
			// the background load runs; with no item to load the editor unloads instead.
			if (lutcurve != null) {
				lutcurve.dispose();
				lutcurve = null;
				// repaint any canvases
				c_canvas.setTraceLUT(null);
				m_canvas.setTraceLUT(null);
				y_canvas.setTraceLUT(null);
				k_canvas.setTraceLUT(null);
				o_canvas.setTraceLUT(null);
				g_canvas.setTraceLUT(null);
				c_canvas.setCurve(null);
				m_canvas.setCurve(null);
				y_canvas.setCurve(null);
				k_canvas.setCurve(null);
				o_canvas.setCurve(null);
				g_canvas.setCurve(null);
			}
			// Action 6000 runs COMM_load on the new thread with the updating flag set.
			comm_T = new CommActionThread(this, 6000, null, true);
			comm_T.start();
		} else {
			unload();
		}
	} // end postLoad

	/**
	 * Saves on the caller's thread, unlike postSave, and returns false when nothing is loaded.
	 */
	public boolean syncSave() {
		if (data_info != null) {
			return COMM_save();
		}
		return false;
	} // end syncSave

	public void postSave() {
		if (data_info != null) {
			// Action 6001 runs COMM_save in the background.
			comm_T = new CommActionThread(this, 6001, null, true);
			comm_T.start();
		}
	} // end postSave

	public void postSave(String save_as_name) {
		if (data_info != null) {
			// Action 6002 runs COMM_save_as with the new display name.
			comm_T = new CommActionThread(this, 6002, save_as_name, true);
			comm_T.start();
		}
	} // end postSave - save_as version

	public void postRename(String new_name) {
		if (data_info != null) {
			// Action 6003 runs COMM_rename with the new display name.
			comm_T = new CommActionThread(this, 6003, new_name, true);
			comm_T.start();
		}
	} // end postRename - alternate name version

	public void postNew(String new_name) {
		// A null name is ignored; otherwise the current item references are cleared before action
		// 6004 creates and loads a fresh curve set from getNewInstance.
		if (new_name != null) {
			data_info = null;
			lutcurve = null;
			comm_T = new CommActionThread(this, 6004, new_name, true);
			comm_T.start();
		}
	} // end postNew

	public void postDelete() {
		if (data_info != null) {
			// Action 6005 runs COMM_delete, which unloads the editor when the server reports one
			// deletion.
			comm_T = new CommActionThread(this, 6005, null, true);
			comm_T.start();
		}
	} // end postDelete

	public void unload() {
		// Resets the editor to the empty state; the constructor calls this before initialise,
		// hence the null check on the notice below.
		data_info = null;
		if (lutcurve != null) {
			lutcurve.dispose();
		}
		lutcurve = null;
		// repaint any canvases
		c_canvas.setTraceLUT(null);
		m_canvas.setTraceLUT(null);
		y_canvas.setTraceLUT(null);
		k_canvas.setTraceLUT(null);
		o_canvas.setTraceLUT(null);
		g_canvas.setTraceLUT(null);
		c_canvas.setCurve(null);
		m_canvas.setCurve(null);
		y_canvas.setCurve(null);
		k_canvas.setCurve(null);
		o_canvas.setCurve(null);
		g_canvas.setCurve(null);
		if (cmykog_notice != null) {
			cmykog_notice.setSSLUTCURVE(lutcurve);
		}
		notifyAllEditorListeners(1);
		notifyAllEditorListeners(4);
		showBlank(); // this will just look blank
	} // end "unload"

	public Component getToolBar() {
		return toolbar;
	}

	public Menu getToolMenu() {
		return toolmenu;
	}

	/**
	 * Returns 5002 when no item is loaded, 5001 when any of the six canvases reports a changed
	 * curve, and 5000 otherwise; clearChannel and the CMD_1103 command test for 5002.
	 */
	public int getSavedState() {
		if (data_info == null)
			return 5002;
		if (c_canvas.isCurveChanged() || m_canvas.isCurveChanged()
				|| y_canvas.isCurveChanged() || k_canvas.isCurveChanged()
				|| o_canvas.isCurveChanged() || g_canvas.isCurveChanged()) {
			return 5001;
		}
		return 5000;
	} // end getSavedState

	/**
	 * Ignores the argument and always returns 0.
	 */
	public int setDATAINFO(DATAINFO dinfo) {
		return 0;
	} // end setDATAINFO

	public Object getItem() {
		// Rebuilds the LUT arrays from the current curves so the returned object carries
		// up-to-date tables; this needs a loaded lutcurve.
		lutcurve.updateLUTs();
		return lutcurve; // return itself
	} // end getItem

	/**
	 * Builds the one-element list that COMM_save sends. In the "user_dotgain" directory every
	 * curve except black (5) is emptied first, so the stored item carries only the black curve
	 * before the LUTs are rebuilt. Needs data_info and lutcurve to be set.
	 */
	public Vector getAllItems() {
		Vector vect = new Vector(1);
		if ("user_dotgain".equals(data_info.getDirectory())) {
			lutcurve.getCurve(2).removeAll();
			lutcurve.getCurve(3).removeAll();
			lutcurve.getCurve(4).removeAll();
			lutcurve.getCurve(6).removeAll();
			lutcurve.getCurve(7).removeAll();
		}
		lutcurve.updateLUTs();
		vect.addElement(lutcurve); // return itself
		return vect;
	} // end getAllItems

	/**
	 * Creates a curve set whose six LUTs each hold SIZE_OF_LUT entries and whose curves 2 to 7 are
	 * fetched once each.
	 */
	public Object getNewInstance() {
		SSLUTCURVE new_lutcurve = new SSLUTCURVE();
		new_lutcurve.cyanlut = new short[SSLUTCURVE.SIZE_OF_LUT];
		new_lutcurve.magentalut = new short[SSLUTCURVE.SIZE_OF_LUT];
		new_lutcurve.yellowlut = new short[SSLUTCURVE.SIZE_OF_LUT];
		new_lutcurve.blacklut = new short[SSLUTCURVE.SIZE_OF_LUT];
		new_lutcurve.orangelut = new short[SSLUTCURVE.SIZE_OF_LUT];
		new_lutcurve.greenlut = new short[SSLUTCURVE.SIZE_OF_LUT];

		new_lutcurve.getCurve(2);
		new_lutcurve.getCurve(3);
		new_lutcurve.getCurve(4);
		new_lutcurve.getCurve(5);
		new_lutcurve.getCurve(6);
		new_lutcurve.getCurve(7);

		// identity LUTs
		for (int i = 0; i < SSLUTCURVE.SIZE_OF_LUT; i++) {
			// Each entry maps to itself, so entry 10 holds 10 and the tables leave values
			// unchanged until curves are edited.
			new_lutcurve.cyanlut[i] = (short) i;
			new_lutcurve.magentalut[i] = (short) i;
			new_lutcurve.yellowlut[i] = (short) i;
			new_lutcurve.blacklut[i] = (short) i;
			new_lutcurve.orangelut[i] = (short) i;
			new_lutcurve.greenlut[i] = (short) i;
		}
		return (Object) new_lutcurve;
	} // end getNewInstance

	public boolean isSingleItem() {
		return true; // items are viewed one at a time
	}

	public int performEdit(int edtCMD) {
		return 0;
	} // end performEdit

	/**
	 * Fetches the stored item for data_info.db_sskey; a null result from checkResponse is taken as
	 * success, and the first reply element becomes lutcurve.
	 */
	private final boolean COMM_load() {
		boolean success = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().getItems(data_info.db_sskey, getItemClass(), cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			lutcurve = (SSLUTCURVE) (cbi.getCallbackData().firstElement());
			// Only the cyan, magenta, yellow and black knot arrays are checked; when any is
			// missing an error is shown and the trace is switched on so the stored LUTs are
			// visible.
			if (lutcurve.cyanknots == null || lutcurve.magentaknots == null
					|| lutcurve.yellowknots == null
					|| lutcurve.blackknots == null) {
				cbi.resetPairs();
				cbi.sslp_command = 323;
				ErrorBundle beb = ClientErrorKit.getErrorBundle(cbi);
				beb.wizard = get_GenericOK_Wizard(action_listener);
				displayError(beb);
				validate();
				c_canvas.setTraceLUT(lutcurve.cyanlut);
				m_canvas.setTraceLUT(lutcurve.magentalut);
				y_canvas.setTraceLUT(lutcurve.yellowlut);
				k_canvas.setTraceLUT(lutcurve.blacklut);
				o_canvas.setTraceLUT(lutcurve.orangelut);
				g_canvas.setTraceLUT(lutcurve.greenlut);
				getUserApp().setMessage(MessageKit.getMessage(10704));
			} else {
				c_canvas.setTraceLUT(null);
				m_canvas.setTraceLUT(null);
				y_canvas.setTraceLUT(null);
				k_canvas.setTraceLUT(null);
				o_canvas.setTraceLUT(null);
				g_canvas.setTraceLUT(null);
				getUserApp().setMessage(MessageKit.getMessage(10705));
			}
			// In both cases the canvases are bound to curves 2 to 7 and the notice gets the new
			// curve set.
			c_canvas.setCurve(lutcurve.getCurve(2));
			m_canvas.setCurve(lutcurve.getCurve(3));
			y_canvas.setCurve(lutcurve.getCurve(4));
			k_canvas.setCurve(lutcurve.getCurve(5));
			o_canvas.setCurve(lutcurve.getCurve(6));
			g_canvas.setCurve(lutcurve.getCurve(7));
			cmykog_notice.setSSLUTCURVE(lutcurve);
			cbi.getCallbackData().removeAllElements();
			cbi = null;
		} else {
			success = false;
		}
		return success;
	} // end COMM_load // returns success

	/**
	 * Stores one new item under a display name; on success the first reply element becomes
	 * data_info, and COMM_load then reloads it so the canvases show the stored copy.
	 */
	private final boolean COMM_new(String display_name, Object item_only) {
		boolean success = true;
		CallbackInfo cbi = new CallbackInfo();
		Vector item_vector = new Vector();
		item_vector.addElement(item_only);
		getCommClient().putNewList(display_name, getItemClass(), item_vector, cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			// a single DATAINFO object
			data_info = (DATAINFO) (cbi.getCallbackData().firstElement());
			cbi.getCallbackData().removeAllElements();
			cbi = null;
			setUpdating(true);
			COMM_load(); // to synchronise
			setUpdating(false);
			notifyAllEditorListeners(1);
		} else {
			success = false;
		}
		item_vector.removeAllElements();
		item_vector = null;
		return success;
	} // end COMM_new // returns success

	/**
	 * Sends getAllItems under the current key; success needs the server to report exactly one
	 * replacement, after which the canvases are rebound to the saved curves.
	 */
	private final boolean COMM_save() {
		boolean success = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().putItems(data_info.db_sskey, getItemClass(), getAllItems(),
				cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			int num_of_replacements = ((Integer) (cbi.getCallbackData()
					.firstElement())).intValue();
			if (num_of_replacements == 1) {
				// The cyan canvas stands for all six, because every trace change in this class
				// sets all six together, so the trace is refreshed only when it was on.
				if (c_canvas.hasTraceLUT()) {
					c_canvas.setTraceLUT(lutcurve.cyanlut);
					m_canvas.setTraceLUT(lutcurve.magentalut);
					y_canvas.setTraceLUT(lutcurve.yellowlut);
					k_canvas.setTraceLUT(lutcurve.blacklut);
					o_canvas.setTraceLUT(lutcurve.orangelut);
					g_canvas.setTraceLUT(lutcurve.greenlut);
				}
				c_canvas.setCurve(lutcurve.getCurve(2));
				m_canvas.setCurve(lutcurve.getCurve(3));
				y_canvas.setCurve(lutcurve.getCurve(4));
				k_canvas.setCurve(lutcurve.getCurve(5));
				o_canvas.setCurve(lutcurve.getCurve(6));
				g_canvas.setCurve(lutcurve.getCurve(7));
			} else {
				success = false;
			}
			num_of_replacements = 0;
			cbi.getCallbackData().removeAllElements();
			cbi = null;
		} else {
			success = false;
		}
		return success;
	} // end COMM_save (into 'current' mode) // returns success

	/**
	 * Stores the current item as a new list through COMM_new, so after success data_info refers to
	 * the new list rather than the one that was open.
	 */
	private final boolean COMM_save_as(String display_name) {
		boolean success = true;
		setUpdating(true);
		if (COMM_new(display_name, getItem())) {
			notifyAllEditorListeners(1);
		}
		setUpdating(false);
		return success;
	} // end COMM_save_as // returns success

	/**
	 * The local display name changes only when the server reports exactly one renamed list.
	 */
	private final boolean COMM_rename(String new_name) {
		boolean success = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().renameList(new_name, data_info.db_sskey, cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			int num_of_replacements = ((Integer) (cbi.getCallbackData()
					.firstElement())).intValue();
			if (num_of_replacements == 1) {
				data_info.display_name = new_name;
			}
			num_of_replacements = 0;
			cbi.getCallbackData().removeAllElements();
			cbi = null;
		} else {
			success = false;
		}
		return success;
	} // end COMM_rename // returns success

	/**
	 * On exactly one reported deletion, listeners are notified with code 2 and the editor unloads
	 * to the blank state.
	 */
	private final boolean COMM_delete() {
		boolean success = true;
		CallbackInfo cbi = new CallbackInfo();
		getCommClient().deleteList(data_info.db_sskey, cbi);
		if (CallbackInfo.checkResponse(cbi, true, this) == null) {
			int num_of_deletions = ((Integer) (cbi.getCallbackData()
					.firstElement())).intValue();
			if (num_of_deletions == 1) {
				notifyAllEditorListeners(2);
				unload();
			}
			num_of_deletions = 0;
			cbi.getCallbackData().removeAllElements();
			cbi = null;
		} else {
			success = false;
		}
		return success;
	} // end COMM_delete // returns success

	private final boolean COMM_init() {
		boolean success = true;
		
		return success;
	} // end COMM_init // returns success

	/**
	 * Order matters: createGUI builds the canvases while toolbar is still null, so its
	 * updateToolbar calls return early; the toolbar is then built before the menu, and unload
	 * needs the canvases to exist.
	 */
	public SSLUTCURVEConfigPanel(BDataModel bdm) {
		super(33, bdm);
		setContent(createGUI());
		toolbar = createToolBar();
		toolmenu = createToolMenu();
		unload(); // just want to show a blank screen at this point
	}

	/* Action Listeners and Inline class implementations */
	/**
	 * This class is an action listener for the editor's UI objects (Buttons,
	 * MenuItems, CurveCanvases)
	 */
	private class UserActionListener implements ActionListener {

		BButton button;

		/**
		 * Holds the canvas that sent the current event so it can be compared with the six fields.
		 */
		CurveCanvas curve_canvas;

		/**
		 * Canvas clicks pick the curve to show large; every other source is handled by its action
		 * command string.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof CurveCanvas) {
				curve_canvas = (CurveCanvas) e.getSource();
				// Single clicks are ignored while the black canvas is in dotgain mode, so the
				// black-only dotgain view is not replaced by a big view.
				if (e.getActionCommand().equals("cvc_1x_click")
						&& (!k_canvas.getDotGain())) {
					if (curve_canvas == c_canvas) {
						assignViewBig(2);
					} else if (curve_canvas == m_canvas) {
						assignViewBig(3);
					} else if (curve_canvas == y_canvas) {
						assignViewBig(4);
					} else if (curve_canvas == k_canvas) {
						assignViewBig(5);
					} else if (curve_canvas == o_canvas) {
						assignViewBig_OG(6);
					} else if (curve_canvas == g_canvas) {
						assignViewBig_OG(7);
					}
				}

			} else { // it came from an ActionCommand
				if (e.getActionCommand() != null) {
					// CMD_1103 shows the blank view when no item is loaded and the content
					// otherwise.
					if (e.getActionCommand().equals("CMD_1103")) {

						if (getSavedState() == 5002) {
							showBlank();
						} else {
							showContent();
						}
					} else if (e.getActionCommand().equals("CMD_1502")) {
						// Both tabs return to big view with their remembered curves, so each tab
						// keeps its own large curve.
						assignViewBig(last_view_big);
						assignViewBig_OG(last_view_big_OG);
					} else if (e.getActionCommand().equals("CMD_1503")) {
						// Both tabs switch to their grid view together.
						assignViewFour();
						assignViewFour_OG();
					} else if (e.getActionCommand().equals("CMD_1505")) {
						// Only the CMYK tab layout changes here; the dotgain flags on the black
						// canvas and the notice are set only by setCurrentDirectory.
						assignViewDotGain();
					} else if (e.getActionCommand().equals("CMD_1500")) {
						// Shows the shared notice window created in initialise.
						cmykog_notice.setVisible(true);
					} else if (e.getActionCommand().equals("CMD_1501")) {
						// toggle the Light Table trace
						if (c_canvas.hasTraceLUT()) {
							// When the trace is off and no curve set is loaded, neither branch
							// runs and nothing changes.
							getUserApp().setMessage(
									MessageKit.getMessage(10702));
							c_canvas.setTraceLUT(null);
							m_canvas.setTraceLUT(null);
							y_canvas.setTraceLUT(null);
							k_canvas.setTraceLUT(null);
							o_canvas.setTraceLUT(null);
							g_canvas.setTraceLUT(null);
						} else if (lutcurve != null) {
							getUserApp().setMessage(
									MessageKit.getMessage(10703));
							c_canvas.setTraceLUT(lutcurve.cyanlut);
							m_canvas.setTraceLUT(lutcurve.magentalut);
							y_canvas.setTraceLUT(lutcurve.yellowlut);
							k_canvas.setTraceLUT(lutcurve.blacklut);
							o_canvas.setTraceLUT(lutcurve.orangelut);
							g_canvas.setTraceLUT(lutcurve.greenlut);
						}
					} else if (e.getActionCommand().equals("CMD_1507")) {
						clearChannel(2);
					} else if (e.getActionCommand().equals("CMD_1508")) {
						clearChannel(3);
					} else if (e.getActionCommand().equals("CMD_1509")) {
						clearChannel(4);
					} else if (e.getActionCommand().equals("CMD_1510")) {
						clearChannel(5);
					} else if (e.getActionCommand().equals("CMD_1511")) {
						clearChannel(6);
					} else if (e.getActionCommand().equals("CMD_1512")) {
						clearChannel(7);
					} else if (e.getActionCommand().equals("Debug")) {
						// Both test commands need a loaded lutcurve.
						lutcurve.debugOutput();
					} else if (e.getActionCommand().equals("LUT")) {
						lutcurve.getCurve(2).getLUT();
					}
				}
			}
		}
	} // end UserActionListener

	/**
	 * This class listens to mouse events from this UI object and processes
	 * them accordingly
	 */
	private class UserMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent me) {
		}

		public void mouseReleased(MouseEvent me) {
		}

		public void mouseEntered(MouseEvent me) {
		}

		/**
		 * Shows the coordinates of the knot selected by the press, or clears the message when the
		 * press selected none.
		 */
		public void mousePressed(MouseEvent me) {
			if (me.getSource() instanceof CurveCanvas) {
				printCoordinates(((CurveCanvas) me.getSource()).singly_selected_knot);
			}
		}

		public void mouseExited(MouseEvent me) {
		}
	} // end UserMouseListener

	/**
	 * This class listens to mouse motion events from this UI object and
	 * processes them accordingly
	 */
	private class UserMouseMotionListener implements MouseMotionListener {
		/**
		 * Keeps the coordinate readout current while a knot is dragged.
		 */
		public void mouseDragged(MouseEvent me) {
			if (me.getSource() instanceof CurveCanvas) {
				printCoordinates(((CurveCanvas) me.getSource()).singly_selected_knot);
			}
		}

		public void mouseMoved(MouseEvent me) {
		}
	} // end MouseMotionListener

	/**
	 * This class listens to item events from this UI object and processes them
	 * accordingly
	 */
	private class UserItemListener implements ItemListener {
		/**
		 * Tab changes are registered on the tab panel but cause no action.
		 */
		public void itemStateChanged(ItemEvent e) {
		} // end itemStateChanged
	} // end ItemListener

	/**
	 * Runs one COMM_ action per thread, chosen by code 6000 to 6006, at minimum priority; each
	 * known action is followed by listener notification 4, and an unknown code does nothing.
	 */
	protected static class CommActionThread extends Thread {
		private int comm_action = 6000;
		private String n_name = null;
		private boolean runs_with_lock = false;
		private final SSLUTCURVEConfigPanel panel;

		public void run() {
			// When locked, the updating flag is set before the action and cleared after it, around
			// the notification.
			if (runs_with_lock) {
				panel.setUpdating(true);
			}
			switch (comm_action) {
			case 6000: {
				panel.COMM_load();
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6001: {
				panel.COMM_save();
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6002: {
				panel.COMM_save_as(n_name);
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6003: {
				panel.COMM_rename(n_name);
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6004: {
				panel.COMM_new(n_name, panel.getNewInstance());
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6005: {
				panel.COMM_delete();
				panel.notifyAllEditorListeners(4);
				break;
			}
			case 6006: {
				panel.COMM_init();
				panel.notifyAllEditorListeners(4);
				break;
			}
			default:
				break;
			}
			if (runs_with_lock) {
				panel.setUpdating(false);
			}
		} // end run()

		/**
		 * The fields end up holding exactly the arguments; the earlier assignments are overwritten
		 * before the thread can start.
		 */
		public CommActionThread(SSLUTCURVEConfigPanel panel, int comm_action,
				String n_name, boolean runs_with_lock) {
			this.panel = panel;
			this.comm_action = 6000;
			this.n_name = null;
			this.runs_with_lock = false;
			setPriority(Thread.MIN_PRIORITY);

			this.runs_with_lock = runs_with_lock;
			this.n_name = n_name;
			this.comm_action = comm_action;
		}
	} // end CommActionThread
}
