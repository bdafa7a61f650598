package ss.data;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import ss.basis.Packetable;
import ss.basis.SSConstants;
import ss.guikits.EnumKit;

/**
 * One page of a rip job as a tagged packet. Each serialised member is paired with a numeric tag
 * through the parallel tag and name arrays at the end of the class.
 */
public class RIPJOBPAGE extends Packetable
{
	public long width;		//	Print area width, microns. This is field 15 
	public long height;		//	Print area height, microns. This is field 16 
	public double wres;		//	Print resolution, in x direction, dpi. This is field 17 
	public double hres;		//	Print resolution, in y direction, dpi. This is field 18 
	public int pagetype;		//	Page type. This is field 20 
	public long pagenum;		//	Current page number. Use page counting numbering. This is field 19 
	public long size;		//	Total filesize of this page's resources. This is field 12 
	public Vector gxfiles; //	Vector<RIPJOBPATH>, Gx files required for RIPping this page. If the page doesn't have gx files this field will be omitted. This is field 21 
	public Vector txfiles;	//	Vector<RIPJOBPATH>, Tx files required for RIPping this page. If the page doesn't have Tx images this field will be omitted. This is field 22 
	public Vector extrafiles;//	Vector<RIPJOBPATH>,Extra files required for RIPping this page. If the page doesn't have extra files this field will be omitted. This is field 23 
	public Vector archivefiles;//	Vector<RIPJOBPATH>,Archive files required for RIPping this page. If the page doesn't have archived files this field will be omitted. This is field 24 
	/**
	 * Created non-null, so a new page starts with an empty colour holder. debugOutput reads
	 * colours.data without first checking colours.
	 */
	public INNER_colours colours = new INNER_colours();		//	The colours used on this page,null for no colours. This is field 25 
	/**
	 * Sent as field tag 179. The constants below give bit positions and their masks; test a bit
	 * with flags & X_MASK.
	 */
	public int flags;		//	Options for this page. Many of these are pressed up from the application level
//bits
public static final int	LWSEPARATED_BIT				=	0;	//	If 1 the gx files for the page have all been grouped together. 
/**
 * Each mask is 1 shifted left by its bit index, so bit 0 gives 1 and bit 10 gives 1024.
 */
public static final int	LWSEPARATED_MASK				=	1<<LWSEPARATED_BIT;
public static final int	CTSEPARATED_BIT				=	1;	//	If 1 the tx images for the page have all been grouped together. 
public static final int	CTSEPARATED_MASK				=	1<<CTSEPARATED_BIT;
public static final int	HAVEINTERNALCOLOUR_BIT		=	2;	//	The difference between this and the JCD OP version is it is also set for shared colour Intel Raid. 
public static final int	HAVEINTERNALCOLOUR_MASK		=	1<<HAVEINTERNALCOLOUR_BIT;
public static final int	SCSJOB_BIT					=	3;	//	Used by SCS to indicate this is a finished SCS job ready to be unpacked. 
public static final int	SCSJOB_MASK					=	1<<SCSJOB_BIT;
public static final int	SCITEXUNSEPARATED_BIT			=	4;	//	Set for Scitex jobs where the components have not been separated, because the user used the Option OP_RIPUNSEPARATED with the SCITEX filter. 
public static final int	SCITEXUNSEPARATED_MASK		=	1<<SCITEXUNSEPARATED_BIT;
public static final int	FAILEDCOLOURMATCH_BIT			=	5;	//	Set by rip if this page failed a colour match, used at the high level to highlight issues 
public static final int	FAILEDCOLOURMATCH_MASK		=	1<<FAILEDCOLOURMATCH_BIT;
public static final int	COLOURCONFLICT_BIT			=	6;	//	Set by rip if this page has multiple cmyk colours with the same name, used at the high level to highlight issues 
public static final int	COLOURCONFLICT_MASK			=	1<<COLOURCONFLICT_BIT;
public static final int	MIRROR_BIT					=	7;	//	Do a mirror reflection of the page about y = 0 i.e. negate the Y coordinates
public static final int	MIRROR_MASK					=	1<<MIRROR_BIT;
public static final int	NEGATIVE_BIT					=	8;	//	The page is to be printed negative
public static final int	NEGATIVE_MASK					=	1<<NEGATIVE_BIT;
public static final int	REPLACECOLOUR_DONE_BIT		=	9;	//	The page has had some ReplaceColour Colour Actions applied to it. The specification of these actions may be obtained from the jobs CMYKCOLOUR list or from the Originating Data file 
public static final int	REPLACECOLOUR_DONE_MASK		=	1<<REPLACECOLOUR_DONE_BIT;
public static final int	IMPOSE_BIT					=	10;	//	The page is inside an imposed surface, i.e. it is not an endpage of the job. 
public static final int	IMPOSE_MASK					=	1<<IMPOSE_BIT;
public static final int	LWNEWMULTIFILE_BIT			=	11;	//	Set by Imposition to indicate that a new multifile should be created before LW files are output. 
public static final int	LWNEWMULTIFILE_MASK			=	1<<LWNEWMULTIFILE_BIT;
public static final int	CTNEWMULTIFILE_BIT			=	12;	//	Set by Imposition to indicate that a new multifile should be created before CT files are output. 
public static final int	CTNEWMULTIFILE_MASK			=	1<<CTNEWMULTIFILE_BIT;
public static final int	USEPAGENUMINMATCH_BIT			=	13;	//	If set, the page number will be taken into account in the page matching algorithm. 
public static final int	USEPAGENUMINMATCH_MASK		=	1<<USEPAGENUMINMATCH_BIT;
public static final int	YMIRROR_BIT					=	14;	//	Do a mirror reflection of the page about x = 0 i.e. negate the X coordinates
public static final int	YMIRROR_MASK					=	1<<YMIRROR_BIT;
public static final int	ROTATE90CCW_BIT				=	15;	//	Do a rotation of the page 90 degrees CCW about the point  x = 0, y = 0, i.e. new_x = -old_y, new_y = old_x 
public static final int	ROTATE90CCW_MASK				=	1<<ROTATE90CCW_BIT;
public static final int	DEVROTATE90CW_BIT				=	16;	//	Rotate 90 clockwise. Compensate later with transpose.
public static final int	DEVROTATE90CW_MASK			=	1<<DEVROTATE90CW_BIT;
public static final int	DEVXMIRROR_BIT				=	17;	//	Invert front to back direction in image.
public static final int	DEVXMIRROR_MASK				=	1<<DEVXMIRROR_BIT;
public static final int	DEVYMIRROR_BIT				=	18;	//	Invert x coord of image.
/**
 * The highest bit used is 18, with mask 262144. New bits take 19 and up so that values already
 * held in flags keep their meaning.
 */
public static final int	DEVYMIRROR_MASK				=	1<<DEVYMIRROR_BIT;
	
	
	//end of bits
	public long id;		//	Current page id. The page's id in the originating system. This is field 306 
	/**
	 * Tag 440 appears in both field_tag_array and list_tag_array.
	 */
	public INNER_bpp bpp = new INNER_bpp(); //	The bpp info for this page. If null than none set (use default). This is field 440.
	
	
	//start of inner classes
	public class INNER_colours
	{
		public long	no_elements;	//	nuber of elements in list
		public	CMYKCOLOUR[] data;
	}//	end	public class RIPJOBPAGE.INNER_colours
	public class INNER_bpp
	{
		public long	no_elements;	//	nuber of elements in list
		public	long[] data;
	}//	end	public class RIPJOBPAGE.INNER_bpp
	
	public RIPJOBPAGE(int i)
	{
	}
	
	public RIPJOBPAGE()
	{
	}
	
		/**
		 * Fourteen spaces, used as the indent step in the debug printout.
		 */
		private String space = "              "; 
	//	ids 11..14 are the process colours cyan, magenta, yellow and black
	public	CMYKCOLOUR getCMYKCOLOUR(int num)
	{
		CMYKCOLOUR ret = null;
		// Ids 11 to 14 build a new colour with one channel at full strength and the matching RGB
		// constant, without looking at colours. Any other id is searched for in colours. Returns
		// null when nothing matches.
		switch (num)
		{
			case 11:
				ret = new CMYKCOLOUR();
				ret.id = 11;
				// 0xFF & 0xFF is 255, so this channel is set to 255.
				ret.c = (char)(0xFF&0xFF);
				ret.rgb = SSConstants.RGB_CYAN;
				break;
			case 12:
				ret = new CMYKCOLOUR();
				ret.id = 12;
				ret.m = (char)(0xFF&0xFF);
				ret.rgb = SSConstants.RGB_MAGENTA;
				break;
			case 13:
				ret = new CMYKCOLOUR();
				ret.id = 13;
				ret.y = (char)(0xFF&0xFF);
				ret.rgb = SSConstants.RGB_YELLOW;
				break;
			case 14:
				ret = new CMYKCOLOUR();
				ret.id = 14;
				ret.k = (char)(0xFF&0xFF);
				ret.rgb = SSConstants.RGB_BLACK;
				break;
			default:
				// With no holder or no array, no custom colour can match and the method returns
				// null.
				if (	(colours == null) ||
						(colours.data == null)	)
					break;
				for ( int w = 0; w < colours.data.length; w++ )
				{
					// The first element with this id wins; later elements with the same id are
					// never returned.
					if (colours.data[w].id == num )
					{
						// Returns the result of clone(), not the stored element, so the caller's
						// changes go to that result.
						ret = (CMYKCOLOUR)colours.data[w].clone();
						break;
					}//	
				}//	for each colour
				break;
		}//	end	switch (num)
		return	ret;
	}//	end	public	CMYKCOLOUR RIPJOBPAGE.getCMYKCOLOUR(int num)
	
	/**
	 * Sets size to the sum of RIPJOBPATH.size over the archive, extra, gx and tx lists. A null
	 * list adds nothing. An element that is not a RIPJOBPATH throws ClassCastException. Example:
	 * archive sizes 100 and 250 plus one gx file of 50 give 400.
	 */
	public	void	recalculateSize()
	{
		// Reset first so that repeated calls do not add the totals twice.
		size = 0;
		Vector	v = archivefiles;
		if ( v != null )
			for ( int w = 0;w < v.size();w++)
			{
				size += ((RIPJOBPATH)(v.elementAt(w))).size;
			}	//	end	for each archive file
		v = extrafiles;
		if ( v != null )
			for ( int w = 0;w < v.size();w++)
			{
				size += ((RIPJOBPATH)(v.elementAt(w))).size;
			}	//	end	for each extra file
		v = gxfiles;
		if ( v != null )
			for ( int w = 0;w < v.size();w++)
			{
				size += ((RIPJOBPATH)(v.elementAt(w))).size;
			}	//	end	for each gx file
		v = txfiles;
		if ( v != null )
			for ( int w = 0;w < v.size();w++)
			{
				size += ((RIPJOBPATH)(v.elementAt(w))).size;
			}	//	end	for each tx file
	}
	/**
	 * Prints each path and its plate mappings to standard error. A null vector prints <null>.
	 * p.plates itself is read without a null check.
	 */
	private final void debugPathVec(Vector v)
	{
		if (v != null)
		{
			for ( int w = 0;w < v.size();w++)
			{
				RIPJOBPATH	p = (RIPJOBPATH)v.elementAt(w); 
				System.err.println(space + ">" +p.pathname+ "< plates:");
				if (p.plates.data != null)
				{
					for ( int w2 = 0;w2 < p.plates.data.length;w2++)
					{
						System.err.println(space + space +
								"in: " +
								EnumKit.getLabel(18,
										p.plates.data[w2].inputplane) +
								space +
								" out: " +
								EnumKit.getLabel(18,
										p.plates.data[w2].outputplane)
								+ space +
								" unused: " + p.plates.data[w2].not_used
									);
					}	//	end	for each inside data
				}
				else
					System.err.println(space + space + "<null>");
				
			}	//	end	for each path
		}
		else
			System.err.println(space + "<null>");
	
	}//	end	const	void RIPJOBPAGE.debugPathVec(Vector v)
	/**
	 * Dumps the colours and the four file lists to standard error. The page is not changed.
	 */
	public void debugOutput()
	{
		System.err.println("==================================================");
		System.err.println("Colours:");
		if ( colours.data != null)
		{
			for ( int lC=0;lC < colours.data.length;lC++)
			{
				System.err.println(space + ">" + colours.data[lC].name + "< c:"+
						(int)colours.data[lC].c +",m:"+
						(int)colours.data[lC].m +",y:"+
						(int)colours.data[lC].y +",k:"+
						(int)colours.data[lC].k 
					);
			}//	end	for each colour
		}
		else
			System.err.println(space + "<null>");
		System.err.println("");
		System.err.println("gxfiles:");
		debugPathVec(gxfiles);
		System.err.println("");
		System.err.println("txfiles:");
		debugPathVec(txfiles);
		System.err.println("");
		System.err.println("extrafiles:");
		debugPathVec(extrafiles);
		System.err.println("");
		System.err.println("archivefiles:");
		debugPathVec(archivefiles);
		System.err.println("==================================================");
	
	}//	end	const	void RIPJOBPAGE.debugOutput()
	
	
	
	/*
	 * here for normal run time reflection 
	 */
	public static Method toObjectMethod = null;
	/**
	 * These statics start null, are shared by every page and are not set in this class. The
	 * getters return them as they are.
	 */
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	/**
	 * Must stay index-aligned with field_name_array. Entry 4 pairs tag 20 with "pagetype" and
	 * entry 5 pairs tag 19 with "pagenum", so the tags are not sorted.
	 */
	public final static long field_tag_array[] = {
		15,	/*	(field tag)		width	*/
		16,	/*	(field tag)		height	*/
		17,	/*	(field tag)		wres	*/
		18,	/*	(field tag)		hres	*/
		20,	/*	(field tag)		pagetype	*/
		19,	/*	(field tag)		pagenum	*/
		12,	/*	(field tag)		size	*/
		179,	/*	(field tag)		flags	*/
		306,	/*	(field tag)		id	*/
		440	/*	(field tag)		bpp	*/
	};
	public final static String field_name_array[] = {
		"width",
		"height",
		"wres",
		"hres",
		"pagetype",
		"pagenum",
		"size",
		"flags",
		"id",
		"bpp"
	};
	/**
	 * Index-aligned with list_name_array; colours travels as list tag 25.
	 */
	public final static long list_tag_array[] = {
		21,	/*	(array tag)		gxfiles	*/
		22,	/*	(array tag)		txfiles	*/
		23,	/*	(array tag)		extrafiles	*/ 
		24,	/*	(array tag)		archivefiles	*/
		25,	/*	(array tag)		colours ( colourlist )	*/
		440	/*	(array tag)		bpp	*/
	};
	public final static String list_name_array[] = {
		"gxfiles",
		"txfiles",
		"extrafiles",
		"archivefiles",
		"colours",
		"bpp"
	};
	/**
	 * Returns the shared static array itself, so writing into it affects every instance.
	 */
	public	Field[]		getAllFields()
	{
		return	fields;
	
	}//	end	inline	const	Field[]			RIPJOBPAGE.getAllFields()
	public	Method		getToObjectMethod()
	{
		return	toObjectMethod;
	
	}//	end	inline	const	Method			RIPJOBPAGE.getToObjectMethod()
	public	long[][]	getFieldTagLUT()
	{
		return	ftLUT;
	
	}//	end	inline	const	long[][]	RIPJOBPAGE.getFieldTagLUT()
	public	long[][]	getListTagLUT()
	{
		return	ltLUT;
	
	}//	end	inline	const	long[][]	RIPJOBPAGE.getListTagLUT() 
	public	long[]	getFieldTagArray()
	{
		return	field_tag_array;
	
	}//	end	inline	const	long[]	RIPJOBPAGE.getFieldTagArray()
	public	long[]	getListTagArray()
	{
		return	list_tag_array;
		
	}//	end	inline	const	long[]	RIPJOBPAGE.getListTagArray()
	public	String[]	getFieldNameArray()
	{
		return	field_name_array;
	
	}//	end	inline	const	String[]	RIPJOBPAGE.getFieldNameArray()
	public	String[]	getListNameArray()
	{
		return	list_name_array;
	
	}//	end	inline	const	String[]	RIPJOBPAGE.getListNameArray()
}//	end	public class RIPJOBPAGE
