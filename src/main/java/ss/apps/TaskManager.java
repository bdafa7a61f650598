package ss.apps;

import java.awt.Frame;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import ss.apps.event.TamperAppEvent;
import ss.awt.AboutBox;
import ss.awt.WindowManager;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.comm.DATAINFO;
import ss.comm.event.CommsReadyEvent;
import ss.comm.event.CommsReadyListener;
import ss.data.OEMINFO;
import ss.data.SSKEY_ELEMENT;
import ss.data.SSPRODUCTINFO;
import ss.data.SYSTEMSETTINGS;
import ss.dnd.DNDManager;
import ss.guikits.KeysToValues;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.logerror.ServerLogPanel;
import ss.util.Timeable;
import ss.util.Timer;

//::::::::::::::::::::::::::::::::::::::::
/**<PRE>
 * Description:  A manager class that takes a vector of Applications and manages them.  NB: vector->elementAt stuff *needs* synching !!
 *</PRE>
 */
public abstract class TaskManager extends Vector
implements  CommsReadyListener, Timeable
{
  /**
   * SimpleDateFormat pattern for getDateTimeString: 12-hour clock with AM/PM marker, day, short
   * month name, four-digit year and the weekday in brackets.
   */
  public static final String TIME_DATE_FORMATSTRING_01 = "h:mm:ss a, d MMM yyyy (E)";
  /**
   * Seconds added to every time in getDateTimeString; for example 3600 shifts the output one hour
   * ahead of GMT. sec*1000 is int arithmetic, so keep offsets within about ±2,147,483 seconds.
   */
  public static  int GMT_OFFSET_SEC                     = 0;
  public static  SSPRODUCTINFO    product_info          = null;
  public static  OEMINFO          oem_info              = null;
  public static  SYSTEMSETTINGS   system_settings       = null;
  public static  Vector           destination_infos     = null; 
  public static  Vector           outputdriver_infos    = null; 
  public static  Vector           inputfilter_infos     = null; 
  //
  protected        CommServer       commServer     = null;
  protected              String       hostName       = null;
  /**
   * -1 means no port was given; startComms then connects to 9100.
   */
  protected                 int       portNumber     = -1;//"service" default
  protected ServerLogPanel  		   logPanel              = null;
  protected          static AboutBox       aboutbox              = null;
  //
  private                  Timer          gc_timer              = null;
  private                boolean          gc_timer_done         = true;
  /**
   * 20000 ms, so a garbage collection runs 20 seconds after the first request in a window.
   */
  private                   long          GC_TIMEOUT            = 20000;//millis
  //
  private           WindowManager          winMan                = new WindowManager();
  private              DNDManager            dman                  = null;
  //
  private static final String     ASCII_AT              = "@";
  private static final String     ASCII_DOT             = ".";
  //
  private static final String     CLIENT_PROPS_FILENAME = "config/client.prp";
  private static       Properties CLIENT_PROPS          = null;
  //
  /**
   */
  public static void main(String[] args){}
  //
  /**
   */
  public abstract void setMessage(final String msg);
  //
  /**
   */
  private final void constructor(String address, int port, boolean isAppletClient)
  {
    // A null address keeps the current hostName rather than clearing it.
    if(address!=null) hostName    = address;
    	portNumber  = port;
  	//
    KeysToValues.setTaskManager(this);
  }//end constructor()
  //
  /**
   * startComms
   */
  public void startComms()
  {
    // A CommServer is created only when no applet client is set; otherwise commServer stays as it
    // was, possibly null.
    if(SSConstants.APPLET_CLIENT == null)
    {
      try
      {
        if(portNumber==-1)
        {
          commServer    = new CommServer(hostName, SSConstants.SERVER_DEFAULT_PORT, this, true/*try to connect*/);
        }
        else
        {
          commServer    = new CommServer(hostName, portNumber,      this, true/*try to connect*/);
        }
        // Registers this manager so commsReady is called once the first echo reply arrives.
        commServer.addCommsReadyListener(this);
      }
      catch(ConnectException ce)
      {
        // The connection failure is only printed, and commServer keeps its earlier value, possibly
        // null, which getCommServer then returns.
        ce.printStackTrace();
      }
    }
      //create but don't show
    if(logPanel==null)
    {
      // Built only once, so later startComms calls keep the panel bound to the first commServer.
      logPanel = new ServerLogPanel(commServer);
    }
  }//end startComms()
  //
  /**
   * getCommServer
   */
  public CommServer getCommServer()
  {
    return commServer;
  }//end getCommServer()
  //
  /**
   * Comms have been established and 1st Echo REPLY has been received from the server.
   */
  abstract public void commsReady(CommsReadyEvent event);
  //
  /**
   */
  public void setAboutBoxVisible(boolean visible)
  {
    // aboutbox is static and shared by every TaskManager. Without product_info the call does
    // nothing, including a request to hide.
    if(aboutbox == null) aboutbox = new AboutBox();
    if(product_info != null)
    {
      aboutbox.setInfos(product_info, oem_info);
      aboutbox.setVisible(visible);
    }
  }//end setAboutBoxVisible()
  //
  /**
   */
  public boolean isAboutBoxVisible()
  {
    if(aboutbox == null) return false;
    return aboutbox.isShowing();
  }//end isAboutBoxVisible()
  //
  /**
   */
  public static String getDateTimeString(long millis, String string_format)
  {
    // Any failure, such as a bad pattern, falls through to the text of label 206.
    try
    {
      if(system_settings == null)
      {

      }
        //format in GMT, the offset is applied manually below
      TimeZone tz   = TimeZone.getTimeZone("GMT");
      DateFormat         dfmt = new SimpleDateFormat(string_format);
      int                sec  = GMT_OFFSET_SEC;
      dfmt.setTimeZone(tz);
      Date dt = null;
      if(sec!=0)
      {
            // The offset is added to the instant and formatted as GMT. For example, millis plus
            // 3600*1000 prints the wall time of GMT+1.
            dt   = new Date(millis + (sec*1000));
      }
      else
      {
            dt   = new Date(millis);
      }
      return dfmt.format(dt);
    }
    catch(Exception xx)
    {
    }
    return LabelKit.getLabel(206);
  }//end getDateTimeString()
  // 
  /**
 * @param user_app
 */
private final void checkAppName(UserApp user_app)//check for duplicates
  {
    // Uses a prefix match so names that already carry "#n" or " - type" suffixes still count. Any
    // longer name starting with the same text also counts.
    int duplicates = 0;
    //
    for(int i=0; i<this.size(); i++)
    {
      UserApp x = (UserApp)this.elementAt(i);
      if(x.getAppName().startsWith(user_app.getAppName()))
      {
        duplicates++;
      }
    }
    if(duplicates > 0)
    {//alter name to be unique
      // With two matching apps, "Viewer" becomes "Viewer#2": the new app is not in the list yet.
      user_app.setAppName(user_app.getAppName() + "#" + (duplicates + 1));
    }
    //now append the product name 
    if(product_info != null)//SSPRODUCTINFO
    {//this info comes from the server !!
      if(product_info.producttype!=null)
      {
        user_app.setAppName(user_app.getAppName() + " - " + product_info.producttype);
      }
    }
    //re-title frame (if any)
    if(user_app.getUserAppVessel() != null)
    {
      if(user_app.getUserAppVessel().getContentFrame() != null)
      {
          // The frame takes the final name, including the product suffix.
          user_app.getUserAppVessel().getContentFrame().setTitle(user_app.getAppName());
      }
    }
  }//end checkAppName()
  //
  /**
   * @param user_app 
   */
  public int addUserApp(UserApp user_app)//just add existing, don't do vessel + user app creation
  {
    if(user_app != null)
    {
      	// Renamed before adding, so the app does not count itself as a duplicate.
      	checkAppName(user_app);
      	this.addElement(user_app);
      	this.updateDisplay();
      	// Returns 0 when added and -1 for a null app.
      	return 0;
    }
    return -1;
  }//end addUserApp()
  //
  /**
   * @param user_app_type User app type
   * @param vessel_type vessel type
   */
  public UserApp addUserApp(final int user_app_type, final int vessel_type)
  {
    UserApp       ua      = null;
    // Both are created before any null check. If the vessel is null, the new user app is dropped
    // and null is returned.
    UserAppVessel vessel  = PopApp.createUserAppVessel(vessel_type);
    UserApp       user_app= PopApp.createUserApp(user_app_type, this);
    //
    if(vessel!=null)//vessel CAN be null before any vessels are added
    {
            vessel.setWindowManager(getWindowManager());
      if(user_app!=null)
      {
        checkAppName(user_app);
        // Bound after renaming.
        user_app.setUserAppVessel(vessel);//bind
           this.addElement(user_app);
           this.updateDisplay();
            ua  = user_app;
      }
    }
    return ua;
  }//end addUserApp()
  //
  /**
   * @param user_app 
   */
  public boolean removeUserApp(UserApp user_app)
  {
    // Removes only the first element equal to user_app; updateDisplay runs only if one was
    // removed.
    boolean gone = this.removeElement(user_app);
    if(gone)
    {
      this.updateDisplay();
    }
    return gone;
  }//end removeUserApp()
  //
 /**
    * Re-registers this task manager with all the apps it is handling, 
     * re-titling their frames with the current remote server name and re-initialising them.
  */
  public void refreshAllApps()
  {
    //need to get this holder/remote server name
    String holderServerName = commServer.getRemoteAddress().getHostName();
    // Keeps only the first label of the host name, so "host.domain" becomes "host".
    int    ix               = holderServerName.indexOf(ASCII_DOT);
    //
    if(ix>0) holderServerName = holderServerName.substring(0, ix);
    //
    for(int i=0; i<this.size(); i++)
    {
      // Each non-null app must have a vessel with a content frame at this point, or this loop
      // throws.
      UserApp u = (UserApp)this.elementAt(i);
      if(u!=null)
      {
        //..adjust the title string !
        Frame   frame   = u.getUserAppVessel().getContentFrame();
        String  title   = frame.getTitle();
                // Rewrites "name@oldhost" as "name@newhost". Titles with no '@', or with '@'
                // first, are left unchanged.
                ix      = title.indexOf(ASCII_AT);
        if(ix>0)
        {
          String caption  = title.substring(0, ix+1);
          frame.setTitle(caption + holderServerName);
        }
        // Re-registers and re-initialises after the title change.
        u.setTaskManager(this);
        u.initialise();
      }//if
    }//for
  }//end refreshAllApps()
  //
 /**
    */
  public void kill(UserApp user_app)
  {
    if(user_app!=null)
    {
      boolean was_removed = this.removeUserApp(user_app);
      if(was_removed) 
      {
        // Notified only after removal, so the app is no longer listed when it handles the event.
        TamperAppEvent event = new TamperAppEvent(this, TamperAppEvent.QUIT, null);
              user_app.appTampered(event);
      }
      else
      {
        // An unregistered app is only logged; no event is sent.
        System.err.println(""+ this.getClass() + " ** Error:: >" + user_app.getAppName() + "< is not registered with this task manager");
      }
    }
  }//end kill()
  //
  /**
 * @param type
 */
protected void killAll(final int type)
  {
    // Iterates downwards because kill removes elements. Going upwards would skip the element that
    // shifts into the removed slot.
    for(int i=(this.size() - 1); i>=0; i--)
    {
      UserApp ua = (UserApp)this.elementAt(i);
      if(ua.getType() == type)
      {
        this.kill(ua);
      }
    }
  }//end killAll(type)
  //
 /**
    */
  protected void killAll()
  {
    // Size is read once and walked downwards, so each removal leaves lower indices valid.
    final int ms  = this.size();//freeze it
    if(ms>0)
    {
        Vector tmp    = new Vector(ms);
        for(int i=(ms - 1); i>=0; i--)
        {
        UserApp ua    = (UserApp)this.elementAt(i);
                kill(ua);
      }
    }
  }//end killAll()
  //
 /**
    */
  public abstract void updateDisplay();
  //
  /**
   */
  public static Properties getClientProperties()
  {
      // Returns null until getClientProperty, setClientProperty or loadClientProperties has run.
      return CLIENT_PROPS;
  }//end getClientProperties()
  //
  /**
   */
  public static String getClientProperty(String property)
  {
    // Lazy load on first use.
    if(CLIENT_PROPS == null) loadClientProperties();
    if(property != null)
    {
        return CLIENT_PROPS.getProperty(property);
    }
    else
    {
        return null;
    }
  }//end getClientProperty()
  //
  /**
   */
  public static Object setClientProperty(String property, String value)
  {
    if(CLIENT_PROPS == null) loadClientProperties();
    // A null key or value is ignored and null is returned, since Properties rejects nulls.
    if(property != null && value != null)
    {
        // Returns the previous value for the key, or null. Only memory changes;
        // saveClientProperties writes the file.
        return CLIENT_PROPS.put(property, value);
    }
    else
    {
        return null;
    }
  }//end setClientProperty()
  //
  /**
   */
  public static boolean getClientBoolean(String property)
  {
    String sval = getClientProperty(property);
    if(sval     == null)                   return false;
    // Case-insensitive; a missing key or any other text gives false.
    if(sval.equalsIgnoreCase("true"))      return true;
    //
    return false;
  }//end getClientBoolean()
  //
  /**
   */
  public static Object setClientBoolean(String property, boolean value)
  {
    String val =  (value? "true" : "false");
    return setClientProperty(property, val);
  }//end setClientBoolean()
  //
  /**
   */
  protected static void loadClientProperties()
  {
    if(CLIENT_PROPS == null)
    {
        // Assigned before loading, so a missing or unreadable file leaves an empty (or partly
        // loaded) set that is never reloaded.
        CLIENT_PROPS = new Properties();
      try
            {
              FileInputStream fis = new FileInputStream(CLIENT_PROPS_FILENAME);
                              CLIENT_PROPS.load(fis);
                              fis.close();
                              fis = null;
            }
            catch(FileNotFoundException fnfe)
            {
            }
            catch(IOException ioe)
            {
                System.err.println("TaskManager.loadClientProperties() failed to load " + CLIENT_PROPS_FILENAME);
            }
    }//if
  }//end loadClientProperties()
  //
  private final static Class classForName(String name)
        {
                try
                {
            return Class.forName(name);
                }
                 catch(ClassNotFoundException cnfe)
                 {
                     // A missing core class is reported as an Error, not a checked exception.
                     throw new NoClassDefFoundError(cnfe.getMessage());
                 }
        }
  /**
   * Lazily cached Class objects used by the reflective lookup below.
   */
  private static Class CLASS_1 = null;
  private static Class CLASS_2 = null;
  private static Class CLASS_3 = null;
  //
  /**
   * JVM independent: uses Properties.store() when available, otherwise save().
   */
  protected static void saveClientProperties()
  {
    if (CLIENT_PROPS != null)
    {
      try
      {
        // Opening the stream truncates the existing file before anything is written.
        FileOutputStream fos  = new FileOutputStream(CLIENT_PROPS_FILENAME);
        //
        boolean       is_store = false;
        java.lang.reflect.Method method;
        try
              {
                    // Looks for Properties.store(OutputStream, String) by reflection and falls
                    // back to save() where it does not exist.
                    Class pclass  = (CLASS_1 != null)? CLASS_1 : (CLASS_1 = classForName("java.io.OutputStream")); 
                    Class sclass  = (CLASS_2 != null)? CLASS_2 : (CLASS_2 = classForName("java.lang.String"));
                    //
          method    = ((CLASS_3 != null)? CLASS_3 : (CLASS_3 = classForName("java.util.Properties"))).getMethod("store", new Class[]{pclass, sclass});
          //
              is_store= method != null;
              } 
              catch(NoSuchMethodException e) { }
          catch(SecurityException e)     { }
                catch(IllegalArgumentException e) { }
            //
      if (is_store)
      {
        method = null;
        CLIENT_PROPS.store(fos, "Serendipity Client settings");
      }
      else
      {
        CLIENT_PROPS.save(fos,  "Serendipity Client settings");
      }
      //
        fos.close();
        fos = null;
      }
      catch(IOException ioe)
      {
        System.err.println("TaskManager.saveClientProperties() failed to save properties into " + CLIENT_PROPS_FILENAME);
      }
    }//if
  }//end saveClientProperties()
  //
  /**
   * Save the desktop to the database as a new entry or overlay on to the current one.
   */
  protected void saveDesktop()
  {
    // commServer must be non-null here.
    if(commServer.isServerUp())
    {
      if(getRootPopApp() != null)
      {
        setMessage(MessageKit.getMessage(11112) + "..");
        SSKEY_ELEMENT sskey                 = null;
        Vector        pop_user_apps         = new Vector(this.size());
          //
        CommClient    comms_client          = new CommClient(commServer);
        CallbackInfo  callbackinfo          = new CallbackInfo();
        // The last non-null entry's key wins. The same type value 1 is used when writing below.
        comms_client.getXenoLists(1, callbackinfo);
          //
        if(CallbackInfo.checkResponse(callbackinfo, false, null) == null)
        {
          pop_user_apps = callbackinfo.getCallbackData();
          for(int i=0; i<pop_user_apps.size(); i++)
          {
             DATAINFO info = (DATAINFO)pop_user_apps.elementAt(i);
             if(info != null)
             {
                sskey = info.db_sskey;
             }
          }//for
        }//if 
        //
        pop_user_apps.removeAllElements();
        pop_user_apps.addElement(getRootPopApp());
        if(logPanel.isVisible())
        {
          pop_user_apps.addElement(logPanel.getPopApp());
        }
        for(int i=0; i<this.size(); i++)
        {
          UserApp tsk = ((UserApp)this.elementAt(i));
          pop_user_apps.addElement(tsk.getPopApp());
        }
          //
        callbackinfo.resetPairs();
          //construct
        if(sskey!=null)
        {
          comms_client.putXenoItems(sskey, 1, pop_user_apps, callbackinfo);
          if(CallbackInfo.checkResponse(callbackinfo, true, null) == null)//just reports errors on failure
          {
              setMessage(MessageKit.getMessage(11113));
          }
          else
          {
            setMessage(MessageKit.getMessage(11114));
          }
        }
        else
        {
          comms_client.putNewXenoList("java", 1, pop_user_apps, callbackinfo);
          if(CallbackInfo.checkResponse(callbackinfo, true, null) == null)//suppress info messages
          {
              setMessage(MessageKit.getMessage(111015));
          }
          else
          {
            setMessage(MessageKit.getMessage(111016));
          }
        }
      }
    }
  }//end saveDesktop()
  //
  /**
   */
  public void restoreDesktop(boolean update_state)
  {
    if(commServer.isServerUp())
    {
      setMessage("Restoring desk..");
      SSKEY_ELEMENT sskey           = null;
          //
      CommClient    comms_client    = new CommClient(commServer);
      CallbackInfo  callbackinfo    = new CallbackInfo();
        comms_client.getXenoLists(1, callbackinfo);
        //
      if(CallbackInfo.checkResponse(callbackinfo, false, null) == null)
      {
            Vector result= callbackinfo.getCallbackData();
            for(int i=0; i<result.size(); i++)
            {
              DATAINFO info = (DATAINFO)result.elementAt(i);
              if(info != null)
              {
                sskey = info.db_sskey;
              }
            }//for
      }//if error
        //
      if(sskey != null)
      {
        callbackinfo.resetPairs();
          //now get the items to populate the desktop from
        comms_client.getXenoItems(sskey, callbackinfo);
        if(CallbackInfo.checkResponse(callbackinfo, false, null) == null)
        {
          // Existing apps are destroyed only after the items were fetched without error, so a
          // failed fetch leaves the desk as it is.
          killAll();//destroy old applications and restart from the specification a la restore.
          Vector pop_example_applications = callbackinfo.getCallbackData();
          popApplications(pop_example_applications);
          // popApplications adds apps without refreshing the display.
          updateDisplay();
        } 
        else
        {
          setMessage(MessageKit.getMessage(11118));
        }
      }//if
      else
      {
        setMessage(MessageKit.getMessage(11119));
      }
      //
    }//if
  }//end restoreDesktop()
  //
  private final void popApplications(Vector pop_example_applications)
  {
    if(pop_example_applications != null)
    {
      //recreates the popapp entries retrieved from the database in this taskmanager
        for(int i=0; i<pop_example_applications.size(); i++)
        {
          PopApp pa = (PopApp)pop_example_applications.elementAt(i);
          if(pa!=null)
          {
            // Type 0 restores the root frame and 100 the log panel. Any other type is restored
            // only if oem_info lists it, so oem_info must be non-null.
            if(pa.apptype == /*main desktop*/0)
            {
              getRootFrame().setBounds(pa.getBounds());
              getRootFrame().validate();
            }
            else
            {
              if(pa.apptype == /*log panel*/100)
              {
                logPanel.setBounds(pa.getBounds());
                logPanel.setVisible(true);
                logPanel.validate();
              }
              else
              {
                if(oem_info.hasApp(pa.apptype))
                {
                UserApp ua = pa.popUserApp(this);
                if(ua!=null)
                {
                  // Named before adding, as in addUserApp.
                  checkAppName(ua);
                  this.addElement(ua);
                }
              }//if
            }//if-else
          }//if-else
        }//if
      }//for
   }//if
  }//end popApplications()
  //
  /**
   */
  public void expire()
  {
    // Called by the Timer after GC_TIMEOUT. Marking done lets the next requestGC start a fresh
    // timer.
    System.gc();
    gc_timer_done  = true;
  }//end expire()
  //
  /**
   * 
   */
  public synchronized void requestGC()
  {
    // Requests during a pending timeout are ignored, so at most one gc runs per window.
    if(gc_timer == null)
    {
      gc_timer_done = false;
      gc_timer      = new Timer(this, GC_TIMEOUT);
      gc_timer.start();
         //
    }
    else
    {
      if(gc_timer_done)
      {
          //reset an old timer
        gc_timer_done = false;
        gc_timer.stop_timing();
        gc_timer = null;
        gc_timer = new Timer(this, GC_TIMEOUT);//forget re-use, just gc() it
        gc_timer.start();
      }
      else
      {
        //already in gc timeout mode, ignore
      }
    }//if
  }//end requestGC()
  //
  /**
   * @return winMan
   */
  public WindowManager getWindowManager()
  {
    return winMan;
  }//end getWindowManager()
  //
  /**
   * 
   */
  public DNDManager getDNDManager()
  {
    // Created once and bound to this manager's window manager.
    if(dman == null)
    {
      dman = new DNDManager();
      dman.setWindowManager(getWindowManager());
    }
    return dman;
  }//end getDNDManager()
  //
  /**
   * @return Frame
   */
  public abstract Frame getRootFrame();
  //
  /**
   * @return PopApp
   */
  public abstract PopApp getRootPopApp();
  //
  /**
   * Applet/WebStart ctor
   * <br><b>concrete</b>
   * @param name_or_and_ip purely for passing to CommServer to see if connect-able
   * @param isApplet applet client flag
   */
public TaskManager(String name_or_and_ip, boolean isApplet) throws ConnectException
    {
      // Port -1 makes startComms use 9100.
      constructor(name_or_and_ip, -1, isApplet);
    }//end ctor
//
/**
 * Application ctor with <service|system> port
<br>concrete
   * @param name_or_and_ip purely for passing to CommServer to see if connect-able
   * @param port service_or_system port to try to connect to
   * @param isApplet applet client flag
 */
public TaskManager(String name_or_and_ip, int port, boolean isApplet) throws ConnectException
    {
	      constructor(name_or_and_ip, port, isApplet);
    }//end ctor
//
/**
 * Application ctor with given port
 * <br><b>concrete</b>
 */
public TaskManager(String name_or_and_ip, int port) throws ConnectException
    {
	      constructor(name_or_and_ip, port, true);
  }//end ctor
//
/**
 * Application ctor, use default "service"
 * <br><b>concrete</b>
 */
public TaskManager(String name_or_and_ip) throws ConnectException
    {
	      constructor(name_or_and_ip, -1, true);
  }//end ctor
  //
}//end class
