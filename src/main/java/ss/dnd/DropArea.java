package ss.dnd;

import ss.dnd.event.DragSourceDragEvent;

/**
 * DropArea.java
 *
 * A DnD Target for transferables of one DataFlavor.
 *
 * Attributes:<br>
 * - changes image and appearance according to drop situation<br>
 */
public abstract class DropArea extends java.awt.Canvas implements DropTarget {
    // three images cover all possible drop situations
    // coords always related to upper left corner
    private java.awt.Image default_image;
    private java.awt.Image preview_image;
    private java.awt.Image no_drop_image;
    // offsets centering each image in the canvas
    private java.awt.Point default_offset;
    private java.awt.Point preview_offset;
    private java.awt.Point no_drop_offset;
    // canvas maximum size
    private java.awt.Dimension size;
    // drop area operational modes
    private final int DEFAULT_MODE = 0;
    private final int PREVIEW_MODE = 1;
    private final int NO_DROP_MODE = 2;
    /**
     * A new area paints the default image.
     */
    private int paint_mode = DEFAULT_MODE;
    // DropArea is per DataFlavor
    protected java.awt.datatransfer.DataFlavor data_flavor;

    // ------- required DropTarget interface methods ---------
    public void setDefaultMode(java.awt.Point coords) {
        // coords is ignored here and in the other mode setters; only the painted image changes.
        paint_mode = DEFAULT_MODE;
        repaint();
    }

    public void setPreviewMode(java.awt.Point coords) {
        paint_mode = PREVIEW_MODE;
        repaint();
    }

    public void setNoDropMode(java.awt.Point coords) {
        paint_mode = NO_DROP_MODE;
        repaint();
    }

    /** Fulfill object exchange capability test<br>
     */
    public abstract int isDroppable(DragSourceDragEvent dsde);

    /** Do operation in an object-exchange capable target<br>
     */
    public abstract int processDrop(DragSourceDragEvent dsde);

    /** Extracts the Vector carried by the event's Transferable for this area's DataFlavor<br>
     *  returns null if there is none
     */
    protected java.util.Vector checkTransferable(ss.dnd.event.DragSourceDragEvent dsde) {
        // Every failure logs and returns null. Transfer data that is not a Vector throws
        // ClassCastException instead.
        java.lang.Object obj = null;
        if (dsde != null) {
            java.awt.datatransfer.Transferable trans = null;
            if ((trans = dsde.getTransferable()) != null) {
                try {
                    obj = trans.getTransferData(data_flavor);
                    return (java.util.Vector) obj;
                } catch (java.awt.datatransfer.UnsupportedFlavorException e) {
                    System.err.println(getClass() + " ** Error:: checkTransferable() UnsupportedFlavorException: " + e.getMessage());
                    return null;
                } catch (java.io.IOException e) {
                    System.err.println(getClass() + " ** Error:: checkTransferable() IOException: " + e.getMessage());
                    return null;
                }
            }
            else {
                System.err.println(getClass() + " ** Error:: checkTransferable() extracted null transferable");
            }
        }
        else {
            System.err.println(getClass() + " ** Error:: checkTransferable() null parameter");
        }
        return null;
    }

    // -------- creation -------------------------------

      public java.awt.Dimension getMaximumSize() { return size; }
    /**
     * All three sizes are the one fixed size from the constructor, so layouts cannot stretch or
     * shrink the area.
     */
    public java.awt.Dimension getMinimumSize() { return size; }
    public java.awt.Dimension getPreferredSize() { return size; }

  public void paint(java.awt.Graphics g) {
        java.awt.Image image;
        java.awt.Point offset;
        switch(paint_mode) {
            case DEFAULT_MODE: image = default_image; offset = default_offset; break;
            case PREVIEW_MODE: image = preview_image; offset = preview_offset; break;
            // Any mode other than default or preview paints the no-drop image.
            default: image = no_drop_image; offset = no_drop_offset; break;
        }
        g.drawImage(image, offset.x, offset.y, this);
    }

    /** this guy expects a triplet of images - default_image, preview_image, no_drop_image, in this order<br>
     *  target area size will be adjusted according to the larges of all three images<br>
     *  @param images array of images in triplet format - <code>{ default, preview, nodrop }</code>
     */
    public DropArea(java.awt.Image[] images, java.awt.datatransfer.DataFlavor dataflavor) throws java.lang.NullPointerException {
        // Checks run before any field is used. Each failure throws NullPointerException, including
        // a too-short array.
        if (dataflavor == null) {
            throw new NullPointerException("DropArea: null DataFlavor in constructor");
        }
        else {
            data_flavor = dataflavor;
        }
        if (images == null) {
            throw new NullPointerException("DropArea: null image triplet array in constructor");
        }
        if (images.length < 3) {
            // Images past the third are ignored.
            throw new NullPointerException("DropArea: you need at least three images in triplet array, not " + images.length);
        }
        if ((default_image = images[0]) == null) {
            throw new NullPointerException("DropArea: null default image in constructor");
        }
        if ((preview_image = images[1]) == null) {
            throw new NullPointerException("DropArea: null preview image in constructor");
        }
        if ((no_drop_image = images[2]) == null) {
            throw new NullPointerException("DropArea: null nodrop image in constructor");
        }
        ss.gfx.ImageProcessor imgproc = new ss.gfx.ImageProcessor();
        java.awt.Dimension dsizedef = imgproc.getImageDimension(default_image);
        java.awt.Dimension dsizepre = imgproc.getImageDimension(preview_image);
        java.awt.Dimension dsizendr = imgproc.getImageDimension(no_drop_image);
        // Width and height are maximised separately: images of 40x20, 30x30 and 10x10 give a 40x30
        // canvas.
        int width = Math.max(Math.max(dsizedef.width, dsizepre.width), dsizendr.width);
        int height = Math.max(Math.max(dsizedef.height, dsizepre.height), dsizendr.height);
        size = new java.awt.Dimension(width, height);
        this.setSize(size);

        // Centers each image: a 30x30 image in 40x30 gets offset (5,0); odd leftovers round down.
        default_offset = new java.awt.Point((width - dsizedef.width)/2, (height - dsizedef.height)/2);
        preview_offset = new java.awt.Point((width - dsizepre.width)/2, (height - dsizepre.height)/2);
        no_drop_offset = new java.awt.Point((width - dsizendr.width)/2, (height - dsizendr.height)/2);
    }
}
