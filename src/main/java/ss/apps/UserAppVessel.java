package ss.apps;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.InetAddress;

import ss.apps.event.TamperAppEvent;
import ss.awt.ImageViewer;
import ss.awt.WindowManager;
import ss.basis.SSObject;
import ss.gfx.ImageProcessor;

//:
/**
 * Title:       UserAppVessel
 * Description: Virtual definition of system wide user application vessel in which an application is created.
 <B>Note:</B> modules are attached to the content panes through the addUserAppModules() method.
 * @see	         UserApp, UserAppComponent
 */
public abstract class UserAppVessel extends SSObject
{
	/**
	 * Static and mutable: changing it alters the default for every vessel.
	 */
	public static       Color            BACKGROUND_COLOR           = new Color(192, 192, 192);
	//
	public	            UserApp          user_app                   = null;	
	protected           boolean          modules_added              = false;
	private             ImageViewer      image_viewer               = null;
	private             Rectangle        this_bounds                = null;//for setBounds() methods
  /**
   * What type of frame/vessel is this?
   */
public abstract int getType();
  //
  /**
   * @param ua
   */
public void setUserApp(UserApp ua)
  {
	  this.user_app = ua;
	  // ua must be non-null and already hold a task manager, whose window manager is taken here.
	  setWindowManager(user_app.getTaskManager().getWindowManager());
  }
	//
  /**
   */
public boolean areModulesAdded()
{
  //
	    return modules_added;
}//end areModulesAdded()
//
  /**
   */
public abstract Frame getContentFrame();
//
  /**
   */
protected void destroySplashScreen()
{
	    if(image_viewer != null) 
      {
        image_viewer.dispose();
      }
}//end destroySplashScreen()
      //
/**
 * Set this USERAPPvessel into presenting state, preparing the frames
 */
public synchronized void setUserAppPresenting(boolean presenting_request)
{
	    if(image_viewer == null)
      {
        // The splash viewer is created once, from image 2, and centred on the screen.
        image_viewer  =new ImageViewer(user_app.getImage(2));
        image_viewer.setLocation(ImageProcessor.getCenteringPoint(new Point(0, 0) , Toolkit.getDefaultToolkit().getScreenSize(), image_viewer.getSize()));
		} 
      //
    StringBuffer sb = new StringBuffer(" ").append(user_app.getAppName());
                 image_viewer.setTitle(sb.toString());
                 // The splash shows while presenting_request is true and hides when it is false.
                 image_viewer.setVisible(presenting_request);
		//
	    if(!areModulesAdded())
      {//addUserAppModules() hasn't been called yet, call it
			// modules_added is never set in this class. Implementations of addUserAppModules must
			// set it, or modules are added again on every call.
			addUserAppModules();
            if(getContentFrame() != null)
            {
                // A null remote address gives a title without "@host"; refreshAllApps later
                // rewrites the part after '@'.
                InetAddress ia = user_app.getTaskManager().getCommServer().getRemoteAddress();//OK for null
                Frame frame = this.getContentFrame();
            frame.setTitle(ia != null? user_app.getAppName() + "@" + ia.getHostName() : user_app.getAppName());
                frame.setIconImage(user_app.getImage(1));
                //Override defaults if we have an initial setting for them
                if(this_bounds != null)
                {
                    // Applies bounds stored by setBounds before the modules existed.
                    frame.setBounds(this_bounds);
                }
            }
		}
		if(getContentFrame() != null)
        {
            if(!getContentFrame().isVisible())
            {
                // The content frame is shown only when the splash is being hidden.
                if(!presenting_request) getContentFrame().setVisible(true);
            }
        }
    }//end setUserAppPresenting()
      //
/**
 * Second phase initialisation, attaches the modules.
 */
protected abstract void addUserAppModules();
//
/**
 * @param rect
 */
public void setBounds(Rectangle rect)
{
	    // Stored even when not applied now, so the bounds are used once the modules are added.
	    this_bounds = rect;//always keep this in case it changes
	    if(areModulesAdded() && getContentFrame() != null)
        {
	      if(this_bounds != null) 
          {
            getContentFrame().setBounds(this_bounds);
          }
	    }
}//end setBounds()
//
/**
 * Restricted WindowManager setter.
 */
public abstract void setWindowManager(WindowManager wm);
//
/**
 * @param uae
 */
public abstract void processTamperAppEvent(TamperAppEvent uae);
//
}//end class UserAppVessel
