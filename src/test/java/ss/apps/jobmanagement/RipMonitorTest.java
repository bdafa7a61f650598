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
public class RipMonitorTest extends RipDesk {
	@Test(timeout = 90000)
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

	@Test(timeout = 90000)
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

	@Test(timeout = 90000)
	public void submitsAJobToAPageSetupAndOffersTheVirtualPressForUnknownColours() {
		pickPostScriptAndPoll();
		Desk.click(jobs, 1, 1);
		submitTo("Proof A4", 2);
		Desk.waitFor("Plain.ps in the Proof inkjet's queue", () -> d.server.area(QueueCommands.class).jobs(PROOF).stream()
				.anyMatch(j -> "Plain.ps".equals(j.name) && j.copies == 2 && j.inputpage.size() == 2) && !rm.isLocked(), 20000);

		// Logo ink has no values and Proof A4 no replace set: refused, and the virtual press is offered
		Desk.click(jobs, 2, 1);
		submitTo("Proof A4", 1);
		ss.awt.BButton toolbar = button("CMD_1201");
		ss.awt.BButton[] offer = new ss.awt.BButton[1];
		Desk.waitFor("the offer", () -> (offer[0] = Desk.all(f, ss.awt.BButton.class).stream()
				.filter(b -> "CMD_1201".equals(b.getActionCommand()) && b != toolbar).findFirst().orElse(null)) != null, 20000);
		assertTrue(rm.getWorkArea().getTextArea().getText().contains("Logo ink"));
		Desk.onEdt(() -> Desk.press(offer[0]));
		VirtualPress vp = virtualPress();
		assertEquals(6, vp.getDNDBList().datamodel.getSize());
		assertFalse(d.server.area(QueueCommands.class).jobs(PROOF).stream().anyMatch(j -> "Spots.ps".equals(j.name)));
	}
}
