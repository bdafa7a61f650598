package ss.util;

import ss.awt.BChoice;

/**
 * Miscellaneous AWT utility methods that should be rationally grouped together
 * if their numbers increase.
 *
 */
public abstract class MiscAWT
{
	/**
	 * Sets the choice selection to the value (not the index, the value!).
	 * Returns the actual index that it sits at or -1 if it does not sit anywhere.
	 */
	public static int setSelected(BChoice choice, int[] values, int value)
	{
		if (values != null)
		{
			// The first equal value wins; when nothing matches the choice is left unchanged.
			for (int index = 0; index < values.length; index++)
			{
				if (value == values[index])
				{
					choice.setSelected(index);
					return index;
				}
			}
		}
		
		return -1;
	}
}
