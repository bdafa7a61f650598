package ss.data;

/**
 * Rotation codes. The numeric order is not the angle order: ROTATE_270 is 5 and comes after
 * ROTATE_VARIABLE at 4.
 */
public abstract	class	ROTATIONTYPE
{
	public static final int NO_ROTATION		=0;	/*	no rotation done */
	public static final int AUTO_ROTATE		=1;	/*	main rotation done automagically */
	public static final int ROTATE_90		=2;	/*	rotates 90 degrees */
	public static final int ROTATE_180		=3;	/*	rotates 180 degrees */
	public static final int ROTATE_VARIABLE	=4;	/*	some odd rotation specified */
	public static final int ROTATE_270		=5;	/*	rotates 270 degrees clockwise */
	
}//	end	public abstract	class	ROTATIONTYPE
