package ss.data;

/**
 * Separator handling codes 0 to 2: ignore the separator, or attach it to the current or the next
 * string.
 */
public abstract	class	SEPARATORTYPE
{
	public	static	final	int	SEPARATOR_IGNORE	=0;	/*	Separators should be ignored */
	public	static	final	int	SEPARATOR_WITHCURRENT	=1;	/*	Separators should be attached to the current string */
	public	static	final	int	SEPARATOR_WITHNEXT	=2;	/*	Separators should be attached to the next string */
}//	end	public	abstract	class	SEPARATORTYPE
