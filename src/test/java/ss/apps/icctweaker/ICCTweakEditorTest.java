/*
 * Exercises the ICC tweak editor against the server database and the colour engine area: tweak set
 * wizards, tray edits, rendering intent and output profile changes, preview slices, and the save,
 * rename, delete, close and quit commands. Before each test, open() seeds a single tweak set named
 * "Skin tones" and waits until the loader lists it and the panel's printer profile list is filled.
 * Most checks reach private widgets and fields by name through Desk.get, drive them with synthetic
 * key, mouse and action events on the event thread, and then poll the engine's open sessions or
 * the database. Every test relies on exactly one engine session existing after a load.
 */
package ss.apps.icctweaker;

import static org.junit.Assert.*;
import static ss.Desk.get;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.apps.configuration.ICCPROFILEINFOChooser;
import ss.awt.BButton;
import ss.awt.BList;
import ss.awt.BScrollbar;
import ss.awt.DefaultDataModel;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.data.SSRGBIMAGE;
import ss.util.ColourFlags;
import stub.IccTweakCommands;

/** The ICC tweak editor against the stand-in's database and colour engine (stub.IccTweakCommands). */
public class ICCTweakEditorTest {
	/**
	 * This is the database storage class under which the tweak sets are created, found and listed.
	 */
	private static final int TWEAKSET = 50;
	private Desk desk;
	private IccTweakCommands engine;
	private UserApp app;
	private Frame frame;
	private ICCTWEAKSETConfigPanel panel;
	private DefaultDataModel loader;

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		engine = desk.server.area(IccTweakCommands.class);
		ICCTWEAKSET t = new ICCTWEAKSET();
		t.iccinput = "plainscreen.icc";
		t.iccoutput = "glossy-cmyk.icc";
		t.setOutputICCType(1);
		// The seeded set holds one perceptual tweak, so a clone, a paste and a new tweak bring the
		// tray to 2, 3 and then 4 entries.
		t.perceptual = new Vector();
		t.perceptual.add(new ICCTWEAK(0, 0, ColourFlags.encodeRGB(200, 120, 90), 0, 2, 0, 0, 0, 0, 0));
		// This is created before the app opens, so the loader's first listing already holds
		// exactly one set.
		desk.server.database().create(TWEAKSET, "Skin tones", Collections.singletonList(t));
		app = desk.open(PopApp.ICCTWEAKEDITOR);
		frame = Desk.frameOf(app);
		panel = (ICCTWEAKSETConfigPanel) get(app, "tweak_editor");
		loader = (DefaultDataModel) get(app, "loader_model");
		// iccprinter_vec being non-null is taken as the sign that the panel's profile lists have
		// arrived.
		Desk.waitFor("the loader and the profile lists", () -> loader.getSize() == 1 && get(panel, "iccprinter_vec") != null && idle(), 30000);
	}

	@After
	public void close() {
		if (desk != null) desk.stop();
	}

	@Test(timeout = 120000)
	public void newSetFromTheWizardIsStoredLoadedAndOpensASession() {
		Desk.fire(frame, "CMD_12");
		Component space = (Component) get(panel, "wiz_cspace_choice");
		BList profiles = (BList) get(panel, "wiz_icc_list");
		Desk.waitFor("the wizard", space::isShowing, 10000);
		key(space, KeyEvent.VK_DOWN); // RGB: monitor and scanner profiles
		Desk.fire(frame, "CMD_43");
		// The wizard's profile list shows the profiles for the colour space chosen with the arrow
		// key, in this order.
		assertEquals("[plainscreen.icc, widescreen.icc, flatbed.icc]", names(profiles));
		Desk.fire(frame, "CMD_44");
		key(space, KeyEvent.VK_DOWN); // CMYK: match profiles
		Desk.fire(frame, "CMD_43");
		assertEquals("[press-match.icc, proof-match.icc]", names(profiles));
		row(profiles, 1);
		Desk.fire(frame, "CMD_43");
		assertEquals("[glossy-cmyk.icc, matte-cmyk.icc]", names(profiles));
		row(profiles, 1);
		Desk.fire(frame, "CMD_43");
		Desk.fire(frame, "CMD_43");
		TextField name = (TextField) get(panel, "wiz_name_field");
		type(name, "Skin tones"); // taken: said so, nothing made
		Desk.fire(frame, "CMD_45");
		// A taken name fills the wizard's message area, and the database still holds only the
		// seeded set.
		assertFalse(((TextComponent) get(panel, "wiz_name_ok_textarea")).getText().isEmpty());
		assertEquals(1, desk.server.database().lists(TWEAKSET, null).size());
		type(name, "Press proof");
		Desk.fire(frame, "CMD_45");
		// Creating the set also loads it and opens exactly one engine session.
		Desk.waitFor("the new set loaded", () -> loaded("Press proof") && engine.open().size() == 1, 20000);
		ICCTWEAKSET stored = (ICCTWEAKSET) desk.server.database().find(TWEAKSET, "Press proof").items().get(0);
		// The set is stored with the second match profile, input type 3, the second output profile
		// and output type 1.
		assertEquals("proof-match.icc 3 matte-cmyk.icc 1", stored.iccinput + " " + stored.getInputICCType() + " " + stored.iccoutput + " " + stored.getOutputICCType());
		// The session's set in the engine matches the set stored in the database.
		assertTrue(stored.sameAs(engine.set(session())));
	}

	@Test(timeout = 120000)
	public void theSlicesAndColoursFollowTheSelectedTweak() {
		load();
		TweakPreview preview = (TweakPreview) get(panel, "tweak_preview");
		Object in = get(preview, "original_slice"), out = get(preview, "output_slice");
		clickFirstTweak();
		Desk.waitFor("both slices", () -> get(out, "image") != null && get(in, "image") != null, 20000);
		short[] before = pixels(in);
		// A slice holds 51 x 51 pixels with three shorts each, which makes 7803 values.
		assertEquals(51 * 51 * 3, before.length);
		// With no adjustment made, the input and output slices are identical.
		assertArrayEquals("no adjustment yet", before, pixels(out));

		ICCTWEAK tweak = ((TweakTray) get(panel, "tweak_tray")).getFirstSelected();
		type((TextField) get(get(panel, "tweak_adjust"), "cyanred_field"), "60");
		// Typing 60 into the cyan-red field changes the output slice and sets the tweak's output
		// display red to 255.
		Desk.waitFor("the adjusted output, redder", () -> !Arrays.equals(before, pixels(out)) && tweak.output_display_rgb != null && tweak.output_display_rgb[0] == 255, 20000);
		// The adjustment changes only the output slice; the input slice stays as it was.
		assertArrayEquals(before, pixels(in));

		type((TextField) get(get(panel, "tweak_modify"), "r_field"), "100");
		// Setting red to 100 alters the input slice, and the tweak's display colour becomes the
		// seeded 200,120,90 with only red changed.
		Desk.waitFor("the modified input", () -> !Arrays.equals(before, pixels(in)) && tweak.displayrgb == ColourFlags.encodeRGB(100, 120, 90), 20000);

		short[] centred = pixels(in);
		BScrollbar offset = (BScrollbar) get(preview, "offset_slider");
		Desk.onEdt(() -> {
			offset.setValue(-40);
			// After setValue, a mouse release is sent to the slider, as a user's drag would end.
			offset.dispatchEvent(new MouseEvent(offset, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false));
		});
		Desk.waitFor("the offset slice", () -> !Arrays.equals(centred, pixels(in)), 20000);
		Desk.onEdt(() -> Desk.press((BButton) get(preview, "reset_button")));
		// The reset button brings the input slice back to the pixels it had before the offset.
		Desk.waitFor("the reset slice", () -> Arrays.equals(centred, pixels(in)), 20000);

		BScrollbar zoom = (BScrollbar) get(preview, "zoom_slider");
		Desk.onEdt(() -> {
			zoom.dispatchEvent(new KeyEvent(zoom, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			zoom.dispatchEvent(new KeyEvent(zoom, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_HOME, KeyEvent.CHAR_UNDEFINED));
		});
		// Down and then Home leave the preview's zoom at 1.
		assertEquals(1, preview.getZoom());
	}

	@Test(timeout = 120000)
	public void aSliceRepaintsWhileItsNewImagesArrive() {
		load();
		Component out = get(get(panel, "tweak_preview"), "output_slice");
		clickFirstTweak();
		Desk.waitFor("the output slice", () -> get(out, "image") != null, 20000);
		List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler collects exceptions from any thread, the event thread included; the
		// finally block puts the previous handler back.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		TextField cyanred = (TextField) get(get(panel, "tweak_adjust"), "cyanred_field");
		try {
			// each adjustment's output image arrives on a comm thread while the slice is being painted
			for (int i = 1; i <= 30 && errors.isEmpty(); i++) {
				// Twenty paints are queued before each new value (3, 6, ... up to 90), so paints
				// are still pending while the output images arrive; the loop stops at the first
				// error.
				for (int k = 0; k < 20; k++) java.awt.EventQueue.invokeLater(() -> out.paint(out.getGraphics()));
				type(cyanred, String.valueOf(i * 3));
			}
			Desk.waitFor("idle", this::idle, 20000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
		// The list is compared as a string, so a failure prints the exceptions that were caught.
		assertEquals("[]", errors.toString());
	}

	@Test(timeout = 120000)
	public void trayEditsAndTheIntentUpdateTheSession() {
		load();
		int sid = session();
		TweakTray tray = (TweakTray) get(panel, "tweak_tray");
		clickFirstTweak();
		Desk.fire(frame, "CMD_5");
		Desk.waitFor("the clone", () -> tweaks(sid).size() == 2 && idle(), 20000);
		Desk.fire(frame, "CMD_40");
		Desk.fire(frame, "CMD_42");
		Desk.waitFor("the paste", () -> tweaks(sid).size() == 3 && idle(), 20000);
		Desk.fire(frame, "CMD_13");
		Desk.waitFor("the new tweak", () -> tweaks(sid).size() == 4 && idle(), 20000);
		// After the clone, the paste and the new tweak, the engine's ids run from 0 to 3.
		assertEquals("[0, 1, 2, 3]", ids(tweaks(sid)));
		Desk.fire(frame, "CMD_9");
		Desk.waitFor("the delete", () -> tweaks(sid).size() == 3 && idle(), 20000);
		// One step down the intent choice switches the session to intent 1, whose colorimetric
		// list tweaks() reads and which starts out empty.
		key((Component) get(tray, "renderingintent_choice"), KeyEvent.VK_DOWN);
		Desk.waitFor("the colorimetric intent", () -> engine.set(sid).getRenderingIntent() == 1 && idle(), 20000);
		assertEquals(0, tweaks(sid).size());
		key((Component) get(tray, "renderingintent_choice"), KeyEvent.VK_UP);
		Desk.fire(frame, "CMD_4");
		// Moving back up and then CMD_4 leaves intent 0 with an empty perceptual list.
		Desk.waitFor("the clear", () -> engine.set(sid).getRenderingIntent() == 0 && tweaks(sid).isEmpty() && idle(), 20000);
		assertEquals(5001, panel.getSavedState());
	}

	@Test(timeout = 120000)
	public void theOutputProfileIsChangedForTheSession() {
		load();
		Desk.fire(frame, "CMD_2600");
		ICCPROFILEINFOChooser chooser = (ICCPROFILEINFOChooser) get(panel, "icc_chooser");
		// The chooser lists two printer profiles; the second row is picked and confirmed with its
		// CMD_1.
		Desk.waitFor("the printer profiles", () -> chooser.isShowing() && chooser.getBList().getDataModel().getSize() == 2, 20000);
		row(chooser.getBList(), 1);
		Desk.fire(chooser, "CMD_1");
		Desk.waitFor("the session's new output", () -> "matte-cmyk.icc".equals(engine.set(session()).iccoutput) && idle(), 20000);
		// The panel's item takes on the new output profile, and the saved state changes to 5001.
		assertEquals("matte-cmyk.icc", ((ICCTWEAKSET) panel.getItem()).iccoutput);
		assertEquals(5001, panel.getSavedState());
	}

	@Test(timeout = 120000)
	public void savesSavesAsRenamesDeletesClosesAndQuits() {
		load();
		Desk.fire(frame, "CMD_13");
		Desk.waitFor("an unsaved tweak", () -> panel.getSavedState() == 5001 && idle(), 20000);
		Desk.fire(frame, "CMD_23");
		// The save brings the state back to 5000 and stores the tweak added by CMD_13, for two
		// tweaks in all.
		Desk.waitFor("saved", () -> panel.getSavedState() == 5000 && stored("Skin tones").perceptual.size() == 2, 20000);
		Desk.fire(frame, "CMD_25");
		type((TextField) get(panel, "tx_save_as"), "Skin copy");
		Desk.waitFor("saved as and loaded", () -> loaded("Skin copy") && stored("Skin copy").perceptual.size() == 2, 20000);
		// After the save-as loads the copy, the engine still has only one session open.
		assertEquals("one session at a time", 1, engine.open().size());
		Desk.fire(frame, "CMD_19");
		type((TextField) get(panel, "tx_rename"), "Skin two");
		Desk.waitFor("renamed", () -> loaded("Skin two") && desk.server.database().find(TWEAKSET, "Skin copy") == null, 20000);
		Desk.fire(frame, "CMD_8");
		// The delete confirmation is answered with the button whose command code is 4.
		Desk.onEdt(() -> Desk.press(code((Container) get(panel, "wiz_confirm_delete"), 4)));
		Desk.waitFor("deleted", () -> desk.server.database().find(TWEAKSET, "Skin two") == null && panel.getDATAINFO() == null && idle(), 20000);
		load();
		Desk.fire(frame, "CMD_6");
		// After a close, the panel holds no set and reports saved state 5002.
		Desk.waitFor("closed", () -> panel.getDATAINFO() == null && panel.getSavedState() == 5002, 20000);
		Desk.fire(frame, "CMD_18");
		// Quitting closes the last session and disposes of the frame.
		Desk.waitFor("quit: no session, no window", () -> engine.open().isEmpty() && !frame.isDisplayable(), 20000);
	}

	@Test(timeout = 120000)
	public void quittingWithUnsavedChangesAsksFirst() {
		load();
		Desk.fire(frame, "CMD_13");
		Desk.waitFor("an unsaved tweak", () -> panel.getSavedState() == 5001 && idle(), 20000);
		Desk.fire(frame, "CMD_18");
		Desk.fire(frame, "CMD_1100"); // back to editing: nothing ends
		assertTrue(frame.isDisplayable());
		assertEquals(1, engine.open().size());
		Desk.fire(frame, "CMD_18");
		Desk.fire(frame, "CMD_1102"); // save and quit
		Desk.waitFor("saved, session closed", () -> engine.open().isEmpty() && !frame.isDisplayable(), 20000);
		// Save-and-quit stored the added tweak, so the set now holds two.
		assertEquals(2, stored("Skin tones").perceptual.size());
	}

	// ---------------------------------------------------------------- helpers

	private boolean idle() {
		return !app.isLocked();
	}

	private void clickFirstTweak() {
		Component cells = (Component) get(get(panel, "tweak_tray"), "tweak_canvas");
		// A release at (10,10) on the tray's canvas lands on its first cell.
		Desk.onEdt(() -> cells.dispatchEvent(new MouseEvent(cells, MouseEvent.MOUSE_RELEASED, 0L, 0, 10, 10, 1, false)));
	}

	private void load() {
		Desk.waitFor("the loader", () -> idle() && loader.getSize() > 0, 20000);
		row((BList) get(app, "loader_list"), 0);
		Desk.waitFor("the set loaded", () -> loaded("Skin tones") && engine.open().size() == 1, 20000);
	}

	private boolean loaded(String name) {
		// The set counts as loaded only when the app is idle, the state reads 5000 and the display
		// name matches.
		return idle() && panel.getSavedState() == 5000 && name.equals(panel.getDATAINFO().display_name);
	}

	private int session() {
		// This returns the first id of the engine's open sessions; the tests expect that set to
		// hold just one.
		return engine.open().iterator().next();
	}

	private List<ICCTWEAK> tweaks(int sid) {
		ICCTWEAKSET t = engine.set(sid);
		t.init();
		// The list is copied, so later changes in the engine's set do not alter what the test
		// compares; which list is copied follows the set's current rendering intent.
		return new ArrayList<ICCTWEAK>(t.getRenderingIntent() == 1 ? t.colorimetric : t.perceptual);
	}

	private ICCTWEAKSET stored(String name) {
		ICCTWEAKSET t = (ICCTWEAKSET) desk.server.database().find(TWEAKSET, name).items().get(0);
		t.init();
		return t;
	}

	private static String ids(List<ICCTWEAK> tweaks) {
		List<Integer> ids = new ArrayList<>();
		for (ICCTWEAK t : tweaks) ids.add(t.id);
		return ids.toString();
	}

	private static String names(BList l) {
		List<String> n = new ArrayList<>();
		for (int i = 0; i < l.getDataModel().getSize(); i++) n.add(String.valueOf(l.getDataModel().get(i)));
		return n.toString();
	}

	private static short[] pixels(Object sliceBox) {
		SSRGBIMAGE i = (SSRGBIMAGE) get(sliceBox, "image");
		// A missing image gives an empty array, so comparisons still run; otherwise a clone
		// snapshots the pixels before later updates change them.
		return i == null || i.image == null ? new short[0] : i.image.clone();
	}

	/** A key a user presses on a component (list rows, choices). */
	private static void key(Component c, int code) {
		Desk.onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0L, 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	private static void row(BList l, int row) {
		// Home selects row 0, and each Down press moves one row further, so row n takes n presses.
		key(l.canvas, KeyEvent.VK_HOME);
		for (int i = 0; i < row; i++) key(l.canvas, KeyEvent.VK_DOWN);
	}

	/** Text typed into a field, then Enter. */
	private static void type(TextField f, String text) {
		Desk.waitFor("the field " + text, f::isShowing, 10000);
		// setText followed by an ACTION_PERFORMED event acts as typing the text and pressing
		// Enter.
		Desk.onEdt(() -> { f.setText(text); f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text)); });
	}

	private static BButton code(Container c, int code) {
		for (Component k : c.getComponents()) {
			// The search is depth-first: a matching BButton is returned, any other container is
			// searched in turn, and the first match wins; null means no button carries that code.
			BButton b = k instanceof BButton && ((BButton) k).getCommandCode() == code ? (BButton) k
					: k instanceof Container ? code((Container) k, code) : null;
			if (b != null) return b;
		}
		return null;
	}
}
