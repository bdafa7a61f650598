/*
 * Shows an ICC tweak as two square previews side by side: an original and an output SliceBox. Each
 * SliceBox paints a grid of image samples and overlays indicator circles, with an offset slider
 * and a zoom slider beside them. setRGBImage hands a sample image to one slice, which takes
 * ownership of it. setSampleCount resizes the cell tables of both slices. Dragging a slider
 * repaints both slices. Releasing the mouse on a slider, or pressing reset, sends a type-4 tweak
 * event to the ICCTWEAKSETConfigPanel, which must be set beforehand through
 * setICCTWEAKSETConfigPanel. When painting, each SliceBox reads this preview's offset, zoom,
 * sample count, double-buffering flag and current ICCTWEAK.
 */
package ss.apps.icctweaker;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ss.apps.startup.SSImages;
import ss.awt.BButton;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.basis.SSConstants;
import ss.data.ICCTWEAK;
import ss.data.SSRGBIMAGE;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;

public class TweakPreview extends BPanel {
/**
 * Highest zoom value; the zoom slider's constructor receives MAX_ZOOM+1 as its maximum argument.
 */
public static final int MAX_ZOOM = 20;
/**
 * One event object is reused for every notification; its type is set just before each send.
 */
private ICCTweakEvent te;
private ICCTWEAKSETConfigPanel iccts_editor;
private BScrollbar offset_slider;
private BScrollbar zoom_slider;
private SliceBox original_slice;
private SliceBox output_slice;
private BButton reset_button;
/**
 * Tweak settings last given to setRGBImage; when null, the slices draw no indicators.
 */
private ICCTWEAK icct;
private boolean editable=true;

private UserKeyListener key_listener=new UserKeyListener();
private UserMouseListener mouse_listener=new UserMouseListener();
private UserActionListener action_listener=new UserActionListener();
private UserAdjustmentListener adjustment_listener=new UserAdjustmentListener();

/**
 * Matches the 51-element scale array each SliceBox starts with.
 */
private final int DEFAULT_SAMPLE_COUNT=51;
/**
 * Samples per side of the grid, kept odd by setSampleCount so sample_count/2 is the exact middle
 * (51 gives 25).
 */
private int sample_count=DEFAULT_SAMPLE_COUNT;
/**
 * Side length in pixels that each SliceBox reports as both its minimum and preferred size.
 */
private final int BOXSIZE=110;
/**
 * Read by SliceBox.paint to choose between the offscreen image and direct drawing.
 */
private boolean double_buffering=true;

public TweakPreview() {
super();
createGUI();
// Created after createGUI; the listeners use it only when events arrive.
te=new ICCTweakEvent(this,0);
}
public void setICCTWEAKSETConfigPanel(ICCTWEAKSETConfigPanel iccts_editor) {
this.iccts_editor=iccts_editor;
}

private final void createGUI() {

setLayout(new PreviewLayout(4));

add(LabelKit.createLabel(12906,true),PreviewLayout.LABEL_ORIGINAL);
add(LabelKit.createLabel(12908,true),PreviewLayout.LABEL_OUTPUT);

Image[] iccTweakerImageSet=SSImages.getICCTweakerImageSet();
reset_button=new BButton();
reset_button.setLookFeelMode(7);
reset_button.setHorizontalAlignment(13);
reset_button.setVerticalAlignment(13);
reset_button.setDefaultImage(iccTweakerImageSet[0]);
reset_button.addActionListener(action_listener);
add(reset_button,PreviewLayout.BUTTON_RESET);

Object comp=null;

original_slice=new SliceBox(this);
// The start angle is used only for the dashed falloff arcs; per the SliceBox constructor's note, 0
// starts at the right and 180 at the left.
original_slice.setFalloffStartAngle(0);
add(original_slice,PreviewLayout.SLICE_ORIGINAL);
output_slice=new SliceBox(this);
output_slice.setFalloffStartAngle(180);
add(output_slice,PreviewLayout.SLICE_OUTPUT);

// getOffset negates this value, so a slider value of 50 reads as an offset of -50.
offset_slider=new BScrollbar(BScrollbar.VERTICAL,50,1,-100,101);
offset_slider.setBlockIncrement(10);
offset_slider.addMouseListener(mouse_listener);
offset_slider.addAdjustmentListener(adjustment_listener);
add(offset_slider,PreviewLayout.OFFSET_SLIDER);

// A minimum of 1 keeps the zoom a usable divisor in SliceBox.paintIndicators and matches the value
// 1 that isNotAdjusted and setRGBImage treat as unzoomed.
zoom_slider=new BScrollbar(BScrollbar.VERTICAL,0,1,1,MAX_ZOOM+1);
zoom_slider.setBlockIncrement(1);
zoom_slider.addMouseListener(mouse_listener);
zoom_slider.addAdjustmentListener(adjustment_listener);
add(zoom_slider,PreviewLayout.ZOOM_SLIDER);
}

/** @deprecated Replaced by PreviewLayout instance in createGUI() */
private final void createGUI_ORG() {
GridBagLayout layout=new GridBagLayout();
double []row_weights={0,1.0};
double [] col_weights={1.0,1.0,0};

layout.rowWeights=row_weights;
layout.columnWeights=col_weights;
setLayout(layout);

GridBagConstraints con=new GridBagConstraints();
con.anchor=GridBagConstraints.WEST;
con.insets=SSConstants.INSETS_NONE;

/* ROW */
int i=0;
con.gridy=0;
con.gridx=i;
Label label=LabelKit.createLabel(12906,true);
con.gridx=i++;
con.fill=GridBagConstraints.NONE;
con.insets=SSConstants.INSETS_BIG_GAP_xxxR;
layout.setConstraints(label,con);
add(label);

label=LabelKit.createLabel(12908,true);
con.gridx=i++;
con.fill=GridBagConstraints.NONE;
con.insets=SSConstants.INSETS_NONE;
layout.setConstraints(label,con);
add(label);

/* ROW */
i=0;
con.gridy=1;
con.gridx=i;
this.original_slice=new SliceBox(this);
con.gridx=i++;
con.fill=GridBagConstraints.BOTH;
con.insets=SSConstants.INSETS_BIG_GAP_xxxR;
layout.setConstraints(original_slice,con);
add(original_slice);

this.output_slice=new SliceBox(this);
con.gridx=i++;
con.fill=GridBagConstraints.BOTH;
con.insets=SSConstants.INSETS_NONE;
layout.setConstraints(output_slice,con);
add(output_slice);

offset_slider=new BScrollbar(BScrollbar.VERTICAL,50,1,-100,101);
offset_slider.addMouseListener(mouse_listener);
offset_slider.addAdjustmentListener(adjustment_listener);
con.insets=SSConstants.INSETS_GAP_xLxx;
con.gridx=i++;
layout.setConstraints(offset_slider,con);
add(offset_slider);
}

/**
 * Each slice disposes its own image and offscreen buffer.
 */
public void dispose() {
te=null;
offset_slider=null;
this.original_slice.dispose();
this.original_slice=null;
this.output_slice.dispose();
this.output_slice=null;
}

/**
 * A null image or null tweak clears both slices, disables editing and puts the sliders back to
 * offset 0 and zoom 1, the state isNotAdjusted reports. Otherwise only the slice named by
 * is_original gets the image, and the other slice keeps its previous one.
 */
public void setRGBImage(ICCTWEAK icct, SSRGBIMAGE ssrgbimage,boolean is_original) {
this.icct=icct;
if (ssrgbimage==null||this.icct==null) {
original_slice.setImage(null);
output_slice.setImage(null);
setEditable(false);
offset_slider.setValue(0);
zoom_slider.setValue(1);
}
else {
setEditable(true);
if (is_original) {
original_slice.setImage(ssrgbimage);
}
else {
output_slice.setImage(ssrgbimage);
}
}
}

/**
 * Touches only the reset button and the offset slider; the zoom slider stays enabled.
 */
private final void setEditable(boolean flag) {
this.editable=flag;
reset_button.setEnabled(editable);
offset_slider.setEnabled(editable);
}

public void refreshSlice(boolean is_original) {
if (is_original) {
original_slice.repaint();
}
else {
output_slice.repaint();
}
}

public int getOffset() {
return -offset_slider.getValue();
}

public int getZoom() {
return zoom_slider.getValue();
}

/**
 * True only at zoom 1 and offset 0, the values setRGBImage restores.
 */
public boolean isNotAdjusted() {
return (zoom_slider.getValue()==1
 &&offset_slider.getValue()==0);
}

/**
 * Even counts are bumped to odd (50 becomes 51), and zero or negative counts fall back to 51. Both
 * slices then reallocate their scale arrays and forget their last size, so the next paint
 * recomputes cell widths.
 */
public void setSampleCount(int count) {
if (count>0) {
if (count%2==0) {
count++;
}
this.sample_count=count;
}
else {
this.sample_count=DEFAULT_SAMPLE_COUNT;
}
original_slice.validateScaleArray(null);
output_slice.validateScaleArray(null);
}

public int getSampleCount() {
return sample_count;
}
public void setDoubleBuffering(boolean flag) {
this.double_buffering=flag;
}
public boolean isDoubleBuffering() {
return double_buffering;
}

/**
 * Turns Tab into an action event carrying the key's source; actionPerformed acts only when that
 * source is the reset button.
 */
private class UserKeyListener implements KeyListener {
public void keyPressed(KeyEvent ke) {
if (ke.getKeyCode()==KeyEvent.VK_TAB) {
ActionEvent ae=new ActionEvent(
 ke.getSource()
,ActionEvent.ACTION_PERFORMED
,null
);
action_listener.actionPerformed(ae);
}
}
public void keyReleased(KeyEvent ke) {
}
public void keyTyped(KeyEvent ke) {
}
}
private class UserMouseListener implements MouseListener {
public void mouseClicked(MouseEvent me) {
}
public void mousePressed(MouseEvent me) {
}
/**
 * The editor is notified once, when the press ends, while drag adjustments only repaint.
 */
public void mouseReleased(MouseEvent me) {
te.setType(4);
iccts_editor.processTweakEvent(te);
}
public void mouseEntered(MouseEvent me) {
}
public void mouseExited(MouseEvent me) {
}
}
private class UserActionListener implements ActionListener {
public void actionPerformed(ActionEvent ae) {
// Reset returns only the offset to 0; the zoom is kept.
if (ae.getSource()==reset_button) {
offset_slider.setValue(0);
te.setType(4);
iccts_editor.processTweakEvent(te);
}
}
}
private class UserAdjustmentListener implements AdjustmentListener {
public void adjustmentValueChanged(AdjustmentEvent ae) {
// Only TRACK adjustments repaint here; unit and block steps reach the editor only through the
// mouse-release notification.
if (ae.getAdjustmentType()==AdjustmentEvent.TRACK) {
original_slice.repaint();
output_slice.repaint();
}
}
}
/**
 * Canvas that draws an image as a grid of coloured cells inside the largest centred square,
 * optionally overlaid with indicator circles. A mouse press toggles those circles.
 */
private static class SliceBox extends Canvas
 implements MouseListener {
private Dimension dim;
private boolean is_disposed;
private Dimension last_dim;
private Image off_img;
private Rectangle ar=new Rectangle();
private Rectangle r=new Rectangle();
private boolean paint_indicators=true;
private boolean array_validated=true;
private double oval_diff_factor=(Math.sqrt(2)-1)/2;
/* Length of arc falloff segment */
private double FALLOFF_SEGMENT_LENGTH=10;
private double scale_offset;
private double scale_falloff;
private double y,x_outer,x_falloff,
 r_outer,r_falloff,double_size;
/**
 * Added before truncating to int so pixel offsets round to the nearest pixel.
 */
private double rounder_xy=0.5;
private double rounder_wh=0.;
private int pixel_size=0;
private int pixel_offset=0;
private Rectangle outer_rect=new Rectangle();
private Rectangle falloff_rect=new Rectangle();
private boolean have_falloff;
/**
 * Width in pixels of each sample cell, used for both rows and columns; after validation, its
 * entries sum to the square's width.
 */
private int [] scale_a=new int[51];
/**
 * Square size for which scale_a was last computed; a zero size forces recomputation.
 */
private Rectangle last_sqr=new Rectangle();
/**
 * Reused RGB buffer filled by image.getSample.
 */
private short [] sample=new short[3];
private SSRGBIMAGE image;
/**
 * Indicators are drawn only while both this and paint_indicators are true.
 */
boolean show_indicators=true;
private int falloff_start_angle=-90;
private String label=null;
private final TweakPreview preview;

public Dimension getMinimumSize() {
return new Dimension(preview.BOXSIZE,preview.BOXSIZE);
}
public Dimension getPreferredSize() {
return getMinimumSize();
}
public void dispose() {
is_disposed=true;
dim=null;
if (image!=null) {
image.dispose();
}
if (off_img!=null) {
off_img.flush();
off_img=null;
}
}
public void mouseReleased(MouseEvent me) {
}
public void mouseClicked(MouseEvent me) {
}
public void mousePressed(MouseEvent me) {
paint_indicators=!paint_indicators;
repaint();
}
public void mouseEntered(MouseEvent me) {
}
public void mouseExited(MouseEvent me) {
}

/**
 * The offscreen image is recreated only when the size differs from the last call. Each call
 * returns a fresh Graphics, which paint disposes.
 */
private final Graphics prepareOffScreen(Dimension dim) {
boolean dimension_has_changed=false;
boolean image_has_changed=false;
if (last_dim==null) {
last_dim=dim;
dimension_has_changed=true;
}
else {
dimension_has_changed=!last_dim.equals(dim);
}
last_dim=dim;
if (off_img==null) {
off_img=createImage(dim.width,dim.height);
}
else if (dimension_has_changed) {
/* Size has changed.
 * Dispose of the Image
 */
off_img.flush();
off_img=null;
off_img=createImage(dim.width,dim.height);
}
return off_img.getGraphics();
}
/**
 * Skips AWT's default background clear; paint clears only when the cell layout changes.
 */
public void update(Graphics g) {
paint(g);
}
/**
 * Drawing area ar is the largest centred square inset by 1 pixel. For a 200x110 canvas,
 * ar.x=(200-110)/2+1=46, ar.y=1 and the side is 108.
 */
public synchronized void paint(Graphics pg) {
if (is_disposed) {
return;
}
dim=getSize();
if (dim.width>dim.height) {
ar.x=(dim.width-dim.height)/2+1;
ar.y=1;
ar.width=dim.height-2;
ar.height=dim.height-2;
}
else {
ar.x=1;
ar.y=(dim.height-dim.width)/2+1;
ar.width=dim.width-2;
ar.height=dim.width-2;
}
// The assignment is deliberate: the whole canvas is cleared only when the cell widths changed,
// since otherwise the new cells cover the old ones exactly.
if (array_validated=validateScaleArray(ar)) {
pg.clearRect(0,0,dim.width,dim.height);
}
Graphics g=preview.double_buffering?prepareOffScreen(dim):pg;
g.setColor(getBackground());
g.draw3DRect(0,0,dim.width-1,dim.height-1,false);
paintSquares(g);
if (paint_indicators
 &&this.show_indicators) {
paintIndicators(g);
}
if (preview.double_buffering) {
// The Graphics from prepareOffScreen is disposed only after the buffer is copied.
pg.drawImage(off_img,0,0,this);
g.dispose();
}
}
/**
 * Draws the middle-sample dot, then the outer circle cut by the offset, then a dashed falloff
 * circle when icct.falloff is above 0. scale_offset is |offset| divided by the slider maximum
 * minus one (101-1=100), so offset -50 gives 0.5. With a side of 108, r_outer is 54 and x_outer is
 * 54*sqrt(0.75)=46.77, so pixel_offset=(int)(54-46.77+0.5)=7.
 */
private final void paintIndicators_FALLOFF(Graphics pg) {
Graphics g=pg;
if (preview.icct==null) {
return;
}
scale_offset=Math.abs((((double)preview.getOffset()))/(preview.offset_slider.getMaximum()-1));
scale_falloff=(100.-preview.icct.falloff)*0.01;
have_falloff=preview.icct.falloff>0;
int half=preview.sample_count/2;
int middle_indicator_size=(ar.width%2==0)?8:9;
int middle_offset=(int) (((ar.width-middle_indicator_size)/2.)+0.5);
g.setColor(getSample(half,half));
g.fillOval(
 ar.x+middle_offset
,ar.y+middle_offset
,middle_indicator_size
,middle_indicator_size
);
g.setColor(Color.black);
g.drawOval(
 ar.x+middle_offset
,ar.y+middle_offset
,middle_indicator_size
,middle_indicator_size
);
g.setColor(Color.white);
g.drawOval(
 ar.x+middle_offset-1
,ar.y+middle_offset-1
,middle_indicator_size+2
,middle_indicator_size+2
);

g.setColor(Color.red);
if (preview.getOffset()==0) {
outer_rect.x=ar.x;
outer_rect.y=ar.y;
outer_rect.width=ar.width-1;
outer_rect.height=ar.height-1;
if (have_falloff) {
double_size=(ar.width*scale_falloff);
pixel_offset=(int)((ar.width-double_size)*0.5+rounder_xy);
falloff_rect.x=ar.x+pixel_offset;
falloff_rect.y=ar.y+pixel_offset;
falloff_rect.width=(int)(double_size+rounder_wh);
falloff_rect.height=falloff_rect.width;
}/* Have falloff */
}/* Zero offset */
else {
/* Nonzero offset */
r_outer=(ar.width*0.5);
y=(scale_offset*r_outer);
x_outer=(r_outer*Math.sqrt(
 1.0-(scale_offset*scale_offset)
));
pixel_offset=(int) (ar.width*0.5-x_outer+rounder_xy);
outer_rect.x=ar.x+pixel_offset;
outer_rect.y=ar.y+pixel_offset;
outer_rect.width=ar.width-pixel_offset-pixel_offset-1;
outer_rect.height=outer_rect.width;
if (have_falloff) {
r_falloff=scale_falloff*r_outer;
// The falloff circle exists at this offset only while y is below its radius; otherwise no falloff
// is drawn.
if (y<r_falloff) {
x_falloff=(Math.sqrt(
 (r_falloff*r_falloff)-(y*y)
));
pixel_offset=(int) (ar.width*0.5-x_falloff+rounder_xy);
falloff_rect.x=ar.x+pixel_offset;
falloff_rect.y=ar.y+pixel_offset;
falloff_rect.width=ar.width-pixel_offset-pixel_offset-1;
falloff_rect.height=falloff_rect.width;
}/* Intersection */
else {
have_falloff=false;
}
}/* Have_falloff */
}/* Nonzero offset */
g.setColor(Color.black);
g.drawOval(
 outer_rect.x
,outer_rect.y
,outer_rect.width
,outer_rect.height
);
g.setColor(Color.white);
g.drawOval(
 outer_rect.x+1
,outer_rect.y+1
,outer_rect.width-2
,outer_rect.height-2
);

if (have_falloff) {
// The number of dashes is the circumference divided by the segment length, at least 4, and made
// even so white arcs alternate with black gaps. For a width of 60: pi*60/10+0.5 gives 19, which
// becomes 20; each dash spans 18 degrees, and 10 white arcs are drawn.
int dot_count=(int) (Math.PI*((double)falloff_rect.width)/FALLOFF_SEGMENT_LENGTH+0.5);
if (dot_count<4) {
dot_count=4;
}
if (dot_count%2==1) {
dot_count++;
}
double dot_angle=(360.)/(double)dot_count;
g.setColor(Color.black);
g.drawOval(
 falloff_rect.x
,falloff_rect.y
,falloff_rect.width
,falloff_rect.height
);
g.setColor(Color.white);
for (int i=0;i<dot_count;i+=2) {
g.drawArc(
 falloff_rect.x
,falloff_rect.y
,falloff_rect.width
,falloff_rect.height
,(int) (dot_angle*i+0.5)+falloff_start_angle
,(int) (dot_angle+0.5)
);
}
}
}
/**
 * Draws the middle-sample dot, then one circle whose radius is the half-side divided by the zoom
 * and shrunk by the offset. For a side of 108, zoom 2 and offset -50: r_outer=27, x_outer=23.38,
 * pixel_offset=(int)(54-23.38+0.5)=31, width=108-62-1=45.
 */
private final void paintIndicators(Graphics pg) {
Graphics g=pg;
if (preview.icct==null) {
return;
}
scale_offset=Math.abs((((double)preview.getOffset()))/(preview.offset_slider.getMaximum()-1));
int half=preview.sample_count/2;
// An even side takes an 8-pixel dot so that centring is exact: (108-8)/2=50.
int middle_indicator_size=(ar.width%2==0)?8:9;
int middle_offset=(int) (((ar.width-middle_indicator_size)/2.));
g.setColor(getSample(half,half));
g.fillOval(
 ar.x+middle_offset
,ar.y+middle_offset
,middle_indicator_size
,middle_indicator_size
);
g.setColor(Color.black);
g.drawOval(
 ar.x+middle_offset
,ar.y+middle_offset
,middle_indicator_size-1
,middle_indicator_size-1
);
g.setColor(Color.white);
g.drawOval(
 ar.x+middle_offset-1
,ar.y+middle_offset-1
,middle_indicator_size+1
,middle_indicator_size+1
);
g.setColor(Color.red);
/* TODO: Simplify calculation */
r_outer=(ar.width/2.)*(1./preview.zoom_slider.getValue());
y=(scale_offset*r_outer);
x_outer=(r_outer*Math.sqrt(
 1.0-(scale_offset*scale_offset)
));
pixel_offset=(int) (ar.width*0.5-x_outer+rounder_xy);
outer_rect.x=ar.x+pixel_offset;
outer_rect.y=ar.y+pixel_offset;
outer_rect.width=ar.width-pixel_offset-pixel_offset-1;
outer_rect.height=outer_rect.width;
g.setColor(Color.black);
g.drawOval(
 outer_rect.x
,outer_rect.y
,outer_rect.width
,outer_rect.height
);
g.setColor(Color.white);
g.drawOval(
 outer_rect.x+1
,outer_rect.y+1
,outer_rect.width-2
,outer_rect.height-2
);
}

/**
 * The baseline sits one font ascent below the square's top-left, so the text starts inside it.
 */
private final void paintLabel(Graphics pg) {
if (label!=null) {
pg.setColor(Color.black);
pg.setFont(SSConstants.smallFont);
pg.drawString(label,ar.x+2,ar.y+2+pg.getFontMetrics().getAscent());
}
}

/**
 * Reads image.image row by row, three values (R, G, B) per pixel, sizing cells from scale_a. The
 * image's width and height must not exceed scale_a's length.
 */
private final void paintSquares(final Graphics pg) {
Graphics g=pg;
if (image!=null) {
int i=0;
r.x=ar.x;
r.y=ar.y;
r.width=0;
r.height=0;
for (int y=0;y<image.height;y++) {
r.x=ar.x;
r.height=scale_a[y];
for (int x=0;x<image.width;x++) {
r.width=scale_a[x];
g.setColor(ImageProcessor.COLOR_CACHE.get(
 image.image[i++]/* R */
,image.image[i++]/* G */
,image.image[i++]/* B */
));
g.fillRect(r.x,r.y,r.width,r.height);
r.x+=scale_a[x];
}
r.y+=scale_a[y];
}
}
else {
pg.clearRect(ar.x,ar.y,ar.width,ar.height);
}
}

/** returns true if scale array changed and need repaint */
private final boolean validateScaleArray(Rectangle new_sqr) {
boolean do_paint=false;
if (new_sqr==null) {
scale_a=null;
scale_a=new int[preview.sample_count];
last_sqr.x=0;
last_sqr.y=0;
last_sqr.width=0;
last_sqr.height=0;
scale_a=null;
scale_a=new int[preview.sample_count];
return do_paint;
}
if ((new_sqr.width!=last_sqr.width)
 ||(new_sqr.height!=last_sqr.height)) {
do_paint=true;
last_sqr.width=new_sqr.width;
last_sqr.height=new_sqr.height;
double r=((double)preview.sample_count)/((double)new_sqr.width);
for (int i=0;i<preview.sample_count;i++) {
scale_a[i]=0;
}
for (int i=0;i<new_sqr.width;i++) {
scale_a[(int)(r*i)]++;
}
}
return do_paint;
}
/**
 * Falls back to the background colour when there is no image or image.getSample returns false for
 * these coordinates.
 */
private final Color getSample(int mid_x,int mid_y) {
Color color=null;
if (image!=null) {
if (image.getSample(mid_x,mid_y,sample)) {
color=ImageProcessor.COLOR_CACHE.get(sample[0],sample[1],sample[2]);
}
else {
color=getBackground();
}
}
else {
color=getBackground();
}
return color;
}
private final Color getMiddleSample() {
int mid=preview.sample_count/2;
return getSample(mid,mid);
}

public synchronized void setImage(SSRGBIMAGE image) {
// The slice owns its image. The previous one is disposed on replacement and the current one in
// dispose(), so callers must not use an image after handing it over. Both this and paint hold the
// slice's lock, so a repaint never meets an image disposed under it.
if (this.image!=null) {
this.image.dispose();
this.image=null;
}
this.image=image;
this.repaint();
}
public void setIndicatorsVisible(boolean flag) {
this.show_indicators=flag;
}
public void setFalloffStartAngle(int falloff_start_angle) {
this.falloff_start_angle=falloff_start_angle;
}
public void setLabel(String label) {
this.label=label!=null?label.trim():null;
}
public String getLabel() {
return this.label;
}
/**
 * Registers itself as its own mouse listener so a press toggles the indicators.
 */
public SliceBox(TweakPreview preview) {
super();
this.preview=preview;
is_disposed=false;
off_img=null;
ar=new Rectangle();
r=new Rectangle();
paint_indicators=true;
array_validated=true;
oval_diff_factor=(Math.sqrt(2)-1)/2;
FALLOFF_SEGMENT_LENGTH=10;
rounder_xy=0.5;
rounder_wh=0.;
pixel_size=0;
pixel_offset=0;
outer_rect=new Rectangle();
falloff_rect=new Rectangle();
scale_a=new int[51];
last_sqr=new Rectangle();
sample=new short[3];
show_indicators=true;
falloff_start_angle=-90;/* 90 gtop,0 gright,180 gleft,270 gbottom */
label=null;
addMouseListener(this);
}
}
}
