/*
 * Holds a database entry in a tree. Its content is a DATAINFO wrapping either an ICC profile info
 * or a database file info, and client_data holds extra data, which is read as a Vector of
 * Packetable when archived. Each node gets a chromosome, a number that BTreeGhostNode and the
 * archive text use to name it and its parent. clone copies a node, optionally with its whole
 * subtree, and clearNode releases the tree links and the client data together. toDBArchiveString
 * turns the node and its subtree into tagged text, and gives null rather than partial text if
 * anything it needs is missing.
 */
package ss.apps.dbmanagement;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import ss.apps.startup.SSImages;
import ss.awt.BTreeNode;
import ss.basis.Packetable;
import ss.basis.SSObject;
import ss.comm.DATAINFO;
import ss.data.DBASEFILEINFO;
import ss.data.ICCPROFILEDATA;
import ss.data.ICCPROFILEINFO;

public class BTreeNodeDBData extends BTreeNode
{
	public	static	final	String	NODE_START_TAG="[BDN]\n";
	public	static	final	String	NODE_END_TAG="[/BDN]\n";
	public	static	final	String	CONTENT_START_TAG="[CONTENT]\n";
	public	static	final	String	CONTENT_END_TAG="[/CONTENT]\n";
	public	static	final	String	DATA_START_TAG="[DATA]\n";
	public	static	final	String	DATA_END_TAG="[/DATA]\n";

	private	static	final	int	CHROMOSOME_SELF=1;
	private	static	final	int	CHROMOSOME_PARENT=2;
	private	static	final	int	COLLAPSED=3;
	private	static	final	int	CONTENT=4;
	private	static	final	int	CLIENT_DATA=5;
	private	static	final	int	DONE=6;

	private	static	final	String	NL="\n";
	private	static	final	String	ZNL="0\n";
	private	static	final	String	ONL="1\n";

	private	Object	client_data=null;
	private	long	chromosome=0;

	public BTreeNodeDBData(SSObject content) { super(content); chromosome=getNewChromosome(); try { Thread.sleep(10); } catch(InterruptedException ie) { } }

	/**
	 * Keeps a chromosome read back from an archive instead of drawing a new one.
	 */
	public BTreeNodeDBData(SSObject content,long chromosome,boolean take_children)
	{
		super(content,take_children);
		this.chromosome=chromosome;
	}

	public void finalize() { client_data=null; clearNode(); }

	/**
	 * The copy keeps this node's chromosome and content and gets the same client_data object by
	 * reference, so clearing one node's client data empties the Vector the other sees. With
	 * take_children, each child is cloned in turn and added, giving a deep copy of the subtree;
	 * otherwise the copy has no children.
	 */
	public BTreeNodeDBData clone(boolean take_children)
	{
	BTreeNodeDBData	new_node;
	Enumeration	en;

		// The constructor draws a new chromosome, which the next line overwrites.
		if((new_node=new BTreeNodeDBData(content)) == null)	return null;
		new_node.chromosome=chromosome;
		new_node.setClientData(client_data);
		if(take_children)
		{
			if(!isLeaf())
			{
				en=children.elements();

				while(en.hasMoreElements())
				{
					new_node.addChild(((BTreeNodeDBData)en.nextElement()).clone(true));
				}
			}
		}
		else new_node.children=null;
		return new_node;
	}

	public void clearNode()
	{
		super.clearNode();
		clearClientData();
	}

	/**
	 * When client_data is a Vector, its ICCPROFILEDATA elements are finalized, with any throwable
	 * ignored, and then the Vector is emptied. Any other kind of client data is just dropped.
	 */
	public void clearClientData()
	{
	Vector		v;
	Enumeration	en;
	Object		o;

		if(client_data == null)	return;
		if(client_data instanceof Vector)
		{
			v=(Vector)client_data;
			en=v.elements();
			while(en.hasMoreElements())
			{
				o=en.nextElement();
				if(o instanceof ICCPROFILEDATA)
				{
					try
					{
						((ICCPROFILEDATA)o).finalize();
					}
					catch(Throwable t)
					{
					}
				}
			}
			v.removeAllElements();
		}
		client_data=null;
	}

	public boolean sameChromosome(BTreeNodeDBData bn) { if(chromosome==bn.chromosome)	return true; return false; }
	public boolean hasChromosome(long chromosome) { if(this.chromosome==chromosome)	return true; return false; }
	public long getChromosome() { return chromosome; }

	// support for client_data
	public	Object	getClientData()
	{
		return client_data;
	}
	/**
	 * Returns the previous value, or null if none was set.
	 */
	public	Object	setClientData(Object o)
	{
	Object	old_client_data=client_data;

		client_data=o;
		return old_client_data;
	}

	/**
	 * Uses index 3 of the image set for the content's packet type; content must be a DATAINFO.
	 */
	public Image getIcon()
	{
		Image[]	icons=SSImages.getDataTypeImageSet(((DATAINFO)content).packettype);
		return icons[3];
	}

	public String toDBArchiveString()
	{
	StringBuffer	sb;
	DBASEFILEINFO 	dbfi;
	ICCPROFILEINFO	icci;
	DATAINFO	di;
	int		state,n,i;
	boolean		acabou;
	Packetable	p;
	Vector		v;
	String		data;

		acabou=false;
		sb=new StringBuffer(128);
		sb.append(NODE_START_TAG);
		// States 1 to 6 write, in order: the chromosome, the parent's chromosome (0 for a root),
		// the collapsed flag as 1 or 0, the content packet, and then every client data packet.
		for(state=CHROMOSOME_SELF;!acabou;state++)
		{
			switch(state)
			{
				case	CHROMOSOME_SELF:
						sb.append(chromosome).append(NL);
						break;

				case	CHROMOSOME_PARENT:
						if(parent==null)	sb.append(ZNL);
							else		sb.append(((BTreeNodeDBData)parent).chromosome).append(NL);
						break;

				case	COLLAPSED:
						if(collapsed)	sb.append(ONL);
							else	sb.append(ZNL);
						break;

				case	CONTENT:
						sb.append(CONTENT_START_TAG);
						// A missing content, inner info, client data Vector, element or packet
						// makes the whole result null. Tags already appended are discarded with
						// sb.
						if(content == null)	return null;
						di=(DATAINFO)content;
			
						// packet type 48 carries an ICC profile
						if(di.packettype==48)
						{
							icci=(ICCPROFILEINFO)di.getContent();
							if(icci==null)	return null;
							p=icci;
						}
						else
						{
							dbfi=(DBASEFILEINFO)di.getContent();
							if(dbfi==null)	return null;
							p=dbfi;
						}
						sb.append(p.toPacket());
						sb.append(CONTENT_END_TAG);
						break;

				case	CLIENT_DATA:
						sb.append(DATA_START_TAG);
						if(client_data == null)	return null;
						// client_data must be a Vector here; an empty Vector gives an empty data
						// section.
						v=(Vector)client_data;
						for(n=0,i=v.size();n<i;n++)
						{
							p=(Packetable)v.elementAt(n);
							if(p==null)	return null;
							data=p.toPacket();
							if(data==null)	return null;
							sb.append(data);
						}
						sb.append(DATA_END_TAG);
						break;

				case	DONE:
						acabou=true;
						break;
			}
		}
		sb.append(NODE_END_TAG);
		if(children == null)	return sb.toString();
		for(n=0,i=children.size();n<i;n++)
		{
			data=((BTreeNodeDBData)children.elementAt(n)).toDBArchiveString();
			// A null from any child propagates upward, so one incomplete descendant makes the
			// whole archive null.
			if(data==null)	return null;
			sb.append(data);
		}
		return sb.toString();
	}
}
