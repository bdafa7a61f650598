package ss.apps.jobmanagement;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ss.Desk;
import ss.awt.BButton;
import ss.awt.DefaultSelectionModel;
import ss.awt.FoldPanel;
import ss.comm.DATAINFO;
import ss.data.INPUTFILTER;
import ss.guikits.LabelKit;
import ss.util.SinglePlate;
import stub.QueueCommands;

/** The RIP monitor's jobs, fired from its own menus, buttons and lists, against the stand-in's RIPs and a poll folder. */
public class RipMonitorTest extends RipDesk {

	@Test(timeout = 90000)
	public void loadsTheRipsSortsTheJobsOfThePickedOneAndFollowsRipChanges() {
		assertEquals(rips.datamodel.get(0), picked()); // the first RIP, its jobs asked for
		Desk.pick(rips, "TIFF hot folder");
		waitJobs("Cover photo.tif", "Label.tif", "Map.tif");
		header(0.67); // by size
		waitJobs("Label.tif", "Map.tif", "Cover photo.tif");
		header(0.67); // again: the other way
		waitJobs("Cover photo.tif", "Map.tif", "Label.tif");
		header(0.87); // by time, still the other way
		waitJobs("Label.tif", "Cover photo.tif", "Map.tif");

		// renamed elsewhere (a RIP configuration notice): the list follows, the same RIP stays picked with its jobs
		d.server.database().rename(TIFF, "TIFF drop");
		Desk.waitFor("the renamed RIP picked", () -> !rm.isLocked() && "TIFF drop".equals(picked().display_name), 20000);
		waitJobs("Label.tif", "Cover photo.tif", "Map.tif");
	}

	@Test(timeout = 90000)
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

		// a click shows the job's plates: the process plates it has, then one spot plate a colour
		Desk.click(jobs, 2, 1);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < plates.datamodel.getSize(); i++) {
			SinglePlate p = (SinglePlate) plates.datamodel.get(i);
			shown.add(p.new_outputplane + " " + p.getCMYKCOLOUR().name);
		}
		assertEquals(List.of("11 null", "14 null", "16 Orange", "17 Logo ink"), shown);
		// folded by its arrow, the plate list is unfolded by a double click
		FoldPanel fold = Desk.all(f, FoldPanel.class).get(0);
		Canvas arrow = Desk.all(fold, Canvas.class).stream().filter(c -> c.getClass().getName().endsWith("ArrowCanvas")).findFirst().get();
		Desk.onEdt(() -> arrow.dispatchEvent(new MouseEvent(arrow, MouseEvent.MOUSE_PRESSED, 0L, 0, 2, 2, 1, false, MouseEvent.BUTTON1)));
		assertTrue(fold.isFolded());
		Desk.click(jobs, 1, 2);
		assertFalse(fold.isFolded());

		// a RIP that cannot impose offers no filter
		Desk.pick(rips, "TIFF hot folder");
		waitJobs("Cover photo.tif", "Label.tif", "Map.tif");
		assertFalse(imposed.isShowing());
	}

	@Test(timeout = 90000)
	public void pollsNowAndWhilePollingIsOn() throws Exception {
		pickPostScriptAndPoll();
		// polling off: the stand-in keeps it, Poll now is no longer offered
		toggle("PostScript hot folder");
		BButton poll = button("CMD_1200");
		Desk.waitFor("polling off", () -> (filter().flags & 0x10) == 0 && !poll.isEnabled(), 20000);

		// on again, polled every second: a file put into the folder comes in by itself
		toggle("PostScript hot folder");
		Desk.waitFor("polling on", () -> (filter().flags & 0x10) != 0 && poll.isEnabled() && !rm.isLocked(), 20000);
		pollFolder(PS, dir, 1);
		File part = File.createTempFile("late", ".part");
		Files.write(part.toPath(), PLAIN.getBytes());
		Files.move(part.toPath(), new File(dir, "Late.ps").toPath(), StandardCopyOption.ATOMIC_MOVE);
		waitJobs("Flyer two up.ps", "Late.ps", "Plain.ps", "Spots.ps");

		// the folder gone: Poll now fails and says why
		File away = new File(dir.getPath() + ".away");
		assertTrue(dir.renameTo(away));
		settle();
		Desk.fire(f, "CMD_1200");
		Desk.waitFor("the error", () -> rm.getWorkArea().getTextArea().getText().contains(dir.getPath()), 20000);
		assertTrue(away.renameTo(dir));
	}

	@Test(timeout = 90000)
	public void submitsAJobToAPageSetupAndOffersTheVirtualPressForUnknownColours() {
		pickPostScriptAndPoll();
		Desk.click(jobs, 1, 1);
		Desk.fire(f, "CMD_27");
		submitIn(Desk.window(SubmitChooser.class), "Proof A4", 2);
		Desk.waitFor("Plain.ps in the Proof inkjet's queue", () -> d.server.area(QueueCommands.class).jobs(PROOF).stream()
				.anyMatch(j -> "Plain.ps".equals(j.name) && j.copies == 2 && j.inputpage.size() == 2) && !rm.isLocked(), 20000);

		// Logo ink has no values and Proof A4 no replace set: refused, and the virtual press is offered
		Desk.click(jobs, 2, 1);
		Desk.fire(f, "CMD_27");
		submitIn(Desk.window(SubmitChooser.class), "Proof A4", 1);
		BButton toolbar = button("CMD_1201");
		BButton[] offer = new BButton[1];
		Desk.waitFor("the offer", () -> (offer[0] = Desk.all(f, BButton.class).stream()
				.filter(b -> "CMD_1201".equals(b.getActionCommand()) && b != toolbar).findFirst().orElse(null)) != null, 20000);
		assertTrue(rm.getWorkArea().getTextArea().getText().contains("Logo ink"));
		Desk.onEdt(() -> Desk.press(offer[0]));
		assertEquals(6, virtualPress().getDNDBList().datamodel.getSize()); // C, (M), (Y), K, Orange, Logo ink
		assertFalse(d.server.area(QueueCommands.class).jobs(PROOF).stream().anyMatch(j -> "Spots.ps".equals(j.name)));
	}

	DATAINFO picked() {
		int row = ((DefaultSelectionModel) rips.getSelectionModel()).getFirstSelectedIndex();
		return row < 0 ? null : (DATAINFO) rips.datamodel.get(row);
	}

	INPUTFILTER filter() {
		return (INPUTFILTER) d.server.database().get(PS).items().get(0);
	}

	BButton button(String cmd) {
		return Desk.all(f, BButton.class).stream().filter(b -> cmd.equals(b.getActionCommand())).findFirst().get();
	}

	/** Clicks the job list's header at a fraction of its width (name to 0.6, size to 0.75, time to the end). */
	void header(double at) {
		Component h = jobs.header;
		Desk.onEdt(() -> {
			int x = (int) (h.getWidth() * at);
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_PRESSED, 0L, 0, x, 4, 1, false, MouseEvent.BUTTON1));
			h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_RELEASED, 0L, 0, x, 4, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Clicks the polling check box of a RIP. */
	void toggle(String rip) {
		Desk.onEdt(() -> {
			int row = 0, y = 0;
			while (!rip.equals(((DATAINFO) rips.datamodel.get(row)).display_name)) row++;
			while (rips.canvas.locationToIndex(new Point(2, y)) != row) y++;
			Point p = new Point(rips.canvas.insets.left + 4, y + 4);
			rips.canvas.dispatchEvent(new MouseEvent(rips.canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			rips.canvas.dispatchEvent(new MouseEvent(rips.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	Checkbox box(int label) {
		String text = LabelKit.getLabel(label);
		return Desk.all(f, Checkbox.class).stream().filter(c -> text.equals(c.getLabel())).findFirst().get();
	}

	/** Checks a radio box of the filter as a click does. */
	static void check(Checkbox c) {
		Desk.onEdt(() -> {
			c.setState(true);
			for (ItemListener l : c.getItemListeners())
				l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
		});
	}
}
