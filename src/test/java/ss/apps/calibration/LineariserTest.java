package ss.apps.calibration;

import static org.junit.Assert.*;
import static ss.apps.calibration.Calib.*;
import static ss.Desk.get;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.awt.BButton;
import ss.awt.DefaultDataModel;
import ss.awt.InputField;
import ss.awt.TabPanel;
import ss.data.PAGESETUP;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSLUTCURVE;
import stub.InstrumentCommands;
import stub.QueueCommands;

public class LineariserTest {
	private Desk desk;
	private Lineariser app;
	private Frame f;
	/**
	 * The app's chart_panel; patch reads it through its private patches array, indexed
	 * [band][step].
	 */
	private LinearisationChart chart;

	/** The client's console goes to the server's port 9102: the stand-ins of this class listen there. */
	@BeforeClass
	public static void console() { System.setProperty(InstrumentCommands.CONSOLE_PROPERTY, "9102"); }

	/**
	 * Clears the port so later test classes do not reach the console.
	 */
	@AfterClass
	public static void noConsole() { System.clearProperty(InstrumentCommands.CONSOLE_PROPERTY); }

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		app = (Lineariser)desk.open(PopApp.LINEARISER);
		f = Desk.frameOf(app);
		chart = get(app, "chart_panel");
		DefaultDataModel psetups = get(app, "ps_ddm");
		int n = desk.server.database().lists(11, null).size();
		// The comm_T thread must also be finished, so the list is complete before a test clicks a
		// row.
		Desk.waitFor("page setups", () -> psetups.getSize() == n && !((Thread)get(app, "comm_T")).isAlive(), 20000);
	}

	@After
	public void close() {
		if (desk != null) desk.stop();
	}

	/** Steps 2 to 4 of the wizard: the page setup, auto (with an instrument) or manual, the data tab. */
	private void prepare(String pagesetup, String instrument) {
		tab(1);
		Desk.click(get(app, "ps_list"), row(pagesetup), 1);
		if (instrument != null) {
			check(get(app, "auto_check"));
			choose(get(app, "instrument_choice"), instrument);
		}
		// With a null instrument both string checks in the wait below are false, so it expects
		// neither band nor patch selection; casting the Boolean fields and comparing with ==
		// unboxes them.
		tab(3);
		// the chart is set up for the page setup and for what the instrument selects (a band, a patch; manual: none)
		Desk.waitFor("chart", () -> get(app, "chartinit_di") != null && chart.getColourspace() == page(pagesetup).colourspace
				&& (Boolean)get(chart, "can_select_band") == "Strip reader".equals(instrument)
				&& (Boolean)get(chart, "can_select_patch") == "Spot densitometer".equals(instrument), 20000);
	}

	private int row(String pagesetup) {
		DefaultDataModel m = get(app, "ps_ddm");
		// Matches by each entry's toString; the first match wins and no match fails the test.
		for (int i = 0; i < m.getSize(); i++) if (pagesetup.equals(m.get(i).toString())) return i;
		throw new AssertionError("no page setup " + pagesetup);
	}

	private void tab(int i) {
		Desk.onEdt(() -> ((TabPanel)get(app, "tab_panel")).setSelectedIndex(i, true));
	}

	/**
	 * Checkbox.setState sends no ItemEvent, so the listeners are called by hand as a user's click
	 * would reach them.
	 */
	private static void check(Checkbox c) {
		Desk.onEdt(() -> {
			c.setState(true);
			for (ItemListener l : c.getItemListeners())
				l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
		});
	}

	private PAGESETUP page(String name) {
		return (PAGESETUP)desk.server.database().find(11, name).items().get(0);
	}

	private String curveName(String pagesetup) {
		SSKEY_ELEMENT k = page(pagesetup).linearisation;
		// Null when the page setup's linearisation key is the NULL key, else the name of the
		// record it points to.
		return SSKEY_ELEMENT.isNULLKey(k) ? null : desk.server.database().get(k).name;
	}

	private List<String> jobs(int printer) {
		List<String> out = new ArrayList<>();
		// Each job reads "name xcopies", e.g. "Linearisation chart x1" for one copy, for the queue
		// keyed by (printer, 1).
		for (SSJOB j : desk.server.area(QueueCommands.class).jobs(new SSKEY_ELEMENT(printer, 1))) out.add(j.name + " x" + j.copies);
		return out;
	}

	@Test(timeout = 120000)
	public void measuresAWholeChartAndCommitsItAsThePageSetupsNewCurve() {
		prepare("Proof A4", "Strip reader");
		Desk.fire(f, "CMD_2801");
		Desk.waitFor("chart printed", () -> jobs(20).contains("Linearisation chart x1"), 20000);
		Desk.fire(f, "CMD_2808");
		// a strip reader: one push a band, then the Commit / Discard notice
		Lineariser.MeasureCompletedActionNotice done = showing(Lineariser.MeasureCompletedActionNotice.class, 20000);
		// The strip readings as the patches show them: band 0 runs from 0.07 at step 0 to 1.6 at
		// step 20, and band 3 ends at 1.0.
		assertEquals(0.07, patch(0, 0).getDensityValue(), 0);
		assertEquals(1.6, patch(0, 20).getDensityValue(), 0);
		assertEquals(1.0, patch(3, 20).getDensityValue(), 0);
		Desk.fire(done, "CMD_2803");
		Lineariser.SubmitOKActionNotice ok = showing(Lineariser.SubmitOKActionNotice.class, 20000);
		// The notice's label is set after it shows, so its text is polled.
		Desk.waitFor("the new curve shown", () -> ok.label_ok_2.getText().equals("(Proof A4 linearisation)"), 20000);
		assertEquals("Proof A4 linearisation", curveName("Proof A4"));
		SSLUTCURVE c = (SSLUTCURVE)desk.server.database().find(33, "Proof A4 linearisation").items().get(0);
		// made from the chart's readings: the black band's densities, the black table from paper to solid
		assertEquals(4, c.spectrodensities.size());
		double[] k = ((ss.data.SPECTRODENSITY)c.spectrodensities.get(0)).visual.data;
		// Joins the first and last step into one string so a single assertion checks both ends:
		// 0.07 at step 0 and 1.6 at step 20.
		assertEquals("0.07 1.6", k[0] + " " + k[20]);
		assertEquals("0 255", c.blacklut[0] + " " + c.blacklut[255]);
		// update: the page setups with a curve; the old one is shown, measured again through it and corrected in place
		Desk.fire(ok, "CMD_1103");
		// The number of kind 33 records before the update; the check at the end proves the update
		// added none.
		int curves = desk.server.database().lists(33, null).size();
		tab(0);
		check(get(app, "update_check"));
		DefaultDataModel listed = get(app, "ps_ddm");
		// With update_check on, only the one page setup that now has a curve is listed.
		Desk.waitFor("page setups with a curve", () -> listed.getSize() == 1 && !((Thread)get(app, "comm_T")).isAlive(), 20000);
		prepare("Proof A4", "Strip reader");
		assertEquals("(Proof A4 linearisation)", ((java.awt.Label)get(app, "curve_label")).getText());
		// Before measuring again, step 10 of band 0 shows 0.425 from the stored curve.
		Desk.waitFor("the old curve's densities", () -> patch(0, 10).getDensityValue() == 0.425, 20000);
		Desk.fire(f, "CMD_2801");
		Desk.fire(f, "CMD_2808");
		Desk.fire(showing(Lineariser.MeasureCompletedActionNotice.class, 20000), "CMD_2803");
		// Step 10 of the first stored density rising above 0.5 shows the record was rewritten with
		// the new readings.
		Desk.waitFor("updated", () -> ((ss.data.SPECTRODENSITY)((SSLUTCURVE)desk.server.database().find(33, "Proof A4 linearisation")
				.items().get(0)).spectrodensities.get(0)).visual.data[10] > 0.5, 20000);
		assertEquals(curves, desk.server.database().lists(33, null).size());
		assertEquals("Proof A4 linearisation", curveName("Proof A4"));
	}

	@Test(timeout = 120000)
	public void aColourSpace6PageSetupAfterAColourSpace2OneGetsAChartOfItsOwn() {
		prepare("Proof A4", null);
		// Proof A4 is set up in colour space 2, the setup the chart is later expected to leave.
		assertEquals(2, chart.getColourspace());
		tab(1);
		// leaving the page setup of the chart asks first; "quit" drops the chart's data
		Desk.click(get(app, "ps_list"), row("Poster 36 inch"), 1);
		// The button is found by its label text from LabelKit, so the test follows that label.
		Desk.pressText(ss.guikits.LabelKit.getLabel(13209));
		tab(3);
		Desk.waitFor("colour space 6", () -> chart.getColourspace() == 6, 20000);
	}

	@Test(timeout = 120000)
	public void reMeasuresTheSelectedPatch() {
		prepare("Proof A4", "Spot densitometer");
		DensityPatch p = patch(1, 10);
		// A press at (2,2) inside the patch selects it, so the next command measures that patch
		// alone.
		Desk.onEdt(() -> p.mousePressed(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false)));
		Desk.fire(f, "CMD_2811");
		Desk.waitFor("the patch", () -> p.getDensityValue() > 0, 20000);
		// Only step 10 of band 1 gets a reading (0.412); its neighbours at steps 9 and 11 stay
		// 0.0.
		assertEquals("0.0 0.412 0.0", patch(1, 9).getDensityValue() + " " + p.getDensityValue() + " " + patch(1, 11).getDensityValue());
	}

	@Test(timeout = 120000)
	public void closeWithUnsavedDataSavesAndQuits() {
		prepare("Proof A3", null);
		Desk.fire(f, "CMD_18");
		// CMD_1102 answers the prompt that CMD_18 raised; the test then waits for the saved curve
		// and the hidden frame.
		Desk.fire(f, "CMD_1102");
		Desk.waitFor("curve", () -> "Proof A3 linearisation".equals(curveName("Proof A3")), 20000);
		Desk.waitFor("closed", () -> !f.isShowing(), 20000);
	}

	@Test(timeout = 120000)
	public void theConsoleReadsAChartAndItsAbortStopsAMeasurement() {
		prepare("Poster 36 inch", "Spot densitometer");
		Desk.fire(f, "CMD_2808");
		Desk.waitFor("a reading", () -> patch(0, 1).getDensityValue() > 0, 20000);
		// shift + double click on the button bar shows the console
		Component bar = button("CMD_2801").getParent();
		// A shift plus double click at (3,3) on the button bar opens the console.
		Desk.onEdt(() -> bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, 0L, InputEvent.SHIFT_DOWN_MASK, 3, 3, 2, false)));
		Desk.type((InputField)get(app, "textout_field"), "");
		choose(get(app, "instrument_choice_2"), "Strip reader");
		Desk.fire(f, "CMD_2806");
		TextArea in = get(app, "textin_area");
		// Five lines: the echoed command, then one line per band, the first starting with K and
		// the last with Y.
		Desk.waitFor("the answer", () -> in.getText().split("\n").length == 5, 20000);
		String[] lines = in.getText().split("\n");
		assertEquals("readlin stripreader.spm Poster 36 inch", lines[0]);
		assertTrue(lines[1], lines[1].startsWith("K 0.07 0.098 ") && lines[1].endsWith(" 1.6"));
		assertTrue(lines[4].startsWith("Y 0.07 "));
		int sid = instruments(desk).sessions().iterator().next();
		// The measurement fired before the console was opened is still running.
		assertTrue(instruments(desk).measuring(sid));
		Desk.fire(f, "CMD_2807");
		Desk.waitFor("aborted", () -> !instruments(desk).measuring(sid), 20000);
	}

	private DensityPatch patch(int band, int step) {
		DensityPatch[][] p = get(chart, "patches");
		return p[band][step];
	}

	private BButton button(String cmd) {
		BButton[] b = new BButton[1];
		// The component tree is walked on the event thread.
		Desk.onEdt(() -> b[0] = find(f, cmd));
		return b[0];
	}

	private static BButton find(Component c, String cmd) {
		// Unlike Desk's own search, a button matches here even when it is not showing.
		if (c instanceof BButton && cmd.equals(((BButton)c).getActionCommand())) return (BButton)c;
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container)c).getComponents()) {
				BButton b = find(k, cmd);
				if (b != null) return b;
			}
		return null;
	}
}
