/*
 * Holds a FIFO list of work items in the Vector itself, alongside the worker threads registered in
 * freds. Producers add with join or cutin and workers take with getNextUp; each change calls
 * notify, so a worker waiting on this object's monitor, as QueueSplitter.pause does, wakes up, and
 * any attached QueueMonitor is refreshed. If items remain when the last worker leaves, a timer is
 * armed, and expire discards the items unless a worker has joined by then.
 */
package ss.util;

import java.util.NoSuchElementException;
import java.util.Vector;

public class Queue extends Vector implements Timeable
{
	public String name = null;
	public Vector freds = new Vector();

	private QueueMonitor queue_monitor;
	private Timer timer = null;
	private static final int TIMEOUT_MS = 120000;

	public void cleanup()
	{
		removeAllElements();
		freds.removeAllElements();
	}

	public void expire()
	{
		synchronized (this)
		{
			// expire is the Timer's callback; if a worker has joined meanwhile, the items are kept
			// and a waiter is woken instead.
			if (size() > 0 && freds.size() <= 0)
				removeAllElements();
			else
				this.notify();
		}
	}
//at the moment ,Timer time of Queue is equal to 120000ms;
	private final void checkStatus()
	{
		// Arms a fresh timeout only when items would sit with no worker to take them, replacing
		// any timer already running.
		if (size() > 0 && freds.size() <= 0)
		{
			if (timer != null)
				{
				timer.stop_timing();
				timer = null;
				}
			timer = new Timer(this,TIMEOUT_MS);
			timer.start();
		}
	}

	public synchronized void cutin(Object available_rip)
	{
		// Any activity on the queue cancels a pending expiry.
		if (timer != null) {
			timer.stop_timing();
			timer = null;
		}
		this.addElement(available_rip);
		notify();
		if (queue_monitor != null)
			queue_monitor.refresh(true);
	}

	public synchronized void join(Object available_rip)
	{
		if (timer != null) {
			timer.stop_timing();
			timer = null;
		}
		this.addElement(available_rip);
		notify();
		if (queue_monitor != null)
			queue_monitor.refresh(true);
	}
	
	public synchronized boolean remove(Object available_rip)
	{
		if (timer != null)
		{
			timer.stop_timing();
			timer = null;
		}
		boolean b = removeElement(available_rip);
		notify();
		if (queue_monitor != null)
			queue_monitor.refresh(false);
		return b;
	}

	public synchronized Object getNextUp()
	{
		if(timer != null)
		{
			timer.stop_timing();
			timer = null;
		}
		Object result = null;
		// Returns null when empty; otherwise removes and returns the head.
		if (size() > 0)
		{
			try
			{
				result = firstElement();
				removeElementAt(0);
			}catch(ArrayIndexOutOfBoundsException aioobe)
			{
				aioobe.printStackTrace();
			}
			catch(NoSuchElementException nsee)
			{
				nsee.printStackTrace();
			}
		}
		else
			return null;
		if (queue_monitor != null)
			queue_monitor.refresh(true);
		notify();
		return result;
	}

	public synchronized void addQueueWorker(Thread newWorker)
	{
		// A thread already registered is not added twice, and only a new registration wakes a
		// waiter.
		if (!freds.contains(newWorker))
		{
			freds.addElement(newWorker);
			notify();
		}
		if (queue_monitor != null)
			queue_monitor.refreshPC(true);
	}

	public synchronized void removeQueueWorker(Thread newWorker)
	{
		freds.removeElement(newWorker);
		if (queue_monitor != null)
			queue_monitor.refreshPC(false);
		// Removing the last worker while items remain arms the expiry timer.
		checkStatus();
	}

	public void setQueueMonitor(QueueMonitor qm)
	{
		queue_monitor = qm;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	private final void constructor(String name)
	{
		this.name = name;
	}

	public Queue(String name)
	{
		// Initial capacity 32, growing by 10 elements at a time.
		super(0x20,0xa);
		constructor(name);
	}

	public Queue()
	{
		super(0x20,0xa);
		constructor(null);
	}

}
