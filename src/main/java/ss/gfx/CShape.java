package ss.gfx;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The CShape class is part of the family of classes that assist in 
 * the rendering of drawings using the Cartesian picture method.
 * A CShape is a Vector of CPoint objects forming a polygon.
 * <p> 
 * Each CShape has an Origin Point, translation, scale and rotation.
 * <p>
 * by default the steady state CShape is view (-0.5 -0.5 1 1) and its 
 * origin at (0 0). The view is large enough to include
 * any CShape that fits into (-0.5, -0.5, 1, 1).
 *
 * @see ss.gfx.CPoint
 * @see ss.gfx.CRectangle
 *
 */

public class CShape extends Vector {



/**
 * setView() Set the viewing rectangle in drawing coordinates.
 * <p>
 * @param r for Rectangle
 */
public void setView(CRectangle r) {
	// Copies the values, so later changes to r do not affect the shape; null is ignored.
	view.copyFrom(r);
} 
/**
 * setOrigin() Set the param as the starting point
 * <p>
 * @param x special double
 * @param y special double
 */
public void setOrigin(double x, double y) {
	op.x = x;
	op.y = y;
} 
/**
 * setOrigin() Set the param as the starting point
 * <p>
 * @param p special CPoint
 */
public void setOrigin(CPoint p) {
	if(p == null) return;
	op.x = p.x;
	op.y = p.y;
} 
/**
 * translate() Move a distance dx and dy
 * <p>
 * @param dx distance with sign
 * @param dy distance with sign
 */
public void translate(double dx, double dy) {
	// Replaces, rather than adds to, any earlier translation; scale and rotate behave the same
	// way.
	this.dx = dx;
	this.dy = dy;
} 
/**
 * scale() Multiple radii by sx and sy
 * <p>
 * @param sx horizontal scale factor with sign
 * @param sy vertical scale factor with sign
 */
public void scale(double sx, double sy) {
	this.sx = sx;
	this.sy = sy;
} 
/**
 * scale() Multiple radii by sx
 * <p>
 * @param sx scale factor with sign
 */
public void scale(double sx) {
	this.sx = sx;
	this.sy = sx;
} 
/**
 * rotate() around origin
 * <p>
 * @param a angle in radians
 */
public void rotate(double a) {
	// Standard rotation matrix with y pointing up, so a positive angle turns counter-clockwise on
	// screen once y is flipped.
	this.a = a;
} 
/**
 * resetTrans() Clears out all the current transformations
 * and re-establishes the starting conditions.
 */
public void resetTrans() {
	// The view rectangle is kept; only the transformation goes back to identity.
	op.x = 0;
	op.y = 0;
	dx = 0;
	dy = 0;
	a = 0;
	sx = 1.;
	sy = 1.;
	} 
/**
 * Transforms a single point of the drawing to client viewport
 * coordinates.
 * <p>
 * The point is translated by (dx, dy), scaled by (sx, sy) and
 * rotated by a about the origin op, then mapped from the view
 * rectangle into the client viewport with the y axis flipped.
 * <p>
 * The returned Point is shared and overwritten on the next call.
 * If a parameter is null, an error is printed and the previous
 * point is returned.
 * @see CPoint
 *
 */

public Point transform(CPoint pret,Rectangle vpc) {
	if(pret == null || vpc == null) {
		System.err.println(getClass()+" -- transform() null parameter, garbage point returning");
	} else {
	// (1st) start from the drawing point
	bp.x = pret.x;
	bp.y = pret.y;
	// (2nd) translation
	bp.x += dx;
	bp.y += dy;
	// (3rd) move this point relative to the origin
	bp.x -= op.x;
	bp.y -= op.y;
	// (4th) change scale
	bp.x *= sx;
	bp.y *= sy;
	// (5th) rotate
	bpr.x = bp.x * Math.cos(a) - bp.y * Math.sin(a);
	bpr.y = bp.x * Math.sin(a) + bp.y * Math.cos(a);
	bp.x = bpr.x;
	bp.y = bpr.y;
	// (6th) move back
	bp.x += op.x;
	bp.y += op.y;

	// map from the view into the client viewport
    bp.x -= view.x;                // translate down
	bp.y -= view.y;
	// Subtracting the height makes the view's top edge map to vpc.y and its bottom to vpc.y +
	// vpc.height.
	bp.y -= view.getHeight();      // flip vertically
	map_sh = (vpc.height)/view.getHeight();
	map_sw = vpc.width/view.getWidth();
	// The smaller ratio wins, so in a 200x100 viewport a 1x1 view scales by 100 and fits the
	// shorter side.
	map_s = ((map_sh < map_sw)? map_sh:map_sw);
	// Example: default view with viewport (0,0,100,100) maps (0,0) to (50,49). The cast truncates
	// -49.5 toward zero to -49.
	pt.x = vpc.x + (int)(map_s * bp.x + 0.5);
	pt.y = vpc.y - (int)(map_s * bp.y + 0.5);
	}
	return pt;
} 

/**
 * draw() Outline of CShape
 * Draw the CShape in the Color Graphics context.
 * No default draw methods are implemented here so
 * the graphics attributes should be set prior to call.
 * <p>
 * @param g Graphics context that CShape will be drawn in
 * @param vp Viewport in viewport coordinates
 */

    public void draw(Graphics g, Rectangle vp) {
        paint(g, vp, false);
}

/**
 * fill() Filled CShape
 * Fill the CShape in the Color Graphics context.
 * No default draw methods are implemented here so
 * the graphics attributes should be set prior to call.
 * <p>
 * @param g Graphics context that CShape will be drawn in
 * @param vp Viewport in viewport coordinates
 */
    public void fill(Graphics g, Rectangle vp) {
        paint(g, vp, true);
}

/**
 * Every element must be a CPoint, or a ClassCastException is thrown. The coordinates are copied at
 * once because transform() reuses a single Point. g must be non-null when there are points.
 */
private final void paint(Graphics g, Rectangle vp, boolean closed) {
	Point p = null;
	int size = size();
	int[] xs = null;
	int[] ys = null;
	CPoint cp = null;
	xs = new int[size];
	ys = new int[size];
	// build transformed set of coordinates
    for (int i = 0; i < size; i++ ) {
		cp = (CPoint)elementAt(i);
		p = transform(cp,vp);
		xs[i] = p.x;
		ys[i] = p.y;
	}
	if(g == null) System.err.println("NULL graphics");
	if(vp == null) System.err.println("NULL viewport");
	if(size > 0) {
		// connect transformed coordinate nodes
	if(closed)
        g.fillPolygon(xs,ys,size);
	else
	g.drawPolygon(xs,ys,size);
	}
}
	/**
	 * These are the attributes of the CShape. They determine
	 * where the new picture will end up.
	 *
	 */
CPoint op = new CPoint(0.0,0.0);
double dx = 0;
double dy = 0;
double a = 0;
double sx = 1;
double sy = 1;
CRectangle view = new CRectangle(-0.5,-0.5,1,1);
// Scratch fields reused by transform()

/**
 * Point bp -- working point used in transform()
 */
private CPoint bp = new CPoint();
/**
 * Point bpr -- rotated working point used in transform()
 */
private CPoint bpr = new CPoint();
private Point pt = new Point();
private double map_sw = 1.0;
private double map_sh = 1.0;
private double map_s = 1.0;

}
