package ss.data;

import ss.util.Calc;

/**
	Placeholder class containing field constants used to specify the
	units to be used by the caller for measurement display.
	<P>
	The data storage units are always inches.
**/
public abstract class BM_UNITS
	{
	public static final int UNITS_MM		= 0;	// millimeters
	public static final int UNITS_INCHES	= 1;	// inches
	public static final int UNITS_CM		= 2;	// centimeters
	public static final int UNITS_POINTS	= 3;	// postscript points (72dpi)
	public static final int UNITS_PICAS		= 4;	// Picas
	public static final int UNITS_PIXELS	= 5;	// Pixels

	public final static int MAX_DECIMALS 	= 4;




	// ############################################################

	/**
		Convert storage units (always inches) to a specified display format.
		@param	_dStorageInput	Raw storage input value, always inches
		@param	_iDisplayUnits	Constant value identifying the desired display measurement units.
	**/

	static public double getDisplayUnits( double _dStorageInput, int _iDisplayUnits ) throws IllegalArgumentException
		{
		// Rounds to MAX_DECIMALS, which is 4. For example, 1 inch in UNITS_MM gives 25.4, and 0.1
		// inch in UNITS_CM gives 0.254.
		return getDisplayUnits(_dStorageInput,  _iDisplayUnits, MAX_DECIMALS);
		}


	// ############################################################

	static public double getDisplayUnits( double _dStorageInput, int _iDisplayUnits, int _iDecimals ) throws IllegalArgumentException
	{
		double dReturn = _dStorageInput;
		switch( _iDisplayUnits )
			{
			case UNITS_MM:
				// There are 25.4 mm per inch, so 2 inches gives 50.8.
				dReturn = _dStorageInput * 25.4;
				break;
			case UNITS_INCHES:
				dReturn = _dStorageInput;
				break;
			case UNITS_CM:
				dReturn = _dStorageInput * 2.54;
				break;
			case UNITS_POINTS:
				// There are 72 points and 6 picas per inch, so one pica equals 12 points.
				dReturn = _dStorageInput * 72;
				break;
			case UNITS_PICAS:
				dReturn = _dStorageInput * 6;
				break;
			case UNITS_PIXELS:
				System.err.println("ss.data.BM_UNITS -- getDisplayUnits() inches to pixels not implemented");
				break;
			default:
				// Any code outside 0 to 5 throws instead of returning a value.
				throw new IllegalArgumentException("ss.data.BM_UNITS -- storageUnits() unknown unit type");
			}

		// Only this direction rounds. getStorageUnits returns the unrounded quotient.
		return Calc.round(new Double(dReturn), _iDecimals);
	}


	// ############################################################

	/**
		Convert display units to storage units (always inches).
		@param	_dDisplayInput	Raw display value to convert to storage units.
		@param	_iDisplayUnits	Constant value identifying the raw input value measurement units.
	**/

	static public double getStorageUnits( double _dDisplayInput, int _iDisplayUnits ) throws IllegalArgumentException
		{
		double dReturn = _dDisplayInput;
		switch( _iDisplayUnits )
			{
			case UNITS_MM:
				// This is the inverse of getDisplayUnits. 25.4 mm gives exactly 1.0, while 10 mm
				// gives 0.3937... with no rounding applied.
				dReturn = _dDisplayInput / 25.4;
				break;
			case UNITS_INCHES:
				dReturn = _dDisplayInput;
				break;
			case UNITS_CM:
				dReturn = _dDisplayInput / 2.54;
				break;
			case UNITS_POINTS:
				dReturn = _dDisplayInput / 72;
				break;
			case UNITS_PICAS:
				dReturn = _dDisplayInput / 6;
				break;
			case UNITS_PIXELS:
				System.err.println("ss.data.BM_UNITS -- getStorageUnits() pixels to units not implemented");
				break;
			default:
				// Unknown unit codes throw here too, so both directions accept the same six codes.
				throw new IllegalArgumentException("ss.data.BM_UNITS -- storageUnits() unknown unit type");
			}

		return dReturn;
	}


}
