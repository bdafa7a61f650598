/*
 * Holds one bit-depth settings record and exposes it to the Packetable base through static tag and
 * name tables. sameAs compares two records by value, and clone builds a copy with its own arrays
 * and Vector. In each pair of tables, an entry is matched to the other table's entry at the same
 * position, so both arrays of a pair must be edited together.
 */
package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;

public class BPPSETTINGS extends Packetable
{

	/**
	 * sameAs and clone read the first no_elements entries of data, so no_elements must not exceed
	 * data.length.
	 */
	public class	INNER_densities
	{
		public long		no_elements;
		public double	data[];
	}

	public class	INNER_dotsizes
	{
		public long		no_elements;
		public int		data[];
	}

	public	int				bpp;
	public	int				screenlevels;
	public	int				maxdensityindex;
	public	int				mindensityindex;
	public	double			inklimit;

	public	INNER_densities	densities = new INNER_densities();
	public	INNER_dotsizes	dotsizes = new INNER_dotsizes();

	/**
	 * sameAs and clone cast each element to PATCHDENSITY; null elements are allowed.
	 */
	public  Vector			patchdensities;

	public	boolean			usevisual;

	/**
	 * Returns true only when bpp, screenlevels, inklimit, both arrays, patchdensities and
	 * usevisual all match; maxdensityindex and mindensityindex are not compared.
	 */
	public boolean sameAs(BPPSETTINGS other)
	{
		if (other == null)
			return false;

		if (other.bpp != this.bpp)
			return false;
		if (other.screenlevels != this.screenlevels)
			return false;
		if (other.inklimit != this.inklimit)
			return false;

		// The arrays match when both are null with no_elements 0, or when both have the same
		// length and the same first no_elements entries; for example, no_elements 2 with {1.0,
		// 2.0} on each side passes.
		if (other.densities.no_elements != this.densities.no_elements)
			return false;
		if ((other.densities.data == null) && (this.densities.data != null))
			return false;
		if ((other.densities.data != null) && (this.densities.data == null))
			return false;

		if ((other.densities.data != null) && (other.densities.data.length != this.densities.data.length))
			return false;

		for (int i=0;i<this.densities.no_elements;i++)
			if (other.densities.data[i] != this.densities.data[i])
				return false;

		if (other.dotsizes.no_elements != this.dotsizes.no_elements)
			return false;
		if ((other.dotsizes.data == null) && (this.dotsizes.data != null))
			return false;
		if ((other.dotsizes.data != null) && (this.dotsizes.data == null))
			return false;

		if ((other.dotsizes.data != null) && (other.dotsizes.data.length != this.dotsizes.data.length))
			return false;

		for (int i=0;i<this.dotsizes.no_elements;i++)
			if (other.dotsizes.data[i] != this.dotsizes.data[i])
				return false;

		if ((this.patchdensities==null) && (other.patchdensities!=null))
			return false;
		if ((this.patchdensities!=null) && (other.patchdensities==null))
			return false;

		if ((this.patchdensities!=null) && (other.patchdensities!=null))
		{
			int size = this.patchdensities.size();

			if (size != other.patchdensities.size())
				return false;

			for (int i=0;i<size;i++)
			{
				PATCHDENSITY pd1 = (PATCHDENSITY)this.patchdensities.elementAt(i);
				PATCHDENSITY pd2 = (PATCHDENSITY)other.patchdensities.elementAt(i);

				// A pair of entries matches when both are null, or when both are non-null and
				// PATCHDENSITY.sameAs agrees. One null against one non-null fails.
				if ((pd1!=null) && (pd2!=null) && (pd1.sameAs(pd2)))
					continue;
				else
					if ((pd1==null) && (pd2==null))
						continue;
					else
						return false;
			}
		}


		if (this.usevisual != other.usevisual)
			return false;

		return true;
	}


	public Object clone()
	{

		// densities and dotsizes are replaced below, so the clone does not write into this
		// object's arrays.
		BPPSETTINGS clone = (BPPSETTINGS)super.clone();

		clone.densities = new INNER_densities();
		clone.dotsizes = new INNER_dotsizes();

		clone.bpp = this.bpp;

		clone.screenlevels = this.screenlevels;
		clone.inklimit = this.inklimit;
		clone.maxdensityindex = this.maxdensityindex;
		clone.mindensityindex = this.mindensityindex;

		clone.densities.no_elements = this.densities.no_elements;
		// The new array is sized from no_elements, not from the source length, so entries past
		// no_elements are not copied.
		clone.densities.data = (this.densities.data == null) ? null : new double[(int)this.densities.no_elements];
		for (int i=0;i<this.densities.no_elements;i++)
			clone.densities.data[i] = this.densities.data[i];

		clone.dotsizes.no_elements = this.dotsizes.no_elements;
		clone.dotsizes.data = (this.dotsizes.data == null) ? null : new int[(int)this.dotsizes.no_elements];
		for (int i=0;i<this.dotsizes.no_elements;i++)
			clone.dotsizes.data[i] = this.dotsizes.data[i];

		if (this.patchdensities!=null)
		{
			int size = this.patchdensities.size();

			// The Vector is new but holds the same PATCHDENSITY objects, so an entry changed in
			// place is seen by both copies.
			clone.patchdensities = new Vector(size);

			for (int i=0;i<size;i++)
			{
				PATCHDENSITY patchdensity = (PATCHDENSITY)this.patchdensities.elementAt(i);

				clone.patchdensities.addElement(patchdensity);
			}
		}

		clone.usevisual = this.usevisual;

		return clone;
	}


	// ##########################################################################################
	// Packetable field description tables


	public  static 	Method		toObjectMethod 		= null;
	/**
	 * fields, toObjectMethod, ftLUT and ltLUT start null and nothing in this class assigns them;
	 * the getters return whatever they hold when called.
	 */
	public  static	Field		fields[] 			= null;

	public  static  long	 	ftLUT[][]  			= null;
	public  static	long 		ltLUT[][]  			= null;

	// Field tags, in the same order as the field names below

	public  static	final long	field_tag_array[]	=
	{
		443L,		// bpp
		444L,		// screenlevels
		445L,		// maxdensityindex
		446L,		// mindensityindex
		476L,		// inklimit

		447L,		// densities
		448L,		// dotsizes

		501L		// usevisual
    };

	/**
	 * Index i names the field tagged field_tag_array[i]; for example, index 4 pairs "inklimit"
	 * with 476. patchdensities appears only in the list tables.
	 */
	public  static	final String	field_name_array[]	=
	{
		"bpp",
		"screenlevels",
		"maxdensityindex",
		"mindensityindex",
		"inklimit",
		"densities",
		"dotsizes",
		"usevisual"
    };

	// Tags and names of the list-valued fields

	public  static	final long	list_tag_array[]	=
	{
		447L,		// densities
		448L,		// dotsizes
		500L		// patchdensities
    };

	public  static	final String	list_name_array[]	=
	{
		"densities",
		"dotsizes",
		"patchdensities"
    };


	public	Field[]		getAllFields()			{ return fields; }
	public	Method		getToObjectMethod()		{ return toObjectMethod; }

	public	long[][]	getFieldTagLUT()		{ return ftLUT; }
	public	long[][]	getListTagLUT()			{ return ltLUT; }

	/**
	 * These return the shared static arrays themselves, so writing into one changes it for every
	 * instance.
	 */
	public 	long[] 		getFieldTagArray()		{ return field_tag_array; }
	public 	long[]		getListTagArray()		{ return list_tag_array; }

	public 	String[] 	getFieldNameArray()		{ return field_name_array; }
	public 	String[]	getListNameArray()		{ return list_name_array; }

	// ##########################################################################################

}
