package ss.apps.jobmanagement;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.BList;
import ss.awt.DNDBList;
import ss.awt.InputField;
import ss.data.INPUTFILTER;
import ss.data.RIPJOB;
import ss.data.SSKEY_ELEMENT;

/** The RIP monitor opened through the launcher against the stand-in, its PostScript RIP polling a folder the test makes. */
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
		pollFolder(PS, dir, 3600);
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
		for (File x : dir.listFiles() == null ? new File[0] : dir.listFiles()) x.delete();
		dir.delete();
	}

	/** Points the stand-in's input filter at a folder of this machine, polled every interval seconds (while polling is on). */
	void pollFolder(SSKEY_ELEMENT filter, File folder, int interval) {
		INPUTFILTER inf = (INPUTFILTER) d.server.database().get(filter).items().get(0);
		inf.paths.data = new String[] {folder.getPath()};
		inf.paths.no_elements = 1;
		inf.pollinterval = interval;
		d.server.database().put(filter, List.of(inf));
	}

	/** Picks the PostScript RIP and polls its folder now: Plain.ps and Spots.ps join the job ripped before. */
	void pickPostScriptAndPoll() {
		Desk.pick(rips, "PostScript hot folder");
		waitJobs("Flyer two up.ps");
		Desk.fire(f, "CMD_1200");
		waitJobs("Flyer two up.ps", "Plain.ps", "Spots.ps");
		settle();
	}

	/** The client holds notices back and sends them together: waits until the app has stayed unlocked for 2 s. */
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

	/** Picks a target in the submit chooser, sets the copies and submits. */
	static void submitIn(SubmitChooser chooser, String target, int copies) {
		BList targets = Desk.all(chooser, BList.class).get(0);
		Desk.waitFor("the page setups", () -> targets.datamodel.getSize() > 3, 10000);
		Desk.pick(targets, target);
		Desk.onEdt(() -> Desk.all(chooser, InputField.class).get(0).setText("" + copies));
		Desk.fire(chooser, "CMD_27");
	}

	/** The virtual press showing in its own window (waits up to 10 s). */
	static VirtualPress virtualPress() {
		VirtualPress[] vp = new VirtualPress[1];
		Desk.waitFor("the virtual press", () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (VirtualPress v : Desk.all(w, VirtualPress.class)) vp[0] = v;
			return vp[0] != null;
		}, 10000);
		return vp[0];
	}
}
