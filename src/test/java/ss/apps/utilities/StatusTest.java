package ss.apps.utilities;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.ProgressBar;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import stub.QueueCommands;

/** The Status app: the disk usage of the server's folders, refreshed on request and on queue notices. */
public class StatusTest {
	private Desk d;

	@After
	public void tearDown() {
		if (d != null) d.stop();
	}

	@Test(timeout = 60000)
	public void showsTheDiskUsageAndRefreshesIt() throws Exception {
		d = Desk.start();
		UserApp status = d.open(PopApp.STATUS);
		// spool, print, process, OS temp, drop
		List<ProgressBar> gauges = Desk.all(Desk.frameOf(status), ProgressBar.class);
		assertEquals(5, gauges.size());
		ProgressBar os = gauges.get(3);
		Desk.waitFor("the disk usage", () -> os.getMessage() != null && os.getMessage().endsWith("%"), 10000);
		// the OS temp folder of the stand-in's data is /tmp, measured on this machine
		File tmp = new File("/tmp");
		assertEquals((tmp.getTotalSpace() - tmp.getFreeSpace()) * 100.0 / tmp.getTotalSpace(), os.getValue(), 1.0);

		Runnable[] refreshes = { () -> Desk.fire(Desk.frameOf(status), "CMD_28"),
				() -> d.server.area(QueueCommands.class).addJob(new SSJOB(), new SSKEY_ELEMENT(20, 1)) };
		for (Runnable refresh : refreshes) {
			Desk.onEdt(() -> os.setMessage("-"));
			refresh.run();
			Desk.waitFor("the disk usage again", () -> os.getMessage().endsWith("%"), 10000);
		}
	}
}
