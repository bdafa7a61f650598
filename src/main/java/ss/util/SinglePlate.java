/*
 * Carries one colour plate of a RIPJOB: plane numbers, a source, a CMYK colour with a cached AWT
 * Color, and flags with matching lists. The colour is set from one of four codes or from a given
 * CMYKCOLOUR, and each setter clears the cached Color so getColor rebuilds it from the new rgb
 * value.
 */
package ss.util;

import java.awt.Color;
import java.util.Vector;

import ss.basis.SSConstants;
import ss.basis.SSObject;
import ss.comm.DATAINFO;
import ss.data.CMYKCOLOUR;
import ss.data.RIPJOB;
import ss.guikits.EnumKit;

public class SinglePlate extends SSObject implements Cloneable
{
	public RIPJOB job = null;
	public int inputplane = 0;
	public int outputplane = 0;
	public int new_outputplane = 0;
	public DATAINFO source_rip = null;
	public CMYKCOLOUR old_cmyk_colour = null;
	private CMYKCOLOUR cmyk_colour = null;
	/**
	 * transient, so it is rebuilt on demand rather than serialized.
	 */
	private transient Color color = null;
	public boolean hasExtra = false;
	public boolean hasArchive = false;
	public boolean hasCT = false;
	public boolean hasLW = false;
	public Vector extras_vec = new Vector();
	public Vector archive_vec = new Vector();
	public Vector ct_vec = new Vector();
	public Vector lw_vec = new Vector();

	/**
	 * The copy gets its own CMYKCOLOUR and its own Vectors of the same paths (a finalized copy
	 * empties its Vectors, see SSObject.finalize, and must not empty the original's); job and
	 * source_rip are not cloned here.
	 */
	public Object clone()
	{
		SinglePlate copy = (SinglePlate) super.clone();
		if (cmyk_colour != null)
			copy.cmyk_colour = (CMYKCOLOUR) cmyk_colour.clone();
		copy.extras_vec = new Vector(extras_vec);
		copy.archive_vec = new Vector(archive_vec);
		copy.ct_vec = new Vector(ct_vec);
		copy.lw_vec = new Vector(lw_vec);
		return copy;
	}

	public CMYKCOLOUR getCMYKCOLOUR()
	{
		return cmyk_colour;
	}

	public void setCMYKCOMBO(int cmyk_combo)
	{
		boolean is_null = false;
		cmyk_colour = new CMYKCOLOUR();
		cmyk_colour.id = cmyk_combo;
		// Codes 11 to 14 give cyan, magenta, yellow and black in turn, with that channel at 0xff;
		// any other code throws, after cmyk_colour has already been replaced by an object holding
		// only the id.
		switch (cmyk_combo)
		{
		case 11:
			cmyk_colour.rgb = SSConstants.RGB_CYAN;
			cmyk_colour.c = (char) 0xff;
			break;
		case 12:
			cmyk_colour.rgb = SSConstants.RGB_MAGENTA;
			cmyk_colour.m = (char) 0xff;
			break;
		case 13:
			cmyk_colour.rgb = SSConstants.RGB_YELLOW;
			cmyk_colour.y = (char) 0xff;
			break;
		case 14:
			cmyk_colour.rgb = SSConstants.RGB_BLACK;
			cmyk_colour.k = (char) 0xff;
			break;
		default:
			is_null = true;
			break;
		}
		if (is_null)
		{
			throw new IllegalArgumentException("SinglePlate.setCMYKCOLOUR(int), parameter can only be C,M,K,Y");
		}
		color = null;
	}

	public void setCMYKCOLOUR(CMYKCOLOUR cmyk_colour) throws NullPointerException
	{
		if (cmyk_colour == null)
			throw new NullPointerException("SinglePlate.setCMYKCOLOUR(COMBOCOLOUR), null parameter");
		this.cmyk_colour = cmyk_colour;
		this.color = null;
	}

	public Color getColor()
	{
		// Requires a colour to have been set; the Color is built once and reused until a setter
		// clears it.
		if (color == null)
		{
			color = new Color(cmyk_colour.rgb);
		}
		return color;
	}

	public String getMatchString()
	{
		// The label is looked up from new_outputplane, not outputplane.
		return EnumKit.getLabel(18, new_outputplane);
	}

	public void debugOutput()
	{
	}

	public SinglePlate(RIPJOB j)
	{
		// Only job is set; planes start at 0, flags false and the lists empty.
		job = j;
	}
}
