/*
 * Listener that receives TamperAppEvent notifications through its single appTampered callback.
 */
package ss.apps.event;

import java.util.EventListener;

public
 interface TamperAppListener extends EventListener
	{
	public void appTampered(TamperAppEvent ev);
	}
