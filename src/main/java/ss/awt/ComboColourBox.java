/*
 * A square colour swatch that can be dragged and dropped. paint draws it in one of three modes
 * chosen by renderMode: the stored colour with a selection border, a preview of a colour being
 * dragged over it, or the stored colour crossed out by an X. As a drag source it hands out a clone
 * of its SSCOMBOCOLOUR. As a drop target it checks only the first offered flavor, keeps the
 * dragged colour for preview, and on drop stores a clone and notifies action listeners. A mouse
 * press selects the box and a mouse release fires the same listeners.
 */
package ss.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Vector;

import ss.basis.SSConstants;
import ss.basis.SSTransferable;
import ss.data.SSCOMBOCOLOUR;
import ss.dnd.DragSource;
import ss.dnd.DropTarget;
import ss.dnd.event.DragSourceDragEvent;
import ss.gfx.ImageProcessor;
import ss.guikits.LabelKit;

public class ComboColourBox extends DragSource implements DropTarget, CommandCode
{
	private Dimension dim;
	private Color color, preview_color;
	/**
	 * Side length in pixels, returned as both the minimum and the preferred size.
	 */
	private int BOXSIZE = 90;
	private SSCOMBOCOLOUR combo_colour;
	// --- Event handling      
	UserMouseListener mouse_listener = new UserMouseListener();
	/**
	 * Stays at -1000 until setCommandCode is called.
	 */
	private int command_code = -1000;
	private java.util.Vector action_listeners = new java.util.Vector();
	private String action_command = null;
	/**
	 * Inset of the colour box from the component edge, which leaves room for the two border rings
	 * drawn at offsets 1 and 2.
	 */
	private int gap = 4;
	// --- States
	private final int
	                 DEFAULT = 8760,
					 PREVIEW = 8761,
	                 NO_DROP = 8762;	      
					 
	/**
	 * paint dispatches on this value, and only the three set*Mode methods change it.
	 */
	private int renderMode = DEFAULT;
	boolean box_selected = false;
	
	// cached class object of the combo colour data type
	private static Class cachedSSCombocolourClass;
	
	/***************************************************************************
	  Kitchen sink actions
	***************************************************************************/
	public int		getCommandCode() { return(command_code); }	
	public void		setCommandCode(int code) { command_code = code; }
	
	public String		getActionCommand() { return(action_command); }
	public void			setActionCommand(String command) { action_command = command; }
	
	public void		addActionListener(ActionListener listener)
	{
		if (listener != null) {
			action_listeners.addElement(listener);
		}
	}	
	public void		removeActionListener(ActionListener listener)
	{
		if (listener != null) {
			action_listeners.removeElement(listener);
		}
	}	
	/**
	 * The size is read once before the loop. Each listener gets its own ActionEvent carrying
	 * action_command and the mouse modifiers, or 0 when evt is null, as it is for a drop.
	 */
	private final void	notifyActionListeners(MouseEvent evt)
	{
		ActionListener client;
		int count = action_listeners.size();
		
		for (int i = 0; i < count; i++) {
			client = (ActionListener) action_listeners.elementAt(i);
			client.actionPerformed(
			                       new ActionEvent(this,
			                                       ActionEvent.ACTION_PERFORMED,
			                                       action_command,
			                                       ((evt == null) ? 0 : evt.getModifiers())
			                                       ));
		}
	}
		
	public Dimension getMinimumSize()
	{
		return new Dimension(BOXSIZE, BOXSIZE);
	}
	public Dimension getPreferredSize()
	{
		return getMinimumSize();
	}
	
	/**
	 * A size of 10 or less is ignored, so BOXSIZE keeps its previous value, 90 by default.
	 */
	public void setDisplaySize(int size) {
		if (size > 10) {
			BOXSIZE = size;
		}
	}

	/**
	 * A null combo colour also clears the colour, so the box then shows the label text instead of
	 * a fill.
	 */
	public void setComboColour(SSCOMBOCOLOUR ccolour) {
		combo_colour = ccolour;
		if (combo_colour == null) {
			setColor(null);
		}
		else {
			setColor(combo_colour.getColor());
		}
	}
	
	public SSCOMBOCOLOUR getComboColour() {
		return combo_colour;
	}
	
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}
	
	/**
	 * Does the same as setColor, but under the component's lock.
	 */
	public synchronized void updateColor(Color color)
	{
		this.color = color;
		repaint();
	}
	
	/**
	 * For a 90x90 box with gap 4, the 3D frame runs from (4,4) at 81x81 and the fill from (5,5) at
	 * 80x80. When color is null, the frame is drawn raised and the fill keeps the background
	 * colour. A centred label is then drawn in black if the background's Y value is above 150,
	 * otherwise in white.
	 */
	private final void paintColorBox(Graphics g, Color color)
	{  
		g.setColor(getBackground());
		g.draw3DRect(gap, gap, dim.width-2*gap-1, dim.height-2*gap-1, color == null); 
		if (color != null) {
			g.setColor(color);
		}
		g.fillRect(1+gap, 1+gap, dim.width-2*gap-2, dim.height-2*gap-2);
		
		if (color == null) {
			String msg = LabelKit.getLabel(10520);
			
			// Draw text in color highlighting
			if (ImageProcessor.getYValue(getBackground()) > 150) {
				g.setColor(Color.black);
			}
			else {
				g.setColor(Color.white);
			}
			g.drawString(msg,
			             (dim.width-g.getFontMetrics().stringWidth(msg))/2,
			             (dim.height / 2) + 
			             g.getFontMetrics().getDescent() +
			             3 - 1);
		}
	}
	
	/**
	 * Draws two nested one-pixel rings, black when the box is selected. Otherwise they take the
	 * background colour, which erases a previous selection.
	 */
	private final void paintBoxBorder(Graphics g) {
		if (box_selected) {
			g.setColor(Color.black);
		}
		else {
			g.setColor(getBackground());
		}
		g.drawRect(1,1,dim.width-2-1,dim.height-2-1);
		g.drawRect(2,2,dim.width-4-1,dim.height-4-1);
	}
	
	private final void paintDefault(Graphics g)
	{
		g.setColor(getBackground());
		
		paintBoxBorder(g);
		paintColorBox(g, color);
	}
	
	/**
	 * Only the colour box is drawn here; the border rings are left untouched.
	 */
	private final void paintPreview(Graphics g)
	{
		paintColorBox(g, preview_color);
	}
	
	/**
	 * Draws the default look, then an X made of two bands running along the diagonals and reaching
	 * offset 6 past the edges. Each band is first filled black, shifted by (3,3) or (1,1) as a
	 * shadow, then moved back and filled with protectedColor. A sunken frame is finally redrawn
	 * around the outer edge.
	 */
	private final void paintNoDrop(Graphics g)
	{
		paintDefault(g);
		
		int offset = 6;
		
		int xpoints[] = {-offset,
		                 dim.width-offset,
		                 dim.width+offset,
		                 offset};
		int ypoints[] = {offset,
		                 dim.height+offset,
		                 dim.height-offset,
		                 -offset};

		Polygon prohibitor = new Polygon(xpoints, ypoints, xpoints.length);
		
		int xpoints2[] = {-offset,
		                  dim.width-offset,
		                  dim.width+offset,
		                  offset};
		int ypoints2[] = {dim.height-offset,
		                  -offset,
		                  offset,
		                  dim.height+offset};

		Polygon prohibitor2 = new Polygon(xpoints2, ypoints2, xpoints2.length);
		
		
		g.setColor(Color.black);
		prohibitor.translate(3, 3);
		g.fillPolygon(prohibitor);
		
		
		g.setColor(Color.black);
		prohibitor2.translate(1, 1);
		g.fillPolygon(prohibitor2);
		
		g.setColor(SSConstants.protectedColor);
		prohibitor.translate(-3, -3);
		g.fillPolygon(prohibitor);
		
		g.setColor(SSConstants.protectedColor);
		prohibitor2.translate(-1, -1);
		g.fillPolygon(prohibitor2);
		
		g.setColor(getBackground());
		g.draw3DRect(0, 0, dim.width-1, dim.height-1, false);				
	}
	
	public void paint(Graphics g)
	{
		// The paint helpers read dim, so they are only valid when called from here after this
		// refresh. An unknown mode draws nothing.
		dim = getSize();
		
		switch (renderMode) {
			case DEFAULT:
				paintDefault(g);
				break;
			case PREVIEW:
				paintPreview(g);
				break;
			case NO_DROP:
				paintNoDrop(g);
				break;
			default:
				g.setColor(getBackground());
				break;			
		}
	}
	
	/**
	 * Skips the usual clearing to the background, so each paint draws over the previous frame.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	
	/***************************************************************************
	 DragSource stuff
	***************************************************************************/
	public Transferable prepareTransferable(int action, 
	                                        Component dragSource)
	{
	SSTransferable result;

		// With no combo colour there is nothing to drag.
		if (combo_colour == null) {
			return null;
		}

		result = new SSTransferable(SSCOMBOCOLOUR.data_flavors);
		
		// Actions 1 to 3 carry a clone, so the drop target never shares this box's object. Action
		// 0 and any other value give null.
		switch (action) {
			case 0:
				result = null;
				break;
			case 1:
			case 2:
			case 3:
				result.add((SSCOMBOCOLOUR) combo_colour.clone());
				break;
			default:
				result = null;
				break;		
		}
		
		return(result);
	}
	
	/**
	 * Always reports success and leaves this box's colour as it is.
	 */
	public boolean	finalizeDrop(int action, Component dragSource)
	{
		return(true);
	}

	/***************************************************************************
	 DropTarget stuff
	***************************************************************************/
	public int isDroppable(DragSourceDragEvent event)
	{
	// Returns 2 when the first flavor's representation class is SSCOMBOCOLOUR, and 0 otherwise or
	// on a transfer exception. As a side effect it stores the first dragged colour in
	// preview_color without changing the render mode.
	Transferable in = event.getTransferable();	
	
		if (in == null) {
			return(0);
		}
		else {
			DataFlavor[] available = in.getTransferDataFlavors();

			try {
				if (available.length > 0) {
					// The class is looked up by name only once and kept in the static cache.
					// classForName turns a missing class into NoClassDefFoundError.
					if (available[0].getRepresentationClass().equals(
					    			 ((cachedSSCombocolourClass != null)
									  ? (cachedSSCombocolourClass)
									  : (cachedSSCombocolourClass = classForName(
					    			 "ss.data.SSCOMBOCOLOUR")))))
					{
						Vector dataObjects = (Vector) in.getTransferData(
						                                    available[0]);
						
						if (dataObjects.size() > 0) {
							preview_color = ((SSCOMBOCOLOUR) dataObjects.firstElement()).getColor();	
						}
						// Returns 2 even for an empty vector, in which case preview_color keeps
						// its old value.
						return(2);
					}
					else {
						return(0);
					}
				}	// DataFlavor available?
				else {
					return(0);
				}
			}
			catch (UnsupportedFlavorException e) {
			}
			catch (IOException e) {
			}
		}	// Transferrable != null
		return(0);
	}
	
	public int processDrop(DragSourceDragEvent event)
	{
	Transferable in = event.getTransferable();	
	
		if (in == null) {
			return(0);
		}
		
		// A drop coming from this same box is refused, so dragging onto itself neither changes the
		// colour nor notifies listeners.
		if (event.getSource().equals(this)) {
			return(0);
		}
		
		try {
				DataFlavor[] available = in.getTransferDataFlavors();
				
				if (available.length > 0) {
					if (available[0].getRepresentationClass().equals(
					   			 ((cachedSSCombocolourClass != null)
								  ? (cachedSSCombocolourClass)
								  : (cachedSSCombocolourClass = classForName(
						   		 "ss.data.SSCOMBOCOLOUR")))))
					{
						Vector data = (Vector) in.getTransferData(available[0]);
								
						if (data.size() > 0) {
							// Stores a clone, so later changes to the source's object do not reach
							// this box.
							SSCOMBOCOLOUR cc = (SSCOMBOCOLOUR) ((SSCOMBOCOLOUR) data.firstElement()).clone();
									
							// setComboColour also sets the colour and repaints.
							setComboColour(cc);
							// --->>> notify some one that we getting dropped
							notifyActionListeners(null);
						}
						return(2);
					}	// Interpreted the data ...
					else {
						return(0);
					}
				}	// DataFlavor available?
				else {
					return(0);
				}
		}
		catch (UnsupportedFlavorException e) {
		}
		catch (IOException e) {
		}
		return(0);
	}
	
	/**
	 * The point is ignored here and in the two mode setters below; each only switches the mode and
	 * repaints.
	 */
	public void setPreviewMode(Point point)
	{
		renderMode = PREVIEW;
		repaint();
	}
	
	public void setDefaultMode(Point point)
	{
		renderMode = DEFAULT;
		repaint();
	}
	
	public void setNoDropMode(Point point)
	{
		renderMode = NO_DROP;
		repaint();
	}
	
	/***************************************************************************
	 Selected management
	***************************************************************************/
	public void setSelected(boolean flag) {
		box_selected = flag;
		repaint();
	}
	
	public boolean getSelected() {
		return box_selected;
	}
	
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked error, so the ternary caches above
	 * can call it inline.
	 */
	static Class	classForName(String str)
	{
		try 
		{
			return(Class.forName(str));
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}		
	}
	
	/**
	 * A press selects the box, and nothing in this listener deselects it. A release passes its
	 * modifiers on to the action listeners.
	 */
	private class UserMouseListener implements MouseListener
	{	
		public void mouseClicked(MouseEvent evt) {}
	
		public void mousePressed(MouseEvent evt) {
			setSelected(true);
		}
		
		public void mouseReleased(MouseEvent evt) {
			notifyActionListeners(evt);
		}
		
		public void mouseEntered(MouseEvent evt) {
		}
		
		public void mouseExited(MouseEvent evt) {
		}
	}
	
/***************************************************************************
  Constructor
***************************************************************************/
	public ComboColourBox(int display_size)
	{
		// The sized constructor starts the box yellow.
		super();
		setDisplaySize(display_size);
		setColor(java.awt.Color.yellow);
		/* Event Management */
		addMouseListener(mouse_listener);
	}
	public ComboColourBox()
	{
		// The no-argument constructor keeps BOXSIZE at 90 and starts with the background colour.
		super();
		setColor(getBackground());/* sets color and repaint(); */
		/* Event Management */
		addMouseListener(mouse_listener);
	}
}
