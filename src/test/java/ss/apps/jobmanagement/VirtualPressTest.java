package ss.apps.jobmanagement;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ss.Desk;
import ss.awt.BList;
import ss.awt.ComboColourWindow;
import ss.data.CMYKCOLOUR;
import ss.data.PLATEMAP;
import ss.data.RIPJOBPAGE;
import ss.data.RIPJOBPATH;
import ss.data.SSJOB;
import ss.dnd.DropArea;
import ss.util.SinglePlate;
import stub.QueueCommands;

/** The virtual press, opened from the RIP monitor: plates of polled jobs composed into a job and submitted. */
public class VirtualPressTest extends RipDesk {
	VirtualPress vp;
	Window vf;
	BList list;

	@Test(timeout = 120000)
	public void composesAJobFromPlatesOfTwoJobsAndSubmitsIt() {
		summon(1); // Plain.ps: its four process plates fill C, M, Y and K
		Desk.click(jobs, 2, 1); // Spots.ps: its plates in the monitor
		DropArea special = Desk.all(vf, DropArea.class).get(4);
		dragPlate(2, special); // Orange onto the special press
		dragPlate(3, list); // Logo ink into the list
		assertEquals(List.of("11 null", "12 null", "13 null", "14 null", "16 Orange", "17 Logo ink"), rows());
		// Orange again: a duplicate, refused with a notice
		dragPlate(2, special);
		assertEquals(6, list.datamodel.getSize());
		assertTrue(vp.getTextArea().getText().contains("1 duplicate"));
		Desk.fire(vf, "CMD_1103");
		// the spots change places
		drag(list.canvas, rowPoint(list, 5), list.canvas, rowPoint(list, 4));
		assertEquals(List.of("16 Logo ink", "17 Orange"), rows().subList(4, 6));
		collectGarbage(); // the copies the drags made and dropped are finalized: the plates keep their files

		// Logo ink, which has no values, takes a swatch colour; revert brings it back
		Desk.click(list, 4, 1);
		Desk.fire(vf, "CMD_3");
		ComboColourWindow chooser = Desk.window(ComboColourWindow.class);
		BList swatches = Desk.all(chooser, BList.class).get(0);
		Desk.waitFor("the swatches", () -> swatches.datamodel.getSize() > 4, 10000);
		Desk.click(swatches, 4, 1); // Warm red
		Desk.fire(chooser, "ACCEPT");
		assertEquals("16 Warm red", rows().get(4));
		assertEquals(0, plate(4).getCMYKCOLOUR().flags & 0x10);
		Desk.fire(vf, "CMD_22");
		assertEquals("16 Logo ink", rows().get(4));

		// submit: Logo ink is still unassigned, so a warning first; then the chooser with the job's name
		Desk.fire(vf, "CMD_27");
		assertTrue(vp.getTextArea().getText().contains("no plate yet"));
		Desk.fire(vf, "CMD_1300");
		SubmitChooser target = Desk.window(SubmitChooser.class);
		assertEquals("VPress Plain.ps", target.getJobName());
		submitIn(target, "Proof A4", 1);
		SSJOB[] job = new SSJOB[1];
		Desk.waitFor("the composed job in the Proof inkjet's queue", () -> (job[0] = d.server.area(QueueCommands.class).jobs(PROOF).stream()
				.filter(j -> "VPress Plain.ps".equals(j.name)).findFirst().orElse(null)) != null, 20000);
		RIPJOBPAGE page = (RIPJOBPAGE) job[0].inputpage.get(0);
		List<String> colours = new ArrayList<>();
		for (CMYKCOLOUR c : page.colours.data) colours.add(c.id + " " + c.name);
		assertEquals(List.of("16 Logo ink", "17 Orange"), colours);
		// the files of both jobs, Spots.ps's planes mapped to the spots' new places (its cyan and black unused: 0)
		RIPJOBPATH spots = (RIPJOBPATH) page.gxfiles.get(1);
		assertEquals("rip/Spots.ps/page1.ct", spots.pathname);
		List<Integer> planes = new ArrayList<>();
		for (PLATEMAP m : spots.plates.data) planes.add(m.outputplane);
		assertEquals(List.of(0, 0, 17, 16), planes);
		Desk.waitFor("the press dismissed", () -> !vf.isShowing(), 10000);
	}

	@Test(timeout = 120000)
	public void takesAWholeJobOntoTheCyanPressClearsPlatesAndIsDismissed() {
		summon(2); // Spots.ps: cyan, black and two spots
		// Plain.ps dragged onto the cyan press: its four plates take the C, M, Y and K rows
		drag(jobs.canvas, rowPoint(jobs, 1), Desk.all(vf, DropArea.class).get(0), new Point(10, 10));
		assertEquals("Plain.ps", plate(3).job.name);
		collectGarbage(); // the copies of the job the drag made on its way are finalized: the job keeps its pages
		assertEquals(2, plate(3).job.page.size());
		Desk.click(list, 4, 1);
		Desk.fire(vf, "CMD_1301");
		Desk.click(list, 0, 1);
		Desk.fire(vf, "CMD_1301");
		// a spot plate goes (the one below moves up to its plane), a process plate leaves its slot empty
		assertEquals(List.of("-40000 null", "12 null", "13 null", "14 null", "16 Logo ink"), rows());
		Desk.fire(vf, "CMD_1302");
		assertEquals(4, list.datamodel.getSize());
		Desk.fire(vf, "CMD_10");
		assertFalse(vf.isShowing());
	}

	@Test(timeout = 120000)
	public void aRowDraggedOutAndLetGoWhereNothingTakesItLeavesTheNextDropAnAddition() {
		summon(1); // Plain.ps: its four process plates fill C, M, Y and K
		Desk.click(jobs, 2, 1); // Spots.ps: its plates in the monitor
		dragPlate(2, list); // Orange into the list
		// the Orange row dragged out of the list and let go over a label, which takes no drop
		drag(list.canvas, rowPoint(list, 4), Desk.all(vf, java.awt.Label.class).stream().filter(Component::isShowing).findFirst().get(), new Point(2, 2));
		dragPlate(3, list); // Logo ink into the list: added, not taken for a move of the Orange row
		assertEquals(List.of("11 null", "12 null", "13 null", "14 null", "16 Orange", "17 Logo ink"), rows());
	}

	/** Picks a job of the PostScript RIP and opens the virtual press from the menu. */
	void summon(int row) {
		pickPostScriptAndPoll();
		Desk.click(jobs, row, 1);
		Desk.fire(f, "CMD_1201");
		vp = virtualPress();
		vf = vp.getFrame();
		list = vp.getDNDBList();
	}

	/** Drags a plate of the monitor's plate list onto a press or into the virtual press's list (below its rows). */
	void dragPlate(int row, Component to) {
		Point q = to == list ? new Point(20, list.canvas.getHeight() - 4) : new Point(10, 10);
		drag(plates.canvas, rowPoint(plates, row), to == list ? list.canvas : to, q);
	}

	/** Drags with the mouse from p on one component to q on another, moving over the target twice as a hand does. */
	static void drag(Component from, Point p, Component to, Point q) {
		Desk.onEdt(() -> {
			Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
			int x = q.x + b.x - a.x, y = q.y + b.y - a.y;
			mouse(from, MouseEvent.MOUSE_PRESSED, p.x, p.y, 0);
			mouse(from, MouseEvent.MOUSE_DRAGGED, x - 1, y, InputEvent.BUTTON1_DOWN_MASK);
			mouse(from, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
			mouse(from, MouseEvent.MOUSE_RELEASED, x, y, 0);
		});
	}

	static void mouse(Component c, int id, int x, int y, int mods) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	static Point rowPoint(BList l, int row) {
		int y = 0;
		while (l.canvas.locationToIndex(new Point(20, y)) != row) y++;
		return new Point(20, y + 2);
	}

	/** Lets the garbage collector finalize what nothing holds any more (SSObject.finalize empties its Vectors). */
	static void collectGarbage() {
		for (int i = 0; i < 3; i++) {
			System.gc();
			System.runFinalization();
		}
	}

	SinglePlate plate(int row) {
		return (SinglePlate) list.datamodel.get(row);
	}

	List<String> rows() {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.datamodel.getSize(); i++)
			out.add(plate(i).new_outputplane + " " + plate(i).getCMYKCOLOUR().name);
		return out;
	}
}
