package ss.apps.calibration;

import static org.junit.Assert.*;
import static ss.apps.calibration.Calib.*;
import static ss.Desk.get;

import java.awt.CheckboxGroup;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.awt.BCheckbox;
import ss.awt.BChoice;
import ss.awt.DefaultDataModel;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.TabPanel;
import ss.data.PATCHDENSITY;

public class DensitometerTest {
	private Desk desk;
	private Densitometer app;
	private Frame f;
	/**
	 * The app's patch_dm model, fetched once in open; the tests read it as the list of readings.
	 */
	private DefaultDataModel rows;

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		app = (Densitometer)desk.open(PopApp.DENSITOMETER);
		f = Desk.frameOf(app);
		rows = get(app, "patch_dm");
		// only the spot-density instruments are listed
		BChoice instruments = get(app, "instrument_choice");
		// The choice fills some time after the app opens, so the count is polled rather than read
		// at once.
		Desk.waitFor("instruments", () -> instruments.getItemCount() == 3, 20000);
		assertEquals("Spot densitometer", instruments.getItem(1));
		assertEquals("Hand-held spectrophotometer", instruments.getItem(2));
	}

	@After
	public void close() {
		// desk stays null when Desk.start threw, and then there is nothing to stop.
		if (desk != null) desk.stop();
	}

	@Test(timeout = 120000)
	public void listsThreeReadingsAndExportsThem() throws Exception {
		choose(get(app, "instrument_choice"), "Spot densitometer");
		Desk.fire(f, "CMD_2810");
		// At least three, not exactly three: the export check below compares against whatever
		// count the model holds.
		Desk.waitFor("three readings", () -> rows.getSize() >= 3, 20000);
		Desk.fire(f, "CMD_2812");
		Desk.waitFor("instrument closed", () -> instruments(desk).sessions().isEmpty(), 20000);
		PATCHDENSITY second = (PATCHDENSITY)rows.get(1);
		assertEquals("KCMY [0.283, 0.277, 0.28, 0.259]", second.getDensityString());
		// space delimited, K C M Y order
		choose(get(app, "tabspace_choice"), 1);
		choose(get(app, "exportorder_choice"), 1);
		File out = File.createTempFile("densities", ".txt");
		out.deleteOnExit();
		// fireLater because the command opens a modal file dialog on the event thread, which
		// chooseFile answers.
		Desk.fireLater(f, "CMD_2816");
		Desk.chooseFile(out);
		Desk.waitFor("export", () -> out.length() > 0, 20000);
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("(Density) K C M Y", lines.get(0));
		assertEquals("0.07 0.07 0.07 0.07", lines.get(1));
		assertEquals("0.283 0.277 0.28 0.259", lines.get(2));
		// One header line plus one line per row, so three rows give four lines.
		assertEquals(rows.getSize() + 1, lines.size());
		Desk.fire(f, "CMD_4");
		// fire has already waited for the command on the event thread, so the model can be checked
		// at once.
		assertEquals(0, rows.getSize());
	}

	@Test(timeout = 120000)
	public void abortStopsTheReadingsAndQuitRetiresTheSession() {
		choose(get(app, "instrument_choice"), "Spot densitometer");
		Desk.fire(f, "CMD_2810");
		Desk.waitFor("a reading", () -> rows.getSize() >= 1, 20000);
		int sid = instruments(desk).sessions().iterator().next();
		Desk.fire(f, "CMD_2807");
		Desk.waitFor("aborted", () -> !instruments(desk).measuring(sid), 20000);
		waitMeasureUsable(app);
		int n = rows.getSize();
		// If no row arrives during 1.2 s after Measure is usable again, the abort really stopped
		// the readings.
		pause(1200);
		assertEquals(n, rows.getSize());
		// The abort leaves the session open; the test retires it only after CMD_18.
		assertTrue(instruments(desk).sessions().contains(sid));
		Desk.fire(f, "CMD_18");
		Desk.waitFor("session retired", () -> instruments(desk).sessions().isEmpty(), 20000);
	}

	@Test(timeout = 120000)
	public void anInstrumentErrorPushShowsItsNotice() {
		choose(get(app, "instrument_choice"), "Hand-held spectrophotometer");
		Desk.fire(f, "CMD_2810");
		Notice n = showing(Notice.class, 20000);
		assertTrue(text(n).contains("Hand-held spectrophotometer: the instrument does not answer."));
		// The failing instrument added no row.
		assertEquals(0, rows.getSize());
	}

	@Test(timeout = 120000)
	public void theNFactorOnTheReferenceTabKeepsTheSolidReference() {
		Desk.onEdt(() -> ((TabPanel)get(app, "tab_panel")).setSelectedIndex(1, true));
		Desk.onEdt(() -> ((CheckboxGroup)get(app, "papersolid_checkgroup")).setSelectedCheckbox((BCheckbox)get(app, "solid_check")));
		Desk.type((InputField)get(app, "yn_num_field"), "3");
		// the dot areas are reckoned against this solid reference: Enter in the n-factor field leaves it
		double[] solid = get(app, "soliddense");
		// The delta is 0, so the value must equal DensityPatch.maxdense[0] exactly.
		assertEquals(DensityPatch.maxdense[0], solid[0], 0);
	}
}
