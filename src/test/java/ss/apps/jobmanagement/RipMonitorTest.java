package ss.apps.jobmanagement;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.BList;
import ss.awt.DNDBList;
import ss.awt.FoldPanel;
import ss.comm.DATAINFO;
import ss.data.INPUTFILTER;
import ss.data.RIPJOB;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.util.SinglePlate;
import stub.QueueCommands;

/** The RIP monitor's jobs, fired from its own menus, buttons and lists, against the stand-in's RIPs and a poll folder. */
public class RipMonitorTest {
	static final SSKEY_ELEMENT PS = new SSKEY_ELEMENT(40, 1), TIFF = new SSKEY_ELEMENT(41, 1), PROOF = new SSKEY_ELEMENT(20, 1);
	/** Two pages, the four process plates. */
	static final String PLAIN = "%!PS-Adobe-3.0\n%%Pages: 2\n%%EndComments\n";
	/** Cyan and black, a spot colour with its values and one without (an internal one). */
	static final String SPOTS = "%!PS-Adobe-3.0\n%%BoundingBox: 0 0 595 842\n%%DocumentProcessColors: Cyan Black\n"
			+ "%%DocumentCustomColors: (Orange) (Logo ink)\n%%CMYKCustomColor: 0 0.5 1 0 (Orange)\n%%EndComments\n";
	Desk d;
	File dir;
	UserApp rm;
	Frame f;
	BList rips;
	DNDBList jobs, plates;

	@Before
	public void open() throws Exception {
		dir = Files.createTempDirectory("ripmon").toFile();
		Files.write(new File(dir, "Plain.ps").toPath(), PLAIN.getBytes());
		Files.write(new File(dir, "Spots.ps").toPath(), SPOTS.getBytes());
		d = Desk.start();
		pollFolder(d, PS, dir, 3600);
		rm = d.open(PopApp.RIPMONITOR);
		f = Desk.frameOf(rm);
		List<BList> lists = Desk.all(f, BList.class);
		rips = lists.get(0);
		jobs = (DNDBList) lists.get(1);
		plates = (DNDBList) lists.get(2);
		Desk.waitFor("the RIPs", () -> rips.datamodel.getSize() > 2 && !rm.isLocked(), 30000);
	}

	@After
	public void tearDown() {
		if (d != null) d.stop();
		for (File x : dir.listFiles()) x.delete();
		dir.delete();
	}

	/** Points the stand-in's input filter at a folder of this machine, polled every interval seconds. */
	static void pollFolder(Desk d, SSKEY_ELEMENT filter, File folder, int interval) {
		INPUTFILTER inf = (INPUTFILTER) d.server.database().get(filter).items().get(0);
		inf.paths.data = new String[] {folder.getPath()};
		inf.paths.no_elements = 1;
		inf.pollinterval = interval;
		d.server.database().put(filter, List.of(inf));
	}

	@Test(timeout = 60000)
	public void loadsTheRipsSortsTheJobsOfThePickedOneAndFollowsRipChanges() {
		// the first RIP is picked and its jobs are asked for
		assertEquals(0, ((ss.awt.DefaultSelectionModel) rips.getSelectionModel()).getFirstSelectedIndex());
		Desk.pick(rips, "TIFF hot folder");
		waitJobs("Cover photo.tif", "Label.tif", "Map.tif");
		header(1); // by size
		waitJobs("Label.tif", "Map.tif", "Cover photo.tif");
		header(1); // again: the other way
		waitJobs("Cover photo.tif", "Map.tif", "Label.tif");
		header(2); // by time, still the other way
		waitJobs("Label.tif", "Cover photo.tif", "Map.tif");

		// renamed elsewhere: the RIP list follows and the same RIP stays picked, its jobs shown
		d.server.database().rename(TIFF, "TIFF drop");
		Desk.waitFor("the renamed RIP picked", () -> !rm.isLocked() && "TIFF drop".equals(picked().display_name), 20000);
		waitJobs("Label.tif", "Cover photo.tif", "Map.tif");
	}

	@Test(timeout = 60000)
	public void showsTheJobsPlatesAndFiltersImposedJobs() {
		pickPostScriptAndPoll();
		Checkbox imposed = box(1611), pages = box(1612), all = box(1613);
		assertTrue(imposed.isShowing());
		check(pages);
		waitJobs("Plain.ps", "Spots.ps");
		check(imposed);
		waitJobs("Flyer two up.ps");
		check(all);
		waitJobs("Flyer two up.ps", "Plain.ps", "Spots.ps");

		// a click shows the job's plates: its process plates, then one spot plate a colour
		Desk.click(jobs, 2, 1);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < plates.datamodel.getSize(); i++) {
			SinglePlate p = (SinglePlate) plates.datamodel.get(i);
			shown.add(p.new_outputplane + " " + p.getCMYKCOLOUR().name);
		}
		assertEquals(List.of("11 null", "14 null", "16 Orange", "17 Logo ink"), shown);
		// a double click unfolds the folded plates
		FoldPanel fold = Desk.all(f, FoldPanel.class).get(0);
		Canvas arrow = (Canvas) Desk.all(fold, Canvas.class).stream().filter(c -> c.getClass().getName().endsWith("ArrowCanvas")).findFirst().get();
		Desk.onEdt(() -> arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertTrue(fold.isFolded());
		Desk.click(jobs, 1, 2);
		assertFalse(fold.isFolded());

		// a RIP that cannot impose offers no filter
		Desk.pick(rips, "TIFF hot folder");
		waitJobs("Cover photo.tif", "Label.tif", "Map.tif");
		assertFalse(imposed.isShowing());
	}

	@Test(timeout = 60000)
	public void pollsNowAndWhilePollingIsOn() throws Exception {
		pickPostScriptAndPoll();
		RIPJOB plain = (RIPJOB) jobs.datamodel.get(1);
		assertEquals(2, plain.page.size());
		assertEquals(4, plain.getPlates().size());

		// polling off: the stand-in keeps it, Poll now is no longer offered
		toggle("PostScript hot folder");
		ss.awt.BButton poll = button("CMD_1200");
		Desk.waitFor("polling off", () -> (filter().flags & 0x10) == 0 && !poll.isEnabled(), 20000);

		// on again, polled every second: a new file in the folder comes in by itself
		toggle("PostScript hot folder");
		Desk.waitFor("polling on", () -> (filter().flags & 0x10) != 0 && !rm.isLocked(), 20000);
		pollFolder(d, PS, dir, 1);
		File part = File.createTempFile("late", ".part");
		Files.write(part.toPath(), PLAIN.getBytes());
		Files.move(part.toPath(), new File(dir, "Late.ps").toPath(), StandardCopyOption.ATOMIC_MOVE);
		waitJobs("Flyer two up.ps", "Late.ps", "Plain.ps", "Spots.ps");
	}

	@Test(timeout = 60000)
	public void submitsAJobToAPageSetupAndOffersTheVirtualPressForUnknownColours() {
		pickPostScriptAndPoll();
		Desk.click(jobs, 1, 1);
		SubmitChooser chooser = submitTo("Proof A4", 2);
		Desk.waitFor("Plain.ps in the Proof inkjet's queue", () -> d.server.area(QueueCommands.class).jobs(PROOF).stream()
				.anyMatch(j -> "Plain.ps".equals(j.name) && j.copies == 2 && j.inputpage.size() == 2), 20000);

		// Logo ink has no values and Proof A4 no replace set: refused, and the virtual press is offered
		Desk.click(jobs, 2, 1);
		submitTo("Proof A4", 1);
		ss.awt.BButton toolbar = button("CMD_1201");
		ss.awt.BButton[] offer = new ss.awt.BButton[1];
		Desk.waitFor("the offer", () -> (offer[0] = Desk.all(f, ss.awt.BButton.class).stream()
				.filter(b -> "CMD_1201".equals(b.getActionCommand()) && b.isShowing() && b != toolbar).findFirst().orElse(null)) != null, 20000);
		Desk.onEdt(() -> Desk.press(offer[0]));
		VirtualPress vp = virtualPress();
		try { Thread.sleep(2000); Runtime.getRuntime().exec(new String[]{"import","-window","root","/tmp/ripscratch/t4.png"}).waitFor(); } catch (Exception e) { }
		Desk.waitFor("the virtual press", () -> vp.getFrame().isShowing(), 10000);
		assertEquals(6, vp.getDNDBList().datamodel.getSize());
		assertFalse(d.server.area(QueueCommands.class).jobs(PROOF).stream().anyMatch(j -> "Spots.ps".equals(j.name)));
	}

	// ---------------------------------------------------------------- helpers

	void pickPostScriptAndPoll() {
		Desk.pick(rips, "PostScript hot folder");
		waitJobs("Flyer two up.ps");
		Desk.fire(f, "CMD_1200");
		waitJobs("Flyer two up.ps", "Plain.ps", "Spots.ps");
	}

	void waitJobs(String... names) {
		Desk.waitFor("the jobs " + List.of(names), () -> !rm.isLocked() && names().equals(List.of(names)), 20000);
	}

	List<String> names() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < jobs.datamodel.getSize(); i++) out.add(((RIPJOB) jobs.datamodel.get(i)).name);
		return out;
	}

	DATAINFO picked() {
		int i = ((ss.awt.DefaultSelectionModel) rips.getSelectionModel()).getFirstSelectedIndex();
		return i < 0 ? null : (DATAINFO) rips.datamodel.get(i);
	}

	INPUTFILTER filter() {
		return (INPUTFILTER) d.server.database().get(PS).items().get(0);
	}

	/** Clicks a column of the job list's header. */
	void header(int col) {
		Component h = jobs.header;
		Desk.onEdt(() -> {
			int x = (int) (h.getWidth() * (col == 0 ? 0.3 : col == 1 ? 0.67 : 0.87));
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0L, 0, x, 4, 1, false, MouseEvent.BUTTON1));
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0L, 0, x, 4, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Clicks the polling check box of a RIP. */
	void toggle(String rip) {
		Desk.onEdt(() -> {
			for (int row = 0; row < rips.datamodel.getSize(); row++)
				if (rip.equals(((DATAINFO) rips.datamodel.get(row)).display_name)) {
					int y = 0;
					while (rips.canvas.locationToIndex(new Point(2, y)) != row) y++;
					Point p = new Point(rips.canvas.insets.left + 4, y + 4);
					rips.canvas.dispatchEvent(new MouseEvent(rips.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
					rips.canvas.dispatchEvent(new MouseEvent(rips.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
					return;
				}
			throw new AssertionError("no RIP " + rip);
		});
	}

	Checkbox box(int label) {
		String text = ss.guikits.LabelKit.getLabel(label);
		return Desk.all(f, Checkbox.class).stream().filter(c -> text.equals(c.getLabel())).findFirst().get();
	}

	static void check(Checkbox c) {
		Desk.onEdt(() -> {
			c.setState(true);
			for (java.awt.event.ItemListener l : c.getItemListeners())
				l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
		});
	}

	ss.awt.BButton button(String cmd) {
		return Desk.all(f, ss.awt.BButton.class).stream().filter(b -> cmd.equals(b.getActionCommand())).findFirst().get();
	}

	/** The app's virtual press (in its own window, shown or not). */
	static VirtualPress virtualPress() {
		for (java.awt.Window w : java.awt.Window.getWindows())
			for (VirtualPress v : Desk.all(w, VirtualPress.class)) return v;
		throw new AssertionError("no virtual press");
	}

	/** Submit: picks a page setup in the chooser, the copies, and submits. */
	SubmitChooser submitTo(String target, int copies) {
		Desk.fire(f, "CMD_27");
		SubmitChooser chooser = Desk.window(SubmitChooser.class);
		BList targets = Desk.all(chooser, BList.class).get(0);
		Desk.waitFor("the page setups", () -> targets.datamodel.getSize() > 3, 10000);
		Desk.pick(targets, target);
		Desk.onEdt(() -> Desk.all(chooser, ss.awt.InputField.class).get(0).setText("" + copies));
		Desk.fire(chooser, "CMD_27");
		return chooser;
	}
}
