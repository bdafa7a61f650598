package ss.gfx;

/**
 * The CPoint class is part of the family of classes that assist in 
 * the defining of drawings using the Cartesian picture method.
 *
 * @see CRectangle
 * @see CShape
 */
public class CPoint {

double x;
double y;

/**
 * For the record.
 */
public String toString() {
	return "("+x+", "+y+")";
	}

public CPoint() {
	}

public CPoint(double x, double y) {
	this.x = x;
	this.y = y;
	}
}
