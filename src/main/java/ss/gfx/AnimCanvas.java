package ss.gfx;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import ss.util.ObjectShredder;

/**
 * The <code>AnimCanvas</code> class provides an object that displays
 * a short animated sequence encoded as a series (array) of images.
 * Looping is supported in the style of the GIF animation format.
 * This class makes no claims about performance and makes only a
 * weak attempt to reduce flicker. Experimentation will be your
 * shortest path to success.
 *
 */

public class AnimCanvas extends Canvas implements Runnable {

private MediaTracker mtracker = null;
/**
 * run() loops only while the current thread is this one, so setting it to null ends the animation
 * after the current pass of the loop.
 */
private volatile Thread fred = null;
private Toolkit tkit = Toolkit.getDefaultToolkit();
private volatile int currentFrameNum = 0;
/**
 * Guards the frame reset in stop() against the frame advance in run().
 */
private final Object frameLock = new Object();
/**
 * 100 ms between frames, which is 10 frames per second until fps is set.
 */
private int delay_ms = 100;
private Image[] images = null;
private ImageProcessor IPU = new ImageProcessor();
private int img_width = 0;
private int img_height = 0;
private int num_of_frames = 0;
private Graphics buf_graphics = null;
private Image buf_image = null;
/**
 * The bevel drawn around the animation: 16 for raised,
 * 17 for lowered, any other value for none.
 */
private int bevel_type = 0;

private boolean keep_looping = false;
private int pause_time_ms = 0;
/**
 * Total padding: 2 pixels on each side around the centred frame.
 */
private int INSET = 4;
private volatile boolean exit = false;
private boolean images_provided = false;
/**
 * Passes still to play; zero or below means loop without limit. Only play(int) sets it, so the
 * other play overloads keep the last value.
 */
private int num_of_loops = -1;

/**
 * Flushes all of the frame animation images and the offscreen
 * buffer so they can be garbage collected.
 */
public void finalize() throws Throwable {
for(int i = 0; i < images.length; i++) {
	images[i].flush();
	if(mtracker != null) {
		mtracker.removeImage(images[i]);
	} 
} 
if(buf_graphics != null) {
	buf_graphics.dispose();
	buf_graphics = null;
}
if(buf_image != null) {
	buf_image.flush();
	buf_image = null;
} 
ObjectShredder.shred(this);	
super.finalize();
} 
/**
 * Set the milli-second pause time for a new loop to start.
 *
 */
public void setLoopPauseTimeMs(int pause_time_ms)
{this.pause_time_ms = pause_time_ms;
} 
public int GetLoopPauseTimeMs() {
return pause_time_ms;
} 
/**
 * Turn on loopback.
 *
 */
public void setLoopMode(boolean mode) {
	this.keep_looping = mode;
} 
/**
 * Integer division: 30 fps gives 33 ms and 3 fps gives 333 ms. Any fps above 1000 gives 0 ms. Zero
 * or negative fps keeps the previous delay.
 */
public void setFramesPerSecond(int fps) {
	if(fps <= 0) return;
	delay_ms = 1000 / fps;
} 
/**
 * Example: play(3) decrements the count at the end of each pass and stops after the third. A
 * thread starts only if none is running; otherwise this call just changes the flags of the running
 * loop.
 */
public void play(int loops)
{
	keep_looping = true;
	exit = false;
	num_of_loops = loops;
	if(fred == null) {
		fred = new Thread(this);
		fred.setPriority(Thread.MIN_PRIORITY);
		
		fred.start();

}   } 
/**
 * Turn on single play.
 *
 */
public void play() {
	keep_looping = false;
	exit = false;
	if(fred == null) {
		fred = new Thread(this);
		fred.setPriority(Thread.MIN_PRIORITY);
		
		fred.start();

}   }
/**
 * Invoke animation with repeat mode.
 *
 */
public void play(boolean keep_looping) {
	this.keep_looping = keep_looping;
	exit = false;
	if(fred == null) {
		fred = new Thread(this);
		fred.setPriority(Thread.MIN_PRIORITY);
		
		fred.start();

}   }
/**
 * Invoke animation with repeat mode and pause time specified in
 * the milli-second parameter.
 *
 */
public void play(boolean keep_looping, int pause_time_ms) {
	this.keep_looping = keep_looping;
	this.pause_time_ms = pause_time_ms;
	exit = false;
	if(fred == null) {
		fred = new Thread(this);
		fred.setPriority(Thread.MIN_PRIORITY);
		
		fred.start();

}   }
/**
 * Stop a running animation and force it to re-synch at the first
 * frame in the animation sequence. The animation thread ends and
 * the offscreen buffer is released.
 *
 */
public void stop() {
	synchronized(frameLock) {
		currentFrameNum = 0;
		exit = true;
		fred = null;
	}
	repaint();
	if(buf_graphics != null) {
		buf_graphics.dispose();
		buf_graphics = null;
	}
	if(buf_image != null) {
		buf_image.flush();
		buf_image = null;
	}
	}
/**
 * Animation thread body.
 *
 */
public void run() {
// Images loaded from files must finish loading before the first frame. An interrupted wait is
// ignored, and the frames play as far as they have loaded.
if(!images_provided) {
	try {
		mtracker.waitForAll();
	} catch (InterruptedException e) { }
	for(int i = 0; i < images.length; i++)
		mtracker.removeImage(images[i]);
	} 
	while(Thread.currentThread() == fred) {
		repaint();
		if(exit) break;
		
		// Last frame reached. stop() here resets the frame to 0 and ends the loop, but the pause
		// and sleep below still run once.
		if(currentFrameNum == (num_of_frames-1))
		{
			if(keep_looping) {
				if(num_of_loops > 0) {
					num_of_loops--;
					if(num_of_loops <= 0)
						stop();
				} 
				if(pause_time_ms > 0) {
				try {
					Thread.sleep(pause_time_ms);
				} catch (InterruptedException e) { break; }
				}
				currentFrameNum = 0;
			} 
			else stop();
		} else { synchronized(frameLock) { if(Thread.currentThread() == fred) currentFrameNum++; } }
		// This sleep also paces the wrap from the last frame back to frame 0, after any loop
		// pause.
		try {
			Thread.sleep(delay_ms);
		} catch (InterruptedException e) { break; }
} }
/**
 * Paint directly without clearing the background first to
 * reduce flicker.
 */
public void update(Graphics g) {
	paint(g);
	} 

/**
 * During creation or exposure, repaint is called.
 * NullPointerException and IllegalStateException are swallowed.
 *
 * @see    java.awt.Canvas#paint
 */
public void paint(Graphics g) 
{
if(g == null) return;
try {
Dimension d = getSize();
int w = d.width;
int h = d.height;
// Centres the frame: a 104-pixel-wide canvas with a 100-pixel image gives dx = 2.
int dx = (w - img_width) / 2;
int dy = (h - img_height) / 2;

// The buffer is made lazily. createImage returns null while the canvas is not displayable, and the
// NullPointerException that follows is swallowed below.
if(buf_graphics == null) {
	buf_image = this.createImage(img_width, img_height);
	buf_graphics = buf_image.getGraphics();

}
// Images handed in by the caller need no loading check.
if(images_provided) {
	buf_graphics.clearRect(0,0,img_width,img_height);
	buf_graphics.drawImage(images[currentFrameNum],0,0,this);
	g.drawImage(buf_image,dx,dy,this);
	// The bevel is drawn over the canvas edge, not around the image.
	if(bevel_type == 17) {
		g.setColor(getBackground());
		g.draw3DRect(0,0,w-1,h-1,false);
	} else 
	if(bevel_type == 16) {
		g.setColor(getBackground());
		g.draw3DRect(0,0,w-1,h-1,true);
} } else {
	// Frames are drawn only once every image has loaded. Removing them from the tracker again on
	// later paints has no further effect.
	if(mtracker.checkAll()) {
		for(int i = 0; i < images.length; i++)
			mtracker.removeImage(images[i]);
		buf_graphics.clearRect(0,0,img_width,img_height);
		buf_graphics.drawImage(images[currentFrameNum],0,0,this);
		g.drawImage(buf_image,dx,dy,this);
		if(bevel_type == 17) {
			g.setColor(getBackground());
			g.draw3DRect(0,0,w-1,h-1,false);
		} else 
		if(bevel_type == 16) {
			g.setColor(getBackground());
			g.draw3DRect(0,0,w-1,h-1,true);
		}
		return;
	} else {
		// Still loading: draw a placeholder block.
		g.clearRect(0,0,w,h);
		// The placeholder takes the frame's size and position, so the layout does not shift once
		// loading ends.
		g.setColor(getBackground().darker());
		if(bevel_type == 17) {
			g.fill3DRect(dx, dy, img_width, img_height, false);
		} else 
		if(bevel_type == 16) {
			g.fill3DRect(dx, dy, img_width, img_height, true);
		} else {
			g.fillRect(dx, dy, img_width, img_height);
} } } } 
catch (NullPointerException e) { }
catch (IllegalStateException e) { }
} 


/**
 * Example: 32x32 frames give 36x36.
 */
public Dimension getMinimumSize() {
	return new Dimension((img_width+INSET),(img_height+INSET));
	} 
public Dimension getPreferredSize() {
	return new Dimension((img_width+INSET),(img_height+INSET));
	} 

/**
 * images must be non-null; its length fixes the frame count. fps of zero or below keeps the 100 ms
 * default.
 */
private final void constructor(Image[] images, 
						     int fps, 
						     int image_width, 
						     int image_height, 
						     int bevel_type,
						     boolean keep_looping) {
this.keep_looping = keep_looping;
this.bevel_type = bevel_type;
this.num_of_frames = images.length;
this.images = images;
this.img_width = image_width;
this.img_height = image_height;
if(fps > 0) {
	delay_ms = 1000 / fps; }
setSize(img_width + INSET, img_height + INSET);
} 
/**
 * Constructs an AnimCanvas object given an array of Images. Since
 * the client is already providing the Images, there is no MediaTracker
 * monitoring their loading.
 *
 * @param   images at count of Image where the first frame of the animation
 *          is at position Image[0].
 * @param   fps the number of frames to attempt per second.
 * @param   width the width of the individual animation Image.
 * @param   height the height of the individual animation Image.
 * @param   bevel 16 for raised, 17 for lowered, anything else for none
 * @param   keep_looping Set to true to loop forever.
 */
public AnimCanvas(Image[] images, int fps, int width, int height, int bevel, boolean keep_looping) {
	
	// Must be set before painting starts, because it decides whether paint() waits on the
	// MediaTracker.
	images_provided = true;
	constructor(images, fps, width, height, bevel, keep_looping);

}
/**
 * Constructs an AnimCanvas object given an array of image file names.
 * The images are loaded through a MediaTracker before the animation
 * starts.
 *
 * @param   file_names the image files where the first frame of the animation
 *          is at position file_names[0].
 * @param   fps the number of frames to attempt per second.
 * @param   width the width of the individual animation Image.
 * @param   height the height of the individual animation Image.
 * @param   bevel_type 16 for raised, 17 for lowered, anything else for none
 * @param   keep_looping Set to true to loop forever.
 */
public AnimCanvas(String[] file_names, int fps, int width, int height, int bevel_type, boolean keep_looping) {
	// Each frame is tracked under its own index as the ID; run() waits for all of them before
	// playing.
	mtracker = new MediaTracker(this);
	if(file_names != null) {
		this.num_of_frames = file_names.length;
		images = new Image[num_of_frames];
		for(int i = 0; i < num_of_frames; i++) {
			images[i] = tkit.getImage(file_names[i]);
			mtracker.addImage(images[i],i);
		} 
	} 
	constructor(images, fps, width, height, bevel_type, keep_looping);
}
}
