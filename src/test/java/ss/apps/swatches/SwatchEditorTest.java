package ss.apps.swatches;

import static org.junit.Assert.*;
import static ss.Desk.get;

import java.awt.Frame;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.awt.BDataModel;
import ss.awt.BList;
import ss.awt.ComboColourModify;
import ss.basis.Packetable;
import ss.data.PACKETDATATYPES;
import ss.data.SSCOMBOCOLOUR;
import stub.ColourCommands;
import stub.Database;

public class SwatchEditorTest {
	private Desk desk;
	private SwatchEditor ed;
	private SSCOMBOCOLOURConfigPanel panel;
	private Frame f;

	@Before
	public void open() throws Exception {
		desk = Desk.start();
		ed = (SwatchEditor)desk.open(PopApp.SWATCHEDITOR);
		f = Desk.frameOf(ed);
		panel = get(ed, "colour_editor");
		Desk.waitFor("lists", () -> loader().getSize() > 0, 20000);
	}

	@After
	public void close() {
		if (desk != null) desk.stop();
	}

	private BDataModel loader() { return ((BList)get(ed, "loader_list")).getDataModel(); }
	private BList chooser() { return get(panel, "chooser_list"); }

	static List<String> names(BDataModel m) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < m.getSize(); i++) out.add(String.valueOf(m.get(i)));
		return out;
	}

	private int row(String name) {
		return names(loader()).indexOf(name);
	}

	/** Opens the list from the loader (clicking again, as a user does, if the loader was busy refreshing). */
	private void load(String name, int size) {
		Desk.waitFor(name + " loaded", () -> {
			if (panel.isUpdating() || ed.isLocked()) return false;
			if (panel.getDATAINFO() != null && name.equals(panel.getDATAINFO().display_name)) return true;
			Desk.click(get(ed, "loader_list"), row(name), 1);
			return false;
		}, 20000);
		assertEquals(size, chooser().getDataModel().getSize());
	}

	private List<Packetable> stored(String name) {
		Database.DbList l = desk.server.database().find(17, name);
		return l == null ? null : l.items();
	}

	/** The texts of the showing labels and text areas of a component. */
	static String shown(java.awt.Component c) {
		String out = "";
		if (c.isShowing() && c instanceof java.awt.Label) out += ((java.awt.Label)c).getText() + "|";
		if (c.isShowing() && c instanceof java.awt.TextArea) out += ((java.awt.TextArea)c).getText() + "|";
		if (c instanceof java.awt.Container)
			for (java.awt.Component k : ((java.awt.Container)c).getComponents()) out += shown(k);
		return out;
	}

	private void waitShown(String text) {
		Desk.waitFor("'" + text + "' shown", () -> { String[] s = new String[1]; Desk.onEdt(() -> s[0] = shown(f)); return s[0].contains(text); }, 20000);
	}

	private void waitIdle() {
		Desk.waitFor("idle", () -> !panel.isUpdating() && !ed.isLocked(), 20000);
	}

	/** Types into a field of the modify panel and waits, as a user does, for the preview the server sends back. */
	private static void edit(ComboColourModify mod, String field, String text) {
		if (field != null) Desk.type((TextField)get(mod, field), text);
		Desk.waitFor("preview", () -> !((Thread)get(mod, "comm_T")).isAlive(), 20000);
	}

	@Test(timeout = 120000)
	public void newListWithTwoColoursIsSavedWithTheirRGB() {
		// the reserved reference list is hidden from the loader
		assertEquals("[House colours]", names(loader()).toString());
		Desk.fire(f, "CMD_12");
		Desk.type((TextField)get(panel, "tx_new"), "Spot set");
		Desk.waitFor("new list", () -> panel.getDATAINFO() != null && "Spot set".equals(panel.getDATAINFO().display_name), 20000);
		waitIdle();
		Desk.fire(f, "CMD_13");
		Desk.fire(f, "CMD_13");
		assertEquals(2, chooser().getDataModel().getSize());
		// the second one went in before the selected first and is selected: it is edited in the modify panel
		ComboColourModify mod = get(panel, "modify_panel");
		SSCOMBOCOLOUR ocean = (SSCOMBOCOLOUR)chooser().getDataModel().get(0);
		Desk.type((TextField)get(mod, "name_text"), "Ocean");
		edit(mod, "c_text", "100");
		edit(mod, "y_text", "50");
		assertEquals(ColourCommands.cmykToRGB(0xff008000), ocean.rgb);
		// the other one is given in L*a*b*: only the server's preview gives it its RGB
		Desk.click(chooser(), 1, 1);
		java.awt.Checkbox tick = get(mod, "tick_lab");
		Desk.onEdt(() -> {
			tick.setState(true);
			tick.dispatchEvent(new java.awt.event.ItemEvent(tick, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, tick, java.awt.event.ItemEvent.SELECTED));
		});
		SSCOMBOCOLOUR rose = (SSCOMBOCOLOUR)chooser().getDataModel().get(1);
		edit(mod, null, null); // the tick asks for a preview too
		edit(mod, "l_text", "50");
		edit(mod, "a_text", "60");
		edit(mod, "b_text", "40");
		assertEquals(0xd63c37, rose.rgb);
		assertEquals(5001, panel.getSavedState());
		Desk.fire(f, "CMD_23");
		Desk.waitFor("saved", () -> stored("Spot set").size() == 2 && ((SSCOMBOCOLOUR)stored("Spot set").get(1)).rgb == 0xd63c37, 20000);
		SSCOMBOCOLOUR saved = (SSCOMBOCOLOUR)stored("Spot set").get(0);
		assertEquals("Ocean", saved.name);
		assertEquals(0xff008000, saved.cmyk);
		assertEquals(0x00ff7f, saved.rgb);
		assertEquals(0x20, ((SSCOMBOCOLOUR)stored("Spot set").get(1)).flags);
		Desk.waitFor("clean", () -> panel.getSavedState() == 5000, 20000);
	}

	@Test(timeout = 120000)
	public void projectMenuJobs() {
		// a name already used is refused, and the wizard asks again
		Desk.fire(f, "CMD_12");
		Desk.type((TextField)get(panel, "tx_new"), "House colours");
		waitShown("Name already used");
		Desk.pressText("Cancel");
		assertEquals(2, desk.server.database().lists(17, null).size());
		load("House colours", 2);
		Desk.fire(f, "CMD_25");
		Desk.type((TextField)get(panel, "tx_save_as"), "House copy");
		Desk.waitFor("saved as", () -> stored("House copy") != null && "House copy".equals(panel.getDATAINFO().display_name), 20000);
		assertEquals(2, stored("House copy").size());
		waitIdle();
		Desk.fire(f, "CMD_19");
		Desk.type((TextField)get(panel, "tx_rename"), "House two");
		Desk.waitFor("renamed", () -> stored("House two") != null && stored("House copy") == null, 20000);
		waitIdle();
		Desk.fire(f, "CMD_8");
		waitShown("Delete House two?");
		Desk.pressText("Delete");
		Desk.waitFor("deleted", () -> stored("House two") == null && panel.getDATAINFO() == null, 20000);
		Desk.waitFor("loader", () -> "[House colours]".equals(names(loader()).toString()), 20000);
		load("House colours", 2);
		Desk.fire(f, "CMD_6");
		assertNull(panel.getDATAINFO());
		// Reset fetches the lists again
		desk.server.database().create(17, "Night colours", new ArrayList<Packetable>());
		Desk.fire(f, "CMD_20");
		Desk.waitFor("reset", () -> names(loader()).contains("Night colours"), 20000);
		// quitting with unsaved changes asks first; save and quit stores them
		load("House colours", 2);
		Desk.fire(f, "CMD_4");
		Desk.fire(f, "CMD_18");
		waitShown("have changes that are not saved");
		assertTrue(f.isShowing());
		Desk.fire(f, "CMD_1102");
		Desk.waitFor("saved and quit", () -> stored("House colours").isEmpty() && !f.isShowing(), 20000);
	}

	/** The one header the importer looks for that matches regex (taken from the importer, so that the test names no product). */
	private static String header(String regex) {
		String found = null;
		for (Field fl : SSCOMBOCOLOURConfigPanel.class.getDeclaredFields())
			if (fl.getType() == String.class && java.lang.reflect.Modifier.isStatic(fl.getModifiers()))
				try {
					fl.setAccessible(true);
					String v = (String)fl.get(null);
					if (v != null && v.matches(regex)) {
						assertNull(regex, found);
						found = v;
					}
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
		assertNotNull(regex, found);
		return found;
	}

	private static File file(String name, String text) throws IOException {
		return file(name, text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static File file(String name, byte[] bytes) throws IOException {
		File dir = new File("target/swatch-imports");
		dir.mkdirs();
		File out = new File(dir, name);
		Files.write(out.toPath(), bytes);
		return out;
	}

	/** Big-endian 16-bit words, or strings (one byte a character) where a String is given. */
	private static byte[] words(Object... parts) {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		for (Object o : parts)
			if (o instanceof String) for (char c : ((String)o).toCharArray()) b.write(c);
			else { b.write(((Integer)o >> 8) & 0xff); b.write((Integer)o & 0xff); }
		return b.toByteArray();
	}

	private static String describe(SSCOMBOCOLOUR c) {
		return c.name + ":" + ((c.flags & 0x20) != 0 ? "L" + c.l + "/" + c.a + "/" + c.b : Integer.toHexString(c.cmyk));
	}

	/** Picks the file in the import dialog, then the format the notice lists as option, as a user does. */
	private void startImport(File file, String option) {
		new Thread(() -> Desk.fire(f, "CMD_2200")).start();
		Desk.chooseFile(file);
		ss.awt.Notice[] n = new ss.awt.Notice[1];
		Desk.waitFor("format notice", () -> (n[0] = get(panel, "parseAsNotice")) != null && n[0].isShowing(), 20000);
		int row = names(n[0].options_list.getDataModel()).indexOf(option);
		assertTrue(option, row >= 0);
		Desk.click(n[0].options_list, row, 2);
	}

	/** Imports the file; returns what it added. */
	private List<String> importFile(File file, String option) {
		int before = chooser().getDataModel().getSize();
		startImport(file, option);
		Desk.waitFor("import of " + file, () -> chooser().getDataModel().getSize() > before && !panel.isUpdating(), 20000);
		List<String> added = new ArrayList<>();
		for (int i = before; i < chooser().getDataModel().getSize(); i++) {
			SSCOMBOCOLOUR c = (SSCOMBOCOLOUR)chooser().getDataModel().get(i);
			// converted through the colour engine (34)
			assertEquals(c.name, (c.flags & 0x20) != 0 ? ColourCommands.labToRGB(c.l, c.a, c.b) : ColourCommands.cmykToRGB(c.cmyk), c.rgb);
			added.add(describe(c));
		}
		return added;
	}

	@Test(timeout = 300000)
	public void importsColourLibraryFilesOfEachFormat() throws Exception {
		Desk.fire(f, "CMD_12");
		Desk.type((TextField)get(panel, "tx_new"), "Imports");
		Desk.waitFor("new list", () -> panel.getDATAINFO() != null && !panel.isUpdating(), 20000);
		String auto = "Detect automatically";
		assertEquals("[Warm red:L50.0/60.0/40.0, Sea:L62.0/-30.0/-40.0]", importFile(file("spot.txt",
				header("#.*") + "\nBEGIN_DATA\nWarm_red\t50\t60\t40\nSea\t1\t2\t3\t62\t-30\t-40\nEND_DATA\n"), auto).toString());
		assertEquals("[Green tea:ff008000]", importFile(file("link.lib",
				header("[A-Z][a-z]+[A-Z][a-z]+") + "\n100\t0\t50\t0\tGreen tea\n"), "Colour link file").toString());
		// comment block and palette, the colour both hold taken once
		assertEquals("[Warm red:ffff00, Deep blue:ff800000, Black:ff, Orange:80ff00]", importFile(file("swatches.ps",
				header("%!.*") + "\n" + header("%%Creator.* 8") + ".0\n%%CMYKCustomColor: 0 1 1 0 (Warm red)\n%%+ 1 0.5 0 0 (Deep blue)\n"
				+ "%%CMYKProcessColor: 0 0 0 1 (Black)\n%%EndComments\n_BeginPalette\n0 0 Pb\n1 1 1 1 ([Registration]) 0 Xs Pc\n"
				+ "0 0.5 1 0 k\n(Orange) Pc\n0 0 0 1 k\n(Black) Pc\nPB\n%_EndPalette\n"), auto).toString());
		assertEquals("[Cyan:ff000000]", importFile(file("swatches.pdf", "%PDF-1.4\n" + header("%!.*") + "\n" + header("%%Creator.* 10")
				+ ".0\n%%CMYKProcessColor: 1 0 0 0 (Cyan)\n%%EndComments\n"), auto).toString());
		assertEquals("[Warm red:L50.0/60.0/40.0]", importFile(file("vector.lib",
				header("[A-Za-z]+[0-9.]+") + "\nReserved\n50\t60\t40\tWarm red\n"), auto).toString());
		assertEquals("[X Lime:8000ff00, X 2:L50.0/60.0/40.0]", importFile(file("table.xml", header("<\\?xml.*") + "\n"
				+ header("<!--.*") + "\n<ColorTable Entries=\"2\" Prefix=\"X \">\n<Color Name=\"Lime\" CMYK=\"0.5 0 1 0\" Opacity=\"Opaque\"/>\n"
				+ "<Color Lab=\"50 60 40\"/>\n</ColorTable>\n"), auto).toString());
		// binary swatch files: values stored inverted (0 = full ink), L*a*b* in hundredths; version 1 has no names
		assertEquals("[plain.sw 0:ff000000, plain.sw 1:L50.0/60.0/40.0]", importFile(file("plain.sw",
				words(1, 2, 2, 0, 0xffff, 0xffff, 0xffff, 7, 5000, 6000, 4000, 0)), "Photo editor swatches, version 5").toString());
		// from version 6 on the names come from the version 2 block after the version 1 one
		assertEquals("[Ink:80]", importFile(file("named.sw", words(1, 1, 8, 5000, 0, 0, 0, 2, 1, 8, 5000, 0, 0, 0, 0, 3, (int)'I', (int)'n', (int)'k')),
				"Photo editor swatches, version 6").toString());
		assertEquals("[Deep sea:ff800000, Ink:ff]", importFile(file("guide.bin", words(0, 2, 2, 0, 0x7fff, 0xffff, 0xffff, "\u0008Deep sea",
				8, 10000, 0, 0, 0, "\u0003Ink")), "Colour guide library").toString());
		// a file of no known kind is refused
		int size = chooser().getDataModel().getSize();
		startImport(file("notes.txt", "just some notes\n"), auto);
		Desk.waitFor("refused", () -> "Unknown file type".equals(get(get(ed, "status_bar"), "message")), 20000);
		assertEquals(size, chooser().getDataModel().getSize());
		// all of it is saved with the colours the server computed
		Desk.fire(f, "CMD_23");
		Desk.waitFor("saved", () -> stored("Imports").size() == size, 20000);
		SSCOMBOCOLOUR cyan = (SSCOMBOCOLOUR)stored("Imports").get(7);
		assertEquals("Cyan", cyan.name);
		assertEquals(0x00ffff, cyan.rgb);
	}

	/** A point in row of a list that shows its first rows. */
	private static java.awt.Point rowPoint(BList l, int row) {
		return new java.awt.Point(10, row * l.canvas.row_height + l.canvas.row_height / 2);
	}

	@Test(timeout = 120000)
	public void editsColoursAndDragsThemFromTheReferenceWindow() {
		load("House colours", 2);
		Desk.click(chooser(), 0, 1);
		Desk.fire(f, "CMD_5");
		assertEquals("[Sky blue, Leaf green, Sky blue copy]", names(chooser().getDataModel()).toString());
		Desk.fire(f, "CMD_9");
		assertEquals("[Sky blue, Leaf green]", names(chooser().getDataModel()).toString());
		// the reference window shows the first list, reserved or not; another one can be browsed
		Desk.fire(f, "Ref_win_toggle");
		ss.awt.ComboColourWindow ref = get(panel, "reference_window");
		ss.awt.ComboColourChooser rc = get(panel, "reference_chooser_panel");
		Desk.waitFor("reference", () -> ref.isShowing() && rc.dndBList.getDataModel().getSize() == 5, 20000);
		for (int key : new int[] { java.awt.event.KeyEvent.VK_DOWN, java.awt.event.KeyEvent.VK_UP }) {
			int size = key == java.awt.event.KeyEvent.VK_DOWN ? 2 : 5;
			Desk.onEdt(() -> rc.choice.keyPressed(new java.awt.event.KeyEvent(rc.choice, java.awt.event.KeyEvent.KEY_PRESSED, 0L, 0, key, java.awt.event.KeyEvent.CHAR_UNDEFINED)));
			Desk.waitFor("browsed", () -> !rc.isUpdating() && rc.dndBList.getDataModel().getSize() == size, 20000);
		}
		// a colour dragged from it lands in the list, below its rows
		Desk.onEdt(() -> ref.setLocation(f.getX() + f.getWidth() + 10, f.getY()));
		Desk.waitFor("moved", () -> ref.getX() > f.getX() + f.getWidth(), 20000);
		Desk.click(rc.dndBList, 4, 1);
		Desk.drag(rc.dndBList.canvas, rowPoint(rc.dndBList, 4), chooser().canvas, rowPoint(chooser(), 3));
		Desk.waitFor("dropped", () -> chooser().getDataModel().getSize() == 3, 20000);
		SSCOMBOCOLOUR red = (SSCOMBOCOLOUR)chooser().getDataModel().get(2);
		assertEquals("Warm red", red.name);
		assertEquals(60.0, red.a, 0);
		assertEquals(5, rc.dndBList.getDataModel().getSize());
		// and a colour dragged within the list moves
		Desk.click(chooser(), 0, 1);
		Desk.drag(chooser().canvas, rowPoint(chooser(), 0), chooser().canvas, rowPoint(chooser(), 2));
		Desk.waitFor("moved", () -> "[Leaf green, Sky blue, Warm red]".equals(names(chooser().getDataModel()).toString()), 20000);
		Desk.fire(f, "CMD_4");
		assertEquals(0, chooser().getDataModel().getSize());
	}

	@Test(timeout = 120000)
	public void aColourDraggedToTheSameSpotOfTheListLandsThere() {
		load("House colours", 2);
		Desk.fire(f, "Ref_win_toggle");
		ss.awt.ComboColourWindow ref = get(panel, "reference_window");
		ss.awt.ComboColourChooser rc = get(panel, "reference_chooser_panel");
		Desk.waitFor("reference", () -> ref.isShowing() && rc.dndBList.getDataModel().getSize() == 5, 20000);
		Desk.onEdt(() -> ref.setLocation(f.getX() + f.getWidth() + 10, f.getY()));
		Desk.waitFor("moved", () -> ref.getX() > f.getX() + f.getWidth(), 20000);
		// pressed and released at the same point of each list
		Desk.click(rc.dndBList, 3, 1);
		Desk.drag(rc.dndBList.canvas, rowPoint(rc.dndBList, 3), chooser().canvas, rowPoint(chooser(), 3));
		Desk.waitFor("dropped", () -> chooser().getDataModel().getSize() == 3, 20000);
	}

	@Test(timeout = 120000)
	public void typingFindsAColourAgainAfterANameLongerThanTheListKeeps() {
		load("House colours", 2);
		Desk.click(chooser(), 0, 1);
		// nine keys at once, one more than the list keeps; after a pause a new search starts
		typeInto(chooser(), "Sky blue!");
		try { Thread.sleep(1500); } catch (InterruptedException e) { throw new AssertionError(e); }
		typeInto(chooser(), "L");
		assertEquals("Leaf green", String.valueOf(chooser().getDataModel().get(chooser().selectionmodel.getSelected()[0])));
	}

	/** Types the characters into a list, as a user at the keyboard does. */
	private static void typeInto(BList l, String text) {
		Desk.onEdt(() -> {
			for (char ch : text.toCharArray())
				l.canvas.dispatchEvent(new java.awt.event.KeyEvent(l.canvas, java.awt.event.KeyEvent.KEY_PRESSED,
						System.currentTimeMillis(), 0, java.awt.event.KeyEvent.getExtendedKeyCodeForChar(ch), ch));
		});
	}

	@Test(timeout = 120000)
	public void theReferenceListIsFreedAgainWhenEveryColourListIsDeleted() {
		load("House colours", 2);
		Desk.fire(f, "Ref_win_toggle");
		ss.awt.ComboColourChooser rc = get(panel, "reference_chooser_panel");
		Desk.waitFor("reference", () -> rc.dndBList.getDataModel().getSize() == 5 && !rc.isUpdating(), 20000);
		Database db = desk.server.database();
		for (Database.DbList l : db.lists(PACKETDATATYPES.SSCOMBOCOLOUR_STCLASS, null)) db.delete(l.key);
		// the reload after the notice finds no list and must release the chooser
		Desk.waitFor("the reload", () -> rc.dndBList.getDataModel().getSize() == 0 && !rc.isUpdating(), 30000);
	}
}
