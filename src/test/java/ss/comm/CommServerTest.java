/*
 * Sends CommClient requests to the comm server of a freshly started Desk, one Desk per test, and
 * checks the replies and the config-change notices. Each request fills a new CallbackInfo. A null
 * from checkResponse is read as success and anything else as an error. One test takes a page setup
 * list through put, list, read, rename and delete. Another puts a name with an accented character,
 * and a third checks that refused requests come back as errors.
 */
package ss.comm;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ss.Desk;
import ss.apps.TaskManager;
import ss.comm.event.ConfigChangedEvent;
import ss.data.PAGESETUP;
import ss.data.SSKEY_ELEMENT;

public class CommServerTest {
	private Desk desk;
	private CommClient client;

	@Before
	public void setUp() throws Exception {
		desk = Desk.start();
		client = new CommClient(desk.launchpad.getCommServer());
	}

	@After
	public void tearDown() {
		desk.stop();
	}

	/**
	 * Returns the first DATAINFO of a getLists reply whose display_name matches, or null when none
	 * does; the tests use that null to prove a list is gone.
	 */
	private static DATAINFO named(Vector lists, String name) {
		for (Object o : lists)
			if (name.equals(((DATAINFO)o).display_name)) return (DATAINFO)o;
		return null;
	}

	@Test(timeout = 60000)
	public void startUpFillsWhatEveryAppReads() {
		// Desk.start in setUp has already filled these static TaskManager fields, so they are read
		// without sending any request.
		assertEquals("Stand-in RIP", TaskManager.product_info.productname);
		assertNotNull(TaskManager.oem_info);
		assertNotNull(TaskManager.system_settings);
		DATAINFO printer = (DATAINFO)TaskManager.outputdriver_infos.firstElement();
		assertNotNull(printer.nondb_stringkey);
		assertNotNull(printer.getContent());
		assertFalse(TaskManager.destination_infos.isEmpty());
		assertFalse(TaskManager.inputfilter_infos.isEmpty());
	}

	@Test(timeout = 60000)
	public void aListIsPutListedReadRenamedAndDeletedWithChangeNotices() {
		Vector<ConfigChangedEvent> notices = new Vector<>();
		desk.launchpad.getCommServer().addConfigChangedListener(notices::add);

		Vector items = new Vector();
		PAGESETUP ps = new PAGESETUP();
		ps.resolution = 360.0;
		items.addElement(ps);
		CallbackInfo cb = new CallbackInfo();
		client.putNewList("Test setup", PAGESETUP.class, items, cb);
		assertNull(CallbackInfo.checkResponse(cb, false, null));
		// The reply carries the new list's key as db_sskey of its first DATAINFO; every later step
		// addresses the list by that key.
		SSKEY_ELEMENT key = ((DATAINFO)cb.getCallbackData().firstElement()).db_sskey;
		// Notices arrive on their own schedule, so the test polls for up to ten seconds until the
		// latest one flags a page setup change.
		Desk.waitFor("change notice", () -> notices.size() > 0 && notices.lastElement().isPagesetupConfigChanged(), 10000);

		cb = new CallbackInfo();
		client.getLists(PAGESETUP.class, cb);
		assertTrue(named(cb.getCallbackData(), "Test setup").db_sskey.sameAs(key));

		cb = new CallbackInfo();
		client.getItems(key, PAGESETUP.class, cb);
		assertEquals(360.0, ((PAGESETUP)cb.getCallbackData().firstElement()).resolution, 0.0);

		cb = new CallbackInfo();
		client.renameList("Renamed setup", key, cb);
		assertNull(CallbackInfo.checkResponse(cb, false, null));
		cb = new CallbackInfo();
		client.getLists(PAGESETUP.class, cb);
		assertNotNull(named(cb.getCallbackData(), "Renamed setup"));
		assertNull(named(cb.getCallbackData(), "Test setup"));

		// Counting the notices before the delete lets the wait accept any new notice, whatever its
		// kind.
		int before = notices.size();
		cb = new CallbackInfo();
		client.deleteList(key, cb);
		assertNull(CallbackInfo.checkResponse(cb, false, null));
		Desk.waitFor("delete notice", () -> notices.size() > before, 10000);
		cb = new CallbackInfo();
		client.getLists(PAGESETUP.class, cb);
		assertNull(named(cb.getCallbackData(), "Renamed setup"));
	}

	@Test(timeout = 30000)
	public void aListWithAnAccentedNameIsPut() {
		// the length line of the request must count the name's bytes once, or the request is never answered
		Vector items = new Vector();
		items.addElement(new PAGESETUP());
		CallbackInfo cb = new CallbackInfo();
		client.putNewList("Caf\u00e9 setup", PAGESETUP.class, items, cb);
		assertNull(CallbackInfo.checkResponse(cb, false, null));
		cb = new CallbackInfo();
		client.getLists(PAGESETUP.class, cb);
		// An answered getLists proves the connection still works after the accented put; the check
		// looks for the existing Proof A4 list rather than the new one.
		assertNotNull(named(cb.getCallbackData(), "Proof A4"));
	}

	@Test(timeout = 60000)
	public void refusedRequestsComeBackAsErrors() {
		CallbackInfo cb = new CallbackInfo();
		// Both requests use a key the server refuses, so checkResponse must return an error
		// instead of null.
		client.getItems(new SSKEY_ELEMENT(0x7fff, 1), PAGESETUP.class, cb);
		assertNotNull(CallbackInfo.checkResponse(cb, false, null));

		cb = new CallbackInfo();
		client.deleteList(new SSKEY_ELEMENT(0x7fff, 1), cb);
		assertNotNull(CallbackInfo.checkResponse(cb, false, null));
	}
}
