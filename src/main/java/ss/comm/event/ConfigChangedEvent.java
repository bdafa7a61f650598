package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the ConfigChangedListener
	interface whenever the library determines that the cached forest Configuration record(s)
	have been modified.
	<P>
	The event data includes flags indicating which cached records have been changed.

**/

public class ConfigChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which elements of the forest Configuration have changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the forest Page Setup record has been changed
		@return	<CODE>true</CODE> if the Page Setup has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isPagesetupConfigChanged()
	{
		// The Config flags are 0x20, 0x40, 0x80, 0x100 and 0x8000. The bits from 0x200 to 0x4000
		// that lie between them belong to other event types.
		if ((bits & 0x20) != 0)
			return true;
		else
			return false;
	}


	/**
		Used to determine if the forest Destination record has been changed
		@return	<CODE>true</CODE> if the Destination record has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isDestinationConfigChanged()
	{
		if ((bits & 0x40) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the forest Printer record has been changed
		@return	<CODE>true</CODE> if the Printer record has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isPrinterConfigChanged()
	{
		if ((bits & 0x80) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the forest Rip record has been changed
		@return	<CODE>true</CODE> if the Rip record has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isRipConfigChanged()
	{
		if ((bits & 0x100) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the forest Pool Queue record has been changed
		@return	<CODE>true</CODE> if the Pool Queue record has been update, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isPoolConfigChanged()
	{
		// Pool uses 0x8000, set apart from the other Config flags. For example, a bitmap of 0x80A0
		// reports Page Setup, Printer and Pool as changed.
		if ((bits & 0x8000) != 0)
			return true;
		else
			return false;
	}


	/**
		Return the raw event notification bitmap.
		This method may be used if the caller wants to test for changes
		to more than one forest Configuration record.
		@return	The event notification bitmap, values obtained by OR'ing the change flags.
	**/

	public int		getBits()
	{
		// Returned unmasked. Several records can be tested at once, e.g. (getBits() & 0xC0) != 0
		// is true if Destination or Printer changed.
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
		@param bits	The update bitmap, flags indicating which config record(s) have
					changed.
	**/


	public ConfigChangedEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		// Runs after super(src), which Java requires to come first. Any int is accepted as the
		// bitmap.
		constructor(bits);			// Set the event notification bitmap
	}
}
