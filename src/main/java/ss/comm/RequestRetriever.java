package ss.comm;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;

import ss.awt.BButton;
import ss.gfx.ImageProcessor;
import ss.util.QueueSplitter;
import ss.util.StringUtil;

/** This class implements a QueueSplitter which reads packets from the
server's input stream as char[] instances and routes each one to a queue
according to its message id.
@see ss.util.QueueSplitter
*/
public class RequestRetriever extends QueueSplitter {
	/** This constant contains the packet start marker expected in replies from
the server. */
	public static final java.lang.String packet_start_marker
		= "SS5wapa\n";
	/** This constant contains the length of the packet start marker. */
	private static final int marker_length = packet_start_marker.length( );
	/** This flag must be set if RequestRetriever is expected to print debugging
messages. */
	private static final boolean DUMB = false;
	/** This constant contains the initial size of the buffer that receives
	the packet data; the buffer grows as the data arrives. */
	private static final int INIT_BUFSIZE_PAYLOAD = 1024;

	/** This variable contains a BufferedInputStream from which this
	RequestRetriever reads data received from the server. */
	private BufferedInputStream instream = null;
	/** This variable contains the CommServer object requesting that this
	RequestRetriever be constructed. */
	private CommServer commserver = null;
	/** This variable, if set true, causes
	getNextItem( ) to prompt the user for an exit or ignore option, should the
	connection to the server fail because of an IOException or a -1 returned by
	a BufferedInputStream.read( ). */
	private boolean panic = false;
	/** This variable contains an instance of StringUtil that performs String
	operations needed by this class. */
	private StringUtil su = new StringUtil( );

	/** This method changes the BufferedInputStream from which messages
	from the server are read. */
	public void setBufferedInputStream ( BufferedInputStream instream ) {
		this.instream = null;
		this.instream = instream;
		synchronized ( CommServer.syncman ) {
			CommServer.syncman.notify( );
		}
	}

	/** This method sets a flag causing the getNextItem( ) method to prompt
	the user for what to do when the connection to the server appears to fail.
	@see ss.comm.RequestRetriever.ShutdownPrompter */
	public void setPanic ( boolean panic_mode ) { panic = panic_mode; }

	/** This method examines the Object passed to see where it should be
	placed. The input is expected to be a char[].
	@param item The char[] packet.
	@return The name of the Queue where the char[] should be placed. */
	public java.lang.String getTargetQueueName ( java.lang.Object item ) {
		if ( item == null ) {
			return null;
		}
		char [] c = (char []) item;
		long msgID = Long.parseLong( su.substring( c,0,
			su.indexOf( c,'\n') ),16);
		// Even message ids go to the return queue
		if ( msgID % 2 == 0 )
			return "returnQ";
		else
			return "serverQ";
	}

	/** This method blocks while the last packet has not been parsed yet,
	unless data is already available on the input stream. */
	public void waitOnThis ( ) {
		if ( exit ) { return; }
		while ( true ) {
			synchronized ( CommServer.syncman ) {
				if ( CommServer.syncman.packet_parsed == false ) {
					try {
						if ( CommServer.syncman != null ) {
							CommServer.syncman.notify( );
							if ( instream.available( ) > 0) {
								break;
							} else {
								CommServer.syncman.wait( );
								break;
							}
						}
					} catch ( IOException ioe ) {
						java.lang.System.err.println(this.getClass( )+" "+ioe);
							break;
					} catch ( java.lang.IllegalMonitorStateException ime ) {
						java.lang.System.err.println(
							this.getClass( )+" "+ime);
							continue;
					} catch ( java.lang.InterruptedException ie ) {
						break;
					}
				} else {
					break;
				}
			}
		}	// end listening loop
	}

	/** This method fulfills a contract with QueueSplitter to provide an
	 instance to insert into a queue.
	@return A char[] or null if something went wrong.
	@see java.lang.Object
	*/
	public java.lang.Object getNextItem ( ) {
		char [] payload_cbuf = null;
		long packet_length = 0;
		int packet_field = 0;
		long marker_matched = 0, read_offset = 0, remaining_bytes = -1;
		java.lang.StringBuffer temp_strbuf =
			new java.lang.StringBuffer( 64 );
		byte [] barray = null;
		try {
			// Always read until a valid packet is found or the instream dies.
			for ( ; ;) {
				int matched_nibble = 0;
				while ( marker_matched == 0 ) {
					// Block until there is data
					if ( CommServer.syncman.packet_parsed == false ) {
						waitOnThis( );
					}
					int b = instream.read( );
					// Was the input stream closed or dead?
					if ( b == -1 ) {
						/* Show error, then close this thread by returning
						null and raising exit to true. */
						if ( panic == true ) {
							exit = true;
							showShutdownPrompter( );
							return null;
						}
						exit = true;
						commserver.reconnect( );
						return null;
					}
					if ( b != packet_start_marker.charAt( matched_nibble ) ) {
						matched_nibble = 0;
						continue;
					}
					else {
						if ( ( ++matched_nibble ) >= marker_length ) {
							marker_matched = 1;
							break;
						}
					}
				}	// Still looking for a match in the marker
				if ( packet_field == 0 ) {
					/* Read the header lines; the fourth one holds the length
					of the packet data in hex. */
					int subfield_count = 0;
					java.lang.StringBuffer length_strbuf =
						new java.lang.StringBuffer( );
					while ( packet_length == 0 ) {
						int b = instream.read( );
						if ( b == -1 ) {
							if ( panic == true ) {
								exit = true;
								showShutdownPrompter( );
								return null;
							}
							exit = true;
							commserver.reconnect( );
							return null;
						}
						temp_strbuf.append( (char) b );
						if ( (char) b == '\n' ) {
							subfield_count++;
						}
						if ( subfield_count >= 3 && (char) b != '\n' ) {
							length_strbuf.append( (char) b );
						}
						if ( subfield_count == 4 ) {
							packet_length = Long.parseLong(
								length_strbuf.toString( ), 16 );
							break;
						}
					}	// end of state while
					if ( packet_length < 0 || packet_length >
							Integer.MAX_VALUE - temp_strbuf.length( ) ) {
						throw new IOException( "Invalid packet length: " +
							packet_length );
					}
					remaining_bytes = packet_length;
					barray = new byte [ (int) Math.min( packet_length,
						INIT_BUFSIZE_PAYLOAD ) ];
					packet_field = 1;
				}	// end of "Done getting packet length"
				if ( remaining_bytes == 0 ) {
					int rebuilt_strbuf_len = temp_strbuf.length( );
					payload_cbuf = new char [ (int) packet_length+
						rebuilt_strbuf_len ];
					// Copy temp_strbuf to payload_cbuf
					temp_strbuf.getChars( 0, rebuilt_strbuf_len,
						payload_cbuf, 0 );
					// Append barray to end of payload_cbuf
					for ( int bindex = 0; bindex < packet_length; bindex++ ) {
						payload_cbuf[bindex+rebuilt_strbuf_len] =
							((char) ( barray[bindex] & 0xff ) );
					}
					CommServer.syncman.packet_parsed = false;
					return payload_cbuf;
				}
				if ( read_offset == barray.length ) {
					byte [] grown = new byte [ (int) Math.min( packet_length,
						Math.max( 2L * barray.length, 1L ) ) ];
					java.lang.System.arraycopy( barray, 0, grown, 0,
						barray.length );
					barray = grown;
				}
				long byte_read =
					instream.read( barray, (int) read_offset,
						(int) Math.min( remaining_bytes,
							barray.length - read_offset ) );
				if ( byte_read == -1 ) {
					if ( panic == true ) {
						exit = true;
						showShutdownPrompter( );
						return null;
					}
					exit = true;
					commserver.reconnect( );
					return null;
				}
				remaining_bytes -= byte_read;
				read_offset += byte_read;
				if ( read_offset == -1 ) {
					if ( panic == true ) {
						exit = true;
						showShutdownPrompter( );
						return null;
					}
					exit = true;
					commserver.reconnect( );
					return null;
				}
			}	// end of allbutimpossible For loop
		}	// End of try block
		catch ( IOException ioevt ) {
			java.lang.System.err.println(ioevt);
			if ( panic == true ) {
				showShutdownPrompter( );
				exit = true;
			}
			else {
				exit = true;
				commserver.reconnect( );
			}
		}
		return null;
	}

	/** This method is used by this class in the event that a fatal error occurs.
	It presents an instance of ss.comm.RequestRetriever.ShutdownPrompter that
	allows the user to end the session or ignore the event entirely. */
	private final void showShutdownPrompter ( ) {
		String [] message_string = new String [ 4 ];
		message_string[0] = "Error reading from socket connected to";
		message_string[1] = commserver.getRemoteAddress( ).getHostName( ) +" "+
			commserver.getRemotePort( );
		message_string[2] = "The server may be down.";
		message_string[3] = "End this session?";
		ShutdownPrompter sp = new ShutdownPrompter( this, message_string );
		sp.pack( );
		sp.setLocation(ImageProcessor.getCenteringPoint(new Point(0,0),
			Toolkit.getDefaultToolkit( ).getScreenSize( ),sp.getSize( )));
		sp.setVisible( true );
	}

	/**
	 * This method initializes the fields of this RequestRetriever.
	 * 
	 * @param commserver
	 *            The instance of CommServer that created this object.
	 * @param instream
	 *            The BufferedInputStream from which this object reads data.
	 */
	private final void constructor(CommServer commserver,
			BufferedInputStream instream) {
		this.commserver = commserver;
		setName("RequestRetriever");
		this.instream = instream;
		return;
	}
	/**
	 * This constructor constructs a RequestRetriever by a call to
	 * private void constructor(CommServer commserver, BufferedInputStream instream).
	 *
	 * @param commserver
	 *            The CommServer object initializing this object.
	 * @param instream
	 *            The BufferedInputStream from which this object reads.
	 * @see constructor ( CommServer, BufferedInputStream )
	 */
	public RequestRetriever(CommServer commserver, BufferedInputStream instream) {

		super(null);
		constructor(commserver, instream);
	}

	/** This class shows the user what is wrong, and allows the user to end the
	session or ignore the error. */
	private static class ShutdownPrompter extends Frame
			implements ActionListener {
		private String [] message = null;
		private final RequestRetriever retriever;

		/** This method detects a pressed button and either exits the JVM
		or closes this window. */
		public void actionPerformed ( ActionEvent ae ) {
			if ( ae.getActionCommand( ).equals( "End Session" ) ) {
				java.lang.Runtime.getRuntime( ).exit( 0 );
			} else {
				dispose( );	// User wants to try again!
			}
		}

		/** This constructor lays out one label per message line, followed
by a panel holding the "End Session" and "Ignore" buttons.
@param retriever The RequestRetriever that shows this window.
@param message An array of String instances, each a line of text implying why
the connection failed. */
		public ShutdownPrompter ( RequestRetriever retriever,
				String [] message ) {
			super( "Catastrophic Notice" );
			this.retriever = retriever;
			this.message = new java.lang.String[1];
			this.message[0] = "Shutdown?";
			this.message = message;
			this.setLayout( new GridLayout( 0,1 ) );
			this.setBackground( Color.red );
			int i = 0;
			for ( ; i < this.message.length; i++) {
				this.add( new Label( this.message[i],Label.CENTER ) );
			}
			Container tempCont = new Panel( );
			BButton outButton = new BButton( "End Session" );
			outButton.setLookFeelMode( 8 );
			outButton.addActionListener( this );
			tempCont.add( outButton );
			BButton ignoreButton = new BButton( "Ignore" );
			ignoreButton.setLookFeelMode( 8 );
			ignoreButton.addActionListener( this );
			tempCont.add( ignoreButton );
			this.add( tempCont );
			this.setResizable( false );
			return;
		}
	}

}
