package ss.gfx;

import java.awt.Dimension;
import java.awt.image.ReplicateScaleFilter;

public class BReplicateScaleFilter extends ReplicateScaleFilter {

	/**
	 * The public method that describes the scaling rectangle.
	 *
	 * @param dim a valid Dimension reference
	 * @see java.awt.image.ReplicateScaleFilter
	 */
	public void getTargetDimension (Dimension dim){
		// Fills the caller's Dimension, which must be non-null. Until setDimensions runs, these
		// are the values passed to the constructor.
		dim.width = destWidth;
		dim.height = destHeight;
    }
	/**
	 * Creates a replication scaling filter with the specified width and
	 * height to apply to an image.
	 * @param w an integer specifying the target width
	 * @param h an integer specifying the target height
	 */
	public BReplicateScaleFilter (int w, int h){
		super(w, h);
	}
}
