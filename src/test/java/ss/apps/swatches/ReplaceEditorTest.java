package ss.apps.swatches;

import static org.junit.Assert.*;
import static ss.Desk.get;
import static ss.apps.swatches.SwatchEditorTest.names;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.awt.BButton;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.TabPanel;
import ss.basis.Packetable;
import ss.data.REPLACECOLOUR;
import stub.Database;

public class ReplaceEditorTest {
	private Desk desk;
	private ReplaceEditor ed;
	private REPLACECOLOURConfigPanel panel;
	private Frame f;

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		ed = (ReplaceEditor)desk.open(PopApp.REPLACEEDITOR);
		f = Desk.frameOf(ed);
		panel = get(ed, "colour_editor");
		Desk.waitFor("sets", () -> loader().getSize() > 0, 20000);
	}

	@After
	public void close() {
		if (desk != null) desk.stop();
	}

	private BDataModel loader() { return ((BList)get(ed, "loader_list")).getDataModel(); }
	private BDataModel model(String name) { return get(panel, name); }
	private String box(String name) { return ((java.awt.Label)get(get(panel, name), "label")).getText(); }

	/** Opens the set from the loader (clicking again, as a user does, if the loader was busy refreshing). */
	private void load(String name) {
		Desk.waitFor(name + " loaded", () -> {
			if (panel.isUpdating() || ed.isLocked()) return false;
			if (panel.getDATAINFO() != null && name.equals(panel.getDATAINFO().display_name)) return true;
			Desk.click(get(ed, "loader_list"), names(loader()).indexOf(name), 1);
			return false;
		}, 20000);
	}

	private void waitIdle() {
		Desk.waitFor("idle", () -> !panel.isUpdating() && !ed.isLocked(), 20000);
	}

	/** Presses the showing button with the command code that acts on cmd (a box or list). */
	private void press(int code, String cmd) {
		Desk.onEdt(() -> {
			BButton b = find(f, code, cmd);
			assertNotNull(code + " " + cmd, b);
			assertTrue(code + " " + cmd + " enabled", b.isEnabled());
			Desk.press(b);
		});
	}

	private static BButton find(Component c, int code, String cmd) {
		if (c instanceof BButton && c.isShowing() && ((BButton)c).getCommandCode() == code
				&& (cmd == null || cmd.equals(((BButton)c).getActionCommand())))
			return (BButton)c;
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents()) {
				BButton b = find(k, code, cmd);
				if (b != null) return b;
			}
		return null;
	}

	private void tab(String panelField, int index) {
		TabPanel t = get(panel, panelField);
		Desk.onEdt(() -> t.setSelectedIndex(index, true));
	}

	/** The set as stored: name:flags (hex) of each item, in order. */
	private String stored(String name) {
		Database.DbList l = desk.server.database().find(30, name);
		if (l == null) return null;
		List<String> out = new ArrayList<>();
		for (Packetable p : l.items()) out.add(((REPLACECOLOUR)p).name + ":" + Integer.toHexString(((REPLACECOLOUR)p).flags));
		return out.toString();
	}

	@Test(timeout = 120000)
	public void loadsASetIntoItsBoxesAndListsAndSavesItInOrder() {
		load("Press set");
		// a box shows the colour a process ink is replaced by
		assertEquals("Press cyan", box("c_box"));
		assertEquals("Press magenta", box("m_box"));
		assertEquals("Not set", box("y_box"));
		assertEquals("Grey mix", box("r_box"));
		assertEquals("[Signal red]", names(model("exact_model")).toString());
		assertEquals("[Logo]", names(model("partial_model")).toString());
		assertEquals("[S1]", names(model("numbered_model")).toString());
		assertEquals(5000, panel.getSavedState());
		tab("match_tabpanel", 3);
		press(13, "cmd_num");
		assertEquals("[S1, S2]", names(model("numbered_model")).toString());
		Desk.fire(f, "CMD_23");
		Desk.waitFor("saved", () -> stored("Press set").contains("S2"), 20000);
		assertEquals("[Cyan:800, Magenta:800, Signal red:800, Logo:1000, S1:400, S2:400, Remaining:4000]", stored("Press set"));
		Desk.waitFor("clean", () -> panel.getSavedState() == 5000, 20000);
	}

	@Test(timeout = 120000)
	public void editsASet() {
		load("Press set");
		Object y = get(panel, "y_box"), k = get(panel, "k_box");
		// a click on an empty box fills it with its process colour; 1906 puts the default back
		Desk.clickOn(get(y, "box"));
		assertEquals("Process colour", box("y_box"));
		press(9, "cmd_m");
		assertEquals("Not set", box("m_box"));
		press(1906, "cmd_k");
		assertEquals("Process colour", box("k_box"));
		// the Modify tab edits the selected box
		ss.awt.ComboColourModify mod = get(panel, "mod_panel");
		Desk.type((TextField)get(mod, "name2_text"), "Rich black");
		assertEquals("Rich black", box("k_box"));
		// the reference tab holds the first swatch list; 1908 copies its selected colour into the selected box
		tab("colour_tabpanel", 1);
		ss.awt.ComboColourChooser ref = get(panel, "ref_panel");
		Desk.waitFor("reference", () -> ref.dndBList.getDataModel().getSize() == 5, 20000);
		Desk.click(ref.dndBList, 3, 1);
		press(1908, null);
		assertEquals("Black", box("k_box"));
		// exact list: add a row, select all, delete them; then copy all the reference colours in
		tab("match_tabpanel", 1);
		press(13, "cmd_ex");
		assertEquals(2, model("exact_model").getSize());
		press(26, "cmd_ex");
		press(9, "cmd_ex");
		assertEquals(0, model("exact_model").getSize());
		press(1907, null);
		assertEquals("[Cyan, Magenta, Yellow, Black, Warm red]", names(model("exact_model")).toString());
		// a double click on a reference colour copies it into the selected row (which keeps its name)
		Desk.click(get(panel, "exact_list"), 0, 1);
		Desk.click(ref.dndBList, 4, 2);
		REPLACECOLOUR first = (REPLACECOLOUR)model("exact_model").get(0);
		assertEquals("Cyan", first.name);
		assertEquals("Warm red", first.orgname);
		assertEquals(0x20, first.flags & 0x20);
		// partial list: the selected reference colour (now Warm red) is copied in behind the selected row
		tab("match_tabpanel", 2);
		press(1908, null);
		assertEquals("[Logo, Warm red]", names(model("partial_model")).toString());
		// preview card shows the whole set as it will be saved, then back to editing
		press(1910, null);
		assertEquals("[Cyan, Yellow, Black, Cyan, Magenta, Yellow, Black, Warm red, Logo, Warm red, S1, Remaining]",
				names(model("preview_model")).toString());
		press(1909, null);
		assertEquals(5001, panel.getSavedState());
		Desk.fire(f, "CMD_23");
		Desk.waitFor("saved", () -> stored("Press set").contains("Logo:1000, Warm red"), 20000);
		assertEquals("[Cyan:800, Yellow:800, Black:800, Cyan:820, Magenta:800, Yellow:800, Black:800, Warm red:820, Logo:1000, Warm red:1020, S1:400, Remaining:4000]",
				stored("Press set"));
		// the yellow box filled with its process colour is saved in yellow, not black
		assertEquals(0xffff00, ((REPLACECOLOUR)desk.server.database().find(30, "Press set").items().get(1)).rgb);
	}

	private void waitShown(String text) {
		Desk.waitFor("'" + text + "' shown", () -> { String[] s = new String[1]; Desk.onEdt(() -> s[0] = SwatchEditorTest.shown(f)); return s[0].contains(text); }, 20000);
	}

	@Test(timeout = 120000)
	public void projectMenuJobs() {
		Desk.fire(f, "CMD_12");
		Desk.type((TextField)get(panel, "tx_new"), "Press set");
		waitShown("Name already used");
		Desk.type((TextField)get(panel, "tx_new"), "Night set");
		Desk.waitFor("new set", () -> "[]".equals(stored("Night set")) && panel.getDATAINFO() != null, 20000);
		waitIdle();
		Desk.clickOn(get(get(panel, "r_box"), "box"));
		Desk.fire(f, "CMD_25");
		Desk.type((TextField)get(panel, "tx_save_as"), "Night copy");
		Desk.waitFor("saved as", () -> "[Remaining:4000]".equals(stored("Night copy")), 20000);
		waitIdle();
		assertEquals("Night copy", panel.getDATAINFO().display_name);
		Desk.fire(f, "CMD_19");
		Desk.type((TextField)get(panel, "tx_rename"), "Night two");
		Desk.waitFor("renamed", () -> stored("Night copy") == null && stored("Night two") != null, 20000);
		waitIdle();
		Desk.fire(f, "CMD_8");
		waitShown("Delete Night two?");
		Desk.pressText("Delete");
		Desk.waitFor("deleted", () -> stored("Night two") == null && panel.getDATAINFO() == null, 20000);
		Desk.waitFor("loader", () -> "[Press set, Night set]".equals(names(loader()).toString()), 20000);
		load("Night set");
		Desk.fire(f, "CMD_6");
		assertNull(panel.getDATAINFO());
		desk.server.database().create(30, "Day set", new ArrayList<Packetable>());
		Desk.fire(f, "CMD_20");
		Desk.waitFor("reset", () -> names(loader()).contains("Day set"), 20000);
		// quitting with unsaved changes asks first; quit without saving leaves the set as it was
		load("Press set");
		press(9, "cmd_c");
		Desk.fire(f, "CMD_18");
		waitShown("has changes that are not saved");
		Desk.fire(f, "CMD_1101");
		Desk.waitFor("quit", () -> !f.isShowing(), 20000);
		assertEquals("[S1:400, Remaining:4000, Logo:1000, Signal red:800, Magenta:800, Cyan:800]", stored("Press set"));
	}
}
