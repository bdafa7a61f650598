/*
 * Drives the paper profiler window end to end through Desk and checks both its widgets and what
 * the server's database ends up holding. Each test starts a desk, opens the app and waits until it
 * is ready, then loads a profile and works it through fired commands and simulated clicks.
 * Progress is judged by polling rather than callbacks. A reload is detected by capturing the app's
 * comm_T thread before a command, then waiting until a different thread has appeared and finished.
 * The desk is stopped after every test.
 */
package ss.apps.calibration;

import static org.junit.Assert.*;
import static ss.apps.calibration.Calib.*;
import static ss.Desk.get;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.jobmanagement.SubmitChooser;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.DefaultDataModel;
import ss.awt.InputField;
import ss.awt.TabPanel;
import ss.data.BPPSETTINGS;
import ss.data.DENSITYLUT;
import ss.data.PATCHDENSITY;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import stub.QueueCommands;

public class PaperProfilerTest {
	private Desk desk;
	private PaperProfiler app;
	private PaperProfilerPanel panel;
	private Frame f;

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		app = (PaperProfiler)desk.open(PopApp.PAPERPROFILER);
		f = Desk.frameOf(app);
		panel = get(app, "pp_panel");
		// The app is ready only when the instrument choice holds three entries, the filtered
		// profile list is non-empty and the app is unlocked; acting before that would hit a
		// half-filled panel.
		Desk.waitFor("instruments and profiles", () -> ((ss.awt.BChoice)get(panel, "instrument_choice")).getItemCount() == 3
				&& !panel.filtered_psdis.isEmpty() && !app.isLocked(), 20000);
	}

	@After
	public void close() {
		if (desk != null) desk.stop();
	}

	/** Opens the profile from the loader: its bands show on the chart tab. */
	private PaperProfileChart load(String name) {
		DefaultDataModel m = get(app, "loader_model");
		// The loop does not stop at the first match, so the last row whose text equals the name
		// wins; with no match row stays -1.
		int row = -1;
		for (int i = 0; i < m.getSize(); i++) if (name.equals(m.get(i).toString())) row = i;
		Desk.click(get(app, "loader_list"), row, 1);
		PaperProfileChart chart = get(panel, "chart_panel");
		// A loaded profile shows six bands, and the panel's comm_T thread must also have finished,
		// so no fetch is still writing into the chart.
		Desk.waitFor("profile", () -> ((Vector<?>)get(chart, "bands")).size() == 6 && !((Thread)get(panel, "comm_T")).isAlive(), 20000);
		// Tab 1 is the chart tab, where the density patches are shown.
		tab(1);
		return chart;
	}

	private void tab(int i) {
		Desk.onEdt(() -> ((TabPanel)get(panel, "tab_panel")).setSelectedIndex(i, true));
	}

	private static DensityPatch patch(PaperProfileChart chart, int band, int i) {
		// Bands are indexed from 0 in chart order and patches within a band by component order;
		// the cyan band is band 1.
		return (DensityPatch)((DensityBand)((Vector<?>)get(chart, "bands")).get(band)).getComponent(i);
	}

	private DENSITYLUT stored(String name) {
		// Reads the first item of the database list stored under the profile's name.
		return (DENSITYLUT)desk.server.database().find(54, name).items().get(0);
	}

	@Test(timeout = 120000)
	public void measuresTwoPatchesAndSavesTheProfile() {
		PaperProfileChart chart = load("Poster inkjet profile");
		// Straight after a load the saved state reads 5000; the import test sees 5001 after an
		// unsaved import.
		assertEquals(5000, panel.getSavedState());
		choose(get(panel, "instrument_choice"), "Spot densitometer");
		// the first patch of the cyan band: the instrument is switched to cyan
		DensityPatch c0 = patch(chart, 1, 0);
		// A press at (2, 2) inside the first cyan patch makes it the patch the next measurement
		// starts from.
		Desk.onEdt(() -> c0.mousePressed(new MouseEvent(c0, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false)));
		Desk.fire(f, "CMD_2810");
		// Measuring fills patches in order, so the test waits on the second cyan patch (0.277) and
		// then checks that the first one got 0.07.
		Desk.waitFor("two patches", () -> patch(chart, 1, 1).getDensityValue() == 0.277, 20000);
		assertEquals(0.07, c0.getDensityValue(), 0);
		// Takes the id of the first open instrument session so later waits can tell whether that
		// session is measuring.
		int sid = instruments(desk).sessions().iterator().next();
		Desk.fire(f, "CMD_2807");
		Desk.waitFor("aborted", () -> !instruments(desk).measuring(sid), 20000);
		// Waits until measuring can be started again before firing the same command a second time.
		waitMeasureUsable(panel);
		Desk.fire(f, "CMD_2810");
		Desk.waitFor("measuring again", () -> instruments(desk).measuring(sid), 20000);
		Desk.fire(f, "CMD_2812");
		Desk.waitFor("instrument closed", () -> instruments(desk).sessions().isEmpty(), 20000);
		// The thread is captured before the save so that the reload the save causes can be
		// recognised as a different thread.
		Thread loading = get(app, "comm_T");
		Desk.fire(f, "CMD_23");
		// Element 1 of the settings is the cyan band, and its density at index 1 is the second
		// patch measured above.
		Desk.waitFor("saved", () -> stored("Poster inkjet profile").bppsettings.data[1].densities.data[1] == 0.277, 20000);
		// the change notice reloads the lists
		Desk.waitFor("reloaded", () -> get(app, "comm_T") != loading && !((Thread)get(app, "comm_T")).isAlive(), 20000);
		BPPSETTINGS cyan = stored("Poster inkjet profile").bppsettings.data[1];
		assertEquals(0.07, cyan.densities.data[0], 0);
		assertEquals(0.277, ((PATCHDENSITY)cyan.patchdensities.get(1)).cdensity, 0);
		// Patch density 2 was never measured here, so it still holds the profile's original 0.995.
		assertEquals(0.995, ((PATCHDENSITY)cyan.patchdensities.get(2)).cdensity, 0);
		// saved: Quit asks nothing
		Desk.fire(f, "CMD_18");
		Desk.waitFor("closed", () -> !f.isShowing(), 20000);
	}

	@Test(timeout = 120000)
	public void aNewProfileIsMadeForACompatiblePageSetup() {
		Desk.fire(f, "CMD_12");
		// only the page setups whose printer's driver makes profiles are offered
		BList psetups = get(panel, "psetup_list");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < psetups.getDataModel().getSize(); i++) names.add(psetups.getDataModel().get(i).toString());
		// The list of offered names is the assertion message, so a failure shows what was actually
		// offered.
		assertTrue(names.toString(), names.contains("Poster 36 inch") && !names.contains("Proof A4"));
		Desk.click(psetups, names.indexOf("Poster 36 inch"), 1);
		BButton next = get(panel, "next_button");
		// Next is enabled only once a page setup row has been clicked.
		Desk.waitFor("next", next::isEnabled, 20000);
		Desk.onEdt(() -> Desk.press(next));
		// a name already used is refused, and the name field stays for another try
		TextField name = get(panel, "tx_new");
		Desk.type(name, "Poster inkjet profile");
		// The refusal counts only if the message appears and the name field is still showing for
		// another try.
		Desk.waitFor("refused", () -> panel.getTextArea().getText().contains("already exists") && name.isShowing(), 20000);
		Thread loading = get(app, "comm_T");
		Desk.type(name, "Poster satin");
		Desk.waitFor("stored", () -> desk.server.database().find(54, "Poster satin") != null, 20000);
		DENSITYLUT d = stored("Poster satin");
		// Four stored fields are joined into one string so a failure shows all of them at once.
		assertEquals("inkjet6.drv 6 360.0 6", d.printerdll + " " + d.colourspace + " " + d.xres + " " + d.bppsettings.no_elements);
		// Loaded means the panel holds the new profile and the reload thread started after the
		// save has finished.
		Desk.waitFor("loaded", () -> panel.getDATAINFO() != null && "Poster satin".equals(panel.getDATAINFO().display_name)
				&& get(app, "comm_T") != loading && !((Thread)get(app, "comm_T")).isAlive(), 20000);
	}

	@Test(timeout = 120000)
	public void printsTheDensityChartWithCopiesAndTheInkLimitChart() {
		load("Poster inkjet profile");
		// the density chart from the chart tab, the ink limit chart from the limits tab
		for (String cmd : new String[] {"CMD_2704", "CMD_2703"}) {
			// The density chart is printed from tab 1 with two copies, the ink limit chart from
			// tab 2 with one copy.
			tab(cmd.equals("CMD_2704") ? 1 : 2);
			Desk.fire(f, cmd);
			SubmitChooser sc = showing(SubmitChooser.class, 20000);
			Desk.click(get(sc, "loader_list"), 0, 1);
			Desk.type((InputField)get(sc, "copies_field"), cmd.equals("CMD_2704") ? "2" : "1");
			Desk.fire(sc, "CMD_27");
			// Both the closed chooser and an unlocked app are required before the next print is
			// fired.
			Desk.waitFor("chooser closed", () -> !sc.isShowing() && !app.isLocked(), 20000);
		}
		Desk.waitFor("charts in the poster printer's queue", () -> jobs(21).contains("Density chart x2") && jobs(21).contains("Ink limit chart x1"), 20000);
	}

	private List<String> jobs(int printer) {
		List<String> out = new ArrayList<>();
		// Turns each job queued under printer key 21 into "name xcopies", the form the print test
		// looks for.
		for (SSJOB j : desk.server.area(QueueCommands.class).jobs(new SSKEY_ELEMENT(printer, 1))) out.add(j.name + " x" + j.copies);
		return out;
	}

	@Test(timeout = 120000)
	public void importsTheDensitometersCMYKExport() throws Exception {
		PaperProfileChart chart = load("Poster inkjet profile");
		File in = File.createTempFile("densities", ".txt");
		in.deleteOnExit();
		// A header line, then five lines of C M Y K densities, each column rising by 0.1 per line.
		Files.write(in.toPath(), "(Density) C M Y K\n0.1 0.11 0.12 0.13\n0.2 0.21 0.22 0.23\n0.3 0.31 0.32 0.33\n0.4 0.41 0.42 0.43\n0.5 0.51 0.52 0.53\n".getBytes());
		// fireLater lets the command run after this call returns, so chooseFile can answer the
		// file chooser the command opens.
		Desk.fireLater(f, "CMD_2702");
		Desk.chooseFile(in);
		// the first line is every band's first patch; the K band takes the K column line after line
		Desk.waitFor("imported", () -> patch(chart, 0, 3).getDensityValue() == 0.43, 20000);
		assertEquals("0.13 0.23 0.33", patch(chart, 0, 0).getDensityValue() + " " + patch(chart, 0, 1).getDensityValue() + " " + patch(chart, 0, 2).getDensityValue());
		// Cyan patch 0 takes the first line's C (0.1), and patch 1 holds 0.5, the last line's C.
		assertEquals("0.1 0.5", patch(chart, 1, 0).getDensityValue() + " " + patch(chart, 1, 1).getDensityValue());
		// After the import the saved state is 5001 rather than the 5000 seen right after a load.
		assertEquals(5001, panel.getSavedState());
	}

	@Test(timeout = 120000)
	public void aYuleNielsenNumberAboveTenIsShownAgainWhenTheProfileIsReopened() {
		load("Poster inkjet profile");
		// 12 lies above ten, the case this test checks survives a save and a reopen.
		Desk.type((InputField)get(panel, "yn_num_field"), "12");
		Thread loading = get(app, "comm_T");
		Desk.fire(f, "CMD_23");
		Desk.waitFor("saved", () -> stored("Poster inkjet profile").yulenielsen_num == 12.0, 20000);
		Desk.waitFor("reloaded", () -> get(app, "comm_T") != loading && !((Thread)get(app, "comm_T")).isAlive(), 20000);
		load("Poster inkjet profile");
		assertEquals(12.0, ((InputField)get(panel, "yn_num_field")).getDoubleValue(), 0);
		// A fresh load after the save reads 5000 again, so nothing counts as unsaved.
		assertEquals(5000, panel.getSavedState());
	}
}
