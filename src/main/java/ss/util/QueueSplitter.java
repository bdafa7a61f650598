/*
 * Runs as a low-priority thread that routes items into output queues keyed by their names. With an
 * input queue it takes items through getNextUp and waits in pause while that queue is empty;
 * without one it pulls items from the subclass's getNextItem. Subclasses pick the destination
 * through getTargetQueueName, and an item whose name has no registered queue is not placed
 * anywhere.
 */
package ss.util;

import java.util.Hashtable;

public abstract class QueueSplitter extends Thread
{
	protected static final int wait_time = 1000;
	private Queue inputQ = null;
	private Hashtable outputQs = null;
	protected boolean exit = false;

	public void finalize() throws Throwable
	{
		ObjectShredder.shred( this );
	}

	public void exit()
	{
		// The interrupt wakes the thread if it is blocked in pause's wait, where exit then ends
		// the wait loop.
		exit = true;
		this.interrupt();
	}

	public void setInputQueue(Queue inputQ)
	{
		this.inputQ = inputQ;
		if (this.inputQ != null)
			this.inputQ.addQueueWorker(this);
	}

	public void removeAllOutputQueue()
	{
		outputQs.clear();
		outputQs = new Hashtable();
	}

	public void addOutputQueue(Queue outputQ)
	{
		// Hashtable rejects null keys, so the queue must have a name.
		outputQs.put(outputQ.getName(), outputQ);
	}

	public Queue getInputQueue()
	{
		return inputQ;
	}

	public Queue getOutputQueue(String outputQName)
	{
		return (Queue) outputQs.get(outputQName);
	}

	public abstract String getTargetQueueName(Object obj);

	public abstract Object getNextItem();

	protected void pause()
	{
		if (exit)
			return;
		while (true)
		{
			synchronized (inputQ)
			{
				try
				{
					if (inputQ == null)
						continue;
					if (inputQ.size() > 0)
						break;
					inputQ.notify();
					// wait releases the queue's monitor until a notify on that queue wakes this
					// thread; the loop rechecks size, since a wakeup does not guarantee an item.
					inputQ.wait();
				}
				catch (IllegalMonitorStateException imse)
				{
					System.err.println(this.getClass() + " " + imse);
				}
				catch (InterruptedException ie)
				{
					if (exit)
						break;
				}
			}
		}
	}

	public void run()
	{
		Queue tq = null;
		Object obj = null;
		Object new_obj = null;
		String tqn = null;
		while (!exit)
		{
			try
			{
				if (inputQ != null)
				{
					if (inputQ.size() > 0)
					{
						obj = inputQ.getNextUp();
						tqn = getTargetQueueName(obj);
						tq = (Queue) this.outputQs.get(tqn);
						if (tq != null)
							tq.join(obj);
					}
					else
						pause();
				}
				else
				{
					new_obj = getNextItem();
					if (new_obj == null)
						continue;
					tqn = getTargetQueueName(new_obj);
					if (outputQs == null)
						continue;
					tq = (Queue) this.outputQs.get(tqn);
					if (tq != null)
						tq.join(new_obj);
					new_obj = null;
				}
			}
			catch (NullPointerException npe)
			{
				// A NullPointerException is reported and the loop carries on with the next item.
				System.err.println(npe.getMessage());
			}
			obj = null;
			new_obj = null;
		}
		if (inputQ != null)
			inputQ.removeQueueWorker(this);
	}

	private final void constructor(Queue inputQ)
	{
		this.inputQ = inputQ;
		outputQs = new Hashtable();
		if (this.inputQ != null)
			this.inputQ.addQueueWorker(this);
		this.setPriority(Thread.MIN_PRIORITY);
		// Not started here: the creator calls start once the subclass is constructed, since run
		// calls its methods.
	}

	public QueueSplitter()
	{
		constructor(null);
	}

	public QueueSplitter(Queue inputQ)
	{
		constructor(inputQ);
	}
}
