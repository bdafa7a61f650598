/*
 * Provides a String-like view over a range of a shared char array, bounded by inclusive start and
 * end indices, so searches, comparisons and substrings work without copying characters. Every
 * search walks absolute array positions and returns an offset relative to start, or -1. substring
 * and subPString produce further views over the same array, one as a new object and one by
 * overwriting a caller-supplied object. toString is the only method that turns the view into a
 * String, decoding escape chars on the way.
 */
package ss.util;

public class PseudoString
{
	/**
	 * Absolute, inclusive bounds into chars, so a view of n chars has end = start + n - 1.
	 */
	int start = 0, end = 0;
	char chars[] = null;

	public char[] getChars()
	{
		return chars;
	}

	public int length()
	{
		// Both bounds are inclusive, so start 3 and end 5 give a length of 3.
		return (end - start + 1);
	}

	public boolean equals(PseudoString str)
	{
		if (end - start + 1 != str.end - str.start + 1)
			return false;
		// s walks this view's positions and s - start maps each one to the same offset in the
		// other view, so two views over different arrays or positions can compare equal.
		for (int s = start; s <= end; s++)
			if (chars[s] != str.chars[str.start + s - start])
				return false;
		return true;
	}

	public boolean equals(String str)
	{
		if (end - start + 1 != str.length())
			return false;
		for (int s = start; s <= end; s++)
			if (chars[s] != str.charAt(s - start))
				return false;
		return true;
	}

	public boolean equals(char str[])
	{
		if (end - start + 1 != str.length)
			return false;
		for (int s = start; s <= end; s++)
			if (chars[s] != str[s - start])
				return false;
		return true;
	}

	public int indexOf(PseudoString str)
	{
		int index = 0;
		int start_index = -1;
		int len = str.end - str.start + 1;

		for (int s = start; s <= end; s++)
		{
			if (chars[s] == str.chars[str.start + index])
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				// After a mismatch following index matched chars, s steps back to the first char
				// of the failed attempt and the loop's s++ resumes one past it; e.g. searching
				// "ab" in "aab", the attempt at 0 fails at 1, scanning restarts at 1 and returns
				// 1.
				s -= index;
				index = 0;
			}
			// start_index is absolute, so start is subtracted to report an offset within this
			// view.
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int indexOf(PseudoString str, int fromIndex)
	{
		int index = 0;
		int start_index = -1;
		int len = str.end - str.start + 1;

		// fromIndex is an offset within the view and is added to start as is, so callers keep it
		// inside the view.
		for (int s = start + fromIndex; s <= end; s++)
		{
			if (chars[s] == str.chars[str.start + index])
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				s -= index;
				index = 0;
			}
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int lastIndexOf(PseudoString str)
	{
		int len = str.end - str.start + 1;
		int index = len - 1;

		// Matches right to left: index counts down from the pattern's last char, and when it
		// reaches -1, s sits on the match's first char.
		for (int s = end; s >= start; s--)
		{
			if (chars[s] == str.chars[str.start + index])
				index--;
			else
			{
				// s moves right by the number of chars matched, and the loop's s-- resumes one
				// left of where the failed attempt began; e.g. "ab" in "abb": 'b' matches at 2,
				// 'a' fails at 1, s returns to 2, then the retry at 1 matches both and returns 0.
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	public int lastIndexOf(PseudoString str, int fromIndex)
	{
		int len = str.end - str.start + 1;
		int index = len - 1;

		// The pattern's last char is first compared at offset fromIndex, so a match must end at or
		// before that offset.
		for (int s = start + fromIndex; s >= start; s--)
		{
			if (chars[s] == str.chars[str.start + index])
				index--;
			else
			{
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	/**
	 * Same restart-after-mismatch search as indexOf(PseudoString), reading the pattern through
	 * charAt.
	 */
	public int indexOf(String str)
	{
		int index = 0;
		int start_index = -1;
		int len = str.length();
		int max = end - len + 1;

		for (int s = start; s <= end; s++)
		{
			if (chars[s] == str.charAt(index))
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				s -= index;
				index = 0;
			}
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int indexOf(String str, int fromIndex)
	{
		int index = 0;
		int start_index = -1;
		int len = str.length();

		for (int s = start + fromIndex; s <= end; s++)
		{
			if (chars[s] == str.charAt(index))
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				s -= index;
				index = 0;
			}
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int lastIndexOf(String str)
	{
		int len = str.length();
		int index = len - 1;

		for (int s = this.end; s >= this.start; s--)
		{
			if (chars[s] == str.charAt(index))
				index--;
			else
			{
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	public int lastIndexOf(String str, int fromIndex)
	{
		int len = str.length();
		int index = len - 1;

		for (int s = start + fromIndex; s >= start; s--)
		{
			if (chars[s] == str.charAt(index))
				index--;
			else
			{
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	/**
	 * The char[] overloads repeat the same forward and backward searches over a plain array
	 * pattern.
	 */
	public int indexOf(char str[])
	{
		int index = 0;
		int start_index = -1;
		int len = str.length;

		for (int s = start; s <= end; s++)
		{
			if (chars[s] == str[index])
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				s -= index;
				index = 0;
			}
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int indexOf(char str[], int fromIndex)
	{
		int index = 0;
		int start_index = -1;
		int len = str.length;

		for (int s = start + fromIndex; s <= end; s++)
		{
			if (chars[s] == str[index])
			{
				if (index == 0)
					start_index = s;
				index++;
			}
			else
			{
				s -= index;
				index = 0;
			}
			if (index == len)
				return start_index - start;
		}
		return -1;
	}

	public int lastIndexOf(char str[])
	{
		int len = str.length;
		int index = len - 1;

		for (int s = this.end; s >= this.start; s--)
		{
			if (chars[s] == str[index])
				index--;
			else
			{
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	public int lastIndexOf(char str[], int fromIndex)
	{
		int len = str.length;
		int index = len - 1;

		for (int s = start + fromIndex; s >= start; s--)
		{
			if (chars[s] == str[index])
				index--;
			else
			{
				s += len - 1 - index;
				index = len - 1;
			}
			if (index == -1)
				return s - start;
		}
		return -1;
	}

	public int indexOf(char c)
	{
		// A single char needs no backtracking, so the first hit in scan order is returned
		// directly.
		for (int s = start; s <= this.end; s++)
			if (chars[s] == c)
				return s - start;
		return -1;
	}

	public int indexOf(char c, int from)
	{
		for (int s = start + from; s <= this.end; s++)
			if (chars[s] == c)
				return s - start;
		return -1;
	}

	public int lastIndexOf(char c)
	{
		for (int s = this.end; s >= start; s--)
			if (chars[s] == c)
				return s - start;
		return -1;
	}

	public int lastIndexOf(char c, int from)
	{
		for (int s = start + from; s >= start; s--)
			if (chars[s] == c)
				return s - start;
		return -1;
	}

	public PseudoString substring(int start)
	{
		// The new view shares chars and keeps this view's end; the argument is an offset within
		// this view.
		return new PseudoString(chars, this.start + start, end);
	}

	public PseudoString substring(int start, int end)
	{
		// The exclusive relative end becomes an inclusive absolute one; e.g. on a view starting at
		// 10, substring(2, 5) covers positions 12 to 14, three chars.
		return new PseudoString(chars, this.start + start, this.start + end - 1);
	}

	public void subPString(PseudoString to_set, int off_set)
	{
		// Points an existing object at part of this view instead of allocating one; a null target
		// is ignored.
		if (to_set != null)
		{
			to_set.chars = this.chars;
			to_set.start = this.start + off_set;
			to_set.end = this.end;
		}
	}

	public void subPString(PseudoString to_set, int start, int end)
	{
		if (to_set != null)
		{
			to_set.chars = this.chars;
			to_set.start = this.start + start;
			to_set.end = this.start + end - 1;
		}
	}

	public String toString()
	{
		// Each loop pass consumes at least one char and yields one byte, so the raw view length
		// always suffices; i counts the bytes actually produced.
		byte bytes[] = new byte[end - start + 1];
		int i = 0;
		int s = start;

		// a 1 marks the next char as literal, a 14 introduces a value split over two chars
		while (s <= end)
		{
			if (chars[s] == 1)
			{
				s++;
				bytes[i++] = (byte) chars[s++];
			}
			else if (chars[s] == 14)
			{
				s++;
				bytes[i++] = (byte) (((chars[s] << 8) & 0xff00) | (chars[s + 1] & 0xff));
				s = s + 2;
			}
			else
				bytes[i++] = (byte) chars[s++];
		}
		// Only the first i bytes are decoded, using the platform's default charset.
		return new String(bytes, 0, i);
	}

	public PseudoString(char c[], int s, int e)
	{
		// Keeps the array reference itself, so later changes to c show through this view.
		chars = c;
		start = s;
		end = e;
	}
}
