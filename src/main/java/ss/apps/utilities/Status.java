package ss.apps.utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Random;
import java.util.Vector;

import ss.apps.TaskManager;
import ss.apps.UserApp;
import ss.apps.UserAppVessel;
import ss.apps.event.TamperAppEvent;
import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.ProgressBar;
import ss.comm.CallbackInfo;
import ss.comm.event.QueueChangedEvent;
import ss.comm.event.QueueChangedListener;
import ss.data.DISKUSAGE;
import ss.gfx.AnimCanvas;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.guikits.MessageKit;
import ss.util.Calc;
import ss.util.ErrorBundle;

/** Class Status.java: displays the system status and state of consumption in drive containers
 *
 */

public class Status extends UserApp
{
  /** A CallbackInfo object for this class
   */
  public static final CallbackInfo CB_INFO = new CallbackInfo();

  /** The alert colour - used when the value grows over the alert value
   */
  public static final Color ALERT_COLOUR = new Color(155, 0, 0);

  /** The alert value - the percentage at which the alert colour appears
   */
  public static final int ALERT_VALUE = 90;

  /** The maximum number of frames per second used for the animation
   */
    public static final int MAX_FPS = 20;

  /** The minimum number of frames per second used for the animation
   */
    public static final int MIN_FPS = 3;

  /** The difference between max and min frames per second
   */
  public static final int DIFF_FPS = MAX_FPS - MIN_FPS;

  /** The maximum number of loops the animation runs for
   */
    public static final int MAX_LOOPS = 10;

  /** The minimum number of loops the animation runs for
   */
    public static final int MIN_LOOPS = 5;

  /** The difference between max and min loops
   */
  public static final int DIFF_LOOPS = MAX_LOOPS - MIN_LOOPS;

 /** The commands for updating the status
   */
  public static final int UPDATE = 0;

    /**
     * Only type 7600 is passed on, with this app as the new source; every other type is dropped.
     */
    public void appTampered(TamperAppEvent tape) {
        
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

  /** The print spool label string
   */
  public static final String MSG_PRINTQ = MessageKit.getMessage(10927);

  /** The work area pane
   */
  private Panel workAreaPane = null;

  /**
   * The status ares pane - usually this doesn't exist...
   */
  private Panel statusAreaPane = null;

  /** A vector containing the menus
   */
  private Vector menuVector = null;

  /** The panel to display the spool information
   */
  private Panel spool_panel = null;

  /** The panel to display the print information
   */
  private Panel print_panel = null;

  /** The panel to display the process information
   */
    private Panel process_panel = null;

  /** The panel to display the OS information
   */
  private Panel os_panel = null;

  /** The panel to display the drop information
   */
  private Panel drop_panel = null;

  /** The spool progress bar
   */
  private ProgressBar spool_pbar = null;

  /** The print progress bar
   */
  private ProgressBar print_pbar = null;

  /** The process progress bar
   */
  private ProgressBar process_pbar = null;

  /** The OS progress bar
   */
  private ProgressBar os_pbar = null;

  /** The drop progress bar
   */
  private ProgressBar drop_pbar = null;

  /** The label for the spool progress bar
   */
  private Label spool_label = null;

  /** The label for the print progress bar
   */
  private Label print_label = null;

  /** The label for the process progress bar
   */
  private Label process_label = null;

  /** The label for the OS progress bar
   */
  private Label os_label = null;

  /** The label for the drop progress bar
   */
  private Label drop_label = null;

  /** The available spool free label
   */
  private Label spool_free = null;

  /** The available print free label
   */
  private Label print_free = null;

  /** The available process free label
   */
  private Label process_free = null;

  /** The available OS free label
   */
  private Label os_free = null;

  /** The available drop free label
   */
  private Label drop_free = null;

  /** The animcanvas to display the animation for the spool
   */
  private AnimCanvas spool_ac = null;

  /** The animcanvas to display the animation for the print
   */
  private AnimCanvas print_ac = null;

  /** The animcanvas to display the animation for the process
   */
  private AnimCanvas process_ac = null;

  /** The animcanvas to display the animation for the OS
   */
  private AnimCanvas os_ac = null;

  /** The animcanvas to display the animation for the drop
   */
  private AnimCanvas drop_ac = null;

  // The queue changed listener
  private UserQueueChangedListener uqcl = new UserQueueChangedListener();

  // The action listener
  private UserActionListener actionlistener = new UserActionListener();

  /** The class CommThread acts as a proxy to the comm client...
   */
  private static class CommThread extends Thread
  {
    // The reference to the 'parent' object
    private final Status status;

    // The comm action
    private int comm_action = UPDATE;

    /**
     * Runs the server request off the calling thread. Only UPDATE is handled; any other action
     * does nothing.
     */
    public void run()
    {
      switch (comm_action)
      {
        case UPDATE :
          synchronized (CB_INFO)
          {
            status.update();
          }
          break;
      }
    }

    /**
     * Minimum priority keeps the disk usage request behind UI work.
     */
    public CommThread(Status status, int action)
    {
      this.status = status;
      this.comm_action = action;
      setPriority(Thread.MIN_PRIORITY);
  }
  }

  /**
   * Needs createGUI to have run first, since it writes to the bars, labels and canvases created
   * there.
   */
  private final void update() {
   // Get the disk usage information from the server
      getCommClient().getDiskUsage(CB_INFO);
      
     // Check the response from the server
      Vector result_vector = CB_INFO.getCallbackData();
      
      // An empty result or a non-null message leaves every gauge unchanged. Only the first element
      // is read.
      ErrorBundle m = CallbackInfo.checkResponse(CB_INFO, false, null);

        // Update the status
        if (m == null && result_vector.size() > 0) {
          DISKUSAGE inf = (DISKUSAGE)result_vector.firstElement();
          
          // Each gauge gets a random speed of 3 to 19 frames per second (MIN_FPS + 0..16) and 5 to
          // 9 loops (MIN_LOOPS + 0..4). nextDouble() is below 1, so MAX_FPS and MAX_LOOPS are
          // never reached.
          Random random = new Random();
          
          // Set the size of the current spool progress bar
            int percentage =
            (int)(((double)inf.used_spool*100) / (double)inf.total_spool + 0.5);
            // Percentages are rounded half up: used 2 of 3 gives 66.67 + 0.5 = 67. Only values
            // strictly above 90 get the alert colour, so 90% keeps the default. A zero total gives
            // NaN, cast to 0, when used is 0; otherwise it gives Infinity, cast to
            // Integer.MAX_VALUE.
            if (percentage > ALERT_VALUE)
                spool_pbar.setBarColour(ALERT_COLOUR);
            else
              spool_pbar.setBarColour(ProgressBar.DEFAULT_BAR_COLOUR);
              spool_pbar.setMessage(""+percentage+"%");
              spool_pbar.setValue(percentage);
              // Free space is total minus used, formatted by Calc.fileSize.
              spool_free.setText(LabelKit.getLabel(120) +
                                     ": " + Calc.fileSize(inf.total_spool
                                     - inf.used_spool));
              spool_ac.setFramesPerSecond(Status.MIN_FPS +
                                           (int)(random.nextDouble() * Status.DIFF_FPS));
              spool_ac.play(Status.MIN_LOOPS +
                            (int)(random.nextDouble() * Status.DIFF_LOOPS));

          // Set the size of the current print progress bar
            percentage =
            (int)(((double)inf.used_print*100) / (double)inf.total_print + 0.5);
            // Same rounding and alert rule as the spool gauge.
            if (percentage > ALERT_VALUE)
                print_pbar.setBarColour(ALERT_COLOUR);
            else
              print_pbar.setBarColour(ProgressBar.DEFAULT_BAR_COLOUR);
              print_pbar.setMessage(""+percentage+"%");
              print_pbar.setValue(percentage);
              print_free.setText(LabelKit.getLabel(120) +
                                     ": " + Calc.fileSize(inf.total_print
                                     - inf.used_print));
              print_ac.setFramesPerSecond(Status.MIN_FPS +
                                           (int)(random.nextDouble() * Status.DIFF_FPS));
              print_ac.play(Status.MIN_LOOPS +
                            (int)(random.nextDouble() * Status.DIFF_LOOPS));

          // Set the size of the process progress bar
          percentage =
            (int)(((double)inf.used_producttemp*100) /
                  (double)inf.total_producttemp + 0.5);
            // Same rounding and alert rule, applied to the producttemp figures.
            if (percentage > ALERT_VALUE)
                process_pbar.setBarColour(ALERT_COLOUR);
            else
                process_pbar.setBarColour(ProgressBar.DEFAULT_BAR_COLOUR);
              process_pbar.setMessage(""+percentage+"%");
              process_pbar.setValue(percentage);
              process_free.setText(LabelKit.getLabel(120) +
                                     ": " + Calc.fileSize(inf.total_producttemp
                                     - inf.used_producttemp));
              process_ac.setFramesPerSecond(Status.MIN_FPS +
                                           (int)(random.nextDouble() * Status.DIFF_FPS));
              process_ac.play(Status.MIN_LOOPS +
                            (int)(random.nextDouble() * Status.DIFF_LOOPS));

          // Set the size of the OS progress bar
            percentage =
            (int)(((double)inf.used_ostemp*100) / (double)inf.total_ostemp + 0.5);
            // Same rounding and alert rule, applied to the ostemp figures.
            if (percentage > ALERT_VALUE)
                os_pbar.setBarColour(ALERT_COLOUR);
            else
                os_pbar.setBarColour(ProgressBar.DEFAULT_BAR_COLOUR);
              os_pbar.setMessage(""+percentage+"%");
              os_pbar.setValue(percentage);
              os_free.setText(LabelKit.getLabel(120) +
                                     ": " + Calc.fileSize(inf.total_ostemp
                                     - inf.used_ostemp));
              os_ac.setFramesPerSecond(Status.MIN_FPS +
                                           (int)(random.nextDouble() * Status.DIFF_FPS));
              os_ac.play(Status.MIN_LOOPS +
                            (int)(random.nextDouble() * Status.DIFF_LOOPS));

          // Set the size of the drop progress bar
            percentage =
            (int)(((double)inf.used_drop*100) / (double)inf.total_drop + 0.5);
            // Same rounding and alert rule, applied to the drop figures.
            if (percentage > ALERT_VALUE)
                drop_pbar.setBarColour(ALERT_COLOUR);
            else
                drop_pbar.setBarColour(ProgressBar.DEFAULT_BAR_COLOUR);
              drop_pbar.setMessage(""+percentage+"%");
              drop_pbar.setValue(percentage);
              drop_free.setText(LabelKit.getLabel(120) +
                                     ": " + Calc.fileSize(inf.total_drop
                                     - inf.used_drop));
              drop_ac.setFramesPerSecond(Status.MIN_FPS +
                                           (int)(random.nextDouble() * Status.DIFF_FPS));
              drop_ac.play(Status.MIN_LOOPS +
                            (int)(random.nextDouble() * Status.DIFF_LOOPS));
            }

        // The callback data is emptied after every update, whether it was used or not.
        result_vector.removeAllElements();

    }

    /**
     * The frame is made resizable here. The first update runs on its own thread so opening the
     * window does not wait on the server.
     */
    public void initialise()  {
    // Set the user application presenting, if the modules are not added yet
        UserAppVessel uav = getUserAppVessel();
        
      if (uav != null)
      {
        if (!uav.areModulesAdded()) {
            uav.setUserAppPresenting(true);
            uav.setUserAppPresenting(false);
          }
      
          // Make the content frame resizable
        uav.getContentFrame().setResizable(true);
        }

      // uqcl is set when the field is declared, so the listener is always added here.
      if (uqcl != null) addQueueChangedListener(uqcl);

      // Do an update : Do it threadedly !!
        CommThread comm_thread = new CommThread(this, Status.UPDATE);
        comm_thread.start();
    }

    /**
     * Stops the five drive animations that update starts playing.
     */
    public void dispose() {
      spool_ac.stop();
      print_ac.stop();
      process_ac.stop();
      os_ac.stop();
      drop_ac.stop();
  }

    /**
     * No status area, so null is handed to setModules.
     */
    public Panel createStatusArea()     {
      return null;
  }

    public Panel createWorkArea() {
      // Get the status images
      Image[] statusHDAnimSequence = SSImages.getStatusHDAnimSequence();
      
      // An array of labels
      String[] labels = {
        LabelKit.getLabel(11900),
        LabelKit.getLabel(11901),
        LabelKit.getLabel(11903),
        LabelKit.getLabel(11904),
        LabelKit.getLabel(11902)
      };
      
        // Starts at 1 by 1 with 4 pixel gaps and becomes one row per gauge panel once they are
        // added.
        GridLayout gl = new GridLayout(1, 1, 4, 4);
        Container statusPanel = new BPanel(gl);
        Panel gaugePanels[] = null;
        int num_panels = 0;
           
      gaugePanels = createGaugePanels(statusHDAnimSequence, labels);
   
      // num_panels ends equal to gaugePanels.length, which is labels.length, so 5 here.
      for (int i = 0; i < gaugePanels.length; i++) {
            statusPanel.add(gaugePanels[i]);
            num_panels++;
        }
      // Set the grid size
        gl.setRows(num_panels);
        gl.setColumns(1);
        
      BPanel workAreaPane = new BPanel(new BorderLayout(4, 4));
        
      // Uses the same id 28 as the update menu item, so the button also refreshes the gauges.
      workAreaPane.add(ActionKit.createButton(28, actionlistener),
                         BorderLayout.SOUTH);
        
      workAreaPane.add(statusPanel, BorderLayout.CENTER);
      
      return workAreaPane;
  }

    /**
     * The label order must match the gauges: spool, print, process, OS, drop. labels needs at
     * least 5 entries or labels[4] throws; any extra entries leave null slots in the array.
     */
    public Panel[] createGaugePanels(Image[] images, String labels[]) {
    Panel[] gaugePanels = new Panel[labels.length];

        // The spool progress bar panel
            spool_pbar = new ProgressBar(0, 100, 75);
            spool_label = new Label(labels[0]);
            // Placeholder text, replaced by the first update.
            spool_free = new Label(LabelKit.getLabel(120) +
                         ": x" + "xxxxxxxxx");
            spool_ac = new AnimCanvas(images, 3,
                      SSImages.DRIVEANIM_DIM.width, SSImages.DRIVEANIM_DIM.height,
                      Status.DIFF_FPS, false);
            gaugePanels[0] = spool_panel = createGaugePanel(images, spool_label,
                             spool_pbar, spool_free, spool_ac);

     // The print progress bar panel
            print_pbar = new ProgressBar(0, 100, 75);
            print_label = new Label(labels[1]);
            print_free = new Label(LabelKit.getLabel(120) +
                         ": x" + "xxxxxxxxx");
            print_ac = new AnimCanvas(images, 11, 
                                    SSImages.DRIVEANIM_DIM.width,
                                    SSImages.DRIVEANIM_DIM.height,
                                    Status.DIFF_FPS, true);
            gaugePanels[1] = print_panel = createGaugePanel(images, print_label,
                             print_pbar, print_free, print_ac);

     // The process progress bar panel
            process_pbar = new ProgressBar(0, 100, 75);
            process_label = new Label(labels[2]);
            process_free = new Label(LabelKit.getLabel(120) +
                         ": x" + "xxxxxxxxx");
            process_ac = new AnimCanvas(images, 7, 
                                    SSImages.DRIVEANIM_DIM.width,
                                    SSImages.DRIVEANIM_DIM.height,
                                    Status.DIFF_FPS, true);
            gaugePanels[2] = process_panel = createGaugePanel(images, process_label,
                             process_pbar, process_free, process_ac);


      // The OS progress bar panel
            os_pbar = new ProgressBar(0, 100, 75);
            os_label = new Label(labels[3]);
            os_free = new Label(LabelKit.getLabel(120) +
                         ": x" + "xxxxxxxxx");
            os_ac = new AnimCanvas(images, 5, SSImages.DRIVEANIM_DIM.width,
                                    SSImages.DRIVEANIM_DIM.height,
                                    Status.DIFF_FPS, true);
            gaugePanels[3] = os_panel = createGaugePanel(images, os_label,
                             os_pbar, os_free, os_ac);

        // The drop progress bar panel
            drop_pbar = new ProgressBar(0, 100, 75);
            drop_label = new Label(labels[4]);
            drop_free = new Label(LabelKit.getLabel(120) +
                         ": x" + "xxxxxxxxx");
            drop_ac = new AnimCanvas(images, 3, SSImages.DRIVEANIM_DIM.width,
                                    SSImages.DRIVEANIM_DIM.height,
                                    Status.DIFF_FPS, true);
            gaugePanels[4] = drop_panel = createGaugePanel(images, drop_label,
                             drop_pbar, drop_free, drop_ac);

    return gaugePanels;
    }

    /**
     * The canvas fills column 0 across both rows. The label and the right-aligned free label share
     * row 0, and the bar spans both below them. Only column 2 and row 1 take extra space.
     */
    public Panel createGaugePanel(Image[] images, Label label,
                                  ProgressBar pbar, Label free,
                                  AnimCanvas ac) {
      int col = 0;
      int row = 0;

      // Set up the grid bag layout
     GridBagLayout gbl = new GridBagLayout();
     double [] rowWeights = {0, 1};
     double [] columnWeights = {0, 0, 1};
     gbl.rowWeights = rowWeights;
     gbl.columnWeights = columnWeights;

      // Create the container
        BPanel container = new BPanel(gbl);

         // Add the anim canvas
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = col;
            gbc.gridy = row;
            gbc.gridheight = 2;
            gbc.fill = GridBagConstraints.NONE;
            gbl.setConstraints(ac, gbc);
            container.add(ac);

         // Add the label
                gbc.gridheight = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = ++col;
            gbc.gridy = row;
            gbl.setConstraints(label, gbc);
            container.add(label);

         // Add the available space label
            free.setAlignment(Label.RIGHT);
            gbc.gridx = ++col;
            gbc.gridy = row;
            gbl.setConstraints(free, gbc);
            container.add(free);

         // Add the progress bar
                gbc.gridx = 1;
                row++;
            gbc.gridy = row;
            gbc.gridwidth = 2;
            gbl.setConstraints(pbar, gbc);
            container.add(pbar);

    return container;
    }

    public Vector createMenus() {
      Vector menus = new Vector();

      // Menu itself
      Menu menu = null;
      MenuItem update_item = null;
      MenuItem save_item = null;
      MenuItem quit_item = null;

      // Create the menu
        menu = ActionKit.createMenu(50000, null);

        // Create the items
        update_item = ActionKit.createMenuItem(28, actionlistener);
            menu.add(update_item);
            update_item = null;

      // The listener acts only on CMD_18 and CMD_28, so this item triggers nothing there.
      save_item = ActionKit.createMenuItem(Integer.MAX_VALUE, actionlistener);
            menu.add(save_item);
            save_item = null;

      quit_item = ActionKit.createMenuItem(18, actionlistener);
            menu.add(quit_item);
            quit_item = null;

            menus.addElement(menu);
            menu = null;

    return menus;
  }

    public void createGUI() {
        menuVector = createMenus();
    workAreaPane = createWorkArea();
    statusAreaPane = createStatusArea();
        // createMenus and createWorkArea fill the fields that update relies on, so this must run
        // before any update.
        setModules(menuVector, null, null, workAreaPane, null, statusAreaPane);
  }

    private class UserQueueChangedListener implements QueueChangedListener
  {
    public void queueChanged(QueueChangedEvent qce)
    {
      // Only the first matching type is handled; all three start the same full update.
      if (qce.isImageQueueChanged())
        imageQueueChanged(qce);
      else if (qce.isSpoolQueueChanged())
        spoolQueueChanged(qce);
        else if (qce.isPrinterQueueChanged())
            printerQueueChanged(qce);
    }

    public void imageQueueChanged(QueueChangedEvent qce)
    {
        CommThread comm_thread = new CommThread(Status.this, Status.UPDATE);
      comm_thread.start();
    }

    public void spoolQueueChanged(QueueChangedEvent qce)
    {
        CommThread comm_thread = new CommThread(Status.this, Status.UPDATE);
      comm_thread.start();
    }

    public void printerQueueChanged(QueueChangedEvent qce)
    {
        CommThread comm_thread = new CommThread(Status.this, Status.UPDATE);
      comm_thread.start();
  }
  }

  // Class to handle the components
    private class UserActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent ae) {
      // Null events, null sources and sources other than menu items and BButtons are ignored.
      if (ae == null) return;

      Object obj = ae.getSource();

      if (obj == null) return;

      if ((obj instanceof MenuItem) || (obj instanceof BButton))
      {
        String ac = null;
        if (obj instanceof MenuItem) ac = ((MenuItem)obj).getActionCommand();
        if (obj instanceof BButton) ac = ((BButton)obj).getActionCommand();

        if (ac == null) return;

        // CMD_18 closes the app through the task manager; CMD_28 refreshes on a background thread.
        if (ac.equals("CMD_18")) {
            getTaskManager().kill(Status.this);
        }
           else if (ac.equals("CMD_28"))
           {
             // Do an update : Do it threadedly !!
              CommThread comm_thread = new CommThread(Status.this, Status.UPDATE);
            comm_thread.start();
            comm_thread = null;
          }
      }
    }
  }

    public Status(TaskManager tm)
  {
    super(13, tm);
    // The GUI is built in the constructor, before initialise starts the first update.
    createGUI();
  }
}
