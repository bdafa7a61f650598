/*
 * Callback contract an editor uses to tell its listener that an edit ended, passing the item and a
 * reason code.
 */
package ss.apps.event;

import ss.apps.Editor;
import ss.comm.DATAINFO;

public
 interface EditorListener
	{
	public static final int EDIT_DONE=0;
	public static final int RESELECT=1;
	public static final int DELETED=2;
	public static final int SAVED_OK=3;
	public static final int FILE_DONE=4;
	public void editDone(Editor ed, DATAINFO item, int reason);
	}
