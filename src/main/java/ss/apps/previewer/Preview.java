/*
 * Runs the previewer as its own process. main writes a lock file, reads the start parameters from
 * a temp file, then builds a Preview task manager that opens comms with the user name and port
 * taken from them. When comms report ready, commsReady adds a Previewer app and asks it to load
 * the job named by the remaining parameters. main fills the static params array before the
 * constructor runs, and commsReady relies on that order.
 */
package ss.apps.previewer;

import java.awt.Frame;
import java.io.File;
import java.net.ConnectException;
import java.util.StringTokenizer;

import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.comm.event.CommsReadyEvent;
import ss.util.StringUtil;

public class Preview extends TaskManager
{
	private static Preview preview = null;
	private static Previewer previewer = null;
	public final static String PREVIEW_TEMP_FILE = "bogeyman.tmp";
	public final static String PREVIEW_LOCK_FILE = "bogeyman.lock";

	private static String[] params;

	//
	// no menu action handle here
	//
	public PopApp getRootPopApp() { return(null); }
	// no message here!
	public void setMessage(String s) {}
	public void updateDisplay() {}
	public Frame getRootFrame() { return(null); }


	public static void main(String args[])
	{
		//
		// create the lock file
		//
		StringUtil.writeAsciiFile(PREVIEW_LOCK_FILE, "bogeyman running");

		//
		// read params
		//
		String params_string = StringUtil.readAsciiFile(PREVIEW_TEMP_FILE);
		StringTokenizer st = new StringTokenizer(params_string);
		int num_params = st.countTokens();
		// Four tokens are needed: user name, port, job id and at least one word of job name. With
		// fewer, the lock file is removed and the process exits with status 1.
		if(num_params < 4)
		{
			new File(PREVIEW_LOCK_FILE).delete();
			Runtime.getRuntime().exit(1);
		}

		params = new String[num_params];
		for(int i = 0; i < num_params; i++)
			params[i] = st.nextToken();

		File tmp_f = new File(PREVIEW_TEMP_FILE);
		if(tmp_f.exists())
			tmp_f.delete();

		// convert the port
		int port = -1;
		try {
			port = Integer.parseInt(params[1]);
		} catch (NumberFormatException ne) {}

		try {
			preview = new Preview(params[0],port);
		} catch (java.net.ConnectException ce) {
			new File(PREVIEW_LOCK_FILE).delete();
			System.err.println(ce.getMessage());
			ce.printStackTrace();
		} //catch
	}

	public void commsReady(CommsReadyEvent event) {
		switch(event.getInitStatus())
		{
			case 1: {
				previewer = (Previewer)addUserApp(7, 2000);

				int jobid = Integer.parseInt(params[2], 10);

				// the job name is made of the remaining params
				String jobname = params[3];
				// Name tokens are joined with single spaces, so runs of whitespace in the name
				// collapse to one space.
				for(int i = 4; i < params.length; i++)
				{
					jobname = jobname + " " + params[i];
				}
				previewer.setViewJob(jobid, jobname);
				break;
			} //case
		} //switch

	} //commsReady


	public Preview(String username, int port) throws java.net.ConnectException
	{
		super(username, port, true);
		startComms();
		commServer.getInitMisc();
	} //Preview ct

} //class
