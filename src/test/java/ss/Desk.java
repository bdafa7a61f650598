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
		LaunchPad[] lp = new LaunchPad[1];
		EventQueue.invokeAndWait(() -> {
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

	/** Fires the command (a menu item, Button or BButton whose action command is cmd) found in the window, on the event thread. */
	public static void fire(Window w, String cmd) {
		onEdt(() -> {
			if (!fireIn(w, cmd))
				throw new AssertionError("no control with command " + cmd + " in " + w);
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

	/** Presses a BButton with the Enter key, as a user at the keyboard does. */
	public static void press(BButton b) {
		b.keyPressed(new KeyEvent(b, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
		b.keyReleased(new KeyEvent(b, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n'));
	}

	/** Closes every window and stops the stand-in. */
	public void stop() {
		try {
			onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		} finally {
			if (server != null) server.stop();
		}
	}
}
