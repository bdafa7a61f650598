package ss.apps.calibration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.Window;

import ss.Desk;
import ss.awt.BChoice;
import stub.InstrumentCommands;

/** Small helpers of the calibration tests. */
final class Calib {
	private Calib() { }

	/** Picks an item of a choice as a user does (its listeners hear of it). */
	static void choose(BChoice c, int index) {
		Desk.onEdt(() -> c.setSelected(index, true));
	}

	static void choose(BChoice c, String item) {
		for (int i = 0; i < c.getItemCount(); i++)
			if (item.equals(c.getItem(i))) { choose(c, i); return; }
		throw new AssertionError("no item " + item);
	}

	static InstrumentCommands instruments(Desk d) {
		return d.server.area(InstrumentCommands.class);
	}

	/** Waits until the app (or panel) o offers Measure and its instrument choice again, as after an abort. */
	static void waitMeasureUsable(Object o) {
		Desk.waitFor("Measure usable again", () -> ((Component)Desk.get(o, "measurepatch_button")).isEnabled()
				&& ((Component)Desk.get(o, "instrument_choice")).isEnabled(), 20000);
	}

	static void pause(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { throw new AssertionError(e); }
	}

	/** The first showing window of a class (waits up to ms). */
	static <T extends Window> T showing(Class<T> k, long ms) {
		Object[] w = new Object[1];
		Desk.waitFor("a " + k.getSimpleName(), () -> {
			for (Window x : Window.getWindows())
				if (k.isInstance(x) && x.isShowing()) { w[0] = x; return true; }
			return false;
		}, ms);
		return k.cast(w[0]);
	}

	/** The texts of the labels and text components in a container. */
	static String text(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof Label) b.append(((Label)k).getText()).append('\n');
			if (k instanceof TextComponent) b.append(((TextComponent)k).getText()).append('\n');
			if (k instanceof Container) b.append(text((Container)k));
		}
		return b.toString();
	}
}
