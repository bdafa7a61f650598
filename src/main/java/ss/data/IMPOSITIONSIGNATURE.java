/*
 * Models one imposition signature: a sheet holding a grid of pages laid out in rows and columns,
 * with gaps between them and a page number for each grid cell. The count setters resize the gap
 * arrays and the page numbering together, then refresh the cached overall width and height.
 * adjustRectangles turns the stored dimensions into pixel rectangles for gaps and pages, and
 * builds them lazily into transient caches that count changes, clone and dispose throw away. The
 * static tag and name tables, plus the reflection handles, are served by getters to the Packetable
 * base for field-by-field encoding.
 */
package ss.data;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.apps.imposition.PAGESIZE;
import ss.basis.Packetable;
import ss.guikits.EnumKit;
import ss.util.Misc;

/**
 * The numeric tags pair with field names by array index, and the list tags mark the three
 * array-valued fields.
 */
public class
IMPOSITIONSIGNATURE
extends Packetable
{

	/**
	 * These start as null and nothing in this class assigns them. The getters below return
	 * whatever has been stored here since.
	 */
	public static Method	toObjectMethod	= null;
	public static Field[]	fields		= null;

	/**
	 * The field and list tag lookup tables are also null until set from outside, and
	 * getFieldTagLUT and getListTagLUT return them as they stand.
	 */
	public static long[][]	ftLUT		= null;
	public static long[][]	ltLUT		= null;

	/**
	 * There are 14 tags, 0x0105 through 0x0112, and entry i belongs to field_name_array[i], so
	 * both arrays must be edited together and kept in the same order.
	 */
	public static final long[] field_tag_array = {
		0x0105,
		0x0106,
		0x0107,
		0x0108,
		0x0109,
		0x010a,
		0x010b,
		0x010c,
		0x010d,
		0x010e,
		0x010f,
		0x0110,
		0x0111,
		0x0112,
	};

	/**
	 * Entry i names the field tagged field_tag_array[i]; for example "pagesize" sits at the same
	 * index as 0x0109.
	 */
	public static final String[] field_name_array = {
		"name",
		"flags",
		"sheetwidth",
		"sheetheight",
		"pagesize",
		"pagewidth",
		"pageheight",
		"originleft",
		"origintop",
		"columns",
		"rows",
		"columngaps",
		"rowgaps",
		"pagenumbers",
	};

	/**
	 * These are the last three field tags, the ones whose values are arrays rather than scalars.
	 */
	public static final long[] list_tag_array = {
		0x0110,
		0x0111,
		0x0112,
	};

	/**
	 * Entry i is the list field tagged list_tag_array[i].
	 */
	public static final String[] list_name_array = {
		"columngaps",
		"rowgaps",
		"pagenumbers",
	};

	/**
	 * Flag bits live in the flags field: bit 0 marks landscape, and bit 1 marks manual pagination.
	 * Each mask equals 1 shifted left by its shift.
	 */
	public static final int IMPS_LANDSCAPE_SHIFT			= 0;
	public static final int IMPS_LANDSCAPE_MASK			= 0x00000001;
	public static final int IMPS_MANUALPAGINATION_SHIFT	= 1;
	public static final int IMPS_MANUALPAGINATION_MASK	= 0x00000002;

	/**
	 * Each wrapper keeps a count next to its array; setCount and the constructor keep no_elements
	 * equal to data.length.
	 */
	public
	class
	INNER_columngaps
	{
		public long no_elements;
		public double[] data;
	};
	public
	class
	INNER_rowgaps
	{
		public long no_elements;
		public double[] data;
	};
	public
	class
	INNER_pagenumbers
	{
		public long no_elements;
		public long[] data;
	};

	/**
	 * Scalar fields carry their tag in the trailing comment, and that tag matches field_tag_array.
	 */
	public String					name;			//0x0105 Name of the signature
	public int						flags;			//0x0106 Imposition signature flags
	//      Landscape,                      0x00000001
	//      ManualPagination                0x00000002
	public double					sheetwidth;		//0x0107 Signature sheet width
	public double					sheetheight;	//0x0108 Signature sheet height
	/**
	 * This value is the index last handed to setPageSize, or the fallback 206 if the lookup
	 * failed.
	 */
	public long						pagesize;		//0x0109 Page size index into table
	public double					pagewidth;		//0x010a Signature page width
	public double					pageheight;		//0x010b Signature page height
	public double					originleft;		//0x010c Signature origin from left
	public double					origintop;		//0x010d Signature origin from top
	public long						columns;		//0x010e Signature columns
	public long						rows;			//0x010f Signature rows
	/**
	 * Gap arrays hold columns-1 and rows-1 entries. The page number array holds rows*columns
	 * entries.
	 */
	public INNER_columngaps			columngaps	= new INNER_columngaps();
	// ref index 0x0110
	public INNER_rowgaps			rowgaps		= new INNER_rowgaps();
	// ref index 0x0111
	public INNER_pagenumbers		pagenumbers	= new INNER_pagenumbers();
	// ref index 0x0112

	public transient Rectangle[]	gaps_c;		// column (vertical) gaps
	/**
	 * The gaps_c, gaps_r and pages caches are built on first use by adjustRectangles and sized
	 * from the gap and page-number arrays. Whenever a count changes they must be dropped (set to
	 * null) so they get rebuilt at the new size.
	 */
	public transient Rectangle[]	gaps_r;		// row (horizontal) gaps
	public transient Rectangle[]	pages;		// imposed pages

	// need to keep these up-to-date when various fields change
	private transient double			i_width;		// width of entire imposition, not just one page (x ncolumns)
	/**
	 * i_width and i_height are read by the getters and written only by updateImpositionDimensions.
	 * The constructor does not call it, so both stay 0.0 until a count setter or a direct call
	 * runs.
	 */
	private transient double			i_height;		// height of entire imposition, not just one page (x nrows)


	/**
	 * Returns the name, which may be null.
	 */
	public
	String
	toString()
	{
		return name;
	}	// toString()

	/**
	 * Releases the arrays and the inner wrappers. After this, any method that reaches columngaps,
	 * rowgaps or pagenumbers will fail on the null wrapper.
	 */
	public
	void
	dispose()
	{
		name = null;
		if (this.columngaps != null) {
			this.columngaps.data = null;
			this.columngaps = null;
		}
		if (this.rowgaps != null) {
			this.rowgaps.data = null;
			this.rowgaps = null;
		}
		if (this.pagenumbers != null) {
			this.pagenumbers.data = null;
			this.pagenumbers = null;
		}

		// Misc.flushArray runs on each cache before the reference is dropped, whether or not the
		// cache was ever built.
		Misc.flushArray(gaps_c);
		Misc.flushArray(gaps_r);
		Misc.flushArray(pages);
		gaps_c = null;
		gaps_r = null;
		pages = null;
	}

	/**
	 * super.clone gives a shallow copy. The three inner wrappers are then rebuilt with copied
	 * arrays, so changing the clone's gaps or page numbers leaves this signature untouched.
	 */
	public
	Object
	clone()
	{
		// Scalars, flags and the cached i_width and i_height carry over through the shallow copy
		// unchanged.
		final IMPOSITIONSIGNATURE sXX = (IMPOSITIONSIGNATURE)super.clone();

		// don't clone our caches, they'll get recalc'd if/when needed
		sXX.gaps_c = null;
		sXX.gaps_r = null;
		sXX.pages = null;

		// arraycopy fills new arrays of the same length. A null data array stays null in the copy.
		if (this.columngaps != null) {
			sXX.columngaps = new INNER_columngaps();
			sXX.columngaps.no_elements	= this.columngaps.no_elements;
			if (this.columngaps.data != null) {
				sXX.columngaps.data		= new double[this.columngaps.data.length];
				System.arraycopy( this.columngaps.data, 0, sXX.columngaps.data, 0, this.columngaps.data.length );
			} else {
				sXX.columngaps.data		= null;
			}
		} else {
			this.columngaps = null;
		}
		if (this.rowgaps != null) {
			sXX.rowgaps = new INNER_rowgaps();
			sXX.rowgaps.no_elements	= this.rowgaps.no_elements;
			if (this.rowgaps.data != null) {
				sXX.rowgaps.data		= new double[this.rowgaps.data.length];
				System.arraycopy( this.rowgaps.data, 0, sXX.rowgaps.data, 0, this.rowgaps.data.length );
			} else {
				sXX.rowgaps.data		= null;
			}
		} else {
			this.rowgaps = null;
		}
		if (this.pagenumbers != null) {
			sXX.pagenumbers = new INNER_pagenumbers();
			sXX.pagenumbers.no_elements	= this.pagenumbers.no_elements;
			if (this.pagenumbers.data != null) {
				sXX.pagenumbers.data	= new long[this.pagenumbers.data.length];
				System.arraycopy( this.pagenumbers.data, 0, sXX.pagenumbers.data, 0, this.pagenumbers.data.length );
			} else {
				sXX.pagenumbers.data	= null;
			}
		} else {
			this.pagenumbers = null;
		}

		//NOTE: the whole rest of the object is cloned...
		return ( Object )sXX;
	}	// clone()


	/**
	 * Looks up the size table entry and converts its width and height into storage units with
	 * BM_UNITS.getStorageUnits. This does not refresh i_width or i_height, so call
	 * updateImpositionDimensions afterwards if they must reflect the new page.
	 */
	public
	void
	setPageSize( int page_size )
	{
		PAGESIZE ps = PAGESIZE.getPageSize( page_size );

		// assign a default
		if (ps == null) {
			// An index with no table entry falls back to index 206, and that index is recorded in
			// pagesize, not the one passed in.
			ps = PAGESIZE.getPageSize( 206 );
			this.pagesize = 206;
		} else
			this.pagesize = page_size;

		pagewidth	= BM_UNITS.getStorageUnits( ps.width, ps.units );
		pageheight	= BM_UNITS.getStorageUnits( ps.height, ps.units );
	}	// setPageSize()


	/* convenience method - remove array creating bs from the caller
	 */
	public
	void
	setColumnCount( long count )
	{
		// true selects the column branch of setCount; setRowCount passes false for rows.
		setCount( count, true );
	}	// setColumnCount()


	/* convenience method - remove array creating bs from the caller
	 */
	public
	void
	setRowCount( long count )
	{
		setCount( count, false );
	}	// setRowCount()


	/**
	 * Resizes one axis of the grid. It keeps the existing gaps that still fit, zero-fills new ones
	 * and renumbers pages only when the count actually changed. Whenever the count changes, the
	 * rectangle caches are dropped first so the next adjustRectangles builds arrays of the right
	 * size.
	 */
	private final
	void
	setCount( long count, boolean cols )
	{
		// have to rebuild some useful lookup tables
		// if the count changes
		if (cols && count != this.columns) {
			Misc.flushArray(gaps_c);
			gaps_c = null;
			Misc.flushArray(gaps_r);
			gaps_r = null;
			Misc.flushArray(pages);
			pages = null;
		} else if (!cols && count != this.rows) {
			Misc.flushArray(gaps_c);
			gaps_c = null;
			Misc.flushArray(gaps_r);
			gaps_r = null;
			Misc.flushArray(pages);
			pages = null;
		}

		// A count of zero or less is clamped to 1 with no gaps. Page numbering is reset to
		// 1..rows*columns.
		if (count <= 0) {
			if (cols) {
				this.columns = 1;
				this.columngaps.data = new double[0];
				this.columngaps.no_elements = 0;
			} else {
				this.rows = 1;
				this.rowgaps.data = new double[0];
				this.rowgaps.no_elements = 0;
			}
			// Numbering runs 1 to rows*columns in row-major order; for example, 2 rows by 1 column
			// gives [1, 2].
			this.pagenumbers.data	= new long[(int)rows * (int)columns];
			for (int i = 0; i < this.pagenumbers.data.length; i++)
				this.pagenumbers.data[i]	= i + 1;
			this.pagenumbers.no_elements = this.pagenumbers.data.length;

			updateImpositionDimensions();
			return;
		}

		// The old gaps are copied by position. Growing columns from 3 to 5 keeps old gaps 0 and 1
		// and adds two gaps of 0; shrinking from 5 to 3 keeps only gaps 0 and 1.
		final double[] old_g_array = cols ? this.columngaps.data : this.rowgaps.data;
		// A grid of n cells along an axis has n-1 gaps between them, so a count of 1 gives an
		// empty array.
		final double[] g_array = new double[(int)count-1];

		final double width	= ((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pageheight : this.pagewidth;
		final double height	= ((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pagewidth : this.pageheight;

		// The change is noted before columns or rows is overwritten below, because after that the
		// comparison would always read equal.
		boolean update = false;
		if (cols)
			update = (this.columns != count);
		else
			update = (this.rows != count);

		for (int i = 0; i < g_array.length; i++) {
			if (i < old_g_array.length) {
				g_array[i] = old_g_array[i];
			} else {
				g_array[i] = 0;
			}
		}
		// The count and its gap array are stored together so no_elements keeps matching
		// data.length.
		if (cols) {
			this.columns = count;
			this.columngaps.data = g_array;
			this.columngaps.no_elements = g_array.length;
		} else {
			this.rows = count;
			this.rowgaps.data = g_array;
			this.rowgaps.no_elements = g_array.length;
		}

		/* have to re-calc the dimensional cache's
		 */
		updateImpositionDimensions();

		/* try NOT to change the pagenumbering on existing signatures
		 */
		if (update) {
			// Setting the same count again skips this block and keeps any manual page order. A
			// real change resets the order to 1..rows*columns.
			pagenumbers.data = new long[(int)rows * (int)columns];
			pagenumbers.no_elements = pagenumbers.data.length;

			for (int i = 0; i < pagenumbers.data.length; i++)
				pagenumbers.data[i] = i + 1;
		}
	}	// setCount()


	// NOT THREAD SAFE
	// message the caches of rectangles for gaps and pages
	public
	void
	adjustRectangles( double pix_per_unit, Point sup, Rectangle rsup )
	{
		// Lays the gap and page rectangles out in pixels. Gaps are placed against rsup, which
		// supplies the full strip height or width for each gap, and pages are tiled from sup
		// across the spaces between gaps. Landscape swaps page width and height.
		int i, j;
		double x, y, xx, yy;

		// Each cache is built only while null, so its size follows the array lengths at first use
		// until setCount drops it.
		if (gaps_c == null) {
			gaps_c = new Rectangle[columngaps.data.length];
			for (i = 0; i < gaps_c.length; i++)
				gaps_c[i] = new Rectangle();
		}
		if (gaps_r == null) {
			gaps_r = new Rectangle[rowgaps.data.length];
			for (i = 0; i < gaps_r.length; i++)
				gaps_r[i] = new Rectangle();
		}
		if (pages == null) {
			pages = new Rectangle[pagenumbers.data.length];
			for (i = 0; i < pages.length; i++)
				pages[i] = new Rectangle();
		}

		final double width_s	= ((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pageheight : this.pagewidth;
		final double height_s	= ((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pagewidth : this.pageheight;

		// The first column gap starts one page width past the left origin. With originleft 1, a
		// page width of 8.5, 10 pixels per unit and rsup.x 0, it lands at (int)(95 + 0.5) = 95.
		x = originleft + width_s;
		for (i = 0; i < gaps_c.length; i++) {
			// Adding 0.5 before the int cast rounds positive values to the nearest pixel. A gap of
			// 0.25 at 10 pixels per unit becomes (int)(2.5 + 0.5) = 3 pixels wide.
			gaps_c[i].x = (int)(x * pix_per_unit + 0.5) + rsup.x;
			gaps_c[i].y = rsup.y;
			gaps_c[i].width = (int)(columngaps.data[i] * pix_per_unit + 0.5);
			gaps_c[i].height = rsup.height;
			// Each next gap sits one gap plus one page further on; following the example, the
			// second gap starts at 1 + 8.5 + 0.25 + 8.5 = 18.25 units, or 183 pixels.
			x += columngaps.data[i] + width_s;
			/* HACK: make sure it is visible */
			if (gaps_c[i].width == 0) gaps_c[i].width = 1;
		}

		y = origintop + height_s;
		for (i = 0; i < gaps_r.length; i++) {
			gaps_r[i].x = rsup.x;
			gaps_r[i].y = (int)(y * pix_per_unit + 0.5) + rsup.y;
			gaps_r[i].width = rsup.width;
			gaps_r[i].height = (int)(rowgaps.data[i] * pix_per_unit + 0.5);
			y += rowgaps.data[i] + height_s;
			/* HACK: make sure it is visible */
			if (gaps_r[i].height == 0) gaps_r[i].height = 1;
		}

		// Pages fill the space between gap rectangles, so their edges meet the rounded gap pixels
		// with no drift. Each row starts at the end of the previous row gap, and its height
		// reaches the start of the next gap.
		x	= sup.x;
		y	= sup.y;
		xx	= (int)(width_s * pix_per_unit + 0.5);
		yy	= (int)(height_s * pix_per_unit + 0.5);
		for (i = 0; i < rows; i++) {
			y = i == 0 ? sup.y : gaps_r[i-1].y + gaps_r[i-1].height;
			// When no gap follows (the last row, or a single row), the height falls back to the
			// rounded page height, because there is no gap edge to measure against. The same rule
			// applies to widths in the column loop.
			yy = i == 0 ? gaps_r.length > i ? (gaps_r[0].y - sup.y) : (int)(height_s * pix_per_unit + 0.5) : gaps_r.length > i ? (gaps_r[i].y - (gaps_r[i-1].y + gaps_r[i-1].height)) : (int)(height_s * pix_per_unit + 0.5);
			for (j = 0; j < columns; j++) {
				x = j == 0 ? sup.x : gaps_c[j-1].x + gaps_c[j-1].width;
				xx = j == 0 ? gaps_c.length > j ? (gaps_c[0].x - sup.x) : (int)(width_s * pix_per_unit + 0.5) : gaps_c.length > j ? (gaps_c[j].x - (gaps_c[j-1].x + gaps_c[j-1].width)) : (int)(width_s * pix_per_unit + 0.5);
				// The page at row i, column j is stored at i*columns + j, the same row-major order
				// used for page numbering.
				pages[(int)(i*columns+j)].x = (int)x;
				pages[(int)(i*columns+j)].y = (int)y;
				pages[(int)(i*columns+j)].width = (int)xx;
				pages[(int)(i*columns+j)].height = (int)yy;
			}
		}
	}	// adjustRectangles()


	/**
	 * Total size equals the page extent times the count plus every gap. For example, 3 columns of
	 * 8.5 with gaps [0.25, 0.25] gives a width of 26.0. Landscape uses pageheight for the width
	 * and pagewidth for the height.
	 */
	public
	void
	updateImpositionDimensions()
	{
		i_width		= this.columns * (((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pageheight : this.pagewidth);
		i_height	= this.rows    * (((flags & IMPS_LANDSCAPE_MASK) != 0) ? this.pagewidth  : this.pageheight);
		for (int i = 0; i < columngaps.data.length; i++)
			i_width += columngaps.data[i];
		for (int i = 0; i < rowgaps.data.length; i++)
			i_height += rowgaps.data[i];
	}	// updateImpositionDimensions()


	/**
	 * Returns the cached total from the last updateImpositionDimensions call, not a fresh
	 * calculation.
	 */
	public
	double
	getImpositionWidth()
	{
		return i_width;
	}	// getImpositionWidth()


	public
	double
	getImpositionHeight()
	{
		return i_height;
	}	// getImpositionHeight()


	/**
	 * Compares field by field and stops at the first difference. Lengths go through
	 * BM_UNITS.getDisplayUnits in the given units, while flags, page size, counts, gaps and page
	 * numbers compare raw. A null argument yields false.
	 */
	public
	boolean
	sameAs( IMPOSITIONSIGNATURE sX, int units )
	{
		// debug output switch
		final boolean id_is_desc = false;

		// id_is_desc is a constant false, so none of the diagnostic prints in this method run.
		if (sX == null) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: null parameter to compare with" );
			return false;
		}

		if ( ! Misc.compare(name, sX.name)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: name >" + name + "< this VS >" + sX.name + "<" );
			return false;
		}
		if (flags != sX.flags) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: flags >" + flags + "< this VS >" + sX.flags + "<" );
			return false;
		}
		// Both values are converted with the same units before the != test, so equality is judged
		// on the display values rather than the stored doubles.
		if (BM_UNITS.getDisplayUnits(sheetwidth, units) != BM_UNITS.getDisplayUnits(sX.sheetwidth, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: sheetwidth >" + sheetwidth + "< this VS >" + sX.sheetwidth + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (BM_UNITS.getDisplayUnits(sheetheight, units) != BM_UNITS.getDisplayUnits(sX.sheetheight, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: sheetheight >" + sheetheight + "< this VS >" + sX.sheetheight + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (BM_UNITS.getDisplayUnits(pagewidth, units) != BM_UNITS.getDisplayUnits(sX.pagewidth, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagewidth >" + pagewidth + "< this VS >" + sX.pagewidth + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (BM_UNITS.getDisplayUnits(pageheight, units) != BM_UNITS.getDisplayUnits(sX.pageheight, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pageheight >" + pageheight + "< this VS >" + sX.pageheight + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (BM_UNITS.getDisplayUnits(originleft, units) != BM_UNITS.getDisplayUnits(sX.originleft, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: originleft >" + originleft + "< this VS >" + sX.originleft + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (BM_UNITS.getDisplayUnits(origintop, units) != BM_UNITS.getDisplayUnits(sX.origintop, units)) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: origintop >" + origintop + "< this VS >" + sX.origintop + "<" + EnumKit.getLabel(1, units) );
			return false;
		}
		if (pagesize != sX.pagesize) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagesize >" + pagesize + "< this VS >" + sX.pagesize + "<" );
			return false;
		}
		if (columns != sX.columns) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: columns >" + columns + "< this VS >" + sX.columns + "<" );
			return false;
		}
		if (rows != sX.rows) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: rows >" + rows + "< this VS >" + sX.rows + "<" );
			return false;
		}
		// Two null arrays count as equal, one null against one non-null does not, and non-null
		// arrays must match in length and in every element.
		if (columngaps.data != null) {
			if (sX.columngaps.data == null) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: columngaps.data >" + columngaps.data.length + "< this VS >null data[]<" );
				return false;
			} else if (columngaps.data.length != sX.columngaps.data.length) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: columngaps.data >" + columngaps.data.length + "< this VS >" + sX.columngaps.data.length + "<" );
				return false;
			} else {
				for (int i=0; i < columngaps.data.length; i++)
					if (columngaps.data[i] != sX.columngaps.data[i]) {
						if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: columngaps.data[" + i + "] >" + columngaps.data[i] + "< this VS >" + sX.columngaps.data[i] + "<" );
						return false;
					}
			}
		} else if (sX.columngaps.data != null) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: columngaps.data >null< this VS >" + sX.columngaps.data.length + "<" );
			return false;
		}
		if (rowgaps.data != null) {
			if (sX.rowgaps.data == null) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: rowgaps.data >" + rowgaps.data.length + "< this VS >null<" );
				return false;
			} else if (rowgaps.data.length != sX.rowgaps.data.length) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: rowgaps.data.length >" + rowgaps.data.length + "< this VS >" + sX.rowgaps.data.length + "<" );
				return false;
			} else {
				for (int i=0; i < rowgaps.data.length; i++)
					if (rowgaps.data[i] != sX.rowgaps.data[i]) {
						if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: rowgaps.data[" + i + "] >" + rowgaps.data[i] + "< this VS >" + sX.rowgaps.data[i] + "<" );
						return false;
					}
			}
		} else if (sX.rowgaps.data != null) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: rowgaps.data >null< this VS >" + sX.rowgaps.data.length + "<" );
			return false;
		}
		if (pagenumbers.data != null) {
			if (sX.pagenumbers.data == null) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagenumbers.data >" + pagenumbers.data.length + "< this VS >null<" );
				return false;
			} else if (pagenumbers.data.length != sX.pagenumbers.data.length) {
				if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagenumbers.data.length >" + pagenumbers.data.length + "< this VS >" + sX.pagenumbers.data.length + "<" );
				return false;
			} else {
				for (int i=0; i < pagenumbers.data.length; i++)
					if (pagenumbers.data[i] != sX.pagenumbers.data[i]) {
						if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagenumbers.data[" + i + "] >" + pagenumbers.data[i] + "< this VS >" + sX.pagenumbers.data[i] + "<" );
						return false;
					}
			}
		} else if (sX.pagenumbers.data != null) {
			if (id_is_desc) System.err.println((Object)getClass() + " -- sameAs() failed: pagenumbers.data >null< this VS >" + sX.pagenumbers.data.length + "<" );
			return false;
		}

		return true;
	}	// sameAs()


	/**
	 * Prints every field to stderr. Null gap arrays print as <null> rather than failing.
	 */
	public
	void
	debugOutput()
	{
				System.err.println("--------------------------");
				System.err.println("Signature fields:");
				System.err.println("    ______________________");
				System.err.println("    String name         >" + this.name + "<");
				System.err.println("    int flags            " + this.flags);
				System.err.println("    double sheetwidth    "	+ this.sheetwidth);
				System.err.println("    double sheetheight   "	+ this.sheetheight);
				System.err.println("    int pagesize         "	+ this.pagesize);
				System.err.println("    double pagewidth     "	+ this.pagewidth);
				System.err.println("    double pageheight    "	+ this.pageheight);
				System.err.println("    double originleft    "	+ this.originleft);
				System.err.println("    double origintop     "	+ this.origintop);
				System.err.println("    int columns          "	+ this.columns);
				System.err.println("    int rows             "	+ this.rows);
				if (this.columngaps.data != null) {
					System.err.println("    double[] columngaps.data: " + this.columngaps.no_elements);
					for (int i = 0; i < this.columngaps.data.length; i++) {
						System.err.println("                               " + this.columngaps.data[i]);
					}
				} else
					System.err.println("    double[] columngaps.data: <null>");

				if (this.rowgaps.data != null) {
					System.err.println("    double[] rowgaps.data: " + this.rowgaps.no_elements);
					for (int i = 0; i < this.rowgaps.data.length; i++) {
						System.err.println("                               " + this.rowgaps.data[i]);
					}
				} else
					System.err.println("    double[] rowgaps.data: <null>");

				if (this.pagenumbers != null) {
					System.err.println("    double[] pagenumbers.data: " + this.pagenumbers.no_elements);
					for (int i = 0; i < this.pagenumbers.data.length; i++) {
						System.err.println("                              " + this.pagenumbers.data[i]);
					}
				} else
					System.err.println("    double[] pagenumbers.data: <null>");
				System.err.println("--------------------------");
	}	// debugOutput()



	// ============================================


	public
	Field[]
	getAllFields()
	{
		// These getters return the shared static tables and handles themselves, so a caller that
		// edits them affects every instance.
		return fields;
	}	// getAllFields()


	public
	Method
	getToObjectMethod()
	{
		return toObjectMethod;
	}	// getToObjectMethod()


	public
	long[][]
	getFieldTagLUT()
	{
		return ftLUT;
	}	// getFieldTagLUT()


	public
	long[][]
	getListTagLUT()
	{
		return ltLUT;
	}	// getListTagLUT()


	public
	long[]
	getFieldTagArray()
	{
		return field_tag_array;
	}	// getFieldTagArray()


	public
	long[]
	getListTagArray()
	{
		return list_tag_array;
	}	// getListTagArray()


	public
	String[]
	getFieldNameArray()
	{
		return field_name_array;
	}	// getFieldNameArray()


	public
	String[]
	getListNameArray()
	{
		return list_name_array;
	}	// getListNameArray()


	/**
	 * Sets up a one-page signature: origin (1, 1), the page size at index 206, a sheet 2 units
	 * larger than the page each way, no gaps and page number 1. columns and rows are left at 0,
	 * and i_width and i_height stay 0.0 until updateImpositionDimensions runs.
	 */
	public
	IMPOSITIONSIGNATURE()
	{
		super();

		// default up some random stuff
		this.originleft = 1;
		this.origintop = 1;
		// This must run before the sheet size is set, because the sheet is derived from the
		// pagewidth and pageheight it fills in.
		setPageSize( 206 );
		this.sheetwidth = this.pagewidth  + 2;
		this.sheetheight = this.pageheight + 2;
		// Empty arrays rather than null let updateImpositionDimensions and adjustRectangles
		// iterate without null checks.
		this.columngaps.data = new double[0];
		this.columngaps.no_elements = 0;
		this.rowgaps.data = new double[0];
		this.rowgaps.no_elements = 0;
		this.pagenumbers.data = new long[1];
		this.pagenumbers.data[0] = 1;
		this.pagenumbers.no_elements = 1;

	}	// constructor


}	// class IMPOSITIONSIGNATURE
