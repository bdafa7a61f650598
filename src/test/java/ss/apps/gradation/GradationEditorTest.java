/*
 * Drives the gradation curve editor end to end through Desk: it opens the app, fires menu commands
 * by name, answers wizards, picks loader entries and drags knots with synthetic mouse events. It
 * then checks the curves both in the server database and in the editor's canvases. The helpers
 * share the desk, app, frame and editor fields and a count of LUT change notices, so open() must
 * run first in each test. Loads and saves finish off the calling thread, so each step polls for up
 * to 30 seconds until the app is unlocked and the editor is not updating.
 */
package ss.apps.gradation;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.data.PACKETDATATYPES;
import ss.data.SSKNOT;
import ss.data.SSLUTCURVE;
import ss.guikits.LabelKit;
import stub.Database;

public class GradationEditorTest {
	private Desk desk;
	private UserApp app;
	private Frame frame;
	private SSLUTCURVEConfigPanel editor;
	/**
	 * Counts the LUT change notices since open(); reloaded(n) waits for this to pass n, so a
	 * test's first save waits with 0 and its second with 1.
	 */
	private final java.util.concurrent.atomic.AtomicInteger notices = new java.util.concurrent.atomic.AtomicInteger();

	@After
	public void tearDown() {
		// desk stays null if open() was never reached or Desk.start failed, and then there is
		// nothing to stop.
		if (desk != null) desk.stop();
	}

	private void open() throws Exception {
		desk = Desk.start();
		app = desk.open(PopApp.GRADATIONEDITOR);
		frame = Desk.frameOf(app);
		editor = Desk.editorOf(app, SSLUTCURVEConfigPanel.class);
		// The listener is added after the app has opened, so notices counts only the changes the
		// test itself makes.
		app.addLUTChangedListener(e -> notices.incrementAndGet());
	}

	/** Waits for the change notice after notice number n and for the loader's reload that it starts. */
	private void reloaded(int n) {
		Desk.waitFor("the reload", () -> notices.get() > n && !app.isLocked() && !editor.isUpdating(), 30000);
	}

	/** Waits until the editor holds the curve named name (its first canvas shows it) and the app is idle. */
	private void loaded(String name) {
		Desk.waitFor(name + " loaded", () -> editor.getDATAINFO() != null && name.equals(editor.getDATAINFO().display_name)
				&& Desk.all(editor, CurveCanvas.class).get(0).getCurve() != null && !app.isLocked() && !editor.isUpdating(), 30000);
	}

	/** Fires cmd (a menu item or button of the editor) once it is enabled. */
	private void fire(String cmd) {
		Desk.waitFor(cmd, () -> {
			// An AssertionError from Desk.fire is taken to mean the command is not yet available,
			// so the poll retries; the command fires once, because polling stops at the first
			// true.
			try { Desk.fire(frame, cmd); return true; } catch (AssertionError e) { return false; }
		}, 30000);
	}

	/** Types name into the wizard's field and presses the wizard's button labelled label. */
	private void answer(String name, int label) {
		Desk.onEdt(() -> {
			for (TextField t : Desk.all(editor, TextField.class))
				if (name != null && t.isShowing()) t.setText(name);
			for (BButton b : Desk.all(editor, BButton.class))
				if (LabelKit.getLabel(label).equals(b.getText()) && b.isShowing()) { Desk.press(b); return; }
			// This runs only when no showing button carries the label, and it fails the test from
			// inside the event-thread block.
			fail("no wizard button " + LabelKit.getLabel(label));
		});
	}

	/** Picks the loader's entry dir/name (as a click on it does), once the loader lists it. */
	private void load(String dir, String name) {
		// The frame's first BList is taken to be the loader.
		BList l = Desk.all(frame, BList.class).get(0);
		int[] row = { -1 };
		Desk.waitFor(name + " in the loader", () -> {
			for (int i = 0; i < l.datamodel.getSize(); i++)
				if (l.datamodel.get(i).toString().equals(name)) row[0] = i;
			return row[0] >= 0 && !app.isLocked();
		}, 30000);
		Desk.click(l, row[0], 1);
		// The editor names a loaded curve "dir/name", so loaded() matches against that joined
		// string.
		loaded(dir + "/" + name);
	}

	/** Drags the top end of the first curve on show (cyan, or black for dot gain) down to the middle of its canvas. */
	private void dragTopKnotDown() {
		Desk.onEdt(() -> {
			CurveCanvas c = canvases().get(0);
			// The paint, the press, the drag and the release all run inside one event-thread
			// block, so no other event can come between them.
			c.paint(c.getGraphics());
			int w = c.getSize().width, h = c.getSize().height, s = Math.min(w, h);
			// The point is the top-right corner of the centred square, 3 px in and 2 px down. For
			// a 300x200 canvas, s = 200, x = 50 + 200 - 3 = 247 and y = 0 + 2 = 2, and the drag
			// ends at y = 102, half the square lower.
			int x = (w - s) / 2 + s - 3, y = (h - s) / 2 + 2;
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y + s / 2, 0, false));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y + s / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	private SSLUTCURVE stored(String name) {
		Database.DbList l = desk.server.database().find(PACKETDATATYPES.SSLUTCURVE_STCLASS, name);
		// This returns null when the database has no list by that name; otherwise it returns the
		// list's first item.
		return l == null ? null : (SSLUTCURVE)l.items().get(0);
	}

	private static double topY(java.util.Vector knots) {
		// The last knot is the curve's top end: it reads 1.0 when untouched and about 0.5 after
		// dragTopKnotDown.
		return ((SSKNOT)knots.lastElement()).y;
	}

	/** The curve canvases on show. */
	private List<CurveCanvas> canvases() {
		List<CurveCanvas> out = new ArrayList<>();
		for (CurveCanvas c : Desk.all(editor, CurveCanvas.class))
			if (c.isShowing()) out.add(c);
		return out;
	}

	private void choose(String dir) {
		// The frame's first BChoice is taken to be the directory chooser.
		BChoice c = Desk.all(frame, BChoice.class).get(0);
		Desk.onEdt(() -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.getItem(i).equals(dir)) c.setSelected(i, true);
		});
	}

	private List<String> directories() {
		BChoice c = Desk.all(frame, BChoice.class).get(0);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < c.getItemCount(); i++) out.add(c.getItem(i));
		return out;
	}

	@Test(timeout = 120000)
	public void aNewCurveWithAMovedKnotIsSavedAndReadBack() throws Exception {
		open();
		fire("CMD_12");
		answer("Press proof", 13206);
		// The wizard's create step is expected to raise the first change notice and the reload
		// that follows it.
		reloaded(0);
		loaded("user/Press proof");
		assertEquals(5000, editor.getSavedState());
		assertEquals(255, stored("user/Press proof").cyanlut[255]);

		dragTopKnotDown();
		// A single drag moves the saved state from 5000 to 5001.
		assertEquals(5001, editor.getSavedState());
		fire("CMD_23");
		reloaded(1);
		SSLUTCURVE s = stored("user/Press proof");
		// Only the cyan curve was dragged, so its top sits near 0.5 (within 0.05) while magenta's
		// stays at exactly 1.0.
		assertEquals(0.5, topY(s.cyanknots), 0.05);
		assertEquals(1.0, topY(s.magentaknots), 0.0);

		// The curve is closed and loaded again, so the last assertion reads the knots back through
		// the loader rather than from the editor's memory.
		fire("CMD_6");
		Desk.waitFor("closed", () -> editor.getDATAINFO() == null, 30000);
		load("user", "Press proof");
		assertEquals(0.5, topY(Desk.all(editor, CurveCanvas.class).get(0).getCurve().getKnots()), 0.05);
	}

	@Test(timeout = 120000)
	public void everyServerDirectoryIsOfferedAndAFactoryCurveIsSavedAsAUserCurve() throws Exception {
		open();
		// The directories must be offered in this exact order.
		assertEquals(List.of("coated", "newsprint", "web", "user", "user_dotgain"), directories());

		choose("web");
		load("web", "Web heatset");
		Menu project = frame.getMenuBar().getMenu(0);
		// The test proceeds only once menu item 3 is disabled and item 6 is enabled, after the
		// factory curve has loaded.
		Desk.waitFor("the menus", () -> !project.getItem(3).isEnabled() && project.getItem(6).isEnabled(), 30000);
		fire("CMD_25");
		// A null name keeps the wizard's default text, which the test expects to produce "Copy of
		// Web heatset".
		answer(null, 13210);
		Desk.waitFor("the copy", () -> stored("user/Copy of Web heatset") != null, 30000);
		assertEquals(0.42, ((SSKNOT)stored("user/Copy of Web heatset").cyanknots.elementAt(1)).y, 1e-9);
	}

	@Test(timeout = 120000)
	public void knotsDeletedWithTheKeyboardMarkTheCurveEdited() throws Exception {
		open();
		choose("web");
		load("web", "Web heatset");
		CurveCanvas c = canvases().get(0);
		Desk.onEdt(() -> {
			// Ctrl+A and then Delete go to the canvas; afterwards two knots remain, and the edit
			// moves the saved state to 5001.
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0L, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals(2, c.getCurve().getKnots().size());
		assertEquals(5001, editor.getSavedState());
	}

	@Test(timeout = 120000)
	public void aCurveWithoutKnotsShowsItsStoredLUTsAsTracesAndTheViewsSwitch() throws Exception {
		open();
		choose("newsprint");
		load("newsprint", "Newsprint legacy");
		// The text area's content is passed as the failure message, so a miss shows what the
		// editor actually said.
		assertTrue(editor.getTextArea().getText(), editor.getTextArea().getText().contains("at least one point"));
		fire("CMD_1103");
		assertTrue(canvases().get(0).hasTraceLUT());
		fire("CMD_1501");
		assertFalse(canvases().get(0).hasTraceLUT());

		fire("CMD_1503");
		List<CurveCanvas> c = canvases();
		// After CMD_1503 the fourth canvas matches the first in size; after CMD_1502 the first is
		// more than twice as wide as the fourth.
		assertEquals(c.get(0).getSize(), c.get(3).getSize());
		fire("CMD_1502");
		c = canvases();
		assertTrue(c.get(0).getWidth() > 2 * c.get(3).getWidth());

		fire("CMD_1500");
		Desk.waitFor("the evaluation window", () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof CurveEvaluationNotice && w.isShowing()) return true;
			return false;
		}, 30000);
	}

	@Test(timeout = 120000)
	public void aDotGainCurveShowsAndKeepsOnlyItsBlackCurve() throws Exception {
		open();
		choose("user_dotgain");
		load("user_dotgain", "Press gain");
		// Only one canvas is on show for a dot gain curve, and it is flagged as dot gain.
		assertEquals(1, canvases().size());
		assertTrue(canvases().get(0).getDotGain());
		dragTopKnotDown();
		fire("CMD_23");
		// The save lands asynchronously, so the test polls until the stored black LUT's top entry
		// drops below 200.
		Desk.waitFor("the saved curve", () -> stored("user_dotgain/Press gain").blacklut[255] < 200, 30000);
		SSLUTCURVE s = stored("user_dotgain/Press gain");
		assertTrue(topY(s.blackknots) < 0.7);
		// The cyan channel keeps two knots and a top LUT entry of 255 after the black curve is
		// saved.
		assertEquals(2, s.cyanknots.size());
		assertEquals(255, s.cyanlut[255]);
	}

	@Test(timeout = 120000)
	public void clearingAnEditedChannelResetsItsCurve() throws Exception {
		open();
		load("user", "House proof");
		dragTopKnotDown();
		assertEquals(0.5, topY(canvases().get(0).getCurve().getKnots()), 0.05);
		fire("CMD_1507");
		// CMD_1507 puts the top knot back at exactly 1.0.
		assertEquals(1.0, topY(canvases().get(0).getCurve().getKnots()), 0.0);
	}

	@Test(timeout = 120000)
	public void aUserCurveIsRenamedAndDeletedAfterConfirming() throws Exception {
		open();
		load("user", "House proof");
		fire("CMD_19");
		answer("House contract", 13207);
		reloaded(0);
		loaded("user/House contract");
		// After the rename, the old name is gone from the database.
		assertNull(stored("user/House proof"));

		fire("CMD_8");
		// Before the confirmation is answered, the curve is still stored.
		assertNotNull(stored("user/House contract"));
		answer(null, 13208);
		Desk.waitFor("the delete", () -> stored("user/House contract") == null && editor.getDATAINFO() == null, 30000);
	}
}
