package ss.apps;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import ss.awt.BPanel;
import ss.awt.FlipPanel;
import ss.basis.SSConstants;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.dnd.DNDManager;
import ss.guikits.ActionKit;

//::::::::::::::::::::::::::::::::
/**
 * Description:  Interface for user component panels
 */
public abstract class UserAppComponent extends FlipPanel
{
  private          UserApp  uapp;
  private          BPanel   genericok_wiz_panel    = null;
  private          int      lock_counter           = 0;
  //
  /**
   */
  protected void setUserApp(UserApp user_app)
  {
    this.uapp = user_app;
  }//end setUserApp()
  //
  /**
   * @return UserApp
   */
  public UserApp getUserApp()
  {
    return uapp;//up
  }//end getUserApp()
  //
  /**
   * @return CommServer
   */
  public CommServer getComms()
  {
    // uapp is null until setUserApp is called, so this and getCommClient need it set first.
    return uapp.getComms();
  }//end getComms()
  //
  /**
   */
  public CommClient getCommClient()
  {
    return uapp.getCommClient();
  }//end getCommClient()
  //
  /**
   * For components to use
   */
  public synchronized Component get_GenericOK_Wizard(ActionListener buttons_al)
  {
    // Built once and cached. Later calls return the same panel and ignore their buttons_al, so
    // only the first listener is attached.
    if(genericok_wiz_panel == null)
    {
      // One row of three cells; the empty canvases centre the single button.
      genericok_wiz_panel = new BPanel(new GridLayout(1, 3, SSConstants.BIG_GAP, SSConstants.BIG_GAP));
          genericok_wiz_panel.add(new Canvas());
          genericok_wiz_panel.add(ActionKit.createButton(1103, buttons_al));
          genericok_wiz_panel.add(new Canvas());
    }
    return genericok_wiz_panel;
  }//end get_GenericOK_Wizard()
  //
  /**
   * 
   */
  public void dispose()
  {
    System.err.println(""+ getClass() +" -- you have not overidden the dispose() method in this subclass");
  }//d
  //
  /**
 * @param dman
 */
abstract public void setDNDManager(DNDManager dman);
  //
/**
 * @param lk
 */
abstract public void setUserAppLook(UserAppLook lk);
  //
/**
 * intercept initialisation
 */
public abstract void initialise();//UserAppComponent
//
/**
 * Signals that an update has started or finished; keeps a lock counter
 * and passes the lock state on to the user app.
 * @param update <b>true</b> ==> set it, <b>false</b> ==> unset it
 */
public void setUpdating(boolean update)
{
  if(update)
  {
      this.lock_counter++;
  }
  else
  {
      this.lock_counter--;
  }
 
	// Clamped so extra "false" calls cannot push the count below zero.
	this.lock_counter  = (lock_counter<0? 0 : lock_counter);
	// setLock receives this call's flag. UserApp counts its locks, so each "true" is undone by one
	// "false" and the app stays locked while isUpdating is true.
	getUserApp().setLock(update);
}//end setUpdating()
  //
  /**
 * @return updating
 */
public boolean isUpdating()
{
    return lock_counter != 0;
}//end isUpdating()
  //
  /**
   * ctor
   * <br><b>concrete</b>
   * @param sides_enabled
   */
  public UserAppComponent(int sides_enabled)
  {
    super(sides_enabled);
  }//end ctor
  //
}//end class UserAppComponent
