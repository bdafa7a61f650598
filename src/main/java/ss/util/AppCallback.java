/*
 * Extends CallbackInfo with a source object, an index and 32 slots of client data, so one callback
 * can carry where it came from, which item it concerns and any extra objects. Constructors without
 * an index set it to -1, and those without a command leave it to the superclass no-argument
 * constructor.
 */
package ss.util;

import ss.comm.CallbackInfo;

/**
 * Application callback object
 * 
 * 
 */
public class AppCallback extends CallbackInfo
{
	//..........................
	// Public data member
	//..........................
	
	static public final int MAX_CLIENT_DATA_COUNT = 32;
	
	//..........................
	// Local data members
	//..........................
	
	private Object source;
	private int index;
	/**
	 * Fixed at MAX_CLIENT_DATA_COUNT slots; a slot never set reads back as null from
	 * getClientData.
	 */
	private Object[] client_data = new Object[MAX_CLIENT_DATA_COUNT];
	
	//..........................
	// Public methods
	//..........................
	
	/**
	 * Stores a client data object in the given slot.
	 */
	public void setClientData(Object data, int index) 
					throws IndexOutOfBoundsException, NullPointerException
	{
		// A bad index or null data is both printed to standard error and thrown, and the slot
		// keeps its old value.
		if (index < 0 || index >= MAX_CLIENT_DATA_COUNT)
		{
			System.err.println("" + this.getClass() + " -- setClientData() illegal index");
			throw new IndexOutOfBoundsException("ss.util.AppCallback.setClientData() index " + index);
		}
		if (data == null)
		{
			System.err.println("" + this.getClass() + " -- setClientData() null object");
			throw new NullPointerException("ss.util.AppCallback.setClientData() null parameter");
		}
		client_data[index] = data;
	}
	
	public Object getClientData(int index) throws IndexOutOfBoundsException
	{
		if (index < 0 || index >= MAX_CLIENT_DATA_COUNT)
		{
			throw new IndexOutOfBoundsException("ss.util.AppCallback.getClientData() index " + index);
		}
		return client_data[index];
	}
	
	/**
	 * Returns the source.
	 * @return Object
	 */
	public Object getSource()
	{
		return source;
	}
	
	public String getCommand()
	{
		// Read from the superclass, which receives it from the constructors that take a command.
		return super.getCallbackCommand();
	}
		
	public int getIndex()
	{
		return index;
	}

	//..........................
	// Overriden methods
	//..........................
	
	public String toString()
	{
		// A null command prints as <null> rather than null.
		return 	"ss.util.AppCallback[source=" + source + 
				",command=" + (getCommand() == null ? "<null>" : getCommand()) + 
				",index=" + index + "]";
	}

	//..........................
	// Constructor methods
	//..........................

	public AppCallback()
	{
		this.source = null;
		// -1 marks that no index was given.
		this.index = -1;
	}
	
    public AppCallback(Object source, String command, int index)
    {
    	super(command);
    	this.source = source;
    	this.index = index;
	}
	public AppCallback(String command)
	{
		super(command);
		this.source = null;
		this.index = -1;
    }
	public AppCallback(Object source, String command)
	{
		super(command);
		this.source = source;
		this.index = -1;
	}
    public AppCallback(Object source, int index)
    {
		this.source = source;
		this.index = index;
    }
    public AppCallback(Object source)
    {
		this.source = source;
		this.index = -1;
    }
}
