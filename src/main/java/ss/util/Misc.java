package ss.util;

import java.util.Vector;

import ss.awt.DefaultDataModel;
import ss.comm.DATAINFO;
import ss.data.SSKEY_ELEMENT;

/**
 * Miscellaneous utility methods that should be rationally grouped together
 * if their numbers increase.
 *
 */
public class Misc
{
	static private Class dataInfoClass;

	/**
	 * Returns true if the strings are equal; null and empty count as the same.
	 */
	public static boolean compare(String s1, String s2)
	{
		// Null and empty count as equal: compare(null, "") is true, and compare(null, "a") is
		// false.
		if (s1 == null)
		{
			// The empty statement falls through to the final return true.
			if (s2 == null || s2.length() == 0)	;
			else
			{
				return false;
			}
		}
		else
		if (s2 == null)
		{
			if (s1.length() == 0) ;
			else
			{
				return false;
			}
		}
		else
		if (!s1.equals(s2))
		{
			return false;
		}
		return true;
	}
			
	public static boolean compare(Object s1, Object s2)
	{
		// Unlike the String overload, null equals only null here.
		if (s1 == null)
		{
			if (s2 == null)	;
			else
			{
				return false;
			}
		}
		else
		if (s2 == null)
		{
			return false;
		}
		else
		if (!s1.equals(s2))
		{
			return false;
		}
		return true;
	}
			
	/**
	 * Returns true if the sskey elements are the same.
	 * 
	 * Note: this is not the same as the elements being .equals()
	 * since the sskey elements may have different types.
	 */
	public static boolean compare(SSKEY_ELEMENT element1, SSKEY_ELEMENT element2)
	{
		// A null element matches an element that is sameAs SSKEY_ELEMENT.NULL.
		if (element1 == null)
		{
			if (element2 == null || element2.sameAs(SSKEY_ELEMENT.NULL))	;
			else
			{
				return false;
			}
		}
		else
		if (element2 == null)
		{
			if (element1.sameAs(SSKEY_ELEMENT.NULL)) ;
			else
			{
				return false;
			}
		}
		else
		if (!element1.sameAs(element2))
		{
			return false;
		}
		return true;
	}
			
	/**
	 * Remove a specific row from the model.
	 * 
	 * Invoke by passing in a DATAINFO object and the corresponding DefaultDataModel.
	 * Rows are compared by db_sskey when is_db is set, otherwise by nondb_stringkey;
	 * the first matching row is removed.
	 */
	public static boolean removeDATAINFO(DATAINFO satin, DefaultDataModel ddm, boolean is_db)
	{
		// must have good arguments.
		if (satin == null || ddm == null)
		{
			return false;
		}
		// the model must hold ss.comm.DATAINFO elements.
		Class representation = ddm.getContentDataFlavor().getRepresentationClass();
		// The class is looked up on first use and cached in dataInfoClass; a model holding any
		// other type gives false.
		if (!representation.equals(dataInfoClass != null ? dataInfoClass : (dataInfoClass = classForName("ss.comm.DATAINFO"))))
		{
			return false;
		}
		
		DATAINFO candidate;
		boolean found = false;
		
		// walks up the indexes and stops at the first match.
		for (int row = 0; row < ddm.getSize(); row++)
		{
			candidate = (DATAINFO) ddm.get(row);
			if (is_db)
			{
				if (Misc.compare(candidate.db_sskey, satin.db_sskey))
				{
					// Only the first match is removed; the break also stops the loop reading
					// shifted indexes after the removal.
					ddm.remove(row);
					found = true;
					break;
				}
			}
			else
			{
				if (Misc.compare(candidate.nondb_stringkey, satin.nondb_stringkey))
				{
					ddm.remove(row);
					found = true;
					break;
				}
			}
		}
		
		// Returns false when no row matched.
		return found;
	}
	
	/**
	 * Performs a hint to the GC to flush the array.
	 */
	static public void flushArray(Object[] array)
	{
		// The array keeps its length; only its entries become null.
		if (array != null)
		{
			for (int index = 0; index < array.length; index++)
			{
				array[index] = null;
			}
		}
	}
	
	/**
	 * Performs a hint to the GC to flush the contents.
	 */
	static public void flushVector(Vector vect)
	{
		if (vect != null)
		{
			vect.removeAllElements();
		}
	}
	
	///////////////////////////////////////////////////////////////
	// Helper methods
	///////////////////////////////////////////////////////////////
	
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException excep)
		{
			// A missing class surfaces as an unchecked NoClassDefFoundError.
			throw new NoClassDefFoundError(excep.getMessage());
		}
	}
}
