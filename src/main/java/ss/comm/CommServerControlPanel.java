/*
 * A dialog that finds servers on the local network with a UDP broadcast, lists them, and connects
 * the associated CommServer to the one chosen. The constructor builds the grid-bag layout and then
 * fires a synthetic action whose source is the button created with code 32, so discovery runs once
 * before the window is packed. listen() fills productinfos with one record per replying host.
 * actionPerformed copies those hostnames into the choice list, and itemStateChanged copies the
 * matching record into the labels and the address field. The OK action reads the address and port
 * fields and hides the window only after a successful connection.
 */
package ss.comm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BChoice;
import ss.awt.BFrame;
import ss.awt.CommandCode;
import ss.basis.SSConstants;
import ss.data.OEMINFO;
import ss.data.SSPRODUCTINFO;
import ss.gfx.ImageProcessor;
import ss.guikits.ActionKit;
import ss.guikits.LabelKit;
import ss.util.StringUtil;

/*
 * A control panel for <code>CommServer</code>. This is the GUI that
 * the user works with to configure and control
 * a <code>CommServer</code>.
 */
public class CommServerControlPanel extends BFrame implements ActionListener, ItemListener, WindowListener {
	/**
	 * Copies four fields of the product record into the read-only labels of column 1. Both callers
	 * in this class pass null for the OEM record.
	 */
	public void updateSelectedServerInfo(SSPRODUCTINFO product_info, OEMINFO oem_info) {
		label_productname.setText(product_info.displayname);
		label_version.setText(product_info.version);
		label_hostname.setText(product_info.hostname);
		label_osname.setText(product_info.osname);
	}
	/**
	 * When an item is selected from the <code>bchoice_active_servers</code>
	 * choice list, this method retrieves product
	 * information to be displayed in the fields
	 * of corresponding labels.
	 *
	 * @param item_event
	 */
	@Override
  public void itemStateChanged(ItemEvent item_event) {
		// The choice list is filled only with hostnames, so the selected item is matched against
		// SSPRODUCTINFO.hostname below.
		String picked = (String)item_event.getItem();

		if( picked != null ) {
			SSPRODUCTINFO product_info = null;
			int size = productinfos.size();

			for (int i=0; i < size; i++) {
				product_info = (SSPRODUCTINFO)productinfos.elementAt(i);
				if( product_info.hostname.equals( picked ) ) {
					updateSelectedServerInfo( product_info, null );
					break;
				}
			}

			// product_info stays null only when productinfos is empty, so the address field is
			// left alone when no servers have been discovered.
			if( product_info != null ) {
				textfield_server_address.setText( product_info.hostname );
			}
		}
	}
	@Override
  public void actionPerformed(ActionEvent action_event) {
		// Only sources that are CommandCode objects carry a command number; any other event is
		// ignored and comc keeps its previous value.
		if( action_event.getSource() instanceof CommandCode )
			comc = (CommandCode)action_event.getSource();
		else {
			return;
		}

		switch( comc.getCommandCode() ) {
		// Code 10 is the cancel button made in createButtons; closing the window through
		// windowClosing has the same effect.
		case 10:
			setVisible( false );
			break;
		case 30:
			if (cserver != null) {
				String address = textfield_server_address.getText();
				// Integer.parseInt throws NumberFormatException for a non-numeric port field, and
				// nothing in this method catches it.
				int port = Integer.parseInt( textfield_server_port.getText(), 10 );

				// Initial data is requested, and the dialog hidden, only when connectToServer
				// reports success; on failure the dialog stays open with its fields unchanged.
				if( cserver.connectToServer( address, port ) ) {
					cserver.getInitMisc();
					setVisible( false );
				}
			}
			break;
		case 32:
			String osname = null;
			try {
				osname = System.getProperty( "os.name" );
				// An OS name with "Mac" but no 'X' skips discovery, the same test createGUI uses
				// to leave out this button. If reading the property throws SecurityException,
				// osname stays null and discovery still runs.
				if( ( osname.indexOf( "Mac" ) != -1 ) && ( osname.indexOf( 'X' ) == -1 ) )
					break;
			}
			catch( SecurityException se ) {
				System.err.println( getClass() + " ===> " + se );
			}
			SSPRODUCTINFO product_info = null;
			// The list is cleared before listening so that it holds only hosts that answer in this
			// round.
			productinfos.removeAllElements();
			listen();

			bchoice_active_servers.removeAll();
			for (int i=0; i < productinfos.size(); i++) {
				product_info = (SSPRODUCTINFO)productinfos.elementAt( i );
				bchoice_active_servers.addItem( product_info.hostname );
			}

			// After the choice list is rebuilt, whatever entry it now reports as selected drives
			// the labels, just as a user pick would.
			String picked = bchoice_active_servers.getItem( bchoice_active_servers.getSelected() );
			if( picked != null ) {
				// update product/OEM info
				int size = productinfos.size();

				for (int i=0; i < size; i++) {
					product_info = (SSPRODUCTINFO)productinfos.elementAt( i );
					if( product_info.hostname.equals( picked ) ) {
						updateSelectedServerInfo( product_info, null );
						break;
					}
				}

				if( product_info != null )
					textfield_server_address.setText( product_info.hostname );
			}
			break;
		}
	}
	public void windowOpened( WindowEvent window_event ) { }
	public void windowClosing( WindowEvent window_event ) {
		setVisible( false );
	}
	public void windowClosed( WindowEvent window_event ) { }
	public void windowIconified( WindowEvent window_event ) { }
	public void windowDeiconified( WindowEvent window_event ) { }
	public void windowActivated( WindowEvent window_event ) { }
	public void windowDeactivated( WindowEvent window_event ) { }
	/**
	 * Broadcasts a product information request on the local
	 * network and collects the replies of <code>CommServer</code>'s,
	 * thus identifying them. It places information about what is
	 * seen into <code>productinfos</code>; hence, its method is
	 * of type void.
	 */
	public void listen() {
		// The request payload is built by RequestDataInterpreter from the server's communication
		// status. The same interpreter later decodes the replies.
		RequestDataInterpreter rdi = new RequestDataInterpreter( cserver.comm_status );
		DatagramSocket ds = null;
		byte[] dss_bytearray = rdi.getPacketString( 2, 0x0fL, null, null ).getBytes();
		// Three seconds of silence ends collection: receive then throws a SocketTimeoutException,
		// which is an InterruptedIOException and is caught quietly below.
		int to = 3000;
		try {
			ds = new DatagramSocket();
			ds.setSoTimeout( to );
		}
		catch( SocketException se ) {
			System.err.println( se );
		}

		String localaddress = null;
		InetAddress ia_local = null;
		InetAddress ia_broadcast = null;
		DatagramPacket dp_broadcast = null;  // send to
		DatagramPacket dp_local = null;

		// broadcast address of the local subnet: a.b.c.255
		try {
			ia_local = InetAddress.getLocalHost();
			localaddress = ia_local.getHostAddress();
			localaddress = localaddress.substring( 0, localaddress.lastIndexOf('.') + 1 );
			localaddress += "255";
			ia_broadcast = InetAddress.getByName( localaddress );
		}
		catch( StringIndexOutOfBoundsException se ) {
			System.err.println( getClass() + " ===<<< localaddress: " + localaddress + " >>>===" );
			System.err.println( getClass() + " ===<<< " + se + " >>>===" );
			return;
		}
		catch( UnknownHostException uhe ) {
			System.err.println( getClass() + " ===<<< 1: " + uhe + " >>>===" );
			return;
		}
		// Both packets carry the same request to the port typed in the port field. The second is
		// sent straight to the local host.
		dp_broadcast = new DatagramPacket( dss_bytearray, dss_bytearray.length,
			ia_broadcast, Integer.parseInt( textfield_server_port.getText(), 10 ) );
		dp_local = new DatagramPacket( dss_bytearray, dss_bytearray.length,
			ia_local, Integer.parseInt( textfield_server_port.getText(), 10 ) );

		// The request is sent only on the first pass. Each later pass just waits for further
		// replies to that one broadcast.
		boolean attempted = false;
		try {
			while( true ) {
				// Each reply is read into a fresh 1440-byte buffer, and a longer datagram is
				// truncated to that size.
				int buffer_size = 1440;
				byte[] byte_buffer = new byte[buffer_size];
				DatagramPacket dp_inbound =
					new DatagramPacket( byte_buffer, byte_buffer.length );
				ds.setSoTimeout( to );
				if( ! attempted ) {
					// first time, send out
					attempted = true;
					ds.send( dp_broadcast );
					// On Mac OS X the request also goes directly to this machine.
					if( isOSX() )
						ds.send( dp_local );
					ds.receive( dp_inbound );
				} else
					ds.receive( dp_inbound );

				String retval = new String( dp_inbound.getData() );
				int ints_read = dp_inbound.getLength();

				new StringUtil();
				// The bytes are decoded with the platform charset, then cut to the received length
				// so that unused buffer space is dropped.
				retval = retval.substring( 0, ints_read );

				// A reply lacking this marker ends the whole discovery round, not just this
				// packet.
				int index = retval.indexOf( "SS5wapa\n" );
				if( index == -1 ) {
					return;
				}
				// Everything up to and including the marker is stripped; the rest is handed to the
				// interpreter as characters.
				retval = retval.substring( index + "SS5wapa\n".length() );

				char[] ca_reply = retval.toCharArray();
				// The interpreter yields SSPRODUCTINFO records; a null result is treated as zero
				// records.
				Vector v_products = (Vector)rdi.interpretReturnedRequest( ca_reply );
				int format_length = 0;
				if( v_products != null )
					format_length = v_products.size();

				/*
	   * we need the hostname for this guy
	   */
				for( int i=0; i < format_length; ++i ) {
					boolean found = false;
					int size = productinfos.size();
					SSPRODUCTINFO pi_retval = (SSPRODUCTINFO)v_products.elementAt(i);
					// The hostname comes from a lookup of the sender's address, not from the reply
					// body, and it overwrites whatever the record held.
					pi_retval.hostname = dp_inbound.getAddress().getHostName();
					// Duplicates are dropped by hostname, so the first record received from each
					// host wins. For example, if two records arrive from one host, only the first
					// is added.
					for( int j=0; j < size ; ++j ) {
						SSPRODUCTINFO pi_inclient = (SSPRODUCTINFO)productinfos.elementAt( j );
						if( pi_retval.hostname.equals( pi_inclient.hostname ) ) {
							found = true;
							break;
						}
					}
					if( ! found )
						productinfos.addElement( pi_retval );
				}
			} // while - true
		}
		catch( StringIndexOutOfBoundsException se ) {
			return;
		}
		catch( UnknownHostException uhe ) {
			System.err.println( getClass() + " ===<<< 2: " + uhe + " >>>===" );
		}
		catch( SocketException se ) {
			System.err.println( getClass() + " ===<<< " + se + " >>>===" );
		}
		catch( InterruptedIOException iioe ) {
		}
		catch( IOException ioe ) {
			System.err.println( getClass() + " ===<<< " + ioe + " >>>===" );
		}
		ds.close();
	}
	/**
	 * This returns true only when the OS name contains both "Mac" and a capital 'X', as "Mac OS X"
	 * does. It returns false for other names or when the property cannot be read.
	 */
	public static boolean isOSX() {
		try {
			String osname = System.getProperty( "os.name" );
			if( osname.indexOf( "Mac" ) != -1 && osname.indexOf( 'X' ) != -1 )
				return true;
		}
		catch( SecurityException se ) {
		}

		return false;
	}
	/**
	 * Lays out OK (code 30, bold) in column 0 and Cancel (code 10) in column 1. Both stretch
	 * horizontally with 12-pixel margins and route their actions to this frame.
	 */
	private final Panel createButtons() {
		GridBagLayout grid_bag_layout = new GridBagLayout();
		Panel button_panel = new Panel();
		button_panel.setLayout( grid_bag_layout );
		GridBagConstraints grid_bag_constraints = new GridBagConstraints();

		grid_bag_constraints.fill = GridBagConstraints.HORIZONTAL;
		int inset = 12;
		grid_bag_constraints.insets = new Insets( inset, inset, inset, inset );
		grid_bag_constraints.weightx = 1.0;
		grid_bag_constraints.weighty = 1.0;

		grid_bag_constraints.gridx = 0;
		Component obj_ok = ActionKit.createButton( 30, this );
		obj_ok.setBackground( Color.lightGray );
		obj_ok.setFont( SSConstants.boldFont );
		grid_bag_layout.setConstraints( obj_ok, grid_bag_constraints );
		button_panel.add( obj_ok );

		grid_bag_constraints.gridx = 1;
		Component obj_cancel = ActionKit.createButton( 10, this );
		obj_cancel.setBackground( Color.lightGray );
		grid_bag_layout.setConstraints( obj_cancel, grid_bag_constraints );
		button_panel.add( obj_cancel );

		return button_panel;
	}
	private final Panel createGUI() {
		GridBagLayout grid_bag_layout = new GridBagLayout();
		// Eleven rows (0 to 10) are used. Only the last row, which holds the button panel, takes
		// extra height, and only column 1, the entry fields, takes extra width.
		double[] row_height_weights = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
		double[] column_width_weights = { 0.0, 1.0, 0.0 };
		grid_bag_layout.rowWeights = row_height_weights;
		grid_bag_layout.columnWeights = column_width_weights;
		Panel grid_bag_panel = new Panel();
		grid_bag_panel.setLayout( grid_bag_layout );
		GridBagConstraints grid_bag_constraints = new GridBagConstraints();
		grid_bag_constraints.fill = GridBagConstraints.HORIZONTAL;

		// general case insets
		Insets general_insets = new Insets( 4, 4, 4, 4 );
		// for textfields
		Insets right_insets = new Insets( 4, 4, 4, 40 );
		// for labels
		Insets left_insets = new Insets( 4, 40, 4, 4 );

		grid_bag_constraints.insets = general_insets;

		/*
     * lay out running, configuration fields
     */
		int column = 0, row = column;

		grid_bag_constraints.insets = general_insets;
		grid_bag_constraints.gridx = column;grid_bag_constraints.gridy = row;
		Label label_actives = LabelKit.createLabel( 12005, true, true );
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so section headings span the full row.
		grid_bag_constraints.gridwidth = 0;
		grid_bag_constraints.insets = general_insets;
		// row++ places each label and then advances. Column 0 ends up with a heading at 0, labels
		// at 1 to 3, a blank at 4, a heading at 5 and labels at 6 to 9.
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_actives, grid_bag_constraints );
		grid_bag_panel.add( label_actives );
		grid_bag_constraints.gridwidth = 1;

		grid_bag_constraints.insets = left_insets;
		Label label_cur_cfg_settings = LabelKit.createLabel( 12006, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_cur_cfg_settings, grid_bag_constraints );
		grid_bag_panel.add( label_cur_cfg_settings );

		Label label_active_protocol = LabelKit.createLabel( 12007, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_active_protocol, grid_bag_constraints );
		grid_bag_panel.add( label_active_protocol );

		Label label_active_protocol_version = LabelKit.createLabel( 12008, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_active_protocol_version, grid_bag_constraints );
		grid_bag_panel.add( label_active_protocol_version );

		Component empty_placeholder = new Label( "" );
		empty_placeholder.setFont( SSConstants.smallFont );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( empty_placeholder, grid_bag_constraints );
		grid_bag_panel.add( empty_placeholder );

		Label label_cmd_cfg = LabelKit.createLabel( 10200, true, true );
		grid_bag_constraints.gridwidth = 0;
		grid_bag_constraints.insets = general_insets;
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_cmd_cfg, grid_bag_constraints );
		grid_bag_panel.add( label_cmd_cfg );

		grid_bag_constraints.gridwidth = 1;
		grid_bag_constraints.insets = left_insets;

		Label label_cmd_protocol = LabelKit.createLabel( 10201, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_cmd_protocol, grid_bag_constraints );
		grid_bag_panel.add( label_cmd_protocol );

		Label label_cmd_protocol_version = LabelKit.createLabel( 10202, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_cmd_protocol_version, grid_bag_constraints );
		grid_bag_panel.add( label_cmd_protocol_version );

		Label label_cmd_port_address = LabelKit.createLabel( 10203, true, true );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_cmd_port_address, grid_bag_constraints );
		grid_bag_panel.add( label_cmd_port_address );

		Component label_status_server_name = LabelKit.createLabel( 10204, true, true );
		((Label)label_status_server_name).setFont( SSConstants.boldFont );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( label_status_server_name, grid_bag_constraints );
		grid_bag_panel.add( label_status_server_name );

		/*
     * place entry fields
     */

		int column2 = 0;row = column2;

		// Row is reset for column 1, which starts at row 1. By tracing: address at 1, port at 2,
		// choice at 3 with the refresh button beside it in column 2, then two skipped rows, and
		// product labels at 6 to 9, beside the labels at 6 to 9 in column 0.
		grid_bag_constraints.gridx = 1;                         grid_bag_constraints.gridy = column2;
		grid_bag_constraints.gridwidth = 0;                     grid_bag_constraints.insets = right_insets;
		++row;

		textfield_server_address = new TextField( TEXTFIELD_COLUMNS );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( textfield_server_address, grid_bag_constraints );
		grid_bag_panel.add( textfield_server_address );
		grid_bag_constraints.gridwidth = 1;

		textfield_server_port = new TextField( "9100" );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( textfield_server_port, grid_bag_constraints );
		grid_bag_panel.add( textfield_server_port );

		String osname = null;
		try {
			osname = System.getProperty( "os.name" );
		}
		catch( SecurityException se ) {
			System.err.println( getClass() + " ===> " + se );
		}

		++grid_bag_constraints.gridx;
		button01 = ActionKit.createButton( 32, this );
		button01.setBackground( Color.lightGray );
		grid_bag_constraints.gridy = row;
		// The condition holds exactly when the name has "Mac" and no 'X'. In that case the refresh
		// button is created but never added to the panel.
		if( ( osname.indexOf( "Mac" ) != -1 ) &&
				( ( ( osname.indexOf( "Mac" ) != -1 ) && ( osname.indexOf( 'X' ) == -1 ) ) ) )
			;
		else {
			grid_bag_layout.setConstraints( (Component)button01, grid_bag_constraints );
			grid_bag_panel.add( (Component)button01 );
		}

		// gridx is moved back to column 1 so that the choice list sits under the text fields while
		// the button stays in column 2.
		--grid_bag_constraints.gridx;
		bchoice_active_servers = new BChoice();
		bchoice_active_servers.addItemListener( this );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( bchoice_active_servers, grid_bag_constraints );
		grid_bag_panel.add( bchoice_active_servers );
		++row;   // leave space for combox
		++row;   // leave space for blank
		grid_bag_constraints.gridwidth = 0;

		// label_productname
		label_productname = LabelKit.createLabel( 410, false );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( (Component)label_productname, grid_bag_constraints );
		grid_bag_panel.add( (Component)label_productname );

		// label_version
		label_version = LabelKit.createLabel( 410, false );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( (Component)label_version, grid_bag_constraints );
		grid_bag_panel.add( (Component)label_version );

		// label_hostname
		label_hostname = LabelKit.createLabel( 410, false );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( (Component)label_hostname, grid_bag_constraints );
		grid_bag_panel.add( (Component)label_hostname );

		// label_osname
		label_osname = LabelKit.createLabel( 410, false );
		grid_bag_constraints.gridy = row++;
		grid_bag_layout.setConstraints( (Component)label_osname, grid_bag_constraints );
		grid_bag_panel.add( (Component)label_osname );

		/*
     * let's go back and create the buttons panel
     */
		grid_bag_constraints.gridy = row;grid_bag_constraints.gridx = 0;
		grid_bag_constraints.gridwidth = 0;
		grid_bag_constraints.insets = general_insets;
		Panel button_panel = createButtons();
		grid_bag_layout.setConstraints( button_panel, grid_bag_constraints );
		grid_bag_panel.add( button_panel );

		return grid_bag_panel;
	}
	@Override
  public void setVisible( boolean format_options ) {
		// The window is re-centred every time it is shown. The position comes from the origin
		// point, the screen size and the window's current size, which is why pack must run before
		// the first show.
		if( format_options ) {
			// center window w/in screen
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screen = toolkit.getScreenSize();
			setLocation( ImageProcessor.getCenteringPoint( origin_pt, screen, getSize() ) );
		}
		super.setVisible( format_options );
	}
	/**
	 * Constructs an object implementing a GUI used to configure
	 * and control a <code>CommServer</code>.
	 * <P>
	 *
	 * @param cserver the CommServer to be controlled
	 *
	 */
	public CommServerControlPanel( CommServer cserver ) {
		setTitle( LabelKit.getLabel( 12010 ) );
		setBackground( SSConstants.UTIL_BG );
		addWindowListener( this );
		// cserver must be set before the synthetic refresh below, because listen() reads
		// cserver.comm_status.
		this.cserver = cserver;
		add( createGUI(), "Center" );
		setIconImage( (java.awt.Image)SSImages.getUserAppImageSet( 1000 )[1] );

		// Discovery runs once here, before pack, so the choice list is already filled when the
		// window is sized.
		actionPerformed(new ActionEvent( button01, ActionEvent.ACTION_PERFORMED, null ) );
		pack();
	}
	private static final Point origin_pt = new Point( 0, 0 );
	private CommServer cserver = null;
	/**
	 * This sets the width, in columns, of the server address field only.
	 */
	public final int TEXTFIELD_COLUMNS = 50;
	private Label label_active_server_name = null;
	private TextField textfield_server_address = null;
	private TextField textfield_server_port = null;
	private BChoice bchoice_active_servers = null;
	private Label label_productname = null;
	private Label label_version = null;
	private Label label_hostname = null;
	private Label label_osname = null;
	private Label label_oemname = null;
	/**
	 * Holds the SSPRODUCTINFO records found by the latest discovery, with at most one per
	 * hostname. It is rebuilt whenever the refresh action runs.
	 */
	private Vector productinfos = new Vector();
	private Vector oeminfos = new Vector();
	private BButton button01 = null;
	/**
	 * Holds the CommandCode source of the most recent action handled.
	 */
	private CommandCode comc = null;
}
