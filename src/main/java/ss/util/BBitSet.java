/*
 * Wraps java.util.BitSet with a fixed logical size, so set, clear and get outside 0..size-1 throw
 * instead of letting BitSet grow. Bulk operations such as invertAll, setAll and isAllSet walk only
 * the bits below size. setSize clears the bits between the old and new size in both directions, so
 * a bit set before a shrink reads as clear after a later grow.
 */
package ss.util;

import java.util.BitSet;

/**
 * Bounded bit set.
 * 
 * 
 *
 */
public class BBitSet implements Cloneable
{
	private BitSet bs;
	/**
	 * Logical bound checked by every accessor; the BitSet's own capacity is separate.
	 */
	private int size;
	
	public void setSize(int size) throws NegativeArraySizeException
	{
		if (size > -1)
		{
			// Example: growing from 4 to 6 clears bits 4 and 5; shrinking from 6 to 4 also clears
			// bits 4 and 5.
			if (size > this.size)
			{
				for (int index = this.size; index < size; index++)
				{
					bs.clear(index);
				}
			}
			else
			if (size < this.size)
			{
				for (int index = size; index < this.size; index++)
				{
					bs.clear(index); // be safe.
				}
			}
			this.size = size;
		}
		else
		{
			throw new NegativeArraySizeException("Negative size not supported in ss.util.BBitSet");
		}
	}

	public int  size()
	{
		return size;
	}

	public void set(int index) throws IndexOutOfBoundsException
	{
		if (index < size && index > -1)
		{
			bs.set(index);
		}
		else
		{
			throw new IndexOutOfBoundsException("ss.util.BBitSet.set(" + index + ")");
		}
	}
	
	public void clear(int index) throws IndexOutOfBoundsException
	{
		if (index < size && index > -1)
		{
			bs.clear(index);
		}
		else
		{
			throw new IndexOutOfBoundsException("ss.util.BBitSet.clear(" + index + ")");
		}
	}
	
	public boolean get(int index) throws IndexOutOfBoundsException
	{
		if (index < size && index > -1)
		{
			return bs.get(index);
		}
		else
		{
			throw new IndexOutOfBoundsException("ss.util.BBitSet.get(" + index + ")");
		}
	}
	
	public void invertAll()
	{
		for (int i = 0; i < this.size; i++)
		{
			if (bs.get(i))
			{
				bs.clear(i);
			}
			else
			{
				bs.set(i);
			}
		}
	}

	public void clearAll()
	{
		for (int i = 0; i < this.size; i++)
		{
			bs.clear(i);
		}
	}

	public void setAll()
	{
		for (int i = 0; i < this.size; i++)
		{
			bs.set(i);
		}
	}

	public boolean isAllClear()
	{
		boolean ret = true;
		
		if (this.size > 0)
		{
			// An empty set counts as all clear, and isAllSet likewise returns true for size 0.
			ret = !bs.get(0);
			for (int i = 1; i < this.size; i++)
			{
				ret = ret && !bs.get(i);
			}
		}
		
		return ret;
	}

	public boolean isAllSet()
	{
		if (this.size > 0)
		{
			for (int i = 0; i < this.size; i++)
			{
				if (!bs.get(i))
				{
					return false;
				}
			}
		}

		return true;
	}

	public Object clone()
	{
		try
		{
			BBitSet copy = (BBitSet) super.clone();
			// The BitSet is cloned as well, so the copy and the original don't share bits; size is
			// a primitive copied by super.clone.
			copy.bs = (BitSet) bs.clone();
			return copy;
		}
		catch (CloneNotSupportedException excep)
		{
			throw new InternalError(excep.getMessage());
		}
	}
	
	public String toString()
	{
		// Example: size 3 with only bit 1 set gives ss.util.BBitSet[3, 010].
		String res =  "ss.util.BBitSet[" + this.size + ", ";
		for (int index = 0; index < this.size; index++)
		{
			res += (bs.get(index) ? "1" : "0");
		}
		return res + "]";
	}
			
	///////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////

	public BBitSet(int size) throws NegativeArraySizeException
	{
		super();
		if (size > -1)
		{
			this.size = size;
			// A new BitSet starts with every bit clear.
			this.bs = new BitSet(this.size);
		}
		else
		{
			throw new NegativeArraySizeException("Negative size not supported in ss.util.BBitSet constructor");
		}
	}
}
