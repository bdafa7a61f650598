package ss.apps.startup;

import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuBar;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;

public class LaunchPadStartTest {
	private Desk desk;

	@After
	public void tearDown() {
		if (desk != null) desk.stop();
	}

	private static List<String> launchCommands(LaunchPad lp) {
		MenuBar mb = lp.getRootFrame().getMenuBar();
		Menu launch = mb.getMenu(0);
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
}
