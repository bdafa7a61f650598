/*
 * Runs a QueueProcessor subclass on its own thread and feeds five numbers into its Queue. It waits
 * on seen until ProcessItem has recorded all five, then checks their order. The exit call must
 * then end the thread and remove it from the queue's freds.
 */
package ss.util;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class QueueProcessorTest {

	@Test(timeout = 10000)
	public void processesItemsInOrderAndExitEndsTheThread() throws Exception {
		final Vector seen = new Vector();
		Queue in = new Queue("in");
		QueueProcessor qp = new QueueProcessor(in, null) {
			public Object ProcessItem(Object item) {
				synchronized (seen) {
					seen.addElement(item);
					seen.notifyAll();
				}
				return null;
			}
		};
		qp.start();
		for (int i = 0; i < 5; i++)
			in.join(Integer.valueOf(i));
		synchronized (seen) {
			while (seen.size() < 5)
				seen.wait(1000);
		}
		assertEquals("[0, 1, 2, 3, 4]", seen.toString());

		qp.exit();
		qp.join(5000);
		assertFalse(qp.isAlive());
		assertFalse(in.freds.contains(qp));
	}
}
