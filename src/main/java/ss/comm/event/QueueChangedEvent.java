package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the QueueChangedListener
	interface whenever the library determines that one of the queue lists has
	been been modified.
	<P>
	The event data includes flags indicating which types have changed, more then
	one type may be signalled simultaneously.

**/

public class QueueChangedEvent extends EventObject
{
	/**
		Bitmap, set according to which cached Queue Lists component has changed.
	**/

	private int			bits = -1;

	/**
		Used to determine if the imagelist component has been changed
		@return	<CODE>true</CODE>imagelist has been modified, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isImageQueueChanged()
	{

		// The five queue flags are the low bits 0x1 to 0x10. For example, a bitmap of 0x3 reports
		// that the image and spool lists changed together.
		if ((bits & 0x1) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the spoollist component has been changed
		@return	<CODE>true</CODE>spoollist has been modified, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isSpoolQueueChanged()
	{

		if ((bits & 0x2) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the autodetectlist component has been changed
		@return	<CODE>true</CODE>autodetectlist has been modified, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isAutodetectQueueChanged()
	{

		if ((bits & 0x4) != 0)
			return true;
		else
			return false;
	}
	/**
		Used to determine if the printerlist component has been changed
		@return	<CODE>true</CODE>printerlist has been modified, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isPrinterQueueChanged()
	{

		if ((bits & 0x8) != 0)
			return true;
		else
			return false;
	}

	/**
		Used to determine if the riplist component has been changed
		@return	<CODE>true</CODE>riplist has been modified, <CODE>false</CODE>
				otherwise.
	**/
	public boolean			isRipQueueChanged()
	{

		// This is the highest queue flag. The next bit, 0x20, is the Page Setup flag tested by
		// ConfigChangedEvent.
		if ((bits & 0x10) != 0)
			return true;
		else
			return false;
	}
	/**
		Return the raw event notification bitmap.
		This method may be used if the caller wants to test for changes
		to more than one Queue List component.
		@return	The event notification bitmap, values obtained by OR'ing the change flags.
	**/

	public int			getBits()
	{
		// Returned unmasked, so (getBits() & 0x1F) != 0 tells whether any queue list changed.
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
		@param bits			The update bitmap, flags indicating which queue list(s) have changed.
	**/


	public QueueChangedEvent(Object src, int bits)
	{
		super(src);
		// The bitmap is stored unchecked. A value of 0 makes every queue test return false.
		constructor(bits);
	}
}
