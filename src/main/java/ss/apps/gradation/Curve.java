package ss.apps.gradation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.Vector;

import ss.data.SSKNOT;
import ss.data.SSLUTCURVE;

/**
 * This object implements the <code>Curve</code> class. <b>Mathematics - Curve algorithm</b>
 * Each Segment is a cubic Bezier curve, defined by 2 knots. Each knot corresponds to an
 * x samples vector and a y simples vector. Each knot may be represented by 3 handlers:
 * knot.x,knot.y (placement point), knot.t0x,knot.t0y (left tangent control) and
 * knot.t1x,knot.t1y (right tangent control).
 * The "tesselate(Rectangle, SSKNOT, SSKNOT)" method is responsible for building
 * the samples vectors for each segment. The amount of samples differs between the
 * detailled display view and the LUT view. Therefore, the
 * <code>Curve</code> will have a separated response method when the gradation is going to
 * be used as an LUT object.
 */
public class Curve implements Cloneable{

 	/**
 	 * <b>TAN_TOLERANCE</b>: 1e-6.<br>
 	 * Defines the maximum offset exceeding for tangents.
 	 */
 	public static final double TAN_TOLERANCE = 1e-6;
 	/**
 	 * <b>MAX_SAMPLES</b>: 150.<br>
 	 * Defines the maximum samples for tesselation process
 	 */
 	public static final int MAX_SAMPLES = 150;

    /**
     * <b>ALL_SEGMENTS</b>: 6543.<br>
     * Tells the entire path.
     */
    public static final int ALL_SEGMENTS = 6543;
    /**
     * <b>SELECTED_SEGMENTS</b>: 6544.<br>
     * Tells only the selected path parts.
     */
    public static final int SELECTED_SEGMENTS = 6544;


 	/**
 	 * Knots are kept in ascending x. Entry i of each of the four sample vectors belongs to the
 	 * segment from knot i to knot i+1, so each of those vectors holds size()-1 arrays.
 	 */
 	private Vector knotVec;

	private transient Vector xVec;
	private transient Vector yVec;
	private transient Vector xLUTVec;
	private transient Vector yLUTVec;

	public SSKNOT lastSelectedKnot = null;

	private double tempValue;
	private double minBound;
	private double maxBound;
    /**
     * Must equal the length of every display sample array; see setSampleCount.
     */
    public int totalSamples = MAX_SAMPLES;
    public int[] xpoints;
	public int[] ypoints;
	private int loop;
    private double t;
    private double t2;
    private double t3;
    private double tstep;
    private double[] Cx = new double[4];
    private double[] Cy = new double[4];

    private Rectangle LUTRect = new Rectangle(0, 0,
                                            SSLUTCURVE.SIZE_OF_LUT,
                                            SSLUTCURVE.SIZE_OF_LUT);
    public int[] LUT_xpoints;
	public int[] LUT_ypoints;
	private int LUT_loop;
    private double LUT_t;
    private double LUT_t2;
    private double LUT_t3;
    /**
     * Step for SIZE_OF_LUT samples covering t from 0 to 1 inclusive.
     */
    private double LUT_tstep = 1d/(double)(SSLUTCURVE.SIZE_OF_LUT-1d);
    private double[] LUT_Cx = new double[4];
    private double[] LUT_Cy = new double[4];

    // Curve's name
    private String name;

	/**
	 * Returns the <code>Vector</code> of knots.
	 */
	public Vector getKnots() {
		return knotVec;
	}
	public int size() {
		if (knotVec == null)
			System.err.println(getClass() + " -- size() " +
								"null knotVec");
		return knotVec.size();
	}
	/**
	 * Inserts after the last knot whose x is not greater, so a duplicate x lands after the
	 * existing knots. Returns false and adds nothing when the knot lies left of every knot or the
	 * list is empty. A fresh set of segment arrays is inserted as well, keeping size()-1 segments;
	 * their contents stay zero until tessellated.
	 */
	public boolean add(SSKNOT theKnot) {
		SSKNOT currKnot;

		for (int i=size()-1; i >=0; i--){
			currKnot = ((SSKNOT)knotVec.elementAt(i));
			// The scan runs from the right, so the first match is the rightmost knot whose x is
			// not greater than the new one.
			if (theKnot.x >= currKnot.x){
        		knotVec.insertElementAt(theKnot, i+1);
        		xVec.insertElementAt(new int[totalSamples], i);
        		yVec.insertElementAt(new int[totalSamples], i);
        		xLUTVec.insertElementAt(new int[SSLUTCURVE.SIZE_OF_LUT], i);
        		yLUTVec.insertElementAt(new int[SSLUTCURVE.SIZE_OF_LUT], i);
        		return true;
        	}
    	}
    	return false;
	}
	public boolean insertKnot(final Point currPoint, final Rectangle drawingRect, int TOLERANCE) {

		SSKNOT theKnot,
				theNewKnot,
				theNextKnot;

		int x_samples[],
			y_samples[],
			minUpperBorder,
			maxUpperBorder;

		double t,
			lt0x, lt0y;

		// Segment j runs from knot j to knot j+1. Its sampled x range decides which segment the
		// point falls in, so the display samples must be current before this is called.
		for (int j=0; j < xVec.size(); j++) {
			x_samples = (int[])xVec.elementAt(j);
			if (x_samples[0] <= currPoint.x &&
				x_samples[totalSamples-1] >= currPoint.x){

				y_samples = (int[])yVec.elementAt(j);
				minUpperBorder = x_samples[0];
				maxUpperBorder = y_samples[0];
				for (int i=0; i < x_samples.length; i++) {
					if (currPoint.x >= minUpperBorder &&
							currPoint.x <= x_samples[i]) {

						// t comes from the index of the first sample at or right of the point.
						// With 150 samples, index 75 gives t = 75/149 ≈ 0.503.
						t = i / (double)(totalSamples-1d);
						maxUpperBorder = y_samples[i];
						// Try to be as smoothy as possible...
						if (TOLERANCE < 10)
							TOLERANCE = 10;
						if (currPoint.y <= maxUpperBorder+TOLERANCE
							&&
							currPoint.y >= maxUpperBorder-TOLERANCE) {

							theKnot = knotAt(j);
							theNextKnot = knotAt(j+1);
							// New knot position
							lt0x = getSample(theKnot,theNextKnot,t, SSKNOT.X);
							lt0y = getSample(theKnot,theNextKnot,t, SSKNOT.Y);
							// The ±0.05 handles are provisional; when add succeeds, the split
							// values below replace them.
							theNewKnot = new SSKNOT(lt0x,lt0y, lt0x - 0.05,lt0y-0.05, lt0x+0.05,lt0y+0.05);
							theNewKnot.isSelected = true;
							if (add(theNewKnot)) {

								this.lastSelectedKnot = theNewKnot;

								// =============================================
								// Synch tangents by splitting the segment at t

								lt0x = t * (theNextKnot.t0x - theKnot.t1x) + theKnot.t1x;
								lt0y = t * (theNextKnot.t0y - theKnot.t1y) + theKnot.t1y;
								// The old segment's start handle moves t of the way from the knot
								// toward its old handle. For example, t 0.5 with knot x 0.2 and
								// t1x 0.4 gives 0.3. The next knot's left handle moves t of the
								// way toward that knot.
								theKnot.t1x = t * (theKnot.t1x - theKnot.x) + theKnot.x;
								theKnot.t1y = t * (theKnot.t1y - theKnot.y) + theKnot.y;
								theNextKnot.t0x = t * (theNextKnot.x - theNextKnot.t0x) + theNextKnot.t0x;
								theNextKnot.t0y = t * (theNextKnot.y - theNextKnot.t0y) + theNextKnot.t0y;

								// These read the already updated t1 and t0 above. That way the two
								// halves trace the same curve as before the split and meet
								// smoothly at the new knot.
								theNewKnot.t0x = t * (lt0x - theKnot.t1x) + theKnot.t1x;
								theNewKnot.t0y = t * (lt0y - theKnot.t1y) + theKnot.t1y;

								theNewKnot.t1x = t * (theNextKnot.t0x - lt0x) + lt0x;
								theNewKnot.t1y = t * (theNextKnot.t0y - lt0y) + lt0y;
							} else {
								return false;
							}
							// return early!
							return true;
						} else {
							return false;
						}
					}
					minUpperBorder = x_samples[i];
					maxUpperBorder = y_samples[i];
				}
				return false;
			}
		}

		// theKnot is not (x,y) contained within range upon screen.
		return false;
	}
	// Does not remove First and Last Elements...
	public int removeSelected() {
		int removedKnotsCount = 0;
		SSKNOT currKnot = null;

		for (int i=0; i < size(); i++) {
			currKnot = (SSKNOT)knotVec.elementAt(i);
			if (currKnot.isSelected)
				if (remove(currKnot)) {
					// A removal shifts later knots down, so the scan starts over. The i++ then
					// skips index 0, but the first knot can never be removed anyway.
					i=0;
					removedKnotsCount++;
				}
		}
		// Whenever anything was removed, the remembered selection is dropped, since it may be
		// gone.
		if (removedKnotsCount > 0)
			lastSelectedKnot = null;
		return removedKnotsCount;
	}
	public boolean remove(SSKNOT theKnot){
    	int theIndex;

    	if (isFirst(theKnot) || isLast(theKnot))
    		return false;
		// Segment slots are one fewer than knots, so the knot at index k pairs with slot k-1.
		// First and last are refused above, so k-1 is never negative.
		theIndex = knotVec.indexOf(theKnot);
     	knotVec.removeElementAt(theIndex);
     	xVec.removeElementAt(theIndex-1);
     	yVec.removeElementAt(theIndex-1);
     	xLUTVec.removeElementAt(theIndex-1);
     	yLUTVec.removeElementAt(theIndex-1);
     	return true;
	}
	public SSKNOT knotAt(int index) {
		return (SSKNOT)knotVec.elementAt(index);
	}
	public SSKNOT first() {
		try {
			return (SSKNOT) knotVec.firstElement();
		} catch (NoSuchElementException e) {
			return null;
		}
	}
	public SSKNOT last() {
		try {
			return (SSKNOT) knotVec.lastElement();
		} catch (NoSuchElementException e) {
			return null;
		}
	}
	public SSKNOT next(SSKNOT currentKnot) {
		// Returns null past the last knot and for a knot not in the curve.
		int currentIndex = knotVec.indexOf(currentKnot);
		if (currentIndex > -1 &&
			currentIndex < knotVec.size()-1)
			return (SSKNOT)knotVec.elementAt(currentIndex+1);
		return null;
	}
	public SSKNOT previous(SSKNOT currentKnot) {
		int currentIndex = knotVec.indexOf(currentKnot);
		// Returns null before the first knot and for a knot not in the curve.
		if (currentIndex > 0 &&
			currentIndex < knotVec.size())
			return (SSKNOT)knotVec.elementAt(currentIndex-1);
		return null;
	}
	public boolean isLast(SSKNOT currentKnot) {
		// While knots exist, a knot not in the curve is neither first nor last.
		return (knotVec.indexOf(currentKnot) == size() - 1);
	}
	public boolean isFirst(SSKNOT currentKnot) {
		return (knotVec.indexOf(currentKnot) == 0);
	}
	/**
     * Set all <code>Curve</code>'s knots as being selected
     */
	public void selectAll(){
    	for (loop=0; loop < size(); loop++)
        	knotAt(loop).isSelected = true;
	}
	/**
     * Set all <code>Curve</code>'s knots as being NOT selected
     */
	public void deselectAll(){
    	for (loop=0; loop < size(); loop++)
        	knotAt(loop).isSelected = false;
	}
	public int getSelectedCount() {
		int selectedCounter = 0;

    	for (loop=0; loop < size(); loop++)
    		if (knotAt(loop).isSelected)
        		selectedCounter++;
        return selectedCounter;
	}
	public SSKNOT getFirstSelected() {
    	for (loop=0; loop < size(); loop++)
    		if (knotAt(loop).isSelected)
    			return knotAt(loop);
        return null;
	}
	public SSKNOT getLastSelected() {
    	for (loop=size()-1; loop >= 0; loop--)
    		if (knotAt(loop).isSelected)
    			return knotAt(loop);
        return null;
	}
	public SSKNOT getNextSelected(SSKNOT currentKnot) {
		int currentIndex;

		if (isLast(currentKnot))
			return null;

		// A knot not in the curve gives -1 here, so the scan starts at index 0.
		currentIndex = knotVec.indexOf(currentKnot);

    	for (currentIndex++; currentIndex < size(); currentIndex++)
    		if (knotAt(currentIndex).isSelected)
    			return knotAt(currentIndex);
        return null;
	}
	public SSKNOT getPreviousSelected(SSKNOT currentKnot) {
		int currentIndex;

		if (isFirst(currentKnot))
			return null;

		// A knot not in the curve gives -1 here, so the loop does not run and null is returned.
		currentIndex = knotVec.indexOf(currentKnot);

    	for (currentIndex--; currentIndex >= 0; currentIndex--)
    		if (knotAt(currentIndex).isSelected)
    			return knotAt(currentIndex);
        return null;
	}
 	/**
     * <b>constrainTangent(SSKNOT, Point, Rectangle, boolean)</b>:
     * Constrains given t0 or t1 in order to keep only <i>the slash</i> shapes into the
     * <code>Curve</code>
     */
    public void constrainTangent(SSKNOT currKnot, final Point currPoint,
    					final Rectangle rec, final boolean right){

    	// The right handle is kept strictly right of the knot by TAN_TOLERANCE and never below it;
    	// the left handle is the mirror image. For example, a knot at x 0.5 with the right handle
    	// dragged to 0.4 gets t1x 0.500001.
    	if (right) {
    		tempValue = SSKNOT.screenToCartesian(currPoint.x,rec,SSKNOT.X);
			currKnot.t1x = (tempValue < currKnot.x) ? currKnot.x + TAN_TOLERANCE : tempValue;
			tempValue = SSKNOT.screenToCartesian(currPoint.y,rec,SSKNOT.Y);
			currKnot.t1y = (tempValue < currKnot.y) ? currKnot.y : tempValue;
    	}else {
    		tempValue = SSKNOT.screenToCartesian(currPoint.x,rec,SSKNOT.X);
			currKnot.t0x = (tempValue > currKnot.x) ? currKnot.x - TAN_TOLERANCE : tempValue;
			tempValue = SSKNOT.screenToCartesian(currPoint.y,rec,SSKNOT.Y);
			currKnot.t0y = (tempValue > currKnot.y) ? currKnot.y : tempValue;
    	}
    }
 	/**
     * <b>constrainPosition(SSKNOT, double, double, int)</b>:
     * Constrains given knot position by it's neighbors position, in order to keep
     * the knots ordered. The first and last knots never move along x.
     */
    public void constrainPosition(SSKNOT currKnot, double deltaX,
    												double deltaY,
    												final int axis){

		if (axis == SSKNOT.X){
			// A knot moves in x only between its neighbours' x, with 0 and 1 as the outer bounds.
			// The first and last knots compute a delta but never move in x.
			minBound = (isFirst(currKnot)) ? 0.0 : previous(currKnot).x;
			maxBound = (isLast(currKnot)) ? 1.0 : next(currKnot).x;

			if (currKnot.x + deltaX < minBound)
				deltaX = minBound - currKnot.x;
			else if (currKnot.x + deltaX > maxBound)
				deltaX = maxBound - currKnot.x;
			if (!isFirst(currKnot) && !isLast(currKnot))
				currKnot.translate(deltaX, 0.0);
		} else {

			// This branch uses only deltaY. It clamps y between the neighbours' y, so knot heights
			// never decrease from left to right; the end knots may move in y within 0..neighbour
			// or neighbour..1.
			minBound = (isFirst(currKnot)) ? 0.0 : previous(currKnot).y;
			maxBound = (isLast(currKnot)) ? 1.0 : next(currKnot).y;

			if (currKnot.y + deltaY < minBound)
				currKnot.translate(0, minBound - currKnot.y);
			else if (currKnot.y + deltaY > maxBound)
				currKnot.translate(0, maxBound - currKnot.y);
			else
            	currKnot.translate(0, deltaY);
		}
	}
	/**
	 * <b>getSamplesArray(knot, axis)</b>
	 * <br>Returns the <i>samples</i> array which starts at a given <code>knot</code>
	 * according to <code>axis</code>.
	 */
	public int[] getSamplesArray(SSKNOT theKnot, int axis){
		int theIndex = knotVec.indexOf(theKnot);
		if (axis == SSKNOT.X)
			return (int[])xVec.elementAt(theIndex);
		else
			return (int[])yVec.elementAt(theIndex);
	}
	/**
	 * <b>getLUTSamplesArray(knot, axis)</b>
	 * <br>Returns the <i>samples</i> array which starts at a given <code>knot</code>
	 * according to <code>axis</code>.
	 */
	public int[] getLUTSamplesArray(SSKNOT theKnot, int axis){
		int theIndex = knotVec.indexOf(theKnot);
		if (axis == SSKNOT.X)
			return (int[])xLUTVec.elementAt(theIndex);
		else
			return (int[])yLUTVec.elementAt(theIndex);
	}
     /**
     * <b>tesselate(knot, knot)</b>: Build a sequency of integer samples necessary to
     * represents given initial and end knots
     */
     public synchronized void tesselate(final Rectangle drawingRect,
                                            SSKNOT theKnot,
                                            SSKNOT theNextKnot) {

     	if (drawingRect == null ||
     		theKnot == null ||
     		theNextKnot == null)
     		return;

     	// Cubic Bezier curves, polynomial coefficients evaluated
     	// with an evenly sampled affine parameter.
     	Cx[0]= -(theKnot.x) + 3*theKnot.t1x -3*theNextKnot.t0x + theNextKnot.x;
     	Cx[1]=  3*(theKnot.x) - 6*theKnot.t1x + 3*theNextKnot.t0x;
     	Cx[2]= -3*(theKnot.x) + 3*theKnot.t1x;
     	Cx[3]=  (theKnot.x);

     	// This is the same power-basis form as x. At t=0 it gives knot.y, and at t=1 the four
     	// coefficients sum to theNextKnot.y.
     	Cy[0]= -(theKnot.y) + 3*theKnot.t1y -3*theNextKnot.t0y + theNextKnot.y;
     	Cy[1]=  3*(theKnot.y) - 6*theKnot.t1y + 3*theNextKnot.t0y;
     	Cy[2]= -3*(theKnot.y) + 3*theKnot.t1y;
     	Cy[3]=  (theKnot.y);

     	// Needs totalSamples of at least 2. With 150 the step is 1/149, and the last sample lands
     	// at t ≈ 1 up to rounding from repeated addition.
     	tstep = 1d / (double)(totalSamples-1d);
     	t=0;
   		// The arrays are filled in place, so arrays already returned by getSamplesArray see the
   		// new values.
   		xpoints = getSamplesArray(theKnot,SSKNOT.X);
   		ypoints = getSamplesArray(theKnot,SSKNOT.Y);

   		for (loop=0; loop < totalSamples; loop++) {
    		t2 = t*t;
    		t3 = t2*t;
     		xpoints[loop] = SSKNOT.cartesianToScreen((Cx[0]*t3 + Cx[1]*t2 + Cx[2]*t + Cx[3]),
     										drawingRect,
     										SSKNOT.X);
 			ypoints[loop] = SSKNOT.cartesianToScreen((Cy[0]*t3 + Cy[1]*t2 + Cy[2]*t + Cy[3]),
     										drawingRect,
     										SSKNOT.Y);

     		t +=tstep;
    	}
    }
    /**
     * <b>tesselate4LUT(knot, knot)</b>: Build a sequency of integer samples necessary to
     * represents given initial and end knots
     */
     public void tesselate4LUT(SSKNOT theKnot,
                                            SSKNOT theNextKnot) {
     	// Works only on the LUT_ fields and LUTRect, so it leaves the display tessellation state
     	// untouched. The sample count is fixed at SIZE_OF_LUT.
     	if (theKnot == null ||
     		theNextKnot == null)
     		return;

     	// Cubic Bezier curves, polynomial coefficients evaluated
     	// with an evenly sampled affine parameter.
     	LUT_Cx[0]= -(theKnot.x) + 3*theKnot.t1x -3*theNextKnot.t0x + theNextKnot.x;
     	LUT_Cx[1]=  3*(theKnot.x) - 6*theKnot.t1x + 3*theNextKnot.t0x;
     	LUT_Cx[2]= -3*(theKnot.x) + 3*theKnot.t1x;
     	LUT_Cx[3]=  (theKnot.x);

     	LUT_Cy[0]= -(theKnot.y) + 3*theKnot.t1y -3*theNextKnot.t0y + theNextKnot.y;
     	LUT_Cy[1]=  3*(theKnot.y) - 6*theKnot.t1y + 3*theNextKnot.t0y;
     	LUT_Cy[2]= -3*(theKnot.y) + 3*theKnot.t1y;
     	LUT_Cy[3]=  (theKnot.y);

     	LUT_t=0;

   		LUT_xpoints = getLUTSamplesArray(theKnot,SSKNOT.X);
   		LUT_ypoints = getLUTSamplesArray(theKnot,SSKNOT.Y);

   		for (LUT_loop=0; LUT_loop < SSLUTCURVE.SIZE_OF_LUT; LUT_loop++) {
    		LUT_t2 = LUT_t*LUT_t;
    		LUT_t3 = LUT_t2*LUT_t;
     		LUT_xpoints[LUT_loop] = SSKNOT.cartesianToScreen(
     				(LUT_Cx[0]*LUT_t3 + LUT_Cx[1]*LUT_t2 + LUT_Cx[2]*LUT_t + LUT_Cx[3]),
     										LUTRect,
     										SSKNOT.X);
 			LUT_ypoints[LUT_loop] = SSKNOT.cartesianToScreen(
 					(LUT_Cy[0]*LUT_t3 + LUT_Cy[1]*LUT_t2 + LUT_Cy[2]*LUT_t + LUT_Cy[3]),
     										LUTRect,
     										SSKNOT.Y);

     		LUT_t +=LUT_tstep;
    	}
    }
    public void removeAll () {
    	knotVec.removeAllElements();
    	xVec.removeAllElements();
    	yVec.removeAllElements();
    	xLUTVec.removeAllElements();
    	yLUTVec.removeAllElements();

    	SSKNOT theKnot = new SSKNOT(0.0,0.0,
                                    -0.2,
                                    -0.2,
                                    0.05,
                                    0.05);
    	knotVec.insertElementAt(theKnot, 0);
		// Same default two-knot curve as the no-argument constructor; the segment arrays come from
		// add.
		this.add(new SSKNOT(1.0,1.0,
                            0.95,
                            0.95,
                            1.1,
                            1.1));
    }
    /**
     * <b>setSampleCount(int)</b>: Sets a new value for sample count
     */
    public void setSampleCount(int samplesCount){

        // Reallocates every segment buffer at the new length and discards the old samples, so
        // tessellate again afterwards. Change totalSamples only through here, because add and
        // clone size new arrays by it.
        this.totalSamples = samplesCount;
        this.xVec.removeAllElements();
        this.yVec.removeAllElements();
        this.xLUTVec.removeAllElements();
        this.yLUTVec.removeAllElements();

        int i;
    	for (i=0; i < size()-1; i++) {
    		xVec.addElement(new int[totalSamples]);
    		yVec.addElement(new int[totalSamples]);
    		xLUTVec.addElement(new int[SSLUTCURVE.SIZE_OF_LUT]);
    		yLUTVec.addElement(new int[SSLUTCURVE.SIZE_OF_LUT]);
       	}
    }
    /**
     * <b>tesselateCurve()</b>: Tesselate all Curve LUT points
     */
    private final void tesselateCurve() {

    	int i;
    	for (i=0; i < size()-1; i++) {
    		tesselate4LUT(knotAt(i),knotAt(i+1));
       	}
    }
    /**
     * <b>tesselateCurve(Rectangle)</b>: Tesselate all Curve points
     */
    public void tesselateCurve(final Rectangle drawingRect) {

    	int i;
    	for (i=0; i < size()-1; i++) {
    		tesselate(drawingRect,knotAt(i),knotAt(i+1));
       	}
    }
    /**
     * <b>getLUT()</b>: Get an average LUT table, based upon Curve samples
     */
    public short[] getLUT() {

    	int i, j, xi, yi;
    	short[] theLUT = new short[SSLUTCURVE.SIZE_OF_LUT];
    	// Internal use only.
    	int[] avg = new int[SSLUTCURVE.SIZE_OF_LUT];
    	int[] samples = new int[SSLUTCURVE.SIZE_OF_LUT];

    	// -1 marks LUT slots that no sample reaches.
    	for (i=0; i < SSLUTCURVE.SIZE_OF_LUT; i++)
    		theLUT[i] = -1;

    	// Every LUT segment is recomputed from the current knots before it is read.
    	tesselateCurve();

    	// Supposing xLUTVec as the main samples Vector
    	int[] x_samples, y_samples;
    	yi=0;
    	for (i=0; i < xLUTVec.size(); i++){
    		x_samples = (int[])xLUTVec.elementAt(i);
    		y_samples = (int[])yLUTVec.elementAt(i);
    		for (j=0; j < SSLUTCURVE.SIZE_OF_LUT; j++){
    			xi = x_samples[j];
    			if (xi < 0)
    				xi = 0;
    			else if (xi > SSLUTCURVE.SIZE_OF_LUT-1)
    				xi = SSLUTCURVE.SIZE_OF_LUT-1;
    			yi = y_samples[j];
    			if (yi < 0)
    				yi = 0;
    			else if (yi > SSLUTCURVE.SIZE_OF_LUT-1)
    				yi = SSLUTCURVE.SIZE_OF_LUT-1;
    			// Samples are bucketed by clamped x. Several samples landing on one x are
    			// averaged, and samples outside the range pile into the end slots.
    			avg[xi] += yi;
    			samples[xi]++;
    		}
    	}
    	// To avoid undefined positions, smoothy interpolate it,
    	// certainly not the best solution, but at least it works...
    	boolean needInterpolate = false;
    	for (i=0; i < SSLUTCURVE.SIZE_OF_LUT; i++) {
    		if (samples[i] > 0)
    			theLUT[i] = (short)(255-(int)((avg[i] / (double)samples[i]) + .5d));
    		else
    			needInterpolate = true;
    	}
    	if (needInterpolate) {
    		for (i=0; i < SSLUTCURVE.SIZE_OF_LUT; i++) {
    			if (theLUT[i] == -1) {
    				// Past the ends, 0 and SIZE_OF_LUT-1 act as the neighbours. Slots are filled
    				// left to right, so a freshly filled slot feeds the next one, while the right
    				// neighbour is the nearest slot to the right that holds a value. Neighbours 10
    				// and 13 give 11.5, stored as 12.
    				short prevPos = i == 0 ? (short)0 : theLUT[i-1];
                    int k = i+1;
                    while (k < SSLUTCURVE.SIZE_OF_LUT && theLUT[k] == -1)
                        k++;
                    short nextPos = (short)(k == SSLUTCURVE.SIZE_OF_LUT ?
                            SSLUTCURVE.SIZE_OF_LUT-1 :
                            theLUT[k]);
                    theLUT[i] = (short)(((prevPos+nextPos))/(double)2d + .5d);
    			}
    		}
        }
        return theLUT;
    }
    /**
     * <b>getSample(knot, knot, t, axis)</b>
     * <br>Returns the x OR y internal position for any function-coordinate parameter value t.
     * The actual parameter value t is not range-checked. Therefore it can be useful to
     * <code>extrapolate</code> the path before and after the <b>endpoints</b>.
     * <br><i>Note:</i> if <code>t</code> is in the range [0.0,1,0], the returned point will
     * always lie between the two segment endpoints.
     * <br>This method is independent from <code>Curve</code> status, so it does not use
     * or either modifies stored samples or connectivity.
     * @return the x or y coordinate of the internal position
     */
    public static double getSample(final SSKNOT theKnot,
            					final SSKNOT theNextKnot, final double t, final int axis) {

      // Uses coefficient arrays local to each call, so it reads and writes no Curve fields. A t
      // outside 0..1 extrapolates the segment.
      double[] Cxa = new double[4];
      double[] Cya = new double[4];

  	  // The c coefficients are easiest to obtain
  	  // by working with polynomials.
      Cxa[0]= -(theKnot.x) + 3*theKnot.t1x -3*theNextKnot.t0x + theNextKnot.x;
      Cxa[1]=  3*(theKnot.x) - 6*theKnot.t1x + 3*theNextKnot.t0x;
      Cxa[2]= -3*(theKnot.x) + 3*theKnot.t1x;
      Cxa[3]=  (theKnot.x);

  	  Cya[0]= -(theKnot.y) + 3*theKnot.t1y -3*theNextKnot.t0y + theNextKnot.y;
      Cya[1]=  3*(theKnot.y) - 6*theKnot.t1y + 3*theNextKnot.t0y;
      Cya[2]= -3*(theKnot.y) + 3*theKnot.t1y;
      Cya[3]=  (theKnot.y);
  	  // Nothing fancy, just direct evaluation.
      double tt = t*t;
      double ttt = tt*t;

      if (axis == SSKNOT.X)
      	return ((Cxa[0]*ttt + Cxa[1]*tt + Cxa[2]*t + Cxa[3]));
      else
		return ((Cya[0]*ttt + Cya[1]*tt + Cya[2]*t + Cya[3]));
	}
    public void setName(String theName) {
    	this.name = theName;
    }
    public String getName() {
    	return this.name;
    }
 	public String toString() {
 		String output = "Curve[";
    	for (int i=0; i < knotVec.size(); i++)
        	output+="\n       " + ((SSKNOT)knotVec.elementAt(i));

        output += "]";
        return output;
	}
	public Object clone() {

		Curve newObj = new Curve();
		newObj.totalSamples = totalSamples;
		newObj.knotVec = null;
		newObj.xVec = null;
		newObj.yVec = null;
		try {
			newObj.knotVec = new Vector();
			for (int i=0; i < knotVec.size(); i++) {
				SSKNOT aKnot = (SSKNOT)knotVec.elementAt(i);
				// Each knot is cloned, so moving knots in the copy leaves this curve untouched.
				newObj.knotVec.addElement(aKnot.clone());
			}
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: knotVec");
		}
		try {
			newObj.xVec = new Vector();
			for (int i=0; i < xVec.size(); i++) {
				int[] anArray = new int[totalSamples];
				// Arrays are copied element by element, so the copy's samples are independent.
				System.arraycopy(xVec.elementAt(i),0,anArray,0,totalSamples);
				newObj.xVec.addElement(anArray);
			}
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: xVec");
		}
		try {
			newObj.yVec = new Vector();
			for (int i=0; i < yVec.size(); i++) {
				int[] anArray = new int[totalSamples];
				System.arraycopy(yVec.elementAt(i),0,anArray,0,totalSamples);
				newObj.yVec.addElement(anArray);
			}
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: yVec");
		}
		try {
			newObj.xLUTVec = new Vector();
			for (int i=0; i < xLUTVec.size(); i++) {
				int[] anArray = new int[SSLUTCURVE.SIZE_OF_LUT];
				System.arraycopy(xLUTVec.elementAt(i),0,anArray,0,SSLUTCURVE.SIZE_OF_LUT);
				newObj.xLUTVec.addElement(anArray);
			}
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: xLUTVec");
		}
		try {
			newObj.yLUTVec = new Vector();
			for (int i=0; i < yLUTVec.size(); i++) {
				int[] anArray = new int[SSLUTCURVE.SIZE_OF_LUT];
				System.arraycopy(yLUTVec.elementAt(i),0,anArray,0,SSLUTCURVE.SIZE_OF_LUT);
				newObj.yLUTVec.addElement(anArray);
			}
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: yLUTVec");
		}

		try {
			if (lastSelectedKnot == null)
				newObj.lastSelectedKnot = null;
			else if (knotVec.indexOf(lastSelectedKnot) > -1)
				newObj.lastSelectedKnot = newObj.knotAt(knotVec.indexOf(lastSelectedKnot));
			else
				newObj.lastSelectedKnot = (SSKNOT)lastSelectedKnot.clone();
		} catch (NullPointerException e) {
			System.err.println(getClass() + " ** Error:: NullPointerException while" +
								" duplicating: lastSelected");
		}
		return newObj;
	}
	public void dispose() {
		if (knotVec != null) {
			knotVec.removeAllElements();
			knotVec = null;
		}
		if (xVec != null) {
			xVec.removeAllElements();
			xVec = null;
		}
		if (yVec != null) {
			yVec.removeAllElements();
			yVec = null;
		}
		xpoints = null;
		ypoints = null;
		Cx = null;
		Cy = null;
	}
 	/**
    * Default constructor <b>Curve()</b>.<br>
    * Builds a default curve, with 2 preset knots
    */
	public Curve() {
		knotVec = new Vector();
		xVec = new Vector();
		yVec = new Vector();
		xLUTVec = new Vector();
		yLUTVec = new Vector();

		SSKNOT theKnot = new SSKNOT(0.0,0.0,
                                    -0.2,
                                    -0.2,
                                    0.05,
                                    0.05);
    	knotVec.insertElementAt(theKnot, 0);
		// add places the (1,1) knot after the (0,0) one and creates the single segment's arrays.
		this.add(new SSKNOT(1.0,1.0,
                            0.95,
                            0.95,
                            1.1,
                            1.1));
	}
	/**
    * Full-args constructor <b>Curve(Vector vec)</b>.<br>
    * Builds a <code>Curve</code> based on a preset Knots <code>Vector</code>;
    * a null or empty <code>Vector</code> gives the default curve.
    *
    * @param theKnotVec - <code>Vector</code> of knots values
    */
	public Curve(Vector theKnotVec) {
		boolean hasToCreateKnotVec = (theKnotVec == null ||
									theKnotVec.size() <= 0);


		xVec = new Vector();
		yVec = new Vector();
		xLUTVec = new Vector();
		yLUTVec = new Vector();

		int i;
    	if (!hasToCreateKnotVec) {
    		// The caller's Vector is used as it is, not copied, so later edits through this curve
    		// change it too. It is taken to be sorted by x already.
    		knotVec = theKnotVec;
    		for (i=0; i < knotVec.size()-1; i++) {
    			xVec.addElement(new int[totalSamples]);
    			yVec.addElement(new int[totalSamples]);
    			xLUTVec.addElement(new int[SSLUTCURVE.SIZE_OF_LUT]);
    			yLUTVec.addElement(new int[SSLUTCURVE.SIZE_OF_LUT]);
       		}
    	} else {
			knotVec = new Vector();
			SSKNOT theKnot = new SSKNOT(0.0,0.0,
                                        -0.2,
                                        -0.2,
                                        0.05,
                                        0.05);
    		knotVec.insertElementAt(theKnot, 0);
			// add places the (1,1) knot after the (0,0) one and creates the single segment's
			// arrays.
			this.add(new SSKNOT(1.0,1.0,
                                0.95,
                                0.95,
                                1.1,
                                1.1));
		}
	}
}
