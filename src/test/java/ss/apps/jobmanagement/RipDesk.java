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

/** The RIP monitor opened through the launcher against the stand-in, its PostScript RIP polling a folder this test makes. */
public abstract class RipDesk {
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

	// ---------------------------------------------------------------- helpers

	void pickPostScriptAndPoll() {
		Desk.pick(rips, "PostScript hot folder");
		waitJobs("Flyer two up.ps");
		Desk.fire(f, "CMD_1200");
		waitJobs("Flyer two up.ps", "Plain.ps", "Spots.ps");
		settle();
	}

	/** Waits until the app has stayed unlocked for 2 s: the notices the poll brought (held back by the client) have been dealt with. */
	void settle() {
		long free = System.currentTimeMillis();
		while (System.currentTimeMillis() - free < 2000) {
			if (rm.isLocked()) free = System.currentTimeMillis();
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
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

	/** The virtual press showing in its own window (waits up to 10 s). */
	static VirtualPress virtualPress() {
		VirtualPress[] vp = new VirtualPress[1];
		Desk.waitFor("the virtual press", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing())
					for (VirtualPress v : Desk.all(w, VirtualPress.class)) vp[0] = v;
			return vp[0] != null;
		}, 10000);
		return vp[0];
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
