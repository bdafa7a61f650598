/*
 * Event carrying a type code and an optional settings object from a source to TamperAppListener
 * instances. When finalize runs, it passes the instance to ObjectShredder.
 */
package ss.apps.event;

import java.util.EventObject;

import ss.util.ObjectShredder;

public class TamperAppEvent extends EventObject
	{
	public static final int QUIT           =7600;
	public static final int APP_HIDE       =7601;
	public static final int APP_SHOW       =7602;
	public static final int CUSTOM_WINDOWS_HIDE       =7603;
	public static final int CUSTOM_WINDOWS_SHOW       =7604;
	public static final int SET_DND_MANAGER=7650;
	public static final int SET_WINDOW_MANAGER=7606;

	private int type;
	private Object newSettings;
	public void finalize() throws Throwable
		{ ObjectShredder.shred(this); }
	public int getType() { return this.type; }
	public Object getNewSettings() { return this.newSettings; }

	/**
	 * newSettings may be null; GenipollEditor builds its QUIT event with null settings.
	 */
	public TamperAppEvent(Object from, int type, Object newSettings)
		{ 
		super(from);
		this.type=type;
		this.newSettings=newSettings;
		}
	}
