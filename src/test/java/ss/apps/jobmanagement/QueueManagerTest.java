/*
 * Drives the queue manager window end to end against the server's QueueCommands area. open starts
 * a Desk, opens the app, and finds its job list (the DNDBList) and its printer list (the first
 * plain BList). It then picks the Proof inkjet and waits for jobs 1 to 5. Each test fires menu
 * commands or sends mouse events to the AWT components. It checks the server side through ids,
 * copies and driver, and the window through rows. settle runs before each action so that a late
 * queue notice cannot rewrite the list the next step reads.
 */
package ss.apps.jobmanagement;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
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
import ss.awt.InputField;
import ss.awt.Notice;
import ss.data.OUTPUTDRIVER;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import stub.QueueCommands;

/** The Queue manager's jobs, fired from its own menus, buttons and lists, against the stand-in's queues. */
public class QueueManagerTest {
	/**
	 * Keys of the two printers whose queues and driver records are read; the submit test expects a
	 * copy in each.
	 */
	static final SSKEY_ELEMENT PROOF = new SSKEY_ELEMENT(20, 1), PROOF2 = new SSKEY_ELEMENT(23, 1);
	private Desk d;
	private QueueCommands q;
	private UserApp qm;
	private Frame f;
	private BList jobs, printers;

	@Before
	public void open() throws Exception {
		d = Desk.start();
		q = d.server.area(QueueCommands.class);
		qm = d.open(PopApp.QUEUEMANAGER);
		f = Desk.frameOf(qm);
		jobs = Desk.all(f, DNDBList.class).get(0);
		// The job list is itself a BList, so the printer list is the first BList that is not a
		// DNDBList.
		printers = (BList) Desk.all(f, BList.class).stream().filter(l -> !(l instanceof DNDBList)).findFirst().get();
		// More than three printers and no lock, so the pick below lands on a loaded list.
		Desk.waitFor("the printers", () -> printers.datamodel.getSize() > 3 && !qm.isLocked(), 30000);
		Desk.pick(printers, "Proof inkjet");
		Desk.waitFor("the Proof inkjet's queue", () -> rows(jobs).equals(List.of(1, 2, 3, 4, 5)), 30000);
	}

	@After
	public void tearDown() {
		if (d != null) d.stop();
	}

	@Test(timeout = 120000)
	public void movesDeletesAndCancelsJobsOfAPrinterQueue() {
		settle();
		// Row 2 of the starting order 1, 2, 3, 4, 5 is job 3; CMD_1403 opens the move notice.
		Desk.click(jobs, 2, 1);
		Desk.fire(f, "CMD_1403");
		moveTo("1");
		Desk.waitFor("job 3 on top", () -> ids(PROOF).equals(List.of(3, 1, 2, 4, 5)), 10000);
		settle();
		// the notice counts from 1: a 0 brings it back and moves nothing
		Desk.fire(f, "CMD_1403");
		moveTo("0");
		moveTo("5");
		// just past the end: the job is put last at once (it used to vanish from the list until the refresh)
		assertEquals(List.of(1, 2, 4, 5, 3), rows(jobs));
		Desk.waitFor("job 3 last", () -> ids(PROOF).equals(List.of(1, 2, 4, 5, 3)), 10000);
		settle();
		// Row 2 of 1, 2, 4, 5, 3 is job 4, which CMD_9 deletes.
		Desk.click(jobs, 2, 1);
		Desk.fire(f, "CMD_9");
		Desk.waitFor("job 4 deleted", () -> ids(PROOF).equals(List.of(1, 2, 5, 3)), 10000);
		settle();
		// Row 0 is now job 1, which CMD_2 cancels.
		Desk.click(jobs, 0, 1);
		Desk.fire(f, "CMD_2");
		Desk.waitFor("job 1 cancelled", () -> ids(PROOF).equals(List.of(2, 5, 3)), 10000);
		// Checks the window too, not just the server.
		Desk.waitFor("the list read back", () -> rows(jobs).equals(List.of(2, 5, 3)), 10000);
	}

	@Test(timeout = 120000)
	public void submitsADoneJobWithCopiesToTwoPrintersAndShowsItsInfoAndThumbnail() {
		settle();
		// Row 3 of a fresh setup is job 4; CMD_34 writes its details into the JobInfo Console
		// window.
		Desk.click(jobs, 3, 1);
		Desk.fire(f, "CMD_34");
		Desk.waitFor("job info", () -> info().contains("Letterhead.tif") && info().contains("[Name] \"Proof A4\""), 10000);
		// A double click on the same row opens a frame titled with the job's file name.
		Desk.click(jobs, 3, 2);
		Desk.waitFor("the thumbnail", () -> java.util.Arrays.stream(Frame.getFrames())
				.anyMatch(w -> w.isShowing() && "Letterhead.tif".equals(w.getTitle())), 10000);
		settle();
		Desk.fire(f, "CMD_27");
		BList chooser = Desk.all(Desk.window(SubmitChooser.class), BList.class).get(0);
		// Exactly two printers share this driver, and the first is preselected before the copies
		// are set.
		Desk.waitFor("the printers with this driver", () -> chooser.datamodel.getSize() == 2
				&& ((ss.awt.DefaultSelectionModel) chooser.selectionmodel).getFirstSelectedIndex() == 0, 10000);
		Desk.onEdt(() -> Desk.all(chooser.getParent(), InputField.class).get(0).setText("2"));
		// shift and double click on the second printer: both are chosen and the double click submits
		Desk.onEdt(() -> press(chooser, 1, 2, InputEvent.SHIFT_DOWN_MASK));
		Desk.waitFor("a copy in each printer's queue", () -> copies(PROOF, "Letterhead.tif", 2) && copies(PROOF2, "Letterhead.tif", 2), 10000);
	}

	@Test(timeout = 120000)
	public void sortsSwitchesQueuesPrintersAndNestsAPrintersJobs() {
		settle();
		Desk.onEdt(() -> {
			// A press and release at x = 10, the left end of the header, sorts by name: 1, 2, 5,
			// 4, 3.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				jobs.header.dispatchEvent(new MouseEvent(jobs.header, id, 0L, 0, 10, jobs.header.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
		});
		Desk.waitFor("sorted by name", () -> rows(jobs).equals(List.of(1, 2, 5, 4, 3)), 10000);
		settle();
		Desk.fire(f, "CMD_17");
		// CMD_17 turns the picked printer off, which clears bit 4 of its driver flags.
		Desk.waitFor("the Proof inkjet off", () -> (driver(PROOF).flags & 4) == 0, 10000);
		settle();
		Desk.pick(printers, "Wide format inkjet");
		Desk.waitFor("the Wide format inkjet's queue", () -> rows(jobs).equals(List.of(6, 7, 8)), 10000);
		settle();
		Desk.click(jobs, 0, 1);
		// Job 6 is selected; the test expects jobs 6 and 7 both to end with queue 7.
		Desk.fire(f, "CMD_1400");
		Desk.waitFor("the banners nested", () -> q.job(6).queue == 7 && q.job(7).queue == 7, 10000);
		settle();
		// Each pair is a radio label prefix and the one job id that queue should list.
		for (String[] c : new String[][] { { "Spool", "10" }, { "Image", "11" }, { "Auto", "12" } }) {
			Checkbox cb = Desk.all(f, Checkbox.class).stream().filter(x -> x.getLabel().startsWith(c[0])).findFirst().get();
			Desk.onEdt(() -> {
				cb.getCheckboxGroup().setSelectedCheckbox(cb);
				// setSelectedCheckbox fires no ItemEvent in AWT, so each listener is called by
				// hand as a click would.
				for (ItemListener l : cb.getItemListeners()) l.itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.SELECTED));
			});
			Desk.waitFor(c[0] + " queue", () -> rows(jobs).equals(List.of(Integer.valueOf(c[1]))), 10000);
			settle();
		}
	}

	// ------------------------------------------------------------------ helpers

	/** Waits until the app has been free of its lock for 4.5 s (a queue notice reaches it up to 4 s late). */
	private void settle() {
		// free restarts whenever the lock is seen. A lock seen at 3 s therefore makes the wait end
		// no sooner than 7.5 s.
		long free = System.currentTimeMillis();
		while (System.currentTimeMillis() - free < 4500) {
			if (qm.isLocked()) free = System.currentTimeMillis();
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	private List<Integer> ids(SSKEY_ELEMENT printer) {
		List<Integer> out = new ArrayList<>();
		// Jobs whose queue is below 3 or exactly 5 are left out of the comparison.
		for (SSJOB j : q.jobs(printer)) if (j.queue >= 3 && j.queue != 5) out.add(j.jobid);
		return out;
	}

	private boolean copies(SSKEY_ELEMENT printer, String name, int copies) {
		// True if at least one job has this name, queue 3 and exactly this copy count.
		return q.jobs(printer).stream().anyMatch(j -> j.name.equals(name) && j.queue == 3 && j.copies == copies);
	}

	private OUTPUTDRIVER driver(SSKEY_ELEMENT key) {
		// The first item of the database record under the key.
		return (OUTPUTDRIVER) d.server.database().get(key).items().get(0);
	}

	static List<Integer> rows(BList l) {
		List<Integer> out = new ArrayList<>();
		// Job ids in displayed order, as the assertions compare them.
		for (int i = 0; i < l.datamodel.getSize(); i++) out.add(((SSJOB) l.datamodel.get(i)).jobid);
		return out;
	}

	private String info() {
		// Returns "" while the JobInfo Console is not showing, so a waitFor on it just stays
		// false.
		return java.util.Arrays.stream(Frame.getFrames()).filter(w -> w.isShowing() && "JobInfo Console".equals(w.getTitle()))
				.map(w -> Desk.all(w, TextArea.class).get(0).getText()).findFirst().orElse("");
	}

	/** Types a position into the move notice and presses Enter. */
	private static void moveTo(String position) {
		Desk.type(Desk.all(Desk.window(Notice.class), TextField.class).get(0), position);
	}

	/** A mouse press on a row of a list (away from its check box), with clicks and modifiers. */
	static void press(BList l, int row, int clicks, int modifiers) {
		int y = 0;
		while (l.canvas.locationToIndex(new java.awt.Point(2, y)) != row) y++;
		// x = width - 4 keeps the press at the right edge, away from the check box; press and
		// release carry the same click count.
		l.canvas.dispatchEvent(new MouseEvent(l.canvas, MouseEvent.MOUSE_PRESSED, 0L, modifiers, l.canvas.getWidth() - 4, y + 2, clicks, false, MouseEvent.BUTTON1));
		l.canvas.dispatchEvent(new MouseEvent(l.canvas, MouseEvent.MOUSE_RELEASED, 0L, modifiers, l.canvas.getWidth() - 4, y + 2, clicks, false, MouseEvent.BUTTON1));
	}
}
