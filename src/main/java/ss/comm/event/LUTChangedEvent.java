package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the LUTChangedListener
	interface whenever the library determines that the cached Squirt LUT has
	been been modified.
	<P>
	The event data includes flags indicating which cached LUT's have been changed.

**/

public class LUTChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which device LUT has changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the Squirt LUT has been changed
		@return	<CODE>true</CODE> if the Squirt LUT has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isLUTChanged()
	{
		// The Squirt LUT flag 0x2000 is distinct from the Density LUT flag 0x40000 and the ICC
		// Tweak flag 0x20000, so each LUT change can be told apart.
		if ((bits & 0x2000) != 0)
			return true;
		else
			return false;
	}


	/**
		Return the raw event notification bitmap.
		This method may be used if the caller wants to test for changes.

		@return	The event notification bitmap, values obtained by OR'ing the change flags.
	**/

	public int		getBits()
	{
		return bits;
	}

	/*
		Class constructor
	*/

	private final void	constructor(int bits)
	{
		this.bits = bits;			// Set the event notification bitmap
	}


	/**
		Class constructor.
		@param src	The object references as the event source, normally a socketid
					value.
		@param bits	The update bitmap, flags indicating which LUT record has
					changed.
	**/


	public LUTChangedEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		// The bitmap is stored unchecked, so passing 0 makes isLUTChanged return false.
		constructor(bits);			// Set the event notification bitmap
	}
}
