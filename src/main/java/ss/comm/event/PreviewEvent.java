package ss.comm.event;

import java.util.EventObject;

/**
	Objects of this class represent an event returned on the PreviewListener
	interface whenever the library determines that a preview has been created
	or some other related event has occured.

**/

public class PreviewEvent extends EventObject
{
	/**
		Bitmap, set according to which preview data component has changed.
	**/

	private int		bits = -1;

	/**
		Used to determine if the preview data has been changed (refreshed)
		@return	<CODE>true</CODE> if the preview list has updated, <CODE>false</CODE>
				otherwise.
	**/

	public boolean	isPreviewChanged()
	{
		// 0x200 marks refreshed preview data and 0x400 marks a finished preview. Both can be set
		// together, e.g. 0x600.
		return (bits & 0x200) != 0;
	}

	/**
		Used to determine if this event reflects a preview having been created
		@return	<CODE>true</CODE> if the preview is done, <CODE>false</CODE> otherwise.
	**/

	public boolean	isPreviewDone()
	{
		return (bits & 0x400) != 0;
	}


	/**
		Return the raw event notification bitmap.
		This method may be used if the caller wants to test for changes
		to more than one Preview List component.
		@return	The event notification bitmap, values obtained by OR'ing the change flags.
	**/


	public int		getBits()
	{
		// Returned unmasked, so both preview flags can be read in one test.
		return bits;
	}

	/*
		Class constructor
	*/

	private final void	constructor(int bits)
	{
		this.bits = bits;					// Set the event notification bitmap
	}


	/**
		Class constructor.
		@param src	The object references as the event source, normally a socketid
					value.
		@param bits	The update bitmap, flags indicating which preview record(s) have
					changed.
	**/


	public PreviewEvent(Object src, int bits)
	{
		super(src);					// Indicate event source
		// The bitmap is stored unchecked, so passing 0 makes both preview tests return false.
		constructor(bits);					// Set the event notification bitmap
	}
}
