package ss.apps.thumbnail;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppVessel;
import ss.apps.event.TamperAppEvent;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.event.PreviewEvent;
import ss.comm.event.PreviewListener;
import ss.data.SSRGBIMAGE;
import ss.gfx.ImageProcessor;
import ss.gfx.SimpleSSRGBIMAGE;
import ss.guikits.ActionKit;
import ss.util.Timeable;
import ss.util.Timer;
import ss.util.ErrorBundle;

/**
 * This class implements the thumbnail window.
 *
 * It listens for preview events; if either the generation of a preview is
 * complete or if the preview is changed, it requests a thumb-nail of the
 * corresponding job from the comm client.
 *
 * After a 'done' thumb-nail has been shown for some time, the image is reset
 * to the thumb-nail dimension.
 *
 * It has a Quit button to dispose itself.
 */
public class Thumbnail extends UserApp implements Timeable, PreviewListener{
    
    /***********************************************
                  PRIVATE PARAMETERS
     ************************************************/

   /**  The initial thumb-nail image panel dimension
    */
    private static final Dimension INIT_DIM = new Dimension(200, 150);

   /** The duration of the showTimer duration      **/
    private static final long SHOWTIME = 10000;

  /** The previous dimension
    */
    private Dimension last_dim = INIT_DIM;

  /** The thumb-nail image component
   */
   private SimpleSSRGBIMAGE s_image = null;

  /** The quit button
   */
    private BButton quit_button = null;

   /** The ID of the current job being processed - if any
   */
    private int IMAGING_JOB_ID = 0;

  /** An image processor object for various image processing tasks
   */
    private ImageProcessor IPU = new ImageProcessor();
    
    /**
     * The ID of the job being thumb-nailed
     */
    private int job_id = 0;

    /**
     * This ss data flavour
     */
    private DataFlavor dflav = null;

    /**
     * The boolean flag that indicates whether the thumb-nail mode is
     * 'hearing' or not, i.e. whether it listens to preview events
     */
    private boolean hearing = true;

    /**
     * The timer object that times the showing of the thumbnail window
     */
    private Timer show_timer = null;

  /** A flag to indicate if the content frame is resizable
   */
    private boolean resizable_mode = false;

  /** The user action listener
   */
    private UserActionListener action_listener = new UserActionListener();

  /** The content panel
   */
    private Panel workAreaPane = null;

  /**
   * A CallbackInfo object for this app
   */
   private CallbackInfo CB_INFO = new CallbackInfo();

  /**
   * Lets only one fetch thread at a time use CB_INFO
   */
   private final Object fetch_lock = new Object();

    /**
     * Fetches a thumbnail on its own thread so the preview listener returns at once. A 'done'
     * thread asks for job_id; a 'looking' thread asks for IMAGING_JOB_ID.
     */
    public static class CommThread extends Thread {

      /**
       * The boolean flag that indicates if this thread is
       * thread with a done image, or promted (looking) image.
       */
        private boolean done = false;

      /**
       * A reference to the owning thumbnail app.
       */
      private final Thumbnail thumbnail;

        public void run() {
            synchronized (thumbnail.fetch_lock) {
              // One CallbackInfo serves every request from this app, so data left by the previous
              // request is cleared first.
              thumbnail.CB_INFO.resetPairs();
            
              boolean image_loaded = false;

            /**
             * Request the comm server to send the thumbnail
             */
              if (done)
                thumbnail.getCommClient()
                          .getThumbnail(thumbnail.job_id, thumbnail.CB_INFO);
              else
                thumbnail.getCommClient()
                          .getThumbnail(thumbnail.IMAGING_JOB_ID, thumbnail.CB_INFO);

              // A null message is taken as success; anything else sends job_id back to
              // IMAGING_JOB_ID.
              ErrorBundle m = CallbackInfo.checkResponse(thumbnail.CB_INFO, true, null);

              if (m == null) {
                   Vector result_vector = thumbnail.CB_INFO.getCallbackData();
                    
                    if (result_vector.size() > 0) {
                      SSRGBIMAGE ss_image = null;
                      ss_image = (SSRGBIMAGE)result_vector.firstElement();

                     /**
                      * Replace the image
                      */
                        if (ss_image != null) {
                            // job_id takes the id carried by the image itself, so the next 'done'
                            // request asks for that job.
                            thumbnail.job_id = ss_image.jobid;
                            thumbnail.s_image.setSSRGBIMAGE(ss_image); 
                            image_loaded = true;
                          }
                        ss_image = null;
                      }
                    result_vector.removeAllElements();
                    result_vector = null;
                }
              else
                thumbnail.job_id = thumbnail.IMAGING_JOB_ID;

              // Only a loaded 'done' image starts the show timer; 'looking' images never start it.
              if (image_loaded)
                    {
	                    if (done)
                      {
                          // Any pending timer is stopped first so only one expire is ever due, and
                          // each new 'done' image gets the full SHOWTIME again.
                          if (thumbnail.show_timer != null)
                          {
	                            thumbnail.show_timer.stop_timing();
	                            thumbnail.show_timer = null;
                          }
                        thumbnail.show_timer = new Timer(thumbnail, SHOWTIME);
                        thumbnail.show_timer.start();
                      }
                  }
            }
          }

        /**
         * b is the done flag. Minimum priority keeps the server round trip behind UI work.
         */
        public CommThread(Thumbnail thumbnail, boolean b) {
            this.thumbnail = thumbnail;
            setPriority(Thread.MIN_PRIORITY);
            done = b;
          }
    }

  /**
   * This is called by the show_timer when it times out.
   */
    public void expire() {
      /**
       * Set the main panel dimension back to the thumb-nail dimension
       */
        getLoader().showContent();
        // Runs once the show timer has run for SHOWTIME after a 'done' image arrived.
        s_image.setSSRGBIMAGE(SSConstants.THUMBNAIL_IMG_DIM);
      }


  /**
   * This function is called when there is a PreviewChanged or a PreviewDone
   * event .. so the image should either be a "looking" image or a "done" image.
   */
    public void previewChanged(PreviewEvent pe) {

      // Done is tested first, so an event that reports both is handled as a 'done' image. Each
      // event starts its own thread.
      if (pe.isPreviewDone()) {
        (new CommThread(this, true)).start();

      } else if (pe.isPreviewChanged()) {
        (new CommThread(this, false)).start();

      }
    }

    /**
     * initialise adds the listener just before calling this, so false ends with the listener
     * removed.
     */
    public void setHearing(boolean hearing_mode) {

      if (hearing_mode)
          addPreviewListener(this);
      else
        removePreviewListener(this);
    }

    public void appTampered(TamperAppEvent tape) {
        
      // Only type 7600 is passed on, with this app as the new source; every other type is dropped.
      switch (tape.getType()) {

     /**
      * Forward the event to the vessel with this app as source
      */
        case TamperAppEvent.QUIT:
        getUserAppVessel().processTamperAppEvent(new TamperAppEvent(this, TamperAppEvent.QUIT, null));
        break;
  
        default:
        break;
    }
  }

    public void initialise() {

      UserAppVessel uav = getUserAppVessel();
      
    /**
      * Set the user application presenting, if the modules are not added yet
      */
        if (uav != null && !uav.areModulesAdded()) {
            uav.setUserAppPresenting(true);
            uav.setUserAppPresenting(false);
          }
        
       /**
        * Re-pack the content frame
        */
        Frame f = uav.getContentFrame();

        if ((f != null) && (f.isShowing())) {
           /**
           * Make this a non resizable window, but first set to have
           * resizable true (just for the pack)
           */
            if (!f.isResizable() && !resizable_mode) {
              f.setResizable(true);
            }

            f.pack();

            // Without resizable_mode the frame always ends non-resizable after the pack, even if
            // it was resizable before.
            if (!resizable_mode) {
              f.setResizable(false);
            }
          }

        /**
         * Listen to preview events
         */
          addPreviewListener(this);

         /**
          * Apply the 'Hearing' flag
          */
            setHearing(hearing);

         /**
          * Stop and reset the show_timer.
          */
          if (show_timer != null) {
              show_timer.stop_timing();
              show_timer = null;
            }

          // Every initialise starts again at the thumbnail size, whatever size was shown last.
          s_image.setSSRGBIMAGE(SSConstants.THUMBNAIL_IMG_DIM);
    }

    public void dispose() {
        removePreviewListener(this);
    }

  /**
   * Creates the panel holding the thumb-nail image and the quit button.
   */
  private final Panel createImagePanel() {
      
      // The image sits in row 0 with fill NONE and keeps its fixed size. The button fills row 1
      // across, and its weighty of 0 leaves any extra height to the image row.
      GridBagLayout gbl = new GridBagLayout();
      BPanel p = new BPanel(gbl);
      
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      s_image = new SimpleSSRGBIMAGE();
      
      s_image.setFixedSizeMode(SSConstants.THUMBNAIL_IMG_DIM);
        
      gbc.fill = GridBagConstraints.NONE;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.insets = SSConstants.INSETS_GAP_xxBx;
      gbl.setConstraints(s_image, gbc);
      p.add(s_image);

      quit_button = ActionKit.createButton(18, action_listener);
      
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.gridy = 1;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.insets = SSConstants.INSETS_NONE;
      gbl.setConstraints(quit_button, gbc);
      p.add(quit_button);

      return p;
    }
        
    private final void createGUI() {
        setModules(null, createImagePanel(), null, null, null, null);
    }

    private class UserActionListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // The app is closed through the task manager, not by calling dispose directly.
            getTaskManager().kill(Thumbnail.this);
        }
    }

    /**
     * ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError, which can be
     * thrown from inside the constructor's expression.
     */
    static Class loadClass(String className)
    {
      try {
        return Class.forName(className);

        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

   /**
    * Loaded on the first construction and reused by every later one.
    */
   private static Class ssJobClass = null;

    public Thumbnail(TaskManager tm, boolean hearing_mode) {
        super(9, tm);
        // The GUI is built before hearing is set; hearing stays true until the next line and is
        // only read later, in initialise.
        createGUI();
        // A flavour whose representation class is ss.data.SSJOB.
        dflav = new DataFlavor(ssJobClass == null ?
             (ssJobClass = loadClass("ss.data.SSJOB")) : ssJobClass, "");
        this.hearing = hearing_mode;
    }

    public Thumbnail(TaskManager tm) {
        this(tm, true);
    }
}
