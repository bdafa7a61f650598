/*
 * Defines six consecutive int constants, 0 through 5, naming the states a RIP job's status can
 * take.
 */
package ss.data;

public abstract class RIPJOBSTATUS
{

	public static	final int	RJSTABLE			=	0;
	public static	final int	RJFIRST_APPEARED	=	1;
	public static	final int	RJDISSAPEARED	=	2;
	public static	final int	RJCHANGED		=	3;
	public static	final int	RJFAILEDGET		=	4;
	public static	final int	RJFAILEDANDGIVENUP	=	5;

}//	end	public class RIPJOBSTATUS
