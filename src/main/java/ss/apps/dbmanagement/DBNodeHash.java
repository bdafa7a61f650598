/*
 * Indexes BTreeNodeDBData nodes by a string key taken from their DATAINFO content, so a node can
 * be found again from its data alone. Every lookup builds its key through getHashKey, and getGhost
 * wraps a found node in a new BTreeGhostNode. The removeAll methods walk the keys and remove each
 * node through the node-based remove.
 */
package ss.apps.dbmanagement;

import java.util.Enumeration;
import java.util.Hashtable;

import ss.comm.DATAINFO;

public class DBNodeHash extends Hashtable
{
	private	static	final	String	EMPTY_STRING="";

	/**
	 * The first node stored under a key stays in place; a later node with the same key is not
	 * stored, and null is returned.
	 */
	public BTreeNodeDBData put(BTreeNodeDBData dn)
	{
	DATAINFO	di;
	String		hkey;

		if(dn == null)	return null;
		if((di=(DATAINFO)dn.getContent()) == null)	return null;
		if((hkey=getHashKey(di)) == null)	return null;
		if(!containsKey(hkey))	return (BTreeNodeDBData)super.put(hkey,dn);
		return null;
	}

	public BTreeNodeDBData remove(BTreeNodeDBData dn) 
	{
		return remove(dn,false);
	}

	/**
	 * With clear_client_data, the stored node found by key is cleared before it leaves the table,
	 * which also releases its client data.
	 */
	public BTreeNodeDBData remove(BTreeNodeDBData dn,boolean clear_client_data)
	{
	DATAINFO	di;
	String		hkey;
	BTreeNodeDBData	n;

		if((di=(DATAINFO)dn.getContent()) == null)	return null;
		if((hkey=getHashKey(di)) == null)	return null;
		n=(BTreeNodeDBData)super.get(hkey);
		if((n!=null) && clear_client_data)	n.clearNode();
		return (BTreeNodeDBData)super.remove(hkey);
	}

	public void removeAll()
	{
	Enumeration		en;

		en=keys();
		while(en.hasMoreElements())
		{
			remove((BTreeNodeDBData)get(en.nextElement()));
		}
	}

	public void removeAll(boolean clear_client_data)
	{
	Enumeration		en;

		en=keys();
		while(en.hasMoreElements())
		{
			remove((BTreeNodeDBData)get(en.nextElement()),clear_client_data);
		}
	}


	public BTreeNodeDBData get(DATAINFO di) 
	{
	String		hkey;

		if(di == null)	return null;
		if((hkey=getHashKey(di)) == null)	return null;
		return (BTreeNodeDBData)super.get(hkey);
	}

	public BTreeGhostNode getGhost(DATAINFO di)
	{
	BTreeNodeDBData	dn;

		if(di == null)	return null;
		if((dn=get(di)) == null)	return null;
		return new BTreeGhostNode(dn);
	}

	public BTreeGhostNode getGhost(DATAINFO di,long chromosome,boolean take_children)
	{
	BTreeNodeDBData	dn;
		if(di == null)	return null;
		if((dn=get(di)) == null)	return null;
		// A positive chromosome, as read from an archive, is kept along with take_children; zero
		// or less gets a new chromosome.
		if(chromosome > 0)	return new BTreeGhostNode(dn,chromosome,take_children);
		return new BTreeGhostNode(dn);
	}


	private	final	String	getHashKey(DATAINFO di)
	{
	String	key=null;

		if(di==null)	return null;
		// packet type 48 carries an ICC profile, keyed outside the database
		if(di.packettype==48)
		{
			// Starting with EMPTY_STRING makes + join the two values as text rather than add them.
			key=EMPTY_STRING+di.flags+di.nondb_stringkey;
		}
		else
		{
			// The two parts are joined as text with no separator, so 7 and 42 give "742".
			key=EMPTY_STRING+di.db_sskey.hkey+di.db_sskey.key;
		}
		return key;
	}


	public void finalize() { removeAll(); }
}
