package ss.apps.utilities;

import static org.junit.Assert.*;

import java.awt.Label;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.awt.ProgressBar;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.guikits.LabelKit;
import stub.QueueCommands;

/** The Status app: the disk usage of the server's folders, refreshed on request and on queue notices. */
public class StatusTest {
	private static final String FREE = LabelKit.getLabel(120) + ": ";
	private Desk d;

	@After
	public void tearDown() {
		if (d != null) d.stop();
	}

	@Test(timeout = 60000)
	public void showsTheDiskUsageAndRefreshesIt() throws Exception {
		d = Desk.start();
		UserApp status = d.open(PopApp.STATUS);
		// spool, print, process, OS temp, drop; the stand-in's OS temp folder is /tmp, measured on this machine
		List<ProgressBar> gauges = Desk.all(Desk.frameOf(status), ProgressBar.class);
		List<Label> free = Desk.all(Desk.frameOf(status), Label.class).stream().filter(l -> l.getText().startsWith(FREE)).collect(Collectors.toList());
		assertEquals(5, gauges.size());
		Label os = free.get(3);
		Desk.waitFor("the disk usage", () -> !os.getText().endsWith("xxxx"), 10000);
		File tmp = new File("/tmp");
		assertEquals((tmp.getTotalSpace() - tmp.getFreeSpace()) * 100.0 / tmp.getTotalSpace(), gauges.get(3).getValue(), 1.0);

		Runnable[] refreshes = { () -> Desk.fire(Desk.frameOf(status), "CMD_28"),
				() -> d.server.area(QueueCommands.class).addJob(new SSJOB(), new SSKEY_ELEMENT(20, 1)) };
		for (Runnable refresh : refreshes) {
			Desk.onEdt(() -> os.setText("-"));
			refresh.run();
			Desk.waitFor("the disk usage again", () -> os.getText().startsWith(FREE), 10000);
		}
	}
}
