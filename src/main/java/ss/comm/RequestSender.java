package ss.comm;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import ss.util.Queue;
import ss.util.QueueProcessor;

/** This class implements a QueueProcessor that takes in String instances
and writes them to a stream.
@see ss.util.QueueProcessor
*/
public class RequestSender extends QueueProcessor {
	/** This variable contains the stream to which this RequestSender sends
	data to the server.
	@see java.io.BufferedOutputStream */
	private BufferedOutputStream out_stream = null;
	/** This variable contains a PrintWriter through which this RequestSender
	writes text data to the BufferedOutputStream.
	@see java.io.PrintWriter */
	private PrintWriter pw = null;

	/** This method changes the BufferedOutputStream that this RequestSender
	writes to. It also creates a new PrintWriter on top of that stream. */
	public void setBufferedOutputStream ( BufferedOutputStream out_stream ) {
		this.out_stream = null;
		this.out_stream = out_stream;
		pw = null;
		pw = new PrintWriter( new BufferedWriter(
			new OutputStreamWriter( this.out_stream ) ) );
	}

	/** This method fulfills a contract with QueueProcessor by writing the
	text of a packet to the stream.
@param item A String containing the packet.
@return null.
*/
	public java.lang.Object ProcessItem ( java.lang.Object item ) {
		if ( item == null ) {
			return null;
		}
		java.lang.String modifiable_text = (java.lang.String) item;
		pw.print( modifiable_text );
		pw.flush( );
		if ( pw.checkError( ) ) {
			java.lang.System.err.println( this.getClass( ) +
				" failed to write packet to the server stream" );
		}
		return null;
	}

	/**
	 * This method initializes the fields of this RequestSender.
	 * 
	 * @param out_stream
	 *            A BufferedOutputStream to which this RequestSender will send
	 *            data.
	 */
	private final void constructor(BufferedOutputStream out_stream) {
		this.setName("RequestSender");
		this.out_stream = out_stream;
		if (this.out_stream != null) {
			pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					this.out_stream)));
		}
	}

	/**
	 * This constructor constructs a RequestSender by a call to
	 * constructor(BufferedOutputStream out_stream).
	 *
	 * @param q
	 *            The queue to be used as input for this thread.
	 * @param out_stream
	 *            A BufferedOutputStream to which this RequestSender sends data.
	 * @see constructor ( BufferedOutputStream )
	 */
	public RequestSender(Queue q, BufferedOutputStream out_stream) {
		super(q, null);
		constructor(out_stream);
	}
}
