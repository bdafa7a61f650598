package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the ICCTweakChangedListener
	interface whenever the library determines that the ICC Tweak data
	has been modified.
	<P>
	The event data includes flags indicating which cached LUT's have been changed.

**/

public class ICCTweakChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which ICC Tweak have changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the ICC LUT has been changed
		@return	<CODE>true</CODE> if the ICC Tweak has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isICCTweakChanged()
	{
		// Bit 0x20000. For example, a bitmap of 0x30000 reports both this change and the
		// ticket/color particulars change.
		if ((bits & 0x20000) != 0)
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
		// Returned as given, including any flags this class has no test for.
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


	public ICCTweakChangedEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		// The bitmap is stored unchecked, so passing 0 makes isICCTweakChanged return false.
		constructor(bits);			// Set the event notification bitmap
	}
}
