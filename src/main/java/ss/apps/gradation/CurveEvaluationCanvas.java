/*
 * Shows the channel curves of an SSLUTCURVE on a square grid as a read-only view, with a 0–100
 * scale to its left, a white-to-black gradient strip below it and a row of channel toggle buttons
 * at the bottom. paint recomputes every rectangle through adjustAreas and then draws the scale,
 * frame, gradient, buttons and curves. Later changes, such as a toggle or new curve data, redraw
 * only the buttons and curves through getGraphics. The inner mouse listeners toggle channels and
 * draw a crosshair with an input/output percentage readout, either directly in XOR mode or through
 * the offscreen image kept in CurveCanvas. They share last_pt, last_text_x/y and first_inside,
 * which paint resets.
 */
package ss.apps.gradation;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import ss.basis.SSConstants;
import ss.data.SSKNOT;
import ss.data.SSLUTCURVE;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;

public class CurveEvaluationCanvas extends Canvas
{
	/**
	 * One visibility flag per channel, changed by the buttons and by setCurvesVisible; drawButtons
	 * also uses each flag to choose how its button is drawn.
	 */
	private boolean 	cyan_on = true;
	private boolean 	magenta_on = true;
	private boolean 	yellow_on = true;
	private boolean 	black_on = true;
	private boolean 	orange_on = true;
	private boolean 	green_on = true;
	
	/**
	 * Kept as fields so that mouseExited can reuse the motion listener's drawing helpers.
	 */
	UserMouseListener mouse_listener = new UserMouseListener();
	UserMouseMotionListener mouse_motion_listener = new UserMouseMotionListener();
	
	// areas:
	Rectangle scale_rect = new Rectangle();
	/**
	 * Grid area where curves are drawn; updateShapes translates to its origin, and the mouse code
	 * hit-tests against it.
	 */
	Rectangle curves_rect = new Rectangle();
	Rectangle grad_rect = new Rectangle();
	Rectangle buttons_rect = new Rectangle();
	/**
	 * One button rectangle per channel, in the same C, M, Y, K, O, G order as label_strings;
	 * mousePressed tests them in this order.
	 */
	Rectangle b_c_rect = new Rectangle();
	Rectangle b_m_rect = new Rectangle();
	Rectangle b_y_rect = new Rectangle();
	Rectangle b_k_rect = new Rectangle();
	Rectangle b_o_rect = new Rectangle();
	Rectangle b_g_rect = new Rectangle();
	
	/**
	 * Set once in construct; adjustAreas and drawCoords measure text with fm, so layout depends on
	 * construction having run.
	 */
	Font 	font;
	FontMetrics fm;

	private int grad_height = 15;
	private int GRAD_MIN_BLOCK = 5;
	private int gap = 4;
	/**
	 * Spacing between the grid, the gradient and the buttons: three gaps, 12 pixels.
	 */
	private int gap_area = gap*3;
	private int gap_shadow = 4;
	private int gap_text = 2;
	
	private String[] scale_strings = {"0","10","20","30","40","50","60","70","80","90","100"};
	private String[] label_strings = {"C","M","Y","K","O","G"};
	/**
	 * Grid size placed at origin (0,0), passed to tesselate and cartesianToScreen so that curves
	 * map into the translated grid coordinates.
	 */
	private Rectangle cv_rect = new Rectangle();
	
	private short[] trace_lut;
	/**
	 * Positions normalized to 0..1 for the LUT last passed to setTraceLUT; the poly arrays hold
	 * the same points in pixels.
	 */
	private double[] trace_lut_x = new double[SSLUTCURVE.SIZE_OF_LUT];
	private double[] trace_lut_y = new double[SSLUTCURVE.SIZE_OF_LUT];
	private int[] trace_lut_poly_x = new int[SSLUTCURVE.SIZE_OF_LUT];
	private int[] trace_lut_poly_y = new int[SSLUTCURVE.SIZE_OF_LUT];
	
	/**
	 * lut_paint draws sampled LUT polylines instead of knot curves; is_dotgain limits drawing to
	 * channel 5 in black.
	 */
	private boolean lut_paint = false;
	private boolean is_dotgain = false;
	
	private SSLUTCURVE lutcurve;
	
	private Dimension min_dim;
	
	/**
	 * Crosshair point and readout currently on screen, kept so the next move can erase them;
	 * (-1,-1) and null mean nothing is drawn. first_inside means the offscreen image must be
	 * refilled with curves before it is next shown.
	 */
	private Point last_pt = new Point(-1,-1);
	private String last_text_x = null;
	private String last_text_y = null;
	private boolean first_inside = true;
	
	private String WORD_INPUT = LabelKit.getLabel(155)+":";
	private String WORD_OUTPUT = LabelKit.getLabel(225)+":";
	/**
	 * Only measured, never drawn, to reserve the width of the widest readout value.
	 */
	private String WORD_FULLVALUE = "100%";
	
	/**
	 * Draws "100" down to "0" at eleven evenly spaced baselines, starting at the grid top,
	 * right-aligned two pixels inside scale_rect. For example, a grid height of 300 gives a step
	 * of 30: "100" at the grid top, "90" 30 pixels lower, and "0" at the grid bottom. Text is
	 * black on backgrounds with luminance above 128 and white otherwise.
	 */
	private final void drawScale(Graphics g)
	{
		g.setFont(font);

		
		
		double step = (double)curves_rect.height/10;
		double top = (double)curves_rect.y;
		
		if (ImageProcessor.getYValue(getBackground())>128) g.setColor(Color.black);
		else g.setColor(Color.white);
		
		for (int i=10; i>=0; i--)
		{
			g.drawString(
				scale_strings[i],
				scale_rect.x+(scale_rect.width-2-fm.stringWidth(scale_strings[i])), (int)(top+0.5));
			top+=step;
		}

	}
	
	/**
	 * Sets first_inside so the offscreen readout image is refilled on its next use, then draws the
	 * curves translated into the grid.
	 */
	void updateShapes(Graphics g)
	{
		first_inside = true;
		updateShapes(g, true, true);
	}

	/**
	 * Clears the grid to its background color and draws each enabled channel. With do_translate,
	 * the translation and clip stay on g after return, so callers draw everything else first. The
	 * offscreen call passes false because the image already starts at the grid origin.
	 */
	private final void updateShapes(Graphics g, boolean use_tesselation_cache, boolean do_translate)
	{
		
		g.setColor(CurveCanvas.GRID_BG_COLOR);
		
		if (do_translate)
		{
			g.translate(curves_rect.x, curves_rect.y);
			g.setClip(0,0,curves_rect.width, curves_rect.height);
		}
		
		g.fillRect(0,0, curves_rect.width, curves_rect.height);	
		
		cv_rect.x=0; cv_rect.y=0;
		cv_rect.width = curves_rect.width;
		cv_rect.height = curves_rect.height;
		if (lutcurve!=null)
		{
			// Black is drawn first, so the other channels lie over it. In dot-gain mode only this
			// channel is drawn, whatever black_on says.
			if (black_on || is_dotgain)
			{
				g.setColor(SSConstants.COLOR_BLACK);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(5));
				else drawCurve(g, lutcurve.getCurve(5), use_tesselation_cache);
			}
			if (magenta_on && !is_dotgain)
			{
				g.setColor(SSConstants.COLOR_MAGENTA);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(3));
				else drawCurve(g, lutcurve.getCurve(3), use_tesselation_cache);
			}
			if (yellow_on && !is_dotgain)
			{
				g.setColor(SSConstants.COLOR_YELLOW);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(4));
				else drawCurve(g, lutcurve.getCurve(4), use_tesselation_cache);
			}
			if (cyan_on && !is_dotgain)
			{
				g.setColor(SSConstants.COLOR_CYAN);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(2));
				else drawCurve(g, lutcurve.getCurve(2), use_tesselation_cache);
			}
			if (orange_on && !is_dotgain)
			{
				g.setColor(SSConstants.COLOR_ORANGE);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(6));
				else drawCurve(g, lutcurve.getCurve(6), use_tesselation_cache);
			}
			if (green_on && !is_dotgain)
			{
				g.setColor(SSConstants.COLOR_GREEN);
				if (lut_paint) drawLUT(g,  lutcurve.getLUT(7));
				else drawCurve(g, lutcurve.getCurve(7), use_tesselation_cache);
			}
		}

	}
	
	/**
	 * For each pair of adjacent knots, the segment is tessellated into cv_rect when the flag is
	 * set, and the samples stored for the first knot are drawn as one polyline of totalSamples
	 * points. A null curve or a curve with fewer than two knots draws nothing.
	 */
	private final void drawCurve(Graphics g, Curve c, boolean use_tesselation_cache)
	{
		if (c!=null)
		{
			for (int i=0; i<c.size()-1; i++)
			{
				SSKNOT k1 = c.knotAt(i);
				SSKNOT k2 = c.knotAt(i+1);
				if (use_tesselation_cache) c.tesselate(cv_rect, k1, k2);
				g.drawPolyline(c.getSamplesArray(k1, SSKNOT.X), c.getSamplesArray(k1, SSKNOT.Y), c.totalSamples);
			}
		}
	}
	
	/**
	 * Normalizes a LUT: an entry's index is divided by SIZE_OF_LUT-1 and its value by 255, so the
	 * last entry lies at x 1.0 and a value of 255 at y 1.0. A null LUT is stored, but the previous
	 * normalized arrays are left unchanged.
	 */
	public void setTraceLUT(short[] trace_lut)
	{
		this.trace_lut = trace_lut;
		double step_x = (double)1/(SSLUTCURVE.SIZE_OF_LUT-1);
		double step_y = (double)1/255;
		
		if (this.trace_lut!=null)
		{
			for (int i=0; i<SSLUTCURVE.SIZE_OF_LUT; i++)
			{
				trace_lut_x[i] = step_x*i;
				trace_lut_y[i] = step_y*this.trace_lut[i];
			}
		}
	}
	
	/**
	 * Reuses setTraceLUT for normalization and then maps every entry to pixels in cv_rect. The
	 * trace arrays therefore end up holding the last channel drawn.
	 */
	private final void drawLUT(Graphics g, short[] lut)
	{ 
		if (lut!=null)
		{
			setTraceLUT(lut);
			Rectangle cv = cv_rect;
		
			for (int i=0; i<SSLUTCURVE.SIZE_OF_LUT; i++)
			{
				trace_lut_poly_x[i] = SSKNOT.cartesianToScreen(
					trace_lut_x[i], cv, SSKNOT.X);
				trace_lut_poly_y[i] = SSKNOT.cartesianToScreen(
					trace_lut_y[i], cv, SSKNOT.Y);
			}
		
			g.drawPolyline(trace_lut_poly_x, trace_lut_poly_y, SSLUTCURVE.SIZE_OF_LUT);
		}
	}
	
	/**
	 * The frame lies one pixel outside the grid. The shadow strips to the right and below are
	 * offset by gap_shadow; backgrounds with luminance above 90 get a darker version of themselves
	 * as shadow, and others get dark gray.
	 */
	private final void drawCurveAreaDecorations(Graphics g)
	{
		g.setColor(CurveCanvas.GRID_BORDER_COLOR);
		
		g.drawRect(curves_rect.x-1, curves_rect.y-1, curves_rect.width+1, curves_rect.height+1);

		Color back = getBackground();
		Color shadow_color;
		
		if (ImageProcessor.getYValue(getBackground())>90) shadow_color = back.darker();
		else shadow_color = Color.darkGray;
		
		g.setColor(shadow_color);
		g.fillRect(curves_rect.x+curves_rect.width+1, curves_rect.y+gap_shadow+1,
							 gap_shadow, curves_rect.height);
		g.fillRect(curves_rect.x+gap_shadow+1, curves_rect.y+curves_rect.height+1,
							 curves_rect.width, gap_shadow);
	}

	/**
	 * Splits the strip into blocks about GRAD_MIN_BLOCK wide. For example, width 300 gives 60
	 * blocks of 5.0 pixels with a gray step of 4.25, so the levels run 255, 251, 247 … down to 5
	 * for the last block. Each block is one pixel wider than the block size so that rounding
	 * leaves no gaps. A strip no wider than one block is filled plain white.
	 */
	private final void drawGrad(Graphics g)
	{
		if (grad_rect.width>GRAD_MIN_BLOCK)
		{
			int num_of_grad = (int)((double)grad_rect.width/GRAD_MIN_BLOCK+0.5);
			double bw = (double)grad_rect.width/num_of_grad;
			double left = grad_rect.x;
			double step = (double)255/num_of_grad;
			
			for (int i=0; i<num_of_grad; i++)
			{
				int c = 255-(int)(step*i);
				g.setColor(new Color(c,c,c));
				g.fillRect((int)(left-0.5), grad_rect.y,
					GRAD_MIN_BLOCK+1, grad_rect.height);
				left+=bw;
			}
		} else {
			g.setColor(Color.white);
			g.fillRect(grad_rect.x, grad_rect.y, grad_rect.width+1, grad_rect.height+1);
		}

		Color back = getBackground();
		Color shadow_color;
		if (ImageProcessor.getYValue(getBackground())>90) shadow_color = back.darker();
		else shadow_color = Color.darkGray;
		
		g.setColor(shadow_color);
		g.fillRect(grad_rect.x+grad_rect.width, grad_rect.y+gap_shadow,
							 gap_shadow, grad_rect.height);
		g.fillRect(grad_rect.x+gap_shadow, grad_rect.y+grad_rect.height,
							 grad_rect.width, gap_shadow);
	}
	
	/**
	 * On bright backgrounds the frames use the background color and the labels are black; on dark
	 * backgrounds the frames are light gray and the labels white. An enabled channel is drawn sunk
	 * (raised is false) with its label one pixel lower. Interiors are refilled before the labels
	 * are drawn, which erases the previous state. All baselines come from the cyan button, which
	 * has the same y and height as the others.
	 */
	void drawButtons(Graphics g)
	{
		g.setFont(font);
		
		Color back = getBackground();
		Color textcol = Color.black;
		Color for_raised = Color.black;
		Color for_lowered = Color.white;
		
		if (ImageProcessor.getYValue(back)>128)
		{
			for_raised = Color.black;
			for_lowered = back;
		} else {
			for_raised = Color.white;
			for_lowered = Color.lightGray;
		}
		
		g.setColor(for_lowered);
		g.draw3DRect(b_c_rect.x, b_c_rect.y, b_c_rect.width+1, b_c_rect.height+1, (!cyan_on));
		g.draw3DRect(b_m_rect.x, b_m_rect.y, b_m_rect.width+1, b_m_rect.height+1, (!magenta_on));
		g.draw3DRect(b_y_rect.x, b_y_rect.y, b_y_rect.width+1, b_y_rect.height+1, (!yellow_on));
		g.draw3DRect(b_k_rect.x, b_k_rect.y, b_k_rect.width+1, b_k_rect.height+1, (!black_on));
		g.draw3DRect(b_o_rect.x, b_o_rect.y, b_o_rect.width+1, b_o_rect.height+1, (!orange_on));
		g.draw3DRect(b_g_rect.x, b_g_rect.y, b_g_rect.width+1, b_g_rect.height+1, (!green_on));
		
		g.setColor(getBackground());
		g.fillRect(b_c_rect.x+1, b_c_rect.y+1, b_c_rect.width, b_c_rect.height);				
		g.fillRect(b_m_rect.x+1, b_m_rect.y+1, b_m_rect.width, b_m_rect.height);				
		g.fillRect(b_y_rect.x+1, b_y_rect.y+1, b_y_rect.width, b_y_rect.height);				
		g.fillRect(b_k_rect.x+1, b_k_rect.y+1, b_k_rect.width, b_k_rect.height);				
		g.fillRect(b_o_rect.x+1, b_o_rect.y+1, b_o_rect.width, b_o_rect.height);				
		g.fillRect(b_g_rect.x+1, b_g_rect.y+1, b_g_rect.width, b_g_rect.height);				

		g.setColor(for_raised);
		int y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[0], b_c_rect.x+gap+gap, cyan_on?y+1:y);
		y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[1], b_m_rect.x+gap+gap, magenta_on?y+1:y);
		y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[2], b_y_rect.x+gap+gap, yellow_on?y+1:y);
		y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[3], b_k_rect.x+gap+gap, black_on?y+1:y);
		y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[4], b_o_rect.x+gap+gap, orange_on?y+1:y);
		y = b_c_rect.y+b_c_rect.height-gap;
		g.drawString(label_strings[5], b_g_rect.x+gap+gap, green_on?y+1:y);
		
	}
	
	/**********************************************************************
	* Adjust areas depending on the window size
	*/
	private final void adjustAreas()
	{
		// The button row is pinned to the bottom; its height is two gaps plus the font's maximum
		// ascent.
		Dimension dim = getSize();
		
		// 1. Buttons:
		buttons_rect.x = gap;
		buttons_rect.width = dim.width-gap-gap;
		buttons_rect.height = gap+gap+fm.getMaxAscent();
		buttons_rect.y = dim.height-gap-buttons_rect.height;

		
		// the most frequent case => width>height
		if (dim.width>=buttons_rect.y)
		{
			// try top-bottom 
			scale_rect.y = gap;
			scale_rect.width = fm.stringWidth(scale_strings[10])+gap_text;
			grad_rect.height = grad_height;
			curves_rect.y = scale_rect.y+fm.getMaxAscent();
			curves_rect.height = buttons_rect.y-curves_rect.y-gap_area-grad_rect.height-gap_area;
			curves_rect.width = curves_rect.height;
			scale_rect.height = fm.getMaxAscent()+curves_rect.height;
			
			scale_rect.x = (dim.width-scale_rect.width-scale_rect.width-curves_rect.width)/2;

			curves_rect.x = scale_rect.x+scale_rect.width;
			
			grad_rect.width = curves_rect.width;
			grad_rect.x = curves_rect.x;
			grad_rect.y = curves_rect.y+curves_rect.height+gap_area;

		} else {
			// Used for narrow canvases: the grid takes the full width, the block is centered
			// vertically, and the buttons move to halfway between the gradient and the bottom
			// edge.
			scale_rect.width = fm.stringWidth(scale_strings[10])+gap_text;
			scale_rect.x = gap_area;
			grad_rect.height = grad_height;
			curves_rect.width = dim.width-gap_area-scale_rect.width-scale_rect.width;
			curves_rect.height = curves_rect.width;
			curves_rect.x = scale_rect.x+scale_rect.width;
			scale_rect.height = fm.getMaxAscent()+curves_rect.height;
			scale_rect.y = (buttons_rect.y-scale_rect.height-gap_area-grad_rect.height-gap_area)/2;

			curves_rect.y = scale_rect.y+fm.getMaxAscent();
			grad_rect.x = curves_rect.x;
			grad_rect.y = curves_rect.y+curves_rect.height+gap_area;
			grad_rect.width = curves_rect.width;
			
			buttons_rect.y = grad_rect.y+grad_rect.height;
			buttons_rect.y += (dim.height-buttons_rect.y)/2;
		}
		
		// Shrinks the grid and the gradient strip by one pixel at the top-left, so the frame drawn
		// one pixel outside them stays within the computed area; the gradient height is not
		// changed.
		curves_rect.x++;
		curves_rect.y++;
		curves_rect.width--;
		curves_rect.height--;

		grad_rect.x++;
		grad_rect.y++;
		grad_rect.width--;
		
		// Every button takes the width of the "Y" label plus four gaps, and the row is centered.
		// For example, a label width of 7 gives bw 23, so the row is 6*23 + 5*4 = 158 pixels wide.
		int bw = gap+gap+fm.stringWidth(label_strings[2])+gap+gap;

		int left = buttons_rect.x+(buttons_rect.width-(label_strings.length*bw+(label_strings.length-1)*gap))/2;
		b_c_rect.x = left;
		b_c_rect.y = buttons_rect.y;
		b_c_rect.width = bw;
		b_c_rect.height = buttons_rect.height;
		
		b_m_rect.x = b_c_rect.x+gap+bw;
		b_m_rect.y = buttons_rect.y;
		b_m_rect.width = bw;
		b_m_rect.height = buttons_rect.height;		

		b_y_rect.x = b_m_rect.x+gap+bw;
		b_y_rect.y = buttons_rect.y;
		b_y_rect.width = bw;
		b_y_rect.height = buttons_rect.height;		
		
		b_k_rect.x = b_y_rect.x+gap+bw;
		b_k_rect.y = b_y_rect.y;
		b_k_rect.width = bw;
		b_k_rect.height = buttons_rect.height;		
		
		b_o_rect.x = b_k_rect.x+gap+bw;
		b_o_rect.y = b_y_rect.y;
		b_o_rect.width = bw;
		b_o_rect.height = buttons_rect.height;		

		b_g_rect.x = b_o_rect.x+gap+bw;
		b_g_rect.y = b_y_rect.y;
		b_g_rect.width = bw;
		b_g_rect.height = buttons_rect.height;		
		
	}
	
	
	/**
	 * Layout is recomputed on every paint so that it follows resizing. updateShapes runs last
	 * because it leaves g translated and clipped. The crosshair state is cleared because this
	 * repaint has wiped the crosshair, and an XOR redraw at the old point would otherwise draw a
	 * new one.
	 */
	public void paint(Graphics g)
	{
		adjustAreas();
		drawScale(g);
		drawCurveAreaDecorations(g);
		drawGrad(g);
		drawButtons(g);
		updateShapes(g);
		last_pt.x = -1;
		last_pt.y = -1;
		last_text_x = null;
		last_text_y = null;
	}
	
	/**
	 * Skips the background clear done by the default update, since paint fills the areas itself.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}


	
	public void setLUTPaintMode(boolean lut_paint)
	{
		this.lut_paint = lut_paint;
		repaint();
	}
	public boolean getLUTPaintMode()
	{
		return lut_paint;
	}
	
	/**
	 * Takes effect at the next drawing; no repaint is requested here.
	 */
	public void setDotGain(boolean is_dotgain)
	{
		this.is_dotgain = is_dotgain;
	}
	
	/**
	 * When visible, redraws only the curves at once; disposing the Graphics drops the translation
	 * that updateShapes applied.
	 */
	public void setSSLUTCURVE(SSLUTCURVE lutcurve)
	{
		this.lutcurve = lutcurve;
		if (isVisible())
		{
			Graphics g = getGraphics();
			if (g!=null)
			{
				updateShapes(g);
				g.dispose();
			}
		}
	}
	
	/**
	 * Redraws once, and only if at least one flag actually changed.
	 */
	public void setCurvesVisible(boolean cyan_on, boolean magenta_on,
		boolean yellow_on, boolean black_on, boolean orange_on, boolean green_on)
	{
		int any_changes = 0;
		if (this.cyan_on != cyan_on) {this.cyan_on = cyan_on; any_changes |= 1;}
		if (this.magenta_on != magenta_on) {this.magenta_on = magenta_on; any_changes |= 1;}
		if (this.yellow_on != yellow_on) {this.yellow_on = yellow_on; any_changes |= 1;}
		if (this.black_on != black_on) {this.black_on = black_on; any_changes |= 1;}
		if (this.orange_on != orange_on) {this.orange_on = orange_on; any_changes |= 1;}
		if (this.green_on != green_on) {this.green_on = green_on; any_changes |= 1;}
		
		if (any_changes!=0)
		{
			redrawChannels();
		}
	}
	
	/**
	 * Buttons are drawn before updateShapes, which translates g. Without a Graphics, for example
	 * when the canvas is not displayable, nothing is drawn.
	 */
	private final void redrawChannels()
	{
		Graphics g = getGraphics();
		if (g==null) return;
		drawButtons(g);
		updateShapes(g);
		g.dispose();
	}
	
	/**
	 * The minimum and preferred sizes are the same dimension, fixed at construction.
	 */
	public Dimension getMinimumSize()
	{
		return min_dim;
	}
	
	public Dimension getPreferredSize()
	{
		return min_dim;
	}
	
	private final void construct(int w, int h)
	{
		// Non-positive sizes fall back to 400.
		min_dim = new Dimension(w>0?w:400,h>0?h:400);
		setSize(min_dim);
		
		// Offscreen mode is initialized first because it decides which font is used.
		CurveCanvas.initForOffscreenMode();
		font = CurveCanvas.use_offscreen?SSConstants.smallPlainFont:SSConstants.plainFont;
		
		fm = getFontMetrics(font);
		
		addMouseListener(mouse_listener);
		addMouseMotionListener(mouse_motion_listener);
	}
	
	public CurveEvaluationCanvas(int w, int h)
	{
		construct(w,h);
	}
	
	public CurveEvaluationCanvas() { construct(400,400); }
	
	private class UserMouseListener extends Object implements MouseListener
	{
		private Graphics g;
		private Point pep;
		public void mouseClicked(MouseEvent e) { } 
		public void mouseReleased(MouseEvent e) { }
		public void mouseEntered(MouseEvent e) { }
		/**
		 * Acts only when a crosshair is shown. In direct mode, the readout is redrawn in the
		 * background color and the hair is XOR-drawn again over itself to cancel it; in offscreen
		 * mode, the image is shown with the readout erased and without the hair.
		 */
		public void mouseExited(MouseEvent e)
		{
			if (curves_rect.contains(last_pt))
			{
				g = getGraphics();
			
				if (!CurveCanvas.use_offscreen)
				{
					g.setColor(CurveCanvas.GRID_BG_COLOR);
					mouse_motion_listener.drawCoords(g, last_text_x, last_text_y);
					g.setColor(CurveCanvas.PREVIEW_COLOR);
					g.setXORMode(CurveCanvas.GRID_BG_COLOR);
					mouse_motion_listener.drawHair(g, last_pt);
				} else mouse_motion_listener.drawOffscreenMode(g, false);
				
				last_pt.x = -1;
				last_pt.y = -1;
				last_text_x = null;
				last_text_y = null;
				g.dispose();
				g = null;
			}
		}
		/**
		 * Toggles the first button containing the press and redraws; presses elsewhere are
		 * ignored.
		 */
		public void mousePressed(MouseEvent e) 
		{
			pep = e.getPoint();
			
			if (b_c_rect.contains(pep))
			{
				cyan_on = !cyan_on;
				redrawChannels();
			} else if (b_m_rect.contains(pep))
			{
				magenta_on = !magenta_on;
				redrawChannels();
			} else if (b_y_rect.contains(pep))
			{
				yellow_on = !yellow_on;
				redrawChannels();
			} else if (b_k_rect.contains(pep))
			{
				black_on = !black_on;
				redrawChannels();
			} else if (b_o_rect.contains(pep))
			{
				orange_on = !orange_on;
				redrawChannels();
			} else if (b_g_rect.contains(pep))
			{
				green_on = !green_on;
				redrawChannels();
			}
		} // end mousePressed
	}
	
	private class UserMouseMotionListener extends Object implements MouseMotionListener
	{
		/**
		 * Shadows the outer gap field with the same value.
		 */
		private int gap = 4;
		private Point ep;
		private String sx;
		private String sy;
		private int max_asc;
		private int max_desc;
		private int in_width;
		private int out_width;
		private int value_width;
		
		/**
		 * A drag is handled as a move, so the readout follows while a button is held down.
		 */
		public void mouseDragged(MouseEvent e)
		{
			mouseMoved(e);
		}
		
		/**
		 * Draws the string at its eight neighboring offsets in the background color, which gives a
		 * halo, then restores the caller's color.
		 */
		public void jiggleText(Graphics g, String str, int x, int y)
		{
			Color old_color = g.getColor();
			g.setColor(CurveCanvas.GRID_BG_COLOR);
			
			g.drawString(str, x, y+1);
			g.drawString(str, x+1, y+1);
			g.drawString(str, x+1, y);
			g.drawString(str, x+1, y-1);
			g.drawString(str, x, y-1);
			g.drawString(str, x-1, y-1);
			g.drawString(str, x-1, y);
			g.drawString(str, x-1, y+1);

			g.setColor(old_color);
		}
		
		/**
		 * Draws "input" and "output" lines at the grid's top-left, with both values aligned after
		 * the output label's width; a null string skips its line. In offscreen mode the image
		 * origin is the grid corner, so the origin is 0,0, and the four text cells are cleared
		 * first.
		 */
		public void drawCoords(Graphics g, String _sx, String _sy)
		{
			g.setFont(font);
		
			
			max_asc = fm.getMaxAscent();
			max_desc = fm.getMaxDescent();
			in_width = fm.stringWidth(WORD_INPUT);
			out_width = fm.stringWidth(WORD_OUTPUT);
			value_width = fm.stringWidth(WORD_FULLVALUE);

			
			int xx = curves_rect.x;
			int yy = curves_rect.y;
			
			if (CurveCanvas.use_offscreen) 
			{
				xx = 0;
				yy = 0;
				Color oc = g.getColor();
				g.setColor(CurveCanvas.GRID_BG_COLOR);
				int h = max_asc+max_desc;
				
				g.fillRect(gap, gap, in_width, h);
				g.fillRect(gap+out_width, gap, value_width, h);
				g.fillRect(gap, gap+h+gap, out_width, h);
				g.fillRect(gap+out_width, gap+h+gap, value_width, h);

	
				g.setColor(oc);
			}

			if (_sx!=null)	
			{
				g.drawString(WORD_INPUT, xx+gap, yy+gap+max_asc);
				g.drawString(_sx, xx+gap+out_width, yy+gap+max_asc);
			}
			
			if (_sy!=null)	
			{
				g.drawString(WORD_OUTPUT, xx+gap, yy+gap+max_asc+max_desc+gap+max_asc);
				g.drawString(_sy, xx+gap+out_width, yy+gap+max_asc+max_desc+gap+max_asc);
			}
			
			return;
		}
		
		/**
		 * Draws full-height and full-width lines through the point inside the grid; in XOR mode,
		 * drawing twice at the same point cancels them.
		 */
		public void drawHair(Graphics g, Point ep)
		{
			g.drawLine(ep.x, curves_rect.y, ep.x, curves_rect.y+curves_rect.height-1);
			g.drawLine(curves_rect.x, ep.y, curves_rect.x+curves_rect.width-1, ep.y);
			
			return;
		}
		
		/**
		 * The image is created on first use and shared through CurveCanvas. After a paint it is
		 * refilled with the curves, without translation. The readout is drawn into the image in
		 * the preview color or, to erase it, in the background color. The image is then copied
		 * onto the grid, and the hair is drawn on screen only, so each copy also removes the
		 * previous hair.
		 */
		private final void drawOffscreenMode(Graphics g, boolean draw_hair)
		{
			if (CurveCanvas.off_img==null)  CurveCanvas.off_img = createImage(CurveCanvas.off_img_size,CurveCanvas.off_img_size);
			Graphics ig = CurveCanvas.off_img.getGraphics();
			
			ig.setPaintMode();
			if (first_inside)
			{
				updateShapes(ig, true, false);
				first_inside = false;
			}
			
			if (draw_hair) ig.setColor(CurveCanvas.PREVIEW_COLOR);
			else ig.setColor(CurveCanvas.GRID_BG_COLOR);
			
			drawCoords(ig, sx, sy);
			
			g.setClip(curves_rect.x, curves_rect.y, curves_rect.width, curves_rect.height);
			
			g.drawImage(CurveCanvas.off_img, curves_rect.x, curves_rect.y, CurveEvaluationCanvas.this);
			
			if (draw_hair)
			{
				g.setColor(CurveCanvas.PREVIEW_COLOR);
				drawHair(g, ep);
			}
			ig.dispose();
			ig=null;
		}
		
		public void mouseMoved(MouseEvent e)
		{
			ep = e.getPoint();
			
			if (curves_rect.contains(ep))
			{
				Graphics g = getGraphics();
				
				// 2. Calculate numbers
				sx = (int)((ep.x-curves_rect.x)*100./curves_rect.width+0.5)+"%";
				sy = (int)((100.-(ep.y-curves_rect.y)*100./curves_rect.height+0.5))+"%";
				
				if (!CurveCanvas.use_offscreen)
				{
					// Erases the old readout with the background color and draws the new one. XOR
					// then draws the new hair and redraws the old one, which cancels it.
					g.setColor(CurveCanvas.GRID_BG_COLOR);
					drawCoords(g, last_text_x, last_text_y);
					g.setColor(CurveCanvas.PREVIEW_COLOR);
					drawCoords(g, sx, sy);
					
					g.setXORMode(CurveCanvas.GRID_BG_COLOR);
					drawHair(g, ep);				
					drawHair(g, last_pt);
				} else drawOffscreenMode(g, true);
		
				// Recorded so that the next event can erase exactly what is now on screen.
				last_text_x = sx;
				last_text_y = sy;
				last_pt.x = ep.x;
				last_pt.y = ep.y;

				g.dispose(); g=null;
			} else if (curves_rect.contains(last_pt))
			{
				Graphics g = getGraphics();
				
				if (!CurveCanvas.use_offscreen) 
				{
					g.setColor(CurveCanvas.GRID_BG_COLOR);
					drawCoords(g, last_text_x, last_text_y);
					g.setColor(CurveCanvas.PREVIEW_COLOR);
					g.setXORMode(CurveCanvas.GRID_BG_COLOR);
					drawHair(g, last_pt);
				} else drawOffscreenMode(g, false);
				
				last_pt.x = -1;
				last_pt.y = -1;
				last_text_x = null;
				last_text_y = null;

				g.dispose(); g=null;
			}
		}

		
	}
}
