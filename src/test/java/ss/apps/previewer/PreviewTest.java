package ss.apps.previewer;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.awt.ProgressBar;
import ss.util.StringUtil;
import stub.PrintServer;

/** The previewer as the preview script starts it: it reads bogeyman.tmp, downloads a job's preview and quits. */
public class PreviewTest {
	private PrintServer server;

	@After
	public void tearDown() {
		Desk.onEdt(() -> { for (Frame w : Frame.getFrames()) try { w.dispose(); } catch (RuntimeException e) { } });
		if (server != null) server.stop();
		new File(Preview.PREVIEW_TEMP_FILE).delete();
		new File(Preview.PREVIEW_LOCK_FILE).delete();
	}

	@Test(timeout = 60000)
	public void downloadsAJobsPreviewWholeShowsItsInfoAndQuits() throws Exception {
		server = PrintServer.start(0);
		// as the Queue manager's View writes it: host, port, job id, job name (which may have spaces)
		StringUtil.writeAsciiFile(Preview.PREVIEW_TEMP_FILE, "127.0.0.1 " + server.port() + " 2 Brochure pages.pdf");
		Preview.main(new String[0]);
		assertTrue(new File(Preview.PREVIEW_LOCK_FILE).exists());
		assertFalse(new File(Preview.PREVIEW_TEMP_FILE).exists());

		Desk.waitFor("the previewer", () -> frame("Brochure pages.pdf") != null, 30000);
		Frame f = frame("Brochure pages.pdf");
		EffectsKanvas kanvas = Desk.all(f, EffectsKanvas.class).get(0);
		ProgressBar bar = Desk.all(f, ProgressBar.class).get(0);
		Desk.waitFor("the whole preview", () -> bar.getValue() == 100 && kanvas.getPixels() != null, 30000);
		// an A4 page in 640 x 480 is 340 x 480 pixels, every one of them sent (alpha 255 on each)
		int[] pixels = kanvas.getPixels();
		assertEquals(340 * 480, pixels.length);
		assertTrue(Arrays.stream(pixels).allMatch(p -> (p >>> 24) == 255));

		// the job's info is read after the preview: Info shows it once it has arrived
		Desk.waitFor("the job's info", () -> { Desk.fire(f, "CMD_34"); return frame("JobInfo Console") != null
				&& Desk.all(frame("JobInfo Console"), TextArea.class).get(0).getText().contains("Copies: 2"); }, 10000);
		try {
			Desk.fire(f, "CMD_18");
			fail("Quit ends the previewer");
		} catch (Desk.ExitTrapped e) {
			assertEquals(0, e.status);
		}
		assertFalse(new File(Preview.PREVIEW_LOCK_FILE).exists());
	}

	private static Frame frame(String title) {
		for (Frame w : Frame.getFrames()) if (w.isShowing() && title.equals(w.getTitle())) return w;
		return null;
	}
}
