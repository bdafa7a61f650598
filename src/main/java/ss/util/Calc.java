package ss.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Math utility methods.
 *
 */
public abstract class Calc
{
	///////////////////////////////////////
	// Constants
	///////////////////////////////////////
	
	static public final long SEC_PER_MIN = 60;
	static public final long SEC_PER_HOUR = 60 * 60;
	static public final long SEC_PER_DAY = 60 * 60 * 24;
	
	static public final long KILOBYTE = (long) Math.pow(2, 10);
	static public final long MEGABYTE = (long) Math.pow(2, 20);
	static public final long GIGABYTE = (long) Math.pow(2, 30);
	
	///////////////////////////////////////
	// Public methods
	///////////////////////////////////////
	
	/**
	 * Round a double to a number of decimal places
	 * 
	 * @param places the number of digits in the fraction to keep.
	 */
	static public Double round(Double numd, int places)
	{
		String num_str, fraction, whole_str;
		int fraction_index;
		BigInteger whole;
		double num_int;
		
		if (numd == null)
		{
			System.err.println("Calc.round()" + "  ** Error:: null Double for round()");
			return null;
		}
		if (places < 0)
		{
			num_int = 5 * Math.pow(10, places - 1);
		}
		else
		{
			// Half a unit of the last kept digit is added so the later truncation rounds half up,
			// for example 0.005 for two places.
			num_int = 5 * Math.pow(10, -places - 1);
		}
		// The magnitude is rounded and the sign put back at the end. toPlainString never uses
		// exponent form, and the scale of at least 1 keeps a '.' in the string.
		num_int += 1; // a leading 1 is added here and taken off again below
		num_int += Math.abs(numd.doubleValue());
		BigDecimal lifted = BigDecimal.valueOf(num_int);
		num_str = lifted.setScale(Math.max(lifted.scale(), 1)).toPlainString();
		fraction_index = num_str.indexOf('.');
		if (fraction_index == -1)
		{
			whole_str = num_str;
		}
		else
		{
			whole_str = num_str.substring(0, fraction_index);
		}
		// take off the leading '1' again by integer subtraction.
		whole = new BigInteger(whole_str);
		whole = whole.subtract(BigInteger.ONE);
		// cut the fraction down to the wanted places where it is long enough.
		try
		{
			// Worked example: round(3.14159, 2) gives 4.14659, whole part 4 - 1 = 3, fraction
			// ".14", result 3.14.
			fraction = num_str.substring(fraction_index, fraction_index + places + 1);
		}
		catch (StringIndexOutOfBoundsException excep)
		{
			// A fraction shorter than the wanted places is kept as it is.
			fraction = num_str.substring(fraction_index);
		}
		// reassemble a double from a string representation with no exponent digits.
		whole_str = whole + fraction;
		double rounded = Double.parseDouble(whole_str);
		// a magnitude that rounds to zero keeps no minus sign
		numd = new Double(numd.doubleValue() < 0 && rounded != 0 ? -rounded : rounded);

		return numd;
	}
	
	/**
	 * Returns string representation of the elapsed time in the form
	 * e.g. '3 hours 4 minutes 1 second' from total second passed in.
	 * 
	 * @param duration number of seconds.
	 * @return String string representation of time passed in.
	 */
	static public String getDuration(long duration)
	{
		long days = -1, hours = -1, minutes = -1, seconds;
		String ret = "";

		seconds = duration;
		// compute 1 day is 86400 seconds.
		if (seconds >= SEC_PER_DAY)
		{
			days = seconds / SEC_PER_DAY;
			seconds %= SEC_PER_DAY;
			ret += days + " day";
			ret += (days > 1) ? "s" : "";
			ret += " ";
		}
		// compute 1 hour is 3600 seconds.
		if (seconds >= SEC_PER_HOUR)
		{
			hours = seconds / SEC_PER_HOUR;
			seconds %= SEC_PER_HOUR;
			ret += hours + " hour";
			ret += (hours > 1) ? "s" : "";
			ret += " ";
		}
		// compute 1 minute is 60 seconds.
		if (seconds >= SEC_PER_MIN)
		{
			minutes = seconds / SEC_PER_MIN;
			seconds %= SEC_PER_MIN;
			ret += minutes + " minute";
			ret += (minutes > 1) ? "s" : "";
			ret += " ";
		}
		// Seconds are always printed, and zero is singular: 3600 gives "1 hour 0 second", 90061
		// gives "1 day 1 hour 1 minute 1 second". Negative input skips every unit.
		ret += seconds + " second";
		ret += (seconds > 1) ? "s" : "";

		return ret;
	}
	
	static public String fileSize(long size)
	{
		return fileSize((double) size);
	}
	
	/**
	 * Returns string representation of a file size.
	 * e.g. '1MB' from total bytes passed in.
	 * 
	 * @param byteSize number of bytes (1024 bytes = 1kB).
	 * @return String string representation of file size passed in.
	 */
	static public String fileSize(double byteSize)
	{
		String ret;
		Double retd;
		// The sign is dropped, so -2048 gives "2.0kB".
		double size = Math.abs(byteSize);
		
		if (size < KILOBYTE)
		{
			// Below one kilobyte the value prints as a double with no unit, for example 500 gives
			// "500.0".
			ret = "" + size;
		}
		else
		if (size < MEGABYTE)
		{
			retd = new Double(size / (double) KILOBYTE);
			retd = Calc.round(retd, 2);
			ret = "" + retd + "kB";
		}
		else
		if (size < GIGABYTE)
		{
			retd = new Double(size / (double) MEGABYTE);
			retd = Calc.round(retd, 2);
			ret = "" + retd + "MB";
		}
		else
		{
			retd = new Double(size / (double) GIGABYTE);
			retd = Calc.round(retd, 2);
			ret = "" + retd + "GB";
		}

		return ret;
	}

	public static final int HOURS = 111;
	public static final int MINUTES = 112;
	public static final int SECONDS = 113;
	static public final long SECS_IN_HOUR = 3600;
	static public final long SECS_IN_MINUTE = 60;
		
	public static long getTimeUnits(long totalSeconds, int unit)
	{
		
		// The sign is dropped and hours are not capped at 24; 3725 gives 1 hour, 2 minutes, 5
		// seconds.
		long secs_rem = Math.abs(totalSeconds);
		long hours = secs_rem / SECS_IN_HOUR;
		secs_rem = secs_rem - (hours * SECS_IN_HOUR);
		long minutes = secs_rem / SECS_IN_MINUTE;
		long seconds = secs_rem % SECS_IN_MINUTE;
				
		switch(unit) {
			case Calc.HOURS:
				return hours;
			case Calc.MINUTES:
				return minutes;
			case Calc.SECONDS:
				return seconds;
			default:
				// An unknown unit returns the absolute total seconds.
				return Math.abs(totalSeconds);
		}
	}
}
