/*
 * Starts the LaunchPad through Desk against a local PrintServer and checks what a user sees first:
 * the title naming host and port, the launch menu, the first-run access-mode question, the window
 * left up after a failed connect, and quit writing the client settings. Each test keeps its Desk
 * in the field so tearDown stops it even when an assertion fails.
 */
package ss.apps.startup;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import stub.PrintServer;

public class LaunchPadStartTest {
	private Desk desk;

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	/**
	 * Lists the action commands of the first menu on the launcher's menu bar, in menu order.
	 */
	private static List<String> launchCommands(LaunchPad lp) {
		Menu launch = lp.getRootFrame().getMenuBar().getMenu(0);
		List<String> cmds = new ArrayList<>();
		for (int i = 0; i < launch.getItemCount(); i++)
			cmds.add(launch.getItem(i).getActionCommand());
		return cmds;
	}

	@Test(timeout = 120000)
	public void startsAgainstTheStandInAndOffersEveryApp() throws Exception {
		desk = Desk.start();
		LaunchPad lp = desk.launchpad;
		assertTrue(lp.getRootFrame().getTitle(), lp.getRootFrame().getTitle().endsWith("@localhost:" + desk.server.port()));
		List<String> cmds = launchCommands(lp);
		for (String app : new String[] { "QMANAGER", "RIPMON", "CTRLPANEL", "SWATCHEDITOR", "GRAD", "REPLACEEDITOR",
				"SIGNATUREEDITOR", "THUMBNAIL", "PRINTGALLERY", "STATUS", "GENIPOLL", "DBMANAGER", "ICCTWEAKEDITOR",
				"LINEARISER", "PAPERPROFILEMODIFIER", "DENSITOMETER" })
			assertTrue(app + " in " + cmds, cmds.contains(app));
	}

	@Test(timeout = 120000)
	public void theFirstRunAsksForTheAccessModeAndKeepsIt() throws Exception {
		desk = new Desk();
		desk.server = PrintServer.start(0);
		desk.launchpad = Desk.launch("127.0.0.1", desk.server.port(), null);
		Desk.waitFor("ready", () -> desk.launchpad.getCommServer().getInitStatus() == 1, 30000);
		Desk.pressText("Restricted access");
		Desk.waitFor("launch.prp", () -> Files.exists(Paths.get("config/launch.prp")), 10000);
		// With null as the access mode the launcher asks; answering Restricted access must store
		// karagiozis=1 in config/launch.prp.
		assertTrue(new String(Files.readAllBytes(Paths.get("config/launch.prp"))).contains("karagiozis=1"));
	}

	@Test(timeout = 120000)
	public void withNoServerTheLauncherStaysUpSayingTheConnectFailed() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a port that was just free, so the launcher
		// finds nothing listening there.
		try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
		desk = new Desk();
		desk.launchpad = Desk.launch("127.0.0.1", port, "0");
		LaunchPad lp = desk.launchpad;
		Desk.waitFor("connect failed", () -> lp.getCommServer().getInitStatus() == 4, 30000);
		assertTrue(lp.getRootFrame().isShowing());
		assertTrue(lp.getRootFrame().getTitle(), lp.getRootFrame().getTitle().contains(" ! "));
		// After a failed connect the first menu holds only the quit command.
		assertEquals("[CMD_18]", launchCommands(lp).toString());
	}

	@Test(timeout = 120000)
	public void quitSavesTheClientSettingsAndEndsTheProgram() throws Exception {
		// config/client.prp is emptied after start, so a non-empty file after quit shows quit
		// wrote it; the finally block puts the original bytes back.
		byte[] saved = Files.readAllBytes(Paths.get("config/client.prp"));
		try {
			desk = Desk.start();
			Files.write(Paths.get("config/client.prp"), new byte[0]);
			try {
				Desk.fire(desk.launchpad.getRootFrame(), "CMD_18");
				fail("quit did not end the program");
			} catch (Desk.ExitTrapped e) {
				assertEquals(0, e.status);
			}
			assertTrue(Files.size(Paths.get("config/client.prp")) > 0);
		} finally {
			Files.write(Paths.get("config/client.prp"), saved);
		}
	}
}
