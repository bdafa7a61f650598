/*
 * Tests the imposition signature editor: it loads signature lists from the loader, edits sizes,
 * gaps, pagination and orientation through fields, choices and canvas clicks, and checks what ends
 * up in the database after save, quit, rename and delete. The helpers share the desk, app, frame
 * and editor fields and a count of change notices set up by open(), which each test calls first.
 * List rows and canvas areas are hit by synthetic mouse events whose positions come from the
 * list's locationToIndex or from the rectangles the signature holds after painting. Saves and
 * reloads are awaited by polling until the app is unlocked and the editor is not updating.
 */
package ss.apps.imposition;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import ss.awt.InputField;
import ss.awt.StatusBar;
import ss.data.IMPOSITIONSIGNATURE;
import ss.data.PACKETDATATYPES;
import ss.guikits.LabelKit;
import stub.Database;

public class SignatureEditorTest {
	private Desk desk;
	private UserApp app;
	private Frame frame;
	private IMPOSITIONSIGNATUREConfigPanel editor;
	/**
	 * Counts the change notices; reloaded(n) waits for this to exceed n, so a test's first change
	 * waits with 0 and its second with 1.
	 */
	private final java.util.concurrent.atomic.AtomicInteger notices = new java.util.concurrent.atomic.AtomicInteger();

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	private void open() throws Exception {
		desk = Desk.start();
		app = desk.open(PopApp.SIGNATUREEDITOR);
		frame = Desk.frameOf(app);
		editor = Desk.editorOf(app, IMPOSITIONSIGNATUREConfigPanel.class);
		// The listener is added only after the app has opened, so notices counts the test's own
		// changes.
		app.addImposChangedListener(e -> notices.incrementAndGet());
	}

	/** Waits for the change notice after notice number n and for the list reload that it starts. */
	private void reloaded(int n) {
		Desk.waitFor("the reload", () -> notices.get() > n && !app.isLocked() && !editor.isUpdating(), 30000);
	}

	/** Clicks the row of a list whose entry reads name. */
	private static void pick(BList l, String name) {
		Desk.onEdt(() -> {
			for (int i = 0; i < l.datamodel.getSize(); i++)
				if (name.equals(l.datamodel.get(i).toString())) {
					int y = 0;
					while (l.locationToIndex(new Point(5, y)) != i && y < l.getHeight()) y++;
					click(l.canvas, 5, y);
					return;
				}
			// This runs only if no entry reads the name.
			fail("no " + name + " in the list");
		});
	}

	private static void click(Component c, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		// Only a press and a release are sent, with no MOUSE_CLICKED event, so the components must
		// act on these two alone.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Opens the signature list name from the loader. */
	private void load(String name) {
		BList loader = Desk.all(frame, BList.class).get(0);
		Desk.waitFor(name + " listed", () -> !app.isLocked() && loader.datamodel.getSize() > 0, 30000);
		pick(loader, name);
		// A list counts as loaded once the editor holds it, its signature list has entries and the
		// app is idle.
		Desk.waitFor(name + " loaded", () -> editor.getDATAINFO() != null && !editor.isUpdating()
				&& signatures().datamodel.getSize() > 0 && !app.isLocked(), 30000);
	}

	private BList signatures() {
		// The first BList in the editor's toolbar is the signature list.
		return Desk.all(editor.getToolBar(), BList.class).get(0);
	}

	private IMPOSITIONSIGNATURE signature(int i) {
		return (IMPOSITIONSIGNATURE)signatures().datamodel.get(i);
	}

	/** Types name into the wizard's field and presses the wizard's button labelled label. */
	private void answer(String name, int label) {
		Desk.onEdt(() -> {
			for (TextField t : Desk.all(editor, TextField.class))
				if (name != null && t.isShowing()) t.setText(name);
			for (BButton b : Desk.all(editor, BButton.class))
				if (LabelKit.getLabel(label).equals(b.getText()) && b.isShowing()) { Desk.press(b); return; }
			fail("no wizard button " + LabelKit.getLabel(label));
		});
	}

	/** Types text into the field and presses Enter. */
	private static void type(TextField f, String text) {
		Desk.onEdt(() -> {
			f.setText(text);
			// Each action listener is called directly on the event thread, so its handler has
			// finished by the time type returns.
			for (ActionListener l : f.getActionListeners())
				l.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text));
		});
	}

	/** sheet width, sheet height, page width, page height, origin left, origin top, columns, rows, gap */
	private InputField field(int i) {
		return Desk.all(editor, InputField.class).get(i);
	}

	private void choose(int choice, int index) {
		Desk.onEdt(() -> Desk.all(editor, BChoice.class).get(choice).setSelected(index, true));
	}

	/** Clicks the middle of a page (or gap) of the signature on show, as last painted. */
	private void clickAt(Rectangle r) {
		Desk.onEdt(() -> {
			// If no canvas is found, the click goes to the editor's first component; if there are
			// several, the last one found is used.
			Component c = editor.getComponent(0);
			for (Component k : Desk.all(editor, Component.class))
				if (k.getClass().getSimpleName().equals("SignatureCanvas")) c = k;
			click(c, r.x + r.width / 2, r.y + r.height / 2);
		});
	}

	private void paint() {
		Desk.onEdt(() -> {
			for (Component k : Desk.all(editor, Component.class))
				if (k.getClass().getSimpleName().equals("SignatureCanvas")) k.paint(k.getGraphics());
		});
	}

	private List<IMPOSITIONSIGNATURE> stored(String name) {
		Database.DbList l = desk.server.database().find(PACKETDATATYPES.IMPOSITIONSIGNATURE_STCLASS, name);
		List<IMPOSITIONSIGNATURE> out = new ArrayList<>();
		if (l != null) for (Object o : l.items()) out.add((IMPOSITIONSIGNATURE)o);
		// This returns null when the list does not exist, and an empty list when it exists with no
		// signatures, as a fresh "Flyers" does.
		return l == null ? null : out;
	}

	private static int custom() {
		// Returns the index of the page size value 900; if no entry is 900, the loop runs past the
		// array and throws.
		for (int i = 0; ; i++) if (PAGESIZE.values[i] == 900) return i;
	}

	@Test(timeout = 120000)
	public void aSignatureWithACustomPageSizeAndManualPaginationIsSavedAndReadBack() throws Exception {
		open();
		load("Booklet");
		Desk.fire(frame, "CMD_13");
		// CMD_13 adds a third signature to the two in "Booklet".
		assertEquals(3, signatures().datamodel.getSize());
		type(Desk.all(editor.getToolBar(), TextField.class).get(0), "Poster");
		choose(0, custom());
		type(field(2), "100");
		type(field(3), "150");
		// Field 6 sets the columns to 2, so the signature has the two pages clicked below.
		type(field(6), "2");
		Desk.fire(frame, "CMD_1802");
		paint();
		clickAt(signature(2).pages[1]);
		// With CMD_1802 in force, clicking page 1 and then page 0 numbers them 2 and 1, as the
		// stored page numbers show.
		clickAt(signature(2).pages[0]);
		pick(signatures(), "Single");
		// Deleting "Single" moves the new signature to index 1.
		Desk.fire(frame, "CMD_9");
		Desk.fire(frame, "CMD_23");
		reloaded(0);

		Desk.fire(frame, "CMD_6");
		Desk.waitFor("closed", () -> editor.getDATAINFO() == null, 30000);
		load("Booklet");
		IMPOSITIONSIGNATURE s = signature(1);
		assertEquals("Poster", s.name);
		assertEquals(900, s.pagesize);
		// Millimetres are stored as inches: 100 / 25.4 is about 3.937.
		assertEquals(100 / 25.4, s.pagewidth, 1e-9);
		assertEquals(150 / 25.4, s.pageheight, 1e-9);
		assertArrayEquals(new long[] { 2, 1 }, s.pagenumbers.data);
		assertEquals(2, s.flags);
	}

	private String status() throws Exception {
		return Desk.get(Desk.all(frame, StatusBar.class).get(0), "message");
	}

	@Test(timeout = 120000)
	public void gapsPagesAndOrientationAreEditedAndQuittingSavesThem() throws Exception {
		open();
		load("Booklet");
		IMPOSITIONSIGNATURE s = signature(0);
		// 6.35 mm is 0.25 inch; CMD_1805 shows 12.7, and typing 25.4 stores a row gap of 1.0 inch.
		assertEquals("6.35", field(8).getText());
		Desk.fire(frame, "CMD_1805");
		assertEquals("12.7", field(8).getText());
		type(field(8), "25.4");
		assertEquals(1.0, s.rowgaps.data[0], 1e-9);
		paint();
		clickAt(s.gaps_c[0]);
		// Clicking the first column gap shows that gap's own value, 6.35, in the same field.
		assertEquals("6.35", field(8).getText());

		Desk.fire(frame, "CMD_1803");
		clickAt(s.pages[3]);
		// After CMD_1803, a click on page 3 sets its number to 0; CMD_1800 restores 1 to 4 and
		// clears flag bit 2.
		assertArrayEquals(new long[] { 1, 2, 3, 0 }, s.pagenumbers.data);
		Desk.fire(frame, "CMD_1800");
		assertArrayEquals(new long[] { 1, 2, 3, 4 }, s.pagenumbers.data);
		assertEquals(0, s.flags & 2);

		choose(1, 1);
		Desk.fire(frame, "CMD_1801");
		// After the orientation choice and CMD_1801, the status bar reports the sheet size.
		assertTrue(status(), status().endsWith(": 600.35mm x 445.4mm"));

		Desk.fire(frame, "CMD_18");
		Desk.fire(frame, "CMD_1102");
		// Quitting with CMD_1102 saves first: the stored flags become 1, the row gap is kept, and
		// the app leaves the launchpad.
		Desk.waitFor("saved and closed", () -> stored("Booklet").get(0).flags == 1 && !desk.launchpad.contains(app), 30000);
		assertEquals(1.0, stored("Booklet").get(0).rowgaps.data[0], 1e-9);
	}

	@Test(timeout = 120000)
	public void aSignatureListIsMadeRenamedAndDeleted() throws Exception {
		open();
		Desk.fire(frame, "CMD_12");
		answer("Flyers", 13206);
		reloaded(0);
		assertEquals("Flyers", editor.getDATAINFO().display_name);
		assertEquals(0, stored("Flyers").size());

		Desk.fire(frame, "CMD_19");
		answer("Leaflets", 13207);
		reloaded(1);
		assertEquals("Leaflets", editor.getDATAINFO().display_name);
		assertNull(stored("Flyers"));
		Desk.fire(frame, "CMD_8");
		answer(null, 13208);
		Desk.waitFor("the delete", () -> stored("Leaflets") == null && editor.getDATAINFO() == null, 30000);
	}

	@Test(timeout = 120000)
	public void aRowCountTypedWithoutEnterIsSavedAndTheEditorStillQuits() throws Exception {
		open();
		load("Booklet");
		Desk.fire(frame, "CMD_1805");
		// The rows field is set with no Enter, yet the save still stores one row and the quit that
		// follows still closes the app.
		Desk.onEdt(() -> field(7).setText("1"));
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the save", () -> stored("Booklet").get(0).rows == 1 && !app.isLocked() && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_18");
		Desk.waitFor("closed", () -> !desk.launchpad.contains(app), 30000);
	}
}
