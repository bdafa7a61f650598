package ss.util;

/**
 * A QueueProcessor takes the items of its input queue one at a time, in
 * order, and hands each to ProcessItem. A non-null result is passed on to the
 * output queue when there is one. It does not start itself: subclasses set
 * their own fields after super(...) and their owner starts them.
 * @see ss.util.QueueSplitter
 */
public abstract class QueueProcessor extends Thread
{
	private Queue inputQ = null;
	private Queue outputQ = null;
	protected boolean exit = false;

	/** Processes one item taken from the input queue. */
	public abstract Object ProcessItem(Object item);

	/** Ends the loop; the thread unregisters from its input queue. */
	public void exit()
	{
		exit = true;
		if (inputQ != null)
			synchronized (inputQ)
			{
				inputQ.notifyAll();
			}
	}

	/** Blocks on inputQ while it is empty and the processor has not exited. */
	protected void pause()
	{
		synchronized (inputQ)
		{
			try
			{
				if (!exit && inputQ.size() == 0)
					inputQ.wait();
			}
			catch (InterruptedException ie)
			{
			}
		}
	}

	public void run()
	{
		Object result = null;
		while (!exit)
		{
			if (inputQ.size() > 0)
			{
				result = ProcessItem(inputQ.getNextUp());
				if (result != null && outputQ != null)
					outputQ.join(result);
			}
			else
				pause();
		}
		inputQ.removeQueueWorker(this);
	}

	public QueueProcessor(Queue inputQ, Queue outputQ)
	{
		this.inputQ = inputQ;
		this.outputQ = outputQ;
		this.inputQ.addQueueWorker(this);
	}
}
