package ss.apps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

//:
/**
 * Title:       UserAppLook
 * <BR>Description: Definition of an application Look & Feel.
 */
public class UserAppLook
{
  /**
   * Every colour starts null and nothing here assigns one; each must be set before use.
   */
  public    Color       toolBarPanelColor;
  public    Color       toolBarComponentBGColor;
  public    Color       toolBarComponentFGColor;
  public    Color       loaderPanelColor;
  public    Color       loaderComponentBGColor;
  public    Color       loaderComponentFGColor;
  public    Color       workAreaPanelColor;
  public    Color       workAreaComponentBGColor;
  public    Color       workAreaComponentFGColor;
  public    Color       preferencesPanelColor;
  public    Color       preferencesComponentBGColor;
  public    Color       preferencesComponentFGColor;
  //
  public    Font        headerFont;
  /**
   * The fonts are likewise null until assigned. recolour ignores both arguments unless overridden.
   */
  public    Font        bodyFont;
  public    Font        importantBodyFont;
  public    Font        menuFont;
  public    Font        menuItemFont;
  /**
   * Recolouring hook for subclasses; does nothing by default.
   * @param menuItem component to recolour
   */
  public void recolour(final Component menuItem, int which)
  {
    // no action
  }//end recolour()
  //
}//end class UserAppLook
