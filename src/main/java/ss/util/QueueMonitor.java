/*
 * Shows a Queue's item count and worker count in two AWT labels side by side; Queue calls refresh
 * or refreshPC after each change, and setQueue fills both labels at once.
 */
package ss.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;

import ss.awt.BPanel;

public class QueueMonitor extends BPanel
{
	private Queue queue;
	private Color bg_color, join_color = Color.white, nextup_color = Color.red;
	private Label entries_label, processors_label;
	private String processor_name = "pcs";

	public void setProcessorName(String name)
	{
		this.processor_name = name;
	}

	public void refresh(boolean join)
	{
		// The label is tinted by the kind of change, then reset within the same call to the
		// background captured at construction.
		if (join)
			entries_label.setBackground(this.join_color);
		else
			entries_label.setBackground(this.nextup_color);
		entries_label.setText(queue.size() + " entries");
		entries_label.setBackground(bg_color);
	}

	public void refreshPC(boolean join)
	{
		if (join)
			processors_label.setBackground(this.join_color);
		else
			processors_label.setBackground(this.nextup_color);
		processors_label.setText(queue.freds.size() + " " + processor_name);
		processors_label.setBackground(bg_color);
	}

	private final void createGUI()
	{
		setLayout(new GridLayout(1, 2));
		entries_label = new Label("_____ entries");
		add(entries_label);
		// The placeholder uses processor_name as it is at construction; a later setProcessorName
		// shows only from the next refreshPC.
		processors_label = new Label("_____ " + processor_name);
		add(processors_label);
	}

	public String getQueueName()
	{
		return queue.getName();
	}

	public void setQueue(Queue q)
	{
		queue = q;
		refresh(true);
		refreshPC(true);
	}

	public QueueMonitor(Queue q)
	{
		queue = q;
		bg_color = getBackground();
		createGUI();
	}
}
