/*
 * Drives the GENIPOLL editor through its window against a stub server. Each test opens the editor,
 * loads a named list by clicking it in the loader, and edits fields, toggles, choices and tabs as
 * a user would, firing commands by action id. Results are read back from the stub database as
 * GENIPOLL items, or from the editor's text area for refusals and wizard prompts. Change notices
 * from the app are counted so a test can wait for the reload that follows a save, rename or
 * delete.
 */
package ss.apps.genipoll;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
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
	/**
	 * Incremented by the change listener; a test passes the count it saw before an action to
	 * reloaded.
	 */
	private final java.util.concurrent.atomic.AtomicInteger notices = new java.util.concurrent.atomic.AtomicInteger();

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	/** The editor's control of that name. */
	private <T> T w(String name) {
		// Looks up a named control, with the type given by the caller; a wrong type fails where
		// the value is used.
		return Desk.get(editor, name);
	}

	private void open() throws Exception {
		desk = Desk.start();
		app = desk.open(PopApp.GENIPOLLEDITOR);
		frame = Desk.frameOf(app);
		editor = Desk.editorOf(app, GENIPOLLConfigPanel.class);
		// Registered right after opening, so notices count from zero for each test.
		app.addGenipollChangedListener(e -> notices.incrementAndGet());
	}

	/** Waits for the change notice after notice number n and for the editor's reload that it starts. */
	private void reloaded(int n) {
		// n is the count seen before the action, so reloaded(1) waits for the second notice; it
		// also waits until the app is unlocked and the editor has finished updating.
		Desk.waitFor("the reload", () -> notices.get() > n && !app.isLocked() && !editor.isUpdating(), 30000);
	}

	private void load(String name) {
		// The first BList in the frame is the loader; a name not listed clicks nothing, and the
		// wait then times out.
		BList loader = Desk.all(frame, BList.class).get(0);
		for (int i = 0; i < loader.datamodel.getSize(); i++)
			if (name.equals(loader.datamodel.get(i).toString())) Desk.click(loader, i, 1);
		Desk.waitFor(name + " loaded", () -> editor.getDATAINFO() != null && editor.getSavedState() == 5000
				&& !editor.isUpdating() && !app.isLocked(), 30000);
	}

	/** Types text into the field (Enter too when enter). */
	private static void type(TextField f, String text, boolean enter) {
		Desk.onEdt(() -> {
			// Calls the text listeners with TEXT_VALUE_CHANGED and, when enter is set, the action
			// listeners with the text as the command, all on the event thread, just as user typing
			// and Enter reach them.
			f.setText(text);
			for (TextListener l : f.getTextListeners())
				l.textValueChanged(new TextEvent(f, TextEvent.TEXT_VALUE_CHANGED));
			if (enter)
				for (ActionListener l : f.getActionListeners())
					l.actionPerformed(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, text));
		});
	}

	private static void press(BButton b) {
		Desk.onEdt(() -> Desk.press(b));
	}

	/** Picks item i of a choice. */
	private void choose(String choice, int i) throws Exception {
		ss.awt.BChoice c = w(choice);
		Desk.onEdt(() -> c.setSelected(i, true));
	}

	/** The chunk toggles of the grouping (S3) or job name (S4) panel. */
	private List<BButton> toggles(String panel) throws Exception {
		return Desk.all((Container)w(panel), BButton.class);
	}

	/** Types name into the wizard's field and presses the wizard's button labelled label. */
	private void answer(String name, int label) {
		Desk.onEdt(() -> {
			// A null name leaves every field untouched; otherwise every showing field gets the
			// text before the first showing button with the label is pressed.
			for (TextField t : Desk.all(editor, TextField.class))
				if (name != null && t.isShowing()) t.setText(name);
			for (BButton b : Desk.all(editor, BButton.class))
				if (LabelKit.getLabel(label).equals(b.getText()) && b.isShowing()) { Desk.press(b); return; }
			fail("no wizard button " + LabelKit.getLabel(label));
		});
	}

	/** Clicks the title of tab i: 0 files, 1 name parts, 2 grouping, 3 plate names. */
	private void tab(int i) throws Exception {
		Container tp = w("tab_panel");
		Desk.onEdt(() -> {
			// The tab titles are the children of the tab panel's first child, and a mouse press on
			// title i switches to that tab.
			Component title = ((Container)tp.getComponent(0)).getComponent(i);
			title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_PRESSED, 0L, 0, 1, 1, 1, false));
		});
	}

	private List<GENIPOLL> stored(String name) {
		Database.DbList l = desk.server.database().find(PACKETDATATYPES.GENIPOLL_STCLASS, name);
		List<GENIPOLL> out = new ArrayList<>();
		if (l != null) for (Object o : l.items()) out.add((GENIPOLL)o);
		// Returns null when the list is absent and an empty list when it has no items, so tests
		// can tell a list that was never stored from an empty one.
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
		// After the rename and commands 13 and 23, the save is refused with a message naming the
		// item; 1103 dismisses it and brings the content panel back.
		Desk.waitFor("the refusal", () -> error().contains("Loose files has no name parts") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertTrue(editor.content_panel.isShowing());

		Desk.fire(frame, "CMD_25");
		answer("Backup polls", 13210);
		Desk.waitFor("the refusal", () -> error().endsWith("Add at least one part before saving.") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertTrue(editor.content_panel.isShowing());
		// The refused save under a new name stores nothing.
		assertNull(stored("Backup polls"));

		tab(1);
		type(w("S2_chunkname_field"), "part", false);
		type(w("S2_type_field"), "_", false);
		// A part without a grouping flag is still refused, and the store keeps its single item.
		Desk.fire(frame, "CMD_2304");
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the refusal", () -> error().contains("Loose files has no part that groups") && !editor.isUpdating(), 30000);
		Desk.fire(frame, "CMD_1103");
		assertEquals(1, stored("Plate room polls").size());

		tab(2);
		// Toggling the first chunk of the grouping panel flags the part, and the save then adds it
		// as a second stored item.
		press(toggles("S3_chunks_panel").get(0));
		Desk.fire(frame, "CMD_23");
		Desk.waitFor("the save", () -> stored("Plate room polls").size() == 2, 30000);
		RIPSPECELEMENT part = (RIPSPECELEMENT)stored("Plate room polls").get(1).ripspeclist.get(0);
		assertEquals("part", part.chunkname);
		assertTrue(part.jobgroupchunk);
	}

	@Test(timeout = 120000)
	public void matchesPartsJobNameAndPlateMapAreEditedAndSaved() throws Exception {
		open();
		load("Plate room polls");
		type(w("S1_matchstr_field"), "tmp", false);
		choose("S1_matchmode_choice", 1);
		Desk.fire(frame, "CMD_2301");
		Desk.click(w("S1_matchstruct_list"), 1, 1);
		type(w("S1_matchstr_field"), "temp", false);
		Desk.fire(frame, "CMD_2300");
		Desk.click(w("S1_matchstruct_list"), 0, 1);
		Desk.fire(frame, "CMD_2302");

		tab(1);
		Desk.click(w("S2_ripspec_list"), 1, 1);
		type(w("S2_chunkname_field"), "ink", false);
		Desk.fire(frame, "CMD_2303");
		type(w("S2_chunkname_field"), "extra", false);
		Desk.fire(frame, "CMD_2304");
		Desk.click(w("S2_ripspec_list"), 2, 1);
		Desk.fire(frame, "CMD_2305");
		press(w("S2_parsebackwards_tog"));

		tab(3);
		assertEquals("<job>", ((TextField)w("S4_jobnamestring_field")).getText());
		press(toggles("S4_chunks_panel").get(0));
		tab(2);
		Desk.click(w("S5CLiteralMap_inout_list"), 0, 1);
		type(w("S5CLiteralMap_out_field"), "Process cyan", false);
		Desk.fire(frame, "CMD_2306");
		type(w("S5CLiteralMap_in_field"), "M", false);
		type(w("S5CLiteralMap_out_field"), "Magenta", false);
		Desk.fire(frame, "CMD_2307");
		Desk.click(w("S5CLiteralMap_inout_list"), 1, 1);
		Desk.fire(frame, "CMD_2308");
		Desk.fire(frame, "CMD_23");
		// parsebackwards becoming true is the sign that the save has reached the store.
		Desk.waitFor("the save", () -> stored("Plate room polls").get(0).parsebackwards, 30000);

		GENIPOLL g = stored("Plate room polls").get(0);
		assertEquals("temp", g.genimpoll.data[0].ignorefiles.get(0).toString());
		assertNull(g.genimpoll.data[0].matchfiles);
		// After the edits the part list holds job and ink, with extra removed again.
		assertEquals("[job, ink]", g.ripspeclist.toString());
		assertTrue(((RIPSPECELEMENT)g.ripspeclist.get(0)).jobgroupchunk);
		assertTrue(((RIPSPECELEMENT)g.ripspeclist.get(1)).platechunk);
		assertEquals(2, ((ss.data.JOBNAMESPEC)g.jobnamespec.get(0)).fieldno);
		assertEquals(1, ((ss.data.JOBNAMESPEC)g.jobnamespec.get(1)).fieldno);
		assertArrayEquals(new String[] { "C" }, g.inputmap.data);
		assertArrayEquals(new String[] { "Process cyan" }, g.outputmap.data);
	}

	@Test(timeout = 120000)
	public void aJobNameEndingInAnUnclosedTagKeepsThatText() throws Exception {
		open();
		load("Plate room polls");
		tab(3);
		type(w("S4_jobnamestring_field"), "<job>_<x", false);
		Desk.fire(frame, "CMD_23");
		// Polls until the last job-name spec has a non-empty suffix, then checks that the unclosed
		// "<x" was kept as literal text after the underscore.
		Desk.waitFor("the save", () -> {
			java.util.Vector<?> v = stored("Plate room polls").get(0).jobnamespec;
			String suffix = ((ss.data.JOBNAMESPEC)v.lastElement()).suffix;
			return suffix != null && suffix.length() > 0 && !editor.isUpdating();
		}, 30000);
		assertEquals("_<x", ((ss.data.JOBNAMESPEC)stored("Plate room polls").get(0).jobnamespec.lastElement()).suffix);
	}

	@Test(timeout = 120000)
	public void itemsAreClonedNamedSetAndDeletedAndTheListRenamedDeletedAndMadeAnew() throws Exception {
		open();
		load("Plate room polls");
		Desk.fire(frame, "CMD_5");
		type(w("genipollname_field"), "Plates by folder", true);
		java.awt.Checkbox log = w("Geni_detailedlog_check");
		Desk.onEdt(() -> {
			log.setState(true);
			for (java.awt.event.ItemListener l : log.getItemListeners())
				l.itemStateChanged(new java.awt.event.ItemEvent(log, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, log.getLabel(), java.awt.event.ItemEvent.SELECTED));
		});
		type(w("PP_minlen_field"), "5", true);
		type(w("PP_maxlen_field"), "20", true);
		Desk.click(w("genipoll_list"), 0, 1);
		Desk.fire(frame, "CMD_9");
		Desk.fire(frame, "CMD_23");
		// The save produces the first change notice of the test.
		reloaded(0);
		GENIPOLL g = stored("Plate room polls").get(0);
		assertEquals("Plates by folder", g.name);
		// The flags are 8 after the detailed-log checkbox was set.
		assertEquals(8, g.flags);
		assertEquals(5, g.minfilenamelen);
		assertEquals(20, g.maxfilenamelen);
		assertEquals(2, g.ripspeclist.size());

		Desk.fire(frame, "CMD_19");
		// The rename, the delete and the new list each wait for the next notice in turn; after the
		// delete the editor holds no data.
		answer("Plate polls", 13207);
		reloaded(1);
		assertNotNull(stored("Plate polls"));
		Desk.fire(frame, "CMD_8");
		answer(null, 13208);
		reloaded(2);
		assertNull(stored("Plate polls"));
		assertNull(editor.getDATAINFO());
		Desk.fire(frame, "CMD_12");
		answer("Press polls", 13206);
		Desk.waitFor("the new list", () -> stored("Press polls") != null && editor.getDATAINFO() != null, 30000);
	}
}
