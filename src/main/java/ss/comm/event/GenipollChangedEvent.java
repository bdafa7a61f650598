package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the GenipollChangedListener
	interface whenever the library determines that the ticket/color particulars
	have been modified.
	<P>
	The event data includes flags indicating which cached records have been changed.

**/

public class GenipollChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which ticket/color particular record has changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the ticket/color particulars record has been changed
		@return	<CODE>true</CODE> if the ticket/color particulars have been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isGenipollChanged()
	{
		// Bit 0x10000 sits just above the Pool flag 0x8000 and just below the ICC Tweak flag
		// 0x20000, so none of these flags overlap.
		if ((bits & 0x10000) != 0)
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
		// Returned as given, so bits from other event types are kept.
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


	public GenipollChangedEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		// The bitmap is stored unchecked, so passing 0 makes isGenipollChanged return false.
		constructor(bits);			// Set the event notification bitmap
	}
}
