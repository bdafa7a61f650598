package ss.comm;

import ss.util.Queue;
import ss.util.StringUtil;

/**
 * Queue that can hand out a queued packet by its id
 */
 public class PacketQueue extends Queue
    {
    private StringUtil	su = null;
	/**
	 * Each element is a char[] that starts with the id in hex followed by '\n'. The first match is
	 * removed and returned, or null if none. Being synchronized, the scan and the removal happen
	 * as one step for other synchronized callers.
	 */
	public synchronized char[] getPacket( int browserSessionID )
		{
		if( su == null )
			su = new StringUtil();
		int ndx = -1;
		char[] cursor = null;
		int numE = size();
		for( int i=0; i<numE; i++ )
			{
			cursor = (char[])elementAt(i);
			int offset = 0;
			int eq_ndx = -1;
			// the id is the hex number before the first newline
			eq_ndx = su.indexOf( cursor, '\n' );
			// A prefix that is not valid hex throws NumberFormatException.
			int packet_id = Integer.parseInt( su.substring( cursor, offset, eq_ndx ), Request.NUMBER_RADIX );
			if( packet_id == browserSessionID )
				{
				this.removeElementAt( i );
				return cursor;
				}
			}
		return null;
		}
	public PacketQueue(String nm)
		{
		super(nm);
		}
	}
