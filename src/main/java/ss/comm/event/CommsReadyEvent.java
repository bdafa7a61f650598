package ss.comm.event;

import java.util.EventObject;

/**
	This class is used to define an object that represents the result
	of a comms initialise request.
**/

public class CommsReadyEvent extends EventObject
{
	/**
		The init status return code.
	**/

	private int 	init_status;

	public int getInitStatus(){return init_status;}

	/**
		The status message and percentage done count
	**/
	public String	message;
	/**
	 * These are public and never set by the constructor, so they stay null and 0 until the sender
	 * assigns them.
	 */
	public int		percentage;

	/*
		Class constructor
	*/


	public CommsReadyEvent(Object src, int init_status)
	{
		super(src);

		this.init_status = init_status;

	}
}
