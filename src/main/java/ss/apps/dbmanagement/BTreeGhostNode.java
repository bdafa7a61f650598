/*
 * Stands in for a BTreeNodeDBData inside a second tree. The ghost reuses the real node's content
 * and keeps a link to it, but has its own chromosome, parent, children and collapsed state.
 * toDBArchiveString writes the ghost and then each child's subtree in order as tagged text. Each
 * node names its parent by chromosome, so the nesting can be rebuilt from a flat list. The parent
 * and every child are cast to BTreeGhostNode, so a ghost tree must hold only ghosts.
 */
package ss.apps.dbmanagement;

import java.awt.Image;

import ss.apps.startup.SSImages;
import ss.awt.BTreeNode;
import ss.basis.Packetable;
import ss.comm.DATAINFO;
import ss.data.DBASEFILEINFO;
import ss.data.ICCPROFILEINFO;

public class BTreeGhostNode extends BTreeNode
{
	public	static	final	String	NODE_START_TAG="[BGN]\n";
	public	static	final	String	NODE_END_TAG="[/BGN]\n";
	public	static	final	String	CONTENT_START_TAG="[CONTENT]\n";
	public	static	final	String	CONTENT_END_TAG="[/CONTENT]\n";

	private	static	final	int	CHROMOSOME_SELF=1;
	private	static	final	int	CHROMOSOME_PARENT=2;
	private	static	final	int	CHROMOSOME_REAL=3;
	private	static	final	int	COLLAPSED=4;
	private	static	final	int	CONTENT=5;
	private	static	final	int	DONE=6;

	private	static	final	String	NL="\n";
	private	static	final	String	ZNL="0\n";
	private	static	final	String	ONL="1\n";


	BTreeNodeDBData real_node=null;
	long		chromosome=0;
	long		real_chromosome=0;


	/**
	 * Keeps the chromosome it is given, as when a ghost is rebuilt from an archive, instead of
	 * drawing a new one; take_children is passed straight to BTreeNode.
	 */
	public BTreeGhostNode(BTreeNodeDBData real_node,long chromosome,boolean take_children)
	{
		super(real_node.getContent(),take_children);

		this.real_node=real_node;
		this.chromosome=chromosome;
	}

	public BTreeGhostNode(BTreeNodeDBData real_node)
	{
		super(real_node.getContent());
		this.real_node=real_node;
		chromosome=getNewChromosome();
		try
		{
			Thread.sleep(10);
		}
		catch(InterruptedException ie)
		{
		}
	}

	/**
	 * The copy shares real_node and chromosome with this ghost but has no children, so it starts
	 * as a single node with the same identity.
	 */
	public Object clone()
	{
		BTreeGhostNode	gn=(BTreeGhostNode)super.clone();
		gn.real_node=real_node;
		gn.chromosome=chromosome;
		gn.children=null;
		return gn;
	}

	public	long	getChromosome() {	return chromosome;	}
	public	boolean	hasChromosome(long chromosome) 
	{
		if(this.chromosome==chromosome)	return true;
		return false;
	}
	public	boolean	sameChromosome(BTreeGhostNode gn)
	{
		if(chromosome==gn.chromosome)	return true;
		return false;
	}
	public	void	finalize()
	{
		clearNode();
		try
		{
			super.finalize();
		}
		catch(Throwable t)
		{
		}
	}

	/**
	 * Returns the fourth image of the set for the real node's packet type, or null while no real
	 * node is linked.
	 */
	public	Image	getIcon()
	{
		if(real_node==null)	return null;
		Image[]	icons=SSImages.getDataTypeImageSet(((DATAINFO)real_node.getContent()).packettype);
		return icons[3];
	}

	// support for real_node
	public BTreeNodeDBData	getRealNode() {	return real_node;	}

	public String toDBArchiveString()
	{
	StringBuffer	sb;
	DBASEFILEINFO 	dbfi;
	ICCPROFILEINFO	icci;
	DATAINFO	di;
	int		state;
	boolean		acabou;
	Packetable	p;

		acabou=false;
		sb=new StringBuffer(128);
		sb.append(NODE_START_TAG);
		// The loop steps through states 1 to 6 in order, and CHROMOSOME_REAL writes nothing. For
		// example, an expanded root ghost with chromosome 5 writes the lines "5", "0" and "0"
		// before its content section.
		for(state=CHROMOSOME_SELF;!acabou;state++)
		{
			switch(state)
			{
				case	CHROMOSOME_SELF:
						sb.append(chromosome);
						sb.append(NL);
						break;

				case	CHROMOSOME_PARENT:
						if(parent==null)	sb.append(ZNL);
							else		sb.append(((BTreeGhostNode)parent).chromosome).append(NL);
						break;

				case	CHROMOSOME_REAL:
						break;

				case	COLLAPSED:
						if(collapsed)	sb.append(ONL);
							else	sb.append(ZNL);
						break;

				case	CONTENT:
						sb.append(CONTENT_START_TAG);
						// A null content or a null inner info still writes an empty content
						// section; the ghost's archive never gives up on missing data.
						if(content != null)
						{
							di=(DATAINFO)content;
							// packet type 48 carries an ICC profile
							if(di.packettype==48)
							{
								icci=(ICCPROFILEINFO)di.getContent();
								if(icci!=null)
								{
									p=icci;
									sb.append(p.toPacket());
								}
							}
							else
							{
								dbfi=(DBASEFILEINFO)di.getContent();
								if(dbfi!=null)
								{
									p=dbfi;
									sb.append(p.toPacket());
								}
							}
						}
						sb.append(CONTENT_END_TAG);
						break;

				case	DONE:
						acabou=true;
						break;
			}
		}
		sb.append(NODE_END_TAG);
		// Children are written after this node's end tag, each with its whole subtree, so the
		// output is depth-first with each parent before its children.
		if(children == null)	return sb.toString();

		for(int n=0,i=children.size();n<i;n++)
		{
			sb.append(((BTreeGhostNode)children.elementAt(n)).toDBArchiveString());
		}
		return sb.toString();
	}
}
