package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the ColourChangedListener
	interface whenever the library determines that the cached Colour List has been modified.
	<P>
	The event data includes flags indicating which cached lists have been changed.

**/

public class ColourChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which components of the Colour List have changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the Combo Colour component of the forest Colour List has changed.
		@return	<CODE>true</CODE> if the Combo Colour List has been update, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isComboColourChanged()
	{

		// Bit 0x800. The Replacement flag is 0x1000, so a bitmap of 0x1800 reports both Colour
		// List components as changed.
		if ((bits & 0x800) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the Replacement Colour component of the forest Colour List
		has changed.
		@return	<CODE>true</CODE> if the Replacement Colour List has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean			isReplaceColourChanged()
	{
		// This is tested independently of 0x800, and any other bits in the bitmap are ignored
		// here.
		if ((bits & 0x1000) != 0)
			return true;
		else
			return false;
	}

	/**
		Return the raw event notification bitmap.
		This method may be used if the caller wants to test for changes
		to more than one Colour List component.
		@return	The event notification bitmap, values obtained by OR'ing the change flags.
	**/

	public int			getBits()
	{
		// Returned unmasked, so flags this class has no test for pass through unchanged.
		return bits;
	}

	/*
		Class constructor
	*/

	private final void	constructor(int bits)
	{
		this.bits = bits;
	}


	/**
		Class constructor.
		@param src			The object references as the event source, normally a socketid
							value.
		@param bits			The update bitmap, flags indicating which colour list(s) have
							changed.
	**/


	public ColourChangedEvent(Object src, int bits)
	{
		super(src);
		// The bitmap is stored as given with no check. A value of 0 makes both is...Changed tests
		// return false.
		constructor(bits);
	}
}
