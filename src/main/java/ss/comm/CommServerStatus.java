/*
 * Shows an AWT status window for a comm server: three queue monitors for the send, return and
 * server queues, each beside a name label, above a scrolling read-only log with clear and hide
 * buttons. The constructor creates the monitors and links each queue to its monitor before
 * building the layout, because createGUI reads the monitors' queue names. Other code adds
 * timestamped lines through logMessage. The buttons and the window-closing event only clear the
 * log or hide the frame, so the same window can be shown again later.
 */
package ss.comm;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BFrame;
import ss.awt.BPanel;
import ss.basis.SSConstants;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.util.Queue;
import ss.util.QueueMonitor;

public class CommServerStatus  extends BFrame implements ActionListener, WindowListener
	{
	/**
	 * Threshold for the automatic clear in logMessage; it is compared with a count of calls, not
	 * with the lines actually in the text area.
	 */
	private static final int	MAX_NUM_LINES	= 200;
	/**
	 * Passed as the origin argument to ImageProcessor.getCenteringPoint each time the window is
	 * shown.
	 */
	private static final Point	origin_pt	= new Point(0,0);
    private CommServer comm_server =null;
	private TextArea	text_area;
	private QueueMonitor		sendQ_mon;
	private QueueMonitor		returnQ_mon;
	private QueueMonitor		serverQ_mon;
	private BButton			hide_button;
	private BButton			clear_button;
	private String s_critical   	= " ** Error:: ";
	private String s_warn    = " == Warn -- ";
	private String s_info   = " -- info -- ";
	/**
	 * Number of logMessage calls since the last automatic clear; the clear button leaves it
	 * unchanged.
	 */
	private int num_lines = 0;
/** 
* Appends a timestamped status line; the text area is cleared once more than MAX_NUM_LINES lines were added.
*/
	public void logMessage( int log_priority, String log_string, String origin, String status_string )
		{
	    String indicator = null;
	    // Priorities 1 and 2 both get the error indicator; 3 and every other value, including 0
	    // and negatives, get the info indicator.
	    switch( log_priority )
	    	{
	    	case 1:
	    		indicator = s_critical;	
	    		break;
	    	case 2:
	    		indicator = s_critical;	
	    		break;
	    	case 3:
	    		indicator = s_info;	
	    		break;
			default:
				indicator = s_info;
	    	}
		// Trace from a fresh window: calls 1 to 201 raise num_lines to 201 and leave 201 lines.
		// Call 202 sees 201 > 200, empties the area and resets the count to 0, then still appends
		// its own line, so a clear never leaves the log empty.
		if( num_lines > MAX_NUM_LINES )
			{
			text_area.setText("");
			num_lines = 0;
			}
		else
			num_lines++;
		// The line is the current time in milliseconds, the indicator, origin, ": " and
		// status_string, ending in a newline.
		String tmp_str = new StringBuffer().append( "" ).append( System.currentTimeMillis() )
				.append( indicator ).append( origin ).append( ": " ).append( status_string ).append( '\n' ).toString();
		text_area.append( tmp_str );
		}
	/**
	 * Lays out a seven-row grid: row 0 the title, rows 1 to 3 a queue name label in column 0
	 * beside its monitor in column 1, row 4 the status title and clear button, row 5 the log and
	 * row 6 the hide button. Only row 5 has a row weight, so it takes all extra height when the
	 * window grows, while columns 1 and 2 split any extra width evenly.
	 */
	private final BPanel createGUI()
		{
		GridBagLayout		gb_layout = new GridBagLayout();
		double[] row_weights = { 0, 0, 0, 0, 0, 1, 0 };
		double[] col_weights = { 0, .5, .5 };
		gb_layout.rowWeights = row_weights;
		gb_layout.columnWeights = col_weights;
	    BPanel panel = new BPanel(gb_layout);
		GridBagConstraints	gb_constraints		= new GridBagConstraints();
		Insets						std_insets	=			new Insets(4,4,4,4);
		Insets						wide_e_ins		= 		new Insets(4,4,4,40);
		Insets						wide_w_ins		= 		new Insets(4,40,4,4);
		Insets						wide_ew_ins		= 		new Insets(4,40,4,40);
		gb_constraints.fill = GridBagConstraints.HORIZONTAL;
		int y_index = 0;
		gb_constraints.gridx = 0;
		gb_constraints.gridy = y_index;
		Label utility_name_label = LabelKit.createLabel(12000, true, true);
		gb_constraints.insets = std_insets;
		gb_constraints.gridwidth = GridBagConstraints.REMAINDER;
		gb_layout.setConstraints( utility_name_label, gb_constraints );
		panel.add( utility_name_label );
		gb_constraints.gridwidth = 1;
		/* queues read-outs */
		y_index = 1;
		gb_constraints.gridy = y_index;		// title (send|return)Queue 
		gb_constraints.gridx = 0;
		gb_constraints.insets = wide_w_ins;
		// Must run after the constructor has created the monitors, since getQueueName is called on
		// them here.
		Component	send_q_txt = new Label( sendQ_mon.getQueueName() );
		send_q_txt.setFont( SSConstants.italicFont );
		// Post-increment puts the three labels on rows 1, 2 and 3 and leaves y_index at 4.
		gb_constraints.gridy = y_index++;
		gb_layout.setConstraints( send_q_txt, gb_constraints );
		panel.add( send_q_txt );
		Component	return_q_txt = new Label( returnQ_mon.getQueueName() );
		return_q_txt.setFont( SSConstants.italicFont );
		gb_constraints.gridy = y_index++;								// title returnQueue ....
		gb_layout.setConstraints( return_q_txt, gb_constraints );
		panel.add( return_q_txt );
		Component	server_q_txt = new Label( serverQ_mon.getQueueName() );
		server_q_txt.setFont( SSConstants.italicFont );
		gb_constraints.gridy = y_index++;
		gb_layout.setConstraints( server_q_txt, gb_constraints );
		panel.add( server_q_txt );
		// now the respective Queue Monitors
		y_index = 1;
		gb_constraints.gridy = y_index;
		gb_constraints.gridx++;
		gb_constraints.insets = wide_e_ins;
		gb_constraints.gridy = y_index++;
		gb_layout.setConstraints( sendQ_mon, gb_constraints );
		panel.add( sendQ_mon );
		gb_constraints.gridy = y_index++;
		gb_layout.setConstraints( returnQ_mon, gb_constraints );
		panel.add( returnQ_mon );
		// serverQ_mon goes on row 3; the post-increment that follows reuses row 3 for the filler
		// canvas and leaves y_index at 4.
		gb_constraints.gridy = y_index;
		gb_layout.setConstraints( serverQ_mon, gb_constraints );
		panel.add( serverQ_mon );
		gb_constraints.gridy = y_index++;
		// all these Comp's are fillers
		// 3rd column
		gb_constraints.gridx++;
		gb_constraints.insets = wide_e_ins;
		// Empty filler occupying column 2 of row 3.
		Canvas dummy_canvas = new Canvas();
		gb_layout.setConstraints( dummy_canvas, gb_constraints );
		panel.add( dummy_canvas );
		// status title
		gb_constraints.gridx = 0;
		Label status_title = LabelKit.createLabel(12004, true, true);
		gb_constraints.insets = std_insets;
		gb_constraints.gridy = y_index;
		// The status title spans columns 0 and 1, leaving column 2 for the clear button on the
		// same row.
		gb_constraints.gridwidth = 2;
		gb_constraints.fill = GridBagConstraints.HORIZONTAL;
		gb_layout.setConstraints( status_title, gb_constraints );
		panel.add( status_title );
		// Passing this registers the frame as listener, so clicks reach actionPerformed.
		clear_button = ActionKit.createButton(31, this);
		clear_button.setBackground( Color.lightGray );
		gb_constraints.gridx = 2;
		gb_constraints.fill = GridBagConstraints.NONE;
		gb_constraints.insets = wide_e_ins;
		gb_constraints.gridy = y_index++;
		gb_layout.setConstraints( clear_button, gb_constraints );
		panel.add( clear_button );
		// status text read-outs
		text_area = new TextArea( "", 	10, 40, TextArea.SCROLLBARS_BOTH );
		text_area.setBackground( Color.lightGray );
		text_area.setFont( SSConstants.plainFont );
		text_area.setEditable( false );

		// BOTH fill plus the row weight let the log stretch in both directions, and REMAINDER
		// makes it span all three columns.
		gb_constraints.fill = GridBagConstraints.BOTH;
		gb_constraints.gridwidth = GridBagConstraints.REMAINDER;
		gb_constraints.gridx = 0;
		gb_constraints.gridy = y_index++;
		gb_constraints.insets = std_insets;
		gb_layout.setConstraints( text_area, gb_constraints );
		panel.add( text_area );
		// gridwidth is still REMAINDER here, so the hide button spans the last row but keeps its
		// own size because fill is NONE.
		gb_constraints.fill = GridBagConstraints.NONE;
		hide_button = ActionKit.createButton(10, this);
		hide_button.setBackground( Color.lightGray );
		hide_button.setFont( SSConstants.boldFont );
		gb_constraints.gridy = y_index;
		hide_button.setLookFeelMode(8);
		gb_layout.setConstraints( hide_button, gb_constraints );
		panel.add( hide_button );
		return panel;
		}
	/**
	 * Rebinds the monitors to new queues and registers each monitor back on its queue, so both
	 * ends of each pair point at each other; none of the arguments may be null.
	 */
	public void setQueues( Queue sendQueue, Queue returnQueue, Queue serverQueue )
		{
		sendQ_mon.setQueue( sendQueue );
		returnQ_mon.setQueue( returnQueue );
		serverQ_mon.setQueue( serverQueue );
		sendQueue.setQueueMonitor( sendQ_mon );
		returnQueue.setQueueMonitor( returnQ_mon );
		serverQueue.setQueueMonitor( serverQ_mon );
		}
	public void setVisible( boolean make_visible )
		{
		// The position is computed from the current frame size at every show, so the window is
		// placed again after each hide.
		if( make_visible == true )
			{
			Toolkit def_toolkit = Toolkit.getDefaultToolkit();
			Dimension screen_dimension = def_toolkit.getScreenSize();
			Point centered_origin = ImageProcessor.getCenteringPoint( origin_pt,
					screen_dimension,
					getSize() );
			setLocation( centered_origin );
			}
		super.setVisible( make_visible );
		}
	public void windowOpened(WindowEvent e) 
		{
		}
	/**
	 * Hides instead of disposing, so the same frame and its log survive for the next
	 * setVisible(true).
	 */
	public void windowClosing(WindowEvent e) 
		{
		setVisible(false);
		}
	public void windowClosed(WindowEvent e) 
		{
		}
	public void windowIconified(WindowEvent e) 
		{
		}
	public void windowDeiconified(WindowEvent e) 
		{
		}
	public void windowActivated(WindowEvent e) 
		{
		}
	public void windowDeactivated(WindowEvent e) 
		{
		}
	public void actionPerformed(ActionEvent e) 
		{
		// Sources are compared by reference with the two buttons created in createGUI; any other
		// source is ignored.
		if( e.getSource() == clear_button )
			{
			text_area.setText("");
			}
		else if( e.getSource() == hide_button )
			{
			setVisible(false);
			}
		}
    /**
     * The monitors must exist before createGUI runs, and pack fixes the size that setVisible later
     * uses for placement; the window starts hidden.
     */
    public CommServerStatus(CommServer comm_server, Queue sendQueue, Queue returnQueue, Queue serverQueue  )
        {
		setTitle( LabelKit.getLabel(12009) );
		setBackground( SSConstants.UTIL_BG );
        addWindowListener(this);
        this.comm_server = comm_server;
        sendQ_mon = new QueueMonitor(sendQueue);
        sendQ_mon.setProcessorName( "sender" );
        returnQ_mon = new QueueMonitor(returnQueue);
        returnQ_mon.setProcessorName( "parser" );
        serverQ_mon = new QueueMonitor(serverQueue);
        serverQ_mon.setProcessorName( "dispatcher" );
 // probably should get safe (ie through an accessor method) references for these
		sendQueue.setQueueMonitor( sendQ_mon );
		returnQueue.setQueueMonitor( returnQ_mon );
		serverQueue.setQueueMonitor( serverQ_mon );

	// build the body of the interface (the "work area")
        add( createGUI(), BorderLayout.CENTER );
		setIconImage( SSImages.getUserAppImageSet(1000) [ 1 ] );
        pack();
        setVisible(false);
        }
	}
