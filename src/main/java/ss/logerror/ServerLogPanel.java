/*
 * Shows a live, scrollable view of a server's error log in its own window and can save a chosen
 * time span of it as an HTML file or trim it on the server. Once the CommServer is up, an init
 * pass opens an error session, registers a push listener under the returned session id and loads a
 * backlog of past messages; pushed LOGMESSAGE objects are then appended as they arrive. Each user
 * action starts a CommActionThread, which calls one of the COMM_ methods off the event thread and,
 * for actions with a time span, greys the controls while it runs. The backlog choice supplies the
 * span in seconds for every request, and the shared ssint field carries it to the client calls.
 */
package ss.logerror;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import ss.apps.PopApp;
import ss.apps.TaskManager;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BFrame;
import ss.awt.BList;
import ss.awt.BPanel;
import ss.awt.DefaultDataModel;
import ss.awt.FlipPanel;
import ss.awt.painters.LOGMESSAGE_Painter;
import ss.basis.SSConstants;
import ss.comm.CallbackInfo;
import ss.comm.CommClient;
import ss.comm.CommServer;
import ss.comm.event.CommsReadyEvent;
import ss.comm.event.CommsReadyListener;
import ss.comm.event.SessionPushEvent;
import ss.comm.event.SessionPushListener;
import ss.data.LOGMESSAGE;
import ss.data.SSINTEGER;
import ss.data.SSLP_PUSH_HEADER;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;

public class ServerLogPanel extends BFrame {
/**
 * Once the model holds this many messages, the push listener drops a block from the front.
 */
static final public int MAX_LOG_MESSAGES = 80;
/**
 * Extra entries removed on top of the cap, so trimming happens in batches. COMM_save also adds it
 * as slack when it widens the save window.
 */
static final public int MAX_OVERCLEAN = 10;
/**
 * Not referenced anywhere in this class.
 */
static final public int MAX_TABLE_ROWS = 50;

private static final Point origin_pt = new Point(0,0);

/**
 * Action codes for CommActionThread. run() switches on them, and any other value does nothing.
 */
static public final int COMM_BACKLOG = 1;
static public final int COMM_SAVE = 2;
static public final int COMM_TRIM = 3;
static public final int COMM_INIT = 20;

private CommServer comm_server = null;
private CommClient comm_client = null;

/**
 * Session id of the open error session, or -1 when none is open. COMM_init sets it and uses it to
 * register and remove the push listener, so it has to be reset before a new session is opened.
 */
private SSINTEGER sid = new SSINTEGER(-1);

private UserActionListener action_listener = new UserActionListener();
private UserItemListener item_listener = new UserItemListener();
private UserWindowListener window_listener = new UserWindowListener();
private UserCommsReadyListener comms_listener = new UserCommsReadyListener();
private UserSessionPushListener push_listener = new UserSessionPushListener();

private FlipPanel main_panel;

private BChoice backlog_choice;

private BList msg_list;
private DefaultDataModel msg_model;

private BButton trim_button;
private BButton save_button;

private TextField html_field;

private BButton dismiss_button;

/**
 * Time spans offered in the backlog choice, in seconds: 5 min, 30 min, 1 h, 4 h, 1 day, 2 days, 7
 * days and 0. The choice index is used directly as an index into this array.
 */
private BacklogOption[] backlog_a = {
  new BacklogOption(LabelKit.getLabel(13407),300),
  new BacklogOption(LabelKit.getLabel(13408),1800),
  new BacklogOption(LabelKit.getLabel(13409),3600),
  new BacklogOption(LabelKit.getLabel(13410),14400),
  new BacklogOption(LabelKit.getLabel(13411),86400),
  new BacklogOption(LabelKit.getLabel(13412),172800),
  new BacklogOption(LabelKit.getLabel(13413),604800),
  new BacklogOption(LabelKit.getLabel(13414),0)
};

/**
 * Request parameter reused by every backlog, save and trim call. It is filled just before each
 * request.
 */
private SSINTEGER ssint = new SSINTEGER();

/**
 * Parallel arrays: the character at index i is written as the entity at index i by htmlChars.
 */
private char[] html_chars = { '"' ,  '&'   , '<'   , '>'    };
private String[] html_trans = { "&quot;", "&amp;", "&lt;", "&gt;" };

/**
 * Holds only the most recently started worker thread. Each action replaces it, and it is never
 * joined.
 */
private CommActionThread comm_T = null;

public ServerLogPanel(CommServer comm_server) {
  super("Server Log");
  addWindowListener(window_listener);
  this.comm_server = comm_server;
  comm_client = new CommClient(this.comm_server);
  this.comm_server.addCommsReadyListener(comms_listener);
  setBackground(SSConstants.UTIL_BG);

  // init the panel holding the whole framework
  main_panel = new FlipPanel(200);
  // The GUI must be built before the checks below, because they enable or disable its controls.
  BPanel mp = createGUI();
  main_panel.setContent(mp);
  main_panel.showContent();
  add(main_panel,BorderLayout.CENTER);
  pack();

  // If the server is not up yet, the controls stay disabled. The comms-ready listener starts the
  // init pass later, when it reports status 3.
  if (comm_server.isServerUp()) {
    // start once-off threads
    comm_T = new CommActionThread(this,COMM_INIT);
    comm_T.start();
  } else {
    backlog_choice.setEnabled(false);
    trim_button.setEnabled(false);
    save_button.setEnabled(false);
  }
}

/**
 * Builds three grid rows: the control strip, the message list and the dismiss button. A single
 * GridBagConstraints is reused for all of them, so each row sets its own insets, anchor and fill
 * again.
 */
private final BPanel createGUI() {
  GridBagLayout bag;
  GridBagConstraints gc = new GridBagConstraints();
  int row = 0;

  // init layout manager
  bag = new GridBagLayout();
  // Only the middle row (the list) has weight, so it takes all extra height when the window grows.
  bag.rowWeights = new double[] {0,1,0};
  bag.columnWeights = new double[] {1};

  BPanel mp  = new BPanel(bag);

  BPanel choose_panel = new BPanel();
  choose_panel.add(LabelKit.createLabel(13400,true,true));
  backlog_choice = new BChoice();
  backlog_choice.setBackground(SSConstants.UTIL_GADGET_BG);
  for (int i=0;i<backlog_a.length;i++) {
    backlog_choice.addItem(backlog_a[i].label);
  }
  // Selects index 3 by default, which is the 14400-second (four hour) span.
  backlog_choice.setSelected(3);
  backlog_choice.addItemListener(item_listener);
  choose_panel.add(backlog_choice);

  trim_button = ActionKit.createButton(2900,action_listener);
  trim_button.setBackground(SSConstants.UTIL_GADGET_BG);
  choose_panel.add(trim_button);

  save_button = ActionKit.createButton(23,action_listener);
  save_button.setBackground(SSConstants.UTIL_GADGET_BG);
  save_button.setFont(SSConstants.boldFont);
  choose_panel.add(save_button);

  gc.gridy = row++;
  gc.anchor = GridBagConstraints.WEST;
  gc.insets = SSConstants.INSETS_BIG_GAP_TLxR;
  gc.fill = GridBagConstraints.NONE;

  bag.setConstraints(choose_panel,gc);
  mp.add(choose_panel);

  msg_list = new BList();
  msg_list.setPainter(new LOGMESSAGE_Painter(msg_list));
  msg_list.setVisibleRowCount(8);
  msg_list.addActionListener(action_listener);
  gc.insets = SSConstants.INSETS_BIG_GAP_TLxR;
  gc.anchor = GridBagConstraints.CENTER;
  gc.gridy = row++;
  gc.fill = GridBagConstraints.BOTH;
  bag.setConstraints(msg_list,gc);
  mp.add(msg_list);
  // Tags the list model's content with a DataFlavor for LOGMESSAGE. The class is loaded once and
  // cached in logmessageClass.
  msg_model = (DefaultDataModel)msg_list.getDataModel();
  msg_model.setContentDataFlavor(new DataFlavor(
    logmessageClass != null
      ? logmessageClass
      : (logmessageClass = classForName(
                             "ss.data.LOGMESSAGE")),
    ""));

  dismiss_button = ActionKit.createButton(10,action_listener);
  dismiss_button.setBackground(SSConstants.UTIL_GADGET_BG);
  dismiss_button.setFont(SSConstants.boldFont);

  gc.insets = SSConstants.INSETS_BIG_GAP_ALL;
  gc.anchor = GridBagConstraints.CENTER;
  gc.gridy = row++;
  gc.fill = GridBagConstraints.NONE;

  bag.setConstraints(dismiss_button,gc);

  mp.add(dismiss_button);

  return mp;
}

/**
 * Re-enables the choice and dismiss button on show, because a finished or failed comm thread may
 * have left them disabled.
 */
public void setVisible(boolean yes) {
  if (yes && comm_server.isServerUp()) {
    backlog_choice.setEnabled(true);
    dismiss_button.setEnabled(true);
  }
  super.setVisible(yes);
}

/**
 * Centres the window on the screen using its packed size, then shows it with the same re-enabling
 * rule as setVisible.
 */
public void setVisibleCentered() {
  if (comm_server.isServerUp()) {
    backlog_choice.setEnabled(true);
    dismiss_button.setEnabled(true);
  }
  Toolkit tk = Toolkit.getDefaultToolkit();
  Dimension screen_size = tk.getScreenSize();
  Dimension win_size = getSize();
  Point my_pt = ImageProcessor.getCenteringPoint(origin_pt,screen_size,win_size);
  setLocation(my_pt);
  super.setVisible(true);
}


/**
 * Captures the window's current bounds in a PopApp record, using fixed app and vessel type codes.
 */
public PopApp getPopApp() {

  PopApp pa = new PopApp();

  Rectangle bounds = getBounds();

  pa.apptype = 100;
  pa.vesseltype = 3000;
  pa.x = bounds.x;
  pa.y = bounds.y;
  pa.width = bounds.width;
  pa.height = bounds.height;

  return pa;

}


// ---------- THREADED COMM METHODS ----------
private final boolean COMM_init() {
  // Returns true only if a session id of -1 or more was received and the backlog loaded. Otherwise
  // sid ends at -1 and no push listener stays registered. Trim and save are left disabled, and the
  // first pushed message enables them.
  boolean ok = false;
  CallbackInfo cb_info = new CallbackInfo();

  // remove old sid
  if (sid.get() > -1)
    comm_server.removeSessionPushListener(sid);

  // clear out logfile
  msg_model.removeAll();


  // open new error log and retrieve DataList
  comm_client.openServerErrorSession(cb_info);
  if (CallbackInfo.checkResponse(cb_info,true,main_panel) == null) {
    Vector ret_v = cb_info.getCallbackData();
    Object obj = ret_v.firstElement();
    if (obj instanceof SSINTEGER) {
      SSINTEGER sessionid = (SSINTEGER)obj;
      if (sessionid.get() > -1) {
        sid.set(sessionid);

        // add session push listener
        comm_server.addSessionPushListener(sid,push_listener);

        // fetch backlog
        ok = COMM_backlog(backlog_a[backlog_choice.getSelected()].seconds);
        if (!ok)
          comm_server.removeSessionPushListener(sid);

      }
      sessionid = null;
    }
    ret_v = null;
  }
  cb_info.dispose();
  cb_info = null;

  if (!ok)
    sid.set(-1);

  backlog_choice.setEnabled(true);
  trim_button.setEnabled(false);
  save_button.setEnabled(false);
  dismiss_button.setEnabled(true);

  return ok;
}

/**
 * Replaces the whole list with the server's messages from the last 'seconds' seconds and flags
 * each one as backlog. It then scrolls to the last row and selects it; with 12 messages that is
 * index 11. The model lock keeps the clear-and-refill as one step.
 */
private final boolean COMM_backlog(int seconds) {
  boolean ok = false;
  CallbackInfo cb_info = new CallbackInfo();
  Vector ret_v;
  ssint.set(seconds);

  comm_client.getServerBacklog(ssint,cb_info);
  if (CallbackInfo.checkResponse(cb_info,true,main_panel) == null) {
    ok = true;
    ret_v = cb_info.getCallbackData();

    LOGMESSAGE msg;

    synchronized(msg_model) {
      int vector_size = ret_v.size();
      for (int i=0;i<vector_size;i++) {
        msg = ((LOGMESSAGE)ret_v.elementAt(i));
        msg.backlog = true;
      }
      msg_model.removeAll();
      msg_model.add(ret_v);

      // force track to bottom
      int idx = msg_model.getSize();
      if (idx > 0) {
        idx--;
        msg_list.setIndexVisible(idx);
        msg_list.getSelectionModel().setSelectionInterval(idx,idx);
      }
      msg = null;
      ret_v = null;
    }

  }
  cb_info.dispose();
  cb_info = null;

  return ok;
}

/**
 * Reports an IOException through the return value after logging it, so a run of writeLine calls
 * continues after a failed line.
 */
private final boolean writeLine(String line, BufferedWriter buffw) {
  boolean ok = true;
  try {
    line = line + "\n";
    buffw.write(line,0,line.length());
  } catch (IOException e) {
    System.err.println("** Error::writeLine() error: "+e);
    ok = false;
  }
  return ok;
}

/**
 * Counts how many times ch occurs in str, for sizing the escaped buffer in htmlChars.
 */
private final int countOf(char ch, String str) {
  int str_length = str.length();
  int count = 0;
  for (int i=0;i<str_length;i++) {
    if (str.charAt(i) == ch)
      count++;
  }
  return count;
}

/**
 * Escapes the four HTML special characters by counting first and filling an exact-size char array.
 * For "a<b", '<' adds 3 extra chars ("&lt;" is 4 long, minus the 1 it replaces), so the buffer is
 * 6 long and holds "a&lt;b". Strings without special characters come back unchanged, and null
 * comes back as null.
 */
private final String htmlChars(String str) {
  if (str == null) return null;

  // have a peek if there are any characters we need to esc
  boolean spot_hit = false;
  for (int i=0;i<html_chars.length;i++) {
    if (str.indexOf(html_chars[i]) > -1) {
      spot_hit = true;
      break;
    }
  }
  if (!spot_hit)
    return str;

  // first length out how many extra characters we need
  int extra_char = 0;
  // Each occurrence grows the output by the entity length minus one, the character it replaces.
  int count;
  for (int i=0;i<html_chars.length;i++) {
    if ((count = countOf(html_chars[i],str)) > 0)
      extra_char += count * (html_trans[i].length() - 1);
  }

  // we should have extra to grab!
  if (extra_char > 0) {
    // The buffer is exactly full once the loop ends, because every character written matches the
    // count taken above.
    char[] new_char = new char[extra_char+str.length()];
    char curr_char;
    boolean char_replaced;
    int new_pos = 0;
    for (int i=0;i<str.length();i++) {
      curr_char = str.charAt(i);
      char_replaced = false;
      for (int j=0;j<html_chars.length;j++) {
        // Each input character is looked at once and written straight to the output. So the '&'
        // inside an inserted "&quot;" is never escaped again, and the order of the table does not
        // matter.
        if (curr_char == html_chars[j]) {
          for (int k=0;k<html_trans[j].length();k++)
            new_char[new_pos++] = html_trans[j].charAt(k);
          // mark that we replaced this one and break out
          char_replaced = true;
          break;
        }
      }
      if (!char_replaced)
        new_char[new_pos++] = curr_char;
    }
    str = new String(new_char);
    new_char = null;
  } else
    System.err.println(getClass()+" ** Error::htmlChars() zero extra but characters needed replacing");

  return str;
}

/**
 * Fetches the backlog again from the server and writes it as an HTML table to a file the user
 * picks. Returns true when the fetch succeeded, even if the dialog was cancelled or the file write
 * failed.
 */
private final boolean COMM_save(int backsecs) {
  boolean ok = false;
  CallbackInfo cb_info = new CallbackInfo();
  // The oldest message shown (index 0) decides whether the save window has to be widened to cover
  // everything on screen.
  LOGMESSAGE msg = (LOGMESSAGE)msg_model.get(0);
  if (msg == null) {
    System.err.println(getClass()+" ## Warn::COMM_save() no messages in the list");
  } else {
    int server_time;
    comm_client.getServerTime(cb_info);
    if (CallbackInfo.checkResponse(cb_info,true,null) == null) {
      Vector ret_v = cb_info.getCallbackData();
      if (ret_v.size() > 0) {
        server_time = ((SSINTEGER)ret_v.firstElement()).get();
        System.err.println(getClass()+" -- COMM_save() server time: "+server_time+", oldest: "+msg.date+", backsecs: "+backsecs);
        // check how long ago the first message was created, and compare with the servertime we (in the mean
        // time) have retrieved
        if (server_time - msg.date > backsecs) {
          // Widens the window to the oldest message's age plus MAX_OVERCLEAN. For example, server
          // time 10000, oldest date 5000 and backsecs 3600 give an age of 5000, which is more than
          // 3600, so backsecs becomes 5010. If the server time cannot be read, the selected span
          // is used unchanged.
          backsecs = (int)(server_time - msg.date) + MAX_OVERCLEAN;
          System.err.println(getClass()+" -- COMM_save() the oldest message is "+(server_time - msg.date)+" seconds old, backsecs:"+backsecs);
        } else
          System.err.println(getClass()+" ## Warn::COMM_save() the oldest message is still within range");
      } else
        System.err.println(getClass()+" ** Error::COMM_save() empty server time, we go with default");
    } else
      System.err.println(getClass()+" ** Error::COMM_save() failed to get server time, we go with default");
  }

  // cb_info is reused from the server-time request for the backlog request.
  ssint.set(backsecs);
  comm_client.getServerBacklog(ssint,cb_info);
  if (CallbackInfo.checkResponse(cb_info,true,main_panel) == null) {
    ok = true;
    Vector ret_v = cb_info.getCallbackData();

    LOGMESSAGE log_msg;

    int vector_size = ret_v.size();

    // ask user for filename
    FileDialog fd = new FileDialog(this,LabelKit.getLabel(13415),FileDialog.SAVE);
    // The dialog blocks this worker thread until the user picks a file or cancels. A null file
    // name means cancel, and then nothing is written.
    fd.setBackground(SSConstants.UTIL_GADGET_BG);
    fd.setFile("logfile.html");
    fd.show();

    // no file chosen means the dialog was cancelled
    if (fd.getFile() != null) {
    // The inner finally closes the writer even if a write throws, and the outer catch only logs
    // the exception.
    try {
      BufferedWriter buffw = new BufferedWriter(new FileWriter(fd.getDirectory()+fd.getFile()));
      try {

      writeLine("<html><head>",buffw);
      writeLine("<title>Logfile from "+TaskManager.product_info.hostname+"</title>",buffw);
      writeLine("<style type=\"text/css\"><!--",buffw);
      writeLine(".hln   { background: #770000; color: #ffffff; font-family: Arial, sans-serif; font-weight: bold; }",buffw);
      writeLine(".hmod  { background: #007700; color: #ffffff; font-family: Arial, sans-serif; font-weight: bold; }",buffw);
      writeLine(".hrout { background: #000077; color: #ffffff; font-family: Arial, sans-serif; font-weight: bold; }",buffw);
      writeLine(".hdate { background: #777777; color: #ffffff; font-family: Arial, sans-serif; font-weight: bold; }",buffw);
      writeLine(".hmsg  { background: #000000; color: #ffffff; font-family: Arial, sans-serif; font-weight: bold; }",buffw);
      writeLine(".ln    { background: #ffdddd; font-family: Arial, sans-serif; font-size: 10px; text-align: right; }",buffw);
      writeLine(".mod   { background: #ddffdd; font-family: Arial, sans-serif; font-size: 10px; }",buffw);
      writeLine(".rout  { background: #ddddff; font-family: Arial, sans-serif; font-size: 10px; }",buffw);
      writeLine(".date  { background: #dddddd; font-family: Arial, sans-serif; font-size: 10px; }",buffw);
      writeLine(".msg   { background: #ffffff; font-family: Arial, sans-serif; font-size: 12px; }",buffw);
      writeLine("//--></style>",buffw);
      writeLine("</head>",buffw);
      writeLine("<body bgcolor=\"white\">",buffw);

      writeLine("<h2>Logfile from "+TaskManager.product_info.hostname+"</h2>",buffw);

      // An empty backlog writes a one-line notice instead of the table.
      if (vector_size > 0) {
        writeLine("<table border=\"0\" cellpadding=\"3\" cellspacing=\"1\">",buffw);
        writeLine("<tr>",buffw);
        writeLine("<td class=\"hln\">Line</td>",buffw);
        writeLine("<td class=\"hmod\">Module</td>",buffw);
        writeLine("<td class=\"hrout\">Routine</td>",buffw);
        writeLine("<td class=\"hdate\">Date</td>",buffw);
        writeLine("<td class=\"hmsg\">Message</td>",buffw);
        writeLine("</tr>",buffw);
        for (int i=0;i<vector_size;i++) {
          log_msg = ((LOGMESSAGE)ret_v.elementAt(i));
          // Rows are numbered from 1. Message dates are in seconds and are multiplied by 1000 to
          // get milliseconds for formatting. Every text field goes through htmlChars so that
          // markup characters in log text show as text.
          writeLine("<tr><td class=\"ln\">"+(i+1)+
                          "</td><td class=\"mod\">"+htmlChars(log_msg.module)+
                          "</td><td class=\"rout\">"+htmlChars(log_msg.routine)+
                          "</td><td class=\"date\">"+htmlChars(TaskManager.getDateTimeString(log_msg.date*1000L,"h:mm:ss a, d MMM yyyy (E)"))+
                          "</td><td class=\"msg\">"+htmlChars(log_msg.message)+
                          "</td></tr>",buffw);
        }
        writeLine("</table>",buffw);

        writeLine("<span class=\"msg\">",buffw);
        writeLine("Total of "+vector_size+" messages.<br>",buffw);
        writeLine("File generated: "+TaskManager.getDateTimeString(System.currentTimeMillis(),"h:mm:ss a, d MMM yyyy (E)"),buffw);
        writeLine("</span>",buffw);
      } else {
        writeLine("No messages were generated in the last "+backsecs+" seconds",buffw);
      }

      writeLine("</body></html>",buffw);

      buffw.flush();
      } finally {
      buffw.close();
      }
      buffw = null;

    } catch (IOException e) {
      System.err.println(getClass()+" ** Error:COMM_save() "+e);
    }
    }
  }
  cb_info.dispose();
  cb_info = null;

  return ok;
}

/**
 * Asks the server to trim its log file using the given span and returns true only when the reply's
 * first element is the integer 1. A negative span never reaches the server.
 */
private final boolean COMM_trim(int backsecs) {
  boolean ok = false;

  if (backsecs > -1) {
    CallbackInfo cb_info = new CallbackInfo();
    ssint.set(backsecs);
    comm_client.trimServerLogFile(ssint,cb_info);
    if (CallbackInfo.checkResponse(cb_info,true,main_panel) == null) {
      Vector ret_v = cb_info.getCallbackData();

      // 1 is the SSLP_OK reply
      if (((Integer)ret_v.firstElement()).intValue() == 1)
        ok = true;
      else
        System.err.println(getClass()+" ** Error::COMM_trim() no SSLP_OK returned");

      ret_v = null;
      cb_info.dispose();
      cb_info = null;
    }
  } else {
    System.err.println(getClass()+" ** Error::COMM_trim() skiped, negative seconds supplied");
  }

  return ok;
}
// ---------- THREADED COMM METHODS END ----------

protected static class CommActionThread extends Thread {

  /**
   * Starts as COMM_INIT. quantity stays -1 when the two-argument constructor is used.
   */
  private int comm_action = COMM_INIT;
  private int quantity = -1;
  private final ServerLogPanel owner;

  /**
   * Controls are disabled and re-enabled around the call only when quantity is 0 or more. The init
   * action passes no quantity, because COMM_init sets the control states itself.
   */
  public void run() {
    if (quantity > -1) {
      owner.backlog_choice.setEnabled(false);
      owner.trim_button.setEnabled(false);
      owner.save_button.setEnabled(false);
      owner.dismiss_button.setEnabled(false);
    }
    switch(comm_action) {
      case COMM_INIT:
        owner.COMM_init();
        break;
      case COMM_BACKLOG:
        owner.COMM_backlog(quantity);
        break;
      case COMM_SAVE:
        owner.COMM_save(quantity);
        break;
      case COMM_TRIM:
        owner.COMM_trim(quantity);
        break;
      default:
        break;
    }
    if (quantity > -1) {
      owner.backlog_choice.setEnabled(true);
      owner.trim_button.setEnabled(true);
      owner.save_button.setEnabled(true);
      owner.dismiss_button.setEnabled(true);
    }
  }

  /**
   * Runs at minimum priority so network work yields to the GUI. This constructor is used for
   * COMM_INIT, which needs no span.
   */
  public CommActionThread(ServerLogPanel owner, int mode) {
    this.owner = owner;
    setPriority(Thread.MIN_PRIORITY);
    comm_action = mode;
  }

  /**
   * amount is the span in seconds passed to the COMM_ method, taken from the selected
   * BacklogOption.
   */
  public CommActionThread(ServerLogPanel owner, int mode, int amount) {
    this.owner = owner;
    setPriority(Thread.MIN_PRIORITY);
    comm_action = mode;
    quantity = amount;
  }

}


// ---------- USER LISTENERS ----------
private class UserActionListener implements ActionListener {
  /**
   * Dismiss only hides the window, so the session and push listener stay active. Trim and save
   * each start a new worker with the currently selected span.
   */
  public void actionPerformed(ActionEvent Ae) {
    Object src = Ae.getSource();
    if (src == dismiss_button)
      setVisible(false);
    else if (src == trim_button) {
      comm_T = new CommActionThread(ServerLogPanel.this,COMM_TRIM,backlog_a[backlog_choice.getSelected()].seconds);
      comm_T.start();
    } else if (src == save_button) {
      comm_T = new CommActionThread(ServerLogPanel.this,COMM_SAVE,backlog_a[backlog_choice.getSelected()].seconds);
      comm_T.start();
    } else if (src == html_field) {
      System.err.println(getClass()+" -- actionPerformed()  input __"+html_field.getText()+"__");
      System.err.println(getClass()+" -- actionPerformed() output __"+htmlChars(html_field.getText())+"__");
    }
  }
}

private class UserItemListener implements ItemListener {
  /**
   * Any change to the backlog choice reloads the list for the new span. Because the span is 0 or
   * more, the worker greys the controls while it runs.
   */
  public void itemStateChanged(ItemEvent Ie) {
    comm_T = new CommActionThread(ServerLogPanel.this,COMM_BACKLOG,backlog_a[backlog_choice.getSelected()].seconds);
    comm_T.start();
  }
}

private class UserWindowListener implements WindowListener {

  public void windowOpened(WindowEvent We) {}
  /**
   * Closing the window hides it like the dismiss button, which keeps the frame reusable.
   */
  public void windowClosing(WindowEvent We) {
    setVisible(false);
  }
  public void windowClosed(WindowEvent We) {}

  public void windowIconified(WindowEvent We) {}
  public void windowDeiconified(WindowEvent We) {}
  public void windowActivated(WindowEvent We) {}
  public void windowDeactivated(WindowEvent We) {}

}

private class UserCommsReadyListener implements CommsReadyListener {

  // CommServer readiness listener
  public void commsReady(CommsReadyEvent cr_evt) {
    // Maps the init status to a name. Only status 3 (CONNECTED) acts, starting a fresh init pass
    // on each connect.
    String cs_status;
    switch(cr_evt.getInitStatus()) {
      case -1: cs_status = "INIT_DOING"; break;
      case 0: cs_status = "INIT_INVALID"; break;
      case 1: cs_status = "INIT_OK"; break;
      case 2: cs_status = "CONNECTING"; break;
      case 3:
        cs_status = "CONNECTED";
        comm_T = new CommActionThread(ServerLogPanel.this,COMM_INIT);
        comm_T.start();
        break;
      case 4: cs_status = "CONNECT_FAILED"; break;
      default: cs_status = "** ??what is the commserver doing?? **"; break;
    }
  }

}

private class UserSessionPushListener implements SessionPushListener {
  /**
   * Expects the push vector to hold a SSLP_PUSH_HEADER first and the payload second. Payloads
   * other than LOGMESSAGE are ignored, and the vector is emptied after handling.
   */
  public void sessionPushed(SessionPushEvent sp_event) {
    Vector sp_v = sp_event.getSessionData();
    if (sp_v != null) {
      if (sp_v.size() > 0) {
        SSLP_PUSH_HEADER sph = (SSLP_PUSH_HEADER)sp_v.firstElement();
        if (sp_v.size() > 1) {
          Object obj = sp_v.elementAt(1);
          if (obj != null) {
            if (obj instanceof LOGMESSAGE) {

              msg_model.add(obj);

              // enable trim/save if we have messages
              trim_button.setEnabled(true);
              save_button.setEnabled(true);

              // keep our model smaller to not hog our poor little CPU
              int last_idx = msg_model.getSize();
              // Batch trim. When the size reaches 80, the second remove argument evaluates to
              // 80-80-1+10 = 9, so a block at the front is dropped at once instead of one row per
              // push.
              if (last_idx >= MAX_LOG_MESSAGES) {
                msg_model.remove(0,last_idx-MAX_LOG_MESSAGES-1+MAX_OVERCLEAN);
                last_idx = msg_model.getSize();
              }

              // force track to bottom
              last_idx--;
              // Scrolls to the newest entry and selects it, so the view follows the live log.
              msg_list.setIndexVisible(last_idx);
              msg_list.getSelectionModel().setSelectionInterval(last_idx,last_idx);

              }
          }
        }
        // Clears the header's comment once the push has been handled.
        sph.comment = null;
        sph = null;
      }
      sp_v.removeAllElements();
      sp_v = null;
    }
  }
}

// ---------- USER LISTENERS END ----------

private class BacklogOption {

  /**
   * Text shown in the backlog choice. seconds is the span sent to the server for that entry.
   */
  public String label;
  public int seconds;

  public BacklogOption(String label, int seconds) {
    this.label = label;
    this.seconds = seconds;
  }

}

/**
 * Cached LOGMESSAGE class used for the list's DataFlavor. createGUI fills it on first use.
 */
private static Class logmessageClass;
/**
 * Loads a class by name and turns a missing class into NoClassDefFoundError, so callers need no
 * checked-exception handling.
 */
static Class classForName(String className) {
    try {
	return Class.forName(className);
    } catch (ClassNotFoundException e) {
	throw new NoClassDefFoundError(e.getMessage());
    }
}

}
