package ss.comm.event;

import java.util.EventObject;

/**
 * This event carries a change bitmap whose imposition list flag is 0x4000. Other bits are kept in
 * the bitmap but are not tested by this class.
 */
public class ImposChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which imposision has changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the imposision list has been changed
		@return	<CODE>true</CODE> if the imposision list has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isImposChanged()
	{
		// Only 0x4000 is examined. For example, 0x6000 also reports true.
		if ((bits & 0x4000) != 0)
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
		@param bits	The update bitmap, flags indicating which record has
					changed.
	**/


	public ImposChangedEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		constructor(bits);			// Set the event notification bitmap
	}
}
