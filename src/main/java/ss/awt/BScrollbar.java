package ss.awt;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

/** Swing-like scrollbar in AWT
 * A Class representing a scrollbar.
 */
public class BScrollbar extends Canvas implements Adjustable, MouseListener, MouseMotionListener, KeyListener, FocusListener {

	/**
	 * Values for state. Paint picks its clip region from the current one, and mouse release sets
	 * it back to NOTHING.
	 */
	private final int NOTHING = 0;		// for buttons
	private final int UNIT_UP = 1;
	private final int UNIT_DOWN = 2;
	private final int BLOCK_UP = 3;
	private final int BLOCK_DOWN = 4;
	private final int TRACKING = 5;
	/**
	 * Smallest bar length in pixels. Paint also draws nothing when the breadth or the length is
	 * below this.
	 */
	private final int MIN_BAR_HEIGHT = 8;
	
	private int orientation = VERTICAL;		// VERTICAL runs along the height, HORIZONTAL along the width
	
    private int unit_increment = 1; 		//The amount to increase/decrease the scrollbar's value
	private int maximum = 1;				//The maximum value of the scrollbar
	private int minimum = 0;				//The mimimum value of the scrollbar
	private int block_increment = 10; 	//The amount to increase/decrease the scrollbar's value
	private int value = 0;				//The value of the scrollbar
	private int visible = 1;				//The visible amount of the scrollbar
	
	private int arrow_height;				//The height of the scroller's arrow button
	private boolean top_up = true;			//if the top arrow is displayed unselected
	private boolean bottom_up = true;		//if the bottom arrow is displayed unselected
	private boolean bar_up = true;			//if the bar is displayed unselected
	private int bar_y = 0;					//The y of the bar
	private int bar_height = 0;				//The height of the bar
	
	private int lastx = 0;					//last mouse pointer position (horizontal)
	private int lasty = 0;					//last mouse pointer position (vertical)
	private int state = 0;					//the state (clicked buttons) of the scrollbar
	private int track_y_delta = 0;			//lastly offset of tracker
	private int old_bar_y = 0;				//old position of bar on tracking
	 								
	private boolean dispatching = false;	// prevent slippery tracking

	private Graphics graphics = null;		//used for faster paint
	
	private Vector adjustmentListeners = new Vector(); //The listener

	////////////////////////////////// Variables for slider-scrollbar ///////////////////////////////////////
	private boolean is_slider = false;
	private boolean has_focus = false;								 
	
	/**
	 * Adds a listener to receive value events when the value of the scrollbar changes.
	 * @param   l     the listener to receive events.
	 */
	public void addAdjustmentListener(AdjustmentListener l) {
		// Duplicates are ignored, so each listener gets each event once.
		if (!adjustmentListeners.contains(l))
			adjustmentListeners.addElement(l);
	}

	/**
	 * Removes a listener for value events.
	 * @param   l     the listener being removed.
	 */
	public void removeAdjustmentListener(AdjustmentListener l) {
		adjustmentListeners.removeElement(l);
	}

	/**
	 * Gets the unit value increment for the scrollbar.
	 * @return    the unit increment of the scrollbar.
	 */
	public int getUnitIncrement() {
		return unit_increment;
	}
	
	/**
	 * Gets the maximum value of the scrollbar.
	 * @return    the maximum value of the scrollbar.
	 */
	public int getMaximum() {
		return maximum;
        }

	/**
	 * Gets the minimum value of the scrollbar.
	 * @return    the minimum value of the scrollbar.
	 */
	public int getMinimum() {
		return minimum;
	}

	/**
	 * Sets the maximum value of the scrollbar.
	 * @param   m     The maximum value of the scrollbar.
	 */
	public void setMaximum(int m) {
		// Value is not re-clamped and nothing is repainted. Only setValues keeps value, minimum
		// and maximum consistent together.
		maximum = m;
	}

	/**
	 * Sets the minimum value of the scrollbar.
	 * @param   m     The minimum value of the scrollbar.
	 */
	public void setMinimum(int m) {
		minimum = m;
	}
	
	/**
	 * Gets the orientation of the scrollbar.
	 * @return    the orientation of the scrollbar
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Gets the block value increment for the scrollbar.
	 * @return    the block increment of the scrollbar.
	 */
	public int getBlockIncrement() {
		return block_increment;
	}

	/**
	 * Gets the value of the scrollbar.
	 * @return    the value of the scrollbar.
	 */
	public int getValue() {
			return value;
	}
		
	/**
	 * Gets the visible amount.
	 * @return   the amount visible.
	 */
	public int getVisibleAmount() {

			return visible;
	}

	/**
	 * Set the visible amount.
	 * @param   visi   the amount visible.
	 */
	public void setVisibleAmount(int visi) {

			visible = visi;
	}
	
	
	/**
	 * Sets the unit value increment for the scrollbar.
	 * @param    v the amount by which to adjust the scrollbar value.
	 */
	public void setUnitIncrement(int v) {
		// Negative steps become 0. With 0, a unit step still sends an event although the value
		// does not move.
		if (v < 0) {
			v = 0;
		}
		unit_increment = v;
	}

	/**
	 * Sets the block value increment for the scrollbar.
	 * @param    v the amount by which to adjust the scrollbar value.
	 */
	public void setBlockIncrement(int v) {
        if (v < 0) {
			block_increment = 0;
        } else {
		    block_increment = v;
        }
	}

	/**
	 * Sets the value of the slider.
	 * @param    v the value.
	 */
	public void setValue(int v) {
		// Clamps to minimum..maximum. Mouse and key scrolling stop at maximum - visible instead,
		// so a value set here can lie past where those can reach.
		if (v < minimum) {
			v = minimum;
		}
		if (v > maximum) {
			v = maximum;
		}
		value = v;
		repaint();
	}

	/**
	 * Sets the values of minimum, maximum, visible and value
	 * @param    value the value.
	 * @param    visible the visible amount.
	 * @param    minimum the minimum value.
	 * @param    maximum the maximum value.
	 */
	public void setValues(int value, int visible, int minimum, int maximum) {
		 // Normalises in order: visible not below 0, maximum not below minimum, then value into
		 // minimum..maximum. Example: setValues(50, -3, 10, 5) gives visible 0, minimum 10,
		 // maximum 10, value 10.
		 if(visible < 0) {
		        visible = 0;
                }
		
		 this.visible = visible;
         
         if(maximum < minimum) {
             maximum = minimum;
         }
         
		 this.minimum = minimum;
		 this.maximum = maximum;
		 
		 if(value < this.minimum) value = this.minimum;
		 if(value > this.maximum) value = this.maximum;
		 
		 this.value = value;
		 repaint();
	}

	/**
	 * Is the bar's value at or below zero?
	 */
	public boolean isHome() {
		if(value <= 0) return true;
		return false;
	}
		
	/**
	 * Is the bar's value at end?
	 */
	public boolean isEnd() {
		// With maximum 100 and visible 10, any value from 90 up counts as the end.
		if(value >= (maximum - visible)) return true;
		return false;
	}

    /** avoid flicker, overridden in Canvas */
    public void update(Graphics g) {
        // Skips Canvas's background clear. Paint covers the channel, arrows and bar itself.
        paint(g);
    }
	
	/**
	 * Paints this scrollbar.
	 * @param  g the graphics to paint on.
	 */
	public void paint(Graphics g) {
		int x=0, y=0;
		int breadth, height;
		
		// Everything below works along the bar: height is the length along it and breadth the size
		// across it. For HORIZONTAL the width and height are swapped.
		Dimension dim = getSize();		//for speed, do the orient before anything
		if (orientation == VERTICAL) {
			breadth = dim.width;
			height = dim.height;
		} else {
			breadth = dim.height;
			height = dim.width;
		}
								
		Color bg = getBackground();
		// Returns before the context is cached, so a component this small never gets a cached
		// context.
		if (breadth < MIN_BAR_HEIGHT || height < MIN_BAR_HEIGHT) {	// avoid big trouble
            return;
        }
		
		// A copy of the paint context is kept so key and mouse handlers can redraw at once through
		// paint(graphics). A context from a different call replaces it, and the old copy is
		// disposed.
		if (graphics != g && graphics != null) {
			graphics.dispose();
			graphics = null;
		}
		if (graphics == null && g != null) {
			graphics = g.create();
			graphics.setClip(0,0,breadth,height);
		}
		
		// Example: length 25 gives arrows of 10. Any length below 20 gives arrows under 8, and
		// nothing is drawn.
		arrow_height = 15;						// make the arrow 15 high...
		if (height < 30) {							// ...unless the channel's really small,..
			arrow_height = 2 * height / 5;		// ...then 2/5ths the size...
			if (arrow_height < 8) return;		// ...too small to be drawn
		}

		// Bar offset and length scale with the range d. Example: length 100, arrows 15, channel
		// 70, range 0..100, visible 10, value 50 gives bar_y 15 + 35 = 50 and bar length 7, which
		// is raised to 8 below.
		int d = maximum - minimum;
		int channel_height = height - 2 * arrow_height;
		// When the whole range fits in the visible amount, the bar fills the channel.
		if (d <= visible) {
			bar_y = arrow_height;
			bar_height = channel_height;
		} else {
		    // At minimum the offset is 0; the clamp below then moves it to just after the top
		    // arrow.
		    if (value == minimum) {
                bar_y = 0;
            } else {
                bar_y = arrow_height + (int) (((float) (value-minimum)/d) * channel_height);
            }
    		if (visible == 0) {
                bar_height = 0;
            } else {
    			bar_height = (int) (((float) visible/d) * channel_height);
            }
        }
		if (bar_height < MIN_BAR_HEIGHT) bar_height = MIN_BAR_HEIGHT;							// bar can't be *too* small
		// Keeps the bar inside the channel. The lower clamp runs last, so a bar longer than the
		// channel still starts just after the top arrow.
		if (bar_y > height - arrow_height - bar_height) bar_y = height - arrow_height - bar_height;	// just on the safe side, no?
		if (bar_y < arrow_height) bar_y = arrow_height;
		
		switch (state) {					// ensure the graphics do not paint outside their bounds
		case UNIT_UP:
			if (orientation == VERTICAL) {
				g.setClip(0,0,breadth,height - arrow_height);
            } else {
				g.setClip(0,0,height-arrow_height,breadth);
            }
			break;
		case UNIT_DOWN:
			if (orientation == VERTICAL) {
				g.setClip(0,arrow_height,breadth,height-arrow_height);
            } else {
				g.setClip(arrow_height,0,height-arrow_height,breadth);
            }
			break;
		case BLOCK_UP:
		case BLOCK_DOWN:
			if (orientation == VERTICAL) {
				g.setClip(0,0,breadth,height);
            } else {
				g.setClip(0,0,height,breadth);
            }
			break;
		case TRACKING:
			if (orientation == VERTICAL) {
				g.setClip(0,arrow_height,breadth,height-2*arrow_height);
            } else {
				g.setClip(arrow_height,0,height-2*arrow_height,breadth);
            }
			break;
		case NOTHING:
		default:
			if (orientation == VERTICAL) {
				g.setClip(0,0,breadth,height);
            } else {
				g.setClip(0,0,height,breadth);
            }
			break;
		}

		g.setColor(bg);		// clears the channel
        
		// Clears only the channel parts above and below the bar; the bar is drawn over its own
		// area afterwards.
		if (bar_y > arrow_height) {
			if (orientation == VERTICAL) {
				g.fill3DRect(0, arrow_height,
                                    breadth, bar_y - arrow_height + 1, false);
            } else {
				g.fill3DRect(arrow_height, 0,
                                    bar_y - arrow_height + 1, breadth, false);
            }
		}
		
		if (bar_y < height - arrow_height - bar_height) {
			if (orientation == VERTICAL) {
				g.fill3DRect(0, bar_y + bar_height, breadth,
                                    height - bar_y-bar_height-arrow_height, false);
            } else {
				g.fill3DRect(bar_y + bar_height, 0,
                                    height - bar_y-bar_height-arrow_height, breadth, false);
            }
		}

		g.setColor(bg);					// draws the arrow buttons
		if (orientation == VERTICAL) {
			// An arrow looks pressed only while its flag is down and the last pointer position is
			// still over it.
			g.fill3DRect(0, 0, breadth, arrow_height,
                                top_up || !insideTop(lastx,lasty));
			g.fill3DRect(0, height - arrow_height, breadth, arrow_height,
                                bottom_up || !insideBottom(lastx,lasty));
		} else {
			g.fill3DRect(0, 0, arrow_height, breadth,
                                top_up || !insideTop(lastx,lasty));
			g.fill3DRect(height - arrow_height, 0, arrow_height, breadth,
                                bottom_up || !insideBottom(lastx,lasty));
		}
		
		// Arrow glyphs are drawn only with full 15-pixel arrows and a breadth above 8.
		if (arrow_height > 14 && breadth > 8) {
			int by = breadth / 2;
			g.setColor(bg.brighter());
			if (orientation == VERTICAL) {
				g.drawLine(3,arrow_height-3,by+1,2);						// up
				g.drawLine(breadth-3+1,arrow_height-3,by+1,	2);
				g.drawLine(3,height-arrow_height+2,by+1,height-3);		// down
				g.drawLine(breadth-3+1,height-arrow_height+2,by+1,height-3);
			} else {
				g.drawLine(arrow_height-3,3,2,by+1);						// up
				g.drawLine(arrow_height-3,breadth-3+1,2,by+1);
				g.drawLine(height-arrow_height+2,3,height-3,by+1);		// down
				g.drawLine(height-arrow_height+2,breadth-3+1,height-3,by+1);
			}

			g.setColor(bg.darker().darker());
			if (orientation == VERTICAL) {
				g.drawLine(2,arrow_height-3,by,2);
				g.drawLine(breadth-3,arrow_height-3,by,2);
				g.drawLine(2,height-arrow_height+2,by,height-3);
				g.drawLine(breadth-3,height-arrow_height+2,by,height-3);
			} else {
				g.drawLine(arrow_height-3,2,2,by);
				g.drawLine(arrow_height-3,breadth-3,2,by);
				g.drawLine(height-arrow_height+2,2,height-3,by);
				g.drawLine(height-arrow_height+2,breadth-3,height-3,by);
			}
			
			g.setColor(bg);
		}
		
		// A pressed bar is drawn brighter and sunken.
		if (!bar_up) g.setColor(bg.brighter());		// draw the bar

		if (orientation == VERTICAL) {									
			// A focused slider's bar is inset by one pixel to leave room for the focus frame.
			if (has_focus && is_slider) {
				g.fill3DRect(1, bar_y, breadth-2, bar_height, bar_up);
			} else {
				g.fill3DRect(0, bar_y, breadth, bar_height, bar_up);
			}
		} else {
			if (has_focus && is_slider) {
				g.fill3DRect(bar_y, 1, bar_height, breadth-2, bar_up);
			} else {
				g.fill3DRect(bar_y, 0, bar_height, breadth, bar_up);
			}
		}
		
//  draw focus frame
		if (has_focus && is_slider) {
			// The frame spans the whole component, so the clip set for the current state is
			// widened first.
			g.setClip(0, 0, dim.width, dim.height);
			g.setColor(Color.black);
			g.drawRect(0, 0, dim.width - 1, dim.height - 1); 
		}									
	}
	
	/**
	 * Listeners are called in the order they were added.
	 */
	private final void dispatchAdjustmentEvent(AdjustmentEvent e) {
		Enumeration enu;
		for (enu = adjustmentListeners.elements(); enu.hasMoreElements(); ) {
			AdjustmentListener listener = (AdjustmentListener)enu.nextElement();	
			listener.adjustmentValueChanged(e);
		}	
	}

	/**
	 * Does nothing at minimum, so an idle press sends no event. Repaints through the cached
	 * context before notifying.
	 */
	private final void blockUp(){			
		if(value == minimum) return;
		state = BLOCK_UP;
		value -= block_increment;
		if (value < minimum) value = minimum;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_DECREMENT, value));
	}
	
	private final void blockDown(){
		// The upper stop is maximum - visible, where the last page is shown. Nothing moves when
		// that lies below minimum.
		if(value == maximum-visible) return;
		if(maximum-visible < minimum) return;
		
		state = BLOCK_DOWN;
		value += block_increment;
		if (value > maximum-visible) value = maximum-visible;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.BLOCK_INCREMENT, value));
	}
	
	private final void unitUp(){		
		// UNIT_UP makes paint clip away the bottom arrow. top_up stays false, drawing the arrow
		// pressed, until release.
		if(value == minimum) return;
		state = UNIT_UP;
		value -= unit_increment;
		if (value < minimum) value = minimum;
		top_up = false;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_DECREMENT, value));
	}

	private final void unitDown(){		
		if(value == maximum-visible) return;
		if(maximum-visible < minimum) return;
		state = UNIT_DOWN;
		value += unit_increment;
		if (value > maximum-visible) value = maximum-visible;
		bottom_up = false;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.UNIT_INCREMENT, value));
	}
	
	/**
	 * Home jumps to the minimum. A TRACK event is sent only on a change.
	 */
	private final void trackHome() {
		if (value == minimum) return;
		
		value = minimum;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
	}
	
	private final void trackEnd() {
		if (value == maximum - visible) return;
		if (maximum - visible < minimum) return;
		
		value = maximum - visible;
		paint(graphics);
		dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
	}

    /**
     * For VERTICAL, Up and Page Up decrease the value. For HORIZONTAL, Up, Page Up and Right
     * increase it while Left, Down and Page Down decrease it. Left and Right are ignored for
     * VERTICAL.
     */
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
            if (orientation == VERTICAL) {
                blockUp();
            } else {
                blockDown();
            }
        } else if(e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
            if (orientation == VERTICAL) {
                blockDown();
            } else {
                blockUp();
            }
        } else if(e.getKeyCode() == KeyEvent.VK_HOME) {
                trackHome();		
        } else if(e.getKeyCode() == KeyEvent.VK_END) {
                trackEnd();
        } else if(e.getKeyCode() == KeyEvent.VK_DOWN) {
			if (orientation == VERTICAL) {
				unitDown();
			} else {
				unitUp();
			}
        } else if(e.getKeyCode() == KeyEvent.VK_UP) {
			if (orientation == VERTICAL) {
				unitUp();
			} else {
				unitDown();
			}
        } else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
			if (orientation == HORIZONTAL) {
                unitUp();
        	}
        } else if(e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (orientation == HORIZONTAL) {
                unitDown();
        	}
        }			
    }	
    
    public void keyReleased(KeyEvent e) {
    }
    
    public void keyTyped(KeyEvent e) {
    }
    
    /**
     * Lets keyboard focus reach the bar, so keyPressed and the slider focus frame work.
     */
    public boolean isFocusTraversable() {
        return true;
    }

	////////////////////////////////////////////// Methods for slider //////////////////////////////////////////////////////////////////////////////
	/**
	 * Set to be a mode for slider.
	 * @param   asSlider   whether the scrollbar acts as a slider
	 */
	public void setSliderMode(boolean asSlider) {
		is_slider = asSlider;
		
		// A slider has visible amount 1, so its end stop is one below maximum.
		if(is_slider) {
			setVisibleAmount(1);
		}
		
		if(isVisible()) {  
		    repaint();
		}
	}
	
	/**
	 * Is in slider mode?
	 * @return  boolean
	 */
	public boolean getSliderMode() {
		return is_slider;
	}

	/**
	 * Is called when this gains keyboard focus.
	 */
	public void focusGained(FocusEvent e) {
        // Repaints only in slider mode, the only case where focus changes the picture. The flag
        // check skips repeated events.
        if (!has_focus) {
            has_focus = true;
            if (is_slider)  {
                repaint();
            }
        }
	}
	
	/**
	 * Is called when this loses keyboard focus.
	 */
	public void focusLost(FocusEvent e) {
        if (has_focus) {
            has_focus = false;
            if (is_slider) {
                repaint();
            }
        }
	}	
		
    public void mouseClicked(MouseEvent event) {
	}
	
	public void mousePressed(MouseEvent event) {
		// Taking focus on press lets the keys work straight after a click.
		requestFocus();
		int x=0, y=0;
		int height;
		
		// Swapped for HORIZONTAL so that y always runs along the bar.
		if (orientation == VERTICAL) {
			x = event.getX();
			y = event.getY();
			height = getSize().height;
		} else {
			x = event.getY();
			y = event.getX();
			height = getSize().width;
		}
		
		// Hit tests use arrow_height, bar_y and bar_height from the last paint.
		if (y < arrow_height) {
			unitUp();
		} else if (y > height - arrow_height) {
			unitDown();
		} else if (y < bar_y) {
			blockUp();
		} else if (y >=bar_y+bar_height) {
			blockDown();
		} else {												// if you got here, you (might) be tracking
			// Keeping the grab offset stops the bar from jumping its top to the pointer.
			track_y_delta = y-bar_y;							// distance between bar and mouse
			old_bar_y = bar_y;									// hold on to the old bar y
			bar_up = false;
			state = TRACKING;
			paint(graphics);
		}
		
		lastx = x;
		lasty = y;		
	}

	public void mouseReleased(MouseEvent event) {
		int x=0, y=0;
		if (orientation == VERTICAL) {
			x = event.getX();
			y = event.getY();
		} else {
			x = event.getY();
			y = event.getX();
		}
		
		// Any release lifts all buttons and returns paint to the full clip.
		bottom_up = true;		//for all of them
		top_up = true;
		bar_up = true;
		state = NOTHING;
		repaint();
		
		lastx = x;
		lasty = y;		
	}
		
	public void mouseEntered(MouseEvent event) {
	}
	
	public void mouseExited(MouseEvent event) {
	}

	public void mouseMoved(MouseEvent event) {
	}

	public void mouseDragged(MouseEvent event) {
		int x=0, y=0;
		Dimension s = getSize();
		if (orientation == VERTICAL) {
			x = event.getX();
			y = event.getY();
		} else {
			x = event.getY();
			y = event.getX();
			int interim = s.width;
			s.width = s.height;
			s.height = interim;		// swap so that height runs along the bar
		}
		
		// Only a drag that began on the bar moves it.
		if (bar_up) {
			;
		} else {
            // Each processed event leaves the flag clear. An unchanged value returns early with
            // the flag still set, so the next drag event only clears it and is skipped.
            if(!dispatching) {
            	dispatching = true;
            	
				int oby = bar_y;
				int ov = value;
				
				bar_y = y - track_y_delta;							// bar_y = movement - delta
				// Past either end of the channel, the value snaps to maximum - visible or to
				// minimum.
				if (bar_y > s.height - arrow_height - bar_height) {
					bar_y = s.height - arrow_height - bar_height;	// if it's long, shorten it
					value = maximum - visible;
				} else if (bar_y < arrow_height) {
					bar_y = arrow_height;							// if it's short, lengthen it
					value = minimum;
				} else {
					// otherwise... recalculate value
					int channel_height = s.height - 2*arrow_height;
		          	// Rounds to the nearest value. Example: bar_y 50, arrows 15, channel 70, range
		          	// 0..100 gives 35 / 70 * 100 + 0.5, so value 50.
		          	value = (int) ((float) (bar_y - arrow_height) / channel_height * (maximum - minimum) + 0.5f) + minimum;
				}
				
				// This return also skips updating lastx and lasty.
				if (ov==value) return;				// old value? don't paint
				paint(graphics);
				
				dispatchAdjustmentEvent(new AdjustmentEvent(this, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
				dispatching = false;
            } else {
                dispatching = false;
            }
		}
		lastx = x;
		lasty = y;		
	}
	
	/**
	 * Coordinates are along the bar, as the mouse handlers store them: x across the bar, y along
	 * it.
	 */
	final boolean insideTop(int x, int y) {
		if (orientation == VERTICAL) {
			return(x > -1 && y > -1
                   && x < getSize().width && y < arrow_height);
		} else {
			return(x > -1 && y > -1
                   && x < getSize().height && y < arrow_height);
		}
	}

	final boolean insideBottom(int x, int y) {
		if (orientation == VERTICAL) {
			return(x > -1 && y > getSize().height - arrow_height
				   && x < getSize().width
				   && y < getSize().height);
		} else {
			return(x > -1 && y > getSize().width - arrow_height
				   && x < getSize().height
				   && y < getSize().width);
		}
	}

	/**
	 * The size across the bar is fixed at 15; the length keeps the current size.
	 */
	public Dimension getPreferredSize() {
		Dimension d = getSize();
		if (orientation == VERTICAL) {
			return new Dimension(15, d.height);
		} else {
			return new Dimension(d.width, 15);
		}
	}

	public Dimension getMinimumSize() {
		Dimension d = getSize();
		if (orientation == VERTICAL) {
			return new Dimension(15, d.height);
		} else {
			return new Dimension(d.width, 15);
		}
	}
	
    /**
     * Constructs a new scrollbar with the default orientation.
     */
	public BScrollbar() {
		// Defaults are value 0, visible 1, minimum 0, maximum 0, which setValues keeps as given.
		this(VERTICAL, 0, 1, 0, 0);
	}

    /**
     * Constructs a new scrollbar with the specified orientation.
     * @param orientation   the orientation of the scrollbar.
     */
	public BScrollbar(int orientation) {
		this(orientation, 0, 1, 0, 0);
	}
	
	public BScrollbar(int orientation, int value, int visible, int minimum, int maximum){
					
		this.orientation = orientation;
		// Registers itself for its own mouse, key and focus events.
		setValues(value, visible, minimum, maximum);
		setForeground(Color.lightGray);
		
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
	}
}
