package ss;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.apps.startup.LaunchPad;
import ss.awt.BButton;
import ss.comm.CommServer;
import stub.PrintServer;

/**
 * Test helper: starts the server stand-in and the real launcher against it, opens apps as the
 * launcher does and fires their commands as a user's menu pick or button press would.
 */
public class Desk {

	/** Thrown instead of ending the test JVM when the program calls System.exit. */
	public static class ExitTrapped extends SecurityException {
		public final int status;
		ExitTrapped(int status) { super("System.exit(" + status + ")"); this.status = status; }
	}

	public static volatile int exit_status = -1;

	static {
		// AWT's own file dialog (its path field and OK button are AWT components that chooseFile can drive)
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) { }
			public void checkExit(int status) {
				// only the program's own calls are trapped; the test runner may still end its JVM
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().startsWith("ss.") && !e.getClassName().startsWith("ss.Desk")) {
						exit_status = status;
						throw new ExitTrapped(status);
					}
			}
		});
	}

	public PrintServer server;
	public LaunchPad launchpad;

	/** Starts the stand-in on a free port and a launcher (admin mode) that reaches "ready". */
	public static Desk start() throws Exception {
		Desk d = new Desk();
		d.server = PrintServer.start(0);
		d.launchpad = launch("127.0.0.1", d.server.port(), "0");
		waitFor("launcher ready", () -> d.launchpad.getCommServer().getInitStatus() == 1, 30000);
		return d;
	}

	/** Writes config/launch.prp with the access mode ("0" admin, "1" restricted, null none) and starts the launcher. */
	public static LaunchPad launch(String host, int port, String access) throws Exception {
		java.io.File f = new java.io.File("config/launch.prp");
		f.delete();
		if (access != null)
			try (FileWriter w = new FileWriter(f)) { w.write("karagiozis=" + access + "\n"); }
		// The flag that holds a reader until its last packet is parsed is static: a packet that the last
		// test's launcher read and never parsed (its window gone under its threads) must not hold this one.
		CommServer.syncman.packetParsed();
		LaunchPad[] lp = new LaunchPad[1];
		onEdt(() -> {
			try { lp[0] = new LaunchPad(host, port); } catch (Exception e) { throw new RuntimeException(e); }
		});
		return lp[0];
	}

	public static void waitFor(String what, BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Runs r on the event thread and waits for it (at most 60 s). */
	public static void onEdt(Runnable r) {
		Throwable[] err = new Throwable[1];
		boolean[] done = new boolean[1];
		EventQueue.invokeLater(() -> {
			try { r.run(); } catch (Throwable t) { err[0] = t; }
			synchronized (done) { done[0] = true; done.notifyAll(); }
		});
		synchronized (done) {
			long end = System.currentTimeMillis() + 60000;
			while (!done[0] && System.currentTimeMillis() < end)
				try { done.wait(500); } catch (InterruptedException e) { break; }
		}
		if (!done[0]) throw new AssertionError("event thread busy for 60 s");
		if (err[0] instanceof RuntimeException) throw (RuntimeException)err[0];
		if (err[0] instanceof Error) throw (Error)err[0];
		if (err[0] != null) throw new RuntimeException(err[0]);
	}

	/** Opens an app the way the launcher does. */
	public UserApp open(int type) {
		UserApp[] ua = new UserApp[1];
		onEdt(() -> ua[0] = launchpad.addUserApp(type, PopApp.VESSEL_SINGLEAPP));
		return ua[0];
	}

	public static Frame frameOf(UserApp ua) {
		return ua.getUserAppVessel().getContentFrame();
	}

	/** Waits until an editor app shows its panel of that class, its loader is filled and it is idle; returns the panel. */
	public static <T extends Component> T editorOf(UserApp app, Class<T> panel) {
		Frame f = frameOf(app);
		waitFor("the editor", () -> !all(f, panel).isEmpty()
				&& all(f, ss.awt.BList.class).get(0).datamodel.getSize() > 0 && !app.isLocked(), 30000);
		return all(f, panel).get(0);
	}

	/** Fires the command (a menu item, Button or BButton whose action command is cmd) found in the window, on the event thread. */
	public static void fire(Window w, String cmd) {
		onEdt(() -> {
			if (!fireIn(w, cmd))
				throw new AssertionError("no control with command " + cmd + " in " + w);
		});
	}

	/** Fires the command like fire, but does not wait for it: for a command that opens a modal dialog on the event thread. */
	public static void fireLater(Window w, String cmd) {
		EventQueue.invokeLater(() -> {
			if (!fireIn(w, cmd)) System.err.println("fireLater: no control with command " + cmd + " in " + w);
		});
	}

	/** Fires cmd in the first showing window that has it. */
	public static void fireAnywhere(String cmd) {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && fireIn(w, cmd)) return;
			throw new AssertionError("no showing control with command " + cmd);
		});
	}

	private static boolean fireIn(Window w, String cmd) {
		if (w instanceof Frame && ((Frame)w).getMenuBar() != null) {
			MenuBar mb = ((Frame)w).getMenuBar();
			for (int i = 0; i < mb.getMenuCount(); i++)
				if (fireMenu(mb.getMenu(i), cmd)) return true;
		}
		return fireComponent(w, cmd);
	}

	private static boolean fireMenu(Menu m, String cmd) {
		for (int i = 0; i < m.getItemCount(); i++) {
			MenuItem mi = m.getItem(i);
			if (mi instanceof Menu) {
				if (fireMenu((Menu)mi, cmd)) return true;
			} else if (cmd.equals(mi.getActionCommand()) && mi.isEnabled()) {
				for (ActionListener l : mi.getActionListeners())
					l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, cmd));
				return true;
			}
		}
		return false;
	}

	private static boolean fireComponent(Component c, String cmd) {
		if (c instanceof BButton && cmd.equals(((BButton)c).getActionCommand()) && c.isShowing()) {
			press((BButton)c);
			return true;
		}
		if (c instanceof Button && cmd.equals(((Button)c).getActionCommand()) && c.isShowing()) {
			for (ActionListener l : ((Button)c).getActionListeners())
				l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, cmd));
			return true;
		}
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents())
				if (fireComponent(k, cmd)) return true;
		return false;
	}

	/** Presses the showing BButton labelled text, in any window, on the event thread. */
	public static void pressText(String text) {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					BButton b = findText(w, text);
					if (b != null) { press(b); return; }
				}
			throw new AssertionError("no showing button " + text);
		});
	}

	private static BButton findText(Component c, String text) {
		if (c instanceof BButton && text.equals(((BButton)c).getText()) && c.isShowing())
			return (BButton)c;
		if (c instanceof Container)
			for (Component k : ((Container)c).getComponents()) {
				BButton b = findText(k, text);
				if (b != null) return b;
			}
		return null;
	}

	/** Answers the next file dialog (waits up to 30 s) as a user does who types the file's full path and presses OK. */
	public static void chooseFile(java.io.File f) {
		java.awt.FileDialog[] fd = new java.awt.FileDialog[1];
		waitFor("a file dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof java.awt.FileDialog && w.isShowing()) fd[0] = (java.awt.FileDialog)w;
			return fd[0] != null;
		}, 30000);
		// the dialog can count as showing before its peer (on the program's thread) has put in its own directory
		// and file: the path is typed again until it stays, or OK could take a file in the working directory
		String path = f.getAbsolutePath();
		boolean[] done = new boolean[1];
		for (int k = 0; k < 50 && !done[0]; k++) {
			onEdt(() -> fd[0].setFile(path));
			try { Thread.sleep(200); } catch (InterruptedException e) { throw new AssertionError(e); }
			onEdt(() -> {
				java.awt.TextField typed = null;
				for (Component c : fd[0].getComponents())
					if (c instanceof java.awt.TextField) typed = (java.awt.TextField)c;
				if (typed == null || !path.equals(typed.getText())) return;
				Button ok = firstButton(fd[0]);
				for (ActionListener l : ok.getActionListeners())
					l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
				done[0] = true;
			});
		}
		if (!done[0]) throw new AssertionError("the file dialog did not take " + path);
	}

	private static Button firstButton(Container c) {
		for (Component k : c.getComponents()) {
			Button b = k instanceof Button ? (Button)k : k instanceof Container ? firstButton((Container)k) : null;
			if (b != null) return b;
		}
		return null;
	}

	/** Presses a BButton with the Enter key, as a user at the keyboard does. */
	public static void press(BButton b) {
		b.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
		b.keyReleased(new KeyEvent(b, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
	}

	/** Types text into a text field and presses Enter, on the event thread. */
	public static void type(java.awt.TextField tf, String text) {
		onEdt(() -> {
			tf.setText(text);
			tf.dispatchEvent(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, text));
		});
	}

	/** Clicks (clicks = 1) or double clicks (2) row of a BList with the mouse, on the event thread. */
	public static void click(ss.awt.BList list, int row, int clicks) {
		onEdt(() -> {
			ss.awt.BListCanvas c = list.canvas;
			c.setIndexVisible(row);
			int y = 0;
			while (y < c.getHeight() && c.locationToIndex(new java.awt.Point(2, y)) != row) y++;
			if (y == c.getHeight()) throw new AssertionError("row " + row + " is not shown");
			mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, 2, y + 1, clicks);
			mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, 2, y + 1, clicks);
		});
	}

	/** Drags with the mouse from point p of one component to point q of another (both showing), on the event thread. */
	public static void drag(Component from, java.awt.Point p, Component to, java.awt.Point q) {
		onEdt(() -> {
			java.awt.Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
			int x = q.x + b.x - a.x, y = q.y + b.y - a.y;
			mouse(from, java.awt.event.MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
			mouse(from, java.awt.event.MouseEvent.MOUSE_DRAGGED, x, y, 0);
			mouse(from, java.awt.event.MouseEvent.MOUSE_RELEASED, x, y, 1);
		});
	}

	/** Clicks the middle of a component with the mouse, on the event thread. */
	public static void clickOn(Component c) {
		onEdt(() -> {
			mouse(c, java.awt.event.MouseEvent.MOUSE_PRESSED, c.getWidth() / 2, c.getHeight() / 2, 1);
			mouse(c, java.awt.event.MouseEvent.MOUSE_RELEASED, c.getWidth() / 2, c.getHeight() / 2, 1);
		});
	}

	private static void mouse(Component c, int id, int x, int y, int clicks) {
		c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(),
				id == java.awt.event.MouseEvent.MOUSE_DRAGGED ? java.awt.event.InputEvent.BUTTON1_DOWN_MASK : 0,
				x, y, clicks, false, java.awt.event.MouseEvent.BUTTON1));
	}

	/** The components of a class inside c (c itself not counted; none when c is no container), depth first. */
	public static <T> java.util.List<T> all(Component c, Class<T> k) {
		java.util.List<T> out = new java.util.ArrayList<>();
		if (c instanceof Container)
			for (Component x : ((Container)c).getComponents()) {
				if (k.isInstance(x)) out.add(k.cast(x));
				out.addAll(all(x, k));
			}
		return out;
	}

	/** The value of a field of o (private ones and those of its superclasses too). */
	public static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				@SuppressWarnings("unchecked") T t = (T)f.get(o);
				return t;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}

	/** The first showing window of a class (waits up to 10 s). */
	public static <T extends Window> T window(Class<T> k) {
		Window[] w = new Window[1];
		waitFor("a " + k.getSimpleName(), () -> {
			for (Window x : Window.getWindows()) if (k.isInstance(x) && x.isShowing()) { w[0] = x; return true; }
			return false;
		}, 10000);
		return k.cast(w[0]);
	}

	/** Clicks, away from its check box, the row of a list of lists (DATAINFO rows) that shows this name. */
	public static void pick(ss.awt.BList l, String name) {
		onEdt(() -> {
			for (int row = 0; row < l.datamodel.getSize(); row++)
				if (name.equals(((ss.comm.DATAINFO)l.datamodel.get(row)).display_name)) {
					l.canvas.setIndexVisible(row);
					int y = 0;
					while (y < l.canvas.getHeight() && l.canvas.locationToIndex(new java.awt.Point(2, y)) != row) y++;
					mouse(l.canvas, java.awt.event.MouseEvent.MOUSE_PRESSED, l.canvas.getWidth() - 4, y + 2, 1);
					mouse(l.canvas, java.awt.event.MouseEvent.MOUSE_RELEASED, l.canvas.getWidth() - 4, y + 2, 1);
					return;
				}
			throw new AssertionError("no row " + name);
		});
	}

	/** Closes every window and stops the stand-in. */
	public void stop() {
		try {
			// a window its app already disposed (e.g. the Queue manager's thumbnail frame) may fail a second dispose
			onEdt(() -> { for (Window w : Window.getWindows()) try { w.dispose(); } catch (RuntimeException e) { } });
		} finally {
			if (server != null) server.stop();
		}
	}
}
