/*
 * Describes one data menu entry: a packet type, a display name, either a string key for
 * non-database items or a database key, flags, and an optional Packetable content. Static helpers
 * scan a Vector of such entries to drop those without content or to find one by either kind of
 * key, and toString turns the display name into menu text.
 */
package ss.comm;

import java.util.Vector;

import ss.basis.Packetable;
import ss.basis.SSObject;
import ss.data.SSKEY_ELEMENT;
import ss.util.Misc;

public class DATAINFO extends SSObject
	{
	public static final DATAINFO NONE = new DATAINFO( "None" );
	public static final DATAINFO NOT_SET = new DATAINFO( "--- Not set, please select one:" );
	public int packettype = 0;
	public String display_name = null;
	public String nondb_stringkey = null;
	public SSKEY_ELEMENT db_sskey = null;
	public int flags = 0;
	Packetable content = null;
	/**
	 * Compares every field except content; a null argument is never the same.
	 */
	public boolean sameAs( DATAINFO dataInfo )
		{
		if( dataInfo == null )
			return false;
		if( packettype != dataInfo.packettype || flags != dataInfo.flags )
			return false;
		else
			{
			if( !Misc.compare( display_name, dataInfo.display_name ) )
				return false;
			if( !Misc.compare( nondb_stringkey, dataInfo.nondb_stringkey ) )
				return false;
			if( !Misc.compare( db_sskey, dataInfo.db_sskey ) )
				return false;
			}
		return true;	
		}
	/**
	 * Returns the display name up to its first slash, e.g. "a/b/c" gives "a"; null when the name
	 * is null or has no slash.
	 */
	public String getDirectory()
		{
		if( display_name != null )
			{
			if( display_name.indexOf('/') == -1 )
				{
				return null;
				}
			else
				{
				return display_name.substring( 0, display_name.indexOf('/') );
				}
			}
		else
			return null;
		}
	public Packetable getContent() { return content; }
	public void setContent( Packetable content ) { this.content = content; }
	public static void purgeEmptyContent( Vector menu )
		{
		if( menu == null )
			return;
		else if( menu.size() < 1 )
			return;
		// Walking backward means a removal never shifts an index still to be visited; null entries
		// and entries with null content are both removed.
		for( int i=menu.size()-1; i>=0; i-- )
			{
			DATAINFO dinfo = (DATAINFO)menu.elementAt( i );
			if( dinfo != null )
				if( dinfo.content == null )
					menu.removeElementAt( i );
				else
					{}
			else
				menu.removeElementAt(i);
			}
		}
	public static int getIndex( Vector menu, String target_string )
		{
		if( menu == null || target_string == null )
			return -1;
		// Each element is cast to DATAINFO; entries without a string key are reported on stderr
		// and skipped, and the first match wins.
		for( int i=0; i<menu.size(); i++ )
			{
			DATAINFO dinfo = (DATAINFO)menu.elementAt( i );
			// if this is a nondb item, then ....
			if( dinfo.nondb_stringkey != null )
				{
				if( target_string.equals( dinfo.nondb_stringkey ) )
					return i;
				}
			else
				System.err.println( "static method ss.comm.DATAINFO.getIndex(Vector, SSKEY_ELEMENT) ** Error:: trying to match stringkey on db items" );
			}
		return -1;
		}
	public static int getIndex( Vector menu, SSKEY_ELEMENT target_elem )
		{
		if( menu == null || target_elem == null )
			return -1;
		for( int i=0; i<menu.size(); i++ )
			{
			DATAINFO dinfo = (DATAINFO)menu.elementAt( i );
			// Unlike the string version, the first entry without a database key ends the search
			// with -1, even if a later entry would match; key and hkey must both be equal.
			if( dinfo.db_sskey != null )
				{
				if( target_elem.key == dinfo.db_sskey.key )
					if( target_elem.hkey == dinfo.db_sskey.hkey )
						return i;
					else
						continue;
				else
					continue;
				}
			else
				{
				System.err.println( "static method ss.comm.DATAINFO.getIndex(Vector, SSKEY_ELEMENT) ** Error:: trying to match sskey on nondb items" );
				return -1;
				}
			}
		return -1;
		}
	public String toString()
		{
		int x = -1;
		// display_name is only usable as menu entry where it does not represent a db item
	    // in that case, strip off the path and make a readable menu entry ....
	    if( display_name != null && nondb_stringkey == null )
	    	x = display_name.lastIndexOf( '/' );
	    if( x < 0 )
			return display_name;
		else
			return display_name.substring( x+1 );
		}
	/**
	 * Used for the NONE and NOT_SET placeholder entries.
	 */
	private DATAINFO( String n )
		{
		display_name = n;
		// Giving these entries a key lets the SSKEY_ELEMENT version of getIndex scan past them
		// instead of stopping there.
		db_sskey = SSKEY_ELEMENT.NULL;
		}
	public DATAINFO()
		{
		}
	public void dispose()
		{
  		display_name = null;
		nondb_stringkey = null;
		content = null;
		db_sskey = null;
		content = null;
		}
	}
