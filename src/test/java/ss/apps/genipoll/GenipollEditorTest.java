package ss.apps.genipoll;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.BButton;
import ss.awt.BList;
import ss.data.GENIPOLL;
import ss.data.PACKETDATATYPES;
import ss.data.RIPSPECELEMENT;
import ss.guikits.LabelKit;
import stub.Database;

public class GenipollEditorTest {
	private Desk desk;
	private UserApp app;
	private Frame frame;
	private GENIPOLLConfigPanel editor;

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	/** The components of a class in c, in tree order. */
	static <T> List<T> all(Component c, Class<T> k) {
		List<T> out = new ArrayList<>();
		if (k.isInstance(c)) out.add(k.cast(c));
		if (c instanceof Container)
			for (Component x : ((Container)c).getComponents()) out.addAll(all(x, k));
		return out;
	}

	/** The editor's control of that name. */
	@SuppressWarnings("unchecked")
	private <T> T w(String name) throws Exception {
		java.lang.reflect.Field f = GENIPOLLConfigPanel.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(editor);
	}

	private void open() throws Exception {
		desk = Desk.start();
		app = desk.open(PopApp.GENIPOLLEDITOR);
		frame = Desk.frameOf(app);
		Desk.waitFor("the editor", () -> !all(frame, GENIPOLLConfigPanel.class).isEmpty()
				&& all(frame, BList.class).get(0).datamodel.getSize() > 0 && !app.isLocked(), 30000);
		editor = all(frame, GENIPOLLConfigPanel.class).get(0);
	}

	/** Clicks the row of a list whose entry reads name. */
	private static void pick(BList l, String name) {
		Desk.onEdt(() -> {
			for (int i = 0; i < l.datamodel.getSize(); i++)
				if (name.equals(l.datamodel.get(i).toString())) {
					int y = 0;
					while (l.locationToIndex(new Point(5, y)) != i) y++;
					l.canvas.dispatchEvent(new MouseEvent(l.canvas, MouseEvent.MOUSE_PRESSED, 0L, MouseEvent.BUTTON1_DOWN_MASK, 5, y, 1, false, MouseEvent.BUTTON1));
					l.canvas.dispatchEvent(new MouseEvent(l.canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, y, 1, false, MouseEvent.BUTTON1));
					return;
				}
			fail("no " + name + " in the list");
		});
	}

	private void load(String name) {
		pick(all(frame, BList.class).get(0), name);
		Desk.waitFor(name + " loaded", () -> editor.getDATAINFO() != null && editor.getSavedState() == 5000
				&& !editor.isUpdating() && !app.isLocked(), 30000);
	}

	/** Types text into the field (Enter too when enter). */
	private static void type(TextField f, String text, boolean enter) {
		Desk.onEdt(() -> {
			f.setText(text);
			for (TextListener l : f.getTextListeners())
				l.textValueChanged(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
			if (enter)
				for (ActionListener l : f.getActionListeners())
					l.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text));
		});
	}

	/** Types name into the wizard's field and presses the wizard's button labelled label. */
	private void answer(String name, int label) {
		Desk.onEdt(() -> {
			for (TextField t : all(editor, TextField.class))
				if (name != null && t.isShowing()) t.setText(name);
			for (BButton b : all(editor, BButton.class))
				if (LabelKit.getLabel(label).equals(b.getText()) && b.isShowing()) { Desk.press(b); return; }
			fail("no wizard button " + LabelKit.getLabel(label));
		});
	}

	private List<GENIPOLL> stored(String name) {
		Database.DbList l = desk.server.database().find(PACKETDATATYPES.GENIPOLL_STCLASS, name);
		List<GENIPOLL> out = new ArrayList<>();
		if (l != null) for (Object o : l.items()) out.add((GENIPOLL)o);
		return l == null ? null : out;
	}

	private String error() {
		return editor.getTextArea().getText();
	}

	@Test(timeout = 120000)
	public void savingIsRefusedForAnItemWithoutNamePartsOrWithoutAJobGroupingPart() throws Exception {
		open();
		load("Plate room polls");
		type(w("genipollname_field"), "Loose files", false);
		Desk.fire(frame, "CMD_13");
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the refusal", () -> error().contains("Loose files has no name parts") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertTrue(editor.content_panel.isShowing());

		Desk.fire(frame, "CMD_25");
		answer("Backup polls", 13210);
		Desk.waitFor("the refusal", () -> error().endsWith("Add at least one part before saving.") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertTrue(editor.content_panel.isShowing());
		assertNull(stored("Backup polls"));

		type(w("S2_chunkname_field"), "part", false);
		type(w("S2_type_field"), "_", false);
		Desk.fire(frame, "CMD_2304");
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the refusal", () -> error().contains("Loose files has no part that groups") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertEquals(1, stored("Plate room polls").size());

		BButton group = all((Container)w("S3_chunks_panel"), BButton.class).get(0);
		Desk.onEdt(() -> Desk.press(group));
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the save", () -> stored("Plate room polls").size() == 2, 30000);
		RIPSPECELEMENT part = (RIPSPECELEMENT)stored("Plate room polls").get(1).ripspeclist.get(0);
		assertEquals("part", part.chunkname);
		assertTrue(part.jobgroupchunk);
	}
}
