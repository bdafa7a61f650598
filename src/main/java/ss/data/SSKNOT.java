/*
 * Holds a point x,y and two further points t0 and t1 as a packet of six tagged doubles. Transient
 * rectangles keep the screen hit boxes for the three points. Only updateHandles refreshes these
 * boxes, so it must be called with the drawing bounds after coordinates or bounds change. The
 * static converters map values between 0..1 and pixels, with y flipped.
 */
package ss.data;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import ss.basis.Packetable;

public class SSKNOT extends Packetable {

	public static Method toObjectMethod = null;
	public static Field[] fields = null;
	public static long[][] ftLUT = null;
	public static long[][] ltLUT = null;
	public static final long[] field_tag_array = { (long) 241, (long) 242,
			(long) 243, (long) 244, (long) 245, (long) 246 };
	public static final String[] field_name_array = { "x", "y", "t0x", "t0y",
			"t1x", "t1y" };
	public static final long[] list_tag_array = {};
	public static final String[] list_name_array = {};

	/**
	 * Direction selectors for the converters; any value other than X is handled as y.
	 */
	public static final int X = 3232;
	public static final int Y = 3233;

	public double x;
	public double y;
	public double t0x;
	public double t0y;
	public double t1x;
	public double t1y;

	/**
	 * These are transient and absent from the tag tables, so they are not packet fields. clone
	 * gives the copy its own rectangles.
	 */
	public transient Rectangle pRect = new Rectangle();
	public transient Rectangle t0Rect = new Rectangle();
	public transient Rectangle t1Rect = new Rectangle();
	public transient boolean isSelected = false;

	public Object clone() {
		SSKNOT _knot = new SSKNOT(x, y, t0x, t0y, t1x, t1y);

		_knot.isSelected = isSelected;
		_knot.pRect = new Rectangle(pRect);
		_knot.t0Rect = new Rectangle(t0Rect);
		_knot.t1Rect = new Rectangle(t1Rect);

		return _knot;
	}

	public void updateHandles(Rectangle _bounds, int _radius) {

		// Each box is a square of side 2*radius centred on its point's pixel, so radius 3 around
		// pixel 50 spans 47 to 53.
		int _total = 2 * _radius;

		pRect.x = cartesianToScreen(x, _bounds, X) - _radius;
		pRect.y = cartesianToScreen(y, _bounds, Y) - _radius;
		pRect.width = _total;
		pRect.height = _total;

		t0Rect.x = cartesianToScreen(t0x, _bounds, X) - _radius;
		t0Rect.y = cartesianToScreen(t0y, _bounds, Y) - _radius;
		t0Rect.width = _total;
		t0Rect.height = _total;

		t1Rect.x = cartesianToScreen(t1x, _bounds, X) - _radius;
		t1Rect.y = cartesianToScreen(t1y, _bounds, Y) - _radius;
		t1Rect.width = _total;
		t1Rect.height = _total;
	}

	/**
	 * Moves all three points by the same amount, so the offsets of t0 and t1 from x,y stay
	 * unchanged.
	 */
	public void translate(double _x, double _y) {
		x += _x;
		y += _y;
		t0x += _x;
		t0y += _y;
		t1x += _x;
		t1y += _y;
	}

	public static double screenToCartesian(int _v, Rectangle _r,
			int _direction) {

		// Inverse mapping without rounding. In a 101-pixel-high area, row 0 gives 1.0 and row 100
		// gives 0.0.
		return (_direction == X ? ((double) _v) / (_r.width - 1)
				: ((double) _r.height - _v - 1) / (_r.height - 1));
	}

	public static int cartesianToScreen(double _v, Rectangle _r, int _direction) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. In
		// height 101, y 0.25 gives 100 - 25 + 0.5 = 75.5, so row 75.
		return (_direction == X ? (int) (_v * (_r.width - 1) + 0.5)
				: (int) (_r.height - 1 - _v * (_r.height - 1) + 0.5));
	}

	public String toString() {
		return "ss.data.SSKNOT[" + "x=" + x + "," + "y=" + y + "," + "t0x="
				+ t0x + "," + "t0y=" + t0y + "," + "t1x=" + t1x + "," + "t1y="
				+ t1y + "]";
	}

	public SSKNOT(double _x, double _y, double _t0x, double _t0y, double _t1x,
			double _t1y) {
		x = _x;
		y = _y;
		t0x = _t0x;
		t0y = _t0y;
		t1x = _t1x;
		t1y = _t1y;
	}

	// required
	public SSKNOT() {
	}

	/**************************************************************************/
	// used for Packetable

	public Field[] getAllFields() {
		return fields;
	}

	public Method getToObjectMethod() {
		return toObjectMethod;
	}

	public long[][] getFieldTagLUT() {
		return ftLUT;
	}

	public long[][] getListTagLUT() {
		return ltLUT;
	}

	public long[] getFieldTagArray() {
		return field_tag_array;
	}

	public long[] getListTagArray() {
		return list_tag_array;
	}

	public String[] getFieldNameArray() {
		return field_name_array;
	}

	public String[] getListNameArray() {
		return list_name_array;
	}

	/**************************************************************************/

}
