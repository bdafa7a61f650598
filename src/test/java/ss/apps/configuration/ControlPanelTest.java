/*
 * Drives the control panel end to end and checks what its editors show and what the server's
 * database keeps. Covered are the destination, printer, page setup, pool, RIP and system settings
 * editors, together with their wizards and notices. Every step fires a menu command or a simulated
 * user action on the event thread. It then waits in settle() until the panel is unlocked, no
 * comm_T thread of the panel or its six editors is alive, no editor is updating, and all of that
 * has held for over 300 ms. Assertions compare stored items, found by their class's tag and name,
 * with the editor's state.
 */
package ss.apps.configuration;

import static org.junit.Assert.*;
import static ss.Desk.get;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.AbstractEditor;
import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.BScrollbar;
import ss.awt.InputField;
import ss.awt.Notice;
import ss.awt.TabPanel;
import ss.awt.UserGUINotice;
import ss.basis.Packetable;
import ss.comm.DATAINFO;
import ss.data.BM_UNITS;
import ss.data.ClassDirectory;
import ss.data.DENSITYLUT;
import ss.data.DESTINATION;
import ss.data.GENIPOLL;
import ss.data.ICCPROFILEINFO;
import ss.data.INPUTFILTER;
import ss.data.OUTPUTDRIVER;
import ss.data.PAGESETUP;
import ss.data.PAGESETUPPOOL;
import ss.data.REPLACECOLOUR;
import ss.data.SSCOMBOCOLOUR;
import ss.data.SSKEYLIST;
import ss.data.SSLUTCURVE;
import ss.data.SYSTEMSETTINGS;
import ss.data.UGGADGET;
import ss.data.USERGUI;
import ss.guikits.EnumKit;

import stub.ConfigCommands;
import stub.Database;

public class ControlPanelTest {
	private Desk desk;
	private ControlPanel cp;
	private Frame frame;

	@Before
	public void setUp() throws Exception {
		desk = Desk.start();
		// Opening is split out so the closing test can reopen the panel after it has been quit.
		open();
	}

	/** Opens the control panel as the launcher does and waits until its lists are in. */
	private void open() {
		cp = (ControlPanel)desk.open(PopApp.CONTROLPANEL);
		frame = Desk.frameOf(cp);
		settle();
	}

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	// ---------------------------------------------------------------- helpers

	private BList list(String name) {
		return (BList)get(cp, name);
	}

	private AbstractEditor editor(String name) {
		return (AbstractEditor)get(cp, name);
	}

	/** Picks tab i the way a user's click on its title arrives. */
	private void tab(int i) {
		TabPanel tp = (TabPanel)get(cp, "editorsTabPanel");
		Desk.onEdt(() -> {
			// The first child of the tab panel is the strip of titles, and its i-th child is the
			// title that receives the mouse press.
			Component label = ((Container)tp.getComponent(0)).getComponent(i);
			label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0L, 0, 1, 1, 1, false));
		});
	}

	/** Clicks the item of the editor's list and waits until the editor holds it. */
	private void load(String listName, AbstractEditor ed, String item) {
		Desk.pick(list(listName), item);
		idle(ed, item);
	}

	/** Waits until the editor holds the named item and nothing is in progress. */
	private void idle(AbstractEditor ed, String item) {
		settle();
		// The editor's error text is the failure message, so a refused load shows why; an editor
		// holding nothing yields null and fails against any name.
		assertEquals(shown(ed), item, ed.getDATAINFO() == null ? null : ed.getDATAINFO().display_name);
	}

	/**
	 * These six editors are the ones settle() checks for running threads and updates.
	 */
	private static final String[] EDITORS = { "destination_editor", "printer_editor", "pagesetup_editor",
			"pgpool_editor", "rip_editor", "system_editor" };

	/** Waits until no job of the panel or its editors has run for a moment and the panel takes clicks again. */
	private void settle() {
		// The array lets the lambda record when quiet began: 0 means busy. Example: quiet from
		// t=1000 gives true once a poll after t=1300 still finds nothing busy, and any busy poll
		// resets the timer.
		long[] quiet = { 0 };
		Desk.waitFor("the control panel to settle", () -> {
			boolean busy = cp.isLocked() || alive(cp);
			for (String e : EDITORS) busy |= alive(get(cp, e)) || editor(e).isUpdating();
			if (busy) quiet[0] = 0;
			else if (quiet[0] == 0) quiet[0] = System.currentTimeMillis();
			return quiet[0] != 0 && System.currentTimeMillis() - quiet[0] > 300;
		}, 30000);
	}

	private static boolean alive(Object o) {
		Thread t = (Thread)get(o, "comm_T");
		// An editor that has never started a job has no thread, and that counts as idle.
		return t != null && t.isAlive();
	}

	/** Presses the showing wizard button with this command code in the editor. */
	private static void answer(AbstractEditor ed, int code) {
		// Waits because a wizard card appears only after the editor's job, and presses on the
		// event thread like a user.
		Desk.waitFor("wizard button " + code, () -> button(ed, code) != null, 10000);
		Desk.onEdt(() -> Desk.press(button(ed, code)));
	}

	private static BButton button(Container c, int code) {
		for (BButton b : Desk.all(c, BButton.class))
			if (b.getCommandCode() == code && b.isShowing()) return b;
		return null;
	}

	/** The message the editor shows on its error card. */
	private static String shown(AbstractEditor ed) {
		return ed.getTextArea().getText();
	}

	/** Types a name into the editor's name wizard (field tx_new, tx_rename or tx_save_as) and presses its button. */
	private static void name(AbstractEditor ed, String field, String text, int code) {
		// The field exists only once its wizard card is built, so the wait covers both its
		// creation and its showing.
		Desk.waitFor(field, () -> get(ed, field) != null && ((TextField)get(ed, field)).isShowing(), 10000);
		Desk.onEdt(() -> ((TextField)get(ed, field)).setText(text));
		answer(ed, code);
	}

	private Database db() {
		return desk.server.database();
	}

	private Database.DbList stored(Class<?> type, String name) {
		return db().find(ClassDirectory.getTagFromClass(type), name);
	}

	@SuppressWarnings("unchecked")
	private <T extends Packetable> T item(Class<T> type, String name) {
		Database.DbList l = stored(type, name);
		// Fails with the item's name when nothing is stored under it, rather than failing with an
		// index error.
		assertNotNull(name + " is stored", l);
		return (T)l.items().get(0);
	}

	private static List<String> names(BList l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getDataModel().getSize(); i++)
			out.add(((DATAINFO)l.getDataModel().get(i)).display_name);
		return out;
	}

	/** Picks the item of a choice as a user does. */
	private static void choose(BChoice c, String item) {
		Desk.onEdt(() -> {
			for (int i = 0; i < c.getItemCount(); i++)
				if (c.getItem(i).equals(item)) { c.setSelected(i, true); return; }
			throw new AssertionError("no item " + item);
		});
	}

	/** Ticks or clears a check box as a user does. */
	private static void tick(Checkbox b, boolean on) {
		Desk.onEdt(() -> {
			// AWT's setState sends no ItemEvent, so each listener is called by hand with the event
			// a user's click would cause.
			b.setState(on);
			for (ItemListener l : b.getItemListeners())
				l.itemStateChanged(new ItemEvent(b, ItemEvent.ITEM_STATE_CHANGED, b.getLabel(),
						on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/** Fires a command of the project menu and waits for its job. */
	private void menu(String cmd) {
		Desk.fire(frame, cmd);
		settle();
	}

	// ---------------------------------------------------------------- job 1

	private static List<String> names(Vector<?> v) {
		List<String> out = new ArrayList<>();
		for (Object o : v) out.add(((DATAINFO)o).display_name);
		return out;
	}

	private List<String> storedNames(Class<?> type) {
		List<String> out = new ArrayList<>();
		// Names come in the database's list order, which the tab lists are compared against.
		for (Database.DbList l : db().lists(ClassDirectory.getTagFromClass(type), null)) out.add(l.name);
		return out;
	}

	private void assertTabsFilled() {
		assertEquals(storedNames(DESTINATION.class), names(list("destination_list")));
		assertEquals(storedNames(OUTPUTDRIVER.class), names(list("printer_list")));
		assertEquals(storedNames(PAGESETUP.class), names(list("pagesetup_list")));
		assertEquals(storedNames(PAGESETUPPOOL.class), names(list("pgpool_list")));
		assertEquals(storedNames(INPUTFILTER.class), names(list("rip_list")));
		AbstractEditor ps = editor("pagesetup_editor");
		// The page setup editor's printer vector has one leading entry before the printers, so
		// elements 1 to size are compared with the printer tab's list.
		assertEquals(names(list("printer_list")), names((Vector<?>)get(ps, "vecODLists")).subList(1, names(list("printer_list")).size() + 1));
		assertEquals(storedNames(REPLACECOLOUR.class), names((Vector<?>)get(ps, "vecRCLists")).subList(1, storedNames(REPLACECOLOUR.class).size() + 1));
		assertEquals("System settings", editor("system_editor").getDATAINFO().display_name);
	}

	@Test(timeout = 120000)
	public void everyTabFillsAndRefillsOnResetAndOnAServerChange() throws Exception {
		assertTabsFilled();
		menu("CMD_20");
		assertTabsFilled();

		// Creating an item straight in the database, not through the panel, checks that a server
		// change reaches the open list.
		db().create(ClassDirectory.getTagFromClass(DESTINATION.class), "Added elsewhere", List.of(new DESTINATION()));
		Desk.waitFor("the new destination", () -> names(list("destination_list")).contains("Added elsewhere"), 30000);
		settle(); // the rest of that reload holds the lock, and a command fired under it is dropped

		TabPanel tabs = (TabPanel)get(cp, "editorsTabPanel");
		int features = TaskManager.oem_info.featureflags1;
		try {
			// With bit 6 of featureflags1 cleared, the reset leaves tab 4 titled System; with the
			// flags restored, tab 5 is RIPs.
			TaskManager.oem_info.featureflags1 = features & ~(1 << 6);
			menu("CMD_20");
			assertEquals("System", tabs.getTitleAt(4));
			TaskManager.oem_info.featureflags1 = features;
			menu("CMD_20");
			assertEquals("RIPs", tabs.getTitleAt(5));
		} finally {
			// The flags are a shared static, so they are restored even when an assertion fails,
			// keeping the other tests unaffected.
			TaskManager.oem_info.featureflags1 = features;
		}
	}

	// ---------------------------------------------------------------- job 2

	@Test(timeout = 120000)
	public void clickingAnItemLoadsItWithItsCustomSettingsAfterAskingAboutUnsavedChanges() throws Exception {
		AbstractEditor dest = editor("destination_editor");
		load("destination_list", dest, "Script drop");
		assertEquals("Script settings", ((USERGUI)get(dest, "usergui")).name);
		// Changing the path makes the loaded item unsaved, so the next pick must ask first.
		Desk.onEdt(() -> ((TextField)get(dest, "pathField")).setText("/var/spool/standin/other"));

		Desk.pick(list("destination_list"), "Proof folder");
		Desk.waitFor("the unsaved wizard", () -> shown(dest).contains("Script drop has changes"), 10000);
		// While the wizard asks, the editor still holds the old item.
		assertEquals("Script drop", dest.getDATAINFO().display_name);
		answer(dest, AbstractEditor.CODE_NOTSAVED);
		idle(dest, "Proof folder");
		// The newly picked destination has no custom settings, so none are left over from the
		// script destination.
		assertNull(get(dest, "usergui"));

		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		load("pagesetup_list", ps, "Laser proof A4");
		assertEquals("Laser settings", ((USERGUI)get(ps, "usergui")).name);
		tab(4);
		AbstractEditor rip = editor("rip_editor");
		load("rip_list", rip, "Polled drop folder");
		assertEquals("Poll settings", ((USERGUI)get(rip, "usergui")).name);
		menu("CMD_6");
		// After this command the RIP editor holds no item.
		assertNull(rip.getDATAINFO());
	}

	// ---------------------------------------------------------------- job 3

	/** Sets a gadget of the showing custom settings notice and accepts it. */
	private static void customise(int gadget, String value) {
		UserGUINotice n = Desk.window(UserGUINotice.class);
		Desk.onEdt(() -> {
			// The gadget's panel is the component named by its id; its first input field takes the
			// value.
			for (Component c : Desk.all(n, Component.class))
				if (String.valueOf(gadget).equals(c.getName()))
					Desk.all((Container)c, InputField.class).get(0).setText(value);
			Desk.press((BButton)get(n, "accept_button"));
		});
	}

	private USERGUI kept(Class<?> type, String name) {
		// Reads the custom settings the configuration commands kept for the stored item's key.
		return desk.server.area(ConfigCommands.class).kept(stored(type, name).key);
	}

	private static double gadget(USERGUI g, int id) {
		for (Object o : g.gadgets) {
			UGGADGET u = (UGGADGET)o;
			// Type 1 gadgets hold a float value, all others an int.
			if (u.id == id) return u.type == 1 ? u.valuefloat : u.valueint;
		}
		throw new AssertionError("no gadget " + id);
	}

	@Test(timeout = 120000)
	public void aNewPageSetupIsSavedWithItsPrinterCopiedRenamedAndDeleted() throws Exception {
		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		menu("CMD_12");
		name(ps, "tx_new", "Test page", AbstractEditor.CODE_NEW);
		idle(ps, "Test page");
		PAGESETUP stored = item(PAGESETUP.class, "Test page");
		// A new page setup starts on the printer Office laser and brings that printer's custom
		// settings.
		assertTrue(stored.printer.sameAs(stored(OUTPUTDRIVER.class, "Office laser").key));
		assertEquals("Laser settings", ((USERGUI)get(ps, "usergui")).name);

		choose((BChoice)get(ps, "output_driverChoice"), "Proof inkjet");
		settle();
		menu("CMD_23");
		assertTrue(item(PAGESETUP.class, "Test page").printer.sameAs(stored(OUTPUTDRIVER.class, "Proof inkjet").key));

		menu("CMD_25");
		name(ps, "tx_save_as", "Test copy", AbstractEditor.CODE_SAVEAS);
		idle(ps, "Test copy");
		assertTrue(item(PAGESETUP.class, "Test copy").printer.sameAs(stored(OUTPUTDRIVER.class, "Proof inkjet").key));

		menu("CMD_19");
		name(ps, "tx_rename", "Test renamed", AbstractEditor.CODE_RENAME);
		idle(ps, "Test renamed");
		// The rename moves the copy, so nothing is left under its old name.
		assertNull(stored(PAGESETUP.class, "Test copy"));

		menu("CMD_8");
		answer(ps, AbstractEditor.CODE_DELETE);
		settle();
		assertNull(stored(PAGESETUP.class, "Test renamed"));
		assertFalse(names(list("pagesetup_list")).contains("Test renamed"));
		// Deleting the renamed copy leaves the page setup it was copied from in place.
		assertNotNull(stored(PAGESETUP.class, "Test page"));
	}

	@Test(timeout = 120000)
	public void savesThatLackWhatTheItemNeedsAreRefused() throws Exception {
		tab(1);
		AbstractEditor printer = editor("printer_editor");
		load("printer_list", printer, "Office laser");
		BChoice dests = (BChoice)get(printer, "destinationChoice");
		// Item 0 of the choice is not a destination, so the save must be refused with the stored
		// destination left unchanged.
		choose(dests, dests.getItem(0));
		menu("CMD_23");
		assertTrue(shown(printer), shown(printer).contains("Choose a destination for this printer"));
		assertTrue(item(OUTPUTDRIVER.class, "Office laser").destination.sameAs(stored(DESTINATION.class, "Proof folder").key));

		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		load("pagesetup_list", ps, "Laser proof A4");
		BChoice printers = (BChoice)get(ps, "output_driverChoice");
		choose(printers, printers.getItem(0));
		settle();
		menu("CMD_23");
		assertTrue(shown(ps), shown(ps).contains("Choose a printer for this page setup"));
		assertTrue(item(PAGESETUP.class, "Laser proof A4").printer.sameAs(stored(OUTPUTDRIVER.class, "Office laser").key));

		tab(4);
		AbstractEditor rip = editor("rip_editor");
		load("rip_list", rip, "Polled drop folder");
		Desk.onEdt(() -> ((InputField)get(rip, "lpiField")).setIntValue(120));
		menu("CMD_23");
		assertTrue(shown(rip), shown(rip).contains("needs a genipoll set"));
		// The refused save leaves the stored lpi at 0x96, which is 150, not the typed 120.
		assertEquals(0x96, item(INPUTFILTER.class, "Polled drop folder").lpi);
	}

	@Test(timeout = 120000)
	public void customSettingsAreSavedWithTheItemAndANewPrinterBringsItsOwn() throws Exception {
		AbstractEditor dest = editor("destination_editor");
		load("destination_list", dest, "Script drop");
		Desk.fire(frame, "CMD_7");
		customise(3, "5");
		menu("CMD_23");
		assertEquals(5, gadget(kept(DESTINATION.class, "Script drop"), 3), 0);

		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		load("pagesetup_list", ps, "Proof A4");
		assertNull(get(ps, "usergui"));
		BChoice printers = (BChoice)get(ps, "output_driverChoice");
		choose(printers, "Office laser");
		settle();
		Desk.fire(frame, "CMD_7");
		customise(2, "80.0");
		menu("CMD_23");
		assertEquals(80, gadget(kept(PAGESETUP.class, "Proof A4"), 2), 0);

		choose(printers, "Proof inkjet");
		settle();
		choose(printers, "Office laser");
		settle();
		// Switching to another printer and back brings back the 80 just saved, not the printer's
		// own defaults.
		assertEquals(80, gadget((USERGUI)get(ps, "usergui"), 2), 0);
	}

	@Test(timeout = 120000)
	public void aNegativeCustomSettingIsSavedAsTyped() throws Exception {
		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		load("pagesetup_list", ps, "Proof A4");
		choose((BChoice)get(ps, "output_driverChoice"), "Office laser");
		settle();
		Desk.fire(frame, "CMD_7");
		customise(2, "-0.5");
		menu("CMD_23");
		assertEquals(-0.5, gadget(kept(PAGESETUP.class, "Proof A4"), 2), 0);
	}

	@Test(timeout = 120000)
	public void closingWithUnsavedChangesOffersQuitSaveAndQuitOrCancel() throws Exception {
		AbstractEditor dest = editor("destination_editor");
		load("destination_list", dest, "Proof folder");
		Desk.onEdt(() -> ((TextField)get(dest, "pathField")).setText("/var/spool/standin/saved"));
		tab(1);
		AbstractEditor printer = editor("printer_editor");
		load("printer_list", printer, "Proof inkjet");
		tick((Checkbox)get(printer, "activeTick"), false);

		Desk.fire(frame, "CMD_18");
		// The close notice names both editors that hold changes.
		assertTrue(cp.getWorkArea().getTextArea().getText().contains("unsaved changes in the Destination and Printer"));
		Desk.fire(frame, "CMD_1100");
		// This answer leaves the panel open.
		assertTrue(desk.launchpad.contains(cp));
		Desk.fire(frame, "CMD_18");
		Desk.fire(frame, "CMD_1102");
		// This answer saves both editors before closing, as the stored path and the cleared active
		// bit show.
		Desk.waitFor("the panel to close", () -> !desk.launchpad.contains(cp), 30000);
		assertEquals("/var/spool/standin/saved", item(DESTINATION.class, "Proof folder").path);
		assertEquals(0, item(OUTPUTDRIVER.class, "Proof inkjet").flags & OUTPUTDRIVER.OD_ACTIVE_MASK);

		open();
		load("destination_list", editor("destination_editor"), "Proof folder");
		Desk.onEdt(() -> ((TextField)get(editor("destination_editor"), "pathField")).setText("/var/spool/standin/all"));
		// The save here stores "/all"; the later edit to "/lost" is dropped by the close answer
		// that follows.
		menu("CMD_24");
		assertEquals("/var/spool/standin/all", item(DESTINATION.class, "Proof folder").path);
		Desk.onEdt(() -> ((TextField)get(editor("destination_editor"), "pathField")).setText("/var/spool/standin/lost"));
		Desk.fire(frame, "CMD_18");
		Desk.fire(frame, "CMD_1101");
		Desk.waitFor("the panel to close", () -> !desk.launchpad.contains(cp), 30000);
		assertEquals("/var/spool/standin/all", item(DESTINATION.class, "Proof folder").path);
	}

	// ---------------------------------------------------------------- job 4

	@Test(timeout = 120000)
	public void aDestinationShowsTheFieldsOfItsKindAndTakesAPrinterOfAZone() throws Exception {
		AbstractEditor dest = editor("destination_editor");
		load("destination_list", dest, "Wide format port");
		assertTrue(((Component)get(dest, "portField")).isVisible());
		// A port destination shows the port field and hides the path field.
		assertFalse(((Component)get(dest, "pathField")).isVisible());

		menu("CMD_12");
		name(dest, "tx_new", "Zone proofer", AbstractEditor.CODE_NEW);
		idle(dest, "Zone proofer");
		choose((BChoice)get(dest, "typeChoice"), "Script output");
		settle();
		assertEquals("Script settings", ((USERGUI)get(dest, "usergui")).name);
		choose((BChoice)get(dest, "typeChoice"), "Zone printer");
		settle();
		assertTrue(((Component)get(dest, "chooserPanel")).isVisible());
		assertFalse(((Component)get(dest, "pathField")).isVisible());

		Desk.fire(frame, "CMD_3");
		AppletalkChooser chooser = Desk.window(AppletalkChooser.class);
		// a zone's first printer is chosen when the fetch of its printers ends
		ss.apps.UserAppComponent fetching = get(chooser, "uac");
		// Two printers listed with no fetch running means the first zone's printers are in.
		Desk.waitFor("the zones", () -> chooser.getPrintersBList().getDataModel().getSize() == 2 && !fetching.isUpdating(), 10000);
		assertEquals("Press hall", chooser.getZonesBList().getDataModel().get(0));
		Desk.click(chooser.getZonesBList(), 1, 1);
		// Clicking the second zone fetches its one printer, which is chosen once the fetch ends.
		Desk.waitFor("the printers of the office", () -> chooser.getPrintersBList().getDataModel().getSize() == 1 && !fetching.isUpdating(), 10000);
		Desk.onEdt(() -> Desk.press((BButton)get(chooser, "accept_button")));
		menu("CMD_23");
		DESTINATION stored = item(DESTINATION.class, "Zone proofer");
		assertEquals("zone.dst", stored.dllfilename);
		assertEquals("Office colour", stored.getPAPPrinter());
		assertEquals("Office", stored.getPAPZone());
	}

	@Test(timeout = 120000)
	public void aPathTypedBeforeTheDestinationKindIsChangedIsKept() throws Exception {
		AbstractEditor dest = editor("destination_editor");
		load("destination_list", dest, "Proof folder");
		Desk.onEdt(() -> ((TextField)get(dest, "pathField")).setText("/var/spool/standin/typed"));
		choose((BChoice)get(dest, "typeChoice"), "FTP upload");
		settle();
		menu("CMD_23");
		DESTINATION stored = item(DESTINATION.class, "Proof folder");
		assertEquals("ftp.dst", stored.dllfilename);
		// The path typed before changing the kind is still saved with the FTP driver.
		assertEquals("/var/spool/standin/typed", stored.path);
	}

	// ---------------------------------------------------------------- job 5

	private static void text(AbstractEditor ed, String field, String value) {
		Desk.onEdt(() -> ((TextField)get(ed, field)).setText(value));
	}

	@Test(timeout = 120000)
	public void aPrinterKeepsItsDestinationAndItsCleaningPauseAndNestingSettings() throws Exception {
		tab(1);
		AbstractEditor printer = editor("printer_editor");
		load("printer_list", printer, "Office laser");
		choose((BChoice)get(printer, "destinationChoice"), "Plate room queue");
		tick((Checkbox)get(printer, "activeTick"), false);
		tick((Checkbox)get(printer, "autocleanTick"), true);
		BScrollbar keep = (BScrollbar)get(printer, "autocleanScrollbar");
		// The End key moves the clean-after scrollbar to its end, stored as autocleanno 1000.
		Desk.onEdt(() -> keep.keyPressed(new KeyEvent(keep, KeyEvent.KEY_PRESSED, 0L, 0,
				KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED)));
		tick((Checkbox)get(printer, "singleshotTick"), true);
		text(printer, "singleshotWaitMinutesField", "2");
		tick((Checkbox)get(printer, "nestTick"), true);
		text(printer, "nestCopiesField", "3");
		text(printer, "nestWaitHoursField", "1");
		menu("CMD_23");

		OUTPUTDRIVER stored = item(OUTPUTDRIVER.class, "Office laser");
		assertTrue(stored.destination.sameAs(stored(DESTINATION.class, "Plate room queue").key));
		// The active flag is absent because the active tick was cleared.
		assertEquals(OUTPUTDRIVER.OD_AUTOCLEAN_MASK | OUTPUTDRIVER.OD_NESTING_MASK
				| OUTPUTDRIVER.OD_SINGLESHOT_MASK, stored.flags);
		assertEquals(1000, stored.autocleanno);
		// 2 minutes typed becomes 120 seconds of pause delay.
		assertEquals(120, stored.autopausedelay);
		assertEquals(3, stored.nestingcopies);
		// 1 hour typed becomes 3600 seconds of nesting wait.
		assertEquals(3600, stored.nestingmaxwaittime);
	}

	// ---------------------------------------------------------------- job 6

	/** Clicks the row of the notice's list that shows text, then its accept button. */
	private static void accept(Window notice, String text) {
		BList l = Desk.all(notice, BList.class).get(0);
		Desk.waitFor(text + " in the list", () -> row(l, text) > -1, 10000);
		Desk.click(l, row(l, text), 1);
		Desk.waitFor("accept", () -> ((BButton)get(notice, "accept_button")).isEnabled(), 10000);
		Desk.onEdt(() -> Desk.press((BButton)get(notice, "accept_button")));
	}

	private static int row(BList l, String text) {
		for (int i = 0; i < l.getDataModel().getSize(); i++) {
			Object o = l.getDataModel().get(i);
			String shown = o instanceof DATAINFO ? ((DATAINFO)o).display_name
					: o instanceof ICCPROFILEINFO ? ((ICCPROFILEINFO)o).filename : String.valueOf(o);
			if (text.equals(shown)) return i;
		}
		return -1;
	}

	/** Presses a button of the editor as a user does (its fold opened) and waits for the notice of that class. */
	private static <T extends Window> T open(AbstractEditor ed, String button, Class<T> notice) {
		// Presses on the event thread, then waits for the notice window of the given class.
		Desk.onEdt(() -> Desk.press((BButton)get(ed, button)));
		return Desk.window(notice);
	}

	@Test(timeout = 120000)
	public void aPageSetupTakesItsPrinterProfilesCurvesListsKeysAndLogoBox() throws Exception {
		tab(2);
		AbstractEditor ps = editor("pagesetup_editor");
		load("pagesetup_list", ps, "Laser proof A4");
		BChoice printers = (BChoice)get(ps, "output_driverChoice");
		choose(printers, "Platesetter");
		settle();
		BChoice resolutions = (BChoice)get(ps, "resolutionChoice");
		BChoice spaces = (BChoice)get(ps, "colourSpaceChoice");
		assertTrue(((Component)get(ps, "resolutionField")).isVisible());
		assertEquals("Separated", spaces.getItem(0));
		choose(printers, "Office laser");
		settle();
		// Office laser offers two resolutions and CMYK as its first colour space, after the
		// platesetter offered Separated.
		assertEquals(List.of("600.0x600.0", "1200.0x1200.0", "CMYK"), List.of(resolutions.getItem(0), resolutions.getItem(1), spaces.getItem(0)));
		choose(resolutions, "1200.0x1200.0");
		choose(spaces, spaces.getItem(1));

		tick((Checkbox)get(ps, "macFolderTick"), true);
		tick((Checkbox)get(ps, "useICCTick"), true);
		accept(open(ps, "prooferICCButton", ICCPROFILEINFOChooser.class), "glossy-cmyk.icc");
		accept(open(ps, "monitorICCButton", ICCPROFILEINFOChooser.class), "widescreen.icc");
		Desk.type((TextField)get(ps, "cropTopField"), "10");
		Desk.type((TextField)get(ps, "marginLeftField"), "5");
		accept(open(ps, "upstreamLUTButton", SSLUTCURVEChooser.class), "user/House proof");
		accept(open(ps, "replaceColoursButton", DBListChooser.class), "Press set");
		accept(open(ps, "densityLUTButton", DBListChooser.class), "Poster inkjet profile");

		COLOURKEYCOMBONotice keys = open(ps, "custom_colour_keys_button", COLOURKEYCOMBONotice.class);
		tick((Checkbox)get(keys, "cyan_check"), true);
		Desk.onEdt(() -> Desk.press((BButton)get(keys, "add_button")));
		Desk.onEdt(() -> Desk.press((BButton)get(keys, "done_button")));

		LOGOBOXNotice logo = open(ps, "logobox_button", LOGOBOXNotice.class);
		File image = new File("images/logo-p-standin.gif");
		// The press is queued with invokeLater so this call returns before it runs, leaving the
		// test free to answer the file chooser the press opens.
		Desk.onEdt(() -> java.awt.EventQueue.invokeLater(() -> Desk.press(button(logo, 3000))));
		Desk.chooseFile(image);
		Desk.waitFor("the logo file", () -> ((BButton)get(logo, "accept_button")).isEnabled(), 10000);
		Desk.onEdt(() -> Desk.press((BButton)get(logo, "accept_button")));
		settle();
		menu("CMD_23");

		PAGESETUP stored = item(PAGESETUP.class, "Laser proof A4");
		assertTrue(stored.printer.sameAs(stored(OUTPUTDRIVER.class, "Office laser").key));
		assertEquals(1200.0, stored.resolution, 0);
		assertEquals(0, stored.colourspace);
		// Ticking the two options sets bits 1 and 4 of the flags' low byte.
		assertEquals(1 | 4, stored.flags & 0xff);
		assertEquals("glossy-cmyk.icc", stored.iccprinter);
		assertEquals("widescreen.icc", stored.iccmonitor);
		int units = cp.getTaskManager().system_settings.units;
		// 10 typed in the system's units is compared after the same conversion to storage units
		// the editor applies.
		assertEquals(BM_UNITS.getStorageUnits(10, units), stored.crop_top, 1e-9);
		assertEquals(BM_UNITS.getStorageUnits(5, units), stored.leftmargin, 1e-9);
		assertTrue(stored.linearisation.sameAs(stored(SSLUTCURVE.class, "user/House proof").key));
		assertTrue(stored.mapcolours.sameAs(stored(REPLACECOLOUR.class, "Press set").key));
		assertTrue(stored.densitylut.sameAs(stored(DENSITYLUT.class, "Poster inkjet profile").key));
		assertEquals(1, stored.colourkeycombos.size());
		assertEquals(image.getAbsolutePath(), stored.getLOGOBOX().filename);
	}

	// ---------------------------------------------------------------- job 7

	/** Clicks the check box of the list's row that shows text. */
	private static void toggle(BList l, String text) {
		Desk.onEdt(() -> {
			int row = row(l, text);
			// The check box rectangle is relative to a row, so the click is its centre offset by
			// the row's top.
			Rectangle r = l.checkboxmodel.getRectangle();
			l.canvas.setIndexVisible(row);
			int y = 0;
			while (l.canvas.locationToIndex(new Point(2, y)) != row) y++;
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
				l.canvas.dispatchEvent(new MouseEvent(l.canvas, id, 0L, 0, r.x + r.width / 2, y + r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test(timeout = 120000)
	public void aPoolKeepsItsPublishSettingsAndTheTickedPageSetups() throws Exception {
		tab(3);
		AbstractEditor pool = editor("pgpool_editor");
		load("pgpool_list", pool, "Proofing pool");
		BList setups = (BList)get(pool, "pgList");
		toggle(setups, "Laser proof A4");
		toggle(setups, "Proof A4");
		Object publish = get(pool, "publishAsPanel");
		tick((Checkbox)get(publish, "macFolderTick"), true);
		tick((Checkbox)get(publish, "TCPPortTick"), true);
		Desk.onEdt(() -> ((TextField)get(publish, "TCPPortField")).setText("9101"));
		menu("CMD_23");

		PAGESETUPPOOL stored = item(PAGESETUPPOOL.class, "Proofing pool");
		List<String> ticked = new ArrayList<>();
		for (Object k : stored.pagesetups) ticked.add(db().get(((SSKEYLIST)k).itemid).name);
		// Each toggle flips a row, so Laser proof A4 is now ticked, Proof A4 is no longer, and
		// Poster 36 inch stays ticked.
		assertEquals(List.of("Laser proof A4", "Poster 36 inch"), ticked);
		assertEquals(0x24, stored.flags);
		assertEquals(9101, stored.tcpportnumber);
	}

	// ---------------------------------------------------------------- job 8

	/** Fires cmd, which opens a text notice, and answers it with text. */
	private void enter(String cmd, String text) {
		Desk.fire(frame, cmd);
		answerNotice(text);
	}

	private static void answerNotice(String text) {
		Notice n = Desk.window(Notice.class);
		Desk.type((TextField)get(n, "inputTextField"), text);
		// Typing the answer closes the notice; waiting for that keeps the next command off a
		// window that is still open.
		Desk.waitFor("the notice to close", () -> !n.isShowing(), 10000);
	}

	private String status() {
		// Reads the status bar's current message.
		return (String)get(get(cp, "statusBar"), "message");
	}

	@Test(timeout = 120000)
	public void aRipKeepsItsDriverPathsGenipollAndAutoProofAndTestsItsPolling() throws Exception {
		File folder = Files.createTempDirectory("polled").toFile();
		folder.deleteOnExit();
		tab(4);
		AbstractEditor rip = editor("rip_editor");
		load("rip_list", rip, "TIFF hot folder");
		choose((BChoice)get(rip, "driverChoice"), "Polled folder reader");
		settle();
		assertEquals("Poll settings", ((USERGUI)get(rip, "usergui")).name);

		Desk.fire(frame, "CMD_2100");
		enter("CMD_2102", "/no/such/folder");
		menu("CMD_2106");
		// Testing with a missing folder puts the complaint on the editor's error card.
		assertTrue(shown(rip), shown(rip).contains("'/no/such/folder' is not a folder"));
		Desk.fire(frame, "CMD_1103");
		BList paths = (BList)get(rip, "pathsList");
		// A double click on row 0 opens a notice that replaces the bad path with the temporary
		// folder.
		Desk.click(paths, 0, 2);
		answerNotice(folder.getPath());
		enter("CMD_2102", "/tmp/extra");
		Desk.click(paths, 1, 1);
		// Row 1, "/tmp/extra", is selected and then removed, leaving only the temporary folder.
		Desk.fire(frame, "CMD_2101");
		menu("CMD_2106");
		assertEquals("The RIP configuration is valid", status());

		enter("CMD_2105", "/var/spool/standin/stripes");
		enter("CMD_2105", "/var/spool/standin/stripes2");
		// A double click on row 1 replaces stripes2 with stripes3.
		Desk.click((BList)get(rip, "stripeList"), 1, 2);
		answerNotice("/var/spool/standin/stripes3");
		accept(open(rip, "genipollButton", DBListChooser.class), "Plate room polls");
		toggle((BList)get(rip, "autoPageList"), "Proof A4");
		settle();
		menu("CMD_23");

		INPUTFILTER stored = item(INPUTFILTER.class, "TIFF hot folder");
		assertEquals("polled.flt", stored.dllfilename);
		assertEquals(List.of(folder.getPath()), List.of(stored.paths.data));
		// The stripe paths keep their order after the edit.
		assertEquals(List.of("/var/spool/standin/stripes", "/var/spool/standin/stripes3"), List.of(stored.stripepaths.data));
		assertTrue(stored.genipoll.sameAs(stored(GENIPOLL.class, "Plate room polls").key));
		assertTrue(stored.autorippagesetup.sameAs(stored(PAGESETUP.class, "Proof A4").key));
		assertEquals("Poll settings", kept(INPUTFILTER.class, "TIFF hot folder").name);
	}

	// ---------------------------------------------------------------- job 9

	@Test(timeout = 120000)
	public void systemSettingsAreSavedSharedAndShownInTheOpenApps() throws Exception {
		tab(5);
		AbstractEditor sys = editor("system_editor");
		choose((BChoice)get(sys, "units_choice"), "in");
		choose((BChoice)get(sys, "usercolours_choice"), "House colours");
		BChoice accuracy = (BChoice)get(sys, "iccaccuracy_choice");
		choose(accuracy, accuracy.getItem(0));
		BChoice encoding = (BChoice)get(sys, "encoding_choice");
		choose(encoding, encoding.getItem(1));
		text(sys, "psripmaxmem_field", "1234567");
		text(sys, "pollrefresh_field", "9");
		menu("CMD_23");

		SYSTEMSETTINGS stored = item(SYSTEMSETTINGS.class, "System settings");
		// Choosing "in" stores units as 1.
		assertEquals(1, stored.units);
		assertTrue(stored.usercolours.sameAs(stored(SSCOMBOCOLOUR.class, "House colours").key));
		assertEquals(EnumKit.getValues(22)[0], stored.iccaccuracy);
		assertEquals(EnumKit.getValues(19)[1], stored.encoding);
		assertEquals(1234567, stored.psripmaxmem);
		assertEquals(9, stored.pollsleeptime);
		// The saved settings are also taken into the task manager's shared copy.
		SYSTEMSETTINGS shared = cp.getTaskManager().system_settings;
		assertEquals(1, shared.units);
		assertEquals(9, shared.pollsleeptime);
		// The open printer editor relabels its nest media width in the new units.
		assertEquals("in", ((Label)get(editor("printer_editor"), "nestMediaWidthUnitsLabel")).getText());
	}
}
