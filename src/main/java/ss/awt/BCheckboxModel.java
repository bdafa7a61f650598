/*
 * Abstract model of indexed checkbox states; subclasses store the states, and all instances start
 * with a 10 by 10 check rectangle at the origin.
 */
package ss.awt;

import java.awt.Rectangle;

public abstract class BCheckboxModel
{
	// ----------------------------------------------
	// Data
	// ----------------------------------------------
	protected Rectangle check_rect=null;


	// ----------------------------------------------
	// Accessors
	// ----------------------------------------------

	public abstract boolean getState(int aIndex);
	public abstract void setState(int aIndex, boolean aFlag);


	public BCheckboxModel() { check_rect=new Rectangle(0,0,10,10);}

	/**
	 * Uses only the abstract accessors.
	 */
	public void toggleState(int i) {setState(i,!getState(i));}

	public Rectangle getRectangle() {return check_rect;}

}
