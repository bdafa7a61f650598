package ss.gfx;

/**
 * The CRectangle class is part of the family of classes that assist in 
 * the defining of drawings using the Cartesian picture method.
 *
 * @see CPoint
 * @see CShape
 */
public class CRectangle {

double x;
double y;
/**
 * Width and height are always stored as non-negative. A negative size does not move x or y, so the
 * rectangle still extends from (x, y).
 */
private double width;
private double height;

/**
 * For the record.
 */
public String toString() {
	// Example: "(0.0, 0.0) [1.0, 1.0]" for the default rectangle.
	return "("+x+", "+y+")"+" ["+width+", "+height+"]";
	}

        /**
         * copyFrom() copy information from a CRectangle object.
         * @param rect a CRectangle object reference
         */
public void copyFrom(CRectangle rect) {
	// A null source leaves this rectangle unchanged.
	if(rect == null) return;
	x = rect.x;
	y = rect.y;
	width = rect.getWidth();
	height = rect.getHeight();
	}
/**
 * getWidth() Access method for double
 */
public double getWidth() {
	return width;
	} 
/**
 * setWidth() Convenience method for double
 */
public void setWidth(double w) {
	width = Math.abs(w);
	} 
/**
 * getHeight() Access method for double
 */
public double getHeight() {
	return height;
	} 
/**
 * setHeight() Convenience method for double
 */
public void setHeight(double h) {
	height = Math.abs(h);
	} 
/**
 * defines a CRectangle object
 */
public CRectangle(double x, double y, double w, double h) {
	this.x = x;
	this.y = y;
	this.width = Math.abs(w);
    this.height = Math.abs(h);
	}

/**
 * defines a CRectangle object with the lower left corner at (0,0)
 */
public CRectangle(double w, double h) {
	this.x = 0;
	this.y = 0;
	this.width = Math.abs(w);
    this.height = Math.abs(h);    
	}

/**
 * defines a CRectangle object with the lower left corner at (0,0)
 * and a height and width of (1,1)
 */
public CRectangle() {
	x = 0;
	y = 0;
	width = 1;
    height = 1;
	} 
}
