package ss.comm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.basis.SSObject;
import ss.data.ClassDirectory;
import ss.data.SSLP_DATA_INFO;
import ss.data.SSLP_PUSH_HEADER;
import ss.data.SSNONDBFINFO;
import ss.data.SSNONDBFLIST;
import ss.data.Xeno;
import ss.util.StringUtil;

/**
 * This class converts packets received from the server into objects, and
 * builds packet strings from Packetables.
 */
public class RequestDataInterpreter extends SSObject {
	/** This constant contains the name of this class. */
	private static final java.lang.String this_class_name = "RequestDataInterpreter";

	/** This constant contains the line feed character used in packet strings. */
	private static final char CHAR_LF = '\n';
	/** This constant contains the initial size for buffers built for packets
	with data. */
	private static final int INIT_BUFSIZE_PACKET_WITHDATA = 1024;
	/** This constant contains the initial size for buffers built for packets
	without data. */
	private static final int INIT_BUFSIZE_PACKET_NODATA = 128;

	/** This variable contains a pointer to the singular CommServerStatus
	instance. */
	private CommServerStatus csstatus = null;

	/** Cached class of java.lang.String. */
	private static Class stringClass;
	/** Cached class of ss.basis.SSObject. */
	private static Class ssObjectClass;

	/** This method produces a packet from the specified Packetable and
	command id. It is used by the Request classes to generate appropriate
	packets for writing to a socket.
	@return A String containing the packet.
	@param cmd_id The integer command code for the packet.
	@param server_command_id The long command code as specified by CommServer
	class.
	@param pkt The Packetable object to turn into a packet.
	@param list A list of Packetables to append to the packet. */
	public final String getPacketString ( int cmd_id,
			long server_command_id, Packetable pkt, Vector list ) {
		boolean have_list = (list != null) && (list.size() > 0);
		java.lang.String pkt_string = null;
		java.lang.StringBuffer packet_buf = new java.lang.StringBuffer (
			(have_list) ? INIT_BUFSIZE_PACKET_WITHDATA :
			INIT_BUFSIZE_PACKET_NODATA);
		int ubound = 0;		// upper bound of for loops.
		// BuildPacket
		packet_buf.append("SS5wapa\n");
		if ( pkt != null ) {
			pkt_string = pkt.toPacket( );
		}
		// [xxx]	cmd_id
		// [xxx]	server_command_id
		// [xxx]	2
		packet_buf.append( java.lang.Integer.toString( cmd_id, 16) ).
			append( Request.DELIMITER );
		packet_buf.append( java.lang.Long.toString( server_command_id, 16) ).
			append( Request.DELIMITER );
		packet_buf.append( 2 ).append( Request.DELIMITER );
		// Insert the [xxxx] field after computing its length.
		int length_start = packet_buf.length( );
		packet_buf.append( Request.DELIMITER );
		if ( pkt != null ) {		// append the packet to the packet header.
			packet_buf.append( pkt_string );
		}
		int itemlist_const = 0;
		if ( list != null ) {
			ubound = list.size( );
			int list_type = -1;
			if (pkt instanceof SSLP_DATA_INFO) {
				list_type = ((SSLP_DATA_INFO)pkt).packettype;
			}
			// Some command ids and packet types always carry a list marker
			boolean list_needed = (ubound > 1) &&
				(server_command_id != 65L) &&
				(server_command_id != 64L) &&
				(server_command_id != 63L) &&
				(server_command_id != 66L) &&
				(server_command_id != 62L) &&
				(server_command_id != 74L) &&
				(server_command_id != 75L) ||
				(server_command_id == 34L) ||
				(server_command_id == 70L) ||
				( list_type == 17 ) ||
				( list_type == 30 ) ||
				( list_type == 46 ) ||
				( list_type == 35 );
			int start_index = packet_buf.length( );
			/* Maybe insert the start of list */
			if ( list_needed )
			  packet_buf.append( Request.START_LIST_STRING );
			for (int i=0; i<ubound; i++) {
				packet_buf.append(
					((Packetable)list.elementAt(i)).toPacket( ) );
			}
			if ( list_needed )
			  packet_buf.append( Request.END_LIST_STRING );
			itemlist_const = packet_buf.substring( start_index ).
				getBytes( ).length;
		}
		packet_buf.insert( length_start, java.lang.Integer.toString((
			(pkt_string != null) ? pkt_string.getBytes().length : 0 ) +
			itemlist_const, 16 ) );
		pkt_string = packet_buf.toString( );

		return pkt_string;
	}	// End of getPacketString

	/** This method builds a Vector from a packet received from the server.
	The Vector contains Integers, Packetables, and Object instances
	appropriate to the packet string passed in to this function.
	@return A Vector of objects implied by the packet, or null.
	@param packet_string The packet to examine. Packets received from the
	socket are not character Strings, but are encoded as char[] to avoid
	unnecessary copying. */
	public final java.lang.Object interpretReturnedRequest (
			char [] packet_string ) {
		if ( packet_string == null ) {
			CommServer.syncman.packetParsed( );
			return null;
		}
		if ( packet_string.length <= 0 ) {
			CommServer.syncman.packetParsed( );
			return null;
		}
		int index = 0,whereamigoing = -1;
		long command_id = 0, list_size = 0;
		java.lang.String token_str = null;
		SSLP_DATA_INFO sslp_data_info = null;
		SSNONDBFINFO ssnondbfinfo = null;
		SSLP_PUSH_HEADER ssLPpushHeader = null;
		int data_instance_type = 0;
		java.lang.Object obj = null;
		// To be returned as a Vector of Packetables, Integers or other
		// objects.
		Vector pktypes = new Vector( );
		StringUtil ss = new StringUtil( );
		ss.tokenizeInit( packet_string, '\n' );
		if ( (index = ss.skipToken( )) == -1 ) {
			// Nothing at all!
			CommServer.syncman.packetParsed( );
			return null;
		}
		else {
			index++;
		}
		token_str = ss.nextToken( );
		whereamigoing = ss.getMarker( );
		whereamigoing++;	// The beginning of the next token
		command_id = java.lang.Long.parseLong( token_str, 16 );
		if ( (index = ss.skipToken( )) == -1 ) {
			CommServer.syncman.packetParsed( );
			return null;
		}
		else {
			index++;
		}
		// The length of the packet data
		token_str = ss.nextToken( );
		whereamigoing = ss.getMarker( );
		whereamigoing++;
		list_size = java.lang.Long.parseLong( token_str,16);
		if ( list_size <= 0 ) {
			// No data :: Simply report the command id
			switch ( (int)command_id ) {
				case 0x3:	// Server error
					if ( csstatus != null )
						csstatus.logMessage( 3,
							this_class_name,"interpretReturnedRequest",
							"SSLP_PACKET_ERROR");
					pktypes.addElement(new Integer(3));
					break;
				case 0x1:	// Server OK
					if ( csstatus != null )
						csstatus.logMessage( 3,
							this_class_name,"interpretReturnedRequest",
							"SSLP_OK");
					pktypes.addElement(new Integer(1));
					break;
				default:
					if ( csstatus != null )
						csstatus.logMessage( 2,
							this_class_name,"interpretReturnedRequest",
							"Zero packet length with unknown command id.");
			}
			CommServer.syncman.packetParsed( );
			return pktypes;
		} // zero data returned
		// Parse the currently known command_ids
		boolean result_available = false;	// until proven otherwise;
		switch ( (int)(command_id) ) {
			case 0x2:	// Error
				if ( csstatus != null )
					csstatus.logMessage( 2,
						this_class_name,"interpretReturnedRequest",
						"SSLP_ERROR");
				break;
			case 0x5:	// Directory list
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_DIR_LIST");
				if ( ss.nextToken( ).equals("SI "+
					java.lang.Long.toString( 6, 16 ) ) ) {
					sslp_data_info = new SSLP_DATA_INFO( );
					index = ss.getMarker();
					whereamigoing = sslp_data_info.toObject ( packet_string,
						++index);
					data_instance_type = sslp_data_info.packettype;
				}
				break;
			case 0x6:	// Directory item
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_DIR_ITEM");
				break;
			case 0x8:	// Data
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_DATA");
				if ( ss.nextToken( ).equals("SI "+
					java.lang.Long.toString( 6, 16 ) ) ) {
					sslp_data_info = new SSLP_DATA_INFO( );
					index = ss.getMarker();
					whereamigoing = sslp_data_info.toObject ( packet_string,
						++index);
					data_instance_type = sslp_data_info.packettype;
				}	// Packet started
				break;
			case 0xC:	// NonDBFile Information
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name,"interpretReturnedRequest",
						"SSLP_NONDBINFO");
				if ( ss.nextToken( ).equals("SI "+java.lang.Long.toString(14,16))){
					ssnondbfinfo = new SSNONDBFINFO( );
					index = ss.getMarker();
					whereamigoing = ssnondbfinfo.toObject( packet_string, ++index );
					data_instance_type = ssnondbfinfo.packettype;
				}
				break;
			case 0xE:	// NonDBFile List
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_NONDBLST");
				if ( ss.nextToken( ).equals( "SI "+
							java.lang.Long.toString( 14, 16 ) ) ) {
					ssnondbfinfo = new SSNONDBFINFO( );
					index = ss.getMarker( );
					whereamigoing = ssnondbfinfo.toObject( packet_string,
						++index);
					data_instance_type = ssnondbfinfo.packettype;
				}
				break;
			case 0xF:	// Product Information
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_GET_PRODUCTINFO");
				break;
			case 0x1f:	// Database has changed
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name,
						"interpretReturnedRequest ("+hashCode( )+ ")",
						"SSLP_DATABASE_CHANGED");
				break;
			case 0x2c:	// Get Time Offset from GMT
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_G\"O\"T_GMT_TIME_DIFFERENCE");
				break;
			case 0x4C: // Server Push
				if ( csstatus != null )
					csstatus.logMessage( 3,
						this_class_name, "interpretReturnedRequest",
						"SSLP_SERVER_PUSH");
				if ( ss.nextToken( ).equals( "SI "+
					java.lang.Long.toString( 56, 16 ) ) ) {
					ssLPpushHeader = new SSLP_PUSH_HEADER( );
					index = ss.getMarker( );
					whereamigoing = ssLPpushHeader.toObject( packet_string,
						++index);
					pktypes.addElement ( ssLPpushHeader );
					result_available = true;
				}
				break;
			default:
				if ( csstatus != null )
					csstatus.logMessage( 2,
						this_class_name, "interpretReturnedRequest",
						"Unknown returned command id =>"+command_id+
						"<= found in packet.");
		}	// switch (command_id)
		// Step back so that the next token read is the one after the header
		whereamigoing--;
		ss.setMarker( whereamigoing );
		for ( ; ss.hasMoreTokens( ); ) {
			token_str = ss.nextToken( );
			whereamigoing = ss.getMarker( );
			whereamigoing++;
			index = token_str.indexOf( ' ' );
			if ( index == -1 ) { continue; }
			java.lang.String token = token_str.substring( 0,index );
			if ( token.indexOf( "TL" ) != -1 ) {
				result_available = true;
				break; // End of the list
			}
			else if ( token.indexOf( "SL" ) != -1 ) {
				result_available = true;
			}
			else if ( token.indexOf( "SI" ) == -1 ) {
				if ( csstatus != null )
					csstatus.logMessage( 2,
							this_class_name, "interpretReturnedRequest",
							"Not a START_ITEM???");
			}
			else {
				int tokenid =
					java.lang.Integer.parseInt( token_str.substring(
					token_str.indexOf(' ')+1
					),16 );
				// Lookup the class based on the tag
				Class item_create_class =
					ClassDirectory.getClassFromTag( tokenid );
				if ( item_create_class == null )
					break;
				obj = null;
				try {
					obj = item_create_class.newInstance( );
				}
				catch ( java.lang.IllegalAccessException iae ) {
					java.lang.System.err.println(iae);
					break;
				}
				catch ( java.lang.InstantiationException ie ) {
					java.lang.System.err.println( ie );
					break;
				}
				try {
					Class[] arg_list = new Class[2];
					arg_list[0] = packet_string.getClass( );
					arg_list[1] = int.class;
					Method toObject_method =
						((Packetable)obj).getToObjectMethod( );
					if (toObject_method == null)
						toObject_method = item_create_class.getMethod( "toObject",
							arg_list );
					java.lang.Object thePacket =
						toObject_method.invoke( obj,
							new java.lang.Object[]{ packet_string,
								new java.lang.Integer( whereamigoing ) } );
					// toObject returns the position just past the parsed item
					whereamigoing = ((java.lang.Integer)thePacket).intValue( );
					whereamigoing--;
					ss.setMarker( whereamigoing );
					if ( sslp_data_info != null ) {
						Class[] arg_classes = new Class[1];
						arg_classes[0] = stringClass != null ? stringClass :
							(stringClass = loadClass("java.lang.String"));
						Method
							setName_mehtod = (ssObjectClass != null ? ssObjectClass :
							(ssObjectClass = loadClass("ss.basis.SSObject"))).
							getMethod("setName",arg_classes);
						setName_mehtod.invoke( obj, new java.lang.Object[]{
							sslp_data_info.name } );
					}
					if ( ssnondbfinfo != null ) {
						Class[] arg_classes = new Class[1];
						arg_classes[0] = stringClass != null ? stringClass :
							(stringClass = loadClass("java.lang.String"));
						Method
							setName_mehtod = (ssObjectClass != null ? ssObjectClass :
							(ssObjectClass = loadClass("ss.basis.SSObject"))).
							getMethod("setName",arg_classes);
						setName_mehtod.invoke( obj, new java.lang.Object[]{
							ssnondbfinfo.key } );
					}
				}
				catch ( java.lang.NoSuchMethodException nsme ) {
					if ( csstatus != null )
						csstatus.logMessage( 2,
							this_class_name,"interpretReturnedRequest",
							nsme.toString());
					break;
				}
				catch ( java.lang.SecurityException se ) {
					if ( csstatus != null )
						csstatus.logMessage( 2,
							this_class_name,"interpretReturnedRequest",
							se.toString());
					break;
				}
				catch ( java.lang.IllegalAccessException iae ) {
					if ( csstatus != null )
						csstatus.logMessage( 2,
							this_class_name,"interpretReturnedRequest",
							iae.toString());
					break;
				}
				catch (java.lang.IllegalArgumentException iae ) {
					if ( csstatus != null )
						csstatus.logMessage( 2,
							this_class_name,"interpretReturnedRequest",
							iae.toString());
					break;
				}
				catch ( InvocationTargetException ite ) {
					java.lang.System.err.println(
						this.getClass() + "problem packet ------->\n" +
						new java.lang.String( packet_string ) + "<-------");
					if ( csstatus != null ) {
						csstatus.logMessage( 2,
						this_class_name,
						"interpretReturnedRequest",
						ite.toString());
						ite.printStackTrace( );
					}
					break;
				}
				catch (java.lang.NullPointerException npe ) {
					if ( csstatus != null )
						csstatus.logMessage( 2,
						this_class_name,
						"interpretReturnedRequest",
						npe.toString());
					break;
				}
				if ( obj instanceof SSNONDBFLIST )
					((SSNONDBFLIST)obj).setName( Integer.toString( data_instance_type, 16 ) );
				else if ( obj instanceof SSLP_DATA_INFO ) {
						((SSLP_DATA_INFO)obj).setName(Integer.toString(data_instance_type,16));
				} else if ( obj instanceof Xeno ) {
					obj = ((Xeno)obj).extractObject( );
				}
				pktypes.addElement( obj );
				result_available = true;
				obj.getClass( ).getName( );
				// Stop near the end of the packet
				if ( whereamigoing > packet_string.length - 3 )
					break;
			}
		}
		if ( result_available == false ) {
			CommServer.syncman.packetParsed( );
			return null;
		}
		else {
			CommServer.syncman.packetParsed( );
			return (java.lang.Object) pktypes;
		}
	}
	/**
	 * This method initializes the fields of this RequestDataInterpreter.
	 * 
	 * @param csstatus
	 *            Pointer to singular CommServerStatus instance.
	 */
	private final void constructor(CommServerStatus csstatus) {
		this.csstatus = csstatus;
		return;
	}
	/**
	 * Loads the class of the given name.
	 * 
	 * @param aClassname
	 *            the name of the class to load.
	 * @return the desired class, or throws “NoClassDefFoundError” if the class
	 *         was not found.
	 * 
	 * @see java.lang.Class#forName(String)
	 * @see java.lang.NoClassDefFoundError
	 */
	static Class loadClass(java.lang.String aClassname) {
		try {
			return Class.forName(aClassname);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * This constructor constructs a RequestDataInterpreter by a call to
	 * private void constructor(CommServerStatus csstatus).
	 *
	 * @param csstatus The singular CommServerStatus instance.
	 * @see constructor ( CommServerStatus )
	 */
	public RequestDataInterpreter( CommServerStatus csstatus ) {
		super( );
		constructor( csstatus );

	}	// end of Constructor method
}
