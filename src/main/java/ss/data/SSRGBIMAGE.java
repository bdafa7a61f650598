/*
 * Carries a band of an RGB image as a Packetable: the header fields and a flat image array holding
 * three shorts per pixel, row by row. getSample reads one pixel with bounds checks. getSize and
 * drawPixels both derive the output size from width, height, scale and mag, so the two agree on
 * the drawn area. drawPixels maps each sample triple to a Color through ImageProcessor.COLOR_CACHE
 * and paints it onto the caller's Graphics.
 */
package ss.data;

import java.awt.Dimension;
import java.awt.Graphics;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;
import ss.gfx.ImageProcessor;

public class SSRGBIMAGE extends Packetable
{
	public int jobid;	/*  tag:27 */
	public long width;	/*  tag:227 */
	public long height;	/*  tag:228 */
	public long firstline;	/*  tag:247 */
	public long lastline;	/*  tag:248 */
	public long numpackets;	/*  tag:250 */
	public long seqid;	/*  tag:249 */
	public short[] image;	/*  tag:229 */

	// releases the pixel data and the cached size
	public void dispose ()
	{
		image = null;
		img_size = null;
	}

	/**
	 * Returns false, leaving rgb_sample untouched, when either array is null, rgb_sample holds
	 * fewer than 3 entries, or x or y lies outside width by height. Otherwise it copies the
	 * pixel's three shorts.
	 */
	public boolean getSample (int x, int y, short[] rgb_sample)
	{
		boolean ret = true;

		if (image == null || rgb_sample == null)
		{
			ret = false;
		}
		else if ((rgb_sample.length <= 2)
			|| (x <= -1) || (x >= width)
			|| (y <= -1) || (y >= height))
		{
			ret = false;
		}
		else
		{
			// Row-major index with three samples per pixel; for width 10, x=2 and y=1 this gives
			// (10+2)*3 = 36.
			int pos = (y * (int) width + x) * 3;

			rgb_sample [0] = image [pos];
			rgb_sample [1] = image [pos + 1];
			rgb_sample [2] = image [pos + 2];
		}

		return ret;
	}

	// gets the sample from the centre of the image
	public boolean getMiddleSample (short[] rgb_sample)
	{
		return getSample ((int) width / 2, (int) height / 2, rgb_sample);
	}

	/**
	 * Cached so getSize reuses one Dimension; every caller receives the same object, which later
	 * calls overwrite.
	 */
	private transient Dimension img_size = null;

	/**
	 * A scale below 2 means full size. Otherwise each side is divided first and then multiplied,
	 * so width 101 with scale 4 and mag 2 gives 101/4 = 25, and 25*2 = 50.
	 */
	public Dimension getSize (int scale, int mag)
	{
		if (img_size == null)
		{
			img_size = new Dimension ();
		}

		if (scale < 2)
		{
			img_size.width = (int) width;
			img_size.height = (int) height;
		}
		else
		{
			img_size.width = (int) width / scale * mag;
			img_size.height = (int) height / scale * mag;
		}

		return img_size;
	}

	/**
	 * Passes scale 0, which takes the full-size branch, drawing one point per pixel.
	 */
	public void drawPixels (Graphics myg)
	{
		drawPixels (myg, 0, 0);
	}

	// draws the image downsampled by scale, each kept pixel drawn as a mag x mag square
	public void drawPixels (Graphics myg, int scale, int mag)
	{
		int pos = 0;
		int xpos, ypos = 0;

		if (scale < 2)
		{
			for (xpos = 0; xpos < height; xpos++)
			{
				for (ypos = 0; ypos < width; ypos++)
				{
					// Java evaluates arguments left to right, so the three pos++ reads take R, G
					// and B in order and leave pos at the next pixel.
					myg.setColor (ImageProcessor.COLOR_CACHE.get (image [pos++], image [pos++], image [pos++]));
					myg.drawLine (ypos, xpos, ypos, xpos);
				}
			}
		}
		else
		{
			// For width 10 and scale 3: epos 30, spos 6, skip_rows 60, extra_offset 3. Each row
			// draws 10/3 = 3 pixels, each using 3+6 = 9 samples (27 in all). Adding 3 reaches the
			// row end at 30, and adding 60 skips the next two rows.
			int epos = 3 * (int) width;	// samples per row
			int spos = (scale - 1) * 3;	// samples skipped per column step
			int skip_rows = (scale - 1) * epos;	// samples skipped per row step
			int extra_offset = (int) (width % scale) * 3;	// leftover columns at the end of each row
			if (mag > 1)
			{
				// Same sampling as the mag 1 branch, but each kept pixel fills a mag by mag
				// square, so coordinates step by mag.
				int xpos_end = (int) height / scale * mag;
				int ypos_end = (int) width / scale * mag;

				for (xpos = 0, ypos = 0; xpos < xpos_end; xpos += mag)
				{
					for (ypos = 0; ypos < ypos_end; ypos += mag)
					{
						myg.setColor (ImageProcessor.COLOR_CACHE.get (image [pos++], image [pos++], image [pos++]));
						myg.fillRect (ypos, xpos, mag, mag);
						pos += spos;
					}

					pos += extra_offset + skip_rows;
				}
			}
			else
			{
				int xpos_end = (int) height / scale;
				int ypos_end = (int) width / scale;

				for (xpos = 0, ypos = 0; xpos < xpos_end; xpos++)
				{
					for (ypos = 0; ypos < ypos_end; ypos++)
					{
						myg.setColor (ImageProcessor.COLOR_CACHE.get (image [pos++], image [pos++], image [pos++]));
						myg.drawLine (ypos, xpos, ypos, xpos);
						pos += spos;
					}

					pos += extra_offset + skip_rows;
				}
			}

		}
	}

	// ------- common functions

	public Field[] getAllFields () { return fields; }
	public Method getToObjectMethod () { return toObjectMethod; }
	public long[][] getFieldTagLUT () { return ftLUT; }
	public long[][] getListTagLUT () { return ltLUT; }
	public long[] getFieldTagArray () { return field_tag_array; }
	public long[] getListTagArray () { return list_tag_array; }
	public String[] getFieldNameArray () { return field_name_array; }
	public String[] getListNameArray () { return list_name_array; }

	static public Method toObjectMethod = null;
	static public Field[] fields = null;
	static public long[][] ftLUT = null;
	static public long[][] ltLUT = null;
        static public final long[] field_tag_array = { 27, 227, 228, 247, 248, 250, 249, 229, };
        static public final String[] field_name_array = { "jobid", "width", "height", "firstline", "lastline", "numpackets", "seqid", "image", };
        static public final long[] list_tag_array = { };
        static public final String[] list_name_array = { };
}
