/*
 * Fetches a job's preview image from the comm client packet by packet on a background thread,
 * builds an ARGB pixel array from the RGB bytes, hands it to the effects canvas, then looks up the
 * job's status block for the info console. setViewJob starts a CommThread that runs getPreview.
 * getPreview loops over packet ids; checkinBlock sizes the buffers from the first valid packet and
 * records each received packet in a bit set, and setRGB copies the packet's pixels. The getnext
 * flag and pixset are shared by these steps and also stop a second load from starting
 * mid-transfer.
 */
package ss.apps.previewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.event.TamperAppEvent;
import ss.apps.jobmanagement.QueueManager;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.ImageWindow;
import ss.awt.JobInfoConsole;
import ss.awt.ProgressBar;
import ss.comm.CallbackInfo;
import ss.comm.DATAINFO;
import ss.data.SSJOB;
import ss.data.SSRGBIMAGE;
import ss.guikits.ActionKit;
import ss.guikits.MessageKit;
import ss.util.BBitSet;

//*******************************************************************************************
// App class for previewing a job's image
//*******************************************************************************************
//
public class Previewer extends UserApp
{
	private final static String MSG_LOADING = MessageKit.getMessage(11000) + "...";
	private final static String MSG_DONE = MessageKit.getMessage(10) + ".";
	public final static int GET_PREVIEW = 0;

    private JobInfoConsole jiconsole;
	private EffectsKanvas fxKanvas = null;
	private ImageWindow imageWindow = null;
	private BPanel loaderPane = null;
	private BPanel toolBarPane = null;
	private Vector menuVector = null;
	private BPanel workAreaPane = null;
	private BPanel statusPane = null;
	private BPanel preferencesPane = null;

	//local information needed to handle job status
	private SSJOB viewjob = null;
	private SSJOB ssjob = null; //job status info block
	/**
	 * One bit per packet; resized to the packet count when the first valid packet arrives, and
	 * cleared before and after each load.
	 */
	private BBitSet pixset = new BBitSet(1);
	private ProgressBar progress_bar = null;
	/**
	 * Buffer of width*height ARGB ints, allocated on the first valid packet and dropped once it is
	 * handed to the canvas.
	 */
	private int [] pixies = null;
	/**
	 * True once a valid first packet has set up the buffers; while it is true, setViewJob refuses
	 * a new job.
	 */
	private boolean getnext = false;
	/**
	 * Set by the id-and-name setViewJob; makes the quit command end the whole process instead of
	 * asking the task manager to kill this app.
	 */
	private boolean standalone = false;
	//
	// non-GUI vars
	// used for comm server callbacks
	private CallbackInfo CB_INFO = new CallbackInfo();
	/**
	 * Number of distinct packets received so far, used for the progress bar.
	 */
	private int count = 0;
	private int packetCount = 0;

	BButton quit_button = null;


	private final void getPreview(int jobid, String jobname)
	{
		Vector DATA = null;

		// reset the bitset
		pixset.clearAll();

		// gimmie a preview
		int packet_id = 1;
		int width = 0, height = 0;
		boolean failed = false;
		SSRGBIMAGE p = null;
		getnext = false;
		// The loop ends only when every packet bit is set after a valid first packet, or when the
		// response check fails; invalid or duplicate packets just move on to the next packet id.
		while(!pixset.isAllSet() || !getnext)
		{
			CB_INFO.resetPairs();
			CB_INFO.addPair("$JOBNAME$", jobname);
			getCommClient().getPreview(jobid, packet_id, CB_INFO);
			DATA = CB_INFO.getCallbackData();
			// A non-null result from checkResponse marks the request as failed: the lock is
			// released, the progress state is reset and the job info lookup below is skipped.
			if(CB_INFO.checkResponse(CB_INFO, true, getWorkArea()) != null)
			{
				setLock(false);
				count = 0;
				getnext = false;
				pixies = null;
				failed = true;
				break;
 			}
			// process data response
			if(DATA.size() > 0)
			{
				p = (SSRGBIMAGE)DATA.firstElement();
				if(p != null)
				{
					checkinBlock(p);
					//
					// update progress bar
					if(getnext)
						progress_bar.setValue((int)(((float)count / (float)p.numpackets) * 100));
					// Dimensions come from the last packet seen and are passed to setPixels once
					// all packets have arrived.
					width = (int)p.width;
					height = (int)p.height;
					// lose the image data
					p.image = null;
				} //if p
				p = null;
				System.gc();
			} //if data.size > 0

			DATA.removeAllElements();
			packet_id++;
			if(pixset.isAllSet())
				break;
		} //while
		if(pixset.isAllSet())
		{
			pixset.clearAll();
			progress_bar.setValue(100);
			fxKanvas.statusbar.setMessage(MSG_DONE);
			count = 0;
			getnext = false;
			fxKanvas.setPixels(pixies, width, height, true);
			pixies = null;
			setLock(false);
		}
		// get the job status info block by job id
	    if(failed == false)
			getJobInfo();
  } //getPreview



	private static Class ssjobClass;
	private final void getJobInfo()
	{
		CallbackInfo INFO = new CallbackInfo();
		INFO.resetPairs();
		// The SSJOB class is resolved once and cached in ssjobClass for both calls.
		getCommClient().getLists(ssjobClass!=null?ssjobClass:(ssjobClass=loadClass("ss.data.SSJOB")), INFO);

		// get the last list from callbackdata
		Vector DATA = INFO.getCallbackData();
		// Only the first DATAINFO of the list reply is used; its db_sskey selects the items to
		// fetch.
		DATAINFO di = (DATAINFO)DATA.firstElement();
		DATA.removeAllElements();
		INFO.resetPairs();
		// get the specified items
		getCommClient().getItems(	di.db_sskey,
									ssjobClass!=null?ssjobClass:(ssjobClass=loadClass("ss.data.SSJOB")),
									INFO);
		Vector items = INFO.getCallbackData();
		int i;
		if(items == null)
			return;
		// This stops at the item matching both jobid and name. If none matches, ssjob is cleared
		// and the console shows no job.
		for(i = 0; i < items.size(); i++)
		{
			ssjob = (SSJOB)items.elementAt(i);
			if(viewjob.jobid == ssjob.jobid &&
			 	(viewjob.name.equals(ssjob.name)) )
					break;
		}
		if(i == items.size())
			ssjob = null;
		items.removeAllElements();
		jiconsole.refresh(ssjob, this, false);
	} //getJobInfo



	/**
	 * Synchronized on pixset so that the buffer setup and the bit test-and-set happen together.
	 */
	private final void checkinBlock(SSRGBIMAGE p)
	{
		//
		// render incoming block
		synchronized(pixset) {
			if(getnext == false)
			{
				long w = p.width;
				long h = p.height;
				long n = p.numpackets;
				// A first packet with no packets, negative sizes or a pixel count over
				// Integer.MAX_VALUE is dropped without setting getnext, so a later packet is tried
				// as the header; e.g. 4x3 with 3 packets gives a 12-int buffer and a 3-bit set.
				if(n <= 0 || n > Integer.MAX_VALUE ||
						w < 0 || h < 0 || w > Integer.MAX_VALUE || h > Integer.MAX_VALUE ||
						w * h > Integer.MAX_VALUE)
					return;
				getnext = true;
				packetCount = (int)n;
				// set bitset size
				pixset.setSize(packetCount);
				// set pixel array
				pixies = new int[(int)(w * h)];
			}
			long seq = p.seqid;
			// Sequence ids are 1-based. An id outside 1..packetCount is ignored, and a bit that is
			// already set marks a duplicate that is not counted again.
			if(seq < 1 || seq > packetCount)
				return;
			//
			// if the packet hasn't been received yet
			if(pixset.get((int)p.seqid-1) == false)
			{
				count++;
				pixset.set((int)p.seqid-1);
				setRGB(p);
    		//
    		} //packets ok
		}
	} //checkinBlock


	private final void setRGB(SSRGBIMAGE p)
	{
		// set pixel data for the image
		if(p == null)
			return;
		if(p.image == null)
			return;
		if(pixies == null)
			return;
		// The packet's pixels start at row firstline, so the offset is width*firstline; a packet
		// whose pixels would run past the buffer is dropped.
		long lofs = p.width * p.firstline;
		int end = p.image.length / 3; // 3 bytes per pix
		if(p.width < 0 || p.firstline < 0 || lofs < 0 || lofs + end > pixies.length)
			return;
		int xofs = (int)lofs;
		// Pixel i takes bytes 3i, 3i+1 and 3i+2 as red, green and blue under a fully opaque alpha;
		// e.g. i=2 reads bytes 6, 7 and 8.
		for(int i = 0; i < end; i++)
			pixies[xofs + i] =
					(255 << 24)|
					(p.image[(i<<1)+i] << 16)|
					(p.image[((i<<1)+i)+1] << 8)|
					p.image[((i<<1)+i)+2];
		// Percentage is seqid over the packet total, e.g. packet 2 of 4 shows 50%.
		fxKanvas.statusbar.setMessage(MSG_LOADING + " " + (int)((((float)p.seqid * 100.0d)/p.numpackets)) + "%");
		p.image = null;
	} //setRGB



	/**
	 * Returns false without changing anything while a transfer is under way; otherwise locks the
	 * app and starts the load on a CommThread.
	 */
	public boolean setViewJob(SSJOB job)
	{
		if(getnext)
			return(false);
		viewjob = job;
		getUserAppVessel().getContentFrame().setTitle(viewjob.name);
		fxKanvas.statusbar.setMessage(MSG_LOADING);
		setLock(true);
		CommThread thread = new CommThread(this, GET_PREVIEW);
		thread.jobid = viewjob.jobid;
		thread.name = job.name;
		thread.start();
		return(true);
	}

	public boolean setViewJob(int jobid, String name)
	{
		// Standalone is recorded even when the request is refused below.
		standalone = true;
		if(getnext)
			return(false);
		viewjob = new SSJOB();
		viewjob.jobid = jobid;
		viewjob.name = name;
		getUserAppVessel().getContentFrame().setTitle(name);
		fxKanvas.statusbar.setMessage(MSG_LOADING);
		setLock(true);
		CommThread thread = new CommThread(this, GET_PREVIEW);
		thread.jobid = jobid;
		thread.name = name;
		thread.start();
		return(true);
	}

	/**
	 * Runs one comm action off the caller's thread at minimum priority; only GET_PREVIEW is
	 * handled, and any other action does nothing.
	 */
	private static class CommThread extends Thread
	{
		private int comm_action = -1;
		public int jobid = -1;
		public String name = null;
		public int block_num = -1;
		private final Previewer app;

		public CommThread(Previewer app, int action)
		{
			this.app = app;
			this.comm_action = action;
			setPriority(MIN_PRIORITY);
		}

		public void run()
		{
			switch(comm_action)
			{
			case GET_PREVIEW:
				app.getPreview(jobid, name);
			break;
			} //switch
		} //run
	} //commthread



	public void appTampered(TamperAppEvent event)
	{
		switch(event.getType())
		{
			// Quit is passed on to the vessel as a fresh event with this app as its source.
			case TamperAppEvent.QUIT: {
				getUserAppVessel().processTamperAppEvent(
						new TamperAppEvent(this, TamperAppEvent.QUIT, null));
			} //case
			break;
		} //switch
	} //appTampered



	public void initialise()
	{
		addUserAppComponent(fxKanvas);
		getUserAppVessel().setUserAppPresenting(false);
		getUserAppVessel().getContentFrame().setResizable(false);
	} //initialise



	private final void createGUI()
	{
		// The canvas must exist first, since the status and work area panels use its status bar
		// and buttons.
		fxKanvas = new EffectsKanvas();
		loaderPane = createLoaderPane();
		toolBarPane = createToolBarPane();
		menuVector = createMenus();
		workAreaPane = createWorkAreaPanel();
		statusPane = createStatusPanel();
		preferencesPane = createPreferencesPane();

		setModules(	menuVector,
	              	loaderPane,
	              	toolBarPane,
	              	workAreaPane,
	              	preferencesPane,
	              	statusPane);

        jiconsole = new JobInfoConsole(getComms());

	} //createGUI



	private final Vector createMenus()
	{
		// no app menus
		return(null);
	} //createMenus



	private final BPanel createToolBarPane()
	{
		return(null);
	}



	private final BPanel createStatusPanel()
	{
		// Runs from 0 to 100 and starts at 0.
		progress_bar = new ProgressBar(0, 100, 0);
		BPanel status_panel = new BPanel(new BorderLayout());
		status_panel.add(progress_bar, BorderLayout.EAST);
		status_panel.add(fxKanvas.statusbar, BorderLayout.CENTER);
		return(status_panel);
	} //createStatusPanel


	private final BPanel createPreferencesPane()
	{
		BPanel prf_panel = new BPanel(new GridLayout(3,1));
		prf_panel.add(new java.awt.Label(getAppName(), Label.CENTER));
		return(prf_panel);
	} //createPreferencesPane


	private final BPanel createLoaderPane()
	{
		return(null);
	}


	private final BPanel createWorkAreaPanel()
	{
		BPanel work_area_panel = new BPanel(new BorderLayout(5,5));
		work_area_panel.add(fxKanvas, BorderLayout.EAST);
		Container button_panel = new BPanel(new BorderLayout(5,5));
		quit_button = ActionKit.createButton(18, actionListener);
		button_panel.add(quit_button, BorderLayout.NORTH);
		fxKanvas.infoButton.addActionListener(actionListener);
		button_panel.add(fxKanvas.button_panel, BorderLayout.SOUTH);
		work_area_panel.add(button_panel, BorderLayout.WEST);
		return(work_area_panel);
    } //createWorkAreaPane


    //
    // job info
    private final void infoAction()
    {
	// The console is shown only once getJobInfo has found a matching job.
	if( ssjob != null )
		    jiconsole.setTopLeftVisible( this );
	}

    /**
     * Initialised before the constructor body runs, so createGUI can attach it to the buttons.
     */
    private UserActionListener actionListener = new UserActionListener();

	private class UserActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			Object source = event.getSource();
			String command = event.getActionCommand();

			if(command == null)
				return;

			// Deletes the lock file before leaving; a standalone run ends the JVM with status 0,
			// otherwise the app is removed through the task manager.
			if(command.equals("CMD_18"))
			{
				File lock_f = new File(Preview.PREVIEW_LOCK_FILE);
				if(lock_f.exists())
					lock_f.delete();
				if(standalone)
					Runtime.getRuntime().exit(0);
				else
					getTaskManager().kill(Previewer.this);
			} //CMD_QUIT
			else if(command.equals("CMD_34"))
				infoAction();
		} //actionPerformed
	} //UserActionListener




	//
	// cleanup
	public void dispose()
	{
		// Clears QueueManager's static previewer reference along with the pixel buffer and the
		// canvas resources.
		QueueManager.previewer = null;
		pixies = null;
		fxKanvas.cleanup();
		System.gc();
	}

    //
    // class resolver
    static Class loadClass(String className)
    {
        // A missing class is rethrown as NoClassDefFoundError, an Error, so callers need no
        // checked handling.
        try { return Class.forName(className); }
        catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

    //
    // ctor
	public Previewer(TaskManager tm)
	{
		// check in w/ task mgr
		super(7, tm);
		// The GUI is built here, so fxKanvas exists before initialise adds it.
		createGUI();
	} //Previewer ctor

} //Previewer
