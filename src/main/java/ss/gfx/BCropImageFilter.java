/*
 * Crops an image producer's pixel stream to the rectangle cropX, cropY, cropW, cropH. The consumer
 * is told the crop size. Each pixel block is clipped to the rectangle and shifted so the
 * rectangle's corner becomes (0,0). The property table gains a croprect entry.
 */
package ss.gfx;

import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;
import java.util.Hashtable;

public class BCropImageFilter extends ImageFilter {

    protected int cropX;

    protected int cropY;

    protected int cropW;

    protected int cropH;

    public void setProperties(Hashtable props) {
        // Works on a clone so the producer's own table is not changed by the added entry.
        Hashtable p = (Hashtable) props.clone();
        p.put("croprect", new Rectangle(cropX, cropY, cropW, cropH));
        super.setProperties(p);
    }

    public void setDimensions(int w, int h) {
        // The source size w, h is ignored, so the consumer always sees cropW by cropH.
        consumer.setDimensions(cropW, cropH);
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {
        int newx = x;
        if (newx < cropX) newx = cropX;
        int endx = x + w;
        if (endx > cropX + cropW) endx = cropX + cropW;
        int newy = y;
        if (newy < cropY) newy = cropY;
        int endy = y + h;
        if (endy > cropY + cropH) endy = cropY + cropH;

        // A block lying wholly outside the rectangle leaves nothing to send and is dropped.
        if ((newx < endx) && (newy < endy)) {
            // The offset skips the clipped rows and columns. For example, a 10x10 block at (0,0)
            // with scansize 10 and crop (2,3,4,4) is sent as a 4x4 block at (0,0), starting at
            // off+32.
            consumer.setPixels(newx - cropX, newy - cropY, endx - newx, endy - newy,
                    model, pixels, off + ((newy - y) * scansize) + (newx - x), scansize);
        }
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
        int newx = x;
        if (newx < cropX) newx = cropX;
        int endx = x + w;
        if (endx > cropX + cropW) endx = cropX + cropW;
        int newy = y;
        if (newy < cropY) newy = cropY;
        int endy = y + h;
        if (endy > cropY + cropH) endy = cropY + cropH;

        // Same clipping as the byte version, applied to int pixel arrays.
        if ((newx < endx) && (newy < endy)) {
            consumer.setPixels(newx - cropX, newy - cropY, endx - newx, endy - newy,
                    model, pixels, off + ((newy - y) * scansize) + (newx - x), scansize);
        }
    }

    /**
     * Only later setDimensions and setPixels calls use the new rectangle, and pixels already
     * delivered are not recropped.
     */
    public void setCropBounds(int _cropX, int _cropY, int _cropW, int _cropH) {
        this.cropX = _cropX;
        this.cropY = _cropY;
        this.cropW = _cropW;
        this.cropH = _cropH;
    }

    public BCropImageFilter(int x, int y, int w, int h) {
        cropX = x;
        cropY = y;
        cropW = w;
        cropH = h;
    }
}
