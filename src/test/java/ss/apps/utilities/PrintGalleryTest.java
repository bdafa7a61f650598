package ss.apps.utilities;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.apps.jobmanagement.SubmitChooser;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BScrollbar;
import ss.awt.InputField;
import ss.awt.JobCanvas;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSRGBIMAGE;
import stub.QueueCommands;

/** The Print gallery: a printer's queue as thumbnails, acted on from its own buttons and keys, against the stand-in. */
public class PrintGalleryTest {
	private Desk d;
	private UserApp g;
	private Frame f;
	private BList printers;
	private JobCanvas canvas;

	@After
	public void tearDown() {
		if (d != null) d.stop();
	}

	@Test(timeout = 120000)
	public void showsThumbnailsDeletesAJobAndPrintsADensityChart() throws Exception {
		openOnProofInkjet();
		QueueCommands q = d.server.area(QueueCommands.class);
		// an A4 page fits the 256 x 192 thumbnail as 136 x 192
		assertEquals(136, ((SSRGBIMAGE) canvas.icon_ht.get(Integer.valueOf(4))).width);

		// Select all works on the freshly loaded queue, before any job is clicked
		assertTrue(Desk.<BButton>get(g, "selectall_button").isEnabled());
		Desk.fire(f, "CMD_26");
		assertEquals(5, canvas.selectionmodel.getSelected().length);

		BChoice zoom = Desk.all(f, BChoice.class).get(0);
		for (int i = 0; i < 2; i++) // 100 % -> 50 % -> 25 % with the arrow key
			Desk.onEdt(() -> zoom.dispatchEvent(new KeyEvent(zoom, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(64, canvas.ICON_W);
		// every thumbnail is in view: a click on the scrollbar's down arrow leaves it at the top
		BScrollbar bar = canvas.getScrollbar();
		Desk.onEdt(() -> {
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, bar.getHeight() - 3, 1, false, MouseEvent.BUTTON1));
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, bar.getHeight() - 3, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(0, bar.getValue());

		Desk.onEdt(() -> press(canvas, 4));
		Desk.fire(f, "CMD_9");
		Desk.waitFor("job 5 deleted and gone from the gallery", () -> !q.jobs(new SSKEY_ELEMENT(20, 1)).stream().anyMatch(j -> j.jobid == 5)
				&& rows(canvas).equals(List.of(1, 2, 3, 4)), 20000);

		// Shift+F9 on the printer list: a density chart, 3 copies, on a page setup of another printer
		Desk.onEdt(() -> printers.canvas.dispatchEvent(new KeyEvent(printers.canvas, KeyEvent.KEY_PRESSED, 0L, InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED)));
		SubmitChooser chooser = Desk.window(SubmitChooser.class);
		BList targets = Desk.all(chooser, BList.class).get(0);
		Desk.waitFor("the page setups", () -> targets.datamodel.getSize() > 3, 10000);
		Desk.pick(targets, "Proof A3");
		Desk.onEdt(() -> Desk.all(chooser, InputField.class).get(0).setText("3"));
		Desk.fire(chooser, "CMD_27");
		Desk.waitFor("the chart on the Proof inkjet 2", () -> q.jobs(new SSKEY_ELEMENT(23, 1)).stream()
				.anyMatch(j -> "Density chart".equals(j.name) && j.copies == 3), 20000);
	}

	@Test(timeout = 120000)
	public void jobInfoInTheMenuComesBackWhenAJobIsSelectedAfterDeselectingAll() throws Exception {
		openOnProofInkjet();
		Desk.fire(f, "CMD_26");
		Desk.fire(f, "CMD_2405"); // nothing selected: every job action is off
		Desk.onEdt(() -> press(canvas, 0));
		assertTrue(Desk.<java.awt.MenuItem>get(g, "view_mi").isEnabled());
		assertTrue(Desk.<java.awt.MenuItem>get(g, "info_mi").isEnabled());
	}

	/** Opens the gallery the way the launcher does and waits for the five jobs of the Proof inkjet. */
	private void openOnProofInkjet() throws Exception {
		d = Desk.start();
		g = d.open(PopApp.PRINTGALLERY);
		f = Desk.frameOf(g);
		printers = Desk.all(f, BList.class).get(0);
		canvas = Desk.all(f, JobCanvas.class).get(0);
		Desk.waitFor("the printers", () -> printers.datamodel.getSize() > 3 && !g.isLocked(), 30000);
		Desk.pick(printers, "Proof inkjet");
		Desk.waitFor("five thumbnails", () -> rows(canvas).equals(List.of(1, 2, 3, 4, 5)) && canvas.icon_ht.size() == 5 && !g.isLocked(), 30000);
	}

	private static List<Integer> rows(JobCanvas c) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < c.datamodel.getSize(); i++) out.add(((SSJOB) c.datamodel.get(i)).jobid);
		return out;
	}

	/** A mouse press on the thumbnail of a job. */
	private static void press(JobCanvas c, int index) {
		for (int y = 0; y < c.getHeight(); y += 4)
			for (int x = 0; x < c.getWidth(); x += 4)
				if (c.locationToIndex(new Point(x, y)) == index) {
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
					return;
				}
		throw new AssertionError("job " + index + " is not shown");
	}
}
