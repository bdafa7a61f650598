/*
 * Carries one of six int type codes, NONE to ADJUST, together with its source; subclasses and
 * same-package code can change the type later through setType.
 */
package ss.apps.icctweaker;

import java.util.EventObject;

public class ICCTweakEvent extends EventObject {

	public final static int 
						NONE					= 0,
                        MODIFY                  = 1,
                        SELECT                  = 2,
                        REORDER                 = 3,
                        NAVIGATE                = 4,
                        ADJUST                  = 5;
	private int			type;

    public int getType() {
        return type;
    }

	protected void setType(int type) {						
		this.type = type;
	}

	public ICCTweakEvent(Object source, int type) {
		super(source);
		this.type = type;
	}
}
