/*
 * Builds and shows a read-only text report for one job: the job's own info, the pagesetup name
 * looked up through the CommServer, pagesetup details and output-page info. refresh fills the text
 * area and, if asked, shows the window; the two set…Visible methods place it against the app's
 * content frame.
 */
package ss.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ss.apps.UserApp;
import ss.apps.UserAppVessel;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.data.DBASEFILEINFO;
import ss.data.SSJOB;
import ss.gfx.ImageProcessor;

public class JobInfoConsole extends BFrame implements ActionListener  {
public ImageProcessor IPU=null;
public TextArea tia=null;
public BButton but=null;


public SSJOB job=null;
public CommServer comms=null;
public CommClient commclient=null;

// cached class of ss.data.PAGESETUP, resolved on first use
private static Class pagesetupClass;

public JobInfoConsole(CommServer comms)	{
	super();
	IPU = new ImageProcessor();

	this.comms=comms;
	commclient = new CommClient(this.comms);

	this.setTitle("JobInfo Console");
	this.setLayout(new BorderLayout());
	// The area holds "default text" until refresh first writes to it.
	tia=new TextArea("default text",15,50,TextArea.SCROLLBARS_VERTICAL_ONLY);
	this.add("Center",tia);
	this.but=new BButton("Dismiss");
	this.but.addActionListener(this);
	this.add("South",this.but);
	this.invalidate();
	this.pack();
}

/**
 * The Dismiss button only hides the window, so a later refresh or set…Visible call can show it
 * again.
 */
public void actionPerformed(ActionEvent ev)	{
	this.setVisible(false);
	}


public boolean refresh(SSJOB job, UserApp app)	{
	return refresh(job,app,false);
	}

public boolean refresh(SSJOB job, UserApp app,boolean andShow)	{
	// With no job, placeholder sections are written and false is returned; the stored job is left
	// unchanged.
	if(job==null)	{
		tia.setText("=== Job Info ===\n");
		tia.append("N/A\n");
		tia.append("=== Pagesetup Info ===\n");
		tia.append("N/A\n");
		return false;
		}

	this.job=job;
	tia.setText("=== Job Info ===\n");
	tia.append(job.toInfo()+"\n");
	tia.append("=== Pagesetup Info ===\n");
	// first check the pagesetup for info
		boolean name_missing = true;
		if(this.comms != null)	{
			DBASEFILEINFO dfi=null;
			if(job.pagesetup!=null) dfi=this.comms.fetchDFI(job.pagesetup);

			if(dfi==null) {
				// pagesetup not known yet: fetch the lists and try again
				CallbackInfo ci=new CallbackInfo();
				ci.resetPairs();
				// The PAGESETUP class is cached in pagesetupClass after the first call; classFor
				// turns a missing class into NoClassDefFoundError.
				this.commclient.getLists(
					(pagesetupClass!=null) ? pagesetupClass: 
					(pagesetupClass=classFor("ss.data.PAGESETUP")),
					ci);
				// The callback data that getLists fills is discarded; only the second fetchDFI
				// lookup is used.
				ci.getCallbackData().removeAllElements();
				if(job.pagesetup!=null) dfi=this.comms.fetchDFI(job.pagesetup);
				if(dfi==null)	{
					this.tia.append("[Name] "+"Error getting Pagesetups"+"\n\n");
					}
				else	{
					this.tia.append("[Name] "+"\""+dfi.name+"\""+"\n\n");
					}
				}
			else	{
				this.tia.append("[Name] "+"\""+dfi.name+"\""+"\n\n");
				}
			// name_missing stays true only when comms is null, so the "n/a" line appears only in
			// that case.
			name_missing = false;
			}
		if(name_missing) {
			this.tia.append("[Name] n/a "+"\n");
			}
		this.tia.append(this.job.getPagesetupInfo(this.comms,app));
		this.tia.append(this.job.getOutputpagesInfo());
		// Moving the caret to the start shows the report from its top.
		tia.setCaretPosition(0);
	tia.setEditable(false);

	if(andShow==true)	{
		UserAppVessel ua_v=app.getUserAppVessel();
		// False here means the window could not be placed, even though the text has already been
		// updated.
		if(ua_v==null) return false;
		Component dt=ua_v.getContentFrame();
		if(dt==null) return false;

		// The location is set only while the window is hidden, so a visible window stays where it
		// is.
		if(this.isVisible()==false)	{
			this.setLocation(dt.getLocationOnScreen());	
			this.setVisible(true);
			}
		this.toFront();	
		}

	return true;
	}

public void setCenterVisible(UserApp app)	{
	UserAppVessel ua_v=app.getUserAppVessel();
	if(ua_v==null) return;
	Component dt=ua_v.getContentFrame();
	if(dt==null) return;
	if(this.isVisible()==false)	{
		// The centering point is worked out from the frame's screen position and size and this
		// window's size.
		this.setLocation(
			ImageProcessor.getCenteringPoint(dt.getLocationOnScreen(),dt.getSize(),this.getSize())
			);	
		}
	this.setVisible(true);

	return;
	}

public void setTopLeftVisible(UserApp app)	{
	UserAppVessel ua_v=app.getUserAppVessel();
	if(ua_v==null) return;
	Component dt=ua_v.getContentFrame();
	if(dt==null) return;
	if(this.isVisible()==false)	{
		this.setLocation(dt.getLocationOnScreen());	
		}
	this.setVisible(true);

	return;
	}

static Class classFor(String typeName)	{
	try	{return Class.forName(typeName); }
	catch(ClassNotFoundException e)	{throw new NoClassDefFoundError(e.getMessage()); }
	}


} // eof
