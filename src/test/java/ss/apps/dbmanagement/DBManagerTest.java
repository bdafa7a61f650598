/*
 * Drives the DB manager end to end against a stub print server and its database. Each test starts
 * the server, launches the client against the port the server reports, opens the DB manager window
 * and then acts as a user would, setting selections on the event thread and firing command buttons
 * by their action command. Helpers read back the loader list, the archive tree and the wizard
 * text, and they query the stub database and ICC area directly so results can be compared with
 * what the server holds. The app reloads on threads of its own and ignores clicks while locked, so
 * every click first waits for a quiet unlocked spell and every check polls until the expected rows
 * show with the app unlocked.
 */
package ss.apps.dbmanagement;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.awt.BList;
import ss.awt.BTreeBList;
import ss.awt.BTreeNode;
import ss.data.DESTINATION;
import ss.data.ICCPROFILEDATA;
import ss.data.OUTPUTDRIVER;
import ss.data.PAGESETUP;
import ss.data.SYSTEMSETTINGS;
import ss.guikits.EnumKit;
import stub.Database;
import stub.IccCommands;
import stub.PollingLockCommands;

/** The DB manager's jobs, from its own buttons and menus, against the stand-in. */
public class DBManagerTest {
	/**
	 * Data type codes handed to the stub database; showType finds each one's index by scanning
	 * EnumKit.ARCHIVE_DATATYPE_values, so each must appear in that array.
	 */
	private static final int DEST = 16, PRINTER = 15, SETUP = 11, SETTINGS = 29, ICC = 48;

	/**
	 * Gives each test a fresh folder for the archive files it writes and reads.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by start; tearDown checks for null so a test that fails before starting still finishes
	 * cleanly.
	 */
	private Desk d;
	private Database db;
	/**
	 * m and f are set by open, and every helper that reads the window depends on them.
	 */
	private DBManager m;
	private Frame f;

	@After
	public void tearDown() {
		if (d != null) d.stop();
	}

	/**
	 * Destinations are the type the loader shows first, so the wait is for exactly the database's
	 * destination names; later helpers assume this first load has finished.
	 */
	private void open() {
		m = (DBManager) d.open(PopApp.DBMANAGER);
		f = Desk.frameOf(m);
		waitLoader(names(DEST));
	}

	private void start() throws Exception {
		start(x -> { });
	}

	/** Starts the stand-in, changes its lists (before any client sees them) and starts the launcher. */
	private void start(java.util.function.Consumer<Database> before) throws Exception {
		d = new Desk();
		d.server = stub.PrintServer.start(0);
		db = d.server.database();
		// Runs after the server exists but before the launcher connects, so the client's first
		// load already sees the changed lists.
		before.accept(db);
		d.launchpad = Desk.launch("127.0.0.1", d.server.port(), "0");
		// Blocks for up to 30 seconds until the launcher's comm server reports init status 1;
		// opening an app any earlier would race the connection.
		Desk.waitFor("launcher ready", () -> d.launchpad.getCommServer().getInitStatus() == 1, 30000);
	}

	// ------------------------------------------------------------------ what the app and the stand-in show

	private BList loader() {
		// The archive tree also counts as a BList here, so find excludes BTreeBList when looking
		// for the loader.
		return (BList) find(f, BList.class);
	}

	private BTreeBList archive() {
		return (BTreeBList) find(f, BTreeBList.class);
	}

	private static Component find(Component c, Class<?> k) {
		// Depth-first in component order; the first match wins, and null comes back when nothing
		// in the tree matches.
		if (k == BList.class ? c instanceof BList && !(c instanceof BTreeBList) : k.isInstance(c)) return c;
		if (c instanceof java.awt.Container)
			for (Component x : ((java.awt.Container) c).getComponents()) {
				Component r = find(x, k);
				if (r != null) return r;
			}
		return null;
	}

	/**
	 * Tree nodes are shown by their content and other entries by String.valueOf, so a null entry
	 * reads as "null".
	 */
	private static List<String> rows(BList l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.datamodel.getSize(); i++) {
			Object o = l.datamodel.get(i);
			out.add(String.valueOf(o instanceof BTreeNode ? ((BTreeNode) o).getContent() : o));
		}
		return out;
	}

	/**
	 * Keeps only the part after the last '/', so "x/Proof A4" becomes "Proof A4"; a name without
	 * '/' stays whole because lastIndexOf gives -1 and the substring starts at 0.
	 */
	private List<String> names(int type) {
		List<String> out = new ArrayList<>();
		for (Database.DbList l : db.lists(type, null))
			out.add(l.name.substring(l.name.lastIndexOf('/') + 1));
		return out;
	}

	/**
	 * Builds the labels the loader is expected to show for ICC profiles, such as
	 * "press-match.icc(Match)", walking the profile types in the order 3, 0, 1, 2.
	 */
	private List<String> profiles() {
		List<String> out = new ArrayList<>();
		for (int t : new int[] { 3, 0, 1, 2 })
			for (ss.data.ICCPROFILEINFO p : d.server.area(IccCommands.class).profiles(t))
				out.add(p.filename + "(" + EnumKit.getLabel(4, t) + ")");
		return out;
	}

	/**
	 * The named list must exist and hold at least one item; otherwise find's result or get(0)
	 * fails.
	 */
	private <T> T item(int type, String name) {
		@SuppressWarnings("unchecked")
		T t = (T) db.find(type, name).items().get(0);
		return t;
	}

	private String wizardText() {
		return m.getWorkArea().getTextArea().getText();
	}

	private void waitLoader(List<String> expected) {
		// Also requires the app to be unlocked, so rows that match only partway through a reload
		// are not accepted.
		Desk.waitFor("loader " + expected, () -> rows(loader()).equals(expected) && !m.isLocked(), 30000);
	}

	private void waitArchive(List<String> expected) {
		Desk.waitFor("archive " + expected, () -> rows(archive()).equals(expected) && !m.isLocked(), 30000);
	}

	private void waitWizard(String text) {
		Desk.waitFor("wizard '" + text + "'", () -> wizardText().contains(text) && m.getWorkArea().getTextArea().isShowing()
				&& !m.isLocked(), 30000);
	}

	/** Picks a data type in the choice, as a user does. */
	private void showType(int type, List<String> expected) {
		int i = 0;
		while (EnumKit.ARCHIVE_DATATYPE_values[i] != type) i++;
		int index = i;
		Desk.onEdt(() -> m.datatype_choice.setSelected(index, true));
		waitLoader(expected);
	}

	/** Clicks loader rows (by name). */
	private void select(String... names) {
		// Waits first, because a selection change made while the app is locked would be ignored.
		settle();
		Desk.onEdt(() -> {
			loader().selectionmodel.clearSelection();
			for (String n : names) {
				int i = rows(loader()).indexOf(n);
				loader().selectionmodel.addSelectionInterval(i, i);
			}
		});
	}

	private void selectArchiveRow(int row) {
		Desk.onEdt(() -> archive().selectionmodel.setSelectionInterval(row, row));
	}

	private void key(int modifiers) {
		// Sends a Delete key press straight to the archive canvas; the tests pass either no
		// modifiers or Shift.
		Desk.onEdt(() -> archive().canvas.dispatchEvent(new KeyEvent(archive().canvas, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), modifiers, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
	}

	/** A click while the app is locked is ignored: waits until it has been unlocked for a while (its reloads run on threads of their own). */
	private void settle() {
		// The array lets the lambda keep state between polls, with 0 meaning "not unlocked yet".
		// Any locked poll resets it, so the wait ends only after polls see the app unlocked
		// continuously for more than 300 ms.
		long[] since = { 0 };
		Desk.waitFor("the app unlocked", () -> {
			long now = System.currentTimeMillis();
			if (m.isLocked()) since[0] = 0;
			else if (since[0] == 0) since[0] = now;
			return since[0] != 0 && now - since[0] > 300;
		}, 30000);
	}

	private void fire(int id) {
		settle();
		// Command buttons are located by the action command "CMD_" followed by the id.
		Desk.fire(f, "CMD_" + id);
	}

	// ------------------------------------------------------------------ jobs 1, 2, 4

	@Test(timeout = 120000)
	public void browsesEachTypeAndBuildsTheArchiveWithOrWithoutLinks() throws Exception {
		start();
		open();
		// ICC rows come from the server's ICC area and not from database lists, so the expectation
		// is built by profiles().
		showType(ICC, profiles());
		select("press-match.icc(Match)");
		assertFalse("ICC profiles are not deleted here", findButton(2420).isEnabled());

		showType(SETUP, names(SETUP));
		select("Proof A4");
		fire(2400);
		// Adding Proof A4 with 2400 also brings in Proof inkjet and Proof folder, giving three
		// rows; 2403 then adds Poster 36 inch by itself.
		waitArchive(List.of("Proof A4", "Proof inkjet", "Proof folder"));
		select("Poster 36 inch");
		fire(2403);
		waitArchive(List.of("Proof A4", "Proof inkjet", "Proof folder", "Poster 36 inch"));

		fire(2404);
		assertEquals(names(SETUP).size(), loader().selectionmodel.getSelected().length);
		fire(2405);
		// A cleared selection reads as null, not as an empty array.
		assertNull(loader().selectionmodel.getSelected());

		fire(2406);
		assertEquals(4, archive().selectionmodel.getSelected().length);
		fire(2409);
		waitArchive(List.of("Proof A4", "Poster 36 inch"));
		fire(2408);
		waitArchive(List.of("Proof A4", "Proof inkjet", "Poster 36 inch"));
		fire(2407);
		assertNull(archive().selectionmodel.getSelected());

		// Rows are now Proof A4, Proof inkjet, Poster 36 inch, so row 2 is the poster; after it
		// goes, row 1 is Proof inkjet for the plain Delete key.
		selectArchiveRow(2);
		fire(2401);
		waitArchive(List.of("Proof A4", "Proof inkjet"));
		selectArchiveRow(1);
		key(0);
		waitArchive(List.of("Proof A4"));
		// Shift with Delete empties the archive even though nothing was reselected after the plain
		// Delete.
		key(KeyEvent.SHIFT_DOWN_MASK);
		waitArchive(List.of());
		select("Poster 36 inch");
		fire(2403);
		waitArchive(List.of("Poster 36 inch"));
		fire(2402);
		waitArchive(List.of());
	}

	// ------------------------------------------------------------------ jobs 6, 7, 8

	@Test(timeout = 180000)
	public void archiveSurvivesEmptyingTheDatabaseAndGoesBackWithItsLinks() throws Exception {
		// Gives Proof A4's page setup an ICC match before the client loads, so archiving it pulls
		// the profile in as a fourth row.
		start(db -> {
			Database.DbList a4 = db.find(SETUP, "Proof A4");
			PAGESETUP ps = (PAGESETUP) a4.items().get(0);
			ps.iccmatch = "press-match.icc";
			db.put(a4.key, List.of(ps));
		});
		IccCommands icc = d.server.area(IccCommands.class);
		// The profile's original bytes, kept so the restore can be checked after the server's copy
		// is replaced.
		short[] bytes = icc.data(3, "press-match.icc").filedata;
		int profiles = profiles().size();
		open();
		showType(SETUP, names(SETUP));
		select("Proof A4");
		fire(2400);
		List<String> tree = List.of("Proof A4", "Proof inkjet", "Proof folder", "press-match.icc(Match)");
		waitArchive(tree);
		File sdb = new File(tmp.getRoot(), "setups.sdb");
		fire(2415);
		// The save command opens a file chooser, and Desk.chooseFile answers it; the wait for a
		// non-empty file shows the write finished.
		Desk.chooseFile(sdb);
		Desk.waitFor("archive saved", () -> sdb.length() > 0 && !m.isLocked(), 30000);

		fire(2414);
		waitWizard("This deletes every item in the server database.");
		// The first run of the wizard is answered with 1104 and leaves the database unchanged; the
		// second, answered with 1103, empties it.
		fire(1104);
		assertNotNull(db.find(SETUP, "Proof A4"));
		fire(2414);
		waitWizard("This deletes every item in the server database.");
		fire(1103);
		waitLoader(List.of());
		// After the wipe every archive type except settings and ICC is empty, one settings list
		// survives and the profile count is unchanged.
		for (int t : EnumKit.ARCHIVE_DATATYPE_values)
			if (t != SETTINGS && t != ICC)
				assertEquals("type " + t, List.of(), names(t));
		assertEquals(1, names(SETTINGS).size());
		assertEquals(profiles, profiles().size());
		List<Boolean> lock = d.server.area(PollingLockCommands.class).switches();
		// The last two polling-lock switches are on then off, so the wipe ran under the lock and
		// released it.
		assertEquals(List.of(true, false), lock.subList(lock.size() - 2, lock.size()));
		ICCPROFILEDATA other = icc.data(3, "press-match.icc");
		// Changes the server's profile data so that the restore has to overwrite it to pass the
		// byte comparison below.
		other.filedata = new short[] { 1, 2, 3 };
		icc.put(other);

		fire(2402);
		waitArchive(List.of());
		fire(2416);
		Desk.chooseFile(sdb);
		waitArchive(tree);
		fire(2406);
		fire(2410);
		waitWizard("An item called press-match.icc(Match) already exists.");
		fire(2411);
		// Waits for the lists to reappear, then checks that each link points at the key of the
		// newly created list rather than the old one.
		Desk.waitFor("lists added", () -> db.find(SETUP, "Proof A4") != null && !m.isLocked(), 30000);
		Database.DbList folder = db.find(DEST, "Proof folder");
		Database.DbList inkjet = db.find(PRINTER, "Proof inkjet");
		assertTrue(((OUTPUTDRIVER) inkjet.items().get(0)).destination.sameAs(folder.key));
		PAGESETUP back = item(SETUP, "Proof A4");
		assertTrue(back.printer.sameAs(inkjet.key));
		assertEquals("press-match.icc", back.iccmatch);
		// The answer given at the profile clash restored the archived bytes in place of the
		// changed ones.
		assertArrayEquals(bytes, icc.data(3, "press-match.icc").filedata);
		assertFalse(d.server.area(PollingLockCommands.class).locked());
	}

	@Test(timeout = 180000)
	public void nameClashesAreRenamedOverwrittenKeptOrCancelled() throws Exception {
		start();
		open();
		showType(SETUP, names(SETUP));
		select("Proof A4");
		fire(2400);
		showType(SETTINGS, names(SETTINGS));
		select("System settings");
		fire(2403);
		waitArchive(List.of("Proof A4", "Proof inkjet", "Proof folder", "System settings"));
		// the server's settings and page setup change after they were archived (no reload: other type shown)
		Database.DbList settings = db.find(SETTINGS, "System settings");
		SYSTEMSETTINGS ss = (SYSTEMSETTINGS) settings.items().get(0);
		ss.pollsleeptime = 9;
		db.put(settings.key, List.of(ss));
		// The running program's copy is changed too, so the later wait for 5 proves it took the
		// archived settings.
		TaskManager.system_settings.pollsleeptime = 9;
		Database.DbList a4 = db.find(SETUP, "Proof A4");
		PAGESETUP ps = (PAGESETUP) a4.items().get(0);
		ps.mediawidth = 9.0;
		db.put(a4.key, List.of(ps));

		// Selects Proof A4, Proof inkjet and Proof folder but not System settings, which is row 3.
		Desk.onEdt(() -> archive().selectionmodel.setSelectionInterval(0, 2));
		fire(2410);
		// Clashes are reported for the folder first, then the printer, then the page setup.
		waitWizard("An item called Proof folder already exists.");
		// The renamed folder is added as a new list, and the overwritten printer is expected to
		// point at that copy.
		Desk.onEdt(() -> ((java.awt.TextField) find(f, java.awt.TextField.class)).setText("Proof folder copy"));
		fire(1105);
		waitWizard("An item called Proof inkjet already exists.");
		fire(2411);
		waitWizard("An item called Proof A4 already exists.");
		fire(2412);
		Desk.waitFor("done", () -> !m.isLocked() && !d.server.area(PollingLockCommands.class).locked(), 30000);
		Database.DbList copy = db.find(DEST, "Proof folder copy");
		assertTrue(((OUTPUTDRIVER) item(PRINTER, "Proof inkjet")).destination.sameAs(copy.key));
		// Keeping the server's page setup leaves the 9.0 width set after archiving.
		assertEquals(9.0, ((PAGESETUP) item(SETUP, "Proof A4")).mediawidth, 0);

		fire(2410);
		waitWizard("An item called Proof folder already exists.");
		fire(1104);
		// Cancelling at the first clash releases the polling lock.
		assertFalse(d.server.area(PollingLockCommands.class).locked());
		fire(2410);
		waitWizard("An item called Proof folder already exists.");
		fire(2418);
		// 8.27 is the archived width, so its return shows the page setup was overwritten without
		// another prompt.
		Desk.waitFor("overwritten", () -> ((PAGESETUP) item(SETUP, "Proof A4")).mediawidth == 8.27 && !m.isLocked(), 30000);

		// system settings are overwritten without asking, and the program takes them
		selectArchiveRow(3);
		fire(2410);
		Desk.waitFor("settings back", () -> TaskManager.system_settings.pollsleeptime == 5, 30000);
		assertEquals(5, ((SYSTEMSETTINGS) item(SETTINGS, "System settings")).pollsleeptime);
	}

	@Test(timeout = 120000)
	public void archiveFileErrorsAreReported() throws Exception {
		start();
		open();
		// Destinations are already shown from open, so the folder can be selected at once.
		select("Proof folder");
		fire(2403);
		waitArchive(List.of("Proof folder"));
		// a name that cannot be written (a folder has it); OK on the report saves again
		File good = new File(tmp.getRoot(), "dest.sdb");
		fire(2415);
		// A folder with the archive's name makes the write fail, which brings up the report.
		Desk.chooseFile(tmp.newFolder("taken.sdb"));
		waitWizard("could not be written");
		fire(1103);
		Desk.chooseFile(good);
		Desk.waitFor("archive saved", () -> good.length() > 0 && !m.isLocked(), 30000);
		String text;
		// The archive is a zip; its first entry is read as ISO-8859-1 text and must mention the
		// archived list.
		try (ZipFile z = new ZipFile(good)) {
			text = new String(z.getInputStream(Collections.list(z.entries()).get(0)).readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		assertTrue(text, text.contains("Proof folder"));

		// a file that is no archive: nothing is loaded
		File bad = tmp.newFile("bad.sdb");
		Files.write(bad.toPath(), "no archive".getBytes());
		fire(2416);
		Desk.chooseFile(bad);
		// Loading a file that is not a zip leaves the archive empty.
		waitArchive(List.of());

		// an archive whose data is missing
		File missing = new File(tmp.getRoot(), "missing.sdb");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(missing))) {
			// Rewrites the saved text with the [BDN]…[/BDN] block and its newline removed (matched
			// across lines), so the archive still refers to Proof folder but holds no data for it.
			z.putNextEntry(new ZipEntry("ssdb"));
			z.write(text.replaceAll("(?s)\\[BDN\\].*\\[/BDN\\]\n", "").getBytes(StandardCharsets.ISO_8859_1));
		}
		fire(2416);
		Desk.chooseFile(missing);
		waitWizard("Proof folder is missing from the archive. It is used 1 times.");
		fire(1103);
		// Once the report is dismissed, nothing from the broken archive stays in the tree.
		assertTrue(rows(archive()).isEmpty());
	}

	// ------------------------------------------------------------------ job 5

	@Test(timeout = 120000)
	public void deletesSelectedListsAfterAsking() throws Exception {
		start();
		open();
		select("Plate room queue", "Wide format port");
		fire(2420);
		waitWizard("Delete Plate room queue?");
		// Button 38 is showing at the first of the two prompts; answering 9 deletes Plate room
		// queue and moves on to the next list.
		assertNotNull(findButton(38));
		fire(9);
		waitWizard("Delete Wide format port?");
		assertNull(db.find(DEST, "Plate room queue"));
		assertNull("yes to all is offered for more than one list", findButton(38));
		// Answering 1104 at the second prompt stops there, so Wide format port survives the run.
		fire(1104);
		waitLoader(names(DEST));
		assertTrue(names(DEST).contains("Wide format port"));

		fire(2404);
		fire(2420);
		waitWizard("Delete " + names(DEST).get(0) + "?");
		// With every destination selected, 38 deletes all of them without asking for each.
		fire(38);
		waitLoader(List.of());
		assertTrue(db.lists(DEST, null).isEmpty());

		// "Yes to all" covers that run only: a later delete asks again
		showType(PRINTER, names(PRINTER));
		select(names(PRINTER).get(0));
		fire(2420);
		waitWizard("Delete " + names(PRINTER).get(0) + "?");
		fire(1104);
		waitLoader(names(PRINTER));

		// system settings are never deleted
		showType(SETTINGS, names(SETTINGS));
		select("System settings");
		fire(2420);
		// No prompt appears for settings; the test only waits for the app to unlock and then
		// checks that the list is still there.
		Desk.waitFor("unlocked", () -> !m.isLocked(), 30000);
		assertNotNull(db.find(SETTINGS, "System settings"));
	}

	// ------------------------------------------------------------------ jobs 3, 9

	@Test(timeout = 120000)
	public void addsTheWholeDatabaseWithOrWithoutProfiles() throws Exception {
		start();
		open();
		int lists = 0;
		for (int t : EnumKit.ARCHIVE_DATATYPE_values)
			lists += db.lists(t, null).size();
		// Adding the whole database is expected to give one root node per list of every archive
		// type plus one per ICC profile.
		int all = lists + profiles().size();
		fire(2413);
		Desk.waitFor("whole database", () -> archive().getDataModel() != null
				&& ((ss.awt.BTreeModel) archive().getDataModel()).getRootNodeCount() == all && !m.isLocked(), 60000);
		fire(2402);
		// The second add leaves out the profiles, so the root count drops to the lists alone and
		// no row carries the profile label.
		fire(2421);
		int noIcc = lists;
		Desk.waitFor("without profiles", () -> ((ss.awt.BTreeModel) archive().getDataModel()).getRootNodeCount() == noIcc
				&& !m.isLocked(), 60000);
		for (String r : rows(archive()))
			assertFalse(r, r.endsWith(".icc(Match)"));

		// a server whose minor version is 5 or lower cannot hand out profile data
		TaskManager.product_info.version = "1.5.0";
		fire(2404);
		assertFalse(findButton(2413).isEnabled());
	}

	@Test(timeout = 120000)
	public void reloadsOnChangesAndResetsAndQuits() throws Exception {
		start();
		open();
		// Created after the window opened; the loader is expected to pick it up on its own.
		db.create(DEST, "Film room", List.of(new DESTINATION()));
		waitLoader(names(DEST));
		assertTrue(rows(loader()).contains("Film room"));

		showType(SETTINGS, List.of("System settings"));
		db.create(SETTINGS, "Spare settings", List.of(new SYSTEMSETTINGS()));
		// A new settings list sends no notice, so the loader keeps its old rows until 20 forces a
		// reload.
		assertEquals("no notice for system settings", List.of("System settings"), rows(loader()));
		fire(20);
		waitLoader(List.of("System settings", "Spare settings"));

		// 18 closes the window.
		fire(18);
		Desk.waitFor("window closed", () -> !f.isShowing(), 30000);
	}

	private ss.awt.BButton findButton(int id) {
		// The button is looked up on the event thread, and the one-element array carries the
		// result out of the lambda; null means no showing button has that command.
		ss.awt.BButton[] b = new ss.awt.BButton[1];
		Desk.onEdt(() -> b[0] = findButton(f, "CMD_" + id));
		return b[0];
	}

	private static ss.awt.BButton findButton(Component c, String cmd) {
		// Only showing buttons match, so a button with the same command on a hidden page is
		// skipped.
		if (c instanceof ss.awt.BButton && cmd.equals(((ss.awt.BButton) c).getActionCommand()) && c.isShowing())
			return (ss.awt.BButton) c;
		if (c instanceof java.awt.Container)
			for (Component x : ((java.awt.Container) c).getComponents()) {
				ss.awt.BButton r = findButton(x, cmd);
				if (r != null) return r;
			}
		return null;
	}
}
