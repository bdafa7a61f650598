/*
 * Starts a desk, opens the Thumbnail app and then the Queue manager, submits two copies of a test
 * print through the submit chooser, and checks the picture the thumbnail shows. The thumbnail
 * component is looked up once, before the queue manager opens, and is then polled through image,
 * while prints reads the jobs held by the server's queue area.
 */
package ss.apps.thumbnail;

import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import ss.Desk;
import ss.apps.PopApp;
import ss.apps.UserApp;
import ss.apps.jobmanagement.SubmitChooser;
import ss.awt.BList;
import ss.awt.InputField;
import ss.comm.DATAINFO;
import ss.data.SSJOB;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSRGBIMAGE;
import ss.gfx.SimpleSSRGBIMAGE;
import stub.QueueCommands;

/** Test prints from the Queue manager are imaged by the stand-in, and the Thumbnail app follows the job being imaged. */
public class ThumbnailTest {
	private Desk d;

	@After
	public void tearDown() {
		// Skipped when Desk.start failed, since d is then still null.
		if (d != null) d.stop();
	}

	@Test(timeout = 120000)
	public void followsTheTestPrintsBeingImaged() throws Exception {
		d = Desk.start();
		QueueCommands q = d.server.area(QueueCommands.class);
		UserApp thumbnail = d.open(PopApp.THUMBNAIL);
		SimpleSSRGBIMAGE shown = Desk.all(Desk.frameOf(thumbnail), SimpleSSRGBIMAGE.class).get(0);
		UserApp qm = d.open(PopApp.QUEUEMANAGER);
		// Waits, pauses, then waits again, so a lock taken again soon after the first release is
		// waited out too.
		Desk.waitFor("the queue manager", () -> !qm.isLocked(), 30000);
		Thread.sleep(500);
		Desk.waitFor("the queue manager", () -> !qm.isLocked(), 30000);

		Desk.fire(Desk.frameOf(qm), "CMD_1401");
		SubmitChooser chooser = Desk.window(SubmitChooser.class);
		BList list = Desk.all(chooser, BList.class).get(0);
		Desk.waitFor("the page setups and the test prints", () -> list.datamodel.getSize() > 0
				&& Desk.all(chooser, Checkbox.class).stream().anyMatch(c -> c.getLabel().endsWith("Colour bars.ps")), 10000);
		// AWT setState fires no ItemEvent, so each listener of the tick box is called by hand with
		// a SELECTED event.
		Desk.onEdt(() -> {
			for (int i = 0; i < list.datamodel.getSize(); i++)
				if ("Proof A4".equals(((DATAINFO) list.datamodel.get(i)).display_name)) list.selectionmodel.setSelectionInterval(i, i);
			// The first input field sets two copies, which the wait below expects as two jobs.
			Desk.all(chooser, InputField.class).get(0).setText("2");
			Checkbox bars = Desk.all(chooser, Checkbox.class).stream().filter(c -> c.getLabel().endsWith("Colour bars.ps")).findFirst().get();
			bars.setState(true);
			for (ItemListener l : bars.getItemListeners()) l.itemStateChanged(new ItemEvent(bars, ItemEvent.ITEM_STATE_CHANGED, bars, ItemEvent.SELECTED));
		});
		Desk.fire(chooser, "CMD_27");

		// two copies: two jobs made by the server for the Proof inkjet, each imaged into its printer queue
		Desk.waitFor("two imaged test prints", () -> prints(q).size() == 2 && prints(q).stream().allMatch(j -> j.queue == 3), 20000);
		List<Integer> ids = prints(q).stream().map(j -> j.jobid).collect(Collectors.toList());
		// ids keeps the order the queue returns, so index 1 is the second job of the two.
		Desk.waitFor("the thumbnail of the last one done", () -> image(shown) != null && image(shown).jobid == ids.get(1), 20000);
		// computed from the page: A4 upright fits the 256 x 192 thumbnail as 136 x 192
		assertEquals(136, image(shown).width);
		assertEquals(192, image(shown).height);
	}

	private static List<SSJOB> prints(QueueCommands q) {
		// Keeps only the test prints by name, leaving any other job of that queue out.
		return q.jobs(new SSKEY_ELEMENT(20, 1)).stream().filter(j -> "Colour bars.ps".equals(j.name)).collect(Collectors.toList());
	}

	private static SSRGBIMAGE image(SimpleSSRGBIMAGE c) {
		// Reads the component's image field by name; it stays null until a picture arrives.
		return Desk.get(c, "image");
	}
}
