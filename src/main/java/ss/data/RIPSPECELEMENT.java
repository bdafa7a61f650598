package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.util.Misc;

/**
 * One chunk rule of a rip spec: how a chunk of a name is cut out, separated and matched. It is
 * serialised by tag like the other packets.
 */
public class RIPSPECELEMENT extends Packetable
{
	public String chunkname;		//	The name of this chunk, used in the matching. This is field 418 
	/**
	 * As a long, 0xffffffff is 4294967295, not -1; compare against that value.
	 */
	public long chunknumber;		//	The chunk number, or 0xffffffff if not applicable. This is field 368 
	public int chunktype;		//	The chunk type. This is field 369 
	public long numchars;		//	The number of characters to match on. This is field 370 
	public INNER_chunkseplist chunkseplist = new INNER_chunkseplist();	//	A list of separators for indexing the chunk. This is field 371 
	public int separatortype;		//	How to deal with the separators. This is field 372 
	public int chunkmatchtype;		//	What sort of match this chunk is used for. This is field 373 
	public INNER_chunkmatchlist chunkmatchlist = new INNER_chunkmatchlist();	//	List of strings used in the chunk matching. This is field 374       
	public boolean jobgroupchunk;		//	Is this chunk used to uniquely identify a group of different sized pages. This is field 375 
	public boolean platechunk;		//	Is this chunk used to indentify the secondary images. This is field 376 
	public int flags;		//	This is field 409 
/**
 * Bit index for trimming the chunk; its mask is 1. Pass the bit, not the mask, to setFlag and
 * getFlagState.
 */
public static final int	RIPSPECELEMENT_TRIMCHUNK_BIT	=	0;
public static final int	RIPSPECELEMENT_TRIMCHUNK_MASK	=	1<<RIPSPECELEMENT_TRIMCHUNK_BIT;
	
	
	//end of bits
	
	
	public static boolean print_debug = false;
	
	/**
	 * Returns chunkname when it is set, otherwise chunknumber as decimal text, for example
	 * "4294967295" for the not-applicable value.
	 */
	public String toString( )
	{
		return (chunkname != null ? chunkname : "" + chunknumber);
	}
	/**
	 * bit is a position, not a mask. Java uses only the low five bits of an int shift count, so
	 * bit 32 acts like bit 0.
	 */
	public void setFlag(int bit,boolean value)
	{
		if (value )
			flags |= (1 << bit);
		else
			flags &= ~(1 << bit);
	}
	public boolean getFlagState(int bit)
	{
		return	(((flags & (1 << bit)) != 0));
	}
	
	/**
	 * A null list holder stays null. A holder with data gets a new holder and a new array of
	 * string copies. A holder without data leaves the clone's holder with null data.
	 */
	public	Object	clone()
	{	
		RIPSPECELEMENT newRipspecelement =	(RIPSPECELEMENT)super.clone();
		if ( this.chunkseplist == null )
			newRipspecelement.chunkseplist = null;
		else
		if ( this.chunkseplist.data != null )
		{
			newRipspecelement.chunkseplist = new INNER_chunkseplist();
			// no_elements is copied as is, not recomputed from the array length.
			newRipspecelement.chunkseplist.no_elements = this.chunkseplist.no_elements;
			newRipspecelement.chunkseplist.data = new String[this.chunkseplist.data.length];
			for ( int w  = 0;w < this.chunkseplist.data.length;w++)
				newRipspecelement.chunkseplist.data[w] = new String(this.chunkseplist.data[w]);
		}//	end	if got separators
		else 
		{
			newRipspecelement.chunkseplist = new INNER_chunkseplist();
			newRipspecelement.chunkseplist.no_elements = this.chunkseplist.no_elements;
			newRipspecelement.chunkseplist.data = null;
		}
		if ( this.chunkmatchlist == null )
			newRipspecelement.chunkmatchlist = null;
		else
		if ( this.chunkmatchlist.data != null )
		{
			newRipspecelement.chunkmatchlist = new INNER_chunkmatchlist();
			newRipspecelement.chunkmatchlist.no_elements = this.chunkmatchlist.no_elements;
			newRipspecelement.chunkmatchlist.data = new String[this.chunkmatchlist.data.length];
			for ( int w  = 0;w < this.chunkmatchlist.data.length;w++)
				newRipspecelement.chunkmatchlist.data[w] = new String(this.chunkmatchlist.data[w]);
		}//	end	if got match strings
		else
		{
			newRipspecelement.chunkmatchlist = new INNER_chunkmatchlist();
			newRipspecelement.chunkmatchlist.no_elements = this.chunkmatchlist.no_elements;
			newRipspecelement.chunkmatchlist.data = null;
		}
		
		return	newRipspecelement;
	}//	end	public	Object	RIPSPECELEMENT.clone()
	//start of inner classes
	public class INNER_chunkseplist
	{
		public long	no_elements;	//	nuber of elements in list
		public	String[] data;
	}//	end	public class RIPSPECELEMENT.INNER_chunkseplist
	public class INNER_chunkmatchlist
	{
		public long	no_elements;	//	nuber of elements in list
		public	String[] data;
	}//	end	public class RIPSPECELEMENT.INNER_chunkmatchlist
	/**
	 * Compares every serialised member and stops at the first difference, logging it when
	 * print_debug is set. A null other gives false.
	 */
	public boolean sameAs(RIPSPECELEMENT other)
	{
		if (other == null)
			return	false;
		if (!Misc.compare(this.chunkname,other.chunkname))
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunkname");
			return false; 
		}//	else continue
		if (this.chunknumber != other.chunknumber) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunknumber");
			return false; 
		}//	else continue
		if (this.chunktype != other.chunktype) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunktype");
			return false; 
		}//	else continue
		if (this.numchars != other.numchars) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: numchars");
			return false; 
		}//	else continue
		// A null holder is equal only to another null holder.
		if (	(this.chunkseplist == null && other.chunkseplist != null) ||
				(this.chunkseplist != null && other.chunkseplist == null)	)
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunkseplist self");
			return false;
		}//	end	chunkseplist
		if (	(this.chunkseplist != null) &&
				(other.chunkseplist != null)	)
		{
			// A null array and an empty array count as equal, because a mismatch here needs the
			// other side to have at least one element.
			if (	(this.chunkseplist.data == null && other.chunkseplist.data != null && other.chunkseplist.data.length > 0) ||
					(this.chunkseplist.data != null && this.chunkseplist.data.length > 0 && other.chunkseplist.data == null)	)
			{
				if (print_debug)
					System.err.println(this.getClass() + " --> DIFF: chunkseplist data self");
				return false;
			}	//	chunkseplist data
			if (	(this.chunkseplist.data != null) &&
					(other.chunkseplist.data != null)	)
			{
				if (this.chunkseplist.data.length != other.chunkseplist.data.length)
				{
					if (print_debug)
						System.err.println(this.getClass() + " --> DIFF: chunkseplist length");
					return false;
				}	//	else continue
				// Checked after the length, so two lists with equal strings but different counts
				// are not the same.
				if (this.chunkseplist.no_elements != other.chunkseplist.no_elements)
				{
					if (print_debug)
						System.err.println(this.getClass() + " --> DIFF: chunkseplist no_elements");
					return false;	
				}
				for (int lC = 0; lC < this.chunkseplist.data.length;lC++)
				{
					if (!Misc.compare(this.chunkseplist.data[lC],other.chunkseplist.data[lC]))
					{
						if (print_debug)
							System.err.println(this.getClass() + " --> DIFF: chunkseplist data[" + lC +"]");
						return false;
					}//	end	not same
				}//	end	for each element in chunkseplist data
			}	//	chunkseplist data
		}//	end	chunkseplist
		  
		if (this.separatortype != other.separatortype) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: separatortype (" + this.separatortype +", "+other.separatortype+")");
			return false; 
		}//	else continue
		if (this.chunkmatchtype != other.chunkmatchtype) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunkmatchtype");
			return false; 
		}//	else continue
		if (	(this.chunkmatchlist == null && other.chunkmatchlist != null) ||
				(this.chunkmatchlist != null && other.chunkmatchlist == null)	)
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: chunkmatchlist self");
			return false;
		}//	end	chunkmatchlist
		if (	(this.chunkmatchlist != null) &&
				(other.chunkmatchlist != null)	)
		{
			if (	(this.chunkmatchlist.data == null && other.chunkmatchlist.data != null && other.chunkmatchlist.data.length > 0) ||
					(this.chunkmatchlist.data != null && this.chunkmatchlist.data.length > 0 && other.chunkmatchlist.data == null)	)
			{
				if (print_debug)
					System.err.println(this.getClass() + " --> DIFF: chunkmatchlist data self");
				return false;
			}	//	chunkmatchlist data
			if (	(this.chunkmatchlist.data != null) &&
					(other.chunkmatchlist.data != null)	)
			{
				if (this.chunkmatchlist.data.length != other.chunkmatchlist.data.length)
				{
					if (print_debug)
						System.err.println(this.getClass() + " --> DIFF: chunkmatchlist length");
					return false;
				}	//	else continue
				if (this.chunkmatchlist.no_elements != other.chunkmatchlist.no_elements)
				{
					if (print_debug)
						System.err.println(this.getClass() + " --> DIFF: chunkmatchlist no_elements");
					return false;	
				}
				for (int lC = 0; lC < this.chunkmatchlist.data.length;lC++)
				{
					if (!Misc.compare(this.chunkmatchlist.data[lC],other.chunkmatchlist.data[lC]))
					{
						if (print_debug)
							System.err.println(this.getClass() + " --> DIFF: chunkmatchlist data[" + lC +"]");
						return false;
					}//	end	not same
				}//	end	for each element in chunkmatchlist data
			}	//	chunkmatchlist data
		}//	end	chunkmatchlist
		  
			
		//	jobgroupchunk	and	platechunk	are booleans so a plain comparison is enough
		if (this.jobgroupchunk != other.jobgroupchunk)
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: this jobgroupchunk: " + this.jobgroupchunk  + ", that jobgroupchunk: " + other.jobgroupchunk);
			return false;
		}
		if (this.platechunk != other.platechunk)
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: this platechunk: " + this.platechunk  + ", that platechunk: " + other.platechunk);
			return false;
		}
		if (this.flags != other.flags) 
		{
			if (print_debug)
				System.err.println(this.getClass() + " --> DIFF: flags");
			return false; 
		}//	else continue
		return	true;
		
	}//	public boolean RIPSPECELEMENT.sameAs(RIPSPECELEMENT other)
	
	
	
	
	/*
	 * here for normal run time reflection 
	 */
	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	/**
	 * Index-aligned with field_name_array; chunkname sits last with tag 418. Tags 371 and 374 also
	 * appear in list_tag_array.
	 */
	public final static long field_tag_array[] = {
		368,	/*	(field tag)		chunknumber	*/
		369,	/*	(field tag)		chunktype	*/
		370,	/*	(field tag)		numchars	*/
		371,	/*	(field tag)		chunkseplist	*/
		372,	/*	(field tag)		separatortype	*/
		373,	/*	(field tag)		chunkmatchtype	*/
		374,	/*	(field tag)		chunkmatchlist	*/
		375,	/*	(field tag)		jobgroupchunk	*/
		376,	/*	(field tag)		platechunk	*/
		409,	/*	(field tag)		flags	*/
		418	/*	(field tag)		chunkname	*/
	};
	public final static String field_name_array[] = {
		"chunknumber",
		"chunktype",
		"numchars",
		"chunkseplist",
		"separatortype",
		"chunkmatchtype",
		"chunkmatchlist",
		"jobgroupchunk",
		"platechunk",
		"flags",
		"chunkname"
	};
	public final static long list_tag_array[] = {
		371,
		374
	};
	public final static String list_name_array[] = {
		"chunkseplist",
		"chunkmatchlist"
	};
	public	Field[]		getAllFields()
	{
		return	fields;
	
	}//	end	inline	const	Field[]			RIPSPECELEMENT.getAllFields()
	public	Method		getToObjectMethod()
	{
		return	toObjectMethod;
	
	}//	end	inline	const	Method			RIPSPECELEMENT.getToObjectMethod()
	public	long[][]	getFieldTagLUT()
	{
		return	ftLUT;
	
	}//	end	inline	const	long[][]	RIPSPECELEMENT.getFieldTagLUT()
	public	long[][]	getListTagLUT()
	{
		return	ltLUT;
	
	}//	end	inline	const	long[][]	RIPSPECELEMENT.getListTagLUT()
	public	long[]	getFieldTagArray()
	{
		return	field_tag_array;
	
	}//	end	inline	const	long[]	RIPSPECELEMENT.getFieldTagArray()
	public	long[]	getListTagArray()
	{
		return	list_tag_array;
		
	}//	end	inline	const	long[]	RIPSPECELEMENT.getListTagArray()
	public	String[]	getFieldNameArray()
	{
		return	field_name_array;
	
	}//	end	inline	const	String[]	RIPSPECELEMENT.getFieldNameArray()
	public	String[]	getListNameArray()
	{
		return	list_name_array;
	
	}//	end	inline	const	String[]	RIPSPECELEMENT.getListNameArray()
}//	end	public class RIPSPECELEMENT
