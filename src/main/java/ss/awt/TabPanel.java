package ss.awt;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A row of clickable tab titles over a card area that shows the component
 * of the selected tab. Tabs keep the order they were added in; the first is
 * selected. When the user picks a tab it is selected first, then an
 * ItemEvent carrying the tab's title is fired.
 */
public class TabPanel extends BPanel implements ItemSelectable
{
	private BPanel header = new BPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
	private CardLayout card_layout = new CardLayout();
	private BPanel cards = new BPanel(card_layout);

	private Vector titles = new Vector();
	private Vector components = new Vector();
	private Vector labels = new Vector();
	private Vector card_names = new Vector();
	private int selected = -1;
	private int card_count = 0;
	private ItemListener item_listener = null;

	/** Selects the tab whose title the user clicked, then tells the listeners. */
	private MouseAdapter picker = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			int index = labels.indexOf(e.getSource());
			if (index >= 0 && isEnabled()) {
				setSelectedIndex(index, true);
			}
		}
	};

	public void addTab(String title, Component c)
	{
		Label label = new Label(title);
		label.addMouseListener(picker);
		titles.addElement(title);
		components.addElement(c);
		labels.addElement(label);
		card_names.addElement("tab" + (card_count++));
		header.add(label);
		cards.add(c, (String)card_names.lastElement());
		if (selected < 0)
			setSelectedIndex(0, false);
		else
			showSelected();
		validate();
	}

	public void removeTab(String title, Component c)
	{
		int index = components.indexOf(c);
		if (index < 0 || !title.equals(titles.elementAt(index)))
			return;
		header.remove((Component)labels.elementAt(index));
		cards.remove(c);
		titles.removeElementAt(index);
		components.removeElementAt(index);
		labels.removeElementAt(index);
		card_names.removeElementAt(index);
		if (selected > index || selected >= titles.size())
			selected--;
		if (selected < 0 && titles.size() > 0)
			selected = 0;
		showSelected();
		validate();
	}

	public boolean containsTab(Component c)
	{
		return components.contains(c);
	}

	public int getSelectedIndex()
	{
		return selected;
	}

	public void setSelectedIndex(int index, boolean notify)
	{
		if (index < 0 || index >= titles.size())
			return;
		selected = index;
		showSelected();
		if (notify && item_listener != null)
			item_listener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				titles.elementAt(index), ItemEvent.SELECTED));
	}

	public String getTitleAt(int index)
	{
		return (String)titles.elementAt(index);
	}

	public Component getComponentAt(int index)
	{
		return (Component)components.elementAt(index);
	}

	/** Marks the selected title and shows its card. */
	private void showSelected()
	{
		for (int i = 0; i < labels.size(); i++)
			((Label)labels.elementAt(i)).setBackground(i == selected ? Color.white : Color.lightGray);
		if (selected >= 0)
			card_layout.show(cards, (String)card_names.elementAt(selected));
		// The shown card's heavyweight parts are placed only when their window is laid out again.
		Component top = this;
		while (top.getParent() != null)
			top = top.getParent();
		top.validate();
	}

	public Object[] getSelectedObjects()
	{
		return (selected < 0) ? null : new Object[] { titles.elementAt(selected) };
	}

	public synchronized void addItemListener(ItemListener l)
	{
		item_listener = AWTEventMulticaster.add(item_listener, l);
	}

	public synchronized void removeItemListener(ItemListener l)
	{
		item_listener = AWTEventMulticaster.remove(item_listener, l);
	}

	public TabPanel()
	{
		super(new BorderLayout());
		add(header, BorderLayout.NORTH);
		add(cards, BorderLayout.CENTER);
	}
}
