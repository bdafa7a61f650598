/*
 * Checks TabPanel through its public calls and through a simulated mouse press on a tab title.
 * Picking a title switches the visible card and tells item listeners the title once the new index
 * is already set. A call to setSelectedIndex with false switches cards without any notice.
 * Removing a tab is checked both for a tab that is not there and for the selected one.
 */
package ss.awt;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

public class TabPanelTest {

	/** Presses the title of tab i the way a user's click arrives. */
	private static void pick(TabPanel tp, int i) {
		// Titles sit in the panel's first child, one component per tab in the order added, so
		// index i reaches the title of tab i.
		Component label = ((Container)tp.getComponent(0)).getComponent(i);
		label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0L, 0, 1, 1, 1, false));
	}

	@Test
	public void pickingATabShowsItsCardAndFiresItsTitleAfterSelecting() {
		TabPanel tp = new TabPanel();
		Panel first = new Panel(), second = new Panel();
		tp.addTab("One", first);
		tp.addTab("Two", second);
		final Vector seen = new Vector();
		tp.addItemListener(e -> {
			seen.addElement(e.getItem());
			// Reading the index inside the listener proves the selection changed before the event
			// was fired.
			seen.addElement(((TabPanel)e.getSource()).getSelectedIndex());
			assertEquals(ItemEvent.SELECTED, e.getStateChange());
		});
		assertEquals(0, tp.getSelectedIndex());
		assertTrue(first.isVisible());

		pick(tp, 1);
		assertEquals(1, tp.getSelectedIndex());
		assertTrue(second.isVisible());
		assertFalse(first.isVisible());
		assertEquals("Two", seen.elementAt(0));
		assertEquals(1, seen.elementAt(1));

		// With false no item event reaches the listener, so seen keeps only the two entries from
		// the press.
		tp.setSelectedIndex(0, false);
		assertEquals(2, seen.size());
		assertTrue(first.isVisible());
	}

	@Test
	public void removeTabKeepsTheSelectionValidAndIgnoresMissingTabs() {
		TabPanel tp = new TabPanel();
		Panel a = new Panel(), b = new Panel();
		tp.addTab("A", a);
		tp.addTab("B", b);
		tp.removeTab("C", new Panel());
		assertEquals("B", tp.getTitleAt(1));

		tp.setSelectedIndex(1, false);
		tp.removeTab("B", b);
		assertFalse(tp.containsTab(b));
		// Removing the selected last tab moves the selection back to index 0.
		assertEquals(0, tp.getSelectedIndex());
		assertSame(a, tp.getComponentAt(tp.getSelectedIndex()));
	}
}
