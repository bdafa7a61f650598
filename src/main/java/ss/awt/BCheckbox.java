/*
 * AWT checkbox whose focus traversal can be switched per instance; each constructor passes its
 * arguments unchanged to the matching Checkbox one.
 */
package ss.awt;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;

public class BCheckbox extends Checkbox
{
	private boolean focus_traversable = true;

	public void setFocusTraversable(boolean aFlag) { focus_traversable = aFlag; }
	/**
	 * Overrides the AWT check, so the flag, true until set otherwise, decides traversal.
	 */
	public boolean isFocusTraversable() { return focus_traversable; }

	public BCheckbox()
	{
		super();
	}

	public BCheckbox(String aLabel)
	{
		super(aLabel);
	}

	public BCheckbox(String aLabel, boolean aState)
	{
		super(aLabel, aState);
	}

	public BCheckbox(String aLabel, boolean aState, CheckboxGroup aGroup)
	{
		super(aLabel, aState, aGroup);
	}

	public BCheckbox(String aLabel, CheckboxGroup aGroup, boolean aState)
	{
		super(aLabel, aGroup, aState);
	}
}
