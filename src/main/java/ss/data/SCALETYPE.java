package ss.data;

/**
 * Scaling mode codes 0 to 8. The FIT_ codes fit the page and the SCALE_ codes scale by a
 * percentage.
 */
public abstract class SCALETYPE
{
	public	final	static	int	NO_SCALING 		=0;	/*	no scaling */
	public	final	static	int	FIT_WIDTH 		=1;	/*	scale to fit width */
	public	final	static	int	FIT_HEIGHT 		=2;	/*	scale to fit height */
	public	final	static	int	FIT_BOTH 		=3;	/*	scale to fit both? */
	public	final	static	int	SCALE_WIDTH 		=4;	/*	scale to x% width */
	public	final	static	int	SCALE_HEIGHT 		=5;	/*	scale to x% height */
	public	final	static	int	SCALE_BOTH 		=6;	/*	scale both by x% */
		public	final	static	int	SCALE_TILING 		=7;	/*	scale for tiling */
		public	final	static	int	SCALE_SIGNATURE 	=8;	/*	scale to fit a signature */
}//	end	public	class	SCALETYPE
