/*
 * Drives each launcher job through Desk against a local PrintServer: launching every app, hiding
 * and raising apps from the task list and Command menu, saving and restoring the desktop in the
 * server database, moving to a server found by discovery, the comm status and server log windows,
 * language and client settings, About and NFR, and held broadcasts. The static helpers wait for
 * windows or enabled buttons and run events on the event thread, as a user's clicks would. Servers
 * started by a test go into the desk or the others list so tearDown stops them, and tests that
 * change files under config or lang restore the saved bytes in finally.
 */
package ss.apps.startup;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import ss.Desk;
import ss.apps.ClientConfiguration;
import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.awt.AboutBox;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BList;
import ss.awt.DefaultDataModel;
import ss.awt.Notice;
import ss.awt.ProgressBar;
import ss.comm.CommServerControlPanel;
import ss.comm.event.ConfigChangedListener;
import ss.data.LOGMESSAGE;
import ss.data.PAGESETUP;
import ss.data.Xeno;
import ss.data.ClassDirectory;
import ss.guikits.KitParser;
import ss.guikits.LanguageSelector;
import ss.guikits.MessageKit;
import ss.logerror.ServerLogPanel;
import stub.Database;
import stub.LogCommands;
import stub.PrintServer;
import stub.StartupCommands;

/** The launcher's own jobs (issue 5), each started from LaunchPad's menus, toolbar or task list. */
public class LauncherJobsTest {
	/**
	 * APPS and TYPES are parallel: APPS[i] is a launch command and TYPES[i] the type its app must
	 * report, e.g. THUMBNAIL at index 7 gives 9 and PRINTGALLERY at index 8 gives 12.
	 */
	private static final String[] APPS = { "QMANAGER", "RIPMON", "CTRLPANEL", "SWATCHEDITOR", "GRAD", "REPLACEEDITOR",
			"SIGNATUREEDITOR", "THUMBNAIL", "PRINTGALLERY", "STATUS", "GENIPOLL", "DBMANAGER", "ICCTWEAKEDITOR",
			"LINEARISER", "PAPERPROFILEMODIFIER", "DENSITOMETER" };
	private static final int[] TYPES = { 1, 2, 3, 4, 6, 11, 14, 9, 12, 13, 15, 16, 17, 19, 20, 21 };
	/**
	 * The commands restricted mode must leave out of both the launch menu and the toolbar.
	 */
	private static final List<String> ADMIN_ONLY = Arrays.asList("CTRLPANEL", "SWATCHEDITOR", "GRAD", "REPLACEEDITOR",
			"SIGNATUREEDITOR", "GENIPOLL", "DBMANAGER");

	private Desk desk;
	/**
	 * Extra servers a test starts; tearDown stops them after the desk.
	 */
	private final List<PrintServer> others = new ArrayList<>();

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
		for (PrintServer s : others) s.stop();
	}

	// ---------------------------------------------------------------- helpers

	static <T extends Window> T showing(Class<T> k) {
		// A one-slot array holds the match because the lambda cannot assign a local; the loop
		// keeps the last showing window of the class.
		T[] w = (T[])new Window[1];
		Desk.waitFor("a " + k.getSimpleName(), () -> {
			for (Window x : Window.getWindows()) if (k.isInstance(x) && x.isShowing()) w[0] = k.cast(x);
			return w[0] != null;
		}, 30000);
		return w[0];
	}

	/**
	 * The launcher's messages appear on the first ProgressBar of its root frame.
	 */
	static String message(LaunchPad lp) {
		return Desk.all(lp.getRootFrame(), ProgressBar.class).get(0).getMessage();
	}

	static void waitMessage(LaunchPad lp, int id) {
		// The wait's description embeds the message current when the wait starts, to help read a
		// timeout.
		Desk.waitFor("message " + id + " (now: " + message(lp) + ")", () -> MessageKit.getMessage(id).equals(message(lp)), 30000);
	}

	/**
	 * Returns null when no button carries the command; callers assert on that or rely on it.
	 */
	static BButton button(Component c, String cmd) {
		for (BButton b : Desk.all(c, BButton.class)) if (cmd.equals(b.getActionCommand())) return b;
		return null;
	}

	/** Presses a button as a user can: only when it is enabled. */
	static void press(Component c, String cmd) {
		BButton b = button(c, cmd);
		// Waiting for the enabled state keeps a press from landing while the button is still
		// greyed out.
		Desk.waitFor(cmd + " enabled", b::isEnabled, 30000);
		Desk.onEdt(() -> Desk.press(b));
	}

	/**
	 * Calls each action listener directly with the item's own command, since a menu item cannot be
	 * clicked through a native menu here.
	 */
	static void pick(MenuItem mi) {
		Desk.onEdt(() -> {
			for (ActionListener l : mi.getActionListeners())
				l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand()));
		});
	}

	static void click(Checkbox tick) {
		Desk.onEdt(() -> {
			// setState fires no item event, so the listeners are then told by hand with SELECTED
			// or DESELECTED matching the new state.
			tick.setState(!tick.getState());
			for (ItemListener l : tick.getItemListeners())
				l.itemStateChanged(new ItemEvent(tick, ItemEvent.ITEM_STATE_CHANGED, tick.getLabel(),
						tick.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		});
	}

	/** The vendor logo (60000) or broadcast switch (60001) of an app's status bar. */
	static BButton statusButton(UserApp ua, int code) {
		for (BButton b : Desk.all(ua.getStatus(), BButton.class)) if (b.getCommandCode() == code) return b;
		return null;
	}

	static List<String> launchCommands(LaunchPad lp) {
		List<String> out = new ArrayList<>();
		java.awt.Menu m = lp.getRootFrame().getMenuBar().getMenu(0);
		for (int i = 0; i < m.getItemCount(); i++) out.add(m.getItem(i).getActionCommand());
		return out;
	}

	static List<Integer> types(LaunchPad lp) {
		List<Integer> out = new ArrayList<>();
		// Copies the LaunchPad's elements into a new Vector first, so the loop reads a snapshot
		// while apps may be added or killed.
		for (Object o : new Vector<Object>(lp)) out.add(((UserApp)o).getType());
		return out;
	}

	// ---------------------------------------------------------------- job 1: launch each app

	@Test(timeout = 300000)
	public void launchesEveryAppFromTheMenuAndTheToolbar() throws Exception {
		// Exceptions thrown on any thread, the event thread included, are collected so the test
		// can fail on them at the end; the old handler comes back in finally.
		List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			desk = Desk.start();
			LaunchPad lp = desk.launchpad;
			Frame root = lp.getRootFrame();
			BList tasks = Desk.all(root, BList.class).get(0);
			for (int i = 0; i < APPS.length; i++) {
				assertNotNull(APPS[i] + " on the toolbar", button(root, APPS[i]));
				Desk.fire(root, APPS[i]);
				// A launched app is appended to the LaunchPad, so the last element is the one just
				// opened.
				UserApp ua = (UserApp)lp.lastElement();
				assertEquals(APPS[i], TYPES[i], ua.getType());
				Frame f = Desk.frameOf(ua);
				boolean bar = TYPES[i] != 9 && TYPES[i] != 13;  // Thumbnail and Status have no status bar
				Desk.waitFor(APPS[i] + " shown", () -> f.isShowing() && (!bar || ua.getStatus().isShowing()), 60000);
				assertEquals(PopApp.getAppName(TYPES[i]) + " - Stand-in@localhost", f.getTitle());
				assertNotNull(f.getIconImage());
				assertTrue(APPS[i] + " in the task list", ((DefaultDataModel)tasks.getDataModel()).getAll().contains(ua));
				// Only types 1, 2 and 12 may carry the broadcast switch, and only apps with a
				// status bar can show it.
				assertEquals(APPS[i] + " broadcast switch", TYPES[i] == 1 || TYPES[i] == 2 || TYPES[i] == 12,
						bar && statusButton(ua, 60001) != null);
			}
			int n = lp.size();
			Desk.fire(root, "THUMBNAIL");
			// Launching Thumbnail again must not add an app: the count stays at n.
			assertEquals("a second Thumbnail", n, lp.size());
			Desk.onEdt(() -> Desk.press(button(root, "QMANAGER")));
			// checkAppName numbers a new app by the count of those already open with its name
			assertEquals("Queue manager#2 - Stand-in", ((UserApp)lp.lastElement()).getAppName());
			// Shift+F9 on the task list opens the type 18 app, checked below as the paper
			// profiler.
			Desk.onEdt(() -> tasks.canvas.keyPressed(new KeyEvent(tasks.canvas, KeyEvent.KEY_PRESSED, 0L,
					InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED)));
			UserApp profiler = (UserApp)lp.lastElement();
			assertEquals(18, profiler.getType());
			Desk.waitFor("the paper profiler shown", () -> Desk.frameOf(profiler).isShowing(), 60000);
			// Gives late exceptions from the opened apps two seconds to reach the handler.
			Thread.sleep(2000);
			assertEquals("exceptions", "[]", thrown.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	@Test(timeout = 120000)
	public void restrictedModeOffersNoAdminApps() throws Exception {
		desk = new Desk();
		desk.server = PrintServer.start(0);
		desk.launchpad = Desk.launch("127.0.0.1", desk.server.port(), "1");
		Desk.waitFor("ready", () -> desk.launchpad.getCommServer().getInitStatus() == 1, 30000);
		List<String> offered = launchCommands(desk.launchpad);
		for (String app : APPS) {
			boolean admin = ADMIN_ONLY.contains(app);
			assertEquals(app + " in the menu", !admin, offered.contains(app));
			assertEquals(app + " on the toolbar", !admin, button(desk.launchpad.getRootFrame(), app) != null);
		}
	}

	// ---------------------------------------------------------------- job 2: pick, raise, hide, show

	@Test(timeout = 120000)
	public void picksRaisesHidesAndShowsAppsFromTheTaskListAndTheCommandMenu() throws Exception {
		desk = Desk.start();
		LaunchPad lp = desk.launchpad;
		Frame root = lp.getRootFrame();
		UserApp qm = desk.open(1);
		Frame qf = Desk.frameOf(qm);
		Desk.waitFor("shown", qf::isShowing, 60000);
		// Puts the queue manager over the launcher's left edge: x from root.getX()-50 to +350 and
		// y from root.getY()+50 to +350 cover the sampled point at (root.getX()+3,
		// root.getY()+200).
		Desk.onEdt(() -> qf.setBounds(root.getX() - 50, root.getY() + 50, 400, 300));
		Robot robot = new Robot();
		Color launcher = new Color(152, 40, 222);
		int x = root.getX() + 3, y = root.getY() + 200;
		// The screen pixel at that point shows the launcher's colour only when no app covers it;
		// front and back tell which window is on top.
		BooleanSupplier front = () -> !launcher.equals(robot.getPixelColor(x, y));
		BooleanSupplier back = () -> launcher.equals(robot.getPixelColor(x, y));
		Desk.waitFor("the queue manager over the launcher", front, 10000);
		java.awt.Menu command = root.getMenuBar().getMenu(1);
		BList tasks = Desk.all(root, BList.class).get(0);

		// With no task picked, Hide window only shows message 11107.
		pick(command.getItem(0));                       // Hide window, nothing picked
		assertEquals(MessageKit.getMessage(11107), message(lp));
		// A single click on row 0 picks the app, which puts its name in the message.
		Desk.click(tasks, 0, 1);
		assertEquals(qm.getAppName(), message(lp));
		pick(command.getItem(0));                       // Hide window
		Desk.waitFor("hidden", back, 10000);
		pick(command.getItem(1));                       // Show window
		Desk.waitFor("shown", front, 10000);
		pick(command.getItem(2));                       // Hide all windows
		Desk.waitFor("all hidden", back, 10000);
		pick(command.getItem(3));                       // Show all windows
		Desk.waitFor("all shown", front, 10000);
		Desk.onEdt(root::toFront);
		Desk.waitFor("the launcher in front", back, 10000);
		Desk.click(tasks, 0, 2);
		Desk.waitFor("raised by a double click", front, 10000);
	}

	// ---------------------------------------------------------------- job 3: save and restore the desktop

	static List<String> saved(PrintServer s) {
		// Lists every Xeno list in the server's database as "list name: packet", the form the
		// desktop is saved in.
		List<String> out = new ArrayList<>();
		for (Database.DbList l : s.database().lists(ClassDirectory.getTagFromClass(Xeno.class), null))
			for (Object x : l.items()) out.add(l.name + ": " + ((Xeno)x).x_packet);
		return out;
	}

	@Test(timeout = 180000)
	public void savesAndRestoresTheDesktop() throws Exception {
		desk = Desk.start();
		LaunchPad lp = desk.launchpad;
		Frame root = lp.getRootFrame();
		Desk.fire(root, "CMD_1003");
		waitMessage(lp, 11119);

		Frame qf = Desk.frameOf(desk.open(1));
		desk.open(2);
		Desk.fire(root, "CMD_1010");
		ServerLogPanel log = showing(ServerLogPanel.class);
		new Robot().waitForIdle();                      // the X server's answers to the showing come before the moves
		Desk.onEdt(() -> {
			qf.setBounds(300, 200, 640, 480);
			root.setBounds(20, 30, 280, 400);
			log.setBounds(500, 40, 600, 300);
		});
		Desk.fire(root, "CMD_1005");
		waitMessage(lp, 111015);
		// The saved entries end with the bounds just set: launcher 20 30 280 400, log 500 40 600
		// 300, queue manager 300 200 640 480; the second app's bounds are read from its frame
		// because the test never moves it.
		assertEquals("[java: 0 3000 20 30 280 400, java: 100 3000 500 40 600 300, java: 1 2000 300 200 640 480, "
				+ "java: 2 2000 " + boundsText(Desk.frameOf((UserApp)lp.elementAt(1))) + "]", saved(desk.server).toString());

		Desk.onEdt(() -> {
			qf.setBounds(10, 10, 300, 300);
			root.setBounds(60, 60, 280, 400);
			log.setVisible(false);
			// Killing the second app and opening a type 13 app below makes the restore both
			// recreate and drop apps, so only types 1 and 2 remain.
			lp.kill((UserApp)lp.elementAt(1));
		});
		desk.open(13);
		Desk.fire(root, "CMD_1003");
		Desk.waitFor("restored", () -> types(lp).equals(Arrays.asList(1, 2)), 30000);
		Frame restored = Desk.frameOf((UserApp)lp.elementAt(0));
		Desk.waitFor("shown at the saved bounds", () -> restored.isShowing()
				&& restored.getBounds().equals(new Rectangle(300, 200, 640, 480)), 30000);
		// The restore builds a new frame at the saved bounds; the moved queue manager frame is no
		// longer shown.
		assertFalse(qf.isShowing());
		assertEquals(new Rectangle(20, 30, 280, 400), root.getBounds());
		assertTrue(log.isShowing());
		assertEquals(new Rectangle(500, 40, 600, 300), log.getBounds());

		Desk.onEdt(() -> restored.setBounds(100, 100, 500, 400));
		Desk.fire(root, "CMD_1005");
		// The second save ends with message 11113 instead of 111015, and still four entries: the
		// stored desktop is replaced, not added to.
		waitMessage(lp, 11113);
		assertEquals(4, saved(desk.server).size());
		assertTrue(saved(desk.server).toString(), saved(desk.server).contains("java: 1 2000 100 100 500 400"));
		Desk.fire(root, "CMD_1004");                    // Restore factory desktop
		// CMD_1004 is awaited as two apps again with a different first frame.
		Desk.waitFor("restored again", () -> lp.size() == 2 && Desk.frameOf((UserApp)lp.elementAt(0)) != restored, 30000);
	}

	static String boundsText(Frame f) {
		Rectangle b = f.getBounds();
		return b.x + " " + b.y + " " + b.width + " " + b.height;
	}

	// ---------------------------------------------------------------- job 4: server connection

	@Test(timeout = 180000)
	public void connectsToAServerFoundByTheDiscovery() throws Exception {
		Assume.assumeTrue("the discovery broadcast may only run where the local host is a loopback address",
				InetAddress.getLocalHost().isLoopbackAddress());
		desk = Desk.start();
		LaunchPad lp = desk.launchpad;
		PrintServer other = PrintServer.start(0);
		others.add(other);
		Desk.fire(lp.getRootFrame(), "CMD_1006");
		CommServerControlPanel chooser = showing(CommServerControlPanel.class);
		// The chooser must open at its laid-out size.
		assertEquals(chooser.getPreferredSize(), chooser.getSize());   // opens at its laid-out size
		List<TextField> fields = Desk.all(chooser, TextField.class);
		// Field 1 takes the port searched; the search must fill field 0 and the choice with
		// localhost.
		Desk.type(fields.get(1), String.valueOf(other.port()));
		Desk.fire(chooser, "CMD_32");                   // search
		BChoice found = Desk.all(chooser, BChoice.class).get(0);
		assertEquals(1, found.getItemCount());
		assertEquals("localhost", found.getItem(0));
		assertEquals("localhost", fields.get(0).getText());
		assertTrue(Desk.all(chooser, Label.class).stream().anyMatch(l -> "Stand-in RIP server".equals(l.getText())));

		Desk.fire(chooser, "CMD_30");                   // connect
		Desk.waitFor("connected to the other server", () -> lp.getCommServer().getInitStatus() == 1
				&& lp.getRootFrame().getTitle().endsWith("@localhost:" + other.port()), 30000);
		assertFalse(chooser.isShowing());
		// The first server having no sessions left shows the launcher disconnected from it.
		Desk.waitFor("the first server left", () -> desk.server.sessions().isEmpty(), 10000);
		desk.open(1);
		Desk.waitFor("the server log and the apps on the new server", () -> {
			List<String> asked = new ArrayList<>();
			// The new server logs each request it receives, so these two routines show both the
			// server log and the queue manager went there.
			for (LOGMESSAGE m : other.area(LogCommands.class).messages()) asked.add(m.routine);
			return asked.contains("SSLP_SERVERERROR_OPEN_SESSION (81)") && asked.contains("SSLP_GET_PRINT_QUEUE (18)");
		}, 30000);
	}

	// ---------------------------------------------------------------- job 5: comm status

	@Test(timeout = 120000)
	public void showsTheConnectionStatusAndItsLog() throws Exception {
		desk = Desk.start();
		Desk.fire(desk.launchpad.getRootFrame(), "CMD_1000");
		assertEquals(MessageKit.getMessage(11111), message(desk.launchpad));
		assertTrue(desk.launchpad.getCommServer().comm_status.isShowing());
		assertTrue(Desk.all(desk.launchpad.getCommServer().comm_status, TextArea.class).get(0).getText().contains("SSLP_DATA"));
	}

	// ---------------------------------------------------------------- job 6: server log

	@Test(timeout = 180000)
	public void serverLogShowsTheBacklogAndNewMessagesTrimsAndSaves() throws Exception {
		desk = Desk.start();
		LaunchPad lp = desk.launchpad;
		LogCommands log = desk.server.area(LogCommands.class);
		Desk.fire(lp.getRootFrame(), "CMD_1010");
		ServerLogPanel panel = showing(ServerLogPanel.class);
		Vector<?> model = ((DefaultDataModel)Desk.all(panel, BList.class).get(0).getDataModel()).getAll();
		// Copies the live model each call so the checks read a stable list.
		java.util.function.Supplier<List<LOGMESSAGE>> shown = () -> new ArrayList<>((Vector<LOGMESSAGE>)model);
		// LOGMESSAGE.date is compared in seconds, hence the division of the millisecond clock by
		// 1000.
		long hourAgo = System.currentTimeMillis() / 1000 - 3600;
		Desk.waitFor("the backlog", () -> shown.get().size() > 2, 30000);
		for (LOGMESSAGE m : shown.get()) assertTrue(m.date > hourAgo);

		// Any request will do: the server pushes a log message for it, here SSLP_GET_DIR.
		Desk.fire(lp.getRootFrame(), "CMD_1003");      // any request: its message is pushed
		Desk.waitFor("the pushed message", () -> shown.get().get(shown.get().size() - 1).routine.equals("SSLP_GET_DIR (4)"), 30000);

		BChoice period = Desk.all(panel, BChoice.class).get(0);
		Desk.onEdt(() -> period.setSelected(7, true));  // everything
		// Choice 7 shows the whole log, including older spooler entries; choice 0 narrows it back
		// to recent ones.
		Desk.waitFor("the whole log", () -> shown.get().stream().anyMatch(m -> "spooler".equals(m.module)), 30000);
		Desk.onEdt(() -> period.setSelected(0, true));  // last 5 minutes
		Desk.waitFor("the last 5 minutes", () -> shown.get().stream().allMatch(m -> m.date > hourAgo), 30000);
		press(panel, "CMD_2900");                       // trim
		// After the trim, the server log's oldest message is newer than an hour ago.
		Desk.waitFor("trimmed", () -> log.messages().get(0).date > hourAgo, 30000);

		File html = File.createTempFile("serverlog", ".html");
		// The temp file is deleted so its later existence shows the save wrote it.
		html.delete();
		press(panel, "CMD_23");                         // save
		showing(java.awt.FileDialog.class);
		Thread.sleep(1000);                             // its peer is still filling in
		Desk.chooseFile(html);
		// Waiting for the closing tags keeps the test from reading a half-written file.
		Desk.waitFor("saved", () -> html.exists() && read(html).endsWith("</body></html>\n"), 30000);
		String text = read(html);
		html.delete();
		assertTrue(text, text.contains("<h2>Logfile from localhost</h2>"));
		assertTrue(text, text.contains("SSLP_GET_DIR (4)"));
		// The saved file follows the period shown, so the old spooler entries are left out.
		assertFalse(text, text.contains("spooler"));
	}

	/**
	 * Returns an empty string on any read failure, so a wait polling this keeps polling rather
	 * than throwing.
	 */
	static String read(File f) {
		try {
			return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		} catch (Exception e) {
			return "";
		}
	}

	// ---------------------------------------------------------------- job 7: language

	@Test(timeout = 120000)
	public void languageChoiceIsWrittenForTheNextStart() throws Exception {
		Path prp = Paths.get("lang/lang.prp");
		byte[] saved = Files.readAllBytes(prp);
		try {
			desk = Desk.start();
			Files.delete(prp);
			Desk.fire(desk.launchpad.getRootFrame(), "CMD_1009");
			LanguageSelector chooser = showing(LanguageSelector.class);
			BChoice langs = Desk.all(chooser, BChoice.class).get(0);
			// The choice offers one language for each directory under lang.
			assertEquals(new File("lang").listFiles(File::isDirectory).length, langs.getItemCount());
			// Selecting the selected item again fires the selection without changing the language.
			Desk.onEdt(() -> langs.setSelected(langs.getSelected(), true));
			press(chooser, "CMD_1");
			assertEquals("en", KitParser.getUserLanguage());
			assertEquals(MessageKit.getMessage(11121) + "English", message(desk.launchpad));
		} finally {
			Files.write(prp, saved);
		}
	}

	// ---------------------------------------------------------------- job 8: client configuration

	@Test(timeout = 120000)
	public void clientSettingCanBeAcceptedAfterACancelAndIsSavedAtExit() throws Exception {
		Path prp = Paths.get("config/client.prp");
		byte[] saved = Files.readAllBytes(prp);
		try {
			desk = Desk.start();
			Frame root = desk.launchpad.getRootFrame();
			Desk.fire(root, "CMD_1011");
			ClientConfiguration settings = showing(ClientConfiguration.class);
			Checkbox tick = Desk.all(settings, Checkbox.class).get(0);
			boolean was = tick.getState();
			click(tick);
			press(settings, "CMD_2");                    // cancel
			assertEquals(MessageKit.getMessage(11126), message(desk.launchpad));
			// Cancel leaves the stored setting as it was and the box shows the old state when
			// reopened.
			assertEquals(was, TaskManager.getClientBoolean(ClientConfiguration.NOTICES_AUTOFRONT));

			Desk.fire(root, "CMD_1011");
			Desk.waitFor("shown again", settings::isShowing, 10000);
			assertEquals(was, tick.getState());
			click(tick);
			press(settings, "CMD_1");                    // accept
			assertEquals(MessageKit.getMessage(11125), message(desk.launchpad));
			try {
				Desk.fire(root, "CMD_18");
				fail("quit did not end the program");
			} catch (Desk.ExitTrapped e) {
				assertEquals(0, e.status);
			}
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(prp.toFile())) { p.load(in); }
			// The accepted value reaches config/client.prp only through quit, so it is read after
			// the trapped exit.
			assertEquals(String.valueOf(!was), p.getProperty(ClientConfiguration.NOTICES_AUTOFRONT));
		} finally {
			Files.write(prp, saved);
		}
	}

	// ---------------------------------------------------------------- job 9: About; job 10: NFR

	@Test(timeout = 120000)
	public void aboutShowsTheProductFromHelpAndFromTheVendorLogo() throws Exception {
		desk = Desk.start();
		Desk.fire(desk.launchpad.getRootFrame(), "CMD_0");
		AboutBox about = showing(AboutBox.class);
		List<String> texts = new ArrayList<>();
		for (Label l : Desk.all(about, Label.class)) texts.add(l.getText());
		StartupCommands st = desk.server.area(StartupCommands.class);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList(st.oem().productname, st.product().version,
				st.oem().oemname, st.product().hostname, st.product().osname)));
		// A product that is not NFR shows no NFR button.
		assertNull("the NFR button", nfrButton(desk.launchpad));

		UserApp qm = desk.open(1);
		Desk.waitFor("shown", () -> qm.getStatus() != null && qm.getStatus().isShowing(), 60000);
		BButton logo = statusButton(qm, 60000);
		// The vendor logo toggles the About box: the first press hides the open box, the second
		// shows it again.
		Desk.onEdt(() -> Desk.press(logo));
		Desk.waitFor("hidden", () -> !about.isShowing(), 10000);
		Desk.onEdt(() -> Desk.press(logo));
		Desk.waitFor("shown again", about::isShowing, 10000);
	}

	/**
	 * The NFR button is found as the only visible launcher button with no action command.
	 */
	static BButton nfrButton(LaunchPad lp) {
		for (BButton b : Desk.all(lp.getRootFrame(), BButton.class))
			if (b.getActionCommand() == null && b.isVisible()) return b;
		return null;
	}

	@Test(timeout = 120000)
	public void anNfrProductShowsTheNfrNotice() throws Exception {
		Path data = Files.createTempDirectory("nfr");
		for (File f : new File("stubs/data").listFiles()) {            // the product type (field 130) says NFR
			String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
			// (?m) lets ^ and $ match at each line, so the first line beginning with field 130 in
			// server.txt gets " NFR" appended.
			if (f.getName().equals("server.txt")) text = text.replaceFirst("(?m)^(\\s*130 .*)$", "$1 NFR");
			Files.write(data.resolve(f.getName()), text.getBytes("ISO-8859-1"));
		}
		desk = new Desk();
		desk.server = PrintServer.start(0, data);
		desk.launchpad = Desk.launch("127.0.0.1", desk.server.port(), "0");
		Desk.waitFor("ready", () -> desk.launchpad.getCommServer().getInitStatus() == 1, 30000);
		BButton nfr = nfrButton(desk.launchpad);
		assertTrue(nfr != null && nfr.isShowing());
		Desk.onEdt(() -> Desk.press(nfr));
		Notice notice = showing(Notice.class);
		assertTrue(Desk.all(notice, Label.class).stream().anyMatch(l -> "NFR - Not For Resale".equals(l.getText())));
		for (File f : data.toFile().listFiles()) f.delete();
		data.toFile().delete();
	}

	// ---------------------------------------------------------------- job 11: broadcasts on and off

	@Test(timeout = 120000)
	public void broadcastsSwitchedOffHoldTheNoticesUntilSwitchedOn() throws Exception {
		desk = Desk.start();
		UserApp qm = desk.open(1);
		Desk.waitFor("shown", () -> qm.getStatus() != null && qm.getStatus().isShowing(), 60000);
		List<Integer> heard = Collections.synchronizedList(new ArrayList<>());
		// Records the bits of every config change the queue manager reports.
		ConfigChangedListener l = e -> heard.add(e.getBits());
		qm.addConfigChangedListener(l);
		BButton sw = statusButton(qm, 60001);
		Desk.onEdt(() -> Desk.press(sw));
		assertFalse(qm.areBroadcastsEnabled());
		Database db = desk.server.database();
		db.rename(db.find(ClassDirectory.getTagFromClass(PAGESETUP.class), "Proof A4").key, "Proof A4 one");
		// Five quiet seconds after the rename show the notice is held while broadcasts are off.
		Thread.sleep(5000);
		assertEquals("while off", "[]", heard.toString());
		Desk.onEdt(() -> Desk.press(sw));
		// Switching broadcasts back on must deliver the held notice; the next rename then arrives
		// directly.
		Desk.waitFor("the held notice", () -> !heard.isEmpty(), 10000);
		assertTrue(qm.areBroadcastsEnabled());
		db.rename(db.find(ClassDirectory.getTagFromClass(PAGESETUP.class), "Proof A4 one").key, "Proof A4 two");
		Desk.waitFor("the next notice", () -> heard.size() > 1, 10000);
	}
}
