/*
 * Records where and how one user application window is placed, and converts between integer codes
 * and the concrete UserApp and UserAppVessel classes. toContent writes the app code, vessel code
 * and bounds as six space-separated integers, and parseContent reads them back in the same order,
 * so the two must change together. popUserApp uses createUserAppVessel and createUserApp to
 * rebuild a window from a parsed record. getAppType and getVesselType map live objects back to
 * codes for saving. The app and vessel codes also index the E_PopApp label group used by the name
 * lookups.
 */
package ss.apps;

import java.awt.Rectangle;
import java.util.StringTokenizer;

import ss.apps.calibration.Densitometer;
import ss.apps.calibration.Lineariser;
import ss.apps.calibration.PaperProfileModifier;
import ss.apps.calibration.PaperProfiler;
import ss.apps.configuration.ControlPanel;
import ss.apps.dbmanagement.DBManager;
import ss.apps.genipoll.GenipollEditor;
import ss.apps.gradation.GradationEditor;
import ss.apps.icctweaker.ICCTweakEditor;
import ss.apps.imposition.SignatureEditor;
import ss.apps.jobmanagement.QueueManager;
import ss.apps.jobmanagement.RipMonitor;
import ss.apps.previewer.Previewer;
import ss.apps.swatches.ReplaceEditor;
import ss.apps.swatches.SwatchEditor;
import ss.apps.thumbnail.Thumbnail;
import ss.apps.utilities.PrintGallery;
import ss.apps.utilities.Status;
import ss.awt.SingleAppContainer;
import ss.basis.SSConstants;
import ss.data.XenoContent;
import ss.guikits.EnumKit;

/**
 * This class provides functions for the TaskManager to
 * generate apps from stored app type and placement information.
 * <br><br>
 * This class implements the XenoContent interface which
 * allows it to store itself as a content string.
 *
 */

public class PopApp implements XenoContent {
    /**
     * Vessel codes share EnumKit's E_PopApp label group with the app codes below and with
     * MYSTERY_APP, so all these values must stay distinct.
     */
    public static final int VESSEL_SINGLEAPP=2000, VESSEL_MYSTERY=3000;

    /**
     * App codes are the first token of the content string and the switch keys of createUserApp.
     * LAUNCHPAD, SYSTEMSETUP and DROPBAR have no case there, and 5 is not assigned.
     */
    public static final int LAUNCHPAD=0,
                            QUEUEMANAGER=1,
	                        RIPMONITOR=2,
	                        CONTROLPANEL=3,
                            SWATCHEDITOR=4,
                            GRADATIONEDITOR=6,
                            PREVIEWER=7,
                            SYSTEMSETUP=8,
                            THUMBNAIL=9,
                            DROPBAR=10,
                            REPLACEEDITOR=11,
			    PRINTGALLERY=12,
			    STATUS=13,
			    SIGNATUREEDITOR=14,
                            GENIPOLLEDITOR=15,
                            DBMANAGER=16,
                            ICCTWEAKEDITOR=17,
                            PAPERPROFILER=18,
                            LINEARISER=19,
                            PAPERPROFILEMODIFIER=20,
                            DENSITOMETER=21;

    public static final int UTIL_SERVERLOG = 100;
    /**
     * Returned by getAppType, and used as the label key by getAppName, for null or unrecognised
     * apps; it has no case in createUserApp.
     */
    public static final int MYSTERY_APP=1000;

    // Attributes
    public int apptype = QUEUEMANAGER;
    /**
     * These defaults remain for any field that parseContent finds no token for.
     */
    public int x = 0, y = 0, width = 200, height = 300;
    /**
     * aspect, userapplook and flags are not written by toContent, so they do not survive a save
     * and restore.
     */
    public double aspect = 1.3333;
    public String userapplook;
    public int vesseltype = VESSEL_SINGLEAPP;
    public int flags;

    public int getType() {
        // XenoContent type code of a PopApp
        return 1;
    }

    /**
     * Restore the instance information from a String
     * produced by toContent().
     */
    public void parseContent(String s) {
        if (s != null) {
            // Tokens are read in the fixed order apptype, vesseltype, x, y, width, height, and
            // missing trailing tokens leave the current values. For example, "7 2000 10 20 400
            // 300" yields a PREVIEWER in a single-app vessel at (10, 20), 400 by 300.
            StringTokenizer st = new StringTokenizer(s, " ");
            // A malformed token ends parsing at that point. Fields before it keep their parsed
            // values, the rest keep their previous ones, and no error is reported.
            try {
                if (st.hasMoreTokens())
                    apptype = Integer.parseInt(st.nextToken().trim());
                if (st.hasMoreTokens())
                    vesseltype = Integer.parseInt(st.nextToken().trim());
                if (st.hasMoreTokens())
                    x = Integer.parseInt(st.nextToken().trim());
                if (st.hasMoreTokens())
                    y = Integer.parseInt(st.nextToken().trim());
                if (st.hasMoreTokens())
                    width = Integer.parseInt(st.nextToken().trim());
                if (st.hasMoreTokens())
                    height = Integer.parseInt(st.nextToken().trim());
            } catch (NumberFormatException nfex) {};
        };
    };

    /**
     * Store important instance information as a String parseable
     * by parseContent().
     */
    public String toContent() {
        // Negative x or y are written as they are and are only corrected later by getBounds.
        return ""+apptype+" "+vesseltype+" "+x+" "+y+" "+width+" "+height;
    };

    /**
     * Negative coordinates are clamped to BIG_GAP and written back into x and y, so the record
     * itself is corrected, not just the returned Rectangle; width and height are not checked.
     */
    public Rectangle getBounds() {
        if (x < 0) x = SSConstants.BIG_GAP;
        if (y < 0) y = SSConstants.BIG_GAP;
        return new Rectangle(x, y, width, height);
    };

    /**
     * This method generates a new UserApp instance with this PopApp's
     * settings: apptype to determine the type of app, and vesseltype
     * to determine the type of vessel which can manage this app.
     */
    public UserApp popUserApp(TaskManager task_manager) {
        // LAUNCHPAD and a missing manager yield null before any window is built.
        if (apptype == LAUNCHPAD) return null;
        if (task_manager == null) return null;
        // Only VESSEL_SINGLEAPP produces a vessel, and createUserApp returns null for codes
        // without a case. This path therefore needs both codes to be buildable before setBounds
        // and setUserAppVessel are called on the results.
        UserAppVessel uav = PopApp.createUserAppVessel(vesseltype);
        uav.setBounds(new Rectangle(getBounds()));
        // Assemble user app
        UserApp ua = PopApp.createUserApp(apptype, task_manager);
        ua.setUserAppVessel(uav);
        return ua;
    };


    /**
     * Get label describing this application type.
     */
    public static String getAppName(int aid) {
     // Looks aid up directly in E_PopApp, so passing a vessel code returns the vessel label.
     return EnumKit.getLabel(EnumKit.E_PopApp, aid);
    };

    public static String getAppName(UserApp ua) {
      if (ua != null) {
       // The first matching instanceof wins, so checks for supertypes must stay below those for
       // their subtypes. The PaperProfiler test excludes PaperProfileModifier, so a modifier that
       // is also a PaperProfiler reaches its own label further down.
       if (ua instanceof QueueManager)
            return EnumKit.getLabel(EnumKit.E_PopApp, QUEUEMANAGER);
       else if (ua instanceof RipMonitor)
            return EnumKit.getLabel(EnumKit.E_PopApp, RIPMONITOR);
       else if (ua instanceof ControlPanel)
            return EnumKit.getLabel(EnumKit.E_PopApp, CONTROLPANEL);
       else if (ua instanceof SwatchEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, SWATCHEDITOR);
       else if (ua instanceof GradationEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, GRADATIONEDITOR);
       else if (ua instanceof Previewer)
            return EnumKit.getLabel(EnumKit.E_PopApp, PREVIEWER);
       else if (ua instanceof Thumbnail)
            return EnumKit.getLabel(EnumKit.E_PopApp, THUMBNAIL);
       else if (ua instanceof ReplaceEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, REPLACEEDITOR);
       else if (ua instanceof PrintGallery)
            return EnumKit.getLabel(EnumKit.E_PopApp, PRINTGALLERY);
	    else if (ua instanceof Status)
            return EnumKit.getLabel(EnumKit.E_PopApp, STATUS);
	    else if (ua instanceof SignatureEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, SIGNATUREEDITOR);
        else if (ua instanceof GenipollEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, GENIPOLLEDITOR);
        else if (ua instanceof DBManager)
            return EnumKit.getLabel(EnumKit.E_PopApp, DBMANAGER);
        else if (ua instanceof ICCTweakEditor)
            return EnumKit.getLabel(EnumKit.E_PopApp, ICCTWEAKEDITOR);
        else if (ua instanceof PaperProfiler && !(ua instanceof PaperProfileModifier))
            return EnumKit.getLabel(EnumKit.E_PopApp, PAPERPROFILER);
        else if (ua instanceof Lineariser)
            return EnumKit.getLabel(EnumKit.E_PopApp, LINEARISER);
        else if (ua instanceof PaperProfileModifier)
            return EnumKit.getLabel(EnumKit.E_PopApp, PAPERPROFILEMODIFIER);
        else if (ua instanceof Densitometer)
            return EnumKit.getLabel(EnumKit.E_PopApp, DENSITOMETER);
        else return EnumKit.getLabel(EnumKit.E_PopApp, MYSTERY_APP);
      } else {
            return EnumKit.getLabel(EnumKit.E_PopApp, MYSTERY_APP);
      }
    };


    public static int getAppType(UserApp ua) {
      if (ua != null) {
       // Mirrors getAppName branch for branch and returns the code that createUserApp turns back
       // into the same class. When an app type is added, both chains must be updated together with
       // createUserApp.
       if (ua instanceof QueueManager)
            return QUEUEMANAGER;
       else if (ua instanceof RipMonitor)
            return RIPMONITOR;
       else if (ua instanceof ControlPanel)
            return CONTROLPANEL;
       else if (ua instanceof SwatchEditor)
            return SWATCHEDITOR;
       else if (ua instanceof GradationEditor)
            return GRADATIONEDITOR;
       else if (ua instanceof Previewer)
            return PREVIEWER;
       else if (ua instanceof Thumbnail)
            return THUMBNAIL;
       else if (ua instanceof ReplaceEditor)
            return REPLACEEDITOR;
       else if (ua instanceof PrintGallery)
            return PRINTGALLERY;
        else if (ua instanceof Status)
            return STATUS;
        else if (ua instanceof SignatureEditor)
            return SIGNATUREEDITOR;
        else if (ua instanceof GenipollEditor)
            return GENIPOLLEDITOR;
        else if (ua instanceof DBManager)
            return DBMANAGER;
        else if (ua instanceof ICCTweakEditor)
            return ICCTWEAKEDITOR;
        else if (ua instanceof PaperProfiler && !(ua instanceof PaperProfileModifier))
            return PAPERPROFILER;
        else if (ua instanceof Lineariser)
            return LINEARISER;
        else if (ua instanceof PaperProfileModifier)
            return PAPERPROFILEMODIFIER;
        else if (ua instanceof Densitometer)
            return DENSITOMETER;
        else return MYSTERY_APP;
       } else {
            return MYSTERY_APP;
       }
     };


    /**
     * Static convenience function which creates new UserApps
     * based on an integer.
     */
    public static UserApp createUserApp(int app_type, TaskManager tmanager) {
        UserApp ua = null;
        // Codes without a case, including LAUNCHPAD, SYSTEMSETUP, DROPBAR and MYSTERY_APP, leave
        // ua null.
        switch(app_type) {
        case QUEUEMANAGER:  ua = new QueueManager(tmanager); break;
        case RIPMONITOR:  ua = new RipMonitor(tmanager); break;
        case CONTROLPANEL:  ua = new ControlPanel(tmanager); break;
        case SWATCHEDITOR:  ua = new SwatchEditor(tmanager); break;
        case GRADATIONEDITOR:  ua = new GradationEditor(tmanager); break;
        case PREVIEWER:  ua = new Previewer(tmanager); break;
        case THUMBNAIL:  ua = new Thumbnail(tmanager); break;
        case REPLACEEDITOR:  ua = new ReplaceEditor(tmanager); break;
	case PRINTGALLERY:  ua = new PrintGallery(tmanager); break;
	    case STATUS:  ua = new Status(tmanager); break;
	case SIGNATUREEDITOR: ua = new SignatureEditor(tmanager); break;
        case GENIPOLLEDITOR: ua = new GenipollEditor(tmanager); break;
        case DBMANAGER: ua = new DBManager(tmanager); break;
        case ICCTWEAKEDITOR: ua = new ICCTweakEditor(tmanager); break;
        case PAPERPROFILER: ua = new PaperProfiler(tmanager); break;
        case PAPERPROFILEMODIFIER: ua = new PaperProfileModifier(tmanager); break;
        case LINEARISER: ua = new Lineariser(tmanager); break;
        case DENSITOMETER: ua = new Densitometer(tmanager); break;
};
        return ua;
    };

    /**
     * Reads the same E_PopApp group as getAppName(int), so vessel codes and app codes resolve
     * against one table.
     */
    public static String getVesselName(int type) {
     return EnumKit.getLabel(EnumKit.E_PopApp, type);
    };

    /**
     * Get label describing this vessel type.
     */
    public static String getVesselName(UserAppVessel uav) {
      if (uav != null) {
       // Only SingleAppContainer is recognised; every other vessel, and null, reports
       // VESSEL_MYSTERY.
       if (uav instanceof SingleAppContainer)
          return EnumKit.getLabel(EnumKit.E_PopApp, VESSEL_SINGLEAPP);
       else
          return EnumKit.getLabel(EnumKit.E_PopApp, VESSEL_MYSTERY);
      } else {
            return EnumKit.getLabel(EnumKit.E_PopApp, VESSEL_MYSTERY);
      }
    };


    public static int getVesselType(UserAppVessel uav) {
      if (uav != null) {
       // Inverse of createUserAppVessel for the one vessel type it builds.
       if (uav instanceof SingleAppContainer)
            return VESSEL_SINGLEAPP;
       else
            return VESSEL_MYSTERY;
      } else {
            return VESSEL_MYSTERY;
      }
    };

    /**
     * Static convenience function which creates new UserAppVessels
     * based on an integer.
     */
    public static UserAppVessel createUserAppVessel(int vessel_index) {
        UserAppVessel ua = null;
        // VESSEL_MYSTERY and any other code return null.
        switch(vessel_index) {
        case VESSEL_SINGLEAPP:  ua = new SingleAppContainer(); break;
        };
        return ua;
    };

    
};
